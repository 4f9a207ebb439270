/*
 * Filters a parsed stylesheet against the regulation table from CSSRegulationLibV8, which maps
 * selector indexes to CSSRegulationV8 entries. regulationValidate rebuilds the rule list through
 * filterRules, which keeps non-style rules and passes each style rule to validate. validate first
 * prunes the rule's selectors in place with validateSelectors and the recursive validateSelector
 * methods. It then strips disallowed or invalid declarations for the first remaining selector with
 * validateDeclarations. A style rule is dropped when no selector or no declaration survives.
 */
package com.mirevo.css.regularlib;

import com.mirevo.css.sac.impl.JRSelectorListImpl;
import com.mirevo.css.util.ValueValidateKit;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.util.JRLog;

import java.util.Hashtable;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.LangCondition;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.css.sac.SimpleSelector;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

public class RegulationV8ValidateKit {

    /**
     * Reloaded by regulationValidate and filterRules; the private validators read it, so one of
     * those calls must come first.
     */
    private static Hashtable regulationLibHash = null;
    public static CSSStyleSheet regulationValidate(CSSStyleSheet stylesheet) {
        regulationLibHash = CSSRegulationLibV8.getRegulationLibHash();
        CSSRuleList rules = stylesheet.getCssRules();
        rules = filterRules(rules);
        ((JCSSStyleSheet) stylesheet).setRuleList(rules);
        return stylesheet;
    }

    private static CSSRuleList filterRules(CSSRuleList rules) {
        regulationLibHash = CSSRegulationLibV8.getRegulationLibHash();
        CSSRule rule;

        int size = rules.getLength();

        JCSSRuleList ruleList = new JCSSRuleListImpl();

        for (int i = 0; i < size; i++) {

            rule = rules.item(i);

            // Rules other than style rules are copied over without any checks.
            if (rule.getType() != CSSRule.STYLE_RULE) {
                ruleList.add(rule);
                continue;
            }

            if (validate((CSSStyleRule) rule)) {
                ruleList.add(rule);
            }
        }
        return ruleList;
    }

    protected static boolean validate(CSSStyleRule rule) {
        JCSSStyleRule styleRule = (JCSSStyleRule) rule;
        SelectorList selectors = styleRule.getSelectors();
        // Rejected selectors are removed from the rule's own list, so the getSelectors call below
        // sees only the survivors.
        selectors = validateSelectors(selectors);

        if (selectors.getLength() == 0)
            return false;

        CSSStyleDeclaration dec = validateDeclarations(styleRule.getSelectors(),
                rule.getStyle());
        // null comes from a selector type validateDeclarations does not handle; an empty
        // declaration means every property was removed.
        if (dec == null || dec.getLength() == 0)
            return false;

        return true;
    }

    protected static SelectorList validateSelectors(SelectorList selectors) {
        // Iterates from the end so that removing index i leaves the indexes still to visit
        // unchanged; with three selectors, removing 2 and then 0 skips none.
        for (int i = selectors.getLength() - 1; i >= 0; i--) {
            if (!validateSelector(selectors.item(i))) {
                ((JRSelectorListImpl) selectors).remove(i);
            }
        }

        return selectors;
    }

    // Walks the first selector down to its element selector and removes the
    // declarations that element does not allow or whose values are invalid.
    protected static CSSStyleDeclaration validateDeclarations(
            SelectorList selectors, CSSStyleDeclaration declaration) {

        int declIndex = declaration.getLength() - 1;
        String propName = null;
        // Only the first surviving selector decides which properties are kept, even when the rule
        // groups several selectors.
        Selector selector = selectors.item(0);

        int selectorType = -1;

        while (true) {
            selectorType = selector.getSelectorType();

            switch (selectorType) {
            // A pseudo-element selector keeps all declarations without checking them.
            case Selector.SAC_PSEUDO_ELEMENT_SELECTOR:
                return declaration;

            case Selector.SAC_CONDITIONAL_SELECTOR:
                selector = ((ConditionalSelector) selector).getSimpleSelector();
                break;

            case Selector.SAC_DESCENDANT_SELECTOR:
                // For descendant and child selectors the right-hand simple selector is the styled
                // element, so the walk follows it; adjacent selectors likewise follow the sibling
                // side.
                selector = ((DescendantSelector) selector).getSimpleSelector();
                break;
            case Selector.SAC_CHILD_SELECTOR:
                selector = ((DescendantSelector) selector).getSimpleSelector();
                break;

            case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
                selector = ((SiblingSelector) selector).getSiblingSelector();
                break;

            case Selector.SAC_ELEMENT_NODE_SELECTOR:
                String selectorName = ((ElementSelector) selector)
                        .getLocalName();
                if (selectorName == null || selectorName.length() == 0) {
                    // An empty local name is the universal selector, which SelectorKeyWord maps to
                    // SELECTOR_GOBAL.
                    selectorName = "*";
                }
                CSSRegulationV8 regulationV8 = (CSSRegulationV8) regulationLibHash
                        .get(SelectorKeyWord.getSelectorIndex(selectorName));

                // Walks backwards from the last declaration because removeProperty shifts the
                // later items down.
                for (; declIndex >= 0; declIndex--) {
                    propName = declaration.item(declIndex);
                    int propIndex = PropertyKeyWord.getPropertyIndex(propName);

                    // A property is dropped when the element's regulation does not list its id or
                    // when ValueValidateKit.valueConvert rejects its value.
                    if (!regulationV8.checkDeclaration(propIndex)
                            || !ValueValidateKit
                                    .valueConvert(declaration
                                            .getPropertyCSSValue(propName))) {
                        declaration.removeProperty(propName);
                    }
                }
                return declaration;
            default:
                // Any other selector type yields null, which validate treats as a rejected rule.
                return null;
            }
        }
    }

