/*
 * Extends TextBox with writing to a RandomAccessStream and a content string getter.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.TextBox;

import util.RandomAccessStream;

public interface TextBoxWriter extends TextBox {

	void writeToStream(RandomAccessStream buf);

	String getContents();
}
