/*
 * Lays out a CubeCursor on a cube view from a CubeViewModel. It creates two ordinate edges, the
 * first filled with column dimensions and the second with row dimensions, and then asks the view
 * for a cursor. Each column and row dimension gets a sort step whose direction comes from its sort
 * type. The column edge also gets a measure view filtered to the measures named in the model.
 * Every array in the model must be non-null, because each one is read for its length.
 */
package jet.rptservice.engine.accessor.cube;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.rptservice.engine.accessor.cube.subject.RptDimensionView;
import jet.rptservice.engine.accessor.cube.subject.RptMeasureView;

public class CursorBuilder
{
	public static final CubeCursor builder(CubeView view, CubeViewModel cvm)
		throws DSException
	{
		DimensionView dImensionView = null;
		EdgeView columnEdgeView = null;
		EdgeView rowEdgeView = null;
		
		try
		{
			columnEdgeView = view.createOrdinateEdge();
			rowEdgeView = view.createOrdinateEdge();
		}
		catch (DSException e)
		{
			throw e;
		}
		RptDimensionView[] colDimensionNames = cvm.getColDimensions();
		for (int k = 0; k < colDimensionNames.length; k++)
		{
			String colName = colDimensionNames[k].getName();
			try
			{
				// The dimension view is created from the edge by name and added to it only after
				// its sort direction is set, so a failure on one dimension leaves that dimension
				// off the edge.
				dImensionView = columnEdgeView.createDimensionView(colName);
				int colSortType = colDimensionNames[k].getSortType();
				DimensionSort sd = (DimensionSort)dImensionView
					.createDimensionStepManager().createDimensionStep(
					DimensionStepType.DIMENSIONSORT);

				// sort type 0: ascending, 1: descending, otherwise normal
				if (colSortType == 0)
				{
					sd.setDirection(SortType.ASCENDING);
				}
				else if (colSortType == 1)
				{
					sd.setDirection(SortType.DESCENDING);
				}
				else
				{
					sd.setDirection(SortType.NORMAL);
				}
				columnEdgeView.addDimensionView(dImensionView);
			}
			catch (DSException e)
			{
				throw e;
			}
		}

		// The measure view is added after all the column dimensions, on the same edge.
		dImensionView = columnEdgeView.createMeasreView();
		MemberListFilter mlf = (MemberListFilter)dImensionView
			.createDimensionStepManager()
			.createDimensionStep(DimensionStepType.MEMBERLISTFILTER);
		RptMeasureView[] measureViews = cvm.getMeasures();
		// The filter's member list is read, filled with each measure name in model order and set
		// back on the filter.
		JMemberList members = mlf.getMemberList();
		for (int k = 0; k < measureViews.length; k++)
		{
			members.addMember(measureViews[k].getName());
		}
		mlf.setMemberList(members);
		columnEdgeView.addDimensionView(dImensionView);

		RptDimensionView[] rowDimensionNames = cvm.getRowDimensions();
		for (int k = 0; k < rowDimensionNames.length; k++)
		{
			String rowName = rowDimensionNames[k].getName();
			try
			{
				dImensionView = rowEdgeView.createDimensionView(rowName);
				int rowSortType = rowDimensionNames[k].getSortType();
				DimensionSort sd = (DimensionSort)dImensionView
					.createDimensionStepManager().createDimensionStep(
					DimensionStepType.DIMENSIONSORT);

				// The row sort types use the same mapping as the columns: 0 is ascending, 1 is
				// descending, and any other value, such as 2 or -1, is normal.
				if (rowSortType == 0)
				{
					sd.setDirection(SortType.ASCENDING);
				}
				else if (rowSortType == 1)
				{
					sd.setDirection(SortType.DESCENDING);
				}
				else
				{
					sd.setDirection(SortType.NORMAL);
				}
				rowEdgeView.addDimensionView(dImensionView);
			}
			catch (DSException e)
			{
				throw e;
			}
		}

		CubeCursor cursor = null;

		try
		{
			// The cursor is created only after both edges have been filled.
			cursor = view.createCursor();
		}
		catch (DSException e)
		{
			throw e;
		}

		return cursor;
	}
}
