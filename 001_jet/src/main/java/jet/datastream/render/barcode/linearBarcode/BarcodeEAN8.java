/*
 * Draws an EAN-8 barcode, with an optional 2- or 5-digit supplement, onto a Graphics2D and stores
 * its overall size in the shared BarcodeConstraints. init first copies the message, geometry,
 * colours and font into fields, and both paint and calculateWidth read only those fields. Either
 * path accepts 7 digits, to which it adds a computed check digit, or 8 digits whose last digit
 * must match. It then turns them into guard-delimited module strings with EAN8Tran. The size-only
 * method named EAN13 mirrors the layout of printEAN8 without drawing, and each ends by updating
 * barD and calling setBarDimension.
 */
package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.barcode.BarcodeUtil;

public class BarcodeEAN8 extends LinearBarcode {

    /**
     * Message digits copied from the constraints by init.
     */
    String EAN13;
    /**
     * Supplement flag, raised by init only when the supplement has exactly 2 or 5 characters. It
     * is a field of this class, separate from BarcodeTable.EAN13Translate.
     */
    boolean EAN13Translate = false;
    /**
     * Centre of the symbol in paper units; the bars are centred on it horizontally and vertically.
     */
    public int centreX;
    public int centreY;

    public BarcodeEAN8(BarcodeConstraints barcodeConstraints) {
        paper = barcodeConstraints;
    }

    /*
    * Computes the dimension of the EAN-8 barcode without drawing it and
    * stores it in the barcode constraints. Nothing is stored when the data is
    * not numeric, has the wrong length or carries a wrong check digit.
    */
    private void EAN13(String input_data1) {
        final float DEF_BARCODE_HEIGHT = 50.0f;
        final float DEF_BARCODE_BOTTOM_LABEL_FONT_SIZE = 50.0f;
        final float DEF_BARCODE_SUPPLEMENT_FONT_SIZE = 50.0f;
        final float DEF_NARROW_WIDTH = 20.0f;

        //user units
        float user_narrowWidth = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float user_quietZone = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
        //convert user units to paper units
        float paper_barcodeHeight = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
        float paper_narrowWidth = user_narrowWidth * unit;
        float paper_quietZone = user_quietZone * unit;
        float paper_centerX = centreX;
        float paper_centerY =  centreY;
        float paper_topPosition = paper_centerY - paper_barcodeHeight / 2.0f;
        // Guard bars get a tenth of the bar height as extra length; a bar height of 40 gives
        // guards of 44.
        float paper_guardExtension = paper_barcodeHeight / 10.0f;

        StringBuffer[] string_BAR = new StringBuffer[2];

        for (int i=0; i<2; i++) {
            string_BAR[i] = new StringBuffer();
        }
        StringBuffer EAN13Add = new StringBuffer();

        String barcodeMessage = input_data1;

        //validating the barcode - whether the input is numeric
        for (int z = 0; z < barcodeMessage.length(); z++) {
            if ((barcodeMessage.charAt(z) < '0') || (barcodeMessage.charAt(z) > '9')) {
                return;
            }
        }

        // Because init raises the flag only for lengths 2 and 5, one of these two branches fills
        // EAN13Add whenever the flag is set.
        if (EAN13Translate) {
            if (supplementText.length() == 2) {
                EAN13Add = BarcodeUtil.supplement2Tran(supplementText);
            } else if (supplementText.length() == 5) {
                EAN13Add = BarcodeUtil.supplement5Tran(supplementText);
            }
        }

        // Seven digits get their check digit appended. Eight digits must end in the digit computed
        // from the first seven, with no setting to skip that test. Other lengths stop here.
        if (barcodeMessage.length() == 7) {
            int ean13CheckDigit = BarcodeUtil.checkCode(barcodeMessage);
            string_BAR = EAN8Tran(barcodeMessage + String.valueOf(ean13CheckDigit));
        } else if (barcodeMessage.length() == 8) {
            if (String.valueOf(BarcodeUtil.checkCode(barcodeMessage.substring(0, 7))).equals(String.valueOf(barcodeMessage.charAt(7)))) {
                string_BAR = EAN8Tran(barcodeMessage);
            } else {
                return;
            }
        } else {
            return;
        }

        // width and height of the first digit label
        Rectangle2D bounds1 = RenderGraphicsToolkit.getBounds(barcodeMessage.charAt(0) + "", bottomLabelFont);
        int firstPositionWidth = (int)( (bounds1.getWidth()));
        int firstPositionHeight = (int)(bounds1.getHeight());

        float paper_leftPosition;
        // Subtracts half the total module width from centreX so the bars are centred. With a
        // supplement, its modules and half the gap are included. Example: strings of 31 and 36
        // modules at narrow width 2 give leftPosition = centreX - 67.
        if (EAN13Translate) {
            paper_leftPosition = (paper_centerX - ((((string_BAR[0].length() + string_BAR[1].length() + EAN13Add.length()) * paper_narrowWidth /
                2) + (firstPositionWidth / 2))));
        } else {
            paper_leftPosition = paper_centerX - ((string_BAR[0].length() + string_BAR[1].length()) * paper_narrowWidth / 2);
        }

        // Adds one narrow width per module over both halves, then the gap and supplement modules,
        // ending where printEAN8 finishes drawing.
        float paper_barcodeWidth = paper_leftPosition;

        for (int k = 0; k < string_BAR[0].length(); k++) {
            paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
        }
        float paper_middle_startPosition = paper_barcodeWidth;
        for (int k = 0; k < string_BAR[1].length(); k++) {
            paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
        }
        if (EAN13Translate) {
            paper_barcodeWidth = paper_barcodeWidth + firstPositionWidth;
            float nextPos = paper_barcodeWidth;
            for (int k = 0; k < EAN13Add.length(); k++) {
                paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
            }
        }

        // Width is the module run plus a quiet zone and one first-digit width on each side. Height
        // is the bar height plus twice the label height, truncated to int.
        int barcodeWidth = (int)(paper_quietZone * 2 + paper_barcodeWidth - paper_leftPosition + firstPositionWidth * 2);
        int barcodeHeight = (int)(paper_barcodeHeight + (firstPositionHeight * 2));
        barD.setSize(barcodeWidth, barcodeHeight);
        paper.setBarDimension(barD);
    }

