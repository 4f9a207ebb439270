package jet.universe;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.util.StringTools;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.SpecialVariable;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDBField;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

/**
 * Rewrites references to a renamed resource inside formulas, summaries, queries, free-form
 * queries, procedures and reports. The no-argument constructor leaves syntaxTreeCreator null, so
 * updateFormula needs the universe constructor.
 */
public class RenameTool {
	private SyntaxTreeCreator syntaxTreeCreator;
	public RenameTool(JetUDatabase universe) {
		syntaxTreeCreator = new SyntaxTreeCreator(universe);
	}

	public RenameTool() {

	}
    /**
     * replace formula inner quote field
     * @param formula
     * @param oldName
     * @param newName
     */
	public void updateFormula(JetUFormula formula, String oldName, String newName) {
		// A formula that fails to parse or yields no syntax tree is left unchanged.
		syntaxTreeCreator.parseFormula(formula.getResourceName());
		if (syntaxTreeCreator.hasError())
			return;
		FormulaSymbol formulaSymbols = syntaxTreeCreator.getSyntaxTree();
		if (formulaSymbols == null)
			return;
		boolean needUpdate = false;
		Vector temp = formulaSymbols.getAllSpecialVariables();
		for (int i = 0; i < temp.size(); i++) {
			SpecialVariable fieldVar = (SpecialVariable) temp
							.elementAt(i);
			// Names match case-insensitively; the expression is rebuilt only when at least one
			// variable was renamed.
			if (oldName.equalsIgnoreCase(fieldVar.getName())) {
				fieldVar.setName(newName);
				needUpdate = true;
			}
		}
		if (needUpdate) {
			formula.setExpression(formulaSymbols.toString(false));
		}
	}
    /**
     * replace a summary inner quote field
     * @param us
     * @param oldName
     * @param newName
     */
	public void updateSummary(JetUSummary us, String oldName,
			String newName) {
		String fName = us.getFieldName();
		// The summary field name must be non-null, while the group-by field may be null.
		if (fName.equalsIgnoreCase(oldName)) {
			us.setFieldName(newName);
		}
		String gField = us.getGroupByFld();
		if (gField == null) {
			return;
		}
		if (gField.equalsIgnoreCase(oldName)) {
			us.setGroupByFld(newName);
		}
	}

    /**
     * helper function for query updating
     * @param query
     * @param oldName
     * @param newName
     */
	private void replaceQueryGroupRefs(JetUQuery query, String oldName, String newName) {
		// Each group is a vector of String arrays; only entries 0 and 2 are checked, and only
		// those starting with "@" count as references.
		Vector cgs = query.psqlQuery.vSCGrps;
		if (cgs == null)
			return;
		for (int i = 0; i < cgs.size(); i++) {
			Vector cs = (Vector) cgs.elementAt(i);
			for (int j = 0; j < cs.size(); j++) {
				String[] s = (String[]) cs.elementAt(j);

				String left = s[0];
				if (left.startsWith("@") && left.substring(1).equalsIgnoreCase(
						oldName)) {
					left = "@" + newName;
					s[0] = left;
				}

				String right = s[2];
				if (right.startsWith("@") && right.substring(1).equalsIgnoreCase(
						oldName)) {
					right = "@" + newName;
					s[2] = right;
				}
				cs.set(j, s);
			}
		}
	}
    
