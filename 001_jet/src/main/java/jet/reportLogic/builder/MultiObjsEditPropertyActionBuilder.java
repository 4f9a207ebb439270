/*
 * Turns one property edit into batched actions across many selected report objects. Only objects
 * that define the property are kept. In build they are split into area-like objects (JetRptArea,
 * JetRptAreaText, JetRptAreaDBText) and all others. Area-like objects get one batch
 * MultiObjsPropertyAction whose value-type tables can also reset UseDefault and mark related
 * properties. Other objects get a plain multi-object property action. The related-property lists
 * come from the first area-like object and are cached in static fields, so every builder instance
 * shares them.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.MultiObjsPropertyAction;
import jet.util.HashVector;

public class MultiObjsEditPropertyActionBuilder extends EditingActionBuilder {

	// Define constants for valueType of Area
  public static final int VALUE_CHGBYOTHER = 0;
  public static final int VALUE_CHGBYFMTT = 1;
  public static final int VALUE_CHGBYBL = 2;
  /**
   * VALUE_NORMAL is the only valueMode for which build applies the UseDefault and related-property
   * logic to area-like objects.
   */
  public static final int VALUE_NORMAL = -1;
  
  private JetRptObject target;
  /**
   * Holds only the objects whose nameToProperty(propertyName) is non-null. It stays empty when the
   * no-argument constructor is used.
   */
  private List candidates;
  private String propertyName;
  private String booleanValue;
  private int valueMode;
  
  /**
   * Leaves target, propertyName and booleanValue null and valueMode at 0, which equals
   * VALUE_CHGBYOTHER; subclasses calling this must fill those in themselves.
   */
  protected MultiObjsEditPropertyActionBuilder() {
  	this.candidates = new Vector();
  }
  
  /**
   * @param target			the target object of the action
   * @param objects			a list of JetRptObject
   * @param propertyName	the property name to set
   */
  private MultiObjsEditPropertyActionBuilder(JetRptObject target, List objects, String propertyName) {
  	this();
    this.target = target;
    //keep only the objects that define the property.
		for (int i = 0; i < objects.size(); i++) {
			JetRptObject obj = (JetRptObject) objects.get(i);
			if (obj.nameToProperty(propertyName) != null)
				candidates.add(obj);
		}
    this.propertyName = propertyName;
  }
  
  public MultiObjsEditPropertyActionBuilder(JetRptObject target, List objects, String propertyName, String booleanValue, int valueMode) {
  	this(target, objects, propertyName);
    this.booleanValue = booleanValue;
    this.valueMode = valueMode;
  }

  public Action build() {
  	List areas = new Vector();
  	List others = new Vector();
  	// Each candidate goes to exactly one list, so no object receives both the batch action and the
  	// plain action.
  	for (Iterator iter = candidates.listIterator(); iter.hasNext(); ) {
  		JetRptObject obj = (JetRptObject)iter.next();
  		if (obj instanceof JetRptArea || 
  				obj instanceof JetRptAreaText || 
  				obj instanceof JetRptAreaDBText)
  			areas.add(obj);
  		else
  			others.add(obj);
  	}

    // applyLogic is true only when valueMode is VALUE_NORMAL; any other mode just records the
    // single property and its mode.
    addBatchPropertyAction(areas, valueMode==VALUE_NORMAL || valueMode==VALUE_NORMAL);
    addPropertyAction(others);
    
    //add an empty action if there is no actual action added.
    if (getAction().getAtomicActionCount() == 0) {
      MultiObjsPropertyAction action = new MultiObjsPropertyAction();
    	action.prepareEditProperty(target, new Vector(), new Hashtable(), new Hashtable(), new Hashtable());
      getAction().addAtomicAction(action);
    }
    return getAction();
  }

  private void addBatchPropertyAction(List objects, boolean applyLogic) {
  	//add batch editing action for JetRptArea, JetRptAreaText and JetRptAreaDBText
    if (objects.size() > 0) {
    	// All objects in the batch use the property list of the first one. A mixed list of areas
    	// and text objects is therefore judged by whichever type comes first.
    	List associatedProperty = propertyNamesFor((JetRptObject)objects.get(0));
    	
  		Hashtable hash = new Hashtable();
  		Hashtable valueTypes = new Hashtable();
  		Hashtable valueTypeCandid = new Hashtable();
    	hash.put(propertyName, booleanValue);
    	valueTypes.put(propertyName, new Integer(valueMode));
    	// Example: propertyName "UseDefault" with booleanValue "true" marks every associated
    	// property VALUE_CHGBYOTHER. If instead propertyName is an associated property such as a
    	// text style entry, UseDefault is also set to "false" as VALUE_NORMAL, and every
    	// associated property is marked VALUE_CHGBYBL. Any other property leaves valueTypeCandid
    	// empty.
    	if (applyLogic) {
				boolean updateOnDemand = false;
				if (propertyName.equals("UseDefault") || associatedProperty.contains(propertyName)) {
					if (propertyName.equals("UseDefault"))
						updateOnDemand = Boolean.valueOf(booleanValue).booleanValue();
					else {
						hash.put("UseDefault", "false");
						valueTypes.put("UseDefault", new Integer(VALUE_NORMAL));
					}			
					for (Iterator iter = associatedProperty.listIterator(); iter.hasNext(); ) {
						String name = (String)iter.next();
						valueTypeCandid.put(name, new Integer(updateOnDemand ? VALUE_CHGBYOTHER : VALUE_CHGBYBL));
					}
				}
  		}
    	
    	MultiObjsPropertyAction action = new MultiObjsPropertyAction();
      action.prepareEditProperty(target, objects, hash, valueTypes, valueTypeCandid);
      getAction().addAtomicAction(action);
    }
  }
  
  private void addPropertyAction(List objects) {
    //add multi-selection editing action for the objects except
    //JetRptArea, JetRptAreaText and JetRptAreaDBText
    if (objects.size() > 0) {
    	MultiObjsPropertyAction action = new MultiObjsPropertyAction();
      action.prepareEditProperty(target, objects, propertyName, booleanValue, valueMode);
      getAction().addAtomicAction(action);
    }
  }
  
  /**
   * Filled on first use from whichever object arrives first and never rebuilt, so later calls
   * return the same list whatever object is passed.
   */
  private static List areaPropertyNames = null;
  private static List textPropertyNames = null;
  private List propertyNamesFor(JetRptObject obj) {
  	if (obj instanceof JetRptArea) {
  		if (areaPropertyNames == null) {
  			areaPropertyNames = new Vector();
  			HashVector hashVector = obj.getPropGrpsDesc();
  			for (int i = 0; i < hashVector.size(); i++) {
  				String grpName = (String)hashVector.get(i);
  				// For areas, groups "Shape" and "General" and the "Name" property are left out of
  				// the related set.
  				if (grpName.equals("Shape") || grpName.equals("General"))
  					continue;
  				List propList = (List)hashVector.get(grpName);
  				for (int j = 0; j < propList.size(); j++) {
  					String propertyName = (String) propList.get(j);
  					if (propertyName.equals("Name"))
  						continue;
  					areaPropertyNames.add(propertyName);
  				}
  			}
  		}
  		return areaPropertyNames;
  	} else if (obj instanceof JetRptAreaDBText 
  			|| obj instanceof JetRptAreaText) {
  		if (textPropertyNames == null) {
  			textPropertyNames = new Vector();
  			HashVector hashVector = obj.getPropGrpsDesc();
  			for (int i = 0; i < hashVector.size(); i++) {
  				String grpName = (String)hashVector.get(i);
  				if (grpName.equals("General"))
  					continue;
  				List propList = (List)hashVector.get(grpName);
  				for (int j = 0; j < propList.size(); j++) {
  					String propertyName = (String) propList.get(j);
  					// For text objects the "General" group, position, size, column binding and
  					// text are left out, so only the remaining properties follow UseDefault.
  					if (propertyName.equals("X")
  							|| propertyName.equals("Y")
  							|| propertyName.equals("Width")
  							|| propertyName.equals("Height")
  							|| propertyName.equals("ColumnName")
  							|| propertyName.equals("Text"))
  						continue;
  					textPropertyNames.add(propertyName);
  				}
  			}
  		}
  		return textPropertyNames;
  	} else
  		return new Vector();
  }
}
