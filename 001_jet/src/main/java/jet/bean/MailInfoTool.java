/*
 * Lookup contract by receiver string; setMailInfomation hands in a MailInformation and
 * getMailInformation returns one for given receivers.
 */
package jet.bean;

/**
 * Gives the mail settings for the receivers of a result, from the settings of the task.
 */
public interface MailInfoTool {

	/**
	 * The mail for the receivers (user names, group names or addresses), or null.
	 */
	public MailInfo getMailInfo(String mailTo);

	public MailInformation getMailInformation(String mailTo);

	public void setMailInfomation(MailInformation mi);
}
