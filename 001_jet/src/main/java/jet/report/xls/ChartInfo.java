package jet.report.xls;

/** This class describes the charts.
 * the class store only Biff information.
 */
public class ChartInfo{
   /** a constant "DEFAULT"
    * @see  jet.report.xls.ChartInfo#xIfmt
    * @see  jet.report.xls.ChartInfo#yIfmt
    * @see  jet.report.xls.ChartInfo#y2Ifmt
    * @see  jet.report.xls.ChartInfo#zIfmt
    */
   public static final int DEFAULT =-1;

   /** a constant "MONOCHROIC"
    * @see  jet.report.xls.ChartInfo#chartFormat
    */
   public static final short MONOCHROIC =0;
   
   /** a constant "VARIED"
    * @see  jet.report.xls.ChartInfo#chartFormat
    * @see  jet.report.xls.BoPPoPInfo
    */
   public static final short VARIED =1;
   
   /** the x coordinate of the chart.
    * @see  jet.report.xls.ChartInfo#getX()
    * @see  jet.report.xls.ChartInfo#setX(float)
    */
   float x;
   
   /** the y coordinate of the chart.
    * @see  jet.report.xls.ChartInfo#getY()
    * @see  jet.report.xls.ChartInfo#setY(float)
    */
   float y;
   
   /** the width of the chart.
    * @see  jet.report.xls.ChartInfo#getWidth()
    * @see  jet.report.xls.ChartInfo#setWidth(float)
    */
   float width;
   
   /** the height of the chart.
    * @see  jet.report.xls.ChartInfo#getHeight()
    * @see  jet.report.xls.ChartInfo#setHeight(float)
    */
   float height;
   
   /** <code>chartFormat</code>:<code>MONOCHROIC</code> indicate 
    * colors of all visual elements are those specified, <br>
    * <code>chartFormat</code>:<code>VARIED</code> indicate vary the
    * color for each data point, default <code>MONOCHROIC</code>.
    * @see  jet.report.xls.ChartInfo#MONOCHROIC
    * @see  jet.report.xls.ChartInfo#VARIED
    * @see  jet.report.xls.ChartInfo#getChartFormat()
    * @see  jet.report.xls.ChartInfo#setChartFormat(short)
    */
   short chartFormat;
   
   /** chart title, x axis name, y axis name and z axis name.
    * @see  jet.report.xls.ChartInfo#getChartTitle()
    * @see  jet.report.xls.ChartInfo#setChartTitle(ChartLabelInfo)
    * @see  jet.report.xls.ChartInfo#getXAxisName()
    * @see  jet.report.xls.ChartInfo#setXAxisName(ChartLabelInfo)
    * @see  jet.report.xls.ChartInfo#getYAxisName()
    * @see  jet.report.xls.ChartInfo#setYAxisName(ChartLabelInfo)
    * @see  jet.report.xls.ChartInfo#getZAxisName()
    * @see  jet.report.xls.ChartInfo#setZAxisName(ChartLabelInfo)
    */
   ChartLabelInfo chartTitle, xAxisName, yAxisName, zAxisName;

   /** the chart type. */
   ChartTypeInfo chartTypeInfo;

   /** location information of the legend.
    * @see  jet.report.xls.ChartInfo#getLegendInfo()
    * @see  jet.report.xls.ChartInfo#setLegendInfo(LegendInfo)
    */
   LegendInfo legendInfo;

   /** location information in left, leftOffset, right, rightOffset,
    * top, topOffset, bottom, bottomOffset of the chart.
    * @see  jet.report.xls.ChartInfo#getChartLocInfo()
    * @see  jet.report.xls.ChartInfo#setChartLocInfo(ChartLocInfo)
    */
   ChartLocInfo chartLocInfo;
   
   /** border, flag AUTOSIZE, AutoPosition, area format information.
    * @see  jet.report.xls.ChartInfo#getChartAreaInfo()
    * @see  jet.report.xls.ChartInfo#setChartAreaInfo(ChartAreaInfo)
    */
   ChartAreaInfo chartAreaInfo;

   /** paper information of the chart.
    * @see  jet.report.xls.ChartInfo#getPaperInfo()
    * @see  jet.report.xls.ChartInfo#setPaperInfo(ChartPaperInfo)
    */
   ChartPaperInfo paperInfo;
   
   /** x, y, 2y, z axis units, <code>DEFAULT<code>(-1) to let application determine the values.
    */
   int xIfmt =DEFAULT, yIfmt =DEFAULT, y2Ifmt =DEFAULT, zIfmt =DEFAULT;
   
   /** scale value of y, y2 axis.*/
   int yScaleUnit =DEFAULT, y2ScaleUnit =DEFAULT;
   
   /**
    * Leaves every reference field null, and the four axis formats and both scale units at DEFAULT
    * (-1).
    */
   public ChartInfo(){
   }
   
