/*
 * Each test builds a barcode's constraints in one fixed sequence and paints them onto a white
 * image whose origin has been moved to its centre. It then turns the centre row back into a string
 * with one character per two-pixel module, so the expected strings are the symbols' bar patterns
 * written out in 1s and 0s.
 */
package barcode.linearBarcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import jet.datastream.render.barcode.BarcodeConstants;

import org.junit.jupiter.api.Test;

/**
 * Draws barcodes the way RenderBarCode does (the constraints RenderCreator sets, then paint at the
 * centre of the box) and reads the modules back from the pixels of the middle row.
 */
class BarcodeRenderTest {

    /**
     * A module is two pixels, the same as the narrow bar width given to the constraints, so the
     * reader steps two pixels at a time.
     */
    private static final int W = 600, H = 200, MODULE = 2;

    /** Sets the barcode up as RenderCreator.setBarCodeProperties and RenderBarCode do, then paints it. */
    private static String drawAndRead(int symbology, int code128Type, String message, boolean checkEnable) {
        BarcodeConstraints bar = new BarcodeConstraints();
        bar.setBarHRFont(new Font("Dialog", Font.PLAIN, 10));
        bar.setBarHeight((short) 60);
        bar.setBarNarrowWidth((short) MODULE);
        bar.setBarHRDisplay(true);
        bar.setBarRatio(2f);
        bar.setBarCheckEnable(checkEnable);
        bar.setBarQuietZone((short) 0);
        bar.setBarSymbology(symbology);
        bar.setBar128Type(code128Type);
        bar.setBarScaleMode(BarcodeConstants.SCALEPOINT);
        bar.setBarOrientation(0);
        bar.setBarMessage(message);
        bar.setUnit(100);
        bar.calculateWidth();
        bar.setIsExportToPDF(true);
        bar.setForeground(Color.black);
        bar.setBackground(Color.white);

        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, W, H);
        g.translate(W / 2, H / 2);
        bar.paint(g);
        g.dispose();

        StringBuilder modules = new StringBuilder();
        int y = H / 2;
        int x = 0;
        while (x < W && (img.getRGB(x, y) & 0xFF) > 128) x++;
        // Each module is read at its second pixel, one in from its left edge, away from the border
        // it shares with the module before it.
        for (; x + MODULE / 2 < W; x += MODULE) modules.append((img.getRGB(x + MODULE / 2, y) & 0xFF) < 128 ? '1' : '0');
        // Trailing white modules are cut off. When nothing dark was drawn, lastIndexOf gives -1
        // and the result is the empty string, which is what the invalid-value test relies on.
        int end = modules.lastIndexOf("1");
        return modules.substring(0, end + 1);
    }

    /**
     * Weighting the EAN digits 1 and 3 in turn gives 20 + 3 × 23 = 89, so the check digit is 10 −
     * 9 = 1. The left half then draws 0 0 6 3 8 1 and the right half 3 3 3 9 3 1. With a ratio of
     * 2, a wide Code 39 element is two modules, so each of its characters is 12 modules long. Each
     * Code 128 symbol is 11 modules and the stop is 13.
     */
    @Test
    void symbolsAreDrawnWithTheirPatternAndCheckCharacter() {
        // EAN-13 400638133393: check digit 1 appended, leading 4 selects parity LGLLGG
        assertEquals("101" + "0001101" + "0100111" + "0101111" + "0111101" + "0001001" + "0110011"
                + "01010" + "1000010" + "1000010" + "1000010" + "1110100" + "1000010" + "1100110" + "101",
                drawAndRead(BarcodeConstants.TYPE_EAN13, 3, "400638133393", true));
        // Code 39 AB: start *, A, B, check character L (10 + 11 = 21), stop *, narrow gaps between
        assertEquals("100101101101" + "0" + "110101001011" + "0" + "101101001011" + "0" + "101101010011" + "0" + "100101101101",
                drawAndRead(BarcodeConstants.TYPE_CODE39, 3, "AB", true));
        // Code 128 subset B (symbology 8 is mapped by RenderCreator to 5 with subtype 1): start B,
        // A (33), B (34), check (104 + 33 + 2*34) % 103 = 102, stop
        assertEquals("11010010000" + "10100011000" + "10001011000" + "11110101110" + "1100011101011",
                drawAndRead(BarcodeConstants.TYPE_CODE128, BarcodeConstants.CODE128B, "AB", true));
    }

    /**
     * Summing the check gives 104 + 99 + 24 + 102 + 400 + 325 = 1054, and 1054 − 10 × 103 = 24.
     * The expected string is seven 11-module symbols followed by the stop.
     */
    @Test
    void code128SubsetBReturnsToBAfterADigitRun() {
        // start B, Code C (99), 12, 34, Code B (100), a (65), check (104 + 99 + 2*12 + 3*34 + 4*100 + 5*65) % 103 = 24, stop
        assertEquals("11010010000" + "10111011110" + "10110011100" + "10001011000" + "10111101110" + "10010110000"
                + "11101001100" + "1100011101011",
                drawAndRead(BarcodeConstants.TYPE_CODE128, BarcodeConstants.CODE128B, "1234a", true));
    }

    /**
     * Both kinds of rejection show up as no dark module on the centre row, which reads back as an
     * empty string. In the EAN case the first twelve digits call for check digit 1, but 2 is
     * given.
     */
    @Test
    void invalidValuesDrawNothing() {
        // wrong EAN-13 check digit while checking is on
        assertEquals("", drawAndRead(BarcodeConstants.TYPE_EAN13, 3, "4006381333932", true));
        // lower case is not in Code 39
        assertEquals("", drawAndRead(BarcodeConstants.TYPE_CODE39, 3, "ab", true));
    }
}
