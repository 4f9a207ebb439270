/*
 * A query engine exception whose message names the query that could not be found.
 */
package jet.universe.exception;

/**
 * Thrown when a query cannot be found in the catalog by its name.
 */
public class CannotFindQuery extends Exception implements QueryEngineException {

    public CannotFindQuery(String queryName) {
        super("Cannot find the query: " + queryName);
    }
}
