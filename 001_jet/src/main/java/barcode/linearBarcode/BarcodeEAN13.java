/*
 * Encodes a numeric message as an EAN-13 symbol, optionally with a 2- or 5-digit supplement, and
 * either draws it or computes the size it needs. init copies every setting from the owning
 * BarcodeConstraints and must run before paint or either calculateWidth. Each path validates the
 * digits, supplies or checks the check digit and turns the message into module strings via
 * EAN13Tran. It then walks those strings one module at a time from a left edge centred on centreX.
 * printEAN13 draws the bars and digit labels, and all three paths end by storing the same width
 * and height formula in the owner through setBarDimension.
 */
package barcode.linearBarcode;

import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class BarcodeEAN13 extends LinearBarcode {

    /**
     * Centre copied from the owner in init; the bars are laid out horizontally around centreX and
     * vertically around centreY.
     */
    public int centreX;
    public int centreY;
    String barMessage;
    /**
     * True only when the supplement text has exactly 2 or 5 characters; any other length is
     * ignored.
     */
    boolean hasSupplement = false;

    public BarcodeEAN13(BarcodeConstraints paper) {
        this.paper = paper;
    }

    /**
     * Takes a snapshot of the owner's settings. Later changes on the owner need another init,
     * which BarcodeConstraints supplies by building a new instance each time.
     */
    public void init() {
        barMessage = paper.getBarMessage();
        centreX = paper.getCenterX();
        centreY = paper.getCenterY();
        foreColor = paper.getForeground();
        barHeight = paper.getBarHeight();
        showBottomText = paper.getBarHRDisplay();
        narrowWidth = paper.getBarNarrowWidth();
        scaleMode = paper.getBarScaleMode();
        bottomLabelFont = paper.getBarHRFont();
        supplementText = paper.getBarSupplement();
        enableCheckDigit = paper.getBarCheckEnable();
        startingQuietZone = paper.getBarQuietZone();
        unit = paper.getUnit();
        if (supplementText != null && (supplementText.length() == 2 || supplementText.length() == 5)) {
            hasSupplement = true;
        }
        backColor = paper.getBackground();
        isExPDF = paper.getIsExportToPDF();
    }

    public void paint(Graphics2D g) {
        printEAN13(g, barMessage);
    }

    public void calculateWidth() {
        calculateEAN13Width(barMessage);
    }

    /**
     * Follows printEAN13's layout without drawing. It measures the first digit with
     * RenderGraphicsToolkit instead of font metrics, so the stored size can differ slightly from
     * the one the graphics-based paths store.
     */
    private void calculateEAN13Width(String code) {
        float reserved1 = 50f;
        float reserved2 = 50f;
        float reserved3 = 50f;
        float reserved4 = 20f;
        // Mil settings are converted to user units for the scale mode and then multiplied by unit;
        // for example, unit 1.5 makes each module and the bar height 50% larger.
        float userDimFromMils = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float quietZoneDim = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
        float barHeightDim = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
        float moduleWidth = userDimFromMils * unit;
        float quietZoneWidth = quietZoneDim * unit;
        float b;
        float B;
        float t;
        float top = (float) centreY - barHeightDim / 2f;
        float bold = barHeightDim / 10f;
        StringBuffer[] temp = new StringBuffer[2];
        temp[0] = new StringBuffer();
        temp[1] = new StringBuffer();
        StringBuffer supplement = new StringBuffer();
        // Any non-digit character ends the method without changing the stored dimension.
        for (int i = 0; i < code.length(); i++) {
            if (code.charAt(i) < '0' || code.charAt(i) > '9') {
                return;
            }
        }
        if (hasSupplement && supplementText.length() == 2) {
            supplement = BarcodeUtil.supplement2Tran(supplementText);
        } else if (hasSupplement && supplementText.length() == 5) {
            supplement = BarcodeUtil.supplement5Tran(supplementText);
        }
        // A 12-digit message gets its computed check digit appended. A 13-digit message is
        // compared with the computed digit, and a mismatch aborts only when check-digit checking
        // is enabled. Any other length aborts.
        if (code.length() == 12) {
            int c = BarcodeUtil.checkCode(code);
            temp = EAN13Tran(code + String.valueOf(c));
        } else if (code.length() == 13) {
            int c = BarcodeUtil.checkCode(code.substring(0, 12));
            if (String.valueOf(c).equals(String.valueOf(code.charAt(12)))) {
                temp = EAN13Tran(code);
            } else if (enableCheckDigit) {
                return;
            } else {
                temp = EAN13Tran(code);
            }
        } else {
            return;
        }

        // wir and higsit are the width and height of the first digit's label. wir pads both sides
        // of the width and separates the supplement, while higsit pads above and below the bars.
        Rectangle2D rect = RenderGraphicsToolkit.getBounds("" + code.charAt(0), bottomLabelFont);
        int wir = (int) rect.getWidth();
        int higsit = (int) rect.getHeight();
        if (hasSupplement) {
            // The left edge B centres the whole module run on centreX. With a supplement, half of
            // wir (integer division, so 9 gives 4) shifts it further left.
            B = (float) centreX - (((float) (temp[0].length() + temp[1].length() + supplement.length()) * moduleWidth) / 2f + wir / 2);
            b = B;
        } else {
            B = (float) centreX - ((float) (temp[0].length() + temp[1].length()) * moduleWidth) / 2f;
            b = B;
        }
        // Advances one module at a time, as printEAN13 does, so b ends where the drawn bars end; m
        // marks the start of the centre guard.
        for (int i = 0; i < temp[0].length(); i++) {
            b += moduleWidth;
        }
        float m = b;
        for (int i = 0; i < temp[1].length(); i++) {
            b += moduleWidth;
        }
        if (hasSupplement) {
            b += wir;
            t = b;
            for (int i = 0; i < supplement.length(); i++) {
                b += moduleWidth;
            }
        }
        // Width is both quiet zones plus the bar run plus two label widths. For example, 95
        // modules at moduleWidth 2, with quietZoneWidth 10 and wir 8, give 20 + 190 + 16 = 226.
        // Height adds twice the label height to the bar height.
        barD.setSize((int) (quietZoneWidth * 2f + b - B + wir * 2), (int) (barHeightDim + higsit * 2));
        paper.setBarDimension(barD);
    }

    public void calculateWidth(Graphics2D g) {
        calculateEAN13WidthWithGraphics(g, barMessage);
    }

    /**
     * Same as calculateEAN13Width, but sets the label font on g and measures the first digit with
     * its FontMetrics, matching printEAN13.
     */
    private void calculateEAN13WidthWithGraphics(Graphics2D g, String code) {
        float reserved1 = 50f;
        float reserved2 = 50f;
        float reserved3 = 50f;
        float reserved4 = 20f;
        float userDimFromMils = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float quietZoneDim = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
        float barHeightDim = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
        float moduleWidth = userDimFromMils * unit;
        float quietZoneWidth = quietZoneDim * unit;
        float b;
        float B;
        float t;
        float m;
        float top = (float) centreY - barHeightDim / 2f;
        float bold = barHeightDim / 10f;
        StringBuffer[] temp = new StringBuffer[2];
        temp[0] = new StringBuffer();
        temp[1] = new StringBuffer();
        g.setFont(bottomLabelFont);
        StringBuffer supplement = new StringBuffer();
        for (int i = 0; i < code.length(); i++) {
            if (code.charAt(i) < '0' || code.charAt(i) > '9') {
                return;
            }
        }
        if (hasSupplement && supplementText.length() == 2) {
            supplement = BarcodeUtil.supplement2Tran(supplementText);
        } else if (hasSupplement && supplementText.length() == 5) {
            supplement = BarcodeUtil.supplement5Tran(supplementText);
        }
        if (code.length() == 12) {
            int c = BarcodeUtil.checkCode(code);
            temp = EAN13Tran(code + String.valueOf(c));
        } else if (code.length() == 13) {
            int c = BarcodeUtil.checkCode(code.substring(0, 12));
            if (String.valueOf(c).equals(String.valueOf(code.charAt(12)))) {
                temp = EAN13Tran(code);
            } else if (enableCheckDigit) {
                return;
            } else {
                temp = EAN13Tran(code);
            }
        } else {
            return;
        }

        FontMetrics fontMetrics = g.getFontMetrics();
        int wir = fontMetrics.stringWidth("" + code.charAt(0));
        int higsit = (int) fontMetrics.getStringBounds("" + code.charAt(0), g).getHeight();
        if (hasSupplement) {
            B = (float) centreX - (((float) (temp[0].length() + temp[1].length() + supplement.length()) * moduleWidth) / 2f + wir / 2);
            b = B;
        } else {
            B = (float) centreX - ((float) (temp[0].length() + temp[1].length()) * moduleWidth) / 2f;
            b = B;
        }
        for (int i = 0; i < temp[0].length(); i++) {
            b += moduleWidth;
        }
        m = b;
        for (int i = 0; i < temp[1].length(); i++) {
            b += moduleWidth;
        }
        if (hasSupplement) {
            b += wir;
            t = b;
            for (int i = 0; i < supplement.length(); i++) {
                b += moduleWidth;
            }
        }
        barD.setSize((int) (quietZoneWidth * 2f + b - B + wir * 2), (int) (barHeightDim + higsit * 2));
        paper.setBarDimension(barD);

    }

    /**
     * Builds the module strings. temp[0] is the start guard 101 plus digits 1 to 6, and temp[1] is
     * the centre guard 01010 plus digits 7 to 12 and the end guard 101. Digit 0 adds no modules;
     * it only selects the row r of EAN13MTable. Each character of r picks translation row 0 or 1
     * for the matching left digit, while right digits always use row 2. The code must already hold
     * 13 characters.
     */
    public static StringBuffer[] EAN13Tran(String code) {
        String r = new String();
        StringBuffer[] temp = new StringBuffer[2];
        temp[0] = new StringBuffer();
        temp[1] = new StringBuffer();
        for (int i = 0; i <= 9; i++) {
            if (code.charAt(0) == BarcodeTable.EAN13[i]) {
                r = BarcodeTable.EAN13MTable[i];
            }
        }
        temp[0] = temp[0].append("101");
        for (int i = 1; i <= 6; i++) {
            if (r.charAt(i - 1) == '0') {
                // Digits are found by searching BarcodeTable.EAN13, so a character with no match
                // adds no pattern at that position.
                for (int j = 0; j <= 9; j++) {
                    if (code.charAt(i) == BarcodeTable.EAN13[j]) {
                        temp[0].append(BarcodeTable.EAN13Translate[0][j]);
                    }
                }
            } else {
                for (int j = 0; j <= 9; j++) {
                    if (code.charAt(i) == BarcodeTable.EAN13[j]) {
                        temp[0].append(BarcodeTable.EAN13Translate[1][j]);
                    }
                }
            }
        }
        temp[1].append("01010");
        for (int i = 7; i < 13; i++) {
            for (int j = 0; j <= 9; j++) {
                if (code.charAt(i) == BarcodeTable.EAN13[j]) {
                    temp[1].append(BarcodeTable.EAN13Translate[2][j]);
                }
            }
        }
        temp[1].append("101");

        return temp;
    }

    /**
     * Draws the symbol in three passes over the module strings (left half, right half,
     * supplement), prints the digit labels in between and finally stores the same size as the
     * calculate methods.
     */
    public void printEAN13(Graphics2D g, String code) {
        float reserved1 = 50f;
        float reserved2 = 50f;
        float reserved3 = 50f;
        float reserved4 = 20f;
        float userDimFromMils = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float quietZoneDim = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
        float barHeightDim = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
        float moduleWidth = userDimFromMils * unit;
        float quietZoneWidth = quietZoneDim * unit;
        float b;
        float B;
        float t;
        float top = (float) centreY - barHeightDim / 2f;
        float bold = barHeightDim / 10f;
        StringBuffer[] temp = new StringBuffer[2];
        temp[0] = new StringBuffer();
        temp[1] = new StringBuffer();
        g.setFont(bottomLabelFont);
        StringBuffer supplement = new StringBuffer();
        for (int i = 0; i < code.length(); i++) {
            if (code.charAt(i) < '0' || code.charAt(i) > '9') {
                return;
            }
        }
        if (hasSupplement && supplementText.length() == 2) {
            supplement = BarcodeUtil.supplement2Tran(supplementText);
        } else if (hasSupplement && supplementText.length() == 5) {
            supplement = BarcodeUtil.supplement5Tran(supplementText);
        }
        // c is declared outside the branches because the right-half label reuses it for 12-digit
        // input.
        int c;
        if (code.length() == 12) {
            c = BarcodeUtil.checkCode(code);
            temp = EAN13Tran(code + String.valueOf(c));
        } else if (code.length() == 13) {
            c = BarcodeUtil.checkCode(code.substring(0, 12));
            if (String.valueOf(c).equals(String.valueOf(code.charAt(12)))) {
                temp = EAN13Tran(code);
            } else if (enableCheckDigit) {
                return;
            } else {
                temp = EAN13Tran(code);
            }
        } else {
            return;
        }

        FontMetrics fontMetrics = g.getFontMetrics();
        int wir = fontMetrics.stringWidth("" + code.charAt(0));
        int higsit = (int) fontMetrics.getStringBounds("" + code.charAt(0), g).getHeight();
        if (hasSupplement) {
            B = (float) centreX - (((float) (temp[0].length() + temp[1].length() + supplement.length()) * moduleWidth) / 2f + wir / 2);
            b = B;
        } else {
            B = (float) centreX - ((float) (temp[0].length() + temp[1].length()) * moduleWidth) / 2f;
            b = B;
        }
        for (int i = 0; i < temp[0].length(); i++) {
            // Each '1' becomes a bar one module wide. The first three characters, the start guard,
            // are taller by bold (a tenth of the bar height, so 7.2 for a height of 72) and reach
            // down into the label area.
            if (temp[0].charAt(i) == '1') {
                g.setColor(foreColor);
                if (i <= 2) {
                    BarcodeUtil.drawbar(g, b, top, moduleWidth, barHeightDim + bold);
                } else {
                    BarcodeUtil.drawbar(g, b, top, moduleWidth, barHeightDim);
                }
            } else {
                // Spaces are painted only for PDF export, in the background colour or in white
                // when none is set; otherwise they are left undrawn.
                if (isExPDF) {
                    if (backColor != null) {
                        g.setColor(backColor);
                    } else {
                        g.setColor(Color.white);
                    }
                    if (i <= 2) {
                        BarcodeUtil.drawbar(g, b, top, moduleWidth, barHeightDim + bold);
                    } else {
                        BarcodeUtil.drawbar(g, b, top, moduleWidth, barHeightDim + bold);
                    }
                }
            }
            b += moduleWidth;
        }
        float m = b;
        g.setColor(foreColor);
        // Labels sit at the bottom of the normal bars. The first digit goes at the left edge B,
        // and digits 2 to 7 are centred between the end of the start guard (B plus 3 modules) and
        // the centre guard at b.
        BarcodeUtil.printBarcodeDataB(String.valueOf(code.charAt(0)), g, (int) B,
                (int) (barHeightDim + top));
        BarcodeUtil.printBarcodeDataM(code.substring(1, 7), g, (int) ((b / 2f) + ((B + (3f * moduleWidth)) / 2f)),
                (int) (barHeightDim + top), (int) (b - B - (3f * moduleWidth)));
        for (int i = 0; i < temp[1].length(); i++) {
            if (temp[1].charAt(i) == '1') {
                g.setColor(foreColor);
                // The first five characters (the centre guard) and the last three (the end guard)
                // are extended in the same way as the start guard.
                if (i <= 4 || i >= temp[1].length() - 3) {
                    BarcodeUtil.drawbar(g, b, top, moduleWidth, barHeightDim + bold);
                } else {
                    BarcodeUtil.drawbar(g, b, top, moduleWidth, barHeightDim);
                }
            } else {
                if (isExPDF) {
                    if (backColor != null) {
                        g.setColor(backColor);
                    } else {
                        g.setColor(Color.white);
                    }
                    if (i <= 4 || i >= temp[1].length() - 3) {
                        BarcodeUtil.drawbar(g, b, top, moduleWidth, barHeightDim + bold);
                    } else {
                        BarcodeUtil.drawbar(g, b, top, moduleWidth, barHeightDim + bold);
                    }
                }
            }
            b += moduleWidth;
        }
        // Restores the foreground after any background fill so the label is drawn in it.
        g.setColor(foreColor);
        // For 12-digit input the computed check digit is appended to the label; for 13 digits the
        // last character is printed as given. The text is centred between the end of the centre
        // guard (m plus 5 modules) and the start of the end guard (b minus 3 modules).
        if (code.length() == 12) {
            BarcodeUtil.printBarcodeDataM(code.substring(7) + String.valueOf(c), g,
                    (int) ((m + (5f * moduleWidth)) / 2f + (b - (3f * moduleWidth)) / 2f),
                    (int) (barHeightDim + top),
                    (int) (b - (3f * moduleWidth) - m - (5f * moduleWidth)));
        } else {
            BarcodeUtil.printBarcodeDataM(code.substring(7), g,
                    (int) ((m + (5f * moduleWidth)) / 2f + (b - (3f * moduleWidth)) / 2f),
                    (int) (barHeightDim + top),
                    (int) (b - (3f * moduleWidth) - m - (5f * moduleWidth)));
        }
        // The supplement starts one label width after the main symbol. Its bars begin bold below
        // top and keep their bottom level with the main bars, leaving room for its text, which is
        // printed above them and centred over t to b.
        if (hasSupplement) {
            b += wir;
            t = b;
            for (int i = 0; i < supplement.length(); i++) {
                if (supplement.charAt(i) == '1') {
                    g.setColor(foreColor);
                    BarcodeUtil.drawbar(g, b, top + bold, moduleWidth, barHeightDim - bold);
                } else {
                    if (isExPDF) {
                        if (backColor != null) {
                            g.setColor(backColor);
                        } else {
                            g.setColor(Color.white);
                        }
                        BarcodeUtil.drawbar(g, b, top + bold, moduleWidth, barHeightDim - bold);
                    }
                }
                b += moduleWidth;
            }
            g.setColor(foreColor);
            BarcodeUtil.printBarcodeDataU(supplementText, g, (int) ((t + b) / 2f), (int) (top + bold),
                    (int) (b - t));
        }
        // b now includes the supplement, so the stored width covers it.
        barD.setSize((int) (quietZoneWidth * 2f + b - B + wir * 2), (int) (barHeightDim + higsit * 2));
        paper.setBarDimension(barD);
    }
}
