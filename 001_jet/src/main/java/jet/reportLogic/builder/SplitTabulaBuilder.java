/*
 * Builds an editing action that splits a tabular object using an index, count and size, adding one
 * split step for the given tabular and a second for its original when the report resolves a
 * different object.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

public class SplitTabulaBuilder extends EditingActionBuilder
{
	private JetRptReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	
	private int splitIndex;
	private int splitCount;
	private int splitSize;
	
	/**
	 * The three split values are stored as given and passed unchanged to every split step, so the
	 * copy and the original are split identically.
	 */
	public SplitTabulaBuilder( Object report, Object tabular, int splitIndex,
								int splitCount, int splitSize)
	{
		this.report = (JetRptReport)report;
		this.tabular = (JetRptTabular)tabular;
		this.originalTabular = (JetRptTabular)this.getOriginalObject(this.report, this.tabular);
		this.splitIndex = splitIndex;
		this.splitCount = splitCount;
		this.splitSize = splitSize;
	}
	
	public Action build()
	{
		TabulaAction action = new TabulaAction();
		action.prepareToSplit(this.tabular, 
							splitIndex, splitCount, splitSize);
		
		this.getAction().addAtomicAction(action);
		
		if(originalTabular!=tabular)
		{	
			action = new TabulaAction();
			action.prepareToSplit(this.originalTabular, 
							splitIndex, splitCount, splitSize);
			
			this.getAction().addAtomicAction(action);
		}
		return this.getAction();
	}
}
