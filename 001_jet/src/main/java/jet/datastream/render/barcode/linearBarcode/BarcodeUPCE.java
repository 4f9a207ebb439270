/*
 * Draws a UPC-E style linear barcode, with an optional 2- or 5-digit supplement, and records its
 * bounding size. init copies the settings from the BarcodeConstraints and must run first.
 * calculateWidth lays out the modules without drawing and paint draws them; both store the same
 * width and height formula through paper.setBarDimension. The message is 7 digits, to which a
 * computed check digit is appended, or 8 digits used as given. UPCETran turns it into one module
 * string whose digit encodings are chosen by the leading digit and the last digit.
 */
package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.barcode.BarcodeUtil;

public class BarcodeUPCE  extends LinearBarcode
{
	/**
	 * Centre point around which the bars are laid out horizontally and vertically.
	 */
	public int centreX,centreY;
	/**
	 * Raw bar message, accepted by both passes only as 7 or 8 digits.
	 */
	String EAN13;
	/**
	 * True only for a supplement of exactly 2 or 5 characters, which lets the supplement branches
	 * read supplementText without meeting null.
	 */
	boolean EAN13Translate=false;
	
	public BarcodeUPCE(BarcodeConstraints bc)
	{
	   paper=bc;
	}
	/**
	 * Init a BarcodeUPCE object from its constraints.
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
	   startingQuietZone=paper.getBarQuietZone();
	   unit= paper.getUnit();
	   if((supplementText!=null)&&(supplementText.length()==2||supplementText.length()==5))
	   	  EAN13Translate=true;
	   backColor = paper.getBackground();
	   isExPDF = paper.getIsExportToPDF();
	}
	
	/**
	 * paint the UPC-E barcode.
	 *
	 */
	public void paint(Graphics2D g)
	{
	   printUPCE(g,EAN13);	   
	}
	
	public void calculateWidth()
	{
	   // Computes the size without drawing; a rejected message returns early and leaves the
	   // previous dimension in place.
	   EAN13(EAN13);
	}
	
