package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.controls.JetBLColumnable;
import jet.controls.JetColor;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetVector;
import jet.css.CSSHandler;
import jet.css.CSSLibraryTool;
import jet.css.CSSStyleManager;
import jet.css.CssStyleSheetManager;
import jet.css.JCSSException;
import jet.export.style.StyleLoader;
import jet.naming.ClassType;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JReportNLSSupport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.JetRptViewComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUStyleGroup;
import jet.util.JStringToolKit;
import jet.util.NLSBundleInfo;
import jet.util.TreeIterater;

import org.w3c.dom.css.CSSStyleSheet;

class ViewLogicImpl extends ContainerLogicImpl implements ViewLogic{

/**
 * Convinient method.Set the property value specified.
 */
public JetProperty setProperty(JetRptObject currentObject, JetProperty newModifiedProp) 
{
	// appendPropertyMapping climbs the parent chain to the enclosing JetRptReport. An object
	// outside any report is left unchanged, and the property is handed back as is.
	JetRptReport report = appendPropertyMapping(currentObject);
	if(report == null)
	{
		return newModifiedProp;
	}
	JetRptObject obj = currentObject;
	// A template object with an attached mode sends renderType changes and renderer-owned
	// properties to the renderer, so none of those is recorded in the view.
	if(currentObject instanceof JRObjectTemplate)
	{
		RptMode mode = (RptMode)((JRObjectTemplate)obj).refMode.getObject();
		if( mode != null)
		{
			if(newModifiedProp.getName().equals("renderType"))
			{
				// The new value must be an Integer here, because it is unboxed for changeRenderer.
				ObjectLogicFactory.getModeRendererLogic().changeRenderer(obj, 
																		 ((Integer)newModifiedProp.getValue()).intValue());
				return newModifiedProp;
			}				
			RptRenderer render = mode.getCurrentRender();
			if(render != null &&
				render.getRenderPropertyByName(newModifiedProp.getName()) != null)
			{
				render.setRenderValueByProperty(newModifiedProp.getName()
										 , newModifiedProp.getValue(), newModifiedProp.isChangeByOther());				
				return newModifiedProp;
			}			
		}
	}
	
	// Bound, reference and listed properties skip the view mapping and are written straight onto
	// the object. The object must own a property with the same name, because the lookup result is
	// used without a null check.
	if(isUnmappedProperty(newModifiedProp))
	{
		JetProperty property = (JetProperty)obj.getProperties().get(newModifiedProp.getName());
		property.setObject(newModifiedProp.getValue());
		return newModifiedProp;
	}
	
    JetRptView objView =  report.getCurrentViewObject();
	// Page mode is kept on the view itself, as the enumeration's current key, and not as a
	// component mapping. That requires the property to be a JetEnumeration.
	if(newModifiedProp.getName().equals(report.pageMode.getName()))
	{
		objView.setPageMode(((JetEnumeration)newModifiedProp).getCurKey());
		return newModifiedProp;
	}
	// addProperty returns the view component that already references obj, searching from the end
	// of the view's children, and prunes stale components on the way.
	JetRptViewComponent modifyer = addProperty(objView, obj);
	if(modifyer == null)
	{	
		// No component exists yet. A new editable one is added to the current view and pointed at
		// obj, and its first mapping list starts with the property's unit string at index 0.
		modifyer = new JetRptViewComponent();		
		modifyer.setEditable();
		objView.add(modifyer);
		modifyer.getInstName();
		modifyer.refObject.setReference(obj);
		modifyer.appendPropertyMapping(newModifiedProp.getName(), newModifiedProp.toUnitString());
	}else
	{
		// The component exists, so afterInit replaces index 0 of the property's list, or adds a
		// new list if the property has none.
		afterInit(modifyer, newModifiedProp);
	}
	return newModifiedProp;	
}

/**
 * Returns true for properties that must be written to the object and not mapped in the view:
 * column-bound ones, ones changed by another object, references, a fixed set of names looked up by
 * PropertyNameConstant ID, and the crosstab cases that add accepts. applyViewCompProps uses it
 * too, to skip such properties.
 */
private boolean isUnmappedProperty(JetProperty newModifiedProp)
{
	if( newModifiedProp instanceof JetColumnable
		|| newModifiedProp instanceof JetBLColumnable
		|| newModifiedProp.isChangeByOther()
		|| newModifiedProp instanceof JetReference
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(1901))
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(1902))
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(1474))
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(1475))
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(1473))
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(1476))
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(1477))
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(630))
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(629))
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(899))
		|| newModifiedProp.getName().equals(PropertyNameConstant.getNameByID(894)))
	{
		return true;
	}
	if(add(newModifiedProp))
	{
		return true;
	}
	return false;
}

/**
 * Accepts only these name and parent combinations: certain names on JetRptCTAggField, certain
 * names on the three crosstab header field types, and certain names on JetRptCTAggSpecialField.
 * Every other combination returns false.
 */
private boolean add(JetProperty newModifiedProp)
{
	JetObject obj = newModifiedProp.getParent();
	String name = newModifiedProp.getName();
	if(obj instanceof JetRptCTAggField && (
		name.equals(PropertyNameConstant.getNameByID(1827)) ||
		name.equals(PropertyNameConstant.getNameByID(1850)) ||
		name.equals(PropertyNameConstant.getNameByID(1078))
		))
	{
		return true;
	}
	if((obj instanceof JetRptCTHdDBField
		 || obj instanceof JetRptCTHdTextField
		 || obj instanceof JetRptCTHdLabelField)
		&& (
		name.equals(PropertyNameConstant.getNameByID(628))
		|| name.equals(PropertyNameConstant.getNameByID(1098))
		|| name.equals(PropertyNameConstant.getNameByID(1565))
	))
	{
		return true;
	}
	
	if(obj instanceof JetRptCTAggSpecialField
		&& (name.equals(PropertyNameConstant.getNameByID(814))
			|| name.equals(PropertyNameConstant.getNameByID(542))
			|| name.equals(PropertyNameConstant.getNameByID(1439))
			|| name.equals(PropertyNameConstant.getNameByID(1440))
	))
	{
		return true;
	}
	return false;
}

/**
 * Convinient method.Set the property value specified.
 */
public JetProperty setProperty(JetRptObject currentObject, JetProperty newModifiedProp, String field) 
{
	// Same flow as the two-argument setProperty, but `field` is also stored as the second entry of
	// the property's mapping list. doProcessNLS passes the property's previous unit string as
	// `field`, so the view keeps both the new and the pre-style value.
	JetRptReport report = appendPropertyMapping(currentObject);
	if(report == null)
	{
		return newModifiedProp;
	}
	JetRptObject obj = currentObject;
	if(currentObject instanceof JRObjectTemplate)
	{
		RptMode mode = (RptMode)((JRObjectTemplate)obj).refMode.getObject();
		if( mode != null)
		{
			if(newModifiedProp.getName().equals("renderType"))
			{
				ObjectLogicFactory.getModeRendererLogic().changeRenderer(obj, 
																		 ((Integer)newModifiedProp.getValue()).intValue());
				return newModifiedProp;
			}				
			RptRenderer render = mode.getCurrentRender();
			if(render != null &&
				render.getRenderPropertyByName(newModifiedProp.getName()) != null)
			{
				render.setRenderValueByProperty(newModifiedProp.getName()
										 , newModifiedProp.getValue(), newModifiedProp.isChangeByOther());				
				return newModifiedProp;
			}			
		}
	}

	// This direct-write test differs from isUnmappedProperty. Instead of the ID-based name lists,
	// it covers the dataInherit and dataSet properties of a JetRptDataContainer.
	if( newModifiedProp instanceof JetColumnable
		|| newModifiedProp instanceof JetBLColumnable
		|| newModifiedProp.isChangeByOther()
		|| newModifiedProp instanceof JetReference
		|| (currentObject instanceof JetRptDataContainer &&
			(newModifiedProp.getName().equals(((JetRptDataContainer)currentObject).dataInherit.getName())
			|| newModifiedProp.getName().equals(((JetRptDataContainer)currentObject).dataSet.getName()))
		)
	)
	{
		JetProperty property = (JetProperty)obj.getProperties().get(newModifiedProp.getName());
		property.setObject(newModifiedProp.getValue());
		return newModifiedProp;
	}

    JetRptView objView =  report.getCurrentViewObject();
	if(newModifiedProp.getName().equals(report.pageMode.getName()))
	{
		objView.setPageMode(((JetEnumeration)newModifiedProp).getCurKey());
		return newModifiedProp;
	}
	
	JetRptViewComponent modifyer = addProperty(objView, obj);
	if(modifyer == null)
	{	
		modifyer = new JetRptViewComponent();
		modifyer.setEditable();
		objView.add(modifyer);
		modifyer.getInstName();
		modifyer.refObject.setReference(obj);
		modifyer.appendPropertyMapping(newModifiedProp.getName(), newModifiedProp.toUnitString());
		// A new component stores the value at index 0 and `field` after it.
		modifyer.addPropertyMappingValue(newModifiedProp.getName(), field);
		
	}else
	{
		// append overwrites index 0 and adds `field` only if the list has no second slot yet, so
		// the first recorded pre-style value is kept.
		append(modifyer, newModifiedProp, field);
	}
	return newModifiedProp;
}

/**
 * Scans the view's children from the last to the first, so removing an element does not shift any
 * index still to be visited. Example: with children [A, B(no reference), C] and a search for A, C
 * is checked at index 2, B is removed at index 1, and A is returned at index 0.
 */
private JetRptViewComponent addProperty(JetRptView objView, JetRptObject obj)
{
	Vector children = objView.getChildren();
	for(int i = children.size()-1; i >= 0; i--)
	{
		JetRptViewComponent viewComp = (JetRptViewComponent) children.elementAt(i);
		Object child = viewComp.refObject.getObject();
		if(child != null && child.equals(obj))
		{
			return viewComp;
		}
		// A component whose referenced object is gone, or detached from any parent, is dropped
		// from the view as a side effect of the search.
		if(child == null || ((JetRptObject)child).getParent() == null)
		{
			children.remove(viewComp);
		}
	}
	return null;
}

