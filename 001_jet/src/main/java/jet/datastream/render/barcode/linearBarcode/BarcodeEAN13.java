/*
 * Draws an EAN-13 barcode, with an optional 2- or 5-digit supplement, onto a Graphics2D and
 * records its overall size in the shared BarcodeConstraints. init copies the message, geometry,
 * colours and fonts from the constraints into fields. paint and calculateWidth work only from
 * those fields, so init has to run first. Both paths check that the input is all digits, complete
 * or check the check digit, and use EAN13Tran to turn the 13 digits into two strings of '0'/'1'
 * modules. calculateWidth repeats the layout arithmetic of printEAN13 without drawing, and both
 * end by sizing barD and passing it to setBarDimension.
 */
package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.barcode.BarcodeUtil;

public class BarcodeEAN13 extends LinearBarcode {

    /**
     * Message digits copied from the constraints by init. Twelve digits get a computed check digit
     * appended; thirteen are checked against their last digit.
     */
    String EAN13;
    /**
     * Raised by init only for a supplement of exactly 2 or 5 characters. It switches on the
     * supplement bars, the gap before them and the wider centring of the whole symbol.
     */
    boolean EAN13MTable = false;
    /**
     * Centre of the whole symbol in paper units. Bars are laid out symmetrically about centreX,
     * and the top edge is half the bar height above centreY.
     */
    public int centreX;
    public int centreY;

    public BarcodeEAN13(BarcodeConstraints barcodeConstraints) {
        paper = barcodeConstraints;
    }

