package jet.webreport.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public final class
Tools  {

	/**
	 * 
	 * @param list
	 * @param order
	 * @param comparator
	 * @return
	 */
	public static List sort(List list, int order, Comparator comparator)
	{
		Object[] data = list.toArray();

		// do sort
		if ((order == SORT_ASCENDING) || (order == SORT_DESCENDING)){
			 // Sorting happens only for the two sort modes. For SORT_NOTSORTED or any other value,
			 // the list is refilled in its original order.
			 Arrays.sort(data, comparator);
		}
		
		// fill list
		list.clear();
		int len = data.length;
		for (int i=0; i<len; i++){
			if (order == SORT_DESCENDING){
				// Descending order is the ascending sort read backwards, so the comparator must
				// define ascending order.
				list.add(data[len-i-1]);
			}else{
				list.add(data[i]);
			}
		}
		
		return list;
	}
	
	/**
	 * 
	 * @param strings
	 * @return Set
	 */
	public static Set stringArrayToSet(String[] strings)
	{
		Set set = new HashSet();
		if (strings == null) {
			return set;
		}
	
		int len = strings.length;
		for (int i=0; i<len; i++){
			set.add(strings[i]);
		}
		
		return set;
	}
	
	/**
	 * 
	 * @param strings
	 * @return List
	 */
	public static List stringArrayToList(String[] strings)
	{
		List set = new ArrayList();
		if (strings == null) {
			return set;
		}
	
		int len = strings.length;
		for (int i=0; i<len; i++){
			set.add(strings[i]);
		}
		
		return set;
	}
	
	/**
	 * 
	 * @param relativeFilePath
	 * @return Properties
	 */
	public static Properties getProperties(String relativeFilePath)
	{
		// Level 2 is the frame of whoever called getProperties, so the resource is resolved
		// relative to that caller's class.
		Class cls = getCallerClass(2); // 2 skips getCallerClass and this method, giving the caller

		// A missing resource gives null; load then throws, and the properties stay empty.
		InputStream is = cls.getResourceAsStream(relativeFilePath);

		Properties p = new Properties();

		try{
			p.load(is);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			try{
				is.close();
			}catch (Exception e){
				// ignore
			}
		}

		return p;
	}
	
	/**
	 * 
	 * @param level
	 * @return Class
	 */
	public static Class getCallerClass(int level) {
		StackTraceElement[] e = new Throwable().getStackTrace();

		Class cls = null;

		try {
			// Class.forName uses this class's loader. If the name cannot be found there, null is
			// returned, and getProperties then fails on it.
			cls = Class.forName(e[level].getClassName());
		} catch (ClassNotFoundException ee) {
			// should not go to here
		}

		return cls;

	}
    
	/**
	 * Random number generator
	 */
	private static Random random = new Random(System.currentTimeMillis());

	private static long counter = random.nextLong();

	/**
	 * XORs a random long with an incremented counter and returns it as
	 * "s" followed by 16 hex digits
	 */
	public static String getUniqueID() {
		long r = random.nextLong();
		long c = 0;
		// Only the counter is locked. The Random field is shared but is read outside the lock.
		synchronized (Tools.class) {
			counter++;
			c = counter;
		}
		r ^= c;

		StringBuffer buf = new StringBuffer("s");
		String temp = Long.toHexString(r);
		// Long.toHexString drops leading zeros, so zeros are added to keep the ID at a fixed 17
		// characters.
		int dif = 16 - temp.length();
		for (int i = 0; dif > 0 && i < dif; i++) {
			buf.append("0");
		}
		buf.append(temp);

		return buf.toString();
	}

	/**
	 * sort mode: ascending, descending, can't be sorted
	 */
	public static final int SORT_ASCENDING = 0;
	public static final int SORT_DESCENDING = 1;
	public static final int SORT_NOTSORTED = 2;
	
}
