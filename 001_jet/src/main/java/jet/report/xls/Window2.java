/*
 * Writes and reads a record describing a sheet's view: a flags word, top row, left column, an int
 * header colour, two zoom shorts and a reserved int. Output and input share one field order. The
 * public constants name the twelve flag bits that the setter and getter pairs set, clear and test.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * 0x23e  Window2 record
 *
 */
public class Window2 extends Biff {
    /**
     * The twelve masks run from 0x1 to 0x800, one bit each, so they can be combined with OR for
     * the constructor's flags argument. For example, DSPGRID | DSPRWCOL | SELECTED is 0x206.
     */
    public static final int DSPFMLA = 0x1;
    public static final int DSPGRID = 0x2;
    public static final int DSPRWCOL = 0x4;
    public static final int FROZEN = 0x8;
    public static final int DSPZEROS = 0x10;
    public static final int DEFAULTHDR = 0x20;
    public static final int ARABIC = 0x40;
    public static final int DSPGUTS = 0x80;
    public static final int FROZENNOSPLIT = 0x100;
    public static final int SELECTED = 0x200;
    public static final int PAGED = 0x400;
    public static final int SLV = 0x800;

    /**
     * Only the low twelve bits are named, so any bits above 0x800 pass through the setters
     * untouched.
     */
    short flags;
    short topRow;
    short leftCol;
    int headerColor;
    short zoomSlv;
    short zoomNormal;

    /**
     * Constructor
     */
    public Window2() {
        // Sets no fields and no length; input is what fills the fields.
        super();
    }

    /**
     * Constructor
     * @param flags
     * @param topRow
     * @param leftCol
     * @param headerColor
     * @param zoomSlv
     * @param zoomNormal
     */
    public Window2(short flags,
                   short topRow,
                   short leftCol,
                   int headerColor,
                   short zoomSlv,
                   short zoomNormal) {
        super();
        // 2 for flags, 4 for the two position shorts, 4 for the colour, 4 for the two zooms and 4
        // for the reserved int: 18 bytes, the same total output writes.
        length = 2 + 2 * 2 + 4 + 2 * 2 + 4;
        this.flags = flags;
        this.topRow = topRow;
        this.leftCol = leftCol;
        this.headerColor = headerColor;
        this.zoomSlv = zoomSlv;
        this.zoomNormal = zoomNormal;
    }

    /**
     * @return WINDOW2
     *
     */
    public final int opcode() {
        return 0x23e;
    }

    /**
     * output data
     * @param fBut Writable RandomAccessStream
     * @return l length.
     * @throws IOException
     */
    public int output(RandomAccessStream fBut) throws IOException {
        super.output(fBut);
        writeShort(fBut, flags);
        writeShort(fBut, topRow);
        writeShort(fBut, leftCol);
        // headerColor goes out as a full four-byte int, not a short.
        writeInt(fBut, headerColor);
        writeShort(fBut, zoomSlv);
        writeShort(fBut, zoomNormal);
        // Four zero bytes close the body so its size matches length.
        writeInt(fBut, 0); //reserved

        return length + 4;
    }

    /**
     * read data
     * @param fBuf Readable RandomAccessStream
     * @throws IOException
     */
     public void input(RandomAccessStream fBuf) throws IOException {
		// Reads the same order output writes, so the two must change together.
		flags = readShort(fBuf);
		topRow = readShort(fBuf);
		leftCol = readShort(fBuf);
		headerColor = readInt(fBuf);
		zoomSlv  = readShort(fBuf);
		zoomNormal  = readShort(fBuf);
		// The reserved int is read only to move past it.
		readInt(fBuf); //reserved
     }

    /**
     * @param value
     */
    public void setDspFmla(boolean value){
	// Each setter ORs its mask in for true, or ANDs with the mask's complement for false, then
	// casts back to short. All other bits stay as they were.
	flags = value ? (short)(flags | 0x1) : (short)(flags & ~0x1);
    }

    /**
     * @param value
     */
    public void setDspGrid(boolean value){
	flags = value ? (short)(flags | 0x2) : (short)(flags & ~0x2);
    }

