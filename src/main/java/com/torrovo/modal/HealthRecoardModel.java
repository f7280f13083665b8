/*
 * Carries one health record (who attended, the date, the illness and the medication) as strings
 * that Android components can pass as a Parcelable. writeToParcel writes the four strings in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.torrovo.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthRecoardModel implements Parcelable {
    private String attended_by;
    private String date;
    private String illness;
    private String medication;

    public String getAttended_by() {
        return attended_by;
    }

    public void setAttended_by(String attended_by) {
        this.attended_by = attended_by;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIllness() {
        return illness;
    }

    public void setIllness(String illness) {
        this.illness = illness;
    }

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both, or values land in the wrong fields.
     */
    public HealthRecoardModel(Parcel source) {
        attended_by = source.readString();
        date = source.readString();
        illness = source.readString();
        medication = source.readString();
    }
    public HealthRecoardModel(String attended_by, String date, String illness, String medication) {

        this.attended_by = attended_by;
        this.date = date;
        this.illness = illness;
        this.medication = medication;

    }

    @Override
    public int describeContents() {
        // Returns 0, the usual value for content with no file descriptors.
        return 0;
    }

    /**
     * Android reads this static CREATOR field to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Creator CREATOR = new Creator() {
        public HealthRecoardModel createFromParcel(Parcel in) {
            return new HealthRecoardModel(in);
        }

        public HealthRecoardModel[] newArray(int size) {
            return new HealthRecoardModel[size];
        }
    };
    /**
     * Parcel writes and reads back null strings as null, so unset fields survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attended_by);
        dest.writeString(date);
        dest.writeString(illness);
        dest.writeString(medication);
    }
}
