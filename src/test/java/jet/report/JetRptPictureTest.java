/*
 * Tests that a 3000-byte image embedded over a 10000-byte one reads back with its own length and
 * content.
 */
package jet.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class JetRptPictureTest {

    /** A smaller image embedded over a larger one reads back as itself, without the old chunks. */
    @Test
    void smallerImageEmbeddedOverALargerOneReadsBackWhole() {
        JetRptPicture picture = new JetRptPicture();
        picture.setEmbedImage(new byte[10000]);
        byte[] small = new byte[3000];
        // One non-zero byte makes the small image differ from a zero-filled prefix of the old one,
        // so leftover old chunks would show in the comparison.
        small[0] = 1;
        picture.setEmbedImage(small);
        assertArrayEquals(small, picture.getEmbedImageBytes());
    }
}
