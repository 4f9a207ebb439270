/*
 * Builds bubble-chart shapes from a three-valued data set: init reads each series/category cell's
 * X, Y and size, formats hover labels and scales points and radii; locate turns them into circles
 * through the layer's transform; paint fills them; search and searchSeries hit-test them. Data for
 * cell (series i, category j) sits at flat index i * categoryCount + j in the per-point arrays.
 * init must run before locate, and locate before paint or any hit test, since those read the
 * shapes locate builds.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class Graph2DBubble extends Chart2DObject{

	private Shape[] seriesShapes;
	private Shape[][] itemShapes;
	private ChartPenStyle contourPen;	
	private float maxValue;
	private float minValue;
	private int seriesCount;
	private int categoryCount;
	private float xScale;
	private float yScale;
	/**
	 * Per-point pixel offsets before the layer transform; transformedPoints receives the
	 * transformed result.
	 */
	private float[][] scaledPoints;
	private float[][] transformedPoints;
	private float[] zValues;
	private float[] radii;
	/**
	 * Raw X and Y per point, left at 0 when the data value is null.
	 */
	private float[][] dataPoints;
	private float maxZ;
	private double tickPace;
	/**
	 * Per-cell hover text: three entries (X, Y, R), or five when category and series are shown.
	 */
	private String[][][] hintLabels;

	Graph2DBubble(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)	{
		
		super(dataset, paper, layer);	
	}
	
	public void init()	{
		
		super.init();
		contourPen = objectProperties.getContourPen();
		seriesCount = dataset.getSeriesSize();
		categoryCount = dataset.getCategorySize();
		xScale = layer.getXUnit();
		yScale = layer.getYUnit();
		zValues = new float[seriesCount * categoryCount];
		radii = new float[seriesCount * categoryCount];
		
		scaledPoints = new float[seriesCount * categoryCount][2];
		transformedPoints = new float[seriesCount * categoryCount][2];
		dataPoints = new float[seriesCount * categoryCount][2];

		itemShapes = new Shape[seriesCount][categoryCount];
		seriesShapes = new Shape[seriesCount];
		
		// store label info 
		hintLabels = new String[seriesCount][categoryCount][3];
		// Largest size value, used to normalise radii; starting at 0 means negative or missing
		// sizes never raise it.
		maxZ = 0;
		
		for (int i = 0; i < seriesCount; i++)	{
			
			for (int j = 0; j < categoryCount; j++)	{
				
				itemShapes[i][j] = new GeneralPath();
			}	
			
			seriesShapes[i] = new GeneralPath();
		}
		
		StringBuffer buf = new StringBuffer();
		
		
		for (int i = 0; i < seriesCount; i++)	{
			
			for (int j = 0; j < categoryCount; j++)	{
				
				Number xObj = ((Chart3DDataSet)dataset).getX(i, j);
				// The helper also fills dataPoints and zValues, so the scaling below sees the same
				// values in either branch.
				if (layer.isShowCategoryAndSeries())	{
						
					hintLabels[i][j] = hintLabelShowCategoryAndSeries(5, i, j, xObj);
				} else	{
					
					// create hint labels:
					if (xObj != null)	{
			
						dataPoints[i * categoryCount + j][0] = xObj.floatValue();
						
						buf.append("X: ");
						buf.append(dataset.getFormatedHintValue(xObj));
						hintLabels[i][j][0] = buf.toString();
						buf.setLength(0);
					}	
							
					Number yObj = ((Chart3DDataSet)dataset).getY(i, j);
					if (yObj != null)	{
			
						dataPoints[i * categoryCount + j][1] = yObj.floatValue();
						
						buf.append("Y: ");
						buf.append(dataset.getFormatedHintValue(yObj));
						hintLabels[i][j][1] = buf.toString();
						buf.setLength(0);
					}	
					
					Number zObj = ((Chart3DDataSet)dataset).getZ(i, j);
					if (zObj != null)	{
							
						zValues[i * categoryCount + j] = zObj.floatValue();
						
						buf.append("R: ");
						buf.append(dataset.getFormatedHintValue(zObj));
						hintLabels[i][j][2] = buf.toString();
						buf.setLength(0);
					} 
				}
				maxZ = maxZ < zValues[i * categoryCount + j] ? zValues[i * categoryCount + j] : maxZ;
			}		
		}
		
		maxValue = (float)((ChartNumericAxis)layer.getAxisX()).getMax();
		minValue = (float)((ChartNumericAxis)layer.getAxisX()).getMin();
		// The X-axis tick spacing sets the largest bubble: a point whose size equals maxZ gets a
		// radius of one tick width.
		tickPace = ((ChartNumericAxis)layer.getAxisX()).getTickPace();

		for(int i = 0; i < seriesCount; i++)	{
			
			for (int j = 0; j < categoryCount; j++)	{	
		
				scaledPoints[i * categoryCount + j][0] = xScale * layer.availableValueX(dataPoints[i * categoryCount + j][0]);
				scaledPoints[i * categoryCount + j][1] = yScale * layer.availableValue(dataPoints[i * categoryCount + j][1]);
				// Avoids dividing by zero below when every size is 0 or negative.
				if (maxZ == 0)
					maxZ = 1;
				// Example: size 5 with maxZ 10, tickPace 2 and xScale 20 gives 5 / 10 * 2 * 20 =
				// 20 pixels.
				radii[i * categoryCount + j] = (float)(zValues[i * categoryCount + j] / maxZ * tickPace * xScale);
			}
		}	
	}

	public void locate()	{

		// Clears the previous layout so repeated calls don't keep appending circles to the series
		// paths.
		for(int i = 0; i < seriesCount; i++)	{

			for (int j = 0; j < categoryCount; j++)	{

				((GeneralPath)itemShapes[i][j]).reset();
			}

			((GeneralPath)seriesShapes[i]).reset();	
		}

		layer.transformPoints(scaledPoints, transformedPoints);

		for(int i = 0; i < seriesCount; i++)	{

			for (int j = 0; j < categoryCount; j++)	{	
		
				// Cells missing X, Y or size keep the empty path from the reset above, so they are
				// neither painted nor found by search.
				if (((Chart3DDataSet)dataset).getX(i, j)!= null	&& ((Chart3DDataSet)dataset).getY(i, j)!= null && ((Chart3DDataSet)dataset).getZ(i, j) != null)	{
					
					// Negative sizes give a negative radius and are skipped.
					if (radii[i * categoryCount + j] < 0)
						continue;
						
					// The circle's bounding box is radii wide and high, shifted by half of that
					// from the transformed point; it is also appended to the series path so the
					// whole series can be outlined or hit-tested as one shape.
					itemShapes[i][j] = new GeneralPath(new Arc2D.Double(transformedPoints[i * categoryCount + j][0] - (int)radii[i * categoryCount + j] / 2f, transformedPoints[i * categoryCount + j][1] - radii[i * categoryCount + j] / 2f, radii[i * categoryCount + j], radii[i * categoryCount + j], 0, 360, Arc2D.OPEN));
		
					((GeneralPath)seriesShapes[i]).append(itemShapes[i][j], false);
				}
			}
		}
	}
	
	public void paint(Graphics2D g)	{
		
		for(int i = 0; i < seriesCount; i++)	{
			
			drawBubble(g, i);
		}
	}

	public void drawBubble(Graphics2D g, int i)	{

		// Stays true unless a 3D-style gradient was drawn, so contours appear only over flat fills
		// or when the series has no pattern.
		boolean isContour = true;
		
		if (seriesPattern[i] != null)	{
			
			for (int j = 0; j < categoryCount; j++)	{	
		
				if (objectProperties.isUse3DEffect())	{
					
					// The base colour comes from the pattern's colour, the gradient's end colour
					// or the texture's background; any other pattern type falls back to black.
					Color color = Color.black	;
					
					if (seriesPattern[i] instanceof ChartColorPattern)	{
						color = ((ChartColorPattern)seriesPattern[i]).getColor();
					} else if (seriesPattern[i] instanceof ChartGradientPattern)	{
						
						color = ((ChartGradientPattern)seriesPattern[i]).getEndColor().getColor();
					} else if (seriesPattern[i] instanceof ChartTexturePattern)	{

						color = ((ChartTexturePattern)seriesPattern[i]).getBackground().getColor();					
					}
						
					ChartColorPattern endPattern = new ChartColorPattern(Color.white);
					ChartColorPattern startPattern = new ChartColorPattern(color);
					Point2D.Float p1 = new Point2D.Float(0.28F, 0.19F);
					Point2D.Float p2 = new Point2D.Float(0.98F, 0.75F);
					
					ChartGradientPattern gradientPattern = new ChartGradientPattern(3, false,
																				endPattern, p1, startPattern, p2);	
					
					gradientPattern.fill(g, itemShapes[i][j]);
					isContour = false;
					
				} else	{
					
					seriesPattern[i].fill(g, itemShapes[i][j]);						
				}
			}	
		}
						
		if (objectProperties.isContour() && isContour == true)	{
			
			contourPen.draw(g, seriesShapes[i]);
		}		
	}

	float[][] getStaticHintLocation()	{
		
		float[][] location = null;
		
		return location;
	}

	public Shape getShapeBySeries(int series)	{
		
		return seriesShapes[series];
	}

	public Shape getShapeByItem(int series, int index)	{

		return itemShapes[series][index];
	}

	public Shape[][] getItemShapes()	{

		return itemShapes;
	}

	public String[] search(int x, int y)	{
		
		// Cleared first so that a miss leaves it null; a hit stores [series, category].
		drilldown = null;	

		// Scans from the last series and category down because paint draws in ascending order, so
		// the bubble drawn on top is found first.
		for (int i = seriesCount - 1; i >= 0; i--)	{
			
			for (int j = categoryCount - 1; j >= 0; j--)	{
				
				if (itemShapes[i][j].contains(x, y))	{

					drilldown = new int[2];
					drilldown[0] = i;
					drilldown[1] = j;
					
					return hintLabels[i][j];
				}	
			}
		}	
		
		return null;
	}

	public boolean contains(int x, int y)	{
		
		boolean b = false;	
		
		return b;
	}

	/**
	 * Returns the first series whose combined path contains the point, or -1 when none does.
	 */
	public int searchSeries(int x, int y)	{
		
		int position = -1;
		
		for (int i = 0; i < seriesShapes.length; i++)	{
			
			if (seriesShapes[i].contains(x, y))	{
				
				position = i;
				break;
			}	
		}
		
		return position;
	}
	
	/**
	 * Builds the five-entry label: category, series (empty when no series title is set), X, Y and
	 * R, with null values leaving their entry null. It also stores X, Y and size into dataPoints
	 * and zValues, which init relies on in this mode.
	 */
	public String[] hintLabelShowCategoryAndSeries(int labelSize, int i, int j, Number xObj)	{
		
		StringBuffer buf = new StringBuffer();
		
		String[] hintLabels = new String[labelSize];
		buf.append(paper.model.getCategoryNmae() + ": ");
		buf.append(dataset.getFormatedHintCategoryValue(paper.model.getCategoryName(j), j));				
		hintLabels[0] = buf.toString();
		buf.setLength(0);

		if (paper.model.getSeriesN() != null)	{
			
			buf.append(paper.model.getSeriesN() + ": ");
			// The series index wraps modulo the number of series names, so when there are more
			// series than names, names are reused from the start.
			buf.append(dataset.getFormatedHintSeriesValue(paper.model.getSeriesName(i % paper.model.getSeriesNames().size()), (i % paper.model.getSeriesNames().size())));				
			hintLabels[1] = buf.toString();
			buf.setLength(0);	
		} 
		else	{
			hintLabels[1] = "";
			buf.setLength(0);	
		}
		
		// create hint labels:
		if (xObj != null)	{

			dataPoints[i * categoryCount + j][0] = xObj.floatValue();
			
			buf.append("X: ");
			buf.append(dataset.getFormatedHintValue(xObj));
			hintLabels[2] = buf.toString();
			buf.setLength(0);
		}	
				
		Number yObj = ((Chart3DDataSet)dataset).getY(i, j);
		if (yObj != null)	{
			
			dataPoints[i * categoryCount + j][1] = yObj.floatValue();
			
			buf.append("Y: ");
			buf.append(dataset.getFormatedHintValue(yObj));
			hintLabels[3] = buf.toString();
			buf.setLength(0);
		}			
			Number zObj = ((Chart3DDataSet)dataset).getZ(i, j);
			if (zObj != null)	{
					
				zValues[i * categoryCount + j] = zObj.floatValue();
				
				buf.append("R: ");
				buf.append(dataset.getFormatedHintValue(zObj));
				hintLabels[4] = buf.toString();
				buf.setLength(0);
			} 
			
		return hintLabels;
	}	
}
