/*
 * Combines an allowed and a denied JetCLSPolicy into one JPolicy and merges such pairs. Ordinary
 * calculators merge by taking, on each side, whichever policy is present, the "all" form if either
 * has it, or else the union of both column lists. An individual calculator has precedence: its
 * denied columns are removed from the regular allowed columns, and its allowed columns are removed
 * from the regular denied ones. unionJPolicies accepts this calculator plus an enumeration and
 * permits at most one individual among them. It merges the regular ones first, then applies the
 * individual one. Every merge returns a new calculator that is not individual, though it may share
 * policy objects with its inputs.
 */
package jet.acl;

import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

public class JCLSPolicyCalculator implements JPolicy {

    /**
     * Holds only a policy whose isDenied() is false, or null, as enforced by setAllowedPolicy.
     */
    private JetCLSPolicy allowedPolicy = null;

    /**
     * Holds only a policy whose isDenied() is true, or null.
     */
    private JetCLSPolicy deniedPolicy = null;

    /**
     * Marks the one calculator in a union whose rules override the regular ones.
     */
    private boolean individual = false;

    public JCLSPolicyCalculator() {
    }

    public JCLSPolicyCalculator(JetCLSPolicy allow, JetCLSPolicy deny) {
        allowedPolicy = allow;
        deniedPolicy = deny;
    }

    public JCLSPolicyCalculator(JetCLSPolicy allow, JetCLSPolicy deny, boolean iv) {
        this(allow, deny);
        individual = iv;
    }

    public JetCLSPolicy getDeniedPolicy() {
        return deniedPolicy;
    }

    public JetCLSPolicy getAllowedPolicy() {
        return allowedPolicy;
    }

    /**
     * True only when the allowed policy exists and allows all, and there is no denial beyond a
     * column-free, non-deny-all denied policy.
     */
    public boolean isAllowAll() {
        if (deniedPolicy == null) {
            // allows all only if the allow policy is non-null and allows all
            return (allowedPolicy == null) ? false : allowedPolicy.isAllowAll();
        }
        // if denyall, then return false
        if (deniedPolicy.isDenyAll()) {
            return false;
        } else if (deniedPolicy.getColumns().size() == 0) {
            // if deny only w/o column, then return true only if allow is non-null and allowall
            return (allowedPolicy == null) ? false : allowedPolicy.isAllowAll();
        } else {
            // deny non-null
            return false;
        }
    }

    /**
     * True when the denied policy denies all, or when denial is absent or column-free and nothing
     * is allowed, that is, the allowed policy is null or has no columns.
     */
    public boolean isDenyAll() {
        // no deny
        if (deniedPolicy == null) {
            // denyall if allow is null or has no columns
            return (allowedPolicy == null || (allowedPolicy != null && allowedPolicy.getColumns()
                    .size() == 0)) ? true : false;
        }
        // if denyall, then return true
        if (deniedPolicy.isDenyAll()) {
            return true;
        } else if (deniedPolicy.getColumns().size() == 0) {
            // if deny only w/o column, then if allow is null or has no columns then return true
            return (allowedPolicy == null || (allowedPolicy != null && allowedPolicy.getColumns()
                    .size() == 0)) ? true : false;
        } else {
            // deny non-null
            return false;
        }
    }

    /**
     * A non-null policy that is not a denied one is ignored, leaving the current denied policy in
     * place.
     */
    public void setDeniedPolicy(JetCLSPolicy policy) {
        if (policy == null)
            deniedPolicy = null;
        else if (policy.isDenied())
            deniedPolicy = policy;
    }

    /**
     * A non-null denied policy is ignored here, so the allowed slot never holds a denial.
     */
    public void setAllowedPolicy(JetCLSPolicy policy) {
        if (policy == null)
            allowedPolicy = policy;
        else if (!policy.isDenied())
            allowedPolicy = policy;
    }

    public String toString() {
        return new String("CLSPolicyCalclator: " + "AllowedPolicy: " + getAllowedPolicy() + "   "
                + "DeniedPolicy: " + getDeniedPolicy());
    }

    /**
     * Clones both policies and keeps the individual flag, so changing the copy's policies leaves
     * this calculator untouched.
     */
    public Object clone() {
        JetCLSPolicy new_allowed = (allowedPolicy == null) ? null
                : (JetCLSPolicy) allowedPolicy.clone();
        JetCLSPolicy new_denied = (deniedPolicy == null) ? null : (JetCLSPolicy) deniedPolicy
                .clone();
        return new JCLSPolicyCalculator(new_allowed, new_denied, isIndividual());
    }

