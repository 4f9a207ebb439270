/*
 * Builds the page as a tree of BlockInfo records that mirrors a tree of containers. addBlock links
 * a child and adds its container. updateInfo gives the child its width and alignment and places it
 * below the parent's content. breakBlock grows each container up to the root once content ends.
 * Containers only grow through fit, so a parent's size covers its children's bounds. Subclasses
 * change the geometry through inset and contentBottom.
 */
package html;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

/**
 * Layout state of one block of a page while it is composed: its container, the width its
 * content may take, its alignment and its place in the tree of blocks. Child blocks are stacked
 * downwards in the container, which grows to hold them.
 */
public class BlockInfo {
    /** The enclosing block, null for the body. */
    BlockInfo parent;
    /** The node that opened the block, or null. */
    HTMLNode node;
    /** The container the block's content is placed in. */
    GUIContainer container;
    /** Alignment of the block's lines, inherited from the parent when not given. */
    HTMLAlign style;
    /** Width available to the content. */
    int width;
    /** Height the block may take; 0 lets it grow freely. */
    int height;
    /** Position of the block among its parent's children; -1 for blocks the rows block places. */
    int index;
    /** Rows of the block's content (lines of a paragraph, cells of a table row). */
    Stack rows = new Stack();

    public BlockInfo() {
        this(new GUIBlock(), null, null);
    }

    public BlockInfo(String align, HTMLNode node) {
        this(new GUIBlock(), align, node);
    }

    public BlockInfo(GUIContainer container, String align, HTMLNode node) {
        this.container = container;
        this.node = node;
        // Alignment names are lower-cased first, so CENTER and center give the same style.
        if (align != null)
            style = HTMLAlign.create(align.toLowerCase());
    }

    /**
     * Prepares a new child block: it takes this block's width and, unless it has its own, its
     * alignment, and is placed below the content, after the given gap.
     */
    public void updateInfo(BlockInfo block, int gap) {
        // The child always takes this width, so any width set on it earlier is replaced.
        block.width = width;
        if (block.style == null)
            block.style = style == null ? new HTMLAlign() : new HTMLAlign(style);
        // contentBottom is read at this call. Example: content 40 high and gap 5 place the child
        // at y 45.
        block.container.setLocation(0, contentBottom() + gap);
    }

    /**
     * Makes the block a child of this one.
     * @return the block, which becomes the current block
     */
    public BlockInfo addBlock(BlockInfo block) {
        block.parent = this;
        // The index is the child's position in the container, taken before add; a block marked -1
        // keeps that mark.
        if (block.index != -1)
            block.index = container.getComponentCount();
        container.add(block.container);
        return block;
    }

    /**
     * Ends the block's pending content: the container grows to hold its children and the
     * enclosing blocks grow in turn.
     * @return true when the size of the page may have changed
     */
    public boolean breakBlock() {
        fit();
        // Recursion up to the body: every ancestor runs fit and the topmost answer is returned, so
        // a CellInfo on the way stops the climb with false.
        return parent == null ? true : parent.breakBlock();
    }

    /**
     * True when content of the given height does not fit in a block of limited height.
     */
    public boolean isFull(int height) {
        // Example: height 100, container 80 high, content of 30 gives 110 > 100, so full; a height
        // of 0 is never full.
        return this.height > 0 && container.getSize().height + height > this.height;
    }

    /**
     * Where the next child block goes.
     */
    int contentBottom() {
        return container.getSize().height;
    }

    /**
     * Space kept free around the content.
     */
    int inset() {
        return 0;
    }

    /**
     * Grows the container to hold all its children; it never shrinks.
     */
    void fit() {
        Dimension size = container.getSize();
        int inset = inset();
        int count = container.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component c = container.getComponent(i);
            Rectangle r = c.getBounds();
            // Example with inset 0: a child at x 10 and width 50 needs 60, so a container 40 wide
            // becomes 60 and one 80 wide stays 80.
            if (r.x + r.width + inset > size.width)
                size.width = r.x + r.width + inset;
            if (r.y + r.height + inset > size.height)
                size.height = r.y + r.height + inset;
        }
        container.setSize(size);
    }
}
