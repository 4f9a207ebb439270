/*
 * Builds and sends mails over SMTP from a MailFile's attachments, comment files and message text,
 * and splits the attachments over several mails when they exceed a size threshold. Setters fill
 * the recipient lists, SMTP properties and credentials. send copies the MailFile's lists into
 * fields, and sendMessages then opens one transport. groupAttachments fills groups with one
 * attachment list per mail, and sendGroups passes each list to sendMessage before closing the
 * transport. The fields attachFiles, textFiles and groups are working state that these steps
 * overwrite in turn, so an instance handles one send at a time; errors met while grouping or
 * sending are collected and thrown as one MailException at the end.
 */
package jet.export.mail;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a mail file over SMTP. A mail file can include attachments, a plain
 * text message and comment files (a text file, or an HTML body with related
 * images). Multiple TO, CC and BCC addresses are allowed.
 * <p>
 * If a mail threshold is set and the mail exceeds it, the attachments are
 * split into several mails; the message of each following mail ends with
 * " Continue....... n". The attachments can also be compressed into zip
 * files.
 */
public final class Mailing {
	/**
	 * Attachment paths of the current mail; send loads them from the MailFile and sendGroups
	 * replaces them with each group in turn.
	 */
	private Vector attachFiles;
	/**
	 * Comment file paths; set to null once the first mail is built, so only that mail carries
	 * them.
	 */
	private Vector textFiles;
	/**
	 * File suffixes that groupAttachments keeps together with HTML files when splitting; when
	 * null, only .html and .htm files count.
	 */
	private Vector htmlImageExp;
	private Vector bccAddresses = new Vector();
	private Vector ccAddresses = new Vector();
	/**
	 * Recipient lists hold address strings, each turned into an InternetAddress for every mail
	 * built.
	 */
	private Vector toAddresses = new Vector();
	/**
	 * SMTP settings passed to Session.getInstance: host, port and, once credentials are set,
	 * mail.smtp.auth.
	 */
	private Properties properties = new Properties();
	private Transport transport;
	private Session session;
	private Authenticator authenticator;

	private String fromAddress;
	private String host;
	/**
	 * Charset for the message text and attachment names; defaultEncoding is used when it is null
	 * or empty.
	 */
	private String encoding;
	private String zipFileName;
	private String username;
	private String password;
	private String subject = "";
    private String defaultEncoding = "UTF-8";
	private String comment = "";
	private String errorMessage = ""; // Error in sendmail
    /**
     * One Vector of attachment paths per mail, filled by groupAttachments and read by sendGroups.
     */
    private ArrayList groups;
	/**
	 * Maximum size in bytes per mail; -1, the value kept unless a positive threshold is set, turns
	 * splitting off.
	 */
	private long mailThreshold = -1;
	private boolean compressed;
	private boolean groupSend = true;
	private String htmlSuffix = ".html";
	private String htmSuffix = ".htm";
	/**
	 * Bytes reserved for the message in every mail after the first group, e.g. with a 10240-byte
	 * threshold 5120 bytes are left for attachments.
	 */
	private static int bufferSize = 1024 * 5;

	/**
	 * Create a mailing instance.
	 * 
	 * @param host
	 *            SMTP host
	 * @param port
	 *            SMTP communication port
	 * @param from
	 *            Sender , can be null
	 */
	public Mailing(String host, int port, String from) {
		super();
		this.host = host;
		properties.put("mail.smtp.host", host);
		properties.put("mail.smtp.port", String.valueOf(port));
		// An empty or null sender is replaced by the literal "default", which becomes the From
		// address.
		if (from == null || from.length() == 0)
		    from="default";
		fromAddress = from;
	}

	/**
	 * Set the mail size threshold. If exceeds threshold, the mail service will
	 * send large mail in multiple small mail. The size should be set in KB.
	 * 
	 * @param threshold
	 *            Threshold in KB
	 */
	public void setMailThreshold(long threshold) {
		// Zero or negative input leaves the current threshold unchanged; 100 becomes 102400 bytes.
		if (threshold > 0)
			mailThreshold = threshold * 1024;
	}

	/**
	 * Set TO email address.(Recipient)
	 * 
	 * @param address
	 *            TO E-mail address. Several addresses can be given in one
	 *            string.
	 */
	public void setTOAddress(String address) {
		// A non-empty string replaces the whole list with the result of mailtools.parseAddress;
		// null or empty clears the current list in place.
		if (address != null && address.length() > 0) {
			toAddresses = mailtools.parseAddress(address);
		} else {
			toAddresses.removeAllElements();
		}
	}

	/**
	 * Set CC e-mail address(Recipient related).
	 * 
	 * @param address
	 *            CC e-mail address.
	 */
	public void setCCAddress(String address) {
		// Same rule as setTOAddress, applied to the CC list.
		if (address != null && address.length() > 0) {
			ccAddresses = mailtools.parseAddress(address);
		} else {
			ccAddresses.removeAllElements();
		}
	}

