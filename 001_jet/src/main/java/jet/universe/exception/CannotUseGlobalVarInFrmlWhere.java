/*
 * A query engine exception, built with no arguments and a fixed message, for a global variable in
 * a condition formula.
 */
package jet.universe.exception;

/**
 * Thrown when a formula used in a query's where portion refers to a global variable.
 */
public class CannotUseGlobalVarInFrmlWhere extends Exception implements QueryEngineException {

    public CannotUseGlobalVarInFrmlWhere() {
        super("A formula used in a query condition cannot refer to a global variable");
    }
}
