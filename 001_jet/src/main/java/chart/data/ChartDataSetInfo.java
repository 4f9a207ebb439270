/*
 * Holds a data set's packed chart type and axis choice, and derives from the type how min and max
 * are computed and whether values are used as given or as absolute values. Each constructor and
 * setChartType call updateMinMaxAndValueType, which decodes the effect, primary type and sub type
 * through ChartTypeInfo. setAxisInfo leaves the derived fields unchanged.
 */
package chart.data;

/**
 * Data series info, paired with ChatDataSetModel
 * to implement the data set
 */
public class ChartDataSetInfo {
    /**
     * The MINMAX, VALUE and Y axis constants are separate groups whose numbers overlap; for
     * example, STACKED_MINMAX and NORMAL_VALUE are both 1.
     */
    public static final int NORMAL_MINMAX = 0;
    public static final int STACKED_MINMAX = 1;
    public static final int PERCENT_MINMAX = 2;
    public static final int NORMAL_VALUE = 1;
    public static final int ABSOLUTE_VALUE = 2;
    public static final int RELY_PRIMARY_Y_AXIS = 0;
    public static final int RELY_SECONDARY_Y_AXIS = 1;

    /**
     * Chart type to define the visual rendering effect.
     * It combines Type, Sub Type and Effect, such as:
     *   BarChart | Normal | 3D
     */
    int chartType;
    /**
     * Min and max value calculater
     */
    int minMaxType;
    /**
     * Y axis the data set relies on: primary or secondary
     */
    int axisInfo;
    /**
     * value type: normal or absoluted
     */
    int valueType;

    public ChartDataSetInfo() {
        // BUILTINTYPES[0][0] is the 2D side-by-side bar type, which leaves both derived values at
        // their defaults.
        this((ChartTypeInfo.BUILTINTYPES[0][0]), RELY_PRIMARY_Y_AXIS);
    }

    public ChartDataSetInfo(int chartType) {
        this(chartType, RELY_PRIMARY_Y_AXIS);
    }

    public ChartDataSetInfo(int chartType, int axisInfo) {
        this.chartType = chartType;
        this.axisInfo = axisInfo;
        updateMinMaxAndValueType();
    }

    /**
     * Set chart type
     */
    public void setChartType(int chartType) {
        this.chartType = chartType;
        updateMinMaxAndValueType();
    }

    /**
     * Get chart type
     */
    public int getChartType() {
        return chartType;
    }

    /**
     * Get axis info
     */
    public int getAxisInfo() {
        return axisInfo;
    }

    /**
     * Set axis info
     */
    public void setAxisInfo(int axisInfo) {
        this.axisInfo = axisInfo;
    }

    /**
     * Get minmax type
     */
    public int getMinMaxType() {
        return minMaxType;
    }

    /**
     * Get value type
     */
    public int getValueType() {
        return valueType;
    }

    /**
     * Update minmax type and value type
     */
    private void updateMinMaxAndValueType() {
        // These defaults stay for any effect, type or sub type not listed below, such as radar,
        // gauge, scatter, side-by-side and array charts.
        minMaxType = NORMAL_MINMAX;
        valueType = NORMAL_VALUE;

        int effect = ChartTypeInfo.getEffect(chartType);
        int type = ChartTypeInfo.getPrimType(chartType);
        int subtype = ChartTypeInfo.getSubType(chartType);

        switch (effect) {
        case ChartTypeInfo.EFFECT_2D:
            switch (type) {
            case ChartTypeInfo.TYPE_BAR:
            case ChartTypeInfo.TYPE_BENCH:
            case ChartTypeInfo.TYPE_LINE:
            case ChartTypeInfo.TYPE_AREA:

                switch (subtype) {
                // SUBTYPE_NORMAL equals SUBTYPE_STACK (0), so plain bar, bench, line and area
                // charts get stacked min and max.
                case ChartTypeInfo.SUBTYPE_NORMAL:
                    minMaxType = STACKED_MINMAX;
                    valueType = NORMAL_VALUE;

                    break;

                case ChartTypeInfo.SUBTYPE_PERCENT:
                    minMaxType = PERCENT_MINMAX;
                    valueType = NORMAL_VALUE;

                    break;
                }

                break;

            // Pie charts in either effect use absolute values with normal min and max.
            case ChartTypeInfo.TYPE_PIE:
                minMaxType = NORMAL_MINMAX;
                valueType = ABSOLUTE_VALUE;

                break;
            }

            break;

        // In 3D, line and area charts use absolute values while bar and bench keep normal ones.
        // For example, 0x1103 (3D percent area) gives PERCENT_MINMAX and ABSOLUTE_VALUE.
        case ChartTypeInfo.EFFECT_3D:
            switch (type) {
            case ChartTypeInfo.TYPE_BAR:
            case ChartTypeInfo.TYPE_BENCH:

                switch (subtype) {
                case ChartTypeInfo.SUBTYPE_NORMAL:
                    minMaxType = STACKED_MINMAX;
                    valueType = NORMAL_VALUE;

                    break;

                case ChartTypeInfo.SUBTYPE_PERCENT:
                    minMaxType = PERCENT_MINMAX;
                    valueType = NORMAL_VALUE;

                    break;
                }

                break;

            case ChartTypeInfo.TYPE_LINE:
            case ChartTypeInfo.TYPE_AREA:

                switch (subtype) {
                case ChartTypeInfo.SUBTYPE_NORMAL:
                    minMaxType = STACKED_MINMAX;
                    valueType = ABSOLUTE_VALUE;

                    break;

                case ChartTypeInfo.SUBTYPE_PERCENT:
                    minMaxType = PERCENT_MINMAX;
                    valueType = ABSOLUTE_VALUE;

                    break;
                }

                break;

            case ChartTypeInfo.TYPE_PIE:
                minMaxType = NORMAL_MINMAX;
                valueType = ABSOLUTE_VALUE;

                break;
            }

            break;
        }
    }
}
