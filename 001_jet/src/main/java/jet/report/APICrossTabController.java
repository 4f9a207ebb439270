/*
 * Positions a crosstab's child cells by computing x, y, width and height for each header and
 * summary cell from the crosstab's settings and stored sizes. The constructor copies the layout
 * flags from the crosstab. buildInfoLists then gathers header and summary descriptors by depth and
 * index, fillSizeArrays copies stored cell sizes into per-slot arrays, and layoutChildren turns
 * those into offsets and writes positions back to the children and to the crosstab's width and
 * height. The three steps must run in that order, because each reads counts or arrays set by the
 * one before. Summaries are stacked or placed side by side, and may wrap into runs of
 * boundaryValue.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetString;
import jet.report.ide.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;

/**
 * CrossTab map layout controller.
 */
public class APICrossTabController
{
	/**
	 * The crosstab whose children are read and repositioned; its getChildren Vector is walked once
	 * in each of the three steps.
	 */
	private JetRptCTCrossTab crossTab = null;

	/**
	 * One more than the deepest column database header depth seen, so zero when no such header
	 * exists.
	 */
	private int columnHeaderLevels = 0;
	
	/**
	 * One more than the deepest row database header depth seen, so zero when no such header
	 * exists.
	 */
	private int rowHeaderLevels = 0;
	
	/**
	 * aggCount is summary count.
	 */
	private int aggCount = 0;
	
	/**
	 * Row header width per depth. It always has at least one entry, so a depth-0 text field can be
	 * stored even with no row levels.
	 */
	private int[] rowHeaderWidths;
	
	/**
	 * Column header height per depth. It always has at least one entry, so a depth-0 text field
	 * can be stored even with no column levels.
	 */
	private int[] columnHeaderHeights;
	
	/**
	 * Summary widths grouped by column slot 0..columnHeaderLevels. Each slot owns a run of entries
	 * whose length depends on layout and wrapping, so entry xdepth*run+k is the k-th width in slot
	 * xdepth.
	 */
	private int[] aggWidths;
	
	/**
	 * Summary heights grouped by row slot 0..rowHeaderLevels, using the same slot*run+k indexing
	 * as aggWidths.
	 */
	private int[] aggHeights;
	
	/**
	 * One CTHdFldInfo per column header depth; a skipped depth leaves a null entry because
	 * Vector.setSize pads with null.
	 */
	private Vector columnInfos;
	
	/**
	 * One CTHdFldInfo per row header depth; a skipped depth leaves a null entry.
	 */
	private Vector rowInfos;
	
	/**
	 * One CTSumFldInfo per summary index, kept at the same indexes as aggInfos.
	 */
	private Vector summaryInfos;
	
	/**
	 * The JetRptCTAggInfo children themselves, placed by their index value rather than by child
	 * order.
	 */
	private Vector aggInfos;
	
	private int xheaderCount = 0;
	
	/**
	 * True stacks the summaries of one cell top to bottom; false puts them left to right.
	 */
	private boolean verticalLayout;
	
	/**
	 * True puts column slot 0 right after the row headers; false makes slot 0 the rightmost.
	 */
	private boolean onLeft;
	
	/**
	 * True puts row slot 0 right below the column headers; false makes slot 0 the lowest.
	 */
	private boolean onTop;
	
	private boolean repeatRowHeader;
	
	private boolean avoidOrphanHeader;
	
	/**
	 * Largest number of summaries in one run before wrapping. Zero, negative, or at least aggCount
	 * means no wrapping.
	 */
	private int boundaryValue;
	
	/**
	 * Number of summary runs: ceilDiv(aggCount, boundaryValue) when the boundary is positive,
	 * otherwise aggCount.
	 */
	private int wrappedAggCount;

	/**
	 * Layout runs inside the constructor, so constructing the controller moves and resizes the
	 * crosstab's children as a side effect.
	 */
	public APICrossTabController(JetRptCTCrossTab crossTab)
	{
		this.crossTab = crossTab;
		
		// Use (possibly) current values from crosstab
		this.verticalLayout   = crossTab.verticalLayout.get();
		this.boundaryValue    = crossTab.boundaryValue.get();
		this.onTop            = crossTab.rowTotalOnTop.get();
		this.onLeft           = crossTab.columnTotalOnLeft.get();
		this.repeatRowHeader  = crossTab.repeatRowHeader.get();
		this.avoidOrphanHeader = crossTab.avoidOrphanHeader.get();
		
		// Build header info objects from crosstab definition
		buildInfoLists();
	}
	
