/*
 * Encodes a text message as a Code 128 bar pattern and lays it out centred on a point. init copies
 * settings from the BarcodeConstraints object and picks the start code set through setStartType
 * and validate. getCombinedIndex then turns data into a list of symbol values, inserting code-set
 * switches, shifts and Code C digit pairs through the checkASegment, checkBSegment and
 * checkCSegment helpers. code128Tran converts that list into a string of '1' and '0' modules.
 * calculateBarcode128Width and printCode128 use that string to size or draw the bars and report
 * the overall dimension back to the constraints object. The encoding steps share cursor fields, so
 * one encoding must finish before another starts.
 */
package jet.datastream.render.barcode.linearBarcode;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeUtil;

/**
 *  This class is to produce barcodes conforming to Code 128 specification.
*/
public class Barcode128 extends LinearBarcode {
    /**
     * Code set the symbol starts in: 0 for A, 1 for B and 2 for C. code128Tran emits start symbol
     * 103 plus this value.
     */
    protected int iStartType;
    /**
     * Code set in force at the current position while getCombinedIndex runs; switch and shift
     * choices compare against it.
     */
    protected int iSwapedType;
    /**
     * Read cursor into data during encoding; each segment checker moves it past the characters it
     * consumed.
     */
    protected int iSymIndex;
    /**
     * Write cursor into the symbol array; after getCombinedIndex it equals the number of symbols
     * produced, which getDefaultType compares.
     */
    protected int iInfoInfex;
    /**
     * Start type as requested; validate replaces any value outside 0 to 2 with 3, meaning the
     * shortest encoding is picked.
     */
    protected int iSetType;
    /**
     * Text that getCombinedIndex actually encodes; init copies barMessage here, and setBarcodeData
     * can replace it.
     */
    protected String data;
    public int centreX;
    public int centreY;
    String barMessage;
    public int startType;

    /**
     *  The constructor of Barcode128.
     */
    public Barcode128() {
    }

    /**
     *  The constructor of Barcode128.
     */
    public Barcode128(BarcodeConstraints pa) {
        paper = pa;
    }

    /**
     *  initialize barcode properties.
     */
    @Override
    public void init() {
        barMessage = paper.getBarMessage();
        // data must be filled before setStartType below, because an automatic start type encodes
        // data to measure each option.
        data = barMessage;
        centreX = paper.getCenterX();
        centreY = paper.getCenterY();
        foreColor = paper.getForeground();
        unit = paper.getUnit();
        barHeight = paper.getBarHeight();// in mils
        showBottomText = paper.getBarHRDisplay();
        narrowWidth = paper.getBarNarrowWidth();
        enableCheckDigit = paper.getBarCheckEnable();
        scaleMode = paper.getBarScaleMode();
        startingQuietZone = paper.getBarQuietZone();
        bottomLabelFont = paper.getBarHRFont();
        try{
         // A failure, for example a null message with an automatic start type, is logged and the
         // rest of init still runs.
         setStartType(paper.getBar128Type());
        } catch(Exception e) {
            JRLog.error(2, 300018, e);
        }
        backColor = paper.getBackground();
        isExPDF = paper.getIsExportToPDF();
    }

    /**
     *  This method is to get barcode string according to code 128 specification.
     *  The encoded characters are taken from the data field.
     *
     *  @param msg message that is to translated to bar str
     *
     *  @return the bar pattern string of '1' and '0' modules
     */
    protected StringBuffer code128Tran(String msg, int type) {
        byte[] temp  = new byte[msg.length()*2+1];
        // The symbols come from data through getCombinedIndex, not from msg.
        byte[] bindex = getCombinedIndex();
        StringBuffer barStr = new StringBuffer();
        // The check value is computed from the full index array and start type before the loop,
        // whether or not it is appended.
        byte check = BarcodeUtil.check128(bindex, iStartType);
        barStr.append(BarcodeUtil.getcode((byte) (103 + iStartType)).toString());
        for(int i = 0; i <bindex.length; i++) {
            // A 0 entry is an unused trailing slot and is skipped; -1 stands for symbol value 0,
            // so -1+1 gives getcode(0).
            if(bindex[i] == 0 || bindex[i] == -1) {
                if(bindex[i] == -1) {
                    barStr.append(BarcodeUtil.getcode((byte) (bindex[i]+1)).toString());
                }
            } else {
                barStr.append(BarcodeUtil.getcode(bindex[i]).toString());
            }
        }
        if(enableCheckDigit) {
            barStr.append(BarcodeUtil.getcode(check).toString());
        }
        // Fixed 13-module Code 128 stop pattern, appended after the optional check symbol.
        barStr.append("1100011101011");
        return barStr;
    }

