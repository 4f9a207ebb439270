/*
 * Keeps a named, typed set of report-object properties as a node in the style tree, and writes
 * those properties onto other objects. A node is built in one of two ways. From a raw table of
 * property names to string values, it is used by apply(JRObjectTemplate), which converts inch,
 * hex-colour and boolean strings as it writes them into a template. From a source JetObject,
 * transProperties copies that object's properties and groups. The other apply records this node's
 * values as an undoable PropertyAtomicDoAction, and dupStyle rebuilds an object of the same type
 * that holds only this node's property names and values. Static tables map style types to image
 * names and the three style property names to indexes, and getStyleList picks style names from a
 * group by a template's object type.
 */
package jet.universe;

import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetPropertyGroup;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.editor.DoAction;
import jet.controls.editor.PropertyAtomicDoAction;
import jet.export.xml.XMLToObject;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.util.HashVector;


/**
 * The three JetString fields below pass this node as their owner, and the JetObject constructor
 * groups them under "Style" by the names given here.
 */
public class JetUStyleNode extends JetUTreeNode implements JetUStyle
{
    public JetString stlName = new JetString(this, "StyleName");

    public JetString stlType = new JetString(this, "StyleType");

    public JetString des = new JetString(this, "Description");

    /**
     * Built on first use by getObjectInfo and kept afterwards. It is transient, so it is left out
     * of Java serialization and rebuilt lazily.
     */
    transient ObjectInfo objectInfo = null;

    /**
     * Set only by the JetObject constructor, so it stays null for nodes built from a property
     * table or with no arguments.
     */
    JetObject srcObject = null;

    /**
     * Raw name-to-value table given to the Hashtable constructor. apply(JRObjectTemplate) casts
     * every value to String. Nodes made by the other constructors leave it null.
     */
    private Hashtable objProperties = null;

    /**
     * Static, yet it is reassigned by every constructor. Each call fetches the logger by this
     * class's name.
     */
    private static JRLogger logger;

    /**
     * Stores the table without copying it and sets the three style strings. No property groups are
     * built and no source object is set.
     */
    public JetUStyleNode(Hashtable pros, String sname, String stype, String sdes)
    {
        logger = JRLogger.getLogger(JetUStyleNode.class.getName());
        objProperties = pros;
        setName(sname);
        setType(stype);

        setDesc(sdes);
    }

    public JetUStyleNode()
    {
        logger = JRLogger.getLogger(JetUStyleNode.class.getName());
    }

    /**
     * Builds a style from a live object. Name and type get edit flag 0 while description keeps its
     * own. The "Style" group with the three style properties is created before transProperties
     * copies the source's groups and properties.
     */
    public JetUStyleNode(JetObject obj, String sname, String stype, String sdes)
    {
        logger = JRLogger.getLogger(JetUStyleNode.class.getName());

        setName(sname);
        setType(stype);
        setDesc(sdes);
        setSrcObject(obj);

        stlName.setEditFlag(0);
        stlType.setEditFlag(0);
        addPropertyGroupDirectly("Style");
        addPropertytoGroupDirectly("StyleName", "Style");
        addPropertytoGroupDirectly("StyleType", "Style");
        addPropertytoGroupDirectly("Description", "Style");

        transProperties(obj);
    }

    private void setSrcObject(JetObject obj)
    {
        srcObject = obj;
    }


   public JetObject getSrcObject()
   {
       return srcObject;
   }

