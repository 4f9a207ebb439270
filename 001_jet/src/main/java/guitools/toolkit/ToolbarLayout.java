/*
 * Lays out a Toolbar's visible children in one row, or one column when the toolbar reports itself
 * vertical. Each child is centred across the bar, and separators are drawn as thin bars spanning
 * it.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * 工具条布局。
 */
public class ToolbarLayout implements LayoutManager {

    public static final int SPACE = Unit.convertUnitToPixel(Unit.GRID);

    /**
     * 不实现。
     * @param name 空。
     * @param comp 空。
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * 不实现。
     * @param comp 空。
     */
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * 最小尺寸。
     * @param parent 容器。
     */
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    /**
     * 首选布局尺寸。
     * @param parent 容器。
     */
    public Dimension preferredLayoutSize(Container parent) {
        int n = parent.getComponentCount();
        // The cast means this layout works only with Toolbar containers.
        boolean v = ((Toolbar) parent).isVertical();
        // Starts with 8 pixels along the main axis; each visible child adds its length plus 1, and
        // the cross size is the largest child plus 8, e.g. two 24x24 buttons in a horizontal bar
        // give 58 by 32.
        Dimension size = new Dimension(v ? 0 : 8, v ? 8 : 0);
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                Component comp = parent.getComponent(i);
                if (comp != null && comp.isVisible()) {
                    Dimension d = comp.getPreferredSize();
                    if (v) {
                        size.width = Math.max(size.width, d.width + 8);
                        size.height += d.height + 1;
                    } else {
                        size.width += d.width + 1;
                        size.height = Math.max(size.height, d.height + 8);
                    }
                }
            }
        }
        return size;
    }

    /**
     * 布局。
     * @param parent 容器。
     */
    public void layoutContainer(Container parent) {
        int n = parent.getComponentCount();
        if (n > 0) {
            int w = 0;
            int h = 0;
            int x = 0;
            int y = 0;
            // 沿工具栏方向的当前位置。
            int pos = 4;
            int z = 0;
            boolean v = ((Toolbar) parent).isVertical();
            Dimension size = parent.getSize();
            for (int i = 0; i < n; i++) {
                Component comp = parent.getComponent(i);
                if (comp != null && comp.isVisible()) {
                    // Invalidating first makes getPreferredSize recompute rather than return a
                    // cached size.
                    comp.invalidate();
                    Rectangle r = new Rectangle(comp.getPreferredSize());
                    boolean s = comp instanceof Separater;
                    z = v ? size.width : size.height;
                    w = v ? r.width : r.height;
                    z -= w;
                    // The free cross space is halved, rounding up, to centre the child: a bar 28
                    // high with a child 21 high leaves 7, placing the child at 4.
                    z = z % 2 == 0 ? (z / 2) : (z / 2 + 1);
                    x = v ? (s ? 3 : z) : pos;
                    y = v ? pos : (s ? 3 : z);
                    // Separators ignore their preferred size: they sit 3 pixels in, are 4 pixels
                    // thick and span the cross size minus 6.
                    w = s ? (v ? size.width - 6 : 4) : r.width;
                    h = s ? (v ? 4 : size.height - 6) : r.height;
                    r.x = x;
                    r.y = y;
                    r.width = w;
                    r.height = h;
                    // 当布局于左/右侧工具栏。
                    if (v && r.x + r.width > size.width) {
                        // A child wider than a vertical bar is placed from the bar's right edge,
                        // and the running position moves back by 4 instead of advancing.
                        r.x = size.width;
                        pos -= 4;
                    } else {
                        // Otherwise the next child starts 1 pixel after this one along the main
                        // axis.
                        pos += (v ? r.height : r.width) + 1;
                    }
                    comp.setBounds(r);
                }
            }
        }
    }

    public String toString() {
        return getClass().getName();
    }
}
