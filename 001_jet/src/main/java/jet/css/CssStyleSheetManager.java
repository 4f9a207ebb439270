/*
 * Loads style sheets from ".css" files, which are parsed, or "_stl.xsd" files, which are
 * converted, and keeps them in static caches keyed by File along with last-modified times. Parsed
 * CSS sheets are flattened by expanedCSSStyleSheet and passed through RegulationV8ValidateKit
 * before use. A CSSHandler built from a sheet's rules matches declarations to a report object.
 * Callers get back class or id selector values, declaration strings, or a JetProperty-to-value
 * table that collectProperties fills and can extend over child objects. Sheets and handlers have
 * separate timestamp tables, so a handler is rebuilt once its file is newer than the handler.
 * Style names listed from the style directory carry a suffix tag that getSuportStyleFullPath maps
 * back to a file path.
 */
package jet.css;

import com.mirevo.css.regularlib.RegulationV8ValidateKit;
import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.css.util.W3CStyleSheetConvert;
import com.mirevo.css.util.XSDStyleConvert;
import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.JMediaList;
import com.mirevo.dom.css.impl.JCSSMediaRuleImpl;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.dom.css.impl.JCSSStyleRuleImpl;
import com.mirevo.dom.css.impl.JMediaListImpl;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.universe.JetUStyleGroup;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;
import org.xml.sax.SAXException;

/**
 * All instances share the static parser and caches. The package-private constructor together with
 * getCSSStyleSheetManager gives one lazily created instance.
 */
public class CssStyleSheetManager {
	
	/**
	 * Each construction assigns a new parser to this shared field, and every parse in the class
	 * goes through it.
	 */
	static JCSSDOMParser parser =null;
	static CssStyleSheetManager instance = null;
	private W3CStyleSheetConvert w3cConvert =null;
	private XSDStyleConvert xsdConvert =null;
	
	/**
	 * File to CSSHandler. Keys are File objects built from the caller's name, and File compares
	 * abstract pathnames, so two spellings of one path get separate entries.
	 */
	private static Hashtable handlerCache =new Hashtable();
	/**
	 * File to the flattened CSSStyleSheet that getCSSStyleSheet returns.
	 */
	private static Hashtable sheetCache =new Hashtable();
	/**
	 * File to the lastModified value read just before the sheet in sheetCache was loaded.
	 */
	private static Hashtable modifiedTimes =new Hashtable();
	/**
	 * File to the lastModified value read when the handler in handlerCache was built. It is kept
	 * apart from modifiedTimes so that a sheet refresh does not mark the handler as current.
	 */
	private static Hashtable handlerTimes =new Hashtable();
	
	/**
	 * Values for the type argument of getConditionTagFromStyleSheet, selecting class selectors
	 * (".x") or id selectors ("#x").
	 */
	public static final int GET_CLASSCONDITION =Condition.SAC_CLASS_CONDITION;
	public static final int GET_IDCONDITION =Condition.SAC_ID_CONDITION;
	/**
	 * Suffix that getSupportStyleNameList gives to "_stl.xsd" style groups, e.g. "green_stl.xsd"
	 * becomes "green*".
	 */
	public static final String STYLEGROUP_TAG="*";
	/**
	 * Suffix for ".css" styles, e.g. "blue.css" becomes "blue<CSS>".
	 */
	public static final String CSSSTYLE_TAG="<CSS>";
	/**
	 * Always the first entry of the style name list; getSuportStyleFullPath maps it to null.
	 */
	public static final String NONE_STYLEUSE ="None";
	
	CssStyleSheetManager(){
		parser =JCSSDOMParser.newInstance();
	}
	
	protected static CssStyleSheetManager getCSSStyleSheetManager(){
		if(instance==null)
			instance =new CssStyleSheetManager();
		return instance;
	}
	
