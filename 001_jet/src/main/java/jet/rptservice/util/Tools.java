package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.io.File;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Vector;

/**
 * A collection of static tool methods.
 */

public final class Tools {
	/**
	 * merge all the objects in source Vector to target Vector
	 * @param target the target Vector
	 * @param source the source Vector
	 */
	public static void merge(Vector target, Vector source) {
		// Elements already in target are skipped, so duplicates within source are also added only
		// once.
		if (source == null || target == null)
			return;
		Object cell = null;
		for (int i = 0; i < source.size(); i++) {
			cell = source.elementAt(i);
			if (target.contains(cell)) {
				continue;
			}
			target.addElement(cell);
		}
	}
	 
	 
	/**
	 * parse a string into boolean
	 * @param v the string to be parsed
	 * @param def the default boolean
	 * @return boolean value
	 */
	public static boolean parseBoolean(String v, boolean def) {
		if (v == null)
			return def;
		// With def false only "true" in any case gives true; with def true everything except
		// "false" in any case gives true.
		if (def == false)
			return Boolean.valueOf(v).booleanValue();
		else{
			// For example "yes" gives true and "FALSE" gives false.
			return !v.toLowerCase().equals("false");
		}
	}

	/**
	 * judge a string whether is a valid boolean format
	 * @param bool String to be judged
	 * @return if true, return true; else, return false
	 */
	public static boolean isValidBooleanStr(String bool) {
		return bool != null && (bool.equalsIgnoreCase("true") ||
				bool.equalsIgnoreCase("false"));

	}

	/**
	 * Convert an array to a vector.
	 * @param obj an array of object
	 * @return in most cases, a Vector,converted from array.<BR>
	 * return null if the parameter is null<BR>
	 */
	public static Vector toVector(Object [] obj){
		if ( obj  == null) return null;
		Vector tempV = new Vector();
		for(int i=0;i< obj.length ;i++){
			tempV.addElement(obj[i]);
		}
		return tempV;
	}

