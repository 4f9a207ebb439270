/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec (gone from the JDK since Java 7): its encoder
 * hands on to ImageIO's JPEG writer with the quality the caller sets.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        return new Encoder(dest);
    }

    private static class Param implements JPEGEncodeParam {
        float quality = -1;

        public void setQuality(float quality, boolean forceBaseline) {
            this.quality = quality;
        }
    }

    private static class Encoder implements JPEGImageEncoder {
        private final OutputStream out;
        private Param param;

        Encoder(OutputStream out) {
            this.out = out;
        }

        public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi) {
            param = new Param();
            return param;
        }

        public void encode(BufferedImage bi) throws IOException {
            Iterator it = ImageIO.getImageWritersByFormatName("jpeg");
            if (!it.hasNext())
                throw new IOException("no JPEG writer");
            ImageWriter writer = (ImageWriter) it.next();
            ImageOutputStream ios = ImageIO.createImageOutputStream(out);
            try {
                writer.setOutput(ios);
                ImageWriteParam iwp = writer.getDefaultWriteParam();
                if (param != null && param.quality >= 0 && param.quality <= 1) {
                    iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    iwp.setCompressionQuality(param.quality);
                }
                writer.write(null, new IIOImage(bi, null, null), iwp);
            } finally {
                writer.dispose();
                // flushes what the image stream holds into out, which stays open
                ios.close();
            }
        }
    }
}
