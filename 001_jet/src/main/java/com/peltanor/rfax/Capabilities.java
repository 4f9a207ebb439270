/*
 * Holds fax capability settings as public fields and converts them to and from two forms. One is a
 * 3-byte DIS bitfield, written by encodeCapabilities and read by decodeCapabilities. The other is
 * a comma-separated class 2 capability string, read by decodeCapabilitiesClass2. Both decoders
 * overwrite fields of the same instance, and fields a decoder does not reach, or some values it
 * does not recognise, keep their earlier values. Results therefore depend on the defaults below
 * and on earlier calls, and both decoders always return true.
 */
package com.peltanor.rfax;

import java.util.Vector;

public class Capabilities
{
	public boolean t4 = true;
	public int resolution = 0;	// 0 normal 1 fine
	/**
	 * rate and vRate go together: encodeCapabilities picks its rate bits from the pair, and both
	 * decoders set both fields.
	 */
	public int rate = 96;
	public String vRate = "V29";
	public String recRate = "";
	public int length = 0; // 0 A4, 2 B4, 1 infdinite
	public int width = 1728; // 1728 A4, 2048 B4, 2432 A3
	public int huffman = 1;
	public int scanTime = 0; // Milliseconds
	/**
	 * errorCorrection and binaryTransfer are set only by decodeCapabilitiesClass2, and
	 * encodeCapabilities reads neither of them.
	 */
	public int errorCorrection = 0;
	public boolean binaryTransfer = false;

	// positions of the values in a class 2 capabilities string
	private static int resolutionIndex = 0;
	/**
	 * A field is decoded only when the split string has more entries than its index, so a short
	 * string leaves the later fields untouched.
	 */
	private static int rateIndex = 1;
	private static int widthIndex = 2;
	private static int lengthIndex = 3;
	private static int huffmanIndex = 4;
	private static int errorCorrectionIndex = 5;
	private static int binaryTransferIndex = 6;
	private static int scanTimeIndex = 7;

	// ----------------------------------------------------------------------------

	// returns the DIS bits corresponding to receiver capabilities
	public byte[] encodeCapabilities()
	{
		// Byte 0 stays 0 throughout; only bytes 1 and 2 receive bits.
		byte mediumCap[] = new byte[3];
		mediumCap[0] = 0;
		mediumCap[1] = 0;
		mediumCap[2] = 0;
		
		// Bit 64 is set whatever the t4 field holds.
		mediumCap[1] = 64; //t4
		// At most one rate test matches, because the listed rate and vRate pairs are distinct.
		// Rates 48 and 24 ignore vRate. An unlisted pair, such as 96 with "V27", leaves act at 0,
		// the same as rate 24. With the defaults, 96 and "V29", act is 32 and byte 1 becomes 64 |
		// 32 = 96.
		int act = 0;
		
		if(rate == 145 && (vRate.compareTo("V17") == 0)) act = 4 | act;
		if(rate == 145 && (vRate.compareTo("V33") == 0)) act = 8 | act;
		if(rate == 121 && (vRate.compareTo("V17") == 0)) act = 20 | act;
		if(rate == 121 && (vRate.compareTo("V33") == 0)) act = 24 | act;
		if(rate == 96 && (vRate.compareTo("V17") == 0)) act = 36 | act;
		if(rate == 72 && (vRate.compareTo("V17") == 0)) act = 52 | act;
		if(rate == 72 && (vRate.compareTo("V33") == 0)) act = 48 | act;
		if(rate == 72 && (vRate.compareTo("V29") == 0)) act = 48 | act;
		if(rate == 96 && (vRate.compareTo("V29") == 0)) act = 32 | act;
		if(rate == 48) act = 16 | act;
		if(rate == 24) act = 0 | act;
		
		mediumCap[1] |= (byte)act;

		if(resolution == 1) mediumCap[1] |= 2;  

		if(huffman == 2) mediumCap[1] |= 1; 

		act = 0;
		// Any width other than 2432 or 2048 adds no bits and encodes the same as 1728.
		if(width == 1728) act = 0 | act;
		if(width == 2432) act = 64 | act;
		if(width == 2048) act = 128 | act;
		mediumCap[2] |= (byte)act;
		
		// length

		act = 0;
		// A length of 0, or any value other than 1 or 2, adds no bits.
		if(length == 2) act = 16 | act;
		if(length == 1) act = 32 | act;
		mediumCap[2] |= (byte)act;
		
		// scanning time
		
		act = 0;	
		// A scanTime of 20, or any unlisted value, adds no bits, while the default 0 gives 14. So
		// with all defaults byte 2 is 14 and the result is {0, 96, 14}.
		if(scanTime == 0) act = 14 | act;
		if(scanTime == 20) act = 0 | act;
		if(scanTime == 40) act = 2 | act;
		if(scanTime == 10) act = 4 | act;
		if(scanTime == 5) act = 8 | act;
		
		mediumCap[2] |= (byte)act;
		
		return (mediumCap);
	}
	
