/*
 * Defines what every query engine offers: execute, close, a completion check, the cancel and
 * resource-close listener roles, and access to its query option, relation, query info, mapping
 * names and SQL text. The constants are engine type codes.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;

public interface JQueryEngine extends JCancelListener, JCloseResoueceListener {

	
	int DEMAND_QUERY_ENGINE = 0x00010000;

	int DATASOURCE_QUERY_ENGINE = 0x00020000;

	int DYNAMIC_QUERY_ENGINE = 0x00040000;

	int PRODUCT_QUERY_ENGINE = 0x00080000;

	/**
	 * The dynamic subtypes OR a low bit onto DYNAMIC_QUERY_ENGINE. For example,
	 * RESULTSET_QUERY_ENGINE is 0x00040100, which still passes a test against the dynamic bit.
	 */
	int RESULTSET_QUERY_ENGINE = DYNAMIC_QUERY_ENGINE | 0x00000100;

	int CONSTANT_FORMULA_QUERY_ENGINE = DYNAMIC_QUERY_ENGINE | 0x00000200;
	
	int UDRESULTSET_QUERY_ENGINE = DYNAMIC_QUERY_ENGINE | 0x00000400;

	/**
	 * get query engine ID. 
	 * @throws DSException
	 */
	public abstract int getQueryEngineID() throws DSException;

	public abstract void close() throws DSException;

	QueryOption getQueryOption() throws DSException;

	IRelationData getRelation() throws DSException;

	public abstract boolean isFinished() throws DSException;

	public abstract int type();

	public abstract String[] getUDSMappingNames() throws DSException;
	
	public abstract AQueryInfo getQueryInfo() ;
	
	public String getSQLStatement();
	
	public abstract void execute() throws DSException;
}
