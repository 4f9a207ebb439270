/*
 * A dimension view for measures, built on a new DimensionImpl named "Measure", the name
 * EdgeViewImpl.createMeasreView looks up, and carrying the measure members it was given.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.query.querycoremodel.MeasureView;

public class MeasureViewImpl extends DimensionViewImpl implements MeasureView
{

	private MeasureMember[] measureMembers;

	public MeasureViewImpl( MeasureMember[] mbrs ) throws DSException
	{
		super( new DimensionImpl( "Measure" ) );
		this.measureMembers = mbrs;
	}
	
	public MeasureMember[] getMeasureMembers( )
	{
		// Returns the array passed to the constructor itself, not a copy.
		return measureMembers;
	}
}
