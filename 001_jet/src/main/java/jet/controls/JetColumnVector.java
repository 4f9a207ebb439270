/*
 * A JetVector marked JetColumnable, whose constructors both select DBCOL_EDITOR after the
 * superclass setup.
 */
package jet.controls;

/**
 * A list of column (mapping) names.
 */
public class JetColumnVector extends JetVector implements JetColumnable {

	public JetColumnVector() {
		super();
		setEditorType(DBCOL_EDITOR);
	}

	public JetColumnVector(JetObject owner, String name) {
		super(owner, name);
		setEditorType(DBCOL_EDITOR);
	}
}
