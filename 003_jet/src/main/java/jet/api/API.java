/*
 * Lets callers read and write the properties of report objects that are addressed by string
 * handles instead of object references. The shared `handles` table maps dotted paths to JetObject
 * instances; createHandles fills it by walking containers recursively and destroyHandles removes
 * the same paths, and every lookup goes through it via getObj. Most public calls first clear the
 * warning and error fields. On failure they store a message there, copy it to the optional log,
 * and return a default value rather than throwing. Numeric accessors convert JetUnitNumber values
 * between internal units and inches or centimeters according to `unit`, unless it is PIXEL.
 * Subclasses supply delete and the per-object class type code.
 */
package jet.api;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptChartLabel;
import jet.report.JetRptGeometryObject;

public abstract class API {
    /**
     * Type codes returned by getPropType; UNKNOWN also covers a missing handle or property.
     */
    public static final int  UNKNOWN   = -1;
    public static final int  BOOLEAN   =  0;
    public static final int  INTEGER   =  1;
    public static final int  LONG      =  2;
    public static final int  FLOAT     =  3;
    public static final int  DOUBLE    =  4;
    public static final int  STRING    =  5;
    public static final int  COLOR     =  6;
    public static final int  ENUM      =  7;
    public static final int  REFERENCE =  8;

	/**
	 * Unit codes accepted by setUnit, which checks the range 0 to 2.
	 */
	public static final int  INCH       =  0;
	public static final int  CENTIMETER =  1;
	public static final int  PIXEL      =  2;

	public static final String RPT    = ".cls";
	public static final String XMLRPT = ".cls.xml";
	public static final String SELFRPT = ".clx";
	public static final String TEXTRPT = ".rpt";
	public static final String CAT    = ".cat";
	public static final String XMLCAT = ".cat.xml";

	/**
	 * An int field defaults to 0, which is INCH, so inch conversion of unit numbers is active
	 * until setUnit picks another unit.
	 */
	int    unit;

	/**
	 * Keys are dotted paths built by createHandles, and values are the matching objects. getObj,
	 * getHandles and getChildren all resolve handles through this one table.
	 */
	public    Hashtable  handles = new Hashtable<Object,Object>();
	/**
	 * warning and error hold only the latest message since the last clearMsg; log stays null until
	 * setLog succeeds or falls back.
	 */
	String   warning;
	String   error;
	PrintWriter log;

	public static boolean isWindows(){
	    // Plain substring test on the os.name system property.
	    return System.getProperty("os.name").indexOf("Windows")>=0;
	}
	
	/**
	 * On Windows the name is lower-cased and elsewhere it is returned unchanged, so "Report.CLS"
	 * becomes "report.cls" only on Windows.
	 */
	public static String checkFilename(String filename){
	    String tmp= isWindows()?filename.toLowerCase():filename;
	    return tmp;
	}
	
	public boolean setUnit(int unit){
		clearMsg();
		// An out-of-range value leaves unit unchanged and is reported as a warning, not an error.
		if(unit<0||unit>2){
			setWarning("setUnit("+unit+"): Value of unit must be one of the \'INCH\' and \'CENTIMETER\'.");
			return false;
		}
		this.unit=unit;
		return true;
	}

	public int getUnit(){return unit;}

	/**
	 * Backward linear scan that compares instance names exactly and case-sensitively; an empty
	 * child list gives false.
	 */
	boolean hasChild(JetContainable c, String name) {
		Vector v=c.getChildren();
		int i=v.size();
		while(--i>=0)
			if(((JetObject)v.elementAt(i)).getInstName().equals(name))
				return true;
		return false;
	}

    public abstract boolean delete(String child);

