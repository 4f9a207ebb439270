/*
 * Describes a crosstab's input: data source, row and column header definitions, aggregate
 * definitions, special fields, aggregation timing, aggregator, total labels and measure-dimension
 * names.
 */
package jet.crosstab;

import java.util.Vector;

import jet.report.JetRptCTAggSpecialField;
import jet.util.DbDatasourceable;

public interface CTCrossTabDef {
	static int AGGREGATING_WHEN_GROUPING = 0;
	
	static int AGGREGATING_AFTER_GROUPING = 1;
	
	DbDatasourceable getDataSrc();

	CTHdrDef[] getRowDefs();

	CTHdrDef[] getColDefs();
	
	CTAggDef[] getAggDefs();
	
	JetRptCTAggSpecialField[][][] getAggSpecFields();

	int whenAggregate();
	
	CTAggregater getAggregater();
	
	Object getXTotalDesc();
	Object getYTotalDesc();
	
	Vector getMeaDimNames(); 
}
