/*
 * Links a literal constant and an ordinate operator to the dimension view that owns the reference,
 * naming itself after that owner.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.LiteralReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class LiteralReferenceImpl extends NamedObjectSupport implements
		LiteralReference
{
	private Constant literal;
	private OrdinateOperator ordinateOperator;
	private DimensionView dimensionView;

	/**
	 * Leaves the owner unset, so getOrdinate and getOwner return null for objects built this way.
	 */
	public LiteralReferenceImpl( )
	{

	}

	public LiteralReferenceImpl( DimensionView owner )
	{
		// Both names append "_LiteralRef" to the owner's matching names, so every reference made
		// for one view gets the same names.
		super( owner.getQualifyName( ) + "_LiteralRef", owner.getName( )
				+ "_LiteralRef" );
		dimensionView = owner;
	}

	public void setLiteral( Constant link ) throws DSException
	{
		literal = link;
	}

	public Constant getLiteral( ) throws DSException
	{
		return literal;
	}

	public Ordinate getOrdinate( ) throws DSException
	{
		// The owning view doubles as the ordinate; getOwner returns the same object.
		return dimensionView;
	}

	public void setOrdinateOperator( OrdinateOperator opr ) throws DSException
	{
		ordinateOperator = opr;
	}

	public OrdinateOperator getOrdinateOperator( ) throws DSException
	{
		return ordinateOperator;
	}

	public DimensionView getOwner( ) throws DSException
	{
		return dimensionView;
	}

}