     /**
     *  Paint the barcode using the given Graphics
     *
     */
    @Override
    public void paint(Graphics2D g) {
        // Any exception is caught and discarded, so drawing simply stops without reaching the
        // caller.
        try {
            printCode128(g, barMessage, startType);
        }
        catch (Exception e) {
        }
    }

    /**
     *  Calculate the barcode dimension
     */
    @Override
    public void calculateWidth() {
        try {
            calculateBarcode128Width(barMessage, startType);
        }
        catch (Exception e) {
        }
    }

    /**
     * Computes the same layout as printCode128 without drawing, then stores the resulting
     * dimension on paper.
     */
    protected void calculateBarcode128Width(String msg, int type) {
        float mag = 50.0F;
        float heightCalc = 50.0F;
        float widthCalc = 50.0F;
        float startX = 0;

        float w = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float sq = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);

        StringBuffer barStr = new StringBuffer();

        // An empty message produces no dimension; returning here also avoids msg.charAt(0) below.
        if (msg.length() == 0) { return; }

        float barcodeHeight = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
        // This local, in user units times unit, shadows the narrowWidth field, which holds mils.
        float narrowWidth = w * unit;
        float startQuietZone = sq * unit;

        // Get the barcode string
        barStr = code128Tran(msg, type);

        // Left edge of the bars, so that the pattern is centred on centreX; 100 modules of width 2
        // with centreX 300 gives 200.
        float barcodeWidth = centreX - barStr.length()*narrowWidth/2;

        startX = barcodeWidth;
        float startY = centreY - barcodeHeight/2;
        this.barcodeWidth = (int)(barStr.length() * narrowWidth);  //set the real bar code width

        // Advancing once per module leaves startX minus the left edge equal to the full bar width.
        for (int i = 0; i < barStr.length(); i++) {
            startX += narrowWidth;
        }

