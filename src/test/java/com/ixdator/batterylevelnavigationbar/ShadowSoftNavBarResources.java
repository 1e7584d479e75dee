/*
 * Shadows Resources.getBoolean so that the system's config_showNavigationBar lookup returns true,
 * and passes every other id to the real method.
 */
package com.ixdator.batterylevelnavigationbar;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** A device with a soft navigation bar: config_showNavigationBar reads true. */
@Implements(Resources.class)
public class ShadowSoftNavBarResources extends ShadowResources {

    @RealObject
    Resources realResources;

    @Implementation
    protected boolean getBoolean(int id) {
        // If the system has no such resource, its id is 0, and the guard keeps a lookup of id 0
        // from matching.
        if (id != 0 && id == Resources.getSystem().getIdentifier("config_showNavigationBar", "bool", "android")) {
            return true;
        }
        // @Direct calls the real getBoolean and skips this shadow, so the method does not call
        // itself.
        return reflector(ResourcesReflector.class, realResources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