	private void EAN13(String EAN13Code)
	{
	   //this give a global barcode inital value
	   float elementWidth = 50;
	   float elementHeight = 50;
       float spaceWidth = 50;
       float guardLineH = 20;
         
       float wide = BarcodeUtil.getUserDimFromMils(narrowWidth,scaleMode);
       float spaceWide = BarcodeUtil.getUserDimFromMils(startingQuietZone,scaleMode);
       float height = BarcodeUtil.getUserDimFromMils(barHeight,scaleMode);
       // Sizes come from mils converted by scaleMode, times unit; 2 user units with unit 1.5 give
       // an elementWidth of 3.
       elementWidth = wide * unit;
       spaceWidth =   spaceWide * unit;
       elementHeight= height * unit;

       float beginPositionY=(float)centreY-elementHeight/2;
       // guardHight is a tenth of the bar height: 50 high gives guard bars 5 longer.
       float guardHight=elementHeight/10;
       
	   StringBuffer EAN13Data= new StringBuffer();
	   StringBuffer translateCode=new StringBuffer();
	   
	   int i;
       
       for(i=0;i<EAN13Code.length();i++)
       {
          // Any non-digit character silently rejects the message before anything is measured.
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
	   
      //check code,if code.length=8,then CODE=code.else CODE=code+checkcode
      String CODE;
      int checkCode;
      StringBuffer Pattern;
      // Length 7 gets a computed check digit appended, length 8 is taken as it is, and any other
      // length returns with nothing measured.
      if(EAN13Code.length()==7)
      {
         
         checkCode=BarcodeUtil.checkCode(EAN13Code);        
         CODE=EAN13Code+String.valueOf(checkCode);
         Pattern=UPCETran(CODE);
      }    
      else if(EAN13Code.length()==8)
      {
      	 // Computed from the first seven digits only; in this width pass the result changes
      	 // nothing, because an 8-digit message keeps its own last digit.
      	 checkCode=BarcodeUtil.checkCode(EAN13Code.substring(0,7));	
	     if(!String.valueOf(checkCode).equals(String.valueOf(EAN13Code.charAt(7))))
	     {
	        //a wrong check digit is used as given
	     }
	     CODE=EAN13Code;
	     Pattern=UPCETran(CODE);
      }
      else
         return;      
      
      float startPosition,beginPosition,temp;
      //calculate the whole width

      Rectangle2D rect=RenderGraphicsToolkit.getBounds(""+EAN13Code.charAt(0),bottomLabelFont);
      // The width of the first digit in the label font serves as the margin on each side and as
      // the gap before the supplement.
      int lable_midtext_width=(int)rect.getWidth();
      int lable_midtext_height=(int)rect.getHeight();

      // Centres the main pattern, the supplement modules, one gap element and the label gap on
      // centreX. Example without a supplement: 51 modules, elementWidth 2 and centreX 300 give
      // startPosition 300 - 51 = 249.
      if(EAN13Translate)
         startPosition=(float)centreX-((Pattern.length()+translateCode.length()+1)*elementWidth/2+lable_midtext_width/2);
	  else
         startPosition=(float)centreX-Pattern.length()*elementWidth/2;
         
      beginPosition=startPosition;
      
      //======================
      //the whole bar pattern
      for(i=0;i<Pattern.length();i++)
      {
         // Positions are only advanced here so beginPosition ends where paint's drawing ends.
         beginPosition=beginPosition+elementWidth;
      }
      
      if(EAN13Translate)
      {
	      // The supplement starts one label width plus one element after the main bars.
	      beginPosition=beginPosition+lable_midtext_width+elementWidth;
	      temp=beginPosition;
	      for(i=0;i<translateCode.length();i++)
	      {
	         beginPosition=beginPosition+elementWidth;
	      }
      }
      // Width adds a quiet zone and a label width on each side of the drawn span; height adds two
      // label heights to the bar height.
      barD.setSize((int)(2*spaceWidth+beginPosition-startPosition+2*lable_midtext_width),(int)(elementHeight+lable_midtext_height*2));
      paper.setBarDimension(barD); 

   }   
  
   
  
   //===========================================================UPCETran()
   /** encode the data to a appointed bit pattern */
   public static StringBuffer UPCETran(String UPCECode)
   {
      StringBuffer barPattern;
      String str=new String();
      int i,j;
      // A leading '0' selects row 0 of UPCEMTable and any other leading digit selects row 1. The
      // digit at index 7, the check digit, picks the column. The chosen string needs at least six
      // characters, one per encoded digit.
      if(UPCECode.charAt(0)=='0')
      {
	      for(i=0;i<=9;i++)
	      {
	          if(UPCECode.charAt(7)==BarcodeTable.EAN13[i])
	             str=BarcodeTable.UPCEMTable[0][i];
	      }
	   }
	   else
	   {
	   	   for(i=0;i<=9;i++)
	       {
	          if(UPCECode.charAt(7)==BarcodeTable.EAN13[i])
	             str=BarcodeTable.UPCEMTable[1][i];
	       }
	   }
	   
	   //barPattern
	   barPattern = new StringBuffer();
	   barPattern.append("101");
	   
	   //the left code
	   for(i=1;i<=6;i++)
       { 
          if(str.charAt(i-1)=='0')
          {
             for(j=0;j<=9;j++)
             {
                if(UPCECode.charAt(i)==BarcodeTable.EAN13[j])
                   barPattern.append(BarcodeTable.EAN13Translate[0][j]);
             }
          }
          else
          {
	         for(j=0;j<=9;j++)
	         {
	            if(UPCECode.charAt(i)==BarcodeTable.EAN13[j])
	               barPattern.append(BarcodeTable.EAN13Translate[1][j]);
	         }
          }
       }
	   // There is no centre guard, so the pattern is the start guard, six digit encodings and
	   // these six closing modules.
	   barPattern.append("010101");
	   
	   return barPattern;
	   	     	   
   }
   
   //===========================================================printUPCE()
   /** draw a UPC-E barcode; lable; help texts  */
    public void printUPCE(Graphics2D g, String EAN13Code)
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
       
	   StringBuffer EAN13Data= new StringBuffer();
	   // Set before getFontMetrics below, so the label digit is measured in the label font.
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
	  
      //check code,if code.length=8,then CODE=code.else CODE=code+checkcode
      String CODE;
      int checkCode;
      StringBuffer Pattern;
      if(EAN13Code.length()==7)
      {         
         checkCode=BarcodeUtil.checkCode(EAN13Code);        
         CODE=EAN13Code+String.valueOf(checkCode);
         Pattern=UPCETran(CODE);
      }     
      else if(EAN13Code.length()==8)
      {
      	 checkCode=BarcodeUtil.checkCode(EAN13Code.substring(0,7));	
	     if(!String.valueOf(checkCode).equals(String.valueOf(EAN13Code.charAt(7))))
	     {
	        //a wrong check digit is used as given
	     }
	     CODE=EAN13Code;
	     Pattern=UPCETran(CODE);
      }
      else
         return;      
      
      float startPosition,beginPosition,temp;
      //calculate the whole width
      //draw_startguard_bar

      FontMetrics fontMetrics=g.getFontMetrics();
      
      int lable_midtext_width=fontMetrics.stringWidth(""+EAN13Code.charAt(0));
      
      int lable_midtext_height=(int)fontMetrics.getStringBounds(""+EAN13Code.charAt(0),g).getHeight();

      if(EAN13Translate)
         startPosition=(float)centreX-((Pattern.length()+translateCode.length()+1)*elementWidth/2+lable_midtext_width/2);
	  else
         startPosition=(float)centreX-Pattern.length()*elementWidth/2;
         
      beginPosition=startPosition;
      
      //======================
      //the whole bar pattern, guard bars are drawn longer
      for(i=0;i<Pattern.length();i++)
      {
      	 // Ones are bars in foreColor. Zeros are painted in backColor or white only for PDF
      	 // export; otherwise they are left unpainted.
      	 if(Pattern.charAt(i)=='1')
      	 {
      	 	g.setColor(foreColor);
    	    // Modules 0..3, the start guard and the module after it, and the last six modules are
    	    // drawn guardHight longer.
    	    if(i>=4&&(i<Pattern.length()-6))
    	       BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight);
    	    else
    	       BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight+guardHight);   
    	 }
         else if(isExPDF)  	 
         {
            if(backColor != null)
      	       g.setColor(backColor);
      	    else
      	       g.setColor(Color.white);
            if(i>=4&&(i<Pattern.length()-6))
    	       BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight+guardHight);
    	    else
    	       BarcodeUtil.drawbar(g, beginPosition, beginPositionY, elementWidth, elementHeight+guardHight);        
         }
         // Each module advances one element, painted or not, so positions match the width pass.
         beginPosition=beginPosition+elementWidth;
      }
      g.setColor(foreColor);
      g.setFont(bottomLabelFont);
      //draw a B data at the left
      BarcodeUtil.printBarcodeDataB(String.valueOf(EAN13Code.charAt(0)),g,(int)startPosition,(int)(elementHeight+beginPositionY));
      //draw a M data at the left
      if(EAN13Code.length()==7)
      {
      	 // Digits 1..6 are centred between startPosition plus three elements and beginPosition
      	 // minus six, clear of both guards. Example: startPosition 249, end 351 and elementWidth 2
      	 // give centre (339 + 255)/2 = 297 and width 351 - 18 - 249 = 84.
      	 BarcodeUtil.printBarcodeDataM(EAN13Code.substring(1),g,(int)((beginPosition-6*elementWidth)/2+(startPosition+3*elementWidth)/2),(int)(elementHeight+beginPositionY),(int)(beginPosition-9*elementWidth-startPosition));
      }
      else
      {
      	 BarcodeUtil.printBarcodeDataM(EAN13Code.substring(1,7),g,(int)((beginPosition-6*elementWidth)/2+(startPosition+3*elementWidth)/2),(int)(elementHeight+beginPositionY),(int)(beginPosition-9*elementWidth-startPosition));
      }
      
      //draw the check digit at the right
      if(EAN13Code.length()==7)
      {
      	  // A 7-digit message shows the computed check digit; an 8-digit one shows its own last
      	  // digit.
      	  BarcodeUtil.printBarcodeDataA(String.valueOf(checkCode),g,(int)beginPosition,(int)(elementHeight+beginPositionY));
      }
      else
      {
      	  BarcodeUtil.printBarcodeDataA(String.valueOf(EAN13Code.charAt(7)),g,(int)beginPosition,(int)(elementHeight+beginPositionY));
      }
      
      if(EAN13Translate)
      {
	      beginPosition=beginPosition+lable_midtext_width+elementWidth;
	
	      temp=beginPosition;
	      for(i=0;i<translateCode.length();i++)
	      {
	      	 if(translateCode.charAt(i)=='1')
	         {
	      	 	g.setColor(foreColor);
	            // Supplement bars start guardHight lower and are guardHight shorter, leaving room
	            // above them for the supplement text.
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
	      // The supplement text is centred over the supplement bars at their top edge.
	      BarcodeUtil.printBarcodeDataU(supplementText,g,(int)((temp+beginPosition)/2),(int)(beginPositionY+guardHight),(int)(beginPosition-temp));
      }
      // Recomputed with paint's own metrics, so whichever pass runs last decides the stored
      // dimension.
      barD.setSize((int)(2*spaceWidth+beginPosition-startPosition+lable_midtext_width*2),(int)(elementHeight+lable_midtext_height*2));
      paper.setBarDimension(barD);   
    }
}
