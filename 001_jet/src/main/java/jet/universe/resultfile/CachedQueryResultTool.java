/*
 * Ties query execution to result caching: it runs a named query of a data source through
 * ResultSetMaker and writes the rows with CachedQueryResult, and it also exposes the maker's
 * parameter lookup.
 */
package jet.universe.resultfile;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;

/**
 * 保存查询结果到缓存文件，并取查询所需的参数
 */
public class CachedQueryResultTool {
	/**
	 * Returns false when no result set is produced and writes no file in that case; otherwise
	 * saves to fileName and then closes the maker, which closes the query and its data engine.
	 */
	public static boolean saveCachedQueryResult(
			JetUUniverse universe, 
			String dataSourceName, 
			String queryName, 
			Date queryDate,
			ParamDesc[] params, 
			Properties props, 
			String fileName)
			throws DSException, JRScheduleException, JRStopEngineException {
		
		//用户名暂付空值
		String user = "";	
		
		ResultSetMaker rsMaker = new ResultSetMaker();
		// The user name is passed as an empty string, so the user special field built from it is
		// empty.
		ResultSet rs = rsMaker.makeResultSet(universe, dataSourceName, queryName, user, queryDate, params, props);
		if (rs == null)
				return false;
		
		CachedQueryResult.saveResult(rs, fileName);
		rsMaker.close();
		return true;
	}
	
	/**
	 * 给定ds名和query名，取query所需的参数（ParamDesc），并填好可选值
	 * @param universe
	 * @param dataSourceName
	 * @param queryName
	 * @return 参数列表，没有参数时为null或空
	 * @throws DSException
	 * @throws JRScheduleException
	 */
	public static Vector getParameters(JetUUniverse universe, String dataSourceName, String queryName)
			throws DSException, JRScheduleException {
		// Each call uses a fresh maker; parameter lookup needs no data engine from makeResultSet.
		return new ResultSetMaker().getParameters(universe, dataSourceName, queryName);
	}
}
