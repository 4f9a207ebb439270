/*
 * Interface fields are implicitly public, static and final, so implementers can use them without a
 * prefix.
 */
package jet.export.rtf.api;

/**
 * Values shared by the RTF writers: the hex digits of \'hh escapes and the drawing-object shape
 * types, by index: line, rectangle, rounded rectangle, ellipse, arc, text box, picture frame and
 * 24.
 */
public interface Constant {
	/**
	 * The index is the value of the nibble: HEX[10] is 'a', so the byte 0xE9 prints as e9.
	 */
	public static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static final int[] ShapeType = { 20, 1, 2, 3, 19, 202, 75, 24 };
}
