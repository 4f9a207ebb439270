package chart.chart2d;

import chart.GridLine;
import chart.axis.ChartNumericAxis;
import chart.axis.ChartNumericRadarAxis;
import chart.data.ChartDataSet;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Layer that lays out and paints the axes and grid of a radar chart.
 */
public class Chart2DRadarLayer extends Chart2DLayer {
    private int categoryCount;//분류 갯수
    private Chart2DPaper paper;
    private int tickCount;

    private float[][] segment;
    private float[][] circleGrid;
    private float[][] gridPoints;

    private float[][] categoryPoints;
    private float[][] categoryLabelPoints;
    private Line2D.Float[] axisLines;

    private boolean normalGrid = true;//normal 그리드

    Chart2DRadarLayer(Chart2DPaper paper) {
        super(paper);
        this.paper = paper;
    }

    public void init() {
        super.init();
        // The category count comes from the first dataset only, so there must be at least one
        // dataset.
        categoryCount = ((ChartDataSet) paper.model.getChartDataSets().get(0))
                .getCategorySize();
        categoryPoints = new float[categoryCount][2];
        categoryLabelPoints = new float[categoryCount][2];
        axisLines = new Line2D.Float[categoryCount];
        gridYAreaPath = new GeneralPath();
        for (int i = 0; i < categoryCount; i++) {
            // The Line2D objects are reused; paintAxis only moves their ends for the hit test.
            axisLines[i] = new Line2D.Float();
        }
    }

    public void paintAxis(Graphics2D g) {

        if (axisY != null && axisY.isShow()) {
            //paint Y Axis
            float[][] points = new float[categoryCount + 1][2];
            // axisYPixel is filled by locate, which must run before this method.
            points[0][0] = axisYPixel[0][0];//x
            points[0][1] = axisYPixel[0][1];//y

            //각 축에 해당하는 tick label pos setting
            ((ChartNumericRadarAxis) axisY).setAxisPoint(points);
            axisY.setLabelPoint(yTickPixel);

            for (int i = 0; i < categoryCount; i++) {
                points[i + 1][0] = axisYPixel[i + 1][0];//x
                points[i + 1][1] = axisYPixel[i + 1][1];//y

                //각 축의 영역, hit test를 위한 영역
                axisLines[i].setLine(points[0][0], points[0][1],
                        points[i + 1][0], points[i + 1][1]);
            }

            ((ChartNumericRadarAxis) axisY).paint(g);
            ((ChartNumericRadarAxis) axisY).setRadarAxisAreaPath(axisLines);
        }

    }

    /**
     * Locate all Points of Axis,Grid,Ticks,and so on according to PlotArea
     * size
     */
    public void locate() {
        int labelLength;
        super.locate();

        if (paper.getProperties().getGraphProperties().getRadarArrowStyle() == 0) {
            // Extra gap between a spoke end and its column name: 5 pixels without arrows, 25 with
            // them.
            labelLength = 4 + 1;
        } else {
            labelLength = 4 + 21;
        }

        double radian = 2.0 * Math.PI / categoryCount; //one angle in category axis 

        int w, h;

        h = paper.getGraphArea().height;
        w = paper.getGraphArea().width;

        //transform을 위해 위치 세팅                  
        axisYPos = new float[categoryCount + 1][2];//value axis
        axisYPixel = new float[categoryCount + 1][2];//value axis

        // Integer division, so on an odd-sized area the centre is rounded down, e.g. w = 301 gives
        // x = 150.
        axisYPos[0][0] = w / 2;
        axisYPos[0][1] = h / 2;

        int m;
        // The radius comes from the shorter side of the graph area.
        m = getRadarAxisLength(h > w ? w : h);

        //Set axisY position
        float unit = axisY.getUnit(m);
        // Spokes start at π/2. In screen y-down coordinates that is straight down, before the layer
        // transform.
        double totalAngle = Math.PI * 0.5;

        for (int i = 0; i < categoryCount; i++) {
            //axis-end points

            axisYPos[i + 1][0] = w / 2 + (float) m
                    * (float) Math.cos(radian * i + totalAngle);
            axisYPos[i + 1][1] = h / 2 + (float) m
                    * (float) Math.sin(radian * i + totalAngle);

            categoryPoints[i][0] = w / 2
                    + (float) (m + labelLength)
                    * (float) Math.cos(radian * i + totalAngle);
            categoryPoints[i][1] = h / 2
                    + (float) (m + labelLength)
                    * (float) Math.sin(radian * i + totalAngle);
        }

        // This must run before tickCount is read, because it rebuilds yTickPos.
        setAxisY(unit, axisYPos[0][0]);

        tickCount = ((ChartNumericAxis) axisY).getNumOfTick();//tick 갯수. 이 수 만큼 그려준다.   
        yTickPixel = new float[yTickPos.length][2];

        circleGrid = new float[categoryCount * tickCount][2];
        gridPoints = new float[categoryCount * tickCount][2];
        segment = new float[categoryCount * tickCount][2];

        // One grid line per (tick, category) pair, stored ring by ring.
        gridYPath = new Line2D[categoryCount * tickCount];
        for (int i = 0; i < categoryCount * tickCount; i++) {
            gridYPath[i] = new Line2D.Float();
        }

        for (int j = 0; j < tickCount; j++) {
            for (int i = 0; i < categoryCount; i++) {

                // Ring j has radius (j + 1)/tickCount * m, so the outer ring is the full axis
                // length.
                circleGrid[j * categoryCount + i][0] = w / 2 + (float) (j + 1)
                        / tickCount * m
                        * (float) Math.cos(radian * i + totalAngle);
                circleGrid[j * categoryCount + i][1] = h / 2 + (float) (j + 1)
                        / tickCount * m
                        * (float) Math.sin(radian * i + totalAngle);
            }
        }

        // Every computed point goes through the layer matrix (transform) before it is drawn.
        transform.transform(axisYPos, axisYPixel);
        transform.transform(yTickPos, yTickPixel);
        transform.transform(circleGrid, gridPoints);
        transform.transform(categoryPoints, categoryLabelPoints);

        ((ChartNumericRadarAxis) axisY)
                .setRadarColumnNamePosition(categoryLabelPoints);
    }

