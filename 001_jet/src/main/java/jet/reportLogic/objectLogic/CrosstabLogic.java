package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;

/**
 * Editing operations on a crosstab, which is also handled as a DataContainerLogic. Each method
 * ending in 2 has an undo counterpart. The Vector a method returns is what its counterpart takes
 * back, so it must be kept unchanged until the undo.
 */
public interface 
CrosstabLogic extends DataContainerLogic{

	String DELIM_FOR_DMDNAME = "~@MF~";
	
	int CELLWIDTH = 4800;
	int CELLHEIGHT= 1037;
	
	JetRptCTCrossTab
	createCrossTable(CrosstableInfo crosstabInfo);

	/**
	 * Builds the crosstab from separate row, column and aggregation vectors instead of from a
	 * CrosstableInfo.
	 */
	JetRptCTCrossTab
	createCrossTable(Vector rows, Vector columns,
					 Vector aggrs1, boolean colSummaryFirst,
					 int dimensionCntFromMDM);
	JetRptCTCrossTab
	insertRow( JetRptCTCrossTab crosstab, CTHdFldInfo dim, int index);

	JetRptCTCrossTab
	removeRow(JetRptCTCrossTab crosstab, int index);

	JetRptCTCrossTab
	moveRow(JetRptCTCrossTab crosstab, int srcIndex, int dstIndex);

	JetRptCTCrossTab
	resetRow(JetRptCTCrossTab crosstab, CTHdFldInfo dim, int index);

	JetRptCTCrossTab
	insertColumn(JetRptCTCrossTab crosstab, CTHdFldInfo dim, int index);

	JetRptCTCrossTab
	removeColumn(JetRptCTCrossTab crosstab, int index);

	JetRptCTCrossTab
	moveColumn(JetRptCTCrossTab crosstab, int srcIndex, int dstIndex);

	JetRptCTCrossTab
	resetColumn(JetRptCTCrossTab crosstab, CTHdFldInfo dim, int index);
	
	JetRptCTCrossTab
	insertAggregation(JetRptCTCrossTab crosstab, CTSumFldInfo fldInfo, int index);

	/**
	 * 
	 * @param crosstab
	 * @param index : original index of the aggregation field in crosstab
	 * @return
	 */
	JetRptCTCrossTab
	removeAggregation(JetRptCTCrossTab crosstab, int index);

	JetRptCTCrossTab
	moveAggregation(JetRptCTCrossTab crosstab,int srcIndex, int dstIndex);

	JetRptCTCrossTab
	resetAggregation(JetRptCTCrossTab crosstab, CTSumFldInfo fldInfo, int index);

	JetRptCTCrossTab
	resetSpecialAggregation(JetRptCTCrossTab crosstab,
							CTSpecialFldInfo fldInfo, int index);

	/**
	 * rows selects whether srcIndex and dstIndex refer to row headers or to column headers.
	 */
	JetRptCTCrossTab
	pivotHeader(JetRptCTCrossTab crosstab,boolean rows,int srcIndex, int dstIndex );

	JetRptCTCrossTab
	setWidthOfRowDBHDField(JetRptCTCrossTab crosstab,int index, int width );

	JetRptCTCrossTab
	setHeightOfColumnDBHDField(JetRptCTCrossTab crosstab,int index, int height);

	JetRptCTCrossTab
	setWidthOfAggField(JetRptCTCrossTab crosstab,int rowIndex, int aggIndex, int width);

	JetRptCTCrossTab
	setHeightOfAggField(JetRptCTCrossTab crosstab,int rowIndex, int aggIndex, int height );

	JetRptCTCrossTab
	setWidthOfAggTitle(JetRptCTCrossTab crosstab,int rowIndex, int width);

	JetRptCTCrossTab
	setHeightOfAggTitle(JetRptCTCrossTab crosstab,int aggIndex, int height);

	JetRptCTCrossTab
	setCrosstabHeight(JetRptCTCrossTab crosstab, int height);

	JetRptCTCrossTab
	setCrosstabWidth(JetRptCTCrossTab crosstab, int width);

	int
	getCrosstabHeight(JetRptCTCrossTab crosstab);

	int
	getCrosstabWidth(JetRptCTCrossTab crosstab);

	JetRptCTCrossTab
	setRepeatAggregation(JetRptCTCrossTab crosstab, boolean repeat);

	/**
	 * isRow selects row or column totals. isSuppressAllSubTotal and isSuppressGroundTotal take the
	 * same flag.
	 */
	JetRptCTCrossTab
	setSuppressAllSubTotal(JetRptCTCrossTab crosstab, boolean isRow, boolean isSuppress);
	JetRptCTCrossTab
	setSuppressGroundTotal(JetRptCTCrossTab crosstab, boolean isRow, boolean isSuppress);
	boolean isSuppressAllSubTotal(JetRptCTCrossTab crosstab,boolean row);
	boolean isSuppressGroundTotal(JetRptCTCrossTab crosstab,boolean row);
	boolean
	isBlankStructureCrosstab(JetRptCTCrossTab crosstab);

	boolean
	isBlankMeasure(JetRptCTCrossTab crosstab);

	boolean
	isBlankDimension(JetRptCTCrossTab crosstab);

	/**
	 * 
	 * @param crosstab
	 * @return The crosstab can be converted to a cube
	 */
	boolean
	IsCubeableCrosstab(JetRptCTCrossTab crosstab);
	
	/**
	 * 
	 * @param mappingName mapping name of the DBField
	 * @param mdmDimension the oiginal dimension which is used in
	 * 					   MDDataModel before the crosstab is created.
	 * @return display name of the dimension in the rows and columns
	 *         of the crosstab.
	 */
	String
	getDimensionNameByMappingName(String mappingName,Hashtable mdmDimension);

	/**
	 * 
	 * @param dimName
	 * @param mappingName Mapping name of the DBField
	 * @param mdmDimension The original dimension which is used in
	 * 					   MDDataModel before the crosstab is created.
	 * @return display name of the measure in the aggregations of the crosstab
	 */
	String
	getMDMNameByMappingName(String dimName, String mappingName,Hashtable mdmDimension);
	/**
	 * Rotates against the horizontal axis.
	 * 
	 * @param crosstab
	 */
	JetRptCTCrossTab
	rotateCrosstab(JetRptCTCrossTab crosstab);
	
	JetRptCTCrossTab formatCrosstab(JetRptCTCrossTab crosstab, CrosstableInfo tableInfo);
	
	JetRptCTCrossTab 
	setVerticalLayout(JetRptCTCrossTab crosstab, boolean vertical);
	
	/**
	 * undoRemoveAggregation2 takes only the returned Vector, not the index.
	 */
	Vector
	removeAggregation2(JetRptCTCrossTab crosstab, int index);
	
	void
	undoRemoveAggregation2(JetRptCTCrossTab crosstab, Vector removed);
    
    
	/**
	 * Returns nothing. undoInsertAggregation2 takes only an index, so pass it the index used here.
	 */
	void
	insertAggregation2(JetRptCTCrossTab crosstab, CTSumFldInfo fldInfo, int index);

	void
	undoInsertAggregation2(JetRptCTCrossTab crosstab, int index);

	/**
	 * undoRemoveRow2 takes the same index together with the returned Vector. removeColumn2 and
	 * undoRemoveColumn2 pair up the same way.
	 */
	Vector
	removeRow2(JetRptCTCrossTab crosstab, int index);

	void
	undoRemoveRow2(JetRptCTCrossTab crosstab, int index, Vector data);

	Vector
	removeColumn2(JetRptCTCrossTab crosstab, int index);

	void
	undoRemoveColumn2(JetRptCTCrossTab crosstab, int index, Vector data);

	/**
	 * insertRow2 and insertColumn2 return nothing. Their undo methods take only the index used for
	 * the insert.
	 */
	void
	insertRow2(JetRptCTCrossTab crosstab, CTHdFldInfo dim, int index);

	void
	undoInsertRow2(JetRptCTCrossTab crosstab, int index);

	void
	insertColumn2(JetRptCTCrossTab crosstab, CTHdFldInfo dim, int index);

	void
	undoInsertColumn2(JetRptCTCrossTab crosstab, int index);

	/**
	 * 
	 * @param mappingName
	 * @return data[0]: type of the operation : CHATTR_CHANGEROWDIM or
	 * 											CHATTR_CHANGECOLUMNDIM
	 * 			data[1]: index of the dimension
	 * 			data[2]: mapping name of the dimension
	 *			data[3]: index of the member in the dimension
	 *			data[4]: dimension which is removed 
	 * 			data[5]: name of the member to be removed(if drill up)
	 * 				     (the member to be added if drill down)
	 * 			data[6]: name of the sub members of the member to
	 * 					 be removed(if drill up). the sub members will be
	 * 					 added(if drill down)	
	 */
	Vector
	doDrill2(JetRptCTCrossTab crosstab, boolean isRow,
						String mappingName, String levelName, int index );

	/**
	 * Takes the same crosstab, isRow, mappingName, levelName and index that were given to
	 * doDrill2, plus the Vector that doDrill2 returned.
	 */
	void
	undoDrill2(JetRptCTCrossTab crosstab, boolean isRow,
					   String mappingName, String levelName, int index, Vector data);

	/**
	 * undoPivotHeader2 takes only the Vector returned here, not the two indexes.
	 */
	Vector
	pivotHeader2(JetRptCTCrossTab crosstab, boolean rows, int index1, int index2);
	
	void
	undoPivotHeader2(JetRptCTCrossTab crosstab, Vector data);
	
	/**
	 * undoMoveRow2 and undoMoveColumn2 take only the Vector returned by the move, not the source
	 * or destination index.
	 */
	Vector
	moveRow2(JetRptCTCrossTab crosstab, int srcIndex, int dstIndex);
	
	Vector
	moveColumn2(JetRptCTCrossTab crosstab, int srcIndex, int dstIndex);
	
	void
	undoMoveRow2(JetRptCTCrossTab crosstab, Vector data);
	
	void
	undoMoveColumn2(JetRptCTCrossTab crosstab, Vector data);
    
	/**
	 * undoRotateCrosstab2 takes the Vector returned here.
	 */
	Vector
	rotateCrosstab2(JetRptCTCrossTab crosstab);
	
	
	void
	undoRotateCrosstab2(JetRptCTCrossTab crosstab, Vector data);
}