    private static boolean validateSelector(Selector selector) {
        if (selector instanceof SimpleSelector) {
            return validateSimpleSelector((SimpleSelector) selector);
        }

        if (selector instanceof SiblingSelector) {
            return validateSiblingSelector((SiblingSelector) selector);
        }

        if (selector instanceof DescendantSelector) {
            return validateDescendantSelector((DescendantSelector) selector);
        }

        // Selectors of no handled kind are rejected.
        return false;
    }

    private static boolean validateSimpleSelector(SimpleSelector selector) {
        if (selector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR) {
            return validateConditionalSelector((ConditionalSelector) selector);
        }

        if (selector.getSelectorType() == Selector.SAC_ELEMENT_NODE_SELECTOR) {
            return validateElementSelector((ElementSelector) selector);
        }

        // Pseudo-element selectors pass without checks; any other simple selector type is logged
        // and rejected.
        if (selector.getSelectorType() == Selector.SAC_PSEUDO_ELEMENT_SELECTOR) {
            return true;
        }

        JRLog.error(2, 2205011);
        return false;
    }

    private static boolean validateSiblingSelector(SiblingSelector selector) {
        // The preceding selector, checked recursively, and the sibling simple selector must both
        // pass.
        return validateSelector(selector.getSelector())
                && validateSimpleSelector(selector.getSiblingSelector());
    }

    private static boolean validateDescendantSelector(DescendantSelector selector) {
        // The ancestor, which may itself be compound, and the final simple selector must both
        // pass.
        return validateSelector(selector.getAncestorSelector())
                && validateSimpleSelector(selector.getSimpleSelector());
    }

    private static boolean validateElementSelector(ElementSelector selector) {
        String selectorName = selector.getLocalName();

        if (selectorName == null || selectorName.length() == 0) {
            selectorName = "*";
        }

        Object o = regulationLibHash.get(SelectorKeyWord
                .getSelectorIndex(selectorName));

        // An element is valid only when the regulation table holds an entry for its index;
        // getSelectorIndex returns Integer.MIN_VALUE for names it does not know.
        if (o != null) {
            return true;
        }

        JRLog.error(3, 3205017, selectorName);
        return false;
    }

    private static boolean validateConditionalSelector(ConditionalSelector condition) {
        SimpleSelector primSelector = condition.getSimpleSelector();

        // Nested conditionals recurse until the element selector underneath is reached.
        if (primSelector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR) {
            return validateConditionalSelector((ConditionalSelector) primSelector);
        }

        if (primSelector.getSelectorType() == Selector.SAC_ELEMENT_NODE_SELECTOR) {

            // The condition is checked only after the element itself is known.
            if (validateElementSelector((ElementSelector) primSelector))

            {
                return validateCondition(condition.getCondition(),
                        (ElementSelector) primSelector);
            }
            return false;
        }

        JRLog.error(2, 2205011);
        return false;
    }

    private static boolean validateCondition(Condition condition,
            ElementSelector primSelector) {
        if (condition instanceof AttributeCondition) {

            String selectorName = primSelector.getLocalName();

            if (selectorName == null || selectorName.length() == 0) {
                selectorName = "*";
            }

            // An attribute condition without a local name is accepted only as a pseudo-class,
            // class or id condition; one with a name is always accepted.
            if (((AttributeCondition) condition).getLocalName() == null) {
                if (condition.getConditionType() == Condition.SAC_PSEUDO_CLASS_CONDITION) {
                    return true;
                } else if (condition.getConditionType() == Condition.SAC_CLASS_CONDITION) {
                    return true;
                } else if (condition.getConditionType() == Condition.SAC_ID_CONDITION) {
                    return true;
                } else {
                    return false;
                }
            }

            return true;

        } else if (condition instanceof CombinatorCondition) {
            // Both halves of a combinator condition must pass.
            return validateCondition(
                    ((CombinatorCondition) condition).getFirstCondition(),
                    primSelector)
                    && validateCondition(
                            ((CombinatorCondition) condition)
                                    .getSecondCondition(), primSelector);
        } else if (condition instanceof LangCondition) {
            // Language conditions are logged and rejected, as is any other condition kind.
            JRLog.error(2, 2205012, "Lang Codition");
            return false;
        } else {
            JRLog.error(2, 2205013);
            return false;
        }
    }

}
