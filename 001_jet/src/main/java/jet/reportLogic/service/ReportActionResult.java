/*
 * Holds the per-data-container results of one action on one report view, tied to that view through
 * its ReportViewCenter. merge folds a second result into this one, pairing data-container results
 * by object name. The query methods filter those results by operation or by data level, returning
 * null rather than an empty array when nothing matches. The original view and the root node are
 * optional extras set after construction.
 */
package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class ReportActionResult {

	private JetRptReport oriView;
	
	private DataContainerNode oriDCRootNode;

	/**
	 * May be null or empty; isEmpty and the query methods treat both as having no results.
	 */
	private DataContainerActionResult[] dataContainerResults;

	private ReportViewCenter viewCenter;

	public ReportActionResult(DataContainerActionResult[] dataContainerResults, ReportViewCenter viewCenter) {
		this.dataContainerResults = dataContainerResults;
		this.viewCenter = viewCenter;
	}

	/**
	 * The name is read through viewCenter's report center each time rather than being stored, so
	 * it needs a non-null center.
	 */
	public String getReportName() {
		return viewCenter.getRptCenter().getRptName();
	}

	public String getViewName() {
		return viewCenter.getViewName();
	}

	public DataContainerActionResult[] getDataContainerActionResults() {
		return this.dataContainerResults;
	}

	public ReportViewCenter  getReportViewCenter(){
		return viewCenter;
	}
	
    public void setOriView(JetRptReport rpt){
    	oriView = rpt;
    }
    public JetRptReport getOriView(){
    	return oriView;
    }
    public void setOriDCRootNode(DataContainerNode node){
    	oriDCRootNode = node;
    }
    public DataContainerNode getOriDCRootNode(){
    	return oriDCRootNode;
    }

	/**
	 * Entries whose object name appears on both sides are merged pairwise, and the other side's
	 * remaining entries are appended. For example, this [A, B] and other [B, C] give [A, B', C],
	 * where B' is this B merged with the other B. A null or empty incoming array leaves this array
	 * as it is.
	 */
	public void merge(ReportActionResult rptResult) {
		if(rptResult.dataContainerResults != null && rptResult.dataContainerResults.length != 0){
			if (this.dataContainerResults == null
					|| this.dataContainerResults.length == 0) {
				// The incoming array reference is adopted as it is, so both results then share one
				// array.
				this.dataContainerResults = rptResult.dataContainerResults;
			} else {
				ArrayList oldDCResult = new ArrayList(Arrays.asList(this.dataContainerResults));
				ArrayList newDCResult = new ArrayList(Arrays.asList(rptResult.dataContainerResults));
				DataContainerActionResult oldDCAResult;
				int index;
				for (int i = 0; i < oldDCResult.size(); i++) {
					oldDCAResult = (DataContainerActionResult) oldDCResult.get(i);
					index = indexOfDataContainer(newDCResult, oldDCAResult);
					// Removing the matched entry keeps a later old entry with the same name from
					// merging it again, and leaves only unmatched entries to append.
					if (index != -1) {
						oldDCAResult.merge((DataContainerActionResult) newDCResult
								.remove(index));
					}
				}
				if (!newDCResult.isEmpty()) {
					oldDCResult.addAll(newDCResult);
				}
				// The array itself is replaced; the old entries were already changed in place
				// through their own merge.
				this.dataContainerResults = (DataContainerActionResult[]) oldDCResult
						.toArray(new DataContainerActionResult[oldDCResult.size()]);
			}
		}
		// The view, root node and view center are only taken from the other result where this one
		// has none, so this result's values win.
		if (this.oriView == null) {
            this.oriView = rptResult.oriView;
        }
		if (this.oriDCRootNode == null) {
            this.oriDCRootNode = rptResult.oriDCRootNode;
        }
		if (this.viewCenter == null) {
            this.viewCenter = rptResult.viewCenter;
        }
	}
	
	/**
	 * Compares getObjectName() with equals and returns the first hit; a null name on the searched
	 * result throws NullPointerException.
	 */
	private int indexOfDataContainer(List resultList, DataContainerActionResult result){
		DataContainerActionResult pointedResult;
		for(int i=0; i<resultList.size(); i++){
			pointedResult = (DataContainerActionResult)resultList.get(i);
			if(result.getObjectName().equals(pointedResult.getObjectName())){
				return i;
			}
		}
		return -1;
	}

	public boolean isEmpty() {
		return dataContainerResults == null || dataContainerResults.length == 0;
	}

	/**
	 * Returns null, not an empty array, both when there are no results and when no entry has the
	 * given operation.
	 */
	public String[] getActionDataContainerNamesWithOp(int operation) {
		if (dataContainerResults == null) {
			return null;
		}
		ArrayList actionDataContainerNames = new ArrayList();
		for (int i = 0; i < dataContainerResults.length; i++) {
			if (dataContainerResults[i].getOperation() == operation) {
				actionDataContainerNames.add(dataContainerResults[i]
						.getObjectName());
			}
		}
		return actionDataContainerNames.isEmpty() ? null : (String[]) actionDataContainerNames.toArray(new String[actionDataContainerNames.size()]);
	}

	public String[] getActionDataContainerNamesWithDataLevel(int dataLevel) {
		if (dataContainerResults == null) {
			return null;
		}
		ArrayList actionDataContainerNames = new ArrayList();
		for (int i = 0; i < dataContainerResults.length; i++) {
			if (dataContainerResults[i].getDataLevel() == dataLevel) {
				actionDataContainerNames.add(dataContainerResults[i]
						.getObjectName());
			}
		}
		return actionDataContainerNames.isEmpty() ? null : (String[]) actionDataContainerNames.toArray(new String[actionDataContainerNames.size()]);
	}
	
	// 根据修改和添加过滤过操作
	public DataContainerActionResult[] getModifyKeepDataContainerActionResults(){
		// Keeps the entries whose operation is 3 or 4; as with the name queries, null stands for
		// no match.
		if (dataContainerResults == null) {
			return null;
		}
		ArrayList keepDataContainerResults = new ArrayList();
		for (int i = 0; i < dataContainerResults.length; i++) {
			if (dataContainerResults[i].getOperation() == 3
					|| dataContainerResults[i].getOperation() == 4) {
				keepDataContainerResults.add(dataContainerResults[i]);
			}
		}
		return keepDataContainerResults.isEmpty() ? null : (DataContainerActionResult[]) keepDataContainerResults
				.toArray(new DataContainerActionResult[keepDataContainerResults
						.size()]);
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		// getReportName and getViewName read through viewCenter, so toString also needs a non-null
		// center.
		sb.append("rptName: "+getReportName()).append(" viewName: "+getViewName()).
		   append(" oriView: " + oriView).append(" oriDCRootNode"+oriDCRootNode).
		   append(" viewCenter: "+viewCenter).append("\nDataContainerActionResults: ");
		if(dataContainerResults == null){
			sb.append("null");
		}else if(dataContainerResults.length == 0){
			sb.append("none");
		}else{
			for(int i=0; i<dataContainerResults.length; i++){
				if(i != dataContainerResults.length-1){
					sb.append("\n");
				}
				sb.append(dataContainerResults[i].toString());
			}
		}
		return sb.toString();
	}

}
