/*
 * Drops a click that comes within 200 ms of the previous one. lastTime is static, so the window is
 * shared by every listener of this type.
 */
package com.valbevio.dkzxj.view;

import android.view.View;

/**
 * 防双击  添加一个暂停时间
 */

public abstract class OnClickEvent implements View.OnClickListener {
    public static long lastTime;

    @Override
    public void onClick(View v) {
        if (onDoubClick()) {
            return;
        }
        singleClick(v);
    }

    /**
     * 是否双击
     */
    public boolean onDoubClick() {
        boolean flag = false;//默认单击
        long time = System.currentTimeMillis() - lastTime;
        if (time < 200) {
            flag = true;
        }
        // Updated even for dropped clicks, so taps every 150 ms are all dropped after the first.
        lastTime = System.currentTimeMillis();
        return flag;
    }

    /**
     * 实现单击的方法
     */
    public abstract void singleClick(View v);
}
