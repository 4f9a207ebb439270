/*
 * Collects the report's formulas under upper-cased names, loading each one on demand from the
 * universe or the on-the-fly table along with every formula it refers to, then parses them and
 * orders them for evaluation. checkDAG or checkDAG1 takes the formula-to-section map, the group
 * order and the parameters. It sorts formulas so referenced ones come first, works out each
 * formula's section kind, group and group index, and passes these down reference chains. A
 * grouping step then files formulas into the shared FormulaQueue as constant, section-bound,
 * summary at a group index, or by-record at a pass. Branch maps, group model, dynamic summaries
 * and report formulas are read during grouping, so they only take effect if set before checkDAG.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.GroupModel;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

/**
 * Title:        FormulaContainer<p>
 * Description:  The Container for the resourceEntities.
 * 
 * FormulaContainer not only contains formula instance,
 * but also groupForumalas(summary formula).
 * 
 * you can get a formula from the FormulaContainer by name.
 * you can also get a Hashtable containing the names and objects for the reference fields of all formulas.
 */

public class RptFormulaContainer implements FormulaContainer{
	//fields needed by formulas

	private JetUUniverse universe;
	/**
	 * Scope passed with sourcePath to every universe lookup made through findResource.
	 */
	private String scopeName;


	/**
	 * Main formula set. Keys are formula names, upper-cased when added through the name-based
	 * putFormula overloads, and element order becomes evaluation order once sortFormulas has run.
	 */
	private HashVector formulas = null;
	/**
	 * Formulas registered through setFormulaWhere. They are kept apart from the main set so they
	 * reach the queue only through addPendingFormula.
	 */
	private HashVector pendingFormulas = null;
	
	/**
	 * Maps a parameter name to its ParamDesc. Any group or field name that matches a key is
	 * replaced by the parameter's value before group lookups.
	 */
	private Hashtable parameters = null;
	
	/**
	 * Global variable table; parseFormulas replaces it with the table it is given.
	 */
	private VarsTable globalVars = new VarsTable();
	/**
	 * Maps a formula name to the section it sits in, or to a Vector of sections when it appears in
	 * several. It is always a clone of the caller's table.
	 */
	private Hashtable formulaToSection = null;
	/**
	 * Group names indexed by group index. Summary and aggregation lookups search it by exact name,
	 * then by prefix up to AggDesc.delim, then by the part before a semicolon.
	 */
	private Vector groupOrder;	
	/**
	 * Upper-cased names of pending formulas in registration order; null until the first
	 * setFormulaWhere call.
	 */
	private Vector pendingFormulaNames;
	/**
	 * Source path for universe lookups; stays empty unless the three-argument constructor is used.
	 */
	private String sourcePath = "";
	/**
	 * Maps a field name to its branch path. When it is null, all branch resolution is skipped.
	 */
	private Hashtable fieldToBranch;
	/**
	 * Cache of the resolved branch per upper-cased formula name, filled lazily by resolveBranch.
	 */
	private Hashtable formulaToBranch;
	/**
	 * Maps a branch path to a group index. It is used to move a summary or aggregation to another
	 * index that holds the same group name.
	 */
	private Hashtable branchToGroupIdx;
	/**
	 * Formulas that have no section. A value may be a GroupStructionInfo that names the group key.
	 */
	private Hashtable formulasWithoutSection;
	/**
	 * Names of formulas whose group index is also registered with the queue through
	 * addFmlToGroupIdx.
	 */
	private Vector dynamicSummaries;
	/**
	 * Head of a chain of group models, walked with nextToMe.
	 */
	private GroupModel groupModel;
	/**
	 * Group index of the report root, or -1 when unset. When set, report-level summaries and
	 * global formulas outside detail sections are mapped to it.
	 */
	private int rootGroupIndex = -1;
	
	/**
	 * Report-level formulas keyed by upper-cased name. Membership decides which formulas also go
	 * into reportFormulas and which are registered as CF formulas in the queue.
	 */
	private Hashtable rptFormulas = null;
	
	/*
	 * Not only contains report summary formulas, but also contains some report level formulas  
	 */
	private HashVector reportFormulas = null;

	/**
	 * Starts with empty main and report formula sets. The pending set, parameters and lookup
	 * tables stay null until their setters, checkDAG or setFormulaWhere fill them.
	 */
	public RptFormulaContainer(JetUUniverse universe,String scopeName){
		this.universe = universe;
		this.scopeName = scopeName;
		formulas = new HashVector();
		reportFormulas = new HashVector();
	}
	
	/**
	 * Same as the two-argument form, except lookups use the given source path instead of the empty
	 * one.
	 */
	public RptFormulaContainer(JetUUniverse universe,String sourcePath,String scopeName){
		this(universe,scopeName);
		this.sourcePath = sourcePath;
	}
	
	public void setFldToBranch(Hashtable fieldToBranch){
		this.fieldToBranch = fieldToBranch;
	}
	
	public void setBranchToGroupIdx(Hashtable branchToGroupIdx){
		this.branchToGroupIdx = branchToGroupIdx;
	}
	
	public void setFmlWithoutSec(Hashtable formulasWithoutSection){
		this.formulasWithoutSection = formulasWithoutSection;
	}
	
	public void setDynamicSummary(Vector dynamicSummaries){
		this.dynamicSummaries = dynamicSummaries;
	}
	
	public void setGroupModel(GroupModel groupModel){
		this.groupModel = groupModel;
	}
	
	public void setRootGMIdx(int rootGroupIndex){
		this.rootGroupIndex = rootGroupIndex;
	}
	
	/**
	 * Null until the first resolveBranch call. After that it holds the branch cached per
	 * upper-cased formula name.
	 */
	public Hashtable getFormulaToBranch() {
		return formulaToBranch;
	}	
	
	/**
	 * Callers must pass a parameter name. For any other name getParameter yields null and this
	 * call throws NullPointerException.
	 */
	public SymbolInfo getParameterType(String name){
		return getParameter(name).getInfo();
	}
	/**
	 * Returns null when the name resolves to nothing or to an entity that is not a parameter.
	 */
	private JetUParameter getParameter(String name){
		JetUResourceEntity ec = getResourceByName(name);
		return (ec instanceof JetUParameter ? (JetUParameter)ec : null);
	}

	
	public VarsTable getGVarTable(){
		return globalVars;
    }
	public void setGVarTable(VarsTable globalVars){
		this.globalVars = globalVars;
	}
	
	/**
	 * Returns the live set, not a copy, so changes made by callers affect later parsing and
	 * sorting.
	 */
	public HashVector getFormulas(){
		return formulas;
	}

	/**
	 * Checks the main set only. Unlike getFormula, it never loads a formula from the universe.
	 */
	public boolean containsReal(String formulaName){
		return formulas.contains(formulaName);
	}
	
	/**
	 * Asks the universe about any kind of resource, while getDbSQLType answers only for database
	 * fields and returns null for anything else.
	 */
	public DbColDesc getSQLType(String name){
		return universe.getSQLType(sourcePath,name);
	}
	
	public DbColDesc getDbSQLType(String name){
		JetUResourceEntity entity = getResourceByName(name);
		if (entity instanceof JetUDBField) {
			return entity.getColDesc();
		}
		return null;
	}
	
	/*
	 * parse all the formulas
	 */
	public void parseFormulas(boolean reParse) throws FormulaRingException, ParseFormulaFailedException{
		// Parses with a fresh, empty variable table, which the overload then installs as the
		// global table.
		VarsTable aVarsTable = new VarsTable();
		aVarsTable.clear();
		parseFormulas(reParse, aVarsTable);
	}
    /**
     * With reParse set, global variables are cleared and every formula is marked unparsed, so all
     * of them are parsed again. Parse errors are gathered and logged through JRLog at level 2; the
     * ParseFormulaFailedException is caught here and never reaches the caller.
     */
    public void parseFormulas(boolean reParse, VarsTable aVarsTable) throws FormulaRingException, ParseFormulaFailedException{
    	if (formulas!=null){
    		if (reParse){
    			Enumeration et=formulas.Elements();
    			globalVars.clearUp();
    			while(et.hasMoreElements()){
    				JetRptFormula rpf= (JetRptFormula)et.nextElement();
    				rpf.setParseStatus(false);
    			}
    		}	
    		try {
				HashVector formulas1 =formulas;
				Vector exps = new Vector();
				// One translator is shared by all formulas across both passes.
				FormulatoJava formulaTrans = new FormulatoJava("fmlwhere", null);

				boolean finished = true;
	    		// The caller's table is installed before any parse, so global variables declared
	    		// by formulas land in it.
	    		setGVarTable(aVarsTable);
				// a second pass is only made when the first one failed; it collects the errors
				for(int pass=0;pass<2;pass++){
					// Formulas are parsed in the set's current order; after sorting, referenced
					// formulas come first.
					for (int i=0;i<formulas.size();i++){
						try{
							String fmlName = (String)formulas1.elementAt(i);
							// On-the-fly formulas are parsed with global support off and all
							// others with it on. The option object is shared, so it is set again
							// before each parse.
							if (onTheFlyFormulas != null && onTheFlyFormulas.containsKey(fmlName)){
								parserOption.setSupportGlobal(false);
							}
							else
								parserOption.setSupportGlobal(true);
							JetRptFormula fml =getFormula(fmlName);
							fml.parseFormula(formulaTrans);
						}
						catch(FormulaSyntaxErrorException e){
							// Example: with formulas A and B where B fails on pass 0, finished
							// becomes false, both are parsed again on pass 1, and B's error is
							// added to exps.
							if (pass==0){
							    finished = false;
							}else{
							    exps.addElement(e);
							}
						}
					}
					// If every formula parses on pass 0 the loop ends, so a clean set is parsed
					// only once.
					if (finished) break;
				}
				//All formulas parsed?
				if (exps.size()>0) throw new ParseFormulaFailedException(exps);
			} catch (ParseFormulaFailedException e) {
				if (JRLog.isError(2))
					JRLog.error(2,e);
			}
    	}
    }
    
    
    /**
     * Shared by every parse; parseFormulas switches its global support on or off per formula.
     */
    private ParserOption parserOption = new ParserOption();
    