	/**
	 * Set BCC e-mail(Recipient related) address.
	 * 
	 * @param address
	 *            BCC e-mail address.
	 */

	public void setBCCAddress(String address) {
		// Same rule as setTOAddress, applied to the BCC list.
		if (address != null && address.length() > 0) {
			bccAddresses = mailtools.parseAddress(address);
		} else {
			bccAddresses.removeAllElements();
		}
	}

	/**
	 * Set the subject.
	 * 
	 * @param subject
	 *            E-mail subject, It can be any string. The maximum length will
	 *            depend on e-mail server's configuration.
	 */
	public void setSubject(String subject) {
		if (subject == null)
			this.subject = "";
		else
			this.subject = subject;
	}

	/**
	 * Set the compressed file name.
	 * 
	 * @param zipFileName
	 *            Zip file name. No need to add extension. If the name is empty
	 *            or null, will use default name "attachFile"
	 */
	public void setZipFileName(String zipFileName) {
		// Stored as given; groupAttachments appends .zip and uses attachFile.zip when it is null
		// or empty.
		this.zipFileName = zipFileName;
	}

	/**
	 * Set the file encoding
	 * 
	 * @param encoding
	 *            File encoding. For example: "GBK" and "GB2312"
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Clear all the addresses. If the target mail addresses changed, Please
	 * call the function first, then set the new address.
	 */
	public void clearAllAddress() {
		if (toAddresses != null)
			toAddresses.clear();
		if (ccAddresses != null)
			ccAddresses.clear();
		if (bccAddresses != null)
			bccAddresses.clear();
	}

	/**
	 * Set the SMTP authentication user name and password. This also turns on
	 * SMTP authentication.
	 * 
	 * @param username
	 *            The user name in SMTP server
	 * @param password
	 *            The password for the use name
	 */
	public void setAuthenticatMessage(String username, String password) {
		// The same user name and password are also handed to transport.connect in openConnection.
		authenticator = new MailAuthenticator(username, password);
		properties.put("mail.smtp.auth", "true");
		this.username = username;
		this.password = password;
	}

	/**
	 * Send mail. This is syschronous sending.
	 * 
	 * @param file
	 *            MailFileProgram instance which include all information for
	 *            sending, it can also be null. Then will only send out the
	 *            message.
	 * @exception MessagingException
	 *                SMTP or packaging error
	 * @exception MailException
	 *                other mail send error,
	 */
	public void send(MailFile file) throws MessagingException,
			MailException {

		// With no MailFile only the attachment list is reset; comment, compression flag and image
		// suffixes keep the values of any earlier send.
		if (file != null) {
			attachFiles = file.getAttachFile();
			textFiles = file.getCommentFile();
			htmlImageExp = file.getHtmlImageExp();
			comment = file.getComment();
			compressed = file.compressAttachFile();
		} else {
			attachFiles = new Vector();
		}

		// At least one of TO, CC or BCC must hold an address, otherwise MailException is thrown
		// before any connection is made.
		if ((toAddresses == null || toAddresses.size() == 0)
				&& (ccAddresses == null || ccAddresses.size() == 0)
				&& (bccAddresses == null || bccAddresses.size() == 0)) {
			throw new MailException(402405);
		}
		sendMessages();
	}

	/**
	 * Clear all send options, files and addresses.
	 */
	public void clear() {
		// The address lists and properties are nulled as well, so a later send throws the
		// missing-recipient MailException unless new non-empty addresses are set first.
		if (attachFiles != null) {
			attachFiles.clear();
			attachFiles = null;
		}
		if (textFiles != null) {
			textFiles.clear();
			textFiles = null;
		}
		if (htmlImageExp != null) {
			htmlImageExp.clear();
			htmlImageExp = null;
		}
		clearAllAddress();
		toAddresses = null;
		ccAddresses = null;
		bccAddresses = null;
		properties = null;

		if (groups != null) {
			groups.clear();
			groups = null;
		}
		authenticator = null;
		transport = null;
		session = null;
	}

	// Create an attachment part for a file
	private MimeBodyPart createAttachmentPart(String filename, boolean addContentID)
			throws MessagingException {
		MimeBodyPart mbp = new MimeBodyPart();
		FileDataSource fds = new FileDataSource(filename);

		/*
		 * Re-encode the file name, so that names with non-ASCII chars show
		 * correctly in the mail
		 */
		mbp.setDataHandler(new DataHandler(fds));
		// Only the last path component becomes the attachment name.
		String newFileName = getFileName(filename);
		byte[] tempNameB = new byte[512];
		try {
			if (encoding != null && encoding.length() > 0) {
				tempNameB = newFileName.getBytes(encoding);
			} else {
				tempNameB = newFileName.getBytes(defaultEncoding);
			}
			// Encoding the name to bytes and decoding them as ISO8859-1 maps each byte to one
			// char, so the header carries the raw bytes: é in UTF-8 becomes the two chars Ã©.
			newFileName = new String(tempNameB, "ISO8859-1").trim();
		} catch (UnsupportedEncodingException ue) {
			// An unknown configured charset falls back to UTF-8; if that also fails the plain file
			// name is kept.
			try {
				tempNameB = newFileName.getBytes(defaultEncoding);
				newFileName = new String(tempNameB, "ISO8859-1").trim();
			} catch (UnsupportedEncodingException e) {
				// nothing
			}
		}
		mbp.setFileName(newFileName);
		if (addContentID) {
			// The Content-ID lets the HTML body reference this file
			mbp.addHeader("Content-ID", newFileName + ".mail@mailer.example");
		}
		return mbp;
	}

