/*
 * Holds the editable settings of a chart's coordinate paper as Jet property objects: margins,
 * background, scale and angles, hint text, wall, floor, four axes and per-chart-type graph
 * options. It also maps them to and from a ChartCoordinatePaperProperties value. The constructor
 * builds the properties in init and applies defaults. afterInit then calls definitionChanged,
 * which reads the parent platform's ChartDefinition and rebuilds the editor's property groups to
 * fit the 3D flag and the data sets' chart types. The getter and setter are mirror mappings
 * between percent integers and fractions, and between enumeration names and integer codes.
 * resetDefault layers type-specific defaults on top, and static tables give name indices and fixed
 * groups.
 */
package jet.report.chart;

import chart.ChartDefinition;
import chart.ChartRenderInfo;
import chart.chart3d.ChartMatrix;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartNumericAxisProperties;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReport;
import jet.util.HashVector;

public class JetRptChartPaper extends JetRptChartComponent {
   /**
    * Default paper geometry in template units before convertSize. initDefaults writes it to the
    * base-class iN fields and setEditable writes it to the x, y, width and height properties, so
    * both places start from these same four numbers.
    */
   public static final int WIDTH_DEF = 375;
   public static final int HEIGHT_DEF = 285;
   public static final int X_DEF = 10;
   public static final int Y_DEF = 30;
   /**
    * Filled from the parent platform by definitionChanged and read only inside that method. It
    * stays null until the first call, which afterInit makes.
    */
   private ChartDefinition chartDefinition;
   /**
    * The four margins are unit numbers, each defaulting to convertSize(10). The getter passes
    * their intValue straight through, with none of the divide-by-100 conversion that the scale and
    * width fields get.
    */
   public JetUnitNumber topMargin;
   public JetUnitNumber leftMargin;
   public JetUnitNumber rightMargin;
   public JetUnitNumber bottomMargin;
   public JetChartBackground background;
   /**
    * Scale values are whole percentages. The getter divides by 100, so the default 100 becomes 1.0
    * and the 90 set by applyCompactDefaults becomes 0.9. The setter multiplies by 100 to go back.
    */
   public JetNumber scaleX;
   public JetNumber scaleY;
   public JetNumber scaleZ;
   /**
    * The three angles go out unchanged as angle values. The getter also uses them to rebuild the
    * rotation matrix, so they are the effective source of rotation on the way out.
    * applyTiltedDefaults sets AngleY to 45.
    */
   public JetNumber angleX;
   public JetNumber angleY;
   public JetNumber angleZ;
   /**
    * Stored as a list string produced by JetChartPropertyValues.mapRotationMatrixList.
    * initDefaults and the setter write it, but getChartCoordinatePaperProperties never reads it
    * and computes the matrix from the angles instead.
    */
   public JetVector rotationMatrix;
   /**
    * init creates it with the numeric default 15, and the constructor then sets it by the name
    * FitSize. On the way in, the setter turns the integer code back into a name through
    * GRAPH_POSITION_INTEGERS.
    */
   public JetEnumeration graphPosition;
   public JetBoolean reversePaintingOrder;
   public JetBoolean interactive;
   public JetNumber perspective;
   /**
    * Kept as a string. mapValueLabelPositionList turns an int array into it, and
    * mapValueLabelPositions turns it back for the getter. resetDefault sizes it to one zero entry
    * per data set.
    */
   public JetString valueLabelPositionList;
   public JetChartTextStyle hintTextStyle;
   public JetBoolean showTips;
   public JetBoolean shadowContents;
   public JetBoolean showWall;
   public JetChartWallProperties wallProperties;
   public JetBoolean showFloor;
   public JetChartWallProperties floorProperties;
   public JetBoolean showAxisX;
   public JetChartNumericAxisProperties axisX;
   public JetBoolean showAxisY;
   public JetChartNumericAxisProperties axisY;
   public JetBoolean showAxisY2;
   public JetChartNumericAxisProperties axisY2;
   public JetBoolean showAxisZ;
   public JetChartCategoryAxisProperties axisZ;
   public JetBoolean contour;
   public JetChartPenStyle contourPen;
   public JetBoolean useDropline;
   /**
    * Percentages like the scale fields. The getter turns the default 80 into 0.8 and the barGap
    * default 30 into 0.3. applyFlatDefaults lowers the width to 60, which comes out as 0.6.
    */
   public JetNumber barWidth;
   public JetUnitNumber barDepth;
   public JetBoolean useDepth;
   public JetNumber barDepthDirection;
   public JetBoolean varyColorByValues;
   public JetNumber barGap;
   public JetUnitNumber lineThickness;
   public JetEnumeration lineNodeStyle;
   public JetUnitNumber lineNodeWidth;
   public JetUnitNumber lineNodeHeight;
   public JetBoolean radarIsFill;
   /**
    * Percentage: the default 40 reaches the graph properties as 0.4, and the setter multiplies the
    * incoming fraction by 100.
    */
   public JetNumber radarFillTransparence;
   public JetBoolean radarIsShowColumnName;
   public JetEnumeration radarArrowStyle;
   public JetColor stockUpBarColor;
   public JetColor stockDownBarColor;
   public JetColor stockLineColor;
   /**
    * All six gauge range bounds default to 0.0. They are passed through as plain doubles, with no
    * scaling in either direction.
    */
   public JetDoubleNumber gaugeNormalValueMin;
   public JetDoubleNumber gaugeNormalValueMax;
   public JetDoubleNumber gaugeAlertValueMin;
   public JetDoubleNumber gaugeAlertValueMax;
   public JetDoubleNumber gaugeErrorValueMin;
   public JetDoubleNumber gaugeErrorValueMax;
   public JetColor gaugeNormalColor;
   public JetColor gaugeAlertColor;
   public JetColor gaugeErrorColor;
   public JetNumber gaugeDialStartAngle;
   public JetNumber gaugeDialStopAngle;
   public JetEnumeration gaugeDialLineStyle;
   public JetEnumeration gaugeDialLineArrowStyle;
   public JetBoolean gaugeDialCurveIsFill;
   public JetUnitNumber gaugeDialOuterInnerGap;
   public JetEnumeration gaugeDialCurveStyle;
   /**
    * A percentage held as a double. get()/100 turns the default 80.0 into 0.8, and the setter
    * casts the product back to int, which drops any fraction.
    */
   public JetDoubleNumber radiusRange;
   /**
    * Registered under the name HorizontalMargin, and that is the name addGraphGroup uses for gauge
    * subtype 512.
    */
   public JetUnitNumber horizonMargin;
   public JetUnitNumber verticalMargin;
   public JetChartPenStyle gaugeBarPen;
   public JetEnumeration gaugeBarLayout;
   public JetBoolean showThresholdLine;
   public JetDoubleNumber thresholdValue;
   public JetColor thresholdLineColor;
   public JetBoolean fillThreshold;
   public JetBoolean showThresholdLine2;
   public JetDoubleNumber thresholdValue2;
   public JetColor thresholdLineColor2;
   public JetBoolean fillThreshold2;
   public JetEnumeration thresholdLineStyle;
   /**
    * A transparency percentage. The getter reads it through intValue before dividing by 100, so
    * the default 60.0 is sent as 0.6.
    */
   public JetDoubleNumber fillTransparent;
   public JetBoolean showMeanLine;
   public JetColor meanLineColor;
   public JetEnumeration meanLineNodeStyle;
   public JetEnumeration meanLineType;
   /**
    * Registered as SectionExplodeGap, the name the prim type 4 block of addGraphGroup adds. Unlike
    * its neighbours, init gives it no explicit default.
    */
   public JetUnitNumber pieExplodeDistance;
   /**
    * Registered as PieGap with a default of 0, and mapped to setPieGap in the getter.
    */
   public JetUnitNumber spiGap;
   public JetEnumeration valueLabelType;
   public JetBoolean suppressZeroLabel;
   public JetBoolean showPieName;
   public JetBoolean use3DEffect;
   /**
    * Registered as RotationMode. addFullCoordinatePaperGroup and applyFlatDefaults reset it to
    * false, and neither the getter nor the setter transfers it.
    */
   public JetBoolean rotate;
   public JetBoolean showCategoryAndSeries;
   /**
    * Starts from JetChartPropertyValues.getDefaultAreaPatternString in initDefaults. The
    * constructor gives it the chart pattern-list editor, and the getter hands the vector itself to
    * mapPatterns.
    */
   public JetVector areaPatternList;

   /**
    * Creates every property with this object as owner, a registered name and a default. These
    * names are the keys that addPropertyToGroup, removePropertyGroup and propertyIndexMap use, so
    * a rename here needs the same rename there. It must run before initDefaults, definitionChanged
    * or either mapping method, since they all dereference these fields.
    */
   private void init() {
      this.topMargin = new JetUnitNumber(this, "TopMargin", JRObjectTemplate.convertSize(10));
      this.leftMargin = new JetUnitNumber(this, "LeftMargin", JRObjectTemplate.convertSize(10));
      this.rightMargin = new JetUnitNumber(this, "RightMargin", JRObjectTemplate.convertSize(10));
      this.bottomMargin = new JetUnitNumber(this, "BottomMargin", JRObjectTemplate.convertSize(10));
      this.background = new JetChartBackground(this, "Paper");
      this.scaleX = new JetNumber(this, "ScaleX", 100);
      this.scaleY = new JetNumber(this, "ScaleY", 100);
      this.scaleZ = new JetNumber(this, "ScaleZ", 100);
      this.angleX = new JetNumber(this, "AngleX", 0);
      this.angleY = new JetNumber(this, "AngleY", 0);
      this.angleZ = new JetNumber(this, "AngleZ", 0);
      this.rotationMatrix = new JetVector(this, "RotationMatrix");
      // The numeric default here is replaced by name in the constructor, as are those of the other
      // enumerations set there.
      this.graphPosition = new JetEnumeration(this, "GraphPosition", 15);
      this.reversePaintingOrder = new JetBoolean(this, "ReversePaintingOrder", false);
      this.interactive = new JetBoolean(this, "Interactive", true);
      // Perspective starts at -1 and is passed to the output unchanged through intValue.
      this.perspective = new JetNumber(this, "Perspective", -1);
      this.valueLabelPositionList = new JetString(this, "ValueLabelPositionList");
      this.hintTextStyle = new JetChartTextStyle(this, "Hint");
      this.showTips = new JetBoolean(this, "ShowTips", true);
      this.showCategoryAndSeries = new JetBoolean(this, "ShowCategoryAndSeries", false);
      this.shadowContents = new JetBoolean(this, "ShadowContents", false);
      this.showWall = new JetBoolean(this, "ShowWall", true);
      this.wallProperties = new JetChartWallProperties(this, "Wall");
      this.showFloor = new JetBoolean(this, "ShowFloor", true);
      this.floorProperties = new JetChartWallProperties(this, "Floor");
      this.showAxisX = new JetBoolean(this, "ShowAxisX", true);
      this.axisX = new JetChartNumericAxisProperties(this, "X");
      this.showAxisY = new JetBoolean(this, "ShowAxisY", true);
      this.axisY = new JetChartNumericAxisProperties(this, "Y");
      this.showAxisY2 = new JetBoolean(this, "ShowAxisY2", true);
      this.axisY2 = new JetChartNumericAxisProperties(this, "Y2");
      this.showAxisZ = new JetBoolean(this, "ShowAxisZ", true);
      this.axisZ = new JetChartCategoryAxisProperties(this, "Z");
      this.contour = new JetBoolean(this, "Contour", false);
      this.contourPen = new JetChartPenStyle(this, "Contour");
      this.useDropline = new JetBoolean(this, "UseDropline", false);
      this.barWidth = new JetNumber(this, "BarWidth", 80);
      // Unit-number defaults such as this depth, lineThickness and the node sizes go through
      // JRObjectTemplate.convertSize, so they are stored in converted units, not raw numbers.
      this.barDepth = new JetUnitNumber(this, "BarDepth", JRObjectTemplate.convertSize(10));
      this.useDepth = new JetBoolean(this, "UseDepth", false);
      this.barDepthDirection = new JetNumber(this, "BarDepthDirection", 45);
      this.varyColorByValues = new JetBoolean(this, "VaryColorByValues", true);
      this.barGap = new JetNumber(this, "BarGap", 30);
      this.lineThickness = new JetUnitNumber(this, "LineThickness", JRObjectTemplate.convertSize(3));
      this.areaPatternList = new JetVector(this, "AreaPatternList");
      this.lineNodeStyle = new JetEnumeration(this, "LineNodeStyle", 59);
      this.lineNodeWidth = new JetUnitNumber(this, "LineNodeWidth", JRObjectTemplate.convertSize(10));
      this.lineNodeHeight = new JetUnitNumber(this, "LineNodeHeight", JRObjectTemplate.convertSize(10));
      this.radarIsFill = new JetBoolean(this, "RadarIsFill", false);
      this.radarFillTransparence = new JetNumber(this, "RadarFillTransparence", 40);
      this.radarIsShowColumnName = new JetBoolean(this, "RadarIsShowColumnName", true);
      this.radarArrowStyle = new JetEnumeration(this, "RadarArrowStyle", 9);
      // The four-argument JetColor constructors share the same trailing true flag. Colours reach
      // the graph properties unchanged through get().
      this.stockUpBarColor = new JetColor(this, "StockUpBarColor", Color.red, true);
      this.stockDownBarColor = new JetColor(this, "StockDownBarColor", Color.green, true);
      this.stockLineColor = new JetColor(this, "StockLineColor", Color.black, true);
      this.gaugeNormalValueMin = new JetDoubleNumber(this, "GaugeNormalValueMin", 0.0D);
      this.gaugeNormalValueMax = new JetDoubleNumber(this, "GaugeNormalValueMax", 0.0D);
      this.gaugeAlertValueMin = new JetDoubleNumber(this, "GaugeAlertValueMin", 0.0D);
      this.gaugeAlertValueMax = new JetDoubleNumber(this, "GaugeAlertValueMax", 0.0D);
      this.gaugeErrorValueMin = new JetDoubleNumber(this, "GaugeErrorValueMin", 0.0D);
      this.gaugeErrorValueMax = new JetDoubleNumber(this, "GaugeErrorValueMax", 0.0D);
      this.gaugeNormalColor = new JetColor(this, "GaugeNormalColor", Color.green, true);
      this.gaugeAlertColor = new JetColor(this, "GaugeAlertColor", Color.orange, true);
      this.gaugeErrorColor = new JetColor(this, "GaugeErrorColor", Color.red, true);
      this.gaugeDialStartAngle = new JetNumber(this, "GaugeDialStartAngle", 0);
      this.gaugeDialStopAngle = new JetNumber(this, "GaugeDialStopAngle", 180);
      this.gaugeDialLineStyle = new JetEnumeration(this, "GaugeDialLineStyle", 62);
      this.gaugeDialLineArrowStyle = new JetEnumeration(this, "GaugeDialLineArrowStyle", 9);
      this.gaugeDialCurveIsFill = new JetBoolean(this, "GaugeDialCurveIsFill", true);
      this.gaugeDialOuterInnerGap = new JetUnitNumber(this, "GaugeDialOuterInnerGap", JRObjectTemplate.convertSize(26));
      this.gaugeDialCurveStyle = new JetEnumeration(this, "GaugeDialCurveStyle", 42);
      this.radiusRange = new JetDoubleNumber(this, "RadiusRange", 80.0D);
      this.horizonMargin = new JetUnitNumber(this, "HorizontalMargin", JRObjectTemplate.convertSize(40));
      this.verticalMargin = new JetUnitNumber(this, "VerticalMargin", JRObjectTemplate.convertSize(20));
      this.gaugeBarPen = new JetChartPenStyle(this, "GaugeBar");
      this.gaugeBarLayout = new JetEnumeration(this, "GaugeBarLayout", 41);
      this.showThresholdLine = new JetBoolean(this, "ShowThresholdLine", false);
      this.thresholdValue = new JetDoubleNumber(this, "ThresholdValue", 60.0D);
      this.thresholdLineColor = new JetColor(this, "ThresholdLineColor", Color.red, true);
      this.fillThreshold = new JetBoolean(this, "FillThreshold", true);
      this.showThresholdLine2 = new JetBoolean(this, "ShowThresholdLine2", false);
      this.thresholdValue2 = new JetDoubleNumber(this, "ThresholdValue2", 20.0D);
      this.thresholdLineColor2 = new JetColor(this, "ThresholdLineColor2", Color.blue, true);
      this.fillThreshold2 = new JetBoolean(this, "FillThreshold2", true);
      this.thresholdLineStyle = new JetEnumeration(this, "ThresholdLineStyle", 63);
      this.fillTransparent = new JetDoubleNumber(this, "FillTransparent", 60.0D);
      this.showMeanLine = new JetBoolean(this, "ShowMeanLine", false);
      this.meanLineColor = new JetColor(this, "MeanLineColor", Color.yellow, true);
      this.meanLineNodeStyle = new JetEnumeration(this, "MeanLineNodeStyle", 59);
      this.meanLineType = new JetEnumeration(this, "MeanLineType", 16);
      // Built with the two-argument constructor, so its starting value comes from JetUnitNumber's
      // own default, not from this class.
      this.pieExplodeDistance = new JetUnitNumber(this, "SectionExplodeGap");
      this.spiGap = new JetUnitNumber(this, "PieGap", 0);
      this.valueLabelType = new JetEnumeration(this, "ValueLabelType", 102);
      this.suppressZeroLabel = new JetBoolean(this, "SuppressZeroLabel", false);
      this.showPieName = new JetBoolean(this, "ShowPieName", false);
      this.use3DEffect = new JetBoolean(this, "Use3DEffect", false);
      this.rotate = new JetBoolean(this, "RotationMode", false);
   }

