/*
 * Draws an EAN-8 barcode onto a Graphics2D, optionally followed by a 2- or 5-digit supplement, and
 * works out the size the drawing needs. init copies every setting from the BarcodeConstraints into
 * fields, so it must run before any other method. Both calculateWidth overloads and printEAN8
 * repeat the same steps: check the message, build the module patterns with EAN8Tran and the
 * BarcodeUtil supplement translators, and walk x across them one narrow width at a time. The
 * resulting size is then stored with paper.setBarDimension. A rejected message makes each of these
 * methods return before that store, so the dimension is left unchanged.
 */
package barcode.linearBarcode;

import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Generates an EAN-8 barcode, optionally followed by a 2 or 5 digit supplement.
 */

public class BarcodeEAN8 extends LinearBarcode
{
	/**
	 * Horizontal centre from the constraints; the start x is placed half the total module width to
	 * the left of it.
	 */
	public int centreX;

	/**
	 * Vertical centre; the top of the bars is centreY minus half the scaled bar height.
	 */
	public int centreY;
	/**
	 * Message to encode
	 */
	String EAN13;
	
	/**
	 * Set to true only when the supplement has exactly 2 or 5 characters. It gates the supplement
	 * pattern, the extra width and the supplement drawing.
	 */
	boolean EAN13Translate =false;
	
	/**
	 * Only stores the constraints. The fields stay unset until init copies them.
	 */
	public BarcodeEAN8(BarcodeConstraints paper)
	{
		this.paper = paper;
	}
	@Override
	public void init()
	{
		// Every later method encodes this message, so the fields filled here must be set before
		// calculateWidth or paint is called.
		EAN13 = paper.getBarMessage();
		centreX = paper.getCenterX();
		centreY = paper.getCenterY();
		foreColor = paper.getForeground();
		barHeight = paper.getBarHeight();
		narrowWidth= paper.getBarNarrowWidth();
		scaleMode = paper.getBarScaleMode();
		bottomLabelFont = paper.getBarHRFont();
		supplementText = paper.getBarSupplement();
		startingQuietZone=paper.getBarQuietZone();
		unit=paper.getUnit();
		// Checks for null before reading the length. Later methods test EAN13Translate first, and
		// the && short-circuits, so a null supplement is never dereferenced.
		if(supplementText!=null&&(supplementText.length()==2||supplementText.length()==5))
		{
			EAN13Translate=true;
		}
		backColor = paper.getBackground();
		isExPDF = paper.getIsExportToPDF();
	}

	@Override
	public void paint(Graphics2D g)
	{
		// Besides drawing, printEAN8 also stores the dimension on the constraints.
		printEAN8(g, EAN13);
	}

	@Override
	public void calculateWidth()
	{
		// This sizing path has no graphics context, so it measures the label font through
		// RenderGraphicsToolkit.getBounds instead of FontMetrics. The result can differ slightly from the
		// other overload.
		EAN13(EAN13);

	}	

	@Override
	public void calculateWidth(Graphics2D g)
	{
		// Measures the label with this context's font metrics, after setting the label font on it.
		EAN13Translate(g, EAN13);
	}

