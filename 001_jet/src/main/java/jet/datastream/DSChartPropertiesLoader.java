/*
 * Converts a report chart object and its child objects into the chart library's property objects,
 * turning stored unit values into pixels at each object's resolution. init first reads the
 * platform's own bounds and properties, then walks the platform's children and, by object type
 * code, fills the paper, legend and label fields with their bounds and properties. Each create
 * method reads named properties through getPropertyByName, building keys from a prefix plus a
 * fixed suffix, and they share helpers for pens, fill patterns, text styles and backgrounds. These
 * helpers nest: a background builds a pen and a fill, and a text style builds its own pen and
 * fill. init must run after construction and before any field is read.
 */
package jet.datastream;

import chart.chart3d.ChartMatrix;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartWallProperties;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.CharBinaryFormat;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * 加载图表属性
 */

public class DSChartPropertiesLoader
{

	/**
	 * 图表平台
	 */
	protected final DSChartPlatform platform;

	/**
	 * 图表组件平台属性
	 */
	ChartPlatformProperties platformProperties;

	/**
	 * 绘图区属性
	 */
	ChartCoordinatePaperProperties paperProperties;

	/**
	 * 图例属性
	 */
	ChartLegendProperties legendProperties;

	/**
	 * 标签属性列表
	 */
	List labels;

	/**
	 * 平台位置
	 */
	Rectangle platformBounds;

	/**
	 * 绘图区位置
	 */
	Rectangle paperBounds;

	/**
	 * 图例位置
	 */
	Rectangle legendBounds;

	/**
	 * 标签位置
	 */
	List labelBounds;

	/**
	 * 分辨率
	 */
	protected int res;

	/**
	 * 构造器
	 * 
	 * @param platform
	 *            图表平台
	 */
	DSChartPropertiesLoader(DSChartPlatform platform)
	{
		// Only the platform is stored here; every properties and bounds field stays null, and res
		// stays 0, until init runs.
		this.platform = platform;
	}

	/**
	 * 初始化组件平台、绘图区、图例、标签属性
	 */
	void init()
	{
		// Caches the platform resolution for getResolution; the create methods do not use this
		// field and instead read each object's own resolution when converting units.
		res = platform.getResolution();
		// 获取组件属性和位置
		platformBounds = getObjectBounds(platform);
		// createPlatformProperties casts its argument to JRObjectResult, which this call satisfies
		// because getObjectBounds accepts the same platform.
		platformProperties = createPlatformProperties(platform);
		// 获取组件子属性
		Vector children = platform.getChildren();
		JRObjectResult jo = null;
		// Both label lists are recreated on each call, so calling init again discards earlier
		// labels. The two lists grow together, so index i in labels matches index i in
		// labelBounds.
		labels = new ArrayList();
		labelBounds = new ArrayList();
		for (int i = 0; i < children.size(); i++)
		{
			// Each child is cast to JRObjectResult, so any child of another type would throw
			// ClassCastException here.
			jo = (JRObjectResult) children.elementAt(i);
			// Dispatch on the child's type code; only 72, 69 and 70 are handled and other children
			// are skipped. With several children of code 72 or 70, the last one wins because the
			// single paper or legend fields are overwritten. Every child of code 69 is kept.
			switch (jo.getObjectType())
			{
			// 绘图区属性
			case 72:
				// Bounds and properties are set as a pair, so paperBounds and paperProperties
				// always describe the same child.
				paperBounds = getObjectBounds(jo);
				paperProperties = createPaperProperties(jo);
				break;
			// 标签属性
			case 69:
				// Bounds are added before properties, keeping the two label lists the same length
				// even as more labels arrive.
				labelBounds.add(getObjectBounds(jo));
				labels.add(createLabelProperties(jo));
				break;
			// 图例属性
			case 70:
				// As with the paper, the legend's bounds and properties come from the same child.
				legendBounds = getObjectBounds(jo);
				legendProperties = createLegendProperties(jo);
				break;
			default:
				break;
			}
		}
	}

	//====================
	// Methods
	//====================
	/**
	 * 读取对象的位置
	 * 
	 * @param jo
	 *            报表对象
	 * @return Rectangle
	 */
	protected static Rectangle getObjectBounds(JRObjectResult jo)
	{
		// Each of x, y, width and height is read from the object's template in stored units and
		// converted to pixels at the object's own resolution, so the same template gives a larger
		// rectangle at a higher resolution.
		int bx = Unit.convertUnitToPixel(
				jo.getTemplate().getX(jo), jo.getResolution());
		int by = Unit.convertUnitToPixel(
				jo.getTemplate().getY(jo), jo.getResolution());
		int bw = Unit.convertUnitToPixel(
				jo.getTemplate().getWidth(jo), jo.getResolution());
		int bh = Unit.convertUnitToPixel(
				jo.getTemplate().getHeight(jo), jo.getResolution());
		// A new Rectangle is built on each call, so callers may change it without affecting the
		// object.
		return new Rectangle(bx, by, bw, bh);
	}