   /**
    * The order matters. init must create the fields before initDefaults styles the axes and
    * geometry, and the enumeration names are applied after initDefaults. The template index 72 is
    * the same value that getObjectType returns.
    */
   public JetRptChartPaper() {
      this.init();
      this.setTemplateIndex(72);
      this.initDefaults();
      // Each enumeration now takes a named value in place of the numeric default passed in init.
      // These names must match those the enumerations accept.
      this.graphPosition.set("FitSize");
      this.lineNodeStyle.set("None");
      this.radarArrowStyle.set("Arrow1");
      this.gaugeDialLineStyle.set("Diamond");
      this.gaugeDialLineArrowStyle.set("Arrow1");
      this.gaugeDialCurveStyle.set("OutIn");
      this.thresholdLineStyle.set("Style1");
      this.meanLineNodeStyle.set("Star2");
      this.meanLineType.set("Line");
      this.valueLabelType.set("Value");
      this.gaugeBarLayout.set("Horizontal");
      // The editor type decides how the area pattern list is edited. It has no effect on the value
      // that initDefaults stored.
      this.areaPatternList.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
   }

   @Override
   public void afterInit() {
      super.afterInit();
      this.definitionChanged();
      // When the paper belongs to a report, the report's resource path goes to the image-file
      // property of the background, wall and floor fill patterns. With no report, those three
      // paths are left as they were.
      JetRptReport report = JetRptReport.getReport(this);
      if(report != null) {
         String resourcePath = report.getResourcePath();
         this.background.fillPattern.imageFile.setPath(resourcePath);
         this.wallProperties.fillPattern.imageFile.setPath(resourcePath);
         this.floorProperties.fillPattern.imageFile.setPath(resourcePath);
      }

   }

