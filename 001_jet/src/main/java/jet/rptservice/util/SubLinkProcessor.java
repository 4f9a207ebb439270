/*
 * Builds the filter that a subreport adds to its data query from its link conditions. Each link
 * comparer whose column is not already a parameter in the map given at construction becomes an
 * expression through ReportTools. The expression is built against the data source and query of the
 * subreport's data set, and the results are joined with AND.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.DataSet;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;

/**
 * 该类用于处理详细报表的联接条件。
 */
public class SubLinkProcessor {	
    /**
     * Looked up with upper-cased column names, so only upper-case keys can match and exclude a
     * link.
     */
    private Hashtable parameterMap;

    /**
     * 构造SubLinkProcessor类，其中包含主/子报表的所有参数。
     * @param hashtable
     */
    public SubLinkProcessor(Hashtable hashtable) {
        this.parameterMap = hashtable;
    }

    /**
     * 根据给定宽表，返回该宽表的联接表达式。
     * @param subLinkContainer 子报表进行取数的宽表。
     * @param universe 所使用的universe。
     * @return 该宽表的联接表达式，可以被应用于取数语句之中。
     * @throws JRScheduleException
     * @throws ConditionException
     */
    public IBooleanExpression getExpression(JSubLinkContainer subLinkContainer,
    		 JetUUniverse universe) 
    	throws JRScheduleException, ConditionException {
		JRLog.trace(6, "SubLinkProcessor.getExpression()..., processor: " + this.toString());
    	List list = subLinkContainer.getSubLinks();
    	if (list == null) {
    		JRLog.trace(6, "list get from subLinkContainer is null, return null");
    		return null;
    	}

    	// Stays null when every link column is already a parameter, so callers must accept a null
    	// result even when the list is not null.
    	IBooleanExpression retExp = null;
    	DbValueComparer dvc;
    	IBooleanExpression exp;
    	DataSet dataSet = subLinkContainer.getDataSet();
    	String datasource = dataSet.getDataSourceName();
    	String queryName = dataSet.getQueryName();
    	for (int i = 0; i < list.size(); i++) {
    		// Each list element must be a DbValueComparer, or the cast fails.
    		dvc = (DbValueComparer) list.get(i);
    		String key = dvc.getColumnName().toUpperCase(); 
    		//父报表的联接条件不需要再加入了
    		if (parameterMap != null && parameterMap.containsKey(key)) {
    			continue;
    		}
    		//需要加入子报表的联接条件
			exp = ReportTools.getExpression(dvc, universe, datasource, queryName);
			// The running result is combined with each new expression in list order; on the first
			// pass the running result is still null.
			retExp = (IBooleanExpression) ReportTools.getAndExpression(retExp, exp);
    	}
		JRLog.trace(6, "End of SubLinkProcessor.getExpression()... return: " + retExp);
    	return retExp;
    }
    
    @Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append(this.getClass().getName());
    	sb.append("@" + this.hashCode());
    	sb.append(", parameterBuffer: ");
    	sb.append(parameterMap == null ? "null" : parameterMap.toString());
    	return sb.toString();
    }
}
