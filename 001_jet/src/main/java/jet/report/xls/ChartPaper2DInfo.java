/*
 * Adds a gridY2 line format and a y2Axis YAxisInfo on top of ChartPaperInfo. The full constructor
 * passes its other ten arguments to the parent constructor unchanged.
 */
package jet.report.xls;

/** The 2D Chart paper information
 */
public class ChartPaper2DInfo extends ChartPaperInfo{
   LineFormatInfo gridY2;
   YAxisInfo y2Axis;
   
   public ChartPaper2DInfo(){
   }
   
   public ChartPaper2DInfo(int x, int y, int width, int height,
      ChartAreaInfo chartLable, LineFormatInfo majorGrid,
      LineFormatInfo minorGrid, LineFormatInfo gridY2,
      AreaFormatInfo areaFormat, AxisInfo axis, YAxisInfo yAxis, YAxisInfo y2Axis){
      // In this signature gridY2 sits between minorGrid and areaFormat, but it is kept here rather
      // than passed to the parent.
      super(x, y, width, height, chartLable, majorGrid, minorGrid, areaFormat, axis, yAxis);
      this.gridY2 =gridY2;
      this.y2Axis =y2Axis;
   }
   
   public void setGridY2(LineFormatInfo gy2){
      this.gridY2 =gy2;
   }
   
   public LineFormatInfo getGridY2(){
      return gridY2;
   }
   
   public void setY2Axis(YAxisInfo axis){
      this.y2Axis =axis;
   }
   
   public YAxisInfo getY2Axis(){
      return y2Axis;
   }
}
