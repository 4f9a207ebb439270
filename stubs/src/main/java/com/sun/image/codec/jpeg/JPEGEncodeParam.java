/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (gone from the JDK since Java 7);
 * JPEGCodec hands the quality set here on to ImageIO's JPEG writer.
 */
package com.sun.image.codec.jpeg;

public interface JPEGEncodeParam {
    /**
     * @param quality 0 (smallest) to 1 (best); a value outside that range leaves the writer's default
     * @param forceBaseline kept for the call's form: ImageIO's JPEG writer writes baseline tables
     */
    void setQuality(float quality, boolean forceBaseline);
}
