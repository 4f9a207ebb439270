/*
 * Loads style groups from style schema files into JetUStyleGroup trees, turning each complex type
 * in a file into a JetUStyleNode. loadedGroups and modifiedTimes are static and shared by all
 * instances, acting as a cache keyed by group name. A cached group is reused by loadStyleGroup
 * only while its file's last-modified time equals the recorded one. The String constructor builds
 * a root group and fills it either from a saved tree file through loadNodes, or by scanning the
 * style directory with initTree. The no-argument constructor leaves root null and is used for
 * single loadStyleGroup calls, as in getStyleGroupByName.
 */
package jet.export.style;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.export.xml.LoadXSDException;
import jet.export.xml.OutputControl;
import jet.export.xml.OutputReport;
import jet.export.xml.PropertyValue;
import jet.export.xml.XMLToObject;
import jet.export.xml.XSSerializer;
import org.apache.xerces.impl.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSSimpleElement;
import jet.log.JRLogger;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;
import jet.util.Filter;
import jet.util.HashVector;
import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StyleLoader extends OutputControl {

  /**
   * Holds the serializer of the file most recently read; it is overwritten by every loadStyleGroup
   * call.
   */
  XSSerializer      serializer             = null;
  private OutputReport               outputReport;
  /**This should be the map for loaded style group*/
  public static HashVector           loadedGroups           = new HashVector();

  /**root is the parent of all of loaded groups*/
  public JetUStyleGroup                     root                   = null;

  /**
   * True only after the String constructor runs. It makes loaded groups attach to root and turns
   * off the cache-size eviction in loadStyleGroup.
   */
  private boolean                    addToRoot              = false;
  public final String                ROOTNAME               = "StyleGroups";
  public final String                ROOTDESC               = "This is style tree root.";

  //used in finding xsd file
  private String                     stylePath              = ReportEnv.stylePath;
  /**
   * Cache limit applied only when addToRoot is false.
   */
  private int                        maxLoadedGroups        = 20;

  private static JRLogger            logger                 = JRLogger.getLogger(StyleLoader.class.getName());
  static final char[]                specialChars           = new char[] {'\'', '|', '/', '\\', ',', ';', ':', '`'};

  private static Hashtable           modifiedTimes          = new Hashtable();    //for saving the xsdFiles' last-modified time

  public StyleLoader() {
  }

  /**
   *
   * @param xsFileName String : path of the style tree file, without the "_stl.xml" suffix
   */
  public StyleLoader(String xsFileName) {
    // This is set before any loading so that loadStyleGroup attaches groups to root and skips
    // eviction.
    addToRoot = true;
    root = new JetUStyleGroup(ROOTNAME, ROOTDESC);
    File f = new File(xsFileName + "_stl.xml");
    if (f.exists()) {
      Document doc;
      try {
        doc = XMLTools.getDocument(f.getAbsolutePath());
        // Clearing the shared cache forces every group named in the tree file to be read from disk
        // again, because loadStyleGroup reuses only groups that are still in loadedGroups. The
        // clear also affects every other StyleLoader.
        loadedGroups.clear();
        // The first child of the document is taken as the tree's top element, and its StyleGroup
        // children become root's children.
        loadNodes(doc.getChildNodes().item(0), root);
      }
      catch (IOException ex) {
        if (logger.isErrorEnabled()) {
          logger.error("", ex);
        }
      }
    }
    else {
      // With no saved tree, the tree is built from the style files found in the style directory.
      initTree(stylePath);
    }
  }

  public void initTree(String path) {
    root.nameToProperty("GroupName").setEditFlag(0);
    root.nameToProperty("Description").setEditFlag(0);

    File fd = new File(path);
    File[] list = fd.listFiles(new Filter(fd, "_stl.xsd"));

    // The Default group is handled first so that it comes before the others under root. A cached
    // Default is reused without reading the file; otherwise loadStyleGroup reads it and attaches
    // it to root itself.
    if (loadedGroups.containsKey("Default") && addToRoot) {
      JetUStyleGroup temp = (JetUStyleGroup) loadedGroups.get("Default");
      root.add(temp);

    }
    else {
      try {
        // The path is joined to the file name with no separator, so it must already end with one.
        loadStyleGroup(path + "Default" + "_stl.xsd");
      }
      catch (LoadXSDException ex1) {
        if (logger.isErrorEnabled()) {
          logger.error("", ex1);
        }
      }
    }

    for (int i = 0; i < list.length; i++) {
      try {
        String fileName = list[i].getName();
        // The name is cut at the last underscore, so "Sales_stl.xsd" gives "Sales". Default is
        // compared ignoring case and skipped because it was handled above.
        fileName = fileName.substring(0, fileName.lastIndexOf("_"));
        //when load style, skip "Default" group
        if (!fileName.equalsIgnoreCase("Default")) {
          loadStyleGroup(list[i].getAbsolutePath());
        }
      }
      catch (LoadXSDException ex) {
        // A bad file is logged and the scan moves on to the next file.
        if (logger.isErrorEnabled()) {
          logger.error("", ex);
        }
      }
    }
  }

  public JetUStyleGroup loadStyleGroup(String name) throws LoadXSDException {
    // When the cache is full and no root is being built, the entry at index 1 is removed and the
    // call repeats. Each pass drops one entry until the size falls below maxLoadedGroups.
    if (loadedGroups.size() >= maxLoadedGroups && !(addToRoot)) {
      if (loadedGroups.size() >= maxLoadedGroups) {
        String key = (String) loadedGroups.elementAt(1);
        loadedGroups.remove(key);
      }
      return loadStyleGroup(name);
    }

    try {
      serializer = XSSerializer.setExistXSFile(name, false, true, false);

      if (serializer == null) {
        // A null serializer is reported with error 200024, the same code used for an IOException
        // below.
        throw new LoadXSDException(200024, new String[] {name}, null);
      }
      String notation = serializer.getNotation();
      // The file must declare the style-group notation, compared ignoring case. Otherwise error
      // 200017 reports the file name and the notation found.
      if (notation == null || !notation.equalsIgnoreCase(StyleToXSD.styleGroupNotation) ) {
        throw new LoadXSDException(200017, new String[] {name, notation}, null);
      }

      String idName = null;
      // A new OutputReport is made for each load; loadStyles uses it for attribute-tag checks and
      // object types.
      outputReport = new OutputReport(this);

      JetUStyleGroup us;
      // load groups...
      String groupName = ( (XSAttribute) serializer.attributes.get("GroupName")).getDefault();
      String desc = ( (XSAttribute) serializer.attributes.get("Description")).getDefault();

      Long createTime = (Long) modifiedTimes.get(groupName);
      File f = new File(name);
      long temp = f.lastModified();
      // Example: if "Sales" was cached with time T and the file still reports T, the cached group
      // is returned. If the file was edited, a new group is built and replaces both cache entries.
      if (loadedGroups.containsKey(groupName) && createTime != null && createTime.longValue() == temp) {
        us = (JetUStyleGroup) loadedGroups.get(groupName);
      }
      else {
        us = new JetUStyleGroup(groupName, desc);
        loadStyles(serializer.getStlKeys(), us);
        loadedGroups.put(groupName, us);
        modifiedTimes.put(groupName, new Long(temp));
      }
      if (addToRoot) {
        // The name lookup keeps a group that is loaded again from being added to root twice.
        if (root.getGroupByName(groupName) == null) {
          root.add(us);
        }
      }
      return us;
    }
    catch (IOException ex) {
      throw new LoadXSDException(200024, new String[] {name}, null);
    }
  }

  /**
   *
   * @param data Vector : the object is XSComplexType
   * @param parent JetUStyleGroup
   * @throws LoadXSDException
   */
  private void loadStyles(Vector data, JetContainable parent) throws LoadXSDException {
    Enumeration myEnum = data.elements();

    String attName = null;
    String attValue = null;
    JetObject obj = null;
    XSComplexType dt = null;
    String fileName = null;
    String tagName = null;

    // The file name is used only in the error message for a property value that cannot be
    // resolved.
    fileName = ( (JetUStyleGroup) parent).getFileName( ( (JetUStyleGroup) parent).getName());

    int colType = 1;
    while (myEnum.hasMoreElements()) {
      dt = (XSComplexType) myEnum.nextElement();

      // StyleType selects the tag and the object created for it. When no object is created, the
      // whole style is skipped.
      String styleType = dt.getAttDefault("StyleType");
      tagName = XMLToObject.getTag(styleType);
      obj = XMLToObject.createObject(tagName);

      String styleName = dt.getName();
      if (obj != null) {
        obj.setInstName(styleName);
      }
      if (logger.isDebugEnabled()) {
        logger.debug("Loading style : " + styleName + " in Style Group " + ((JetUStyleGroup) parent).getName());
      }
      if (obj != null) {

        // attName still holds the last property name read for the previous style
        if (PropertyValue.isEnumeration(attName) && (attName.equalsIgnoreCase( (String) PropertyValue.enumPropNames[0][0]) ||
                                                     attName.equalsIgnoreCase( (String) PropertyValue.enumPropNames[2][0]))) {
          // colType is recomputed for each style: it is the new object's type when that earlier
          // name is one of the two listed enumerated properties, and 1 otherwise. It is then used
          // when BorderStyle is converted.
          colType = outputReport.getObjectType(obj);
        }
        else {
          colType = 1; //initial state
        }

        Hashtable attList = new Hashtable();
        Hashtable props = new Hashtable();

        XSSimpleElement se;
        for (int i = 0; i < dt.simpleElements.size(); i++) {
          boolean isAtt = false;
          se = (XSSimpleElement) dt.simpleElements.elementAt(i);
          attName = se.getName();
          // Names that carry the attribute start tag are trimmed and read from attribute defaults;
          // all other names are read as element values.
          if (outputReport.isAttStartTag(attName)) {
            attName = OutputReport.trimHeader(attName);
            isAtt = true;
          }
          if (isAtt) {
            attValue = dt.getAttDefault(attName);
          }
          else {
            attValue = dt.getValue(attName);
          }
          String originalValue = attValue;

          if (attName.equalsIgnoreCase("BorderStyle")) {

            // BorderStyle is the only property converted, through getInterValue with the current
            // colType; every other value is stored as read.
            attValue = String.valueOf(PropertyValue.getInterValue(attName, attValue, colType));
          }
          if (attValue == null) { //the value could not be resolved, so skip this property
            logger.error("Incorrect property value: " + originalValue +
                        ". Please change the value of the property " + attName + "(" + originalValue + ") to a correct value in the file " + fileName + ".");
            continue;
          }
          props.put(attName, attValue);
        }
        // The node is built from the collected properties, with its description taken from the
        // style's Description attribute default.
        JetUStyleNode temp = new JetUStyleNode(props, styleName, styleType, dt.getAttDefault("Description"));
        setEditFlags(temp);
        parent.add(temp);
      }
    }
  }

  public JetUStyleGroup getRoot() {
    return root;
  }

  /**
   *
   * @param name String
   * @return Vector
   * @throws LoadXSDException
   * @throws FileNotFoundException
   */
  public Vector getColumnStyles(String name) throws LoadXSDException, FileNotFoundException {
    // Unlike getStyleGroupByName, this returns a cached group without checking the file's
    // modification time. On a cache miss the group is loaded from stylePath.
    JetUStyleGroup node = (JetUStyleGroup) loadedGroups.get(name);
    if (node == null) {
      node = loadStyleGroup(stylePath + name + "_stl.xsd");
    }
    if (node != null) {
      return node.getStyleByType("Column");
    }
    else {
      throw new FileNotFoundException("Can not find this file: " + stylePath + name + "_stl.xsd");
    }
  }

  /**
   * set the flags for the properties of JetUStyleNode
   * make sure the attribute X,Y,Type not be edited
   * @param o JetObject
   */
  private void setEditFlags(JetObject o) {
    JetProperty px = o.nameToProperty("X");
    JetProperty py = o.nameToProperty("Y");
    JetProperty pt = o.nameToProperty("Type");
    if (px != null) {px.setEditFlag(2);}
    if (py != null) {py.setEditFlag(2);}
    if (pt != null) {pt.setEditFlag(2);}
  }

  /**
   * Mirrors the saved tree recursively: each StyleGroup element under n becomes a child group of
   * node, and its own StyleGroup elements become that group's children. Elements with other names
   * are ignored.
   */
  public void loadNodes(Node n, JetUStyleGroup node) throws IOException {
    NodeList list = n.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      JetUStyleGroup temp = null;
      if (list.item(i).getNodeName().equals("StyleGroup")) {
        Element e = (Element) list.item(i);
        String groupName = e.getAttribute(SchemaSymbols.ATT_NAME);
        String name = stylePath + groupName + "_stl.xsd";
        File f = new File(name);
        if (f.exists()) {
          try {
            temp = loadStyleGroup(name);
          }

          catch (LoadXSDException ex) {
            if (logger.isErrorEnabled()) {
              logger.error("", ex);
            }
          }
        }
        else {
          // A group with no schema file becomes an empty placeholder with an empty description, so
          // the groups nested under it are still loaded.
          temp = new JetUStyleGroup(groupName, "");
        }
        // temp is null if loading failed; such a group and its nested groups are skipped.
        if (temp != null) {
          node.add(temp);
          loadNodes(e, temp);
        }
      }
    }
  }

  /**
   * Returns the cached group, but reloads it when it is missing, when no time was recorded, or
   * when the file is newer. Example: a recorded time T against a file time of T plus 1000 triggers
   * a reload. The reload uses a loader without a root, so the result is attached to no tree and
   * cache eviction applies.
   */
  public static JetUStyleGroup getStyleGroupByName(String styleGroupName) {
    JetUStyleGroup styleGroup = null;
    if (StyleLoader.loadedGroups != null) {
      styleGroup = (JetUStyleGroup) loadedGroups.get(styleGroupName);

      File file = new File(ReportEnv.stylePath + styleGroupName + "_stl.xsd");
      Long tempLong = (Long) modifiedTimes.get(styleGroupName);
      long longType = file.lastModified();

      if (styleGroup == null || tempLong == null || tempLong.longValue() < longType) {
        try {
          StyleLoader sl = new StyleLoader();
          styleGroup = sl.loadStyleGroup(file.getAbsolutePath());
          sl = null;
        }
        catch (LoadXSDException ex) {
          // On failure the error is logged and the group found in the cache, or null, is returned.
          JRLog.error(2, 2205007, ex.getMessage());
        }
      }
    }
    return styleGroup;
  }

}
