/*
 * Wraps the page header text in a BUnicode string and reads or writes it as the HEADER record,
 * whose body is exactly that string.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// HEADER(0x14(20))
class Header extends Biff {
    private BUnicode headerText;

    public Header(String headText) {
        super();
        setHeaderText(headText);
    }

    /**
     * A null text becomes an empty string. The length comes from the encoded string, so it must be
     * recomputed whenever the text changes.
     */
    void setHeaderText(String str) {
        if (str == null) {
            headerText = new BUnicode("");
        } else {
            headerText = new BUnicode(str);
        }
        // Called before length is taken, so getLength sees the string in the form that output
        // writes.
        headerText.setHighByte(true);
        length = headerText.getLength();
    }

    String getHeader() {
        return headerText.toString();
    }

    public final int opcode() {
        return HEADER;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        headerText.output(out, this);
        size += length;
        size += 4;
        // The record's size is length plus the 4-byte record header.
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
        headerText.input(in, this);
    }
}
