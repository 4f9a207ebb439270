package jet.universe.exception;

/**
 * Marks the exceptions a query engine raises when it cannot build or run a catalog query.
 */
public interface QueryEngineException {
}
