/*
 * Holds one mail's addresses, subject, comment text, compress flag and attachment list, and
 * converts it between three forms: a table under jrs.mail* keys, optionally prefixed with
 * jrs.nonbursting$; a query string parsed by CSUtil; and plain text made of To:, Cc:, Bcc:,
 * Subject: and Comments: lines. getMails and the static toProperties store a whole list of mails
 * in one table under numbered jrs.csmail and jrs.jrmail keys, and each key's number becomes the
 * mail's index for sorting. parseMails splits raw text at each To: line, with getMail, getRawMail
 * and getLine feeding parseRawMail. The nonBursting flag selects the prefixed key set in every
 * table conversion.
 */
package jet.cs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

public class CSMail implements SortCompareInterface {

	public String from = null;
	public String to = null;
	public String cc = null;
	public String bcc = null;
	public String subject = null;
	public String comments = null;
	public boolean compress = false;
	public Vector attachedFiles = null;
	
	/**
	 * Position of the mail in a stored list, taken from the number after jrs.csmail in getMails,
	 * with 0 as the default. Only the (query, ndx, nonBursting) constructor sets it, and
	 * isExchangeSortOrder compares it.
	 */
	protected int ndx = 0;

	public CSMail() {}

	/**
	 * The from address stays null with this constructor.
	 */
	public CSMail(String to,
			      String cc,
			      String bcc,
			      String subject,
			      String comments,
				  boolean compress) {
		this();
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.subject = subject;
		this.comments = comments;
		this.compress = compress;
	}


	public CSMail(String from,
			      String to,
			      String cc,
			      String bcc,
			      String subject,
			      String comments,
				  boolean compress) {
		this();
		this.from = from;
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.subject = subject;
		this.comments = comments;
		this.compress = compress;
	}


	/**
	 * Parses the query into a table and reads the unprefixed key set from it.
	 */
	public CSMail(String query) {
		this(CSUtil.parseQuery(query));
	}


	/**
	 * getMails uses this constructor: the query holds this mail's own fields, and ndx is the
	 * number taken from its list key.
	 */
	public CSMail(String query, int ndx, boolean nonBursting) {
		this(CSUtil.parseQuery(query), nonBursting);
		this.ndx = ndx;
	}


	public CSMail(Hashtable ht) { 
		this();
		initFromHt(ht); 
	}


	/**
	 * With nonBursting false, every key starting with jrs.nonbursting$ is moved, in the caller's
	 * own table, to the same key without that prefix, overwriting any unprefixed value, and then
	 * the unprefixed keys are read. For example, jrs.nonbursting$jrs.mailto=a@b ends up as
	 * jrs.mailto=a@b. With nonBursting true the table is left as it is and the prefixed keys are
	 * read.
	 */
	public CSMail(Hashtable ht, boolean nonBursting) {
		this();
		if (! nonBursting) {
			// The moved pairs are gathered apart first and added back to the table only after the
			// loop.
			Properties tempProps = new Properties();
			String prefix = "jrs.nonbursting$";
			int prefixLen = prefix.length();

			Enumeration keys = ht.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				if (key.startsWith(prefix)) {
					Object value = ht.remove(key);
					tempProps.put(key.substring(prefixLen), value);
				}
			}

			ht.putAll(tempProps);
		}

