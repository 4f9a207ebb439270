/*
 * Draws a horizontal or vertical ruler with inch or centimetre ticks, and lets the user drag its
 * two margins and place, move or throw away marker cursors on it. mouseMoved sets a resize pointer
 * near a margin, and mousePressed reads that pointer shape to choose the edit state. mouseDragged
 * applies each movement, and mouseReleased applies the last one, finishes the edit and resets to
 * NORMAL. The margins, edit state, catch position and active cursor are shared by these handlers,
 * so a press must come before drags and the release. Optional margin and action listeners are
 * asked at each step and can refuse a move or take it over.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 *
 * 标尺
 *
 */
public class Ruler extends TContainer implements MouseListener, MouseMotionListener {

	public static final int HORIZONTAL = 0;

	public static final int VERTICAL = 1;

	//	---------- 刻度单位 ----------
	public static final int INCH = 0;

	public static final int CENTIMETER = 1;

	//	---------- 编辑状态 ----------
	public static final int NORMAL = 0;

	public static final int TOPMGN = 1;

	public static final int LEFTMGN = 2;

	public static final int BOTMMGN = 3;

	public static final int RITMGN = 4;

	public static final int CURSOR = 5;

	/**
	 * Decides whether x or y is the ruler axis in painting and in every mouse handler.
	 */
	protected int orientation = HORIZONTAL;

	/**
	 * INCH or CENTIMETER; picks the tick spacing and labels in paint and the step size in unit().
	 */
	int unitKind = INCH;

	// 编辑状态
	protected int editorState = NORMAL;

	// 边界值
	int tlMargin;
	/**
	 * tlMargin is measured in pixels from the leading edge and brMargin from the trailing edge;
	 * paint treats values of 2 or less as no margin band.
	 */
	int brMargin;
	/**
	 * Only gates the resize pointers in mouseMoved; without those pointers no margin drag can
	 * start.
	 */
	boolean marginEnabled = false;
	protected RulerActionListener actionListener;
	protected RulerMarginListener marginListener;

	/**
	 * Axis coordinate of the pointer at the last press or applied drag step; each drag step works
	 * on the difference from it.
	 */
	int catchPos;	// 点在尺内控制点的坐标位置

	/**
	 * Treated as pixels per inch: unit() divides it by 8 for an eighth of an inch and scales it by
	 * 5/25.4 for half a centimetre.
	 */
	int resolution = Unit.getResolution();

	RulerCursor activeCursor;

	/**
	 * Axis position of the active cursor, updated on each drag step and handed to listeners on
	 * release.
	 */
	int cursorPos;

	public Ruler() {
		this(HORIZONTAL);
	}

	public Ruler(int orientation) {
		this(orientation, INCH);
	}

