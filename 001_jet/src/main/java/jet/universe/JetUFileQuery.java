/*
 * Represents a query built on a FileQuery as a universe resource. Its result columns are held as
 * JetUFileQueryField children and its settings as editable properties. InitFileQuery turns each
 * FileQuery column into a field with a unique mapping name. InitAfterLoad rebuilds the FileQuery
 * from a stored JetFileQuery child, and syncFileQueryChild writes it back as such a child, so
 * fileQuery is the state most methods share. The isFieldValidToQuery and isFormulaValidToQuery
 * methods decide, recursing through formulas, whether an entity can be computed by this query, and
 * a business logic child can be created, read, copied or removed beside the fields.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.FileQuery;
import jet.universe.psql.JetFileQuery;
import jet.util.HashVector;

import toolkit.db.StmtSelCol;

public class JetUFileQuery extends JetUResourceContainer implements JetUQueriable {
	/**
	 * Editable properties whose names are the keys of indecialMap and propGrpsDesc below;
	 * initialize overrides the first two with 0 and 1 after construction.
	 */
	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation", 99);
	public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly", 'T');
	public JetNumber maxRows = new JetNumber(this, "maxRows");
	public JetNumber maxDuration = new JetNumber(this, "maxDuration");
	public JetString qualifier = new JetString(this, "Qualifier");

	/**
	 * Parsed query whose columns back the fields; null until a constructor, InitAfterLoad or
	 * setFileQuery sets it, and null again after clearMem.
	 */
	FileQuery fileQuery = null;

	private static JRLogger logger = JRLogger.getLogger(JetUFileQuery.class.getName());

	public JetUFileQuery() {
		initialize();
	}

	/**
	 * Takes the qualifier from the FileQuery itself, so file must not be null.
	 */
	public JetUFileQuery(String name, String desc, FileQuery file) {
		this(name, desc, file, file.getQualifier());
	}

	/**
	 * The qualifier property comes from the argument, not from file, so the two can differ until
	 * syncFileQueryChild pushes the property into the FileQuery.
	 */
	public JetUFileQuery(String name, String desc, FileQuery file, String qualifier) {
		super(name, desc);
		initialize();
		this.fileQuery = file;
		this.qualifier.set(qualifier);
	}

	/**
	 * Builds a deep copy: the FileQuery is copied, and each field is rebuilt against the copied
	 * query's column of the same name with the same colIndex, so new fields point at the new
	 * columns rather than the source's. Field properties are copied after each field is added, the
	 * container's own properties last, and the copy's business logic is replaced by a copy of this
	 * one's.
	 */
	public JetUFileQuery getCopy() {
		FileQuery newFileQuery = this.fileQuery.getCopy();
		JetUFileQuery newQueryObj = new JetUFileQuery(this.getResourceName(), this.getDesc(), newFileQuery);

		if (this.qualifier != null) {
			// This copies the qualifier value into the copy's own JetString, so the copy and
			// the source keep separate qualifier properties.
			newQueryObj.qualifier.set(this.qualifier.get());
		}

		Vector fields = this.getFields();
		int count = (fields == null) ? 0 : fields.size();
		for (int i=0; i<count; i++) {
			JetUFileQueryField field = (JetUFileQueryField)fields.elementAt(i);
			JetUFileQueryField newField = new JetUFileQueryField(field.getResourceName(), field.getDesc(), newFileQuery.getColumnByName(field.getFldName()), field.getColIndex());
			newQueryObj.addField(newField);
			JetObject.copyProperties(newField, field);
		}

		JetObject.copyProperties(newQueryObj, this);

		newQueryObj.removeBL();
		JBusinessLogic bl = this.getBL();
		newQueryObj.add((JetObject)(bl == null ? null : bl.copy()));

		return newQueryObj;
	}

	protected void initialize() {
		transactionIsolation.set(new Integer(0));
		readOnly.set(new Integer(1));
	}

	public void InitAfterCreate() {
		super.InitAfterCreate();
		InitFileQuery();
	}

	/**
	 * Creates one field per FileQuery column in column order, with a 1-based column index. Needs
	 * fileQuery set and this query under a connection whose parent is a JetUDatabase, since
	 * getDatabase casts both parents.
	 */
	public void InitFileQuery() {
		JetUDatabase db = getDatabase();
		Vector cols = fileQuery.getColumns();
		int size = cols.size();
		// One buffer is passed to every IsMappingNameOK call and is not read here.
		StringBuffer errorMsg = new StringBuffer();
		JetUFileQueryField field;

		String uqName = this.getResourceName();

		for (int i = 0; i < size; i++) {
			StmtSelCol col = (StmtSelCol) cols.elementAt(i);

			String ownerName = col.getTableName();
			String colName = col.getName();
			String fname;
			// The default name is the bare column name, or table_column when the column reports a
			// table.
			if  (ownerName == null || (ownerName != null && ownerName.equals("")))
				fname = colName;
			else
				fname = ownerName + "_" + colName;

			String tmp = "";
			int t=1;
			// tmp lags one step behind t, so the first retry has no suffix: for query Q and column
			// AMT of table T, T_AMT is tried, then Q_AMT, then Q_AMT1, Q_AMT2 and so on until the
			// database accepts one.
			while (!db.IsMappingNameOK(fname, errorMsg)) {
				//resource conflict, then use another convention
				fname = uqName + "_" + colName + tmp;
				tmp = String.valueOf(t++);
				continue;// tmp is an identity for conflicting names
			}
			field = new JetUFileQueryField(fname, "", col, i+1);
			this.addField(field);
		}
	}

	/**
	 * Rebuilds fileQuery from the first JetFileQuery child before the superclass load step runs.
	 * Without such a child fileQuery keeps its previous value.
	 */
	public void InitAfterLoad() {
		Vector children = this.getChildren();

		int size = children.size();
		for (int i = 0; i < size; i++){
			JetObject object = (JetObject)children.elementAt(i);
			if(object instanceof JetFileQuery){
				JetFileQuery query = (JetFileQuery)object;
				fileQuery = new FileQuery();
				fileQuery.getFromJetObject(query);
				break;
			}
		}

		super.InitAfterLoad();
	}

	/**
	 * Replaces the stored JetFileQuery child with one serialized from the current fileQuery. The
	 * qualifier property is pushed into the FileQuery before putToJetObject, so the stored child
	 * carries the property's current value.
	 */
	void syncFileQueryChild() {
		Vector children = (Vector)this.getChildren().clone();
		int size = children.size();
		JetObject obj;
		for (int i=0; i<size; i++) {
			obj = (JetObject)children.elementAt(i);
			if (obj instanceof JetFileQuery)
				this.remove(i);
		}
		obj = fileQuery.createJetObject();
		fileQuery.setQualifier(qualifier.get());
		fileQuery.putToJetObject(obj);
		this.add(obj);
	}

	public void setTransactionIsolation(int value) {
		transactionIsolation.set(new Integer(value));
	}

	public int getTransactionIsolation() {
		return transactionIsolation.intValue();
	}

	public void setReadOnly(int value) {
		readOnly.set(new Integer(value));
	}

	public int getReadOnly() {
		return readOnly.intValue();
	}

	public void setMaxRows(int value) {
		maxRows.set(value);
	}

	public int getMaxRows() {
		return maxRows.get();
	}

	public void setMaxDuration(int value) {
		maxDuration.set(value);
	}

	public int getMaxDuration() {
		return maxDuration.get();
	}

	/**
	 * Returns the passed object itself, whatever super.add returns.
	 */
	public JetObject add(JetObject obj, int index) {
		super.add(obj, index);
		return obj;
	}

	//Field Management
	public void addField(JetUFileQueryField field) {
		this.add(field);
		field.InitAfterCreate();
	}

	/**
	 * Reruns InitAfterCreate on every field child; other children are left alone.
	 */
	public void initAfterAdd() {
		Vector children = this.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++){
			if(children.elementAt(i) instanceof JetUFileQueryField)
				((JetUFileQueryField)children.elementAt(i)).InitAfterCreate();
		}
	}

	public JetUFileQueryField removeField(JetUFileQueryField field) {
		this.remove(field);
		return field;
	}

	/**
	 * getFields returns a new Vector, so removing children while walking it skips none.
	 */
	protected void removeAllFields() {
		Vector fields = this.getFields();
		int size = fields.size();
		for (int i=0; i<size; i++)
			this.remove((JetUFileQueryField)fields.elementAt(i));
	}

	/**
	 * Collects field children in child order into a new Vector; empty, not null, when there are
	 * none.
	 */
	public Vector getFields() {
		Vector fields = new Vector();
		Vector children = this.getChildren();
		int size = children.size();
		JetObject child;
		for (int i = 0; i < size; i++) {
			child = (JetObject) children.elementAt(i);
			if(child instanceof JetUFileQueryField)
				fields.addElement(child);
		}
		return fields;
	}

	/**
	 * First field whose resource name matches ignoring case, or null.
	 */
	public JetUResourceEntity getFieldByResourceName(String name) {
		Vector children = this.getChildren();

		JetUFileQueryField field;
		int size = children.size();
		Object obj;
		for (int i = 0; i < size; i++) {
			obj = children.elementAt(i);
			if(obj instanceof JetUFileQueryField){
				field = (JetUFileQueryField)obj;
				if (field.getResourceName().equalsIgnoreCase(name)) return field;
			}
		}
		return null;
	}

	/**
	 * Matches on the column name (getFldName) rather than the resource name, ignoring case; null
	 * when none matches.
	 */
	public JetUFileQueryField getFieldByFieldName(String name) {
		Vector children = this.getChildren();

		JetUFileQueryField field;
		int size = children.size();
		Object obj;
		for (int i = 0; i < size; i++) {
			obj = children.elementAt(i);
			if(obj instanceof JetUFileQueryField){
				field = (JetUFileQueryField)obj;
				if (field.getFldName().equalsIgnoreCase(name)) return field;
			}
		}
		return null;
	}

	public FileQuery getFileQuery() {
		return fileQuery;
	}

	/**
	 * Marks the object modified first, then swaps the query and regenerates every field from its
	 * columns, so field names and per-field properties set earlier are lost. The universe is
	 * notified last, once the new fields exist.
	 */
	public void setFileQuery(FileQuery fileQuery) {
		this.objectModified();
		this.fileQuery = fileQuery;

		removeAllFields();
		InitFileQuery();

		JetUUniverse.objectChanged(this.getUniverse(), this, 1002);
	}

	/**
	 * The parent must be a JetUConnection, otherwise the cast throws ClassCastException.
	 */
	public JetUConnection getConnection() {
		return (JetUConnection)getParent();
	}

	/**
	 * Checks whether the named entity can be queried through this file query.
	 */
	public boolean isFieldValidToQuery(JetUUniverse un, String entityName) throws FormulaHasGrammarError,CannotFindFrmlRefFld,CannotFindEntity {
		return isFieldValidToQuery(un,entityName,"");
	}
	/**
	 * Checks whether the named entity can be queried through this file query.
	 */
	public boolean isFieldValidToQuery(JetUUniverse un, String entityName,String bufPrefix)throws FormulaHasGrammarError,CannotFindFrmlRefFld,CannotFindEntity {
		// Looks the name up scoped by bufPrefix and this query's name; an unknown name raises
		// CannotFindEntity instead of returning false.
		JetUResourceEntity entity = un.getResourceByName(bufPrefix,this.getResourceName(), entityName);
		if (entity == null)
			throw new CannotFindEntity(entityName);
		else
			return isFieldValidToQuery(un, entity,bufPrefix);
	}

	/**
	 * Checks whether the entity can be queried through this file query.
	 */
	public boolean isFieldValidToQuery(JetUUniverse un, JetUResourceEntity element)throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(un, element,"");
	}
	/**
	 * Checks whether the entity can be queried through this file query:
	 * parameters always can, formulas when all their references can,
	 * and file query fields only when they belong to this query.
	 */
	public boolean isFieldValidToQuery(JetUUniverse un, JetUResourceEntity element,String bufPrefix)throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		boolean result = false;
		assert element != null : "entity can not be null";

		if(element instanceof JetUParameter){
			//UParameter isn't Queriable
			result = true;
		}
		else if (element instanceof JetUFormula){
			JetUFormula f =(JetUFormula) element;
			result = this.isFormulaValidToQuery(f, un,bufPrefix);
		}
		else if (element instanceof JetUQueriableField && element instanceof JetUFileQueryField){
			JetUFileQueryField ff =(JetUFileQueryField) element;
			// Identity check: a same-named field of another query, including one made by getCopy,
			// is rejected.
			result = ff.getFileQuery() == this;
		}
		return result;
	}

	public boolean isFormulaValidToQuery(JetUFormula formula,JetUUniverse un)throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		return isFormulaValidToQuery(formula, un, "");
	}
	/**
	 * Check if this query can compute a formula
	 * @param formula the formula to be evaluated.
	 * @postcondiction formula can have no reference or can be based on
	 *                 fields in this query.
	 */
	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse un,String bufPrefix) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		// Checks database-field references, formula references and group-by entries in turn,
		// returning false at the first this query can't supply. Formula references go back through
		// isFieldValidToQuery, so nested formulas are checked recursively. An unresolved name
		// becomes CannotFindFrmlRefFld naming the formula and the missing reference.
		Vector cols = formula.getRefDbFld();
		String colname;
		int size;

		// A null list here means the formula has no database-field references.
		if (cols != null) {
			size = cols.size();
			for (int i = 0; i < size; i++) {
				colname = (String) cols.elementAt(i);
				try {
					if (!this.isFieldValidToQuery(un, colname,bufPrefix))
						return false;
				} catch (CannotFindEntity ex) {
					throw new CannotFindFrmlRefFld(formula.getResourceName(), colname);
				}
			}
		}

		cols = formula.getRefFormuFld();
		size = cols.size();
		for (int i = 0; i < size; i++) {
			colname = (String) cols.elementAt(i);

			try {
				if (!isFieldValidToQuery(un, colname,bufPrefix))
					return false;
			} catch (CannotFindEntity ex) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), colname);
			}
		}

		cols = formula.getGroupByVector();
		size = cols.size();
		for (int i = 0; i < size; i++) {
			colname = (String) cols.elementAt(i);

			// In a summary a numeric group-by entry such as 1 is a constant and needs no field.
			if((formula instanceof JetUSummary) && JetUDatabase.isNumeric(colname)){
				//constant value
				continue;
			}

			try {
				// The entry Report, in any case, is accepted without a lookup.
				if (colname.equalsIgnoreCase("Report")) continue;
				if (!this.isFieldValidToQuery(un, colname,bufPrefix))
					return false;
			} catch (CannotFindEntity ex) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), colname);
			}
		}
		return true;
	}

	/**
	 * Both SQL getters return the FileQuery's original statement text unchanged.
	 */
	public String getSQLString() {
		return fileQuery.getOriginalStatement();
	}

	public String getUserSQLString() {
		return fileQuery.getOriginalStatement();
	}

	/**
	 * Methods that dereference fileQuery, such as getSQLString, getCopy and syncFileQueryChild,
	 * throw NullPointerException until it is set again.
	 */
	public void clearMem() {
		fileQuery = null;
	}

	public Vector getAutoGroupFields() {
		return null;
	}

