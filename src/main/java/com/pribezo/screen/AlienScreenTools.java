package com.pribezo.screen;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;

import com.pribezo.screen.universal.HuaWeiSupport;
import com.pribezo.screen.universal.Ia;
import com.pribezo.screen.universal.MiuiSupport;
import com.pribezo.screen.universal.OppoSupport;
import com.pribezo.screen.universal.PBSupport;
import com.pribezo.screen.universal.VivoSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Notch ("alien screen") queries, handed on to the one Ia implementation that fits the device.
 * It is picked on first use and kept, since the implementations cache their own lookups.
 */
public class AlienScreenTools {

    private static AlienScreenTools instance;
    private Ia support;
    private boolean supportChecked;

    public static AlienScreenTools getInstance() {
        if (instance == null) {
            synchronized (AlienScreenTools.class) {
                instance = new AlienScreenTools();
            }
        }
        return instance;
    }

    // Android P 及以上用系统接口，其下按厂商选择；Oppo 的品牌判断几乎总为真，故放最后
    private synchronized Ia getSupport() {
        if (!supportChecked) {
            AdaptationUtils utils = AdaptationUtils.HardwareUtils();
            if (Build.VERSION.SDK_INT >= 28) {
                support = new PBSupport();
            } else if (utils.getHWVersion()) {
                support = new HuaWeiSupport();
            } else if (utils.getMiuiVersion()) {
                support = new MiuiSupport();
            } else if (utils.getVivoVersion()) {
                support = new VivoSupport();
            } else if (utils.getOppoVersion()) {
                support = new OppoSupport();
            }
            supportChecked = true;
        }
        return support;
    }

    // 是否为刘海屏
    public boolean isAlienScreen(Window window) {
        Ia ia = getSupport();
        return ia != null && ia.UtilA(window);
    }

    // 刘海区域，无适配时为空
    public List<Rect> getAlienScreenRects(Window window) {
        Ia ia = getSupport();
        return ia != null ? ia.UtilB(window) : new ArrayList<Rect>();
    }

    // 状态栏高度（像素），取不到时为 0
    public int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