	//-----------------------------------
	// decodes capabilities from class 2
	
	public boolean decodeCapabilitiesClass2(String capString)
	{
		// For example, "1,3,0,2,0,0,0,3" yields resolution 1, rate 96 with "V29", width 1728,
		// length 2, huffman 1, errorCorrection 0, binaryTransfer false and scanTime 10. A null
		// string throws NullPointerException at indexOf.
		String actualValue = "";
		Vector capValues = new Vector();
		
		// Text after the last comma also becomes a field when it is not empty, so "1,3,0" gives
		// ["1","3","0"]. An empty
		// field between two commas is kept as "" so that later positions do not shift.
		int pos = capString.indexOf(",");
		while(pos >= 0)
		{
			actualValue = "";
			if(pos > 0) actualValue = capString.substring(0, pos);
			capString = capString.substring(pos+1, capString.length());
			capValues.addElement(actualValue);
			pos = capString.indexOf(",");
		}
		if(capString.length() > 0) capValues.addElement(capString);
		
		// resolution
		if(capValues.size() > resolutionIndex)
		{
			actualValue = (String)capValues.elementAt(resolutionIndex);

			if(actualValue.trim().equals("0")) resolution = 0;
			if(actualValue.trim().equals("1")) resolution = 1;
		}
		
		// rate
		if(capValues.size() > rateIndex)
		{
			actualValue = (String)capValues.elementAt(rateIndex);

			// Each code sets rate and vRate together, and an unrecognised code leaves both
			// unchanged.
			if(actualValue.trim().equals("0")) {rate = 24; vRate = "V27";}
			if(actualValue.trim().equals("1")) {rate = 48; vRate = "V27";}
			if(actualValue.trim().equals("2")) {rate = 72; vRate = "V29";}
			if(actualValue.trim().equals("3")) {rate = 96; vRate = "V29";}
			if(actualValue.trim().equals("4")) {rate = 121; vRate = "V17";}
			if(actualValue.trim().equals("5")) {rate = 145; vRate = "V17";}
		}
		
		// width
		if(capValues.size() > widthIndex)
		{
			actualValue = (String)capValues.elementAt(widthIndex);
			
			// width is reset to 1728 first, so an unrecognised width code yields 1728 rather than
			// the earlier value.
			width = 1728;

			if(actualValue.trim().equals("0")) width = 1728;
			if(actualValue.trim().equals("1")) width = 2048;
			if(actualValue.trim().equals("2")) width = 2432;
		}
		
		// length
		if(capValues.size() > lengthIndex)
		{
			actualValue = (String)capValues.elementAt(lengthIndex);

			if(actualValue.trim().equals("0")) length = 0;
			if(actualValue.trim().equals("1")) length = 1;
			if(actualValue.trim().equals("2")) length = 2;
		}

		// huffman
		if(capValues.size() > huffmanIndex)
		{
			actualValue = (String)capValues.elementAt(huffmanIndex);

			// Any huffman field other than "0", including an empty one, gives 2.
			huffman = 2;
			if(actualValue.trim().equals("0")) huffman = 1;
		}

		// error correction
		if(capValues.size() > errorCorrectionIndex)
		{
			actualValue = (String)capValues.elementAt(errorCorrectionIndex);

			errorCorrection = 0;
			if(actualValue.trim().equals("1")) errorCorrection = 1;
			if(actualValue.trim().equals("2")) errorCorrection = 2;
		}

		// binary tranfer
		if(capValues.size() > binaryTransferIndex)
		{
			actualValue = (String)capValues.elementAt(binaryTransferIndex);

			binaryTransfer = false;
			if(actualValue.trim().equals("1")) binaryTransfer = true;
		}

		// scanning time
		if(capValues.size() > scanTimeIndex)
		{
			actualValue = (String)capValues.elementAt(scanTimeIndex);

			// resolution has already been decoded from field 0 of the same string, and it picks
			// the table. Code "3" gives 20 at resolution 0 and 10 at resolution 1. An unlisted
			// code leaves scanTime unchanged.
			if(resolution == 0)
			{
				if(actualValue.trim().equals("0")) scanTime = 0;
				if(actualValue.trim().equals("1")) scanTime = 5;
				if(actualValue.trim().equals("2")) scanTime = 10;
				if(actualValue.trim().equals("3")) scanTime = 20;
				if(actualValue.trim().equals("4")) scanTime = 20;
				if(actualValue.trim().equals("5")) scanTime = 20;
				if(actualValue.trim().equals("6")) scanTime = 40;
				if(actualValue.trim().equals("7")) scanTime = 40;
			}
			else
			{
				if(actualValue.trim().equals("0")) scanTime = 0;
				if(actualValue.trim().equals("1")) scanTime = 5;
				if(actualValue.trim().equals("2")) scanTime = 10;
				if(actualValue.trim().equals("3")) scanTime = 10;
				if(actualValue.trim().equals("4")) scanTime = 10;
				if(actualValue.trim().equals("5")) scanTime = 20;
				if(actualValue.trim().equals("6")) scanTime = 20;
				if(actualValue.trim().equals("7")) scanTime = 40;
			}
		}

		return(true);
	}
	
