package jet.dataengine8.olap.query.derviedattribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * The Class DerivedAttributeReferenceImpl.
 */
public class DerivedAttributeReferenceImpl extends NamedObjectSupport implements DerivedAttributeReference {
    
    /** The derived attribute. */
    private DerivedAttribute derivedAttribute;
    
    /** The owner. */
    private DimensionView owner;
    
    /** The ordinate operator. */
    private OrdinateOperator ordinateOperator;

    /**
     * Instantiates a new derived attribute reference impl.
     *
     * @param owner the owner
     */
    public DerivedAttributeReferenceImpl(DimensionView owner) {
        // The owner must be non-null. For an owner named "Sales", the name becomes
        // "Sales_DerivedAttRef".
        super (owner.getQualifyName() + "_DerivedAttRef",
                owner.getName() + "_DerivedAttRef");
          this.owner = owner;
    }

    /**
     * Gets the derived attribute.
     *
     * @return the derived attribute
     * @throws DSException the DS exception
     */
    public DerivedAttribute getDerivedAttribute() throws DSException {
        return this.derivedAttribute;
    }

    /**
     * Sets the derived attribute.
     *
     * @param derivedAttribute the new derived attribute
     * @throws DSException the DS exception
     */
    public void setDerivedAttribute(DerivedAttribute derivedAttribute)  throws DSException{
        this.derivedAttribute = derivedAttribute;
    }

    /**
     * Gets the owner.
     *
     * @return the owner
     * @throws DSException the DS exception
     */
    public DimensionView getOwner() throws DSException {
        return owner;
    }

    /**
     * Gets the ordinate.
     *
     * @return the ordinate
     * @throws DSException the DS exception
     */
    public Ordinate getOrdinate() throws DSException{
        // The owning dimension view also serves as the ordinate, so getOrdinate and getOwner
        // return the same object.
        return owner;
    }

    /**
     * Sets the ordinate operator.
     *
     * @param ordinateOperator the new ordinate operator
     * @throws DSException the DS exception
     */
    public void setOrdinateOperator(OrdinateOperator ordinateOperator) throws DSException{
        // Stored as given, with no check against the owner or the referenced attribute.
        this.ordinateOperator = ordinateOperator;
    }

    /**
     * Gets the ordinate operator.
     *
     * @return the ordinate operator
     * @throws DSException the DS exception
     */
    public OrdinateOperator getOrdinateOperator() throws DSException{
        return this.ordinateOperator;
    }

}
