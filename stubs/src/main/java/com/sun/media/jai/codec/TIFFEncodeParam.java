/*
 * Stand-in for com.sun.media.jai.codec.TIFFEncodeParam of Java Advanced Imaging (not served by the
 * registry): the compression, extra tags and following pages of a TIFF that ImageCodec writes.
 */
package com.sun.media.jai.codec;

import java.util.Iterator;

public class TIFFEncodeParam implements ImageEncodeParam {

    public static final int COMPRESSION_NONE = 1;
    public static final int COMPRESSION_PACKBITS = 32773;
    public static final int COMPRESSION_DEFLATE = 32946;

    private int compression = COMPRESSION_NONE;
    private TIFFField[] extraFields;
    private transient Iterator extraImages;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getCompression() {
        return compression;
    }

    public void setExtraFields(TIFFField[] extraFields) {
        this.extraFields = extraFields;
    }

    public TIFFField[] getExtraFields() {
        return extraFields;
    }

    /** The pages written after the first one, as RenderedImage objects. */
    public void setExtraImages(Iterator extraImages) {
        this.extraImages = extraImages;
    }

    public Iterator getExtraImages() {
        return extraImages;
    }
}