        Rectangle2D rec = RenderGraphicsToolkit.getBounds(msg.charAt(0) + "", bottomLabelFont);
        int iWidth = (int)rec.getWidth();
        int iHeight = (int)rec.getHeight();
        // Width adds a quiet zone on each side and twice the width of the message's first
        // character; height adds twice that character's height.
        barD.setSize((int) (startQuietZone*2+startX-barcodeWidth + 2*iWidth), (int)(barcodeHeight+2*iHeight));
        paper.setBarDimension(barD);
    }

    /**
     * Draws the module string centred on centreX and centreY, optionally prints the text below it,
     * then records the dimension as calculateBarcode128Width does.
     */
    protected void printCode128(Graphics2D g, String msg, int type) {
        float mag = 50.0F;
        float heightCalc = 50.0F;
        float widthCalc = 50.0F;
        float startX = 0;

        float w = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
        float sq = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);

        StringBuffer barStr = new StringBuffer();

        if (msg.length() == 0) { return; }

        float barcodeHeight = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
        float narrowWidth = w * unit;
        float startQuietZone = sq * unit;

        // Get the barcode string
        barStr = code128Tran(msg, type);

        float barcodeWidth = centreX - barStr.length()*narrowWidth/2;
        float x = barcodeWidth;
        float y = centreY - barcodeHeight/2;
        this.barcodeWidth = (int)(barStr.length() * narrowWidth);  //set the real bar code width

        for (int i = 0; i < barStr.length(); i++) {
            // Each '1' module is a bar in foreColor, or black when none is set.
            if(barStr.charAt(i) == '1'){
                if(foreColor != null) {
                    g.setColor(foreColor);
                } else {
                    g.setColor(Color.black);
                }
                BarcodeUtil.drawbar(g, x, y, narrowWidth, barcodeHeight);
            } else if(isExPDF) {
                if(backColor != null) {
                    g.setColor(backColor);
                } else {
                    g.setColor(Color.white);
                }
                  BarcodeUtil.drawbar(g, x, y, narrowWidth, barcodeHeight);
            }
            x += narrowWidth;
        }
        if (showBottomText){
            g.setColor(foreColor);
            g.setFont(bottomLabelFont);
            // x is now the right edge, so the text is centred between the edges and limited to the
            // bar width, with its reference point at the bottom of the bars.
            BarcodeUtil.printBarcodeDataM(msg, g, (int)(x/2+barcodeWidth/2), (int)(barcodeHeight+y), (int)(x-barcodeWidth));
        }
        // The metrics belong to the current font of g, which is bottomLabelFont only when the text
        // was printed.
        FontMetrics fm = g.getFontMetrics();
        int iWidth = fm.stringWidth(msg.charAt(0) + "");
        int iHeight = (int)fm.getStringBounds(msg.charAt(0) + "", g).getHeight();

        barD.setSize((int) (startQuietZone*2+x-barcodeWidth + 2*iWidth), (int)(barcodeHeight+2*iHeight));
        paper.setBarDimension(barD);
    }

    /**
     * Encodes a run of characters in Code A starting at iSymIndex, switching with 101 or shifting
     * with 98 for a single character.
     */
    protected void checkASegment(int type, String msg, byte[] indexInfo) {
        int max = msg.length()-iSymIndex;
        int i = 0;

        char[] chars = new char[msg.length()];
        msg.getChars(0, chars.length, chars, 0);

        // The first character always counts; the run ends at the message end, a lowercase or other
        // 96 to 127 character, a digit, or the 134 marker.
        while(i<max) {
            i++;
            if(msg.length() == i+iSymIndex || (chars[i+iSymIndex] >='`' && chars[i+iSymIndex] <= 127)
               || (chars[i+iSymIndex] >='0' && chars[i+iSymIndex] <= '9') || ((byte) chars[i+iSymIndex] == (byte)134)) {
                break;
            }
        }
        // A run of two or more makes Code A the current set: a 101 symbol, then each value.
        if(i>1) {
            indexInfo[iInfoInfex] = 101;
            for(int k = 0; k<i; k++) {
                indexInfo[iInfoInfex+1+k] = (byte)findABIndex(chars[iSymIndex+k]);
            }
            iInfoInfex += 1+i;
            iSymIndex += i;
            iSwapedType = 0;
        } else if (i == 1) {
            if(iSwapedType == 1 && iStartType != 2) {
                indexInfo[iInfoInfex] = 98;
            } else {
                indexInfo[iInfoInfex] = 101;
                iSwapedType = 0;
            }
            indexInfo[iInfoInfex+1] = (byte)findABIndex(chars[iSymIndex]);
            iInfoInfex += 2;
            iSymIndex += 1;
        }
    }

    /**
     * Mirror of checkASegment for Code B: switches with 100 or shifts with 98.
     */
    protected void checkBSegment(int type, String msg, byte[] indexInfo) {
        int max = msg.length()-iSymIndex;
        int i = 0;

        char[] chars = new char[msg.length()];
        msg.getChars(0, chars.length, chars, 0);

        while(i<max) {
            i++;
            // The run ends at a control character below 32, a digit, the 134 marker, or the
            // message end.
            if(msg.length() == i+iSymIndex || (chars[i+iSymIndex] <32)
               || (chars[i+iSymIndex] >='0' && chars[i+iSymIndex] <= '9') || ((byte) chars[i+iSymIndex] == (byte)134)) {
                break;
            }
        }
        if(i>1) {
            indexInfo[iInfoInfex] = 100;
            for(int k = 0; k<i; k++) {
                indexInfo[iInfoInfex+1+k] = (byte)findABIndex(chars[iSymIndex+k]);
            }
            iInfoInfex += 1+i;
            iSymIndex += i;
            iSwapedType = 1;
        } else if (i == 1) {
            if(iSwapedType == 0 && iStartType != 2) {
                indexInfo[iInfoInfex] = 98;
            } else {
                indexInfo[iInfoInfex] = 100;
                iSwapedType = 1;
            }
            indexInfo[iInfoInfex+1] = (byte)findABIndex(chars[iSymIndex]);
            iInfoInfex += 2;
            iSymIndex += 1;
        }
    }

    /**
     * Encodes a digit run at iSymIndex; returns false when it was too short for Code C and its
     * digits were written in the current set.
     */
    protected boolean checkCSegment(int type, String msg, byte[] indexInfo) {
        int tempRet = 0;
        int max = msg.length()-iSymIndex;
        int i = 0;

        char[] chars = new char[msg.length()];
        msg.getChars(0, chars.length, chars, 0);
        while(i<max) {
            if(chars[i+iSymIndex] <'0' || chars[i+iSymIndex] >'9') {
                break;
            }
            i++;
        }
        // Runs of up to three digits stay in A or B. For an odd run of five or more, as in
        // "12345", '1' is written singly (value 17), then 99, 23 and 45.
        if(i<=3 || i%2 != 0) {
            if(i<=3) {
                for(int k = 0; k<i; k++) {
                    indexInfo[iInfoInfex] = (byte)findABIndex(chars[iSymIndex+k]);
                    iInfoInfex++;
                }
                iSymIndex += i;
                return false;
            }
          indexInfo[iInfoInfex] = (byte)findABIndex(chars[iSymIndex]);
          iInfoInfex++;
          iSymIndex++;
        }
        iSwapedType = 2;
        int k = i/2;
        byte[] temp = new byte[3];
        indexInfo[iInfoInfex] = 99;
        iInfoInfex++;
        for(int j = 0; j<k; j++) {
            // Each two-digit pair becomes a Code C value; "00" is stored as -1 because 0 marks an
            // empty slot.
            Integer trunkIndex = new Integer(new String(chars, iSymIndex+j*2, 2));
            indexInfo[iInfoInfex] = (byte)trunkIndex.intValue();
            if(trunkIndex.intValue() == 0) {
                indexInfo[iInfoInfex] = -1;
            }
            iInfoInfex++;
        }

        iSymIndex = iSymIndex+2*k;
        return true;
    }

    /**
     * Gives a character's symbol value in Code A or B. Space to '/' maps to 0–15, '0' to '_' to
     * 16–63, and control characters and codes 96 to 127 both map to 64–95; 'A' (65) gives
     * 16+17=33.
     */
    protected int findABIndex(char ch) {
        int relIndex = -1;
        if(ch >=32 && ch <=47) {
            relIndex = ch - 32;
        } else if(ch >= '0' && ch <= '_') {
            relIndex = 16+(ch-'0');
        } else if (ch >= 0 && ch <= 31) {
            relIndex = 64+ch;
        } else if(ch >= 96 && ch <= 127) {
            relIndex = 64+ch-96;
        } else if((byte)ch >= 128) {
            relIndex = 96+((byte)ch-128);
        }
        // Value 0 (space) is returned as -1, the same sentinel code128Tran turns back into symbol
        // 0.
        if(relIndex == 0) relIndex = -1;
        return relIndex;
    }

    /**
     * Builds the symbol list for data under iStartType, resetting the cursor fields each time it
     * is called.
     */
    public byte[] getCombinedIndex() {

        int max = data.length();
        iInfoInfex = 0;
        // Two slots per character plus one; slots past the final iInfoInfex stay 0.
        byte[] infoIndex = new byte[max*2+1];
        iInfoInfex = 0;
        char[] msgChars = new char[max];

        data.getChars(0, msgChars.length, msgChars, 0);

        iSwapedType = iStartType;
        if(iStartType == 0 || iStartType == 1) {
            iSymIndex = 0;
            while(iSymIndex <max) {
                if(iStartType == 0) {
                    // In Code A, characters 96 to 127 need Code B, and digits may be packed as
                    // Code C pairs.
                    if(msgChars[iSymIndex] >= 96 && msgChars[iSymIndex] <= 127) {
                        checkBSegment(iStartType, data, infoIndex);
                        continue;
                    } else if(msgChars[iSymIndex] >= '0' && msgChars[iSymIndex] <= '9') {
                        checkCSegment(iStartType, data, infoIndex);
                        continue;
                    } else {
                        // The 134 marker becomes 102 (FNC1) without a set switch.
                        if((byte)msgChars[iSymIndex] != (byte)134) {
                            if(iSwapedType != 0) {
                                iSwapedType = 0;
                                infoIndex[iInfoInfex] = 101;//Code A
                                iInfoInfex++;
                            }
                            infoIndex[iInfoInfex] = (byte) findABIndex(msgChars[iSymIndex]);
                        } else {
                            infoIndex[iInfoInfex] = 102;//FNC1
                        }
                    }
                    iInfoInfex++;
                    iSymIndex++;
                } else if(iStartType == 1) {
                    // In Code B, characters 0 to 32 go through checkASegment, space included.
                    if(msgChars[iSymIndex] >= 0 && msgChars[iSymIndex] <= 32) {
                        checkASegment(iStartType, data, infoIndex);
                        continue;
                    } else if(msgChars[iSymIndex] >= '0' && msgChars[iSymIndex] <= '9') {
                        checkCSegment(iStartType, data, infoIndex);
                        continue;
                    } else {
                        if((byte)msgChars[iSymIndex] != (byte)134) {
                            if(iSwapedType != 1) {
                                iSwapedType = 1;
                                infoIndex[iInfoInfex] = 100;//Code B
                                iInfoInfex++;
                            }
                            infoIndex[iInfoInfex] = (byte) findABIndex(msgChars[iSymIndex]) ;
                        } else {
                            infoIndex[iInfoInfex] = 102;//FNC1
                        }
                    }
                    iInfoInfex++;
                    iSymIndex++;
                }
            }
        } else {
            // Code C start: digit pairs are packed directly, with 99 re-emitted after leaving C.
            byte[] temp = new byte[3];
            iSymIndex = 0;
            iSwapedType = 2;
            while(iSymIndex <max) {
                if(msgChars[iSymIndex] <= '9' && msgChars[iSymIndex]>='0'
                   && iSymIndex+1 < max && (msgChars[iSymIndex+1]>='0' && msgChars[iSymIndex+1]<='9')) {
                    if(iSwapedType != 2) {
                        infoIndex[iInfoInfex] = 99;//Code C
                        iInfoInfex++;
                    }
                    iSwapedType = 2;
                    infoIndex[iInfoInfex] = (byte)(new Integer(new String(msgChars, iSymIndex, 2))).intValue();
                    if((new Integer(new String(msgChars, iSymIndex, 2))).intValue() == 0) {
                        infoIndex[iInfoInfex] = -1;
                    }

                    iInfoInfex++;
                    iSymIndex+=2;
                    continue;
                } else if(msgChars[iSymIndex] >= 96 && msgChars[iSymIndex] <= 127) {
                    checkBSegment(iStartType, data, infoIndex);
                    continue;
                } else if(msgChars[iSymIndex] >= 0 && msgChars[iSymIndex] <= 32) {
                    checkASegment(iStartType, data, infoIndex);
                    continue;
                } else {
                    // Characters 33 to 95 have the same value in A and B, so they stay in either
                    // of those sets; only Code C forces a switch, to B.
                    if((byte)msgChars[iSymIndex] != (byte)134) {
                        if(iSwapedType == 2) {
                            iSwapedType = 1;
                            infoIndex[iInfoInfex] = 100;//Code B
                            iInfoInfex++;
                        }
                        infoIndex[iInfoInfex] = (byte) findABIndex(msgChars[iSymIndex]);
                    } else {
                        infoIndex[iInfoInfex] = 102;//FNC1
                    }
                    iSymIndex++;
                    iInfoInfex++;
                }

            }
        }
        return infoIndex;
    }

    /**
     * Encodes data once for each start type 0, 1 and 2 and keeps the one with the fewest symbols;
     * ties go to the lower type because the comparison is strict.
     */
    protected int getDefaultType() {
        int ret = 0;
        int min = 65535;
        for(int i = 0; i<3; i++) {
            iStartType = i;
            getCombinedIndex();
            if(iInfoInfex < min) {
                min = iInfoInfex;
                ret = i;
            }
        }
        iStartType = ret;
        return ret;
    }

    /**
     * This method retrieves the values to be set to the 'startType' filed of the
     * barcode object.
     * @return iSetType
     */
    public int getStartType() {
        return iSetType;
    }
    /**
     * This method returns the start type currently used for encoding.
     * @return iStartType
     */
    public int getDefaultStartType() {
        return iStartType;
    }

    public int isPropertyValid(long type) {
        // Returns 2 for property type 12 or 10, 1 for type 6, and 0 for any other type.
        if(type == 12L || type == 10L) {
            return 2;
        } else if(type == 6L) {
           return 1;
        }
        return 0;
    }

    /**
     * This method sets the values to 'startType' filed of the barcode object.
     * @param iSetType
     */
    public void setStartType(int iSetType) {

      this.iSetType = iSetType;
      /*
       *  If the startType is not 0, 1 or 2, the type giving the shortest
       *  encoding is chosen.
       */
      validate();
    }
    /**
     * This method validates 'startType' filed of the barcode object.
     * @return always true.
     */
    public boolean validate() {
        // An explicit type from 0 to 2 is used as given; any other value is recorded as 3, and the
        // start type giving the shortest encoding is chosen.
        if(iSetType>=0 && iSetType<=2) {
            iStartType = iSetType;
        } else {
            iSetType = 3;
            getDefaultType();
        }
      return true;
    }

    /**
     * This method sets the barcode string data.
     * @param data
     */
    public void setBarcodeData(String data){
        this.data = data;
    }

    /**
     *  returns the real barocde width
     */
    @Override
    public int getBarcodeWidth(){
        return barcodeWidth;
    }
}
