/*
 * Renders a linear barcode from the code39 lookup tables and measures its size, using settings
 * copied from a BarcodeConstraints. init must run first, because paint and calculateWidth read
 * only the copied fields. Both check the message with isOK and then follow the same path. They
 * append an optional check character, expand the text with Code39Tran into a module string, and
 * lay the modules out left to right around the centre point. The total size goes back to the
 * constraints through paper.setBarDimension, and only printCode39 also draws the modules and the
 * human-readable label.
 */
package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.barcode.BarcodeUtil;

public class Barcode39 extends LinearBarcode {

	/**
	 * Centre of the symbol in drawing coordinates, copied from the constraints by init; bars and
	 * label are laid out symmetrically about it.
	 */
	public int centreX;
	public int centreY;

	/**
	 * Message to encode, as read by init; paint and calculateWidth do nothing unless isOK accepts
	 * it.
	 */
	String  Code39Tran;

	public Barcode39(BarcodeConstraints p) {
		paper = p;
	}

	/**
	 * Copies every setting from paper into fields, so it must run again after the constraints
	 * change. The ratio is truncated to int, and only a value of exactly 3 changes the layout.
	 */
	public void init(){


		Code39Tran       = paper.getBarMessage();
		centreX          = paper.getCenterX();
		centreY          = paper.getCenterY();
		foreColor        = paper.getForeground();
		barHeight        = paper.getBarHeight();
		showBottomText   = paper.getBarHRDisplay();
		narrowWidth      = paper.getBarNarrowWidth();
		enableCheckDigit = paper.getBarCheckEnable();
		scaleMode        = paper.getBarScaleMode();
		bottomLabelFont  =  paper.getBarHRFont();
		startingQuietZone =  paper.getBarQuietZone();
		wideToNarrowRatio =  (int) paper.getBarRatio();

		unit              =  paper.getUnit();
		backColor         =  paper.getBackground();
		isExPDF           =  paper.getIsExportToPDF();


	}

	/**
	 * isOK guards the drawing: an empty or unencodable message draws nothing and leaves the
	 * previously stored size in place.
	 */
	public void paint(Graphics2D  g2) {
		if (isOK(Code39Tran))
        {
			printCode39(g2,Code39Tran);
        }
	}
	/**
	 * Same guard as paint, so an invalid message leaves the last stored dimension untouched.
	 */
	public void calculateWidth() {
		if (isOK(Code39Tran))
		{
			calculateCode39Width(Code39Tran);
		}
	}

	/**
	 * Computes the same layout as printCode39 without drawing and stores the result in paper. The
	 * width is the quiet zone on both sides, plus the module run, plus twice the width of the
	 * first character of the text. The height is the bar height plus twice that character's
	 * height.
	 */
	protected void calculateCode39Width(String code39Bar) {

        float    l_f_distQZUnits = 50,
                 l_f_topQZUnits = 50,
                 l_f_bottomQZUnits = 50,
                 l_f_userTextMargin = 20;

        float narrowBarWidthFloat =BarcodeUtil.getUserDimFromMils(
                                         narrowWidth, scaleMode);
        float quietZoneWidthFloat =BarcodeUtil.getUserDimFromMils(
                                         startingQuietZone,scaleMode);
        StringBuffer bcDataFromEncode   = new StringBuffer();

        String code39Code  =  code39Bar;
        boolean l_p_isCheck = enableCheckDigit;
        String code39Text = "";
        if(code39Code.length()==0)
        {
            return;
        }
        // The check character from BarcodeUtil.checkCode2 is encoded along with the bars and kept
        // in code39Text for the text measurement.
        if(l_p_isCheck)
        {
            char checkChar = BarcodeUtil.checkCode2(code39Code);
            code39Text = code39Code + String.valueOf(checkChar);
            bcDataFromEncode = Code39Tran(code39Code+String.valueOf(checkChar));
        }
        else
        {
            code39Text = code39Code;
            bcDataFromEncode = Code39Tran(code39Code);
        }

        float barHeightFloat =BarcodeUtil.getUserDimFromMils(
            barHeight, scaleMode);
        // This local shadows the barHeight field; from here on it is the converted height
        // multiplied by unit.
        float barHeight =barHeightFloat*unit;
        float narrowBarwidth=narrowBarWidthFloat*unit;
        float bcWidth,eBcWidth;
        bcWidth = eBcWidth = narrowBarwidth;
        float quietZoneWidth = quietZoneWidthFloat*unit;

        // Multiple counts the positions whose module equals the next one. With ratio 3 each such
        // position is later drawn at double width, so a run of n equal modules spans 2n−1 narrow
        // widths: "11" takes three and "111" takes five. With any other ratio every module is one
        // narrow width.
        int Multiple=0;
        for(int i=0;i<bcDataFromEncode.length();i++ ){
            if((i!=bcDataFromEncode.length()-1)&&bcDataFromEncode.charAt(i)==bcDataFromEncode.charAt(i+1))
                if(wideToNarrowRatio==3)
                    Multiple++;
        }
        float l_f_draw_realWidth = bcDataFromEncode.length()*bcWidth+
                                        bcWidth*Multiple;
        // Centres the run horizontally on centreX; startY likewise centres the bars vertically on
        // centreY.
        float leftEdge=centreX-l_f_draw_realWidth/2;

        float startXPos = leftEdge;
        float startY = centreY - barHeight/2;

        // Uses the same width rule as the count above, so startXPos ends at leftEdge plus
        // l_f_draw_realWidth.
        for (int i=0;i<bcDataFromEncode.length();i++){

            if(i!=bcDataFromEncode.length()-1&&bcDataFromEncode.charAt(i)==bcDataFromEncode.charAt(i+1))
            {
                if(wideToNarrowRatio==3)
                    bcWidth=eBcWidth*2;
                else
                    bcWidth=eBcWidth;
            }
            else
                bcWidth=eBcWidth;

            startXPos = startXPos+bcWidth;
        }
        Rectangle2D textRect1 = RenderGraphicsToolkit.getBounds(""+code39Text.charAt(0), bottomLabelFont);
        int l_n_textWidth=(int) textRect1.getWidth();
        int l_n_textHeight=(int) textRect1.getHeight();

        // Example: a quiet zone of 10, a module run of 80 and a character width of 6 give 20 + 80
        // + 12 = 112.
        float totalWidth = quietZoneWidth * 2 + startXPos - leftEdge+2*l_n_textWidth  ;
        float totalHeight = barHeight + 2 * l_n_textHeight ;
        barD.setSize((int)totalWidth, (int)totalHeight);
        paper.setBarDimension(barD);
    }

