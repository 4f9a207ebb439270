/*
 * A member whose value comes from a calculation. It holds attribute values made by
 * createAttributeValue, and it takes part in precedence relationships as master or slave. Each of
 * these sets is a Collection that can be added to, removed from or replaced whole.
 * createOrdinateOperator builds an OrdinateOperator for it, and a hidden flag is read through
 * getIsHidden and set through setIsHidden.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import java.util.Collection;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;

/**
 * The CalculatedMember of the OLAP model.
 */
public interface CalculatedMember extends JMember {

    /**
     * Master and slave collections hold CalculationRelationship objects, whose superior and
     * inferior ends name the two members linked.
     */
    void addMasterPrecedence(CalculationRelationship masterPrecedence_) throws DSException;
    void addSlavePrecedence(CalculationRelationship slavePrecedence_) throws DSException;
    AttributeValue createAttributeValue() throws DSException;
    OrdinateOperator createOrdinateOperator() throws DSException;
    Collection getAttributeValue() throws DSException;
    boolean getIsHidden() throws DSException;
    Collection getMasterPrecedence() throws DSException;
    Collection getSlavePrecedence() throws DSException;
    void removeAttributeValue(AttributeValue attributeValue_) throws DSException;
    void removeMasterPrecedence(CalculationRelationship masterPrecedence_) throws DSException;
    void removeSlavePrecedence(CalculationRelationship slavePrecedence_) throws DSException;
    /**
     * Replaces the whole collection; with a raw Collection type, element types are not checked
     * here.
     */
    void setAttributeValue(Collection attributeValue_) throws DSException;
    void setIsHidden(boolean isHidden_) throws DSException;
    void setMasterPrecedence(Collection masterPrecedence_) throws DSException;
    void setSlavePrecedence(Collection slavePrecedence_) throws DSException;
}
