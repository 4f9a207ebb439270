/*
 * Interface for data sources that return a JRHierarchicalDataset. setUsedFields hands it a
 * UFakeHDSTable of used fields, and releaseHierarchicalDataset lets go of the dataset it handed
 * out.
 */
package jet.datasource;

import jet.universe.engine.UFakeHDSTable;

/**
 * A user data source that hands out hierarchical (XML-like) data sets instead of flat result sets.
 */
public interface JRHierarchicalDataSource {

    JRHierarchicalDataset getHierarchicalDataset(String strParam) throws JRUserDataSourceException;

    void releaseHierarchicalDataset() throws JRUserDataSourceException;

    void setUsedFields(UFakeHDSTable usedFields);
}
