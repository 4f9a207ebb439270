/*
 * Renders a single-line drop-down field, built either from a data field or from a multi-value
 * container. calculateAutoSize sizes the field to its widest and tallest option text, so setTexts
 * must be called before it. When painting, a container-backed render first reads its colours from
 * the container and draws the container's border, then the box showing selectedTexts is painted on
 * top. The option values and selectedValues are only stored and are not used when painting.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;

public class RenderDropDownList extends Render
{
    /**
     * Option labels. Each element is cast to String when measured, and a null Vector makes
     * calculateAutoSize fail.
     */
    private Vector texts;//(String)
    private Vector values;//(Object)
    private boolean disabled;
    private String selectedValues;
    private String selectedTexts;
    /**
     * Fill colour passed to the drop-down painter. For a container-backed render it is overwritten
     * from the container's Background property on every paint.
     */
    private Color bg = Color.white;
    private Color foreground=Color.black;
    private DSMultiValueContainer container;

    public RenderDropDownList(DSField field)
    {
        dsField = field;
        resolution = field.getResolution();
    }

    public RenderDropDownList(DSMultiValueContainer mvc)
    {
        container=mvc;
        resolution=mvc.getResolution();
    }

    protected void calculateAutoSize()
    {
        int fieldWidth = 0;
        int fieldHeight = 0;
        // Each text is measured in pixels with the current font, converted to units and padded by
        // 4 units, and the largest of each side is kept. For example, texts converting to 6 and 26
        // units wide and 6 high give width 30 and height 10, one row tall. An empty Vector gives 0
        // by 0.
        for (int i = 0; i < texts.size(); i++) {
            int propertyWidth = Unit.convertPixelToUnit(
                    (int) RenderGraphicsToolkit.getBounds((String) texts.get(i),
                                                         font).
                    getWidth(), resolution) + 4;
            int propertyHeight = Unit.convertPixelToUnit(
                    (int) RenderGraphicsToolkit.getBounds((String) texts.get(i),
                                                        font).
                    getHeight(), resolution) + 4;
            if (fieldWidth < propertyWidth) {
                fieldWidth = propertyWidth;
            }
            if (fieldHeight < propertyHeight) {
                fieldHeight = propertyHeight;
            }
        }

        width = fieldWidth;
        height = fieldHeight;
    }

    protected void paintConcreteRender(Graphics g, int ox, int oy, int width, int height)
    {
        if(container!=null)
        {
            // These are re-read on each paint, so colour changes on the container show at the next
            // repaint.
            bg=RenderUtil.getColorPropertyByName(container,"Background");
            foreground=RenderUtil.getColorPropertyByName(container,"Foreground");
        }
        // The border goes first so that the drop-down box painted next lies over its fill.
        paintFrame(g);
        RenderGraphicsToolkit.paintDropdown (g, selectedTexts, font, ox, oy, width, height,disabled, bg, foreground);
    }
    private void paintFrame(Graphics g)
     {
         if(container==null) {return;}
         Object oValue = null;
         int nResolution=container.getResolution();
         // The frame spans the whole container from the origin, converted from units to pixels at
         // the container's resolution.
         Rectangle rect=new Rectangle(0,0,Unit.convertUnitToPixel(container.getWidth(),nResolution),Unit.convertUnitToPixel(container.getHeight(),nResolution));
         Color back=RenderUtil.getColorPropertyByName(container,"Background");
         Color borderColor=RenderUtil.getColorPropertyByName(container,"BorderColor");
         Color shadowColor=RenderUtil.getColorPropertyByName(container,"ShadowColor");
         int leftLine=RenderUtil.getIntPropertyByName(container,"LeftLine");
         int rightLine=RenderUtil.getIntPropertyByName(container,"RightLine");
         int topLine=RenderUtil.getIntPropertyByName(container,"TopLine");
         int bottomLine=RenderUtil.getIntPropertyByName(container,"BottomLine");
         int borderWidth=RenderUtil.getIntPropertyByName(container,"BorderWidth");
         int shadowWidth=Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH,nResolution);
         boolean shadow=RenderUtil.getBooleanPropertyByName(container,"Shadow");
         // The current colour is saved and restored around drawBorder so that later drawing keeps
         // it.
         Color color=g.getColor();
         boolean hasBackColor=back!=null;
         RenderGraphicsToolkit.drawBorder(g,rect,hasBackColor?back:null,borderColor,Unit.convertUnitToPixel(borderWidth,nResolution),topLine,bottomLine,leftLine,rightLine,shadow,shadowColor,shadowWidth);
         g.setColor(color);
    }

    public Color getBg() {
        return bg;
    }

    public void setBg(Color bg) {
        this.bg = bg;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Vector getTexts() {
        return texts;
    }

    public void setTexts(Vector texts) {
        this.texts = texts;
    }

    public Vector getValues() {
        return values;
    }

    public void setValues(Vector values) {
        this.values = values;
    }

    public String getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(String selectedValues) {
        this.selectedValues = selectedValues;
    }

    public String getSelectedTexts() {
        return selectedTexts;
    }

    public void setSelectedTexts(String selectedTexts) {
        this.selectedTexts = selectedTexts;
    }
}
