/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (gone from the JDK since Java 7);
 * made by JPEGCodec, it writes through ImageIO's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {
    JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi);

    void encode(BufferedImage bi) throws IOException;
}
