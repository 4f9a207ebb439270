/*
 * Adds to ChartPaperInfo the three parts that only a 3D chart has: the floor fill, the grid lines
 * of the third axis, and that axis. Each has its own accessor pair and stays null until set.
 */
package jet.report.xls;

/** The 3D Chart paper information: the floor, the grid lines of the third axis and that axis.
 */
public class ChartPaper3DInfo extends ChartPaperInfo{
   AreaFormatInfo floor;
   LineFormatInfo gridZ;
   AxisInfo zAxis;

   public ChartPaper3DInfo(){
   }

   public void setFloor(AreaFormatInfo floor){
      this.floor =floor;
   }

   public AreaFormatInfo getFloor(){
      return floor;
   }

   public void setGridZ(LineFormatInfo gz){
      this.gridZ =gz;
   }

   public LineFormatInfo getGridZ(){
      return gridZ;
   }

   public void setZAxis(AxisInfo axis){
      this.zAxis =axis;
   }

   public AxisInfo getZAxis(){
      return zAxis;
   }
}
