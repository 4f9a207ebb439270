/*
 * Holds one optional background fill color, which is null until set.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * 用于背景设置
 */
public final class ShadeInfo {
    private Color filledColor = null;

    public ShadeInfo() {
    }

    public void setFilledColor(Color filledColor) {
        this.filledColor = filledColor;
    }

    public Color getFilledColor() {
        return filledColor;
    }
}