public JetProperty setPropToDefaultValue(JetRptView view, JetRptObject currentObject, JetProperty newModifiedProp)
{
	// The component name was stamped onto the object earlier by getViewCompProps. When it is
	// empty, no component has recorded this object yet.
	String compName = currentObject.getViewComponentName();
	// The report is found by climbing from the view, and must be non-null, because the next line
	// dereferences it.
	JetRptReport report = appendPropertyMapping(view);
	// The object is looked up by instance name inside that report, and its property's current unit
	// string is what gets recorded as the value for the view.
	JetObject tmp = report.nameToObject(currentObject.getInstName());
	JetRptObject rtCopy = (JetRptObject)tmp; 
	
	Object prop = rtCopy.getProperties().get(newModifiedProp.getName());
	// A name unknown on the report's object yields null, and nothing is written.
	if(prop == null){
		return null;
	}
	
	if(compName == null || compName.trim().equals(""))
	{
		JetRptViewComponent modifyer = new JetRptViewComponent();
		modifyer.setEditable();
		view.add(modifyer);
		modifyer.getInstName();
		modifyer.refObject.setReference(rtCopy);
		modifyer.appendPropertyMapping(newModifiedProp.getName(), ((JetProperty)prop).toUnitString());
	}else
	{
		JetRptViewComponent viewComp = (JetRptViewComponent)view.nameToObject(compName); 
		afterInit(viewComp, (JetProperty)prop);
	}
	return newModifiedProp;
}


/**
 * Applies a named className to the view associated with this object
 */
public JetRptView changeStyle(JetRptView curView, String newClassName)
{
	curView.setCSS(newClassName);
	return curView;
}

/**
 * Undoes a view override for one property. If the list holds a non-null pre-style value at index
 * 1, index 0 is blanked to "" and index 1 is kept; otherwise the whole entry is removed. Examples:
 * ["12", "10"] becomes ["", "10"], and ["12"] is removed.
 */
private void addPropertyMappingValue(JetRptViewComponent modifyer, JetProperty newModifiedProp)
{
	Map mappingHash = modifyer.propComp.getMappingHash();
	if(mappingHash.containsKey(newModifiedProp.getName()))
	{
		List val = (List)mappingHash.get(newModifiedProp.getName());
		if(val.size() > 1 && val.get(1) != null)
		{		
			val.remove(0);
			val.add(0, "");
		}else
		{
			mappingHash.remove(newModifiedProp.getName());
		}
	}
}

/**
 * Replaces only index 0, so a stored pre-style value at index 1 survives repeated edits.
 */
private void afterInit(JetRptViewComponent viewComp, JetProperty property)
{
	Map mappingHash = viewComp.propComp.getMappingHash();
	if(mappingHash.containsKey(property.getName()))
	{
		List val = (List)mappingHash.get(property.getName());
		val.remove(0);
		val.add(0, property.toUnitString());
	}else
	{
		viewComp.appendPropertyMapping(property.getName(), property.toUnitString());	
	}	
}

/**
 * Example: with the list ["a"] and field "b" the list becomes [new, "b"]; a later call with field
 * "c" gives [newer, "b"], because a second slot already exists. A missing entry is created with
 * the value and then the field.
 */
private void append(JetRptViewComponent modifyer, JetProperty newModifiedProp, String field)
{
	Map mappingHash = modifyer.propComp.getMappingHash();
	if(mappingHash.containsKey(newModifiedProp.getName()))
	{
		List val = (List)mappingHash.get(newModifiedProp.getName());
		val.remove(0);
		val.add(0, newModifiedProp.toUnitString());
		if(val.size() <= 1 && field != null)
		{
			val.add(field);
		}
	}else
	{
		modifyer.appendPropertyMapping(newModifiedProp.getName(), newModifiedProp.toUnitString());	
		modifyer.addPropertyMappingValue(newModifiedProp.getName(), field);
	}	
}

/**
 * Despite its name this only looks up the nearest enclosing JetRptReport, the object itself
 * included. It returns null when the chain ends without one.
 */
private JetRptReport appendPropertyMapping(JetRptObject obj)
{
	for(JetRptObject parent = obj; parent != null; parent = (JetRptObject)parent.getParent())
	{
		if(parent instanceof JetRptReport)
		{
			return (JetRptReport)parent;
		}
	}
	return null;
}

public JetRptObject getApplyStyleObject(JetRptObject rpt)
{
	// The walk starts at rpt itself, so a style-bearing object returns itself. A null rpt returns
	// null at once.
	for(JetRptObject parent = rpt; parent != null; parent = (JetRptObject)parent.getParent())
	{
		if(isApplyStyleObject(parent))
		{
			return parent;
		}
	}
	return null;
}

public Vector getApplyStyleObject(JetRptObject rpt, boolean traverse)
{
	Vector applyStyle = new Vector();
	// With traverse set, every style-bearing object in the TreeIterater walk from rpt is
	// collected. Without it, the result holds at most rpt itself.
	if(traverse)
	{
		TreeIterater iterater = new TreeIterater(rpt, false);
		for(Object parent = null; (parent = iterater.next()) != null;)
		{
			if(parent instanceof JetRptObject && isApplyStyleObject((JetRptObject)parent))
			{
				applyStyle.add(parent);
			}
		}
	}else
	{
		if(isApplyStyleObject(rpt))
		{
			applyStyle.add(rpt);
		}
	}
	return applyStyle;
}

public boolean isApplyStyleObject(JetRptObject rpt)
{
	// Only these five types carry their own style file and style list. getCSSFileName,
	// getStyleNameList and the set methods branch on the same five.
	if(rpt instanceof JetRptReport
		|| rpt instanceof JetRptCTCrossTab
		|| rpt instanceof JetRptNewTable
		|| rpt instanceof JetRptSectionObject
		|| rpt instanceof JetRptChartPlatform)
	{
		return true;
	}else
	{
		return false;
	}
}

/**
 * Returns the object of the view that has the instance name of the object specified.
 */
public JetRptObject getOriginalObject(JetRptView view, JetRptObject obj)
{
	return (JetRptObject)view.nameToObject(obj.getInstName());
}

public void refreshObject(JetRptObject oldObject
						, JetRptObject newObject)
{
	// Only objects with the same instance name are refreshed; any other pair is ignored.
	if(!oldObject.getInstName().equals(newObject.getInstName()))
	{
		return;
	}
	// View-stored values for oldObject are copied first, because the loop below replaces
	// newObject's children.
	applyCSS(oldObject, newObject);
	Vector children = oldObject.getChildren();
	Vector newChild = newObject.getChildren();
	// Each old child is duplicated with its name. If newObject already has a child of that name,
	// the duplicate goes in at that child's current index and the old child is removed; otherwise
	// the duplicate is appended.
	for(int i = 0; i < children.size(); i++)
	{
		JetRptObject item = (JetRptObject)children.elementAt(i);
		JetRptObject newItem = (JetRptObject)item.deepDupWithName();
		JetRptObject oldItem = (JetRptObject)newObject.nameToObject(item.getInstName());
		if(oldItem == null)
		{
			basicComponentLogic.add((JetContainable)newObject, newItem);
		}else
		{
			int newIndex = newChild.indexOf(oldItem);
			basicComponentLogic.add((JetContainable)newObject, newItem, newIndex);
			basicComponentLogic.remove(oldItem);
		}
	}
}

private void applyCSS(JetRptObject oldObject, JetRptObject newObject)
{
	// The root of oldObject must be a JetRptReportSet, because the cast is unchecked.
	JetRptReportSet reportset = (JetRptReportSet)JetObject.getRoot(oldObject);
	JetRptReport report = reportset.getCurReport();
	JetRptView view = report.getCurrentViewObject();
	Vector children = view.getChildren();
	Hashtable removeFromCSS = new Hashtable();
	for(int i = 0; i < children.size(); i++)
	{
		JetRptViewComponent viewComp = (JetRptViewComponent)children.elementAt(i);
		JetRptObject refObj = (JetRptObject)viewComp.refObject.getValue();
		
		// Only the first view component that references oldObject is used, because the loop breaks
		// after it.
		if(refObj != null && refObj.equals(oldObject))
		{
			Hashtable properties = refObj.getProperties();
			Map mappingHash = viewComp.propComp.getMappingHash();
			for(Iterator itr = mappingHash.entrySet().iterator(); itr.hasNext();)
			{
				Map.Entry entry = (Map.Entry)itr.next();
				String key = (String)entry.getKey();
				// The id and class values from index 0 go straight back onto oldObject. Every
				// other key is gathered and applied afterwards to newObject's property with the
				// same name, if it has one.
				if(key.equals("id")
					||key.equals("class"))
				{
					if(properties.containsKey(key))
					{
						JetProperty prop = (JetProperty)properties.get(key);
						prop.setUnitValue((String)((List)entry.getValue()).get(0));
					}
				}else
				{
					removeFromCSS.put(key, entry);
				}
			}
			break;
		}
	}
	Hashtable newRefObjectProperties = newObject.getProperties();
	for(Enumeration e = removeFromCSS.keys(); e.hasMoreElements();)
	{
		String key = (String)e.nextElement();
		JetProperty prop = (JetProperty)newRefObjectProperties.get(key);
		Map.Entry entry = (Map.Entry)removeFromCSS.get(key);
		if(prop != null)
		{
			prop.setUnitValue((String)((List)entry.getValue()).get(0));
		}
	}
}


/**
 * Per-instance handle on the shared CSS stylesheet manager, taken once when the object is built
 * and used by every style lookup in this class.
 */
CssStyleSheetManager styleSheetManager = CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager();

public Hashtable getModifingProperty(JetRptObject obj
							, String styleName
							, boolean createNew
							, boolean parseColor) 
		throws JCSSException
{
	// A null or blank name, or one ending with "None*.css", yields an empty table with no error.
	if(styleName != null && styleName.trim().length() != 0 && !styleName.endsWith("None*.css"))
	{
		// With createNew set, styleName is read as a URL and its stream is parsed. A malformed URL
		// and a failing open each raise a JCSSException with the name as argument.
		if(createNew)
		{
			URL url = null;
			try{
				url = new URL(styleName);
			}catch(MalformedURLException e){
				throw new JCSSException(210504, new String[]{styleName}, null);
			}
			Reader reader = null;
			try{
				reader = new InputStreamReader(url.openStream());
			}catch(IOException e){
				throw new JCSSException(210503, new String[]{styleName}, null);
			}
			return styleSheetManager.getDeclarationModifyedFromStyleSheet(reader, obj, parseColor);
		}else if(styleName != null)
		{
			// Otherwise the manager resolves styleName itself as a style sheet name.
			return styleSheetManager.getDeclarationModifyedFromStyleSheet(styleName, obj, parseColor);
		}else
		{
			throw new JCSSException(210501, new String[]{styleName}, null);
		}
	}else
	{
		return new Hashtable();
	}
}

