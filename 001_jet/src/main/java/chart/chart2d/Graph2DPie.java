/*
 * Draws one pie per data series, laid out in a grid of rows and columns over the paper, each pie
 * built from one Graph2DPieArc per category. In each arc's vertex rows, row 0 holds left edge,
 * centre y and thickness, row 3 the bottom-face y, row 8 the ellipse width and height, and row 9
 * start angle, extent and value. init must run first: it reads values, picks the grid, sizes the
 * pies and fills every arc. locate then chains start angles, tilts the ellipses and calls refresh,
 * whose outline shapes drive search and searchSeries. For a single pie, drag pushes slices outward
 * from a saved baseline.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class Graph2DPie extends Chart2DObject {
	/**
	 * Codes compared with the paper's value-label type in init: value, category name, percent of
	 * the series total, or value plus percent.
	 */
	public static final int LABELTYPE_VLAUE = 0;
	public static final int LABELTYPE_CATEGORYNAME = 1;
	public static final int LABELTYPE_PERCENT = 2;
	public static final int LABELTYPE_VLAUE_PERCENT = 3;

	private ChartDataSet dataSet;
	private Chart2DPaper paper;
	/**
	 * Indexed [series][category]; a series is one pie and a category is one slice of it.
	 */
	private Graph2DPieArc arcs[][];
	private int categoryCount;
	private int seriesCount;
	/**
	 * Passed to each arc's draw: 0 for the top face, 1 and up for one side layer each, and -1 for
	 * the closing pass in paint.
	 */
	private int drawPass;
	/**
	 * Indexed by category in drawArcs, so slice j has the same fill in every pie.
	 */
	private ChartFillPattern fillPatterns[];

	/** 绘制三维图时。保存第一组扇形图的角。 */
	private float angles[];
	/** 鼠标所在处构成的区间。 */
	private int hoverIndex = -1;

	private float pieRadius;
	/**
	 * Centre of the first slice of the first pie as located; explode geometry measures every slice
	 * direction and displacement from it.
	 */
	private Point2D.Double pieCenter;
	/**
	 * Radius of the first slice before any explode; applyExplode shrinks radii relative to it.
	 */
	private float arcRadius;
	/**
	 * Starts from the graph properties; applyExplode replaces it with half the distance the first
	 * slice's centre has moved, and drag clamps it at zero and floors it.
	 */
	private double explodeDistance;
	/**
	 * One row per category: vertex[0][0], vertex[0][1], vertex[3][1], vertex[8][0], vertex[8][1]
	 * of the single pie, snapshot in locate so each explode is computed from this baseline and
	 * drags do not accumulate.
	 */
	private double savedVertexData[][];
	/**
	 * Polygon outline per slice, rebuilt by refresh; search tests points against these.
	 */
	private Shape itemShapes[][];
	private int selectedSeriesIndex = -1;
	private int selectedObjectIndex = -1;
	/**
	 * Indexed by category: each entry joins the outlines of that category's slice from every pie.
	 */
	private Shape[] seriesShapes;

	/** 单个Item的标签值[多系列][类别]。 */
	private String[][][] hintLabels;

	// 标签属性均为无换行属性
	private ChartTextStyle hintStyle;

	private boolean contour = false;

	// 坐标系标签属性
	/** 是否显示饼状图标题。 */
	private boolean showPieName;

	/**
	 * Label arrays hold one entry per series, positioned below each pie.
	 */
	private Point2D.Float[] labelPositions;
	private ChartLabelBase[] labels;
	private ChartTextStyle labelStyle;
	private Rectangle2D[] labelDimensions;
	private float maxLabelHeight;

	public Graph2DPie(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer) {

		super(dataSet, paper, layer);
		this.dataSet = dataSet;
		this.paper = paper;
	}

	@Override
	public void init() {
		// Fills the arcs from data; the grid and radius math needs non-zero paper bounds.
		super.init();

		// Parm Init
		categoryCount = dataSet.getCategorySize();
		seriesCount = dataSet.getSeriesSize();
		savedVertexData = new double[categoryCount][5];

		// hint label
		hintLabels = new String[seriesCount][categoryCount][3];
		hintStyle = paper.getProperties().getHintTextStyle();
		hintStyle.setWordWrapper(false);

		// bar color
		fillPatterns = paper.getChartPlatform().getFillPatternByArarry(0);
		explodeDistance = paper.getProperties().getGraphProperties().getPieExplodeDistance();

		// angles
		angles = new float[2];

		if (paper != null) {
			angles[0] = paper.getProperties().getAngleX();
			angles[1] = paper.getProperties().getAngleY();
			contour = paper.properties.getGraphProperties().isContour();
		}

		itemShapes = new Shape[seriesCount][categoryCount];
		seriesShapes = new Shape[categoryCount];

		// Temp Parm Init
		Number nextHint = null;

		/** 创建扇形数据对象 */
		arcs = new Graph2DPieArc[seriesCount][categoryCount];
		/** 创建临时记录绘制数值(可能经过处理 )的数组。 */
		float drawNumbers[][] = new float[seriesCount][categoryCount];
		/** 创建临时数组，用来计算所有扇形面积总值 。 */
		double sums[] = new double[seriesCount];

		// 数据循环创建饼状延伸
		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				// Each value is read through Chart1DDataSet, so init needs that data set type.
				Number currentData = ((Chart1DDataSet)dataSet).getValue(i, j);
				float drawNumber = 0;
				if (currentData == null) {
					drawNumber = 0;
				} 
				else {
					drawNumber = currentData.floatValue();
					// 处理提示
					if (layer.isShowCategoryAndSeries()) {
						ChartHintLabel hintLabel = new ChartHintLabel(this, dataSet, paper, 3);
						hintLabels[i][j] = hintLabel.hintLabelShowCategoryAndSeriesFor2d(i, j);
					}
					else {
						hintLabels[i][j][0] = dataSet.getFormatedHintValue(currentData);
					}
				}
				drawNumbers[i][j] = drawNumber;
				// Magnitudes are summed, so a negative value takes a slice the size of its
				// absolute value.
				sums[i] += Math.abs(drawNumber);
			}

			// An all-zero or all-null series gets sum 1, so its slices come out with zero extent
			// instead of dividing by zero.
			if (sums[i] == 0) {
				sums[i] = 1;
			}
		}

		float paperWidth = paper.getBounds().width;
		float paperHeight = paper.getBounds().height;

		/**
		 * 计算图表的长宽，赋于三个变量中
		 */
		float minTemp = Math.min(paperWidth, paperHeight);
		float maxTemp = Math.max(paperWidth, paperHeight);
		/** 分布行的数目 */
		int minIndex = 1;
		/** 分布列的数目 */
		int maxIndex = 1;
		/** 终止符 */
		boolean end = false;
		// With an empty paper dimension the method returns before any arc is created, so arcs
		// keeps only nulls.
		if (paperWidth == 0 || paperHeight == 0) {
			return;
		}
		
		for (int m = 1; m <= seriesCount; m++) {
			minIndex = m;
			for (int n = 1; n <= (int)(maxTemp / (minTemp / minIndex)); n++) {
				if (minIndex * n >= seriesCount) {
					maxIndex = n;
					end = true;
					break;
				}
			}
			if (end) {
				break;
			}
		}
		
		int M, N;
		/** M:行数 N: 列数 */
		if (paperWidth >= paperHeight) {
			M = minIndex;
			N = maxIndex;
		} 
		else {
			M = maxIndex;
			N = minIndex;
		}

		// 初始化坐标系标签
		showPieName = paper.getProperties().getGraphProperties().isShowPieName();

		if (showPieName) {
			// 类别标签，加载类别名称，设定标签字体
			labelStyle = paper.getProperties().getAxisXProperties().getLabelTextStyle();
			labelStyle.setRotation(0);
			labelStyle.setShearing(0f);
			List seriesList = null;
			// A one-group model labels pies by value names; otherwise by series names.
			if(dataSet.getChartDataSetModel().isOneGroup() == true){
				seriesList = new ArrayList();
				String[] names = dataSet.getChartDataSetModel().getValuesName();
				for(String o : names){
					seriesList.add(o);
				}
			}else{
				seriesList = dataSet.getChartDataSetModel().getSeriesNames();
			}
			
			int count = seriesCount;
			labelPositions = new Point2D.Float[count];
			labels = new ChartLabelBase[count];
			labelDimensions = new Rectangle2D[count];
			int seriesListSize = seriesList.size();
			maxLabelHeight = 0;
			for (int i = 0; i < count; i++) {

				// The modulo reuses names from the start when there are fewer names than pies.
				labels[i] = createLabel(String.valueOf(seriesList.get(i % seriesListSize)), labelStyle);
				labelPositions[i] = new Point2D.Float();
				labelDimensions[i] = labelStyle.getDimension(String.valueOf(seriesList.get(i % seriesListSize)));
				// The tallest label height is reserved below every pie in the radius calculation.
				maxLabelHeight = (float)(maxLabelHeight > labelDimensions[i].getHeight() ? maxLabelHeight : labelDimensions[i].getHeight());
			}

		}

		// 饼之间的间距
		float gap = 0.0f;
		if (seriesCount > 1) { //如果饼的个数只有1个，则不用计算间隔
			gap = paper.properties.getGraphProperties().getPieGap();
		}

		float increment = 0f;
		// Half a cell height minus gap and label height, floored at 0, then capped by half a cell
		// width. Height 400 with M=2, gap 10 and label 15 gives 75; width 800 with N=3 allows 133,
		// so the radius is 75.
		float tempPieRadius = (paperHeight / M / 2 - gap - maxLabelHeight); //根据高/2-两个饼之间的间隔-最大标签高度之后，饼的平均半径
		pieRadius = Math.min(tempPieRadius < 0 ? 0 : tempPieRadius, paperWidth / N / 2 - increment);

		// The slice ellipse is r*3 wide and high, that is 1.5 times pieRadius; h spaces the bottom
		// face.
		float r = pieRadius / 2;
		float h = r / 4;
		float minPieRadius = 0;

		int pattern = 8;
		String valueText = null;
		List legendLables = dataSet.getFilterLegendSeriesLabels();

		// 使用paper中设置的值显示方式，确定是百分比还是实际数值
		int dataLabelType = paper.getProperties().getGraphProperties().getValueLabelType();

		// 系列的标题（饼状图仅为：自然顺序1,2,3）
		ChartDataSetModel model = paper.model;
		// 阴影
		boolean strokeFlag = paper.getProperties().isShadowContents();

		// 画饼状图边线
		ChartPenStyle boundaryLine = paper.getProperties().getGraphProperties().getContourPen();

		for (int i = 0; i < seriesCount; i++) {
			// 第i组饼状图在第M行N列中的坐标。

			int m = i / N + 1;
			int n = i - (m - 1) * N + 1;

			// count 当前类别累积的角度数。
			double count = 0;
			// currentAngle 当前类别的角的大小。
			double currentAngle = 0;

			// 计算饼的中心坐标
			float x = ((n * 2 - 1) * paperWidth) / (N * 2) - r * 3 / 2;
			float y = ((m * 2 - 1) * paperHeight) / (M * 2);

			// 计算显示标签的坐标
			if (showPieName) {
				// 此处为绘图坐标系系列标签
				y = y - maxLabelHeight / 2;
				// Centres the label in the column and places it a radius below the pie centre,
				// less the bottom margin.
				labelPositions[i].x = (float)(paperWidth / N * n - (paperWidth / N) / 2 - labelDimensions[i].getWidth() / 2);
				labelPositions[i].y = y + pieRadius - paper.getProperties().getBottomMargin();
			}

			for (int j = 0; j < categoryCount; j++) {
				// 创建饼状图延伸组件
				arcs[i][j] = new Graph2DPieArc();

				// 设定默认颜色
				arcs[i][j].setPattern(fillPatterns[0]);

				if (j != 0)
					count += currentAngle;

				// Extent in degrees: values 30 and 10 (sum 40) give 270 and 90.
				double extend = Math.abs(drawNumbers[i][j] * 360f / (float)sums[i]);
				currentAngle = extend;

				// 以下属性的順序不能颠倒
				for (int p = 0; p < 2; p++) {
					/**
					 * 延伸组件:保存中心点 x,y偏移，x、y半径
					 */
					arcs[i][j].addVertex(x, y, r / 3);
					arcs[i][j].addVertex(0, 0, 0);
					arcs[i][j].addVertex(0, 0, 0);
					arcs[i][j].addVertex(x, y + h * 2, r / 3);
				}

				/**
				 * 延伸组件:保存 起始角、终止角、椭圆范围
				 */
				Number keyValue = ((Chart1DDataSet)dataSet).getValue(i, j);
				
				double value = 0d;
				if (keyValue == null) {
					// A null value is stored as Float.MIN_VALUE in the angle row.
					value = Float.MIN_VALUE;
				}
				else {
					value = ((Chart1DDataSet)dataSet).getValue(i, j).floatValue();
				}
				
				Number valueTemp = ((Chart1DDataSet)dataSet).getOriginValue(i, j);

				// 修改显示类型
				switch (paper.getProperties().getGraphProperties().getValueLabelType()) {

					case Graph2DPie.LABELTYPE_PERCENT :
						if (valueTemp != null) {
							// Percent is the fraction of the series' absolute total, not
							// multiplied by 100: 30 of 40 gives 0.75; formatting is left to
							// getFormatedHintValue.
							double valueing = valueTemp.doubleValue() / sums[i];
							valueTemp = new Double(valueing);
						}
						break;
					case Graph2DPie.LABELTYPE_VLAUE_PERCENT :
						if (valueTemp != null) {
							// valueText keeps the formatted raw value before valueTemp is turned
							// into a fraction.
							valueText = dataSet.getFormatedHintValue(valueTemp);
							valueTemp = new Double(valueTemp.doubleValue() / sums[i]);
						}
						break;
					default :
						break;
				}

				String hint = dataSet.getFormatedHintValue(valueTemp);

				// 数据块形状
				arcs[i][j].addVertex(r * 3, r * 3, 0);

				arcs[i][j].addVertex((float)count, (float)extend, (float)value);

				arcs[i][j].
						setAcrProperties(model, boundaryLine, valueTemp, String.valueOf(legendLables.get(j)), valueLabelPosition, dataLabelType, strokeFlag, angles[1], pieRadius, contour, hint, valueText, hintStyle, paper.getProperties().getGraphProperties().isSuppressZeroLabel());

			}

		}

	}

	// ---------------------Draw------------------------------------------------------

	@Override
	public void locate() {
		// Caps the tilt at 85 degrees, so the cos factor applied to the ellipse height stays above
		// zero and the pie never flattens to a line.
		if (angles[1] >= 85) {
			angles[1] = 85;
		}

		float gapChange = angles[0];

		for (int i = 0; i < seriesCount; i++) {
			if (arcs[i][0] != null) {
				// The first slice starts at angles[0]; each later slice starts where the previous
				// one ends, replacing the start angle stored by init.
				arcs[i][0].vertex[9][0] = gapChange;

				// Tilt squashes the height: at 60 degrees a width of 90 gives height 45.
				arcs[i][0].vertex[8][1] =
					arcs[i][0].vertex[8][0] * (float)Math.cos(Math.PI * angles[1] / 180);
				// Bottom face lies the thickness times sin(tilt) below the top face.
				arcs[i][0].vertex[3][1] =
					arcs[i][0].vertex[0][1]
					+ arcs[i][0].vertex[0][2] * (float)Math.sin(Math.PI * angles[1] / 180);
			}

			for (int j = 1; j < categoryCount; j++) {
				if (arcs[i][j] != null) {
					arcs[i][j].vertex[9][0] =
						arcs[i][j - 1].vertex[9][0] + arcs[i][j - 1].vertex[9][1];

					arcs[i][j].vertex[8][1] =
						arcs[i][j].vertex[8][0] * (float)Math.cos(Math.PI * angles[1] / 180);

					arcs[i][j].vertex[3][1] =
						arcs[i][j].vertex[0][1]
						+ arcs[i][j].vertex[0][2] * (float)Math.sin(Math.PI * angles[1] / 180);

					float temp = arcs[i][j].vertex[9][0];
					if (temp > 360) {
						// Wraps by the rounded number of turns: 450 becomes 90, while 540 rounds
						// to 2 turns and becomes -180, an equivalent angle.
						int m = Math.round(temp / 360);
						temp -= m * 360;
					}
					arcs[i][j].vertex[9][0] = temp;

				}
			}

		}

		pieCenter = arcs[0][0].getArcCenter();

		arcRadius = (float)arcs[0][0].getArcRadius();

		// Explode applies to a single pie only, so the baseline is snapshot just then; the stored
		// explode distance is reapplied with the doubled centre shift.
		if (seriesCount == 1) {
			for (int i = 0; i < categoryCount; i++) {
				savedVertexData[i][0] = arcs[0][i].vertex[0][0];
				savedVertexData[i][1] = arcs[0][i].vertex[0][1];
				savedVertexData[i][2] = arcs[0][i].vertex[3][1];
				savedVertexData[i][3] = arcs[0][i].vertex[8][0];
				savedVertexData[i][4] = arcs[0][i].vertex[8][1];
			}

			// 应用上次记录的拖动距离
			if (explodeDistance > 0) {
				applyExplode(explodeDistance, true);
			}
		}
		// Rebuilds the hit-test shapes so they match the vertices just set.
		refresh();
	}

	@Override
	public void paint(Graphics2D g) {
		if (categoryCount > 0 && seriesCount > 0) {
			// With no rotation and no tilt the pie is flat and only the top pass is drawn.
			if (angles[0] == 0 && angles[1] == 0) {
				drawPass = 0;
				drawArcs(g);
			} else {

				if (arcs[0][0] != null) {
					/** 绘制侧面。 */
					drawPass = 1;
					// One side layer per unit of visible depth: thickness 10 at 30 degrees gives
					// depth 5, so passes 1 to 4 run before the top.
					while (drawPass < arcs[0][0].vertex[0][2] * (float)Math.sin(Math.PI * angles[1] / 180))
					{
						drawArcs(g);
						drawPass++;
					}
				}

				/** 绘制上面。 */
				drawPass = 0;
				drawArcs(g);
			}
			drawPass = -1;
			drawArcs(g);

			// paint label
			if (showPieName) {
				for (int i = 0; i < labels.length; i++) {
					labels[i].locate();
					labels[i].paint(g, labelPositions[i].x, labelPositions[i].y);
				}
			}
		}
	}

	private void drawArcs(Graphics2D g) {
		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				if (arcs[i][j] != null) {
					// Pattern is set on every pass, replacing the default fill given in init.
					arcs[i][j].setPattern(fillPatterns[j]);
					arcs[i][j].locate(0);
					arcs[i][j].draw(g, drawPass);
				}
			}
		}
	}

	/**
	 * 返回拖出饼的距离
	 * @param basePointX 拖动起始点X坐标
	 * @param basePointY 拖动起始点Y坐标
	 * @param pointX 当前点X坐标
	 * @param pointY 当前点Y坐标
	 * @return double 拖出饼的距离
	 */
	public double drag(
		double basePointX,
		double basePointY,
		double pointX,
		double pointY) {
		// Acts only when there is exactly one pie and some selection index is set; otherwise just
		// re-clamps the stored distance.
		if (arcs.length == 1
			&& (selectedObjectIndex != -1 || selectedSeriesIndex != -1)) {
			adjustExplode(basePointX, basePointY, pointX, pointY);
		}

		explodeDistance = explodeDistance < 0 ? 0 : explodeDistance;
		explodeDistance = Math.floor(explodeDistance);

		return explodeDistance;
	}

	private void adjustExplode(
		double basePointX,
		double basePointY,
		double pointX,
		double pointY) {

		// 有效线
		double dragedLength =
			Math.floor(
				computeSignedDistance(
					arcs[0][selectedSeriesIndex],
					basePointX,
					basePointY,
					pointX,
					pointY));

		// Half the projected drag is applied as new geometry; refresh keeps hit testing in step.
		applyExplode(dragedLength / 2, false);
		refresh();
	}

	/**
	 * 用原始长度加上拖出的长度重新设置扇形图顶点坐标
	 * @param distance 拖出的长度
	 * @param isAdjust 是否是用于初始化显示
	 */
	private void applyExplode(double distance, boolean isAdjust) {
		// 设置拖出扇形的拖出长度
		double sfh = 0;
		// 设置扇形拖出后过渡圆弧段的半径
		double bhs = 0;
		// 默认半径
		double normalRadius = arcRadius;

		double distanceTemp = 0;
		// 当只有一个扇形图且为初始化时，以顶点为固定点坐标要相对于原始坐标放大2倍
		int enLarge = isAdjust ? 2 : 1;

		// Every slice of the single pie is offset along its own direction; normalRadius is
		// computed once at j == 0 and shared by all.
		for (int j = 0; j < arcs[0].length; j++) {
			if (j == 0) {
				// 更改饼状图半径，保持饼的体积相对不变
				if (distance > arcs[0][j].getArcRadius() - arcRadius) {
					// Radius shrinks as the distance grows: first radius 100, arcRadius 100 and
					// distance 25 give 100*100/125 = 80.
					normalRadius =
						(arcs[0][j].getArcRadius() * arcRadius) / (arcRadius + distance);
				} else {
					normalRadius = arcRadius;
				}

				if (normalRadius >= arcRadius) {
					normalRadius = arcRadius;
				}
			}

			// 计算法向量
			double[] nativeVec = unitVector(arcs[0][j]);

			// 拖出扇形的拖拽长度
			distanceTemp = arcRadius - normalRadius;
			// The width shrinks by 2*distanceTemp*enLarge, so adding distanceTemp*enLarge to the
			// left edge keeps the centre fixed before the radial push; y needs no such term
			// because vertex[0][1] is already the centre. With distance 25 and shrink 20 the push
			// is 45 along the unit vector.
			sfh = (distance + distanceTemp) * nativeVec[1] + distanceTemp * enLarge;
			bhs = (distance + distanceTemp) * nativeVec[0];

			// If the shrunken half-width would still reach arcRadius, the slice returns to its
			// saved baseline unchanged.
			if ((savedVertexData[j][3] - (distanceTemp * 2)) / 2 >= arcRadius) {
				arcs[0][j].vertex[0][0] = (float)savedVertexData[j][0];
				arcs[0][j].vertex[0][1] = (float)savedVertexData[j][1];
				arcs[0][j].vertex[3][1] = (float)savedVertexData[j][2];
				arcs[0][j].vertex[8][0] = (float)savedVertexData[j][3];
				arcs[0][j].vertex[8][1] = (float)savedVertexData[j][4];
			} else {
				arcs[0][j].vertex[0][0] = (float)(savedVertexData[j][0] + sfh);
				arcs[0][j].vertex[0][1] = (float)(savedVertexData[j][1] + bhs);
				arcs[0][j].vertex[3][1] = (float)(savedVertexData[j][2] + bhs);
				arcs[0][j].vertex[8][0] =
					(float)(savedVertexData[j][3] - (distanceTemp * 2) * enLarge);
				arcs[0][j].vertex[8][1] =
					(float)(savedVertexData[j][4] - (distanceTemp * 2) * enLarge);
			}
		}

		// Stored as half the centre shift of the first slice, matching the halving in
		// adjustExplode.
		explodeDistance = pieCenter.distance(arcs[0][0].getArcCenter()) / 2;
	}

	/**
	 * 计算实际有效的拖出距离
	 * @param pie 饼组件
	 * @param basePointX 拖动起始点X坐标
	 * @param basePointY 拖动起始点Y坐标
	 * @param pointX 当前点X坐标
	 * @param pointY 当前点Y坐标
	 * @return double 拖出饼的距离
	 */
	private double computeSignedDistance(
		Graph2DPieArc pie,
		double basePointX,
		double basePointY,
		double pointX,
		double pointY) {
		double x;
		double y;
		double x0;
		double y0;
		double retLength;

		// Projects both drag points onto the line from pieCenter through the slice's mid-arc point
		// and measures between the projections.
		Point2D.Double centerPoint = arcCenterPoint(pie);

		// 垂线两坐标
		if (Math.round(pieCenter.x - centerPoint.getX()) == 0) {
			x0 = x = pieCenter.x;
			y0 = basePointY;
			x = pieCenter.x;
			y = pointY;
			retLength = pointY - basePointY;
		} else if (Math.round(pieCenter.y - centerPoint.getY()) == 0) {
			x0 = basePointX;
			y0 = y = pieCenter.y;
			x = pointX;
			y = pieCenter.y;
			retLength = pointX - basePointX;
		} else {
			// a is the slope perpendicular to the radial direction; each point's perpendicular
			// line y = a*x + b meets the radial line at x = (cx - a*b + a*cy)/(a*a + 1).
			double a = -(centerPoint.getX() - pieCenter.x) / (centerPoint.getY() - pieCenter.y);

			// 经过起始点 a*x+y+b=0
			double b1 = basePointY - a * basePointX;
			double x1 = (pieCenter.x - a * b1 + a * pieCenter.y) / (a * a + 1);
			x0 = x1;
			y0 = a * x1 + b1;

			// 经过当前点 a*x+y+b=0
			double b2 = pointY - a * pointX;
			double x2 = (pieCenter.x - a * b2 + a * pieCenter.y) / (a * a + 1);
			x = x2;
			y = a * x2 + b2;
			retLength = Point2D.distance(x0, y0, x, y);
		}

		// Moving toward the pie centre gives a negative result. On a horizontal radial line y
		// equals y0, the product is 0, and the x difference is always negated.
		if ((y - y0) * (pieCenter.y - y0) >= 0) {
			retLength = -retLength;
		}

		return retLength;
	}

	/**
	 * Point on the ellipse outline at the slice's mid angle; +90 turns the start angle into the
	 * sin/cos form used here. Start 0 and extent 90 give angle 135, placing it at 0.354 of the
	 * width right and 0.354 of the height above the centre.
	 */
	private Point2D.Double arcCenterPoint(Graph2DPieArc pie) {
		// 系统坐标 起始点为直角坐标系Y轴正向 -- 起始角度=0  逆时针旋转
		// sub:数学坐标系 向面板拖出 X轴正向 -- 起始角度=0	顺时针旋转
		// 需要将起始角度转成数学坐标系角度
		// 扇形弧中点坐标
		double x1 =
			(float)(Math.sin((pie.vertex[9][0] + pie.vertex[9][1] / 2 + 90f) * Math.PI / 180) * pie.vertex[8][0] / 2
				+ pie.vertex[0][0]
				+ pie.vertex[8][0] / 2f);
		double y1 =
			(float)(Math.cos((pie.vertex[9][0] + pie.vertex[9][1] / 2 + 90f) * Math.PI / 180) * pie.vertex[8][1] / 2
				+ pie.vertex[0][1]);
		return new Point2D.Double(x1, y1);
	}

	private GeneralPath arcPath(Graph2DPieArc arc) {
		float nPoints = 1; // 取固定值，调整精度在此处修改
		// One polygon step per degree: extent 90.5 gives 90 steps, 92 points and 89 interior
		// points; under 1 degree gives a triangle of centre, start and end.
		int initLoop = (int)(arc.getArcExtendAngle() / nPoints);
		initLoop = initLoop == 0 ? 1 : initLoop;
		int loop = initLoop;
		double δ = arc.getArcExtendAngle() / loop;
		GeneralPath path = new GeneralPath();
		Point2D.Double points[] = new Point2D.Double[initLoop + 2];
		for (int i = 0; i < initLoop + 2; i++) {
			points[i] = new Point2D.Double();
		}
		points[0] = arc.getArcCenter();
		points[1] = arc.getStartPoint();
		points[initLoop + 1] = arc.getEndPoint();

		// 起始点算法 X=sin((起始角+δ+90）*Pi/180）[起始角取弧度值]
		// 				Y=cos((起始角+δ+90）*Pi/180）]
		// 		[...+90f是避免角度偏转90°]
		// 修改为点击圆形内部至少为二维图形
		loop = loop - 1;
		// Interior points sit at start + δ*(i+1); the end point is taken from the arc itself.
		for (int i = 0; i < loop; i++) {
			points[i + 2].x =
				(float)((Math.sin((arc.vertex[9][0] + δ * (i + 1) + 90) * Math.PI / 180) * arc.vertex[8][0] / 2)
					+ arc.vertex[0][0]
					+ (arc.vertex[8][0] / 2));
			points[i + 2].y =
				(float)
					((Math.cos((arc.vertex[9][0] + δ * (i + 1) + 90) * Math.PI / 180)
						* arc.vertex[8][1]
						/ 2)
						+ arc.vertex[0][1]);
		}
		path.moveTo((float)points[0].x, (float)points[0].y);
		for (int i = 1; i < points.length; i++) {
			path.lineTo((float)points[i].x, (float)points[i].y);
		}
		path.lineTo((float)points[0].x, (float)points[0].y);
		return path;
	}

	/**
	 * 计算某个扇形图的法向量
	 * @param arc 指定扇形图对象
	 * @return double[] 返回法向量: [0]为Y，[1]为X
	 */
	private double[] unitVector(Graph2DPieArc arc) {
		// Normalised direction from pieCenter to the slice's mid-arc point, returned as [y, x].
		double[] retVector = new double[2];
		Point2D.Double centerPoint = arcCenterPoint(arc);
		double length =
			Math.sqrt(
				Math.pow(centerPoint.getX() - pieCenter.x, 2.0)
					+ Math.pow(centerPoint.getY() - pieCenter.y, 2.0));
		double y = (centerPoint.getY() - pieCenter.y) / length;
		double x = (centerPoint.getX() - pieCenter.x) / length;
		retVector[0] = y;
		retVector[1] = x;
		return retVector;
	}

	// ---------------------Chart Listener--------------------------------------------

	@Override
	public String[] search(int x, int y) {
		// drilldown is cleared first, so it is non-null only while a slice is hit; it then holds
		// [series, category]. Needs the shapes built by locate.
		drilldown = null;
		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				if (itemShapes[i][j].contains(x, y)) {
					drilldown = new int[2];
					drilldown[0] = i;
					drilldown[1] = j;
					return hintLabels[i][j];
				}
			}
		}

		return null;

	}

	private void refresh() {
		// Item shapes are rebuilt first because the series shapes are made by joining them.
		updateItemShapes();
		rebuildSeriesShapes();
	}

	private void updateItemShapes() {
		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				itemShapes[i][j] = arcPath(arcs[i][j]);
			}
		}
	}

	@Override
	public Shape getShapeBySeries(int series) {
		return seriesShapes[series];
	}

	@Override
	public Shape getShapeByItem(int series, int category) {
		return itemShapes[series][category];
	}

	public Shape[][] getItemShapes(int series) {
		return itemShapes;
	}

	public boolean contains(int x, int y) {
		// Answers from hoverIndex alone; the coordinates are not read.
		return hoverIndex != -1 ? true : false;
	}

	@Override
	public int searchSeries(int x, int y) {
		// Returns the category index of the first joined shape containing the point, or -1.
		for (int j = 0; j < categoryCount; j++) {
			if (seriesShapes[j].contains(x, y)) {
				return j;
			}
		}

		return -1;
	}

	@Override
	public float[][] getStaticHintLocation() {
		return null;
	}

	@Override
	Shape[][] getItemShapes() {
		return itemShapes;
	}

	@SuppressWarnings("unused")
	// 第二种构造方式
	Shape[][] createArcShapes() {
		Shape[][] s = new Shape[seriesCount][categoryCount];

		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				if (arcs[i][j].vertex[9][1] >= 360) {
					s[i][j] =
						new Arc2D.Double(
							arcs[i][j].vertex[0][0],
							arcs[i][j].vertex[0][1] - arcs[i][j].vertex[8][1] / 2f,
							arcs[i][j].vertex[8][0],
							arcs[i][j].vertex[8][1],
							arcs[i][j].vertex[9][0],
							arcs[i][j].vertex[9][1],
							Arc2D.OPEN);
				} else {
					s[i][j] =
						new Arc2D.Double(
							arcs[i][j].vertex[0][0],
							arcs[i][j].vertex[0][1] - arcs[i][j].vertex[8][1] / 2f,
							arcs[i][j].vertex[8][0],
							arcs[i][j].vertex[8][1],
							arcs[i][j].vertex[9][0],
							arcs[i][j].vertex[9][1],
							Arc2D.PIE);
				}
			}
		}
		return s;
	}

	// -------------------------接口方法---------------------------------
	/**
	 * 设置选定圆弧所在的Series索引
	 * @param selectedSeriesIndex The selectedSeriesIndex to set.
	 */
	public void setSelectedSeriesIndex(int selectedSeriesIndex) {
		this.selectedSeriesIndex = selectedSeriesIndex;
	}

	/**
	 * 设置相对用户选定圆弧所在Series中的圆弧索引
	 * @param selectedObjectIndex The selectedObjectIndex to set.
	 */
	public void setSelectedObjectIndex(int selectedObjectIndex) {
		this.selectedObjectIndex = selectedObjectIndex;
	}

	private void rebuildSeriesShapes() {
		for (int i = 0; i < categoryCount; i++) {
			// Fresh paths each time, so shapes from an earlier layout are not kept.
			seriesShapes[i] = new GeneralPath();
		}
		for (int m = 0; m < seriesCount; m++) {
			for (int j = 0; j < categoryCount; j++) {
				((GeneralPath)seriesShapes[j]).append(itemShapes[m][j], false);
			}
		}
	}

	public Point2D.Double getPieCenter() {
		// Null until locate has run.
		return pieCenter;
	}

	// 绘图坐标系初始化系列标签
	private ChartLabelBase createLabel(String text, ChartTextStyle style) {
		ChartLabelBase label = null;
		// A null text gives a null label; paint later calls locate on each label.
		if (text != null) {
			label = new ChartLabelBase(text);
			label.setChartTextStyle(style);
		}
		return label;
	}
}
