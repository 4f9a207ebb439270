/*
 * Wheel listener bound to one scroll bar. Each event decides whether this bar should move,
 * computes a signed amount from the event and the bar's increments, and clamps the new value to
 * the bar's range.
 */
package jet.swingviewer;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

/**
 * Scrolls a scroll bar by the turns of the mouse wheel: a unit increment per wheel unit, the
 * way a scroll pane does. A horizontal bar scrolls only with Shift held, a vertical one without.
 */
public class MouseWheelHandler implements MouseWheelListener {

    private JScrollBar bar;

    public MouseWheelHandler(JScrollBar bar) {
        this.bar = bar;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        boolean horizontal = bar.getOrientation() == JScrollBar.HORIZONTAL;
        if (horizontal != e.isShiftDown() || !bar.isVisible())
            return;
        int direction = e.getWheelRotation() < 0 ? -1 : 1;
        int amount;
        // getUnitsToScroll already carries the sign and the per-notch amount; for example, -3
        // units times a unit increment of 16 moves the bar up 48. Block scrolling moves one block
        // per event.
        if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL)
            amount = e.getUnitsToScroll() * bar.getUnitIncrement(direction);
        else
            amount = direction * bar.getBlockIncrement(direction);
        // Clamps to the range from the minimum to the maximum minus the visible amount, the
        // largest value that still shows a full view.
        int value = Math.max(bar.getMinimum(), Math.min(bar.getMaximum() - bar.getVisibleAmount(), bar.getValue() + amount));
        bar.setValue(value);
    }
}
