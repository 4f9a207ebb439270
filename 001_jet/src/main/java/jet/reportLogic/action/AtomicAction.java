package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetVector;
import jet.css.JCSSException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.util.ImageLoader;
import jet.util.IntVector;
import jet.util.JStringToolKit;

/**
 * The atom action.
 */
public abstract class AtomicAction {
    public static final int CREATEOBJECT = 1; //operation of create object and remove the object

    public static final int INSERTOBJECT = 2; //operation of copying or cutting objects and pasting objects,
    //  dragging objects across different component

    public static final int REMOVEOBJECT = 3; //operation of deleting objects

    public static final int EDITOBJECT = 4; //operation for edit the object and node dragging and expression dragging,
    //   dragging, sizing, moving, cut, paste, including the property dialog changing

    public static final int EDITPROPERTIES = 5; //operation of editPropertyAction only

    protected int actionType;
    protected Vector exportInfo;//if the action will cause scriptable object,CSS or NLiteral operation,
    //the export information will be exported when exporting the action.

    /**
     * Constructor.
     * @param actionType the type of the action.
     */
    protected AtomicAction(int actionType) {
        this.actionType = actionType;
        this.exportInfo = new Vector();
    }

    /**
     * If the action is <code>UndoRedoable</code>, <code>true</code> will be returned.
     * @return  <code>true</code> if the action is <code>UndoRedoable</code>;
     *          <code>false</code> otherwise.
     */
    protected boolean isUndoRedoImplement() {
        if (this instanceof UndoRedoable) {
            return true;
        }

        return false;
    }

    /**
     * Invoke the action.
     * @return the result of the action.
     */
    protected abstract Object doAtomicAction();

    /**
     * Get the index of the child in the children.
     * @param parent the parent object to be inquired.
     * @param rptObject the child object to be found.
     * @return  -1 if parent or rptObject is null. Otherwise, it returns the index of the child in the children,
     *          or the number of children if it is not found.
     */
    protected int getChildrenIndex(JetRptObject parent, JetObject rptObject) {
        // Returns -1 only for a null argument; when the child is absent it returns
        // children.size(), so callers must not treat every non-negative result as a match.
        if (parent == null || rptObject == null) {
            return -1;
        }
        Vector vector = parent.getChildren();
        int index = 0;
        while (index < vector.size()) {
            // Matches by identity, not equals(), so an equal but distinct object is not found.
            if (vector.get(index) == rptObject) {
                break;
            }
            index++;
        }

        return index;
    }

    /**
     * Get the JetRootable. If no, null will be returned.
     * Get the parent of <code>JetRptObject</code> until the parent contains <code>JetRootable</code>.
     * @param o the <code>JetRptObject</code> object.
     * @return the parent of <code>JetRptObject</code> till the parent contains <code>JetRootable</code>,
     * null otherwise or the parent is null.
     */
    protected JetRptObject getRoot(JetRptObject o) {
        // Climbs until the parent is a JetRootable, so the result is the topmost object directly
        // under the root, not the root itself. A null o throws.
        while (o.getParent() != null && !(o.getParent() instanceof JetRootable)) {
            o = (JetRptObject) o.getParent();
        }

        // The chain ended without meeting a JetRootable, so the object is not attached under any
        // root.
        if (o.getParent() == null) {
            return null;
        }

        return o;
    }

    /**
     * Get the original object of <code>obj</code> according to the report.
     * If the <code>obj</code> can't be searched in the report, the <code>obj</code> will be returned.
     * @param report the report object.
     * @param obj the object to be searched in the report.
     * @return the original object of <code>obj</code> according to the report.
     */
    protected Object getOriginalObject(Object report, Object obj) {
        if (report == null) {
            return obj;
        }

        JetRptReport rpt = (JetRptReport) report;

        // Looks the object up by instance name in the report's root, so a copy with the same name
        // resolves to the object living in the report.
        JetRptObject original = (JetRptObject) ((JetRootable) JetObject.getRoot(rpt)).nameToObject(((JetRptObject) obj).
                getInstName());
        if (original == null) {
            return obj;
        }

        return original;
    }

    /**
     * Same as <code>applyStyle(Object, String, boolean)</code>. If <code>recursive</code> is true,
     * it will be applied to its children recursively.
     * @param obj the JetRptObject.
     * @param cssName the file name of CSS.
     * @param updateValue whether <code>cssName</code> is the full file name.
     * @param recursive apply to children recursively or not.
     */
    protected void applyStyle(Object obj, String cssName, boolean updateValue, boolean recursive) {
        // The object itself is styled before its children, and a null child list is treated as
        // empty.
        applyStyle(obj, cssName, updateValue);

        if (recursive && ((obj instanceof JetRptObject))) {
            Vector oVector = ((JetRptObject) obj).getChildren() == null ?
                    new Vector() : ((JetRptObject) obj).getChildren();
            for (int i = 0; i < oVector.size(); i++) {
                if (oVector.elementAt(i) instanceof JetRptObject) {
                    applyStyle((JetRptObject) oVector.elementAt(i), cssName, updateValue, recursive);
                }
            }
        }

    }

