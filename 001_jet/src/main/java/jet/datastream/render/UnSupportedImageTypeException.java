/*
 * A checked exception, so any caller asking for an image format must catch or declare it.
 */
package jet.datastream.render;

/**
 * Thrown when an image is asked for in a format that cannot be written.
 */
public class UnSupportedImageTypeException extends Exception {

    public UnSupportedImageTypeException() {
    }

    public UnSupportedImageTypeException(String message) {
        super(message);
    }
}
