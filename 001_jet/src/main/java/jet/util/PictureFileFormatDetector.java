/*
 * Compares the start of picture data with fixed format signatures in the order JPEG, BMP, PNG,
 * GIF, and returns the code of the first match.
 */
package jet.util;

/**
 * Tells the format of a picture from its first bytes. The codes are the media types of the report
 * objects: 0 JPEG, 1 BMP, 3 PNG, 4 GIF (2, "detect", is what callers pass when they ask); -100
 * when the bytes are none of these.
 */
public class PictureFileFormatDetector {
    public static int getPictureFileType(byte[] data) {
        // Null data is treated like unknown data.
        if (data == null)
            return -100;
        if (startsWith(data, new int[]{0xFF, 0xD8, 0xFF}))
            return 0;
        if (startsWith(data, new int[]{'B', 'M'}))
            return 1;
        if (startsWith(data, new int[]{0x89, 'P', 'N', 'G'}))
            return 3;
        if (startsWith(data, new int[]{'G', 'I', 'F', '8'}))
            return 4;
        return -100;
    }

    private static boolean startsWith(byte[] data, int[] sign) {
        // Data shorter than a signature cannot match; this also covers an empty array.
        if (data.length < sign.length)
            return false;
        for (int i = 0; i < sign.length; i++)
            if ((data[i] & 0xFF) != sign[i])
                return false;
        return true;
    }
}
