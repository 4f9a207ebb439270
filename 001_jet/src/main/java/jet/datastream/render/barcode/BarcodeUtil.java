/*
 * Static helpers that turn barcode data strings into strings of '0' and '1' for Code 128, Codabar,
 * EAN-13, EAN-8, UPC-A, UPC-E, Code 39 and the 2- and 5-digit supplements, by looking up
 * per-character patterns in BarcodeTable and adding guard patterns. Separate methods compute check
 * characters (modulo 10, 43 and 103), shorten UPC-A numbers to UPC-E, measure a Codabar pattern,
 * convert mil sizes and draw bars and text on a Graphics2D. code128Tran relies on check128 and
 * getcode, and the supplement encoders rely on checkSupplement2 and checkSupplement5, to choose
 * their patterns. The other methods are independent of each other. The only state is the static
 * centre pair written by setCentre.
 */
package jet.datastream.render.barcode;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import jet.datastream.render.barcode.linearBarcode.Barcode128;

public class BarcodeUtil {

	/**
	 * Static, so one value is shared by every caller through setCentre; no method shown here reads
	 * it.
	 */
	public static int centreX = 0;

	public static int centreY = 0;

	public BarcodeUtil() {

	}

	/**
	 * Emits 11-module patterns for the start symbol, each data index and the check symbol, then
	 * the stop pattern. Entries come from the Barcode128 built for str.
	 */
	public static StringBuffer code128Tran(String str,int startType) {

		Barcode128 code128 = new Barcode128();
		code128.setBarcodeData(str);
		code128.setStartType(startType);
		
		byte[] tran = new byte[str.length() * 2 + 1];
		byte[] bb = code128.getCombinedIndex();
		byte check;
		StringBuffer sbuf = new StringBuffer();
		// The check and the start symbol both use getDefaultStartType, so they stay consistent;
		// startType reaches the Barcode128 only through setStartType.
		check = check128(bb, code128.getDefaultStartType());
		sbuf.append(getcode((byte) (103 + code128.getDefaultStartType())));

		for (int i = 0; i < bb.length; i++) {
			// Zero entries are the unused tail of the index buffer and are skipped; -1 stands for
			// symbol value 0, as in Barcode128.code128Tran.
			if (bb[i] != 0) {
				sbuf.append(getcode(bb[i] == -1 ? 0 : bb[i]));

			}
		}

		sbuf.append(getcode(check));
		// The stop pattern is appended literally because it has 13 modules, while getcode always
		// yields 11.
		sbuf.append("1100011101011");

		return sbuf;

	}

	/**
	 * Data lacking A-D at both ends is wrapped, so "A123" becomes "AA123A" and an empty string
	 * becomes "AA".
	 */
	public static StringBuffer codabarTran(String str) {

		StringBuffer sbuf_return = new StringBuffer();
		StringBuffer sbuf = new StringBuffer();
		int l = BarcodeTable.codabar.length;
		// wrap with 'A' unless the data already starts and ends with a start/stop character A-D
		if (!(str.length() > 0
				&& (str.charAt(0) == 65 || str.charAt(0) == 66
				|| str.charAt(0) == 67 || str.charAt(0) == 68)
				&& (str.charAt(str.length() - 1) == 65
						|| str.charAt(str.length() - 1) == 66
						|| str.charAt(str.length() - 1) == 67 || str
						.charAt(str.length() - 1) == 68))) {
			sbuf.append('A').append(str).append('A');
		} else
			sbuf.append(str);
		for (int i = 0; i < sbuf.length(); i++) {
			for (int j = 0; j < l; j++) {
				// Characters missing from BarcodeTable.codabar append nothing, so they drop
				// silently out of the pattern.
				if (sbuf.charAt(i) == BarcodeTable.codabar[j])
					sbuf_return.append(BarcodeTable.codabarTranslate[j]);
			}

		}

		return sbuf_return;

	}

