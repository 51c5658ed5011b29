/*
 * Detects a MIUI notch from a system property. It reports the blocked area as one strip, the
 * height of the status bar, along the edge where the display rotation puts the top of the screen.
 * Neither method reads a notch size, so the rectangle covers the whole edge rather than the notch
 * alone.
 */
package com.pribezo.screen.universal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.Window;

import com.pribezo.screen.AlienScreenTools;
import com.pribezo.screen.DeviceinfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>小米刘海屏</p>
 */

public class MiuiSupport implements AlienScreenSupport {
    /**
     * <p>判断是否是系列机</p>
     *
     * @return true 是 小米刘海屏
     * <p>
     * false 不是 小米刘海屏
     */
    @Override
    public boolean isAlienScreen(Window window) {
        // True only when DeviceinfoUtils returns exactly "1" for ro.miui.notch. Any other value,
        // including null, gives false.
        return ("1".equals(DeviceinfoUtils.getInstance().getProperty("ro.miui.notch")));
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
     * *_________________________________________*************
     * -------------------------------------------> X
     *
     */
    @Override
    public List<Rect> getAlienScreenRects(Window window) {
        List<Rect> Rects = new ArrayList<Rect>();

        if (window == null) {
            return Rects;
        }
        Rect aRect = new Rect();
        Context cxt = window.getContext();
        DisplayMetrics displayMetrics;
        // Without resources no metrics can be read, so the list comes back empty.
        Resources res = cxt.getResources();
        if (res != null) {
            displayMetrics = res.getDisplayMetrics();
        } else {
            return Rects;
        }

        // In portrait the strip spans the full width: with widthPixels 1080 and a status bar of
        // 80, the rectangle runs from 0,0 to 1080,80.
        aRect.left = 0;
        aRect.top = 0;
        aRect.right = displayMetrics.widthPixels;
        aRect.bottom = AlienScreenTools.getInstance().getStatusBarHeight(cxt);

        int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                // Along the left edge, full height, as wide as the status bar.
                aRect.left = 0;
                aRect.top = 0;
                aRect.right = AlienScreenTools.getInstance().getStatusBarHeight(cxt);
                aRect.bottom = displayMetrics.heightPixels;
                break;
            // Rotation 180 keeps the top strip unchanged.
            case Surface.ROTATION_180:
                break;
            case Surface.ROTATION_270:
                // Along the right edge: with widthPixels 2340 and a status bar of 80, left is
                // 2260.
                aRect.left = displayMetrics.widthPixels - AlienScreenTools.getInstance().getStatusBarHeight(cxt);
                aRect.top = 0;
                aRect.right = displayMetrics.widthPixels;
                aRect.bottom = displayMetrics.heightPixels;
                break;
        }


        // Exactly one rectangle is returned whenever resources are available.
        Rects.add(aRect);
        return Rects;

    }
}
