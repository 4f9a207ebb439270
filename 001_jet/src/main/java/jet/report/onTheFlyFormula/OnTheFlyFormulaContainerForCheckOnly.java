/*
 * Answers the name lookups a formula check needs: column types of fields and stored formulas,
 * on-the-fly formulas, parameter types and parser options. Each lookup resolves through the given
 * Scope, using its business logic, measure set and catalog. Scope passes it to formulas that are
 * only grammar-checked. parseFormulas does nothing, the variable table stays empty and global
 * variables are switched off.
 */
package jet.report.onTheFlyFormula;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

public class OnTheFlyFormulaContainerForCheckOnly implements FormulaContainer
{
	private final Scope scope;
	/**
	 * Created empty and handed to the parser by getGVarTable; nothing in this class adds entries
	 * to it.
	 */
	private final VarsTable varsTable;
	
	public OnTheFlyFormulaContainerForCheckOnly(Scope scope)
	{
		this.scope = scope;
		
		varsTable = new VarsTable();
		
		varsTable.clear();
	}
	
	/**
	 * Expects name to resolve to a DataElementInfo node. Its mapping name is then looked up in the
	 * scope's data source, and null is returned when that resource is missing or is neither a DB
	 * field nor a formula.
	 */
	public DbColDesc getDbSQLType(String name) 
	{
		String mappingName = ((DataElementInfo)scope.getBLNodeByQualifiedDisplayName(name)).getRefMappingName();
		DbColDesc blSQLType = null;
		
		JetUResourceEntity resourceEntity = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(mappingName);
		
		if(resourceEntity != null)
		{
			if(resourceEntity instanceof JetUDBField || resourceEntity instanceof JetUFormula)
			{
				blSQLType = (DbColDesc) resourceEntity.getColDesc().clone();
			}
			
			if(blSQLType != null)
			{
				// The descriptor is renamed to the display name the formula used, not the mapping
				// name.
				blSQLType.setColName(name);
			}
		}
		
		return blSQLType;
	}

	
	/**
	 * Only on-the-fly formulas resolve here; any other node, or no node, gives null.
	 */
	public JetRptFormula getFormula(String name)
	{
		BLNode blNode = scope.getBLNodeByQualifiedDisplayName(name);
		if(blNode instanceof JetRptFlyFormula)
		{
			return  ((JetRptFlyFormula)blNode).getJetUFormula().getRptFormula();
	    }
		else
		    return null;
	}
	
	
	public VarsTable getGVarTable()
	{
		return varsTable;
	}
	
	
	/**
	 * Expects the named resource in the scope's data source to be a JetUParameter.
	 */
	public SymbolInfo getParameterType(String parameterName)
	{
		JetUParameter jetUParameter = (JetUParameter)scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(parameterName);
		
		return jetUParameter.getInfo();
	}

	public void parseFormulas(boolean bExcludeAll) throws FormulaRingException, ParseFormulaFailedException {		
	}
	
	public ParserOption getParserOption() {
		ParserOption options = new ParserOption();
		options.setSupportGlobal(false);
		return options;
	}

}