public Hashtable getModifingProperty(JetRptObject obj, Reader cssReader, boolean parseColor) throws JCSSException
{
	return styleSheetManager.getDeclarationModifyedFromStyleSheet(cssReader, obj, parseColor);
}

public Hashtable getModifingProperty(JetRptObject obj
					, CSSStyleSheet cssStyleSheet
					, boolean parseColor)
{
	// A null sheet yields an empty table, so callers can iterate the result without a check.
	if(cssStyleSheet == null)
	{
		return new Hashtable(0);
	}
	return styleSheetManager.getDeclarationModifyedFromStyleSheet(cssStyleSheet, obj, parseColor);
}

public void applyStyle(Reader reader
			, JetRptObject obj
			, boolean parseColor)
{
	// Null input is ignored, and so is a reader for which the manager returns no handler.
	if(reader == null || obj == null)
	{
		return ;
	}
	CSSHandler handler = styleSheetManager.getHandlerOfReader(reader);
	if(handler != null)
	{
		handler.applyCSS(obj, parseColor);
	}
}

/**
 * Returns the File Name of the CSS.
 */
public String getCSSFileName(JetRptObject obj)
{
	// The walk goes to the nearest style-bearing object. If that object inherits its style, the
	// search starts again from its parent and so climbs until an object with its own style, or the
	// report, is found. Example: a table that inherits, inside a section that does not, returns
	// the section's styleFile.
	if(obj == null)
	{
		return null;
	}
	JetRptObject rtStyleObj = getApplyStyleObject(obj);
	if(rtStyleObj instanceof JetRptReport)
	{
		// The report keeps its CSS file on the current view and not on itself.
		return ((JetRptReport)rtStyleObj).getCurrentViewObject().getCSSFileName();
	}else if(rtStyleObj instanceof JetRptCTCrossTab)
	{
		if(((JetRptCTCrossTab)rtStyleObj).styleInherit.get())
		{
			return getCSSFileName((JetRptObject)rtStyleObj.getParent());
		}else
		{
			return ((JetRptCTCrossTab)rtStyleObj).styleFile.get();
		}
	}else if(rtStyleObj instanceof JetRptNewTable)
	{
		if(((JetRptNewTable)rtStyleObj).styleInherit.get())
		{
			return getCSSFileName((JetRptObject)rtStyleObj.getParent());
		}else
		{
			return ((JetRptNewTable)rtStyleObj).styleFile.get();
		}
	}else if(rtStyleObj instanceof JetRptSectionObject)
	{
		if(((JetRptSectionObject)rtStyleObj).styleInherit.get())
		{
			return getCSSFileName((JetRptObject)rtStyleObj.getParent());
		}else
		{
			return ((JetRptSectionObject)rtStyleObj).styleFile.get();
		}
	}else if(rtStyleObj instanceof JetRptChartPlatform)
	{
		if(((JetRptChartPlatform)rtStyleObj).styleInherit.get())
		{
			return getCSSFileName((JetRptObject)rtStyleObj.getParent());
		}else
		{
			// Charts keep the file in styleName and not in styleFile.
			return ((JetRptChartPlatform)rtStyleObj).styleName.get();
		}
	}else
	{
		return null;
	}
}

/**
 * Returns the style list for the object specified.
 */
public Vector getStyleNameList(JetRptObject obj)
{
	// Uses the same inheritance climb as getCSSFileName. With no style-bearing ancestor, including
	// the case where the climb passes a null parent, the result is an empty Vector.
	JetRptObject applyStyleObj = getApplyStyleObject(obj);
	if(applyStyleObj == null)
	{
		return new Vector();
	}else if(applyStyleObj instanceof JetRptReport)
	{
		return ((JetRptReport)applyStyleObj).getCurrentViewObject().styleList.get();
	}else if(applyStyleObj instanceof JetRptCTCrossTab)
	{
		if(((JetRptCTCrossTab)applyStyleObj).styleInherit.get())
		{
			return getStyleNameList((JetRptObject)applyStyleObj.getParent());
		}else
		{
			return ((JetRptCTCrossTab)applyStyleObj).styleList.get();
		}
	}else if(applyStyleObj instanceof JetRptNewTable)
	{
		if(((JetRptNewTable)applyStyleObj).styleInherit.get())
		{	
			return getStyleNameList((JetRptObject)applyStyleObj.getParent());
		}else
		{
			return ((JetRptNewTable)applyStyleObj).styleList.get();
		}
	}else if(applyStyleObj instanceof JetRptSectionObject)
	{
		if(((JetRptSectionObject)applyStyleObj).styleInherit.get())
		{	
			return getStyleNameList((JetRptObject)applyStyleObj.getParent());
		}else
		{
			return ((JetRptSectionObject)applyStyleObj).styleList.get();
		}
	}else if(applyStyleObj instanceof JetRptChartPlatform)
	{
		if(((JetRptChartPlatform)applyStyleObj).styleInherit.get())
		{	
			return getStyleNameList((JetRptObject)applyStyleObj.getParent());
		}else
		{
			return ((JetRptChartPlatform)applyStyleObj).styleList.get();
		}
	}else
	{
		return getStyleNameList((JetRptObject)applyStyleObj.getParent());
	}
}

/**
 * Sets the style file of the object specified.
 */
public void setCSSFileName(JetRptObject obj, String filePath)
{
	// Types other than the five style-bearing ones are ignored. For a report the file goes to the
	// current view; for a chart it goes to styleName.
	if(obj instanceof JetRptReport)
	{
		((JetRptReport)obj).getCurrentViewObject().setCSS(filePath);
	}else if(obj instanceof JetRptCTCrossTab)
	{
		((JetRptCTCrossTab)obj).styleFile.set(filePath);
	}else if(obj instanceof JetRptNewTable)
	{
		((JetRptNewTable)obj).styleFile.set(filePath);
	}else if(obj instanceof JetRptSectionObject)
	{
		((JetRptSectionObject)obj).styleFile.set(filePath);
	}else if(obj instanceof JetRptChartPlatform)
	{
		((JetRptChartPlatform)obj).styleName.set(filePath);
	}
}

private void applyNLS(JetRptObject obj, String NLS)
{
	// Appends the style name to the object's style list; the report's list lives on its current
	// view.
	if(obj instanceof JetRptReport)
	{
		((JetRptReport)obj).getCurrentViewObject().styleList.add(NLS);
	}else if(obj instanceof JetRptCTCrossTab)
	{
		((JetRptCTCrossTab)obj).styleList.add(NLS);
	}else if(obj instanceof JetRptNewTable)
	{
		((JetRptNewTable)obj).styleList.add(NLS);
	}else if(obj instanceof JetRptSectionObject)
	{
		((JetRptSectionObject)obj).styleList.add(NLS);
	}else if(obj instanceof JetRptChartPlatform)
	{
		((JetRptChartPlatform)obj).styleList.add(NLS);
	}
}

public void setStyleList(JetRptObject obj, Vector newStyle)
{
	// Null input changes nothing, and neither does a type other than the five style-bearing ones.
	if( obj == null
		|| newStyle == null)
	{
		return;
	}
	if(obj instanceof JetRptReport)
	{
		((JetRptReport)obj).getCurrentViewObject().styleList.set(newStyle);
	}else if(obj instanceof JetRptCTCrossTab)
	{
		((JetRptCTCrossTab)obj).styleList.set(newStyle);
	}else if(obj instanceof JetRptNewTable)
	{
		((JetRptNewTable)obj).styleList.set(newStyle);
	}else if(obj instanceof JetRptSectionObject)
	{
		((JetRptSectionObject)obj).styleList.set(newStyle);
	}else if(obj instanceof JetRptChartPlatform)
	{
		((JetRptChartPlatform)obj).styleList.set(newStyle);
	}
}

public boolean isStyleInherit(JetObject obj)
{
	// A report never inherits, and each of the four other style types reports its own flag. Any
	// other object counts as inheriting, so tree walks pass through ordinary objects.
	if(obj instanceof JetRptReport)
	{
		return false;
	}else if(obj instanceof JetRptCTCrossTab)
	{
		return ((JetRptCTCrossTab)obj).styleInherit.get();
	}else if(obj instanceof JetRptNewTable)
	{	
		return ((JetRptNewTable)obj).styleInherit.get();
	}else if(obj instanceof JetRptSectionObject)
	{	
		return ((JetRptSectionObject)obj).styleInherit.get();
	}else if(obj instanceof JetRptChartPlatform)
	{
		return ((JetRptChartPlatform)obj).styleInherit.get();
	}else
	{
		return true;
	}
}

/**
 * National Language Support.Returns the report with the NLS strings of the locale applied.
 * 
 * @param report	JetRptReport object.
 * @param locale	The locale you want.
 * @return reportActual				Actual JetRptReport with NL support.
 */
public JetRptReport getReportNLSView(JetRptReport report, Locale locale)
{
	// Passing a null style means only NLS can lead to a copied report.
	return getReportViewForNLSOrDynamicStyle(report, locale, null);
}

public boolean isNationalLanguageSupport(JetRptReport report)
{
	return report.nationalLanguageSupport.get();
}

/**
 * Get a report which will apply the NLS strings according to the <code>Locale</code> .
 * @param	report		A report template.
 * @param	locale		The working locale.
 * @param	cssIndicator	The name of the style.
 * @return	JetRptReport	Actual report with NL string.
 */
