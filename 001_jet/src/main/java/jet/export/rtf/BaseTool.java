/*
 * Helpers shared by the RTF exporters. They read typed properties either through CCUtil or
 * straight from the result, decide whether a result is exported, follow reference chains to the
 * object they point at, and work out a result's y position inside its container.
 */
package jet.export.rtf;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.List;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

public class BaseTool {

    /**
     * A hidden result is never exported. Types 33, 37 and 45 are treated as DSSubReport and
     * dropped when in error; otherwise they go on to the size test. Visible results need positive
     * width and height, except type 262178, and a rejected one is logged twice, with its type and
     * with width*height. Non-visible results are exported only when bit 0x10 of their type is set,
     * so type 16 passes and type 8 does not.
     */
    protected final boolean isExport(JRObjectResult result) {
        boolean result1 = false;
        int dsType = result.getObjectType();
        // is invisible
        result1 = (!getBooleanProperty(result, "Invisible"));
        if (!result1)
            return false;

        // is sub report ?
        switch (dsType) {
        case 33:
        case 37:
        case 45: {
            if (((DSSubReport) result).isError())
                return false;
        }

        }

        if (result instanceof JRVisiableResult) {

            result1 = ((((JRVisiableResult) result).getWidth() <= 0
                    || ((JRVisiableResult) result).getHeight() <= 0) ? false : true);

            if (!result1) {

                if (dsType == 262178) {
                    result1 = true;
                }

                if (!result1 && JRLog.isError(2))
                    JRLog.error(2, 2402204, String
                            .valueOf(((JRVisiableResult) result).getObjectType()));

                if (!result1 && JRLog.isError(2))
                    JRLog.error(2, 2402205, ((JRVisiableResult) result)
                            .getWidth()
                            + "*" + ((JRVisiableResult) result).getHeight());

            }

        } else {

            result1 = ((dsType & 0x10) == 16) ? true
                    : false;
        }// else
        return result1;
    }

    /**
     * Follows DSReference links of type 8192 until it reaches a non-reference, or a reference
     * whose target is a DSChartPlatform; in that case the reference itself is returned.
     */
    protected JRObjectResult getRealObject(JRObjectResult personality) {
        JRObjectResult res = personality;
        int type = res.getObjectType();
        // follow references until the real object or a chart platform is reached
        while (type == 8192
                && !(((DSReference) res).getRefData() instanceof DSChartPlatform)) {
            res = ((DSReference) res).getRefData();
            type = res.getObjectType();
        }
        return res;
    }

    /**
     * Returns the list unchanged, in its given order.
     */
    protected final List zOrder(List list) {
        return list;
    }

    protected boolean getBooleanProperty(JRObjectResult obj, String name) {
        return CCUtil.getBooleanPropertyByName(obj, name);
    }

    /**
     * The getNew helpers read the property directly and cast its value, so the property must exist
     * and hold that type, or a NullPointerException or ClassCastException follows.
     */
    protected boolean getNewBoolean(JRObjectResult obj, String name) {
        Propertiable p = obj.getPropertyByName(name);
        return ((Boolean) p.getObject()).booleanValue();
    }

    protected String getStringProperty(JRVisiableResult obj, String name) {
        return CCUtil.getStringPropertyByName(obj, name);
    }

    protected String getNewStringProperty(JRVisiableResult obj, String name) {
        Propertiable p = obj.getPropertyByName(name);
        return (String) p.getObject();
    }

    protected int getIntProperty(JRObjectResult obj, String name) {

        return CCUtil.getIntPropertyByName(obj, name);

    }

    protected int getNewIntProperty(JRVisiableResult obj, String name) {
        Propertiable pp = obj.getPropertyByName(name);
        return ((Number) pp.getObject()).intValue();
    }

    protected Color getColorProperty(JRObjectResult obj, String name) {
        return CCUtil.getColorPropertyByName(obj, name);
    }

    protected Color getNewColorProperty(JRVisiableResult obj, String name) {
        Propertiable p = obj.getPropertyByName(name);
        return (Color) p.getObject();
    }

    /**
     * Returns 0 when there is no renderType property.
     */
    protected int getRenderType(DSField df) {
        int type = 0;
        Propertiable prop = df.getPropertyByName("renderType");
        if (prop != null) {
            type = ((Integer) prop.getObject()).intValue();
        }
        return type;
    }

    /**
     * Gives a result's y relative to where its container's drawing starts. Children of a page and
     * tables use their own y, and a result whose start position is 0 is moved up by yPos.
     * Otherwise, a section in a type 45 parent or an embedded type 33 parent starts at max(0,
     * section y - parent start position): 500 - 300 gives 200, and a start of 600 gives 0. Every
     * other case gives 0.
     */
    protected int getY(JRVisiableResult drvDiv, int yPos) {
        if (drvDiv.getParent() instanceof DSPage) {
            return drvDiv.getY();
        }
        int detY;
        if (drvDiv instanceof DSTable) {
            detY = drvDiv.getY();
        } else {
            if (drvDiv.getStartYPos() == 0) {
                detY = drvDiv.getY() - yPos;
            } else {
                detY = 0;
                if (drvDiv instanceof DSSection) {
                    int startY = 0;
                    if (drvDiv.getStartYPos() != 0) {
                        startY = 0;
                        if (drvDiv instanceof DSSection) {
                            JRObjectResult parent = (JRObjectResult) ((DSSection) drvDiv)
                                    .getParent();
                            if ((parent.getObjectType() == 45)
                                    || ((parent.getObjectType() == 33) && CCUtil
                                            .getBooleanPropertyByName(parent, "Embedded"))) {
                                startY = Math.max(0, ((DSSection) drvDiv).getY()
                                        - ((DSSubReport) parent).getStartYPos());
                            }
                        }
                        if (startY > 0) {
                            detY = startY;
                        } else {
                            detY = 0;
                        }
                    }
                }
            }
        }
        return detY;
    }

}
