/*
 * Shows notifications grouped into rows, one per NewNotificationModel, where each row holds a
 * year-month label, a date label and a grid of its ListItems filled by a ListCatalogueAdaptor.
 * Tapping a grid cell combines the row's layout position in the outer RecyclerView with the cell's
 * position inside the grid to pick one ListItem. It then packs that item's fields into a Bundle
 * and opens a detail activity chosen by the item's icon type. filter() refills the shared items
 * list from the snapshot taken at construction and redraws, so binds and clicks read whatever the
 * last filter left in items.
 */
package com.torrovo.new_adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torrovo.ais_gannaur.ExamDetails;
import com.torrovo.ais_gannaur.R;
import com.torrovo.help.ExpandableHeightGridView;
import com.torrovo.new_model.ListCatalogueAdaptor;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_model.NewNotificationModel;
import com.torrovo.new_style.NewFeedbackDetail;
import com.torrovo.new_style.NewHomeworkDetail;
import com.torrovo.new_style.NewNotificationDetail;
import com.torrovo.new_style.Teacher_Remarks_details_foradmin_Detail;
import com.torrovo.new_style.VisitorsDetail;
import com.torrovo.new_style.ptm.Ptm_details;

import java.util.ArrayList;
import java.util.List;

public class ListAdaptor extends RecyclerView.Adapter<ListAdaptor.MyViewHolder> {

    /**
     * The list being displayed is the same object the caller passed in, so filter() changes what
     * the caller sees as well.
     */
    private List<NewNotificationModel> items;
    /**
     * Snapshot of every group taken at construction; filter() always rebuilds items from this
     * copy, so groups removed by one filter come back on the next.
     */
    private List<NewNotificationModel> arraylist;

    Context context;
    /**
     * The outer list, used during click handling to turn a row view into its position in items.
     */
    RecyclerView recyclerView;

