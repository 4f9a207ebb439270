/*
 * Builds and edits embedded OLE objects for reports. createOLEObject picks a classid, codebase and
 * type from the file's extension and attaches the file name as a parameter. The other methods
 * read, set or remove a named value. They look first among the object's child JetRptOLEParam
 * entries and then in its built-in property table, matching names without regard to case. Children
 * are added and removed through the BasicComponentLogic taken from ObjectLogicFactory, and the
 * editing methods change the object passed in and return that same object.
 */
package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.ole.JetRptOLEObject;
import jet.report.ole.JetRptOLEParam;
import jet.report.ole.OLEObjectConstant;

/**
 * 将OLEObjectLogic接口的实现类OLEObjectLogicImpl定义为包内可见。
 * 通过ObjectLogicFactory获得此类的对象，保证在整个应用中只存在唯一的OLEObjectLogicImpl对象用于处理OLEObject对象事务逻辑。
 */

class OLEObjectLogicImpl implements OLEObjectLogic
{
    /**
     * Read from the factory while the factory's own static block is building this class, so it
     * depends on basicComponentLogic having been assigned there first.
     */
    BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();

    /**
     * 通过文件名创建OLEObject。如果文件名的扩展名是Flash、Applet、Real或Media相关类型，
     * 则自动为OLEObject设定相关属性。
     *
     * @param fileName 文件名
     * @return 文件名没有扩展名时返回null
     */
    public JetRptOLEObject createOLEObject(String fileName)
    {
        JetRptOLEObject oleObject = new JetRptOLEObject();
        oleObject.setEditable();

        JetRptOLEParam param;
        // index > 0 rejects both a name with no dot and a name whose only dot is its first
        // character. For "report.abc" the index is 6 and the extension is "abc". For ".abc" the
        // index is 0, so the method returns null and the object built above is discarded.
        int index = fileName.lastIndexOf((int) '.');
        if (index > 0)
        {
            // Lower-cased so that "A.ABC" and "a.abc" take the same branch. A trailing dot, as in
            // "name.", leaves an empty extension.
            String ext = fileName.substring(index + 1).toLowerCase();
            // Groups are tried in this order and the first match wins. The whole file name, not
            // just the extension, becomes the parameter value, stored as a plain value with isExpr
            // false.
            if (containsExtension(ext, OLEObjectConstant.FLASH_SUPPORT_EXTENSION))
            {
                oleObject.classid.set("D27CDB6E-AE6D-11CF-96B8-444553540000");
                oleObject.codebase.set("http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,29,0");
                oleObject.type.set("application/x-shockwave-flash");
                param = new JetRptOLEParam("Src", fileName, false);
                param.setEditable();
                basicComponentLogic.add(oleObject, param);
            }
            else if (containsExtension(ext, OLEObjectConstant.APPLET_SUPPORT_EXTENSION))
            {
                oleObject.classid.set("CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA");
                oleObject.codebase.set("http://java.sun.com/products/plugin/autodl/jinstall-1_4_1-windows-i586.cab#Version=1,4,1,0");
                oleObject.type.set("application/x-java-applet");
                param = new JetRptOLEParam("Code", fileName, false);
                param.setEditable();
                basicComponentLogic.add(oleObject, param);
            }
            else if (containsExtension(ext, OLEObjectConstant.REAL_SUPPORT_EXTENSION))
            {
                // The REAL_SUPPORT_EXTENSION group sets only the classid, so codebase and type
                // keep whatever a new JetRptOLEObject starts with.
                oleObject.classid.set("CFCDAA03-8BE4-11CF-B84B-0020AFBBCCFA");
                param = new JetRptOLEParam("Src", fileName, false);
                param.setEditable();
                basicComponentLogic.add(oleObject, param);
            }
            else if (containsExtension(ext, OLEObjectConstant.MEDIA_SUPPORT_EXTENSION))
            {
                oleObject.classid.set("22D6F312-B0F6-11D0-94AB-0080C74C7E95");
                oleObject.codebase.set("http://activex.microsoft.com/activex/controls/mplayer/en/nsmp2inf.cab#Version=6,4,5,715");
                oleObject.type.set("application/x-mplayer2");
                param = new JetRptOLEParam("FileName", fileName, false);
                param.setEditable();
                basicComponentLogic.add(oleObject, param);
            }
            else //兼容未知OLE类型
            {
                // Unknown extensions get no classid, codebase or type, only a FileName parameter,
                // the same name the MEDIA group uses.
                param = new JetRptOLEParam("FileName", fileName, false);
                param.setEditable();
                basicComponentLogic.add(oleObject, param);
            }
            return oleObject;
        }
        return null;
    }

    /**
     * The comparison is exact and case-sensitive. Because ext is already lower case, only
     * lower-case entries can match.
     */
    private boolean containsExtension(String ext, String[] extAry)
    {
        for (int i = 0; i < extAry.length; i++)
            if (extAry[i].equals(ext))
                return true;
        return false;
    }

