/*
 * A plain checked exception that carries only the caller's message about generating formula code.
 */
package jet.universe.exception;

/**
 * Thrown when the Java code of the catalog's formulas cannot be generated.
 */
public class GenerateFormulasCodeException extends Exception {

    public GenerateFormulasCodeException(String message) {
        super(message);
    }
}
