package jet.viewerchart1;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.ChartPropertyValues;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.chart3d.ChartMatrix;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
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
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ChartAppletPropertiesLoader
{
	public ChartPlatformProperties platformP;

	public ChartCoordinatePaperProperties paperP;

	public ChartLegendProperties legendP;

	private java.util.List labelProperties;

	private java.awt.Rectangle platformBounds, paperBounds, legendBounds;

	private java.util.List labelBounds;

	private boolean initialized = false;

	protected java.util.HashMap appletProperties;

	protected final String NO_COLOR = "No_Color";

	protected final String AXIS_PREFIX = "Axis",
			WALL_PREFIX = "Wall",
			BACKGROUND_PREFIX = "Background",
			TEXTSTYLE_PREFIX = "Text",
			PENSTYLE_PREFIX = "Pen",
			FILLPATTERN_PREFIX = "Pattern";

	boolean _xrot = false;

	protected ChartDefinition def;

	public ChartAppletPropertiesLoader(Map prop1)
	{
		appletProperties = (java.util.HashMap) prop1;
		def = new ChartDefinition();
	}

	/**
	 * initial the parameter of every component.
	 */
	public void init()
	{
		// load Properties;
		HashMap hmPlatform = (HashMap) appletProperties.get(ChartRenderTools.platformKey);
		Object objArrayList = appletProperties.get(ChartRenderTools.labelKey);
		ArrayList arrList = objArrayList == null ? null
				: (ArrayList) objArrayList;
		HashMap hmLegend = (HashMap) appletProperties.get(ChartRenderTools.legendKey);
		HashMap hmPaper = (HashMap) appletProperties.get(ChartRenderTools.paperKey);

		// deal with the property -- bounds;
		platformBounds = getObjectBounds(appletProperties, null);
		platformP = getChartPlatformProperties(appletProperties);

		if (arrList != null)
		{
			labelProperties = new java.util.ArrayList();
			labelBounds = new ArrayList();
			for (int i = 0; i < arrList.size(); i++)
			{
				HashMap hmLabel = (HashMap) arrList.get(i);
				labelBounds.add(getObjectBounds(hmLabel,
						ChartRenderTools.labelKey));
				labelProperties.add(getChartLabelProperties(hmLabel));
			}
		}
		else
		{
			labelBounds = null;
			labelProperties = null;
		}

		legendBounds = getObjectBounds(appletProperties, ChartRenderTools.legendKey);
		legendP = getChartLegendProperties(hmLegend);

		paperBounds = getObjectBounds(appletProperties, ChartRenderTools.paperKey);
		paperP = getChartPaperProperties(hmPaper);

		initialized = true;
	}

	protected Rectangle getObjectBounds(HashMap hashmap, String specialKey)
	{
		java.util.HashMap boundsHashMap;
		if (specialKey == null)
		{
			boundsHashMap = hashmap;
		}
		else if (specialKey == ChartRenderTools.labelKey)
		{
			// a label's bounds are stored in the label map itself;
			boundsHashMap = hashmap;
		}
		else
		{
			boundsHashMap = ((java.util.HashMap) hashmap.get(specialKey));
		}

		int x = ((Number) boundsHashMap.get("X")).intValue();
		int y = ((Number) boundsHashMap.get("Y")).intValue();
		int w = ((Number) boundsHashMap.get("Width")).intValue();
		int h = ((Number) boundsHashMap.get("Height")).intValue();
		return new Rectangle(x, y, w, h);

	}

	protected ChartPlatformProperties getChartPlatformProperties(HashMap hashmap)
	{
		ChartPlatformProperties cpp = new ChartPlatformProperties();
		// set the margins;
		cpp.setTopMargin(((Number) hashmap.get("TopMargin")).intValue());
		cpp.setLeftMargin(((Number) hashmap.get("LeftMargin")).intValue());
		cpp.setRightMargin(((Number) hashmap.get("RightMargin")).intValue());
		cpp.setBottomMargin(((Number) hashmap.get("BottomMargin")).intValue());
		// set the Background;
		cpp.setBackground(getBackground("Platform", hashmap));
		// set the other parameters;
		cpp.setAutoLayout(((Boolean) hashmap.get("AutoLayout")));
		cpp.setShowLegend(((Boolean) hashmap.get("ShowLegend")));
		cpp.setPatterns(ChartRenderTools.mapPatterns(((String) hashmap
				.get("PatternList"))));
		cpp.setAntiAliasing(((Boolean) hashmap.get("AntiAliasing")));
		cpp.setBindedPatterns(mapBindedPatterns(hashmap));
		return cpp;
	}

	// used to map the binded values and patterns;
	private Map mapBindedPatterns(HashMap hashmap)
	{
		Map bindedPatterns = new Hashtable();
		// map the binded values:
		String values = (String) hashmap.get("BindedValues");
		java.util.StringTokenizer valueToken = new java.util.StringTokenizer(
				values, "\u0007");

		// map the binded patters:
		String patterns = (String) hashmap.get("BindedPatterns");
		ChartFillPattern[] cfp = ChartRenderTools.mapPatterns(patterns);

		int i = 0;
		while (valueToken.hasMoreElements())
		{
			bindedPatterns.put(valueToken.nextElement(), cfp[i++]);
		}
		return bindedPatterns;
	}

	protected ChartCoordinatePaperProperties getChartPaperProperties(
			HashMap hashmap)
	{

		ChartCoordinatePaperProperties ccpp = new ChartCoordinatePaperProperties();
		// set the margins;
		ccpp.setTopMargin(((Number) hashmap.get("TopMargin")).intValue());
		ccpp.setLeftMargin(((Number) hashmap.get("LeftMargin")).intValue());
		ccpp.setRightMargin(((Number) hashmap.get("RightMargin")).intValue());
		ccpp
				.setBottomMargin(((Number) hashmap.get("BottomMargin"))
						.intValue());
		// set the background;
		ccpp.setBackground(getBackground("Paper", hashmap));

		// set the other parameters;
		ccpp
				.setScaleX(((Number) hashmap.get("ScaleX")).intValue()
						/ (float) 100);
		ccpp
				.setScaleY(((Number) hashmap.get("ScaleY")).intValue()
						/ (float) 100);
		ccpp
				.setScaleZ(((Number) hashmap.get("ScaleZ")).intValue()
						/ (float) 100);
		ccpp.setAngleX(((Number) hashmap.get("AngleX")).intValue());
		ccpp.setAngleY(((Number) hashmap.get("AngleY")).intValue());
		ccpp.setAngleZ(((Number) hashmap.get("AngleZ")).intValue());

		ChartMatrix matrix = new ChartMatrix();
		matrix._xrot(ccpp.getAngleX());
		matrix.yrot(ccpp.getAngleY());
		matrix.zrot(ccpp.getAngleZ());
		ccpp.setRotationMatrix(matrix.getMatrix());

		ccpp
				.setGraphPosition(((Number) hashmap.get("GraphPosition"))
						.intValue());
		ccpp.setReversePaintingOrder(((Boolean) hashmap
				.get("ReversePaintingOrder")));
		ccpp.setPerspective(((Number) hashmap.get("Perspective")).intValue());

		String valueLabelPositionList = ((String) hashmap
				.get("ValueLabelPositionList"));
		ccpp
				.setValueLabelPositionList(mapValueLabelPositions(valueLabelPositionList));
		ccpp.setHintTextStyle(getTextStyle("Hint", hashmap));
		ccpp.setShowTips(((Boolean) hashmap.get("ShowTips")));
		ccpp.setShadowContents(((Boolean) hashmap.get("ShadowContents")));
		ccpp.setShowWall(((Boolean) hashmap.get("ShowWall")));
		ccpp.setWallProperties(getWallProperties("Wall", hashmap));
		ccpp.setShowFloor(((Boolean) hashmap.get("ShowFloor")));
		ccpp.setFloorProperties(getWallProperties("Floor", hashmap));
		ccpp.setShowAxisX(((Boolean) hashmap.get("ShowAxisX")));
		ccpp.setAxisXProperties(getChartAxisProperties(hashmap, "X", true));
		ccpp.setShowAxisY(((Boolean) hashmap.get("ShowAxisY")));
		ccpp
				.setAxisYProperties((ChartNumericAxisProperties) getChartAxisProperties(
						hashmap, "Y", true));
		ccpp.setShowAxisY2(((Boolean) hashmap.get("ShowAxisY2")));
		ccpp
				.setAxisY2Properties((ChartNumericAxisProperties) getChartAxisProperties(
						hashmap, "Y2", true));
		ccpp.setShowAxisZ(((Boolean) hashmap.get("ShowAxisZ")));
		ccpp.setAxisZProperties(getChartAxisProperties(hashmap, "Z", false));
		ccpp.setShowCategoryAndSeries(((Boolean) hashmap
				.get("ShowCategoryAndSeries")));
		ChartGraphProperties cgp = ccpp.getGraphProperties();
		cgp.setContour(((Boolean) hashmap.get("Contour")));
		cgp.setContourPen(getPen("Contour", hashmap));
		cgp.setBarWidth(((Number) hashmap.get("BarWidth")).intValue()
				/ (float) 100);
		cgp.setDepth(((Number) hashmap.get("BarDepth")).intValue());
		cgp.setUseDepth(((Boolean) hashmap.get("UseDepth")));
		cgp.setDepthDirection(((Number) hashmap.get("BarDepthDirection"))
				.intValue());
		cgp.setVaryColorbyValues(((Boolean) hashmap.get("VaryColorByValues")));
		cgp.setBarGap(((Number) hashmap.get("BarGap")).intValue()
				/ (float) 100);
		cgp.setUseDropline(((Boolean) hashmap.get("UseDropline")));
		cgp.setLineThickness(((Number) hashmap.get("LineThickness")).intValue());
		cgp
				.setLineNodeStyle(((Number) hashmap.get("LineNodeStyle"))
						.intValue());
		cgp.setLineNodeWidth(((Number) hashmap.get("LineNodeWidth")).intValue());
		cgp
				.setLineNodeHeight(((Number) hashmap.get("LineNodeHeight"))
						.intValue());
		cgp.setRadarIsFill(((Boolean) hashmap.get("RadarIsFill")));
		cgp
				.setRadarFillTransparence(((Number) hashmap
						.get("RadarFillTransparence")).intValue()
						/ (float) 100);
		cgp
				.setRadarIsShowColumnName(((Boolean) hashmap
						.get("RadarIsShowColumnName")));
		cgp.setRadarArrowStyle(((Number) hashmap.get("RadarArrowStyle"))
				.intValue());
		cgp.setValueLabelType(((Number) hashmap.get("ValueLabelType"))
				.intValue());
		cgp.setPieGap(((Number) hashmap.get("PieGap")).intValue());
		cgp.setPieExplodeDistance(((Number) hashmap.get("SectionExplodeGap"))
				.intValue());
		cgp.setShowPieName(((Boolean) hashmap.get("ShowPieName")));
		cgp.setSuppressZeroLabel(((Boolean) hashmap.get("SuppressZeroLabel")));
		cgp.setStockUpBarColor(mapStringToColor((String) hashmap
				.get("StockUpBarColor")));
		cgp.setStockDownBarColor(mapStringToColor((String) hashmap
				.get("StockDownBarColor")));
		cgp.setStockLineColor(mapStringToColor((String) hashmap
				.get("StockLineColor")));
		cgp.setGaugeNormalValueMin(((Number) hashmap.get("GaugeNormalValueMin"))
				.doubleValue());
		cgp.setGaugeNormalValueMax(((Number) hashmap.get("GaugeNormalValueMax"))
				.doubleValue());
		cgp.setGaugeAlertValueMin(((Number) hashmap.get("GaugeAlertValueMin"))
				.doubleValue());
		cgp.setGaugeAlertValueMax(((Number) hashmap.get("GaugeAlertValueMax"))
				.doubleValue());
		cgp.setGaugeErrorValueMin(((Number) hashmap.get("GaugeErrorValueMin"))
				.doubleValue());
		cgp.setGaugeErrorValueMax(((Number) hashmap.get("GaugeErrorValueMax"))
				.doubleValue());
		cgp
				.setGaugeNormalColor(mapStringToColor((String) hashmap
						.get("GaugeNormalColor")));
		cgp
				.setGaugeAlertColor(mapStringToColor((String) hashmap
						.get("GaugeAlertColor")));
		cgp
				.setGaugeErrorColor(mapStringToColor((String) hashmap
						.get("GaugeErrorColor")));
		cgp.setGaugeDialStartAngle(((Number) hashmap.get("GaugeDialStartAngle"))
				.intValue());
		cgp.setGaugeDialStopAngle(((Number) hashmap.get("GaugeDialStopAngle"))
				.intValue());
		cgp.setGaugeDialLineStyle(((Number) hashmap.get("GaugeDialLineStyle"))
				.intValue());
		cgp
				.setGaugeDialLineArrowStyle(((Number) hashmap
						.get("GaugeDialLineArrowStyle")).intValue());
		cgp.setGaugeDialCurveIsFill(((Boolean) hashmap
				.get("GaugeDialCurveIsFill")));
		cgp
				.setGaugeDialOuterInnerGap(((Number) hashmap
						.get("GaugeDialOuterInnerGap")).intValue());
		cgp.setGaugeDialCurveStyle(((Number) hashmap.get("GaugeDialCurveStyle"))
				.intValue());
		cgp.setRadiusRange(((Number) hashmap.get("RadiusRange")).floatValue()
				/ 100f);
		cgp.setHorizonalMargin(((Number) hashmap.get("HorizontalMargin"))
				.intValue());
		cgp.setVerticalMargin(((Number) hashmap.get("VerticalMargin"))
				.intValue());
		cgp.setGaugeBarLayout(((Number) hashmap.get("GaugeBarLayout"))
				.intValue());
		cgp.setGaugeBarPen(getPen("GaugeBar", hashmap));

		cgp.setShowThresholdLine(((Boolean) hashmap.get("ShowThresholdLine")));
		cgp.setThresholdValue(((Number) hashmap.get("ThresholdValue"))
				.doubleValue());
		cgp
				.setThresholdLineColor(mapStringToColor((String) hashmap
						.get("ThresholdLineColor")));
		cgp.setFillThreshold(((Boolean) hashmap.get("FillThreshold")));

		cgp.setShowThresholdLine2(((Boolean) hashmap.get("ShowThresholdLine2")));
		cgp.setThresholdValue2(((Number) hashmap.get("ThresholdValue2"))
				.doubleValue());
		cgp.setThresholdLineColor2(mapStringToColor((String) hashmap
				.get("ThresholdLineColor2")));
		cgp.setFillThreshold2(((Boolean) hashmap.get("FillThreshold2")));

		cgp.setThresholdLineStyle(((Number) hashmap.get("ThresholdLineStyle"))
				.intValue());
		cgp.setThresholdFillTransparency(((Number) hashmap.get("FillTransparent"))
				.intValue()
				/ (float) 100);
		cgp.setShowMeanLine(((Boolean) hashmap.get("ShowMeanLine")));
		cgp.setMeanLineColor(mapStringToColor((String) hashmap
				.get("MeanLineColor")));
		cgp.setMeanLineNodeStyle(((Number) hashmap.get("MeanLineNodeStyle"))
				.intValue());
		cgp.setMeanLineType(((Number) hashmap.get("MeanLineType")).intValue());
		cgp.setUse3DEffect(((Boolean) hashmap.get("Use3DEffect")));
		cgp.setAreaPatternList(ChartRenderTools.mapPatterns(((String) hashmap
				.get("AreaPatternList"))));
		return ccpp;
	}

	protected ChartLegendProperties getChartLegendProperties(HashMap hashmap)
	{
		ChartLegendProperties clp = new ChartLegendProperties();
		// set the Margins
		clp.setTopMargin(((Number) hashmap.get("TopMargin")).intValue());
		clp.setLeftMargin(((Number) hashmap.get("LeftMargin")).intValue());
		clp.setRightMargin(((Number) hashmap.get("RightMargin")).intValue());
		clp.setBottomMargin(((Number) hashmap.get("BottomMargin")).intValue());

		// set the other parameters;
		clp.setBackground(getBackground("Legend", hashmap));
		clp.setAutoSize(((Boolean) hashmap.get("AutoSize")));
		clp.setPlacement(((Number) hashmap.get("Placement")).intValue());
		clp.setLabelFilterSource(((Number) hashmap.get("LabelFilterSource"))
				.intValue());
		clp.setLegendFilter(ChartRenderTools
				.mapChartDataFilter((String) hashmap.get("LegendFilter")));
		clp.setLabelVSpacing(((Number) hashmap.get("LabelVSpacing")).intValue());
		clp.setLabelHSpacing(((Number) hashmap.get("LabelHSpacing")).intValue());
		clp.setSubPlacement(((Number) hashmap.get("SubPlacement")).intValue());
		clp.setIconStyleList(mapIconStyles((String) hashmap.get("IconStyleList")));
		clp.setReverseLabels(((Boolean) hashmap.get("ReverseLabels")));
		clp.setShowTips(((Boolean) hashmap.get("ShowTips")));
		clp.setShowValues(((Boolean) hashmap.get("ShowValues")));
		clp
				.setValueFormat(ChartRenderTools
						.mapChartDataFilter((String) hashmap.get("ValueFormat")));
		clp.setShowPercent(((Boolean) hashmap.get("ShowPercent")));
		clp.setPercentFormat(ChartRenderTools
				.mapChartDataFilter((String) hashmap.get("PercentFormat")));
		ChartLabelProperties clprlabel = clp.getLabelStyle();
		// set the label style;
		clprlabel.setTextStyle(getTextStyle("Label", hashmap));
		clprlabel.setTextAlignment(((Number) hashmap.get("TextAlignment"))
				.intValue());
		clprlabel.setIconAlignment(((Number) hashmap.get("IconAlignment"))
				.intValue());
		clprlabel.setIconTextGap(((Number) hashmap.get("IconTextGap"))
				.intValue());

		ChartIcon ci = new ChartIcon();
		ci.setIconWidth(((Number) hashmap.get("IconWidth")).intValue());
		ci.setIconHeight(((Number) hashmap.get("IconHeight")).intValue());
		ci.setPen(getPen("IconBorder", hashmap));
		ci.setColor(getFillPattern("IconFill", hashmap));
		clprlabel.setIcon(ci);
		return clp;
	}

	protected ChartLabelProperties getChartLabelProperties(HashMap hashmap)
	{
		ChartLabelProperties clp = new ChartLabelProperties();
		// set the Margins
		clp.setTopMargin(((Number) hashmap.get("TopMargin")).intValue());
		clp.setLeftMargin(((Number) hashmap.get("LeftMargin")).intValue());
		clp.setRightMargin(((Number) hashmap.get("RightMargin")).intValue());
		clp.setBottomMargin(((Number) hashmap.get("BottomMargin")).intValue());
		// set the background
		clp.setBackground(getBackground("Label", hashmap));

		clp.setText(((String) hashmap.get("Text")));
		clp.setTextStyle(getTextStyle("Label", hashmap));
		clp.setTextAlignment(((Number) hashmap.get("TextAlignment")).intValue());
		clp.setIconAlignment(((Number) hashmap.get("IconAlignment")).intValue());
		clp.setIconTextGap(((Number) hashmap.get("IconTextGap")).intValue());
		ChartIcon ci = new ChartIcon();
		int i = ((Number) hashmap.get("IconStyle")).intValue();
		// 0 maps past the built-in icons, other values are one-based
		if (i == 0)
		{
			i = ChartIcon.BUILTINICON.length;
		}
		else
		{
			i = i - 1;
		}
		ci.setIconStyle(i);
		ci.setIconWidth(((Number) hashmap.get("IconWidth")).intValue());
		ci.setIconHeight(((Number) hashmap.get("IconHeight")).intValue());
		ci.setPen(getPen("IconBorder", hashmap));
		ci.setColor(getFillPattern("IconFill", hashmap));
		clp.setIcon(ci);
		clp.setTitleType(((Number) hashmap.get("TitleType")).intValue());
		return clp;
	}

	protected ChartAxisProperties getChartAxisProperties(HashMap hashmap,
			String whitchAxis, boolean numericFlag)
	{
		String cap = AXIS_PREFIX + whitchAxis;
		ChartAxisProperties axisP;
		if (numericFlag)
		{
			axisP = new ChartNumericAxisProperties();
		}
		else
		{
			axisP = new ChartAxisProperties();
		}

		// set the parameters;
		axisP.setAxisPen(getPen(cap, hashmap));
		axisP.setShowGrid(((Boolean) hashmap.get(cap + "ShowGrid")));
		axisP.setGridPen(getPen(cap + "Grid", hashmap));
		axisP.setShowTickMarkLabels(((Boolean) hashmap
				.get(cap + "ShowTickMarkLabels")));
		axisP.setTickMarkPen(getPen(cap + "TickMark", hashmap));
		axisP.setTickMarkType(((Number) hashmap.get(cap + "TickMarkType"))
				.intValue());
		axisP.setTickMarkLength(((Number) hashmap.get(cap + "TickMarkLength"))
				.intValue());
		axisP.setMinorTickMarkType(((Number) hashmap.get(cap
				+ "MinorTickMarkType")).intValue());
		axisP.setMinorTickMarkLength(((Number) hashmap.get(cap
				+ "MinorTickMarkLength")).intValue());
		axisP.setLabelTextStyle(getTextStyle(cap + "Label", hashmap));
		axisP.setLabelEveryNTickMarks(((Number) hashmap.get(cap
				+ "LabelEveryNTickMarks")).intValue());
		axisP.setNumOfLabels(((Number) hashmap.get(cap + "NumOfLabels"))
				.intValue());
		axisP.setBestEffort(((Boolean) hashmap.get(cap + "IsBestEffort")));
		axisP.setLabelAxisGap(((Number) hashmap.get(cap + "LabelAxisGap"))
				.intValue());
		axisP.setPlacement(((Number) hashmap.get(cap + "Placement")).intValue());
		axisP.setLabelPosition(((Number) hashmap.get(cap + "LabelPosition"))
				.intValue());
		axisP
				.setLabelFontAutomaticOrientation((Boolean) hashmap
						.get(cap + "LabelFontAutomaticOrientation"));
		axisP.setShowLabelTips(((Boolean) hashmap.get(cap + "ShowLabelTips")));
		if (numericFlag)
		{
			((ChartNumericAxisProperties) axisP).setMaxValue(((Number) hashmap
					.get(cap + "MaxValue")).doubleValue());
			((ChartNumericAxisProperties) axisP).setMinValue(((Number) hashmap
					.get(cap + "MinValue")).doubleValue());
			((ChartNumericAxisProperties) axisP).setNumOfTickMarks(((Number) hashmap
					.get(cap + "NumOfTickMarks")).intValue());
			((ChartNumericAxisProperties) axisP).setAxisIncrement(((Number) hashmap
					.get(cap + "Increment")).doubleValue());
			((ChartNumericAxisProperties) axisP)
					.setLabelStartValue(((Number) hashmap.get(cap
							+ "LabelStartValue")).doubleValue());
			((ChartNumericAxisProperties) axisP).setUseLabelStartValue(((Boolean) hashmap
					.get(cap + "UseLabelStartValue")));
		}
		return axisP;
	}

	protected ChartWallProperties getWallProperties(String whichWall,
			HashMap hashmap)
	{
		String cap = whichWall;
		ChartWallProperties wallP = new ChartWallProperties();
		wallP.setBorder(getPen(cap + "Border", hashmap));
		wallP.setPattern1(getFillPattern(cap + "Fill", hashmap));
		wallP.setPattern2(getFillPattern(cap + "BoundFill", hashmap));
		return wallP;
	}

	protected ChartFillPattern getFillPattern(String whichPattern,
			HashMap hashmap)
	{
		String cap = whichPattern + "Pattern";
		ChartFillPattern fillP = null;

		switch (((Number) hashmap.get(cap + "Type")).intValue())
		{
			case 1: // color
				fillP = new ChartColorPattern(mapStringToColor((String) hashmap
						.get(cap + "Color")));
				((ChartColorPattern) fillP).setAlpha(((Number) hashmap
						.get(cap + "Transparency")).intValue()
						/ (float) 100);
				break;
			case 2: // texture
				fillP = new ChartTexturePattern(((Number) hashmap.get(cap
						+ "TextureStyle")).intValue(),
						new ChartColorPattern(
								mapStringToColor((String) hashmap.get(cap
										+ "TextureForeColor"))),
						new ChartColorPattern(
								mapStringToColor((String) hashmap.get(cap
										+ "TextureBackColor"))));
				((ChartTexturePattern) fillP).setAlpha(((Number) hashmap
						.get(cap + "Transparency")).intValue()
						/ (float) 100);
				break;
			case 3: // gradient
				fillP = new ChartGradientPattern(((Number) hashmap.get(cap
						+ "GradientStyle")).intValue());
				((ChartGradientPattern) fillP)
						.setStartColor(new ChartColorPattern(
								mapStringToColor((String) hashmap.get(cap
										+ "GradientStartColor"))));
				((ChartGradientPattern) fillP).setEndColor(new ChartColorPattern(
						mapStringToColor((String) hashmap.get(cap
								+ "GradientEndColor"))));
				((ChartGradientPattern) fillP)
						.setStartPoint(new Point2D.Float((float) (((Number) hashmap
								.get(cap + "GradientStartX")).intValue())
								/ (float) 100,
								1 - (float) (((Number) hashmap.get(cap
										+ "GradientStartY")).intValue())
										/ (float) 100));
				((ChartGradientPattern) fillP)
						.setEndPoint(new Point2D.Float(
								(float) (((Number) hashmap.get(cap
										+ "GradientEndX")).intValue())
										/ (float) 100,
								1 - (float) (((Number) hashmap.get(cap
										+ "GradientEndY")).intValue())
										/ (float) 100));
				((ChartGradientPattern) fillP).setAlpha(((Number) hashmap
						.get(cap + "Transparency")).intValue()
						/ (float) 100);
				break;
			case 4: // image
				String imageFile = (String) hashmap.get(cap + "ImageFile");
				if (imageFile != null && imageFile.length() > 0)
				{
					fillP = new ChartCustomizedPattern(imageFile);
				}
				break;
			default:
				break;
		}

		return fillP;
	}

	protected ChartPenStyle getPen(String whichPen, HashMap hashmap)
	{
		String cap = whichPen + PENSTYLE_PREFIX;
		ChartPenStyle peP = new ChartPenStyle();
		peP.setDashPattern(((Number) hashmap.get(cap + "Style")).intValue());
		peP.setPenWidth(((Number) hashmap.get(cap + "Thickness")).intValue());
		peP.setEndCaps(((Number) hashmap.get(cap + "EndCaps")).intValue());
		peP.setLineJoints(((Number) hashmap.get(cap + "LineJoint")).intValue());
		peP.setOutlined(((Boolean) hashmap.get(cap + "Outlined")));
		peP.setVariabledDash(((Boolean) hashmap.get(cap + "VariabledDash")));
		ChartColorPattern color = new ChartColorPattern();
		color.setColor(mapStringToColor((String) hashmap.get(cap + "Color")));
		color.setAlpha(((Number) hashmap.get(cap + "Transparency")).intValue()
				/ (float) 100);
		peP.setPenColor(color);
		return peP;
	}

	protected ChartTextStyle getTextStyle(String whichText, HashMap hashmap)
	{
		String cap = whichText + TEXTSTYLE_PREFIX;
		ChartTextStyle ctsP = new ChartTextStyle();
		ctsP.setFontName((String) hashmap.get(cap + "FontName"));
		ctsP.setFontSize(((Number) hashmap.get(cap + "FontSize")).intValue());
		ctsP.setFontStyle(((Number) hashmap.get(cap + "FontStyle"))
				.intValue());
		ctsP.setUnderline(((Number) hashmap.get(cap + "Underline")).intValue());
		ctsP.setStrikethrough(((Number) hashmap.get(cap + "Strikethrough"))
				.intValue());
		ctsP.setShearing(((Number) hashmap.get(cap + "Shearing")).intValue()
				/ (float) 100);
		ctsP.setRotation(Math.PI
				* ((Number) hashmap.get(cap + "Rotation")).doubleValue()
				/ (double) 180);
		ctsP.setFontPen(getPen(cap, hashmap));
		ctsP.setFontColor(getFillPattern(cap, hashmap));
		ChartRenderTools.setFontSpecialEffect1(ctsP,
				((Number) hashmap.get(cap + "SpecialEffect1")).intValue());
		ChartRenderTools.setFontSpecialEffect2(ctsP,
				((Number) hashmap.get(cap + "SpecialEffect2")).intValue());
		ctsP.setWordWrapper(((Boolean) hashmap.get(cap + "WordWrap")));
		return ctsP;
	}

	protected ChartBackground getBackground(String whichBackground,
			HashMap hashmap)
	{
		String cap = whichBackground + BACKGROUND_PREFIX;
		ChartBackground cbP = new ChartBackground();
		cbP.setBorderStyle(((Number) hashmap.get(cap + "BorderStyle"))
				.intValue());
		cbP.setPen(getPen(cap + "Border", hashmap));
		cbP.setPattern(getFillPattern(cap + "Fill", hashmap));
		cbP.setTop(((Number) hashmap.get(cap + "Top")).intValue()
				/ (float) 100);
		cbP
				.setLeft(((Number) hashmap.get(cap + "Left")).intValue()
						/ (float) 100);
		cbP.setRight(((Number) hashmap.get(cap + "Right")).intValue()
				/ (float) 100);
		cbP.setBottom(((Number) hashmap.get(cap + "Bottom")).intValue()
				/ (float) 100);
		return cbP;

	}

	public ChartPlatform getChartPlatform()
	{
		if (initialized != true)
		{
			init();
		}
		// get chart definition;

		if (appletProperties.get("Version") == null)
		{
			def.readFromString((String) appletProperties
					.get("ChartDefinition"));
		}
		// the legend is hidden when every data set has primary type 10
		boolean allPrimType10 = isAllPrimType10(def);
		if (allPrimType10)
		{
			platformP.setShowLegend(false);
		}
		// get chart dataSetModel;
		ChartDataSetModel dataModel = createChartDataSetModel(def,
				appletProperties);

		ChartPlatform dc = new ChartPlatform(def, dataModel, platformP);

		dc.setBounds(platformBounds);

		ChartCoordinatePaper ccp;
		if (def.is3DEffect()) // 3D Effect;
		{
			ccp = new Chart3DPaper(dc, paperP);
		}
		else
		// 2D effect;
		{
			ccp = new Chart2DPaper(dc, paperP);
		}
		ccp.setBounds(this.paperBounds);

		// adjust the legend position
		if (legendP != null)
		{
			ChartLegend cl = new ChartLegend(dc, legendP);
			cl.setBounds(this.legendBounds);
			dc.add(cl);
		}

		dc.add(ccp);

		if (labelProperties != null)
		{
			for (int i = 0; i < labelProperties.size(); i++)
			{

				ChartLabel cl = new ChartLabel(
						(ChartLabelProperties) labelProperties.get(i));
				cl
						.setBounds((Rectangle) labelBounds
								.get(i));
				dc.add(cl, 1);
			}
		}
		initialized = false;
		return dc;
	}

	protected ChartDataSetModel createChartDataSetModel(
			ChartDefinition chartDefinition, HashMap hashmap)
	{

		java.util.ArrayList category = (java.util.ArrayList) hashmap
				.get(ChartRenderTools.CategoryKey);
		java.util.ArrayList series = (java.util.ArrayList) hashmap
				.get(ChartRenderTools.SeriesKey);
		java.util.ArrayList value = (java.util.ArrayList) hashmap
				.get(ChartRenderTools.ValueKey);
		ChartDefaultValueMap defaultValue = new ChartDefaultValueMap();
		ChartDataSetModel dataModel = new ChartDataSetModel(category, series,
				value, defaultValue, chartDefinition.getChartDataSetInfos(),
				chartDefinition.getSeparatingIndex());

		int CategoryRow = -1, SeriesColumn = -1, DataValue = -1, LabelValue = -1, CategoryStartOffset, CategoryEndOffset, SeriesStartOffset, SeriesEndOffset;
		CategoryStartOffset = ((Number) hashmap.get("CategoryStartOffset"))
				.intValue(); // Category
		CategoryEndOffset = ((Number) hashmap.get("CategoryEndOffset"))
				.intValue(); // Category
		SeriesStartOffset = ((Number) hashmap.get("SeriesStartOffset"))
				.intValue(); // Series
		SeriesEndOffset = ((Number) hashmap.get("SeriesEndOffset")).intValue(); // Series

		dataModel.setDataWindow(CategoryStartOffset, SeriesStartOffset,
				CategoryEndOffset, SeriesEndOffset);

		// get valueNames
		if (((Boolean) hashmap.get("IsBVData")))
		{
			List valuesList = (List) hashmap.get("ValueName");
			int len = valuesList.size();
			String[] valueName = new String[len];
			for (int i = 0; i < len; i++)
			{
				valueName[i] = (String) valuesList.get(i);
			}
			dataModel.setValuesName(valueName);
		}
		else
		{

			dataModel.setValuesName(chartDefinition.getIndexedValueNames());
		}
		dataModel.setReverseSeries(((Boolean) hashmap.get("ReverseSeries")));
		dataModel.setReverseCategory(((Boolean) hashmap.get("ReverseCategory")));
		try
		{
			dataModel.setCategoryFilter(ChartRenderTools
					.mapChartDataFilter((String) hashmap.get("CategoryFilter")));
			dataModel.setSeriesFilter(ChartRenderTools
					.mapChartDataFilter((String) hashmap.get("SeriesFilter")));
			dataModel
					.setPrimFilter(ChartRenderTools
							.mapChartDataFilter((String) hashmap
									.get("PrimaryDataFilter")));
			dataModel
					.setSecFilter(ChartRenderTools
							.mapChartDataFilter((String) hashmap
									.get("SecondaryDataFilter")));
			dataModel.setHintFilter(ChartRenderTools
					.mapChartDataFilter((String) hashmap.get("HintFilter")));
			dataModel
					.setHintPercentFilter(ChartRenderTools
							.mapChartDataFilter((String) hashmap
									.get("HintPercentFilter")));
		}
		catch (Exception e)
		{
			// do nothing
		}
		dataModel.setSwapGroup(((Boolean) hashmap.get("SwapGroup")));
		if (dataModel.isSwapGroup() && !chartDefinition.isDetail())
		{
			dataModel.setCategoryNmae(chartDefinition.getSeries());
			dataModel.setSeriesN(chartDefinition.getCategory());
		}
		else
		{
			dataModel.setCategoryNmae(chartDefinition.getCategory());
			dataModel.setSeriesN(chartDefinition.getSeries());
		}
		dataModel.init();
		return dataModel;
	}

	/**
	 * @param color -
	 *            used to convert String format to Color;
	 * @return return the color corresponding to the given string;
	 */
	protected Color mapStringToColor(String color)
	{
		if (color == null)
			return null;
		String color1 = color;
		if (color.length() > 2 && color.substring(0, 2).equals("0x"))
			return new java.awt.Color(Integer.parseInt(color.substring(2),
					16));
		else
			return new java.awt.Color(Integer.parseInt(color));
	}

	protected int[] mapValueLabelPositions(String valueLabelPositionList)
	{
		StringTokenizer st = new StringTokenizer(valueLabelPositionList,
				"\u0007");

		int len = st.countTokens();
		int[] ret = new int[len];
		if (valueLabelPositionList != null && len > 0)

		{

			for (int i = 0; i < len; i++)
			{
				ret[i] = ((Integer) ChartPropertyValues.VALUELABEL_POSITION_ENUMERATIONS
						.get(st.nextToken())).intValue();

			}
		}
		return ret;
	}

	protected int[] mapIconStyles(String iconStyleList)
	{

		int size = iconStyleList.length() / 2;

		int[] result = null;

		if (size > 0)
		{
			result = new int[size];
		}
		for (int i = 0; i < size; i++)
		{

			result[i] = Integer.valueOf(iconStyleList.substring(i * 2, i * 2
					+ 2)).intValue();
		}

		return result;
	}

	public String getHyperLink()
	{
		return (String) appletProperties.get("HyperLink");
	}

	public String getXHyperLink()
	{
		return (String) appletProperties.get("XHyperLink");
	}

	public String getZHyperLink()
	{
		return (String) appletProperties.get("ZHyperLink");
	}

	private boolean isAllPrimType10(ChartDefinition cd)
	{
		ChartDataSetInfo[] cdsis = cd.getChartDataSetInfos();
		for (ChartDataSetInfo info : cdsis)
		{
			if (ChartTypeInfo.getPrimType(info.getChartType()) != 10)
			{
				return false;
			}
		}
		return true;
	}
}
