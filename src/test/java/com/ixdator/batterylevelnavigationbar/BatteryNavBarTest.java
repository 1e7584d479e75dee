/*
 * Robolectric tests that drive the real screens by clicking their views, start the overlay service
 * from the intent Home sends, and inspect the overlay window through the shadow WindowManager. The
 * helpers consume Robolectric's queues of started activities and services, so each test must read
 * them in the order the app fills them. open clicks a view and builds the activity it launched,
 * and most helpers idle the main looper so that posted work and broadcasts have run before
 * asserting. Preferences are read with -1 as the default, to tell an unset key from 0.
 */
package com.ixdator.batterylevelnavigationbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ixdator.batterylevelnavigationbar.util.MiscUtils;
import com.ixdator.batterylevelnavigationbar.util.PreferenceKeys;
import com.ixdator.batterylevelnavigationbar.util.vibhavapps_CustomService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class BatteryNavBarTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private vibhavapps_Home home;
    /**
     * The service built from Home's start intent; tests that stop it destroy it by hand.
     */
    private ServiceController<vibhavapps_CustomService> service;

    /**
     * Without the soft-navigation shadow, Robolectric's device reports no navigation bar, so Home
     * finishes at once and starts NotFound.
     */
    @Test
    public void withoutSoftNavigationBarHomeOpensNotFoundWhoseExitClosesTheTask() {
        home = Robolectric.buildActivity(vibhavapps_Home.class).setup().get();
        // isFinishing shows that Home closed itself; next then checks that it started NotFound.
        assertTrue(home.isFinishing());
        vibhavapps_NotFound notFound = Robolectric.buildActivity(vibhavapps_NotFound.class, next(home, vibhavapps_NotFound.class)).setup().get();
        notFound.findViewById(R.id.ivexit).performClick();
        assertTrue(notFound.isFinishing());
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void withoutOverlayPermissionHomeAsksForItAndDenyClosesHome() {
        home = Robolectric.buildActivity(vibhavapps_Home.class).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        // OK opens the system overlay-permission screen for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // Back from the settings screen without the permission: the dialog asks again.
        shadowOf(home).receiveResult(asked, Activity.RESULT_CANCELED, null);
        // Still no permission, so the dialog shows again and no service was started.
        assertTrue(dialog().isShowing() && shadowOf(app).getNextStartedService() == null);
        click(DialogInterface.BUTTON_NEGATIVE);
        // Deny finishes Home without starting the service.
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void serviceSwitchStartsAndStopsTheOverlayThatShowsTheBatteryLevel() throws Exception {
        startHome();
        home.findViewById(R.id.ivsbat).performClick();
        // Level 80 of scale 200 is 40%, so the bar is 40/100 of the screen width.
        battery(80, 200);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels * 40 / 100, level().getLayoutParams().width);
        // The overlay window is exactly the navigation bar's height.
        assertEquals(vibhavapps_CustomService.getNavigationBarHeight(app), overlay().getLayoutParams().height);

        ImageView serviceSwitch = home.findViewById(R.id.ivsmain);
        serviceSwitch.performClick();
        // Robolectric only records stopService; destroying the controller runs onDestroy, which
        // removes the window.
        assertEquals(vibhavapps_CustomService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(overlay());
        assertEquals(1, pref(PreferenceKeys.serviceKey));
        // getCreatedFromResId tells which drawable the switch shows.
        assertEquals(R.drawable.off, shadowOf(serviceSwitch.getDrawable()).getCreatedFromResId());

        serviceSwitch.performClick();
        // Switching back on starts the service again, and a new instance is built from the new
        // intent.
        runStartedService();
        assertNotNull(overlay());
        assertEquals(0, pref(PreferenceKeys.serviceKey));
        assertEquals(R.drawable.on, shadowOf(serviceSwitch.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void batterySwitchShowsAndHidesTheLevelOnlyWhileTheServiceRuns() {
        startHome();
        ImageView batterySwitch = home.findViewById(R.id.ivsbat);
        // batteryKey is unset, so the level starts hidden.
        assertEquals(View.GONE, level().getVisibility());
        batterySwitch.performClick();
        assertEquals(1, pref(PreferenceKeys.batteryKey));
        assertEquals(View.VISIBLE, level().getVisibility());
        batterySwitch.performClick();
        assertEquals(View.GONE, level().getVisibility());

        // With the service switched off, the battery switch does not turn on: the key stays 0 and
        // the icon shows off.
        home.findViewById(R.id.ivsmain).performClick();
        batterySwitch.performClick();
        assertEquals(0, pref(PreferenceKeys.batteryKey));
        assertEquals(R.drawable.off, shadowOf(batterySwitch.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void barSettingsChangeTheRunningOverlay() {
        startHome();
        home.findViewById(R.id.ivsbat).performClick();
        ActivityController<vibhavapps_BSettings> controller = open(home, R.id.tvbsetting, vibhavapps_BSettings.class);
        vibhavapps_BSettings settings = controller.get();
        SeekBar height = settings.findViewById(R.id.seekBar);
        // The height slider runs 0 .. navigation bar height - 10, so the bar is between 10 px and
        // the full bar height.
        assertEquals(vibhavapps_CustomService.getNavigationBarHeight(app) - 10, height.getMax());

        settings.findViewById(R.id.lrtop).performClick();
        assertEquals(2, pref(PreferenceKeys.barAlignKey));
        // getRules holds TRUE at the index of each rule that is set.
        assertEquals(RelativeLayout.TRUE, rules()[RelativeLayout.ALIGN_PARENT_TOP]);
        settings.findViewById(R.id.lrcenter).performClick();
        assertEquals(RelativeLayout.TRUE, rules()[RelativeLayout.CENTER_VERTICAL]);
        height.setProgress(20);
        // Progress 20 plus 10 gives 30 px.
        assertEquals(30, level().getLayoutParams().height);

        settings.findViewById(R.id.lrimage).performClick();
        assertTrue(((ImageView) level()).getDrawable() instanceof BitmapDrawable);
        // imagePos is unset (0), which is below 6, so the image fills the overlay's height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, level().getLayoutParams().height);
        assertEquals(View.GONE, settings.findViewById(R.id.lheight).getVisibility());
        settings.findViewById(R.id.lrbar).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lheight).getVisibility());
        // Back on the plain bar, the saved height of 20 gives 30 px again.
        assertEquals(30, level().getLayoutParams().height);

        controller.pause().stop().destroy();
        // After destroy, the screen's interstitial reports no loaded ad.
        assertFalse(settings.interstitialAd.isAdLoaded());
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void colourPickersSaveTheColourThatTheOverlayTakes() {
        startHome();
        home.findViewById(R.id.ivsbat).performClick();
        vibhavapps_BSettings settings = open(home, R.id.tvbsetting, vibhavapps_BSettings.class).get();
        settings.findViewById(R.id.lcolor).performClick();
        // The bar colour picker has no alpha slider, so the picked colour is opaque: 255, 0, 0 is
        // Color.RED.
        assertEquals(View.GONE, dialog().findViewById(R.id.color_alpha).getVisibility());
        pick(-1, 255, 0, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, pref(PreferenceKeys.barColorKey));
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) level()).getDrawable()).getColor());
        settings.findViewById(R.id.lcolor).performClick();
        // Cancel leaves the saved colour as it was.
        pick(-1, 0, 0, 255, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.RED, pref(PreferenceKeys.barColorKey));

        home.findViewById(R.id.lselcolor).performClick();
        // Home's background picker shows alpha, so the half-transparent blue is kept with its
        // alpha of 128.
        pick(128, 0, 0, 255, DialogInterface.BUTTON_POSITIVE);
        int picked = Color.argb(128, 0, 0, 255);
        assertEquals(picked, pref(PreferenceKeys.colorKey));
        assertEquals(1, pref(PreferenceKeys.showColorKey));
        // The background is also applied to the running overlay.
        assertEquals(picked, ((ColorDrawable) overlay().getBackground()).getColor());
    }

    @Test
    @Config(shadows = ShadowSoftNavBarResources.class)
    public void imageListPicksTheImageThatTheOverlayDrawsAndBarSettingsFollowsIt() throws Exception {
        startHome();
        ActivityController<vibhavapps_BSettings> settings = open(home, R.id.tvbsetting, vibhavapps_BSettings.class);
        settings.get().findViewById(R.id.lrimage).performClick();
        RecyclerView rows = open(settings.get(), R.id.ivgallery, vibhavapps_BarList.class).get().findViewById(R.id.rcvimage);
        // One row per file of assets/batimage.
        assertEquals(app.getAssets().list("batimage").length, rows.getAdapter().getItemCount());

        tap(rows, 1);
        assertEquals(1, pref(PreferenceKeys.imagePosKey));
        Bitmap drawn = ((BitmapDrawable) ((ImageView) level()).getDrawable()).getBitmap();
        // sameAs compares pixels, as loadAssetBitmaps decodes a new bitmap on every call.
        assertTrue(drawn.sameAs(MiscUtils.loadAssetBitmaps(app, "batimage").get(1)));
        settings.pause().resume();
        // Images below index 6 hide the position and height rows.
        assertEquals(View.GONE, settings.get().findViewById(R.id.lpos).getVisibility());
        assertEquals(View.GONE, settings.get().findViewById(R.id.lheight).getVisibility());

        tap(rows, 6);
        // Index 6 draws at the slider height: unset 0 plus 10.
        assertEquals(10, level().getLayoutParams().height);
        settings.pause().resume();
        assertEquals(View.VISIBLE, settings.get().findViewById(R.id.lpos).getVisibility());
        assertEquals(View.VISIBLE, settings.get().findViewById(R.id.lheight).getVisibility());
        // In image style the colour row stays hidden.
        assertEquals(View.GONE, settings.get().findViewById(R.id.lcolor).getVisibility());
    }

    /** Home on a device that lets it draw over other apps, with the service it starts running. */
    private void startHome() {
        // Lets Home pass its overlay check and start the service.
        ShadowSettings.setCanDrawOverlays(true);
        home = Robolectric.buildActivity(vibhavapps_Home.class).setup().get();
        runStartedService();
    }

    private void runStartedService() {
        // getNextStartedService removes the intent from the queue, so each start is read once.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(vibhavapps_CustomService.class.getName(), started.getComponent().getClassName());
        // Only create is run, because onCreate does all of the service's work.
        service = Robolectric.buildService(vibhavapps_CustomService.class, started).create();
    }

    private Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        // setup runs create, start and resume; idling the main looper then runs anything they
        // posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, next(from, type)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ViewGroup overlay() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // Found by window type, so this expects an SDK of O or newer, where the service uses
            // TYPE_APPLICATION_OVERLAY; a destroyed service leaves no such window, and this gives
            // null.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    private View level() {
        // The overlay's only child is the level ImageView.
        return overlay().getChildAt(0);
    }

    private int[] rules() {
        return ((RelativeLayout.LayoutParams) level().getLayoutParams()).getRules();
    }

    private int pref(String key) {
        return app.getSharedPreferences(PreferenceKeys.navbarKey, Context.MODE_PRIVATE).getInt(key, -1);
    }

    private void battery(int level, int scale) {
        // Sticky, like the system's battery broadcast; idling delivers it to the receiver.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the colour picker's sliders (alpha -1: left as it is) and presses a button. */
    private void pick(int alpha, int red, int green, int blue, int button) {
        if (alpha >= 0) {
            ((SeekBar) dialog().findViewById(R.id.color_alpha)).setProgress(alpha);
        }
        ((SeekBar) dialog().findViewById(R.id.color_red)).setProgress(red);
        ((SeekBar) dialog().findViewById(R.id.color_green)).setProgress(green);
        ((SeekBar) dialog().findViewById(R.id.color_blue)).setProgress(blue);
        click(button);
    }

    private void tap(RecyclerView rows, int position) {
        // Child index equals adapter position only while the list is unscrolled and the row is
        // laid out.
        View row = rows.getChildAt(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point 50 ms apart make a single tap for the GestureDetector.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
