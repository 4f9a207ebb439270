package jet.report.xls;

public class ChartLabelInfo{
   /** the x coordinate of the label.
    * @see  jet.report.xls.ChartLabelInfo#getX()
    * @see  jet.report.xls.ChartLabelInfo#setX(int)
    */
   int x;
   
   /** the y coordinate of the label.
    * @see  jet.report.xls.ChartLabelInfo#getY()
    * @see  jet.report.xls.ChartLabelInfo#setY(int)
    */
   int y;
   
   /** the width of the label.
    * @see  jet.report.xls.ChartLabelInfo#getWidth()
    * @see  jet.report.xls.ChartLabelInfo#setWidth(int)
    */
   int width;
   
   /** the height of the label.
    * @see  jet.report.xls.ChartLabelInfo#getHeight()
    * @see  jet.report.xls.ChartLabelInfo#setHeight(int)
    */
   int height;
   
   /** the font information.
    * @see  jet.report.xls.ChartLabelInfo#getFontInfo()
    * @see  jet.report.xls.ChartLabelInfo#setFontInfo(FontInfo)
    */
   FontInfo fontInfo;
   
   /** border, flag AUTOSIZE, AutoPosition, area format information
    * of the label.
    * @see  jet.report.xls.ChartLabelInfo#getLabelAreaInfo()
    * @see  jet.report.xls.ChartLabelInfo#setLabelAreaInfo(ChartAreaInfo)
    */
   ChartAreaInfo labelAreaInfo;
   
   String text;
   
   public ChartLabelInfo(){
   }
   
   /** Create a ChartLabelInfo with information
    */
   public ChartLabelInfo(int x, int y, int width, int height,
                         FontInfo fontInfo, ChartAreaInfo labelAreaInfo,
                         String text){
      // Stores the supplied references directly, so later changes to fontInfo or labelAreaInfo
      // through other references also show up here.
      this.x =x;
      this.y =y;
      this.width =width;
      this.height =height;
      this.fontInfo =fontInfo;
      this.labelAreaInfo =labelAreaInfo;
      this.text =text;
   }
   
   /** set the x coordinate of the label.
    * @see  jet.report.xls.ChartLabelInfo#getX()
    */
   public void setX(int x){
      this.x =x;
   }

   /** return the x coordinate of the label.
    * @see  jet.report.xls.ChartLabelInfo#setX(int)
    */
   public int getX(){
      return x;
   }
   
   /** set the y coordinate of the label.
    * @see  jet.report.xls.ChartLabelInfo#getY()
    */
   public void setY(int y){
      this.y =y;
   }

   /** return the y coordinate of the label.
    * @see  jet.report.xls.ChartLabelInfo#setY(int)
    */
   public int getY(){
      return y;
   }

   /** set the width of the label.
    * @see  jet.report.xls.ChartLabelInfo#getWidth()
    */
   public void setWidth(int width){
      this.width =width;
   }

   /** return the width of the label.
    * @see  jet.report.xls.ChartLabelInfo#setWidth(int)
    */
   public int getWidth(){
      return width;
   }
   
   /** set the height of the label.
    * @see  jet.report.xls.ChartLabelInfo#getHeight()
    */
   public void setHeight(int height){
      this.height =height;
   }

   /** return the height of the label.
    * @see  jet.report.xls.ChartLabelInfo#setHeight(int)
    */
   public int getHeight(){
      return height;
   }
   
   /** set the border information, flag AUTOSIZE,
    * AutoPosition, area format information of the label.
    * @see  jet.report.xls.ChartLabelInfo#getLabelAreaInfo()
    * @see  jet.report.xls.ChartAreaInfo
    */
   public void setLabelAreaInfo(ChartAreaInfo labelAreaInfo){
      this.labelAreaInfo =labelAreaInfo;
   }

   /** return the border information, flag AUTOSIZE,
    * AutoPosition, area format information of the label.
    * @see  jet.report.xls.ChartLabelInfo#setLabelAreaInfo(ChartAreaInfo)
    * @see  jet.report.xls.ChartAreaInfo
    */
   public ChartAreaInfo getLabelAreaInfo(){
      return labelAreaInfo;
   }
   
   /** set the font information.
    * @see  jet.report.xls.ChartLabelInfo#getFontInfo()
    * @see  jet.report.xls.FontInfo
    */
   public void setFontInfo(FontInfo fontInfo){
      this.fontInfo =fontInfo;
   }
   
   /** return the font information.
    * @see  jet.report.xls.ChartLabelInfo#setFontInfo(FontInfo)
    * @see  jet.report.xls.FontInfo
    */
   public FontInfo getFontInfo(){
      return fontInfo;
   }

   public void setText(String text){
      this.text =text;
   }

   public String getText(){
      return text;
   }
}