//*************************** JetObject abstract method ********************************
	public String getInstancePrefix() {
		return "UFileQuery";
	}

//*************************** end JetObject abstract method ********************************

	public JetUDatabase getDatabase() {
		return (JetUDatabase) getConnection().getParent();
	}

	public String getQualifier() {
		return qualifier.toString();
	}

	public void setQualifier(String qualifier) {
		this.qualifier.set(qualifier);
	}

	/**
	 * Beyond the superclass check, business logic must match: the same object or both null counts
	 * as similar, and none here while the other has one does not. Otherwise bl1.isSimilar(bl2)
	 * decides, and it receives null when only the other lacks one. obj must be a JetUFileQuery.
	 */
	public boolean isSimilar(JetUResourceContainer obj) {
		if(!super.isSimilar(obj))
			return false;
		JBusinessLogic bl1 = getBL();
		JBusinessLogic bl2 = ((JetUFileQuery)obj).getBL();
		if (bl1==bl2) {
			return true;
		}
		if (bl1==null) {
			return (bl2==null);
		}
		return bl1.isSimilar(bl2);
	}

	/**
	 * Returns null without change when a business logic already exists. A BLDupleNameException
	 * from setName is printed and the logic is still added; a BLIlegalNameException leaves before
	 * add, so nothing is added.
	 */
	public JBusinessLogic newBL(String name) throws BLIlegalNameException {
		JBusinessLogic old = getBL();
		if (old != null) {
			return null;
		}
		BusinessLogic bl = new BusinessLogic();
		try {
			bl.setName(name);
        } catch (BLDupleNameException e) {
            e.printStackTrace();
        }
		add(bl);

		return bl;
	}

	public void removeBL() {
		JBusinessLogic bl = getBL();
		if (bl != null) {
			this.remove((JetObject)bl);
		}
	}

	public JBusinessLogic getBL() {
		JBusinessLogic ubl = null;
		Vector children = this.getChildren();
		// There is no break, so with several business logic children the last one wins; null when
		// there is none.
		for (Iterator it = children.iterator(); it.hasNext(); ) {
			Object obj = it.next();
			if (obj instanceof JBusinessLogic) {
				ubl = (JBusinessLogic)obj;
			}
		}
		return ubl;
	}

	public boolean isEqual(JetUResourceContainer object) {
		// SQL texts are compared ignoring case; object must be a JetUFileQuery.
		return (super.isEqual(object) && (((JetUFileQuery)object).getSQLString().equalsIgnoreCase(getSQLString())));
	}

	/**
	 * Maps property names to indexes 0 through 6; one static map serves all instances and
	 * getIndecialMap returns it directly, so a caller's change affects every instance.
	 */
	private static final HashMap indecialMap;
	static {
		indecialMap = new HashMap(7);
		indecialMap.put("Description",new Integer(0));
		indecialMap.put("maxRows",new Integer(1));
		indecialMap.put("Name",new Integer(2));
		indecialMap.put("ReadOnly",new Integer(3));
		indecialMap.put("maxDuration",new Integer(4));
		indecialMap.put("Qualifier",new Integer(5));
		indecialMap.put("TransactionIsolation",new Integer(6));
	}

	public HashMap getIndecialMap(){
		return indecialMap;
	}

	/**
	 * A single group, anonymous, holding the same seven property names; getPropGrpsDesc returns it
	 * only while bEditable is set and null otherwise.
	 */
	private static final HashVector propGrpsDesc;
	static {
		propGrpsDesc = new HashVector(1);
		Vector anonymous = new Vector(7);
		anonymous.add("Description");
		anonymous.add("maxRows");
		anonymous.add("Name");
		anonymous.add("ReadOnly");
		anonymous.add("maxDuration");
		anonymous.add("Qualifier");
		anonymous.add("TransactionIsolation");
		propGrpsDesc.put("anonymous",anonymous);
	}
	public HashVector getPropGrpsDesc(){
		if (bEditable)
			return propGrpsDesc;
		else
			return null;
	}

}