    /**
     * rename the corresponding field inside the query all the places need to be updated
     * @param query
     * @param oldName
     * @param newName
     */
	public void updateQueryField(JetUQuery query, String oldName,String newName) {
		// Formula columns are skipped below because updateQueryFPQ renames them by name.
		query.replaceFldName(oldName, newName);
		RptPsqlQuery psqlQuery = query.psqlQuery;
		
        //update select columns
        Vector selCols = psqlQuery.vSelCols;
        for (int j = 0; j < selCols.size(); j++) {
			PsqlSelColumn col = (PsqlSelColumn) selCols.elementAt(j);
            if (!col.isCompCol())
				continue;
            if(col instanceof RptPsqlFormulaColumn)
                continue;
            String expression = col.sExpression;
			expression = UniverseUtil.replaceName(expression, oldName, newName);
			col.sExpression = expression;
		}
		
        
        //update Join tables
		String queryFieldName = oldName.toUpperCase();
		List psqlJoinsVector = psqlQuery.getPsqlJoinsVector();
		for (int i = 0, size = psqlJoinsVector.size(); i < size; i++) {
		    if(!( psqlJoinsVector.get(i) instanceof PsqlJoin))
		        	continue;      
		    PsqlJoin join = (PsqlJoin)psqlJoinsVector.get(i);
		    IExpression  conditions = join.getJoinCondition();
		    IUnCheckedVariableExpression[]  variableExpressions = 
		        ExpressionToolKit.getUnCheckedVariableExpressions((IUnCheckedExpression) conditions);
			for (int v = 0, vsize = variableExpressions.length; v < vsize; v++) {
				String expression = variableExpressions[v].getValue().toUpperCase();
				// Only the part after the last dot is compared; an unqualified name has no dot, so
				// lastIndexOf gives -1 and the whole string is kept. For example, "ORDERS.ID" is
				// compared as "ID" and rewritten to "ORDERS." plus newName.
				expression = expression.substring(expression.lastIndexOf('.')+1);
				if (!StringTools.isEmptyStringWithTrim(expression)) {
					if (expression.equals(queryFieldName)) {
						String temp = variableExpressions[v].getValue().toUpperCase();
						temp = temp.substring(0, temp.lastIndexOf('.') + 1);
						temp += newName;//no replace the table
						variableExpressions[v].setValue(temp);
					}
				}
			}
		    // The edited condition is written back to the join.
		    join.setJoinCondition(conditions);
		}
		

        //update the psqlQuery of report
        query.setPsqlQuery(query.psqlQuery);
        
	}
    
    /**
     * rename the corresponding table inside the query all the places need to be updated
     * @param query
     * @param oldName
     * @param newName
     */
	public void updateQueryTable(JetUQuery query, String oldName,String newName) {		
		query.replaceTabName(oldName, newName);
        //update the psqlQuery of report
        query.setPsqlQuery(query.psqlQuery);
    }
    
    /**
     * helper method for query updating for formulas, parameters and subqueries
     * @param query
     * @param oldName
     * @param newName
     */
	public void updateQueryFPQ(JetUQuery query, String oldName,String newName) {		
        //update select columns
        Vector selCols = query.psqlQuery.vSelCols;
        for (int j = 0; j < selCols.size(); j++) 
        {
			PsqlSelColumn col = (PsqlSelColumn) selCols.elementAt(j);
            //replace inside conditions
            Vector conditions = col.getConditionsVector();
            if(conditions!=null){
                for(int i=0;i<conditions.size();i++){
                    String expTxt = (String )conditions.elementAt(i);
                    if(expTxt != null) {
                        int pos = expTxt.indexOf("@");
                        if(pos>= 0 && expTxt.substring(pos+1).equalsIgnoreCase(oldName))
                        {
                            expTxt = expTxt.substring(0,pos+1);
                            expTxt+=newName;
                            conditions.set(i, expTxt);
                        }
                    }
                   
                }
            }
            
            // A formula column is renamed only on an exact case-insensitive name match, and both
            // its name and mappingName change.
            if (col instanceof RptPsqlFormulaColumn) {
                //formula column: rename it when its name matches
                if (!col.name.equalsIgnoreCase(oldName))
                    continue;            
                col.mappingName = newName;
                col.name = newName;
            }else{
                if (!col.isCompCol())
                    continue;
                String expression = col.sExpression;
                expression = UniverseUtil.replaceName(expression, oldName, newName);
                col.sExpression = expression;
            }
		}
        // Group references written as "@name" are renamed too.
        replaceQueryGroupRefs(query, oldName, newName);
        
        //update the psqlQuery of report
        query.setPsqlQuery(query.psqlQuery);
    }

