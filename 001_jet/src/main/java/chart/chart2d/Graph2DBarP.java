/*
 * Lays out stacked percentage bars: all series of a category share one x span, and heights are
 * values divided by the category's absolute sum. init fills vertex after the base class has
 * allocated it.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

public class Graph2DBarP extends Graph2DBar{
 private float[] negativeSums;
 private float[] positiveSums;

 Graph2DBarP(ChartDataSet _item,Chart2DPaper _paper,Chart2DLayer _layer,int offsetN){
  super(_item,_paper,_layer,offsetN);
 }

 @Override
 public void init() {
  super.init();

  absSumOfCol = new float[col];
  for(int i=0; i<col; i++) {
   absSumOfCol[i] = (float)((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(i);  //类别的绝对值之和
  }
  negativeSums = new float[col];
  positiveSums = new float[col];
  barWidth=unitX*percentBarWidth;
 
  for(int i=0; i<row; i++) {
   for(int j=0; j<col; j++) {
    vertex[i*4*col+4*j  ][0]=unitX*(1-percentBarWidth)/2+j*unitX;
	vertex[i*4*col+4*j+1][0]=vertex[i*4*col+4*j][0]+barWidth;
	vertex[i*4*col+4*j+2][0]=vertex[i*4*col+4*j+1][0];
	vertex[i*4*col+4*j+3][0]=vertex[i*4*col+4*j][0];
	if(value[i][j]>=0) {
	 // Example: values 30 then 70 with absolute sum 100. Series 0 starts at ratio 0 and ends at
	 // 0.3; series 1 starts at 0.3, the value stored last, and ends at 0.7.
	 vertex[i*4*col+4*j][1]  =layer.availableValue(positiveSums[j]/absSumOfCol[j])*unitY;//当前的筒的前面的起点值
	}
	else {
	 vertex[i*4*col+4*j][1]  =layer.availableValue(negativeSums[j]/absSumOfCol[j])*unitY;
	}
	vertex[i*4*col+4*j+1][1]=vertex[i*4*col+4*j][1];
    vertex[i*4*col+4*j+2][1]=layer.availableValue(value[i][j]/absSumOfCol[j])*unitY;  
    vertex[i*4*col+4*j+3][1]=vertex[i*4*col+4*j+2][1];
	// Only the latest value of each sign is kept per category.
	if(value[i][j]>=0)positiveSums[j]=value[i][j];
	else negativeSums[j]=value[i][j];	
   }
  }
  
 }

}