	/**
	 * Names come from Hashtable key enumeration, so their order is not defined. The array is sized
	 * from pt.size() before filling.
	 */
	public String[] getPropNames(String handle){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			Hashtable pt=obj.getProperties();
			String[] names=new String[pt.size()];
			int i=0;
			Enumeration enu=pt.keys();
			while(enu.hasMoreElements())
				names[i++]=(String)enu.nextElement();
			return names;
		}
		setError("getPropName(\""+handle+"\"): Illegal handle "+handle+'.');
		return null;
	}

	public boolean containPropName(String handle, String name){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null)
			return obj.nameToProperty(name)!=null;
		setError("containPropName(\""+handle+"\",\""+name+"\"): Illegal handle "+handle+'.');
		return false;
	}

	/**
	 * The order of the instanceof tests decides the code. JetUnitNumber is tested before the
	 * general JetNumber branch, so unit numbers report DOUBLE. A known property of any other class
	 * returns UNKNOWN without setting an error.
	 */
	public int getPropType(String handle, String name){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			if(p!=null){
				if(p instanceof JetBoolean) return BOOLEAN;
				if(p instanceof JetEnumeration) return ENUM;
				if(p instanceof JetUnitNumber) return DOUBLE;
				// For plain numbers the boxed value decides the code, so a number holding an
				// Integer gives INTEGER. Any other boxed type falls back to FLOAT.
				if(p instanceof JetNumber){
					Object o=p.getObject();
					if(o instanceof Integer) return INTEGER;
					if(o instanceof Float)   return FLOAT;
					if(o instanceof Double)  return DOUBLE;
					if(o instanceof Long)    return LONG;
					return FLOAT;
				}
				if(p instanceof JetString||
				   p instanceof JetVector||
				   p instanceof JetLink) return STRING;
				if(p instanceof JetColor) 	           return COLOR;
				if(p instanceof JetQualifyReference)   return REFERENCE;
			}
			else
				setError("getPropType(\""+handle+"\",\""+name+"\"): "+name+" is not a property in "+handle+'.');
		}
		else
			setError("getPropType(\""+handle+"\",\""+name+"\"): Illegal handle "+handle+'.');
		return UNKNOWN;
	}

	/**
	 * Backward linear scan; an empty array gives false.
	 */
	boolean contains(int[] values, int value){
		int i=values.length;
		while(--i>=0)
			if(values[i]==value)
				return true;
		return false;
	}

	public boolean set(String handle, String name, boolean value){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			// checkChangeable reports both a missing property and a locked one, so p is known to
			// be non-null in the branches below.
			String error=checkChangeable(p,handle,name);
			if(error!=null)
				setError("set(\""+handle+"\",\""+name+"\","+value+"): "+error);
			else if(p instanceof JetBoolean){
				((JetBoolean)p).set(value);
				// Setting this property also sets the edit flag of the template's width to 2.
				// checkChangeable blocks only flags 0 and 3, so width stays writable. The cast
				// requires obj to be a JRObjectTemplate.
				if(name.equals("TileDetailSection"))
					((JRObjectTemplate)obj).width.setEditFlag(2);
				return true;
			}
			else
				setError("set(\""+handle+"\",\""+name+"\","+value+"): Property "+name+" is not boolean type.");
		}
		else
			setError("set(\""+handle+"\",\""+name+"\","+value+"): Illegal handle "+handle+'.');
		return false;
	}

	public boolean set(String handle, String name, int value){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			String error=checkChangeable(p,handle,name);
			if(error!=null)
				setError("set(\""+handle+"\",\""+name+"\","+value+"): "+error);
			else if(p instanceof JetNumber){
				// afterInit stores a unit-converted value for unit numbers and returns true, so
				// the raw set runs only for plain numbers or when unit is PIXEL. With INCH, set(h,
				// "X", 2) stores the internal equivalent of 2 inches.
				if(!afterInit((JetNumber)p,value))
					((JetNumber)p).set(value);
				return true;
			}
			else if(p instanceof JetEnumeration){
				((JetEnumeration)p).set(new Integer(value));
				return true;
			}
			else
				setError("set(\""+handle+"\",\""+name+"\","+value+"): Property "+name+" is not integer type.");
		}
		else
			setError("set(\""+handle+"\",\""+name+"\","+value+"): Illegal handle "+handle+'.');
		return false;
	}

	public boolean set(String handle, String name, long value){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			String error=checkChangeable(p,handle,name);
			if(error!=null)
				setError("set(\""+handle+"\",\""+name+"\","+value+"): "+error);
			else if(p instanceof JetNumber){
				// The long is widened to double only on the converted path; the raw set receives
				// the original long.
				if(!afterInit((JetNumber)p,value))
					((JetNumber)p).set(value);
				return true;
			}
			else
				setError("set(\""+handle+"\",\""+name+"\","+value+"): Property "+name+" is not long type.");
		}
		else
			setError("set(\""+handle+"\",\""+name+"\","+value+"): Illegal handle "+handle+'.');
		return false;
	}

	public boolean set(String handle, String name, float value){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			String error=checkChangeable(p,handle,name);
			if(error!=null)
				setError("set(\""+handle+"\",\""+name+"\","+value+"): "+error);
			else if(p instanceof JetNumber){
				// Same flow as the int setter: converted when it is a unit number in inch or
				// centimeter mode, otherwise stored as given.
				if(!afterInit((JetNumber)p,value))
					((JetNumber)p).set(value);
				return true;
			}
			else
				setError("set(\""+handle+"\",\""+name+"\","+value+"): Property "+name+" is not float type.");
		}
		else
			setError("set(\""+handle+"\",\""+name+"\","+value+"): Illegal handle "+handle+'.');
		return false;
	}

	public boolean set(String handle, String name, double value){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			String error=checkChangeable(p,handle,name);
			if(error!=null)
				setError("set(\""+handle+"\",\""+name+"\","+value+"): "+error);
			else if(p instanceof JetNumber){
				// Same flow as the int setter, with no narrowing on the converted path.
				if(!afterInit((JetNumber)p,value))
					((JetNumber)p).set(value);
				return true;
			}
			else
				setError("set(\""+handle+"\",\""+name+"\","+value+"): Property "+name+" is not double type.");
		}
		else
			setError("set(\""+handle+"\",\""+name+"\","+value+"): Illegal handle "+handle+'.');
		return false;
	}

	public boolean set(String handle, String name, String value){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			String error=checkChangeable(p,handle,name);
			if(error!=null)
				setError("set(\""+handle+"\",\""+name+"\","+value+"): "+error);
			else if(p instanceof JetString){
				((JetString)p).set(value);
				return true;
			}
			else if(p instanceof JetEnumeration){
				((JetEnumeration)p).set(value);
				return true;
			}
			else if(p instanceof JetVector){
				((JetVector)p).set(value);
				return true;
			}
			else if(p instanceof JetColor){
				((JetColor)p).set(value);
				return true;
			}
			else if(p instanceof JetLink){
				((JetLink)p).set(value);
				return true;
			}
			else
				setError("set(\""+handle+"\",\""+name+"\","+value+"): Property "+name+" is not String type.");
		}
		else
			setError("set(\""+handle+"\",\""+name+"\","+value+"): Illegal handle "+handle+'.');
		return false;
	}

	public boolean set(String handle, String name, Color value){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			String error=checkChangeable(p,handle,name);
			if(error!=null)
				setError("set(\""+handle+"\",\""+name+"\","+value+"): "+error);
			else if(p instanceof JetColor){
				((JetColor)p).set(value);
				return true;
			}
			else
				setError("set(\""+handle+"\",\""+name+"\","+value+"): Property "+name+" is not color type.");
		}
		else
			setError("set(\""+handle+"\",\""+name+"\","+value+"): Illegal handle "+handle+'.');
		return false;
	}

	public boolean setReference(String handle, String name, String value){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			String error=checkChangeable(p,handle,name);
			if(error!=null)
				setError("set(\""+handle+"\",\""+name+"\","+value+"): "+error);
			else if(p instanceof JetQualifyReference){
				((JetQualifyReference)p).setObject(getObj(value));
				((JetQualifyReference)p).setInstanceName(value);
				// Geometry objects are cast to JRObjectTemplate so that afterInit runs once the
				// reference is in place.
				if(obj instanceof JetRptGeometryObject)
					((JRObjectTemplate)obj).afterInit();
				return true;
			}
			else
				setError("setRefence(\""+handle+"\",\""+name+"\","+value+"): Property "+name+" is not reference type.");
		}
		else
			setError("setRefence(\""+handle+"\",\""+name+"\","+value+"): Illegal handle "+handle+'.');
		return false;
	}

	/**
	 * Does not clear messages. A null handle sets an error, while an unknown handle just returns
	 * null and callers report "Illegal handle".
	 */
	public JetObject getObj(String handle){
		if(handle==null){
			setError(" handle can not be null.");
			return null;
		}
		return (JetObject)handles.get(handle);
	}

	public boolean getBool(String handle, String name){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			if(p!=null){
				if(p instanceof JetBoolean)
					return((JetBoolean)p).get();
				setError("getBool(\""+handle+"\",\""+name+"\"): Property "+name+" is not boolean type.");
			}
			else
				setError("getBool(\""+handle+"\",\""+name+"\"): Property "+name+" is not existence in "+handle+'.');
		}
		else
			setError("getBool(\""+handle+"\",\""+name+"\"): Illegal handle "+handle+'.');
		return false;
	}

	public int getInt(String handle, String name){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			if(p!=null){
				// Unit numbers outside PIXEL mode are converted and then truncated by the int
				// cast; in centimeter mode a width of 2.54 cm returns 2.
				if(p instanceof JetNumber)
					return p instanceof JetUnitNumber&&
						   unit !=PIXEL?
						   (int)append((JetUnitNumber)p):
						   ((JetNumber)p).get();
				// Enumerations return their integer value rather than their key.
				if(p instanceof JetEnumeration) return ((JetEnumeration)p).intValue();
				setError("getInt(\""+handle+"\",\""+name+"\"): Property "+name+" is not integer type.");
			}
			else
				setError("getInt(\""+handle+"\",\""+name+"\"): Property "+name+" is not existence in "+handle+'.');
		}
		else
			setError("getInt(\""+handle+"\",\""+name+"\"): Illegal handle "+handle+'.');
		return 0;
	}

	public long getLong(String handle, String name){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			if(p!=null){
				// Same unit conversion as getInt, truncated to long.
				if(p instanceof JetNumber)
					return p instanceof JetUnitNumber&&
						   unit !=PIXEL?
						   (long)append((JetUnitNumber)p):
						   ((JetNumber)p).longValue();
				setError("getLong(\""+handle+"\",\""+name+"\"): Property "+name+" is not long type.");
			}
			else
				setError("getLong(\""+handle+"\",\""+name+"\"): Property "+name+" is not existence in "+handle+'.');
		}
		else
			setError("getLong(\""+handle+"\",\""+name+"\"): Illegal handle "+handle+'.');
		return 0;
	}

	public float getFloat(String handle, String name){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			if(p!=null){
				// Same unit conversion, narrowed to float.
				if(p instanceof JetNumber)
					return p instanceof JetUnitNumber&&
						   unit !=PIXEL?
						   (float)append((JetUnitNumber)p):
						   ((JetNumber)p).floatValue();
				setError("getFloat(\""+handle+"\",\""+name+"\"): Property "+name+" is not float type.");
			}
			else
				setError("getFloat(\""+handle+"\",\""+name+"\"): Property "+name+" is not existence in "+handle+'.');
		}
		else
			setError("getFloat(\""+handle+"\",\""+name+"\"): Illegal handle "+handle+'.');
		return 0;
	}

	public double getDouble(String handle, String name){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			if(p!=null){
				// Same unit conversion without narrowing.
				if(p instanceof JetNumber)
					return p instanceof JetUnitNumber&&
						   unit !=PIXEL?
						   append((JetUnitNumber)p):
						   ((JetNumber)p).doubleValue();
				setError("getDouble(\""+handle+"\",\""+name+"\"): Property "+name+" is not double type.");
			}
			else
				setError("getDouble(\""+handle+"\",\""+name+"\"): Property "+name+" is not existence in "+handle+'.');
		}
		else
			setError("getDouble(\""+handle+"\",\""+name+"\"): Illegal handle "+handle+'.');
		return 0;
	}

	public String getString(String handle, String name){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			// Enumerations return their current key, references and links return their toString
			// text, and vectors return their first element.
			if(p!=null) {
				if(p instanceof JetString)
					return ((JetString)p).get();
		      if(p instanceof JetEnumeration)
		         return ((JetEnumeration)p).getCurKey();
		      if(p instanceof JetQualifyReference)
		         return ((JetQualifyReference)p).toString();
		      if(p instanceof JetVector) {
		         String[] v=((JetVector)p).toStringArray();
		         // An empty vector gives "" rather than null, which matches the failure return
		         // value.
		         return v.length==0?"":v[0];
		         }
				if(p instanceof JetLink)
				  return ((JetLink)p).toString();
				setError("getString(\""+handle+"\",\""+name+"\"): Property "+name+" is not String type.");
			}
			else
				setError("getString(\""+handle+"\",\""+name+"\"): Property "+name+" is not existence in "+handle+'.');
		}
		else
			setError("getString(\""+handle+"\",\""+name+"\"): Illegal handle "+handle+'.');
		return "";
	}

	public String[] getStringArray(String handle, String name){
		clearMsg();
		JetObject obj=getObj(handle);
		// Starts as an empty array, so every failure path returns an empty array instead of null.
		String[] v=new String[0];
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			if(p!=null){
				if(p instanceof JetVector)
	          		v=((JetVector)p).toStringArray();
				else
					setError("getStringArray(\""+handle+"\",\""+name+"\"): Property "+name+" is not String array type.");
			}
			else
				setError("getStringArray(\""+handle+"\",\""+name+"\"): Property "+name+" is not existence in "+handle+'.');
		}
		else
			setError("getStringArray(\""+handle+"\",\""+name+"\"): Illegal handle "+handle+'.');
		return v;
	}

	public Color getColor(String handle, String name){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			JetProperty p=obj.nameToProperty(name);
			if(p!=null){
				if(p instanceof JetColor)
					return((JetColor)p).get();
	      	  	setError("getColor(\""+handle+"\",\""+name+"\"): Property "+name+" is not Color type.");
			}
			else
				setError("getColor(\""+handle+"\",\""+name+"\"): Property "+name+" is not existence in "+handle+'.');
		}
		else
			setError("getColor(\""+handle+"\",\""+name+"\"): Illegal handle "+handle+'.');
		// lightGray is the failure value, so callers must check getError to tell a failure apart
		// from a real light gray.
		return Color.lightGray;
	}

	/**
	 * Does not clear messages. The order follows Hashtable enumeration, and chart labels
	 * registered under their own key are included.
	 */
	public String[] getHandles(){
		int i=0;
		String[] v=new String[handles.size()];
		Enumeration e=handles.keys();
		while(e.hasMoreElements())
			v[i++]=(String)e.nextElement();
		return v;
	}

	/**
	 * Returns the qualified names of direct children only. A handle that is not a container gives
	 * an empty array with no error.
	 */
	public String[] getHandles(String handle){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			Vector c=null;
			String[] v;
			if(obj instanceof JetContainable){
				c=((JetContainable)obj).getChildren();
				v=new String[c.size()];
				for(int i=0; i<v.length; i++)
					v[i]=((JetObject)c.elementAt(i)).getQualifyName();
			}
			else
				v=new String[0];
			return v;
		}
		setError("getHandles(\""+handle+"\"): Illegal handle "+handle+'.');
		return new String[0];
	}

	public String[] getHandles(String handle, int classType){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			Vector c=null;
			int count=0;
			String[] v;
			if(obj instanceof JetContainable){
				c=((JetContainable)obj).getChildren();
				v=new String[c.size()];
				// The array is first sized for every child and then trimmed to the matches. With 5
				// children and 2 matching, count ends at 2 and the result has length 2.
				for(int i=0; i<v.length; i++){
					JetObject o=(JetObject)c.elementAt(i);
					if(classType==getClassType(o))
						v[count++]=o.getQualifyName();
				}
				if(count<v.length){
					String[] tmp=new String[count];
					System.arraycopy(v,0,tmp,0,count);
					v=tmp;
				}
			}
			else
				v=new String[0];
			return v;
		}
		setError("getHandles(\""+handle+"\","+classType+"): Illegal handle "+handle+'.');
		return new String[0];
	}

	/**
	 * A level of 0 lists matching direct children, and a negative level is treated as 16.
	 */
	public String[] getHandles(String handle, int classType, int level){
		clearMsg();
		if(level==0)
			return getHandles(handle, classType);
		if(level<0)
			return getHandles(handle, classType, 16);
		// A positive level collects containers with an explicit stack down to depth level-1 and
		// then gathers matching children of each. Level 1 lists only the root's children, and
		// level 2 adds grandchildren.
		if(getObj(handle)!=null){
			Vector v=new Vector<Object>();
			Vector v2=new Vector<Object>();
			Stack s=new Stack<Object>();
			s.push(new Node(handle,level));
			while(!s.empty())
				collectHandles(s,v);
			// Both loops run backward, so results come out in reverse collection order.
			int i=v.size();
			while(--i>=0){
				String[] hs=getHandles((String)v.elementAt(i),classType);
				int j=hs.length;
				while(--j>=0)
					v2.addElement(hs[j]);
			}
			i=v2.size();
			String[] hs=new String[i];
			while(--i>=0)
				hs[i]=(String)v2.elementAt(i);
			return hs;
		}
		setError("getHandles(\""+handle+"\","+classType+"): Illegal handle "+handle+'.');
		return new String[0];
	}

	// Pops one node; while it still has depth left, records it and pushes its children one level deeper.
	void collectHandles(Stack s, Vector v) {
		// A node whose depth is 0 is dropped without being recorded.
		Node node=(Node)s.pop();

		if(node.depth>0){
			String[] names=getHandles(node.handle);
			v.addElement(node.handle);
			// The popped node's depth is reduced in place so that its children get one level less;
			// a node pushed with depth 1 records itself and pushes children that will be dropped.
			node.depth--;
			int i=names.length;
			while(--i>=0)
				s.push(new Node(names[i],node.depth));
		}
	}

	/**
	 * Returns null on an unknown handle, so callers should check for null or read getError.
	 */
	public String getInstanceName(String handle){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null)
			return obj.getInstName();
		setError("getInstanceName(\""+handle+"\"): Illegal handle "+handle+'.');
		return null;
	}

	public String getQualifyName(String handle){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null)
			return obj.getQualifyName();
		setError("getQualifyName(\""+handle+"\"): Illegal handle "+handle+'.');
		return null;
	}

	/**
	 * Returns -1 for an unknown handle, the same value as UNKNOWN.
	 */
	public int getClassType(String handle){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null)
			return getClassType(obj);
		setError("getClassType(\""+handle+"\"): Illegal handle "+handle+'.');
		return -1;
	}

	public String getParent(String handle){
		clearMsg();
		JetObject obj=getObj(handle);
		if(obj!=null){
			// A null parent means the object is a root. This is reported as a warning, not an
			// error, and null is returned.
			JetContainable c=obj.getParent();
			if(c!=null)
				return ((JetObject)c).getQualifyName();
			setWarning("getParent(\""+handle+"\"): "+handle+" is root node.");
		}
		else
			setError("getParent(\""+handle+"\"): Illegal handle "+handle+'.');
		return null;
	}

	public String getWarning(){return warning;}

	public void   clearWarning(){warning=null;}

	public String getError(){return error;}

	public void   clearError(){error=null;}

	/**
	 * Called at the start of most public methods, so a message survives only until the next such
	 * call.
	 */
	public void   clearMsg(){
		warning=null;
		error=null;
	}

	public boolean setLog(OutputStream os, String enc){
		clearMsg();
		try {
			// On an unsupported encoding the stream is still wrapped with the platform default
			// encoding, so logging works but the method returns false. The warning it sets goes to
			// that new log.
			log=new PrintWriter(new OutputStreamWriter(os,enc));
			return true;
		} catch (UnsupportedEncodingException e) {
			log=new PrintWriter(new OutputStreamWriter(os));
			setWarning(e);
			return false;
		}
	}

	public boolean setLog(String path, boolean append){
		try{
			// "8859_1" is the Java name for ISO-8859-1. A path that cannot be opened leaves the
			// previous log in place.
			setLog(new FileOutputStream(path,append),"8859_1");
			return true;
		}catch(FileNotFoundException e){
			setWarning(e);
		}
		return false;
	}

	/**
	 * Truncates an existing file, because append is false.
	 */
	public boolean setLog(String path){
		return setLog(path,false);
	}

	public void writeLog(String s){
		if(log!=null){
			// Each entry starts with a newline and is flushed at once, so the log is current even
			// if the program stops abruptly.
			log.print('\n');
			log.print(s);
			log.flush();
		}
	}

	public void writeLog(String s, Throwable t){
		if(log!=null){
			log.print('\n');
			log.print(s);
			// The stack trace follows the message text in the same log.
			t.printStackTrace(log);
			log.flush();
		}
	}

	public void closeLog() throws IOException{
		if(log!=null){
			// Nulling the field turns later writeLog calls into no-ops until setLog is called
			// again.
			log.close();
			log=null;
		}
	}

	/**
	 * Overwrites any earlier warning; only the log keeps a history.
	 */
	void setWarning(String msg){
		warning=msg;
		writeLog("Warning: "+msg);
	}

	void setWarning(Exception e){
		// Stores the exception's message, which can be null, and logs the full stack trace.
		warning=e.getMessage();
		writeLog("Warning: ",e);
	}

	protected void setError(String msg){
		error=msg;
		writeLog("Error: "+msg);
	}

	/**
	 * Stores the exception's message and logs its stack trace, like the exception form of
	 * setWarning.
	 */
	void setError(Exception e){
		error=e.getMessage();
		writeLog("Error: ",e);
	}

	protected void createHandles(JetContainable c, String s){
		Vector v=c.getChildren();
		// Children are registered as prefix plus '.' plus instance name, recursively. Under "rpt",
		// a child "Page1" becomes "rpt.Page1" and its child "Label" becomes "rpt.Page1.Label". The
		// prefix itself is not registered here, and a repeated path replaces the earlier entry.
		s+='.';
		int i=v.size();
		while(--i>=0){
			JetObject   jo=(JetObject)v.elementAt(i);
			StringBuffer sb=new StringBuffer(s);
			sb.append(jo.getInstName());
			String path=sb.toString();
			handles.put(path,jo);
			if(jo instanceof JetContainable)
				createHandles((JetContainable)jo,path);
		}
	}

	/**
	 * Registers a chart label under the exact key given, with no dot and no recursion.
	 */
	protected void createHandles(JetRptChartLabel rcl, String s){
		handles.put(s,rcl);
	}

	protected void destroyHandles(JetContainable c, String s){
		Vector v=c.getChildren();
		// Must get the same prefix used in createHandles, otherwise the computed paths miss. The
		// prefix's own entry is left in place.
		s+='.';
		int i=v.size();
		while(--i>=0){
			JetObject   jo=(JetObject)v.elementAt(i);
			StringBuffer sb=new StringBuffer(s);
			sb.append(jo.getInstName());
			String path=sb.toString();
			handles.remove(path);
			if(jo instanceof JetContainable)
				destroyHandles((JetContainable)jo,path);
		}
	}

	/**
	 * Supplies the code used by getClassType(String) and by the class filter in getHandles.
	 */
	abstract int getClassType(JetObject obj);

	boolean afterInit(JetNumber p, double value){
		// Returns true only when it has stored a converted value, so the caller skips the raw set.
		// Any unit other than INCH here means CENTIMETER, since PIXEL has already been excluded.
		if(unit!=PIXEL&&p instanceof JetUnitNumber){
			((JetUnitNumber)p).setUnitValue(unit==INCH?Unit.convertInchToUnit(value):Unit.convertCentimeterToUnit(value));
			return true;
		}
		return false;
	}

	double append(JetUnitNumber p){
		// Converts the stored internal value into inches, or otherwise centimeters. It is called
		// only when unit is not PIXEL.
		return unit==INCH?Unit.convertUnitToInch(p.getUnit()):Unit.convertUnitToCentimeter(p.getUnit());
	}

	// Returns null when the property may be changed, otherwise the reason it cannot.
	String checkChangeable(JetProperty p, String handle, String name){
		if(p==null)
			return"Property "+name+" is not existence in "+handle+'.';
		// Only edit flags 0 and 3 lock a property; every other flag, including 2 set by the
		// TileDetailSection case, allows changes.
		int type=p.getEditFlag();
		if(type!=0&&
			type!=3)
			return null;
		return "Property "+name+" cannot be changed.";
	}

	/**
	 * Case-insensitive backward scan that stops at the first match; an empty array gives false.
	 */
	boolean containsIgnoreCase(String[] names, String name) {
		boolean bool=false;
		int i=names.length;
		while(--i>=0)
			if(names[i].equalsIgnoreCase(name)){
				bool=true;
				break;
			}
		return bool;
	}
	
	public String[] getChildren(String handle) {
		clearMsg();
		   String[] result=new String[0];		   
		   // Reads the table directly instead of going through getObj. Unlike getHandles(String),
		   // a handle that is not a container is reported as an error.
		   JetObject obj=(JetObject) handles.get(handle);
		   if(obj!=null&&(obj instanceof JetContainable)){
		      Vector v=((JetContainable)obj).getChildren();
		      int size=v.size();
		      JetObject jobj=null;
		      result=new String[size];
		      for(int i=0;i<size;i++){
		         jobj=(JetObject)v.elementAt(i);
		         result[i]=jobj.getQualifyName();
		         }
		      }else
		      setError("getChildren(\""+handle+"\")" +
		            "invalid handle "+handle);

		   return result;
		   }
}
