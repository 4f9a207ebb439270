package jet.report.xls;

/** Bar of Pie or Pie of Pie Info
 */
public class BoPPoPInfo extends ChartTypeInfo{
   /** a constant "NORMALPIE"
    * @see  jet.report.xls.BoPPoPInfo#getStyle()
    * @see  jet.report.xls.BoPPoPInfo#setStyle(byte)
    */
   public static final byte NORMALPIE =0;
   
   /** a constant "PIEOFPIE"
    * @see  jet.report.xls.BoPPoPInfo#getStyle()
    * @see  jet.report.xls.BoPPoPInfo#setStyle(byte)
    */
   public static final byte PIEOFPIE =1;
   
   /** a constant "BAROFPIE"
    * @see  jet.report.xls.BoPPoPInfo#getStyle()
    * @see  jet.report.xls.BoPPoPInfo#setStyle(byte)
    */
   public static final byte BAROFPIE =2;

   /** <code>split</code> should be position of sixth point in the plot area
    * @see  jet.report.xls.BoPPoPInfo#getSpit()
    * @see  jet.report.xls.BoPPoPInfo#setSpit(short)
    */
   public static final short POSITION =0;
   
   /** <code>split</code> should be <code>splitValue</code>
    * @see  jet.report.xls.BoPPoPInfo#getSpit()
    * @see  jet.report.xls.BoPPoPInfo#setSpit(short)
    */
   public static final short VALUE =1;
   
   /** <code>split</code> should be <code>splitPercent</code>
    * @see  jet.report.xls.BoPPoPInfo#getSpit()
    * @see  jet.report.xls.BoPPoPInfo#setSpit(short)
    */
   public static final short PERCENT =2;
   
   /** <code>split</code> should be custom point
    * @see  jet.report.xls.BoPPoPInfo#getSpit()
    * @see  jet.report.xls.BoPPoPInfo#setSpit(short)
    * @see  jet.report.xls.BoPPoPInfo#getSplitValue()
    */
   public static final short CUSTOM =3;
   
   /** style, autoSplit */
   byte style, autoSplit;
   /** <code>split</code> should be position, value, percent, custom
    * @see  jet.report.xls.BoPPoPInfo#POSITION
    * @see  jet.report.xls.BoPPoPInfo#VALUE
    * @see  jet.report.xls.BoPPoPInfo#PERCENT
    * @see  jet.report.xls.BoPPoPInfo#CUSTOM
    * @see  jet.report.xls.BoPPoPInfo#getSpit()
    * @see  jet.report.xls.BoPPoPInfo#setSpit(short)
    */
   short split, splitPos, splitPercent, pie2Size, gap, shadow;
   /**
    * Used only when split is VALUE.
    */
   double splitValue;
   
   /** create a BoPPoPInfo with type, ordered, info3D, style.
    * @param type to specify the type of chart to be drawn
    * @param ordered if need sort
    * @param info3D specify the view rotation angle, peak angle, height of
    * the area, panel depth
    * @param style the chart type.
    * @see jet.report.xls.BoPPoPInfo#NORMALPIE
    * @see jet.report.xls.BoPPoPInfo#PIEOFPIE
    * @see jet.report.xls.BoPPoPInfo#BAROFPIE
    * @see jet.report.xls.Info3D
    */
   public BoPPoPInfo(short type, boolean ordered, Info3D info3D, byte style){
      // These are the defaults applied to every new instance: autoSplit on, split by POSITION at
      // 2, 33 percent, second pie at 75, gap 100. Shadow stays 0, meaning off.
      super(type, ordered, info3D);
      this.style =style;
      autoSplit =1;
      split =POSITION;
      splitPos =2;
      splitPercent =33;
      pie2Size =75;
      gap =100;
   }

   public int getChartType(){
      // Fixed chart-type code that identifies this info class.
      return 9;
   }
   
   /** returns true if auto split, else false.
    * @see  jet.report.xls.BoPPoPInfo#setAutoSplit(boolean)
    */
   public boolean isAutoSplit(){
      // Any stored value other than 1 reads as false.
      return (autoSplit==1);
   }
   
   /** set auto split.
    * @see  jet.report.xls.BoPPoPInfo#isAutoSplit()
    */
   public void setAutoSplit(boolean autoSplit){
      this.autoSplit =(byte)((autoSplit)?1:0);
   }
   
   /** returns true if the chart has shadow, else false.
    * @see jet.report.xls.BoPPoPInfo#setShadow(boolean)
    */
   public boolean hasShadow(){
      // Any stored value other than 1 reads as false.
      return (shadow==1);
   }
   
   /** set shadow, true if need shadow, default false
    * @see jet.report.xls.BoPPoPInfo#hasShadow()
    */
   public void setShadow(boolean b){
      this.shadow =(short)((b)?1:0);
   }
   
