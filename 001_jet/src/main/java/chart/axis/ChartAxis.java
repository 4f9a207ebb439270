/*
 * Lays out and paints one chart axis: the axis line with an optional arrow, major and minor tick
 * marks, and the tick labels, and it keeps an outline of each label for hit testing. init sizes
 * the per-label arrays from paintingLabels and normalizes the label style, so paintingLabels must
 * be set before init runs. paint calls locate, which computes every label position, and then draws
 * the line, the labels and the ticks in that order. Points come in through setAxisPoint,
 * setMajorTickMarkPoint, setMinorTickMarkPoint and setLabelPoint. The axis direction comes from
 * axisPosition, or from the end points when the position is POSITION_3D_AUTO.
 */
package chart.axis;

import chart.ChartLabelBase;
import chart.ChartObject;
import chart.data.ChartDataFilter;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 做常用坐标轴的基类；
 * 
 * <p>
 * 封装了坐标轴的基本操作；包括坐标轴的绘制，坐标轴标签的生成，围点坐标的计算<br>
 * </p>
 * 
 * 
 */
public class ChartAxis extends ChartObject {
    
    /**
     * Tick mark styles, compared with properties.getTickMarkType() and getMinorTickMarkType();
     * NONE makes paint skip that set of ticks, and the other three decide on which side of the
     * axis line the tick is drawn.
     */
    public static final int TICK_TYPE_NONE = 0;

    public static final int TICK_TYPE_OUTSIDE = 1;

    public static final int TICK_TYPE_INSIDE = 2;

    public static final int TICK_TYPE_CROSS = 3;

    /**
     * Axis positions, set through setAxisPosition. POSITION_NONE turns off painting and layout,
     * and the four sides fix the axis angle in axisAngle.
     */
    public static final int POSITION_NONE = 0;

    public static final int POSITION_TOP = 1;

    public static final int POSITION_LEFT = 2;

    public static final int POSITION_BOTTOM = 3;
    
    public static final int POSITION_RIGHT = 4;    
    
    public static final int POSITION_3D_AUTO = 5;
    
    /**
     * Label placement values; getMaxDimensionOfLabels and placeLabel treat a label position of 1
     * as labels drawn inside the plot.
     */
    public static final int LABEL_TYPE_OUTSIDE = 0;

    public static final int LABEL_TYPE_INSIDE = 1;

    /**
     * Axis start and end as [point][x or y]; index 0 is the start and index 1 is the end, where
     * the arrow is drawn.
     */
    protected float[][] axisPoint;
    
    /**
     * One [x, y] anchor per major tick; drawTickMark reads the first numOfTicks entries.
     */
    protected float[][] majorTickMarkPoint;
    
    private float[][] minorTickMarkPoint;
    
    /**
     * Reference point for each label slot, indexed like paintingLabels; placeLabel offsets each
     * label from its entry.
     */
    protected float[][] labelPoint;
    
    /**
     * Integer drawing position of each laid-out label, filled by placeLabel and passed to the
     * label's paint call.
     */
    private int[][] labelCoords;
    
    /**
     * Closed outline of each label's four corners, used by overlaps, searchAxisLabel and
     * getAxisShapes; slots of labels that were never laid out stay empty paths.
     */
    private GeneralPath[] axisShapes;
    
    /**
     * Arrow style at the axis end; 0 means no arrow, and init resets it to 0.
     */
    private int arrowStyle;
    
    /**
     * Word-wrap width for labels; the default of -1 means no wrap width is applied.
     */
    private int unitWidth = -1;
    
    /**
     * Axis angle from the latest layoutLabels run; computeLabelPosition and shearOffset read it.
     */
    private double baseAngle;
    
    private int axisPosition;
    
    /**
     * Last drawn axis segment, used for hit testing in searchSelectedAxis.
     */
    private Line2D.Float axisLine;
    
    /**
     * Width that shearing adds to the label measured in placeLabel; shearOffset reads it.
     */
    private float widthDelta;
    
    protected ChartAxisProperties properties;
    
    protected ChartDataFilter filter;
    
    protected ChartLabelBase[] paintingLabels;
    
    private ChartTextStyle labelStyle;
    
    private boolean shown;
    
    /**
     * Four corners of each label, in the order used to build its outline in axisShapes.
     */
    private Point2D.Double[][] labelCorners;
    
    /**
     * Step between laid-out labels; init keeps it at least 1.
     */
    private int labelEvery;
    
    /**
     * Number of leading label slots that are laid out and drawn; it never exceeds totalLabels.
     */
    private int labelCount;
    
    /**
     * Number of major ticks to draw; minor ticks use one less.
     */
    protected int numOfTicks;
    
    private int totalLabels;
    
    private Rectangle2D[] labelBounds;
    
    /**
     * Extra shift applied to every label when labels sit inside the plot; x is added and y is
     * subtracted in placeLabel.
     */
    private float labelOffsetX;
    
    private float labelOffsetY;
    
    protected boolean isDepth = false;

    /**
     * Only stores the properties; the per-label arrays do not exist until init is called.
     */
    ChartAxis(ChartAxisProperties properties) {
        this.properties = properties;
        
    }

    @Override
    public void init() {
        // Reading the length fails if paintingLabels has not been assigned, so the labels must be
        // in place before init.
        this.totalLabels = paintingLabels.length;
        this.arrowStyle = 0;
        // A copy of the property style is taken so that the rotation and wrap changes below act on
        // the axis's own style.
        this.labelStyle = (ChartTextStyle) properties.getLabelTextStyle().clone();
        this.axisLine = new Line2D.Float();
        this.axisPoint = new float[2][2];
        this.labelOffsetX = 0.F;
        this.labelOffsetY = 0.F;
        
        if (properties.isShowTickMarkLabels()) {
            // Label arrays are allocated only when tick labels are shown; otherwise axisShapes
            // stays null and searchAxisLabel finds nothing.
            this.labelCoords = new int[totalLabels][2];
            this.axisShapes = new GeneralPath[totalLabels];
            this.labelBounds = new Rectangle2D[totalLabels];
            this.labelCorners = new Point2D.Double[totalLabels][4];

            this.labelEvery = properties.getLabelEveryNTickMarks();
            // A setting of 0 or a negative value becomes 1, so every label is visited; for
            // example, 3 visits slots 0, 3, 6 and so on.
            this.labelEvery = labelEvery > 1 ? labelEvery : 1;
            //直接定义了最外围的shape，所以直接构造好是有利的；维度是有labels决定；
            for (int i = 0; i < totalLabels; i++) {
                axisShapes[i] = new GeneralPath();
                this.labelBounds[i] = new Rectangle();
            }            
            // Brings the rotation into one turn; for example, -π/2 is stored as 3π/2.
            double rotation = formatAngle(labelStyle.getRotation());
            labelStyle.setRotation(rotation);
            // Rotated labels cannot wrap, so wrapping is turned off on both the working copy and
            // the property style.
            if (rotation != 0 && labelStyle.getWordWrapper()) {
                labelStyle.setWordWrapper(false);
                properties.getLabelTextStyle().setWordWrapper(false);
            }
        }
    }

