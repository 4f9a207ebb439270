/*
 * Holds the character formatting for a run of text. It reports optional parts, such as underline,
 * effects and character spacing, through getters that return null or "" when that part is unset.
 * reInitial() restores the defaults and runs from the constructor.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * 字体信息容器对象
 *
 */
public final class FontInfo {
    /**
     * 闪烁文字
     *
     */
    public static final byte TEXT_AFFECT_BLINKING       = 0;
    /**
     * 拉斯维加斯文字
     *
     */
    public static final byte TEXT_AFFECT_LAS_VEGAS      = 1;
    /**
     * 黑色螺旋文字
     *
     */
    public static final byte TEXT_AFFECT_BLACK_ANT      = 2;
    /**
     * 红色螺旋文字
     *
     */
    public static final byte TEXT_AFFECT_RED_ANT        = 3;
    /**
     * 微光文字
     *
     */
    public static final byte TEXT_AFFECT_SHIMMER        = 4;
    /**
     * 火花文字
     *
     */
    public static final byte TEXT_AFFECT_SPARKLE        = 5;


    private String fontName;//字体名称
    private double fontSize;//字体大小
    private boolean italic; //是否斜体
    private boolean bold;//是否加粗
    private boolean emphasis;
    private UnderLineInfo underLine;
    private FontEffectInfo effect;
    private String textEffect; //todo:have not implements
    private CharSpaceInfo characterSpace;

    public FontInfo() {
        reInitial();
    }

    /**
     * emphasis is not reset here, so it keeps its value across calls to reInitial.
     */
    public void reInitial() {
        this.fontName = "Times New Roman";
        this.fontSize = 12.0;
        this.italic = false;
        this.bold = false;
        this.underLine = null;
        this.effect = null;
        this.textEffect = "";
        this.characterSpace = null;
    }

    /**
     * A null or whitespace-only name is ignored, so the previous name (by default Times New Roman)
     * stays in use.
     */
    public void setFontName(String fontName) {
        if (fontName == null || fontName.trim().length() == 0) {
            return;
        }
        this.fontName = fontName;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * 字号
     * @param    fontSize
     */
    public void setFontSize(double fontSize) {
        // Any zero or negative size is stored as -1, so getFontSize then returns -2.
        if (fontSize <= 0) {
            this.fontSize = -1;
        } else {
            this.fontSize = fontSize;
        }
    }

    /**
     * Doubles the size and truncates it. For example, 12.0 gives 24, 10.5 gives 21 and 10.25 gives
     * 20.
     */
    public long getFontSize() {
        return (long) (fontSize * 2);
    }

    public void setItaliac(boolean italic) {
        this.italic = italic;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isBold() {
        return bold;
    }

    public void setUnderLine(UnderLineInfo underLine) {
        this.underLine = underLine;
    }

    /**
     * Returns null when no underline is set, so callers must check for null before using the
     * style.
     */
    public String getUnderLineStyle() {
        if (underLine == null) {
            return null;
        }
        return underLine.getStyle();
    }

    public Color getUnderLineColor() {
        if (underLine == null) {
            return null;
        }
        return underLine.getLineColor();
    }

    public void setEffect(FontEffectInfo effect) {
        this.effect = effect;
    }

    /**
     * Unlike the underline getters, this returns "" rather than null when unset, so the result can
     * be appended directly.
     */
    public String getEffect() {
        if (effect == null) {
            return "";
        }
        return effect.getEffect();
    }

    public void setTextEffect(byte textEffect) {
        // todo : 没有实现
    }

    public String getTextEffect() {
        return textEffect;
    }

    public void setCharacterSpace(CharSpaceInfo characterSpace) {
        this.characterSpace = characterSpace;
    }

    public String getCharSpace() {
        if (characterSpace == null) {
            return "";
        }
        return characterSpace.getCharacterSpace();
    }

    public void setEmphasis(boolean emphasis) {
        this.emphasis = emphasis;
    }

    public boolean isEmphasis() {
        return emphasis;
    }

}
