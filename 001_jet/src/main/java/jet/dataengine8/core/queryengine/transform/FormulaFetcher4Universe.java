/*
 * Resolves a report formula by name for one data source of a universe. The universe's own formula
 * resources are checked first, then an optional array supplied by the caller.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public final class FormulaFetcher4Universe implements IFormulaFetcher{
	private final JetUUniverse universe;
	private final String dataSource;
	private  JetRptFormula[] formulas;

	public FormulaFetcher4Universe( JetUUniverse name, String dsname )
	{
		this.universe = name;
		this.dataSource = dsname;
	}
	
	public FormulaFetcher4Universe( JetUUniverse universe,
			String dataSource, JetRptFormula[] formulas )
	{
		this ( universe, dataSource );
		this.formulas = formulas;
	}

	@Override
	public JetRptFormula getJetRptFormula( String formulaName )
	{
		// A JetUFormula resource is converted through createJetRptFormula on each call. A resource
		// of any other class falls through to the array.
		JetUResourceEntity resource = universe.getResourceByName( dataSource,
				null,
				formulaName );

		if ( resource instanceof JetUFormula )
		{
			return ( (JetUFormula) resource ).createJetRptFormula( );
		}else if(formulas!=null){
			for ( int i = 0; i < formulas.length; i++ )
			{
				JetRptFormula temp = formulas[i];
				if(temp.getName().equalsIgnoreCase( formulaName  )){
					return temp;
				}
			}
		}
			
		// When no match is found and assertions are enabled, an AssertionError with this message
		// is thrown. Otherwise a RuntimeException with the same message is thrown.
		String errMsg = "Formula: '" + formulaName + "' can not be found!";
		assert( false ) : errMsg;
		throw new RuntimeException( errMsg );		
	}
	
	
}
