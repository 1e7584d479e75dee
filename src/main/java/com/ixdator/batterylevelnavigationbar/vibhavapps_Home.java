/*
 * Main settings screen. On create it records a consent flag, loads a full-screen interstitial and
 * a native ad, and scales its three option rows to the screen. It then checks whether the device
 * reports a soft navigation bar. Without one, it hands off to the not-found screen and finishes.
 * With one, it makes sure overlay permission is granted before loadSettings reads the saved state.
 * Taps on the toggles and the color picker then write preferences and start, stop or update the
 * navigation-bar service.
 */
package com.ixdator.batterylevelnavigationbar;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.ixdator.batterylevelnavigationbar.color.ColorPickerDialog;
import com.ixdator.batterylevelnavigationbar.util.MiscUtils;
import com.ixdator.batterylevelnavigationbar.util.PrefsUtil;
import com.ixdator.batterylevelnavigationbar.util.PreferenceKeys;
import com.ixdator.batterylevelnavigationbar.util.vibhavapps_CustomService;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most fields are set in onCreate. The state ints are filled only by loadSettings, which runs once
 * overlay permission is confirmed, so the click handlers registered there always see loaded
 * values.
 */
public class vibhavapps_Home extends AppCompatActivity {

    /**
     * serviceState uses 0 for running and 1 for stopped, while batteryState uses 1 for on and 0
     * for off; the checks in loadSettings and the listeners depend on these opposite meanings.
     */
    int screenWidth, screenHeight, serviceState, batteryState, selectedColor, colorPicked;
    LinearLayout serviceLayout, colorLayout, batteryLayout;
    ImageView backImage, serviceImage, batteryImage;
    Context appContext;
    boolean hasBackKey, hasHomeKey, hasRecentKey;
    /**
     * Stays false unless the framework resource read in onCreate says true, and false sends the
     * user to the not-found screen.
     */
    boolean softNavigationBar = false;
    int settingsRequestCode = 102;
    /**
     * Only this code is matched in onActivityResult, to resume after the overlay-permission
     * settings page returns.
     */
    int overlayRequestCode = 101;

    //fonts
    Typeface typeface;
    String fontPath = "abc.ttf";
    TextView mainText, batteryText;


