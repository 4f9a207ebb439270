/*
 * Holds the position, size, start offsets, anchor and per-record override values of a visible
 * report element, and moves them to and from a data stream. Each of x, y, width and height stays
 * -1 until set, and the getters then fall back to the template's value; getBounds turns those unit
 * values into pixels. beforeWrite sets flag bits from the fields that differ from their defaults,
 * and propLength and writeProperties emit those same fields that readProperties reads back by flag
 * bit and stream version. compLevelValues maps upper-case column names to DbValues; while it is
 * non-empty, getPropertyByName builds a filled copy of the template property instead of asking the
 * superclass.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetImgProperty;
import jet.controls.JetUnitNumber;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 *
 * JRVisiableResult class is the class of all elements which are visialbe on report, such as subreport,field,picture,.. 
 * and so on.
 */
public class JRVisiableResult extends JRObjectResult {

	/**
	 * Respesent the values of field with complevel.
	 */
	Hashtable compLevelValues;

	/**
	 * the x,y, width, height properies, -1 maens no changed.
	 */
	int x = -1, y = -1, width = -1, height = -1;

	/**
	 * StartYPos, 0 means not set.
	 */
	int startYPos = 0;

	/**
	 * StartXPos
	 */
	int startXPos = 0;
	/**
	 * Set by setAnchor, or by readProperties when the stream version falls in the range checked
	 * there and a marker byte equals 1; writeProperties does not emit it.
	 */
	protected String anchor = null;
	
	/**
	 * Flag returned by isNeedAd().
	 */
	boolean needAd = true;

	/**
	 * Version of the stream the properties were read from.
	 */
	private int version;

	/**
	 * Set startYPos's value.
	 */
	public final void setStartYPos(int startYPos) {
		this.startYPos = startYPos;
	}

	/**
	 * Set startXPos's value.
	 */
	public final void setStartXPos(int startXPos) {
		this.startXPos = startXPos;
	}

	/**
	 * Get startYPos's value.
	 */
	public final int getStartYPos() {
		return startYPos;
	}

	/**
	 * Get startXPos's value.
	 */
	public final int getStartXPos() {
		return startXPos;
	}

	/**
	 * Set x's value.
	 */
	public final void setX(int x) {
		this.x = x;
	}

	/**
	 * Get x's value.
	 */
	public final int getX() {
		// -1 means unset, so the template supplies the value; a stored 5 is returned as 5.
		return x == -1 ? template.getX(this) : x;
	}

	/**
	 * Set y's value.
	 */
	public final void setY(int y) {
		this.y = y;
	}

	/**
	 * Get y's value.
	 */
	public final int getY() {
		return y == -1 ? template.getY(this) : y;
	}

	/**
	 * Set width's value.
	 */
	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Judge the element is changed or not about width.
	 * 
	 * @return true means not; false means yes;
	 */
	public boolean noChangedWidth() {
		// True while width is still -1, which is when getWidth asks the template.
		return width == -1;
	}

	/**
	 * Return width
	 */
	public final int getWidth() {
		return width == -1 ? template.getWidth(this) : width;

	}

	/**
	 * Set height's value;
	 */
	public final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Judeg the element's height is changed or no.
	 * 
	 * @return true means is not changed. false means changed.
	 */
	public boolean noChangedHeight() {
		return height == -1;
	}

	public final int getHeight() {
		return height == -1 ? template.getHeight(this) : height;

	}

	/**
	 * Returns the raw field, -1 when unset, unlike getX, which falls back to the template.
	 */
	public final int getInnerX() {
		return x;
	}

	/**
	 * Get the y's value. Even if y is -1, it will return -1, but getY() method
	 * will get the template's value about y.
	 */
	public final int getInnerY() {
		return y;

	}

	public final int getInnerWidth() {
		return width;
	}

	public final int getInnerHeight() {
		return height;
	}

	public final Rectangle getInnerBounds() {
		// Built on each call from the raw fields, which may be -1.
		return new Rectangle(x, y, width, height);
	}

