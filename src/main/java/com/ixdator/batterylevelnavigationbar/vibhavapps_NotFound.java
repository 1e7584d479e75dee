/*
 * Fallback screen for devices that report no soft navigation bar. It loads and shows an
 * interstitial as soon as it is ready and positions an exit button at a scaled spot. Both the exit
 * button and back close the whole task.
 */
package com.ixdator.batterylevelnavigationbar;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class vibhavapps_NotFound extends AppCompatActivity {

    ImageView exitImage;
    InterstitialAd interstitialAd;
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vibhavapps_activity_not_found);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        exitImage  = (ImageView)findViewById(R.id.ivexit);


        // The interstitial uses the same placement as the main screen and likewise shows the
        // moment loading finishes.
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

        // The exit image is sized from a 1080x1920 design; on a 1080x1920 screen it is 316x116 px.
        RelativeLayout.LayoutParams exitParams =new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels * 316)/1080 , (getResources().getDisplayMetrics().heightPixels*116)/1920);
        exitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin scales with screen height, so on a 1280-tall screen it is 1550*1280/1920
        // = 1033 px.
        exitParams.setMargins(0,(getResources().getDisplayMetrics().heightPixels * 1550) / 1920,0,0);
        exitImage.setLayoutParams(exitParams);
    }

    /**
     * Click handler that finishes this activity and every activity below it in the task with the
     * same affinity.
     */
    public void exit(View view){
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finishAffinity also closes the activities beneath, so
        // back exits the task instead of returning.
        finishAffinity();
    }

    @Override
    public void onDestroy() {
        interstitialAd.destroy();
        super.onDestroy();
    }
}
