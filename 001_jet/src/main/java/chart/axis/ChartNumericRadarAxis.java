/*
 * Builds and paints the value axis of a radar chart: one spoke per category from a shared centre,
 * the value tick labels and tick marks, and optional category-name labels near each spoke's tip.
 * The owner supplies the geometry through setAxisPoint (centre first, then spoke ends) and
 * setRadarColumnNamePosition, and init must run after setIsShowRadarColumnName and
 * setCategoryFilter, because it builds the category labels only then. paint calls locate, which
 * places the category labels, and then draws. Spoke lines handed in through setRadarAxisAreaPath
 * are what searchSelectedAxis tests clicks against.
 */
package chart.axis;

import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.data.ChartDataFilter;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartNumericAxisProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

@SuppressWarnings("unchecked")
public class ChartNumericRadarAxis extends ChartNumericAxis {
    private ChartDataFilter categoryFilter;

    private List                 categories;
    private ChartTextStyle       textStyle;
    private ChartLabelBase[]     categoryLabels;
    private float[][]            columnNamePosition;
    private float[][]            labelPoints;

    private Line2D.Float[]              radarAxisAreaPath;
    private boolean             showColumnName;

    private float[][]            axisPoint;

    public ChartNumericRadarAxis(ChartNumericAxisProperties aProperties,
            double aStart, double aEnd, List categories,
            ChartTextStyle aTextStyle) {
        super(aProperties, aStart, aEnd);
        this.categories = categories;
        this.textStyle = aTextStyle;
        // The rotation is set on the style object that was passed in, so category names are drawn
        // horizontally and the caller's style also ends up with rotation 0.
        textStyle.setRotation(0);
    }

    public void init() {
        super.init();

        // With no categories the flag is forced off, so labelPoints and categoryLabels stay null
        // and the later label steps are skipped.
        showColumnName = categories == null || categories.size() == 0 ? false
                : showColumnName;

        if (showColumnName) {
            labelPoints = new float[categories.size()][2];
            categoryLabels = new ChartLabelBase[categories.size()];
            String categoryString;
            for (int i = 0; i < categories.size(); i++) {
                // A null category becomes an empty label; otherwise the filter, if set, turns the
                // value and its index into text, and toString is used without one.
                if (categories.get(i) == null) {
                    categoryString = "";
                } else {
                    categoryString = categoryFilter != null ? categoryFilter
                            .filter(categories.get(i), i) : categories.get(i)
                            .toString();
                }
                categoryLabels[i] = new ChartLabelBase(categoryString);
                categoryLabels[i].setChartTextStyle(textStyle);
            }
        }
    }

    public void locate() {
        //have to call locate because of label position
        super.locate();

        if (showColumnName) {
            //position the column name labels
            locateLabels();
        }
    }

    public void paint(Graphics2D g) {
        //have to call locate because of label position
        locate();
        // A two-row segment reused for every spoke: row 0 stays the centre, and row 1 is
        // overwritten with each spoke end, so axisPoint must hold the centre at index 0; n+1 rows
        // give n spokes, and a single row draws nothing at all.
        float[][] points = new float[2][2];
        points[0][0] = axisPoint[0][0];//x
        points[0][1] = axisPoint[0][1];//y

        for (int i = 0; i < axisPoint.length - 1; i++) {

            // Tick labels, category names and tick marks are drawn only on the first pass, so they
            // appear once rather than once per spoke.
            if (i == 0) {
                if (properties.isShowTickMarkLabels()) {
                    super.drawLabels(g);
                }

                if (showColumnName) {
                    paintLabels(g);
                }

                if (properties.getTickMarkType() != 0) {
                    // The tick count is taken from the label positions, so one tick mark is drawn
                    // per label point.
                    numOfTicks = labelPoint.length;
                    super.drawTickMark(g, properties.getTickMarkPen(),
                            labelPoint, properties.getTickMarkLength(),
                            properties.getTickMarkType(), numOfTicks);
                }
            }

            points[1][0] = axisPoint[i + 1][0];//x
            points[1][1] = axisPoint[i + 1][1];//y
            super.drawAxis(g, points);
        }

    }

    /**
     * Method for painting labels of column.
     * @param g
     */
    private void paintLabels(Graphics2D g) {
        for (int i = 0; i < categoryLabels.length; i++) {
            categoryLabels[i].locate();
            categoryLabels[i].paint(g, labelPoints[i][0], labelPoints[i][1]);
        }
    }

    /**
     * Method for locating labels of column.
     */
    private void locateLabels() {
        for (int i = 0; i < categoryLabels.length; i++) {
            categoryLabels[i].locate();
            Rectangle2D.Float labelSize = (Rectangle2D.Float) this.textStyle
                    .getDimension(categoryLabels[i].getLabelText());
            // columnNamePosition needs at least one row per category label, otherwise the index
            // runs past its end.
            labelPoints[i] = computeLabelPosition(columnNamePosition[i],
                    labelSize.width, labelSize.height, i);
        }
    }

