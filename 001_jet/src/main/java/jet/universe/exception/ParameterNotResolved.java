/*
 * A query engine exception whose message names the parameter that could not be resolved.
 */
package jet.universe.exception;

/**
 * Thrown when a parameter a query uses has no value and cannot be resolved.
 */
public class ParameterNotResolved extends Exception implements QueryEngineException {

    public ParameterNotResolved(String parameterName) {
        super("Cannot resolve the parameter: " + parameterName);
    }
}
