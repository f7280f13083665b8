/*
 * Public "Team" page, opened from BeforeLoginDashboard: the school's team members, each with
 * photo, name and designation; a member with a description opens TeamDetail (TeamAdaptor). GET
 * with no parameters; each row of "data" becomes a team card.
 */
package com.torrovo.ais_gannaur;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torrovo.holder.TeamAdaptor;
import com.torrovo.modal.TeamModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OutsideTeam extends OutsideList {
    ArrayList<TeamModel> teamModels = new ArrayList<>();

    public OutsideTeam() {
        super("Team", "SA_TEAM");
    }

    @Override
    RecyclerView.Adapter<?> adaptor(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return new TeamAdaptor(this, teamModels, recyclerView);
    }

    @Override
    void add(JSONObject row) throws JSONException {
        TeamModel teamModel = new TeamModel();
        teamModel.setName(row.getString("name"));
        teamModel.setDesignation(row.getString("designation"));
        teamModel.setImageUrl(row.getString("image"));
        teamModel.setDescription(row.getString("description"));
        teamModels.add(teamModel);
    }
}
