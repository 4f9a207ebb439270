/*
 * Builds the fixed root entry of the compound file directory by writing its entry type, start
 * block and size into the property bytes.
 */
package jet.report.xls;

/**
 * The root entry of the compound file directory. It holds no mini stream, so its first block is
 * the end-of-chain mark and its size 0.
 */
public class RootProperty extends DirectoryProperty {

    public RootProperty() {
        super("Root Entry");
        // entry type 5: root storage
        setBytes(0x0042, 5, 1);
        setBytes(STARTBLOCKOFFSET, -2, 4);
        setBytes(SIZEOFFSET, 0, 4);
    }
}
