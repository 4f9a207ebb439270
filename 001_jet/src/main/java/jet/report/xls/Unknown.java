package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * an unknown Biff record,0x33
 *
 */
public class Unknown extends Biff {
    short value;

    /**
     * Leaves length at its default; only the value constructor sets 2 bytes.
     */
    public Unknown() {

    }


    /**
     * The record body is just one 2-byte value.
     */
    public Unknown(short value) {
	length = 2;
	this.value = value;
    }

    /**
     * get the opcode of the class
     * @return opcode
     */
    public final int opcode() {
	return 0x33;
    }

    /**
     * output Biff data
     * @param fBut
     * @return length
     * @throws IOException
     */
    public int output(RandomAccessStream fBut)
	throws IOException {
	super.output(fBut);
	writeShort(fBut, value);

	return length + 4;
    }

    /**
     * read data
     * @param fBut
     * @throws IOException
     */
    public void input(RandomAccessStream fBut)
	throws IOException {

	value = readShort(fBut);
    }




}
