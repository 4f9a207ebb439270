/*
 * Pairs a view name and dimension name with a sort type, meant to be ASCENDING or DESCENDING.
 */
package jet.rptservice.engine.accessor.cube.subject;

public class RptDimensionView extends RptDimension {

	public static final int ASCENDING = 1;
	public static final int DESCENDING = 2;
	
	public RptDimensionView(String viewName, String dimName, int type) {
		super(viewName, dimName);
		sortType = type;
	}
	/**
	 * The -1 initializer runs before the constructor body, so the constructor's type always
	 * replaces it.
	 */
	private int sortType = -1;
	
	public int getSortType() {
		return sortType;
	}
	
}
