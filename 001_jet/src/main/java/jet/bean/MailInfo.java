/*
 * Immutable value object: the fourteen settings are fixed by the constructor and only read through
 * getters afterwards, so a different mail needs a new instance. Every field is a String or a
 * primitive, which lets the Serializable form cover the whole object.
 */
package jet.bean;

/**
 * The mail a report result is sent in: receivers, subject, comments, whether the receivers are
 * groups, the export format and its settings.
 */
public class MailInfo implements java.io.Serializable {

	private String mailTo;
	private String mailCc;
	private String mailBcc;
	private String subject;
	private String comments;
	private boolean groupMail;
	private int format;
	private boolean noMargin;
	/**
	 * Paired with udcharHeight as one character cell size; both are stored as given.
	 */
	private int udcharWidth;
	private int udcharHeight;
	private boolean printModePdf;
	/**
	 * An int level rather than a flag; the constructor stores it unchecked.
	 */
	private int compressImagePdf;
	private boolean onlyData;
	private String xsdFile;

	/**
	 * No argument is checked: receiver strings are kept whole and unsplit, and format is stored as
	 * a bare int code.
	 */
	public MailInfo(String mailTo, String mailCc, String mailBcc, String subject, String comments, boolean groupMail, int format, boolean noMargin, int udcharWidth, int udcharHeight, boolean printModePdf, int compressImagePdf, boolean onlyData, String xsdFile) {
		this.mailTo = mailTo;
		this.mailCc = mailCc;
		this.mailBcc = mailBcc;
		this.subject = subject;
		this.comments = comments;
		this.groupMail = groupMail;
		this.format = format;
		this.noMargin = noMargin;
		this.udcharWidth = udcharWidth;
		this.udcharHeight = udcharHeight;
		this.printModePdf = printModePdf;
		this.compressImagePdf = compressImagePdf;
		this.onlyData = onlyData;
		this.xsdFile = xsdFile;
	}

	public String getMailTo() {
		return mailTo;
	}

	public String getMailCc() {
		return mailCc;
	}

	public String getMailBcc() {
		return mailBcc;
	}

	public String getSubject() {
		return subject;
	}

	public String getComments() {
		return comments;
	}

	public boolean isGroupMail() {
		return groupMail;
	}

	public int getFormat() {
		return format;
	}

	public boolean isNoMargin() {
		return noMargin;
	}

	public int getUdcharWidth() {
		return udcharWidth;
	}

	public int getUdcharHeight() {
		return udcharHeight;
	}

	public boolean isPrintModePdf() {
		return printModePdf;
	}

	public int getCompressImagePdf() {
		return compressImagePdf;
	}

	public boolean isOnlyData() {
		return onlyData;
	}

	public String getXsdFile() {
		return xsdFile;
	}
}
