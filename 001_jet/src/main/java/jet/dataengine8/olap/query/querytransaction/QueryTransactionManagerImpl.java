package jet.dataengine8.olap.query.querytransaction;

import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager;

/**
 * The query transaction manager that an OLAP connection hands out.
 */
public class QueryTransactionManagerImpl implements QueryTransactionManager
{
}
