/*
 * Lays out, paints and hit-tests a two-dimensional chart drawn on a coordinate paper. init sorts
 * the model's data sets into a primary and a secondary layer by axis index and computes each
 * layer's value ranges. From those ranges it builds the axes, the layers, one chart object per
 * data set and optional mean lines. locate sizes the plot rectangle, places the axes, and may
 * repeat that layout when X labels wrap or rotate; it then initializes and positions every chart
 * object. paint draws the result, and the hint, selection and getChartObject queries reuse the
 * same fields, so init must run before locate, and locate before paint or any query.
 */
package chart.chart2d;

import chart.ChartCoordinatePaper;
import chart.ChartEnv;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.ChartRenderInfo;
import chart.ChartWall;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.axis.ChartNumericRadarAxis;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShadow;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Builds on ChartCoordinatePaper, which supplies the properties, background, bounds, core area and
 * selectedSeriesIndex fields that the methods below read and write.
 */
public class Chart2DPaper extends ChartCoordinatePaper {
    /**
     * Supplies the data set model, the chart definition and the fill patterns; it is set once in
     * the constructor and read again on every init.
     */
    ChartPlatform platform;
    /**
     * Fetched afresh in init; paint, hint and drilldown code later ask it for series counts,
     * series and category names, and axis filters.
     */
    public ChartDataSetModel model;
    /**
     * Every data set in model order; chartObjects and meanLines are indexed the same way, so index
     * i in all three refers to one data set.
     */
    List chartDataSets;
    /**
     * Filled in init: a set whose axis index is 0 goes to primarySets, 1 to secondarySets, and any
     * other value to neither list.
     */
    private List primarySets, secondarySets;
    /**
     * Built by createAxesAndLayers and any of them may be null; layoutAxes can also set
     * secondaryXAxis to null, which then removes it from hints, hit tests, selection drawing and
     * getChartObjects.
     */
    ChartAxis primaryXAxis, secondaryXAxis, primaryYAxis, secondaryYAxis;

    /**
     * 画纸上的3D外框
     */
    private ChartWall paperWall = null;
    /**
     * 画纸上的网格线
     */
    private GridLine primaryXGrid = null;
    private GridLine primaryYGrid = null;
    private GridLine secondaryXGrid = null;
    private GridLine secondaryYGrid = null;
    /**
     * Selected only through the horizontal-grid search of a Graph2DGuageBalls object;
     * getChartObjects lists it with type z.
     */
    private GridLine horizontalGrid = null;

    /**
     * wallLayer is not a third layer but a reference to whichever of the other two draws the wall,
     * chosen in createAxesAndLayers with the primary layer preferred.
     */
    Chart2DLayer primaryLayer, secondaryLayer, wallLayer;
    /**
     * chartObjects holds one drawable per data set; meanLines has the same length but keeps null
     * entries for data sets whose primary type gets no mean line.
     */
    Chart2DObject[] chartObjects, meanLines;

    /**
     * Plot rectangle in paper coordinates; calculateGraphArea rebuilds it on every layout pass,
     * and it is null before the first pass.
     */
    private Rectangle graphArea;
    /**
     * Holds each layer's Y range and flags plus the shared X range; initRenderInfo fills it and
     * axis building and layout read it.
     */
    private ChartRenderInfo renderInfo;

    /**
     * Axes assigned to the four paper sides when a wall exists; calculateGraphArea reserves tick
     * and label space only for the sides that are non-null.
     */
    private ChartAxis bottomAxis = null, topAxis = null, leftAxis = null, rightAxis = null;
    /**
     * Copied from each chart object that getHintValue searches; getDrilldownGroup reads element 0
     * as a series index and element 1 as a category index.
     */
    private int drilldownIndex[];
    /**
     * Text of the last X axis label found by searchAxisLabel, or null after an X miss; getXDim
     * returns it.
     */
    private String lastAxisLabel = null;
    private float meanLineStartX;

    /**
     * Index into chartObjects of the object whose series was last found; it changes only when a
     * search succeeds.
     */
    private int selectedObjectIndex = -1;
    /**
     * 阴影支持
     */
    private BufferedImage shadowImage = null;
    /**
     * Running count used as the group index of each object built in init; it is incremented before
     * each object is created.
     */
    private int assignedSetCount = 0;
    /**
     * Area pattern offset handed from one Graph2DLine to the next while locate walks the chart
     * objects.
     */
    private int lineStartIndex = 0;

    /**
     * Values compared with properties.getGraphPosition(); KEEPCENTER makes calculateGraphArea
     * mirror the opposite margins, and any other value takes the automatic branch.
     */
    public static final int GRAPH_POSITION_AUTO = 0;
    public static final int GRAPH_POSITION_KEEPCENTER = 1;
    /**
     * Value names taken from the model in init.
     */
    String valuesNames[];

    /**
     * Only stores its inputs; axes, layers and chart objects stay null until init, and graphArea
     * until locate.
     */
    public Chart2DPaper(ChartPlatform platform, ChartCoordinatePaperProperties p) {
        this.platform = platform;
        properties = p;
    }

    /**
     * Paints from back to front, so each later step covers the earlier ones: background, wall,
     * content shadow, grids, chart objects, axes, mean lines, threshold line, selection highlight
     * and border. Axes come after the objects, so filled shapes never hide them.
     */
    @Override
    public void paint(Graphics2D g) {
        // The background is read from properties on every paint, so a changed background shows
        // without a new init.
        background = properties.getBackground();
        super.paint(g); //设置画纸背景属性

        if (wallLayer != null)
            wallLayer.paintWall(g, paperWall);

        // draw the shadow of the contents
        if (shadowImage != null) {
            // The outline path is rebuilt into shadowImage before drawShadow uses it, because
            // series shapes move whenever locate changes the layout.
            paintShadowPath(g);
            ChartShadow.drawShadow(g, shadowImage, 3, 2);
        }

        // Both layers' grids are drawn before any chart object, so data always lies over the grid
        // lines.
        if (primaryLayer != null)
            primaryLayer.paintGrid(g);
        if (secondaryLayer != null)
            secondaryLayer.paintGrid(g);

        // With reverse order the last data set is painted first and data set 0 ends on top; the
        // hint and selection searches follow this flag too.
        if (properties.isReversePaintingOrder()) {
            for (int i = chartObjects.length - 1; i >= 0; --i)
                chartObjects[i].paint(g);
            if (primaryLayer != null)
                primaryLayer.paintAxis(g);
            if (secondaryLayer != null)
                secondaryLayer.paintAxis(g);
        } else {
            for (int i = 0; i < chartObjects.length; ++i)
                chartObjects[i].paint(g);
            if (primaryLayer != null)
                primaryLayer.paintAxis(g);
            if (secondaryLayer != null)
                secondaryLayer.paintAxis(g);
        }

        // Mean lines are skipped whenever allowsReferenceLines rejects any data set, even if
        // showMeanLine is on; entries left null in init are skipped one by one.
        if (allowsReferenceLines()) {
            if (meanLines != null && properties.getGraphProperties().isShowMeanLine()) {
                for (int i = 0; i < meanLines.length; i++) {
                    if (meanLines[i] != null)
                        meanLines[i].paint(g);
                }
            }
        }

        // Only the wall layer draws the threshold line, so a chart with no wall shows none.
        if (allowsReferenceLines())
            if (wallLayer != null)
                wallLayer.paintThresholdLine(g);
        // The selection highlight is drawn after all content so it stays visible; the border
        // follows as the very last step.
        paintSelection(g);
        super.paintBorder(g);
    }

    /*
     * Fills the outlines of all series shapes into the shadow image.
     */
    private void paintShadowPath(Graphics2D g) {
        // Collects, in painting order, each chart object's shape for every series index from 0 up
        // to the model's series count into one path.
        GeneralPath gp = new GeneralPath();
        // With the even-odd rule, a point covered by two overlapping series shapes counts as
        // outside, so regions where an even number of shapes overlap stay unshaded.
        gp.setWindingRule(GeneralPath.WIND_EVEN_ODD);

        if (properties.isReversePaintingOrder()) {
            for (int i = chartObjects.length - 1; i >= 0; --i) {
                // Each object is asked for every series index of the whole model, not just its own
                // data set's series count.
                for (int j = 0; j < model.getSeriesCount(); j++) {
                    gp.append(chartObjects[i].getShapeBySeries(j), false);
                }
            }
        } else {
            for (int i = 0; i < chartObjects.length; ++i) {
                for (int j = 0; j < model.getSeriesCount(); j++) {
                    gp.append(chartObjects[i].getShapeBySeries(j), false);
                }
            }
        }
        // The image is cleared first, so shapes from earlier repaints do not add up.
        Graphics2D shadowGrap = shadowImage.createGraphics();
        shadowGrap.setComposite(AlphaComposite.Clear);
        shadowGrap.fillRect(0, 0, shadowImage.getWidth(), shadowImage.getHeight());
        shadowGrap.setComposite(AlphaComposite.SrcOver);
        // Black at 55 percent opacity; fill shades the interiors and draw adds the outline stroke,
        // so shapes with no area still leave pixels in the shadow image.
        shadowGrap.setColor(new Color(0f, 0f, 0f, 0.55f));
        shadowGrap.fill(gp);
        shadowGrap.draw(gp);
    }


