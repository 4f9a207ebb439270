/*
 * Keeps an ordered list of CSS rules in a lazily created Vector and holds them in style-sheet
 * order: charset rules first, import rules after them, then media, style and page rules. Rules
 * come in through add, which only positions them, or through addAndMerge, which folds a new rule
 * into an existing one with the same key (import text, selector or first medium). The private
 * merge helpers do that folding and return the rule to store and the index to put it at. Removal
 * goes through delete by index or through deleteCSSRule, which finds the first rule of the same
 * type with matching text. Rules whose type is UNKNOWN_RULE or FONT_FACE_RULE are ignored by add,
 * addAndMerge and deleteCSSRule.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSFontFaceRule;
import com.mirevo.dom.css.JCSSImportRule;
import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSUnknownRule;
import com.mirevo.dom.css.JMediaList;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.stylesheets.MediaList;

/**
 * 
 * <p>
 * CSS rule list implementation
 * </p>
 * 
 */

public class JCSSRuleListImpl implements JCSSRuleList {
	private static final long serialVersionUID = 1048832L;

	/**
	 * Created on the first add, insert or delete; while it is null the list reads as empty, so
	 * getLength gives 0 and item gives null.
	 */
	private Vector rules = null;

	/**
	 * 
	 * get length of rules
	 * 
	 * @return int
	 */
	public int getLength() {
		if (rules != null) {
			return rules.size();
		}
		return 0;
	}

	/**
	 * 
	 * return item by index
	 * 
	 * @param aIndex
	 *            int
	 * @return CSSRule
	 */
	public CSSRule item(int aIndex) {
		if (rules != null) {
			// Bounds are not checked here; an index outside 0..size-1 makes Vector.elementAt
			// throw.
			return (CSSRule) rules.elementAt(aIndex);
		}
		return null;
	}

	/**
	 * 
	 * convert to String
	 * 
	 * @return String
	 */
	public String toString() {
		StringBuffer lSB = new StringBuffer();
		// Each rule's text is followed by CRLF, so a non-empty result always ends with "\r\n".
		for (int aIdx = 0; aIdx < this.getLength(); aIdx++) {
			lSB.append(this.item(aIdx).toString()).append("\r\n");
		}
		return lSB.toString();
	}

	/**
	 * 
	 * duplicate a new CSSRuleList
	 * 
	 * @return CSSRuleList
	 */
	public CSSRuleList duplate() {
		JCSSRuleListImpl lCSSRuleList = new JCSSRuleListImpl();
		for (int aIdx = 0; aIdx < this.getLength(); aIdx++) {
			CSSRule lRule = item(aIdx);
			// Each listed rule type is copied with its own duplate, and any other rule is passed
			// on as the same object. Copies go through add, so they are placed by add's type
			// ordering and not by their position in this list.
			if (lRule instanceof JCSSStyleRule) {
				lCSSRuleList.add(((JCSSStyleRule) lRule).duplate());
			} else if (lRule instanceof JCSSCharsetRule) {
				lCSSRuleList.add(((JCSSCharsetRule) lRule).duplate());
			} else if (lRule instanceof JCSSImportRule) {
				lCSSRuleList.add(((JCSSImportRule) lRule).duplate());
			} else if (lRule instanceof JCSSMediaRule) {
				lCSSRuleList.add(((JCSSMediaRule) lRule).duplate());
			} else if (lRule instanceof JCSSPageRule) {
				lCSSRuleList.add(((JCSSPageRule) lRule).duplate());
			} else if (lRule instanceof JCSSUnknownRule) {
				lCSSRuleList.add(((JCSSUnknownRule) lRule).duplate());
			} else if (lRule instanceof JCSSFontFaceRule) {
				lCSSRuleList.add(((JCSSFontFaceRule) lRule).duplate());
			} else {
				lCSSRuleList.add(lRule);
			}
		}
		return lCSSRuleList;
	}

