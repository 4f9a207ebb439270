package jet.dataengine8.olap.query.calculatedmembers;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.Operator;
import jet.dataengine.api.schema.olap.enumerations.OperatorType;
import jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Operator with a type, an operator, an ordered input list and optional null handling, which stays
 * null until set or created.
 */
public class OrdinateOperatorImpl extends NamedObjectSupport implements OrdinateOperator {
    private OperatorType operatorType;
    private Operator operator;
    /**
     * getInput returns this live list; setInput replaces its contents by copying the given list's
     * elements.
     */
    private LinkedList inputs = new LinkedList(); // list of OperatorInput
    private NullHandling nullHandling;

    /**
     * constructor
     */
    public OrdinateOperatorImpl() {
        super();
    } // end of constructor

    /**
     * @throws DSException
     */
    @Override
    public OperatorType getOperatorType() throws DSException {
        return operatorType;
    } // end of getOperatorType

    /**
     * @param operatorType_
     * @throws DSException
     */
    @Override
    public void setOperatorType(OperatorType operatorType_) throws DSException {
        operatorType = operatorType_;
    } // end of setOperatorType

    /**
     * @throws DSException
     */
    @Override
    public Operator getOperator() throws DSException {
        return operator;
    } // end of getOperator

    /**
     * @param operator_
     * @throws DSException
     */
    @Override
    public void setOperator(Operator operator_) throws DSException {
        operator = operator_;
    } // end of setOperator

    /**
     * @param inputs_
     * @throws DSException
     */
    @Override
    public void setInput( List inputs_) throws DSException {
        // A null argument throws after the list is already cleared, leaving the inputs empty.
        inputs.clear();
        inputs.addAll(inputs_);
    } // end of setInput

    /**
     * the getter.
     * 
     * @throws DSException
     */
    @Override
    public List getInput() throws DSException {
        return inputs;
    } // end of getInput

    /**
     * @param inputs_
     * @throws DSException
     */
    @Override
    public void addInput(OperatorInput inputs_) throws DSException {
        // Duplicates are allowed; removeInput removes only the first equal entry.
        inputs.add(inputs_);
    } // end of addInput

    /**
     * @param inputs_
     * @throws DSException
     */
    @Override
    public void removeInput(OperatorInput inputs_) throws DSException {
        inputs.remove(inputs_);
    } // end of removeInput

    /**
     * @param nullHandling_
     * @throws DSException
     */
    @Override
    public void setNullHandling(NullHandling nullHandling_) throws DSException {
        nullHandling = nullHandling_;
    } // end of setNullHandling

    /**
     * @throws DSException
     */
    @Override
    public NullHandling getNullHandling() throws DSException {
        return nullHandling;
    } // end of getNullHandling

    /**
     * Creates a new NullHandling, stores it and returns it.
     * 
     * @throws DSException
     */
    @Override
    public NullHandling createNullHandling() throws DSException {
        // Each call replaces any earlier NullHandling with a new null-as-zero one, so earlier
        // settings are lost.
        nullHandling = new NullHandlingImpl();
        return nullHandling;
    } // end of createNullHandling
} // end of class OrdinateOperatorImpl
