// Stand-in for the ad network's SDK (not rebuilt here): the members this app calls, and no ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * Draws nothing, unlike the SDK's AdChoices icon view.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