    public ParserOption getParserOption(){
    	return parserOption;
    }
    
	/*
	 * get a resourceEntity by Name
	 */
	public JetUResourceEntity getResourceByName(String name){
		// Looks in the universe first, then among on-the-fly formulas.
		return findResource(sourcePath,scopeName,name);
	}

	/*
	 * get a Hashtable,
	 * which containing the names and fields-objects of all referenced fields in all FormulasPanel,
	 * including formula fields unless summary formulas.
	 */
	public Hashtable getRefDbFlds() throws CannotFindFrmlRefFld, FormulaHasGrammarError {	
		Hashtable fields=null;
		fields=new Hashtable();
		Enumeration keys=formulas.keys();
		while(keys.hasMoreElements()){
			String tmpkey=(String)keys.nextElement();
			JetRptFormula itemf=(JetRptFormula)formulas.get(tmpkey);
			Vector tmpRefDbFld=itemf.getRefDbFld();
			int j=tmpRefDbFld.size();
			for(int i=0;i<j;i++){
				// Names are upper-cased both for lookup and as map keys, so references that differ
				// only in case end up as one entry.
				String tmpref =((String)tmpRefDbFld.elementAt(i)).toUpperCase();
				JetUResourceEntity entity =findResource(sourcePath,scopeName,tmpref);
				if (entity == null || !(entity instanceof JetUDBField)){
					// A reference that is not a database field is allowed only when the referring
					// formula is itself a report formula. Otherwise the method fails on the first
					// such name.
					if (getRptFormula(itemf.name.get().toUpperCase()) != null)
						continue;
					throw new CannotFindFrmlRefFld(itemf.name.get(),tmpref);
				}
				fields.put(tmpref,entity);
			}
		}
		return fields;
	}
	
	public Vector getNameOfRefDbFlds() throws CannotFindFrmlRefFld, FormulaHasGrammarError {
		// Unlike getRefDbFlds, this returns names only, in first-seen order, and throws for any
		// reference that is not a field, report formulas included.
		Vector fields = new Vector();
		Enumeration keys=formulas.keys();
		while(keys.hasMoreElements()){
			String tmpkey=(String)keys.nextElement();
			JetRptFormula itemf=(JetRptFormula)formulas.get(tmpkey);
			Vector tmpref =itemf.getRefDbFld();
			int j=tmpref.size();
			for(int i=0;i<j;i++){
				String db =((String)tmpref.elementAt(i)).toUpperCase();
				JetUResourceEntity entity =findResource(sourcePath,scopeName,db);
				// A field referenced twice, even by different formulas, is listed once.
				if (fields.contains(db)) continue;
				if (entity == null || !(entity instanceof JetUDBField)){
					throw new CannotFindFrmlRefFld(itemf.name.get(),db);
				}
				fields.addElement(db);
			}
		}
		return fields;
	}

	/*
	 * get a vector,
	 * containing names of all referenced fields in all FormulasPanel,
	 * including formula fields unless summary formulas.
	 */
	public Vector getRefDbFldsNameOnly(){	
		// Stays null when no formula refers to a field, so callers must handle null rather than an
		// empty Vector. Names are not checked against the universe, and duplicates are kept.
		Vector fields = null;
		Enumeration keys=formulas.keys();
		while(keys.hasMoreElements()){
			String tmpkey=(String)keys.nextElement();
			JetRptFormula itemf=(JetRptFormula)formulas.get(tmpkey);
			Vector tmpRefDbFld=itemf.getRefDbFld();
			int j=tmpRefDbFld.size();
			for(int i=0;i<j;i++){
				String tmpref =((String)tmpRefDbFld.elementAt(i)).toUpperCase();

				if (fields == null) fields = new Vector(1);
				fields.addElement(tmpref);
			}
		}
		return fields;
	}
	
	/**
	 * Gathers every parameter referenced by any formula, upper-cased. It throws on the first name
	 * that is not a parameter and reports the referring formula's key.
	 */
	public Hashtable getRefParameters() throws CannotFindFrmlRefFld{
		Hashtable fields=null;
		JetUResourceEntity entity=null;
		fields=new Hashtable();
		int i=0,j=0;
		Enumeration keys=formulas.keys();
		while(keys.hasMoreElements()){
			String tmpkey=(String)keys.nextElement();
			JetRptFormula itemf=(JetRptFormula)formulas.get(tmpkey);
			Vector tmpRefParamFld=itemf.getRefParamFld();
			j=tmpRefParamFld.size();
			for(i=0;i<j;i++){
				String tmpref=((String)tmpRefParamFld.elementAt(i)).toUpperCase();
				entity=findResource(sourcePath,scopeName,tmpref);
				if (entity == null || !(entity instanceof JetUParameter)){
					throw new CannotFindFrmlRefFld(tmpkey,tmpref);
				}
				fields.put(tmpref,entity);
			}
		}
		return fields;
	}

	/*
	 * get a vector,
	 * containing names of all referenced parameter  in all FormulasPanel,
	 * including parameter  referenced in formula fields(getRefParameters() unless summary formulas).
	 */
	public Vector getRefParameterNames(){
		// Null when no formula refers to a parameter; duplicates across formulas are kept.
		Vector params=null;
		Enumeration keys=formulas.keys();
		while(keys.hasMoreElements()){
			String tmpkey=(String)keys.nextElement();
			JetRptFormula itemf=(JetRptFormula)formulas.get(tmpkey);
			Vector tmpRefParamFld=itemf.getRefParamFld();
			int j=tmpRefParamFld.size();
			for(int i=0;i<j;i++){
				if (params == null) params=new Vector(1);
				params.addElement(((String)tmpRefParamFld.elementAt(i)).toUpperCase());
			}
		}
		return params;
	}

	/*
	 * get a formula by Name
	 * 
	 * @param Name Formula name to search
	 */
	public JetRptFormula getFormula(String Name){
		// Returns the stored formula, or loads it lazily. A universe or on-the-fly entity that is
		// a formula interface is wrapped and stored together with the formulas it refers to; any
		// other name yields null.
		JetRptFormula f=(JetRptFormula)formulas.get(Name);
		if (f==null){
			JetUResourceEntity fe= findResource(sourcePath,scopeName,Name);
			if (fe!=null && fe instanceof JetUFormulaInterface) {
				return putFormula(Name, (JetUFormulaInterface)fe);
			}
			return null;
		}
		return f;
	}
	
	/*
	 * @param Name Formula name to put
	 * @param Formula JetUFormula instance to put
	 */
	public void putFormula(String Name,JetRptFormula Formula){
		// The map key is the formula's own name; the Name argument is not used.
		String formulaName = Formula.name.get();
		// A name that is already present ends the call, which also stops the recursion when
		// formulas refer to each other.
		if (!formulas.containsKey(formulaName)) {
			formulas.put(formulaName,Formula);
			// A report formula is also recorded in reportFormulas, and its references are read
			// from the report-level entity instead of a universe lookup.
			JetUResourceEntity fml = (JetUResourceEntity)getRptFormula(formulaName.toUpperCase());
			if( fml == null ) {
				fml = findResource(sourcePath,scopeName,formulaName);
				
			}else {
				if (!reportFormulas.containsKey(formulaName))
					reportFormulas.put(formulaName,Formula);
			}
			if(fml!=null && fml instanceof JetUFormulaInterface){
				// Each referenced formula is pulled in through the interface overload, which
				// builds it, stores it and recurses in turn. A name that resolves to nothing or to
				// a non-formula aborts with IllegalArgumentException.
				Vector names = ((JetUFormulaInterface)fml).getRefFormuFld();
				int refSize=names.size();
				for (int i=0;i<refSize;i++){
					String refFmlName=(String)names.elementAt(i);
					fml = findResource(sourcePath,scopeName,refFmlName);
					if (fml!=null && fml instanceof JetUFormulaInterface) {
				        this.putFormula(refFmlName,(JetUFormulaInterface)fml);
					} else {
						throw new IllegalArgumentException("Can not find the referred field \"" +
							refFmlName + "\" in formula \"" +
				            formulaName + "\"."
							);
					}
				}
			}
		}
		
	}
	