    /**
     * 计算坐标轴标签的坐标；并把值复制给相应的字段；
     */
    @Override
    public void locate() {
        // Layout needs a real side, because axisAngle and the inside-label offsets depend on it.
        if (properties.isShowTickMarkLabels() && (axisPosition != ChartAxis.POSITION_NONE)) {// 如果是显示刻度标签时
            layoutLabels();    // 计算标签的坐标值数组;           
        }
    } 
    
    
    /**
     * Measures the label with the most characters after giving every label the property style.
     * Unlike getMaxDimensionOfLabels, it does not treat inside labels as taking no room.
     */
    public Dimension getMaxDimensionOfLabelsFor3D() {
        // Replaces the working style from init with the property style, and clone then assigns
        // that style to every label.
        this.refreshStyle();
        this.clone(labelStyle);        
        Dimension labels = new Dimension();
        float[] labelSize;
        if (this.paintingLabels != null) {
            // Applies the wrap width only after setUnitWidth has given a positive value.
            if (labelStyle.getWordWrapper() && this.unitWidth > 0 ){                
                labelStyle.setWordWrap(unitWidth);
            }
            labelSize = measureLabels();
            labels.width = (int) labelSize[0];
            labels.height = (int) labelSize[1];       
        }
        return labels;
    }

    /**
     * Returns the room that labels need beside the axis, measured from the label with the most
     * characters. Inside labels (position 1) need no margin, so they give 0 by 0.
     */
    public Dimension getMaxDimensionOfLabels() {
        this.refreshStyle();
        this.clone(labelStyle);        
        Dimension labels = new Dimension();
        float[] labelSize;
        if (this.paintingLabels != null) {
            if (properties.getLabelPosition() == 1){
                labels.width = 0;
                labels.height = 0;      
                return labels;
            }else{   
                if (labelStyle.getWordWrapper() && this.unitWidth > 0 ){                
                    labelStyle.setWordWrap(unitWidth);
                }                               
                labelSize = measureLabels();
                labels.width = (int) labelSize[0];
                labels.height = (int) labelSize[1];                
            }
        }
        return labels;
    }   

    /**
     * Width of the first label text in the working style; paintingLabels must be non-null and
     * non-empty.
     */
    public double getAxisFristLabelWidht() {
        return labelStyle.getDimension(paintingLabels[0].getLabelText()).getWidth();
    }

    public double getAxisLastLabelWidht() {
        // Returns 0 when there are no labels or only one, so a single label is not measured a
        // second time here.
        if (this.paintingLabels != null && this.paintingLabels.length != 1) {
            return labelStyle.getDimension(paintingLabels[paintingLabels.length - 1].getLabelText()).getWidth();
        } else {
            return 0;
        }
    }

    /**
     * 绘制坐标轴对象，包括坐标轴，刻度线，以及刻度标签；根据坐标的位置应用：<br>
     * POSITION_NONE： 无坐标轴 <br>
     * POSITION_TOP：顶部坐标轴<br>
     * POSITION_LEFT：左侧坐标轴<br>
     * POSITION_BOTTOM：底部坐标轴<br>
     * POSITION_RIGHT：右侧坐标轴<br>
     * POSITION_3D_AUTO: 默认3D时的位置
     * 
     * 
     */
    @Override
    public void paint(Graphics2D g2d) {
        // With no position nothing is laid out or drawn.
        if (axisPosition == ChartAxis.POSITION_NONE) { //无坐标轴时直接返回
            return;
        }

        // Layout runs on every paint, so labelCoords and the label outlines always match the
        // current points and style.
        locate();

        drawAxis(g2d, axisPoint);
        
        // Labels are drawn before the ticks, so tick marks are painted over any label they touch.
        if (properties.isShowTickMarkLabels()) {//显示坐标轴标签
            drawLabels(g2d);
        }
        // 绘制坐标轴刻度
        if (properties.getTickMarkType() != ChartAxis.TICK_TYPE_NONE) {
            drawTickMark(g2d, properties.getTickMarkPen(), majorTickMarkPoint, properties
                    .getTickMarkLength(), properties.getTickMarkType(), numOfTicks);
        }
        
        // 绘制坐标轴小刻度
        if (properties.getMinorTickMarkType() != ChartAxis.TICK_TYPE_NONE) {
            // Minor ticks use the major tick pen and are drawn one fewer than the major ticks,
            // because they fall between them.
            drawTickMark(g2d, properties.getTickMarkPen(), minorTickMarkPoint, properties
                    .getMinorTickMarkLength(), properties.getMinorTickMarkType(), numOfTicks - 1);
        }        
    }

    /**
     * Draws the segment from axis[0] to axis[1] with the axis pen and records it in axisLine for
     * hit testing.
     */
    protected void drawAxis(Graphics2D g, float[][] axis) {
        // 绘制坐标轴
        GeneralPath axisShape = new GeneralPath();
        axisShape.reset();
        axisShape.moveTo(axis[0][0], axis[0][1]);  // 起点
        axisShape.lineTo(axis[1][0], axis[1][1]);  // 结束点
        properties.getAxisPen().draw(g, axisShape);
        
        axisLine.setLine(axis[0][0], axis[0][1], axis[1][0], axis[1][1]);
        
        // Category axes never get an arrow. The arrow is turned by the angle of the axis from
        // start to end, less π/2, and is placed at the end point.
        if (!(this instanceof ChartCategoryAxis) && arrowStyle != 0) {       
            double angleOffset = vectorAngle(axis[1][1]-axis[0][1], axis[1][0]-axis[0][0])-Math.PI/2;
            new ChartAxisArrowStyle(arrowStyle).draw(g, (int)axis[1][0], (int)axis[1][1], angleOffset);
        }
    }

