/*
 * Refers to an ordinate operator within a dimension view that is fixed at construction and also
 * serves as its ordinate.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.OperatorReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

public class OperatorReferenceImpl implements OperatorReference
{

	private DimensionView dimensionView;
	private OrdinateOperator ordinateOperator;
	/**
	 * Separate from ordinateOperator: setOperator and getOperator touch only this field, while the
	 * ordinate-operator accessors touch only the other, so setting one never changes the other.
	 */
	private OrdinateOperator operator;

	public OperatorReferenceImpl( DimensionView owner )
	{
		dimensionView = owner;
	}

	public void setOperator( OrdinateOperator opr ) throws DSException
	{
		operator = opr;
	}

	public OrdinateOperator getOperator( ) throws DSException
	{
		return operator;
	}

	public OrdinateOperator createOrdinateOperator( ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	public Ordinate getOrdinate( ) throws DSException
	{
		return dimensionView;
	}

	public void setOrdinateOperator( OrdinateOperator ordinateOperator ) throws DSException
	{
		this.ordinateOperator = ordinateOperator;
	}

	public OrdinateOperator getOrdinateOperator( ) throws DSException
	{
		return ordinateOperator;
	}

}
