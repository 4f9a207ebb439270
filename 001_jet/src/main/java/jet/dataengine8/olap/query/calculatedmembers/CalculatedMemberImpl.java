package jet.dataengine8.olap.query.calculatedmembers;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.MemberImpl;
import jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;

/**
 * Member with hidden flag and three ordered lists. The getters return the live lists, so callers
 * that change them change this member.
 */
public class CalculatedMemberImpl extends MemberImpl implements CalculatedMember {
    private static String calMemberSuffix = "_CalMember";
    protected boolean isHidden = false;
    protected LinkedList masterPrecedence = new LinkedList(); // list of CalculationRelationship
    protected LinkedList slavePrecedence = new LinkedList(); // list of CalculationRelationship
    protected LinkedList attributeValue = new LinkedList(); // list of AttributeValue

    /**
     * Constructs the object.
     * 
     * @throws DSException
     */
    public CalculatedMemberImpl(String id) throws DSException {
        super(id);
    }

    /**
     * Retrieves the isHidden property.
     */
    @Override
    public boolean getIsHidden() throws DSException {
        return isHidden;
    } // end of getIsHidden

    /**
     * Sets the isHidden property.
     * 
     * @param isHidden_
     * @throws DSException
     */
    @Override
    public void setIsHidden(boolean isHidden_) throws DSException {
        isHidden = isHidden_;
    } // end of setIsHidden

    /**
     * @param masterPrecedence_
     */
    @Override
    public void setMasterPrecedence(Collection masterPrecedence_) throws DSException {
        // The set methods copy the given collection's elements into the existing list, replacing
        // its contents; later changes to the argument are not seen here. A null argument throws
        // after the list is already cleared.
        masterPrecedence.clear();
        masterPrecedence.addAll(masterPrecedence_);
    } // end of setMasterPrecedence

    /**
     * The get function for the masterPrecedence property of this CalculatedMember object.
     */
    @Override
    public Collection getMasterPrecedence() throws DSException {
        return masterPrecedence;
    } // end of getMasterPrecedence

    /**
     * @param masterPrecedence_
     */
    @Override
    public void addMasterPrecedence(CalculationRelationship masterPrecedence_) throws DSException {
        // Duplicates are allowed; remove takes out only the first equal entry.
        masterPrecedence.add(masterPrecedence_);
    } // end of addMasterPrecedence

    /**
     * @param masterPrecedence_
     * @throws DSException
     */
    @Override
    public void removeMasterPrecedence(CalculationRelationship masterPrecedence_) throws DSException {
        masterPrecedence.remove(masterPrecedence_);
    } // end of removeMasterPrecedence

    /**
     * @param slavePrecedence_
     */
    @Override
    public void setSlavePrecedence(Collection slavePrecedence_) throws DSException {
        slavePrecedence.clear();
        slavePrecedence.addAll(slavePrecedence_);
    } // end of setSlavePrecedence

    /**
     * @throws DSException
     */
    @Override
    public Collection getSlavePrecedence() throws DSException {
        return slavePrecedence;
    } // end of getSlavePrecedence

    /**
     * @param slavePrecedence_
     */
    @Override
    public void addSlavePrecedence(CalculationRelationship slavePrecedence_) throws DSException {
        slavePrecedence.add(slavePrecedence_);
    } // end of addSlavePrecedence

    /**
     * @param slavePrecedence_
     * @throws DSException
     */
    @Override
    public void removeSlavePrecedence(CalculationRelationship slavePrecedence_) throws DSException {
        slavePrecedence.remove(slavePrecedence_);
    } // end of removeSlavePrecedence

    /**
     * Replaces the attribute values.
     */
    @Override
    public void setAttributeValue(Collection attributeValue_) throws DSException {
        attributeValue.clear();
        attributeValue.addAll(attributeValue_);
    } // end of setAttributeValue

    /**
     * The getter.
     */
    @Override
    public Collection getAttributeValue() throws DSException {
        return attributeValue;
    } // end of getAttributeValue

    @Override
    public void removeAttributeValue(AttributeValue attributeValue_) throws DSException {
        this.attributeValue.remove(attributeValue_);
    } // end of removeAttributeValue

    /**
     * Appends a null entry to the attribute values and returns it.
     */
    @Override
    public AttributeValue createAttributeValue() throws DSException {
        // The appended entry is always null, so the list grows by one null element and the caller
        // receives null.
        AttributeValue obj = null;
        attributeValue.add(obj);
        return obj;
    } // end of createAttributeValue

    /**
     * Not implemented; always returns null.
     */
    @Override
    public OrdinateOperator createOrdinateOperator() throws DSException {
        // Ordinate operators are not built here; callers must construct OrdinateOperatorImpl
        // directly.
        return null;
    } // end of createOrdinateOperator
} // end of class CalculatedMemberImpl
