/*
 * Paints a button field: paintConcreteRender reads the field's colours, pattern and text-style
 * flags and passes them, with the inherited text, font and layout and the disabled flag, to
 * RenderGraphicsToolkit.paintButton, using white when no Background is set.
 */
package jet.datastream.render;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSField;

public class RenderButton extends Render {

    /**
     * Passed unchanged to paintButton; false unless setDisabled is called.
     */
    private boolean disabled = false;

    public RenderButton(DSField dsField) {
        super();
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }

    @Override
    protected void  paintConcreteRender(Graphics graphics, int x, int y, int width, int height) {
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
        RenderGraphicsToolkit.paintButton(graphics, text, font, x, y, width, height, disabled, backgroundColor, foregroundColor, wordwrap, underline, strikeout, color, pattern, layout);
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    @Override
    public String getAlt() {
        // Alt text is read from the field's Alt property on each call rather than stored.
        return RenderUtil.getStringPropertyByName(dsField, "Alt"); 
    }
}
