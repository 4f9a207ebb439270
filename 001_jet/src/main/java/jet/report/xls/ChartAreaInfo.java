package jet.report.xls;

public class ChartAreaInfo{
   /** a constant "REGULARBORDER"
    * @see  jet.report.xls.ChartAreaInfo#getBorder()
    * @see  jet.report.xls.ChartAreaInfo#setBorder(short)
    */
   public static final short REGULARBORDER =0;

   /** a constant "SHADOWBORDER"
    * @see  jet.report.xls.ChartAreaInfo#getBorder()
    * @see  jet.report.xls.ChartAreaInfo#setBorder(short)
    */
   public static final short SHADOWBORDER =4;
   
   /** a constant "AUTOSIZE"
    * @see  jet.report.xls.ChartAreaInfo#isAutoSize()
    * @see  jet.report.xls.ChartAreaInfo#setAutoSize(boolean)
    */
   public static final short AUTOSIZE =1;

   /** a constant "AUTOPOSITION"
    * @see  jet.report.xls.ChartAreaInfo#isAutoPosition()
    * @see  jet.report.xls.ChartAreaInfo#setAutoPosition(boolean)
    */
   public static final short AUTOPOSITION =2;
   
   /** border type, defalt REGULARBORDER, one of REGULARBORDER, SHADOWBORDER
    * @see  jet.report.xls.ChartAreaInfo#getBorder()
    * @see  jet.report.xls.ChartAreaInfo#setBorder(short)
    */
   short border;
   
   /** flags of chart area, default none, one or more of AUTOSIZE, AUTOPOSITION
    * @see  jet.report.xls.ChartAreaInfo#isAutoSize()
    * @see  jet.report.xls.ChartAreaInfo#setAutoSize(boolean)
    * @see  jet.report.xls.ChartAreaInfo#isAutoPosition()
    * @see  jet.report.xls.ChartAreaInfo#setAutoPosition(boolean)
    */
   short flags;
   
   /** border format information.
    * @see  jet.report.xls.ChartAreaInfo#getBorderFormat()
    * @see  jet.report.xls.ChartAreaInfo#setBorderFormat(LineFormatInfo)
    */
   LineFormatInfo borderFormat;
   
   /** this area format information.
    * @see  jet.report.xls.ChartAreaInfo#getAreaFormat()
    * @see  jet.report.xls.ChartAreaInfo#setAreaFormat(AreaFormatInfo)
    */
   AreaFormatInfo areaFormat;
   
   public ChartAreaInfo(){
   }
   
   /** create a ChartAreaInfo with borderFormat and areaFormat.*/
   public ChartAreaInfo(LineFormatInfo borderFormat, AreaFormatInfo areaFormat){
      // Both defaults mean no shadow border, with auto size and auto position off.
      border =REGULARBORDER; // regular 2-D border
      flags =0x00000000;
      this.borderFormat =borderFormat;
      this.areaFormat =areaFormat;
   }
   
   /** return the type of the border. as follows:<br>
    * <code>REGULARBORDER</code>.<br>
    * <code>SHADOWBORDER</code>.<br> 
    * @return the type of the border.
    */
   public short getBorder(){
      return border;
   }
   
   /** set the type of border. as follows:<br>
    * <code>REGULARBORDER</code>.<br>
    * <code>SHADOWBORDER</code>.<br> 
    * @param f the type of border.
    */
   public void setBorder(short f){
      border =f;
   }
   
   /** return true if auto size, else false.
    * @see  jet.report.xls.ChartAreaInfo#setAutoSize(boolean)
    */
   public boolean isAutoSize(){
      return ((flags&0x0001)==0x0001);
   }
   
   /** set chart area auto size
    * @see  jet.report.xls.ChartAreaInfo#isAutoSize()
    */
   public void setAutoSize(boolean b){
      // Changes only bit 0 and leaves the AUTOPOSITION bit alone.
      flags =(short)((b)?(flags|0x0001):(flags&(~0x0001)));
   }
   
   /** return true if auto position, else false.
    * @see  jet.report.xls.ChartAreaInfo#setAutoPosition(boolean)
    */
   public boolean isAutoPosition(){
      return ((flags&0x0002)==0x0002);
   }
   
   /** set chart area auto position.
    * @see  jet.report.xls.ChartAreaInfo#isAutoPosition()
    */
   public void setAutoPosition(boolean b){
      // Changes only bit 1 and leaves the AUTOSIZE bit alone.
      flags =(short)((b)?(flags|0x0002):(flags&(~0x0002)));
   }
   
   /** set border format information.
    * @see  jet.report.xls.ChartAreaInfo#getBorderFormat()
    */
   public void setBorderFormat(LineFormatInfo bf){
      this.borderFormat =bf;
   }
   
   /** return border format information.
    * @see  jet.report.xls.ChartAreaInfo#setBorderFormat(LineFormatInfo)
    */
   public LineFormatInfo getBorderFormat(){
      return borderFormat;
   }
   
   /** set area format.
    * @see  jet.report.xls.ChartAreaInfo#getAreaFormat()
    */
   public void setAreaFormat(AreaFormatInfo af){
      this.areaFormat =af;
   }
   
   /** return the area format information.
    */
   public AreaFormatInfo getAreaFormat(){
      return areaFormat;
   }
}
