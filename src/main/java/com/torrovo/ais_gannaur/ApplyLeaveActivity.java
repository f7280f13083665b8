package com.torrovo.ais_gannaur;

import android.app.Activity;

/**
 * Staff leave application, started by ApplyLeave ("+") for a result. It is the same form and the
 * same SA_82 request as ApplyLeaveActivityParent; a successful request (which sets
 * ApplyLeaveParent.isResume just before finishing) returns RESULT_OK so that ApplyLeave reloads.
 */
public class ApplyLeaveActivity extends ApplyLeaveActivityParent {

    @Override
    public void finish() {
        if (ApplyLeaveParent.isResume) {
            ApplyLeaveParent.isResume = false;
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
