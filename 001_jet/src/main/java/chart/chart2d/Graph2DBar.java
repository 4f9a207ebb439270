/*
 * Builds, paints and hit-tests the bars of a 2D bar chart, with optional pseudo-3D top and side
 * faces in depth mode. init reads the dataset into value and the hint strings, derives the depth
 * offsets and allocates the shape and vertex arrays. Subclass init then fills vertex with four
 * data-space corners per bar. locate maps vertex to screen points in tVertex through the layer and
 * rebuilds every GeneralPath from them; paint fills those paths and places value labels. Calls
 * must therefore run init, then locate, then paint or search, and every per-bar array is indexed
 * series first, category second.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartShading;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph2DBar extends Chart2DObject {

 protected float startX, startY, barWidth, barHeight, top, bottom;
 protected float[] absSumOfCol;
 /**
  * Corner k (0 to 3) of series i, category j sits at index i*4*col+4*j+k; the subclasses put
  * corners 0 and 1 on the bar's base and corners 2 and 3 on its value end.
  */
 protected float[][] vertex; //每个条形四个顶点
 protected float[][] tVertex; //转换为2维屏幕的顶点
 protected Shape[] seriesShapes;
 protected Shape[][] itemShapes;
 protected Shape[][] topItemShapes;
 protected Shape[][] rightItemShapes;
 protected float unitX, unitY;
 protected float[][] value;
 protected int col, row;
 protected float depth;
 /**
  * One screen point per bar at index col*series+category, rewritten on every paint.
  */
 private float[][] labelPositions;
 /**
  * True where the dataset reports a null value; depth mode builds no paths for those bars, so they
  * are neither painted nor hit.
  */
 private boolean[][] HighLightPattern;
 private boolean abs;
 /**
  * In depth mode the front face is moved by subtracting closePath from x and adding append to y;
  * init clamps both at 0.
  */
 private float append=0;
 private float closePath=0;
 /**
  * Start of this chart's slot among the layer's charts, derived from depth*(offsetN-1).
  */
 protected float startOffsetW=0;
 protected float startOffsetH=0;
 /**
  * Per-chart share of the depth shift (closePath/offsetN and append/offsetN), used as the
  * thickness of the top and side faces.
  */
 protected float offsetW=0;
  protected float offsetH=0;
 protected int offsetN=1;
 /**
  * Hint strings per bar that search returns: three entries when the layer shows category and
  * series, otherwise one formatted value.
  */
 private String[][][] contains;
 /**
  * Absolute totals from ininSum, one per category or a single one, handed to the label painter.
  */
 private double[] cos;
 private boolean draw;


 protected float percentBarWidth;
 /**
  * offsetN scales the depth offsets in init; a value of 1 gives a start offset of 0.
  */
 Graph2DBar(ChartDataSet _dataset,Chart2DPaper _paper,Chart2DLayer _layer,int offsetN) {
  super(_dataset,_paper,_layer);
  this.offsetN=offsetN;
 }

 @Override
 public void init() {
  super.init();
  col = dataset.getCategorySize();
  row = dataset.getSeriesSize();
  value = new float[row][col];
  if(layer.isShowCategoryAndSeries())contains = new String[row][col][3];
  else contains = new String[row][col][1];
  // abs selects the label placement in paint and is reported by isBench.
  abs = ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType()) == 1;
  // 角度转弧度
  double aa=0.017453292519943295*objectProperties.getDepthDirection();  
  // Example: depth 20 split over 2 charts gives 10; with offsetN 2 at 45 degrees, startOffsetW and
  // startOffsetH are about 7.07, depth becomes 20, closePath and append are about 14.14, and
  // offsetW and offsetH are about 7.07.
  depth=objectProperties.getDepth() / layer.getChartCount();  
  startOffsetW=(float)(depth*(offsetN-1)*Math.cos(aa));
  startOffsetH=(float)(depth*(offsetN-1)*Math.sin(aa));
  // A direction whose cosine or sine is negative yields a zero offset on that axis rather than a
  // negative one.
  startOffsetW=startOffsetW<0?0:startOffsetW;
  startOffsetH=startOffsetH<0?0:startOffsetH;
  depth=depth*offsetN;
  closePath=(float)(depth*Math.cos(aa));
  append=(float)(depth*Math.sin(aa));
  closePath=closePath<0?0:closePath;
  append=append<0?0:append;
  offsetW=closePath/offsetN;
  offsetH=append/offsetN;
  for(int i=0; i<row; i++) {
   for(int j=0; j<col; j++) {
    Number datanumber;
    // Graph2DBarSt reads the dataset's original values, while the other bar types read the values
    // it reports; a null becomes 0 and leaves that bar's hint strings null.
    if(this instanceof Graph2DBarSt)datanumber=((Chart1DDataSet)dataset).getOriginValue(i,j);
    else datanumber = ((Chart1DDataSet)dataset).getValue(i,j);
    if(datanumber == null) {
     value[i][j] = 0;
    }
    else {
     value[i][j] = datanumber.floatValue();
     if(layer.isShowCategoryAndSeries()){
       ChartHintLabel chartHintLabel = new ChartHintLabel(this,dataset , paper, 3);
       contains[i][j] = chartHintLabel.hintLabelShowCategoryAndSeriesFor2d(i,j);
     } else {
      contains[i][j][0] = dataset.getFormatedHintValue(((Chart1DDataSet)dataset).getOriginValue(i,j));
     }

    }
   }
  }
  // The totals are computed only when value labels are enabled.
  if(valueLabelPosition != 0){
   ininSum();
  }
  seriesShapes = new Shape[row];
  itemShapes = new Shape[row][col];
  // Top and side paths exist only in depth mode, and locate, paint and search touch them only in
  // that mode.
  if(layer.isDepth()==true){
   topItemShapes = new Shape[row][col];
   rightItemShapes = new Shape[row][col];
   for(int i=0; i<row; i++) {
       for(int j=0; j<col; j++) {
           topItemShapes[i][j] = new GeneralPath();
    rightItemShapes[i][j] = new GeneralPath();
       }
   }
 }
  for(int i=0; i<row; i++) {
   seriesShapes[i] = new GeneralPath();
  }
  for(int i=0; i<row; i++) {
   for(int j=0; j<col; j++) {
    itemShapes[i][j] = new GeneralPath();
   }
  }

  // Allocated here but filled by the subclass after super.init returns.
  vertex = new float[row*col*4][2];
  tVertex = new float[row*col*4][2];
  //标签
  labelPositions = new float[col*row][2];
  unitX = layer.getXUnit();
  unitY = layer.getYUnit();
  HighLightPattern = ((Chart1DDataSet)dataset).isNullValue();
 }

 @Override
 public void locate() {
     // Paths are reset rather than recreated, so the shapes handed out by getShapeByItem and
     // getShapeBySeries remain the same objects across calls.
     if(layer.isDepth()==true){
       for(int i=0; i<row; i++) {
           for(int j=0; j<col; j++) {
               ((GeneralPath) topItemShapes[i][j]).reset();
               ((GeneralPath) rightItemShapes[i][j]).reset();
           }
       }
     }

     for(int i=0; i<row; i++) {
   ((GeneralPath)seriesShapes[i]).reset();
   for(int j=0; j<col; j++) {
    ((GeneralPath)itemShapes[i][j]).reset();
   }
  }

  // Must follow the subclass's filling of vertex, because every path below is read from tVertex.
  layer.transformPoints(vertex, tVertex);

     if(layer.isDepth()==true){
       for(int i=0; i<col; i++) {
           for(int    j=0; j<row; j++) {
               // The top face joins corners 3 and 2 at the slot offset and again pushed a further
               // offsetW in -x and offsetH in +y; the front face is the whole quad moved by
               // closePath and append.
               if(!HighLightPattern[j][i]) {//不是空值
                   ( (GeneralPath) topItemShapes[j][i]).moveTo(tVertex[j * 4 * col + 4 * i + 3][0]-startOffsetW
                       - offsetW, tVertex[j * 4 * col + 4 * i + 3][1] + startOffsetH + offsetH);
                   ( (GeneralPath) topItemShapes[j][i]).lineTo(tVertex[j * 4 * col + 4 * i + 2][0]-startOffsetW
                       - offsetW, tVertex[j * 4 * col + 4 * i + 2][1] + startOffsetH + offsetH);
                   ( (GeneralPath) topItemShapes[j][i]).lineTo(tVertex[j * 4 * col + 4 * i + 2][0]-startOffsetW,
                       tVertex[j * 4 * col + 4 * i + 2][1] + startOffsetH);
                   ( (GeneralPath) topItemShapes[j][i]). lineTo(tVertex[j * 4 * col + 4 * i + 3][0]-startOffsetW,
                       tVertex[j * 4 * col + 4 * i + 3][1] + startOffsetH);
                   ( (GeneralPath) topItemShapes[j][i]).closePath();
                   ( (GeneralPath) itemShapes[j][i]).moveTo( tVertex[j * 4 * col + 4 * i][0] - closePath,
                       tVertex[j * 4 * col + 4 * i][1] + append);
                   ( (GeneralPath) itemShapes[j][i]).lineTo( (tVertex[j * 4 * col + 4 * i + 1][0] -
                       closePath), tVertex[j * 4 * col + 4 * i + 1][1] + append);
                   ( (GeneralPath) itemShapes[j][i]).lineTo( (tVertex[j * 4 * col + 4 * i + 2][0] -
                       closePath), tVertex[j * 4 * col + 4 * i + 2][1] + append);
                   ( (GeneralPath) itemShapes[j][i]).lineTo( (tVertex[j * 4 * col + 4 * i + 3][0] -
                       closePath), tVertex[j * 4 * col + 4 * i + 3][1] + append);
                   ( (GeneralPath) itemShapes[j][i]).closePath();
                   ( (GeneralPath) seriesShapes[j]).append(itemShapes[j][i], false);
                   // Outside a combo chart the side face is drawn on the edge through corners 1
                   // and 2; inside one it uses the edge through corners 0 and 3.
                   if(!layer.isCombo()){
                   ( (GeneralPath) rightItemShapes[j][i]).moveTo(tVertex[j * 4 * col + 4 * i + 1][0]-startOffsetW
                       - offsetW, tVertex[j * 4 * col + 4 * i + 1][1] + startOffsetH + offsetH);
                   ( (GeneralPath) rightItemShapes[j][i]).lineTo(tVertex[j * 4 * col + 4 * i + 1][0]-startOffsetW,
                       tVertex[j * 4 * col + 4 * i + 1][1] + startOffsetH);
                   ( (GeneralPath) rightItemShapes[j][i]).lineTo(tVertex[j * 4 * col + 4 * i + 2][0]-startOffsetW,
                       tVertex[j * 4 * col + 4 * i + 2][1] + startOffsetH);
                   ( (GeneralPath) rightItemShapes[j][i]).lineTo(tVertex[j * 4 * col + 4 * i + 2][0]-startOffsetW
                       - offsetW, tVertex[j * 4 * col + 4 * i + 2][1] + startOffsetH + offsetH);
                   }
                   else{
                   ( (GeneralPath) rightItemShapes[j][i]).moveTo(tVertex[j * 4 * col + 4 * i][0]-startOffsetW
                       - offsetW, tVertex[j * 4 * col + 4 * i][1] + startOffsetH + offsetH);
                   ( (GeneralPath) rightItemShapes[j][i]).lineTo(tVertex[j * 4 * col + 4 * i][0]-startOffsetW,
                       tVertex[j * 4 * col + 4 * i][1] + startOffsetH);
                   ( (GeneralPath) rightItemShapes[j][i]).lineTo(tVertex[j * 4 * col + 4 * i + 3][0]-startOffsetW,
                       tVertex[j * 4 * col + 4 * i + 3][1] + startOffsetH);
                   ( (GeneralPath) rightItemShapes[j][i]).lineTo(tVertex[j * 4 * col + 4 * i + 3][0]-startOffsetW
                       - offsetW, tVertex[j * 4 * col + 4 * i + 3][1] + startOffsetH + offsetH);

                   }
                   ( (GeneralPath) rightItemShapes[j][i]).closePath();
               }
           }
       }
     }
     else{
         // In flat mode every bar gets a path, including null-valued ones, which were read as 0.
         for(int i=0; i<row; i++) {
             for(int j=0; j<col; j++) {
                 ( (GeneralPath) itemShapes[i][j]).moveTo(tVertex[i * 4 * col + 4 * j][0], tVertex[i * 4 * col + 4 * j][1]);
                 ( (GeneralPath) itemShapes[i][j]).lineTo(tVertex[i * 4 * col + 4 * j + 1][0], tVertex[i * 4 * col + 4 * j + 1][1]);
                 ( (GeneralPath) itemShapes[i][j]).lineTo(tVertex[i * 4 * col + 4 * j + 2][0], tVertex[i * 4 * col + 4 * j + 2][1]);
                 ( (GeneralPath) itemShapes[i][j]).lineTo(tVertex[i * 4 * col + 4 * j + 3][0], tVertex[i * 4 * col + 4 * j + 3][1]);
                 ( (GeneralPath) itemShapes[i][j]).closePath();
                ( (GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
             }
         }
  }

 }

 @Override
 public void paint(Graphics2D g) {
  if(layer.isDepth()==true){
           drawDepthBar(g);
  }else{
  for(int i=0; i<row; i++) {
   for(int j=0; j<col; j++) {
    // With one group for bars and XZ not turned, colour follows the category when vary-by-values
    // is set and is pattern 0 otherwise; in every other case it follows the series.
    if(dataset.getChartDataSetModel().isOneGroupForBar() &&!dataset.getChartDataSetModel().isTurnedXZ()) {
     if(objectProperties.isVaryColorbyValues()) {
      if(seriesPattern[j] != null) seriesPattern[j].fill(g, itemShapes[i][j]);
     }
     else {
      if(seriesPattern[0] != null) seriesPattern[0].fill(g, itemShapes[i][j]);
     }
    }
    else {
     if(seriesPattern[i] != null) seriesPattern[i].fill(g, itemShapes[i][j]);
    }
     if(objectProperties.isContour()) {
       objectProperties.getContourPen().draw(g, itemShapes[i][j]);
     }
   }
   }
  }
  if(valueLabelPosition != 0) {
   float[][] fls = new float[row][col];
   for(int e=0; e<row; e++) {
    for(int j=0; j<col; j++) {
     // When abs is set, the label sits at the x of corner 2, halfway between corners 2 and 3 in y,
     // and the bar length is measured along x. Otherwise it sits at the x midpoint of corners 2
     // and 3, at the y of corner 2, and the length is measured along y.
     if(abs) {
      labelPositions[col * e + j][0] = tVertex[e * 4 * col + 4 * j + 2][0];
      labelPositions[col * e + j][1] = (tVertex[e * 4 * col + 4 * j + 2][1] + tVertex[e * 4 * col + 4 * j + 3][1]) / 2;
      fls[e][j] = tVertex[e * 4 * col + 4 * j + 2][0] - tVertex[e * 4 * col + 4 * j + 1][0];
     }
     else {
      labelPositions[col * e + j][0] = (tVertex[e * 4 * col + 4 * j + 2][0] + tVertex[e * 4 * col + 4 * j + 3][0]) /
       2;
      labelPositions[col * e + j][1] = tVertex[e * 4 * col + 4 * j + 2][1];
      fls[e][j] = tVertex[e * 4 * col + 4 * j + 1][1] - tVertex[e * 4 * col + 4 * j + 2][1];
     }
     // Moves the label onto the front face, which locate shifted by the same amounts.
     if(layer.isDepth()==true){
      labelPositions[col * e + j][0] = labelPositions[col * e + j][0]-closePath;
      labelPositions[col * e + j][1] = labelPositions[col * e + j][1]+append;
     }
    }
   }
   // Labels for series 0 up to row are painted using the positions, lengths and totals collected
   // above.
   Graph2DStaticHint sh=new Graph2DStaticHint(paper.model,g,dataset,paper,layer,labelPositions,barWidth,fls,0,row,valueLabelPosition,cos,draw);
   sh.paint();

  }
 }
 /**
  * Works category by category and series by series within each, so a later series overpaints an
  * earlier one. Each bar's top face uses its pattern shaded by 20, the front face the plain
  * pattern, and the side face the pattern shaded by -20.
  */
 public void drawDepthBar(Graphics2D g){
     GeneralPath barGp;
     barGp = new GeneralPath();
     for(int j=0; j<col; j++) {
         for(int i=0; i<row; i++) {
             if(!HighLightPattern[i][j]) {//不为空值时才绘图
                 if(dataset.getChartDataSetModel().isOneGroupForBar() &&!dataset.getChartDataSetModel().isTurnedXZ()) {
                           if(objectProperties.isVaryColorbyValues()) {
                            if(seriesPattern[j] != null){
                                 ChartShading.HighLightPattern(seriesPattern[j], 20).fill(g,topItemShapes[i][j]);
                                 seriesPattern[j].fill(g,itemShapes[i][j]);
                                 ChartShading.HighLightPattern(seriesPattern[j], -20).fill(g,rightItemShapes[i][j]);

                            }
                            }
                           else {
                            if(seriesPattern[0] != null)
                            {
                                 ChartShading.HighLightPattern(seriesPattern[0], 20).fill(g, topItemShapes[i][j]);
                                 seriesPattern[0].fill(g, itemShapes[i][j]);
                                 ChartShading.HighLightPattern(seriesPattern[0], -20).fill(g, rightItemShapes[i][j]);
                            }
                           }
                          }
                          else {
                           if(seriesPattern[i] != null){
                                 ChartShading.HighLightPattern(seriesPattern[i], 20).fill(g,topItemShapes[i][j]);
                                 seriesPattern[i].fill(g,itemShapes[i][j]);
                                 ChartShading.HighLightPattern(seriesPattern[i], -20).fill(g,rightItemShapes[i][j]);
                                }
                          }

                if(objectProperties.isContour()) {
                    objectProperties.getContourPen().draw(g,topItemShapes[i][j]);
                    objectProperties.getContourPen().draw(g,itemShapes[i][j]);
                    objectProperties.getContourPen().draw(g,rightItemShapes[i][j]); }

             }
         }
        }

 }
 @Override
 float[][] getStaticHintLocation() {
  return null;
 }

 @Override
 public Shape getShapeBySeries(int series) {
  return seriesShapes[series];
 }

 @Override
 public Shape getShapeByItem(int series, int item) {
  return itemShapes[series][item];
 }
 @Override
 public String[] search(int x, int y) {
  drilldown = null;
  if(layer.isDepth()==true){
      for(int e=row-1;e>=0;e--){
        for(int j=col-1;j>=0;j--){
         if(itemShapes[e][j].contains(x,y)) {
          drilldown = new int[2];
          drilldown[0] = e;
          drilldown[1] = j;
          return contains[e][j];
         }
         if(topItemShapes[e][j].contains(x,y)) {
          drilldown = new int[2];
          drilldown[0] = e;
          drilldown[1] = j;
          return contains[e][j];
         }
         if(rightItemShapes[e][j].contains(x,y)) {
          drilldown = new int[2];
          drilldown[0] = e;
          drilldown[1] = j;
          return contains[e][j];
         }
        }
      }
  }
  else{
  for(int e=0; e<row; e++) {
   for(int j=0; j<col; j++) {
    if(itemShapes[e][j].contains(x,y)) {
     drilldown = new int[2];
     drilldown[0] = e;
     drilldown[1] = j;
     return contains[e][j];
    }
   }
  }
  }
  return null;
 }
 @Override
 Shape[][] getItemShapes(){
  return itemShapes;
 }
 /**
  * Always false.
  */
 public boolean contains(int x, int y) {
  return false;
 }

 @Override
 public int searchSeries(int x, int y) {
  for(int i=0; i<seriesShapes.length; i++) {
   if(seriesShapes[i].contains(x, y)) return i;
  }
  return -1;
 }

 public boolean isBench() {
  return abs;
 }

 /**
  * Subclass init reads this fraction, so it has to be set before init; left at 0, every bar has
  * zero width.
  */
 public void setBarWidth(float percentBarWidth) {
  this.percentBarWidth = percentBarWidth;
 }

 /**
  * Fills cos for the label painter. With one group and a single row or column it holds one total;
  * otherwise it holds one total per category. Example: a category with values 3 and -2 sums to 5.
  * For Graph2DBarP, a per-category entry is the absolute value of the last series alone.
  */
 public void ininSum()
 {
      if(dataset.getChartDataSetModel().isOneGroup())
      {
           if(row==1 || col==1)
           {
                cos=new double[1];
                for(int i=0;i<row;i++)
                {
                     for(int j=0;j<col;j++)
                     {
                          if(this instanceof Graph2DBarP)
                          {
                               // With one column, Graph2DBarP keeps only the absolute value of
                               // value[row-1][0] and returns at once.
                               if(col==1)
                               {
                                    cos[0]=Math.abs(value[row-1][i]);
                                    return;
                               }
                               else cos[0]+=Math.abs(value[i][j]);
                          }
                          else cos[0]+=Math.abs(value[i][j]);

                     }
                }
                // A zero total becomes 1, keeping every entry nonzero.
                if(cos[0]==0)cos[0]=1;
                return;
           }
           else
           {
                   cos=new double[col];
                   for(int i=0;i<col;i++)
                   {
                        for(int j=0;j<row;j++)
                        {
                             if(this instanceof Graph2DBarP)
                             {
                                  cos[i]=Math.abs(value[row-1][i]);
                                  break;
                             }
                             else cos[i]+=Math.abs(value[j][i]);
                        }
                        if(cos[i]==0)cos[i]=1;
                   }

           }
      }
      else
      {
           cos=new double[col];
           for(int i=0;i<col;i++)
           {
                for(int j=0;j<row;j++)
                {
                     if(this instanceof Graph2DBarP)
                     {
                             cos[i]=Math.abs(value[row-1][i]);
                             break;
                     }
                     else cos[i]+=Math.abs(value[j][i]);
                }
                if(cos[i]==0)cos[i]=1;
           }
      }
 }
}
