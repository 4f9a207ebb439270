/*
 * Carries one 16-bit mode value as BIFF record 0x0D. output writes the header through Biff and
 * then the value; input reads only the value.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class represents a CalcMode BIFF record.<BR>
 */
public class CalcMode extends Biff {
    short mode;
    
    public CalcMode() {
        length =2;
    }

    /** returns <CODE>0x000D</CODE>.
     */
    public final int opcode() {
        return 0x0D;
    }
    
    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os, mode);
        return length +4;
    }

    public void input(RandomAccessStream in) throws IOException {
        mode =readShort(in);
    }

}
