/*
 * A leaf holding a run of paragraph text, with replace, append and substring access and a table of
 * the styles applied to it.
 */
package jet.report.paragraph.com;

import java.util.Hashtable;

/**
 * A leaf of a paragraph tree that holds text.
 */
public interface ParaTextNode extends ParaNode {

	public String getNodeText();

	public void setNewText(String text);

	public void appendString(String text);

	public String substring(int start, int end);

	public String substring(int start);

	/**
	 * The styles in force on the text: style name to value.
	 */
	public Hashtable getNodeStyles();
}
