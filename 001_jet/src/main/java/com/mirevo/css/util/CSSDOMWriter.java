/*
 * Turns a CSS object model back into stylesheet text on a Writer. writeCSSStyleSheet and
 * writeCSSRuleList copy each rule's own getCssText, while writeCSSRuleListX dispatches on rule
 * type to helpers that rebuild the text from selectors, conditions, media lists and declaration
 * tables. The public write methods are synchronized and newInstance hands out one shared instance,
 * so writes through it run one at a time. Every IOException is logged through JRLog with the text
 * being written and is not rethrown.
 */
package com.mirevo.css.util;

import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSRuleFactory;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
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
import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;

public class CSSDOMWriter {
    /**
     * Rule texts, declaration values and class, ID, pseudo-class and attribute values pass through
     * JCSSRuleFactory.escapeCSSText; element names, property names, media names, import hrefs,
     * charset encodings and language codes are written as they are.
     */
    private String escape(String str) {
        return JCSSRuleFactory.escapeCSSText(str);
    }

    public synchronized void writeCSSStyleSheet(Writer out,
            CSSStyleSheet cssStyleSheet) {
        if (cssStyleSheet == null || out == null) {
            return;
        }
        CSSRuleList list = cssStyleSheet.getCssRules();
        StringBuffer strbuf = new StringBuffer("");
        int length = list.getLength();
        if (length > 0) {
            // A sheet with rules but no leading charset rule gets one made from
            // CharsetValidate.getDefaultCharset, so non-empty output starts with an encoding
            // declaration; an empty sheet writes nothing and is only flushed.
            if (list.item(0).getType() != CSSRule.CHARSET_RULE) {
                CSSCharsetRule charsetRule = JCSSRuleFactory
                        .createCSSCharsetRule(
                                CharsetValidate.getDefaultCharset());
                // The generated charset line is appended without passing through escape, unlike
                // the rule texts below.
                strbuf.append(charsetRule.getCssText() + "\r\n");
            }
            for (int i = 0; i < length; i++) {
                CSSRule cssRule = list.item(i);
                String data = cssRule.getCssText() + "\r\n";
                // drop a leading universal selector unless it stands alone before the block
                if (data.startsWith("*")) {
                    // For example "*.note { color: red }" becomes ".note { color: red }", while "*
                    // { margin: 0 }" is kept because the remainder starts with "{".
                    String tmp = data.substring(1).trim();
                    if (!tmp.startsWith("{")) {
                        data = tmp;
                    }
                }
                strbuf.append(escape(data));
            }
        }
        // The whole text is written and flushed in one call after it is fully built.
        try {
            out.write(strbuf.toString());
            out.flush();
        } catch (IOException ex) {
            JRLog.error(2, 2205017, strbuf.toString());
        }
    }

    /**
     * Same rule-text copy as writeCSSStyleSheet, including the leading-"*" trimming, but no
     * charset line is added.
     */
    public synchronized void writeCSSRuleList(Writer out, CSSRuleList list) {
        if (out == null || list == null) {
            return;
        }
        StringBuffer strbuf = new StringBuffer("");
        int length = list.getLength();
        for (int i = 0; i < length; i++) {
            CSSRule cssRule = list.item(i);
            String data = cssRule.getCssText() + "\r\n";
            // drop a leading universal selector unless it stands alone before the block
            if (data.startsWith("*")) {
                String tmp = data.substring(1).trim();
                if (!tmp.startsWith("{")) {
                    data = tmp;
                }
            }
            strbuf.append(escape(data));
        }
        try {
            out.write(strbuf.toString());
            out.flush();
        } catch (IOException ex) {
            JRLog.error(2, 2205017, strbuf.toString());
        }
    }