public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report
												, Locale locale
												, String cssIndicator)
{
	// The full file name of the report set locates the NLS resource bundle for the locale.
	String path = report.getReportset().getFullFileName();
	boolean applyNLS = canApplyNLS(report, path, locale);
	// contains resolves the style indicator to a CSS handler, or returns null when the indicator
	// is empty, "None" or unresolved.
	CSSHandler styleHandler = contains(report, cssIndicator);
	if( !applyNLS
		&& styleHandler == null)
	{
		// Even when no copy is needed, renderer and OLE properties are merged into the original
		// before it is returned.
		mergeRenderProperty(report);
		JRLog.trace(6, "Don't clone report.");
		return report;
	}

	// The copy gets its own naming system and then recursive afterInit via dataSet before anything
	// is applied to it.
	JetRptReport rtCopy = (JetRptReport)report.deepDupWithName();	
	rtCopy.createNamingSystem();
	dataSet(rtCopy);
	// The handler is applied twice, with the isDupWithName flag false and then true, around the
	// replay of view-stored values. Only the second call's result is kept, and that result is true
	// whenever a handler exists.
	boolean isRenderChanged = changeRenderer(rtCopy, styleHandler, false);	
	applyViewCompProps(getViewCompProps(rtCopy, rtCopy.getCurViewName()));
	isRenderChanged = changeRenderer(rtCopy, styleHandler, true);	
	Hashtable processed = new Hashtable();
	try{	
		if(applyNLS)
		{
			// NLS errors from reading the bundle are logged at trace level 5 and do not stop the
			// method.
			JReportNLSSupport.doProcessNLS(rtCopy, path, locale, processed);
		}
	}catch(IOException e)
	{
		JRLog.trace(5, e);
	}
	
	// The copy is kept only if a style handler was applied or NLS changed at least one property.
	// Otherwise the copy is cleared and the original report is returned.
	if(isRenderChanged
		|| processed.size() != 0)
	{
		JRLog.trace(6, "Use clone report.Style name: " + cssIndicator
							+ "; NLS properties size : " + processed.size());
	}else
	{
		JRLog.trace(6, "Don't clone report.");
		rtCopy.clearReport();
		rtCopy = report;
	}
	/*!!!NOTE: mergeRenderProperty()
	It's very important to call mergeRenderProperty().It will merge properties
	from object such as OLEObject and Render.
	*/
	mergeRenderProperty(rtCopy);
	return rtCopy;
}

/**
 * When using dynamic styles along with NLS strings,
 * this method will return a new report according to the specified <code>fontMap</code>
 * and <code>encoding</code> .
 *
 * @param	report		A report template.
 * @param	cssIndicator	The name of the style.
 * @param	fontMap			The font mapping info.
 * @param	encoding		The encoding you want use.
 * @return	JetRptReport	Actual report with the name of <code>cssIndicator</code> and NL strings.
 */
public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report
									, String cssIndicator
									, Properties fontMap
									, String encoding)
{
	report.getReportset();
	// concat is true only for a non-null, non-empty font map, which is the sole NLS trigger in
	// this overload.
	boolean concatNLS = concat(fontMap);
	CSSHandler styleHandler = contains(report, cssIndicator);
	if( !concatNLS
		&& styleHandler == null)
	{
		mergeRenderProperty(report);
		JRLog.trace(6, "Don't clone report.");
		return report;
	}
	
	JetRptReport rtCopy = (JetRptReport)report.deepDupWithName();	
	rtCopy.createNamingSystem();
	dataSet(rtCopy);
	boolean isRenderChanged = changeRenderer(rtCopy, styleHandler, false);	
	applyViewCompProps(getViewCompProps(rtCopy, rtCopy.getCurViewName()));
	isRenderChanged = changeRenderer(rtCopy, styleHandler, true);
	Hashtable processed = new Hashtable();
	if(concatNLS)
	{
		// This NLS pass uses the font map and encoding only, without a bundle path or locale.
		JReportNLSSupport.doProcessNLS(rtCopy, fontMap, encoding, processed);
	}
	
	if(isRenderChanged
		|| processed.size() != 0)
	{
		JRLog.trace(6, "Use clone report.Style name: " + cssIndicator
								+ "; NLS properties size : " + processed.size());
	}else
	{
		JRLog.trace(6, "Don't clone report.");
		rtCopy.clearReport();
		rtCopy = report;
	}
	mergeRenderProperty(rtCopy);
	return rtCopy;
}

/**
 * When using dynamic styles along with NLS strings,
 * this method will return a new report according to the specified <code>fontMap</code>
 * ,<code>encoding</code> ,<code>locale</code> .
 *
 * @param	report		A report template.
 * @param	cssIndicator	The name of the style.
 * @param	fontMap			The font mapping info.
 * @param	encoding		The encoding you want use.
 * @param	locale			The locale you want use.
 * @return	JetRptReport	Actual report with the name of <code>cssIndicator</code> and NL strings.
 */
public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report
									, String cssIndicator
									, Properties fontMap
									, String encoding
									, Locale locale)
{
	String path = report.getReportset().getFullFileName();
	// clearReport is false when the report's NLS flag is off. Otherwise it is true if the bundle
	// is ready or the font map is non-empty.
	boolean applyNLS = clearReport(report, path, locale, fontMap);
	CSSHandler styleHandler = contains(report, cssIndicator);
	if( !applyNLS
		&& styleHandler == null)
	{
		mergeRenderProperty(report);
		JRLog.trace(6, "Don't clone report.");
		return report;
	}
	
	JetRptReport rtCopy = (JetRptReport)report.deepDupWithName();	
	rtCopy.createNamingSystem();
	dataSet(rtCopy);
	boolean isRenderChanged = changeRenderer(rtCopy, styleHandler, false);	
	applyViewCompProps(getViewCompProps(rtCopy, rtCopy.getCurViewName()));
	isRenderChanged = changeRenderer(rtCopy, styleHandler, true);
	Hashtable processed = new Hashtable();
	try{	
		if(applyNLS)
		{
			JReportNLSSupport.doProcessNLS(rtCopy, fontMap, encoding, path, locale, processed);
		}
	}catch(IOException e)
	{
		JRLog.trace(5, e);
	}
	
	if(isRenderChanged
		|| processed.size() != 0)
	{
		JRLog.trace(6, "Use clone report.Style name: " + cssIndicator
								+ "; NLS properties size : " + processed.size());
	}else
	{
		JRLog.trace(6, "Don't clone report.");
		rtCopy.clearReport();
		rtCopy = report;
	}
	mergeRenderProperty(rtCopy);
	return rtCopy;
}

public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report
									, String cssIndicator
									, Properties fontMap
									, String encoding
									, Locale locale
									, NLSBundleInfo localBundle)
{
	// With a non-null bundle the report is copied and processed from that bundle, with no early
	// exit. Without a bundle the locale and font map decide, as in the previous overload.
	JetRptReportSet reportset = report.getReportset();
	String path = reportset.getFullFileName();
	boolean isBundle = localBundle != null;
	Hashtable processed = new Hashtable();
	JetRptReport rtCopy ;
	boolean isRenderChanged;
	if(!isBundle)
	{
		boolean applyNLS = clearReport(report, path, locale, fontMap);
		CSSHandler styleHandler = contains(report, cssIndicator);
		if( !applyNLS
			&& styleHandler == null)
		{
			mergeRenderProperty(report);
			JRLog.trace(6, "Don't clone report.");
			return report;
		}

		// applyStyle makes the deep copy, rebuilds naming, runs afterInit and merges renderer
		// properties.
		rtCopy = applyStyle(reportset, report);
		// Unlike the earlier overloads, the render-change flag here is true only if the CSS
		// actually changed a property, because basicComponentLogic returns applyStyle's result.
		isRenderChanged = basicComponentLogic(rtCopy, cssIndicator);
		if(applyNLS)
		{
			try
			{
				JReportNLSSupport.doProcessNLS(rtCopy, fontMap, encoding, path, locale, processed);
			}catch(IOException e)
			{
				JRLog.trace(5, e);
			}
		}
		
	}else
	{
		rtCopy = applyStyle(reportset, report);
		isRenderChanged = basicComponentLogic(rtCopy, cssIndicator);
		JReportNLSSupport.doProcessNLS(rtCopy, localBundle, processed);
	}
	
	if(isRenderChanged
		|| processed.size() != 0)
	{
		JRLog.trace(6, "Use clone report.Style name: " + cssIndicator
								+ "; NLS properties size : " + processed.size());
	}else
	{
		JRLog.trace(6, "Don't clone report.");
		rtCopy.clearReport();
		rtCopy = report;
	}
	mergeRenderProperty(rtCopy);
	return rtCopy;	
}

/**
 * When using dynamic styles along with NLS strings,
 * this method will return a new report according to the specified <code>fontMap</code>
 * ,<code>encoding</code> ,<code>locale</code> .
 *
 * @param	report		A report template.
 * @param	cssIndicator	The name of the style.
 * @param	fontMap			The font mapping info.
 * @param	encoding		The encoding you want use.
 * @param	locale			The locale you want use.
 * @param	localBundle		NLS resource bundle object.
 * @param	NLSMode			The NLS mode you want use.
 * @return	JetRptReport	Actual report with the name of <code>cssIndicator</code> and NL strings.
 */
public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report
									, String cssIndicator
									, Properties fontMap
									, String encoding
									, Locale locale
									, NLSBundleInfo localBundle
									, int NLSMode)
{
	// Delegates with clone set, so the caller's report is not modified.
	return getReportViewForNLSOrDynamicStyle(report, cssIndicator, fontMap, encoding, locale, localBundle, NLSMode, true);
}

/**
 * When using dynamic styles along with NLS strings,
 * this method will return a new report according to the specified <code>fontMap</code>
 * ,<code>encoding</code> ,<code>locale</code> .
 *
 * @param	report		A report template.
 * @param	cssIndicator	The name of the style.
 * @param	fontMap			The font mapping info.
 * @param	encoding		The encoding you want use.
 * @param	locale			The locale you want use.
 * @param	localBundle		NLS resource bundle object.
 * @param	NLSMode			The NLS mode you want use.
 * @param	clone			If true,<code>applyStyle</code> and other operation will be done to the clone report,otherwise the given one.
 * @return	JetRptReport	Actual report with the name of <code>cssIndicator</code> and NL strings.
 */