	//===============================
	// Chart Properties Creation
	//===============================
	/**
	 * 图表平台
	 * 
	 * @param e
	 *            报表图表对象
	 * @return ChartPlatformProperties
	 */
	private static ChartPlatformProperties
			createPlatformProperties(PropertySetable e)
	{
		// Reads margins, background, layout flags, pattern list, anti-aliasing, instance name and
		// pattern bindings. Apart from the optional binding properties, every name read here is
		// assumed present: a null from getPropertyByName would throw NullPointerException at
		// getObject.
		ChartPlatformProperties cp = new ChartPlatformProperties();
		// The conversion resolution comes from e itself, so e must be a JRObjectResult as well as
		// a PropertySetable.
		int res = ((JRObjectResult) e).getResolution();
		// 余量属性
		cp.setTopMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("TopMargin").getObject()).intValue(),
				res));
		cp.setLeftMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("LeftMargin").getObject()).intValue(),
				res));
		cp.setRightMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("RightMargin").getObject()).intValue(),
				res));
		cp.setBottomMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("BottomMargin").getObject()).intValue(),
				res));
		// 背景属性
		cp.setBackground(createBackground("Platform", e));
		// 位置属性
		cp.setAutoLayout(((Boolean) e.getPropertyByName("AutoLayout").getObject())
				.booleanValue());
		// Booleans are unwrapped from Boolean objects, so a property holding any other type would
		// throw ClassCastException.
		cp.setShowLegend(((Boolean) e.getPropertyByName("ShowLegend").getObject())
				.booleanValue());
		// 图案属性
		cp.setPatterns(JetChartPropertyValues.mapPatterns((Vector) e
				.getPropertyByName("PatternList").getObject()));
		// 反锯齿绘制属性
		cp.setAntiAliasing(((Boolean) e.getPropertyByName("AntiAliasing")
				.getObject()).booleanValue());
		// 对象名称
		cp.setInstanceName(((JRObjectResult) e).getJetObjInstName());
		// 图案绑定
		cp.setBindedPatterns(createBindedPatternMap(e));
		return cp;
	}

	/**
	 * 图案绑定
	 * 
	 * @param e
	 *            报表图表对象
	 * @return Map图案绑定
	 */
	private static Map createBindedPatternMap(PropertySetable e)
	{
		// Builds a map from each bound value to the fill pattern at the same index. Hashtable
		// rejects null keys and values, so every bound value and its mapped pattern must be
		// non-null.
		Map map = new Hashtable();
		// 获取图案绑定属性
		Vector patternBindings;
		Vector patterns;
		// BindedValues is optional. When it is missing, both vectors start empty and the map comes
		// back empty. When it is present, BindedPatterns is assumed present too.
		if (e.getPropertyByName("BindedValues") == null)
		{
			patternBindings = new Vector();
			patterns = new Vector();
		}
		else
		{
			patternBindings = (Vector) e.getPropertyByName("BindedValues")
					.getObject();
			patterns = (Vector) e.getPropertyByName("BindedPatterns")
					.getObject();
		}
		// 将图案转换为图表填充图案
		ChartFillPattern[] cps = JetChartPropertyValues
				.mapPatterns(patterns);
		// 图案绑定
		for (int i = 0; i != patternBindings.size(); i++)
		{
			// Values and patterns are paired by position: value i gets pattern i, so cps needs at
			// least as many entries as patternBindings or ArrayIndexOutOfBoundsException follows.
			// A repeated value replaces its earlier pairing.
			map.put(patternBindings.get(i), cps[i]);
		}
		return map;
	}

	/**
	 * 为绘图区对象创建属性
	 * 
	 * @param e
	 *            报表对象
	 * @return ChartCoordinatePaperProperties
	 */
	private static ChartCoordinatePaperProperties
			createPaperProperties(PropertySetable e)
	{
		// Fills the paper's margins, background, scale, rotation, display flags, axes, walls and
		// floor, then the nested graph properties for bar, line, radar, pie, stock, gauge,
		// threshold and mean-line charts, each from a fixed property name.
		ChartCoordinatePaperProperties cp = new ChartCoordinatePaperProperties();
		int res = ((JRObjectResult) e).getResolution();
		// 余量属性
		cp.setTopMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("TopMargin").getObject()).intValue(),
				res));
		cp.setLeftMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("LeftMargin").getObject()).intValue(),
				res));
		cp.setRightMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("RightMargin").getObject()).intValue(),
				res));
		cp.setBottomMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("BottomMargin").getObject()).intValue(),
				res));
		// 背景属性
		cp.setBackground(createBackground("Paper", e));
		// 缩放属性
		cp.setScaleX(((Number) e.getPropertyByName("ScaleX").getObject())
				.intValue() / 100.0f);
		// Scales are stored as whole percentages and divided by 100; for example a stored ScaleY
		// of 150 gives 1.5f. intValue drops any fractional part first.
		cp.setScaleY(((Number) e.getPropertyByName("ScaleY").getObject())
				.intValue() / 100.0f);
		cp.setScaleZ(((Number) e.getPropertyByName("ScaleZ").getObject())
				.intValue() / 100.0f);
		// 设置旋转角度属性
		cp.setAngleX(((Number) e.getPropertyByName("AngleX").getObject())
				.intValue());
		cp.setAngleY(((Number) e.getPropertyByName("AngleY").getObject())
				.intValue());
		cp.setAngleZ(((Number) e.getPropertyByName("AngleZ").getObject())
				.intValue());
		// 给ChartMatrix设置角度并获取旋转角度所对应的矩阵
		ChartMatrix matrix = new ChartMatrix();
		// The matrix is built from the angles just stored on cp, so those setters must run first.
		// The X, Y and Z rotations are applied in that order before getMatrix is stored.
		matrix._xrot(cp.getAngleX());
		matrix.yrot(cp.getAngleY());
		matrix.zrot(cp.getAngleZ());
		cp.setRotationMatrix(matrix.getMatrix());
		// 图形位置属性
		cp.setGraphPosition(((Number) e.getPropertyByName("GraphPosition")
				.getObject()).intValue());
		// 颠倒绘制属性
		cp.setReversePaintingOrder(((Boolean) e.getPropertyByName(
				"ReversePaintingOrder").getObject()).booleanValue());
		// 透视属性
		cp.setPerspective(((Number) e.getPropertyByName("Perspective")
				.getObject()).intValue());
		// 交互属性
		cp.setInteractive(((Boolean) e.getPropertyByName("Interactive")
				.getObject()).booleanValue());
		// 值标签位置属性
		String valueLabelPositionInfo = (String) e.getPropertyByName(
				"ValueLabelPositionList").getObject();
		// The value label positions arrive as one string, which mapValueLabelPositions turns into
		// the list form the paper expects.
		cp.setValueLabelPositionList(JetChartPropertyValues
				.mapValueLabelPositions(valueLabelPositionInfo));
		// 提示文字样式属性
		cp.setHintTextStyle(createTextStyle("Hint", e));
		// 是否显示提示属性
		cp.setShowTips(((Boolean) e.getPropertyByName("ShowTips").getObject())
				.booleanValue());
		// 是否阴影属性
		cp.setShadowContents(((Boolean) e.getPropertyByName("ShadowContents")
				.getObject()).booleanValue());
		// 是否显示墙属性 
		cp.setShowWall(((Boolean) e.getPropertyByName("ShowWall").getObject())
				.booleanValue());
		// Wall and floor share createWallProperties and differ only by prefix. For example, the
		// wall border pen is read from WallBorderPenStyle, WallBorderPenThickness and so on.
		cp.setWallProperties(createWallProperties("Wall", e));
		// 是否显示地板属性 
		cp.setShowFloor(((Boolean) e.getPropertyByName("ShowFloor").getObject())
				.booleanValue());
		cp.setFloorProperties(createWallProperties("Floor", e));
		// 是否显示X坐标轴属性 
		cp.setShowAxisX(((Boolean) e.getPropertyByName("ShowAxisX").getObject())
				.booleanValue());
		// X is built with isChartNumericAxis set to true, so its MaxValue, MinValue and other
		// numeric properties must exist, even though the setter takes the base type.
		cp.setAxisXProperties(createAxisProperties("X", e, true));
		// 是否显示Y坐标轴属性 
		cp.setShowAxisY(((Boolean) e.getPropertyByName("ShowAxisY").getObject())
				.booleanValue());
		// This cast holds only because the third argument is true, which makes
		// createAxisProperties create a ChartNumericAxisProperties; with false the cast would
		// throw ClassCastException.
		cp.setAxisYProperties((ChartNumericAxisProperties) createAxisProperties(
				"Y", e, true));
		// 是否显示Y2坐标轴属性 
		cp.setShowAxisY2(((Boolean) e.getPropertyByName("ShowAxisY2").getObject())
				.booleanValue());
		cp
				.setAxisY2Properties((ChartNumericAxisProperties) createAxisProperties(
						"Y2", e, true));
		// 是否显示Z坐标轴属性 
		cp.setShowAxisZ(((Boolean) e.getPropertyByName("ShowAxisZ").getObject())
				.booleanValue());
		// Z is built with false, so no AxisZMaxValue-style properties are read and they need not
		// exist.
		cp.setAxisZProperties(createAxisProperties("Z", e, false));
		// 图形属性
		ChartGraphProperties gp = cp.getGraphProperties();
		// 显示分类编号和系列编号属性
		if (e.getPropertyByName("ShowCategoryAndSeries") != null)
		{
			// ShowCategoryAndSeries is optional, and its presence is taken to mean that
			// AreaPatternList exists too.
			cp.setShowCategoryAndSeries(((Boolean) e.getPropertyByName(
					"ShowCategoryAndSeries").getObject()).booleanValue());
			gp.setAreaPatternList(JetChartPropertyValues
					.mapPatterns((Vector) e.getPropertyByName("AreaPatternList")
					.getObject()));
		}
		else
		{
			// Without it, category and series display is off and the area patterns come from the
			// default pattern string instead.
			cp.setShowCategoryAndSeries(false);
			gp.setAreaPatternList(JetChartPropertyValues
					.mapPatterns(JetChartPropertyValues
							.getDefaultAreaPatternString()));
		}
		// 轮廓属性
		gp.setContour(((Boolean) e.getPropertyByName("Contour").getObject())
				.booleanValue());
		// The contour pen reads the ContourPen-prefixed keys, e.g. ContourPenStyle and
		// ContourPenColor.
		gp.setContourPen(createPenStyle("Contour", e));
		// 柱宽属性 
		gp.setBarWidth(((Number) e.getPropertyByName("BarWidth").getObject())
				.intValue() / 100.0f);
		// 厚度、方向属性
		gp.setDepth(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("BarDepth").getObject()).intValue(),
				res));
		// The bar depth above is converted to pixels, while the bar width and bar gap are
		// percentage fractions; for example a BarWidth of 80 gives 0.8f.
		gp.setUseDepth(((Boolean) e.getPropertyByName("UseDepth").getObject())
				.booleanValue());
		gp.setDepthDirection(((Number) e.getPropertyByName("BarDepthDirection")
				.getObject()).intValue());
		// 按值变色属性
		gp.setVaryColorbyValues(((Boolean) e.getPropertyByName("VaryColorByValues")
				.getObject()).booleanValue());
		gp.setBarGap(((Number) e.getPropertyByName("BarGap").getObject())
				.intValue() / 100.0f);
		gp.setUseDropline(((Boolean) e.getPropertyByName("UseDropline")
				.getObject()).booleanValue());
		// Line thickness and node sizes are lengths, so they are converted at the object's
		// resolution; the node style is an integer code passed through unchanged.
		gp.setLineThickness(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("LineThickness").getObject())
						.intValue(), res));
		gp.setLineNodeStyle(((Number) e.getPropertyByName("LineNodeStyle")
				.getObject()).intValue());
		gp.setLineNodeWidth(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("LineNodeWidth").getObject())
						.intValue(), res));
		gp.setLineNodeHeight(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("LineNodeHeight").getObject())
						.intValue(), res));
		// 雷达图属性
		gp.setRadarIsFill(((Boolean) e.getPropertyByName("RadarIsFill")
				.getObject()).booleanValue());
		// Radar fill transparency is a percentage divided by 100, so 30 gives 0.3f.
		gp.setRadarFillTransparence(((Number) e.getPropertyByName(
				"RadarFillTransparence").getObject()).intValue() / 100.0f);
		gp.setRadarIsShowColumnName(((Boolean) e.getPropertyByName(
				"RadarIsShowColumnName").getObject()).booleanValue());
		gp.setRadarArrowStyle(((Number) e.getPropertyByName("RadarArrowStyle")
				.getObject()).intValue());
		// 饼图属性  
		gp.setPieExplodeDistance(Unit.convertUnitToPixel(((Number) e
				.getPropertyByName("SectionExplodeGap").getObject())
				.doubleValue()));
		// Unlike most lengths here, the pie explode distance and pie gap use the single-argument
		// convertUnitToPixel, without the object's resolution. The explode distance is also passed
		// as a double.
		gp
				.setPieGap(Unit.convertUnitToPixel(((Number) e
						.getPropertyByName("PieGap").getObject()).intValue()));
		gp.setValueLabelType(((Number) e.getPropertyByName("ValueLabelType")
				.getObject()).intValue());
		gp.setShowPieName(((Boolean) e.getPropertyByName("ShowPieName")
				.getObject()).booleanValue());
		gp.setSuppressZeroLabel(((Boolean) e
				.getPropertyByName("SuppressZeroLabel").getObject())
				.booleanValue());
		// 高低收盘颜色和线属性
		gp.setStockUpBarColor((Color) e.getPropertyByName("StockUpBarColor")
				.getObject());
		gp.setStockDownBarColor((Color) e.getPropertyByName("StockDownBarColor")
				.getObject());
		gp.setStockLineColor((Color) e.getPropertyByName("StockLineColor")
				.getObject());
		// 仪表盘属性
		gp.setGaugeNormalValueMin(((Number) e.getPropertyByName(
				"GaugeNormalValueMin").getObject()).doubleValue());
		// The gauge's normal, alert and error ranges are each read as a min/max pair of doubles;
		// the code does not check that min is at most max.
		gp.setGaugeNormalValueMax(((Number) e.getPropertyByName(
				"GaugeNormalValueMax").getObject()).doubleValue());
		gp.setGaugeAlertValueMin(((Number) e.getPropertyByName(
				"GaugeAlertValueMin").getObject()).doubleValue());
		gp.setGaugeAlertValueMax(((Number) e.getPropertyByName(
				"GaugeAlertValueMax").getObject()).doubleValue());
		gp.setGaugeErrorValueMin(((Number) e.getPropertyByName(
				"GaugeErrorValueMin").getObject()).doubleValue());
		gp.setGaugeErrorValueMax(((Number) e.getPropertyByName(
				"GaugeErrorValueMax").getObject()).doubleValue());
		gp
				.setGaugeNormalColor((Color) e
						.getPropertyByName("GaugeNormalColor").getObject());
		gp
				.setGaugeAlertColor((Color) e.getPropertyByName("GaugeAlertColor")
						.getObject());
		gp
				.setGaugeErrorColor((Color) e.getPropertyByName("GaugeErrorColor")
						.getObject());
		gp.setGaugeDialStartAngle(((Number) e.getPropertyByName(
				"GaugeDialStartAngle").getObject()).intValue());
		gp.setGaugeDialStopAngle(((Number) e.getPropertyByName(
				"GaugeDialStopAngle").getObject()).intValue());
		gp
				.setGaugeDialLineStyle(((Number) e
						.getPropertyByName("GaugeDialLineStyle").getObject())
						.intValue());
		gp.setGaugeDialLineArrowStyle(((Number) e.getPropertyByName(
				"GaugeDialLineArrowStyle").getObject()).intValue());
		gp.setGaugeDialCurveIsFill(((Boolean) e.getPropertyByName(
				"GaugeDialCurveIsFill").getObject()).booleanValue());
		// The dial's outer-to-inner gap is a length converted at res; the start and stop angles
		// above are integers passed through without conversion.
		gp.setGaugeDialOuterInnerGap(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("GaugeDialOuterInnerGap")
						.getObject()).intValue(), res));
		gp
				.setGaugeDialCurveStyle(((Number) e
						.getPropertyByName("GaugeDialCurveStyle").getObject())
						.intValue());
		// 半径范围及边距属性
		gp.setRadiusRange(((Number) e.getPropertyByName("RadiusRange")
				.getObject()).floatValue() / 100.0f);
		// The RadiusRange above is read with floatValue before dividing, so a stored 62.5 keeps
		// its fraction as 0.625. The horizontal and vertical margins again use the resolution-free
		// conversion.
		gp.setHorizonalMargin(Unit.convertUnitToPixel(((Number) e
				.getPropertyByName("HorizontalMargin").getObject()).intValue()));
		gp.setVerticalMargin(Unit.convertUnitToPixel(((Number) e
				.getPropertyByName("VerticalMargin").getObject()).intValue()));
		// 仪表盘属性
		gp.setGaugeBarLayout(((Number) e.getPropertyByName("GaugeBarLayout")
				.getObject()).intValue());
		// The gauge bar pen reads the GaugeBarPen-prefixed keys.
		gp.setGaugeBarPen(createPenStyle("GaugeBar", e));
		// 阀值属性
		gp.setShowThresholdLine(((Boolean) e.getPropertyByName(
				"ShowThresholdLine").getObject()).booleanValue());
		// Two independent threshold lines are read, the second from names ending in 2. Both share
		// one line style and one fill transparency.
		gp.setThresholdValue(((Number) e.getPropertyByName("ThresholdValue")
				.getObject()).doubleValue());
		gp.setThresholdLineColor((Color) e.getPropertyByName(
				"ThresholdLineColor").getObject());
		gp.setFillThreshold(((Boolean) e.getPropertyByName("FillThreshold")
				.getObject()).booleanValue());
		gp.setShowThresholdLine2(((Boolean) e.getPropertyByName(
				"ShowThresholdLine2").getObject()).booleanValue());
		gp.setThresholdValue2(((Number) e.getPropertyByName("ThresholdValue2")
				.getObject()).doubleValue());
		gp.setThresholdLineColor2((Color) e.getPropertyByName(
				"ThresholdLineColor2").getObject());
		gp.setFillThreshold2(((Boolean) e.getPropertyByName("FillThreshold2")
				.getObject()).booleanValue());
		gp
				.setThresholdLineStyle(((Number) e
						.getPropertyByName("ThresholdLineStyle").getObject())
						.intValue());
		// The fill transparency comes from the key FillTransparent, which has no Threshold prefix,
		// and is divided by 100.
		gp.setThresholdFillTransparency(((Number) e.getPropertyByName(
				"FillTransparent").getObject()).intValue() / 100.0f);
		// 均值线属性
		gp.setShowMeanLine(((Boolean) e.getPropertyByName("ShowMeanLine")
				.getObject()).booleanValue());
		gp
				.setMeanLineColor((Color) e
						.getPropertyByName("MeanLineColor").getObject());
		// Mean-line node style and line type are integer codes passed through unchanged.
		gp.setMeanLineNodeStyle(((Number) e.getPropertyByName("MeanLineNodeStyle")
				.getObject()).intValue());
		gp.setMeanLineType(((Number) e.getPropertyByName("MeanLineType")
				.getObject()).intValue());
		// 是否3D属性
		gp
				.setUse3DEffect(((Boolean) e.getPropertyByName("Use3DEffect")
						.getObject()).booleanValue());
		// 对象名称
		cp.setInstanceName(((JRObjectResult) e).getJetObjInstName());
		return cp;
	}

	/**
	 * 为图例对象创建属性
	 * 
	 * @param e
	 *            报表对象
	 * @return ChartLegendProperties
	 */
	private static ChartLegendProperties
			createLegendProperties(PropertySetable e)
	{
		// Builds legend properties: margins, background, placement, filters, spacing, icon styles,
		// the nested label style with its icon, and optional tip, value and percent display
		// settings.
		ChartLegendProperties cp = new ChartLegendProperties();
		int res = ((JRObjectResult) e).getResolution();

		// 余量属性
		cp.setTopMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("TopMargin").getObject()).intValue(),
				res));
		cp.setLeftMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("LeftMargin").getObject()).intValue(),
				res));
		cp.setRightMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("RightMargin").getObject()).intValue(),
				res));
		cp.setBottomMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("BottomMargin").getObject()).intValue(),
				res));
		// 背景属性
		cp.setBackground(createBackground("Legend", e));
		// 位置属性
		cp.setAutoSize(((Boolean) e.getPropertyByName("AutoSize").getObject())
				.booleanValue());
		cp.setPlacement(((Number) e.getPropertyByName("Placement").getObject())
				.intValue());
		cp
				.setSubPlacement(((Number) e
						.getPropertyByName("SubPlacement").getObject()).intValue());
		// 标签显示、过滤源、格式属性
		cp.setLabelFilterSource(((Number) e.getPropertyByName("LabelFilterSource")
				.getObject()).intValue());
		// LegendFilter is a Vector converted by mapChartDataFilter, the same converter later used
		// for the value and percent formats.
		cp.setLegendFilter(JetChartPropertyValues.mapChartDataFilter((Vector) e
				.getPropertyByName("LegendFilter").getObject()));
		// 图例属性
		cp.setLabelVSpacing(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("LabelVSpacing").getObject())
						.intValue(), res));
		// Both label spacings are lengths converted at the legend's resolution.
		cp.setLabelHSpacing(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("LabelHSpacing").getObject())
						.intValue(), res));
		// 图标样式列表及反转标签属性
		cp.setIconStyleList(JetChartPropertyValues.mapIconStyles((String) e
				.getPropertyByName("IconStyleList").getObject()));
		cp.setReverseLabels((Boolean) e.getPropertyByName("ReverseLabels")
				.getObject());
		// 标签样式属性
		ChartLabelProperties lsp = cp.getLabelStyle();
		// The legend's label text style uses the LabelText-prefixed keys, the same prefix that
		// createLabelProperties uses for standalone labels.
		lsp.setTextStyle(createTextStyle("Label", e));
		lsp.setTextAlignment(((Number) e.getPropertyByName("TextAlignment")
				.getObject()).intValue());
		lsp.setIconAlignment(((Number) e.getPropertyByName("IconAlignment")
				.getObject()).intValue());
		lsp
				.setIconTextGap(Unit.convertUnitToPixel(((Number) e
						.getPropertyByName("IconTextGap").getObject()).intValue(),
						res));
		// A new icon gets its width, height, border pen and fill. Unlike in createLabelProperties,
		// no icon style is set on it here.
		ChartIcon icon = new ChartIcon();
		icon
				.setIconWidth(Unit.convertUnitToPixel(((Number) e
						.getPropertyByName("IconWidth").getObject()).intValue(),
						res));
		icon.setIconHeight(Unit.convertUnitToPixel(((Number) e
				.getPropertyByName("IconHeight").getObject()).intValue(), res));
		icon.setPen(createPenStyle("IconBorder", e));
		// createFillPattern returns null for an unknown pattern type, or for an image pattern
		// without an image, and the icon then receives that null.
		icon.setColor(createFillPattern("IconFill", e));
		lsp.setIcon(icon);
		// 对象名称
		cp.setInstanceName(((JRObjectResult) e).getJetObjInstName());
		// 如果包括图例标签属性，则赋值
		boolean tips = false;
		boolean values = false;
		boolean percent = false;
		// ShowTips is optional, and its presence is taken to mean that ShowValues, ValueFormat,
		// ShowPercent and PercentFormat exist too. When it is missing, tips, values and percent
		// are off and each format falls back to a one-element vector.
		if (e.getPropertyByName("ShowTips") != null)
		{
			cp.setShowTips(((Boolean) e.getPropertyByName("ShowTips").getObject())
					.booleanValue());
			cp.setShowValues(((Boolean) e.getPropertyByName("ShowValues").getObject())
					.booleanValue());
			cp
					.setValueFormat(JetChartPropertyValues
							.mapChartDataFilter((Vector) e
									.getPropertyByName("ValueFormat").getObject()));
			cp.setShowPercent(((Boolean) e.getPropertyByName("ShowPercent").getObject())
					.booleanValue());
			cp
					.setPercentFormat(JetChartPropertyValues
							.mapChartDataFilter((Vector) e
									.getPropertyByName("PercentFormat").getObject()));
		}
		else
		// 否则为缺省值
		{
			cp.setShowTips(tips);
			cp.setShowValues(values);
			// The fallback formats use the same shape as a stored format property, a Vector
			// holding one pattern string: 00.00 for values and 10.00% for percentages.
			Vector vs = new Vector();
			vs.add("00.00");
			cp.setValueFormat(JetChartPropertyValues.mapChartDataFilter(vs));
			cp.setShowPercent(percent);
			Vector ps = new Vector();
			ps.add("10.00%");
			cp.setPercentFormat(JetChartPropertyValues.mapChartDataFilter(ps));
		}
		return cp;
	}

	/**
	 * 为标签对象创建属性
	 * 
	 * @param e
	 *            报表对象
	 * @return ChartLabelProperties
	 */
	private static ChartLabelProperties
			createLabelProperties(PropertySetable e)
	{
		// Builds a standalone label's properties: margins, background, text, text style,
		// alignment, icon and title type.
		ChartLabelProperties cp = new ChartLabelProperties();
		int res = ((JRObjectResult) e).getResolution();

		// 余量属性
		cp.setTopMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("TopMargin").getObject()).intValue(),
				res));
		cp.setLeftMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("LeftMargin").getObject()).intValue(),
				res));
		cp.setRightMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("RightMargin").getObject()).intValue(),
				res));
		cp.setBottomMargin(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("BottomMargin").getObject())
						.intValue(), res));
		// 背景属性
		cp.setBackground(createBackground("Label", e));
		// 标签内容属性
		Propertiable pt = e.getPropertyByName("Text");
		// Text may be null, in which case it reaches setText unchanged.
		String text = (String) pt.getObject();
		// Only text flagged by isChangeByOther is reformatted by CharBinaryFormat, using the
		// encoding from Encoding.getEncoding. Other text is used as stored.
		if (text != null && pt.isChangeByOther())
		{
			String encoding = Encoding.getEncoding();
			CharBinaryFormat format = new CharBinaryFormat(encoding);
			text = format.format(text);
		}
		cp.setText(text);
		// 标签样式属性
		cp.setTextStyle(createTextStyle("Label", e));
		// 对齐、图标样式属性
		cp.setTextAlignment(((Number) e.getPropertyByName("TextAlignment")
				.getObject()).intValue());
		cp.setIconAlignment(((Number) e.getPropertyByName("IconAlignment")
				.getObject()).intValue());
		// The icon-to-text gap is a length converted at res, like the icon width and height below.
		cp.setIconTextGap(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName("IconTextGap").getObject()).intValue(),
				res));
		// 图标属性
		ChartIcon icon = new ChartIcon();
		// 样式值为0时使用内置图标数作为样式，否则减一
		int style = ((Number) e.getPropertyByName("IconStyle").getObject())
				.intValue();
		// A stored IconStyle of 0 maps to BUILTINICON.length, one past the last built-in index.
		// Any other value n maps to n-1, so 1 selects built-in icon 0 and 3 selects 2.
		if (style == 0)
			icon.setIconStyle(ChartIcon.BUILTINICON.length);
		else
			icon.setIconStyle(style - 1);
		icon.setIconWidth(Unit.convertUnitToPixel(((Number) e.getPropertyByName(
				"IconWidth").getObject()).intValue(), res));
		icon.setIconHeight(Unit.convertUnitToPixel(((Number) e.getPropertyByName(
				"IconHeight").getObject()).intValue(), res));
		icon.setPen(createPenStyle("IconBorder", e));
		icon.setColor(createFillPattern("IconFill", e));
		cp.setIcon(icon);
		// TitleType is an integer code passed through unchanged.
		cp.setTitleType(((Number) e.getPropertyByName("TitleType").getObject())
				.intValue());
		// 对象名称
		cp.setInstanceName(((JRObjectResult) e).getJetObjInstName());
		return cp;
	}

	/**
	 * 为坐标轴对象创建属性
	 * 
	 * @param axis
	 *            XYZ轴
	 * @param e
	 *            报表对象
	 * @param isChartNumericAxis
	 *            是否有数字轴属性
	 * @return ChartAxisProperties
	 */
	private static ChartAxisProperties createAxisProperties(String axis,
			PropertySetable e, boolean isChartNumericAxis)
	{
		// Every key is built from Axis plus the axis name. For example, axis Y2 reads
		// AxisY2ShowGrid, and its grid pen comes from AxisY2GridPenStyle, AxisY2GridPenThickness
		// and so on.
		String priName = "Axis" + axis;
		int res = ((JRObjectResult) e).getResolution();

		ChartAxisProperties cp;
		// The concrete class is chosen first, so the numeric block below can safely cast cp
		// whenever the flag is true.
		if (isChartNumericAxis)
		{
			cp = new ChartNumericAxisProperties();
		}
		else
		{
			cp = new ChartAxisProperties();
		}
		// 坐标轴属性
		cp.setAxisPen(createPenStyle(priName, e));
		// The axis line pen, grid pen and tick-mark pen each come from createPenStyle with their
		// own prefix.
		cp.setShowGrid(((Boolean) e.getPropertyByName(priName + "ShowGrid")
				.getObject()).booleanValue());
		cp.setGridPen(createPenStyle(priName + "Grid", e));
		cp.setShowTickMarkLabels(((Boolean) e.getPropertyByName(
				priName + "ShowTickMarkLabels").getObject()).booleanValue());
		cp.setTickMarkPen(createPenStyle(priName + "TickMark", e));
		cp.setTickMarkType(((Number) e.getPropertyByName(priName + "TickMarkType")
				.getObject()).intValue());
		// Major and minor tick-mark lengths are lengths converted at res; their types are integer
		// codes.
		cp.setTickMarkLength(Unit.convertUnitToPixel(((Number) e
				.getPropertyByName(priName + "TickMarkLength").getObject())
				.intValue(), res));
		cp.setMinorTickMarkType(((Number) e.getPropertyByName(
				priName + "MinorTickMarkType").getObject()).intValue());
		cp.setMinorTickMarkLength(Unit.convertUnitToPixel(((Number) e
				.getPropertyByName(priName + "MinorTickMarkLength").getObject())
				.intValue(), res));
		// Axis label text keys have the form AxisXLabelTextFontName, AxisXLabelTextFontSize and so
		// on.
		cp.setLabelTextStyle(createTextStyle(priName + "Label", e));
		cp.setLabelEveryNTickMarks(((Number) e.getPropertyByName(
				priName + "LabelEveryNTickMarks").getObject()).intValue());
		cp.setNumOfLabels(((Number) e.getPropertyByName(priName + "NumOfLabels")
				.getObject()).intValue());
		cp.setBestEffort(((Boolean) e.getPropertyByName(priName + "IsBestEffort")
				.getObject()).booleanValue());
		// The gap between the labels and the axis line is converted at res, while the placement
		// code is passed through unchanged.
		cp.setLabelAxisGap(Unit.convertUnitToPixel(((Number) e
				.getPropertyByName(priName + "LabelAxisGap").getObject())
				.intValue(), res));
		cp.setPlacement(((Number) e.getPropertyByName(priName + "Placement")
				.getObject()).intValue());

		// 数字轴属性
		if (isChartNumericAxis)
		{
			((ChartNumericAxisProperties) cp).setMaxValue(((Number) e
					.getPropertyByName(priName + "MaxValue").getObject())
					.doubleValue());
			((ChartNumericAxisProperties) cp).setMinValue(((Number) e
					.getPropertyByName(priName + "MinValue").getObject())
					.doubleValue());
			((ChartNumericAxisProperties) cp).setNumOfTickMarks(((Number) e
					.getPropertyByName(priName + "NumOfTickMarks").getObject())
					.intValue());
			((ChartNumericAxisProperties) cp).setAxisIncrement(((Number) e
					.getPropertyByName(priName + "Increment").getObject())
					.doubleValue());
			((ChartNumericAxisProperties) cp).setLabelStartValue(((Number) e
					.getPropertyByName(priName + "LabelStartValue").getObject())
					.doubleValue());
			((ChartNumericAxisProperties) cp).setUseLabelStartValue(((Boolean) e
					.getPropertyByName(priName + "UseLabelStartValue").getObject())
					.booleanValue());
		}
		// 标签位置属性，缺失时使用缺省值
		if (e.getPropertyByName(priName + "LabelPosition") != null)
		{
			// The label-position group is optional, and its presence is taken to mean that
			// LabelFontAutomaticOrientation and ShowLabelTips exist too.
			cp.setLabelPosition(((Number) e.getPropertyByName(
					priName + "LabelPosition").getObject()).intValue());
			cp.setLabelFontAutomaticOrientation(((Boolean) e.getPropertyByName(
					priName + "LabelFontAutomaticOrientation").getObject())
					.booleanValue());
			cp.setShowLabelTips(((Boolean) e.getPropertyByName(
					priName + "ShowLabelTips").getObject()).booleanValue());
		}
		else
		{
			// Without it, the defaults are position 0, no automatic font orientation and no label
			// tips.
			cp.setLabelPosition(0);
			cp.setLabelFontAutomaticOrientation(false);
			cp.setShowLabelTips(false);
		}
		return cp;
	}

	/**
	 * 为墙和地板对象创建属性
	 * 
	 * @param priName
	 *            属性名称前缀
	 * @param e
	 *            报表对象
	 * @return ChartWallProperties
	 */
	private static ChartWallProperties createWallProperties(String priName,
			PropertySetable e)
	{
		ChartWallProperties cp = new ChartWallProperties();
		// The border pen reads prefix plus BorderPen keys. Pattern1 comes from prefix plus
		// FillPattern keys, and pattern2 from prefix plus BoundFillPattern keys; either pattern
		// can be null.
		cp.setBorder(createPenStyle(priName + "Border", e));
		cp.setPattern1(createFillPattern(priName + "Fill", e));
		cp.setPattern2(createFillPattern(priName + "BoundFill", e));
		return cp;
	}

	/**
	 * 创建图案对象
	 * 
	 * @param priName
	 *            图案对象属性名称
	 * @param e
	 *            报表对象
	 * @return ChartFillPattern
	 */

	private static ChartFillPattern createFillPattern(String priName,
			PropertySetable e)
	{
		// Appends Pattern, so createFillPattern with IconFill reads IconFillPatternType,
		// IconFillPatternColor and so on. Type 1 is a colour, 2 a texture, 3 a gradient and 4 an
		// image. Any other type, or type 4 without an image, leaves the result null.
		priName += "Pattern";
		ChartFillPattern cp = null;
		// 根据类型判断需要的图案
		switch (((Number) e.getPropertyByName(priName + "Type").getObject())
				.intValue())
		{
		// 颜色图案
		case 1:
			// 颜色对象
			cp = new ChartColorPattern((Color) e.getPropertyByName(
					priName + "Color").getObject());
			((ChartColorPattern) cp).setAlpha(((Number) e.getPropertyByName(
					priName + "Transparency").getObject()).intValue() / 100.0f);
			break;
		// 纹理图案
		case 2:
			// A texture combines a style code with separate foreground and background colour
			// patterns. Like the other pattern kinds, its alpha is Transparency divided by 100, so
			// 40 gives 0.4f.
			cp = new ChartTexturePattern(((Number) e.getPropertyByName(
					priName + "TextureStyle").getObject()).intValue(),
					new ChartColorPattern((Color) e.getPropertyByName(
							priName + "TextureForeColor").getObject()),
					new ChartColorPattern((Color) e.getPropertyByName(
							priName + "TextureBackColor").getObject()));
			((ChartTexturePattern) cp).setAlpha(((Number) e.getPropertyByName(
					priName + "Transparency").getObject()).intValue() / 100.0f);
			break;
		// 渐变图案
		case 3:
			// Gradient points are fractions of the area. X is used as given and Y is flipped with
			// 1 - y/100, so a stored start of (20, 25) becomes (0.2, 0.75).
			cp = new ChartGradientPattern(((Number) e.getPropertyByName(
					priName + "GradientStyle").getObject()).intValue());
			((ChartGradientPattern) cp).setStartColor(new ChartColorPattern(
					(Color) e.getPropertyByName(priName + "GradientStartColor")
							.getObject()));
			((ChartGradientPattern) cp).setEndColor(new ChartColorPattern(
					(Color) e.getPropertyByName(priName + "GradientEndColor")
							.getObject()));
			((ChartGradientPattern) cp).setStartPoint(new Point2D.Float(
					((Number) e.getPropertyByName(priName + "GradientStartX")
							.getObject()).intValue() / 100.0f, 1 - ((Number) e
							.getPropertyByName(priName + "GradientStartY")
							.getObject()).intValue() / 100.0f));
			((ChartGradientPattern) cp).setEndPoint(new Point2D.Float(
					((Number) e.getPropertyByName(priName + "GradientEndX")
							.getObject()).intValue() / 100.0f, 1 - ((Number) e
							.getPropertyByName(priName + "GradientEndY")
							.getObject()).intValue() / 100.0f));
			( (ChartGradientPattern) cp).setAlpha(((Number) e.getPropertyByName(
					priName + "Transparency").getObject()).intValue() / 100.0f);
			break;
		// 定制图案
		case 4:
			// 创建定制模式的参数
			Image cpImage = (Image) e.getPropertyByName(priName + "ImageFile")
					.getObject();
			// 如果有图像，则设置定制图案的各种属性
			if (cpImage != null)
			{
				// The image box follows the same percentage and Y-flip rules: an ImageY of 30
				// gives a cpY of 0.7.
				float cpX = ((Number) e.getPropertyByName(priName + "ImageX")
						.getObject()).intValue() / 100.0f;
				float cpY = 1 - ((Number) e.getPropertyByName(priName + "ImageY")
						.getObject()).intValue() / 100.0f;
				float cpWidth = ((Number) e.getPropertyByName(priName + "ImageWidth")
						.getObject()).intValue() / 100.0f;
				float cpHeight = ((Number) e.getPropertyByName(priName + "ImageHeight")
						.getObject()).intValue() / 100.0f;
				// Width and height are clamped so the box does not pass 1.0. With a cpX of 0.6 and
				// a width of 0.5, the sum 1.1 exceeds 1, so the width becomes 0.4; a sum of
				// exactly 1.0 is kept.
				cpWidth = (cpX + cpWidth) > 1.0f ? (1.0f - cpX) : cpWidth;
				cpHeight = (cpY + cpHeight) > 1.0f ? (1.0f - cpY) : cpHeight;
				Rectangle2D.Float cpBound = new Rectangle2D.Float(cpX, cpY, cpWidth,
						cpHeight);
				// The layout code and transparency are read only when an image exists, so they
				// need not be present otherwise.
				int cpLayout = ((Number) e.getPropertyByName(priName + "ImageLayout")
						.getObject()).intValue();
				float cpTransparency = ((Number) e.getPropertyByName(
						priName + "Transparency").getObject()).intValue() / 100.0f;
				cp = new ChartCustomizedPattern(cpImage, cpBound, cpLayout, cpTransparency);
			}
			// With no image, cp stays null for type 4.
			break;
		default:
			break;
		}
		return cp;
	}

	/**
	 * 创建画笔对象
	 * 
	 * @param priName
	 *            属性名称
	 * @param e
	 *            报表对象
	 * @return ChartPenStyle
	 */
	private static ChartPenStyle createPenStyle(String priName,
			PropertySetable e)
	{
		// Appends Pen, so createPenStyle with Contour reads ContourPenStyle, ContourPenThickness,
		// ContourPenEndCaps and so on. Only the thickness is converted to pixels.
		priName += "Pen";
		int res = ((JRObjectResult) e).getResolution();

		// 创建画笔并设置画笔宽度
		ChartPenStyle cp = new ChartPenStyle();
		// The Style key supplies the dash pattern code, while caps and joints are separate integer
		// codes.
		cp.setDashPattern(((Number) e.getPropertyByName(priName + "Style")
				.getObject()).intValue());
		cp.setPenWidth(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName(priName + "Thickness").getObject())
						.intValue(), res));
		cp.setEndCaps(((Number) e.getPropertyByName(priName + "EndCaps")
				.getObject()).intValue());
		cp.setLineJoints(((Number) e.getPropertyByName(priName + "LineJoint")
				.getObject()).intValue());
		cp.setOutlined(((Boolean) e.getPropertyByName(priName + "Outlined")
				.getObject()).booleanValue());
		cp.setVariabledDash(((Boolean) e.getPropertyByName(priName + "VariabledDash")
				.getObject()).booleanValue());
		// 设置图案
		ChartColorPattern ccp = new ChartColorPattern();
		// The pen colour is a plain ChartColorPattern whose alpha is Transparency divided by 100;
		// pens do not use the pattern-type switch in createFillPattern.
		ccp.setColor((Color) e.getPropertyByName(priName + "Color").getObject());
		ccp.setAlpha(((Number) e.getPropertyByName(priName + "Transparency")
				.getObject()).intValue() / 100.0f);
		cp.setPenColor(ccp);
		return cp;
	}

	/**
	 * 创建文字对象
	 * 
	 * @param priName
	 *            属性名称
	 * @param e
	 *            报表对象
	 * @return ChartTextStyle
	 */
	private static ChartTextStyle createTextStyle(String priName,
			PropertySetable e)
	{
		// Appends Text, and the font pen and colour reuse that prefix. For Hint, the keys are
		// HintTextFontName, then HintTextPenStyle for the pen and HintTextPatternType for the
		// colour.
		priName += "Text";
		int res = ((JRObjectResult) e).getResolution();

		ChartTextStyle cp = new ChartTextStyle();
		// 字体、字号、字形
		cp.setFontName((String) e.getPropertyByName(priName + "FontName")
				.getObject());
		// Font size is converted at res like other lengths, so a larger resolution gives a larger
		// pixel size.
		cp.setFontSize(Unit.convertUnitToPixel(
				((Number) e.getPropertyByName(priName + "FontSize").getObject())
						.intValue(), res));
		cp.setFontStyle(((Number) e.getPropertyByName(priName + "FontStyle")
				.getObject()).intValue());
		cp.setUnderline(((Number) e.getPropertyByName(priName + "Underline")
				.getObject()).intValue());
		cp.setStrikethrough(((Number) e.getPropertyByName(priName + "Strikethrough")
				.getObject()).intValue());
		// Shearing is a percentage divided by 100, so 20 gives 0.2f.
		cp.setShearing(((Number) e.getPropertyByName(priName + "Shearing")
				.getObject()).intValue() / 100.0f);
		// Rotation is stored in degrees and converted to radians, so 90 becomes π/2, about 1.5708.
		cp.setRotation(((Number) e.getPropertyByName(priName + "Rotation")
				.getObject()).doubleValue()
				* Math.PI / 180);
		// 设置画笔对象
		cp.setFontPen(createPenStyle(priName, e));
		// 设置颜色
		cp.setFontColor(createFillPattern(priName, e));
		// 设置特效
		JetChartPropertyValues.setFontSpecialEffect1(cp, ((Number) e
				.getPropertyByName(priName + "SpecialEffect1").getObject())
				.intValue());
		// Both special effects are applied to cp after its pen and colour are set.
		JetChartPropertyValues.setFontSpecialEffect2(cp, ((Number) e
				.getPropertyByName(priName + "SpecialEffect2").getObject())
				.intValue());
		// 是否自动换行
		cp.setWordWrapper(((Boolean) e.getPropertyByName(priName + "WordWrap")
				.getObject()).booleanValue());
		return cp;
	}

	/**
	 * 创建背景对象
	 * 
	 * @param priName
	 *            属性名称
	 * @param e
	 *            报表对象
	 * @return ChartBackground
	 */
	private static ChartBackground createBackground(String priName,
			PropertySetable e)
	{
		// Appends Background, so the Legend background reads LegendBackgroundBorderStyle, takes
		// its pen from LegendBackgroundBorderPen keys, and takes its fill from
		// LegendBackgroundFillPattern keys.
		priName += "Background";
		ChartBackground cp = new ChartBackground();
		cp.setBorderStyle(((Number) e.getPropertyByName(priName + "BorderStyle")
				.getObject()).intValue());
		cp.setPen(createPenStyle(priName + "Border", e));
		cp.setPattern(createFillPattern(priName + "Fill", e));
		// Top, left, right and bottom are stored as whole percentages and become fractions, so 5
		// gives 0.05f.
		cp.setTop(((Number) e.getPropertyByName(priName + "Top").getObject())
				.intValue() / 100.0f);
		cp.setLeft(((Number) e.getPropertyByName(priName + "Left").getObject())
				.intValue() / 100.0f);
		cp.setRight(((Number) e.getPropertyByName(priName + "Right")
				.getObject()).intValue() / 100.0f);
		cp.setBottom(((Number) e.getPropertyByName(priName + "Bottom")
				.getObject()).intValue() / 100.0f);
		return cp;
	}

	/**
	 * Returns the value cached by init or set through setResolution; it is 0 before either runs.
	 */
	public int getResolution()
	{
		return this.res;
	}

	/**
	 * Changes only this cached value. Properties already built keep the pixel sizes computed from
	 * each object's own resolution, and the next init overwrites this value.
	 */
	public void setResolution(int res)
	{
		this.res = res;
	}
}
