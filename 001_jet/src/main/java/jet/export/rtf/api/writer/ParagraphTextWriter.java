/*
 * Adds getContents to a text run, giving its RTF source.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.ParagraphText;

public interface ParagraphTextWriter extends ParagraphText {
	String getContents();
}