	// Connect, group the attachments and send the mails
	private void sendMessages() throws MessagingException, MailException {
		// Reset so errors from an earlier send do not carry into this one.
		errorMessage = "";
		// Connecting sits outside the try, so a connection failure propagates as
		// MessagingException instead of being collected.
		openConnection();
		String lineSeparator = System.getProperty("line.separator");
		try {
			groupAttachments();
			// When grouping recorded an error and groupSend is set, the groups formed before the
			// error are still sent and the error is thrown afterwards.
			if (errorMessage != null && errorMessage.length() != 0) {
				if (groupSend) {
					sendGroups(lineSeparator);
				} else {
					transport.close();
				}
			} else {
				sendGroups(lineSeparator);
			}
		} catch (Exception e) {
			errorMessage = errorMessage + e.getMessage();
		}

		if (errorMessage.length() > 0) {
			throw new MailException(402404, errorMessage);
		}
		errorMessage = "";
	}

	/**
	 * Send messages by group
	 */
	private void sendGroups(String lineSeparator) throws MessagingException {
		int count;
		int i;
		String commentLocal = comment;
		if (groups != null) {
			count = groups.size();
			for (i = 0; i < count; i++) {
				// Every mail after the first carries the message plus a continuation counter, e.g.
				// the third mail ends with " Continue....... 2", and no comment files.
				if (i != 0) {
					commentLocal = comment + lineSeparator + " Continue....... "
							+ i;
					textFiles = null;
				}
				// sendMessage reads the attachments from the field, so each group is swapped in
				// before its mail is built.
				attachFiles = (Vector) groups.get(i);
				sendMessage(commentLocal);
				// A 50 ms busy wait separates consecutive mails.
				pause(50);
			}
		}
		// The transport stays open for all groups and is closed only here; with groups null no
		// mail is sent.
		transport.close();
	}

