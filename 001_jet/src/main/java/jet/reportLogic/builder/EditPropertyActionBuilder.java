/*
 * Turns property edits on one or more report objects into PropertyAction steps collected in one
 * Action. The constructors fill tables keyed by property name (values, changeByOthers, indexes and
 * editFlags) and a names list in first-seen order. build then applies them to each object. A width
 * or height value that is not marked change-by-other is pulled out first and applied through
 * setWidthHeight, with any missing dimension taken from the object itself. Each remaining name
 * becomes a property edit or, when only an edit flag is given, a flag change. An object that lacks
 * the property is skipped for that name.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class EditPropertyActionBuilder extends EditingPropertyActionBuilder
{
  private JetRptReport report;
  /**
   * Report objects the edits are applied to, in order; build casts each one to JetRptObject.
   */
  private Vector objects;
  private Hashtable values;
  /**
   * Maps property name to Boolean; when a name has no entry, build asks the object's own property
   * whether it is change-by-other.
   */
  private Hashtable changeByOthers;
  /**
   * Maps property name to Integer; build reads it only for change-by-other edits, and every other
   * edit uses index 0.
   */
  private Hashtable indexes;
  /**
   * All property names to process, without duplicates, in first-seen order. build walks this list
   * rather than the values table, so a name removed from values can still produce a flag action.
   */
  private Vector names;
  /**
   * Maps property name to Integer; when a name has no entry, build reuses the object's current
   * edit flag.
   */
  private Hashtable editFlags;

  /**
   * The values and changeByOthers tables are kept, not copied, and build removes width and height
   * entries from values. The index table created here starts empty, so every property edits index 0.
   */
  protected EditPropertyActionBuilder(Object reportObject, Vector objects, Hashtable values, Hashtable changeByOthers)
  {
    this.report = ((JetRptReport)reportObject);
    this.objects = objects;
    this.values = values;
    this.changeByOthers = changeByOthers;
    this.indexes = new Hashtable();
    this.editFlags = new Hashtable();
    this.names = new Vector();
    add(values.keys());
  }

  /**
   * Delegates with an empty edit-flag table, so only the given values are processed.
   */
  public EditPropertyActionBuilder(Object reportObject, Object object, Hashtable values, Hashtable changeByOthers)
  {
    this(reportObject, object, values, changeByOthers, new Hashtable());
  }

  public EditPropertyActionBuilder(Object reportObject, Object object, Object property, boolean changeByOther, Object value)
  {
    this(reportObject, object, property, changeByOther, 0, value);
  }

  /**
   * Starts from fresh tables that hold just this one property; build uses the stored index only
   * when changeByOther is true.
   */
  public EditPropertyActionBuilder(Object reportObject, Object object, Object property, boolean changeByOther, int index, Object value)
  {
    initFields();
    this.report = ((JetRptReport)reportObject);
    this.objects.add(object);
    this.values.put(((JetProperty)property).getName(), value);
    this.changeByOthers.put(((JetProperty)property).getName(), Boolean.valueOf(changeByOther));
    this.indexes.put(((JetProperty)property).getName(), new Integer(index));
    this.names.add(((JetProperty)property).getName());
  }

  /**
   * The fields have no initialisers, so the constructors that do not take tables call this before
   * storing into them.
   */
  private void initFields()
  {
    this.objects = new Vector(1);
    this.values = new Hashtable();
    this.changeByOthers = new Hashtable();
    this.indexes = new Hashtable();
    this.editFlags = new Hashtable();
    this.names = new Vector(1);
  }

  /**
   * Stores an explicit edit flag, which build passes on in place of the object's current flag.
   */
  public EditPropertyActionBuilder(Object reportObject, Object object, Object property, boolean changeByOther, Object value, int editFlag)
  {
    this(reportObject, object, property, changeByOther, value);
    this.editFlags.put(((JetProperty)property).getName(), new Integer(editFlag));
  }

  /**
   * Keeps the caller's tables but leaves indexes empty. Names come from values first, then from
   * editFlags, so a name that has only a flag is still processed.
   */
  public EditPropertyActionBuilder(Object reportObject, Object object, Hashtable values, Hashtable changeByOthers, Hashtable editFlags)
  {
    initFields();
    this.report = ((JetRptReport)reportObject);
    this.objects.add(object);
    this.values = values;
    this.changeByOthers = changeByOthers;
    this.editFlags = editFlags;
    add(values.keys());
    add(this.editFlags.keys());
  }

  /**
   * Appends names not already listed; a name present in both enumerations is kept once, at its
   * first position.
   */
  private void add(Enumeration enumeration)
  {
    while (enumeration.hasMoreElements()) {
      Object name = enumeration.nextElement();
      if (!this.names.contains(name))
        this.names.add(name);
    }
  }

  @Override
  public Action build() {
    // Only these two names get the resizing treatment below; every other name is handled in the
    // per-object loop.
    String widthName = PropertyNameConstant.getNameByID(1823);
    String heightName = PropertyNameConstant.getNameByID(912);
    // A value of -1 marks a dimension that was not requested.
    double width = -1.0D;
    double height = -1.0D;
    if (this.names.contains(widthName) || this.names.contains(heightName)) {
      Object widthValue = this.values.get(widthName);
      Boolean widthChangeByOther = (Boolean)this.changeByOthers.get(widthName);
      Object heightValue = this.values.get(heightName);
      Boolean heightChangeByOther = (Boolean)this.changeByOthers.get(heightName);
      // A value is taken for resizing when its changeByOthers entry is null or false; a true entry
      // leaves it in values as an ordinary edit. Example: width "150" with no entry gives 150.0,
      // and the entry is removed so the loop below does not edit it again. Text that is not a
      // number makes Double.valueOf throw.
      if ((widthValue != null) && (((widthChangeByOther != null) && (!widthChangeByOther.booleanValue())) || (widthChangeByOther == null)))
      {
        width = Double.valueOf(widthValue.toString()).doubleValue();
        this.values.remove(widthName);
      }
      if ((heightValue != null) && (((heightChangeByOther != null) && (!heightChangeByOther.booleanValue())) || (heightChangeByOther == null)))
      {
        height = Double.valueOf(heightValue.toString()).doubleValue();
        this.values.remove(heightName);
      }
    }
    for (int i = 0; i < this.objects.size(); i++)
    {
      JetRptObject object = (JetRptObject)this.objects.get(i);
      // A missing size is filled from each object's own property, so every object keeps its own
      // unrequested dimension.
      if (width >= 0.0D || height >= 0.0D)
      {
        // Example: with a width of 150 and no height, an object whose height is 40 gets
        // setWidthHeight(report, object, 150, 40).
        double objectWidth = width;
        double objectHeight = height;
        if (objectWidth < 0.0D)
          objectWidth = ((JetUnitNumber)object.nameToProperty(widthName)).getUnit();
        if (objectHeight < 0.0D) {
          objectHeight = ((JetUnitNumber)object.nameToProperty(heightName)).getUnit();
        }
        setWidthHeight(this.report, object, objectWidth, objectHeight);
      }
      Enumeration enumeration = this.names.elements();
      while (enumeration.hasMoreElements()) {
        String name = (String)enumeration.nextElement();
        // A property this object lacks is skipped, so a mixed selection edits only the objects
        // that have it.
        if (object.nameToProperty(name) == null)
          continue;
        boolean hasValue = this.values.containsKey(name);
        boolean hasEditFlag = this.editFlags.containsKey(name);
        boolean hasIndex = this.indexes.containsKey(name);
        int editFlag = !hasEditFlag ? object.nameToProperty(name).getEditFlag() : ((Integer)this.editFlags.get(name)).intValue();
        if (hasValue)
        {
          // A missing changeByOthers entry falls back to the object's own property; the index is
          // read only when the result is true.
          boolean changeByOther = this.changeByOthers.get(name) == null ? object.nameToProperty(name).isChangeByOther() : ((Boolean)this.changeByOthers.get(name)).booleanValue();
          int index = 0;
          if (changeByOther)
            index = !hasIndex ? 0 : ((Integer)this.indexes.get(name)).intValue();
          // specailCase is consulted first; when it returns true, no PropertyAction is added for
          // this name.
          if (!specailCase(this.report, object, name, this.values.get(name), changeByOther)) {
            PropertyAction propertyAction = new PropertyAction();
            // Without a report, the action is prepared with a null view.
            if (this.report == null)
              propertyAction.prepareToEditProperty(null, object, name, this.values.get(name), changeByOther, index, editFlag);
            else
              propertyAction.prepareToEditProperty(this.report.getCurrentViewObject(), object, name, this.values.get(name), changeByOther, index, editFlag);
            getAction().addAtomicAction(propertyAction);
          }
        }
        else if (hasEditFlag)
        {
          // Reached when the value was never given or was consumed by the resizing above, but an
          // edit flag exists.
          PropertyAction flagAction = new PropertyAction();
          if (this.report == null)
            flagAction.prepareToSetPropertyFlag(null, object, name, editFlag);
          else
            flagAction.prepareToSetPropertyFlag(this.report.getCurrentViewObject(), object, name, editFlag);
          getAction().addAtomicAction(flagAction);
        }
      }
    }
    // Every step has been appended to the single Action held by the base builder.
    return getAction();
  }
}
