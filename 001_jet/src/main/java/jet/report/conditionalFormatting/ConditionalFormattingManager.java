package jet.report.conditionalFormatting;

import java.util.UUID;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.JetRptFormula;
import jet.formula.VarsTable;
import jet.report.JetRptContainer;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * The class provide a mechanism for processing the conditional formats and 
 * formulas which are atached to different objects. 
 * The original conditional format is a structural information; 
 * The formula is JRC used to execute for deciding the relevant propertiy's value is what.  
 */
public final class ConditionalFormattingManager implements FormulaCompilerListener
{
	/* The compile units of conditional format lists : (key -> Vector of format lists) Map.*/ 
    private Hashtable   compileUnits	= new Hashtable();
	/* The formula compiler to compile the formulas of all compile units.*/
    private FormulaCompiler     compiler;
	/* The compile lock object.*/
    private Object  			lock = new Object();
	/* Set whenever the compile units change; cleared after a compile without errors.*/
	private boolean 			needsRecompile = true;
	/* The owner report to refer.*/
	private JetRptReport 	report;

	/**
	 * The constructor of ConditionalFormattingManager.
	 */
    public ConditionalFormattingManager(JetRptReport report)
    {
        this.report = report;
        compiler = new FormulaCompiler(this);
    }

	/**
	 * Add a compile unit into the manager.
	 */
    public synchronized void addCompileUnit (ConditionalFormatable conditionalFormatable, String key, JetRptConditionalFormatList formateList)
    {
    	// Synchronized by object.
        synchronized(lock){
        	// Add the formate list into the compile unit map.
            if (compileUnits.containsKey(key))
            {
                Vector vec = (Vector)compileUnits.get(key);
                vec.add(formateList);
            }
            else
            {
                Vector vec = new Vector();
                vec.add(formateList);
                compileUnits.put(key, vec);
            }
			// Notify the map changed, recompile required.
            needsRecompile = true;
        }
    }
    
    /**
     * Remove an compile unit from the manager.
     */
    public synchronized void removeCompileUnit (String key, JetRptConditionalFormatList set){
    	// Synchronized by object.
        synchronized (lock){
        	// Delete the formate list from the compile unit map.
            if (compileUnits.containsKey(key))
                ((Vector)compileUnits.get(key)).remove(set);
            needsRecompile = true;
        }
    }

    /* Record whether an error was occured during the compile process.*/
    private boolean 			errorDuringCompile = false;

    /**
     * Return true if an error was occured during the compile process.
     */
    public boolean hasErrorDuringCompile(){
	    return errorDuringCompile;
    }

    /* Record all errors which were occured during the compile process.*/
    private Vector 			compileErrors = new Vector();

    /**
     * Return all compile errors which were occured during the compile process.
     */
    public Vector getCompileError(){
	    return compileErrors;
    }

	/* The compile error flag for the CF compile units.*/
    private boolean compileFailed = false;
	/**
	 * The call back listener of the formula compiler.
	 * It will be notified when the translate job completes.
	 */
    @Override
    public void translateComplete (Vector syntaxErrors)
    {
        // Called by the compiler during compileFormulas; compileFailed covers only the unit being
        // compiled, while errorDuringCompile stays set across all units of one compile call.
        if (syntaxErrors.size()>0)
        {
            errorDuringCompile = true;
            compileFailed = true;
        }
	    for (int i=0; i<syntaxErrors.size(); i++){
		    FormulaSyntaxErrorException	ex = (FormulaSyntaxErrorException)syntaxErrors.get(i);
		    compileErrors.add(ex);
			JRLog.trace (6, "[ConditionalFormatting] Compile Error:" + ex.getErrorStr());
	    }
    }
    
    /**
     * Process when a property value was changed. 
     * @param obj the object value displayed property belongs to.
     * @param strProperty the name of property.
     */
    public boolean notifyObjectPropertyChanged(JetRptObject obj, String strProperty)
    {
        //when obj has property which is conditional format property,force recompile        
        if (obj instanceof ConditionalFormatable)
        {
            ConditionalFormatable object = (ConditionalFormatable)obj;
            // Only properties listed in the CF index map cause a recompile; any other change
            // leaves the flag untouched.
            if (object.hasConditionalFormat())
            {
                Map table = JetRptConditionalFormat.getIndecialMapForCF();           
                if (table.containsKey(strProperty))
                {
                    forceRecompile(true);
                    return true;
                }                    
            }
        } 
        
        return false;
    }
    
    /**
     * Set the flag which force to recompile when set it true.
     * @param needsRecompile if this value is true then recompile,else,never recompile. 
     */
    public void forceRecompile(boolean needsRecompile)
    {
        this.needsRecompile = needsRecompile;
    }
    
