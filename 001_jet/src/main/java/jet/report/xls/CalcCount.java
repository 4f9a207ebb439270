/*
 * Carries one 16-bit count as BIFF record 0x0C. output writes it after the header, and input reads
 * it back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class represents a CalcCount BIFF record.<BR>
 * 
 */
public class CalcCount extends Biff {
    short count;
    
    public CalcCount() {
        length =2;
    }

    /** returns <CODE>0x000C</CODE>.
     */
    public final int opcode() {
        return 0x0C;
    }
    
    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os, count);
        // The return value is the 2-byte payload plus the 4-byte header, 6 bytes in all.
        return length +4;
    }

    public void input(RandomAccessStream in) throws IOException {
        count =readShort(in);
    }

}