    /**
     * Copies every property group name and property of obj onto this node, with each property in
     * the group obj reports for it. Four attach-position properties get special handling: they are
     * taken out of the table, the rest are added, and then the four are added last to "Geometry"
     * in the fixed order TopAttachPosX, TopAttachPosY, BottomAttachPosX, BottomAttachPosY. For
     * example, if obj has only TopAttachPosY and BottomAttachPosX, those two end up last, in that
     * order.
     */
    public void transProperties(JetObject obj)
    {
        Hashtable pros;
        HashVector pgs;
        Enumeration eks;
        Hashtable styles = new Hashtable();

        pgs = obj.getPropertyGroups();
        eks = pgs.keys();

        String sk = null;
        String attachY = "BottomAttachPosY";
        String attachX = "BottomAttachPosX";
        String attachPosYT = "TopAttachPosY";
        String attachPosXT = "TopAttachPosX";
        boolean isTAY = false, isTAX = false, isAY = false, isAX = false;

        // Registers group names only; properties join them in the loop further down.
        while (eks.hasMoreElements())
        {
            addPropertyGroupDirectly((String) eks.nextElement());
        }

        // Removals below act on the very table getProperties returns, whatever object that is.
        pros = obj.getProperties();

        // Each attach property that is present is parked in styles and flagged, so the general
        // loop skips it.
        if (pros.containsKey(attachPosXT))
        {
            styles.put(attachPosXT, pros.get(attachPosXT));
            pros.remove(attachPosXT);
            isTAX = true;
        }
        if (pros.containsKey(attachPosYT))
        {
            styles.put(attachPosYT, pros.get(attachPosYT));
            pros.remove(attachPosYT);
            isTAY = true;
        }
        if (pros.containsKey(attachY))
        {
            styles.put(attachY, pros.get(attachY));
            pros.remove(attachY);
            isAY = true;
        }
        if (pros.containsKey(attachX))
        {
            styles.put(attachX, pros.get(attachX));
            pros.remove(attachX);
            isAX = true;
        }
        // The source's own copies of the style fields are dropped, so they do not replace this
        // node's name, type and description properties.
        pros.remove("StyleName");
        pros.remove("StyleType");
        pros.remove("Description");
        eks = pros.keys();
        while (eks.hasMoreElements())
        {
            sk = (String) eks.nextElement();
            addProperty((JetProperty) pros.get(sk));
            // Each property joins the group obj names for it, through the same key.
            addPropertytoGroupDirectly(sk, obj.getGroupNamebyPropName(sk));
        }
        JetProperty jp;

        // The flags keep absent attach properties from being added as null.
        if (isTAX)
        {
            jp = (JetProperty) styles.get(attachPosXT);
            add(jp);
            addPropertytoGroupDirectly(attachPosXT, "Geometry");
        }
        if (isTAY)
        {
            jp = (JetProperty) styles.get(attachPosYT);
            add(jp);
            addPropertytoGroupDirectly(attachPosYT, "Geometry");
        }
        if (isAX)
        {
            jp = (JetProperty) styles.get(attachX);
            add(jp);
            addPropertytoGroupDirectly(attachX, "Geometry");
        }
        if (isAY)
        {
            jp = (JetProperty) styles.get(attachY);
            add(jp);
            addPropertytoGroupDirectly(attachY, "Geometry");
        }
    }

    @Override
    public void delete()
    {
        this.deleteStyle();
    }
    /**
     * Detaches this node from its parent, which must be a JetUStyleGroup or the cast fails. With
     * no parent nothing changes, and the result is true in both cases.
     */
    public boolean deleteStyle()
    {
        JetUStyleGroup grp;
        grp = (JetUStyleGroup) this.getParent();
        if (grp != null)
        {
            grp.remove(this);
        }
        return true;
    }

