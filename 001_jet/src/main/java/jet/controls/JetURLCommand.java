/*
 * A string property edited in the command editor; each constructor sets that editor type after
 * JetString's constructor.
 */
package jet.controls;

/**
 * A command property whose value is the URL (or the class name) of a command to run.
 */
public class JetURLCommand extends JetString {

	public JetURLCommand() {
		super();
		setEditorType(COMMAND_EDITOR);
	}

	public JetURLCommand(JetObject owner, String propName) {
		super(owner, propName);
		setEditorType(COMMAND_EDITOR);
	}
}