    /**
     * rename the corresponding formula inside the query
     * @param query
     * @param oldName
     * @param newName
     */
	public void updateQueryFormula(JetUQuery query, String oldName,String newName) {	
        updateQueryFPQ(query,oldName,newName);
    }
    
    /**
     * rename the corresponding parameter inside the query
     * @param query
     * @param oldName
     * @param newName
     */
	public void updateQueryParameter(JetUQuery query, String oldName,String newName) {	
        updateQueryFPQ(query,oldName,newName);
    
    }
    
    /**
     * rename the corresponding subquery inside the query
     * @param query
     * @param oldName
     * @param newName
     */
	public void updateQuerySubquery(JetUQuery query, String oldName,String newName) {	
        updateQueryFPQ(query,oldName,newName);
    
    }
    
    /**
     * rename the corresponding union query inside the query
     * @param query
     * @param oldName
     * @param newName
     */
	public void updateQueryUnion(JetUQuery query, String oldName,String newName) {
        // Union entries are compared with the old query name case-insensitively.
        Vector unionVector = query.psqlQuery.getUnionVector();
        for(int i=0;i<unionVector.size();i++){
            PsqlUnion union = (PsqlUnion)unionVector.elementAt(i);
            if(union.getUnionQuery().equalsIgnoreCase(oldName))
                union.setUnionQuery(newName);
        }
        query.setPsqlQuery(query.psqlQuery);
    }

    
    /**
     * helper method for replace parameter name inside the statement 
     * @param oldStatement
     * @param oldParaName
     * @param newParaName
     * @param symbol
     * @return
     */
    protected String replaceParamName(String oldStatement, String oldParaName,
			String newParaName, String symbol) {
		// Replaces each occurrence of symbol plus oldParaName, matched case-insensitively, with
		// symbol plus newParaName. An occurrence followed by a letter, digit or underscore is a
		// longer name and is kept. For example, with "@" and "id" renamed to "key", "@id and @idx"
		// gives "@key and @idx". Text with no symbol comes back unchanged.
		String leftParStatement = oldStatement;
		String newFullStatement = "";
		String matchStrBuf = null;
		int oldNameStartPos = leftParStatement.indexOf(symbol);

		while (oldNameStartPos >= 0) {
			newFullStatement += leftParStatement.substring(0,oldNameStartPos + 1);
			leftParStatement = leftParStatement.substring(oldNameStartPos + 1);
			// When fewer characters remain than the name's length, no match is possible and the
			// rest is appended as is.
			if (leftParStatement.length() < oldParaName.length())
				break;
			matchStrBuf = leftParStatement.substring(0, oldParaName.length());
			if (matchStrBuf.substring(0, oldParaName.length()).equalsIgnoreCase(oldParaName)) {
				if (leftParStatement.length() == oldParaName.length()) {
					newFullStatement += newParaName;
					leftParStatement = "";
				} else {
					// The identifier check uses ASCII ranges only.
					char nextChar = leftParStatement.charAt(oldParaName.length());
					if ((nextChar >= 'a' && nextChar <= 'z') ||
							(nextChar >= 'A' && nextChar <= 'Z') ||
							(nextChar == '_') || (nextChar >= '0' && nextChar <= '9'))// a-z A-Z 0-9 or _
					{//this is a field name
					} else {
						newFullStatement += newParaName;
						leftParStatement = leftParStatement.substring(
								oldParaName.length());
					}
				}
			}
			oldNameStartPos = leftParStatement.indexOf(symbol);
		}

		if (leftParStatement != null)
			newFullStatement += leftParStatement;
		return newFullStatement;
    }

    
    /**
     * rename Free-Form Query parameters
     * @param query
     * @param oldName
     * @param newName
     */
    public void updateFileQuery(JetUFileQuery query, String oldName, String newName) {
        FileQuery filequery = query.fileQuery;
        //rename parameter
        filequery.update(oldName, newName);
        
        // The original statement is preferred; the current statement is used only when the
        // original is null or empty.
        String oldStatement = filequery.getOriginalStatement();
        if(oldStatement == null || oldStatement.length()==0)
            oldStatement = filequery.getStatement();
        // Parameters may be written with either "@" or ":" in front, so both forms are replaced,
        // one after the other.
        String newFullStatement = replaceParamName(oldStatement, oldName,
				newName, "@");
        newFullStatement = replaceParamName(newFullStatement, oldName, newName,
				":");
		//set new statement
        filequery.setStatement(newFullStatement);
        //set Filequery
        query.setFileQuery(filequery);    
    }    
    
