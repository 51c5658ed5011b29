/*
 * Tests how DeviceInfo picks a device ID from the advertising ID, a stored value, the phone's IMEI
 * or ANDROID_ID. It also tests how DeviceInfo spots emulators and reads CPU traits. Each test
 * resets the static ID cache and shares device.xml, the preferences file that DeviceInfo reads and
 * writes.
 */
package com.pribezo.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private Application app;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
        // deviceID is a static cache of the first usable ID, and clearing it makes each test
        // compute the ID again.
        DeviceInfo.deviceID = null;
    }

    @Test
    public void deviceIdIsTheAdvertisingIdFromPlayServices() throws Exception {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdBinder());
        // A stored device_id is present, yet the advertising ID must still win.
        sp.edit().putString("device_id", "stored-id").commit();

        DeviceInfo.getInstance().init(app);
        // init fetches the ID on another thread. The loop idles the main looper so the bind
        // callback is delivered, and polls up to 100 times, 50 ms apart.
        for (int i = 0; i < 100 && !sp.contains("advertising_id"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        String id = DeviceInfo.getInstance().getDeviceID(app);
        assertEquals(sp.getString("advertising_id", null), id);
        // Throws if the ID is not UUID text, which the registered binder's ID always is.
        UUID.fromString(id);
        // One unbound connection shows the client released its binding after reading the ID.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aStoredZeroAdvertisingIdFallsThroughToTheOtherSources() throws Exception {
        // An advertising ID of 0 counts as unusable, so the stored device_id is returned.
        sp.edit().putString("advertising_id", "0").putString("device_id", "stored-id").commit();
        assertEquals("stored-id", DeviceInfo.getInstance().getDeviceID(app));

        DeviceInfo.deviceID = null;
        sp.edit().remove("device_id").commit();
        // With phone-state permission and both IDs set, the IMEI is chosen and is also written
        // back as device_id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("device-1");
        shadowOf(tm).setImei("imei-1");
        assertEquals("imei-1", DeviceInfo.getInstance().getDeviceID(app));
        assertEquals("imei-1", sp.getString("device_id", null));

        DeviceInfo.deviceID = null;
        sp.edit().remove("device_id").commit();
        // Once the telephony device ID is gone, the result is the version-3 UUID of ANDROID_ID's
        // UTF-8 bytes.
        shadowOf(tm).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String expected = UUID.nameUUIDFromBytes("a1b2c3d4e5f60718".getBytes("utf8")).toString();
        assertEquals(expected, DeviceInfo.getInstance().getDeviceID(app));
        // The first usable value is kept.
        sp.edit().putString("device_id", "later").commit();
        assertEquals(expected, DeviceInfo.getInstance().getDeviceID(app));
    }

    @Test
    public void playServicesMustBeBoundOffTheMainThread() throws Exception {
        // Robolectric runs tests on the main looper's thread, so this call throws before any bind.
        assertThrows(IllegalStateException.class, () -> GoogleAdvertisingIdClient.getAdvertisingIdInfo(app));

        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Here the call runs on a worker thread, and the failed bind's IOException arrives wrapped
        // by Future.get.
        ExecutionException failed = assertThrows(ExecutionException.class, () -> Executors.newSingleThreadExecutor()
                .submit(() -> GoogleAdvertisingIdClient.getAdvertisingIdInfo(app)).get());
        assertTrue(failed.getCause() instanceof IOException);
    }

    @Test
    public void emulatorTraitsAreDetected() {
        // Robolectric's build looks like an emulator: no dialer.
        assertTrue(DeviceInfo.getInstance().isEmulator(app));

        // These are real-phone traits: a release-keys fingerprint, a serial, an operator name and
        // an app that handles dial intents.
        ShadowBuild.setFingerprint("brand/phone/phone:14/UP1A/1:user/release-keys");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M123ABC");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("Carrier");
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        assertFalse(DeviceInfo.getInstance().isEmulator(app));
        // From Android 8 apps read the serial as "unknown" on real phones too.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "unknown");
        assertFalse(DeviceInfo.getInstance().isEmulator(app));

        // An operator name of Android on its own turns the result back to emulator.
        shadowOf(tm).setNetworkOperatorName("Android");
        assertTrue(DeviceInfo.getInstance().isEmulator(app));
    }

    @Test
    public void cpuTypeAndArchitectureFollowTheAbiProperties() {
        // checkIfCPUx86 follows ro.product.cpu.abi: x86_64 counts as x86, and arm64-v8a does not.
        ShadowSystemProperties.override("ro.product.cpu.abi", "x86_64");
        assertTrue(DeviceInfo.getInstance().checkIfCPUx86());
        ShadowSystemProperties.override("ro.product.cpu.abi", "arm64-v8a");
        assertFalse(DeviceInfo.getInstance().checkIfCPUx86());

        // No 64-bit ABI listed, and no Android libc or AArch64 cpuinfo line on the test machine.
        ShadowSystemProperties.override("ro.product.cpu.abilist64", "");
        assertEquals("32", DeviceInfo.getInstance().getArchType(app));
        // Listing a 64-bit ABI is enough to report 64.
        ShadowSystemProperties.override("ro.product.cpu.abilist64", "arm64-v8a");
        assertEquals("64", DeviceInfo.getInstance().getArchType(app));
    }
}
