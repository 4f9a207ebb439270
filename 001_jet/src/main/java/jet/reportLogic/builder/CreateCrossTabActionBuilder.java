/*
 * Queues a single CrosstableAction that creates a new cross tab, either from a ready
 * CrosstableInfo or from row, column and measure vectors.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.objectInfo.CrosstableInfo;

/**
 * This class provides methods for building a series actions
 * in order to create a new cross table
 */
public class CreateCrossTabActionBuilder extends CreatingActionBuilder {
	private CrosstableInfo crosstabInfo;
	public CreateCrossTabActionBuilder(Vector row, Vector column, 
											Vector measures, boolean horizontal, int ruleIndex){
		// The first two CrosstableInfo arguments are null here; only the row, column and measure
		// vectors are supplied.
		crosstabInfo = new CrosstableInfo(null, null, row, column, measures);
		crosstabInfo.setBoundary(ruleIndex);
		// The flag is stored negated, so passing horizontal as true sets the info's horizontal to
		// false.
		crosstabInfo.setHorizontal(!horizontal);
	}
	public CreateCrossTabActionBuilder(CrosstableInfo crosstabInfo){
		this.crosstabInfo = crosstabInfo;
	}
	public Action build(){
		CrosstableAction action = new CrosstableAction();
		action.prepareToCreate(crosstabInfo);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
