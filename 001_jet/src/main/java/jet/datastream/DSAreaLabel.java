/*
 * Holds the result objects of a label inside a DSArea, stores them after the label's own
 * properties, and paints the label through its Render with an optional rotation and a zoom.
 * Properties are looked up through the template. Those tied to a column (formatting, mapped field
 * or batch label) are then resolved by the upper-cased column name, first against the parent
 * area's compLevelValues and otherwise against the given record.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/** a part of DSArea.
 * it is not a member of DSPage. it is a member
 * of DSArea
 */
public class DSAreaLabel extends DSLabel implements DSContainable{
	/**
	 * Passed to DSPage.createJRObjectResult for each child in readProperties, so they must be set
	 * before reading for the children to receive them.
	 */
	Locale locale;
	TimeZone timeZone;
	private boolean rotated = false;

    /**
     * Children keep insertion order; writeProperties, propLength and dump all walk them in that
     * order, matching the order readProperties adds them.
     */
    Vector children = new Vector(10);
    /* notice - the actual component of vector is JRObjectResult */

	private double zoomX = 1, zoomY = 1;

    /**
     * Null is ignored. Setting the parent lets the child reach this label; adding the same result
     * twice stores it twice.
     */
    public void add(JRObjectResult j){
		if(j == null) return;
		children.addElement(j);
		j.setParent(this);
    }

	/**
	 * Only the first occurrence is removed; for a result not in the list nothing changes, and its
	 * parent is left as it was.
	 */
	public void remove(JRObjectResult result)
	{
		int iIndex = children.indexOf(result);
		if(iIndex>=0){
			children.removeElementAt(iIndex);
			result.setParent(null);
		}
	}

	/**
	 * In paint the factors are applied only around render.paint; background and border are always
	 * drawn before the scale.
	 */
	public void setZoom(double zoomX, double zoomY){
		this.zoomX = zoomX;
		this.zoomY = zoomY;
	}

