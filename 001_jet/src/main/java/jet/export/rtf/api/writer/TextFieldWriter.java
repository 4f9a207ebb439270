/*
 * Extends TextField with getContents, which returns its content as a String.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.TextField;

public interface TextFieldWriter extends TextField {
	public String getContents();
}
