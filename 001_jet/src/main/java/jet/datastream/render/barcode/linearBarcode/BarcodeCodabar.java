/*
 * Draws a barcode from the codabar lookup tables and measures its size, using settings copied from
 * a BarcodeConstraints by init. paint and calculateWidth both validate the message against
 * BarcodeTable.codabar and frame it with start and stop letters through codabarTran. They then
 * walk the module string seven elements per character, alternating bars and spaces, with an extra
 * narrow gap after each character. The walk is centred on the constraints' centre, and the final
 * size is handed back through paper.setBarDimension. printCodabar also draws the bars, the
 * PDF-only space fills and the optional label.
 */
package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.barcode.BarcodeUtil;

public class BarcodeCodabar extends LinearBarcode {

	public int centreX;
	public int centreY;

	/**
	 * Used only if paint or calculateWidth runs before init, which replaces it with the
	 * constraints' message.
	 */
	String barMessage = "12345";
	public BarcodeCodabar(BarcodeConstraints p) {
		paper = p;
	}

	public void init(){
		barMessage =  paper.getBarMessage();
		centreX          = paper.getCenterX();
		centreY          = paper.getCenterY();
		foreColor        = paper.getForeground();
		barHeight        = paper.getBarHeight();
		showBottomText   = paper.getBarHRDisplay();
		narrowWidth      = paper.getBarNarrowWidth();
		scaleMode        = paper.getBarScaleMode();
		bottomLabelFont  =  paper.getBarHRFont();
		startingQuietZone =  paper.getBarQuietZone();
		unit              =  paper.getUnit();
		wideToNarrowRatio =  (int) paper.getBarRatio();

		// Only ratios 2 and 3 are kept; any other value, such as 0 or 4, becomes 2, so wide
		// elements are two or three narrow widths.
		if(wideToNarrowRatio!=3)
			wideToNarrowRatio=2;
		backColor         =  paper.getBackground();
		isExPDF           =  paper.getIsExportToPDF();

	}
	/**
	 * There is no separate validity guard here, because printCodabar validates the message itself.
	 */
	public void paint(Graphics2D  g2) {
		printCodabar(g2,barMessage);
	}
	public void calculateWidth() {
		calculateCodabarWidth(barMessage);
	}

	/**
	 * Mirrors printCodabar's width walk without drawing. Unlike printCodabar it does not stop on
	 * an empty encoding. In that case the walk adds nothing, and the stored width holds only the
	 * quiet zones and text margins.
	 */
	private void calculateCodabarWidth(String codabarBar) {
        StringBuffer bcDataFromEncode = new StringBuffer();
        String codabarCode =  codabarBar;
        // validate the message
        if(codabarCode.length()==0)
        {
            return;
        }
        // Each character must appear in BarcodeTable.codabar; the first one that does not ends the
        // method and leaves the previous dimension in place.
        for (int k=0;k<codabarCode.length();k++)
        {   int flag=0;
            for (int i=0; i<BarcodeTable.codabar.length; i++)
            {
                if(codabarCode.charAt(k) == BarcodeTable.codabar[i])
                {
                    flag=1;
                }
            }
            if(flag==0)
            {      return;
            }
        }
        bcDataFromEncode = this.codabarTran(codabarCode);

        int codeLength=bcDataFromEncode.length();
        float l_f_distQZUnits = 50,
              l_f_topQZUnits = 50,
              l_f_bottomQZUnits = 50,
              l_f_userTextMargin = 20;
        float narrowBarWidthFloat =BarcodeUtil.getUserDimFromMils(
                                       narrowWidth, scaleMode);
        float quietZoneWidthFloat =BarcodeUtil.getUserDimFromMils(
                                       startingQuietZone,scaleMode);

        float codabarHeightFloat =BarcodeUtil.getUserDimFromMils(
                                      barHeight, scaleMode);

        float codabarHeight =codabarHeightFloat*unit;
        float narrowBarwidth=narrowBarWidthFloat*unit;
        float quietZoneWidth = quietZoneWidthFloat*unit;
        // Length is a count of narrow widths from BarcodeUtil.getCodabarLength; half of it,
        // scaled, is the offset that centres the symbol on centreX.
        float Length=BarcodeUtil.getCodabarLength(bcDataFromEncode,codeLength,wideToNarrowRatio);
        float leftEdge=centreX-Length*narrowBarwidth/2;

        float startXPos = leftEdge;
        float startY = centreY - codabarHeight/2;

        // Within each seven-element character, elements with k%7 of 1, 3 or 5 are spaces and those
        // with 0, 2, 4 or 6 are bars. A '1' is wide (ratio times narrow) and anything else is
        // narrow. After the seventh element one more narrow width separates characters. Example
        // with ratio 2 and a pattern such as "0000011": 5 + 2 + 2 = 9, plus the gap, gives 10
        // narrow widths.
        for (int k=0;k<codeLength;k++)
        {
            if((k+1)%7%2==0&&(k+1)%7!=0)
            {

                if(bcDataFromEncode.charAt(k)=='1')
                {   startXPos += wideToNarrowRatio*narrowBarwidth;

                }
                else
                {
                    startXPos += narrowBarwidth;


                }
            }
            else
                {
            if(bcDataFromEncode.charAt(k)=='1')
            {
                startXPos += wideToNarrowRatio*narrowBarwidth;


            }else
            {

                startXPos += narrowBarwidth;

            }
                if((k+1)%7==0)
                   startXPos += narrowBarwidth;
            }
        }
        // Text margins use the first character of the unframed message, measured in the label
        // font.
        Rectangle2D textRect = RenderGraphicsToolkit.getBounds(""+codabarBar.charAt(0), bottomLabelFont);
        int l_n_textWidth = (int) textRect.getWidth();
        int l_n_textHeight=(int) textRect.getHeight();

        float totalWidth = quietZoneWidth * 2 + startXPos -leftEdge +2*l_n_textWidth ;
        float totalHeight = codabarHeight + 2 * l_n_textHeight ;
        barD.setSize((int)totalWidth, (int)totalHeight);
        paper.setBarDimension(barD);
	}

