package barcode.linearBarcode;

import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeUtil;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Builds a Code 128 symbol: the message is split into runs of code sets A, B and C, turned into
 * symbol values, and then into a string of '1' (bar) and '0' (space) modules, each one narrow bar
 * wide.
 */
public class Barcode128 extends LinearBarcode {

    protected int iStartType; // 0 = code A, 1 = code B, 2 = code C
    protected int iSwapedType;
    protected int iSymIndex;
    protected int iInfoInfex;
    protected int iSetType;
    protected String data;
    public int centreX;
    public int centreY;
    String barMessage;
    public int startType;

    public Barcode128() {
    }

    /**
     * Create a Barcode 128 object with the given barcode constraints
     */
    public  Barcode128(BarcodeConstraints paper) {
        this.paper = paper;
    }

    /**
     * Initialize the Barcode128 object
     */
    @Override
    public void init() {
        barMessage = paper.getBarMessage();
        this.data = barMessage;
        centreX = paper.getCenterX();
        centreY = paper.getCenterY();
        foreColor = paper.getForeground();
        unit = paper.getUnit();
        barHeight = paper.getBarHeight();
        showBottomText = paper.getBarHRDisplay();
        narrowWidth = paper.getBarNarrowWidth();
        enableCheckDigit = paper.getBarCheckEnable();
        scaleMode = paper.getBarScaleMode();
        startingQuietZone = paper.getBarQuietZone();
        bottomLabelFont = paper.getBarHRFont();
        // A failure in setting the start type is logged so that the remaining properties, such as
        // the background, are still read.
        try {
            setStartType(paper.getBar128Type());
        } catch (Exception ex) {
            JRLog.error(2, 300018, ex);
        }
        backColor = paper.getBackground();
        isExPDF = paper.getIsExportToPDF();
    }

    /**
     * Transform the barcode message into the special code128 bar encoding sequence.
     * @param msg barcode content
     * @param startType2 barcode type (not used)
     * @return StringBuffer of bar encoding sequence
     */
    protected StringBuffer code128Tran(String msg, int startType2) {
        byte abIdx[];
        byte checkC128;
        int len = 0, i;
        StringBuffer res = new StringBuffer();
        len = msg.length();
        abIdx = new byte[2 * len + 1];
        abIdx = getCombinedIndex();
        // The checksum is computed over the same index array before the start symbol is written,
        // so the array and the start type must not change in between.
        checkC128 = BarcodeUtil.check128(abIdx, iStartType);
        // The start symbol is 103 + the start type, which gives start A, B or C (103, 104 or 105)
        // as in the Code 128 standard.
        res.append(BarcodeUtil.getcode((byte) (103 + iStartType)).toString());
        for (i = 0; i < abIdx.length; i++) {
            // 0 marks an unused buffer slot and is skipped; -1 stands for symbol value 0.
            if (abIdx[i] != 0 && abIdx[i] != -1) {
                res.append(BarcodeUtil.getcode(abIdx[i]).toString());
            } else if (abIdx[i] == -1) {
                res.append(BarcodeUtil.getcode((byte) (abIdx[i] + 1)).toString());
            }
        }
        if (enableCheckDigit) {
            res.append(BarcodeUtil.getcode(checkC128).toString());
        }
        // stop pattern
        res.append("1100011101011");
        return res;
    }

    /**
     * Paint method for Barcode128 object, paints the barcode with the message
     *
     * @param g2D  graphical object
     */
    @Override
    public void paint(Graphics2D g2D) {
        try {
            printCode128(g2D, barMessage, startType);
        } catch (Exception ex) {
            JRLog.error(2, 300018, ex);
        }
    }

    @Override
    public void calculateWidth() {
        // Errors are discarded here, unlike the Graphics2D overload, which logs them.
        try {
            calculateBarcode128Width(barMessage, startType);
        } catch (Exception exception) {
            //swallow
        }
    }

