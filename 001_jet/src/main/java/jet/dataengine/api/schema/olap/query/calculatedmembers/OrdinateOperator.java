/*
 * Describes a calculation: an Operator and an OperatorType, an ordered List of OperatorInput items
 * that can be appended, removed or replaced, and a NullHandling that is made by createNullHandling
 * or set directly. OperatorReference is itself an input, so one operator can feed another.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.Operator;
import jet.dataengine.api.schema.olap.enumerations.OperatorType;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * The OrdinateOperator of the OLAP model.
 */
public interface OrdinateOperator extends NamedObject {

    void addInput(OperatorInput inputs_) throws DSException;
    NullHandling createNullHandling() throws DSException;
    List getInput() throws DSException;
    NullHandling getNullHandling() throws DSException;
    Operator getOperator() throws DSException;
    OperatorType getOperatorType() throws DSException;
    void removeInput(OperatorInput inputs_) throws DSException;
    /**
     * Takes a raw List and replaces all inputs at once.
     */
    void setInput(List inputs_) throws DSException;
    void setNullHandling(NullHandling nullHandling_) throws DSException;
    void setOperator(Operator operator_) throws DSException;
    void setOperatorType(OperatorType operatorType_) throws DSException;
}
