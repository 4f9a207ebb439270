/*
 * Collects what a report draws from its data: unique database field names, a parameter table and a
 * formula queue from which formula name lists are derived. Callers add fields and set the table
 * and queue, then read names. clearMem empties and drops the field and parameter collections,
 * after which their accessors return null.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;

public class MappingFieldContainer {

	private Vector dbFields = new Vector();
	private Hashtable paramBuff = new Hashtable();
	private FormulaQueue formulaQueue;

	public Vector getDbFieldNames()
	{
		// Returns a copy, whereas getDbFields exposes the live vector that addDbField changes.
		return this.dbFields == null ? null : (Vector) this.dbFields.clone();
	}

	public Vector getDbFields() {
		return this.dbFields;
	}

	public Hashtable getParamBuff() {
		return this.paramBuff;
	}

	/**
	 * Names come in Hashtable enumeration order, not in insertion order.
	 */
	public Vector getParamNames()
	{
		Vector v = new Vector();
		Enumeration em = this.paramBuff.keys();
		while ((em != null) && (em.hasMoreElements())) {
			v.addElement(em.nextElement());
		}
		return v;
	}

	public FormulaQueue getFormulaQueue() {
		return this.formulaQueue;
	}

	/**
	 * Names of the by-record formulas at queue index n; the result is empty when there is no queue
	 * or no list at that index.
	 */
	public Vector getFormulaNames(int n) {
		Vector v = new Vector();
		if (this.formulaQueue == null) {
			return v;
		}

		Vector vByRecordFormula = this.formulaQueue.getByRecordQueue(n);
		if (vByRecordFormula == null) {
			return v;
		}

		for (int i = 0; i < vByRecordFormula.size(); ++i) {
			JetRptFormula formula = (JetRptFormula) vByRecordFormula.elementAt(i);
			v.addElement(formula.getName());
		}
		return v;
	}

	public Vector getConstantFormulaNames()
	{
		Vector v = new Vector();
		if (this.formulaQueue == null) {
			return v;
		}

		Vector vConstFormulas = this.formulaQueue.getConstFmlQueue();
		if (vConstFormulas == null) {
			return v;
		}

		for (int i = 0; i < vConstFormulas.size(); ++i) {
			JetRptFormula formula = (JetRptFormula) vConstFormulas.elementAt(i);
			v.addElement(formula.getName());
		}
		return v;
	}

	/**
	 * Header sums come first, then footer sums, both taken from index 0.
	 */
	public Vector getGlobalFormulaNames()
	{
		Vector v = new Vector();
		if (this.formulaQueue == null) {
			return v;
		}

		Vector vGlobalHSum = this.formulaQueue.getGlobalHSumQueue(0);
		if (vGlobalHSum != null) {
			for (int i = 0; i < vGlobalHSum.size(); ++i) {
				JetRptFormula formula = (JetRptFormula) vGlobalHSum.elementAt(i);
				v.addElement(formula.getName());
			}
		}

		Vector vGlobalFSum = this.formulaQueue.getGlobalFSumQueue(0);
		if (vGlobalFSum != null) {
			for (int i = 0; i < vGlobalFSum.size(); ++i) {
				JetRptFormula formula = (JetRptFormula) vGlobalFSum.elementAt(i);
				v.addElement(formula.getName());
			}
		}
		return v;
	}

	public void addDbField(String fldName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "MappingFieldContainer.addDbField()..."
					+ ", dbFieldName=" + fldName);
		}

		// The linear contains check keeps the names unique, so a repeated field is recorded once.
		if (!this.dbFields.contains(fldName))
			this.dbFields.addElement(fldName);
	}

	public void setParamBuff(Hashtable table)
	{
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "MappingFieldContainer.setParamBuff()..."
					+ ", paramBuff: " + table);
		}

		// The table is stored as given, not copied, so later changes by the caller show through
		// here.
		this.paramBuff = table;
	}

	public void setFormulaQueue(FormulaQueue queue)
	{
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "MappingFieldContainer.setFormulaQueue()..."
					+ ", formulaQueue: " + queue);
		}

		// The queue must be non-null, since it is read here before being stored; this read only
		// feeds the trace output.
		Vector vByRecordFormulas = queue.getByRecordQueue(0);
		if (JRLog.isTrace(6)) {
			if (vByRecordFormulas == null) {
				JRLog.trace(6, "v is null");
			} else {
				for (int i = 0; i < vByRecordFormulas.size(); ++i) {
					JRLog.trace(6, "formula=" + vByRecordFormulas.elementAt(i));
				}
			}
		}

		this.formulaQueue = queue;
	}

	public void clearMem()
	{
		if (this.dbFields != null) {
			this.dbFields.clear();
			this.dbFields = null;
		}
		if (this.paramBuff != null) {
			this.paramBuff.clear();
			this.paramBuff = null;
		}
		this.formulaQueue = null;
	}
}
