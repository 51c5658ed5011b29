package com.pribezo.screen.universal;

import android.graphics.Rect;
import android.view.Window;

import java.util.List;

/**
 * <p>刘海屏适配接口</p>
 */
public interface AlienScreenSupport {
    // 是否为刘海屏
    boolean isAlienScreen(Window window);

    // 刘海区域
    List<Rect> getAlienScreenRects(Window window);
}
