/*
 * Base for a field placed at x, y with size w by h. It turns border and shadow settings into RTF
 * shape text in fieldBuf. setBorderInfo records the four sides and whether any of them is drawn.
 * drawingBorder then writes either one box, through the subclass's drawBoxBorder, or up to four
 * separate lines, followed by the shadow. A single RtfShape is created lazily and reset after each
 * use.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.Field;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;

abstract class RtfField extends WriteTool
    implements Field
{

    RtfField(GlobalDoc globalDoc1)
    {
        left = null;
        right = null;
        top = null;
        bottom = null;
        bordered = false;
        globalDoc = globalDoc1;
        // reset() creates the empty fieldBuf and clears the shadow. The border sides set above are
        // left as they are.
        reset();
    }

    protected boolean hasBorder()
    {
        return bordered;
    }

    protected boolean isSameStyle()
    {
        return sameStyle;
    }

    /**
     * Starts a new buffer and turns the shadow off. The border sides, bounds and sameStyle are
     * kept, so one field setup can be rendered again.
     */
    public void reset()
    {
        fieldBuf = new StringBuffer();
        hasShadow = false;
        shadowColor = null;
    }

    public void setBorderInfo(LineInfo left1, LineInfo top1, LineInfo right1, LineInfo bottom1)
    {
        // sameStyle holds only when top, right and bottom each equal left. This lets one box shape
        // replace four lines.
        if(equal(left1, top1) && equal(left1, right1) && equal(left1, bottom1))
            sameStyle = true;
        else
            sameStyle = false;
        left = left1;
        top = top1;
        right = right1;
        bottom = bottom1;
        // bordered becomes true as soon as any side is non-null and not set to no line. A field
        // whose four sides are all null or all no line gets no border shapes.
        bordered = false;
        if(left1 != null && !left1.isNoLine())
            bordered = true;
        if(!bordered && top1 != null && !top1.isNoLine())
            bordered = true;
        if(!bordered && right1 != null && !right1.isNoLine())
            bordered = true;
        if(!bordered && bottom1 != null && !bottom1.isNoLine())
            bordered = true;
    }

    /**
     * Writes nothing unless at least one side is drawn. After drawing, each non-null side's
     * LineInfo is reset. The shadow is written after the border, so it follows the border in
     * fieldBuf.
     */
    protected void drawingBorder()
    {
        if(bordered)
        {
            if(isSameStyle())
                drawBoxBorder(left);
            else
                drawFourBorder();
            if(left != null)
                left.reset();
            if(right != null)
                right.reset();
            if(top != null)
                top.reset();
            if(bottom != null)
                bottom.reset();
        }
        if(hasShadow)
            drawShadow();
    }

    private void drawShadow()
    {
        // The shadow offset is 6000 / 120 = 50, and each shadow line is twice that, 100 thick. For
        // x=0, y=0, w=1000, h=400, the bottom shadow runs from (0,350) to (1000,350) and the right
        // shadow from (950,0) to (950,400).
        int width = 6000 / 120;
        if(shape == null)
            shape = new RtfShape(globalDoc);
        shape.setBounds(x, (y + h) - width, x + w, (y + h) - width);
        shape.setShapeType(0);
        LineInfo linfo = new LineInfo();
        linfo.setLineWidth(width * 2);
        linfo.setColor(shadowColor);
        shape.setBorder(linfo);
        fieldBuf.append(shape.toRtf());
        shape.reset();
        shape.setBounds((x + w) - width, y, (x + w) - width, y + h);
        shape.setShapeType(0);
        shape.setBorder(linfo);
        fieldBuf.append(shape.toRtf());
        shape.reset();
    }

    /**
     * Draws each drawn side as its own line along the field's edge. For x=10, y=20, w=100, h=50,
     * left runs from (10,20) to (10,70), top from (10,20) to (110,20), right from (110,20) to
     * (110,70), and bottom from (10,70) to (110,70).
     */
    protected void drawFourBorder()
    {
        if(shape == null)
            shape = new RtfShape(globalDoc);
        if(left != null && !left.isNoLine())
        {
            shape.setBounds(x, y, x, y + h);
            shape.setShapeType(0);
            shape.setBorder(left);
            fieldBuf.append(shape.toRtf());
            shape.reset();
        }
        if(top != null && !top.isNoLine())
        {
            shape.setBounds(x, y, x + w, y);
            shape.setShapeType(0);
            shape.setBorder(top);
            fieldBuf.append(shape.toRtf());
            shape.reset();
        }
        if(right != null && !right.isNoLine())
        {
            shape.setBounds(x + w, y, x + w, y + h);
            shape.setShapeType(0);
            shape.setBorder(right);
            fieldBuf.append(shape.toRtf());
            shape.reset();
        }
        if(bottom != null && !bottom.isNoLine())
        {
            shape.setBounds(x, y + h, x + w, y + h);
            shape.setShapeType(0);
            shape.setBorder(bottom);
            fieldBuf.append(shape.toRtf());
            shape.reset();
        }
    }

    protected abstract void drawBoxBorder(LineInfo lineinfo);

    /**
     * Stores the position and size, not corner points. The right and bottom edges are worked out
     * later as x + w and y + h.
     */
    public void setBounds(int x, int y, int w, int h)
    {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * The flag and the color are stored separately, so a shadow can be switched on with a null
     * color. drawShadow then passes that null color to its LineInfo.
     */
    public void setHasShadow(boolean hasBox, Color color)
    {
        hasShadow = hasBox;
        shadowColor = color;
    }

    protected GlobalDoc globalDoc;
    private boolean sameStyle;
    private boolean hasShadow;
    protected LineInfo left;
    protected LineInfo right;
    protected LineInfo top;
    protected LineInfo bottom;
    private boolean bordered;
    protected StringBuffer fieldBuf;
    protected int x;
    protected int y;
    protected int w;
    protected int h;
    private Color shadowColor;
    protected RtfShape shape;
}
