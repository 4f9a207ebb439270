package jet.dataengine8.olap.query.calculatedmembers;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Holds a value for an attribute. It is built with the no-arg constructor, so name and id stay
 * null, and calculatedMember is never assigned here, so getCalculatedMember always returns null.
 */
public class AttributeValueImpl extends NamedObjectSupport implements AttributeValue {
    private Object value;
    private CalculatedMember calculatedMember;
    private JAttribute attribute;

    /**
     * constructor
     */
    public AttributeValueImpl() {
        super();
    } // end of constructor

    @Override
    public Object getValue() throws DSException {
        return value;
    } // end of getValue

    /**
     * @param value_ The replacement value
     * @throws DSException
     */
    @Override
    public void setValue(Object value_) throws DSException {
        value = value_;
    } // end of setValue

    @Override
    public CalculatedMember getCalculatedMember() throws DSException {
        return calculatedMember;
    } // end of getCalculatedMember

    /**
     * @param attribute_
     * @throws DSException
     */
    @Override
    public void setAttribute(JAttribute attribute_) throws DSException {
        attribute = attribute_;
    } // end of setAttribute

    /**
     * @throws DSException
     */
    @Override
    public JAttribute getAttribute() throws DSException {
        return attribute;
    } // end of getAttribute
} // end of class AttributeValueImpl
