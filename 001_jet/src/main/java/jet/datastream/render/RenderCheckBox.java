/*
 * Lays out and paints a check box field as an icon followed by its text. calculateAutoSize sizes
 * the whole control from the icon, the gap and the measured text plus a 3-pixel margin on each
 * side. calculateCoordinate places the icon and text inside the box by layout, keeping their
 * positions in units. paintConcreteRender converts those positions to pixels and hands them, with
 * the field's colours, text-style flags and checked and disabled state, to
 * RenderGraphicsToolkit.paintCheckbox, so calculateCoordinate must run before painting.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import jet.datastream.DSField;

/**
 * <p>转换复选域原始信息，并绘制输出</p>
 */
public class RenderCheckBox extends Render {
    /**
     * Icon and text positions are in units, computed by calculateCoordinate and converted to
     * pixels only when painting.
     */
    private int iconX;

    private int iconY;

    /**
     * Icon size and icon-text gap are in pixels; the constructor sets a 12 by 12 icon with no gap,
     * and both layout methods convert these to units.
     */
    private int iconWidth;

    private int iconHeight;

    /**
     * <p>图标与文字之间的留白</p>
     */
    private int iconTextGap;

    private int textX;

    private int textY;

    /**
     * calculateCoordinate measures the text into locals and does not write these fields; only the
     * setters change them.
     */
    private int textWidth;

    private int textHeight;

    /**
     * Checked state handed to paintCheckbox; false until setChecked is called.
     */
    private boolean checked;

    private boolean disabled;

    /**
     * 根据原始信息<code>DSField</code>，建立<code>RenderCheckBox</code>对象
     * @param dsField 原始信息
     */
    public RenderCheckBox(DSField dsField) {
        super();
        iconX = iconY = 0;
        iconWidth = 12;
        iconHeight = 12;
        iconTextGap = 0;
        textX = 0;
        textY = 0;
        textWidth = 0;
        textHeight = 0;
        disabled = false;
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }

    /**
     * 计算自适应尺寸
     */
    @Override
    protected void calculateAutoSize() {
        Rectangle2D bounds = RenderGraphicsToolkit.getBounds(text, font);
        // The text width is truncated after 6 is added; for example, a 12-pixel icon, no gap and
        // 50.4-pixel text give 12 + 0 + 56 = 68 pixels before conversion. Height is the larger of
        // icon and text height plus 6 pixels.
        width = Unit.convertPixelToUnit((iconWidth + iconTextGap+ (int)(bounds.getWidth() + 6)), resolution);
        height = (int)Unit.convertPixelToUnit(Math.max(iconHeight, bounds.getHeight()) + 6, resolution);
    }

