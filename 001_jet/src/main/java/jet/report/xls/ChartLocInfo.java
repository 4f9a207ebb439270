package jet.report.xls;

public class ChartLocInfo{
   short left;
   short leftOffset;
   short right;
   short rightOffset;
   short top;
   short topOffset;
   short bottom;
   short bottomOffset;
   
   public ChartLocInfo(){
   }
   
   /** create a chart location information.
    */
   public ChartLocInfo(short left, short leftOffset, short top, short topOffset,
                       short right, short rightOffset, short bottom,
                       short bottomOffset){
      // The parameters arrive in the order left, top, right, bottom, each followed by its offset,
      // which differs from the order of the fields.
      this.left =left;
      this.leftOffset =leftOffset;
      this.right =right;
      this.rightOffset =rightOffset;
      this.top =top;
      this.topOffset =topOffset;
      this.bottom =bottom;
      this.bottomOffset =bottomOffset;
   }

   /** set the left position of the chart */
   public void setLeft(short left){
      this.left =left;
   }
   
   /** return the left position of the chart */
   public short getLeft(){
      return left;
   }

   /** set the left offset of the chart */
   public void setLeftOffset(short offset){
      this.leftOffset =offset;
   }
   
   /** return the left offset of the chart */
   public short getLeftOffset(){
      return leftOffset;
   }
   
   /** set the right position of the chart */
   public void setRight(short right){
      this.right =right;
   }
   
   /** return the right position of the chart */
   public short getRight(){
      return right;
   }
   
   /** set the right offset of the chart */
   public void setRightOffset(short offset){
      this.rightOffset =offset;
   }
   
   /** return the right offset of the chart */
   public short getRightOffset(){
      return rightOffset;
   }
   
   /** set the top position of the chart */
   public void setTop(short top){
      this.top =top;
   }
   
   /** return the top position of the chart */
   public short getTop(){
      return top;
   }
   
   /** set the top offset of the chart */
   public void setTopOffset(short offset){
      this.topOffset =offset;
   }
   
   /** return the top offset of the chart */
   public short getTopOffset(){
      return topOffset;
   }
   
   /** set the bottom position of the chart */
   public void setBottom(short bottom){
      this.bottom =bottom;
   }
   
   /** return the bottom position of the chart */
   public short getBottom(){
      return bottom;
   }
   
   /** set the bottom offset of the chart */
   public void setBottomOffset(short offset){
      this.bottomOffset =offset;
   }
   
   /** return the bottom offset of the chart */
   public short getBottomOffset(){
      return bottomOffset;
   }
}
