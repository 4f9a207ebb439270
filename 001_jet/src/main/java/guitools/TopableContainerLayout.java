/*
 * Lays out a TopableContainer's window. The content fills the interior above the always-on-top
 * checkbox, and the checkbox sits along the bottom edge, 10 px in from the left, at its own preset
 * size. Names passed when adding components are ignored, and no preferred or minimum size is
 * reported.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class TopableContainerLayout implements LayoutManager {
    TopableContainer container;

    public TopableContainerLayout(TopableContainer container) {
        super();

        this.container= container;
    }

    public void addLayoutComponent(String name, Component comp){ }
    public void removeLayoutComponent(Component comp){ }
    public Dimension preferredLayoutSize(Container parent) { return null; }
    public Dimension minimumLayoutSize(Container parent) { return null; }

    public void layoutContainer(Container parent){
        Dimension parentSize= parent.getSize();
        Insets ins= parent.getInsets();
        int gap=  0;

        Dimension ckSize= container.alwaysOnTopCheckbox.getSize();

        int ckHeight= ckSize.height;

        int ckx= ins.left + 10;
        // For example, a 300 px high window with top inset 30, bottom inset 5 and a 16 px checkbox
        // puts the checkbox at y 279, which gives the content 249 px.
        int cky= parentSize.height - ins.bottom - gap - ckHeight;
        int coh= cky - ins.top;

        ((Component)container.content).setBounds(ins.left, ins.top,
                                  parentSize.width - ins.left - ins.right,
                                  coh);

        container.alwaysOnTopCheckbox.setBounds(ckx, cky, ckSize.width, ckHeight);
    }
}
