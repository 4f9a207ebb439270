/*
 * Holds one chart platform object with the two numbers identifying it; the constructor fills all
 * three public fields.
 */
package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSChartPlatform;

public class ChartCell {
 public int comNum; //通讯器编号
 public int chartIndex; //图形编号
 public DSChartPlatform cell;

 public ChartCell(int comNum, int chartIndex, DSChartPlatform cell) {
  this.comNum=comNum;
  this.chartIndex=chartIndex;
  this.cell=cell;
 }
}
