/*
 * Horizontal rule whose thickness is whatever size the layout gives it. The etched look uses gray
 * top and left edges and white bottom and right edges.
 */
package html;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A horizontal rule: an etched (sunken) bar, or a solid gray one when noShade is set.
 */
public class GUIHRuler extends Component {

    boolean noShade;

    public GUIHRuler() {
    }

    @Override
    public void paint(Graphics g) {
        Dimension d = getSize();
        // A zero size draws nothing, so an unsized rule is invisible.
        if (d.width <= 0 || d.height <= 0)
            return;
        if (noShade) {
            g.setColor(Color.gray);
            g.fillRect(0, 0, d.width, d.height);
        } else {
            g.setColor(Color.gray);
            g.drawLine(0, 0, d.width - 1, 0);
            g.drawLine(0, 0, 0, d.height - 1);
            g.setColor(Color.white);
            g.drawLine(1, d.height - 1, d.width - 1, d.height - 1);
            g.drawLine(d.width - 1, 1, d.width - 1, d.height - 1);
        }
    }
}
