/*
 * Assigns a value to one JAttribute for a calculated member. The attribute and the value are set
 * separately, and getCalculatedMember returns the member it belongs to.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * The AttributeValue of the OLAP model.
 */
public interface AttributeValue extends NamedObject {

    JAttribute getAttribute() throws DSException;
    CalculatedMember getCalculatedMember() throws DSException;
    Object getValue() throws DSException;
    void setAttribute(JAttribute attribute_) throws DSException;
    void setValue(Object value_) throws DSException;
}
