/*
 * Describes one named property: its value type as a bit flag, how an inspector edits it, whether
 * it is shown, an optional default value, and list choices searched by indexOfListItems. The typed
 * default getters cast defVal, so each must match the type the default was stored with.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

public class Prop{
	String name, mappingName;
	Object defVal=null;

	/**
	 * Each type is a single bit, and the byte casts leave the values unchanged since all are below
	 * 0x80. toString matches exact values only, so a combination of flags prints as tUnknown.
	 */
	public static final int tUnknown = (byte)0x0,
							tToggle
							= (byte)0x1,
							tFlag
							= (byte)0x2, 
							tValue
							= (byte)0x4,
							tObj
							= (byte)0x8,
							tChars
							= (byte)0x10;
	
	int type;

	/**
	 * Editor kinds held in inspType, kept separate from the type bits above.
	 */
	public static final int 
		T_TEXT = 1000, T_CHOICE = 1001, T_FONT = 1002, T_COLOR = 1003, T_FILE = 1004, T_NODE = 1005,
		T_ARRAY = 1006,
		T_SPECIAL_LINESPACING = 7873;
	public static final float LINESPACING_BASETWIP_MULTI = 240f;
	int inspType;
	int showType;
	/**
	 * Visibility levels stored in showType.
	 */
	public static final int
		sInvisible = 0,
		sReadOnly = 1,
		sEditable = 2;
	Vector listItems;
	short shortFlags;
	byte byteFlags;
	short shortOrder;
	short shortLimit;
	
	
	public Prop(String argName, String argMappingName, int argType, int argInspType, int argShowType){
		name = argName;
		mappingName = argMappingName;
		type = argType;
		inspType = argInspType;
		showType = argShowType;
		defVal = null;
	}

	public Prop(String argName, String argMappingName, int argType, int argInspType, int argShowType, Object argDefVal){
		name = argName;
		mappingName = argMappingName;
		type = argType;
		inspType = argInspType;
		showType = argShowType;
		defVal = argDefVal;
	}
	
	void setShowType(int argShowType){
		showType = argShowType;
	}
	
	public int getShowType(){
		return showType;
	}
	
	public final int getType(){
		return type;
	}

	public final int getInspType(){
		return inspType;
	}
	
	public final boolean hasDefval(){
		return (defVal != null);
	}

	/**
	 * Throws ClassCastException if the default is not an Integer and NullPointerException if there
	 * is no default. getBooleanDefval behaves the same way for Boolean.
	 */
	public final int getIntDefval(){
		return ((Integer)defVal).intValue();
	}

	public final boolean getBooleanDefval(){
		return ((Boolean)defVal).booleanValue();
	}
		
	/**
	 * Returns null when no default is set and throws ClassCastException when the default is
	 * another type.
	 */
	public final CharBuf getCharsDefval(){
		return (CharBuf)defVal;
	}

	public final Obj getObjDefval(){
		return (Obj)defVal;
	}

	public final boolean isType(int argType){
		return ( type == argType);
	}

	public final String getName(){
		return name;
	}

	public final String getMappingName(){
		return mappingName;
	}
	
	public final void setDefVal(Object val){
		defVal = val;
	}
	
	@Override
	public String toString(){
		String me="Prop:"+name+",type:";
		switch(type){
		case tToggle:
			me += "tToggle";
			break;
		case tFlag:
			me += "tFlag";
			break;
		case tValue:
			me += "tValue";
			break;
		case tObj:
			me += "tObj";
			break;
		case tChars:
			me += "tChars";
			break;
		default:
			me += "tUnknown"	;
		}
		return me;
	}
	
	@Override
	public boolean equals(Object pp){
		if(!(pp instanceof Prop)) return false;

		Prop prop = (Prop)pp;
		if(!prop.getName().equals(getName())) return false;
		if(prop.type != type) return false;
		// Two Props without a default value compare equal on this field. hashCode is
		// not overridden to match equals.
		if(prop.defVal == null ? defVal != null : !prop.defVal.equals(defVal)) return false;
		return true;
	}

	public Vector getListItems(){
		return listItems;
	}
	
	/**
	 * Returns the first position whose item equals targetVal, or -1 when there is no list or no
	 * match. A null targetVal throws NullPointerException once the list has an item.
	 */
	public int indexOfListItems(String targetVal){
		if(listItems == null) return -1;
		
		for(int i=0; i<listItems.size(); i++){
			if(targetVal.equals(listItems.elementAt(i)))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Returns -1 for every input.
	 */
	public int getOrgValue(String chars){
		return -1;
		
	}
	
}