	/**
	 * 
	 * add a CSSRule to rules if it not exists, or update the rule.
	 * Also note: the index may changed, if the aCSSRule is a CSSCharsetRule or CSSImportRule or CSSMediaRule
	 * 
	 * @param aCSSRule
	 *            CSSRule
	 */
	public void addAndMerge(CSSRule aCSSRule) {
		if (rules == null) rules = new Vector();
		if (aCSSRule == null) return;
		aCSSRule = JLitConvertKit.cvCSSRule(aCSSRule);
		switch (aCSSRule.getType()) {
		case CSSRule.CHARSET_RULE:
			// Only a charset rule at index 0 is replaced; the new charset rule always lands at
			// index 0, ahead of everything else.
			if (getLength() > 0 && item(0).getType() == CSSRule.CHARSET_RULE) {
				delete(0);
			}
			rules.insertElementAt(aCSSRule, 0);
			break;
		case CSSRule.IMPORT_RULE:
			Object[] lResult = mergeImportRule((CSSImportRule) aCSSRule);
			// A null result means the import was merged into an existing rule, so nothing is
			// inserted.
			if (lResult != null) rules.insertElementAt(lResult[0], ((Integer) lResult[1]).intValue());
			break;
		case CSSRule.MEDIA_RULE:
			lResult = mergeMediaRule((CSSMediaRule) aCSSRule);
			Object tmpCSSRule = lResult[0];
			int lIdx = ((Integer) lResult[1]).intValue();
			// mergeMediaRule always returns -1, so a new or merged media rule goes to the end.
			// Example: [a{}, @media print, b{}] merged with another print rule becomes [a{}, b{},
			// @media print].
			if (lIdx == -1) rules.addElement(tmpCSSRule);
			else rules.insertElementAt(tmpCSSRule, lIdx);
			break;
		case CSSRule.STYLE_RULE:
			lResult = mergeStyleRule((CSSStyleRule) aCSSRule);
			tmpCSSRule = lResult[0];
			lIdx = ((Integer) lResult[1]).intValue();
			// On a match mergeStyleRule has already removed the old rule and returns its index, so
			// the merged rule goes back at the same position; -1 means no match and the new rule
			// is appended.
			if (lIdx == -1) rules.addElement(tmpCSSRule);
			else rules.insertElementAt(tmpCSSRule, lIdx);
			break;
		case CSSRule.PAGE_RULE:
			lResult = mergePageRule((CSSPageRule) aCSSRule);
			tmpCSSRule = lResult[0];
			lIdx = ((Integer) lResult[1]).intValue();
			if (lIdx == -1) rules.addElement(tmpCSSRule);
			else rules.insertElementAt(tmpCSSRule, lIdx);
			break;
		case CSSRule.UNKNOWN_RULE:
		case CSSRule.FONT_FACE_RULE:
		default:
			// do nothing
		}
	}

	/**
	 * 
	 * add a CSSRule to rules
	 * note: the index may changed, if the aCSSRule is a CSSCharsetRule or CSSImportRule
	 * 
	 * @param aCSSRule
	 *            CSSRule
	 */
	public void add(CSSRule aCSSRule) {
		if (rules == null) rules = new Vector();
		if (aCSSRule == null) return;
		aCSSRule = JLitConvertKit.cvCSSRule(aCSSRule);
		switch (aCSSRule.getType()) {
		case CSSRule.CHARSET_RULE:
			// Charset rules go after the leading run of charset rules, imports after the leading
			// charset and import rules, and media, style and page rules are appended. Example: for
			// [charset, import, style] a charset goes to 1 and an import to 2.
			int idx = indexAfterCharsetRules();
			rules.add(idx, aCSSRule);
			break;
		case CSSRule.IMPORT_RULE:
			idx = indexAfterImportRules();
			rules.add(idx, aCSSRule);
			break;
		case CSSRule.MEDIA_RULE:
		case CSSRule.STYLE_RULE:
		case CSSRule.PAGE_RULE:
			rules.addElement(aCSSRule);
			break;
		case CSSRule.UNKNOWN_RULE:
		case CSSRule.FONT_FACE_RULE:
		default:
			// do nothing
		}
	}

