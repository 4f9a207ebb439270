/*
 * Round-trips an embedded image property through its text form: one property is written, and a
 * second is set from that text.
 */
package jet.controls;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class JetImgPropertyTest {
    /** An embedded image keeps the default empty name; its written text must read back as an image. */
    @Test
    void embeddedImageWithoutNameReadsBack() {
        JetImgProperty written = new JetImgProperty(null, "Image");
        written.setEmbedImage(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB));
        JetImgProperty read = new JetImgProperty(null, "Image");
        // The toString text is the only thing carried over, so it alone must mark the image as
        // embedded.
        read.set(written.toString());
        assertTrue(read.isImageEmbed());
    }
}
