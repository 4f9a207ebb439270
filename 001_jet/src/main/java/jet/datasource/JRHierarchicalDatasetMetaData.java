/*
 * Interface describing a hierarchical dataset's structure by element name. getRoot gives the top
 * element, getParentName and getBranchNames walk up and down the tree, and the leaf methods give
 * each leaf's type, precision, scale and nullability.
 */
package jet.datasource;


/**
 * Describes the elements, branches and leaves of a hierarchical dataset.
 */
public interface JRHierarchicalDatasetMetaData {

    String[] getBranchNames(String strElementName);
    int getLeafCount(String strElementName);
    String[] getLeafNames(String strElementName);
    int getLeafType(String strElementName, String strLeafName);
    String getLeafTypeName(String strElementName, String strLeafName);
    String getParentName(String strElementName);
    int getPrecision(String strElementName, String strLeafName);
    String getRoot();
    int getScale(String strElementName, String strLeafName);
    boolean isArray(String strElementName, String strLeafName);
    boolean isCurrency(String strElementName, String strLeafName);
    int isNullable(String strElementName, String strLeafName);
}
