package com.torrovo.new_activity_callback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.HomeworkClass;
import com.torrovo.temporary_selection.ClassSelection;

/** The class picker (SA_100), handing back the class as "id" and "name". */
public class SelectClassNew extends ClassSelection {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeworkClass row = (HomeworkClass) parent.getItemAtPosition(position);
                setResult(RESULT_OK, new Intent().putExtra("id", row.getClassId()).putExtra("name", row.getClassName()));
                finish();
            }
        });
    }
}
