/*
 * Plain holder of a chart's data binding. The no-argument constructor leaves every field null or
 * false; the other stores its seven arguments as given, so owner is whatever object the caller
 * passes.
 */
package jet.report;

/**
 * What a chart is drawn from: the category (x), value (y) and series (z) fields, whether the
 * category and series are groups, whether the chart is 3D, and the chart object it belongs to.
 */
public class ChartDefine {

	public String x;
	public String y;
	public String z;
	public boolean xGroup;
	public boolean zGroup;
	public boolean b3D;
	public Object owner;

	public ChartDefine() {
	}

	public ChartDefine(String x, String y, String z, boolean xGroup, boolean zGroup, boolean b3D,
			Object owner) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.xGroup = xGroup;
		this.zGroup = zGroup;
		this.b3D = b3D;
		this.owner = owner;
	}
}
