/*
 * Checks jet.util.Base64 against the JDK's java.util.Base64. A Basic credential string decodes to
 * its user:password text. Inputs of one, two and three bytes, which cover both padding lengths and
 * none, must encode identically and round-trip. An input whose length is not a multiple of four is
 * refused with IOException.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The server reads HTTP Basic credentials through jet.util.Base64. */
class Base64Test {
    @Test
    void decodesBasicCredentialsAndRoundTripsEveryPadding() throws IOException {
        assertEquals("admin:s3cret", new String(Base64.decode("YWRtaW46czNjcmV0"), "ISO-8859-1"));
        // The last input holds the bytes 0xFF and 0x80, so high bytes must survive both encoding
        // and decoding.
        for (String s : new String[] {"a", "ab", "abc", "\u00ff\u0080x"}) {
            byte[] raw = s.getBytes(StandardCharsets.ISO_8859_1);
            assertArrayEquals(java.util.Base64.getEncoder().encode(raw), Base64.encode(raw));
            assertArrayEquals(raw, Base64.decode(Base64.encode(raw)));
        }
    }

    @Test
    void rejectsInputThatIsNoMultipleOfFour() {
        assertThrows(IOException.class, () -> Base64.decode("abcde"));
    }
}
