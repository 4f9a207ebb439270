/*
 * Holds only constant lookup data: an encoder finds a character's index in a character list and
 * reads the pattern at the same index of the paired list. Code 39 spreads its symbols over three
 * list pairs (digits, letters, symbols), so a character is found in whichever of the three holds
 * it; Codabar keeps all twenty symbols in one pair. EAN/UPC digits pick a column of the digit-code
 * rows, while the parity tables pick the row each digit position uses. Code 128 keeps its symbols
 * as integers instead of strings.
 */
package jet.datastream.render.barcode;

/**
 * Symbol tables of the linear barcodes. Each character list is matched by index against its
 * translation list. Code 39 translations are module strings (1 bar, 0 space, a wide element two
 * modules); Codabar translations flag the seven elements of a character, 1 wide and 0 narrow;
 * the EAN/UPC tables hold the 7-module L, G and R digit codes and the parity patterns (0 = L,
 * 1 = G) chosen by the leading digit of EAN-13 and by the check digit of UPC-E.
 */
public final class BarcodeTable
{
	/**
	 * No instances; every member is a static table.
	 */
	private BarcodeTable()
	{
	}

	/**
	 * Digit d sits at index d, so code39NTranslate[d] is its pattern.
	 */
	public static final char[] code39N = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	/**
	 * Every entry is 12 modules: nine elements, three of them wide, give 3 * 2 + 6 = 12. Each
	 * begins and ends with a bar, so any space between two characters is not held here.
	 */
	public static final String[] code39NTranslate = { "101001101101", "110100101011", "101100101011", "110110010101", "101001101011", "110100110101", "101100110101", "101001011011", "110100101101", "101100101101" };

	/**
	 * Letter c sits at index c - 'A', so 'K' is at index 10.
	 */
	public static final char[] code39C = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
	/**
	 * Same 12-module form as the digit patterns.
	 */
	public static final String[] code39CTranslate = { "110101001011", "101101001011", "110110100101", "101011001011", "110101100101", "101101100101", "101010011011", "110101001101", "101101001101", "101011001101", "110101010011", "101101010011", "110110101001", "101011010011", "110101101001", "101101101001", "101010110011", "110101011001", "101101011001", "101011011001", "110010101011", "100110101011", "110011010101", "100101101011", "110010110101", "100110110101" };

	/** The start/stop character '*' stands at index 7. */
	public static final char[] code39S = { '-', '.', ' ', '$', '/', '+', '%', '*' };
	/**
	 * Indexes follow the order of code39S, not character codes: '-' is 0 and ' ' is 2.
	 */
	public static final String[] code39STranslate = { "100101011011", "110010101101", "100110101101", "100100100101", "100100101001", "100101001001", "101001001001", "100101101101" };

	/**
	 * Digits keep their value as index, '-' is 10 and the start/stop letters A to D fill 16 to 19.
	 */
	public static final char[] codabar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '$', ':', '/', '.', '+', 'A', 'B', 'C', 'D' };
	/**
	 * The first twelve entries (digits, '-' and '$') flag two wide elements and the other eight
	 * flag three, so Codabar characters differ in width; '0' at index 0 has its last two elements
	 * wide.
	 */
	public static final String[] codabarTranslate = { "0000011", "0000110", "0001001", "1100000", "0010010", "1000010", "0100001", "0100100", "0110000", "1001000", "0001100", "0011000", "1000101", "1010001", "1010100", "0010101", "0011010", "0101001", "0001011", "0001110" };

	/**
	 * Digit d is column d of every EAN13Translate row; a left-hand digit takes row 0 or 1 by its
	 * parity flag and a right-hand digit row 2. Example: leading digit 1 gives EAN13MTable[1] =
	 * 001011, so the six left digits use L, L, G, L, G, G. UPCEMTable row 1 repeats EAN13MTable
	 * and row 0 is its bitwise complement. An EAN-2 of 34 gives 34 % 4 = 2, so
	 * supplement2MTable[2] = 10: G then L. In code128table1 the first module is bit 1024, so every
	 * entry lies between 1024 and 2047, and all are even because each symbol ends on a space.
	 */
	public static final char[] EAN13 = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	/** Rows: L (odd parity), G (even parity) and R codes of the digits 0-9. */
	public static final String[][] EAN13Translate = {
		{ "0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111", "0111011", "0110111", "0001011" },
		{ "0100111", "0110011", "0011011", "0100001", "0011101", "0111001", "0000101", "0010001", "0001001", "0010111" },
		{ "1110010", "1100110", "1101100", "1000010", "1011100", "1001110", "1010000", "1000100", "1001000", "1110100" } };
	/** Parity of the six left-hand digits by the leading digit. */
	public static final String[] EAN13MTable = { "000000", "001011", "001101", "001110", "010011", "011001", "011100", "010101", "010110", "011010" };
	/** Parity of the six UPC-E digits by the check digit: row 0 number system 0, row 1 number system 1. */
	public static final String[][] UPCEMTable = {
		{ "111000", "110100", "110010", "110001", "101100", "100110", "100011", "101010", "101001", "100101" },
		{ "000111", "001011", "001101", "001110", "010011", "011001", "011100", "010101", "010110", "011010" } };
	/** Parity of the two digits of an EAN-2 supplement by their value modulo 4: 0 L code, 1 G code. */
	public static final String[] supplement2MTable = { "00", "01", "10", "11" };
	/** Parity of the five digits of an EAN-5 supplement by its check digit: 0 L code, 1 G code. */
	public static final String[] supplement5MTable = { "11000", "10100", "10010", "10001", "01100", "00110", "00011", "01010", "01001", "00101" };
	/**
	 * The Code 128 symbols 0-105 as their 11 modules, bars 1 and spaces 0, read as a binary number
	 * (symbol 0, bars and spaces 2 1 2 2 2 2, is 11011001100 = 1740); 103-105 are the start codes.
	 */
	public static final int[] code128table1 = {
		1740, 1644, 1638, 1176, 1164, 1100, 1224, 1220, 1124, 1608, 1604, 1572,
		1436, 1244, 1230, 1484, 1260, 1254, 1650, 1628, 1614, 1764, 1652, 1902,
		1868, 1836, 1830, 1892, 1844, 1842, 1752, 1734, 1590, 1304, 1112, 1094,
		1416, 1128, 1122, 1672, 1576, 1570, 1464, 1422, 1134, 1496, 1478, 1142,
		1910, 1678, 1582, 1768, 1762, 1774, 1880, 1862, 1814, 1896, 1890, 1818,
		1914, 1602, 1930, 1328, 1292, 1200, 1158, 1068, 1062, 1424, 1412, 1232,
		1218, 1076, 1074, 1554, 1616, 1978, 1556, 1146, 1340, 1212, 1182, 1508,
		1268, 1266, 1956, 1940, 1938, 1758, 1782, 1974, 1400, 1310, 1118, 1512,
		1506, 1960, 1954, 1502, 1518, 1886, 1966, 1668, 1680, 1692 };
}
