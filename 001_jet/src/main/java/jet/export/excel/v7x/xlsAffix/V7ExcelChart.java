/*
 * Turns one report chart into an Excel chart description (a ChartInfo tree) for the xls export, or
 * into a bitmap when the chart cannot be expressed that way. createChartInfo reads the platform's
 * dataset model and maps each report chart type and subtype to an xls type-info object. It copies
 * the series values and builds the chart area, number formats and fill patterns. It then walks the
 * platform's children (2D or 3D paper, legend, text labels) and finally adds markers. Several
 * steps talk through shared fields rather than return values. configureChartArea leaves its result
 * in chartAreaInfo for the caller to read at once. addLegend and applySeriesLines build
 * seriesTypes, which applyMarkers later reads. Every child handler writes into chartInfo, so
 * chartInfo must exist before the children are visited.
 */
package jet.export.excel.v7x.xlsAffix;

import chart.ChartPropertyValues;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.datastream.JetChartPropertyValues;
import jet.export.excel.ExcelCache;
import jet.export.util.CCUtil;
import jet.report.xls.AreaFormatInfo;
import jet.report.xls.AreaInfo;
import jet.report.xls.AxisInfo;
import jet.report.xls.BarInfo;
import jet.report.xls.Bar_AreaInfo;
import jet.report.xls.Bar_LineInfo;
import jet.report.xls.ChartAreaInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLabelInfo;
import jet.report.xls.ChartPaper2DInfo;
import jet.report.xls.ChartPaper3DInfo;
import jet.report.xls.ColumnInfo;
import jet.report.xls.FontInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.GradientInfo;
import jet.report.xls.Info3D;
import jet.report.xls.LegendInfo;
import jet.report.xls.LineFormatInfo;
import jet.report.xls.LineInfo;
import jet.report.xls.Line_LineInfo;
import jet.report.xls.MarkerFormatInfo;
import jet.report.xls.PatternInfo;
import jet.report.xls.PieInfo;
import jet.report.xls.RadarInfo;
import jet.report.xls.ScatterInfo;
import jet.report.xls.Series2VInfo;
import jet.report.xls.Series3VInfo;
import jet.report.xls.SeriesInfo;
import jet.report.xls.SeriesPattern;
import jet.report.xls.YAxisInfo;
import jet.util.PropertySetable;

/**
 * ExcelChart implementation whose state lives in fields filled during createChartInfo. Nothing
 * resets error or seriesTypes, so a second createChartInfo call on the same instance starts from
 * the values the first call left behind.
 */