	/**
	 * 判断选中的数据是否全部包括于基础数据
	 * @param base 基础数据
	 * @param selected 选中的数据
	 * @return 选中的数据为null，或全部包括于基础数据时，结果为true；
 	 * 基础数据为null而选中的数据非null，或有选中的数据不在基础数据中时，
	 * 结果为false
	 */
	public static boolean contains(Vector base,
		Vector selected){
		//如果两个数据都是空的
		if(base==null&&selected==null){
			// A null selection counts as contained whether or not base is null.
			return true;
		}
		if(base!=null && selected==null){
			return true;
		}
		if((base==null && selected!=null)){
			return false;
		}
		// Membership uses equals, so equal but distinct objects count as contained.
		for (int i = 0; i < selected.size(); i++) {
			Object loper=selected.elementAt(i);
			if(!base.contains(loper)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Tests if an object is included in a array.
	 * @param array Object[].
	 * @param object Object
	 * @return <code> true </code> if the object is included in the array. <br>
	 * <code> false </code> if: the object is not included in the array.<br>
	 * <code> 1. the array is null </code><br>
	 * <code> 2. the array is empty</code>
	 */
	public final static boolean contains(Object[] array, Object object) {
		if (array == null || array.length == 0){
			return false;
		}
		// A null object matches a null slot in the array rather than calling equals.
		if (object == null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] == null) {
					return true;
				}
			}
		}
		else {
			for (int i = 0; i < array.length; i++) {
				if (object.equals(array[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * get the File name without path.
	 * @param path String,the path name of the file.<br>
	 * @return String,the file name without path.<br>
	 * return null if the parameter is null.<br>
	 */
	 public static String getFileNameWithoutPath(String path){
	 	if(path==null){
	 		return null;
	 	}
	 	File file=new File(path);
	 	// new File never returns null, so this branch is never taken.
	 	if(file==null){
	 		return null;
	 	}
	 	return file.getName();
	 }
	 /**
	  * return a true if an object equal to another.
	  * <code>
	  * attention: there is a compare here
	  * Tools.equal(null,o) == Tools.equal(o,null) == (o==null)<br>
	  *</code>
	  * @param o1 one object
	  * @param o2 another object
	  * @return  true if: <br>
	  * object equal to another<br>
	  * or both of the them are null<br>
	  * false if  <code> o1.equal(o2)==false </code>
	  */
	 public static boolean equals(Object o1, Object o2){
		 // For example equals(null, null) is true and equals(null, "a") is false.
		 return o1!=null?o1.equals(o2):o2==null;
	 }

	  /**
	   * return the index of the label in the label array.
	   * @param label Object. one label in a label array.
	   * @param labels Object[]. a label array.
	   * @return int who is the index of the label in the labels.<br>
	   * <code>-1</code> if the label does not exist in labels.
	   */
	public static int getIndex(Object label, Object[] labels){
	  if(labels==null||labels.length==0){
		return -1;
	  }
	  for(int i=0;i<labels.length;i++){
		  // Uses equals above, so a null label finds the first null entry.
		  if(equals(label, labels[i]) ){
			  return i;
		  }
	  }
	  //means not found
	  return -1;
	}

	/**
	 * The objects in datas Object[] will be added to list list, only when one element in list is not equal to this object in datas Object[].
	 *
	 * @param list List
	 * @param datas Object[]
	 * @return boolean <code>true</code> if some elements added successfully
	 * to list. <br>
	 * <code>false</code> if no element can be added to list.
	 */
	public static final boolean addDistinct(List list, Object[] datas) {
		if (datas == null) {
			return false;
		}
		// The size before and after adding decides the result; for example adding {a, b} to [a]
		// gives true and leaves [a, b].
		int initSize = list.size();
		for (int i = 0; i < datas.length; i++) {
			if (!list.contains(datas[i])) {
				list.add(datas[i]);
			}
		}

		if (initSize != list.size()) {
			return true;
		}

		return false;
	}

	/**
	 * like <code>array.toString()</code> while the <code> array.toString</code>
	 * just can return such strings like "[I@8a7ba". <br>
	 * The method can return string like "[1,2,3,4]"
	 * @param array Object. Nested arrays are written recursively.
	 * The element can be null,meaning " null ".
	 * @return a string.
	 */
	public final static String toString(Object array) {
		if (array == null) {
			return String.valueOf(array);
		}
		// Non-array values, including Vectors, are printed with their own toString.
		if (!array.getClass().isArray()) {
			//array is not an array
			return array.toString();
		}
		int len = Array.getLength(array);
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		for (int i = 0; i < len; i++) {
			// Recursing on each element prints nested and primitive arrays too; for example new
			// int[][]{{1,2},{3}} gives "[[1,2],[3]]".
			buf.append(toString(Array.get(array, i)));
			if(i<len-1){
				buf.append(",");
			}
		}
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Prints sample output of toString for manual checking.
	 */
	public static void main(String[] args) {
		System.out.println(toString(new Object()));
		System.out.println(toString(new String[] {"ab", null, "A4dj"}));
		System.out.println(toString(new String[][] {
				{null, "RR"},
				{"iii", "&&&", null, "End"}, null}
				));
		System.out.println(toString(new String[][][] {
			{
				{null, "RR"},
				{"iii", "&&&", null, "End"}, null},
			null,
			{
				{null, "RR"},
				{"iii", "&&&", null, "End"}, null}
		}
		));
		System.out.println(toString(new int[] {2, 4,6}));
		System.out.println(toString(new int[][] {
				{2, 4,6},
				{1, 3, 5}}));
		System.out.println(toString(new int[][][] {
				{
					{2, 4,6},
					{1, 3, 5}},
					{
						{2, 4,6},
						{1, 3, 5}
					}
		}));
		Vector vect = new Vector();
		vect.add("aaa");
		vect.add(null);
		vect.add(new int[] {2, 4,6});
		System.out.println(toString(vect));

	}

	/**
	 * Writes o to the trace log if the trace level is enabled.
	 * @param traceLevel the trace level
	 * @param o the object to trace
	 */
	public final static void logTrace(int traceLevel, Object o){
			if(JRLog.isTrace(traceLevel))
				JRLog.trace(traceLevel, o);
	}

}