    /**
     * Frames and expands the message. If both ends are already A–D it is used as is, and if
     * neither is, 'A' is added at each end ("123" becomes "A123A"). If exactly one end is A–D,
     * framedCode stays empty and so does the result. Each framed character then appends the
     * codabarTranslate entry at its matching codabar index. The message must be non-empty.
     */
    public StringBuffer codabarTran(String codabarCode)
    {
        StringBuffer bcDataOut = new StringBuffer();
        StringBuffer framedCode= new StringBuffer();
        int codabarCodeLength = BarcodeTable.codabar.length;

        // add the start/stop characters when neither end carries one
        if((codabarCode.charAt(0)!='A'&&codabarCode.charAt(0)!='B'&&
                codabarCode.charAt(0)!='C'&&codabarCode.charAt(0)!='D')||
                (codabarCode.charAt(codabarCode.length()-1)!='A'&&
                codabarCode.charAt(codabarCode.length()-1)!='B'&&
                codabarCode.charAt(codabarCode.length()-1)!='C'&&
                codabarCode.charAt(codabarCode.length()-1)!='D'))
        {
            if(!(codabarCode.charAt(0)=='A'||codabarCode.charAt(0)=='B'||
                codabarCode.charAt(0)=='C'||codabarCode.charAt(0)=='D'||
                codabarCode.charAt(codabarCode.length()-1)=='A'||
                codabarCode.charAt(codabarCode.length()-1)=='B'||
                codabarCode.charAt(codabarCode.length()-1)=='C'||
                codabarCode.charAt(codabarCode.length()-1)=='D'))
            {
                framedCode.append('A').append(codabarCode).append('A');
            }
        }
        else
            framedCode.append(codabarCode);

        for(int j=0;j<framedCode.length();j++ ) {
            for(int k=0; k<codabarCodeLength; k++ )
            {
                if(framedCode.charAt(j) == BarcodeTable.codabar[k])
                    bcDataOut.append(BarcodeTable.codabarTranslate[k]);
            }
        }

        return bcDataOut;
    }