    /**
     * Draws count tick marks at the given anchors, each pointing across the axis; count must not
     * exceed tickMarks.length.
     */
    protected void drawTickMark(Graphics2D g, ChartPenStyle pen, float[][] tickMarks, float length, int tickStyle,
            int count) {
        if (tickMarks == null || tickMarks.length == 0) {
            return;
        }

        GeneralPath tickMarkPath = new GeneralPath();

        float tickMarkYStart = 0.f, tickMarkYEnd = 0.f, tickMarkXStart = 0.f, tickMarkXEnd = 0.f;
        float[] tickMarkLine = new float[2];

        // The tick direction is the axis angle plus π/2, wrapped once into a single turn; for
        // example, a left axis at π/2 gives π.
        float offsets = (float) (axisAngle() + Math.PI / 2); // 刻度值的偏移量，90°；需要转化到一个周期内
        float tickOffsetAngle = (float) (offsets - (offsets > 6.283185307179586D ? 6.283185307179586D : 0.D));
        // The x step takes the cosine of the tick direction and the y step takes the sine. For a
        // bottom axis (π) the direction is 3π/2, so the x step is 0 and the y step is -1; OUTSIDE
        // then ends the tick length below the axis and INSIDE ends it above.
        float sine = (float) Math.cos(tickOffsetAngle);
        float cos = (float) Math.sin(tickOffsetAngle);
        
        for (int i = 0; i < count; i++) {
            tickMarkLine[0] = tickMarks[i][0];
            tickMarkLine[1] = tickMarks[i][1];
            tickMarkPath.reset();
            switch (tickStyle) {
            case ChartAxis.TICK_TYPE_OUTSIDE:
                tickMarkXEnd = tickMarkLine[0] + Math.round(sine * length);
                tickMarkYEnd = tickMarkLine[1] - Math.round(cos * length);
                tickMarkPath.moveTo(tickMarkXEnd, tickMarkYEnd);  // 起点
                tickMarkPath.lineTo(tickMarkLine[0], tickMarkLine[1]);  // 结束点
                break;
            case ChartAxis.TICK_TYPE_INSIDE:
                tickMarkXEnd = tickMarkLine[0] - Math.round(sine * length);
                tickMarkYEnd = tickMarkLine[1] + Math.round(cos * length);
                tickMarkPath.moveTo(tickMarkXEnd, tickMarkYEnd);  // 起点
                tickMarkPath.lineTo(tickMarkLine[0], tickMarkLine[1]);  // 结束点
                break;
            // A cross tick spans (length + 1) / 2 on each side of the anchor; a length of 5 gives
            // 3 pixels each way, 6 in all.
            case ChartAxis.TICK_TYPE_CROSS:
                tickMarkXStart = tickMarkLine[0] - Math.round(sine * (length + 1) / 2);
                tickMarkYStart = tickMarkLine[1] + Math.round(cos * (length + 1) / 2);
                tickMarkXEnd = tickMarkLine[0] + Math.round(sine * (length + 1) / 2);
                tickMarkYEnd = tickMarkLine[1] - Math.round(cos * (length + 1) / 2);
                tickMarkPath.moveTo(tickMarkXStart, tickMarkYStart);
                tickMarkPath.lineTo(tickMarkXEnd, tickMarkYEnd);
                break;
            }
            // An unknown style leaves the path empty, so nothing visible is drawn for that tick.
            pen.draw(g, tickMarkPath); // 绘制刻度线
        }
    }

