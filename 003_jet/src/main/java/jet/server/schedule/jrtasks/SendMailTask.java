/*
 * Loads the mails of a report task from its properties, along with the mail settings of each
 * report mail. The two Vectors are kept parallel, so entry i of mailInfos belongs to mail i.
 * Subclasses then send the mails in sendMails.
 */
package jet.server.schedule.jrtasks;

import java.util.Properties;
import java.util.Vector;

import jet.cs.CSMail;
import jet.cs.JRMail;

/**
 * Base of the tasks that run a report and send mails: the mails of the task properties
 * ("jrs.jrmail&lt;n&gt;" for mails carrying the report, "jrs.csmail&lt;n&gt;" for plain mails with
 * their own attachments) and, for each report mail, what to attach to it.
 */
public abstract class SendMailTask extends RunRptTask {
	/** the JRMail and CSMail entries of the task */
	protected Vector mails = null;
	/** for each entry of mails, the MailInformation of a JRMail, null for a CSMail */
	protected Vector mailInfos = null;

	public void init(Properties props) throws Exception {
		super.init(props);
		mails = CSMail.getMails(props);
		// mailInfos gets exactly one entry per mail, null for a plain mail, so the indexes always
		// match.
		mailInfos = new Vector(mails.size());
		// the report mail settings are read the way a publish task reads them
		PublishRptTask reader = new PublishRptTask();
		for (int i = 0; i < mails.size(); i++) {
			Object m = mails.elementAt(i);
			mailInfos.addElement(m instanceof JRMail ? reader.getMailInformation(((JRMail) m).toProperties(null), props)
					: null);
		}
	}

	public Properties toProperties(Properties p) {
		p = super.toProperties(p);
		// The mails are written only when there is at least one.
		if (mails != null && mails.size() > 0)
			p = CSMail.toProperties(mails, p);
		return p;
	}

	/** Runs the report and sends the mails. */
	public abstract void sendMails() throws Throwable;
}
