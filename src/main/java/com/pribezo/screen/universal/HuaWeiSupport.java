/*
 * Detects a Huawei notch and reports its rectangle, both by reflection on
 * com.huawei.android.util.HwNotchSizeUtil. On other devices the lookups fail, and the methods
 * return false or an empty list. isAlienScreen caches its answer in fields. getAlienScreenRects
 * reads the notch width and height and places one rectangle on the edge where the current display
 * rotation puts it.
 */
package com.pribezo.screen.universal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.Window;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>华为刘海屏</p>
 */

public class HuaWeiSupport implements AlienScreenSupport {
    /**
     * Caches the isAlienScreen result for the life of this object.
     */
    private boolean hasChecked;
    private boolean hasNotch;
    /**
     * Loaded lazily by getAlienScreenRects and reused on later calls.
     */
    private Class HwNotchSizeUtil;

    /**
     * <p>判断是否是系列机</p>
     *
     * @return true 是 华为刘海屏
     * <p>
     * false 不是 华为刘海屏
     */
    @Override
    public boolean isAlienScreen(Window window) {
        if (hasChecked) {
            return hasNotch;
        }

        try {
            ClassLoader cl = window.getContext().getClassLoader();
            // Loaded by name through reflection, so devices without this class land in the empty
            // catches and report no notch. This local shadows the field of the same name, and
            // getAlienScreenRects loads the class separately.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } finally {
            // Set even when the lookup fails, so a failed lookup is never retried and hasNotch
            // stays false.
            hasChecked = true;
        }

        return hasNotch;
    }

    @Override
    public List<Rect> getAlienScreenRects(Window window) {
        List<Rect> Rects = new ArrayList<Rect>();

        if (window == null) {
            return Rects;
        }
        Rect aRect = new Rect();

        try {
            Context cxt = window.getContext();

            if (HwNotchSizeUtil == null && cxt != null) {
                ClassLoader cl = cxt.getClassLoader();
                HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            }

            if (HwNotchSizeUtil != null) {
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                // ret[0] is taken as the width and ret[1] as the height. A shorter array throws,
                // and the catch logs it and leaves the list empty.
                int[] ret = (int[]) get.invoke(HwNotchSizeUtil);


                if (ret != null) {

                    Resources res = cxt.getResources();
                    if (res == null) return Rects;

                    DisplayMetrics displayMetrics = res.getDisplayMetrics();
                    int Width = ret[0];
                    int Height = ret[1];

                    // Centred on the top edge: with widthPixels 1080 and a 300 by 80 notch, left
                    // is (1080 - 300) / 2 = 390, right is 690 and bottom is 80.
                    aRect.left = (displayMetrics.widthPixels - Width) / 2;
                    aRect.top = 0;
                    aRect.right = aRect.left + Width;
                    aRect.bottom = Height;

                    int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            break;
                        // Width and height swap, and the notch lies on the left edge, centred
                        // vertically. With heightPixels 2340 it spans top 1020 to bottom 1320,
                        // with right at 80.
                        case Surface.ROTATION_90:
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
                            // On the right edge: with widthPixels 2340 and a notch height of 80,
                            // left is 2260 and right is 2340.
                            aRect.left = displayMetrics.widthPixels - Height;
                            aRect.top = (displayMetrics.heightPixels - Width) / 2;
                            aRect.right = aRect.left + Height;
                            aRect.bottom = aRect.top + Width;
                            break;
                    }
                    Rects.add(aRect);
                }
            }
        } catch (Exception e) {
            Log.e("HuaWeiAlienScreen", e.toString());
        }
        return Rects;
    }
}
