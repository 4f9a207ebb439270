/*
 * A style value kept as text together with a value type; one setter also takes an integer form.
 */
package jet.report.paragraph.com;

/**
 * The value of a paragraph text style, as text, with the kind of value it is.
 */
public interface NStyleValue {

	public int getValueType();

	public String getStringValue();

	public void setValue(int valueType, String strValue);

	public void setValue(int valueType, String strValue, int intValue);

	public boolean equal(NStyleValue value);
}
