/*
 * Describes one reflective method call with named, typed argument values, and links any number of
 * these into a chain where each call runs on the result of the previous one. The chain can be
 * written to and read from a binary object stream or a DOM element, copied deeply, and queried or
 * updated for the arguments marked dynamic, always walking from this node to the end. The five
 * per-argument arrays are kept parallel and indexed by argument position. The Method looked up
 * from the name and types is cached until one of them changes.
 */
package com.mirevo.jdbc.model;

import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.TypeTools;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import jet.connect.DbValue;
import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class AbstractAccessingPath
  implements ModelObject
{
  private static JRLogger logger = JRLogger.getLogger(AbstractAccessingPath.class.getName());

  /**
   * The following step in the chain, run on this step's result; null ends the chain.
   */
  protected AbstractAccessingPath next;

  private String methodName;

  private String[] parameterNames;

  private Class[] parameterTypes;

  private Object[] defaultValues;

  private String[] relatedColumns;

  /**
   * Marks which arguments are exposed to callers as parameters through getParameterDescs and
   * setParameters.
   */
  private boolean[] dynDefines;

  private transient Object tempResult;

  private Method cachedMethod;

  /**
   * The format version passed to read, which exec checks in the readXML case.
   */
  private int version;

  protected static final String tag = "AbstractAccessPath";

  /**
   * Layout: the method name, the argument count as a short, then for each argument its type name,
   * name, value object, dynamic flag and related column (an empty string when none). After that
   * comes a flag for a following step and, if it is set, that step's class name and its own data.
   * The per-argument arrays must be at least as long as parameterNames.
   */
  public void write(ObjectOutput out)
    throws IOException
  {
    out.writeUTF(this.methodName);

    int paraCount = this.parameterNames != null ? this.parameterNames.length : 0;
    out.writeShort(paraCount);

    if (paraCount != 0)
    {
      for (int i = 0; i < paraCount; i++)
      {
        out.writeUTF(TypeTools.getParamType(this.parameterTypes[i]));
        out.writeUTF(this.parameterNames[i]);
        out.writeObject(this.defaultValues[i]);
        out.writeBoolean(this.dynDefines[i]);
        out.writeUTF(this.relatedColumns != null && this.relatedColumns[i] != null ? this.relatedColumns[i] : "");
      }

    }

    boolean hasNext = this.next != null;
    out.writeBoolean(hasNext);

    if (hasNext)
    {
      out.writeUTF(this.next.getClass().getName());

      this.next.write(out);
    }
  }

  /**
   * Mirrors write field by field. The following step is created through the no-argument
   * constructor of the stored class name, which must be a subclass, and it gets the same version.
   * With a zero count the argument arrays are left as they were. Related columns written as empty
   * come back as that empty string, not null.
   */
  public void read(ObjectInput in, int version)
    throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    this.version = version;

    this.methodName = in.readUTF();

    short paraCount = in.readShort();
    if (paraCount != 0)
    {
      this.parameterTypes = new Class[paraCount];
      this.parameterNames = new String[paraCount];
      this.defaultValues = new Object[paraCount];
      this.dynDefines = new boolean[paraCount];
      this.relatedColumns = new String[paraCount];

      for (int i = 0; i < paraCount; i++)
      {
        this.parameterTypes[i] = TypeTools.getClass(in.readUTF());
        this.parameterNames[i] = in.readUTF();
        this.defaultValues[i] = in.readObject();
        this.dynDefines[i] = in.readBoolean();
        this.relatedColumns[i] = in.readUTF();
      }

    }

    boolean hasNext = in.readBoolean();
    if (hasNext)
    {
      Class pathClass = Class.forName(in.readUTF(), false, AbstractAccessingPath.class.getClassLoader());
      this.next = ((AbstractAccessingPath)pathClass.asSubclass(AbstractAccessingPath.class).newInstance());

      this.next.read(in, version);
    }
  }

  public void setNextPath(AbstractAccessingPath next)
  {
    this.next = next;
  }

  public AbstractAccessingPath getNextPath() {
    return this.next;
  }

  public void setMethod(String methodName)
  {
    this.methodName = methodName;
    this.cachedMethod = null;
  }

  public String getMethod() {
    return this.methodName;
  }

  public void setParameterNames(String[] names)
  {
    this.parameterNames = names;
  }

  public String[] getParameterNames() {
    return this.parameterNames;
  }

  public void setParameterTypes(Class[] types)
  {
    this.parameterTypes = types;
    this.cachedMethod = null;
  }

  public Class[] getParameterTypes() {
    return this.parameterTypes;
  }

  public void setDefaultValues(Object[] values)
  {
    this.defaultValues = values;
    this.cachedMethod = null;
  }

  public Object[] getDefaultValues() {
    return this.defaultValues;
  }

  public void setRelatedColumns(String[] relatedColumns)
  {
    this.relatedColumns = relatedColumns;
  }

  public String[] getRelatedColumns() {
    return this.relatedColumns;
  }

  public void setDynDefines(boolean[] dynDefines)
  {
    this.dynDefines = dynDefines;
  }

  public boolean[] getDynDefines() {
    return this.dynDefines;
  }

  /**
   * Once cached, the same Method is returned whatever class is passed, until setMethod,
   * setParameterTypes or setDefaultValues clears it.
   */
  public Method getMethod(Class thisClass)
    throws NoSuchMethodException
  {
    if (this.cachedMethod == null)
    {
      this.cachedMethod = thisClass.getMethod(this.methodName, this.parameterTypes);
    }

    return this.cachedMethod;
  }

  /**
   * The lookup uses Class.getMethod, so only public methods, including inherited ones, are found.
   * The call passes defaultValues as its arguments.
   */
  public final Object exec(Class thisClass, Object classObject)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    if (this.cachedMethod == null)
    {
      this.cachedMethod = thisClass.getMethod(this.methodName, this.parameterTypes);
    }

    // XML readers of an older stored version are told which version to parse
    if ((this.methodName.equals("readXML")) && (thisClass.getName().equals("com.mirevo.jdbc.xml.XMLReader")) && (this.version != 65537) && (this.version > 0))
    {
      Method setVersionMethod = thisClass.getMethod("setVersion", 
        new Class[] { Integer.TYPE });

      setVersionMethod.invoke(classObject, new Object[] { new Integer(this.version) });
    }

    return this.cachedMethod.invoke(classObject, this.defaultValues);
  }

  public Object exec(Object classObject)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    return exec(classObject.getClass(), classObject);
  }

  /**
   * Runs this step and hands its result to the next one, so for a chain getA then getB on object o
   * the result is o.getA().getB(). A null intermediate result makes the next step fail in
   * classObject.getClass().
   */
  public Object deepExec(Object classObject)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
    classObject = exec(classObject);
    if (this.next != null)
    {
      classObject = this.next.deepExec(classObject);
    }

    return classObject;
  }

  /**
   * Copies each array into a new one of the same length, so the elements themselves, such as
   * default value objects, are shared. The following step is created as a new instance of the same
   * class and filled recursively. If creating it fails, the error is printed and ap keeps its
   * previous next. The cached Method and the version are not copied.
   */
  public void deepDup(AbstractAccessingPath ap)
  {
    ap.methodName = this.methodName;

    ap.parameterNames = (this.parameterNames == null ? null : new String[this.parameterNames.length]);

    if (this.parameterNames != null)
    {
      System.arraycopy(this.parameterNames, 0, ap.parameterNames, 0, this.parameterNames.length);
    }

    ap.parameterTypes = (this.parameterTypes == null ? null : new Class[this.parameterTypes.length]);

    if (this.parameterTypes != null)
    {
      System.arraycopy(this.parameterTypes, 0, ap.parameterTypes, 0, this.parameterTypes.length);
    }

    ap.defaultValues = (this.defaultValues == null ? null : new Object[this.defaultValues.length]);

    if (this.defaultValues != null)
    {
      System.arraycopy(this.defaultValues, 0, ap.defaultValues, 0, this.defaultValues.length);
    }

    ap.relatedColumns = (this.relatedColumns == null ? null : new String[this.relatedColumns.length]);

    if (this.relatedColumns != null)
    {
      System.arraycopy(this.relatedColumns, 0, ap.relatedColumns, 0, this.relatedColumns.length);
    }

    ap.dynDefines = (this.dynDefines == null ? null : new boolean[this.dynDefines.length]);

    if (this.dynDefines != null)
    {
      System.arraycopy(this.dynDefines, 0, ap.dynDefines, 0, this.dynDefines.length);
    }

    if (this.next != null)
    {
      try
      {
        ap.next = ((AbstractAccessingPath)this.next.getClass().newInstance());
        this.next.deepDup(ap.next);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void setTempResult(Object tempResult)
  {
    this.tempResult = tempResult;
  }

  public Object getTempResult() {
    return this.tempResult;
  }

  /**
   * Appends one ParameterDesc per dynamic argument, in argument order and then down the chain.
   * Each carries the SQL type mapped from the argument class and the current default value.
   */
  public void getParameterDescs(Vector v)
  {
    int paraCount = this.parameterNames != null ? this.parameterNames.length : 0;

    for (int i = 0; i < paraCount; i++)
    {
      if (this.dynDefines[i])
      {
        v.addElement(new ParameterDesc(this.parameterNames[i], 
          TypeTools.mapClassToSQLType(this.parameterTypes[i]), 
          this.defaultValues[i]));
      }
    }

    if (this.next != null)
    {
      this.next.getParameterDescs(v);
    }
  }

  /**
   * Each dynamic argument is matched by name against an entry of v and takes that entry's value,
   * which must be a DbValue, converted to the argument type. The entry is then removed, so a
   * repeated name further down the chain takes the next entry. A name with no entry gives index -1
   * and elementAt throws; a failed conversion is printed and the old value kept.
   */
  public void setParameters(Vector v)
  {
    int paraCount = this.parameterNames != null ? this.parameterNames.length : 0;

    for (int i = 0; i < paraCount; i++)
    {
      if (!this.dynDefines[i]) continue;
      int index = v.indexOf(new ParameterDesc(this.parameterNames[i], -1, null));

      ParameterDesc pd = (ParameterDesc)v.elementAt(index);
      v.removeElementAt(index);
      try
      {
        this.defaultValues[i] = DataTools.getParamValue(this.parameterTypes[i], (DbValue)pd.defaultValue);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }

    if (this.next != null)
    {
      this.next.setParameters(v);
    }
  }

  public void setVersion(int version)
  {
    this.version = version;
  }

  public int getVersion()
  {
    return this.version;
  }

  public Element getXMLNode(Document domObject)
  {
    Element abstractAccessPathNode = domObject.createElement("AbstractAccessPath");

    writeXMLNode(abstractAccessPathNode, domObject);

    return abstractAccessPathNode;
  }

  /**
   * The argument index is written as the Parameter element's text, and readXMLNode uses it to
   * place each entry, so element order does not matter. A null default value is written as the
   * text null. The following step is nested as its own element.
   */
  protected void writeXMLNode(Element node, Document domObject)
  {
    node.setAttribute("ExeMethod", this.methodName);

    if (this.parameterNames != null)
    {
      for (int i = 0; i < this.parameterNames.length; i++)
      {
        Element parameterNode = domObject.createElement("Parameter");

        parameterNode.setAttribute("Type", 
          TypeTools.getParamType(this.parameterTypes[i]));

        parameterNode.setAttribute("Name", this.parameterNames[i]);
        parameterNode.setAttribute("DefaultValue", this.defaultValues[i] + "");

        parameterNode.setAttribute("isDynamic", this.dynDefines[i] + "");

        if (this.relatedColumns[i] != null)
        {
          parameterNode.setAttribute("RelatedColumns", this.relatedColumns[i]);
        }

        Text parameterValue = domObject.createTextNode(i + "");
        parameterNode.appendChild(parameterValue);
        node.appendChild(parameterNode);
      }
    }

    if (this.next != null)
      node.appendChild(this.next.getXMLNode(domObject));
  }

  public void setXMLNode(Element node)
  {
    if (Table.requireElement(node, "AbstractAccessPath") != null)
      readXMLNode(node);
  }

  /**
   * A type that cannot be resolved or a value that cannot be built is logged, leaves that slot
   * null, and reading continues. The index text must be a number below the count of Parameter
   * children, or parseInt or the array store throws. The following step comes from Table.getPath
   * on this node.
   */
  protected void readXMLNode(Element node)
  {
    this.methodName = Table.requireAttribute(node.getAttributes(), "ExeMethod");

    Vector parameterList = getChildParameters(node);
    int length = parameterList.size();

    if (length > 0)
    {
      this.parameterNames = new String[length];
      this.dynDefines = new boolean[length];
      this.parameterTypes = new Class[length];
      this.defaultValues = new Object[length];
      this.relatedColumns = new String[length];

      for (int i = 0; i < length; i++)
      {
        Node parameterNode = (Node)parameterList.elementAt(i);

        int index = Integer.parseInt(parameterNode.getFirstChild().getNodeValue());

        NamedNodeMap attributes = parameterNode.getAttributes();
        try
        {
          this.parameterTypes[index] = TypeTools.getClass(Table.requireAttribute(attributes, "Type"));
        }
        catch (ClassNotFoundException e)
        {
          if (logger.isErrorEnabled()) logger.error("", e); 
        }
        this.parameterNames[index] = Table.requireAttribute(attributes, "Name");
        try {
          this.defaultValues[index] = 
            DataTools.getParamValue(this.parameterTypes[index], Table.requireAttribute(attributes, "DefaultValue"));
        }
        catch (InstantiationException e) {
          if (logger.isErrorEnabled()) logger.error("", e); 
        }
        catch (IllegalAccessException e) {
          if (logger.isErrorEnabled()) logger.error("", e);

        }

        this.dynDefines[index] = new Boolean(Table.requireAttribute(attributes, "isDynamic")).booleanValue();
        if (attributes.getNamedItem("RelatedColumns") != null)
        {
          this.relatedColumns[index] = Table.requireAttribute(attributes, "RelatedColumns");
        }

      }

    }

    this.next = Table.getPath(node);
  }

  /**
   * Only direct children are scanned, so the Parameter elements inside a nested step's own element
   * are not collected here.
   */
  private static Vector getChildParameters(Element node)
  {
    Vector v = new Vector();
    for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
    {
      if (c.getNodeType() == Node.ELEMENT_NODE && "Parameter".equals(c.getNodeName()))
        v.addElement(c);
    }
    return v;
  }
}