    /**
     * Rebuilds each rule from its parts and writes rule by rule, each helper flushing on its own;
     * the list must be non-null, and rule types without a case produce no output. Media rules call
     * back into this method, so nested lists are handled recursively.
     */
    public synchronized void writeCSSRuleListX(Writer out, CSSRuleList list) {
        int length = list.getLength();
        for (int i = 0; i < length; i++) {
            CSSRule cssRule = list.item(i);
            switch (cssRule.getType()) {
            case CSSRule.STYLE_RULE:
                writeStyleRuleX(out, (CSSStyleRule) cssRule);
                break;
            case CSSRule.CHARSET_RULE:
                writeCharsetRuleX(out, (CSSCharsetRule) cssRule);
                break;
            case CSSRule.IMPORT_RULE:
                writeImportRuleX(out, (CSSImportRule) cssRule);
                break;
            case CSSRule.MEDIA_RULE:
                writeMediaRuleX(out, (CSSMediaRule) cssRule);
                break;
            case CSSRule.FONT_FACE_RULE:
                writeFontFaceRuleX(out, (CSSFontFaceRule) cssRule);
                break;
            case CSSRule.PAGE_RULE:
                writePageRuleX(out, (CSSPageRule) cssRule);
                break;
            default:
                break;
            }
        }
    }

    protected void writeCharsetRuleX(Writer out, CSSCharsetRule charsetRule) {
        if (out == null || charsetRule == null) {
            return;
        }
        StringBuffer strbuf = new StringBuffer("");
        strbuf.append("@charset ");
        strbuf.append("\"");
        strbuf.append(charsetRule.getEncoding());
        strbuf.append("\";\r\n");
        try {
            out.write(strbuf.toString());
            out.flush();
        } catch (IOException ex) {
            JRLog.error(2, 2205017, strbuf.toString());
        }
    }

    protected void writeFontFaceRuleX(Writer out, CSSFontFaceRule fontFaceRule) {
        JRLog.error(2, 2205018, fontFaceRule.toString());
    }

    protected void writeImportRuleX(Writer out, CSSImportRule importRule) {
        if (out == null || importRule == null) {
            return;
        }
        StringBuffer strbuf = new StringBuffer("");
        // For href a.css and media screen and print this writes @import URL(a.css) screen,print;
        // with the href neither quoted nor escaped; an empty media list leaves @import URL(a.css)
        // ;
        strbuf.append("@import ");
        strbuf.append("URL(");
        strbuf.append(importRule.getHref());
        strbuf.append(") ");
        append(strbuf, importRule.getMedia());
        strbuf.append(";\r\n");
        try {
            out.write(strbuf.toString());
            out.flush();
        } catch (IOException ex) {
            JRLog.error(2, 2205017, strbuf.toString());
        }
    }

    protected void writeMediaRuleX(Writer out, CSSMediaRule mediaRule) {
        if (out == null || mediaRule == null) {
            return;
        }
        StringBuffer strbuf = new StringBuffer("");
        // The media list is written before the nested rules, which are enclosed in braces.
        strbuf.append("@Media ");
        append(strbuf, mediaRule.getMedia());
        strbuf.append(" {\r\n");
        // The header must go out before the nested rules because writeCSSRuleListX writes each of
        // them straight to out; the closing brace follows. Nested helpers catch their own
        // IOExceptions, so this catch sees only header or brace failures and logs the header text.
        try {
            out.write(strbuf.toString());
            writeCSSRuleListX(out, mediaRule.getCssRules());
            out.write("}\r\n");
            out.flush();
        } catch (IOException ex) {
            JRLog.error(2, 2205017, strbuf.toString());
        }
    }

    protected void writePageRuleX(Writer out, CSSPageRule pageRule) {
        if (out == null || pageRule == null) {
            return;
        }
        StringBuffer strbuf = new StringBuffer("");
        // Only "@page " and the declaration block are written, with no page selector; the cast
        // requires a JCSSPageRule.
        strbuf.append("@page ");
        writeDeclarations(strbuf, ((JCSSPageRule) pageRule).getDeclarations());
        try {
            out.write(strbuf.toString());
            out.flush();
        } catch (IOException ex) {
            JRLog.error(2, 2205017, strbuf.toString());
        }
    }

