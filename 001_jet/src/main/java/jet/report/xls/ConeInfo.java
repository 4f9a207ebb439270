/*
 * A bar-extend chart group whose constructor arguments pass straight to BarExtendInfo.
 */
package jet.report.xls;

public class ConeInfo extends BarExtendInfo {
    public ConeInfo(short groupFlag, short categoryLabel) {
        super(groupFlag, categoryLabel);
    }

    /**
     * Chart type code 11 marks this bar variant as a cone.
     */
    public int getChartType() {
        return 11;
    }
}
