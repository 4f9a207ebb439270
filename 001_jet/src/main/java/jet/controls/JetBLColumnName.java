/*
 * A choice-list string property naming one business-logic column; every constructor switches to
 * CHOICE_EDITOR after the superclass has set up the owner, name and choices.
 */
package jet.controls;

/**
 * The name of one business-logic column; unlike a mapping name it keeps its case.
 */
public class JetBLColumnName extends JetStringList implements JetBLColumnable {

	public JetBLColumnName() {
		setEditorType(CHOICE_EDITOR);
	}

	public JetBLColumnName(JetObject owner, String propName) {
		super(owner, propName);
		setEditorType(CHOICE_EDITOR);
	}

	public JetBLColumnName(JetObject owner, String propName, String choices) {
		super(owner, propName, choices);
		setEditorType(CHOICE_EDITOR);
	}
}
