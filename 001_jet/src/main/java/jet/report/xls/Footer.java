/*
 * Record with opcode 0x0015 that holds footer text as a BUnicode. The body length is whatever that
 * BUnicode reports after setHighByte(true). output writes the string and returns that length plus
 * 4.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// FOOTER(0x15(21))
class Footer extends Biff {
    private BUnicode footerText;

    public Footer(String footText) {
        super();
        setFooterText(footText);
    }

    void setFooterText(String str) {
        // A null text becomes an empty BUnicode, so footerText is never null once the constructor
        // has run.
        if (str == null) {
            footerText = new BUnicode("");
        } else {
            footerText = new BUnicode(str);
        }
        footerText.setHighByte(true);
        // Each call resets length to match the new text, so output and the header stay consistent.
        length = footerText.getLength();
    }

    String getFooter() {
        return footerText.toString();
    }

    public final int opcode() {
        return 0x0015;
    }

    public int output(RandomAccessStream out) throws IOException {
        int size = 0;
        super.output(out);
        footerText.output(out, this);
        size += length;
        size += 4;
        return size;
    }

    public void input(RandomAccessStream in) throws IOException {
        footerText.input(in, this);
    }
}
