package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling;

/**
 * Keeps the two flags exact opposites; each setter writes both. The default is null-as-zero.
 */
public class NullHandlingImpl implements NullHandling {
    private boolean nullAsZero = true;
    private boolean nullAsMissing = false;

    /**
     * constructor
     */
    NullHandlingImpl() {
        // Package-private, so instances come from OrdinateOperatorImpl.createNullHandling.
        super();
    } // end of constructor

    /**
     * @throws DSException
     */
    @Override
    public boolean getNullAsZero() throws DSException {
        return nullAsZero;
    } // end of getNullAsZero

    /**
     * Sets null-as-zero and the opposite null-as-missing flag.
     * 
     * @param nullAsZero_
     * @throws DSException
     */
    @Override
    public void setNullAsZero(boolean nullAsZero_) throws DSException {
        nullAsZero = nullAsZero_;

        // Setting false here turns null-as-missing on, so setNullAsZero(false) has the same effect
        // as setNullAsMissing(true).
        nullAsMissing = !nullAsZero;
    } // end of setNullAsZero

    /**
     * @throws DSException
     */
    @Override
    public boolean getNullAsMissing() throws DSException {
        return nullAsMissing;
    } // end of getNullAsMissing

    /**
     * Sets null-as-missing and the opposite null-as-zero flag.
     * 
     * @param nullAsMissing_
     * @throws DSException
     */
    @Override
    public void setNullAsMissing(boolean nullAsMissing_) throws DSException {
        nullAsMissing = nullAsMissing_;
        nullAsZero = !nullAsMissing;
    } // end of setNullAsMissing

    @Override
    public String toString() {
        // Shows only nullAsZero, which is enough because the flags never agree.
        return "NullHandling: " + (nullAsZero ? "AsZero" : "AsMissing");
    }
} // end of class NullHandlingImpl
