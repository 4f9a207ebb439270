/*
 * Holds one area's name, alt text, link, fill and boundary colours, boundary width and style,
 * shape type, polygon points, page number and group path, and writes and reads them as a binary
 * record. writeProperties, readProperties and propLength must stay in step: propLength counts
 * exactly the bytes writeProperties emits, and readProperties reads the same order back, skipping
 * tail sections for older stream versions. paint scales the stored geometry to the current bounds,
 * draws fill and outline, then lets the container paint. getPropertyByName can replace a property
 * with a value bound to a record field through the template's based area.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Propertiable;
import jet.util.VersionControlable;

import util.RenderToolkit;

public class DSArea extends DSContainer
{
    String name = "";
    String alt = "";
    String link = "";
    /**
     * Passed to java.awt.Color(int), which keeps the low 24 RGB bits, so the default -1 paints
     * white unless fillColorTrans is set.
     */
    int fillColor = -1;
    /**
     * paint treats 3 as polygon, 2 as oval and any other value as rectangle.
     */
    int shapeType = 0;
    int boundaryWidth = 0;
    int boundaryColor = -1;
    int boundaryStyle = -1; // invalid value
    
    /**
     * Each entry is an {x, y} pair in units; paint converts them to pixels with
     * Unit.convertUnitToPixel.
     */
    int[][] polygon = new int[0][2];
    int pageNum;

    // index path of the parent group items
    int[][] groupPath = new int[2][0];
    boolean fillColorTrans = false;
    boolean boundaryColorTrans = false;
    /**
     * @return Returns the fillColorTrans.
     */
    public boolean isFillColorTrans() {
        return fillColorTrans;
    }
    /**
     * @param trans Whether the fill color is transparent.
     */
    public void setFillColorTrans(boolean trans) {
        this.fillColorTrans = trans;
    }
    /**
     * @return Returns the boundaryColorTrans.
     */
    public boolean isBoundaryColorTrans() {
        return boundaryColorTrans;
    }
    /**
     * @param trans Whether the boundary color is transparent.
     */
    public void setBoundaryColorTrans(boolean trans) {
        this.boundaryColorTrans = trans;
    }
        
    public void setGrouppathindex(int[][] groupPath)
    {
        this.groupPath = groupPath;
    }
            
    public int[][] getPolygon()
    {
        return polygon;
    }

    public void setPolygon(int[][] polygon)
    {
        this.polygon = polygon;
    }
    
        public int getFillColor()
        {
                return fillColor;
        }
        
        /**
         * Returns null when the fill is marked transparent, and paint then skips the fill step.
         */
        public Color getFillColorValue()
        {
            Color color = null;
            if(!fillColorTrans)
                color = new Color(fillColor);
            return color;
        }
        
        public void setFillColor(int fillColor)
        {
                this.fillColor = fillColor;
        }
    
        /**
         * Returns null when the boundary is marked transparent, and paint then draws no outline at
         * all.
         */
        public Color getBoundaryColorValue()
        {
            Color color = null;
            if(!boundaryColorTrans)
                color = new Color(boundaryColor);
            return color;
        }

    public int getBoundaryColor()
        {
                return boundaryColor;
        }
        
        public void setBoundaryColor(int boundaryColor)
        {
                this.boundaryColor = boundaryColor;
        }
        
        public int getBoundaryStyle()
        {
                return boundaryStyle;
        }
        
        public void setBoundaryStyle(int boundaryStyle)
        {
                this.boundaryStyle = boundaryStyle;
        }
    
    public int getShapeType()
    {
        return shapeType;
    }
    
    public void setShapeType(int shapeType)
    {
        this.shapeType = shapeType;
    }

    public int getBoundaryWidth()
    {
        return boundaryWidth;
    }
    
    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }

    public int getPageNum()
    {
        return pageNum;
    }
    
    public void setBoundaryWidth(int boundaryWidth)
    {
        this.boundaryWidth = boundaryWidth;
    }
    
    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getAlt()
    {
        return this.alt;
    }

    public void setAlt(String alt)
    {
        this.alt = alt;
    }
    
    public String getLink()
    {
        return this.link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }
    
    @Override
    protected void readProperties(DataInput in, DSDataStreamable dsFile) throws IOException, JRStopEngineException
    {
        super.readProperties(in, dsFile);
        this.name = in.readUTF();
        this.alt = in.readUTF();
        this.link = in.readUTF();
        this.fillColor = in.readInt();
        this.boundaryWidth = in.readInt();
        this.boundaryStyle = in.readInt();
        this.boundaryColor = in.readInt();
        this.shapeType = in.readInt();
        int count = in.readInt();
        List<int[]> points = readIntPairs(in, count);
        this.polygon = points.toArray(new int[points.size()][]);
        this.pageNum = in.readInt();
        
        // The stream must implement VersionControlable; version 0 passes both checks below, so it
        // reads every optional section.
        int version = ((VersionControlable)in).getVersion();
        // the anchor is preceded by a presence flag byte
        if((version >= 262176 || version == 0) && in.readByte() == 1)
        {
            anchor = in.readUTF();
        }
        
    // Older streams end before the group path and transparency flags, so those fields keep their
    // defaults: an empty 2x0 path and both flags false.
    if(version >= 262416 || version == 0)
        {
        int pathLength = in.readInt();
            List<int[]> pairs = readIntPairs(in, pathLength);
            // The pairs are split into the two rows; a count of 3 read as (1,4),(2,5),(3,6)
            // becomes rows {1,2,3} and {4,5,6}.
            groupPath = new int[2][pairs.size()];
            for(int i = 0; i < pairs.size(); i++)
            {
                groupPath[0][i] = pairs.get(i)[0];
                groupPath[1][i] = pairs.get(i)[1];
            }
            
            fillColorTrans = in.readBoolean();
            boundaryColorTrans = in.readBoolean();
        }
    }
    
    /**
     * Reads count pairs of ints in order; a zero count yields an empty list and a negative count
     * throws IOException before anything is read.
     */
    private static List<int[]> readIntPairs(DataInput in, int count) throws IOException
    {
        if(count < 0)
            throw new IOException("Invalid element count: " + count);
        List<int[]> pairs = new ArrayList<int[]>();
        for(int i = 0; i < count; i++)
        {
            int first = in.readInt();
            int second = in.readInt();
            pairs.add(new int[]{first, second});
        }
        return pairs;
    }
    
    @Override
    protected void writeProperties(DataOutput out) throws IOException
    {
        super.writeProperties(out);
        out.writeUTF(name);
        out.writeUTF(alt);
        out.writeUTF(link);
        out.writeInt(fillColor);
        out.writeInt(boundaryWidth);
        out.writeInt(boundaryStyle);
        out.writeInt(boundaryColor);
        out.writeInt(shapeType);
        
        int length = polygon.length;
        out.writeInt(length);
        for(int i = 0; i < length; i++)
        {
            out.writeInt(polygon[i][0]);
            out.writeInt(polygon[i][1]);
        }
        out.writeInt(pageNum);
        // The presence flag byte is always written, matching the newest read path, so each stream
        // written here has every optional section.
        out.writeByte(anchor==null ? 0 : 1);
        if(anchor != null){
            out.writeUTF(anchor);
        }
        
        int pathLength = 0;
        // A null group path is written as length 0, which readProperties turns back into an empty
        // 2x0 array.
        if (groupPath != null)
            pathLength = groupPath[0].length;
        out.writeInt(pathLength);
        for(int i = 0; i < pathLength; i++)
        {
            out.writeInt(groupPath[0][i]);
            out.writeInt(groupPath[1][i]);
        }

        out.writeBoolean(fillColorTrans);
        out.writeBoolean(boundaryColorTrans);
    }
    
    @Override
    protected int propLength()
    {
        int count = super.propLength();
        // UTFLength covers only the encoded characters; the three 2-byte length prefixes are
        // counted in the 6 below, as anchor counts its own 2 separately.
        count += UTFLength(name) + UTFLength(alt) + UTFLength(link);
        count += 6;
        // Seven ints of 4 bytes: fill colour, boundary width, style, colour, shape type, point
        // count and page number.
        count += 28;
        count += polygon.length * 4 * 2;
        // The anchor presence byte, counted whether or not an anchor follows.
        count++;
        if(anchor != null){
            count += 2 + UTFLength(anchor);
        }
        
        count += 4;
        if(groupPath != null)
            count += groupPath[0].length * 4 * 2;
        
        // One byte each for the two transparency booleans.
        count++;
        count++;
        
        return count;
    }
    
    @Override
    public Object clone()
    {
        return dup(new DSArea());
    }
    
    /**
     * Copies this area's fields into the given instance after the container copy; the polygon and
     * groupPath arrays are assigned by reference, so the copy and the original share them.
     */
    public DSArea dup(DSArea area)
    {
        super.dup(area);
        area.name = this.name;
        area.alt = this.alt;
        area.link = this.link;
        area.fillColor = this.fillColor;
        area.boundaryWidth = this.boundaryWidth;
        area.boundaryStyle = this.boundaryStyle;
        area.boundaryColor = this.boundaryColor;
        area.shapeType = this.shapeType;
        area.polygon = this.polygon;
        area.pageNum = this.pageNum;
        area.groupPath = this.groupPath;
        area.fillColorTrans = fillColorTrans;
        area.boundaryColorTrans = boundaryColorTrans;
        return area;
    }

    @Override
    public void paint(Graphics g)
    {
        Rectangle rect = getBounds();
        Color fillcolor = getFillColorValue();
        Color bordercolor = getBoundaryColorValue();
        double factor = 1.0;
        int[] x = null, y = null;
        int npoints = 0;
        // For polygons the scale factor compares the target width with the width of the points'
        // pixel bounding box; e.g. bounds 200 px wide over points spanning 100 px gives factor
        // 2.0, doubling every x and y.
        if(shapeType == 3)
        {
            npoints = polygon.length;
            x = new int[npoints];
            y = new int[npoints];
            for(int i = 0; i < npoints; i++)
            {
                x[i] = Unit.convertUnitToPixel(polygon[i][0]);
                y[i] = Unit.convertUnitToPixel(polygon[i][1]);
            }
            Polygon poly = new Polygon(x, y, npoints);
            Rectangle rect2 = poly.getBounds();
            factor = (double) rect.width / rect2.width;
            // Deviations of 3% or less are ignored, so a factor of 0.98 leaves the points
            // unscaled; y uses the width factor too, which keeps the shape's proportions.
            if(Math.abs(factor - 1) > 0.03)
            {
                for(int i = 0; i < npoints; i++)
                {
                    x[i] = (int)Math.round(x[i] * factor);
                    y[i] = (int)Math.round(y[i] * factor);
                }
            }
        }
        else
        {
            // Non-polygon shapes take the factor from the third value of the Coordinates property;
            // for ovals it is doubled, so a 40-pixel value against an 80-pixel-wide bounds gives
            // factor 1.0.
            String coord = (String)getPropertyByName("Coordinates").getObject();
            int[] coords = parseCoordinates(coord);
            if(shapeType == 2)
                factor = (double) rect.width/ ( coords[2] * 2 );
            else
                factor = (double) rect.width/ ( coords[2] );
        }
        int boundaryWidth = this.boundaryWidth;
        // The boundary width is scaled by the same factor under the same 3% rule, so a width of 1
        // at factor 2.0 becomes 2.
        if(Math.abs(factor - 1.0) > 0.03)
            boundaryWidth = (int) Math.round( boundaryWidth * factor);

        if(fillcolor != null)
        {
            g.setColor(fillcolor);
            if(shapeType == 3)
            {
                g.fillPolygon(x, y, npoints);
            }
            else if(shapeType == 2)
            {
                g.fillOval(0, 0, rect.width, rect.height);
            }
            else
            {
                // Rectangle fill and outline use width-1 and height-1 so the shape stays inside
                // the bounds.
                g.fillRect(0, 0, rect.width - 1, rect.height - 1);
            }
        }
        
        // A boundary style of 0 suppresses the outline, as does a zero width or a transparent
        // boundary colour.
        if(boundaryWidth > 0 && bordercolor != null && boundaryStyle != 0 )
        {
            if(shapeType == 3)
            {
                for(int i = 0; i < npoints - 1; i++)
                    RenderToolkit.drawLine(g, x[i], y[i], x[i + 1], 
                            y[i + 1], bordercolor, boundaryWidth, boundaryStyle);
                // Closes the polygon with an edge between the last and first points after the
                // consecutive edges above.
                RenderToolkit.drawLine(g, x[0], y[0], x[npoints - 1],
                        y[npoints - 1], bordercolor, boundaryWidth, boundaryStyle);
            }
            else if(shapeType == 2)
            {
                    RenderToolkit.drawOval(g, 0F, 0F, (float)rect.width, (float)rect.height,
                    null, bordercolor, boundaryWidth, boundaryStyle);
            }
            else
            {
                RenderToolkit.drawBox(g, 0F, 0F, 
                                (float)(rect.width - 1), (float)(rect.height - 1),
                                    null, bordercolor, boundaryWidth, boundaryStyle);
            }
        }
        
        // Runs last, so whatever the container paints lands on top of this area's fill and
        // outline.
        super.paint(g);
    }

    /**
     * Splits on commas, trims each token and converts it from units to pixels; on a
     * NumberFormatException the error is logged and the remaining entries stay 0.
     */
    int[] parseCoordinates(String coord) 
    {
        StringTokenizer tok = new StringTokenizer(coord, new String(","));
        int size = tok.countTokens();
        int[] ret = new int[size];
        try
        {
        for(int i = 0; i < size; i++) 
        {
            String obj = tok.nextToken();
            ret[i] = Unit.convertUnitToPixel(new Integer(obj.trim()).intValue());
        }
        }
        catch(NumberFormatException e)
        {
            if(JRLog.isError(2))
                JRLog.error(2, e);
        }
        return ret;
    }

    /**
     * Wraps the component-level values in a RecordWithFakeCursor when there are any; otherwise
     * returns null.
     */
    @Override
    public Record getSynRecord()
    {
        Record r = null;
        Hashtable values = compLevelValues;
        if(values != null && values.size() != 0)
            r = new RecordWithFakeCursor(values);
        return r;
    }
    
    public int[][] getGroupPath()
    {
        return groupPath;
    }
    
    @Override
    public Propertiable getPropertyByName(String name, Record record)
    {
        Propertiable pro = null;
        // The UseDefault property's object is cast to Boolean, so it must hold one.
        boolean isUser = ((Boolean)template.getPropertyByName("UseDefault").getObject()).booleanValue();
        
        // Name, Coordinates and UseDefault are always resolved through the superclass, never
        // through the based area.
        if(isUser && template.getBasedArea() != null
           && !name.equals("Name") 
           && !name.equals("Coordinates")
           && !name.equals("UseDefault"))
        {
            Propertiable propFromFormat = template.getBasedArea().getPropertyByName(name);
            if(propFromFormat == null)
                return propFromFormat;
                        
            boolean fromLayout = propFromFormat.isChangeByOther();
            boolean fromName = propFromFormat.isChagneByFmtt();
            boolean fromBlName = propFromFormat.isChangeByBL();
        
            // A property not flagged as changed by layout, by format name or by BL is returned
            // straight from the based area.
            if(!(fromLayout || fromName || fromBlName))
                return propFromFormat;
                        
            // Picks the bound field name by priority: the unified object when changed by format
            // name, then the property object for layout, otherwise the BL value.
            Object x = null;
            if(fromName)
                x = propFromFormat.getUnifiedObject();
            else if(fromLayout)
                x = propFromFormat.getObject();
            else
                x = propFromFormat.getChangeByBL();
                        
            try
            {
                String fieldName = x.toString().toUpperCase();
                if(compLevelValues != null && compLevelValues.size() > 0)
                {
                    // A field that is already a component-level value is left to the superclass
                    // lookup instead of being bound here.
                    if(compLevelValues.containsKey(fieldName))
                        return super.getPropertyByName(name, record);
                }
                            
                if(record == null)
                    record = getSynRecord();
            
                // With no record and no synthetic record, a format-name binding falls back to the
                // based area's property.
                if(fromName && record == null)
                    return propFromFormat;
                else
                {
                    DbValue cell = null; 
                    int type = 0;
                    if(section == null)
                        section = getSection();
                    if(section != null)
                        type = section.getObjectType();
                    // For sections of these object types the page-level value is tried first, and
                    // the record cell is used only when that yields null.
                    if ((type == 517) || 
                            (type == 514) ||
                            (type == 2564) ||
                            (type == 2563))
                    {
                        cell = getPagelevel(fieldName, type);
                    }
                    if(cell == null)
                        cell = record.getCell(fieldName);
                    pro = initialProperty(name, fieldName, propFromFormat, cell);
                }
            }
            catch(Exception e)
            {
                if(JRLog.isError(2))
                    JRLog.error(2, e);
                pro = propFromFormat;
            }
        }
        else
            pro = super.getPropertyByName(name, record);
        return pro;
    }
}
