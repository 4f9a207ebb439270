package jet.api;

/**
 * The ChartLegendInfo class maintains infomation of a legend for a chart.
 *
 */
public class ChartLegendInfo {
	String name;
	boolean visible;
	int position;
	
	/**
	 * Position defaults to 0 when none is given.
	 */
	public ChartLegendInfo(String name, boolean visible) {
		this.name = name;
		this.visible = visible;
		this.position = 0;
	}
	
	public ChartLegendInfo(String name, boolean visible, int position) {
		this.name = name;
		this.visible = visible;
		this.position = position;
	}

	/**
	 * The position is not included in the text.
	 */
	public String toString() {
		return "ChartLegendInfo[" + name + ',' + visible + ']';
	}	
}