    /**
     * rename the corresponding Free-Form Query's Fields
     * @param fquery
     * @param oldName
     * @param newName
     */
    public void updateFileQueryField(JetUFileQuery fquery, String oldName,String newName) {
        Vector fds = fquery.getFields();
        for(int i=0;i<fds.size();i++){
            JetUFileQueryField f = (JetUFileQueryField)fds.elementAt(i);
            if(f.getResourceName().equalsIgnoreCase(oldName))
                f.setResourceName(newName);
        }
    }
    
    /**
     * rename the corresponding Mass Query parameters
     * @param uds
     * @param oldName
     * @param newName
     */
    public void updateUDSParameter(JetUUserDataSource uds, String oldName,String newName) {
        uds.setParameter(replaceParamName(uds.getParameter(), oldName,
				newName, "@"));
    }
    
    /**
     * rename the corresponding Procedure parameters
     * @param procedure
     * @param oldName
     * @param newName
     */
    public void updateProcedureParameter(JetUProcedure procedure, String oldName,String newName) {
        Vector fds = procedure.getParameters();
        for(int i=0;i<fds.size();i++){
            JetUProcParameter f = (JetUProcParameter)fds.elementAt(i);
            if(f.getResourceName().equalsIgnoreCase(oldName))
                f.setResourceName(newName);
        }
    }
   
    
    /**
     * update/rename relative resouces in one report
     * @param sceChild3
     * @param type
     * @param oldName
     * @param newName
     */
    public void replace(JetObject sceChild3, Class type, String oldName, String newName){
        Replacement replacement = new Replacement();
        // Delegates to Replacement with the "Name_" property prefix.
        replacement.replace(sceChild3, null,"Name_",oldName,newName);

    }
    /**
     * update/rename relative resouces in one using Server Mode
     */
    public void replace(String serviceURL, Class type, String oldName, String newName) throws ReadFailureException, WriteFailureException{
        Replacement replacement = new Replacement();
        // serviceURL is passed as both of the first two arguments.
        replacement.replace(serviceURL, serviceURL, null,"Name_",oldName,newName);
    }
    
    /**
     * rename a field in one report
     * @param sceChild3
     * @param oldName
     * @param newName
     */
    public void updateReportDBField(JetObject sceChild3, String oldName, String newName) {
        replace(sceChild3, JetRptDBField.class, oldName, newName);
    }
    /**
     * rename a parameter in one report
     * @param obj
     * @param oldName
     * @param newName
     */
    public void updateReportParameter(JetObject obj, String oldName,String newName) {
        replace(obj, null, oldName, newName);

    }
    
    /**
     * rename a formula in one report
     * @param obj
     * @param oldName
     * @param newName
     */
    public void updateReportFormula(JetObject obj, String oldName, String newName) {
        // Formulas in a report are renamed the same way as database fields.
        updateReportDBField(obj,oldName, newName);

    }
    /**
     * rename a category in one bm seven universe
     * @param category
     * @param oldName
     * @param newName
     * @throws Exception
     */
    public void updateCategory(Category category,String oldName,String newName) throws Exception{
    	// oldName is not checked; the category is renamed unconditionally.
    	category.setName(newName);
    }
    /**
     * rename a Business logic in one bm seven universe
     * @param businesslogic
     * @param oldName
     * @param newName
     * @throws Exception
     */
    public void updateBusinessLogic(BusinessLogic businesslogic,String oldName,String newName) throws Exception{
    	businesslogic.setName(newName);
    }
}
