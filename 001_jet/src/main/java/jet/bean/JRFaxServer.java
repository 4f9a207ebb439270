/*
 * A fax transport contract: settings come in through setBasicParameters and setSpecParameters,
 * connect opens the session, send pushes a page stream to a dialled number, and disconnect ends
 * it.
 */
package jet.bean;

import java.io.IOException;
import java.io.InputStream;

/**
 * A fax server the report is sent through: the class named by the fax configuration implements
 * it.
 */
public interface JRFaxServer {

	/**
	 * Takes the user name, time-out and retry count of the server settings.
	 */
	public void setBasicParameters(JRFaxServerInfo faxServerInfo);

	/**
	 * Takes the settings particular to the server, as one string.
	 */
	public void setSpecParameters(String parameters);

	/**
	 * Both server failures and plain I/O errors can escape from opening the session.
	 */
	public boolean connect(String serverIP, int port, String userId, String userPassWord)
			throws JRFaxServerException, IOException;

	/**
	 * Sends the fax pages read from the stream to the number.
	 */
	public void send(String dialString, InputStream reader) throws JRFaxServerException;

	public void disconnect() throws JRFaxServerException;
}
