/*
 * Writer view of a paragraph: full text, text without ending, table flag.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.Paragraph;

public interface ParagraphWriter extends Paragraph {
	String getContents();

	String getNoEndContents();

	void setIsInTable(boolean flag);
}
