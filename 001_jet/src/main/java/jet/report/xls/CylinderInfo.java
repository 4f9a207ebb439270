/*
 * A bar-extend chart group identical to the cone one except for its chart type code.
 */
package jet.report.xls;

public class CylinderInfo extends BarExtendInfo {
    public CylinderInfo(short groupFlag, short categoryLabel) {
        super(groupFlag, categoryLabel);
    }

    /**
     * Chart type code 10 marks this bar variant as a cylinder.
     */
    public int getChartType() {
        return 10;
    }
}
