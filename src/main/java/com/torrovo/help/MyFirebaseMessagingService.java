/*
 * Turns each incoming push data message into a tapped-to-open notification for MainActivity.
 * onMessageReceived wraps the data map in a JSONObject and reads the required message and header
 * fields. For user type codes "2" and "3" it also reads student, class, section and admission ids,
 * which stay empty otherwise. sendNotification packs these as extras, builds a PendingIntent made
 * unique per message, and posts the notification under an id taken from the clock.
 */
package com.torrovo.help;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torrovo.ais_gannaur.MainActivity;
import com.torrovo.ais_gannaur.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    static int counter = 1;
    SessionManagerFCM sessionManager;
    SessionManager sessionManagerMain;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sessionManager = new SessionManagerFCM(this);
        // The user type code decides below whether the id fields are read, so the main session
        // must hold a non-null code.
        sessionManagerMain = SessionManager.getInstance(this);

        Map<String, String> params = remoteMessage.getData();
        // Data payload values are strings, so the map converts directly into a flat JSONObject.
        JSONObject json = new JSONObject(params);

        try {
            String classId = "", sectionId = "", studentId = "", admission_no = "";
            if (sessionManagerMain.getUserTypeCode().equals("2") || sessionManagerMain.getUserTypeCode().equals("3")) {

                // optString falls back to "" for a missing key, so a payload without ids still
                // yields a notification.
                studentId = json.optString("studentId", "");
                classId = json.optString("classId", "");
                sectionId = json.optString("sectionId", "");
                admission_no = json.optString("admission_no", "");
            }

            // getString throws JSONException when message or header is missing; the catch below
            // only logs it, and no notification is shown.
            String message = json.getString("message");
            String header = json.getString("header");

            sendNotification(message, header, classId, sectionId, studentId, admission_no);

        } catch (JSONException e) {
            Log.e("MyFirebaseMsgService", "Unable to read push payload", e);
        }


    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    @SuppressLint("NewApi")
    private void sendNotification(String messageBody, String title, String classId, String sectionId, String studentId, String admission_no) {

        Bundle bundle = new Bundle();
        // The header is passed only as the "Notification" extra; the visible title comes from the
        // fixed text set on the builder.
        bundle.putString("Notification", title);
        bundle.putString("classId", classId);
        bundle.putString("sectionId", sectionId);
        bundle.putString("studentId", studentId);
        bundle.putString("admission_no", admission_no);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(bundle);
        // Intent.filterEquals ignores extras, so a distinct action per message keeps
        // PendingIntent.getActivity from matching an earlier intent, whose extras
        // FLAG_UPDATE_CURRENT would otherwise overwrite.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The long clock value is truncated to int for the request code; it may be negative, but
        // it still differs between messages sent at different milliseconds.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Large icon taken from the app icon, if it is a bitmap
        Bitmap logo;
        try {
            Drawable myDrawable = ContextCompat.getDrawable(this, R.mipmap.icon);
            // A drawable that is not a BitmapDrawable throws ClassCastException, and a null one
            // throws NullPointerException; both land in the catch and leave the large icon null.
            logo = ((BitmapDrawable) myDrawable).getBitmap();
        } catch (Exception e) {
            logo = null;
        }

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        new NotificationCompat.Builder(this);
        // Auto-cancel removes the notification when it is tapped, and the content intent opens
        // MainActivity with the extras.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.bell)
                .setLargeIcon(logo)
                .setContentTitle("Sample School")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The clock-based id gives each message its own notification, so two messages posted in
        // the same millisecond share an id and the second replaces the first.
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
    }

}
