/*
 * Each public parse method makes a fresh Builder and a fresh SACParserCSS21 wired to it, then lets
 * the parser drive the Builder's callbacks. The Builder holds the state of one parse: the sheet
 * and parent rule that new rules belong to, the list that finished rules are appended to, the open
 * @media rule, and the rule and declaration currently being filled. Rules open at start callbacks
 * and are appended at end callbacks, so properties land in whichever declaration is open at the
 * time. Parsers are never reused across calls.
 */
package com.mirevo.css.sac.impl.parser;

import com.mirevo.css.sac.impl.JRSelectorListImpl;
import com.mirevo.css.sac.impl.selector.SelectorFactoryImpl;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.impl.JCSSCharsetRuleImpl;
import com.mirevo.dom.css.impl.JCSSFontFaceRuleImpl;
import com.mirevo.dom.css.impl.JCSSImportRuleImpl;
import com.mirevo.dom.css.impl.JCSSMediaRuleImpl;
import com.mirevo.dom.css.impl.JCSSPageRuleImpl;
import com.mirevo.dom.css.impl.JCSSPropertyImpl;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.dom.css.impl.JCSSStyleDeclarationImpl;
import com.mirevo.dom.css.impl.JCSSStyleRuleImpl;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;
import com.mirevo.dom.css.impl.JMediaListImpl;
import com.steadystate.css.dom.CSSValueImpl;
import com.steadystate.css.parser.SACParserCSS21;
import com.steadystate.css.sac.DocumentHandlerExt;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Locator;
import org.w3c.css.sac.Parser;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;

/**
 * Reads CSS text into the style sheets, rules, declarations and values of com.mirevo.dom.css. The
 * CSS 2.1 SAC parser of cssparser does the parsing; a document handler builds the objects, with
 * the selectors rebuilt of com.mirevo.css.sac.impl.selector's. Rules the parser cannot read are
 * skipped.
 */
public class JCSSDOMParser {

	/**
	 * Instances come only from newInstance. The object keeps no state, since each call builds its
	 * own parser and Builder.
	 */
	private JCSSDOMParser() {
	}

	public static JCSSDOMParser newInstance() {
		return new JCSSDOMParser();
	}

	/**
	 * A new parser for each call keeps one parse's Builder state out of the next. The Builder
	 * receives both content events and errors.
	 */
	private Parser createParser(Builder builder) {
		Parser parser = new SACParserCSS21();
		parser.setDocumentHandler(builder);
		parser.setErrorHandler(builder);
		return parser;
	}

	/**
	 * The sheet takes the address of the source, so that its @import rules are read relative to
	 * it.
	 */
	public CSSStyleSheet parseStyleSheet(InputSource source) throws IOException {
		// The sheet's own rule list is handed to the Builder, so top-level rules go straight into
		// the sheet as each one ends.
		JCSSStyleSheetImpl sheet = new JCSSStyleSheetImpl(source.getURI(), source.getTitle(),
				new JMediaListImpl(source.getMedia()));
		Builder builder = new Builder(sheet, null, (JCSSRuleList) sheet.getCssRules());
		createParser(builder).parseStyleSheet(source);
		return sheet;
	}

	/**
	 * Adds the declarations of the source (with or without the enclosing braces) to the
	 * declaration.
	 */
	public void parseStyleDeclaration(CSSStyleDeclaration style, InputSource source) throws IOException {
		// There is no sheet, parent or rule list here; only the given declaration is filled,
		// because the property callbacks write to the Builder's open style.
		Builder builder = new Builder(null, null, null);
		// Setting style directly takes the place of a start callback, so property() has a target.
		// The declaration must be a JCSSStyleDeclaration, or the cast throws.
		builder.style = (JCSSStyleDeclaration) style;
		// A character stream is read in full so the outer braces can be stripped. A source with
		// only a byte stream or a URI goes to the parser unchanged.
		Reader reader = source.getCharacterStream();
		if (reader != null) {
			StringBuffer buf = new StringBuffer();
			char[] chars = new char[1024];
			// read returns -1 at the end of the stream; the loop also stops on a zero-length read.
			for (int n; (n = reader.read(chars)) > 0;)
				buf.append(chars, 0, n);
			String text = buf.toString().trim();
			// For example, "{ color: red }" becomes "color: red". Text with a brace at only one
			// end is left as it is.
			if (text.startsWith("{") && text.endsWith("}"))
				text = text.substring(1, text.length() - 1).trim();
			source = new InputSource(new StringReader(text));
		}
		createParser(builder).parseStyleDeclaration(source);
	}

