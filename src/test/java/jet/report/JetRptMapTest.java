/*
 * Tests that a small embedded map picture set over a 6000-byte one reads back as exactly the small
 * bytes.
 */
package jet.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** An embedded map picture is kept in slots of at most 4899 bytes. */
class JetRptMapTest {
    @Test
    void smallerPictureReplacesLargerOne() {
        JetRptMap map = new JetRptMap();
        map.setEditable();
        // 6000 bytes fill two slots of up to 4899 bytes, so the second setEmbedImage must discard
        // the extra slot, not just overwrite the first.
        map.setEmbedImage(new byte[6000]);
        byte[] gif = "GIF89a-small".getBytes();
        map.setEmbedImage(gif);
        assertArrayEquals(gif, map.getEmbedImageBytes());
    }
}