    /**
     * The method retrieve all compile units and start compile jobs.
	 * Process the common process of compile all formulas using Formula Compiler.
     */
    public synchronized void compileCfFormula() throws IOException{
        synchronized(lock){
            // Errors are reset before the early returns, so a skipped compile reports no errors.
            errorDuringCompile = false;
            compileErrors.clear();
            if (!needsRecompile)
                return;
                
            if (compileUnits.size() == 0)
                return;
            // Get formula class set of this report.
            JetRptReportFormulaClassSet formulaClassSet = report.getConditionalFormatClassSet();

            // remove all its children
            removeAllChildren(formulaClassSet);

            // Clear the children list.
            formulaClassSet.getChildren().clear();

			// Process the common process of compile all formulas for all compile units.
			for (Iterator iter = compileUnits.entrySet().iterator(); iter.hasNext();){
				Vector 						formulas   = new Vector();
				Map.Entry 					entry 	 = (Map.Entry)iter.next();
				String						key 	 = (String)entry.getKey();
				Vector 						vec   	 = (Vector)entry.getValue();
				// Build all formulas for the current formate list.
				for (int i=0; i<vec.size(); i++){
					JetRptConditionalFormatList list = (JetRptConditionalFormatList)vec.get(i);
					// The first referenced object decides which properties get formulas;
					// getRefObjects must not be empty.
					ConditionalFormatable cf = (ConditionalFormatable)list.getRefObjects().get(0);
					formulas.addAll(buildFormulas(list, cf, new ConditionalFormattingFormulaContainer(cf, list.getDataSet())));
				}

				// Generate java class name.
				String 						strClassName = getClassName();
				
				// Compile this formulas and get the file name.
				compileFailed = false;
				VarsTable aggTable = new VarsTable();
				aggTable.clear();
				String 						strFullFileName = compiler.compileFormulas(formulas, strClassName, aggTable);
				
				// Compile failed, reset all change by fmtt properties.
				if(compileFailed){
					for(int i = 0; i < vec.size(); i ++){
						JetRptConditionalFormatList list = (JetRptConditionalFormatList)vec.get(i);
						ConditionalFormatable cf = (ConditionalFormatable)list.getRefObjects().get(0);
						resetChangeByFmtt(cf);
					}
					continue;
				}
				// Read class content from class file.
				byte[] 						bClassArray = readFileBytes(strFullFileName);
				
				// Build formula class object.
				JetRptReportFormulaClass 	formulaClass 	= new JetRptReportFormulaClass(strClassName, key, bClassArray);

				// Get exist formula set from report.
				JetRptReportUFormulaSet   	uFormulaSet 	= null;
				uFormulaSet = report.getUFormulaSet(key);

				// Remove all old report ufomulas first.
				removeAllChildren(uFormulaSet);
				
				for (int i=0; i<formulas.size(); i++){
					JetRptFormula formula = (JetRptFormula)formulas.get(i);
					JetRptUFormula 			ufomula = new JetRptUFormula(formula.getName(), "", formula.getExpression(), key);
					ufomula.formulainfo.setByteArray(formula.formulainfo.toByteArray());
					ufomula.sqlType.set(formula.getColDesc().sqlType);
					ufomula.precision.set(formula.getColDesc().precision);
					ObjectLogicFactory.getBasicComponentLogic().add(uFormulaSet, ufomula);
				}
				// Add formula class.
				ObjectLogicFactory.getBasicComponentLogic().add(formulaClassSet, formulaClass);
	    	}
            // needsRecompile stays set after any error, so the next call compiles every unit
            // again.
            if (!errorDuringCompile)
                needsRecompile = false;
		}
	}
    