	public void paint(Graphics g){
		Render render = getRender();
		render.setPaintCalledByField(true);
		double rotation = render.getRotation();
		// The zoom is applied to g itself and undone once the label has been drawn.
		AffineTransform saved = ((Graphics2D) g).getTransform();
		if(rotated){
			 // A null buffer means drawing falls back to g itself, so g2d and g are then the same
			 // object.
			 BufferedImage bufImage = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, getBounds());
			 Graphics2D g2d = null;
			 if(bufImage != null)
				 g2d = (Graphics2D)bufImage.getGraphics();
			 else
				 g2d = (Graphics2D)g;
			 g2d.rotate(rotation, render.getRotationX(), render.getRotationY());
			 render.paintFieldBackground(g2d);
			 render.paintFieldBorder(g2d);
			 // The text itself is always painted on g scaled by the zoom, never on the rotated
			 // buffer.
			 Graphics2D g2d2 = (Graphics2D)g;
			 // Without a buffer, g2d2 is g, which already carries the rotation, so the text is
			 // both rotated and scaled.
			 g2d2.scale(zoomX,zoomY);
			 render.paint(g2d2);
			 // Turns the buffer's graphics back before its image is copied; when g2d is g, the
			 // restore after the branches undoes whatever rotate and scale left on g.
			 g2d.rotate(-rotation, render.getRotationX(), render.getRotationY());
			 if(bufImage != null)
				 g.drawImage(bufImage,0,0,null);
		}else if (render instanceof RenderBarCode && !rotated){
			// A label with width 0 or less gets a 1x1 buffer; width 120 uses getBounds() instead.
			Rectangle r = new Rectangle(0,0,1,1);
			if(getWidth()<=0){
				r.setBounds(0,0, 1, 1);
			}else{
				r = getBounds();
			}
			 BufferedImage bufImage = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, r);
			 Graphics2D g2d = null;
			 if(bufImage != null)
				 g2d = (Graphics2D)bufImage.getGraphics();
			 else
				 g2d = (Graphics2D)g;
			 render.paintFieldBackground(g2d);
			 render.paintFieldBorder(g2d);
			 Graphics2D g2d2 = (Graphics2D)g;
			 g2d2.scale(zoomX,zoomY);
			 render.paint(g2d2);
			 // The buffer holding background and border is drawn at 0,0 after the text has been
			 // painted.
			 if(bufImage != null)
				 g.drawImage(bufImage,0,0,null);
		}else{
			// Without rotation and with any render other than a barcode, everything goes straight
			// onto g.
			render.paintFieldBackground(g);
			render.paintFieldBorder(g);
			Graphics2D g2d = (Graphics2D)g;
			g2d.scale(zoomX,zoomY);
			render.paint(g2d);
		}
		((Graphics2D) g).setTransform(saved);
		render.setPaintCalledByField(false);
	}

	/**
	 * Walking backwards keeps each removal from shifting the indexes still to be visited; each
	 * child's parent is cleared.
	 */
	public void removeAll()
	{
		for(int iIndex=children.size()-1;iIndex>=0;iIndex--) {
			JRObjectResult result = (JRObjectResult)children.elementAt(iIndex);
			children.removeElementAt(iIndex);
			result.setParent(null); 
		}
	}

	/**
	 * Returns the live Vector; changes made through it skip setParent.
	 */
	public Vector getChildren()
	{
		return children;
	}

	
	protected void readProperties(DataInput di, DSDataStreamable file) 
		throws IOException, JRStopEngineException
	{
		// Label properties come first in the stream and the child list follows, mirroring
		// writeProperties.
		super.readProperties(di, file);
		
		int version = ((VersionControlable)di).getVersion();
		// Streams with a version below 262416 (other than 0) carry no child list, so the children
		// stay as they were.
		if(version<262416 && version != 0)
			return;

		int len = di.readInt();
		for(int i=0;i<len;i++){
			// Each child is stored as its type int followed by its own data.
			int atype = di.readInt();
			JRObjectResult jobj = DSPage.createJRObjectResult(atype, locale, timeZone);
			jobj.read(di, file);
			// add also sets the child's parent to this label.
			add(jobj);
		}
	}

	protected void writeProperties(DataOutput dataout) throws IOException
	{
		super.writeProperties(dataout);
		int len = children.size();
		// Layout is a 4-byte count followed by each child's own output.
		dataout.writeInt(len);
		for(int i=0;i<len;i++){
			JRObjectResult jobj = (JRObjectResult)children.elementAt(i);
			jobj.write(dataout);
		}
	}

	/**
	 * Must equal the bytes writeProperties writes: the superclass length, 4 for the count, and
	 * each child's length().
	 */
	protected int propLength()
	{
		int len = super.propLength();
		len+=4;
		int c = children.size();
		for(int i=0;i<c;i++){
			JRObjectResult jobj = (JRObjectResult)children.elementAt(i);
			len += jobj.length();
		}
		return len;
	}
	
	
	/**
	 * Prints only the children, not the label's own properties.
	 */
	public void dump(PrintStream ps)
	{
		int c = children.size();
		for(int i=0;i<c;i++){
			JRObjectResult jobj = (JRObjectResult)children.elementAt(i);
			jobj.dump(ps);
		}
	}

	public void setLocale(Locale locale)
	{
		this.locale=locale;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone=timeZone;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public Object clone()
	{
		DSAreaLabel cl = new DSAreaLabel();
		return dup(cl);
	}
	/**
	 * Each child is cloned and added to cl, so the copies get cl as parent and any children cl
	 * already had are kept. Locale and time zone are shared by reference.
	 */
	public DSAreaLabel dup(DSAreaLabel cl)
	{
		super.dup(cl);
		for(int i=0;i<children.size();i++){
			JRObjectResult jobj = (JRObjectResult)((JRObjectResult)children.elementAt(i)).clone();
			cl.add(jobj);
		}
		cl.locale = locale;
		cl.timeZone = timeZone;
		return cl;
	}

	/**
	 * Link values come from the parent, which must be a non-null DSArea or the cast or call
	 * throws.
	 */
	public int getLinkCondition(){
		DSArea dsa = (DSArea)getParent();
		return dsa.getLinkCondition();
	}
    
	public int getLinkPage(){
		DSArea dsa = (DSArea)getParent();
		return dsa.getLinkPage();
	}
    
	public int getLinkComm(){
		DSArea dsa = (DSArea)getParent();
		return dsa.getLinkComm();
	}
    
	public Record getSynRecord(){
		DSArea dsa = (DSArea)getParent();
		return dsa.getSynRecord();
	}
	
	/**
	 * The column is chosen in the order formatting, mapped field, batch label. A property is
	 * resolved by resolveProperty when the parent's compLevelValues holds the name, returned as is
	 * for formatting with no record, and otherwise passed to initialProperty with the record's
	 * cell, or null when there is no record. Column "amount" is looked up as "AMOUNT". An
	 * exception is logged at level 2 and the unresolved property is returned.
	 */
	public Propertiable getPropertyByName(String name, Record record) {
		Propertiable propert = null;
		// UseDefault must exist and hold a Boolean; otherwise this line throws.
		boolean isAdaptTempt = ((Boolean)template.getPropertyByName("UseDefault").getObject()).booleanValue();
		if(isAdaptTempt) {
			// With a map text field, geometry and UseDefault stay with this label, and every other
			// property is read from that field.
			if(template.getBasedMapTextField() != null) {
				if(name.equals("X") || name.equals("Y") || name.equals("Width") || name.equals("Height")
						|| name.equals("UseDefault")) {
					propert = super.getPropertyByName(name, record);
				}else {
					propert = template.getBasedMapTextField().getPropertyByName(name);
					// A name the map text field lacks gives null, which is returned.
					if(propert != null) {
						boolean isMapField = propert.isChangeByOther();
						boolean isFormatting = propert.isChagneByFmtt();
						boolean isBatchLabel = propert.isChangeByBL();
						if(isMapField || isFormatting || isBatchLabel) {
							Object column = null;
							if(isFormatting) {
								column = propert.getUnifiedObject();
							}else if(isMapField) {
								column = propert.getObject();
							}else {
								column = propert.getChangeByBL();
							}
							try {
			                    String xname = column.toString().toUpperCase();
								DSArea parent = (DSArea)getParent();
	                            if(parent != null && parent.compLevelValues != null && parent.compLevelValues.size() > 0 && parent.compLevelValues.containsKey(xname)){
	                                return resolveProperty(name, parent, propert);
	                            } else if(isFormatting && record == null) {
		                            return propert;
	                            } else {
	                                DbValue value = null ;
	                                if (value == null && record != null) {
	                                    value = record.getCell(xname);
	                                }

	                                return initialProperty(name, xname, propert, value);
	                            }
		                    } catch(Exception ex){
			                    if(JRLog.isError(2)){
									JRLog.error(2, ex);
			                    }
			                }
						}
					}
				}
			}else {
				// Without a map text field the template is used directly, the same as when
				// UseDefault is false.
				propert = template.getPropertyByName(name);
				// The template must define the name, since its flags are read at once.
				boolean isMapField = propert.isChangeByOther();
				boolean isFormatting = propert.isChagneByFmtt();
				boolean isBatchLabel = propert.isChangeByBL();
				if(isMapField || isFormatting || isBatchLabel) {
					Object column = null;
					if(isFormatting) {
						column = propert.getUnifiedObject();
					}else if(isMapField) {
						column = propert.getObject();
					}else {
						column = propert.getChangeByBL();
					}
					try {
	                    String xname = column.toString().toUpperCase();
						DSArea parent = (DSArea)getParent();
                        if(parent != null && parent.compLevelValues != null && parent.compLevelValues.size() > 0 && parent.compLevelValues.containsKey(xname)){
                            return resolveProperty(name, parent, propert);
                        } else if(isFormatting && record == null) {
                            return propert;
                        } else {
                            DbValue value = null ;
                            if (value == null && record != null) {
                                value = record.getCell(xname);
                            }

                            return initialProperty(name, xname, propert, value);
                        }
                    } catch(Exception ex){
	                    if(JRLog.isError(2)){
							JRLog.error(2, ex);
	                    }
	                }
				}else {
					// Properties not tied to a column fall back to the superclass lookup, not to
					// the template result.
					propert = super.getPropertyByName(name, record);
				}
			}
		}else {
			// With UseDefault false every property starts from the template.
			propert = template.getPropertyByName(name);
			boolean isMapField = propert.isChangeByOther();
			boolean isFormatting = propert.isChagneByFmtt();
			boolean isBatchLabel = propert.isChangeByBL();
			if(isMapField || isFormatting || isBatchLabel) {
				Object column = null;
				if(isFormatting) {
					column = propert.getUnifiedObject();
				}else if(isMapField) {
					column = propert.getObject();
				}else {
					column = propert.getChangeByBL();
				}
				try {
                    String xname = column.toString().toUpperCase();
					DSArea parent = (DSArea)getParent();
                    if(parent != null && parent.compLevelValues != null && parent.compLevelValues.size() > 0 && parent.compLevelValues.containsKey(xname)){
                        return resolveProperty(name, parent, propert);
                    } else if(isFormatting && record == null) {
                        return propert;
                    } else {
                        DbValue value = null ;
                        if (value == null && record != null) {
                            value = record.getCell(xname);
                        }

                        return initialProperty(name, xname, propert, value);
                    }
                } catch(Exception ex){
                    if(JRLog.isError(2)){
						JRLog.error(2, ex);
                    }
                }
				
			}else {
				propert = super.getPropertyByName(name, record);
			}
		}
		return propert;
	}
	
    /**
     * Looks the value up by the same column the caller checked (format, mapped or batch-label),
     * and returns the property unchanged when the name is missing or the lookup fails.
     */
    private Propertiable resolveProperty(String name, JRVisiableResult result, Propertiable propert){
        Object column = null;
        if(propert.isChagneByFmtt()) {
            column = propert.getUnifiedObject();
        }else if(propert.isChangeByOther()) {
            column = propert.getObject();
        }else {
            column = propert.getChangeByBL();
        }
        String xname = column.toString().toUpperCase();
    	try{
            if(result.compLevelValues.containsKey(xname)){
	            // initialProperty is called on the area holding the value, not on this label.
	            DbValue value = (DbValue)result.getCompLevelValue(xname);
                return result.initialProperty(name, xname, propert, value);
            }
        } catch(Exception ex){
            if(JRLog.isError(2)){
				JRLog.error(2, ex);
            }
        }
        return propert;
    }
}