    /**
     * Expands a message into the module string read by the layout loops. Each character is matched
     * by position in the digit, letter or symbol table, and the pattern at that index is appended,
     * followed by a "0" gap. Unless the message starts with '*', entry 7 of the symbol patterns
     * and a gap are prepended; unless it ends with '*', entry 7 is appended. A character found in
     * no table adds only the gap. The message must be non-empty, because its last character is
     * read unconditionally.
     */
    public StringBuffer Code39Tran(String code39CodeOrder) {
        StringBuffer bcDataOut = new StringBuffer();
        int codeLength=code39CodeOrder.length();
        if(codeLength>0)
        {
            if(code39CodeOrder.charAt(0)!='*'){
                bcDataOut.append(BarcodeTable.code39STranslate[7]);
                bcDataOut.append("0");
            }
        }

        for(int j=0;j<codeLength;j++ ) {
            if((code39CodeOrder.charAt(j)>='0')&&(code39CodeOrder.charAt(j)<='9'))
            {
                for(int k=0; k<10; k++ )
                {
                   if(code39CodeOrder.charAt(j) == BarcodeTable.code39N[k])
                   {
                       bcDataOut.append(BarcodeTable.code39NTranslate[k]);
                   }
                }

            }
            else if((code39CodeOrder.charAt(j)>='A')&&(code39CodeOrder.charAt(j)<='Z'))
            {
                for(int k=0; k<26; k++ )
                {
                    if(code39CodeOrder.charAt(j) == BarcodeTable.code39C[k])
                        {
                            bcDataOut.append(BarcodeTable.code39CTranslate[k]);
                        }
                }
            }
            else
            {
                for(int k=0; k<8; k++ )
                    {
                        if(code39CodeOrder.charAt(j) == BarcodeTable.code39S[k])
                            bcDataOut.append(BarcodeTable.code39STranslate[k]);
                    }
            }
            // translate space between two character;
            bcDataOut.append("0");
        }
        if(code39CodeOrder.charAt(codeLength-1)!='*')
            bcDataOut.append(BarcodeTable.code39STranslate[7]);

        return bcDataOut;
    }

