/*
 * Maps enumeration keys to ints, both for the current value and for any given key.
 */
package jet.convert;

/**
 * An enumerated property value: its key, its int value, and the value of a given key.
 */
public interface EnumerationInfo extends PropInfo {

	public String getCurKey();

	public int intValue();

	public int getValue(Object key);
}