	/**
	 * 
	 * append a rul list into the rules
	 * 
	 * @param aCSSRuleList
	 *            CSSRuleList
	 * @param aAppend
	 *            boolean
	 */
	public void addRuleList(CSSRuleList aCSSRuleList, boolean aAppend) {
		// True routes each rule through add, false through addAndMerge; either way rules of
		// unknown or font-face type are not stored.
		if (aAppend) {
			for (int i = 0; i < aCSSRuleList.getLength(); i++)
				add(aCSSRuleList.item(i));
		} else {
			for (int i = 0; i < aCSSRuleList.getLength(); i++)
				addAndMerge(aCSSRuleList.item(i));
		}
	}

	/**
	 * 
	 * insert a rule to rules
	 * 
	 * @param aCSSRule
	 *            CSSRule
	 * @param aIdx
	 *            int
	 */
	public void insert(CSSRule aCSSRule, int aIdx) {
		if (rules == null) rules = new Vector();
		// No type ordering is applied here: the caller chooses the position, and Vector throws if
		// aIdx is negative or greater than the size.
		rules.insertElementAt(aCSSRule, aIdx);
	}

	/**
	 * 
	 * delete a rule by index
	 * 
	 * @param aIdx
	 *            int
	 */
	public void delete(int aIdx) {
		if (rules == null) rules = new Vector();
		// Out-of-range indexes are ignored instead of raising an error.
		if (aIdx >= rules.size() || aIdx < 0) return;
		rules.removeElementAt(aIdx);
	}

	// helper methods
	// return the index of the item after all charset rules
	private int indexAfterCharsetRules() {
		for (int i = 0; i < getLength(); i++) {
			// Returns the first non-charset index, but gives 0 both for an empty list and for a
			// list of only charset rules. Example: [charset, charset] gives 0 and [charset, style]
			// gives 1.
			if (item(i).getType() != CSSRule.CHARSET_RULE) return i;
		}
		return 0;
	}

	// return the index of the item after all charset rules & import rules
	private int indexAfterImportRules() {
		int lIdx = 0;
		// Stops at the first rule that is neither a charset nor an import rule; if every rule is
		// one of those, the result is the list length. Example: [charset, import, style] gives 2.
		loop: for (; lIdx < getLength(); lIdx++) {
			switch (item(lIdx).getType()) {
			case CSSRule.CHARSET_RULE:
				continue loop;
			case CSSRule.IMPORT_RULE:
				continue loop;
			case CSSRule.UNKNOWN_RULE:
			case CSSRule.STYLE_RULE:
			case CSSRule.MEDIA_RULE:
			case CSSRule.PAGE_RULE:
			case CSSRule.FONT_FACE_RULE:
			default:
				break loop;
			}
		}
		return lIdx;
	}

	// append media list text in the rules
	// return [ CSSRule, int ], or null if merged into an existing rule
	private Object[] mergeImportRule(CSSImportRule aRule) {
		Object[] result = new Object[2];
		int idx = -1;
		String lNewRule = aRule.getCssText().toLowerCase();
		// Only the leading block of charset and import rules is searched, and the scan stops at
		// the first other rule. Matching compares the whole lowercased CSS text.
		loop: for (int i = 0; i < getLength(); i++) {
			CSSRule lRule = item(i);
			switch (lRule.getType()) {
			case CSSRule.CHARSET_RULE:
				// idx is set only by a match, so it stays -1 when no import rule matches.
				continue loop;
			case CSSRule.IMPORT_RULE:
				if (((CSSImportRule) lRule).getCssText().toLowerCase().compareTo(lNewRule) == 0) {
					idx = i;
					break loop;
				}
				continue loop;
			default:
				break loop;
			}
		}

		if (idx == -1) {
			result[0] = aRule;
			result[1] = new Integer(indexAfterImportRules());
			return result;
		} else {
			CSSImportRule lOldRule = (CSSImportRule) item(idx);
			MediaList media = aRule.getMedia();
			// Media of the new rule that the old rule lacks are appended, so the old rule keeps
			// its place and gains media.
			for (int i = 0; i < media.getLength(); i++) {
				if (!((JMediaList) lOldRule.getMedia()).contains(media.item(i))) {
					lOldRule.getMedia().appendMedium(media.item(i));
				}
			}
			return null;
		}
	}