	/**
	 * Calculates the barcode dimension without a graphics context.
	 * 
	 * @param EAN13ch
	 *            the message to encode
	 */
	private void EAN13(String EAN13ch)
	{
		// image related data
		final float defaultSize = 50;// default size
		final float defaultWidth = 50;// default width
		final float defaultHeight = 50;// default height
		final float defaultGap = 20;// gap between BarCode and HR

		// Converts the mils settings into user units for the scale mode and then scales them by
		// unit. Bar height is multiplied by unit on this line, so it is not scaled again below.
		float narrowWidth1 = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		float startingQuietZone1 = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		float barHeight1 = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;

		float _narrowWidth = narrowWidth1 * unit;
		float _startingQuietZone = startingQuietZone1 * unit;
		float _barHeight = barHeight1;
		// y is the top edge of every bar. guardFixY is one tenth of the bar height, the extra
		// length given to guard bars and the drop of the supplement bars.
		float y = centreY - _barHeight / 2;
		float guardFixY = _barHeight / 10;
		StringBuffer[] bitsBuffer =
		{ new StringBuffer(), new StringBuffer() };
		StringBuffer bitsBufferSupplement = new StringBuffer();
		// only digits are allowed
		for (int i = 0; i < EAN13ch.length(); i++)
		{
			// 48 to 57 are the character codes for '0' to '9'. Any other character returns before
			// the dimension is set. An empty message passes this loop but is rejected by the
			// length test below.
			if (EAN13ch.charAt(i) < 48 || EAN13ch.charAt(i) > 57)
			{
				return;
			}
		}
		// The supplement pattern only widens the measured span here; its characters are not
		// checked against the digit range.
		if(EAN13Translate&&supplementText.length()==2)
		{
			bitsBufferSupplement=BarcodeUtil.supplement2Tran(supplementText);
		}
		else if(EAN13Translate&&supplementText.length()==5)
		{
			bitsBufferSupplement=BarcodeUtil.supplement5Tran(supplementText);
		}
		// 7 digits get a computed check digit, 8 digits must carry a valid one
		if(EAN13ch.length()==7)
		{
			// A 7-digit message is encoded with the check digit from BarcodeUtil.checkCode
			// appended, giving the 8 digits EAN8Tran expects.
			int EAN13numight=BarcodeUtil.checkCode(EAN13ch);
			bitsBuffer=this.EAN8Tran(EAN13ch+String.valueOf(EAN13numight));
		}
		else if (EAN13ch.length() == 8)
		{
			int EAN13number = BarcodeUtil.checkCode(EAN13ch.substring(0, 7));
			// Compares the computed check digit with the eighth character as strings. On a
			// mismatch the method returns without setting a size.
			if (!String.valueOf(EAN13number).equals(String.valueOf(EAN13ch.charAt(7))))
			{
				return;
			}
			bitsBuffer = this.EAN8Tran(EAN13ch);
		}
		else
		{
			return;
		}

		// Only the first digit is measured, and its width and height stand in for every label
		// character in the margins.
		Rectangle2D r = RenderGraphicsToolkit.getBounds("" + EAN13ch.charAt(0), bottomLabelFont);
		int fontwidth=(int) r.getWidth();
		int fontwheight=(int) r.getHeight();
		// starting x coordinate
		float x;
		float tmp;
		if(EAN13Translate)
		{
			// Centres the bars around centreX, adding half a digit width when a supplement
			// follows. For example, with halves of 31 and 36 modules, a narrow width of 2 and no
			// supplement, x = centreX - 67.
			x = centreX-( ((bitsBuffer[0].length() + bitsBuffer[1].length() 
					+bitsBufferSupplement.length())* _narrowWidth / 2+fontwidth/2));
			tmp = x ;
		}
		else
		{
			x = centreX -  ((bitsBuffer[0].length() + bitsBuffer[1].length()) * _narrowWidth / 2) ;
			tmp = x ;
		}
		// Stepping one narrow width per module moves x to the end of the left half; x_leftTrail
		// marks where the centre guard begins.
		for (int i = 0; i < bitsBuffer[0].length(); i++)
		{
			x += _narrowWidth;
		}
		float x_leftTrail = x;
		for (int i = 0; i < bitsBuffer[1].length(); i++)
		{
			x += _narrowWidth;
		}
		if(EAN13Translate)// supplement
		{
			// Leaves a gap of one digit width between the main symbol and the supplement.
			x+=fontwidth;
			float tmpSupplement = x ;
			for (int i = 0; i < bitsBufferSupplement.length(); i++)
			{
				x += _narrowWidth;
			}
		}
		// Width is two quiet zones, plus the bar span x - tmp, plus two digit widths. For example,
		// 20 + 134 + 14 = 168 for a quiet zone of 10, a span of 134 and a digit width of 7. Height
		// is the bar height plus two label heights.
		barD.setSize((int) (2 * _startingQuietZone + x - tmp + 2*fontwidth),
				(int) (_barHeight + 2 * fontwheight));
		paper.setBarDimension(barD);
	}

