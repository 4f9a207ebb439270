/*
 * Builds a summary of a crosstab's layout from its child objects and can rebuild it in place. It
 * records column and row header info indexed by depth, aggregation info indexed by aggregation
 * index, and flags for label fields. When an axis has no header fields, it also records the
 * properties of that axis's total text field. The constructor calls refreshCrossTabState, which
 * resets every field through init and then scans the children in two passes. Aggregations are
 * wrapped only after the first pass, because each wrapper is given the finished vecRow and vecCol.
 * Callers read the public fields directly, and the two getters hand out copies of the total
 * tables.
 */
package jet.reportLogic.objectLogic.crosstabLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/** this class save some structure informations of cross-table **/

public class CrosstableStructureState 
{
    /**
     * Filled only when the crosstab has no row header fields. It holds the non-x-header text
     * field's properties plus its current renderer under the key "RENDERER_PROPERTY_NAME".
     */
    private Hashtable rowSingleTotals     = new Hashtable();
    private Hashtable columnSingleTotals  = new Hashtable();
    
    /** for the renderer when single row total filed or column total field exist **/
    public Hashtable getRowSingleTotalProperties()
    {
        // returns a copy
        Hashtable result = new Hashtable( rowSingleTotals.size());
        // putAll copies only the entries, so the property values themselves are still shared with
        // the internal table.
        result.putAll(rowSingleTotals);
        return result;
    }
    
    public Hashtable getColumnSingleTotalProperties()
    {
        // returns a copy
        Hashtable result = new Hashtable( columnSingleTotals.size());
        result.putAll(columnSingleTotals); 
        return result;
    }
    
     /** the count of column */
    public int columnSize = 0;

    /** the count of row */
    public int rowSize = 0;

    /** the count of aggregation item  */
    public int aggInfoSize = 0;

    /** the vector for save information of column */
    public Vector vecCol = new Vector();

    /** the vector for save information of row */
    public Vector vecRow = new Vector();

    /** the vector for save information of aggregation */
    public Vector vecSum = new Vector();

    /**
     * Holds the raw JetRptCTAggInfo objects at the same index as their wrappers in vecSum; both
     * vectors are always resized together.
     */
    public Vector aggInfos = new Vector();
    
    /** max cell number of each row **/
    public int boundaryValue;
    
    /** whether this cross-table is a vertical layout **/
    public boolean isVertical;
    
    /** whether this crosstab has a label for the aggregation **/
    public boolean has_M_Label = false;

    /** whether this crosstab has a label for the dimension **/
    public boolean has_D_Label = false;
    
    public boolean hasSpecialAgg = false;
    
    /**
     * Copied from the crosstab's repeatAgg property on each refresh.
     */
    public boolean isRepeatAgg = false; 
    
    public CrosstableStructureState(JetRptCTCrossTab crossTab)
    {
       refreshCrossTabState(crossTab);
    }
    
	
    /**
     * Resets every public field so that refreshCrossTabState can be called again on the same
     * instance without carrying over old entries.
     */
    private void init()
    {
       columnSize = 0;
       rowSize = 0;
       aggInfoSize = 0;
       vecCol.clear();
       vecRow.clear();
       vecSum.clear();
       aggInfos.clear();
       boundaryValue = 0;
       isVertical = false;
       
       has_M_Label = false;
       has_D_Label = false;
       hasSpecialAgg = false;
       
       isRepeatAgg = false;
    }
    
