/*
 * One operation that takes an owner frame, a server URL, a user name, the old and new passwords
 * and a resource spec; failures come back as URL, I/O or server-reply exceptions.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.io.IOException;
import java.net.MalformedURLException;

import jet.client.api.JRResponseException;

/**
 * Changes the password of a user of the report server.
 */
public interface ChangePasswordIntf {
    void changePassword(Frame frame, String url, String userName, String password, String newPassword,
            String resourceSpec) throws MalformedURLException, IOException, JRResponseException;
}