public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report
									, String cssIndicator
									, Properties fontMap
									, String encoding
									, Locale locale
									, NLSBundleInfo localBundle
									, int NLSMode
									, boolean clone)
{
	// The argument summary is built only when level-6 tracing is on, which avoids the string
	// concatenation otherwise.
	if(JRLog.isTrace(6))
	{
		JRLog.trace(6, "applyNLSNeedCheck... report" + report
			+ " fontMap: " + fontMap
			+ " styleName:" + cssIndicator
			+ " encoding:" + encoding
			+ " locale:" + locale
			+ " localBundle:" + localBundle
			+ " NLSMode:" + NLSMode
			+ " duplicate:" + clone);
		JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... begin");
	}
	JetRptReportSet reportset = report.getReportset();
	String path = reportset.getFullFileName();
	boolean isBundle = localBundle != null;
	boolean checkUpdateByElement = false;
	switch(NLSMode)
	{
	case 1:
		checkUpdateByElement = false;
	case 0:
		checkUpdateByElement = true;
		break;
	}	
	Hashtable processed = new Hashtable();
	JetRptReport rtCopy ;
	boolean isRenderChanged;
	if(!isBundle)
	{
		boolean applyNLS = clearReport(report, path, locale, fontMap);
		CSSHandler styleHandler = contains(report, cssIndicator);
		if( !applyNLS
			&& styleHandler == null)
		{
			mergeRenderProperty(report);
			JRLog.trace(6, "Don't clone report.");
			return report;
		}

		// With clone false, style and NLS are applied to the caller's report in place.
		rtCopy = clone ? 
			applyStyle(reportset, report) : report;
		isRenderChanged = basicComponentLogic(rtCopy, cssIndicator);
		if(applyNLS)
		{
			try
			{
				JReportNLSSupport.doProcessNLS(rtCopy, fontMap, encoding, path, locale, processed);
			}catch(IOException e)
			{
				JRLog.trace(5, e);
			}
		}
		
	}else
	{
		rtCopy = clone ?
			applyStyle(reportset, report) : report;
		isRenderChanged = basicComponentLogic(rtCopy, cssIndicator);
		JReportNLSSupport.doProcessNLS(rtCopy, localBundle, processed);
	}
	
	// The clear-and-fall-back step runs only for a clone. When clone is false, rtCopy is the
	// caller's report, and clearing it would wipe the caller's object.
	if(clone
		&& !isRenderChanged
		&& processed.size() == 0)
	{
		JRLog.trace(6, "Don't clone report.");
		rtCopy.clearReport();
		rtCopy = report;
	}else
	{
		JRLog.trace(6, "Use clone report.Style name: " + cssIndicator
								+ "; NLS properties size : " + processed.size());
	}
	mergeRenderProperty(rtCopy);
	if(JRLog.isTrace(6))
	{
		JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... end.");
	}
	return rtCopy;	
}

private JetRptReport applyStyle(JetRptReportSet reportset, JetRptReport report)
{
	// Builds a prepared deep copy. The copy gets a new naming system, recursive afterInit, and
	// merged renderer and OLE properties.
	JetRptReport rtCopy = (JetRptReport)report.deepDupWithName();	
	rtCopy.createNamingSystem();
	dataSet(rtCopy);
	mergeRenderProperty(rtCopy);
	return rtCopy;	
}

public JetRptReport applyDynamicStyle(JetRptReport report
							, String dynamicStyle
							, boolean clone)
{
	// A null, blank or "None" style returns the report untouched, and no copy is made.
	if(dynamicStyle == null
		|| dynamicStyle.trim().length() == 0
		|| dynamicStyle.equals("None"))
	{
		return report;
	}
	JetRptReport rtCopy = report;
	if(clone)
	{
		rtCopy = applyStyle(report.getReportset(), report);
	}
	// The copy, or the original when clone is false, gets the view values and then the style.
	// Whether any property changed is not reported back.
	basicComponentLogic(rtCopy, dynamicStyle);
	return rtCopy;
}

private void applyViewCompProps(JetRptObject root, String newStyle)
{
	// Records newStyle on every style-bearing object under root that does not inherit, root
	// included. Each one gets it as its CSS file name and has it appended to its style list.
	TreeIterater iterater = new TreeIterater(root, false);
	for(Object obj = null; (obj = iterater.next()) != null;)
	{
		if(!(obj instanceof JetRptObject))
		{
			continue;
		}
		JetRptObject object = (JetRptObject)obj;
		if(!isApplyStyleObject(object) || isStyleInherit(object))
		{
			continue;
		}
		setCSSFileName(object, newStyle);
		applyNLS(object, newStyle);
	}
}

/**
 * @param	report			JetRptReport object.
 * @param	fontMap			The font mapping.
 * @param	encoding		The coding name.
 * @param	locale			The Locale.
 * @param	bundle			NLS resource bundle object.
 * @param	mode			The NLS mode.
 * @return	report			Actual JetRptReport with NL support.
 */
public JetRptReport applyNLSNeedCheck(JetRptReport report
										, Properties fontMap
										, String encoding
										, Locale locale
										, NLSBundleInfo bundle
										, int mode)
{
	// The summary is built only when level-6 tracing is on.
	if(JRLog.isTrace(6))
	{
		JRLog.trace(6, "applyNLSNeedCheck... report" + report
				+ " fontMap: " + fontMap
				+ " encoding:" + encoding
				+ " locale:" + locale
				+ " localBundle:" + bundle
				+ " NLSMode:" + mode);		
		JRLog.trace(6, "applyNLSNeedCheck... begin");
	}
	String path = report.getReportset().getFullFileName();
	boolean checkUpdateByElement = false;
	switch(mode)
	{
	case 1:
		checkUpdateByElement = false;
	case 0:
		checkUpdateByElement = true;
		break;
	}
	// The NLS test result is passed on as the clone flag. When NLS applies, a copy is processed;
	// when it does not, the original goes through the same NLS pass in place and is still
	// returned.
	boolean applyNLS = clearReport(report, path, locale, fontMap);
	JetRptReport rtCopy = applyNLS(report, fontMap, encoding, locale, bundle, applyNLS);	
	if(JRLog.isTrace(6))
	{
		JRLog.trace(6, "applyNLSNeedCheck... end.");
	}
	return rtCopy;
}

/**
 * @param	report			JetRptReport object.
 * @param	fontMap			The font mapping.
 * @param	encoding		The coding name.
 * @param	locale			The Locale.
 * @param	localBundle			NLS resource bundle object.
 * @param	clone			If true,<code>applyStyle</code> and other operation will be done to the clone report,otherwise the given one.
 * @return	report			Actual JetRptReport with NL support.
 */
public JetRptReport applyNLS(JetRptReport report
										, Properties fontMap
										, String encoding
										, Locale locale
										, NLSBundleInfo localBundle
										, boolean clone)
{
	// A copy is made only when clone is set. The NLS pass runs on the report that is returned in
	// either case.
	JetRptReport rtCopy = report;
	if(clone)
	{
		rtCopy = applyStyle(report.getReportset(), report);
	}
	// The NLS result is discarded here, so the caller can't tell whether anything changed.
	canApplyNLS(rtCopy, fontMap, encoding, locale, localBundle);
	/*!!!NOTE: mergeRenderProperty()
	It's very important to call mergeRenderProperty().It will merge properties
	from object such as OLEObject and Render.
	*/
	mergeRenderProperty(rtCopy);
	return rtCopy;
}

private boolean basicComponentLogic(JetRptReport report, String styleName)
{
	// Replays the view-stored values of the current view, then applies the style resolved from the
	// name. The return value is true only when the style changed at least one property.
	applyViewCompProps(getViewCompProps(report, report.getCurViewName()));
	return applyStyle(report, styleName, false, true);
}

private boolean canApplyNLS(JetRptReport report
										, Properties fontMap
										, String encoding
										, Locale locale
										, NLSBundleInfo localBundle)
{	
	// A bundle takes precedence over the font map. Bundle-path IO errors are logged and end the
	// pass quietly.
	String fullFileName = report.getReportset().getFullFileName();
	Hashtable processed = new Hashtable();
	if(localBundle != null)
	{
		JReportNLSSupport.doProcessNLS(report, localBundle, processed);
	}else
	{		
		try{
			JReportNLSSupport.doProcessNLS(report, fontMap, encoding, fullFileName, locale, processed);
		}catch(IOException e)
		{
			JRLog.trace(5, e);
		}
	}
	// The processed table collects the touched properties, so a non-empty table means NLS changed
	// something.
	return processed.size() > 0;
}

public Hashtable getViewCompProps(JetRptReport curReport, String viewName)
{
	// A missing view yields null, not an empty table.
	JetRptView curView = curReport.getViewObject(viewName);
	if(curView == null)
	{
		return null;
	}
	Vector elements = curView.getChildren();
	Hashtable objElements = new Hashtable();
	JetRptViewComponent viewComp = null;
	for(int i = 0; i < elements.size(); i++)
	{
		viewComp = (JetRptViewComponent)elements.elementAt(i);
		// Components whose referenced object is gone are skipped.
		JetRptObject obj = (JetRptObject)viewComp.refObject.getValue(); 
		if(obj == null)
		{
			continue;
		}
		// Stamping the component's name on the object lets setPropToDefaultValue find the
		// component later.
		obj.setViewComponentName(viewComp.getInstName());
		Map mappingHash = viewComp.propComp.getMappingHash();
		Hashtable props = obj.getProperties();
		for(Iterator itr = mappingHash.entrySet().iterator(); itr.hasNext();)
		{
			Map.Entry entry = (Map.Entry)itr.next();
			String key = (String)entry.getKey();
			// The id and class values from index 0 are applied immediately. All other keys are
			// grouped as object → (property name → mapping entry), to be written later by
			// applyViewCompProps.
			if(key.equals("id")
				||key.equals("class"))
			{
				if(props.containsKey(key))
				{
					JetProperty prop = (JetProperty)props.get(key);
					prop.setUnitValue((String)((List)entry.getValue()).get(0));
				}
			}else
			{
				Hashtable comps;
				if((comps = (Hashtable)objElements.get(obj)) == null)
				{
					comps = new Hashtable();
					objElements.put(obj, comps);
				}
				comps.put(key, entry);
			}
		}
	}
	return objElements;
}

