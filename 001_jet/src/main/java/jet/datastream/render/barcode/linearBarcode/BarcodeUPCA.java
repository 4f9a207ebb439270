/*
 * Draws a UPC-A style linear barcode, with an optional 2- or 5-digit supplement, and records its
 * bounding size. init copies the settings from the BarcodeConstraints into fields and must run
 * before calculateWidth or paint. Both of those check the message and add or verify the check
 * digit. They then turn the 12 digits into two module strings through UPCATran and walk those
 * strings one element width at a time. paint draws bars and human-readable digits as it goes,
 * while the width pass only advances positions, and both finish by storing the same width and
 * height formula through paper.setBarDimension.
 */
package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.barcode.BarcodeUtil;

public class BarcodeUPCA  extends LinearBarcode
{
	/**
	 * Centre point of the barcode: the bars are laid out horizontally around centreX and
	 * vertically around centreY.
	 */
	public int centreX,centreY;
	/**
	 * Raw bar message: both passes accept it only as 11 digits, with a check digit appended, or 12
	 * digits, with the check digit given.
	 */
	String EAN13;
	/**
	 * True only when init finds a supplement of exactly 2 or 5 characters, so the supplement
	 * branches below can read supplementText without meeting null.
	 */
	boolean EAN13Translate=false;
	
	public BarcodeUPCA(BarcodeConstraints bc)
	{
	   // Every other field stays at its default until init is called.
	   paper=bc;
	}
	/**
	 * Init a BarcodeUPCA object from its constraints.
	 *
	 */
	public void init()
	{
	   EAN13=paper.getBarMessage();
	   /** set this barcode values */
	   centreX=paper.getCenterX();
	   centreY=paper.getCenterY();
	 
	   foreColor=paper.getForeground();
	   barHeight=paper.getBarHeight();
	   narrowWidth=paper.getBarNarrowWidth();
	   scaleMode = paper.getBarScaleMode();
	   bottomLabelFont=paper.getBarHRFont();
	   supplementText=paper.getBarSupplement();
	   enableCheckDigit=paper.getBarCheckEnable();
	   startingQuietZone=paper.getBarQuietZone();
	   unit= paper.getUnit();
	   if((supplementText!=null)&&(supplementText.length()==2||supplementText.length()==5))
	   	  EAN13Translate=true;
	   backColor = paper.getBackground();
	   isExPDF = paper.getIsExportToPDF();
	}
	
	/**
	 * paint the UPC-A barcode.
	 *
	 */
	public void paint(Graphics2D g)
	{
	   printUPCA(g,EAN13);	   
	}
	
	public void calculateWidth()
	{
	   // Runs the layout without drawing so the barcode size is known before paint; a rejected
	   // message returns early and leaves barD and the paper's dimension untouched.
	   EAN13(EAN13);
	}
	