	public JetRptFormula putFormula(String formulaName, JetUFormulaInterface formula){
		// Upper-casing here makes the map key case-insensitive for callers of this overload.
		formulaName = formulaName.toUpperCase();
		JetRptFormula jsf = (JetRptFormula)formulas.get(formulaName);
		if (jsf == null) {
			int sqlType = 0;
			// A summary is rebuilt from its function, field and group-by field. Its special
			// function key is added as the full group when that key is non-empty.
			if (formula instanceof JetUSummary){
				JetUSummary summ = (JetUSummary)formula;
				sqlType = summ.getSqlType();
				jsf = new JetRptSummary();
				jsf.setDataSource(this);
				jsf.setName(formulaName);
			    String FullGroup = summ.getSpecFuncKey();
				if (FullGroup != null && FullGroup.length() > 0) {
					((JetRptSummary)jsf).setExpression(summ.getFunction(), summ.getFieldName(), summ.getGroupByFld(), FullGroup);
				}else {
					((JetRptSummary)jsf).setExpression(summ.getFunction(), summ.getFieldName(), summ.getGroupByFld());
				}
			}else{
			    jsf = new JetRptFormula(formulaName, formula.getExpression(), this);
			}
			// Works on clones of the entity's formula info and column description, and renames the
			// column to the upper-cased formula name.
			jsf.formulainfo = (FormulaInfo)formula.getFormulaInfo().clone();
			// For a summary with SQL type 3, that type is copied to every referenced aggregation
			// and to the formula's own aggregation.
			if (sqlType == 3) {
				Vector AggDescs = jsf.formulainfo.refAggregation;
				for (int i=0;i<AggDescs.size(); i++) {
					((Aggregation)AggDescs.elementAt(i)).getAggDesc().setSumSqlType(sqlType);
				}
				if (jsf.formulainfo.aggdesc != null) {
					jsf.formulainfo.aggdesc.setSumSqlType(sqlType);
				}
			}
			DbColDesc colDesc = (DbColDesc)((JetUResourceEntity)formula).getColDesc().clone();

            colDesc.setColName(formulaName);
			jsf.setColDesc(colDesc);
			// Storing through the JetRptFormula overload also pulls in every formula this one
			// refers to.
			this.putFormula(formulaName, jsf);
			
		}
		// Returns the formula already stored under the name, or else the new one.
		return jsf;
	}

	/**
	 * Returns the formula already stored under the upper-cased name, or null when the given
	 * formula is newly added. References come from the formula's own info, and names that resolve
	 * to no formula are skipped without error.
	 */
	public JetRptFormula putFormula(JetRptFormula formula){
		String formulaName = formula.name.get();
		formulaName = formulaName.toUpperCase();
		JetRptFormula jsf = (JetRptFormula)formulas.get(formulaName);
		if (jsf == null) {
			formulas.put(formulaName, formula);
			if (getRptFormula(formulaName) != null) {
				if (!reportFormulas.containsKey(formulaName))
					reportFormulas.put(formulaName,formula);
			}
			Vector names = formula.formulainfo.refFormula;
			int refSize=names.size();
			for (int i=0;i<refSize;i++){
				String refFmlName=(String)names.elementAt(i);
				JetUResourceEntity fml = findResource(sourcePath,scopeName,refFmlName);
				if (fml!=null && fml instanceof JetUFormulaInterface) {
			        this.putFormula(refFmlName,(JetUFormulaInterface)fml);
				}
			}
		}
		return jsf;
		
	}
	
	/*
	 * Puts a formula into the pending formula set instead of the main one
	 * and remembers its name for the formula queue.
	 */
	public void setFormulaWhere(String formulaName, JetUFormulaInterface value){
		// Swaps the pending set in for the main one so that putFormula, and its recursion into
		// referenced formulas, writes into the pending set. The finally block restores the main
		// set even when putFormula throws.
		HashVector formulascopy = formulas;
		if (pendingFormulas == null) {
			formulas = new HashVector();
			pendingFormulaNames = new Vector();
		}else {
			formulas = pendingFormulas;
		}
		// The name is recorded before putFormula runs, so it stays listed even if loading fails.
		pendingFormulaNames.addElement(formulaName.toUpperCase());
		try {
			putFormula(formulaName, value);
		} finally {
			pendingFormulas = formulas;
			formulas = formulascopy;
		}
	}
	public void removeFrml(String fml){
		// Removes by exact key. Names added through the name-based overloads are stored
		// upper-cased.
		formulas.remove(fml);
	}
	 
	// set once the formulas have been put in dependency order
	boolean sorted = false;
	
	/**
	 * Sorts the live formula set in place and queues it without group indexes or branches, then
	 * returns that same set.
	 */
	public HashVector checkDAG1(Frame f, Hashtable uuids, Vector tmpAllGroups, Hashtable parametersxx) throws UserException {
		// The previous table is emptied before it is replaced, so any table handed out earlier by
		// getFormulaToSection is cleared too.
		if (formulaToSection != null) formulaToSection.clear();
		formulaToSection = (Hashtable) uuids.clone();
		groupOrder = tmpAllGroups;
		parameters = parametersxx;
		
		HashVector Frmls = formulas;
		sortFormulas(Frmls);
		groupFormulasSimple(Frmls);
		return Frmls;
	}
	
	public HashVector checkDAG(Frame f, Hashtable uuids, Vector tmpAllGroups, Hashtable parametersxx) throws UserException {
		// Same as the five-argument form with no extra formulas.
		return this.checkDAG(f, uuids, tmpAllGroups, parametersxx, null);
	}
	
	/**
	 * Works on a copy of the formula set plus any new formulas not already in it, so the stored
	 * set is left as it is. The copy is sorted, given group indexes and then queued.
	 */
	public HashVector checkDAG(Frame f, Hashtable uuids, Vector tmpAllGroups, Hashtable parametersxx, HashVector newFormulas) throws UserException {
		// An existing queue is swapped for a fresh one, so earlier queue contents are dropped
		// before grouping.
		if (formulaQueue != null) formulaQueue = new FormulaQueue();
		
		if (formulaToSection != null) formulaToSection.clear();
		formulaToSection = (Hashtable) uuids.clone();
		groupOrder = tmpAllGroups;
		parameters = parametersxx;
		boolean flag = false;
		HashVector Frmls = (HashVector) formulas.clone();
		if (newFormulas != null) {
			for (int k=0;k<newFormulas.size();k++) {
				// New formulas are keyed by their own name as given, without upper-casing.
				JetRptFormula newFml = (JetRptFormula) newFormulas.get(newFormulas.elementAt(k));
				String name = newFml.name.get();
				if (!Frmls.containsKey(name)) {
					Frmls.put(name, newFml);
					if (!flag) flag = true;
				}
			}
		}
		// The clone is taken from the unsorted set, so it is always sorted.
		sortFormulas(Frmls);
		resolveGroupIndexes(Frmls);
		groupFormulas(Frmls);
		return Frmls;
	}
	
	
	/*
	 * Orders the formulas so that each one follows the formulas it refers to,
	 * resolving the group and section of each formula on the way.
	 */
	private void sortFormulas(HashVector formulas) {
		// Repeatedly removes a formula whose references have all left the set and appends it to
		// allFrmls. Example: with set order A, B, C, where A refers to B and B refers to C, the
		// pops go C, B, A.
		Vector allFrmls = new Vector();
		while(formulas.size()!=0){
			Vector independent = popIndependent(formulas);
			for(int i=0;i<independent.size();i++){
				allFrmls.addElement(independent.elementAt(i));
			}
			//there is circle
			if(independent.size()==0 && formulas.size()!=0){
				for(int i=0;i<allFrmls.size();i++){
					formulas.addElement(allFrmls.elementAt(i));
				}
				return;
			}
		}

		int size=allFrmls.size();
		for(int i=0;i<size;i++){
			formulas.addElement(allFrmls.elementAt(i));
		}

		// Propagation depends on the sorted order, because it walks referring formulas before the
		// ones they refer to.
		propagateAttributes(formulas);
		sorted = true;
	}

	/*
	 * distinguish independent formulas
	 * in order to establish the DAG
	 */
	private Vector popIndependent(HashVector formulas){
		// Takes at most one formula per call, the first ready one in set order.
		Vector independent=new Vector();
		int index=0;
		int size=formulas.size();
		for(index=0;index<size;index++){
			if(isReady(index,formulas)){
				independent.addElement(formulas.elementAt(index));
				break;
			}
		}
		size=independent.size();
		for(index=0;index<size;index++){
			formulas.removeElement(independent.elementAt(index));
		}
		return independent;
	}