    /**
     * Encodes 8 digit characters. Index 0 gets the start guard "101" and digits 0 to 3, all from
     * row 0 of EAN13Translate. Index 1 gets the centre guard "01010", digits 4 to 7 from row 2,
     * and the end guard "101". No parity pattern is involved, so every digit is encoded, including
     * the first. A character missing from BarcodeTable.EAN13 adds no modules.
     */
    public static StringBuffer[] EAN8Tran(String st) {

        String firstDigitTran = "";
        StringBuffer[] EAN13Bar = new StringBuffer[2];

        for (int i=0; i<2; i++) {
            EAN13Bar[i] = new StringBuffer();
        }

        EAN13Bar[0] = EAN13Bar[0].append("101");

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j <= 9; j++) {
                if (st.charAt(i) == BarcodeTable.EAN13[j]) {
                    EAN13Bar[0].append(BarcodeTable.EAN13Translate[0][j]);
                }
            }
        }
        EAN13Bar[1].append("01010");

        // The right half holds the last four digits, the check digit among them.
        for (int i = 4; i < 8; i++) {
            for (int j = 0; j <= 9; j++) {
                if (st.charAt(i) == BarcodeTable.EAN13[j]) {
                    EAN13Bar[1].append(BarcodeTable.EAN13Translate[2][j]);
                }
            }
        }

        EAN13Bar[1].append("101");

        return EAN13Bar;
    }

    /*
 * The printEAN8 method prints EAN-8 barcode.
 *
 * Checks for proper input data, validity of the check digit and input data
 * length. If they are not proper, the barcode is not printed. Guard bars are
 * drawn longer than the data bars, the digits are printed below the bars and
 * an optional 2 or 5 digit supplement is printed to the right.
 */

    public void printEAN8(Graphics2D g, String input_data1) {
        final float DEF_BARCODE_HEIGHT = 50.0f;
        final float DEF_BARCODE_BOTTOM_LABEL_FONT_SIZE = 50.0f;
        final float DEF_BARCODE_SUPPLEMENT_FONT_SIZE = 50.0f;
        final float DEF_NARROW_WIDTH = 20.0f;

        //user units
        float user_narrowWidth = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float user_quietZone = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
        //convert user units to paper units
        float paper_barcodeHeight = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
        float paper_narrowWidth = user_narrowWidth * unit;
        float paper_quietZone = user_quietZone * unit;
        float paper_centerX = centreX;
        float paper_centerY =  centreY;
        float paper_topPosition = paper_centerY - paper_barcodeHeight / 2.0f;
        float paper_guardExtension = paper_barcodeHeight / 10.0f;

        StringBuffer[] string_BAR = new StringBuffer[2];

        for (int i=0; i<2; i++) {
            string_BAR[i] = new StringBuffer();
        }
        // The font is set before getFontMetrics below, which measures with the current font of g.
        g.setFont(bottomLabelFont);
        StringBuffer EAN13Add = new StringBuffer();

        String barcodeMessage = input_data1;

        //validating the barcode - whether the input is numeric
        for (int z = 0; z < barcodeMessage.length(); z++) {
            if ((barcodeMessage.charAt(z) < '0') || (barcodeMessage.charAt(z) > '9')) {
                return;
            }
        }

        if (EAN13Translate) {
            if (supplementText.length() == 2) {
                EAN13Add = BarcodeUtil.supplement2Tran(supplementText);
            } else if (supplementText.length() == 5) {
                EAN13Add = BarcodeUtil.supplement5Tran(supplementText);
            }
        }

        // Holds the check digit so that, for 7-digit input, it can be printed after the right-hand
        // digits.
        int ean13CheckDigit = 0;
        if (barcodeMessage.length() == 7) {
            ean13CheckDigit = BarcodeUtil.checkCode(barcodeMessage);
            string_BAR = EAN8Tran(barcodeMessage + String.valueOf(ean13CheckDigit));
        } else if (barcodeMessage.length() == 8) {
            ean13CheckDigit = BarcodeUtil.checkCode(barcodeMessage.substring(0, 7));
            if (String.valueOf(ean13CheckDigit).equals(String.valueOf(barcodeMessage.charAt(7)))) {
                string_BAR = EAN8Tran(barcodeMessage);
            } else {
                return;
            }
        } else {
            return;
        }
        // These metrics come from g, while the size-only method uses
        // RenderGraphicsToolkit.getBounds, so the two first-digit widths may differ slightly.
        FontMetrics fm = g.getFontMetrics();
        // width and height of the first digit label
        int firstPositionWidth = fm.stringWidth( barcodeMessage.charAt(0) + "");
        int firstPositionHeight = (int)(fm.getStringBounds( barcodeMessage.charAt(0) + "", g).getHeight());

        float paper_leftPosition;
        if (EAN13Translate) {
            paper_leftPosition = (paper_centerX - ((((string_BAR[0].length() + string_BAR[1].length() + EAN13Add.length()) * paper_narrowWidth /
                2) + (firstPositionWidth / 2))));
        } else {
            paper_leftPosition = paper_centerX - ((string_BAR[0].length() + string_BAR[1].length()) * paper_narrowWidth / 2);
        }

        float paper_barcodeWidth = paper_leftPosition;

        // start guard and left-hand digits
        for (int k = 0; k < string_BAR[0].length(); k++) {
            // The first three modules form the start guard and get the extra length. '1' modules
            // use foreColor. '0' modules are painted only for PDF export, in backColor or white.
            if (string_BAR[0].charAt(k) == '1') {
                g.setColor(foreColor);
                if (k <= 2) {
                    BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition,
                        paper_narrowWidth, paper_barcodeHeight + paper_guardExtension);
                } else {
                    BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition,
                           paper_narrowWidth, paper_barcodeHeight);
                }
            } else {
                if (isExPDF) {
                    if (backColor!=null) {
                        g.setColor(backColor);
                    } else {
                        g.setColor(Color.white);
                    }
                   if (k <= 2) { // for the guard bar
                        BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition, paper_narrowWidth, paper_barcodeHeight + paper_guardExtension);
                    } else {
                        BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition, paper_narrowWidth, paper_barcodeHeight + paper_guardExtension);
                    }
                }
            }
            // Each module advances x by one narrow width, bar or space alike.
            paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
        }

        g.setColor(foreColor);
        // All four left digits are centred between the end of the start guard (leftPosition + 3
        // modules) and the centre guard. Unlike EAN-13, no digit is printed outside the bars.
        BarcodeUtil.printBarcodeDataM(barcodeMessage.substring(0, 4), g, (int) (paper_barcodeWidth / 2 + (paper_leftPosition + paper_narrowWidth * 3) / 2),
                (int) (paper_barcodeHeight + paper_topPosition), (int) (paper_barcodeWidth - paper_leftPosition - paper_narrowWidth * 3));
        // Start of the centre guard, used to place the right-hand label.
        float paper_middle_startPosition = paper_barcodeWidth;

        // centre guard, right-hand digits and end guard
        for (int m = 0; m < string_BAR[1].length(); m++) {
            if (string_BAR[1].charAt(m) == '1') {
                g.setColor(foreColor);
                // Indices 0 to 4 are the centre guard and the last three the end guard; both get
                // the extra length. In a 36-module string, for example, indices 5 to 32 are data
                // bars.
                if (m > 4 && m < string_BAR[1].length() - 3) {
                    BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition, paper_narrowWidth, paper_barcodeHeight);
                } else {
                    BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition, paper_narrowWidth, paper_barcodeHeight + paper_guardExtension);
                }
            } else {
                if (isExPDF) {
                    if (backColor!=null) {
                        g.setColor(backColor);
                    } else {
                        g.setColor(Color.white);
                    }
                    if (m > 4 && m < string_BAR[1].length() - 3) {
                        BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition, paper_narrowWidth, paper_barcodeHeight + paper_guardExtension);
                    } else {
                        BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition, paper_narrowWidth, paper_barcodeHeight + paper_guardExtension);
                    }
                }
            }
            paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
        }

        g.setColor(foreColor);
        // The right label runs from 5 modules after the centre guard start to 3 modules before the
        // end. For 7-digit input the computed check digit follows digits 4 to 6; otherwise digits
        // 4 to 7 are printed as given.
        if (barcodeMessage.length() == 7) {

            BarcodeUtil.printBarcodeDataM(barcodeMessage.substring(4) + String.valueOf(ean13CheckDigit), g,
            (int) ((paper_middle_startPosition + 5 * paper_narrowWidth) / 2 + (paper_barcodeWidth -
                                         3 * paper_narrowWidth) / 2), (int) (paper_barcodeHeight + paper_topPosition),
                           (int) (paper_barcodeWidth - 3 * paper_narrowWidth - paper_middle_startPosition - 5 * paper_narrowWidth));

        } else {
            BarcodeUtil.printBarcodeDataM(barcodeMessage.substring(4), g, (int) ((paper_middle_startPosition + 5 * paper_narrowWidth) / 2 +
                                         (paper_barcodeWidth -
                                          3 * paper_narrowWidth) / 2),
                           (int) (paper_barcodeHeight + paper_topPosition), (int) (paper_barcodeWidth - 3 * paper_narrowWidth - paper_middle_startPosition -
                                 5 * paper_narrowWidth));
        }

        if (EAN13Translate) {
            // The supplement starts one first-digit width past the end guard, with bars shortened
            // by guardExtension from the top. Its text is then centred over the bars at that
            // offset.
            paper_barcodeWidth = paper_barcodeWidth + firstPositionWidth;
            float paper_middle1_startPosition = paper_barcodeWidth;

            for (int m = 0; m < EAN13Add.length(); m++) {
                if (EAN13Add.charAt(m) == '1') {
                    g.setColor(foreColor);
                    BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition + paper_guardExtension,
                                 paper_narrowWidth,
                                 paper_barcodeHeight - paper_guardExtension);
                } else {
                    if (isExPDF) {
                        if (backColor!=null) {
                            g.setColor(backColor);
                        } else {
                            g.setColor(Color.white);
                        }
                        BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition +
                                                       paper_guardExtension, paper_narrowWidth, paper_barcodeHeight -
                                                       paper_guardExtension);
                    }
                }
                paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
            }
            g.setColor(foreColor);
            BarcodeUtil.printBarcodeDataU(supplementText, g, (int) ((paper_middle1_startPosition + paper_barcodeWidth) / 2),
                    (int) (paper_topPosition + paper_guardExtension),
                            (int) (paper_barcodeWidth - paper_middle1_startPosition));
        }

        // Same size formula as the size-only method, so painting also refreshes the stored
        // dimension.
        int barcodeWidth = (int)(paper_quietZone * 2 + paper_barcodeWidth - paper_leftPosition + firstPositionWidth * 2);
        int barcodeHeight = (int)(paper_barcodeHeight + (firstPositionHeight * 2));
        barD.setSize(barcodeWidth, barcodeHeight);
        paper.setBarDimension(barD);

    }

    @Override
    public void init() {
        // Copies the drawing settings from the constraints. A supplement of any other length
        // leaves the flag untouched, so no supplement is drawn.
        EAN13 = paper.getBarMessage();
        centreX = paper.getCenterX();
        centreY = paper.getCenterY();
        foreColor = paper.getForeground();
        barHeight = paper.getBarHeight();
        narrowWidth = paper.getBarNarrowWidth();
        scaleMode = paper.getBarScaleMode();
        bottomLabelFont = paper.getBarHRFont();
        supplementText = paper.getBarSupplement();
        startingQuietZone = paper.getBarQuietZone();
        unit = paper.getUnit();

        if (supplementText != null && (supplementText.length() == 2 || supplementText.length() == 5)) {
            EAN13Translate = true;
        }
        backColor = paper.getBackground();
        isExPDF = paper.getIsExportToPDF();
    }

    @Override
    public void paint(Graphics2D g) {
        // Draws from the fields set by init.
        printEAN8(g, EAN13);
    }

    @Override
    public void calculateWidth() {
        // Computes only the size, through the method named EAN13.
        EAN13(EAN13);
    }

}