    protected void writeStyleRuleX(Writer out, CSSStyleRule styleRule) {
        if (out == null || styleRule == null) {
            return;
        }
        StringBuffer strbuf = new StringBuffer("");
        // The casts mean the rule must be a JCSSStyleRule. Selectors are separated by commas.
        writeSelectors(strbuf, ((JCSSStyleRule) styleRule).getSelectors());
        // The block follows the selectors with no space, giving text such as h1,h2{color:red;}.
        writeDeclarations(strbuf, ((JCSSStyleRule) styleRule).getDeclarations());
        try {
            out.write(strbuf.toString());
            out.flush();
        } catch (IOException ex) {
            JRLog.error(2, 2205017, strbuf.toString());
        }
    }

    /**
     * Joins media names with commas and no spaces, so screen and print give "screen,print"; an
     * empty list adds nothing.
     */
    private void append(StringBuffer buf, MediaList mList) {
        int length = mList.getLength();

        if (length > 0) {
            for (int i = 0; i < length - 1; i++) {
                buf.append(mList.item(i));
                buf.append(",");
            }
            buf.append(mList.item(length - 1));
        }
    }

    private void writeSelectors(StringBuffer buf, SelectorList selectors) {
        int length = selectors.getLength();

        for (int i = 0; i < length; i++) {
            // A comma goes before every selector but the first, so no trailing comma appears and
            // no space follows it.
            if (i > 0) {
                buf.append(",");
            }
            this.writeSelector(buf, selectors.item(i));
        }
    }

    /**
     * Writes {name:value;...} and CRLF in the Hashtable's enumeration order, which need not match
     * the order the properties were declared; each table value must be a JCSSProperty, and an
     * empty table gives "{}".
     */
    private void writeDeclarations(StringBuffer buf, Hashtable declarations) {
        buf.append("{");
        Enumeration e = declarations.keys();
        while (e.hasMoreElements()) {
            JCSSProperty current = (JCSSProperty) declarations
                    .get(e.nextElement());
            buf.append(current.getName());
            buf.append(":");
            // Only the value is escaped; the property name is written as stored.
            buf.append(this.escape(current.getValue().getCssText()));
            if (current.isImportant()) {
                // An important property comes out as, for example, color:red ! Important;
                buf.append(" ! Important");
            }
            buf.append(";");
        }
        buf.append("}\r\n");
    }

    /**
     * Combinators are written between their two sides. Other selector types add nothing.
     */
    private void writeSelector(StringBuffer buf, Selector sel) {
        switch (sel.getSelectorType()) {
        // The simple selector is written and then its condition with nothing between, so element p
        // with class note gives "p.note".
        case Selector.SAC_CONDITIONAL_SELECTOR: {
            ConditionalSelector conSel = (ConditionalSelector) sel;
            this.writeSelector(buf, conSel.getSimpleSelector());
            this.writeCondition(buf, conSel.getCondition());
        }
            break;

        case Selector.SAC_ELEMENT_NODE_SELECTOR: {
            ElementSelector eleSel = (ElementSelector) sel;
            // A null local name means any element and is written as "*".
            buf.append((eleSel.getLocalName() == null) ? "*"
                    : eleSel.getLocalName());
        }
            break;

        case Selector.SAC_PSEUDO_ELEMENT_SELECTOR: {
            buf.append(":");
            buf.append(((ElementSelector) sel).getLocalName());
        }
            break;

        case Selector.SAC_DESCENDANT_SELECTOR:
        case Selector.SAC_CHILD_SELECTOR: {
            DescendantSelector desSel = (DescendantSelector) sel;
            this.writeSelector(buf, desSel.getAncestorSelector());
            // A pseudo-element follows its element with no combinator, as in "p:first-line".
            if (desSel.getSimpleSelector().getSelectorType() != Selector.SAC_PSEUDO_ELEMENT_SELECTOR) {
                // A descendant gets a single space and a child gets " > ", e.g. "div p" versus
                // "div > p"; the ancestor side is written first, recursively, so longer chains
                // come out left to right.
                buf.append(sel.getSelectorType() == Selector.SAC_DESCENDANT_SELECTOR ? " " : " > ");
            }
            this.writeSelector(buf, desSel.getSimpleSelector());
        }
            break;

        case Selector.SAC_DIRECT_ADJACENT_SELECTOR: {
            SiblingSelector sibSel = (SiblingSelector) sel;
            this.writeSelector(buf, sibSel.getSelector());
            // Adjacent siblings are joined by " + ", as in "h1 + p".
            buf.append(" + ");
            this.writeSelector(buf, sibSel.getSiblingSelector());
        }
            break;
        }
    }

