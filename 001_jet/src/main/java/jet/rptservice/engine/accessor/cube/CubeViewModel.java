/*
 * Holds the row dimensions, column dimensions and measure views that CursorBuilder lays out on a
 * cube view. The arrays are stored and returned as given, so a caller's later changes to them show
 * through.
 */
package jet.rptservice.engine.accessor.cube;

import jet.rptservice.engine.accessor.cube.subject.RptDimensionView;
import jet.rptservice.engine.accessor.cube.subject.RptMeasureView;

public class CubeViewModel
{
	private RptDimensionView[] rowDimensions;
	private RptDimensionView[] colDimensions;
	private RptMeasureView[] measureViews;

	public CubeViewModel(
			RptDimensionView[] rowDimensions,
			RptDimensionView[] colDimensions,
			RptMeasureView[] measureViews)
	{
		this.rowDimensions = rowDimensions;
		this.colDimensions = colDimensions;
		this.measureViews = measureViews;
	}
	
	public RptDimensionView[] getRowDimensions()
	{
		return rowDimensions;
	}
	
	public RptDimensionView[] getColDimensions()
	{
		return colDimensions;
	}

	public RptMeasureView[] getMeasures()
	{
		return measureViews;
	}
	
}
