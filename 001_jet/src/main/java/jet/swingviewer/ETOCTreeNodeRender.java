/*
 * Tree cell renderer for the table of contents. The owner sets the package-private style fields,
 * and buildTOCNodeStyle turns them into one attribute-based Font and the selected and unselected
 * colors. getTreeCellRendererComponent then labels each node with its TOCNode display value and
 * applies that font. getNodeHeight derives the row height from the same font. Until
 * buildTOCNodeStyle has run, nodeFont is null and the renderer's default font and colors are used.
 */
package jet.swingviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import jet.datastream.TOCNode;

/**
 * Draws the nodes of the report's table of contents in the style of its TOC: font face, size,
 * bold, italic, underline, strike out, and colors; a selected node is drawn with the highlight
 * color. Set the style fields, then call buildTOCNodeStyle.
 */
public class ETOCTreeNodeRender extends DefaultTreeCellRenderer {

    boolean strikeOut;
    boolean underline;
    boolean italic;
    boolean bold;
    Color foreground = Color.black;
    Color background = Color.white;
    /**
     * Background of the selected node. It starts white, like the normal background, so a selection
     * shows no color until it is set.
     */
    Color highlightColor = Color.white;
    String fontFace = "Dialog";
    int fontSize = 12;

    private Font nodeFont;

    /** Makes the font and colors of the nodes from the style fields. */
    public void buildTOCNodeStyle() {
        Map attributes = new HashMap();
        attributes.put(TextAttribute.FAMILY, fontFace);
        // TextAttribute.SIZE takes a Number, so the int point size is boxed as a Float.
        attributes.put(TextAttribute.SIZE, Float.valueOf(fontSize));
        attributes.put(TextAttribute.WEIGHT, bold ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        attributes.put(TextAttribute.POSTURE, italic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        // Underline and strike through are added only when set, since an absent attribute means
        // they are off.
        if (underline)
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (strikeOut)
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        nodeFont = new Font(attributes);
        setFont(nodeFont);
        setTextNonSelectionColor(foreground);
        // The text color is the same whether a node is selected or not, so only the background
        // marks the selection.
        setTextSelectionColor(foreground);
        setBackgroundNonSelectionColor(background);
        setBackgroundSelectionColor(highlightColor);
    }

    /** The height of a row: the font's height, at least that of the node icons. */
    public int getNodeHeight() {
        Font f = nodeFont != null ? nodeFont : getFont();
        // With neither a style font nor an inherited font, the point size itself is taken as the
        // height.
        int h = f == null ? fontSize : getFontMetrics(f).getHeight();
        if (getLeafIcon() != null)
            h = Math.max(h, getLeafIcon().getIconHeight());
        // Two pixels of padding are added. For example, a 15 pixel font with a 16 pixel leaf icon
        // gives 16 + 2 = 18.
        return h + 2;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // The superclass sets the icon, the colors and its default text; the text and font are
        // then replaced below.
        Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // a node shows its display value
        Object node = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        // A node whose user object is not a TOCNode keeps the text the superclass gave it.
        if (node instanceof TOCNode)
            setText(((TOCNode) node).getNodeDisplayValue());
        // Applied on every call so that every row is drawn in the style font.
        if (nodeFont != null)
            c.setFont(nodeFont);
        return c;
    }
}
