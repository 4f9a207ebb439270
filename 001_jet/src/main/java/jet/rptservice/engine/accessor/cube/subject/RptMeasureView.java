/*
 * Adds a read-only calculate type, fixed at construction, to a measure built from view name,
 * measure name and aggregation type.
 */
package jet.rptservice.engine.accessor.cube.subject;

public class RptMeasureView extends RptMeasure {

	public RptMeasureView(String viewName, String measName, int aggrType, int type) {
		super(viewName, measName, aggrType);
		
		calculateType = type;
	}
	
	private int calculateType;
	
	public int getCalculateType(){
		return calculateType;
	}

}
