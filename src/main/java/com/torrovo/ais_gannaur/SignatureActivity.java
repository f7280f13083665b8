/*
 * Lets a parent or student draw a signature with a finger. Save stores it in the session as a
 * Base64 PNG (setSIGNATURE_IMAGE) and closes; EventDetailParent and ConsentFormDetailParent send
 * it from their onResume. Clear wipes the pad.
 */
package com.torrovo.ais_gannaur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torrovo.help.SessionManager;

import java.io.ByteArrayOutputStream;

public class SignatureActivity extends AppCompatActivity {

    /**
     * The one pad added to the signaturePad frame; both buttons act on this instance, and Save
     * reads its path and paint directly.
     */
    SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        headerBar();
        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.signaturePad)).addView(pad);

        findViewById(R.id.clear).setOnClickListener(v -> pad.clear());
        findViewById(R.id.save).setOnClickListener(v -> {
            // An untouched or cleared pad has an empty path, so saving is refused with a prompt
            // rather than storing a blank image.
            if (pad.path.isEmpty()) {
                Toast.makeText(this, R.string.events_sign_first, Toast.LENGTH_SHORT).show();
                return;
            }
            // Each side is at least 1 because createBitmap throws for a zero size, which a pad not
            // yet laid out would report.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(pad.getWidth(), 1), Math.max(pad.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB bitmap starts transparent; filling it white first makes the PNG look like
            // the pad, black strokes on white.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(pad.path, pad.paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect; the bytes are Base64-encoded
            // with NO_WRAP so the stored string has no line breaks.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            SessionManager.getInstance(this).setSIGNATURE_IMAGE(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            // RESULT_OK tells a caller that used startActivityForResult that a signature was
            // stored; the back arrow finishes without it.
            setResult(RESULT_OK);
            finish();
        });
    }

    private void headerBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.events_signature);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** The drawing surface: each finger stroke is added to one path. */
    static class SignaturePad extends View {
        /**
         * All strokes share this one path; each touch-down starts a new subpath with moveTo, so
         * earlier strokes remain.
         */
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // A 5-pixel black outline; Save reuses this same paint, so the saved image matches
            // what is on screen.
            paint.setStrokeWidth(5f);
        }

        void clear() {
            // Emptying the path also makes Save refuse again until something new is drawn;
            // invalidate redraws the blank pad.
            path.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down starts a stroke at the touch point, and each move extends it with a straight
            // segment; up adds nothing because the last move already reached that point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture; otherwise the view would not receive the move
            // events that follow the down.
            return true;
        }
    }
}
