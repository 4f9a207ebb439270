/*
 * Declares only the opcode 0x000a; everything else is inherited from Biff.
 */
package jet.report.xls;

// EOF(0xA)
public class Eof extends Biff {

    public final int opcode() {
        return 0x000a;
    }
}
