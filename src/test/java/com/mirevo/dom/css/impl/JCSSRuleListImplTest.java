package com.mirevo.dom.css.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.w3c.dom.css.CSSImportRule;

class JCSSRuleListImplTest {

    @Test
    void aNewImportIsAddedBesideOtherImportsAndAfterTheCharset() {
        JCSSRuleListImpl list = new JCSSRuleListImpl();
        list.add(new JCSSCharsetRuleImpl(null, null, "UTF-8"));
        list.addAndMerge(new JCSSImportRuleImpl(null, null, "a.css", null));
        list.addAndMerge(new JCSSImportRuleImpl(null, null, "b.css", null));
        list.addAndMerge(new JCSSImportRuleImpl(null, null, "a.css", null));
        assertEquals(3, list.getLength());
        assertEquals("a.css", ((CSSImportRule) list.item(1)).getHref());
        assertEquals("b.css", ((CSSImportRule) list.item(2)).getHref());
    }
}
