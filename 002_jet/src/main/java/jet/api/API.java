package jet.api;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * API.java
 *
 * Abstract base class of the report access APIs.
 * File name extensions, property types and units are defined.
 * Supports for gets and sets properties in report objects.(getInt,
 * set etc.)
 * Defines warning and error message mechanism.
 * Provides log message writing method.(setLog,closeLog etc.)
 * Defines instance name(handle) mechanism for hierarchical structure.
 * <p>
 * This API is not thread safe.
 */

public abstract class API
{
  /**
   * property type : Unknown type.
   */
  public final static int UNKNOWN = -1;
  /**
   * property type : Boolean.
   */
  public final static int BOOLEAN = 0;
  /**
   * property type : Integer.
   */
  public final static int INTEGER = 1;
  /**
   * property type : Integer Long.
   */
  public final static int LONG = 2;
  /**
   * property type : Float.
   */
  public final static int FLOAT = 3;
  /**
   * property type : Double.
   */
  public final static int DOUBLE = 4;
  /**
   * property type : String.
   */
  public final static int STRING = 5;
  /**
   * property type : Color.
   */
  public final static int COLOR = 6;
  /**
   * property type : Enumeration.
   */
  public final static int ENUM = 7;
  /**
   * property type : Reference Object.
   */
   public final static int REFERENCE = 8;
  /**
   * Uinit type : INCH.
   */
  public final static int INCH = 0;
  /**
   * Uinit type : CENTIMETER.
   */
  public final static int CENTIMETER = 1;
  /**
   * Uinit type : PIXEL.
   */
  public final static int PIXEL = 2;
  /**
   * Report Object file extension.
   */
  public final static String RPT = ".cls";
  /**
   * Report Object file extension.
   */
  public final static String XMLRPT = ".cls.xml";
  /**
   * Self Report Object file extension.
   */
  public final static String SELFRPT = ".clx";
  /**
   * Output format object file extension.
   */
  public final static String TEXTRPT = ".rpt";
  /**
   * Catalog file extension.
   */
  public final static String CAT = ".cat";
  /**
   * Catalog file extension.
   */
  public final static String XMLCAT = ".cat.xml";

  /**
   * Current unit.
   */
  int unit;

  /**
   * Handle table to property and object.
   */
  public Hashtable handles = new Hashtable();

  /**
   * Most recent warning message.
   */
  String warning;

  /**
   * Most recent error message.
   */
  String error;

  /**
   * Log stream.
   */
   PrintWriter log;

  /**
   * Returns whether this system is windows or not.
   *
   */
   public static boolean isWindows()
   {
     // This is a substring match on os.name, so any Windows variant counts.
     return (System.getProperty("os.name").indexOf("Windows") >= 0
             ? true : false);
   }

  /**
   * Returns the file name in lower case on windows, unchanged otherwise.
   *
   * @param fileName a string object
   */
   public static String checkFilename(String fileName)
   {
    // On Windows, file names are compared in lower case.
    return isWindows() ? fileName.toLowerCase() : fileName;
   }


  /**
   * Set Unit value.
   *
   * @param u unit type
   * @return boolean: return true if succeed.
   * @see #getUnit
   */
  public boolean setUnit(int u)
  {
    // Every public accessor clears both messages first, so getError and getWarning describe only
    // the latest call.
    clearMsg();
    // INCH, CENTIMETER and PIXEL (0 to 2) are accepted. Anything else leaves the unit unchanged
    // and sets a warning, not an error.
    if (u < INCH || u > PIXEL)
    {
      setWarning("setUnit(" + u + "): Value of unit must be one of " +
                 "the 'INCH' and 'CENTIMETER'.");
      return false;
    }
    unit = u;
    return true;
  }

  /**
   * Get Unit value.
   *
   * @return int : unit type
   * @see #setUnit
   */
  public int getUnit()
  {
    // The unit starts at 0, which is INCH, until setUnit is called.
    return unit;
  }

  /**
   * Returns whether this container has a child named "c" or not.
   * @param obj container object
   * @param c instance name of the child
   */
  boolean hasChild(jet.controls.JetContainable obj, String c)
  {
    // Only instance names of direct children are compared, not handles. An empty container gives
    // false.
    Vector child = obj.getChildren();
    int i = child.size();
    while (--i >= 0)
    {
      if (((jet.controls.JetObject) child.elementAt(i)).getInstName()
          .equals(c))
        return true;
    }
    return false;
  }


  /**
   * Delete the class specified by the handle.
   *
   * @param handle object handle
   * @return boolean true if succeed
   */
  public abstract boolean delete(String handle);