    /**
     * Method for compute label position
     */
    private float[] computeLabelPosition(float[] point, float width,
            float height, int i) {
        float[] labelPoint = new float[2];
        int numAngle = ChartEnv.WORDWRAPPER_GAP;
        // The angle grows in equal steps with the index; with 4 labels the angles are 0, π/2, π
        // and 1.5π.
        double angle = (Math.PI * 2.0 / categoryLabels.length) * i;
        // The first block picks the horizontal anchor: centred at 0 and π, right edge on the point
        // below π, left edge at 1.5π and beyond π. The second block shifts vertically. Example
        // with 4 labels, i = 1: π/2 % π is not 0 and π/2 < π, so x = point x − width; then angle
        // == π/2, so y drops by height/2, centring the label vertically on the point.
        if (angle % Math.PI == 0) {//x축의 +또는 -방향 
            labelPoint[0] = point[0] - width / 2;
            labelPoint[1] = point[1];
        } else if (angle < Math.PI) {//1, 2분면
            labelPoint[0] = point[0] - width;
            labelPoint[1] = point[1];
        } else if (angle == 1.5 * Math.PI) {//y축의 -방향
            labelPoint[0] = point[0];
            labelPoint[1] = point[1];
        } else {// 3, 4분면
            labelPoint[0] = point[0];
            labelPoint[1] = point[1] - height;
        }

        if (angle == Math.PI / 2 || angle == 1.5 * Math.PI) {
            labelPoint[1] -= height / 2;
        } else if (angle < Math.PI / 2) {
            labelPoint[1] -= height;
        } else if (angle > Math.PI && angle < 1.5 * Math.PI) {
            labelPoint[1] += height;
        }

        return labelPoint;
    }

    /**
     * Widest width and tallest height are tracked separately, so they may come from different
     * labels; both are truncated to int. Returns 0×0 before init has built labels.
     */
    public Dimension getMaxDimensionOfLabels() {
        Dimension dim = new Dimension();

        Rectangle2D.Float labelDimension;
        float labelHeight = 0;
        float labelWidth = 0;
        if (categoryLabels == null) {
            return dim;
        }

        for (int i = 0; i < categoryLabels.length; i++) {
            labelDimension = (Rectangle2D.Float) this.textStyle
                    .getDimension(categoryLabels[i].getLabelText());
            labelWidth = labelDimension.width > labelWidth ? labelDimension.width
                    : labelWidth;
            labelHeight = labelDimension.height > labelHeight ? labelDimension.height
                    : labelHeight;
        }
        dim.width = (int) labelWidth;
        dim.height = (int) labelHeight;

        return dim;
    }

    /**
     * @return radarAxisAreaPath
     */
    public Line2D[] getRadarAxisAreaPath() {
        return radarAxisAreaPath;
    }

    /**
     * @param radarAxisAreaPath Set to radarAxisAreaPath.
     */
    public void setRadarAxisAreaPath(Line2D.Float[] radarAxisAreaPath) {
        this.radarAxisAreaPath = radarAxisAreaPath;
    }

    /**
     * @return whether the point hits one of the radar axis lines
     */
    public boolean searchSelectedAxis(int x, int y) {
        if (radarAxisAreaPath != null) {
            for (int i = 0; i < radarAxisAreaPath.length; i++) {
                // Tests a 10×10 square centred on (x, y), so a click within about 5 pixels of any
                // spoke counts as a hit.
                if (radarAxisAreaPath[i].intersects((double) (x - 5),
                        (double) (y - 5), 10d, 10d)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setIsShowRadarColumnName(boolean showColumnName) {
        this.showColumnName = showColumnName;
    }

    public boolean getIsShowRadarColumnName() {
        return showColumnName;
    }

    public void setRadarColumnNamePosition(float[][] columnNamePosition) {
        this.columnNamePosition = columnNamePosition;
    }

    /**
     * @param axisPoint Set to axisPoint.
     */
    public void setAxisPoint(float[][] axisPoint) {
        this.axisPoint = axisPoint;
    }

    /**
     * @return point
     */
    public float[][] getAxisPoint() {
        return this.axisPoint;
    }

    /**
     * Returns 0×0 when there are no labels; null entries are skipped.
     */
    public Dimension getMaxDimensionOfCategoryLabels() {
        Dimension dim = new Dimension();
        dim.width = 0;
        dim.height = 0;
        Rectangle2D.Float labelDimension;
        float labelMaxWidth;
        float labelMaxHeight;
        int scrollNeedCount = 0;

        if (categoryLabels != null) {
            int size = categoryLabels.length;

            if (size == 0) {
                return dim;
            }

            // The first label's style measures every label, so the first entry must not be null.
            ChartTextStyle textStyle = categoryLabels[0].getChartTextStyle();

            if (size == 1) {
                if (categoryLabels[0] != null) {
                    labelDimension = (Rectangle2D.Float) textStyle
                            .getDimension(categoryLabels[0].getLabelText());
                    // A single label reports half its width, e.g. a 40-pixel label gives 20.
                    dim.width = (int) (labelDimension.width / 2);
                    dim.height = (int) labelDimension.height;
                }
            } else {
                for (int i = 0; i < size; i++) {
                    if (categoryLabels[i] != null) {
                        labelDimension = (Rectangle2D.Float) textStyle
                                .getDimension(categoryLabels[i].getLabelText());
                        if (labelDimension != null) {
                            // Running maximum: each label is compared with the int-truncated best
                            // so far.
                            labelMaxWidth = (labelDimension.width > dim.width) ? labelDimension.width
                                    : dim.width;
                            labelMaxHeight = (labelDimension.height > dim.height) ? labelDimension.height
                                    : dim.height;

                            dim.width = (int) labelMaxWidth;
                            dim.height = (int) labelMaxHeight;
                        }
                    }
                }
            }
        }
        return dim;
    }

    /* 
     * @return the ChartDataFilter
     */
    public ChartDataFilter getCategoryFilter() {
        return categoryFilter;
    }

    /**
     * @param filter
     */
    public void setCategoryFilter(ChartDataFilter filter) {
        this.categoryFilter = filter;
    }
}