	/**
	 * Reloads only files already in sheetCache; a file that was never loaded is not read here. If
	 * the read fails, the old sheet and time stay in place.
	 */
	public synchronized void refreshCSSStyleSheet(String fileName){
		File file =new File(fileName);
		if(sheetCache.containsKey(file)){
			// The time is read before parsing, so an edit made during the parse leaves the stored
			// time older than the file and the next lookup reloads it.
			long fileModifyTime =file.lastModified();
			CSSStyleSheet styleSheet=null;
			if(isCssFile(fileName)){
				try {
					styleSheet =parser.parseStyleSheet(new InputSource(new FileReader(fileName)));
				} catch (FileNotFoundException e) {
					JRLog.error(2,2205006,fileName);
				} catch (IOException e) {
					JRLog.error(2,2205003);
				}
				if(styleSheet!=null){
					// Only the CSS branch flattens and validates; the XSD conversion result is
					// cached as returned.
					CSSStyleSheet sheet =expanedCSSStyleSheet(styleSheet);
					RegulationV8ValidateKit.regulationValidate(sheet);
					sheetCache.put(file, sheet);
					modifiedTimes.put(file, new Long(fileModifyTime));
				}
			}else if(isXsdFile(fileName)){
				if(xsdConvert==null)
					xsdConvert =XSDStyleConvert.newInstance();
				try {
					styleSheet =xsdConvert.convertToCssStyleSheet(fileName);
				} catch (SAXException saxe) {
					JRLog.error(2, 2205005, saxe.getMessage());
				} catch (IOException e) {
					JRLog.error(2, 2205004, e.getMessage());
				}
				if(styleSheet!=null){
					sheetCache.put(file, styleSheet);
					modifiedTimes.put(file, new Long(fileModifyTime));
				}
			}else{
				JRLog.error(2,2205006,fileName);
			}
		}
		// The handler is rebuilt from whatever sheet is now cached: the new one, or the old one if
		// reloading failed.
		if(handlerCache.containsKey(file)){
			CSSStyleSheet sheet =(CSSStyleSheet)sheetCache.get(file);
			CSSHandler handler =new CSSHandler(sheet.getCssRules());
			handlerCache.put(file, handler);
		}
	}
	
	/**
	 * Returns the cached sheet unless the file is now newer than its recorded time. If the reload
	 * fails, css still holds the previous cached sheet and the time is not updated. Example:
	 * cached at 100, file now 200, parse fails: the old sheet is returned and the next call tries
	 * again. Any other extension returns null.
	 */
	public CSSStyleSheet getCSSStyleSheet(String fileName){
		
		File file =new File(fileName);
		if(isCssFile(fileName)){
			JRLog.trace(6, 6205028, new String[]{fileName});
			CSSStyleSheet css =(CSSStyleSheet)sheetCache.get(file);
			long fileModifyTime =file.lastModified();
			Long modifyTime =(Long)modifiedTimes.get(file);
			// The test is a strict "greater than", so a rewrite that keeps the same lastModified
			// value is not picked up.
			if(css ==null || fileModifyTime> modifyTime.longValue()){
				try {
					css =parser.parseStyleSheet(new InputSource(new FileReader(fileName)));
				} catch (FileNotFoundException e) {
					JRLog.error(2,2205006, fileName);
				} catch (IOException e) {
					JRLog.error(2, 2205003);
				}
				if(css !=null){
					JRLog.trace(6, 6205029);
					css =expanedCSSStyleSheet(css);
					JRLog.trace(6, 6205030);
					RegulationV8ValidateKit.regulationValidate(css);
					sheetCache.put(file, css);
					modifiedTimes.put(file, new Long(fileModifyTime));
				}
			}
			JRLog.trace(6, 6205031, new String[]{fileName});
			return css;
		}else if(isXsdFile(fileName)){
			JRLog.trace(6, 6205032, new String[]{fileName});
			CSSStyleSheet sheet =(CSSStyleSheet)sheetCache.get(file);
			long fileModifyTime =file.lastModified();
			Long modifyTime =(Long)modifiedTimes.get(file);
			if(sheet ==null || fileModifyTime >modifyTime.longValue()){
				if(xsdConvert ==null)
					xsdConvert =XSDStyleConvert.newInstance();
				try {
					JRLog.trace(6, 6205033);
					sheet =xsdConvert.convertToCssStyleSheet(fileName);
				} catch (SAXException saxe) {
					JRLog.error(2, 2205005, saxe.getMessage());
				} catch (IOException e) {
					JRLog.error(2, 2205004, e.getMessage());
				}
				if(sheet!=null){
					sheetCache.put(file, sheet);
					modifiedTimes.put(file, new Long(fileModifyTime));
				}
			}
			JRLog.trace(6, 6205034, new String[]{fileName});
			return sheet;
		}else{
			JRLog.error(2,2205006, fileName);
			return null;
		}
		
	}
	
