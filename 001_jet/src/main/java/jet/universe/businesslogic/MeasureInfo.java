/*
 * Measure node of the business logic: a data element with an aggregate function that holds detail
 * information and can be copied.
 */
package jet.universe.businesslogic;

/**
 * this interface provide function for Measure Info
 */
public interface MeasureInfo extends DataElementInfo,  Attachable, BLContainer {

    public static final String defaultName = "Measure";

    public void setAggFunction(String aggFunction);

    public String getAggFunction();

    @Override
    public DetailInformation[] getInformations();

    public MeasureInfo copy();
}
