/*
 * A modal dialog that asks for a user name and password for a realm, pre-filled from the
 * constructor arguments. OK, the default button and Enter in the password field all call confirm.
 * confirm rejects an empty user name with a warning box; otherwise it sets the confirmed flag and
 * disposes the dialog. Cancel only disposes, so isOK stays false. Because the dialog is modal, a
 * caller that shows it is blocked until it closes, and can then read isOK, getUser and getPswd.
 */
package jet.client.api.misc;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.ui.JRButton;

public class Password extends JDialog {
    JLabel promptLabel = new JLabel();
    JLabel realmLabel = new JLabel();
    JLabel realmValue = new JLabel();
    JLabel nameLabel = new JLabel();
    JLabel passwordLabel = new JLabel();
    JTextField userField = new JTextField();
    JRButton okButton = new JRButton();
    JRButton cancelButton = new JRButton();
    JPasswordField passwordField = new JPasswordField();
    private Frame owner = null;
    /**
     * Set only by confirm; stays false after Cancel or closing the window.
     */
    private boolean confirmed = false;

    public Password(Frame owner, String realm, String user, String password, String title) {
        super(owner);
        this.owner = owner;

        try {
            // Layout runs first because it blanks both text fields, which the arguments then
            // overwrite. An exception here is only printed, leaving a partly built dialog.
            this.layoutComponents();

            // Any null argument leaves the matching field as the layout set it.
            if (realm != null) {
                this.realmValue.setText(realm);
            }

            if (user != null) {
                this.userField.setText(user);
            }

            if (password != null) {
                this.passwordField.setText(password);
            }

            if (title != null) {
                this.setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void layoutComponents() throws Exception {
        this.setBounds(300, 200, 290, 215);
        // Replaces the 300,200 position from setBounds but keeps the 290 by 215 size.
        this.setLocationRelativeTo(this.owner);
        this.promptLabel.setRequestFocusEnabled(true);
        this.promptLabel.setText(JCliResource.getDlgText("Password", "labPrompt"));
        this.promptLabel.setBounds(new Rectangle(20, 17, 270, 20));
        this.getContentPane().setLayout(null);
        this.realmLabel.setText(JCliResource.getDlgText("Password", "labRealm"));
        this.realmLabel.setBounds(new Rectangle(20, 39, 44, 21));
        this.realmValue.setBounds(new Rectangle(89, 40, 181, 19));
        this.nameLabel.setText(JCliResource.getDlgText("Password", "labName"));
        this.nameLabel.setBounds(new Rectangle(20, 62, 75, 20));
        this.passwordLabel.setText(JCliResource.getDlgText("Password", "labPswd"));
        this.passwordLabel.setBounds(new Rectangle(20, 93, 75, 24));
        this.passwordField.setBounds(new Rectangle(100, 98, 170, 19));
        this.userField.setText("");
        this.passwordField.setText("");
        this.userField.setBounds(new Rectangle(100, 64, 169, 19));
        // Being modal, showing the dialog blocks the caller until confirm or onCancel disposes it.
        this.setModal(true);
        this.setResizable(false);
        this.okButton.setBounds(new Rectangle(20, 132, 78, 20));
        this.okButton.setText(JCliResource.getDlgText("Public", "ok"));
        this.okButton.addActionListener(new Password_btnOK_actionAdapter(this));
        this.cancelButton.setText(JCliResource.getDlgText("Public", "cancel"));
        this.cancelButton.addActionListener(new Password_btnCancel_actionAdapter(this));
        this.cancelButton.setBounds(new Rectangle(178, 132, 78, 20));
        // The user field gets Enter-to-advance and the password field gets Enter-to-confirm, in
        // that order.
        this.installEnterKeyHandlers(this, this.userField, this.passwordField);
        this.getContentPane().add(this.promptLabel, null);
        this.getContentPane().add(this.realmValue, null);
        this.getContentPane().add(this.realmLabel, null);
        this.getContentPane().add(this.passwordLabel, null);
        this.getContentPane().add(this.nameLabel, null);
        this.getContentPane().add(this.okButton, null);
        this.getContentPane().add(this.cancelButton, null);
        this.getContentPane().add(this.userField, null);
        this.getContentPane().add(this.passwordField, null);
        // Makes OK the default button, so Enter in components without their own handler presses
        // OK.
        this.getRootPane().setDefaultButton(this.okButton);
    }

    // Enter in the first field moves to the second; Enter in the second confirms
    private void installEnterKeyHandlers(JDialog dialog, Component first, final Component second) {
        first.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == 10) {
                    second.requestFocus();
                }

            }
        });
        second.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == 10) {
                    Password.this.confirm();
                }

            }
        });
    }

    public boolean isOK() {
        return this.confirmed;
    }

    public String getUser() {
        return this.userField.getText();
    }

    /**
     * Returns the password as a String through the field's text getter.
     */
    public String getPswd() {
        return this.passwordField.getText();
    }

    /**
     * An empty user name keeps the dialog open and shows a warning; any non-empty name is
     * accepted, even with an empty password.
     */
    private void confirm() {
        if (this.userField.getText().length() == 0) {
            this.confirmed = false;
            if (this.userField.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, JCliResource.getMessage("Password.Msg1"), JCliResource.getDlgText("Public", "error"), 2);
            }
        } else {
            this.confirmed = true;
            this.dispose();
        }

    }

    /**
     * Package-private so that Password_btnCancel_actionAdapter can call it.
     */
    void onCancel(ActionEvent event) {
        this.dispose();
    }

    /**
     * Package-private so that Password_btnOK_actionAdapter can call it.
     */
    void onOk(ActionEvent event) {
        this.confirm();
    }
}