	private void EAN13(String EAN13Code)
	{
	   //this give a global barcode inital value
	   float elementWidth = 50;
	   float elementHeight = 50;
       float spaceWidth = 50;
       float guardLineH = 20;
         
       // Each size is converted from mils by scaleMode and then multiplied by unit; for example 2
       // user units with unit 1.5 gives an elementWidth of 3.
       float wide = BarcodeUtil.getUserDimFromMils(narrowWidth,scaleMode);
       float spaceWide = BarcodeUtil.getUserDimFromMils(startingQuietZone,scaleMode);
       float height = BarcodeUtil.getUserDimFromMils(barHeight,scaleMode);
       elementWidth = wide * unit;
       spaceWidth =   spaceWide * unit;
       elementHeight= height * unit;

       // Bars start half their height above centreY so they sit vertically centred; guardHight is
       // a tenth of that height, so 50 high gives guard bars 5 longer.
       float beginPositionY=(float)centreY-elementHeight/2;
       float guardHight=elementHeight/10;
       
	   StringBuffer EAN13Data[]=new StringBuffer[2];
	   EAN13Data[0]= new StringBuffer();
	   EAN13Data[1]= new StringBuffer();
	   StringBuffer translateCode=new StringBuffer();
	   
	   int i;
       
       // A single non-digit character rejects the whole message silently, before anything is
       // measured.
       for(i=0;i<EAN13Code.length();i++)
       {
          if((EAN13Code.charAt(i)<'0')||(EAN13Code.charAt(i)>'9'))
             return;
	   }
	   
	  //supplement
	  //translate w-number,and turn into String
	  if(EAN13Translate&&(supplementText.length()==2))
	  {
	     translateCode=BarcodeUtil.supplement2Tran(supplementText);
	  }
	  else if(EAN13Translate&&(supplementText.length()==5))
	  { 
	     translateCode=BarcodeUtil.supplement5Tran(supplementText);
	  }
	   
      //check code,if code.length=12,then CODE=code.else CODE=code+checkcode
      String CODE;
      int checkCode;
      StringBuffer Pattern[];
      // Length 11 gets the computed check digit appended. Length 12 is checked against the digit
      // computed from its first 11, and a mismatch only aborts when enableCheckDigit is set. Any
      // other length returns with nothing measured.
      if(EAN13Code.length()==11)
      {
         
         checkCode=BarcodeUtil.checkCode(EAN13Code);        
         CODE=EAN13Code+String.valueOf(checkCode);
         Pattern=UPCATran(CODE);
      }    
      else if(EAN13Code.length()==12)
      {
      	 checkCode=BarcodeUtil.checkCode(EAN13Code.substring(0,11));	
         // Compared as strings, so the int check digit is matched against the single character at
         // index 11.
         if(String.valueOf(checkCode).equals(String.valueOf(EAN13Code.charAt(11))))
	     {
	     	CODE=EAN13Code;
	     	Pattern=UPCATran(CODE);
	     }
	 	 else
	 	 {
	 	 	if(enableCheckDigit)
	 	 	    return ;
	 	 	else
	 	 	{
	 	 		CODE=EAN13Code;
	 	 		Pattern=UPCATran(CODE);
	 	 	}
	 	 }	
      }
      else
         return;      
      
      float startPosition,beginPosition,temp;
      //calculate the whole width

      Rectangle2D rect=RenderGraphicsToolkit.getBounds(""+EAN13Code.charAt(0),bottomLabelFont);
      // The width of the first digit in the label font becomes the label margin added on each side
      // and the gap before the supplement; here it comes from the font alone, not from a Graphics.
      int lable_midtext_width=(int)rect.getWidth();
      int lable_midtext_height=(int)rect.getHeight();

      // With a supplement, the whole row is centred on centreX: main modules, supplement modules,
      // one gap element and the label gap. Otherwise only the main modules are centred. Example:
      // halves totalling 95 modules, elementWidth 2 and centreX 300 give startPosition 300 - 95 =
      // 205.
      if(EAN13Translate)
         startPosition=(float)centreX-((Pattern[0].length()+Pattern[1].length()+translateCode.length()+1)*elementWidth/2+lable_midtext_width/2);
	  else
         startPosition=(float)centreX-(Pattern[0].length()+Pattern[1].length())*elementWidth/2;
         
      beginPosition=startPosition;
      
      //======================
      //the left 6 chars
      for(i=0;i<Pattern[0].length();i++)
      {
         beginPosition=beginPosition+elementWidth;
      }
      //remember the end of the left half
      temp=beginPosition;
      
      //===========================
      //the right 6 chars
      for(i=0;i<Pattern[1].length();i++)
      {
         beginPosition=beginPosition+elementWidth;
      }
      if(EAN13Translate)
      {
	      // The supplement starts after a gap of one label width plus one element.
	      beginPosition=beginPosition+lable_midtext_width+elementWidth;
	      temp=beginPosition;
	      for(i=0;i<translateCode.length();i++)
	      {
	         beginPosition=beginPosition+elementWidth;
	      }
      }
      // Width is the span from startPosition to the last module plus a quiet zone and a label
      // width on each side; e.g. spaceWidth 10, span 190 and label width 7 give 20 + 190 + 14 =
      // 224. Height adds two label heights to the bar height.
      barD.setSize((int)(2*spaceWidth+beginPosition-startPosition+2*lable_midtext_width),(int)(elementHeight+lable_midtext_height*2));
      paper.setBarDimension(barD); 

   }   
  
   
   //===========================================================UPCATran()
   /** encode the data to a appointed bit pattern */
   public StringBuffer[] UPCATran(String EAN13)
   {
      String str=new String();
      // The left half is the start guard plus digits 0..5 from row 0 of EAN13Translate. The right
      // half is the centre guard, digits 6..11 from row 2, and the end guard. The caller must pass
      // at least 12 characters; a character matching no entry of BarcodeTable.EAN13 appends
      // nothing, which shortens the half and shifts every later position.
      StringBuffer barPattern[]=new StringBuffer[2];
      barPattern[0]= new StringBuffer();
      barPattern[1]= new StringBuffer();
      //the begin guard pattern
      int i,j;
	  barPattern[0].append("101");
	  for(i=0;i<6;i++)
      {
         for(j=0;j<=9;j++)
         {
            if(EAN13.charAt(i)==BarcodeTable.EAN13[j])
               barPattern[0].append(BarcodeTable.EAN13Translate[0][j]);
         }
      }
      //the center barpattern.
      barPattern[1].append("01010");
	  for(i=6;i<12;i++)
      {
         for(j=0;j<=9;j++)
         {
            if(EAN13.charAt(i)==BarcodeTable.EAN13[j])
              barPattern[1].append(BarcodeTable.EAN13Translate[2][j]);
         }
      }
      //the end pattern
      barPattern[1].append("101");
      return barPattern;
	   	     	   
   }
   
