/*
 * Calculated member type with no state or behaviour beyond CalculatedMemberImpl; its constructor
 * passes the id straight up to the parent.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.DimensionViewMember;

public class DimensionViewMemberImpl extends CalculatedMemberImpl implements DimensionViewMember {
    private static String currentMemberSuffix = "_CurrentMember";

    /**
     * Constructs the object.
     * 
     * @throws DSException
     */
    public DimensionViewMemberImpl(String id) throws DSException {
        super(id);
    }
} // end of class DimensionViewMemberImpl
