/*
 * Forwards action events from the OK button to Password.onOk, which runs the same confirm check as
 * the Enter key.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Password_btnOK_actionAdapter implements ActionListener {
    Password password;

    Password_btnOK_actionAdapter(Password password) {
        this.password = password;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.password.onOk(event);
    }
}
