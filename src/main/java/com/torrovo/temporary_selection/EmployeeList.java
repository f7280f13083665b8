package com.torrovo.temporary_selection;

import com.squareup.okhttp.RequestBody;
import com.torrovo.modal.HomeworkClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Employee picker over the employee list (SA_92_1, as EmpAttendanceList); keeps the tapped one in
 * the session as EMPLOYEE_ID (the employee number) and EMPLOYEE_NAME.
 */
public class EmployeeList extends PickerList {

    public EmployeeList() {
        super("Select Employee", "http://service.example/webservices/index-teacher_v2.php?act=SA_92_1", "message");
    }

    @Override
    protected RequestBody body() {
        return null;
    }

    @Override
    protected HomeworkClass row(JSONObject object) throws JSONException {
        HomeworkClass row = new HomeworkClass();
        row.setClassName(object.getString("employee_name"));
        row.setClassId(object.getString("employee_no"));
        return row;
    }

    @Override
    protected void picked(HomeworkClass row) {
        sessionManager.setEMPLOYEE_ID(row.getClassId());
        sessionManager.setEMPLOYEE_NAME(row.getClassName());
        finish();
    }
}
