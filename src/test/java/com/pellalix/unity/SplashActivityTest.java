/*
 * Checks that the splash adds an ImageView to the Unity player, steps its image once per second of
 * main-looper time, and then detaches the view.
 */
package com.pellalix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsEachSplashImageForASecondThenRemovesTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer player = new UnityPlayer(activity);
        activity.setContentView(player);

        SplashActivity.getSplash().PlayerShowSplash(player);

        // The player has no children of its own, so index 0 is the splash view.
        ImageView view = (ImageView) player.getChildAt(0);
        // The image is sampled at 0, 1, 2 and 3 seconds, so the last image shows for two seconds
        // before the view goes.
        String[] shown = {"splash_image_0", "splash_image_1", "splash_image_2", "splash_image_2"};
        for (String name : shown) {
            assertEquals(name, activity.getResources().getResourceEntryName(
                    shadowOf(view.getDrawable()).getCreatedFromResId()));
            // Advances the paused main looper's clock by one second, which runs the delayed tasks
            // that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(0, player.getChildCount());
        assertNull(view.getParent());
        SplashActivity.getSplash().PlayerDeleteSplash();
    }
}
