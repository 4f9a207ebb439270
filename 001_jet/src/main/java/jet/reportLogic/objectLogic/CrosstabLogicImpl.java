/*
 * Builds and edits crosstab report objects. A CrosstableInfo holds the row, column and summary
 * field infos and the layout flags, and this code turns it into the header, total, title, label,
 * aggregation-info and aggregation children of a JetRptCTCrossTab. The first group of operations
 * (moveRow, insertColumn, rotateCrosstab and the like) edits the lists of an info read from the
 * crosstable and then rebuilds every child through formatCrosstab. The methods whose names end in
 * 2 renumber the depths and summary indexes of the existing children in place, and they return
 * Vectors that their undo counterparts take back. Conditional formats are kept in step by building
 * a list of bracketed qualified names for each field and renaming expression references to match
 * that list. Sizes are finally pushed onto the children from a CrosstableGeometryState.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.AggFieldKey;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.dataengine8.util.StringToolKit;

/**
 * Holds no per-instance state. Several methods create a fresh CrosstabLogicImpl only to call its
 * private applyGeometry on the crosstable they have just edited.
 */
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic
{
	/**
	 * Bit flags that choose which name identifies a header or summary field when grid keys and
	 * default formats are built: blNameFlag selects the business-logic column name and fldNameFlag
	 * the plain field name.
	 */
	private static int blNameFlag = 1;
	private static int fldNameFlag = 2;
	/**
	 * modeFlags holds blNameFlag, and nothing in this class reassigns it. So formatCrosstab and
	 * applyDefaultAggFormat take their business-logic branches, and both still fall back to the
	 * plain name when the BL name is missing.
	 */
	private static int modeFlags = blNameFlag;
	/**
	 * Constructor for CrosstabLogicImpl.
	 */
	public CrosstabLogicImpl()
	{
		super();
	}

	/**
	 * Despite its name, this swaps the summary entries at from and to instead of shifting the
	 * entries between them: for [A,B,C] with from 0 and to 2 the list becomes [A,B,C] → [C,B,A].
	 * Equal indexes return at once without a rebuild; any other pair rebuilds every child through
	 * formatCrosstab.
	 */
	public JetRptCTCrossTab moveAggregation(JetRptCTCrossTab crosstable, int from, int to)
	{
		if (from == to)
			return crosstable;
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector smrFldInfos = oldInfo.getSummaryFldInfos();
		// fromField actually holds the entry at to. It is written back at from after slot to has
		// taken the from entry, which completes the swap.
		Object fromField = smrFldInfos.get(to);
		smrFldInfos.set(to, smrFldInfos.get(from));
		smrFldInfos.set(from, fromField);
		oldInfo.setsmrFldInfos(smrFldInfos);			
		
		//reformat the old crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}

	/**
	 * Swaps the column header infos at from and to (from 0, to 2 turns [C0,C1,C2] into [C2,C1,C0])
	 * and rebuilds the crosstable. Unlike moveAggregation there is no early return, so equal
	 * indexes still cause a full rebuild.
	 */
	public JetRptCTCrossTab moveColumn(JetRptCTCrossTab crosstable, int from, int to)
	{
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector colFldInfos = oldInfo.getColumnFldInfos();
		Object toField = colFldInfos.get(to);
		colFldInfos.set(to, colFldInfos.get(from));
		colFldInfos.set(from, toField);
		oldInfo.setColumnFldInfos(colFldInfos);			
		
		//reformat the old crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}

	/**
	 * Row counterpart of moveColumn: the row infos at from and to trade places, and the whole
	 * crosstable is rebuilt from the edited info.
	 */
	public JetRptCTCrossTab moveRow(JetRptCTCrossTab crosstable, int from, int to)
	{
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector rowFldInfos = oldInfo.getRowFldInfos();
		Object toField = rowFldInfos.get(to);
		rowFldInfos.set(to, rowFldInfos.get(from));
		rowFldInfos.set(from, toField);
		oldInfo.setRowFldInfos(rowFldInfos);			
		
		//reformat the old crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}

	/**
	 * Moves one header to the other axis. The info at from on the source axis has its isXheader
	 * flag flipped, is removed from its list by identity, and is inserted at to in the destination
	 * list, which shifts later entries along. to indexes the destination list, so it may equal
	 * that list's size to append.
	 */
	public JetRptCTCrossTab pivotHeader(JetRptCTCrossTab crosstable, boolean isColumn, int from, int to)
	{
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector rowFldInfos = oldInfo.getRowFldInfos();
		Vector colFldInfos = oldInfo.getColumnFldInfos();
		CTHdFldInfo ctFldInfo = null;
		if (isColumn) {
			//dragged is column
			ctFldInfo = (CTHdFldInfo)colFldInfos.get(from);
		}
		else {
			ctFldInfo = (CTHdFldInfo)rowFldInfos.get(from);
		}

		// The flag has to match the list the info ends up in, because createDBField copies
		// isXheader onto the DB header field that formatCrosstab builds from this info.
		ctFldInfo.set_isXheader(!ctFldInfo.get_isXheader());
		
		if (isColumn) {
			colFldInfos.remove(ctFldInfo);
			rowFldInfos.insertElementAt(ctFldInfo, to);			
		}
		else {
			rowFldInfos.remove(ctFldInfo);
			colFldInfos.insertElementAt(ctFldInfo, to);
		}
		oldInfo.setRowFldInfos(rowFldInfos);
		oldInfo.setColumnFldInfos(colFldInfos);
		formatCrosstab(crosstable, oldInfo);				
		return crosstable;
	}


	/**
	 * Replaces the summary at index with nSmrField exactly as given, so nothing of the old summary
	 * survives. The position and the other summaries stay, and every child is rebuilt.
	 */
	public JetRptCTCrossTab resetAggregation(JetRptCTCrossTab crosstable, CTSumFldInfo nSmrField, int index) {
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);

		Vector smrFldInfos = oldInfo.getSummaryFldInfos();
		smrFldInfos.set(index, nSmrField);
		oldInfo.setsmrFldInfos(smrFldInfos);			
		
		//reformat the old cube crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}


	/**
	 * Unlike resetAggregation, this keeps every setting of the old column info by working on a
	 * duplicate, and takes only the field name, the BL column name and the Format from nColFld.
	 * Sort order, colors, title and saved properties therefore survive when the data field behind
	 * a column level changes.
	 */
	public JetRptCTCrossTab resetColumn(JetRptCTCrossTab crosstable, CTHdFldInfo nColFld, int index) {
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);

		Vector colFldInfos = oldInfo.getColumnFldInfos();
		CTHdFldInfo oldCol = (CTHdFldInfo)colFldInfos.get(index);
		CTHdFldInfo nCol = oldCol.duplicate();
		nCol.set_fldname(nColFld.get_fldname());
		nCol.set_blColumnName(nColFld.get_blColumnName());
		// Format may arrive as a plain String or as a JetStringList. In both cases its text
		// replaces the contents of the duplicate's Format list; any other type, including null,
		// leaves the old format in place.
		Object tmpObj = nColFld.getProperty("Format");
		if (tmpObj instanceof String) {
			((JetStringList)nCol.getProperty("Format")).set((String)tmpObj);
		} else if (tmpObj instanceof JetStringList){
			((JetStringList)nCol.getProperty("Format")).set(
				((JetStringList)tmpObj).toUnitString());
		}
		colFldInfos.set(index, nCol);		
		oldInfo.setColumnFldInfos(colFldInfos);
		//reformat the old cube crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}


	/**
	 * Row counterpart of resetColumn: duplicate the old row info, take the new names and Format,
	 * and rebuild.
	 */
	public JetRptCTCrossTab resetRow(JetRptCTCrossTab crosstable, CTHdFldInfo nRowFld, int index) {
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);

		Vector rowFldInfos = oldInfo.getRowFldInfos();
		CTHdFldInfo oldRow = (CTHdFldInfo)rowFldInfos.get(index);
		CTHdFldInfo nRow = oldRow.duplicate();
		nRow.set_fldname(nRowFld.get_fldname());
		nRow.set_blColumnName(nRowFld.get_blColumnName());
		Object tmpObj = nRowFld.getProperty("Format");
		if (tmpObj instanceof String) {
			((JetStringList)nRow.getProperty("Format")).set((String)tmpObj);
		} else if (tmpObj instanceof JetStringList){
			((JetStringList)nRow.getProperty("Format")).set(
				((JetStringList)tmpObj).toUnitString());
		}
		rowFldInfos.set(index, nRow);		
		oldInfo.setRowFldInfos(rowFldInfos);
		//reformat the old cube crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}

	/**
	 * Special aggregations live in the same summary list as plain ones, so replacing one is the
	 * same operation as replacing a plain summary.
	 */
	public JetRptCTCrossTab resetSpecialAggregation(JetRptCTCrossTab crosstable, CTSpecialFldInfo nSmrField, int index)
	{
		return resetAggregation(crosstable, nSmrField, index);
	}

	/**
	 * Swaps the row and column axes. Every header info's isXheader flag is flipped so that it
	 * matches its new axis, the row and column lists trade places in the info, and the crosstable
	 * is rebuilt.
	 */
	public JetRptCTCrossTab rotateCrosstab(JetRptCTCrossTab crosstable)
	{
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);

		//copy the row and column fldInfo
		Vector rowFldInfos = oldInfo.getRowFldInfos();
		Vector colFldInfos = oldInfo.getColumnFldInfos();

		for (int index = 0; index < rowFldInfos.size(); index++) {
			CTHdFldInfo fldInfo = (CTHdFldInfo)rowFldInfos.get(index);
			fldInfo.set_isXheader(!fldInfo.get_isXheader());
		}

		for (int index = 0; index < colFldInfos.size(); index++) {
			CTHdFldInfo fldInfo = (CTHdFldInfo)colFldInfos.get(index);
			fldInfo.set_isXheader(!fldInfo.get_isXheader());
		}

		// The row list is cloned before the info's row list is replaced with the column entries,
		// so the new column list is a separate Vector holding the original row entries.
		Vector tmp = (Vector)rowFldInfos.clone();
		oldInfo.setRowFldInfos(colFldInfos);
		oldInfo.setColumnFldInfos(tmp);
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}
	
	/**
	 * Stores the layout as the inverse horizontal flag and rebuilds. Aggregation labels, which run
	 * along columns when horizontal and along rows otherwise, are recreated along the new axis.
	 */
	public JetRptCTCrossTab setVerticalLayout(JetRptCTCrossTab crosstable, boolean isVertical) {
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);
		oldInfo.setHorizontal(!isVertical);
		formatCrosstab(crosstable, oldInfo);
		return crosstable;		
	}

	/**
	 * Inserts a row header at level and renumbers row-side special summaries so their breakBy and
	 * refer still point at the same header. A breakBy of 2 becomes 3 when inserting at level 1 or
	 * 2, and stays 2 when inserting at level 3. The value -1 means unset and is never changed.
	 */
	public JetRptCTCrossTab insertRow(JetRptCTCrossTab crosstable, 
									CTHdFldInfo newRowInfo, 
									int level)
	{
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);

		//insert the field into rowFldInfo
		Vector rowFldInfos = oldInfo.getRowFldInfos();
		rowFldInfos.insertElementAt(newRowInfo, level);
		oldInfo.setRowFldInfos(rowFldInfos);
		
		//apply the row new depth to summary
		Vector summaryInfos = oldInfo.getSummaryFldInfos();
		for (int i = 0; i < summaryInfos.size(); i++) {
			CTSumFldInfo sumInfo = (CTSumFldInfo)summaryInfos.get(i);
			if (sumInfo instanceof CTSpecialFldInfo) {
				CTSpecialFldInfo spe = (CTSpecialFldInfo)sumInfo;
				// Only special summaries bound to rows (isX false) are renumbered; column-bound
				// ones keep their numbers, since column levels do not move.
				if (!spe.get_isX()) {
					int breakby = spe.get_breakBy();
					int refer = spe.get_refer();
					if (breakby != -1) {
						if (breakby >= level)
							spe.set_breakBy(breakby + 1);
					}
					if (refer != -1) {
						if (refer >= level)
							spe.set_refer(refer + 1);
					}
				}
			}
		}
		
		//reformat the old cube crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}

	/**
	 * Removes the row header at removeRowIndex and renumbers row-side special summaries. A summary
	 * whose breakBy or refer equals the removed level is dropped, and higher values drop by one.
	 * For example, breakBy 1 with refer 3 and index 2 keeps breakBy 1 and moves refer to 2.
	 */
	public JetRptCTCrossTab removeRow(JetRptCTCrossTab crosstable, int removeRowIndex)
	{
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);
		
		//remove the field from rowFldInfo
		Vector rowFldInfos = oldInfo.getRowFldInfos();
		rowFldInfos.remove(removeRowIndex);
		oldInfo.setRowFldInfos(rowFldInfos);

		//remove the Aggregation on this row
		//if the break by or refer is this row, remove this aggregation field
		//otherwise, minus 1
		Vector removed = new Vector();
		Vector summaryInfos = oldInfo.getSummaryFldInfos();
		for (int i = 0; i < summaryInfos.size(); i++) {
			CTSumFldInfo sumInfo = (CTSumFldInfo)summaryInfos.get(i);
			if (sumInfo instanceof CTSpecialFldInfo) {
				CTSpecialFldInfo spe = (CTSpecialFldInfo)sumInfo;
				if (!spe.get_isX()) {
					int breakby = spe.get_breakBy();
					int refer = spe.get_refer();
					if (breakby != -1) {
						if (breakby >= removeRowIndex) {
							if (breakby == removeRowIndex) {
								// continue skips the refer check, so a summary matched through
								// breakBy is listed only once.
								removed.add(spe);
								continue;
							}
							else
								spe.set_breakBy(breakby - 1);
						}
					}
					if (refer != -1) {
						if (refer >= removeRowIndex) {
							if (refer == removeRowIndex) 
								removed.add(spe);
							else
								spe.set_refer(refer - 1);
						}
					}
				}
			}
		}
		// Removal waits until the scan has finished so the loop over summaryInfos is not
		// disturbed. remove(Object) drops the first equal entry for each listed summary.
		for (int j = 0; j < removed.size(); j++)
			summaryInfos.remove(removed.get(j));
			
		//format cube crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}

	/**
	 * Column counterpart of insertRow. It renumbers only special summaries whose isX flag is set,
	 * using the same -1 and greater-or-equal rules.
	 */
	public JetRptCTCrossTab insertColumn(JetRptCTCrossTab crosstable, 
									CTHdFldInfo newColumnInfo, 
									int level)
	{
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);

		//insert the field into columnFldInfo
		Vector columnFldInfos = oldInfo.getColumnFldInfos();
		columnFldInfos.insertElementAt(newColumnInfo, level);
		oldInfo.setColumnFldInfos(columnFldInfos);
		
		//apply the column new depth to summary
		Vector summaryInfos = oldInfo.getSummaryFldInfos();
		for (int i = 0; i < summaryInfos.size(); i++) {
			CTSumFldInfo sumInfo = (CTSumFldInfo)summaryInfos.get(i);
			if (sumInfo instanceof CTSpecialFldInfo) {
				CTSpecialFldInfo spe = (CTSpecialFldInfo)sumInfo;
				if (spe.get_isX()) {
					int breakby = spe.get_breakBy();
					int refer = spe.get_refer();
					if (breakby != -1) {
						if (breakby >= level)
							spe.set_breakBy(breakby + 1);
					}
					if (refer != -1) {
						if (refer >= level)
							spe.set_refer(refer + 1);
					}
				}
			}
		}
		
		//reformat the old cube crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}

	/**
	 * Column counterpart of removeRow. Column-bound special summaries that break by or refer to
	 * the removed level are dropped, and later levels are renumbered down by one.
	 */
	public JetRptCTCrossTab removeColumn(JetRptCTCrossTab crosstable, int removeColumnIndex)
	{
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);
		
		//remove the field from columnFldInfo
		Vector columnFldInfos = oldInfo.getColumnFldInfos();
		columnFldInfos.remove(removeColumnIndex);
		oldInfo.setColumnFldInfos(columnFldInfos);

		//remove the Aggregation on this column
		//if the break by or refer is this column, remove this aggregation field
		//otherwise, minus 1
		Vector removed = new Vector();
		Vector summaryInfos = oldInfo.getSummaryFldInfos();
		for (int i = 0; i < summaryInfos.size(); i++) {
			CTSumFldInfo sumInfo = (CTSumFldInfo)summaryInfos.get(i);
			if (sumInfo instanceof CTSpecialFldInfo) {
				CTSpecialFldInfo spe = (CTSpecialFldInfo)sumInfo;
				if (spe.get_isX()) {
					int breakby = spe.get_breakBy();
					int refer = spe.get_refer();
					if (breakby != -1) {
						if (breakby >= removeColumnIndex) {
							if (breakby == removeColumnIndex) {
								removed.add(spe);
								continue;
							}
							else
								spe.set_breakBy(breakby - 1);
						}
					}
					if (refer != -1) {
						if (refer >= removeColumnIndex) {
							if (refer == removeColumnIndex) 
								removed.add(spe);
							else 
								spe.set_refer(refer - 1);
						}
					}
				}
			}
		}
		for (int j = 0; j < removed.size(); j++)
			summaryInfos.remove(removed.get(j));
			
		//format cube crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}

	/**
	 * Adds a summary at position level. A lone summary whose aggregation function is null or empty
	 * is treated as an empty summary and is replaced outright, whatever level is given, so the
	 * result then holds only the new summary.
	 */
	public JetRptCTCrossTab insertAggregation(JetRptCTCrossTab crosstable, 
	                            CTSumFldInfo newSummaryInfo, 
								int level)
	{
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);

		//insert the SummaryInfo into summaryFldInfo
		Vector summaryInfos = oldInfo.getSummaryFldInfos();
		if (summaryInfos.size() == 1 ) {
			CTSumFldInfo sInfo = (CTSumFldInfo)summaryInfos.get(0);
			if (sInfo.get_aggFunc() == null || sInfo.get_aggFunc().length() == 0) {
				summaryInfos.clear();
				summaryInfos.add(newSummaryInfo);
				formatCrosstab(crosstable, oldInfo);
				return crosstable;
			}
		}
		summaryInfos.insertElementAt(newSummaryInfo, level );
		oldInfo.setsmrFldInfos(summaryInfos);			
		
		//reformat the old crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}

	/**
	 * Removes the summary at removeIndex. A request for index 1 while only one summary exists is
	 * mapped to index 0, the only valid position, before the removal.
	 */
	public JetRptCTCrossTab removeAggregation(JetRptCTCrossTab crosstable,
	    						int removeIndex)
	{
		CrosstableInfo oldInfo = CrosstableInfo.getCrosstableInfo(crosstable);
		
		//remove the SummaryInfo from summaryFldInfo
		Vector summaryInfos = oldInfo.getSummaryFldInfos();
		int index = removeIndex;
		if (summaryInfos.size() == 1 && removeIndex == 1)
			index = 0;
		summaryInfos.remove(index);
		oldInfo.setsmrFldInfos(summaryInfos);
			
		//reformat the old crosstable
		formatCrosstab(crosstable, oldInfo);
		return crosstable;
	}


	/**
	 * Builds a new editable crosstable. Style settings and an optional filter expression are set
	 * first, formatCrosstab creates all children from the info, and applyGeometry then sizes the
	 * crosstable and its children from a geometry state computed over those new children.
	 */
	public JetRptCTCrossTab createCrossTable(CrosstableInfo crosstableInfo)
	{
		JetRptCTCrossTab crosstable = new JetRptCTCrossTab();
		crosstable.setEditable();
		
		crosstable.styleInherit.set(crosstableInfo.isStyleInherit());
		crosstable.styleFile.set(crosstableInfo.getStyle());
		
		if ( crosstableInfo.getFilter() != null ){
			setIExpression(crosstable, crosstableInfo.getFilter());
		}
		//inherits the variables from crosstableInfo
		formatCrosstab(crosstable, crosstableInfo);
				
		//apply the geometry to the crosstable and its fields
		applyGeometry(crosstable, new CrosstableGeometryState(crosstable));

		return crosstable;
	}

	/**
	 * Rebuilds every header, total, title, label, aggregation-info and aggregation child of
	 * crosstable from crosstableInfo. Each new object goes into targets, and all of targets are
	 * added to the crosstable. Only objects that received no saved properties also go into
	 * containers, the set the crosstable's style is applied to, so restored formatting is not
	 * overwritten by style. Old field and aggregation-info children are removed just before the
	 * new ones are added.
	 */
	public JetRptCTCrossTab formatCrosstab(JetRptCTCrossTab crosstable, CrosstableInfo crosstableInfo)
	{
		// Title fields are built on both axes as soon as any header has a title, and aggregation
		// labels as soon as any title or any summary label exists.
		boolean hasLabel = hasSummaryLabel(crosstableInfo);
		boolean hasRowTitle = hasRowTitle(crosstableInfo);
		boolean hasColumnTitle = hasColumnTitle(crosstableInfo);
		boolean hasTitle = hasRowTitle | hasColumnTitle;
		boolean hasTitleOrLabel = hasTitle | hasLabel;
		
		Vector rowFldInfos = crosstableInfo.getRowFldInfos();
		Vector columnFldInfos = crosstableInfo.getColumnFldInfos();
		Vector summaryFldInfos = crosstableInfo.getSummaryFldInfos();

		//set the dataset to the crosstable and set inheritance
		crosstable.dataSet.setObject(crosstableInfo.getDataSet());
		crosstable.dataInherit.set(crosstableInfo.isInheritDataSet());
		//set boundary value to the crosstable
		crosstable.boundaryValue.set(crosstableInfo.getBoundary());
		crosstable.isTableStyle.set(crosstableInfo.isTableStyle());
		crosstable.hGap.setUnitValue(crosstableInfo.getHGap());
		crosstable.vGap.setUnitValue(crosstableInfo.getVGap());
		crosstable.columnTotalOnLeft.set(crosstableInfo.isColumnTotalOnLeft());
		crosstable.isOutSideAggTitle.set(crosstableInfo.isOutSetTitle());
		crosstable.repeatRowHeader.set(crosstableInfo.isRepeatColumnHeader());
		crosstable.rowTotalOnTop.set(crosstableInfo.isRowTotalOnTop());
		crosstable.repeatAgg.set(crosstableInfo.isRepeatAgg());

		// Each crosstable property copied above is passed once to the view logic's setProperty,
		// with null as the last argument, after all of them have been set.
		ObjectLogicFactory.getViewLogic().setProperty(crosstable, 
			crosstable.repeatRowHeader, null);
		ObjectLogicFactory.getViewLogic().setProperty(crosstable, 
			crosstable.repeatAgg, null);
		ObjectLogicFactory.getViewLogic().setProperty(crosstable, 
			crosstable.isOutSideAggTitle, null);
		ObjectLogicFactory.getViewLogic().setProperty(crosstable, 
			crosstable.rowTotalOnTop, null);
		ObjectLogicFactory.getViewLogic().setProperty(crosstable, 
			crosstable.isTableStyle, null);
		ObjectLogicFactory.getViewLogic().setProperty(crosstable, 
			crosstable.boundaryValue, null);
		ObjectLogicFactory.getViewLogic().setProperty(crosstable, 
			crosstable.hGap, null);
		ObjectLogicFactory.getViewLogic().setProperty(crosstable, 
			crosstable.vGap, null);
		ObjectLogicFactory.getViewLogic().setProperty(crosstable, 
			crosstable.columnTotalOnLeft, null);

		// verticalLayout is the inverse of the info's horizontal flag; the label loops below and
		// buildAggFieldMap read the layout from these two sources.
		crosstable.verticalLayout.set(!crosstableInfo.isHorizontal());
			
		//scan all the row/column header, and the aggregation field, 
		//put the CTDBField and CTTextField into crosstable
		Vector containers = new Vector();
		Vector targets = new Vector();

		//begin to process the column header
		if (columnFldInfos.size() > 0)
		{
			// Each column level gets a DB header field and a total text field at that depth, plus
			// a title field when titles are shown. Each starts at 4800 wide and 1037 high in the
			// field's units.
			for (int index = 0; index < columnFldInfos.size(); index++)
			{
				CTHdFldInfo ctFldInfo = (CTHdFldInfo)columnFldInfos.get(index);
				JetRptCTHdDBField dbField = createDBField(index, ctFldInfo);
				dbField.height.setUnitValue(1037);
				dbField.width.setUnitValue(4800);
				
				JetRptCTHdTextField textField = createTotalField(index, true);
				textField.height.setUnitValue(1037);
				textField.width.setUnitValue(4800);
				
				JetRptCTHdDBTitleField drillDBField = null;
				if (hasTitle) 
				{
					drillDBField = createTitleField(index, true, ctFldInfo.get_title());
					drillDBField.height.setUnitValue(1037);
					drillDBField.width.setUnitValue(4800);
					targets.add(drillDBField);
				}
				
				targets.add(dbField);
				targets.add(textField);
				
				// A header info that is new and not replaced gets its non-blank String properties
				// copied onto the DB field, and all of its objects are styled. Otherwise saved
				// properties are restored onto each object, and only a title field that had none
				// saved is styled.
				if (ctFldInfo.isNew() && !ctFldInfo.isReplaced()) {
					applyHeaderProperties(dbField, ctFldInfo.getProperties());
					if (drillDBField != null) containers.add(drillDBField);
					containers.add(dbField);
					containers.add(textField);
				} else {
					if (drillDBField != null)
						if (!restoreHeaderProperties(ctFldInfo, drillDBField))
							containers.add(drillDBField);
					restoreHeaderProperties(ctFldInfo, dbField);
					restoreHeaderProperties(ctFldInfo, textField);
					saveHeaderConditionalFormats(ctFldInfo, dbField);
					// A restored size of zero along the header's own axis is reset to the default:
					// height 1037 for column headers and width 4800 for row headers.
					if (dbField.isXheader.get() == true) {
						if (dbField.height.get() == 0)
							dbField.height.setUnitValue(1037);
					} else if (dbField.width.get() == 0)
						dbField.width.setUnitValue(4800);
				}				
			}
		} else {
			// With no column levels, a single column total at depth 0 is still created. It takes
			// the info's saved single-total properties when there are any, and is styled only when
			// there are none.
			JetRptCTHdTextField textField = createTotalField(0, true);
			textField.height.setUnitValue(1037);
			textField.width.setUnitValue(4800);
			targets.add(textField);
			if (!restoreSingleTotalProperties(crosstableInfo.getColumnSingleTotalProperties(),
					textField))
				containers.add(textField);
		}
		
		//begin to process the row header
		if (rowFldInfos.size() > 0)
		{
			// Row headers are built the same way as column headers, with isX false, the row scope
			// on totals, and the same restore-or-style choice.
			for (int index = 0; index < rowFldInfos.size(); index++)
			{
				CTHdFldInfo ctFldInfo = (CTHdFldInfo)rowFldInfos.get(index);
				JetRptCTHdDBField dbField = createDBField(index, ctFldInfo);
				dbField.height.setUnitValue(1037);
				dbField.width.setUnitValue(4800);
				
				JetRptCTHdTextField textField = createTotalField(index, false);
				textField.height.setUnitValue(1037);
				textField.width.setUnitValue(4800);
				
				JetRptCTHdDBTitleField drillDBField = null;
				if (hasTitle) 
				{
					drillDBField = createTitleField(index, false, ctFldInfo.get_title());
					drillDBField.height.setUnitValue(1037);
					drillDBField.width.setUnitValue(4800);
					targets.add(drillDBField);
				}
				
				targets.add(dbField);
				targets.add(textField);
				
				if (ctFldInfo.isNew() && !ctFldInfo.isReplaced()) {
					applyHeaderProperties(dbField, ctFldInfo.getProperties());
					if (drillDBField != null) containers.add(drillDBField);
					containers.add(dbField);
					containers.add(textField);
				} else {
					if (drillDBField != null)
						if (!restoreHeaderProperties(ctFldInfo, drillDBField))
							containers.add(drillDBField);
					restoreHeaderProperties(ctFldInfo, dbField);
					restoreHeaderProperties(ctFldInfo, textField);
					saveHeaderConditionalFormats(ctFldInfo, dbField);
					if (dbField.isXheader.get() == true) {
						if (dbField.height.get() == 0)
							dbField.height.setUnitValue(1037);
					} else if (dbField.width.get() == 0)
						dbField.width.setUnitValue(4800);
				}				
			}
		} else {
			JetRptCTHdTextField textField = createTotalField(0, false);
			textField.height.setUnitValue(1037);
			textField.width.setUnitValue(4800);
			targets.add(textField);
			if (!restoreSingleTotalProperties(crosstableInfo.getRowSingleTotalProperties(),
					textField))			
				containers.add(textField);					
		}

		//begin to process summary information
		JetRptDataSet dataSet = crosstableInfo.getDataSet();
		// Each summary gets one aggregation info, optional labels, and an aggregation field at
		// every (col,row) cell of a (columns+1) by (rows+1) grid, where depth 0 on an axis is its
		// grand total. Two column levels, one row level and one summary give 3 times 2, or six
		// fields.
		if (summaryFldInfos.size() > 0) {
			for (int index = 0; index < summaryFldInfos.size(); index++) {
				CTSumFldInfo ctSumInfo = (CTSumFldInfo)summaryFldInfos.get(index);
				JetRptCTAggInfo drillArrayFilter = createAggInfo(index, ctSumInfo);
				targets.add(drillArrayFilter);
				
				//Aggregation name labels
				if (hasTitleOrLabel) {
					// Labels run along the columns in a horizontal layout and along the rows
					// otherwise, one per depth including 0. Saved label properties are looked up
					// by the header info at depth-1, or by the key GRAND_TOTAL at depth 0.
					if (crosstableInfo.isHorizontal()) {
						for (int indexOfColumn = 0; indexOfColumn < columnFldInfos.size()+1; indexOfColumn++) {
							JetRptCTHdLabelField label = createLabelField(indexOfColumn, true, 
							                            index, ctSumInfo.get_label());
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							targets.add(label);
							if (ctSumInfo.isNew()) {
								containers.add(label);
							} else {
								boolean flag;
								if (indexOfColumn > 0) 
									flag = restoreTitleProperties(ctSumInfo, label, (CTHdFldInfo)columnFldInfos.get(indexOfColumn - 1));
								else
									flag = restoreTitleProperties(ctSumInfo, label, "GRAND_TOTAL");
								if (!flag) containers.add(label);
							}
						}
					} else {
						for (int indexOfRow = 0; indexOfRow < rowFldInfos.size()+1; indexOfRow++) {
							JetRptCTHdLabelField label = createLabelField(indexOfRow, false, 
							                            index, ctSumInfo.get_label());
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							targets.add(label);
							if (ctSumInfo.isNew()) {
								containers.add(label);
							} else {
								boolean flag;
								if (indexOfRow > 0) 
									flag = restoreTitleProperties(ctSumInfo, label, (CTHdFldInfo)rowFldInfos.get(indexOfRow - 1));
								else
									flag = restoreTitleProperties(ctSumInfo, label, "GRAND_TOTAL");
								if (!flag) containers.add(label);
							}
						}
					}
				}
				
				//Aggregation information
				for (int col = 0; col < columnFldInfos.size()+1; col++)
					for (int row = 0; row < rowFldInfos.size()+1; row++) {
						// col and row are how many column and row levels the cell is broken by, so
						// col 0 is the column grand total.
						int x = col;
						int y = row;						
						
						// The key lists the names of the first col column levels and the first row
						// row levels; col 2 contributes the names of column levels 0 and 1. It
						// picks the saved properties and conditional formats that belong to this
						// grid cell.
						Vector colNames = new Vector();
						Vector rowNames = new Vector();
						if (x != 0 && columnFldInfos.size() > 0) {
							for (int c = 0; c <= x - 1; c++) {
								String fldName = null;
								// With the BL flag the BL column name is used, and the plain field
								// name is used when it is null; fldNameFlag would use the field
								// name only.
								if ((modeFlags & blNameFlag) != 0) {
									fldName = ((CTHdFldInfo)columnFldInfos.get(c)).get_blColumnName();
									if (fldName == null)
										fldName = ((CTHdFldInfo)columnFldInfos.get(c)).get_fldname();
								} else
								if ((modeFlags & fldNameFlag) != 0) {
									fldName = ((CTHdFldInfo)columnFldInfos.get(c)).get_fldname();
								}
								colNames.add(fldName);
							}
						}
						if (y != 0 && rowFldInfos.size() > 0) {
							for (int r = 0; r <= y - 1; r++) {
								String fldName = null;
								if ((modeFlags & blNameFlag) != 0) {
									fldName = ((CTHdFldInfo)rowFldInfos.get(r)).get_blColumnName();
									if (fldName == null)
										fldName = ((CTHdFldInfo)rowFldInfos.get(r)).get_fldname();
								} else
								if ((modeFlags & fldNameFlag) != 0) {
									fldName = ((CTHdFldInfo)rowFldInfos.get(r)).get_fldname();
								}
								rowNames.add(fldName);
							}
						}
						
						AggFieldKey key = new AggFieldKey(colNames, rowNames);
						
						// A special aggregation is placed only where its type allows. Type 0
						// appears everywhere when refer is -1, otherwise from refer onward along
						// its axis. Type 1 appears on columns up to breakBy and from refer when
						// refer is set; type 2 does the same on rows. Type 1 with refer 1 and
						// breakBy 2 gets fields at columns 1 and 2, but not at 0 or 3.
						if (ctSumInfo instanceof CTSpecialFldInfo) {
							CTSpecialFldInfo specialInfo = (CTSpecialFldInfo)ctSumInfo;
							//decide whether the special aggregation appears at this position
							boolean print = false;
							if (specialInfo.get_type() == 0) {
								if (specialInfo.get_refer() == -1)
									print = true;
								else if (specialInfo.get_isX()) {
									if (col >= specialInfo.get_refer())
										print = true;
								} else if (row >= specialInfo.get_refer())
									print = true;
							} else if (specialInfo.get_type() == 1) {
								if (specialInfo.get_refer() == -1) {
									if (col <= specialInfo.get_breakBy())
										print = true;
								} else if (col <= specialInfo.get_breakBy() && col >= specialInfo.get_refer())
									print = true;
							} else if (specialInfo.get_type() == 2) {
								if (specialInfo.get_refer() == -1) {
									if (row <= specialInfo.get_breakBy())
										print = true;
								} else if (row <= specialInfo.get_breakBy() && row >= specialInfo.get_refer())
									print = true;
							}
							if (print) {
								JetRptCTAggSpecialField specialAggField = 
								createSpecialAggField(col, row, index, (CTSpecialFldInfo)ctSumInfo, dataSet);
								specialAggField.height.setUnitValue(1037);
								specialAggField.width.setUnitValue(4800);
								// Format and alignment defaults are set before saved properties
								// are restored, and those properties include Format and both
								// alignments, so restored values win over the defaults.
								applyDefaultAggFormat(specialAggField, dataSet, ctSumInfo, crosstable);
								targets.add(specialAggField);
								if (ctSumInfo.isNew()) {
									containers.add(specialAggField);
								}
								else {
									if (!restoreAggFieldProperties(ctSumInfo, specialAggField, key)) 
									containers.add(specialAggField);
									saveAggFieldConditionalFormats(ctSumInfo, specialAggField, key);
								}
							}						
						} else {
							JetRptCTAggField aggField = createAggField(col, row, index, 
										ctSumInfo, dataSet);
							aggField.height.setUnitValue(1037);
							aggField.width.setUnitValue(4800);
							applyDefaultAggFormat(aggField, dataSet, ctSumInfo, crosstable);
							targets.add(aggField);
							// A plain summary that is new or replaced is styled fresh. A special
							// one is styled fresh only when new, and otherwise goes through the
							// restore path.
							if (ctSumInfo.isNew() || ctSumInfo.isReplaced()) {
								containers.add(aggField);
							}
							else {
								if (!restoreAggFieldProperties(ctSumInfo, aggField, key)) 
									containers.add(aggField);
								saveAggFieldConditionalFormats(ctSumInfo, aggField, key);
							}
						}
					}
			}				
		} else {
			
			// With no summaries, an empty aggregation info at index 0, optional empty labels and a
			// full grid of empty aggregation fields still give the crosstable its shape; every one
			// of them is styled.
			JetRptCTAggInfo drat = createAggInfo(0, null);
			targets.add(drat);

			if (hasTitleOrLabel) {
				if (crosstableInfo.isHorizontal()) {
					for (int indexOfColumn = 0; indexOfColumn < columnFldInfos.size()+1; indexOfColumn++) {
						JetRptCTHdLabelField label = createLabelField(indexOfColumn, true, 
						                            0, "");
						label.height.setUnitValue(1037);
						label.width.setUnitValue(4800);
						targets.add(label);
						containers.add(label);
					}
				} else {
					for (int indexOfRow = 0; indexOfRow < rowFldInfos.size()+1; indexOfRow++) {
						JetRptCTHdLabelField label = createLabelField(indexOfRow, false, 
						                            0, "");
						label.height.setUnitValue(1037);
						label.width.setUnitValue(4800);                        			
						targets.add(label);
						containers.add(label);
					}
				}
			}


			for (int col = 0; col < columnFldInfos.size()+1; col++)
				for (int row = 0; row < rowFldInfos.size()+1; row++) {
					JetRptCTAggField aggField = createAggField(col, row, 0, null, dataSet);		                        		
					aggField.height.setUnitValue(1037);
					aggField.width.setUnitValue(4800);
					targets.add(aggField);
					containers.add(aggField);
				}
		}

		// delete the exist objects
		Vector existObjects = (Vector)crosstable.getChildren().clone();
		for ( int i = 0; i < existObjects.size(); i++ )
		{
			JetRptObject the = (JetRptObject)existObjects.get(i);
			if ( isFieldOrAggInfo(the))
				basicComponentLogic.remove(the);
		}

		// Now Begin To Add Objects into The Crosstable
		for (int k = 0; k < targets.size(); k++ )
		{
			JetRptObject obj = (JetRptObject)targets.get(k);
			basicComponentLogic.add(crosstable, obj);
		}

		// Apply Style For The Fields In The Crosstable
		applyStyle(crosstable, containers, crosstable.styleList.get());
				
		//begin to unify the aggregation field width and height
		unifyAggFieldSizes(crosstable, columnFldInfos.size(), rowFldInfos.size(), summaryFldInfos.size());
		
        // Now remove all the view components
        ObjectLogicFactory.getViewLogic().removeViewComponent(JetRptReport.getReport(crosstable), crosstable, true);
		
		// The suppression flags go onto the total fields just added: subtotals have depth above 0
		// and grand totals have depth 0.
		setSuppressAllSubTotal(crosstable, true, crosstableInfo.isSuppressXHeaderSubTotal());
		setSuppressAllSubTotal(crosstable, false, crosstableInfo.isSuppressYHeaderSubTotal());
		
		setSuppressGroundTotal(crosstable, true, crosstableInfo.isSuppressXHeaderGroundTotal());
		setSuppressGroundTotal(crosstable, false, crosstableInfo.isSuppressYHeaderGroundTotal());
		
		// Conditional formats are adapted to the rebuilt grid's qualified names before labels are
		// sized and the final geometry is applied.
		refreshConditionalFormats(crosstable);
		applyLabelSizes(crosstable, crosstableInfo.isHorizontal(), 
									hasRowTitle, 
									hasColumnTitle, 
									hasLabel);
		
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		new CrosstabLogicImpl().applyGeometry(crosstable, state);
		    
		return crosstable;
	}

	/**
	 * These are the child kinds that formatCrosstab rebuilds; anything else under the crosstable
	 * is left alone.
	 */
	private boolean isFieldOrAggInfo(JetRptObject obj) {
		return obj instanceof JetRptField || obj instanceof JetRptCTAggInfo;
	}

	/**
	 * Hides the aggregation labels and the title fields when they are not used,
	 * and restores their default size when they are used.
	 */
	private void applyLabelSizes(JetRptCTCrossTab crosstable, 
								boolean isHorizontal, 
								boolean hasRowTitle, 
								boolean hasColumnTitle, 
								boolean hasLabel) 
	{
		// In a horizontal layout, row-side title fields and all labels get height 1037 when row
		// titles or labels exist and their height is 0, and height 0 when neither exists. A
		// vertical layout does the same with widths and column-side title fields, which keeps any
		// non-zero size the user set.
		Vector fields = crosstable.getChildren();
		for (int i = 0; i < fields.size(); i++) {
			JetRptObject object = (JetRptObject)fields.get(i);
			if (object instanceof JetRptCTHdTextField) {
				JetRptCTHdTextField field = (JetRptCTHdTextField)object;
				if (isHorizontal) {
					if (hasRowTitle || hasLabel) {
						if (field.height.getUnit() == 0) {
							if ((field instanceof JetRptCTHdDBTitleField) &&
							    !field.isXheader.get())
								field.height.setUnitValue(1037);
							else if (field instanceof JetRptCTHdLabelField) {
								field.height.setUnitValue(1037);
							}
						}
					} else {
						if ((field instanceof JetRptCTHdDBTitleField) &&
								!field.isXheader.get())
								field.height.setUnitValue(0);
						else if (field instanceof JetRptCTHdLabelField) {
							field.height.setUnitValue(0);
						}						
					}
				} else {
					if (hasColumnTitle || hasLabel) {
						if (field.width.getUnit() == 0) {
							if ((field instanceof JetRptCTHdDBTitleField) &&
							     field.isXheader.get())
								field.width.setUnitValue(4800);
							else if (field instanceof JetRptCTHdLabelField) {
								field.width.setUnitValue(4800);
							}
						}						
					} else {
						if ((field instanceof JetRptCTHdDBTitleField) &&
								field.isXheader.get())
								field.width.setUnitValue(0);
						else if (field instanceof JetRptCTHdLabelField) {
							field.width.setUnitValue(0);
						}						
					}
				}
			}
		}
	}

	/**
	 * Rewrites the expressions of every conditional format on a child so their references match
	 * the qualified names of the field's current grid position. A data container type of 2 is
	 * treated as a cube, where the names come from BL columns. A ConditionException on any format
	 * drops that field's whole conditional format list.
	 */
	private void refreshConditionalFormats(JetRptCTCrossTab crosstable) {
		ConditionalFormattingLogic conLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
		boolean isCube = false;
		if (dcl.getDataContainerType(crosstable) == 2)
			isCube = true;
		Vector fields = crosstable.getChildren();
		for (int i = 0; i < fields.size(); i++) {
			JetObject object = (JetObject)fields.get(i);			
			if (object instanceof ConditionalFormatable) {
				ConditionalFormatable field = (ConditionalFormatable)object;
				if (field.hasConditionalFormat()) {
					List availableRscList = getAvailableRscListForConditionFM((JetRptField)field, isCube);					
					//keep only the qualified names of the value/name pairs
					int listsize = availableRscList.size();
					int count = listsize/2;
					for (int rscNum=0; rscNum<count; rscNum++) {
						availableRscList.remove(rscNum);
					}
					
					JetRptConditionalFormatList fmLst = field.getConditionalFormatList();
					Vector children = fmLst.getChildren();
					for (int j = 0; j < children.size(); j++) {
						JetRptConditionalFormat con = (JetRptConditionalFormat)children.get(j);
						try {
							// A converted copy replaces the expression only when some name was
							// renamed. The report's conditional formatting is then flagged to be
							// recompiled.
							IExpression expe = con.getIExpression(true);
							IExpression converted = adaptExpression(expe, availableRscList);								
							if (converted != null) {
								con.setIExpression(converted);	
								JRLog.trace(6, "[ConditionalFormatting]Corsstab after action: ("
								    +expe.toExpString()+
									") be converted to ("+converted.toExpString()+
									")");
								field.getRptReport().getConditionalFormattingManager().forceRecompile(true);
							}
						}  catch (ConditionException e) {
							conLogic.removeConditionalFormatList(field); 
							JRLog.error(2, e);
						}
					}												
				}
			}
		}
	}

	/**
	 * Renames the references and formulas of a copy of the expression which are not
	 * in the available resource list.
	 * @return the converted copy, or null if nothing was renamed
	 */
	private IExpression adaptExpression(IExpression expression, List availableRscList) {
		try {
			// Works on a clone, so the caller's expression changes only when the returned copy is
			// set back onto the format.
			IExpression expe = ExpressionToolKit.cloneExpression(expression);
			boolean noDataSet = false;
			
			Vector formulas = ExpressionToolKit.getFormulaChildren(expe);		
			Vector refs = ExpressionToolKit.getRefChildren(expe);
			Vector variablesAllInOne = new Vector();
			if (refs != null)
				variablesAllInOne.addAll(refs);
			if (formulas != null)
				variablesAllInOne.addAll(formulas);
				
			// For each reference and formula, the list is scanned until a case-insensitive match
			// is found. Every non-matching entry met before the match renames the variable to the
			// replacement found for its original name. That lookup throws an Error when nothing
			// fits, and an Error is not an Exception, so it passes the catch below.
			for (int i = 0; i < variablesAllInOne.size(); i++) {
				Object object = variablesAllInOne.get(i);
				if (object instanceof IReference) {
					IReference ref = (IReference)variablesAllInOne.get(i); 
					String presentName = ref.getName().trim();
					
					int rscNum = 0;
					boolean finish = false;
					while (!finish && rscNum < availableRscList.size()) {
						String rscName = (String)availableRscList.get(rscNum);
						rscName = rscName.trim();
						if (rscName.equalsIgnoreCase(presentName)) {
							finish = true;
						} else {
							noDataSet = true;
							String newName = findRequiredReplacementName(presentName, availableRscList);
							ExpressionToolKit.rename(ref, newName);
						}
						rscNum++;
					}						
				} else
				if (object instanceof IFormula) {
					IFormula formula = (IFormula)variablesAllInOne.get(i);
					String presentName = formula.getName().trim();
					
					int rscNum = 0;
					boolean finish = false;
					while (!finish && rscNum < availableRscList.size()) {
						String rscName = (String)availableRscList.get(rscNum);
						rscName = rscName.trim();
						if (rscName.equalsIgnoreCase(presentName)) {
							finish = true;
						} else {
							noDataSet = true;
							String newName = findRequiredReplacementName(presentName, availableRscList);
							ExpressionToolKit.rename(formula, newName);
						}
						rscNum++;
					}					    				
				} 
			}

			// noDataSet records whether any rename happened. A null result tells the caller to
			// keep the original expression unchanged.
			if (!noDataSet)
				return null;
			else
				return expe;
			
		} catch (Exception e) {
			JRLog.error(2, e);
			return null;
		}
	} 
	
	
	/**
	 * split the qualify name into its bracketed parts
	 * @param name, the IExpression String should be split
	 * @return String[] {first part, second part, AggPart}, each trimmed
	 */
	public static String[] splitCrosstabCFQualifyName(String name) {
		//use regex pattern to split up the BLObject nodes
		Pattern pattern = Pattern.compile("\\[(.*?)\\]");  
		// The non-greedy pattern takes the text inside each [...] pair in order, and only the
		// first three pairs count. "[R][C1.C2][0]" gives {"R", "C1.C2", "0"} and "[][C1][]" gives
		// {"", "C1", ""}; a name with fewer pairs leaves the remaining parts empty.
		Matcher matcher = pattern.matcher(name);
		String columnPart = "", colIndexPart = "", AggPart = ""; 
		int count = 0; 
		while(matcher.find()) {
			if (count == 0)
				columnPart = matcher.group(1);
			else if (count == 1)
				colIndexPart = matcher.group(1);
			else if (count == 2)
				AggPart = matcher.group(1);
			count++;
		}	
		
        columnPart = columnPart.trim();
        colIndexPart = colIndexPart.trim();
		AggPart = AggPart.trim();

		return new String[]{columnPart, colIndexPart, AggPart};
	}
	
	/**
	 * find the name in the available list which can replace the given qualify name
	 * @param blcn
	 * @param availableRscList
	 * @param containsAgg if true, an Error is thrown when nothing is found
	 * @return the replacing name, or null
	 */
	private String findReplacementName(String blcn, List availableRscList, boolean containsAgg) {
		// A name with an aggregation part maps to the first list entry that also has one, so
		// "[R][C][0]" maps to an entry such as "[R][C1][1]". Otherwise the last element of
		// StringToolKit.splitString on "." over its first bracket, or its second when the first is
		// empty, is compared without case against the same element of each entry that has no
		// aggregation part.
		String[]  result = splitCrosstabCFQualifyName(blcn);
		String columnPart = result[0],  
				colIndexPart = result[1],
				AggPart = result[2];
		
		String reexpr = new String();
		if (AggPart.length() > 0) {
			for (int i = 0; i < availableRscList.size(); i++) {
				String possiblereexpr = (String)availableRscList.get(i);
				if (splitCrosstabCFQualifyName(possiblereexpr)[2].length() > 0) {
					reexpr = (String)availableRscList.get(i);
					return reexpr;
				}
			}
		} else {//only use the field name to map
			String fldName = columnPart;
			if (fldName.length() == 0)
				fldName = colIndexPart;
			String[] arrs = StringToolKit.splitString(fldName, ".");
			String origin = arrs[arrs.length - 1];

			for (int i = 0; i < availableRscList.size(); i++) {
				String possiblereexpr = (String)availableRscList.get(i);
				String [] splitedpossiblereexpr = splitCrosstabCFQualifyName(possiblereexpr);
				if (splitedpossiblereexpr[2].length() > 0) {
				    //skip the agg column
				} else {
					String possiblereexprField = splitedpossiblereexpr[0];
					if (possiblereexprField.length() == 0) {
						possiblereexprField = splitedpossiblereexpr[1];
					}
					String[] parts = StringToolKit.splitString(possiblereexprField, ".");
					String possible = parts[parts.length - 1];
					if (origin.trim().equalsIgnoreCase(possible.trim())) {
						reexpr = possiblereexpr;
						return reexpr;
					}
				}
			}
		}
		
		// containsAgg only chooses whether a miss throws an Error or returns null.
		// findRequiredReplacementName passes true; convertConditionalFormats passes false and
		// treats null as failure.
		if (containsAgg) { 
			StringBuffer error = new StringBuffer("[ConditionalFormatting] Can't find available qualifyname in ");
			error.append(availableRscList);
			error.append(" which can replace the original qualifyname which is: ");
			error.append(blcn);
			JRLog.error(2, error.toString());
			throw new Error(error.toString());
		}
		return null;
	} 
	
	/**
	 * keep the conditional format infos of the aggregation for the field
	 * @param smrFld
	 * @param field
	 * @param key
	 */
	private void saveAggFieldConditionalFormats(CTSumFldInfo smrFld, JetRptCTAggField field, 
						 AggFieldKey key) {
		// Only a non-empty vector is handed to the field, so a cell with no saved formats gets
		// nothing set.
		Vector cfCatogeryTypeVector = smrFld.getConditionalFormatInfoVector(key);
		if (cfCatogeryTypeVector.size() > 0)
			field.tempSaveConditionalFormatInfoVectorForCrosstab(cfCatogeryTypeVector);
	}

	/**
	 * keep the conditional format infos of the header for the CTDBField
	 * @param ctHdFldInfo
	 * @param field
	 */
	private void saveHeaderConditionalFormats(CTHdFldInfo ctHdFldInfo, JetRptCTHdDBField field) {
		// Header counterpart of the method above: the header info's saved format vector goes onto
		// the DB field only when it holds something.
		Vector cfCatogeryTypeVector = ctHdFldInfo.getConditionalFormatInfoVector();
		if (cfCatogeryTypeVector.size() > 0)
			field.tempSaveConditionalFormatInfoVectorForCrosstab(cfCatogeryTypeVector);
	}
	/*
	 * the names of the properties copied from a new header info to its CTDBField
	 */
	private Vector getHeaderPropertyNames() {
		// These are the properties applyHeaderProperties may copy from a new header info's
		// property table onto a freshly built DB header field.
		Vector ps = new Vector();
		ps.add("SQLType");
		ps.add("padding-right");
		ps.add("RightLine");
		ps.add("HorizontalAlignment");
		ps.add("PatternStyle");
		ps.add("Format");
		ps.add("Precision");
		ps.add("Bold");
		ps.add("AutoFit");
		ps.add("GUIField");
		ps.add("padding-bottom");
		ps.add("Array");
		ps.add("Name");
		ps.add("ShadowColor");
		ps.add("BottomLine");
		ps.add("padding-top");
		ps.add("Description");
		ps.add("BorderWidth");
		ps.add("Background");
		ps.add("Scale");
		ps.add("DisplayWidth");
		ps.add("VerticalAlignment");
		ps.add("PatternColor");
		ps.add("TopLine");
		ps.add("FontSize");
		ps.add("Underline");
		ps.add("LeftLine");
		ps.add("Nullable");
		ps.add("FontFace");
		ps.add("Alignment");
		ps.add("padding-left");
		ps.add("WordWrap");
		ps.add("Italic");
		ps.add("StrikeOut");
		ps.add("BorderColor");
		ps.add("Currency");
		ps.add("Foreground");
		ps.add("Shadow");
		return ps;
		
	}
	
	/* set the non-blank String properties of the header info to the field
	 */
	private void applyHeaderProperties(JetRptCTHdDBField field, Hashtable properties) {
		// Only values stored as non-blank Strings are applied, through setUnitValue. A name the
		// field does not know (nameToProperty returns null) or a value of another type is skipped.
		Vector ps = getHeaderPropertyNames();
		for (int i = 0; i < ps.size(); i++) {
			String p = (String)ps.get(i);
			if (properties.containsKey(p)) {
				JetProperty pnew = field.nameToProperty(p);
				Object tmp = properties.get(p);
				
				if (pnew != null && tmp != null && tmp instanceof String) {
					String pold = (String)tmp;
					if (pold.trim().length() > 0)
						pnew.setUnitValue(pold);
				}
			}
		}
	}
		

	/**
	 * get the layout map of the CTAggFields, taking the boundary
	 * and the repeat aggregation of the crosstable into account
	 * @param xWidth
	 * @param yHeight
	 * @param index the count of aggregations
	 * @return the map of the CTAggFields
	 */
	private JetRptCTAggField[][] buildAggFieldMap(JetRptCTCrossTab crosstable, 
		int xWidth, int yHeight, int index) 
	{
		// Places each aggregation child into a 2-D grid whose first index runs across and whose
		// second runs down, matching how the fields line up on the page, so unifyAggFieldSizes can
		// equalise each line. Zero summaries give an empty grid.
		if (index == 0)
			return new JetRptCTAggField[0][0];

		boolean repeatAgg = crosstable.repeatAgg.get();
		boolean vertical = crosstable.verticalLayout.get();
		int boundary = crosstable.boundaryValue.get();
		Vector children = crosstable.getChildren();

		JetRptCTAggField[][] fields = null;

		//fCount means how many groups the aggregations are wrapped into
		int fCount = 0;
		int fPos = 0;
		// With a boundary between 1 and the summary count, and no repeat, summaries wrap into
		// fCount bands of boundary summaries each: 5 summaries with boundary 2 give fCount 3.
		if (boundary > 0 && boundary < index && !repeatAgg) {
			fCount = index/boundary;
			if (index%boundary != 0)
				fCount++;
			
			if (vertical) {
				fields = new JetRptCTAggField[(xWidth+1)*fCount][(yHeight+1)*boundary]; 
				for (int col = 0; col < children.size(); col++) {
					Object obj = children.get(col);
					if (obj instanceof JetRptCTAggField) {
						JetRptCTAggField agg = (JetRptCTAggField)obj;
						int aggIndex = agg.index.get();
						fPos = agg.xdepth.get();
						int tmp = agg.ydepth.get();
						// In the vertical wrap, summary aggIndex goes to band aggIndex/boundary
						// across and slot aggIndex%boundary down. Depths count back from xWidth
						// and yHeight, so the deepest levels sit nearest index 0.
						int fx = (xWidth - fPos)*fCount + aggIndex/boundary;
						int fy = (yHeight - tmp)*boundary + aggIndex%boundary;
						fields[fx][fy] = agg;
					}
				}				
			} else {
				fields = new JetRptCTAggField[(xWidth+1)*boundary][(yHeight+1)*fCount];
				for (int col = 0; col < children.size(); col++) {
					Object obj = children.get(col);
					if (obj instanceof JetRptCTAggField) {
						JetRptCTAggField agg = (JetRptCTAggField)obj;
						int aggIndex = agg.index.get();
						fPos = agg.xdepth.get();
						int tmp = agg.ydepth.get();					
						// In the horizontal wrap the roles swap. With boundary 2, summary 3 at
						// xdepth equal to xWidth lands at fx 0*2+1 = 1, in band 3/2 = 1 down.
						int fx = (xWidth - fPos)*boundary + aggIndex%boundary;
						int fy = (yHeight - tmp)*fCount + aggIndex/boundary;
						fields[fx][fy] = agg;
					}
				}
			}
		} else if (vertical) {
			// Without wrapping, a vertical layout stacks summaries down: fy =
			// index*(yHeight-ydepth)+aggIndex. With 2 summaries and yHeight 1, summary 0 at ydepth
			// 0 lands at fy 2, and with repeatAgg each summary gets its own block of yHeight+1
			// slots, giving fy 0*2+1 = 1.
			fields = new JetRptCTAggField[xWidth+1][(yHeight+1)*index];
			for (int col = 0; col < children.size(); col++) {
				Object obj = children.get(col);
				if (obj instanceof JetRptCTAggField) {
					JetRptCTAggField agg = (JetRptCTAggField)obj;
					int aggIndex = agg.index.get();
					fPos = agg.xdepth.get();
					int tmp = agg.ydepth.get();
					int fx = xWidth - fPos;
					int fy = index*(yHeight - tmp) + aggIndex;
					if (repeatAgg) fy = (yHeight+1)*aggIndex + yHeight - tmp;
					fields[fx][fy] = agg;
				}	
			}			
		} else {
			// The horizontal case mirrors this across: fx = index*(xWidth-xdepth)+aggIndex, or
			// (xWidth+1)*aggIndex+xWidth-xdepth with repeatAgg, while fy is simply yHeight-ydepth.
			fields = new JetRptCTAggField[(xWidth+1)*index][yHeight+1];
			for (int col = 0; col < children.size(); col++) {
				Object obj = children.get(col);
				if (obj instanceof JetRptCTAggField) {
					JetRptCTAggField agg = (JetRptCTAggField)obj;			
					int aggIndex = agg.index.get();
					fPos = agg.xdepth.get();
					int tmp = agg.ydepth.get();					
					int fx = index*(xWidth - fPos) + aggIndex;
					if (repeatAgg) fx = (xWidth+1)*aggIndex + xWidth-fPos;
					int fy = yHeight - tmp;
					fields[fx][fy] = agg;
				}
			}			
		}
		return fields;
	}

    /**
     * unify the sizes of the aggregation fields and the aggregation titles
     * @param crosstable
     * @param xWidth
     * @param yHeight
     * @param index
     */
    private void unifyAggFieldSizes(JetRptCTCrossTab crosstable, int xWidth, int yHeight, int index) {
    	// Every grid column (first index) takes the widest width among its fields, then every grid
    	// row takes the tallest height. Empty cells, such as positions a special aggregation
    	// skips, are ignored. Widths 4800 and 6000 in one grid column both become 6000.
    	JetRptCTAggField[][] fields = buildAggFieldMap(crosstable, xWidth, yHeight, index);
    	int fx = fields.length;
    	int fy = 0; 
    	if (fx > 0)
    		fy = fields[0].length;
    	//unify by x axis
    	for (int col = 0; col < fx; col++) {
    		int max = 0;
    		for (int rol = 0; rol < fy; rol++) {
    			if (fields[col][rol] != null)
    				max = Math.max(max, fields[col][rol].width.get());
    		}
    		for (int rol = 0; rol < fy; rol++) {
    			if (fields[col][rol] != null)
    				fields[col][rol].width.set(max);
    		}
    	}
		//unify by y axis
    	for (int rol = 0; rol < fy; rol++) {
    		int max = 0;
    		for (int col = 0; col < fx; col++) {
    			if (fields[col][rol] != null)
    				max = Math.max(max, fields[col][rol].height.get());
    		}
    		for (int col = 0; col < fx; col++) {
    			if (fields[col][rol] != null)
    				fields[col][rol].height.set(max);
    		}
    	}
    	//unify Aggregate title height and width
    	Vector targets = crosstable.getChildren();
    	// Aggregation labels are then equalised along the layout: all take the largest width when
    	// vertical and the largest height otherwise.
    	int imax = 0, wmax = 0;
    	for (int i = 0; i < targets.size(); i++) {
    		Object obj = targets.get(i);
    		if (obj instanceof JetRptCTHdLabelField) {
    			JetRptCTHdLabelField field = (JetRptCTHdLabelField)obj;
    			if (crosstable.verticalLayout.get())
    				wmax = Math.max(wmax, field.width.get());
    			else
    				imax = Math.max(imax, field.height.get());
    		}
    	}
		for (int i = 0; i < targets.size(); i++) {
			Object obj = targets.get(i);
			if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField field = (JetRptCTHdLabelField)obj;
				if (crosstable.verticalLayout.get())
					field.width.set(wmax);
				else
					field.height.set(imax);
			}
		}    	
		crosstable.hGap.get();
		crosstable.vGap.get();
    }		
	/**
	 * Walks up from con through the enclosing data containers until it finds one that does not
	 * inherit its data set, and returns that container's data set. It returns null when every
	 * container up the chain inherits.
	 */
	public DataSet getUsedDataSet(JetRptDataContainer con)
	{
		DataSet target = null;
		JetRptDataContainer temp = con;
		while (temp != null)
		{
			if (!isInheritDataSet(temp))
			{
				target = (DataSet)temp.dataSet.getObject();
				break;
			}
			temp = getDataContainer(temp, true);
		}
		return target;
	}
	
	/**
	 * the names of the properties which are copied between fields
	 * @param obj
	 */
	private Vector getCopyablePropertyNames(JetRptObject obj) {
		// These are the names copyProperties moves between saved property tables and fields. A
		// name missing from the table or unknown to the field is skipped there, so the list may
		// name properties some field kinds lack.
		Vector vector = new Vector();
		vector.add("Width");
	    vector.add("Height");
	    vector.add("Background");
	    vector.add("Foreground");
	    vector.add("Style");
	    vector.add("id");
	    vector.add("class");
	    
	    vector.add("padding-top");
	    vector.add("padding-bottom");
	    vector.add("padding-left");
	    vector.add("padding-right");
	    vector.add("BorderWidth");
	    vector.add("TopLine");
	    vector.add("BottomLine");
	    vector.add("LeftLine");
	    vector.add("RightLine");
	    vector.add("Shadow");
	    vector.add("BorderColor");
	    vector.add("ShadowColor");
	    vector.add("PatternColor");
	    vector.add("PatternStyle");
	    vector.add("FontFace");
	    vector.add("FontSize");
	    vector.add("Bold");
	    vector.add("Italic");
	    vector.add("StrikeOut");
	    vector.add("Underline");
	    vector.add("Format");
	    vector.add("MaxWidth");
	    vector.add("WordWrap");
	    vector.add("TransWhileToHtml");
	    vector.add("VerticalAlignment");
	    vector.add("HorizontalAlignment");
	    vector.add("ExportToDHTML");

	    vector.add("Suppressed");
	    vector.add("SuppressedIfNoRecords");
	      
	    vector.add("RecordLocation");
	        
	    vector.add("ExportToCSV");
	    vector.add("ExportToXLS");
	    
	    vector.add("Link");
	    vector.add("EnableHyperlinkOnPDF");
	    vector.add("EnableHyperlinkOnExcel");
	    vector.add("EnableHyperlinkOnHTML");
	    
	    vector.add("TransferStyle");
	    vector.add("GotoDetail");
	        
	    vector.add("FilterOptions");
	    vector.add("DataMappingFile");
	        
	    vector.add("SuppressedIfNull");
	    vector.add("DisplayNull");
	        
	    vector.add("ValueDelimiter");
	    vector.add("CacheValue");
	        
	    vector.add("ExportToPDF");
	        
	    vector.add("ExternalCSSClassValue");
	    vector.add("ExternalID");
	    vector.add("ExternalStyle");
	    vector.add("ExternalAccessKey");
	    vector.add("ExternalDir");
	    vector.add("ExternalTabIndex");
	    vector.add("ExternalTitle");
	    vector.add("LongDesc");
	    vector.add("Lang");
	    vector.add("HrefLang");
	    vector.add("Abbr");
	    vector.add("Axis");
	    vector.add("Headers");
	    vector.add("Scope");
	    return vector;
	}
	
	/**
	 * Applies a saved property table to a single total field. Returning true means properties were
	 * restored, which keeps formatCrosstab from styling the field. A saved renderer stored under
	 * RENDERER_PROPERTY_NAME is recreated on the field with its render properties copied across.
	 */
	private boolean restoreSingleTotalProperties(Hashtable c, JetRptCTHdTextField a) {
		if (c.size() > 0)
		{
			Vector vector = getCopyablePropertyNames(a);
			copyProperties(c, a, vector);
			RptRenderer r = (RptRenderer)c.get("RENDERER_PROPERTY_NAME");
			if ( r != null )
			{//for the renderer
				RptRenderer myRn = ObjectLogicFactory.getModeRendererLogic().changeRenderer(a, r.getRenderType());
				for (JetProperty p : (Collection<JetProperty>) r.getRenderProperties().values())
				{
					myRn.setRenderValueByProperty(p);
				}
			}
			return true;
		} else
			return false;
	}		

	/**
	 * restore the saved properties of the header info to the field
	 * @param ctHdFld
	 * @param field
	 * @return false if there are no saved properties
	 */
	private boolean restoreHeaderProperties(CTHdFldInfo ctHdFld, JetRptObject field) {
		// The table is chosen by field type: DB header properties, title field properties, or
		// total field properties. The title test comes before the total test because a title field
		// also passes the total text field test. The renderer is recreated after the properties
		// are copied.
		Vector vector_value = getCopyablePropertyNames(field);
		Hashtable source = null;
		if (field instanceof JetRptCTHdDBField)
			source = ctHdFld.getProperties();
		else if (field instanceof JetRptCTHdDBTitleField)
			source = ctHdFld.getTitleFieldProperties();
		else if (field instanceof JetRptCTHdTextField)
			source = ctHdFld.getTotalFieldProperties();
		if (source.size() ==  0)//has no properties
			return false;
		else
		{
			copyProperties(source, field, vector_value);
			
			RptRenderer r = (RptRenderer)source.get("RENDERER_PROPERTY_NAME");
			if (r != null ) {//for the formatting toolkit
				RptRenderer myRn = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, r.getRenderType());
				for (JetProperty p : (Collection<JetProperty>) r.getRenderProperties().values())
				{
					myRn.setRenderValueByProperty(p);
				}
			}			
			return true;
		}
	}

	/**
	 * restore the saved renderer and properties of the aggregation to the field
	 * @param ctSumInfo
	 * @param field
	 * @param key
	 * @return false if there are no saved properties
	 */
	private boolean restoreAggFieldProperties(CTSumFldInfo ctSumInfo, JetRptCTAggField field, AggFieldKey key) {
		// Looks up the saved table for this grid cell by key. Unlike the header case, the renderer
		// is recreated before the properties are copied onto the field.
		Vector vector_value = getCopyablePropertyNames(field);
		Hashtable source = ctSumInfo.getAggFieldProperties(key);
		if (source.size() ==  0)//has no properties
		{
			return false;
		}
		else
		{
			RptRenderer r = (RptRenderer)source.get("RENDERER_PROPERTY_NAME");
			if ( r != null )
			{//for the renderer
				RptRenderer myRn = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, r.getRenderType());
				for (JetProperty p : (Collection<JetProperty>) r.getRenderProperties().values())
				{
					myRn.setRenderValueByProperty(p);
				}
			}
			copyProperties(source, field, vector_value);
			return true;
		}
	}

	/**
	 * Saved label properties are keyed by title object: a header info, or the string GRAND_TOTAL
	 * at depth 0. No renderer is restored for labels.
	 */
	private boolean restoreTitleProperties(CTSumFldInfo ctSumInfo, JetRptCTHdLabelField field, Object title) {
		Vector vector_value = getCopyablePropertyNames(field);
		Hashtable source = ctSumInfo.getTitleFieldProperties(title);
		if (source.size() ==  0)//has no properties
		{
			return false;
		}
		else
		{
			copyProperties(source, field, vector_value);
			return true;
		}
	}

	/**
	 * copy the properties with the given names from source to the field
	 * @param source
	 * @param field
	 * @param vector_value
	 */
    private void copyProperties(Hashtable source, JetRptObject field, Vector vector_value)
    {
    	// A saved property that is driven by another object keeps that link on the target. Any
    	// other property has its unit string copied, so the target gets the value and not the
    	// property object.
    	String name;
		for (int i = 0; i < vector_value.size(); i++)
		{
			name = (String)vector_value.get(i);
			if ( !source.containsKey(name) ) continue;
			else
			{
				JetProperty pr1 = field.nameToProperty(name);
				JetProperty pr2 = (JetProperty)source.get(name);
				
				if ( pr2 != null && pr1 != null )
				{
					if (pr2.isChangeByOther())
						pr1.setChangeByObject(pr2.getChangeByObject());
					else
						pr1.setUnitValue(pr2.toUnitString());
				}
			}
		}    	
    }
	
	/**
	 * create the DBField of a header
	 * @param index
	 * @param ctFldField
	 * @return the new DBField
	 */
	private JetRptCTHdDBField createDBField(int index, CTHdFldInfo ctFldField) {
		// Copies the column name, sort order, axis flag, color, BL column name and dimension name
		// of the header info onto a new editable DB header field at the given depth. Sizes and
		// saved properties are left to the callers.
		JetRptCTHdDBField dbField = (JetRptCTHdDBField)ObjectLogicFactory.getSimpleComponentLogic().
									 createField(JetRptCTHdDBField.class, 0);
		
		dbField.setEditable();
		dbField.nameToProperty("ColumnName").set(ctFldField.get_fldname());
		dbField.sortOrder.set(ctFldField.get_sortOrder());
		dbField.isXheader.set(ctFldField.get_isXheader());
		dbField.depth.set(index);		
		dbField.bgColor.set(ctFldField.get_bgColor());
		dbField.blColumnName.set(ctFldField.get_blColumnName());
		dbField.dimensionName.set(ctFldField.get_dimensionName());
		return dbField;
	}
	
	/**
	 * Builds a total field at depth level, with scope Column on the x axis and Row otherwise.
	 * Depth 0 is the grand total and higher depths are subtotals, which is how the suppress
	 * methods tell them apart.
	 */
	private JetRptCTHdTextField createTotalField(int level, boolean isX) {
		JetRptCTHdTextField textField = 
			(JetRptCTHdTextField)ObjectLogicFactory.getSimpleComponentLogic().
			createField(JetRptCTHdTextField.class, "", 0);

		textField.setEditable();
		textField.isXheader.set(isX);
		textField.depth.set(level);
		if (isX)
			textField.scope.set("Column");
		else
			textField.scope.set("Row");
		return textField;
	}
	/**
	 * Title field at depth level showing the header's title text, with the default 4800 by 1037
	 * size already set.
	 */
	private JetRptCTHdDBTitleField createTitleField(int level, boolean isX, String title) {
		JetRptCTHdDBTitleField titleField = 
			(JetRptCTHdDBTitleField) ObjectLogicFactory.
			getSimpleComponentLogic().
			createField(JetRptCTHdDBTitleField.class, "", 0);
		titleField.setEditable();
		titleField.depth.set(level);
		titleField.isXheader.set(isX);
		titleField.text.set(title);
		titleField.width.setUnitValue(4800);
		titleField.height.setUnitValue(1037);
		return titleField;		
	}
	/**
	 * Describes one summary: its function, field, label, index and BL names. A null summary gives
	 * an all-empty info at index 0, which is what isBlankMeasure recognises as no measure.
	 */
	private JetRptCTAggInfo createAggInfo(int level, CTSumFldInfo ctSumField) {
		JetRptCTAggInfo arrayFilter = new JetRptCTAggInfo();
		arrayFilter.setEditable();
		if (ctSumField != null) {
			arrayFilter.aggFunc.set(ctSumField.get_aggFunc());
			arrayFilter.field.set(ctSumField.get_relativeField());
			arrayFilter.label.set(ctSumField.get_label());
			arrayFilter.index.set(level);
			arrayFilter.blColumnName.set(ctSumField.get_blColumnName());
			arrayFilter.mDMName.set(ctSumField.get_MDMName());
		} else {
			arrayFilter.aggFunc.set("");
			arrayFilter.field.set("");
			arrayFilter.label.set("");
			arrayFilter.index.set(0);
			arrayFilter.blColumnName.set("");
			arrayFilter.mDMName.set("");
		}
		return arrayFilter;
	}
	/**
	 * index is the depth along the label axis and field is the summary position; the label shows
	 * the summary's label text.
	 */
	private JetRptCTHdLabelField createLabelField(int index, boolean isX, int field, String label) {
	    JetRptCTHdLabelField labelField = (JetRptCTHdLabelField)ObjectLogicFactory
		                  .getSimpleComponentLogic().
		                  createField(JetRptCTHdLabelField.class, "", 0);
		labelField.setEditable();
		labelField.isXheader.set(isX);
        labelField.depth.set(index);
        labelField.index.set(field);
        labelField.text.set(label);
		labelField.width.setUnitValue(4800);
		labelField.height.setUnitValue(1037);
        return labelField;
	}
	
	/**
	 * set the format and alignment of the aggregation field; the values missing
	 * in the summary info are taken from the defaults of the DataSet
	 * @param aggField
	 * @param table
	 * @param ctSumInfo
	 * @param crosstable
	 */
	private void applyDefaultAggFormat(JetRptCTAggField aggField, DataSet table, 
										  CTSumFldInfo ctSumInfo, JetRptCTCrossTab crosstable) {
		// Values already set on the summary info are kept. Only a null or empty value is filled
		// from the data set's default for the resolved field name and aggregation function, and an
		// empty field name fetches no defaults at all.
		String format = (String)ctSumInfo.getProperty("Format");
		String vAlign = (String)ctSumInfo.getProperty("VerticalAlignment");		
		String hAlign = (String)ctSumInfo.getProperty("HorizontalAlignment");
		
		if (format == null || vAlign == null || hAlign == null) {
			try {
				if (ctSumInfo != null && table != null) {
				    String fieldName = "";
					if ((modeFlags & blNameFlag) != 0) {
						if ((ctSumInfo.get_blColumnName() != null) && (!ctSumInfo.get_blColumnName().equals(""))) {
	                        fieldName = getRefMappingName(ctSumInfo.get_blColumnName(), crosstable);
		                } else {
		                	fieldName = ctSumInfo.get_relativeField();
		                }							
					} else if ((modeFlags & fldNameFlag) != 0)  {
						fieldName = ctSumInfo.get_relativeField();
					}					
	                
	                // The aggregation function of the BL measure wins over the summary's own.
	                // getMeasureAggFunction returns null when the lookup fails, and then the
	                // summary's function is used.
	                String aggFunc = getMeasureAggFunction(ctSumInfo.get_blColumnName(), crosstable);
	                if (aggFunc == null)
	                    aggFunc = ctSumInfo.get_aggFunc();
					if (table != null && !fieldName.equals("")) {
						if (hAlign == null || hAlign.equals("")) 
							hAlign = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(table, fieldName, aggFunc);
						if (vAlign == null || vAlign.equals("")) 
							vAlign = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(table, fieldName, aggFunc); 
						if (format == null || format.equals("")) 
							format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(table, fieldName, aggFunc);
					}
				}
			} catch (Exception e) {
				// On any failure only the horizontal alignment falls back to Right; format and
				// vertical alignment stay as they were, which may be null.
				if (hAlign == null || hAlign.equals("")) 
					hAlign = "Right";
			}
		}
		
		aggField.format.set(format);
		aggField.VAlignment.setUnitValue(vAlign);
		aggField.HAlignment.setUnitValue(hAlign);
	}

	/**
	 * Copies the placement rules of a special summary (type, breakBy, refer, referIndex, axis) and
	 * its function onto a new field at grid position (fx, fy) for summary index.
	 */
	private JetRptCTAggSpecialField createSpecialAggField(int fx, int fy, int index, 
								  CTSpecialFldInfo ctSpecialField, DataSet table) {
		JetRptCTAggSpecialField aggSpecialField = (JetRptCTAggSpecialField)ObjectLogicFactory
		                  					   .getSimpleComponentLogic().createField
											   (JetRptCTAggSpecialField.class, "", 0);
		aggSpecialField.setEditable();
		aggSpecialField.xdepth.set(fx);
		aggSpecialField.ydepth.set(fy);
		aggSpecialField.index.set(index);
		aggSpecialField.type.set(ctSpecialField.get_type());
		aggSpecialField.function.set(ctSpecialField.get_function());
		aggSpecialField.breakBy.set(ctSpecialField.get_breakBy());
		aggSpecialField.refer.set(ctSpecialField.get_refer());
		aggSpecialField.referIndex.set(ctSpecialField.get_referIndex());
		aggSpecialField.isXheader.set(ctSpecialField.get_isX());
		return aggSpecialField;
	}

	/**
	 * Only the grid position and summary index are set here; format and alignment are applied
	 * afterwards by applyDefaultAggFormat.
	 */
	private JetRptCTAggField createAggField(int fx, int fy,
										  int level, CTSumFldInfo ctSumInfo, DataSet table) {
		JetRptCTAggField aggField = (JetRptCTAggField)ObjectLogicFactory
		                  					   .getSimpleComponentLogic().createField
											   (JetRptCTAggField.class, "", 0);
		aggField.setEditable();
		aggField.xdepth.set(fx);
		aggField.ydepth.set(fy);
		aggField.index.set(level);
		
		return aggField;
	}

	/**
	 * Set whether all the crosstable's sub total are suppressed or not
	 * @param crossTable the crosstable is to be processed
	 * @param isH if it is true, the operation applies to the horizontal direction
	 *            otherwise, it will change the vertical sub total field
	 * @param suppressed if it is true, the sub total are suppressed, else not suppressed
	 */
	public JetRptCTCrossTab setSuppressAllSubTotal(JetRptCTCrossTab crossTable, boolean isH, boolean suppressed)
	{
		// The exact class test skips title and label fields, which also count as total text
		// fields. Every total on the chosen axis with depth above 0 (a subtotal) gets the flag.
		Vector targets = crossTable.getChildren();
		for (int i = 0; i < targets.size(); i++)
		{
			Object obj = targets.elementAt(i);
			if (JetRptCTHdTextField.class == obj.getClass()) 
			{
				JetRptCTHdTextField xHeadTotal = (JetRptCTHdTextField) obj;
		
				if (isH)
				{
					if (xHeadTotal.isXheader.get() && (xHeadTotal.depth.get() != 0) )
					{
						xHeadTotal.suppressAggreate.set(suppressed);
					}
				}
				else
				{
					if (!xHeadTotal.isXheader.get() && (xHeadTotal.depth.get() != 0) )
					{
						xHeadTotal.suppressAggreate.set(suppressed);
					}
				}
			}
		}
		return crossTable;
		
	}

	/**
	 * Set whether all the crosstable's ground total are suppressed or not
	 * @param crossTable the crosstable is to be processed
	 * @param isH if it is true, the operation applies to the horizontal direction
	 *            otherwise, it will change the vertical ground total field
	 * @param suppressed if it is true, the ground total are suppressed, else not suppressed
	 */
	public JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab crossTable, boolean isH, boolean suppressed)
	{
		// Only the first total at depth 0 on the chosen axis, the grand total, is changed, and the
		// method returns as soon as it finds it.
		Vector targets = crossTable.getChildren();
		for (int i = 0; i < targets.size(); i++)
		{
			Object obj = targets.elementAt(i);
			if (JetRptCTHdTextField.class == obj.getClass()) 
			{
				JetRptCTHdTextField xHeadTotal = (JetRptCTHdTextField) obj;
		
				if (isH)
				{
					if (xHeadTotal.isXheader.get() && (xHeadTotal.depth.get() == 0) )
					{
						xHeadTotal.suppressAggreate.set(suppressed);
						return crossTable;
					}
				}
				else
				{
					if (!xHeadTotal.isXheader.get() && (xHeadTotal.depth.get() == 0) )
					{
						xHeadTotal.suppressAggreate.set(suppressed);
						return crossTable;
					}
				}
			}
		}
		return crossTable;
		
	}

	/**
	 * Apply the style of the crosstable container to the fields in the crosstable
	 * @param table the crosstable is to be processed
	 * @param fields the new created fields are to be applied style
	 * @param styles styles are currently defined on the crosstable container
	 */
	private void applyStyle(JetRptCTCrossTab table, Vector fields, Vector styles)
	{
		// When style is inherited, the parent's style names are applied to every given field.
		// Otherwise the crosstable's own styles are applied only when it names a CSS file other
		// than None*.css and has at least one style.
		String cssName =  ObjectLogicFactory.getViewLogic().getCSSFileName(table);
		boolean isInherit = ObjectLogicFactory.getViewLogic().isStyleInherit(table);

		if (isInherit)
		{
			JetRptObject the = (JetRptObject)table.getParent();
			Vector inheritStyles = ObjectLogicFactory.getViewLogic().getStyleNameList(the);
			for (int i = 0; i < fields.size(); i ++)
			{
				ObjectLogicFactory.getViewLogic().applyStyle(fields.elementAt(i), inheritStyles ,true);
			}
		}
		else
		{
			if (cssName != null && cssName.trim().length() != 0 && !cssName.equals("None*.css"))
			{
				if (styles != null && styles.size() > 0)
				{
					for (int i = 0; i < fields.size(); i ++)
					{
						ObjectLogicFactory.getViewLogic().applyStyle(fields.elementAt(i), styles, true);
					}
				}
			}
		}
	}

	/**
	 * Returns true as soon as one summary has a non-empty label; it decides whether aggregation
	 * labels are shown.
	 */
	private boolean hasSummaryLabel(CrosstableInfo crosstableinfo)
	{
		Vector summaryfields = crosstableinfo.getSummaryFldInfos();
		for (int i = 0; i < summaryfields.size(); i++)
		{
			CTSumFldInfo summary = (CTSumFldInfo)summaryfields.get(i);
			if (summary.get_label() != null && summary.get_label().length() > 0 )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true as soon as one column header has a non-empty title.
	 */
	private boolean hasColumnTitle(CrosstableInfo crosstableinfo)
	{
		Vector columnfields = crosstableinfo.getColumnFldInfos();
		for (int i = 0; i < columnfields.size(); i++)
		{
			CTHdFldInfo columnfield = (CTHdFldInfo)columnfields.get(i);
			if (columnfield.get_title() != null && columnfield.get_title().length() > 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true as soon as one row header has a non-empty title.
	 */
	private boolean hasRowTitle(CrosstableInfo crosstableinfo)
	{
		Vector rowfields = crosstableinfo.getRowFldInfos();
		for (int i = 0; i < rowfields.size(); i++)
		{
			CTHdFldInfo rowfield = (CTHdFldInfo)rowfields.get(i);
			if (rowfield.get_title() != null && rowfield.get_title().length() > 0)
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * A crosstab qualifies only when it has its own non-inherited data set and no typed filter
	 * expression child. An inherited or missing data set answers false.
	 */
	public boolean IsCubeableCrosstab(JetRptCTCrossTab crosstab)
	{
		if ((crosstab.dataInherit.get() == false) && (crosstab.dataSet.getObject() != null))
		{
			Vector children = crosstab.getChildren();
			for ( int i = 0; i < children.size(); i++)
			{
				if (children.get(i) instanceof JetRptTypedFilterExpression) return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Convenience form: the info is built with null for its first two constructor arguments, the
	 * given field vectors, the boundary, and the layout taken from vertical.
	 */
	public JetRptCTCrossTab createCrossTable(Vector colFields,
			Vector rowFields, Vector smrFields, boolean vertical, int boundary) 
	{
		CrosstableInfo crosstableInfo = new CrosstableInfo(null, null,
				colFields, rowFields, smrFields);
		crosstableInfo.setBoundary(boundary);
		crosstableInfo.setHorizontal(!vertical);

		return createCrossTable(crosstableInfo);
	}

	/**
	 * Both size queries compute a fresh geometry state from the current children instead of
	 * reading the crosstable's stored width and height.
	 */
	public int getCrosstabHeight(JetRptCTCrossTab crossTable)
	{
		CrosstableGeometryState state = new CrosstableGeometryState(crossTable);
		return state.getCrosstabHeight();
	}
	
	public int getCrosstabWidth(JetRptCTCrossTab crossTable)
	{
		CrosstableGeometryState state = new CrosstableGeometryState(crossTable);
		return state.getCrosstabWidth();
	}

	/**
	 * Get the dimension name for the mapping name; a new one is generated
	 * and registered if the mapping name is not in the table yet.
	 * 
	 * @param mappingName The mapping name of the BusinessLogic dimension
	 * @param dimensionsTable Collection all the BL dimension need to be mapped. 
	 * @return dimension name of the mapping name
	 */
	public String getDimensionNameByMappingName(String mappingName, Hashtable dimensionsTable) {
		// An unknown mapping name gets the name dimeansion followed by the table size plus one, so
		// a table already holding 2 entries yields dimeansion3. The same table returns that name
		// again on later calls.
		if (dimensionsTable.containsKey(mappingName))
			return (String)dimensionsTable.get(mappingName);
		else {
			int len = dimensionsTable.size();
			String mdmName = "dimeansion" + String.valueOf(len + 1);
			dimensionsTable.put(mappingName, mdmName);
			return mdmName;
		}
	}

	
	/**
	 * Get the mDMNamne according to Mapping name of the level
	 * @param mappingName Mapping name of the level
	 * @param aggFieldLevel The qualify name of the BL level 
	 * @param dimensionsTable Collection all the BL dimension need to be mapped. 
	 * Key: mappingName~@MF~aggFieldLevel
	 * @return mDMName String represents MDM name
	 */
	public String getMDMNameByMappingName(String mappingName, String aggFieldLevel, Hashtable dimensionsTable) {
		// Keys join the mapping name and the level with ~@MF~, for example m~@MF~lvl. The number
		// counts every entry in the table, so sharing one table with getDimensionNameByMappingName
		// makes the two sequences interleave.
		String key = mappingName + "~@MF~" + aggFieldLevel;
                        
		if (dimensionsTable.containsKey(key))
			return (String)dimensionsTable.get(key);
		else {
			int len = dimensionsTable.size();
			String mDMName = "MDMName" + String.valueOf(len + 1); 
			dimensionsTable.put(key, mDMName);
			return mDMName;
		}
	}
	
	
	/**
	 * Returns true when no DB header field exists on either axis.
	 */
	public boolean isBlankDimension(JetRptCTCrossTab crosstable) {
		Vector children = crosstable.getChildren(); 
		
		for(int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTHdDBField)
				return false;
		}
		return true;
	}
	/**
	 * Returns true when every aggregation info has an empty relative field and a null or empty BL
	 * column name, which is what createAggInfo with a null summary produces. It is also true when
	 * there is no aggregation info at all.
	 */
	public boolean isBlankMeasure(JetRptCTCrossTab crosstable) {
		Vector children = crosstable.getChildren(); 
		for(int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTAggInfo) 
				if (((JetRptCTAggInfo)obj).getRelativeField().equals("") &&
				   (((JetRptCTAggInfo)obj).blColumnName.get() == null || 
				    ((JetRptCTAggInfo)obj).blColumnName.get().equals("")))
					continue;
				else
					return false;
		}
		return true;		
	}
	/**
	 * Whether the structure is blank is judged by the measures only; header fields are not
	 * checked.
	 */
	public boolean isBlankStructureCrosstab(JetRptCTCrossTab crosstable) {
		return isBlankMeasure(crosstable);
	}

	/**
	 * Reads the flag of the first subtotal on the axis, since setSuppressAllSubTotal sets them all
	 * alike. Returns false when the axis has no subtotal.
	 */
	public boolean isSuppressAllSubTotal(JetRptCTCrossTab crossTable, boolean isH)
	{
		boolean suppressed = false;
		Vector targets = crossTable.getChildren();
		for (int i = 0; i < targets.size(); i++)
		{
			Object obj = targets.elementAt(i);
			if (JetRptCTHdTextField.class == obj.getClass()) 
			{
				JetRptCTHdTextField xHeadTotal = (JetRptCTHdTextField) obj;
		
				if (isH)
				{
					if (xHeadTotal.isXheader.get() && xHeadTotal.depth.get() != 0)
					{
						suppressed = xHeadTotal.suppressAggreate.get();
						return suppressed;
					}
				} else {
					if (!xHeadTotal.isXheader.get() && xHeadTotal.depth.get() != 0)
					{
						suppressed = xHeadTotal.suppressAggreate.get();
						return suppressed;
					}
				}
			}
		}
		return suppressed;		
	}

	/**
	 * Reads the grand total's flag on the axis, or returns false when there is none.
	 */
	public boolean isSuppressGroundTotal(JetRptCTCrossTab crossTable, boolean isH)
	{
		boolean suppressed = false;
		Vector targets = crossTable.getChildren();
		for (int i = 0; i < targets.size(); i++)
		{
			Object obj = targets.elementAt(i);
			if (JetRptCTHdTextField.class == obj.getClass()) 
			{
				JetRptCTHdTextField xHeadTotal = (JetRptCTHdTextField) obj;
		
				if (isH)
				{
					if (xHeadTotal.isXheader.get() && xHeadTotal.depth.get() == 0)
					{
						suppressed = xHeadTotal.suppressAggreate.get();
						return suppressed;
					}
				} else {
					if (!xHeadTotal.isXheader.get() && xHeadTotal.depth.get() == 0)
					{
						suppressed = xHeadTotal.suppressAggreate.get();
						return suppressed;
					}
				}
			}
		}
		return suppressed;
	}
	/**
	 * Pushes the sizes held by the geometry state onto the crosstable and onto each child by kind:
	 * DB header fields by axis and depth, labels by summary index along the layout axis,
	 * aggregation fields by depth and summary index, and plain totals by axis and depth.
	 */
	private JetRptCTCrossTab applyGeometry(JetRptCTCrossTab crosstable, CrosstableGeometryState state)
	{
		crosstable.width.setUnitValue(state.getCrosstabWidth());
		crosstable.height.setUnitValue(state.getCrosstabHeight());

		Vector children = crosstable.getChildren();
		for (int i = 0; i < children.size(); i++)
		{		
			if (children.elementAt(i) instanceof JetRptCTHdDBField)
			{
				JetRptCTHdDBField dbField = 
					(JetRptCTHdDBField)(children.elementAt(i));
				if (dbField.isXheader.get())
				{
					dbField.height.setUnitValue(state.getColCTDBFieldHeight(dbField.depth.get()));
					dbField.width.setUnitValue(state.getColCTDBFieldWidth(dbField.depth.get()));
				} else {
					dbField.width.setUnitValue(state.getRowCTDBFieldWidth(dbField.depth.get()));
					dbField.height.setUnitValue(state.getRowCTDBFieldHeight(dbField.depth.get()));
				} 
			} else 
			if (children.elementAt(i) instanceof JetRptCTHdLabelField)
			{
				JetRptCTHdLabelField label = 
					(JetRptCTHdLabelField)(children.elementAt(i));
				if (crosstable.verticalLayout.get()) {
					// Vertical layouts size labels by width and horizontal layouts by height,
					// matching the direction the labels run.
					label.width.setUnitValue(state.getVerticalAggTitleWidth(label.index.get()));
				}
				else {
					label.height.setUnitValue(state.getHorizontalAggTitleHeight(label.index.get()));
				}
			} else
			if (children.elementAt(i) instanceof JetRptCTAggField)
			{
				JetRptCTAggField field = (JetRptCTAggField)(children.elementAt(i));
				field.width.setUnitValue(state.getAggFieldWidth(field.xdepth.get(), field.index.get()));
				field.height.setUnitValue(state.getAggFieldHeight(field.ydepth.get(), field.index.get()));
			} else
			if (children.elementAt(i).getClass() == JetRptCTHdTextField.class) 
			{
				JetRptCTHdTextField textField = 
					(JetRptCTHdTextField)(children.elementAt(i));
				if (textField.isXheader.get()) 
				{
					textField.height.setUnitValue(state.getColHeaderTextHeight(textField.depth.get()));
					textField.width.setUnitValue(state.getColCTTextFieldWidth(textField.depth.get()));
				} else {
					textField.width.setUnitValue(state.getRowHeaderTextWidth(textField.depth.get()));
					textField.height.setUnitValue(state.getRowCTTextFieldHeight(textField.depth.get()));
				}
			}
		}	
		return crosstable;
	}
	
	/**
	 * Each of these setters reads a geometry state from the current children, changes one value in
	 * it, and applies the whole state back, so every child is resized from the changed state.
	 */
	public JetRptCTCrossTab setCrosstabHeight(JetRptCTCrossTab crossTable, int newValue)
	{
		CrosstableGeometryState state = new CrosstableGeometryState(crossTable);
		state.setCrosstableHeight(newValue);
		return applyGeometry(crossTable, state);
	}
	
	public JetRptCTCrossTab setCrosstabWidth(JetRptCTCrossTab crossTable, int newValue)
	{
		CrosstableGeometryState state = new CrosstableGeometryState(crossTable);
		state.setCrosstableWidth(newValue);
		return applyGeometry(crossTable, state);
	}

	public JetRptCTCrossTab setHeightOfAggField(JetRptCTCrossTab crossTable, int x, int y, int newValue)
	{
		CrosstableGeometryState state = new CrosstableGeometryState(crossTable);
		state.setAggFieldHeight(x, y, newValue);
		applyGeometry(crossTable, state);
		return crossTable;
	}

	public JetRptCTCrossTab setHeightOfAggTitle(JetRptCTCrossTab crossTable, int row, int newValue)
	{
		CrosstableGeometryState state = new CrosstableGeometryState(crossTable);
		state.setHorizontalAggTitleHeight(row, newValue);
		applyGeometry(crossTable, state);
		return crossTable;
	}

	public JetRptCTCrossTab setHeightOfColumnDBHDField(JetRptCTCrossTab crosstable, int level, int newValue)
	{
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		state.setColCTDBFieldHeight(level, newValue);
		applyGeometry(crosstable, state);
		return crosstable;
	}

	/**
	 * Only the flag is changed; the geometry is then recomputed from the current children and
	 * applied.
	 */
	public JetRptCTCrossTab setRepeatAggregation(JetRptCTCrossTab crosstable, boolean newValue)
	{
		crosstable.repeatAgg.set(newValue);
		applyGeometry(crosstable, new CrosstableGeometryState(crosstable));
		return crosstable;
	}

	public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstable, int x, int y, int newValue)
	{
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		state.setAggFieldWidth(x, y, newValue);
		applyGeometry(crosstable, state);
		return crosstable;
	}

	public JetRptCTCrossTab setWidthOfAggTitle(JetRptCTCrossTab crosstable, int row, int newValue)
	{
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		state.setVerticalAggTitleWidht(row, newValue);
		applyGeometry(crosstable, state);
		return crosstable;
	}

	public JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab crosstable, int level, int newValue)
	{
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		state.setRowCTDBFieldWidth(level, newValue);
		applyGeometry(crosstable, state);
		return crosstable;
	}
	
	/**
	 * Lists, as pairs of a plain name then a bracketed qualified name, the names a conditional
	 * format on this field may refer to. For an aggregation field in a non-cube crosstab with rows
	 * [R], columns [C1,C2], ydepth 1, xdepth 2 and summary S at index 0, it gives S,
	 * [R][C1.C2][0], R, [R][][], C1, [][C1][], C2, [][C1.C2][].
	 */
	public List getAvailableRscListForConditionFM(JetRptField field, boolean isCube) {
		
		JetRptCTCrossTab dataonwer = (JetRptCTCrossTab)this.getBindDataContainer(field);
        List list=new Vector();
        CrosstableInfo cti=CrosstableInfo.getCrosstableInfo(dataonwer);
        if(field instanceof JetRptCTAggField){
        	JetRptCTAggField aggfield=(JetRptCTAggField)field;
        	int aggindex=aggfield.index.get();
        	int xdepth=aggfield.xdepth.get();
        	int ydepth=aggfield.ydepth.get();
        	Vector columnfields=cti.getColumnFldInfos();
        	Vector rowfields=cti.getRowFldInfos();
        	
        	//prefix1
        	String prefix1=null;
        	// The first bracket holds the row levels the field is broken by, joined with dots; it
        	// is the empty [] at the row grand total. Cube crosstabs put mapped BL names inside
        	// the brackets.
        	if(ydepth==0){
        		prefix1="[]";
        	}else{
        		prefix1="[";
        		for(int i=0;i<ydepth;i++){
        			CTHdFldInfo cthdfield=(CTHdFldInfo)rowfields.get(i);
        			if(i==ydepth-1){
        				if(!isCube){
        					prefix1+=cthdfield.get_fldname()+"]";
        				}else{
        					prefix1+=getRefMappingName(cthdfield.get_blColumnName(),dataonwer)+"]";
        				}
        			}else{
        				if(!isCube){
        					prefix1+=cthdfield.get_fldname()+".";
        				}else{
        					prefix1+=getRefMappingName(cthdfield.get_blColumnName(),dataonwer)+".";
        				}
        			}
        		}
        	}
        	//prefix2
        	String prefix2=null;
        	// The second bracket holds the column levels the same way and is appended to the row
        	// bracket.
        	if(xdepth==0){
        		prefix2=prefix1+"[]";
        	}else{
        		prefix2=prefix1+"[";
        		for(int i=0;i<xdepth;i++){
        			CTHdFldInfo cthdfield=(CTHdFldInfo)columnfields.get(i);
        			if(i==xdepth-1){
        				if(!isCube){
        					prefix2+=cthdfield.get_fldname()+"]";
        				}else{
        					prefix2+=getRefMappingName(cthdfield.get_blColumnName(),dataonwer)+"]";
        				}
        			}else{
        				if(!isCube){
        					prefix2+=cthdfield.get_fldname()+".";
        				}else{
        					prefix2+=getRefMappingName(cthdfield.get_blColumnName(),dataonwer)+".";
        				}
        			}
        		}
        	}
        	// The third bracket is the summary index, which marks the name as an aggregation
        	// reference for findReplacementName.
        	prefix2+="[";
        	prefix2+=aggindex;
        	prefix2+="]";
        	
        	// The plain name for the whole summary is its relative field, or its BL column name in
        	// a cube.
        	String all=null;
        	if(!isCube){
        		all=cti.getSummaryFldInfo(aggindex).get_relativeField();
        	}else{
        		all=cti.getSummaryFldInfo(aggindex).get_blColumnName();
        	}
        	list.add(all);
        	list.add(prefix2);
        	
        	//the row levels
        	if(ydepth!=0){
        		for(int i=0;i<ydepth;i++){
        			String rowfld="[";
        			for(int j=0;j<=i;j++){
        				CTHdFldInfo cthdfield1=(CTHdFldInfo)rowfields.get(j);
        				if(j==i){
        					if(!isCube){
        						list.add(cthdfield1.get_fldname());
        						rowfld+=cthdfield1.get_fldname()+"]";
        					}else{
        						list.add(cthdfield1.get_blColumnName());
        						rowfld+=getRefMappingName(cthdfield1.get_blColumnName(),dataonwer)+"]";
        					}
        				}else{
        					if(!isCube){
        						rowfld+=cthdfield1.get_fldname()+".";
        					}else{
        						rowfld+=getRefMappingName(cthdfield1.get_blColumnName(),dataonwer)+".";
        					}
        				}
        			}
        			rowfld+="[][]";
        			String s=new String(rowfld);
        			list.add(s); 	
        		}	
        	}
        	//the column levels
        	if(xdepth!=0){
        		for(int i=0;i<xdepth;i++){
        			String columnfld="[][";
        			for(int j=0;j<=i;j++){
        				CTHdFldInfo cthdfield1=(CTHdFldInfo)columnfields.get(j);
        				if(j==i){
        					if(!isCube){
        						list.add(cthdfield1.get_fldname());
        						columnfld+=cthdfield1.get_fldname()+"]";
        					}else{
        						list.add(cthdfield1.get_blColumnName());
        						columnfld+=getRefMappingName(cthdfield1.get_blColumnName(),dataonwer)+"]";
        					}			
        				}else{
        					if(!isCube){
        						columnfld+=cthdfield1.get_fldname()+".";
        					}else{
        						columnfld+=getRefMappingName(cthdfield1.get_blColumnName(),dataonwer)+".";
        					}
        				}
        			}
                   columnfld+="[]";
        			String s=new String(columnfld);
        			list.add(s); 	
        		}	
        	}
        }else
        	if(field instanceof JetRptCTHdDBField){
        		JetRptCTHdDBField cthddb=(JetRptCTHdDBField)field;
        		int ctdbdepth=cthddb.depth.get();
        		String property=null;
        		if(cthddb.isXheader.get()){
        			property="[][";     
        			if(ctdbdepth==0){
        				if(!isCube){
             				list.add(cthddb.columnName.get());
             				property+=cthddb.columnName.get()+"]";
             			}else{
                             list.add(cthddb.blColumnName.get());
            				property+=getRefMappingName(cthddb.blColumnName.get(),dataonwer)+"]"; 
        				}
        			}else{
        				Vector columnfields=cti.getColumnFldInfos();
        				for(int i=0;i<=ctdbdepth;i++){
        					CTHdFldInfo cthdfield1=(CTHdFldInfo)columnfields.get(i);
        					if(i==ctdbdepth){
        						if(!isCube){
                   					list.add(cthdfield1.get_fldname());
                   					property+=cthdfield1.get_fldname()+"]";
                   				}else{
                   	                list.add(cthdfield1.get_blColumnName());
                   					property+=getRefMappingName(cthdfield1.get_blColumnName(),dataonwer)+"]";
                   				}
                   			}else{
                   				if(!isCube){
                   					property+=cthdfield1.get_fldname()+".";
                   				}else{
                   					property+=getRefMappingName(cthdfield1.get_blColumnName(),dataonwer)+".";
                   				}
                   			}
        				}	
        			}
        			property+="[]";
        		}else{
        			property="[";
        			if(ctdbdepth==0){
        				if(!isCube){
                 		    list.add(cthddb.columnName.get());
                 		    property="["+cthddb.columnName.get()+"]";
                 		}else{
                 	        list.add(cthddb.blColumnName.get());
           		    property="["+getRefMappingName(cthddb.blColumnName.get(),dataonwer)+"]";
        		        }
        			}else{
        				Vector rowfields=cti.getRowFldInfos();
        				for(int i=0;i<=ctdbdepth;i++){
        					CTHdFldInfo cthdfield1=(CTHdFldInfo)rowfields.get(i);
        					if(i==ctdbdepth){
        						if(!isCube){
                   				    list.add(cthdfield1.get_fldname());
                			        property+=cthdfield1.get_fldname()+"]";
                 		        }else{
                   	                list.add(cthdfield1.get_blColumnName());
                				    property+=getRefMappingName(cthdfield1.get_blColumnName(),dataonwer)+"]";
                   		        }
                   		    }else{
                   				if(!isCube){
               				     	property+=cthdfield1.get_fldname()+".";
                 				}else{
           				        	property+=getRefMappingName(cthdfield1.get_blColumnName(),dataonwer)+".";
                   				}
                   			}
        				}	
        			}
        			property+="[][]";
        		}
        		String s=new String(property);
        		list.add(s);
        	}
        JRLog.trace(6, "[ConditionalFormatting] getAvailableRscListForConditionFM : " + list);
		return list;
	}
	/**
	 * Resolves a BL qualified name to its reference mapping name through a Scope built from the
	 * field's report and the data set's universe, data source, query and business logic. It
	 * returns null when the queriable has no business logic.
	 */
	private String getRefMappingName(String key, JetRptObject field) 
	{
		JetRptReport report = JetRptReport.getReport(field); 
    	DataSet dataSet = ReportTools.getDataSet(field);		
	   	JetUUniverse uni = dataSet.getCurrentUniverse();
        String datasourceName = dataSet.getDataSourceName();
        String sqlName = dataSet.getQueryName();
        JetUQueriable queriable = uni.getQueriableByResourceName(datasourceName,sqlName);       
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if (bl == null) {
            return null;
        }
        String blName = bl.getName();		

		Scope scope = new Scope(report, uni, datasourceName, sqlName, blName);
		DataElementInfo info = (DataElementInfo) scope.getBLNodeByBLQualifyName(key);
		String columnPart = info.getRefMappingName();
		return columnPart;
	
	}

	/**
	 * Same lookup for a measure's aggregation function. Any exception, including a node that is
	 * not a measure, yields null.
	 */
	private String getMeasureAggFunction(String key, JetRptObject field) {
		
		String aggFunction=null;
		try {		    
		    JetRptReport report = JetRptReport.getReport(field); 
        	DataSet dataSet = ReportTools.getDataSet(field);		
		   	JetUUniverse uni = dataSet.getCurrentUniverse();
            String datasourceName = dataSet.getDataSourceName();
            String sqlName = dataSet.getQueryName();
            JetUQueriable queriable = uni.getQueriableByResourceName(datasourceName,sqlName);       
            JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
            if (bl == null) {
                return null;
            }
            String blName = bl.getName();		

		
			Scope scope = new Scope(report, uni, datasourceName, sqlName, blName);
			MeasureInfo info = (MeasureInfo) scope.getBLNodeByBLQualifyName(key);
			aggFunction = info.getAggFunction();
		} catch (Exception e) {

		}
		return aggFunction;
	
	}

	/**
	 * @param key
	 * @param reexpr list
	 * @return the replacing name; an Error is thrown if there is none
	 */
	private String findRequiredReplacementName(String key, List reexpr) {
		// Throws an Error instead of returning null when no list entry can replace key.
		return findReplacementName(key, reexpr, true);
	}
	
	/**
	 * Builds a new list of format infos from copies of each expression with every reference and
	 * formula renamed to its replacement. If any variable has no replacement, or is neither a
	 * reference nor a formula, the whole result is an empty Vector.
	 */
	private Vector convertConditionalFormats(JetRptConditionalFormatList fmLst, List reexpr) throws ConditionException{
		Vector vector = new Vector(0);
		Vector children = fmLst.getChildren();
		for (int j = 0; j < children.size(); j++)
		{
			
			JetRptConditionalFormat con = (JetRptConditionalFormat)children.get(j);
			IExpression expe = con.getIExpression(false);
			expe = ExpressionToolKit.cloneExpression(expe);
			Vector formulas = ExpressionToolKit.getFormulaChildren(expe);		
			Vector refs = ExpressionToolKit.getRefChildren(expe);
			Vector variablesAllInOne = new Vector();
			if (refs != null)
				variablesAllInOne.addAll(refs);
			if (formulas != null)
				variablesAllInOne.addAll(formulas);
			
			for (int i = 0; i < variablesAllInOne.size(); i++)
			{
				Object object = variablesAllInOne.get(i);
				if (object instanceof IReference) 
				{
					IReference ref = (IReference)object;
					String presentName = ref.getName().trim();
					String resultName = findReplacementName(presentName, reexpr, false);
					if (resultName != null)
					{
						ExpressionToolKit.rename(ref, resultName);
					}
					else return new Vector(0);
				} else 
					if (object instanceof IFormula) 
					{
						IFormula ref = (IFormula)object;
						String presentName = ref.getName().trim();
						String resultName = findReplacementName(presentName, reexpr, false);
						if (resultName != null)
						{
							ExpressionToolKit.rename(ref, resultName);
						}
						else return new Vector(0);
					} else return new Vector(0);
				
			}
			// Borders, font and colors are carried over from the old format unchanged; only the
			// expression is new.
			ConditionalFormatInfo info = new ConditionalFormatInfo(expe, con.getTopBorder(), con.getBottomBorder(),
											con.getLeftBorder(), con.getRightBorder(), con.getFontFace(), con.getFontSize(), con.isBold(),
											con.isItalic(), con.isUnderline(), con.getFontColor(), con.getBgColor());
			vector.add(info);
		}
		return vector;
	}
	
	/**
	 * Returns true when the variable's trimmed name equals some list entry, ignoring case. Objects
	 * that are neither references nor formulas are never available.
	 */
	private boolean isAvailableResource(Object o, List reexpr) throws ConditionException {
		String presentName = null;
		if (o instanceof IReference) 
	    { 
	        IReference ref = (IReference)o;
            presentName = ref.getName().trim();
	    } else if (o instanceof IFormula)
        {
		  IFormula ref = (IFormula)o;
          presentName = ref.getName().trim();
        }
        if (presentName != null) 
        {
			for (int i = 0; i < reexpr.size(); i++)
			{
				String rscName = (String)reexpr.get(i);
				rscName = rscName.trim();
				if (rscName.equalsIgnoreCase(presentName))
				{
					return true;
				}
			}
        }
		return false;
	}

	/**
	 * Returns false as soon as one variable in any format is unavailable. Expressions are cloned
	 * before inspection, so nothing is changed here.
	 */
	private boolean allResourcesAvailable(JetRptConditionalFormatList fmLst, List reexpr) throws ConditionException {
		Vector children = fmLst.getChildren();
		for (int j = 0; j < children.size(); j++)
		{
				
			JetRptConditionalFormat con = (JetRptConditionalFormat)children.get(j);
			IExpression expe = con.getIExpression(false);
			expe = ExpressionToolKit.cloneExpression(expe);
			Vector formulas = ExpressionToolKit.getFormulaChildren(expe);		
			Vector refs = ExpressionToolKit.getRefChildren(expe);
			Vector vector = new Vector();
			if (refs != null)
				vector.addAll(refs);
			if (formulas != null)
				vector.addAll(formulas);
			
			for (int i = 0; i < vector.size(); i++)
			{
				Object object = vector.get(i);
				if (!isAvailableResource(object, reexpr))
					return false;					
					
			}
		}
		return true;
	}
	
	/**
	 * convert the conditional formats which refer to unavailable resources
	 * @return pairs of the changed field and its previous conditional formatting
	 */
	private Vector updateConditionalFormats(JetRptCTCrossTab crosstable) {
		// For each field whose formats name something no longer available, records the field and
		// its previous formatting as a pair, then replaces its formats with renamed copies. The
		// returned pairs are what the undo methods set back. A ConditionException drops that
		// field's format list.
		Vector vector = crosstable.getChildren();
		Vector ctvecter = new Vector();
		
		
		ConditionalFormattingLogic conLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
		boolean isCube = false;
		if (dcl.getDataContainerType(crosstable) == 2)
			isCube = true;
				
		for (int i = 0; i < vector.size(); i++) 
		{
			Object object = vector.get(i);
			if (object instanceof ConditionalFormatable) 
			{
				ConditionalFormatable Crfield = (ConditionalFormatable)object;
				if (Crfield.hasConditionalFormat())
				{
					List list = getAvailableRscListForConditionFM((JetRptField) Crfield, isCube);
					
					// Same halving as in refreshConditionalFormats, so only the qualified names
					// remain for the checks below.
					int listsize = list.size();
					int count = listsize/2;
					for (int rscNum=0; rscNum<count; rscNum++) {
						list.remove(rscNum);
					}
					
					JetRptConditionalFormatList fmLst = Crfield.getConditionalFormatList();			
					try 
					{
						if (!allResourcesAvailable(fmLst, list))
						{
							// The previous formatting is captured before the list is removed, so
							// the pair can fully restore it.
							ctvecter.add(Crfield);  
							ctvecter.add(conLogic.getConditionalFormatting(Crfield));
							Vector v = convertConditionalFormats(fmLst, list);
							conLogic.removeConditionalFormatList(Crfield);
							conLogic.setConditionalFormatting(Crfield, v);
						}
					} 
					catch (ConditionException e) 
					{
						JRLog.error(2, e); 
						conLogic.removeConditionalFormatList(Crfield);
					}
				}
			}
		}
		return ctvecter;
	}
	
	/**
	 * Points the first DB header on the given axis at depth height to a new BL column, writing
	 * mdmName into its format property. It then adapts conditional formats and returns the pairs
	 * needed to undo them.
	 */
	public Vector doDrill2(JetRptCTCrossTab crosstable, boolean isX, String mappingName, 
			String mdmName, int height) {
		
		Vector children = crosstable.getChildren();
		for(int i = 0; i < children.size(); i++) {
				Object obj = children.get(i);
				if (obj instanceof JetRptCTHdDBField) {
					JetRptCTHdDBField field = (JetRptCTHdDBField)obj;
					if ((field.isXheader.get() == isX) && (field.depth.get() == height)) {
						field.format.set(mdmName);
						field.blColumnName.set(mappingName);
						break;
					}
				}
		}
		return updateConditionalFormats(crosstable);
	}
	
	/**
	 * Writes the given previous names back onto the same header the same way, then restores each
	 * saved field-and-formats pair. A pair that fails to apply loses its formats.
	 */
	public void undoDrill2(JetRptCTCrossTab crosstable, boolean isX, String mappingName, 
			String mdmName, int height, Vector vector) {
		
		Vector children = crosstable.getChildren();
		for(int i = 0; i < children.size(); i++) {
				Object obj = children.get(i);
				if (obj instanceof JetRptCTHdDBField) {
					JetRptCTHdDBField field = (JetRptCTHdDBField)obj;
					if ((field.isXheader.get() == isX) && (field.depth.get() == height)) {
						field.format.set(mdmName);
						field.blColumnName.set(mappingName);
						break;
					}
				}
		}
		
		ConditionalFormattingLogic conLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		
		// The vector alternates field and formats, so it is walked two at a time.
		for(int j = 0; j < vector.size(); j += 2) {
			ConditionalFormatable field = (ConditionalFormatable)vector.get(j);
			Vector v = (Vector)vector.get(j+1);
			try 
			{
				conLogic.setConditionalFormatting(field, v);
			}
			catch (ConditionException e1) 
			{
				JRLog.error(2, "[undoDrill on Crosstab] " +e1.getMessage()); 
				conLogic.removeConditionalFormatList(field);
			}
		}

	}
	
	/**
	 * Removes summary dataIndex from the children without rebuilding. The result is [remaining old
	 * indexes, removed pairs], which undoRemoveAggregation2 takes back.
	 */
	public Vector removeAggregation2(JetRptCTCrossTab crosstable, int dataIndex) {
		
		ConditionalFormattingLogic conLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		Vector undoCF = new Vector(0);
		Vector children = crosstable.getChildren();
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector smrInfos = info.getSummaryFldInfos();
		
		int index = dataIndex;
		
		// The last summary is never removed. Instead its aggregation info is emptied and its
		// fields lose their conditional formats. The undo vector then starts with the summary info
		// itself, followed by field-and-formats pairs; an already empty summary returns an empty
		// vector.
		if ((index == 0) && (smrInfos.size() == 1)) {
			CTSumFldInfo smrInfo = (CTSumFldInfo) smrInfos.get(0);
			if (smrInfo.get_aggFunc().equals("")) {
				return undoCF;
			}
			else {
				undoCF.add(smrInfo);
				for(int i = 0; i < children.size(); i++) {
					Object obj = children.get(i);
					if (obj instanceof JetRptCTAggInfo) {
						JetRptCTAggInfo ctInfo = (JetRptCTAggInfo) obj;
						ctInfo.aggFunc.set("");
						ctInfo.field.set("");
						ctInfo.blColumnName.set("");
						ctInfo.mDMName.set("");
					} else if (obj instanceof JetRptCTAggField) {
						ConditionalFormatable Crfield = (JetRptCTAggField)obj;
						ConditionalFormatable cb = Crfield;
						if (cb.hasConditionalFormat())
						{
							Vector vector = new Vector(0);
							try 
							{
								vector = conLogic.getConditionalFormatting(Crfield);
								undoCF.add(Crfield); 
								undoCF.add(vector);
							} 
							catch (ConditionException e) 
							{
								e.printStackTrace();
							}
							conLogic.removeConditionalFormatList(cb);
						}
					}

				}
			}
			return undoCF;
		}
		
		// Special summaries whose referIndex is the removed one go with it. The remaining indexes
		// in List are compacted later: from summaries 0 to 3, removing 1 while 3 refers to 1
		// leaves [0,2], and 2 becomes 1.
		Vector referFldIndexs = new Vector();
		Vector List = new Vector();
		referFldIndexs.add(new Integer(index));
		for (int i = 0; i < smrInfos.size(); i++) {
			CTSumFldInfo smrInfo = (CTSumFldInfo) smrInfos.get(i);
			if (smrInfo instanceof CTSpecialFldInfo) {
				CTSpecialFldInfo info1 = (CTSpecialFldInfo) smrInfo;
				if (info1.get_referIndex() == index)
					referFldIndexs.add(new Integer(i));
				else if (i != index)
					List.add(new Integer(i));
			} else if (i != index)
				List.add(new Integer(i));
		}
		
		// Each removed object is stored as a pair with its formats. Aggregation infos and labels
		// get empty format vectors, so every pair has the same shape for the undo.
		for(int i = 0; i < children.size(); i++) {
				Object obj = children.get(i);
				if (obj instanceof JetRptCTAggField) {
					JetRptCTAggField aggField = (JetRptCTAggField)obj;
					if (referFldIndexs.contains(new Integer(aggField.index.get())))
					{
						ConditionalFormatable Crfield = aggField;
						Vector vector = new Vector(0);
						try 
						{
							vector = conLogic.getConditionalFormatting(Crfield);
							undoCF.add(Crfield); 
							undoCF.add(vector);
						} 
						catch (ConditionException e) 
						{
							e.printStackTrace();
						}
					}
				} else if (obj instanceof JetRptCTAggInfo) {
					JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)obj;
					if (referFldIndexs.contains(new Integer(aggInfo.index.get())))
					{
						undoCF.add(aggInfo);
						undoCF.add(new Vector(0));
					}
				} else if (obj instanceof JetRptCTHdLabelField) {
					JetRptCTHdLabelField labField = (JetRptCTHdLabelField)obj;
					if (referFldIndexs.contains(new Integer(labField.index.get())))
					{
						undoCF.add(labField);
						undoCF.add(new Vector(0));
					}
				} 

		}
		
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		for (int i = 0; i < undoCF.size(); i+=2) {
			JetObject field = (JetObject)undoCF.get(i);
			basicLogic.remove(field);
		}
		
		// Sorted ascending, each new position is below the old one and the slot it takes is
		// already free, so no two summaries share an index partway through.
		Collections.sort(List);
		for (int pos = 0; pos < List.size(); pos++) {
			int prePos = ((Integer)List.get(pos)).intValue();
			int newPos = pos; 
			
			if (prePos == newPos) continue;
			
			for (int i = 0; i < children.size(); i++) {
				Object obj = children.get(i);
				if (obj instanceof JetRptCTAggField) {
					JetRptCTAggField aggField = (JetRptCTAggField)obj;
					if (aggField.index.get() == prePos)
						aggField.index.set(newPos);
					// A special field's referIndex follows the summary it refers to, so the
					// reference survives the renumbering.
					if (aggField instanceof JetRptCTAggSpecialField) {
						JetRptCTAggSpecialField s = (JetRptCTAggSpecialField) aggField;
						if (s.referIndex.get() == prePos)
							s.referIndex.set(newPos);
					}
				} else if (obj instanceof JetRptCTAggInfo) {
					JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)obj;
					if (aggInfo.index.get() == prePos)
						aggInfo.index.set(newPos);
				} else if (obj instanceof JetRptCTHdLabelField) {
					JetRptCTHdLabelField labField = (JetRptCTHdLabelField)obj;
					if (labField.index.get() == prePos)
						labField.index.set(newPos);
				}
			}			
		}

		
		// Formats are refreshed against the new indexes before the geometry is recomputed.
		refreshConditionalFormats(crosstable);		
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		new CrosstabLogicImpl().applyGeometry(crosstable, state);
		
		Vector dataFormats = new Vector(2);
		dataFormats.add(List);
		dataFormats.add(undoCF);
		return dataFormats;
	}
	
	/**
	 * Takes back either form of removeAggregation2's result. A leading summary info marks the
	 * single-summary case: the first aggregation info gets its values back, the pairs from index 1
	 * are restored, and the method returns without recomputing geometry.
	 */
	public void undoRemoveAggregation2(JetRptCTCrossTab crosstable, Vector vector) {
		if (vector.size() == 0) return;
		
		ConditionalFormattingLogic conLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		Object obj = vector.get(0);
		
		Vector children = crosstable.getChildren();
		if (obj instanceof CTSumFldInfo) {
			CTSumFldInfo smrInfo = (CTSumFldInfo) obj;
			for(int i = 0; i < children.size(); i++) {
					obj = children.get(i);
					if (obj instanceof JetRptCTAggInfo) {
						JetRptCTAggInfo ctInfo = (JetRptCTAggInfo) obj;
						ctInfo.aggFunc.set(smrInfo.get_aggFunc());
						ctInfo.field.set(smrInfo.get_relativeField());
						ctInfo.blColumnName.set(smrInfo.get_blColumnName());
						ctInfo.mDMName.set(smrInfo.get_MDMName());
						break;
					}			
			}
			for (int j = 1; j < vector.size(); j+=2) {
				ConditionalFormatable Crfield = (ConditionalFormatable)vector.get(j);
				Vector v = (Vector)vector.get(j+1);
				try 
				{
					   conLogic.setConditionalFormatting(Crfield, v);
				}
				catch (ConditionException e) 
				{
					e.printStackTrace();
				}
			}
			return;
		} else {
			Vector oldIndex = (Vector) vector.get(0);
			Vector removedCF = (Vector) vector.get(1);
			
			// Walking from the highest position down undoes the compaction. Each index is moved
			// back up before any lower one moves, which avoids two summaries sharing a number.
			for (int pos = oldIndex.size() - 1; pos >= 0 ; pos--) {
				int prePos = ((Integer)oldIndex.get(pos)).intValue();
				int newPos = pos;
				if (prePos == newPos) continue;
				for (int i = 0; i < children.size(); i++) {
					obj = children.get(i);
					if (obj instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField)obj;
						if (aggField.index.get() == newPos)
							aggField.index.set(prePos);
						if (aggField instanceof JetRptCTAggSpecialField) {
							JetRptCTAggSpecialField s = (JetRptCTAggSpecialField) aggField;
							if (s.referIndex.get() == newPos)
								s.referIndex.set(prePos);
						}
					} else if (obj instanceof JetRptCTAggInfo) {
						JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)obj;
						if (aggInfo.index.get() == newPos)
							aggInfo.index.set(prePos);
					} else if (obj instanceof JetRptCTHdLabelField) {
						JetRptCTHdLabelField labField = (JetRptCTHdLabelField)obj;
						if (labField.index.get() == newPos)
							labField.index.set(prePos);
					}
				}			
			}
			// The removed objects are added back, and those with saved formats get them again.
			BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
			for(int i = 0; i < removedCF.size(); i+=2) {
				obj = removedCF.get(i);
				basicLogic.add(crosstable, (JetObject) obj);
				if (obj instanceof ConditionalFormatable) {
					ConditionalFormatable Crfield = (ConditionalFormatable)obj;
					Vector v = (Vector) removedCF.get(i+1);
					if (v.size() > 0)
						try 
						{
							conLogic.setConditionalFormatting(Crfield, v);
						}
						catch (ConditionException e1) 
						{
							e1.printStackTrace();
						}
				}
			}
		}
				
		refreshConditionalFormats(crosstable);		
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		new CrosstabLogicImpl().applyGeometry(crosstable, state);
	}
	
	/**
	 * Adds summary aggInfo at dataIndex in place. If the crosstable holds only a single summary
	 * with an empty function, the existing aggregation info and fields are filled in and nothing
	 * is added.
	 */
	public void insertAggregation2(JetRptCTCrossTab crosstable, CTSumFldInfo aggInfo, int dataIndex) {
		
		Vector children = crosstable.getChildren(); 
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector smrInfos = info.getSummaryFldInfos();
		
		int index = dataIndex;
		
		//----------------deal special case--------------------------
		if ((smrInfos.size() == 1) && ((CTSumFldInfo) smrInfos.get(0)).get_aggFunc().equals("")) {
			DataSet dataSet = getUsedDataSet(crosstable); 
			for (int i = 0; i < children.size(); i++) {
				Object obj = children.get(i);
				if (obj instanceof JetRptCTAggInfo) {
					JetRptCTAggInfo ctInfo = (JetRptCTAggInfo) obj;
					ctInfo.aggFunc.set(aggInfo.get_aggFunc());
					ctInfo.field.set(aggInfo.get_relativeField());
					ctInfo.blColumnName.set(aggInfo.get_blColumnName());
					ctInfo.mDMName.set(aggInfo.get_MDMName());
				} else if (obj instanceof JetRptCTAggField) {
					applyDefaultAggFormat((JetRptCTAggField)obj, dataSet, aggInfo, crosstable);
				}
			}
			return;		
		}
		
		//----------------real add operation------------------------
		//adjust the index
		if (smrInfos.size() != index) {
			for(int i = 0; i < children.size(); i++) {
				Object obj = children.get(i);
				if (obj instanceof JetRptCTAggField) {
					JetRptCTAggField aggField = (JetRptCTAggField)obj;
					if (aggField.index.get() >= index)
						aggField.index.set(aggField.index.get()+1);
					if (aggField instanceof JetRptCTAggSpecialField) {
						JetRptCTAggSpecialField s = (JetRptCTAggSpecialField) aggField;
						if (s.referIndex.get() >= index)
							s.referIndex.set(s.referIndex.get()+1);
					}
				} else if (obj instanceof JetRptCTAggInfo) {
					JetRptCTAggInfo ctInfo = (JetRptCTAggInfo) obj;
					if (ctInfo.index.get() >= index)
						ctInfo.index.set(ctInfo.index.get()+1);
				} else if (obj instanceof JetRptCTHdLabelField) {
					JetRptCTHdLabelField labField = (JetRptCTHdLabelField) obj;
					if (labField.index.get() >= index)
						labField.index.set(labField.index.get()+1);
				} 
			}
		}
		
		Vector vector = new Vector();
		boolean hasTitleOrLabel = hasSummaryLabel(info) | hasRowTitle(info) | hasColumnTitle(info);
		
		Vector colFldInfos = info.getColumnFldInfos();
		Vector rowFldInfos = info.getRowFldInfos();

		DataSet dataSet = getUsedDataSet(crosstable); 
		
		JetRptCTAggInfo drat = createAggInfo(index, aggInfo);
		vector.add(drat);
		
		if (hasTitleOrLabel) {
			if (info.isHorizontal()) {
				for (int indexOfColumn = 0; indexOfColumn < colFldInfos.size()+1; indexOfColumn++) {
					JetRptCTHdLabelField label = createLabelField(indexOfColumn, true, 
					                            index, aggInfo.get_label());
					// Each new label copies the unit height of an existing label at the same
					// depth, so the line of labels stays even; 1037 is used when there is none.
					// The vertical case copies widths instead.
					int height = 1037;
					for (int i = 0; i < children.size(); i++) {
						Object obj = children.get(i);
						if (obj instanceof JetRptCTHdLabelField) {
							JetRptCTHdLabelField tmp = (JetRptCTHdLabelField) obj;
							if (tmp.depth.get() == indexOfColumn)
							{
								height = tmp.height.getUnit();
								break;
							}
						}
					}
					label.height.setUnitValue(height);
					label.width.setUnitValue(4800);
					vector.add(label);
				}
			} else {
				for (int indexOfRow = 0; indexOfRow < rowFldInfos.size()+1; indexOfRow++) {
					JetRptCTHdLabelField label = createLabelField(indexOfRow, false, 
					                            index, aggInfo.get_label());
					int width = 4800;
					for (int i = 0; i < children.size(); i++) {
						Object obj = children.get(i);
						if (obj instanceof JetRptCTHdLabelField) {
							JetRptCTHdLabelField tmp = (JetRptCTHdLabelField) obj;
							if (tmp.depth.get() == indexOfRow)
							{
								width = tmp.width.getUnit();
								break;
							}
						}
					}
					label.height.setUnitValue(1037);
					label.width.setUnitValue(width);
					vector.add(label);
				}
			}
		}

		// Only plain aggregation fields are created, one per grid cell. Each copies the height of
		// an existing field in its grid row for a horizontal layout, or the width of one in its
		// grid column for a vertical layout.
		for (int col = 0; col < colFldInfos.size() + 1; col++) {
			for (int row = 0; row < rowFldInfos.size() + 1; row++) {
				JetRptCTAggField field = createAggField(col, row, index, aggInfo, dataSet);
				
				int width = 4800;
				int height = 1037;
				
				if (info.isHorizontal()) {
					for (int i = 0; i < children.size(); i++) {
						Object obj = children.get(i);
						if (obj instanceof JetRptCTAggField) {
							JetRptCTAggField tmp = (JetRptCTAggField) obj;
							if (tmp.ydepth.get() == row)
							{
								height = tmp.height.getUnit();
								break;
							}
						}
					}				
				} else {
					for (int i = 0; i < children.size(); i++) {
						Object obj = children.get(i);
						if (obj instanceof JetRptCTAggField) {
							JetRptCTAggField tmp = (JetRptCTAggField) obj;
							if (tmp.xdepth.get() == col)
							{
								width = tmp.width.getUnit();
								break;
							}
						}
					}					
				}
				field.height.setUnitValue(height);
				field.width.setUnitValue(width);
				applyDefaultAggFormat(field, dataSet, aggInfo, crosstable);
				vector.add(field);
			}
		}

		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		for (int i = 0; i < vector.size(); i++) {
			basicLogic.add(crosstable, (JetObject) vector.get(i));
		}
		applyStyle(crosstable, vector, crosstable.styleList.get());
		
		refreshConditionalFormats(crosstable);	
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		new CrosstabLogicImpl().applyGeometry(crosstable, state);
		
	}

	/**
	 * Index 1 with a single summary is mapped to 0, as in removeAggregation, and the removal then
	 * goes through removeAggregation2.
	 */
	public void undoInsertAggregation2(JetRptCTCrossTab crosstable, int index) {
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector smrInfos = info.getSummaryFldInfos();
		int i = index;
		if ((smrInfos.size() == 1) && (smrInfos.size() == 1) && (index == 1))
			i = 0;
		removeAggregation2(crosstable, i);
	}
	
	/**
	 * remove the header at the given level together with its fields
	 * @return the removed fields, the changed conditional formats and the removed aggregations
	 */
	private Vector removeHeader(JetRptCTCrossTab crosstable, boolean isColumn, int dataIndex) throws ConditionException {
		// Removes header level dataIndex on one axis in place, with level counts read from an info
		// taken before anything is removed. The result is [removed object-and-formats pairs,
		// conditional format changes, aggregation undo vectors], which restoreHeader consumes.
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector colFldInfos = info.getColumnFldInfos();
		Vector rowFldInfos = info.getRowFldInfos();
		
		Vector listToBeCopied = new Vector();
		Vector children = crosstable.getChildren();
		ConditionalFormattingLogic conLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		Vector recomLst = new Vector(0);

		Vector removeIndexs = new Vector();
		// Special aggregations of the matching type (1 for columns, 2 for rows) whose breakBy or
		// refer is this level are removed first as whole summaries. Removal goes highest index
		// first, so the indexes still to be removed keep their meaning.
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTAggSpecialField) {
				JetRptCTAggSpecialField aggfield = (JetRptCTAggSpecialField) obj;
				if (((isColumn && aggfield.type.get() == 1)||
						(!isColumn && aggfield.type.get() == 2))
					&& (aggfield.breakBy.get() == dataIndex
					|| aggfield.refer.get() == dataIndex)) {
					
					Integer tmp = new Integer(aggfield.index.get());
					if (!removeIndexs.contains(tmp)) 
						removeIndexs.add(tmp);
				}
			}
		}
		Collections.sort(removeIndexs);
		for (int i = removeIndexs.size() - 1; i >= 0; i--) {
			Integer index = (Integer)removeIndexs.get(i);
			Vector v = removeAggregation2(crosstable, index.intValue());
			recomLst.add(v);
		}
				
		for(int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTAggField) {
				JetRptCTAggField aggField = (JetRptCTAggField) obj;
				// direction is the depth along the affected axis: xdepth for columns and ydepth
				// for rows.
				JetNumber direction = isColumn ? aggField.xdepth : aggField.ydepth;
				
				if (aggField instanceof JetRptCTAggSpecialField) {
					JetRptCTAggSpecialField asf = (JetRptCTAggSpecialField) aggField;
					int type = asf.type.get();
					int refer = asf.refer.get();
					int breakBy = asf.breakBy.get();
					
					// Special fields on this axis count levels from 0 like headers. refer and
					// breakBy at or after the removed level drop by one, and the field at depth
					// dataIndex goes. With refer 1, breakBy 3 and dataIndex 2, refer stays and
					// breakBy becomes 2.
					if (isColumn && type == 1 ||
						(!isColumn && type == 2)) { 
						if (dataIndex <= refer) {
							asf.refer.set(refer - 1);
							if (breakBy != -1)
								asf.breakBy.set(breakBy - 1);
						}
						else if ((dataIndex > refer) && (dataIndex <= breakBy))
							asf.breakBy.set(breakBy - 1);
						
						if (direction.get() == dataIndex) {
							listToBeCopied.add(aggField);
							listToBeCopied.add(conLogic.getConditionalFormatting(aggField));
						} else if (direction.get() > dataIndex)
							direction.set(direction.get() - 1);
						
					} else {
						// Other aggregation fields at depth d are broken by the first d levels.
						// The one at dataIndex+1 is the cell that ends at the removed level and
						// goes, and deeper ones shift down.
						if (direction.get() == dataIndex + 1) {
							listToBeCopied.add(aggField);
							listToBeCopied.add(conLogic.getConditionalFormatting(aggField));
						}  else if (direction.get() > dataIndex + 1)
							direction.set(direction.get() - 1);
					}
				} else {
					if (direction.get() == dataIndex + 1) {
						listToBeCopied.add(aggField);
						listToBeCopied.add(conLogic.getConditionalFormatting(aggField));
					}  else if (direction.get() > dataIndex + 1)
						direction.set(direction.get() - 1);
				}
				
				
			} else if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField field = (JetRptCTHdLabelField) obj; 
				if (field.isXheader.get() == isColumn) {
					// Labels follow the aggregation depths: the one at dataIndex+1 goes and deeper
					// ones shift down.
					if (field.depth.get() == dataIndex+1) {
						listToBeCopied.add(field);
						listToBeCopied.add(new Vector(0));
					} else if (field.depth.get() > dataIndex + 1)
						 field.depth.set(field.depth.get() - 1);
				}
			} else if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField f = (JetRptCTHdDBField) obj; 
				if (f.isXheader.get() == isColumn) {
					// Header DB and title fields sit at the level's own depth, so the one at
					// dataIndex goes.
					if (f.depth.get() == dataIndex) {
						listToBeCopied.add(f);
						listToBeCopied.add(conLogic.getConditionalFormatting(f));
					} else if (f.depth.get() > dataIndex) 
						f.depth.set(f.depth.get() - 1);
				}
			} else if (obj instanceof JetRptCTHdDBTitleField) {
				JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField) obj; 
				if (f.isXheader.get() == isColumn) {
					if (f.depth.get() == dataIndex) {
						listToBeCopied.add(f);
						listToBeCopied.add(new Vector(0));
					} else if (f.depth.get() > dataIndex) 
						f.depth.set(f.depth.get() - 1);
				}
			} else if (obj instanceof JetRptCTHdTextField) {
				if (obj instanceof JetRptCTHdDBTitleField) continue;
				if (obj instanceof JetRptCTHdLabelField) continue;
				JetRptCTHdTextField f = (JetRptCTHdTextField) obj; 
				if (f.isXheader.get() == isColumn) {
					// Totals are removed only when more than one level exists: the one at
					// dataIndex when removing the last level, otherwise the one at dataIndex+1.
					// With three levels, removing level 0 drops the total at depth 1 and renumbers
					// depth 2 to 1.
					int max = isColumn ? colFldInfos.size() : rowFldInfos.size();
					if (max > 1) {
						if (dataIndex == max -1) {
							if (f.depth.get() == dataIndex) {
								listToBeCopied.add(f);
								listToBeCopied.add(new Vector(0));
							}
							//others <= dataIndex - 1, no change
								
						} else {
							if (f.depth.get() == dataIndex + 1) {
								listToBeCopied.add(f);
								listToBeCopied.add(new Vector(0));
							} else if (f.depth.get() > dataIndex + 1) 
								f.depth.set(f.depth.get() - 1);
						}
					}
				}
			} 
				
		}
		
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		for (int i = 0; i < listToBeCopied.size(); i+=2) {
			JetObject field = (JetObject)listToBeCopied.get(i);
			basicLogic.remove(field);
		}
		
		// Conditional formats are converted only after the objects are gone, so the name lists
		// reflect the remaining levels.
		Vector dimennames = updateConditionalFormats(crosstable);
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		new CrosstabLogicImpl().applyGeometry(crosstable, state);
		Vector recom = new Vector(3);
		recom.add(listToBeCopied);
		recom.add(dimennames);
		recom.add(recomLst);
		return recom;
			
	}
	
	/**
	 * restore a header removed by removeHeader
	 */
	private void restoreHeader(JetRptCTCrossTab crosstable, boolean isColumn, int dataIndex, Vector list) {
		// Reverses removeHeader. Depths at or after the level move back up first, so the stored
		// objects, added back with their old depths, fit in. Their formats are then set, and
		// finally the removed aggregations come back.
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector colFldInfos = info.getColumnFldInfos();
		Vector rowFldInfos = info.getRowFldInfos();
		
		Vector children = crosstable.getChildren();
		for(int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTAggField) {
				JetRptCTAggField aggField = (JetRptCTAggField) obj;
				JetNumber direction = isColumn ? aggField.xdepth : aggField.ydepth;
				if (direction.get() >= dataIndex + 1)
					direction.set(direction.get() + 1);
			} else if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField field = (JetRptCTHdLabelField) obj; 
				if (field.isXheader.get() == isColumn) {
					if (field.depth.get() >= dataIndex + 1) 
						 field.depth.set(field.depth.get() + 1);
				}
			} else if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField f = (JetRptCTHdDBField) obj; 
				if (f.isXheader.get() == isColumn) {
					if (f.depth.get() >= dataIndex) 
						f.depth.set(f.depth.get() + 1);
				}
			} else if (obj instanceof JetRptCTHdDBTitleField) {
				JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField) obj; 
				if (f.isXheader.get() == isColumn) {
					if (f.depth.get() >= dataIndex) 
						f.depth.set(f.depth.get() + 1);
				}
			} else if (obj instanceof JetRptCTHdTextField) {
				if (obj instanceof JetRptCTHdDBTitleField) continue;
				if (obj instanceof JetRptCTHdLabelField) continue;
				JetRptCTHdTextField f = (JetRptCTHdTextField) obj; 
				if (f.isXheader.get() == isColumn) {
					int max = isColumn ? colFldInfos.size() : rowFldInfos.size();
					if (max >= 1) {
						if (f.depth.get() >= dataIndex + 1) {
							f.depth.set(f.depth.get() + 1);
						}
					}
				}
			} 
		}

		ConditionalFormattingLogic conLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		Vector dummies = (Vector) list.get(0);
		Vector aggFields = (Vector) list.get(1);
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		for (int i = 0; i < dummies.size(); i+=2) {
			JetObject field = (JetObject)dummies.get(i);
			basicLogic.add(crosstable, field);
		}
		
		for (int i = 0; i < dummies.size(); i+=2) {
			Object obj = dummies.get(i);
			if (obj instanceof ConditionalFormatable)
			{
				Vector v = (Vector)dummies.get(i+1);
				try 
				{
					conLogic.setConditionalFormatting((ConditionalFormatable)obj, v);
				}
				catch (ConditionException e) 
				{
					e.printStackTrace();
				}
			}
		}
		for (int i = 0; i < aggFields.size(); i+=2) {
			Object obj = aggFields.get(i);
			if (obj instanceof ConditionalFormatable)
			{
				Vector v = (Vector)aggFields.get(i+1);
				try 
				{
					conLogic.setConditionalFormatting((ConditionalFormatable)obj, v);
				}
				catch (ConditionException e) 
				{
					e.printStackTrace();
				}
			}			
		}
		
		refreshConditionalFormats(crosstable);	
		
		Vector recomLst = (Vector) list.get(2);
		// recomLst was filled highest summary index first, so walking it backwards restores the
		// lowest first, and each undo meets the indexes that existed when it was removed.
		for (int k = recomLst.size() - 1; k >= 0; k--) {
			undoRemoveAggregation2(crosstable,(Vector) recomLst.get(k));
		}
		
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		new CrosstabLogicImpl().applyGeometry(crosstable, state);
		
	}

	public Vector removeRow2(JetRptCTCrossTab crosstable, int dataIndex) {
		try {
			return removeHeader(crosstable, false, dataIndex);
		} catch (ConditionException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void undoRemoveRow2(JetRptCTCrossTab crosstable, int dataIndex, Vector list) {
		restoreHeader(crosstable, false, dataIndex, list);
	}

	public Vector removeColumn2(JetRptCTCrossTab crosstable, int dataIndex) {
		try {
			return removeHeader(crosstable, true, dataIndex);
		} catch (ConditionException e) {
			e.printStackTrace();
		}		
		return null;
	}

	public void undoRemoveColumn2(JetRptCTCrossTab crosstable, int dataIndex, Vector list) {
		restoreHeader(crosstable, true, dataIndex, list);
	}
	
	/**
	 * insert a header at the given level and create its fields
	 * @return the new fields
	 */
	private Vector insertHeader(JetRptCTCrossTab crosstable, boolean isColumn, CTHdFldInfo ctHdInfo, int dataIndex) {
		// Inserts header level dataIndex on one axis in place from ctHdInfo and returns the
		// objects it added. Existing depths shift by the rules removeHeader uses in reverse, and
		// the special summary infos are updated along with their fields.
		Vector children = crosstable.getChildren();
		
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector smrInfos = info.getSummaryFldInfos();
		Vector colFldInfos = info.getColumnFldInfos();
		Vector rowFldInfos = info.getRowFldInfos();
		boolean horizontal = info.isHorizontal();
		boolean hasLabel = hasSummaryLabel(info);
		boolean hasTitle = hasRowTitle(info) | hasColumnTitle(info);
		boolean hasTitleOrLabel = hasTitle | hasLabel;
		
		Vector vector = new Vector(10);
		DataSet dataSet = getUsedDataSet(crosstable);
		
		for(int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTAggField) {
				JetRptCTAggField aggField = (JetRptCTAggField) obj;
				JetNumber direction = isColumn ? aggField.xdepth : aggField.ydepth;
				if (aggField instanceof JetRptCTAggSpecialField) {
					JetRptCTAggSpecialField asf = (JetRptCTAggSpecialField) aggField;
					int type = asf.type.get();
					int refer = asf.refer.get();
					int breakBy = asf.breakBy.get();
					
					//here this index means the new index number of column
					if (isColumn && type == 1 ||
						!isColumn && type == 2) {
						if (dataIndex <= refer) {
							asf.refer.set(refer + 1);
							CTSpecialFldInfo info1 = (CTSpecialFldInfo)smrInfos.get(aggField.index.get());
							info1.set_refer(refer + 1);
							if (breakBy != -1) {
								asf.breakBy.set(breakBy + 1);
								CTSpecialFldInfo info2  = (CTSpecialFldInfo)smrInfos.get(aggField.index.get());
								info2.set_breakBy(breakBy + 1);
							}
						}
						else if ((dataIndex > refer) && (dataIndex <= breakBy)) {
							asf.breakBy.set(breakBy + 1);
							CTSpecialFldInfo info2 =(CTSpecialFldInfo)smrInfos.get(aggField.index.get());
							info2.set_breakBy(breakBy + 1);
						}
						
						
						if (direction.get() >= dataIndex)
							direction.set(direction.get() + 1);
					} else {
						if (direction.get() >= dataIndex + 1)
							direction.set(direction.get() + 1);						
					}				
				} else {
					if (direction.get() >= dataIndex + 1)
						direction.set(direction.get() + 1);				
				}
			} else if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField field = (JetRptCTHdLabelField) obj; 
				if (field.isXheader.get() == isColumn) {
					if (field.depth.get() >= dataIndex + 1) 
						 field.depth.set(field.depth.get() + 1);
				}
			} else if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField f = (JetRptCTHdDBField) obj; 
				if (f.isXheader.get() == isColumn) {
					if (f.depth.get() >= dataIndex) 
						f.depth.set(f.depth.get() + 1);
				}
			} else if (obj instanceof JetRptCTHdDBTitleField) {
				JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField) obj; 
				if (f.isXheader.get() == isColumn) {
					if (f.depth.get() >= dataIndex) 
						f.depth.set(f.depth.get() + 1);
				}
			} else if (obj instanceof JetRptCTHdTextField) {
				if (obj instanceof JetRptCTHdDBTitleField) continue;
				if (obj instanceof JetRptCTHdLabelField) continue;
				JetRptCTHdTextField f = (JetRptCTHdTextField) obj; 
				if (f.isXheader.get() == isColumn) {
					int max = isColumn ? colFldInfos.size() : rowFldInfos.size();
					if (max > 1) {
						if (f.depth.get() >= dataIndex + 1) {
							f.depth.set(f.depth.get() + 1);
						}
					}
				}
			}  
		}
		
		boolean isCube = false;
		if (ObjectLogicFactory.getDataContainerLogic().
				getDataContainerType(crosstable) == 2)
			isCube = true;
		
		// Each summary gets fields along the new line: for a column at dataIndex, x is dataIndex+1
		// and y runs over all rows+1 positions. Each copies the height of an existing field in the
		// same row for a column insert, or the width of one in the same column for a row insert.
		for (int j = 0; j < smrInfos.size(); j++) {
			
			int colSize = isColumn ? rowFldInfos.size() + 1 : colFldInfos.size() + 1;
			for (int i = 0; i < colSize; i++)
			{
				int y = 0;
				int x = 0;
				if (isColumn) {
					x = dataIndex+1; y = i;
				} else {
					x = i; y = dataIndex+1;
				}
				
				int width = 4800;
				int height = 1037;
				if (isColumn) {
					for (int i1 = 0; i1 < children.size(); i1++) {
						Object obj = children.get(i1);
						if (obj instanceof JetRptCTAggField) {
							JetRptCTAggField aggField = (JetRptCTAggField) obj;
							if (aggField.ydepth.get() == y)
							{
								height = aggField.height.getUnit();
								break;
							}
						}
					}
				} else {
					for (int i1 = 0; i1 < children.size(); i1++) {
						Object obj = children.get(i1);
						if (obj instanceof JetRptCTAggField) {
							JetRptCTAggField aggField = (JetRptCTAggField) obj;
							if (aggField.xdepth.get() == x)
							{
								width = aggField.width.getUnit();
								break;
							}
						}
					}					
				}
				CTSumFldInfo smrFldInfo = (CTSumFldInfo) smrInfos.get(j);
				if (smrFldInfo instanceof CTSpecialFldInfo) {
					CTSpecialFldInfo spe = (CTSpecialFldInfo)smrFldInfo;
					int type = spe.get_type();
					int refer = spe.get_refer();
					int breakBy = spe.get_breakBy();
					
					// Type 0 special summaries always get a field. Type 1 gets one only for a
					// column insert, and type 2 only for a row insert, when dataIndex lies within
					// refer to breakBy (either end may be -1); such a field sits at depth
					// dataIndex itself.
					boolean yes = false;
					if (type == 0) {
						yes = true;
					} else {
						if (isColumn) {
							if (type == 1) {
								if ((refer == -1) && (dataIndex <= breakBy))
									yes = true;
								else if ((breakBy == -1) && (dataIndex >= refer))
									yes = true;
								else if (dataIndex >= refer && (dataIndex <= breakBy))
									yes = true;
								x = dataIndex;
								y = i;
							}
						} else {
							if (type == 2) {
								if ((refer == -1) && (dataIndex <= breakBy))
									yes = true;
								else if ((breakBy == -1) && (dataIndex >= refer))
									yes = true;
								else if (dataIndex >= refer && (dataIndex <= breakBy))
									yes = true;
								y = dataIndex;
								x = i;
							}
						}
							
					}
					
					
					if (yes) {
						JetRptCTAggSpecialField aggField =  
							 createSpecialAggField(x, y, j, (CTSpecialFldInfo) smrFldInfo, dataSet);
						aggField.height.setUnitValue(height);
						aggField.width.setUnitValue(width);
						applyDefaultAggFormat(aggField, dataSet, smrFldInfo, crosstable);
						vector.add(aggField);						
					}
				} else {
					JetRptCTAggField aggField =  
						 createAggField(x, y, j, smrFldInfo, dataSet);
					aggField.height.setUnitValue(height);
					aggField.width.setUnitValue(width);
					applyDefaultAggFormat(aggField, dataSet, smrFldInfo, crosstable);
					vector.add(aggField);
				}
			}
		}
		
		// New labels are needed only when the label axis of the layout is the one gaining a level;
		// they copy the size of a label already at that depth.
		if (hasTitleOrLabel) {
			
			if (!horizontal && !isColumn) {
				for (int j = 0; j < smrInfos.size(); j++) {
					JetRptCTHdLabelField label = createLabelField(dataIndex + 1, false, 
												  j, 
												  ((CTSumFldInfo) smrInfos.get(j)).get_label());
					
					int height = 1037;
					for (int i = 0; i < children.size(); i++) {
						Object obj = children.get(i);
						if (obj instanceof JetRptCTHdLabelField) {
							JetRptCTHdLabelField tmp = (JetRptCTHdLabelField) obj;
							if (tmp.depth.get() == dataIndex + 1)
							{
								height = tmp.height.getUnit();
								break;
							}
						}
					}
					label.height.setUnitValue(height);
					label.width.setUnitValue(4800);
					vector.add(label);
				}		
			} else if (horizontal && isColumn) {
				for (int j = 0; j < smrInfos.size(); j++) {
					JetRptCTHdLabelField label = createLabelField(dataIndex + 1, true, 
												  j, 
												  ((CTSumFldInfo) smrInfos.get(j)).get_label());
					
					int width = 4800;
					for (int i = 0; i < children.size(); i++) {
						Object obj = children.get(i);
						if (obj instanceof JetRptCTHdLabelField) {
							JetRptCTHdLabelField tmp = (JetRptCTHdLabelField) obj;
							if (tmp.depth.get() == dataIndex + 1)
							{
								width = tmp.width.getUnit();
								break;
							}
						}
					}
					label.width.setUnitValue(width);
					label.height.setUnitValue(1037);
					vector.add(label);
				}				
			}	
			
		}
		
		// The DB header gets the info's String properties; a title field is added only when titles
		// are shown.
		JetRptCTHdDBField field = createDBField(dataIndex, ctHdInfo);
		applyHeaderProperties(field, ctHdInfo.getProperties());
		field.height.setUnitValue(1037);
		field.width.setUnitValue(4800);
		vector.add(field);	
		if (hasTitle)
			vector.add(createTitleField(dataIndex, isColumn, ctHdInfo.get_title()));
		
		// max is the level count before the insertion. With one existing level the new total goes
		// at depth 1, when appending at the end (max equal to dataIndex) at dataIndex, and
		// otherwise at dataIndex+1. With no levels no total is added.
		int max = isColumn ? colFldInfos.size() : rowFldInfos.size();
		if (max >= 1) {
			int v = 0;
			if (max == 1) 
				v = 1;
			else if (max == dataIndex)
				v = dataIndex;
			else 
				v = dataIndex + 1;
			
			vector.add(createTotalField(v, isColumn));
		}
		
		// Each new aggregation field copies Format from an existing field of the same summary. The
		// first one found scanning from the end is used, unless a later one is deeper on both
		// axes.
		for (int i = 0; i < vector.size(); i++) {
			Object obj = vector.get(i);
			if (obj instanceof JetRptCTAggField) {
				JetRptCTAggField aggField = null;
				JetRptCTAggField o = (JetRptCTAggField)obj;
				for (int j = children.size() - 1; j >= 0; j--) {
					Object obj1 = children.get(j);
					if (obj1 instanceof JetRptCTAggField) {
						JetRptCTAggField field1 = (JetRptCTAggField)obj1;
						if (field1.index.get() ==  o.index.get()) {
							if (aggField == null) 
								aggField = field1;
							else if ((field1.xdepth.get() > aggField.xdepth.get()) &&
								(field1.ydepth.get() > aggField.ydepth.get()))
								aggField = field1;
						} 
					}
				}
				
				//sync style
				if (aggField != null) {
					Vector pros = getSyncPropertyNames();
					for (int j = 0; j < pros.size(); j++) {
						String name = (String)pros.get(j);
						o.getProperty(name).setUnitValue(aggField.getProperty(name).toUnitString());
					}
				}
			}
		}
		
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		for (int i = 0; i < vector.size(); i++) {
			basicLogic.add(crosstable, (JetObject) vector.get(i));
		}
		applyStyle(crosstable, vector, crosstable.styleList.get());
		
		refreshConditionalFormats(crosstable);	
		CrosstableGeometryState state = new CrosstableGeometryState(crosstable);
		new CrosstabLogicImpl().applyGeometry(crosstable, state);
		return vector;
	}
	
	/**
	 * Properties copied from an existing aggregation field onto a newly inserted one; only Format.
	 */
	private Vector getSyncPropertyNames() {
		Vector pros = new Vector(10);
		pros.add("Format");
		return pros;
	}
	
	/**
	 * Removes the header and prints any ConditionException instead of passing it on; the undo data
	 * that removeHeader returns is dropped.
	 */
	private void removeHeaderQuietly(JetRptCTCrossTab crosstable, boolean isColumn, int dataIndex) {
		try {
			removeHeader(crosstable, isColumn, dataIndex);
		} catch (ConditionException e) {
			e.printStackTrace();
		}
	}

	public void insertRow2(JetRptCTCrossTab crosstable, CTHdFldInfo ctHdInfo, int dataIndex) {
		insertHeader(crosstable, false, ctHdInfo, dataIndex);
	}

	public void undoInsertRow2(JetRptCTCrossTab crosstable, int dataIndex) {
		removeHeaderQuietly(crosstable, false, dataIndex);
	}

	public void insertColumn2(JetRptCTCrossTab crosstable, CTHdFldInfo ctHdInfo, int dataIndex) {
		insertHeader(crosstable, true, ctHdInfo, dataIndex);
	}

	public void undoInsertColumn2(JetRptCTCrossTab crosstable, int dataIndex) {
		removeHeaderQuietly(crosstable, true, dataIndex);
	}
	
	/**
	 * Pivots a header in place: level oldIndex is removed from its axis, and the same info is
	 * inserted at newIndex on the other axis. The removed objects' properties and formats are then
	 * moved onto the new ones. Returns [direction, oldIndex, newIndex, removal result] for
	 * undoPivotHeader2.
	 */
	public Vector pivotHeader2(JetRptCTCrossTab crosstable, boolean isFromColumnToRow, int oldIndex, int newIndex) {
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector colFldInfos = info.getColumnFldInfos();
		Vector rowFldInfos = info.getRowFldInfos();

		CTHdFldInfo ctFldInfo = null;
		if (isFromColumnToRow) {
			//dragged is column
			ctFldInfo = (CTHdFldInfo)colFldInfos.get(oldIndex);
		} else {
			ctFldInfo = (CTHdFldInfo)rowFldInfos.get(oldIndex);
		}

		// The flag is flipped before insertHeader builds the new DB field from this info, so the
		// field lands on the new axis.
		ctFldInfo.set_isXheader(!ctFldInfo.get_isXheader());
		Vector left = null;
		try {
			left = removeHeader(crosstable, isFromColumnToRow, oldIndex);
		} catch (ConditionException e) {
			e.printStackTrace();
		}
		Vector right = insertHeader(crosstable, !isFromColumnToRow, ctFldInfo, newIndex);
		copyPivotedProperties(right, left, isFromColumnToRow);
		refreshConditionalFormats(crosstable);	
		Vector vector = new Vector(4);
		vector.add(new Boolean(isFromColumnToRow));
		vector.add(new Integer(oldIndex));
		vector.add(new Integer(newIndex));
		vector.add(left);
		return vector;
	}
	
	/**
	 * copy the properties and conditional formats of the removed fields
	 * to the matching new fields after a pivot
	 */
	private void copyPivotedProperties(Vector newObjs, Vector oldObjs, boolean isFromColumnToRow) {
		// Matches each new object with a removed one of the same kind. Aggregation fields match by
		// summary index and by depth across the swapped axes; DB, title and total fields match the
		// first removed object of their kind; labels match every removed label with the same
		// summary index. Each target's view component is removed before copying.
		ConditionalFormattingLogic conLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		Vector vector = (Vector) oldObjs.get(0);
		for (int i = 0; i < newObjs.size(); i++) {
			Object obj = newObjs.get(i);
			if (obj instanceof JetRptCTAggField) {
				for (int j = 0; j < vector.size(); j+=2) {
					Object o = vector.get(j);
					if (o instanceof JetRptCTAggField) {
						JetRptCTAggField newObj = (JetRptCTAggField)obj;
						JetRptCTAggField oldObj = (JetRptCTAggField)o;
						if (newObj.index.get() == oldObj.index.get()) {
							if ((isFromColumnToRow && (newObj.xdepth.get() == oldObj.ydepth.get()))
							  ||(!isFromColumnToRow && (newObj.ydepth.get() == oldObj.xdepth.get())))
							{
								ObjectLogicFactory.getViewLogic().
									removeViewComponent(JetRptReport.getReport(newObj), newObj,true);
								this.copyProperties(oldObj.getProperties(), newObj, getCopyablePropertyNames(newObj));
								Vector cfVector = (Vector) vector.get(j+1);
								
								if (cfVector != null && cfVector.size() > 0)
									try {
										conLogic.setConditionalFormatting(newObj, cfVector);
									} catch (ConditionException e) {
										e.printStackTrace();
									}
							}
						}
					}
				}
			} else if (obj instanceof JetRptCTHdDBField) {
				for (int j = 0; j < vector.size(); j+=2) {
					Object o = vector.get(j);
					if (o instanceof JetRptCTHdDBField) {
						JetRptCTHdDBField newObj = (JetRptCTHdDBField)obj;
						JetRptCTHdDBField oldObj = (JetRptCTHdDBField)o;
						ObjectLogicFactory.getViewLogic().
							removeViewComponent(JetRptReport.getReport(newObj), newObj,true);
						this.copyProperties(oldObj.getProperties(), newObj, getCopyablePropertyNames(newObj));
						Vector cfVector = (Vector) vector.get(j+1);
						if (cfVector != null && cfVector.size() > 0)
							try {
								conLogic.setConditionalFormatting(newObj, cfVector);
							} catch (ConditionException e) {
								e.printStackTrace();
							}
						break;
					}
				}
				
			} else if (obj instanceof JetRptCTHdDBTitleField) {
				for (int j = 0; j < vector.size(); j+=2) {
					Object o = vector.get(j);
					if (o instanceof JetRptCTHdDBTitleField) {
						JetRptCTHdDBTitleField newObj = (JetRptCTHdDBTitleField)obj;
						JetRptCTHdDBTitleField oldObj = (JetRptCTHdDBTitleField)o;
						ObjectLogicFactory.getViewLogic().
							removeViewComponent(JetRptReport.getReport(newObj), newObj,true);
						this.copyProperties(oldObj.getProperties(), newObj, getCopyablePropertyNames(newObj));
						break;
					}
				}				
			} else if (obj instanceof JetRptCTHdLabelField) {
				for (int j = 0; j < vector.size(); j+=2) {
					Object o = vector.get(j);
					if (o instanceof JetRptCTHdLabelField) {
						JetRptCTHdLabelField newObj = (JetRptCTHdLabelField)obj;
						JetRptCTHdLabelField oldObj = (JetRptCTHdLabelField)o;
						if (newObj.index.get() == oldObj.index.get()) {
							ObjectLogicFactory.getViewLogic().
								removeViewComponent(JetRptReport.getReport(newObj), newObj,true);
							this.copyProperties(oldObj.getProperties(), newObj, getCopyablePropertyNames(newObj));
						}
						
					}
				}
			} else if (obj instanceof JetRptCTHdTextField) {
				for (int j = 0; j < vector.size(); j+=2) {
					Object o = vector.get(j);
					if (o instanceof JetRptCTHdTextField) {
						// Labels and title fields also count as total text fields, so they are
						// skipped when looking for a plain total.
						if (o instanceof JetRptCTHdLabelField) continue;
						if (o instanceof JetRptCTHdDBTitleField) continue;

						JetRptCTHdTextField newObj = (JetRptCTHdTextField)obj;
						JetRptCTHdTextField oldObj = (JetRptCTHdTextField)o;
						ObjectLogicFactory.getViewLogic().
							removeViewComponent(JetRptReport.getReport(newObj), newObj,true);
						this.copyProperties(oldObj.getProperties(), newObj, getCopyablePropertyNames(newObj));
						break;
					}
					
				}
			} 
		}
	}

	/**
	 * Removes the inserted level from the destination axis first, then puts the removed objects
	 * back on the source axis with restoreHeader.
	 */
	public void undoPivotHeader2(JetRptCTCrossTab crosstable, Vector vector) {
		boolean isFromColumnToRow = ((Boolean) vector.get(0)).booleanValue();
		int oldIndex = ((Integer) vector.get(1)).intValue();
		int newIndex = ((Integer) vector.get(2)).intValue();
		Vector objs = (Vector) vector.get(3);
		
		removeHeaderQuietly(crosstable, !isFromColumnToRow, newIndex);
		restoreHeader(crosstable, isFromColumnToRow, oldIndex, objs);
	}
	
	/**
	 * move the header DBField from oldIndex to newIndex
	 * @return {oldIndex, newIndex, isColumn, changed conditional formats}
	 */
	private Vector moveHeader(JetRptCTCrossTab crosstable, boolean isColumn, int oldIndex, int newIndex) {
		// Moves the DB header at level oldIndex to newIndex on one axis, renumbering only DB
		// header fields; other children keep their depths. Returns [oldIndex, newIndex, isColumn,
		// conditional format changes], where element 3 stays empty when nothing moves.
		Vector vector = new Vector(3);
		vector.add(new Integer(oldIndex));
		vector.add(new Integer(newIndex));
		vector.add(new Boolean(isColumn));
		vector.add(new Vector(0));
		
		int isData = oldIndex; 
		int toData = newIndex;
		//check the valid position
		if (toData == isData) return vector;
		
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector colFldInfos = info.getColumnFldInfos();
		Vector rowFldInfos = info.getRowFldInfos();

		Vector children = crosstable.getChildren();
		
		int maxIndex = isColumn ? colFldInfos.size() : rowFldInfos.size();
		
		// Indexes past the last level are clamped to it, and a move that ends up in place does
		// nothing.
		if (isData >= maxIndex)
			isData = maxIndex - 1;
		if (toData >= maxIndex)
			toData = maxIndex - 1;
		
		if (toData == isData) return vector;
		
		JetRptCTHdDBField isDataField = null;
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField field = (JetRptCTHdDBField) obj;
				if (field.isXheader.get() == isColumn) {
					int depth = field.depth.get();
					if (depth == isData) {
						isDataField = field;
						field.depth.set(toData);
					} else if (field != isDataField){
						// Levels between the two positions shift one step toward the vacated slot.
						// With levels 0 to 3, moving 3 to 1 sends levels 1 and 2 to 2 and 3;
						// moving 1 to 3 sends levels 2 and 3 to 1 and 2.
						if (isData > toData) {
							if ((depth < isData) && (depth >= toData)) {
								field.depth.set(depth + 1);        
							}
						} else {
							if ((depth > isData) && (depth <= toData))
								field.depth.set(depth - 1);
						}							
					} 					
				}
			}
		}
		Vector dimennames = updateConditionalFormats(crosstable);
		vector.set(3, dimennames);
		return vector;
	}
	
	private void undoMoveHeader(JetRptCTCrossTab crosstable, Vector vector) {
		int oldIndex = ((Integer)vector.get(0)).intValue();
		int newIndex = ((Integer)vector.get(1)).intValue();
		boolean isColumn = ((Boolean)vector.get(2)).booleanValue();
		Vector cfs = (Vector) vector.get(3);
		ConditionalFormattingLogic conLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		// Moving back reverses the depths. The format changes that this call makes are discarded,
		// and the saved ones are set instead.
		moveHeader(crosstable, isColumn, newIndex, oldIndex);
		 
		for (int i = 0; i < cfs.size(); i+=2) {
			Object obj = cfs.get(i);
			if (obj instanceof ConditionalFormatable)
			{
				Vector v = (Vector)cfs.get(i+1);
				try 
				{
					conLogic.setConditionalFormatting((ConditionalFormatable)obj, v);
				}
				catch (ConditionException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}


	public Vector moveRow2(JetRptCTCrossTab crosstable, int oldIndex, int newIndex) {
		return moveHeader(crosstable, false, oldIndex, newIndex);
	}

	public Vector moveColumn2(JetRptCTCrossTab crosstable, int oldIndex, int newIndex) {
		return moveHeader(crosstable, true, oldIndex, newIndex);
	}

	public void undoMoveRow2(JetRptCTCrossTab crosstable, Vector vector) {
		undoMoveHeader(crosstable, vector);
	}
	 
	public void undoMoveColumn2(JetRptCTCrossTab crosstable, Vector vector) {
		undoMoveHeader(crosstable, vector);
	}
	
	/**
	 * Swaps the axes in place: header, title and total fields flip isXheader, and aggregation
	 * fields swap xdepth and ydepth, while the layout and the labels' axis flag stay as they are.
	 * When the row and column level counts differ, labels are added or removed to match. Returns
	 * [true, added] or [false, removed], or an empty Vector when labels were untouched.
	 */
	public Vector rotateCrosstab2(JetRptCTCrossTab crosstable) {
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(crosstable);
		Vector smrInfos = info.getSummaryFldInfos();
		Vector colFldInfos = info.getColumnFldInfos();
		Vector rowFldInfos = info.getRowFldInfos();
		boolean horizontal = info.isHorizontal();
		
		Vector children = crosstable.getChildren();

		int rowCount = rowFldInfos.size();
		int colCount = colFldInfos.size();
		
		Vector toBeAdded = new Vector(0);
		Vector toBeRemoved = new Vector(0);
		//check if necessary to change some dummy header
		boolean diff = false;
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTHdLabelField) {
				diff = true;
				break;
			}
		}
		// In a horizontal layout labels follow the columns, which number rowCount after the
		// rotation. With 3 rows and 1 column, labels at depths 3 and 2 are added for every
		// summary.
		if ((rowCount != colCount) && diff) {
			if (horizontal) {
				//need to add 
				if (rowCount > colCount) {
					int count = rowCount - colCount;
					int max = rowCount;
					for (int j = 0; j < count; j++) {
						for (int i = 0; i < smrInfos.size(); i++) {
							CTSumFldInfo smrFld = (CTSumFldInfo) smrInfos.get(i);
							JetRptCTHdLabelField label = 
								createLabelField(max, true, i, smrFld.get_label());
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							toBeAdded.add(label);
						}
						max--;
					}
				} 
			} else {
				if (colCount > rowCount) {
					int count = colCount - rowCount;
					int max = colCount;
					for (int j = 0; j < count; j++) {
						for (int i = 0; i < smrInfos.size(); i++) {
							CTSumFldInfo smrFld = (CTSumFldInfo) smrInfos.get(i);
							JetRptCTHdLabelField label = 
								createLabelField(max, false, i, smrFld.get_label());
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							toBeAdded.add(label);
						}
						max--;
					}
				} 				
			}
		} 
		
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField field = (JetRptCTHdDBField)obj;
				field.isXheader.set(!field.isXheader.get());
			} else  if (obj instanceof JetRptCTHdDBTitleField) {
				JetRptCTHdDBTitleField field = (JetRptCTHdDBTitleField)obj;
				field.isXheader.set(!field.isXheader.get());
			} else if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField field = (JetRptCTHdLabelField)obj;
				// Conversely, when columns outnumber rows, the labels at depths rowCount+1 to
				// colCount are removed: with 3 columns and 1 row, depths 2 and 3.
				if (rowCount != colCount) {
					if (horizontal) {
						if (colCount > rowCount) {
							int count = colCount - rowCount;
							int max = colCount; 
							if ((field.depth.get() <= max) && 
								(field.depth.get() > max - count)) {
									toBeRemoved.add(field);
							}
						}
					} else { 
						if (rowCount > colCount) {
							int count = rowCount - colCount;
							int max = rowCount; 
							if ((field.depth.get() <= max) && 
								(field.depth.get() > max - count)) {
								toBeRemoved.add(field);
							}
						}
					}
				}
			} else if (obj instanceof JetRptCTHdTextField) {
				JetRptCTHdTextField field = (JetRptCTHdTextField)obj;
				field.isXheader.set(!field.isXheader.get());
			} else if (obj instanceof JetRptCTAggField) {
				JetRptCTAggField field = (JetRptCTAggField)obj;
				int tmp = field.xdepth.get();
				int tmp1 = field.ydepth.get();
				field.xdepth.set(tmp1);
				field.ydepth.set(tmp);
			}
		}
		
		Vector vector = new Vector(0);
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		// Added labels receive the crosstable's styles; removed labels are only taken out.
		if (toBeAdded.size() > 0) {
			for (int i = 0; i < toBeAdded.size(); i++) {
				basicLogic.add(crosstable, (JetObject) toBeAdded.get(i));
			}
			applyStyle(crosstable, toBeAdded, crosstable.styleList.get());
			vector.add(new Boolean(true));
			vector.add(toBeAdded);
		} else if (toBeRemoved.size() > 0) {
			for (int i = 0; i < toBeRemoved.size(); i++) {
				basicLogic.remove((JetObject) toBeRemoved.get(i));
			}
			vector.add(new Boolean(false));
			vector.add(toBeRemoved);
		}
		return vector;
	}
	
	/**
	 * Rotating again swaps the axes back. When the first rotation removed labels, the labels the
	 * second rotation adds are removed again and the original label objects are put back.
	 * Otherwise the second rotation is the whole undo.
	 */
	public void undoRotateCrosstab2(JetRptCTCrossTab crosstable, Vector vector) {
		if (vector.size() == 0)
			rotateCrosstab2(crosstable);
		else {
			Boolean isAdd = (Boolean)vector.get(0);
			Vector toChange = (Vector) vector.get(1);
			if (isAdd.booleanValue()) {
				rotateCrosstab2(crosstable);
			} else {
				Vector list = (Vector) rotateCrosstab2(crosstable).get(1);
				BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
				for (int i = 0; i < list.size(); i++) {
					basicLogic.remove((JetRptCTHdLabelField) list.get(i));
				}
				for (int i = 0; i < toChange.size(); i++) {
					basicLogic.add(crosstable, (JetRptCTHdLabelField) toChange.get(i));
				}
			}
		}		
	}
}