	// Send Message method Synchronously
	private void sendMessage(String commentLocal) throws MessagingException {
		// Set the from address

		Message simpleMessage = new MimeMessage(session);
		// InternetAddress throws AddressException, a MessagingException, for a malformed sender or
		// recipient.
		InternetAddress fromAddr = new InternetAddress(fromAddress);
		simpleMessage.setFrom(fromAddr);
		simpleMessage.setSentDate(new Date());
		// Set the recipient address
		InternetAddress[] address = new InternetAddress[toAddresses.size()];
		// The TO header is always set, with an empty array when only CC or BCC are given.
		for (int i = 0; i < address.length; i++) {
			address[i] = new InternetAddress((String) toAddresses.elementAt(i));
		}
		simpleMessage.setRecipients(Message.RecipientType.TO, address);

		// Check and set the CC
		if (ccAddresses != null && ccAddresses.size() != 0) {
			InternetAddress[] CCAddress = new InternetAddress[ccAddresses
					.size()];
			for (int j = 0; j < CCAddress.length; j++) {
				CCAddress[j] = new InternetAddress((String) ccAddresses
						.elementAt(j));
			}
			simpleMessage.setRecipients(Message.RecipientType.CC, CCAddress);
		}

		// Check and set the BCC
		if (bccAddresses != null && bccAddresses.size() != 0) {
			InternetAddress[] BCCAddress = new InternetAddress[bccAddresses
					.size()];
			for (int k = 0; k < BCCAddress.length; k++) {
				BCCAddress[k] = new InternetAddress((String) bccAddresses
						.elementAt(k));
			}
			simpleMessage.setRecipients(Message.RecipientType.BCC, BCCAddress);
		}

		// Set the subject
		simpleMessage.setSubject(subject);

		/*
		 * Create the main part. If the first comment file is a text file, its
		 * content is appended to the message text. Otherwise an HTML comment
		 * file is the main part and the other comment files are related parts.
		 */
		Multipart multipart = null;
		MimeBodyPart bp = null;
		FileDataSource fds;
		// A multipart is built when comment files or attachments exist; otherwise the message text
		// alone becomes the body.
		if (textFiles != null || attachFiles.size() != 0) {
			multipart = new MimeMultipart("mixed");
			bp = new MimeBodyPart();
			int iSizeTxtFiles = 0;
			int index = 0;
			String name = null;
			// An empty comment file list takes the plain-text branch below.
			if (textFiles != null && textFiles.size() != 0) {
				if (((String) textFiles.get(0)).endsWith(".txt")) {
					try {
						File txtFile = new File((String) textFiles.get(0));
						FileInputStream txtIn = new FileInputStream(txtFile);
						// The whole file is read with one read sized by available() and decoded as
						// UTF-8, whatever the configured encoding.
						byte[] txtBuf = new byte[txtIn.available()];
						txtIn.read(txtBuf);
						txtIn.close();
						String txtContent = new String(txtBuf, "UTF-8");
                        // The message text comes first, then a line separator, then the file
                        // content.
                        if(commentLocal!=null)
                        {
                            StringBuffer sb = new StringBuffer(commentLocal);
                            sb.append(System.getProperty("line.separator"));
                            sb.append(txtContent);
                            txtContent=sb.toString();
                        }
						bp.setContent(txtContent, "text/plain; charset=UTF-8");
					} catch (IOException ioe) {
						throw new MessagingException(
								"Produce IO exception when send the text file:"
										+ ioe.getMessage());
					}
				} else {
					// This text body is replaced below by the HTML file's DataHandler.
					if (encoding != null && encoding.length() > 0) {
						bp.setContent(commentLocal, "text/plain; charset="
								+ encoding);
					} else {
						bp.setContent(commentLocal, "text/plain; charset="
								+ defaultEncoding);
					}
					iSizeTxtFiles = textFiles.size();
					if (iSizeTxtFiles > 1) {
						// With several comment files the container becomes multipart/related so
						// the HTML can reference the others by Content-ID; attachments are added
						// to this same container.
						multipart = new MimeMultipart("related");
					}
					// If no file has an HTML suffix, index stays 0 and the first comment file
					// becomes the body.
					for (int i = 0; i < iSizeTxtFiles; i++) {
						name = (String) textFiles.get(i);
						if (name.endsWith(htmlSuffix)
								|| name.endsWith(htmSuffix)) {
							// The first HTML file is the main message
							index = i;
							break;
						}
					}
					fds = new FileDataSource((String) textFiles.get(index));
					bp.setDataHandler(new DataHandler(fds));
					if (iSizeTxtFiles > 1) {
						for (int i = 0; i < iSizeTxtFiles; i++) {
							if (i != index) {
								// Related part, referenced by its Content-ID
								multipart
										.addBodyPart(createAttachmentPart(
												(String) textFiles.get(i), true));
							}
						}
					}
				}

			} else {
				if (encoding != null && encoding.length() > 0) {
					bp.setContent(commentLocal, "text/plain; charset="
							+ encoding);
				} else {
					bp.setContent(commentLocal, "text/plain; charset="
							+ defaultEncoding);
				}
			}
			// Cleared so later mails built from this instance carry no comment files.
			textFiles = null;
			// Add the attachments
			if (attachFiles.size() != 0) {
				for (int i = 0; i < attachFiles.size(); i++) {
					multipart.addBodyPart(createAttachmentPart((String) attachFiles.elementAt(i),
								false));
				}
			}

			// The body is inserted at position 0 after the attachments, so it is the first part.
			multipart.addBodyPart(bp, 0);
			simpleMessage.setContent(multipart);
		} else {
			if (encoding != null && encoding.length() > 0) {
				simpleMessage.setContent(commentLocal, "text/plain; charset="
						+ encoding);
			} else {
				simpleMessage.setContent(commentLocal, "text/plain; charset="
						+ defaultEncoding);
			}
		}
		// Send the message
		transport.sendMessage(simpleMessage, simpleMessage.getAllRecipients());
	}

	/**
	 * Authenticator and credentials are null unless setAuthenticatMessage was called; one
	 * connection per send is shared by all groups.
	 */
	private void openConnection() throws MessagingException {
		session = Session.getInstance(properties, authenticator);
		transport = session.getTransport("smtp");
		transport.connect(host, username, password);
	}

	// Busy-wait for the given number of milliseconds between mails
	private void pause(long interval) {
		long l1 = System.currentTimeMillis();
		long l2 = System.currentTimeMillis();
		// Spins on the clock instead of sleeping, keeping the thread busy for the interval.
		while (l2 - l1 < interval) {
			l2 = System.currentTimeMillis();
		}
	}

