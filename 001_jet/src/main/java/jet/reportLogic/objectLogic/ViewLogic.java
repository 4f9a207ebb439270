/*
 * Declares the contract an implementation must meet for working on report views and the objects
 * inside them. It covers setting and resetting object properties, reading and applying CSS style
 * sheets (from a file name, a Reader or a parsed CSSStyleSheet), and building localized or
 * restyled copies of a JetRptReport from a Locale, a Properties bundle and a style name. It holds
 * no state. No call order is fixed here; any such order belongs to the implementations.
 */
package jet.reportLogic.objectLogic;

import java.io.Reader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.util.NLSBundleInfo;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * Every member is implicitly public, and the constants are implicitly static and final, so their
 * values are compiled into callers; renumbering them needs those callers rebuilt.
 */
public interface ViewLogic{
	// NLS Support Mode
	static final int NLS_ENABLE = 0;
	/**
	 * The three mode values are distinct ints, 0 to 2, and suit the int supportNlsMode parameters
	 * below.
	 */
	static final int NLS_DISABLE = 1;
	static final int NLS_AUTO = 2;
	
	/**
	 * The same name is used with an extra targetMember argument further down, so both forms must
	 * be kept in step when changing either.
	 */
	public JetProperty setProperty(JetRptObject createJetObject, JetProperty prop);
        public JetProperty setPropToDefaultValue(JetRptView createJetView, JetRptObject createJetObject, JetProperty prop);
	public JetRptView changeStyle(JetRptView containerView, String styleName);
	public JetRptObject getOriginalObject(JetRptView containerView, JetRptObject createJetObject);
	public void refreshObject(JetRptObject target, JetRptObject source);

	/**
	 * The file-name and Reader forms declare JCSSException for unreadable style input, while the
	 * CSSStyleSheet form takes an already parsed sheet and declares no checked exception.
	 */
	public Hashtable getModifingProperty(JetRptObject object, String cssFileName, boolean isApplyMinRegion, boolean isUseDefault) throws jet.css.JCSSException;
	public Hashtable getModifingProperty(JetRptObject object, Reader fileReader, boolean isApplyMinRegion) throws jet.css.JCSSException;
	public Hashtable getModifingProperty(JetRptObject object, CSSStyleSheet doc, boolean isApplyMinRegion);
	public void applyStyle(Reader reader, JetRptObject object, boolean isStyleStrict);

	public String getCSSFileName(JetRptObject object);
	public Vector getStyleNameList(JetRptObject createJetObject);

	public JetRptReport getReportNLSView(JetRptReport reportview, Locale locale);
	public Vector removeViewComponent(JetRptReport view, JetRptObject obj, boolean addList);
	public Vector addViewComponent(JetRptReport view, JetRptObject obj);
	
	public boolean isNationalLanguageSupport(JetRptReport view);
	/**
	 * In these overloads the Locale, bundle name and style name move between positions, and
	 * bundleName and styleName are both String. A swapped pair still compiles, so callers must
	 * check the order against each signature.
	 */
	public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport rsc, Locale locale, String styleName);
	public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport rsc,String bundleName, Properties bundle, String styleName);
	public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport rsc, Locale locale, String styleName, Properties bundle, String bundleName);
	public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport rsc, String bundleName, Properties bundle, String styleName, Locale locale, NLSBundleInfo nlsBundleInfo);
	public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport rsc, String bundleName, Properties bundle, String styleName, Locale locale, NLSBundleInfo nlsBundleInfo, int supportNlsMode);
	public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport rsc, String bundleName, Properties bundle, String styleName, Locale locale, NLSBundleInfo nlsBundleInfo, int supportNlsMode,boolean useforRepeat);

	public void changePropertyValue(JetRptObject createJetObject, java.lang.String propertyName, java.lang.String propertyValue);

	public boolean canApplyNLS(JetRptReport rsc, String bundleName, Locale locale);
	public boolean isCanApplyDynamicStyle(JetRptReport rsc, String styleName);

	public void mergeRenderProperty(JetObject child);

	/**
	 * The Hashtable and Vector types are raw, so element types are not declared and callers must
	 * cast what they read.
	 */
	public Hashtable getViewCompProps(JetRptReport rsc,String name);
	public void applyViewCompProps(Hashtable table);
	public void removeViewProperty(JetRptObject object, JetProperty prop);

	public JetRptObject getApplyStyleObject(JetRptObject obj);

	/**
	 * Unlike the Reader form above, these forms take the target as a plain Object and return a
	 * boolean.
	 */
	public boolean applyStyle(Object targetTagID, String cssName, boolean createStyleObj, boolean ownOnly);
	public boolean applyStyle(Object targetTagID, Vector cssNameList, boolean ownOnly);

	public JetRptReport applyDynamicStyle(JetRptReport target, String styleName, boolean headerSameFlag);
	public JetRptReport applyNLS(JetRptReport target, Properties bundle, String bundleName, Locale locale, NLSBundleInfo nlsBundleInfo, boolean headerSameFlag);
	public JetRptReport applyNLSNeedCheck(JetRptReport target, Properties bundle, String bundleName, Locale locale, NLSBundleInfo nlsBundleInfo, int opt);

	public boolean isStyleInherit(JetObject object);

	public boolean applyNoStyle(JetRptObject obj);
	public JetProperty setProperty(JetRptObject obj, JetProperty prop, String targetMember);

	public Hashtable getInitialProps(JetRptObject obj);
	public Vector getApplyStyleObject(JetRptObject obj, boolean applyCurrentObj);
	public boolean isApplyStyleObject(JetRptObject obj);
	public void setCSSFileName(JetRptObject obj, String fileName);
	public void setStyleList(JetRptObject obj, Vector v);
	public String getFullFileName(String fileName);
	public String getRelativeStyleName(String cssName);	
	
	public void setProperties(Object targetTagID, Hashtable table, boolean addNLSHeader);
	
}
