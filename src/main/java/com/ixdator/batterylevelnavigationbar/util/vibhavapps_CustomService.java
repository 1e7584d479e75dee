/*
 * A started, unbound service. onCreate adds a bottom-gravity window the height of the navigation
 * bar, holding a RelativeLayout with one FIT_XY ImageView; it then reads the saved choices and
 * listens for ACTION_BATTERY_CHANGED. Each broadcast stores level and scale and calls drawLevel,
 * which sizes the ImageView to that fraction of the screen width. The static setters reach the
 * live instance through running, change one field or reload all preferences, and redraw.
 */
package com.ixdator.batterylevelnavigationbar.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Keeps one overlay window over the soft navigation bar and draws the battery level in it, as a
 * plain bar or as an image of assets/batimage. The static calls act on the running service and do
 * nothing when none runs: the screens have saved the value already, and onCreate reads it.
 */
public class vibhavapps_CustomService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy; while it is null, every static setter below does
     * nothing.
     */
    private static vibhavapps_CustomService running;

    private WindowManager windowManager;
    private RelativeLayout overlay;
    private ImageView levelView;
    /**
     * scale starts at 100 so that drawLevel never divides by zero before the first broadcast,
     * which draws width 0.
     */
    private int level, scale = 100;
    private int showLevel, barStyle, barColor, imagePos, barHeight, alignRule;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra keeps the previous value instead of falling to 0.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, level);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, scale);
            drawLevel();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlay = new RelativeLayout(this);
        levelView = new ImageView(this);
        levelView.setScaleType(ImageView.ScaleType.FIT_XY);
        overlay.addView(levelView);
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // take TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not touchable and not focusable, so touches and key input go to the windows beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, getNavigationBarHeight(this), type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(overlay, params);
        loadSettings();
        // Registered last: ACTION_BATTERY_CHANGED is sticky, so the current level arrives right
        // away, and drawLevel must find the settings already loaded.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        windowManager.removeView(overlay);
        running = null;
        super.onDestroy();
    }

    /** Reads every choice of the screens from the navbarKey preferences and redraws. */
    private void loadSettings() {
        overlay.setBackgroundColor(PrefsUtil.getIntPref(this, PreferenceKeys.navbarKey, PreferenceKeys.showColorKey) == 1
                ? PrefsUtil.getIntPref(this, PreferenceKeys.navbarKey, PreferenceKeys.colorKey) : Color.TRANSPARENT);
        showLevel = PrefsUtil.getIntPref(this, PreferenceKeys.navbarKey, PreferenceKeys.batteryKey);
        barStyle = PrefsUtil.getIntPref(this, PreferenceKeys.navbarKey, PreferenceKeys.barStyleKey);
        barColor = PrefsUtil.getColorPref(this, PreferenceKeys.navbarKey, PreferenceKeys.barColorKey);
        imagePos = PrefsUtil.getIntPref(this, PreferenceKeys.navbarKey, PreferenceKeys.imagePosKey);
        barHeight = PrefsUtil.getIntPref(this, PreferenceKeys.navbarKey, PreferenceKeys.barHeightKey);
        int align = PrefsUtil.getIntPref(this, PreferenceKeys.navbarKey, PreferenceKeys.barAlignKey);
        // The same values that Bar settings hands to setAlignRule: 0 bottom, 1 center, else top.
        alignRule = align == 0 ? RelativeLayout.ALIGN_PARENT_BOTTOM
                : align == 1 ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.ALIGN_PARENT_TOP;
        if (barStyle == 0) {
            levelView.setImageDrawable(new ColorDrawable(barColor));
        } else {
            // Decodes every image of the folder to keep one; imagePos must index the name-sorted
            // list.
            levelView.setImageBitmap(MiscUtils.loadAssetBitmaps(this, "batimage").get(imagePos));
        }
        drawLevel();
    }

    private void drawLevel() {
        levelView.setVisibility(showLevel == 1 ? View.VISIBLE : View.GONE);
        // The slider runs 0 .. bar height - 10, so the bar is 10 px at least. Images below index 6
        // fill the bar's height, as Bar settings hides their height and position rows.
        boolean fillsHeight = barStyle != 0 && imagePos < 6;
        // Width is screen width times level over scale, multiplied first so that integer division
        // keeps the fraction: 1080 px at level 80 of 200 gives 432. Height is the slider value
        // plus 10, so progress 20 gives 30 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * level / scale,
                fillsHeight ? RelativeLayout.LayoutParams.MATCH_PARENT : barHeight + 10);
        // Fresh params each time, so the previous alignment rule is dropped instead of combined
        // with the new one.
        params.addRule(fillsHeight ? RelativeLayout.CENTER_VERTICAL : alignRule);
        levelView.setLayoutParams(params);
    }

    /**
     * Changes only the live window; loadSettings later repaints from the saved showColorKey and
     * colorKey.
     */
    public static void setNavBackgroundColor(int color) {
        if (running != null) {
            running.overlay.setBackgroundColor(color);
        }
    }

    public static void applySettings(Context context) {
        if (running != null) {
            running.loadSettings();
        }
    }

    /**
     * rule is a RelativeLayout verb such as ALIGN_PARENT_TOP, not the 0..2 barAlignKey value.
     */
    public static void setAlignRule(Context context, int rule) {
        if (running != null) {
            running.alignRule = rule;
            running.drawLevel();
        }
    }

    /**
     * height is the slider progress; drawLevel adds the 10.
     */
    public static void setBarHeight(Context context, int height) {
        if (running != null) {
            running.barHeight = height;
            running.drawLevel();
        }
    }

    /**
     * position is ignored: everything is reloaded from preferences, so imagePosKey must already be
     * saved.
     */
    public static void setImagePos(Context context, int position) {
        applySettings(context);
    }

    public static void reloadBarStyle(Context context) {
        applySettings(context);
    }

    public static void reloadBarColor(Context context) {
        applySettings(context);
    }

    /** The framework's navigation_bar_height in pixels, or 0 where the device has none. */
    public static int getNavigationBarHeight(Context context) {
        // getIdentifier gives 0 when the resource does not exist.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
