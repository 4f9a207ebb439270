package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Links a superior and an inferior calculated member. Both stay null until set.
 */
public class CalculationRelationshipImpl extends NamedObjectSupport implements CalculationRelationship {
    private CalculatedMember superiorPrecedence;
    private CalculatedMember inferiorPrecedence;

    /**
     * @param qualifyName
     * @param name
     */
    public CalculationRelationshipImpl(String qualifyName, String name) {
        // Both names get the suffix, e.g. qualifyName "Q" and name "N" become "Q_CalRelationShip"
        // and "N_CalRelationShip". A null argument yields "null_CalRelationShip".
        super(qualifyName + "_CalRelationShip", name + "_CalRelationShip");
    } // end of constructor

    /**
     * The setter for the superiorPrecedence property.
     * 
     * @param superiorPrecedence_
     * @throws DSException
     */
    @Override
    public void setSuperiorPrecedence (CalculatedMember superiorPrecedence_) throws DSException {
        superiorPrecedence = superiorPrecedence_;
    } // end of setSuperiorPrecedence

    /**
     * The getter for the superiorPrecedence property.
     * 
     * @throws DSException
     */
    @Override
    public CalculatedMember getSuperiorPrecedence() throws DSException {
        return superiorPrecedence;
    } // end of getSuperiorPrecedence
    
    /**
     * @param inferiorPrecedence
     * @throws DSException
     */
    @Override
    public void setInferiorPrecedence(CalculatedMember inferiorPrecedence) throws DSException {
        this.inferiorPrecedence = inferiorPrecedence;
    } // end of setInferiorPrecedence

    /**
     * @throws DSException
     */
    @Override
    public CalculatedMember getInferiorPrecedence() throws DSException {
        return inferiorPrecedence;
    } // end of getInferiorPrecedence
} // end of class CalculationRelationshipImpl
