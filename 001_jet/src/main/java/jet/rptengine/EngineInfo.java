package jet.rptengine;

import java.sql.Connection;

import jet.JRStopEngineException;

/// <summary>
/// engine信息
/// </summary>
public interface EngineInfo
{

	/**
	 * Get SQL executed on database
     * @return SQL for current engine 
	 */
	String getSqlStatementOnly() throws JRStopEngineException;

	/**
	 * @return connection which is in using
	 */
	Connection getUsedConnection();

}
