/*
 * Keeps a working table of cube cursors keyed by data container instance name. registerCursor gets
 * a cube view from the data engine for a query ID and builds a view model from the row, column and
 * measure descriptors of a CubeViewInfo. With no drill filter, CursorBuilder makes the cursor from
 * that model; otherwise the filter becomes member lists keyed by mapping name, which are attached
 * as member list filters on the dimension views before the cursor is made. getCursor marks an
 * entry as handed out, and resetCursor rewinds that entry's dimension cursors only while the mark
 * is set. Cursors leave the table through closeCursor, closeExpiredCursors and closeAll.
 */
package jet.rptservice.engine.accessor.cube;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.subject.RptDimensionView;
import jet.rptservice.engine.accessor.cube.subject.RptMeasureView;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.DimensionDesc;
import jet.rptservice.engine.infocenter.ForceExpiredTable;
import jet.rptservice.engine.infocenter.MDimensionDesc;

public class CursorManager {

	/**
	 * Holds each registered cube view and cursor under its instance name, together with the
	 * handed-out flag that getCursor sets and resetCursor clears.
	 */
	private CubeWorkingTable workingTable = null;
	
	CursorManager(){
		workingTable = new CubeWorkingTable();
	}
	
	// close the cursors of all expired data containers
	void closeExpiredCursors(ForceExpiredTable forceExpiredTable){
		JRLog.trace(6, "Cube CursorManager.preprocess().." );
		if(forceExpiredTable == null){
			return ;
		}
		// Each expired name goes through closeCursor, so its entry is removed even when no cursor
		// was registered under it.
		List list = forceExpiredTable.getExpiredDataContainers();
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			String dcInsName = (String) list.get(i);
			closeCursor(dcInsName);
		}
	}
	
	// close a cubeViewCursor and remove it from the working table
	void closeCursor(String dcinsName){
		CubeCursor cubeCursor = workingTable.getCursor(dcinsName);
		if(cubeCursor != null){
			JRLog.trace(6, 
			"Cube CursorManager.closeCubeViewCursor(..)   dcinsname: "+ dcinsName+"  CubeViewCursor: " + cubeCursor);
			try {
				cubeCursor.close();
			} catch (DSException e) {
				// A close failure is only logged, so the entry is still removed below and the
				// caller goes on.
				JRLog.error(2, e);
			}
		}
		// Runs whether or not a cursor was found, so stale names are dropped too.
		workingTable.remove(dcinsName);
	}
	
	// create cubeView and Cursor from the data engine
	void registerCursor(String dcinsName, int cubeQueryID, CubeViewInfo cubeViewInfo, JDataEngine dataEngine, IExpression drillFilter) 
		throws DSException, ConditionException, JRScheduleException, JRStopEngineException{
		CubeView cubeView;
		CubeViewModel cVModel;
		CubeCursor cubeCursor;
		// Registering a name that is already present does nothing, so the first cube view and
		// cursor stay in use.
		if(workingTable.contains(dcinsName)){
			return ;
		}
		JRLog.trace(6, "Cube CurosrManager.registerDataContainer(..).. " +" cubeQueryId: " + cubeQueryID);
		cubeView = dataEngine.createCubeView(cubeQueryID);
		cVModel = buildViewModel(cubeViewInfo);
		
		//Apply drillFilter
		if(drillFilter != null){
			// the drill filter builds both edges with the measure view, so the cursor is made on them
			applyDrillFilter(cubeView, cVModel, drillFilter);
			cubeCursor = cubeView.createCursor();
		}else
			cubeCursor = CursorBuilder.builder(cubeView, cVModel);
		// The view is stored along with its cursor, keeping both under the same name until
		// closeCursor or closeAll.
		workingTable.add(dcinsName, cubeView, cubeCursor);
	}

	
	// create a CubeViewModel according to a CubeViewInfo
	private CubeViewModel buildViewModel(CubeViewInfo cubeViewInfo)
	{	
		List rowDims = cubeViewInfo.getRowDimDescs();
		List colDims = cubeViewInfo.getColDimDescs();
		List measureDims = cubeViewInfo.getMDimDescs();
		int rDSize = rowDims.size();
		int cDSize = colDims.size();
		int mDSize = measureDims.size();
		
		// Slots are filled by each descriptor's depth, not its list position, so depths must be
		// distinct and run from 0 to size-1. For example, descriptors listed with depths 1 and 0
		// give an array ordered depth 0 then depth 1. A depth at or above the size throws, and a
		// repeated depth leaves a null slot.
		RptDimensionView[] rowDs = new RptDimensionView[rDSize];
		for (int i = 0; i < rDSize; i++)
		{
			DimensionDesc rowDim = (DimensionDesc) rowDims.get(i);
			rowDs[rowDim.getDepth()] = new RptDimensionView(rowDim.getDimensionName(), 
					rowDim.getBasedFieldName(), rowDim.getSortType());
		}
		
		RptDimensionView[] colDs = new RptDimensionView[cDSize];
		for (int i=0 ; i<cDSize; i++)
		{
			DimensionDesc colDim = (DimensionDesc) colDims.get(i);
			colDs[colDim.getDepth()] = new RptDimensionView(colDim.getDimensionName(), 
					colDim.getBasedFieldName(), colDim.getSortType());
		}
		
		// Measures keep the order of the descriptor list.
		RptMeasureView[] ms = new RptMeasureView[mDSize];
		for (int i=0 ; i<mDSize; i++)
		{
			MDimensionDesc mDim = (MDimensionDesc) measureDims.get(i);
			ms[i] = new RptMeasureView(mDim.getMdimensionName(), 
					mDim.getBasedFieldName(),mDim.getFunctionType(),
					mDim.getCaculateType());
		}
		return new CubeViewModel(rowDs, colDs, ms);
	}
	

	/**
	 * Builds the cube view's layout by hand: the first ordinate edge made here is used for columns
	 * and the second for rows, and the measure view is placed last on the column edge. Each
	 * dimension whose mapping name appears in the drill filter gets a member list filter.
	 */
	private void applyDrillFilter(CubeView cubeView, CubeViewModel cVModel, IExpression drillFilter)
	    throws DSException, ConditionException, JRScheduleException{
		EdgeView colE = null;// colEdge
		EdgeView rowE = null;// rowEdge
		colE = cubeView.createOrdinateEdge();
		rowE = cubeView.createOrdinateEdge();
		RptDimensionView[] colDV = cVModel.getColDimensions();
		RptDimensionView[] rowDV = cVModel.getRowDimensions();
		cVModel.getMeasures();
		HashMap<String, List<String>> map =  new HashMap<String, List<String>>();
		// Fills map from mapping name to the members the drill filter selects; this must run
		// before the loops below read it.
		addDimensionView(drillFilter, map);
		
		// add colDimension
		int length = colDV.length;
		for(int i=0; i<length;i++){
			String dimName = colDV[i].getName();
			String mappingname = colDV[i].getmappingName();
			DimensionView dv = colE.createDimensionView(dimName);
			// A dimension whose mapping name is not in map is added with no filter.
			addMemberFilter(dv, map, mappingname);
			colE.addDimensionView(dv);
		}
		
		// add rowDimension
		length = rowDV.length;
		for(int i=0; i<length;i++){
			String dimName = rowDV[i].getName();
			String mappingname = rowDV[i].getmappingName();
			DimensionView dv = rowE.createDimensionView(dimName);
			addMemberFilter(dv, map, mappingname);
			rowE.addDimensionView(dv);
		}
		
		// add measureDimension
		DimensionView dv = colE.createMeasreView();
		colE.addDimensionView(dv);
	}
	
	/**
	 * Adds a member list filter step to the dimension view and copies in every member listed for
	 * the mapping name, keeping list order and any duplicates.
	 */
	private void addMemberFilter(DimensionView dv, HashMap<String, List<String>> map, String mappingName)
	    throws DSException{
		if(!map.containsKey(mappingName)){
			return;
		}
		
		List<String> list = map.get(mappingName);
		MemberListFilter memberListFilter = (MemberListFilter)dv.createDimensionStepManager().createDimensionStep(DimensionStepType.MEMBERLISTFILTER); 
		JMemberList jmlist = memberListFilter.getMemberList();
		int len = list.size();
		for(int i=0; i<len; i++){
			jmlist.addMember(list.get(i));
		}
		memberListFilter.setMemberList(jmlist);
	}
	
	/**
	 * Walks the drill filter recursively and accepts only equalities joined by AND; any other
	 * form, such as OR, a non-boolean expression or a non-equals comparison, throws
	 * JRScheduleException 2250017. The left operand's name becomes the map key and the right
	 * operand's name the member. For example, Region = East AND Region = West gives Region mapped
	 * to [East, West].
	 */
	void addDimensionView(IExpression drillFilter, HashMap<String, List<String>> map) 
	        throws ConditionException, JRScheduleException{
		int exptype = drillFilter.expressionType();
		if(!ExpressionToolKit.isBooleanExp(exptype)){
			throw new JRScheduleException(2250017, 
					new String[]{"IExpression format error while doing cube drill filter"}, null);
		}
		
		//如果不是And关系，暂不处理
		if(ExpressionToolKit.isLogicExp(exptype)){
			if(!ExpressionToolKit.isBinaryLogicExp(exptype)){
				throw new JRScheduleException(2250017, 
						new String[]{"IExpression format error while doing cube drill filter"}, null);
			}
			IBinaryLogicExpression logicExp = (IBinaryLogicExpression)drillFilter;
			IExpression exp1 = logicExp.getExpression1();
			IExpression exp2 = logicExp.getExpression2();
			int operatortype = logicExp.getOperator().operatorType();
			if(!OperatorToolKit.isAnd(operatortype)){
				throw new JRScheduleException(2250017, 
						new String[]{"IExpression format error while doing cube drill filter"}, null);
			}
			// Both sides of the AND are processed, so their pairs go into the same map.
			addDimensionView(exp1, map);
			addDimensionView(exp2, map);
		}else if(ExpressionToolKit.isBinaryConditionExp(exptype)){
			IBinaryConditionExpression binaryConditionExp = (IBinaryConditionExpression)drillFilter;
			IExpression leftOperand = binaryConditionExp.getExpression1();
			IExpression rightOperand = binaryConditionExp.getExpression2();
			int operatorType = binaryConditionExp.getOperator().operatorType();
			if(!OperatorToolKit.isEquals(operatorType)){
				throw new JRScheduleException(2250017, 
						new String[]{"IExpression format error while doing cube drill filter"}, null);
			}
			String left = addMember(leftOperand);
			String right = addMember(rightOperand);
			appendMapping(map,left, right);
			
		}else{
			throw new JRScheduleException(2250017, 
					new String[]{"IExpression format error while doing cube drill filter"}, null);
		}
	}
	
	/**
	 * Turns one operand into a name: the attribute name for a reference, or the name for a
	 * constant, formula or parameter. Any other operand kind throws.
	 */
	private String addMember(IExpression exp) throws ConditionException, JRScheduleException{
		int exptype = exp.expressionType();
		// The initial value is always replaced or an exception is thrown before it is returned.
		String itemOrMember = new String();;
		if(!ExpressionToolKit.isVariableExp(exptype)){
			throw new JRScheduleException(2250017, 
					new String[]{"IExpression format error while doing cube drill filter"}, null);
		}
		if(ExpressionToolKit.isReference(exptype)){
			itemOrMember = ((IReference)exp).getAttributeName();
		} else if(ExpressionToolKit.isConstant(exptype)){
			itemOrMember = ((IConstant)exp).getName();
		} else if(ExpressionToolKit.isFormula(exptype)){
			itemOrMember = ((IFormula)exp).getName();
		} else if(ExpressionToolKit.isParameter(exptype)){
			itemOrMember = ((IParameter)exp).getName();
		}else{
			throw new JRScheduleException(2250017, 
					new String[]{"IExpression format error while doing cube drill filter"}, null);
		}
		return itemOrMember;
	}
	
	//add map<dimension mapping name, member>
	private void appendMapping(HashMap<String, List<String>> map, String key, String value){
		if(map.containsKey(key)){
			List<String> list = map.get(key);
			list.add(value);
		}else{
			List<String> list = new LinkedList<String>();
			list.add(value);
			map.put(key, list);
		}
	}
	
	// get CubeCursor according to dcinsName
	CubeCursor getCursor(String dcinsName){
		CubeCursor cubeCursor = workingTable.getCursor(dcinsName);
		
		JRLog.trace(6, 
				"CursorManager.getCursor(..):  dcInsName" + dcinsName + "  CubeViewCurosr: " + cubeCursor);
		// Marks the cursor as handed out so a later resetCursor knows it may have moved.
		workingTable.setFlag(dcinsName, true);
		return cubeCursor;
	}	
	
	// rewind cursor, make it point before the first member
	void resetCursor(String dcinsName) throws DSException{
		
		// Only a cursor handed out since the last reset is rewound; the flag is cleared below
		// either way.
		if(workingTable.getFlag(dcinsName)){
			CubeCursor cursor = workingTable.getCursor(dcinsName);
			List edgeList = cursor.getOrdinateEdge();
			int size = edgeList.size();
			for(int i=0; i<size; i++){
				EdgeCursor edgeCursor = (EdgeCursor)edgeList.get(i);
				List dimCursorList = edgeCursor.getDimensionCursor();
				int sizei = dimCursorList.size();
				for(int j=0; j<sizei; j++){
					DimensionCursor dimCursor = (DimensionCursor)dimCursorList.get(j);
					// Moves every dimension cursor on every ordinate edge back to before its first
					// member.
					dimCursor.beforeFirst();
				}
			}
		}
		workingTable.setFlag(dcinsName, false);
	}
	
	// submit workingTable
	void submitWorkingTable(){
		JRLog.trace(6, "Cube CursorManager.submitCubeWorkingTable()");
		workingTable.submit();
	}
	
	// getCubeViewCursors Status
	public static final int STATUS_NOTEXIST = 0;
	public static final int STATUS_EXIST = 1;
	int getStatus(String dcinsName){
		return workingTable.getStatus(dcinsName);
	}
	
	// close all cursors and working table
	void closeAll(){
		closeAllCursors();
	}

	// close all DatasetCursors and clear workingTable
	private void closeAllCursors(){
		// Closes each registered name, then clears the table so it ends up empty.
		List dcinsNames = workingTable.getKeys();
		for(int i=0; i<dcinsNames.size(); i++){
			closeCursor((String)dcinsNames.get(i));
		}
		workingTable.clear();
	}
	
}