	// append the style rules in the rules
	// return [ CSSRule, int ]
	private Object[] mergeStyleRule(CSSStyleRule aRule) {
		Object[] lResult = new Object[2];
		int lIdx = -1;

		for (int i = 0; i < getLength(); i++) {
			CSSRule lRule = item(i);
			// Selectors are compared after lowercasing, and only the first match is merged.
			if (lRule.getType() == CSSRule.STYLE_RULE
					&& ((CSSStyleRule) lRule).getSelectorText().toLowerCase().equals(
							aRule.getSelectorText().toLowerCase())) {
				lIdx = i;
				break;
			}
		}
		lResult[1] = new Integer(lIdx);
		if (lIdx == -1) {
			lResult[0] = aRule;
			return lResult;
		}
		CSSStyleRule lOldRule = (CSSStyleRule) item(lIdx);
		// The old rule is removed here and reinserted by addAndMerge at lIdx, so its position is
		// kept.
		delete(lIdx);
		// appendDeclarations goes through addProperty: an important property is not replaced by a
		// non-important one, and any other same-named property is replaced and moved to the end.
		CSSStyleDeclaration lOldStyle = ((JCSSStyleRuleImpl) lOldRule).getStyle();
		CSSStyleDeclaration lNewStyle = aRule.getStyle();

		((JCSSStyleDeclaration) lOldStyle).appendDeclarations(lNewStyle);
		lResult[0] = lOldRule;
		return lResult;
	}

	// append the paga rules in the rules
	// return [ CSSRule, int ]
	private Object[] mergePageRule(CSSPageRule aRule) {
		Object[] lResult = new Object[2];
		int lIdx = -1;
		for (int i = 0; i < getLength(); i++) {
			CSSRule lRule = item(i);
			if (lRule.getType() == CSSRule.PAGE_RULE) {
				String lRuleSel = ((CSSPageRule) lRule).getSelectorText();
				String lNewRuleSel = aRule.getSelectorText();
				if (lRuleSel.toLowerCase().equals(lNewRuleSel.toLowerCase())) {
					lIdx = i;
					break;
				}
			}
		}
		lResult[1] = new Integer(lIdx);
		if (lIdx == -1) {
			lResult[0] = aRule;
			return lResult;
		}
		CSSPageRule lOldRule = (CSSPageRule) item(lIdx);
		delete(lIdx);
		CSSStyleDeclaration lOldStyle = ((JCSSPageRuleImpl) lOldRule).getStyle();
		CSSStyleDeclaration lNewStyle = ((JCSSPageRuleImpl) aRule).getStyle();

		((JCSSStyleDeclaration) lOldStyle).appendDeclarations(lNewStyle);
		lResult[0] = lOldRule;
		return lResult;
	}