    /**
     * Makes a copy of this style on a freshly created object of the same style type, so the copy's
     * properties are new instances that hold this node's values as strings. On any exception the
     * error is logged and null is returned.
     */
    public JetUStyleNode dupStyle()
    {
        String stlType = this.getType();
        JetObject tempObj = null;
        JetUStyleNode styleNode = null;
        Enumeration enKeys;

        try
        {
            // The object class is chosen by the XML tag for this style's type string.
            tempObj = XMLToObject.createObject(XMLToObject.getTag(stlType));

            // A blank node is used only as a source of the style property objects. They are added
            // to the fresh object under "Style" so that name lookups for those names succeed
            // there.
            JetUStyleNode node = new JetUStyleNode();

            tempObj.addPropertyGroup("Style");
            enKeys = node.getProperties().keys();
            String au;
            while (enKeys.hasMoreElements())
            {
                au = (String) enKeys.nextElement();
                tempObj.add(node.nameToProperty(au));
                tempObj.addPropertyToGroup(au, "Style");
            }
            // Maps each of this node's property names to the fresh object's property of the same
            // name. Hashtable rejects null values, so a name the fresh object lacks throws at this
            // put, and the method then returns null.
            Hashtable propPropsName = new Hashtable();

            enKeys = getProperties().keys();
            while (enKeys.hasMoreElements())
            {
                au = (String) enKeys.nextElement();
                propPropsName.put(au,
                                  tempObj.nameToProperty(au));
            }
            // Group membership is read before the clear below, because the clear removes the
            // groups this lookup needs.
            Hashtable tempGroupName = groupNamesByProperty(tempObj);
            // After this, tempObj holds only what the next loop puts back: exactly this node's
            // property names.
            tempObj.removePropertiesAndGroups();

            enKeys = propPropsName.keys();
            while (enKeys.hasMoreElements())
            {
                au = (String) enKeys.nextElement();
                String groupname = (String) tempGroupName.get(au);
                tempObj.add((JetProperty) propPropsName.get(au));
                // Values move as strings, so each one goes through the fresh property's own
                // parsing in set.
                tempObj.nameToProperty(au).set(this.nameToProperty(au).
                        toString());
                // A group is created the first time one of its properties is re-added.
                if (!tempObj.isIncludePropertyGroupDirectly(groupname))
                {
                    tempObj.addPropertyGroupDirectly(groupname);
                }
                tempObj.addPropertytoGroupDirectly(au, groupname);

            }

            // The new node goes through the JetObject constructor, so transProperties runs again
            // on tempObj.
            styleNode = new JetUStyleNode(tempObj, this.getName(),
                                          stlType,
                                          this.getDesc());
        }
        catch (Exception e)
        {
            // The failure is only logged; the caller sees it as a null result.
            if (logger.isErrorEnabled()){
            	logger.error("", e); 
            }
        }
        return styleNode;
    }
    protected void createObjectInfo()
    {
        objectInfo = new ObjectInfo(this, null);
    }

    /**
     * Lazy creation: the first call builds the ObjectInfo and later calls return the same
     * instance.
     */
    @Override
    public ObjectInfo getObjectInfo()
    {
        if (objectInfo == null)
        {
            createObjectInfo();
        }
        return objectInfo;
    }

    @Override
    public void setName(String str)
    {
        stlName.set(str);
    }

    @Override
    public String getName()
    {
        return (stlName.get());
    }

    public String getType()
    {
        return stlType.get();
    }


    /**
     * Maps the style type through styleTypes. An unknown type gives null.
     */
    public String getImgType()
    {
        return (String) styleTypes.get(stlType.get());
    }
    public void setType(String str)
    {
        stlType.set(str);
    }

    @Override
    public void setDesc(String str)
    {
        des.set(str);
    }

    @Override
    public String getDesc()
    {
        return (des.get());
    }

    public Hashtable getObjProperties()
    {
        return objProperties;
    }
    /**
     * Style type to image type name, read by getImgType. Several types share one image name, for
     * example MediaField, CTAggField and CTDBField all map to "DBField".
     */
    public static Hashtable styleTypes = new Hashtable();

    static
    {
        styleTypes.put("ArcShape", "ArcShape");
        styleTypes.put("Box", "Box");
        styleTypes.put("Line", "Line");
        styleTypes.put("OvalShape", "OvalShape");
        styleTypes.put("RoundBoxShape", "RoundBoxShape");

        styleTypes.put("Label", "Label");
        styleTypes.put("DBField", "DBField");
        // The key differs from the value here, so the media style shows the DBField image.
        styleTypes.put("MediaField", "DBField");
        styleTypes.put("Image", "Image");
        styleTypes.put("Text", "Text");

        styleTypes.put("ChartPlatform", "Chart");

        styleTypes.put("ReportHeaderPanel", "rptheader");
        styleTypes.put("PageHeaderPanel", "pageheader");
        styleTypes.put("DetailPanel", "detail");
        styleTypes.put("PageFooterPanel", "pagefooter");
        styleTypes.put("ReportFooterPanel", "rptfooter");

        styleTypes.put("Subreport", "subreport");

        styleTypes.put("SpecialField", "");

        styleTypes.put("GroupHeaderPanel", "grpheader");
        styleTypes.put("GroupFooterPanel", "grpfooter");

        styleTypes.put("CTCrossTab", "CrossTab");
        styleTypes.put("CTAggField", "DBField");
        styleTypes.put("CTDBField", "DBField");
        styleTypes.put("CTTextField", "Label");

        styleTypes.put("ParameterField", "Parameter");

        styleTypes.put("DataObject", "DataObject");
        styleTypes.put("DataObjectHeaderPanel", "rptheader");
        styleTypes.put("DataObjectFooterPanel", "rptfooter");
        styleTypes.put("DataObjectDetailPanel", "detail");
        styleTypes.put("DataObjectGroupFooterPanel", "grpfooter");
        styleTypes.put("DataObjectGroupHeaderPanel", "grpheader");

        styleTypes.put("Table", "Table");
        styleTypes.put("Column", "Column");

        styleTypes.put("Map", "Map");
        styleTypes.put("MapDBField", "JetRptMapDBField");
        styleTypes.put("MapTextField", "JetRptMapTextField");
    }