	// Group the attachments into mails that stay under the threshold
	private void groupAttachments() {
		long limit;
		String commPath = "";
		String[] temp_files_array = null; // The names of attachments
		long[] temp_files_size_array;
		int i, j;
		Vector temp_files;
		groups = new ArrayList();

		// Comment files travel only in the first mail, so their size is reserved only in the first
		// group's budget.
		limit = attachmentSize();// size of text file and coupled attachments

		// No attachments still yields one empty group, so one mail with just the message is sent.
		if (attachFiles == null || attachFiles.size() == 0) {
			groups.add(new Vector());

		} else {
			boolean hasHtml = false;
			int totalFiles = attachFiles.size();
			temp_files_array = new String[totalFiles];
			temp_files_size_array = new long[totalFiles];
			long attachedFileSize = 0;
			String zipName = "attachFile";
			if (zipFileName != null && zipFileName.length() != 0) {
				zipName = zipFileName + ".zip";
			} else {
				zipName = "attachFile.zip";
			}
			// The zip and any split archives are written next to the first attachment.
			commPath = getPath((String) attachFiles.get(0));

			File zipFile = new File(commPath, zipName);

			// With compression the whole set is zipped first so the threshold test uses the
			// compressed size.
			if (compressed) {
				if (zipFile.exists()) {
					// need be reproduced
					zipFile.delete();
				}
				try {
					zipFiles(attachFiles, zipFile);
					attachedFileSize = zipFile.length();
				} catch (Exception e) {
					zipFile.delete();
					String fileLocal;
					File tempFile;
					for (i = 0; i < totalFiles; i++) {
						fileLocal = (String) attachFiles.get(i);
						tempFile = new File(fileLocal);
						temp_files_array[i] = fileLocal;
						temp_files_size_array[i] = tempFile.length();
						attachedFileSize += tempFile.length();
						if (hasHtml == false && (fileLocal.endsWith(htmlSuffix)
								|| fileLocal.endsWith(htmSuffix))) {
							hasHtml = true;
						}
					}
				}
			} else {
				for (i = 0; i < totalFiles; i++) {
					temp_files = null;
					String fileLocal = (String) attachFiles.get(i);
					File tempFile = new File(fileLocal);
					temp_files_array[i] = fileLocal;
					temp_files_size_array[i] = tempFile.length();
					attachedFileSize += tempFile.length();
					if (hasHtml == false
							&& (fileLocal.endsWith(htmlSuffix) || fileLocal
									.endsWith(htmSuffix))) {
						hasHtml = true;
					}
				}
				zipFile = null;
			}

			// Splitting starts only when a threshold is set and attachments plus comment files
			// exceed it, e.g. 90000 + 20000 bytes against 102400.
			if (mailThreshold > 0
					&& (attachedFileSize + limit) > mailThreshold) {

				// The exceeding size. Need divide into groups
				if (compressed) {
					// The single archive is dropped and raw sizes are collected, since addGroup
					// zips each group itself.
					if (zipFile.exists()) {
						zipFile.delete();
						for (i = 0; i < totalFiles; i++) {
							String fileLocal = (String) attachFiles.get(i);
							File tempFile = new File(fileLocal);
							temp_files_array[i] = fileLocal;
							temp_files_size_array[i] = tempFile.length();
							if (hasHtml == false
									&& (fileLocal.endsWith(htmlSuffix) || fileLocal
											.endsWith(htmSuffix))) {
								hasHtml = true;
							}
						}
						zipFile = null;
					}
				}
				String[] hhtmlArray = null;
				long[] htmlSizeArray = null;
				int hhtmlArrayCount = 0;
				long hhtmlSize = 0;
				String[] other_hhtm_files_array = null;
				long[] other_hhtm_files_size_array = null;
				int hhtm_count = 0;
				// HTML files and files with the image suffixes are split off from the others so
				// they can be grouped together.
				if (hasHtml) {
					long oldAttFileSize = 0;
					hhtmlArray = new String[totalFiles];
					htmlSizeArray = new long[totalFiles];
					other_hhtm_files_array = new String[totalFiles];
					other_hhtm_files_size_array = new long[totalFiles];
					oldAttFileSize = attachedFileSize;
					String str1;
					long tempInt1;
					for (j = 0; j < temp_files_array.length; j++) {
						str1 = temp_files_array[j];
						if (str1.endsWith(htmlSuffix)
								|| str1.endsWith(htmSuffix)) {
							hhtmlArray[hhtmlArrayCount] = str1;
							htmlSizeArray[hhtmlArrayCount] = temp_files_size_array[j];
							hhtmlArrayCount++;
							hhtmlSize += temp_files_size_array[j];
						} else if (htmlImageExp != null) {
							// Check if the file has one of the HTML image suffixes
							int length2 = htmlImageExp.size();
							int k;
							for (k = 0; k < length2; k++) {
								if (str1.endsWith((String) htmlImageExp.get(k))) {
									hhtmlArray[hhtmlArrayCount] = str1;
									tempInt1 = temp_files_size_array[j];
									htmlSizeArray[hhtmlArrayCount] = tempInt1;
									hhtmlSize += tempInt1;
									hhtmlArrayCount++;
									break;
								}
							}
							// k reaching length2 means no suffix matched, so the file joins the
							// other attachments.
							if (k == length2) {
								other_hhtm_files_array[hhtm_count] = str1;
								other_hhtm_files_size_array[hhtm_count] = temp_files_size_array[j];
								hhtm_count++;
							}
						} else {
							other_hhtm_files_array[hhtm_count] = str1;
							other_hhtm_files_size_array[hhtm_count] = temp_files_size_array[j];
							hhtm_count++;
						}
					}
					// The other files are trimmed to their real count before sorting.
					temp_files_array = new String[hhtm_count];
					temp_files_size_array = new long[hhtm_count];
					for (i = 0; i < hhtm_count; i++) {
						temp_files_array[i] = other_hhtm_files_array[i];
						temp_files_size_array[i] = other_hhtm_files_size_array[i];
					}
					other_hhtm_files_array = null;
					other_hhtm_files_size_array = null;
				}

				sort(temp_files_array, temp_files_size_array);

				String[] restArray1 = temp_files_array;
				long[] restSizeArray1 = temp_files_size_array;
				temp_files_array = null;
				temp_files_size_array = null;

				// HTML files that together exceed the threshold get their own groups first; the
				// other files then start with a fresh budget, as limit 0 becomes bufferSize in
				// addGroup.
				if (hhtmlSize > mailThreshold) {

					// It is neccessary to divide htmls into groups.
                    String[] hhtmlArray1 = new String[hhtmlArrayCount];
					long[] htmlSizeArray1 = new long[hhtmlArrayCount];
					for (i = 0; i < hhtmlArrayCount; i++) {
						hhtmlArray1[i] = hhtmlArray[i];
						htmlSizeArray1[i] = htmlSizeArray[i];
					}
					hhtmlArray = null;
					htmlSizeArray = null;
					sort(hhtmlArray1, htmlSizeArray1);
					hhtmlArray = hhtmlArray1;
					htmlSizeArray = htmlSizeArray1;
					hhtmlArray1 = null;
					htmlSizeArray1 = null;
					try {
						addGroup(hhtmlArray, htmlSizeArray, limit, commPath);
					} catch (MailException ex) {
						errorMessage = errorMessage + ex.getMessage();
					} finally {
						limit = 0; // Any attachments will be send in seperate mails.
					}
				} else if (hhtmlArrayCount > 0) {
					long[] tempSizeArray = new long[totalFiles];
					String[] tempArray = new String[totalFiles];
					int totalIndex1 = restArray1.length;
					for (i = 0; i < totalIndex1; i++) {
						tempArray[i] = restArray1[i];
						tempSizeArray[i] = restSizeArray1[i];
					}
					for (i = 0; i < hhtmlArrayCount; i++) {
						tempArray[i + totalIndex1] = hhtmlArray[i];
						tempSizeArray[i + totalIndex1] = htmlSizeArray[i];
					}
					restArray1 = tempArray;
					restSizeArray1 = tempSizeArray;

					tempArray = null;
					tempSizeArray = null;

					hhtmlArray = null;
					htmlSizeArray = null;
				}

				// Check the total size are exceeding, reorder the array
				try {
					// Re-sorting puts the merged list in ascending size order, as addGroup
					// requires.
					sort(restArray1, restSizeArray1);
					addGroup(restArray1, restSizeArray1, limit, commPath);
				} catch (MailException ex) {
					// A grouping error is recorded, and groups formed before it stay in groups.
					errorMessage = errorMessage + ex.getMessage();
				}

			} else {
				// Under the threshold the attachment list is replaced by the single archive path
				// when zipping succeeded, and everything goes in one mail.
				if (compressed && zipFile.exists()) {
					attachFiles.removeAllElements();
					attachFiles.addElement(zipFile.getPath());
				}
				groups.add(attachFiles);
				temp_files = null;
				temp_files_array = null;
				temp_files_size_array = null;
				zipFile = null;
			}
		} // End else
	}

