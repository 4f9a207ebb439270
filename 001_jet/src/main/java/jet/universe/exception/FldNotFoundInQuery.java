/*
 * A query engine exception whose message names both the missing field and the query that was
 * searched for it.
 */
package jet.universe.exception;

/**
 * Thrown when a field is used with a query that does not hold it.
 */
public class FldNotFoundInQuery extends Exception implements QueryEngineException {

    public FldNotFoundInQuery(String queryName, String fieldName) {
        super("The field " + fieldName + " is not in the query " + queryName);
    }
}
