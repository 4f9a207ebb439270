/*
 * Stores a report element's hyperlink as one of four kinds (sub-report, URL, filter, mail) and
 * converts it to and from one string. The link data lives in a SubReportLinks holder kept in the
 * inherited value field. The link type decides which holder fields toString writes after a numeric
 * "N:" prefix, and set(String) reads that prefix back to choose the type before parsing the rest.
 * Report and filter links are written as a report name followed by one LinkPar text per sub-link
 * (getString/setAsString). URL and mail links use the bracketed header built by getURLValue and
 * split by setURLValue(String).
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetColumnable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetObject;
import jet.util.DbValueComparer;
import jet.util.JStringToolKit;
import jet.util.LinkPar;

public class JetLink extends JetCustomerProperty implements JetColumnable {

	/**
	 * Link kinds; each number also forms its serialized prefix below, e.g. LINK_TYPE_URL gives
	 * "1:".
	 */
	public static final int LINK_TYPE_REPORT = 0;
	public static final int LINK_TYPE_URL = 1;
	public static final int LINK_TYPE_FILTER = 2;
	public static final int LINK_TYPE_MAIL = 3;

	public int getLinkType(){

		return linkType;
	}

	public void setLinkType(int linkType){

		this.linkType = linkType;
	}

	/**
	 * Each prefix is the type number plus a colon, e.g. "2:" for filters, so all four are two
	 * characters long.
	 */
	public static final String RPTPREFIX = "" + LINK_TYPE_REPORT + ":";
	public static final String URLPREFIX = "" + LINK_TYPE_URL + ":";
	public static final String FLTPREFIX = "" + LINK_TYPE_FILTER + ":";
	public static final String MAILPREFIX = "" + LINK_TYPE_MAIL + ":";

	/**
	 * Defaults to a report link; set(String) leaves it unchanged for input without a known prefix.
	 */
	private int linkType = LINK_TYPE_REPORT;

	/**
	 * The holder gets a back-reference to this property as its owner.
	 */
	public JetLink() {

		value = new SubReportLinks();
		((SubReportLinks)value).owner = this;
	}

	public JetLink(JetObject parent, String name) {

		super(parent, name);
		value = new SubReportLinks();
		((SubReportLinks)value).owner = this;
	}

	/**
	 * Serializes the link as prefix plus body. A report link whose name is missing, or whose first
	 * part from JetRptField.parseRptName is empty, becomes "", so an unset report link writes
	 * nothing; filter links have no such check. Example: a filter link named R with no sub-links
	 * gives "2:R;".
	 */
	public String toString(){

		SubReportLinks subRptL = (SubReportLinks) value;

		switch (linkType){

			case  LINK_TYPE_REPORT :
			{
				String s = getString(subRptL.rptName, subRptL.links);
				if (s!=null && JetRptField.parseRptName(s)[0].length()>0) {

					return RPTPREFIX + s;
				}
				else {
					return "";
				}
			}
			case   LINK_TYPE_URL   : return  URLPREFIX + getURLValue();
			case  LINK_TYPE_FILTER  : return  FLTPREFIX + getString(subRptL.rptName, subRptL.links);
			case  LINK_TYPE_MAIL: return  MAILPREFIX + getURLValue();
			default : return "";
		}
	}

	/**
	 * Builds the short display text. Report and filter links show the parsed report name. URL
	 * links show the prefix followed by the BL column name, or by the plain column name when the
	 * BL name is empty. Mail links also append the postfix.
	 */
	public String getInspValue(){

		String sRet = "";
		String dispValue = "";

		switch(linkType){

			case  LINK_TYPE_REPORT :
			case  LINK_TYPE_FILTER :
			{
				String sRptName = getReportName();
				return sRptName == null ? "" : JetRptField.parseRptName(sRptName)[0];
			}
			case  LINK_TYPE_URL   :
			{
				String sNormLink = "";

				String colName = this.getBLColumnName();
				if(colName != null && colName.length() > 0)
					dispValue = colName;
				else
					dispValue = this.getColumnName();
				sRet = this.getURLPrefix() + dispValue;
				return sRet;
			}
			case  LINK_TYPE_MAIL  :
			{
				String sNormLink = "";

				String colName = this.getBLColumnName();
				if(colName != null && colName.length() > 0)
					dispValue = colName;
				else
					dispValue = this.getColumnName();
				sRet = this.getURLPrefix() + dispValue + this.getURLPostfix();
				return sRet;
			}
			default : sRet = "";
		}

		return sRet;
	}

	/**
	 * get the format string <length of prefix><columnName{delimiter}BLColumnName>prefix+postfix
	 */
	public String getURLValue(){

		// Only URL and mail links have a URL body. For other types this returns "", and the
		// setters below then store "" as urlValue, so the type must be set before calling them.
		if(linkType != LINK_TYPE_MAIL && linkType != LINK_TYPE_URL) return "";

		SubReportLinks subRptL = (SubReportLinks) value;

		String tmpprefix = subRptL.urlPrefix != null ? subRptL.urlPrefix.trim() : "";
		String tmppostfix = subRptL.urlPostfix != null ? subRptL.urlPostfix.trim() : "";
		String columnName = subRptL.urlColumnName;
		String BLColumnName = subRptL.urlBLColumnName;
		// The header's length field is the trimmed prefix length when a column is set, else -1; -1
		// tells setURLValue(String) that the whole tail is prefix. Example: prefix "mailto:" and
		// column "EMAIL" give length 7, so the result is "<7><EMAIL", then BL_DELIM, the BL column
		// name, and ">mailto:".
		int length = -1;

		if (columnName!=null && columnName.length() > 0)
			length = tmpprefix.length();

		String urlValueStr = tmpprefix + tmppostfix;
		String value = "<" + length + ">" + "<" + (columnName == null ? "" : columnName) + LinkPar.BL_DELIM + (BLColumnName == null ? "" : BLColumnName) + ">" + urlValueStr;

		return value;

	}

	/**
	 * Stores the four parts and re-encodes urlValue from them through getURLValue.
	 */
	public void setURLValue(String prefix, String columnName, String blColumnName, String postfix){

		SubReportLinks subRptL = (SubReportLinks) value;
		subRptL.urlPrefix = prefix;
		subRptL.urlColumnName = columnName;
		subRptL.urlBLColumnName = blColumnName;
		subRptL.urlPostfix = postfix;
		subRptL.urlValue = getURLValue();
	}

    /**
     * Parses a string made by getURLValue back into its parts; null or blank input clears every
     * URL field.
     */
    public void setURLValue(String value){

	    SubReportLinks subRptL = (SubReportLinks) this.value;
		if(value == null || value.trim().length() == 0) {

			subRptL.urlValue = "";
			subRptL.urlColumnName = "";
			subRptL.urlBLColumnName = "";
			subRptL.urlPrefix = "";
			subRptL.urlPostfix = "";

			return;
		}

		subRptL.urlValue = value;

		// Reads the number between the first "<" and the first ">"; input without that header, or
		// with a non-numeric length, throws here.
		String lengthStr = value.substring(value.indexOf("<") + 1, value.indexOf(">"));
		int perLength = new Integer(lengthStr).intValue();

		// The column section starts right after the first "><" and ends at the next ">". The BL
		// column name after LinkPar.BL_DELIM is optional, and urlBLColumnName keeps its old value
		// when it is absent.
		int start = value.indexOf("><");
		start += 2;
		int end = value.indexOf(">", start);
		String columnAndBL = value.substring(start, end);
		String columnNameAndBL[] = JStringToolKit.splitString(columnAndBL, LinkPar.BL_DELIM);
		subRptL.urlColumnName = columnNameAndBL[0];
		if(columnNameAndBL.length > 1)
			subRptL.urlBLColumnName = columnNameAndBL[1];

		// With -1 the whole tail becomes the prefix and the postfix is emptied. Otherwise the
		// prefix is exactly perLength characters and the rest is the postfix. Continuing the
		// example, "<7>...>mailto:" gives prefix "mailto:" and postfix "".
		if(perLength == -1){

			if((end + 1) <= value.length()) {
				subRptL.urlPrefix = value.substring(end + 1);
				subRptL.urlPostfix = "";
			}

		}else{

			subRptL.urlPrefix = value.substring(end + 1, end + 1 + perLength);
			if((end + perLength + 1) <= value.length())
				subRptL.urlPostfix = value.substring(end + perLength + 1);
		}

		// When every part is blank the encoded value is dropped, so isEmpty treats the link as
		// empty.
		int count = (subRptL.urlColumnName == null ? 0 : subRptL.urlColumnName.trim().length())
					+(subRptL.urlBLColumnName == null ? 0 : subRptL.urlBLColumnName.trim().length())
					+(subRptL.urlPrefix == null ? 0 : subRptL.urlPrefix.trim().length())
					+(subRptL.urlPostfix == null ? 0 : subRptL.urlPostfix.trim().length());
		if(count == 0)
			subRptL.urlValue = "";
	}

	/**
	 * Each single-part setter below changes one field and re-encodes urlValue, with the same
	 * link-type dependency as getURLValue.
	 */
	public void setURLColumnName(String value){

		((SubReportLinks) this.value).urlColumnName = value;
		((SubReportLinks) this.value).urlValue = getURLValue();
    }

	public void setURLBlColumnName(String value){

		((SubReportLinks) this.value).urlBLColumnName = value;
		((SubReportLinks) this.value).urlValue = getURLValue();
	}

	public void setURLPrefix(String value){

		((SubReportLinks) this.value).urlPrefix= value;
		((SubReportLinks) this.value).urlValue = getURLValue();
	}

	public void setURLPostfix(String value){

		((SubReportLinks) this.value).urlPostfix= value;
		((SubReportLinks) this.value).urlValue = getURLValue();
	}

	public String getURLPrefix(){

		return ((SubReportLinks) this.value).urlPrefix;
    }

	public String getURLPostfix(){

		return ((SubReportLinks) this.value).urlPostfix;
	}

	public String getColumnName(){

		return ((SubReportLinks) this.value).urlColumnName;
	}

	public String getBLColumnName(){

		return ((SubReportLinks) this.value).urlBLColumnName;
	}

	/**
	 * Joins a report name and its sub-links into a report or filter body. It writes "name;"
	 * (nothing for a null name), then each sub-link's LinkPar text with no separator added here.
	 * Null BL columns are written as empty and the operator name is turned into its code; links
	 * must not be null.
	 */
	public static final String getString(String rptName, Vector links) {

		String str;

		if(rptName == null)
			str = "";
		else
			str = rptName + ";";

		int count=links.size();
		for (int i = 0; i < count; i++) {

			JetRptSubLink subLink = (JetRptSubLink)links.elementAt(i);

			String s = subLink.blMainColumn.get()==null ? "" : subLink.blMainColumn.get();
			String p = subLink.blSubColumn.get()==null ? "" : subLink.blSubColumn.get();
			LinkPar par = new LinkPar(
				subLink.sNMainColumn,
				s,
				DbValueComparer.getOperatorForName(subLink.sNOperator),
				subLink.sNSubColumn,
				p);
			str += par.toString();

		}
		return str;
	}

	/**
	 * Replaces the holder outright; unlike set(String) it leaves linkType unchanged and fires no
	 * change event.
	 */
	public void set(SubReportLinks links){
		value = links;
	}

	/**
	 * Parses a serialized link. A mail or URL prefix sets the type and decodes the URL body. A
	 * report or filter prefix sets the type and isFiltered and is then stripped. Any other string
	 * keeps the current type and is read whole as a report body. The holder is changed in place,
	 * then listeners are notified.
	 */
	public void set(String link){

		Object oldValue = value;
		SubReportLinks subRptL = (SubReportLinks) value;


		if(link.startsWith(MAILPREFIX) || link.startsWith(URLPREFIX)){

			if (link.startsWith(MAILPREFIX)) {
				linkType = LINK_TYPE_MAIL;
				subRptL.urlValue =  link.substring(MAILPREFIX.length());
			}
			else if(link.startsWith(URLPREFIX)) {
				// Only URL links drop the report name; a mail link keeps it.
				linkType = LINK_TYPE_URL;
				subRptL.urlValue =  link.substring(URLPREFIX.length());
				subRptL.rptName = null;
			}
			setURLValue(subRptL.urlValue);

		}else{

			if(link.startsWith(RPTPREFIX) || link.startsWith(FLTPREFIX)){

				if (link.startsWith(RPTPREFIX))
					linkType = LINK_TYPE_REPORT;
				if (link.startsWith(FLTPREFIX))
					linkType = LINK_TYPE_FILTER;
				subRptL.isFiltered = link.startsWith(FLTPREFIX);
				// Both report prefixes are two characters, so RPTPREFIX's length strips either
				// one.
				link = link.substring(RPTPREFIX.length());
			}

			// Report and filter links carry no URL body; setAsString refills links and returns the
			// report name.
			subRptL.urlValue = null;
			subRptL.rptName = setAsString(link, subRptL.links)[0];
		}

		isnull = false;

		PropertyChangeEvent evt = new PropertyChangeEvent(this, getName(), oldValue, subRptL);
		propertyChanged(evt);
		propertyChanged();

	}

	/**
	 * Splits a report or filter body into its report name, returned as the only array element
	 * (null when the string has no token), and its sub-links, which replace the vector's contents.
	 * The first token ends at ";". After that the delimiter switches to "}" for good, so each
	 * later token is one LinkPar text up to its closing brace.
	 */
	public static final String [] setAsString(String linkStr, Vector links) {

		StringTokenizer st = new StringTokenizer(linkStr, ";");
		String[] ret = new String[1];
		links.removeAllElements();

		if(st.hasMoreElements()) {

			ret[0] = st.nextToken();
		}

		while (st.hasMoreElements()) {

			// The first such token still starts with the ";" that ended the report name, because
			// ";" is no longer a delimiter; it is stripped below before parsing.
			String localStr = st.nextToken("}");
			// The version check reads up to three characters of java.version as a float, for
			// example "1.8" or "11.".
			String javaVersion = System.getProperty("java.version");
			if (localStr.charAt(0) == ';' && Float.parseFloat(javaVersion.substring(0, Math.min(3, javaVersion.length()))) >= (float) 1.3) {
				localStr = localStr.substring(1);
			}
			LinkPar par = new LinkPar(localStr);
			JetRptSubLink subLink = new JetRptSubLink();
			subLink.blMainColumn.set(par.blLeft);
			subLink.blSubColumn.set(par.blRight);
			subLink.sNMainColumn = par.left;
			subLink.sNSubColumn = par.right;
			// The parsed operator code is turned back into its name by indexing strOper.
			subLink.sNOperator = DbValueComparer.strOper[par.oper];
			links.addElement(subLink);
		}

		return ret;
	}

	/**
	 * The byte form is the toString text in the platform default charset; setByteArray decodes
	 * with the same default and reparses.
	 */
	public byte[] toByteArray() {
	      return toString().getBytes();
	}

	public void setByteArray(byte[] array) {
		set(new String(array));
	}

	public String getReportName(){

		return ((SubReportLinks)value).rptName;
	}

	/**
	 * Loads the editor class by name and gives it a copy of the holder, so edits leave this
	 * property alone until applied back. The links vector is cloned shallowly, so sub-link objects
	 * are shared. Any failure, such as the class being absent, is logged and yields null.
	 */
	public PropertyEditor getEditor() {

        try {

            PropertyEditor editor =
                (PropertyEditor)
                Class.forName(
                    "jet.report.ide.dialog.LinkPanel").newInstance();

			SubReportLinks newLink = new SubReportLinks();
			SubReportLinks oldLink = (SubReportLinks)value;
			newLink.rptName = oldLink.rptName;
			newLink.owner = this;
			newLink.links = (Vector) oldLink.links.clone();
			newLink.urlValue = oldLink.urlValue;
			newLink.isFiltered = oldLink.isFiltered;
			newLink.urlBLColumnName = oldLink.urlBLColumnName;
			newLink.urlColumnName = oldLink.urlColumnName;
			newLink.urlPostfix = oldLink.urlPostfix;
			newLink.urlPrefix = oldLink.urlPrefix;

            editor.setValue(newLink);

            return editor;

        } catch (Exception ex) {

			JRLog.trace(6, 6200000, ex);
            return null;
        }
    }

    public SubReportLinks getLink(){

        return (SubReportLinks) value;
    }

    /**
     * Returns a fresh holder with the same fields and a shallow clone of the links vector, owned
     * by this property; getObject returns the same kind of copy.
     */
    public Object getValue(){

      	SubReportLinks returnValue = new SubReportLinks();
    	SubReportLinks oldLinks = (SubReportLinks)this.value;
    	returnValue.rptName = oldLinks.rptName;
    	returnValue.owner = this;
    	returnValue.urlBLColumnName = oldLinks.urlBLColumnName;
    	returnValue.urlColumnName = oldLinks.urlColumnName;
    	returnValue.urlPostfix = oldLinks.urlPostfix;
    	returnValue.urlPrefix = oldLinks.urlPrefix;
    	returnValue.links = (Vector) oldLinks.links.clone();
    	returnValue.urlValue = oldLinks.urlValue;
    	returnValue.isFiltered = oldLinks.isFiltered;

        return returnValue;
    }


	public Object getObject(){

		return getValue();
	}

	public boolean linkReport(){

		return linkType == LINK_TYPE_REPORT ||
				linkType == LINK_TYPE_FILTER;
	}

	/**
	 * Empty when there is neither a usable report name (judged by parseRptName) nor a URL body.
	 */
	public boolean isEmpty(){
		SubReportLinks subRptL = (SubReportLinks) value;

		if ((subRptL.rptName == null || JetRptField.parseRptName(subRptL.rptName)[0].length()==0) &&
			( subRptL.urlValue == null || subRptL.urlValue.length()==0))
			return true;

		return false;
	}

	/**
	 * Decided by linkType alone; the holder's isFiltered flag is set only in set(String).
	 */
	public boolean isFiltered(){

		return linkType == LINK_TYPE_FILTER;
	}


	public int getPropType(){

		return 13;
	}

}