	/**
	 * Collects headers and summaries in one pass and places each by its depth or index, not by
	 * child order, so children may come in any order. A later child with the same depth or index
	 * replaces an earlier one. A negative value makes Vector.setElementAt throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private void buildInfoLists()
	{
		columnInfos = new Vector();
		rowInfos = new Vector();
		summaryInfos = new Vector();
		aggInfos = new Vector();
		
		Vector children = crossTab.getChildren();
		
		for (int i=0; i<children.size(); i++)
		{
			Object obj = children.elementAt(i);
			
			if (obj instanceof JetRptCTHdDBField)
			{
				JetRptCTHdDBField ctHdDBField = (JetRptCTHdDBField) obj;
				
				boolean xheader = ctHdDBField.isXheader.get();
				
				CTHdFldInfo hdInfo = new CTHdFldInfo(((JetString)ctHdDBField.nameToProperty("ColumnName")).toUnitString(), xheader);
	
				hdInfo.sortOrder = ctHdDBField.sortOrder.get();
				hdInfo.bgColor = ctHdDBField.bgColor.get();
								
				int depth = ctHdDBField.depth.get();
				
				if (xheader)
				{
					// Grows only when a deeper level appears. For example, seeing depth 2 before
					// depth 0 gives three levels, with index 1 left null if no depth-1 header
					// exists.
					if (depth >= columnHeaderLevels)
					{
						columnHeaderLevels = depth + 1;
						columnInfos.setSize(columnHeaderLevels);
					}
	
					columnInfos.setElementAt(hdInfo, depth);
				}
				else
				{
					if (depth >= rowHeaderLevels)
					{
						rowHeaderLevels = depth + 1;
						rowInfos.setSize(rowHeaderLevels);
					}
						
					rowInfos.setElementAt(hdInfo, depth);
				}	
			}
			else if (obj instanceof JetRptCTAggInfo)
			{
				JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) obj;
				
				CTSumFldInfo sumInfo = new CTSumFldInfo(aggInfo.field.toUnitString(), aggInfo.aggFunc.get());
	
				int aggIndex = aggInfo.index.get();
	
				// Both summary vectors are resized together so that the same index refers to the
				// same summary in each.
				if (aggIndex >= aggCount)
				{
					aggCount = aggIndex + 1;
					summaryInfos.setSize(aggCount);
					aggInfos.setSize(aggCount);
				}
	
				summaryInfos.setElementAt(sumInfo, aggIndex);
				aggInfos.setElementAt(aggInfo, aggIndex);
			}
		}
			
		// Example: 5 summaries with boundary 2 give 3 runs. A boundary of 5 or more gives 1 run,
		// even though the later steps treat that case as unwrapped.
		if (boundaryValue > 0)
			wrappedAggCount = ceilDiv(aggCount, boundaryValue);
		else
			wrappedAggCount = aggCount;
		
		// Both calls depend on the level counts and aggCount fixed by the loop above.
		fillSizeArrays();
	
		layoutChildren();
	}
	
	/**
	 * Returns the controller's own Vector, so callers see and share its null gaps.
	 */
	public Vector getColumnInfo()
	{
		return columnInfos;
	}
	
	public Vector getRowInfo()
	{
		return rowInfos;
	}
	
	public Vector getSummaryInfo()
	{
		return summaryInfos;
	}
	
