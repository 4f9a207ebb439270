/*
 * Lays out stacked bars: after the parent's init, each data cell gets four corner vertices, and
 * each column keeps separate running sums (starting at 0) for positive and negative values, so
 * positives stack upward and negatives stack downward.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Creates a 2D stacked bar type chart.
 * 
 * @see					Chart2DLayer
 */
public class Graph2DBarSt extends Graph2DBar	{

	private float[] negativeSums;
	private float[] positiveSums;
	
	Graph2DBarSt(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, int index)	{	
		
		super(dataset, paper, layer, index);	
	}
	
	public void init()	{
		
		super.init();

		barWidth = unitX * percentBarWidth;

		negativeSums = new float[col];
		positiveSums = new float[col];

        for (int i = 0; i < row; i++)	{
			for (int j = 0; j < col; j++)	{
				
				// Corners 0 and 3 share the left x and corners 1 and 2 the right x; corners 0 and
				// 1 share the start height, corners 2 and 3 the end height.
				vertex[i * 4 * col + 4 * j][0] = unitX * (1f - percentBarWidth)/2f + j * unitX;
				vertex[i * 4 * col + 4 * j + 1][0] = vertex[i * 4 * col + 4 * j][0] + barWidth;
				vertex[i * 4 * col + 4 * j + 2][0] = vertex[i * 4 * col + 4 * j + 1][0];
				vertex[i * 4 * col + 4 * j + 3][0] = vertex[i * 4 * col + 4 * j][0];				
						
				// The start is the column's sum before adding and the end is the sum after; values
				// 2 then 3 give spans 0–2 and 2–5, while a later -1 starts its own stack at 0.
				if (value[i][j] >= 0)	{
					vertex[i * 4 * col + 4 * j][1] = layer.availableValue(positiveSums[j]) * unitY;
 					positiveSums[j] += value[i][j];
					vertex[i * 4 * col + 4 * j + 2][1] = unitY * layer.availableValue(positiveSums[j]);				
				} else	{
					vertex[i * 4 * col + 4 * j][1] = layer.availableValue(negativeSums[j]) * unitY;
					negativeSums[j] += value[i][j];
					vertex[i * 4 * col + 4 * j + 2][1] = unitY * layer.availableValue(negativeSums[j]);
				}
												
				vertex[i * 4 * col + 4 * j + 1][1] = vertex[i * 4 * col + 4 * j][1];		
				vertex[i * 4 * col + 4 * j + 3][1] = vertex[i * 4 * col + 4 * j + 2][1];
			}
		}		
	}	
}
