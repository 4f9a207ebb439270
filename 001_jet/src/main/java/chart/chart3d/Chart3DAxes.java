/*
 * Lays out and paints the three axes, their grid lines and the zero-level lines of a 3D chart
 * drawn on a Chart3DPaper. locate builds point blocks in model coordinates: four corner points per
 * X, Y or Z tick, the floor rectangle, and a rectangle at the Y origin level. transform applies a
 * ChartMatrix to those blocks, and paintGridLines and paint then read their tVertex arrays. The
 * bit flags in the paper's shown-face value decide which corner of each four-point group an axis
 * or grid line uses. The grid segments drawn are also gathered into per-axis paths that the
 * searchSelectedGrid methods hit-test, and init must run before painting or hit-testing because it
 * fetches the axes and creates those paths.
 */
package chart.chart3d;

import chart.GridLine;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.graphics.ChartPenStyle;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Holds state from locate through transform to painting; endPoints and originLinePath are scratch
 * storage that every paint step overwrites.
 */
public class Chart3DAxes {

	/** 地板面在显示面标志中的位 */
	protected static int floor = 3;
	protected Chart3DPaper paper;// 画布
	/**
	 * Type codes from the paper: entry 0 equal to 1 reverses the X and Z axis lines, and entry 1
	 * decides in init whether the Z axis stays shown.
	 */
	protected int[] type;// 类型
	protected ChartCategoryAxis axisX;// X轴
	protected ChartNumericAxis axisY;// Y轴
	protected ChartCategoryAxis axisZ;// Z轴
	/**
	 * Length of one unit per axis, index 0 for X, 1 for Y and 2 for Z, taken from the paper in
	 * locate; locateAxisZ overwrites index 2.
	 */
	protected float[] unit;// 单位
	/** X轴刻度点位 */
	protected ChartBlock xTickPos = new ChartBlock();
	/** X轴标签点位 */
	protected ChartBlock xLabelPos = new ChartBlock();
	/** Y轴刻度点位 */
	protected ChartBlock yTickPos = new ChartBlock();
	/** Z轴刻度点位 */
	protected ChartBlock zTickPos = new ChartBlock();
	/** Z轴标签点位 */
	protected ChartBlock zLabelPos = new ChartBlock();

	protected ChartBlock floorFace = new ChartBlock();// 地板面
	protected ChartBlock originYFace = new ChartBlock();// y原点面
	protected ChartCompass compass; // 罗盘
	/**
	 * Bit flags refreshed from the paper at the start of each paint; bit 3 (floor) and bits 0, 1,
	 * 4 and 5 steer the choice of axis edges.
	 */
	protected int shownFace = 0;// 显示面

	private boolean drawOriginLines = true;// 绘制原点线

	protected float originY;// 原点Y坐标
	protected float xLen;// x长度
	protected float yLen;// y长度
	protected float zLen;// z长度

	/**
	 * Union of the grid segments drawn for an axis by the last grid paint, used as its selection
	 * hit area.
	 */
	private GeneralPath gridXArea;// 可选择网格X区域
	private GeneralPath gridYArea;// 可选择网格Y区域
	private GeneralPath gridZArea;// 可选择网格Z区域
	private ChartPenStyle originLinePen;// 原点线画笔
	private GeneralPath originLinePath = new GeneralPath();// 原点线区域
	/**
	 * Pair of screen points reused for every axis and origin line; its entries are references into
	 * tVertex arrays, so swapEndPoints only swaps references.
	 */
	private float[][] endPoints = new float[2][2];// 坐标点
	/** 网格线 */
	private GridLine[] gridLines;
	/**
	 * One path per tick index, each holding that grid line's one or two segments.
	 */
	private GeneralPath gridXPaths[];
	private GeneralPath gridYPaths[];
	private GeneralPath gridZPaths[];
	public Chart3DAxes(Chart3DPaper paper) {
		this.paper = paper;
	}
	/**
	 * The casts below throw ClassCastException unless X and Z are category axes and Y is a numeric
	 * axis, so the paper's axes must be set before this runs.
	 */
	public void init() {
		// 创建网格可选择区域
		gridXArea = new GeneralPath();
		gridYArea = new GeneralPath();
		gridZArea = new GeneralPath();

		type = paper.getIntType();
		axisX = (ChartCategoryAxis) paper.xAxis;
		axisY = (ChartNumericAxis) paper.yAxis;
		axisZ = (ChartCategoryAxis) paper.zAxis;
		// 原点线画笔
		originLinePen = new ChartPenStyle();
		// Origin lines take the colour of the floor border.
		originLinePen.setPenColor(paper.getProperties().getFloorProperties().getBorder().getPenColor());
		// Any code other than 768 in entry 1 switches the Z axis off in the paper's properties, so
		// paint skips it.
		if (type[1] != 768) {
			paper.getProperties().setShowAxisZ(false);
		}
	}

