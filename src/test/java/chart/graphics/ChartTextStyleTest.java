package chart.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Draws and measures text with one style object, as the chart labels and axes do. */
class ChartTextStyleTest {

    /** A second text drawn with the same style is laid out anew, not drawn as the first one, also after an empty one. */
    @Test
    void aSecondTextIsDrawnWithItsOwnLayout() {
        ChartTextStyle style = new ChartTextStyle("Dialog", 12, 0);
        style.drawText(new BufferedImage(200, 40, BufferedImage.TYPE_INT_ARGB).createGraphics(), ".", 5, 30);
        assertTrue(rightEdge(style, "WWWWWWWW") > 60);
        style.drawText(new BufferedImage(200, 40, BufferedImage.TYPE_INT_ARGB).createGraphics(), "", 5, 30);
        assertTrue(rightEdge(style, "WWWWWWWW") > 60);
    }

    private static int rightEdge(ChartTextStyle style, String text) {
        BufferedImage img = new BufferedImage(200, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = img.createGraphics();
        style.drawText(g2, text, 5, 30);
        int right = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) != 0) right = x;
        return right;
    }

    /** Measuring an underlined label again gives the same underline height. */
    @Test
    void theUnderlineHeightStaysTheSameWhenMeasuredAgain() {
        ChartTextStyle style = new ChartTextStyle("Dialog", 12, 0, new ChartPenStyle(), new ChartColorPattern(), 1, 0,
                0.0, 0f, 0, false);
        style.getDimension("Sales");
        float once = style.getUnderlineHeight();
        style.getDimension("Sales");
        assertEquals(once, style.getUnderlineHeight());
    }
}
