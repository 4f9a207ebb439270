/*
 * Pie-of-pie or bar-of-pie settings record: pie type, auto-split byte, split type and position,
 * second pie size, split value and percent, a custom split stored as a double, and a shadow word.
 * The double is converted to and from its 64-bit IEEE pattern with doubleToLongBits and
 * longBitsToDouble. Short accessor names map to longer fields: getPst reads pieType and getSpit
 * reads splitType.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class BoPPoP extends Biff {
	public final static byte NORMALPIE = 0;
	
	public final static byte PIEOFPIE = 1;
	
	public final static byte BAROFPIE = 2;
	
	public final static short POSITION = 0;
	
	public final static short VALUE = 1;
	
	public final static short PERCENT = 2;
	
	public final static short CUSTOM = 3;
	
	byte pieType;
	
	byte autoSplit;
	
	short splitType;
	
	short splitPosition;
	
	short secondSize;

	short splitValue;

	short splitPercent;
	
	short shadow;
	
	double customSplit;

	
	public BoPPoP() {

	}

	/**
	 * Arguments follow the write order, with customSplit coming before shadow.
	 */
	public BoPPoP(byte pieTypeValue, byte autoSplitValue,
			              short splitTypeValue, short splitPositionValue, short secondSizeValue,			              
			              short splitValueValue, short splitPercentValue, double customSplitValue,				               
			              short shadowValue) {
		pieType = pieTypeValue;
		autoSplit = autoSplitValue;
		splitType = splitTypeValue;
		splitPosition = splitPositionValue;
		secondSize = secondSizeValue;
		
		splitValue = splitValueValue;
		splitPercent = splitPercentValue;
		
		customSplit = customSplitValue;
		shadow = shadowValue;
		// 22 bytes = 2 single bytes + 5 shorts (10) + one 8-byte double + a final short (2).
		length = 22;
	}

	public final int opcode() {
		return 4193;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		
		out.writeByte(pieType);
		out.writeByte(autoSplit);
		writeShort(out, splitType);
		writeShort(out, splitPosition);
		writeShort(out, secondSize);
		
		writeShort(out, splitValue);
		writeShort(out, splitPercent);
		
		writeLong(out, Double.doubleToLongBits(customSplit));
		
		writeShort(out, shadow);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		pieType = in.readByte();
		autoSplit = in.readByte();
		splitType = readShort(in);
		splitPosition = readShort(in);
		secondSize = readShort(in);
		
		splitValue = readShort(in);
		splitPercent = readShort(in);
		
		customSplit = Double.longBitsToDouble(readLong(in));
		shadow = readShort(in);
	}

	public boolean autoSplit() {
		// Only the exact value 1 counts as true, so any other nonzero byte read from a stream
		// reports false.
		return (autoSplit == 1);
	}

	public void setAutoSplit(boolean bool) {
		autoSplit = (byte)(bool ? 1 : 0 );
				
	}
	
	public boolean isShadow() {
		// Same rule as autoSplit: only 1 is true.
		return (shadow == 1); 
	}
	
	public void setShadow(boolean isShadowValue) {
		shadow = (short) (isShadowValue ? 1 : 0);
	}
	
	public byte getPst() {
		return pieType;
	}
	
	public void setPst(byte pst) {
		pieType = pst;
	}
	
	public short getSpit() {
		return splitType;
	}
	
	public void setSpit(short spit) {
		splitType = spit;
	}
}
