/*
 * Holds one arc with a gradient fill and an optional contour; paint does nothing until an arc is
 * set.
 */
package chart.chart2d;

import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class  Graph2DGuageBall {

	Arc2D arc;
	ChartGradientPattern pattern;
	
	private boolean contour;
	private ChartPenStyle contourPen;	
	
	Graph2DGuageBall()	{
		
	}

	/**
	 * Once an arc is set, pattern must also be set, and contourPen too when contour is true.
	 */
	public void paint(Graphics2D g)	{
		
		if (arc == null)
			return;

		pattern.fill(g, arc);
		if (contour)	{
			
			contourPen.draw(g, arc);
		}	
	}

	public void setArc(Arc2D arc)	{
			
		this.arc = arc; 
	}

	public void setPattern(ChartGradientPattern pattern)	{
		
		this.pattern = pattern;
	}

	public void setContour(boolean contour)	{

		this.contour = contour;
	}

	public void setContourPen(ChartPenStyle contourPen)	{
		
		this.contourPen = contourPen;
	}
}