public void applyViewCompProps(Hashtable objElements)
{
	// The tree root is taken from the first object and is then used to check that reference
	// targets exist.
	JetObject root = null;
	for(Enumeration e = objElements.keys(); e.hasMoreElements();)
	{
		JetRptObject obj = (JetRptObject)e.nextElement(); 
		if(root == null)
		{
			root = JetRptObject.getRoot(obj);
		}
		Hashtable props = obj.getProperties();
		Hashtable comps = (Hashtable)objElements.get(obj);
		for(Enumeration e2 = comps.keys(); e2.hasMoreElements();)
		{
			String key = (String)e2.nextElement();
			JetProperty prop = (JetProperty)props.get(key);
			// Properties missing on the object, and those isUnmappedProperty excludes, are left
			// alone, so view values never overwrite bound or reference-driven settings.
			if(prop == null || isUnmappedProperty(prop))
			{
				continue;
			}
			// The current value is index 0 of the mapping list, and the list must be a Vector for
			// this cast to hold.
			String value = (String)((Vector)((Map.Entry)comps.get(key)).getValue()).get(0);
			if(prop instanceof JetReference)
			{
				// A reference value is set only if an object with that name exists in the tree.
				// getObject is then called so the reference resolves right away.
				if(root != null && root.nameToObject(value) != null)
				{
					prop.setUnitValue(value);
					((JetReference)prop).getObject();
				}				
			}else
			{
				prop.setUnitValue(value);
			}
		}
	}
}

/**
 * National Language Support with Dynamic Style.
 */
public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report
													, Locale locale
													, String styleName
													, Properties fontMap
													, String encoding)
{
	// Delegates with the arguments reordered, so this form behaves exactly like the five-argument
	// overload.
	return getReportViewForNLSOrDynamicStyle(report, styleName, fontMap, encoding, locale);
}

/**
 * @param	report			JetRptReport object
 * @param	styleHandler	The CSSHandler to apply.
 */
private boolean changeRenderer(JetRptReport report, CSSHandler styleHandler, boolean isDupWithName)
{
	// With no handler nothing happens. With a handler the result is true even if the CSS matched
	// no property.
	if(styleHandler == null)
	{
		return false;
	}
	styleHandler.applyCSS(report, true, isDupWithName);
	return true;
}

/**
 * Return true if we can apply national language support to the file specified.
 */
public boolean canApplyNLS(JetRptReport report, String fileName, Locale localeSpecified)
{
	// When the report's NLS flag is off, the bundle is not checked, and an IO error while checking
	// counts as not ready.
	boolean support = report.nationalLanguageSupport.get();
	boolean isReady;		
	try{
		isReady = support ? JReportNLSSupport.isNLSResourceBundleReady(fileName, localeSpecified) : false;
	}catch(IOException e){
		isReady = false;
	}
	return isReady;
}

private boolean clearReport(JetRptReport report, String fileName, Locale localeSpecified, Properties fontMap)
{
	// This gate is the same NLS flag and bundle check as canApplyNLS, plus a non-empty font map.
	// IO errors are swallowed and count as not ready.
	boolean support = report.nationalLanguageSupport.get();
	if(!support)
	{
		return false;
	}
	boolean isReady = false;		
	try{
		isReady = support       
			? JReportNLSSupport.isNLSResourceBundleReady(fileName, localeSpecified)
			: false;
	}catch(IOException e){
	}
	boolean noEmpty = fontMap != null && fontMap.size() > 0;
	return isReady || noEmpty;
}

public boolean isCanApplyDynamicStyle(JetRptReport report, String name)
{
	return contains(report, name) != null;
}

private boolean concat(Properties fontMap)
{
	return fontMap != null && fontMap.size() > 0;
}

private CSSHandler contains(JetRptReport report, String cssIndicator)
{
	// containsKey turns away null, blank and "None" indicators before any lookup.
	if(!containsKey(report, cssIndicator))
	{
		return null;
	}
	// Suffixes are matched case-insensitively, so "<css>" and "<CSS>" both select the CSS-file
	// branch.
	String str = cssIndicator.toLowerCase();
	if(str.endsWith("<CSS>".toLowerCase())
		|| str.endsWith("*".toLowerCase()))
	{
		JetUStyleGroup styleGroup = null;
		String cssFileName = null;
		if(str.endsWith("<CSS>".toLowerCase()))
		{
			cssFileName = CssStyleSheetManager.getSuportStyleFullPath(cssIndicator);
		}else
		{
			// With a "*" suffix the star is stripped and a group of that name is looked up in the
			// report's universe only, with no creation. Example: "Blue*" looks up the group
			// "Blue". If no group is found, the full indicator, star included, is resolved as a
			// CSS file path.
			styleGroup =  createNamingSystem(report, cssIndicator.substring(0, cssIndicator.length() - "*".length()));
			if(styleGroup != null)
			{
				return CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager().getHandlerOfStyleGroup(styleGroup);
			}
			cssFileName = CssStyleSheetManager.getSuportStyleFullPath(cssIndicator);
		}
		if(cssFileName != null)
		{
			return CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager().getHandlerOfCssFile(cssFileName);
		}
	}else
	{
		// A plain name is looked up as a style group in the universe, falling back to StyleLoader
		// by name.
		JetUStyleGroup group = dataInherit(report, cssIndicator, true);
		if(group != null)
		{
			return CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager().getHandlerOfStyleGroup(group);
		}
	}
	return null;
}

/**
 * Returns the full file name of the style. Returns null if styleName is empty, is "None"
 * or can't be resolved. A name that ends neither with ".css" nor with "_stl.xsd"
 * gets "_stl.xsd" appended.
 */
public String getFullFileName(String styleName)
{
	// Relative names are reduced to their file name under Env.stylePath. Example: "styles/Blue"
	// becomes Env.stylePath + "Blue" + "_stl.xsd", while an absolute "/x/a.css" stays as it is.
	if(styleName == null
		|| styleName.trim().length() == 0
		|| styleName.equals("None"))
	{
		return null;
	}
	String fileName = styleName;
	String str = fileName.toLowerCase();
	if(str.endsWith("<CSS>".toLowerCase())
		|| str.endsWith("*".toLowerCase()))
	{
		fileName = CssStyleSheetManager.getSuportStyleFullPath(styleName);
	}else if(!(new File(styleName)).isAbsolute())
	{
		fileName = Env.stylePath + (new File(styleName)).getName();
	}
	if(fileName == null)
	{
		return null;
	}
	// A resolved path ending with "*.css" yields null, so such a name is never parsed as a style
	// file.
	if(fileName.endsWith("*.css"))
	{
		return null;
	}
	if(!fileName.endsWith(".css") 
		&& !fileName.endsWith("_stl.xsd"))
	{
		fileName += "_stl.xsd";
	}
	JRLog.trace(6, "Get full style name: " + fileName);
	return fileName;
}

private boolean containsKey(JetRptReport report, String cssIndicator)
{
	// A style indicator is usable only when it is non-null, not blank and not "None".
	return cssIndicator != null
		&& cssIndicator.trim().length() != 0
		&& !cssIndicator.equals("None");
}

private JetUStyleGroup createNamingSystem(JetRptReport report, String cssIndicator) 
{
	return dataInherit(report, cssIndicator, false);
}	

/**
 * Looks up the group in the report's universe style tree. Only when withCreate is set does a
 * missing group fall back to StyleLoader. The report must have a universe, because it is
 * dereferenced.
 */
private JetUStyleGroup dataInherit(JetRptReport report, String styleName, boolean withCreate)
{
	JetUStyleGroup styleGroup = report.getUniverse().root;
	if(styleGroup != null)
	{
		styleGroup = styleGroup.getGroupByName(styleName);
	}
	if(styleGroup == null
		&& withCreate)
	{		
		styleGroup = StyleLoader.getStyleGroupByName(styleName);
	}
	return styleGroup;
}

private void dataSet(JetObject container)
{
	// afterInit runs on each node before its children, so parents are initialized first.
	container.afterInit();
	Vector children = container.getChildren();
	if(children == null)
	{
		return;
	}
	for(int i = 0; i < children.size(); i++)
	{
		dataSet( (JetObject)children.elementAt(i));
	}
}

/**
 * Adds the properties of the current renderer and of the OLE object parameters
 * to the object and all its children.
 */
public void mergeRenderProperty(JetObject obj)
{
	if(obj instanceof JRObjectTemplate)
	{
		RptMode mode = (RptMode)((JRObjectTemplate)obj).refMode.getObject();
		if( mode == null)
		{
			// do nothing
		}else
		{			
			RptRenderer render = mode.getCurrentRender();
			if(render != null)
			{
				// A fresh renderType JetNumber is added on each call, followed by each of the
				// current renderer's properties.
				JetProperty property = new JetNumber(null, "renderType", render.getRenderType());
				obj.addProperty(property);
				Hashtable renderProps = render.getRenderProperties();
				for(Enumeration e = renderProps.keys(); e.hasMoreElements();)
				{
					property = (JetProperty)renderProps.get(e.nextElement());
					obj.addProperty(property);
				}				
			}
		}			
	}
	if(obj instanceof JetRptOLEObject)
	{
		// OLE objects get their parameter properties added in the same way before the recursion
		// into children.
		Hashtable oleObjectProps = ObjectLogicFactory.getOleObjectLogic().getOLEObjectParameters((JetRptOLEObject)obj);
		for(Enumeration e = oleObjectProps.keys(); e.hasMoreElements();)
		{
			JetProperty property = (JetProperty)oleObjectProps.get(e.nextElement());
			obj.addProperty(property);
		}
	}
	Vector children = obj.getChildren();
	if(children == null)
	{
		return;
	}
	for(int i = 0; i < children.size(); i++)
	{
		mergeRenderProperty((JetObject)children.elementAt(i));
	}
}

