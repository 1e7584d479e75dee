/*
 * Launches Home with a MAIN intent and, if Home started another screen, builds that one too, then
 * prints what opened.
 */
package com.ixdator.batterylevelnavigationbar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, on Robolectric's default device (README: the start
 * command). Not a test: surefire's default includes leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        vibhavapps_Home home = Robolectric.buildActivity(vibhavapps_Home.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        // On Robolectric's default device Home opens NotFound, as the first test of
        // BatteryNavBarTest checks; null means Home started nothing.
        if (next != null) {
            Robolectric.buildActivity(vibhavapps_NotFound.class, next).setup();
        }
        System.out.println("vibhavapps_Home started" + (next == null ? "" : " and opened " + next.getComponent().getShortClassName()));
    }
}
