/*
 * Declares a grouping query layered over a raw-data query. It holds a GroupModel, a FormulaQueue,
 * special group formulas with their names, dimension name bindings, parameter values, an
 * after-max-record filter and a GroupQueryOption. The iterative raw-data query it reads from is
 * attached through setRawDataQuery, and it tracks both a current base id and an original base id.
 * Every member except getAfterMaxRecordFilter is declared to throw DSException.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

public interface JGroupQuery extends JQuery
{

	public int getGroupQueryId( ) throws DSException;

	public int getBaseId( ) throws DSException;

	public void setBaseId( int baseID ) throws DSException;

	/**
	 * get group model
	 * 
	 * @return group model
	 */
	public GroupModel getGroupModel( ) throws DSException;

	/**
	 * set group model
	 * 
	 * @param groupModel
	 *            group model.
	 */
	public void setGroupModel( GroupModel groupModel ) throws DSException;

	public void setAfterMaxRecordFilter(
			IExpression afterMaxRecordFilter ) throws DSException;
	
	public IExpression getAfterMaxRecordFilter( );

	public SpecFormula[] getSpecialGroupFormulas( )
			throws DSException;

	public void setSpecialGroupFormulas(
			SpecFormula[] specialGroupFormulas )
			throws DSException;

	public SpecFormulaGroupName[] getSpecGroupNames( )
			throws DSException;

	public void setSpecGroupNames(
			SpecFormulaGroupName[] specGroupNames )
			throws DSException;

	public FormulaQueue getFormulaQueue( ) throws DSException;

	public void setFormulaQueue( FormulaQueue formulaQueue )
			throws DSException;

	public DimensionNameBindInfo[] getDimensionNameBindInfos( )
			throws DSException;

	public void setDimensionNameBindInfos(
			DimensionNameBindInfo[] dimensionNameBindInfos )
			throws DSException;

	/**
	 * The returned GroupQueryOption checks changeability in each setter; GroupQueryOption.copy
	 * gives a separate instance whose changes leave the held one untouched.
	 */
	public GroupQueryOption getOption( ) throws DSException;

	public void setOption( GroupQueryOption option )
			throws DSException;

	/**
	 * Redeclared from JQuery with the same JQuery return type; the copy takes the given base id.
	 */
	@Override
	public JQuery copy( int baseId ) throws DSException;

	// for parameters
	public ParameterValueList getParameterValues( )
			throws DSException;

	public void setParameterValues(
			ParameterValueList parameters )
			throws DSException;

	public void closeWithoutGroupTree( )
			throws DSException;

	/**
	 * Takes a JIterativeQuery, the raw-data query type that also carries a base id, a catalog and
	 * input mapping names.
	 */
	public void setRawDataQuery( JIterativeQuery rawDataQuery )
			throws DSException;

	public JIterativeQuery getRawDataQuery( )
			throws DSException;

	public int getOriginalBaseId( )
			throws DSException;
}
