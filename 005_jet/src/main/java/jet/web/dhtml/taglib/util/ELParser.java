package jet.web.dhtml.taglib.util;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.PageContext;

/**
 * Replaces ${key} tokens in a string with values from a table or from the page context. State is
 * held in static fields, so calls are serialized on the class to keep them from overwriting it.
 */
public class ELParser {

	private static String source;
	private static Hashtable values;
	private static String result;
	private static PageContext pageContext; 
	
	public static synchronized String parseEL(String str, Hashtable values){
		source = str;
		ELParser.values = values;
		// Example: "a=${x}" with x mapped to "1" gives "a=1".
		result = join(partition(source, '$', '{', '}'));
		return result;
	}
	
	public static synchronized String parseEL(String str, PageContext pageContext){
		source = str;
		ELParser.pageContext = pageContext;
		// resolve from the page context, not from a table left by an earlier call
		ELParser.values = null;
		result = join(partition(source, '$', '{', '}'));
		return result;
	}	
	
	public static List partition(String str, char split1, char split2, char split3){
		List list = new LinkedList();
		return split(list, str, split1, split2, split3);
	}
	
	private static List split(List list, String str, char split1, char split2, char split3){
		// Each segment is trimmed, so spaces around tokens are lost.
		str = str.trim();
		int start = 0;
		int strLength = str.length();
		
		int index = str.indexOf(split1);
		if(index < 0 ){
			list.add(str);
			return list;		
		}else{
			list.add(str.substring(start, index));
			start = index;
			//保证还有str.charAt(index+1)
			if( index >= (strLength-1) ){
				return list;				
			}
		}
		
		int tmp2 = str.indexOf(split3, start+1);
		// A '$' not followed by '{' with a later '}' adds an empty entry and skips one character,
		// so the lone '$' does not appear in the output.
		if(str.charAt(index+1) == split2 && tmp2>0){
			list.add(str.substring(start, tmp2+1));
			start = tmp2+1;
		}else{
			list.add(str.substring(start, start));
			start = start + 1;
		}
		
		list = split(list, str.substring(start), split1, split2, split3);
		return list;
	}
	
	private static String join(List list){
		String v = "";
		for(int i = 0; i < list.size(); i++){
			String e = (String)list.get(i);
			int l = e.length();
			if(l == 0){
				continue;
			}
			if(e.startsWith("$")){
				// Strips "${" and "}" to get the key.
				String key = e.substring(2, l - 1);
				String value = "";
				if(values == null){
					value = (String)pageContext.getAttribute(key);
				}else{
					value = (String)values.get(key);
				}
				// A missing key appends the text "null".
				v = v + value;
			}else{
				v = v + e;
			}
		}
		return v;
	}


	public static void main(String[] args) {
		String str = "param1=a&param2=b&param3=${xxx}"; 
		Hashtable values = new Hashtable();
		values.put("param1", "123456");
		values.put("param2", "alex.sample");
		values.put("p3", "rt");
		String a = ELParser.parseEL(str, values);
		System.out.println("before = " + str);
		System.out.println("after = " + a);
		
		
	}

}