	/**
	 * A sheet that is not a JCSSStyleSheet is first converted, flattened and validated, so
	 * selectors are split one per rule. Example: ".title, #main" with the class type returns
	 * ["title"]. Any other type value logs an error and returns an empty Vector.
	 */
	public Collection getConditionTagFromStyleSheet(CSSStyleSheet sheet,int type){
		if(type ==GET_CLASSCONDITION || type== GET_IDCONDITION){
			if(w3cConvert ==null)
				w3cConvert =new W3CStyleSheetConvert();
			if(!(sheet instanceof JCSSStyleSheet)){
				sheet =w3cConvert.convertW3CStyleSheet(sheet);
				sheet =expanedCSSStyleSheet(sheet);
				sheet =RegulationV8ValidateKit.regulationValidate(sheet);
			}
		}else{
			JRLog.error(3,3205022, "invalidate get tag");
			return new Vector();
		}
		CSSRuleList ruleList =sheet.getCssRules();
		Vector tags =new Vector();
		if(ruleList !=null){
			List selectors =collectSelectors(ruleList);
			int count =selectors.size();
			for(int i=0;i<count;i++){
				Selector selector =(Selector)selectors.get(i);
				// This cast holds because collectSelectors returns only SAC_CONDITIONAL_SELECTOR
				// selectors. A combined condition such as an AND condition has another type and is
				// skipped.
				ConditionalSelector conditionSelectr =(ConditionalSelector)selector;
				Condition condition =conditionSelectr.getCondition() ;
				if(condition.getConditionType()==type){
					AttributeCondition attributeCondition =(AttributeCondition)condition;
					// addUnique keeps first-seen order and drops repeated names that come from
					// several rules.
					addUnique(tags, attributeCondition.getValue());
				}
			}
			return tags;
		}else
			return new Vector();
	}

	
	/**
	 * Builds a fresh, uncached handler from the given sheet. JCSSProperty entries are added
	 * through toString, JetProperty entries as "name:value", and any other type is dropped.
	 */
	public Collection getDeclarationsFromStyleSheet(CSSStyleSheet sheet,JetRptObject object){
		if(w3cConvert ==null)
			w3cConvert =new W3CStyleSheetConvert();
		if(!(sheet instanceof JCSSStyleSheet)){
			sheet =w3cConvert.convertW3CStyleSheet(sheet);
			sheet =expanedCSSStyleSheet(sheet);
			sheet =RegulationV8ValidateKit.regulationValidate(sheet);
		}
		CSSHandler handler =new CSSHandler(sheet.getCssRules());
		Collection sets =new Vector();
		Object[] properties =(handler.getDeclareations(object)).toArray();
		for(int i=0;i<properties.length;i++){
			if(properties[i] instanceof JCSSProperty)
				sets.add(properties[i].toString());
			else if(properties[i] instanceof JetProperty){
				String name =((JetProperty)properties[i]).getName();
				sets.add(name+":"+properties[i].toString());
			}
		}
		return sets;
	}
	
	/**
	 * Same conversion as the other sheet overloads. The file name passed on is "", so for a report
	 * collectProperties stores an empty CSSFileName. A report at the top turns on traversal of
	 * every child.
	 */
	public Hashtable getDeclarationModifyedFromStyleSheet(CSSStyleSheet sheet,JetRptObject object,boolean isTraversal){
		if(w3cConvert ==null)
			w3cConvert =new W3CStyleSheetConvert();
		if(!(sheet instanceof JCSSStyleSheet)){
			sheet =w3cConvert.convertW3CStyleSheet(sheet);
			sheet =expanedCSSStyleSheet(sheet);
			sheet =RegulationV8ValidateKit.regulationValidate(sheet);
		}
		CSSHandler handler =new CSSHandler(sheet.getCssRules());
		Hashtable styleMap =new Hashtable();
		String fileName ="";
		if(object instanceof JetRptReport){
			collectProperties(styleMap,fileName,handler,object,isTraversal,true);
		}else{
			collectProperties(styleMap,fileName,handler,object,isTraversal,false);
		}
		return styleMap;
	}
	
	
	