    /**
     * 设置OLEObject的参数
     */
    public JetRptOLEObject setOLEObjectParameter(JetRptOLEObject oleObject, String paramName, Object paramValue, boolean isExpr)
    {
        // Lookup order decides what changes: first a child parameter, then a built-in property,
        // and only when neither exists is a new child added. Calling with "Src" and then "SRC"
        // therefore updates one entry instead of adding two.
        JetRptOLEParam extraParam = getExistedExtraParam(oleObject, paramName);
        //判断已有ole参数是否包括名称为paramName的ole参数
        if (extraParam != null)
        {
            extraParam.resetParamValue(paramValue, isExpr);
        }
        else
        {
            JetProperty oleProperty = getExistedOleProperty(oleObject, paramName);
            if (oleProperty == null)
            {
                JetRptOLEParam param = new JetRptOLEParam(paramName, paramValue, isExpr);
                param.setEditable();
                basicComponentLogic.add(oleObject, param);
            }
            else
            {
                // An expression goes to setChangeByObject and leaves the plain value alone. A
                // plain value first clears any earlier setChangeByObject value with null.
                if (isExpr)
                    oleProperty.setChangeByObject(paramValue);
                else
                {
                    oleProperty.setChangeByObject(null);
                    if (paramValue instanceof String)
                    {
                        // JetUnitNumber properties take the string through setUnitValue.
                        // Non-string values go to setObject whatever the property type.
                        if (oleProperty instanceof JetUnitNumber)
                            ((JetUnitNumber) oleProperty).setUnitValue((String) paramValue);
                        else
                            oleProperty.set((String) paramValue);
                    }
                    else
                        oleProperty.setObject(paramValue);
                }
            }
        }
        return oleObject;
    }

    protected JetProperty getExistedOleProperty(JetRptOLEObject oleObject, String extraParamName)
    {
        // Every key is cast to String. Hashtable order is unspecified, so when two keys differ
        // only in case, which one matches is not fixed.
        Hashtable table = oleObject.getProperties();//获得该OLE对象对应的系统默认参数表
        for (Enumeration e = table.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            if (key.equalsIgnoreCase(extraParamName))
            {
                Object retVal = table.get(key);
                return (JetProperty) retVal;
            }
        }
        return null;
    }

    protected JetRptOLEParam getExistedExtraParam(JetRptOLEObject oleObject, String extraParamName)
    {
        // Every child is cast to JetRptOLEParam, and the first match in vector order is returned.
        Vector children = oleObject.getChildren();
        for (int i = 0, len = children.size(); i < len; i++)
        {
            //从参数表容器中获得一个参数
            JetRptOLEParam param = (JetRptOLEParam) children.get(i);
            if (param.getParamName().equalsIgnoreCase(extraParamName))
            {
                return param;
            }
        }
        return null;
    }

    /**
     * 通过属性名称获取OLE对象属性值。
     *
     * @param oleObject      OLE对象
     * @param extraParamName 属性名称
     * @return 属性值
     */
    public JetProperty getOLEObjectParameter(JetRptOLEObject oleObject, String extraParamName)
    {
        // A child parameter shadows a built-in property of the same name. Null comes back when
        // neither exists.
        JetRptOLEParam extraParam = getExistedExtraParam(oleObject, extraParamName);
        //extraParam 不为空时，说明参数为ole参数
        if (extraParam != null)
            return extraParam.toJetString();
        else //若不存在同名的ole参数，则获得同名的系统参数
            return getExistedOleProperty(oleObject, extraParamName);
    }

    /**
     * 根据属性名删除OLE对象属性。
     * @param oleObject      OLE对象
     * @param extraParamName 属性名称
     * @return OLE对象
     */
    public JetRptOLEObject removeOLEObjectExtraParam(JetRptOLEObject oleObject, String extraParamName)
    {
        // Only the first matching child parameter is removed. A built-in property with this name
        // stays.
        JetRptOLEParam extraParam = getExistedExtraParam(oleObject, extraParamName);
        //extraParam 不为空时，说明参数为ole参数
        if (extraParam != null)
            basicComponentLogic.remove(extraParam);
        return oleObject;
    }

    /**
     * 获取OLE对象所有参数。
     * @param oleObject OLE对象
     * @return 属性列表
     */
    public Hashtable getOLEObjectParameters(JetRptOLEObject oleObject)
    {
        // The table is cloned so the puts below leave the object's own table alone. Keys match
        // exactly: property "src" and extra "Src" both appear, while extra "src" replaces the
        // property entry.
        Hashtable df = (Hashtable) (oleObject.getProperties().clone());
        int size = oleObject.getExtraParamSize();
        for (int i = 0; i < size; i++)
        {
            JetString cid = oleObject.getExtraParamToJetString(i);
            df.put(cid.getName(), cid);
        }
        return df;
    }

    /**
     * 获取OLE对象的扩展属性，即非对象自带的属性。
     * @param oleObject OLE对象
     * @return 属性列表
     */
    public Hashtable getOLEObjectExtraParams(JetRptOLEObject oleObject)
    {
        // If two extra parameters share a name exactly, the one at the higher index wins.
        Hashtable df = new Hashtable();
        int size = oleObject.getExtraParamSize();
        for (int i = 0; i < size; i++)
        {
            JetString cid = oleObject.getExtraParamToJetString(i);
            df.put(cid.getName(), cid);
        }
        return df;
    }
}
