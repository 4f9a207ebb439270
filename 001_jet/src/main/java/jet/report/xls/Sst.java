/*
 * Writes the shared string table record: two counts followed by every string, with each string
 * handed the stream out while it writes. getLength works out where strings cross the 8228
 * threshold, asks each string to compute its split and stores the first record's body size in
 * length.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * Shared string table
 */
public class Sst extends Biff implements DataConstants {
    Vector records = new Vector();
    OutputStream out;

    public final int opcode() {
	return 0xfc;
    }

    public int output(RandomAccessStream fBut)
	throws IOException {
	// l begins at 8 for the two count ints and grows by the size each string reports. With strings
	// of 10 and 20 bytes, output returns 8 + 30 + 4 = 42.
	int l = 8, uniqueStrings = 0;
	super.output(fBut);
	if (records != null) {
	    uniqueStrings = records.size();
	}
	// Both counts are the number of entries in records, so a string repeated in the list is still
	// counted as unique.
	writeInt(fBut, uniqueStrings); // Total of strings
	writeInt(fBut, uniqueStrings); // Unique strings
	if (records != null) {
	    for (int i = 0, l1 = records.size(); i < l1; i++) {
		if (records.elementAt(i) != null) {
		    BUnicode br = (BUnicode)records.elementAt(i);
		    // The string holds out only for the duration of its own output call and is detached
		    // afterwards.
		    br.outputStream = out;
		    l += br.output(fBut, this);
		    br.outputStream = null;
		}
	    }
	}
	// Anything still buffered in fBut is pushed to out and the buffer rewound, so the next record
	// starts writing at position 0.
	if (fBut.getPointer() > 0) {
	    fBut.write(fBut.getPointer(), out);
	    fBut.seek(0);
	}
	return l + 4;
    }

    public int getLength() {
        BUnicode prev = null;
        // l totals all bytes and starts at 12: four for the header and eight for the counts. lcont
        // measures the record or continuation being filled and has the same start.
        int l = 12;
        int lcont = l;
        int lr = 0;

        length = -1;

        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                BUnicode br = (BUnicode) records.elementAt(i);
                lr += br.getLength();
                l += lr;
                lcont += lr;

                // strings crossing the record size limit are split into a continuation
                if (lcont > 8228) {
                    // On overflow, rest is how far past 8228 the string reaches. computeSplit is
                    // given the bytes already in the current record and the room left, and l grows
                    // by whatever extra the split needs. For example, lcont 8200 before a 100-byte
                    // string gives lcont 8300, rest 72 and room 28.
                    int lcont1 = l;
                    int rest = lcont - 8228;
                    l += (br.computeSplit(prev, lcont - lr, lr - rest) - lr);

                    // Only the first overflow fixes length: the bytes before this string, plus the
                    // first piece of the string if it was split, minus the four header bytes.
                    if (length == -1) {
                        length = (lcont1 - lr) + (br.split
                                                  ? br.splitSizes[0] + 2
                                                  : 0)- 4;
                    }
                    
                    // The new continuation starts with the string's second piece, or with its
                    // first size plus 2 when it was not split, plus four header bytes.
                    lcont = (!br.split
                             ? br.splitSizes[0] + 2
                             : br.splitSizes[1]) + 4;
                    lr = 0;
                    prev = br;
                } else {
                    if (prev != null) {
                        // Strings that follow a split one add their sizes to its continueOffset,
                        // starting from the size of the split string's tail.
                        if (prev.continueOffset == 0) {
                            prev.continueOffset =
                                !prev.split
                                ? prev.
                                splitSizes[0] +
                                (prev.shortLength
                                 ? 1
                                 : 2)
                                : prev.splitSizes[1];
		    }
                        
                        prev.continueOffset += lr;
		}

                    // A string that fits wholly inside the current record keeps no split sizes.
                    br.splitSizes = null;
                    lr = 0;
		}
	    }
	}

	// With no overflow the body is everything but the header, so three 100-byte strings give l 312
	// and length 308.
	if (length == -1) {
	    length = l - 4;
	}

	return l;
    }
}
