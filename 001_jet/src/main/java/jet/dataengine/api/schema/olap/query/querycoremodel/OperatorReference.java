/*
 * Lets one OrdinateOperator act as the input of another, so calculations can nest; setOperator
 * replaces the operator referred to.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;

/**
 * The OperatorReference of the OLAP model.
 */
public interface OperatorReference extends OperatorInput {

    OrdinateOperator getOperator() throws DSException;
    void setOperator(OrdinateOperator opr) throws DSException;
}
