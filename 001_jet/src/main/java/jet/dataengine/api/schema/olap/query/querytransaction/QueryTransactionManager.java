package jet.dataengine.api.schema.olap.query.querytransaction;

/**
 * The manager of the query transactions of an OLAP connection. The connection hands it out;
 * no operation of it is used yet.
 */
public interface QueryTransactionManager
{
}
