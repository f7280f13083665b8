/*
 * Reuses the parent's employee list and, on a tap, ends with the tapped employee as the result.
 */
package com.torrovo.new_activity_callback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.ais_gannaur.SelectStudentEmpBookReturn;
import com.torrovo.modal.HomeworkClass;

/**
 * The employees of the user type in extra "user_type" (SA_92), handing back the employee number as
 * "id" and the name as "name".
 */
public class SelectEmpNew extends SelectStudentEmpBookReturn {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The caller's "user_type" is copied to "userType" before super.onCreate, so the value is
        // already in the intent when the parent's setup runs.
        getIntent().putExtra("userType", getIntent().getStringExtra("user_type"));
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter itself; its classId and className carry the
                // employee number and name.
                HomeworkClass row = (HomeworkClass) parent.getItemAtPosition(position);
                setResult(RESULT_OK, new Intent().putExtra("id", row.getClassId()).putExtra("name", row.getClassName()));
                finish();
            }
        });
    }
}
