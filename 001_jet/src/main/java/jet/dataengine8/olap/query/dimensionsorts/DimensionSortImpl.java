/*
 * Holds the sort direction of one dimension step and a link back to the DimensionStepManager that
 * owns it. The manager sets that link when it creates the sort. The compound-step accessors throw
 * UnsupportedOperationException and store nothing.
 */
package jet.dataengine8.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.CompoundDimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * A step which defines the order of the members of a dimension.
 */
public class DimensionSortImpl extends NamedObjectSupport
    implements DimensionSort {

  private DimensionStepManager dimensionStepManager;
  
  /**
   * Starts as SortType.NORMAL, so a sort created by the manager already has a direction before any
   * setDirection call.
   */
  private SortType direction = SortType.NORMAL;

  public DimensionSortImpl() {
  }

  public SortType getDirection() throws DSException{
    return direction;
  }

  public void setDirection(SortType direction) throws DSException{
    this.direction = direction;
  }


  public DimensionStepManager getDimensionStepManager()
      throws DSException {
    return dimensionStepManager;
  }


  /**
   * DimensionStepManagerImpl.createDimensionStep calls this right after construction; the
   * no-argument constructor leaves the field null until then.
   */
  public void setDimensionStepManager(DimensionStepManager manager) throws DSException {
    dimensionStepManager = manager;
  }

  public CompoundDimensionStep getCompoundDimensionStep() throws DSException {
    throw new UnsupportedOperationException();
  }

  public void setCompoundDimensionStep(CompoundDimensionStep compoundDimensionStep) throws DSException {
    throw new UnsupportedOperationException();
  }
}