    protected void calculateBarcode128Width(String rawCode, int startType) {
        float barWidth = 50;
        float charHeight = 50;
        float barHeightTmp = 50;
        float extraLen = 0;
        float narrow = 0;
        float start;
        float preStart;
        narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float quietZone = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
        StringBuffer barCode = new StringBuffer();
        // An empty message returns before charAt(0) is reached, and barD is left unchanged.
        if (rawCode.length() == 0) {
            return;
        }
        barHeightTmp = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode);
        float finalBarHeight = barHeightTmp * unit;

        //Narrow bar's width
        float narrowBar = narrow * unit;
        float extra = quietZone * unit;

        barCode = code128Tran(rawCode, startType);

        // Centres the bars on centreX. For example, 68 modules at 2 units each span 136, so the
        // first bar starts at centreX - 68.
        start = (float) (centreX) - ((float) (barCode.length()) * narrowBar) / 2;
        preStart = start;
        //Starting Y co-ordinate
        float startY = centreY - finalBarHeight / 2;
        barcodeWidth=(int)((float) (barCode.length()) * narrowBar);
        // Advance past every bar
        for (int i = 0; i < barCode.length(); i++) {
            start = start + narrowBar;
        }
        Rectangle2D rect;
        // Without a Graphics2D, the label size is measured with RenderGraphicsToolkit.getBounds. The other
        // overload uses the context's FontMetrics, so the two can report different sizes.
        rect = RenderGraphicsToolkit.getBounds("" + rawCode.charAt(0), bottomLabelFont);
        int charWidth = (int) rect.getWidth();
        charHeight = (int) rect.getHeight();