   /** create a ChartInfo with x, y, width, height, cahrt type, x axis name,
    * y axis name, z axis name, chart title, legend information, chart location information,
    * chart area information and chart format.<br>
    * <code>chartFormat</code> should be one of the following: <br>
    * <code>MONOCHROIC</code>.<br>
    * <code>VARIED</code>.<br> 
    */
   public ChartInfo(float x, float y, float width, float height,
                  ChartTypeInfo chartTypeInfo, ChartLabelInfo xAxisName,
                  ChartLabelInfo yAxisName, ChartLabelInfo zAxisName,
                  ChartLabelInfo chartTitle, LegendInfo legendInfo,
                  ChartLocInfo chartLocInfo, ChartAreaInfo chartAreaInfo,
                  short chartFormat, GlobalWorksheet format){
      // The format argument is accepted but never stored. paperInfo is not set here and stays null
      // until setPaperInfo is called.
      this.x =x;
      this.y =y;
      this.width =width;
      this.height =height;
      this.chartTypeInfo =chartTypeInfo;
      this.xAxisName =xAxisName;
      this.yAxisName =yAxisName;
      this.zAxisName =zAxisName;
      this.chartTitle =chartTitle;
      this.legendInfo =legendInfo;
      this.chartLocInfo =chartLocInfo;
      this.chartAreaInfo =chartAreaInfo;
      this.chartFormat =chartFormat;
   }

   /** set the x coordinate of the chart */
   public void setX(float x){
      this.x =x;
   }
   
   /** return the x coordinate of the chart */
   public float getX(){
      return x;
   }
   
   /** set the y coordinate of the chart */
   public void setY(float y){
      this.y =y;
   }
   
   /** return the y coordinate of the chart */
   public float getY(){
      return y;
   }

   /** set the width of the chart */
   public void setWidth(float width){
      this.width =width;
   }
   
   /** return the width of the chart */
   public float getWidth(){
      return width;
   }

   /** set the height of the chart */
   public void setHeight(float height){
      this.height =height;
   }
   
   /** return the height of the chart */
   public float getHeight(){
      return height;
   }

   /** set the chart type.
    * @see jet.report.xls.ChartTypeInfo
    */
   public void setChartTypeInfo(ChartTypeInfo chartTypeInfo){
      this.chartTypeInfo =chartTypeInfo;
   }
   
   /** return the chart type
    * @see jet.report.xls.ChartTypeInfo
    */
   public ChartTypeInfo getChartTypeInfo(){
      return chartTypeInfo;
   }

   /** return the x axis name.
    * @see  jet.report.xls.ChartInfo#setXAxisName(ChartLabelInfo)
    */
   public ChartLabelInfo getXAxisName(){
      return xAxisName;
   }

   /** set the x axis name.
    * @see  jet.report.xls.ChartInfo#getXAxisName()
    */
   public void setXAxisName(ChartLabelInfo xAxisName){
      this.xAxisName =xAxisName;
   }
   
   /** return the y axis name.
    * @see  jet.report.xls.ChartInfo#setYAxisName(ChartLabelInfo)
    */
   public ChartLabelInfo getYAxisName(){
      return yAxisName;
   }

   /** set the y axis name.
    * @see  jet.report.xls.ChartInfo#getYAxisName()
    */
   public void setYAxisName(ChartLabelInfo yAxisName){
      this.yAxisName =yAxisName;
   }

   /** return the z axis name.
    * @see  jet.report.xls.ChartInfo#setZAxisName(ChartLabelInfo)
    */
   public ChartLabelInfo getZAxisName(){
      return zAxisName;
   }

   /** set the z axis name.
    * @see  jet.report.xls.ChartInfo#getZAxisName()
    */
   public void setZAxisName(ChartLabelInfo zAxisName){
      this.zAxisName =zAxisName;
   }

   /** return the chart title.
    * @see  jet.report.xls.ChartInfo#setChartTitle(ChartLabelInfo)
    */
   public ChartLabelInfo getChartTitle(){
      return chartTitle;
   }

   /** set the chart title.
    * @see  jet.report.xls.ChartInfo#getChartTitle()
    */
   public void setChartTitle(ChartLabelInfo chartTitle){
      this.chartTitle =chartTitle;
   }
   
   /** set the legend information of the chart */
   public void setLegendInfo(LegendInfo legendInfo){
      this.legendInfo =legendInfo;
   }

   /** return the legend information of the chart
    * @see  jet.report.xls.LegendInfo
    * @see  jet.report.xls.ChartInfo#setLegendInfo(LegendInfo)
    */
   public LegendInfo getLegendInfo(){
      return legendInfo;
   }
   
   /** set the chart location information.
    * @see  jet.report.xls.ChartLocInfo
    * @see  jet.report.xls.ChartInfo#getChartLocInfo()
    */
   public void setChartLocInfo(ChartLocInfo f){
      this.chartLocInfo =f;
   }

