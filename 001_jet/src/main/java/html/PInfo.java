/*
 * Lays out the inline contents of one paragraph block into rows on its container. addContent puts
 * each component on the open row, starting a new row when every row has been flushed, and updates
 * that row's baseline, ascent, descent and pending height. breakContent then places each component
 * of the open row, grows the container, records each text piece's body-relative position in the
 * shared textInfos vector, and marks the row flushed. breakBlock flushes the open row and then
 * passes the break up to the parent, and remains gives the free width left on the open row.
 */
package html;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Stack;
import java.util.Vector;

public class PInfo extends BlockInfo { 
    // box data
    int pendingHeight;   // the amount of space that the box takes up but hasn't yet applied
    int lineWidth;  // the number of pixels taken up
    /**
     * When this equals rows.size(), no row is open, so the next addContent starts a new one.
     */
    int flushedRows; // the number of rows that have been flushed to the screen

    // the following members apply to the current line before it is flushed
    int baseY, lastAscent, lineDescent;
    /**
     * Container height when the open row started, which is the y of that row's top.
     */
    int lineTop;
    /**
     * Left indent for later rows, set to 40 after a row that starts with a list number or bullet.
     */
    int xOffset;

    // positions of the flushed text components
    Vector textInfos;

    /**
     * The caller's vector: each GUIText flushed by breakContent appends a TextInfo to it.
     */
    public PInfo(Vector textInfos) {
        this.textInfos = textInfos;
    }

    @Override
    public boolean breakBlock() {
        // Flush the open row first, so the parent breaks below it; at the root the result is
        // false.
        breakContent();
        if( parent != null )
            return parent.breakBlock();
        return false;
    }

    public void breakContent() {
        // Does nothing unless the top row is still open.
        if( flushedRows < rows.size() ) {
            Stack row = (Stack)rows.peek();
            int x = xOffset;

            // determine how far to the right the line should go
            if( lineWidth < width ) {
                // Slack example: width 200, lineWidth 150, xOffset 0 gives x = 50 for the first
                // alignment code and x = 25 for the second.
                if( style.isAlign(-65534) )
                    x += width - lineWidth + xOffset;
                else if( style.isAlign(-65535) )
                    x += ((width - lineWidth) / 2) + xOffset;
            }

            // flush the line to the screen
            Dimension dim, size = container.getSize();
            int y;
            for( int i = 0; i < row.size(); i++ ) {
                GUIContent c = (GUIContent)row.elementAt(i);

                // find the y for the component
                dim = c.size();
                // Images are placed by their own align: top of the line, centred on the line, or
                // with their bottom on the descent line.
                if( c instanceof GUIImage ) {
                    int lineHeight = lastAscent + lineDescent;
                    if( ((GUIImage)c).align == null || ((GUIImage)c).align.isAlign(65535) ) {
                        // A top-aligned image taller than the line sits at lineTop when the room
                        // left under pendingHeight is less than its height.
                        if( dim.height > lineHeight && (pendingHeight - (baseY - lastAscent - lineTop) < dim.height) ) {
                            y = lineTop;
                        } else {
                            y = baseY - lastAscent;
                        }
                    }
                    else if( ((GUIImage)c).align.isAlign(131071) || ((GUIImage)c).align.isAlign(-65535) ) {
                        if( dim.height == lineHeight )
                            y = baseY - lastAscent;
                        else if( dim.height < lineHeight )
                            y = baseY - (lineHeight >> 1) - (dim.height >> 1);
                        else
                            y = baseY - (dim.height >> 1);
                    }
                    else {
                        y = baseY + lineDescent - dim.height;
                    }
                } else {
                    // Text top is the baseline minus the font ascent, so all text on a row shares
                    // one baseline.
                    int ascent = c.getToolkit().getFontMetrics(c.getFont()).getAscent();
                    y = baseY - ascent;
                }

                c.setLocation(x, y);
                container.add(c);
                x += dim.width;
                if( c instanceof GUIText ) {
                    Container parent = c.getParent();
                    Point point = c.getLocation();
                    // Adds each ancestor's offset until a GUIBody is reached, giving coordinates
                    // relative to the body.
                    while( !(parent instanceof GUIBody) ) {
                        Point parentLocation = parent.getLocation();
                        point.translate(parentLocation.x, parentLocation.y);
                        parent = parent.getParent();
                    }
                    textInfos.addElement(new TextInfo(point.x, point.y, (GUIText)c));
                }
            }

            // The container widens to the widest row and grows by this row's height.
            if( x > size.width )
                size.width = x;
            size.height += pendingHeight;
            container.setSize(size);

            pendingHeight = 0;
            lineWidth = 0;
            // Marks the row done so the next addContent opens a new row.
            flushedRows++;

            // This runs on every flush of a row starting with a list label, taking another 40 from
            // width each time.
            GUIContent content = (GUIContent)((Stack)rows.peek()).elementAt(0);
            if( content instanceof GUINumLbl || content instanceof GUIListLabel ) {
                // take the list number/bullet point into consideration
                width -= 40;
                xOffset = 40;
            }
        }
    }

