package jet.web.dhtml;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import jet.webreport.util.Tools;

/**
 * The <code>TitleHelper</code> rebuilds a title string, turning ${...} tags into
 * actual values taken from dhtml.properties.
 */
public class TitleHelper {

	private static Properties properties = Tools.getProperties(
			"dhtml.properties");

	private static String getValue(String key){
		return properties.getProperty(key, "");
	}

	/**
	 * Replaces only the first match; returns null if regx or replaceStr is null or regx does not
	 * occur.
	 */
	private static String replace(
		String source, String regx, String replaceStr)
	{
		if(regx == null || replaceStr == null)
			return null;
		int index = source.indexOf(regx);
		String replaced = null;
		if(index>=0){
			String frontPart = source.substring(0, index);
			replaced = frontPart + replaceStr;
			replaced += source.substring(index + regx.length());
		}
		return replaced;
	}

	/**
	 * Rebuild the title string.
	 * If the title contains neither ${jrd.page} nor ${jrd.corp}, it is inserted
	 * into the jrd.expr pattern in place of USERDEFINED, or replaced by jrd.emptyexpr
	 * when it is null or empty.
	 * If the result still does not contain ${jrd.page}, "${jrd.page} - " is put in front.
	 */
	private static String expandTitle(String oldTitle){
		String newTitle = oldTitle;
		// A title with neither tag is wrapped in the jrd.expr pattern; a null or empty title
		// becomes jrd.emptyexpr instead. For example, with jrd.expr "USERDEFINED - ${jrd.corp}",
		// the title "Sales" becomes "${jrd.page} - Sales - ${jrd.corp}".
		if (newTitle == null || (newTitle.indexOf("${jrd.page}") < 0
			&& newTitle.indexOf("${jrd.corp}")<0)){
			if (newTitle == null || newTitle.length() == 0)
				newTitle = getValue("jrd.emptyexpr");
			else{
				String expr = getValue("jrd.expr");
				newTitle = replace(expr, "USERDEFINED", newTitle);
			}
		}
		// If jrd.expr has no USERDEFINED, replace returns null and this call throws
		// NullPointerException.
		if (newTitle.indexOf("${jrd.page}") < 0)
			newTitle = "${jrd.page} - " + newTitle;
		return newTitle;
	}

	/**
	 * Splits the title into literal text parts and tag parts, where a tag starts
	 * with <tt>sep</tt> directly followed by <tt>leftParen</tt> and ends with
	 * <tt>rightParen</tt>.
	 */
	public static List partition(String title, char sep, char leftParen,
	char rightParen){
		//the list stores the text parts and tags of the title
		return addParts(new LinkedList(), title, sep, leftParen, rightParen);
	}

	/**
	 * Adds the text parts and tags of <tt>part</tt> to the list <tt>parts</tt>,
	 * recursively.
	 */
	private static List addParts(List parts, String part, char sep, char leftParen,
	char rightParen){
		part = part.trim();
		int size = part.length();
		int indexSep = part.indexOf(sep);
		if (indexSep<0){
			parts.add(part);
			return parts;
		}
		else{
			parts.add(part.substring(0, indexSep));
			// A separator at the very end is dropped.
			if (indexSep<size-1){
				int indexRight = part.indexOf(rightParen, indexSep+1);
				// A separator not directly followed by leftParen, or with no rightParen after it,
				// gives an empty part and is skipped along with one character. For example, "a$b"
				// becomes "a", "", "b".
				if (part.charAt(indexSep+1) != leftParen||indexRight<=0){
					parts.add(part.substring(indexSep, indexSep));
					indexRight = indexSep;
				}
				else{
					parts.add(part.substring(indexSep, indexRight+1));
				}
				return addParts(parts, part.substring(indexRight+1), sep,
					leftParen, rightParen);
			}
		}
		return parts;
	}

	private static String render(List parts, String page){
		String title = "";
		for (int i=0; i<parts.size();i++){
			String part =  ((String)parts.get(i)).trim();
			if (part.length() == 0)
				continue;
			int size = part.length();
			if (part.startsWith("$")){
				// Strips "${" and "}". Any part starting with "$" is treated as a tag, including
				// an unterminated one.
				String arg = part.substring(2, size-1);
				if (arg.equals("jrd.page")){
					if (page == null)
						title += part;
					else
						title += page;
				}
				else{
					title += TitleHelper.getValue(arg);
				}
			}
			else
				title += part;
		}
		return title;
	}

	/**
	 * Parse a title with tag structure. The title will be processed by following steps:
	 * <p>
	 * 1. If there is no ${jrd.page} tag or ${jrd.corp} tag, uses the default from dhtml.properties.<br>
	 * 2. Turns ${jrd.page} into <tt>page</tt>, or leaves the tag as it is when <tt>page</tt> is null.<br>
	 * 3. Turns any other ${xxxxx} into the value of xxxxx in dhtml.properties, or an empty string.
	 * </p>
	 *
	 * @param title  	the page title with tag structure
	 * @param page	the current page to mark which page is located
	 * @return a new title
	 */
	public static String titleParser(String title, String page){
		List parts = TitleHelper.partition(expandTitle(title),
			'$', '{','}');
		return TitleHelper.render(parts, page);
	}
	
	public static void main(String args[]){
		String titles[] =
		{
			"user_defined_title- ${jrd.page} - ${jrd.corp}",
			"user_defined_title- ${jrd.corp} - ${jrd.page}",
			"${jrd.page}- user defined_title - ${jrd.corp}",
			"${jrd.corp}- ${jrd.page} - user_defined title",
			"user_defined_title",
			"",
			"user-defined-title - ${co} - ${var}",
			"${co} - user - defined -${co}",
			"${xxx} - user-defined - ${jrd.corp}",
			"user-defined-title",
			"Powered By JReport - ${user-defined-variable}",
			"Powered By JReport $$$"
		};
		for (int i=0;i<titles.length;i++){
			System.out.println(TitleHelper.titleParser(titles[i], "This page .html"));
		}
	}
}
