package chart.chart2d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * <p>Description: Drawing class for a line node representation</p>
 *
 */
public class Graph2DLineNode {
	/**
	 * Style codes are the keys of the switch in drawNode; NONE (9) is the default style and draws
	 * nothing.
	 */
	public static final int RECTANGLE = 0;
	public static final int DIAMOND = 1;
	public static final int TRIANGLEUP = 2;
	public static final int TRIANGLEDOWN = 3;
	public static final int TRIANGLELEFT = 4;
	public static final int TRIANGLERIGHT = 5;
	public static final int CIRCLE = 6;
	public static final int CROSS1 = 7;
	public static final int CROSS2 = 8;
	public static final int NONE = 9;
	public static final int STAR1 = 10;
	public static final int STAR2 = 11;
	public static final int ARROW = 12;
	public static final int ARROW1 = 13;
	public final static int DEFAULT_SIZE = 3;
	public final static int DEFAULT_STYLE = 1;
	public final static int MAX_SIZE = 14;
	public final static Color DEFAULT_COLOR = Color.black;
	/**
	 * Indexed by style code, so the order must follow the constants from RECTANGLE (0) through
	 * STAR2 (11).
	 */
	public final static String[] styleNames = { "Rectangle", "Diamond",
			"Triangle Up", "Triangle Down", "Triangle Left", "Triangle Right",
			"Circle", "Cross1", "Cross2", "None", "Star1", "Star2" };
	protected int x;
	protected int y;
	protected int style = NONE;
	protected int size;
	protected int maxSize = -1;
	protected ChartPenStyle pen;
	protected ChartFillPattern pattern;
	/**
	 * Reused by every drawSegment call and reset each time, so one node should not draw on two
	 * threads at once.
	 */
	private GeneralPath path = new GeneralPath();
	private int penWidth = 3;
	/**
	 * These defaults match 5 / 2 = 2 under integer division; drawNode recomputes the halves before
	 * each draw.
	 */
	private int width = 5, height = 5, halfWidth = 2, halfHeight = 2;
	/**
	 * Scratch vertex storage, overwritten by each shape method; nothing reads it between draws.
	 */
	private int vertex1X, vertex2X, vertex3X, vertex4X, vertex6X, vertex7X,
			vertex8X, vertex5X, vertex1Y, vertex2Y, vertex3Y, vertex4Y,
			vertex5Y, vertex6Y, vertex7Y, vertex8Y;

	/**
	 * Constructor for default Graph2DLineNode
	 */
	public Graph2DLineNode() {
		// Defaults are a solid pen 3 wide and a black fill. The constructors that take a pen and
		// pattern replace both after this runs.
		pen = new ChartPenStyle("Solid Line");
		pen.setPenWidth(this.penWidth);
		pattern = new ChartColorPattern(DEFAULT_COLOR);
	}

	/**
	 * Constructor for Graph2DLineNode
	 * @param xPos horizontal position
	 * @param yPos vertical position
	 */
	public Graph2DLineNode(int xPos, int yPos) {
		// Chaining to this() first creates the default pen and pattern before the position is
		// stored.
		this();
		this.x = xPos;
		this.y = yPos;
	}

	/**
	 * Constructor for Graph2DLineNode 
	 * @param xPos horizontal position
	 * @param yPos vertical position
	 * @param nodeStyle node symbol style
	 */
	public Graph2DLineNode(int xPos, int yPos, int nodeStyle) {
		this(xPos, yPos);
		this.style = nodeStyle;
	}

	/**
	 * Constructor for Graph2DLineNode
	 * @param nodeStyle node symbol style
	 */
	public Graph2DLineNode(int nodeStyle) {
		this();
		this.style = nodeStyle;
	}

	/**
	 * Constructor for Graph2DLineNode with a given pen and fill pattern
	 * @param xPos horizontal position
	 * @param yPos vertical position
	 * @param nodeStyle node style
	 * @param pen graphics pen
	 * @param pattern fill pattern
	 */
	public Graph2DLineNode(int xPos, int yPos, int nodeStyle, ChartPenStyle pen,
			ChartFillPattern pattern) {
		// Runs after this(...), so the pen and pattern passed in replace the defaults built there.
		this(xPos, yPos, nodeStyle);
		this.pen = pen;
		this.pattern = pattern;
	}

