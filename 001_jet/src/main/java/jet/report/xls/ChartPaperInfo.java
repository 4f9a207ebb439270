/*
 * Holds what is needed to draw a chart's plot area: its rectangle, its area format, the wall, the
 * X and Y grid lines and the X and Y axes. Everything except the rectangle can be given in the
 * full constructor or set later through the accessors; the no-argument constructor leaves the
 * references null and the rectangle at zero.
 */
package jet.report.xls;

/** The chart paper (plot area) information: its place, its border and fill, the walls, the
 * grid lines and the axes; ChartPaper2DInfo adds the second value axis, ChartPaper3DInfo the
 * floor and the third axis.
 */
public class ChartPaperInfo{
   /**
    * These are set only through the full constructor; the class has no accessors for them.
    */
   int x, y, width, height;
   ChartAreaInfo paperArea;
   LineFormatInfo gridX;
   LineFormatInfo gridY;
   AreaFormatInfo wall;
   AxisInfo xAxis;
   /**
    * The Y axis has its own YAxisInfo type, while the X axis uses plain AxisInfo.
    */
   YAxisInfo yAxis;

   public ChartPaperInfo(){
   }

   public ChartPaperInfo(int x, int y, int width, int height,
      ChartAreaInfo paperArea, LineFormatInfo gridX, LineFormatInfo gridY,
      AreaFormatInfo wall, AxisInfo xAxis, YAxisInfo yAxis){
      this.x =x;
      this.y =y;
      this.width =width;
      this.height =height;
      this.paperArea =paperArea;
      this.gridX =gridX;
      this.gridY =gridY;
      this.wall =wall;
      this.xAxis =xAxis;
      this.yAxis =yAxis;
   }

   public void setPaperArea(ChartAreaInfo area){
      this.paperArea =area;
   }

   public ChartAreaInfo getPaperArea(){
      return paperArea;
   }

   public void setGridX(LineFormatInfo gx){
      this.gridX =gx;
   }

   public LineFormatInfo getGridX(){
      return gridX;
   }

   public void setGridY(LineFormatInfo gy){
      this.gridY =gy;
   }

   public LineFormatInfo getGridY(){
      return gridY;
   }

   public void setWall(AreaFormatInfo wall){
      this.wall =wall;
   }

   public AreaFormatInfo getWall(){
      return wall;
   }

   public void setXAxis(AxisInfo axis){
      this.xAxis =axis;
   }

   public AxisInfo getXAxis(){
      return xAxis;
   }

   public void setYAxis(YAxisInfo axis){
      this.yAxis =axis;
   }

   public YAxisInfo getYAxis(){
      return yAxis;
   }
}