	/**
	 * Goes through getCSSStyleSheet and so uses its cache. A wrong type, an unsupported extension
	 * or an unreadable sheet each give an empty Vector.
	 */
	public Collection getConditionTagFromStyleSheet(String fileName,int type){
		if(type ==GET_CLASSCONDITION || type==GET_IDCONDITION){
			if(isCssFile(fileName)||isXsdFile(fileName)){
				CSSStyleSheet sheet =getCSSStyleSheet(fileName);
				Vector tags =new Vector();
				if(sheet !=null){
					List selectors =collectSelectors(sheet.getCssRules());
					int count =selectors.size();
					for(int i=0;i<count;i++){
						Selector selector =(Selector)selectors.get(i);
						ConditionalSelector conditionSelectr =(ConditionalSelector)selector;
						Condition condition =conditionSelectr.getCondition() ;
						if(condition.getConditionType()==type){
							AttributeCondition attributeCondition =(AttributeCondition)condition;
							addUnique(tags, attributeCondition.getValue());
						}
					}
				}
				return tags;
			}else{
				JRLog.error(2,2205006);
				return new Vector();
			}
		}else{
			JRLog.error(3,3205022, "invalidate get type");
			return new Vector();
		}
	}
	
	public Collection getDeclarationsFromStyleSheet(String fileName,JetRptObject object){
		
		if(!isCssFile(fileName) && !isXsdFile(fileName)){
			JRLog.error(2,2205006,fileName);
			return new Vector();
		}else{
			File file =new File(fileName);
			CSSHandler handler =(CSSHandler)handlerCache.get(file);
			long fileModifyTime =file.lastModified();
			Long modifyTime =(Long)handlerTimes.get(file);
			// A handler is rebuilt when none is cached or the file has changed since the handler was
			// built; a sheet that is missing or empty yields an empty result and caches nothing.
			if(handler ==null || modifyTime ==null || fileModifyTime>modifyTime.longValue()){
				CSSStyleSheet css =getCSSStyleSheet(fileName);
				if(css!=null && css.getCssRules().getLength()>0){
					handler =new CSSHandler(css.getCssRules());
					handlerCache.put(file, handler);
					handlerTimes.put(file, new Long(fileModifyTime));
					
				}else{
					JRLog.error(2,3205022,fileName);
					return new Vector();
				}
			}
			// Same string form as the sheet overload: a plain toString for JCSSProperty, and
			// "name:value" for JetProperty.
			Collection sets =new Vector();
			Object[] properties =handler.getDeclareations(object).toArray();
			for(int i=0;i<properties.length;i++){
				if(properties[i] instanceof JCSSProperty)
					sets.add(properties[i].toString());
				else if(properties[i] instanceof JetProperty){
					String name =((JetProperty)properties[i]).getName();
					sets.add(name+":"+properties[i].toString());
				}
			}
			return sets;
		}
	}
	
	/**
	 * Throws JCSSException 210501 for an unsupported extension and 210502 when no sheet can be
	 * loaded. A sheet with no rules still gets a cached handler; the empty table is returned only
	 * on the call that builds it.
	 */
	public Hashtable getDeclarationModifyedFromStyleSheet(String fileName,JetRptObject object,boolean isTraversal) throws JCSSException{
		if(!isCssFile(fileName) && !isXsdFile(fileName)){
			JRLog.error(2,2205006,fileName);
			throw new JCSSException(210501,new String[]{fileName},null);
		}else{
			File file =new File(fileName);
			CSSHandler handler =(CSSHandler)handlerCache.get(file);
			long fileModifyTime =file.lastModified();
			Long modifyTime =(Long)handlerTimes.get(file);
			if(handler ==null || modifyTime ==null || fileModifyTime>modifyTime.longValue()){
				CSSStyleSheet sheet =getCSSStyleSheet(fileName);
				if(sheet!=null){
					handler =new CSSHandler(sheet.getCssRules());
					handlerCache.put(file, handler);
					handlerTimes.put(file, new Long(fileModifyTime));
					if(sheet.getCssRules().getLength()==0){
						return new Hashtable();
					}
				}else
					throw new JCSSException(210502);
			}
			Hashtable styleMap =new Hashtable();
			if(object instanceof JetRptReport){
				collectProperties(styleMap,fileName,handler,object,isTraversal,true);
			}else{
				collectProperties(styleMap,fileName,handler,object,isTraversal,false);
			}
			return styleMap;
		}
	}
	
