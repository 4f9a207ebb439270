/*
 * Represents a polyline shape with line color, style and width, plus a comma-separated coordinate
 * string under "Coordinates". Coordinates can't be changed by BL, formats or other sources, and
 * parsePointsInUnit turns them into an int array. The index map and property groups are static and
 * shared by all instances.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptPolyLine extends JetRpt2DGeometryObject{
    protected JetColor lineColor;
    protected JetRptLineStyle lineStyle;
    protected JetRptLineWidth lineWidth;
    protected JetString points;
    public JetRptPolyLine()
    {
        setObjectType(393238);
        lineColor = new JetColor(this, "LineColor");
        lineStyle = new JetRptLineStyle(this, "LineStyle");
        lineWidth = new JetRptLineWidth(this, "LineWidth");
        points = new JetString(this, "Coordinates");
        // Defaults are a black line with line style 1.
        lineColor.set(Color.black);

        lineStyle.set(new Integer(1));
        points.setCanChangeByBL(false);
        points.setCanChangeByFmtt(false);
        points.setCanChangeByOthers(false);
    }
    @Override
    public  String getInstancePrefix()
    {
        return "PolyLine";
    }

    /**
     * Static cache built on the first call; the four own keys are numbered after the superclass's,
     * starting at its map size.
     */
    private static HashMap indexMap = null;
    @Override
    public HashMap getIndecialMap() {
        if (indexMap != null) return indexMap;
        
        indexMap = new HashMap();
        HashMap mapInSuper = super.getIndecialMap();
        indexMap.putAll(mapInSuper);
        
        int index = mapInSuper.size();

        indexMap.put("LineStyle", new Integer(index++));
        indexMap.put("LineColor", new Integer(index++));
        indexMap.put("LineWidth", new Integer(index++));
        indexMap.put("Coordinates", new Integer(index++));
        return indexMap;
    }
    
    public int[] parsePointsInUnit()
    {
        // Tokens are split on commas and trimmed, so "0, 10,20,30" gives [0, 10, 20, 30].
        StringTokenizer st = new StringTokenizer(points.get(), new String(","));
        int  count = st.countTokens();
        int pointsNumber[] = new int[count];
        try{
            for(int i = 0; i < count; i++)
            {
                String ps = st.nextToken();
                pointsNumber[i] = (new Integer(ps.trim())).intValue();
            }
        }catch(NumberFormatException nfe)
        {
            // A bad token stops parsing; the error is logged, and the array is returned with the
            // remaining slots left at 0. For example, "1,x,3" gives [1, 0, 0].
            if(JRLog.isError(2))
                JRLog.error(2, nfe);
        }
        return pointsNumber;
    }
    
    // property names shown under each property group
    private static final HashVector propertyGroups;
    static {
        propertyGroups = new HashVector(5);
        Vector tmp = null;

        tmp = new Vector(1);
        tmp.add("Invisible");
        propertyGroups.put("Others", tmp);

        tmp = new Vector(3);
        tmp.add("LineColor");
        tmp.add("LineStyle");
        tmp.add("LineWidth");
        propertyGroups.put("LineProperty", tmp);
        
        tmp = new Vector(5);
        tmp.add("ExternalCSSClassValue");
        tmp.add("ExternalID");
        tmp.add("ExternalStyle");
        tmp.add("Lang");
        tmp.add("ExternalTitle");
        propertyGroups.put("Accessibility", tmp);
    }

    @Override
    public HashVector getPropGrpsDesc()
    {
        // Property groups are offered only while the object is editable; otherwise null is
        // returned.
        return ((bEditable) ? propertyGroups : null);
    }
}