	// append the media rules in the rules
	// return [ CSSRule, int ]
	private Object[] mergeMediaRule(CSSMediaRule aRule) {
		Object[] lResult = new Object[2];
		int lIdx = -1;
		for (int i = 0; i < getLength(); i++) {
			CSSRule lRule = item(i);
			// Only the first medium of each rule is compared, lowercased. Example: "print, screen"
			// matches "PRINT".
			if (lRule.getType() == CSSRule.MEDIA_RULE
					&& ((CSSMediaRule) lRule).getMedia().item(0).toLowerCase().equals(
							aRule.getMedia().item(0).toLowerCase())) {
				lIdx = i;
				break;
			}
		}
		lResult[1] = new Integer(lIdx);
		if (lIdx == -1) {
			lResult[0] = aRule;
			return lResult;
		}
		CSSMediaRule lOldRule = (CSSMediaRule) item(lIdx);
		delete(lIdx);
		CSSRuleList lOldRules = lOldRule.getCssRules();
		CSSRuleList lNewRules = aRule.getCssRules();

		// Every nested rule of both media rules is cast to CSSStyleRule, so all of them must be
		// style rules. Each old nested rule takes declarations from the first new nested rule with
		// the same selector; new nested rules with no matching selector are not copied into the
		// old rule.
		for (int i = 0; i < lOldRules.getLength(); i++) {
			CSSStyleRule lOldStyleRule = (CSSStyleRule) lOldRules.item(i);
			String lOldSelText = lOldStyleRule.getSelectorText().toLowerCase();
			for (int j = 0; j < lNewRules.getLength(); j++) {
				CSSStyleRule lNewStyleRule = (CSSStyleRule) lNewRules.item(j);
				if (lNewStyleRule.getSelectorText().toLowerCase().equals(lOldSelText)) {
					CSSStyleDeclaration lOldStyle = ((JCSSStyleRuleImpl) lOldStyleRule).getStyle();
					CSSStyleDeclaration lNewStyle = ((JCSSStyleRuleImpl) lNewStyleRule).getStyle();
					((JCSSStyleDeclaration) lOldStyle).appendDeclarations(lNewStyle);
					break;
				}
			}
		}
		// Replaces the found index with -1 so the merged rule is appended at the end.
		lResult[1] = new Integer(-1);
		lResult[0] = lOldRule;
		return lResult;
	}

	/**
	 * 
	 * delete a CSSRule
	 * 
	 * @param aCSSRule
	 *            CSSRule
	 */
	public void deleteCSSRule(CSSRule aCSSRule) {
		// Each branch removes at most the first matching rule of that type.
		switch (aCSSRule.getType()) {
		case CSSRule.CHARSET_RULE:
			deleteCharsetRule((CSSCharsetRule) aCSSRule);
			break;
		case CSSRule.IMPORT_RULE:
			deleteImportRule((CSSImportRule) aCSSRule);
			break;
		case CSSRule.MEDIA_RULE:
			deleteMediaRule((CSSMediaRule) aCSSRule);
			break;
		case CSSRule.STYLE_RULE:
			deleteStyleRule((CSSStyleRule) aCSSRule);
			break;
		case CSSRule.PAGE_RULE:
			deletePageRule((CSSPageRule) aCSSRule);
			break;
		case CSSRule.UNKNOWN_RULE:
		case CSSRule.FONT_FACE_RULE:
		default:
			// do nothing
		}
	}

	// delete charset rule, if exists
	private void deleteCharsetRule(CSSCharsetRule aRule) {
		String s1 = aRule.getEncoding().toLowerCase();
		for (int i = 0; i < getLength(); i++) {
			CSSRule r1 = item(i);
			// Only the leading block of charset rules is searched, with encodings compared after
			// lowercasing.
			if (r1.getType() != CSSRule.CHARSET_RULE) break;
			String s2 = ((CSSCharsetRule) r1).getEncoding().toLowerCase();
			if (s2.compareTo(s1) == 0) {
				delete(i);
				break;
			}
		}
	}

	// delete import rule, if exists
	private void deleteImportRule(CSSImportRule aRule) {
		String s1 = aRule.getHref();
		String s2 = aRule.getMedia().getMediaText();
		loop: for (int i = 0; i < getLength(); i++) {
			CSSRule r1 = item(i);
			// Charset rules are skipped, and the search stops at the first rule that is neither a
			// charset nor an import rule. Both href and media text must match, ignoring case.
			if (r1.getType() == CSSRule.CHARSET_RULE) continue loop;
			if (r1.getType() != CSSRule.IMPORT_RULE) break loop;
			String t1 = ((CSSImportRule) r1).getHref();
			String t2 = ((CSSImportRule) r1).getMedia().getMediaText();
			if (t1.compareToIgnoreCase(s1) == 0 && t2.compareToIgnoreCase(s2) == 0) {
				delete(i);
				break loop;
			}
		}
	}