    public boolean isIndividual() {
        return individual;
    }

    public void setIndividual(boolean iv) {
        individual = iv;
    }

    /**
     * A null operand returns this same object; a bare JetCLSPolicy is first converted to a
     * calculator; any other JPolicy type fails.
     */
    public JPolicy union(JPolicy op) throws JPolicyLinkException {
        if (op == null)
            return this;

        if (op instanceof JCLSPolicyCalculator)
            return union(this, (JCLSPolicyCalculator) op);
        else if (op instanceof JetCLSPolicy)
            return union(this, ((JetCLSPolicy) op).convertToCalculator());

        throw new JPolicyLinkException("");
    }

    public JPolicy intersect(JPolicy arg0) throws JPolicyLinkException {
        return null;
    }

    /**
     * This calculator counts as one of the inputs: if it is individual it takes the individual
     * slot, otherwise it is joined in the last step.
     */
    public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException {
        JPolicy temp = null;
        JPolicy iv_policy = null;
        Vector agg_policies = new Vector();
        int iv_count = 0;

        // 1. find the individual policy if any - there must be zero or one of them
        if (isIndividual()) {
            iv_policy = this;
            iv_count++;
        }

        // put regular policies into "agg_policies" and keep the individual policy in "iv_policy"
        while (policies.hasMoreElements()) {
            temp = (JPolicy) policies.nextElement();
            // Null elements are skipped instead of failing.
            if (temp == null)
                continue;
            if (temp.isIndividual()) {
                iv_policy = temp;
                iv_count++;
            } else
                agg_policies.addElement(temp);
        }

        // Two individual policies cannot be ordered against each other, so the union is refused.
        if (iv_count > 1)
            throw new JPolicyLinkException("");

        // 2. calculate the aggregation of all regular policies
        JCLSPolicyCalculator temp_cmpt = null;
        int ei_size = agg_policies.size();
        // The first regular policy seeds the aggregate and the rest are unioned into it; with no
        // regular policies temp_cmpt stays null, and the union(null) calls below return their
        // receiver.
        for (int i = 0; i < ei_size; i++) {
            JPolicy temp_plc = (JPolicy) agg_policies.elementAt(i);
            if (i == 0) {
                if (temp_plc instanceof JetCLSPolicy)
                    temp_cmpt = ((JetCLSPolicy) temp_plc).convertToCalculator();
                else if (temp_plc instanceof JCLSPolicyCalculator)
                    temp_cmpt = (JCLSPolicyCalculator) temp_plc;
                else
                    throw new JPolicyLinkException("");
            } else
                temp_cmpt = (JCLSPolicyCalculator) temp_cmpt.union(temp_plc);
        }

        JPolicy result = null;

        // 3. calculate the aggregation of: iv/regular and regular
        if (iv_policy != null && iv_policy != this)
            result = iv_policy.union(temp_cmpt).union(this);
        else
            result = union(temp_cmpt);

        return result;
    }

    public JPolicy intersectJPolicies(Enumeration arg0) throws JPolicyLinkException {
        return null;
    }

    /**
     * Chooses the individual merge when exactly one operand is individual, passing it as the first
     * argument.
     */
    public static JCLSPolicyCalculator union(JCLSPolicyCalculator op1, JCLSPolicyCalculator op2)
            throws JPolicyLinkException {
        // at most one of them may be individual; it is passed first.
        if (op1.isIndividual()) {
            if (op2.isIndividual())
                throw new JPolicyLinkException("");
            return unionIndividualCaculator(op1, op2);
        } else if (op2.isIndividual())
            return unionIndividualCaculator(op2, op1);
        else
            return unionCalculators(op1, op2);
    }

