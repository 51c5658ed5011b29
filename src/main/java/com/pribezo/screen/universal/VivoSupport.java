/*
 * Detects a vivo notch by reflection on android.util.FtFeature. It reports the notch as one
 * rectangle 100 dp wide and 27 dp deep, placed on the edge where the display rotation puts it.
 * isAlienScreen caches the reflected class and method in fields so that later calls skip the
 * lookups, and it gives false whenever a lookup or the call fails. getAlienScreenRects does not
 * consult the feature and always builds the rectangle for a non-null window.
 */
package com.pribezo.screen.universal;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>VIVO刘海屏</p>
 */

public class VivoSupport implements AlienScreenSupport {
    /**
     * Stays null while the class cannot be loaded, so every call retries the load.
     */
    private Class featureClass;
    /**
     * Set right after featureClass on the first successful lookup. If it is null while
     * featureClass is set, the method lookup failed.
     */
    private Method featureMethod;


    /**
     * <p>判断是否是系列机</p>
     *
     * @return true 是 VIVO刘海屏
     * <p>
     * false 不是 VIVO刘海屏
     */
    @Override
    public boolean isAlienScreen(Window window) {
        if (window == null) {
            return false;
        }
        if (featureClass == null) {
            ClassLoader cl = window.getContext().getClassLoader();
            try {
                featureClass = cl.loadClass("android.util.FtFeature");
                featureMethod = featureClass.getMethod("isFeatureSupport", int.class);
                // Passes the flag 0x00000020 and returns the boolean the call gives back.
                return (boolean) featureMethod.invoke(featureClass, 0x00000020);

            } catch (ClassNotFoundException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (NoSuchMethodException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e("VivoAlienScreen", e.toString());
            }
        } else {
            // Reached on later calls once the class has loaded. A method lookup that failed
            // earlier is retried here.
            if (featureMethod == null) {
                try {
                    featureMethod = featureClass.getMethod("isFeatureSupport", int.class);
                } catch (NoSuchMethodException e) {
                    Log.e("VivoAlienScreen", e.getMessage());
                    // With no usable method, the device is treated as having no notch.
                    return false;
                }
            }
            // A failing invoke is logged and ends in false. The cached class and method are not
            // cleared, so the next call tries the invoke again.
            try {
                return (boolean) featureMethod.invoke(featureClass, 0x00000020);
            } catch (IllegalAccessException e) {
                Log.e("VivoAlienScreen", e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e("VivoAlienScreen", e.toString());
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

        if (window == null) {
            return Rects;
        }
        Rect aRect = new Rect();
        DisplayMetrics displayMetrics = window.getContext().getResources().getDisplayMetrics();
        // The dp sizes are scaled by screen density: at density 3 the rectangle is 300 by 81
        // pixels, and the int cast drops any fraction.
        int Width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
        int Height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, displayMetrics);

        // Centred on the top edge: with widthPixels 1080 and density 3, left is (1080 - 300) / 2 =
        // 390, right is 690 and bottom is 81.
        aRect.left = (displayMetrics.widthPixels - Width) / 2;
        aRect.top = 0;
        aRect.right = aRect.left + Width;
        aRect.bottom = Height;

        int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                // Width and height swap onto the left edge: with heightPixels 1080 and density 3,
                // it spans top 390 to bottom 690, with right at 81.
                aRect.left = 0;
                aRect.top = (displayMetrics.heightPixels - Width) / 2;
                aRect.right = Height;
                aRect.bottom = aRect.top + Width;
                break;
            // The notch moves to the bottom edge, still centred horizontally.
            case Surface.ROTATION_180:
                aRect.top = displayMetrics.heightPixels - Height;
                aRect.bottom = displayMetrics.heightPixels;
                break;
            case Surface.ROTATION_270:
                // On the right edge: with widthPixels 2340 and density 3, left is 2259 and right
                // is 2340.
                aRect.left = displayMetrics.widthPixels - Height;
                aRect.top = (displayMetrics.heightPixels - Width) / 2;
                aRect.right = aRect.left + Height;
                aRect.bottom = aRect.top + Width;
                break;

        }
        // One rectangle is always returned for a non-null window, whether or not isAlienScreen
        // found a notch.
        Rects.add(aRect);

        return Rects;
    }
}
