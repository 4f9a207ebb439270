/*
 * Lays out and draws a UPC-A symbol, with an optional 2- or 5-digit supplement, from the settings
 * in a BarcodeConstraints object. init copies the message, centre point, sizes, colours, font,
 * supplement and check-digit flag into fields, so it must run before paint or either
 * calculateWidth. Each of the three layout paths checks that the message is 11 or 12 digits and
 * encodes it with UPCATran into a left and a right module string. Each then walks x across the
 * symbol, one nwValue per module, and ends by storing a size in barD and passing it to
 * paper.setBarDimension. Only printUPCA also draws the bars and the human-readable digits; invalid
 * input returns before barD is touched.
 */
package barcode.linearBarcode;

import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class BarcodeUPCA extends LinearBarcode
{
	public int centreX;//X coordinate of the center point
	public int centreY;//Y coordinate of the center point
	String EAN13;
	/**
	 * True only when supplementText is exactly 2 or 5 characters long; it turns on supplement
	 * encoding and adds the gap and supplement width in every layout path.
	 */
	boolean EAN13Translate=false;

	
	public BarcodeUPCA(BarcodeConstraints paper)
	{
		super();	
		// Only stores the constraints; no field is read from them until init().
		this.paper=paper;
		
	}

	@Override
	public void init()
	{
		EAN13 = paper.getBarMessage();
		centreX = paper.getCenterX();//X coordinate of the center point
		centreY = paper.getCenterY();//Y coordinate of the center point
		foreColor=paper.getForeground();
		barHeight = paper.getBarHeight();
		narrowWidth = paper.getBarNarrowWidth();
		scaleMode = paper.getBarScaleMode();
		bottomLabelFont = paper.getBarHRFont();
		supplementText = paper.getBarSupplement();
		enableCheckDigit = paper.getBarCheckEnable();
		startingQuietZone = paper.getBarQuietZone();
		unit=paper.getUnit();
		// A null supplement leaves EAN13Translate false, and later code tests EAN13Translate
		// before calling supplementText.length(), so a null supplement is never dereferenced.
		if(supplementText!=null)
		{
			if(supplementText.length()==2||supplementText.length()==5)
			{
				EAN13Translate=true;
			}
		}
		backColor = paper.getBackground();
		isExPDF =paper.getIsExportToPDF();
	}

	@Override
	public void paint(Graphics2D g1)
	{		
		   printUPCA(g1,EAN13);
	}
	@Override
	public void calculateWidth()
	{
		EAN13(EAN13);
	}
	

	/**
	 * Measures the symbol without a Graphics2D. Text size comes from RenderGraphicsToolkit.getBounds, not
	 * FontMetrics, so the result can differ slightly from calculateWidth(Graphics2D). The geometry
	 * steps must stay in step with printUPCA.
	 */
	private void EAN13(String message)
	{
		  float quiteZoneTop = 50f;// 50 mils
		  float quiteZoneBottom = 50f;// 50 mils
		  float xAfterStart = 50f;// 50 mils  x axis after start
		  float xBeforeEnd = 20f;// 20 mils x axis before end
		  // Sizes arrive in mils, are converted to user units for scaleMode, then multiplied by
		  // unit; nwValue is the width of one module and qzValueScale is one quiet zone.
		  float nnWidth = BarcodeUtil.getUserDimFromMils(narrowWidth,scaleMode);
		  float qzValue = BarcodeUtil.getUserDimFromMils(startingQuietZone,scaleMode);//quietZoneValue;
		  float barHValue = BarcodeUtil.getUserDimFromMils(barHeight,scaleMode)*unit;
		  float nwValue = nnWidth*unit;
		  float qzValueScale = qzValue*unit;
		  float y = centreY - barHValue/2.0f;
		  float mdLength = barHValue/10.0f;//extra length of the guard bars
		  float x;
		  StringBuffer output[]= new StringBuffer[2];
		  output[0] = new StringBuffer();
		  output[1] = new StringBuffer();
		  StringBuffer output3 = new StringBuffer();
		  // Any character outside '0'..'9' aborts, which leaves the dimension already stored in
		  // paper unchanged.
		  for(int i=0;i<message.length();i++)
		  {
			  if(message.charAt(i)<'0'||message.charAt(i)>'9')
			  {
				  return;
			  }
		  }
		  if(EAN13Translate&&supplementText.length()==2)
			{
			 	output3 = BarcodeUtil.supplement2Tran(supplementText);
			}
			else if(EAN13Translate&&supplementText.length()==5)
			{
			 	output3 = BarcodeUtil.supplement5Tran(supplementText);
			}
		  
		  // With 11 digits the computed check digit is appended so that UPCATran always receives
		  // 12 characters.
		  if(message.length()==11)
		  {
			  int j = BarcodeUtil.checkCode(message);
			  output=this.UPCATran(message + String.valueOf(j));
		  }
		  else if(message.length()==12)
		  {	  
			 String checkCode = String.valueOf(BarcodeUtil.checkCode(message.substring(0,11)));
			 // The supplied 12th digit is compared with the one computed from the first 11. A
			 // mismatch aborts only when enableCheckDigit is set; otherwise the supplied digit is
			 // encoded as given.
			 if(checkCode.equals(String.valueOf(message.charAt(11))))  
			 {
				  output=this.UPCATran(message);
			 }
			 else
			 {
				 if(enableCheckDigit)
				 {
					return;
				 }
				 else
				 {
					output=this.UPCATran(message);
				 }
			 }

		  }
		  else
		  {
			 return;
		  }
		  // The first digit's bounds size the side text margins: dataWidth is added twice to the
		  // width and dataHeight twice to the height.
		  Rectangle2D rec = RenderGraphicsToolkit.getBounds(""+message.charAt(0),bottomLabelFont);
	      int dataWidth =(int)rec.getWidth();
	      int dataHeight = (int)rec.getHeight();
		  if(EAN13Translate)
		  {
		  		// Centres the modules on centreX. With a supplement, the count gains one module
		  		// for the gap and the shift gains half a digit width; for example, 95 modules at
		  		// nwValue 2 with no supplement start x at centreX - 95.
		  		x= centreX - ((output[0].length()+output[1].length()+output3.length()+1)*nwValue/2.0f + dataWidth/2);
		   }
		  else
		  {
		  		x= centreX - (output[0].length()+output[1].length())*nwValue/2.0f;
		   }
		  float xleft = x;
	       // These loops only advance x, one module per character, so that the measured span
	       // matches what printUPCA draws.
	       for(int i=0;i<output[0].length();i++)
		  {
			x=x+nwValue;
		  }
	       for(int i=0;i<output[1].length();i++)
		  {
			x=x+nwValue;
		  }
	        if(EAN13Translate)
		   {
				// The gap before the supplement is one digit width plus one module, the same as in
				// printUPCA.
				x =x+dataWidth+nwValue;
				for(int i=0;i<output3.length();i++)
				{
					x=x+nwValue;
				}
		  }
		  // Width is two quiet zones plus the symbol span plus two digit widths; with a quiet zone
		  // of 10, a span of 190 and a dataWidth of 6, that gives 222. Height is the bar height
		  // plus two text heights.
		  barD.setSize((int)(qzValueScale*2+x-xleft+dataWidth*2),(int)(barHValue+dataHeight*2));
		  paper.setBarDimension(barD);
	}	



	@Override
	public void calculateWidth(Graphics2D g1)
	{
		
		EAN13Translate(g1,EAN13);
	}
	/**
	 * Same layout as EAN13(String), but the first digit is measured with the font metrics of g, so
	 * the result matches the measurement printUPCA makes while drawing.
	 */
	private void EAN13Translate(Graphics2D g,String message)
	{  
		  float quiteZoneTop = 50f;// 50 mils
		  float quiteZoneBottom = 50f;// 50 mils
		  float xAfterStart = 50f;// 50 mils  x axis after start
		  float xBeforeEnd = 20f;// 20 mils x axis before end
		  float nnWidth = BarcodeUtil.getUserDimFromMils(narrowWidth,scaleMode);
		  float qzValue = BarcodeUtil.getUserDimFromMils(startingQuietZone,scaleMode);//quietZoneValue;
		  float nwValue = nnWidth*unit;
		  float barHValue = BarcodeUtil.getUserDimFromMils(barHeight,scaleMode)*unit;
		  float qzValueScale = qzValue*unit;
		  float y = centreY - barHValue/2.0f;
		  float mdLength = barHValue/10.0f;//extra length of the guard bars
		  float x ;
		  StringBuffer output[]= new StringBuffer[2];
		  output[0] = new StringBuffer();
		  output[1] = new StringBuffer();
		  // The font must be set before getFontMetrics is called below, or the metrics would
		  // belong to whatever font g already held.
		  g.setFont(bottomLabelFont );
		  
		    StringBuffer output3 = new StringBuffer();
		  
		  for(int i=0;i<message.length();i++)
		  {
			  if(message.charAt(i)<'0'||message.charAt(i)>'9')
			  {
				  return;
			  }
		  }
		  if(EAN13Translate&&supplementText.length()==2)
			{
			 	output3 = BarcodeUtil.supplement2Tran(supplementText);
			}
		   else if(EAN13Translate&&supplementText.length()==5)
			{
			 	output3 = BarcodeUtil.supplement5Tran(supplementText);
			}
		  
		  if(message.length()==11)
		  {
			  int j = BarcodeUtil.checkCode(message);
			  output=this.UPCATran(message + String.valueOf(j));
		  }
		  else if(message.length()==12)
		  {	  
			 String checkCode = String.valueOf(BarcodeUtil.checkCode(message.substring(0,11)));
			 if(checkCode.equals(String.valueOf(message.charAt(11))))  
			 {
				  output=this.UPCATran(message);
			 }
			 else
			 {
				 if(enableCheckDigit)
				 {
					return;
				 }
				 else
				 {
					output=this.UPCATran(message);
				 }
			 }
		  }
		  else
		  {
			 return;
		  }
		  FontMetrics   fm= g.getFontMetrics();      
	      int dataWidth =fm.stringWidth(""+message.charAt(0));
	      int dataHeight = (int)fm.getStringBounds(""+message.charAt(0),g).getHeight();
		 if(EAN13Translate)
		  {
		  		x= centreX - ((output[0].length()+output[1].length()+output3.length()+1)*nwValue/2.0f + dataWidth/2);
		   }
		  else
		  {
		  		x= centreX - (output[0].length()+output[1].length())*nwValue/2.0f;
		   }
		  float xleft = x;
	       for(int i=0;i<output[0].length();i++)
		  {
			x=x+nwValue;
		  }
		   g.setFont(bottomLabelFont);		
		   for(int i=0;i<output[1].length();i++)
		  {
			x=x+nwValue;
		  }
		   if(EAN13Translate)
		   {
				x =x+dataWidth+nwValue;
				for(int i=0;i<output3.length();i++)
				{
					x=x+nwValue;
				}
		  }
		 	  	  
		  barD.setSize((int)(qzValueScale*2+x-xleft+dataWidth*2),(int)(barHValue+dataHeight*2));
		  paper.setBarDimension(barD);
	}
	 
	/**
     * transform the UPC-A message to binary value
     * @param message the information will be encoded
     * @return the binary value of the message
     */	
	
	public StringBuffer[] UPCATran(String message)
	{
		
		new String();
		// out[0] holds the left half and out[1] the right half; printUPCA prints the middle text
		// at the boundary between them.
		StringBuffer out[] = new StringBuffer[2];
		out[0] = new StringBuffer();
		out[1] = new StringBuffer();
		int i,j;
		// UPC-A start guard.
		out[0].append("101");
		// Each of digits 0–5 is looked up in BarcodeTable.EAN13 and replaced by its pattern from
		// row 0 of EAN13Translate. A character matching no entry appends nothing, and fewer than
		// 12 characters throws, so callers pass exactly 12 digits.
		for(i = 0;i<6;i++)
		{
			for(j = 0;j<=9;j++)
			{
				if(message.charAt(i)==BarcodeTable.EAN13[j])
				{
					out[0].append(BarcodeTable.EAN13Translate[0][j]);
					
				}
			}
		}

		// The centre guard opens the right half, so indices 0–4 of out[1] are guard modules;
		// printUPCA relies on this when it chooses bar heights.
		out[1].append("01010");
	
		// Digits 6–11 use row 2 of the same table.
		for(i = 6;i<12;i++)
		{
			for(j = 0;j<=9;j++)
			{
				if(message.charAt(i)==BarcodeTable.EAN13[j])
				{
					out[1].append(BarcodeTable.EAN13Translate[2][j]);
					
				}
			}
		}
		// UPC-A end guard, the last three modules of the right half.
		out[1].append("101");
		return out;
	}
	
	
	
	/**
     * print the UPC-A barcode to the given graphics
     * @param message the information will be encoded
     */	
	
	public void printUPCA(Graphics2D g,String message)
 	{
		
	      float quiteZoneTop = 50f;// 50 mils
		  float quiteZoneBottom = 50f;// 50 mils
		  float xAfterStart = 50f;// 50 mils  x axis after start
		  float xBeforeEnd = 20f;// 20 mils x axis before end
		  float nnWidth = BarcodeUtil.getUserDimFromMils(narrowWidth,scaleMode);
		  float qzValue = BarcodeUtil.getUserDimFromMils(startingQuietZone,scaleMode);//quietZoneValue;
		  float barHValue = BarcodeUtil.getUserDimFromMils(barHeight,scaleMode)*unit;
		  float nwValue = nnWidth*unit;
		  float qzValueScale = qzValue*unit;
		  float y = centreY - barHValue/2.0f;
		  float mdLength = barHValue/10.0f;//extra length of the guard bars
		  float x;
		  StringBuffer output[]= new StringBuffer[2];
		  output[0] = new StringBuffer();
		  output[1] = new StringBuffer();
		  // Set before getFontMetrics, so dataWidth and dataHeight match the font used to print
		  // the digits.
		  g.setFont(bottomLabelFont );
		  
		  StringBuffer output3 = new StringBuffer();
		   for(int i=0;i<message.length();i++)
		  {
			  if(message.charAt(i)<'0'||message.charAt(i)>'9')
			  {
				  return;
			  }
		  }
		    if(EAN13Translate&&supplementText.length()==2)
			{
			 	output3 = BarcodeUtil.supplement2Tran(supplementText);
			}
		   else if(EAN13Translate&&supplementText.length()==5)
			{
			 	output3 = BarcodeUtil.supplement5Tran(supplementText);
			}
		  // Holds the computed check digit, which is printed as the trailing digit below.
		  int j;
		  if(message.length()==11)
		  {
			  j = BarcodeUtil.checkCode(message);
			  output=this.UPCATran(message + String.valueOf(j));
		  }
		  else if(message.length()==12)
		  {	  
			 j = BarcodeUtil.checkCode(message.substring(0,11));
			 if(String.valueOf(j).equals(String.valueOf(message.charAt(11))))  
			 {
				  output=this.UPCATran(message);
			 }
			 else
			 {
				 if(enableCheckDigit)
				 {
					return;
				 }
				 else
				 {
					output=this.UPCATran(message);
				 }
			 }
		  }
		  else
		  {
			 return;
		  }
		  FontMetrics   fm= g.getFontMetrics();      
	      int dataWidth =fm.stringWidth(""+message.charAt(0));
	      int dataHeight = (int)fm.getStringBounds(""+message.charAt(0),g).getHeight();
		  if(EAN13Translate)
		  	{
		  		x= centreX - ((output[0].length()+output[1].length()+output3.length()+1)*nwValue/2.0f + dataWidth/2);
		   }
		  	else
		  	{
		  		x= centreX - (output[0].length()+output[1].length())*nwValue/2.0f;
		   	}
		  	float xleft = x;
		  	// Only '1' modules are painted in foreColor; modules 0–9 of the left half are drawn
		  	// mdLength longer than the rest.
		  	for(int i=0;i<output[0].length();i++)
		  	{
				if(output[0].charAt(i)=='1')
				{
					g.setColor(this.foreColor);
					if(i<=9)
				  		BarcodeUtil.drawbar(g,x,y,nwValue,barHValue+mdLength);				
					else
				  		BarcodeUtil.drawbar(g,x,y,nwValue,barHValue);				
				
				}
				else
				{
					// In PDF export, '0' modules are filled with backColor, or white if it is
					// null; otherwise they are left unpainted.
					if(isExPDF)
					{
						if(backColor!=null)
							g.setColor(backColor);
						else
							g.setColor(Color.white);	
						if(i<=9)
						  	BarcodeUtil.drawbar(g,x,y,nwValue,barHValue+mdLength);				
						else
						  	BarcodeUtil.drawbar(g,x,y,nwValue,barHValue+mdLength);				
					}
				}
				x=x+nwValue;
		  }
	       // Marks where the right half begins; the right-hand text is placed relative to it.
	       float xmiddle = x;
		   g.setFont(bottomLabelFont);
		   g.setColor(this.foreColor);		
		   // The first digit is printed at the left edge below the bars, and digits 1–5 are
		   // centred between xleft plus ten modules and the end of the left half, within that
		   // width.
		   BarcodeUtil.printBarcodeDataB(String.valueOf(message.charAt(0)),g,(int)xleft,(int)(barHValue+y));//print first number
		   BarcodeUtil.printBarcodeDataM(message.substring(1,6),g,(int)((x/2.0f+(xleft+10.0f*nwValue)/2.0f)),(int)(barHValue+y),(int)(x-xleft-10.0f*nwValue));
		   for(int i=0;i<output[1].length();i++)
		  {
			if(output[1].charAt(i)=='1')
			{
				g.setColor(this.foreColor);
				// Past the centre guard (i>4) and before the last ten modules, bars have normal
				// height; the guard and the final ten modules get the extra mdLength.
				if(i>4&&i<output[1].length()-10)
				{
					BarcodeUtil.drawbar(g,x,y,nwValue,barHValue);
				}
				else
				{
					BarcodeUtil.drawbar(g,x,y,nwValue,barHValue+mdLength);							
				}
			}
			else
			{
				if(isExPDF)
				{
					if(backColor!=null)
						g.setColor(backColor);
					else
						g.setColor(Color.white);	
					if(i>4&&i<output[1].length()-10)
						BarcodeUtil.drawbar(g,x,y,nwValue,barHValue+mdLength);
					else
						BarcodeUtil.drawbar(g,x,y,nwValue,barHValue+mdLength);												
				}
			}
			
			x=x+nwValue;
		  }
		   g.setColor(this.foreColor);
		   // Both branches print digits 6–10, because substring(6) of an 11-digit message is also
		   // five characters.
		   if(message.length()==12)
		   		{	
		   			BarcodeUtil.printBarcodeDataM(message.substring(6,11),g,(int)((x-10.0f*nwValue)/2.0f+(xmiddle+5.0f*nwValue)/2.0f),(int)(barHValue+y),(int)(x-15.0f*nwValue-xmiddle));					
		   		}
		   else
		   		{
		   		   BarcodeUtil.printBarcodeDataM(message.substring(6),g,(int)((x-10.0f*nwValue)/2.0f+(xmiddle+5.0f*nwValue)/2.0f),(int)(barHValue+y),(int)(x-15.0f*nwValue-xmiddle));	
		   		}
		   	// When enableCheckDigit is set and the message has 12 digits, j equals the 12th digit,
		   	// since a mismatch has already returned; so the computed and supplied digits agree.
		   	if(enableCheckDigit||message.length()==11)
				BarcodeUtil.printBarcodeDataA(String.valueOf(j),g,(int)x,(int)(barHValue+y));
			else if(message.length()==12)
				BarcodeUtil.printBarcodeDataA(message.charAt(11)+"",g,(int)x,(int)(barHValue+y));					
	         if(EAN13Translate)
			   {
					x =x+dataWidth+nwValue;
					float xsupplement = x;
					for(int i=0;i<output3.length();i++)
					{
						if(output3.charAt(i)=='1')
						{
							g.setColor(this.foreColor);
							// Supplement bars start mdLength lower and are mdLength shorter, so
							// their bottoms line up with the normal-height main bars.
							BarcodeUtil.drawbar(g,x,y+mdLength,nwValue,barHValue-mdLength);
						}
						else
						{
							if(isExPDF)
							{
								if(backColor!=null)
									g.setColor(backColor);
								else
									g.setColor(Color.white);	
								BarcodeUtil.drawbar(g,x,y+mdLength,nwValue,barHValue-mdLength);
							}
						}
						x=x+nwValue;
					}
					g.setColor(this.foreColor);
			  		// The supplement text is centred over the span of its bars and passed their
			  		// total width.
			  		BarcodeUtil.printBarcodeDataU(supplementText,g,(int)((xsupplement+x)/2.0f),(int)(y+mdLength),(int)(x-xsupplement));
				}				
		  		// Same size formula as the measuring paths, so painting refreshes the dimension
		  		// stored in paper.
		  		barD.setSize((int)(qzValueScale*2+x-xleft+dataWidth*2),(int)(barHValue+dataHeight*2));
		  		paper.setBarDimension(barD);
     		return;
	}
}
