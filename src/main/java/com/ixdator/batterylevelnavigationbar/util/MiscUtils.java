/*
 * Static helpers shared by the screens and the service: debug logging and toasts under one tag,
 * and asset bitmap loading whose list index is what the imagePos preference stores.
 */
package com.ixdator.batterylevelnavigationbar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public final class MiscUtils {

    private static final String TAG = "BatteryNavBar";

    private MiscUtils() {
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decodes every file of the asset folder, in name order, so that an index stays the same
     * image. An unreadable folder gives an empty list.
     */
    public static ArrayList<Bitmap> loadAssetBitmaps(Context context, String folder) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            for (String name : names) {
                // A file that fails to open stops the whole loop, and the outer catch then returns
                // the bitmaps decoded so far.
                try (InputStream in = context.getAssets().open(folder + "/" + name)) {
                    // decodeStream gives null for a file that is not an image, and that null still
                    // takes its index.
                    bitmaps.add(BitmapFactory.decodeStream(in));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read assets/" + folder, e);
        }
        return bitmaps;
    }
}
