/*
 * Supplies one fixed user name and password to JavaMail whenever a mail session asks for
 * credentials.
 */
package jet.export.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator
{
	private String userName;
	private String password;

	MailAuthenticator(String userName, String password)
  { 
    this.userName = userName;
    this.password = password;
  }
  
  /**
   * Override method
   */
  public PasswordAuthentication getPasswordAuthentication()
	{ 
    // Builds a new credential object on each request from the stored fields.
    return new PasswordAuthentication(userName, password); 
  }
}
