/*
 * Holds a name and a text for each of a chart's three labels: title, left and bottom. Only the
 * texts have getters; the names appear only in toString.
 */
package jet.api;

/**
 * The ChartLabelInfo class maintains infomation of a 3 labels for a chart.
 *
 */
public class ChartLabelInfo {
	String titleName;
	String titleText;
	String leftName;
	String leftText;
	String bottomName;
	String bottomText;

	
	/**
	 * Leaves all six fields null.
	 */
	public ChartLabelInfo() {
	}
	
	public ChartLabelInfo(String titleName, String titleText, String leftName, String leftText, String bottomName, String bottomText) {
		this.titleName = titleName;
		this.titleText = titleText;
		this.leftName = leftName;
		this.leftText = leftText;
		this.bottomName = bottomName;
		this.bottomText = bottomText;
	}
	
	public String getTitleText() {
		return titleText;
	}

	public String getLeftText() {
		return leftText;
	}

	public String getBottomText() {
		return bottomText;
	}

	/**
	 * Prints each label as a (name,text) pair, e.g. ChartLabelInfo[(t,Sales), (l,Amount),
	 * (b,Year)].
	 */
	public String toString() {
		return "ChartLabelInfo[(" + titleName + ',' + titleText + "), (" + leftName + ',' + leftText + "), (" + bottomName + ',' + bottomText + ")]";
	}	
}
