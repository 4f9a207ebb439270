/*
 * Column-name property that stores names upper-cased for matching while remembering the caller's
 * original spelling for display.
 */
package jet.controls;

import jet.convert.ColumnNameInfo;

public class JetColumnName extends JetStringList implements JetColumnable,
	ColumnNameInfo
{
	private String dispName;

	public JetColumnName()

	{
		setEditorType(CHOICE_EDITOR);

	}

	public JetColumnName(JetObject owner, String propName)
	{
		super(owner, propName);

		setEditorType(CHOICE_EDITOR);

	}

	public JetColumnName(JetObject owner, String propName, String choices)
	{
		super(owner, propName, choices);

		setEditorType(CHOICE_EDITOR);

	}

	void setValue(String v)
	{
		if (v != null)
		{
			// Example: Order_Date is stored as ORDER_DATE and kept as Order_Date in dispName,
			// while a null leaves dispName unchanged.
			super.setValue(v.toUpperCase());
			dispName = v;
		}
		else
			super.setValue(v);
	}

	public String getDispName()
	{
		return dispName;
	}

	public void setDispName(String disp)
	{
		dispName = disp;
	}

	public String toUnitString()
	{
		if (dispName != null)
			return dispName;
		else
			return "";
	}

	/**
	 * Switches between combo and choice editors and leaves the stored value untouched.
	 */
	public void setEditable(boolean editable)
	{
		if (editable)
			setEditorType(COMBO_EDITOR);
		else
			setEditorType(CHOICE_EDITOR);
	}

}
