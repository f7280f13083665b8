package com.torrovo.new_style;

import android.os.Bundle;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;

/** The notification detail screen titled "Feedback", also showing the extra "name". */
public class NewFeedbackDetail extends NewNotificationDetail {

    public NewFeedbackDetail() {
        super("Feedback");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.details)).setText(bundle.getString("name", ""));
    }
}