	/**
	 * Parses from the reader, then flattens and validates; nothing is cached. A sheet with no
	 * rules yields an empty table with no CSSFileName entry. An IOException is logged and rethrown
	 * as JCSSException 210502.
	 */
	public Hashtable getDeclarationModifyedFromStyleSheet(Reader reader,JetRptObject object,boolean isTraversal) throws JCSSException{
		CSSStyleSheet sheet =null;
		try {
			sheet =parser.parseStyleSheet(new InputSource(reader));
		} catch (IOException e) {
			JRLog.error(2, 2205003,e.getMessage());
			throw new JCSSException(210502);
		}
		if(sheet !=null){
			Hashtable styleMap =new Hashtable();
			sheet =RegulationV8ValidateKit.regulationValidate(expanedCSSStyleSheet(sheet));
			if(sheet.getCssRules().getLength()>0){
				CSSHandler handler =new CSSHandler(sheet.getCssRules());
				if(object instanceof JetRptReport){
					collectProperties(styleMap,"",handler,object,isTraversal,true);
				}else{
					collectProperties(styleMap,"",handler,object,isTraversal,false);
				}
			}
			return styleMap;
		}else{
			throw new JCSSException(210502);
		}
	}
	
	/**
	 * Matches the handler's declarations against the object and stores only names that
	 * object.nameToProperty resolves. Because the table is a Hashtable, a later declaration for
	 * the same property key replaces an earlier one. The method is synchronized on the instance;
	 * its own recursion re-enters the lock it already holds.
	 */
	private synchronized void collectProperties(Hashtable styleMap,String fileName,CSSHandler handler,JetRptObject object,boolean isTraversal,boolean isReportModify){
		Object[] properties =(handler.getDeclareations(object)).toArray();
		for(int i=0;i<properties.length;i++){
			if(properties[i] instanceof JCSSProperty){
				String name =((JCSSProperty)properties[i]).getName();
				// String primitives come back unquoted through covertCssValueToString. Example:
				// "red !important" has '!' at 4 and becomes "red". A value that begins with '!'
				// has pos 0 and is kept as is.
				String value =covertCssValueToString(((JCSSProperty)properties[i]).getValue());
				int pos =value.indexOf('!');
				if(pos>0)
					value =value.substring(0,pos).trim();
				JetProperty property =object.nameToProperty(name);
				if(property!=null)
					styleMap.put(property, value);
			}else if(properties[i] instanceof JetProperty){
				String name =((JetProperty)properties[i]).getName();
				String value =properties[i].toString();
				JetProperty property =object.nameToProperty(name);
				if(property!=null)
					styleMap.put(property, value);
			}
		}
		// Only the last path element is stored, e.g. "/s/blue.css" gives "blue.css"; the empty
		// name from the sheet and reader overloads gives "".
		File file =new File(fileName);
		String name =file.getName();
		
		if(object instanceof JetRptReport){
			// The name is stored under the CSSFileName property of the report's current view
			// object, not the report itself.
			styleMap.put(((JetRptReport)object).getCurrentViewObject().nameToProperty("CSSFileName"),name);
		}
		
		// A child is visited if it is not an apply-style object, is itself a report, inherits
		// style, or the top call was for a report. isReportModify is passed down unchanged, so a
		// report at the top visits the whole tree.
		if(isTraversal){
			if(object instanceof JetContainable){
				Vector children =((JetContainable)object).getChildren();
				for(int i=0;i<children.size();i++){
					JetObject child =(JetObject)children.get(i);
					if(child instanceof JetRptObject){
						if(!ObjectLogicFactory.getViewLogic().isApplyStyleObject((JetRptObject)child) 
								|| (child instanceof JetRptReport) || ObjectLogicFactory.getViewLogic().isStyleInherit(child) 
								|| isReportModify)
							collectProperties(styleMap,fileName,handler,(JetRptObject)child,isTraversal,isReportModify);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the cached handler while the file is unchanged. If a rebuild finds no sheet or no
	 * rules, it logs and returns the previously cached handler if there is one, otherwise null.
	 */
	public CSSHandler getHandlerOfCssFile(String fileName){
		if(!isCssFile(fileName) && !isXsdFile(fileName)){
			JRLog.error(2,2205006,fileName);
			return null;
		}else{
			File file =new File(fileName);
			CSSHandler handler =(CSSHandler)handlerCache.get(file);
			long fileModifyTime =file.lastModified();
			Long modifyTime =(Long)handlerTimes.get(file);
			if(handler ==null || modifyTime ==null || fileModifyTime>modifyTime.longValue()){
				CSSStyleSheet css =getCSSStyleSheet(fileName);
				if(css!=null && css.getCssRules().getLength()>0){
					handler =new CSSHandler(css.getCssRules());
					handlerCache.put(file, handler);
					handlerTimes.put(file, new Long(fileModifyTime));
				}else{
					JRLog.error(2,3205022,fileName);
				}
			}
			return handler;
		}
	}
	
	/**
	 * Converts the style group on every call without caching, and returns null when the result has
	 * no rules.
	 */
	public CSSHandler getHandlerOfStyleGroup(JetUStyleGroup group){
		if(xsdConvert ==null)
			xsdConvert =XSDStyleConvert.newInstance();
		CSSStyleSheet sheet =xsdConvert.convertToCssStyleSheet(group);
		if(sheet.getCssRules().getLength()>0)
			return new CSSHandler(sheet.getCssRules());
		else
			return null;
	}
	
	/**
	 * Gives null on an IOException, on a null parse result, or when flattening leaves no rules.
	 */
	public CSSHandler getHandlerOfReader(Reader reader){
		CSSStyleSheet sheet =null;
		try {
			sheet =parser.parseStyleSheet(new InputSource(reader));
		} catch (IOException e) {
			JRLog.error(2, 2205007,e.getMessage());
			return null;
		}
		if(sheet !=null){
			sheet =RegulationV8ValidateKit.regulationValidate(expanedCSSStyleSheet(sheet));
			if(sheet.getCssRules().getLength()>0)
				return new CSSHandler(sheet.getCssRules());
			else
				JRLog.error(2, 2205007,"No suported StyleRule");
				return null;
		}else{
			JRLog.error(2, 2205007,"No suported StyleRule");
			return null;
		}
	}
	
	/**
	 * The check ignores case, so "Blue.CSS" counts.
	 */
	private static boolean isCssFile(String fileName){
		String fileNameLowerCase =fileName.toLowerCase();
		return fileNameLowerCase.endsWith(".css")?true:false;
	}
	
	/**
	 * Needs the full "_stl.xsd" ending; a plain ".xsd" file is neither type and is rejected by
	 * callers.
	 */
	private static boolean isXsdFile(String fileName){
		String fileNameLowerCase =fileName.toLowerCase();
		return fileNameLowerCase.endsWith("_stl.xsd")?true:false;
	}
	
	/**
	 * Looks only at top-level style rules, so selectors inside media rules are not collected. For
	 * "a + .b" it keeps the sibling part after '+'. For child and descendant selectors it keeps
	 * the rightmost simple selector. Other selector types are ignored.
	 */
	private List collectSelectors(CSSRuleList ruleList){
		List selectors =new Vector();
		int count =ruleList.getLength();
		for(int i=0;i<count;i++){
			CSSRule rule =ruleList.item(i);
			if(rule.getType()==CSSRule.STYLE_RULE){
				com.mirevo.dom.css.JCSSStyleRule styleRule =(com.mirevo.dom.css.JCSSStyleRule)(CSSStyleRule)rule;
				SelectorList selectorList =styleRule.getSelectors();
				for(int j=0;j<selectorList.getLength();j++){
					Selector selector =selectorList.item(j);
					if(selector.getSelectorType() ==Selector.SAC_CONDITIONAL_SELECTOR){
						selectors.add(selector);
					}else if(selector.getSelectorType()==Selector.SAC_DIRECT_ADJACENT_SELECTOR){
						Selector sibling =((SiblingSelector)selector).getSiblingSelector();
						if(sibling.getSelectorType() ==Selector.SAC_CONDITIONAL_SELECTOR)
							selectors.add(sibling);
					}else if(selector.getSelectorType() ==Selector.SAC_CHILD_SELECTOR || 
							selector.getSelectorType() ==Selector.SAC_DESCENDANT_SELECTOR){
						Selector simpleSelector =((DescendantSelector)selector).getSimpleSelector();
						if(simpleSelector.getSelectorType()==Selector.SAC_CONDITIONAL_SELECTOR)
							selectors.add(simpleSelector);
					}
				}
			}
		}	
		return selectors;
	}
	
	/**
	 * Uses a linear contains check, which fits the small tag lists built here.
	 */
	private Collection addUnique(Collection collection,String object){
		if(!collection.contains(object))
			collection.add(object);
		return collection;
	}
	
	/**
	 * Replaces the rule list of the same sheet object and returns it, so the sheet must be a
	 * JCSSStyleSheet. Style rules are split per selector, imported sheets are flattened
	 * recursively and appended in place of the import, media rules are split per medium, and page
	 * rules are kept. Every other rule type is dropped.
	 */
	protected CSSStyleSheet expanedCSSStyleSheet(CSSStyleSheet sheet){
		CSSRuleList ruleList =sheet.getCssRules();
		JCSSRuleList resultList =new JCSSRuleListImpl();
		for(int i=0;i<ruleList.getLength();i++){
			CSSRule cssRule =ruleList.item(i);
			switch(cssRule.getType()){
				default:
					break;
				case CSSRule.STYLE_RULE:
					CSSStyleRule rule =(CSSStyleRule)cssRule;
					expandRule(resultList,rule);
					break;
				case CSSRule.IMPORT_RULE:
					CSSImportRule importRule =(CSSImportRule)cssRule;
					CSSStyleSheet importSheet =importRule.getStyleSheet();
					if(importSheet !=null){
						importSheet =expanedCSSStyleSheet(importSheet);
						resultList.addRuleList(importSheet.getCssRules(), false);
					}
					break;
				case CSSRule.MEDIA_RULE:
					CSSMediaRule mediaRule =(CSSMediaRule)cssRule;
					expandMediaRule(resultList,mediaRule);
					break;
				case CSSRule.PAGE_RULE:
					resultList.add(cssRule);
					break;
			}
		}
		((JCSSStyleSheet)sheet).setRuleList(resultList);
		return sheet;
	}
	
	/**
	 * A rule with one selector is passed straight to addAndMerge. Otherwise each selector gets its
	 * own rule holding a duplicated declaration, added from last to first. Example: "h1, h2
	 * {color:red}" adds the h2 rule and then the h1 rule.
	 */
	private void expandRule(JCSSRuleList resultList,CSSStyleRule rule){
		SelectorList selectors =((JCSSStyleRule)rule).getSelectors();
		JCSSStyleDeclaration declaration =(JCSSStyleDeclaration)rule.getStyle();
		
		int selectorCount =selectors.getLength();
		if(selectorCount==1){
			resultList.addAndMerge(rule);
		}else{
			for(int cnt=selectorCount-1;cnt>=0;cnt--){
				JCSSStyleRule duplate =new JCSSStyleRuleImpl(rule.getParentStyleSheet(),rule.getParentRule(),selectors.item(cnt));
				duplate.setStyle(declaration.duplate());
				resultList.addAndMerge(duplate);
			}
		}
	}
	
	/**
	 * A media block with exactly one rule keeps its list as is. Larger blocks have their style
	 * rules expanded into a new list, and each item is cast to JCSSStyleRule.
	 */
	private void expandMediaRule(JCSSRuleList resultList,CSSMediaRule rule){
		JCSSRuleList mediaRules =(JCSSRuleList)rule.getCssRules();
		JCSSRuleList ruleList =null;
		if(mediaRules.getLength()==1)
			ruleList =mediaRules;
		else{
			ruleList =new JCSSRuleListImpl();
			for(int i=0;i<mediaRules.getLength();i++){
				JCSSStyleRule styleRule =(JCSSStyleRule)mediaRules.item(i);
				expandRule(ruleList,styleRule);
			}
		}
		
		JMediaList mediaList =(JMediaList)rule.getMedia();
		// every medium after the first is moved into a media rule of its own
		while(mediaList.getLength()>1){
			String media =mediaList.item(1);
			mediaList.deleteMedium(media);
			JMediaList current =new JMediaListImpl(media);
			JCSSMediaRule mediaRule =new JCSSMediaRuleImpl(rule.getParentStyleSheet(),rule.getParentRule(),current);
			mediaRule.setRuleList(ruleList.duplate());
			resultList.add(mediaRule);
		}
		resultList.add(rule);
	}
	
	/**
	 * Only a CSS_STRING primitive is unwrapped, e.g. the quoted font name "Arial" becomes Arial;
	 * any other value uses toString.
	 */
	protected String covertCssValueToString(CSSValue value){
		if(value.getCssValueType()==CSSValue.CSS_PRIMITIVE_VALUE){
			CSSPrimitiveValue primitive =(CSSPrimitiveValue)value;
			if(primitive.getPrimitiveType()==CSSPrimitiveValue.CSS_STRING){
				return primitive.getStringValue();
			}
		}
		return value.toString();
	}
	
	
	
	/**
	 * The directory is ReportEnv.stylePath, or else the reporthome system property plus "style".
	 * The result is NONE_STYLEUSE, then the CSS names, then the XSD names; order within each group
	 * follows listFiles. A missing or empty directory is logged and the list holds only
	 * NONE_STYLEUSE.
	 */
	public static List getSupportStyleNameList(){
		String stylePath =ReportEnv.stylePath !=null?ReportEnv.stylePath : (System.getProperty("reporthome")+File.separator+"style");
		File dir =new File(stylePath);
		File[] files =dir.listFiles();
		List styleName =new Vector();
		styleName.add(NONE_STYLEUSE);
		if(files==null || files.length<=0){
			JRLog.error(2, 2205024,dir);
		}else{
			Vector xsd =new Vector();
			Vector css =new Vector();
			for(int i=0;i<files.length;i++){
				String file =files[i].getName();
				if(isCssFile(file)){
					css.add(file.substring(0, file.length()-".css".length()).concat(CSSSTYLE_TAG));
				}else if(isXsdFile(file)){
					xsd.add(file.substring(0, file.length()-"_stl.xsd".length()).concat(STYLEGROUP_TAG));
				}
			}
			styleName.addAll(css);
			styleName.addAll(xsd);
		}
		return styleName;
	}
	
	/**
	 * Reverses the list names: "green*" becomes "green_stl.xsd". Any other name is taken to end in
	 * "<CSS>", so its last five characters are replaced by ".css". Returns null for NONE_STYLEUSE
	 * or when the file does not exist.
	 */
	public static String getSuportStyleFullPath(String name){
		if(name.compareTo(NONE_STYLEUSE)==0)
			return null;
		String file ="";
		if(name.endsWith(STYLEGROUP_TAG)){
			file=name.substring(0, name.length()-STYLEGROUP_TAG.length()).concat("_stl.xsd");
		}else{
			file =name.substring(0, name.length()-CSSSTYLE_TAG.length()).concat(".css");
		}
		String stylePath =ReportEnv.stylePath !=null?ReportEnv.stylePath : (System.getProperty("reporthome")+File.separator+"style");
		if(!stylePath.endsWith(File.separator))
			stylePath =stylePath.concat(File.separator);
		File dir =new File(stylePath+file);
		if(dir.exists())
			return stylePath+file;
		else
			return null;
	}
	
	protected JCSSDOMParser getCSSDOMParser(){
		return parser;
	}
	
	/**
	 * getCSSStyleSheet reads a sheet together with its time entry, and this method and
	 * putFileToStyle fill those same two static tables one at a time.
	 */
	protected void putFileToMdTm(File file,Long time){
		modifiedTimes.put(file, time);
	}
	
	protected void putFileToStyle(File file,CSSStyleSheet sheet){
		sheetCache.put(file, sheet);
	}
	
}
