/*
 * Turns the property into bytes for saving and back on loading.
 */
package jet.controls;

/**
 * A property whose value is written to the report file as a block of bytes.
 */
public interface BytedProperty {

	public byte[] toByteArray();

	public void setByteArray(byte[] bytes);
}
