/*
 * Encodes an AWT image as JPEG into a stream the caller supplies. The constructor captures the
 * image, quality and stream. Compress converts the image to opaque RGB and writes it with ImageIO.
 */
package jet.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

/**
 * Writes an image as JPEG to a stream, through the JDK's ImageIO JPEG writer. Quality is 0 to 100;
 * a value outside that range leaves the writer's default quality.
 */
public class JpegEncoder {
    private final Image image;
    private final int quality;
    private final OutputStream out;

    public JpegEncoder(Image image, int quality, OutputStream out) {
        this.image = image;
        this.quality = quality;
        this.out = out;
    }

    public void Compress() {
        try {
            BufferedImage rgb = toRGB(image);
            Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
            // Uses the first registered JPEG writer; next throws NoSuchElementException if there
            // is none.
            ImageWriter writer = (ImageWriter)writers.next();
            ImageOutputStream ios = ImageIO.createImageOutputStream(out);
            try {
                writer.setOutput(ios);
                ImageWriteParam param = writer.getDefaultWriteParam();
                // A quality of 75 becomes 0.75f; values such as -1 or 101 skip explicit
                // compression.
                if (quality >= 0 && quality <= 100) {
                    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    param.setCompressionQuality(quality / 100f);
                }
                writer.write(null, new IIOImage(rgb, null, null), param);
            } finally {
                writer.dispose();
                ios.flush();
                ios.close();
            }
        } catch (IOException e) {
            // Wrapped so that Compress declares no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * JPEG holds no alpha, so the image is drawn on white into a plain RGB image; ImageIcon waits
     * until a Toolkit image is loaded.
     */
    private static BufferedImage toRGB(Image img) {
        // An image already of type TYPE_INT_RGB is used as it is, without a copy.
        if (img instanceof BufferedImage && ((BufferedImage)img).getType() == BufferedImage.TYPE_INT_RGB)
            return (BufferedImage)img;
        if (!(img instanceof BufferedImage))
            img = new ImageIcon(img).getImage();
        // An unknown size comes back as -1, so at least a 1x1 image is made.
        int w = Math.max(1, img.getWidth(null));
        int h = Math.max(1, img.getHeight(null));
        BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.setColor(Color.white);
        // The white fill shows through wherever the source pixels are transparent.
        g.fillRect(0, 0, w, h);
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return rgb;
    }
}