    public ListAdaptor(Context context, List<NewNotificationModel> items, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;

        arraylist = new ArrayList<>();
        // The copy must be separate because filter() clears items, which is the caller's own
        // list object; later changes the caller makes to that list are not seen here.
        this.arraylist.addAll(items);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView year_month;
        public TextView date;
        ExpandableHeightGridView listView;

        public MyViewHolder(View view) {
            super(view);
            year_month = view.findViewById(R.id.year_month);
            date = view.findViewById(R.id.date);
            listView = view.findViewById(R.id.brand);
            listView.setExpanded(true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View listItem, int position, long id) {
                    // pos is the row's position in the outer list, found from the row view this
                    // holder captured, while position is the tapped cell within that row's grid;
                    // pos indexes items and position indexes the row's ListItems.
                    int pos = recyclerView.getChildLayoutPosition(view);

                    // Keys put here are shared by every branch, and the branches below add keys
                    // for their own type; a later putString with the same key replaces the earlier
                    // value.
                    Bundle bundle = new Bundle();
                    bundle.putString("date", items.get(pos).getDateCategoryName());
                    bundle.putString("year_month", items.get(pos).getYear_month());
                    bundle.putString("title", items.get(pos).getListItems().get(position).getTitle());
                    bundle.putString("sender", items.get(pos).getListItems().get(position).getSender());
                    bundle.putString("description", items.get(pos).getListItems().get(position).getDescription());
                    bundle.putString("image", items.get(pos).getListItems().get(position).getAttachment());

                    Intent intent;
                    // The icon type string picks the target screen by exact, case-sensitive match;
                    // for example "PTM" opens Ptm_details, but "ptm" falls through to the final
                    // else and opens NewNotificationDetail.
                    if (items.get(pos).getListItems().get(position).getShowIconType().equals("pencil_homework")) {
                        bundle.putString("class_section", items.get(pos).getListItems().get(position).getClass_section());
                        bundle.putString("homework_id", items.get(pos).getListItems().get(position).getHomework_id());
                        intent = new Intent(context, NewHomeworkDetail.class);
                    } else if (items.get(pos).getListItems().get(position).getShowIconType().equals("pencil_exam")) {
                        intent = new Intent(context, ExamDetails.class);
                    } else if (items.get(pos).getListItems().get(position).getShowIconType().equals("pencil")) {
                        bundle.putString("student_name", items.get(pos).getListItems().get(position).getStudentname());
                        bundle.putString("class_section", items.get(pos).getListItems().get(position).getClass_section());
                        bundle.putString("video", items.get(pos).getListItems().get(position).getVideourl());
                        intent = new Intent(context, Teacher_Remarks_details_foradmin_Detail.class);
                    } else if (items.get(pos).getListItems().get(position).getShowIconType().equals("PTM")) {
                        bundle.putString("student_name", items.get(pos).getListItems().get(position).getStudentname());
                        bundle.putString("pta_id", items.get(pos).getListItems().get(position).getPta_id());
                        bundle.putString("class_section", items.get(pos).getListItems().get(position).getClass_section());
                        bundle.putString("feedback", items.get(pos).getListItems().get(position).getFeedback());
                        bundle.putString("teacher", items.get(pos).getListItems().get(position).getFeedback_teacher());
                        bundle.putString("feedback_time", items.get(pos).getListItems().get(position).getFeedback_time());
                        intent = new Intent(context, Ptm_details.class);
                    } else if (items.get(pos).getListItems().get(position).getShowIconType().equals("pencil_adminteacher_remarks")) {
                        bundle.putString("student_name", items.get(pos).getListItems().get(position).getStudentname());
                        bundle.putString("class_section", items.get(pos).getListItems().get(position).getClass_section());
                        intent = new Intent(context, Teacher_Remarks_details_foradmin_Detail.class);
                    } else if (items.get(pos).getListItems().get(position).getShowIconType().equals("visitors")) {
                        bundle.putString("name", items.get(pos).getListItems().get(position).getName());
                        bundle.putString("gender", items.get(pos).getListItems().get(position).getGender());
                        bundle.putString("address1", items.get(pos).getListItems().get(position).getAddress1());
                        bundle.putString("country", items.get(pos).getListItems().get(position).getCountry());
                        bundle.putString("state", items.get(pos).getListItems().get(position).getState());
                        bundle.putString("city", items.get(pos).getListItems().get(position).getCity());
                        bundle.putString("pin_code", items.get(pos).getListItems().get(position).getPin_code());
                        bundle.putString("phone", items.get(pos).getListItems().get(position).getPhone());
                        bundle.putString("mobile", items.get(pos).getListItems().get(position).getMobile());
                        bundle.putString("email", items.get(pos).getListItems().get(position).getEmail());
                        bundle.putString("visit_purpose", items.get(pos).getListItems().get(position).getDescription());
                        // Replaces the attachment value stored under image above with the
                        // visitor's own image.
                        bundle.putString("image", items.get(pos).getListItems().get(position).getImage());
                        bundle.putString("Date_needed", items.get(pos).getListItems().get(position).getDate_needed());
                        bundle.putString("visit_date", items.get(pos).getListItems().get(position).getVisit_date());
                        bundle.putString("visit_time", items.get(pos).getListItems().get(position).getVisit_time());
                        bundle.putString("visit_person_name", items.get(pos).getListItems().get(position).getVisitname());
                        intent = new Intent(context, VisitorsDetail.class);
                    } else if (items.get(pos).getListItems().get(position).getShowIconType().equals("pencil_feedback")) {
                        bundle.putString("name", items.get(pos).getListItems().get(position).getName());
                        intent = new Intent(context, NewFeedbackDetail.class);
                    } else {
                        // Any icon type not matched above opens the generic detail screen, passing
                        // the item's homework id under the id key.
                        intent = new Intent(context, NewNotificationDetail.class);
                        bundle.putString("id", items.get(pos).getListItems().get(position).getHomework_id());
                    }
                    // The bundle is attached only after the intent exists, so every branch must
                    // assign intent.
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, and parent is still
        // passed so the layout's root layout params are applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_notification, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NewNotificationModel row = items.get(position);
        holder.year_month.setText(row.getYear_month());
        holder.date.setText(row.getDateCategoryName());

        // The context must be an Activity or this cast throws ClassCastException; a new grid
        // adapter is built on every bind, so a recycled holder always shows the current row's
        // items.
        ListCatalogueAdaptor stringArrayAdapter = new ListCatalogueAdaptor((Activity) context, row.getListItems());
        holder.listView.setAdapter(stringArrayAdapter);
    }

    @Override
    public int getItemCount() {
        // Counts groups, not individual ListItems.
        return items.size();
    }


    public void filter(String charText) {
        // Lower-casing the query here and each compared field below makes the match
        // case-insensitive, using the device's default locale.
        charText = charText.toLowerCase();
        // Clearing first makes the snapshot, not the previous filter result, the source for every
        // search.
        items.clear();
        if (charText.length() == 0) {
            // An empty query restores every group from the snapshot in its original order.
            items.addAll(arraylist);
        } else {
            for (NewNotificationModel PT : arraylist) {
                ArrayList<ListItem> array = new ArrayList<>();
                array.addAll(PT.getListItems());

                // A group is kept if any item's title contains the query, or if its date or
                // year-month label does; a group with no items never enters this loop, so it is
                // left out even when its labels match.
                for (ListItem text : array) {
                    if (text.getTitle().toLowerCase().contains(charText) || PT.getDateCategoryName().toLowerCase().contains(charText) || PT.getYear_month().toLowerCase().contains(charText)) {
                        // Without this check a group would be added once per matching item; for
                        // example, with query "mar", a group whose year-month contains "mar" and
                        // which has three items matches three times but is added once.
                        if (!items.contains(PT)) {
                            items.add(PT);
                        }
                    }
                }
            }
        }
        // Redraws all rows because the whole list may have changed.
        notifyDataSetChanged();
    }
}