	// Must sort the array before using this method
	private void addGroup(String[] fileArray, long[] sizeArray, long limit,
			String p) throws MailException {
		Vector temp_files;
		int i, j;
		int start = 0;
		int validIndex = 0;
		long tempFileSize = 0;
		long tempReserved = 0;
		int totalIndex = fileArray.length;
		int flag = 0;
		// A zero or negative reserve becomes bufferSize, 5120 bytes.
		if (limit <= 0) {
			limit = bufferSize;
		}

		// Compressed mode measures each file by zipping it alone into a temporary file with a
		// random name, then deletes that file.
		if (compressed) {
			// Kept free in each mail on top of limit.
			int space = 2048; // Reserve 2K
			for (i = 0; i < totalIndex; i++) {

				String newName = randomName() + ".zip";
				File tempZipFile = new File(p, newName);
				while (tempZipFile.exists()) {
					newName = randomName();
					tempZipFile = new File(p, newName);
				}
				zipFile(fileArray[i], tempZipFile);

				tempReserved = tempZipFile.length();

				// A file whose compressed size alone exceeds the budget ends grouping: the files
				// before it are zipped into one group and MailException names the file.
				if (tempReserved > mailThreshold - limit - space) {
					tempZipFile.delete();
					temp_files = null;
					for (j = start; j < i; j++) {
						if (temp_files == null) {
							temp_files = new Vector();
						}
						temp_files.add(fileArray[j]);
					}
					if (temp_files != null) {
						File front = new File(p, "attachedFile" + validIndex
								+ ".zip");
						zipFiles(temp_files, front);
						temp_files.clear();
						temp_files.add(front.getPath());
						groups.add(temp_files);
					}
					if (JRLog.isError(2)) {
						JRLog.error(
								2,
								2402402,
								fileArray[i] + " Compress size is : "
										+ tempReserved);
					}
					throw new MailException(
							402402,
							new Object[] { fileArray[i] }, null);
				} else {
					tempZipFile.delete();
					tempFileSize += tempReserved;
					validIndex = i;
					// Example: threshold 102400, limit 5120 and space 2048 give a budget of 95232;
					// compressed sizes 40000, 40000, 30000 reach 110000 at the third file, so the
					// first two go into html2.zip and the third starts the next group.
					if (tempFileSize > mailThreshold - limit - space) {
						temp_files = new Vector();
						for (j = start; j < validIndex; j++) {
							temp_files.add(fileArray[j]);
						}
						File front = new File(p, "html" + validIndex + ".zip");

						zipFiles(temp_files, front);
						temp_files.clear();
						temp_files.add(front.getPath());
						groups.add(temp_files);
						start = validIndex;
						// The file that overflowed opens the new group, and later groups reserve
						// only bufferSize.
						tempFileSize = tempReserved;
						limit = bufferSize;
					}
				}
				tempZipFile = null;
			}
			temp_files = null;
			// Files from start through the last measured one are zipped into the final archive; i
			// < totalIndex stops at the array end.
			for (i = start; i <= validIndex && i < totalIndex; i++) {
				if (temp_files == null) {
					temp_files = new Vector();
				}
				temp_files.add(fileArray[i]);
			}
			if (temp_files != null) {
				File front = new File(p, "attachedFile" + validIndex + ".zip");
				zipFiles(temp_files, front);
				temp_files.clear();
				temp_files.add(front.getPath());
				groups.add(temp_files);
			}
		} else {
			for (i = 0; i < totalIndex; i++) {
				tempReserved = sizeArray[i];
				// Leave some space besides the file
				if (tempReserved > mailThreshold - 256) {
					String currentFileName = fileArray[i];
					if (flag == 0) {
						JRLog.error(2, 2402403, currentFileName);
						throw new MailException(
								402403,
								currentFileName);
					}
					temp_files = new Vector(1);
					String newName = randomName() + ".zip";
					File tempZipFile = new File(p, newName);
					while (tempZipFile.exists()) {
						newName = randomName();
						tempZipFile = new File(p, newName);
					}
					zipFile(currentFileName, tempZipFile);
					if (tempZipFile.length() > mailThreshold - limit) {
						tempZipFile.delete();
						temp_files = null;
						for (j = start; j <= validIndex; j++) {
							if (temp_files == null) {
								temp_files = new Vector();
							}
							temp_files.add(fileArray[j]);
						}
						if (temp_files != null) {
							groups.add(temp_files);
						}
						if (JRLog.isError(2))
							JRLog.error(2, 2402403, currentFileName);
						throw new MailException(
								402403, currentFileName);
					} else {
						if (tempZipFile.exists()) {
							temp_files.add(tempZipFile.getPath());
						}
						groups.add(temp_files);
					}
					tempZipFile = null;
					temp_files = null;
					limit = bufferSize;
				} else {
					tempFileSize += tempReserved;
					validIndex = i;
					// validIndex > start keeps a single large file from producing an empty group.
					// Example: threshold 10240, limit 1000 and sizes 3000, 4000, 5000 reach 12000
					// at the third file, above 9240, so files 0 and 1 form a group and file 2
					// starts the next.
					if (tempFileSize > mailThreshold - limit && validIndex > start) {
						temp_files = new Vector();
						for (j = start; j < validIndex; j++) {
							temp_files.add(fileArray[j]);
						}
						groups.add(temp_files);
						start = validIndex;
						tempFileSize = tempReserved;
						limit = bufferSize;
					}
				}
			}
			temp_files = null;
			// The files left since the last split form the final group.
			for (i = start; i <= validIndex; i++) {
				if (temp_files == null) {
					temp_files = new Vector();
				}
				temp_files.add(fileArray[i]);
			}
			if (temp_files != null) {
				groups.add(temp_files);
			}
		}
	}

