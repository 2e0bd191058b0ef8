/*
 * Resolves a picked photo's Uri to a file path and decodes an image scaled to fit a size. Decoding
 * samples down by powers of two first and then scales exactly, so large photos never load at full
 * size.
 */
package com.raltebex.delhiautojunction.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Photo helpers for the complaint screen: the file path behind a picked or taken photo, and a copy
 * of it scaled down to fit a given size.
 */
public class MediaManager {

    /** The file path of a content Uri (the MediaStore DATA column), or the Uri's own path for a file Uri. */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        if ("file".equals(contentUri.getScheme()))
            return contentUri.getPath();
        return AppUtil.getRealPathFromURI(context, contentUri);
    }

    /** Decodes the image file scaled down so that it fits within width x height, keeping its proportions. */
    public static Bitmap getScaledDownBitmapFromFilePath(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles the sample size while the halved image still covers the target. Example:
        // 4000x3000 for 800x600 stops at 4, decoding about 1000x750. If the bounds pass cannot
        // read the file, outWidth is -1 and the size stays 1.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null)
            return null;
        // The scale is never above 1, so small images are not enlarged. Example: 1000x750 into
        // 800x600 gives min(0.8, 0.8) = 0.8, which is 800x600.
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale >= 1f)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
