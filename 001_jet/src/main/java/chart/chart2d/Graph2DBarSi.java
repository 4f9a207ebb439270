/*
 * Lays out clustered bars: series sit side by side inside each category's slot, and every bar
 * rises from the layer's value for 0 to its own value.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

public class Graph2DBarSi extends Graph2DBar{
 Graph2DBarSi(ChartDataSet _item,Chart2DPaper _paper,Chart2DLayer _layer,int offsetN){
  super(_item,_paper,_layer,offsetN);  
 }

 @Override
 public void init() {
  super.init();

  float gap=objectProperties.getBarGap();
  float barWidth=unitX*percentBarWidth;
  // Example: unitX 100, fraction 0.8, 3 series, gap 0.5 gives a span of 80, bars 20 wide with
  // spaces of 10, so category 0 has bars starting at 10, 40 and 70.
  float nornalBarWidth=barWidth/(row+(row-1)*gap);
  float intervel=nornalBarWidth*gap;
  for(int i=0; i<row; i++) {
   for(int j=0; j<col; j++) { 
    vertex[i*4*col+4*j  ][0]=(unitX-barWidth)/2+j*unitX+i*(nornalBarWidth+intervel);
	vertex[i*4*col+4*j+1][0]=vertex[i*4*col+4*j][0]+nornalBarWidth;
	vertex[i*4*col+4*j+2][0]=vertex[i*4*col+4*j+1][0];
	vertex[i*4*col+4*j+3][0]=vertex[i*4*col+4*j][0];
	vertex[i*4*col+4*j][1]  =layer.availableValue(0.0f)*unitY;
	vertex[i*4*col+4*j+1][1]=vertex[i*4*col+4*j][1];
    vertex[i*4*col+4*j+2][1]=layer.availableValue(value[i][j])*unitY;
	vertex[i*4*col+4*j+3][1]=vertex[i*4*col+4*j+2][1];
   }
  }

 }


}
