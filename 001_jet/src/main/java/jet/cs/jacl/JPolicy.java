/*
 * Declares the policy a permission carries: an individual flag, pairwise union and intersection,
 * and the same joins over an enumeration of policies. Each join fails with JPolicyLinkException
 * when the policies cannot be joined.
 */
package jet.cs.jacl;

import java.util.Enumeration;

/**
 * A row or column level policy that a permission carries. Policies of one permission that a
 * principal gets from several entries are joined: union or intersection. An individual policy
 * (given to the principal itself) outweighs those it inherits.
 */
public interface JPolicy {
    boolean isIndividual();

    void setIndividual(boolean individual);

    JPolicy union(JPolicy policy) throws JPolicyLinkException;

    JPolicy intersect(JPolicy policy) throws JPolicyLinkException;

    /** The union of this policy and all the given ones. */
    JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException;

    JPolicy intersectJPolicies(Enumeration policies) throws JPolicyLinkException;
}
