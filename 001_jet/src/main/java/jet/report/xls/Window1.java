/*
 * Writes a record of nine shorts describing a window: position, size, a flags word, three tab
 * values and a tab ratio. The public constants name the flag bits. Each setter and getter pair
 * sets, clears or tests one of those bits inside flags.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * 0x3d  Window1 record
 *
 */
public class Window1 extends Biff {
    /**
     * Each constant equals the mask its setter and getter use; the bit 0x4 has no constant and no
     * accessor here.
     */
    public static final int HIDDEN = 0x1;
    public static final int ICONIC = 0x2;
    public static final int DSPHSCROLL = 0x8;
    public static final int DSPVSCROLL = 0x10;
    public static final int BOTADORNMENT = 0x20;
    short x;
    short y;
    short width;
    short height;
    short flags;
    short activeTab;
    short firstTab;
    short selectedTabs;
    short tabRatio;

    /**
     * Constructor
     * @param x
     * @param y
     * @param width
     * @param height
     * @param flags
     * @param activeTab
     * @param firstTab
     * @param selectedTabs
     * @param tabRatio
     */
    public Window1(short x,
                   short y,
                   short width,
                   short height,
                   short flags,
                   short activeTab,
                   short firstTab,
                   short selectedTabs,
                   short tabRatio) {
        super();
        // Nine shorts, 18 bytes, matching the nine writeShort calls in output.
        length = 2 * 9;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.activeTab = activeTab;
        this.firstTab = firstTab;
        this.selectedTabs = selectedTabs;
        this.tabRatio = tabRatio;
    }

    /**
     * @return WINDOW1
     */
    public final int opcode() {
        return 0x3d;
    }

    /**
     * output data
     * @param fBut Writable RandomAccessStream
     * @return  l length.
     * @throws IOException
     */
    public int output(RandomAccessStream fBut) throws IOException {
        super.output(fBut);
        // Fields go out in constructor order, and that order is the record layout.
        writeShort(fBut, x);
	writeShort(fBut, y);
	writeShort(fBut, width);
	writeShort(fBut, height);
	writeShort(fBut, flags);
	writeShort(fBut, activeTab);
	writeShort(fBut, firstTab);
	writeShort(fBut, selectedTabs);
	writeShort(fBut, tabRatio);

        return length + 4;
    }

    /**
     * @param value
     */
    public void setHidden(boolean value){
	// OR sets the bit and AND with its complement clears it. The int result is cast back to short,
	// keeping the other bits. From flags 0x38, setHidden(true) gives 0x39.
	flags = (value ? (short)(flags | 0x1) : (short)(flags & ~0x1));
    }

    /**
     * @param value
     */
    public void setIcon(boolean value){
	// From 0x39, setIcon(true) gives 0x3b and setIcon(false) then returns it to 0x39.
	flags = value ? (short)(flags | 0x2) : (short)(flags & ~0x2);
    }

    /**
     * @param value
     */
    public void setDspHScroll(boolean value){
	// From 0x39, setDspHScroll(false) gives 0x31.
	flags = value ? (short)(flags | 0x8) : (short)(flags & ~0x8);
    }

    /**
     * @param value
     */
    public void setDspVScroll(boolean value){
	flags = value ? (short)(flags | 0x10) : (short)(flags & ~0x10);
    }

    /**
     * @param value
     */
    public void setBotAdorment(boolean value){
	flags = value ? (short)(flags | 0x20) : (short)(flags & ~0x20);
    }

    /**
     * @return flags
     */
    public boolean getHidden(){
	// True only when the HIDDEN bit is set; every other bit is ignored, so flags 0x31 gives true.
	return (flags & 0x1) == 0x1;
    }
    /**
     * @return flags
     */
    public boolean getIcon(){
	return (flags & 0x2) == 0x2;
    }
    /**
     * @return flags
     */
    public boolean getDspHScroll(){
	// With flags 0x31 this returns false, because 0x31 & 0x8 is 0.
	return (flags & 0x8) == 0x8;
    }
    /**
     * @return flags
     */
     public boolean getDspVScroll(){
	return (flags & 0x10) == 0x10;
    }
    /**
     * @return flags
     */
     public boolean getBotAdornment(){
	return (flags & 0x20) == 0x20;
    }
}
