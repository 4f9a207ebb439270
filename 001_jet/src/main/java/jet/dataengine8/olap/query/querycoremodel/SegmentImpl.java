/*
 * A named segment that records which edge view it belongs to; the link starts out null and is set
 * only through setEdgeView.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class SegmentImpl extends NamedObjectSupport implements Segment
{

	private EdgeView edgeView;

	public SegmentImpl( String queryName, String objectName )
	{
		super( queryName, objectName );
	}

	public EdgeView getEdgeView( ) throws DSException
	{
		return edgeView;
	}

	public void setEdgeView( EdgeView value ) throws DSException
	{
		edgeView = value;
	}

}