    /**
     * Performs the same walk as calculateCodabarWidth while drawing. It also stops on an empty
     * encoding, so a message framed at one end only draws nothing and stores no size.
     */
    public void printCodabar(Graphics2D  g2,String codabarBar) {

        StringBuffer bcDataFromEncode = new StringBuffer();
        String codabarCode =  codabarBar;
        // validate the message
        if(codabarCode.length()==0)
        {
           return;
        }
        for (int k=0;k<codabarCode.length();k++)
        {   int flag=0;
            for (int i=0; i<BarcodeTable.codabar.length; i++)
            {
                if(codabarCode.charAt(k) == BarcodeTable.codabar[i])
                {
                    flag=1;
                }
            }
            if(flag==0)
            {
               return;
            }
        }
        bcDataFromEncode = this.codabarTran(codabarCode);
        if(bcDataFromEncode.length()==0)
            return;

        int codeLength=bcDataFromEncode.length();
        float l_f_distQZUnits = 50,
              l_f_topQZUnits = 50,
              l_f_bottomQZUnits = 50,
              l_f_userTextMargin = 20;
        float narrowBarWidthFloat =BarcodeUtil.getUserDimFromMils(
                                       narrowWidth, scaleMode);
        float quietZoneWidthFloat =BarcodeUtil.getUserDimFromMils(
                                       startingQuietZone,scaleMode);

        float codabarHeightFloat =BarcodeUtil.getUserDimFromMils(
                                      barHeight, scaleMode);

        float codabarHeight =codabarHeightFloat*unit;
        float narrowBarwidth=narrowBarWidthFloat*unit;
        float quietZoneWidth = quietZoneWidthFloat*unit;
        float Length=BarcodeUtil.getCodabarLength(bcDataFromEncode,codeLength,wideToNarrowRatio);
        float leftEdge=centreX-Length*narrowBarwidth/2;

        float startXPos = leftEdge;
        float startY = centreY - codabarHeight/2;


        for (int k=0;k<codeLength;k++)
        {
            if((k+1)%7%2==0&&(k+1)%7!=0)
            {
                // Spaces are painted only for PDF export, in backColor or white. The colour is set
                // again for every space, because each bar switches g2 to foreColor.
                if(isExPDF)
                {
                    if(backColor!=null)
                    {
                        g2.setColor(backColor);
                    }
                    else
                    {
                        g2.setColor(Color.white);
                    }
                }
                if(bcDataFromEncode.charAt(k)=='1')
                {   if(isExPDF)
                        BarcodeUtil.drawbar(g2,  startXPos, startY,
                                 wideToNarrowRatio*narrowBarwidth, codabarHeight);
                    startXPos += wideToNarrowRatio*narrowBarwidth;

                }
                else
                {
                    if(isExPDF)
                         BarcodeUtil.drawbar(g2,  startXPos, startY,
                                 narrowBarwidth, codabarHeight);
                    startXPos += narrowBarwidth;


                }
            }
            else
                {
                // Bars use foreColor, drawn wide or narrow by the same rule as the width walk.
                g2.setColor(foreColor);

            if(bcDataFromEncode.charAt(k)=='1')
            {
                BarcodeUtil.drawbar(g2,  startXPos, startY,
                                 wideToNarrowRatio*narrowBarwidth, codabarHeight);
                startXPos += wideToNarrowRatio*narrowBarwidth;


            }else
            {
                BarcodeUtil.drawbar(g2,  startXPos, startY,
                                 narrowBarwidth, codabarHeight);

                startXPos += narrowBarwidth;

            }
            // The inter-character gap is only skipped, never painted, even during PDF export.
            if((k+1)%7==0)
                startXPos += narrowBarwidth;
            }
        }

            // The label is the unframed message, centred at the bars' bottom edge across their
            // drawn width.
            if(showBottomText)
            {
                g2.setColor(foreColor);
                g2.setFont(bottomLabelFont);
                BarcodeUtil.printBarcodeDataM(codabarBar,g2,(int)(startXPos/2+leftEdge/2),(int)(startY+codabarHeight),(int)(startXPos-leftEdge));
            }

             // The size is measured with g2's current font, which is bottomLabelFont only when the
             // label was drawn above.
             FontMetrics fm = g2.getFontMetrics();
             int l_n_textWidth = fm.stringWidth(""+codabarBar.charAt(0));
             int l_n_textHeight=(int)fm.getStringBounds(""+codabarBar.charAt(0), g2).getHeight();

             float totalWidth = quietZoneWidth * 2 + startXPos -leftEdge +2*l_n_textWidth ;
             float totalHeight = codabarHeight + 2 * l_n_textHeight ;
             barD.setSize((int)totalWidth, (int)totalHeight);
             paper.setBarDimension(barD);
    }

}
