/*
 * Links two calculated members as superior and inferior precedence, each end readable and
 * settable; CalculatedMember keeps these links in its master and slave collections.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * The CalculationRelationship of the OLAP model.
 */
public interface CalculationRelationship extends NamedObject {

    CalculatedMember getInferiorPrecedence() throws DSException;
    CalculatedMember getSuperiorPrecedence() throws DSException;
    void setInferiorPrecedence(CalculatedMember inferiorPrecedence) throws DSException;
    void setSuperiorPrecedence(CalculatedMember superiorPrecedence_) throws DSException;
}
