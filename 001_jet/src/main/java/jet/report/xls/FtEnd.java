/*
 * Declares only the opcode 0x0000 and an empty constructor, and inherits everything else.
 */
package jet.report.xls;

public class FtEnd extends Biff {

    public FtEnd() {
    }

    public final int opcode() {
        return 0x0000;
    }
}
