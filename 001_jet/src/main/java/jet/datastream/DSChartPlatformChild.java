/*
 * Resolves chart child properties that the template marks as driven by data, taking the value from
 * the parent DSChartPlatform. getPropertyByName routes such properties to getPropertyValue. That
 * method first tries the platform's compLevelValues map, and otherwise reads a page-level value or
 * a cell of the platform's synchronized record and converts it to the property's form.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Propertiable;

public class DSChartPlatformChild extends JRObjectResult
{
	@Override
	public Propertiable getPropertyByName(String propertyName, Record rec){
		// All other properties go to the superclass with no record, so rec is not used.
		Propertiable prop = template.getPropertyByName(propertyName);
		if(prop!=null && prop.isChangeByOther())
			return getPropertyValue(prop, (DSChartPlatform)getParent(), propertyName);
		return super.getPropertyByName(propertyName, null);
	}

	/**
	 * @param   prop      - the template property for fill with value
	 * @param   platform  - the platform
	 * @param   propName  - property name
	 */
	private Propertiable getPropertyValue(Propertiable prop, DSChartPlatform platform, String propName){
		Object value = prop.getObject();

		// When a compLevelValues map is present it alone decides; a missing key or a failure keeps
		// the template property.
		if(platform.compLevelValues!=null && platform.compLevelValues.size()>0){
			String compValueName = value.toString().toUpperCase();
			try{
				if(platform.compLevelValues.containsKey(compValueName))
					prop =
						platform.initialProperty(propName, compValueName, prop, (DbValue)platform.getCompLevelValue(compValueName));
			}catch (Exception e){
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
			return prop;
		}
		try{
			Record record = platform.getSynRecord();
			// look up the value in the parent section first
			DbValue v = null;
			String valueName = value.toString().toUpperCase();
			int ty = 0;
			// section is filled lazily from the platform and kept for later calls.
			if(section==null)
					section = platform.getSection();
			if(section!=null) ty = section.getObjectType();
			// These two section types try the platform's page-level value before the record cell.
			if(ty==517 || ty==514){
				v = platform.getPagelevel(valueName, ty);
			}
			if(v==null)
				v = record.getCell(valueName); 	// v may be null
			int tag = 0;
			if (prop instanceof PropertyValue) tag = ((PropertyValue)prop).tag;
			Propertiable tmp = prop;
			// A fresh instance of the same property class is filled, so the template stays
			// unchanged. This needs a no-argument constructor, and the PropertyValue tag is
			// carried over.
			prop = (Propertiable)prop.getClass().newInstance();
			if (prop instanceof PropertyValue) ((PropertyValue)prop).tag = tag;
			if((v==null || v.isNull()) && JRLog.isAd())
				JRLog.print("Trace info\nproperty "+propName+", value "+valueName+" is null");
			// A null-valued cell still sets Format; every other null case falls back to the
			// template's normal value.
			if(v!=null && (!v.isNull() || propName.equals("Format"))){
				// Binary cells are decoded as an image, and the image is waited for before it is
				// set.
				if(v instanceof DbBinary){
					byte[] image = ((DbBinary)v).get();
					Image img = null;
					if(image!=null) img = Toolkit.getDefaultToolkit().createImage(image);
					MediaTracker tracker = new MediaTracker(new Canvas());
					tracker.addImage(img, 0);
					try{
						tracker.waitForID(0);
					}catch(InterruptedException e){
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}
					prop.setObject(img);
				}
				else if(propName.equals("X") || propName.equals("Y") || propName.equals("Width") || propName.equals("Height"))
					prop.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(v.toString()).doubleValue())));
				else if(v instanceof DbChar) prop.set(get((DbChar)v));
				else prop.set(v.toString());
			}
			else{
				prop.setObject(tmp.getNormalObject());
			}
            prop.setChangeByObject(prop.getObject());
		}
		catch (Exception e){
			if (JRLog.isError(2))
                JRLog.error(2, e);
		}
		return prop;
	}

	@Override
	public Object clone()
	{
		DSChartPlatformChild newChild = new DSChartPlatformChild();
		return dup(newChild);
	}

	public DSChartPlatformChild dup(DSChartPlatformChild newChild)
	{
		super.dup(newChild);
		return newChild;
	}

	/**
	 * tests whether the chart lies in one of the communicator's dirty pages.
	 */
	public boolean isDirty(int createByType){
		// Delegates to the communicator's dirty-page check for the given creation type.
		return getCommunicator().chartInDirtyPages(createByType);
	}
}
