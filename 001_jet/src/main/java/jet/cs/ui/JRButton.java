/*
 * A JButton subclass that adds nothing beyond two constructors passed straight to JButton.
 */
package jet.cs.ui;

import javax.swing.JButton;

/**
 * The push button of the client's dialogs.
 */
public class JRButton extends JButton {

    public JRButton() {
        super();
    }

    public JRButton(String text) {
        super(text);
    }
}
