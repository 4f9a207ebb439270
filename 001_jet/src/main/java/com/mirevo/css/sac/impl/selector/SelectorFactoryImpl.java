/*
 * Builds the CSS selectors of this package: the create methods wrap their arguments in the
 * package's selector classes, and convert walks a selector made by another SAC factory and calls
 * those methods for each part. Compound selectors are rebuilt bottom up, so the parts inside a
 * rebuilt selector are this package's classes too. Node kinds that a CSS style sheet never
 * produces get a not-supported CSSException instead of a selector.
 */
package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CharacterDataSelector;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.NegativeSelector;
import org.w3c.css.sac.ProcessingInstructionSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorFactory;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.css.sac.SimpleSelector;

/**
 * Makes the selectors of this package, and rebuilds with them the selectors another SAC parser
 * made. Selectors that CSS style sheets do not use (node kinds other than elements, negation,
 * root) are refused as not supported.
 */
public class SelectorFactoryImpl implements SelectorFactory {

	/**
	 * The same selector made of this package's selectors; the conditions are kept as they are.
	 */
	public Selector convert(Selector selector) {
		// Recurses on every part, so "div > p.x" (a child selector over element div and
		// conditional p with a class condition) becomes
		// ChildSelectorImpl(ElementSelectorImpl("div"),
		// ConditionalSelectorImpl(ElementSelectorImpl("p"), condition)).
		switch (selector.getSelectorType()) {
		case Selector.SAC_CONDITIONAL_SELECTOR:
			ConditionalSelector conditional = (ConditionalSelector) selector;
			// The cast holds because the element, pseudo-element, conditional and default branches
			// all return a SimpleSelector when given one.
			return createConditionalSelector((SimpleSelector) convert(conditional.getSimpleSelector()),
					conditional.getCondition());
		case Selector.SAC_ELEMENT_NODE_SELECTOR:
			// The namespace URI of the given selector is not passed on; a null local name stays
			// null and so stays the universal selector.
			return createElementSelector(null, ((ElementSelector) selector).getLocalName());
		case Selector.SAC_PSEUDO_ELEMENT_SELECTOR:
			return createPseudoElementSelector(null, ((ElementSelector) selector).getLocalName());
		case Selector.SAC_DESCENDANT_SELECTOR:
			DescendantSelector descendant = (DescendantSelector) selector;
			return createDescendantSelector(convert(descendant.getAncestorSelector()),
					(SimpleSelector) convert(descendant.getSimpleSelector()));
		case Selector.SAC_CHILD_SELECTOR:
			DescendantSelector child = (DescendantSelector) selector;
			return createChildSelector(convert(child.getAncestorSelector()),
					(SimpleSelector) convert(child.getSimpleSelector()));
		case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
			SiblingSelector sibling = (SiblingSelector) selector;
			// The node type is copied unchanged, and both sides are converted before they are
			// combined.
			return createDirectAdjacentSelector(sibling.getNodeType(), convert(sibling.getSelector()),
					(SimpleSelector) convert(sibling.getSiblingSelector()));
		// Kinds with no branch, such as any-node, root or negative selectors, come back as the
		// same object and are not rebuilt.
		default:
			return selector;
		}
	}

	public ConditionalSelector createConditionalSelector(SimpleSelector selector, Condition condition)
			throws CSSException {
		return new ConditionalSelectorImpl(selector, condition);
	}

	public SimpleSelector createAnyNodeSelector() throws CSSException {
		throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
	}

	public SimpleSelector createRootNodeSelector() throws CSSException {
		throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
	}

	public NegativeSelector createNegativeSelector(SimpleSelector selector) throws CSSException {
		throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
	}

	/**
	 * A null name is the universal selector.
	 */
	public ElementSelector createElementSelector(String namespaceURI, String tagName) throws CSSException {
		// The namespace URI is ignored; only the tag name reaches the new selector.
		return new ElementSelectorImpl(tagName);
	}

	public CharacterDataSelector createTextNodeSelector(String data) throws CSSException {
		throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
	}

	public CharacterDataSelector createCDataSectionSelector(String data) throws CSSException {
		throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
	}

	public ProcessingInstructionSelector createProcessingInstructionSelector(String target, String data)
			throws CSSException {
		throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
	}

	public CharacterDataSelector createCommentSelector(String data) throws CSSException {
		throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
	}

	public ElementSelector createPseudoElementSelector(String namespaceURI, String pseudoName)
			throws CSSException {
		return new PseudoElementSelectorImpl(pseudoName);
	}

	public DescendantSelector createDescendantSelector(Selector parent, SimpleSelector descendant)
			throws CSSException {
		return new DescendantSelectorImpl(parent, descendant);
	}

	public DescendantSelector createChildSelector(Selector parent, SimpleSelector child) throws CSSException {
		return new ChildSelectorImpl(parent, child);
	}

	public SiblingSelector createDirectAdjacentSelector(short nodeType, Selector child,
			SimpleSelector directAdjacent) throws CSSException {
		return new DirectAdjacentSelectorImpl(nodeType, child, directAdjacent);
	}
}