    /**
     * Appends the CSS text of one condition; condition types without a case, such as negation or
     * positional ones, append nothing.
     */
    private void writeCondition(StringBuffer buf, Condition cdt) {
        switch (cdt.getConditionType()) {
        case Condition.SAC_AND_CONDITION: {
            CombinatorCondition comCdt = (CombinatorCondition) cdt;
            // Both halves are written back to back, so a class condition note followed by an ID
            // condition main gives ".note#main".
            this.writeCondition(buf, comCdt.getFirstCondition());
            this.writeCondition(buf, comCdt.getSecondCondition());
        }
            break;

        case Condition.SAC_CLASS_CONDITION: {
            buf.append(".");
            buf.append(
                    this.escape(((AttributeCondition) cdt).getValue()));
        }
            break;

        case Condition.SAC_ID_CONDITION: {
            buf.append("#");
            buf.append(
                    this.escape(((AttributeCondition) cdt).getValue()));
        }
            break;

        case Condition.SAC_PSEUDO_CLASS_CONDITION: {
            buf.append(":");
            buf.append(
                    this.escape(((AttributeCondition) cdt).getValue()));
        }
            break;

        case Condition.SAC_LANG_CONDITION: {
            // The language code is written unescaped, e.g. ":Lang(en)".
            buf.append(":Lang(");
            buf.append(((LangCondition) cdt).getLang());
            buf.append(")");
        }
            break;

        case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION: {
            AttributeCondition orAtrCdt = (AttributeCondition) cdt;
            buf.append("[");
            buf.append(orAtrCdt.getLocalName());
            // A null value writes only the attribute name, as in [title]; otherwise the value is
            // escaped and quoted, as in [class~="a"].
            if (orAtrCdt.getValue() != null) {
                buf.append("~=\"");
                buf.append(this.escape(orAtrCdt.getValue()));
                buf.append("\"");
            }
            buf.append("]");
        }
            break;

        case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION: {
            AttributeCondition orAtrCdt = (AttributeCondition) cdt;
            buf.append("[");
            buf.append(orAtrCdt.getLocalName());
            // A hyphen-prefix match is written with |=, e.g. [lang|="en"].
            if (orAtrCdt.getValue() != null) {
                buf.append("|=\"");
                buf.append(this.escape(orAtrCdt.getValue()));
                buf.append("\"");
            }
            buf.append("]");
        }
            break;

        case Condition.SAC_ATTRIBUTE_CONDITION: {
            AttributeCondition orAtrCdt = (AttributeCondition) cdt;
            buf.append("[");
            buf.append(orAtrCdt.getLocalName());
            // An exact match is written with =, e.g. [type="text"].
            if (orAtrCdt.getValue() != null) {
                buf.append("=\"");
                buf.append(this.escape(orAtrCdt.getValue()));
                buf.append("\"");
            }
            buf.append("]");
        }
            break;
        default:
            break;
        }
    }

    /**
     * Created on the first newInstance call; the class has no instance fields, so sharing it only
     * means all callers lock the same object in the synchronized write methods.
     */
    static CSSDOMWriter instance = null;

    /**
     * Synchronized on the class so concurrent first calls create only one instance.
     */
    public static synchronized CSSDOMWriter newInstance() {
        if (instance == null)
            instance = new CSSDOMWriter();
        return instance;
    }

}
