/*
 * Builds the shapes for an open-high-low-close style stock chart from a four-valued data set.
 * init() copies each cell's four values into ohlcValues, then lays out, in unscaled layer units, a
 * four-corner bar per cell spanning V1 to V4 and a two-point vertical line per cell from V2 to V3.
 * locate() runs after init(): it passes both point arrays through layer.transformPoints, then
 * turns them into per-row up and down bar paths, per-row line paths, and a 10-by-10 square marker
 * for each of the four values per cell. Every data access casts the data set to Chart4DDataSet.
 */
package chart.chart2d;

import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph2DStockOHLC extends Graph2DStock
{
    /**
     * Per cell the four data values V1..V4 as floats, indexed [row][col][0..3]; a null value
     * leaves 0 in its slot.
     */
    private float[][][] ohlcValues;
    /**
     * Scratch path reused for every cell: it is reset, filled, then copied into a row path via
     * append, so the row paths do not share it.
     */
    private GeneralPath barPath;
    /**
     * Left edge of a bar inside its column slot, measured from the slot's start; set in init.
     */
    private float barOffset;

    Graph2DStockOHLC(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
    {
        super(dataset,paper,layer);

    }

    @Override
    public void init()
    {
        // Set before super.init() so any use of it there already sees 2.
        stockType=2;
        super.init();

        barPath=new GeneralPath();

        stockUpBarPattern=new ChartColorPattern(objectProperties.getStockUpBarColor());
        stockDownBarPattern=new ChartColorPattern(objectProperties.getStockDownBarColor());

        // One marker path per cell for each of the four values; they stay empty until locate fills
        // them.
        stockOItemShapes=new Shape[row][col];
        stockCItemShapes=new Shape[row][col];
        stockHItemShapes=new Shape[row][col];
        stockLItemShapes=new Shape[row][col];

        // One path per row that collects all of that row's bars or line segments.
        upShapes=new Shape[row];
        downShapes=new Shape[row];
        stockLineShapes=new Shape[row];

        for(int i=0; i<row; i++) {
            upShapes[i]=new GeneralPath();
            downShapes[i]=new GeneralPath();
            stockLineShapes[i]=new GeneralPath();

            for(int j=0; j<col; j++)
            {
                stockOItemShapes[i][j]=new GeneralPath();
                stockCItemShapes[i][j]=new GeneralPath();
                stockHItemShapes[i][j]=new GeneralPath();
                stockLItemShapes[i][j]=new GeneralPath();
            }
        }

        // Four corners per cell in row-major order: cell (i,j) owns slots i*4*col+4*j through +3,
        // e.g. with col=3 cell (1,2) uses 20..23. tStockBar holds the same points after
        // transformPoints.
        stockBar=new float[4*row*col][2];
        tStockBar=new float[4*row*col][2];

        ohlcValues=new float[row][col][4];

        for(int i=0; i<row; i++) {
            for(int j=0; j<col; j++) {
                // Each value is read on its own and a null leaves its slot 0. A cell with only V1
                // and V4 set keeps 0 for V2 and V3, though it is never drawn as a line.
                if(((Chart4DDataSet)dataset).getV1(i,j)!=null) {
                    ohlcValues[i][j][0]=((Chart4DDataSet)dataset).getV1(i,j).floatValue();
                }
                if(((Chart4DDataSet)dataset).getV2(i,j)!=null) {
                    ohlcValues[i][j][1]=((Chart4DDataSet)dataset).getV2(i,j).floatValue();
                }
                if(((Chart4DDataSet)dataset).getV3(i,j)!=null) {
                    ohlcValues[i][j][2]=((Chart4DDataSet)dataset).getV3(i,j).floatValue();
                }
                if(((Chart4DDataSet)dataset).getV4(i,j)!=null) {
                    ohlcValues[i][j][3]=((Chart4DDataSet)dataset).getV4(i,j).floatValue();
                }
            }
        }

        // Centers a bar of width 2*unitX*barWidth/5 in its slot: with unitX=50 and barWidth 1,
        // barOffset=25-10=15 and the bar spans 15..35 around the slot center 25.
        barOffset=unitX/2-unitX*objectProperties.getBarWidth()/5;

        for(int i=0; i<row; i++)
            for(int j=0; j<col; j++)
            {
                // Corners go left-V1, right-V1, right-V4, left-V4, so the closed path in locate is
                // a rectangle from the V1 level to the V4 level.
                stockBar[i*4*col+4*j][0]=barOffset+j*unitX;
                stockBar[i*4*col+4*j][1]=layer.availableValue(ohlcValues[i][j][0])*unitY;

                stockBar[i*4*col+4*j+1][0]=stockBar[i*4*col+4*j][0]+unitX*2*objectProperties.getBarWidth()/5;
                stockBar[i*4*col+4*j+1][1]=stockBar[i*4*col+4*j][1];

                stockBar[i*4*col+4*j+2][0]=stockBar[i*4*col+4*j+1][0];
                stockBar[i*4*col+4*j+2][1]=layer.availableValue(ohlcValues[i][j][3])*unitY;

                stockBar[i*4*col+4*j+3][0]=stockBar[i*4*col+4*j][0];
                stockBar[i*4*col+4*j+3][1]=stockBar[i*4*col+4*j+2][1];
            }

        for(int i=0; i<row; i++)
            for(int j=0; j<col; j++)
            {
                // Two points per cell at slot i*2*col+2*j, both at the slot-center x; the first is
                // at V2, the second at V3.
                stockLine[i*2*col+2*j][0]=unitX/2+j*unitX;
                stockLine[i*2*col+2*j+1][0]=stockLine[i*2*col+2*j][0];
                stockLine[i*2*col+2*j][1]=unitY*layer.availableValue(ohlcValues[i][j][1]);
                stockLine[i*2*col+2*j+1][1]=unitY*layer.availableValue(ohlcValues[i][j][2]);
            }
    }

    /**
     * Must follow init(), which creates barPath, the shape arrays and the point arrays read here.
     */
    @Override
    public void locate()
    {
        // super.locate() runs first, then both point arrays are mapped by the layer into
        // tStockLine and tStockBar, which every shape built below reads.
        super.locate();
        layer.transformPoints(stockLine,tStockLine);
        layer.transformPoints(stockBar,tStockBar);

        for(int i=0; i<row; i++)
            for(int j=0; j<col; j++)
            {
                // Reset drops the previous cell's bar; appending with connect false keeps each bar
                // its own subpath of the row path instead of joining it to the last one.
                barPath.reset();
                // A bar needs both V1 and V4; otherwise the cell gets no bar even though its
                // corners were computed from 0.
                if((((Chart4DDataSet)dataset).getV1(i,j)!=null)&&(((Chart4DDataSet)dataset).getV4(i,j)!=null))
                {
                    barPath.moveTo(tStockBar[i*4*col+4*j][0],tStockBar[i*4*col+4*j][1]);
                    barPath.lineTo(tStockBar[i*4*col+4*j+1][0],tStockBar[i*4*col+4*j+1][1]);
                    barPath.lineTo(tStockBar[i*4*col+4*j+2][0],tStockBar[i*4*col+4*j+2][1]);
                    barPath.lineTo(tStockBar[i*4*col+4*j+3][0],tStockBar[i*4*col+4*j+3][1]);
                    barPath.closePath();

                    // Strict comparison: V1=10, V4=12 goes to upShapes, while V1=V4=12 goes to
                    // downShapes.
                    if(ohlcValues[i][j][0]<ohlcValues[i][j][3])
                    {
                        ((GeneralPath)upShapes[i]).append(barPath,false);
                    }else
                    {
                        ((GeneralPath)downShapes[i]).append(barPath,false);
                    }
                }
            }

        for(int i=0; i<row; i++)
            for(int j=0; j<col; j++)
            {
                barPath.reset();
                // The line and its markers need both V2 and V3; the H marker is a 10-by-10 square
                // centered on the V2 point and the L marker one centered on the V3 point.
                if((((Chart4DDataSet)dataset).getV2(i,j)!=null)&&(((Chart4DDataSet)dataset).getV3(i,j)!=null))
                {
                    barPath.moveTo(tStockLine[i*2*col+2*j][0],tStockLine[i*2*col+2*j][1]);
                    barPath.lineTo(tStockLine[i*2*col+2*j+1][0],tStockLine[i*2*col+2*j+1][1]);

                    ((GeneralPath)stockLineShapes[i]).append(barPath,false);
                    ((GeneralPath)stockHItemShapes[i][j]).moveTo(tStockLine[i*2*col+2*j][0]-5,tStockLine[i*2*col+2*j][1]+5);
                    ((GeneralPath)stockHItemShapes[i][j]).lineTo(tStockLine[i*2*col+2*j][0]+5,tStockLine[i*2*col+2*j][1]+5);
                    ((GeneralPath)stockHItemShapes[i][j]).lineTo(tStockLine[i*2*col+2*j][0]+5,tStockLine[i*2*col+2*j][1]-5);
                    ((GeneralPath)stockHItemShapes[i][j]).lineTo(tStockLine[i*2*col+2*j][0]-5,tStockLine[i*2*col+2*j][1]-5);
                    ((GeneralPath)stockHItemShapes[i][j]).closePath();

                    ((GeneralPath)stockLItemShapes[i][j]).moveTo(tStockLine[i*2*col+2*j+1][0]-5,tStockLine[i*2*col+2*j+1][1]+5);
                    ((GeneralPath)stockLItemShapes[i][j]).lineTo(tStockLine[i*2*col+2*j+1][0]+5,tStockLine[i*2*col+2*j+1][1]+5);
                    ((GeneralPath)stockLItemShapes[i][j]).lineTo(tStockLine[i*2*col+2*j+1][0]+5,tStockLine[i*2*col+2*j+1][1]-5);
                    ((GeneralPath)stockLItemShapes[i][j]).lineTo(tStockLine[i*2*col+2*j+1][0]-5,tStockLine[i*2*col+2*j+1][1]-5);
                    ((GeneralPath)stockLItemShapes[i][j]).closePath();
                }
            }

        for(int i=0; i<row; i++)
            for(int j=0; j<col; j++)
            {
                // O and C markers are squares of side 10 around the bar's left corners at V1 and
                // V4, shifted right by unitX/10; with unitX=50 they center 5 units right of those
                // corners.
                if((((Chart4DDataSet)dataset).getV1(i,j)!=null)&&(((Chart4DDataSet)dataset).getV4(i,j)!=null))
                {
                    ((GeneralPath)stockOItemShapes[i][j]).moveTo(tStockBar[i*4*col+4*j][0]+unitX/10-5,tStockBar[i*4*col+4*j][1]+5);
                    ((GeneralPath)stockOItemShapes[i][j]).lineTo(tStockBar[i*4*col+4*j][0]+unitX/10+5,tStockBar[i*4*col+4*j][1]+5);
                    ((GeneralPath)stockOItemShapes[i][j]).lineTo(tStockBar[i*4*col+4*j][0]+unitX/10+5,tStockBar[i*4*col+4*j][1]-5);
                    ((GeneralPath)stockOItemShapes[i][j]).lineTo(tStockBar[i*4*col+4*j][0]+unitX/10-5,tStockBar[i*4*col+4*j][1]-5);
                    ((GeneralPath)stockOItemShapes[i][j]).closePath();

                    ((GeneralPath)stockCItemShapes[i][j]).moveTo(tStockBar[i*4*col+4*j+3][0]+unitX/10-5,tStockBar[i*4*col+4*j+3][1]+5);
                    ((GeneralPath)stockCItemShapes[i][j]).lineTo(tStockBar[i*4*col+4*j+3][0]+unitX/10+5,tStockBar[i*4*col+4*j+3][1]+5);
                    ((GeneralPath)stockCItemShapes[i][j]).lineTo(tStockBar[i*4*col+4*j+3][0]+unitX/10+5,tStockBar[i*4*col+4*j+3][1]-5);
                    ((GeneralPath)stockCItemShapes[i][j]).lineTo(tStockBar[i*4*col+4*j+3][0]+unitX/10-5,tStockBar[i*4*col+4*j+3][1]-5);
                    ((GeneralPath)stockCItemShapes[i][j]).closePath();
                }
            }
    }
}
