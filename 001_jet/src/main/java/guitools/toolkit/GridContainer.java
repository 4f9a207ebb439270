/*
 * Draws a dotted grid and snaps child bounds to it, reading the spacing and on/off flags from the
 * EditablePaintBoard held in tpb. The container registers itself with that board when it gains a
 * peer and deregisters before losing it. alignRect combines alignPoint for the origin and
 * alignSize for the extent, and alignChildrenBounds applies it to every child. When the board is
 * null or snapping is off, the align methods leave their values unchanged.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * 该Container具备网格属性的容器,它可以显示网格,并将子节点对齐到网格
 */
public class GridContainer extends GuidelineContainer implements Grid {

	public GridContainer() {
	}

	/**
	 * 在加入父容器时向EditablePaintBoard注册
	 */
	public void addNotify() {
		// The superclass addNotify runs first, so tpb is set before the board is cast and told
		// about this container.
		super.addNotify();
		( (EditablePaintBoard)tpb ).addGridContainer(this);
	}

	/**
	 * 在移除之前从EditablePaintBoard注销
	 */
	public void removeNotify() {
		( (EditablePaintBoard)tpb ).removeGridContainer(this);
		super.removeNotify();
	}

	/**
	 * Paints the grid
	 */
	public void paintGrid(Graphics g) {
		EditablePaintBoard board = (EditablePaintBoard)tpb;
		if (board != null && board.visibleGrid) {

			// Paint from the clipping bounds
			Rectangle rect = g.getClipBounds();
			// Width and height now hold the clip's right and bottom edges, so the loops below
			// compare against absolute coordinates.
			rect.width += rect.x;
			rect.height += rect.y;

			// Set out the starting position
			rect.x += board.grid - rect.x % board.grid - 1;
			rect.y += board.grid - rect.y % board.grid - 1;
			rect.width -= rect.width % board.grid;
			rect.height -= rect.height % board.grid;

			// Lets have a grid color
			g.setColor(new Color(180));
			while (rect.y <= rect.height) {
				for (int x = rect.x; x <= rect.width; x += board.grid) {
					g.drawLine(x, rect.y, x, rect.y);
				}
				rect.y += board.grid;
			}
		}
	}

	/**
	 * @return 是否显示网格线
	 */
	public boolean isVisibleGrid() {
		return tpb == null ? false : ( (EditablePaintBoard)tpb ).visibleGrid;
	}

	/**
	 * @return 是否紧贴网格线
	 */
	public boolean isSnapGrid() {
		return tpb == null ? false : ( (EditablePaintBoard)tpb ).gridSnap;
	}

	/**
	 * 调整每个子节点的坐标到网格线上
	 */
	public void alignChildrenBounds() {
		EditablePaintBoard board = (EditablePaintBoard)tpb;
		if (board != null && board.gridSnap) {
			// Each child's bounds are snapped through alignRect and written back with setBounds.
			for (int j = getComponentCount() - 1, i = j; i >= 0; i--) {
				Component comp = getComponents()[i];
				Rectangle rect = comp.getBounds();
				alignRect(rect);
				comp.setBounds(rect);
			}
		}
	}

	/*
	 * @see Grid#alignPoint(int, int)
	 */
	public Point alignPoint(int x, int y) {
		Point point = new Point(x, y);
		alignPoint(point);
		return point;
	}

	/**
	 * @see Grid#alignPoint(int, int)
	 */
	public void alignPoint(Point point) {
		EditablePaintBoard board = (EditablePaintBoard)tpb;
		if (board != null && board.gridSnap) {
			int sym = board.grid >> 1;
			int left = point.x % board.grid;
			// Rounds to the nearest grid multiple, leaving zero as is: with grid 10, x 23 becomes
			// 20 and x 27 becomes 30.
			point.x += point.x == 0 ? 0 : left < sym ? -left : board.grid - left;
			int top = point.y % board.grid;
			point.y += point.y == 0 ? 0 : top < sym ? -top : board.grid - top;

			// 往回退一个像素,与网格点对齐
			point.x -= point.x > 0 ? 1 : 0;
			point.y -= point.y > 0 ? 1 : 0;
		}
	}

	/*
	 * @see Grid#alignSize(int, int)
	 */
	public Dimension alignSize(int width, int height) {
		Dimension size = new Dimension(width, height);
		alignSize(size);
		return size;
	}

	/**
	 * @see Grid#alignSize(int, int)
	 */
	public void alignSize(Dimension size) {
		EditablePaintBoard board = (EditablePaintBoard)tpb;
		if (board != null && board.gridSnap) {
			int sym = board.grid >> 1;
			int right = size.width % board.grid;
			// With grid 10, a width of 23 becomes 21 and a width of 27 becomes 29.
			size.width += right < sym ? -(right - 1) : board.grid - right - 1;
			int bottom = size.height % board.grid;
			size.height += bottom < sym ? -(bottom - 1) : board.grid - bottom - 1;
		}
	}

	/*
	 * @see Grid#alignRect(int, int, int, int)
	 */
	public Rectangle alignRect(int x, int y, int width, int height) {
		Rectangle rect = new Rectangle(x, y, width, height);
		alignRect(rect);
		return rect;
	}

	/**
	 * @see Grid#alignRect(int, int, int, int)
	 */
	public void alignRect(Rectangle rect) {
		Point point = alignPoint(rect.x, rect.y);
		Dimension size = alignSize(rect.width, rect.height);
		rect.setBounds(point.x, point.y, size.width, size.height);
	}
}