	/*
	 * check if formula name is a root of constructed DAG
	 */
	private boolean isReady(int index,HashVector nameList){
		// Resolves the formula's section kind and group the first time it is seen, before checking
		// references. A formula is ready when none of its referenced names is still in the set.
		JetRptFormula f=(JetRptFormula)nameList.get((String)nameList.elementAt(index));
		// A formula that already has a group or a section kind is left as resolved.
		if (f.expectGroup == null && f.GUIinfo == -1)
			resolveGroup(f);
		Vector refNames=f.getRefFormuFld();
		int size=refNames.size();
		int k=0;
		for(k=0;k<size;k++){
			if(nameList.contains((String)refNames.elementAt(k))){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Group index per formula name. resolveGroupIndexes fills it; queueing summaries and dynamic
	 * aggregations reads it.
	 */
	Hashtable formulaToGroupIndex = new Hashtable();
	/**
	 * Group panel or GroupStructionInfo per formula name, filled while groups are resolved.
	 */
	Hashtable formulaToGroup = new Hashtable();
	/**
	 * A formula placed in sections takes its kind and group from each of them in turn through
	 * setGUIinfo. A formula listed in formulasWithoutSection gets kind 2 and the group key,
	 * falling back to REPORT. When formulasWithoutSection is null the formula just gets REPORT,
	 * and when the table is set but lacks the name nothing changes.
	 */
	private void resolveGroup(JetRptFormula f){
		// Clears the old mapping so the group is worked out from scratch.
		formulaToGroup.remove(f.getName());
		
    	Object section = formulaToSection.get(f.getName());
        if (section != null) {
			if(section instanceof Vector) {
    			for (int k=0;k<((Vector)section).size();k++)
    			    setGUIinfo(f, (JetRptSection)((Vector)section).elementAt(k));
			}else {
				setGUIinfo(f, (JetRptSection) section);
			}
        }else if (formulasWithoutSection != null) {
        	if (formulasWithoutSection.containsKey(f.getName())) {
        		f.GUIinfo = 2;
        		Object gs = formulasWithoutSection.get(f.getName());
        		
        		if (gs instanceof GroupStructionInfo) {
        			f.expectGroup=((GroupStructionInfo)gs).getKeyName();
        			// A missing or empty key name falls back to the report group.
        			if (f.expectGroup == null || f.expectGroup.length() == 0)
        				f.expectGroup = "REPORT";
        			formulaToGroup.put(f.name.get(), gs);
        		}else
        		    f.expectGroup = "REPORT";
        	}
        }else {
        	f.expectGroup = "REPORT";
        }
	}
	
	// section kinds: 1 detail, 2 header, 3 footer
	protected final void setGUIinfo(JetRptFormula f, JetRptSection section) {
    	// A section of none of the listed kinds keeps -1.
    	int groupInfo=-1;
    	String groupName="REPORT";
    	
    	JetRptObject tmpObject = null;
    	if (section instanceof JetRptGroupHeaderPanel ||
    		section instanceof JetRptReportHeaderPanel ||
			section instanceof JetRptCompGroupHeaderPanel ||
			section instanceof JetRptCompHeaderPanel ||
			section instanceof JetRptTableHeader ||
			section instanceof JetRptTableGroupHeader) 
    	{
			groupInfo=2;       	
        }else if (section instanceof JetRptGroupFooterPanel ||
        	section instanceof JetRptReportFooterPanel ||
			section instanceof JetRptCompGroupFooterPanel ||
			section instanceof JetRptCompFooterPanel ||
			section instanceof JetRptTableFooter ||
			section instanceof JetRptTableGroupFooter) 
        {
			groupInfo=3;
        }else if (section instanceof JetRptDetailPanel ||
			section instanceof JetRptCompDetailPanel ||
			section instanceof JetRptTableDetail)
		{
			groupInfo=1;
		}
    	// The group is the section's parent panel. The report panel and any parent that is not a
    	// group panel both map to REPORT.
    	tmpObject = (JetRptObject)section.getParent();
    	if (tmpObject instanceof JetRptGroupPanel) {
			if (tmpObject instanceof JetRptReportPanel) {
				groupName="REPORT";
			}else
				groupName=((JetRptGroupPanel)tmpObject).getInstName();
		}else {
			groupName="REPORT";
    	}
    	// When the formula is already placed in the same group with a different kind, the stronger
    	// placement wins: detail beats footer, footer beats header, and header beats none.
    	// Example: a formula already in a footer (3) now seen in a header (2) leaves changed
    	// false, so it stays footer.
    	boolean changed = true;
		Object cloneSec = formulaToGroup.get(f.name.get());
		if (cloneSec != null && cloneSec instanceof JetRptGroupPanel &&
				((JetRptGroupPanel)cloneSec).getInstName().equals(tmpObject.getInstName()) && f.GUIinfo != groupInfo) {
			if (f.GUIinfo == 1) {
				changed = false;
			}else if (f.GUIinfo == 3) {
				if (groupInfo != 1) {
					changed = false;
				}
			}else if (f.GUIinfo == 2) {
				if (groupInfo == -1) {
					changed = false;
				}
			}
		}
		if (changed) {
			f.GUIinfo = groupInfo;
	    	f.expectGroup=groupName;
	    	// Only group panels are recorded, so resolveGroupIndexes can match them to group
	    	// models.
	    	if (tmpObject != null && tmpObject instanceof JetRptGroupPanel)
				formulaToGroup.put(f.name.get(), tmpObject);
		}
	}

	/*
	 * Maps each formula to the index of its group model and passes sections
	 * on to referenced formulas that have none.
	 */
	private void resolveGroupIndexes(HashVector formulas) {
		// Rebuilt on each run from formulaToGroup. A group that the model chain does not contain
		// maps to index 0.
		formulaToGroupIndex.clear();
		int index = -1;
		Enumeration alm = formulaToGroup.keys();
		
		while(alm.hasMoreElements()) {
			String name = (String) alm.nextElement();
			Object o = formulaToGroup.get(name);
			index = findGroupIndex(groupModel, o);
			if (index != -1) {
				formulaToGroupIndex.put(name, new Integer(index));
			}else{
				formulaToGroupIndex.put(name, new Integer(0));
			}
		}

		// Walks from last to first, so a referring formula is handled before the formulas it
		// refers to, and its section and index pass down a whole chain. Example: sorted C, B, A,
		// where A refers to B and B refers to C: A hands its section to B, then B hands it to C.
		for (int i=formulas.size()-1;i>-1;i--){
			JetRptFormula f = (JetRptFormula)formulas.get(formulas.elementAt(i));
			// With a root index set, formulas outside detail whose group is REPORT and that are
			// summaries or global take the root index.
			if (rootGroupIndex != -1) {
				if ((f.GUIinfo != 1) &&
					(f.expectGroup != null && f.expectGroup.equals("REPORT")) &&
					(f.isSumFormula() || f.isGlobal())){
					formulaToGroupIndex.put(f.name.get(), new Integer(rootGroupIndex));
				}
			}
			Vector references=f.getRefFormuFld();
			int size=references.size();
			int k=0;
			for (k = 0; k < size; k++) {
				JetRptFormula reff=(JetRptFormula)formulas.get(references.elementAt(k));
				
				// A global formula with no section kind inherits the group index of a placed
				// formula that refers to it.
				if (reff.isGlobal() && reff.GUIinfo == -1 &&
					f.GUIinfo != -1)
				{
					Integer count = (Integer)formulaToGroupIndex.get(f.name.get());
					if (count != null)
						formulaToGroupIndex.put(reff.name.get(), count);
				}
				
				Object reffSecs = formulaToSection.get(reff.getName());
				JetRptSection reffSection = null;
				// When a formula has several sections, the last one stands for it.
				if (reffSecs instanceof Vector)
					reffSection = (JetRptSection)((Vector)reffSecs).lastElement();
				else if (reffSecs != null)
					reffSection = (JetRptSection)reffSecs;
				Object section = formulaToSection.get(f.getName());
				JetRptSection fSection = null;
				if (section instanceof Vector)
					fSection = (JetRptSection)((Vector)section).lastElement();
				else if (section != null)
					fSection = (JetRptSection)section;
				// A referenced formula with no section takes the referrer's whole section list, or
				// its single section.
				if (reffSection == null && fSection != null && formulaToSection.get(reff.getName()) == null) {
					if(section instanceof Vector) {
			            formulaToSection.put(reff.getName(), section);
					}else {
						formulaToSection.put(reff.getName(), fSection);
					}
				}
			}
		}
	}

	/*
	 * Passes sections, variable usage and scope from each formula
	 * to the formulas it refers to and back.
	 */
	private void propagateAttributes(HashVector formulas){
		// Global, non-system formulas placed in a header or footer are turned into summaries.
		for (int i=formulas.size()-1;i>-1;i--){
			JetRptFormula f = (JetRptFormula)formulas.get(formulas.elementAt(i));
			if (!f.formulainfo.isSysVar() && f.formulainfo.isGlobal && (f.GUIinfo == 2 || f.GUIinfo == 3)) {
				f.formulainfo.formulatype.setSum(true);
			}
			Vector references=f.getRefFormuFld();
			int size=references.size();
			int k=0;
			for (k = 0; k < size; k++) {
				JetRptFormula reff=(JetRptFormula)formulas.get(references.elementAt(k));
				
				Object reffSecs = formulaToSection.get(reff.getName());
				JetRptSection reffSection = null;
				if (reffSecs instanceof Vector)
					reffSection = (JetRptSection)((Vector)reffSecs).lastElement();
				else if (reffSecs != null)
					reffSection = (JetRptSection)reffSecs;
				Object section = formulaToSection.get(f.getName());
				JetRptSection fSection = null;
				if (section instanceof Vector)
					fSection = (JetRptSection)((Vector)section).lastElement();
				else if (section != null)
					fSection = (JetRptSection)section;
				if (reffSection == null && fSection != null && formulaToSection.get(reff.getName()) == null) {
					if(section instanceof Vector) {
			            formulaToSection.put(reff.getName(), section);
					}else {
						formulaToSection.put(reff.getName(), fSection);
					}
				}
				
				// The use of system or page variables, next/previous access and the no-record flag
				// each pass from a referenced formula to the formula that refers to it.
				if (reff.useSysVars() && !f.useSysVars())
					f.formulainfo.setUseSysVar(true);
				if (reff.usePageVars() && !f.usePageVars())
					f.formulainfo.setUsePageVar(true);
				if (reff.isNextPrev() && !f.isNextPrev()) 
					f.formulainfo.setNextPrev(true);
				if (reff.isNoRecordCalled() && !f.isNoRecordCalled())
					f.formulainfo.setIsNoRecordCalled(true);
				// A global formula with no section kind takes the referrer's kind and group.
				if (reff.isGlobal() && reff.GUIinfo == -1 &&
					f.GUIinfo != -1)
				{
					reff.GUIinfo = f.GUIinfo;
					reff.expectGroup = f.expectGroup;
				}
			}
		}
	}

	/**
	 * Filled by the grouping methods and returned by getFormulaQueue.
	 */
	FormulaQueue formulaQueue = new FormulaQueue();
	/**
	 * Maps upper-cased names of on-the-fly formulas to their JetUFormula. findResource searches it
	 * after the universe, and these formulas are parsed without global support.
	 */
	private Hashtable onTheFlyFormulas;

	protected void setGroupOrder(Vector groupOrder){
		this.groupOrder = groupOrder;
	}
	
	/**
	 * Null becomes an empty table, so group lookups can call get without a null check.
	 */
	protected void setParameter(Hashtable parameters) {
		if (parameters != null)
		    this.parameters = parameters;
		else
			this.parameters = new Hashtable();
	}

	/*
	 * Finds the longest branch the formula depends on, from its referred fields,
	 * formulas and aggregations, the group of its section and the given group,
	 * and caches it per formula.
	 */
	private String resolveBranch(JetRptFormula fml, JetRptSection section, int aggSum) throws UserException {
		// The first result for a formula is cached and returned on every later call, whatever
		// section or group index is passed then.
		if (formulaToBranch == null)	formulaToBranch = new Hashtable();
		String onGroup = (String)formulaToBranch.get(fml.name.get().toUpperCase());
		if (onGroup != null)
			return onGroup;
		onGroup = "";
		//gather group info from referred database fields
		Vector refNames = fml.getRefDbFld();
		// Every candidate replaces onGroup only when it is strictly longer, so the deepest branch
		// wins and a tie keeps the first one. Example: candidates ORDERS and ORDERS.ITEMS give
		// ORDERS.ITEMS.
		int size = refNames.size();
		for (int i=0;i<size;i++) {
			String refDB = (String)fieldToBranch.get((String)refNames.elementAt(i));
			if (refDB != null && refDB.length() > onGroup.length()) {
				onGroup = refDB;
			}
		}
		//gather group info from referred formulas
		refNames = fml.getRefFormuFld();
		// Referenced formulas count only when their branch has already been cached.
		size = refNames.size();
		for (int i=0;i<size;i++) {
			String refFml = (String)formulaToBranch.get((String)refNames.elementAt(i));
			if (refFml != null && refFml.length() > onGroup.length()) {
				onGroup = refFml;
			}
		}

		String refFull = null;
		String branch = null;
		Vector v = fml.formulainfo.refAggregation;
		size = v.size();
		Aggregation sf = null;
		for (int i=0;i<size;i++) {
			sf = (Aggregation)v.elementAt(i);
            // An aggregated field's branch is looked up among fields first, then among formulas.
            branch = (String)fieldToBranch.get(sf.getAggDesc().fieldname);
            if (branch != null) {
            	if (branch.length() > onGroup.length()) onGroup = branch;
            }else {
            	branch = (String)formulaToBranch.get(sf.getAggDesc().fieldname);
            	if (branch != null && branch.length() > onGroup.length()) onGroup = branch;
            }
			try {
				// The aggregation's full group also feeds the branch, with a parameter name
				// replaced by its value.
				refFull = getAggFullGroupName(sf.getAggDesc(), fml);
			} catch (DSException e2) {
				throw new UserException(225020, new String[]{" formula [" + fml.getName() + "]"}, e2);
			}
			
			ParamDesc pd = (ParamDesc)parameters.get(refFull);
			if (pd != null) 
				refFull = pd.getValue().toString();
			branch = (String)fieldToBranch.get(refFull);
			if (branch != null) {
				if (branch.length() > onGroup.length()) onGroup = branch;
			}else {
            	branch = (String)formulaToBranch.get(refFull);
            	if (branch != null && branch.length() > onGroup.length()) onGroup = branch;
            }
		}
		
		// The group-by of the section's parent group panel also counts.
		if (section != null) {
			JetContainable grp = section.getParent();
			if (grp instanceof JetRptGroupPanel) {
                refFull = JGroupInitializer.getBasedGroupByInfofromGroupPanel((JetRptGroupPanel)grp, universe, sourcePath, scopeName, "");
			    ParamDesc pd = (ParamDesc)parameters.get(refFull);
			    if (pd != null) 
			    	refFull = pd.getValue().toString();
				branch = (String)fieldToBranch.get(refFull);
				if (branch != null) {
					if (branch.length() > onGroup.length()) onGroup = branch;
				}else {
					branch = (String)formulaToBranch.get(refFull);
					if (branch != null && branch.length() > onGroup.length()) onGroup = branch;
				}
			}
		}
		// A group index from the caller adds the group at that position in groupOrder, cut at
		// AggDesc.delim.
		if (aggSum != -1) {
			refFull = (String)groupOrder.elementAt(aggSum);
			int pos = refFull.indexOf(AggDesc.delim);
			if (pos != -1) refFull = refFull.substring(0, pos);
			ParamDesc pd = (ParamDesc)parameters.get(refFull);
			if (pd != null) 
				refFull = pd.getValue().toString();
			branch = (String)fieldToBranch.get(refFull);
			if (branch != null) {
				if (branch.length() > onGroup.length()) onGroup = branch;
			}else {
            	branch = (String)formulaToBranch.get(refFull);
            	if (branch != null && branch.length() > onGroup.length()) onGroup = branch;
            }
		}
		
		// Global formulas also take the deepest branch of any field in their section.
		if (section != null && fml.isGlobal()) {
			Vector allFlds = section.getSectionFields();
    		int len = allFlds.size();
    		for (int i=0;i<len;i++) {
			    refFull = (String)allFlds.elementAt(i);
				branch = (String)fieldToBranch.get(refFull);
				if (branch != null) {
					if (branch.length() > onGroup.length()) onGroup = branch;
				}
				else {
					branch = (String)formulaToBranch.get(refFull);
					if (branch != null && branch.length() > onGroup.length()) onGroup = branch;
				}
    		}
		}
		formulaToBranch.put(fml.name.get().toUpperCase(), onGroup);
		return onGroup;
	}
	
	/*
	 * Puts every formula into the formula queue with its pass and group index.
	 */
	private void groupFormulas(HashVector formulas) throws UserException {
		// Clears the section queue left by an earlier run before it is refilled.
		Hashtable CFs = formulaQueue.getSectionQueue();
		if (CFs != null)
			CFs.clear();
		// Pending formulas go in first, each one after the formulas it refers to.
		int len = pendingFormulaNames == null ? 0:pendingFormulaNames.size();
		for (int i=0;i<len;i++) {
			addPendingFormula((String)pendingFormulaNames.elementAt(i));
		}
		// Branch resolution runs only when a field-to-branch map was supplied.
		boolean auto_others = fieldToBranch != null;
		len=formulas.size();
		
		int gsize = groupOrder.size();
		formulaQueue.setGroupSize(gsize);
		for (int i=0;i<len;i++){
			JetRptFormula f=(JetRptFormula)formulas.get(formulas.elementAt(i));
			String fieldName=f.getName();
			
			if(rptFormulas!=null && rptFormulas.containsKey(fieldName)){
				// An ignored report formula is registered as CF and given a branch, but is not
				// queued any further.
				if (ignoredCFFormulas != null && (ignoredCFFormulas.contains(fieldName))) {
					JetUFormula aggdescField = (JetUFormula)rptFormulas.get(fieldName);
					formulaQueue.addCFFormulas(fieldName, aggdescField);
					if (auto_others){
						Object section = formulaToSection.get(f.getName());
						if(section instanceof Vector) {
				            // Branches use the first section of a multi-section formula.
				            resolveBranch(f, (JetRptSection) ((Vector)section).elementAt(0), -1);
						}else {
							JetRptSection section1 = (JetRptSection) section;
							resolveBranch(f, (JetRptSection) section, -1);
						}
					}
					continue;
				} else {
					JetUFormula aggdescField = (JetUFormula)(rptFormulas.get(fieldName));
					formulaQueue.addCFFormulas(fieldName, aggdescField);
				}
			}
			
			//Add On The Fly Formulas
			if( onTheFlyFormulas != null && onTheFlyFormulas.containsKey(fieldName)){
				JetUFormula fmlField = (JetUFormula)onTheFlyFormulas.get(fieldName);
				formulaQueue.addFlyFormulas(fieldName,fmlField);
			}
			
			// A dynamic summary registers its group index, or 0 when none was resolved.
			if (dynamicSummaries != null && dynamicSummaries.contains(f.getName())) {
				int cacPo = 0;
				Integer count = (Integer)formulaToGroupIndex.get(f.name.get());
				if (count != null)
					cacPo = count.intValue();
				formulaQueue.addFmlToGroupIdx(f, cacPo);
			}
			
			// The pass is derived before queueing; see computePass.
			int refai = computePass(f, formulas);

			// Aggregations are queued for every formula that gets this far, whichever branch below
			// then takes it. When branches are in use, this also resolves the formula's branch
			// first.
			int rootIdx = addAggregations(f);
			
			// Formulas with type attribute 9 go to the constant queue.
			if (f.formulainfo.formulatype.getAttr()==9){
				formulaQueue.addConstFmlQueue(f);
				if (auto_others){
					Object section = formulaToSection.get(f.getName());
					if(section instanceof Vector) {
			            resolveBranch(f, (JetRptSection) ((Vector)section).elementAt(0), -1);
					}else {
						JetRptSection section1 = (JetRptSection) section;
						resolveBranch(f, (JetRptSection) section, -1);
					}
				}
			}else if (f.usePageVars() || f.isNextPrev() || f.isNoRecordCalled()) {
				// Formulas that use page variables, next/previous access or the no-record flag are
				// queued by section. Those without a section also go to the container queue.
				formulaQueue.putSectionQueue(f,formulaToSection);
				if (formulasWithoutSection != null && formulasWithoutSection.containsKey(f.getName())) {
					formulaQueue.addContainerQueue(f);
				}
				// The summary-referenced flag is tested only until some formula sets it.
				if (!formulaQueue.hasSummaryReferncedFml()
						&& ReportTools.isSummaryRefernced(f, universe, sourcePath, scopeName)) {
					formulaQueue.setHasSummaryReferncedFml(true);
				}
				if (auto_others){
					Object section = formulaToSection.get(f.getName());
					if(section instanceof Vector) {
			            resolveBranch(f, (JetRptSection) ((Vector)section).elementAt(0), -1);
					}else {
						JetRptSection section1 = (JetRptSection) section;
						resolveBranch(f, (JetRptSection) section, -1);
					}
				}
			}else {
				JetRptSection section = null;
				Object o = formulaToSection.get(f.getName());
				if (o != null) {
					if (o instanceof JetRptSection)
						section = (JetRptSection) o;
					else
						section = (JetRptSection)((Vector)o).elementAt(0);
				}
				
				// A summary is queued at the deepest group among its full groups and aggregations,
				// and never below the index already mapped for the formula.
				if (f.isSumFormula()){
					int tmpRootIdx = rootIdx;
				
					//find the root group index for summary formulas
					Vector gps = f.getFullGroup();
					// Each full group, walked from last to first, is matched in groupOrder
					// exactly, then by prefix with AggDesc.delim in either direction, then by the
					// part before a semicolon. The largest matching index wins. Example: with
					// groupOrder [REGION, CITY], the groups REGION and CITY give index 1.
					int hhh = gps.size();
					int a=-1;
					String gp = null;
					for(hhh--;hhh>=0;hhh--){
						gp = (String)gps.elementAt(hhh);
						ParamDesc pd = (ParamDesc)parameters.get(gp);
						if (pd != null)
							gp = pd.getValue().toString().toUpperCase();
						a = groupOrder.indexOf(gp);
						if (a == -1) {
							for (int m=0;m<gsize;m++)	{
								String tmp = (String)groupOrder.elementAt(m);
							    if (tmp.startsWith(gp + AggDesc.delim) || gp.startsWith(tmp + AggDesc.delim)) {
							    	a = m;
							    	break;
							    }
								if (a == -1) {
								    int idnx = tmp.indexOf(";");
								    if (idnx != -1) {
								    	tmp = tmp.substring(0, idnx);
								    	if (tmp.equals(gp)) {
								    		a = m;
								    		break;
								    	}
								    }
								}
							}
						}
						tmpRootIdx = a < tmpRootIdx ? tmpRootIdx:a;
					}
					int idx=0;
					Integer count = (Integer)formulaToGroupIndex.get(f.name.get());
					if (count != null)
						idx = count.intValue();
					// Takes the larger of the mapped index and the index derived from the groups.
					idx = idx < tmpRootIdx ? tmpRootIdx:idx;
					if (auto_others){
						// When the formula has aggregations, addAggregations has already cached
						// its branch, so this call returns that cached value.
						String onGroup = resolveBranch(f, section, idx);
						if (branchToGroupIdx != null) {
							Enumeration alm = branchToGroupIdx.keys();
							while(alm.hasMoreElements()) {
								String alms = (String)alm.nextElement();
								// A branch equal to a key, or lying under it with a dot, may move
								// the summary to that key's index, but only when both indexes hold
								// the same group name. Example: onGroup A.B matches key A, so if
								// groupOrder has the same name at idx and at A's index, idx
								// becomes A's index.
								if(onGroup.equals(alms) || onGroup.startsWith(alms+".")) {
									int osp = ((Integer)branchToGroupIdx.get(alms)).intValue();
									Object currentGroup  = groupOrder.elementAt(idx);
									Object prevGroup  = groupOrder.elementAt(osp);
									if (currentGroup.equals(prevGroup))
										idx  = osp;
								}
							}
						}
					}
					
					// Global summaries go to the header or footer queue by section kind, or are
					// queued by record when placed in detail; any other kind is not queued.
					// Non-global summaries use at least pass 1.
					if (f.isGlobal()){
						if (f.GUIinfo == 2) {
							formulaQueue.addGlobalHSumQueue(f, idx, gsize);
						}else if (f.GUIinfo == 3) {
							formulaQueue.addGlobalFSumQueue(f, idx, gsize);
						}else if (f.GUIinfo == 1) {
							formulaQueue.addByRecordFormula(f, refai < 1 ?1:refai);
						}
					}else {
						formulaQueue.addSumFormula(f, refai < 1 ?1:refai,idx, gsize);
						
					}
				}
				else{
					if (auto_others)
					    resolveBranch(f, section, -1);
					// Plain formulas are evaluated per record. Group-by formulas use their pass,
					// at least 1, and all others use pass 0.
					if (f.formulainfo.isGroupby) {
						formulaQueue.addByRecordFormula(f, refai < 1 ?1:refai);
					} else {
						formulaQueue.addByRecordFormula(f, 0);
					}
				}
			}
		}
	}

	/*
	 * Puts every formula into the formula queue without resolving group indexes.
	 */
	private void groupFormulasSimple(HashVector formulas) throws UserException {
		// Uses the same classification as groupFormulas, except every summary uses group index 0,
		// aggregations are not queued and no branches are resolved.
		Hashtable CFs = formulaQueue.getSectionQueue();
		if (CFs != null)
			CFs.clear();
		int len = pendingFormulaNames == null ? 0:pendingFormulaNames.size();
		for (int i=0;i<len;i++) {
			addPendingFormula((String)pendingFormulaNames.elementAt(i));
		}
		len=formulas.size();
		
		int gsize = groupOrder.size();
		formulaQueue.setGroupSize(gsize);
		for (int i=0;i<len;i++){
			JetRptFormula f=(JetRptFormula)formulas.get(formulas.elementAt(i));
			String fieldName=f.getName();
			
			// Here an ignored report formula is skipped outright, without being registered as CF.
			if(rptFormulas!=null && rptFormulas.containsKey(fieldName)){
				if (ignoredCFFormulas != null && (ignoredCFFormulas.contains(fieldName))) 
					continue;
				JetUFormula aggdescField = (JetUFormula)rptFormulas.get(fieldName);
				formulaQueue.addCFFormulas(fieldName, aggdescField);
			}
			
			//Add On The Fly Formulas
			if( onTheFlyFormulas != null && onTheFlyFormulas.containsKey(fieldName)){
				JetUFormula fmlField = (JetUFormula)onTheFlyFormulas.get(fieldName);
				formulaQueue.addFlyFormulas(f.getName(),fmlField);
			}
			
			int refai = computePass(f, formulas);
			
			if (f.formulainfo.formulatype.getAttr()==9){
				formulaQueue.addConstFmlQueue(f);
			}else if (f.usePageVars() || f.isNextPrev() || f.isNoRecordCalled()) {
				formulaQueue.putSectionQueue(f,formulaToSection);
				if (formulasWithoutSection != null && formulasWithoutSection.containsKey(f.getName())) {
					formulaQueue.addContainerQueue(f);
				}
			}else {
				if (f.isSumFormula()){
					int idx=0;
					
					if (f.isGlobal()){
						if (f.GUIinfo == 2) {
							formulaQueue.addGlobalHSumQueue(f, idx, gsize);
						}else if (f.GUIinfo == 3) {
							formulaQueue.addGlobalFSumQueue(f, idx, gsize);
						}else if (f.GUIinfo == 1) {
							formulaQueue.addByRecordFormula(f, refai < 1 ?1:refai);
						}
					}else {
						formulaQueue.addSumFormula(f, refai < 1 ?1:refai,idx, gsize);
						
					}
				}
				else{
					if (f.formulainfo.isGroupby) {
						formulaQueue.addByRecordFormula(f, refai < 1 ?1:refai);
					} else {
						formulaQueue.addByRecordFormula(f, 0);
					}
				}
			}
		}
	}
	
	/**
	 * Queues the live formula set without sorting it again. It marks global header and footer
	 * formulas as summaries itself, and takes a summary's index from both its full groups and its
	 * aggregations' groups.
	 */
	protected void groupFormulas_S() throws UserException {
		Hashtable CFs = formulaQueue.getSectionQueue();
		if (CFs != null)
			CFs.clear();
		int len = pendingFormulaNames == null ? 0:pendingFormulaNames.size();
		for (int i=0;i<len;i++) {
			addPendingFormula((String)pendingFormulaNames.elementAt(i));
		}
		len=formulas.size();
		int gsize = groupOrder.size();
		formulaQueue.setGroupSize(gsize);
		for (int m=0;m<len;m++){
			JetRptFormula f=(JetRptFormula)formulas.get(formulas.elementAt(m));
			if (!f.formulainfo.isSysVar() && f.formulainfo.isGlobal && (f.GUIinfo == 2 || f.GUIinfo == 3)) {
				f.formulainfo.formulatype.setSum(true);
			}
			int refai = computePass(f, formulas);
			int i=-1;
			String gp = null;
			
			if (f.formulainfo.formulatype.getAttr()==9){
				formulaQueue.addConstFmlQueue(f);
			}else if (f.usePageVars() || f.isNextPrev() || f.isNoRecordCalled()){
				formulaQueue.putSectionQueue(f,formulaToSection);
			}else{
				if (f.isSumFormula()){
					i=-1;
					String eachGroup = null;
					Vector gps = f.getFullGroup();
					int hhh = gps.size();
					for(hhh--;hhh>=0;hhh--){
						eachGroup = (String)gps.elementAt(hhh);
						ParamDesc pd = (ParamDesc)parameters.get(eachGroup);
						if (pd != null)
							eachGroup = pd.getValue().toString().toUpperCase();
						gp = eachGroup;
						int a = groupOrder.indexOf(gp);
						if (a == -1) {
							for (int ms=0;ms<gsize;ms++)	{
								String tmp = (String)groupOrder.elementAt(ms);
							    if (tmp.startsWith(gp + AggDesc.delim) || gp.startsWith(tmp + AggDesc.delim)) {
							    	a = ms;
							    	break;
							    }
								if (a == -1) {
								    int idnx = tmp.indexOf(";");
								    if (idnx != -1) {
								    	tmp = tmp.substring(0, idnx);
								    	if (tmp.equals(gp)) {
								    		a = ms;
								    		break;
								    	}
								    }
								}
							}
						}
						i = a < i ? i:a;
					}
					
					// Aggregation group indexes can raise the index further. A DSException is
					// reported as UserException naming the formula.
					Vector refAggregation = f.formulainfo.refAggregation;
					hhh=0;
					for(hhh=0;hhh<refAggregation.size();hhh++) {
						int tmpi = -1;
						AggDesc aggdesc;
						aggdesc=((Aggregation)refAggregation.elementAt(hhh)).getAggDesc();
						try {
							tmpi=getAggGroupIndex(aggdesc,f);
						} catch (DSException e1) {
							throw new UserException(225020, new String[]{" formula [" + f.getName() + "]"}, e1);
						}
						i = tmpi < i ? i:tmpi;
					}
					int idx=0;
					Integer count = (Integer)formulaToGroupIndex.get(f.name.get());
					if (count != null)
						idx = count.intValue();
					idx = idx < i ? i:idx;
					if (f.isGlobal()) {
						if (f.GUIinfo == 2) {
							formulaQueue.addGlobalHSumQueue(f, idx, gsize);
						}else if (f.GUIinfo == 3) {
							formulaQueue.addGlobalFSumQueue(f, idx, gsize);
						}else if (f.GUIinfo == 1) {
							formulaQueue.addByRecordFormula(f, refai < 1 ?1:refai);
						}
					}else {
						formulaQueue.addSumFormula(f,refai < 1 ? 1:refai, idx, gsize);
					}
					
				}else{
					if (f.formulainfo.isGroupby) {
						formulaQueue.addByRecordFormula(f, refai < 1 ?1:refai);
					} else {
						formulaQueue.addByRecordFormula(f, 0);
					}
				}
			}
		}
	}
	
	/*
	 * Full group name of an aggregation; for dynamic summaries it is taken
	 * from the group model at the formula's group index.
	 */
	private String getAggFullGroupName(AggDesc col, JetRptFormula formula) throws DSException{
		// A non-dynamic aggregation returns its own full group name.
		String fullGroup = col.getFullGroupName();
		if (!col.isDynamicSummary())
			return fullGroup;
		int cacPo = 0;
		Integer count = (Integer)formulaToGroupIndex.get(formula.name.get());
		if (count != null)
			cacPo = count.intValue();
		// The group model at the formula's index resolves the name cut at AggDesc.delim. When no
		// model has that index, the stored name is kept.
		GroupModel gm = findGroupModel(groupModel, cacPo);
		if (gm == null)
			return fullGroup;
		int tmpwe = fullGroup.indexOf(AggDesc.delim);
		if (tmpwe != -1)
			fullGroup = fullGroup.substring(0, tmpwe);
		return gm.jumpGMByParam(fullGroup).getFullGroupByName();
	}
	
	/*
	 * Index of the group an aggregation belongs to, or -1 if it can not be found.
	 */
	private int getAggGroupIndex(AggDesc aggdesc, JetRptFormula f) throws DSException{
		// For a dynamic aggregation, the index comes from the group model at the formula's mapped
		// index, or -1 when no model has that index.
		int i=-1;
		String agggp = aggdesc.getFullGroupName();

		if (aggdesc.isDynamicSummary()){
			int cacPo = 0;
			Integer count = (Integer)formulaToGroupIndex.get(f.name.get());
			if (count != null)
				cacPo = count.intValue();
			GroupModel gm = findGroupModel(groupModel, cacPo);
			if (gm == null)
				return i;
			int tmpwe = agggp.indexOf(AggDesc.delim);
			if (tmpwe != -1)
				agggp = agggp.substring(0, tmpwe);
			i = gm.jumpGMByParam(agggp).getGroupIndex();
			return i;
		}else {
			String aggName = aggdesc.groupname;
			// When the full name starts with the group name followed by AggDesc.delim, that
			// leading group name is replaced by its parameter value.
			if (agggp.length() > aggName.length() && agggp.startsWith(aggName + AggDesc.delim)) {
				ParamDesc pd = (ParamDesc)parameters.get(aggName);
				if (pd != null) {
					String value = pd.getValue().toString().toUpperCase();
					agggp = agggp.replaceFirst(aggName, value);
				}
			}
			ParamDesc pd = (ParamDesc)parameters.get(agggp);
			if (pd != null)
				agggp = pd.getValue().toString().toUpperCase();
			i=groupOrder.indexOf(agggp);
			
			// The fallback matching mirrors groupFormulas: prefix with AggDesc.delim in either
			// direction, then the part before a semicolon.
			if (i == -1) {
				int smt = groupOrder.size();
				for (int m=0;m<smt;m++)	{
					String tmp = (String)groupOrder.elementAt(m);
				    if (tmp.startsWith(agggp + AggDesc.delim) || agggp.startsWith(tmp + AggDesc.delim)) {
				    	i = m;
				    	break;
				    }
					 if (i == -1) {
						 int idnx = tmp.indexOf(";");
						 if (idnx != -1) {
							 tmp = tmp.substring(0, idnx);
							 if (tmp.equals(agggp)) {
								 i = m;
								 break;
							 }
						 }
					 }
				}
			}
			if (i != -1) {
				int cacPo = 0;
				Integer count = (Integer)formulaToGroupIndex.get(f.name.get());
				if (count != null)
					cacPo = count.intValue();
				// With a root index set, a match at index 0 moves to the formula's own mapped
				// index.
				if (i == 0 && rootGroupIndex != -1 && cacPo != i) {
					i = cacPo;
				}
				// When the formula's mapped index names the same group as the match, the mapped
				// index is used. Example: groupOrder [R, R, C] with a match at 0 and a mapped
				// index of 1 gives 1.
				Object currentGroup  = groupOrder.elementAt(i);
				Object prevGroup  = groupOrder.elementAt(cacPo);
				if (currentGroup.equals(prevGroup))
					i  = cacPo;
			}
		}
		return i;
	}

	/**
	 * Walks the chain starting at gm and returns null when no model has the index.
	 */
	private GroupModel findGroupModel(GroupModel gm, int idx){
		GroupModel item = gm;
	    while(item!=null && item.getGroupIndex()!=idx)
	    	item = item.nextToMe();
	    return item;
	}

	/*
	 * Index of the group model created by the given object, or -1.
	 */
	private int findGroupIndex(GroupModel gm, Object gki) {
		// Jet objects match by instance name and anything else only by identity. Returns -1 when
		// no model in the chain was created by a match.
		boolean jetobject = false;
		String objName = null;
		if (gki instanceof JetObject) {
			jetobject = true;
			objName = ((JetObject)gki).getInstName();
		}
		int i=-1;
		GroupModel item = gm;
	    while(item!=null) {
	    	Object gi = item.getModelCreater();

	    	if (jetobject && gi instanceof JetObject) {
	    		if (((JetObject)gi).getInstName().equals(objName))
	    	        return item.getGroupIndex();
	    	} else if (gi == gki) {
    	        return item.getGroupIndex();
	    	}
	    	item = item.nextToMe();
	    }
	    return i;
	}
	
	/*
	 * Adds a pending formula to the queue after the formulas it refers to.
	 */
	private void addPendingFormula(String formula) {
		// References are looked up in the pending set, so every formula that a pending one refers
		// to must have been put there by setFormulaWhere's recursion. Referenced formulas are
		// queued before the formula that refers to them.
		if( formula == null) return;
		JetRptFormula rph = (JetRptFormula)pendingFormulas.get(formula);
		Vector v = rph.getRefFormuFld();
		int size = v.size();
		if(size == 0) {
			formulaQueue.addFWhere(rph);
			return;
		}else {
			for (int i=0;i<size;i++) {
				addPendingFormula((String)v.elementAt(i));
			}
			formulaQueue.addFWhere(rph);
		}
	}

	/*
	 * Computes the pass of a formula from the passes of the formulas
	 * and aggregations it refers to.
	 */
	private int computePass(JetRptFormula f, HashVector formulas) throws UserException {
		int cnt = groupOrder.size();
		// Starts at -1, so a formula with no references or aggregations gets pass -1. The callers
		// then raise that to 1 or replace it with 0.
		int i=-1;
		Vector references=f.getRefFormuFld();
		int size=references.size();
		int k=0;
		for (k = 0; k < size; k++) {
			JetRptFormula refer=(JetRptFormula)formulas.get((String)references.elementAt(k));
			// Keeps the highest pass among the referenced formulas.
			i = (refer.pass < i)?i:refer.pass;
		}
		Vector refAggregation = f.formulainfo.refAggregation;
		size=refAggregation.size();
		k=0;
		Object tmpRf=null;
		while(k<size) {
			tmpRf=refAggregation.elementAt(k);
			AggDesc descs;
			descs=((Aggregation)tmpRf).getAggDesc();			
			
			// An aggregation over a plain field has pass 0. One over a formula takes that
			// formula's stored pass.
			if (!descs.onFml){
				descs.pass = 0;
			}else {
				String frmName = descs.fieldname;
				JetRptFormula orgFml = (JetRptFormula)formulas.get(frmName);
				descs.pass = orgFml.pass;
			}
			int tmpi=0;
			// Each aggregation pushes the result one past its own pass, unless the running value
			// is already higher. Example: referenced passes 0 and 2 give 2; an aggregation of pass
			// 2 then gives 3, while one of pass 0 leaves 2.
			tmpi=(descs.pass<i)?i:(descs.pass+1);
			i=tmpi;
			k++;
		}
		return i;
	}
	
	/*
	 * Adds the aggregations of a formula to the queue and returns the highest group index among them.
	 */
	private int addAggregations(JetRptFormula f) throws UserException {
		// Returns -1 when the formula has no aggregations.
		int i = -1;
		boolean auto_others = fieldToBranch != null;
		int cnt = groupOrder.size();
		Vector refAggregation = f.formulainfo.refAggregation;
		int size=refAggregation.size();
		int k=0;
		while(k<size) {
			Object tmpRf=refAggregation.elementAt(k);
			AggDesc descs = ((Aggregation)tmpRf).getAggDesc();
			int cout = -1;
			String refFull = descs.getFullGroupName();
			try {
				cout = getAggGroupIndex(descs, f);
				i = (cout < i)?i:cout;
			} catch (DSException e) {
				throw new UserException(225020, new String[]{" formula [" + f.getName() + "]"}, e);
			}
			// With branches in use, the aggregation's group index may move to a branch-mapped
			// index that holds the same group name, as for summaries in groupFormulas.
			if (auto_others){
				String onGroup = resolveBranch(f, null, cout);
				if (branchToGroupIdx != null) {
					Enumeration alm = branchToGroupIdx.keys();
					while(alm.hasMoreElements()) {
						String alms = (String)alm.nextElement();
						if(onGroup.equals(alms) || onGroup.startsWith(alms+".")) {
							int osp = ((Integer)branchToGroupIdx.get(alms)).intValue();
							Object currentGroup  = groupOrder.elementAt(cout);
							Object prevGroup  = groupOrder.elementAt(osp);
							if (currentGroup.equals(prevGroup))
								cout  = osp;
						}
					}
				}
			}
			// An index the queue cannot hold is reported as UserException naming the group missing
			// from the template.
			try {
                formulaQueue.addSumFunction(((Aggregation)refAggregation.elementAt(k)), descs.pass, cout, cnt);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                throw new UserException(225020, new String[]{" formula [" + f.getName() + "].  Can not find groupInfo[" + refFull + "] from template!"}, e);
            }

			k++;
		}
		return i;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}
	
	public Hashtable getFormulaToSection() {
		return formulaToSection;
	}

	/**
	 * Clears the previous table, which also empties any reference to it handed out earlier, then
	 * stores a clone so later changes here do not reach the caller's table.
	 */
	public void setFormulaToSection(Hashtable formulaToSection) {
		if (this.formulaToSection != null) this.formulaToSection.clear();
		this.formulaToSection = (Hashtable) formulaToSection.clone();
	}
	
	public void setRptFormulas(Hashtable formulas) {
		this.rptFormulas = formulas;
	}
	
	/**
	 * Null when no report formulas were set or the key is not among them. Keys are upper-cased
	 * names.
	 */
	private Object getRptFormula(String key) {
		Object jue = null;
		if (rptFormulas != null) {
			jue = rptFormulas.get(key);
		}
		return jue;
	}
	
	public HashVector getReportFormulas() {
		return reportFormulas;
	}
	
	public void setHtOnTheFlyFlms(Hashtable htOnTheFlyFlms){
		this.onTheFlyFormulas = htOnTheFlyFlms;
	}
	/**
	 * Searches the universe first. On-the-fly formulas are looked up, by upper-cased name, only
	 * when the universe has nothing.
	 */
	private JetUResourceEntity findResource( String elements,String guiInfo, String name){
		JetUResourceEntity e = universe.getResourceByName(elements,guiInfo,name);
		if (e == null && onTheFlyFormulas != null)  {
			e = (JetUFormula)onTheFlyFormulas.get(name.toUpperCase());
		}
		return e;
	}
	
    /**
     * Names of report formulas that are registered without being queued; null means none are
     * ignored.
     */
    private Vector ignoredCFFormulas =null;
    
    public void setCFFlmsForIgnore(Vector ignored){
    	    this.ignoredCFFormulas = ignored;
    }

}
