/*
 * Writes and reads one text cell record: the row, column and format index handled through Blank,
 * followed by the text as a BUnicode string, with getLength sizing the record before output.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

public class BLabel extends Blank implements DataConstants {
    BUnicode text;
    OutputStream outputStream;
    RandomAccessFile file;

    BLabel() {
    	super();
		text = new BUnicode(false);
    }
    
    public BLabel(int row, int column, int xfIndex, String value, String fontName) {
		super(row, column, xfIndex);
		text = new BUnicode(value);
	text.setHighByte(true);
    }

    /**
     * The body is the text plus 6 bytes for row, column and format index, and short text returns
     * that body plus the 4 byte header. Text longer than 8218 bytes is split by computeSplit; its
     * extra bytes plus one header and the 6 bytes are returned, while length is capped at 8223 or
     * 8224 depending on bit 0x01 of the text flags.
     */
    public int getLength() {
	final int MAXIMUM_REC_LENGTH = 8218;
	final int REC_HEADER_LENGTH = 4;
	length = text.getLength();

	int lengthAdding = 0;

	if (length > MAXIMUM_REC_LENGTH) {
	    // the text is split into continued records
	    lengthAdding += text.computeSplit(null,
		    REC_HEADER_LENGTH + 6, MAXIMUM_REC_LENGTH);

	    length = (text.flags & 0x01) == 0x01 ? (MAXIMUM_REC_LENGTH + 5)
		    : (MAXIMUM_REC_LENGTH + 6);
	    lengthAdding += REC_HEADER_LENGTH + 6;
	    return lengthAdding;
	} else
	    length += 6;
	return length + 4 + lengthAdding;
    }

    // Opcode
    public final int opcode() {
	return 516;
    }

    public void setLable(String s) {
	text = new BUnicode(s);
	text.setHighByte(true);
    }

    public String getLabel() {
	return text.toString();
    }

    // output
    public int output(RandomAccessStream p) throws IOException {
	super.output(p);

	int lenAdding = 0;

	text.outputStream = outputStream;
	text.randomFile = file;
	lenAdding += text.output(p, this);
	text.outputStream = null;
	text.randomFile = null;

	return 4 + 6 + lenAdding;
    }

    // input
    public void input(RandomAccessStream p) throws IOException {
	row = readShort(p);
	col = readShort(p);
	ixfe = readShort(p);

	text.randomFile = file;
	text.input(p, this);
	text.randomFile = null;
    }
}
