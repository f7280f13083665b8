/*
 * Carries a document's title and file URL between screens in a Parcel. writeToParcel writes title
 * then file and the Parcel constructor reads them in that order; the two orders must match or the
 * values swap fields.
 */
package com.torrovo.modal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One document of a profile (health PDF or exam result): its title and file URL.
 */
public class Pdf implements Parcelable {
    private String title;
    private String file;

    public Pdf(String title, String file) {
        this.title = title;
        this.file = file;
    }

    protected Pdf(Parcel in) {
        title = in.readString();
        file = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getFile() {
        return file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(file);
    }

    /**
     * Android looks up this static CREATOR to rebuild Pdf objects from a Parcel.
     */
    public static final Creator<Pdf> CREATOR = new Creator<Pdf>() {
        public Pdf createFromParcel(Parcel in) {
            return new Pdf(in);
        }

        public Pdf[] newArray(int size) {
            return new Pdf[size];
        }
    };
}