    private void removeAllChildren(JetRptContainer container)
    {
        Vector vec = container.getChildren();
        // Relies on each remove call taking the child out of this same vector; otherwise the loop
        // never ends.
        while (vec.size() > 0) {
            ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)vec.get(0));
        }
    }
    
    /**
     * Read the whole content of the given file.
     * @return the bytes of the file.
     */
    private byte[] readFileBytes(String fileName) throws IOException{
	    byte[]	bArray = null;
	    File 	classFile = new File(fileName);
	    // The cast limits the file size to Integer.MAX_VALUE bytes; a single read call is expected
	    // to fill the array.
	    bArray = new byte[(int)classFile.length()];
	    FileInputStream fis = new FileInputStream(fileName);
	    fis.read(bArray);
	    fis.close();
	    return bArray;	    	    
    }
    
    /**
     * Generate a new unique java compile unit class name.
     */
    private String getClassName(){
	    // Dashes are replaced because they are not allowed in Java identifiers, e.g. "C_1a2b_..."
	    // and not "C_1a2b-...".
	    return "C_" + UUID.randomUUID().toString().replace('-','_');
    }

	/**
	 * Reset properties which is change by formula.
	 */
	private void resetChangeByFmtt(ConditionalFormatable cf){
		for (Iterator iter = JetRptConditionalFormat.getIndecialMapForCF().entrySet().iterator(); iter.hasNext();){
			JetProperty	pro = cf.getPropertyByCFControlName((String)((Map.Entry)iter.next()).getKey());
			pro.setChangeByFmtt((String) null);
		}
	}
	/**
	 * Build all formulas for this compile units.
	 * Here use for build all properties relative formulas with index mapping.
	 */
	private Vector buildFormulas(JetRptConditionalFormatList list, ConditionalFormatable cf, ConditionalFormattingFormulaContainer container){
		final Vector vec = new Vector();
		for (Iterator iter = JetRptConditionalFormat.getIndecialMapForCF().entrySet().iterator(); iter.hasNext();){
			JetProperty pro = cf.getPropertyByCFControlName((String)((Map.Entry)iter.next()).getKey());
			// Every property in the CF index map must support formula control, or the whole build
			// stops with an exception.
			if(!pro.canChangeByFmtt())
				throw new UnsupportedOperationException(pro+" does not support change by conditional format");
			String strFName = newFormulaName();
			String 	 expre = buildCondition(list, cf, pro);		    
			String message = "[ConditionalFormatting] The expression of formula "+strFName+" : ";
			JRLog.trace(6,message+expre);
			vec.add(new JetRptFormula(strFName, expre, container));
			// Set the name of formula.
			pro.setChangeByFmtt(strFName);
		}
		return vec;
	}

	/**
	 * Build the condition for the name and the list.
	 */
	private String buildCondition(JetRptConditionalFormatList list, ConditionalFormatable cf, JetProperty pro){
		StringBuffer sb = new StringBuffer();
		Vector vec = list.getChildren();
		boolean needRepalcedToPageNumber = false;
		for (int i=0; i<vec.size(); i++){
			JetRptConditionalFormat info = (JetRptConditionalFormat)vec.get(i);
			
			// Builds an if / else if chain in list order, so the first condition that matches sets
			// the value.
			if (i == 0)
				sb.append("if (");
			else
				sb.append("\r\nelse if (");
			String condition = info.getConditionExpression(cf);
			// A condition that starts with a bracketed reference puts "pagenumber;" before the
			// formula text.
			if(condition.startsWith("@\"[")||condition.startsWith("@["))
				needRepalcedToPageNumber = true;
			
			sb.append(condition);
			sb.append(")\r\n");
			sb.append(" return ");
			sb.append(formatValue((JetProperty)info.getPropertyByName(pro.getName())));		
		}
		// Append the default item of the condition expression.

		if (pro.isChangeByBL()){
			sb.append("\r\nelse return ");
			String blObjectName = pro.getChangeByBL() + "";
			JetRptReport rpt =cf.getRptReport();
			// Get the business logic node object.
			JetRptFlyFormula result = null;
			jet.report.onTheFlyFormula.Scope scope = new jet.report.onTheFlyFormula.Scope(rpt, cf.getDataSet());
			jet.universe.businesslogic.BLNode SFNode = scope.getBLNodeByBLQualifyName(blObjectName);

			// The business logic node must be a JetRptFlyFormula; any other node fails the cast.
			result = (JetRptFlyFormula)SFNode;
			sb.append("@\""+ result.getMappingName()+"\"");
		}
		else if (pro.isChangeByOther()){
			sb.append("\r\nelse return ");
			sb.append("@\""+pro.getChangeByObject().toString()+ "\"");
		}
		else{
			sb.append("\r\nelse return ");
			sb.append(formatValue(pro));
		}
		
		String fmtCondition = sb.toString();
		if (needRepalcedToPageNumber){
			fmtCondition =  "pagenumber;\r\n"+fmtCondition;
		}
		
		return fmtCondition ;		
	}
	/* Format the value of each property*/
	private String formatValue(JetProperty pro){
		if (pro instanceof JetString || pro instanceof JetStringList 
        	|| pro instanceof JetColor){
			// String, string list and color values are quoted as formula string literals; other
			// types are written unquoted.
			return "\"" + pro.toUnitString() + "\"";
		} 
		if (pro instanceof JetEnumeration)
		{
			JetEnumeration jet = (JetEnumeration)pro;
			return (jet.getValue()).toString();
		}
		else if (pro instanceof JetNumber)
		{
			return "" + ((JetNumber)pro).getInt(); 
		}
		else if (pro instanceof JetUnitNumber)
		{
			return "" + ((JetUnitNumber)pro).getInt();
		}
		else if (pro instanceof JetDoubleNumber)
		{
			return pro.toUnitString();
		}
		return pro.toUnitString();
	}


	/* Generate the formula's name use GUID.*/
    private String newFormulaName()
	{
	    return "CF_" + UUID.randomUUID().toString().replace('-','_');
    }    
}
