/*
 * Works out the size and offset at which content is drawn on a screen, once, in the constructor. A
 * fitWidth argument of true uses a fixed 16:9 ratio. Otherwise the ratio comes from the configured
 * "SCREEN_RESOLUTION" string, with its own branch for a resource height of 540. The boolean config
 * "F1", when true, turns off the centred fixed-ratio fit in both the 16:9 path and the 540 path.
 * Results are kept in fields that callers read through getters and can overwrite through setters.
 */
package com.jalnoren.screen;

import com.jalnoren.app.App;

/**
 * 屏幕适配尺寸和偏移信息的类
 */
public class ScreenLayout {

    private boolean fitWidth = false;

    private boolean fitHeight = false;

    // 宽高
    private int drawHeight;

    private int drawWidth;

    // 偏移
    private int offsetX;

    private int offsetY;

    /**
     * fitWidth selects the layout method; fitHeight is only stored.
     */
    public ScreenLayout(ScreenInfo screenInfo, boolean fitWidth, boolean fitHeight) {
        this.fitWidth = fitWidth;
        this.fitHeight = fitHeight;
        if (fitWidth) {
            layoutWideScreen(screenInfo);
        } else {
            layoutByResolution(screenInfo);
        }
    }

    /**
     * 宽屏的适配方法
     *
     * @param screenInfo 屏幕信息配置类
     */
    private void layoutWideScreen(ScreenInfo screenInfo) {
        // Uses float division; a height of 0 gives an infinite or NaN ratio instead of an
        // exception.
        float screenRadio = screenInfo.getWidth() * 1.0f
                / screenInfo.getHeight();
        float radio = 16 * 1.0f / 9;
        boolean aspect = App.get().config.getBoolean("F1", false);
        // Screen wider than 16:9 with "F1" false: for 2400x1080, drawHeight 1080, drawWidth 1920,
        // and the margin (2400-1920)>>1 = 240 goes to offsetY; otherwise the full screen size is
        // used.
        if (radio < screenRadio && !aspect) {
            drawHeight = screenInfo.getHeight();
            drawWidth = (int) (drawHeight * radio);
            offsetY = (screenInfo.getWidth() - drawWidth) >> 1;
        } else {
            drawHeight = screenInfo.getHeight();
            drawWidth = screenInfo.getWidth();
        }
    }

    /**
     * 按资源分辨率的适配方法
     *
     * @param screenInfo 屏幕信息类
     */
    private void layoutByResolution(ScreenInfo screenInfo) {
        float screenRadio = screenInfo.getWidth() * 1.0f
                / screenInfo.getHeight();
        String screenSizeString = App.get().config.getString("SCREEN_RESOLUTION");
        // Expects a "W*H" string such as "960*540"; the asterisk is escaped because split takes a
        // regex. A string without '*' throws ArrayIndexOutOfBoundsException, and a non-numeric
        // part throws NumberFormatException.
        String[] temp = screenSizeString.split("\\*");
        int screenWidth = Integer.parseInt(temp[0].trim());
        int screenHeight = Integer.parseInt(temp[1].trim());

        float radio = screenWidth * 1.0f / screenHeight;

        // 资源高度为540时的适配
        boolean fitWidth = screenHeight == 540;
        // Local flag that shadows the field and is true only for a resource height of 540.
        if (fitWidth) {
            boolean aspect = App.get().config.getBoolean("F1", false);
            // For resource 960*540 on a 2400x1080 screen, 1.778 < 2.222: drawWidth 1080,
            // drawHeight (int)(1080*1.7778) = 1920, offsetX (2400-1920)>>1 = 240.
            if (radio < screenRadio && !aspect) {
                drawWidth = screenInfo.getHeight();
                drawHeight = (int) (drawWidth * radio);
                offsetX = (screenInfo.getWidth() - drawHeight) >> 1;
            } else {
                drawHeight = screenInfo.getWidth();
                drawWidth = screenInfo.getHeight();
            }
        } else {
            // 匹配资源尺寸
            if (radio == screenRadio) {
                // 资源比例和屏幕比例一样
                drawHeight = screenInfo.getHeight();
                // Reached only when the two float ratios are exactly equal.
                drawWidth = screenInfo.getWidth();
            } else if (radio > screenRadio) {
                // 资源比屏幕宽
                drawHeight = screenInfo.getWidth();
                // Resource 1000*500 (2.0) on a 1600x1000 screen (1.6): drawHeight 1600, drawWidth
                // 800, offsetY (1000-800)>>1 = 100.
                drawWidth = (int) (drawHeight / radio);
                offsetY = (screenInfo.getHeight() - drawWidth) >> 1;
            } else {
                // 资源比屏幕高
                drawWidth = screenInfo.getHeight();
                // Resource 800*600 (1.333) on a 1600x1000 screen: drawWidth 1000, drawHeight
                // (int)1333.33 = 1333, offsetX (1600-1333)>>1 = 133.
                drawHeight = (int) (drawWidth * radio);
                offsetX = (screenInfo.getWidth() - drawHeight) >> 1;
            }
        }
    }

    public boolean getFitWidth() {
        return fitWidth;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    public boolean getFitHeight() {
        return fitHeight;
    }

    public void setFitHeight(boolean fitHeight) {
        this.fitHeight = fitHeight;
    }

    public int getDrawHeight() {
        return drawHeight;
    }

    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }

    public int getDrawWidth() {
        return drawWidth;
    }

    public void setDrawWidth(int drawWidth) {
        this.drawWidth = drawWidth;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

}