    public void paintGrid(Graphics2D g) {
        if (axisY == null || !axisY.getProperties().isShowGrid()) {
            return;
        }

        GridLine gridLine = new GridLine();
        gridLine.setPenStyle(axisY.getProperties().getGridPen());
        gridYAreaPath.reset();

        //hit test를 위함

        //Normal Grid 일때  
        if (normalGrid) {
            for (int i = 0; i < categoryCount * tickCount; i++) {
                // The last point of a ring connects back to that ring's first point, which closes
                // the polygon.
                if ((i + 1) % categoryCount == 0) {
                    segment[0][0] = gridPoints[i][0];
                    segment[0][1] = gridPoints[i][1];
                    segment[1][0] = gridPoints[i - categoryCount + 1][0];
                    segment[1][1] = gridPoints[i - categoryCount + 1][1];
                } else {
                    segment[0][0] = gridPoints[i][0];
                    segment[0][1] = gridPoints[i][1];
                    segment[1][0] = gridPoints[i + 1][0];
                    segment[1][1] = gridPoints[i + 1][1];
                }

                gridYPath[i].setLine(segment[0][0], segment[0][1],
                        segment[1][0], segment[1][1]);
                gridLine.setLocation(segment);
                gridLine.draw(g);

            }
            for (int i = 0; i < gridYPath.length; i++) {
                gridYAreaPath.append(gridYPath[i], false);
            }
        } else { //circular grid 일때
            // The circular-grid radius is the vertical distance from the centre to the first grid
            // point, which is the top spoke only when the transform makes it vertical.
            double r = axisYPixel[0][1] - gridPoints[0][1];
            double axisDirectionX = axisYPixel[0][0];
            double axisDirectionY = axisYPixel[0][1];
            Arc2D.Double arc;
            for (int i = 0; i < tickCount; i++) {
                r = (axisYPixel[0][1] - gridPoints[0][1]) * (i + 1);
                arc = new Arc2D.Double(axisDirectionX - r,
                        axisDirectionY - r,
                        r * 2,
                        r * 2,
                        0,
                        360,
                        Arc2D.CHORD);
                gridLine.drawRadarCircleGrid(g, arc);

            }
        }
    }

    /**
     * Set Start, end, and so on of Y Axis
     * 
     * @param x
     */
    protected void setAxisY(float unit, float x) {
        ChartNumericAxis axisY = ((ChartNumericAxis) this.axisY);
        yTickPos = new float[axisY.getLabels().length][2];

        float separator;//pixcel

        // Pixel distance between ticks is the tick pace times the pixels per value unit.
        separator = (float) axisY.getTickPace() * unit;

        int nOfTick = axisY.getNumOfTick();
        //assign attributes
        tickCount = nOfTick;
        float y = paper.getGraphArea().height / 2;
        // Fills nOfTick + 1 positions, so getLabels must have at least that many entries.
        for (int i = 0; i <= nOfTick; i++) {
            yTickPos[i][0] = x;
            yTickPos[i][1] = y;
            y += separator;
        }

        // The meaning of axis position 4 is defined by ChartNumericAxis.
        axisY.setAxisPosition(4);
    }

    /**
     * 방사형의 축의 길이 구하기 
     */
    public int getRadarAxisLength(int temp) {

        int margin = 15; //graph area 내부 여백,
        int textMargin = 5; // label과 그래프 간의 여백
        int labelLength = 0;
        int result = 0;

        if (!paper.getProperties().getGraphProperties()
                .isRadarIsShowColumnName()) {
            // Without column names the radius is half of (side - 30), and never less than 2.
            result = ((temp - (margin * 2)) < 2) ? 2 : ((temp - (margin * 2)) / 2); //too small an area gives a minimum of 2

            return result;
        }

        Dimension dim = ((ChartNumericRadarAxis) axisY)
                .getMaxDimensionOfCategoryLabels(); //가장 긴 label의 모양 탐색.
        // With column names, 20 pixels of margin and text gap come off the half-side.
        result = temp / 2 - (margin + textMargin);

        if (dim.width == 0 && dim.height == 0) {
            return result; // no label size to subtract
        }

        // Only the larger of the label's width and height is subtracted, and the result is never
        // less than 1.
        if (dim.width > dim.height) {
            labelLength = result - dim.width;
            result = labelLength < 1 ? 1/* 길이값이 0또는 - 의 경우 예외처리 */
                    : labelLength;
        } else {
            labelLength = result - dim.height;
            result = labelLength < 1 ? 1/* 길이값이 0또는 - 의 경우 예외처리 */
                    : labelLength;
        }

        return result;
    }

    public void setRadarIsNormalGrid(boolean normalGrid) {
        this.normalGrid = normalGrid;
    }

    public boolean getRadarIsNormalGrid() {
        return normalGrid;
    }

}
