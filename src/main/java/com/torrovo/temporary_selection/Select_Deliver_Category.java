/*
 * Lists deliver-to categories, hands a tapped category to a second picker, and relays that
 * picker's result to its own caller with the category id added.
 */
package com.torrovo.temporary_selection;

import android.content.Intent;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.torrovo.ais_gannaur.Select_SubdeliverCategory;
import com.torrovo.modal.HomeworkClass;

/**
 * Deliver-to picker for AddRequisition: lists the categories (user types, SA_150); a tap opens
 * Select_SubdeliverCategory for that category, and its pick goes back as "empid", "empname" and
 * "deliver_main" (the category id).
 */
public class Select_Deliver_Category extends PickerList {

    public Select_Deliver_Category() {
        super("Deliver To", "https://requisitions.example/webservices/index-teacher_v2.php?act=SA_150", "message");
    }

    @Override
    protected RequestBody body() {
        // Runs on GetList's background thread after onCreate has set sessionManager.
        return new FormEncodingBuilder()
                .add("user_acess_id", sessionManager.getUserAccessId())
                .build();
    }

    @Override
    protected void picked(HomeworkClass row) {
        Intent intent = new Intent(Select_Deliver_Category.this, Select_SubdeliverCategory.class);
        // The category id travels as the "usertype" extra; request code 1 ties the answer back to
        // onActivityResult.
        intent.putExtra("usertype", row.getClassId());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled second picker leaves this one open, so the user can choose another category.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("empid", data.getStringExtra("empid"))
                    .putExtra("empname", data.getStringExtra("empname"))
                    .putExtra("deliver_main", data.getStringExtra("usertype")));
            finish();
        }
    }
}
