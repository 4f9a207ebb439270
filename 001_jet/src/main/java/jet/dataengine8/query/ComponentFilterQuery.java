/*
 * Wraps a filter expression around another query identified by a base id, which it looks up
 * through the shared QueryManager. The option lookup and the pushdown answer are both delegated to
 * that base query, so the base id must point to a registered query before either is called. check
 * resolves the catalog and data source from the base query and rewrites the filter and parameter
 * names against that database, which changes this object's state. close unlinks this query from
 * the manager's associate list for its base.
 */
package jet.dataengine8.query;

import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.universe.JetUUniverse;

public class ComponentFilterQuery extends AQuery implements JComponentFilterQuery{
	
	/**
	 * Input parameter values.
	 */
	private ParameterValueList parameterValues ;
	
	private IExpression componentFilter; //component filter
	private int baseId; //the id of base query
	
	public ComponentFilterQuery(QueryManager manager,int queryId) throws DSException {
		super("ComponentFilterQuery", manager, queryId);
	}
	
	public ParameterValueList getParameterValues() throws DSException {
		super.checkClose();
		return parameterValues;
	}
	
	public void setParameterValues(ParameterValueList list) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		parameterValues = list;
	}
	
	public int getBaseId() throws DSException {
		super.checkClose();		
		return baseId;
	}

	public void setBaseId(int baseId) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.baseId =  baseId;
	}

	/**
	 * The clone gets the given id and the same base id, and it shares the same filter expression
	 * object rather than a duplicate; parameter values are not assigned here.
	 */
	public JQuery copy(int queryId) throws DSException {
		super.checkClose();
		ComponentFilterQuery queryClone = new ComponentFilterQuery(manager,queryId);
		queryClone.baseId = this.baseId;
		queryClone.componentFilter = componentFilter;
		return queryClone;
	}

	public AQueryOption getQueryOption() throws DSException {
		return manager.getQuery(baseId).getQueryOption();
	}

	public IExpression getComponentFilter() {
		return componentFilter;
	}

	public void setComponentFilter(IExpression componentFilter) {
		this.componentFilter = componentFilter;
	}

	/**
	 * The cast assumes the base query implements JRawDataQuery; any other type throws
	 * ClassCastException.
	 */
	public boolean supportPushdown() {
		return ((JRawDataQuery)manager.getQuery(baseId)).supportPushdown();
	}
	
	public void close() throws DSException {
		// Returning early on an already-closed query makes repeated close calls harmless and
		// prevents a second removal.
		if (isClose) {
			return;
		}
		super.close();
		//解除与基础查询的关联关系
		List associates = (List)manager.getAssociates().get(new Integer(this.baseId));
		if( associates != null )
		  associates.remove(this.id);
	}
	
	public void check() throws DSException, JRStopEngineException {
		super.check();		
		ARawDataQuery baseQuery = (ARawDataQuery) manager.getQuery(this.baseId);
		
		JetUUniverse cat = null;
		String data = null;
		if(baseQuery instanceof DynamicQuery)
		{
			DataDescription des = ((DynamicQuery)baseQuery).getDataDescription();
			// A dynamic base query leads to name resolution only when its type has the 0x100 bit
			// set; otherwise check ends here and leaves the filter untouched.
			if ((des.getType() & 0x100) != 256) 
			{
				return;
			}
			cat = des.getCatalog();
			// The catalog is read first, but without the 0x200 bit the data source name is not
			// taken, and check also ends.
			if ((des.getType() & 0x200) != 512) 
			{
				return;
			}
			data = des.getDataSourceName();
		}
		else if(baseQuery instanceof DataSourceQuery)
		{
			cat = ((DataSourceQuery)baseQuery).getCatalog();
			data = ((DataSourceQuery)baseQuery).getDataSourceName();
		}
		else if(baseQuery instanceof DemandQuery)
		{
			cat = ((DemandQuery)baseQuery).getCatalog();
			data = ((DemandQuery)baseQuery).getDataSourceName();
		}
		else if(baseQuery instanceof IterativeQuery)
		{
			cat = ((IterativeQuery)baseQuery).getCatalog();
			data = ((IterativeQuery)baseQuery).getDataSourceName();
		}
		else
		{
			// Any other raw query kind has no catalog to resolve against, so it is rejected.
			throw new IllegalArgumentException("base query type is wrong" + baseQuery);
		}

        if (cat == null) {
            throw new DSException(1055);
        }
        if (data == null) {
            throw new DSException(1056);
        }
        // The shared NULL_ParameterList sentinel is skipped just like null, so it is never
        // rewritten.
        if (parameterValues != null && parameterValues != ParameterValueList.NULL_ParameterList) {
            parameterValues.updateParameterName(cat.getDatabase(data));
        }
        // The stored filter is replaced by the rewritten one, so later reads see names mapped
        // against the resolved database.
        componentFilter = ExpressionToolKit.replaceAllName(cat.getDatabase(data), this.componentFilter);
    } 
}
