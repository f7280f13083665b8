/* Glide transformation that crops a picture to a circle (profile photos). */
package com.torrovo.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundImageTransform extends BitmapTransformation {
    public RoundImageTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // This is the side of the largest centred square. For a 400x300 bitmap, size is 300 and
        // the crop starts at x 50, y 0.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap square = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2,
                (toTransform.getHeight() - size) / 2, size, size);
        // A pooled bitmap of this size is reused when Glide has one, and a new one is made
        // otherwise. The output is size x size, and outWidth and outHeight are not used.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        // The shader paints the cropped square at canvas coordinates 0 to size, which line up with
        // the circle drawn centred in the result.
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide puts this id in its cache key, so every instance counts as the same
        // transformation.
        return "RoundImageTransform";
    }
}
