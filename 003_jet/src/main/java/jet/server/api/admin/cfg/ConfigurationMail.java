package jet.server.api.admin.cfg;

import java.util.Vector;

/**
 * Mail settings for the admin API. The TAG constants are the key names used to read and write
 * these settings in the configuration file.
 */
public interface ConfigurationMail {
	/**
	 * Define constants TAGs to access Mail information in conf file
	 */
	public final static String TAG_SMTP_SERVER		= "smtp.server";
	public final static String TAG_SMTP_PORT		= "smtp.server.port";
	public final static String TAG_AUTHENTICATION	= "smtp.authentication";
	public final static String TAG_MAILBOX			= "mailbox";
	public final static String TAG_DEFAULT_FORMAT	= "default.format";
	public final static String TAG_COMPRESS			= "compress.mail";
	/**
	 * Unlike the dotted keys above, these three keys are mixed-case; keys are matched as written,
	 * so renaming any tag breaks reading existing configuration files.
	 */
	public final static String TAG_MAXMAILSIZE		= "Tag_MaxMailSize";
	public final static String TAG_MAXMAILPage		= "Tag_MaxMailPage";
	public final static String TAG_SPLITBY			= "Tag_SplitBy";
	
	/**
	 * The only two values defined for setSplitBy and getSplitBy: 0 splits outgoing reports by
	 * size, 1 by page count.
	 */
	public final static int SPLIT_BY_SIZE =0;
	public final static int SPLIT_BY_PAGE =1;
	
	/**
	 * Set smtp mail server URL
	 * @param strURL : new URL
	 */
	public void setMailServer(String strURL);
	
	/**
	 * Get smtp mail server URL
	 * @return: server URL
	 */
	public String getMailServer();
	
	/**
	 * Set smtp mail server port number
	 */
	public void setMailPort(int port);
	
	/**
	 * Get smtp mail server port number
	 * @return: server port number
	 */
	public int getMailPort();
	
	/**
	 * Set mail box (server's mail address)
	 * @param strMailBox: new mail box
	 */
	public void setMailBox(String strMailBox);
	
	/**
	 * Get mail box (server's mail address)
	 * @return: mail box address
	 */
	public String getMailBox();
	
	/**
	 * Sets the default mail format for users when creating/importing or loading users
	 * @param format: the new format
	 */
	public void setMailFormat(int format);

	/**
	 * Get default mail format
	 * @return: returns the default mail format to send report 
	 */
	public int getDefaultMailFormat();
	
	/**
	 * @return The supported email formats
	 */
	public Vector getMailFormats( );

	/**
	 * Enables/disables the compression for the outgoing emails
	 * @param bEnable true to enable the compression for the outgoing emails, or
	 * false to disable
	 */
	public void setEnableCompress(boolean bEnable);

	/**
	 * @return true if compressing option is enabled, false otherwise
	 */
	public boolean getEnableCompress();

	/**
	 * Sets the maximum size (KB) for report sent by email
	 * @param maxSize the new maximum report size
	 */
	public void setMaxMailSize(int maxSize);

	/**
	 * @return The maximum report size (KB) sent by email
	 */
	public int getMaxMailSize();

	/**
	 * Sets the maximum page to send in mail
	 * @param maxPage the new maximum page to send in mail
	 */
	public void setMaxMailPage(int maxPage);

	/**
	 * @return The maximum page to send in mail
	 */
	public int getMaxMailPage();

	/**
	 * Sets the page number/size to split by
	 * @see SPLIT_BY_PAGE
	 * @see SPLIT_BY_SIZE
	 * @param splitBy the new page number/size to split by
	 */
	public void setSplitBy(int splitBy);
	/**
	 * @see SPLIT_BY_PAGE
	 * @see SPLIT_BY_SIZE
	 * @return page split by
	 */
	public int getSplitBy();
	
	/**
	 * Turns SMTP authentication on or off; stored under the TAG_AUTHENTICATION key.
	 */
	public void setAuthentication(boolean bAuth);
	public boolean getAuthentication();

}