    /**
     * Same layout as calculateCode39Width, but it also draws each module and the label, then
     * stores a size measured with g2's current font.
     */
    public void printCode39(Graphics2D  g2,String code39Bar) {

        float    l_f_distQZUnits = 50,
                 l_f_topQZUnits = 50,
                 l_f_bottomQZUnits = 50,
                 l_f_userTextMargin = 20;

        float narrowBarWidthFloat =BarcodeUtil.getUserDimFromMils(
                                         narrowWidth, scaleMode);
        float quietZoneWidthFloat =BarcodeUtil.getUserDimFromMils(
                                         startingQuietZone,scaleMode);
        StringBuffer bcDataFromEncode   = new StringBuffer();

        String code39Code  =  code39Bar;
        boolean l_p_isCheck = enableCheckDigit;
        String code39Text = "";
        if(code39Code.length()==0)
        {
            return;
        }
        if(l_p_isCheck)
        {
            char checkChar = BarcodeUtil.checkCode2(code39Code);
            code39Text = code39Code + String.valueOf(checkChar);
            bcDataFromEncode = Code39Tran(code39Code+String.valueOf(checkChar));
        }
        else
        {
            code39Text = code39Code;
            bcDataFromEncode = Code39Tran(code39Code);
        }

        float barHeightFloat =BarcodeUtil.getUserDimFromMils(
            barHeight, scaleMode);
        float barHeight =barHeightFloat*unit;
        float narrowBarwidth=narrowBarWidthFloat*unit;
        float bcWidth,eBcWidth;
        bcWidth = eBcWidth = narrowBarwidth;
        float quietZoneWidth = quietZoneWidthFloat*unit;

        int Multiple=0;
        for(int i=0;i<bcDataFromEncode.length();i++ ){
            if((i!=bcDataFromEncode.length()-1)&&bcDataFromEncode.charAt(i)==bcDataFromEncode.charAt(i+1))
                if(wideToNarrowRatio==3)
                    Multiple++;
        }
        float l_f_draw_realWidth = bcDataFromEncode.length()*bcWidth+
                                        bcWidth*Multiple;
        float leftEdge=centreX-l_f_draw_realWidth/2;

        float startXPos = leftEdge;
        float startY = centreY - barHeight/2;


        for (int i=0;i<bcDataFromEncode.length();i++){

            if(i!=bcDataFromEncode.length()-1&&bcDataFromEncode.charAt(i)==bcDataFromEncode.charAt(i+1))
            {
                if(wideToNarrowRatio==3)
                    bcWidth=eBcWidth*2;
                else
                    bcWidth=eBcWidth;
            }
            else
                bcWidth=eBcWidth;

            // A '1' module is a bar in foreColor, or black when none is set. Any other module
            // stays unpainted on screen; only during PDF export is it filled with backColor, or
            // white, so the gaps are drawn explicitly.
            if (bcDataFromEncode.charAt(i) == '1')
               {
                   if(foreColor!=null){
                       g2.setColor(foreColor);
                   }else{
                       g2.setColor(Color.black);
                   }
                   BarcodeUtil.drawbar(g2, startXPos,startY, bcWidth, barHeight);
               }else
               {
                       if(isExPDF)
                       {

                           if(backColor!=null)
                           {
                               g2.setColor(backColor);
                           }else
                           {
                               g2.setColor(Color.white);
                           }
                           BarcodeUtil.drawbar(g2, startXPos,startY, bcWidth, barHeight);
                       }
               }
            startXPos = startXPos+bcWidth;
        }

                          // The label is the message without the check character, centred at the
                          // midpoint of the bars, placed at their bottom edge and given their
                          // total width.
                          if(showBottomText)
                          {
                              g2.setColor(foreColor);
                              g2.setFont(bottomLabelFont);
                              BarcodeUtil.printBarcodeDataM(code39Code,g2,(int)(startXPos/2+leftEdge/2),(int)(startY+barHeight),(int)(startXPos-leftEdge));
                          }

                 // These metrics come from g2's current font, which is bottomLabelFont only if the
                 // label branch above set it. When the label is hidden, the stored size can
                 // therefore differ from the one calculateCode39Width gives.
                 FontMetrics fm = g2.getFontMetrics();
                 int l_n_textWidth = fm.stringWidth(""+code39Text.charAt(0));
                 int l_n_textHeight=(int)fm.getStringBounds(""+code39Text.charAt(0), g2).getHeight();

                 float totalWidth = quietZoneWidth * 2 + startXPos - leftEdge+2*l_n_textWidth  ;
                 float totalHeight = barHeight + 2 * l_n_textHeight ;
                 barD.setSize((int)totalWidth, (int)totalHeight);
                 paper.setBarDimension(barD);

	}
    /**
     * Accepts a non-empty message whose every character appears in one of the three tables. Codes
     * 48–57 ('0'–'9') are searched in the digit table and 65–90 ('A'–'Z') in the letter table.
     * Everything else, such as 'a' or a space, is searched in the eight-entry symbol table. It
     * returns false at the first character found nowhere.
     */
    protected boolean isOK(String barcodeStr) {
        int strLength =barcodeStr.length();
        if(strLength ==0){
            return false;
        }
         for (int i=0;i<strLength;i++)
         {
                // three groups are checked: (1) 0--9 (2) letters (3) others
                int flag=0;
                if((barcodeStr.charAt(i)>=48)&&(barcodeStr.charAt(i)<=57))
                {
                        for(int k=0; k<10; k++ )
                        {
                        if(barcodeStr.charAt(i) == BarcodeTable.code39N[k])
                        {
                            flag=1;
                        }

                        }

                 }
                else if((barcodeStr.charAt(i)>=65)&&(barcodeStr.charAt(i)<=90))
                  {
                     for(int k=0; k<26; k++ )
                     {
                            if(barcodeStr.charAt(i) == BarcodeTable.code39C[k])
                           {
                             flag=1;
                        }

                     }
                  }
                else
                {
                        for(int k=0; k<8; k++ )
                        {
                        if(barcodeStr.charAt(i) == BarcodeTable.code39S[k])
                        {
                        flag=1;
                        }
                       }
                }
                if(flag==0)
                  return false;
         }
         return true;
      }
}