    /**
     * 判断是否有坐标交叉；即当前位置的坐标与已经绘制过的坐标有坐标交叉(不判断水平线的坐标)；
     */
    private boolean overlaps(int currentIndex, int previousIndex, Point2D.Double[] labelCorner,
            Point2D.Double[] previousCorner) {

        Point2D.Double[] currentPoint = labelCorner;
        Point2D.Double[] previousPoint = previousCorner;

        double pointx0 = currentPoint[2].x;
        double pointx1 = currentPoint[3].x;
        double pointy0 = previousPoint[0].x;
        double pointy1 = previousPoint[1].x;

        double previousx0 = currentPoint[2].y;
        double previousx1 = currentPoint[3].y;
        double previousy0 = previousPoint[0].y;
        double previousy1 = previousPoint[1].y;

        // A connecting line with no vertical extent makes its slope undefined, so no overlap is
        // reported.
        if (previousy0 == previousx0 || previousy1 == previousx0) { //水平线
            return false;
        }

        // Each slope is dx / dy, so both lines are written as x in terms of y.
        double k1 = (pointy0 - pointx0) / (previousy0 - previousx0);//斜率
        double k2 = (pointy1 - pointx1) / (previousy1 - previousx1);

        // Parallel connecting lines are treated as an overlap.
        if (k1 == k2) {
            return true;
        }

        // Intersection of the two lines: y solves the x-of-y forms and x solves the y-of-x forms.
        double y = (pointx0 - pointx1 + k2 * previousx1 - k1 * previousx0) / (k2 - k1);
        double x = (previousx0 - previousx1 + (1 / k2) * pointx1 - (1 / k1) * pointx0) / (1 / k2 - 1 / k1);

        if (axisShapes[currentIndex].contains(x, y) || axisShapes[previousIndex].contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * 绘制坐标轴标签;坐标轴所在刻度的坐标都已经有了；据此点的位置定位标签，并进行相关处理；主要根据标签的倾斜角度定位标签；<br>
     */
    protected void drawLabels(Graphics2D g2d) {
        int previousIndex = 0;
        // Visits every labelEvery-th slot up to labelCount; labelCoords and labelCorners must
        // already be filled by layoutLabels.
        for (int i = 0; i < labelCount; i = i + labelEvery) {//遍历每一个标签
            if (paintingLabels[i] != null) {
                if (properties.isBestEffort()) { //自动选择标签                
                    // In best-effort mode the first label is always painted, and each later label
                    // is painted only if it does not overlap the last label that was painted;
                    // skipped labels do not become the reference.
                    if (!(i > 0 && overlaps(previousIndex, i, labelCorners[previousIndex], labelCorners[i]))) {
                        previousIndex = i;
                        paintLabel(g2d, i);
                    }
                } else {
                    paintLabel(g2d, i);
                }
            }
        }
    }

    private void paintLabel(Graphics2D g2d, int i) {
        paintingLabels[i].locate();
        // When the property rotation is a multiple of π (0 or π) and wrapping is off, the
        // plain-text path is used; every other case goes through the rotating paint.
        if ((properties.getLabelTextStyle().getRotation() % Math.PI) * 2 == 0
                && !properties.getLabelTextStyle().getWordWrapper()) {
            paintingLabels[i].paintTextNoRotation(g2d, labelCoords[i][0], labelCoords[i][1]);
        } else {
            paintingLabels[i].paint(g2d, labelCoords[i][0], labelCoords[i][1]);
        }
    }
//计算标签的坐标数组值；
    private void layoutLabels() {
        // The angle is kept in baseAngle for computeLabelPosition and shearOffset, and its cosine
        // and sine drive the placement in placeLabel.
        float angle = axisAngle();  //计算坐标轴的方向
        baseAngle=angle;  
        float angleTan = (float) Math.cos(angle);
        float angleSine = (float) Math.sin(angle);
        
        // labelCount becomes the smaller of the configured count and totalLabels, and a negative
        // setting means all labels. With 10 labels, a setting of 4 gives 4, -1 gives 10 and 20
        // gives 10.
        int numOfLabels = this.properties.getNumOfLabels();   // 标签个数
        labelCount = totalLabels;
        int count = numOfLabels > labelCount ? labelCount : numOfLabels;
        labelCount = count > -1 ? count : labelCount;

        // For numeric axes with a set tick count, numOfTicks is replaced by that count plus one,
        // capped at totalLabels, and labels are capped to it. For example, 5 tick marks and 10
        // labels give 6 ticks and at most 6 labels. This also changes how many ticks paint draws.
        if (this instanceof ChartNumericAxis) {
            ChartNumericAxisProperties cprops = (ChartNumericAxisProperties) this.properties;
            if (cprops.getNumOfTickMarks() > 0) {
                numOfTicks = cprops.getNumOfTickMarks() + 1;
                numOfTicks = numOfTicks > totalLabels ? totalLabels : numOfTicks;
                labelCount = labelCount > numOfTicks ? numOfTicks : labelCount;
            }
        }
        float halfWidth = 0.f;        
        int max = 0;
        int maxidx = 0;
        int len = 0;
        int maxLenHadLabels = 0;
        // Picks the non-null label with the most characters among the visited slots; on a tie the
        // later slot wins. Its height is used as the common line height for every unwrapped label.
        for (int i = 0; i < totalLabels; i = i + labelEvery) { //集合最长标签的索引位置
            if (paintingLabels[i] != null) {
                len = paintingLabels[i].getLabelText().length();
                maxLenHadLabels = max > len ? maxLenHadLabels : i;
                max = max > len ? max : len;
            }
        }
        float labelHeight = (float) this.labelStyle.getDimension(paintingLabels[maxLenHadLabels].getLabelText())
                .getHeight();
        
        for (int i = 0; i < labelCount; i=i+labelEvery) {
            if (paintingLabels[i] == null) {
                continue;
            }
            placeLabel(paintingLabels[i],labelPoint[i], angleTan, angleSine, i, labelHeight);
        }
    }

    /**
     * Computes where one label is drawn and stores the result in labelCoords, labelCorners,
     * axisShapes and labelBounds for slot i.
     */
    private void placeLabel(ChartLabelBase label,float[] labelPoint, float angleTan, float angleSine, int i,float labelHeight) {
        float anchorPointOffset = 0;     // 锚点（参考点偏移）
        float halfWidth = 0.f;
        float baseX = 0.f;
        float baseY = 0.f;
        float[] posi = new float[2];
        float labelAxisGap = properties.getLabelAxisGap();
        // The label clears the part of the tick outside the axis: the full length for OUTSIDE,
        // half for CROSS, and nothing for NONE or INSIDE. A length of 6 gives 6 and 3.
        switch (properties.getTickMarkType()) {
        case ChartAxis.TICK_TYPE_NONE:
            anchorPointOffset = 0;
            break;
        case ChartAxis.TICK_TYPE_INSIDE:
            anchorPointOffset = 0;
            break;
        case ChartAxis.TICK_TYPE_OUTSIDE:
            anchorPointOffset = properties.getTickMarkLength();
            break;
        case ChartAxis.TICK_TYPE_CROSS:
            anchorPointOffset = properties.getTickMarkLength() / 2.f;
            break;
        }
        double rotationAngle = formatAngle(labelStyle.getRotation());        
        Rectangle2D.Float labelDimension = (Rectangle2D.Float) labelStyle.getDimension(label
                .getLabelText());
        float shear = labelStyle.getShearing();
        // With shearing, the width measured above is compared with the width when rotation and
        // shearing are both 0, and the difference is kept in widthDelta for shearOffset. The
        // shearing and the formatted rotation are then put back on the style.
        if (shear != 0) {
            //save the delta in width due to shearing
            labelStyle.setRotation(0);
            float widthWithShear = labelDimension.width;
            labelStyle.setShearing(0);
            label.setChartTextStyle(labelStyle);
            widthDelta = widthWithShear - (float) labelStyle.getDimension(label.getLabelText())
                    .getWidth();
            labelStyle.setShearing(shear);
            if (rotationAngle != 0) {
                // A rotation that is an exact multiple of π/2 is moved down by a small fixed
                // amount. The exact-multiple checks in computeLabelPosition then no longer match,
                // so it takes its general branch.
                if (rotationAngle % (Math.PI / 2) == 0) {// 当角度为90度的倍数时的偏移
                    rotationAngle -= 0.008726646259971648;
                }
            }
            labelStyle.setRotation(rotationAngle);
            label.setChartTextStyle(labelStyle);
        }

        // Inside labels get their offsets from calculateAxisOffset, except on depth axes. Offsets
        // are fields, so they carry over to later labels until they are set again.
        switch (properties.getLabelPosition()) {
            case 1:
                if(!isDepth){
                    calculateAxisOffset(label);
                }                    
                break;
            default:
                break;
        } 
        float x, y;
        if (rotationAngle != 0) { //非正常角度的标签计算
            posi = computeLabelPosition(labelPoint, baseX, baseY, halfWidth, rotationAngle, angleSine,
                    angleTan, anchorPointOffset, label.getLabelText(), labelDimension);
            x = posi[0] + labelOffsetX;
            y = posi[1] - labelOffsetY;
        } else {
            // Unrotated placement. Bottom axis (sin 0, cos -1): anchor (100, 300), width 40, gap
            // 4, outside tick 6 and line height 12 give x = 80 and baseline y = 300 + 4 + 6 + 12 =
            // 322, so the label is centred under the tick. Left axis (sin 1): the label ends gap +
            // tick to the left of the anchor and is lowered by half the height.
            halfWidth = (angleSine + 1) / 2 * labelDimension.width + anchorPointOffset * angleSine;
            
            x = labelPoint[0] - Math.round(angleSine * labelAxisGap) - halfWidth + labelOffsetX;
            y = labelPoint[1] - angleTan * labelAxisGap - angleTan * anchorPointOffset - labelOffsetY;
            if (!properties.getLabelTextStyle().getWordWrapper()) {
                y -= (angleTan - 1) / 2 * labelHeight;
            }else{
                // Wrapped text uses the label's own measured height instead of the common line
                // height.
                y -= (angleTan + 1) / 2 * labelDimension.height;
            }
        }
        // Rotated labels are shifted by their width or height depending on the quadrant of the
        // rotation.
        if (rotationAngle > 0) { //90度角的标签偏移
            float[] offset = adjustForQuadrant(rotationAngle, x, y, labelDimension.width, labelDimension.height);
            x = offset[0];
            y = offset[1];
        }        
        setLabelBounds(i, x, y, label, labelDimension);
        // Casting truncates toward zero, so the drawn position can differ by under a pixel from
        // the stored corners.
        labelCoords[i][0] = (int) x;  //考虑旋转
        labelCoords[i][1] = (int) y;
    }

    /**
     * Places a rotated label. datum_x is subtracted from the anchor x, and datum_y is the
     * resulting y. An exact multiple of π and an exact odd multiple of π/2 each have their own
     * formula. In the general branch, when the sum of label and axis angles is below π, the label
     * is moved by a full width and height, and shearing is corrected by shearOffset.
     */
    private float[] computeLabelPosition(float[] referencePnt, float baseX, float baseY, float halfWidth, double rotationAngle,
            float sin, float cos, float tickMarkLength, String text, Rectangle2D.Float bounds) {
        float labelAxisGap = properties.getLabelAxisGap();
        float[] position = new float[2];
        int i = 0, j = 0;
        double pi = Math.PI;
        // Sign of the cosine and sine of the rotation as -1, 0 or 1.
        float signCos = Math.cos(rotationAngle) == 0 ? 0 : (float) (Math.cos(rotationAngle) / Math.abs(Math
                .cos(rotationAngle)));
        float signSin = Math.sin(rotationAngle) == 0 ? 0 : (float) (Math.sin(rotationAngle) / Math.abs(Math
                .sin(rotationAngle)));
        
        boolean mod0 = rotationAngle % (pi) == 0;
        boolean mod90 = mod0 ? false : rotationAngle % (pi / 2) == 0;
        float datum_x, datum_y;
        // Rotation π on a bottom axis (sin 0, cos -1): width 40, height 12, gap 4 and tick 6 give
        // datum_x = -20, so x = anchor + 20, and adjustForQuadrant later subtracts 40, leaving the
        // label centred. y = anchor y + 10 - 12.
        if (mod0) {
            datum_x = (sin - 1F) * (bounds.width / 2F) + sin * tickMarkLength;
            datum_y = referencePnt[1] - Math.round(cos * (labelAxisGap + tickMarkLength))
                    + bounds.height * (cos - 1F) / 2F;
        } else if (mod90) {
            datum_x = sin * tickMarkLength + signSin * (1.0F + sin * signSin) / 4F * bounds.width;
            datum_y = referencePnt[1] - Math.round(cos * (labelAxisGap + tickMarkLength)) + signSin * bounds.height
                    * (cos - 1F) / 2F - (1.0F + signSin) / 2F * bounds.height * cos;
        } else {
            datum_x = sin * tickMarkLength;
            datum_y = referencePnt[1] - Math.round(cos * (labelAxisGap + tickMarkLength));
        }
        double goal = formatAngle(rotationAngle + baseAngle);
        float coordinate_x = referencePnt[0] - Math.round(sin * labelAxisGap) - datum_x;
        if (goal < pi) {
            if (!mod0 && !mod90) {
                coordinate_x = coordinate_x - signCos * bounds.width;
                datum_y = datum_y - signSin * bounds.height;
            }
            if (labelStyle.getShearing() != 0) {
                float[] result = shearOffset(coordinate_x, datum_y, bounds.width, bounds.height, goal, baseAngle);
                coordinate_x = result[0];
                datum_y = result[1];
            }
        }
        position[0] = coordinate_x;
        position[1] = datum_y;
        return position;
    }

    /**
     * Moves a sheared label by amounts that depend on the axis cosine and sine, the label size and
     * half of widthDelta. It uses one formula for angles up to π/2 and another above, flipped by
     * the sign of the shear, and above π/2 it also lowers y by sin times the height.
     */
    private float[] shearOffset(float x, float y, float width, float height, double rotationAngle, double baseAngle) {
        float[] goodOffset = new float[2];
        double pi = Math.PI;
        float cos = (float) Math.cos(baseAngle);
        float sin = (float) Math.sin(baseAngle);
        float shearing = labelStyle.getShearing();
        float coordinate_x = 0;
        if (rotationAngle <= pi * .5) {
            if (shearing > 0) {
                coordinate_x = x - ((cos + 1 - sin * 2) * width - cos * widthDelta / 2);
            } else {
                coordinate_x = x + ((cos - 1 + sin) * width - cos * widthDelta / 2);
            }
        } else {
            if (shearing > 0) {
                coordinate_x = x - ((cos - 1 + sin) * width - cos * widthDelta / 2);
                y=y+ sin * height;
            } else {
                coordinate_x = x - ((cos + 1 - sin * 2) * width - cos * widthDelta / 2);
                y=y+ sin * height;
            }            
        }

        goodOffset[0] = coordinate_x;
        goodOffset[1] = y;
        return goodOffset;
    }

    /**
     * 把任意值转化到一个周期内；<br>
     * 
     * @param angle
     * @return
     */
    public double formatAngle(double angle) {
        // Maps any angle into one turn by remainder, adding a full turn to negative results; for
        // example, -π/2 becomes 3π/2, and 5π/2 becomes about π/2.
        return angle < 0 ? 2 * Math.PI + angle % (2 * Math.PI) : (angle % (2 * Math.PI));
    }

    //计算向量（0,0）到（x,y）的角度；
    private float vectorAngle(double y, double x) {
        float result = 0.f;
        float pi = (float) Math.PI;
        double driveResult = y * -1;
        if (x == 0) {
            result = driveResult > 0 ? pi / 2 : pi * 3 / 2;
        } else {
            result = (float) (Math.atan(driveResult / x));
            if (x > 0) {
                // atan only covers (-π/2, π/2), so angles below the x axis get a full turn added,
                // and vectors pointing left get π added.
                result = driveResult >= 0 ? result : (pi * 2 + result);
            } else {
                result = result + pi;
            }
        }
        return result;
    }

    /**
     * 计算最长标签的大小；返回其宽度、高度及索引；
     */
    private float[] measureLabels() {
        int i = 0;        
        float[] results = new float[3];
        int max = 0;
        int maxLenHadLabels = 0;
        int len = 0;
        for (i = 0; i < totalLabels; i++) { //集合最长标签的索引位置
            len = paintingLabels[i].getLabelText().length();
            maxLenHadLabels = max > len ? maxLenHadLabels : i;
            max = max > len ? max : len;
        }
        ChartTextStyle labelStyle = this.labelStyle;
        Rectangle2D.Float dimension = (Rectangle2D.Float) labelStyle.getDimension(paintingLabels[maxLenHadLabels]
                .getLabelText());
        results[0] = dimension.width;
        results[1] = dimension.height;
        results[2]=maxLenHadLabels;
        return results;
    }

    /**
     * Gives every label the same style object; it does not make copies.
     */
    private void clone(ChartTextStyle clone) {
        for (int i = 0; i < totalLabels; i++) {
            paintingLabels[i].setChartTextStyle(clone);
        }
    }
    
    /**
     * The four sides override the direction computed from the end points: top 0, left π/2, bottom
     * π and right 3π/2. Any other position keeps the computed direction.
     */
    private float axisAngle(){
        float result  = vectorAngle(axisPoint[1][1] - axisPoint[0][1], axisPoint[1][0] - axisPoint[0][0]); //坐标轴方向
        if (axisPosition != POSITION_NONE) {
            switch(axisPosition) {
                case POSITION_TOP:
                    result = 0;
                    break;
                case POSITION_LEFT:
                    result = (float) (Math.PI / 2);
                    break;  
                case POSITION_BOTTOM:
                    result = (float) Math.PI;
                    break;
                case POSITION_RIGHT:
                    result = (float) (Math.PI * 3 / 2);
                    break;
            }               
        }
        return result;
    }

    /**
     * Moves the label's reference corner by quadrant: above π/2 up to π shifts it left by the
     * width, above π up to 3π/2 shifts it left and up, and above 3π/2 shifts it up. For example,
     * width 30 at rotation π gives x - 30.
     */
    private float[] adjustForQuadrant(double rotationAngle, float x, float y, float width, float height) {
        double pi = Math.PI;

        if (rotationAngle > pi / 2 && rotationAngle <= pi) {
            x -= width; // 旋转为Pi时，向左偏这个宽度；
        } else if (rotationAngle > pi && rotationAngle <= 1.5 * pi) {
            x -= width;
            y -= height;
        } else if (rotationAngle > pi * 1.5 && rotationAngle < 2 * pi) {
            y -= height;
        }
        float[] result = new float[2];
        result[0] = x;
        result[1] = y;
        return result;
    }

    /**
     * Builds the four corners of the placed label from its position and size, using a separate
     * formula for wrapped text, for rotations 0, π/2 and π, and for each other angle range. The
     * unrotated height is used to tilt the edges in the general case. The corners are then closed
     * into the label outline.
     */
    private void setLabelBounds(int i, float x, float y, ChartLabelBase label, Rectangle2D.Float labelDimension) {
        double rotationAngle = labelStyle.getRotation();
        ChartTextStyle curLabelStyle = label.getChartTextStyle();
        // Wrapped text is a plain rectangle raised by its first line's height, because y is the
        // first line's baseline.
        if (curLabelStyle.getWordWrapper()) {          
            double firstLineHeight = curLabelStyle.getWordWrapFristLineHeight();
            labelCorners[i][0] = new Point2D.Double(x, y + labelDimension.height-firstLineHeight);
            labelCorners[i][1] = new Point2D.Double(x + labelDimension.width, y + labelDimension.height-firstLineHeight);
            labelCorners[i][2] = new Point2D.Double(x + labelDimension.width, y -firstLineHeight);
            labelCorners[i][3] = new Point2D.Double(x, y-firstLineHeight);
        } else if (rotationAngle == 0) { //无旋转；
            labelCorners[i][0] = new Point2D.Double(x, y);
            labelCorners[i][1] = new Point2D.Double(x + labelDimension.width, y);
            labelCorners[i][2] = new Point2D.Double(x + labelDimension.width, y - labelDimension.height);
            labelCorners[i][3] = new Point2D.Double(x, y - labelDimension.height);
        } else if (rotationAngle == Math.PI / 2) {
            labelCorners[i][0] = new Point2D.Double(x, y);
            labelCorners[i][1] = new Point2D.Double(x + labelDimension.width, y);
            labelCorners[i][2] = new Point2D.Double(x + labelDimension.width, y + labelDimension.height);
            labelCorners[i][3] = new Point2D.Double(x, y + labelDimension.height);
        } else if (rotationAngle == Math.PI) {
            labelCorners[i][0] = new Point2D.Double(x, y);
            labelCorners[i][1] = new Point2D.Double(x + labelDimension.width, y);
            labelCorners[i][2] = new Point2D.Double(x + labelDimension.width, y + labelDimension.height);
            labelCorners[i][3] = new Point2D.Double(x, y + labelDimension.height);
        } else {
            // The angle cases measure the height with rotation 0 on a copy, so the label's own
            // style is left unchanged.
            ChartTextStyle labelStyle2 = (ChartTextStyle) curLabelStyle.clone();
            labelStyle2.setRotation(0);
            Rectangle2D.Float dimension = (Rectangle2D.Float) labelStyle2.getDimension(label.getLabelText());
            float preHeight = dimension.height;
            double cosAngle = Math.cos(rotationAngle);
            double sinAngle = Math.sin(rotationAngle);
            double tanAngle = Math.abs(Math.tan(rotationAngle));
            
            if (rotationAngle > Math.PI / 2) {// 判断是否为第四象限为开始点；第一象限为开始点
                labelCorners[i][0] = new Point2D.Double(x, y);
                labelCorners[i][1] = new Point2D.Double(x + preHeight * sinAngle, y - preHeight * cosAngle);
                labelCorners[i][2] = new Point2D.Double(x + preHeight * sinAngle + labelDimension.width, y
                        - preHeight * cosAngle + labelDimension.height);
                labelCorners[i][3] = new Point2D.Double(x + labelDimension.width, y + labelDimension.height);
            } else if (-Math.PI / 2 <= rotationAngle && rotationAngle < 0) {// 判断是否为第二象限为开始点；第四象限为开始点
                labelCorners[i][0] = new Point2D.Double(x, y + labelDimension.height - preHeight * cosAngle);
                labelCorners[i][1] = new Point2D.Double(x - preHeight * sinAngle, y + labelDimension.height);
                labelCorners[i][2] = new Point2D.Double(x + labelDimension.width, y + preHeight * cosAngle);
                labelCorners[i][3] = new Point2D.Double(x + labelDimension.width + preHeight * sinAngle, y);
            } else if (Math.PI / 2 > rotationAngle && rotationAngle > 0) {// 判断是否为第三象限为开始点；第一象限为开始点

                labelCorners[i][0] = new Point2D.Double(x + sinAngle * preHeight, y);
                labelCorners[i][1] = new Point2D.Double(x + labelDimension.width, y + labelDimension.height
                        - cosAngle * preHeight);
                labelCorners[i][2] = new Point2D.Double(x - sinAngle * preHeight + labelDimension.width, y
                        + labelDimension.height);
                labelCorners[i][3] = new Point2D.Double(x, y + preHeight * cosAngle);
            } else if (-Math.PI / 2 > rotationAngle) {// 判断是否为第四象限为开始点；第二象限为开始点
                labelCorners[i][0] = new Point2D.Double(x, y);
                labelCorners[i][1] = new Point2D.Double(x - sinAngle * preHeight, y + preHeight * cosAngle);
                labelCorners[i][2] = new Point2D.Double(x + labelDimension.width, y + labelDimension.height);
                labelCorners[i][3] = new Point2D.Double(x + labelDimension.width + sinAngle * preHeight, y
                        + labelDimension.height - cosAngle * preHeight);
            }
        }
        // The outline goes through corners 0 to 3 in order, the same order that overlaps relies
        // on.
        axisShapes[i].reset();
        axisShapes[i].moveTo((float) (labelCorners[i][0].x), (float) (labelCorners[i][0].y));
        axisShapes[i].lineTo((float) (labelCorners[i][1].x), (float) (labelCorners[i][1].y));
        axisShapes[i].lineTo((float) (labelCorners[i][2].x), (float) (labelCorners[i][2].y));
        axisShapes[i].lineTo((float) (labelCorners[i][3].x), (float) (labelCorners[i][3].y));
        axisShapes[i].closePath();

        // The width and height are taken as corner differences, so they follow the corner order of
        // each case.
        labelBounds[i] = new Rectangle2D.Double(x, y, labelCorners[i][1].x - labelCorners[i][0].x, labelCorners[i][3].y
                - labelCorners[i][0].y);

    }

    /**
     * 返回标签值数组；
     * 
     * @return
     */
    public String[] getLabels() {
        // Returns null without labels; otherwise each slot's text, so no slot may be null.
        if (paintingLabels == null)
            return null;
        String[] lablesStr = new String[totalLabels];
        for (int i = 0; i < totalLabels; i++) {
            lablesStr[i] = paintingLabels[i].getLabelText();
        }
        return lablesStr;
    }

    /**
     * 用属性对象的标签风格更新本身；
     */
    private void refreshStyle() {
        // From here on, the working style is whatever the properties return, and the copy taken in
        // init is dropped.
        this.labelStyle = this.properties.getLabelTextStyle();
    }

    /**
     * @return Returns the properties.
     */
    public ChartAxisProperties getProperties() {
        return properties;
    }

    /**
     * @param properties The properties to set.
     */
    public void setProperties(ChartAxisProperties properties) {
        this.properties = properties;
    }

    /**
     * @return Returns the filter.
     */
    public ChartDataFilter getFilter() {
        return filter;
    }

    /**
     * @param filter The filter to set.
     */
    public void setFilter(ChartDataFilter filter) {
        this.filter = filter;
    }

    /**
     * @param axisPoint The axisPoint to set.
     */
    public void setAxisPoint(float[][] axisPoint) {
        this.axisPoint = axisPoint;
    }

    /**
     * @param axisTickPoint The axisTickPoint to set.
     */
    public void setMajorTickMarkPoint(float[][] axisTickPoint) {
        this.majorTickMarkPoint = axisTickPoint;
        // The tick count defaults to the number of points; for numeric axes layoutLabels may later
        // reduce it.
        numOfTicks=this.majorTickMarkPoint.length;
    }

    /**
     * @param minorTickPoint The minorTickPoint to set.
     */
    public void setMinorTickMarkPoint(float[][] minorTickPoint) {
        this.minorTickMarkPoint = minorTickPoint;
    }

    /**
     * @param labelPoint The labelPoint to set.
     */
    public void setLabelPoint(float[][] labelPoint) {
        this.labelPoint = labelPoint;
    }    

    /**
     * @param position The position to set.
     */
    public void setAxisPosition(int position) {
        this.axisPosition = position;
    }

    /**
     * @return Returns the label shapes.
     */
    public Shape[] getAxisShapes() {
        // Returns the live array of label outlines, or null when tick labels are hidden.
        return axisShapes;
    }
           
    /**
     * search the label's path contains the x, y  
     * @param x x coordinate
     * @param y y coordinate
     * @return label name, null if no value found   
     */
    public String searchAxisLabel(int x, int y) {
        // Returns the text of the first label whose outline contains the point; slots never laid
        // out hold empty paths and never match.
        if (axisShapes != null) {
            for (int j = 0; j < axisShapes.length; j++) {
                if (axisShapes[j].contains(x, y) && paintingLabels[j] != null) {
                    return paintingLabels[j].getLabelText();
                }
            }
        }
        return null;
    }

    public void setRadarArrowStyle(int arrowStyle){
        this.arrowStyle=arrowStyle;
    }

    /**
     * @param unitWidth The unitWidth to set.
     */
    public void setUnitWidth(int unitWidth) {
        // Values above 2 are reduced by 2 to leave a margin (50 becomes 48), and smaller values
        // are kept as they are.
        this.unitWidth = (unitWidth>2)? unitWidth-2 : unitWidth;
    }
    public Shape getShapeBySeries(int i) {
        return null;
    }

    public int[] search(int x, int y) {
        return null;
    }

    public Shape getShapeByItem(int i, int j) {
        return null;
    }

    public int getAxisWithTickLength() {
        // Room taken beside the axis before the labels: the gap plus the longer of the major and
        // minor tick lengths, with negatives treated as 0. Gap 4, major 6 and minor 3 give 10.
        float majorTickLength = properties.getTickMarkLength();
        float minorTickLength = properties.getMinorTickMarkLength();
        majorTickLength = majorTickLength > minorTickLength ? majorTickLength : minorTickLength;
        majorTickLength = majorTickLength > 0 ? majorTickLength : 0;
        return (int) (properties.getLabelAxisGap()+majorTickLength);
    }
    public float[][] getLabelsPosition() {
        return null;
    }
    
    public float getZeroPosition(float plotWidth) {
        return 0;
    }

    public float getUnit(float plotWidth) {
        return 0;
    }
    
    public Line2D getAxisAreaPath() {
        return axisLine;
    }

    public boolean contains(int x, int y) {
        return false;
    }
    
    /**
     * 查找选择坐标轴
     * @param x
     * @param y
     * @return
     */
    public boolean searchSelectedAxis(int x, int y) {
        if (axisLine != null) {
            // Tests the axis line against a 10-by-10 square centred on the point, so clicks within
            // 5 pixels count.
            return axisLine.intersects(x-5, y-5, 10, 10);
        } else {
            return false;
        }
    }
    /**
     * @return Returns the show.
     */
    public boolean isShow() {
        return shown;
    }

    /**
     * @param show The show to set.
     */
    public void setShow(boolean show) {
        this.shown = show;
    }
    /**
     * @return Returns the labelStyle.
     */
    public ChartTextStyle getLabelsTextStyle() {
        return labelStyle;
    }    
    
    /**
     * 自动样式；计算宽度是否超过
     * 
     * @param maxplotWidth
     * @return boolean Returns: the result.
     *  
     */
    public boolean getAutoOritention(float maxplotWidth) {
        // When automatic orientation is on, the result is true as soon as one label's unrotated
        // width exceeds maxplotWidth; with a limit of 50 and widths 30 and 60 it stops at the
        // second label. Otherwise it is false.
        if (properties.IsLabelFontAutomaticOrientation()) {
            boolean isAutorotation = false;
            float[] reslut = new float[totalLabels];
            for (int i = 0; i < totalLabels; i++) {
                reslut[i]= ((Rectangle2D.Float) labelStyle.getZeroRotationDimension(paintingLabels[i].getLabelText()))
                        .width;
                // 任一标签宽度超过阈值时需要旋转标签
                if (reslut[i] > maxplotWidth) {
                    isAutorotation = true;
                    break;
                }
            }
            return isAutorotation;
        } else {
            return false;
        }
        
    }

    public boolean IsShowLabelTips() {
        return properties.IsShowLabelTips();
    }


    /**
     * Sets labelOffsetX and labelOffsetY so that inside labels move across the axis into the plot.
     * With rotation 0 the shift uses three gaps and only one offset is set; the other keeps its
     * earlier value. Rotated labels use one gap and set both offsets.
     */
    public void calculateAxisOffset(ChartLabelBase label) {

        double rotationAngle = labelStyle.getRotation();
        float labelAxisGap = properties.getLabelAxisGap();
        float tickMarkLength = properties.getTickMarkLength();
        Rectangle2D.Float labelDimension = (Rectangle2D.Float) labelStyle.getDimension(label
                .getLabelText());

        switch (axisPosition) {
            // Example for a top axis at rotation 0: height 12, tick 6 and gap 4 give labelOffsetY
            // = -30, and because placeLabel subtracts it, the label moves 30 pixels down.
            case POSITION_TOP:
                if (rotationAngle < 0) {
                    labelOffsetX = -labelDimension.width;// 向的X值
                    labelOffsetY = -labelDimension.height - tickMarkLength - labelAxisGap * 3; // 向的Y值
                } else if (rotationAngle > 0) {
                    labelOffsetX = labelDimension.width;
                    labelOffsetY = -labelDimension.height - tickMarkLength - labelAxisGap * 3;
                } else {
                    labelOffsetY = -labelDimension.height - tickMarkLength - labelAxisGap * 3;//标签垂直向内偏移这些距离
                }
                break;
            case POSITION_LEFT:
                if (rotationAngle < 0) {
                    labelOffsetY = labelDimension.height; 
                    labelOffsetX = labelDimension.width + tickMarkLength + labelAxisGap; 
                } else if (rotationAngle > 0) {
                    labelOffsetY = -labelDimension.height; 
                    labelOffsetX = labelDimension.width + tickMarkLength + labelAxisGap; 
                } else {
                    labelOffsetX = labelDimension.width + tickMarkLength + labelAxisGap * 3;
                }
                break;
            // A positive y offset on a bottom axis moves labels up into the plot, since placeLabel
            // subtracts it.
            case POSITION_BOTTOM:
                if (rotationAngle < 0) {
                    labelOffsetX = labelDimension.width;//向的X值
                    labelOffsetY = labelDimension.height + tickMarkLength + labelAxisGap; 
                } else if (rotationAngle > 0) {
                    labelOffsetX = -labelDimension.width;
                    labelOffsetY = labelDimension.height + tickMarkLength + labelAxisGap;
                } else {
                    labelOffsetY = labelDimension.height + tickMarkLength + labelAxisGap * 3;//标签垂直向内偏移这些距离
                }
                break;
            case POSITION_RIGHT:
                if (rotationAngle < 0) {
                    labelOffsetY = -labelDimension.height; 
                    labelOffsetX = -labelDimension.width - tickMarkLength - labelAxisGap; 
                } else if (rotationAngle > 0) {
                    labelOffsetY = labelDimension.height; 
                    labelOffsetX = -labelDimension.width - tickMarkLength - labelAxisGap; 
                } else {
                    labelOffsetX = -labelDimension.width - tickMarkLength - labelAxisGap * 3;//标签水平向内偏移这些距离
                }
                break;
        }
    }
  
    /**
     * Depth axes skip calculateAxisOffset in placeLabel, so their labels keep the offsets they
     * already have.
     */
    public boolean isDepth() {
        return isDepth;
    }

    public void setDepth(boolean isDepth) {
        this.isDepth = isDepth;
    }

}
