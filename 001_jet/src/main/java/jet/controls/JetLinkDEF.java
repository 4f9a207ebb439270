/*
 * Holds one hyperlink definition and converts it to and from a single string whose leading type
 * number and colon select the body format. parse reads the prefix, then hands the rest to
 * setURLValue for URL and mail links or to setReportString for report and filter links. toString
 * rebuilds the same prefix and appends getURLValue or getReportString. A URL body is the prefix
 * length in angle brackets, then the column names in angle brackets, then the prefix text and the
 * postfix text; a report body is the reportset name, a semicolon and the parameters.
 */
package jet.controls;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.util.JStringToolKit;
import jet.util.LinkPar;

/* 
 * A link to a report, a URL, a filter or a mail address.
 * Report and filter links carry a reportset name and parameters;
 * URL and mail links may be parameterized by a column.
 */
public class JetLinkDEF {
	public static final int LINK_TYPE_REPORT = 0;
	public static final int LINK_TYPE_URL = 1;
	public static final int LINK_TYPE_FILTER = 2;
	public static final int LINK_TYPE_MAIL = 3;
	
	/**
	 * Each prefix is the type number followed by a colon, so the URL prefix is "1:"; parse tests
	 * them with startsWith.
	 */
	public static final String RPTPREFIX = LINK_TYPE_REPORT + ":";
	public static final String URLPREFIX = LINK_TYPE_URL + ":";
	public static final String FLTPREFIX = LINK_TYPE_FILTER + ":";
	public static final String MAILPREFIX = LINK_TYPE_MAIL + ":";
	
	private int linkType = LINK_TYPE_REPORT;
	
	private String urlColumnName = "";
	private String urlBlColumnName = "";
	private String urlPrefix = "";
	private String urlPostfix = "";
	private String reportsetName = "";
	private Vector linkReportConditions = null;
	
	/**
	 * Just initiate some inner objects.
	 */
	public void init() {
		urlColumnName = "";
		urlBlColumnName = "";
		urlPrefix = "";
		urlPostfix = "";
		reportsetName = "";
		linkReportConditions = new Vector();
	}
	public JetLinkDEF() {
		init();
	}
	
	public JetLinkDEF(String v) {
		parse(v);
	}
	
	public void parse(String v) {
		// init resets the text fields and conditions but not linkType, so a string with none of
		// the four prefixes keeps the type set earlier, which is report for a new object.
		init();
		
		if (v.startsWith(MAILPREFIX) ||  v.startsWith(URLPREFIX)) {
			if (v.startsWith(MAILPREFIX)) {
				linkType = LINK_TYPE_MAIL;
			} else if (v.startsWith(URLPREFIX)) {
				linkType = LINK_TYPE_URL;
			}
			
			setURLValue(getLinkContentString(v));
		} else {
			if (v.startsWith(RPTPREFIX)) {
				linkType = LINK_TYPE_REPORT;
			}
			if (v.startsWith(FLTPREFIX)) {
				linkType = LINK_TYPE_FILTER;
			}
			
			setReportString(getLinkContentString(v));
		}
	}
	
	public void setURLValue(String v) {
		int i = v.indexOf("<");
		int i1 = v.indexOf(">");
		int prefixLength = new Integer(v.substring(i + 1, i1)).intValue();
		
		i = v.indexOf("><");
		i += 2;
		i1 = v.indexOf(">", i);
		
		String param = v.substring(i, i1);
		String[] p = JStringToolKit.splitString(param, LinkPar.BL_DELIM);
		
		urlColumnName = p[0];

		if (p.length > 1) {
			urlBlColumnName = p[1];
		}
		
		// -1 means there is no column: all the remaining text becomes the prefix and the postfix
		// is emptied.
		if (prefixLength == -1) {
			if (i1 + 1 <= v.length() ) {
				urlPrefix = v.substring(i1 + 1);
				urlPostfix = "";
			}
		} else {
			urlPrefix = v.substring(i1 + 1, i1 + 1 + prefixLength);
		
			// Whatever follows the prefix becomes the postfix; it stays as init left it when
			// nothing follows.
			if (i1 + prefixLength + 1 <= v.length()) {
				urlPostfix = v.substring(i1 + prefixLength + 1);
			}
		}
	}
	
	public void setURLValue(String urlPrefix, String urlColumnName, String urlBlColumnName, String urlPostfix) {
		this.urlPrefix = urlPrefix;
		this.urlColumnName = urlColumnName;
		this.urlBlColumnName = urlBlColumnName;
		this.urlPostfix = urlPostfix;
	}
	
