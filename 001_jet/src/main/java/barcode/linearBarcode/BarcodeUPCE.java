/*
 * Renders a UPC-E barcode from a 7- or 8-digit message, with an optional 2- or 5-digit add-on, and
 * reports its size. init copies the settings from the BarcodeConstraints into fields and must run
 * first. paint and both calculateWidth variants then derive the same bar layout from those fields.
 * Each path checks the digits, builds a '1'/'0' module string with UPCETran, centres it on centreX
 * and stores the bounding size in paper through barD.
 */
package barcode.linearBarcode;

import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class BarcodeUPCE extends LinearBarcode {

	public int centreX;
	public int centreY;
	
	String EAN13;
	/**
	 * Set only when the supplement has exactly 2 or 5 characters; a supplement of any other length
	 * is ignored by layout and drawing.
	 */
	boolean EAN13Translate = false;
	
	public BarcodeUPCE(BarcodeConstraints paper){
		this.paper = paper;
	}
	
	public void init() {	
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
		
		if (supplementText != null) {
			if (supplementText.length() == 2 || supplementText.length() == 5)
				EAN13Translate = true;
		}
		backColor = paper.getBackground();
		isExPDF = paper.getIsExportToPDF();
	}

	public void paint(Graphics2D g2d) {
		printUPCE(g2d,EAN13);
	}

	/**
	 * Measures without a Graphics2D, taking the label size from RenderGraphicsToolkit bounds of
	 * the first digit instead of live font metrics.
	 */
	public void calculateWidth(){
		EAN13(EAN13);
	}
	
	/**
	 * Computes the same layout as printUPCE but draws nothing and only stores the bounding size in
	 * paper. Invalid or wrong-length messages return early and leave barD and paper unchanged.
	 */
	private void EAN13(String EAN13) {
		float barHeightF;
		float narrowWidthF;
		float quietWidthF;
		float barWidth1;
		float lineOffset1;
		float barTop;
		float barTopExtra;
		
		StringBuffer result = new StringBuffer();	
		StringBuffer addOn = new StringBuffer();
		
		// Widths are converted from mils in the chosen scale mode and then multiplied by unit;
		// barTop centres the bars vertically on centreY, and barTopExtra is a tenth of the bar
		// height.
		narrowWidthF = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		quietWidthF = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		barHeightF = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		barWidth1 = narrowWidthF * unit;
		lineOffset1 = quietWidthF * unit;
		barTop = centreY - barHeightF / 2f;
		barTopExtra = barHeightF / 10f;
		int checkDigit;
		float startX;
		float tmpx;

		// Any non-digit character aborts before anything is computed.
		for (int ii = 0; ii < EAN13.length(); ii++) {
			if (EAN13.charAt(ii) < '0' || EAN13.charAt(ii) > '9') {
				return;
			}
		}

		if (EAN13Translate && supplementText.length() == 2) {
			addOn = BarcodeUtil.supplement2Tran(supplementText);
		} else if (EAN13Translate && supplementText.length() == 5) {
			addOn = BarcodeUtil.supplement5Tran(supplementText);
		}
		// A 7-digit message gets its check digit computed and appended, so UPCETran always
		// receives eight characters. An 8-digit message is encoded as given, with its last
		// character as the check digit. Any other length, including empty, returns.
		if (EAN13.length() == 7) {
			checkDigit = BarcodeUtil.checkCode(EAN13);
			result = UPCETran(EAN13 + String.valueOf(checkDigit));
		} else if (EAN13.length() == 8) {
			checkDigit = BarcodeUtil.checkCode(EAN13.substring(0, 7));
			String checkDigitString = String.valueOf(checkDigit);
			if (!checkDigitString.equals(String.valueOf(EAN13.charAt(7)))) {
			}
			result = UPCETran(EAN13);
		} 
		else
		{
			return;
		}
		
		// The first digit's width and height serve as the label allowance: one digit width before
		// the add-on, two on the total width and two text heights on the total height.
		Rectangle2D frc = RenderGraphicsToolkit.getBounds(""+EAN13.charAt(0),bottomLabelFont);
		int width = (int)frc.getWidth();
		int height = (int)frc.getHeight();
		
		
		// With an add-on, centring also counts the add-on modules, one separating module and half
		// a digit width. width / 2 is integer division, so a 7-pixel digit contributes 3. Without
		// an add-on, centreX 100 and 50 modules of width 2 give startX 50.
		if (EAN13Translate) {
			startX = centreX - ((float) (result.length() + addOn.length()
					+ 1)
					* barWidth1 / 2 + width / 2);
		} else {
			startX = centreX - (float) result.length() * barWidth1 / 2;
		}
		tmpx = startX;
		
		// Advance across the data bars
		for (int ii = 0; ii < result.length(); ii++) {
			tmpx += barWidth1;
		}
       if(EAN13Translate)
       {
		   tmpx += width + barWidth1;
           float addOnStartX = tmpx;
           for (int ii = 0; ii < addOn.length() ; ii++)
           		tmpx += barWidth1;
       }
       // Quiet zone on both sides, plus the span from startX to the last module, plus two digit
       // widths. For example, quiet 5, span 100 and digit width 7 give 124, truncated to int.
       barD.setSize((int)(2*lineOffset1 + tmpx - startX + 2*width), (int)(barHeightF + 2*height) );
       paper.setBarDimension(barD);
	}
	
	/**
	 * Same measurement as calculateWidth(), but the labels are sized with the Graphics2D font
	 * metrics of bottomLabelFont, so the two results can differ slightly.
	 */
	public void calculateWidth(Graphics2D g2d){
		EAN13Translate(g2d,EAN13);
		}

	private void EAN13Translate(Graphics2D g2d,String EAN13) {
		float barHeightF;
		float narrowWidthF;
		float quietWidthF;
		float barWidth1;
		float lineOffset1;
		float barTop;
		float barTopExtra;

		// translated UPC code...
		StringBuffer result = new StringBuffer();
		StringBuffer addOn = new StringBuffer();

		// convert to real units...
		narrowWidthF = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		quietWidthF = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		barHeightF = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		barWidth1 = narrowWidthF * unit;
		lineOffset1 = quietWidthF * unit;
		barTop = centreY - barHeightF / 2f;
		barTopExtra = barHeightF / 10f;

		int checkDigit;
		
		float startX;
		float tmpx;
		
		
		g2d.setFont(bottomLabelFont);

		// Validate that only numbers are being used
		for (int ii = 0; ii < EAN13.length(); ii++) {
			if (EAN13.charAt(ii) < '0' || EAN13.charAt(ii) > '9') {
				return;
			}
		}

		if (EAN13Translate && supplementText.length() == 2) {
			addOn = BarcodeUtil.supplement2Tran(supplementText);
		} else if (EAN13Translate && supplementText.length() == 5) {
			addOn = BarcodeUtil.supplement5Tran(supplementText);
		}
		if (EAN13.length() == 7) {
			checkDigit = BarcodeUtil.checkCode(EAN13);
			result = UPCETran(EAN13 + String.valueOf(checkDigit));
		} else if (EAN13.length() == 8) {
			checkDigit = BarcodeUtil.checkCode(EAN13.substring(0, 7));
			String checkDigitString = String.valueOf(checkDigit);
			if (!checkDigitString.equals(String.valueOf(EAN13.charAt(7)))) {
			}
			result = UPCETran(EAN13);
		} 
		else
		{
			return;
		}
		
		FontMetrics fm = g2d.getFontMetrics(); 
		
		int width = fm.stringWidth(""+EAN13.charAt(0));
		int height = (int)fm.getStringBounds(""+EAN13.charAt(0), g2d).getHeight();
		
		
		if (EAN13Translate) {
			startX = centreX - ((float) (result.length() + addOn.length()
					+ 1)
					* barWidth1 / 2 + width / 2);
		} else {
			startX = centreX - (float) result.length() * barWidth1 / 2;
		}
		tmpx = startX;
		
		// Advance across the data bars
		for (int ii = 0; ii < result.length(); ii++) {
			tmpx += barWidth1;
		}
		
		g2d.setFont(bottomLabelFont);
       if(EAN13Translate)
       {
		   tmpx += width + barWidth1;
           float addOnStartX = tmpx;
           for (int ii = 0; ii < addOn.length() ; ii++)
           		tmpx += barWidth1;
       }
       barD.setSize((int)(2*lineOffset1 + tmpx - startX + 2*width), (int)(barHeightF + 2*height) );
       paper.setBarDimension(barD);
	}

	/**
	 * Builds the module string from a '101' start guard, six digit patterns and a '010101' end
	 * guard. A pattern is picked from UPCEMTable by the leading digit ('0' selects row 0, anything
	 * else row 1) and by the check digit at index 7. Each '0' or '1' in that pattern selects the
	 * EAN13Translate row for the digit at indices 1 to 6. Indices 0 and 7 are not encoded as bars
	 * themselves.
	 */
	public static StringBuffer UPCETran(String s) {

		String table = new String();
		StringBuffer result = new StringBuffer();	
		
		if (s.charAt(0) == '0') {
			for (int ii = 0; ii <= 9; ii++)
				if (s.charAt(7) == BarcodeTable.EAN13[ii])
					table = BarcodeTable.UPCEMTable[0][ii];
		} else {
			for (int ii = 0; ii <= 9; ii++)
				if (s.charAt(7) == BarcodeTable.EAN13[ii])
					table = BarcodeTable.UPCEMTable[1][ii];
		}

		result.append("101");
		for (int ii = 1; ii <= 6; ii++) {
			if (table.charAt(ii - 1) == '0') {
				for (int kk = 0; kk <= 9; kk++)
					if (s.charAt(ii) == BarcodeTable.EAN13[kk])
						result.append(BarcodeTable.EAN13Translate[0][kk]);
			} else {
				for (int kk = 0; kk <= 9; kk++)
					if (s.charAt(ii) == BarcodeTable.EAN13[kk])
						result.append(BarcodeTable.EAN13Translate[1][kk]);
			}
		}

		result.append("010101");
		return result;
	}

	/**
	 * Draws the bars, the human-readable digits and any add-on, then records the bounding size in
	 * paper, as the measuring methods do. Returns without drawing for non-digits or a length other
	 * than 7 or 8.
	 */
	public void printUPCE(Graphics2D g2d, String s) {
		float barHeightF;
		float narrowWidthF;
		float quietWidthF;
		float barWidth1;
		float lineOffset1;
		float barTop;
		float barTopExtra;

		// translated UPC code...
		StringBuffer result = new StringBuffer();

		StringBuffer addOn = new StringBuffer();

		// convert to real units...
		narrowWidthF = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		quietWidthF = BarcodeUtil.getUserDimFromMils(startingQuietZone,
				scaleMode);
		barHeightF = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode)
				* unit;
		barWidth1 = narrowWidthF * unit;
		lineOffset1 = quietWidthF * unit;
		barTop = centreY - barHeightF / 2f;
		barTopExtra = barHeightF / 10f;

		int checkDigit;

		g2d.setFont(bottomLabelFont);

		// Validate that only numbers are being used
		for (int ii = 0; ii < s.length(); ii++) {
			if (s.charAt(ii) < '0' || s.charAt(ii) > '9') {
				return;
			}
		}

		if (EAN13Translate && supplementText.length() == 2) {
			addOn = BarcodeUtil.supplement2Tran(supplementText);
		} else if (EAN13Translate && supplementText.length() == 5) {
			addOn = BarcodeUtil.supplement5Tran(supplementText);
		}
		if (s.length() == 7) {
			checkDigit = BarcodeUtil.checkCode(s);
			result = UPCETran(s + String.valueOf(checkDigit));
		} else if (s.length() == 8) {
			checkDigit = BarcodeUtil.checkCode(s.substring(0, 7));
			String checkDigitString = String.valueOf(checkDigit);
			if (!checkDigitString.equals(String.valueOf(s.charAt(7)))) {
			}
			result = UPCETran(s);
		} else {
			return;
		}

		FontMetrics fm = g2d.getFontMetrics(); 

		int width = fm.stringWidth(""+s.charAt(0));
		int height = (int)fm.getStringBounds(""+s.charAt(0), g2d).getHeight();
		
		float startX;
		float tmpx;
		
		if (EAN13Translate) {
			startX = centreX - ((float) (result.length() + addOn.length()
					+ 1)
					* barWidth1 / 2 + width / 2);
		} else {
			startX = centreX - (float) result.length() * barWidth1 / 2;
		}
		tmpx = startX;
		
		// Draw data-bars
		for (int ii = 0; ii < result.length(); ii++) {
			// Only '1' modules are painted in the foreground colour. Modules in the first four and
			// last six positions reach barTopExtra lower than the data bars.
			if (result.charAt(ii) == '1') {
				g2d.setColor(foreColor);
				if(ii >= 4  && ii < result.length()-6 )   
				{					
					BarcodeUtil.drawbar(g2d,tmpx, barTop , barWidth1,barHeightF);
				}
				else
				{
					BarcodeUtil.drawbar(g2d,tmpx , barTop , barWidth1,barHeightF + barTopExtra);	
				}
			}
			else{
				// draw 'zeros' white bars only when
				// exporting to PDF
				if (isExPDF) {
					// Falls back to white when no background colour was configured.
					if (backColor != null)
						g2d.setColor(backColor);
					else
						g2d.setColor(Color.white);

					if(ii >= 4  && ii < result.length()-6 )    
						BarcodeUtil.drawbar(g2d,tmpx, barTop , barWidth1,barHeightF + barTopExtra);						
					else
						BarcodeUtil.drawbar(g2d,tmpx , barTop , barWidth1,barHeightF + barTopExtra);
						
				}
			}

			tmpx += barWidth1;		
		}
		
		// Restores the foreground colour, since the last module may have left the background
		// colour set.
		g2d.setColor(foreColor);		
		
		g2d.setFont(bottomLabelFont);
		BarcodeUtil.printBarcodeDataB(String.valueOf(s.charAt(0)), g2d,
				(int) startX, (int) (barHeightF + barTop )) ;
		
		// The six middle digits are centred between the midpoint of startX + 3 modules and tmpx -
		// 6 modules, over a width of tmpx - startX - 9 modules. The check digit, computed or
		// given, is printed at the right end, tmpx.
		if (s.length() == 7) {		
				BarcodeUtil.printBarcodeDataM(s.substring(1), g2d, (int) ((tmpx - 6f * barWidth1) / 2f + (startX + 3f * barWidth1) / 2f), 
				(int) (barHeightF + barTop), (int) (tmpx - 9f * barWidth1 - startX));
				BarcodeUtil.printBarcodeDataA(String.valueOf(checkDigit), g2d, (int) tmpx, (int) (barHeightF + barTop));
		} else {
				BarcodeUtil.printBarcodeDataM(s.substring(1, 7), g2d, 
				(int) ((tmpx - 6f * barWidth1) / 2f + (startX + 3f * barWidth1) / 2f), (int) (barHeightF + barTop),
				(int) (tmpx - 9f * barWidth1 - startX));
				BarcodeUtil.printBarcodeDataA(String.valueOf(s.charAt(7)), g2d, (int) tmpx, (int) (barHeightF + barTop));
		}	
		
		// Draw add-on/supplement (if present)
		if(EAN13Translate)
		{
		   // The add-on starts one digit width plus one module after the main code. Its bars start
		   // barTopExtra lower and are that much shorter, and the supplement text is centred over
		   // the add-on's span at barTop + barTopExtra.
		   tmpx += width + barWidth1;
           float addOnStartX = tmpx;
           for (int ii = 0; ii < addOn.length() ; ii++) {
               if (addOn.charAt(ii) == '1') {
				   g2d.setColor(foreColor);
                   BarcodeUtil.drawbar(g2d,tmpx,barTop + barTopExtra ,barWidth1,barHeightF - barTopExtra);
           	   } 
			   else{
					// draw 'zeros' white lines only when
					// exporting to PDF
					if (isExPDF) {
						if (backColor != null)
							g2d.setColor(backColor);
						else
							g2d.setColor(Color.white);
						BarcodeUtil.drawbar(g2d, tmpx, barTop + barTopExtra, barWidth1, barHeightF - barTopExtra);		
					}
               }
			   tmpx += barWidth1;
           }
		   g2d.setColor(foreColor);
           BarcodeUtil.printBarcodeDataU(supplementText, g2d,(int)((addOnStartX + tmpx)/2f), (int) (barTop + barTopExtra), (int) (tmpx - addOnStartX));
       }
       // Recorded after painting as well, so the constraints hold the size of what was just drawn.
       barD.setSize((int)(2*lineOffset1 + tmpx - startX + 2*width), (int)(barHeightF + 2*height) );
       paper.setBarDimension(barD);
	}
   
}