    /**
     * Computes the dimension of the EAN-13 barcode without drawing it and
     * stores it in the barcode constraints. Nothing is stored when the data is
     * not numeric, has the wrong length or, with check digit validation
     * enabled, carries a wrong check digit.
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
        float paper_centerY = centreY;
        float paper_topPosition = paper_centerY - paper_barcodeHeight / 2.0f;
        // Guard bars get a tenth of the bar height as extra length; for example, a bar height of
        // 50 gives guards of height 55.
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

        // init raises the flag only for supplement lengths 2 and 5, so one of these two
        // translations fills EAN13Add whenever the flag is set.
        if (EAN13MTable) {
            if (supplementText.length() == 2) {
                EAN13Add = BarcodeUtil.supplement2Tran(supplementText);
            } else if (supplementText.length() == 5) {
                EAN13Add = BarcodeUtil.supplement5Tran(supplementText);
            }
        }

        // Twelve digits get their check digit computed and appended before encoding. For thirteen
        // digits, the last one is compared with the digit computed from the first twelve. Any
        // other length stops here.
        if (barcodeMessage.length() == 12) {
            int ean13CheckDigit = BarcodeUtil.checkCode(barcodeMessage);
            string_BAR = EAN13Tran(barcodeMessage + String.valueOf(ean13CheckDigit));
        } else if (barcodeMessage.length() == 13) {
            if (String.valueOf(BarcodeUtil.checkCode(barcodeMessage.substring(0, 12))).equals(String.valueOf(barcodeMessage.charAt(12)))) {
                string_BAR = EAN13Tran(barcodeMessage);
            } else if (enableCheckDigit) {
                return;
            } else {
                string_BAR = EAN13Tran(barcodeMessage);
            }
        } else {
            return;
        }

        // width and height of the first digit label
        Rectangle2D bounds = RenderGraphicsToolkit.getBounds(barcodeMessage.charAt(0) + "", bottomLabelFont);
        int firstPositionWidth = (int)( (bounds.getWidth()));
        int firstPositionHeight = (int)(bounds.getHeight());

        float paper_leftPosition;
        // Centres the symbol on centreX by subtracting half the total module width. With a
        // supplement, its modules join the count and half the first-digit gap is also subtracted.
        // Example without supplement: strings of 45 and 50 modules at narrow width 2 give
        // leftPosition = centreX - 95.
        if (EAN13MTable) {
            paper_leftPosition = (paper_centerX - ((((string_BAR[0].length() + string_BAR[1].length() + EAN13Add.length()) * paper_narrowWidth /
                2) + (firstPositionWidth / 2))));
        } else {
            paper_leftPosition = paper_centerX - ((string_BAR[0].length() + string_BAR[1].length()) * paper_narrowWidth / 2);
        }

        // Steps across the same module positions that printEAN13 draws, one narrow width per
        // module, so the end position equals the drawn right edge.
        float paper_barcodeWidth = paper_leftPosition;
        for (int k = 0; k < string_BAR[0].length(); k++) {
            paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
        }
        float paper_middle_startPosition = paper_barcodeWidth;
        for (int k = 0; k < string_BAR[1].length(); k++) {
            paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
        }
        // The supplement begins one first-digit width past the end guard, as in printEAN13.
        if (EAN13MTable) {
            paper_barcodeWidth = paper_barcodeWidth + firstPositionWidth;
            float nextPos = paper_barcodeWidth;
            for (int k = 0; k < EAN13Add.length(); k++) {
                paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
            }
        }

        // Width is the run from leftPosition to the last module, plus a quiet zone and a
        // first-digit width on each side. Height is the bar height plus twice the label height.
        // Both are truncated to int.
        int barcodeWidth = (int)(paper_quietZone * 2 + paper_barcodeWidth - paper_leftPosition + firstPositionWidth * 2);
        int barcodeHeight = (int)(paper_barcodeHeight + (firstPositionHeight * 2));
        barD.setSize(barcodeWidth, barcodeHeight);
        paper.setBarDimension(barD);
    }

    /**
     * Builds module strings from 13 digit characters. Index 0 holds the start guard "101" and the
     * six left digits. Index 1 holds the centre guard "01010", the six right digits and the end
     * guard "101". The first digit draws no bars itself; it only selects the pattern that decides,
     * for each left digit, whether row 0 or row 1 of EAN13Translate is used. A character not found
     * in BarcodeTable.EAN13 adds no modules.
     */
    public static StringBuffer[] EAN13Tran(String st) {

        String firstDigitTran = "";

        StringBuffer[] EAN13Bar = new StringBuffer[2];

        for (int i=0; i<2; i++) {
            EAN13Bar[i] = new StringBuffer();
        }
        // the first digit selects the parity pattern of the left half
        for (int i = 0; i <= 9; i++) {
            if (st.charAt(0) == BarcodeTable.EAN13[i]) {
                firstDigitTran = BarcodeTable.EAN13MTable[i];
            }
        }
        EAN13Bar[0] = EAN13Bar[0].append("101");

        for (int i = 1; i <= 6; i++) {
            // A '0' at position i-1 of the selected pattern encodes digit i with row 0; any other
            // character there selects row 1.
            if (firstDigitTran.charAt(i - 1) == '0') {
                for (int j = 0; j <= 9; j++) {
                    if (st.charAt(i) == BarcodeTable.EAN13[j]) {
                        EAN13Bar[0].append(BarcodeTable.EAN13Translate[0][j]);

                    }
                }
            } else {
                for (int j = 0; j <= 9; j++) {
                    if (st.charAt(i) == BarcodeTable.EAN13[j]) {
                        EAN13Bar[0].append(BarcodeTable.EAN13Translate[1][j]);

                    }
                }
            }
        }
        EAN13Bar[1].append("01010");

        // Digits 7 to 12, including the check digit, are always encoded with row 2.
        for (int i = 7; i < 13; i++) {
            for (int j = 0; j <= 9; j++) {
                if (st.charAt( i) == BarcodeTable.EAN13[j]) {
                    EAN13Bar[1].append(BarcodeTable.EAN13Translate[2][j]);
                }
            }
        }

        EAN13Bar[1].append("101");
        return EAN13Bar;
    }