	/**
	 * Constructor for Graph2DLineNode
	 * @param xPos horizontal position
	 * @param yPos vertical position
	 * @param nodeStyle node symbol style
	 * @param width horizontal size
	 * @param height vertical size
	 */
	public Graph2DLineNode(int xPos, int yPos, int nodeStyle, int width,
			int height) {
		this(xPos, yPos, nodeStyle);
		this.width = width;
		this.height = height;
	}

	/**
	 * Constructor for Graph2DLineNode
	 * @param xPos horizontal position
	 * @param yPos vertical position
	 * @param nodeStyle node symbol style
	 * @param width horizontal size
	 * @param height vertical size
	 * @param pen graphics pen
	 * @param pattern fill pattern
	 */
	public Graph2DLineNode(int xPos, int yPos, int nodeStyle, int width,
			int height, ChartPenStyle pen, ChartFillPattern pattern) {
		this(xPos, yPos, nodeStyle, width, height);
		this.pen = pen;
		this.pattern = pattern;
	}

	/**
	 * Draws with the stored position and style and whatever width and height were set last.
	 */
	public void drawNode(Graphics g) {
		drawNode(g, x, y, style);
	}

	/**
	 * The width and height stay on the node, so later calls to drawNode(g) draw at this size too.
	 */
	public void drawNode(Graphics g, int xPos, int yPos, int nodeStyle,
			int width, int height) {
		this.width = width;
		this.height = height;
		drawNode(g, xPos, yPos, nodeStyle);
	}

	/**
	 * The halves use integer division. A width of 5 gives halfWidth 2, so the polygon and line
	 * shapes span 4 px, while the circle and rectangle span the full 5 px.
	 */
	public void drawNode(Graphics g, int xPos, int yPos, int nodeStyle) {
		ChartPenStyle blackPen = new ChartPenStyle("Solid Line");
		blackPen.setPenColor(new ChartColorPattern());
		halfWidth = width / 2;
		halfHeight = height / 2;
		switch (nodeStyle) {
		case RECTANGLE:
			drawRectangle(g, xPos, yPos);
			break;
		case TRIANGLEUP:
			fillTriangleUp(g, xPos, yPos);
			break;
		case TRIANGLEDOWN:
			drawTriangleDown(g, xPos, yPos);
			break;
		case TRIANGLELEFT:
			drawTriangleLeft(g, xPos, yPos);
			break;
		case TRIANGLERIGHT:
			drawTriangleRight(g, xPos, yPos);
			break;
		case DIAMOND:
			drawDiamond(g, xPos, yPos);
			break;
		case CIRCLE:
			drawCircle(g, xPos, yPos);
			break;
		case CROSS1:
			drawCross1(g, xPos, yPos);
			break;
		case CROSS2:
			drawCross2(g, xPos, yPos);
			break;
		case STAR1:
			drawStar1(g, xPos, yPos);
			break;
		case STAR2:
			drawStar2(g, xPos, yPos);
			break;
		case ARROW:
			drawArrow(g, xPos, yPos);
			break;
		case ARROW1:
			drawArrow1(g, xPos, yPos);
			break;
		case NONE:
			break;
		// Unknown codes draw nothing and only print a message; no exception is thrown.
		default:
			System.err.println("Invalid line node style " + nodeStyle);
		}
	}

	/**
	 * Draws a circle at the x and y coordinate
	 * @param g Graphics object for drawing
	 * @param x x position of circle
	 * @param y y position of circle
	 */
	private void drawCircle(Graphics g, int x, int y) {
		// Moves to the top-left of the bounding box so the oval is centred on (x, y).
		vertex1X = x - halfWidth;
		vertex1Y = y - halfHeight;
		g.fillOval(vertex1X, vertex1Y, width, height);
	}

	/**
	 * The apex is at the top (y - halfHeight) and the base at y + halfHeight, because screen y
	 * grows downward.
	 */
	private void fillTriangleUp(Graphics g, int x, int y) {
		vertex1X = x - halfWidth;
		vertex1Y = y + halfHeight;
		vertex2X = x;
		vertex2Y = y - halfHeight;
		vertex3X = x + halfWidth;
		vertex3Y = y + halfHeight;
		g.fillPolygon(new int[] { vertex1X, vertex2X, vertex3X }, new int[] {
				vertex1Y, vertex2Y, vertex3Y }, 3);
	}

