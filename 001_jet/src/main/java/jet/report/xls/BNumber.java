/*
 * Writes and reads one numeric cell record: row, column and format index, followed by the value as
 * the 8 raw bytes of its IEEE 754 bit pattern.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BNumber extends Blank {

    //number
    double value;

    //constructor
    public BNumber(int row, int column, int xfIndex, double number) {
	super(row, column, xfIndex);
	// Six bytes for row, column and format index plus eight for the double, so output reports 18
	// once the 4 header bytes are added.
	length = 14;
	value = number;
    }

    BNumber() {
	super();
    }

    //opcode
    public final int opcode() {
	return 515;
    }

    public void setValue(double value) {
	this.value = value;
    }

    public double getValue() {
	return value;
    }

    //output
    public int output(RandomAccessStream p) throws IOException {
	super.output(p);
	writeLong(p, Double.doubleToLongBits(value));
	return length + 4;
    }

    public void input(RandomAccessStream p) throws IOException {
	row = readShort(p);
	col = readShort(p);
	ixfe = readShort(p);
	value = Double.longBitsToDouble(readLong(p));
    }

}
