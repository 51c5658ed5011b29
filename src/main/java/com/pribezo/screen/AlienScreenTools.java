/*
 * Routes notch queries for a window to one AlienScreenSupport chosen when the object is built, and
 * reads the status-bar height from a platform resource on its own. getInstance keeps its first
 * choice, while a new instance picks again from the current SDK level and vendor checks. With no
 * match, the queries fall back to false and an empty list.
 */
package com.pribezo.screen;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;

import com.pribezo.screen.universal.AlienScreenSupport;
import com.pribezo.screen.universal.HuaWeiSupport;
import com.pribezo.screen.universal.MiuiSupport;
import com.pribezo.screen.universal.OppoSupport;
import com.pribezo.screen.universal.PBSupport;
import com.pribezo.screen.universal.VivoSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Notch ("alien screen") queries, handed on to the one AlienScreenSupport implementation that fits
 * the device. It is picked when the instance is made and kept, as the implementations cache their
 * own lookups.
 */
public class AlienScreenTools {

    private static AlienScreenTools instance;
    private final AlienScreenSupport support = pickSupport();

    public static AlienScreenTools getInstance() {
        if (instance == null) {
            synchronized (AlienScreenTools.class) {
                instance = new AlienScreenTools();
            }
        }
        return instance;
    }

    // Android P 及以上用系统接口，其下按厂商选择；Oppo 的品牌判断几乎总为真，故放最后；都不符时为 null
    private static AlienScreenSupport pickSupport() {
        AdaptationUtils utils = AdaptationUtils.getInstance();
        // SDK_INT is read at each construction, and P is API 28, so a device at 27 falls to the
        // vendor checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new PBSupport();
        } else if (utils.isHuaWei()) {
            return new HuaWeiSupport();
        } else if (utils.isMiui()) {
            return new MiuiSupport();
        } else if (utils.isVivo()) {
            return new VivoSupport();
        } else if (utils.isOppo()) {
            return new OppoSupport();
        }
        return null;
    }

    // 是否为刘海屏
    public boolean isAlienScreen(Window window) {
        return support != null && support.isAlienScreen(window);
    }

    // 刘海区域，无适配时为空
    public List<Rect> getAlienScreenRects(Window window) {
        // When no support was found, each call gets a new empty list rather than a shared
        // constant.
        return support != null ? support.getAlienScreenRects(window) : new ArrayList<Rect>();
    }

    // 状态栏高度（像素），取不到时为 0
    public int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 for a missing resource, so this returns 0 instead of letting
        // getDimensionPixelSize throw.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