	/**
	 * Centred like the circle: the box starts at half the size up and to the left.
	 */
	private void drawRectangle(Graphics g, int x, int y) {
		vertex1X = x - halfWidth;
		vertex1Y = y - halfHeight;
		g.fillRect(vertex1X, vertex1Y, width, height);
	}

	/**
	 * Draws cross style 1 at coordinates x and y
	 * @param g Graphics object for drawing
	 * @param x x position for cross
	 * @param y y position for cross
	 */
	private void drawCross1(Graphics g, int x, int y) {
		// A plus sign made of one horizontal stroke and one vertical stroke through the centre.
		vertex1X = x - halfWidth;
		vertex1Y = y;
		vertex2X = x + halfWidth;
		vertex2Y = y;
		vertex3X = x;
		vertex3Y = y - halfHeight;
		vertex4X = x;
		vertex4Y = y + halfHeight;
		drawSegment(g, vertex1X, vertex1Y, vertex2X, vertex2Y);
		drawSegment(g, vertex3X, vertex3Y, vertex4X, vertex4Y);
	}

	/**
	 * Draws Star style 1 at coordinates x and y
	 * @param g Graphics object for drawing
	 * @param x x position for star
	 * @param y y position for star
	 */
	private void drawStar1(Graphics g, int x, int y) {
		// Two diagonals plus a vertical stroke give a six-pointed asterisk.
		vertex1X = x - halfWidth;
		vertex1Y = y - halfHeight;
		vertex2X = x + halfWidth;
		vertex2Y = y + halfHeight; // first "x'
		vertex3X = x - halfWidth;
		vertex3Y = y + halfHeight;
		vertex4X = x + halfWidth;
		vertex4Y = y - halfHeight; //second "x"
		vertex5X = x;
		vertex5Y = y - halfHeight;
		vertex6X = x;
		vertex6Y = y + halfHeight; //vertical line
		drawSegment(g, vertex1X, vertex1Y, vertex2X, vertex2Y);
		drawSegment(g, vertex3X, vertex3Y, vertex4X, vertex4Y);
		drawSegment(g, vertex5X, vertex5Y, vertex6X, vertex6Y);
	}

	/**
	 * Draws Star style 2 at coordinates x and y
	 * @param g Graphics object for drawing
	 * @param x x position for star
	 * @param y y position for star
	 */
	private void drawStar2(Graphics g, int x, int y) {
		// Same as star 1 with an added horizontal stroke, giving eight points.
		vertex1X = x - halfWidth;
		vertex1Y = y - halfHeight;
		vertex2X = x + halfWidth;
		vertex2Y = y + halfHeight; // first "x'
		vertex3X = x - halfWidth;
		vertex3Y = y + halfHeight;
		vertex4X = x + halfWidth;
		vertex4Y = y - halfHeight; //second "x"
		vertex5X = x;
		vertex5Y = y - halfHeight;
		vertex6X = x;
		vertex6Y = y + halfHeight; //vertical line
		vertex7X = x - halfWidth;
		vertex7Y = y;
		vertex8X = x + halfWidth;
		vertex8Y = y; //horizontal line
		drawSegment(g, vertex1X, vertex1Y, vertex2X, vertex2Y);
		drawSegment(g, vertex3X, vertex3Y, vertex4X, vertex4Y);
		drawSegment(g, vertex5X, vertex5Y, vertex6X, vertex6Y);
		drawSegment(g, vertex7X, vertex7Y, vertex8X, vertex8Y);
	}

	/**
	 * Draws cross style 2 at coordinates x and y
	 * @param g Graphics object for drawing
	 * @param x x position for cross
	 * @param y y position for cross
	 */
	private void drawCross2(Graphics g, int x, int y) {
		// An "x" made of the two diagonals of the bounding box.
		vertex1X = x - halfWidth;
		vertex1Y = y - halfHeight;
		vertex2X = x + halfWidth;
		vertex2Y = y + halfHeight;
		vertex3X = x - halfWidth;
		vertex3Y = y + halfHeight;
		vertex4X = x + halfWidth;
		vertex4Y = y - halfHeight;
		drawSegment(g, vertex1X, vertex1Y, vertex2X, vertex2Y);
		drawSegment(g, vertex3X, vertex3Y, vertex4X, vertex4Y);
	}