	/**
	 * get the element's bounds. Note:it's units is pixel.
	 */
	public final Rectangle getBounds() {
		// getUnitBounds builds a new Rectangle, so changing r here leaves the fields untouched.
		Rectangle r = getUnitBounds();
		// For DSField each value is converted on its own, so position and size may round
		// differently.
		if (this instanceof DSField) {
			r.width = Unit.convertUnitToPixel(r.width, getResolution());
			r.height = Unit.convertUnitToPixel(r.height, getResolution());
			r.x = Unit.convertUnitToPixel(r.x, getResolution());
			r.y = Unit.convertUnitToPixel(r.y, getResolution());
		} else {
			// Other elements convert both edges and take the difference; if x maps to 3 pixels and
			// x + width maps to 8, the width is 5, however width alone would round.
			int tmpxImg = Unit.convertUnitToPixel(r.x, getResolution());
			int tmpyImg = Unit.convertUnitToPixel(r.y, getResolution());
			// size is taken from the converted end points so that rounding matches the position
			r.width = Unit.convertUnitToPixel(r.x + r.width, getResolution()) - tmpxImg;
			r.height = Unit.convertUnitToPixel(r.y + r.height, getResolution()) - tmpyImg;
			// Only objects of type 22 whose two attach units match get one extra pixel of height.
			if (this.getObjectType() == 22 && hasMatchingUnits()) {
				r.height += 1;
			}
			r.x = tmpxImg;
			r.y = tmpyImg;
		}

		return r;
	}

	private boolean hasMatchingUnits() {
		boolean matchingUnits = false;
		// True when the BottomAttachPosY and TopAttachPosX units are the same.
		if (((JetUnitNumber) getPropertyByName("BottomAttachPosY")).getUnit() == ((JetUnitNumber) getPropertyByName("TopAttachPosX")).getUnit()) {
			matchingUnits = true;
		}
		return matchingUnits;
	}