	/** 交换点 */
	private void swapEndPoints() {
		float[] temp = endPoints[0];
		endPoints[0] = endPoints[1];
		endPoints[1] = temp;
	}
	/** 绘制网格线 */
	public void paintGridLines(Graphics2D g) {

		// Draws the grid of each axis whose showGrid property is set, then two edges of the origin
		// rectangle; paint draws the other two. The tVertex arrays read here are only filled after
		// locate and transform. Each axis replaces gridLines with an array sized to its tick
		// count, because drawGridLine stores its GridLine by tick index.
		shownFace = paper.getShownFace();
		// 可视面
		int xFace = getXAxisFace(shownFace);
		// X轴网格
		int xCount = xTickPos.vCount / 4;
		gridLines = new GridLine[xCount];
		if (paper.getProperties().getAxisXProperties().isShowGrid()) {
			gridXPaths = new GeneralPath[gridLines.length];
			// 可选区域
			this.gridXArea.reset();
			// A negative X face goes to drawGridLine unchanged, which then draws only the vertical
			// segment of each line.
			for (int i = 0; i < xCount; i++) {
				gridXPaths[i] = new GeneralPath();
				drawGridLine(g, xFace, i, 0, false, false, paper.getProperties().getAxisXProperties().getGridPen(), gridXPaths[i]);
				this.gridXArea.append(gridXPaths[i], false);
			}
		}
		// Y轴网格
		boolean reversed = false;
		int yFace = getYAxisFace(shownFace);
		int yCount = yTickPos.vCount / 4;
		this.gridLines = new GridLine[yCount];
		// 坐标反转
		if (((shownFace >> 5) & 1) == 1) {
			// Bit 5 makes drawGridLine move the Y grid to the opposite wall, (face + 2) % 4.
			reversed = true;
		}
		if (paper.getProperties().getAxisYProperties().isShowGrid() && yFace >= 0) {
			gridYPaths = new GeneralPath[this.gridLines.length];
			this.gridYArea.reset();
			endPoints[0] = this.yTickPos.tVertex[yFace];
			endPoints[1] = this.yTickPos.tVertex[yFace + (yCount - 1) * 4];
			if (needSwap(endPoints[0], endPoints[1]))
				swapEndPoints();
			for (int i = 0; i < yCount; i++) {
				this.gridYPaths[i] = new GeneralPath();
				// The remap sends 1 to 3 and 2 to 0, so drawGridLine receives 0 or 3 before the
				// bit-5 shift; face 2 with bit 5 set becomes 0 and then (0 + 2) % 4 = 2.
				int face = yFace;
				if (face == 1)
					face = 3;
				else if (face == 2)
					face = 0;
				// true selects drawGridLine's Y-specific branches, and the bit-5 result serves as
				// its tip flag.
				drawGridLine(g, face, i, 1, true, reversed,
						paper.getProperties().getAxisYProperties().getGridPen(),
						this.gridYPaths[i]);
				this.gridYArea.append(this.gridYPaths[i], false);
			}
		}
		// Z轴网格
		int zFace = getZAxisFace(shownFace);
		int zCount = zTickPos.vCount / 4;
		this.gridLines = new GridLine[zCount];
		if (paper.getProperties().getAxisZProperties().isShowGrid()) {
			// 可选区域
			this.gridZArea.reset();
			this.gridZPaths = new GeneralPath[this.gridLines.length];
			// As with X, a negative Z face draws only the vertical segment of each line.
			for (int i = 0; i < zCount; i++) {
				this.gridZPaths[i] = new GeneralPath();
				drawGridLine(g, zFace, i, 2, false, false,
						paper.getProperties().getAxisZProperties().getGridPen(),
						this.gridZPaths[i]);
				this.gridZArea.append(this.gridZPaths[i], false);
			}
		}
		// 原点线
		if (drawOriginLines) {
			// Bit 4 picks the z = zLen edge (vertices 2-3) over the z = 0 edge (0-1), and bit 0
			// picks the x = xLen edge (1-2) over the x = 0 edge (3-0); paint makes the opposite
			// choice for each.
			if (((shownFace >> 4) & 1) == 1) {
				endPoints[0] = this.originYFace.tVertex[2];
				endPoints[1] = this.originYFace.tVertex[3];
			} else {
				endPoints[0] = this.originYFace.tVertex[0];
				endPoints[1] = this.originYFace.tVertex[1];
			}

			this.originLinePath.reset();
			this.originLinePath.moveTo(endPoints[0][0], endPoints[0][1]);
			this.originLinePath.lineTo(endPoints[1][0], endPoints[1][1]);
			originLinePen.draw(g, this.originLinePath);
			if (((shownFace >> 0) & 1) == 1) {
				endPoints[0] = this.originYFace.tVertex[1];
				endPoints[1] = this.originYFace.tVertex[2];
			} else {
				endPoints[0] = this.originYFace.tVertex[3];
				endPoints[1] = this.originYFace.tVertex[0];
			}

			this.originLinePath.reset();
			this.originLinePath.moveTo(endPoints[0][0], endPoints[0][1]);
			this.originLinePath.lineTo(endPoints[1][0], endPoints[1][1]);
			originLinePen.draw(g, this.originLinePath);
		}
	}
	/** 绘制坐标轴 */
	public void paint(Graphics2D g) {
		// For each shown axis it sets the axis line, the major tick points, minor tick points that
		// ChartRenderTools derives from the major points and unit, and the label points, then
		// calls the axis's own paint.
		ChartBlock walls = paper.getWalls().getWalls();

		shownFace = paper.getShownFace();
		// 可视面
		int xFace = getXAxisFace(shownFace);

		axisX.getLabels();
		if (paper.getProperties().isShowAxisX() && xFace >= 0) {
			// Face 0 takes floor vertices 1 and 0, the z = 0 edge running from xLen to 0; face 1
			// takes 3 and 2, the z = zLen edge running from 0 to xLen. Tick corner i * 4 + xFace
			// lies on the same edge.
			endPoints[0] = floorFace.tVertex[xFace * 2 + 1];
			endPoints[1] = floorFace.tVertex[xFace * 2];
			if (type[0] == 1)
				swapEndPoints();
			// 刻度点位
			int count = xTickPos.vCount / 4;
			float[][] majorPoints = new float[count][2];
			for (int i = 0; i < count; i++)
				majorPoints[i] = xTickPos.tVertex[i * 4 + xFace];
			// 标签点位
			int labelCount = xLabelPos.vCount / 4;
			float[][] labelPoints = new float[labelCount][2];
			// When labels align with ticks, xLabelPos is the tick block itself, so label points
			// equal tick points.
			for (int i = 0; i < labelCount; i++) {
				labelPoints[i] = xLabelPos.tVertex[i * 4 + xFace];

			}
			// 轴线
			axisX.setAxisPoint(endPoints);
			// 坐标轴刻度点
			axisX.setMajorTickMarkPoint(majorPoints);
			// 次刻度点
			axisX.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(majorPoints, endPoints,
					unit[0]));
			// 坐标轴标签点
			axisX.setLabelPoint(labelPoints);
			// 绘制
			this.axisX.paint(g);
		}
		// Y轴
		
