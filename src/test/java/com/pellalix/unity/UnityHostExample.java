/*
 * Prints each result instead of asserting, so the test fails only if a call throws. The splash
 * steps and the later queries share one activity and one player. DeviceInfo stores its advertising
 * ID asynchronously, so the run waits on device.xml before it reads the device ID.
 */
package com.pellalix.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.google.android.gms.ads.identifier.AdvertisingIdBinder;
import com.pribezo.screen.AlienScreenTools;
import com.pribezo.screen.DeviceInfo;
import com.pribezo.screen.DeviceinfoUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Does the Unity game's part under Robolectric: it shows the splash over a player and calls each
 * public utility, printing what came back. Unity's player and Play services are stand-ins from
 * stubs/. Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer player = new UnityPlayer(activity);
        activity.setContentView(player);
        // Registers the binder for this intent, so a bind to the advertising-ID service connects
        // instead of failing.
        Intent adService = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(adService,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new AdvertisingIdBinder());
        // A fixed ANDROID_ID gives any device-ID fallback that reads it a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");

        SplashActivity.getSplash().PlayerShowSplash(player);
        ImageView splash = (ImageView) player.getChildAt(0);
        // Takes six samples, from 0 to 5 seconds; once the view is detached its parent is null and
        // none is printed.
        for (int second = 0; second <= 5; second++) {
            String shown = splash.getParent() == null ? "none"
                    : activity.getResources().getResourceEntryName(shadowOf(splash.getDrawable()).getCreatedFromResId());
            System.out.println("splash at " + second + "s: " + shown);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("splash view still in the player: " + (splash.getParent() == player));
        SplashActivity.getSplash().PlayerDeleteSplash();

        // The shared instance picks its notch support from the SDK level that Robolectric runs at.
        AlienScreenTools tools = AlienScreenTools.getInstance();
        System.out.println("isAlienScreen: " + tools.isAlienScreen(activity.getWindow()));
        System.out.println("getAlienScreenRects: " + tools.getAlienScreenRects(activity.getWindow()));
        System.out.println("getStatusBarHeight: " + tools.getStatusBarHeight(activity));
        System.out.println("getProperty(ro.product.cpu.abi): " + DeviceinfoUtils.getInstance().getProperty("ro.product.cpu.abi"));

        DeviceInfo info = DeviceInfo.getInstance();
        // init returns before the ID is stored. The loop idles the main looper so the service
        // connection is delivered, and sleeps 50 ms between checks, for about 5 seconds at most.
        info.init(activity);
        SharedPreferences sp = activity.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && !sp.contains("advertising_id"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("init stored advertising_id: " + sp.getString("advertising_id", null));
        // Read after the wait, so the stored advertising ID can be the one returned.
        System.out.println("getDeviceID: " + info.getDeviceID(activity));
        System.out.println("isEmulator: " + info.isEmulator(activity));
        System.out.println("checkIfCPUx86: " + info.checkIfCPUx86());
        System.out.println("getArchType: " + info.getArchType(activity));
    }
}
