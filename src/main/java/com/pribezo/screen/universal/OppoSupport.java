/*
 * Detects an OPPO notch from a package-manager system feature. It reports the notch as one fixed
 * 324 by 80 pixel rectangle, centred on the edge where the display rotation puts it. The size is
 * constant and does not follow screen density.
 */
package com.pribezo.screen.universal;

import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>OPPO刘海屏</p>
 */

public class OppoSupport implements AlienScreenSupport {
    /**
     * <p>判断是否是系列机</p>
     *
     * @return true 是 OPPO刘海屏
     * <p>
     * false 不是 OPPO刘海屏
     */
    @Override
    public boolean isAlienScreen(Window window) {
        // A null window gives false before the package manager is reached.
        if (window == null) {
            return false;
        }
        PackageManager pm = window.getContext().getPackageManager();
        // The answer comes straight from the feature flag on every call, with nothing cached.
        return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 下刘海的宽度配置：
     * 先配置刘海大小左边数据，然后配置另一边
     * ****************************************************
     * *-----------------------------------------*********   Y
     * *                 *            *          *********   ^
     * *-----------------------------------------*********   |
     * *                 *            *          *********   |
     * *-----------------------------------------*********   |
     * *                 *            *          *********   |
     * *_________________________________________*************
     * <p>
     * <p>
     * 上重海的宽度配置：
     * 先配置刘海大小左边数据（可从某边开始配置），然后配置另一边
     * ****************************************************
     * *_________________________________________*********   Y
     * *                 *            *          *********   ^
     * *-----------------------------------------*********   |
     * *                 *            *          *********   |
     * *-----------------------------------------*********   |
     * *                 *            *          *********   |
     * *_________________________________________*****************
     * -------------------------------------------> X
     */
    @Override
    public List<Rect> getAlienScreenRects(Window window) {
        List<Rect> Rects = new ArrayList<Rect>();

        if (window == null) {
            return Rects;
        }
        DisplayMetrics displayMetrics = window.getContext().getResources().getDisplayMetrics();

        Rect aRect = new Rect();
        // These are fixed pixel sizes, not dp, so they are used unscaled on every screen.
        int Width = 324;
        int Height = 80;

        // Centred on the top edge: with widthPixels 1080, left is (1080 - 324) / 2 = 378, right is
        // 702 and bottom is 80.
        aRect.left = (displayMetrics.widthPixels - Width) / 2;
        aRect.top = 0;
        aRect.right = aRect.left + Width;
        aRect.bottom = Height;

        int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                // Width and height swap onto the left edge: with heightPixels 1080, top is 378,
                // bottom is 702 and right is 80.
                aRect.left = 0;
                aRect.top = (displayMetrics.heightPixels - Width) / 2;
                aRect.right = Height;
                aRect.bottom = aRect.top + Width;
                break;
            // Rotation 180 keeps the top-edge rectangle rather than moving it to the bottom.
            case Surface.ROTATION_180:
                break;
            case Surface.ROTATION_270:
                // On the right edge: with widthPixels 2340, left is 2260 and right is 2340.
                aRect.left = displayMetrics.widthPixels - Height;
                aRect.top = (displayMetrics.heightPixels - Width) / 2;
                aRect.right = aRect.left + Height;
                aRect.bottom = aRect.top + Width;
                break;
        }

        // One rectangle is always returned for a non-null window.
        Rects.add(aRect);

        return Rects;
    }
}
