/*
 * Stand-in for com.sun.media.jai.codec.TIFFField of Java Advanced Imaging (not served by the
 * registry): a TIFF tag with its type and values, written by ImageCodec's TIFF encoder.
 */
package com.sun.media.jai.codec;

public class TIFFField implements java.io.Serializable {

    /** The type numbers of the TIFF specification, as javax.imageio.plugins.tiff.TIFFTag has them. */
    public static final int TIFF_BYTE = 1;
    public static final int TIFF_ASCII = 2;
    public static final int TIFF_SHORT = 3;
    public static final int TIFF_LONG = 4;
    public static final int TIFF_RATIONAL = 5;

    private final int tag;
    private final int type;
    private final int count;
    private final Object data;

    /**
     * @param data an array of the type's values: byte[], String[], char[], long[], long[][2] for rationals
     */
    public TIFFField(int tag, int type, int count, Object data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }

    public int getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    Object getData() {
        return data;
    }
}
