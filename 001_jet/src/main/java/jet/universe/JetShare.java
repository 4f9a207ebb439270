/*
 * A JetBoolean property that is also Integerable, and whose every constructor switches it to the
 * choice editor.
 */
package jet.universe;

import jet.controls.Integerable;
import jet.controls.JetBoolean;
import jet.controls.JetObject;

public class JetShare extends JetBoolean implements Integerable
{
	public JetShare()
	{
		setEditorType(CHOICE_EDITOR);
	}
	
	public JetShare(JetObject parent, String pName)
	{
		super(parent,pName);
		setEditorType(CHOICE_EDITOR);
	}
	
	public JetShare(JetObject parent, String pName, boolean bAttr)
	{
		super(parent,pName, bAttr);
		setEditorType(CHOICE_EDITOR);
	}
}