    /**
     * Apply the style to the object.
     * @param obj the JetRptObject.
     * @param cssName the file name of CSS.
     * @param isFullName Is the full file name.
     */
    protected void applyStyle(Object obj, String cssName, boolean isFullName) {
        Hashtable t;
        try {
            // A style that cannot be read leaves every property of this object unchanged.
            t = ObjectLogicFactory.getViewLogic().getModifingProperty((JetRptObject) obj, cssName, isFullName, true);
        } catch (JCSSException e) {
            return;
        }
        Enumeration e = t.keys();

        while (e.hasMoreElements()) {
            JetProperty key = (JetProperty) e.nextElement();
            String propName = key.getName();
            String value = (String) t.get(key);
            // For vector properties the text up to the second quote is dropped, then the remaining
            // quotes become char 7, the same separator addElement uses. If there is no second
            // quote, indexOf gives -1 and the whole string is kept.
            if (key instanceof JetVector && value.length() > 1) {
                value = value.substring(value.indexOf('\'', 1) + 1);
                value = JStringToolKit.replaceAll(value, "'", String.valueOf((char) 7));
            }
            // Colors are stored with a 0x prefix: "#FF0000" becomes "0xFF0000".
            if (key instanceof JetColor && value.startsWith("#")) {
                value = "0x" + value.substring(1);
            }
            //a value wrapped in '@' is set as the object the property is changed by.
            if (value.length() > 2 && value.startsWith("@") && value.endsWith("@")) {
                value = value.substring(1, value.length() - 1);
                key.getParent().nameToProperty(propName).setChangeByObject(value);
            } else {
                if (obj instanceof JetRptRectangle) {
                    // Setting the overall border width also sets all four side widths, so no side
                    // keeps a stale value.
                    if (propName.equals(((JetRptRectangle) obj).borderWidth.getName())) {
                        JetRptObject parent = (JetRptObject) key.getParent();
                        setPropertyValue(parent.nameToProperty(propName), value);

                        setPropertyValue(parent.nameToProperty(((JetRptRectangle) obj).topBorderWidth.getName()),
                                value);
                        setPropertyValue(parent.nameToProperty(((JetRptRectangle) obj).bottomBorderWidth.getName()),
                                value);
                        setPropertyValue(parent.nameToProperty(((JetRptRectangle) obj).leftBorderWidth.getName()),
                                value);
                        setPropertyValue(parent.nameToProperty(((JetRptRectangle) obj).rightBorderWidth.getName()),
                                value);
                    } else if (propName.equals(((JetRptRectangle) obj).borderColor.getName())) {
                        JetRptObject parent = (JetRptObject) key.getParent();
                        setPropertyValue(parent.nameToProperty(propName), value);

                        setPropertyValue(parent.nameToProperty(((JetRptRectangle) obj).topBorderColor.getName()),
                                value);
                        setPropertyValue(parent.nameToProperty(((JetRptRectangle) obj).bottomBorderColor.getName()),
                                value);
                        setPropertyValue(parent.nameToProperty(((JetRptRectangle) obj).leftBorderColor.getName()),
                                value);
                        setPropertyValue(parent.nameToProperty(((JetRptRectangle) obj).rightBorderColor.getName()),
                                value);
                    } else {
                        setPropertyValue(key.getParent().nameToProperty(propName), value);
                    }
                } else {
                    setPropertyValue(key.getParent().nameToProperty(propName), value);
                }
            }
        }

    }

    private void setPropertyValue(JetProperty property, String value) {
        //avoid a NullPointerException.
        if (property == null || value == null) {
            return;
        }

        // The link to another object is cleared first so the explicit value takes effect instead
        // of the linked one.
        property.setChangeByObject(null);
        property.setUnitValue(value);
    }

    //return an int array of the path of the jetrptobject, an empty array means the object is the root
    protected int[] checkPos(JetRptObject pre) {
        // Get the parent of the object.
        JetRptObject parent = (JetRptObject) pre.getParent();
        IntVector res = new IntVector();
        // Add the index to the IntVector until parent == null.
        while (parent != null) {
            //  if pre is tabular cell, we will create index number from cellID,
            if (pre instanceof JetRptTabularCell) {
                // Tabular cells are recorded by cell id, not child index, because getObjAtPos
                // looks them up by id.
                res.addElement(((JetRptTabularCell) pre).cellId.get());
            } else {
                res.addElement(pre.getIndexInChildren());
            }

            // The indexes are collected from the object up to the root, so they must be reversed
            // below.
            pre = parent;
            parent = (JetRptObject) pre.getParent();
        }
        // Map the IntVector to an array of int.
        int[] itg = new int[res.size()];
        int j = itg.length - 1;

        // Reverses in place by swapping from both ends. A collected [2, 0, 5] becomes [5, 0, 2],
        // root first. For an odd length the middle element is written onto itself.
        for (int i = 0; i <= j; i++, j--) {
            itg[i] = res.elementAt(j);
            itg[j] = res.elementAt(i);
        }

        return itg;
    }

