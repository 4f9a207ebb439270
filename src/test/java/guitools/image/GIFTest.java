package guitools.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Encodes images the way JetRptPicture.getGif does and reads the GIF back, block by block, with
 * the JDK's reader.
 */
class GIFTest {

    /** More than 256 colours, so the encoder splits the image into blocks with their own palettes. */
    @Test
    void manyColoursReadBackUnchanged() throws Exception {
        int w = 40, h = 30;
        int[] pix = new int[w * h];
        for (int i = 0; i < pix.length; i++) {
            pix[i] = 0xFF000000 | ((i * 37) & 0xFF) << 16 | ((i * 11 / 5) & 0xFF) << 8 | ((i / 3) & 0xFF);
        }
        pix[1] = 0xFFFFFFFF;
        Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pix, 0, w));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GIF(false).encode(img, new DataOutputStream(bytes));

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        int[] read = new int[w * h];
        for (int k = 0; k < reader.getNumImages(true); k++) {
            BufferedImage block = reader.read(k);
            Element d = (Element) ((Element) reader.getImageMetadata(k).getAsTree("javax_imageio_gif_image_1.0"))
                    .getElementsByTagName("ImageDescriptor").item(0);
            int top = Integer.parseInt(d.getAttribute("imageTopPosition"));
            block.getRGB(0, 0, w, block.getHeight(), read, top * w, w);
        }
        for (int i = 0; i < pix.length; i++) {
            assertEquals(Integer.toHexString(pix[i]), Integer.toHexString(read[i]), "pixel " + i);
        }
    }

    /** A row of more than 256 colours cannot get a palette of its own; its first 256 colours stay exact. */
    @Test
    void aRowOfMoreThan256ColoursIsEncoded() throws Exception {
        int w = 300, h = 2;
        int[] pix = new int[w * h];
        for (int i = 0; i < pix.length; i++) {
            pix[i] = 0xFF000000 | (i * 0x010307 & 0xFFFFFF);
        }
        Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pix, 0, w));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new GIF(false).encode(img, new DataOutputStream(bytes)));

        BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(w, read.getWidth());
        for (int i = 0; i < 256; i++) {
            assertEquals(Integer.toHexString(pix[i]), Integer.toHexString(read.getRGB(i, 0)), "pixel " + i);
        }
    }

    /** An image that fails to load ends the encoding instead of leaving the caller waiting. */
    @Test
    void missingImageFileReturns() {
        Image img = Toolkit.getDefaultToolkit().createImage("no-such-picture.png");
        assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> new GIF(false).encode(img, new DataOutputStream(new ByteArrayOutputStream())));
    }
}
