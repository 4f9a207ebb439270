/*
 * Bar-family chart settings with chart type code 12; all other state comes from BarExtendInfo.
 */
package jet.report.xls;

public class PyramidInfo extends BarExtendInfo {
    public PyramidInfo(short groupFlag, short categoryLabel) {
        super(groupFlag, categoryLabel);
    }

    public int getChartType() {
        return 12;
    }
}
