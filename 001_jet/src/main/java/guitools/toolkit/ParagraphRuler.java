/*
 * Builds a horizontal paragraph ruler from a tab ruler, first-line, left and right indent markers,
 * a tab-type button and an alignment button, and keeps the markers consistent while they are
 * dragged. Mouse events from the markers move them by the pointer offset, clamped so neither left
 * marker passes the right indent. An IndentListener is told at press, may refuse each step and is
 * told at release. Margin drags arrive from the tab ruler through the RulerMarginListener
 * callbacks, move the indents, and are forwarded to an outer margin listener. The drag fields hold
 * positions taken at press or prepare time, so each drag needs its press or prepare call first.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ParagraphRuler extends TContainer implements MouseListener, MouseMotionListener, RulerMarginListener {
    final TabButton tabButton = new TabButton();
    final AlignButton alignButton = new AlignButton();
    final TabRuler tabRuler = new TabRuler();
    final FirstLineIndent firstLineIndent = new FirstLineIndent();
    final LeftIndent leftIndent = new LeftIndent();
    final RightIndent rightIndent = new RightIndent();
         
    /**
     * Outer listener told of margin drags after this ruler has adjusted the indents; may be null,
     * in which case every step is accepted.
     */
    RulerMarginListener marginListener;
    IndentListener indentListener;
    /**
     * Drag state shared by the mouse and margin callbacks: dragLeftMargin holds the right indent
     * marker's centre, dragRIndent the larger of the two left marker centres, and dragRightMargin
     * the last accepted margin value.
     */
    int dragStartX, dragFLIndent, dragLIndent, dragLeftMargin, dragRIndent, dragRightMargin;
    /**
     * Set at press when the left marker reports union motion; the first-line marker then moves
     * with it.
     */
    boolean drawLine;
    /**
     * Ruler size taken at margin-drag start and used to repaint the tick strip.
     */
    Dimension drawRect;
    
    public ParagraphRuler() {
        setBackground(Color.lightGray);
        // The tab button drives the tab ruler's tab type.
        tabButton.setTabListener(tabRuler);
        add(firstLineIndent);
        add(leftIndent);
        add(rightIndent);
        add(tabButton);
        add(alignButton);
        add(tabRuler);
        // Margin drags in the tab ruler come back through this class, so the indents follow before
        // the outer listener is told.
        tabRuler.setMarginListener(this);
        setLayout(new ParagraphRulerLayout());
    }

    public void paint(Graphics gc) {
        Dimension size = getSize();
        gc.setColor(getBackground());
        gc.fillRect(0,0,size.width,size.height);
        
        // Shrinks to the last pixel row and column so the border rectangle fits inside the
        // component.
        size.width--;
        size.height--;
        gc.setColor(Color.black);
        
        gc.drawRect(0,0,size.width,size.height);
        size.height--;
        
        // tick spacing: 4 per unit for inches, 5 otherwise
        int grid = tabRuler.unit()*(tabRuler.unitType() == 0 ? 4 : 5);
        Rectangle bounds = tabRuler.getBounds();
        // Ticks run from the left margin to the right margin within the tab ruler's span; with a
        // unit of 18 in inch mode the spacing is 72 pixels.
        int i = bounds.x+tabRuler.getTLMargin();
        int endPos = bounds.x+bounds.width-tabRuler.getBRMargin()-1;
        for(;i < endPos; i+=grid)
            gc.drawLine(i,size.height-2,i,size.height-1);
        
        // Children paint over the background, then the side lines are redrawn so markers at the
        // ends do not cover the border.
        super.paint(gc);
        gc.setColor(Color.black);
        size.height++;
        gc.drawLine(0,0,0,size.height);
        gc.drawLine(size.width,0,size.width,size.height);
    }

    //to change tab button's image
    public int getTabStatus() {
        return tabButton.getStatus();
    }

    /**
     * Only types 0 to 3 are accepted; the button image and the tab ruler's current tab are set
     * together so new tabs match the button.
     */
    public void setTabStatus(int status) {
        if(status >= 0 && status < 4) {
            tabButton.setStatus(status);
            tabRuler.currentTab = status;
        }
    }

    public int getTabButtonWidth() {
        return tabButton.getSize().width;
    }

    /**
     * Marker positions are the marker's centre: x 40 and width 9 give 44.
     */
    public int getFLIndentPos() {
        Rectangle bounds = firstLineIndent.getBounds();
        return bounds.x+(bounds.width >> 1);
    }

    /**
     * Places the marker so its centre lies at the given x and repaints the area it covered before
     * the move.
     */
    public void setFLIndentPos(int brPos) {
        Rectangle bounds = firstLineIndent.getBounds();
        firstLineIndent.setBounds(brPos-(bounds.width >> 1),bounds.y,bounds.width,bounds.height);
        repaint(bounds.x,bounds.y,bounds.width,bounds.height);
    }

    public int getLIndentPos() {
        Rectangle bounds = leftIndent.getBounds();
        return bounds.x+(bounds.width >> 1);
    }

    public void setLIndentPos(int brPos) {
        Rectangle bounds = leftIndent.getBounds();
        leftIndent.setBounds(brPos-(bounds.width >> 1),bounds.y,bounds.width,bounds.height);
        repaint(bounds.x,bounds.y,bounds.width,bounds.height);
    }

    public int getRIndentPos() {
        Rectangle bounds = rightIndent.getBounds();
        return bounds.x+(bounds.width >> 1);
    }

    public void setRIndentPos(int brPos) {
        Rectangle bounds = rightIndent.getBounds();
        rightIndent.setBounds(brPos-(bounds.width >> 1),bounds.y,bounds.width,bounds.height);
        repaint(bounds.x,bounds.y,bounds.width,bounds.height);
    }
    
    public void setIndentListener(IndentListener listener) {
        indentListener = listener;
    }
    
    public int getRulerPos() {
        return tabRuler.getLocation().x;
    }

    public int getRulerWidth() {
        return tabRuler.getSize().width;
    }

    /**
     * Moves only the tab ruler's x; its y and size are kept.
     */
    public void setRulerPos(int brPos) {
        Point location = tabRuler.getLocation();
        location.x = brPos;
        tabRuler.setLocation(location);
    }

    public void setRulerWidth(int brWidth) {
        Dimension size = tabRuler.getSize();
        size.width = brWidth;
        tabRuler.setSize(size);
    }

    public int getLeftMargin() {
        return tabRuler.getTLMargin();
    }

    public int getRightMargin() {
        return tabRuler.getBRMargin();
    }

    public void setMarginsWidth(int left, int right) {
        tabRuler.setMargins(left, right);
    }

    /**
     * Each single-margin setter passes the other margin through unchanged.
     */
    public void setLeftMargin(int brMargin) {
        tabRuler.setMargins(brMargin,tabRuler.getBRMargin());
    }

    public void setRightMargin(int brMargin) {
        tabRuler.setMargins(tabRuler.getTLMargin(),brMargin);
    }

    public void setMarginListener(RulerMarginListener listener) {
        marginListener = listener;
    }

    public void setActionListener(RulerActionListener listener) {
        tabRuler.setActionListener(listener);
    }

    public int getAlignStatus() {
        return alignButton.getAlign();
    }

    public void setAlignStatus(int align) {
        alignButton.setAlign(align);
    }

    public void setAlignListener(AlignListener aListener) {
        alignButton.setAlignListener(aListener);
    }

    public int getAlignButtonWidth() {
        return alignButton.getSize().width;
    }

    public TabCursor createTabCursor(int type) {
        return tabRuler.createTabCursor(type);
    }

    public void addTabCursor(TabCursor cursor) {
        tabRuler.add(cursor);
    }

    public void addTabCursor(TabCursor cursor, int position) {
        tabRuler.add(cursor);
        tabRuler.updatePosition(cursor, position);
    }

    public void setTabCursorPosition(TabCursor cursor, int position) {
        tabRuler.updatePosition(cursor, position);
    }
    
    //MouseListener
    public void mouseClicked(MouseEvent event) {
    }

    /**
     * Stores the start x in the pressed marker's coordinates and all three marker centres, then
     * tells the indent listener which drag begins.
     */
    public void mousePressed(MouseEvent event) {
        dragStartX = event.getX();
        dragFLIndent = getFLIndentPos();
        dragLIndent = getLIndentPos();
        dragLeftMargin = getRIndentPos();
        Component component = event.getComponent();
        if(component == firstLineIndent) {
            if(indentListener != null) indentListener.prepareFLIndent(dragFLIndent);
        }
        else if(component == leftIndent) {
            drawLine = leftIndent.isUnionMotion(event.getX(),event.getY());
            if(indentListener != null) indentListener.prepareLIndent(dragLIndent);
        }
        else if(component == rightIndent) {
            if(indentListener != null) indentListener.prepareRIndent(dragLeftMargin);
        }
    }

    /**
     * Applies the final pointer position as one more drag step, then reports the resulting
     * positions. The left-marker report includes the first-line position, which may have moved
     * with it.
     */
    public void mouseReleased(MouseEvent event) {
        mouseDragged(event);
            
        Component component = event.getComponent();
        if(component == firstLineIndent) {
            if(indentListener != null) indentListener.overDragFLIndent(dragFLIndent);
        }
        else if(component == leftIndent) {
            if(indentListener != null) indentListener.overDragLIndent(dragLIndent,dragFLIndent);
        }
        else if(component == rightIndent) {
            if(indentListener != null) indentListener.overDragRIndent(dragLeftMargin);
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    //MouseMotionListener
    public void mouseDragged(MouseEvent event) {
        // The marker moves happen between lockUpdate and unlockUpdate; every branch falls through
        // to the unlock.
        tpb.lockUpdate();
        // The pointer x is relative to the dragged marker, which has already moved by earlier
        // accepted steps. dragWidth is therefore the step since the last accepted move and is
        // added to the stored centre, not to the press position. If the listener refuses a step,
        // the marker stays and the next event still measures from it.
        int newValue, dragWidth = event.getX()-dragStartX;
        Component component = event.getComponent();
        if(component == firstLineIndent) { //firstLineIndent
            // keep the first line indent left of the right indent
            if(dragFLIndent+dragWidth > dragLeftMargin) dragWidth = dragLeftMargin-dragFLIndent;

            // Example: first-line at 100 and right indent at 300; a 250 pixel step is cut to 200,
            // giving 300.
            newValue = dragFLIndent+dragWidth;
            if(indentListener == null || indentListener.dragFLIndent(newValue)) {
                setFLIndentPos(newValue);
                dragFLIndent += dragWidth;
            }
            
        }
        else if(component == leftIndent) {//leftIndent
            int temp;
            // With union motion the clamp uses the rightmost of both left markers, so neither
            // crosses the right indent.
            if(drawLine) temp = dragFLIndent > dragLIndent ? dragFLIndent : dragLIndent;
            else temp = dragLIndent;
            
            // keep the left indent left of the right indent
            if(temp+dragWidth > dragLeftMargin) dragWidth = dragLeftMargin-temp;

            newValue = dragLIndent+dragWidth;
            if(indentListener == null || indentListener.dragLIndent(newValue)) {
                dragLIndent += dragWidth;
                setLIndentPos(newValue);
                // The first-line marker moves by the same step, so the distance between the two
                // left markers is kept.
                if(drawLine) {
                    dragFLIndent += dragWidth;
                    setFLIndentPos(dragFLIndent);
                }
            }
        }
        else if(component == rightIndent) { //rightIndent
            int temp = dragFLIndent > dragLIndent ? dragFLIndent : dragLIndent;

            // keep the right indent right of both left indents
            if(dragLeftMargin+dragWidth < temp) dragWidth = temp-dragLeftMargin;

            newValue = dragLeftMargin+dragWidth;
            if(indentListener == null || indentListener.dragRIndent(newValue)) {
                setRIndentPos(newValue);
                dragLeftMargin += dragWidth;
            }
        }
        tpb.unlockUpdate();
    }

    public void mouseMoved(MouseEvent event) {
    }
    
    /**
     * Vertical margin events are not handled by this ruler and always return false.
     */
    public boolean prepareDragTopMargin(int brMargin) {
        return false;
    }

    public boolean dragTopMargin(int brMargin) {
        return false;
    }

    public boolean overDragTopMargin(int brMargin) {
        return false;
    }

    /**
     * Stores the indent positions and the starting margin; the outer listener decides whether the
     * drag may start, and with none it is allowed.
     */
    public boolean prepareDragLeftMargin(int brMargin) {
        drawRect = getSize();
        dragFLIndent = getFLIndentPos();
        dragLIndent = getLIndentPos();
        dragLeftMargin = getRIndentPos();
        dragRIndent = dragFLIndent > dragLIndent ? dragFLIndent : dragLIndent;
        dragRightMargin = brMargin;
        return marginListener != null ? marginListener.prepareDragLeftMargin(brMargin) : true;
    }

    public boolean dragLeftMargin(int brMargin) {
        tpb.lockUpdate();
        boolean result = true;
        // Steps are measured from the last accepted margin and cut so the rightmost left marker
        // stays at or left of the right indent. Example: margin 50 moving to 70, left maximum 280
        // and right indent 290 give a step of 10 and a new margin of 60.
        int dragWidth = brMargin-dragRightMargin;
        if(dragRIndent+dragWidth > dragLeftMargin) dragWidth = dragLeftMargin-dragRIndent;
        // A zero step, including one clamped to zero, returns false without asking the outer
        // listener.
        if(dragWidth != 0) {
            int newMargin = dragRightMargin+dragWidth;
            if(marginListener != null) result = marginListener.dragLeftMargin(newMargin);
            // On acceptance both left markers shift with the margin; the right indent stays.
            if(result) {
                dragRightMargin += dragWidth;
                dragFLIndent += dragWidth;
                dragLIndent += dragWidth;
                dragRIndent += dragWidth;
                setFLIndentPos(dragFLIndent);
                setLIndentPos(dragLIndent);
                // Repaints the tick strip along the bottom, whose start depends on the left
                // margin.
                repaint(1,drawRect.height-4,drawRect.width-2,drawRect.height-1);            
            }
        }
        else result = false;
        tpb.unlockUpdate();
        return result;
    }

    /**
     * The final position is applied as one last step; the return value comes from the outer
     * listener, not from that step.
     */
    public boolean overDragLeftMargin(int brMargin) {
        dragLeftMargin(brMargin);
        return marginListener != null ? marginListener.overDragLeftMargin(brMargin) : true;
    }

    public boolean prepareDragBottomMargin(int brMargin) {
        return false;
    }

    public boolean dragBottomMargin(int brMargin) {
        return false;
    }

    public boolean overDragBottomMargin(int brMargin) {
        return false;
    }

    /**
     * Stores the same state as for the left margin, with the right margin value as the baseline.
     */
    public boolean prepareDragRightMargin(int brMargin) {
        drawRect = getSize();
        dragFLIndent = getFLIndentPos();
        dragLIndent = getLIndentPos();
        dragLeftMargin = getRIndentPos();
        dragRIndent = dragFLIndent > dragLIndent ? dragFLIndent : dragLIndent;
        dragRightMargin = brMargin;
        return marginListener != null ? marginListener.prepareDragRightMargin(brMargin) : true;
    }

    public boolean dragRightMargin(int brMargin) {
        tpb.lockUpdate();
        boolean result = true;
        // A rise in the margin value moves the right indent left by the same amount, and the step
        // is cut so the right indent does not pass the rightmost left marker. Example: margin 40
        // to 70, right indent 300 and left maximum 280 give a step of 20 and a right indent at
        // 280.
        int dragWidth = brMargin-dragRightMargin;
        if(dragLeftMargin-dragWidth < dragRIndent) dragWidth=dragLeftMargin-dragRIndent;
        if(dragWidth != 0) {
            int newMargin = dragRightMargin+dragWidth;
            if(marginListener != null) result = marginListener.dragRightMargin(newMargin);
            if(result) {
                dragRightMargin += dragWidth;
                dragLeftMargin -= dragWidth;
                setRIndentPos(dragLeftMargin);
                repaint(1,drawRect.height-4,drawRect.width-2,drawRect.height-1);            
            }
        }
        else result = false;
        tpb.unlockUpdate();
        return result;
    }

    public boolean overDragRightMargin(int brMargin) {
        dragRightMargin(brMargin);
        return marginListener != null ? marginListener.overDragRightMargin(brMargin) : true;
    }
    
    /**
     * Removes every child of the tab ruler, where the tab cursors are added, and repaints it.
     */
    public void removeAllTabs() {
        tabRuler.removeAll();
        tabRuler.repaint();
    }
    
}
