package jet.dataengine8.olap.query.querycoremodel;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.AttributeReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * A reference from a dimension view to one relational attribute. The owner is fixed at
 * construction.
 */
public class AttributeReferenceImpl extends NamedObjectSupport implements
		AttributeReference {

  private JAttribute attribute;
  private OrdinateOperator ordinateOperator;
  private DimensionView owner;

  public AttributeReferenceImpl(DimensionView owner ){
    // The owner must be non-null. For an owner named "Time", the name becomes "Time_AttrRef".
    super(owner.getQualifyName() + "_AttrRef",
          owner.getName() + "_AttrRef");
    this.owner = owner;
  }

  public void setAttribute(JAttribute attribute) throws DSException{
    this.attribute = attribute;
  }

  public JAttribute getAttribute() throws DSException{
    return attribute;
  }

  /**
   * Gets the ordinate.
   *
   * @return the ordinate
   * @throws DSException the DS exception
   */
  public Ordinate getOrdinate() throws DSException{
    // The owning dimension view also serves as the ordinate, so getOrdinate and getOwner return
    // the same object.
    return owner;
  }

  /**
   * Sets the ordinate operator.
   *
   * @param ordinateOperator the new ordinate operator
   * @throws DSException the DS exception
   */
  public void setOrdinateOperator(OrdinateOperator ordinateOperator) throws DSException{
    // Stored without validation, and it may be null.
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

  public DimensionView getOwner() throws DSException{
    return owner;
  }
}