	/**
	 * Values are in report units, with the template filling any field still at -1.
	 */
	public final Rectangle getUnitBounds() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}

	/**
	 * Read data from Input stream @param ins, and initialize the property of
	 * the object;
	 */
	protected void readProperties(DataInput ins, DSDataStreamable datastream) throws IOException, JRStopEngineException {
		// The superclass reads its part first and sets the flag bits tested below.
		super.readProperties(ins, datastream);
		// If the stream carries no version, the previous value stays, 0 at first, and 0 follows
		// the flag-driven paths below.
		if (ins instanceof VersionControlable) {
			version = ((VersionControlable) ins).getVersion();
		}
		// Streams with a version up to 262160, other than 0, always carry startYPos; others carry
		// it only when bit 0x20 is set, matching beforeWrite's 32.
		if (version <= 262160 && version != 0)
			startYPos = ins.readInt();
		else if ((flag & 0x20) != 0)
			startYPos = ins.readInt();

		// streams older than version 131087 use another unit scale
		if (version < 131087 && version != 0)
			startYPos = (int) Math.round(startYPos * 5760.0 / 65535.0);
		// Bits 1, 2, 4 and 8 each mark one int, in this order. Scaled values round: a stored 65535
		// becomes 5760 and 100 becomes 9.
		if ((flag & 1) != 0) {
			x = ins.readInt();
			if (version < 131087 && version != 0)
				x = (int) Math.round(x * 5760.0 / 65535.0);
		}
		if ((flag & 2) != 0) {
			y = ins.readInt();
			if (version < 131087 && version != 0)
				y = (int) Math.round(y * 5760.0 / 65535.0);
		}
		if ((flag & 4) != 0) {
			width = ins.readInt();
			if (version < 131087 && version != 0)
				width = (int) Math.round(width * 5760.0 / 65535.0);
		}
		if ((flag & 8) != 0) {
			height = ins.readInt();
			if (version < 131087 && version != 0)
				height = (int) Math.round(height * 5760.0 / 65535.0);
		}

		// In this version range a byte follows; only the value 1 means an anchor string comes
		// next.
		if (version >= 131092 && version <= 262160) {
			byte flag1 = ins.readByte();
			if ((flag1 == 1)) {
				anchor = ins.readUTF();
			}
		}

		// New entries are added to any map already present, and a repeated key replaces the
		// earlier value.
		if ((version >= 131099 || version == 0) && ((flag & 0x10) != 0)) {
			if (compLevelValues == null)
				compLevelValues = new Hashtable();
			// The count is a signed short, followed by that many pairs of a UTF key and a DbValue.
			short length = ins.readShort();
			for (short i = 0; i < length; i++) {
				String key = ins.readUTF();
				DbValue value = DSOtherField.readDbValue(ins);
				compLevelValues.put(key, value);
			}

		}

	}

	/**
	 * Write property data to output stream.
	 */
	protected void writeProperties(DataOutput outs) throws IOException {
		// Which fields are written depends on the field values, while the reader depends on the
		// flag, so beforeWrite must run after the last change to these fields.
		super.writeProperties(outs);
		if (startYPos != 0)
			outs.writeInt(startYPos);
		if (x != -1)
			outs.writeInt(x);
		if (y != -1)
			outs.writeInt(y);
		if (width != -1)
			outs.writeInt(width);
		if (height != -1)
			outs.writeInt(height);
		// Hashtable order is not fixed, but each key is written next to its own value, so the
		// reader needs no particular order.
		if (compLevelValues != null && compLevelValues.size() > 0) {
			outs.writeShort((short) compLevelValues.size());
			Enumeration e = compLevelValues.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				DbValue value = (DbValue) compLevelValues.get(key);
				outs.writeUTF(key);
				DSOtherField.writeDbValue(outs, value);
			}
		}

	}

	/**
	 * Return the byte length of the properties of VisiableResult;
	 */
	protected int propLength() {
		// Fields equal to the template are first reset to -1 so they are not counted, just as
		// beforeWrite and writeProperties skip them. Each int takes 4 bytes.
		clearTemplateValues();
		int length = super.propLength();
		if (startYPos != 0)
			length += 4;
		if (x != -1)
			length += 4;
		if (y != -1)
			length += 4;
		if (width != -1)
			length += 4;
		if (height != -1)
			length += 4;
		if (compLevelValues != null && compLevelValues.size() > 0) {
			length += 2;
			Enumeration e = compLevelValues.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				DbValue value = (DbValue) compLevelValues.get(key);
				// Each entry takes 2 bytes of UTF length prefix plus the key bytes and the value's
				// length; the 2 added above is the entry count.
				length += 2 + UTFLength(key) + DSOtherField.getDbValueLength(value);
			}
		}
		return length;
	}

	/**
	 * A field equal to the template's fixed value goes back to -1 so it is not stored and later
	 * reads fall back to the template. For example, x = 120 with template X 120 makes x -1.
	 */
	private void clearTemplateValues() {
		if (x != -1 && x == templateX())
			x = -1;
		if (y != -1 && y == templateY())
			y = -1;
		if (width != -1 && width == templateWidth())
			width = -1;
		if (height != -1 && height == templateHeight())
			height = -1;
	}

	private int templateX() {
		int result = -1;
		// A property changed by formula yields -1, which never equals a field already known to
		// differ from -1, so that field is kept. Otherwise the property must exist and hold an
		// Integer.
		Propertiable p = template.getPropertyByName("X");
		if (!isChangeByF(p))
			result = ((Integer) p.getObject()).intValue();
		return result;

	}

	private int templateWidth() {
		int result = -1;
		Propertiable p = template.getPropertyByName("Width");
		if (!isChangeByF(p))
			result = ((Integer) p.getObject()).intValue();
		return result;
	}

	private int templateHeight() {
		int result = -1;
		Propertiable p = template.getPropertyByName("Height");
		if (!isChangeByF(p))
			result = ((Integer) p.getObject()).intValue();
		return result;
	}

	private int templateY() {
		int result = -1;
		Propertiable p = template.getPropertyByName("Y");
		if (!isChangeByF(p))
			result = ((Integer) p.getObject()).intValue();
		return result;
	}

	/**
	 * Reset the value of flag, usually used in writing data.
	 */
	protected void beforeWrite() {
		// Clearing comes first so the bits match what propLength and writeProperties emit; with
		// only x and startYPos set, flag ends as 1 | 32 = 33.
		clearTemplateValues();
		// Any bits flag held before are dropped, and only the six below can be set.
		flag = 0;
		flag |= x != -1 ? 1 : 0;
		flag |= y != -1 ? 2 : 0;
		flag |= width != -1 ? 4 : 0;
		flag |= height != -1 ? 8 : 0;
		flag |= startYPos != 0 ? 32 : 0;
		flag |= compLevelValues != null && compLevelValues.size() > 0 ? 16 : 0;
	}

	public Object clone() {
		// The copy is always a plain JRVisiableResult, filled by dup.
		return dup(new JRVisiableResult());
	}

	/**
	 * needAd and version are not copied, so the copy keeps true and 0. The map is cloned
	 * shallowly, so the copy has its own table but shares the DbValue objects.
	 */
	public JRVisiableResult dup(JRVisiableResult obj) {

		super.dup(obj);
		obj.x = x;
		obj.y = y;
		obj.width = width;
		obj.height = height;
		obj.startYPos = startYPos;
		obj.startXPos = startXPos;
		obj.anchor = anchor;
		if (compLevelValues != null) {
			obj.compLevelValues = (Hashtable) compLevelValues.clone();
		}
		return obj;
	}

	/**
	 * Always 0 here.
	 */
	public int getIncreasedHeight() {
		return 0;
	}

	/**
	 * Set the anchor.
	 */
	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public String getAnchor() {
		return anchor;
	}
	
	/**
	 * Paint the element; does nothing here.
	 * 
	 * @param g
	 *            the graphics object of current documentation
	 */
	public void paint(Graphics g) {

	}

	/**
	 * needAd is only stored and returned in this code.
	 */
	public void setAd(boolean needAd) {
		this.needAd = needAd;
	}
	public boolean isNeedAd(){
		return this.needAd;	
	}

	/**
	 * The map is created on first use. getPropertyByName looks keys up in upper case, so other
	 * keys are never matched there.
	 */
	public void addCompLevelValue(String property, DbValue value) {
		if (compLevelValues == null)
			compLevelValues = new Hashtable();
		compLevelValues.put(property, value);
	}

	/**
	 * Returns null both when no map exists and when the key is absent.
	 */
	public Object getCompLevelValue(String property) {
		if (compLevelValues == null) {
			return null;
		}
		return compLevelValues.get(property);
	}

	/**
	 * record is used only when the lookup goes to the superclass. With overrides present, the
	 * template property is checked for formula, object-level and BL changes in that order, and
	 * only the first that applies is used.
	 */
	public Propertiable getPropertyByName(String name, Record record) {
		Propertiable result = null;
		Propertiable tmp = null;
		if (compLevelValues != null && compLevelValues.size() > 0) {
			// With overrides present the template is read directly; a null property is returned as
			// null.
			tmp = template.getPropertyByName(name);
			result = tmp;
			if (tmp != null) {
				if (tmp.isChagneByFmtt()) {
					// The upper-cased column name matches how override keys are looked up.
					String columnName = tmp.getUnifiedObject().toString().toUpperCase();
					try {
						if (compLevelValues.containsKey(columnName)) {
							DbValue gValue = (DbValue) getCompLevelValue(columnName);
							result = initialProperty(name, columnName, tmp, gValue);
							// After initialProperty, FontSize is set again from the raw value
							// text; JetUnitNumber takes it through setUnitValue.
							if (name.equalsIgnoreCase("FontSize")) {
								if (result instanceof JetUnitNumber) {
									((JetUnitNumber) result).setUnitValue(gValue.toString());
								} else {
									result.set(gValue.toString());
								}
							}
						}
					} catch (Exception ex) {
						// Errors are only logged; result keeps whatever was last assigned, the
						// template property or the new copy.
						if (JRLog.isError(2))
							JRLog.error(2, ex);
					}
				} else if (tmp.isChangeByOther()) {
					String columnName = tmp.getObject().toString().toUpperCase();
					try {
						if (compLevelValues.containsKey(columnName)) {
							DbValue gValue = (DbValue) getCompLevelValue(columnName);
							result = initialProperty(name, columnName, tmp, gValue);
							// Geometry values are read as inches and stored as pixel strings, for
							// example "1.5" becomes convertInchToPixel(1.5).
							if (name.equals("X") || name.equals("Y") || name.equals("Width") || name.equals("Height")) {
								result.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(gValue.toString()).doubleValue())));
							}
						}
					} catch (Exception ex) {
						if (JRLog.isError(2))
							JRLog.error(2, ex);
					}
				} else if (tmp.isChangeByBL()) {
					String columnName = tmp.getChangeByBL().toString().toUpperCase();
					try {
						if (compLevelValues.containsKey(columnName)) {
							DbValue gValue = (DbValue) getCompLevelValue(columnName);
							result = initialProperty(name, columnName, tmp, gValue);
							if (name.equals("X") || name.equals("Y") || name.equals("Width") || name.equals("Height")) {
								result.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(gValue.toString()).doubleValue())));
							}
						}
					} catch (Exception ex) {
						if (JRLog.isError(2))
							JRLog.error(2, ex);
					}
				}
			}
		} else
			result = super.getPropertyByName(name, record);
		return result;
	}

	/**
	 * Builds a new instance of tmp's class through its no-argument constructor. If that fails, the
	 * error is logged and the template property itself is filled and returned.
	 */
	protected Propertiable initialProperty(String name, String columnName, Propertiable tmp, DbValue gValue) {
		boolean none = false;
		int pos = 0;
		// The tag of a PropertyValue is carried over to the new instance.
		if (tmp instanceof PropertyValue) {
			none = true;
			pos = ((PropertyValue) tmp).tag;
		}
		Propertiable oldTmp = tmp;
		boolean changeObjectLevel = tmp.isChangeByOther();
		boolean changeFormular = tmp.isChagneByFmtt();
		boolean changeByBL = tmp.isChangeByBL();
		Object objectLevel = null;
		if (changeFormular)
			objectLevel = tmp.getUnifiedObject();
		else if (changeObjectLevel)
			objectLevel = tmp.getObject();
		else
			objectLevel = tmp.getChangeByBL();
		try {
			tmp = (Propertiable) tmp.getClass().newInstance();
		} catch (InstantiationException e1) {
			if (JRLog.isError(2))
				JRLog.error(2, e1);
		} catch (IllegalAccessException e1) {
			if (JRLog.isError(2))
				JRLog.error(2, e1);
		}
		// Image properties keep the template's path.
		if (tmp instanceof JetImgProperty)
			((JetImgProperty) tmp).setPath((((JetImgProperty) oldTmp).getPath()));
		if (none) {
			((PropertyValue) tmp).tag = pos;
		}
		if (gValue.isNull()&&JRLog.isAd()) {
			JRLog.print("property " + name + ", value " + columnName + " is null");
		}
		// A null value falls back to the template's normal object, except for Format, which goes
		// on to the branches below.
		if(gValue.isNull() && !name.equals("Format"))
		{
			tmp.setObject(oldTmp.getNormalObject());
		} else if (gValue instanceof DbBinary) {
			byte[] data = ((DbBinary) gValue).get();

			Image image = null;
			if (data != null) {
				image = Toolkit.getDefaultToolkit().createImage(data);
			}
			MediaTracker tracker = new MediaTracker(new Canvas());
			tracker.addImage(image, 0);
			try {
				tracker.waitForID(0);
			} catch (InterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}

			tmp.setObject(image);
		} else if (name.equals("X") || name.equals("Y") || name.equals("Width") || name.equals("Height")) {
			tmp.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(gValue.toString()).doubleValue())));
		} else if(gValue instanceof DbChar){
			tmp.set(get((DbChar) gValue));
		} else if(name.equals("TopLine")||name.equals("BottomLine")||name.equals("LeftLine")||name.equals("RightLine")){
			// Border line values are parsed as integers; "2" becomes 2.
			tmp.setObject(new Integer(gValue.toString()));
		} else {
			tmp.set(gValue.toString());
		}
		// The new value is recorded as the object-level change, and also as the formula or BL
		// change when the template property had one.
		tmp.setChangeByObject(tmp.getObject());
		if (changeFormular)
			tmp.setChangeByFmtt(tmp.getObject());
		else if (changeByBL)
			tmp.setChangeByBL(tmp.getObject());

		return tmp;
	}

	/**
	 * Return the property object whose property's propName is name.
	 */
	public Propertiable getPropertyByName(String name) {
		// Passes a null record, which only the superclass path uses.
		return getPropertyByName(name, null);
	}

	/**
	 * Returns a shallow copy, so changes to the returned table leave this element's map alone;
	 * returns null when there is no map.
	 */
	public Hashtable getAllCompLevelValues() {
		if (compLevelValues != null) {
			return (Hashtable) compLevelValues.clone();
		} else {
			return null;
		}
	}

	/**
	 * Stores the given table itself: later addCompLevelValue calls go into it, and null removes
	 * all overrides.
	 */
	public void setAllCompLevelValues(Hashtable ht) {
		compLevelValues = ht;
	}
}
