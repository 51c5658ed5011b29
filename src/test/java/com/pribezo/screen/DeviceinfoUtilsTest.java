/*
 * Checks that getProperty trims spaces around a system property's value. It also checks that an
 * unset property or a null key gives an empty string rather than null.
 */
package com.pribezo.screen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceinfoUtilsTest {

    @Test
    public void readsASystemPropertyTrimmedAndMissingGivesEmpty() {
        ShadowSystemProperties.override("ro.product.cpu.abi", " arm64-v8a ");
        assertEquals("arm64-v8a", DeviceinfoUtils.getInstance().getProperty("ro.product.cpu.abi"));
        assertEquals("", DeviceinfoUtils.getInstance().getProperty("ro.no.such.property"));
        assertEquals("", DeviceinfoUtils.getInstance().getProperty(null));
    }
}