	/**
	 * Returns the left half (start guard plus digits 1-6) and the right half (centre guard, digits
	 * 7-12, end guard) as separate buffers. str needs at least 13 characters.
	 */
	public static StringBuffer[] EAN13Tran(String str) {

		String cc = new String();

		StringBuffer[] tranStart_Middle = new StringBuffer[2];

		tranStart_Middle[0] = new StringBuffer();
		tranStart_Middle[1] = new StringBuffer();

		// The first digit is not encoded itself; it only selects the parity pattern. If it is not
		// found, cc stays empty and the charAt below throws StringIndexOutOfBoundsException.
		for (int k = 0; k <= 9; k++) {
			if (str.charAt(0) == BarcodeTable.EAN13[k])
				cc = BarcodeTable.EAN13MTable[k];
		}

		tranStart_Middle[0] = tranStart_Middle[0].append("101");
		for (int i = 1; i <= 6; i++) {
			// A '0' in the parity pattern selects row 0 of EAN13Translate, and anything else
			// selects row 1.
			if (cc.charAt(i - 1) == '0')
				for (int ii = 0; ii <= 9; ii++) {
					if (str.charAt(i) == BarcodeTable.EAN13[ii])
						tranStart_Middle[0]
								.append(BarcodeTable.EAN13Translate[0][ii]);
				}
			else
				for (int ii = 0; ii <= 9; ii++) {
					if (str.charAt(i) == BarcodeTable.EAN13[ii])
						tranStart_Middle[0]
								.append(BarcodeTable.EAN13Translate[1][ii]);
				}
		}

		tranStart_Middle[1].append("01010");

		// Right-half digits always use row 2, with no parity choice.
		for (int i = 7; i < 13; i++) {

			for (int k = 0; k <= 9; k++) {
				if (str.charAt(i) == BarcodeTable.EAN13[k])
					tranStart_Middle[1]
							.append(BarcodeTable.EAN13Translate[2][k]);
			}

		}
		tranStart_Middle[1].append("101");

		return tranStart_Middle;

	}

	/**
	 * Same two-buffer layout as EAN13Tran, but with four digits per half and no parity pattern:
	 * the left half uses row 0 and the right half row 2. str needs at least 8 characters.
	 */
	public static StringBuffer[] EAN8Tran(String str) {

		String cc = new String();

		StringBuffer[] tranStart_Middle = new StringBuffer[2];

		tranStart_Middle[0] = new StringBuffer();
		tranStart_Middle[1] = new StringBuffer();

		tranStart_Middle[0] = tranStart_Middle[0].append("101");

		for (int j = 0; j < 4; j++) {
			for (int k = 0; k <= 9; k++) {
				if (str.charAt(j) == BarcodeTable.EAN13[k])
					tranStart_Middle[0]
							.append(BarcodeTable.EAN13Translate[0][k]);
			}
		}

		tranStart_Middle[1].append("01010");

		for (int i = 4; i < 8; i++) {

			for (int k = 0; k <= 9; k++) {
				if (str.charAt(i) == BarcodeTable.EAN13[k])
					tranStart_Middle[1]
							.append(BarcodeTable.EAN13Translate[2][k]);
			}

		}
		tranStart_Middle[1].append("101");

		return tranStart_Middle;

	}

	/**
	 * Expects 8 characters: the number system at index 0, six data digits, and the check digit at
	 * index 7. The check digit is not drawn but selects the parity of the six data digits.
	 */
	public static StringBuffer UPCETran(String str) {

		String cc = new String();
		StringBuffer tranStart_Middle = new StringBuffer();

		// Any number system other than '0' takes row 1 of UPCEMTable.
		if (str.charAt(0) == '0') {
			for (int k = 0; k <= 9; k++) {
				if (str.charAt(7) == BarcodeTable.EAN13[k])
					cc = BarcodeTable.UPCEMTable[0][k];
			}
		} else {
			for (int k = 0; k <= 9; k++) {
				if (str.charAt(7) == BarcodeTable.EAN13[k])
					cc = BarcodeTable.UPCEMTable[1][k];

			}
		}
		tranStart_Middle.append("101");
		for (int i = 1; i <= 6; i++) {
			if (cc.charAt(i - 1) == '0')
				for (int ii = 0; ii <= 9; ii++) {
					if (str.charAt(i) == BarcodeTable.EAN13[ii])
						tranStart_Middle
								.append(BarcodeTable.EAN13Translate[0][ii]);
				}
			else
				for (int ii = 0; ii <= 9; ii++) {
					if (str.charAt(i) == BarcodeTable.EAN13[ii])
						tranStart_Middle
								.append(BarcodeTable.EAN13Translate[1][ii]);
				}
		}
		// UPC-E has no centre guard, only this six-module end guard after the data.
		tranStart_Middle.append("010101");

		return tranStart_Middle;
	}

