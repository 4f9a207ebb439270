package jet.css;

import java.util.Vector;

import org.w3c.css.sac.Condition;

/**
 * Rule key for the memory rule.
 *
 */
public class CSSRuleKey {
	/** Value of the node in the long key. */
	private String value = null;
	/** Ancestor key. */
	private CSSRuleKey ancestor = null;
	/** Adjcent sibling. */
	private CSSRuleKey adjSibling = null;
	/** Parent. */
	private CSSRuleKey parent = null;
	/** Conditional node. */
	private Condition conditions = null;
	/** Pseudos, could be multiple. */
	private Vector pseudos = null;

	void setValue(String k) {
		value = k;
	}

	String getValue() {
		return value;
	}

	/**
	 * Get the Condition object.
	 *
	 * @return Condition object.
	 */
	public Condition getConditions() {
		return conditions;
	}

	/**
	 * Set the Condition object.
	 *
	 * @param c Condition object.
	 */
	public void setConditions(Condition c) {
		this.conditions = c;
	}

	/**
	 * Get the pseudo element/classes.
	 *
	 * @return Vector for pseude element/classes.
	 */
	public Vector getPseudos() {
		// Returns the stored Vector itself, which may be null; toString never includes pseudos.
		return pseudos;
	}

	/**
	 * Set the pseudo element/classes.
	 *
	 * @param c Vector for pudo elements/classees.
	 */
	public void setPseudos(Vector c) {
		this.pseudos = c;
	}

	/**
	 * Get the adjcent sibling.
	 *
	 * @return The adjcent sibling key.
	 */
	public CSSRuleKey getAdjSibling() {
		return adjSibling;
	}

	/**
	 * Set the adjcent sibling.
	 *
	 * @param c An adjcent sibling key.
	 */
	public void setAdjSibling(CSSRuleKey c) {
		this.adjSibling = c;
	}

	/**
	 * Get the ancestor.
	 *
	 * @return The ancestor key.
	 */
	public CSSRuleKey getAncestor() {
		return ancestor;
	}

	/**
	 * Set the ancestor.
	 *
	 * @param c An ancestor.
	 */
	public void setAncestor(CSSRuleKey c) {
		this.ancestor = c;
	}

	/**
	 * Get the parent.
	 *
	 * @return The parent key.
	 */
	public CSSRuleKey getParent() {
		return parent;
	}

	/**
	 * Set the parent.
	 *
	 * @param c A parent.
	 */
	public void setParent(CSSRuleKey c) {
		this.parent = c;
	}

        public String toString(){
            return buildSelector(this);
        }
        /**
         * Builds selector text from the leaf outwards, placing each combinator's left side before
         * this node's value and conditions.
         */
        private String buildSelector(CSSRuleKey rule){
            // A null value is concatenated as the text "null".
            String select = rule.value;
            if(rule.getConditions() != null)
                select += rule.getConditions().toString();
            // Only one link is used: adjacent sibling wins over ancestor, ancestor over parent;
            // any others set are ignored.
            if(rule.getAdjSibling() != null){
                String adj = buildSelector(rule.getAdjSibling());
                // Example: sibling "h1" and value "p" give "h1+p".
                select = adj + "+" + select;
            }else if(rule.getAncestor() != null){
                String anc = buildSelector(rule.getAncestor());
                // Example: ancestor "div" and value "p" give "div p".
                select = anc + " " + select;
            }else if(rule.getParent() != null){
                String par = buildSelector(rule.getParent());
                // Example: parent "ul" and value "li" give "ul>li".
                select = par + ">" + select;
            }
            return select;
        }
}
