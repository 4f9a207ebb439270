/*
 * Implemented outside the engine: builds a query's SQL statement text from its QueryInfo
 * description.
 */
package toolkit.db.api;

/**
 * Written by the user and set on a catalog connection: builds the SQL statement of a query from
 * the description of the query.
 */
public interface SQLStmtCreator {

    String getSQLStmt(QueryInfo queryInfo);
}
