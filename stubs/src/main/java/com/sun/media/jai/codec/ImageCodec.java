/*
 * Stand-in for com.sun.media.jai.codec.ImageCodec of Java Advanced Imaging (not served by the
 * registry): its encoders hand on to ImageIO, whose TIFF writer the JDK has since Java 9.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

public abstract class ImageCodec {

    private ImageCodec() {
    }

    /**
     * An encoder of the named format ("TIFF", or any format ImageIO writes) into dst;
     * null when ImageIO has no writer for it.
     */
    public static ImageEncoder createImageEncoder(String name, OutputStream dst, ImageEncodeParam param) {
        Iterator it = ImageIO.getImageWritersByFormatName(name);
        if (!it.hasNext())
            return null;
        return new Encoder((ImageWriter) it.next(), dst, param);
    }

    private static class Encoder implements ImageEncoder {
        private final ImageWriter writer;
        private final OutputStream out;
        private final ImageEncodeParam param;

        Encoder(ImageWriter writer, OutputStream out, ImageEncodeParam param) {
            this.writer = writer;
            this.out = out;
            this.param = param;
        }

        public void encode(RenderedImage im) throws IOException {
            TIFFEncodeParam tp = param instanceof TIFFEncodeParam ? (TIFFEncodeParam) param : null;
            ImageOutputStream ios = ImageIO.createImageOutputStream(out);
            try {
                writer.setOutput(ios);
                ImageWriteParam iwp = writer.getDefaultWriteParam();
                if (tp != null && iwp.canWriteCompressed()) {
                    String type = null;
                    if (tp.getCompression() == TIFFEncodeParam.COMPRESSION_DEFLATE)
                        type = "Deflate";
                    else if (tp.getCompression() == TIFFEncodeParam.COMPRESSION_PACKBITS)
                        type = "PackBits";
                    if (type != null) {
                        iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                        iwp.setCompressionType(type);
                    } else {
                        // Any other compression code, such as one of JAI's fax compressions, is
                        // written uncompressed here, whereas JAI's own TIFF encoder applies it.
                        iwp.setCompressionMode(ImageWriteParam.MODE_DISABLED);
                    }
                }
                Iterator extra = tp != null ? tp.getExtraImages() : null;
                // When the writer cannot write sequences, the extra pages are dropped and only im
                // is written, whereas JAI's TIFF encoder writes every page.
                if (extra != null && extra.hasNext() && writer.canWriteSequence()) {
                    writer.prepareWriteSequence(null);
                    writer.writeToSequence(image(im, iwp, tp), iwp);
                    while (extra.hasNext())
                        writer.writeToSequence(image((RenderedImage) extra.next(), iwp, tp), iwp);
                    writer.endWriteSequence();
                } else {
                    writer.write(null, image(im, iwp, tp), iwp);
                }
            } finally {
                writer.dispose();
                // flushes what the image stream holds into out, which stays open
                ios.close();
            }
        }

        /** The page with the extra TIFF fields put into its metadata. */
        private IIOImage image(RenderedImage im, ImageWriteParam iwp, TIFFEncodeParam tp) throws IOException {
            IIOMetadata md = null;
            if (tp != null && tp.getExtraFields() != null && tp.getExtraFields().length > 0) {
                md = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(im), iwp);
                TIFFDirectory dir = TIFFDirectory.createFromMetadata(md);
                TIFFField[] fields = tp.getExtraFields();
                for (int i = 0; i < fields.length; i++) {
                    TIFFField f = fields[i];
                    TIFFTag tag = BaselineTIFFTagSet.getInstance().getTag(f.getTag());
                    if (tag == null)
                        tag = new TIFFTag("Tag" + f.getTag(), f.getTag(), 1 << f.getType());
                    dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tag, f.getType(), f.getCount(), f.getData()));
                }
                md = dir.getAsMetadata();
            }
            return new IIOImage(im, null, md);
        }
    }
}
