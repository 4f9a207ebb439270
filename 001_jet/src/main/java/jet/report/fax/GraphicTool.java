package jet.report.fax;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

/** This class can print a text in a specified area. */
public class GraphicTool {

    private Graphics graphics;
    private Font font;
    private FontRenderContext fontRenderContext;
    private double maxX, lineHeight;
    private int startX, currentX, currentY;

    /** Prints the specified String in the specified area. */
    public void renderString(Graphics graphics, String value, int startX, int startY, double width) {
        // Nothing is drawn for a null value, a null graphics or a width that is not positive.
        if (null == value || null == graphics || width <= 0) return;
        this.graphics = graphics;
        // initialize graphic tools
        font = graphics.getFont();
        fontRenderContext = new FontRenderContext(font.getTransform(), false, false);

        this.maxX = width;
        this.startX = startX;
        currentX = startX;
        currentY = startY;
        // One line height is taken from the bounds of the whole value, so every line break moves
        // down by that same amount.
        lineHeight = font.getStringBounds(value, fontRenderContext).getHeight();

        // compose string preseving '\n' char.
        JStringTokenizer st = new JStringTokenizer(value);
        while (st.hasNext()) {
            String val = st.nextToken();
            // work with strings terminated by '\n', chop them and change line.
            if (val.endsWith("\n")) {
                // The trailing newline is dropped before drawing and then forces a line break, so
                // tokens from JStringTokenizer never draw a newline character.
                drawToken(val.substring(0, val.length()-1));
                newLine();
            }
            else {
                drawToken(val);
            }
        }
    }

    // recursive method to draw a token preserving area margin.
    private void drawToken(String value) {
        double wid = tokenWidth(value);
        // case : token < line.
        if (wid <= maxX) {
            // case: token overrides line margin.
            if (currentX + wid > startX + maxX)
                newLine();
            graphics.drawString(value, currentX, currentY);
            currentX += wid;
        }
        // case : token > line, chop it.
        else {
            // chop it.
            int newLong = Math.max(1, (int)(value.length() * maxX/(wid)));
            // draw first substring
            newLine();
            graphics.drawString(value.substring(0, newLong), currentX, currentY);
            // draw second substring
            newLine();
            // The remainder is drawn recursively, so a very long token produces one recursive call
            // per chopped piece.
            drawToken(value.substring(newLong, value.length()));
        }
    }

    // computes token related width
    private double tokenWidth(String value) {
        // graphic implementation
        return font.getStringBounds(value, fontRenderContext).getWidth();
    }

    // new line factory
    private void newLine() {
        // graphic implementation
        currentX = startX;
        // The double lineHeight is added to an int, so the fractional part is lost on every line
        // break.
        currentY += lineHeight;
    }

}
