/*
 * Keeps one set of modem settings in static fields shared by every fax the process sends.
 * setDefaultValues replaces them all under the class lock, and sendFax reads them under that same
 * lock while building the fax, so one fax never mixes old and new values. Sending happens outside
 * the lock, so faxes are sent without holding it.
 */
package jet.server.schedule.jrtasks;

import java.text.DateFormat;
import java.util.Date;

import jet.datastream.Communicator;
import jet.report.fax.JRFax;

/**
 * Sends a report of the server by the fax modem, with the modem values of the server's fax
 * configuration (set by JRConfigurationFax when it loads or saves them).
 */
public class JRSFax {

	private static int dialing;
	private static int flowControl;
	private static int flowCommand;
	private static int modemClass;
	private static int timeOut;
	private static int maxRetries;
	private static String port = "";
	private static String initString = "";

	public static synchronized void setDefaultValues(int dialing, int flowControl, int flowCommand, int modemClass,
			int timeOut, int maxRetries, String port, String initString) {
		JRSFax.dialing = dialing;
		JRSFax.flowControl = flowControl;
		JRSFax.flowCommand = flowCommand;
		JRSFax.modemClass = modemClass;
		JRSFax.timeOut = timeOut;
		JRSFax.maxRetries = maxRetries;
		JRSFax.port = port;
		JRSFax.initString = initString;
	}

	/**
	 * Faxes the report held by the communicator to faxNumber; a cover page is added when a cover
	 * page is named, telling the sender, the recipient and his organization.
	 */
	public static void sendFax(Communicator communicator, int copies, int type, boolean isTaskSubmitter,
			String remoteSubmiterName, String coverpageFileName, String serverName, String printerName,
			String faxNumber, String recipientName, String recipientOrganization, String senderName,
			boolean isHighQuality, boolean isNotify, boolean isRemoveFileAfterTransfer, boolean isScheduled)
			throws Exception {
		// A null or empty cover page name means no cover page.
		boolean cover = coverpageFileName != null && coverpageFileName.length() > 0;
		// A null sender name falls back to the remote submitter's name.
		String from = senderName != null ? senderName : remoteSubmiterName;
		JRFax fax;
		synchronized (JRSFax.class) {
			// The flow command number is passed as text, and the last two flags are true when the
			// modem class and the flow control are nonzero.
			fax = new JRFax(communicator, port, initString, dialing, flowControl, String.valueOf(flowCommand),
					modemClass, timeOut, maxRetries, false, false, false, cover, faxNumber, from, recipientName,
					recipientOrganization, "", DateFormat.getDateInstance().format(new Date()), "", "", false,
					false, modemClass != 0, flowControl != 0);
		}
		// At least one copy is always sent: copies of 0 or less give one call of send, and 3 gives
		// three.
		for (int i = 0; i < Math.max(copies, 1); i++)
			fax.send();
	}
}
