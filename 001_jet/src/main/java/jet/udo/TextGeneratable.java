/*
 * One method, which returns the text used for the result in a text export.
 */
package jet.udo;

/**
 * A result that gives its own text for a text export.
 */
public interface TextGeneratable {

	public String toText();
}