	/**
	 * Draws a Diamond shape at coordinates x and y
	 * @param g Graphics object for drawing
	 * @param x x position for diamond
	 * @param y y position for diamond
	 */
	private void drawDiamond(Graphics g, int x, int y) {
		// Vertices run top, left, bottom, right, which keeps the polygon from crossing itself.
		vertex1X = x;
		vertex1Y = y - halfHeight;
		vertex2X = x - halfWidth;
		vertex2Y = y;
		vertex3X = x;
		vertex3Y = y + halfHeight;
		vertex4X = x + halfWidth;
		vertex4Y = y;
		g.fillPolygon(new int[] { vertex1X, vertex2X, vertex3X, vertex4X },
				new int[] { vertex1Y, vertex2Y, vertex3Y, vertex4Y }, 4);
	}

	/**
	 * The apex is at the bottom (y + halfHeight) and the base at the top.
	 */
	private void drawTriangleDown(Graphics g, int x, int y) {
		vertex1X = x - halfWidth;
		vertex1Y = y - halfHeight;
		vertex2X = x;
		vertex2Y = y + halfHeight;
		vertex3X = x + halfWidth;
		vertex3Y = y - halfHeight;
		g.fillPolygon(new int[] { vertex1X, vertex2X, vertex3X }, new int[] {
				vertex1Y, vertex2Y, vertex3Y }, 3);
	}

	private void drawTriangleLeft(Graphics g, int x, int y) {
		vertex1X = x - halfWidth;
		vertex1Y = y;
		vertex2X = x + halfWidth;
		vertex2Y = y - halfHeight;
		vertex3X = x + halfWidth;
		vertex3Y = y + halfHeight;
		g.fillPolygon(new int[] { vertex1X, vertex2X, vertex3X }, new int[] {
				vertex1Y, vertex2Y, vertex3Y }, 3);
	}

	private void drawTriangleRight(Graphics g, int x, int y) {
		vertex1X = x - halfWidth;
		vertex1Y = y - halfHeight;
		vertex2X = x - halfWidth;
		vertex2Y = y + halfHeight;
		vertex3X = x + halfWidth;
		vertex3Y = y;
		g.fillPolygon(new int[] { vertex1X, vertex2X, vertex3X }, new int[] {
				vertex1Y, vertex2Y, vertex3Y }, 3);
	}

	/**
	 * The size is fixed and ignores width and height. With delta 4 at (0,0) the points are (-8,8),
	 * (0,-8), (8,8), (0,1). The last point pulls the base up into a notch, giving a chevron head.
	 */
	private void drawArrow(Graphics g, int x, int y) {
		int delta = 4;
		vertex2X = x - 2 * delta;
		vertex3X = x;
		vertex4X = x + 2 * delta;
		vertex5X = x;
		vertex2Y = y + 2 * delta;
		vertex3Y = y - 2 * delta;
		vertex4Y = y + 2 * delta;
		vertex5Y = y + 1;
		g.fillPolygon(new int[] { vertex2X, vertex3X, vertex4X, vertex5X },
				new int[] { vertex2Y, vertex3Y, vertex4Y, vertex5Y }, 4);
	}

	/**
	 * The size is fixed: delta 5 gives a base 10 px wide at y + 10 and a tip at y - 10.
	 */
	private void drawArrow1(Graphics g, int x, int y) {
		int delta = 5;
		vertex2X = x - delta;
		vertex3X = x + delta;
		vertex4X = x;
		vertex2Y = y + 2 * delta;
		vertex3Y = y + 2 * delta;
		vertex4Y = y - 2 * delta;
		g.fillPolygon(new int[] { vertex2X, vertex3X, vertex4X }, new int[] {
				vertex2Y, vertex3Y, vertex4Y }, 3);
	}

	public void setPenStyle(ChartPenStyle pen) {
		this.pen = pen;
	}

	public void setFillPattern(ChartFillPattern pattern) {
		this.pattern = pattern;
	}

	/**
	 * Only values from 0 to MAX_SIZE are stored in size.
	 */
	public void setSize(int size) {
		if (size >= 0 && size <= MAX_SIZE) {
			this.size = size;
		} else {
			size = DEFAULT_SIZE;
		}
	}

	/**
	 * The stroke colour is taken from the Graphics colour on every call so lines match the fills.
	 * The cast requires g to be a Graphics2D.
	 */
	private void drawSegment(Graphics g, int x1, int y1, int x2, int y2) {
		pen.setPenColor(new ChartColorPattern(g.getColor()));
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		pen.draw((Graphics2D) g, path);
	}
}
