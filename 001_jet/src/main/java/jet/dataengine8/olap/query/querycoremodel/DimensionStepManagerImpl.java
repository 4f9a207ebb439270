/*
 * Owns the list of steps for one dimension view and creates them on request: at most one
 * DimensionSortImpl and at most one MemberListFilterImpl, each linked back to this manager when it
 * is created. Two flags record which kinds have been made, and a size check stops the list from
 * growing beyond two entries through creation. Other step types, positional creation and segments
 * throw UnsupportedOperationException.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.query.dimensionfilters.MemberListFilterImpl;
import jet.dataengine8.olap.query.dimensionsorts.DimensionSortImpl;

/**
 * Defines a list of DimensionStep objects as well as a specific dimension  to
 * which the list applies.
 */
public class DimensionStepManagerImpl  implements DimensionStepManager {


    /**
     * Keeps creation order, so a sort created before a filter comes first in the list.
     */
    private List dimensionSteps = new ArrayList(1);
    private DimensionView dimensionView;

    /**
     * Creates a new <code>DimensionStepManagerImpl</code> object.
     *
     */
    public DimensionStepManagerImpl() {

    }
    /**
     * Returns the object's dimension view property.
     *
     * @throws DSException if there is a problem
     */
    public DimensionView getDimensionView() throws DSException {
        return dimensionView;
    }
    public void setDimensionView(DimensionView view) throws DSException{
        dimensionView = view;
    }

    /**
     * Not supported.
     * @throws DSException
     */
    public List getSegment() throws DSException {
        throw new UnsupportedOperationException ();
    }

    /**
     * Returns the object's dimension step property.
     * @throws DSException
     */
    public List getDimensionStep() throws DSException {
        return dimensionSteps;
    }

    /**
     * Once set, these flags stay true; removing a step from the list that getDimensionStep returns
     * does not reset them, so a second step of that kind still fails.
     */
    private boolean sortCreated = false;
    private boolean memberListFilterCreated = false;


    public DimensionStep createDimensionStep(DimensionStepType type) throws DSException {
        // For example, after a sort and a filter the size is 2, so any further call fails with
        // DSException 3082. A second sort request fails on sortCreated even while the list holds
        // only one step.
        if (dimensionSteps.size() >1 ||
                (type == DimensionStepType.DIMENSIONSORT && sortCreated) ||
                (type == DimensionStepType.MEMBERLISTFILTER && memberListFilterCreated )){
            throw new DSException (3082);
        }
        if (type == DimensionStepType.DIMENSIONSORT) {
            DimensionSort sort = new DimensionSortImpl();
            sort.setDimensionStepManager(this);
            dimensionSteps.add(sort);
            this.sortCreated = true;
            return sort;
        }
        if (type == DimensionStepType.MEMBERLISTFILTER) {
            MemberListFilter filter = new MemberListFilterImpl();
            filter.setDimensionStepManager(this);
            dimensionSteps.add(filter);
            this.memberListFilterCreated = true;
            return filter;
        }
        // Reached for any type other than the two handled above; nothing is added or flagged, and
        // the message is the type's string form.
        throw new UnsupportedOperationException(type.toString());
    }


    public DimensionStep createDimensionStepBefore(DimensionStepType type, DimensionStep before) throws DSException {
        throw new UnsupportedOperationException();
    }

    public DimensionStep createDimensionStepAfter(DimensionStepType type, DimensionStep after) throws DSException {
        throw new UnsupportedOperationException();
    }
}
