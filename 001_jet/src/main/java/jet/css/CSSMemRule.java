package jet.css;

import java.util.Hashtable;

/**
 * The CSS memory rule. This class represents a CSS rule in the memory.
 *
 */
public class CSSMemRule {
	/** normal decls. */
	private Hashtable decls = new Hashtable();
	/** !important decls. */
	private Hashtable importantDecls = new Hashtable();
	/**
	 * The rule key.
	 * @see CSSRuleKey
	 */
	private CSSRuleKey key = null;
	/** Priority of current rule. */
	private int priority = 0;
        /**
         * Plain flag kept for callers; nothing in this class reads it.
         */
        private boolean addUniDec = false;

	public CSSMemRule() {
	}

	/**
	 * Return priority of current rule.
	 *
	 * @return priority of current rule.
	 */
	public int getPrioty() {
		// Default priority is 0 until setPrioty is called.
		return priority;
	}

	public void setPrioty(int p) {
		priority = p;
	}

	/**
	 * Get the rule key of current memory rule.
	 *
	 * @return A rule key.
	 * @see CSSRuleKey
	 */
	public CSSRuleKey getKey() {
		return key;
	}

	/**
	 * Set the rule key of current memory rule.
	 *
	 * @param key A rule key.
         * @see CSSRuleKey
	 */
	public void setKey(CSSRuleKey key) {
		this.key = key;
	}

	/**
	 * Get the normal decls.
	 *
	 * @return Normal decls.
	 */
	public Hashtable getDecls() {
		return decls;
	}

	/**
	 * Set the normal decls. See getDecls().
	 *
	 * @param key Normal decls.
	 * @see #getDecls()
	 */
	public void setDecls(Hashtable key) {
		// Stores the given table itself, so later changes by the caller show up in this rule.
		this.decls = key;
	}

	/**
	 * Get the !important decls.
	 *
	 * @return Important decls.
	 * @see #getDecls()
	 */
	public Hashtable getImportantDecls() {
		return importantDecls;
	}

	/**
	 * Set the !important decls. See getImportantDecls().
	 *
	 * @param key Important decls.
	 * @see #getImportantDecls()
	 */
	public void setImportantDecls(Hashtable key) {
		// Stores the given table itself; a null here makes toString print "null" for the important
		// part.
		this.importantDecls = key;
	}

	public boolean isAddUniDec() {
		return addUniDec;
	}

	public void setAddUniDec(boolean b) {
		addUniDec = b;
	}

        public String toString(){
            // Throws NullPointerException if no key has been set, since key starts as null.
            return key.toString() + decls + importantDecls;
        }
}