    /*
     * The printEAN13 method prints EAN-13 barcode.
     *
     * Checks for proper input data, validity of the check digit and input data
     * length. If they are not proper, the barcode is not printed. Guard bars are
     * drawn longer than the data bars, the digits are printed below the bars and
     * an optional 2 or 5 digit supplement is printed to the right.
     */
    public void printEAN13(Graphics2D g, String input_data1) {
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
        float paper_centerY = centreY;
        float paper_topPosition = paper_centerY - paper_barcodeHeight / 2.0f;
        float paper_guardExtension = paper_barcodeHeight / 10.0f;

        StringBuffer[] string_BAR = new StringBuffer[2];

        for (int i=0; i<2; i++) {
            string_BAR[i] = new StringBuffer();
        }
        // The label font is set before getFontMetrics below, since the metrics read the current
        // font of g.
        g.setFont(bottomLabelFont);
        StringBuffer EAN13Add = new StringBuffer();

        String barcodeMessage = input_data1;

        //validating the barcode - whether the input is numeric
        for (int z = 0; z < barcodeMessage.length(); z++) {
            if ((barcodeMessage.charAt(z) < '0') || (barcodeMessage.charAt(z) > '9')) {
                return;
            }
        }

        if (EAN13MTable) {
            if (supplementText.length() == 2) {
                EAN13Add = BarcodeUtil.supplement2Tran(supplementText);
            } else if (supplementText.length() == 5) {
                EAN13Add = BarcodeUtil.supplement5Tran(supplementText);
            }
        }

        // Kept for the right-hand label: with 12 input digits, the computed check digit is printed
        // after them.
        int ean13CheckDigit;
        if (barcodeMessage.length() == 12) {
            ean13CheckDigit = BarcodeUtil.checkCode(barcodeMessage);
            string_BAR = EAN13Tran(barcodeMessage + String.valueOf(ean13CheckDigit));
        } else if (barcodeMessage.length() == 13) {
            ean13CheckDigit = BarcodeUtil.checkCode(barcodeMessage.substring(0, 12));
            if (String.valueOf(ean13CheckDigit).equals(String.valueOf(barcodeMessage.charAt(12)))) {
                string_BAR = EAN13Tran(barcodeMessage);
            } else if (enableCheckDigit) {
                return;
            } else {
                string_BAR = EAN13Tran(barcodeMessage);
            }
        } else {
            return;
        }

        // The dimension method measures with RenderGraphicsToolkit.getBounds, while these metrics
        // come from g. The two widths may therefore differ slightly for the same font.
        FontMetrics fm = g.getFontMetrics();
        // width and height of the first digit label
        int firstPositionWidth = fm.stringWidth( barcodeMessage.charAt(0) + "");
        int firstPositionHeight = (int)(fm.getStringBounds( barcodeMessage.charAt(0) + "", g).getHeight());

        float paper_leftPosition;
        if (EAN13MTable) {
            paper_leftPosition = (paper_centerX - ((((string_BAR[0].length() + string_BAR[1].length() + EAN13Add.length()) * paper_narrowWidth /
                2) + (firstPositionWidth / 2))));
        } else {
            paper_leftPosition = paper_centerX - ((string_BAR[0].length() + string_BAR[1].length()) * paper_narrowWidth / 2);
        }

        float paper_barcodeWidth = paper_leftPosition;

        // start guard and left-hand digits
        for (int k = 0; k < string_BAR[0].length(); k++) {
            // Modules 0 to 2 are the start guard and get the extra guard length. '1' modules are
            // drawn in foreColor. '0' modules are painted only for PDF export, in backColor or in
            // white when backColor is null.
            if (string_BAR[0].charAt(k) == '1') {
                g.setColor(foreColor);
                if (k <= 2) {
                    BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition, paper_narrowWidth, paper_barcodeHeight + paper_guardExtension);
                } else {
                    BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition, paper_narrowWidth, paper_barcodeHeight);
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
            // Every module, bar or space, moves x by one narrow width, so x ends at leftPosition
            // plus the module count times the width.
            paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
        }

        // Start of the centre guard, kept for placing the right-hand digits.
        float paper_middle_startPosition = paper_barcodeWidth;

        g.setColor(foreColor);
        // The first digit is printed at leftPosition, at the bottom edge of the data bars. Digits
        // 2 to 7 are centred between the end of the start guard (leftPosition + 3 modules) and the
        // centre guard, and that span is passed as the width.
        BarcodeUtil.printBarcodeDataB(barcodeMessage.charAt(0) + "", g, (int) paper_leftPosition, (int) (paper_barcodeHeight + paper_topPosition));
        BarcodeUtil.printBarcodeDataM(barcodeMessage.substring(1, 7), g, (int) (paper_barcodeWidth / 2 + (paper_leftPosition + paper_narrowWidth * 3) / 2),
                (int) (paper_barcodeHeight + paper_topPosition), (int) (paper_barcodeWidth - paper_leftPosition - paper_narrowWidth * 3));

        // centre guard, right-hand digits and end guard
        for (int m = 0; m < string_BAR[1].length(); m++) {
            if (string_BAR[1].charAt(m) == '1') {
                g.setColor(foreColor);
                // Indices 0 to 4 are the centre guard and the last three are the end guard; both
                // get the extra length. For example, in a 50-module string, indices 5 to 46 are
                // data bars.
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
        // The right-hand label spans from 5 modules after the centre guard start to 3 modules
        // before the end. For 12-digit input, the computed check digit is appended; 13-digit input
        // prints its own last digit.
        if (barcodeMessage.length() == 12) {
            BarcodeUtil.printBarcodeDataM(barcodeMessage.substring(7) + String.valueOf(ean13CheckDigit), g,
                    (int) ((paper_middle_startPosition + 5 * paper_narrowWidth) / 2 + (paper_barcodeWidth - 3 * paper_narrowWidth) / 2),
                    (int) (paper_barcodeHeight + paper_topPosition),
                    (int) (paper_barcodeWidth - 3 * paper_narrowWidth - paper_middle_startPosition - 5 * paper_narrowWidth));
        } else {
            BarcodeUtil.printBarcodeDataM(barcodeMessage.substring(7), g,
                    (int) ((paper_middle_startPosition + 5 * paper_narrowWidth) / 2 + (paper_barcodeWidth - 3 * paper_narrowWidth) / 2),
                    (int) (paper_barcodeHeight + paper_topPosition),
                    (int) (paper_barcodeWidth - 3 * paper_narrowWidth - paper_middle_startPosition - 5 * paper_narrowWidth));
        }
        if (EAN13MTable) {
            // Supplement bars start one first-digit width past the end guard. They begin
            // guardExtension below the top and are that much shorter. The supplement text is then
            // centred over them at that same offset.
            paper_barcodeWidth = paper_barcodeWidth + firstPositionWidth;
            float paper_middle1_startPosition = paper_barcodeWidth;
            for (int m = 0; m < EAN13Add.length(); m++) {
                if (EAN13Add.charAt(m) == '1') {
                    g.setColor(foreColor);
                    BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition + paper_guardExtension, paper_narrowWidth, paper_barcodeHeight - paper_guardExtension);
                } else {
                    if (isExPDF) {
                        if (backColor!=null) {
                            g.setColor(backColor);
                        } else {
                            g.setColor(Color.white);
                        }
                        BarcodeUtil.drawbar(g, paper_barcodeWidth, paper_topPosition + paper_guardExtension, paper_narrowWidth, paper_barcodeHeight - paper_guardExtension);
                    }
                }
                paper_barcodeWidth = paper_barcodeWidth + paper_narrowWidth;
            }
            g.setColor(foreColor);
            BarcodeUtil.printBarcodeDataU(supplementText, g, (int) ((paper_middle1_startPosition + paper_barcodeWidth) / 2),
                   (int) (paper_topPosition + paper_guardExtension),
                            (int) (paper_barcodeWidth - paper_middle1_startPosition));
        }

        // Same size formula as the dimension method, so painting also refreshes the stored bar
        // dimension.
        int barcodeWidth = (int)(paper_quietZone * 2 + paper_barcodeWidth - paper_leftPosition + firstPositionWidth * 2);
        int barcodeHeight = (int)(paper_barcodeHeight + (firstPositionHeight * 2));
        barD.setSize(barcodeWidth, barcodeHeight);
        paper.setBarDimension(barD);
    }

    @Override
    public void init() {
        // Copies every setting the drawing uses from the constraints. A supplement of any length
        // other than 2 or 5 leaves the flag untouched, and no supplement is drawn.
        EAN13 = paper.getBarMessage();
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
            EAN13MTable = true;
        }
        backColor = paper.getBackground();
        isExPDF = paper.getIsExportToPDF();
    }

    @Override
    public void paint(Graphics2D g) {
        // Draws from the message and settings stored by init.
        printEAN13(g, EAN13);
    }

    @Override
    public void calculateWidth() {
        // Computes only the size, using the same settings as paint.
        EAN13(EAN13);
    }

}