		int yFace = getYAxisFace(shownFace);
		if (paper.getProperties().isShowAxisY() && yFace >= 0) {
			// 刻度个数
			int count = yTickPos.vCount / 4;
			float[][] majorPoints = new float[count][2];
			Chart3DWalls walls1 = paper.getWalls();
			Point2D.Float[][] wallFaces = walls1.wallFaces;
			// The Y axis runs between wall vertices yFace and yFace + 4 and uses tick corner
			// yFace, where 0 is (0, y, 0), 1 is (xLen, y, 0), 2 is (xLen, y, zLen) and 3 is (0, y,
			// zLen).
			boolean near = walls1.isNearFaces(walls.tVertex[yFace][0],
					walls.tVertex[yFace][1], wallFaces[0], wallFaces[2]);
			boolean near1 = walls1.isNearFaces(walls.tVertex[yFace + 4][0],
					walls.tVertex[yFace + 4][1], wallFaces[0], wallFaces[2]);
			endPoints[0] = walls.tVertex[yFace];
			endPoints[1] = walls.tVertex[yFace + 4];

			for (int i = 0; i < count; i++)
				majorPoints[i] = yTickPos.tVertex[i * 4 + yFace];
			// Unless both ends pass isNearFaces against wall faces 0 and 2, face 0 moves to corner
			// 3 (wall vertices 3 and 7) and face 3 to corner 0 (wall vertices 0 and 4); faces 1
			// and 2 stay.
			if (!(near && near1)) {
				if (yFace == 0) {
					endPoints[0] = walls.tVertex[yFace + 3];
					endPoints[1] = walls.tVertex[yFace + 7];
					for (int i = 0; i < count; i++)
						majorPoints[i] = yTickPos.tVertex[i * 4 + yFace + 3];
				} else if (yFace == 3) {
					endPoints[0] = walls.tVertex[yFace - 3];
					endPoints[1] = walls.tVertex[yFace + 1];
					for (int i = 0; i < count; i++)
						majorPoints[i] = yTickPos.tVertex[i * 4 + yFace - 3];
				}
			}
			// The Y axis direction comes from needSwap, not from the type code.
			if (needSwap(endPoints[0], endPoints[1]))
				swapEndPoints();

			// 轴线
			axisY.setAxisPoint(endPoints);
			// 坐标轴刻度点
			axisY.setMajorTickMarkPoint(majorPoints);
			// 次刻度点
			axisY.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(majorPoints, endPoints,
					unit[1]));
			// 坐标轴标签点