    /**
     * @param value
     */
    public void setDspRwCol(boolean value){
	flags = value ? (short)(flags | 0x4) : (short)(flags & ~0x4);
    }

    /**
     * @param value
     */
    public void setFrozen(boolean value){
	// Starting from 0, setFrozen(true) then setFrozenNoSplit(true) gives flags 0x108;
	// setFrozen(false) then leaves 0x100.
	flags = value ? (short)(flags | 0x8) : (short)(flags & ~0x8);
    }

    /**
     * @param value
     */
    public void setDspZeros(boolean value){
	flags = value ? (short)(flags | 0x10) : (short)(flags & ~0x10);
    }

    /**
     * @param value
     */
    public void setDefaultHdr(boolean value){
	flags = value ? (short)(flags | 0x20) : (short)(flags & ~0x20);
    }

    /**
     * @param value
     */
    public void setArabic(boolean value){
	flags = value ? (short)(flags | 0x40) : (short)(flags & ~0x40);
    }

    /**
     * @param value
     */
    public void setDspGuts(boolean value){
	flags = value ? (short)(flags | 0x80) : (short)(flags & ~0x80);
    }

    /**
     * @param value
     */
    public void setFrozenNoSplit(boolean value){
	flags = value ? (short)(flags | 0x100) : (short)(flags & ~0x100);
    }

    /**
     * @param value
     */
    public void setSelected(boolean value){
	// Starting from 0x6, setSelected(true) gives 0x206.
	flags = value ? (short)(flags | 0x200) : (short)(flags & ~0x200);
    }

    /**
     * @param value
     */
    public void setPaged(boolean value){
	flags = value ? (short)(flags | 0x400) : (short)(flags & ~0x400);
    }

    /**
     * @param value
     */
    public void setSLV(boolean value){
	flags = value ? (short)(flags | 0x800) : (short)(flags & ~0x800);
    }

    /**
     * getDspFmla
     * @return flags
     */
    public boolean getDspFmla(){
	// Each getter masks one bit and compares with the mask, so it is true only for that bit and
	// ignores the rest. With flags 0x206, getDspGrid is true and getDspFmla is false.
	return ((flags & 0x1) == 0x1);
    }

    /**
     * getDspGrid
     * @return flags
     */
    public boolean getDspGrid(){
	return ((flags & 0x2) == 0x2);
    }

    /**
     * getDspRwColw
     * @return flags
     */
    public boolean getDspRwColw(){
	// Tests the DSPRWCOL bit, 0x4; with flags 0x206 it returns true.
	return ((flags & 0x4) == 0x4);
    }

    /**
     * getFrozen
     * @return flags
     */
    public boolean getFrozen(){
	return ((flags & 0x8) == 0x8);
    }

    /**
     * getDspZeros
     * @return flags
     */
    public boolean getDspZeros(){
	return ((flags & 0x10) == 0x10);
    }

    /**
     * getDefaultHdr
     * @return flags
     */
    public boolean getDefaultHdr(){
	return ((flags & 0x20) == 0x20);
    }

    /**
     * getArabic
     * @return flags
     */
    public boolean getArabic(){
	return ((flags & 0x40) == 0x40);
    }

    /**
     * getDspGuts
     * @return flags
     */
    public boolean getDspGuts(){
	return ((flags & 0x80) == 0x80);
    }

    /**
     * getFrozenNoSplit
     * @return flags
     */
    public boolean getFrozenNoSplit(){
	// With flags 0x108 from the earlier example, this returns true and so does getFrozen.
	return ((flags & 0x100) == 0x100);
    }

    /**
     * getSelected
     * @return flags
     */
    public boolean getSelected(){
	// With flags 0x206 this is true; after setSelected(false) the flags become 0x6 and it turns
	// false.
	return ((flags & 0x200) == 0x200);
    }

    /**
     * getPaged
     * @return flags
     */
    public boolean getPaged(){
	return ((flags & 0x400) == 0x400);
    }

    /**
     * getSLV
     * @return flags
     */
    public boolean getSLV(){
	// Tests the SLV bit, 0x800, the highest flag named here.
	return ((flags & 0x800) == 0x800);
    }
}