	// delete media rule, if exists
	private void deleteMediaRule(CSSMediaRule aRule) {
		String lRuleText = aRule.getCssText().toLowerCase();
		for (int i = 0; i < getLength(); i++) {
			CSSRule lRule = item(i);
			if (lRule.getType() == CSSRule.MEDIA_RULE) {
				// Media, page and style rules match on their full lowercased CSS text, anywhere in
				// the list.
				if (((CSSMediaRule) lRule).getCssText().toLowerCase().compareTo(lRuleText) == 0) {
					delete(i);
					break;
				}
			}
		}
	}

	// delete page rule, if exists
	private void deletePageRule(CSSPageRule aRule) {
		String lRuleText = aRule.getCssText().toLowerCase();
		for (int i = 0; i < getLength(); i++) {
			CSSRule lRule = item(i);
			if (lRule.getType() == CSSRule.PAGE_RULE) {
				if (((CSSPageRule) lRule).getCssText().toLowerCase().compareTo(lRuleText) == 0) {
					delete(i);
					break;
				}
			}
		}
	}

	// delete style rule, if exists
	private void deleteStyleRule(CSSStyleRule aRule) {
		String s1 = aRule.getCssText().toLowerCase();
		for (int i = 0; i < getLength(); i++) {
			CSSRule r1 = item(i);
			if (r1.getType() == CSSRule.STYLE_RULE) {
				String s2 = ((CSSStyleRule) r1).getCssText().toLowerCase();
				if (s2.compareTo(s1) == 0) {
					delete(i);
					break;
				}
			}
		}
	}

	/**
	 * Returns false when either rule is null, when the types differ, or when the texts are already
	 * identical (a case-sensitive compare); true means a change was made.
	 */
	public boolean updateCSSRule(CSSRule aOldRule, CSSRule aNewRule) {
		if (aOldRule == null || aNewRule == null) return false;
		else if (aOldRule.getType() != aNewRule.getType()) return false;
		else if (aOldRule.getCssText().compareTo(aNewRule.getCssText()) == 0) return false;

		if (aOldRule.getType() == CSSRule.CHARSET_RULE) {
			// indexAfterCharsetRules is above 0 only when the list starts with a charset rule and
			// holds some other rule after it, so a list of only charset rules gives false. The old
			// charset rule is removed by encoding, and the new one goes to index 0 through
			// addAndMerge.
			if (indexAfterCharsetRules() > 0) {
				deleteCharsetRule((CSSCharsetRule) aOldRule);
				addAndMerge(aNewRule);
				return true;
			} else return false;
		}
		try {
			// Other types are updated in place by reparsing the new text into the old rule object;
			// a DOMException from that gives false.
			aOldRule.setCssText(aNewRule.getCssText());
		} catch (DOMException e) {
			return false;
		}
		return true;
	}

	protected void addAndMergeIngoreImportant(CSSStyleRule aRule) {
		int lIdx = -1;
		// Uses the same selector match as mergeStyleRule, but the matched rule is updated in place
		// without moving, and a new rule is appended without passing through JLitConvertKit.
		for (int i = 0; i < getLength(); i++) {
			CSSRule lRule = item(i);
			if (lRule.getType() == CSSRule.STYLE_RULE
					&& ((CSSStyleRule) lRule).getSelectorText().toLowerCase().equals(
							aRule.getSelectorText().toLowerCase())) {
				lIdx = i;
				break;
			}
		}
		if (lIdx == -1) {
			rules.addElement(aRule);
		} else {
			CSSStyleRule lOldRule = (CSSStyleRule) item(lIdx);
			CSSStyleDeclaration lOldStyle = ((JCSSStyleRuleImpl) lOldRule).getStyle();
			// appendDeclarationsIngoreImportant replaces every same-named property whatever its
			// importance and moves it to the end.
			CSSStyleDeclaration lNewStyle = aRule.getStyle();

			((JCSSStyleDeclarationImpl) lOldStyle).appendDeclarationsIngoreImportant(lNewStyle);
		}
	}

}