	/**
	 * Sorts both arrays in place by ascending size, moving each name with its size; every pass
	 * puts the smallest remaining file at position i, e.g. sizes 5, 2, 8 become 2, 5, 8.
	 */
	private void sort(String[] filesArray, long[] filesSizeArray) {
		int index;
		int i, j;
		long tempInt;
		String tempStr;
		index = filesArray.length;
		for (i = 0; i < index; i++) {
			tempStr = filesArray[i];
			tempInt = filesSizeArray[i];
			for (j = i + 1; j < index; j++) {
				if (tempInt > filesSizeArray[j]) {
					long tempSize = filesSizeArray[j];
					String str = filesArray[j];
					filesSizeArray[j] = tempInt;
					filesArray[j] = tempStr;
					filesSizeArray[i] = tempSize;
					filesArray[i] = str;
					tempInt = tempSize;
					tempStr = str;
				}
			}
		}
	}

	// Total size of the comment files
	private long attachmentSize() {
		long length = 0;
		int commentLength;
		if (textFiles != null) {
			commentLength = textFiles.size();
			File file;
			for (int i = 0; i < commentLength; i++) {
				// File.length gives 0 for a missing file, so it adds nothing.
				file = new File((String) textFiles.get(i));
				length += file.length();
			}
		}
		return length;
	}
	
