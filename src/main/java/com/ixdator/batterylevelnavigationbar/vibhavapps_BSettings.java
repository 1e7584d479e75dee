/*
 * Lets the user set where the battery bar sits, whether it is drawn as a bar or an image, its
 * height and its color, and keeps the radio icons and visible rows matched to those choices.
 * onCreate binds the views, sizes them against the screen and starts an interstitial ad that shows
 * itself once loaded. onResume reads the stored values back from the navbarKey preferences,
 * redraws the radios through updatePosition and updateStyle, and attaches the height listener.
 * Each tap handler stores its number first and then calls the matching update method, which
 * forwards the change to vibhavapps_CustomService only while batteryState is 1.
 */
package com.ixdator.batterylevelnavigationbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixdator.batterylevelnavigationbar.color.ColorPickerDialog;
import com.ixdator.batterylevelnavigationbar.util.PreferenceKeys;
import com.ixdator.batterylevelnavigationbar.util.PrefsUtil;
import com.ixdator.batterylevelnavigationbar.util.vibhavapps_CustomService;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Settings screen for the bar. Each choice is saved to the navbarKey preferences and, for most
 * settings, pushed to vibhavapps_CustomService when the level indicator is on.
 */
public class vibhavapps_BSettings extends AppCompatActivity {

    TextView headerText;
    LinearLayout positionLayout, topLayout, bottomLayout, centerLayout, styleLayout, barLayout, imageLayout, colorLayout, heightLayout;
    ImageView optionIcon, arrowIcon, colorIcon, topRadio, bottomRadio, centerRadio, barRadio, imageRadio, galleryIcon;
    TextView topLabel, bottomLabel, centerLabel, barLabel, imageLabel, selectLabel;
    String fontName = "abc.ttf";
    Typeface typeface;
    SeekBar seekBar;

    /**
     * selectedPosition uses 0 for bottom, 1 for center and 2 for top; selectedStyle uses 0 for bar
     * and 1 for image; alignRule holds the RelativeLayout rule constant that matches
     * selectedPosition; batteryState gates every service push except the color reload.
     */
    int selectedPosition, selectedStyle, alignRule, maxProgress, barProgress, barColor, batteryState, imagePos;

    /**
     * Filled in onCreate from the display metrics and used only to scale view sizes against the
     * 1080x1920 reference.
     */
    int screenWidth, screenHeight;

    /**
     * Set to this activity in onCreate; the listeners below use it for preference and service
     * calls, so it must be set before onResume runs.
     */
    Context context;

    /**
     * Created in onCreate and released in onDestroy.
     */
    InterstitialAd interstitialAd;