    /**
     * 计算自定义坐标
     */
    @Override
    protected void calculateCoordinate(Box box){
        //设定图标尺寸
        int localIconWidth = Unit.convertPixelToUnit(iconWidth,resolution);
        int localIconHeight = Unit.convertPixelToUnit(iconHeight,resolution);
        int localIconTextGap = Unit.convertPixelToUnit(iconTextGap,resolution);
        //文本尺寸
        Rectangle2D textBounds = RenderGraphicsToolkit.getBounds(text == null ? "" : text, font);
        int localTextWidth = (int)Unit.convertPixelToUnit(textBounds.getWidth(),resolution);
        int localTextHeight = (int)Unit.convertPixelToUnit(textBounds.getHeight(),resolution);

        //坐标
        x = box.x;
        y = box.y;
        // The icon is inset 3 pixels from the box's top-left corner, and the text starts right
        // after the icon and gap on the same line.
        iconX = x + Unit.convertPixelToUnit(3,resolution);
        iconY = y + Unit.convertPixelToUnit(3,resolution);
        textX = iconX + localIconWidth + localIconTextGap;
        textY = iconY;

        //图标与文本作为一个整体考虑
        int localHeight = Math.max(localIconHeight, localTextHeight)
                     + 2 * Unit.convertPixelToUnit(3,resolution);
        // Icon and text form one block with 3 pixels of margin on each side, used to work out the
        // free space in the box.
        int localWidth = localIconWidth + localIconTextGap+ localTextWidth
                     + 2 * Unit.convertPixelToUnit(3,resolution);
        //调整坐标
        int Yn = box.boxHeight - localHeight;
        // Free space is floored at zero, so a block larger than the box stays at the top-left
        // instead of moving outside it.
        Yn = Yn < 0 ? 0 : Yn;
        int Xn = box.boxWidth - localWidth;
        Xn = Xn < 0 ? 0 : Xn;
        // Layouts 4-6 and 11 centre the block vertically and 7-9 and 12 put it at the bottom; the
        // rest keep the top position set above. For example, boxHeight 100 units and block height
        // 30 give iconY = box.y + 35 plus the 3-pixel inset in the middle case.
        switch(layout) {
            case 4:
            case 5:
            case 6:
            case 11: {
                textY = iconY = box.y + Yn / 2
                                   + Unit.convertPixelToUnit(3,resolution);
                break;
            }
            case 7:
            case 8:
            case 9:
            case 12:{
                textY = iconY = box.y + Yn
                                   + Unit.convertPixelToUnit(3,resolution);
                break;
            }
            default:
                break;
        }
        // Layouts 2, 5 and 8 centre the block horizontally and 3, 6 and 9 right-align it, moving
        // textX with the icon; 1, 4, 7 and 10 to 12 keep the left position.
        switch(layout) {
            case 1:
            case 4:
            case 7:{
                break;
            }
            case 2:
            case 5:
            case 8:{
                iconX = box.x + Xn / 2
                        + Unit.convertPixelToUnit(3,resolution);
                textX = iconX + localIconWidth + localIconTextGap;
                break;
            }
            case 3:
            case 6:
            case 9:{
                iconX =  box.x + Xn
                           + Unit.convertPixelToUnit(3,resolution);
                textX = iconX + localIconWidth + localIconTextGap;
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    protected void  paintConcreteRender(Graphics graphics,int x ,int y,int width,int height) {
        Color backgroundColor = RenderUtil.getColorPropertyByName(dsField, "Background"); 
        Color foregroundColor =   RenderUtil.getColorPropertyByName(dsField, "Foreground");  
        Color color = RenderUtil.getColorPropertyByName(dsField, "PatternColor"); 
        int pattern = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
        boolean wordwrap = RenderUtil.getBooleanPropertyByName(dsField, "WordWrap"); 
        boolean underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline"); 
        boolean strikeout = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut"); 
        //如果没有背景颜色，默认背景颜色为白色
        if( backgroundColor == null){
            backgroundColor = Color.white;
        }
        //将Unit单位转成像素
        int localIconX = Unit.convertUnitToPixel(iconX,resolution);
        int localIconY = Unit.convertUnitToPixel(iconY,resolution);
        int localTextX = Unit.convertUnitToPixel(textX,resolution);
        int localTextY = Unit.convertUnitToPixel(textY,resolution);
        
        // The x, y, width and height parameters are forwarded as received, unlike the icon and
        // text positions, which are converted above.
        RenderGraphicsToolkit.paintCheckbox(graphics, text, font, x, y, width, height, localIconX, localIconY, localTextX, localTextY, disabled, backgroundColor, foregroundColor, wordwrap, underline, strikeout, checked,color, pattern);
    }


    /**
     * 获取<code>Disabled</code>
     * @return <code>Disabled</code>
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * 设置<code>Disabled</code>
     * @param disabled <code>Disabled</code>
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * 获取图标的高度
     * @return  图标的高度
     */
    public int getIconHeight() {
        return iconHeight;
    }

    /**
     * 设置图标的高度
     * @param iconHeight 图标的高度
     */
    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    /**
     * Gap in pixels between icon and text, converted to units during layout.
     */
    public int getIconTextGap() {
        return iconTextGap;
    }

    /**
     * 设置图标与文本之间的间距
     * @param iconTextGap 图标与文本之间的间距
     */
    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    /**
     * 获取图标的宽度
     * @return 图标的宽度
     */
    public int getIconWidth() {
        return iconWidth;
    }

    /**
     * 设置图标的宽度
     * @param iconWidth  图标的宽度
     */
    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    /**
     * 获取图标的X坐标
     * @return 图标的X坐标
     */
    public int getIconX() {
        return iconX;
    }

    /**
     * 设置图标的X坐标
     * @param iconX 图标的X坐标
     */
    public void setIconX(int iconX) {
        // Overrides the layout result; calculateCoordinate recomputes it on the next layout.
        this.iconX = iconX;
    }

    /**
     * 获取图标的Y坐标
     * @return 图标的Y坐标
     */
    public int getIconY() {
        return iconY;
    }

    /**
     * 设置图标的Y坐标
     * @param iconY 图标的Y坐标
     */
    public void setIconY(int iconY) {
        this.iconY = iconY;
    }

    /**
     * 获取复选框的选中状态
     * @return  true选中状态，否则false
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置复选框的选中状态
     * @param checked 复选框的选中状态
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 获取文本的高度
     * @return 文本的高度
     */
    public int getTextHeight() {
        return textHeight;
    }

    /**
     * 设置文本的高度
     * @param textHeight 文本的高度
     */
    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    /**
     * 获取文本的宽度
     * @return 文本的宽度
     */
    public int getTextWidth() {
        return textWidth;
    }

    /**
     * 设置文本的宽度
     * @param textWidth 文本的宽度
     */
    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    /**
     * 获取文本的X坐标
     * @return  文本的X坐标
     */
    public int getTextX() {
        return textX;
    }

    /**
     * 设置文本的X坐标
     * @param textX 文本的X坐标
     */
    public void setTextX(int textX) {
        this.textX = textX;
    }

    /**
     * 获取文本的Y坐标
     * @return 文本的Y坐标
     */
    public int getTextY() {
        return textY;
    }

    /**
     * 设置文本的Y坐标
     * @param textY 文本的Y坐标
     */
    public void setTextY(int textY) {
        this.textY = textY;
    }
    @Override
    public String getAlt() {
        // Alt text is read from the field's Alt property on each call.
        return RenderUtil.getStringPropertyByName(dsField, "Alt"); 
    }
}