public Vector removeViewComponent(JetRptReport report, JetRptObject removedObj, boolean traverse)
{
	Vector removedComps = new Vector();
	if(removedObj == null)
	{
		return removedComps;	
	}
	TreeIterater itr = null;
	if(traverse)
	{
		// The iterator's second argument mirrors traverse. Without traverse only the first object
		// is processed, because the loop breaks after one pass.
		itr = new TreeIterater(removedObj, true);
	}else
	{
		itr = new TreeIterater(removedObj, false);
	}
	Object parent = itr.next();
	// The walk ends at the first view component the iterator returns, or when the iterator is
	// exhausted.
	while(!(parent instanceof JetRptViewComponent))
	{
		Vector refs = ((JetRptObject)parent).getRefObjects();
		if(refs != null)
		{			
			for(int i = 0; i < refs.size();)
			{
				Object ref = refs.elementAt(i);
				// Only view components whose reference still points at this object are detached.
				if(ref instanceof JetRptViewComponent &&
					((JetRptViewComponent)ref).refObject.getObject().equals(parent))
				{
					JetObject viewParent = (JetObject)((JetRptViewComponent)ref).getParent();
					if(viewParent != null)
					{			
						((JetRptViewComponent)ref).viewName = viewParent.getInstName();	
					}
					((JetRptViewComponent)ref).refObject.set((String)null);
					// i is not advanced after a removal, so the element that moves into slot i is
					// examined next.
					removedComps.add(basicComponentLogic.remove((JetRptViewComponent)ref));
				}else
				{
					i++;
				}
			}
		}
		if(!traverse 
			|| (parent = itr.next()) == null)
		{
			break;
		}
	}
	return removedComps;
}

public void removeViewProperty(JetRptObject currentObject, JetProperty newModifiedProp)
{
	// Nothing changes when the object has no report or no view component records it.
	JetRptReport report = appendPropertyMapping(currentObject);
	if(report == null)
	{
		return;
	}
    JetRptView objView =  report.getCurrentViewObject();
	JetRptViewComponent modifyer = addProperty(objView, currentObject);
	if(modifyer == null)
	{	
		return;
	}
	// Clears this property's override in the component by means of the blank-or-remove rule.
	addPropertyMappingValue(modifyer, newModifiedProp);
}

public Vector addViewComponent(JetRptReport report, JetRptObject obj)
{
	if(obj == null)
	{
		return null;
	}
	// Reverses removeViewComponent. It puts back into its saved view each component that refers to
	// obj and whose referenced name belongs to obj or one of its descendants. A null obj returns
	// null, not an empty Vector.
	Vector addedComps = new Vector();
	if(obj instanceof JetRptViewComponent)
	{
		return addedComps;
	}
	Vector refs = obj.getRefObjects();
	if(refs == null)
	{
		return addedComps;
	}
	Vector names = deepDupWithName(obj);
	for(int i = 0; i < refs.size(); i++)
	{
		Object ref = refs.elementAt(i);
		if(ref instanceof JetRptViewComponent)
		{
			if(((JetRptViewComponent)ref).viewName == null)
			{
				// The method stops at the first component with no saved view name and returns what
				// was added so far.
				return addedComps;
			}
			JetRptView view = (JetRptView)report.nameToObject(((JetRptViewComponent)ref).viewName);
			if(names.contains(((JetRptViewComponent)ref).refObject.getRefName()))
			{
				addedComps.add(basicComponentLogic.add(view, (JetRptViewComponent)ref));
			}
		}
	}
	return addedComps;
}

private Vector deepDupWithName(JetRptObject obj)
{
	Vector childNames = new Vector();
	// Collects the instance names of obj and every JetRptObject the walk reaches. addViewComponent
	// matches component references against these names.
	TreeIterater itr = new TreeIterater(obj, false);
	for(Object parent = null; (parent = itr.next()) != null;)
	{
		if(parent instanceof JetRptObject)
		{
			childNames.add(((JetRptObject)parent).getInstName());
		}
	}
	return childNames;
}

public void changePropertyValue(JetRptObject srcObj, String propertyName, String propertyValue)
{
	// String-valued counterpart of setProperty.
	JetRptReport report = JetRptReport.getReport(srcObj);
	if(report == null)
	{
		return;
	}
	JetRptObject obj = srcObj;
	if(srcObj instanceof JRObjectTemplate)
	{
		RptMode mode = (RptMode)((JRObjectTemplate)obj).refMode.getObject();
		if( mode != null)
		{
			if(propertyName.equals("renderType"))
			{
				// The value string must parse as an int, because Integer.parseInt throws
				// otherwise.
				ObjectLogicFactory.getModeRendererLogic().changeRenderer(obj, 
																		 Integer.parseInt(propertyValue));
				return;
			}
			
			RptRenderer render = mode.getCurrentRender();
			if(render != null &&
				render.getRenderPropertyByName(propertyName) != null)
			{
				render.setRenderValueByProperty(propertyName
										 , propertyValue, false);
				return;
			}
		}
	}
	// The property is looked up by name on the report, not on srcObj, and must exist, because it
	// is dereferenced without a check.
	JetProperty newModifiedProp = report.nameToProperty(propertyName);
	if( newModifiedProp instanceof JetColumnable
		|| newModifiedProp.isChangeByOther())
	{
		newModifiedProp.setObject(propertyValue);
		return;
	}
	JetRptView objView =  report.getCurrentViewObject();
	if(propertyName.equals(report.pageMode.getName()))
	{
		objView.setPageMode(((JetEnumeration)newModifiedProp).getCurKey());
		return;
	}

	JetRptViewComponent modifyer = addProperty(objView, obj);
	if(modifyer == null)
	{	
		modifyer = new JetRptViewComponent();		
		modifyer.setEditable();
		objView.add(modifyer);
		modifyer.getInstName();
		modifyer.refObject.setReference(obj);
		// A new component stores the raw value string, and so does an existing one.
		modifyer.appendPropertyMapping(propertyName, propertyValue);
	}else
	{
		// An existing entry gets the new string at index 0 and keeps any stored pre-style value at
		// index 1.
		Map mappingHash = modifyer.propComp.getMappingHash();
		if(mappingHash.containsKey(propertyName))
		{
			List val = (List)mappingHash.get(propertyName);
			val.remove(0);
			val.add(0, propertyValue);
		}else
		{
			modifyer.appendPropertyMapping(propertyName, propertyValue);
		}
	}
}

public boolean applyStyle(Object rpt, String styleName, boolean hasFullName, boolean parseColor)
{
	JRLog.trace(6, "Apply style name: " + styleName);	
	if(styleName == null 
		|| styleName.trim().length() == 0)
	{
		return false;
	}
	// With hasFullName, styleName is used as given and read as a URL. Otherwise it is resolved
	// through getFullFileName and looked up as a style sheet name.
	String fullFileName = hasFullName ? styleName : getFullFileName(styleName);
	if(fullFileName == null)
	{
		return false;
	}	
	Hashtable props;
	try
	{
		props = getModifingProperty((JetRptObject)rpt
					, fullFileName
					, hasFullName
					, true);			
	}catch(JCSSException e)
	{
		// Any style error ends the call with false, and no property changes.
		return false;
	}
	// parseColor becomes the isApply flag of setProperties. When it is true, each changed property
	// is also recorded in the current view.
	setProperties(rpt, props, parseColor);
	String relativeStyleName = hasFullName ? styleName : getRelativeStyleName(styleName);
	JRLog.trace(6, "Apply relative style name: " + relativeStyleName);
	if(rpt instanceof JetRptObject)
	{
		// The style name, made relative to Env.stylePath, is recorded on the style-bearing objects
		// under rpt that don't inherit.
		applyViewCompProps((JetRptObject)rpt, relativeStyleName);
	}
	
	if(props.size() > 0)
	{
		return true;
	}else
	{
		return false;
	}
}

/**
 * @param styleName	Full file name.
 */
public String getRelativeStyleName(String styleName)
{
	// Example: Env.stylePath + "Blue_stl.xsd" gives "Blue_stl.xsd", and a path outside the style
	// folder is reduced to its file name.
	if(styleName == null)
	{
		return null;
	}
	if(styleName.startsWith(Env.stylePath))
	{
		return styleName.substring(Env.stylePath.length());
	}
	return (new File(styleName)).getName();
}

private void doProcessNLS(JetProperty prop, String value, String field, boolean isApply)
{
	if(prop == null || value == null)
	{
		return;
	}
	JetObject parent = prop.getParent();
	// Bound properties are left alone: column-bound, driven by another object or by BL,
	// references, and a data container's dataInherit and dataSet. A style value therefore never
	// replaces a binding.
	if( prop instanceof JetColumnable
		|| prop instanceof JetBLColumnable
		|| prop.isChangeByOther()
		|| prop.isChangeByBL()
		|| prop instanceof JetReference
		|| (parent instanceof JetRptDataContainer &&
			(prop.getName().equals(((JetRptDataContainer)parent).dataInherit.getName())
			|| prop.getName().equals(((JetRptDataContainer)parent).dataSet.getName()))
		)
	)
	{
		return;
	}
	// The change-by links are cleared before the value is set, so the object and BL links no
	// longer drive this property.
	prop.setChangeByObject(null);
	prop.setChangeByBL(null);
	prop.setUnitValue(value);
	if(isApply && prop != null && value != null)
	{
		// setProperty records the new value at index 0, and `field`, the caller's unit string from
		// before the change, as the pre-style value.
		setProperty((JetRptObject)prop.getParent(), prop, field);
	}
}

/**
 * @param	obj			The JetRptObject you want set style.
 * @param	styleList	The list of style names.
 * @param	parseColor	If true, the changed properties are also recorded in the current view.
 * @return	isSetStyle		true if the styles changed any property.
 */
public boolean applyStyle(Object obj, Vector styleList, boolean parseColor)
{
	JRLog.trace(6, "Apply style name: " + styleList);	
	if(styleList == null 
		|| styleList.size() == 0)
	{
		return false;
	}
	Hashtable ht = new Hashtable();
	for(int i = 0; i < styleList.size(); i++)
	{
		Hashtable props = new Hashtable();
		try
		{
			String styleName = (String)styleList.get(i);
			boolean hasFullName = false;
			// A name containing "//" is treated as a URL; any other name is resolved through
			// getFullFileName.
			if (styleName.indexOf("//") != -1) {
				hasFullName = true;	  
			}		  
			String fullFileName = hasFullName ? styleName : ObjectLogicFactory.getViewLogic().getFullFileName(styleName);			
			props = getModifingProperty((JetRptObject)obj
						, fullFileName
						, hasFullName
						, true);			
		}catch(JCSSException e)
		{
			// A style that fails to load is skipped, and the remaining styles still apply.
			continue;
		}
		for(Enumeration e = props.keys(); e.hasMoreElements();)
		{
			JetProperty prop = (JetProperty)e.nextElement();
			// Results are keyed by JetProperty, so when two styles set the same property the later
			// style in the list wins.
			ht.put(prop, props.get(prop));
		}
	}	
	// Unlike the single-name applyStyle, this one records no style name on the objects.
	setProperties(obj, ht, parseColor);
	JRLog.trace(6, "Apply relative style name: " + styleList);
	if(ht.size() > 0)
	{
		return true;
	}else
	{
		return false;
	}	
}

