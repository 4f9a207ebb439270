/*
 * Forwards action events from the Cancel button to Password.onCancel, which only disposes the
 * dialog; registered in layoutComponents.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Password_btnCancel_actionAdapter implements ActionListener {
    Password password;

    Password_btnCancel_actionAdapter(Password password) {
        this.password = password;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.password.onCancel(event);
    }
}
