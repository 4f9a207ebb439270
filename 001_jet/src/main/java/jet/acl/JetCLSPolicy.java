/*
 * Describes a column-level security policy with a mode string, a deny flag and a column list held
 * in named fields, plus an individual flag held as a plain field. Mode "ALL" with the flag gives
 * allow-all or deny-all and clears the columns, while an empty mode with a column list gives a
 * column-by-column rule. Union converts every policy to a JCLSPolicyCalculator, which holds it as
 * allowed or denied according to the flag, and leaves the merge to the calculator. Both
 * intersection methods return null.
 */
package jet.acl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

/**
 * Columns Level Security policy.
 */
public class JetCLSPolicy extends JetAbstractPolicy implements
		JPolicy {

	private JetString policyMode;
	private JetVector columns;
	private JetBoolean denied;
	/**
	 * Carried into the calculator and into clones but not compared by equals.
	 */
	private boolean individual = false;

	/**
	 * initFields must run first because every setter dereferences the named fields.
	 */
	public JetCLSPolicy() {
		initFields();
	}

	public void setPolicyMode(String policyMode) {
		this.policyMode.set(policyMode);
	}

	public String getPolicyMode() {
		return policyMode.get();
	}

	public void setColumns(Vector columns) {
		this.columns.set(columns);
	}

	public Vector getColumns() {
		return columns.get();
	}

	public void setDenied(boolean denied) {
		this.denied.set(denied);
	}

	public boolean isDenied() {
		return this.denied.get();
	}

	public boolean isAllowAll() {
		// True only for mode "ALL" without the deny flag; a detail policy with mode "" answers
		// false here and in isDenyAll.
		return getPolicyMode().equals("ALL") && !isDenied();
	}

	public boolean isDenyAll() {
		return getPolicyMode().equals("ALL") && isDenied();
	}

	public void setAllowAll() {
		setPolicyMode("ALL");
		setDenied(false);
		// Clearing columns keeps a former detail list from staying behind an all-or-nothing mode.
		columns.clear();
	}

	public void setDenyAll() {
		setPolicyMode("ALL");
		setDenied(true);
		columns.clear();
	}

	public void setDetail(boolean isDenied, Vector columns) {
		// The empty mode is what makes isAllowAll and isDenyAll both false for a detail policy.
		setPolicyMode("");
		setDenied(isDenied);
		setColumns(columns);
	}

	public String toString() {
		return "PolicyMode:" + getPolicyMode() + "  IsDenied:" + isDenied()
				+ "  Columns:" + getColumns();
	}

	/**
	 * Mode, deny flag and columns decide equality; column lists are compared through
	 * AclTools.compareStringVector.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof JetCLSPolicy))
			return false;
		if (!((JetCLSPolicy) obj).getPolicyMode().equals(getPolicyMode()))
			return false;
		if (((JetCLSPolicy) obj).isDenied() != isDenied())
			return false;
		return AclTools.compareStringVector(getColumns(), ((JetCLSPolicy) obj)
				.getColumns());
	}

	public boolean isIndividual() {
		return individual;
	}

	public void setIndividual(boolean individual) {
		this.individual = individual;
	}

	/**
	 * Null elements are skipped, JetCLSPolicy elements are converted, calculators pass through,
	 * and any other type throws; this policy's own calculator then merges the collected list.
	 */
	public JPolicy unionJPolicies(Enumeration enums)
			throws JPolicyLinkException {
		Object temp = null;
		Vector vt = new Vector();
		while (enums.hasMoreElements()) {
			temp = enums.nextElement();
			if (temp == null) {
				continue;
			}
			if (temp instanceof JetCLSPolicy) {
				vt.addElement(((JetCLSPolicy) temp).convertToCalculator());
			}
			else if (temp instanceof JCLSPolicyCalculator) {
				vt.addElement(temp);
			}
			else {
				throw new JPolicyLinkException("");
			}
		}
		Enumeration enums1 = vt.elements();
		return convertToCalculator().unionJPolicies(enums1);
	}

	public JPolicy intersectJPolicies(Enumeration enums)
			throws JPolicyLinkException {
		return null;
	}

	public JPolicy union(JPolicy other) throws JPolicyLinkException {
		// A null partner leaves this policy unchanged; otherwise the result is a calculator, not a
		// JetCLSPolicy.
		if (other == null) {
			return this;
		}
		if (other instanceof JetCLSPolicy) {
			return JCLSPolicyCalculator.union(this.convertToCalculator(),
					((JetCLSPolicy) other).convertToCalculator());
		}
		else if (other instanceof JCLSPolicyCalculator) {
			return JCLSPolicyCalculator.union(this.convertToCalculator(),
					(JCLSPolicyCalculator) other);
		}
		else {
			throw new JPolicyLinkException("");
		}
	}

	public JPolicy intersect(JPolicy other) throws JPolicyLinkException {
		return null;
	}

	/**
	 * Builds the copy through the setters so its named fields are bound to the new object.
	 */
	public Object clone() {
		JetCLSPolicy op = new JetCLSPolicy();

		op.setPolicyMode(this.getPolicyMode());
		op.setDenied(this.isDenied());
		op.setIndividual(this.individual);
		op.setColumns(this.getColumns());

		return op;
	}

	public JCLSPolicyCalculator convertToCalculator() {
		JCLSPolicyCalculator cal = new JCLSPolicyCalculator();
		// This policy itself, not a copy, goes into the denied or allowed slot chosen by the flag.
		if (isDenied()) {
			cal.setDeniedPolicy(this);
		}
		else {
			cal.setAllowedPolicy(this);
		}
		cal.setIndividual(this.isIndividual());
		return cal;
	}

	public String getInstancePrefix() {
		return "CLSPolicy";
	}

	/**
	 * Maps each named field to an index from 0 to 2; every instance returns this one shared static
	 * map.
	 */
	private static final HashMap indexMap = new HashMap(3);
	static {
		int i = 0;
		indexMap.put("IsDenied", new Integer(i++));
		indexMap.put("Columns", new Integer(i++));
		indexMap.put("PolicyMode", new Integer(i++));
	}

	public HashMap getIndecialMap() {
		return indexMap;
	}

	private void initFields() {
		// These names match the keys of indexMap.
		this.policyMode = new JetString(this, "PolicyMode");
		this.columns = new JetVector(this, "Columns");
		this.denied = new JetBoolean(this, "IsDenied");
	}
}