	/**
	 * Splits 12 characters 6/6 around the centre guard: the left half uses row 0 and the right
	 * half row 2. Every digit is encoded, including the first and last.
	 */
	public static StringBuffer[] UPCATran(String str)
	{
		StringBuffer[] tranStart_Middle = new StringBuffer[2];

		tranStart_Middle[0] = new StringBuffer();
		tranStart_Middle[1] = new StringBuffer();

		tranStart_Middle[0].append("101");

		for (int j = 0; j < 6; j++)
		{

			for (int k = 0; k <= 9; k++)
			{
				if (str.charAt(j) == BarcodeTable.EAN13[k])
				{
					tranStart_Middle[0].append(BarcodeTable.EAN13Translate[0][k]);
				}
			}
		}

		tranStart_Middle[1].append("01010");

		for (int i = 6; i < 12; i++)
		{

			for (int k = 0; k <= 9; k++)
			{
				if (str.charAt(i) == BarcodeTable.EAN13[k])
					tranStart_Middle[1].append(BarcodeTable.EAN13Translate[2][k]);
			}

		}
		tranStart_Middle[1].append("101");

		return tranStart_Middle;
	}

	/**
	 * Each encoded character is followed by a "0" gap. Entry 7 of the special table is added at an
	 * end that does not already hold '*'. Lowercase letters and unknown symbols add only the gap.
	 */
	public static StringBuffer Code39Tran(String str) {

		StringBuffer sbuf = new StringBuffer();

		int l = str.length();
		if (l > 0 && str.charAt(0) != '*') {
			sbuf.append(BarcodeTable.code39STranslate[7]);
			sbuf.append("0");
		}
		for (int i = 0; i < l; i++) {
			if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
				for (int j = 0; j < 10; j++)

				{
					if (str.charAt(i) == BarcodeTable.code39N[j]) {
						sbuf.append(BarcodeTable.code39NTranslate[j]);
					}
				}
			} else if (str.charAt(i) >= 'A' && str.charAt(i) <= 'Z') {
				for (int j = 0; j < 26; j++)

				{
					if (str.charAt(i) == BarcodeTable.code39C[j]) {
						sbuf.append(BarcodeTable.code39CTranslate[j]);
					}
				}
			} else {
				for (int j = 0; j < 8; j++)

				{
					if (str.charAt(i) == BarcodeTable.code39S[j]) {
						sbuf.append(BarcodeTable.code39STranslate[j]);
					}

				}
			}

			sbuf.append("0");
		}
		// No gap follows the closing character, so the pattern ends on it.
		if (l > 0 && str.charAt(l - 1) != '*') {
			sbuf.append(BarcodeTable.code39STranslate[7]);
		}

