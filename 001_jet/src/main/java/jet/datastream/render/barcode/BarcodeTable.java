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
	private BarcodeTable()
	{
	}

	public static final char[] code39N = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	public static final String[] code39NTranslate = { "101001101101", "110100101011", "101100101011", "110110010101", "101001101011", "110100110101", "101100110101", "101001011011", "110100101101", "101100101101" };

	public static final char[] code39C = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
	public static final String[] code39CTranslate = { "110101001011", "101101001011", "110110100101", "101011001011", "110101100101", "101101100101", "101010011011", "110101001101", "101101001101", "101011001101", "110101010011", "101101010011", "110110101001", "101011010011", "110101101001", "101101101001", "101010110011", "110101011001", "101101011001", "101011011001", "110010101011", "100110101011", "110011010101", "100101101011", "110010110101", "100110110101" };

	/** The start/stop character '*' stands at index 7. */
	public static final char[] code39S = { '-', '.', ' ', '$', '/', '+', '%', '*' };
	public static final String[] code39STranslate = { "100101011011", "110010101101", "100110101101", "100100100101", "100100101001", "100101001001", "101001001001", "100101101101" };

	public static final char[] codabar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '$', ':', '/', '.', '+', 'A', 'B', 'C', 'D' };
	public static final String[] codabarTranslate = { "0000011", "0000110", "0001001", "1100000", "0010010", "1000010", "0100001", "0100100", "0110000", "1001000", "0001100", "0011000", "1000101", "1010001", "1010100", "0010101", "0011010", "0101001", "0001011", "0001110" };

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
}
