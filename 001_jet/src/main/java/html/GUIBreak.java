/*
 * Zero-width content whose preferred height is the line height of its font, so a line holding only
 * a break still takes space; the color is read from the given color string.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * A line break: no width, the height of a line of its font, so an empty line keeps its height.
 */
public class GUIBreak extends GUIContent {

    public GUIBreak(Hyperlinkable h, Font font, String fgColor) {
        super(h);
        setFont(font);
        setForeground(HTMLColor.getColor(fgColor));
    }

    @Override
    public Dimension getPreferredSize() {
        // Metrics come from the toolkit, so the size is known before the component is shown.
        FontMetrics fm = getToolkit().getFontMetrics(getFont());
        return new Dimension(0, fm.getAscent() + fm.getDescent());
    }
}
