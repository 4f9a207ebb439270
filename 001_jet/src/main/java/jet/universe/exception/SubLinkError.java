/*
 * A query engine exception whose message names the column whose sub link could not be resolved.
 */
package jet.universe.exception;

/**
 * Thrown when a sub-link (a field linking a sub query to its main query) cannot be resolved.
 */
public class SubLinkError extends Exception implements QueryEngineException {

    public SubLinkError(String columnName) {
        super("Invalid sub link on the column: " + columnName);
    }
}
