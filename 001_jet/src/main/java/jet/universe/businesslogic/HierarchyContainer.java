/*
 * Holds hierarchies: it returns all of them or those of one dimension by qualified name, and
 * adding one may throw BLDupleNameException.
 */
package jet.universe.businesslogic;

/**
 * The business logic's container of hierarchies.
 */
public interface HierarchyContainer extends BLContainer {

    public HierarchyInfo[] getAllHierarchies();

    public void addHierarchy(HierarchyInfo hier) throws BLDupleNameException;

    public HierarchyInfo[] getHierarchies(String dimQualifyName);
}
