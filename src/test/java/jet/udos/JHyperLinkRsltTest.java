/*
 * encodeParamUrls must percent-encode only the jrs.param$ value, turning N into %4e, and leave the
 * equal text in x alone.
 */
package jet.udos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JHyperLinkRsltTest {
    @Test
    void encodesTheParameterValueNotAnEarlierEqualText() {
        assertEquals("http://h/run?x=N&jrs.param$name=%4e",
                new JHyperLinkRslt().encodeParamUrls("http://h/run?x=N&jrs.param$name=N"));
    }
}