	/**
	 * Calculates the barcode dimension using the font metrics of the graphics context.
	 * 
	 * @param g
	 * @param EAN13ch
	 *            the message to encode
	 */
	private void EAN13Translate(Graphics2D g, String EAN13ch)
	{
		// image related data
		final float defaultSize = 50;// default size
		final float defaultWidth = 50;// default width
		final float defaultHeight = 50;// default height
		final float defaultGap = 20;// gap between BarCode and HR

		float narrowWidth1 = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		float startingQuietZone1 = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		float barHeight1 = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;

		float _narrowWidth = narrowWidth1 * unit;
		float _startingQuietZone = startingQuietZone1 * unit;
		float _barHeight = barHeight1;
		float y = centreY - _barHeight / 2;
		float guardFixY = _barHeight / 10;
		StringBuffer[] bitsBuffer =
		{ new StringBuffer(), new StringBuffer() };
		StringBuffer bitsBufferSupplement = new StringBuffer();
		// The font must be set before getFontMetrics below, or the sizes would come from whatever
		// font g held before.
		g.setFont(this.bottomLabelFont);
		// only digits are allowed
		for (int i = 0; i < EAN13ch.length(); i++)
		{
			if (EAN13ch.charAt(i) < 48 || EAN13ch.charAt(i) > 57)
			{
				return;
			}
		}
		if(EAN13Translate&&supplementText.length()==2)
		{
			bitsBufferSupplement=BarcodeUtil.supplement2Tran(supplementText);
		}
		else if(EAN13Translate&&supplementText.length()==5)
		{
			bitsBufferSupplement=BarcodeUtil.supplement5Tran(supplementText);
		}
		// 7 digits get a computed check digit, 8 digits must carry a valid one
		if(EAN13ch.length()==7)
		{
			int EAN13numight=BarcodeUtil.checkCode(EAN13ch);
			bitsBuffer=this.EAN8Tran(EAN13ch+String.valueOf(EAN13numight));
		}
		else if (EAN13ch.length() == 8)
		{
			int EAN13number = BarcodeUtil.checkCode(EAN13ch.substring(0, 7));
			if (!String.valueOf(EAN13number).equals(String.valueOf(EAN13ch.charAt(7))))
			{
				return;
			}
			bitsBuffer = this.EAN8Tran(EAN13ch);
		}
		else
		{
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		int fontwidth = fm.stringWidth(EAN13ch.charAt(0) + "");
		// The height comes from the string bounds of the first digit in this graphics context.
		int fontheight = (int) fm.getStringBounds(EAN13ch.charAt(0) + "", g).getHeight();
		// starting x coordinate
		float x;
		float tmp;
		if(EAN13Translate)
		{
			x = centreX-( ((bitsBuffer[0].length() + bitsBuffer[1].length() + bitsBufferSupplement.length())* _narrowWidth / 2+fontwidth/2));
			tmp = x ;
		}
		else
		{
			x = centreX -  ((bitsBuffer[0].length() + bitsBuffer[1].length()) * _narrowWidth / 2) ;
			tmp = x ;
		}
		for (int i = 0; i < bitsBuffer[0].length(); i++)
		{
			x += _narrowWidth;
		}
		float x_leftTrail = x;
		for (int i = 0; i < bitsBuffer[1].length(); i++)
		{
			x += _narrowWidth;
		}
		if(EAN13Translate)// supplement
		{
			x+=fontwidth;
			float tmpSupplement = x ;
			for (int i = 0; i < bitsBufferSupplement.length(); i++)
			{
				x += _narrowWidth;
			}
		}
		barD.setSize((int) (2 * _startingQuietZone + x - tmp+2*fontwidth),
				(int) (_barHeight + 2 * fontheight));
		paper.setBarDimension(barD);
	}

	/**
	 * Translates the 8 digits into the bit patterns of both halves including the guards.
	 * 
	 * @param EAN13
	 * @return 0-left;1-right
	 */
	public static StringBuffer[] EAN8Tran(String EAN13)
	{
		String numcoded = new String();
		StringBuffer[] resultBuffer =
		{ new StringBuffer(), new StringBuffer() };
		// The left buffer is the "101" guard plus row 0 patterns for digits 1 to 4. Each digit is
		// matched by scanning BarcodeTable.EAN13, and a character matching no entry adds nothing,
		// which is why callers check for digits first.
		resultBuffer[0] = resultBuffer[0].append("101");
		for (int j = 0; j <4; j++)
		{
			for (int i = 0; i <=9; i++)
			{
				if (EAN13.charAt(j) == BarcodeTable.EAN13[i])
				{
					resultBuffer[0].append(BarcodeTable.EAN13Translate[0][i]);

				}
			}
		}
		// The right buffer starts with the 5-module centre guard and ends with the 3-module right
		// guard. printEAN8 relies on these lengths to pick the tall bars.
		resultBuffer[1].append("01010");
		for (int j = 4; j <8; j++)
		{
			for (int i = 0; i <=9; i++)
			{
				if (EAN13.charAt(j) == BarcodeTable.EAN13[i])
				{
					resultBuffer[1].append(BarcodeTable.EAN13Translate[2][i]);
				}

			}
		}
		resultBuffer[1].append("101");
		return resultBuffer;

	}

	/**
	 * Encodes the message and draws the bars and the human readable text.
	 * 
	 * @param g
	 * @param EAN13ch
	 *            the message to encode
	 */
	public void printEAN8(Graphics2D g, String EAN13ch)
	{
		// image related data
		final float defaultSize = 50;// default size
		final float defaultWidth = 50;// default width
		final float defaultHeight = 50;// default height
		final float defaultGap = 20;// gap between BarCode and HR

		float narrowWidth1 = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		float startingQuietZone1 = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		float barHeight1 = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;

		float _narrowWidth = narrowWidth1 * unit;
		float _startingQuietZone = startingQuietZone1 * unit;
		float _barHeight = barHeight1;
		float y = centreY - _barHeight / 2;
		float guardFixY = _barHeight / 10;
		StringBuffer[] bitsBuffer =
		{ new StringBuffer(), new StringBuffer() };
		StringBuffer bitsBufferSupplement = new StringBuffer();
		// Set before the metrics are read at the label step, as in the measuring method.
		g.setFont(this.bottomLabelFont);
		// only digits are allowed
		for (int i = 0; i < EAN13ch.length(); i++)
		{
			if (EAN13ch.charAt(i) < 48 || EAN13ch.charAt(i) > 57)
			{
				return;
			}
		}
		if(EAN13Translate&&supplementText.length()==2)
		{
			bitsBufferSupplement=BarcodeUtil.supplement2Tran(supplementText);
		}
		else if(EAN13Translate&&supplementText.length()==5)
		{
			bitsBufferSupplement=BarcodeUtil.supplement5Tran(supplementText);
		}
		// 7 digits get a computed check digit, 8 digits must carry a valid one
		int EAN13number;
		if (EAN13ch.length() == 7)
		{
			EAN13number = BarcodeUtil.checkCode(EAN13ch);
			bitsBuffer = this.EAN8Tran(EAN13ch + String.valueOf(EAN13number));
		}
		else if (EAN13ch.length() == 8)
		{
			EAN13number = BarcodeUtil.checkCode(EAN13ch.substring(0, 7));
			if (!String.valueOf(EAN13number).equals(String.valueOf(EAN13ch.charAt(7))))
			{
				return;
			}
			bitsBuffer = this.EAN8Tran(EAN13ch);
		}
		else
		{
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		int fontwidth = fm.stringWidth(EAN13ch.charAt(0) + "");
		int fontheight = (int) fm.getStringBounds(EAN13ch.charAt(0) + "", g).getHeight();
		// starting x coordinate
		float x_leftTrail;
		float x;
		float tmp;
		if(EAN13Translate)
			x = centreX-( ((bitsBuffer[0].length() + bitsBuffer[1].length() + bitsBufferSupplement.length())* _narrowWidth / 2+fontwidth/2));
		else
			x = centreX -  ((bitsBuffer[0].length() + bitsBuffer[1].length()) * _narrowWidth / 2) ;
		// tmp keeps the left edge of the bars for the label position and the final width.
		tmp = x ;
		// left guard and left half; guard bars are drawn longer
		for (int i = 0; i < bitsBuffer[0].length(); i++)
		{
			if (bitsBuffer[0].charAt(i) == '1')
			{
				g.setColor(foreColor);
				// Indices 0 to 2 are the left guard "101", drawn guardFixY longer than the data
				// bars.
				if (i <= 2)
				{
					BarcodeUtil.drawbar(g, x, y, _narrowWidth, _barHeight + guardFixY);
				}
				else
				{
					BarcodeUtil.drawbar(g, x, y, _narrowWidth, _barHeight);
				}
			}
			else
			{
				// PDF export paints the spaces in the background colour
				if(isExPDF){
					// Spaces are painted only for PDF export, in the background colour or in white
					// when none is set. Otherwise spaces are left undrawn.
					if(backColor!=null){
						g.setColor(backColor);
					}else{
						g.setColor(Color.WHITE);
					}
					if (i <= 2)
					{
						BarcodeUtil.drawbar(g, x, y, _narrowWidth, _barHeight + guardFixY);
					}
					else
					{
						BarcodeUtil.drawbar(g, x, y, _narrowWidth, _barHeight+guardFixY);
					}
				}
				
			}
			x += _narrowWidth;
		}
		// Restores the foreground colour, because a painted space may have left the background
		// colour set.
		g.setColor(foreColor);
		// Centres the first four digits under the left half, just after the guard. For example,
		// with tmp 0, a narrow width of 2 and a 31-module left half, x is 62, so the centre is 31
		// + 3 = 34 and the width is 56.
		BarcodeUtil.printBarcodeDataM(EAN13ch.substring(0, 4), g,
				(int) (x / 2 + (tmp + 3 * _narrowWidth) / 2), (int) (y + _barHeight),
				(int) (x - tmp - 3 * _narrowWidth));
	
		// centre guard, right half and right guard
		x_leftTrail = x;
		for (int i = 0; i < bitsBuffer[1].length(); i++)
		{
			if (bitsBuffer[1].charAt(i) == '1')
			{
				g.setColor(foreColor);
				// Indices 0 to 4 are the centre guard and the last three are the right guard; both
				// are drawn guardFixY longer.
				if (i <= 4 || i >= bitsBuffer[1].length() - 3)
				{
					BarcodeUtil.drawbar(g, x, y, _narrowWidth, _barHeight + guardFixY);
				}
				else
				{
					BarcodeUtil.drawbar(g, x, y, _narrowWidth, _barHeight);
				}

			}
			else
			{
				// PDF export paints the spaces in the background colour
				if(isExPDF){
					if(backColor!=null){
						g.setColor(backColor);
					}else{
						g.setColor(Color.WHITE);
					}
					if (i <= 4 || i >= bitsBuffer[1].length() - 3)
					{
						BarcodeUtil.drawbar(g, x, y, _narrowWidth, _barHeight + guardFixY);
					}
					else
					{
						BarcodeUtil.drawbar(g, x, y, _narrowWidth, _barHeight + guardFixY);
					}
				}
		
			}
			x += _narrowWidth;
		}
		g.setColor(foreColor);
		// When the check digit was computed, it is appended so the label shows all eight digits.
		// The label is centred between the end of the centre guard and the start of the right
		// guard.
		if(EAN13ch.length()==7)
		{
			BarcodeUtil.printBarcodeDataM(EAN13ch.substring(4)+String.valueOf(EAN13number), g,
					(int) ((x_leftTrail + 5 * _narrowWidth) / 2 + (x - 3 * _narrowWidth) / 2),
					(int) (y + _barHeight), (int) (x - 3 * _narrowWidth - x_leftTrail - 5 * _narrowWidth));
		}
		else
		{
			BarcodeUtil.printBarcodeDataM(EAN13ch.substring(4), g,
					(int) ((x_leftTrail + 5 * _narrowWidth) / 2 + (x - 3 * _narrowWidth) / 2),
					(int) (y + _barHeight), (int) (x - 3 * _narrowWidth - x_leftTrail - 5 * _narrowWidth));
		}
		if(EAN13Translate)// supplement
		{
			// The supplement bars start guardFixY lower and are guardFixY shorter, so their
			// bottoms line up with the data bars.
			x+=fontwidth;
			float tmpSupplement = x ;
			for(int i=0;i<bitsBufferSupplement.length();i++)
			{
				if(bitsBufferSupplement.charAt(i)=='1')
				{
					g.setColor(foreColor);
					BarcodeUtil.drawbar(g, x, y+guardFixY, _narrowWidth, _barHeight-guardFixY);
				}
				else
				{
					// PDF export paints the spaces in the background colour
					if(isExPDF){
						if(backColor!=null){
							g.setColor(backColor);
						}else{
							g.setColor(Color.WHITE);
						}
						BarcodeUtil.drawbar(g, x, y+guardFixY, _narrowWidth, _barHeight-guardFixY);
					}
				}
				x += _narrowWidth;
			}
			g.setColor(foreColor);
			// The supplement text is printed at the top of the lowered supplement bars, centred
			// over their span.
			BarcodeUtil.printBarcodeDataU(supplementText, g,
					(int) ((tmpSupplement + x) / 2), (int) (y + guardFixY),
					(int) (x-tmpSupplement));
		}
		// Uses the same formula as the measuring methods, so painting stores the same dimension
		// they would.
		barD.setSize((int) (2 * _startingQuietZone + x - tmp+2*fontwidth),
				(int) (_barHeight + 2 * fontheight));
		paper.setBarDimension(barD);
	}
}
