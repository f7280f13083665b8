/*
 * Wraps a JSON response of a success flag and a list of AttendanceNewDetailModel summaries for
 * Gson.
 */
package com.torrovo.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BaseModel {
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * Stays null when the response has no data key, just as success stays false when its key is
     * missing, so check both before reading.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<AttendanceNewDetailModel> data = null;


    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<AttendanceNewDetailModel> getData() {
        return data;
    }

    public void setData(ArrayList<AttendanceNewDetailModel> data) {
        this.data = data;
    }

}
