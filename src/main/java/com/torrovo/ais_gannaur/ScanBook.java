/*
 * Scans a barcode as soon as the activity opens and looks the code up as a book on the school web
 * service. The part of the scanned value before the first colon is posted as book_id by the
 * LoginUser task. A successful JSON reply opens a dialog with the cover, title, author, publisher
 * and year. OK hands the server's book_id back to the caller as the "result" extra with RESULT_OK.
 * Cancel or a rejected lookup closes the activity without setting a result.
 */
package com.torrovo.ais_gannaur;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanBook extends AppCompatActivity{
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    // Status bar tinting is wrapped so that a styling failure on any device never stops the scan
    // from starting.
    try {
      //for status bar color
      if (Build.VERSION.SDK_INT >= 21) {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(ScanBook.this, R.color.header));
      } else {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      }
    } catch (Exception ignore) {
    }

   // The window draws no backdrop of its own and no layout is ever set, so only the scanner and
   // later the detail dialog are visible.
   getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    startScanForReturn();
  }

  /**
   * Builds a back-camera scanner with autofocus, a beep and a centre tracker, and starts it at
   * once. Each decoded barcode reaches onResult, which starts a fresh LoginUser task.
   */
  private void startScanForReturn() {
    MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
            .withActivity(this)
            .withEnableAutoFocus(true)
            .withBleepEnabled(true)
            .withBackfacingCamera()
            .withCenterTracker()
            .withText("Scanning...")
            .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
              @Override
              public void onResult(Barcode barcode) {
                // Only the text before the first colon is kept. For example, "B123:Library" gives
                // "B123", and a value with no colon is kept whole.
                String bookId = barcode.rawValue.toString().split(":")[0];
                // A value that is empty or starts with a colon yields "", so no lookup runs and
                // the transparent activity stays open with nothing shown.
                if (!bookId.equals("")) {
                  LoginUser loginUser = new LoginUser();
                  loginUser.execute(bookId);
                }

              }
            })
            .build();
    materialBarcodeScanner.startScan();
  }


  /**
   * Posts the scanned id in the background and turns the JSON reply into the detail dialog. The
   * progress dialog is created on first use and reused after that.
   */
  private class LoginUser extends AsyncTask<String, String, String> {
    private ProgressDialog progressDialog;


    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (progressDialog == null) {
        progressDialog = CustomProgressDialog.createProgressDialog(ScanBook.this);
        progressDialog.show();
      } else {
        progressDialog.show();
      }
    }


    @Nullable
    @Override
    protected String doInBackground(String... args) {
      // Stays null when the call throws or the body cannot be read, and onPostExecute treats null
      // as a connection problem.
      String responseStr = null;
      OkHttpClient client = new OkHttpClient();
      RequestBody formBody = new FormEncodingBuilder()
              .add("book_id", args[0])
              .build();
      Request request = new Request.Builder()
              .url("https://school-portal.example/webservices/index-teacher_v2.php?act=SA_137")
              .post(formBody)
              .build();
      Response response = null;
      try {
        response = client.newCall(request).execute();
      } catch (IOException e) {
      }

      // The body is returned whatever the HTTP status. A body that is not JSON ends in the early
      // return in onPostExecute.
      try {
        if (response != null)
          responseStr = response.body().string();
      } catch (Exception ignore) {
      }
      return responseStr;
    }

    @Override
    protected void onPostExecute(@Nullable String data) {
      try {
        progressDialog.dismiss();
      } catch (Exception ignore) {
      }
      if (data != null) {
        JSONObject json = null;
        try {
          json = new JSONObject(data);
        } catch (JSONException e) {
          // An unparseable reply returns quietly: no toast appears and the activity stays open.
          return;
        }

        try {
          // A missing "success" key or any missing book field throws JSONException. That is caught
          // at the bottom, so nothing is shown.
          boolean success = json.getBoolean("success");
          if (success) {

            JSONObject bookDetail = json.getJSONObject("data");

            // Final because the OK listener captures it. The caller receives the server's book_id,
            // not the raw scanned text.
            final String book_id =bookDetail.getString("book_id");
            String author = bookDetail.getString("author");
            String title = bookDetail.getString("title");
            String publisher = bookDetail.getString("publisher");
            String year_of_publication =bookDetail.getString("year_of_publication");
            String cover_image = bookDetail.getString("cover_image");


            final Dialog dialog = new Dialog(ScanBook.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_book_detail);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            // Full screen width, height fitted to the content, centred vertically.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            ImageView bookImage = dialog.findViewById(R.id.bookImage);

            TextView titleText = dialog.findViewById(R.id.title);
            titleText.setText(title);

            TextView authorText = dialog.findViewById(R.id.author);
            authorText.setText(author);

            TextView publisherText = dialog.findViewById(R.id.publisher);
            publisherText.setText(publisher);

            TextView year_of_publicationText =dialog.findViewById(R.id.year_of_publication);
            year_of_publicationText.setText(year_of_publication);

            TextView cancel = dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // No setResult here, so the caller gets Android's default RESULT_CANCELED.
                dialog.dismiss();
                ScanBook.this.finish();
              }
            });



            TextView ok = dialog.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                dialog.dismiss();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", book_id);
                // The result is set before finish() so that it reaches the calling activity.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

              }
            });


            // Glide shows the bundled book image until the cover URL has loaded, and keeps it if
            // loading fails.
            Glide.with(ScanBook.this)
                    .load(cover_image)
                    .placeholder(R.mipmap.book)
                    .into(bookImage);
            dialog.show();

          } else {
            // On a rejected lookup the activity closes and the server's message is shown as a long
            // toast.
            ScanBook.this.finish();
            Toast.makeText(ScanBook.this, json.getString("message"), Toast.LENGTH_LONG).show();

          }
        } catch (JSONException e1) {
        }
      } else {
        // A null body, from a network failure or an unreadable response, gives only a toast and
        // leaves the activity open.
        Toast.makeText(ScanBook.this, "Internet Connection Issue", Toast.LENGTH_LONG).show();
      }
    }
  }


}
