package com.torrovo.ais_gannaur;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.torrovo.help.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image from the gallery, copies it to a file of the app and keeps that
 * file's path in the session as FileImage, which the upload forms read and send as Base64. A
 * cancelled pick leaves FileImage as it was.
 */
public class SelectImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = new File(getCacheDir(), "selected_image.jpg");
            File tmp = new File(getCacheDir(), "selected_image.jpg.tmp");
            boolean copied = false;
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                copied = true;
            } catch (IOException | NullPointerException e) {
                copied = false;
            }
            if (copied && tmp.renameTo(file)) {
                SessionManager.getInstance(this).setFileImage(file.getAbsolutePath());
            } else {
                tmp.delete();
                Toast.makeText(getApplicationContext(), "Could not load the selected image",
                        Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