    @Override
    public void attachBaseContext(final Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void back(final View view) {
        onBackPressed();
    }

    /**
     * Opens the picker preset to the current barColor, so the value read in onResume is what the
     * user sees first.
     */
    public void color(final View view) {
        final ColorPickerDialog localColorPickerDialog = new ColorPickerDialog(this.context, false, this.barColor, new ColorPickerDialog.ColorPickerListener() {
            @Override
            public final void onCancel(final ColorPickerDialog colorPickerDialog) {
                colorPickerDialog.dialog.dismiss();
            }

            @Override
            public final void onColorPicked(final ColorPickerDialog colorPickerDialog, final int color) {
                // The field is updated too, so reopening the picker in the same session starts
                // from the new color.
                vibhavapps_BSettings.this.barColor = color;
                SharedPreferences.Editor editor = vibhavapps_BSettings.this.context.getSharedPreferences(PreferenceKeys.navbarKey, MODE_PRIVATE).edit();
                editor.putInt(PreferenceKeys.barColorKey, vibhavapps_BSettings.this.barColor);
                // commit() writes synchronously, so the new color is stored before reloadBarColor
                // is called.
                editor.commit();
                // Unlike height, position and style, this reload is not gated on batteryState.
                vibhavapps_CustomService.reloadBarColor(vibhavapps_BSettings.this.context);
                colorPickerDialog.dialog.dismiss();
            }
        });
        localColorPickerDialog.setTitle("Pick a Color");
        localColorPickerDialog.dialog.show();
    }

    /**
     * The list stores the tapped index under imagePosKey. onResume reads it back into
     * imagePos when this screen returns.
     */
    public void image(final View view) {
        this.startActivity(new Intent(this.context, vibhavapps_BarList.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onDestroy() {
        // Releases the ad created in onCreate; it runs before super.onDestroy so the ad is torn
        // down while the activity is still alive.
        this.interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.vibhavapps_activity_bsettings);
        // Full-screen window
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ad is set up before the views are bound, and onAdLoaded shows it the moment loading
        // finishes, so it can appear over this screen without any user action.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitialmain));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The null and isAdLoaded checks keep show() from being called on an ad that is
                // not ready.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }


            @Override
            public void onInterstitialDisplayed(final Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(final Ad ad) {

            }

        });

        interstitialAd.loadAd();
        this.context = this;
        this.headerText = (TextView) this.findViewById(R.id.my_header_text);
        this.optionIcon = (ImageView) this.findViewById(R.id.ivoption);
        this.positionLayout = (LinearLayout) this.findViewById(R.id.lpos);
        this.topLayout = (LinearLayout) this.findViewById(R.id.lrtop);
        this.bottomLayout = (LinearLayout) this.findViewById(R.id.lrbot);
        this.centerLayout = (LinearLayout) this.findViewById(R.id.lrcenter);
        this.styleLayout = (LinearLayout) this.findViewById(R.id.lstyle);
        this.barLayout = (LinearLayout) this.findViewById(R.id.lrbar);
        this.imageLayout = (LinearLayout) this.findViewById(R.id.lrimage);
        this.colorLayout = (LinearLayout) this.findViewById(R.id.lcolor);
        this.arrowIcon = (ImageView) this.findViewById(R.id.ivarrow);
        this.colorIcon = (ImageView) this.findViewById(R.id.ivcolor);
        this.topRadio = (ImageView) this.findViewById(R.id.rbtop);
        this.bottomRadio = (ImageView) this.findViewById(R.id.rbbottom);
        this.centerRadio = (ImageView) this.findViewById(R.id.rbcenter);
        this.barRadio = (ImageView) this.findViewById(R.id.rbbar);
        this.imageRadio = (ImageView) this.findViewById(R.id.rbimage);
        this.topLabel = (TextView) this.findViewById(R.id.tvtop);
        this.bottomLabel = (TextView) this.findViewById(R.id.tvbottom);
        this.centerLabel = (TextView) this.findViewById(R.id.tvcenter);
        this.barLabel = (TextView) this.findViewById(R.id.tvbar);
        this.imageLabel = (TextView) this.findViewById(R.id.tvimage);
        this.selectLabel = (TextView) this.findViewById(R.id.tvselect);
        this.heightLayout = (LinearLayout) this.findViewById(R.id.lheight);
        this.seekBar = (SeekBar) this.findViewById(R.id.seekBar);
        this.galleryIcon = (ImageView) this.findViewById(R.id.ivgallery);
        this.typeface = Typeface.createFromAsset(this.getAssets(), this.fontName);
        this.topLabel.setTypeface(this.typeface);
        this.bottomLabel.setTypeface(this.typeface);
        this.centerLabel.setTypeface(this.typeface);
        this.barLabel.setTypeface(this.typeface);
        this.imageLabel.setTypeface(this.typeface);
        this.selectLabel.setTypeface(this.typeface);
        // Sizes below are scaled from a 1080x1920 reference layout
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params;
        // Multiplying before dividing keeps integer precision; on a 720x1280 screen this gives
        // 1028*720/1080 = 685 wide and 331*1280/1920 = 220 tall, with the fractions truncated.
        params = new LinearLayout.LayoutParams((1028 * this.screenWidth) / 1080, (331 * this.screenHeight / 1920));
        params.setMargins(0, 40 * this.screenHeight / 1920, 0, 0);
        this.styleLayout.setLayoutParams(params);
        // styleLayout and positionLayout share one LayoutParams object; later blocks assign new
        // objects to params instead of editing this one, so the shared sizes stay intact.
        this.positionLayout.setLayoutParams(params);
        this.positionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.styleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.styleLayout.setPadding(0, 170 * this.screenHeight / 1920, 0, 0);
        // The 90-unit margins push barLayout and imageLayout apart, one on its right side and one
        // on its left side.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 90 * this.screenWidth / 1080, 0);
        this.barLayout.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(90 * this.screenWidth / 1080, 0, 0, 0);
        this.imageLayout.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 170 * this.screenHeight / 1920, 0, 0);
        params.weight = 1;
        // The three position rows share one weighted params object, so they split the row width
        // equally.
        this.topLayout.setLayoutParams(params);
        this.bottomLayout.setLayoutParams(params);
        this.centerLayout.setLayoutParams(params);
        // Both sides come from screenWidth, so the radio icons stay square; on a 1080-wide screen
        // they are 60x60 px.
        params = new LinearLayout.LayoutParams(60 * this.screenWidth / 1080, 60 * this.screenWidth / 1080);
        params.setMargins(0, 0, 20 * this.screenWidth / 1080, 0);
        this.topRadio.setLayoutParams(params);
        this.centerRadio.setLayoutParams(params);
        this.bottomRadio.setLayoutParams(params);
        this.barRadio.setLayoutParams(params);
        this.imageRadio.setLayoutParams(params);
        params = new LinearLayout.LayoutParams((1028 * this.screenWidth) / 1080, (238 * this.screenHeight / 1920));
        params.setMargins(0, 40 * this.screenHeight / 1920, 0, 0);
        this.heightLayout.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(40 * this.screenWidth / 1080, 130 * this.screenHeight / 1920, 40 * this.screenWidth / 1080, 0);
        this.seekBar.setLayoutParams(params);
        params = new LinearLayout.LayoutParams((1028 * this.screenWidth) / 1080, (148 * this.screenHeight / 1920));
        params.setMargins(0, 40 * this.screenHeight / 1920, 0, 0);
        this.colorLayout.setLayoutParams(params);
        this.colorLayout.setPadding(40 * this.screenWidth / 1080, 0, 50 * this.screenWidth / 1080, 0);

        params = new LinearLayout.LayoutParams(88 * this.screenWidth / 1080, 88 * this.screenWidth / 1080);
        params.setMargins(0, 38 * this.screenHeight / 1920, 30 * this.screenWidth / 1080, 0);
        this.colorIcon.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(60 * this.screenWidth / 1080, 60 * this.screenWidth / 1080);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.arrowIcon.setLayoutParams(params);
        // Width scales with screenWidth and height with screenHeight, so the icon is square only
        // at a 9:16 ratio; on 1080x2340 it is 196 wide and 196*2340/1920 = 238 tall.
        final RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(196 * this.screenWidth / 1080, 196 * this.screenHeight / 1920);
        galleryParams.setMargins(0, 0, 65 * this.screenWidth / 1080, 80 * this.screenHeight / 1920);
        // The icon sits in the bottom-right corner.
        galleryParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        galleryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.galleryIcon.setLayoutParams(galleryParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.headerText.setText(R.string.bsetting);
        this.optionIcon.setVisibility(View.INVISIBLE);
        // The seek bar range follows the navigation bar height reported by the service and is read
        // again on every resume.
        this.maxProgress = vibhavapps_CustomService.getNavigationBarHeight(this.context);
        // The top 10 px are left out of the range; a reported height of 144 gives a maximum of
        // 134.
        this.seekBar.setMax(this.maxProgress - 10);
        // batteryState and imagePos are read before updatePosition and updateStyle run below,
        // because both methods depend on these values.
        this.selectedPosition = PrefsUtil.getIntPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.barAlignKey);
        this.barProgress = PrefsUtil.getIntPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.barHeightKey);
        this.selectedStyle = PrefsUtil.getIntPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.barStyleKey);
        this.barColor = PrefsUtil.getColorPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.barColorKey);
        this.batteryState = PrefsUtil.getIntPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.batteryKey);
        this.imagePos = PrefsUtil.getIntPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.imagePosKey);
        // On the first resume no listener is attached yet, so restoring the saved height does not
        // write it back or push it to the service.
        this.seekBar.setProgress(this.barProgress);
        // Any stored value other than 0 or 1 falls through to 2, so an unexpected value such as 5
        // shows the top position.
        if (this.selectedPosition == 0) {
            this.updatePosition(0);
        } else if (this.selectedPosition == 1) {
            this.updatePosition(1);
        } else {
            this.updatePosition(2);
        }
        // Any style other than 0 is shown as the image style.
        if (this.selectedStyle == 0) {
            this.updateStyle(0);
        } else {
            this.updateStyle(1);
        }
        // A new listener replaces the earlier one on each resume; every progress change, including
        // ones not made by the user, is saved at once.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                vibhavapps_BSettings.this.barProgress = progress;
                PrefsUtil.putIntPref(vibhavapps_BSettings.this.context, PreferenceKeys.navbarKey, PreferenceKeys.barHeightKey, vibhavapps_BSettings.this.barProgress);
                // The height is always saved, but it reaches the service only while batteryState
                // is 1.
                if (vibhavapps_BSettings.this.batteryState == 1) {
                    vibhavapps_CustomService.setBarHeight(vibhavapps_BSettings.this.context, vibhavapps_BSettings.this.barProgress);
                }
            }

            @Override
            public final void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
    }

    /**
     * Tapping the bar row stores style 0; rimage stores style 1 in the same way.
     */
    public void rbar(final View view) {
        this.selectedStyle = 0;
        PrefsUtil.putIntPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.barStyleKey, this.selectedStyle);
        this.updateStyle(this.selectedStyle);
    }

    /**
     * The handlers map bottom to 0, center to 1 and top to 2, matching the cases in
     * updatePosition.
     */
    public void rbottom(final View view) {
        this.selectedPosition = 0;
        PrefsUtil.putIntPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.barAlignKey, this.selectedPosition);
        this.updatePosition(this.selectedPosition);
    }

    public void rcenter(final View view) {
        this.selectedPosition = 1;
        PrefsUtil.putIntPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.barAlignKey, this.selectedPosition);
        this.updatePosition(this.selectedPosition);
    }

    public void rimage(final View view) {
        this.selectedStyle = 1;
        PrefsUtil.putIntPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.barStyleKey, this.selectedStyle);
        this.updateStyle(this.selectedStyle);
    }

    public void rtop(final View view) {
        this.selectedPosition = 2;
        PrefsUtil.putIntPref(this.context, PreferenceKeys.navbarKey, PreferenceKeys.barAlignKey, this.selectedPosition);
        this.updatePosition(this.selectedPosition);
    }

    /**
     * Sets alignRule and lights exactly one of the three position radios, then pushes the rule to
     * the service when batteryState is 1.
     */
    private void updatePosition(final int position) {
        // Any other position leaves alignRule unchanged.
        switch (position) {
            case 0:
                this.alignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
                this.topRadio.setImageResource(R.drawable.radio_off);
                this.centerRadio.setImageResource(R.drawable.radio_off);
                this.bottomRadio.setImageResource(R.drawable.radio_on);
                break;
            case 1:
                this.alignRule = RelativeLayout.CENTER_VERTICAL;
                this.topRadio.setImageResource(R.drawable.radio_off);
                this.centerRadio.setImageResource(R.drawable.radio_on);
                this.bottomRadio.setImageResource(R.drawable.radio_off);
                break;
            case 2:
                this.alignRule = RelativeLayout.ALIGN_PARENT_TOP;
                this.topRadio.setImageResource(R.drawable.radio_on);
                this.centerRadio.setImageResource(R.drawable.radio_off);
                this.bottomRadio.setImageResource(R.drawable.radio_off);
                break;
        }
        // onResume also calls this, so each return to the screen re-sends the stored alignment
        // while the bar is on.
        if (this.batteryState == 1) {
            vibhavapps_CustomService.setAlignRule(this.context, this.alignRule);
        }
    }

    /**
     * This shows or hides the option rows for the chosen style, then asks the service to reload
     * the style when the level indicator is on.
     */
    private void updateStyle(final int style) {
        // A style outside 0 and 1 changes no views but still reaches the reload below.
        switch (style) {
            case 0:
                this.barRadio.setImageResource(R.drawable.radio_on);
                this.imageRadio.setImageResource(R.drawable.radio_off);
                this.galleryIcon.setVisibility(View.GONE);
                this.positionLayout.setVisibility(View.VISIBLE);
                this.colorLayout.setVisibility(View.VISIBLE);
                this.heightLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.barRadio.setImageResource(R.drawable.radio_off);
                this.imageRadio.setImageResource(R.drawable.radio_on);
                this.galleryIcon.setVisibility(View.VISIBLE);
                // For imagePos 7 the position and height rows are shown and the color row hidden;
                // for imagePos 2 all three rows are hidden.
                if (this.imagePos >= 6) {
                    this.positionLayout.setVisibility(View.VISIBLE);
                    this.colorLayout.setVisibility(View.GONE);
                    this.heightLayout.setVisibility(View.VISIBLE);
                    break;
                }
                this.positionLayout.setVisibility(View.GONE);
                this.colorLayout.setVisibility(View.GONE);
                this.heightLayout.setVisibility(View.GONE);
                break;
        }
        // onResume goes through here as well, so the service reloads the style on every resume
        // while batteryState is 1.
        if (this.batteryState == 1) {
            vibhavapps_CustomService.reloadBarStyle(this.context);
        }
    }
}
