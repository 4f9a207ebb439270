/*
 * A directory entry for a stream, built entirely in the constructor by writing the type, color,
 * first block and size into the entry's bytes.
 */
package jet.report.xls;

/**
 * Directory entry of a stream of the compound file: its name, its first block and its size. The
 * workbook stream is the first thing in the file, so it starts at block 0.
 */
public class DocumentProperty extends Property {

    public DocumentProperty(String name, int size) {
        super(name);
        // entry type 2: stream; node color black
        setBytes(0x0042, 2, 1);
        setBytes(0x0043, NODE_BLACK, 1);
        setBytes(STARTBLOCKOFFSET, 0, 4);
        setBytes(SIZEOFFSET, size, 4);
    }
}