    /**
     * Builds everything that does not depend on pixel sizes. The steps depend on each other: the
     * split into primarySets and secondarySets feeds initRenderInfo, its ranges feed
     * createAxesAndLayers, and the layers it creates are handed to each chart object and mean
     * line.
     */
    @Override
    public void init() {
        model = platform.getDataSetModel();
        chartDataSets = model.getChartDataSets();
        valuesNames = model.getValuesName();
        Chart2DLayer layer = null;
        primarySets = new ArrayList();
        secondarySets = new ArrayList();

        // A data set whose axis index is neither 0 nor 1 joins neither list, so it adds nothing to
        // any layer's ranges.
        for (int i = 0; i < chartDataSets.size(); ++i) {
            ChartDataSet ds = (ChartDataSet) chartDataSets.get(i);
            switch (ds.getChartDataSetInfo().getAxisInfo()) {
                case 0:
                    primarySets.add(ds);
                    break;
                case 1:
                    secondarySets.add(ds);
                    break;
            }
        }

        initRenderInfo();
        createAxesAndLayers();

        // One slot per data set, including sets that joined no layer.
        chartObjects = new Chart2DObject[chartDataSets.size()];

        // Both loops build the same objects; only the visiting order differs, which changes the
        // group index each one receives. With three sets on axis 0, normal order gives group
        // indexes 1, 2 and 3 to sets 0, 1 and 2, while reverse order gives 1, 2 and 3 to sets 2, 1
        // and 0.
        if (properties.isReversePaintingOrder()) {
            for (int i = chartObjects.length - 1; i >= 0; --i) {
                ChartDataSet ds = (ChartDataSet) chartDataSets.get(i);
                switch (ds.getChartDataSetInfo().getAxisInfo()) {
                    case 0:
                        layer = primaryLayer;
                        assignedSetCount++;
                        break;
                    case 1:
                        layer = secondaryLayer;
                        assignedSetCount++;
                        break;
                }
                // A set with an axis index other than 0 or 1 gets the layer chosen for the set
                // visited before it, or null if it comes first.
                chartObjects[i] = createChartObject(ds, layer, assignedSetCount);
                // The fill pattern is chosen by data set index i, so it stays the same whichever
                // order the loop visits the sets in.
                chartObjects[i].setChartFillPatters(platform.getFillPatternByArarry(i));
            }
        } else {
            for (int i = 0; i < chartObjects.length; ++i) {
                ChartDataSet ds = (ChartDataSet) chartDataSets.get(i);
                switch (ds.getChartDataSetInfo().getAxisInfo()) {
                    case 0:
                        layer = primaryLayer;
                        assignedSetCount++;
                        break;
                    case 1:
                        layer = secondaryLayer;
                        assignedSetCount++;
                        break;
                }
                chartObjects[i] = createChartObject(ds, layer, assignedSetCount);
                chartObjects[i].setChartFillPatters(platform.getFillPatternByArarry(i));
            }
        }
        // Mean lines are built only when the flag is on at init time; paint checks the same flag
        // again.
        if (properties.getGraphProperties().isShowMeanLine()) {
            int size = chartObjects.length;
            meanLines = new Chart2DObject[size];
            for (int i = 0; i < size; i++) {
                ChartDataSet cds = (ChartDataSet) chartDataSets.get(i);
                // Only primary types 0 to 3 get a mean line; createChartObject maps these types to
                // the Graph2DBar, Graph2DLine and Graph2DArea variants.
                int chartType = ChartTypeInfo.getPrimType(cds.getChartDataSetInfo().getChartType());
                int axisType = cds.getChartDataSetInfo().getAxisInfo() == 1 ? 1 : 0;

                if (chartType == 3 || chartType == 0 || chartType == 1 || chartType == 2) {

                    // The offset is 0.5 when there is more than one data set or the type is 0 or
                    // 1, and 0 otherwise. For example, a lone type 2 set gets 0, while two type 2
                    // sets each get 0.5.
                    float dis = 0;
                    if (size > 1 || chartType == 0 || chartType == 1) {
                        dis = 0.5f;
                    }
                    boolean isLine = false;
                    // isLine is true only for primary type 1.
                    if (chartType == 1) {
                        isLine = true;
                    }

                    // Sets on axis 1 attach to secondaryLayer with false; all others, including
                    // unknown axis indexes, attach to primaryLayer with true.
                    if (axisType == 1) {
                        meanLines[i] = new Graph2DMeanLine(cds, this, secondaryLayer, isLine, false, dis);
                    } else {
                        meanLines[i] = new Graph2DMeanLine(cds, this, primaryLayer, isLine, true, dis);
                    }
                }
            }
        }
    }

    /**
     * The chart definition decides whether primLayer and secLayer exist. Each existing layer then
     * takes its ranges from its own data sets, and both calls share rInfo.xMin and xMax, so the
     * final X range covers the data of both layers.
     */
    private void initRenderInfo() {
        renderInfo = new ChartRenderInfo();
        platform.getChartDefinition().getCoordinateInfo(renderInfo);

        computeLayerRanges(renderInfo, renderInfo.primLayer, primarySets);
        computeLayerRanges(renderInfo, renderInfo.secLayer, secondarySets);

        // True only when exactly one layer exists and every data set on it has primary type 2 or
        // 3. For example, a primary layer holding only type 2 and 3 sets with no secondary layer
        // gives true; any secondary layer makes it false. layoutAxes then marks the category X
        // axis as line unit.
        renderInfo.xAxisLineUnit = renderInfo.primLayer != null && renderInfo.secLayer == null
                && renderInfo.primLayer.allLineArea ||
                renderInfo.secLayer != null && renderInfo.primLayer == null
                && renderInfo.secLayer.allLineArea;
    }