			axisY.setLabelPoint(majorPoints);
			// 绘制
			axisY.paint(g);

		}

		// Z轴
		int zFace = getZAxisFace(shownFace);
		if (paper.getProperties().isShowAxisZ() && zFace >= 0) {
			// Face 0 takes floor vertices 0 and 3, the x = 0 edge from z = 0 to zLen; face 1 takes
			// (1 * 2 + 3) % 4 = 1 after 2, the x = xLen edge from zLen to 0. Tick corner i * 4 +
			// zFace lies on that edge.
			endPoints[0] = floorFace.tVertex[zFace * 2];
			endPoints[1] = floorFace.tVertex[(zFace * 2 + 3) % 4];

			if (type[0] == 1)
				swapEndPoints();
			// 刻度点位
			int count = zTickPos.vCount / 4;
			float[][] majorPoints = new float[count][2];
			for (int i = 0; i < count; i++)
				majorPoints[i] = zTickPos.tVertex[i * 4 + zFace];
			// 标签点位
			int labelCount = zLabelPos.vCount / 4;
			float[][] labelPoints = new float[labelCount][2];
			for (int i = 0; i < labelCount; i++)
				labelPoints[i] = zLabelPos.tVertex[i * 4 + zFace];
			// 轴线
			axisZ.setAxisPoint(endPoints);
			// 坐标轴刻度点
			axisZ.setMajorTickMarkPoint(majorPoints);
			// 次刻度点
			axisZ.setMinorTickMarkPoint(ChartRenderTools.formatMinorTickMark(majorPoints, endPoints,
					unit[2]));
			// 坐标轴标签点
			axisZ.setLabelPoint(labelPoints);
			// 绘制
			this.axisZ.paint(g);
		}
		// 原点线
		if (drawOriginLines) {
			// Opposite edges to those of paintGridLines: bit 4 set gives 0-1 here, and bit 0 set
			// gives 3-0.
			if (((shownFace >> 4) & 1) == 1) {
				endPoints[0] = this.originYFace.tVertex[0];
				endPoints[1] = this.originYFace.tVertex[1];
			} else {
				endPoints[0] = this.originYFace.tVertex[2];
				endPoints[1] = this.originYFace.tVertex[3];
			}

			this.originLinePath.reset();
			this.originLinePath.moveTo(endPoints[0][0], endPoints[0][1]);
			this.originLinePath.lineTo(endPoints[1][0], endPoints[1][1]);
			originLinePen.draw(g, this.originLinePath);

			if (((shownFace >> 0) & 1) == 1) {
				endPoints[0] = this.originYFace.tVertex[3];
				endPoints[1] = this.originYFace.tVertex[0];
			} else {
				endPoints[0] = this.originYFace.tVertex[1];
				endPoints[1] = this.originYFace.tVertex[2];
			}

			this.originLinePath.reset();
			this.originLinePath.moveTo(endPoints[0][0], endPoints[0][1]);
			this.originLinePath.lineTo(endPoints[1][0], endPoints[1][1]);
			originLinePen.draw(g, this.originLinePath);
		}
	}

	/**
	 * 绘制网格线
	 * 
	 * @param g
	 * @param wall 边
	 * @param x 刻度序号
	 * @param xyz X轴，Y轴，Z轴
	 * @param reversed 是否Y轴网格
	 * @param tip 是否换到对面
	 * @param border border
	 * @param path 网格区域
	 */
	private void drawGridLine(Graphics2D g, int wall, int x, int xyz, boolean reversed, boolean tip,
			ChartPenStyle border,GeneralPath path) {
		// Draws one grid line as up to two segments meeting at a corner of tick x's group. The
		// first segment, from corner wall to a neighbour, is skipped when wall is negative; the
		// second is always drawn. For X and Z ticks, wall 0 gives 0-1 on the floor then 1-2
		// upward, and wall 1 gives 1-0 then 0-3.
		float[][] pts = new float[2][2];
		boolean valid = true;
		// With both flags set the wall flips to the opposite one, so 3 becomes (3 + 2) % 4 = 1;
		// otherwise -2 and -1 become 0 and 1 with the first segment turned off.
		if ((reversed) && (tip))
			wall = (wall + 2) % 4;
		else if (wall < 0) {
			wall = wall + 2;
			valid = false;
		}
		float[][] tickVerts = (float[][]) null;
		// xyz must be 0, 1 or 2, since any other value leaves tickVerts null.
		switch (xyz) {
		case 0:
			tickVerts = this.xTickPos.tVertex;
			break;
		case 1:
			tickVerts = this.yTickPos.tVertex;
			break;
		case 2:
			tickVerts = this.zTickPos.tVertex;
		}
		gridLines[x] = new GridLine();
		// yCount is used only by the reversed branches, which test the first and last Y tick.
		int yCount = yTickPos.vCount / 4;
		Chart3DWalls walls = paper.getWalls();
		Point2D.Float[][] wallFaces = paper.getWalls().wallFaces;
		if (valid) {
			pts[0] = tickVerts[(x * 4 + wall)];
			if (wall == 0) {
				if (!reversed) {
					pts[1] = tickVerts[(x * 4 + wall + 1)];
				} else {
					// Y wall 0 uses the corner 0-3 edge (x = 0) if its ends at the first and last
					// tick all pass isNearFaces against wall faces 0 and 2, and otherwise the
					// corner 1-2 edge (x = xLen).
					boolean near1 = walls.isNearFaces(tickVerts[0][0], tickVerts[0][1],
							wallFaces[0], wallFaces[2]);
					boolean near2 = walls.isNearFaces(tickVerts[3][0], tickVerts[3][1],
							wallFaces[0], wallFaces[2]);
					boolean near3 = walls.isNearFaces(tickVerts[(yCount - 1) * 4
							+ wall][0], tickVerts[(yCount - 1) * 4 + wall][1],
							wallFaces[0], wallFaces[2]);
					boolean near4 = walls.isNearFaces(tickVerts[(yCount - 1) * 4
							+ wall + 3][0], tickVerts[(yCount - 1) * 4 + wall
							+ 3][1], wallFaces[0], wallFaces[2]);
					pts[1] = tickVerts[(x * 4 + wall + 3)];
					if (!(near1 && near2 && near3 && near4)) {
						pts[0] = tickVerts[(x * 4 + wall + 1)];
						pts[1] = tickVerts[(x * 4 + wall + 2)];
					}
				}
			} else {
				// Other walls join corner wall to corner wall - 1; for a Y grid, 3 gives the z =
				// zLen edge 3-2.
				pts[1] = tickVerts[(x * 4 + wall - 1)];
			}
			this.gridLines[x].setPenStyle(border);
			this.gridLines[x].setLocation(pts);
			this.gridLines[x].draw(g);
			path.moveTo(pts[0][0], pts[0][1]);
			path.lineTo(pts[1][0], pts[1][1]);
		}

		// X and Z: the second segment rises from the floor end of the first to the top.
		if (!reversed) {
			if (wall == 0) {
				pts[0] = tickVerts[(x * 4 + wall + 1)];
				pts[1] = tickVerts[(x * 4 + wall + 2)];
			} else {
				pts[0] = tickVerts[(x * 4 + wall - 1)];
				pts[1] = tickVerts[(x * 4 + wall + 2)];
			}
		} else {
			// Y second segment by wall: 0 uses 2-3 (z = zLen) or else 1-0; 1 uses 0-3 (x = 0) or
			// else 1-2; 2 always uses 0-1; 3 uses 2-1 (x = xLen) or else 3-0. The first choice
			// holds only when its corners at the first and last tick all pass isNearFaces.
			if (wall == 0) {
				boolean near1 = walls.isNearFaces(tickVerts[2][0], tickVerts[2][1],
						wallFaces[0], wallFaces[2]);
				boolean near2 = walls.isNearFaces(tickVerts[3][0], tickVerts[3][1],
						wallFaces[0], wallFaces[2]);
				boolean near3 = walls.isNearFaces(tickVerts[(yCount - 1) * 4 + wall + 2][0],
						tickVerts[(yCount - 1) * 4 + wall + 2][1], wallFaces[0],
						wallFaces[2]);
				boolean near4 = walls.isNearFaces(tickVerts[(yCount - 1) * 4 + wall + 3][0],
						tickVerts[(yCount - 1) * 4 + wall + 3][1], wallFaces[0],
						wallFaces[2]);
				pts[0] = tickVerts[(x * 4 + wall + 2)];
				pts[1] = tickVerts[(x * 4 + wall + 3)];
				if (!(near1 && near2 && near3 && near4)) {
					pts[0] = tickVerts[(x * 4 + wall + 1)];
					pts[1] = tickVerts[(x * 4 + wall)];
				}
			} else if (wall == 1) {
				boolean near1 = walls.isNearFaces(tickVerts[0][0], tickVerts[0][1],
						wallFaces[0], wallFaces[2]);
				boolean near2 = walls.isNearFaces(tickVerts[3][0], tickVerts[3][1],
						wallFaces[0], wallFaces[2]);
				boolean near3 = walls.isNearFaces(tickVerts[(yCount - 1) * 4 + wall - 1][0],
						tickVerts[(yCount - 1) * 4 + wall - 1][1], wallFaces[0],
						wallFaces[2]);
				boolean near4 = walls.isNearFaces(tickVerts[(yCount - 1) * 4 + wall + 2][0],
						tickVerts[(yCount - 1) * 4 + wall + 2][1], wallFaces[0],
						wallFaces[2]);
				pts[0] = tickVerts[(x * 4 + wall - 1)];
				pts[1] = tickVerts[(x * 4 + wall + 2)];
				if (!(near1 && near2 && near3 && near4)) {
					pts[0] = tickVerts[(x * 4 + wall)];
					pts[1] = tickVerts[(x * 4 + wall + 1)];
				}
			} else if (wall == 2) {
				pts[0] = tickVerts[(x * 4 + wall - 2)];
				pts[1] = tickVerts[(x * 4 + wall - 1)];
			} else {
				boolean near1 = walls.isNearFaces(tickVerts[2][0], tickVerts[2][1],
						wallFaces[0], wallFaces[2]);
				boolean near2 = walls.isNearFaces(tickVerts[1][0], tickVerts[1][1],
						wallFaces[0], wallFaces[2]);
				boolean near3 = walls.isNearFaces(tickVerts[(yCount - 1) * 4 + wall - 1][0],
						tickVerts[(yCount - 1) * 4 + wall - 1][1], wallFaces[0],
						wallFaces[2]);
				boolean near4 = walls.isNearFaces(tickVerts[(yCount - 1) * 4 + wall - 2][0],
						tickVerts[(yCount - 1) * 4 + wall - 2][1], wallFaces[0],
						wallFaces[2]);
				pts[0] = tickVerts[(x * 4 + wall - 1)];
				pts[1] = tickVerts[(x * 4 + wall - 2)];
				if (!(near1 && near2 && near3 && near4)) {
					pts[0] = tickVerts[(x * 4 + wall)];
					pts[1] = tickVerts[(x * 4 + wall - 3)];
				}
			}
		}
		this.gridLines[x].setPenStyle(border);
		this.gridLines[x].setLocation(pts);
		this.gridLines[x].draw(g);
		// A separate path appended with connect set to false keeps this segment from being joined
		// to the first one.
		GeneralPath path1 = new GeneralPath();
		path1.moveTo(pts[0][0], pts[0][1]);
		path1.lineTo(pts[1][0], pts[1][1]);
		path.append(path1, false);
	}

	/** X轴所在边，负值表示只画一条网格线段 */
	private int getXAxisFace(int face) {
		// Returns 0 when bit 4 is set and 1 otherwise. When the floor bit is clear and angleX is
		// not a multiple of 360, these become -2 and -1; for example, bit 4 set at angleX 30 gives
		// -2. paint hides the X axis for negative values.
		if ((face >> floor & 1) != 1 && paper.properties.getAngleX() % 360.0F != 0.0F) {
			if ((face >> 4 & 1) == 1) {
				return -2;
			}
			return -1;
		}
		if ((face >> 4 & 1) == 1) {
			return 0;
		}
		return 1;
	}

	/** Y轴所在边，-1表示不显示 */
	private int getYAxisFace(int face) {
		// Returns -1, which hides the Y axis and its grid, unless a case below applies. Each case
		// picks one of two corners by which index compass.max returns: with bits 0 and 4 set, bit
		// 1 clear and angleX not a multiple of 360, the result is 1 if max(0, 4) returns 0, and 3
		// otherwise.
		int result = -1;
		if ((face >> 1 & 1) != 1 && paper.properties.getAngleX() % 360.0F != 0.0F) {
			if ((face & 1) == 1) {
				if ((face >> 4 & 1) == 1) {
					result = compass.max(0, 4) == 0 ? 1 : 3;
				} else if ((face >> 5 & 1) == 1) {
					result = compass.max(0, 5) == 0 ? 2 : 0;
				}
			}
		} else if ((face >> 4 & 1) == 1) {
			result = compass.max(1, 4) == 1 ? 0 : 2;
		} else if ((face >> 5 & 1) == 1) {
			result = compass.max(1, 5) == 1 ? 3 : 1;
		}
		return result;
	}

	/** Z轴所在边，负值表示只画一条网格线段 */
	private int getZAxisFace(int face) {
		// Follows getXAxisFace with bit 0 in place of bit 4. The angle test holds unless angleY is
		// an odd multiple of 90: 45 and 180 pass, while 90 and 270 do not.
		if ((face >> floor & 1) != 1 && (paper.properties.getAngleY() % 90.0F != 0.0F
				&& paper.properties.getAngleY() % 270.0F != 0.0F || paper.properties.getAngleY() % 180.0F == 0.0F
				|| paper.properties.getAngleY() % 360.0F == 0.0F)) {
			if ((face >> 0 & 1) == 1) {
				return -2;
			}
			return -1;
		}
		if ((face >> 0 & 1) == 1) {
			return 0;
		}
		return 1;
	}

	/** 根据画布中心判断两端点是否需要交换 */
	private boolean needSwap(float[] start, float[] end) {
		// A vertical segment swaps when start y is below end y left of origin x, or above it
		// otherwise; this branch also keeps the slope from dividing by zero. Other segments are
		// tested at origin x: (0, 0) to (10, 10) with origin (5, 0) gives 5 > 0, and so swaps
		// because start x is smaller.
		if (start[0] == end[0]) {
			if (start[0] < paper.origin[0]) {
				return start[1] < end[1];
			}
			return start[1] > end[1];
		}
		float slope = (end[1] - start[1]) / (end[0] - start[0]);
		float offset = start[1] - start[0] * slope;
		if (slope * paper.origin[0] + offset > paper.origin[1]) {
			return start[0] < end[0];
		}
		return start[0] > end[0];
	}

	/** 改变点 */
	public void transform(ChartMatrix matrix) {
		// Applies the matrix to each block that locate fills; the walls block used by paint is
		// transformed elsewhere.
		this.xTickPos.transform(matrix);
		this.xLabelPos.transform(matrix);
		
		
		this.yTickPos.transform(matrix);
		this.zTickPos.transform(matrix);
		this.zLabelPos.transform(matrix);
		this.floorFace.transform(matrix);
		// 原点面--零点
		this.originYFace.transform(matrix);
	}

	/** 计算坐标轴各点 */
	public void locate() {
		// Rebuilds every block in model coordinates from the paper's lengths and units, and
		// fetches the compass that getYAxisFace needs. Both rectangles list their corners as (0,
		// 0), (xLen, 0), (xLen, zLen) and (0, zLen) in x and z, with the floor at y = 0.
		compass = paper.getCompass();
		// 清空数据
		this.xTickPos.clear();
		this.xLabelPos.clear();
		this.yTickPos.clear();
		this.zTickPos.clear();
		this.zLabelPos.clear();
		this.floorFace.clear();
		this.originYFace.clear();
		// 长
		float[] length = paper.getLength();
		xLen = length[0];
		yLen = length[1];
		zLen = length[2];
		unit = paper.getUnit();
		// 地板面
		this.floorFace.addVertex(0, 0, 0);
		this.floorFace.addVertex(xLen, 0, 0);
		this.floorFace.addVertex(xLen, 0, zLen);
		this.floorFace.addVertex(0, 0, zLen);
		// 零点面
		originY = paper.getOriginY();

		this.originYFace.clear();
		this.originYFace.addVertex(0, this.paper.availableOriginY(originY), 0);
		this.originYFace.addVertex(xLen, this.paper.availableOriginY(originY), 0);
		this.originYFace.addVertex(xLen, this.paper.availableOriginY(originY), zLen);
		this.originYFace.addVertex(0, this.paper.availableOriginY(originY), zLen);

		// X轴 分类轴
		locateAxisX();
		// Y轴 数值轴
		locateAxisY();
		// Z轴 分类轴
		locateAxisZ();

	}

	/** X轴刻度点与标签点 */
	private void locateAxisX() {
		// Each tick adds (x, 0, 0), (x, 0, zLen), (x, yLen, zLen) and (x, yLen, 0), so corner k of
		// tick i is vertex i * 4 + k. Null labels add no ticks.
		float x = 0;
		float y = 0;
		float z = 0;
		String[] labels = axisX.getLabels();
		if (labels != null) {
			if (axisX.isLineUnit()) {// 标签对齐刻度线
				float pos = 0;
				for (int i = 0; i < labels.length; i++) {
					xTickPos.addVertex(pos, y, z);
					xTickPos.addVertex(pos, y, zLen);
					xTickPos.addVertex(pos, yLen, zLen);
					xTickPos.addVertex(pos, yLen, z);
					pos += unit[0];
				}
				xLabelPos = xTickPos;
			} else {// 标签居中
				xLabelPos = new ChartBlock();
				float pos = 0;
				for (int i = 0; i <= labels.length; i++) {
					xTickPos.addVertex(pos, y, z);
					xTickPos.addVertex(pos, y, zLen);
					xTickPos.addVertex(pos, yLen, zLen);
					xTickPos.addVertex(pos, yLen, z);
					pos += unit[0];
				}
				float labelPos = unit[0] / 2;
				for (int i = 0; i < labels.length; i++) {
					xLabelPos.addVertex(labelPos, y, z);
					xLabelPos.addVertex(labelPos, y, zLen);
					xLabelPos.addVertex(labelPos, yLen, zLen);
					xLabelPos.addVertex(labelPos, yLen, z);
					labelPos += unit[0];
				}
			}

		}
	}

	/** Y轴刻度点 */
	private void locateAxisY() {
		// Adds numOfTick + 1 levels, one step apart, each with corners (0, y, 0), (xLen, y, 0),
		// (xLen, y, zLen) and (0, y, zLen). The first level is offset by the gap between minimum
		// and first label value: min 5, label start 10 and unit 2 give (10 - 5) * 2 = 10.
		float step = (float) axisY.getTickPace() * unit[1];
		// Y轴原点
		float start = (float) -(axisY.getMin() - axisY.getLabelStartValue()) * unit[1];
		float x = 0;
		float z = 0;
		float y = 0;

		int numOfTick = axisY.getNumOfTick();
		float cur = start;
		for (int i = 0; i <= numOfTick; i++) {
			yTickPos.addVertex(x, cur, y);
			yTickPos.addVertex(xLen, cur, y);
			yTickPos.addVertex(xLen, cur, zLen);
			yTickPos.addVertex(x, cur, zLen);
			cur += step;
		}
	}

	/** Z轴刻度点与标签点 */
	private void locateAxisZ() {
		// Uses the scheme of locateAxisX along z, with corners (0, 0, z), (xLen, 0, z), (xLen,
		// yLen, z) and (0, yLen, z). Writing unit[2] changes the array that paper.getUnit
		// returned.
		unit[2] = axisZ.getUnit(this.zLen);
		float x = 0;
		float y = 0;
		float z = 0;
		String[] labels = axisZ.getLabels();
		if (labels != null) {
			if (axisZ.isLineUnit()) {// 标签对齐刻度线
				float pos = 0;
				for (int i = 0; i < labels.length; i++) {
					zTickPos.addVertex(x, y, pos);
					zTickPos.addVertex(xLen, y, pos);
					zTickPos.addVertex(xLen, yLen, pos);
					zTickPos.addVertex(x, yLen, pos);
					pos += unit[2];
				}
				zLabelPos = zTickPos;
			} else {// 标签居中
				zLabelPos = new ChartBlock();
				float pos = 0;
				for (int i = 0; i <= labels.length; i++) {
					zTickPos.addVertex(x, y, pos);
					zTickPos.addVertex(xLen, y, pos);
					zTickPos.addVertex(xLen, yLen, pos);
					zTickPos.addVertex(x, yLen, pos);
					pos += unit[2];
				}
				float labelPos = unit[2] / 2;
				for (int i = 0; i < labels.length; i++) {
					zLabelPos.addVertex(x, y, labelPos);
					zLabelPos.addVertex(xLen, y, labelPos);
					zLabelPos.addVertex(xLen, yLen, labelPos);
					zLabelPos.addVertex(x, yLen, labelPos);
					labelPos += unit[2];
				}

			}
		}
	}

	/** 获取各轴所在边 */
	protected int[] getStake() {
		// Refreshes shownFace and returns the X, Y and Z faces, with the same negative codes that
		// painting uses.
		shownFace = paper.getShownFace();
		int[] stake = new int[3];
		stake[0] = getXAxisFace(shownFace);
		stake[1] = getYAxisFace(shownFace);
		stake[2] = getZAxisFace(shownFace);
		return stake;
	}

	/** X轴网格路径 */
	public GeneralPath getGridXAreaPath() {
		// Holds the segments from the last grid paint; it stays empty after init until a grid is
		// painted.
		return gridXArea;
	}

	/** Y轴网格路径 */
	public GeneralPath getGridYAreaPath() {
		return gridYArea;
	}

	/** Z轴网格路径 */
	public GeneralPath getGridZAreaPath() {
		return gridZArea;
	}

	/** X轴网格选择块 */
	public boolean searchSelectedGridX(int x, int y) {
		// Tests a 10 by 10 square centred on the point, so a segment within 5 units in x and y
		// counts; before init the area is null and this throws NullPointerException.
		return this.gridXArea.intersects(x - 5, y - 5, 10, 10);
	}

	/** Y轴网格选择块 */
	public boolean searchSelectedGridY(int x, int y) {
		return this.gridYArea.intersects(x - 5, y - 5, 10, 10);
	}

	/** Z轴网格选择块 */
	public boolean searchSelectedGridZ(int x, int y) {
		return this.gridZArea.intersects(x - 5, y - 5, 10, 10);
	}

}
