/*
 * Converts a property's value to an int for saving and sets it back from one on loading.
 */
package jet.controls;

/**
 * A property whose value is written to and read from the report file as an int.
 */
public interface Integerable {

	public int getInt();

	public void setInt(int value);
}