    public void addContent(GUIContent content) {
        Stack row;
        Dimension dim;
        int ascent, diff;

        // A new row starts at the container's bottom with zero ascent and descent.
        if( flushedRows == rows.size() ) {
            row = new Stack();
            rows.push(row);
            lineTop = container.getSize().height;
            baseY = lineTop;
            lastAscent = 0;
            lineDescent = 0;
        } else {
            row = (Stack)rows.peek();
        }

        dim = content.getPreferredSize();
        content.setSize(dim);
        row.push(content);

        if( content instanceof GUIImage ) {
            // An image changes the line's metrics only when it is taller than the current ascent
            // plus descent.
            if( dim.height > lastAscent + lineDescent ) {
                if( ((GUIImage)content).align != null && !((GUIImage)content).align.isAlign(65535) ) {
                    if( ((GUIImage)content).align.isAlign(131071) || ((GUIImage)content).align.isAlign(-65535) ) {
                        // A centred image puts half its height above the baseline, so the baseline
                        // moves down when that half does not fit.
                        diff = (dim.height >> 1) - (baseY + lineDescent - lineTop);
                        if( diff > 0 )
                            baseY += diff;

                        diff = (dim.height - (dim.height >> 1)) - (pendingHeight - (baseY + lineDescent - lineTop));
                        if( diff > 0 && pendingHeight < dim.height )
                            pendingHeight += diff;

                    } else {
                        diff = dim.height - (baseY + lastAscent - lineTop);
                        if( diff > 0 ) {
                            baseY += diff;
                            if( pendingHeight < dim.height )
                                pendingHeight += diff;
                        }
                    }
                } else {
                    diff = baseY + lineDescent - lineTop;
                    if( diff < dim.height && pendingHeight < dim.height )
                        pendingHeight += dim.height - (diff - (lastAscent + lineDescent));
                }
            }
        } else {
            ascent = content.getToolkit().getFontMetrics(content.getFont()).getAscent();

            // compute new line height and ascent
            if( dim.height > pendingHeight )
                pendingHeight = dim.height;
		        // Example: lastAscent 10 and a font ascent of 14 move baseY down by 4.
		        diff = ascent - lastAscent;
            if( diff > 0 ) {
                baseY += diff;
                lastAscent = ascent;
            }
            // Descent grows to the part of the component below its ascent.
            diff = dim.height - ascent - lineDescent;
            if( diff > 0 )
                lineDescent += diff;

            // move the baseline if the line goes beyond its height
            if( baseY + lineDescent - lineTop - pendingHeight > 0 ) {
                // When ascent plus descent fit in pendingHeight, the baseline is pulled up to fit;
                // otherwise the row grows to ascent plus descent.
                if( lastAscent + lineDescent <= pendingHeight )
                    baseY = lineTop + pendingHeight - lineDescent;
                else {
                    baseY = lineTop + lastAscent;
                    pendingHeight = lastAscent + lineDescent;
                }
            }
        }

        // The total feeds remains() and the alignment slack in breakContent.
        lineWidth += dim.width;
    }

    public int remains() {
        // Negative once the row is wider than the block.
        return width - lineWidth;
     }

     boolean hasNoLines() {
        // True when there are no rows, every row is flushed, or the open row is empty.
        return rows.isEmpty() || flushedRows == rows.size() || ((Stack)rows.peek()).isEmpty();
     }
}
