/*
 * A named object pointing at one tuple, set and read through setTuple and getTuple; the tuple is
 * null until set.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;
import jet.dataengine.api.schema.olap.query.querycoremodel.TupleInsertOffset;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class TupleInsertOffsetImpl extends NamedObjectSupport implements
		TupleInsertOffset
{

	private Tuple tuple;

	public TupleInsertOffsetImpl( String queryName, String objectName )
	{
		super( queryName, objectName );
	}

	public void setTuple( Tuple tpl ) throws DSException
	{
		tuple = tpl;
	}

	public Tuple getTuple( ) throws DSException
	{
		return tuple;
	}

}