	/**
	 * Inverse of setURLValue. The prefix length is written only when a column name is set,
	 * otherwise -1, so a URL without a column reads back with prefix and postfix merged into the
	 * prefix. Both parts are trimmed first, so surrounding spaces do not survive a round trip.
	 */
	public String getURLValue() {
		String u1 = urlPrefix == null ? "" : urlPrefix.trim();
		String u2 = urlPostfix == null ? "" : urlPostfix.trim(); 

		String c = urlColumnName;
		String b = urlBlColumnName;
		int p = -1;
		
		if (c != null && c.length() > 0) {
			p = u1.length();
		}
		
		String v = u1 + u2;
		// A null column or bl column name is written as an empty name.
		return "<" + p + "><" + (c == null ? "" : c) + LinkPar.BL_DELIM + (b == null ? "" : b) + ">" + v;
	}
	
	/**
	 * The first ';'-separated token is the reportset name. After it, nextToken("}") switches the
	 * tokenizer's delimiter to '}' for all later calls, so each parameter runs up to the next '}'
	 * and is handed to LinkPar.
	 */
	public void setReportString(String str) {
		StringTokenizer st = new StringTokenizer(str, ";");

		linkReportConditions.removeAllElements();
		// First token is reportset name.
		if (st.hasMoreElements()) {
			this.reportsetName = st.nextToken();
		}
		// Other token are parameters
        while (st.hasMoreElements()) {
        	String curPar = st.nextToken("}");
        	// For "}" could be in LinkPar value, the first char is leaved in such situation.
        	String javaVersion = System.getProperty("java.version");
        	// The first parameter token still begins with the ';' that followed the name. The
        	// version test reads the first three characters of java.version as a number ("1.8"
        	// gives 1.8) before stripping it.
        	if (curPar.charAt(0) == ';' && Float.parseFloat(javaVersion.substring(0, Math.min(3, javaVersion.length()))) >= 1.3F) {
        		curPar = curPar.substring(1);
        	}
        	LinkPar p = new LinkPar(curPar);
			this.linkReportConditions.add(p);
        }
	}
	
	public String getReportString() {
		// A null name writes no ';'. The parameters are then appended with no separator, each one
		// from LinkPar.toString.
		String r = reportsetName == null ? "" : reportsetName + ";"; 
		
		// Other token are parameters
		for (int i = 0; i < linkReportConditions.size(); i++) {
			LinkPar p = (LinkPar)linkReportConditions.get(i);
			r += p.toString();

		}
		
		return r;
	}
	
	/**
	 * A link type outside the four constants yields an empty string.
	 */
	public String toString() {
		String v = "";
		
		switch (linkType) { 
			case LINK_TYPE_REPORT: 
				v = RPTPREFIX + getReportString();
				break;
			case LINK_TYPE_URL:
				v = URLPREFIX + getURLValue();
				break;
			case LINK_TYPE_FILTER:
				v = FLTPREFIX + getReportString();
				break;
			case LINK_TYPE_MAIL:
				v = MAILPREFIX + getURLValue();
				break;
		}
		
		return v;
	}
	
	/**
	 * Returns everything after the first ':'. With no colon, indexOf gives -1 and the whole string
	 * is returned.
	 */
	public static String getLinkContentString(String link) {
		return link.substring(link.indexOf(":") + 1);
	}
	
	/**
	 * Returns the live vector, so a caller's edits change this link.
	 */
	public Vector getLinkReportConditions() {
		return linkReportConditions;
	}
	public void setLinkReportConditions(Vector linkReportConditions) {
		this.linkReportConditions = linkReportConditions;
	}
	public int getLinkType() {
		return linkType;
	}
	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
	public String getReportsetName() {
		return reportsetName;
	}
	public void setReportsetName(String reportsetName) {
		this.reportsetName = reportsetName;
	}
	public String getURLBlColumnName() {
		return urlBlColumnName;
	}
	public void setURLBlColumnName(String urlBlColumnName) {
		this.urlBlColumnName = urlBlColumnName;
	}
	public String getURLColumnName() {
		return urlColumnName;
	}
	public void setURLColumnName(String urlColumnName) {
		this.urlColumnName = urlColumnName;
	}
	public String getURLPostfix() {
		return urlPostfix;
	}
	public void setURLPostfix(String urlPostfix) {
		this.urlPostfix = urlPostfix;
	}
	public String getURLPrefix() {
		return urlPrefix;
	}
	public void setURLPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}
}