   /** return the chart location information.
    * @see  jet.report.xls.ChartLocInfo
    * @see  jet.report.xls.ChartInfo#setChartLocInfo(ChartLocInfo)
    */
   public ChartLocInfo getChartLocInfo(){
      return chartLocInfo;
   }
   
   /** set the chart area information.
    * @see  jet.report.xls.ChartAreaInfo
    * @see  jet.report.xls.ChartInfo#getChartAreaInfo()
    */
   public void setChartAreaInfo(ChartAreaInfo f){
      this.chartAreaInfo =f;
   }

   /** return the chart area information.
    * @see  jet.report.xls.ChartAreaInfo
    * @see  jet.report.xls.ChartInfo#setChartAreaInfo(ChartAreaInfo)
    */
   public ChartAreaInfo getChartAreaInfo(){
      return chartAreaInfo;
   }
   
   /** set the paper information.
    * @see  jet.report.xls.ChartPaperInfo
    * @see  jet.report.xls.ChartInfo#getPaperInfo()
    */
   public void setPaperInfo(ChartPaperInfo paperInfo){
      this.paperInfo =paperInfo;
   }

   /** return the paper information.
    * @see  jet.report.xls.ChartPaperInfo
    * @see  jet.report.xls.ChartInfo#setPaperInfo(ChartPaperInfo)
    */
   public ChartPaperInfo getPaperInfo(){
      return paperInfo;
   }
   
   /** set the chart format.<br>
    * Following values are valid:<br>
    * <code>MONOCHROIC</code>.<br>
    * <code>VARIED</code>.<br> 
    * @see  jet.report.xls.ChartInfo#getChartFormat()
    */
   public void setChartFormat(short chartFormat){
      this.chartFormat =chartFormat;
   }
   
   /** return the chart format.<br>
    * Following values is valid:<br>
    * <code>MONOCHROIC</code>.<br>
    * <code>VARIED</code>.<br> 
    * @see  jet.report.xls.ChartInfo#setChartFormat(short)
    */
   public short getChartFormat(){
      return chartFormat;
   }
   
   /** set an x axis unit of the chart. To let application determine the value
    * let unit to <code>DEFAULT</code>.
    * @param unit x axis units index
    * @see  jet.report.xls.ChartInfo#getXIfmt()
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public void setXIfmt(int unit){
      xIfmt =unit;
   }

   /** return x axis unit of the chart.
    * @see  jet.report.xls.ChartInfo#setXIfmt(int)
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public int getXIfmt(){
      return xIfmt;
   }
   
   /** set an y axis unit of the chart. To let application determine the value
    * let unit to <code>DEFAULT</code>.
    * @param unit y axis units index
    * @see  jet.report.xls.ChartInfo#getYIfmt()
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public void setYIfmt(int unit){
      yIfmt =unit;
   }

   /** return y axis unit of the chart.
    * @see  jet.report.xls.ChartInfo#setYIfmt(int)
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public int getYIfmt(){
      return yIfmt;
   }

   /** set an y2 axis unit of the chart. To let application determine the value
    * let unit to <code>DEFAULT</code>.
    * @param unit y2 axis units index
    * @see  jet.report.xls.ChartInfo#getY2Ifmt()
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public void setY2Ifmt(int unit){
      y2Ifmt =unit;
   }

   /** return y2 axis unit of the chart.
    * @see  jet.report.xls.ChartInfo#setY2Ifmt(int)
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public int getY2Ifmt(){
      return y2Ifmt;
   }
   
   /** set an z axis unit of the chart. To let application determine the value
    * let unit to <code>DEFAULT</code>.
    * @param unit z axis unit
    * @see  jet.report.xls.ChartInfo#getZIfmt()
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public void setZIfmt(int unit){
      zIfmt =unit;
   }

   /** return z axis unit of the chart.
    * @see  jet.report.xls.ChartInfo#setZIfmt(int)
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public int getZIfmt(){
      return zIfmt;
   }
   
   /** set the scale value of the y axis.
    * @param val y axis unit.
    * @see  jet.report.xls.ChartInfo#getYScaleUnit()
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public void setYScaleUnit(int val){
      yScaleUnit =val;
   }
   
   /** return the scale value of the y axis.
    * @see  jet.report.xls.ChartInfo#setYScaleUnit(int)
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public int getYScaleUnit(){
      return yScaleUnit;
   }

   /** set the scale value of the y2 axis.
    * @param val y2 axis unit.
    * @see  jet.report.xls.ChartInfo#getY2ScaleUnit()
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public void setY2ScaleUnit(int val){
      y2ScaleUnit =val;
   }
   
   /** return the scale value of the y2 axis.
    * @see  jet.report.xls.ChartInfo#setY2ScaleUnit(int)
    * @see  jet.report.xls.ChartInfo#DEFAULT
    */
   public int getY2ScaleUnit(){
      return y2ScaleUnit;
   }
}
