/*
 * Keeps an ordered list of child result objects, writes them out after its inherited properties,
 * and paints them. add, remove and removeAll keep each child's parent link in step with the list,
 * and dup deep-copies children through add so each copy points at the new container.
 * readProperties reads a count and then each child, and writeProperties and propLength must agree
 * on that layout. paint walks the children from last to first and fixes the vertical placement of
 * flagged elements once before drawing each visible one in its own clipped graphics.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.VersionControlable;

public class DSContainer extends JRVisiableResult implements DSContainable {
    
    /**
     * List order is the serialization order; paint draws it in reverse, so the first child is
     * drawn last.
     */
    Vector children = new Vector(10);
    Locale locale;
    TimeZone tz;
    
    /**
     * Null is ignored, but nothing checks for duplicates, so one object can be added twice.
     */
    public void add(JRObjectResult dsObject) {
        if(dsObject == null) {
            return;
        }
        children.addElement(dsObject);
        dsObject.setParent(this);
    }

    public void remove(JRObjectResult dsObject) {
    
        // Only the first occurrence is removed, and the parent link is cleared only when the
        // object was found.
        int idx = children.indexOf(dsObject);
        if(idx >= 0) {
            children.removeElementAt(idx);
            dsObject.setParent(null);
        }
    }
    
    public void removeAll() {
        int idx = 0;
        // Walking from the end keeps removeElementAt from shifting elements not yet visited.
        for(idx=children.size()-1;idx>=0;idx--) {
            JRObjectResult dsObject = 
                (JRObjectResult) children.elementAt(idx);
            children.removeElementAt(idx);
            dsObject.setParent(null);
        }
    }

    /**
     * The field itself is returned, so changes made through it skip the parent linking done by add
     * and remove.
     */
    public Vector getChildren() { 
        return children; 
    }


    protected void readProperties(DataInput dataInput, DSDataStreamable dataStream) throws IOException, JRStopEngineException {
        super.readProperties(dataInput, dataStream);
        // The cast needs a VersionControlable input; any other DataInput raises
        // ClassCastException.
        int version = ((VersionControlable) dataInput).getVersion();
        int length;
        
        // Version 0 counts as current. Older streams store the child count in two bytes: version
        // 262159 reads a short, 262160 reads an int.
        if(version <  262160 && version != 0) {
            length = dataInput.readShort();
        } else {
            length = dataInput.readInt();
        }

        DSDataStreamable ds = dataStream;
        JRObjectResult obj;
        int objectType, idx;

        for( idx = 0; idx < length; idx++ ) {
            // The type code width switches the same way, at version 131097.
            if(version < 131097 && version != 0) {
                objectType = dataInput.readShort();
            } else {
                objectType = dataInput.readInt();
            }
            // bit 0x1000 marks a user defined object
            if( ( objectType & 0x1000 ) == 0 ) {
                // Children are built with this container's locale and time zone as they stand when
                // reading, which may still be null.
                obj = DSPage.createJRObjectResult( objectType, locale, tz );
                obj.read( dataInput, ds );
            } else {
                obj = DSPage.readUDO( dataInput, ds );
            }
            add(obj);
        }
    }

    protected void writeProperties(DataOutput dataOutput) throws IOException {
        super.writeProperties(dataOutput);
        int size = children.size();
        // An oversized count is only traced; the count is still written as a four-byte int.
        if(size > Short.MAX_VALUE) {
            if(JRLog.isTrace(5)) {
                JRLog.trace(5,5300028, 
                    new Object[]{this,new Integer(size)});
            }  
        }
        dataOutput.writeInt(size);
        int idx = 0;
        for(idx=0;idx<size;idx++) {
            ((JRObjectResult) children.elementAt(idx)).write(dataOutput);
        }
    }
    
    protected int propLength() {
        int length = super.propLength();
        // These four bytes match the int count written by writeProperties.
        length += 4;
        int idx = 0;
        int size = children.size();
        for(idx=0;idx<size;idx++) {
            JRObjectResult obj = (JRObjectResult) children.elementAt(idx);
            length += obj.length();
        }
        return length;
    }

    public void dump(PrintStream ps) {
        int idx = 0;
        int size = children.size();
        for(idx=0;idx<size;idx++) {
            JRObjectResult obj = (JRObjectResult) children.elementAt(idx);
            obj.dump(ps);
        }
    }

    public void setLocale( Locale locale ) { this.locale = locale; }
    public Locale getLocale() { return locale; }
    
    public void setTimeZone( TimeZone timezone ) { tz = timezone;}
    public TimeZone getTimeZone() { return tz; }
    
    public Object clone() {
        return dup(new DSContainer());
    }
    
    /**
     * Children are cloned and added through copy.add, so their parent is the copy; locale and time
     * zone are shared references.
     */
    public DSContainer dup(DSContainer copy) {
        super.dup(copy);
        int idx = 0;
        for(idx=0;idx<children.size();idx++) {       
            JRObjectResult dsObject = (JRObjectResult) children.elementAt(idx);
            copy.add((JRObjectResult)dsObject.clone());
        }
        copy.locale = locale;
        copy.tz     = tz;
        return copy;
    }

    /**
     * Returns true as soon as one child is dirty; an empty container reports false.
     */
    public boolean isDirty() {
        boolean result = false;
        
        for( Enumeration enu = children.elements(); enu.hasMoreElements(); ) {
            JRObjectResult obj = (JRObjectResult)enu.nextElement();
            if( obj.isDirty() ) {
                result = true;
                break;
            }
        }
        
        return result;
        
    }
    
    
    public void paint(Graphics graphics) {
        int sy    = getStartYPos();
        int i = 0;
        JRObjectResult dsObject = null;
        int max   = children.size();
        int unit  = getResolution();
        sy    = Unit.convertUnitToPixel(sy, unit);
        i = max;

        for(; --i >= 0;) {
            int offset = 0;
            int height = 0;
            boolean existRef = true;
            JRVisiableResult pdoElement = null;

            dsObject = (JRObjectResult)children.elementAt(i);
            // For a reference, the referenced data is placed instead, and its height is left
            // unchanged.
            if( dsObject instanceof DSReference ) {
                existRef = false;
                pdoElement = (JRVisiableResult)((DSReference)dsObject).getRefData();
            } else {
                pdoElement = (JRVisiableResult)dsObject;
            }
            offset = pdoElement.getY();
            // The placement is adjusted once and then cleared by setAd(false).
            if(pdoElement.isNeedAd()) {
                int block = -1;
                // With its own start position, an element in an embedded subreport (type 33) is
                // offset by its distance below the subreport's start, clamped at 0: Y 500, start
                // 300 gives 200. Otherwise the offset is relative to this container: Y 700, start
                // 500 gives 200.
                if( pdoElement.getStartYPos() != 0 ) {
                    int leftOffset = 0;
                    if( dsObject instanceof DSSection ) {
                        JRObjectResult parentObj = (JRObjectResult)((DSSection)pdoElement).getParent();
                        if( parentObj.getObjectType() == 33 && ((DSSubReport)parentObj).getTemplate().getEmbedded(parentObj) ) {
                            leftOffset = Math.max( 0, ((DSSection)pdoElement).getY() - ((DSSubReport)parentObj).getStartYPos() );
                        }
                    }
                    block = Math.max( block, leftOffset );
                    if( block > 0 ) offset = block; 
                    else offset = 0;
                } else {
                    offset = offset - getStartYPos();
                }
                // Height is clipped to the space left below the offset: container 1000, offset
                // 200, element 900 gives 800.
                if( existRef && block > 0 ) {
                    height = Math.min( getHeight(), pdoElement.getHeight() );
                } else if( existRef ) {
                    height = Math.min( getHeight() - offset, pdoElement.getHeight() );
                }
                pdoElement.setY( offset );
                if( existRef ) pdoElement.setHeight( height );
                pdoElement.setAd(false);
            }
            
            if( dsObject instanceof JRVisiableResult ) {
                JRVisiableResult obj = (JRVisiableResult)dsObject;
                if( !obj.getTemplate().getInvisible( obj ) ) {
                    Rectangle bounds = obj.getBounds();
                    // Each child paints in graphics translated and clipped to its bounds, which
                    // are disposed even if paint throws.
                    Graphics g = graphics.create( bounds.x, bounds.y, bounds.width, bounds.height );
                    try {
                        obj.paint( g );
                    } finally {
                        g.dispose();
                    }
                }
            }
        }
    }
    
}
