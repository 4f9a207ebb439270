/*
 * A where-clause formula whose Expression, formulainfo and Name properties are locked (edit flag
 * 0) by both constructors. It lazily builds and caches a report formula bound to the database of
 * its parent, which must be a hierarchical data source or a query.
 */
package jet.universe;

import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.formula.JetRptFormula;

public class JetUWhereFormula extends JetUFormula
{
	/**
	 * Where formula with its name and expression properties not editable.
	 */
	public JetUWhereFormula()
	{
		setPropStatus();
	}
	public JetUWhereFormula(String name, String desc, String strExpre )
	{
		super( name, desc, strExpre );
		setPropStatus();
	}
	@Override
	public JetRptFormula createRptFormula()
	{
		// Built only on the first call; later calls return the cached object even if the name or
		// expression has since changed.
		if( rptFormula == null )
		{
			rptFormula = new JetRptFormula();
			rptFormula.setDataSource( this.getDatabase() );
			rptFormula.setName( this.getResourceName() );
			rptFormula.setExpression( this.getExpression()) ;
		}
		return rptFormula;
	}
	/**
	 * Return the database of the parent data source or query.
	 */
	@Override
	public JetUDatabase getDatabase()
	{
		JetContainable jetP = this.getParent();
		if( jetP instanceof JetUHierDataSource )
		{
			return ((JetUHierDataSource)jetP).getDatabase();
		}
		else if( jetP instanceof JetUQuery )
		{
			return ((JetUQuery)jetP).getDatabase();
		}
		// Any other parent, or none, yields null, which createRptFormula passes on to
		// setDataSource.
		return null;
	}
	public void setPropStatus()
	{
		String[] strSetStatus = new String[]{"Expression","formulainfo","Name"};
		for( int i = 0; i < strSetStatus.length; i++)
		{
			JetProperty jp = this.nameToProperty( strSetStatus[i]);
			// A name with no matching property is skipped.
			if( jp != null )
				jp.setEditFlag( 0 );
		}
	}
	public JetUWhereFormula cloneEntity()
	{
		JetUWhereFormula rtnVal = new JetUWhereFormula( this.getResourceName(), this.getDesc(), this.getExpression() );
		rtnVal.rptFormula = this.getRptFormula();
		rtnVal.HandleRptFormula();
		rtnVal.createProperties();
		return rtnVal;
	}
	@Override
	public String getInstancePrefix()
	{
		return "WhereFormula";
	}
}