    // return obj by using path returned from checkPos
    protected JetRptObject getObjAtPos(JetRptObject cu, int[] path) {
        // Inverse of checkPos: follows the path from cu downward. An index outside the children
        // throws.
        JetRptObject tmp = cu;
        int len = path.length;
        for (int i = 0; i < len; i++) {
            // tabular children are looked up by cell id
            if (tmp instanceof JetRptTabular) {
                tmp = ((JetRptTabular) tmp).getTabularCell(path[i]);
            } else {
                tmp = (JetRptObject) tmp.getChildren().get(path[i]);
            }
        }

        return tmp;
    }

    protected Hashtable getStyleProps(Object report, JetRptObject obj, String cssName,
                                      boolean updateValue, boolean recursive) throws JCSSException {
        // This style name means no style, so nothing is to be changed.
        if (cssName.indexOf("nullStyle*.css") != -1) {
            return new Hashtable(0);
        }

        return add(report, obj, cssName, actionType(cssName), updateValue, recursive);
    }

    private boolean actionType(String fileName) {
        // The result is passed to add as fullName: a name that is not an image file format is
        // treated as a full style name.
        return !ImageLoader.isFileFormat(fileName);
    }

    private Hashtable add(Object report, JetRptObject obj, String cssName,
                          boolean fullName, boolean updateValue, boolean recursive) throws JCSSException {
        JRLog.trace(6,
                "ApplyCSSStyleActionBuilder: cssName " + cssName + " inheritStyle: " +
                        updateValue + " replace:" + recursive);
        if (cssName.indexOf("nullStyle*.css") != -1) {
            return new Hashtable(0);
        }

        String css = fullName ? cssName : ObjectLogicFactory.getViewLogic().getRelativeStyleName(cssName);
        Hashtable styleValue = new Hashtable();
        Hashtable oldValue = new Hashtable();
        Vector oldCsses = null;
        Hashtable res = new Hashtable();

        // Inherit mode rebuilds the properties from every style listed on the parent, in list
        // order, so a later style overrides an earlier one.
        if (updateValue) {  //inherit the styles of the parent
            if (recursive) {
                oldValue = ObjectLogicFactory.getViewLogic().getInitialProps(obj);
            }

            oldCsses = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) obj.getParent());
            for (int i = 0; i < oldCsses.size(); i++) {
                Hashtable cssValue;
                try {
                    boolean isPath = false;
                    String oldCss = (String) oldCsses.get(i);
                    // A name containing "//" is taken as a path and used as is; any other name is
                    // expanded to a full file name.
                    if (oldCss.indexOf("//") != -1) {
                        isPath = true;
                    }
                    oldCss = isPath ? oldCss : ObjectLogicFactory.getViewLogic().getFullFileName(oldCss);
                    cssValue = ObjectLogicFactory.getViewLogic().getModifingProperty(obj, oldCss, isPath, true);
                } catch (JCSSException e) {
                    // A parent style that cannot be read is skipped, and the rest are still
                    // merged.
                    continue;
                }
                Enumeration e = cssValue.keys();
                while (e.hasMoreElements()) {
                    JetProperty key = (JetProperty) e.nextElement();
                    styleValue.put(key, cssValue.get(key));
                }
            }
        } else {
            // A custom style contributes no properties, but the style list is still updated below.
            if (cssName.indexOf("<Custom>.css") != -1) {
                styleValue = new Hashtable(0);
            } else if (css != null && (css.equals("<Customize*>.css") || css.equals("nullStyle*.css"))
                    || css == null) {
                return new Hashtable(0);
            } else {
                // "None" and recursive replacement start from the initial properties, so earlier
                // style values are reset.
                if ((css != null && css.equals("None*.css")) || recursive) { //start from the initial properties
                    oldValue = ObjectLogicFactory.getViewLogic().getInitialProps(obj);
                }

                styleValue = ObjectLogicFactory.getViewLogic()
                        .getModifingProperty(obj, fullName ? cssName : ObjectLogicFactory.getViewLogic().getFullFileName(cssName), fullName, true);
            }
        }

        // Initial values go in first and style values after them, so a style value overrides the
        // initial one for the same property.
        Enumeration e = oldValue.keys();
        while (e.hasMoreElements()) {
            JetProperty key = (JetProperty) e.nextElement();
            res.put(key, oldValue.get(key));
        }

        e = styleValue.keys();
        while (e.hasMoreElements()) {
            JetProperty key = (JetProperty) e.nextElement();
            res.put(key, styleValue.get(key));
        }

        // record the style list and style file on every object the style applies to
        Vector targets = ObjectLogicFactory.getViewLogic().getApplyStyleObject(obj, true);
        for (int i = 0; i < targets.size(); i++) {
            JetRptObject currentObj = (JetRptObject) targets.get(i);
            // Keeps the object itself and every other non-null target. When the object is not a
            // report, only targets that inherit style are kept.
            if (!(currentObj == obj || (currentObj != null && currentObj != obj &&
                    (ObjectLogicFactory.getViewLogic().isStyleInherit(currentObj) ||
                            (obj instanceof JetRptReport && !ObjectLogicFactory.getViewLogic().isStyleInherit(currentObj)))))) {
                continue;
            }

            if (!(currentObj instanceof JetRptReport)) {
                // StyleInherit is recorded only on the object itself: "true" in inherit mode and
                // "false" otherwise.
                if (currentObj.equals(obj)) {
                    String value = "false";
                    if (updateValue) {
                        value = "true";
                    }

                    res.put(currentObj.nameToProperty("StyleInherit"),
                            value);
                }
            }

            if (!updateValue) {
                JetProperty property;
                if (currentObj instanceof JetRptReport) {
                    property = ((JetRptReport) currentObj).getCurrentViewObject().nameToProperty(
                            "StyleList");
                } else {
                    property = currentObj.nameToProperty("StyleList");
                }

                // The list is cloned so the property's current value is not changed before the
                // result is applied.
                Vector _v = (Vector) ((Vector) property.getValue()).clone();

                // Recursive replacement, a blank name or "None" discards the styles already
                // listed. Otherwise the new style is appended.
                if (recursive || (cssName == null) || cssName.trim().length() == 0 ||
                        cssName.equals("None*.css")) {
                    _v.clear();
                }

                if (cssName != null && !cssName.equals("None*.css")) {
                    _v.add(fullName ? cssName : css);
                }

                res.put(property, this.addElement(_v));

                // A blank style name is recorded as "None*.css" so the style file property is
                // never left empty here.
                String thisCss = fullName ? cssName : css;
                if ((thisCss == null) || (thisCss.trim().length() == 0)) {
                    thisCss = "None*.css";
                }

                if (currentObj instanceof JetRptSectionObject || currentObj instanceof JetRptCTCrossTab
                        || currentObj instanceof JetRptNewTable) {
                    res.put(currentObj.nameToProperty("StyleFile"), thisCss);
                }

                if (currentObj instanceof JetRptChartPlatform) {
                    res.put(currentObj.nameToProperty("StyleName"), thisCss);
                }

                if (currentObj instanceof JetRptReport) {
                    res.put(((JetRptReport) currentObj).getCurrentViewObject().nameToProperty("CSSFileName"), thisCss);
                }

            } else {
                // In inherit mode the object takes over the parent's style list, and its style
                // file becomes the last style in that list, or "" when there is none.
                if (!(currentObj instanceof JetRptReport)) {
                    String styleFile = null;
                    if (oldCsses != null) {
                        res.put(currentObj.nameToProperty("StyleList"),
                                this.addElement(oldCsses));
                        if (oldCsses.size() > 0) {
                            styleFile = (String) oldCsses.get(oldCsses.size() - 1);
                        }
                    }

                    JetProperty property = currentObj.nameToProperty("StyleFile");
                    // Charts record their style under StyleName instead of StyleFile.
                    if (currentObj instanceof JetRptChartPlatform) {
                        property = currentObj.nameToProperty("StyleName");
                    }

                    if (styleFile == null) {
                        res.put(property, "");
                    } else {
                        res.put(property, styleFile);
                    }
                }
            }
        }

        return res;
    }

    /**
     * Joins the entries with char 7 and no trailing separator: ["a.css", "b.css"] gives "a.css" +
     * (char) 7 + "b.css". An empty list gives "".
     */
    private String addElement(Vector v) {
        Vector list = v;
        int size = list.size();
        String s = "";
        for (int i = 0; i < size; i++) {
            s += list.elementAt(i);

            //no separator after the last element
            if (i != size - 1) {
                s += (char) 0x07;
            }
        }
        return s;
    }

    /**
     * If the atomic action can obtain scripts from user and need compile the scripts, return true.
     * Otherwise return false.
     *
     * @return true if the atomic action can obtain scripts from user and need compile the scripts,
     *         false otherwise.
     */
    public boolean formulaCompile() {
        return false;
    }
}