    /**
     * Fixed positions for the three style property names, returned by getIndecialMap: StyleType 0,
     * Description 1, StyleName 2.
     */
    private static final HashMap indexMap;

    static
    {
        int size = 3;
        indexMap = new HashMap(size);
        indexMap.put("StyleType", new Integer(0));
        indexMap.put("Description", new Integer(1));
        indexMap.put("StyleName", new Integer(2));
    }

    /**
     * Returns the styles in jpg that suit the template, chosen by its numeric object type. Each
     * case passes one JRObjectTemplate style constant to getStyleNameByType and adds all of the
     * result. A type code with no case gives a vector holding only "None".
     */
    public static Vector getStyleList(JRObjectTemplate objtmp,
                                       JetUStyleGroup jpg)
    {
        Vector retV = new Vector();

        switch (objtmp.getObjectType())
        {
        case 18:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.ARCSHAPE_STL));
            break;
        case 19:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.OVALSHAPE_STL));
            break;
        case 20:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.ROUNDBOXSHAPE_STL));
            break;
        case 257:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.LABEL_STL));
            break;
        case 258:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.DBFIELD_STL));
            break;
        case 129:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.MEDIAFIELD_STL));
           break;
        case 128:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.IMAGE_STL));
            break;
        case 23:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.BOX_STL));
            break;
        case 22:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.LINE_STL));
            break;
        case 36:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.TEXT_STL));
            break;
        case 71:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.CHARTPLATFORM_STL));
            break;
        case 33:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.SUBREPORT_STL));
            break;
        case 260:
             retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.SPECIALFIELD_STL));
            break;
        case 34:
           retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.CTCROSSTAB_STL));
            break;
         case 261:
                 retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.PARAMETERFIELD_STL));
             break;
        case 263:
        	// Code 263 is shared by three field classes, so the runtime class picks the style
        	// constant: header text field, aggregate field, or otherwise the DB field.
        	if(objtmp instanceof JetRptCTHdTextField) {
        		retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.CTTEXTFIELD_STL));
        	} else if(objtmp instanceof JetRptCTAggField) {
        		retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.CTAGGFIELD_STL));
        	} else {
        		retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.CTDBFIELD_STL));
        	}


            break;
        case 16385:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.TABLE_STL));
            break;
        case 16386:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.COLUMN_STL));
            break;
        case 40:
            retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.MAP_STL));
            break;
        case 37:
           retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.DATAOBJECT_STL));
            break;
        // This code and the four that follow are shared by component panels and plain report
        // panels. An instanceof test on the JetRptComp class picks the data-object style, and
        // every other panel gets the report style.
        case 519:
            if(objtmp instanceof JetRptCompDetailPanel)
            {
                retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.DATAOBJDETAILPANEL_STL));
            }
            else
            {
                retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.DETAILPANEL_STL));
            }
            break;
        case 516:
            if(objtmp instanceof JetRptCompFooterPanel)
            {
                retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.DATAOBJFOOTERPANEL_STL));
            }
            else
            {
                retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.RPTFOOTERPANEL_STL));
            }
            break;
        case 518:
            if(objtmp instanceof JetRptCompGroupFooterPanel)
            {
                retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL));

            }
            else
            {
                retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.GROUPFOOTERPANEL_STL));
            }
            break;
        case 515:
            if(objtmp instanceof JetRptCompGroupHeaderPanel)
            {
                retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL));
            }
            else
            {
                retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.GROUPHEADERPANEL_STL));
            }
            break;
        case 513:
            if(objtmp instanceof JetRptCompHeaderPanel)
            {
                retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.DATAOBJHEADERPANEL_STL));
            }
            else
            {
                retV.addAll(jpg.getStyleNameByType(JRObjectTemplate.RPTHEADERPANEL_STL));
            }
            break;
        // Unknown object types still get a one-entry list rather than an empty one.
        default:
            retV.add("None");
            break;
        }

        return retV;
    }

    @Override
    public String getInstancePrefix(){
        return "StyleNode";
    }

    /**
     * Writes the string values of objProperties into target. The three style keys are first
     * removed from the stored table itself, since getObjProperties returns the field. Properties
     * the target exposes as JetProperty are converted by their class. The rest are looked up in
     * the target's primitive property IDs and converted by ID group, and names with no ID are only
     * logged.
     */
    public void apply(JRObjectTemplate target){
        Hashtable objPropetyus = getObjProperties();
        objPropetyus.remove("StyleName");
        objPropetyus.remove("StyleType");
        objPropetyus.remove("Description");
        Enumeration set = objPropetyus.keys();
        while (set.hasMoreElements()){
            String propName = (String) set.nextElement();
            JetProperty prop = target.nameToProperty(propName);
            if(propName.equalsIgnoreCase("StyleName") || propName.equalsIgnoreCase("StyleType")
                || propName.equalsIgnoreCase("Description"))
            {
                continue;
            }
            if(prop != null )
            {
                // Unit numbers are stored as inch strings. For example, if "1.5" converts to 215.6
                // units, adding 0.5 and casting gives 216.
                if(prop instanceof JetUnitNumber)
                {
                    String str = (String) objPropetyus.get(propName);
                    int valueInt = (int) (Unit.convertInchToUnit(Double.parseDouble(str)) + 0.5);
                    ( (JetUnitNumber) prop).setUnitValue(valueInt);
                }
                else if(prop instanceof JetColor)
                {
                    String str = (String) objPropetyus.get(propName);
                    // "Transparent" leaves the colour unchanged. Any other value drops its first
                    // two characters and is parsed as hex, so "0x00FF00" becomes "00FF00", then
                    // 65280, and is set as "65280".
                    if(!str.equalsIgnoreCase("Transparent"))
                    {
                        prop.set(new Integer(Integer.parseInt(str.
                                substring(2), 16)).toString());
                    }
                }
                else
                {
                    prop.set((String) objPropetyus.get(propName));
                }
            }
            else
            {
                // The same filter value goes to every setInt call below.
                int bitFilters = 65541;

                String str = (String) objPropetyus.get(propName);

                // Only names present in the target's primitive table reach the switch. A name with
                // no ID falls to the logging branch further down.
                Integer propID = (Integer) target.getPrimProp().get(propName);
                if (propID != null)
                {
                    // Each group of IDs picks a conversion. The first group holds inch lengths
                    // sent through setInt, the second holds booleans or integers, the third holds
                    // strings passed as given, and the fourth holds hex colours.
                    switch (propID)
                    {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 20:
                    case 25:
                    case 31:
                    case 49:
                    case 54:
                    case 75:
                    case 76:
                    case 77:
                    case 78:
                    case 79:
                    case 80:
                    case 85:
                    case 86:
                    case 87:
                    case 90:
                    case 98:
                    case 99:
                    case 101:
                    case 106:
                    case 108:
                    case 109:
                    case 110:
                        // Converted from inches without the 0.5 rounding used in the JetUnitNumber
                        // branch above.
                        target.setInt(propName,
                                           Unit.convertInchToUnit(Double.
                                parseDouble(str)),bitFilters);
                        break;

                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 32:
                    case 47:
                    case 48:
                    case 50:
                    case 72:
                    case 83:
                    case 88:
                    case 89:
                    case 91:
                    case 92:
                    case 93:
                    case 94:
                    case 95:
                    case 102:
                    case 103:
                    case 143:
                    case 144:
                        int i;
                        // "true" and "false" match case-insensitively and become 1 and 0. Any
                        // other text must parse as an int, or NumberFormatException escapes from
                        // apply.
                        if (str.equalsIgnoreCase("false")) {
                            i = 0;
                        } else if(str.equalsIgnoreCase("true")){
                            i = 1;
                        }
                        else{
                            i = Integer.parseInt(str);
                        }
                        target.setInt(propName, i, bitFilters);
                        break;
                    case 8:
                    case 30:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 41:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 53:
                    case 71:
                    case 81:
                    case 82:
                    case 84:
                    case 97:
                    case 105:
                    case 107:
                    case 111:
                    case 112:
                        // The value is passed unconverted.
                        target.setPrimUnit(propName, str);
                        break;
                    case 39:
                    case 40:
                    case 42:
                    case 52:
                    case 96:
                    case 100:
                    case 104:
                        // Same colour handling as the JetColor branch above: "Transparent" is
                        // skipped and "0x0000FF" is stored as "255".
                        if(!str.equalsIgnoreCase("Transparent"))
                        {
                            target.setPrimUnit(propName,
                                               new Integer(Integer.parseInt(str.
                                        substring(2), 16)).toString());
                        }
                        break;

                    // An ID with no case is logged and skipped, and the loop moves on to the next
                    // property.
                    default:
                        if (logger.isErrorEnabled())
                        {
                            logger.error("Apply style\n" +
                                                       "Fail to get Primitive property : " +
                                                       propName + " ");
                        }
                    }
                }
                else
                {
                    // The name matched neither a target property nor a primitive ID.
                    if (logger.isErrorEnabled())
                    {
                        logger.error(
                                "Apply style\n" +
                                "The property : " + propName + " is not in " +
                                target);
                    }
                }
            }
        }
    }
        /**
         * Records, without applying, this node's values for every property name that also has a
         * non-null entry in the target's property table. The result is a PropertyAtomicDoAction
         * that is attached to parentAction only when it holds at least one property. Otherwise it
         * returns null and parentAction stays untouched.
         */
        public PropertyAtomicDoAction apply(DoAction parentAction,
                                                                                JetObject target)
        {
                // Unlike the template apply, this reads the node's JetProperty objects, not
                // objProperties.
                Hashtable objPropetyus = getProperties();
                PropertyAtomicDoAction action = new PropertyAtomicDoAction(target);

                Hashtable targetpro = target.getProperties();
                Enumeration set = objPropetyus.keys();
                while (set.hasMoreElements())
                {
                        String
                                pt = (String) set.nextElement();
                        JetProperty
                                prop = (JetProperty) objPropetyus.get(pt);
                        if (targetpro.get(pt) != null)
                        {
                                JetProperty
                                        proT = target.
                                        nameToProperty(pt);

                                // For unit numbers the recorded value is the style's unit minus
                                // the target's current unit. With a style of 144 and a target of
                                // 72, for example, it records "72". Other properties record the
                                // style value's string.
                                if (proT instanceof JetUnitNumber)
                                {
                                        JetUnitNumber
                                                pt1 = new JetUnitNumber(null, "");
                                        pt1.setUnitValue(
                                                ( (JetUnitNumber) prop).getUnit());
                                        int i = pt1.getUnit() -
                                                ( (JetUnitNumber) proT).getUnit();
                                        action.addProperty(pt, i + "");
                                }
                                else
                                        action.addProperty(pt, prop.toString());
                        }
                }
                // An empty action is dropped, so callers must handle a null return.
                if (action.getPropertiesName().size() > 0){
                        parentAction.addAtomicAction(action);
                        return action;
                }
                else{
                        return null;
                }
        }
        @Override
        public HashMap getIndecialMap()
        {
                return(indexMap);
        }
        /**
         * Builds a table from each property name to the name of the group that lists it. A null
         * group table gives an empty result.
         */
        private Hashtable groupNamesByProperty(JetObject obj){
                HashVector hgrup = obj.getPropertyGroups();
                Hashtable result = new Hashtable(10,1.0F);
                if(hgrup == null)
                        return result;
                Enumeration enu = hgrup.elements();
                while(enu.hasMoreElements()){
                        // Each element the HashVector enumerates is used as a key to fetch the
                        // group itself.
                        JetPropertyGroup grup = (JetPropertyGroup)hgrup.get(enu.nextElement());
                        String groupName = grup.getName();
                        // If a property is listed in more than one group, the group seen last
                        // wins.
                        Vector props = grup.getProperties();
                        for(int i = 0;i < props.size();i++)
                                result.put( ( (JetProperty) (props.get(i))).getName(), groupName);
                }
                return result;
        }

}
