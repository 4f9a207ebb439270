/*
 * Abstract base for query builder info: a subclass must return the connection, and the protected
 * constructor means instances exist only as subclasses.
 */
package jet.dataengine8.core.queryengine.querybuilder.info;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

/**
 * What a query builder needs to build the query text for one data source: each kind of builder
 * info names the connection whose syntax the query is built in.
 */
public abstract class AQueryBuilderInfo
{
	protected AQueryBuilderInfo()
	{
	}

	public abstract JDSConnection getConnectionInfo();
}