		initFromHt(ht, nonBursting); 
	}


	public int getIndex() {
		return ndx;
	}


	/**
	 * Reads the unprefixed key set.
	 */
	public void initFromHt(Hashtable ht) {
		initFromHt(ht, false);
	}


	/**
	 * A field is only overwritten when its key is present, but compress is always reset and
	 * becomes false when its key is absent. Attachments are read from keys of the same form.
	 */
	public void initFromHt(Hashtable ht, boolean nonBursting) {
		// A null table leaves every field, including the attachments, unchanged.
		if (ht != null) {
			if (nonBursting) {
                String tmp = (String)ht.get("jrs.nonbursting$jrs.mailto");
                if (tmp != null) to = tmp;

                tmp = (String)ht.get("jrs.nonbursting$jrs.mailfrom");
                if (tmp != null) from = tmp;

                tmp = (String)ht.get("jrs.nonbursting$jrs.mailcc");
                if (tmp != null) cc = tmp;

                tmp = (String)ht.get("jrs.nonbursting$jrs.mailbcc");
                if (tmp != null) bcc = tmp;

				tmp = (String)ht.get("jrs.nonbursting$jrs.mailsubject");
				if (tmp != null) subject = tmp;

				tmp = (String)ht.get("jrs.nonbursting$jrs.mailcomments");
				if (tmp != null) comments = tmp;

				tmp = (String)ht.get("jrs.nonbursting$jrs.mailcompress");
				compress =  CSUtil.getBoolean(tmp, false);
			} else {
                String tmp = (String)ht.get("jrs.mailto");
                if (tmp != null) to = tmp;

                tmp = (String)ht.get("jrs.mailfrom");
                if (tmp != null) from = tmp;

                tmp = (String)ht.get("jrs.mailcc");
                if (tmp != null) cc = tmp;

                tmp = (String)ht.get("jrs.mailbcc");
                if (tmp != null) bcc = tmp;

				tmp = (String)ht.get("jrs.mailsubject");
				if (tmp != null) subject = tmp;

				tmp = (String)ht.get("jrs.mailcomments");
				if (tmp != null) comments = tmp;

				tmp = (String)ht.get("jrs.mailcompress");
				compress =  CSUtil.getBoolean(tmp, false);
			}

			// attachedFiles is replaced even when there are no attachment keys, in which case it
			// becomes null.
			attachedFiles = parseAttachments(ht, nonBursting);
		}
	}


	public Properties toProperties(Properties props) {
		return toProperties(props, false);
	}


	/**
	 * Writes only the fields that are non-null and not blank, and writes compress only when it is
	 * true, so reading the result back with initFromHt leaves the omitted fields as they were. The
	 * given props object is filled and returned; a new one is made only when props is null.
	 */
	public Properties toProperties(Properties props, boolean nonBursting) {
		Properties newProps = (props != null) ? props : new Properties();

		if (nonBursting) {
			if (from != null && from.trim().length() > 0) newProps.put("jrs.nonbursting$jrs.mailfrom", from);
			if (to != null && to.trim().length() > 0) newProps.put("jrs.nonbursting$jrs.mailto", to);
			if (cc != null && cc.trim().length() > 0) newProps.put("jrs.nonbursting$jrs.mailcc", cc);
			if (bcc != null && bcc.trim().length() > 0) newProps.put("jrs.nonbursting$jrs.mailbcc", bcc);
			if (subject != null && subject.trim().length() > 0) newProps.put("jrs.nonbursting$jrs.mailsubject", subject);
			if (comments != null && comments.trim().length() > 0) newProps.put("jrs.nonbursting$jrs.mailcomments", comments);
			if (compress) newProps.put("jrs.nonbursting$jrs.mailcompress", "true");
		} else {
			if (from != null && from.trim().length() > 0) newProps.put("jrs.mailfrom", from);
			if (to != null && to.trim().length() > 0) newProps.put("jrs.mailto", to);
			if (cc != null && cc.trim().length() > 0) newProps.put("jrs.mailcc", cc);
			if (bcc != null && bcc.trim().length() > 0) newProps.put("jrs.mailbcc", bcc);
			if (subject != null && subject.trim().length() > 0) newProps.put("jrs.mailsubject", subject);
			if (comments != null && comments.trim().length() > 0) newProps.put("jrs.mailcomments", comments);
			if (compress) newProps.put("jrs.mailcompress", "true");
		}

		// Attachments are written last and renumbered from 0.
		return addAttachmentProps(newProps, nonBursting);
	}


	public static Properties toProperties(Vector v, Properties props) {
		return toProperties(v, props, false);
	}


	/**
	 * Converts each JRMail or CSMail in the vector to a query string stored under jrs.jrmail<i> or
	 * jrs.csmail<i>, where i is its position in the vector. Null elements, other types and empty
	 * queries are skipped but still use up their position, so the numbers can have gaps. getMails
	 * reads these keys back and uses the number as the index.
	 */
	public static Properties toProperties(Vector v, Properties props, boolean nonBursting) {
		Properties newProps = (props != null) ? props : new Properties();

		if (v != null) {
			String query = null;

			int size = v.size();
			for (int i=0; i<size; i++) {
				Object obj = v.elementAt(i);
				if (obj != null) {
					if (obj instanceof JRMail) {
						query = CSUtil.makeNoHeadQuery(((JRMail) obj).toProperties(null, nonBursting));
						if (query != null && query.trim().length() > 0) {
							if (nonBursting) {
								newProps.put("jrs.nonbursting$jrs.jrmail" + String.valueOf(i), query);
							} else {
								newProps.put("jrs.jrmail" + String.valueOf(i), query);
							}
						}
					} else if (obj instanceof CSMail) {
						query = CSUtil.makeNoHeadQuery(((CSMail) obj).toProperties(null, nonBursting));
						if (query != null && query.trim().length() > 0) {
							if (nonBursting) {
								newProps.put("jrs.nonbursting$jrs.csmail" + String.valueOf(i), query);
							} else {
								newProps.put("jrs.csmail" + String.valueOf(i), query);
							}
						}
					}
				}
			}
		}

		return newProps;
	}


	public static Vector getMails(Hashtable ht) {
		return getMails(ht, false);
	}


	/**
	 * Returns an empty vector unless jrs.to_mail, or its prefixed form, is true. In that case each
	 * numbered jrmail or csmail key with a non-blank string value becomes a mail built from that
	 * value, and the number after the prefix becomes its index. For example, jrs.csmail2 (prefix
	 * length 10) gives index 2, and so does jrs.nonbursting$jrs.csmail2 (prefix length 26).
	 * Hashtable key order is arbitrary, so the sort below is what fixes the order.
	 */
	public static Vector getMails(Hashtable ht, boolean nonBursting) {
		Vector v = new Vector();

		if (
			(nonBursting) ?
				   CSUtil.getBoolean((String)ht.get("jrs.nonbursting$jrs.to_mail"), false) :
				   CSUtil.getBoolean((String)ht.get("jrs.to_mail"), false)
		   ) { 
			if (ht != null) {
				String key = null;
				String val = null;
				String sub = null;
				int jrMailPrefixLen = nonBursting ? "jrs.nonbursting$".length() + "jrs.jrmail".length() : "jrs.jrmail".length();
				int csMailPrefixLen = nonBursting ? "jrs.nonbursting$".length() + "jrs.csmail".length() : "jrs.csmail".length();

				Enumeration jrmails = ht.keys();

				while (jrmails.hasMoreElements()) {
					Object tmp = jrmails.nextElement();
					// Keys or values that are not strings are skipped rather than cast.
					if (! (tmp instanceof String)) continue;
					key = (String)tmp;

					tmp = ht.get(key);
					if (! (tmp instanceof String)) continue;
					val = (String) tmp;

					if (key != null && val != null && val.trim().length() > 0) {
						if (nonBursting) {
							if (key.startsWith("jrs.nonbursting$jrs.jrmail")) {
								sub = key.substring(jrMailPrefixLen);

								sub = sub.trim();

								v.addElement(new JRMail(val, CSUtil.parseInt(sub, 0), ht, nonBursting));
							} else if (key.startsWith("jrs.nonbursting$jrs.csmail")) {
								sub = key.substring(csMailPrefixLen);

								sub = sub.trim();

								v.addElement(new CSMail(val, CSUtil.parseInt(sub, 0), nonBursting));
							}
						} else {
							if (key.startsWith("jrs.jrmail")) {
								sub = key.substring(jrMailPrefixLen);

								sub = sub.trim();

								v.addElement(new JRMail(val, CSUtil.parseInt(sub, 0), ht, nonBursting));
							} else if (key.startsWith("jrs.csmail")) {
								sub = key.substring(csMailPrefixLen);

								sub = sub.trim();

								v.addElement(new CSMail(val, CSUtil.parseInt(sub, 0), nonBursting));
							}
						}
					}
				}


				// Sort the mails by their index.
				int size = v.size();
				if (size > 1) {
					// The first element is passed to MiniSort as the comparator object.
					SortCompareInterface someObj = (SortCompareInterface)(v.elementAt(0));

					MiniSort.sort(v, someObj);
				}
			}
		}

		return v;
	}


	/**
	 * Attachment keys have the form jrs.mailattach<n>, prefixed when nonBursting is true. A value
	 * goes into slot n of an array as long as the table's entry count, but only when n is in range
	 * and the slot is still empty. Any other value, such as one with a duplicate number or a
	 * number that is too large, is added in arrival order after the slotted values. For example, a
	 * three-entry table with mailattach1=b, mailattach0=a and mailattach7=c gives [a, b, c]. The
	 * method returns null, not an empty vector, when nothing is found.
	 */
	private Vector parseAttachments(Hashtable ht, boolean nonBursting) {
		Vector v = new Vector();

		if (ht != null) {
			Object[] objs = new Object[ht.size()];

			String key = null;
			String val = null;
			String sub = null;
			int count = 0;
			// 14 is the length of jrs.mailattach, and 30 adds the 16-character prefix.
			int prefixLen = nonBursting ? "jrs.nonbursting$".length() + "jrs.mailattach".length() : "jrs.mailattach".length();
			Vector nots = new Vector();

            Enumeration attachedFiles = ht.keys();

            while (attachedFiles.hasMoreElements()) {
                Object tmp = attachedFiles.nextElement();
				if (! (tmp instanceof String)) continue;
				key = (String)tmp;

				tmp = ht.get(key);
				if (! (tmp instanceof String)) continue;
				val = (String) tmp;

                if (key != null && val != null && val.trim().length() > 0) {
					if (nonBursting) {
						if (key.startsWith("jrs.nonbursting$jrs.mailattach")) {
							sub = key.substring(prefixLen);
							count = CSUtil.parseInt(sub, -1);

							if (count >= 0 && count <= objs.length - 1 && objs[count] == null) {
								objs[count] = val;
							} else {
								nots.addElement(val);
							}
						}
					} else {
						if (key.startsWith("jrs.mailattach")) {
							sub = key.substring(prefixLen);
							count = CSUtil.parseInt(sub, -1);

							if (count >= 0 && count <= objs.length - 1 && objs[count] == null) {
								objs[count] = val;
							} else {
								nots.addElement(val);
							}
						}
					}
			    }
			}

			for (int i=0, n=objs.length; i<n; i++) {
				if (objs[i] != null) {
					v.addElement(objs[i]);
				}
			}

			for (int i=0, n=nots.size(); i<n; i++) {
				if (nots.elementAt(i) != null) {
					v.addElement(nots.elementAt(i));
				}
			}
		}
		return (v.size() > 0) ? v : null;
	}


	/**
	 * Writes the non-empty entries under consecutive numbers from 0, which closes any gaps: [a,
	 * "", c] becomes mailattach0=a and mailattach1=c.
	 */
	private Properties addAttachmentProps(Properties props, boolean nonBursting) {
		Properties newProps = (props != null) ? props : new Properties();

		if (attachedFiles != null) {
			int count = 0;
			String file = null;

			for (int i=0, n=attachedFiles.size(); i<n; i++) {
				file = (String) attachedFiles.elementAt(i);
				if (file == null || file.length() <= 0) continue;
				if (nonBursting) {
					newProps.put("jrs.nonbursting$jrs.mailattach" + String.valueOf(count++), file);
				} else {
					newProps.put("jrs.mailattach" + String.valueOf(count++), file);
				}
			}
		}

		return newProps;
	}

	/**
	 * Each getMail call returns the To: value of the next mail, the text after that To: line, and
	 * the parsed mail; the first two are passed into the next call. Mails that parse to null are
	 * dropped, and the result is null, not an empty vector, when no mail is found.
	 */
	public static Vector parseMails(String mails) {
		Vector v = null;
		if (mails != null && mails.length() > 0) {
			String remainder = mails;
			String prefix = null;
			Object[] objs = null;
			while ((objs = CSMail.getMail(remainder, prefix)) != null) {
				prefix = (String) objs[0];
				remainder = (String) objs[1];
				if (objs[2] != null) {
					if (v == null) {
						v = new Vector();
					}
					v.addElement(objs[2]);
				}
			}
		}
		
		return v;
	}
	
	

	/**
	 * The headers are lowercased so that matching them against a lowercased line ignores case.
	 */
	private static String toHeader = "To:".toLowerCase();
	private static String ccHeader = "Cc:".toLowerCase();
	private static String bccHeader = "Bcc:".toLowerCase();
	private static String subjectHeader = "Subject:".toLowerCase();
	private static String commentsHeader = "Comments:".toLowerCase();

	private static int toHeaderLength = toHeader.length();
	private static int ccLength = ccHeader.length();
	private static int bccLength = bccHeader.length();
	private static int subjectLength = subjectHeader.length();
	private static int commentsLength = commentsHeader.length();

	/**
	 * Used both to join lines while parsing and to write raw text; it falls back to \n when the
	 * property is empty or blank.
	 */
	private static String lineSeparator = System.getProperty("line.separator");

	static {
		if (lineSeparator == null || lineSeparator.trim().length() == 0) {
			lineSeparator = "\n";
		}
	}


	/**
	 * Element 0 of the vector is the To: value and the later elements are raw lines; a blank To:
	 * value gives null. Before Subject:, the Comments:, Subject:, Cc: and Bcc: headers are each
	 * taken once, matched case-insensitively on the trimmed line, and Subject: clears any body
	 * collected so far. After Subject:, only Comments: is recognised. Once Comments: is seen,
	 * every later line is appended unchanged.
	 */
	public static CSMail parseRawMail(Vector v) {
		CSMail mail = null;
		int size = v.size();

		String line = null;
		String token = null;
		String to = null;
		String cc = null;
		String bcc = null;
		String subject = null;
		String comments = null;
		String body = "";

		boolean inComments = false;

		if (size > 0) {
			to = (String) v.elementAt(0);

			if (to == null || to.trim().length() <= 0) {
				return mail;
			}

			for (int i=1, n=v.size(); i<n; i++) {
				line = (String) v.elementAt(i);
				// Comments body processing.
				if (inComments) {
					comments += line + lineSeparator;
					continue;
				}

				token = line.trim();

				String token2 = token.toLowerCase();

				// Field processing.
				if (subject != null) {
					// Field processing after subject only looks at Comment field.
					if (comments == null && token2.startsWith(commentsHeader)) {
						// The Comments: value is not trimmed and keeps a separator, so any text on
						// the header line becomes the first comment line.
						comments = token.substring(commentsLength) + lineSeparator;
						inComments = true;
					} else {
						body += line + lineSeparator;
					}

					continue;
				}

				// Otherwise field processing before subject field looks at any field.
				if (comments == null && token2.startsWith(commentsHeader)) {
					comments = token.substring(commentsLength) + lineSeparator;
					inComments = true;
				} else if (subject == null && token2.startsWith(subjectHeader)) {
					subject = token.substring(subjectLength).trim();

					body = "";
				} else if (cc == null && token2.startsWith(ccHeader)) {
					cc = token.substring(ccLength).trim();
				} else if (bcc == null && token2.startsWith(bccHeader)) {
					bcc = token.substring(bccLength).trim();
				} else {
					body += line + lineSeparator;
				}
			}

			// When there is no Comments: header, the collected body becomes the comments. For
			// example, [x@y, cc: a@b, Subject: Hi, hello] gives cc a@b, subject Hi, and comments
			// "hello" plus a separator.
			comments = (comments != null) ? comments : body;
			mail = new CSMail(to, cc, bcc, subject, comments, false);
		}

		return mail;
	}


	/**
	 * With to null, lines are only skipped until the first To: line, and null is returned when
	 * there is none. With to set, a vector that starts with to collects each line up to the next
	 * To: line. The result holds that next To: value, the text after it (null once the text has
	 * ended), and the vector.
	 */
	public static Object[] getRawMail(String source, String to) {
		Object[] objs = null;
		Vector v = null;

		if (to != null) {
			v = new Vector();
			v.addElement(to);
		}

		String[] lineRest = null;
		for (String rest = source; (lineRest = getLine(rest)) != null; rest = lineRest[1]) {
			// A "To:" line starts the next mail.
			if (lineRest[0].trim().toLowerCase().startsWith(toHeader)) {
				// The line is replaced by the value after To:, which becomes the next mail's
				// recipient.
				lineRest[0] = lineRest[0].trim().substring(toHeaderLength).trim();
				break;
			}
			if (to != null) {
				v.addElement(lineRest[0]);
			}
		}

		// Drop a trailing empty line.
		if (v != null && v.size() > 0) {
			int size = v.size();
			// Only the final line is dropped, and only when it is empty; earlier blank lines stay
			// in the body.
			if (((String) v.elementAt(size - 1)).length() == 0) {
				v.removeElementAt(size - 1);
			}
		}

		if (lineRest != null) {
			objs = new Object[3];
			objs[0] = lineRest[0];
			objs[1] = lineRest[1];
			objs[2] = v;
		} else if (to != null) {
			objs = new Object[3];
			objs[0] = null;
			objs[1] = null;
			objs[2] = v;
		}

		return objs;
	}


	/**
	 * With to null, the first getRawMail call only finds the first To: line, and the second call
	 * collects that mail. The collected lines become a CSMail in slot 2, or null when no lines
	 * were collected.
	 */
	public static Object[] getMail(String source, String to) {
		Object[] objs = getRawMail(source, to);

		if (to == null && objs != null) {
			objs = getRawMail((String)objs[1], (String)objs[0]);
		}

		if (objs != null) {
			Vector v = (Vector)objs[2];
			if (v != null && v.size() > 0) {
				objs[2] = parseRawMail(v);
			} else {
				objs[2] = null;
			}
		}

		return objs;
	}

	// returns new String[]{line, restString} or null
	public static String[] getLine(String source) {
		String[] lineRest = null;

		if (source != null) {
			int len = source.length();
			if (len > 0) {
				int rightInd = source.indexOf('\r');
				int seInd = -1;
				if (rightInd >= 0) {
					seInd = rightInd + 1;
					if (seInd < len && source.charAt(seInd) == '\n') {
						seInd++;
					}
				} else {
					rightInd = source.indexOf('\n');
					if (rightInd >= 0) {
						seInd = rightInd + 1;
						if (seInd < len && source.charAt(seInd) == '\r') {
							seInd++;
						}
					} else {
						rightInd = seInd = len;
						seInd -= 1;
					}
				}

				if (seInd >= 0) {
					lineRest = new String[2];
					lineRest[0] = source.substring(0, rightInd);
					lineRest[1] = (seInd == len - 1) ? null : source.substring(seInd);
				}
			}
		}

		return lineRest;
	}

	/**
	 * Two blank mail blocks in the form that parseMails reads, each followed by two empty lines.
	 */
	public static String EMAIL_TEMPLATE = "To: " + lineSeparator +
								      "Cc:" + " " + lineSeparator +
								      "Bcc:" + " " + lineSeparator +
								      "Subject:" + " " + lineSeparator +
								      "Comments:" + " " + lineSeparator +
									  lineSeparator +
									  lineSeparator +
									  "To:" + " " + lineSeparator +
								      "Cc:" + " " + lineSeparator +
								      "Bcc:" + " " + lineSeparator +
								      "Subject:" + " " + lineSeparator +
								      "Comments:" + " " + lineSeparator +
									  lineSeparator +
									  lineSeparator;


	/**
	 * Null entries are skipped, and each mail is followed by a separator so that the next To: line
	 * starts on a line of its own.
	 */
	public static String toRawString(Vector v) {
		String toReturn = "";
		if (v != null) {
			CSMail mail = null;
			int size = v.size();
			for (int i=0; i<size; i++) {
				mail = (CSMail) v.elementAt(i);
				if (mail != null) {
					toReturn += mail.toRawString() + lineSeparator;
				}
			}
		}

		return toReturn;
	}

	/**
	 * To: and Subject: are always written, while Cc: and Bcc: are written only when not blank. The
	 * comments are appended directly after Comments:, with no added space or final separator,
	 * matching how parseRawMail keeps the text after that header. When the text is parsed again,
	 * the comments run until the next line that starts with To:.
	 */
	public String toRawString() {
		String toReturn = "To: " + ((to == null) ? "" : to) + lineSeparator +
			                        ((cc == null || cc.trim().length() == 0) ? "" : "Cc: " + cc + lineSeparator) +
						            ((bcc == null || bcc.trim().length() == 0) ? "" : "Bcc: " + bcc + lineSeparator) +
					                "Subject:" + " " + ((subject == null) ? "" : subject) + lineSeparator +
						            "Comments:" + ((comments == null) ? "" : comments);

		return toReturn;
	}



	/**
	 * Debug output that uses fixed \r\n breaks, unlike the raw text form.
	 */
	public String toString() { return super.toString() +
									   "\r\nfrom=" + from +
									   "\r\nto=" + to +
									   "\r\ncc=" + cc +
									   "\r\nbcc=" + bcc +
									   "\r\nsubject=" + subject +
									   "\r\ncomments=" + comments +
									   "\r\ncompress=" + compress +
									   "\r\nattachedFiles=" + attachedFiles; }


		// Implementation of SortCompareInterface.
		public boolean isLessOrEqual(Object obj1, Object obj2) { return false; }
		/**
		 * Always returns false, as isLessOrEqual does; only isExchangeSortOrder carries the
		 * ordering.
		 */
		public boolean isLargerOrEqual(Object obj1, Object obj2) { return false; }
		/**
		 * Returns true when the first mail's index is lower than the second's; both arguments are
		 * cast to CSMail.
		 */
		public boolean isExchangeSortOrder(Object obj1, Object obj2) {
			if (obj1 != null && obj2 != null && ((CSMail) obj1).getIndex() < ((CSMail) obj2).getIndex()) {
				return true;
			}
			return false;
		}
}
