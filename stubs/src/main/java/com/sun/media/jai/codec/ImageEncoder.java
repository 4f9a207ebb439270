/*
 * Stand-in for com.sun.media.jai.codec.ImageEncoder of Java Advanced Imaging (not served by the
 * registry); ImageCodec makes one that writes through ImageIO.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageEncoder {
    void encode(RenderedImage im) throws IOException;
}
