/*
 * Extends the DOM rule list with editing operations. JCSSMediaRuleImpl relies on it to insert and
 * delete by index, and on duplate for the copy it hands to setRuleList when a media rule is
 * copied.
 */
package com.mirevo.dom.css;

import java.io.Serializable;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;

/**
 * An editable rule list: rules are added (charset and import rules kept at the head), merged with
 * an existing rule of the same selector, inserted, deleted or replaced, and the list can be
 * copied.
 */
public interface JCSSRuleList extends CSSRuleList, Serializable {
	public CSSRuleList duplate();

	public void addAndMerge(CSSRule aCSSRule);

	public void add(CSSRule aCSSRule);

	public void addRuleList(CSSRuleList aCSSRuleList, boolean aAppend);

	public void insert(CSSRule aCSSRule, int aIdx);

	public void delete(int aIdx);

	public void deleteCSSRule(CSSRule aCSSRule);

	public boolean updateCSSRule(CSSRule aOldRule, CSSRule aNewRule);
}
