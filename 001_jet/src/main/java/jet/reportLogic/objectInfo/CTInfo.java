package jet.reportLogic.objectInfo;

import java.util.UUID;
import com.mirevo.common.UniqueIdentifiable;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;

/**
 * base class for all kinds of CrossTab information
 */
public abstract class CTInfo
	implements UniqueIdentifiable
{
	public static final String RENDERER_PROPERTY_NAME = "RENDERER_PROPERTY_NAME";
	
	protected UUID uuid;

	/**
	 * Every info gets a fresh random uuid and starts as new. Infos built from report objects reset
	 * isNew to false.
	 */
	public CTInfo(){
		uuid = UUID.randomUUID();
		isNew = true;
	}
	/**
	 * Hash codes follow the uuid, so a duplicate that copies the uuid hashes the same.
	 */
	public int hashCode() {
		return uuid.hashCode();
	}

	protected boolean isReplaced = false;
	/**
	 * Tells whether the field of this info was replaced.
	 * 
	 * @return boolean
	 */
	public final boolean isReplaced(){
		return isReplaced;
	}
	
	public final UUID getUuid() {
		return uuid;
	}

	protected boolean isNew;
	
	public final boolean isNew(){
		return isNew;
	}
	
	
	/**
	 * Copies all of the JetProperties in hSource to hTarget.
	 * @param hSource the hashtable of JetProperties that will be copied from
	 * @param hTarget the hashtable of JetProperties that will be copied to.
	 */
	public static void copyAllJetProperties(Hashtable hSource, Hashtable hTarget) {
		if(hTarget == null) {
			hTarget = new Hashtable();
		}
		// A null source copies nothing.
		if(hSource == null) {
			return;
		}
		/* loop through all the elements */
		for (Enumeration elements = hSource.keys();
			 elements.hasMoreElements();) {
			Object key = elements.nextElement();
			// Keys must be Strings and values JetProperty, or the casts throw ClassCastException.
			// Target entries with the same key are overwritten.
			JetProperty objProperty = (JetProperty) hSource.get(key);
			if(objProperty != null) {
				hTarget.put((String)key, objProperty);
			}
		}
	}

}
