/*
 * An AWT paint board on which editable components are selected, moved, resized, inserted and
 * pasted with mouse and keyboard, snapping to grid containers, splitterbars and guidelines. Press
 * handlers choose an editorState, store the start point in lastx/lasty and the event-to-board
 * offset in offsetx/offsety. Each drag step computes dx/dy, clamps them (checkIncrement,
 * checkBound) and redraws XOR outlines, swapping editedBounds and oldBounds. On release a *Do
 * method erases the outline, applies the result or calls an overridable hook, and returns to
 * NOEDITOR through normalState. Selections are Editable handle components in selections, with
 * activeObj at index 0 and spare handles pooled in unselections; ruler and margin callbacks reuse
 * the same fields to drag dotted XOR lines and create or move guidelines.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Stack;
import java.util.Vector;

/**
 * An editable paintboard.
 */
public class EditablePaintBoard extends TPaintBoard
    implements MouseListener, MouseMotionListener, ActivatedListener,
    RulerActionListener, RulerMarginListener, DrawDragSelectionListener
{
    /**
     * Editor states kept in editorState. MOVEMENT through BOTTOMRIGHT (1..9) are the geometry-edit
     * states, and several methods test them as a range with editorState >= MOVEMENT && editorState
     * <= BOTTOMRIGHT, so the resize states must stay contiguous between those two values.
     */
    static public final int NOEDITOR = 0;
    static public final int MOVEMENT = 1;
    static public final int TOPLEFT = 2;
    static public final int TOP = 3;
    static public final int TOPRIGHT = 4;
    static public final int LEFT = 5;
    static public final int RIGHT = 6;
    static public final int BOTTOMLEFT = 7;
    static public final int BOTTOM = 8;
    static public final int BOTTOMRIGHT = 9;
    /** Insert action of figure */
    static public final int INSFIGURE = 10;
    /**
     * startInsert turns any requested state other than PASTE into INSERT, so these two are the
     * only states an insertion runs in until a figure insert switches to INSFIGURE on mouse press.
     */
    static public final int INSERT = 11;
    static public final int PASTE = 12;
    static public final int MULTISEL = 13;
    /**
     * SPLITTERBAR and RULERCURSOR each have their own XOR figure in paintXorFigure (a filled bar,
     * a dotted line); MARGIN uses the dotted line too but has no case there.
     */
    static public final int SPLITTERBAR = 14;
    static public final int RULERCURSOR = 15;
    static public final int MARGIN = 16;

    /**
     * Bit flags combined in editorField to say which parts of each edited rectangle a drag step
     * changes: LOCX/LOCY shift the origin by dx/dy, WIDTH/HEIGHT grow with dx/dy,
     * NEGWIDTH/NEGHEIGHT shrink as the origin moves so the opposite edge stays put.
     */
    static public final int NOFIELD = 0;
    static public final int LOCX = 1;
    static public final int LOCY = 2;
    static public final int WIDTH = 4;
    static public final int HEIGHT = 8;
    static public final int NEGWIDTH = 16;
    static public final int NEGHEIGHT = 32;
    /**
     * 47 is the sum of LOCX, LOCY, WIDTH, HEIGHT and NEGHEIGHT (1 + 2 + 4 + 8 + 32).
     */
    static public final int ALLFIELDS = 47;

    /**
     * Set by setActivated and read back by isActivated.
     */
    protected boolean activated;
    protected boolean visibleGrid = true;
    protected boolean gridSnap = true;
    /**
     * Pixel step for keyboard nudges when gridSnap is on; setGridLength ignores values of 4 or
     * less.
     */
    protected int grid = Unit.convertUnitToPixel(Unit.GRID);
    /**
     * The handle of the active (leading) peer. The constructor places it at index 0 of selections
     * and adds it to the board hidden; setStatus changes its owner, so this one instance is reused
     * for every active peer.
     */
    protected final Editable activeObj = new Editable();
    /**
     * Pool of released Editable handles: abandonSelectedTarget pushes them and getSelectedTarget
     * pops them before creating new ones, so handles stay children of the board and are recycled.
     */
    protected Stack unselections = new Stack();
    /** Including active object("activeObj") selections.get(0) and others */
    protected Vector selections = new Vector();
    /**
     * GridContainers registered through addGridContainer; null until the first one, and created
     * together with gridBounds, which initBounds fills with their board bounds in the same index
     * order.
     */
    protected Vector gridComps;
    /**
     * Orientation-0 splitterbars (moving along y); created with hsbsBounds in addSplitterbar, so
     * both are null or both exist.
     */
    protected Vector hsbs;
    /**
     * Orientation-1 splitterbars (moving along x); vsbsBounds is created with it.
     */
    protected Vector vsbs;
    /**
     * Board-space snapshots taken by initBounds at the start of each edit and shifted by
     * scrolling; snapping and collision tests read these rather than the live components.
     */
    protected Vector gridBounds;
    protected Vector hsbsBounds;
    protected Vector vsbsBounds;
    /**
     * Peers being edited, with editedBounds as the parallel list of their current outline
     * rectangles and oldBounds as an equally long scratch list; handleBounds writes trial
     * rectangles into oldBounds and swapEditedBounds swaps the two vectors, so the references
     * change on every step.
     */
    protected Vector editedComps = new Vector();
    protected Vector editedBounds = new Vector();
    protected Vector oldBounds = new Vector();
    /**
     * Rubber-band rectangle anchored at the press point; its width and height go negative when
     * dragging up or left. During a splitterbar drag it holds the bar outline instead, and
     * selectDrawDrag resets it to a default size.
     */
    protected Rectangle markArea = new Rectangle();
    /**
     * Normalised copy of markArea (non-negative size) that is actually drawn; catchInRulerCursor
     * also reuses it to hold a container's left/top and right/bottom edges.
     */
    protected Rectangle selectedArea = new Rectangle();
    protected int editorState;
    protected int editorField;
    /**
     * Intersection of the edit-handle masks of all selected peers, limited to nine bits (0x1ff) by
     * updateEdCtrls; the bit values 1..256 are the ones checkEditorialState and checkCursorPos map
     * to handle states.
     */
    protected int edCtrls;
    /**
     * Inclusive limits of the editable area in board coordinates; the defaults span the whole
     * 16-bit range, which leaves edits effectively unclamped until setEditableArea narrows them.
     */
    protected int moreTop = -32768;
    protected int moreLeft = -32768;
    protected int moreBottom = 32767;
    protected int moreRight = 32767;
    /**
     * Union of the edited rectangles in board coordinates, seeded with inverted extremes and
     * updated by each accepted step; checkIncrement clamps dx/dy against it.
     */
    protected int curTop;
    protected int curLeft;
    protected int curBottom;
    protected int curRight;
    /**
     * Board position of the last accepted pointer point; each step's dx/dy is the new snapped
     * point minus this, and lastx/lasty advance only by the part of the step that was accepted.
     */
    protected int lastx;
    protected int lasty;
    /**
     * Added to event coordinates to get board coordinates; for resize handles checkCursorPos
     * adjusts it so the pointer maps onto the edge being dragged rather than where it was grabbed.
     */
    protected int offsetx;
    protected int offsety;
    /** Offsets of x and y coor, when cursor is not at the very point. */
    protected int osx;
    /**
     * Vertical counterpart of osx.
     */
    protected int osy;
    /** x or y dis */
    protected int dx;
    /**
     * Vertical step of the current drag, clamped in place by checkIncrement and checkBound.
     */
    protected int dy;
    /**
     * Lowest board coordinate the splitterbar outline may reach, computed in startDragSplitterbar
     * from the children of the container above or left of the bar.
     */
    protected int minTopLeft;
    /**
     * Index into gridComps/gridBounds of the grid container hit last, tried first on the next
     * snap; -1 when none.
     */
    protected int gridIndex;
    /**
     * 0 or 1, taken from the ruler or splitterbar being dragged; 0 means the ruler cursor and bar
     * move along x, 1 along y for rulers, while for splitterbars orientation 0 moves along y.
     */
    protected int orientation;
    /**
     * When set, checkPoint and checkIncrement clamp the x axis to the editable area; limity does
     * the same for y. normalState clears both.
     */
    protected boolean limitx;
    protected boolean limity;
    /**
     * True from the first shift- or ctrl-arrow press that starts a keyboard edit until the key
     * release commits it with geometryDo.
     */
    protected boolean keyEditor;
    protected boolean sameParent;
    /** Indicates whether included figure */
    protected boolean hasFigure;
    /**
     * Splitterbar being dragged, read by splitterbarDragDo to measure how far its outline moved.
     */
    protected Splitterbar curBar;
    protected EditablePeer edpeer;
    /**
     * Guidelines registered through addGuideline; paintFace paints them and getGuideline searches
     * them from the end, so later ones win.
     */
    protected Vector guidelines = new Vector();
    /**
     * Endpoints of the dotted XOR line for ruler-cursor and margin drags. Keyboard edits reuse
     * x1/y1 as a virtual pointer in the active component's coordinates.
     */
    protected int x1;
    protected int x2;
    protected int y1;
    protected int y2;
    protected boolean glVisible = true;
    /**
     * Existing guideline picked up by the current ruler-cursor drag, or null when the drag will
     * create a new one.
     */
    protected Guideline edGl;
    /**
     * Rulers set by setRulers and used by the margin drags to map ruler positions to the board;
     * unrelated to the lazily created hruler/vruler below.
     */
    protected Ruler hRuler;
    protected Ruler vRuler;
    /**
     * True between selectDrawDrag and unselectDrawDrag; insertDo then ends the mode and notifies
     * ddInsListener.
     */
    protected boolean drawDragIns;
    protected DrawDragInsertListener ddInsListener;
    protected ScrollsListener scrollsListener;
    /**
     * Container that ruler-cursor drags must stay inside when displayCurCon is true.
     */
    protected EdContainerPeer currentContainer;
    protected boolean displayCurCon;
    /**
     * Read without a null check in setActivated once the board is showing, so it must be set
     * before setActivated(true) is called then; mousePressed skips its focus handling while it is
     * null.
     */
    protected Frame frame;
    /**
     * Created on first request by getHRuler/getVRuler and shown only while a RulerAgent peer is in
     * status 4.
     */
    protected ParagraphRuler hruler;
    protected Ruler vruler;

    public EditablePaintBoard()
    {
        // Key events are enabled explicitly so processKeyEvent runs even though no KeyListener is
        // registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        // The active handle starts hidden and owns index 0 of selections for the life of the
        // board; the board listens to its own mouse events as well as those of its handles.
        activeObj.setVisible(false);
        selections.addElement(activeObj);
        add(activeObj);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public Component getComponentAt(int x, int y)
    {
        // Hit testing that only descends into visible EditablePeer children and skips activeObj,
        // checking children in component order and returning the first non-null hit; the point is
        // translated into each child's space, e.g. point (130,70) over a child at (100,50) is
        // asked as (30,20). The board itself is returned when nothing is hit.
        int ncomps = getComponentCount();
        Component comp;

        if (ncomps > 0) {
            Component comps[] = getComponents();

            for (int i = 0; i < ncomps; i++) {
                comp = comps[i];
                if (comp != null && comp != activeObj &&
                    comp.isVisible() && comp instanceof EditablePeer) {
                    Point location = comp.getLocation();
                    Component c = comp.getComponentAt(x - location.x,
                        y - location.y);
                    if (c != null) {
                        return c;
                    }
                }
            }
        }

        return this;
    }

    protected void setRulersVisible(boolean visible)
    {
        // The update lock groups both visibility changes; each getter creates its ruler on first
        // use.
        lockUpdate();
        getHRuler().setVisible(visible);
        getVRuler().setVisible(visible);
        unlockUpdate();
    }

    public ParagraphRuler getHRuler()
    {
        // Created once and inserted as child index 1 so it keeps a fixed place in the board's
        // child order.
        if (hruler == null) {
            hruler = new ParagraphRuler();
            add(hruler, 1);// Index = 1
        }
        return hruler;
    }

    public Ruler getVRuler()
    {
        // Created once and inserted as child index 2, after the horizontal ruler.
        if (vruler == null) {
            vruler = new Ruler(1);
            add(vruler, 2);// Index = 2
        }
        return vruler;
    }

    public int getEditorState()
    {
        return editorState;
    }

    public void setDrawDragInsertListenr(DrawDragInsertListener l)
    {
        ddInsListener = l;
    }

    public void setScrollsListener(ScrollsListener l)
    {
        scrollsListener = l;
    }

    public void startPaste(Vector objs, Vector bounds,
        EditablePeer edpeer)
    {
        // Paste uses the full startInsert path with no autoarrange and PASTE state.
        startInsert(objs, bounds, edpeer, false, false, 0, false, PASTE);
    }

    public void startInsert(Vector objs, Vector bounds,
        EditablePeer edpeer)
    {
        // Plain insert: no autoarrange, INSERT state.
        startInsert(objs, bounds, edpeer, false, false, 0, false, INSERT);
    }

    protected void restartInsert(Vector objs, Vector bounds,
        EditablePeer edpeer)
    {
        // Restarting uses PASTE state, like startPaste.
        startInsert(objs, bounds, edpeer, false, false, 0, false, PASTE);
    }

    public void startInsert(Vector objs, Vector bounds,
        EditablePeer edpeer, boolean vertical, boolean autoarrange,
        int autogap, boolean sameParent)
    {
        // Keeps the INSERT state while passing the autoarrange settings through.
        startInsert(objs, bounds, edpeer, vertical, autoarrange, autogap,
            sameParent, INSERT);
    }

    public void startInsert(Vector objs, Vector bounds,
        EditablePeer edpeer, boolean vertical, boolean autoarrange,
        int autogap, boolean sameParent, int state)
    {
        // Any insertion in progress is cancelled first so its outline is erased before the edit
        // lists are rebuilt. bounds must hold at least one rectangle and match objs in length; its
        // Rectangle objects are stored and mutated directly by later steps.
        requestFocus();
        cancelInsertion();

        limitx = true;
        limity = true;

        // Insert and paste only move items, so only the location bits are set and both axes are
        // clamped.
        editorState = state == PASTE ? PASTE : INSERT;
        editorField = LOCX | LOCY;
        // Extremes are inverted so the min/max folds in the loop take the first rectangle's
        // values.
        curLeft = 32767;
        curTop = 32767;
        curRight = -32768;
        curBottom = -32768;

        editedComps.removeAllElements();
        editedBounds.removeAllElements();
        oldBounds.removeAllElements();

        // The first rectangle's coordinate on the stacking axis seeds the autoarrange position;
        // the wrap limits are the editable area's height and width (or width and height for
        // vertical).
        Rectangle rect = (Rectangle)bounds.elementAt(0);
        int autoarrangePos = vertical ? rect.y : rect.x;
        int autoarrangeLineLength = 0;
        int autoarrangeLineEnd = 0;
        int autoarrangeLineX = 0;
        int autoarrangeCount = 0;
        int autoarrangeMaxX = vertical ? moreRight - moreLeft :
            moreBottom - moreTop;
        int autoarrangeMaxWrapX = vertical ?
            moreBottom - moreTop : moreRight - moreLeft;
        hasFigure = false;

        // With autoarrange, items are laid out in columns (or rows when vertical): each item keeps
        // its offset along the line, rebased on the line start, and sits at autoarrangePos across
        // it. Once an item's far end reaches the available length, a new line starts at
        // autoarrangePos plus the widest item plus autogap, wrapping to 0 past the other
        // dimension. For example, items 40 wide with autogap 10 starting at x = 10 move to a
        // second column at x = 60.
        for (int i = 0; i < objs.size(); i++) {
            EditablePeer obj = (EditablePeer)objs.elementAt(i);
            Rectangle r = (Rectangle)bounds.elementAt(i);

            if (autoarrange) {
                autoarrangeCount++;
                int curEnd = vertical ?
                    r.x + r.width - autoarrangeLineX:
                    r.y + r.height - autoarrangeLineX;
                autoarrangeLineEnd = autoarrangeLineEnd < curEnd ? curEnd :
                    autoarrangeLineEnd;
                autoarrangeLineLength = vertical ?
                    autoarrangeLineLength < r.height ? r.height :
                    autoarrangeLineLength :
                    autoarrangeLineLength < r.width ? r.width :
                    autoarrangeLineLength;
                // The count check keeps a lone item that is already too long from starting an
                // empty line.
                if (autoarrangeCount > 1 &&
                    autoarrangeLineEnd >= autoarrangeMaxX) {
                    int newPos = autoarrangePos +
                        (autoarrangeLineLength + autogap);
                    autoarrangePos = newPos > autoarrangeMaxWrapX ? 0 :
                        newPos;
                    autoarrangeLineLength = 0;
                    autoarrangeCount = 0;
                    autoarrangeLineEnd = 0;
                    autoarrangeLineX = vertical ? r.x : r.y;
                }
                if (vertical) {
                    r.x -= autoarrangeLineX;
                    r.y = autoarrangePos;
                }
                else {
                    r.x = autoarrangePos;
                    r.y -= autoarrangeLineX;
                }
            }

            // The peer under the pointer goes first, so editedBounds[0] is the reference rectangle
            // that startInsert and startInsertFigure take the anchor from.
            if (obj == edpeer) {
                editedComps.insertElementAt(obj, 0);
                editedBounds.insertElementAt(r, 0);
            }
            else {
                editedComps.addElement(obj);
                editedBounds.addElement(r);
            }

            // oldBounds gets one scratch rectangle per item so the two lists stay parallel for
            // swapping.
            oldBounds.addElement(new Rectangle());
            curLeft = r.x < curLeft ? r.x : curLeft;
            curTop = r.y < curTop ? r.y : curTop;

            // Figures contribute their full far edges, other components only their origin, so
            // clamping keeps whole figures but only the top-left corners of other components
            // inside the area.
            if (obj instanceof EditableFigurePeer) {
                hasFigure = true;
                curRight = r.x + r.width > curRight ? r.x + r.width :
                    curRight;
                curBottom = r.y + r.height > curBottom ? r.y + r.height :
                    curBottom;
            }
            else {
                curRight = r.x > curRight ? r.x : curRight;
                curBottom = r.y > curBottom ? r.y : curBottom;
            }
        }

        // Pasted figures arrive in logical bounds and are converted to the real form used for
        // drawing; insertDo converts them back with turnToLogBounds.
        if (editorState == PASTE) {
            turnToRealBounds();
        }
        // Snapshots grid and splitterbar bounds and clears hasXorFigure before anything is drawn.
        initBounds();
        this.edpeer = edpeer;

        // Crosshair for figure inserts, hand for everything else, kept until releasCursorLock.
        if (edpeer instanceof EditableFigurePeer) {
            lockCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }
        else {
            lockCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        this.sameParent = sameParent;
    }

    /**
     * Cancel insertion using mouse or Esc key.
     */
    protected void cancelInsertion()
    {
        // XOR drawing the same outline a second time restores the pixels, so it is erased by
        // redrawing it; hasXorFigure must track exactly whether an outline is on screen or the
        // redraw would paint a stray one.
        if (hasXorFigure) {
            drawXorRect(editedComps, editedBounds);
            hasXorFigure = false;
        }

        normalState();
        releasCursorLock();
    }

    public void updateEditablePosition()
    {
        // Walks the handles from the end, repainting each handle's old area after updatePosition
        // realigns it with its owner; a RulerAgent active in status 4 also gets its ruler bounds
        // refreshed.
        lockUpdate();
        Editable obj;
        Rectangle r;

        for (int i = selections.size() - 1; i >= 0; i--) {
            obj = (Editable)selections.elementAt(i);
            r = obj.getBounds();
            obj.updatePosition(); // Update coordinate
            repaint(r.x, r.y, r.width, r.height);
        }

        if (activeObj.isVisible()) {
            EditablePeer peer = activeObj.getOwner();

            if (peer instanceof RulerAgent &&
                peer.getStatus() == 4) {
                ((RulerAgent)peer).adjustRulerBounds();
            }
        }
        unlockUpdate();
    }

    public void clearSelecteds()
    {
        // Walks from the end, which keeps the indices valid if a status change removes an entry
        // during the loop; the current container and the active owner are reset to status 0 too.
        lockUpdate();
        for (int i = selections.size() - 1; i >= 0; i--) {
            Editable edt = (Editable)selections.elementAt(i);
            EditablePeer peer = edt.getOwner();
            peer.setStatus(0);
        }

        if (currentContainer != null) {
            currentContainer.setStatus(0);
        }

        EditablePeer edpeer = activeObj.getOwner();

        if (edpeer != null) {
            edpeer.setStatus(0);
        }

        unlockUpdate();
    }

    public Rectangle getUpdateEditablePeerArea(Vector peers)
    {
        Rectangle r;
        // Union of the peers' board bounds through getRectanglesArea; an empty vector gives an
        // empty rectangle at the origin.
        int size = peers.size();

        if (size != 0) {
            Vector selectedBounds = new Vector();
            for (int i = size - 1; i >= 0; i--) {
                EditablePeer peer = (EditablePeer)peers.elementAt(i);
                selectedBounds.addElement(peer.mapBoundsToBoard());
            }
            r = getRectanglesArea(selectedBounds);
        }
        else {
            r = new Rectangle();
        }

        return r;
    }

    public Container getCurrentEditableParent(int x, int y)
    {
        // Finds the first visible container peer that accepts drops and contains the point, then
        // lets it search its own children with the point in its coordinates and the current
        // editorState; the board is returned when none matches. Every EditablePeer that is a
        // Container is cast to EdContainerPeer.
        int ncomps = getComponentCount();
        Component comps[] = getComponents(), comp;

        for (int i = 0; i < ncomps; i++) {
            comp = comps[i];
            if (comp != null && comp.isVisible() &&
                comp instanceof Container && comp instanceof EditablePeer &&
                ((EdContainerPeer)comp).canBeThrownIn()) {
                Point location = comp.getLocation();
                if (comp.contains(x - location.x, y - location.y)) {
                    x -= location.x;
                    y -= location.y;
                    return ((EdContainerPeer)comp).getCurrentEditableParent(
                        x, y, editorState);
                }
            }
        }

        return this;
    }

    public Container getCurrentEditableParent(EditablePeer operatee, int x,
        int y)
    {
        // Same search, but the peer being moved is skipped so it can never be chosen as its own
        // parent.
        int ncomps = getComponentCount();
        Component comps[] = getComponents(), comp;

        for (int i = 0; i < ncomps; i++) {
            comp = comps[i];
            if (comp != null && comp.isVisible() &&
                comp instanceof Container && comp instanceof EditablePeer &&
                operatee != (EditablePeer)comp &&
                ((EdContainerPeer)comp).canBeThrownIn()) {
                Point location = comp.getLocation();
                if (comp.contains(x - location.x, y - location.y)) {
                    x -= location.x;
                    y -= location.y;
                    return ((EdContainerPeer)comp).getCurrentEditableParent(
                        operatee, x, y, editorState);
                }
            }
        }

        return this;
    }

    public Rectangle calculateValidArea(Rectangle src)
    {
        // Normalises negative width or height by moving the origin to the other corner; e.g.
        // (50,40,-20,-10) becomes (30,30,20,10).
        Rectangle r = new Rectangle();

        if (src.width < 0) {
            r.x = src.x + src.width;
            r.width = -src.width;
        }
        else {
            r.x = src.x;
            r.width = src.width;
        }

        if (src.height < 0) {
            r.y = src.y + src.height;
            r.height = -src.height;
        }
        else {
            r.y = src.y;
            r.height = src.height;
        }

        return r;
    }

    public void updateAttachedGuideline(AttachPeer apeer, Rectangle bounds)
    {
        // All six attachment slots are cleared first: 0..2 are left, centre and right (x), 3..5
        // top, centre and bottom (y), as updateBoundsWithGuideline reads them.
        for (int i = 5; i >= 0; i--) {
            apeer.setAttachment(null, i);
        }

        // Each guideline names the slot it can hold for these bounds; guidelines later in the walk
        // (lower indices) overwrite earlier ones for the same slot.
        for (int i = guidelines.size() - 1; i >= 0; i--) {
            Guideline gl = (Guideline)guidelines.elementAt(i);
            int index = gl.canBeAttached(apeer, bounds);
            if (index > -1 && index < 6) {
                apeer.setAttachment(gl, index);
            }
        }
    }

    public void updateBoundsWithGuideline(AttachPeer apeer, Rectangle bounds)
    {
        // Update x, width;
        Guideline left = apeer.getGuideline(0),
            centerx = apeer.getGuideline(1),
            right = apeer.getGuideline(2);

        // Edges are inclusive: left 100 with right 149 gives x 100, width 50. Left with centre
        // doubles the distance (the shift binds looser than the subtraction), so left 100 with
        // centre 130 gives width 60.
        if (left != null) {
            Point ploc = left.mapPositionToBoard();
            bounds.x = ploc.x;
            if (right != null) {
                ploc = right.mapPositionToBoard();
                bounds.width = ploc.x - bounds.x + 1;
            }
            else {
                if (centerx != null) {
                    ploc = centerx.mapPositionToBoard();
                    bounds.width = ploc.x - bounds.x << 1;
                }
            }
        }
        else {
            // Without a left guideline, a right guideline fixes the right edge (centre first
            // resets the width to twice the right-centre distance), and a centre alone recentres
            // the current width.
            if (right != null) {
                Point ploc = right.mapPositionToBoard(), centerPloc;

                if (centerx != null) {
                    centerPloc = centerx.mapPositionToBoard();
                    bounds.width = ploc.x - centerPloc.x << 1;
                }

                bounds.x = ploc.x - bounds.width + 1;
            }
            else {
                if (centerx != null) {
                    Point ploc = centerx.mapPositionToBoard();
                    bounds.x = ploc.x - (bounds.width >> 1);
                }
            }
        }

        // Update y, height;
        Guideline top = apeer.getGuideline(3),
            centery = apeer.getGuideline(4),
            bottom = apeer.getGuideline(5);

        // Same rules for the y axis: top/bottom inclusive, centre doubling the distance.
        if (top != null) {
            Point ploc = top.mapPositionToBoard();
            bounds.y = ploc.y;
            if (bottom != null) {
                ploc = bottom.mapPositionToBoard();
                bounds.height = ploc.y - bounds.y + 1;
            }
            else {
                if (centery != null) {
                    ploc = centery.mapPositionToBoard();
                    bounds.height = ploc.y - bounds.y << 1;
                }
            }
        }
        else {
            if (bottom != null) {
                Point ploc = bottom.mapPositionToBoard(), centerPloc;

                if (centery != null) {
                    centerPloc = centery.mapPositionToBoard();
                    bounds.height = ploc.y - centerPloc.y << 1;
                }

                bounds.y = ploc.y - bounds.height + 1;
            }
            else {
                if (centery != null) {
                    Point ploc = centery.mapPositionToBoard();
                    bounds.y = ploc.y - (bounds.height >> 1);
                }
            }
        }
    }

    public boolean isGridVisible()
    {
        return visibleGrid;
    }

    public void showGrid(boolean show)
    {
        if (show != visibleGrid) {
            visibleGrid = show;
            repaint();
        }
    }

    public void setGridLength(int len)
    {
        // Lengths of 4 pixels or less and unchanged values are ignored; otherwise the board
        // repaints with the new grid.
        if (grid != len && len > 4) {
            grid = len;
            repaint();
        }
    }

    public int getGridLength()
    {
        return grid;
    }

    public boolean setActivated(boolean activated)
    {
        // When activating a showing board, focus goes to the active peer if it is in status 4,
        // otherwise to the board, and the result says whether the frame reports that component as
        // focus owner at once. Deactivating or a hidden board returns true.
        this.activated = activated;

        if (this.activated && isShowing()) {
            EditablePeer edp = activeObj.getOwner();
            if (edp != null &&
                edp.getStatus() == 4) {
                ((Component)edp).requestFocus();
                return frame.getFocusOwner() == edp;
            }
            else {
                requestFocus();
                return frame.getFocusOwner() == this;
            }
        }

        return true;
    }

    public boolean isActivated()
    {
        return activated;
    }

    protected void setStatus(EditablePeer peer, int status)
    {
        // Maps a peer's new status onto the handles. 0 releases its handle (active or pooled); 1
        // gives it a secondary handle, demoting it from activeObj if needed; 3 makes it owner of
        // activeObj; 4 does the same and also focuses it, forwards activeObj's mouse events to it
        // and shows rulers for a RulerAgent. Other values only repaint.
        Editable obj = peer.getEditable();

        switch (status) {
        case 0:
            if (obj != null) {
                if (obj == activeObj) {
                    EditablePeer edp = activeObj.getOwner();
                    activeObj.setOwner(null);
                    // Listeners added by status 4 are removed so a demoted peer stops getting the
                    // handle's mouse events.
                    if (peer instanceof MouseListener) {
                        activeObj.removeMouseListener((MouseListener)peer);
                    }
                    if (peer instanceof MouseMotionListener) {
                        activeObj.removeMouseMotionListener((
                            MouseMotionListener)peer);
                    }

                    setRulersVisible(false);
                }
                else {
                    abandonSelectedTarget(obj);
                }
            }
            break;

        case 1:
            if (obj != null) {
                if (obj == activeObj) {
                    EditablePeer edp = activeObj.getOwner();
                    activeObj.setOwner(null);

                    if (peer instanceof MouseListener) {
                        activeObj.removeMouseListener((MouseListener)peer);
                    }
                    if (peer instanceof MouseMotionListener) {
                        activeObj.removeMouseMotionListener((
                            MouseMotionListener)peer);
                    }

                    setRulersVisible(false);

                    // A peer leaving the active handle takes a pooled or new secondary handle.
                    obj = getSelectedTarget();
                    obj.setOwner(peer);
                }
            }
            else {
                obj = getSelectedTarget();
                // A peer with no handle yet gets a secondary one; a peer that already has a
                // secondary handle is left as is.
                obj.setOwner(peer);
            }
            break;

        case 3:
            if (obj != null) {
                if (obj != activeObj) {
                    // Promotion releases the secondary handle to the pool before taking activeObj.
                    abandonSelectedTarget(obj);

                    activeObj.setOwner(peer);
                }
                else {
                    // Already active: this is a step down from status 4, so the forwarding
                    // listeners and rulers are dropped.
                    if (peer instanceof MouseListener) {
                        activeObj.removeMouseListener((MouseListener)peer);
                    }
                    if (peer instanceof MouseMotionListener) {
                        activeObj.removeMouseMotionListener((
                            MouseMotionListener)peer);
                    }
                    setRulersVisible(false);
                }
            }
            else {
                activeObj.setOwner(peer);
            }
            break;

        case 4:
            if (obj != null) {
                if (obj != activeObj) {
                    abandonSelectedTarget(obj);
                    activeObj.setOwner(peer);
                }
            }
            else {
                activeObj.setOwner(peer);
            }

            ((Component)peer).requestFocus();

            // While in status 4, mouse events on the handle go straight to the peer.
            if (peer instanceof MouseListener) {
                activeObj.addMouseListener((MouseListener)peer);
            }
            if (peer instanceof MouseMotionListener) {
                activeObj.addMouseMotionListener((MouseMotionListener)peer);
            }
            if (peer instanceof RulerAgent) {
                setRulersVisible(true);
            }
            break;
        }
        ((Component)peer).repaint();
    }

    public EditablePeer getActiveEditablePeer()
    {
        return activeObj.getOwner();
    }

    protected int checkEditorialState(EditablePeer peer, int x, int y)
    {
        // The press point is mapped into the peer and inBlackBlock reports one handle bit; the
        // bits map to states in the same way as checkCursorPos, and any other value, including 0
        // or several bits, means NOEDITOR.
        Point loc = peer.mapToComp(x, y);
        switch (peer.inBlackBlock(loc.x, loc.y, edCtrls)) {
        case 1:
            return TOPLEFT;
        case 2:
            return TOP;
        case 4:
            return TOPRIGHT;
        case 8:
            return LEFT;
        case 16:
            return RIGHT;
        case 32:
            return BOTTOMLEFT;
        case 64:
            return BOTTOM;
        case 128:
            return BOTTOMRIGHT;
        case 256:
            return MOVEMENT;
        default:
            return NOEDITOR;
        }
    }

    protected void paintFace(Graphics g)
    {
        // Only guidelines intersecting the clip are painted, each through its own Graphics clipped
        // and translated to its bounds and disposed in finally; the clip must be set for
        // getClipBounds to be usable.
        int size = guidelines.size();

        if (glVisible && size > 0) {
            Rectangle clip = g.getClipBounds(), gr;

            for (int i = size - 1; i >= 0; i--) {
                Guideline gl = (Guideline)guidelines.elementAt(i);

                gr = gl.getBounds();
                if (clip.intersects(gr)) {
                    Graphics glG = g.create(gr.x, gr.y, gr.width,
                        gr.height);

                    try {
                        gl.paint(glG);
                    }
                    finally {
                        glG.dispose();
                    }
                }
            }
        }
    }

    public void showGuidelines(boolean show)
    {
        if (glVisible != show) {
            glVisible = show;
            repaint();
        }
    }

    public boolean isVisibleGl()
    {
        return glVisible;
    }

    public Guideline getGuideline(RulerCursor cursor)
    {
        // Searched from the end so the most recently added guideline under the cursor wins.
        for (int i = guidelines.size() - 1; i >= 0; i--) {
            Guideline gl = (Guideline)guidelines.elementAt(i);
            if (gl.cursorIn(cursor)) {
                return gl;
            }
        }

        return null;
    }

    public void setRulers(Ruler hruler, Ruler vruler)
    {
        this.hRuler = hruler;
        this.vRuler = vruler;
    }

    public boolean catchInRulerCursor(Ruler ruler, RulerCursor cursor,
        int pos)
    {
        // Grabbing a ruler cursor: the axis limit is turned on, then the grab is refused (false)
        // when snapping moves the position off it, or when displayCurCon is on and there is no
        // current container or the position lies outside it.
        Point loc = ruler.mapToBoard(pos, pos);
        orientation = ruler.getOrientation();

        if (orientation == 0) {
            limitx = true;
        }
        else {
            limity = true;
        }
        if (!checkRulerCursorPos(loc)) {
            return false;
        }

        if (displayCurCon) {
            if (currentContainer != null) {
                // Width and height are turned into right and bottom edges, e.g. container
                // (20,10,100,50) becomes (20,10,120,60), so the drag checks compare against
                // absolute coordinates.
                selectedArea = currentContainer.mapBoundsToBoard();
                selectedArea.width += selectedArea.x;
                selectedArea.height += selectedArea.y;
                if (orientation == 0) {
                    if (loc.x < selectedArea.x ||
                        loc.x > selectedArea.width) {
                        return false;
                    }
                }
                else {
                    if (orientation == 1) {
                        if (loc.y < selectedArea.y ||
                            loc.y > selectedArea.height) {
                            return false;
                        }
                    }
                }

                return prepareDragRulerCursor(ruler, cursor, pos);
            }

            return false;
        }

        return prepareDragRulerCursor(ruler, cursor, pos);
    }

    public boolean throwOutRulerCursor(Ruler ruler, RulerCursor cursor,
        int pos)
    {
        // Dropping a cursor off the ruler deletes its guideline: attached objects are detached, it
        // is removed from its parent and its area repainted; the dotted line is erased and the
        // state reset.
        if (edGl != null) {
            // Deattach from guideline
            int size = edGl.attachedObjects();

            for (int i = size - 1; i >= 0; i--) {
                AttachPeer apeer = edGl.getAttachObjs(i);
                apeer.deattachGl();
            }

            Rectangle r = edGl.getBounds();
            edGl.getParent().removeGl(edGl);
            repaint(r.x, r.y, r.width, r.height);
        }

        drawXorDotsline(x1, y1, x2, y2);
        hasXorFigure = false;
        editorState = NOEDITOR;
        return false;
    }

    public boolean unionRulerCursor(Ruler ruler1, RulerCursor c1,
        RulerCursor c2, int pos)
    {
        // Merging two ruler cursors is accepted without any board change.
        return true;
    }

    public boolean prepareDragRulerCursor(Ruler ruler, RulerCursor cursor,
        int pos)
    {
        // The dotted line spans the whole board: a vertical line at the cursor's x for orientation
        // 0, a horizontal one at its y for orientation 1.
        Dimension size = getSize();
        Point loc = ruler.mapToBoard(pos, pos);
        orientation = ruler.getOrientation();

        if (orientation == 0) {
            limitx = true;
        }
        else {
            limity = true;
        }
        if (!checkRulerCursorPos(loc)) {
            return false;
        }

        if (displayCurCon) {
            if (currentContainer != null) {
                selectedArea = currentContainer.mapBoundsToBoard();
                selectedArea.width += selectedArea.x;
                selectedArea.height += selectedArea.y;
            }
        }

        if (orientation == 0) {
            x1 = loc.x;
            x2 = x1;
            y1 = 0;
            y2 = size.height - 1;
        }
        else if (orientation == 1) {
            x1 = 0;
            x2 = size.width - 1;
            y1 = loc.y;
            y2 = y1;
        }

        // initBounds clears hasXorFigure, so it has to run before the flag is set and the first
        // line drawn.
        editorState = RULERCURSOR;
        editorField = NOFIELD;
        edGl = getGuideline(cursor);
        initBounds();
        hasXorFigure = true;
        drawXorDotsline(x1, y1, x2, y2);
        return true;
    }

    public boolean dragRulerCursor(Ruler ruler, RulerCursor cursor, int pos)
    {
        // A position that fails the checks leaves the line where it is but returns true so the
        // drag goes on.
        Point loc = ruler.mapToBoard(pos, pos);

        if (!checkRulerCursorPos(loc)) {
            return true;
        }

        if (displayCurCon) {
            if (currentContainer != null) {
                if (orientation == 0) {
                    if (loc.x < selectedArea.x ||
                        loc.x > selectedArea.width) {
                        return true;
                    }
                }
                else if (orientation == 1) {
                    if (loc.y < selectedArea.y ||
                        loc.y > selectedArea.height) {
                        return true;
                    }
                }
            }
        }

        if (orientation == 0) {
            // The old line is erased by redrawing it at its old place before the new one is drawn;
            // the ruler cursor is moved using the point mapped back into ruler coordinates.
            if (x1 != loc.x) {
                int tx1 = x1;
                x1 = loc.x;
                x2 = x1;
                ruler.mapToComp(loc);
                ruler.updatePosition(cursor, loc.x);
                drawXorDotsline(tx1, y1, tx1, y2);
                drawXorDotsline(x1, y1, x2, y2);
            }
        }
        else {
            if (orientation == 1) {
                if (y1 != loc.y) {
                    int ty1 = y1;
                    y1 = loc.y;
                    y2 = y1;
                    ruler.mapToComp(loc);
                    ruler.updatePosition(cursor, loc.y);
                    drawXorDotsline(x1, ty1, x2, ty1);
                    drawXorDotsline(x1, y1, x2, y2);
                }
            }
        }

        return true;
    }

    public boolean overDragRulerCursor(Ruler ruler, RulerCursor cursor,
        int pos)
    {
        // Drop: the guideline container under the drop point receives a new guideline or the moved
        // one, with the position converted into its coordinates; when no GlContainerPeer is found
        // only the state is reset.
        lockUpdate();

        Point loc = ruler.mapToBoard(pos, pos);
        GlContainerPeer parent = updateGlParent(orientation, loc);

        if (parent != null) {
            parent.mapToComp(loc);

            if (orientation == 0) {
                pos = loc.x;
            }
            else if (orientation == 1) {
                pos = loc.y;
            }

            if (edGl == null) {
                overHandleCreateGuideline(parent, cursor, pos);
            }
            else {
                overHandleRulerCursorMoving(parent, pos);
            }
        }

        // The state is reset and the dotted line erased whether or not a guideline was placed.
        editorState = NOEDITOR;
        editorField = NOFIELD;
        limitx = false;
        limity = false;
        drawXorDotsline(x1, y1, x2, y2);
        hasXorFigure = false;
        unlockUpdate();
        return true;
    }

    protected boolean checkRulerCursorPos(Point loc)
    {
        // Snaps the moving coordinate to the grid in place, then returns true only if clamping to
        // the editable area and pushing off splitterbars leave it unchanged. For example, with
        // moreRight 499 an x of 600 clamps to 499, so the result is false.
        boolean ret = true;

        if (orientation == 0) {
            Point ploc = updatePointWithGrid(loc.x, moreTop);
            loc.x = ploc == null ? loc.x : ploc.x;
            ploc = checkPoint(loc.x, moreTop);
            if (loc.x == ploc.x) {
                ploc = updatePointWithSplitterbar(loc.x, moreTop);
            }
            ret = loc.x == ploc.x;
        }
        else if (orientation == 1) {
            Point ploc = updatePointWithGrid(moreLeft, loc.y);
            loc.y = ploc == null ? loc.y : ploc.y;
            ploc = checkPoint(moreLeft, loc.y);
            if (loc.y == ploc.y) {
                ploc = updatePointWithSplitterbar(moreLeft, loc.y);
            }
            ret = loc.y == ploc.y;
        }

        return ret;
    }

    protected void overHandleCreateGuideline(GlContainerPeer parent,
        RulerCursor cursor, int pos)
    {
        // New guideline at the drop position, added to the container and repainted.
        Guideline gl = new Guideline(cursor, pos);
        parent.addGl(gl);
        gl.repaint();
    }

    protected int updateAttachedObjPos(GlContainerPeer parent,
        GlContainerPeer newParent, int pos)
    {
        // Refills editedBounds with each attached object's board bounds adjusted for the guideline
        // moving to pos; the same-parent cases stretch between the moved edge and the opposite
        // guideline, other cases only shift. pos is returned unchanged.
        editedBounds.removeAllElements();

        for (int i = 0; i < edGl.attachedObjects(); i++) {
            AttachPeer apeer = edGl.getAttachObjs(i);

            int selItem = apeer.getAttachment(edGl);
            Rectangle oldb = apeer.mapBoundsToBoard();
            editedBounds.addElement(oldb);

            if (orientation == 0) {
                switch (selItem) {
                case 0:
                    oldb.x = pos;
                    if (newParent == parent) {
                        Guideline irl = apeer.getGuideline(2);
                        if (irl != null) {
                            int l = irl.mapPositionToBoard().x - pos;
                            if (l < 0) {
                                // A negative span flips the rectangle; negating Integer.MIN_VALUE
                                // leaves it negative, which the test turns into width 0. E.g.
                                // right guideline at 200 and pos 250 gives width 50 at x 200.
                                oldb.width = (l = -l) < 0 ? 0 : l;
                                oldb.x -= oldb.width;
                                break;
                            }
                            oldb.width = l < 0 ? 0 : l;
                        }
                    }
                    break;
                case 1:
                    // A centre attachment keeps the width and recentres on pos.
                    oldb.x = pos - oldb.width / 2;
                    break;
                case 2:
                    if (newParent == parent) {
                        if (apeer.getGuideline(0) != null) {
                            int l = pos - oldb.x;
                            if (l < 0) {
                                oldb.width = (l = -l) < 0 ? 0 : l;
                                oldb.x = pos;
                                break;
                            }
                            oldb.width = l < 0 ? 0 : l;
                            oldb.x = pos - oldb.width;
                        }
                        break;
                    }

                    // Without a left guideline, or in another parent, the right edge just shifts
                    // to pos with the width kept.
                    oldb.x = pos - oldb.width;
                    break;
                }
            }
            else if (orientation == 1) {
                switch (selItem) {
                case 3:
                    oldb.y = pos;
                    if (newParent == parent) {
                        Guideline ibl = apeer.getGuideline(5);
                        if (ibl != null) {
                            int l = ibl.mapPositionToBoard().y - pos;
                            if (l < 0) {
                                oldb.height = (l = -l) < 0 ? 0 : l;
                                oldb.y -= oldb.height;
                                break;
                            }
                            oldb.height = l < 0 ? 0 : l;
                        }
                    }
                    break;
                case 4:
                    oldb.y = pos - oldb.height / 2;
                    break;
                case 5:
                    if (newParent == parent) {
                        if (apeer.getGuideline(3) != null) {
                            int l = pos - oldb.y;
                            if (l < 0) {
                                oldb.height = (l = -l) < 0 ? 0 : l;
                                oldb.y = pos;
                                break;
                            }
                            oldb.height = l < 0 ? 0 : l;
                            oldb.y = pos - oldb.height;
                        }
                        break;
                    }
                    oldb.y = pos - oldb.height;
                    break;
                }
            }
        }

        return pos;
    }

    protected void overHandleRulerCursorMoving(GlContainerPeer parent,
        int pos)
    {
        // A drop at the same position in the same container changes nothing.
        GlContainerPeer newParent = edGl.getParent();

        if (newParent == parent && pos == edGl.getPosition()) {
            return;
        }

        pos = updateAttachedObjPos(parent, newParent, pos);
        lockUpdate();

        edGl.setPosition(pos);
        // Moving to another container re-parents the guideline and every attached component along
        // with it.
        if (newParent != parent) {
            parent.addGl(edGl);
        }

        // For each attached object the board bounds are recomputed from the moved guideline and
        // the object's other guidelines on that axis; afterwards that axis's three slots are
        // cleared and re-offered to those guidelines and edGl through canBeAttached, keeping only
        // slots on the same axis.
        for (int i = edGl.attachedObjects() - 1; i >= 0; i--) {
            AttachPeer apeer = edGl.getAttachObjs(i);
            int selItem = apeer.getAttachment(edGl);
            Rectangle b = apeer.mapBoundsToBoard();
            Container comp;

            if (newParent != parent) {
                ((Container)parent).add((Component)apeer);
                comp = (Container)parent;
            }
            else {
                comp = ((Component)apeer).getParent();
            }

            if (orientation == 0) {
                switch (selItem) {
                // Left slot: with a right guideline the box spans both inclusively (pos 100, right
                // 149 gives x 100, width 50); with only a centre it is twice the pos-centre
                // distance (pos 100, centre 130 gives width 60); otherwise only x moves.
                case 0: {
                        Guideline irl = apeer.getGuideline(2);
                        Guideline icl = apeer.getGuideline(1);

                        if (irl != null) {
                            Point rloc = irl.mapPositionToBoard();
                            int dis = pos < rloc.x ? rloc.x - pos : pos - rloc.x,
                                len = dis < 0 ? 0 : dis;
                            b.x = pos < rloc.x ? pos : rloc.x;
                            b.width = len + 1;
                        }
                        else if (icl != null) {
                            Point rloc = icl.mapPositionToBoard();
                            int dis = pos < rloc.x ? rloc.x - pos << 1 :
                                pos - rloc.x << 1,
                                len = dis < 0 ? 0 : dis;
                            b.x = pos <= rloc.x ? pos : pos - len + 1;
                            b.width = len;
                        }
                        else {
                            b.x = pos;
                        }
                        apeer.setAttachment(null, 0);

                        // Recalculate other side
                        apeer.setAttachment(null, 1);
                        apeer.setAttachment(null, 2);
                        if (icl != null) {
                            int temp = icl.canBeAttached(apeer, b);
                            if (temp >= 0 && temp <= 2) {
                                apeer.setAttachment(icl, temp);
                            }
                        }
                        if (irl != null) {
                            int temp = irl.canBeAttached(apeer, b);
                            if (temp >= 0 && temp <= 2) {
                                apeer.setAttachment(irl, temp);
                            }
                        }

                        int temp = edGl.canBeAttached(apeer, b);
                        if (temp >= 0 && temp <= 2) {
                            apeer.setAttachment(edGl, temp);
                        }

                        break;
                    }
                case 1: {
                        Guideline ill = apeer.getGuideline(0);
                        Guideline irl = apeer.getGuideline(2);

                        // Centre slot: with both or neither edge guideline the width is kept and
                        // recentred; with one edge the width is twice the distance to it (left
                        // 100, pos 130 gives x 100, width 60).
                        if (ill != null && irl != null ||
                            ill == null && irl == null) {
                            b.x = pos - (b.width >> 1);
                        }
                        else if (ill != null) {
                            Point loc = ill.mapPositionToBoard();
                            int dis = pos > loc.x ? pos - loc.x << 1 : loc.x - pos << 1,
                                len = dis < 0 ? 0 : dis;
                            b.x = pos >= loc.x ? loc.x : loc.x - len + 1;
                            b.width = len;
                        }
                        else if (irl != null) {
                            Point loc = irl.mapPositionToBoard();
                            int dis = pos < loc.x ? loc.x - pos << 1 : pos - loc.x << 1,
                                len = dis < 0 ? 0 : dis;
                            b.x = pos <= loc.x ? loc.x - len + 1 : loc.x;
                            b.width = len;
                        }
                        apeer.setAttachment(null, 0);

                        // Recalculate other side
                        apeer.setAttachment(null, 1);
                        apeer.setAttachment(null, 2);
                        if (irl != null) {
                            int temp = irl.canBeAttached(apeer, b);
                            if (temp >= 0 && temp <= 2) {
                                apeer.setAttachment(irl, temp);
                            }
                        }
                        if (ill != null) {
                            int temp = ill.canBeAttached(apeer, b);
                            if (temp >= 0 && temp <= 2) {
                                apeer.setAttachment(ill, temp);
                            }
                        }

                        int temp = edGl.canBeAttached(apeer, b);
                        if (temp >= 0 && temp <= 2) {
                            apeer.setAttachment(edGl, temp);
                        }

                        break;
                    }
                case 2: {
                        Guideline ill = apeer.getGuideline(0),
                            icl = apeer.getGuideline(1);

                        // Right slot: spans inclusively to a left guideline, doubles the distance
                        // to a centre, or keeps the width with the right pixel at pos (x = pos -
                        // width + 1).
                        if (ill != null) {
                            Point lloc = ill.mapPositionToBoard();
                            int dis = pos > lloc.x ? pos - lloc.x : lloc.x - pos,
                                len = dis < 0 ? 0 : dis;
                            b.x = pos > lloc.x ? lloc.x : pos;
                            b.width = len + 1;
                        }
                        else if (icl != null) {
                            Point cloc = icl.mapPositionToBoard();
                            int dis = pos > cloc.x ? pos - cloc.x << 1 :
                                cloc.x - pos << 1,
                                len = dis < 0 ? 0 : dis;
                            b.x = pos >= cloc.x ? pos - len + 1 : pos;
                            b.width = len;
                        }
                        else {
                            b.x = pos - b.width + 1;
                        }
                        apeer.setAttachment(null, 0);

                        // Recalculate other side
                        apeer.setAttachment(null, 1);
                        apeer.setAttachment(null, 2);
                        if (icl != null) {
                            int temp = icl.canBeAttached(apeer, b);
                            if (temp >= 0 && temp <= 2) {
                                apeer.setAttachment(icl, temp);
                            }
                        }
                        if (ill != null) {
                            int temp = ill.canBeAttached(apeer, b);
                            if (temp >= 0 && temp <= 2) {
                                apeer.setAttachment(ill, temp);
                            }
                        }

                        int temp = edGl.canBeAttached(apeer, b);
                        if (temp >= 0 && temp <= 2) {
                            apeer.setAttachment(edGl, temp);
                        }

                        break;
                    }
                }
            }
            else if (orientation == 1) {
                switch (selItem) {
                // Top slot, the y counterpart of the left case.
                case 3: {
                        Guideline ibl = apeer.getGuideline(5);
                        Guideline icl = apeer.getGuideline(4);

                        if (ibl != null) {
                            Point bloc = ibl.mapPositionToBoard();
                            int dis = pos < bloc.y ? bloc.y - pos : pos - bloc.y,
                                len = dis < 0 ? 0 : dis;
                            b.y = pos < bloc.y ? pos : bloc.y;
                            b.height = len + 1;
                        }
                        else if (icl != null) {
                            Point cloc = icl.mapPositionToBoard();
                            int dis = pos < cloc.y ? cloc.y - pos << 1 :
                                pos - cloc.y << 1,
                                len = dis < 0 ? 0 : dis;
                            b.y = pos <= cloc.y ? pos : pos - len + 1;
                            b.height = len;
                        }
                        else {
                            b.y = pos;
                        }
                        apeer.setAttachment(null, 3);

                        // Recalculate other side
                        apeer.setAttachment(null, 4);
                        apeer.setAttachment(null, 5);
                        if (icl != null) {
                            int temp = icl.canBeAttached(apeer, b);
                            if (temp >= 3 && temp <= 5) {
                                apeer.setAttachment(icl, temp);
                            }
                        }
                        if (ibl != null) {
                            int temp = ibl.canBeAttached(apeer, b);
                            if (temp >= 3 && temp <= 5) {
                                apeer.setAttachment(ibl, temp);
                            }
                        }
                        int temp = edGl.canBeAttached(apeer, b);
                        if (temp >= 3 && temp <= 5) {
                            apeer.setAttachment(edGl, temp);
                        }

                        break;
                    }
                case 4: {
                        Guideline itl = apeer.getGuideline(3);
                        Guideline ibl = apeer.getGuideline(5);

                        // Vertical centre slot, mirroring the horizontal centre case.
                        if (itl != null && ibl != null ||
                            itl == null && ibl == null) {
                            b.y = pos - (b.height >> 1);
                        }
                        else if (itl != null) {
                            Point loc = itl.mapPositionToBoard();
                            int dis = pos > loc.y ? pos - loc.y << 1 :
                                loc.y - pos << 1,
                                len = dis < 0 ? 0 : dis;
                            b.y = pos >= loc.y ? loc.y : loc.y - len + 1;
                            b.height = len;
                        }
                        else if (ibl != null) {
                            Point loc = ibl.mapPositionToBoard();
                            int dis = pos < loc.y ? loc.y - pos << 1 :
                                pos - loc.y << 1,
                                len = dis < 0 ? 0 : dis;
                            b.y = pos <= loc.y ? loc.y - len + 1 : loc.y;
                            b.height = len;
                        }
                        apeer.setAttachment(null, 3);

                        // Recalculate other side
                        apeer.setAttachment(null, 4);
                        apeer.setAttachment(null, 5);
                        if (ibl != null) {
                            int temp = ibl.canBeAttached(apeer, b);
                            if (temp >= 3 && temp <= 5) {
                                apeer.setAttachment(ibl, temp);
                            }
                        }
                        if (itl != null) {
                            int temp = itl.canBeAttached(apeer, b);
                            if (temp >= 3 && temp <= 5) {
                                apeer.setAttachment(itl, temp);
                            }
                        }
                        int temp = edGl.canBeAttached(apeer, b);
                        if (temp >= 3 && temp <= 5) {
                            apeer.setAttachment(edGl, temp);
                        }

                        break;
                    }
                case 5: {
                        Guideline itl = apeer.getGuideline(3),
                            icl = apeer.getGuideline(4);

                        // Bottom slot, the y counterpart of the right case.
                        if (itl != null) {
                            Point tloc = itl.mapPositionToBoard();
                            int dis = pos > tloc.y ? pos - tloc.y : tloc.y - pos,
                                len = dis < 0 ? 0 : dis;
                            b.y = pos > tloc.y ? tloc.y : pos;
                            b.height = len + 1;
                        }
                        else if (icl != null) {
                            Point cloc = icl.mapPositionToBoard();
                            int dis = pos > cloc.y ? pos - cloc.y << 1 :
                                cloc.y - pos << 1,
                                len = dis < 0 ? 0 : dis;
                            b.y = pos >= cloc.y ? pos - len + 1 : pos;
                            b.height = len;
                        }
                        else {
                            b.y = pos - b.height + 1;
                        }
                        apeer.setAttachment(null, 3);

                        // Recalculate other side
                        apeer.setAttachment(null, 4);
                        apeer.setAttachment(null, 5);
                        if (icl != null) {
                            int temp = icl.canBeAttached(apeer, b);
                            if (temp >= 3 && temp <= 5) {
                                apeer.setAttachment(icl, temp);
                            }
                        }
                        if (itl != null) {
                            int temp = itl.canBeAttached(apeer, b);
                            if (temp >= 3 && temp <= 5) {
                                apeer.setAttachment(itl, temp);
                            }
                        }
                        int temp = edGl.canBeAttached(apeer, b);
                        if (temp >= 3 && temp <= 5) {
                            apeer.setAttachment(edGl, temp);
                        }

                        break;
                    }
                }
            }

            // The board rectangle is copied so b keeps board coordinates while r is mapped into an
            // EdContainerPeer's space before setBounds.
            Rectangle r = new Rectangle(b.x, b.y, b.width, b.height);

            if (comp instanceof EdContainerPeer) {
                ((EditablePeer)comp).mapToComp(r);
            }
            ((Component)apeer).setBounds(r.x, r.y, r.width, r.height);
        }

        unlockUpdate();
    }

    protected GlContainerPeer updateGlParent(int selItem, Point loc)
    {
        // The coordinate across the guideline is pinned to the editable area's left or top edge
        // (never below 0) so the search finds the container along that edge; loc is changed in
        // place and later mapped by the caller.
        if (selItem == 1) {
            loc.x = moreLeft < 0 ? 0 : moreLeft;
        }
        else {
            loc.y = moreTop < 0 ? 0 : moreTop;
        }
        Container container = getCurrentEditableParent(loc.x, loc.y);
        return container instanceof GlContainerPeer ?
            (GlContainerPeer)container :
            null;
    }

    public boolean prepareDragTopMargin(int pos)
    {
        // Top margin drag: a full-width dotted line at the vRuler position mapped to the board.
        // vRuler must have been set by setRulers.
        Dimension size = getSize();
        Point loc = vRuler.mapToBoard(pos, pos);

        limity = true;
        x1 = 0;
        x2 = size.width - 1;
        y1 = loc.y;
        y2 = y1;

        editorState = MARGIN;
        editorField = NOFIELD;
        hasXorFigure = true;
        drawXorDotsline(x1, y1, x2, y2);
        return true;
    }

    public boolean dragTopMargin(int pos)
    {
        // Negative positions return false and leave the line; otherwise the old line is erased and
        // the new one drawn only when y changes.
        if (pos >= 0) {
            Point loc = vRuler.mapToBoard(pos, pos);

            if (y1 != loc.y) {
                int ty1 = y1;
                y1 = loc.y;
                y2 = y1;
                drawXorDotsline(x1, ty1, x2, ty1);
                drawXorDotsline(x1, y1, x2, y2);
            }

            return true;
        }

        return false;
    }

    public boolean overDragTopMargin(int pos)
    {
        Point loc = vRuler.mapToBoard(pos, pos);
        // Ends the margin drag by resetting state and erasing the dotted line.
        editorState = NOEDITOR;
        editorField = NOFIELD;
        limitx = false;
        limity = false;
        drawXorDotsline(x1, y1, x2, y2);
        hasXorFigure = false;
        return true;
    }

    public boolean prepareDragLeftMargin(int pos)
    {
        // Left margin drag: a full-height dotted line at the hRuler position.
        Dimension size = getSize();
        Point loc = hRuler.mapToBoard(pos, pos);

        limitx = true;
        x1 = loc.x;
        x2 = x1;
        y1 = 0;
        y2 = size.height - 1;

        editorState = MARGIN;
        editorField = NOFIELD;
        hasXorFigure = true;
        drawXorDotsline(x1, y1, x2, y2);
        return true;
    }

    public boolean dragLeftMargin(int pos)
    {
        // Negative positions are refused with false.
        if (pos >= 0) {
            Point loc = hRuler.mapToBoard(pos, pos);

            if (x1 != loc.x) {
                int tx1 = x1;
                x1 = loc.x;
                x2 = x1;
                drawXorDotsline(tx1, y1, tx1, y2);
                drawXorDotsline(x1, y1, x2, y2);
            }
            return true;
        }

        return false;
    }

    public boolean overDragLeftMargin(int pos)
    {
        Point loc = hRuler.mapToBoard(pos, pos);
        // Resets state and erases the line.
        editorState = NOEDITOR;
        editorField = NOFIELD;
        limitx = false;
        limity = false;
        drawXorDotsline(x1, y1, x2, y2);
        hasXorFigure = false;
        return true;
    }

    public boolean prepareDragBottomMargin(int pos)
    {
        Dimension size = getSize();
        // Bottom positions are measured from the ruler's far end: a ruler 800 high with pos 72
        // maps ruler offset 728.
        int vpos = vRuler.getSize().height - pos;
        Point loc = vRuler.mapToBoard(vpos, vpos);

        limity = true;
        x1 = 0;
        x2 = size.width - 1;
        y1 = loc.y;
        y2 = y1;

        editorState = MARGIN;
        editorField = NOFIELD;
        hasXorFigure = true;
        drawXorDotsline(x1, y1, x2, y2);
        return true;
    }

    public boolean dragBottomMargin(int pos)
    {
        if (pos >= 0) {
            // Same far-end conversion on every drag step.
            int vpos = vRuler.getSize().height - pos;
            Point loc = vRuler.mapToBoard(vpos, vpos);

            if (y1 != loc.y) {
                int ty1 = y1;
                y1 = loc.y;
                y2 = y1;
                drawXorDotsline(x1, ty1, x2, ty1);
                drawXorDotsline(x1, y1, x2, y2);
            }

            return true;
        }

        return false;
    }

    public boolean overDragBottomMargin(int pos)
    {
        Point loc = vRuler.mapToBoard(pos, pos);
        // Resets state and erases the line.
        editorState = NOEDITOR;
        editorField = NOFIELD;
        limitx = false;
        limity = false;
        drawXorDotsline(x1, y1, x2, y2);
        hasXorFigure = false;
        return true;
    }

    public boolean prepareDragRightMargin(int pos)
    {
        Dimension size = getSize();
        // Right positions are measured from the ruler's right end, like the bottom margin.
        int hpos = hRuler.getSize().width - pos;
        Point loc = hRuler.mapToBoard(hpos, hpos);

        limitx = true;
        x1 = loc.x;
        x2 = x1;
        y1 = 0;
        y2 = size.height - 1;

        editorState = MARGIN;
        editorField = NOFIELD;
        hasXorFigure = true;
        drawXorDotsline(x1, y1, x2, y2);
        return true;
    }

    public boolean dragRightMargin(int pos)
    {
        if (pos >= 0) {
            // Same right-end conversion on each step.
            int hpos = hRuler.getSize().width - pos;
            Point loc = hRuler.mapToBoard(hpos, hpos);

            if (x1 != loc.x) {
                int tx1 = x1;
                x1 = loc.x;
                x2 = x1;
                drawXorDotsline(tx1, y1, tx1, y2);
                drawXorDotsline(x1, y1, x2, y2);
            }
            return true;
        }

        return false;
    }

    public boolean overDragRightMargin(int pos)
    {
        Point loc = hRuler.mapToBoard(pos, pos);
        // Resets state and erases the line.
        editorState = NOEDITOR;
        editorField = NOFIELD;
        limitx = false;
        limity = false;
        drawXorDotsline(x1, y1, x2, y2);
        hasXorFigure = false;
        return true;
    }

    public Editable getEditable()
    {
        return activeObj;
    }

    public void setEditableArea(Rectangle r)
    {
        // Width and height become inclusive right and bottom edges: (10,20,100,50) gives left 10,
        // top 20, right 109, bottom 69.
        setEditableArea(r.x, r.y, r.x + r.width - 1, r.y + r.height - 1);
    }

    public void setEditableAreaLeft(int left)
    {
        // Each setter changes one limit; the others are kept.
        moreLeft = left;
    }

    public void setEditableAreaTop(int top)
    {
        moreTop = top;
    }

    public void setEditableAreaRight(int right)
    {
        moreRight = right;
    }

    public void setEditableAreaBottom(int botttom)
    {
        moreBottom = botttom;
    }

    public void setEditableArea(int moreLeft, int moreTop, int moreRight,
        int moreBottom)
    {
        // All four limits are inclusive board coordinates.
        this.moreLeft = moreLeft;
        this.moreTop = moreTop;
        this.moreRight = moreRight;
        this.moreBottom = moreBottom;
    }

    protected void processKeyEvent(KeyEvent e)
    {
        int id = e.getID();

        if (id == KeyEvent.KEY_PRESSED) {
            int keyCode = e.getKeyCode();
            boolean shift = e.isShiftDown(), ctrl = e.isControlDown();

            // F1 without modifiers calls the help hook; other keys edit the active editable peer
            // or scroll.
            if (keyCode == KeyEvent.VK_F1 && !shift && !ctrl) {
                help();
            }
            else if (activeObj.isVisible()) {
                EditablePeer owner = activeObj.getOwner();
                if (owner != null && owner.canBeEdited()) {
                    if (editorState == NOEDITOR) {
                        Rectangle bounds = ((Component)owner).getBounds();
                        // While idle, the component origin becomes the offset so the virtual
                        // pointer x1/y1 is in component coordinates.
                        offsetx = bounds.x;
                        offsety = bounds.y;

                        if (keyCode == KeyEvent.VK_LEFT ||
                            keyCode == KeyEvent.VK_UP ||
                            keyCode == KeyEvent.VK_RIGHT ||
                            keyCode == KeyEvent.VK_DOWN) {
                            // Shift+arrow starts from the bottom-right pixel, Ctrl+arrow from the
                            // centre; startEditor's handle test at that virtual point decides
                            // which edit the keys perform.
                            if (shift && !ctrl) {
                                x1 = bounds.width - 1;
                                y1 = bounds.height - 1;
                                keyEditor = true;
                            }
                            else if (ctrl && !shift) {
                                x1 = bounds.width >> 1;
                                y1 = bounds.height >> 1;
                                keyEditor = true;
                            }
                        }

                        if (keyEditor) {
                            lastx = x1 + offsetx;
                            lasty = y1 + offsety;
                            startEditor(x1, y1);
                        }
                    }

                    // Each arrow press moves the virtual pointer by one grid step (or 1 pixel when
                    // snapping is off), then snaps and steps like a mouse drag. E.g. grid 8,
                    // offsetx 100, x1 39: Right makes x1 47 and the board x 147 before snapping.
                    if (editorState >= MOVEMENT &&
                        editorState <= BOTTOMRIGHT && keyEditor &&
                        (shift || ctrl)) {
                        int inc = gridSnap ? grid : 1;

                        switch (keyCode) {
                        case KeyEvent.VK_LEFT:
                            x1 -= inc;
                            break;
                        case KeyEvent.VK_UP:
                            y1 -= inc;
                            break;
                        case KeyEvent.VK_RIGHT:
                            x1 += inc;
                            break;
                        case KeyEvent.VK_DOWN:
                            y1 += inc;
                            break;
                        }

                        int x = x1 + offsetx, y = y1 + offsety;
                        Point loc = updatePointWithGrid(x, y);

                        if (loc != null) {
                            x = loc.x;
                            y = loc.y;
                        }
                        dx = x - lastx;
                        dy = y - lasty;

                        handleBounds();
                    }

                    // Arrow keys that did not start a keyboard edit scroll the view.
                    if (!keyEditor) {
                        handleScrollKey(e);
                    }
                }
                else {
                    handleScrollKey(e);
                }
            }
            else {
                handleScrollKey(e);
            }
        }
        else if (id == KeyEvent.KEY_RELEASED) {
            int modifiers = e.getModifiers();

            // The keyboard edit is committed as soon as the modifiers are no longer exactly Shift
            // or exactly Ctrl; Escape during insert or paste cancels it.
            if (editorState >= MOVEMENT && editorState <= BOTTOMRIGHT &&
                keyEditor && modifiers != KeyEvent.SHIFT_MASK &&
                modifiers != KeyEvent.CTRL_MASK) {
                geometryDo();
                keyEditor = false;
            }
            else if (e.getKeyChar() == KeyEvent.VK_ESCAPE &&
                (editorState == INSERT || editorState == PASTE)) {
                cancelInsertion();
            }
        }

        // Passed on so registered key listeners still get the event.
        super.processKeyEvent(e);
    }

    void handleScrollKey(KeyEvent e)
    {
        // Without a scrolls listener these keys do nothing; Ctrl turns Page Up/Down into
        // horizontal block scrolls and Home/End into moves to both ends.
        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP:
            if (scrollsListener != null) {
                scrollsListener.upUnit();
            }
            break;
        case KeyEvent.VK_DOWN:
            if (scrollsListener != null) {
                scrollsListener.downUnit();
            }
            break;
        case KeyEvent.VK_LEFT:
            if (scrollsListener != null) {
                scrollsListener.leftUnit();
            }
            break;
        case KeyEvent.VK_RIGHT:
            if (scrollsListener != null) {
                scrollsListener.rightUnit();
            }
            break;
        case KeyEvent.VK_PAGE_UP:
            if (e.isControlDown()) {
                if (scrollsListener != null) {
                    scrollsListener.leftBlock();
                }
            }
            else {
                if (scrollsListener != null) {
                    scrollsListener.upBlock();
                }
            }
            break;
        case KeyEvent.VK_PAGE_DOWN:
            if (e.isControlDown()) {
                if (scrollsListener != null) {
                    scrollsListener.rightBlock();
                }
            }
            else {
                if (scrollsListener != null) {
                    scrollsListener.downBlock();
                }
            }
            break;
        case KeyEvent.VK_HOME:
            if (e.isControlDown()) {
                if (scrollsListener != null) {
                    scrollsListener.leftUpHome();
                }
            }
            else {
                if (scrollsListener != null) {
                    scrollsListener.leftHome();
                }
            }
            break;
        case KeyEvent.VK_END:
            if (e.isControlDown()) {
                if (scrollsListener != null) {
                    scrollsListener.rightDownEnd();
                }
            }
            else {
                if (scrollsListener != null) {
                    scrollsListener.rightEnd();
                }
            }
            break;
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        Component comp = e.getComponent();

        // Ctrl-click toggles the clicked item in the multiple selection.
        if (e.isControlDown() && (comp == activeObj ||
            comp instanceof Editable ||
            comp instanceof EditablePeer)) {
            multipSelection(comp, e.getX(), e.getY());
        }

        // Clicks on the active handle are re-sent to its owner with the owner as source and the
        // coordinates unchanged.
        if (comp == activeObj) {
            Component owner = (Component)((Editable)comp).getOwner();
            if (owner instanceof MouseListener) {
                ((MouseListener)owner).mouseClicked(new MouseEvent(owner,
                    e.getID(), e.getWhen(),
                    e.getModifiers(), e.getX(),
                    e.getY(), e.getClickCount(),
                    e.isPopupTrigger()));
            }
        }
    }

    public void mousePressed(MouseEvent e)
    {
        Component comp = e.getComponent();

        // A press elsewhere while a status-4 peer holds focus first moves focus to the parent,
        // then to the board, so the peer loses focus before the board takes it.
        if (frame != null) {
            Component focusOwner = frame.getFocusOwner();
            if (comp != activeObj &&
                focusOwner instanceof EditablePeer &&
                ((EditablePeer)focusOwner).getStatus() == 4) {
                getParent().requestFocus();
            }
            requestFocus();
        }

        // On Solaris the popup menu opens on press; elsewhere mouseReleased opens it. A status-4
        // owner gets no popup.
        if (e.isPopupTrigger() &&
            System.getProperty("os.name").equals("Solaris")) {
            if (comp == activeObj || comp instanceof Editable) {
                Component owner = (Component)((Editable)comp).getOwner();
                if (((EditablePeer)owner).getStatus() != 4) {
                    showPopupMenu(new MouseEvent(owner, e.getID(),
                        e.getWhen(),
                        e.getModifiers(),
                        e.getX(), e.getY(),
                        e.getClickCount(),
                        e.isPopupTrigger()));
                }
            }
            else if (comp instanceof EditablePeer) {
                showPopupMenu(e);
            }
        }
        else {
            if (!e.isAltDown() && !e.isMetaDown()) {
                // Presses at negative coordinates and presses with Alt or Meta start nothing;
                // Alt/Meta does cancel an insertion.
                if (!(e.getX() < 0 || e.getY() < 0)) {
                    if (editorState == NOEDITOR && !e.isControlDown()) {
                        if (comp == activeObj || comp instanceof Editable) {
                            EditablePeer peer = ((Editable)comp).getOwner();

                            if (peer != null &&
                                peer.getStatus() != 4) {
                                // The handle's board origin becomes the offset (figures use the
                                // peer's own mapped location), and lastx/lasty the pressed board
                                // point.
                                Point loc = (peer instanceof EditableFigurePeer) ?
                                    peer.mapLocToBoard() :
                                    comp.getLocation();
                                int x, y;
                                offsetx = loc.x;
                                offsety = loc.y;
                                x = e.getX();
                                y = e.getY();
                                lastx = x + offsetx;
                                lasty = y + offsety;

                                // Only a single click on a black block of the active, editable
                                // handle starts a geometry edit; any other handle press starts a
                                // rubber band.
                                if (comp == activeObj && comp.contains(x, y) &&
                                    peer.canBeEdited() &&
                                    peer.inBlackBlock(x, y, peer.getEdCtrls()) != 0 &&
                                    e.getClickCount() == 1) {
                                    startEditor(x, y);
                                }
                                else {
                                    startMultipSelection();
                                }
                            }
                        }
                        else {
                            // Presses on the board, on a peer without handle or on a splitterbar
                            // each set the offset for that source before starting a rubber band or
                            // a bar drag.
                            if (comp == this) {
                                offsetx = 0;
                                offsety = 0;
                                lastx = e.getX();
                                lasty = e.getY();
                                startMultipSelection();
                            }
                            else if (comp instanceof EditablePeer) {
                                Point loc = ((EditablePeer)comp).
                                    mapLocToBoard();
                                offsetx = loc.x;
                                offsety = loc.y;
                                lastx = e.getX() + offsetx;
                                lasty = e.getY() + offsety;
                                startMultipSelection();
                            }
                            else if (comp instanceof Splitterbar) {
                                Point loc = comp.getLocation();
                                offsetx = loc.x;
                                offsety = loc.y;
                                lastx = e.getX() + offsetx;
                                lasty = e.getY() + offsety;
                                startDragSplitterbar((Splitterbar)comp);
                            }
                        }
                    }
                    else if (editorState == INSERT || editorState == PASTE) {
                        // The outline is first moved to the press point, then a figure insert
                        // switches to sizing and everything else commits at once.
                        mouseMoved(e);// First move to the specified position

                        if (editorState == INSERT && hasFigure) {
                            Component target = e.getComponent();

                            if (target == this) {
                                offsetx = 0;
                                offsety = 0;
                            }
                            else if (target instanceof Editable ||
                                target instanceof Splitterbar) {
                                Point loc = target.getLocation();

                                offsetx = loc.x;
                                offsety = loc.y;
                            }
                            else if (target instanceof EditablePeer) {
                                Point loc = ((EditablePeer)target).mapLocToBoard();

                                offsetx = loc.x;
                                offsety = loc.y;
                            }

                            startInsertFigure();
                        }
                        else {
                            insertDo();
                        }
                    }
                }
            }
            else {
                if (editorState == INSERT || editorState == PASTE) {
                    cancelInsertion();
                }
            }
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        // The release point is applied as a final drag step before the edit is committed.
        mouseDragged(e);

        // Read before the commit, since the *Do methods clear hasXorFigure; the popup opens only
        // when no outline was drawn.
        boolean popupEmpty = !hasXorFigure;

        if (editorState == INSFIGURE) {
            // A figure insert that was never dragged has no outline and is cancelled.
            if (hasXorFigure) {
                insertDo();
            }
            else {
                cancelInsertion();
            }
        }
        else if (editorState >= MOVEMENT && editorState <= BOTTOMRIGHT) {
            geometryDo();
        }
        else if (editorState == MULTISEL) {
            multipSelectionDo(e.getClickCount(), e.getComponent());
        }
        else if (editorState == SPLITTERBAR) {
            splitterbarDragDo();
        }

        if (popupEmpty &&
            (e.isPopupTrigger() && e.getX() >= 0 && e.getY() >= 0) &&
            !System.getProperty("os.name").equals("Solaris")) {
            Component comp = e.getComponent();

            if (comp == activeObj || comp instanceof Editable) {
                Component owner = (Component)((Editable)comp).getOwner();
                if (owner != null) {
                    if (((EditablePeer)owner).getStatus() != 4) {
                        showPopupMenu(new MouseEvent(owner, e.getID(),
                            e.getWhen(),
                            e.getModifiers(),
                            e.getX(), e.getY(),
                            e.getClickCount(),
                            e.isPopupTrigger()));
                    }
                }
            }
            else if (comp instanceof EditablePeer) {
                showPopupMenu(e);
            }
        }
    }

    public void mouseEntered(MouseEvent e)
    {
        // Entering acts as a move so the insert outline or cursor updates at once.
        mouseMoved(e);
    }

    public void mouseExited(MouseEvent e)
    {
        // Restores the default cursor the handle set while hovering, but only when idle.
        if (editorState == NOEDITOR && e.getComponent() == activeObj) {
            activeObj.setCursor(Cursor.getDefaultCursor());
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        // Event coordinates plus the offset give board coordinates, snapped to the grid for
        // geometry edits and figure sizing but not for rubber bands.
        int x = e.getX() + offsetx, y = e.getY() + offsety;

        if (editorState >= MOVEMENT && editorState <= BOTTOMRIGHT ||
            editorState == INSFIGURE) {
            Point loc = updatePointWithGrid(x, y);
            if (loc != null) {
                x = loc.x;
                y = loc.y;
            }
            dx = x - lastx;
            dy = y - lasty;
            handleBounds();
        }
        else if (editorState == MULTISEL) {
            dx = x - lastx;
            dy = y - lasty;
            handleMarkArea();
        }
        else if (editorState == SPLITTERBAR) {
            // Splitterbar drags use only the axis across the bar: y for orientation 0, x
            // otherwise.
            if (orientation == 0) {
                dy = e.getY() + offsety - lasty;
            }
            else {
                dx = e.getX() + offsetx - lastx;
            }
            handleSplitterbar();
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        if (editorState == NOEDITOR) {
            Component comp = e.getComponent();
            if (comp == activeObj) {
                // While idle the handle updates its cursor for the handle under the pointer.
                activeObj.mouseMoving(e.getX(), e.getY(), edCtrls);
            }
            else if (comp == this) {
                setCursor(Cursor.getDefaultCursor());
            }
        }
        else if (editorState == INSERT || editorState == PASTE) {
            int x = e.getX(), y = e.getY();
            Component comp = e.getComponent();

            // Coordinates from handles, peers and splitterbars are converted to board space before
            // snapping, pushing off splitterbars and clamping.
            if (comp instanceof Editable || comp instanceof EditablePeer ||
                comp instanceof Splitterbar) {
                if (comp instanceof EditablePeer) {
                    Point loc = ((EditablePeer)comp).mapLocToBoard();
                    x += loc.x;
                    y += loc.y;
                }
                else {
                    Point loc = comp.getLocation();
                    x += loc.x;
                    y += loc.y;
                }
            }

            Point loc;
            loc = updatePointWithGrid(x, y);
            if (loc != null) {
                x = loc.x;
                y = loc.y;
            }

            loc = updatePointWithSplitterbar(x, y);
            loc = checkPoint(loc.x, loc.y);

            x = loc.x;
            y = loc.y;

            // The first move after insertion starts anchors lastx/lasty at the reference
            // rectangle, so the first step moves the outline from there to the pointer.
            if (!hasXorFigure) {
                startInsert();
            }

            dx = x - lastx;
            dy = y - lasty;

            handleBounds();
        }
    }

    protected boolean isInsertPaste()
    {
        // True only when editedComps holds the owners of selections in the same order.
        int size = editedComps.size();

        if (size != selections.size()) {
            return false;
        }

        for (int i = size - 1; i >= 0; i--) {
            Editable obj = (Editable)selections.elementAt(i);
            EditablePeer edp = obj.getOwner();
            if (edp != editedComps.elementAt(i)) {
                return false;
            }
        }

        return true;
    }

    protected void startEditor(int x, int y)
    {
        // x and y are in handle coordinates and offsetx/offsety hold the handle's board origin;
        // checkCursorPos sets the state, field bits, offsets and clamping.
        editorState = checkCursorPos(x, y);
        curLeft = 32767;
        curTop = 32767;
        curRight = -32768;
        curBottom = -32768;

        editedComps.removeAllElements();
        editedBounds.removeAllElements();
        oldBounds.removeAllElements();
        hasFigure = false;

        // Edited items follow selections order, so index 0 belongs to activeObj's owner; figures
        // take real bounds for the current state.
        for (int i = 0; i < selections.size(); i++) {
            Editable obj = (Editable)selections.elementAt(i);
            EditablePeer edp = obj.getOwner();
            editedComps.addElement(edp);

            Rectangle r;

            if (edp instanceof EditableFigurePeer) {
                r = edp.mapBoundsToBoard();
                ((EditableFigurePeer)edp).getRealBounds(r, editorState);
            }
            else {
                r = obj.getBounds();
            }

            curLeft = r.x < curLeft ? r.x : curLeft;
            curTop = r.y < curTop ? r.y : curTop;
            if (edp instanceof EditableFigurePeer) {
                hasFigure = true;
                x = r.x + r.width - 1;
                curRight = x > curRight ? x : curRight;
                y = r.y + r.height - 1;
                curBottom = y > curBottom ? y : curBottom;
            }
            else {
                // For other components the union's far edge counts only when the edit changes
                // width or height; otherwise their origin counts, as in startInsert.
                x = r.x + r.width - 1;
                curRight = (editorField & WIDTH) == WIDTH ?
                    (x > curRight ? x : curRight) :
                    (r.x > curRight ? r.x : curRight);
                y = r.y + r.height - 1;
                curBottom = (editorField & HEIGHT) == HEIGHT ?
                    (y > curBottom ? y : curBottom) :
                    (r.y > curBottom ? r.y : curBottom);
            }
            editedBounds.addElement(r);
            oldBounds.addElement(new Rectangle());
        }

        // Figures are clamped on both axes whatever handle is dragged.
        if (hasFigure) {
            limitx = true;
            limity = true;
        }
        initBounds();
    }

    protected void startMultipSelection()
    {
        // A press outside the editable area leaves the state NOEDITOR, so the following drag draws
        // nothing.
        if (lastx >= moreLeft && lastx <= moreRight &&
            lasty >= moreTop && lasty <= moreBottom) {
            limitx = true;
            limity = true;

            Point loc = checkPoint(lastx, lasty);
            lastx = loc.x;
            lasty = loc.y;

            // The rubber band starts as a zero-size rectangle at the press point.
            markArea.setBounds(lastx, lasty, 0, 0);
            selectedArea.setBounds(markArea);
            curLeft = lastx;
            curTop = lasty;
            curRight = lastx;
            curBottom = lasty;
            editorState = MULTISEL;
            hasXorFigure = false;
        }
    }

    protected void startDragSplitterbar(Splitterbar bar)
    {
        limitx = false;
        limity = false;
        orientation = bar.orientation;

        // The union of the children of the container above or left of the bar gives the lowest
        // position the bar may reach, so it cannot be dragged over them; if that extent is 0 or
        // less, one pixel inside the container's edge is used.
        GridContainer gc = bar.getTopLeftSplitterContainer(0);
        Rectangle r = new Rectangle(0, 0, 0, 0);
        int ncomps = gc.getComponentCount();
        Component comps[] = gc.getComponents(), comp;

        for (int i = ncomps - 1; i >= 0; i--) {
            comp = comps[i];

            r = r.union(comp.getBounds());
        }
        // The outline is the bar's bounds moved up or left by one and 2 pixels thinner: a bar at y
        // 100, height 6 is drawn at y 99, height 4.
        markArea = bar.getBounds();

        Rectangle grBounds = gc.mapBoundsToBoard();
        if (orientation == 0) {
            minTopLeft = r.y + r.height;
            minTopLeft = minTopLeft <= 0 ? grBounds.y + 1 :
                grBounds.y + minTopLeft;
            markArea.y--;
            markArea.height -= 2;
        }
        else {
            minTopLeft = r.width + r.x;
            minTopLeft = minTopLeft <= 0 ? grBounds.x + 1 :
                grBounds.x + minTopLeft;
            markArea.x--;
            markArea.width -= 2;
        }

        curBar = bar;
        editorState = SPLITTERBAR;
        hasXorFigure = false;
    }

    protected void startInsertFigure()
    {
        // The sizing drag grows from the reference rectangle's origin; osx/osy are zero because
        // the pointer starts on the corner.
        Rectangle r = (Rectangle)editedBounds.elementAt(0);
        lastx = r.x;
        lasty = r.y;
        editorState = INSFIGURE;
        editorField = WIDTH | HEIGHT;
        hasXorFigure = false;
        osx = 0;
        osy = 0;
    }

    protected void startDrawDragInsert(int x, int y)
    {
        // The anchor is the origin of markArea; x and y are not used.
        lastx = markArea.x;
        lasty = markArea.y;
    }

    /**
     * Prepare drag insert, set the "lastx" and "lasty".
     */
    protected void startInsert()
    {
        // A pasted line with positive slope is anchored at its box's right end, everything else at
        // the left.
        Rectangle r = (Rectangle)editedBounds.elementAt(0);

        if (editorState == PASTE && hasFigure) {
            EditablePeer comp = (EditablePeer)editedComps.elementAt(0);
            if (comp instanceof EditableLine &&
                ((EditableLine)comp).isPositiveSlope()) {
                lastx = r.x + r.width;
            }
            else {
                lastx = r.x;
            }
        }
        else {
            lastx = r.x;
        }

        lasty = r.y;
    }

    protected void handleMarkArea()
    {
        // The far corner is clamped like a point, then markArea grows by the step (its size may go
        // negative).
        if (dx != 0 || dy != 0) {
            int tx = markArea.x + markArea.width + dx,
                ty = markArea.y + markArea.height + dy;
            checkIncrement(tx, ty, tx, ty);
            if (dx != 0 || dy != 0) {
                markArea.setSize(markArea.width + dx,
                    markArea.height + dy);
                lastx += dx;
                lasty += dy;
                // When the far corner leaves the board, the outline is erased before
                // auto-scrolling, and both rectangles are moved back by the amount actually
                // scrolled so they stay on the content.
                if (scrollsListener != null) {
                    Dimension size = getSize();
                    tx = markArea.x + markArea.width;
                    ty = markArea.y + markArea.height;
                    dx = tx <= size.width && tx >= 0 ? 0 : dx;
                    dy = ty <= size.height && ty >= 0 ? 0 : dy;
                    if (dx != 0 || dy != 0) {
                        // Scrolling repaint, need to paint xor dotline previous
                        if (hasXorFigure) {
                            drawXorRect(selectedArea);
                            hasXorFigure = false;
                        }

                        Point ploc = scrollsListener.autoScrolls(dx, dy);
                        if (ploc.x != 0 || ploc.y != 0) {
                            markArea.translate(-ploc.x, -ploc.y);
                            selectedArea.translate(-ploc.x, -ploc.y);
                        }
                    }
                }

                // The old normalised outline is erased, recomputed and drawn again: e.g. markArea
                // (50,50,-20,-10) gives selectedArea (30,40,20,10).
                if (hasXorFigure) {
                    drawXorRect(selectedArea);
                }
                else {
                    hasXorFigure = true;
                }

                calculateValidArea(selectedArea, markArea);
                drawXorRect(selectedArea);
            }
        }
    }

    protected void handleSplitterbar()
    {
        // Only upward or leftward steps are limited, so the outline cannot pass minTopLeft: y 120,
        // minimum 100 and dy -30 give dy -20.
        if (orientation == 0) {
            dy = dy < 0 ? markArea.y + dy < minTopLeft ?
                minTopLeft - markArea.y : dy : dy;

            if (dy != 0) {
                if (hasXorFigure) {
                    drawXorBar(markArea);
                }
                else {
                    hasXorFigure = true;
                }

                markArea.y += dy;
                drawXorBar(markArea);
                lasty += dy;
            }
        }
        else {
            dx = dx < 0 ? markArea.x + dx < minTopLeft ?
                minTopLeft - markArea.x : dx : dx;

            if (dx != 0) {
                if (hasXorFigure) {
                    drawXorBar(markArea);
                }
                else {
                    hasXorFigure = true;
                }

                markArea.x += dx;
                drawXorBar(markArea);
                lastx += dx;
            }
        }
    }

    protected void handleBounds()
    {
        // The step is first clamped against the editable area with the edges it will move; edges
        // that stay put are passed as the area limits so they never cause clamping.
        if (dx != 0 || dy != 0) {
            int tx, ty;
            Rectangle r, oldr;
            boolean cX = (editorField & WIDTH) == WIDTH,
                cY = (editorField & HEIGHT) == HEIGHT,
                sX = (editorField & NEGWIDTH) == NEGWIDTH,
                sY = (editorField & NEGHEIGHT) == NEGHEIGHT,
                mX = (editorField & LOCX) == LOCX,
                mY = (editorField & LOCY) == LOCY,
                isCRight = cX == true || editorState == MOVEMENT ||
                editorState == INSERT ||
                editorState == PASTE,
                isCBottom = cY == true || editorState == MOVEMENT ||
                editorState == INSERT || editorState == PASTE;

            checkIncrement(mX == true ? curLeft + dx : moreLeft,
                mY == true ? curTop + dy : moreTop,
                isCRight == true ? curRight + dx : moreRight,
                isCBottom == true ? curBottom + dy : moreBottom);

            if (dx != 0 || dy != 0) {
                int temp_dx = dx, temp_dy = dy;
                int size = editedBounds.size();
                Rectangle calcedRect =
                    hasFigure ? new Rectangle() : null;

                // Each item's trial rectangle goes into oldBounds; figure items (except during
                // insert) are converted to logical bounds, turned into edges and checked against
                // the area, then every item is checked against splitterbars. The loop stops once
                // both deltas are zero.
                for (int i = size - 1; i >= 0 && (dx != 0 || dy != 0);
                    i--) {
                    r = (Rectangle)editedBounds.elementAt(i);
                    oldr = (Rectangle)oldBounds.elementAt(i);

                    oldr.setBounds(
                        mX == true ?
                        r.x + dx : r.x, mY == true ?
                        r.y + dy : r.y,
                        cX == true ?
                        r.width + dx :
                        sX == true ?
                        r.width - dx :
                        r.width, cY == true ?
                        r.height + dy :
                        sY == true ?
                        r.height - dy :
                        r.height);

                    EditablePeer edp = (EditablePeer)editedComps.elementAt(i);
                    boolean checkFixed = hasFigure &&
                        edp instanceof EditableFigurePeer &&
                        (editorState != INSERT || !hasFigure);
                    if (checkFixed) {
                        calcedRect.setBounds(oldr);
                        ((EditableFigurePeer)edp).getLogBounds(calcedRect,
                            editorState);
                        if (!(edp instanceof EditableLine)) {
                            calcedRect.width += calcedRect.x - 1;
                            calcedRect.height += calcedRect.y - 1;
                        }
                        dx = calcedRect.x < moreLeft ?
                            calcedRect.x - moreLeft :
                            calcedRect.x > moreRight ?
                            calcedRect.x - moreRight :
                            calcedRect.width < moreLeft ?
                            calcedRect.width - moreLeft :
                            calcedRect.width > moreRight ?
                            calcedRect.width - moreRight :
                            dx;
                        dy = calcedRect.y < moreTop ?
                            calcedRect.x - moreTop :
                            calcedRect.y > moreBottom ?
                            calcedRect.y - moreBottom :
                            calcedRect.height < moreTop ?
                            calcedRect.height - moreBottom :
                            calcedRect.height > moreBottom ?
                            calcedRect.width - moreRight :
                            dy;
                    }

                    checkBound(oldr, checkFixed);

                    // Any change to a requested delta drops that axis for this step rather than
                    // taking part of it.
                    dx = dx != temp_dx ? 0 : dx;
                    dy = dy != temp_dy ? 0 : dy;
                }

                // If an axis was dropped, every trial rectangle is rebuilt with the surviving
                // delta, since items checked earlier used the old one.
                if ((dx != 0 || dy != 0) && (dx != temp_dx || dy != temp_dy)) {
                    for (int i = size - 1; i >= 0 && (dx != 0 || dy != 0);
                        i--) {
                        r = (Rectangle)editedBounds.elementAt(i);
                        oldr = (Rectangle)oldBounds.elementAt(i);

                        oldr.setBounds(
                            mX == true ?
                            r.x + dx : r.x, mY == true ?
                            r.y + dy : r.y,
                            cX == true ?
                            r.width + dx :
                            sX == true ?
                            r.width - dx :
                            r.width, cY == true ?
                            r.height + dy :
                            sY == true ?
                            r.height - dy :
                            r.height);
                    }
                }

                if (dx != 0 || dy != 0) {
                    curLeft += mX == true ? dx : 0;
                    curTop += mY == true ? dy : 0;
                    curRight += isCRight == true ? dx : 0;
                    curBottom += isCBottom == true ? dy : 0;
                }
            }

            if (dx != 0 || dy != 0) {
                lastx += dx;
                lasty += dy;
                // Outside insert and paste, the view scrolls so the moved edge under the pointer
                // stays visible: tx/ty is that edge of the reference rectangle plus the grab
                // offset. E.g. board width 600 (599 after the decrement) and tx 620 while moving
                // right scroll by 21; the union edges are used only when the union fits the board.
                if (scrollsListener != null && editorState != INSERT &&
                    editorState != PASTE) {
                    Dimension size = getSize();
                    size.width--;
                    size.height--;
                    int w = curRight - curLeft;
                    w = w < 0 ? -w : w;
                    int h = curBottom - curTop;
                    h = h < 0 ? -h : h;
                    Rectangle bounds = (Rectangle)oldBounds.elementAt(0);
                    tx = mX == true ? bounds.x + osx :
                        (cX == true ? bounds.x + bounds.width + osx :
                        0);
                    ty = mY == true ? bounds.y + osy :
                        (cY == true ? bounds.y + bounds.
                        height + osy : 0);

                    // Amount to scroll so that the edited area stays visible
                    dx = dx < 0 ?
                        (tx < 0 ? tx :
                        w < size.width ?
                        (curLeft < 0 && mX == true ? curLeft :
                        curRight < 0 ? curRight : 0) : 0) :
                        (tx > size.width ? tx - size.width :
                        w < size.width ?
                        (curLeft > size.width ? curLeft - size.width :
                        curRight > size.width ? curRight - size.width : 0) : 0);
                    dy = dy < 0 ?
                        (ty < 0 ? ty :
                        h < size.height ?
                        (curTop < 0 && mY == true ? curTop :
                        curBottom < 0 ? curBottom : 0) : 0) :
                        (ty > size.height ? ty - size.height :
                        h < size.height ?
                        (curTop > size.height ? curTop - size.height :
                        curBottom > size.height ? curBottom - size.height : 0) : 0);
                    if (dx != 0 || dy != 0) {
                        // The outline is erased before scrolling, then the union and trial
                        // rectangles are moved back by the amount actually scrolled.
                        if (hasXorFigure) {
                            if (hasFigure) {
                                drawXorRect(editedComps, editedBounds);
                            }
                            else {
                                drawXorRect(editedBounds);
                            }
                            hasXorFigure = false;
                        }

                        Point ploc = scrollsListener.autoScrolls(dx, dy);
                        if (ploc.x != 0 || ploc.y != 0) {
                            curLeft -= ploc.x;
                            curRight -= ploc.x;
                            curTop -= ploc.y;
                            curBottom -= ploc.y;
                            for (int i = oldBounds.size() - 1; i >= 0; i--) {
                                r = (Rectangle)oldBounds.elementAt(i);
                                r.translate(-ploc.x, -ploc.y);
                            }
                        }
                    }
                }

                // The trial rectangles become current and the outlines are redrawn.
                swapEditedBounds();
            }
        }
    }

    /**
     * Swaps the edited and old bounds and redraws the xor outlines.
     */
    void swapEditedBounds()
    {
        Vector temp = oldBounds;
        oldBounds = editedBounds;
        editedBounds = temp;

        // Figures being inserted show no outline until sizing starts; otherwise the previous
        // outline, now in oldBounds, is erased before the new one is drawn.
        if (!hasFigure || editorState != INSERT) {
            if (hasXorFigure) {
                if (hasFigure) {
                    drawXorRect(editedComps, oldBounds);
                }
                else {
                    drawXorRect(oldBounds);
                }
            }
            else {
                hasXorFigure = true;
            }

            if (hasFigure) {
                drawXorRect(editedComps, editedBounds);
            }
            else {
                drawXorRect(editedBounds);
            }
        }
    }

    protected Point checkPoint(int nx, int ny)
    {
        // Clamps each axis to the inclusive area only when its limit flag is set: with moreLeft 0,
        // moreRight 499 and limitx, -5 becomes 0 and 600 becomes 499.
        return new Point(limitx ? nx < moreLeft ?
            moreLeft :
            nx > moreRight ?
            moreRight : nx : nx,
            limity ? ny < moreTop ?
            moreTop :
            ny > moreBottom ? moreBottom :
            ny : ny);
    }

    protected void checkIncrement(int left, int top, int right, int bottom)
    {
        // When the union is wider than the area, rightward steps are cancelled and leftward ones
        // allowed; otherwise, with limitx, a step is shortened so the right edge (or left if only
        // that crosses) stops at moreRight, and the left at moreLeft. E.g. moreRight 499 and right
        // edge 510 after dx 30 give dx 19.
        dx += (curRight - curLeft > moreRight - moreLeft ? (dx > 0 ? -dx : 0) :
            (limitx ? (dx > 0 ? (right > moreRight ? moreRight - right :
            left > moreRight ? moreRight - left :
            0) : dx < 0 ?
            (left < moreLeft ? moreLeft - left :
            right < moreLeft ? moreLeft - right :
            0) : 0) : 0));

        // Same rule on the y axis with limity and the top and bottom limits.
        dy += (curBottom - curTop > moreBottom - moreTop ? (dy > 0 ? -dy : 0) :
            (limity ? (dy > 0 ? (bottom > moreBottom ? moreBottom - bottom :
            top > moreBottom ? moreBottom - top :
            0) : dy < 0 ?
            (top < moreTop ? moreTop - top :
            bottom < moreTop ? moreTop - bottom :
            0) : 0) : 0));
    }

    protected void checkBound(Rectangle r, boolean checkFixed)
    {
        // Splitterbar collisions are tested only when grid containers are registered; when
        // snapping is available, a component edge hitting a bar cancels that axis, while figures
        // are stopped next to the bar.
        if (gridComps != null) {
            boolean gcAyalible = gridSnap && gridComps.size() > 0;
            int bottom, right;
            boolean stopped = false;

            if (hsbs != null) {
                for (int i = hsbsBounds.size() - 1; i >= 0 && dy != 0; i--) {
                    Splitterbar bar = (Splitterbar)hsbs.elementAt(i);
                    if (!bar.isVisible()) {
                        continue;
                    }

                    Rectangle bounds = (Rectangle)hsbsBounds.elementAt(i);
                    int h = bounds.height;
                    // A moving top edge that lands inside a bar band is stopped just before it
                    // going down or just after it going up: bar y 200, height 6, top at 203 after
                    // dy 10 gives dy 6, so the top ends at 199.
                    if ((editorField & LOCY) == LOCY) {
                        int y = r.y, releasedy = y - bounds.y;
                        if (y >= bounds.y && releasedy < h) {
                            y = dy > 0 ? bounds.y - y - 1 : h - releasedy + 1;
                            dy = checkFixed ? dy + y : (gcAyalible ? 0 : dy + y);
                            stopped = true;
                        }
                    }

                    // The bottom edge is checked when height changes or for figures; if the top
                    // already stopped a figure, dy becomes 0. The first bar hit ends the scan.
                    if ((editorField & HEIGHT) == HEIGHT || checkFixed) {
                        bottom = r.y + r.height - 1;
                        int releasedy = bottom - bounds.y;
                        if (bottom >= bounds.y && releasedy < h) {
                            if (!(checkFixed && stopped)) {
                                bottom = dy > 0 ? bounds.y - bottom - 1 :
                                    h - releasedy + 1;
                                dy = checkFixed ? dy + bottom :
                                    (gcAyalible ? 0 : dy + bottom);
                            }
                            else {
                                dy = 0;
                            }
                            stopped = true;
                        }
                    }

                    if (stopped) {
                        break;
                    }
                }
            }

            if (vsbs != null) {
                stopped = false;
                for (int i = vsbsBounds.size() - 1; i >= 0 && dx != 0; i--) {
                    Splitterbar bar = (Splitterbar)vsbs.elementAt(i);
                    if (!bar.isVisible()) {
                        continue;
                    }

                    Rectangle bounds = (Rectangle)vsbsBounds.elementAt(i);
                    int w = bounds.width;
                    // The same rules for left and right edges against vertical bars using dx.
                    if ((editorField & LOCX) == LOCX) {
                        int x = r.x, releasedx = x - bounds.x;
                        if (x >= bounds.x && releasedx < w) {
                            x = dx > 0 ? bounds.x - x - 1 : w - releasedx + 1;
                            dx = checkFixed ? dx + x : (gcAyalible ? 0 : dx + x);
                            stopped = true;
                        }
                    }
                    if ((editorField & WIDTH) == WIDTH || checkFixed) {
                        right = r.x + r.width - 1;
                        int releasedx = right - bounds.x;
                        if (right >= bounds.x && releasedx < w) {
                            if (!(checkFixed && stopped)) {
                                right = dx > 0 ? bounds.x - right - 1 :
                                    w - releasedx + 1;
                                dx = checkFixed ? dx + right :
                                    (gcAyalible ? 0 : dx + right);
                            }
                            else {
                                dx = 0;
                            }
                        }
                    }
                    if (stopped) {
                        break;
                    }
                }

            }
        }
    }

    protected Point updatePointWithSplitterbar(int x, int y)
    {
        Point loc = new Point(x, y);
        // A point inside a bar band is pushed just above or left of it when within 2 pixels of the
        // bar's start, else just below or right: bar y 200, height 6 turns y 201 into 199 and y
        // 204 into 206. Only the first bar hit on each axis counts.
        int nRestrainedPixels = 2;

        if (hsbs != null) {
            for (int i = hsbsBounds.size() - 1; i >= 0; i--) {
                Splitterbar bar = (Splitterbar)hsbs.elementAt(i);
                if (!bar.isVisible()) {
                    continue;
                }

                Rectangle bounds = (Rectangle)hsbsBounds.elementAt(i);

                if (y >= bounds.y && y < bounds.y + bounds.height) {
                    loc.y = loc.y - bounds.y > nRestrainedPixels ?
                        bounds.y + bounds.height :
                        bounds.y - 1;
                    break;
                }
            }
        }

        if (vsbs != null) {
            for (int i = vsbsBounds.size() - 1; i >= 0; i--) {
                Splitterbar bar = (Splitterbar)vsbs.elementAt(i);
                if (!bar.isVisible()) {
                    continue;
                }

                Rectangle bounds = (Rectangle)vsbsBounds.elementAt(i);
                if (x >= bounds.x && x < bounds.x + bounds.width) {
                    loc.x = loc.x - bounds.x > nRestrainedPixels ?
                        bounds.x + bounds.width :
                        bounds.x - 1;
                    break;
                }
            }
        }

        return loc;
    }

    protected Point updatePointWithGrid(int x, int y)
    {
        Point loc = null;

        // Returns null and resets gridIndex to -1 when snapping is off, no grid container is
        // registered, a splitterbar is being dragged or no snapshot contains the point.
        if (gridSnap && gridComps != null && editorState != SPLITTERBAR) {
            int size = gridBounds.size();

            if (size > 0) {
                // The cached container is tried first; on a miss all are scanned from the end.
                if (gridIndex >= 0 && gridIndex < size) {
                    loc = updatePointWithGrid(x, y,
                        (Rectangle)gridBounds.elementAt(gridIndex),
                        (GridContainer)gridComps.elementAt(
                        gridIndex));
                    if (loc == null) {
                        gridIndex = size - 1;
                        // The loop decrements after the successful test, so the ++ restores the
                        // hit: with three containers and a hit at 1, indices 2 and 1 are tested,
                        // the loop leaves 0, and 1 is stored.
                        for (; gridIndex >= 0 && loc == null; gridIndex--) {
                            loc = updatePointWithGrid(x, y,
                                (Rectangle)gridBounds.elementAt(
                                gridIndex),
                                (GridContainer)gridComps
                                .elementAt(gridIndex));
                        }
                        if (loc != null) {
                            gridIndex++;
                        }
                    }
                }
                else {
                    gridIndex = size - 1;
                    for (; gridIndex >= 0 && loc == null; gridIndex--) {
                        loc = updatePointWithGrid(x, y,
                            (Rectangle)gridBounds.elementAt(
                            gridIndex),
                            (GridContainer)gridComps.elementAt(
                            gridIndex));
                    }
                    if (loc != null) {
                        gridIndex++;
                    }
                }
            }
            else {
                gridIndex = -1;
            }
        }
        else {
            gridIndex = -1;
        }

        return loc;
    }

    protected Point updatePointWithGrid(int x, int y,
        Rectangle bounds, GridContainer comp)
    {
        Point loc;

        // The point is converted into the container's coordinates, aligned there and moved back
        // into board coordinates.
        if (bounds.contains(x, y) && comp.isVisible()) {
            Point ploc = comp.mapLocToBoard();
            loc = comp.alignPoint(x - ploc.x, y - ploc.y);
            loc.translate(ploc.x, ploc.y);
        }
        else {
            loc = null;
        }

        return loc;
    }

    protected int checkCursorPos(int x, int y)
    {
        // On entry offsetx/offsety hold the handle's board origin and x/y the press in handle
        // coordinates. Each handle sets the changing fields and clamping, puts lastx/lasty on the
        // grabbed edge or corner and adjusts the offset so event x + offsetx lands on that edge:
        // handle at (100,50), 80 wide, RIGHT pressed at x 78 gives lastx 179 and offsetx 101.
        int ret;
        limitx = false;
        limity = false;
        editorField = 0;
        ret = NOEDITOR;

        Dimension size = activeObj.getSize();
        size.width--;
        size.height--;

        switch (activeObj.inEditorArea(x, y, edCtrls)) {
        case 1:
            ret = TOPLEFT;
            editorField = (LOCX | LOCY | NEGWIDTH | NEGHEIGHT);
            limitx = true;
            limity = true;
            lastx = offsetx;
            lasty = offsety;
            offsetx -= x;
            offsety -= y;
            break;
        case 2:
            ret = TOP;
            editorField = (LOCY | NEGHEIGHT);
            limity = true;
            lasty = offsety;
            offsety -= y;
            break;
        case 4:
            ret = TOPRIGHT;
            editorField = (LOCY | WIDTH | NEGHEIGHT);
            limity = true;
            lastx = offsetx + size.width;
            lasty = offsety;
            offsetx += size.width - x;
            offsety -= y;
            break;
        case 8:
            ret = LEFT;
            editorField = (LOCX | NEGWIDTH);
            limitx = true;
            lastx = offsetx;
            offsetx -= x;
            break;
        case 16:
            ret = RIGHT;
            editorField = WIDTH;
            lastx = offsetx + size.width;
            offsetx += size.width - x;
            break;
        case 32:
            ret = BOTTOMLEFT;
            editorField = (LOCX | HEIGHT | NEGWIDTH);
            limitx = true;
            lastx = offsetx;
            lasty = offsety + size.height;
            offsetx -= x;
            offsety += size.height - y;
            break;
        case 64:
            ret = BOTTOM;
            editorField = HEIGHT;
            lasty = offsety + size.height;
            offsety += size.height - y;
            break;
        case 128:
            ret = BOTTOMRIGHT;
            editorField = (WIDTH | HEIGHT);
            lastx = offsetx + size.width;
            lasty = offsety + size.height;
            offsetx += size.width - x;
            offsety += size.height - y;
            break;
        case 256:
            ret = MOVEMENT;
            editorField = (LOCX | LOCY);
            limitx = true;
            limity = true;
            lastx = offsetx;
            lasty = offsety;
            offsetx -= x;
            offsety -= y;
            break;
        }

        // osx/osy record the grab point's distance from the moving edge (negative for right and
        // bottom edges) for the auto-scroll in handleBounds; with no handle hit they are 0 and the
        // state NOEDITOR.
        osx = (editorField & LOCX) == LOCX ? x :
            ((editorField & WIDTH) == WIDTH ? x - size.width : 0);
        osy = (editorField & LOCY) == LOCY ? y :
            ((editorField & HEIGHT) == HEIGHT ? y - size.height : 0);

        return ret;
    }

    protected void calculateValidArea(Rectangle dest, Rectangle src)
    {
        // In-place form of calculateValidArea; dest and src may be different rectangles, as in
        // handleMarkArea.
        dest.x = src.width < 0 ? src.x + src.width : src.x;
        dest.width = src.width < 0 ? -src.width : src.width;
        dest.y = src.height < 0 ? src.y + src.height : src.y;
        dest.height = src.height < 0 ? -src.height : src.height;
    }

    protected Editable getSelectedTarget()
    {
        Editable obj;

        // A pooled handle is reused when one is free; new handles are added as child index 1, and
        // every handle is appended after activeObj in selections.
        if (unselections.empty()) {
            obj = new Editable();
            add(obj, 1);
        }
        else {
            obj = (Editable)unselections.pop();
        }
        selections.addElement(obj);

        return obj;
    }

    protected void abandonSelectedTarget(Editable obj)
    {
        // The handle stays a child of the board and waits in the pool for getSelectedTarget.
        obj.setOwner(null);
        unselections.push(obj);
        selections.removeElement(obj);
    }

    protected void initBounds()
    {
        int i;

        // Snapshots the board bounds of grid containers and splitterbars for the coming edit; each
        // loop runs only if its bounds list exists, which addSplitterbar and addGridContainer
        // create with the lists. Clearing hasXorFigure means callers must call this before drawing
        // the first outline.
        if (gridBounds != null) {
            gridBounds.removeAllElements();

            for (i = 0; gridComps != null && i < gridComps.size(); i++) {
                gridBounds.addElement(((TransparentPeer)gridComps.elementAt(
                    i)).
                        mapBoundsToBoard());
            }
        }

        if (hsbsBounds != null) {
            hsbsBounds.removeAllElements();

            for (i = 0; hsbs != null && i < hsbs.size(); i++) {
                hsbsBounds.addElement(((Component)hsbs.elementAt(i)).
                    getBounds());
            }
        }

        if (vsbsBounds != null) {
            vsbsBounds.removeAllElements();

            for (i = 0; vsbs != null && i < vsbs.size(); i++) {
                vsbsBounds.addElement(((Component)vsbs.elementAt(i)).
                    getBounds());
            }
        }
        hasXorFigure = false;
    }

    protected void drawXorDotsline(int x1, int y1, int x2, int y2)
    {
        // Each helper with no Graphics takes the board's own and disposes it in finally.
        Graphics g = getGraphics();

        try {
            drawXorDotsline(g, x1, y1, x2, y2);
        }
        finally {
            g.dispose();
        }
    }

    protected void drawXorDotsline(Graphics g, int x1, int y1, int x2, int y2)
    {
        // XOR against the background draws 3-pixel dashes every 6 pixels; only vertical or
        // horizontal lines drawn from low to high coordinate produce marks, and drawing the same
        // line again erases it.
        g.setXORMode(new Color(getBackground().getRGB()));
        g.setColor(getForeground());

        if (x1 == x2) {
            for (int i = y1; i <= y2; i += 6) {
                g.drawLine(x1, i, x2, i + 2);
            }
        }
        else if (y1 == y2) {
            for (int i = x1; i <= x2; i += 6) {
                g.drawLine(i, y1, i + 2, y2);
            }
        }

        g.setPaintMode();
    }

    protected void drawXorBar(Rectangle r)
    {
        Graphics g = getGraphics();

        // The clip keeps the fill inside the bar rectangle.
        g.clipRect(r.x, r.y, r.width, r.height);

        try {
            drawXorBar(g, r);
        }
        finally {
            g.dispose();
        }
    }

    protected void drawXorBar(Graphics g, Rectangle r)
    {
        Color bgcolor = getBackground();

        // Filled in XOR mode with gray as the alternation colour, or with the background when its
        // RGB equals that constant.
        g.setXORMode((bgcolor.getRGB() == 0xff808080) ? bgcolor : Color.gray);
        g.setColor(getForeground());
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setPaintMode();
    }

    protected void drawXorRect(Rectangle r)
    {
        Graphics g = getGraphics();

        try {
            drawXorRect(g, r);
        }
        finally {
            g.dispose();
        }
    }

    protected void drawXorRect(Graphics g, Rectangle r)
    {
        g.setXORMode(new Color(getBackground().getRGB()));
        g.setColor(getForeground());
        // Width and height minus one keep the outline within the rectangle's pixels.
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        g.setPaintMode();
    }

    protected void drawXorRect(Vector bounds)
    {
        Graphics g = getGraphics();

        try {
            drawXorRect(g, bounds);
        }
        finally {
            g.dispose();
        }
    }

    /**
     * Draws every rectangle in the list with the same XOR setup.
     */
    protected void drawXorRect(Graphics g, Vector bounds)
    {
        g.setXORMode(new Color(getBackground().getRGB()));
        g.setColor(getForeground());
        for (int i = bounds.size() - 1; i >= 0; i--) {
            Rectangle r = (Rectangle)bounds.elementAt(i);

            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        }
        g.setPaintMode();
    }

    protected void drawXorRect(Vector objs, Vector bounds)
    {
        Graphics g = getGraphics();

        try {
            drawXorRect(g, objs, bounds);
        }
        finally {
            g.dispose();
        }
    }

    protected void drawXorRect(Graphics g, Vector objs, Vector bounds)
    {
        // Figures draw their own XOR shape for the current state; other peers get a rectangle.
        g.setXORMode(new Color(getBackground().getRGB()));
        g.setColor(getForeground());
        for (int i = objs.size() - 1; i >= 0; i--) {
            Rectangle r = (Rectangle)bounds.elementAt(i);
            EditablePeer peer = (EditablePeer)objs.elementAt(i);

            if (peer instanceof EditableFigurePeer) {
                ((EditableFigurePeer)peer).paintFigure(g, r, editorState);
            }
            else {
                g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            }
        }
        g.setPaintMode();
    }

    protected void paintXorFigure(Graphics g)
    {
        // Draws into g the XOR figure that matches the current editorState; other states draw
        // nothing.
        switch (editorState) {
        case INSFIGURE:
        case MOVEMENT:
        case TOPLEFT:
        case TOP:
        case TOPRIGHT:
        case LEFT:
        case RIGHT:
        case BOTTOMLEFT:
        case BOTTOM:
        case BOTTOMRIGHT:
        case INSERT:
        case PASTE:
            drawXorRect(g, editedComps, editedBounds);
            break;

        case MULTISEL:
            drawXorRect(g, selectedArea);
            break;

        case SPLITTERBAR:
            drawXorBar(g, markArea);
            break;

        case RULERCURSOR:
            drawXorDotsline(g, x1, y1, x2, y2);
            break;
        }
    }

    /**
     * Maintains the splitterbar lists.
     * @param bar Splitterbar
     */
    void addSplitterbar(Splitterbar bar)
    {
        // Orientation 0 bars go to hsbs, others to vsbs; their bounds lists are filled only by
        // initBounds.
        if (bar.getOrientation() == 0) {
            if (hsbs == null) {
                hsbs = new Vector();
                hsbsBounds = new Vector();
            }

            hsbs.addElement(bar);
        }
        else {
            if (vsbs == null) {
                vsbs = new Vector();
                vsbsBounds = new Vector();
            }

            vsbs.addElement(bar);
        }
    }

    /**
     * Maintains the splitterbar lists.
     * @param bar Splitterbar
     */
    void removeSplitterbar(Splitterbar bar)
    {
        // The list for the bar's orientation must already exist; the bounds snapshot is not
        // updated until the next initBounds.
        if (bar.getOrientation() == 0) {
            hsbs.removeElement(bar);
        }
        else {
            vsbs.removeElement(bar);
        }
    }

    /**
     * Maintains the grid container list.
     * @param comp GridContainer
     */
    void addGridContainer(GridContainer comp)
    {
        // The list and its bounds list are created together on first use.
        if (gridComps == null) {
            gridComps = new Vector();
            gridBounds = new Vector();
        }

        gridComps.addElement(comp);
    }

    /**
     * Maintains the grid container list.
     * @param comp GridContainer
     */
    void removeGridContainer(GridContainer comp)
    {
        // The snapshot in gridBounds is refreshed only by initBounds.
        gridComps.removeElement(comp);
    }

    /**
     * Maintains the guidelines list.
     * @param gl Guideline
     */
    void addGuideline(Guideline gl)
    {
        // Registers a guideline for painting, lookup and attachment.
        guidelines.addElement(gl);
    }

    /**
     * Maintains the guidelines list.
     * @param gl Guideline
     */
    void removeGuideline(Guideline gl)
    {
        // Removes the guideline from the painted list.
        guidelines.removeElement(gl);
    }

    public void selectDrawDrag(int type)
    {
        // Locks the cursor to the given predefined type and marks draw-drag mode, which insertDo
        // ends.
        drawDragIns = true;
        lockCursor(Cursor.getPredefinedCursor(type));
        // Default size of markArea
        markArea.setBounds(0, 0, 50, 30);
        hasXorFigure = false;
    }

    public void unselectDrawDrag()
    {
        // Leaves draw-drag mode and releases the cursor lock.
        drawDragIns = false;
        releasCursorLock();
    }

    public Vector getInvalidSelectedObject()
    {
        // Collects the owners of selected peers whose handle origin lies outside the editable
        // area; only the origin is tested, not the far corner.
        Vector oldSelecteds = new Vector();

        for (int i = selections.size() - 1; i >= 0; i--) {
            Editable edt = (Editable)selections.elementAt(i);
            Rectangle r = edt.getBounds();
            EditablePeer peer = edt.getOwner();

            if (peer != null) {
                r = edt.getBounds();
                if (r.x < moreLeft || r.x > moreRight ||
                    r.y < moreTop || r.y > moreBottom) {
                    oldSelecteds.addElement(peer.getOwner());
                }
            }
        }

        return oldSelecteds;
    }

    public TransparentPeer getTransparentPeerAt(int x, int y)
    {
        // First visible TransparentPeer child containing the point, in component order; activeObj
        // counts only when its owner can be edited. Returns null when none matches.
        int ncomps = getComponentCount();
        Component comps[] = getComponents(), comp;

        for (int i = 0; i < ncomps; i++) {
            comp = comps[i];
            if (comp != null && comp instanceof TransparentPeer &&
                comp.isVisible() && (comp != activeObj ||
                activeObj.getOwner().canBeEdited())) {
                Point loc = comp.getLocation();
                loc.x = x - loc.x;
                loc.y = y - loc.y;
                if (comp.contains(loc)) {
                    return (TransparentPeer)comp;
                }
            }
        }

        return null;
    }

    /**
     * When completed Insert or "Paste" actions, call this method.
     * Process the things it should process, then normalState() if
     * overInsertEditor() allows it.
     */
    protected void insertDo()
    {
        // editedBounds is copied into oldBounds first because turnToLogBounds converts
        // editedBounds in place, and the outline on screen must be erased from the copy.
        lockUpdate();

        for (int i = editedBounds.size() - 1; i >= 0; i--) {
            Rectangle r1 = (Rectangle)editedBounds.elementAt(i),
                r2 = (Rectangle)oldBounds.elementAt(i);
            r2.setBounds(r1);
        }

        // Figure inserts and pasted figures go back to logical bounds before the hook sees them.
        if (editorState == INSFIGURE || hasFigure && editorState == PASTE) {
            turnToLogBounds();
        }

        boolean overInsertEditor = overInsertEditor(editedComps,
            editedBounds);
        if (drawDragIns) {
            unselectDrawDrag();
            if (ddInsListener != null) {
                ddInsListener.overDrawDrag();
            }
        }

        if (hasXorFigure) {
            if (hasFigure) {
                drawXorRect(editedComps, oldBounds);
            }
            else {
                drawXorRect(oldBounds);
            }
            hasXorFigure = false;
        }

        // If the hook returns false the insert state stays on so another insertion can follow.
        if (overInsertEditor) {
            normalState();
        }

        releasCursorLock();
        unlockUpdate();
    }

    /**
     * When completed all geometry edit actions, call this method.
     * Process the things it should process, then normalState().
     */
    protected void geometryDo()
    {
        // Commits only when an outline was drawn, i.e. the edit actually moved; the copy,
        // conversion and hook follow the same order as insertDo, and normalState always runs.
        if (hasXorFigure) {
            lockUpdate();

            for (int i = editedBounds.size() - 1; i >= 0; i--) {
                Rectangle r1 = (Rectangle)editedBounds.elementAt(i),
                    r2 = (Rectangle)oldBounds.elementAt(i);
                r2.setBounds(r1);
            }

            if (hasFigure) {
                turnToLogBounds();
            }
            overGeometrySizeEditor(editedComps, editedBounds);

            if (hasFigure) {
                drawXorRect(editedComps, oldBounds);
            }
            else {
                drawXorRect(oldBounds);
            }

            hasXorFigure = false;
            unlockUpdate();
        }

        normalState();
    }

    protected void turnToRealBounds()
    {
        // Converts each figure's bounds in place to the form used for drawing.
        for (int i = editedComps.size() - 1; i >= 0; i--) {
            EditablePeer edp = (EditablePeer)editedComps.elementAt(i);

            if (edp instanceof EditableFigurePeer) {
                ((EditableFigurePeer)edp).getRealBounds(
                    (Rectangle)editedBounds.elementAt(i),
                    editorState);
            }
        }
    }

    protected void turnToLogBounds()
    {
        // Converts each figure's bounds in place back to logical form.
        for (int i = editedComps.size() - 1; i >= 0; i--) {
            EditablePeer edp = (EditablePeer)editedComps.elementAt(i);

            if (edp instanceof EditableFigurePeer) {
                ((EditableFigurePeer)edp).getLogBounds(
                    (Rectangle)editedBounds.elementAt(i), editorState);
            }
        }
    }

    protected void splitterbarDragDo()
    {
        // The distance handed to the hook is the outline's position minus the bar's current
        // position along the drag axis; no drag leaves the bar alone.
        if (hasXorFigure) {
            lockUpdate();
            Rectangle bounds = curBar.getBounds();
            int dis = orientation == 0 ?
                markArea.y - bounds.y :
                markArea.x - bounds.x;

            overSplitterbarMoving(curBar, orientation, dis);
            drawXorBar(markArea);
            hasXorFigure = false;
            unlockUpdate();
        }

        normalState();
    }

    protected void multipSelectionDo(int clickCount, Component comp)
    {
        lockUpdate();

        // A release on the board itself selects nothing. An empty selected area is a click: the
        // peer under the point is chosen, through its handle if needed, status 4 for a double
        // click on editable content or a peer already in 4, else 3; a peer that was a secondary
        // selection keeps the others as secondaries. A real area selects the children inside it.
        if (comp != this) {
            if (selectedArea.isEmpty()) {
                // Single selected
                int x = selectedArea.x, y = selectedArea.y;
                comp = comp == activeObj || !comp.contains(x, y) ?
                    getComponentAt(x, y) : comp;
                comp = comp instanceof Editable ?
                    (Component)((Editable)comp).getOwner() :
                    comp;
                if (comp instanceof EditablePeer) {
                    EditablePeer peer = (EditablePeer)comp;
                    int singleState = (clickCount > 1 &&
                        peer.canBeEditedContent()) ||
                        peer.getStatus() == 4 ?
                        4 :
                        3;
                    Vector selItems = new Vector();
                    SelectionInfo info = new SelectionInfo();
                    info.target = peer;
                    info.state = singleState;
                    selItems.addElement(info);
                    int status = peer.getStatus();

                    if (status == 1 || status == 2) {
                        for (int i = selections.size() - 1; i >= 0; i--) {
                            Editable selection = (Editable)selections.
                                elementAt(i);
                            EditablePeer ep = selection.getOwner();

                            if (ep != peer) {
                                SelectionInfo other = new SelectionInfo();
                                other.target = ep;
                                other.state = 1;
                                selItems.addElement(other);
                            }
                        }
                    }

                    selectObjects(selItems, info);
                }
            }
            else {
                markArea.setBounds(selectedArea);
                selectChildren(1, markArea);
            }
        }

        if (hasXorFigure) {
            drawXorRect(selectedArea);
            hasXorFigure = false;
        }

        unlockUpdate();
        normalState();
    }

    protected void normalState()
    {
        // Back to idle with no changing fields and no clamping.
        editorState = NOEDITOR;
        editorField = NOFIELD;
        limitx = false;
        limity = false;
    }

    protected boolean overInsertEditor(Vector objs, Vector bounds)
    {
        // Hook called with the inserted peers and their final bounds; returning false keeps the
        // insert state.
        return true;
    }

    protected void overMultipselected()
    {
        lockUpdate();

        // A copy of the selected area is passed, then the outline is erased and the area
        // collapsed.
        selectChildren(1,
            new Rectangle(selectedArea));
        if (hasXorFigure) {
            drawXorRect(selectedArea);
        }
        selectedArea.setSize(0, 0);
        editorState = NOEDITOR;

        unlockUpdate();
    }

    protected void multipSelection(Component comp, int x, int y)
    {
        // Ctrl-click toggling. On the active handle or a status-3 peer: the active peer is
        // deselected, selections[1] becomes main and the rest stay secondary; with no other
        // selection, infoMain stays null and everything is cleared.
        comp = comp.contains(x, y) ? comp : getComponentAt(x, y);
        Vector selItems = new Vector();
        SelectionInfo infoMain = null, info;

        if (comp == activeObj ||
            comp instanceof EditablePeer &&
            ((EditablePeer)comp).getStatus() == 3) {
            if (selections.size() > 1) {
                infoMain = new SelectionInfo();
                infoMain.target = ((Editable)selections.elementAt(1)).
                    getOwner();
                infoMain.state = 3;
                selItems.addElement(infoMain);

                for (int i = selections.size() - 1; i > 1; i--) {
                    Editable selection = (Editable)selections.elementAt(i);
                    EditablePeer ep = selection.getOwner();

                    info = new SelectionInfo();
                    info.target = ep;
                    info.state = 1;
                    selItems.addElement(info);
                }
            }
            info = new SelectionInfo();
            info.target = activeObj.getOwner();
            info.state = 0;
            selItems.addElement(info);
        }
        else if (comp instanceof Editable) {
            infoMain = new SelectionInfo();
            infoMain.target = activeObj.getOwner();
            infoMain.state = 3;
            selItems.addElement(infoMain);

            EditablePeer peer = ((Editable)comp).getOwner();

            info = new SelectionInfo();
            info.target = peer;
            info.state = 0;
            selItems.addElement(info);
            for (int i = selections.size() - 1; i > 0; i--) {
                Editable selection = (Editable)selections.elementAt(i);
                EditablePeer ep = selection.getOwner();

                if (ep != peer) {
                    info = new SelectionInfo();
                    info.target = ep;
                    info.state = 1;
                    selItems.addElement(info);
                }
            }
        }
        else if (comp instanceof EditablePeer &&
            ((EditablePeer)comp).canBeEdited() &&
            ((EditablePeer)comp).canBeSelected() &&
            (selections.size() == 0 ||
            selections.size() > 0 && ((EditablePeer)comp).canBeMultiSelect())) {
            EditablePeer leading = activeObj.getOwner();

            if (leading != null && leading.canBeEdited()) {
                infoMain = new SelectionInfo();
                infoMain.target = activeObj.getOwner();
                infoMain.state = 3;
                selItems.addElement(infoMain);

                for (int i = selections.size() - 1; i > 0; i--) {
                    Editable selection = (Editable)selections.elementAt(i);
                    EditablePeer ep = selection.getOwner();

                    info = new SelectionInfo();
                    info.target = ep;
                    info.state = 1;
                    selItems.addElement(info);
                }
                info = new SelectionInfo();
                info.target = (EditablePeer)comp;
                info.state = 1;
                selItems.addElement(info);
            }
            else {
                infoMain = new SelectionInfo();
                infoMain.target = (EditablePeer)comp;
                infoMain.state = 3;
                selItems.addElement(infoMain);
            }
        }

        // Statuses are applied from the end of the list, so the main entry at index 0 is applied
        // last, after the previous active peer has released activeObj.
        if (selItems.size() > 0) {
            lockUpdate();
            selectObjects(selItems, infoMain);
            unlockUpdate();
        }
    }

    protected void selectChildren(int singleState, Rectangle area)
    {
        Component comps[] = getComponents(), comp;
        int ncomps = getComponentCount();
        Vector selItems = new Vector();

        // Visible EditablePeer children intersecting the area are collected: containers add their
        // own children, other peers are added as secondaries if selectable and, after the first,
        // multi-selectable.
        for (int i = 0; i < ncomps; i++) {
            comp = comps[i];
            if (comp != null && comp.isVisible() &&
                comp instanceof EditablePeer &&
                area.intersects(comp.getBounds())) {
                if (comp instanceof Container) {
                    ((EdContainerPeer)comp).selectChildren(selItems, area);
                }
                else if (comp instanceof Component) {
                    int size = selItems.size();

                    if (((EditablePeer)comp).canBeSelected() &&
                        (size == 0 ||
                        (size > 0 && ((EditablePeer)comp).canBeMultiSelect()))) {
                        SelectionInfo info = new SelectionInfo();
                        info.target = (EditablePeer)comp;
                        info.state = 1;
                        selItems.addElement(info);
                    }
                }
            }
        }

        // The first entry becomes main (status 3, or 4 if it is the only one and already in 4); if
        // it cannot multi-select and others follow, it is dropped. No matches clears the
        // selection.
        int size = selItems.size();
        if (size > 0) {
            SelectionInfo info = (SelectionInfo)selItems.elementAt(0);
            if (size > 1 && !info.target.canBeMultiSelect()) {
                selItems.removeElementAt(0);
                info = (SelectionInfo)selItems.elementAt(0);
            }
            info.state = size == 1 &&
                info.target.getStatus() == 4 ?
                4 :
                3;

            selectObjects(selItems, info);
        }
        else {
            selectObjects(selItems, null);
        }
    }

    protected void selectObjects(Vector selItems, SelectionInfo info)
    {
        // A null main entry clears every selection; the handle mask is recomputed either way.
        if (info != null) {
            for (int i = selItems.size() - 1; i >= 0; i--) {
                info = (SelectionInfo)selItems.elementAt(i);
                info.target.setStatus(info.state);
            }
        }
        else {
            clearSelecteds();
        }

        updateEdCtrls();
    }

    protected void updateEdCtrls()
    {
        // The mask is the active peer's masked to nine bits and then ANDed with each other
        // selection's: 0x1ff and 0x100 leave only the movement bit 256.
        EditablePeer active = activeObj.getOwner();
        if (active != null) {
            edCtrls = active.getEdCtrls() & 0x1ff;

            for (int i = selections.size() - 1; i >= 0; i--) {
                Editable selection = (Editable)selections.elementAt(i);
                if (selection != activeObj) {// Don't include active object
                    EditablePeer ep = selection.getOwner();
                    if (ep != null) {
                        edCtrls &= ep.getEdCtrls();
                    }
                }
            }
            // If the active handle lies outside the board it is scrolled into view, using the
            // peer's board bounds when the handle is empty: a handle at x -50 scrolls by -50, one
            // from x 900 to 980 on an 800-wide board by 180.
            if (scrollsListener != null) {
                Rectangle r = getBounds();
                r.setLocation(0, 0);
                Rectangle b = activeObj.getBounds();
                if (b.isEmpty()) {
                    b = activeObj.peer.mapBoundsToBoard();
                }
                if (!r.intersects(b)) {
                    b.width += b.x;
                    int tx = b.x >= 0 &&
                        (b.x < 0 || b.x > r.width || b.width <= r.width) ?
                        (b.width > r.width ? b.width - r.width : 0) : b.x;
                    b.height += b.y;
                    int ty = b.y >= 0 && (b.y < 0 || b.y > r.height ||
                        b.height <= r.height) ?
                        (b.height > r.height ? b.height - r.height : 0) : b.y;
                    if (tx != 0 || ty != 0) {
                        scrollsListener.autoScrolls(tx, ty);
                    }
                }
            }
        }
    }

    protected void overGeometrySizeEditor(Vector objs, Vector bounds)
    {
        // Hook given the edited peers and their final logical bounds; does nothing here.
        ;
    }

    protected void overSplitterbarMoving(Splitterbar bar, int orientation,
        int dis)
    {
        // Hook given the dragged bar, its orientation and the distance its outline moved; does
        // nothing here.
        ;
    }

    protected void showPopupMenu(MouseEvent e)
    {
        // Hook for context menus; does nothing here.
        ;
    }

    protected void scrolling(int dx, int dy)
    {
        // Update positions of splitterbars and grids
        int i;

        // Keeps the snapshots in step with scrolled content: vertical bars need only x, horizontal
        // bars only y, grid containers both.
        if (dx != 0 && vsbsBounds != null) {
            for (i = vsbsBounds.size() - 1; i >= 0; i--) {
                Rectangle r = (Rectangle)vsbsBounds.elementAt(i);

                r.x += dx;
            }
        }

        if (dy != 0 && hsbsBounds != null) {
            for (i = hsbsBounds.size() - 1; i >= 0; i--) {
                Rectangle r = (Rectangle)hsbsBounds.elementAt(i);

                r.y += dy;
            }
        }

        if (gridBounds != null) {
            for (i = gridBounds.size() - 1; i >= 0; i--) {
                Rectangle r = (Rectangle)gridBounds.elementAt(i);

                r.x += dx;
                r.y += dy;
            }
        }
    }

    protected void help()
    {
        // Hook for F1; does nothing here.
        ;
    }
}
