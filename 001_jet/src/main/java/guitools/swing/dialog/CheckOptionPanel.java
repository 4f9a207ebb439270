package guitools.swing.dialog;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import jet.JDesgResource;

/**
 * JOptionPane extention to show pane with check option box
 */
public class CheckOptionPanel {
	
	//Options constants
	public final static int OK_OPTION = 0;
	public final static int YES_NO_OPTION = 1;
	public final static int OK_CANEL_OPTION = 2;
	public final static int YES_NO_CANEL_OPTION = 3;
	//result option constant
	public final static int NO_OPTION = 1;
	
	
	
	/**
	 * Method to show message box without check option.
	 * @param component - parent component.
	 * @param title - message pane title
	 * @param message - message string
	 * @param option - options type
	 * @return array of objects where first - confirm option
	 *  return and result of check box.
	 */
	public static Object[] showMessage(Container component
			, String title, String message, int option){
		// Passing null for the check text means the check box is never added, so the Boolean in
		// the result is always false.
		return showMessage(component, title, message,
			null, option);
	}
	/**
	 * Method to show message box with check option.
	 * @param component - parent component.
	 * @param title - message pane title
	 * @param message - message string
	 * @param checkOption - checkbox string,
	 *  if <b>null</b> check option will not be shown.
	 * @param option - options type
	 * @return array of objects where first - confirm option
	 *  return and result of check box.
	 */
	public static Object[] showMessage(Container component
		, String title, String message, String checkOption
		, int option){
		// The message text sits on top, a blank label as a spacer in the middle, and the optional
		// check box at the bottom.
		JPanel messageComponent = new JPanel();
		JCheckBox check = new JCheckBox(checkOption);
		check.setHorizontalAlignment(JCheckBox.LEFT);
		messageComponent.setLayout(new BorderLayout());
		JTextArea textArea = new JTextArea(message);
		// The text area takes the panel colour and is read-only, so it reads like a label but can
		// still wrap several lines.
		textArea.setBackground(UIManager.getColor("Panel.background"));
		textArea.setEditable(false);
		messageComponent.add(textArea, BorderLayout.NORTH);
		messageComponent.add(new JLabel(" "), BorderLayout.CENTER);
		if (checkOption != null)
			messageComponent.add(check, BorderLayout.SOUTH);
		// Button order fixes the result index: with yes/no sets, index 1 is "No", which matches
		// NO_OPTION.
		Object[] options = null;
		switch(option){
		case OK_OPTION:
			options = new Object[]{
					JDesgResource.getMessage("BUTTON_OK")};
			break;
		case YES_NO_OPTION:
			options = new Object[]{
					JDesgResource.getMessage("BUTTON_YES")
					, JDesgResource.getMessage("BUTTON_NO")};
			break;
		case OK_CANEL_OPTION:
			options = new Object[]{
				JDesgResource.getMessage("BUTTON_OK")
				, JDesgResource.getMessage("BUTTON_CANCEL")};
			break;
		case YES_NO_CANEL_OPTION:
			options = new Object[]{
				JDesgResource.getMessage("BUTTON_YES")
				, JDesgResource.getMessage("BUTTON_NO")
				, JDesgResource.getMessage("BUTTON_CANCEL")};
			break;
		// Any unknown option value falls back to a single OK button.
		default:
			options = new Object[]{
				JDesgResource.getMessage("BUTTON_OK")};
		}
		// DEFAULT_OPTION is used because the options array supplies the buttons. The result is the
		// index of the pressed button, or -1 when the dialog is closed without choosing.
		int res = JOptionPane.showOptionDialog(component
				, messageComponent, title, JOptionPane.DEFAULT_OPTION
				, JOptionPane.PLAIN_MESSAGE, null, options
				, JDesgResource.getMessage("BUTTON_OK"));
		return new Object[]{new Integer(res)
			, new Boolean(check.isSelected())};
	}
	

}
