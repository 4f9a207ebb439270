/*
 * Declares one method that extends the hierarchical data source contract by passing a
 * SecurityContext along with the parameter string when the dataset is requested.
 */
package jet.datasource;

import jet.server.api.SecurityContext;

/**
 * A hierarchical data source that is told who runs the report.
 */
public interface JRSecurityHierarchicalDataSource extends JRHierarchicalDataSource {

    JRHierarchicalDataset getHierarchicalDataset(SecurityContext context, String param) throws JRUserDataSourceException;
}
