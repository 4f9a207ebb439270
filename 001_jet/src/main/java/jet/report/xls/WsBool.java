/*
 * Holds record 0x0081, a two-byte word of sheet option flags. Each setter sets or clears its mask
 * bits and each getter tests them. output writes the record header through Biff and then the
 * flags; input reads the word back.
 */
package jet.report.xls;

import util.RandomAccessStream;

public class WsBool extends Biff
{
	public static final int SHOWAUTOBREAKS   = 0x00000001;
	public static final int DIALOG           = 0x00000010;
	public static final int APPLYSTYLES      = 0x00000020;
	public static final int RWSUMSBELOW      = 0x00000040;
	public static final int COLSUMSRIGHT     = 0x00000080;
	public static final int FITTOPAGE        = 0x00000100;
	/**
	 * Two bits in one mask, 0x0200 and 0x0400.
	 */
	public static final int DSPGUTS          = 0x00000600;
	public static final int AEE              = 0x00004000;
	public static final int AFE              = 0x00008000;
	
	/**
	 * Stored as a signed short, so setting AFE (0x8000) makes it negative.
	 */
	short flags;
	
	public WsBool()
	{
		length = 2;
	}

	public final int opcode()
	{
		return 0x0081;
	}

	public void setAutobreaks(boolean bool)
	{
		// The int result is cast back to short, keeping only the low 16 bits.
		flags = bool ? (short)(flags|SHOWAUTOBREAKS) : (short)(flags&~SHOWAUTOBREAKS);
	}
	
	public void setDialog(boolean bool)
	{
		flags = bool ? (short)(flags|DIALOG) : (short)(flags&~DIALOG);
	}
	
	public void setApplyStyle(boolean bool)
	{
		flags = bool ? (short)(flags|APPLYSTYLES) : (short)(flags&~APPLYSTYLES);
	}
	
	public void setRowSumsBelow(boolean bool)
	{
		flags = bool ? (short)(flags|RWSUMSBELOW) : (short)(flags&~RWSUMSBELOW);
	}
	
	public void setRowSumsRight(boolean bool)
	{
		flags = bool ? (short)(flags|COLSUMSRIGHT) : (short)(flags&~COLSUMSRIGHT);
	}
	
	public void setFitToPage(boolean bool)
	{
		flags = bool ? (short)(flags|FITTOPAGE) : (short)(flags&~FITTOPAGE);
	}
	
	public void setDisplayGuts(boolean bool)
	{
		// Passing true sets both DSPGUTS bits; passing false clears them.
		flags = bool ? (short)(flags|DSPGUTS) : (short)(flags&~DSPGUTS);
	}
	
	public void setAlternateExpression(boolean bool)
	{
		flags = bool ? (short)(flags|AEE) : (short)(flags&~AEE);
	}
	
	public void setAlternateFormula(boolean bool)
	{
		// Bit 0x8000 lands in the sign bit of the short.
		flags = bool ? (short)(flags|AFE) : (short)(flags&~AFE);
	}
	
	public boolean getAutobreaks()
	{
		// Getters are true only when every bit of the mask is set.
		return (flags&SHOWAUTOBREAKS) == SHOWAUTOBREAKS;
	}
		
	public boolean getDialog()
	{
		return (flags&DIALOG) == DIALOG;
	}
		
	public boolean getApplyStyle()
	{
		return (flags&APPLYSTYLES) == APPLYSTYLES;
	}
		
	public boolean getRowSumsBelow()
	{
		return (flags&RWSUMSBELOW) == RWSUMSBELOW;
	}
		
	public boolean getRowSumsRight()
	{
		return (flags&COLSUMSRIGHT) == COLSUMSRIGHT;
	}
		
	public boolean getFitToPage()
	{
		return (flags&FITTOPAGE) == FITTOPAGE;
	}
		
	public boolean getDisplayGuts()
	{
		// With only one of the two DSPGUTS bits set, this returns false.
		return (flags&DSPGUTS) == DSPGUTS;
	}
		
	public boolean getAlternateExpression()
	{
		return (flags&AEE) == AEE;
	}
		
	public boolean getAlternateFormula()
	{
		// A negative flags value sign-extends, but the 0x8000 bit still survives the mask, so this
		// stays correct.
		return (flags&AFE) == AFE;
	}
	
	public int output(RandomAccessStream ostream) throws java.io.IOException
	{
		super.output(ostream);
		writeShort(ostream, flags);
		return length+4;
	}
        
        public void input(RandomAccessStream stream) throws java.io.IOException 
        {
           // Replaces every flag with the value read.
           flags = readShort(stream);
        }
}
