/*
 * Reads the notch through the platform DisplayCutout API on Android P and later. Both methods walk
 * from the window to the decor view to its root insets, and give false or an empty list when any
 * step is missing. Because root insets exist only once the decor view is attached, neither method
 * finds a cutout before then. isAlienScreen answers whether the cutout has any bounding rectangle.
 * getAlienScreenRects returns those rectangles as reported, with no rotation handling of its own.
 */
package com.pribezo.screen.universal;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>安卓P刘海屏</p>
 */

public class PBSupport implements AlienScreenSupport {
    /**
     * <p>判断是否是系列机</p>
     *
     * @return true 是 安卓P刘海屏
     * <p>
     * false 不是 安卓P刘海屏
     */
    @Override
    public boolean isAlienScreen(Window window) {
        // Below API 28, or with a null window, this falls straight through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && window != null) {
            final View decorView = window.getDecorView();
            if (decorView == null) return false;

            final WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets == null) {
                Log.i("PAlienScreen", "insets == null");
                return false;
            }
            final DisplayCutout dct = windowInsets.getDisplayCutout();
            // Logs "truedct" or "falsedct", depending on whether the cutout is null.
            Log.i("PAlienScreen", (dct == null) + "dct");
            if (dct != null) {
                List<Rect> rects = dct.getBoundingRects();
                // A cutout with no bounding rectangles counts as no notch.
                if (rects == null || rects.size() == 0) {
                    return false;
                }
                return true;
            }
        }
        return false;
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
     * *_________________________________________*****************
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && window != null) {
            final View decorView = window.getDecorView();
            if (decorView == null) return Rects;

            final WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets == null) {
                return Rects;
            }

            DisplayCutout dct;
            // Any exception from the cutout lookup is logged and gives an empty list.
            try {
                dct = windowInsets.getDisplayCutout();
                if (dct != null) {
                    // The platform's rectangles are copied into the new list, so callers get a
                    // list of their own.
                    Rects.addAll(dct.getBoundingRects());
                }
            } catch (Exception e) {
                Log.e("PAlienScreen", "Exception：" + e.toString());
            }
        }
        // Empty below API 28, with a null window, or before insets exist.
        return Rects;
    }
}
