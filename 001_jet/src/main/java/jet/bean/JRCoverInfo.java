/*
 * Plain holder of the fax cover fields, all public and writable. The constructor takes them in
 * declaration order, with the text fields first and the four marks last.
 */
package jet.bean;

/**
 * What the cover page of a fax shows: sender, receiver, company, phone, date, subject (re),
 * comments, and the urgent, for-review, please-comment and please-reply marks.
 */
public class JRCoverInfo {

	public String from;
	public String to;
	public String company;
	public String phone;
	public String date;
	public String re;
	public String comments;
	public boolean urgent;
	public boolean review;
	public boolean comment;
	public boolean reply;

	/**
	 * Stores each value as given, so null texts stay null.
	 */
	public JRCoverInfo(String from, String to, String company, String phone, String date,
			String re, String comments, boolean urgent, boolean review, boolean comment,
			boolean reply) {
		this.from = from;
		this.to = to;
		this.company = company;
		this.phone = phone;
		this.date = date;
		this.re = re;
		this.comments = comments;
		this.urgent = urgent;
		this.review = review;
		this.comment = comment;
		this.reply = reply;
	}
}
