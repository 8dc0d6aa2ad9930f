/*
 * Static helpers that write a bitmap to a JPEG file and turn drawables into bitmaps; nothing is
 * kept between calls.
 */
package com.drabenex.securitysystem.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: save as JPEG, drawable to bitmap, drawable from a resource.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** Saves the bitmap as dir + name in JPEG; true on success. */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return false;
        }
        // The stream is closed on every path; a missing folder fails here as an IOException and
        // gives false.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Quality 90 of 100; compress's own result is returned.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's bitmap directly, without drawing.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn at their intrinsic size; one reporting no size (-1) makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds fill the canvas, so the drawable covers the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }
}