    //ad
    private LinearLayout nativeAdContainer;
    InterstitialAd interstitialAd;
    NativeAd nativeAd;


    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped before anything is inflated, so the calligraphy library can
        // apply fonts to every view this activity creates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Scans the running services the system reports and matches on fully qualified class name;
     * startCustomService uses it so a running service is not started again and the toast is not
     * repeated.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vibhavapps_activity_home);

        // Marks consent as done in its own preference file on every launch of this screen; apply
        // writes asynchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean("isDone",true);
        sharedPreferencesEditor.apply();



        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitialmain));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the interstitial as soon as it finishes loading, so it can appear over the
                // settings screen at any moment after onCreate.
                if(interstitialAd != null && interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

        });
        interstitialAd.loadAd();






        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        nativeAdContainer =(LinearLayout) findViewById(R.id.native_ad_container);

        nativeAd = new NativeAd(this, getResources().getString(R.string.fb_nativemain));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() +" "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing the container before adding means a second load replaces the old unit
                // instead of stacking under it.
                nativeAdContainer.setVisibility(View.VISIBLE);
                // The unit is inflated with the container as parent for layout params but not
                // attached; it is attached by addView below.
                LinearLayout adUnit = (LinearLayout) LayoutInflater.from(vibhavapps_Home.this).inflate(R.layout.vibahv_ad_unit, nativeAdContainer, false);
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(adUnit);

                AdIconView nativeAdIcon = (AdIconView) adUnit.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adUnit.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = (TextView) adUnit.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = (MediaView) adUnit.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adUnit.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adUnit.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adUnit.findViewById(R.id.native_ad_call_to_action);



                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // The button is hidden with INVISIBLE, not GONE, so it still keeps its space in
                // the layout when the ad has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                LinearLayout adChoicesContainer = (LinearLayout) adUnit.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(vibhavapps_Home.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);


                // Only the title and the call-to-action button are registered as clickable; the
                // rest of the unit still reports impressions but does not open the ad.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(
                        adUnit,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAd.loadAd();


        
        // The activity itself serves as the context, which the AlertDialog and color picker need
        // in order to attach to this window.
        appContext = this;

        backImage = (ImageView) findViewById(R.id.ivback);
        serviceImage = (ImageView) findViewById(R.id.ivsmain);
        batteryImage = (ImageView) findViewById(R.id.ivsbat);

        serviceLayout = (LinearLayout) findViewById(R.id.linearService);
        colorLayout = (LinearLayout) findViewById(R.id.lselcolor);
        batteryLayout = (LinearLayout) findViewById(R.id.linearBattery);

        mainText = (TextView) findViewById(R.id.tvmain);
        batteryText = (TextView) findViewById(R.id.tvbat);

        typeface = Typeface.createFromAsset(getAssets(), fontPath);
        mainText.setTypeface(typeface);
        batteryText.setTypeface(typeface);

        backImage.setVisibility(View.INVISIBLE);
        // The hardware-key flags are only logged; the layout decision rests solely on
        // softNavigationBar.
        hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        hasRecentKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_APP_SWITCH);

        // getIdentifier returns 0 when the framework has no such boolean, and then
        // softNavigationBar keeps its false default.
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            softNavigationBar = getResources().getBoolean(id);
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        MiscUtils.logDebug("Soft Navigation : " + softNavigationBar);
        MiscUtils.logDebug("Back Key : " + hasBackKey);
        MiscUtils.logDebug("Home Key : " + hasHomeKey);
        MiscUtils.logDebug("Recent Key : " + hasRecentKey);
        if (softNavigationBar == true) {

            // Sizes scale from a 1080x1920 design with integer division; on a 720x1280 screen the
            // row is 1028*720/1080 = 685 px wide and 148*1280/1920 = 98 px tall.
            LinearLayout.LayoutParams serviceParams = new LinearLayout.LayoutParams(
                    (screenWidth * 1028) / 1080, (screenHeight * 148) / 1920);
            // Top margins are scaled by width, not height, so they track screen width like the
            // horizontal padding does.
            serviceParams.setMargins(0, (screenWidth * 36) / 1080, 0, 0);
            serviceLayout.setLayoutParams(serviceParams);
            serviceLayout.setPadding((screenWidth * 40) / 1080, 0, (screenWidth * 40) / 1080, 0);

            LinearLayout.LayoutParams serviceImageParams = new LinearLayout.LayoutParams(
                    (screenWidth * 122) / 1080, (screenHeight * 62) / 1920);
            serviceImage.setLayoutParams(serviceImageParams);

            LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(
                    (screenWidth * 1028) / 1080, (screenHeight * 331) / 1920);
            colorParams.setMargins(0, (screenWidth * 26) / 1080, 0, 0);
            colorLayout.setLayoutParams(colorParams);

            LinearLayout.LayoutParams batteryParams = new LinearLayout.LayoutParams(
                    (screenWidth * 1028) / 1080, (screenHeight * 148) / 1920);
            batteryParams.setMargins(0, (screenWidth * 26) / 1080, 0, (screenWidth * 26) / 1080);
            batteryLayout.setLayoutParams(batteryParams);
            batteryLayout.setPadding((screenWidth * 40) / 1080, 0, (screenWidth * 40) / 1080, 0);

            LinearLayout.LayoutParams batteryImageParams = new LinearLayout.LayoutParams(
                    (screenWidth * 122) / 1080, (screenHeight * 62) / 1920);
            batteryImage.setLayoutParams(batteryImageParams);
            // Settings load and the service starts only through this permission check, never
            // directly from onCreate.
            checkOverlayPermission();
        } else {
            // Devices without a soft navigation bar never see this screen; finish removes it from
            // the back stack.
            Intent notFoundIntent = new Intent(appContext, vibhavapps_NotFound.class);
            startActivity(notFoundIntent);
            finish();
        }
    }

    /**
     * Reads the four saved ints from the navbarKey preference file, reflects them in the toggle
     * images, and registers click handlers. The service is started or stopped here to match the
     * saved state, so reopening the screen restores it.
     */
    private void loadSettings() {
        selectedColor = PrefsUtil.getIntPref(appContext, PreferenceKeys.navbarKey, PreferenceKeys.colorKey);
        serviceState = PrefsUtil.getIntPref(appContext, PreferenceKeys.navbarKey, PreferenceKeys.serviceKey);
        colorPicked = PrefsUtil.getIntPref(appContext, PreferenceKeys.navbarKey, PreferenceKeys.showColorKey);
        batteryState = PrefsUtil.getIntPref(appContext, PreferenceKeys.navbarKey, PreferenceKeys.batteryKey);

        if (serviceState == 0) {
            serviceImage.setImageResource(R.drawable.on);
            startCustomService();
        } else {
            serviceImage.setImageResource(R.drawable.off);
            stopCustomService();
        }

        if (batteryState == 1) {
            batteryImage.setImageResource(R.drawable.on);
        } else {
            batteryImage.setImageResource(R.drawable.off);
        }

        // A tap flips the in-memory state, acts on the service, and then persists the new value,
        // so the preference always matches the last tap.
        serviceImage.setOnClickListener((v) -> {
            if (serviceState == 1) {
                startCustomService();
                serviceState = 0;
                serviceImage.setImageResource(R.drawable.on);
            } else {
                stopCustomService();
                serviceState = 1;
                serviceImage.setImageResource(R.drawable.off);
            }
            PrefsUtil.putIntPref(appContext, PreferenceKeys.navbarKey, PreferenceKeys.serviceKey, serviceState);
        });

        // Battery taps are ignored while the service is stopped (serviceState 1); when it runs,
        // the new value is saved before applySettings so the service reads the updated preference.
        batteryImage.setOnClickListener((v) -> {
            if (serviceState == 0) {
                if (batteryState == 0) {
                    batteryState = 1;
                    PrefsUtil.putIntPref(appContext, PreferenceKeys.navbarKey, PreferenceKeys.batteryKey, 1);
                    batteryImage.setImageResource(R.drawable.on);
                } else {
                    batteryState = 0;
                    PrefsUtil.putIntPref(appContext, PreferenceKeys.navbarKey, PreferenceKeys.batteryKey, 0);
                    batteryImage.setImageResource(R.drawable.off);
                }
                vibhavapps_CustomService.applySettings(appContext);
            }
        });
    }

    private void checkOverlayPermission() {
        // Before Android 6.0 overlay permission is granted at install, so settings load at once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            loadSettings();
        } else {
            if (Settings.canDrawOverlays(appContext)) {
                loadSettings();
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appContext);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.vibhavapps_permission, null);
                // The dialog is the only way forward: Allow opens the system overlay page for this
                // package and waits for its result, and Deny closes the activity.
                dialogBuilder.setView(dialogView)
                        .setPositiveButton("Allow", (dialog, id) -> {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getApplicationContext().getPackageName()));
                                startActivityForResult(intent, overlayRequestCode);
                            }
                            dialog.dismiss();
                        })
                        .setNegativeButton("Deny", (dialog, id) -> {
                            dialog.cancel();
                            finish();
                        });
                AlertDialog alertDialog = dialogBuilder.create();
                // Non-cancelable, so back or an outside tap cannot dismiss it without choosing
                // Allow or Deny.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }

    /**
     * Opens the picker seeded with the last saved color, with alpha enabled.
     */
    public void color(View view) {
        boolean supportsAlpha = true;
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(appContext, supportsAlpha,
                selectedColor, new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onColorPicked(ColorPickerDialog dialog, int color) {
                selectedColor = color;
                // The color is written synchronously with commit, then the showColorKey flag is
                // set to 1, before the service is told the new color.
                SharedPreferences.Editor editor = appContext.getSharedPreferences(PreferenceKeys.navbarKey, MODE_PRIVATE).edit();
                editor.putInt(PreferenceKeys.colorKey, selectedColor);
                editor.commit();
                PrefsUtil.putIntPref(appContext, PreferenceKeys.navbarKey, PreferenceKeys.showColorKey, 1);
                // Pushes the color straight to the service through its static method rather than
                // by an intent.
                vibhavapps_CustomService.setNavBackgroundColor(selectedColor);
                dialog.dialog.dismiss();
            }

            @Override
            public void onCancel(ColorPickerDialog dialog) {
                dialog.dialog.dismiss();
            }
        });
        colorPickerDialog.setTitle("Pick a Color");
        colorPickerDialog.dialog.show();
    }

    public void bsetting(View view) {
        Intent settingsIntent = new Intent(appContext, vibhavapps_BSettings.class);
        startActivity(settingsIntent);
    }

    public void option(View view) {
    }

    /**
     * Starts the service and toasts only if it is not already running, so repeated calls from
     * loadSettings or taps are harmless.
     */
    public final void startCustomService() {
        if (!isServiceRunning(vibhavapps_CustomService.class)) {
            startService(new Intent(appContext, vibhavapps_CustomService.class));
            MiscUtils.showToast(appContext, "Service Started");
        }
    }

    /**
     * Stops without checking, since stopService on a service that is not running has no effect.
     */
    public final void stopCustomService() {
        Intent stopIntent = new Intent(appContext, vibhavapps_CustomService.class);
        stopService(stopIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the settings page returns, a grant loads settings; otherwise the dialog is shown
        // again, so the loop ends only on a grant or a Deny.
        if (requestCode == overlayRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    loadSettings();
                } else {
                    checkOverlayPermission();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Runs even on the path where onCreate finishes early, which is fine because both ads are
        // created before that branch.
        interstitialAd.destroy();
        nativeAd.destroy();
        super.onDestroy();
    }
}