public void setProperties(Object obj, Hashtable props, boolean isApply)
{
	for(Enumeration e = props.keys(); e.hasMoreElements();)
	{
		JetProperty prop;
		String value;
		prop = (JetProperty)e.nextElement();
		String key = prop.getName();
		value = (String)props.get(prop);
		// For a JetVector value longer than one character, everything up to the first quote at or
		// after index 1 is dropped. Each remaining single quote is replaced by the character with
		// code 0x07.
		if(prop instanceof JetVector
			&& (value.length() > 1))
		{
			value = JStringToolKit.replaceAll(value.substring(value.indexOf('\'', 1) + 1)
						, "'"
						, String.valueOf((char)0x07));
		}		
		// A CSS-style colour such as "#FF0000" is rewritten as "0xFF0000" for a JetColor.
		if(prop instanceof JetColor && value.startsWith("#"))
		{
			value = "0x" + value.substring(1);
		}
		// A value wrapped in @…@, such as "@total@", is not set. Instead the same-named property
		// is linked to the inner text through setChangeByObject.
		if(value.length() > 2 && value.startsWith("@") && value.endsWith("@"))
		{
			String subContent = value.substring(1, value.length() - 1 );
			prop.getParent().nameToProperty(key).setChangeByObject(subContent);
			continue;
		}
		if(prop.getParent() instanceof JetRptRectangle)
		{
			// On a rectangle, a property named by this ID carries the same value into four further
			// properties named by other IDs. Each is processed with its own current unit string as
			// the pre-style value.
			if(key.equals(PropertyNameConstant.getNameByID(525)))
			{
				JetProperty tl = null;
				JetRptObject rect = (JetRptObject)prop.getParent();
				tl = rect.nameToProperty(key);
				String unit = tl == null || tl instanceof JetReference ? null : tl.toUnitString();				
				doProcessNLS(tl, value, unit, isApply);				
				tl = rect.nameToProperty(PropertyNameConstant.getNameByID(1885));
				unit = tl == null || tl instanceof JetReference ? null : tl.toUnitString();
				doProcessNLS(tl, value, unit, isApply);
				tl = rect.nameToProperty(PropertyNameConstant.getNameByID(1878));
				unit = tl == null || tl instanceof JetReference ? null : tl.toUnitString();
				doProcessNLS(tl, value, unit, isApply);
				tl = rect.nameToProperty(PropertyNameConstant.getNameByID(1881));
				unit = tl == null || tl instanceof JetReference ? null : tl.toUnitString();
				doProcessNLS(tl, value, unit, isApply);
				tl = rect.nameToProperty(PropertyNameConstant.getNameByID(1883));
				unit = tl == null || tl instanceof JetReference ? null : tl.toUnitString();
				doProcessNLS(tl, value, unit, isApply);
			}else if(key.equals(PropertyNameConstant.getNameByID(522)))
			{
				JetProperty bl = null;
				JetRptObject rect = (JetRptObject)prop.getParent();
				bl = rect.nameToProperty(key);
				String unit = bl == null || bl instanceof JetReference ? null : bl.toUnitString();
				doProcessNLS(bl, value, unit, isApply);
				bl = rect.nameToProperty(PropertyNameConstant.getNameByID(1884));
				unit = bl == null || bl instanceof JetReference ? null : bl.toUnitString();
				doProcessNLS(bl, value, unit, isApply);
				bl = rect.nameToProperty(PropertyNameConstant.getNameByID(1877));
				unit = bl == null || bl instanceof JetReference ? null : bl.toUnitString();
				doProcessNLS(bl, value, unit, isApply);
				bl = rect.nameToProperty(PropertyNameConstant.getNameByID(1880));
				unit = bl == null || bl instanceof JetReference ? null : bl.toUnitString();
				doProcessNLS(bl, value, unit, isApply);
				bl = rect.nameToProperty(PropertyNameConstant.getNameByID(1882));
				unit = bl == null || bl instanceof JetReference ? null : bl.toUnitString();
				doProcessNLS(bl, value, unit, isApply);
			}else
			{
				// Any other rectangle property must exist under its key, because its unit string
				// is read without a null check.
				String unit = prop.getParent().nameToProperty(key).toUnitString();
				doProcessNLS(prop.getParent().nameToProperty(key), value, unit, isApply);
			}
			
		}else
		{
			JetProperty tl = prop.getParent().nameToProperty(key);
			// References and missing properties pass null as the pre-style value; doProcessNLS
			// then ignores a missing property.
			String unit = tl == null || tl instanceof JetReference ? null : tl.toUnitString();
			doProcessNLS(prop.getParent().nameToProperty(key), value, unit, isApply);
		}
	}
}

/**
 * @param	current		The JetRptObject you want apply initial style to.
 */
public boolean applyNoStyle(JetRptObject current)
{	
	// Restores the pre-style values, index 1 of each mapping list, for current and the objects
	// under it that inherit style. current must belong to a report. The return value is always
	// true.
	JetRptReport rpt = appendPropertyMapping(current);	
	elementAt(current, getViewCompProps(rpt, rpt.getCurViewName()));
	return true;
}

private void elementAt(JetRptObject root, Hashtable initialProps)
{
	Vector components = new Vector();
	TreeIterater iterater = new TreeIterater(root, false);
	for(Object parent = null; (parent = iterater.next()) != null;)
	{
		if(parent instanceof JetRptObject)
		{
			// skipBranch is called for an object that doesn't inherit style once the walk reaches
			// it, and that object is still collected.
			if(!isStyleInherit((JetRptObject)parent))
			{
				iterater.skipBranch();
			}
			components.add(parent);	
		}
	}
	JetObject oObject = null;
	for(int i = 0; i < components.size(); i++)
	{
		JetRptObject obj = (JetRptObject)components.get(i);
		if(oObject == null)
		{
			oObject = JetRptObject.getRoot(obj);
		}
		Hashtable props = obj.getProperties();
		// Objects with no recorded view values are skipped.
		if((Hashtable)initialProps.get(obj) == null)
		{
			continue;
		}
		Hashtable comps = (Hashtable)initialProps.get(obj);
		for(Enumeration e = comps.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			JetProperty prop = (JetProperty)props.get(key);
			Map.Entry entry = (Map.Entry)comps.get(key);
			// An entry without a second slot, or with a null one, has no pre-style value to
			// restore.
			if(prop == null
				|| ((Vector)entry.getValue()).size() <= 1)
			{
				continue;
			}			
			String value = (String)((Vector)entry.getValue()).get(1);
			if(value == null)
			{
				continue;
			}
			if(prop instanceof JetReference)
			{
				// A reference is restored only if its target name exists in the tree, and it is
				// then resolved through getObject.
				if(oObject != null && oObject.nameToObject(value) != null)
				{
					prop.setUnitValue(value);
					((JetReference)prop).getObject();
				}				
			}else
			{
				prop.setUnitValue(value);
			}
		}
	}
}

/**
 * Returns the initial values of the CSS controlled properties of the object
 * and its children, keyed by property.
 */
public Hashtable getInitialProps(JetRptObject rpt)
{
	// An object outside any report yields an empty table.
	JetRptReport report = appendPropertyMapping(rpt);
	if(report == null)
	{
		return new Hashtable();
	}
	
	Hashtable viewProps = getViewCompProps(report, report.getCurViewName());
	// For a report root, no branch is skipped, so every descendant's initial values are collected.
	if(rpt instanceof JetRptReport)
	{
		return endsWith(rpt, viewProps, true);
	}
	return endsWith(rpt, viewProps, false);
}

private Hashtable endsWith(JetRptObject rpt, Hashtable initialProps, boolean root)
{
	Hashtable tableRpxUstyle = new Hashtable();
	Vector components = new Vector();
	// rpt itself is always included. Its children's subtrees are then walked, and for a non-report
	// rpt the walk skips below objects that don't inherit style.
	components.add(rpt);
	Vector children = rpt.getChildren();
	for(int i = 0; children != null && i < children.size(); i++)
	{
		TreeIterater iterater = new TreeIterater(children.get(i), false);
		for(Object parent = null; (parent = iterater.next()) != null;)
		{
			if(parent instanceof JetRptObject)
			{
				if(!isStyleInherit((JetRptObject)parent) && !root)
				{
					iterater.skipBranch();
				}
				components.add(parent);	
			}
		}
	}
	JetObject oObject = null;
	for(int i = 0; i < components.size(); i++)
	{
		JetRptObject obj = (JetRptObject)components.get(i);
		if(oObject == null)
		{
			oObject = JetRptObject.getRoot(obj);
		}
		Hashtable props = obj.getProperties();
		if((Hashtable)initialProps.get(obj) == null)
		{
			continue;
		}
		Hashtable comps = (Hashtable)initialProps.get(obj);
		for(Enumeration e = comps.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			// Only properties that the CSS library marks as CSS-controlled for the object's class
			// tag are returned.
			if(!entrySet(ClassType.getClassTagByClassName(obj.getClass().getName()), key))
			{
				continue;
			}
			JetProperty prop = (JetProperty)props.get(key);
			Map.Entry entry = (Map.Entry)comps.get(key);
			if(prop == null
				|| ((Vector)entry.getValue()).size() <= 1)
			{
				continue;
			}			
			String value = (String)((Vector)entry.getValue()).get(1);
			if(value == null)
			{
				continue;
			}
			// The result maps each JetProperty to its recorded pre-style value string, index 1 of
			// the mapping list.
			tableRpxUstyle.put(prop, value);
		}
	}
	return tableRpxUstyle;
}

/**
 * Returns whether the property of the class can be controlled by CSS.
 * @param classLabel
 * @param propName
 */
private boolean entrySet(String classLabel, String propName)
{
	return CSSLibraryTool.isCSSControl(classLabel, propName);
}
}
