/*
 * Tests the notch picker on Android P and up, the status-bar resource, and each vendor branch
 * below P. It fakes device traits one at a time and builds a fresh AlienScreenTools after each
 * change, since the support is chosen only in the constructor.
 */
package com.pribezo.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlienScreenToolsTest {

    private Activity activity;
    private Window window;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = activity.getWindow();
    }

    @After
    public void restoreSdk() {
        // SDK_INT is a static field, so the lowered value from the vendor test would otherwise
        // leak into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void androidPAndUpReadsTheDisplayCutout() {
        // The emulated screen has no cutout.
        assertFalse(AlienScreenTools.getInstance().isAlienScreen(window));
        assertEquals(Collections.emptyList(), AlienScreenTools.getInstance().getAlienScreenRects(window));
    }

    @Test
    public void statusBarHeightIsThePlatformDimen() {
        int height = AlienScreenTools.getInstance().getStatusBarHeight(activity);
        // Only a positive value is checked, since the pixel size depends on the emulated screen
        // density.
        assertTrue(height > 0);
    }

    @Test
    public void belowAndroidPTheVendorIsPickedInOrder() {
        // 27 is one below Android P, so construction takes the vendor branches.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int statusBar = AlienScreenTools.getInstance().getStatusBarHeight(activity);

        // A MIUI notch: the status-bar strip.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V10");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        AlienScreenTools tools = new AlienScreenTools();
        assertTrue(tools.isAlienScreen(window));
        // MIUI's notch is reported as a strip across the full width, as tall as the status bar.
        assertEquals(Collections.singletonList(new Rect(0, 0, width, statusBar)), tools.getAlienScreenRects(window));

        // Huawei comes before MIUI; without Huawei's notch class there is no notch.
        ShadowBuild.setManufacturer("HUAWEI");
        // With both Huawei and MIUI traits present, Huawei wins because it is checked first.
        tools = new AlienScreenTools();
        assertFalse(tools.isAlienScreen(window));
        assertEquals(Collections.emptyList(), tools.getAlienScreenRects(window));
        ShadowBuild.setManufacturer("Google");

        // Vivo: the vendor's feature flag says so on every call.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "");
        ShadowSystemProperties.override("ro.vivo.os.name", "Funtouch");
        tools = new AlienScreenTools();
        assertTrue(tools.isAlienScreen(window));
        // A second call shows the answer does not change after the first lookup.
        assertTrue(tools.isAlienScreen(window));
        ShadowSystemProperties.override("ro.vivo.os.name", "");

        // Oppo is last: any brand, the notch by system feature, 324 by 80 pixels at the top.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "");
        ShadowSystemProperties.override("ro.product.brand", "OPPO");
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        tools = new AlienScreenTools();
        assertTrue(tools.isAlienScreen(window));
        // The 324-pixel notch is centred: on a 1080-pixel width it spans x 378 to 702 and y 0 to
        // 80.
        assertEquals(Collections.singletonList(new Rect((width - 324) / 2, 0, (width - 324) / 2 + 324, 80)),
                tools.getAlienScreenRects(window));

        // None fits: no notch.
        ShadowSystemProperties.override("ro.product.brand", "");
        tools = new AlienScreenTools();
        assertFalse(tools.isAlienScreen(window));
        assertEquals(Collections.emptyList(), tools.getAlienScreenRects(window));
    }
}