    /**
     * Symmetric merge of two regular calculators; when one side's policy is null, the result holds
     * the other side's policy object itself rather than a copy.
     */
    public static JCLSPolicyCalculator unionCalculators(JCLSPolicyCalculator op1,
            JCLSPolicyCalculator op2) {
        JCLSPolicyCalculator result = new JCLSPolicyCalculator();
        JetCLSPolicy allowed = op1.getAllowedPolicy();
        JetCLSPolicy denied = op1.getDeniedPolicy();
        JetCLSPolicy allowed1 = op2.getAllowedPolicy();
        JetCLSPolicy denied1 = op2.getDeniedPolicy();

        // allowed part
        if (allowed == null)// Case1: if one of them is null, then return the other one
            allowed = allowed1;
        else if (allowed1 == null)
            allowed = allowed;
        else if (allowed.isAllowAll() || allowed1.isAllowAll()) {// Case2: if one of them allowALL
            // return a Policy w/ AllowAll
            allowed = new JetCLSPolicy();
            allowed.setAllowAll();
        } else {// otherwise Policy contains the union of both column lists
            // Columns keep op1's order, then op2's new ones: {A,B} with {B,C} gives {A,B,C}.
            JetCLSPolicy np = new JetCLSPolicy();
            Vector nm = unionColumns(allowed.getColumns(), allowed1.getColumns());
            np.setDetail(false, nm);

            allowed = np;
        }

        // setAllowedPolicy keeps this only if its isDenied() is false, so the false flag passed to
        // setDetail above matters.
        result.setAllowedPolicy(allowed);

        // denied part
        if (denied == null)// Case1: if one of them is null, then return the other one
            denied = denied1;
        else if (denied1 == null) {
            new JetCLSPolicy();
            denied = denied;
        } else if (denied.isDenyAll() || denied1.isDenyAll()) {// Case2: if one of them denyALL
            // return a Policy w/ DenyAll
            denied = new JetCLSPolicy();
            denied.setDenyAll();
        } else {// otherwise Policy contains the union of both column lists
            // Denied columns merge the same way, and setDetail gets true so that setDeniedPolicy
            // accepts the result.
            JetCLSPolicy nm = new JetCLSPolicy();
            Vector dnm = unionColumns(denied.getColumns(), denied1.getColumns());
            nm.setDetail(true, dnm);

            denied = nm;
        }

        result.setDeniedPolicy(denied);

        return result;
    }

    /**
     * Merges an individual calculator iv with a regular one; iv's decisions win wherever they
     * conflict, and the result is not individual.
     */
    public static JCLSPolicyCalculator unionIndividualCaculator(JCLSPolicyCalculator iv,
            JCLSPolicyCalculator regular) {
        JetCLSPolicy allowed1 = iv.getAllowedPolicy();
        JetCLSPolicy denied1 = iv.getDeniedPolicy();

        JetCLSPolicy allowed2 = regular.getAllowedPolicy();
        JetCLSPolicy denied2 = regular.getDeniedPolicy();

        // 1. combine allowed1 and allowed2
        JetCLSPolicy allowed = null;
        // With no regular allow, iv's allow stands; a regular allow-all becomes allow-all unless
        // iv denies all, in which case iv's allow is kept.
        if (allowed2 == null) {
            allowed = allowed1;
        } else if (allowed2.isAllowAll()) {
            // in this case, we want to remove denyall policy
            if (denied1 != null && denied1.isDenyAll())
                allowed = allowed1;
            else {
                allowed = new JetCLSPolicy();
                allowed.setAllowAll();
            }
        } else if (denied1 == null) {
            // With no iv denial, iv's allowed columns come first, then regular ones not already
            // present.
            allowed = unionAllowed(allowed2, allowed1);
        } else if (denied1.isDenyAll()) {
            // An iv deny-all blocks every regular allow, leaving only iv's own allow.
            allowed = allowed1;
        } else {
            // Regular allows minus iv denials, then iv allows: regular {A,B,C}, iv denies {B}, iv
            // allows {D} gives {D,A,C}.
            JetCLSPolicy _allowed1 = new JetCLSPolicy();
            Vector naColumns = subtractColumns(allowed2.getColumns(), denied1.getColumns());
            _allowed1.setDetail(false, naColumns);
            allowed = unionAllowed(_allowed1, allowed1);
        }

        // 2. combine denied1 and denied2
        JetCLSPolicy denied = null;
        // With no iv allow, denials simply combine: iv deny-all wins, otherwise the column lists
        // are unioned.
        if (allowed1 == null) {
            denied = combineDenied(denied1, denied2);
        } else if (allowed1.isAllowAll()) {
            // An iv allow-all discards every regular denial; only iv's own denial remains.
            denied = denied1;
            denied1 = null;
        } else if (denied2 == null) {
            denied = denied1;
            denied2 = null;
        } else if (denied2.isDenyAll()) {
            // A regular deny-all is kept as deny-all even when iv allows some columns.
            denied = new JetCLSPolicy();
            denied.setDenyAll();
        } else {
            // Regular denials minus iv allows, then iv denials: regular denies {A,B}, iv allows
            // {A}, iv denies {C} gives {C,B}.
            JetCLSPolicy _denied2 = new JetCLSPolicy();
            Vector ndColumns = subtractColumns(denied2.getColumns(), allowed1.getColumns());
            _denied2.setDetail(true, ndColumns);
            denied = combineDeniedColumns(_denied2, denied1);
        }

        JCLSPolicyCalculator result = new JCLSPolicyCalculator();
        result.setAllowedPolicy(allowed);
        result.setDeniedPolicy(denied);

        return result;
    }

