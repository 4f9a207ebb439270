package jet.web.dhtml;

/**
 * Contract of the server's PropertyInfo, as its implementations (JRPropertyInfo, PropertyInfoImpl) hold it and its callers use it.
 */
public interface PropertyInfo
{
	public void setValueList(String[] arg0);

	public String[] getValueList();

	public void setValueIndex(int arg0);

	public String buildTextCombo();

	public String buildSelectCombo();

	public String buildColorCombo();

	public String buildSelect();

	public String buildText();

	public String buildCombo(boolean arg0);

	public String getName();

	public void setValue(String arg0);

	public String getValue();

	public int getValueIndex();

	public void setIsBy(boolean arg0);

	public boolean isBy();

	public String build();
}