	public Ruler(int orientation, int unitType) {
		setFont(UIResource.getFont("Tip Font"));
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		this.orientation = orientation;
		unitKind = unitType;
		setLayout(new RulerLayout());
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * 设置分辩率
	 **/
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	/**
	 * 得到分辩率
	 **/
	public int getResolution() {
		return resolution;
	}

	/** 屏幕绘图 **/
	public void paint(Graphics g) {
		//绘制边框和背景
		Dimension size = getSize();

		// Shrinks the size by one so width and height address the last pixel column and row.
		size.width -= 1;
		size.height -= 1;

		g.setColor(Color.gray);
		g.drawLine(0, 0, size.width, 0);
		g.drawLine(0, 1, size.width - 1, 1);
		g.drawLine(0, 2, 0, size.height);
		g.drawLine(1, 2, 1, size.height - 1);

		g.setColor(Color.lightGray);
		g.drawLine(2, size.height - 1, size.width - 1, size.height - 1);
		g.drawLine(size.width - 1, 2, size.width - 1, size.height - 1);

		g.setColor(Color.white);
		g.drawLine(1, size.height, size.width, size.height);
		g.drawLine(size.width, 1, size.width, size.height);

		int ln, rn;
		if (orientation == HORIZONTAL) {
			ln = (tlMargin > 2) ? tlMargin : 2;
			rn = (brMargin > 2) ? brMargin : 2;
			int rh = size.height - 3;
			g.setColor(UIResource.getColor("Window Background"));
			g.fillRect(ln, 2, size.width - ln - rn, rh);
			if ((ln > 2) || (rn > 2)) {
				if (ln > 2) {
					g.setColor(Color.gray);
					g.fillRect(2, 2, ln - 2, rh);
					g.setColor(Color.lightGray);
					g.drawLine(2, 2, ln - 1, 2);
					g.drawLine(2, 2, 2, size.height - 2);
				}
				if (rn > 2) {
					g.setColor(Color.gray);
					g.fillRect(size.width - rn, 2, rn - 1, rh);
					g.setColor(Color.lightGray);
					g.drawLine(size.width - rn, 2, size.width - 2, 2);
				}
			}
		}
		else {
			// VERTICAL
			ln = (tlMargin > 2) ? tlMargin : 2;
			rn = (brMargin > 2) ? brMargin : 2;
			int rw = size.width - 3;
			g.setColor(UIResource.getColor("Window Background"));
			g.fillRect(2, ln, rw, size.height - ln - rn);
			if ((ln > 2) || (rn > 2)) {
				if (ln > 2) {
					g.setColor(Color.gray);
					g.fillRect(2, 2, rw, ln - 2);
					g.setColor(Color.lightGray);
					g.drawLine(2, 2, size.width - 2, 2);
					g.drawLine(2, 2, 2, ln - 1);
				}
				if (rn > 2) {
					g.setColor(Color.gray);
					g.fillRect(2, size.height - rn, rw, rn - 2);
					g.setColor(Color.lightGray);
					g.drawLine(2, size.height - rn, 2, size.height - 2);
				}
			}
		}

		// 绘制刻度
		g.setColor(Color.black);
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		// Added to the centre line to get a baseline that roughly centres the digits; for ascent
		// 10 and height 14 the offset is 3.
		int offset = fm.getMaxAscent() - fm.getHeight() / 2;
		int fmax;		// 绘制长刻度之间的间隔数
		int fm2;		// 绘制数字间的间隔数

		int pn;		// 刻度中线的位置
		int jn;		// 开始值
		int jinc;	// 每次增量

		// Inch: a tick every 1/8 inch, a longer one every half inch (ix%4) and a label every inch
		// (ix%8), counting 1, 2, 3. Centimetre: a tick every 0.5 cm, a longer one every cm and a
		// label every 2 cm, counting 2, 4, 6.
		if (unitKind == INCH) {
			fmax = 4;
			fm2 = 8;
			jn = 1;
			jinc = 1;
		}
		else {
			fmax = 2;
			fm2 = 4;
			jn = 2;
			jinc = 2;
		}

		if (orientation == HORIZONTAL) {
			pn = (size.height + 1) >> 1;
			// draw scrollar
			int posix = 0;
			// The first loop walks backwards from the leading margin into the grey band, with 0 at
			// the margin and numbers growing away from it; with no margin it is skipped.
			int ix = 0;
			String s;

			int mx = (tlMargin > 2) ? tlMargin : 0;

			while (mx > 2) {
				if (ix % fm2 == 0) {
					s = Integer.toString(posix);
					int wd = fm.stringWidth(s) >> 1;
					// A label that would cross the left border is not drawn, and its number is not
					// used up.
					if (mx - wd >= 2) {
						g.drawString(s, mx - wd, pn + offset);
						posix += jinc;
					}
				}
				else if (ix % fmax == 0) {
					g.drawLine(mx, pn - 2, mx, pn + 2);
				}
				else {
					g.drawLine(mx, pn - 1, mx, pn);
				}
				ix++;
				// Each position is recomputed from the margin and the step count instead of being
				// added up, so rounding from the conversion does not build up.
				mx = (tlMargin > 2) ? tlMargin : 0;
				mx -= (unitKind == INCH) ? Unit.convertInchToPixel(ix / 8.0, resolution) : Unit.convertCentimeterToPixel(ix / 2.0, resolution);
			}

			// The second loop starts one step past the margin, so its first label is jn rather
			// than 0.
			ix = 1;
			posix = jn;
			mx = (tlMargin > 2) ? tlMargin : 0;
			mx += (unitKind == INCH) ? (Unit.convertInchToPixel(ix / 8.0, resolution)) : (Unit.convertCentimeterToPixel(ix / 2.0, resolution));

			// Inner edge of the trailing border; ticks stop there and labels must end before it.
			int rightButtomPos = size.width - 2;
			while (mx < rightButtomPos) {
				if (ix % fm2 == 0) {
					s = Integer.toString(posix);
					int wd = fm.stringWidth(s) >> 1;
					if (mx + wd <= rightButtomPos) {
						g.drawString(s, mx - wd, pn + offset);
						posix += jinc;
					}
				}
				else if (ix % fmax == 0) {
					g.drawLine(mx, pn - 2, mx, pn + 2);
				}
				else {
					g.drawLine(mx, pn - 1, mx, pn);
				}
				ix++;
				mx = (tlMargin > 2) ? tlMargin : 0;
				mx += (unitKind == INCH) ? (Unit.convertInchToPixel(ix / 8.0, resolution)) : (Unit.convertCentimeterToPixel(ix / 2.0, resolution));
			}
		}
		else if (orientation == VERTICAL) {
			// Same scheme turned on its side: pn is now the centre column, and each label is
			// centred on it with its baseline at mx plus offset.
			pn = (size.width + 1) >> 1;
			int posix = 0;
			int ix = 0;
			String s;

			int fontHeight = fm.getHeight();
			int mx = (tlMargin > 2) ? tlMargin : 0;
			// draw scrollar;
			while (mx > 2) {
				if (ix % fm2 == 0) {
					s = Integer.toString(posix);
					int w = fm.stringWidth(s) >> 1;
					// A label is kept only while its text height still fits inside the top border.
					if (mx + fontHeight - offset >= 2) {
						g.drawString(s, pn - w, mx + offset);
						posix += jinc;
					}
				}
				else if (ix % fmax == 0) {
					g.drawLine(pn - 2, mx, pn + 2, mx);
				}
				else {
					g.drawLine(pn - 1, mx, pn, mx);
				}
				ix++;
				mx = (tlMargin > 2) ? tlMargin : 0;
				mx -= (unitKind == INCH) ? Unit.convertInchToPixel(ix / 8.0, resolution) : Unit.convertCentimeterToPixel(ix / 2.0, resolution);
			}

			ix = 1;
			posix = jn;
			mx = (tlMargin > 2) ? tlMargin : 0;
			mx += (unitKind == INCH) ? (Unit.convertInchToPixel(ix / 8.0, resolution)) : (Unit.convertCentimeterToPixel(ix / 2.0, resolution));

			int rightButtomPos = size.height - 2;
			while (mx < rightButtomPos) {
				if (ix % fm2 == 0) {
					s = Integer.toString(posix);
					int w = fm.stringWidth(s) >> 1;
					if (mx + fontHeight - offset <= rightButtomPos) {
						g.drawString(s, pn - w, mx + offset);
						posix += jinc;
					}
				}
				else if (ix % fmax == 0) {
					g.drawLine(pn - 2, mx, pn + 2, mx);
				}
				else {
					g.drawLine(pn - 1, mx, pn, mx);
				}
				ix++;
				mx = (tlMargin > 2) ? tlMargin : 0;
				mx += (unitKind == INCH) ? (Unit.convertInchToPixel(ix / 8.0, resolution)) : (Unit.convertCentimeterToPixel(ix / 2.0, resolution));
			}
		}

		// Children such as cursors are painted last, so they cover the ticks.
		super.paint(g);
	}

	/**
	 * 返回在某点绘制的最深层次的子组件。在查找鼠标事件目标组件时，这是首先要调用的方法，
	 * 它查询容器的子对象以找出某个坐标处哪一个子对象被着色
	 * 参数
	 *    x - 坐标点的 X 坐标
	 *    y - 坐标点的 Y 坐标
	 * 返回 : 位于该位置的子组件，如果此处没有合适的子组件，则返回标尺本身。
	 */
	public Component getComponentAt(int x, int y) {
		// Checks children in order and returns the first visible one whose own getComponentAt
		// accepts the point translated into its coordinates; otherwise the ruler itself.
		Component c = this;
		int n = getComponentCount();
		if (n > 0) {
			Component[] list = getComponents();
			for (int i = 0; i < n; i++) {
				Component comp = list[i];
				if (comp != null && comp.isVisible()) {
					Point pt = comp.getLocation();
					Component result = comp.getComponentAt(x - pt.x, y - pt.y);
					if (result != null) {
						c = result;
						break;
					}
				}
			}
		}
		return c;
	}

	/**
	 * 返回标尺的方向（水平或垂直）
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * 返回单位类型
	 */
	public int unitType() {
		return unitKind;
	}

	/**
	 * 设置单位类型
	 */
	public void unitType(int type) {
		// Unknown codes and the current unit are ignored, so repaint happens only on a real
		// change.
		if (type != unitKind && (type == CENTIMETER || type == INCH)) {
			unitKind = type;
			repaint();
		}
	}

	/**
	 * 得到单位长度
	 */
	public int unit() {
		// One step in pixels: at resolution 96, INCH gives round(12.0)=12 and CENTIMETER gives
		// round(18.9)=19; the default 8 is used only for an unknown unit.
		int un = 8;
		if (unitKind == INCH) {
			un = (int) Math.round(resolution / 8.0);
		}
		else if (unitKind == CENTIMETER) {
			un = (int) Math.round(resolution * 5.0 / 25.4);
		}
		return un;
	}

	/**
	 * 设置标尺可编辑
	 */
	public void setMarginEnable(boolean enable) {
		marginEnabled = enable;
	}

	/**
	 * 返回标尺是否可编辑
	 */
	public boolean isMarginEnable() {
		return marginEnabled;
	}

	/**
	 * 返回上或左边界(从容器边缘)，以像素为单位．
	 */
	public int getTLMargin() {
		return tlMargin;
	}

	/**
	 * 返回下或右边界(从容器边缘)，以像素为单位．
	 */
	public int getBRMargin() {
		return brMargin;
	}

	/**
	 * 返回上边界
	 */
	public int getTopMargin() {
		return getTLMargin();
	}

	/**
	 * 返回下边界
	 */
	public int getBottomMargin() {
		return getBRMargin();
	}

	/**
	 * 设置上面或左面和下面或右面边界
	 */
	public void setMargins(int top, int bottom) {
		// Repaints only on a change and does not notify the margin listener.
		if (top != tlMargin || bottom != brMargin) {
			tlMargin = top;
			brMargin = bottom;
			repaint();
		}
	}

	/**
	 * 设置上面或左面边界
	 */
	public void setTopMargin(int mg) {
		setMargins(mg, brMargin);
	}

	/**
	 * 设置下面或右面边界
	 */
	public void setBottomMargin(int mg) {
		setMargins(tlMargin, mg);
	}

	/**
	 * 设置标尺操作监听器
	 */
	public void setActionListener(RulerActionListener listener) {
		actionListener = listener;
	}

	/**
	 * 设置标尺的边界监听器
	 */
	public void setMarginListener(RulerMarginListener listener) {
		marginListener = listener;
	}

	/**
	 * 鼠标点击事件
	 */
	public void mouseClicked(MouseEvent evt) {
	}

	/**
	 * 鼠标按下事件
	 */
	public void mousePressed(MouseEvent evt) {
		// AWT also reports isMetaDown for the right mouse button, so right presses are ignored
		// here, as in drag and release.
		if (evt.isAltDown() || evt.isMetaDown()) {
			return;
		}

		Component comp;
		int x, y;

		x = evt.getX();
		y = evt.getY();
		// 判断当前状态
		catchPos = orientation == HORIZONTAL ? x : y;
		Cursor cr = getCursor();
		// The pointer shape set by mouseMoved tells which margin is under the mouse; N and W mean
		// the top or left margin, S and E the bottom or right one.
		switch (cr.getType()) {
			case Cursor.N_RESIZE_CURSOR:	// 垂直边界，拖拽上
				if (marginListener != null) {
					marginListener.prepareDragTopMargin(tlMargin);
				}
				editorState = TOPMGN;
				return;

			case Cursor.S_RESIZE_CURSOR:	// 垂直边界，拖拽下
				if (marginListener != null) {
					marginListener.prepareDragBottomMargin(brMargin);
				}
				editorState = BOTMMGN;
				return;

			case Cursor.W_RESIZE_CURSOR:	// 是否水平边界，拖拽左
				if (marginListener != null) {
					marginListener.prepareDragLeftMargin(tlMargin);
				}
				editorState = LEFTMGN;
				return;

			case Cursor.E_RESIZE_CURSOR:	// 是否水平边界，拖拽右
				if (marginListener != null) {
					marginListener.prepareDragRightMargin(brMargin);
				}
				editorState = RITMGN;
				return;
		}

		// A press on bare ruler creates a new cursor at that point; a press on an existing cursor
		// tries to start dragging it.
		comp = getComponentAt(x, y);
		if (comp == this) {
			activeCursor = catchInCursor(x, y);
			if (activeCursor != null) {
				// 如果有重叠的点，则不允许插入该点
				if (findOverlappingCursor(activeCursor, catchPos) == null) {
					// The new cursor is added only if no cursor on the same side overlaps it and
					// the listener, if any, accepts it; otherwise it is dropped.
					if (actionListener != null) {
						if (actionListener.catchInRulerCursor(this, activeCursor, catchPos)) {
							updatePosition(activeCursor, catchPos);
							add(activeCursor);
							activeCursor.repaint();
							cursorPos = activeCursor.getPosition();
						}
						else {
							activeCursor = null;
						}
					}
					else {
						updatePosition(activeCursor, catchPos);
						add(activeCursor);
						activeCursor.repaint();
						cursorPos = activeCursor.getPosition();
					}
				}
				else {
					activeCursor = null;
				}
			}
			if (activeCursor != null) {
				editorState = CURSOR;
			}
		}
		else if (comp instanceof RulerCursor) {
			activeCursor = (RulerCursor) comp;
			cursorPos = activeCursor.getPosition();
			if (prepareDragRulerCursor(activeCursor, cursorPos)) {
				editorState = CURSOR;
			}
			else {
				// Without an action listener, or if it refuses, the cursor is put back at its
				// reported position and no drag starts.
				updatePosition(activeCursor, cursorPos);
				editorState = NORMAL;
			}
		}
	}

	/**
	 * 鼠标释放事件
	 */
	public void mouseReleased(MouseEvent evt) {
		if (evt.isAltDown() || evt.isMetaDown()) {
			return;
		}

		// Applies the final pointer movement before the edit is finished.
		mouseDragged(evt);

		switch (editorState) {
			case TOPMGN:
				if (marginListener != null) {
					marginListener.overDragTopMargin(tlMargin);
				}
				break;
			case LEFTMGN:
				if (marginListener != null) {
					marginListener.overDragLeftMargin(tlMargin);
				}
				break;
			case BOTMMGN:
				if (marginListener != null) {
					marginListener.overDragBottomMargin(brMargin);
				}
				break;
			case RITMGN:
				if (marginListener != null) {
					marginListener.overDragRightMargin(brMargin);
				}
				break;
			case CURSOR:
				if (activeCursor != null) {
					// A cursor released outside the ruler is removed unless the listener's
					// throwOutRulerCursor returns true.
					if (!contains(evt.getX(), evt.getY())) {
						if (actionListener != null) {
							if (!actionListener.throwOutRulerCursor(this, activeCursor, cursorPos)) {
								remove(activeCursor);
								Rectangle r = activeCursor.getBounds();
								repaint(r.x, r.y, r.width, r.height);
							}
							break;	// case CURSOR
						}
						else {
							remove(activeCursor);
							Rectangle r = activeCursor.getBounds();
							repaint(r.x, r.y, r.width, r.height);
							break;	// case CURSOR
						}
					}
					// If the listener does not handle the drop, the ruler places the cursor at
					// cursorPos itself.
					if (!overDragRulerCursor(activeCursor, cursorPos)) {
						updatePosition(activeCursor, cursorPos);
					}
				}
				break;
		}
		editorState = NORMAL;
	}

	/**
	 * 鼠标进入事件
	 */
	public void mouseEntered(MouseEvent evt) {
	}

	/**
	 * 鼠标离开事件
	 */
	public void mouseExited(MouseEvent evt) {
	}

	/**
	 * 鼠标拖拽事件
	 */
	public void mouseDragged(MouseEvent evt) {
		if (evt.isAltDown() || evt.isMetaDown()) {
			return;
		}

		int x, y;

		x = evt.getX();
		y = evt.getY();

		// Only the coordinate along the ruler axis matters.
		int rulerPose = (orientation == HORIZONTAL) ? x : y;

		tpb.lockUpdate();
		switch (editorState) {
			case RITMGN:
				if (marginListener != null) {
					// Moving right shrinks the trailing margin: brMargin 50, catch 300, pointer
					// 310 gives 40. On a refusal nothing changes, not even catchPos, so the next
					// step measures from the same anchor.
					if (!marginListener.dragRightMargin(brMargin - rulerPose + catchPos)) {
						break;
					}
				}
				brMargin -= (rulerPose - catchPos);
				catchPos = rulerPose;
				repaint();
				break;

			case BOTMMGN:
				if (marginListener != null) {
					if (!marginListener.dragBottomMargin(brMargin - rulerPose + catchPos)) {
						break;
					}
				}
				brMargin -= (rulerPose - catchPos);
				catchPos = rulerPose;
				repaint();
				break;

			case LEFTMGN:
				if (marginListener != null) {
					if (!marginListener.dragLeftMargin(tlMargin + rulerPose - catchPos)) {
						break;
					}
				}
				// Moving the leading margin shifts every cursor by the same amount, so cursors
				// keep their distance from the margin.
				tlMargin += (rulerPose - catchPos);
				updateCursorsPos(rulerPose - catchPos);
				catchPos = rulerPose;
				repaint();
				break;

			case TOPMGN:
				if (marginListener != null) {
					if (!marginListener.dragTopMargin(tlMargin + rulerPose - catchPos)) {
						break;
					}
				}
				tlMargin += (rulerPose - catchPos);
				updateCursorsPos(rulerPose - catchPos);
				catchPos = rulerPose;
				repaint();
				break;

			case CURSOR:
				if (activeCursor != null) {
					// Proposed position is the old cursor position plus the pointer delta, e.g.
					// 120 plus (215 minus 200) gives 135.
					int pos = cursorPos + (rulerPose - catchPos);
					// 是否将要重叠
					RulerCursor com = findOverlappingCursor(activeCursor, pos);
					// Overlap only matters when an action listener can merge the cursors;
					// otherwise the move goes through the normal drag path.
					if (com != null && actionListener != null) {
						if (!actionListener.unionRulerCursor(this, com, activeCursor, pos)) {
							updatePosition(activeCursor, pos);
						}
					}
					else {
						if (!dragRulerCursor(activeCursor, pos)) {
							updatePosition(activeCursor, pos);
						}
					}
					pos = activeCursor.getPosition();
					// This sets catchPos to the cursor's new position, so on later steps the
					// proposed position equals the pointer coordinate and the cursor follows the
					// pointer directly.
					catchPos = catchPos + (pos - catchPos);
					cursorPos = pos;
				}
				break;
		}
		tpb.unlockUpdate();
	}

	/**
	 * 鼠标移动事件
	 */
	public void mouseMoved(MouseEvent evt) {
		int x, y;
		x = evt.getX();
		y = evt.getY();

		Component comp = getComponentAt(x, y);
		if (comp == this && marginEnabled) {
			Dimension d = getSize();
			// Position of the trailing margin line, counted back from the far edge.
			int border = (orientation == HORIZONTAL) ? (d.width - 1) : (d.height - 1);
			border -= brMargin;
			int ruler = (orientation == HORIZONTAL) ? x : y;
			Cursor cr = getCursor();
			int defaultType = (cr == null) ? Cursor.DEFAULT_CURSOR : cr.getType();
			// The zones are strict ±3, so with tlMargin 40 the resize pointer shows for
			// coordinates 38 to 42; the leading margin is tested first and wins if the zones
			// overlap.
			if (ruler > tlMargin - 3 && ruler < tlMargin + 3) { // top margin
				int id = (orientation == HORIZONTAL) ? Cursor.W_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR;
				if (defaultType != id) {
					setCursor(Cursor.getPredefinedCursor(id));
				}
			}
			else if (ruler > border - 3 && ruler < border + 3) {
				int id = (orientation == HORIZONTAL) ? Cursor.E_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR;
				if (defaultType != id) {
					setCursor(Cursor.getPredefinedCursor(id));
				}
			}
			else if (defaultType != Cursor.DEFAULT_CURSOR) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * 更新控制点的位置
	 */
	public void updatePosition(RulerCursor cursor, int pos) {
		Point pt = cursor.getLocation();
		Dimension d = cursor.getSize();
		// A negative hot point means the middle of the cursor along the axis: width 10 and pos 100
		// give x 95.
		int hot = cursor.getHotPoint();
		if (orientation == HORIZONTAL) { // pos is the WIDTH coordinate value
			if (hot < 0) {
				hot = d.width / 2;
			}
			pt.x = pos - hot;
		}
		else if (orientation == VERTICAL) { // pos is the HEIGHT coordinate value
			if (hot < 0) {
				hot = d.height / 2;
			}
			pt.y = pos - hot;
		}
		// Keeps the old bounds so the area the cursor leaves can be repainted.
		Rectangle r = cursor.getBounds();
		cursor.setBounds(pt.x, pt.y, d.width, d.height);
		repaint(r.x, r.y, r.width, r.height);
	}

	// 在点击位置创建一个新游标，按点击位置决定其依附的一侧
	public RulerCursor catchInCursor(int x, int y) {
		// Also stores the new cursor in activeCursor as a side effect; its position along the axis
		// is set later by updatePosition.
		activeCursor = new RulerCursor();
		Dimension size = getSize();
		Rectangle bt = new Rectangle(0, 0, 0, 0);
		if (orientation == HORIZONTAL) {
			// Attachment 0 is the top or left half and 1 the bottom or right half. For height 20,
			// k is 10, so a press at y 4 gives bounds (0,0,12,10).
			int k = size.height / 2;
			if (y <= k) {
				activeCursor.setAttachment(0);
			}
			else if (y > k) {
				activeCursor.setAttachment(1);
			}
			if (activeCursor.getAttachment() == 0) {
				bt.y = 0;
			}
			else if (activeCursor.getAttachment() == 1) {
				bt.y = k;
			}
			bt.width = k + 2;
			bt.height = k;
		}
		else if (orientation == VERTICAL) {
			int k = size.width / 2;
			if (x <= k) {
				activeCursor.setAttachment(0);
			}
			else if (x > k) {
				activeCursor.setAttachment(1);
			}
			if (activeCursor.getAttachment() == 0) {
				bt.x = 0;
			}
			else if (activeCursor.getAttachment() == 1) {
				bt.x = k;
			}
			bt.width = k;
			bt.height = k + 2;
		}
		activeCursor.setBounds(bt.x, bt.y, bt.width, bt.height);
		return activeCursor;
	}

	/**
	 * 找出与当前游标重叠的对象
	 */
	RulerCursor findOverlappingCursor(RulerCursor r, int pos) {
		// Tests a copy of r's bounds moved to pos minus the raw hot point against every other
		// child on the same side.
		if (r != null) {
			Rectangle bcr = r.getBounds();
			int attachment = r.getAttachment();
			int hotPos = r.getHotPoint();
			if (orientation == HORIZONTAL) {
				bcr.x = pos - hotPos;
			}
			else {	// VERTICAL
				bcr.y = pos - hotPos;
			}
			RulerCursor cr;
			int num = getComponentCount();
			if (num > 0) {
				Component[] list = getComponents();
				// Scans from the last child added, so the most recently added overlapping cursor
				// is returned.
				for (int i = num - 1; i >= 0; i--) {
					Component comp = list[i];
					if (comp != null && comp instanceof RulerCursor) {
						cr = (RulerCursor) comp;
						Rectangle bt = cr.getBounds();
						int attachtype = cr.getAttachment();
						if (attachtype == attachment && cr != r && bt.intersects(bcr)) {
							return cr;
						}
					}
				}
			}
		}
		return null;
	}

	// 游标即将被拖拽
	boolean prepareDragRulerCursor(RulerCursor curos, int pos) {
		// Returns false when there is no action listener, so existing cursors can be dragged only
		// while a listener is set.
		if (actionListener != null) {
			return actionListener.prepareDragRulerCursor(this, curos, pos);
		}
		return false;
	}

	/**
	 * True means the listener moved the cursor itself, so the ruler skips its own update.
	 */
	boolean dragRulerCursor(RulerCursor curos, int pos) {
		if (actionListener != null) {
			return actionListener.dragRulerCursor(this, curos, pos);
		}
		return false;
	}

	/**
	 * True means the listener handled the drop, so mouseReleased does not reposition the cursor.
	 */
	boolean overDragRulerCursor(RulerCursor curos, int pos) {
		if (actionListener != null) {
			return actionListener.overDragRulerCursor(this, curos, pos);
		}
		return false;
	}

	protected void updateCursorsPos(int gap) {
		// Every child is cast to RulerCursor, so this expects the ruler to hold only cursors as
		// children.
		int num = getComponentCount();
		if (num > 0) {
			Component[] list = getComponents();
			for (int i = num - 1; i >= 0; i--) {
				Component comp = list[i];
				updatePosition((RulerCursor) comp, ((RulerCursor) comp).getPosition() + gap);
			}
		}
	}
}
