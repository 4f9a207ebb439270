package jet.acl;

import jet.controls.JetObject;
import jet.cs.jacl.JPolicy;

/**
 * The row level (JetPolicy) and column level (JetCLSPolicy) policies that a permission of a
 * report's ACL (JetPermission) may carry.
 */
public abstract class JetAbstractPolicy extends JetObject implements JPolicy, Cloneable {

	/** A copy of the policy with all its settings. */
	public abstract Object clone();
}