  /**
   * Return the property names of the object specified by the handle.
   *
   * @param handle object handle
   * @return String: property names
   */
  public String[] getPropNames(String handle)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      Hashtable table = obj.getProperties();
      // Names come in Hashtable enumeration order, which is not specified.
      String ret[] = new String[table.size()];
      Enumeration enum2 = table.keys();
      int i = 0;
      while (enum2.hasMoreElements())
        ret[i++] = (String) enum2.nextElement();
      return ret;
    }
    setError("getPropName(\"" + handle + "\"): " +
             "Illegal handle " + handle + '.');
    return null;
  }

  /**
   * Return true if the object specified by the handle has
   * property named "name".
   *
   * @param handle object handle
   * @param name a string object
   * @return boolean true if object has name property
   */
  public boolean containPropName(String handle, String name)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
       // Unlike getPropType, a missing property gives false here with no error.
       return obj.nameToProperty(name) != null;
    }
    setError("containPropName(\"" + handle + "\",\"" + name + "\"): " +
             "Illegal handle " + handle + '.');
    return false;
  }

  /**
   * Return the type of property named "name".
   * int: type of property or UNKNOWN
   * @param handle object handle
   * @param name a string object
   */
  public int getPropType(String handle, String name)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      if (property != null)
      {
        if (property instanceof jet.controls.JetBoolean)
          return BOOLEAN;
        if (property instanceof jet.controls.JetEnumeration)
          return ENUM;
        // This test must stay ahead of the JetNumber test. Unit numbers are always reported as
        // DOUBLE, whatever object they hold, and only getDouble returns their converted value
        // unchanged.
        if (property instanceof jet.controls.JetUnitNumber)
          return DOUBLE;
        if (property instanceof jet.controls.JetNumber)
        {
          Object o = property.getObject();
          // A number that holds any other object type is reported as FLOAT.
          if (o instanceof Integer)
            return INTEGER;
          else if (o instanceof Float)
            return FLOAT;
          else if (o instanceof Double)
            return DOUBLE;
          else if (o instanceof Long)
            return LONG;
          else
            return FLOAT;
        }
        if (property instanceof jet.controls.JetString ||
            property instanceof jet.controls.JetVector  ||
            property instanceof jet.report.JetLink)
          return STRING;
        if (property instanceof jet.controls.JetColor)
          return COLOR;
         if (property instanceof jet.controls.JetQualifyReference)
          return REFERENCE;
      }
      else
      {
        setError("getPropType(\"" + handle + "\",\"" + name + "\"): " +
                 name + " is not a property in " + handle + '.');
        return UNKNOWN;
      }
    }
    else
    {
      setError("getPropType(\"" + handle + "\",\"" + name + "\"): " +
               "Illegal handle " + handle + '.');
      return UNKNOWN;
    }
    // A property of a kind not tested above reaches this line and gives UNKNOWN with no error set,
    // unlike a missing property or a bad handle.
    return UNKNOWN;
  }

  /**
   * Return true if "prop" contain "c" as a element.
   * boolean: true if ok.
   * @param prop an int array
   * @param c element
   */
  boolean contains(int prop[], int c)
  {
    // The scan runs from the end, and an empty array gives false.
    int i = prop.length;
    while (--i >= 0)
    {
      if (prop[i] == c)
        return true;
    }
    return false;
  }

  /**
   * set boolean value to property named "name"
   * of the object specified by the handle.
   * boolean:true if succeed.
   * @param handle object handle
   * @param name property name
   * @param value boolean value
   */
  public boolean set(String handle, String name, boolean value)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      // checkEditable covers both a missing property and a locked one, so the type tests below
      // only see existing, editable properties.
      String msg = checkEditable(property, handle, name);
      if (msg != null)
      {
        setError("set(\"" + handle + "\",\"" + name +
                 "\"," + value + "): " + msg);
        return false;
      }
      if (property instanceof jet.controls.JetBoolean)
      {
        ((jet.controls.JetBoolean) property).set(value);
        // Setting TileDetailSection also gives the template width edit flag 2, which passes
        // checkEditable, so width can be set afterwards. The cast assumes the object is a
        // JRObjectTemplate whenever it has this property.
        if (name.equals("TileDetailSection"))
          ((jet.report.JRObjectTemplate) obj).width.setEditFlag(2);
        return true;
      }
      setError("set(\"" + handle + "\",\"" + name + "\"," +
               value + "): Property " + name + " is not boolean type.");
      return false;
    }
    setError("set(\"" + handle + "\",\"" + name + "\"," +
             value + "): Illegal handle " + handle + '.');
    return false;
  }

  /**
   * set int value to property named "name"
   * of the object specified by the handle.
   * boolean:true if succeed.
   * @param handle object handle
   * @param name property name
   * @param value int value
   */
  public boolean set(String handle, String name, int value)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      String msg = checkEditable(property, handle, name);
      if (msg != null)
      {
        setError("set(\"" + handle + "\",\"" + name +
                 "\"," + value + "): " + msg);
        return false;
      }
      if (property instanceof jet.controls.JetNumber)
      {
        // When setUnitValue returns true it has already stored the value, converted from inches or
        // centimeters, so the empty branch does nothing more. Otherwise the raw value is stored.
        if( setUnitValue((jet.controls.JetNumber)property,value)){
        }else
        ((jet.controls.JetNumber) property).set(value);
        return true;
      }
      // An int given for an enumeration is passed as an Integer. The String setter passes a key
      // instead, and getInt and getString read back these two forms.
      if (property instanceof jet.controls.JetEnumeration)
      {
        ((jet.controls.JetEnumeration) property).set(new Integer(value));
        return true;
      }
      setError("set(\"" + handle + "\",\"" + name + "\"," +
               value + "): Property " + name + " is not integer type.");
      return false;
    }

    setError("set(\"" + handle + "\",\"" + name + "\"," +
             value + "): Illegal handle " + handle + '.');
    return false;
  }

  /**
   * set long value to property named "name"
   * of the object specified by the handle.
   * boolean:true if succeed.
   * @param handle object handle
   * @param name property name
   * @param value long value
   */
  public boolean set(String handle, String name, long value)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      String msg = checkEditable(property, handle, name);
      if (msg != null)
      {
        setError("set(\"" + handle + "\",\"" + name +
                 "\"," + value + "): " + msg);
        return false;
      }
      if (property instanceof jet.controls.JetNumber)
      {
        // Same rule as the int setter: a unit number in INCH or CENTIMETER mode is converted, and
        // everything else is stored unconverted.
        if( setUnitValue((jet.controls.JetNumber)property,value)){
        }else
        ((jet.controls.JetNumber) property).set(value);
        return true;
      }

      setError("set(\"" + handle + "\",\"" + name + "\"," +
               value + "): Property " + name + " is not long type.");
      return false;
    }

    setError("set(\"" + handle + "\",\"" + name + "\"," +
             value + "): Illegal handle " + handle + '.');
    return false;
  }

  /**
   * set float value to property named "name"
   * of the object specified by the handle.
   * boolean:true if succeed.
   * @param handle object handle
   * @param name property name
   * @param value float value
   */
  public boolean set(String handle, String name, float value)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      String msg = checkEditable(property, handle, name);
      if (msg != null)
      {
        setError("set(\"" + handle + "\",\"" + name +
                 "\"," + value + "): " + msg);
        return false;
      }
      if (property instanceof jet.controls.JetNumber)
      {
    // Same rule as the int setter. The float is widened to double before any conversion.
    if( setUnitValue((jet.controls.JetNumber)property,value)){
    }else
        ((jet.controls.JetNumber) property).set(value);
        return true;
      }

      setError("set(\"" + handle + "\",\"" + name + "\"," +
               value + "): Property " + name + " is not float type.");
      return false;
    }

    setError("set(\"" + handle + "\",\"" + name + "\"," +
             value + "): Illegal handle " + handle + '.');
    return false;
  }

  /**
   * set double value to property named "name"
   * of the object specified by the handle.
   * boolean:true if succeed.
   * @param handle object handle
   * @param name property name
   * @param value double value
   */
  public boolean set(String handle, String name, double value)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      String msg = checkEditable(property, handle, name);
      if (msg != null)
      {
        setError("set(\"" + handle + "\",\"" + name +
                 "\"," + value + "): " + msg);
        return false;
      }
      if (property instanceof jet.controls.JetNumber)
      {
        // Same rule as the int setter: unit numbers are converted unless the unit is PIXEL.
        if( setUnitValue((jet.controls.JetNumber)property,value)){
        }else
        ((jet.controls.JetNumber) property).set(value);
        return true;
      }
            setError("set(\"" + handle + "\",\"" + name + "\"," +
               value + "): Property " + name + " is not double type.");
      return false;
    }

    setError("set(\"" + handle + "\",\"" + name + "\"," +
             value + "): Illegal handle " + handle + '.');
    return false;
  }

  /**
   * set string value to property named "name"
   * of the object specified by the handle.
   * boolean:true if succeed.
   * @param handle object handle
   * @param name property name
   * @param value a string
   */
  public boolean set(String handle, String name, String value)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      String msg = checkEditable(property, handle, name);
      if (msg != null)
      {
        setError("set(\"" + handle + "\",\"" + name +
                 "\"," + value + "): " + msg);
        return false;
      }
      // A String is accepted by strings, enumerations, vectors, colors and links. getPropType
      // reports only strings, vectors and links as STRING.
      if (property instanceof jet.controls.JetString)
      {
        ((jet.controls.JetString) property).set(value);
        return true;
      }
      if (property instanceof jet.controls.JetEnumeration)
      {
        ((jet.controls.JetEnumeration) property).set(value);
        return true;
      }
      if (property instanceof jet.controls.JetVector)
      {
        ((jet.controls.JetVector) property).set(value);
        return true;
      }
      if (property instanceof jet.controls.JetColor)
      {
        ((jet.controls.JetColor) property).set(value);
        return true;
      }
      if (property instanceof jet.report.JetLink)
      {
        ((jet.report.JetLink) property).set(value);
        return true;
      }
      setError("set(\"" + handle + "\",\"" + name + "\"," +
               value + "): Property " + name + " is not String type.");
      return false;
    }

    setError("set(\"" + handle + "\",\"" + name + "\"," +
             value + "): Illegal handle " + handle + '.');
    return false;
  }

  /**
   * Set the property value to color.
   * @param handle object handle
   * @param name property name
   * @param value a color
   */
  public boolean set(String handle, String name, Color value)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      String msg = checkEditable(property, handle, name);
      if (msg != null)
      {
        setError("set(\"" + handle + "\",\"" + name +
                 "\"," + value + "): " + msg);
        return false;
      }
      if (property instanceof jet.controls.JetColor)
      {
        ((jet.controls.JetColor) property).set(value);
        return true;
      }
      setError("set(\"" + handle + "\",\"" + name + "\"," +
               value + "): Property " + name + " is not color type.");
      return false;
    }

    setError("set(\"" + handle + "\",\"" + name + "\"," +
             value + "): Illegal handle " + handle + '.');
    return false;
  }

  /**
   * Set the property value to reference object.
   * @param handle object handle
   * @param name property name
   * @param target Target reference object.
   * @return boolean: return true if succeed.
   */
  public boolean setReference(String handle, String name, String target)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      String msg = checkEditable(property, handle, name);
      if (msg != null)
      {
        setError("set(\"" + handle + "\",\"" + name +
                 "\"," + target + "): " + msg);
        return false;
      }
      // An unknown target handle still stores the instance name, together with a null object.
      if (property instanceof jet.controls.JetQualifyReference)
      {
        ((jet.controls.JetQualifyReference) property).setObject(getObj(target));
        ((jet.controls.JetQualifyReference) property).setInstanceName(target);
        // Geometry objects get afterInit() after the reference changes. The cast assumes every
        // JetRptGeometryObject reaching here is a JRObjectTemplate.
        if( obj instanceof jet.report.JetRptGeometryObject )
          ((jet.report.JRObjectTemplate)obj).afterInit();
        return true;
      }
      setError("setRefence(\"" + handle + "\",\"" + name + "\"," +
               target + "): Property " + name + " is not reference type.");
      return false;
    }

    setError("setRefence(\"" + handle + "\",\"" + name + "\"," +
             target + "): Illegal handle " + handle + '.');
    return false;
  }

  /**
   * Get JetObject specified by the handle.
   * @param handle object handle
   */
  public jet.controls.JetObject getObj(String handle)
  {
    // Only a null handle sets an error here. An unknown handle just returns null, and the caller
    // reports it as illegal. For a null handle the caller's own message then replaces this one.
    if(handle == null)
      {
      setError(" handle can not be null.");
      return null;
      }
      return (jet.controls.JetObject) handles.get(handle);
  }

  /**
   * get boolean value from property named "name"
   * of the object specified by the handle.
   * @param handle object handle
   * @param name property name
   */
  public boolean getBool(String handle, String name)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      if (property != null)
      {
        if (property instanceof jet.controls.JetBoolean)
          return ((jet.controls.JetBoolean) property).get();
        setError("getBool(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not boolean type.");
      }
      else
        setError("getBool(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not existence in " + handle + '.');
      return false;
    }

    setError("getBool(\"" + handle + "\",\"" + name + "\"): " +
             "Illegal handle " + handle + '.');
    return false;
  }

  /**
   * get int value from property named "name"
   * of the object specified by the handle.
   * @param handle object handle
   * @param name property name
   */
  public int getInt(String handle, String name)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      if (property != null)
      {
        if (property instanceof jet.controls.JetNumber)
        {
          if( property instanceof jet.controls.JetUnitNumber ){
            // In INCH or CENTIMETER mode the converted value is cast to int, which truncates
            // toward zero, so 1.9 inches returns 1. In PIXEL mode the stored value is returned
            // unchanged.
            if (unit == PIXEL)
            return ((jet.controls.JetNumber)property).get();
            else
            return (int)getUnitValue((jet.controls.JetUnitNumber)property);
          }
          return ((jet.controls.JetNumber) property).get();
        }
        if (property instanceof jet.controls.JetEnumeration)
          return ((jet.controls.JetEnumeration) property).intValue();
        setError("getInt(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not integer type.");
      }
      else
        setError("getInt(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not existence in " + handle + '.');
      // The 0 returned on failure looks like a real value, so callers must check getError to tell
      // the two apart.
      return 0;
    }

    setError("getInt(\"" + handle + "\",\"" + name + "\"): " +
             "Illegal handle " + handle + '.');
    return 0;
  }

  /**
   * get long value from property named "name"
   * of the object specified by the handle.
   * @param handle object handle
   * @param name property name
   */
  public long getLong(String handle, String name)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
       jet.controls.JetProperty property = obj.nameToProperty(name);
      if (property != null)
      {
        if (property instanceof jet.controls.JetNumber){
          // The same truncation applies here: 2.54 centimeters comes back as 2.
          if( property instanceof jet.controls.JetUnitNumber ){
            if (unit == PIXEL)
            return ((jet.controls.JetNumber)property).longValue();
            else
            return (long)getUnitValue((jet.controls.JetUnitNumber)property);
          }
          return ((jet.controls.JetNumber) property).longValue();
         }
        setError("getLong(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not long type.");
      }
      else
        setError("getLong(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not existence in " + handle + '.');
      return 0;
    }

    setError("getLong(\"" + handle + "\",\"" + name + "\"): " +
             "Illegal handle " + handle + '.');
    return 0;
  }

  /**
   * get float value from property named "name"
   * of the object specified by the handle.
   * @param handle object handle
   * @param name property name
   */
  public float getFloat(String handle, String name)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      if (property != null)
      {
        if (property instanceof jet.controls.JetNumber){
          // In INCH or CENTIMETER mode the converted double is narrowed to float.
          if( property instanceof jet.controls.JetUnitNumber ){
            if (unit == PIXEL)
            return ((jet.controls.JetNumber)property).floatValue();
            else
            return (float)getUnitValue((jet.controls.JetUnitNumber)property);
          }
          return ((jet.controls.JetNumber) property).floatValue();
      }
        setError("getFloat(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not float type.");
      }
      else
        setError("getFloat(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not existence in " + handle + '.');
      return 0;
    }

    setError("getFloat(\"" + handle + "\",\"" + name + "\"): " +
             "Illegal handle " + handle + '.');
    return 0;
  }

  /**
   * get double value from property named "name"
   * of the object specified by the handle.
   * @param handle object handle
   * @param name property name
   */
  public double getDouble(String handle, String name)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      if (property != null)
      {
        if (property instanceof jet.controls.JetNumber){
          if( property instanceof jet.controls.JetUnitNumber ){
            // Only this getter returns a converted unit value without truncating or narrowing it.
            if (unit == PIXEL)
            return ((jet.controls.JetNumber)property).doubleValue();
            else
            return getUnitValue((jet.controls.JetUnitNumber)property);
          }
          return ((jet.controls.JetNumber) property).doubleValue();
        }
        setError("getDouble(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not double type.");
      }
      else
        setError("getDouble(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not existence in " + handle + '.');
      return 0;
    }

    setError("getDouble(\"" + handle + "\",\"" + name + "\"): " +
             "Illegal handle " + handle + '.');
    return 0;
  }

  /**
   * get string value from property named "name"
   * of the object specified by the handle.
   * @param handle object handle
   * @param name property name
   */
  public String getString(String handle, String name)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      if (property != null)
      {
        if (property instanceof jet.controls.JetString)
          return ((jet.controls.JetString) property).get();
        if (property instanceof jet.controls.JetEnumeration)
          return ((jet.controls.JetEnumeration) property).getCurKey();
        if (property instanceof jet.controls.JetQualifyReference)
          return ((jet.controls.JetQualifyReference) property).toString();
        if (property instanceof jet.controls.JetVector){
          String retval[] = ((jet.controls.JetVector) property).toStringArray();
          // Only the first element of a vector is returned, and an empty vector gives "".
          // getStringArray returns all the elements.
          return retval.length==0 ? "" : retval[0] ;
        }
        if (property instanceof jet.report.JetLink)
          return ((jet.report.JetLink) property).toString();
        setError("getString(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not String type.");
      }
      else
        setError("getString(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not existence in " + handle + '.');
      return "";
    }

    setError("getString(\"" + handle + "\",\"" + name + "\"): " +
             "Illegal handle " + handle + '.');
    return "";
  }

  public String[] getStringArray(String handle, String name)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    // The result starts as an empty array, so every failure path returns an empty array, never
    // null.
    String retval[] = new String[0];

    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      if (property != null)
      {
        if (property instanceof jet.controls.JetVector){
          retval = ((jet.controls.JetVector) property).toStringArray();
        }
        else
          setError("getStringArray(\"" + handle + "\",\"" + name + "\"): " +
                   "Property " + name + " is not String array type.");
      }
      else
        setError("getStringArray(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not existence in " + handle + '.');
    }
    else
       setError("getStringArray(\"" + handle + "\",\"" + name + "\"): " +
             "Illegal handle " + handle + '.');

    return retval;
  }


  /**
   * get Color value from property named "name"
   * of the object specified by the handle.
   * @param handle object handle
   * @param name property name
   */
  public Color getColor(String handle, String name)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetProperty property = obj.nameToProperty(name);
      if (property != null)
      {
        if (property instanceof jet.controls.JetColor)
          return ((jet.controls.JetColor) property).get();
        setError("getColor(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not Color type.");
      }
      else
        setError("getColor(\"" + handle + "\",\"" + name + "\"): " +
                 "Property " + name + " is not existence in " + handle + '.');
      // lightGray is returned on any failure, so a real lightGray value can be told apart only
      // through getError.
      return Color.lightGray;
    }

    setError("getColor(\"" + handle + "\",\"" + name + "\"): " +
             "Illegal handle " + handle + '.');
    return Color.lightGray;
  }

  /**
   * Get all handles included in class file.
   */
  public String[] getHandles()
  {
    int i = 0;
    String[]retval = new String[handles.size()];
    // This does not clear the messages. The order follows Hashtable enumeration.
    Enumeration enum2 = handles.keys();
    while(enum2.hasMoreElements())
      retval[i++] = (String)enum2.nextElement();
    return retval;
  }

  /**
   * Get all handles specifed by the handle.
   */
  public String[] getHandles(String handle)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    String[] retval;
    if (obj != null)
    {
      // Something other than a container gives an empty array with no error. Only an unknown
      // handle is an error.
      if (obj instanceof jet.controls.JetContainable)
      {
        Vector child = ((jet.controls.JetContainable)obj).getChildren();
        retval = new String[child.size()];
        for (int i = 0; i < retval.length; i++)
          retval[i] = ((jet.controls.JetObject)child.elementAt(i)).
            getQualifyName();
      }
      else
        retval = new String[0];
      return retval;
    }
    setError("getHandles(\"" + handle + "\"): " +
             "Illegal handle " + handle + '.');
    return new String[0];
  }

  /**
   * Get all handles specifed by the handle and classtype.
   */
  public String[] getHandles(String handle, int classType)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    String[] retval = null;
    if (obj != null)
    {
      int  num = 0;
      if (obj instanceof jet.controls.JetContainable)
      {
        Vector child = ((jet.controls.JetContainable)obj).getChildren();
        // The array is sized for all children, then trimmed to the matches: 5 children with 2
        // matches give a 2-element array.
        retval = new String[child.size()];
        for (int i = 0; i < retval.length; i++)
        {
          jet.controls.JetObject childObj= (jet.controls.JetObject)child.elementAt(i);
          if(classType == getClassType(childObj))
            retval[num++] = childObj.getQualifyName();
        }
        if(num < retval.length){
          String[] dummy = new String[num];
          System.arraycopy(retval, 0, dummy, 0, num );
          retval = dummy;
        }
      }
      else
        retval = new String[0];
      return retval;
    }
    setError("getHandles(\"" + handle + "\"," + classType + "): " +
             "Illegal handle " + handle + '.');
    return new String[0];

  }

  /**
   * Get all handles specifed by the handle.
   */
  public String[] getHandles(String handle, int classType , int depth )
  {
    clearMsg();
    // A depth of 0 lists only the direct children. A negative depth is treated as 16 levels.
    if(depth == 0)
      return getHandles(handle, classType);
    else if(depth < 0)
      return getHandles(handle, classType, 16);

    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      Vector v = new Vector();
      Vector retval = new Vector();
      Stack stack = new Stack();
      // This is a depth-first walk. Each popped node with a positive depth is recorded, and its
      // children are pushed with one less. Depth 1 therefore records only the start handle and
      // gives the same result as depth 0. Example: depth 2 on R with children A and B records R, A
      // and B, and returns the matching children of all three.
      stack.push(new Node(handle,depth));
      while(!stack.empty())
        expand(stack,v);
      // Recorded containers are read from the last one back, and each one's matches are read from
      // the last back. The result therefore runs in reverse of the walk.
      for(int i = v.size();--i>=0;){
        // Each call clears the messages, and the last call in this loop is for the start handle.
        // Errors from child handles therefore do not survive the loop, though they are still
        // written to the log.
        String[]dummy = getHandles((String)v.elementAt(i), classType);
        for(int j = dummy.length;--j>=0;){
          retval.addElement(dummy[j]);
        }
      }
      String[] dummy = new String[retval.size()];
      for(int i = dummy.length;--i >=0;){
        dummy[i] = (String)retval.elementAt(i);
      }
      return dummy;
    }
    setError("getHandles(\"" + handle + "\"," + classType + "): " +
             "Illegal handle " + handle + '.');
    return new String[0];

  }

  void expand(Stack stack,Vector v){
    Node node = (Node)stack.pop();
    // A node pushed with depth 0 is popped and dropped. It is neither recorded nor queried.
    if(node.depth > 0){  //get depth
      String[] child = getHandles(node.handle);
      v.addElement(node.handle);
      node.depth--;
      // Children are pushed last to first, so the first child is popped and expanded first.
      for(int i = child.length;--i>=0;){
          stack.push(new Node(child[i] , node.depth));
      }
    }
  }

  /**
   * Return the instance name of the object specified by the handle.
   */
  public String getInstanceName(String handle)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
      return obj.getInstName();
    setError("getInstanceName(\"" + handle + "\"): " +
             "Illegal handle " + handle + '.');
    return null;
  }

  /**
   * Return the qualify name of the object specified by the handle.
   */
  public String getQualifyName(String handle)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
       return obj.getQualifyName();
    setError("getQualifyName(\"" + handle + "\"): " +
             "Illegal handle " + handle + '.');
    return null;
  }

  /**
   * Return the type of object specified by the handle.
   *
   * @param handle object handle
   * @return int Accessible type to the object
   */
  public int getClassType(String handle)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
      return getClassType(obj);
    setError("getClassType(\"" + handle + "\"): " +
             "Illegal handle " + handle + '.');
    // An illegal handle gives -1, the same value as UNKNOWN.
    return -1;
  }

  /**
   * Return the handle of the parent element in hierarchical structure.
   *
   * @param handle object handle
   * @return String qualifyName of parent object
   */
  public String getParent(String handle)
  {
    clearMsg();
    jet.controls.JetObject obj = getObj(handle);
    if (obj != null)
    {
      jet.controls.JetContainable parent = obj.getParent();
      if (parent != null)
        return ((jet.controls.JetObject) parent).getQualifyName();
      // A root node sets a warning, not an error, and null is still returned.
      setWarning("getParent(\"" + handle + "\"): " +
                 handle + " is root node.");
    }
    else
      setError("getParent(\"" + handle + "\"): " +
               "Illegal handle " + handle + '.');
    return null;
  }

  /**
   * Get warning message.
   *
   * @return a string
   * @see #clearWarning
   */
  public String getWarning()
  {
    return warning;
  }

  /**
   * Clear warning message.
   *
   * @see #getWarning
   */
  public void clearWarning()
  {
    warning = null;
  }

  /**
   * Get error message.
   *
   * @return a string
   * @see #clearError
   */
  public String getError()
  {
    return error;
  }

  /**
   * Clear the error message.
   *
   * @see #getError
   */
  public void clearError()
  {
    error = null;
  }

  /**
   * Clear the warning and the error message.
   *
   * @see #getWarning
   * @see #getError
   */
  public void clearMsg()
  {
    warning = null;
    error = null;
  }

  /**
   * Set log output stream.
   * OutputStream: PrintStream,FileOutputStream etc.
   *
   * @param stream A OutputStream object.
   * @param encode A string object.
   * @return boolean true if succeed, false if failed.
   */
  public boolean setLog(OutputStream stream, String encode)
  {
    clearMsg();
    try
    {
        log = new PrintWriter(new OutputStreamWriter( stream, encode));
        return true;
    }
    catch(java.io.UnsupportedEncodingException e)
    {
          // On an unknown encoding the log falls back to the platform default charset, so logging
          // continues. The call still returns false and sets a warning.
          log = new PrintWriter(new OutputStreamWriter( stream ));
          setWarning(e);
          return false;
    }
  }

  /**
   * Set log output stream.
   *
   * @param file a string object
   * @param append true is append mode false is not append mode.
   * @return boolean true if succeed, false if failed.
   */
  public boolean setLog(String file, boolean append)
  {
    // If the file cannot be opened, any previous log stream stays in place and only a warning is
    // set.
    try
    {
      // 8859_1 is supported on every Java platform, so the encoding fallback never runs here and
      // the result of this call is not checked. Characters outside Latin-1 are written as '?'.
      setLog(new FileOutputStream(file, append),"8859_1");
      return true;
    }
    catch (FileNotFoundException e)
    {
      setWarning(e);
      return false;
    }
  }

  /**
   * Set log output stream.
   *
   * @param file a string
   * @return boolean true if succeed, false if failed.
   */
  public boolean setLog(String file)
  {
    return setLog(file, false);
  }

  /**
   * Write the log.
   *
   * @param msg Log message.
   */
  public void writeLog(String msg)
  {
    if (log != null)
    {
      // Each message is preceded, not followed, by a newline, so the last message in the log has
      // no line end.
      log.print('\n');
      log.print(msg);
      // The log is flushed after each message, so it is complete up to the last call even if it is
      // never closed.
      log.flush();
    }
  }

  /**
   * Write the log.
   *
   * @param msg Log message.
   * @param t Exception or Error or Throwable.
   */
  public void writeLog(String msg, Throwable t)
  {
    if (log != null)
    {
      log.print('\n');
      log.print(msg);
      // The stack trace follows the message on the same line and starts with the exception's
      // toString.
      t.printStackTrace(log);
      log.flush();
    }
  }

  /**
   * Close the log stream.
   */
  public void closeLog()
    throws IOException
  {
    if (log != null)
    {
      // Closing the PrintWriter also closes the stream given to setLog, including System.out or
      // System.err if one of them was passed.
      log.close();
      log = null;
    }
  }

  /**
   * Set the warning message.And write it to log stream if a log
   * stream is set.
   *
   * @param msg Log message.
   */
  void setWarning(String msg)
  {
    warning = msg;
    writeLog("Warning: " + msg);
  }

  void setWarning(Exception e)
  {
    warning = e.getMessage();
    writeLog("Warning: ", e);
  }

  /**
   * Set the error message.And write it to log stream if a log
   * stream is set.
   *
   * @param msg Log message.
   */
  protected void setError(String msg)
  {
    error = msg;
    writeLog("Error: " + msg);
  }

  void setError(Exception e)
  {
    error = e.getMessage();
    writeLog("Error: ", e);
  }

  /**
   * Registers handles for all descendants of the container
   * in the handle table.
   *
   * @param cont JetContainable object include hierarchical data.
   * @param parent A string object
   */
  protected void createHandles(jet.controls.JetContainable cont,
                               String parent)
  {
    Vector child = cont.getChildren();
    // A handle is the parent handle, a dot and the instance name: parent "R" and child "A" give
    // "R.A".
    String p = parent + '.';
    int i = child.size();
    // Children are registered last to first. If two siblings share an instance name, the earlier
    // sibling's put runs last and keeps the handle.
    while (--i >= 0)
    {
      jet.controls.JetObject obj = (jet.controls.JetObject) child.elementAt(i);
      String handle = p + obj.getInstName();
      // Hashtable.put replaces any object already stored under the same handle.
      handles.put(handle, obj);
      if (obj instanceof jet.controls.JetContainable)
        createHandles((jet.controls.JetContainable) obj, handle);
    }
  }

  /**
   * Registers the handle of a chart label in the handle table.
   *
   * @param label JetRptChartLabel object
   * @param handle A string object
   */
  protected void createHandles(jet.report.JetRptChartLabel label,
                               String handle)
  {
    // Labels are stored under the given handle as it is, with no parent prefix and no descent into
    // children.
    handles.put(handle,label);
  }

  /**
   * Removes the handles of all descendants of the container
   * from the handle table.
   *
   * @param cont JetContainable include hierarchical structure data.
   * @param parent A string object
   */
  protected void destroyHandles(jet.controls.JetContainable cont,
                                String parent)
  {
    Vector child = cont.getChildren();
    // The parent string must be the one given to createHandles, or the keys built here will not
    // match the stored ones.
    String p = parent + '.';
    int i = child.size();
    while (--i >= 0)
    {
      jet.controls.JetObject obj = (jet.controls.JetObject) child.elementAt(i);
      String handle = p + obj.getInstName();
      handles.remove(handle);
      if (obj instanceof jet.controls.JetContainable)
        destroyHandles((jet.controls.JetContainable) obj, handle);
    }
  }

  /**
   * Return type of class on accessing way.
   *
   * @param obj JetObject
   */
  abstract int getClassType(jet.controls.JetObject obj);

  /**
   * Sets the value converted from the current unit if the number is a
   * unit number and the current unit is not PIXEL.
   * Returns true if the value was set.
   *
   * @param number A JetNumber object
   * @param value double value
   */

  boolean setUnitValue(jet.controls.JetNumber number,double value){

    // Returning false makes the caller store the value unconverted. That happens in PIXEL mode,
    // and for a number that is not a unit number.
    if(unit == PIXEL)
      return false;
    // Example: in CENTIMETER mode a value of 2.5 is stored as Unit.convertCentimeterToUnit(2.5).
    if(number instanceof jet.controls.JetUnitNumber){
      ((jet.controls.JetUnitNumber)number).
        setUnitValue( unit == INCH ? Unit.convertInchToUnit(value) :
                      Unit.convertCentimeterToUnit(value));
      return true;
    }
    return false;
  }

  /**
   * Returns the value of the number converted to the current unit.
   *
   * @param number Extended JetUnitNumber.
   */
  double getUnitValue(jet.controls.JetUnitNumber number){
    // Call this only when the unit is INCH or CENTIMETER. Any value other than INCH takes the
    // centimeter branch.
    return unit  == INCH ? Unit.convertUnitToInch(number.getUnit()) :
        Unit.convertUnitToCentimeter(number.getUnit());
  }

  /**
   * Checks whether the property exists and can be changed.
   *
   * @param property A JetProperty object
   * @param handle object handle
   * @param name property name
   * @return String message if fail, null if succeed.
   */
  String checkEditable(jet.controls.JetProperty property,
                             String handle, String name)
  {
    // A missing property is reported here, not by the setters, so every setter gives the "not
    // existence" message before it tests the type.
    if (property == null)
      return "Property " + name + " is not existence in " + handle + '.';
    int editFlag = property.getEditFlag();
    // Only edit flags 0 and 3 block a change. Any other flag value lets the setter go ahead,
    // including the 2 that the boolean setter gives to the template width.
    if (editFlag != 0 &&
        editFlag != 3)
      return null;
    return "Property " + name + " cannot be changed.";
  }


  /**
   * return true if array containd "c" ignoring the case.
   * @param array A string array
   * @param c A string
   */

  boolean containsIgnoreCase(String[] array,String c){

    // The loop stops at the first case-insensitive match, and an empty array gives false.
    boolean flag =false;
    for(int i = array.length;--i >= 0 ;){
      if(array[i].equalsIgnoreCase(c)){
        flag = true;
        break;
      }
    }
    return flag;
  }

  /**
   * return child handles of a object.
   * @param handle  object handle
   *
   */
   public String[] getChildren(String handle){
        clearMsg();
        Vector vec;
        int count;
        // On failure this empty array is returned, so callers never get null from this method.
        String retval[]=new String[0];
        // The handle is looked up directly, not through getObj. A handle that names something
        // other than a container is reported with the same message as an unknown one.
        jet.controls.JetObject o = (jet.controls.JetObject)handles.get(handle);
        if(o != null && o instanceof jet.controls.JetContainable){
                vec = ((jet.controls.JetContainable)o).getChildren();
                count = vec.size();
                jet.controls.JetObject obj;
                retval = null;
                retval = new String[count] ;
                for(int i=0; i<count ;i++){
                        obj = ((jet.controls.JetObject)vec.elementAt(i)) ;
                        retval[i] = obj.getQualifyName();
                }
        }else
                setError("getChildren(\""+handle + "\")"+
                "invalid handle "+ handle);

        return retval;
  }


}
