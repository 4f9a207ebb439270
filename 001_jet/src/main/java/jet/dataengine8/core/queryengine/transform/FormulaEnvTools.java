package jet.dataengine8.core.queryengine.transform;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.formula.JetRptFormula;

/**
 * Help the user to compute less formula and data field to get final formula value
 */
public class FormulaEnvTools {
	private String[] sortedFormulaNames;	
	private String[] allNeedDbFieldNames;

	public FormulaEnvTools( String[] formulaNames,IFormulaFetcher formulaFetcher )
	{
		initialize( formulaNames,formulaFetcher );		
	}
	
	public String[] getAllNeedFormulaMappingNames( )
	{
		return this.sortedFormulaNames;
	}
	
	public String[] getAllNeedDbFieldMappingNames( )
	{
		return this.allNeedDbFieldNames;
	}
	
	
	/**
	 * Formula names are collected in dependency order, so every formula appears after the formulas
	 * it references. Each name is added only once.
	 */
	private void initialize( String[] formulaNames,IFormulaFetcher formulaFetcher )
	{
		//init variable
		List listSortedFormulaNames = new ArrayList( );
		List listAllNeedDbFieldsNames = null;		
		//get sorted formulaMappings and all db field mappings
		for ( int i = 0; i < formulaNames.length; i++ )
		{
			String formulaName = formulaNames[i];			
			if ( ! listSortedFormulaNames.contains( formulaName ) )
			{
				topologicalSort( formulaName, //need compute formula mapping name
						listSortedFormulaNames,//input & should filled, contain all formula mapping refered by this formula
						formulaFetcher );
			}
		}
		this.sortedFormulaNames = new String[listSortedFormulaNames.size()];
		listSortedFormulaNames.toArray( sortedFormulaNames );
		
		listAllNeedDbFieldsNames = new ArrayList( );
		// Database field names are appended per formula without removing duplicates, so a field
		// used by two formulas is listed twice.
		for ( int i = 0; i < sortedFormulaNames.length; i++ )
		{
			listAllNeedDbFieldsNames.addAll(
					formulaFetcher.getJetRptFormula( sortedFormulaNames[i] ).formulainfo.refDBfield );
		}				
		this.allNeedDbFieldNames = new String[listAllNeedDbFieldsNames.size()];
		listAllNeedDbFieldsNames.toArray( this.allNeedDbFieldNames );			
	}

	//Use topological sort  
	protected void topologicalSort( String currentFormulaName,//need compute formula mapping name
			List sortedFormulaNames,//input & should filled, contain all formula mapping refered by this formula
			IFormulaFetcher formulaFetcher
			) 
	{
		JetRptFormula algFormula = null; 
		
		
		algFormula = formulaFetcher.getJetRptFormula( currentFormulaName );
		assert(algFormula!=null);
		assert(algFormula.formulainfo!=null);
		
		sortedFormulaNames.add( currentFormulaName );
		Vector refFormulas = algFormula.formulainfo.refFormula;
		int size = refFormulas.size( );
		for ( int i = 0; i < size; i++ )
		{			
			if ( ! sortedFormulaNames.contains( refFormulas.get( i ) ) )
			{
				topologicalSort( (String) refFormulas.get( i ),
						sortedFormulaNames,
						formulaFetcher );
			}
		}
		sortedFormulaNames.remove( currentFormulaName );
		sortedFormulaNames.add( currentFormulaName );
	}
}
