/*
 * Describes one property: its name, its value, and a list of allowed values with the chosen index,
 * plus a flag read by isBy. Builders return Strings for text, select, color and combo forms, with
 * buildCombo taking an editable flag.
 */
package jet.web.dhtml;

/**
 * Contract of the server's PropertyInfo, as its implementations (JRPropertyInfo, PropertyInfoImpl) hold it and its callers use it.
 */
public interface PropertyInfo
{
	public void setValueList(String[] valueList);

	public String[] getValueList();

	public void setValueIndex(int valueIndex);

	public String buildTextCombo();

	public String buildSelectCombo();

	public String buildColorCombo();

	public String buildSelect();

	public String buildText();

	public String buildCombo(boolean editable);

	public String getName();

	public void setValue(String value);

	public String getValue();

	public int getValueIndex();

	public void setIsBy(boolean isBy);

	public boolean isBy();

	public String build();
}