	/**
	 * The first rule of the source, with the given sheet and parent rule, or null when there is
	 * none.
	 */
	public CSSRule parseRule(CSSStyleSheet parentSheet, CSSRule parentRule, InputSource source) throws IOException {
		// A throwaway list collects whatever the parse produces. Only its first rule is returned,
		// and any further rules are dropped.
		JCSSRuleListImpl rules = new JCSSRuleListImpl();
		Builder builder = new Builder(parentSheet, parentRule, rules);
		createParser(builder).parseRule(source);
		return rules.getLength() > 0 ? rules.item(0) : null;
	}

	public SelectorList parseSelectors(InputSource source) throws IOException {
		Builder builder = new Builder(null, null, null);
		return convertSelectors(createParser(builder).parseSelectors(source));
	}

	/**
	 * The parser's selectors rebuilt of com.mirevo.css.sac.impl.selector's, in an editable list.
	 */
	private static SelectorList convertSelectors(SelectorList selectors) {
		SelectorFactoryImpl factory = new SelectorFactoryImpl();
		JRSelectorListImpl list = new JRSelectorListImpl();
		// A null list from the parser yields an empty list rather than null.
		for (int i = 0; selectors != null && i < selectors.getLength(); i++)
			list.addSelector(factory.convert(selectors.item(i)));
		return list;
	}

	public CSSValue parsePropertyValue(InputSource source) throws IOException {
		Builder builder = new Builder(null, null, null);
		LexicalUnit unit = createParser(builder).parsePropertyValue(source);
		// The lexical unit chain is wrapped in a cssparser value; when there is no unit, null is
		// returned.
		return unit != null ? new CSSValueImpl(unit) : null;
	}

	public boolean parsePriority(InputSource source) throws IOException {
		// True when the source holds an !important marker, as the SAC parser reports it.
		return createParser(new Builder(null, null, null)).parsePriority(source);
	}

	/**
	 * Builds the rules of one parse into a rule list; rules read inside @media go to that media
	 * rule.
	 */
	private static class Builder implements DocumentHandlerExt, ErrorHandler {
		private CSSStyleSheet        sheet;
		private CSSRule              parentRule;
		/**
		 * Target for finished top-level rules. When it is null and no media rule is open, addRule
		 * drops the rule.
		 */
		private JCSSRuleList         rules;
		private JCSSMediaRuleImpl    mediaRule = null;
		/**
		 * The rule and declaration being filled between a start callback and its matching end
		 * callback.
		 */
		private CSSRule              rule      = null;
		private JCSSStyleDeclaration style     = null;

		Builder(CSSStyleSheet sheet, CSSRule parentRule, JCSSRuleList rules) {
			this.sheet      = sheet;
			this.parentRule = parentRule;
			this.rules      = rules;
		}

		private CSSRule currentParent() {
			return mediaRule != null ? mediaRule : parentRule;
		}

		private void addRule(CSSRule aRule) {
			if (mediaRule != null)
				((JCSSRuleList) mediaRule.getCssRules()).add(aRule);
			else if (rules != null)
				rules.add(aRule);
		}

		private void startRule(CSSRule aRule, CSSStyleDeclaration aStyle) {
			rule  = aRule;
			style = (JCSSStyleDeclaration) aStyle;
		}

		/**
		 * Clearing rule and style after appending means that property() ignores properties
		 * arriving outside any rule.
		 */
		private void endRule() {
			if (rule != null)
				addRule(rule);
			rule  = null;
			style = null;
		}

		/**
		 * Document start and end, comments, unknown at-rules and namespace declarations leave no
		 * trace in the result.
		 */
		public void startDocument(InputSource source) throws CSSException {
		}

		public void endDocument(InputSource source) throws CSSException {
		}

		public void comment(String text) throws CSSException {
		}

		public void ignorableAtRule(String atRule) throws CSSException {
		}

