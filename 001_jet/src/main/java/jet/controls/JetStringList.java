/*
 * String property edited through a combo box, whose list of allowed values also serves as its
 * property choices in place of the choices field of JetString.
 */
package jet.controls;

import java.util.Vector;

import jet.convert.StringListInfo;

public class JetStringList extends JetString implements StringListInfo
{
	Vector list;
	
	public JetStringList()
	{
		editorType = COMBO_EDITOR;
	}
	
	public JetStringList(JetObject owner, String name)
	{
		super(owner, name);
		editorType = COMBO_EDITOR;
	}

	public JetStringList(JetObject owner, String name,
		String defaultValue)
	{
		super(owner, name, defaultValue);
		editorType = COMBO_EDITOR;
	}

	public void setDefault(String value)
	{
		// Changes only the fallback, so the current value stays as it is unless the property is
		// null.
		defaultValue = value;
	}

	public void setList(Vector value)
	{
		list = value;
	}

	public Vector getList()
	{
		return list;
	}

	public Vector getPropertyChoice()
	{
		return list;
	}

}