    /**
     * Derives one layer's Y range and flags from its data sets and widens the shared X range. When
     * layerInfo is null, the local xMin and xMax keep rInfo's values, so the merge at the end
     * changes nothing.
     */
    private void computeLayerRanges(ChartRenderInfo rInfo, ChartRenderInfo.ChartLayerRenderInfo layerInfo, List sets) {
        ChartDataSet cds;
        double xMin = rInfo.xMin;
        double xMax = rInfo.xMax;

        if (layerInfo != null) {
            // min and max start at 0, so the Y range always includes zero. For example, sets
            // spanning 5 to 20 give yMin 0 and yMax 20, sets spanning -8 to -2 give -8 and 0, and
            // an empty list gives 0 and 0.
            double min = 0;
            double max = 0;
            boolean allIsIntegerData = true;
            // depthFirst becomes false if any set has a primary type other than 0, 2 or 3, and
            // depthSecond if any has a type other than 1, 2 or 3. Depth stays enabled when either
            // one survives, so mixing types 0 and 1 turns it off, and an empty list leaves it on.
            boolean depthFirst = true;
            boolean depthSecond = true;
            // allLineArea stays true only if every set has primary type 2 or 3; initRenderInfo
            // uses it to decide xAxisLineUnit.
            boolean allLineArea = true;
            boolean hasBubble = false;
            boolean hasPercent = false;
            for (int i = 0; i < sets.size(); i++) {
                cds = (ChartDataSet) sets.get(i);
                // Once a single set reports non-integer data the flag stays false;
                // createAxesAndLayers passes it to setIntegerIncrement on the Y axis.
                if (allIsIntegerData) {
                    if (!cds.isIntegerData())
                        allIsIntegerData = false;
                }

                int chartType = cds.getChartDataSetInfo().getChartType();
                int primType = ChartTypeInfo.getPrimType(chartType);
                int subType = ChartTypeInfo.getSubType(chartType);
                int seriesType = ChartTypeInfo.getSeriesType(chartType);

                switch (primType) {
                    case 0:
                        depthSecond = false;
                        allLineArea = false;
                        break;
                    case 1:
                        depthFirst = false;
                        allLineArea = false;
                        break;
                    case 2:
                    case 3:
                        break;
                    case 9:
                        depthFirst = false;
                        depthSecond = false;
                        allLineArea = false;
                        hasBubble = true;
                        break;
                    default:
                        depthFirst = false;
                        depthSecond = false;
                        allLineArea = false;
                        break;
                }
                // A sub type of 256 on any set marks the layer as percent, and that layer's Y axis
                // then gets neither auto expansion nor integer increments.
                switch (subType) {
                    case 256:
                        hasPercent = true;
                        break;
                    default:
                        break;
                }
                // The series type decides which range getters apply: types 0 and 196608 give only
                // a Y range through getMin and getMax, while 65536 and 131072 cast to
                // Chart2DDataSet or Chart3DDataSet and widen the X range as well. Other series
                // types add nothing.
                switch (seriesType) {
                    case 0:
                    case 196608: {
                        double setMin = cds.getMin();
                        double setMax = cds.getMax();
                        min = min < setMin ? min : setMin;
                        max = max > setMax ? max : setMax;
                        break;
                    }
                    case 65536: {
                        double minX = ((Chart2DDataSet) cds).getXMin();
                        double maxX = ((Chart2DDataSet) cds).getXMax();
                        xMin = xMin < minX ? xMin : minX;
                        xMax = xMax > maxX ? xMax : maxX;

                        double minY = ((Chart2DDataSet) cds).getYMin();
                        double maxY = ((Chart2DDataSet) cds).getYMax();
                        min = min < minY ? min : minY;
                        max = max > maxY ? max : maxY;

                        // For primary type 10 the Y range built so far is replaced by this set's
                        // getMin and getMax, which drops zero and every earlier set from the
                        // range.
                        if (primType == 10) {
                            min = cds.getMin();
                            max = cds.getMax();
                        }
                        break;
                    }
                    case 131072: {
                        double minX = ((Chart3DDataSet) cds).getXMin();
                        double maxX = ((Chart3DDataSet) cds).getXMax();
                        xMin = xMin < minX ? xMin : minX;
                        xMax = xMax > maxX ? xMax : maxX;

                        double minY = ((Chart3DDataSet) cds).getYMin();
                        double maxY = ((Chart3DDataSet) cds).getYMax();
                        min = min < minY ? min : minY;
                        max = max > maxY ? max : maxY;

                        if (primType == 10) {
                            min = cds.getMin();
                            max = cds.getMax();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // The layer's Y range and flags are written only when layerInfo exists.
            layerInfo.yMin = min;
            layerInfo.yMax = max;
            layerInfo.allIsIntegerData = allIsIntegerData;
            layerInfo.depthEnable = depthFirst || depthSecond;
            layerInfo.allLineArea = allLineArea;
            layerInfo.hasBubble = hasBubble;
            layerInfo.hasPercent = hasPercent;
        }
        //这个对于一个图层内没有数据
        rInfo.xMin = rInfo.xMin < xMin ? rInfo.xMin : xMin;
        rInfo.xMax = rInfo.xMax > xMax ? rInfo.xMax : xMax;
    }

    /**
     * For each layer that exists, builds axes according to its coordinate type, configures and
     * initializes them, and wraps them in a layer object. It then picks the wall layer and assigns
     * axes to the four paper sides. The grid objects are recreated empty on every call, and
     * getChartObject attaches their axes when one is hit.
     */
    private void createAxesAndLayers() {
        primaryLayer = null;
        secondaryLayer = null;
        primaryXGrid = new GridLine();
        secondaryXGrid = new GridLine();
        primaryYGrid = new GridLine();
        secondaryYGrid = new GridLine();
        horizontalGrid = new GridLine();

        if (renderInfo.primLayer != null) {
            switch (renderInfo.primLayer.getCoordinateType()) {
                case 0:
                    primaryXAxis = null;
                    primaryYAxis = null;
                    break;
                case 1:
                case 2:
                    // Coordinate types 1 and 2 share a category X axis over the model's category
                    // names and a numeric Y axis over the layer's Y range.
                    primaryXAxis = new ChartCategoryAxis(properties.getAxisXProperties(), model.getCategoryNames());
                    primaryYAxis = new ChartNumericAxis(properties.getAxisYProperties(),
                            renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
                    // Percent layers keep the exact computed range; other layers let the axis
                    // expand it automatically and use integer steps when all data are integers.
                    if (!renderInfo.primLayer.hasPercent) {
                        ((ChartNumericAxis) primaryYAxis).setAutoExpand(true);
                        ((ChartNumericAxis) primaryYAxis).setIntegerIncrement(renderInfo.primLayer.allIsIntegerData);
                    }
                    break;
                case 3:
                    // Type 3 uses numeric axes in both directions. Its X range comes from
                    // renderInfo, which initRenderInfo has already widened over both layers.
                    primaryXAxis = new ChartNumericAxis(properties.getAxisXProperties(),
                            renderInfo.xMin, renderInfo.xMax);
                    primaryYAxis = new ChartNumericAxis(properties.getAxisYProperties(),
                            renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);

                    ((ChartNumericAxis) primaryXAxis).setAutoExpand(true);
                    ((ChartNumericAxis) primaryYAxis).setAutoExpand(true);

                    // The bubble flag is passed to both numeric axes.
                    if (renderInfo.primLayer.hasBubble) {
                        ((ChartNumericAxis) primaryXAxis).setIsBubble(true);
                        ((ChartNumericAxis) primaryYAxis).setIsBubble(true);
                    }
                    break;
                case 4:
                    // Type 4 builds only a radar Y axis, which also receives the category names
                    // and the X axis label style; primaryXAxis is not assigned in this case.
                    primaryYAxis = new ChartNumericRadarAxis(properties.getAxisYProperties(),
                            renderInfo.primLayer.yMin, renderInfo.primLayer.yMax, model.getCategoryNames(), properties.getAxisXProperties().getLabelTextStyle());
                    ((ChartNumericRadarAxis) primaryYAxis).setIsShowRadarColumnName(properties.getGraphProperties().isRadarIsShowColumnName());
                    break;
                case 5:
                    // Type 5 has a numeric Y axis and no X axis; type 0 has neither.
                    primaryXAxis = null;
                    primaryYAxis = new ChartNumericAxis(properties.getAxisYProperties(),
                            renderInfo.primLayer.yMin, renderInfo.primLayer.yMax);
                    break;
            }
            if (primaryXAxis != null) {
                primaryXAxis.setFilter(model.getCategoryFilter());
                primaryXAxis.setShow(properties.isShowAxisX());
                primaryXAxis.init();
            }
            // The radar axis also receives the category filter, since it carries the category
            // names.
            if (primaryYAxis != null) {
                primaryYAxis.setFilter(model.getPrimFilter());
                primaryYAxis.setShow(properties.isShowAxisY());
                if (primaryYAxis instanceof ChartNumericRadarAxis) {
                    ((ChartNumericRadarAxis) primaryYAxis).setCategoryFilter(model.getCategoryFilter());
                }
                primaryYAxis.init();
            }

            // Coordinate types 0 and 5 use Chart2DPieLayer, type 4 uses Chart2DRadarLayer, and
            // types 1 to 3 use the plain Chart2DLayer.
            switch (renderInfo.primLayer.getCoordinateType()) {
                case 0:
                case 5:
                    primaryLayer = new Chart2DPieLayer(this);
                    break;
                case 1:
                case 2:
                case 3:
                    primaryLayer = new Chart2DLayer(this);
                    break;
                case 4:
                    primaryLayer = new Chart2DRadarLayer(this);
                    break;
            }
            // The layer gets its axes, then init, then the total number of data sets across both
            // layers.
            primaryLayer.setAxisX(primaryXAxis);
            primaryLayer.setAxisY(primaryYAxis);
            primaryLayer.init();
            primaryLayer.setChartCount(chartDataSets.size());
        }

        if (renderInfo.secLayer != null) {
            switch (renderInfo.secLayer.getCoordinateType()) {
                case 0:
                    secondaryXAxis = null;
                    secondaryYAxis = null;
                    break;
                case 1:
                case 2:
                    secondaryXAxis = new ChartCategoryAxis(properties.getAxisXProperties(), model.getCategoryNames());
                    secondaryYAxis = new ChartNumericAxis(properties.getAxisY2Properties(),
                            renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
                    if (!renderInfo.secLayer.hasPercent) {
                        ((ChartNumericAxis) secondaryYAxis).setAutoExpand(true);
                        ((ChartNumericAxis) secondaryYAxis).setIntegerIncrement(renderInfo.secLayer.allIsIntegerData);
                    }
                    break;
                case 3:
                    secondaryXAxis = new ChartNumericAxis(properties.getAxisXProperties(),
                            renderInfo.xMin, renderInfo.xMax);
                    secondaryYAxis = new ChartNumericAxis(properties.getAxisY2Properties(),
                            renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
                    ((ChartNumericAxis) secondaryXAxis).setAutoExpand(true);
                    ((ChartNumericAxis) secondaryYAxis).setAutoExpand(true);
                    if (renderInfo.secLayer.hasBubble) {
                        ((ChartNumericAxis) secondaryXAxis).setIsBubble(true);
                        ((ChartNumericAxis) secondaryYAxis).setIsBubble(true);
                    }
                    break;
                case 4:
                    secondaryXAxis = null;
                    // Type 4 on the secondary layer builds a plain numeric axis from the primary Y
                    // axis properties rather than a radar axis.
                    secondaryYAxis = new ChartNumericAxis(properties.getAxisYProperties(),
                            renderInfo.secLayer.yMin, renderInfo.secLayer.yMax);
                    break;
            }
            if (secondaryXAxis != null) {
                secondaryXAxis.setFilter(model.getCategoryFilter());
                secondaryXAxis.setShow(properties.isShowAxisX());
                secondaryXAxis.init();
            }
            if (secondaryYAxis != null) {
                secondaryYAxis.setFilter(model.getSecFilter());
                secondaryYAxis.setShow(properties.isShowAxisY2());
                secondaryYAxis.init();
            }
            // The secondary layer is always a plain Chart2DLayer, whatever its coordinate type.
            secondaryLayer = new Chart2DLayer(this);
            secondaryLayer.setAxisX(secondaryXAxis);
            secondaryLayer.setAxisY(secondaryYAxis);
            secondaryLayer.init();
            secondaryLayer.setChartCount(chartDataSets.size());
        }

        // When both layers want a wall, the primary one wins.
        if (renderInfo.primLayer != null && renderInfo.primLayer.isHasWall())
            wallLayer = primaryLayer;
        else if (renderInfo.secLayer != null && renderInfo.secLayer.isHasWall())
            wallLayer = secondaryLayer;

        if (wallLayer != null) {
            paperWall = new ChartWall();
            paperWall.setProperties(properties.getWallProperties());
            // With both layers present, coordinate type 2 on the primary puts its category axis on
            // the left and its value axis at the bottom; any other primary type puts its value
            // axis on the left and its category axis at the top. The secondary layer's axes fill
            // the remaining sides. A side set to null reserves only half-label space in
            // calculateGraphArea.
            if (primaryLayer != null && secondaryLayer != null) {
                if (renderInfo.primLayer.getCoordinateType() == 2) {
                    if (renderInfo.secLayer.getCoordinateType() == 2) {
                        bottomAxis = primaryYAxis;
                        leftAxis = primaryXAxis;
                        topAxis = secondaryYAxis;
                        rightAxis = null;
                    } else {
                        bottomAxis = primaryYAxis;
                        leftAxis = primaryXAxis;
                        topAxis = secondaryXAxis;
                        rightAxis = secondaryYAxis;
                    }
                } else {
                    if (renderInfo.secLayer.getCoordinateType() == 2) {
                        bottomAxis = secondaryYAxis;
                        leftAxis = primaryYAxis;
                        topAxis = primaryXAxis;
                        rightAxis = secondaryXAxis;
                    } else {
                        bottomAxis = null;
                        leftAxis = primaryYAxis;
                        topAxis = primaryXAxis;
                        rightAxis = secondaryYAxis;
                    }
                }
            } else if (primaryLayer != null) {
                // A lone primary layer of type 2 puts the category axis on the left and the value
                // axis at the top; types 1 and 3 swap them; other types assign no sides here.
                if (renderInfo.primLayer.getCoordinateType() == 2) {
                    bottomAxis = null;
                    leftAxis = primaryXAxis;
                    topAxis = primaryYAxis;
                    rightAxis = null;
                } else if (renderInfo.primLayer.getCoordinateType() == 1 ||
                        renderInfo.primLayer.getCoordinateType() == 3) {
                    bottomAxis = null;
                    leftAxis = primaryYAxis;
                    topAxis = primaryXAxis;
                    rightAxis = null;
                }
            } else {
                // A lone secondary layer fills only the top and right sides.
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    bottomAxis = null;
                    leftAxis = null;
                    topAxis = secondaryYAxis;
                    rightAxis = secondaryXAxis;
                } else {
                    bottomAxis = null;
                    leftAxis = null;
                    topAxis = secondaryXAxis;
                    rightAxis = secondaryYAxis;
                }
            }
        }
    }

    /**
     * Starts from the space around the core area plus the configured margins. When a wall exists,
     * it adds room on each side for tick marks, labels and 3D depth, and it stores the remaining
     * rectangle in graphArea. The result depends on axis label sizes, so locate calls it again
     * after labels wrap or rotate.
     */
    public void calculateGraphArea() {
        int areaX, areaY, areaWidth, areaHeight;
        Rectangle paperBounds = super.getBounds();
        Rectangle corearea = super.getCoreArea();

        int topSpace = corearea.y, leftSpace = corearea.x, rightSpace, bottomSpace;
        // For example, a paper 400 wide with a core area at x 20 and 350 wide gives rightSpace 400
        // - 20 - 350 = 30.
        rightSpace = paperBounds.width - corearea.x - corearea.width;
        bottomSpace = paperBounds.height - corearea.y - corearea.height;

        int top = topSpace + properties.getTopMargin();
        int left = leftSpace + properties.getLeftMargin();
        int right = rightSpace + properties.getRightMargin();
        int bottom = bottomSpace + properties.getBottomMargin();

        if (wallLayer != null) {
            boolean hasCross = false;
            double halfFirst = 0;
            double halfLast = 0;
            // Any Graph2DLine or Graph2DArea object, or a primary layer of coordinate type 2 or 3,
            // turns on the half-label reservation below.
            for (int i = 0; i < chartObjects.length; i++)
                if (chartObjects[i] instanceof Graph2DLine ||
                        chartObjects[i] instanceof Graph2DArea ||
                        (renderInfo.primLayer != null && renderInfo.primLayer.getCoordinateType() == 2) ||
                        (renderInfo.primLayer != null && renderInfo.primLayer.getCoordinateType() == 3))
                    hasCross = true;
            // Half of topAxis's first and last label widths becomes the minimum left and right
            // reservation. For example, a first label 40 px wide gives halfFirst 20.
            if (hasCross && topAxis != null && topAxis.getProperties().isShowTickMarkLabels()) {
                halfFirst = topAxis.getAxisFristLabelWidht() / 2.0;
                halfLast = topAxis.getAxisLastLabelWidht() / 2.0;
            }

            //图形大小缩放时 图形坐标轴位置
            if (properties.getGraphPosition() == GRAPH_POSITION_KEEPCENTER) {
                // In KEEPCENTER mode the space for bottomAxis's ticks and labels is added to top,
                // and topAxis's space to bottom, each with ChartEnv.OLD_PAPER_MARGINE extra. The
                // positions are set only for shown axes.
                if (bottomAxis != null && bottomAxis.isShow()) {
                    bottomAxis.setAxisPosition(1);
                    if (bottomAxis.getProperties().isShowTickMarkLabels())
                        top += (bottomAxis.getAxisWithTickLength() + bottomAxis.getMaxDimensionOfLabels().height + ChartEnv.OLD_PAPER_MARGINE);
                }

                if (topAxis != null && topAxis.isShow()) {
                    topAxis.setAxisPosition(3);
                    if (topAxis.getProperties().isShowTickMarkLabels())
                        bottom += (topAxis.getAxisWithTickLength() + topAxis.getMaxDimensionOfLabels().height + ChartEnv.OLD_PAPER_MARGINE);
                }

                // The position is set even when the axis is hidden. The reservation is tick length
                // plus widest label, raised to halfFirst if smaller, plus the margin constant.
                if (leftAxis != null) {
                    leftAxis.setAxisPosition(2);
                    if (leftAxis.isShow() && leftAxis.getProperties().isShowTickMarkLabels()) {
                        double wt = 0.0f;
                        wt = leftAxis.getAxisWithTickLength() + leftAxis.getMaxDimensionOfLabels().width;
                        if (wt < halfFirst)
                            wt = halfFirst;
                        left += (wt + ChartEnv.OLD_PAPER_MARGINE);
                    }
                } else left += halfFirst;

                if (rightAxis != null) {
                    rightAxis.setAxisPosition(4);
                    if (rightAxis.isShow() && rightAxis.getProperties().isShowTickMarkLabels()) {
                        double wt = 0.0f;
                        wt = rightAxis.getAxisWithTickLength() + rightAxis.getMaxDimensionOfLabels().width;
                        if (wt < halfLast)
                            wt = halfLast;
                        right += (wt + ChartEnv.OLD_PAPER_MARGINE);
                    }
                } else {
                    right += halfLast;
                }

                // Opposite sides are made equal to the larger value so the plot stays centered.
                // For example, left 80 and right 30 both become 80.
                if (left > right) {
                    right = left;
                } else {
                    left = right;
                }
                if (top > bottom) {
                    bottom = top;
                } else {
                    top = bottom;
                }
            } else {
                // The automatic branch adds no margin constant and sets axis positions only for
                // shown axes; depth space is added even when the axis itself is hidden.
                if (bottomAxis != null) {
                    if (bottomAxis.isShow()) {
                        bottomAxis.setAxisPosition(1);
                        if (bottomAxis.getProperties().isShowTickMarkLabels()) {
                            top += (bottomAxis.getAxisWithTickLength() + bottomAxis.getMaxDimensionOfLabels().height);
                        }
                    }
                    // reserve room for the 3D depth
                    if (properties.getGraphProperties().getDepth() > 0 &&
                            primaryLayer == null &&
                            renderInfo.secLayer.depthEnable && properties.getGraphProperties().isUseDepth()) {
                        // Depth goes to top only when no primary layer exists and the secondary
                        // allows depth; the left and bottom cases below need no secondary layer,
                        // and the right case needs no primary layer.
                        top += (properties.getGraphProperties().getDepth());
                    }
                }

                if (leftAxis != null) {
                    if (leftAxis.isShow()) {
                        leftAxis.setAxisPosition(2);
                        double wt = 0.0f;
                        if (leftAxis.getProperties().isShowTickMarkLabels()) {
                            wt = leftAxis.getAxisWithTickLength() + leftAxis.getMaxDimensionOfLabels().width;
                        }
                        // The halfFirst floor applies even when labels are hidden, so a width of 0
                        // still becomes halfFirst.
                        if (wt < halfFirst)
                            wt = halfFirst;
                        left += wt;
                    }
                    if (properties.getGraphProperties().getDepth() > 0 &&
                            secondaryLayer == null &&
                            renderInfo.primLayer.depthEnable && properties.getGraphProperties().isUseDepth()) {
                        left += properties.getGraphProperties().getDepth();
                    }
                } else {
                    left += halfFirst;
                }
                // topAxis label space is added to bottom, the same way bottomAxis space went to
                // top above.
                if (topAxis != null) {
                    if (topAxis.isShow()) {
                        topAxis.setAxisPosition(3);
                        if (topAxis.getProperties().isShowTickMarkLabels()) {
                            bottom += (topAxis.getAxisWithTickLength() + topAxis.getMaxDimensionOfLabels().height);
                        }
                    }
                    if (properties.getGraphProperties().getDepth() > 0 &&
                            secondaryLayer == null &&
                            renderInfo.primLayer.depthEnable && properties.getGraphProperties().isUseDepth()) {
                        bottom += (properties.getGraphProperties().getDepth());
                    }
                }
                // The right side takes rightAxis ticks and labels, raised to halfLast if smaller,
                // or only halfLast when no right axis exists.
                if (rightAxis != null) {
                    if (rightAxis.isShow()) {
                        rightAxis.setAxisPosition(4);
                        double wt = 0.0f;
                        if (rightAxis.getProperties().isShowTickMarkLabels()) {
                            wt = rightAxis.getAxisWithTickLength() + rightAxis.getMaxDimensionOfLabels().width;
                        }
                        if (wt < halfLast)
                            wt = halfLast;
                        right += wt;
                    }
                    if (properties.getGraphProperties().getDepth() > 0 &&
                            primaryLayer == null &&
                            renderInfo.secLayer.depthEnable && properties.getGraphProperties().isUseDepth()) {
                        right += properties.getGraphProperties().getDepth();
                    }
                } else {
                    right += halfLast;
                }
            }
        } else if (chartObjects[0] instanceof Graph2DRadar) {
            // radar: use the core area without margins
            top = corearea.y;
            // The radar branch drops the configured margins and reserves no axis space.
            left = corearea.x;
            right = paperBounds.width - corearea.x - corearea.width;
            bottom = paperBounds.height - corearea.y - corearea.height;

            //如果显示维名称
            ((ChartNumericRadarAxis) primaryYAxis).setIsShowRadarColumnName(properties.getGraphProperties().isRadarIsShowColumnName());
        }

        // Without a wall and without a radar object, the core area plus the margins is used
        // unchanged.
        areaX = left;
        areaY = top;
        areaWidth = paperBounds.width - left - right;
        areaHeight = paperBounds.height - top - bottom;

        // Each value is clamped at zero so oversized reservations cannot give a negative
        // rectangle. For example, left 250 and right 200 on a 400 px paper give width -50, which
        // is stored as 0.
        areaX = areaX > 0 ? areaX : 0;
        areaY = areaY > 0 ? areaY : 0;
        areaWidth = areaWidth > 0 ? areaWidth : 0;
        areaHeight = areaHeight > 0 ? areaHeight : 0;
        graphArea = new Rectangle(areaX, areaY, areaWidth, areaHeight);
    }

    /**
     * Runs layout, then initializes and positions the mean lines and chart objects against the
     * final graphArea. A layout pass is calculateGraphArea followed by layoutAxes. Up to three
     * passes run, because wrapping or rotating X labels changes label sizes that the area depends
     * on.
     */
    @Override
    public void locate() {
        calculateGraphArea();
        layoutAxes();
        // 如果内容要产生阴影, 生成图层
        if (properties.isShadowContents())
            shadowImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        // lay out again when the X axis labels wrap or are rotated automatically
        if (primaryLayer != null || secondaryLayer != null) {
            // When a primary layer exists only its X axis is examined; the secondary X axis is
            // examined only when there is no primary layer.
            if (primaryLayer != null) {
                if (primaryLayer.axisX != null) {
                    // Wrapped labels take a different height, so one extra pass runs.
                    if (primaryLayer.axisX.getProperties().getLabelTextStyle().getWordWrapper()) {
                        calculateGraphArea();
                        layoutAxes();
                    }

                    // If the layer asks for automatic orientation, the labels are rotated by -π/6
                    // (30 degrees) and layout runs again. Otherwise the automatic-orientation
                    // property alone triggers the pass.
                    if (primaryLayer.getAutoOritention(true)) {
                        primaryLayer.axisX.getProperties().getLabelTextStyle().setRotation(-Math.PI / 6.0);
                        calculateGraphArea();
                        layoutAxes();
                    } else if (primaryLayer.axisX.getProperties().IsLabelFontAutomaticOrientation()) {
                        calculateGraphArea();
                        layoutAxes();
                    }
                }
            } else if (secondaryLayer.axisX != null) {
                if (secondaryLayer.axisX.getProperties().getLabelTextStyle().getWordWrapper()) {
                    calculateGraphArea();
                    layoutAxes();
                }
                if (secondaryLayer.getAutoOritention(true)) {
                    secondaryLayer.axisX.getProperties().getLabelTextStyle().setRotation(-Math.PI / 6.0);
                    calculateGraphArea();
                    layoutAxes();
                } else if (secondaryLayer.axisX.getProperties().IsLabelFontAutomaticOrientation()) {
                    calculateGraphArea();
                    layoutAxes();
                }
            }
        }
        // Each mean line gets its percent flag, from sub type 256 of the model's data set at the
        // same index, before init and locate.
        if (meanLines != null) {
            for (int i = 0; i < meanLines.length; i++) {
                if (meanLines[i] != null) {
                    ((Graph2DMeanLine) meanLines[i]).setPercent(ChartTypeInfo.getSubType(model.getChartDataSet(i).getChartDataSetInfo().getChartType()) == 256);
                    meanLines[i].init();
                    meanLines[i].locate();
                }
            }
        }

        lineStartIndex = 0;
        // Label positions match objects by index; objects past the end of the list keep their own
        // setting.
        int labelPosition[] = properties.getValueLabelPositionList();
        int barCount = 0;
        for (int i = 0; i < chartObjects.length; i++) {
            if (labelPosition != null && labelPosition.length > 0 && i < labelPosition.length) {
                chartObjects[i].setValueLabelPosition(labelPosition[i]);
            }

            // Multi-series bars get the configured width. Each single-series bar is narrowed by
            // 0.8 for every single-series bar placed before it, so with a width of 0.6 they get
            // 0.6, then 0.48, then 0.384.
            if (chartObjects[i] instanceof Graph2DBar) {
                float area = properties.getGraphProperties().getBarWidth();
                if (hasSingleSeries((Graph2DBar) chartObjects[i])) {
                    for (int j = 0; j < barCount; j++)
                        area *= 0.8F;
                    barCount++;
                }

                ((Graph2DBar) chartObjects[i]).setBarWidth(area);
            }
            // Each object runs init before locate. Line objects get their area patterns between
            // the two calls, starting where the previous line stopped; for example, if the first
            // line reports start index 3, the next one starts its patterns at 3.
            chartObjects[i].init();

            if (chartObjects[i] instanceof Graph2DLine) {
                ((Graph2DLine) chartObjects[i]).setAreaPatterns(properties.getGraphProperties().getAreaPatternList(), lineStartIndex);
                lineStartIndex = ((Graph2DLine) chartObjects[i]).getStartIndex();
            }
            chartObjects[i].locate();
        }
    }

    /**
     * Applies graphArea and the scale to the layers, chooses each layer's transform and the
     * position code of each axis, applies depth settings, and then locates the layers. It handles
     * three cases: both layers, primary only, and secondary only.
     */
    private void layoutAxes() {
        if (primaryLayer != null && secondaryLayer != null) {
            primaryLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());
            secondaryLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());
            // Both layers receive the same paper bounds, plot area and scale, so they overlay one
            // another.
            primaryLayer.setLayout(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
            secondaryLayer.setLayout(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());

            // A primary layer of coordinate type 2 uses combo mode with transformBench1, and its
            // category axis gets position 2.
            if (renderInfo.primLayer.getCoordinateType() == 2) {
                primaryLayer.setCombo(true);
                primaryLayer.transformBench1();
                ((ChartCategoryAxis) primaryXAxis).setAxisPosition(2);
                ((ChartNumericAxis) primaryYAxis).setAxisPosition(1);
                // When both layers are type 2 the secondary category axis is dropped by nulling
                // the field, leaving one category axis; from then on it is absent from hints, hit
                // tests and getChartObjects.
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    secondaryLayer.setCombo(true);
                    secondaryLayer.setYAxisXMode(2);
                    secondaryLayer.transformBench1();
                    secondaryXAxis = null;
                    ((ChartNumericAxis) secondaryYAxis).setAxisPosition(3);
                } else {
                    secondaryLayer.setYAxisXMode(2);
                    secondaryLayer.transformNormal();
                    // The secondary X axis is cast to ChartNumericAxis for type 3 or bubble data
                    // and to ChartCategoryAxis otherwise.
                    if (secondaryXAxis != null) {
                        if ((renderInfo.secLayer.getCoordinateType() == 3 ||
                                renderInfo.secLayer.hasBubble))
                            ((ChartNumericAxis) secondaryXAxis).setAxisPosition(3);
                        else
                            ((ChartCategoryAxis) secondaryXAxis).setAxisPosition(3);
                    }
                    ((ChartNumericAxis) secondaryYAxis).setAxisPosition(4);
                }
            } else {
                // Any other primary type uses transformNormal, with its X axis at position 3 and
                // its Y axis at position 2.
                primaryLayer.transformNormal();
                if ((renderInfo.primLayer.getCoordinateType() == 3 ||
                        renderInfo.primLayer.hasBubble))
                    ((ChartNumericAxis) primaryXAxis).setAxisPosition(3);
                else
                    ((ChartCategoryAxis) primaryXAxis).setAxisPosition(3);

                ((ChartNumericAxis) primaryYAxis).setAxisPosition(2);

                // A type 2 secondary layer beside a non-type-2 primary layer uses transformBench2,
                // with its category axis at position 4.
                if (renderInfo.secLayer.getCoordinateType() == 2) {
                    secondaryLayer.setYAxisXMode(2);
                    secondaryLayer.transformBench2();
                    ((ChartCategoryAxis) secondaryXAxis).setAxisPosition(4);
                    ((ChartNumericAxis) secondaryYAxis).setAxisPosition(1);
                } else {
                    //主辅坐标轴的位置显示
                    primaryLayer.setXAxisYMode(properties.getAxisXProperties().getPlacement());
                    primaryLayer.setYAxisXMode(properties.getAxisYProperties().getPlacement());

                    // In the remaining case the secondary X axis survives only for type 3 or
                    // bubble data; otherwise the field is set to null.
                    secondaryLayer.setYAxisXMode(2);
                    secondaryLayer.transformNormal();
                    if ((renderInfo.secLayer.getCoordinateType() == 3 ||
                            renderInfo.secLayer.hasBubble))
                        ((ChartNumericAxis) secondaryXAxis).setAxisPosition(3);
                    else
                        secondaryXAxis = null;
                    ((ChartNumericAxis) secondaryYAxis).setAxisPosition(4);
                }
            }
            //如果启用三维 并设置三维信息
            if (renderInfo.primLayer.depthEnable) {
                // The depth property is truncated to int, so 12.7 becomes 12.
                primaryLayer.setDepth((int) properties.getGraphProperties().getDepth());
                primaryLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
                primaryLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
            }
            if (renderInfo.secLayer.depthEnable) {
                secondaryLayer.setDepth((int) properties.getGraphProperties().getDepth());
                secondaryLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
                secondaryLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
            }
            // Both layers are located before resetDepthPos, which runs only when at least one of
            // them uses depth.
            primaryLayer.locate();
            secondaryLayer.locate();
            //为有深度值则需要按照不同的深度方向去设置坐标原点
            if (renderInfo.secLayer.getCoordinateType() == 2 &&
                    renderInfo.primLayer.getCoordinateType() == 2) {
                // When both layers are type 2 the primary layer's depth origin is reset; otherwise
                // the secondary layer's is.
                if (primaryLayer.isDepth() || secondaryLayer.isDepth())
                    primaryLayer.resetDepthPos(0, 0);
            } else {
                if (primaryLayer.isDepth() || secondaryLayer.isDepth())
                    secondaryLayer.resetDepthPos(0, 0);
            }

            // All four axes take the primary layer's depth state, including the secondary ones.
            if (primaryLayer.isDepth() || secondaryLayer.isDepth()) {
                if (primaryXAxis != null)
                    primaryXAxis.setDepth(primaryLayer.isDepth());
                if (secondaryXAxis != null)
                    secondaryXAxis.setDepth(primaryLayer.isDepth());
                if (primaryYAxis != null)
                    primaryYAxis.setDepth(primaryLayer.isDepth());
                if (secondaryYAxis != null)
                    secondaryYAxis.setDepth(primaryLayer.isDepth());
            }
        } else if (primaryLayer != null) {
            // Primary-only layout: coordinate type 2 uses transformBench0, type 4 uses
            // transformRadar, and all other types use transformNormal.
            primaryLayer.setLayout(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());

            if (renderInfo.primLayer.getCoordinateType() == 2) {
                primaryLayer.setYAxisXMode(0);
                primaryLayer.transformBench0();
                ((ChartCategoryAxis) primaryXAxis).setAxisPosition(2);
                ((ChartNumericAxis) primaryYAxis).setAxisPosition(3);
            } else if (renderInfo.primLayer.getCoordinateType() == 4) {
                primaryLayer.transformRadar();
                ((ChartNumericAxis) primaryYAxis).setAxisPosition(4);
            } else {
                primaryLayer.transformNormal();
                if (primaryXAxis != null)
                    if (renderInfo.primLayer.getCoordinateType() == 3
                            || renderInfo.primLayer.hasBubble)
                        ((ChartNumericAxis) primaryXAxis).setAxisPosition(3);
                    else
                        ((ChartCategoryAxis) primaryXAxis).setAxisPosition(3);
                if (primaryYAxis != null)
                    ((ChartNumericAxis) primaryYAxis).setAxisPosition(2);
            }

            // xAxisLineUnit can only be true when no secondary layer exists (see initRenderInfo),
            // and it casts the X axis to ChartCategoryAxis.
            if (renderInfo.xAxisLineUnit) {
                ((ChartCategoryAxis) primaryXAxis).setIsLineUnit(true);
            }

            if (renderInfo.primLayer.depthEnable) {
                primaryLayer.setDepth((int) properties.getGraphProperties().getDepth());
                primaryLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
                primaryLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
            }

            // The placement properties are applied after the transform is chosen and before
            // locate, which uses them.
            primaryLayer.setYAxisXMode(properties.getAxisYProperties().getPlacement());
            primaryLayer.setXAxisYMode(properties.getAxisXProperties().getPlacement());
            primaryLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());
            primaryLayer.locate();
            if (primaryLayer.isDepth()) {
                if (primaryXAxis != null)
                    primaryXAxis.setDepth(primaryLayer.isDepth());
                if (primaryYAxis != null)
                    primaryYAxis.setDepth(primaryLayer.isDepth());
            }
        } else {
            // Secondary-only layout uses the same position codes for its axes as the two-layer
            // case.
            secondaryLayer.setLayout(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
            secondaryLayer.setShowCategoryAndSeries(properties.isShowCategoryAndSeries());
            if (renderInfo.secLayer.getCoordinateType() == 2) {
                secondaryLayer.transformBench2();
                ((ChartCategoryAxis) secondaryXAxis).setAxisPosition(4);
                ((ChartNumericAxis) secondaryYAxis).setAxisPosition(3);
            } else {
                secondaryLayer.setYAxisXMode(2);
                secondaryLayer.transformNormal();
                if (secondaryXAxis != null)
                    if (renderInfo.secLayer.getCoordinateType() == 3
                            || renderInfo.secLayer.hasBubble)
                        ((ChartNumericAxis) secondaryXAxis).setAxisPosition(3);
                    else
                        ((ChartCategoryAxis) secondaryXAxis).setAxisPosition(3);
                ((ChartNumericAxis) secondaryYAxis).setAxisPosition(4);
            }
            if (renderInfo.xAxisLineUnit) {
                ((ChartCategoryAxis) secondaryXAxis).setIsLineUnit(true);
            }

            if (renderInfo.secLayer.depthEnable) {
                secondaryLayer.setDepth((int) properties.getGraphProperties().getDepth());
                secondaryLayer.setDepthDirection(properties.getGraphProperties().getDepthDirection());
                secondaryLayer.setUseDepth(properties.getGraphProperties().isUseDepth());
            }
            secondaryLayer.locate();
            if (secondaryLayer.isDepth()) {
                if (secondaryXAxis != null)
                    secondaryXAxis.setDepth(secondaryLayer.isDepth());
                if (secondaryYAxis != null)
                    secondaryYAxis.setDepth(secondaryLayer.isDepth());
            }
        }
    }

    /**
     * Maps a data set's primary and sub type to a drawable. Primary types 0 and 1 map to the same
     * three bar classes. Only the bar, line and area objects receive groupIndex. Any primary or
     * sub type not listed here returns null.
     */
    private Chart2DObject createChartObject(ChartDataSet cds, Chart2DLayer layer, int groupIndex) {
        Chart2DObject cobj = null;
        int chartType = cds.getChartDataSetInfo().getChartType();
        int primType = ChartTypeInfo.getPrimType(chartType);
        int subType = ChartTypeInfo.getSubType(chartType);

        switch (primType) {
            case 0:
                switch (subType) {
                    case 0:
                        cobj = new Graph2DBarSt(cds, this, layer, groupIndex);
                        break;
                    case 256:
                        cobj = new Graph2DBarP(cds, this, layer, groupIndex);
                        break;
                    case 512:
                        cobj = new Graph2DBarSi(cds, this, layer, groupIndex);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (subType) {
                    case 0:
                        cobj = new Graph2DBarSt(cds, this, layer, groupIndex);
                        break;
                    case 256:
                        cobj = new Graph2DBarP(cds, this, layer, groupIndex);
                        break;
                    case 512:
                        cobj = new Graph2DBarSi(cds, this, layer, groupIndex);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (subType) {
                    case 0:
                        cobj = new Graph2DLineSt(cds, this, layer, groupIndex);
                        break;
                    case 256:
                        cobj = new Graph2DLineP(cds, this, layer, groupIndex);
                        break;
                    case 768:
                        cobj = new Graph2DLineA(cds, this, layer, groupIndex);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (subType) {
                    case 0:
                        cobj = new Graph2DAreaSt(cds, this, layer, groupIndex);
                        break;
                    case 256:
                        cobj = new Graph2DAreaP(cds, this, layer, groupIndex);
                        break;
                    case 768:
                        cobj = new Graph2DAreaA(cds, this, layer, groupIndex);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                cobj = new Graph2DPie(cds, this, layer);
                break;
            case 5:
                cobj = new Graph2DRadar(cds, this, layer);
                break;
            case 6:
                switch (subType) {
                    case 0:
                        cobj = new Graph2DGuageDials(cds, this, layer);
                        break;
                    case 256:
                        cobj = new Graph2DGuageBars(cds, this, layer);
                        break;
                    case 512:
                        cobj = new Graph2DGuageBalls(cds, this, layer);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                switch (subType) {
                    case 0:
                        cobj = new Graph2DScatterN(cds, this, layer);
                        break;
                    case 256:
                        cobj = new Graph2DScatterL(cds, this, layer);
                        break;
                    case 512:
                        cobj = new Graph2DScatterS(cds, this, layer);
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                cobj = new Graph2DBubble(cds, this, layer);
                break;
            case 10:
                switch (subType) {
                    case 0:
                        cobj = new Graph2DStockOHLC(cds, this, layer);
                        break;
                    case 256:
                        cobj = new Graph2DStockHLC(cds, this, layer);
                        break;
                    case 512:
                        cobj = new Graph2DStockOC(cds, this, layer);
                        break;
                    default:
                        break;
                }
                break;
        }
        return cobj;
    }

    /**
     * Looks for an axis label under the point, starting with the primary layer. An X label hit is
     * stored in lastAxisLabel, while an X miss clears it and then tries the Y labels. A label is
     * returned only if its layer shows tips for that axis; otherwise the search moves on to the
     * secondary layer, which can change lastAxisLabel again. For example, a primary X hit with
     * tips off followed by a secondary X miss leaves lastAxisLabel null.
     */
    private String searchAxisLabel(int x, int y) {
        String hint = null;
        // A layer's Y labels are searched only when that layer also has an X axis.
        if (primaryLayer != null && primaryXAxis != null) {
            hint = primaryLayer.searchAxisXLabel(x, y);
            if (hint != null) {
                lastAxisLabel = hint;

                if (primaryLayer.IsShowAxisXLabelTips())
                    return hint;
            } else {
                lastAxisLabel = null;
                hint = primaryLayer.searchAxisYLabel(x, y);
                if (hint != null) {
                    if (primaryLayer.IsShowAxisYLabelTips())
                        return hint;
                }
            }
        }
        if (secondaryLayer != null && secondaryXAxis != null) {
            hint = secondaryLayer.searchAxisXLabel(x, y);
            if (hint != null) {
                lastAxisLabel = hint;
                if (secondaryLayer.IsShowAxisXLabelTips()) {
                    return hint;
                }
            } else {
                lastAxisLabel = null;
                hint = secondaryLayer.searchAxisYLabel(x, y);
                if (hint != null) {
                    if (secondaryLayer.IsShowAxisYLabelTips()) {
                        return hint;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Returns the hint of the first chart object that reports one, walking in painting order.
     * drilldownIndex is overwritten by every object tried, so after a miss it holds the value of
     * the last object searched. When no object is hit, it returns a one-element array holding the
     * axis label hint, which may be null.
     */
    @Override
    public String[] getHintValue(int x, int y) {
        drilldownIndex = null;
        String ss[] = null;
        Chart2DObject cobj;
        int len = chartObjects.length;
        if (!properties.isReversePaintingOrder()) {
            for (int i = 0; i < len; ++i) {
                cobj = chartObjects[i];
                ss = cobj.search(x, y);
                drilldownIndex = cobj.drilldown;
                if (ss != null)
                    return ss;
            }
        } else {
            for (int i = len - 1; i >= 0; --i) {
                cobj = chartObjects[i];
                ss = cobj.search(x, y);
                drilldownIndex = cobj.drilldown;
                if (ss != null)
                    return ss;
            }
        }
        ss = new String[1];
        ss[0] = searchAxisLabel(x, y);
        return ss;
    }

    /**
     * Set by searchSelectedLineIndex to the index reported by the first Graph2DLine hit, or -1
     * when none is hit.
     */
    public int selectedLineIndex = -1;

    /**
     * 搜索选中的线
     */
    public void searchSelectedLineIndex(int x, int y) {
        // Objects are tried so the one painted last, which lies on top, is tested first; the
        // search stops at the first line that reports an index.
        selectedLineIndex = -1;
        if (chartObjects != null) {
            if (properties.isReversePaintingOrder()) {
                for (int i = 0; i < chartObjects.length; i++) {
                    if (chartObjects[i] instanceof Graph2DLine) {
                        int index = ((Graph2DLine) chartObjects[i]).searchIndex(x, y);
                        if (index != -1) {
                            selectedLineIndex = index;
                            return;
                        }
                    }
                }
            } else {
                for (int i = chartObjects.length - 1; i >= 0; i--) {
                    if (chartObjects[i] instanceof Graph2DLine) {
                        int index = ((Graph2DLine) chartObjects[i]).searchIndex(x, y);
                        if (index != -1) {
                            selectedLineIndex = index;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 搜索选中的序列
     */
    @Override
    public void searchSelectedSeriesIndex(int x, int y) {
        // Uses the same top-first order and also refreshes selectedLineIndex. selectedObjectIndex
        // changes only on a hit, so after a miss it keeps the previous object while
        // selectedSeriesIndex is -1; callers check both values.
        selectedSeriesIndex = -1;
        searchSelectedLineIndex(x, y);

        if (chartObjects != null) {
            if (properties.isReversePaintingOrder()) {
                for (int i = 0; i < chartObjects.length; i++) {
                    int index = chartObjects[i].searchSeries(x, y);
                    if (index != -1) {
                        selectedSeriesIndex = index;
                        selectedObjectIndex = i;
                        return;
                    }
                }
            } else {
                for (int i = chartObjects.length - 1; i >= 0; i--) {
                    int index = chartObjects[i].searchSeries(x, y);
                    if (index != -1) {
                        selectedSeriesIndex = index;
                        selectedObjectIndex = i;
                        return;
                    }
                }
            }
        }
    }


    public ChartPlatform getChartPlatform() {
        return platform;
    }

    public ChartDataSetInfo[] getDataSetInfos() {
        return model.getDatasetInfos();
    }

    @Override
    public ChartNumericAxis getAxisY1() {
        // Casts the primary Y axis to ChartNumericAxis; the result is null when no primary Y axis
        // exists.
        return (ChartNumericAxis) (this.primaryYAxis);
    }

    @Override
    public Shape[][] getItemShapes(int dsIndex) {
        // dsIndex is a data set index, matching the order of chartDataSets.
        return chartObjects[dsIndex].getItemShapes();
    }

    /**
     * Assumes the primary X axis is a ChartCategoryAxis.
     */
    @Override
    public void setXDimValue(Vector xDim) {
        ((ChartCategoryAxis) primaryXAxis).setDimValue(xDim);
    }

    /**
     * The Z-related methods here do nothing or return null.
     */
    @Override
    public void setZDimValue(Vector zDim) {
    }


    @Override
    public String[] getXLabels() {
        // Returns null when there is no X axis, as with coordinate types 0, 4 and 5.
        if (primaryXAxis == null)
            return null;
        return ((ChartCategoryAxis) primaryXAxis).getLabelsForHtml();
    }

    @Override
    public String[] getZLabels() {
        return null;
    }

    @Override
    public Shape[] getAxisXShapes() {
        if (primaryXAxis == null)
            return null;
        return primaryXAxis.getAxisShapes();
    }

    @Override
    public Shape[] getAxisZShapes() {
        return null;
    }

    @Override
    public String getXDim() {
        // Returns the text stored by the most recent searchAxisLabel call.
        return lastAxisLabel;
    }

    @Override
    public int[] getDrilldown() {
        return this.drilldownIndex;
    }

    public float getMeanLineStartX() {
        return meanLineStartX;
    }

    @Override
    public String[] getDrilldownGroup() {
        // Returns two nulls when no drilldown was recorded. The series index wraps around the
        // model's series count; for example, 3 series and drilldownIndex[0] = 7 give series 1.
        // When the model is turned, only slot 1 is filled, with the series name; otherwise slot 0
        // holds the series name and slot 1 the category name at drilldownIndex[1].
        String str[] = new String[2];
        Object obj = null;
        if (drilldownIndex != null) {
            if (model.isTurnedXZ()) {
                str[0] = null;
                obj = model.getSeriesName(drilldownIndex[0] % model.getSeriesCount());
                str[1] = (obj == null ? null : model.mapRowName(obj.toString()));
            } else {
                obj = model.getSeriesName(drilldownIndex[0] % model.getSeriesCount());
                str[0] = (obj == null ? null : model.mapRowName(obj.toString()));
                str[1] = model.getCategoryName(drilldownIndex[1]) == null ? null : model.getCategoryName(drilldownIndex[1]).toString();
            }
        }
        return str;
    }

    public int formatLineNode(int setCount, int seriesSize) {
        int node = 9;
        // Returns seriesSize unless it is zero, then setCount: (3, 0) gives 3 and (3, 5) gives 5.
        return seriesSize == 0 ? setCount : seriesSize;
    }

    public boolean contains(int x, int y) {
        // Expects x and y in the same space as getBounds, unlike the paper-relative coordinates
        // used by the search methods.
        return getBounds().contains(x, y);
    }

    /**
     * Draws the highlight of the currently selected object.
     */
    private void paintSelection(Graphics2D g2) {
        //X 坐标轴
        if (primaryXAxis != null && primaryXAxis.getStatus() == 1) {
            // Tests candidates in a fixed priority and highlights only the first one whose status
            // is 1: primary X axis, secondary X axis, primary Y axis, secondary Y axis, the grids,
            // the wall, and finally the selected series.
            ChartGraphicsUtil.drawSelectedShape(g2, primaryXAxis.getAxisAreaPath());
            return;
        }

        if (secondaryXAxis != null && secondaryXAxis.getStatus() == 1) {
            ChartGraphicsUtil.drawSelectedShape(g2, secondaryXAxis.getAxisAreaPath());
            return;
        }

        //Y 坐标轴
        if (primaryYAxis != null && primaryYAxis.getStatus() == 1) {
            // The primary type of the first primary data set sets the Y axis highlight. Type 5
            // uses the radar axis lines, type 6 asks the gauge object at index 0 (sub type 256 for
            // bars, 0 for dials), and any other type uses the axis area path.
            ChartDataSetInfo chartDataInfo = ((ChartDataSet) primarySets.get(0)).getChartDataSetInfo();
            int type = chartDataInfo.getChartType();
            int primType = ChartTypeInfo.getPrimType(type);
            int subType = ChartTypeInfo.getSubType(type);
            if (primType == 5) {
                Line2D[] paths = ((ChartNumericRadarAxis) primaryYAxis).getRadarAxisAreaPath();
                for (int i = 0; i < paths.length; i++) {
                    ChartGraphicsUtil.drawSelectedShape(g2, paths[i]);
                }
            } else if (primType == 6) {
                if (subType == 256) {
                    Line2D[] paths = ((Graph2DGuageBars) chartObjects[0]).getAxisYShape();
                    for (int i = 0; i < paths.length; i++) {
                        ChartGraphicsUtil.drawSelectedShape(g2, paths[i]);
                    }
                } else if (subType == 0) {
                    // 表盘
                    Shape[][] paths = ((Graph2DGuageDials) chartObjects[0]).getAxisPaths();
                    for (int i = 0; i < paths.length; i++) {
                        for (int j = 0; j < paths[0].length; j++) {
                            ChartGraphicsUtil.drawSelectedShape(g2, paths[i][j]);
                        }
                    }
                }
            } else {
                ChartGraphicsUtil.drawSelectedShape(g2, primaryYAxis.getAxisAreaPath());
            }
            return;
        }

        if (secondaryYAxis != null && secondaryYAxis.getStatus() == 1) {
            ChartGraphicsUtil.drawSelectedShape(g2, secondaryYAxis.getAxisAreaPath());
            return;
        }

        //X 网格
        if (primaryXGrid != null && primaryXGrid.getStatus() == 1 &&
                selectedSeriesIndex == -1) {
            Shape[] xpaths;
            if (chartObjects[0] instanceof Graph2DGuageBalls) {
                xpaths = ((Graph2DGuageBalls) chartObjects[0]).getVerticalGrid();
            } else {
                xpaths = primaryLayer.getGridXPath();
            }
            for (int i = 0; i < xpaths.length; i++) {
                ChartGraphicsUtil.drawSelectedShape(g2, xpaths[i]);
            }
            return;
        }

        if (horizontalGrid != null && horizontalGrid.getStatus() == 1 &&
                selectedSeriesIndex == -1) {
            Shape[] xpaths = null;
            if (chartObjects[0] instanceof Graph2DGuageBalls) {
                xpaths = ((Graph2DGuageBalls) chartObjects[0]).getHorizonalGrid();
            }
            for (int i = 0; i < xpaths.length; i++) {
                ChartGraphicsUtil.drawSelectedShape(g2, xpaths[i]);
            }
            return;
        }

        //Y 网格
        if (primaryYGrid != null && primaryYGrid.getStatus() == 1 &&
                selectedSeriesIndex == -1) {

            // For type 6 only sub type 0 highlights the dial grid paths; other gauge sub types
            // draw no Y grid highlight.
            ChartDataSetInfo chartDataInfo = ((ChartDataSet) primarySets.get(0)).getChartDataSetInfo();//基本类型 子类型信息
            int type = chartDataInfo.getChartType();
            int primType = ChartTypeInfo.getPrimType(type);
            int subType = ChartTypeInfo.getSubType(type);
            if (primType == 6) {
                if (subType == 0) {
                    Shape[][] paths = ((Graph2DGuageDials) chartObjects[0]).getGridPath();
                    for (int i = 0; i < paths.length; i++) {
                        for (int j = 0; j < paths[0].length; j++) {
                            ChartGraphicsUtil.drawSelectedShape(g2, paths[i][j]);
                        }
                    }
                }
            } else {
                Line2D[] xpaths = primaryLayer.getGridYPath();
                for (int i = 0; i < xpaths.length; i++) {
                    ChartGraphicsUtil.drawSelectedShape(g2, xpaths[i]);
                }
            }
            return;
        }

        if (secondaryXGrid != null && secondaryXGrid.getStatus() == 1 &&
                selectedSeriesIndex == -1) {
            secondaryXGrid.getAxis().getProperties().getGridPen();
            Line2D[] xpaths = secondaryLayer.getGridXPath();
            for (int i = 0; i < xpaths.length; i++) {
                ChartGraphicsUtil.drawSelectedShape(g2, xpaths[i]);
            }
            return;
        }


        if (secondaryYGrid != null && secondaryYGrid.getStatus() == 1 &&
                selectedSeriesIndex == -1) {
            secondaryYGrid.getAxis().getProperties().getGridPen();
            Line2D[] xpaths = secondaryLayer.getGridYPath();
            for (int i = 0; i < xpaths.length; i++) {
                ChartGraphicsUtil.drawSelectedShape(g2, xpaths[i]);
            }
            return;
        }
        if (paperWall != null && paperWall.getStatus() == 1 &&
                selectedSeriesIndex == -1) {
            new ChartPenStyle(0, new ChartColorPattern(Color.black));
            // The wall highlight uses the wall path of the layer that owns the wall.
            ChartGraphicsUtil.drawSelectedShape(g2, wallLayer.getWallPath());
            return;
        }

        if (selectedSeriesIndex != -1 &&
                chartObjects[selectedObjectIndex].getStatus() == 1) {
            // Pie objects highlight the slice at the selected series index in every row returned
            // by createArcShapes; other objects use their shape for that series.
            if (chartObjects[selectedObjectIndex] instanceof Graph2DPie) {
                Shape shape[][] = ((Graph2DPie) (chartObjects[selectedObjectIndex])).createArcShapes();
                for (int i = 0; i < shape.length; i++) {
                    ChartGraphicsUtil.drawSelectedShape(g2, shape[i][selectedSeriesIndex]);
                }
            } else {
                ChartGraphicsUtil.drawSelectedShape(g2, chartObjects[selectedObjectIndex].getShapeBySeries(selectedSeriesIndex));
            }
        }
    }

    /**
     * 方法getChartObject: 取出画纸中对象
     *
     * @param x
     * @param y
     * @return ChartObject
     */
    @Override
    public ChartObject getChartObject(int x, int y) {
        // Returns the selectable item under a point given in getBounds space, or null when the
        // point is outside. The checks run in this order: primary X axis, primary Y axis, the
        // selected series object, gauge or pie special cases, primary grids, then the same checks
        // for the secondary layer, then the wall, and finally the paper itself. Axes and grids are
        // tagged with type strings before they are returned.
        selectedSeriesIndex = -1;
        if (contains(x, y)) {
            // Converts to paper-relative coordinates; for example, bounds at (50, 30) and a click
            // at (120, 90) give (70, 60).
            x = x - (int) (getBounds().getX());
            y = y - (int) (getBounds().getY());
            // Runs the series search first, so the selection fields describe this point before the
            // axis and grid checks use them.
            searchSelectedSeriesIndex(x, y);
            if (primaryLayer != null) {
                //X 坐标轴
                if (primaryXAxis != null && (primaryLayer.searchAxisX(x, y))) {
                    primaryXAxis.setType("x1");
                    return primaryXAxis;
                }

                //Y 坐标轴
                if (primaryYAxis != null && (primaryLayer.searchAxisY(x, y))) {
                    primaryYAxis.setType("y1");
                    return primaryYAxis;
                }

                if (selectedObjectIndex != -1 && selectedSeriesIndex != -1) {
                    // For pie charts the selection is stored on the object at index 0, which draws
                    // every slice.
                    if (chartObjects[selectedObjectIndex] instanceof Graph2DPie) {
                        ((Graph2DPie) chartObjects[0]).setSelectedObjectIndex(selectedObjectIndex);
                        ((Graph2DPie) chartObjects[0]).setSelectedSeriesIndex(selectedSeriesIndex);
                    }
                    return chartObjects[selectedObjectIndex];
                } else {
                    //饼图区域
                    if (chartObjects[0] instanceof Graph2DPie) {
                        ((Graph2DPie) chartObjects[0]).setSelectedObjectIndex(-1);
                    } else if (chartObjects[0] instanceof Graph2DGuageBars) {
                        // With no series hit, gauge objects get their own axis and grid hit tests
                        // before the layer grids are checked.
                        if (((Graph2DGuageBars) chartObjects[0]).searchAxisY(x, y)) {
                            primaryYAxis.setType("y1");
                            return primaryYAxis;
                        }
                    } else if (chartObjects[0] instanceof Graph2DGuageDials)//表盘
                    {
                        if (((Graph2DGuageDials) chartObjects[0]).searchGrid(x, y)) {
                            primaryYGrid.setType("y1");
                            return primaryYGrid;
                        }

                        if (((Graph2DGuageDials) chartObjects[0]).searchAxis(x, y)) {
                            primaryYAxis.setType("y1");
                            return primaryYAxis;
                        }
                    } else if (chartObjects[0] instanceof Graph2DGuageBalls) {
                        //z 信息
                        if (((Graph2DGuageBalls) chartObjects[0]).searchHorizonalGrid(x, y)) {
                            primaryXGrid.setType("z");
                            return horizontalGrid;
                        }
                        //x 信息
                        if (((Graph2DGuageBalls) chartObjects[0]).searchVerticalGrid(x, y)) {
                            primaryXGrid.setType("x1");
                            return primaryXGrid;
                        }

                    }


                    //X 网格
                    if (primaryXGrid != null && (primaryLayer.searchGridX(x, y))) {
                        // Grid objects get their axis at hit time, because createAxesAndLayers
                        // creates them without one.
                        primaryXGrid.setType("x1");
                        primaryXGrid.setAxis(primaryXAxis);
                        return primaryXGrid;
                    }

                    //Y 网格
                    if (primaryYGrid != null && (primaryLayer.searchGridY(x, y))) {
                        primaryYGrid.setType("y1");
                        primaryYGrid.setAxis(primaryYAxis);
                        return primaryYGrid;
                    }
                }
            }
            if (secondaryLayer != null) {
                //X 坐标轴
                if (secondaryXAxis != null && (secondaryLayer.searchAxisX(x, y))) {
                    secondaryXAxis.setType("x2");
                    return secondaryXAxis;
                }

                //Y 坐标轴
                if (secondaryYAxis != null && (secondaryLayer.searchAxisY(x, y))) {
                    secondaryYAxis.setType("y2");
                    return secondaryYAxis;
                }
                // A selected series on the secondary pass returns the same object as on the
                // primary pass, since both read the shared selection fields.
                if (selectedObjectIndex != -1 && selectedSeriesIndex != -1) {
                    return chartObjects[selectedObjectIndex];
                } else {
                    //X 网格
                    if (secondaryXGrid != null && (secondaryLayer.searchGridX(x, y))) {
                        secondaryXGrid.setType("x2");
                        secondaryXGrid.setAxis(secondaryXAxis);
                        return secondaryXGrid;
                    }

                    //Y 网格
                    if (secondaryYGrid != null && (secondaryLayer.searchGridY(x, y))) {
                        secondaryYGrid.setType("y2");
                        secondaryYGrid.setAxis(secondaryYAxis);
                        return secondaryYGrid;
                    }
                }
            }

            if (wallLayer != null && (wallLayer.searchWall(x, y))) {
                return paperWall;
            }
            // A point inside the paper that hits nothing else selects the paper itself.
            return this;
        }
        return null;
    }

    /**
     * 方法getChartObjects: 返回画纸中所有可选对象
     *
     * @return java.util.Vector
     */
    @Override
    public Vector getChartObjects() {
        // Lists every selectable item: the paper first, then axes, grids and the wall, tagged with
        // the same type strings getChartObject uses. Gauge-ball charts leave out the primary Y
        // axis and Y grid and add the horizontal grid as z; gauge-bar charts leave out the Y grid.
        Vector result = new Vector();
        result.add(this);
        if (primaryXAxis != null) {
            primaryXAxis.setType("x1");
            result.add(primaryXAxis);
        }

        if (secondaryXAxis != null) {
            secondaryXAxis.setType("x2");
            result.add(secondaryXAxis);
        }

        if (primaryYAxis != null && !(chartObjects[0] instanceof Graph2DGuageBalls)) {
            primaryYAxis.setType("y1");
            result.add(primaryYAxis);
        }

        if (secondaryYAxis != null) {
            secondaryYAxis.setType("y2");
            result.add(secondaryYAxis);
        }

        if (primaryXAxis != null && primaryXGrid != null) {
            primaryXGrid.setType("x1");
            result.add(primaryXGrid);
        }

        if (secondaryXAxis != null && secondaryXGrid != null) {
            secondaryXGrid.setType("x2");
            result.add(secondaryXGrid);
        }
        if (primaryYAxis != null && primaryYGrid != null && !(chartObjects[0] instanceof Graph2DGuageBalls) &&
                !(chartObjects[0] instanceof Graph2DGuageBars)) {
            primaryYGrid.setType("y1");
            result.add(primaryYGrid);
        }

        if (secondaryYAxis != null && secondaryYGrid != null) {
            secondaryYGrid.setType("y2");
            result.add(secondaryYGrid);
        }
        if (chartObjects[0] instanceof Graph2DGuageBalls && primaryXGrid != null) {
            primaryXGrid.setType("x1");
            result.add(primaryXGrid);
        }
        if (chartObjects[0] instanceof Graph2DGuageBalls && horizontalGrid != null) {
            horizontalGrid.setType("z");
            result.add(horizontalGrid);
        }
        if (paperWall != null) {
            paperWall.setType("xy");
            result.add(paperWall);
        }
        return result;
    }

    @Override
    public Rectangle getGraphArea() {
        // Null until calculateGraphArea has run.
        return graphArea;
    }

    public int getLineLegendIconDescent(ChartDataSet ds) {
        // Sums the legend label counts of all data sets before ds in model order. For example,
        // earlier sets with 2 and 3 labels give 5 for the data set at index 2.
        int iconDescent = 0;
        int index = ds.getDataSetIndex();
        for (int i = 0; i < index; i++) {
            ChartDataSet set = (ChartDataSet) chartDataSets.get(i);
            iconDescent += set.getLegendSeriesLabels().size();
        }
        return iconDescent;
    }

    private boolean hasSingleSeries(Graph2DBar bar) {
        ChartDataSet cd = bar.getChartDataSet();
        // locate uses this result to narrow successive single-series bars.
        int count = cd.getSeriesSize();
        if (count == 1){
            return true;
        }
        return false;
    }

    /**
     * 用于确定是否绘制平均线和阈值线：气泡图、散点图、股价图不绘制
     *
     * @return boolean
     */
    private boolean allowsReferenceLines(){
        // One data set of primary type 8, 9 or 10 anywhere in the model turns off mean and
        // threshold lines for the whole paper; an empty model allows them.
        ChartDataSet cds;
        for (int i = 0; i < chartDataSets.size(); i++) {
            cds = (ChartDataSet) chartDataSets.get(i);
            int chartType = cds.getChartDataSetInfo().getChartType();
            int primType = ChartTypeInfo.getPrimType(chartType);

            switch (primType) {
                case 9:
                case 8:
                case 10:
                    return false;
            }
        }
        return true;
    }
}