   /** return the split, as follows:<br>
    * <code>POSITION</code> should be position of sixth point in the plot area.<br>
    * <code>VALUE</code> should be <code>splitValue</code>.<br>
    * <code>PERCENT</code> should be <code>splitPercent</code>.<br>
    * <code>CUSTOM</code> should be custom point.<br>
    * @return the split
    * @see  jet.report.xls.BoPPoPInfo#setSpit(short)
    */
   public short getSpit(){
      return split;
   }
   
   /** set the split, as follows:<br>
    * <code>POSITION</code> should be position of sixth point in the plot area.<br>
    * <code>VALUE</code> should be <code>splitValue</code>.<br>
    * <code>PERCENT</code> should be <code>splitPercent</code>.<br>
    * <code>CUSTOM</code> should be custom point.<br>
    * @param split the split
    * @see  jet.report.xls.BoPPoPInfo#getSpit()
    * @see  jet.report.xls.BoPPoPInfo#POSITION
    * @see  jet.report.xls.BoPPoPInfo#VALUE
    * @see  jet.report.xls.BoPPoPInfo#PERCENT
    * @see  jet.report.xls.BoPPoPInfo#CUSTOM
    */
   public void setSpit(short split){
      this.split =split;
   }
   
   /** returns a value that represent the position of sixth point in <code>split</code>:POSITION.
    * @return split position
    * @see  jet.report.xls.BoPPoPInfo#setSplitPos(short)
    */
   public short getSplitPos(){
      return splitPos;
   }
   
   /** set a value that represent the position of sixth point in <code>split</code>:POSITION.
    * @param splitPos a value of split position
    * @see  jet.report.xls.BoPPoPInfo#getSplitPos()
    * @see  jet.report.xls.BoPPoPInfo#split
    * @see  jet.report.xls.BoPPoPInfo#POSITION
    */
   public void setSplitPos(short splitPos){
      this.splitPos =splitPos;
   }
   
   /** returns a value that represent the percent of sixth point in <code>split</code>:PERCENT.
    * @return split percentage
    * @see  jet.report.xls.BoPPoPInfo#setSplitPercent(short splitPercent)
    */
   public short getSplitPercent(){
      return splitPercent;
   }
   
   /**
    * set a value that represent the percent of sixth point in <code>split</code>:PERCENT.
    * @param splitPercent a value of split percent
    * @see  jet.report.xls.BoPPoPInfo#getSplitPercent()
    * @see  jet.report.xls.BoPPoPInfo#split
    * @see  jet.report.xls.BoPPoPInfo#PERCENT
    */
   public void setSplitPercent(short splitPercent){
      this.splitPercent =splitPercent;
   }
   
   /** return a value that represent size between the second pie and the first pie.
    * @return the size of the second pie
    * @see  jet.report.xls.BoPPoPInfo#setPie2Size(short)
    */
   public short getPie2Size(){
      return pie2Size;
   }
   
   /** set a value that represent size between the second pie and the first pie.
    * @param pie2Size a value of pie2 size
    * @see  jet.report.xls.BoPPoPInfo#getPie2Size()
    */
   public void setPie2Size(short pie2Size){
      this.pie2Size =pie2Size;
   }
   
   /** returns the gap between the bars in the bar of pie chart
    * @return a gap between bars
    * @see  jet.report.xls.BoPPoPInfo#setGap(short)
    */
   public short getGap(){
      return gap;
   }
   
   /** set the gap between the bars in the bar of pie chart
    * @param gap a gap between bars
    * @see  jet.report.xls.BoPPoPInfo#getGap()
    */
   public void setGap(short gap){
      this.gap =gap;
   }
   
   /** returns value to split at in pie-of-pie or bar-of-pie chart, if
    * <code>split</code> is <code>VALUE</code>.
    * @return value to split at in pie-of-pie
    * @see  jet.report.xls.BoPPoPInfo#setSplitValue(double)
    * @see  jet.report.xls.BoPPoPInfo#getSpit()
    * @see  jet.report.xls.BoPPoPInfo#setSpit(short)
    * @see  jet.report.xls.BoPPoPInfo#VALUE
    */
   public double getSplitValue(){
      return splitValue;
   }
   
   /** set value to split at in pie-of-pie or bar-of-pie chart, if
    * <code>split</code> is <code>VALUE</code>.
    * @param splitValue a value that split at in pie-of-pie
    * @see  jet.report.xls.BoPPoPInfo#getSplitValue()
    * @see  jet.report.xls.BoPPoPInfo#getSpit()
    * @see  jet.report.xls.BoPPoPInfo#setSpit(short)
    * @see  jet.report.xls.BoPPoPInfo#VALUE
    */
   public void setSplitValue(double splitValue){
      this.splitValue =splitValue;
   }
   
   /** return style.
    */
   public short getStyle(){
      // Widens the byte field to short, so the getter and setter types differ.
      return (short)style;
   }
   
   /** set style
    * @param style the chart type
    * @see jet.report.xls.BoPPoPInfo#NORMALPIE
    * @see jet.report.xls.BoPPoPInfo#PIEOFPIE
    * @see jet.report.xls.BoPPoPInfo#BAROFPIE
    */
   public void setStyle(byte style){
      this.style =style;
   }
}
