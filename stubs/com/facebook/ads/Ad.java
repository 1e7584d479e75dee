// Stand-in for the ad network's SDK (not rebuilt here): the members this app calls, and no ads.
package com.facebook.ads;

public interface Ad {

    void destroy();
}