   //===========================================================printUPCA()
   /** draw a UPC-A barcode; lable; help texts  */
    public void printUPCA(Graphics2D g, String EAN13Code)
    {
	   //this give a global barcode inital value
	   float elementWidth = 50;
	   float elementHeight = 50;
       float spaceWidth = 50;
       float guardLineH = 20;
         
       float wide = BarcodeUtil.getUserDimFromMils(narrowWidth,scaleMode);
       float spaceWide = BarcodeUtil.getUserDimFromMils(startingQuietZone,scaleMode);
       float height = BarcodeUtil.getUserDimFromMils(barHeight,scaleMode);
       elementWidth = wide * unit;
       spaceWidth =   spaceWide * unit;
       elementHeight= height * unit;

       float beginPositionY=(float)centreY-elementHeight/2;
       float guardHight=elementHeight/10;
       
	   StringBuffer EAN13Data[]=new StringBuffer[2];
	   EAN13Data[0]= new StringBuffer();
	   EAN13Data[1]= new StringBuffer();
	   // The label font is set before getFontMetrics below, so the measurements describe the label
	   // digits.
	   g.setFont(bottomLabelFont);
	   StringBuffer translateCode=new StringBuffer();
	   
	   int i;
       
       for(i=0;i<EAN13Code.length();i++)
       {
          if((EAN13Code.charAt(i)<'0')||(EAN13Code.charAt(i)>'9'))
             return;
	   }
	   
	  //supplement
	  //translate w-number,and turn into String
	  if(EAN13Translate&&(supplementText.length()==2))
	  {
	     translateCode=BarcodeUtil.supplement2Tran(supplementText);
	  }
	  else if(EAN13Translate&&(supplementText.length()==5))
	  { 
	     translateCode=BarcodeUtil.supplement5Tran(supplementText);
	  }
	  
      //check code,if code.length=12,then CODE=code.else CODE=code+checkcode
      String CODE;
      int checkCode;
      StringBuffer Pattern[];
      if(EAN13Code.length()==11)
      {         
         checkCode=BarcodeUtil.checkCode(EAN13Code);        
         CODE=EAN13Code+String.valueOf(checkCode);
         Pattern=UPCATran(CODE);
      }     
      else if(EAN13Code.length()==12)
      {
      	 checkCode=BarcodeUtil.checkCode(EAN13Code.substring(0,11));	
         if(String.valueOf(checkCode).equals(String.valueOf(EAN13Code.charAt(11))))
	     {
	     	CODE=EAN13Code;
	     	Pattern=UPCATran(CODE);
	     }
	 	 else
	 	 {
	 	 	if(enableCheckDigit)
	 	 	    return ;
	 	 	else
	 	 	{
	 	 		CODE=EAN13Code;
	 	 		Pattern=UPCATran(CODE);
	 	 	}
	 	 }	
      }
      else
         return;      
      
      float startPosition,beginPosition,temp;
      //calculate the whole width
      //draw_startguard_bar

      FontMetrics fontMetrics=g.getFontMetrics();
      
      // Measured here through g's metrics, so this value and the stored size can differ slightly
      // from the width pass.
      int lable_midtext_width=fontMetrics.stringWidth(""+EAN13Code.charAt(0));
      
      int lable_midtext_height=(int)fontMetrics.getStringBounds(""+EAN13Code.charAt(0),g).getHeight();

      if(EAN13Translate)
         startPosition=(float)centreX-((Pattern[0].length()+Pattern[1].length()+translateCode.length()+1)*elementWidth/2+lable_midtext_width/2);
	  else
         startPosition=(float)centreX-(Pattern[0].length()+Pattern[1].length())*elementWidth/2;
         
      beginPosition=startPosition;
      
      //======================
      //the left 6 chars, guard bars and the first digit are drawn longer
      for(i=0;i<Pattern[0].length();i++)
      {
      	 // Ones become bars in foreColor. Zeros are painted, in backColor or white, only when
      	 // exporting to PDF; otherwise they leave whatever is underneath.
      	 if(Pattern[0].charAt(i)=='1')
      	 {
      	 	g.setColor(foreColor);
    	    // Modules 0..9, the three start guard modules and the seven after them, are drawn
    	    // guardHight longer.
    	    if(i<=9)
    	       BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight+guardHight);
    	    else
    	       BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight);   
    	 }
         else if(isExPDF)  	 
         {
            if(backColor != null)
      	       g.setColor(backColor);
      	    else
      	       g.setColor(Color.white);
            if(i<=9)
    	       BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight+guardHight);
    	    else
    	       BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight+guardHight);        
         }
         // Every module advances one element whether painted or not, keeping x positions in step
         // with the width pass.
         beginPosition=beginPosition+elementWidth;
      }
      //remember the end of the left half
      temp=beginPosition;
      g.setFont(bottomLabelFont);
      //draw a B data at the left
      g.setColor(foreColor);
      // The first digit is written at startPosition, at the bottom of the normal-height bars.
      // Digits 1..5 are then centred between the eleventh module and the end of the left half.
      // Example: startPosition 205, end 295 and elementWidth 2 give centre (295 + 225)/2 = 260 and
      // an available width of 295 - 205 - 20 = 70.
      BarcodeUtil.printBarcodeDataB(String.valueOf(EAN13Code.charAt(0)),g,(int)startPosition,(int)(elementHeight+beginPositionY));
      //draw a M data at the left
      BarcodeUtil.printBarcodeDataM(EAN13Code.substring(1,6),g,(int)(beginPosition/2+(startPosition+10*elementWidth)/2),(int)(elementHeight+beginPositionY),(int)(beginPosition-startPosition-10*elementWidth));
      //find the right 6 chars
      for(i=0;i<Pattern[1].length();i++)
      {
      	 if(Pattern[1].charAt(i)=='1')
         {
      	 	g.setColor(foreColor);
      	 	// Indices 0..4 are the centre guard, and the last ten modules are the end guard with
      	 	// the seven before it. Both are drawn guardHight longer; the modules between them are
      	 	// drawn at normal height.
      	 	if((i>4)&&(i<Pattern[1].length()-10))
      	 	   BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight);
      	 	else
      	 	   BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight+guardHight);
      	 }
         else if(isExPDF)
         {
         	if(backColor!=null)
         	  g.setColor(backColor);
         	else
         	  g.setColor(Color.white);
         	if((i>4)&&(i<Pattern[1].length()-10))
      	 	   BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight+guardHight);
      	 	else
      	 	   BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight+guardHight);
         }
         beginPosition=beginPosition+elementWidth;
      }
      g.setColor(foreColor);

      // Digits 6..10 are centred between temp plus five elements and beginPosition minus ten
      // elements, clear of both guard regions. Both branches pass five digits, because an 11-digit
      // message ends at index 10.
      if(EAN13Code.length()==12)
      {
      	 BarcodeUtil.printBarcodeDataM(EAN13Code.substring(6,11),g,(int)((beginPosition-10*elementWidth)/2+(temp+5*elementWidth)/2),(int)(elementHeight+beginPositionY),(int)(beginPosition-15*elementWidth-temp));
      }
      else
      {
      	 BarcodeUtil.printBarcodeDataM(EAN13Code.substring(6),g,(int)((beginPosition-10*elementWidth)/2+(temp+5*elementWidth)/2),(int)(elementHeight+beginPositionY),(int)(beginPosition-15*elementWidth-temp));
      }
      // If check digits are enforced, a 12-digit message that reaches this point already matched,
      // so checkCode shows the same digit. Otherwise a 12-digit message shows its own last digit,
      // matching or not.
      if(enableCheckDigit||(EAN13Code.length()==11))
         BarcodeUtil.printBarcodeDataA(String.valueOf(checkCode),g,(int)beginPosition,(int)(elementHeight+beginPositionY));
      else if(EAN13Code.length()==12)
         BarcodeUtil.printBarcodeDataA(EAN13Code.charAt(11)+"",g,(int)beginPosition,(int)(elementHeight+beginPositionY));
        
      if(EAN13Translate)
      {
	      beginPosition=beginPosition+lable_midtext_width+elementWidth;
	
	      temp=beginPosition;
	      for(i=0;i<translateCode.length();i++)
	      {
	      	 if(translateCode.charAt(i)=='1')
	         {
	      	 	g.setColor(foreColor);
	            // Supplement bars start guardHight lower and are guardHight shorter than the main
	            // bars, leaving room above them for the supplement text.
	            BarcodeUtil.drawbar(g, beginPosition, beginPositionY+guardHight, elementWidth, elementHeight-guardHight);
	         }
	         else if(isExPDF)
	         {
	         	if(backColor!=null)
	         	  g.setColor(backColor);
	         	else
	         	  g.setColor(Color.white);
	         	BarcodeUtil.drawbar(g, beginPosition, beginPositionY+guardHight, elementWidth, elementHeight-guardHight);
	         }
	         beginPosition=beginPosition+elementWidth;
	      }   
	      g.setColor(foreColor);
	      // The supplement text is centred over the supplement bars, at their top edge.
	      BarcodeUtil.printBarcodeDataU(supplementText,g,(int)((temp+beginPosition)/2),(int)(beginPositionY+guardHight),(int)(beginPosition-temp));
      }
      // Stored again from paint's own measurements, so whichever pass runs last decides the
      // recorded dimension.
      barD.setSize((int)(2*spaceWidth+beginPosition-startPosition+lable_midtext_width*2),(int)(elementHeight+lable_midtext_height*2));
      paper.setBarDimension(barD);   
    }
}
