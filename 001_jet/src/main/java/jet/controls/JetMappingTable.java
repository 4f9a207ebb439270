/*
 * Stores a property value as a Hashtable from String keys to Lists of Strings, with a text form
 * and a binary form. The text form is written by toString and read by set: each entry is
 * "[key][v1,v2,...]" followed by char 7, and escape and unescape protect the characters that carry
 * meaning in it. The binary form uses Java serialization in toByteArray and setByteArray. While
 * isnull is set, getMappingHash hands out defaultValue instead of value.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.JStringToolKit;

public class JetMappingTable extends JetProperty {

	private static char OPEN_BRACKET = '[';
	private static char CLOSE_BRACKET = ']';
	private static char SEPARATOR = ',';
	/**
	 * Escape codes: '_' becomes "__", ']' becomes "_r", ',' becomes "_s", char 7 becomes "_c", and
	 * a null string becomes the token "${null}". '[' needs no code because parsing only looks for
	 * the first ']'.
	 */
	private static char escapeChar = '_';
	private static char ITEM_SEPARATOR = 7;
	private static String nullToken = "${null}";

	public JetMappingTable(JetObject p, String n) {
		super(p, n);

		value = new Hashtable();
		defaultValue = new Hashtable();
		changeByOthersEnabled = false;
		changeByFmttEnabled = false;
		changeByBLEnabled = false;
		editFlag = 0;
	}

	/**
	 * Example: key "a_b" with values "x,y" and null becomes "[a__b][x_sy,${null}]", followed by
	 * char 7.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		Iterator iter = ((Map) getValue()).entrySet().iterator();
		Map.Entry entry;

		while (iter.hasNext()) {
			entry = (Map.Entry) iter.next();

			sb.append(wrapKey(entry.getKey()));
			sb.append(wrapValue(entry.getValue()));
			sb.append(ITEM_SEPARATOR);
		}

		// trim removes only the trailing char 7, because every entry starts with '[' and ends with
		// ']'.
		return sb.toString().trim();
	}

	private String wrapKey(Object key) {
		String sKey = escape(String.valueOf(key));

		return OPEN_BRACKET + sKey + CLOSE_BRACKET;
	}

	private String wrapValue(Object obj) {
		StringBuffer sb = new StringBuffer();

		sb.append(OPEN_BRACKET);

		List l = (List) obj;

		for (int i = 0; i < l.size(); ++i) {
			sb.append(escape((String) l.get(i)));

			if (i < l.size() - 1) {
				sb.append(SEPARATOR);
			}
		}

		sb.append(CLOSE_BRACKET);

		return sb.toString();
	}

	/**
	 * Reverses escape by reading each '_' together with the next character. An unknown code keeps
	 * the '_' and scanning resumes at the character after it. A string equal to the whole null
	 * token yields null.
	 */
	private String unescape(String expr) {
		if (expr.equals(nullToken)) {
			return null;
		}

		int idx = expr.indexOf(escapeChar);

		if (idx < 0) {
			return expr;
		}

		StringBuffer sb = new StringBuffer();
		char ch;

		do {
			sb.append(expr.substring(0, idx));
			ch = expr.charAt(idx + 1);

			if (ch == escapeChar) {
				sb.append(escapeChar);
				expr = expr.substring(idx + 2);
			} else if (ch == 's') {
				sb.append(SEPARATOR);
				expr = expr.substring(idx + 2);
			} else if (ch == 'r') {
				sb.append(CLOSE_BRACKET);
				expr = expr.substring(idx + 2);
			} else if (ch == 'c') {
				sb.append(ITEM_SEPARATOR);
				expr = expr.substring(idx + 2);
			} else {
				sb.append(expr.charAt(idx));
				expr = expr.substring(idx + 1);
			}

			idx = expr.indexOf(escapeChar);
		}  while (idx >= 0);

		sb.append(expr);

		return sb.toString();
	}

	private String escape(String expr) {
		if (expr == null) {
			return nullToken;
		}

		int len = expr.length();
		StringBuffer sb = new StringBuffer(len);

		for (int i = 0; i < len; ++i) {
			char ch = expr.charAt(i);

			if (ch == CLOSE_BRACKET) {
				sb.append(escapeChar);
				sb.append('r');
			} else if (ch == SEPARATOR) {
				sb.append(escapeChar);
				sb.append('s');
			} else if (ch == escapeChar) {
				sb.append(escapeChar);
				sb.append(escapeChar);
			} else if (ch == ITEM_SEPARATOR) {
				sb.append(escapeChar);
				sb.append('c');
			} else {
				sb.append(ch);
			}
		}

		return sb.toString();
	}

	/**
	 * Gives the same per-entry text as toString, with one vector element per entry and no char 7
	 * separators.
	 */
	public Vector getItemsVector() {
        Map tmp = (Map)getValue();
        Vector mappings = new Vector();
        
        Iterator iter = tmp.entrySet().iterator();
        Map.Entry entry;
        
        while (iter.hasNext()) {
            entry = (Map.Entry)iter.next();
            mappings.add(wrapKey(entry.getKey()) + wrapValue(entry.getValue()));
        }
        
        return mappings;
	}

    /**
     * An empty string leaves the table untouched. Otherwise entries are added on top of the
     * existing ones, equal keys are replaced, and no change event is fired.
     */
    public void set(String propStr) {
    	if(propStr.length() == 0) return;
        String[] mappings = JStringToolKit.splitString(propStr, String.valueOf(ITEM_SEPARATOR));

        for (int i = 0; i < mappings.length; ++i) {
            addMapping(mappings[i]);
        }
    }
    
    /**
     * Expects "[key][values]". The key runs to the first ']' (escaped keys contain none), the
     * values start two characters later, past "][", and stop before the final ']'.
     */
    private void addMapping(String expr) {
    	int idx = expr.indexOf(CLOSE_BRACKET);
    	
    	String name = expr.substring(1, idx);

    	name = unescape(name);
    
    	String[] values = JStringToolKit.splitString(expr.substring(idx + 2, expr.length() - 1),
                				String.valueOf(SEPARATOR));
        List list = new Vector();
        
        for (int i = 0; i < values.length; ++i) {
            list.add(unescape(values[i]));
        }
        
        // When splitting yields no pieces, the list gets one empty string so that the entry still
        // has a value.
        if (values.length == 0) {
        	list.add("");
        }
        
        addMapping(name, list);
    }
    
    /**
     * Only String keys with List values are accepted; anything else throws
     * IllegalArgumentException. Hashtable.put replaces the list of a key that is already present.
     */
    public void addMapping(Object postion, Object points) {
        this.isnull = false;
        
        if (postion instanceof String && points instanceof List) {
            ((Hashtable)value).put(postion, points);
        } else {
            throw new IllegalArgumentException("key should be string, " +
            									"value should be list");
            
        }
    }
    
    public String toUnitString() {
        return toString();
    }
	
	public int getPropType() {
		return 14;
	}
	
    public void removeAll() {
    	((Hashtable)value).clear();
    }

    public Map getMappingHash() {
    	// While unset, the default table is returned in place of value.
    	return (Map)(isnull ? defaultValue : value);
    }

    public void setMappingHash(Map tp) {
		// clearMapping below empties both value and defaultValue. A map that is one of those
		// tables is therefore copied first, or the loop would find it empty.
		if (tp == value || tp == defaultValue) {
			tp = new Hashtable(tp);
		}
		clearMapping();
		Iterator iter = tp.entrySet().iterator();
		Map.Entry entry;
		
		while (iter.hasNext()) {
			entry = (Map.Entry)iter.next();
			addMapping(entry.getKey(), entry.getValue());
			this.isnull = false;
		}
	}
    
    /**
     * Clears nothing when the property is already unset, so the tables are emptied only on the
     * change from set to unset.
     */
    public void clearMapping() {
        if(!this.isnull) {
        	((Hashtable)defaultValue).clear();
        	((Hashtable)value).clear();
            this.isnull = true;
        }
    }
    
    /**
     * Layout: the UTF marker "H", a boolean that is true when value is null, then the table when
     * present. An IOException is logged and yields an empty array.
     */
    public byte[] toByteArray() {
    	try {
    		ByteArrayOutputStream bos = new ByteArrayOutputStream();			
    		ObjectOutputStream obj = new ObjectOutputStream(bos);
    		
    		obj.writeUTF("H");
    		boolean isnull = (value == null);
    		obj.writeBoolean(isnull);
    		
    		if(!isnull) {
    			obj.writeObject(value);
    		}
    		
    		obj.close();
    		return bos.toByteArray();
    	} catch (IOException e) {
    		JRLog.trace(6, 6200000, e);
    		return new byte[0];
    	}
    }
    
    public void setByteArray(byte[] data) {
    	try {
    		ByteArrayInputStream bin = new ByteArrayInputStream(data);			
    		// resolveClass refuses any class not named by isMappingClass, so the stream may hold
    		// only the table, list and String classes listed there. A refusal throws
    		// InvalidClassException, which the catch below logs, and value keeps its earlier
    		// content. New value types must be added to that list.
    		ObjectInputStream obj = new ObjectInputStream(bin) {
    			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    				if (!isMappingClass(desc.getName())) {
    					throw new InvalidClassException(desc.getName(), "Unexpected class in mapping data");
    				}
    				return super.resolveClass(desc);
    			}
    		};
    		// The marker is read and discarded. The property's isnull flag is not changed by this
    		// method.
    		obj.readUTF();
    		boolean isnull = obj.readBoolean();
    		if(!isnull) {
    			value = obj.readObject();
    		}
    		
    		obj.close();
    	} catch (Exception e) {
    		JRLog.trace(6, 6200000, e);
    	}
    }

    private static boolean isMappingClass(String name) {
    	return "java.util.Hashtable".equals(name)
    		|| "java.util.Vector".equals(name)
    		|| "java.util.ArrayList".equals(name)
    		|| "java.util.LinkedList".equals(name)
    		|| "java.lang.String".equals(name)
    		|| "[Ljava.lang.Object;".equals(name);
    }
}
