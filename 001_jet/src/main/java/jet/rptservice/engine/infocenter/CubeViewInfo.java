/*
 * Holds the four dimension description lists of a cube view: row, column, mDimDescs and
 * additional. The lists are stored and returned as given, so changes made by either side show
 * through.
 */
package jet.rptservice.engine.infocenter;

import java.util.List;

public class CubeViewInfo {
	
	private List rowDimDescs;
	private List colDimDescs;
	private List mDimDescs;
	private List addDimDescs;

	
	public CubeViewInfo(List rowDimDescs, List colDimDescs, List mDimDescs, List addDimDescs){
		this.rowDimDescs = rowDimDescs;
		this.colDimDescs = colDimDescs;
		this.mDimDescs = mDimDescs;
		this.addDimDescs = addDimDescs;
	}
	
	public List getRowDimDescs(){
		return rowDimDescs;
	}
	
	public List getColDimDescs(){
		return colDimDescs;
	}
	
	public List getMDimDescs(){
		return mDimDescs;
	}
	
	public List getAddDimDescs(){
		return addDimDescs;
	}
}
