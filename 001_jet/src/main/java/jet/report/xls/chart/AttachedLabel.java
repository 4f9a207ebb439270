/*
 * Data-label record whose body is a single flags word. Each of six bits turns on one kind of label
 * content (value, percent, label with percent, label, bubble size) or line smoothing. The paired
 * is/set methods test or change one bit each, and output and input move the word unchanged.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class AttachedLabel extends Biff {
	public static final short SHOWVALUE = 0x0001;

	public static final short SHOWPERCENT = 0x0002;

	public static final short SHOWLABPER = 0x0004;

	public static final short SMOOTHLINE = 0x0008;

	public static final short SHOWLABEL = 0x0010;

	public static final short SHOWBUBBLESIZE = 0x0020;

	/**
	 * Bits 0x0001 through 0x0020 have accessors; any higher bits are kept exactly as read or
	 * given.
	 */
	short flags;

	public AttachedLabel() {
	}

	/**
	 * Record length is 2, the size of the flags word.
	 */
	public AttachedLabel(short flagsValue) {
		length = 2;
		flags = flagsValue;
	}

	public final int opcode() {
		return 4108;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeShort(out, flags);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		flags = readShort(in);
	}

	public boolean isShowValue() {
		return ((flags & SHOWVALUE) == SHOWVALUE);
	}

	public void setShowValue(boolean value) {
		// Clearing uses the complement mask, so flags 0x0011 followed by setShowValue(false)
		// becomes 0x0010.
		flags = (short) (value ? (flags | SHOWVALUE) : (flags & ~SHOWVALUE));
	}

	public boolean isShowPercent() {
		return ((flags & SHOWPERCENT) == SHOWPERCENT);
	}

	public void setShowPercent(boolean value) {
		flags = (short) (value ? (flags | SHOWPERCENT) : (flags & ~SHOWPERCENT));
	}

	public boolean isShowLabPer() {
		return ((flags & SHOWLABPER) == SHOWLABPER);
	}

	public void setShowLabPer(boolean value) {
		flags = (short) (value ? (flags | SHOWLABPER) : (flags & ~SHOWLABPER));
	}

	public boolean isSmoothLine() {
		return ((flags & SMOOTHLINE) == SMOOTHLINE);
	}

	public void setSmoothLine(boolean value) {
		flags = (short) (value ? (flags | SMOOTHLINE) : (flags & ~SMOOTHLINE));
	}

	public boolean isShowLabel() {
		return ((flags & SHOWLABEL) == SHOWLABEL);
	}

	public void setShowLabel(boolean value) {
		flags = (short) (value ? (flags | SHOWLABEL) : (flags & ~SHOWLABEL));
	}

	public boolean isShowBubbleSize() {
		return ((flags & SHOWBUBBLESIZE) == SHOWBUBBLESIZE);
	}

	public void setShowBubbleSize(boolean value) {
		flags = (short) (value ? (flags | SHOWBUBBLESIZE) : (flags & ~SHOWBUBBLESIZE));
	}
}
