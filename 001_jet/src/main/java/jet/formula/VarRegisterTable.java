/*
 * Routes symbol registration for one formula context. Global variables, user objects and defining
 * formulas go to the VarsTable passed in, which callers can share. Local variables go to a table
 * created for each instance. Met fields go to a map keyed by symbol name, where each symbol's
 * ghost serves as a reference count.
 */
package jet.formula;

import java.util.Hashtable;

class VarRegisterTable {

	VarsTable globalTable;
	VarsTable localTable;
	Hashtable metFields;

	public VarRegisterTable(VarsTable varsTable) {
		this.localTable = new VarsTable();
		this.metFields = new Hashtable();
		this.globalTable = varsTable;
	}

	public boolean putGVar(GSymbolInfo gSymbolInfo) {
		return this.globalTable.addGVar(gSymbolInfo);
	}

	public SymbolInfo getGVar(String name) {
		return this.globalTable.checkVar(name);
	}

	public boolean putUserObj(String key, String value) {
		// User-object keys get a "~" prefix on both put and get, so callers pass the same
		// unprefixed key to each.
		return this.globalTable.addUserObj("~" + key, value);
	}

	public String getUserObj(String key) {
		return this.globalTable.checkUserObj("~" + key);
	}

	public boolean putLVar(SymbolInfo sym) {
		boolean result = this.localTable.addLVar(sym);
		return result;
	}

	public SymbolInfo getLVar(String name) {
		return this.localTable.checkVar(name);
	}

	// the ghost value of a met field is used as its reference count
	public void putMetFld(SymbolInfo sym) {
		// Putting a name again replaces the earlier symbol and restarts its count at 1.
		sym.setGhost(1);
		metFields.put(sym.getSymName(), sym);
	}

	public SymbolInfo getMetFld(String name) {
		return (SymbolInfo)metFields.get(name);
	}

	/**
	 * The count methods need putMetFld to have run for the name first; an unknown name yields null
	 * and then a NullPointerException.
	 */
	public int getFldRefCnt(String name) {
		SymbolInfo sym = (SymbolInfo)metFields.get(name);
		return sym.getGhost();
	}

	public void incFldRefCnt(String name) {
		SymbolInfo sym = (SymbolInfo)metFields.get(name);
		int ghost = sym.getGhost() + 1;
		sym.setGhost(ghost);
	}

	public void decFldRefCnt(String name) {
		SymbolInfo sym = (SymbolInfo)metFields.get(name);
		int ghost = sym.getGhost() - 1;
		sym.setGhost(ghost);
	}

	public void addDefiningFormula(String rptName, String groupName) {
		this.globalTable.addDefiningFormula(rptName, groupName);
	}

	public String getDefiningFormula(String groupName) {
		return this.globalTable.getDefiningFormula(groupName);
	}

}
