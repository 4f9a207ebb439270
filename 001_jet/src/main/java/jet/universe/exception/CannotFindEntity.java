/*
 * A query engine exception whose message names the entity that could not be found.
 */
package jet.universe.exception;

/**
 * Thrown when a catalog entity (field, formula, parameter...) cannot be found by its name.
 */
public class CannotFindEntity extends Exception implements QueryEngineException {

    public CannotFindEntity(String entityName) {
        super("Cannot find the entity: " + entityName);
    }
}
