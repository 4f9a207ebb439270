/*
 * Renders a multi-row list field built either from a data field or from a multi-value container.
 * calculateAutoSize makes the field as wide as the widest option and as tall as all options
 * stacked, so setTexts must be called first. When painting, a container-backed list first takes
 * its foreground and background from the container and draws the container's border. It then
 * passes every text, together with selectedText and index, to the toolkit's list painter. The
 * option values and selectedValues are only stored and are not used when painting.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;

public class RenderList extends Render
{
    /**
     * Option labels. Each element is cast to String when measured, and a null Vector makes
     * calculateAutoSize fail.
     */
    private Vector texts;//(String)
    private Vector values;//(Object)
    private Vector selectedText;//(String)
    private Vector selectedValues;//(Object)
    private boolean disabled;

    /**<code>Color</code>used to draw the Field's background.
    */
    private Color background = Color.white;

    /**<code>Color</code>used to draw the Field's Foreground.
    */
    private Color foreground = Color.black;
    /**
     * Stays -1 until setIndex is called, and is passed unchanged to paintList.
     */
    private int index = -1;
    private DSMultiValueContainer container;
    public RenderList(DSField field) {
        dsField = field;
        this.resolution = field.getResolution();
    }
    public RenderList(DSMultiValueContainer ctr) {
        container=ctr;
        this.resolution = ctr.getResolution();
 }

    protected void calculateAutoSize() {
        int fieldWidth = 0;
        int fieldHeight = 0;
        // Width keeps the widest padded text while heights add up, one row per option. Texts
        // converting to 6 and 26 units wide and 6 high give width 30 and height 20. An empty
        // Vector gives 0 by 0.
        for (int i = 0; i < texts.size(); i++) {
            int propertyWidth = Unit.convertPixelToUnit(
                    (int) RenderGraphicsToolkit.getBounds( (String) texts.get(i),
                    font).
                    getWidth(), resolution) + 4;
            int propertyHeight = Unit.convertPixelToUnit(
                    (int) RenderGraphicsToolkit.getBounds( (String) texts.get(i),
                    font).
                    getHeight(), resolution) + 4;
            if (fieldWidth < propertyWidth) {
                fieldWidth = propertyWidth;
            }
            fieldHeight += propertyHeight;
        }
        width = fieldWidth;
        height = fieldHeight;
    }

    protected void paintConcreteRender(Graphics g, int ox, int oy, int width,
                                       int height) {
        // For container-backed lists these replace the white and black defaults on every paint.
        if(container!=null)
        {
            foreground=RenderUtil.getColorPropertyByName(container,"Foreground");
            background=RenderUtil.getColorPropertyByName(container,"Background");
        }
        // The border is drawn first so the list painted next lies on top.
        paintFrame(g);
        RenderGraphicsToolkit.paintList(g, texts, index, font, ox, oy, width, height,
                   disabled, foreground, background, selectedText);
    }
    private void paintFrame(Graphics g)
     {
             if(container==null)
             {
                     return;
             }

             Object oValue = null;
             int nResolution=container.getResolution();
             // The frame covers the whole container from the origin, in pixels at the container's
             // resolution.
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
             // The current colour is saved and restored around drawBorder so later drawing keeps
             // it.
             Color color=g.getColor();
             boolean hasBackColor=back!=null;
             RenderGraphicsToolkit.drawBorder(g,rect,hasBackColor?back:null,borderColor,Unit.convertUnitToPixel(borderWidth,nResolution),topLine,bottomLine,leftLine,rightLine,shadow,shadowColor,shadowWidth);
             g.setColor(color);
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

    public Vector getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(Vector selectedValues) {
        this.selectedValues = selectedValues;
    }

    public Vector getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(Vector selectedText) {
        this.selectedText = selectedText;
    }
    public void setIndex(int index) {
        this.index = index;
    }
}
