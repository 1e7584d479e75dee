/*
 * String constants only: every key is stored as an int in the navbarKey preferences file through
 * PrefsUtil.
 */
package com.ixdator.batterylevelnavigationbar.util;

/**
 * Names of the preferences file and the keys that the screens write and the service reads.
 */
public final class PreferenceKeys {

    /**
     * The file name passed as prefName, not a key inside it.
     */
    public static final String navbarKey = "navbar";

    // Home: 0 means the service is on, 1 off.
    public static final String serviceKey = "service";
    // Home: 1 shows the level indicator.
    public static final String batteryKey = "battery";
    // Home: the overlay background, used once showColorKey is 1.
    public static final String colorKey = "color";
    /**
     * A value of 1 makes the service paint colorKey behind the overlay; any other value leaves it
     * transparent.
     */
    public static final String showColorKey = "showColor";

    // Bar settings: 0 bottom, 1 center, 2 top.
    public static final String barAlignKey = "barAlign";
    // Bar settings: the slider's progress, 0 .. navigation bar height - 10.
    public static final String barHeightKey = "barHeight";
    // Bar settings: 0 plain bar, 1 image.
    public static final String barStyleKey = "barStyle";
    /**
     * Read with getColorPref, so an unset value gives white.
     */
    public static final String barColorKey = "barColor";
    // Image list: the index of the picked image in assets/batimage.
    public static final String imagePosKey = "imagePos";

    private PreferenceKeys() {
    }
}