    /**
     * Returns allowed1 itself when allowed2 is null; otherwise allowed2's columns come first in
     * the new policy, and allow-all in allowed2 wins.
     */
    private static JetCLSPolicy unionAllowed(JetCLSPolicy allowed1, JetCLSPolicy allowed2) {
        JetCLSPolicy result = null;

        if (allowed2 == null) {
            result = allowed1;
        } else if (allowed2.isAllowAll()) {
            result = new JetCLSPolicy();
            result.setAllowAll();
        } else {
            result = new JetCLSPolicy();
            result.setDetail(false, unionColumns(allowed2.getColumns(), allowed1.getColumns()));
        }

        return result;
    }

    /**
     * A null denied1 returns denied2 unchanged, possibly null.
     */
    private static JetCLSPolicy combineDenied(JetCLSPolicy denied1, JetCLSPolicy denied2) {
        if (denied1 == null) {
            return denied2;
        } else if (denied1.isDenyAll()) {
            JetCLSPolicy result = new JetCLSPolicy();
            result.setDenyAll();
            return result;
        } else {
            return combineDeniedColumns(denied1, denied2);
        }
    }

    /**
     * Returns denied1 itself when denied2 is null; otherwise denied2's columns come first, and
     * deny-all in denied2 wins.
     */
    private static JetCLSPolicy combineDeniedColumns(JetCLSPolicy denied1, JetCLSPolicy denied2) {
        JetCLSPolicy result = null;

        if (denied2 == null) {
            result = denied1;
        } else if (denied2.isDenyAll()) {
            result = new JetCLSPolicy();
            result.setDenyAll();
        } else {
            result = new JetCLSPolicy();
            result.setDetail(true, unionColumns(denied2.getColumns(), denied1.getColumns()));
        }

        return result;
    }

    // union the two columns with the specified order
    public static Vector unionColumns(Vector column1, Vector column2) {
        // Null vectors count as empty; duplicates already in column1 survive, and only column2
        // entries are checked with equals before adding.
        Vector result = new Vector();

        int c1_count = (column1 == null) ? 0 : column1.size();
        for (int i = 0; i < c1_count; i++) {
            result.add((String) column1.elementAt(i));
        }

        int c2_count = (column2 == null) ? 0 : column2.size();
        String temp = null;
        for (int i = 0; i < c2_count; i++) {
            temp = (String) column2.elementAt(i);
            if (!result.contains(temp))
                result.addElement(temp);
        }

        return result;
    }

    // subtract column1 -column2
    public static Vector subtractColumns(Vector column1, Vector column2) {
        // Vector.remove drops only the first equal element, so {A,B,A} minus {A} gives {B,A}.
        Vector result = new Vector();

        int c1_count = (column1 == null) ? 0 : column1.size();
        for (int i = 0; i < c1_count; i++) {
            result.add((String) column1.elementAt(i));
        }

        int c2_count = (column2 == null) ? 0 : column2.size();
        String temp = null;
        for (int i = 0; i < c2_count; i++) {
            temp = (String) column2.elementAt(i);
            if (result.contains(temp))
                result.remove(temp);
        }

        return result;
    }

    /**
     * Keeps column1's order; column2 must be non-null whenever column1 has elements, since
     * contains is called on it.
     */
    public static Vector intersectColumns(Vector column1, Vector column2) {
        Vector result = new Vector();

        int c1_count = (column1 == null) ? 0 : column1.size();
        String temp = null;
        for (int i = 0; i < c1_count; i++) {
            temp = (String) column1.elementAt(i);
            if (column2.contains(temp))
                result.addElement(temp);
        }

        return result;
    }

    /**
     * Returns a new Vector of uppercased copies using the default locale; every element must be a
     * non-null String.
     */
    public static Vector toUpperCase(Vector array) {
        if (array == null)
            return null;
        Vector result = new Vector();

        int ei_1 = array.size();
        for (int i = 0; i < ei_1; i++) {
            result.addElement(((String) array.elementAt(i)).toUpperCase());
        }

        return result;
    }
}
