/*
 * Holds a text-carrying object whose characters live in a CharBuf stored under the "chars"
 * property; size, text and character access all read that buffer. split and newCharsObj build
 * further instances, and writeHTML emits the text as escaped HTML.
 */
package jet.textobj;

import java.io.PrintWriter;

import jet.log.JRLogger;
import jet.util.CharBuf;

public class CharsObj extends Obj{
    
	private static JRLogger LOGGER = JRLogger.getLogger(CharsObj.class.getName());
    
    /**
     * Returns null when the buffer cannot be split at i. Otherwise a shallow clone of this object
     * is given the part that CharBuf.split returned and keeps every other property.
     */
    public CharsObj split(int i) {
	CharBuf part2 = getCharsValue("chars").split(i);
	if (part2 == null) return null;
	CharsObj newCharsObj = (CharsObj) shallowClone();
	newCharsObj.setCharsValue("chars", part2);
	return newCharsObj;
    }

    @Override
    public final int getTextSize() {
	return getCharsValue("chars").size();
    }

    @Override
    public final CharBuf getText() {
	return getCharsValue("chars");
    }

    public final boolean isEmpty() {
	// Returns true when the text has no characters.
	return getTextSize()==0;
    }

    public final char charAt(int idx) {
	return getText().charAt(idx);
    }

    public static final CharsObj newCharsObj(CharBuf text)
    {
	CharsObj newCharsObj = (CharsObj) ObjTmpl.makeInst("chars");
	newCharsObj.setCharsValue("chars", text);
	return newCharsObj;
    }

    @Override
    public void writeHTML(PrintWriter out)
    {
		
		// Each space is written as &nbsp;, so runs of spaces survive HTML whitespace collapsing;
		// "a  b" becomes "a&nbsp;&nbsp;b".
		String s = getCharsValue("chars").toString();
		int position;
		while ((position=s.indexOf(' ', 0))>=0)
		{
		    out.print(escapeHtml(s.substring(0, position)));
	 	   out.print("&nbsp;");
		    s=s.substring(position+1);
		}
		out.print(escapeHtml(s));
    }

    // Escapes markup characters so the text is written as literal HTML content.
    private static String escapeHtml(String text) {
	StringBuffer buf = new StringBuffer(text.length());
	for (int k = 0; k < text.length(); k++) {
	    char c = text.charAt(k);
	    switch (c) {
	    case '&': buf.append("&amp;"); break;
	    case '<': buf.append("&lt;"); break;
	    case '>': buf.append("&gt;"); break;
	    case '"': buf.append("&quot;"); break;
	    default: buf.append(c);
	    }
	}
	return buf.toString();
    }

    @Override
    public void dump(int indent, boolean flag) {
	JRLogger logger = LOGGER;
    }

}
