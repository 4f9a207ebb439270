/*
 * Decides whether report objects, field descriptions and charts still fit a given dataset. The
 * object, display-field, group and chart checks each build a fresh DataSetChangeValidation and
 * defer to it. The three crosstab checks share isSummarizableField, which validates the field
 * against the dataset's query and then inspects the resource it names. The chart checks copy the
 * validator's Hashtable, keyed by Integer, into an IntKeyHashtable with the same entries.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetChangeValidation;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.IntKeyHashtable;

class ResourceLogicImpl implements ResourceLogic {
	
	public boolean isDataMatch(JetRptObject object, JetRptDataSet ds) {
		DataSetChangeValidation dsv = new DataSetChangeValidation();
		return dsv.isDataMatch(object, ds);
	}

	public boolean isDataMatch(DisplayFieldInfo info,
			JetRptDataSet ds) {
		DataSetChangeValidation dsv = new DataSetChangeValidation();
		return dsv.isDataMatch(info, ds);
	}

	public boolean isDataMatch(GroupInfo info, JetRptDataSet ds) {
		DataSetChangeValidation dsv = new DataSetChangeValidation();
		// A group is matched through its group field's info, so only that field is checked.
		return dsv.isDataMatch(info.getGroupFieldInfo( ), ds);
	}
	
	/**
	 * 
	 * @param info
	 *            CrossTab Horizontal display field
	 * @param ds
	 *            DataSet
	 * @return boolean
	 */
	public boolean isDataMatch(CTHdFldInfo info, JetRptDataSet ds) {
		// The horizontal field is checked by its own field name, while the summary and special
		// fields are checked by their related field.
		return isSummarizableField( ds, info.get_fldname( ) );
	}
	
	/* check the field in crosstab is SummarizableField or not:
	 * it must be valid in the query's mapping fields; a formula must
	 * also support summary, a db field is accepted as is
	 * @param ds
	 * @param fieldName
	 * @return
	 */
	private boolean isSummarizableField( JetRptDataSet ds, String fieldName )
	{
		Vector fieldsToVerify = new Vector(0);
		fieldsToVerify.add( fieldName );
		try
		{
			// The query check runs first; an invalid entity or missing query is logged at trace
			// level 6 and reported as a non-match instead of propagating.
			ds.getCurrentUniverse( ).checkIfMappingFldsValidToQuery( ds.getDataSourceName( ),
					ds.getQueryName( ),
					fieldsToVerify );
		}
		catch ( InvalidEntityException e ) {
			JRLog.trace( 6, e );
			return false;
		}
		catch ( CannotFindQuery e ) {
			JRLog.trace( 6, e );
			return false;
		}
		
		Object obj = ds.getResourceByName( fieldName );		

		// A formula matches only if it can be summarized, and a database field always matches. Any
		// other resource type, or a name with no resource, does not match.
		if( obj != null && obj instanceof JetUResourceEntity )
		{
			JetUResourceEntity fields = (JetUResourceEntity)obj;
			
			if ( fields instanceof JetUFormula )
			{
				if ( ((JetUFormula)fields).canSummary( ) )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else if ( fields instanceof JetUDBField )
			{
				return true;
			}
			return false;
		}
		else
			return false;
	}
	
	/**
	 * 
	 * @param info
	 *            CrossTab summary field
	 * @param ds
	 *            DataSet
	 * @return boolean
	 */
	public boolean isDataMatch(CTSumFldInfo info, JetRptDataSet ds)
	{
		return isSummarizableField( ds, info.get_relativeField( ) );
	}

	
	
	/**
	 * 
	 * @param info
	 *            CrossTab special field
	 * @param ds
	 *            DataSet
	 * @return boolean
	 */
	public boolean isDataMatch(CTSpecialFldInfo info, JetRptDataSet ds)
	{
		return isSummarizableField( ds, info.get_relativeField( ) );
	}

	public IntKeyHashtable checkDataMatch(JetRptChartPlatform p_chartPlatform, DataSet ds) {
		DataSetChangeValidation dsv = new DataSetChangeValidation();
		// The cast requires ds to be a JetRptDataSet at runtime; any other DataSet raises a
		// ClassCastException.
		Hashtable ht = dsv.isDataMatch(p_chartPlatform, (JetRptDataSet)ds);
		IntKeyHashtable hsh = new IntKeyHashtable(ht.size());
		// Every key must be an Integer for the cast; each value is put under the same key, so the
		// result has as many entries as ht.
		for (Enumeration e = ht.keys(); e.hasMoreElements();) {
			Integer key = (Integer) e.nextElement();
			hsh.put(key, ht.get(key));
		}
		return hsh;
	}
	
	public IntKeyHashtable isDataMatch(JetRptChartPlatform p_chartPlatform, ChartDefinition chartDef, JetRptDataSet ds){
		// The inheritance flag comes from the chart platform's current dataInherit setting.
		return this.isDataMatch(p_chartPlatform, chartDef, ds, p_chartPlatform.dataInherit.get( ));
	}
	
	public IntKeyHashtable isDataMatch(JetRptChartPlatform p_chartPlatform, ChartDefinition chartDef, JetRptDataSet ds, boolean isInheritance){
		DataSetChangeValidation dsv = new DataSetChangeValidation();
		// A new validator is built for this call, as in the other checks; its Hashtable result is
		// copied the same way as in checkDataMatch.
		Hashtable ht = dsv.isDataMatch(p_chartPlatform, chartDef, ds, isInheritance);
		IntKeyHashtable hsh = new IntKeyHashtable(ht.size());
		for (Enumeration e = ht.keys(); e.hasMoreElements();) {
			Integer key = (Integer) e.nextElement();
			hsh.put(key, ht.get(key));
		}
		return hsh;
	}
}
