package jet.rptengine.layoutManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;

import jet.datastream.DSParagraphText;
import org.junit.jupiter.api.Test;

class ParagraphLineTest {

    @Test
    void lineBrokenInHeightRewindsTheTextItSplit() {
        Font font = new Font("Dialog", Font.PLAIN, 12);
        DSParagraphText words = new DSParagraphText("aaa bbb", font);
        DSParagraphText longWord = new DSParagraphText("cccccccccccccccccccc", font);
        // The long word does not fit, so the line is split after "aaa " in the first text; the
        // line is then too high for the space left and goes back whole to the next page.
        int width = words.getTextWidth() + longWord.getTextWidth() / 2;
        ParagraphLine line = new ParagraphLine(0, 0, width, 1);
        line.init(0, 0, width, 1);
        line.getUnProcessComps().add(words);
        line.getUnProcessComps().add(longWord);

        assertTrue(line.addElement());
        assertTrue(line.isBreaking());
        assertEquals(0, words.getStartCharNum());
    }
}
