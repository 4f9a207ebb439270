/*
 * Adds three operations to the DOM media rule: duplate, setRuleList to replace the rules it holds,
 * and resetParent for a new parent sheet and rule.
 */
package com.mirevo.dom.css;

import java.io.Serializable;

import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;

public interface JCSSMediaRule extends CSSMediaRule, Serializable {
	public CSSMediaRule duplate();

	public void setRuleList(CSSRuleList ruleList);

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