    public CrosstableStructureState refreshCrossTabState(JetRptCTCrossTab crossTabMain) 
    {
        init();
        
        int b = crossTabMain.boundaryValue.get();
        // A non-positive boundary is stored as -1, so 0 becomes -1 while 4 stays 4.
        boundaryValue = (b>0) ? b : -1;
        
        isVertical = crossTabMain.verticalLayout.get();
        isRepeatAgg = crossTabMain.repeatAgg.get();
        
        Vector _vChild = crossTabMain.getChildren();
        int _iChildCount = _vChild.size();
        // Aggregation infos are collected here and processed after the loop, once both header
        // vectors hold every depth.
        Vector vEle = new Vector(5);

        JetRptCTHdTextField generalTotalField = null;
        JetRptCTHdTextField headerTotalField = null;
        Object childObj = null;
        
        Hashtable titleMap = new Hashtable();
        for (int _iChild = 0; _iChild < _iChildCount; _iChild ++) 
        {
            childObj = _vChild.elementAt(_iChild);
            if (childObj instanceof JetRptCTHdDBField) 
            {
                JetRptCTHdDBField cell = (JetRptCTHdDBField) childObj;
                boolean ativeCol = cell.isXheader.get();
                CTHdFldInfo cthp = new CTHdFldInfo(crossTabMain, cell);
                
                int depth = cell.depth.get();
                if (ativeCol) 
                {
                    // Each vector grows to depth + 1 on demand. For example, headers at depths 0
                    // and 2 only give a size of 3 with a null at index 1. A second header at the
                    // same depth overwrites the first.
                    if (depth >= columnSize) 
                    {
                        columnSize = depth + 1;
                        vecCol.setSize(columnSize);
                    }
                    vecCol.setElementAt(cthp, depth);
                }
                else 
                {
                    if (depth >= rowSize) 
                    {
                        rowSize = depth + 1;
                        vecRow.setSize(rowSize);
                    }
                    vecRow.setElementAt(cthp, depth);
                }
            }
            else if (childObj instanceof JetRptCTAggInfo) 
            {
                vEle.add(childObj);
            }
            else if (childObj instanceof JetRptCTHdDBTitleField) 
            {
                has_D_Label = true;
            }
            else if (childObj instanceof JetRptCTHdLabelField) 
            {
                JetRptCTHdLabelField label = (JetRptCTHdLabelField)childObj;
                Integer key = new Integer(label.index.get());
                // If several label fields share an index, the first one met in child order
                // supplies the title.
                if (!titleMap.containsKey(key)) 
                {
                    titleMap.put(key, label.text.get());
                }
                has_M_Label = true;
            }
            else if (childObj instanceof JetRptCTHdTextField) 
            {
                JetRptCTHdTextField cell = (JetRptCTHdTextField) childObj;
                // An x-header text field becomes the column total; any other text field becomes
                // the row total. If there are several of one kind, the last one wins.
                if (cell.isXheader.get())
                {
                    headerTotalField = cell;
                }  
                else
                {
                    generalTotalField = cell;
                }  
            }
        }
		
        for (int _iSumCount = 0; _iSumCount < vEle.size(); _iSumCount ++) 
        {
            JetRptCTAggInfo infoBeg = (JetRptCTAggInfo) vEle.elementAt(_iSumCount);
        
            CTSumFldInfo cvp = null;
            // Chooses the special wrapper when the matching aggregation field among the children
            // is a special one.
            if (isSpecialAgg(crossTabMain, infoBeg))
            {
                cvp = new CTSpecialFldInfo(crossTabMain, infoBeg, vecRow, vecCol); 
            }
            else
            {
               cvp = new CTSumFldInfo(crossTabMain, infoBeg, vecRow, vecCol); 
            }


            int index = infoBeg.index.get();
            // Growth works as for headers. Indices 0 and 3 give vectors of size 4, with nulls at
            // indices 1 and 2 in both vecSum and aggInfos.
            if (index >= aggInfoSize) 
            {
                aggInfoSize = index + 1;
                vecSum.setSize(aggInfoSize);
                aggInfos.setSize( aggInfoSize );
            }
            vecSum.setElementAt(cvp, index);
            
            Integer key = new Integer(infoBeg.index.get());
            if (titleMap.containsKey(key)) 
            {
                // The text of a label field with the same index is written into the aggregation
                // info's own label, so the crosstab's model object is changed.
                infoBeg.label.set((String) titleMap.get(key));
            }

            aggInfos.setElementAt(infoBeg, index);
        }
		 
        // With no column header fields, the x-header total text field supplies the column-wide
        // single-total properties that the renderer reads.
        if (vecCol.size() <= 0 ) 
        {
            CTInfo.copyAllJetProperties( headerTotalField.getProperties(), columnSingleTotals );
            
            columnSingleTotals.put( "RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer( headerTotalField ) ) ;
        }
        if (vecRow.size() <= 0) 
        {
            CTInfo.copyAllJetProperties( generalTotalField.getProperties() , rowSingleTotals );
            rowSingleTotals.put( "RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer( generalTotalField ) ) ;
        }
        return this;
    }
	
	/**
	 * Walks the children in order, and the first special or plain aggregation field whose index
	 * matches decides the result. If no field matches, the aggregation is treated as plain.
	 */
	private boolean isSpecialAgg( JetRptCTCrossTab rptCross, JetRptCTAggInfo info )
	{
	    Vector vTemp = rptCross.getChildren();
	    int size = vTemp.size();
	    for( int i = 0 ; i < size ; i ++ )
	    {
	        Object obj = vTemp.get( i );
	        if( obj instanceof JetRptCTAggSpecialField )
	        {
	            if( info.index.get()==  ((JetRptCTAggSpecialField)obj).index.get() )
	            {
	               return true;
	            }
	        }
	        else if( obj instanceof JetRptCTAggField )
	        {
	           if( info.index.get() == ((JetRptCTAggField)obj).index.get() )
	           {
	               return false;
	           }
	        }
	    }
	    return false;
	}
}
