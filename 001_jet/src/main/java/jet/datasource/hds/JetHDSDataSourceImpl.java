/*
 * Serves hierarchical datasets built from the used-fields table that the engine passes in.
 * setUsedFields stores the table, and each getHierarchicalDataset call wraps it in a new
 * JetHDSDatasetImpl. setUsedFields must therefore be called first, or the dataset is built on a
 * null table. Filtering and ordering are reported as unsupported, and their setters discard their
 * arguments.
 */
package jet.datasource.hds;

import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRUserDataSourceException;
import jet.universe.engine.UFakeHDSTable;

/**
 *  Jet implemented JRHierarchicalDataSource.<br>
 * 
 */
public class JetHDSDataSourceImpl implements JRHierarchicalDataSource{	
	
	//store used field passed by the engine
	UFakeHDSTable usedFields = null;
	
	/* (non-Javadoc)
	 * @see jet.datasource.JRHierarchicalDataSource#setUsedFields(jet.universe.engine.UFakeHDSTable)
	 */
	public void setUsedFields(UFakeHDSTable usedFields){
		this.usedFields = usedFields;
	}
		

	/* (non-Javadoc)
	 * @see jet.datasource.JRHierarchicalDataSource#getHierarchicalDataset(java.lang.String)
	 */
	public JRHierarchicalDataset getHierarchicalDataset(String strParam) throws JRUserDataSourceException{		
		// The parameter string is ignored, and each call creates a new dataset, which parses its
		// source while it is being constructed.
		return new JetHDSDatasetImpl(usedFields);	
	}


	/* (non-Javadoc)
	 * @see jet.datasource.JRHierarchicalDataSource#releaseHierarchicalDataset()
	 */
	public void releaseHierarchicalDataset() throws JRUserDataSourceException{
		//do nothing
	}

	public boolean supportFilter() {		
		return false;
	}


	public boolean supportOrderBy() {
		return false;
	}
	
	public void setFilter(String filter) {				
	}
	
	public void setOrderBy(String orderBy) {
	}
}