        // Width is two quiet zones, plus the bar run (start - preStart, which equals modules ×
        // narrowBar), plus the width of two label characters. Height is the bar height plus two
        // character heights.
        barD.setSize(((int) (extra * 2 + start - preStart + charWidth * 2)), ((int) (finalBarHeight + charHeight * 2)));
        paper.setBarDimension(barD);
    }

    @Override
    public void calculateWidth(Graphics2D g2D) {
        try {
            calculateBarcode128Width(g2D, barMessage, startType);
        } catch (Exception ex) {
            JRLog.error(2, 300018, ex);
        }
    }

    protected void calculateBarcode128Width(Graphics2D g2D, String rawCode, int startType) {
        float barWidth = 50;
        float charHeight = 50;
        float barHeightTmp = 50;
        float extraLen = 0;
        float narrow = 0;
        float start;
        float preStart;
        narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float quietZone = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
        StringBuffer barCode = new StringBuffer();
        if (rawCode.length() == 0) {
            return;
        }
        //Bar code height
        barHeightTmp = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode);
        float finalBarHeight = barHeightTmp * unit;

        //Narrow bar's width
        float narrowBar = narrow * unit;
        float extra = quietZone * unit;

        barCode = code128Tran(rawCode, startType);

        start = (float) (centreX) - ((float) (barCode.length()) * narrowBar) / 2;
        preStart = start;
        //Starting Y co-ordinate
        float startY = centreY - finalBarHeight / 2;
        barcodeWidth = (int) ((float) (barCode.length()) * narrowBar);
        // Advance past every bar
        for (int i = 0; i < barCode.length(); i++) {
            start = start + narrowBar;
        }

        // When the text is hidden, the context's current font is measured, not bottomLabelFont.
        if (showBottomText) {
            g2D.setFont(bottomLabelFont);
        }
        FontMetrics fm = g2D.getFontMetrics();
        int charWidth= fm.stringWidth(""+rawCode.charAt(0));
        java.awt.geom.Rectangle2D r = fm.getStringBounds(""+rawCode.charAt(0), g2D);
        charHeight = (int)r.getHeight();
         

        barD.setSize(((int) (extra * 2 + start - preStart + charWidth * 2)), ((int) (finalBarHeight + charHeight * 2)));
        paper.setBarDimension(barD);
    }

    /**
     * Print the barcode in code128 format
     *
     * @param g2D  graphical object
     * @param rawCode  barcode message
     * @param startType  barcode type, it can be A,B,C...
     */

    protected void printCode128(Graphics2D g2D, String rawCode, int startType) {
        float barWidth = 50;
        float charHeight = 50;

        float barHeightTmp = 50;
        float extraLen = 0;
        float narrow = 0;
        float start;
        float preStart;
        narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float quietZone = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
        StringBuffer code = new StringBuffer();

        if (rawCode.length() == 0) {
            return;
        }
        barHeightTmp = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode);
        float finalBarHeight = barHeightTmp * unit;

        //Narrow bar's width
        float narrowBar = narrow * unit;
        float extra = quietZone * unit;

        code = code128Tran(rawCode, startType);

        start = (float) (centreX) - ((float) (code.length()) * narrowBar) / 2;
        preStart = start;
        //Starting Y co-ordinate
        float startY = centreY - finalBarHeight / 2;
        barcodeWidth = (int) ((float) (code.length()) * narrowBar);
        // Loop that prints the bars
        for (int i = 0; i < code.length(); i++) {
            if (code.charAt(i) == '1') {
                if (foreColor != null) {
                    g2D.setColor(foreColor);
                } else {
                    g2D.setColor(Color.black);
                }

                BarcodeUtil.drawbar(g2D, start, startY, narrowBar, finalBarHeight);
            } else {
                // Spaces are painted only for PDF export, where they are filled with the
                // background colour (white if none is set). Otherwise, whatever is already under
                // them shows through.
                if (isExPDF) {
                    if (backColor != null) {
                        g2D.setColor(backColor);
                    } else {
                        g2D.setColor(Color.white);
                    }
                    BarcodeUtil.drawbar(g2D, start, startY, narrowBar, finalBarHeight);
                }
            }
            start = start + narrowBar;
        }

        if (showBottomText) {
            // This uses foreColor directly, with no black fallback as the bars have.
            g2D.setColor(foreColor);
            g2D.setFont(bottomLabelFont);
            // The label is centred under the midpoint of the bar run, and its width is limited to
            // that run.
            BarcodeUtil.printBarcodeDataM(rawCode, g2D, (int) (start / 2 + preStart / 2),
                    (int) (finalBarHeight + startY), (int) (start - preStart));
        }
        FontMetrics fm = g2D.getFontMetrics();
        int charWidth= fm.stringWidth(""+rawCode.charAt(0));
        java.awt.geom.Rectangle2D r = fm.getStringBounds(""+rawCode.charAt(0), g2D);
        charHeight = (int)r.getHeight();
        barD.setSize(((int) (extra * 2 + start - preStart + charWidth * 2)), ((int) (finalBarHeight + charHeight * 2)));
        paper.setBarDimension(barD);
    }

    protected void checkASegment(int iCurrentType, String sCodeText, byte[] arrbCode) {
        boolean done = false;
        int i;
        int iSegNum;
        int iLength;

        iSegNum = 0;
        iLength = sCodeText.length() - iSymIndex;
        i = 0;
        int length = sCodeText.length();
        char[] sCodeText1 = new char[length];
        sCodeText.getChars(0, length, sCodeText1, 0);
        for (i = 0; i < iLength && done == false; i++) {
            iSegNum++;
            if (sCodeText.length() == iSegNum + iSymIndex
                    || sCodeText1[iSegNum + iSymIndex] >= 96 && sCodeText1[iSegNum + iSymIndex] <= 127
                    ||
                    sCodeText1[iSegNum + iSymIndex] >= '0' && sCodeText1[iSegNum + iSymIndex] <= '9' ||
                    (byte) sCodeText1[iSegNum + iSymIndex] == '\u0086') {
                done = true;
            }
        }
        if (iSegNum > 1) {
            arrbCode[iInfoInfex] = (byte) 101;
            for (i = 0; i < iSegNum; i++) {
                arrbCode[iInfoInfex + 1 + i] = (byte) findABIndex(sCodeText1[iSymIndex + i]);
            }
            iInfoInfex += 1 + iSegNum;
            iSymIndex += iSegNum;
            iSwapedType = 0;
        } else if (iSegNum == 1) {
            if (iSwapedType == 1 && iStartType != 2) {
                arrbCode[iInfoInfex] = (byte) 98;
            } else {
                arrbCode[iInfoInfex] = (byte) 101;
                iSwapedType = 0;
            }
            arrbCode[iInfoInfex + 1] = (byte) findABIndex(sCodeText1[iSymIndex]);
            iInfoInfex += 2;
            iSymIndex += 1;
        }
    }

    protected void checkBSegment(int iCurrentType, String sCodeText, byte[] arrbCode) {
        boolean done = false;
        int i;
        int iSegNum;
        int iLength;

        iSegNum = 0;
        iLength = sCodeText.length() - iSymIndex;
        i = 0;
        int length = sCodeText.length();
        char[] sCodeText1 = new char[length];
        sCodeText.getChars(0, length, sCodeText1, 0);
        for (i = 0; i < iLength && done == false; i++) {
            iSegNum++;
            if (sCodeText.length() == iSegNum + iSymIndex
                    || sCodeText1[iSegNum + iSymIndex] < ' '
                    ||
                    sCodeText1[iSegNum + iSymIndex] >= '0' && sCodeText1[iSegNum + iSymIndex] <= '9' ||
                    (byte) sCodeText1[iSegNum + iSymIndex] == '\u0086') {
                done = true;
            }
        }
        if (iSegNum > 1) {
            arrbCode[iInfoInfex] = (byte) 100;
            for (i = 0; i < iSegNum; i++) {
                arrbCode[iInfoInfex + 1 + i] = (byte) findABIndex(sCodeText1[iSymIndex + i]);
            }
            iInfoInfex += 1 + iSegNum;
            iSymIndex += iSegNum;
            iSwapedType = 1;
        } else if (iSegNum == 1) {
            if (iSwapedType == 0 && iStartType != 2) {
                arrbCode[iInfoInfex] = (byte) 98;
            } else {
                arrbCode[iInfoInfex] = (byte) 100;
                iSwapedType = 1;
            }
            arrbCode[iInfoInfex + 1] = (byte) findABIndex(sCodeText1[iSymIndex]);
            iInfoInfex += 2;
            iSymIndex += 1;
        }

    }

    /**
     * Counts the digits starting at iSymIndex. Three or fewer are written one by one in the
     * current set and it returns false, with no switch to C. For an odd count of five or more, the
     * first digit is written singly and the rest go into C as pairs. For example, "12345" gives
     * the index of '1', then 99, 23, 45.
     */
    protected boolean checkCSegment(int iCurrentType, String sCodeText, byte[] arrbCode) {
        boolean done = false;
        int i;
        int iSegNum;
        int iLength;

        iSegNum = 0;
        iLength = sCodeText.length() - iSymIndex;
        i = 0;
        int length = sCodeText.length();
        char[] sCodeText1 = new char[length];
        sCodeText.getChars(0, length, sCodeText1, 0);
        for (i = 0; i < iLength; i++) {
            if (sCodeText1[iSymIndex + i] >= '0' && sCodeText1[iSymIndex + i] <= '9') {
                iSegNum++;

            } else {
                i = iLength;
            }
        }
        if (iSegNum <= 3 || (iSegNum % 2) != 0) {
            i = 0;
            if (iSegNum <= 3) {
                for (i = 0; i < iSegNum; i++) {
                    arrbCode[iInfoInfex] = (byte) findABIndex(sCodeText1[iSymIndex + i]);
                    iInfoInfex++;
                }
                iSymIndex += iSegNum;
                return false;
            } else {
                arrbCode[iInfoInfex] = (byte) findABIndex(sCodeText1[iSymIndex]);
                iInfoInfex++;
                iSymIndex++;
            }

        }
        iSwapedType = 2;
        int iStringNum = iSegNum / 2;
        byte[] c = new byte[3];

        arrbCode[iInfoInfex] = 99;
        iInfoInfex++;
        for (i = 0; i < iStringNum; i++) {
            Integer tempInt = new Integer(new String(sCodeText1, i * 2 + iSymIndex, 2));
            arrbCode[iInfoInfex] = (byte) tempInt.intValue();
            // A pair "00" has the value 0, but 0 marks unused slots in the buffer, so it is stored
            // as -1; code128Tran turns -1 back into symbol 0.
            if (tempInt.intValue() == 0) {
                arrbCode[iInfoInfex] = -1;
            }
            iInfoInfex++;
        }
        iSymIndex += 2 * iStringNum;
        return true;
    }


    /**
     * Maps a character to its set A/B symbol value. For example, '!' (33) gives 1, 'A' (65) gives
     * 33, control 0x01 gives 65 and 'a' (97) gives 65. The last branch takes the character's low
     * byte as signed, so it does not match for values up to 255. A result of 0 (space) becomes -1
     * for the same sentinel reason as in checkCSegment.
     */
    protected int findABIndex(char cSearchChar) {
        int iIndex = -1;

        if ((cSearchChar >= 32) && (cSearchChar <= 47)) {
            iIndex = cSearchChar - 32;
        } else if ((cSearchChar >= 48) && (cSearchChar <= 95)) {
            iIndex = (16 + cSearchChar) - 48;
        } else if ((cSearchChar >= 0) && (cSearchChar <= 31)) {
            iIndex = 64 + cSearchChar;
        } else if ((cSearchChar >= 96) && (cSearchChar <= 127)) {
            iIndex = (64 + cSearchChar) - 96;
        } else if ((byte) cSearchChar >= 128) {
            iIndex = ((byte) cSearchChar - 128) + 96;
        }

        if (iIndex == 0) {
            iIndex = -1;
        }

        return iIndex;
    }

    /**
     * Convert the original barcode message into a sequence of the combined encodings of code A,B and C
     *@return byte[] byte array of the combined encodings
     */
    public byte[] getCombinedIndex() {
        byte c[];
        int length = data.length();

        iInfoInfex = 0;
        // Worst case is a switch before every character plus one extra slot. Slots that are never
        // written stay 0, and code128Tran skips them.
        c = new byte[2 * length + 1];
        iInfoInfex = 0;

        char[] data1 = new char[length];
        data.getChars(0, length, data1, 0);
        // iSwapedType tracks the code set currently in force (0 = A, 1 = B, 2 = C), so a switch
        // symbol is written only when the set changes.
        iSwapedType = iStartType;
        if (iStartType == 0 || iStartType == 1) {
            iSymIndex = 0;
            while (iSymIndex < length) {
                if (iStartType == 0) {
                    if ((data1[iSymIndex]) >= 96 &&
                            (data1[iSymIndex]) <= 127) {
                        checkBSegment(iStartType, data, c);
                    } else if (((data1[iSymIndex]) >= '0') &&
                            ((data1[iSymIndex]) <= '9')) {
                        checkCSegment(iStartType, data, c);
                    } else {
                        //8-bit ascii
                        if (((byte) data1[iSymIndex]) != '\u0086') {
                            if (iSwapedType != 0) {
                                iSwapedType = 0;
                                c[iInfoInfex] = (byte) 101;
                                iInfoInfex++;
                            }
                            c[iInfoInfex] = (byte) findABIndex(data1[iSymIndex]);
                        } else {
                            c[iInfoInfex] = (byte) '\u0086';
                        }
                        iInfoInfex++;
                        iSymIndex++;
                    }
                } else if (iStartType == 1) {
                    if ((data1[iSymIndex]) >= 0 &&
                            (data1[iSymIndex]) <= 32) {
                        checkASegment(iStartType, data, c);
                    } else if (((data1[iSymIndex]) >= '0') &&
                            ((data1[iSymIndex]) <= '9')) {
                        checkCSegment(iStartType, data, c);
                    } else {
                        //8-bit ascii 
                        if (((byte) data1[iSymIndex]) != '\u0086') {
                            if (iSwapedType != 1) {
                                iSwapedType = 1;
                                c[iInfoInfex] = (byte) 100;
                                iInfoInfex++;
                            }
                            c[iInfoInfex] = (byte) findABIndex(data1[iSymIndex]);
                        } else {
                            c[iInfoInfex] = (byte) '\u0086';
                        }
                        iInfoInfex++;
                        iSymIndex++;
                    }
                }
            }

        } else {
            byte[] kkk = new byte[3];
            iSymIndex = 0;
            iSwapedType = 2;
            while (iSymIndex < length) {
                // In set C only a full digit pair is encoded there; a lone digit or a non-digit
                // drops to the A/B handling below.
                if ((data1[iSymIndex]) <= '9' && (data1[iSymIndex]) >= '0'
                        &&
                        (iSymIndex + 1) < length &&
                        (data1[iSymIndex + 1]) >= '0' && (data1[iSymIndex + 1]) <= '9') {
                    if (iSwapedType != 2) {
                        c[iInfoInfex] = (byte) 99;
                        iInfoInfex++;
                    }
                    iSwapedType = 2;
                    c[iInfoInfex] = (byte) new Integer(new String(data1, iSymIndex, 2)).intValue();
                    if (new Integer(new String(data1, iSymIndex, 2)).intValue() == 0) {
                        c[iInfoInfex] = -1;
                    }
                    iInfoInfex++;
                    iSymIndex += 2;
                } else {
                    if ((data1[iSymIndex]) >= 96 &&
                            (data1[iSymIndex]) <= 127) {
                        checkBSegment(iStartType, data, c);
                    } else if ((data1[iSymIndex]) >= 0 && (data1[iSymIndex]) <= 32) {
                        checkASegment(iStartType, data, c);
                    } else {
                        //8-bit ascii 
                        if (((byte) data1[iSymIndex]) != '\u0086') {
                            if (iSwapedType == 2) {
                                iSwapedType = 1;
                                c[iInfoInfex] = (byte) 100;
                                iInfoInfex++;
                            }
                            c[iInfoInfex] = (byte) findABIndex(data1[iSymIndex]);
                        } else {
                            c[iInfoInfex] = (byte) '\u0086';
                        }
                        iSymIndex++;
                        iInfoInfex++;
                    }
                }

            }
        }
        return c;
    }

    /**
     * Encodes the data once for each start type and keeps the shortest result, judged by the final
     * iInfoInfex. On a tie the lower type wins. iStartType ends on the winner, but iInfoInfex and
     * iSymIndex still hold the values from the last trial (type 2).
     */
    protected int getDefaultType() {
        byte bData[];
        int len = 65535;
        int type = 0;

        for (int i = 0; i < 3; i++) {
            iStartType = i;
            bData = getCombinedIndex();
            if (iInfoInfex < len) {
                len = iInfoInfex;
                type = i;
            }
        }
        iStartType = type;
        return type;
    }

    /**
     * Get barcode type
     * @return the start type that was set
     */
    public int getStartType() {
        return iSetType;
    }

    /**
     * get default barcode type
     * @return the start type in use
     */

    public int getDefaultStartType() {
        return iStartType;
    }

    /**
     * Returns 2 for property ids 10 and 12, 1 for id 6, and 0 for everything else.
     */
    public int isPropertyValid(long propId) {

        if (propId == 12L || propId == 10L) {
            return 2;
        } else if (propId == 6L) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setStartType(int type) {
        this.iSetType = type;
        validate();
    }

    /**
     * Check whether the barcode type is correct; an out-of-range type selects the shortest encoding
     * @return always true
     */
    public boolean validate() {
        if (iSetType < 3 && iSetType >= 0) {
            iStartType = iSetType;
        } else {
            iSetType = 3;
            getDefaultType();
        }
        return true;
    }

    public void setBarcodeData(String data) {
        this.data = data;
    }

    /**
     * Return the bar code's real width
     */
    @Override
    public int getBarcodeWidth() {
        return barcodeWidth;
    }
}