	/**
	 * Returns the last path component, or null for null or empty input.
	 */
	private String getFileName(String addr) {
		String fName = "";
		if (addr == null || addr.length() == 0)
			return null;
		File file = new File(addr);
		fName = file.getName();
		return fName;
	}

	// Get the directory of the file, ending with a separator
	private String getPath(String p) {
		String sender = "";
		if (p == null || p.length() == 0)
			return null;
		File file = new File(p);
		// getParent drops the last component and a separator is appended, e.g. /tmp/a.pdf gives
		// /tmp/ on Unix.
		sender = file.getParent() + File.separator;
		return sender;
	}

	/**
	 * Writes one source file as the only entry of a new archive, named and commented with the
	 * file's own name.
	 */
	private void zipFile(String sourceFile, File targetFile)
			throws MailException {
		try {
			FileOutputStream o = new FileOutputStream(targetFile);
			ZipOutputStream out = new ZipOutputStream(o);
			File tempFile = new File(sourceFile);
			ZipEntry tempZipEntry = new ZipEntry(tempFile.getName());
			long tempZipSize = 0;
			tempZipSize = tempFile.length();
			int size = (int) tempZipSize;
			tempZipEntry.setSize(tempZipSize);
			tempZipEntry.setComment(tempFile.getName());
			out.putNextEntry(tempZipEntry);
			// The read buffer matches the file size but is capped at 1 MB, so larger files are
			// copied in 1 MB chunks.
			if (tempZipSize > 1024 * 1024) {
				tempZipSize = 1024 * 1024;
				size = (int) tempZipSize;
			}

			byte[] bth = new byte[size];
			FileInputStream i = new FileInputStream(tempFile);
			tempZipSize = i.read(bth);
			// read returns -1 at end of file, which ends the copy.
			while (tempZipSize > 0) {
				size = (int) tempZipSize;
				out.write(bth, 0, size);
				tempZipSize = i.read(bth);
			}
			out.closeEntry();
			i.close();
			out.close();
			o.close();
			tempFile = null;
			bth = null;
			tempZipEntry = null;
			i = null;
			out = null;
			o = null;
		} catch (IOException e) {
			// Any IO failure is wrapped in MailException with the cause attached.
			throw new MailException(402401, e);
		}
	}

	// Random name
	private String randomName() {
		// Yields a decimal string from 0 to 100000000, used only to name temporary archives;
		// callers retry while the name exists.
		double d1 = 100000000;
		d1 = Math.random() * d1;
		int aInt = (int) Math.round(d1);
		return String.valueOf(aInt);
	}

	/**
	 * Same copy loop as zipFile, but every path in sourceFiles becomes its own entry of one
	 * archive, which is closed after the last.
	 */
	private void zipFiles(Vector sourceFiles, File targetFile)
			throws MailException {
		try {
			FileOutputStream o = new FileOutputStream(targetFile);
			ZipOutputStream out = new ZipOutputStream(o);
			File tempFile;
			ZipEntry tempZipEntry;
			byte[] bth;
			FileInputStream i;
			for (int k = 0; k < sourceFiles.size(); k++) {
				String curFileName = (String) sourceFiles.elementAt(k);
				tempFile = new File(curFileName);
				tempZipEntry = new ZipEntry(tempFile.getName());
				long tempZipSize = 0;
				tempZipSize = tempFile.length();
				int size = (int) tempZipSize;
				tempZipEntry.setSize(tempZipSize);
				tempZipEntry.setComment(tempFile.getName());
				out.putNextEntry(tempZipEntry);
				if (tempZipSize > 1024 * 1024) {
					tempZipSize = 1024 * 1024;
					size = (int) tempZipSize;
				}

				bth = new byte[size];
				i = new FileInputStream(tempFile);
				tempZipSize = i.read(bth);
				while (tempZipSize > 0) {
					size = (int) tempZipSize;
					out.write(bth, 0, size);
					tempZipSize = i.read(bth);
				}
				out.closeEntry();
				i.close();
				// Trace logging records each entry after it is written.
				if (JRLog.isTrace(5))
					JRLog.trace(5, 5402412, tempFile.getName()
									+ " length:" + tempZipSize);
				tempFile = null;
				tempZipEntry = null;
				curFileName = null;
			}
			out.close();

			o.close();
			tempFile = null;
			bth = null;
			tempZipEntry = null;
			i = null;
			out = null;
			o = null;
		} catch (IOException e) {
			throw new MailException(402401, e);
		}
	}
}// End class Mailing