	/**
	 * Sizes the arrays for the current layout and wrapping, then copies stored child sizes into
	 * their slots. Each entry is written only by representative cells: row heights come from
	 * summaries at xdepth 0 and column widths from summaries at ydepth 0. Sizes on other summary
	 * cells are not read.
	 */
	private void fillSizeArrays()
	{
		Vector children = crossTab.getChildren();
		
		rowHeaderWidths = new int[(rowHeaderLevels > 0) ? rowHeaderLevels : 1];
		columnHeaderHeights = new int[(columnHeaderLevels > 0) ? columnHeaderLevels : 1];
	
		if (verticalLayout == true)
		{
			// Unwrapped vertical: one width per column slot, while each row slot holds all
			// aggCount stacked heights.
			if (boundaryValue <= 0 || boundaryValue >= aggCount)
			{
				aggWidths = new int[columnHeaderLevels + 1];
				aggHeights = new int[(rowHeaderLevels + 1) * aggCount];
			}
			else
			{
				// Wrapped vertical: each column slot holds ceilDiv(aggCount, boundaryValue) run
				// widths, and each row slot holds boundaryValue heights. For example, 5 summaries
				// with boundary 2 give 3 widths and 2 heights per slot.
				aggWidths = new int[(columnHeaderLevels + 1) * ceilDiv(aggCount, boundaryValue)];
				aggHeights = new int[(rowHeaderLevels + 1) * boundaryValue];
			}
		}
		else
		{
			if (boundaryValue <= 0 || boundaryValue >= aggCount)
			{
				// Unwrapped horizontal: each column slot holds all aggCount widths, and each row
				// slot holds one shared height.
				aggWidths = new int[(columnHeaderLevels + 1) * aggCount];
				aggHeights = new int[rowHeaderLevels + 1];				
			}
			else
			{
				// Wrapped horizontal is the mirror of wrapped vertical: boundaryValue widths per
				// column slot and one height per run in each row slot.
				aggWidths = new int[(columnHeaderLevels + 1) * boundaryValue];
				aggHeights = new int[(rowHeaderLevels + 1) * ceilDiv(aggCount, boundaryValue)];
			}
		}

		for (int i=0; i<children.size(); i++)
		{
			Object obj = children.elementAt(i);
			int height;
			int width;
	
			if (obj instanceof JetRptCTHdDBField)
			{
				JetRptCTHdDBField ctHdDBField = (JetRptCTHdDBField) obj;
				
				int depth = ctHdDBField.depth.get();
				
				if (ctHdDBField.isXheader.get())
				{
					height = ctHdDBField.height.get();
				
					columnHeaderHeights[depth] = height;
				}
				else
				{
					width = ctHdDBField.width.get();
					
					rowHeaderWidths[depth] = width;
				}	
			}
			else if (obj instanceof JetRptCTHdTextField)
			{
				JetRptCTHdTextField ctHdTextField = (JetRptCTHdTextField) obj;
				
				int depth = ctHdTextField.depth.get();
	
				// Only depth-0 text fields contribute a size; text fields at deeper depths are not
				// read in this step.
				if (depth == 0)
				{
					if (ctHdTextField.isXheader.get())
					{
						height = ctHdTextField.height.get();
						
						columnHeaderHeights[depth] = height;
					}
					else
					{
						width = ctHdTextField.width.get();
						
						rowHeaderWidths[depth] = width;
					}
				}							
			}
			else if (obj instanceof JetRptCTAggField)
			{
				JetRptCTAggField ctAggField = (JetRptCTAggField) obj;
	
				int aggIndex = ctAggField.index.get();
				
				int xdepth = ctAggField.xdepth.get();
				int ydepth = ctAggField.ydepth.get();
	
				if (verticalLayout == true)
				{
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						if (xdepth == 0)
						{
							height = ctAggField.height.get();
							
							// Within a run the row is aggIndex % boundaryValue. With boundary 2,
							// index 3 writes row 1 of slot ydepth, and below it writes run 1 (3 /
							// 2) of slot xdepth.
							aggHeights[ydepth * boundaryValue + aggIndex % boundaryValue] = height;
						}						
						if (ydepth == 0)
						{
							width = ctAggField.width.get();
							
							aggWidths[xdepth * ceilDiv(aggCount, boundaryValue) + aggIndex / boundaryValue] = width;
						}
				
	
					}
					else
					{
						if (xdepth == 0)
						{
							height = ctAggField.height.get();
							
							aggHeights[ydepth * aggCount + aggIndex] = height;
						}						
						// All summaries in an unwrapped vertical column slot share one width,
						// taken from summary 0 at row slot 0.
						if (ydepth == 0 && aggIndex == 0)
						{
							width = ctAggField.width.get();
							
							aggWidths[xdepth] = width;
						}
					}
				}
				else  // horizontal layout
				{
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						if (xdepth == 0)
						{
							height = ctAggField.height.get();
							
							// Horizontal wrapping swaps the roles: the run (aggIndex /
							// boundaryValue) picks the height and the position in the run
							// (aggIndex % boundaryValue) picks the width.
							aggHeights[ydepth * ceilDiv(aggCount, boundaryValue) + aggIndex / boundaryValue] = height;
						}					
						if (ydepth == 0)
						{
							width = ctAggField.width.get();
							
							aggWidths[xdepth * boundaryValue + aggIndex % boundaryValue] = width;
						}
					}
					else
					{
						if (ydepth == 0)
						{
							width = ctAggField.width.get();
							
							aggWidths[xdepth * aggCount + aggIndex] = width;
						}
						
						// Unwrapped horizontal summaries in one row slot share one height, taken
						// from summary 0 at column slot 0.
						if (xdepth == 0 && aggIndex == 0)
						{
							height = ctAggField.height.get();
							
							aggHeights[ydepth] = height;
						}					
					}
				}
			}
		}
	}
	
	/**
	 * Turns the size arrays into a start x for each column slot and a start y for each row slot,
	 * then positions every child. Each cell is padded by the gap on both sides, so stepping past a
	 * slot adds its widths plus 2 * hGap, or its heights plus 2 * vGap.
	 */
	private void layoutChildren()
	{
		int hGap = crossTab.hGap.get();
		int vGap = crossTab.vGap.get();
		
		int[] xOffsets = new int[columnHeaderLevels + 1];
		int[] yOffsets = new int[rowHeaderLevels + 1];
	
		int i;
		int j;
		
		// Starting x for the right-side branch; the left-side branch overwrites this entry in its
		// loop.
		xOffsets[columnHeaderLevels] = hGap;
	
		// Slot 0 starts after the row headers, and slot i follows slot i-1. For example, one row
		// level of width 50 with hGap 2 puts slot 0 at x 54, and slot 1 at 54 plus slot 0's width
		// plus 4.
		if (onLeft)
		{
			for (i=0; i<rowHeaderWidths.length; i++)
			{
				xOffsets[0] += rowHeaderWidths[i] + 2 * hGap;
			}
	
			for (i=1; i<=columnHeaderLevels; i++)
			{
				if (verticalLayout == true)
				{
					// A wrapped vertical column slot is as wide as the sum of its run widths.
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						xOffsets[i] = xOffsets[i - 1];
	
						for (j=0; j<ceilDiv(aggCount, boundaryValue); j++)
						{
							xOffsets[i] += aggWidths[(i - 1) * ceilDiv(aggCount, boundaryValue) + j]; 
						}
						xOffsets[i] = xOffsets[i] + 2 * hGap;
					}
					else
					{
						xOffsets[i] = xOffsets[i - 1] + aggWidths[i - 1] + 2 * hGap;
					}
				}
				else // horizontal layout
				{
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						xOffsets[i] = xOffsets[i - 1];
	
						for (j=0; j<boundaryValue; j++)
						{
							xOffsets[i] += aggWidths[(i - 1) * boundaryValue + j]; 
						}
						xOffsets[i] = xOffsets[i] + 2 * hGap;
					}
					else
					{
						// An unwrapped horizontal column slot is as wide as all its aggCount
						// summary widths together.
						xOffsets[i] = xOffsets[i - 1] + 2 * hGap;
	
						for (j=0; j<aggCount; j++)
						{
							xOffsets[i] += aggWidths[(i - 1) * aggCount + j]; 
						}
					}	
				}
			}
		}
		else  // Total column on right
		{
			// The deepest slot starts after hGap and the row headers: with one row level of width
			// 50 and hGap 2, it starts at 2 + 54 = 56. Each shallower slot i follows slot i+1,
			// leaving slot 0 rightmost.
			for (i=0; i<rowHeaderWidths.length; i++)
			{
				xOffsets[columnHeaderLevels] += rowHeaderWidths[i] + 2 * hGap;
			}
	
			for (i=columnHeaderLevels-1; i>=0; i--)
			{
				if (verticalLayout == true)
				{
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						xOffsets[i] = xOffsets[i + 1];
	
						for (j=0; j<ceilDiv(aggCount, boundaryValue); j++)
						{
							xOffsets[i] += aggWidths[(i + 1) * ceilDiv(aggCount, boundaryValue) + j]; 
						}
						xOffsets[i] += 2 * hGap;
	
					}
					else
					{
						xOffsets[i] = xOffsets[i + 1] + aggWidths[i + 1] + 2 * hGap;
					}
		
				}
				else // horizontal layout
				{
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						xOffsets[i] = xOffsets[i + 1];
	
						for (j=0; j<boundaryValue; j++)
						{
							xOffsets[i] += aggWidths[(i + 1) * boundaryValue + j]; 
						}
						xOffsets[i] += 2 * hGap;
			
					}
					else
					{
						xOffsets[i] = xOffsets[i + 1] + 2 * hGap;
						for (j=0; j<aggCount; j++)
						{
							xOffsets[i] += aggWidths[(i + 1) * aggCount + j]; 
						}
					}	
				}
			}
		}
	
		// Starting y for the bottom branch; the top branch overwrites this entry in its loop.
		yOffsets[rowHeaderLevels] = vGap;
	
		// Row slot 0 starts below every column header level plus one extra vGap. For example,
		// heights 20 and 15 with vGap 1 give 22 + 17 + 1 = 40.
		if (onTop)
		{
			
			for (i=0; i<columnHeaderHeights.length; i++)
			{
				yOffsets[0] += columnHeaderHeights[i] + 2 * vGap;
			}
			yOffsets[0] += vGap;
	
			for (i=1; i<=rowHeaderLevels; i++)
			{
				if (verticalLayout == true)
				{
					// A wrapped vertical row slot is as tall as its boundaryValue stacked heights.
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						yOffsets[i] = yOffsets[i - 1] + 2 * vGap;
	
						for (j=0; j<boundaryValue; j++)
						{
							yOffsets[i] += aggHeights[(i - 1) * boundaryValue + j]; 
						}
					}
					else
					{
						yOffsets[i] = yOffsets[i - 1]  + 2 * vGap;
	
						for (j=0; j<aggCount; j++)
						{
							yOffsets[i] +=  aggHeights[(i - 1) * aggCount + j];
						}
					}
				}
				else  // horizontal layout
				{
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						yOffsets[i] = yOffsets[i - 1] + 2 * vGap;
	
						for (j=0; j<ceilDiv(aggCount, boundaryValue); j++)
						{
							yOffsets[i] += aggHeights[(i - 1) * ceilDiv(aggCount, boundaryValue) + j]; 
						}
					}
					else
					{
						yOffsets[i] = yOffsets[i - 1] + aggHeights[i - 1] + 2 * vGap;
					}
				}
			}
		}
		else  // Total row on bottom
		{
			
			for (j=0; j<columnHeaderHeights.length; j++)
			{
				yOffsets[rowHeaderLevels] += columnHeaderHeights[j] + 2 * vGap;
			}
	
			// The deepest row slot comes first below the column headers, and each shallower slot i
			// is placed below slot i+1.
			for (i=rowHeaderLevels-1; i>=0; i--)
			{
				if (verticalLayout == true)
				{
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						yOffsets[i] = yOffsets[i + 1] + 2 * vGap;
	
						for (j=0; j<boundaryValue; j++)
						{
							yOffsets[i] += aggHeights[(i + 1) * boundaryValue + j]; 
						}
					}
					else
					{
						yOffsets[i] = yOffsets[i + 1] + 2 * vGap;
	
						for (j=0; j<aggCount; j++)
						{
							yOffsets[i] +=  aggHeights[(i + 1) * aggCount + j];
						}
					}
				}
				else  // horizontal layout
				{
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						yOffsets[i] = yOffsets[i + 1] + 2 * vGap;
	
						for (j=0; j<ceilDiv(aggCount, boundaryValue); j++)
						{
							yOffsets[i] += aggHeights[(i + 1) * ceilDiv(aggCount, boundaryValue) + j]; 
						}
					}
					else
					{
						yOffsets[i] = yOffsets[i + 1] + aggHeights[i + 1] + 2 * vGap;
					}
				}
			}
		}
	
		// Positioning pass: every offset is final here, so children are handled in any order.
		Vector children = crossTab.getChildren();
	
		for (i=0; i<children.size(); i++)
		{
			int cellX = 0;
			int cellY = 0;
			int cellWidth = 0;
			int cellHeight = 0;
	
			Object obj = children.elementAt(i);
	
			// A column text field spans one column slot's full width at that slot's x. Vertically
			// it runs from its own level down through every deeper column header level.
			if (obj instanceof JetRptCTHdTextField)
			{
				JetRptCTHdTextField ctHdTextField = (JetRptCTHdTextField) obj;
				
				int depth = ctHdTextField.depth.get();
	
				if (ctHdTextField.isXheader.get())
				{
					if (verticalLayout == true)
					{
						if (boundaryValue > 0 && boundaryValue < aggCount)
						{
							cellX = xOffsets[depth];
	
							for (j=0; j< ceilDiv(aggCount, boundaryValue); j++)
							{
								cellWidth += aggWidths[depth * ceilDiv(aggCount, boundaryValue) + j]; 
							}
	
							cellY = vGap;
							cellHeight = columnHeaderHeights[depth];
	
							// Levels above depth push the cell down and levels below extend it.
							// For example, heights 20, 15, 15 with vGap 1 give depth 1 a y of 1 +
							// 22 = 23 and a height of 15 + 17 = 32.
							for (j=0; j<columnHeaderLevels; j++)
							{
								if (j < depth)
									cellY += columnHeaderHeights[j] + 2 * vGap;
								else if (j != depth)
									cellHeight += columnHeaderHeights[j] + 2 * vGap;
							}
						}
						else
						{
							cellX = xOffsets[depth];
							cellWidth = aggWidths[depth];
							cellY = vGap;
							cellHeight = columnHeaderHeights[depth];
	
							for (j=0; j<columnHeaderLevels; j++)
							{
								if (j < depth)
									cellY += columnHeaderHeights[j] + 2 * vGap;
								else if (j != depth)
									cellHeight += columnHeaderHeights[j] + 2 * vGap;
							}
						}
					}
					else // horizontal layout
					{
						if (boundaryValue > 0 && boundaryValue < aggCount)
						{
							cellX = xOffsets[depth];
							cellHeight = columnHeaderHeights[depth];
	
							cellY = vGap;
	
							for (j=0; j<boundaryValue; j++)
							{
								cellWidth += aggWidths[depth * boundaryValue + j]; 
							}
	
							for (j=0; j<columnHeaderLevels; j++)
							{
								if (j < depth)
									cellY += columnHeaderHeights[j] + 2 * vGap;
								else if (j != depth)
									cellHeight += columnHeaderHeights[j] + 2 * vGap;
							}
						}
						else
						{
							cellX = xOffsets[depth];
							cellHeight = columnHeaderHeights[depth];
	
							cellY = vGap;
	
							for (j=0; j<aggCount; j++)
							{
								cellWidth += aggWidths[depth * aggCount + j]; 
							}
	
							for (j=0; j<columnHeaderLevels; j++)
							{
								if (j < depth)
									cellY += columnHeaderHeights[j] + 2 * vGap;
								else if (j != depth)
									cellHeight += columnHeaderHeights[j] + 2 * vGap;
							}
						}
					}
				}
				else
				{
					// A row text field mirrors the column case: it takes its row slot's full
					// height and spans from its own row level through every deeper row level.
					cellX = hGap;
					cellY = yOffsets[depth];
					cellWidth = rowHeaderWidths[depth];
	
					if (verticalLayout == true)
					{
						if (boundaryValue > 0 && boundaryValue < aggCount)
						{
							for (j=0; j<boundaryValue; j++)
							{
								cellHeight += aggHeights[depth * boundaryValue + j]; 
							}
	
							for (j=0; j<rowHeaderLevels; j++)
							{
								if (j < depth)
									cellX += rowHeaderWidths[j] + 2 * hGap;
								else if (j != depth)
									cellWidth += rowHeaderWidths[j] + 2 * hGap;
							}
						}
						else
						{
							for (j=0; j<aggCount; j++)
							{
								cellHeight += aggHeights[depth * aggCount + j]; 
							}
	
							for (j=0; j<rowHeaderLevels; j++)
							{
								if (j < depth)
									cellX += rowHeaderWidths[j] + 2 * hGap;
								else if (j != depth)
									cellWidth += rowHeaderWidths[j] + 2 * hGap;
							}
						}
					}
					else // horizontal layout
					{
						if (boundaryValue > 0 && boundaryValue < aggCount)
						{
							for (j=0; j<ceilDiv(aggCount, boundaryValue); j++)
							{
								cellHeight += aggHeights[depth * ceilDiv(aggCount, boundaryValue) + j]; 
							}
	
							cellX = hGap;
							cellWidth = rowHeaderWidths[depth];
	
							for (j=0; j<rowHeaderLevels; j++)
							{
								if (j < depth)
									cellX += rowHeaderWidths[j] + 2 * hGap;
								else if (j != depth)
									cellWidth += rowHeaderWidths[j] + 2 * hGap;
							}
						}
						else
						{
							cellHeight = aggHeights[depth];
	
							cellX = hGap;
							cellWidth = rowHeaderWidths[depth];
	
							for (j=0; j<rowHeaderLevels; j++)
							{
								if (j < depth)
									cellX += rowHeaderWidths[j] + 2 * hGap;
								else if (j != depth)
									cellWidth += rowHeaderWidths[j] + 2 * hGap;
							}
						}
					}
				}
	
				ctHdTextField.x.set(cellX);
				ctHdTextField.y.set(cellY);
				ctHdTextField.width.set(cellWidth);
				ctHdTextField.height.set(cellHeight);
	
				// Only depth-0 text fields set the crosstab size, using the right edge plus hGap
				// plus 1 (or the bottom edge plus vGap plus 1). The column case applies when slot
				// 0 is rightmost, or when no column database header exists to set the width
				// instead.
				if (depth == 0)
				{
					if (ctHdTextField.isXheader.get())
					{
						if ((onLeft && columnHeaderLevels == 0) || !onLeft)
							crossTab.width.set(cellX + cellWidth + hGap + 1);
					}
					else
					{
						if ((onTop && rowHeaderLevels == 0) || !onTop)
							crossTab.height.set(cellY + cellHeight + vGap + 1);
					}
				}
			}
			else if (obj instanceof JetRptCTHdDBField)
			{
				// A database header fills only its own level's height or width, but spans every
				// summary slot from depth+1 down to the deepest.
				JetRptCTHdDBField ctHdDBField = (JetRptCTHdDBField) obj;
				
				int depth = ctHdDBField.depth.get();
				
				cellY = vGap;
	
				if (ctHdDBField.isXheader.get())
				{
					// With slot 0 on the left, slot depth+1 is the leftmost slot this header
					// covers. Otherwise the deepest slot is leftmost, so every depth starts there.
					if (onLeft)
						cellX = xOffsets[depth + 1];
					else
						cellX = xOffsets[columnHeaderLevels];
	
					cellHeight = columnHeaderHeights[depth];
	
					if (verticalLayout == true)
					{
						if (boundaryValue > 0 && boundaryValue < aggCount)
						{
							for (j=0; j<ceilDiv(aggCount, boundaryValue); j++)
							{
								cellWidth += aggWidths[(depth + 1) * ceilDiv(aggCount, boundaryValue) + j];
							}
	
							for (j=0; j<columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									cellY += columnHeaderHeights[j] + 2 * vGap;
								}
								else if (j != depth)
								{
									for (int k=0; k<ceilDiv(aggCount, boundaryValue); k++)
									{
										cellWidth += aggWidths[(j + 1) * ceilDiv(aggCount, boundaryValue) + k];
									}
									cellWidth += 2 * hGap;
								}
							}
						}
						else
						{
							// Example with two column levels, widths 60, 70, 80 and hGap 2: depth
							// 0 spans 70 + 80 + 4 = 154, and depth 1 spans 80.
							cellWidth = aggWidths[depth + 1];
	
							for (j=0; j<columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									cellY += columnHeaderHeights[j] + 2 * vGap;
								}
								else if (j != depth)
								{
									cellWidth += aggWidths[j + 1] + 2 * hGap;
								}
							}
						}
					}
					else // horizontal layout
					{
						if (boundaryValue > 0 && boundaryValue < aggCount)
						{
							for (j=0; j<boundaryValue; j++)
							{
								cellWidth += aggWidths[(depth + 1) * boundaryValue + j];
							}
	
							for (j=0; j<columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									cellY += columnHeaderHeights[j] + 2 * vGap;
								}
								else if (j != depth)
								{
									for (int k=0; k<boundaryValue; k++)
									{
										cellWidth += aggWidths[(j + 1) * boundaryValue + k];
									}
									cellWidth += 2 * hGap;
								}
							}
						}
						else
						{
							for (j=0; j<aggCount; j++)
							{
								cellWidth += aggWidths[(depth + 1) * aggCount + j];
							}
	
							for (j=0; j<columnHeaderLevels; j++)
							{
								if (j < depth)
								{
									cellY += columnHeaderHeights[j] + 2 * vGap;
								}
								else if (j != depth)
								{
									for (int k=0; k<aggCount; k++)
									{
										cellWidth += aggWidths[(j + 1) * aggCount + k];
									}
									cellWidth += 2 * hGap;
								}
							}
						}
					}
				}
				else
				{
					// Same choice as for columns: row slot depth+1 when slot 0 is on top,
					// otherwise the deepest row slot, which is the highest.
					if (onTop)
						cellY = yOffsets[depth + 1];
					else
						cellY = yOffsets[rowHeaderLevels];
	
					cellWidth = rowHeaderWidths[depth];
	
					cellX = hGap;
	
					if (verticalLayout == true)
					{
						if (boundaryValue > 0 && boundaryValue < aggCount)
						{
							for (j=0; j<boundaryValue; j++)
							{
								cellHeight += aggHeights[(depth + 1) * boundaryValue + j];
							}
						}
						else
						{
							for (j=0; j<aggCount; j++)
							{
								cellHeight += aggHeights[(depth + 1) * aggCount + j];
							}
						}
					}
					else  // horizontal layout
					{
						if (boundaryValue > 0 && boundaryValue < aggCount)
						{
							for (j=0; j<ceilDiv(aggCount, boundaryValue); j++)
							{
								cellHeight += aggHeights[(depth + 1) * ceilDiv(aggCount, boundaryValue) + j];
							}
						}
						else
						{
							cellHeight = aggHeights[depth + 1];
						}
					}

					// Shallower row levels shift x right. Each deeper level adds its slot's height
					// plus 2 * vGap to this header's height.
					for (j=0; j<rowHeaderLevels; j++)
					{
						if (j < depth)
						{
							cellX += rowHeaderWidths[j] + 2 * hGap;
						}
						else if (j != depth)
						{
							cellHeight += 2 * vGap;
	
							if (verticalLayout == true)
							{
								if (boundaryValue > 0 && boundaryValue < aggCount)
								{
									for (int k=0; k<boundaryValue; k++)
									{
										cellHeight += aggHeights[(j + 1) * boundaryValue + k];
									}
								}
								else
								{
									for (int k=0; k<aggCount; k++)
									{
										cellHeight += aggHeights[(j + 1) * aggCount + k];
									}
								}
							}
							else  // horizontal layout
							{
								if (boundaryValue > 0 && boundaryValue < aggCount)
								{
									for (int k=0; k<ceilDiv(aggCount, boundaryValue); k++)
									{
										cellHeight += aggHeights[(j + 1) * ceilDiv(aggCount, boundaryValue) + k];
									}
								}
								else
								{
									cellHeight += aggHeights[j + 1];
								}
							}
						}
					}
				}
	
				ctHdDBField.x.set(cellX);
				ctHdDBField.y.set(cellY);
				ctHdDBField.width.set(cellWidth);
				ctHdDBField.height.set(cellHeight);
	
				// When slot 0 is on the left, the depth-0 column header reaches the right edge and
				// sets the crosstab width. With slot 0 on top, the depth-0 row header sets the
				// height.
				if (depth == 0)
				{
					if (onLeft && ctHdDBField.isXheader.get())
					{
						if (columnHeaderLevels != 0)
							crossTab.width.set(cellX + cellWidth + hGap + 1);
					}
					else
					{
						if (onTop)
						{
							if (!ctHdDBField.isXheader.get())
							{
								if (rowHeaderLevels != 0)
									crossTab.height.set(cellY + cellHeight + vGap + 1);
							}
						}
					}
				}
			}
			else if (obj instanceof JetRptCTAggField)
			{
				// Places each summary inside slot pair (xdepth, ydepth) using the same index
				// arithmetic as fillSizeArrays, so the two methods must change together.
				JetRptCTAggField ctAggField = (JetRptCTAggField) obj;
	
				int xdepth = ctAggField.xdepth.get();
				int ydepth = ctAggField.ydepth.get();
				int aggIndex = ctAggField.index.get();
	
				if (verticalLayout == true)
				{ 			
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						// Example with 5 summaries and boundary 2: index 3 is in run 1, so x adds
						// run 0's width. It is in row 1, so y adds row 0's height.
						cellX = xOffsets[xdepth];

						for (j=0; j<aggIndex / boundaryValue; j++)
						{
							cellX += aggWidths[xdepth * ceilDiv(aggCount, boundaryValue) + j]; 
						}
						
						cellWidth = aggWidths[xdepth * ceilDiv(aggCount, boundaryValue) + (aggIndex / boundaryValue)];
						
						cellHeight = aggHeights[ydepth * boundaryValue + aggIndex % boundaryValue];
						
						cellY = yOffsets[ydepth];

						for (j=0; j < aggIndex % boundaryValue && aggIndex % boundaryValue != 0; j++)
						{
							cellY += aggHeights[ydepth * boundaryValue + j]; 
						}
					}
					else
					{	
						// Unwrapped vertical summaries share the slot's x and width, and y moves
						// past the heights of every earlier index.
						cellX = xOffsets[xdepth];
						
						cellWidth = aggWidths[xdepth];
						
						cellHeight = aggHeights[ydepth * aggCount + aggIndex];
	
						cellY = yOffsets[ydepth];
						
						for (j=0; j<aggIndex; j++)
						{
							cellY += aggHeights[ydepth * aggCount + j]; 
						}
					}
				}
				else // horizontal layout
				{
					if (boundaryValue > 0 && boundaryValue < aggCount)
					{
						// aggIndex % boundaryValue picks the column within a run and aggIndex /
						// boundaryValue picks the run row. With boundary 2, index 3 adds one width
						// to x and one run height to y.
						cellX = xOffsets[xdepth];
						for (j=0; j<aggIndex % boundaryValue; j++)
						{
							cellX += aggWidths[xdepth * boundaryValue + j]; 
						}
						
						cellWidth = aggWidths[xdepth * boundaryValue + aggIndex % boundaryValue];
						
						cellHeight = aggHeights[ydepth * ceilDiv(aggCount, boundaryValue) + (aggIndex / boundaryValue)];
						
						cellY = yOffsets[ydepth];
						for (j=0; j<aggIndex / boundaryValue; j++)
						{
							cellY += aggHeights[ydepth * ceilDiv(aggCount, boundaryValue) + j]; 
						}
					}
					else
					{
						// Unwrapped horizontal summaries share the slot's y and height, and x
						// moves past the widths of every earlier index.
						cellX = xOffsets[xdepth];
						
						for (j=0; j<aggIndex; j++)
						{
							cellX += aggWidths[xdepth * aggCount + j]; 
						}
	
						cellWidth = aggWidths[xdepth * aggCount + aggIndex];
						
						cellHeight = aggHeights[ydepth];
						
						cellY = yOffsets[ydepth];
					}
				}
	
				ctAggField.x.set(cellX);
				ctAggField.y.set(cellY);
				ctAggField.width.set(cellWidth);
				ctAggField.height.set(cellHeight);
			}
		}
	}
	
	/**
	 * Only stores the flag. The layout steps that read it run only from the constructor.
	 */
	public void setVerticalLayout(boolean verticalLayout)
	{
		this.verticalLayout = verticalLayout;
	}
	
	public boolean getVerticalLayout()
	{
		return this.verticalLayout;
	}
	
	/**
	 * Integer division rounded up for positive arguments: 5 and 2 give 2 with remainder 1, so 3,
	 * while 4 and 2 give 2. Every caller passes a positive boundaryValue as b, since b = 0 would
	 * throw ArithmeticException.
	 */
	private int ceilDiv(int a, int b)
	{
		int count = 0;
		count = a / b;
		if (a % b != 0)
			count++;
	
		return count;
	}
	
	/**
	 * Only stores the value. The arrays sized from it were built in the constructor and are not
	 * rebuilt here.
	 */
	public void setBoundaryValue(int boundaryValue)
	{
		this.boundaryValue = boundaryValue;
	}
	
	public int getBoundaryValue()
	{
		return this.boundaryValue;
	}
	
	public void setOnLeft(boolean onLeft)
	{
		this.onLeft = onLeft;
	}
	
	public boolean getOnLeft()
	{
		return this.onLeft;
	}
	
	public void setOnTop(boolean onTop)
	{
		this.onTop = onTop;
	}
	
	public boolean getOnTop()
	{
		return this.onTop;
	}
	
	public void setRepeatRowHeader(boolean repeatRowHeader)
	{
		this.repeatRowHeader = repeatRowHeader;
	}
	
	public boolean getRepeatRowHeader()
	{
		return this.repeatRowHeader;
	}
	
	public void setAvoidOrphanHeader(boolean avoidOrphanHeader)
	{
		this.avoidOrphanHeader = avoidOrphanHeader;
	}
	
	public boolean getAvoidOrphanHeader()
	{
		return this.avoidOrphanHeader;
	}
}
