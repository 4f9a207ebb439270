package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Pixel font sizes of a text object's RTF become point sizes, field results included. */
class ConvertRTFTest {
    @Test
    void aFieldResultSizeIsConvertedOnceLikeTheTextAroundIt() {
        String rtf = "{\\rtf10\\deff0 {\\b \\fs32 Total}{\\field {\\fldinst10{\\b \\f1 \\fs32 \\cf0 JetField_0 \\* }}"
                + "{\\fldrslt10{\\b \\fs32 XXXXXXXXX...}}}{\\fs32 end}{\\par}}";

        assertEquals("{\\rtf10\\deff0 {\\b \\fs24 Total}{\\field {\\fldinst10{\\b \\f1 \\fs24 \\cf0 JetField_0 \\* }}"
                + "{\\fldrslt10{\\b \\fs24 XXXXXXXXX...}}}{\\fs24 end}{\\par}}", convertRTF.convert(rtf));
    }
}