class V7ExcelChart
		implements ExcelChart
{
	private final GlobalWorksheet worksheet;
	private final String locale;
	/**
	 * Chart being exported. createChartInfo sets it, and release clears it when any result getter
	 * is called.
	 */
	private DSChartPlatform platform;
	/**
	 * Result tree. It stays null when createChartInfo takes a bitmap fallback, because every
	 * fallback returns before the ChartInfo constructor runs.
	 */
	private ChartInfo chartInfo;
	/**
	 * Bitmap from renderImage; only set when the chart could not be mapped to xls records.
	 */
	private Image image;
	/**
	 * Chart size read from the platform's Width and Height properties, in the units that Unit
	 * converts from; renderImage and addLegend use them as they are.
	 */
	private int width,height;
	/**
	 * Set to true only by renderImage, after the platform has been painted without throwing.
	 */
	private boolean error;
	/**
	 * Scratch output of configureChartArea. Each caller reads it on the very next step, because
	 * the following configureChartArea call replaces it.
	 */
	private ChartAreaInfo chartAreaInfo;
	/**
	 * Marker codes, one per series where available. addLegend fills them from the IconStyleList
	 * property and applySeriesLines appends the paper's node style; applyMarkers reads them by
	 * series index.
	 */
	private int[] seriesTypes = null;
	/**
	 * Divided by a tick count to get an axis increment when the paper sets NumOfTickMarks greater
	 * than zero; nothing in this class assigns it after initialisation.
	 */
	private double plotHeight = 0.0D;
	private double plotWidth = 0.0D;
	/**
	 * Chart area in square points divided by 4000; addTextLabel divides label positions by its
	 * truncated integer value.
	 */
	private double gridUnit;
	/**
	 * Cell edge lengths in points derived from gridUnit by initDimensions; addLegend divides the
	 * legend geometry by them.
	 */
	private double cellHeight;
	private double cellWidth;
	/**
	 * Chart height and width in points (inches times 72), used by addTextLabel to tell which
	 * region of the chart a label sits in.
	 */
	private double heightPt;
	private double widthPt;
  /**
   * Supplies the Excel font name for a report font face in applyFontInfo.
   */
  private ExcelCache cache = null;

	/**
	 * Only stores its arguments. The locale is passed on to worksheet.getFormatIndex when data
	 * filters are turned into number formats.
	 */
	public V7ExcelChart(GlobalWorksheet worksheet, String locale,ExcelCache cache) {
		this.worksheet = worksheet;
		this.locale = locale;
    this.cache = cache;
	}

	/**
	 * Clears the platform reference first. Returns null if createChartInfo fell back to a bitmap
	 * or has not run.
	 */
	@Override
	public ChartInfo getChartInfo() {
		release();
		return this.chartInfo;
	}

	/**
	 * Non-null only after a bitmap fallback; clears the platform reference like the other getters.
	 */
	@Override
	public Image getErrorImage() {
		release();
		return this.image;
	}

	/**
	 * True after a bitmap fallback, in which case getErrorImage holds the result and getChartInfo
	 * is null.
	 */
	@Override
	public boolean isError() {
		release();
		return this.error;
	}

	/**
	 * Single entry point. It maps the chart type, copies data, styles the area and patterns,
	 * visits the child objects and adds markers, in that order. Any of three fallbacks paints a
	 * bitmap and returns early: a dataset count other than one or two, a dataset of primary type
	 * 10, or a dataset of series type 196608.
	 */
	@Override
	public void createChartInfo(DSChartPlatform platform)
	{
		this.platform = platform;
		// Must run first: renderImage needs width and height for the bitmap size, and the later
		// label and legend code needs the point and cell sizes.
		initDimensions();

		// Held as Object and cast to jet.report.xls.ChartTypeInfo wherever common methods are
		// needed, because each branch builds a different subclass.
		Object typeInfo = null;
		Info3D info3D = null;
		// Passed as the last short to ChartInfo. It stays 1 for column, bar, area, pie and
		// bar/area combinations; the line, radar, scatter, bubble, line/line and bar/line branches
		// set it to 0.
		int flag = 1;
		int chartType = 0;
		ChartDataSetModel dsModel = this.platform.createChartDataSetModel();
		ChartDataSetInfo[] infos = dsModel.getDatasetInfos();
		// The 3D decision reads only the first dataset's effect value; a second dataset's effect
		// is not consulted.
		boolean is3D = ChartTypeInfo.getEffect(infos[0].getChartType()) == 4096;
		String[] catNames;
		int i;

		// With a single dataset, the report primary type picks the xls type-info class and the
		// subtype is remapped to that class's style code.
		if (infos.length == 1) {
			chartType = infos[0].getChartType();
			int primType = ChartTypeInfo.getPrimType(chartType);
			int style = ChartTypeInfo.getSubType(chartType);
			// Primary type 7 is replaced by the built-in type BUILTINTYPES[0][6]. The model is
			// re-initialised so the data matches, and the type, primary type and subtype are read
			// again from the new info.
			if (primType == 7) {
				infos[0] = new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[0][6]);
				dsModel.init();
				chartType = infos[0].getChartType();
				primType = ChartTypeInfo.getPrimType(chartType);
				style = ChartTypeInfo.getSubType(chartType);
			}
			// Primary type 4 is treated as 3D whatever its effect value, so the pie below is
			// always built with is3D true and an Info3D.
			if (primType == 4) is3D = true;

			// Info3D exists only for 3D charts; subtype 512 turns on clustering. For 2D charts
			// info3D stays null and is later passed to configurePaper3D as is.
			if (is3D) {
				info3D = new Info3D();
				if (style == 512) info3D.setCluster(true);
			}

			// Subtypes 0, 256, 512 and 768 map to family-specific style numbers; any other subtype
			// is passed through unchanged. Example: column subtype 256 becomes style 6, while bar
			// subtype 256 becomes 7.
			switch (primType) {
			case 0:
				switch (style) {
				case 0:
					style = 2;
					break;
				case 256:
					style = 6;
					break;
				case 512:
				case 768:
					style = 0;
				}
				typeInfo = new ColumnInfo((short)0, is3D, info3D, (short)style);
				break;
			case 1:
				switch (style) {
				case 0:
					style = 3;
					break;
				case 256:
					style = 7;
					break;
				case 512:
				case 768:
					style = 1;
				}
				typeInfo = new BarInfo((short)0, is3D, info3D, (short)style);
				break;
			case 2:
				switch (style) {
				case 0:
					style = 1;
					break;
				case 256:
					style = 3;
					break;
				case 512:
				case 768:
					style = 0;
				}
				typeInfo = new LineInfo((short)0, is3D, info3D, (short)style);
				flag = 0;
				break;
			case 3:
				switch (style) {
				case 0:
					style = 1;
					break;
				case 256:
					style = 3;
					break;
				case 512:
				case 768:
					style = 0;
				}
				typeInfo = new AreaInfo((short)0, is3D, info3D, (short)style);
				break;
			case 4:
				// Pies ignore the subtype: style and the last argument are both 0.
				typeInfo = new PieInfo((short)0, is3D, info3D, (short)0, (short)0);
				break;
			case 5:
				// Radar ignores the subtype and is built 2D with the last flag true.
				typeInfo = new RadarInfo((short)0, (short)0, true);
				flag = 0;
				break;
			// Subtype 0 gives markers without a connecting line and 512 a smoothed line; every
			// other subtype keeps a straight line. The scatter is always built 2D with no Info3D,
			// even when is3D was set.
			case 8:
				boolean isSmooth = false;
				boolean isLine = true;
				switch (style) {
				case 0:
					isLine = false;
					break;
				case 512:
					isSmooth = true;
				}
				typeInfo = new ScatterInfo((short)0, false, null, (short)0);
				((ScatterInfo)typeInfo).setSmoothLine(isSmooth);
				((ScatterInfo)typeInfo).setHasLine(isLine);
				flag = 0;
				break;
			case 9:
				// Bubble charts reuse ScatterInfo with style 1 and a bubble size setting of 2.
				typeInfo = new ScatterInfo((short)0, false, null, (short)1);
				((ScatterInfo)typeInfo).setBubbleSize((short)2);
				flag = 0;
				break;
			default:
				// Unknown primary types fall back to a 2D column chart with style 0, ignoring
				// is3D.
				typeInfo = new ColumnInfo((short)0, false, null, (short)0);
			}

		}
		else if (infos.length == 2) {
			// With two datasets, the first dataset's type sets the main style and the second's
			// type sets the combined line style; both subtypes go through the same remapping
			// tables as above.
			int secondType = infos[0].getChartType();
			int type = infos[1].getChartType();
			int primType = ChartTypeInfo.getPrimType(secondType);
			int style = ChartTypeInfo.getSubType(secondType);
			int primType1 = ChartTypeInfo.getPrimType(type);
			int style1 = ChartTypeInfo.getSubType(type);
			int style2 = 3;
			int style3 = style1;
			// Area first and column second give a Bar_AreaInfo, with the first subtype remapped by
			// the column table (0 becomes 2, 256 becomes 6, 512 or 768 become 0).
			if ((primType == 3) && (primType1 == 0)) {
				switch (style) {
				case 0:
					style = 2;
					break;
				case 256:
					style = 6;
					break;
				case 512:
				case 768:
					style = 0;
				}

				typeInfo = new Bar_AreaInfo((short)0, (short)style);
				switch (style1) {
				case 0:
					style2 = 1;
					break;
				case 256:
					style2 = 3;
					break;
				case 512:
				case 768:
					style2 = 0;
				}
			} else if ((primType == 2) && (primType1 == 2)) {
				// Two line datasets give a Line_LineInfo; both subtypes use the line table, for
				// example 0 becomes 1 and 256 becomes 3.
				switch (style) {
				case 0:
					style = 1;
					break;
				case 256:
					style = 3;
					break;
				case 512:
				case 768:
					style = 0;
				}

				typeInfo = new Line_LineInfo((short)0, (short)style);
				switch (style1) {
				case 0:
					style3 = 1;
					break;
				case 256:
					style3 = 3;
					break;
				case 512:
				case 768:
					style3 = 0;
				}

				((Line_LineInfo)typeInfo).setLineStyle((short)style3);
				flag = 0;
			} else {
				// Any other pair becomes a Bar_LineInfo: the first subtype uses the column table
				// and the second uses the line table.
				switch (style) {
				case 0:
					style = 2;
					break;
				case 256:
					style = 6;
					break;
				case 512:
				case 768:
					style = 0;
				}

				typeInfo = new Bar_LineInfo((short)0, (short)style);
				switch (style1) {
				case 0:
					style3 = 1;
					break;
				case 256:
					style3 = 3;
					break;
				case 512:
				case 768:
					style3 = 0;
				}

				((Bar_LineInfo)typeInfo).setLineStyle((short)style3);
				flag = 0;
			}

		}
		else {
			// More than two datasets cannot be expressed as xls records, so the chart is painted
			// instead and chartInfo stays null.
			this.image = renderImage();
			return;
		}
		// Category labels are copied as strings; they may be removed again by a paper whose X axis
		// is hidden.
		List catNameList = dsModel.getCategoryNames();
		catNames = new String[catNameList.size()];

		for (i = 0; i < catNames.length; i++) {
			catNames[i] = catNameList.get(i).toString();
		}
		((jet.report.xls.ChartTypeInfo)typeInfo).setCatName(catNames);

		// Values are copied per dataset, with the dataset at index i in getChartDataSets matching
		// infos[i].
		List dataSetList = dsModel.getChartDataSets();
		for (i = 0; i < infos.length; i++)
		{
			chartType = infos[i].getChartType();
			int primType = ChartTypeInfo.getPrimType(chartType);
			int seriesType = ChartTypeInfo.getSeriesType(chartType);
			// Primary type 10 anywhere forces the bitmap fallback, even if earlier datasets were
			// already copied into typeInfo.
			if (primType == 10) {
				this.image = renderImage();
				return;
			}
			switch (seriesType) {
			// One-dimensional data: each series becomes a SeriesInfo with one value per category,
			// and a null value is written as 0.0.
			case 0: {
				Chart1DDataSeries series;
				Chart1DDataSet dataSet = (Chart1DDataSet)dataSetList.get(i);
				int seriesSize = dataSet.getSeriesSize();
				int categorySize = dataSet.getCategorySize();
				List nameList = dataSet.getFilterLegendSeriesLabels();
				int j;
				// Pies take only series 0, named by dsModel.getSeriesName(0); every other series
				// in the dataset is left out.
				if (primType == 4) {
					double[] values = new double[categorySize];
					series = (Chart1DDataSeries)dataSet.getSeries(0);
					for (j = 0; j < categorySize; j++) {
						Number number = ((Chart1DDataSeries)dataSet.getSeries(0)).getValue(j);
						values[j] = (number != null ? number.doubleValue() : 0.0D);
					}
					((jet.report.xls.ChartTypeInfo)typeInfo).addSeries(new SeriesInfo((String)dsModel.getSeriesName(0), values, null));
				} 
        else {
					// Series j is named by entry j of the filtered legend labels, so that list
					// must hold at least seriesSize entries.
					for (j = 0; j < seriesSize; j++) {
						double[] values = new double[categorySize];
						series = (Chart1DDataSeries)dataSet.getSeries(j);
						for (int k = 0; k < categorySize; k++) {
							Number number = ((Chart1DDataSeries)dataSet.getSeries(j)).getValue(k);
							values[k] = (number != null ? number.doubleValue() : 0.0D);
						}
						((jet.report.xls.ChartTypeInfo)typeInfo).addSeries(new SeriesInfo((String)nameList.get(j), values, null));
					}
				}
				break;
			}
			case 131072:
				// Three-value data is copied only for bubbles (primary type 9); other primary
				// types with this series type add no series. Null coordinates stay 0.0, the
				// default of a new double array.
				if (primType == 9) {
					Chart3DDataSet dataSet3D = (Chart3DDataSet)dataSetList.get(i);
					int seriesSize = dataSet3D.getSeriesSize();
					int categorySize = dataSet3D.getCategorySize();
					List nameList = dataSet3D.getFilterLegendSeriesLabels();
					for (int j = 0; j < seriesSize; j++) {
						double[] xValues = new double[categorySize];
						double[] yValues = new double[categorySize];
						double[] zValues = new double[categorySize];
						Chart3DDataSeries series = (Chart3DDataSeries)dataSet3D.getSeries(j);
						for (int k = 0; k < categorySize; k++) {
							Number nx = series.getX(k);
							Number ny = series.getY(k);
							Number nz = series.getZ(k);
							if (nx != null) xValues[k] = nx.doubleValue();
							if (ny != null) yValues[k] = ny.doubleValue();
							if (nz != null) zValues[k] = nz.doubleValue();
						}
						Series3VInfo series3V = new Series3VInfo((String)nameList.get(j), xValues, yValues, zValues, null);
						((ScatterInfo)typeInfo).addSeries(series3V);
					}
				}
				break;
			case 65536:
				// Two-value data is copied only for scatter charts (primary type 8), again leaving
				// null coordinates at 0.0.
				if (primType == 8) {
					Chart2DDataSet dataSet2D = (Chart2DDataSet)dataSetList.get(i);
					int seriesSize = dataSet2D.getSeriesSize();
					int categorySize = dataSet2D.getCategorySize();
					List nameList = dataSet2D.getFilterLegendSeriesLabels();
					for (int j = 0; j < seriesSize; j++) {
						double[] xValues = new double[categorySize];
						double[] yValues = new double[categorySize];
						Chart2DDataSeries series = (Chart2DDataSeries)dataSet2D.getSeries(j);
						for (int k = 0; k < categorySize; k++) {
							Number nx = series.getX(k);
							Number ny = series.getY(k);
							if (nx != null) xValues[k] = nx.doubleValue();
							if (ny != null) yValues[k] = ny.doubleValue();
						}
						Series2VInfo series2V = new Series2VInfo((String)nameList.get(j), xValues, yValues, null);
						((ScatterInfo)typeInfo).addSeries(series2V);
					}
				}
				break;
			case 196608:
				// This series type has no xls mapping, so the chart is painted instead.
				this.image = renderImage();
				return;
			}
		}

		// Chart-level background, fill and border come straight from the platform properties.
		Color backColor = (Color)this.platform.getPropertyByName("BackgroundColor").getObject();
		int fillStyle = ((Number)this.platform.getPropertyByName("FillPattern").getObject()).intValue();
		int borderStyle = ((Number)this.platform.getPropertyByName("BorderStyle").getObject()).intValue();
		// The loop counter i is reused here to hold the pen style.
		i = ((Number)this.platform.getPropertyByName("PenStyle").getObject()).intValue();

		Color lineColor = (Color)this.platform.getPropertyByName("PenColor").getObject();
		// PenThickness is converted to inches and then to units of 1/1440 inch, the scale that
		// applyLineFormat's weight thresholds expect.
		int lineThick = (int)(Unit.convertUnitToInch(((Number)this.platform.getPropertyByName("PenThickness").getObject()).intValue()) * 1440.0D);
		// Target type 1 makes applyFillPattern read the plain Texture and Gradient properties
		// rather than the wall or floor ones.
		configureChartArea(this.platform, fillStyle, backColor, borderStyle, i, lineColor, lineThick, 1);
		// Must follow configureChartArea, whose result is taken from chartAreaInfo; position and
		// size are passed as zero.
		this.chartInfo = new ChartInfo(0.0F, 0.0F, 0.0F, 0.0F, (jet.report.xls.ChartTypeInfo)typeInfo, null, null, null, null, null, null, this.chartAreaInfo, (short)flag, this.worksheet);

		// The filters are applied only after chartInfo exists, since applyDataFilters writes into
		// it. Codes 1 to 4 select the primary Y, secondary Y, X and Z axis formats.
		Vector dataFilters = (Vector)this.platform.getPropertyByName("PrimaryDataFilter").getObject();
		if (dataFilters != null) applyDataFilters(dataFilters, this.locale, 1);
		dataFilters = (Vector)this.platform.getPropertyByName("SecondaryDataFilter").getObject();
		if (dataFilters != null) applyDataFilters(dataFilters, this.locale, 2);
		dataFilters = (Vector)this.platform.getPropertyByName("CategoryFilter").getObject();
		if (dataFilters != null) applyDataFilters(dataFilters, this.locale, 3);
		dataFilters = (Vector)this.platform.getPropertyByName("SeriesFilter").getObject();
		if (dataFilters != null) applyDataFilters(dataFilters, this.locale, 4);

		// The series count is read after all data copying, so it covers every dataset added above.
		int seriesCount = ((jet.report.xls.ChartTypeInfo)typeInfo).getSeriesSize();
		AreaFormatInfo[] areaFormats = null;
		int color2 = 0;
		// White (0xFFFFFF) and black starting colors. They are not reset inside the loop below, so
		// a gradient or texture with a null color reuses the value left by an earlier pattern.
		int color1 = 16777215;
		// Read before the paper children run setDataLabelType, so the patterns built below carry
		// the data-label value that the type info had at this point.
		short dataLabel = ((jet.report.xls.ChartTypeInfo)typeInfo).getDataLabel();

		ChartFillPattern[] patterns = null;

		// The outer pattern list gives one fill per series. When it is absent or empty,
		// areaFormats stays null and no series patterns are set here.
		Object outerPatternList = (Vector)this.platform.getPropertyByName("OuterGroupPatternList").getObject();
		int len = 0;
		if (outerPatternList != null) len = ((Vector)outerPatternList).size();
		if (len != 0) {
			patterns = JetChartPropertyValues.mapPatterns((Vector)outerPatternList);
			len = patterns.length;
			areaFormats = new AreaFormatInfo[len];
		}

		// single-series bar/line/area charts use the inner (per-point) pattern list instead
		if ((((jet.report.xls.ChartTypeInfo)typeInfo).getChartType() == 1) || ((((jet.report.xls.ChartTypeInfo)typeInfo).getChartType() == 2) || 
      (((jet.report.xls.ChartTypeInfo)typeInfo).getChartType() == 3)) && (seriesCount == 1))
		{
			// Because && binds tighter than ||, this branch runs for xls chart type 1 with any
			// series count, and for types 2 and 3 only with exactly one series.
			Object innerPatternList = (Vector)this.platform.getPropertyByName("InnerGroupPatternList").getObject();
			int innerLen = 0;
			if (innerPatternList != null) innerLen = ((Vector)innerPatternList).size();
			// A non-empty inner list replaces any outer patterns completely, and len follows its
			// length.
			if (innerLen != 0) {
				patterns = JetChartPropertyValues.mapPatterns((Vector)innerPatternList);
				len = patterns.length;
				areaFormats = new AreaFormatInfo[len];
			}
		}
		// Each report fill becomes an AreaFormatInfo. A null entry, or a color pattern with no
		// color, becomes an all-zero format. Fill types not handled here leave a null slot in the
		// array.
		for (int j = 0; j < len; j++) {
			if (patterns[j] == null) {
				areaFormats[j] = new AreaFormatInfo(0, 0, (short)0, (short)0, this.worksheet);
			} 
      else if ((patterns[j] instanceof ChartColorPattern)) {
				Color color = ((ChartColorPattern)patterns[j]).getColor();
				if (color != null) {
					color1 = color.getRGB() & 0xFFFFFF;
					areaFormats[j] = new AreaFormatInfo(color1, 0, (short)1, (short)0, this.worksheet);
				} 
        else {
					areaFormats[j] = new AreaFormatInfo(0, 0, (short)0, (short)0, this.worksheet);
				}
			}
      else if ((patterns[j] instanceof ChartGradientPattern)) {
				ChartGradientPattern gradientPattern = (ChartGradientPattern)patterns[j];
				int pattern = gradientPattern.getPattern();
				Color startColor = gradientPattern.getStartColor().getColor();
				Color endColor = gradientPattern.getEndColor().getColor();
				if (startColor != null) color1 = startColor.getRGB() & 0xFFFFFF;
				if (endColor != null) color2 = endColor.getRGB() & 0xFFFFFF;
				Point2D.Float startPoint = gradientPattern.getStartPoint();
				Point2D.Float endPoint = gradientPattern.getEndPoint();
				// Gradient points are flipped and scaled to whole percentages. Example: a start
				// point of (0.25, 0.0) gives startX 75 and startY 100; setGradientPattern only
				// compares these values.
				int startX = (int)((1.0D - startPoint.getX()) * 100.0D);
				int startY = (int)((1.0D - startPoint.getY()) * 100.0D);
				int endX = (int)((1.0D - endPoint.getX()) * 100.0D);
				int endY = (int)((1.0D - endPoint.getY()) * 100.0D);
				areaFormats[j] = new AreaFormatInfo();
				setGradientPattern(areaFormats[j], pattern, color1, color2, startX, startY, endX, endY);
			}
      else if ((patterns[j] instanceof ChartTexturePattern)) {
				ChartTexturePattern texturePattern = (ChartTexturePattern)patterns[j];
				int pattern = texturePattern.getPattern();
				Color fore = texturePattern.getForeground().getColor();
				Color back = texturePattern.getBackground().getColor();
				if (fore != null) color1 = fore.getRGB() & 0xFFFFFF;
				if (back != null) color2 = back.getRGB() & 0xFFFFFF;
				areaFormats[j] = new AreaFormatInfo();
				setTexturePattern(areaFormats[j], color1, color2, pattern);
			}

		}

		// The condition matches the one above, so a list chosen for per-point use is applied per
		// point. Series 0 gets one pattern per value, cycling through the fills: with five values
		// and two fills the order is 0, 1, 0, 1, 0. For type 1 with several series, only series 0
		// gets these patterns here.
		if ((((jet.report.xls.ChartTypeInfo)typeInfo).getChartType() == 1) || 
      (((((jet.report.xls.ChartTypeInfo)typeInfo).getChartType() == 2) || (((jet.report.xls.ChartTypeInfo)typeInfo).getChartType() == 3)) && (seriesCount == 1)))
		{
			if (areaFormats != null) {
				SeriesInfo srsInfo = ((jet.report.xls.ChartTypeInfo)typeInfo).getSeries(0);
				int j = srsInfo.getValues().length;
				SeriesPattern[] seriesPatterns = new SeriesPattern[j];
				for (int k = 0; k < j; k++) {
					seriesPatterns[k] = new SeriesPattern((short)k, null, areaFormats[(k % areaFormats.length)], null, dataLabel, (short)0);
				}

				srsInfo.setSeriesPatterns(seriesPatterns);
			}
		}
		else if (areaFormats != null) {
			// Otherwise each series gets a single whole-series pattern, cycling the fills by
			// series index; three series and two fills give fills 0, 1, 0.
			for (int k = 0; k < seriesCount; k++) {
				SeriesInfo srsInfo = ((jet.report.xls.ChartTypeInfo)typeInfo).getSeries(k);
				SeriesPattern seriesPattern = new SeriesPattern(null, areaFormats[(k % areaFormats.length)], null, dataLabel, (short)0);
				SeriesPattern[] sps = new SeriesPattern[1];
				sps[0] = seriesPattern;
				srsInfo.setSeriesPatterns(sps);
			}
		}

		// Child objects are visited in list order, and the order matters. The first label near the
		// top becomes the title. A paper's applySeriesLines and the legend's IconStyleList both
		// change seriesTypes. Object types not listed are ignored.
		Vector children = this.platform.getChildren();
		int j = 0;
		for (j = 0; j < children.size(); j++) {
			JRObjectResult childPlatform = (JRObjectResult)children.elementAt(j);

			switch (childPlatform.getObjectType()) {
			case 75:
				// Object types 75 and 72 both go through the 3D paper handler, which also receives
				// info3D (null for 2D charts).
				configurePaper3D((jet.report.xls.ChartTypeInfo)typeInfo, childPlatform, info3D);
				break;
			case 74:
				configurePaper2D((jet.report.xls.ChartTypeInfo)typeInfo, childPlatform);
				break;
			case 72:
				configurePaper3D((jet.report.xls.ChartTypeInfo)typeInfo, childPlatform, info3D);
				break;
			case 70:
				// The legend is added only when the child's ShowLegend property is true.
				if (((Boolean)childPlatform.getPropertyByName("ShowLegend").getObject()).booleanValue()) addLegend(childPlatform, (jet.report.xls.ChartTypeInfo)typeInfo);
				break;
			case 69:
				addTextLabel(childPlatform, (jet.report.xls.ChartTypeInfo)typeInfo);
				break;
			}
		}

		// Markers are added for the same set of xls types that get series lines in
		// configurePaper2D, except that type 4 must also be 2D. applyMarkers reads seriesTypes, so
		// a paper or legend must have filled it first.
		int type = ((jet.report.xls.ChartTypeInfo)typeInfo).getChartType();
		if (((type == 4) && (!is3D)) || (type == 16) || (type == 15) || (type == 6) || ((type == 7) && (((jet.report.xls.ChartTypeInfo)typeInfo).getStyle() != 1)))
			applyMarkers((jet.report.xls.ChartTypeInfo)typeInfo, seriesCount);
	}

	/**
	 * Drops the chart reference so the platform is not held once a result has been read; called by
	 * every public getter.
	 */
	private void release()
	{
		this.platform = null;
	}

	private void initDimensions() {
		// Example: with widthPt 400 and heightPt 300, gridUnit is 120000 / 4000 = 30. Then 30 /
		// (400/300) = 22.5, whose square root 4.74 is truncated to a cellHeight of 4, and
		// cellWidth is 4 * 400 / 300 = 5.33.
		this.width = getIntProperty(this.platform, "Width");
		this.height = getIntProperty(this.platform, "Height");
		this.heightPt = (Unit.convertUnitToInch(this.height) * 72.0D);
		this.widthPt = (Unit.convertUnitToInch(this.width) * 72.0D);
		this.gridUnit = (this.heightPt * this.widthPt / 4000.0D);
		this.cellHeight = ((int)Math.sqrt(this.gridUnit / (this.widthPt / this.heightPt)));
		this.cellWidth = (this.cellHeight * this.widthPt / this.heightPt);
	}

	// Paints the chart into a bitmap and marks the export as failed
	private Image renderImage()
	{
		// The bitmap is the chart's size in pixels at the platform's resolution. Type 1 is
		// BufferedImage.TYPE_INT_RGB, whose pixels start black, so the whole area is filled white
		// before painting. The Graphics is disposed even if paint throws; in that case the
		// exception propagates and error stays false.
		int resolution = this.platform.getResolution();
		int w = Unit.convertUnitToPixel(this.width, resolution);
		int h = Unit.convertUnitToPixel(this.height, resolution);
		BufferedImage bufImg = new BufferedImage(w, h, 1);
		Graphics g = null;
		try {
			g = bufImg.getGraphics();
			Color oldColor = g.getColor();
			g.setColor(Color.white);
			g.setClip(0, 0, w, h);
			g.fillRect(0, 0, w, h);
			g.setColor(oldColor);
			this.platform.paint(g);
		}
		finally {
			if (g != null) {
				g.dispose();
				g = null;
			}
		}

		this.error = true;
		return bufImg;
	}

	/**
	 * Fills one AreaFormatInfo from a report fill style. Styles 0 and 4 clear the pattern, 1 is a
	 * solid color, 2 a texture and 3 a gradient, and any other style leaves the area untouched.
	 * confType picks the property set: 1 for the plain chart properties, 2 for the XY wall and 3
	 * for the floor.
	 */
	private void applyFillPattern(PropertySetable platform, AreaFormatInfo area, int style, Color backColor, int confType)
	{
		int foreColor = 16777215;
		int backgroundColor = 0;

		switch (style) {
		case 0:
			area.setPattern((short)0);
			break;
		case 1:
			// With no background color the pattern is cleared, but the fore color is still set to
			// the white default.
			if (backColor != null) foreColor = backColor.getRGB() & 0xFFFFFF;
			else area.setPattern((short)0);
			area.setForeColor(foreColor, this.worksheet);
			break;
		case 2:
			int pattern = 0;
			Color tForeColor = null;
			Color tBackColor = null;
			// An unknown confType leaves texture pattern 0 with both colors null, so the white and
			// black defaults are used.
			switch (confType) {
			case 1:
				pattern = ((Number)platform.getPropertyByName("TextureStyle").getObject()).intValue();
				tForeColor = (Color)platform.getPropertyByName("TextureForeColor").getObject();
				tBackColor = (Color)platform.getPropertyByName("TextureBackColor").getObject();
				break;
			case 2:
				pattern = ((Number)platform.getPropertyByName("XYWallTextureStyle").getObject()).intValue();
				tForeColor = (Color)platform.getPropertyByName("XYWallTextureForeColor").getObject();
				tBackColor = (Color)platform.getPropertyByName("XYWallTextureBackColor").getObject();
				break;
			case 3:
				pattern = ((Number)platform.getPropertyByName("FloorTextureStyle").getObject()).intValue();
				tForeColor = (Color)platform.getPropertyByName("FloorTextureForeColor").getObject();
				tBackColor = (Color)platform.getPropertyByName("FloorTextureBackColor").getObject();
			}

			// Missing texture colors fall back to white foreground and black background.
			if (tForeColor != null) foreColor = tForeColor.getRGB() & 0xFFFFFF;
			if (tBackColor != null) backgroundColor = tBackColor.getRGB() & 0xFFFFFF;
			setTexturePattern(area, foreColor, backgroundColor, pattern);
			break;
		case 3:
			int gradientPattern = 0;
			int startX = 0;
			int startY = 0;
			int endX = 0;
			int endY = 0;
			Color startColor = null;
			Color endColor = null;
			// Gradient coordinates are read as whole numbers from the properties; an unknown
			// confType leaves all of them 0, which setGradientPattern turns into a solid fill.
			switch (confType) {
			case 1:
				gradientPattern = ((Number)platform.getPropertyByName("GradientStyle").getObject()).intValue();
				startColor = (Color)platform.getPropertyByName("GradientStartColor").getObject();
				endColor = (Color)platform.getPropertyByName("GradientEndColor").getObject();
				startX = ((Number)platform.getPropertyByName("GradientStartX").getObject()).intValue();
				startY = ((Number)platform.getPropertyByName("GradientStartY").getObject()).intValue();
				endX = ((Number)platform.getPropertyByName("GradientEndX").getObject()).intValue();
				endY = ((Number)platform.getPropertyByName("GradientEndY").getObject()).intValue();
				break;
			case 2:
				gradientPattern = ((Number)platform.getPropertyByName("XYWallGradientStyle").getObject()).intValue();
				startColor = (Color)platform.getPropertyByName("XYWallGradientStartColor").getObject();
				endColor = (Color)platform.getPropertyByName("XYWallGradientEndColor").getObject();
				startX = ((Number)platform.getPropertyByName("XYWallGradientStartX").getObject()).intValue();
				startY = ((Number)platform.getPropertyByName("XYWallGradientStartY").getObject()).intValue();
				endX = ((Number)platform.getPropertyByName("XYWallGradientEndX").getObject()).intValue();
				endY = ((Number)platform.getPropertyByName("XYWallGradientEndY").getObject()).intValue();
				break;
			case 3:
				gradientPattern = ((Number)platform.getPropertyByName("FloorGradientStyle").getObject()).intValue();
				startColor = (Color)platform.getPropertyByName("FloorGradientStartColor").getObject();
				endColor = (Color)platform.getPropertyByName("FloorGradientEndColor").getObject();
				startX = ((Number)platform.getPropertyByName("FloorGradientStartX").getObject()).intValue();
				startY = ((Number)platform.getPropertyByName("FloorGradientStartY").getObject()).intValue();
				endX = ((Number)platform.getPropertyByName("FloorGradientEndX").getObject()).intValue();
				endY = ((Number)platform.getPropertyByName("FloorGradientEndY").getObject()).intValue();
			}

			// The start color goes in as the fore color and the end color as the background,
			// falling back to white and black when null.
			if (startColor != null) foreColor = startColor.getRGB() & 0xFFFFFF;
			if (endColor != null) backgroundColor = endColor.getRGB() & 0xFFFFFF;

			setGradientPattern(area, gradientPattern, foreColor, backgroundColor, startX, startY, endX, endY);
			break;
		case 4:
			area.setPattern((short)0);
		}
	}

	/**
	 * Each filter string starts with a one-digit code. 0 is a scale unit name, 1 a number format
	 * and 2 a date or time pattern. The first entry of each kind wins, and codes 1 and 2 share one
	 * slot, so whichever comes first sets the format. Other codes are ignored, and a first
	 * character that is not a digit makes Integer.valueOf throw.
	 */
	private void applyDataFilters(Vector dataFilters, String locale, int confType)
	{
		short format = -1;
		int scaleUnit = -1;
		for (int i = 0; i < dataFilters.size(); i++) {
			String dataFilter = dataFilters.elementAt(i).toString();
			switch (Integer.valueOf(dataFilter.substring(0, 1)).intValue()) {
			case 0:
				if (scaleUnit == -1) {
					// Unit names are matched exactly; an unknown name keeps scaleUnit at -1, so a
					// later unit entry can still set it.
					String unit = dataFilter.substring(1);
					if (unit.equals("Hundreds")) scaleUnit = 1;
					else if (unit.equals("Thousands")) scaleUnit = 2;
					else if (unit.equals("Millions")) scaleUnit = 3;
					else if (unit.equals("Billions")) scaleUnit = 4;
					else if (unit.equals("Trillions"))
						scaleUnit = 5;
				}
				break;
			case 1:
				if (format == -1) {
					String number = dataFilter.substring(1);
					format = this.worksheet.getFormatIndex(number, locale);
				}
				break;
			case 2:
				if (format == -1) {
					String pos = dataFilter.substring(1);
					// A trailing " a" is rewritten into an AM/PM token. Example: "2hh:mm a" yields
					// the pattern hh:mm, to which a backslash, a space and AM/PM are appended. The
					// pattern must be at least two characters long for this substring.
					if (pos.substring(pos.length() - 2).equals(" a")) {
						pos = pos.substring(0, pos.length() - 2);
						pos = pos + "\\ AM/PM";
						format = this.worksheet.getFormatIndex(pos, locale);
					} 
          else {
						format = this.worksheet.getFormatIndex(pos, locale);
					}
				}
				break;
			}
		}

      // Scale units are kept only for the two Y axes; the X and Z axes receive just the format
      // index, and -1 when no format filter was found.
      switch (confType) {
      case 1:
        this.chartInfo.setYIfmt(format);
        this.chartInfo.setYScaleUnit(scaleUnit);
        break;
      case 2:
        this.chartInfo.setY2Ifmt(format);
        this.chartInfo.setY2ScaleUnit(scaleUnit);
        break;
      case 3:
        this.chartInfo.setXIfmt(format);
        break;
      case 4:
        this.chartInfo.setZIfmt(format);
      }
	}

	/**
	 * Fills an axis from report settings. The tick type is remapped, with 1 and 2 swapped and any
	 * unknown value treated as 2. The axis line goes through applyLineFormat, and the label font
	 * through applyFontInfo with alignment 0.
	 */
	private void configureAxis(AxisInfo axisInfo, int tickType, boolean showLabel, short nTickLabelSkipped, int style, Color color, int penWidth, String fontFace, int fontStyle, int fontSize, int underLine, int strikeThrough, Color fontColor, int specialEffect1, int specialEffect2, int fontRotation)
	{
		int xlsTickType = 2;
		switch (tickType) {
		case 0:
			xlsTickType = 0;
			break;
		case 1:
			xlsTickType = 2;
			break;
		case 2:
			xlsTickType = 1;
			break;
		case 3:
			xlsTickType = 3;
		}

		axisInfo.setTickType((byte)xlsTickType);
		axisInfo.setShowLabel(showLabel);
		axisInfo.setNTick(nTickLabelSkipped);

		LineFormatInfo lineInfo = new LineFormatInfo();
		applyLineFormat(lineInfo, style, color, penWidth);
		axisInfo.setAxisLine(lineInfo);

		FontInfo fontInfo = new FontInfo();
		applyFontInfo(fontFace, fontStyle, fontSize, fontColor, underLine, strikeThrough, specialEffect1, specialEffect2, fontRotation, 0, this.worksheet, fontInfo);
		axisInfo.setLabelInfo(fontInfo);
	}

	/**
	 * Builds a fresh ChartAreaInfo from a fill and a border and stores it in chartAreaInfo,
	 * replacing any earlier one. Border styles 1 to 3 all map to border code 4; style 4 uses a
	 * custom line built from the pen settings; style 0 and unknown styles add no border.
	 */
	private void configureChartArea(PropertySetable platform, int style, Color color, int borderStyle, int penStyle, Color penColor, int penWidth, int targetType)
	{
		AreaFormatInfo areaFormatInfo = new AreaFormatInfo();
		LineFormatInfo lineFormatInfo = new LineFormatInfo();
		applyFillPattern(platform, areaFormatInfo, style, color, targetType);
		this.chartAreaInfo = new ChartAreaInfo(lineFormatInfo, areaFormatInfo);
		switch (borderStyle)
		{
		case 0:
			break;
		case 1:
      case 2:
      case 3:
        this.chartAreaInfo.setBorder((short)4);
        break;
      case 4:
        applyLineFormat(lineFormatInfo, penStyle, penColor, penWidth);
        this.chartAreaInfo.setBorderFormat(lineFormatInfo);
      }
	}

	/**
	 * Turns the report gradient style and direction into an xls gradient style and angle by
	 * comparing start and end coordinates. Example: pattern 0 with start (0, 50) and end (100, 50)
	 * has startX < endX and equal Y, so it gives style 1 with angle 100. Pattern 2 gives style 5
	 * whatever the points, and unknown patterns give style 0 with angle 0.
	 */
	private void setGradientPattern(AreaFormatInfo areaFormatInfo, int gradientPattern, int startColor, int endColor, int startX, int startY, int endX, int endY)
	{
		int style = 0;
		int angle = 0;

		switch (gradientPattern) {
		case 0:
			if (startX < endX) {
				if (startY < endY) {
					style = 3;
					angle = 100;
				} 
        else if (startY == endY) {
					style = 1;
					angle = 100;
				} 
        else {
					style = 2;
					angle = 100;
				}

			} 
      else if (startX > endX) {
				if (startY < endY) {
					style = 2;
					angle = 0;
				} 
        else if (startY == endY) {
					style = 1;
					angle = 0;
				} 
        else {
					style = 3;
					angle = 0;
				}

			} 
      else if (startY < endY) {
				style = 0;
				angle = 0;
			} 
      else if (startY > endY) {
				style = 0;
				angle = 100;
			} 
      else {
				// Coinciding points give style -1; pattern 1 checks the same case in its own
				// branch.
				style = -1;
			}

			break;
		case 1:
			if (startX < endX) {
				if (startY < endY) {
					style = 3;
					angle = -50;
				} 
        else if (startY == endY) {
					style = 1;
					angle = -50;
				} 
        else {
					style = 2;
					angle = -50;
				}

			} 
      else if (startX > endX) {
				if (startY < endY) {
					style = 2;
					angle = 100;
				} 
        else if (startY == endY) {
					style = 1;
					angle = 100;
				} 
        else {
					style = 3;
					angle = 100;
				}

			} 
      else if (startY < endY) {
				style = 0;
				angle = -50;
			} 
      else if (startY == endY) {
				style = -1;
			} 
      else {
				style = 0;
				angle = 100;
			}

			break;
		case 2:
			style = 5;
			angle = 0;
		}

		// -1: start and end point coincide, fall back to a solid fill
		if (style != -1)
			areaFormatInfo.setGradientInfo(new GradientInfo(startColor, endColor, style, angle, this.worksheet));
		else
			areaFormatInfo.setForeColor(startColor, this.worksheet);
	}

	/**
	 * Sets pattern, weight and color on a line. The weight comes from a thickness in 1/1440 inch:
	 * below 10 is -1, 10 to 19 is 0, 20 to 35 is 1 and above 35 is 2, so a 1/72 inch pen (20) gets
	 * weight 1. Report styles not listed keep pattern 5.
	 */
	private void applyLineFormat(LineFormatInfo lineInfo, int style, Color color, int penWidth)
	{
		short lineWeight = (short)((penWidth < 20) ? ((penWidth < 10) ? -1 : 0) : ((penWidth > 35) ? 2 : 1));

		int lineColor = color != null ? color.getRGB() & 0xFFFFFF : -1;
		int lineStyle = 5;

		switch (style) {
		case 0:
			lineStyle = 0;
			break;
		case 2:
		case 3:
			lineStyle = 1;
			break;
		case 1:
		case 6:
			lineStyle = 2;
			break;
		case 4:
			lineStyle = 3;
			break;
		case 5:
		case 7:
		case 8:
			lineStyle = 4;
			break;
		case 9:
			lineStyle = 5;
		}

		lineInfo.setPattern((short)lineStyle);
		lineInfo.setWeight(lineWeight);
		// A null color is written as black with pattern 5, overriding whatever style was mapped
		// above.
		if (lineColor != -1) lineInfo.setLineColor(lineColor, this.worksheet);
		else {
			lineInfo.setLineColor(0, this.worksheet);
			lineInfo.setPattern((short)5);
		}
	}

	/**
	 * Gives every series a border line in its own color and records the paper's node style in
	 * seriesTypes. penThick is compared as a raw number: below 2 gives weight -1, exactly 2 gives
	 * 0, 3 gives 1 and above 3 gives 2.
	 */
	private void applySeriesLines(jet.report.xls.ChartTypeInfo typeInfo, int penThick, int type, int xlsTypeInfo)
	{
		short penWeight = (short)((penThick < 3) ? (penThick < 2 ? -1 : 0) : ((penThick > 3) ? 2 : 1));

		// seriesTypes grows by one entry per call, keeping earlier values in front; applyMarkers
		// reads the array by series index.
		if (this.seriesTypes == null) {
			this.seriesTypes = new int[1];
			this.seriesTypes[0] = type;
		} else {
			int len = this.seriesTypes.length;
			int[] tmpSeries = new int[len + 1];
			System.arraycopy(this.seriesTypes, 0, tmpSeries, 0, len);
			tmpSeries[len] = type;
			this.seriesTypes = new int[len + 1];
			System.arraycopy(tmpSeries, 0, this.seriesTypes, 0, len + 1);
		}

		int seriesCount = typeInfo.getSeriesSize();
		int len = ChartPropertyValues.COLORLENGTH;
		int start = 0;
		// For xls type 15 only the later series get lines, starting at half the count rounded up;
		// five series start at index 3.
		if (xlsTypeInfo == 15) start = seriesCount / 2 + seriesCount % 2;
		int i = start;
		for (i = start; i < seriesCount; i++) {
			SeriesInfo srsInfo = typeInfo.getSeries(i);
			SeriesPattern[] seriesPatterns = srsInfo.getSeriesPatterns();
			if (seriesPatterns != null) {
				for (int j = 0; j < seriesPatterns.length; j++) {
					AreaFormatInfo areaFormat = seriesPatterns[j].getSeriesArea();
					int dColor = 0;
					// The line color is the series fill's fore color when one exists. Otherwise it
					// comes from DEFAULTCOLORS by series index modulo COLORLENGTH, so series
					// indexes that differ by that length share a color.
					if (areaFormat != null) dColor = areaFormat.getForeColor(); else {
						dColor = ChartPropertyValues.DEFAULTCOLORS[(i % len)];
					}
					LineFormatInfo lineFormat = new LineFormatInfo(dColor, (short)0, penWeight, (short)0, this.worksheet);
					// For type 7 the casts assume typeInfo is a ScatterInfo. A scatter without
					// lines gets pattern 5, and a smooth scatter gets series format 1.
					if ((xlsTypeInfo == 7) && (!((ScatterInfo)typeInfo).hasLine())) lineFormat.setPattern((short)5);
					seriesPatterns[j].setSeriesBorder(lineFormat);
					if ((xlsTypeInfo == 7) && (((ScatterInfo)typeInfo).isSmoothLine())) seriesPatterns[j].setSerFormat((short)1);
				}
			}
			else {
				// A series with no patterns gets a new one holding only the border, with data
				// label 0.
				SeriesPattern[] sps = new SeriesPattern[1];
				int dColor = ChartPropertyValues.DEFAULTCOLORS[(i % len)];
				LineFormatInfo lineFormat = new LineFormatInfo(dColor, (short)0, penWeight, (short)0, this.worksheet);
				if ((xlsTypeInfo == 7) && (!((ScatterInfo)typeInfo).hasLine())) lineFormat.setPattern((short)5);
				sps[0] = new SeriesPattern(lineFormat, null, null, (short)0, (xlsTypeInfo == 7) && (((ScatterInfo)typeInfo).isSmoothLine()) ? (short)1 : 0);
				srsInfo.setSeriesPatterns(sps);
			}
		}
	}

	/**
	 * Adds a marker to every pattern of each series, choosing the shape from seriesTypes. It reads
	 * each pattern's border color, so every pattern needs a border from applySeriesLines or
	 * setDefaultSeriesBorder first. For xls type 15 it starts at half the series count rounded up,
	 * as applySeriesLines does.
	 */
	private void applyMarkers(jet.report.xls.ChartTypeInfo typeInfo, int seriesCount) {
		int start = 0;
		int len = 0;
		int chartType = typeInfo.getChartType();
		int markerType = 0;
		int i = 0;
		if (chartType == 15) start = seriesCount / 2 + seriesCount % 2;
		for (i = start; i < seriesCount; i++) {
			int type = 0;
			len = this.seriesTypes.length;
			// A lone entry of 9 gives code 0 to every series. Otherwise series i uses entry i, and
			// series past the end reuse the last entry. Example: {1, 6} with four series gives
			// codes 2, 8, 8, 8.
			if ((len == 1) && (this.seriesTypes[0] == 9)) type = 0;
			else if (i < len) type = this.seriesTypes[i]; else {
				type = this.seriesTypes[(this.seriesTypes.length - 1)];
			}
			// Types not listed leave markerType as the previous series set it, since the variable
			// lives outside the loop.
			switch (type) {
			case 0:
				markerType = 1;
				break;
			case 1:
				markerType = 2;
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				markerType = 3;
				break;
			case 6:
				markerType = 8;
				break;
			case 7:
				markerType = 9;
				break;
			case 8:
				markerType = 4;
				break;
			case 9:
				markerType = 0;
				break;
			case 10:
			case 11:
				markerType = 5;
			}

			SeriesPattern[] seriesPatterns = typeInfo.getSeries(i).getSeriesPatterns();
			if (seriesPatterns != null) {
				for (int j = 0; j < seriesPatterns.length; j++) {
					int color = seriesPatterns[j].getSeriesBorder().getLineColor();
					MarkerFormatInfo markerInfo;
					// Codes 4, 5 and 9 get a white fill with 16 as the fourth argument; the other
					// codes use the line color for both border and fill.
					if ((markerType == 5) || (markerType == 4) || (markerType == 9))
						markerInfo = new MarkerFormatInfo(color, 16777215, (short)markerType, (short)16, 7, this.worksheet);
					else {
						markerInfo = new MarkerFormatInfo(color, color, (short)markerType, (short)0, 7, this.worksheet);
					}
					seriesPatterns[j].setMarkerInfo(markerInfo);
				}
			}
		}
	}

	/**
	 * Maps the texture indexes 0 to 10 onto xls pattern codes; 11 clears the pattern, and unknown
	 * indexes fall back to code 3, the same as index 0.
	 */
	private void setTexturePattern(AreaFormatInfo areaFormatInfo, int foreColor, int backColor, int pattern) {
		int patt = 3;
		switch (pattern) {
		case 0:
			patt = 3;
			break;
		case 1:
			patt = 44;
			break;
		case 2:
			patt = 19;
			break;
		case 3:
			patt = 18;
			break;
		case 4:
			patt = 42;
			break;
		case 5:
			patt = 13;
			break;
		case 6:
			patt = 12;
			break;
		case 7:
			patt = 4;
			break;
		case 8:
			patt = 34;
			break;
		case 9:
			patt = 45;
			break;
		case 10:
			patt = 47;
			break;
		case 11:
			patt = -1;
		}

		if (patt != -1)
			areaFormatInfo.setPatternInfo(new PatternInfo(foreColor, backColor, patt, this.worksheet));
		else
			areaFormatInfo.setPattern((short)0);
	}

	/**
	 * Gives every pattern of every series one shared line format with pattern 5 and weight -1.
	 * Series without patterns get a new one carrying the type info's current data label.
	 */
	private void setDefaultSeriesBorder(jet.report.xls.ChartTypeInfo typeInfo)
	{
		int seriesCount = typeInfo.getSeriesSize();
		LineFormatInfo serieLine = new LineFormatInfo(0, (short)5, (short)-1, (short)0, this.worksheet);
		for (int i = 0; i < seriesCount; i++) {
			SeriesInfo serie = typeInfo.getSeries(i);
			SeriesPattern[] seriesPatterns = serie.getSeriesPatterns();
			if (seriesPatterns != null) {
				for (int j = 0; j < seriesPatterns.length; j++) {
					seriesPatterns[j].setSeriesBorder(serieLine);
				}
			}
			else {
				SeriesPattern[] sps = new SeriesPattern[1];
				sps[0] = new SeriesPattern(serieLine, null, null, typeInfo.getDataLabel(), (short)0);
				serie.setSeriesPatterns(sps);
			}
		}
	}

	/**
	 * Builds a font from report settings. The font size must already be in 1/1440 inch units, as
	 * the callers convert it. The worksheet parameter, not the field, receives the color.
	 */
	private void applyFontInfo(String fontFace, int fontStyle, int fontSize, Color color, int underLine, int strikeThrough, int specialEffect1, int specialEffect2, int fontRotation, int alignment, GlobalWorksheet worksheet, FontInfo fontInfo)
	{
		fontInfo.setFontName(this.cache.getExcelFontName(fontFace));
		// Bit 1 sets bold and bit 2 italic; these setters are only called with true, so a cleared
		// bit leaves the FontInfo's current value. A style of -1 instead sets both bold and italic
		// to false.
		if (fontStyle != -1) {
    		if ((fontStyle & 0x1) == 1) fontInfo.setBoldStyle(true);
    		if ((fontStyle & 0x2) == 2) fontInfo.setItalic(true);
    	}
		else {
			boolean isBold = false;
			boolean isItalic = false;
			switch (0) {
			case 1:
				isBold = true;
				break;
			case 2:
				isItalic = true;
        break;
      case 3:
        isBold = true;
        isItalic = true;
      }
      fontInfo.setBoldStyle(isBold);
      fontInfo.setItalic(isItalic);
    }
    fontInfo.setFontHeight((short)fontSize);
    int fontColor = color != null ? color.getRGB() & 0xFFFFFF : 0;
    fontInfo.setColor(fontColor, worksheet);

    int underline = 0;
    // Underline kinds 5 and 6 map to 2, the other listed kinds to 1, and unlisted kinds to 0.
    switch (underLine)
    {
    case 0:
      underline = 0;
      break;
    case 1:
    case 2:
    case 3:
    case 4:
    case 7:
    case 8:
      underline = 1;
      break;
    case 5:
    case 6:
      underline = 2;
    }

    fontInfo.setUnderline((byte)underline);
    boolean strickout = false;
    boolean outline = false;
    boolean shadow = false;
    switch (strikeThrough)
    {
    case 1:
    case 2:
    case 3:
      strickout = true;
    }

    fontInfo.setStrickout(strickout);

    // Effect 3 gives shadow, 4 outline and 5 both; effect2 passes 1 and 2 through and turns
    // anything else into 0.
    switch (specialEffect1)
    {
    case 3:
    	shadow = true;
    	break;
    case 4:
    	outline = true;
    	break;
    case 5:
    	shadow = true;
      outline = true;
    }

    fontInfo.setOutline(outline);
    fontInfo.setShadow(shadow);

    int effect = 0;
    switch (specialEffect2)
    {
    case 1:
    	effect = 1;
    	break;
    case 2:
    	effect = 2;
    }

    fontInfo.setEffect((short)effect);
    // The rotation is taken modulo 360 and remapped. Examples: 30 becomes 120, -45 becomes 45, 300
    // becomes 60 and -300 becomes 150. Values such as 180 that fall in no range become 0.
    int angle = fontRotation % 360;
    if ((angle >= -90) && (angle <= 90)) {
    	angle = angle > 0 ? 90 + angle : -angle;
    	fontInfo.setRotation((short)angle);
    } else if ((angle >= 270) && (angle <= 360)) {
    	fontInfo.setRotation((short)(360 - angle));
    } else if ((angle >= -360) && (angle <= -270)) {
    	angle = 360 + angle + 90;
    	fontInfo.setRotation((short)angle);
    } else {
    	fontInfo.setRotation((short)0);
    }

    // The defaults are horizontal 1 and vertical 2; alignments 1 and 2 change only the horizontal
    // value, and 3 and 4 only the vertical value.
    int hAlign = 1;
    int vAlign = 2;
    switch (alignment)
    {
    case 0:
      break;
    case 1:
      hAlign = 2;
      break;
    case 2:
      hAlign = 3;
      break;
    case 3:
      vAlign = 1;
      break;
    case 4:
      vAlign = 3;
    }

    fontInfo.setHAlignment((byte)hAlign);
    fontInfo.setVAlignment((byte)vAlign);
  }

  /**
   * Only xls chart type 1 gets a data label: label type 0 gives 1 and 1 gives 2. Every other case
   * writes 0, clearing any earlier value.
   */
  private void setDataLabelType(jet.report.xls.ChartTypeInfo typeInfo, int labelType)
  {
    int datalabel = 0;
    if (typeInfo.getChartType() == 1) {
      switch (labelType) {
      case 0:
        datalabel = 1;
        break;
      case 1:
        datalabel = 2;
      }

    }

    typeInfo.setDataLabel((short)datalabel);
  }

  /**
   * Builds the 2D paper in this order: data labels and series lines, plot area, radar options,
   * grids, walls, then the X, Y1 and Y2 axes. The result is stored on chartInfo. The line-style
   * types get per-series lines; otherwise type 1, or any chart without contour, gets the default
   * hidden border.
   */
  private void configurePaper2D(jet.report.xls.ChartTypeInfo typeInfo, PropertySetable paper)
  {
    setDataLabelType(typeInfo, ((Number)paper.getPropertyByName("LabelValue").getObject()).intValue());

    boolean contour = ((Boolean)paper.getPropertyByName("Contour").getObject()).booleanValue();
    int type = typeInfo.getChartType();
    if ((type == 4) || (type == 16) || (type == 15) || (type == 6) || ((type == 7) && (typeInfo.getStyle() != 1)))
    {
      applySeriesLines(typeInfo, ((Number)paper.getPropertyByName("LineThickness").getObject()).intValue(), ((Number)paper.getPropertyByName("LineNodeStyle").getObject()).intValue(), type);
    }
    else
    {
      if ((typeInfo.getChartType() == 1) || (!contour)) setDefaultSeriesBorder(typeInfo);
    }

    ChartPaper2DInfo paperInfo = new ChartPaper2DInfo();

    int style = ((Number)paper.getPropertyByName("XYWallFillPattern").getObject()).intValue();
    Color xColor = (Color)paper.getPropertyByName("XYWallBackgroundColor").getObject();

    int bStyle = ((Number)paper.getPropertyByName("BorderStyle").getObject()).intValue();
    int style6 = ((Number)paper.getPropertyByName("PenStyle").getObject()).intValue();
    Color color5 = (Color)paper.getPropertyByName("PenColor").getObject();
    // The pen thickness is converted to 1/1440 inch for applyLineFormat.
    int penThick5 = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("PenThickness").getObject()).intValue()) * 1440.0D);

    // The plot area uses the XY wall fill unless that fill is style 0 or 4, has no color, or the
    // chart is type 6; in those cases the plain background fill is used with confType 1.
    if ((style == 0) || (style == 4) || (xColor == null) || (type == 6))
    {
      Color color1 = (Color)paper.getPropertyByName("BackgroundColor").getObject();
      int style1 = ((Number)paper.getPropertyByName("FillPattern").getObject()).intValue();
      configureChartArea(paper, style1, color1, bStyle, style6, color5, penThick5, 1);
    } else {
      configureChartArea(paper, style, xColor, bStyle, style6, color5, penThick5, 2);
    }

    // Reads chartAreaInfo right after configureChartArea, before anything else replaces it.
    paperInfo.setPaperArea(this.chartAreaInfo);

    // Radar charts take their filled flag and style (1 when column names are shown, else 0) from
    // the paper.
    if ((typeInfo instanceof RadarInfo)) {
      boolean filled = ((Boolean)paper.getPropertyByName("FillRadar").getObject()).booleanValue();
      ((RadarInfo)typeInfo).setFilled(filled);
      boolean showName = ((Boolean)paper.getPropertyByName("ShowRadarColumnName").getObject()).booleanValue();
      ((RadarInfo)typeInfo).setStyle(showName ? (short)1 : 0);
    }

    LineFormatInfo gridLineFormatInfo = null;
    // Each grid is null unless its Show flag is set; the gridLineFormatInfo variable is reset
    // before each axis so a disabled grid stays null.
    if (((Boolean)paper.getPropertyByName("ShowXGrid").getObject()).booleanValue()) {
      gridLineFormatInfo = new LineFormatInfo();

      applyLineFormat(gridLineFormatInfo, ((Number)paper.getPropertyByName("GridXPenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("GridXPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("GridXPenThickness").getObject()).intValue()) * 1440.0D));
    }

    paperInfo.setGridX(gridLineFormatInfo);

	gridLineFormatInfo = null;
    if (((Boolean)paper.getPropertyByName("ShowY1Grid").getObject()).booleanValue())
    {
      gridLineFormatInfo = new LineFormatInfo();

      applyLineFormat(gridLineFormatInfo, ((Number)paper.getPropertyByName("GridY1PenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("GridY1PenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("GridY1PenThickness").getObject()).intValue()) * 1440.0D));
    }

    paperInfo.setGridY(gridLineFormatInfo);

    gridLineFormatInfo = null;
    if (((Boolean)paper.getPropertyByName("ShowY2Grid").getObject()).booleanValue())
    {
      gridLineFormatInfo = new LineFormatInfo();

      applyLineFormat(gridLineFormatInfo, ((Number)paper.getPropertyByName("GridY2PenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("GridY2PenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("GridY2PenThickness").getObject()).intValue()) * 1440.0D));
    }

    paperInfo.setGridY2(gridLineFormatInfo);

    // Walls use the XY wall fill with confType 2, so the XYWall texture and gradient properties
    // apply.
    if (((Boolean)paper.getPropertyByName("ShowWalls").getObject()).booleanValue()) {
      AreaFormatInfo wallFormatInfo = new AreaFormatInfo();
      style = ((Number)paper.getPropertyByName("XYWallFillPattern").getObject()).intValue();
      xColor = (Color)paper.getPropertyByName("XYWallBackgroundColor").getObject();

      applyFillPattern(paper, wallFormatInfo, style, xColor, 2);

      paperInfo.setWall(wallFormatInfo);
    }

    if (((Boolean)paper.getPropertyByName("ShowAxisX").getObject()).booleanValue()) {
      int axisPattern = ((Number)paper.getPropertyByName("TickMarkTypeX").getObject()).intValue();
      boolean showLabel = ((Boolean)paper.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue();
      short nTickLabelSkipped = ((Number)paper.getPropertyByName("LabelEveryNTickMarksX").getObject()).shortValue();

      int style5 = ((Number)paper.getPropertyByName("AxisXPenStyle").getObject()).intValue();
      Color axisXLineColor = (Color)paper.getPropertyByName("AxisXPenColor").getObject();
      int penThick6 = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisXPenThickness").getObject()).intValue()) * 1440.0D);

      String xAxisFontFace = (String)paper.getPropertyByName("AxisXFontFace").getObject();
      int fontStyle = ((Number)paper.getPropertyByName("AxisXFontStyle").getObject()).intValue();
      int xAxisFontSize = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisXFontSize").getObject()).intValue()) * 1440.0D);
      int xAxisFontUnderLine = ((Number)paper.getPropertyByName("AxisXFontUnderline").getObject()).intValue();

      int xAxisFontStrikeThrough = ((Number)paper.getPropertyByName("AxisXFontStrikeThrough").getObject()).intValue();

      Color axisXFontColor = (Color)paper.getPropertyByName("AxisXColor").getObject();
      int fontSpecialEffect1 = ((Number)paper.getPropertyByName("AxisXFontSpecialEffect1").getObject()).intValue();
      int fontSpecialEffect2 = ((Number)paper.getPropertyByName("AxisXFontSpecialEffect2").getObject()).intValue();

      int fontRotation = ((Number)paper.getPropertyByName("AxisXFontRotation").getObject()).intValue();

      AxisInfo axisInfo = null;
      // For type 7 the X axis is a value axis with min, max and increment. The increment is the
      // plot width divided by the tick count when the count is above zero, otherwise
      // AxisIncrementX; a negative result is stored as 0.
      if (type == 7) {
        axisInfo = new YAxisInfo();
        configureAxis(axisInfo, axisPattern, showLabel, nTickLabelSkipped, style5, axisXLineColor, penThick6, xAxisFontFace, fontStyle, xAxisFontSize, xAxisFontUnderLine, xAxisFontStrikeThrough, axisXFontColor, fontSpecialEffect1, fontSpecialEffect2, fontRotation);

        double increment = 0.0D;
        int nTicks = ((Number)paper.getPropertyByName("NumOfTickMarksX").getObject()).intValue();
        double maxValue = ((Number)paper.getPropertyByName("XMaxValue").getObject()).doubleValue();
        double minValue = ((Number)paper.getPropertyByName("XMinValue").getObject()).doubleValue();

        if (nTicks > 0) increment = this.plotWidth / nTicks; else increment = ((Number)paper.getPropertyByName("AxisIncrementX").getObject()).doubleValue();

        ((YAxisInfo)axisInfo).setMaxValue(maxValue);
        ((YAxisInfo)axisInfo).setMinValue(minValue);
        ((YAxisInfo)axisInfo).setIncrement(increment <= 0.0D ? 0.0D : increment);
      } 
      else {
        axisInfo = new AxisInfo();
        configureAxis(axisInfo, axisPattern, showLabel, nTickLabelSkipped, style5, axisXLineColor, penThick6, xAxisFontFace, fontStyle, xAxisFontSize, xAxisFontUnderLine, xAxisFontStrikeThrough, axisXFontColor, fontSpecialEffect1, fontSpecialEffect2, fontRotation);
      }

      paperInfo.setXAxis(axisInfo);
    } 
    else {
      // A hidden X axis also clears the category names set in createChartInfo.
      typeInfo.setCatName(null);
    }

    if (((Boolean)paper.getPropertyByName("ShowAxisY1").getObject()).booleanValue()) {
      int axisPattern = ((Number)paper.getPropertyByName("TickMarkTypeY1").getObject()).intValue();
      boolean showLabel = ((Boolean)paper.getPropertyByName("ShowTickMarkLabelsY1").getObject()).booleanValue();
      // Y axes label every tick, so skipping is fixed at 1.
      short nTickLabelSkipped = 1;

      int style5 = ((Number)paper.getPropertyByName("AxisY1PenStyle").getObject()).intValue();
      Color axisY1LineColor = (Color)paper.getPropertyByName("AxisY1PenColor").getObject();
      int penThick6 = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisY1PenThickness").getObject()).intValue()) * 1440.0D);

      String xAxisFontFace = (String)paper.getPropertyByName("AxisY1FontFace").getObject();
      int fontStyle = ((Number)paper.getPropertyByName("AxisY1FontStyle").getObject()).intValue();
      int xAxisFontSize = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisY1FontSize").getObject()).intValue()) * 1440.0D);
      int xAxisFontUnderLine = ((Number)paper.getPropertyByName("AxisY1FontUnderline").getObject()).intValue();

      int xAxisFontStrikeThrough = ((Number)paper.getPropertyByName("AxisY1FontStrikeThrough").getObject()).intValue();

      Color axisXFontColor = (Color)paper.getPropertyByName("AxisY1Color").getObject();
      int fontSpecialEffect1 = ((Number)paper.getPropertyByName("AxisY1FontSpecialEffect1").getObject()).intValue();
      int fontSpecialEffect2 = ((Number)paper.getPropertyByName("AxisY1FontSpecialEffect2").getObject()).intValue();

      int fontRotation = ((Number)paper.getPropertyByName("AxisY1FontRotation").getObject()).intValue();

      YAxisInfo axisInfo = new YAxisInfo();
      configureAxis(axisInfo, axisPattern, showLabel, nTickLabelSkipped, style5, axisY1LineColor, penThick6, xAxisFontFace, fontStyle, xAxisFontSize, xAxisFontUnderLine, xAxisFontStrikeThrough, axisXFontColor, fontSpecialEffect1, fontSpecialEffect2, fontRotation);

      double increment = 0.0D;
      int nTicks = ((Number)paper.getPropertyByName("NumOfTickMarksY1").getObject()).intValue();
      double maxValue = ((Number)paper.getPropertyByName("Y1MaxValue").getObject()).doubleValue();
      double minValue = ((Number)paper.getPropertyByName("Y1MinValue").getObject()).doubleValue();
      int placement = ((Number)paper.getPropertyByName("AxisXPlacement").getObject()).intValue();
      // Radar (type 5) gets no crossing value. Otherwise placement 0 gives 0.0 and any other
      // placement gives -2 to the power 32.
      if (type != 5) axisInfo.setCrossValue(placement == 0 ? 0.0D : -Math.pow(2.0D, 32.0D));
      // The cast holds because for type 7 the X axis built above is a YAxisInfo; it expects
      // ShowAxisX to have been true.
      if (type == 7) {
        placement = ((Number)paper.getPropertyByName("AxisY1Placement").getObject()).intValue();
        ((YAxisInfo)paperInfo.getXAxis()).setCrossValue(placement == 0 ? 0.0D : -Math.pow(2.0D, 32.0D));
      }

      // As for the X axis: the plot height divided by the tick count when the count is above zero,
      // otherwise the explicit increment, with negatives stored as 0.
      if (nTicks > 0) increment = this.plotHeight / nTicks; else increment = ((Number)paper.getPropertyByName("AxisIncrementY1").getObject()).doubleValue();

      axisInfo.setMaxValue(maxValue);
      axisInfo.setMinValue(minValue);
      axisInfo.setIncrement(increment <= 0.0D ? 0.0D : increment);

      paperInfo.setYAxis(axisInfo);
    }

    if (((Boolean)paper.getPropertyByName("ShowAxisY2").getObject()).booleanValue()) {
      int axisPattern = ((Number)paper.getPropertyByName("TickMarkTypeY2").getObject()).intValue();
      boolean showLabel = ((Boolean)paper.getPropertyByName("ShowTickMarkLabelsY2").getObject()).booleanValue();
      short nTickLabelSkipped = 1;

      int style5 = ((Number)paper.getPropertyByName("AxisY2PenStyle").getObject()).intValue();
      Color axisY2ineColor = (Color)paper.getPropertyByName("AxisY2PenColor").getObject();
      int penThick6 = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisY2PenThickness").getObject()).intValue()) * 1440.0D);

      String xAxisFontFace = (String)paper.getPropertyByName("AxisY2FontFace").getObject();
      int fontStyle = ((Number)paper.getPropertyByName("AxisY2FontStyle").getObject()).intValue();
      int xAxisFontSize = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisY2FontSize").getObject()).intValue()) * 1440.0D);

      int xAxisFontUnderline = ((Number)paper.getPropertyByName("AxisY2FontUnderline").getObject()).intValue();
      int xAxisFontStrikeThrough = ((Number)paper.getPropertyByName("AxisY2FontStrikeThrough").getObject()).intValue();

      Color axisXFontColor = (Color)paper.getPropertyByName("AxisY2Color").getObject();
      int fontSpecialEffect1 = ((Number)paper.getPropertyByName("AxisY2FontSpecialEffect1").getObject()).intValue();
      int fontSpecialEffect2 = ((Number)paper.getPropertyByName("AxisY2FontSpecialEffect2").getObject()).intValue();

      int fontRotation = ((Number)paper.getPropertyByName("AxisY2FontRotation").getObject()).intValue();
      YAxisInfo axisInfo = new YAxisInfo();

      configureAxis(axisInfo, axisPattern, showLabel, nTickLabelSkipped, style5, axisY2ineColor, penThick6, xAxisFontFace, fontStyle, xAxisFontSize, xAxisFontUnderline, xAxisFontStrikeThrough, axisXFontColor, fontSpecialEffect1, fontSpecialEffect2, fontRotation);

      double increment = 0.0D;
      int nTicks = ((Number)paper.getPropertyByName("NumOfTickMarksY2").getObject()).intValue();
      double maxValue = ((Number)paper.getPropertyByName("Y2MaxValue").getObject()).doubleValue();
      double minValue = ((Number)paper.getPropertyByName("Y2MinValue").getObject()).doubleValue();

      // The secondary Y axis uses the same increment rule as Y1 but sets no crossing value.
      if (nTicks > 0) increment = this.plotHeight / nTicks; else increment = ((Number)paper.getPropertyByName("AxisIncrementY2").getObject()).doubleValue();

      axisInfo.setMaxValue(maxValue);
      axisInfo.setMinValue(minValue);
      axisInfo.setIncrement(increment <= 0.0D ? 0.0D : increment);

      paperInfo.setY2Axis(axisInfo);
    }

    this.chartInfo.setPaperInfo(paperInfo);
  }

  /**
   * Builds the 3D paper: data labels and borders, plot area, rotation and scale, grids, walls and
   * floor, then the X, Y and Z axes. The result is stored on chartInfo. It writes into the info3D
   * passed in, so that object must exist when this runs.
   */
  private void configurePaper3D(jet.report.xls.ChartTypeInfo typeInfo, PropertySetable paper, Info3D info3D)
  {
    setDataLabelType(typeInfo, ((Number)paper.getPropertyByName("LabelValue").getObject()).intValue());

    boolean contour = ((Boolean)paper.getPropertyByName("Contour").getObject()).booleanValue();

    if ((typeInfo.getChartType() == 1) || (!contour))
    {
      setDefaultSeriesBorder(typeInfo);
    }

    ChartPaper3DInfo paperInfo = new ChartPaper3DInfo();

    Color color1 = (Color)paper.getPropertyByName("BackgroundColor").getObject();
    int style1 = ((Number)paper.getPropertyByName("FillPattern").getObject()).intValue();
    configureChartArea(paper, style1, color1, ((Number)paper.getPropertyByName("BorderStyle").getObject()).intValue(), ((Number)paper.getPropertyByName("PenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("PenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("PenThickness").getObject()).intValue()) * 1440.0D), 1);

    paperInfo.setPaperArea(this.chartAreaInfo);

    // Angles are reduced modulo 360 before the cast to short.
    short angleX = (short)(((Number)paper.getPropertyByName("AngleX").getObject()).intValue() % 360);
    short angleY = (short)(((Number)paper.getPropertyByName("AngleY").getObject()).intValue() % 360);
    short scaleX = ((Number)paper.getPropertyByName("ScaleX").getObject()).shortValue();
    short scaleY = ((Number)paper.getPropertyByName("ScaleY").getObject()).shortValue();
    short scaleZ = ((Number)paper.getPropertyByName("ScaleZ").getObject()).shortValue();
    // Type 1 uses AngleX as rotation and 90 minus AngleY as elevation, so AngleY 20 gives
    // elevation 70. Other types use AngleY as rotation and minus AngleX as elevation, and also
    // copy the Y, Z and X scales into height, depth and gap.
    if (typeInfo.getChartType() == 1) {
      info3D.setAnRot(angleX);

      info3D.setAnElev((short)(90 - angleY));
    } else {
      info3D.setAnRot(angleY);

      info3D.setAnElev((short)-angleX);

      info3D.setPcHeight(scaleY);
      info3D.setPcDepth(scaleZ);
      info3D.setPcGap(scaleX);
    }

    typeInfo.setInfo3D(info3D);

    LineFormatInfo gridLineFormatInfo = null;
    if (((Boolean)paper.getPropertyByName("ShowXGrid").getObject()).booleanValue()) {
      gridLineFormatInfo = new LineFormatInfo();

      applyLineFormat(gridLineFormatInfo, ((Number)paper.getPropertyByName("GridXPenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("GridXPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("GridXPenThickness").getObject()).intValue()) * 1440.0D));
    }

    paperInfo.setGridX(gridLineFormatInfo);

    gridLineFormatInfo = null;
    if (((Boolean)paper.getPropertyByName("ShowYGrid").getObject()).booleanValue()) {
      gridLineFormatInfo = new LineFormatInfo();

      applyLineFormat(gridLineFormatInfo, ((Number)paper.getPropertyByName("GridYPenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("GridYPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("GridYPenThickness").getObject()).intValue()) * 1440.0D));
    }

    paperInfo.setGridY(gridLineFormatInfo);

    gridLineFormatInfo = null;
    if (((Boolean)paper.getPropertyByName("ShowZGrid").getObject()).booleanValue()) {
      gridLineFormatInfo = new LineFormatInfo();

      applyLineFormat(gridLineFormatInfo, ((Number)paper.getPropertyByName("GridZPenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("GridZPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("GridZPenThickness").getObject()).intValue()) * 1440.0D));
    }

    paperInfo.setGridZ(gridLineFormatInfo);

    // The floor is written only when ShowWalls is set, in the same block as the wall; it uses
    // confType 3 so the Floor properties apply.
    if (((Boolean)paper.getPropertyByName("ShowWalls").getObject()).booleanValue()) {
      AreaFormatInfo wallFormatInfo = new AreaFormatInfo();
      int style = ((Number)paper.getPropertyByName("XYWallFillPattern").getObject()).intValue();
      Color xyColor = (Color)paper.getPropertyByName("XYWallBackgroundColor").getObject();

      applyFillPattern(paper, wallFormatInfo, style, xyColor, 2);

      paperInfo.setWall(wallFormatInfo);

      AreaFormatInfo floorFormatInfo = new AreaFormatInfo();
      style = ((Number)paper.getPropertyByName("FloorFillPattern").getObject()).intValue();
      Color floorColor = (Color)paper.getPropertyByName("FloorBackgroundColor").getObject();
      applyFillPattern(paper, floorFormatInfo, style, floorColor, 3);

      paperInfo.setFloor(floorFormatInfo);
    }

    if (((Boolean)paper.getPropertyByName("ShowAxisX").getObject()).booleanValue()) {
      int axisPattern = ((Number)paper.getPropertyByName("TickMarkTypeX").getObject()).intValue();
      boolean showLabel = ((Boolean)paper.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue();
      short nTickLabelSkipped = ((Number)paper.getPropertyByName("LabelEveryNTickMarksX").getObject()).shortValue();

      int style5 = ((Number)paper.getPropertyByName("AxisXPenStyle").getObject()).intValue();
      Color axisXLineColor = (Color)paper.getPropertyByName("AxisXPenColor").getObject();
      int penThick6 = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisXPenThickness").getObject()).intValue()) * 1440.0D);

      String xAxisFontFace = (String)paper.getPropertyByName("AxisXFontFace").getObject();
      int fontStyle = ((Number)paper.getPropertyByName("AxisXFontStyle").getObject()).intValue();
      int xAxisFontSize = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisXFontSize").getObject()).intValue()) * 1440.0D);
      int xAxisFontUnderLine = ((Number)paper.getPropertyByName("AxisXFontUnderline").getObject()).intValue();

      int xAxisFontStrikeThrough = ((Number)paper.getPropertyByName("AxisXFontStrikeThrough").getObject()).intValue();

      Color axisXFontColor = (Color)paper.getPropertyByName("AxisXColor").getObject();
      int fontSpecialEffect1 = ((Number)paper.getPropertyByName("AxisXFontSpecialEffect1").getObject()).intValue();
      int fontSpecialEffect2 = ((Number)paper.getPropertyByName("AxisXFontSpecialEffect2").getObject()).intValue();

      int fontRotation = ((Number)paper.getPropertyByName("AxisXFontRotation").getObject()).intValue();

      AxisInfo axisInfo = new AxisInfo();
      configureAxis(axisInfo, axisPattern, showLabel, nTickLabelSkipped, style5, axisXLineColor, penThick6, xAxisFontFace, fontStyle, xAxisFontSize, xAxisFontUnderLine, xAxisFontStrikeThrough, axisXFontColor, fontSpecialEffect1, fontSpecialEffect2, fontRotation);

      paperInfo.setXAxis(axisInfo);
    } 
    else {
      typeInfo.setCatName(null);
    }

    // The 3D Y axis reads the unnumbered NumberOfTickMarks, MaxValue, MinValue and AxisIncrement
    // properties. It applies the same increment rule as the 2D axes.
    if (((Boolean)paper.getPropertyByName("ShowAxisY").getObject()).booleanValue()) {
      int axisPattern = ((Number)paper.getPropertyByName("TickMarkTypeY").getObject()).intValue();
      boolean showLabel = ((Boolean)paper.getPropertyByName("ShowTickMarkLabelsY").getObject()).booleanValue();
      short nTickLabelSkipped = 1;

      int style5 = ((Number)paper.getPropertyByName("AxisYPenStyle").getObject()).intValue();
      Color axisYLineColor = (Color)paper.getPropertyByName("AxisYPenColor").getObject();
      int penThick6 = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisYPenThickness").getObject()).intValue()) * 1440.0D);

      String xAxisFontFace = (String)paper.getPropertyByName("AxisYFontFace").getObject();
      int fontStyle = ((Number)paper.getPropertyByName("AxisYFontStyle").getObject()).intValue();
      int xAxisFontSize = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisYFontSize").getObject()).intValue()) * 1440.0D);
      int xAxisFontUnderLine = ((Number)paper.getPropertyByName("AxisYFontUnderline").getObject()).intValue();

      int xAxisFontStrikeThrough = ((Number)paper.getPropertyByName("AxisYFontStrikeThrough").getObject()).intValue();

      Color axisXFontColor = (Color)paper.getPropertyByName("AxisYColor").getObject();
      int fontSpecialEffect1 = ((Number)paper.getPropertyByName("AxisYFontSpecialEffect1").getObject()).intValue();
      int fontSpecialEffect2 = ((Number)paper.getPropertyByName("AxisYFontSpecialEffect2").getObject()).intValue();

      int fontRotation = ((Number)paper.getPropertyByName("AxisYFontRotation").getObject()).intValue();

      YAxisInfo axisInfo = new YAxisInfo();
      configureAxis(axisInfo, axisPattern, showLabel, nTickLabelSkipped, style5, axisYLineColor, penThick6, xAxisFontFace, fontStyle, xAxisFontSize, xAxisFontUnderLine, xAxisFontStrikeThrough, axisXFontColor, fontSpecialEffect1, fontSpecialEffect2, fontRotation);

      double increment = 0.0D;
      int nTicks = ((Number)paper.getPropertyByName("NumberOfTickMarks").getObject()).intValue();
      double maxValue = ((Number)paper.getPropertyByName("MaxValue").getObject()).doubleValue();
      double minValue = ((Number)paper.getPropertyByName("MinValue").getObject()).doubleValue();

      if (nTicks > 0) increment = this.plotHeight / nTicks; else increment = ((Number)paper.getPropertyByName("AxisIncrement").getObject()).doubleValue();

      axisInfo.setMaxValue(maxValue);
      axisInfo.setMinValue(minValue);
      axisInfo.setIncrement(increment <= 0.0D ? 0.0D : increment);

      paperInfo.setYAxis(axisInfo);
    }

    if (((Boolean)paper.getPropertyByName("ShowAxisZ").getObject()).booleanValue()) {
      int axisPattern = ((Number)paper.getPropertyByName("TickMarkTypeZ").getObject()).intValue();
      boolean showLabel = ((Boolean)paper.getPropertyByName("ShowTickMarkLabelsZ").getObject()).booleanValue();
      short nTickLabelSkipped = ((Number)paper.getPropertyByName("LabelEveryNTickMarksZ").getObject()).shortValue();

      int style5 = ((Number)paper.getPropertyByName("AxisZPenStyle").getObject()).intValue();
      Color axisZLineColor = (Color)paper.getPropertyByName("AxisZPenColor").getObject();
      int penThick6 = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisYPenThickness").getObject()).intValue()) * 1440.0D);

      String xAxisFontFace = (String)paper.getPropertyByName("AxisZFontFace").getObject();
      int fontStyle = ((Number)paper.getPropertyByName("AxisZFontStyle").getObject()).intValue();
      int xAxisFontSize = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisZFontSize").getObject()).intValue()) * 1440.0D);
      int xAxisFontUnderLine = ((Number)paper.getPropertyByName("AxisZFontUnderline").getObject()).intValue();

      int xAxisFontStrikeThrough = ((Number)paper.getPropertyByName("AxisZFontStrikeThrough").getObject()).intValue();

      Color axisXFontColor = (Color)paper.getPropertyByName("AxisZColor").getObject();
      int fontSpecialEffect1 = ((Number)paper.getPropertyByName("AxisZFontSpecialEffect1").getObject()).intValue();
      int fontSpecialEffect2 = ((Number)paper.getPropertyByName("AxisZFontSpecialEffect2").getObject()).intValue();

      int fontRotation = ((Number)paper.getPropertyByName("AxisZFontRotation").getObject()).intValue();

      AxisInfo axisInfo = new AxisInfo();
      configureAxis(axisInfo, axisPattern, showLabel, nTickLabelSkipped, style5, axisZLineColor, penThick6, xAxisFontFace, fontStyle, xAxisFontSize, xAxisFontUnderLine, xAxisFontStrikeThrough, axisXFontColor, fontSpecialEffect1, fontSpecialEffect2, fontRotation);

      paperInfo.setZAxis(axisInfo);
    }

    this.chartInfo.setPaperInfo(paperInfo);
  }

  /**
   * Places a text child as a chart title or axis name, guessed from its position in points. A
   * label with null text, or one that fits no free slot, is dropped. Each slot is filled once, by
   * the first label that qualifies in child order.
   */
  private void addTextLabel(PropertySetable platform, jet.report.xls.ChartTypeInfo typeInfo)
  {
    int chartType = typeInfo.getChartType();
    String text = (String)platform.getPropertyByName("Text").getObject();
    JRObjectResult son;
    if (text != null) {
      ChartLabelInfo labelInfo = new ChartLabelInfo();
      son = (JRObjectResult)platform;

      // Example with heightPt 300 and widthPt 400: a label at x 20, y 150 is not in the top
      // quarter (below 75). It is within the upper three quarters (below 225) and the left third
      // (below 133.3), so it becomes the Y axis name if that is still free.
      int x = (int)(Unit.convertUnitToInch(getIntProperty(son, "X")) * 72.0D);
      int y = (int)(Unit.convertUnitToInch(getIntProperty(son, "Y")) * 72.0D);
      int width = (int)(Unit.convertUnitToInch(getIntProperty(son, "Width")) * 72.0D);
      int height = (int)(Unit.convertUnitToInch(getIntProperty(son, "Height")) * 72.0D);

      // the label's role is guessed from where it sits in the chart
      if ((y < this.heightPt / 4.0D) && (this.chartInfo.getChartTitle() == null)) this.chartInfo.setChartTitle(labelInfo);
      else if ((y < 3.0D * this.heightPt / 4.0D) && (x < this.widthPt / 3.0D) && (this.chartInfo.getYAxisName() == null))
        this.chartInfo.setYAxisName(labelInfo);
      else if ((y < 3.0D * this.heightPt / 4.0D) && (x >= 2.0D * this.widthPt / 3.0D) && (chartType == 15) && 
        (((Bar_LineInfo)typeInfo).getY1AxisName() == null)) {
        ((Bar_LineInfo)typeInfo).setY1AxisName(labelInfo);
      } 
      else if ((y < 3.0D * this.heightPt / 4.0D) && (x >= 2.0D * this.widthPt / 3.0D) && (chartType == 16) && 
        (((Line_LineInfo)typeInfo).getY1AxisName() == null)) {
        ((Line_LineInfo)typeInfo).setY1AxisName(labelInfo);
      } 
      else if ((y < 3.0D * this.heightPt / 4.0D) && (x >= 2.0D * this.widthPt / 3.0D) && (chartType == 17) && 
        (((Bar_AreaInfo)typeInfo).getY1AxisName() == null)) {
        ((Bar_AreaInfo)typeInfo).setY1AxisName(labelInfo);
      } 
      else if ((y >= 2.0D * this.heightPt / 3.0D) && (x >= 2.0D * this.widthPt / 3.0D) && (this.chartInfo.getZAxisName() == null))
        this.chartInfo.setZAxisName(labelInfo);
      else {
        // The X axis name needs a label in the bottom quarter and left of the right third;
        // anything else returns before any position or font is set.
        if ((y < 3.0D * this.heightPt / 4.0D) || (x >= 2.0D * this.widthPt / 3.0D) || (this.chartInfo.getXAxisName() != null)) {
          return;
        }
        this.chartInfo.setXAxisName(labelInfo);
      }

      // Position is divided by the truncated grid unit, while width and height stay in points;
      // with gridUnit 30, y 150 becomes 5.
      x = x / (int)this.gridUnit;
      y = y / (int)this.gridUnit;
      labelInfo.setX(x);
      labelInfo.setY(y);
      labelInfo.setWidth(width);
      labelInfo.setHeight(height);
      labelInfo.setText(text);

      Color backColor = (Color)platform.getPropertyByName("BackgroundColor").getObject();
      int style = ((Number)platform.getPropertyByName("FillPattern").getObject()).intValue();
      int borderStyle = ((Number)platform.getPropertyByName("BorderStyle").getObject()).intValue();
      int penStyle = ((Number)platform.getPropertyByName("PenStyle").getObject()).intValue();
      Color penColor = (Color)platform.getPropertyByName("PenColor").getObject();
      int penWidth = (int)(Unit.convertUnitToInch(((Number)platform.getPropertyByName("PenThickness").getObject()).intValue()) * 1440.0D);
      // The label's own fill and border go through configureChartArea and are taken from
      // chartAreaInfo straight away.
      configureChartArea(platform, style, backColor, borderStyle, penStyle, penColor, penWidth, 1);
      labelInfo.setLabelAreaInfo(this.chartAreaInfo);

      String fontFace = (String)platform.getPropertyByName("FontFace").getObject();
      int fontStyle = ((Number)platform.getPropertyByName("FontStyle").getObject()).intValue();
      int fontSize = (int)(Unit.convertUnitToInch(((Number)platform.getPropertyByName("FontSize").getObject()).intValue()) * 1440.0D);
      int fontUnderline = ((Number)platform.getPropertyByName("FontUnderline").getObject()).intValue();
      int fontStrikeThrough = ((Number)platform.getPropertyByName("FontStrikeThrough").getObject()).intValue();
      Color fontColor = (Color)platform.getPropertyByName("FontColor").getObject();
      int fontSpecialEffect1 = ((Number)platform.getPropertyByName("FontSpecialEffect1").getObject()).intValue();
      int fontSpecialEffect2 = ((Number)platform.getPropertyByName("FontSpecialEffect2").getObject()).intValue();
      int fontRotation = ((Number)platform.getPropertyByName("FontRotation").getObject()).intValue();
      int alignment = ((Number)platform.getPropertyByName("TextAlignment").getObject()).intValue();
      FontInfo fontInfo = new FontInfo();
      applyFontInfo(fontFace, fontStyle, fontSize, fontColor, fontUnderline, fontStrikeThrough, fontSpecialEffect1, fontSpecialEffect2, fontRotation, alignment, this.worksheet, fontInfo);

      labelInfo.setFontInfo(fontInfo);
    }
  }

  /**
   * Builds the legend: position, layout, marker codes for line-style charts, area and font. It
   * replaces the legend on chartInfo. Geometry in points is divided by the cell size and scaled by
   * 64. Example: left 100 pt with cellWidth 5.33 gives 1200.
   */
  private void addLegend(PropertySetable platform, jet.report.xls.ChartTypeInfo typeInfo)
  {
    JRObjectResult son = (JRObjectResult)platform;

    int x = getIntProperty(son, "X");
    int y = getIntProperty(son, "Y");
    double left = Unit.convertUnitToInch(x) * 72.0D;
    double right = Unit.convertUnitToInch(y) * 72.0D;
    double width = Unit.convertUnitToInch(getIntProperty(son, "Width")) * 72.0D;
    double typeTest = Unit.convertUnitToInch(getIntProperty(son, "Height")) * 72.0D;
    double x1 = left / this.cellWidth * 256.0D / 4.0D;
    double y1 = right / this.cellHeight * 256.0D / 4.0D;
    double x2 = width / this.cellWidth * 256.0D / 4.0D;
    double y2 = typeTest / this.cellWidth * 256.0D / 4.0D;
    LegendInfo legendInfo = new LegendInfo((int)x1, (int)y1, (int)x2, (int)y2, (byte)3, (short)31);
    int xlsType = 3;
    boolean autoPosition = true;
    boolean autoPosX = true;
    boolean autoPosY = true;
    boolean vert = true;
    // Layout 0 places the legend by where it sits, comparing raw X and Y against quarters of width
    // and height. In the top or bottom quarter, wider than tall and not in the right quarter, it
    // gets horizontal types 2 or 0. Otherwise it gets left 4 or right 3, or type 7 with every
    // auto-position flag off. Layouts 1 to 4 are fixed, and unknown layouts keep type 3.
    int type = ((Number)platform.getPropertyByName("Layout").getObject()).intValue();
    switch (type) {
    case 0:
      if ((y <= this.height / 4) && (x < 3 * this.width / 4) && (x2 > y2)) {
        xlsType = 2;
        vert = false;
      }
      else if ((y >= 3 * this.height / 4) && (x < 3 * this.width / 4) && (x2 > y2)) {
        xlsType = 0;
        vert = false;
      }
      else if (x <= this.width / 4) xlsType = 4;
      else if (x >= 3 * this.width / 4) {
        xlsType = 3;
      } else {
        xlsType = 7;
        autoPosition = false;
        autoPosX = false;
        autoPosY = false;
      }

      break;
    case 1:
      xlsType = 2;
      vert = false;
      break;
    case 2:
      xlsType = 3;

      break;
    case 3:
      xlsType = 0;
      vert = false;
      break;
    case 4:
      xlsType = 4;
    }

    legendInfo.setType((byte)xlsType);
    legendInfo.setAutoPosition(autoPosition);
    legendInfo.setAutoPosX(autoPosX);
    legendInfo.setAutoPosY(autoPosY);
    legendInfo.setVert(vert);

    type = typeInfo.getChartType();
    if (((type == 4) && (!typeInfo.getIs3D())) || (type == 16) || (type == 15) || (type == 6) || ((type == 7) && (typeInfo.getStyle() != 1)))
    {
      // the icon style list holds one two-digit marker code per series
      String iconStyleList = (String)platform.getPropertyByName("IconStyleList").getObject();
      // Each series takes two characters parsed as an integer, and an odd trailing character is
      // ignored. Example: "0106" gives {1, 6}. If seriesTypes already held {9} from
      // applySeriesLines, the result is {1, 6, 9}, because the old first entry is kept at the end.
      int iconQuantity = iconStyleList.length() / 2;
      String tmpList = null;
      if (this.seriesTypes == null) {
        this.seriesTypes = new int[iconQuantity];
        if (iconQuantity != 0)
        {
          for (int i = 0; i < iconQuantity; i++) {
            tmpList = iconStyleList.substring(i * 2, i * 2 + 2);
            this.seriesTypes[i] = Integer.valueOf(tmpList).intValue();
          }
        }
      }
      else {
        int tmpType = this.seriesTypes[0];
        this.seriesTypes = new int[iconQuantity + 1];
        for (int i = 0; i < iconQuantity; i++) {
          tmpList = iconStyleList.substring(i * 2, i * 2 + 2);
          this.seriesTypes[i] = Integer.valueOf(tmpList).intValue();
        }
        this.seriesTypes[iconQuantity] = tmpType;
      }
    }
    Color backColor = (Color)platform.getPropertyByName("BackgroundColor").getObject();

    int style = ((Number)platform.getPropertyByName("FillPattern").getObject()).intValue();
    int borderStyle = ((Number)platform.getPropertyByName("BorderStyle").getObject()).intValue();
    int penStyle = ((Number)platform.getPropertyByName("PenStyle").getObject()).intValue();
    Color lineColor = (Color)platform.getPropertyByName("PenColor").getObject();
    int penThick = (int)(Unit.convertUnitToInch(((Number)platform.getPropertyByName("PenThickness").getObject()).intValue()) * 1440.0D);
    // The legend's fill and border come from chartAreaInfo immediately after configureChartArea
    // builds it.
    configureChartArea(platform, style, backColor, borderStyle, penStyle, lineColor, penThick, 1);
    legendInfo.setLegendArea(this.chartAreaInfo);

    String fontFace = (String)platform.getPropertyByName("FontFace").getObject();
    int fontStyle = ((Number)platform.getPropertyByName("FontStyle").getObject()).intValue();
    int fontSize = (int)(Unit.convertUnitToInch(((Number)platform.getPropertyByName("FontSize").getObject()).intValue()) * 1440.0D);
    int fontUnderline = ((Number)platform.getPropertyByName("FontUnderline").getObject()).intValue();
    int fontStrikeThrough = ((Number)platform.getPropertyByName("FontStrikeThrough").getObject()).intValue();
    Color fontColor = (Color)platform.getPropertyByName("FontColor").getObject();
    int fontSpecialEffect1 = ((Number)platform.getPropertyByName("FontSpecialEffect1").getObject()).intValue();
    int fontSpecialEffect2 = ((Number)platform.getPropertyByName("FontSpecialEffect2").getObject()).intValue();
    int fontRotation = ((Number)platform.getPropertyByName("FontRotation").getObject()).intValue();
    int alignment = ((Number)platform.getPropertyByName("TextAlignment").getObject()).intValue();
    FontInfo fontInfo = new FontInfo();
    applyFontInfo(fontFace, fontStyle, fontSize, fontColor, fontUnderline, fontStrikeThrough, fontSpecialEffect1, fontSpecialEffect2, fontRotation, alignment, this.worksheet, fontInfo);

    legendInfo.setFontInfo(fontInfo);

    this.chartInfo.setLegendInfo(legendInfo);
  }

  /**
   * Reads a whole-number property through CCUtil; used for the X, Y, Width and Height geometry.
   */
  private int getIntProperty(JRObjectResult paper, String key) {
    return CCUtil.getIntPropertyByName(paper, key);
  }
}