		return sbuf;

	}

	/**
	 * Pattern index is the value modulo 4; for "34", 34 % 4 = 2 selects supplement2MTable[2].
	 * Output is "1011", then digit, "01", digit.
	 */
	public static StringBuffer supplement2Tran(String str) {

		StringBuffer sbuf = new StringBuffer();
		String cc = new String();

		int k = checkSupplement2(str);

		cc = BarcodeTable.supplement2MTable[k];

		sbuf.append("1011");
		for (int i = 0; i <= 1; i++) {
			if (cc.charAt(i) == '0')
				for (int ii = 0; ii <= 9; ii++) {
					if (str.charAt(i) == BarcodeTable.EAN13[ii])
						sbuf.append(BarcodeTable.EAN13Translate[0][ii]);
				}
			else
				for (int ii = 0; ii <= 9; ii++) {
					if (str.charAt(i) == BarcodeTable.EAN13[ii])
						sbuf.append(BarcodeTable.EAN13Translate[1][ii]);
				}

			// "01" separates digits but never trails the last one.
			if (i != 1)
				sbuf.append("01");
		}

		return sbuf;
	}

	/**
	 * Same layout as supplement2Tran with five digits and four "01" separators. The parity pattern
	 * comes from checkSupplement5.
	 */
	public static StringBuffer supplement5Tran(String str) {
		StringBuffer sbuf = new StringBuffer();
		String cc = new String();

		int k = checkSupplement5(str);
		cc = BarcodeTable.supplement5MTable[k];

		sbuf.append("1011");
		for (int i = 0; i <= 4; i++) {
			if (cc.charAt(i) == '0') {
				for (int ii = 0; ii <= 9; ii++) {
					if (str.charAt(i) == BarcodeTable.EAN13[ii])
						sbuf.append(BarcodeTable.EAN13Translate[0][ii]);
				}
			} else {
				for (int ii = 0; ii <= 9; ii++) {
					if (str.charAt(i) == BarcodeTable.EAN13[ii])
						sbuf.append(BarcodeTable.EAN13Translate[1][ii]);
				}
			}

			if (i != 4)
				sbuf.append("01");

		}

		return sbuf;
	}

	/**
	 * Weights 3 and 1 alternate from the rightmost digit. For "12345", odd positions 5+3+1=9 and
	 * even positions 4+2=6, so sum=3*9+6=33 and the code is 10-3=7. Returns 0, not 10, when sum is
	 * a multiple of 10. Empty input yields 0, and a non-digit throws NumberFormatException.
	 */
	public static int checkCode(String codeString) {
		int code = 0;
		int value = 0;
		int sumOfOddBits = 0;
		int sumOfevenBits = 0;
		int n = codeString.length() + 1;
		for (int i = 2; i <= n; i++) {
			value = 0;
			if (i % 2 == 0)
				sumOfOddBits += new Integer(String.valueOf(codeString
						.charAt(n - i))).intValue();
			else
				sumOfevenBits += new Integer(String.valueOf(codeString
						.charAt(n - i))).intValue();
		}
		int sum = 3 * sumOfOddBits + sumOfevenBits;
		if (sum % 10 != 0)
			code = 10 - sum % 10;

		return code;
	}

	/**
	 * Values are the table index for digits, index+10 for letters and index+36 for specials. '*'
	 * is skipped and unmatched characters add 0.
	 */
	public static char checkCode2(String str) {

		int extracheck = 0;
		char check = 0;
		int l = str.length();
		for (int i = 0; i < l; i++) {
			if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
				for (int j = 0; j < 10; j++)

				{
					if (str.charAt(i) == BarcodeTable.code39N[j]) {
						extracheck += j;

					}
				}
			} else if (str.charAt(i) >= 'A' && str.charAt(i) <= 'Z') {
				for (int j = 0; j < 26; j++)

				{
					if (str.charAt(i) == BarcodeTable.code39C[j]) {
						extracheck += j + 10;
					}
				}
			} else if (str.charAt(i) != '*') {
				for (int j = 0; j < 8; j++)

				{
					if (str.charAt(i) == BarcodeTable.code39S[j]) {
						extracheck += +j + 10 + 26;
					}
				}
			}
		}
		// The remainder maps back through the same ranges; for example, a total of 50 gives 7, so
		// code39N[7].
		extracheck = extracheck % 43;
		if (extracheck <= 9)
			check = BarcodeTable.code39N[extracheck];
		else if (extracheck <= 35)
			check = BarcodeTable.code39C[extracheck - 10];
		else
			check = BarcodeTable.code39S[extracheck - 10 - 26];

		return check;
	}

	/**
	 * Positions are weighted 1, 2, 3... Entries of -1 add nothing but still take a position, and
	 * trailing zeros add nothing. For {33, 34} with startCode 1: 33+68+104=205, and 205 % 103 =
	 * 102, which fits in a byte.
	 */
	public static byte check128(byte[] b, int startCode) {
		byte check = 0;

		int sum = 0;
		int n = b.length;
        for(int i = 1; i <= n; i++)
        	 if(b[i - 1] != -1)
        	    sum += i * b[i - 1];

		sum += startCode + 103;
		check = (byte) (sum % 103);
		return check;
	}

	/**
	 * Parses the whole string, so non-numeric input throws NumberFormatException.
	 */
	public static int checkSupplement2(String s2) {
		int k = 0;
		k = new Integer(String.valueOf(s2)).intValue() % 4;
		return k;
	}

	/**
	 * Weights 3 on positions 0, 2, 4 and 9 on positions 1, 3. For "52495": (5+4+5)*3 + (2+9)*9 =
	 * 42+99 = 141, so the result is 1. Needs at least 5 digit characters.
	 */
	public static int checkSupplement5(String s5) {
		int sumOfeven = 0;
		int sumOfodd = 0;
		int value = 0;
		int k = 0;

		for (int i = 0; i < 5; i++) {

			value = 0;
			if (i % 2 == 0)
				sumOfeven += new Integer(String.valueOf(s5.charAt(i)))
						.intValue() * 3;
			else {
				sumOfodd += new Integer(String.valueOf(s5.charAt(i))).intValue()
						* 9;
			}

		}
		k = sumOfeven + sumOfodd;
		k = k % 10;
		return k;
	}

	/**
	 * Writes the table value as 11 binary digits, most significant first and left-padded with
	 * zeros. b indexes code128table1 directly, so a negative byte throws, which is why callers map
	 * -1 to 0.
	 */
	public static StringBuffer getcode(byte b) {
		StringBuffer str = new StringBuffer();
		int value = BarcodeTable.code128table1[b];
		int[] array = new int[11];

		for (int i = 0; i < 11; i++) {
			if (i == 0) {
				array[10 - i] = value % 2;
				value /= 2;
			} else if (value != 0) {
				array[10 - i] = value % 2;
				value /= 2;
			} else {
				array[10 - i] = 0;
				value /= 2;
			}
		}

		for (int i = 0; i < array.length; i++) {
			str.append(array[i]);
		}
		return str;
	}

	/**
	 * Shorter input is left-padded with zeros to 12 digits, and longer input is rejected. For
	 * "012000003455", digits 3-5 are "000", so the result is "12"+"345"+"0" wrapped with the first
	 * and last digits: "01234505".
	 */
	public static String convertUPCAtoUPCE(String upc) {
		StringBuffer sbf = new StringBuffer();

		if (upc.length() < 12) {
			String tempUPC = "000000000000" + upc;
			upc = tempUPC.substring(tempUPC.length() - 12, tempUPC.length());
		}

		if (upc.length() == 12) {
			if (upc.charAt(0) != '0' && upc.charAt(0) != '1') {
				sbf.append("Invalid Number System (only 0 & 1 are valid)");
			} else if (!upc.substring(3, 6).equals("000")
					&& !upc.substring(3, 6).equals("100")
					&& !upc.substring(3, 6).equals("200")) {

				// Each branch appends its suffix digit (3, 4 or the last product digit) to
				// identify how many manufacturer digits were kept.
				if (upc.substring(4, 6).equals("00")) {
					sbf.append(upc.substring(1, 4) + upc.substring(9, 11) + "3");
				} else if (upc.substring(5, 6).equals("0")) {
					sbf.append(upc.substring(1, 5) + upc.substring(10, 11) + "4");
				} else {
					if (upc.charAt(10) >= '5') {
						sbf.append(upc.substring(1, 6) + upc.substring(10, 11));
					} else {
						sbf.append("Invalid product code (00005 to 00009 are valid)");
					}
				}
			} else {
				sbf.append(upc.substring(1, 3) + upc.substring(8, 11)
						+ upc.substring(3, 4));
			}
		} else {
			sbf.append("Invalid product code ");
		}
		// Every error message starts with "I" and every valid result starts with a digit. Errors
		// are therefore returned bare, without the number system and check digit around them.
		if (sbf.substring(0, 1).equals("I"))
			return sbf.toString();
		else
			return upc.charAt(0) + sbf.toString()
					+ upc.charAt(upc.length() - 1);
	}

	/**
	 * Splits width into equal cells centred on x and centres each character in its cell, with text
	 * placed below y. Integer division truncates: width 100 and 4 characters give 25-wide cells,
	 * so the first centre is at x-50+12. Empty data skips the loop, which avoids dividing by zero.
	 */
	public static void printBarcodeDataM(String data, Graphics2D g, int x,
			int y, int width) {

		// font/space
		FontMetrics fm = g.getFontMetrics();
		int ntop = y;
		int fontHeight = (int) fm.getStringBounds(data, g).getHeight();

		// print character
		for (int i = 0; i < data.length(); i++) {
			int nleft = x - width / 2 + (width / data.length()) * i
					+ (width / (2 * data.length()));
			int stringWidth = fm.stringWidth(data.charAt(i) + "");
			g.drawString(data.charAt(i) + "", nleft - stringWidth / 2, ntop
					+ (fontHeight * 3) / 4);
		}
	}

	/**
	 * Right-aligns the text so it ends at x, with the baseline a quarter of the font height above
	 * y.
	 */
	public static void printBarcodeDataB(String data, Graphics2D g, int x,
			int y) {
		FontMetrics fm = g.getFontMetrics();
		g.drawString(data, x - fm.stringWidth(data), y
				- ((int) fm.getStringBounds(data, g).getHeight()) / 4);
	}

	/**
	 * Starts the text a quarter of its own width right of x, with the baseline a quarter of the
	 * font height above y.
	 */
	public static void printBarcodeDataA(String data, Graphics2D g, int x,
			int y) {

		FontMetrics fm = g.getFontMetrics();
		int stringWidth = fm.stringWidth(data);

		int fontHeight = (int) fm.getStringBounds(data, g).getHeight();

		g.drawString(data, x + stringWidth / 4, y - fontHeight / 4);

	}

	/**
	 * Same cell spacing as printBarcodeDataM, but the text sits above y instead of below it.
	 */
	public static void printBarcodeDataU(String data, Graphics2D g, int x,
			int y, int width) {
		FontMetrics fm = g.getFontMetrics();

		int ntop = y;
		int fontHeight = (int) fm.getStringBounds(data, g).getHeight();

		// print character
		for (int i = 0; i < data.length(); i++) {
			int nleft = x - width / 2 + (width / data.length()) * i
					+ (width / (2 * data.length()));
			int stringWidth = fm.stringWidth(data.charAt(i) + "");

			g.drawString(data.charAt(i) + "", nleft - stringWidth / 2, ntop
					- fontHeight / 4);

		}
	}

	public static void setCentre(int x, int y) {
		centreX = x;
		centreY = y;
	}

	/**
	 * Counts each '1' as wide units and each '0' as one unit over the first length characters.
	 * After every 7th element it adds one unit for the gap between characters; both branches add
	 * widths identically. For "1000000" with wide 3: 3+6+1 = 10. length must not exceed
	 * sb.length().
	 */
	public static int getCodabarLength(StringBuffer sb, int length, int wide) {

		int len = 0;
		for (int j = 0; j < length; j++) {
			if (!((j + 1) % 7 % 2 == 0 && (j + 1) % 7 != 0)) {
				if (sb.charAt(j) == '1') {
					len += wide;
				} else {
					len++;
				}
				if ((j + 1) % 7 == 0) {
					len++;
				}
			} else {
				if (sb.charAt(j) == '1') {
					len += wide;
				} else {
					len++;
				}
			}
		}
		return len;
	}

	/**
	 * Unit 0 converts mils to points at 72 per 1000. If converting back falls short of result, a
	 * whole point is added. Unit 1 applies a fixed scale factor, and any other unit returns result
	 * unchanged.
	 */
	public static float getUserDimFromMils(int result, int userUnit) {
		if (userUnit == 0) {
			float deltaScale = result * 72f / 1000f;
			if ((((float) result) - deltaScale * 1000f / 72f) > 0)
				deltaScale++;
			return deltaScale;
		} else if (userUnit == 1) {
			float deltaScale = (float) ((result * 1312.3 / 3333.33 * 72) / 1000.0);
			return deltaScale;
		}
		return result;
	}

	/**
	 * Fills the rectangle with float coordinates using the current paint, so fractional bar widths
	 * are kept.
	 */
	public static void drawbar(Graphics2D gra, float x, float y, float w, float h) {
		GeneralPath shape = new GeneralPath();
		shape.reset();
		shape.moveTo(x, y);
		shape.lineTo(x + w, y);
		shape.lineTo(x + w, y + h);
		shape.lineTo(x, y + h);
		shape.closePath();
		gra.fill(shape);
	}
}