	//-------------------------------
	// decodes capabilities values
	
	public boolean decodeCapabilities(byte[] mediumCap)
	{
		// Only bytes 1 and 2 are read, so the array needs at least 3 elements, and byte 0 is
		// ignored.
		if((mediumCap[1] & 64) == 64) t4 = true; else t4 = false;
		// Mask 60 keeps the rate bits, and rate starts at 96 with "V29", so an unlisted pattern
		// decodes to those. For byte 1 = 96, b is 32, which gives 96 and "V29".
		int b = mediumCap[1] & 60;
		
		rate = 96;
		vRate = "V29";
		
		if(b == 56) {rate = 96;vRate = "V33";}
		if(b == 52) {rate = 145; vRate = "V17";}
		if(b == 48) {rate = 72; vRate = "V29";}
		if(b == 32) {rate = 96; vRate = "V29";}
		if(b == 16) {rate = 48; vRate = "V17";}
		if(b == 0) {rate = 24; vRate = "V27FB";}

		// These bits are only set, never cleared, so a clear bit leaves resolution or huffman at
		// its previous value.
		if((mediumCap[1] & 2) == 2) resolution = 1;
		if((mediumCap[1] & 1) == 1) huffman = 2;

		b = mediumCap[2] & 192;
		if(b == 0) width = 1728;
		if(b == 64) width = 2432;
		if(b == 128) width = 2048;
		// Both 64 and 192 decode to 2432.
		if(b == 192) width = 2432;
		
		// Pattern 48 is not listed and leaves length unchanged.
		b = mediumCap[2] & 48;
		if(b == 0) length = 0;
		if(b == 16) length = 2;
		if(b == 32) length = 1;

		// Mask 14 allows eight patterns and each is listed, so scanTime is always assigned.
		// Pattern 14 gives 0, which matches what encodeCapabilities writes for 0.
		b = mediumCap[2] & 14;
		if(b == 0) scanTime = 20;
		if(b == 2) scanTime = 40;
		if(b == 4) scanTime = 10;
		if(b == 6) scanTime = 10;
		if(b == 8) scanTime = 5;
		if(b == 14) scanTime = 0;
		if(b == 10) scanTime = 40;
		if(b == 12) scanTime = 20;

		return(true);
	}
	
}