   /**
    * Sets the paper position and size through the base-class iN fields. It gives all four axes
    * one-unit axis and tick-mark pens and black solid-colour label text, and turns on the grid for
    * the Y axis only. Only the X axis gets an explicit label rotation of 0.
    */
   private void initDefaults() {
      this.iNX = this.convertSize(X_DEF);
      this.iNY = this.convertSize(Y_DEF);
      this.iNWidth = this.convertSize(WIDTH_DEF);
      this.iNHeight = this.convertSize(HEIGHT_DEF);
      this.axisX.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisX.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisX.labelTextStyle.pattern.type.set("Color");
      this.axisX.labelTextStyle.pattern.color.set(Color.black);
      this.axisX.labelTextStyle.rotation.set(0);
      this.axisY.showGrid.set(true);
      this.axisY.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisY.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisY.labelTextStyle.pattern.type.set("Color");
      this.axisY.labelTextStyle.pattern.color.set(Color.black);
      this.axisY2.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisY2.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisY2.labelTextStyle.pattern.type.set("Color");
      this.axisY2.labelTextStyle.pattern.color.set(Color.black);
      this.axisZ.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisZ.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisZ.labelTextStyle.pattern.type.set("Color");
      this.axisZ.labelTextStyle.pattern.color.set(Color.black);
      // identity rotation matrix, stored as 3 rows of 4 values
      float[] matrixValues = new float[12];
      // With three rows of four values, element r*4+c holds row r, column c. Indices 0, 5 and 10
      // are therefore the diagonal cells (0,0), (1,1) and (2,2), and the other nine stay 0.0.
      matrixValues[0] = matrixValues[5] = matrixValues[10] = 1.0F;
      this.rotationMatrix.set(JetChartPropertyValues.mapRotationMatrixList(matrixValues));
      // A single label position of 0. resetDefault later replaces it with one zero per data set.
      int[] positions = new int[]{0};
      this.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(positions));
      // The hint text starts from a new ChartTextStyle with font size 14 and font style 1. The
      // property copies it in through setChartTextStyle.
      ChartTextStyle style = new ChartTextStyle();
      style.setFontSize(14);
      style.setFontStyle(1);
      this.hintTextStyle.setChartTextStyle(style);
      this.areaPatternList.set(JetChartPropertyValues.getDefaultAreaPatternString());
   }

   /**
    * Refreshes the cached definition from the parent platform, clears each group this class may
    * add, then rebuilds groups chosen by the 3D flag and the data sets' chart types. The parent
    * must be a JetRptChartPlatform, or the cast throws ClassCastException. It is safe to call
    * again whenever the definition changes, because clearing comes first.
    */
   public void definitionChanged() {
      this.chartDefinition = ((JetRptChartPlatform)this.getParent()).definition.getChartDefinition();
      // Clearing first keeps repeated calls from stacking groups left over from an earlier
      // definition. Excel, Color, Others and Border are removed here and never added back by this
      // method. Geometry and CSS are not in the list, so they stay as the base class set them.
      this.removePropertyGroup("Excel");
      this.removePropertyGroup("Color");
      this.removePropertyGroup("Others");
      this.removePropertyGroup("Border");
      this.removePropertyGroup("CoordinatePaper");
      this.removePropertyGroup("Hint");
      this.removePropertyGroup("AxisX");
      this.removePropertyGroup("AxisY");
      this.removePropertyGroup("AxisY2");
      this.removePropertyGroup("AxisZ");
      this.removePropertyGroup("Wall");
      this.removePropertyGroup("Floor");
      this.removePropertyGroup("Graph");
      this.removePropertyGroup("Background");
      this.removePropertyGroup("ThresholdLine");
      this.removePropertyGroup("MeanLine");
      this.removePropertyGroup("Contour");
      // The 3D path reads the first data set's type inside addGraphGroupFor, which adds no Graph
      // group when there are no data sets.
      if(this.chartDefinition.is3DEffect()) {
         // 3D branch: the full paper group with angles and perspective, a Graph group based on the
         // first data set, then contour, hint, X and Y axes, wall plus floor, and the compact
         // threshold group. No AxisY2 or MeanLine group is ever added on this path.
         this.addFullCoordinatePaperGroup();
         this.addGraphGroupFor(this.chartDefinition);
         this.addContourGroup();
         this.addHintGroup();
         this.addAxisXGroup();
         this.addAxisYGroup();
         ChartDataSetInfo[] chartDataSetInfos = this.chartDefinition.getChartDataSetInfos();
         // The Z axis appears only when the first data set's subtype is 768. The 2D branch below
         // tests 512 for its own Z axis.
         if(chartDataSetInfos != null && chartDataSetInfos.length > 0 && ChartTypeInfo.getSubType(chartDataSetInfos[0].getChartType()) == 768) {
            this.addAxisZGroup();
         }

         this.addWallAndFloorGroup();
         this.addThresholdLineCompactGroup();
      } else {
         // 2D branch: the basic paper group, then a Graph group built from every data set, then
         // contour and hint. The axis, wall, threshold and mean-line groups that follow depend on
         // the first data set. With a null or empty array, none of them are added.
         this.addBasicCoordinatePaperGroup();
         ChartDataSetInfo[] chartDataSetInfos = this.chartDefinition.getChartDataSetInfos();
         this.addGraphGroup(chartDataSetInfos);
         this.addContourGroup();
         this.addHintGroup();
         if(chartDataSetInfos != null && chartDataSetInfos.length > 0) {
            int chartType = chartDataSetInfos[0].getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);
            // For prim types 9 and 8, the X-axis properties are added through addToGroup2 instead
            // of addToGroup.
            if(primType == 9 || primType == 8) {
               this.addAxisXDetailGroup();
            } else {
               this.addAxisXGroup();
            }

            // The Y and Y2 groups follow the definition's Y1 and Y2 dataset lists, not the first
            // data set. A chart with data only on Y2 gets AxisY2 and no AxisY group.
            if(this.chartDefinition.getY1Datasets() != null && this.chartDefinition.getY1Datasets().size() > 0) {
               this.addAxisYGroup();
            }

            if(this.chartDefinition.getY2Datasets() != null && this.chartDefinition.getY2Datasets().size() > 0) {
               this.addAxisY2Group();
            }

            // Prim types 6 and 5 get no wall, threshold or mean-line group, and an AxisZ group
            // only for subtype 512. Every other type gets a wall, and all but 8, 9 and 10 also get
            // threshold and mean-line groups. Example: a first data set of prim type 0 with Y1
            // data gives AxisX, AxisY, Wall, ThresholdLine and MeanLine.
            if(primType == 6 || primType == 5) {
               if(ChartTypeInfo.getSubType(chartType) == 512) {
                  this.addAxisZGroup();
               }
            } else {
               this.addWallGroup();
               if(primType != 8 && primType != 9 && primType != 10) {
                  this.addThresholdLineGroup();
                  this.addMeanLineGroup();
               }
            }
         }
      }

   }

   /**
    * Builds the same AxisX group as addAxisXGroup, except the axis properties come in through
    * addToGroup2. definitionChanged uses it for prim types 8 and 9.
    */
   private void addAxisXDetailGroup() {
      this.addPropertyGroup("AxisX");
      this.addPropertyToGroup("ShowAxisX", "AxisX");
      this.axisX.addToGroup2("AxisX");
   }

   /**
    * The 2D paper group. It has the two planar scales and the placement and painting options, but
    * no ScaleZ, angles or Perspective. Background gets its own group, filled by the background
    * object.
    */
   private void addBasicCoordinatePaperGroup() {
      this.addPropertyGroup("CoordinatePaper");
      this.addPropertyToGroup("ScaleX", "CoordinatePaper");
      this.addPropertyToGroup("ScaleY", "CoordinatePaper");
      this.addPropertyToGroup("GraphPosition", "CoordinatePaper");
      this.addPropertyToGroup("ReversePaintingOrder", "CoordinatePaper");
      this.addPropertyToGroup("Interactive", "CoordinatePaper");
      this.addPropertyToGroup("ShadowContents", "CoordinatePaper");
      this.addPropertyGroup("Background");
      this.background.addToGroup("Background");
   }

   /**
    * The 3D paper group. It adds ScaleZ, the three angles and Perspective, and leaves out
    * GraphPosition, ReversePaintingOrder and ShadowContents. As a side effect, each 3D rebuild
    * resets RotationMode to false.
    */
   private void addFullCoordinatePaperGroup() {
      this.addPropertyGroup("CoordinatePaper");
      this.addPropertyToGroup("ScaleX", "CoordinatePaper");
      this.addPropertyToGroup("ScaleY", "CoordinatePaper");
      this.addPropertyToGroup("ScaleZ", "CoordinatePaper");
      this.addPropertyToGroup("AngleX", "CoordinatePaper");
      this.addPropertyToGroup("AngleY", "CoordinatePaper");
      this.addPropertyToGroup("AngleZ", "CoordinatePaper");
      this.addPropertyToGroup("Perspective", "CoordinatePaper");
      this.addPropertyToGroup("Interactive", "CoordinatePaper");
      this.addPropertyGroup("Background");
      this.background.addToGroup("Background");
      // Because this runs inside definitionChanged, any RotationMode value set before a 3D rebuild
      // is overwritten with false.
      this.rotate.set(false);
   }

   /**
    * The hint group holds both tip switches and the text style. hintTextStyle.addToGroup places
    * the word-wrap property in the group, so the removal must come after that call to take it out
    * again.
    */
   private void addHintGroup() {
      this.addPropertyGroup("Hint");
      this.addPropertyToGroup("ShowTips", "Hint");
      this.addPropertyToGroup("ShowCategoryAndSeries", "Hint");
      this.hintTextStyle.addToGroup("Hint");
      this.removePropertyFromGroup("Hint", this.hintTextStyle.wordWrap.getName());
   }

   /**
    * The standard X-axis group: the ShowAxisX switch first, then the numeric-axis properties added
    * by the axis object itself.
    */
   private void addAxisXGroup() {
      this.addPropertyGroup("AxisX");
      this.addPropertyToGroup("ShowAxisX", "AxisX");
      this.axisX.addToGroup("AxisX");
   }

   /**
    * Added only when the definition has Y1 datasets in 2D mode, and always in 3D mode.
    */
   private void addAxisYGroup() {
      this.addPropertyGroup("AxisY");
      this.addPropertyToGroup("ShowAxisY", "AxisY");
      this.axisY.addToGroup("AxisY");
   }

   /**
    * Only the 2D branch adds this group, and only when the definition has Y2 datasets.
    */
   private void addAxisY2Group() {
      this.addPropertyGroup("AxisY2");
      this.addPropertyToGroup("ShowAxisY2", "AxisY2");
      this.axisY2.addToGroup("AxisY2");
   }

   /**
    * The Z axis uses category-axis properties, unlike the numeric X, Y and Y2 axes. Its group
    * appears for subtype 768 in 3D and for subtype 512 of prim types 5 and 6 in 2D.
    */
   private void addAxisZGroup() {
      this.addPropertyGroup("AxisZ");
      this.addPropertyToGroup("ShowAxisZ", "AxisZ");
      this.axisZ.addToGroup("AxisZ");
   }

   /**
    * Used by the 2D branch for every prim type except 5 and 6. It shows only the wall, never the
    * floor.
    */
   private void addWallGroup() {
      this.addPropertyGroup("Wall");
      this.addPropertyToGroup("ShowWall", "Wall");
      this.wallProperties.addToGroup("Wall");
   }

   /**
    * Wall and Floor become two separate groups, each with its Show switch first. Only the 3D
    * branch uses this method.
    */
   private void addWallAndFloorGroup() {
      this.addPropertyGroup("Wall");
      this.addPropertyToGroup("ShowWall", "Wall");
      this.wallProperties.addToGroup("Wall");
      this.addPropertyGroup("Floor");
      this.addPropertyToGroup("ShowFloor", "Floor");
      this.floorProperties.addToGroup("Floor");
   }

   /**
    * Added in both modes, before the hint group, so the contour switch and its pen settings are
    * always available.
    */
   private void addContourGroup() {
      this.addPropertyGroup("Contour");
      this.addPropertyToGroup("Contour", "Contour");
      this.contourPen.addToGroup("Contour");
   }

   /**
    * Always creates the Graph group, even for null or empty input, then adds each data set's
    * property names according to its prim type. A flag per block means a second data set of the
    * same type adds nothing more. Names shared by several blocks, such as SuppressZeroLabel,
    * ValueLabelType, UseDepth or LineThickness, are passed again once for each distinct type
    * present. Types with no case here, such as 7, add nothing.
    */
   private void addGraphGroup(ChartDataSetInfo[] infos) {
      this.addPropertyGroup("Graph");
      if(infos != null && infos.length > 0) {
         // each chart type adds its properties only once
         boolean gaugeAdded = false;
         boolean droplineAdded = false;
         boolean barAdded = false;
         boolean lineAdded = false;
         boolean pieAdded = false;
         boolean radarAdded = false;
         boolean lineNodeAdded = false;
         boolean effect3DAdded = false;
         boolean stockAdded = false;
         int count = infos.length;

         for(int index = 0; index < count; ++index) {
            int chartType = infos[index].getChartType();
            switch(ChartTypeInfo.getPrimType(chartType)) {
            // Types 0 and 1 share one block and one flag, so a chart mixing both adds the bar
            // settings once. Example: bar plus line data sets send 8 names, then 10 more, four of
            // them repeats.
            case 0:
            case 1:
               if(!barAdded) {
                  this.addPropertyToGroup("SuppressZeroLabel", "Graph");
                  this.addPropertyToGroup("BarWidth", "Graph");
                  this.addPropertyToGroup("BarGap", "Graph");
                  this.addPropertyToGroup("UseDepth", "Graph");
                  this.addPropertyToGroup("BarDepth", "Graph");
                  this.addPropertyToGroup("BarDepthDirection", "Graph");
                  this.addPropertyToGroup("VaryColorByValues", "Graph");
                  this.addPropertyToGroup("ValueLabelType", "Graph");
                  barAdded = true;
               }
               break;
            // The line block is the only one that offers AreaPatternList. It also shares the depth
            // settings with the bar and prim type 3 blocks.
            case 2:
               if(!lineAdded) {
                  this.addPropertyToGroup("SuppressZeroLabel", "Graph");
                  this.addPropertyToGroup("LineThickness", "Graph");
                  this.addPropertyToGroup("LineNodeStyle", "Graph");
                  this.addPropertyToGroup("AreaPatternList", "Graph");
                  this.addPropertyToGroup("LineNodeWidth", "Graph");
                  this.addPropertyToGroup("LineNodeHeight", "Graph");
                  this.addPropertyToGroup("UseDepth", "Graph");
                  this.addPropertyToGroup("BarDepth", "Graph");
                  this.addPropertyToGroup("BarDepthDirection", "Graph");
                  this.addPropertyToGroup("ValueLabelType", "Graph");
                  lineAdded = true;
               }
               break;
            // This block alone offers UseDropline, along with the depth settings and the label
            // options.
            case 3:
               if(!droplineAdded) {
                  this.addPropertyToGroup("SuppressZeroLabel", "Graph");
                  this.addPropertyToGroup("UseDropline", "Graph");
                  this.addPropertyToGroup("UseDepth", "Graph");
                  this.addPropertyToGroup("BarDepth", "Graph");
                  this.addPropertyToGroup("BarDepthDirection", "Graph");
                  this.addPropertyToGroup("ValueLabelType", "Graph");
                  droplineAdded = true;
               }
               break;
            // In 2D mode the paper group has no angles, so this block exposes AngleX and AngleY in
            // the Graph group for prim type 4, together with the explode and gap settings.
            case 4:
               if(!pieAdded) {
                  this.addPropertyToGroup("ShowPieName", "Graph");
                  this.addPropertyToGroup("SuppressZeroLabel", "Graph");
                  this.addPropertyToGroup("AngleX", "Graph");
                  this.addPropertyToGroup("AngleY", "Graph");
                  this.addPropertyToGroup("ValueLabelType", "Graph");
                  this.addPropertyToGroup("SectionExplodeGap", "Graph");
                  this.addPropertyToGroup("PieGap", "Graph");
                  pieAdded = true;
               }
               break;
            case 5:
               if(!radarAdded) {
                  this.addPropertyToGroup("SuppressZeroLabel", "Graph");
                  this.addPropertyToGroup("RadarIsFill", "Graph");
                  this.addPropertyToGroup("RadarFillTransparence", "Graph");
                  this.addPropertyToGroup("RadarIsShowColumnName", "Graph");
                  this.addPropertyToGroup("RadarArrowStyle", "Graph");
                  this.addPropertyToGroup("LineThickness", "Graph");
                  this.addPropertyToGroup("LineNodeStyle", "Graph");
                  this.addPropertyToGroup("LineNodeWidth", "Graph");
                  this.addPropertyToGroup("LineNodeHeight", "Graph");
                  this.addPropertyToGroup("ValueLabelType", "Graph");
                  radarAdded = true;
               }
               break;
            // The subtype of the first type 6 data set picks the extra settings, and the flag
            // skips later type 6 sets even when their subtype differs. Subtype 512 adds
            // RadiusRange and both margins, 256 adds the bar layout and bar pen, and 0 adds the
            // seven dial settings plus RadiusRange. Any other subtype gets only the nine range and
            // colour entries.
            case 6:
               if(!gaugeAdded) {
                  this.addPropertyToGroup("GaugeNormalValueMin", "Graph");
                  this.addPropertyToGroup("GaugeNormalValueMax", "Graph");
                  this.addPropertyToGroup("GaugeAlertValueMin", "Graph");
                  this.addPropertyToGroup("GaugeAlertValueMax", "Graph");
                  this.addPropertyToGroup("GaugeErrorValueMin", "Graph");
                  this.addPropertyToGroup("GaugeErrorValueMax", "Graph");
                  this.addPropertyToGroup("GaugeNormalColor", "Graph");
                  this.addPropertyToGroup("GaugeAlertColor", "Graph");
                  this.addPropertyToGroup("GaugeErrorColor", "Graph");
                  int subType = ChartTypeInfo.getSubType(chartType);
                  if(subType == 512) {
                     this.addPropertyToGroup("RadiusRange", "Graph");
                     this.addPropertyToGroup("HorizontalMargin", "Graph");
                     this.addPropertyToGroup("VerticalMargin", "Graph");
                  } else if(subType == 256) {
                     this.addPropertyToGroup("GaugeBarLayout", "Graph");
                     // The gauge bar pen adds its own properties through addToGroup rather than by
                     // name.
                     this.gaugeBarPen.addToGroup("Graph");
                  } else if(subType == 0) {
                     this.addPropertyToGroup("GaugeDialStartAngle", "Graph");
                     this.addPropertyToGroup("GaugeDialStopAngle", "Graph");
                     this.addPropertyToGroup("GaugeDialLineStyle", "Graph");
                     this.addPropertyToGroup("GaugeDialLineArrowStyle", "Graph");
                     this.addPropertyToGroup("GaugeDialCurveIsFill", "Graph");
                     this.addPropertyToGroup("GaugeDialOuterInnerGap", "Graph");
                     this.addPropertyToGroup("GaugeDialCurveStyle", "Graph");
                     this.addPropertyToGroup("RadiusRange", "Graph");
                  }

                  gaugeAdded = true;
               }
               break;
            // Prim type 8 gets the line and node settings without the depth or label options that
            // the type 2 block also adds.
            case 8:
               if(!lineNodeAdded) {
                  this.addPropertyToGroup("LineThickness", "Graph");
                  this.addPropertyToGroup("LineNodeStyle", "Graph");
                  this.addPropertyToGroup("LineNodeWidth", "Graph");
                  this.addPropertyToGroup("LineNodeHeight", "Graph");
                  lineNodeAdded = true;
               }
               break;
            // Prim type 9 adds only the Use3DEffect switch.
            case 9:
               if(!effect3DAdded) {
                  this.addPropertyToGroup("Use3DEffect", "Graph");
                  effect3DAdded = true;
               }
               break;
            // The stock block reuses BarWidth and LineThickness and adds the three stock colours.
            // As the last case, it needs no break.
            case 10:
               if(!stockAdded) {
                  this.addPropertyToGroup("LineThickness", "Graph");
                  this.addPropertyToGroup("StockLineColor", "Graph");
                  this.addPropertyToGroup("BarWidth", "Graph");
                  this.addPropertyToGroup("StockUpBarColor", "Graph");
                  this.addPropertyToGroup("StockDownBarColor", "Graph");
                  stockAdded = true;
               }
            }
         }
      }

   }

   /**
    * Used only in 3D mode, where the graph group holds at most one setting. Other prim types get
    * no Graph group at all. Reads element 0, and adds no Graph group when there are no data sets.
    */
   private void addGraphGroupFor(ChartDefinition definition) {
      // Only element 0 decides the result. Prim type 0 shows BarWidth and prim type 2 shows
      // LineThickness. Type 1, which addGraphGroup treats like 0, gets no group here, and each
      // branch creates the group itself.
      ChartDataSetInfo[] infos = definition.getChartDataSetInfos();
      if(infos == null || infos.length == 0) {
         return;
      }
      int chartType = infos[0].getChartType();
      int primType = ChartTypeInfo.getPrimType(chartType);
      if(primType == 0) {
         this.addPropertyGroup("Graph");
         this.addPropertyToGroup("BarWidth", "Graph");
      } else if(primType == 2) {
         this.addPropertyGroup("Graph");
         this.addPropertyToGroup("LineThickness", "Graph");
      }

   }

   /**
    * The full threshold group used in 2D. It holds both threshold lines, each with a switch,
    * value, colour and fill flag, followed by the shared line style and fill transparency.
    */
   private void addThresholdLineGroup() {
      this.addPropertyGroup("ThresholdLine");
      this.addPropertyToGroup("ShowThresholdLine", "ThresholdLine");
      this.addPropertyToGroup("ThresholdValue", "ThresholdLine");
      this.addPropertyToGroup("ThresholdLineColor", "ThresholdLine");
      this.addPropertyToGroup("FillThreshold", "ThresholdLine");
      this.addPropertyToGroup("ShowThresholdLine2", "ThresholdLine");
      this.addPropertyToGroup("ThresholdValue2", "ThresholdLine");
      this.addPropertyToGroup("ThresholdLineColor2", "ThresholdLine");
      this.addPropertyToGroup("FillThreshold2", "ThresholdLine");
      this.addPropertyToGroup("ThresholdLineStyle", "ThresholdLine");
      this.addPropertyToGroup("FillTransparent", "ThresholdLine");
   }

   /**
    * The 3D version of the threshold group. It leaves out FillThreshold, FillThreshold2 and
    * ThresholdLineStyle but keeps FillTransparent.
    */
   private void addThresholdLineCompactGroup() {
      this.addPropertyGroup("ThresholdLine");
      this.addPropertyToGroup("ShowThresholdLine", "ThresholdLine");
      this.addPropertyToGroup("ThresholdValue", "ThresholdLine");
      this.addPropertyToGroup("ThresholdLineColor", "ThresholdLine");
      this.addPropertyToGroup("ShowThresholdLine2", "ThresholdLine");
      this.addPropertyToGroup("ThresholdValue2", "ThresholdLine");
      this.addPropertyToGroup("ThresholdLineColor2", "ThresholdLine");
      this.addPropertyToGroup("FillTransparent", "ThresholdLine");
   }

   /**
    * Four mean-line settings. The 2D branch adds them for every prim type except 5, 6, 8, 9 and
    * 10.
    */
   private void addMeanLineGroup() {
      this.addPropertyGroup("MeanLine");
      this.addPropertyToGroup("ShowMeanLine", "MeanLine");
      this.addPropertyToGroup("MeanLineColor", "MeanLine");
      this.addPropertyToGroup("MeanLineNodeStyle", "MeanLine");
      this.addPropertyToGroup("MeanLineType", "MeanLine");
   }

   /**
    * Builds a new ChartCoordinatePaperProperties from the current values on every call, with no
    * caching, so an edit shows up on the next call. Percent fields are divided by 100,
    * enumerations send their intValue code, and composite properties such as the background, axes
    * and pens produce their own chart objects.
    */
   public ChartCoordinatePaperProperties getChartCoordinatePaperProperties() {
      ChartCoordinatePaperProperties properties = new ChartCoordinatePaperProperties();
      properties.setTopMargin(this.topMargin.intValue());
      properties.setLeftMargin(this.leftMargin.intValue());
      properties.setRightMargin(this.rightMargin.intValue());
      properties.setBottomMargin(this.bottomMargin.intValue());
      properties.setBackground(this.background.getChartBackground());
      // Example: ScaleX 100 gives 1.0, and ScaleZ 90 after applyCompactDefaults gives 0.9.
      properties.setScaleX(this.scaleX.get() / 100.0F);
      properties.setScaleY(this.scaleY.get() / 100.0F);
      properties.setScaleZ(this.scaleZ.get() / 100.0F);
      properties.setAngleX(this.angleX.get());
      properties.setAngleY(this.angleY.get());
      properties.setAngleZ(this.angleZ.get());
      // The matrix is rebuilt by calling _xrot, yrot and zrot on a new ChartMatrix with AngleX,
      // AngleY and AngleZ in that order. The stored RotationMatrix property plays no part here.
      ChartMatrix matrix = new ChartMatrix();
      matrix._xrot(this.angleX.get());
      matrix.yrot(this.angleY.get());
      matrix.zrot(this.angleZ.get());
      properties.setRotationMatrix(matrix.getMatrix());
      properties.setGraphPosition(this.graphPosition.intValue());
      properties.setReversePaintingOrder(this.reversePaintingOrder.booleanValue());
      properties.setPerspective(this.perspective.intValue());
      properties.setInteractive(this.interactive.booleanValue());
      // The label-position string is turned back into positions by
      // JetChartPropertyValues.mapValueLabelPositions, the counterpart of
      // mapValueLabelPositionList used when storing it.
      properties.setValueLabelPositionList(JetChartPropertyValues.mapValueLabelPositions(this.valueLabelPositionList.get()));
      properties.setHintTextStyle(this.hintTextStyle.getChartTextStyle());
      properties.setShowTips(this.showTips.booleanValue());
      properties.setShowCategoryAndSeries(this.showCategoryAndSeries.booleanValue());
      properties.setShadowContents(this.shadowContents.booleanValue());
      properties.setShowWall(this.showWall.booleanValue());
      properties.setWallProperties(this.wallProperties.getWallProperties());
      properties.setShowFloor(this.showFloor.booleanValue());
      properties.setFloorProperties(this.floorProperties.getWallProperties());
      properties.setShowAxisX(this.showAxisX.booleanValue());
      properties.setAxisXProperties(this.axisX.getChartAxisProperties());
      properties.setShowAxisY(this.showAxisY.booleanValue());
      // Y and Y2 are cast to ChartNumericAxisProperties before being set. X and Z are passed as
      // getChartAxisProperties returns them, with Z coming from the category-axis object.
      ChartNumericAxisProperties axisProperties = (ChartNumericAxisProperties)this.axisY.getChartAxisProperties();
      properties.setAxisYProperties(axisProperties);
      properties.setShowAxisY2(this.showAxisY2.booleanValue());
      axisProperties = (ChartNumericAxisProperties)this.axisY2.getChartAxisProperties();
      properties.setAxisY2Properties(axisProperties);
      properties.setShowAxisZ(this.showAxisZ.booleanValue());
      properties.setAxisZProperties(this.axisZ.getChartAxisProperties());
      // The graph settings are written into the object that the new properties instance returns
      // from getGraphProperties, not into a separately built one. The code therefore expects that
      // getter to return a non-null object.
      ChartGraphProperties graphProperties = properties.getGraphProperties();
      graphProperties.setContour(this.contour.booleanValue());
      graphProperties.setContourPen(this.contourPen.getChartPenStyle());
      graphProperties.setUseDropline(this.useDropline.booleanValue());
      // Example: the default BarWidth 80 gives 0.8. After applyFlatDefaults it is 60, giving 0.6.
      graphProperties.setBarWidth(this.barWidth.get() / 100.0F);
      graphProperties.setDepth(this.barDepth.intValue());
      graphProperties.setUseDepth(this.useDepth.booleanValue());
      graphProperties.setDepthDirection(this.barDepthDirection.get());
      // The depth settings are sent even for chart types whose group does not show them. The
      // getter copies every field whatever groups definitionChanged chose.
      graphProperties.setVaryColorbyValues(this.varyColorByValues.get());
      graphProperties.setBarGap(this.barGap.get() / 100.0F);
      graphProperties.setLineThickness(this.lineThickness.intValue());
      graphProperties.setLineNodeStyle(this.lineNodeStyle.intValue());
      graphProperties.setLineNodeWidth(this.lineNodeWidth.intValue());
      graphProperties.setLineNodeHeight(this.lineNodeHeight.intValue());
      // The JetVector itself, not a string, goes to mapPatterns, which builds the pattern list.
      graphProperties.setAreaPatternList(JetChartPropertyValues.mapPatterns(this.areaPatternList));
      graphProperties.setRadarIsFill(this.radarIsFill.booleanValue());
      graphProperties.setRadarFillTransparence(this.radarFillTransparence.get() / 100.0F);
      graphProperties.setRadarIsShowColumnName(this.radarIsShowColumnName.booleanValue());
      graphProperties.setRadarArrowStyle(this.radarArrowStyle.intValue());
      graphProperties.setStockUpBarColor(this.stockUpBarColor.get());
      graphProperties.setStockDownBarColor(this.stockDownBarColor.get());
      graphProperties.setStockLineColor(this.stockLineColor.get());
      graphProperties.setGaugeNormalValueMin(this.gaugeNormalValueMin.doubleValue());
      graphProperties.setGaugeNormalValueMax(this.gaugeNormalValueMax.doubleValue());
      graphProperties.setGaugeAlertValueMin(this.gaugeAlertValueMin.doubleValue());
      graphProperties.setGaugeAlertValueMax(this.gaugeAlertValueMax.doubleValue());
      graphProperties.setGaugeErrorValueMin(this.gaugeErrorValueMin.doubleValue());
      graphProperties.setGaugeErrorValueMax(this.gaugeErrorValueMax.doubleValue());
      graphProperties.setGaugeNormalColor(this.gaugeNormalColor.get());
      graphProperties.setGaugeAlertColor(this.gaugeAlertColor.get());
      graphProperties.setGaugeErrorColor(this.gaugeErrorColor.get());
      graphProperties.setGaugeDialStartAngle(this.gaugeDialStartAngle.get());
      graphProperties.setGaugeDialStopAngle(this.gaugeDialStopAngle.get());
      graphProperties.setGaugeDialLineStyle(this.gaugeDialLineStyle.intValue());
      graphProperties.setGaugeDialLineArrowStyle(this.gaugeDialLineArrowStyle.intValue());
      graphProperties.setGaugeDialCurveIsFill(this.gaugeDialCurveIsFill.booleanValue());
      graphProperties.setGaugeDialOuterInnerGap(this.gaugeDialOuterInnerGap.intValue());
      graphProperties.setGaugeDialCurveStyle(this.gaugeDialCurveStyle.intValue());
      // The margins are read with get() rather than intValue, unlike most unit-number fields in
      // this method.
      graphProperties.setHorizonalMargin(this.horizonMargin.get());
      graphProperties.setVerticalMargin(this.verticalMargin.get());
      graphProperties.setGaugeBarLayout(this.gaugeBarLayout.intValue());
      graphProperties.setGaugeBarPen(this.gaugeBarPen.getChartPenStyle());
      graphProperties.setShowThresholdLine(this.showThresholdLine.booleanValue());
      graphProperties.setThresholdValue(this.thresholdValue.doubleValue());
      graphProperties.setThresholdLineColor(this.thresholdLineColor.get());
      graphProperties.setFillThreshold(this.fillThreshold.booleanValue());
      graphProperties.setShowThresholdLine2(this.showThresholdLine2.booleanValue());
      graphProperties.setThresholdValue2(this.thresholdValue2.doubleValue());
      graphProperties.setThresholdLineColor2(this.thresholdLineColor2.get());
      graphProperties.setFillThreshold2(this.fillThreshold2.booleanValue());
      graphProperties.setThresholdLineStyle(this.thresholdLineStyle.intValue());
      // FillTransparent is read through intValue before dividing, so the default 60.0 reaches the
      // graph as 0.6.
      graphProperties.setThresholdFillTransparency(this.fillTransparent.intValue() / 100.0F);
      graphProperties.setShowMeanLine(this.showMeanLine.booleanValue());
      graphProperties.setMeanLineColor(this.meanLineColor.get());
      graphProperties.setMeanLineNodeStyle(this.meanLineNodeStyle.intValue());
      graphProperties.setMeanLineType(this.meanLineType.intValue());
      graphProperties.setPieExplodeDistance(this.pieExplodeDistance.intValue());
      graphProperties.setPieGap(this.spiGap.intValue());
      graphProperties.setValueLabelType(this.valueLabelType.intValue());
      graphProperties.setSuppressZeroLabel(this.suppressZeroLabel.booleanValue());
      graphProperties.setShowPieName(this.showPieName.booleanValue());
      graphProperties.setUse3DEffect(this.use3DEffect.booleanValue());
      // Example: the default radius range 80.0 becomes 0.8.
      graphProperties.setRadiusRange(this.radiusRange.get() / 100.0F);
      return properties;
   }

   /**
    * Copies every value back from a ChartCoordinatePaperProperties, reversing the getter's
    * conversions: fractions are multiplied by 100 and integer codes are looked up in
    * JetChartPropertyValues tables to get enumeration names. The input and its graph properties
    * are dereferenced without checks, so both must be non-null. RotationMode is not touched, and
    * the rotation matrix is copied from the input, not recomputed.
    */
   public void setChartCoordinatePaperProperties(ChartCoordinatePaperProperties properties) {
      this.topMargin.set(properties.getTopMargin());
      this.leftMargin.set(properties.getLeftMargin());
      this.rightMargin.set(properties.getRightMargin());
      this.bottomMargin.set(properties.getBottomMargin());
      this.background.setChartBackground(properties.getBackground());
      // Example: a scale of 0.9 becomes 90. The scales and radar transparency pass the float
      // product to set, while barWidth, barGap, radiusRange and fillTransparent go through an int
      // cast first.
      this.scaleX.set(properties.getScaleX() * 100.0F);
      this.scaleY.set(properties.getScaleY() * 100.0F);
      this.scaleZ.set(properties.getScaleZ() * 100.0F);
      this.angleX.set(properties.getAngleX());
      this.angleY.set(properties.getAngleY());
      this.angleZ.set(properties.getAngleZ());
      this.rotationMatrix.set(JetChartPropertyValues.mapRotationMatrixList(properties.getRotationMatrix()));
      // Each integer code is boxed and looked up by value. A code missing from a table gives null,
      // which is then passed to set.
      this.graphPosition.set((String)JetChartPropertyValues.GRAPH_POSITION_INTEGERS.get(new Integer(properties.getGraphPosition())));
      this.reversePaintingOrder.set(properties.isReversePaintingOrder());
      this.perspective.set(properties.getPerspective());
      this.interactive.set(properties.isInteractive());
      this.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(properties.getValueLabelPositionList()));
      this.hintTextStyle.setChartTextStyle(properties.getHintTextStyle());
      this.showTips.set(properties.isShowTips());
      this.showCategoryAndSeries.set(properties.isShowCategoryAndSeries());
      this.shadowContents.set(properties.isShadowContents());
      this.showWall.set(properties.isShowWall());
      this.wallProperties.setWallProperties(properties.getWallProperties());
      this.showFloor.set(properties.isShowFloor());
      this.floorProperties.setWallProperties(properties.getFloorProperties());
      this.showAxisX.set(properties.isShowAxisX());
      this.axisX.setChartAxisProperties(properties.getAxisXProperties());
      this.showAxisY.set(properties.isShowAxisY());
      this.axisY.setChartAxisProperties(properties.getAxisYProperties());
      this.showAxisY2.set(properties.isShowAxisY2());
      this.axisY2.setChartAxisProperties(properties.getAxisY2Properties());
      this.showAxisZ.set(properties.isShowAxisZ());
      this.axisZ.setChartAxisProperties(properties.getAxisZProperties());
      ChartGraphProperties graphProperties = properties.getGraphProperties();
      this.contour.set(graphProperties.isContour());
      this.contourPen.setChartPenStyle(graphProperties.getContourPen());
      this.useDropline.set(graphProperties.isUseDropline());
      // The int cast truncates toward zero: a width of 0.755 gives a product of 75.5, stored as 75
      // rather than 76. barGap, radiusRange and fillTransparent follow the same rule.
      this.barWidth.set((int)(graphProperties.getBarWidth() * 100.0F));
      this.barDepth.set((int)graphProperties.getDepth());
      this.useDepth.set(graphProperties.isUseDepth());
      this.barDepthDirection.set(graphProperties.getDepthDirection());
      this.varyColorByValues.set(graphProperties.isVaryColorbyValues());
      this.barGap.set((int)(graphProperties.getBarGap() * 100.0F));
      this.lineThickness.set((int)graphProperties.getLineThickness());
      this.areaPatternList.set(JetChartPropertyValues.mapPatternList(graphProperties.getAreaPatternList()));
      // LINENODE_STYLE_INTEGERS also maps meanLineNodeStyle further down. ARROW_STYLE_INTEGERS is
      // likewise shared by the radar arrow and the gauge dial arrow.
      this.lineNodeStyle.set((String)JetChartPropertyValues.LINENODE_STYLE_INTEGERS.get(new Integer(graphProperties.getLineNodeStyle())));
      this.lineNodeWidth.set(graphProperties.getLineNodeWidth());
      this.lineNodeHeight.set(graphProperties.getLineNodeHeight());
      this.radarIsFill.set(graphProperties.isRadarIsFill());
      this.radarFillTransparence.set(graphProperties.getRadarFillTransparence() * 100.0F);
      this.radarIsShowColumnName.set(graphProperties.isRadarIsShowColumnName());
      this.radarArrowStyle.set((String)JetChartPropertyValues.ARROW_STYLE_INTEGERS.get(new Integer(graphProperties.getRadarArrowStyle())));
      this.stockUpBarColor.set(graphProperties.getStockUpBarColor());
      this.stockDownBarColor.set(graphProperties.getStockDownBarColor());
      this.stockLineColor.set(graphProperties.getStockLineColor());
      this.gaugeNormalValueMin.set(graphProperties.getGaugeNormalValueMin());
      this.gaugeNormalValueMax.set(graphProperties.getGaugeNormalValueMax());
      this.gaugeAlertValueMin.set(graphProperties.getGaugeAlertValueMin());
      this.gaugeAlertValueMax.set(graphProperties.getGaugeAlertValueMax());
      this.gaugeErrorValueMin.set(graphProperties.getGaugeErrorValueMin());
      this.gaugeErrorValueMax.set(graphProperties.getGaugeErrorValueMax());
      this.gaugeNormalColor.set(graphProperties.getGaugeNormalColor());
      this.gaugeAlertColor.set(graphProperties.getGaugeAlertColor());
      this.gaugeErrorColor.set(graphProperties.getGaugeErrorColor());
      this.gaugeDialStartAngle.set(graphProperties.getGaugeDialStartAngle());
      this.gaugeDialStopAngle.set(graphProperties.getGaugeDialStopAngle());
      this.gaugeDialLineStyle.set((String)JetChartPropertyValues.GAUGE_DIAL_LINESTYLE_INTEGERS.get(new Integer(graphProperties.getGaugeDialLineStyle())));
      this.gaugeDialLineArrowStyle.set((String)JetChartPropertyValues.ARROW_STYLE_INTEGERS.get(new Integer(graphProperties.getGaugeDialLineArrowStyle())));
      this.gaugeDialCurveIsFill.set(graphProperties.isGaugeDialCurveIsFill());
      this.gaugeDialOuterInnerGap.set((int)graphProperties.getGaugeDialOuterInnerGap());
      this.gaugeDialCurveStyle.set((String)JetChartPropertyValues.GAUGE_DIAL_CURVESTYLE_INTEGERS.get(new Integer(graphProperties.getGaugeDialCurveStyle())));
      // The getter divides radiusRange by 100, so this product is the matching step back. For
      // example, 0.8 becomes 80.
      this.radiusRange.set((int)(graphProperties.getRadiusRange() * 100.0F));
      this.horizonMargin.set(graphProperties.getHorizonalMargin());
      this.verticalMargin.set(graphProperties.getVerticalMargin());
      this.gaugeBarPen.setChartPenStyle(graphProperties.getGaugeBarPen());
      this.gaugeBarLayout.set((String)JetChartPropertyValues.GAUGE_BAR_LAYOUT_INTEGERS.get(new Integer(graphProperties.getGaugeBarLayout())));
      this.showThresholdLine.set(graphProperties.isShowThresholdLine());
      this.thresholdValue.set(graphProperties.getThresholdValue());
      this.thresholdLineColor.set(graphProperties.getThresholdLineColor());
      this.fillThreshold.set(graphProperties.isFillThreshold());
      this.showThresholdLine2.set(graphProperties.isShowThresholdLine2());
      this.thresholdValue2.set(graphProperties.getThresholdValue2());
      this.thresholdLineColor2.set(graphProperties.getThresholdLineColor2());
      this.fillThreshold2.set(graphProperties.isFillThreshold2());
      this.thresholdLineStyle.set((String)JetChartPropertyValues.THRESHOLDLINE_STYLE_INTEGERS.get(new Integer(graphProperties.getThresholdLineStyle())));
      this.fillTransparent.set((int)(graphProperties.getThresholdFillTransparency() * 100.0F));
      this.showMeanLine.set(graphProperties.isShowMeanLine());
      this.meanLineColor.set(graphProperties.getMeanLineColor());
      this.meanLineNodeStyle.set((String)JetChartPropertyValues.LINENODE_STYLE_INTEGERS.get(new Integer(graphProperties.getMeanLineNodeStyle())));
      this.meanLineType.set((String)JetChartPropertyValues.MEANLINE_TYPE_INTEGERS.get(new Integer(graphProperties.getMeanLineType())));
      this.pieExplodeDistance.set((int)graphProperties.getPieExplodeDistance());
      this.spiGap.set((int)graphProperties.getPieGap());
      // The value label type is restored by name through VALUELABEL_TYPE_INTEGERS, so it matches
      // what the constructor set with the name Value.
      this.valueLabelType.set((String)JetChartPropertyValues.VALUELABEL_TYPE_INTEGERS.get(new Integer(graphProperties.getValueLabelType())));
      this.use3DEffect.set(graphProperties.isUse3DEffect());
      this.suppressZeroLabel.set(graphProperties.isSuppressZeroLabel());
      this.showPieName.set(graphProperties.isShowPieName());
      // Runs last, so the static JetRptChartPlatform.applyViewLogic receives this paper after
      // every value has been assigned. It is a different method from this class's private
      // applyViewLogic(platform).
      JetRptChartPlatform.applyViewLogic(this);
   }

   /**
    * Returns the axis bounds in a fixed layout: [0] and [1] are Y min and max, [2] and [3] are Y2,
    * and [4] and [5] are X. The Z axis is not included.
    */
   public double[] getMinMax() {
      double[] minMax = new double[6];
      minMax[0] = this.axisY.minValue.doubleValue();
      minMax[1] = this.axisY.maxValue.doubleValue();
      minMax[2] = this.axisY2.minValue.doubleValue();
      minMax[3] = this.axisY2.maxValue.doubleValue();
      minMax[4] = this.axisX.minValue.doubleValue();
      minMax[5] = this.axisX.maxValue.doubleValue();
      return minMax;
   }

   @Override
   public int getObjectType() {
      return 72;
   }

   @Override
   public String getInstancePrefix() {
      return "ChartPaperObject";
   }

   /**
    * Applies chart-type defaults on top of the current values, using the platform's definition
    * rather than the cached field. In 3D mode it only calls applyFlatDefaults. Otherwise the
    * data-set array is read without a null check, so it must be non-null. The label-position list
    * becomes one zero per data set, then each data set's prim type may overwrite shared settings
    * in array order, so a later data set's defaults win.
    */
   public void resetDefault(JetRptChartPlatform platform) {
      ChartDefinition chartDefinition = platform.getChartDefinition();
      if(chartDefinition.is3DEffect()) {
         this.applyFlatDefaults();
      } else {
         ChartDataSetInfo[] chartDataSetInfos = chartDefinition.getChartDataSetInfos();
         int length = chartDataSetInfos.length;
         // Example: three data sets give the positions {0, 0, 0}. If any of them is prim type 4,
         // applyTiltedDefaults then replaces that list with the single entry 49.
         int[] positions = new int[length];
         this.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(positions));
         // stays true only when every data set is a stock chart
         boolean allStock = true;

         for(int index = 0; index < length; ++index) {
            int primType = ChartTypeInfo.getPrimType(chartDataSetInfos[index].getChartType());
            if(primType != 10) {
               allStock = false;
            }

            // Only prim types 4, 5 and 6 bring extra defaults. Every other type only affects the
            // all-stock flag.
            switch(primType) {
            case 4:
               this.applyTiltedDefaults();
               break;
            case 5:
               this.resetAxisXLabelRotation();
               break;
            case 6:
               this.applyCompactDefaults();
            }
         }

         // With zero data sets, the loop never clears the flag, so applyViewLogic also runs for an
         // empty array.
         if(allStock) {
            this.applyViewLogic(platform);
         }
      }

   }

   /**
    * Resets the X-axis label rotation to 0 and leaves every other setting alone. resetDefault uses
    * it for prim type 5.
    */
   private void resetAxisXLabelRotation() {
      this.axisX.labelTextStyle.rotation.set(0);
   }

   /**
    * Used for prim type 6. It sets all three scales to 90, gives every axis one-unit axis and tick
    * pens, and turns on the Y grid. It also sets a Y label gap of convertSize(5) and an X label
    * rotation of 0.
    */
   private void applyCompactDefaults() {
      this.scaleX.set(90);
      this.scaleY.set(90);
      this.scaleZ.set(90);
      this.axisX.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisX.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisY.showGrid.set(true);
      this.axisY.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisY.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisY.labelAxisGap.setUnitValue(JRObjectTemplate.convertSize(5));
      this.axisY2.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisY2.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisZ.axisPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisZ.tickMarkPen.thickness.setUnitValue(JRObjectTemplate.convertSize(1));
      this.axisX.labelTextStyle.rotation.set(0);
   }

   /**
    * Used for prim type 4. It sets a single label position of 49, tilts the view with AngleY 45
    * and resets the X label rotation.
    */
   private void applyTiltedDefaults() {
      int[] positions = new int[]{49};
      this.valueLabelPositionList.set(JetChartPropertyValues.mapValueLabelPositionList(positions));
      this.angleY.set(45);
      this.axisX.labelTextStyle.rotation.set(0);
   }

   /**
    * Sets the line thickness to convertSize(2), and the paper position to 10, 30 with size 480 by
    * 275, all converted. The geometry goes through the iN fields, not the x, y, width and height
    * properties that setEditable writes.
    */
   private void applyViewLogic(JetRptChartPlatform platform) {
      this.lineThickness.setUnitValue(JRObjectTemplate.convertSize(2));
      this.iNX = this.convertSize(10);
      this.iNY = this.convertSize(30);
      this.iNWidth = this.convertSize(480);
      this.iNHeight = this.convertSize(275);
   }

   /**
    * Used when the definition is 3D. It sets all three scales to 90 and the bar width to 60, and
    * resets RotationMode to false.
    */
   private void applyFlatDefaults() {
      this.scaleX.set(90);
      this.scaleY.set(90);
      this.scaleZ.set(90);
      this.barWidth.set(60);
      this.rotate.set(false);
   }

   @Override
   public void setEditable() {
      super.setEditable();
      this.x.setUnitValue(this.convertSize(X_DEF));
      this.y.setUnitValue(this.convertSize(Y_DEF));
      this.width.setUnitValue(this.convertSize(WIDTH_DEF));
      this.height.setUnitValue(this.convertSize(HEIGHT_DEF));
   }

   /**
    * Shared by all instances and filled once in the static block. Each property name, including
    * base-object names such as X, Style or border-top-color, maps to a sequential Integer from 0
    * to 605. HashMap rounds the capacity hint 590 up to 1024, whose resize threshold is 768, so
    * the 606 entries fit without resizing.
    */
   private static final HashMap propertyIndexMap = new HashMap(590);
   /**
    * Fixed group layout returned by getPropGrpsDesc. definitionChanged later removes four of these
    * groups by name from the instance's groups.
    */
   private static final HashVector propGroups;

   static {
      // Keys must match the names registered in init and by the composite properties, such as the
      // HintText, AxisX or Wall prefixes. A name not listed here is absent from the map that
      // getIndecialMap returns.
      propertyIndexMap.put("GaugeNormalColor", new Integer(0));
      propertyIndexMap.put("AxisYLabelTextPatternTransparency", new Integer(1));
      propertyIndexMap.put("MeanLineType", new Integer(2));
      propertyIndexMap.put("AxisY2LabelEveryNTickMarks", new Integer(3));
      propertyIndexMap.put("AxisXLabelTextPatternColor", new Integer(4));
      propertyIndexMap.put("AxisXShowTickMarkLabels", new Integer(5));
      propertyIndexMap.put("Perspective", new Integer(6));
      propertyIndexMap.put("FloorFillPatternGradientStartColor", new Integer(7));
      propertyIndexMap.put("PaperBackgroundFillPatternImageLayout", new Integer(8));
      propertyIndexMap.put("WallFillPatternImageY", new Integer(9));
      propertyIndexMap.put("border-top-color", new Integer(10));
      propertyIndexMap.put("WallFillPatternImageX", new Integer(11));
      propertyIndexMap.put("AxisY2ShowGrid", new Integer(12));
      propertyIndexMap.put("HintTextPatternTextureBackColor", new Integer(13));
      propertyIndexMap.put("HintTextPenVariabledDash", new Integer(14));
      propertyIndexMap.put("AxisZLabelAxisGap", new Integer(15));
      propertyIndexMap.put("border-bottom-color", new Integer(16));
      propertyIndexMap.put("FloorBoundFillPatternType", new Integer(17));
      propertyIndexMap.put("AxisY2TickMarkPenVariabledDash", new Integer(18));
      propertyIndexMap.put("AxisY2LabelTextShearing", new Integer(19));
      propertyIndexMap.put("position", new Integer(20));
      propertyIndexMap.put("AxisXLabelTextSpecialEffect2", new Integer(21));
      propertyIndexMap.put("AxisXLabelTextSpecialEffect1", new Integer(22));
      propertyIndexMap.put("AxisZLabelTextShearing", new Integer(23));
      propertyIndexMap.put("HintTextFontName", new Integer(24));
      propertyIndexMap.put("AxisXLabelStartValue", new Integer(25));
      propertyIndexMap.put("RowIndex", new Integer(26));
      propertyIndexMap.put("FloorFillPatternImageHeight", new Integer(27));
      propertyIndexMap.put("AxisYLabelStartValue", new Integer(28));
      propertyIndexMap.put("AxisZTickMarkPenVariabledDash", new Integer(29));
      propertyIndexMap.put("AxisYNumOfTickMarks", new Integer(30));
      propertyIndexMap.put("AxisY2PenVariabledDash", new Integer(31));
      propertyIndexMap.put("AxisYTickMarkPenEndCaps", new Integer(32));
      propertyIndexMap.put("AxisXTickMarkPenTransparency", new Integer(33));
      propertyIndexMap.put("RightLine", new Integer(34));
      propertyIndexMap.put("AxisYPenThickness", new Integer(35));
      propertyIndexMap.put("AxisZLabelTextPatternGradientStartColor", new Integer(36));
      propertyIndexMap.put("HintTextShearing", new Integer(37));
      propertyIndexMap.put("LeftMargin", new Integer(38));
      propertyIndexMap.put("FillThreshold", new Integer(39));
      propertyIndexMap.put("AxisZLabelTextPatternGradientStyle", new Integer(40));
      propertyIndexMap.put("AxisY2LabelTextPatternGradientStyle", new Integer(41));
      propertyIndexMap.put("WallBoundFillPatternTextureStyle", new Integer(42));
      propertyIndexMap.put("FloorBorderPenColor", new Integer(43));
      propertyIndexMap.put("PaperBackgroundFillPatternGradientEndY", new Integer(44));
      propertyIndexMap.put("PaperBackgroundFillPatternGradientEndX", new Integer(45));
      propertyIndexMap.put("TopLine", new Integer(46));
      propertyIndexMap.put("ShowAxisZ", new Integer(47));
      propertyIndexMap.put("ShowAxisY", new Integer(48));
      propertyIndexMap.put("dataSet", new Integer(49));
      propertyIndexMap.put("ShowAxisX", new Integer(50));
      propertyIndexMap.put("ChildStyle", new Integer(51));
      propertyIndexMap.put("AxisY2GridPenTransparency", new Integer(52));
      propertyIndexMap.put("PaperBackgroundFillPatternType", new Integer(53));
      propertyIndexMap.put("WallFillPatternTextureStyle", new Integer(54));
      propertyIndexMap.put("RadarIsShowColumnName", new Integer(55));
      propertyIndexMap.put("AxisYLabelTextPenTransparency", new Integer(56));
      propertyIndexMap.put("FloorFillPatternTextureBackColor", new Integer(57));
      propertyIndexMap.put("AxisXPenTransparency", new Integer(58));
      propertyIndexMap.put("AxisYLabelAxisGap", new Integer(59));
      propertyIndexMap.put("AxisXLabelTextPatternTextureForeColor", new Integer(60));
      propertyIndexMap.put("AxisXLabelTextRotation", new Integer(61));
      propertyIndexMap.put("AxisYPenTransparency", new Integer(62));
      propertyIndexMap.put("RadarIsFill", new Integer(63));
      propertyIndexMap.put("AxisZLabelEveryNTickMarks", new Integer(64));
      propertyIndexMap.put("AxisZPenTransparency", new Integer(65));
      propertyIndexMap.put("Use3DEffect", new Integer(66));
      propertyIndexMap.put("PaperBackgroundFillPatternImageWidth", new Integer(67));
      propertyIndexMap.put("BottomLine", new Integer(68));
      propertyIndexMap.put("Name_", new Integer(69));
      propertyIndexMap.put("AxisYGridPenThickness", new Integer(70));
      propertyIndexMap.put("ContourPenEndCaps", new Integer(71));
      propertyIndexMap.put("AxisYTickMarkPenThickness", new Integer(72));
      propertyIndexMap.put("ShowMeanLine", new Integer(73));
      propertyIndexMap.put("AxisXLabelTextPenVariabledDash", new Integer(74));
      propertyIndexMap.put("WallFillPatternImageLayout", new Integer(75));
      propertyIndexMap.put("LineNodeStyle", new Integer(76));
      propertyIndexMap.put("GaugeBarPenStyle", new Integer(77));
      propertyIndexMap.put("GaugeBarPenEndCaps", new Integer(78));
      propertyIndexMap.put("RadarFillTransparence", new Integer(79));
      propertyIndexMap.put("FloorBoundFillPatternGradientEndColor", new Integer(80));
      propertyIndexMap.put("AxisZLabelTextPatternType", new Integer(81));
      propertyIndexMap.put("AxisXMaxValue", new Integer(82));
      propertyIndexMap.put("AngleZ", new Integer(83));
      propertyIndexMap.put("AngleY", new Integer(84));
      propertyIndexMap.put("AngleX", new Integer(85));
      propertyIndexMap.put("GaugeErrorValueMax", new Integer(86));
      propertyIndexMap.put("RTFID", new Integer(87));
      propertyIndexMap.put("AxisXTickMarkPenLineJoint", new Integer(88));
      propertyIndexMap.put("AxisXLabelTextPenStyle", new Integer(89));
      propertyIndexMap.put("FloorFillPatternGradientStyle", new Integer(90));
      propertyIndexMap.put("DisplayName", new Integer(91));
      propertyIndexMap.put("AxisXPenThickness", new Integer(92));
      propertyIndexMap.put("AxisY2TickMarkPenThickness", new Integer(93));
      propertyIndexMap.put("HintTextWordWrap", new Integer(94));
      propertyIndexMap.put("ExportToXLS", new Integer(95));
      propertyIndexMap.put("AxisZGridPenLineJoint", new Integer(96));
      propertyIndexMap.put("AxisY2PenStyle", new Integer(97));
      propertyIndexMap.put("Width", new Integer(98));
      propertyIndexMap.put("PaperBackgroundBorderPenTransparency", new Integer(99));
      propertyIndexMap.put("GaugeBarLayout", new Integer(100));
      propertyIndexMap.put("GaugeDialStartAngle", new Integer(101));
      propertyIndexMap.put("HintTextPenOutlined", new Integer(102));
      propertyIndexMap.put("GaugeBarPenOutlined", new Integer(103));
      propertyIndexMap.put("ThresholdLineColor2", new Integer(104));
      propertyIndexMap.put("ColumnIndex", new Integer(105));
      propertyIndexMap.put("FloorBorderPenThickness", new Integer(106));
      propertyIndexMap.put("AxisZTickMarkType", new Integer(107));
      propertyIndexMap.put("AxisXLabelAxisGap", new Integer(108));
      propertyIndexMap.put("class", new Integer(109));
      propertyIndexMap.put("AxisYLabelTextPatternTextureBackColor", new Integer(110));
      propertyIndexMap.put("AxisZTickMarkPenStyle", new Integer(111));
      propertyIndexMap.put("AxisYLabelTextPatternGradientStartColor", new Integer(112));
      propertyIndexMap.put("AxisXTickMarkLength", new Integer(113));
      propertyIndexMap.put("AxisY2TickMarkPenColor", new Integer(114));
      propertyIndexMap.put("WallBoundFillPatternGradientStartColor", new Integer(115));
      propertyIndexMap.put("WallBoundFillPatternTextureForeColor", new Integer(116));
      propertyIndexMap.put("AxisYLabelTextFontStyle", new Integer(117));
      propertyIndexMap.put("ShadowColor", new Integer(118));
      propertyIndexMap.put("AxisY2LabelTextRotation", new Integer(119));
      propertyIndexMap.put("AxisZLabelTextRotation", new Integer(120));
      propertyIndexMap.put("AxisYLabelTextFontName", new Integer(121));
      propertyIndexMap.put("FloorFillPatternImageY", new Integer(122));
      propertyIndexMap.put("FloorFillPatternImageX", new Integer(123));
      propertyIndexMap.put("PaperBackgroundFillPatternTextureBackColor", new Integer(124));
      propertyIndexMap.put("AnchorDispValue", new Integer(125));
      propertyIndexMap.put("WallBoundFillPatternGradientEndY", new Integer(126));
      propertyIndexMap.put("AxisYGridPenTransparency", new Integer(127));
      propertyIndexMap.put("WallBoundFillPatternGradientEndX", new Integer(128));
      propertyIndexMap.put("AxisY2LabelTextPatternGradientStartY", new Integer(129));
      propertyIndexMap.put("AxisY2LabelTextPatternGradientStartX", new Integer(130));
      propertyIndexMap.put("ThresholdLineStyle", new Integer(131));
      propertyIndexMap.put("GaugeDialLineArrowStyle", new Integer(132));
      propertyIndexMap.put("AxisYLabelTextShearing", new Integer(133));
      propertyIndexMap.put("WallFillPatternGradientEndY", new Integer(134));
      propertyIndexMap.put("WallFillPatternGradientEndX", new Integer(135));
      propertyIndexMap.put("AxisZNumOfLabels", new Integer(136));
      propertyIndexMap.put("PaperBackgroundBorderPenColor", new Integer(137));
      propertyIndexMap.put("AxisY2LabelTextUnderline", new Integer(138));
      propertyIndexMap.put("AxisXGridPenThickness", new Integer(139));
      propertyIndexMap.put("AxisY2LabelTextPenStyle", new Integer(140));
      propertyIndexMap.put("HintTextPatternColor", new Integer(141));
      propertyIndexMap.put("AxisZLabelTextPenStyle", new Integer(142));
      propertyIndexMap.put("ContourPenThickness", new Integer(143));
      propertyIndexMap.put("FloorBorderPenVariabledDash", new Integer(144));
      propertyIndexMap.put("GaugeBarPenThickness", new Integer(145));
      propertyIndexMap.put("AxisZTickMarkPenThickness", new Integer(146));
      propertyIndexMap.put("WallBorderPenOutlined", new Integer(147));
      propertyIndexMap.put("WallBoundFillPatternType", new Integer(148));
      propertyIndexMap.put("border-right-width", new Integer(149));
      propertyIndexMap.put("AxisXLabelTextPatternGradientEndColor", new Integer(150));
      propertyIndexMap.put("TOCAnchor", new Integer(151));
      propertyIndexMap.put("ShowFloor", new Integer(152));
      propertyIndexMap.put("PaperBackgroundTop", new Integer(153));
      propertyIndexMap.put("PaperBackgroundBorderPenLineJoint", new Integer(154));
      propertyIndexMap.put("AxisYTickMarkPenVariabledDash", new Integer(155));
      propertyIndexMap.put("AxisYTickMarkLength", new Integer(156));
      propertyIndexMap.put("ReversePaintingOrder", new Integer(157));
      propertyIndexMap.put("PaperBackgroundFillPatternTransparency", new Integer(158));
      propertyIndexMap.put("AxisYTickMarkPenLineJoint", new Integer(159));
      propertyIndexMap.put("SuppressZeroLabel", new Integer(160));
      propertyIndexMap.put("WallBorderPenThickness", new Integer(161));
      propertyIndexMap.put("AxisXPenOutlined", new Integer(162));
      propertyIndexMap.put("AxisXLabelTextPenThickness", new Integer(163));
      propertyIndexMap.put("AxisYPenEndCaps", new Integer(164));
      propertyIndexMap.put("AxisXLabelTextPatternTextureStyle", new Integer(165));
      propertyIndexMap.put("AxisY2GridPenColor", new Integer(166));
      propertyIndexMap.put("UseDropline", new Integer(167));
      propertyIndexMap.put("Interactive", new Integer(168));
      propertyIndexMap.put("GaugeBarPenVariabledDash", new Integer(169));
      propertyIndexMap.put("AxisY2PenThickness", new Integer(170));
      propertyIndexMap.put("PaperBackgroundLeft", new Integer(171));
      propertyIndexMap.put("ShowPieName", new Integer(172));
      propertyIndexMap.put("AxisZPenOutlined", new Integer(173));
      propertyIndexMap.put("PaperBackgroundBorderStyle", new Integer(174));
      propertyIndexMap.put("AxisYPenStyle", new Integer(175));
      propertyIndexMap.put("AxisZTickMarkPenEndCaps", new Integer(176));
      propertyIndexMap.put("padding-top", new Integer(177));
      propertyIndexMap.put("AxisYGridPenOutlined", new Integer(178));
      propertyIndexMap.put("AxisXLabelTextPenTransparency", new Integer(179));
      propertyIndexMap.put("AxisZGridPenOutlined", new Integer(180));
      propertyIndexMap.put("AxisXTickMarkPenEndCaps", new Integer(181));
      propertyIndexMap.put("AxisYTickMarkPenStyle", new Integer(182));
      propertyIndexMap.put("AxisYLabelTextWordWrap", new Integer(183));
      propertyIndexMap.put("FloorBoundFillPatternTextureStyle", new Integer(184));
      propertyIndexMap.put("AxisY2LabelTextPenLineJoint", new Integer(185));
      propertyIndexMap.put("WallFillPatternGradientStyle", new Integer(186));
      propertyIndexMap.put("AxisY2LabelTextPenOutlined", new Integer(187));
      propertyIndexMap.put("WallFillPatternColor", new Integer(188));
      propertyIndexMap.put("AxisY2LabelAxisGap", new Integer(189));
      propertyIndexMap.put("HintTextPenTransparency", new Integer(190));
      propertyIndexMap.put("AxisXPlacement", new Integer(191));
      propertyIndexMap.put("AxisY2GridPenEndCaps", new Integer(192));
      propertyIndexMap.put("PaperBackgroundFillPatternImageY", new Integer(193));
      propertyIndexMap.put("PaperBackgroundFillPatternImageX", new Integer(194));
      propertyIndexMap.put("Shadow", new Integer(195));
      propertyIndexMap.put("AxisY2NumOfLabels", new Integer(196));
      propertyIndexMap.put("PaperBackgroundFillPatternColor", new Integer(197));
      propertyIndexMap.put("RunTimeInstName", new Integer(198));
      propertyIndexMap.put("WallBorderPenColor", new Integer(199));
      propertyIndexMap.put("AxisXGridPenVariabledDash", new Integer(200));
      propertyIndexMap.put("ExportToCSV", new Integer(201));
      propertyIndexMap.put("AxisXShowGrid", new Integer(202));
      propertyIndexMap.put("AxisZTickMarkLength", new Integer(203));
      propertyIndexMap.put("AxisZPenColor", new Integer(204));
      propertyIndexMap.put("PieGap", new Integer(205));
      propertyIndexMap.put("FloorBoundFillPatternTextureBackColor", new Integer(206));
      propertyIndexMap.put("AxisY2MinorTickMarkLength", new Integer(207));
      propertyIndexMap.put("HintTextPatternType", new Integer(208));
      propertyIndexMap.put("AxisYLabelTextPenVariabledDash", new Integer(209));
      propertyIndexMap.put("WallBoundFillPatternGradientEndColor", new Integer(210));
      propertyIndexMap.put("FloorFillPatternType", new Integer(211));
      propertyIndexMap.put("AxisY2MaxValue", new Integer(212));
      propertyIndexMap.put("ExternalCSSClassValue", new Integer(213));
      propertyIndexMap.put("HintTextPatternGradientStartY", new Integer(214));
      propertyIndexMap.put("HintTextPatternGradientStartX", new Integer(215));
      propertyIndexMap.put("WallFillPatternImageWidth", new Integer(216));
      propertyIndexMap.put("AxisYLabelTextPenLineJoint", new Integer(217));
      propertyIndexMap.put("AxisZLabelTextPenEndCaps", new Integer(218));
      propertyIndexMap.put("HintTextPatternGradientStartColor", new Integer(219));
      propertyIndexMap.put("border-right-color", new Integer(220));
      propertyIndexMap.put("TopMargin", new Integer(221));
      propertyIndexMap.put("AxisY2IsBestEffort", new Integer(222));
      propertyIndexMap.put("ShowThresholdLine2", new Integer(223));
      propertyIndexMap.put("Height", new Integer(224));
      propertyIndexMap.put("ContourPenColor", new Integer(225));
      propertyIndexMap.put("AxisXLabelEveryNTickMarks", new Integer(226));
      propertyIndexMap.put("PaperBackgroundBorderPenVariabledDash", new Integer(227));
      propertyIndexMap.put("AxisY2PenOutlined", new Integer(228));
      propertyIndexMap.put("AxisXLabelTextFontName", new Integer(229));
      propertyIndexMap.put("PaperBackgroundFillPatternGradientStartY", new Integer(230));
      propertyIndexMap.put("ContourPenVariabledDash", new Integer(231));
      propertyIndexMap.put("PaperBackgroundFillPatternGradientStartX", new Integer(232));
      propertyIndexMap.put("FloorBorderPenStyle", new Integer(233));
      propertyIndexMap.put("AxisZTickMarkPenOutlined", new Integer(234));
      propertyIndexMap.put("ContourPenLineJoint", new Integer(235));
      propertyIndexMap.put("HintTextUnderline", new Integer(236));
      propertyIndexMap.put("AxisXLabelTextPenEndCaps", new Integer(237));
      propertyIndexMap.put("WallBoundFillPatternTransparency", new Integer(238));
      propertyIndexMap.put("AxisZTickMarkPenLineJoint", new Integer(239));
      propertyIndexMap.put("AxisY2LabelTextPenTransparency", new Integer(240));
      propertyIndexMap.put("GaugeDialOuterInnerGap", new Integer(241));
      propertyIndexMap.put("UseDepth", new Integer(242));
      propertyIndexMap.put("ThresholdValue", new Integer(243));
      propertyIndexMap.put("AxisXLabelTextPatternGradientEndY", new Integer(244));
      propertyIndexMap.put("AxisXLabelTextPatternGradientEndX", new Integer(245));
      propertyIndexMap.put("AxisZLabelTextPatternTransparency", new Integer(246));
      propertyIndexMap.put("WallFillPatternTransparency", new Integer(247));
      propertyIndexMap.put("FloorFillPatternImageLayout", new Integer(248));
      propertyIndexMap.put("FloorFillPatternGradientEndColor", new Integer(249));
      propertyIndexMap.put("WallFillPatternGradientEndColor", new Integer(250));
      propertyIndexMap.put("AxisY2LabelTextPatternColor", new Integer(251));
      propertyIndexMap.put("RadiusRange", new Integer(252));
      propertyIndexMap.put("HintTextFontSize", new Integer(253));
      propertyIndexMap.put("AxisYLabelTextStrikethrough", new Integer(254));
      propertyIndexMap.put("GaugeNormalValueMin", new Integer(255));
      propertyIndexMap.put("AxisY2LabelTextPatternTextureForeColor", new Integer(256));
      propertyIndexMap.put("AxisXTickMarkPenOutlined", new Integer(257));
      propertyIndexMap.put("AxisY2PenLineJoint", new Integer(258));
      propertyIndexMap.put("AxisXPenVariabledDash", new Integer(259));
      propertyIndexMap.put("FloorBorderPenOutlined", new Integer(260));
      propertyIndexMap.put("FloorBoundFillPatternGradientEndY", new Integer(261));
      propertyIndexMap.put("FloorBoundFillPatternGradientEndX", new Integer(262));
      propertyIndexMap.put("AxisXLabelTextStrikethrough", new Integer(263));
      propertyIndexMap.put("dataInherit", new Integer(264));
      propertyIndexMap.put("AxisZGridPenColor", new Integer(265));
      propertyIndexMap.put("AxisXUseLabelStartValue", new Integer(266));
      propertyIndexMap.put("AxisYNumOfLabels", new Integer(267));
      propertyIndexMap.put("PaperBackgroundBorderPenEndCaps", new Integer(268));
      propertyIndexMap.put("ContourPenTransparency", new Integer(269));
      propertyIndexMap.put("padding-left", new Integer(270));
      propertyIndexMap.put("AxisY2GridPenOutlined", new Integer(271));
      propertyIndexMap.put("AxisXLabelTextPatternTextureBackColor", new Integer(272));
      propertyIndexMap.put("AxisXTickMarkPenVariabledDash", new Integer(273));
      propertyIndexMap.put("AxisYGridPenVariabledDash", new Integer(274));
      propertyIndexMap.put("AxisYMinorTickMarkLength", new Integer(275));
      propertyIndexMap.put("AxisY2GridPenLineJoint", new Integer(276));
      propertyIndexMap.put("AxisY2TickMarkType", new Integer(277));
      propertyIndexMap.put("AxisXIncrement", new Integer(278));
      propertyIndexMap.put("PaperBackgroundRight", new Integer(279));
      propertyIndexMap.put("AxisYLabelTextPatternColor", new Integer(280));
      propertyIndexMap.put("AxisY2LabelTextFontName", new Integer(281));
      propertyIndexMap.put("AxisY2LabelTextFontStyle", new Integer(282));
      propertyIndexMap.put("BorderWidth", new Integer(283));
      propertyIndexMap.put("AxisZLabelTextFontName", new Integer(284));
      propertyIndexMap.put("WallBorderPenVariabledDash", new Integer(285));
      propertyIndexMap.put("HintTextPenColor", new Integer(286));
      propertyIndexMap.put("AxisXLabelTextWordWrap", new Integer(287));
      propertyIndexMap.put("refMode", new Integer(288));
      propertyIndexMap.put("StyleName", new Integer(289));
      propertyIndexMap.put("AxisYMaxValue", new Integer(290));
      propertyIndexMap.put("UDOName", new Integer(291));
      propertyIndexMap.put("AxisY2LabelTextPatternType", new Integer(292));
      propertyIndexMap.put("FloorFillPatternTransparency", new Integer(293));
      propertyIndexMap.put("ShowTips", new Integer(294));
      propertyIndexMap.put("AxisY2TickMarkPenStyle", new Integer(295));
      propertyIndexMap.put("GraphPosition", new Integer(296));
      propertyIndexMap.put("AxisYLabelEveryNTickMarks", new Integer(297));
      propertyIndexMap.put("AxisYPenOutlined", new Integer(298));
      propertyIndexMap.put("AxisZShowGrid", new Integer(299));
      propertyIndexMap.put("AxisY2ShowTickMarkLabels", new Integer(300));
      propertyIndexMap.put("AxisXTickMarkPenThickness", new Integer(301));
      propertyIndexMap.put("AxisYGridPenColor", new Integer(302));
      propertyIndexMap.put("AxisY2Increment", new Integer(303));
      propertyIndexMap.put("ShowWall", new Integer(304));
      propertyIndexMap.put("AxisZIsBestEffort", new Integer(305));
      propertyIndexMap.put("PaperBackgroundBorderPenStyle", new Integer(306));
      propertyIndexMap.put("ValueLabelType", new Integer(307));
      propertyIndexMap.put("BarDepth", new Integer(308));
      propertyIndexMap.put("AxisXLabelTextPatternGradientStyle", new Integer(309));
      propertyIndexMap.put("AxisZLabelTextPatternTextureForeColor", new Integer(310));
      propertyIndexMap.put("PaperBackgroundBorderPenOutlined", new Integer(311));
      propertyIndexMap.put("AxisZLabelTextPatternTextureStyle", new Integer(312));
      propertyIndexMap.put("HintTextSpecialEffect2", new Integer(313));
      propertyIndexMap.put("HintTextSpecialEffect1", new Integer(314));
      propertyIndexMap.put("WallBoundFillPatternTextureBackColor", new Integer(315));
      propertyIndexMap.put("FillTransparent", new Integer(316));
      propertyIndexMap.put("AxisXMinValue", new Integer(317));
      propertyIndexMap.put("AxisZLabelTextPatternGradientStartY", new Integer(318));
      propertyIndexMap.put("PaperBackgroundFillPatternImageFile", new Integer(319));
      propertyIndexMap.put("AxisZLabelTextPatternGradientStartX", new Integer(320));
      propertyIndexMap.put("AxisY2NumOfTickMarks", new Integer(321));
      propertyIndexMap.put("AxisXTickMarkPenColor", new Integer(322));
      propertyIndexMap.put("AxisZLabelTextPenVariabledDash", new Integer(323));
      propertyIndexMap.put("GaugeErrorColor", new Integer(324));
      propertyIndexMap.put("AxisY2LabelTextWordWrap", new Integer(325));
      propertyIndexMap.put("AxisY2LabelTextPatternGradientEndColor", new Integer(326));
      propertyIndexMap.put("HintTextPenLineJoint", new Integer(327));
      propertyIndexMap.put("FloorFillPatternImageFile", new Integer(328));
      propertyIndexMap.put("Style", new Integer(329));
      propertyIndexMap.put("AxisZLabelTextWordWrap", new Integer(330));
      propertyIndexMap.put("AxisYLabelTextFontSize", new Integer(331));
      propertyIndexMap.put("margin-left", new Integer(332));
      propertyIndexMap.put("AxisY2GridPenStyle", new Integer(333));
      propertyIndexMap.put("FloorBoundFillPatternColor", new Integer(334));
      propertyIndexMap.put("AxisZGridPenVariabledDash", new Integer(335));
      propertyIndexMap.put("AxisXLabelTextPatternTransparency", new Integer(336));
      propertyIndexMap.put("GaugeNormalValueMax", new Integer(337));
      propertyIndexMap.put("AxisXGridPenColor", new Integer(338));
      propertyIndexMap.put("BorderColor", new Integer(339));
      propertyIndexMap.put("Background", new Integer(340));
      propertyIndexMap.put("AxisZPenLineJoint", new Integer(341));
      propertyIndexMap.put("ThresholdValue2", new Integer(342));
      propertyIndexMap.put("RotationMatrix", new Integer(343));
      propertyIndexMap.put("AxisXPenColor", new Integer(344));
      propertyIndexMap.put("AxisYIsBestEffort", new Integer(345));
      propertyIndexMap.put("id", new Integer(346));
      propertyIndexMap.put("AxisXLabelTextPatternGradientStartY", new Integer(347));
      propertyIndexMap.put("margin-top", new Integer(348));
      propertyIndexMap.put("AxisXLabelTextPatternGradientStartX", new Integer(349));
      propertyIndexMap.put("display", new Integer(350));
      propertyIndexMap.put("FloorBoundFillPatternTransparency", new Integer(351));
      propertyIndexMap.put("StockUpBarColor", new Integer(352));
      propertyIndexMap.put("FloorFillPatternImageWidth", new Integer(353));
      propertyIndexMap.put("WallFillPatternTextureBackColor", new Integer(354));
      propertyIndexMap.put("GaugeDialLineStyle", new Integer(355));
      propertyIndexMap.put("FloorFillPatternTextureStyle", new Integer(356));
      propertyIndexMap.put("PaperBackgroundBorderPenThickness", new Integer(357));
      propertyIndexMap.put("AxisYLabelTextPenColor", new Integer(358));
      propertyIndexMap.put("WallBorderPenStyle", new Integer(359));
      propertyIndexMap.put("ValueLabelPositionList", new Integer(360));
      propertyIndexMap.put("AxisZPenStyle", new Integer(361));
      propertyIndexMap.put("HintTextFontStyle", new Integer(362));
      propertyIndexMap.put("GaugeDialCurveIsFill", new Integer(363));
      propertyIndexMap.put("ObjectIndex", new Integer(364));
      propertyIndexMap.put("AxisY2LabelTextPenVariabledDash", new Integer(365));
      propertyIndexMap.put("PaperBackgroundFillPatternImageHeight", new Integer(366));
      propertyIndexMap.put("Suppressed", new Integer(367));
      propertyIndexMap.put("VerticalMargin", new Integer(368));
      propertyIndexMap.put("AxisY2LabelTextPatternTextureStyle", new Integer(369));
      propertyIndexMap.put("HintTextPatternTextureForeColor", new Integer(370));
      propertyIndexMap.put("PaperBackgroundBottom", new Integer(371));
      propertyIndexMap.put("AxisY2LabelTextSpecialEffect2", new Integer(372));
      propertyIndexMap.put("AxisY2LabelTextSpecialEffect1", new Integer(373));
      propertyIndexMap.put("WallFillPatternType", new Integer(374));
      propertyIndexMap.put("HintTextPatternTextureStyle", new Integer(375));
      propertyIndexMap.put("AxisYUseLabelStartValue", new Integer(376));
      propertyIndexMap.put("AxisZLabelTextPenThickness", new Integer(377));
      propertyIndexMap.put("FloorBorderPenTransparency", new Integer(378));
      propertyIndexMap.put("WallBoundFillPatternGradientStyle", new Integer(379));
      propertyIndexMap.put("RightMargin", new Integer(380));
      propertyIndexMap.put("AxisXNumOfLabels", new Integer(381));
      propertyIndexMap.put("RecordLocation", new Integer(382));
      propertyIndexMap.put("AxisYPenLineJoint", new Integer(383));
      propertyIndexMap.put("AxisYLabelTextPatternTextureStyle", new Integer(384));
      propertyIndexMap.put("AxisY2TickMarkPenTransparency", new Integer(385));
      propertyIndexMap.put("GaugeBarPenTransparency", new Integer(386));
      propertyIndexMap.put("AxisZLabelTextPatternGradientEndY", new Integer(387));
      propertyIndexMap.put("AxisXLabelTextPenOutlined", new Integer(388));
      propertyIndexMap.put("AxisZLabelTextPatternGradientEndX", new Integer(389));
      propertyIndexMap.put("LineNodeWidth", new Integer(390));
      propertyIndexMap.put("AxisY2LabelTextPenThickness", new Integer(391));
      propertyIndexMap.put("AxisYShowGrid", new Integer(392));
      propertyIndexMap.put("ContourPenStyle", new Integer(393));
      propertyIndexMap.put("AxisXIsBestEffort", new Integer(394));
      propertyIndexMap.put("AxisZGridPenTransparency", new Integer(395));
      propertyIndexMap.put("AxisZLabelTextPatternGradientEndColor", new Integer(396));
      propertyIndexMap.put("FloorFillPatternColor", new Integer(397));
      propertyIndexMap.put("AxisYMinorTickMarkType", new Integer(398));
      propertyIndexMap.put("UDORenderName", new Integer(399));
      propertyIndexMap.put("GaugeAlertValueMin", new Integer(400));
      propertyIndexMap.put("FloorBoundFillPatternGradientStartColor", new Integer(401));
      propertyIndexMap.put("AxisZLabelTextUnderline", new Integer(402));
      propertyIndexMap.put("ShowThresholdLine", new Integer(403));
      propertyIndexMap.put("margin-right", new Integer(404));
      propertyIndexMap.put("AxisXLabelTextUnderline", new Integer(405));
      propertyIndexMap.put("AxisYTickMarkType", new Integer(406));
      propertyIndexMap.put("Contour", new Integer(407));
      propertyIndexMap.put("LineNodeHeight", new Integer(408));
      propertyIndexMap.put("AxisYGridPenLineJoint", new Integer(409));
      propertyIndexMap.put("HintTextStrikethrough", new Integer(410));
      propertyIndexMap.put("AxisXGridPenTransparency", new Integer(411));
      propertyIndexMap.put("AxisZLabelTextSpecialEffect2", new Integer(412));
      propertyIndexMap.put("Alignment", new Integer(413));
      propertyIndexMap.put("AxisZLabelTextSpecialEffect1", new Integer(414));
      propertyIndexMap.put("FloorFillPatternTextureForeColor", new Integer(415));
      propertyIndexMap.put("WallFillPatternTextureForeColor", new Integer(416));
      propertyIndexMap.put("AxisZPenVariabledDash", new Integer(417));
      propertyIndexMap.put("FloorBoundFillPatternGradientStyle", new Integer(418));
      propertyIndexMap.put("AxisXGridPenEndCaps", new Integer(419));
      propertyIndexMap.put("AxisZPenEndCaps", new Integer(420));
      propertyIndexMap.put("AxisYLabelTextPenThickness", new Integer(421));
      propertyIndexMap.put("padding-bottom", new Integer(422));
      propertyIndexMap.put("z-order", new Integer(423));
      propertyIndexMap.put("AxisY2LabelTextStrikethrough", new Integer(424));
      propertyIndexMap.put("border-left-width", new Integer(425));
      propertyIndexMap.put("AxisZPlacement", new Integer(426));
      propertyIndexMap.put("UDOResultName", new Integer(427));
      propertyIndexMap.put("AxisXGridPenOutlined", new Integer(428));
      propertyIndexMap.put("StockDownBarColor", new Integer(429));
      propertyIndexMap.put("AxisY2LabelTextPenEndCaps", new Integer(430));
      propertyIndexMap.put("AxisZTickMarkPenTransparency", new Integer(431));
      propertyIndexMap.put("AxisZGridPenStyle", new Integer(432));
      propertyIndexMap.put("AxisXPenLineJoint", new Integer(433));
      propertyIndexMap.put("AxisY2LabelStartValue", new Integer(434));
      propertyIndexMap.put("AxisY2TickMarkPenLineJoint", new Integer(435));
      propertyIndexMap.put("WebStyleName", new Integer(436));
      propertyIndexMap.put("WallFillPatternImageHeight", new Integer(437));
      propertyIndexMap.put("HintTextRotation", new Integer(438));
      propertyIndexMap.put("AxisYPlacement", new Integer(439));
      propertyIndexMap.put("AxisXLabelTextFontSize", new Integer(440));
      propertyIndexMap.put("AxisXLabelTextPatternGradientStartColor", new Integer(441));
      propertyIndexMap.put("AxisYShowTickMarkLabels", new Integer(442));
      propertyIndexMap.put("AxisY2TickMarkLength", new Integer(443));
      propertyIndexMap.put("FloorFillPatternGradientEndY", new Integer(444));
      propertyIndexMap.put("FloorFillPatternGradientEndX", new Integer(445));
      propertyIndexMap.put("PaperBackgroundFillPatternGradientStartColor", new Integer(446));
      propertyIndexMap.put("LineThickness", new Integer(447));
      propertyIndexMap.put("WallBoundFillPatternColor", new Integer(448));
      propertyIndexMap.put("AxisY2MinValue", new Integer(449));
      propertyIndexMap.put("VaryColorByValues", new Integer(450));
      propertyIndexMap.put("AxisY2TickMarkPenOutlined", new Integer(451));
      propertyIndexMap.put("AxisY2LabelTextPatternTextureBackColor", new Integer(452));
      propertyIndexMap.put("RotationMode", new Integer(453));
      propertyIndexMap.put("ExportToDHTML", new Integer(454));
      propertyIndexMap.put("FloorBorderPenLineJoint", new Integer(455));
      propertyIndexMap.put("AxisY2LabelTextPatternGradientEndY", new Integer(456));
      propertyIndexMap.put("StockLineColor", new Integer(457));
      propertyIndexMap.put("AxisY2LabelTextPatternGradientEndX", new Integer(458));
      propertyIndexMap.put("HintTextPenStyle", new Integer(459));
      propertyIndexMap.put("ContourPenOutlined", new Integer(460));
      propertyIndexMap.put("AxisXTickMarkType", new Integer(461));
      propertyIndexMap.put("HintTextPenEndCaps", new Integer(462));
      propertyIndexMap.put("WallFillPatternImageFile", new Integer(463));
      propertyIndexMap.put("BarGap", new Integer(464));
      propertyIndexMap.put("HintTextPatternGradientEndY", new Integer(465));
      propertyIndexMap.put("HintTextPatternGradientEndX", new Integer(466));
      propertyIndexMap.put("AxisY2PenTransparency", new Integer(467));
      propertyIndexMap.put("AxisY2TickMarkPenEndCaps", new Integer(468));
      propertyIndexMap.put("AxisXPenEndCaps", new Integer(469));
      propertyIndexMap.put("AxisYLabelTextPatternGradientStyle", new Integer(470));
      propertyIndexMap.put("HintTextPatternGradientEndColor", new Integer(471));
      propertyIndexMap.put("AxisYGridPenEndCaps", new Integer(472));
      propertyIndexMap.put("GaugeBarPenColor", new Integer(473));
      propertyIndexMap.put("RadarArrowStyle", new Integer(474));
      propertyIndexMap.put("AxisYLabelTextPatternGradientEndY", new Integer(475));
      propertyIndexMap.put("AxisYLabelTextPatternGradientEndX", new Integer(476));
      propertyIndexMap.put("WallFillPatternGradientStartY", new Integer(477));
      propertyIndexMap.put("AxisYLabelTextPenOutlined", new Integer(478));
      propertyIndexMap.put("WallFillPatternGradientStartX", new Integer(479));
      propertyIndexMap.put("AxisXLabelTextPenColor", new Integer(480));
      propertyIndexMap.put("AxisYLabelTextPatternTextureForeColor", new Integer(481));
      propertyIndexMap.put("AxisZLabelTextPenLineJoint", new Integer(482));
      propertyIndexMap.put("HorizontalMargin", new Integer(483));
      propertyIndexMap.put("FloorBorderPenEndCaps", new Integer(484));
      propertyIndexMap.put("SuppressedIfNoRecords", new Integer(485));
      propertyIndexMap.put("AxisYGridPenStyle", new Integer(486));
      propertyIndexMap.put("AxisY2PenColor", new Integer(487));
      propertyIndexMap.put("LeftLine", new Integer(488));
      propertyIndexMap.put("AxisXGridPenLineJoint", new Integer(489));
      propertyIndexMap.put("clear", new Integer(490));
      propertyIndexMap.put("PaperBackgroundFillPatternTextureForeColor", new Integer(491));
      propertyIndexMap.put("padding-right", new Integer(492));
      propertyIndexMap.put("GaugeDialCurveStyle", new Integer(493));
      propertyIndexMap.put("AxisY2GridPenThickness", new Integer(494));
      propertyIndexMap.put("AxisYPenVariabledDash", new Integer(495));
      propertyIndexMap.put("AxisYLabelTextPatternGradientStartY", new Integer(496));
      propertyIndexMap.put("AxisY2LabelTextFontSize", new Integer(497));
      propertyIndexMap.put("AxisYLabelTextPatternGradientStartX", new Integer(498));
      propertyIndexMap.put("GaugeBarPenLineJoint", new Integer(499));
      propertyIndexMap.put("AxisZLabelTextFontSize", new Integer(500));
      propertyIndexMap.put("border-left-color", new Integer(501));
      propertyIndexMap.put("WebStyleGroup", new Integer(502));
      propertyIndexMap.put("WallBorderPenTransparency", new Integer(503));
      propertyIndexMap.put("AxisXLabelTextPatternType", new Integer(504));
      propertyIndexMap.put("FillThreshold2", new Integer(505));
      propertyIndexMap.put("AxisZTickMarkPenColor", new Integer(506));
      propertyIndexMap.put("FloorFillPatternGradientStartY", new Integer(507));
      propertyIndexMap.put("AxisZLabelTextStrikethrough", new Integer(508));
      propertyIndexMap.put("GaugeAlertValueMax", new Integer(509));
      propertyIndexMap.put("FloorFillPatternGradientStartX", new Integer(510));
      propertyIndexMap.put("BarDepthDirection", new Integer(511));
      propertyIndexMap.put("AxisYLabelTextPenEndCaps", new Integer(512));
      propertyIndexMap.put("AxisZGridPenEndCaps", new Integer(513));
      propertyIndexMap.put("AxisXTickMarkPenStyle", new Integer(514));
      propertyIndexMap.put("AxisYLabelTextSpecialEffect2", new Integer(515));
      propertyIndexMap.put("AxisXMinorTickMarkType", new Integer(516));
      propertyIndexMap.put("AxisYLabelTextSpecialEffect1", new Integer(517));
      propertyIndexMap.put("float", new Integer(518));
      propertyIndexMap.put("margin-bottom", new Integer(519));
      propertyIndexMap.put("WallBorderPenLineJoint", new Integer(520));
      propertyIndexMap.put("PaperBackgroundFillPatternGradientStyle", new Integer(521));
      propertyIndexMap.put("AxisXLabelTextPenLineJoint", new Integer(522));
      propertyIndexMap.put("AxisZLabelTextPenTransparency", new Integer(523));
      propertyIndexMap.put("MeanLineColor", new Integer(524));
      propertyIndexMap.put("AxisY2PenEndCaps", new Integer(525));
      propertyIndexMap.put("border-top-width", new Integer(526));
      propertyIndexMap.put("BarWidth", new Integer(527));
      propertyIndexMap.put("ThresholdLineColor", new Integer(528));
      propertyIndexMap.put("AxisY2Placement", new Integer(529));
      propertyIndexMap.put("AxisZLabelTextPatternTextureBackColor", new Integer(530));
      propertyIndexMap.put("AxisYTickMarkPenTransparency", new Integer(531));
      propertyIndexMap.put("border-bottom-width", new Integer(532));
      propertyIndexMap.put("AxisXGridPenStyle", new Integer(533));
      propertyIndexMap.put("AxisYTickMarkPenOutlined", new Integer(534));
      propertyIndexMap.put("BottomMargin", new Integer(535));
      propertyIndexMap.put("AxisY2LabelTextPenColor", new Integer(536));
      propertyIndexMap.put("AxisYLabelTextRotation", new Integer(537));
      propertyIndexMap.put("AxisYIncrement", new Integer(538));
      propertyIndexMap.put("AxisZLabelTextPenColor", new Integer(539));
      propertyIndexMap.put("AxisYMinValue", new Integer(540));
      propertyIndexMap.put("AxisXPenStyle", new Integer(541));
      propertyIndexMap.put("Y", new Integer(542));
      propertyIndexMap.put("MeanLineNodeStyle", new Integer(543));
      propertyIndexMap.put("X", new Integer(544));
      propertyIndexMap.put("AxisXLabelTextShearing", new Integer(545));
      propertyIndexMap.put("GaugeAlertColor", new Integer(546));
      propertyIndexMap.put("AxisZLabelTextPatternColor", new Integer(547));
      propertyIndexMap.put("PaperBackgroundFillPatternTextureStyle", new Integer(548));
      propertyIndexMap.put("AxisYLabelTextUnderline", new Integer(549));
      propertyIndexMap.put("WallFillPatternGradientStartColor", new Integer(550));
      propertyIndexMap.put("AxisZMinorTickMarkLength", new Integer(551));
      propertyIndexMap.put("AxisZLabelTextPenOutlined", new Integer(552));
      propertyIndexMap.put("AxisYLabelTextPenStyle", new Integer(553));
      propertyIndexMap.put("HintTextPatternGradientStyle", new Integer(554));
      propertyIndexMap.put("AxisY2GridPenVariabledDash", new Integer(555));
      propertyIndexMap.put("FloorBoundFillPatternGradientStartY", new Integer(556));
      propertyIndexMap.put("FloorBoundFillPatternGradientStartX", new Integer(557));
      propertyIndexMap.put("AxisY2UseLabelStartValue", new Integer(558));
      propertyIndexMap.put("AxisZLabelTextFontStyle", new Integer(559));
      propertyIndexMap.put("ShadowContents", new Integer(560));
      propertyIndexMap.put("ShowAxisY2", new Integer(561));
      propertyIndexMap.put("HintTextPenThickness", new Integer(562));
      propertyIndexMap.put("GaugeErrorValueMin", new Integer(563));
      propertyIndexMap.put("Invisible", new Integer(564));
      propertyIndexMap.put("AxisXLabelTextFontStyle", new Integer(565));
      propertyIndexMap.put("AxisYLabelTextPatternGradientEndColor", new Integer(566));
      propertyIndexMap.put("GaugeDialStopAngle", new Integer(567));
      propertyIndexMap.put("AxisYPenColor", new Integer(568));
      propertyIndexMap.put("ScaleZ", new Integer(569));
      propertyIndexMap.put("ScaleY", new Integer(570));
      propertyIndexMap.put("ScaleX", new Integer(571));
      propertyIndexMap.put("WallBorderPenEndCaps", new Integer(572));
      propertyIndexMap.put("FloorBoundFillPatternTextureForeColor", new Integer(573));
      propertyIndexMap.put("AxisY2LabelTextPatternTransparency", new Integer(574));
      propertyIndexMap.put("AxisY2MinorTickMarkType", new Integer(575));
      propertyIndexMap.put("AxisZPenThickness", new Integer(576));
      propertyIndexMap.put("AxisZMinorTickMarkType", new Integer(577));
      propertyIndexMap.put("AxisXNumOfTickMarks", new Integer(578));
      propertyIndexMap.put("AxisXMinorTickMarkLength", new Integer(579));
      propertyIndexMap.put("AxisYTickMarkPenColor", new Integer(580));
      propertyIndexMap.put("HintTextPatternTransparency", new Integer(581));
      propertyIndexMap.put("SectionExplodeGap", new Integer(582));
      propertyIndexMap.put("AxisZGridPenThickness", new Integer(583));
      propertyIndexMap.put("AxisY2LabelTextPatternGradientStartColor", new Integer(584));
      propertyIndexMap.put("AxisZShowTickMarkLabels", new Integer(585));
      propertyIndexMap.put("PaperBackgroundFillPatternGradientEndColor", new Integer(586));
      propertyIndexMap.put("AxisYLabelTextPatternType", new Integer(587));
      propertyIndexMap.put("WallBoundFillPatternGradientStartY", new Integer(588));
      propertyIndexMap.put("WallBoundFillPatternGradientStartX", new Integer(589));
      propertyIndexMap.put("Lang", new Integer(590));
      propertyIndexMap.put("ExternalStyle", new Integer(591));
      propertyIndexMap.put("ExternalID", new Integer(592));
      propertyIndexMap.put("AxisXLabelFontAutomaticOrientation", new Integer(593));
      propertyIndexMap.put("AxisYLabelFontAutomaticOrientation", new Integer(594));
      propertyIndexMap.put("AxisY2LabelFontAutomaticOrientation", new Integer(595));
      propertyIndexMap.put("AxisZLabelFontAutomaticOrientation", new Integer(596));
      propertyIndexMap.put("AxisXShowLabelTips", new Integer(597));
      propertyIndexMap.put("AxisYShowLabelTips", new Integer(598));
      propertyIndexMap.put("AxisY2ShowLabelTips", new Integer(599));
      propertyIndexMap.put("AxisZShowLabelTips", new Integer(600));
      propertyIndexMap.put("ShowCategoryAndSeries", new Integer(601));
      propertyIndexMap.put("AreaPatternList", new Integer(602));
      propertyIndexMap.put("AxisXLabelPosition", new Integer(603));
      propertyIndexMap.put("AxisYLabelPosition", new Integer(604));
      propertyIndexMap.put("AxisY2LabelPosition", new Integer(605));
      // Six fixed groups: Geometry, Color, CSS, Others, Excel and Border. Each is a Vector of
      // property names whose capacity equals its count.
      propGroups = new HashVector(6);
      String groupName = "Geometry";
      Vector propertyNames = new Vector(4);
      propertyNames.add("X");
      propertyNames.add("Y");
      propertyNames.add("Width");
      propertyNames.add("Height");
      propGroups.put(groupName, propertyNames);
      groupName = "Color";
      propertyNames = new Vector(1);
      propertyNames.add("Background");
      propGroups.put(groupName, propertyNames);
      groupName = "CSS";
      propertyNames = new Vector(3);
      propertyNames.add("Style");
      propertyNames.add("class");
      propertyNames.add("ExternalCSSClassValue");
      propGroups.put(groupName, propertyNames);
      groupName = "Others";
      propertyNames = new Vector(8);
      propertyNames.add("position");
      propertyNames.add("ExportToDHTML");
      propertyNames.add("Invisible");
      propertyNames.add("Suppressed");
      propertyNames.add("SuppressedIfNoRecords");
      propertyNames.add("RecordLocation");
      propertyNames.add("ExportToCSV");
      propertyNames.add("ExportToXLS");
      propGroups.put(groupName, propertyNames);
      groupName = "Excel";
      propertyNames = new Vector(2);
      propertyNames.add("ColumnIndex");
      propertyNames.add("RowIndex");
      propGroups.put(groupName, propertyNames);
      groupName = "Border";
      propertyNames = new Vector(6);
      propertyNames.add("BorderWidth");
      propertyNames.add("TopLine");
      propertyNames.add("BottomLine");
      propertyNames.add("LeftLine");
      propertyNames.add("RightLine");
      propertyNames.add("BorderColor");
      propGroups.put(groupName, propertyNames);
   }

   @Override
   public HashMap getIndecialMap() {
      return propertyIndexMap;
   }

   @Override
   public HashVector getPropGrpsDesc() {
      return propGroups;
   }

   /**
    * Asks the definition to fill a new ChartRenderInfo with its layer information. If either layer
    * is null the result is true. Examples: primary type 2 with secondary 0 gives false; both 2, or
    * both something other than 2, give true.
    */
   public static boolean isCanUseDepth(ChartDefinition definition) {
      ChartRenderInfo info = new ChartRenderInfo();
      definition.getCoordinateInfo(info);
      // depth cannot be used when exactly one of the two layers has coordinate type 2
      if(info.primLayer != null && info.secLayer != null && (info.primLayer.getCoordinateType() == 2 && info.secLayer.getCoordinateType() != 2 || info.primLayer.getCoordinateType() != 2 && info.secLayer.getCoordinateType() == 2)) {
         return false;
      }
      return true;
   }

   /**
    * Fills a new ChartRenderInfo in the same way, and returns true only when a primary layer
    * exists with coordinate type 0. The secondary layer is not consulted, and a missing primary
    * layer gives false.
    */
   public static boolean isPie(ChartDefinition definition) {
      ChartRenderInfo info = new ChartRenderInfo();
      definition.getCoordinateInfo(info);
      return info.primLayer != null && info.primLayer.getCoordinateType() == 0;
   }
}
