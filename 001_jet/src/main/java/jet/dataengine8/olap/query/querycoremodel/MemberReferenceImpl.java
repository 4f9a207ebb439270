/*
 * Refers to a single member within a dimension view; the view, fixed at construction, serves as
 * the ordinate, and an ordinate operator can be attached separately.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.MemberReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

public class MemberReferenceImpl implements MemberReference
{

	private JMember member;
	private DimensionView dimensionView;
	private OrdinateOperator ordinateOperator;

	public MemberReferenceImpl( DimensionView owner )
	{
		dimensionView = owner;
	}

	public void setMember( JMember mbr ) throws DSException
	{
		// The member stays null until this is called.
		member = mbr;
	}

	public JMember getMember( ) throws DSException
	{
		return member;
	}

	public Ordinate getOrdinate( ) throws DSException
	{
		// Returns the owner given to the constructor; no setter replaces it.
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

}