		public void ignorableAtRule(String atRule, Locator locator) throws CSSException {
		}

		public void namespaceDeclaration(String prefix, String uri) throws CSSException {
		}

		public void charset(String characterEncoding, Locator locator) throws CSSException {
			// Charset and import rules have no start/end pair, so they are appended as soon as
			// they are read.
			addRule(new JCSSCharsetRuleImpl(sheet, currentParent(), characterEncoding));
		}

		public void importStyle(String uri, SACMediaList media, String defaultNamespaceURI) throws CSSException {
			addRule(new JCSSImportRuleImpl(sheet, currentParent(), uri, new JMediaListImpl(media)));
		}

		public void importStyle(String uri, SACMediaList media, String defaultNamespaceURI, Locator locator)
				throws CSSException {
			importStyle(uri, media, defaultNamespaceURI);
		}

		public void startMedia(SACMediaList media) throws CSSException {
			// The media rule's parent is the caller's parent rule, not currentParent().
			mediaRule = new JCSSMediaRuleImpl(sheet, parentRule, new JMediaListImpl(media));
		}

		public void startMedia(SACMediaList media, Locator locator) throws CSSException {
			startMedia(media);
		}

		public void endMedia(SACMediaList media) throws CSSException {
			// The media rule is appended only when it closes, once its nested rules are already
			// inside it. Clearing mediaRule first makes addRule send it to the outer list rather
			// than into itself.
			JCSSMediaRuleImpl done = mediaRule;
			mediaRule = null;
			if (done != null)
				addRule(done);
		}

		public void startPage(String name, String pseudoPage) throws CSSException {
			// the parser hands the pseudo page on with its colon, as ":first"
			String selector = (name != null ? name : "")
					+ (pseudoPage == null ? "" : pseudoPage.startsWith(":") ? pseudoPage : ":" + pseudoPage);
			// A null name with pseudo page "first" gives ":first", and name "narrow" with ":left"
			// gives "narrow:left". When both are null the selector is empty.
			JCSSPageRuleImpl page = new JCSSPageRuleImpl(sheet, currentParent(), selector.trim());
			startRule(page, page.getStyle());
		}

		public void startPage(String name, String pseudoPage, Locator locator) throws CSSException {
			startPage(name, pseudoPage);
		}

		public void endPage(String name, String pseudoPage) throws CSSException {
			endRule();
		}

		public void startFontFace() throws CSSException {
			JCSSFontFaceRuleImpl fontFace = new JCSSFontFaceRuleImpl(sheet, currentParent());
			// The declaration must be set here, before startRule reads it back through getStyle.
			fontFace.setStyle(new JCSSStyleDeclarationImpl(fontFace));
			startRule(fontFace, fontFace.getStyle());
		}

		public void startFontFace(Locator locator) throws CSSException {
			startFontFace();
		}

		public void endFontFace() throws CSSException {
			endRule();
		}

		public void startSelector(SelectorList selectors) throws CSSException {
			// The parser's selectors are converted first, so the rule holds the editable selector
			// list.
			JCSSStyleRuleImpl styleRule = new JCSSStyleRuleImpl(sheet, currentParent(), convertSelectors(selectors));
			startRule(styleRule, styleRule.getStyle());
		}

		public void startSelector(SelectorList selectors, Locator locator) throws CSSException {
			startSelector(selectors);
		}

		public void endSelector(SelectorList selectors) throws CSSException {
			endRule();
		}

		public void property(String name, LexicalUnit value, boolean important) throws CSSException {
			// A property is dropped when no declaration is open or it has no value.
			if (style != null && value != null)
				style.addProperty(new JCSSPropertyImpl(name, new CSSValueImpl(value), important));
		}

		public void property(String name, LexicalUnit value, boolean important, Locator locator) {
			property(name, value, important);
		}

		// The parser skips what it cannot read and goes on; only a fatal error stops it.
		public void warning(CSSParseException exception) throws CSSException {
		}

		public void error(CSSParseException exception) throws CSSException {
		}

		public void fatalError(CSSParseException exception) throws CSSException {
			// Rethrowing ends the parse and reaches the caller of the public method, since
			// CSSParseException is a CSSException.
			throw exception;
		}
	}
}
