package jet.webreport.util;

import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is description of the class StringUtil 本类内部实现提供<br>
 *         主要功能函数列表如下：<br>
 *         <ul>
 *         <li>public static String findFormat(Properties properties, String value)</li><br>
 *         <li>public static String unformat(int type, String value) throws
 *         ParseException</li><br>
 *         <li>public static String unformat(int type, String value, Locale
 *         locale) throws ParseException</li><br>
 *         <li>public static int findFirstDelimiter(String line, char delimiter,
 *         char likeStart, char likeEnd)</li><br>
 *         <li>public static List split(String text, char sep)</li><br>
 *         <li>public static List split(String text, char sep, String[] delims)</li>
 *         <br>
 *         <li>private static List splitRecursive(String text, char sep, String[]
 *         delim, List list)</li><br>
 *         <li>public static String replace(String text, char sourceChar, char
 *         tartgeChar)</li><br>
 *         <li>public static String escape(String inString , char[] symbols)</li>
 *         <br>
 *         <li>public static String unescape(String inString)</li><br>
 *         <li>private static int indexOfChar(char c, char[] chars)</li><br>
 *         <li>public static int parseInt(String intString, int radix)</li><br>
 *         <li>public static int[] parseInt(String text)</li><br>
 *         <li>public static int[] parseInt(String[] texts)</li><br>
 *         <li>public static String toHTMLString(String inString)</li><br>
 *         <li>private static String charFromCode(String code)</li><br>
 *         <li>decodeHTMLString(String inString)</li><br>
 *         <li>public static String base64Encode(String text)</li><br>
 *         <li>public static String base64EncodeFoArray(byte[] bytes)</li><br>
 *         <li>public static String base64Decode(String text)</li><br>
 *         <li>public static byte[] base64DecodeToArray(String text)</li><br>
 *         </ul>
 */
public final class
StringUtil {

	static private Properties datePatterns = Tools.getProperties("date.pattern.properties");
	static private Properties boolPatterns = Tools.getProperties("bool.pattern.properties");
	static private Properties numericPatterns = Tools.getProperties("numeric.pattern.properties");
	
	public static String findFormat(Properties		properties, 
									 String			value)
	{
		Pattern 	pattern;
		Matcher		matcher;
		
		// The patterns are tried in the iteration order of the properties, which is not fixed. If
		// more than one key matches, which format wins is unspecified.
		Iterator 	it = properties.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String)it.next();
			// Each key is compiled as a regular expression on every call. The whole value must
			// match, not just a part of it.
			pattern = Pattern.compile(key);
			matcher = pattern.matcher(value);
			if (matcher.matches())
			{
				return (String)properties.get(key);
			}
		}
		
		return null;
	}

	/**
	 * 
	 * @param type
	 * @param value
	 * @return
	 * @throws ParseException
	 */
	public static String unformat(int type, String value) throws ParseException
	{
		return unformat(type, value, Locale.getDefault());
	}

	/**
	 * 
	 * @param type
	 * @param value
	 * @param locale
	 * @return
	 * @throws ParseException
	 */
	public static String unformat(int type, String value, Locale locale) throws ParseException
	{
		Object ret = null;
		String format;

		Locale myLocale = (locale == null)?Locale.getDefault():locale;
		
		switch (type) {
			case Types.DATE: // 日期。包含了 YMDhm 分ms， 
				format = findFormat(datePatterns, value);
				if (format == null) throw new ParseException(value, 0);
				// The matched pattern parses in the given locale. The result is then written in a
				// fixed form that does not depend on the input format.
				ret = new SimpleDateFormat("yyyy-MM-dd z").format(new SimpleDateFormat(format, myLocale).parse(value));
				break;
			case Types.TIME:	// 时
				format = findFormat(datePatterns, value);
				if (format == null) throw new ParseException(value, 0);
				ret = new SimpleDateFormat("HH:mm:ss.SSS").format(new SimpleDateFormat(format, myLocale).parse(value));
				break;
			case Types.TIMESTAMP:
				format = findFormat(datePatterns, value);
				if (format == null) throw new ParseException(value, 0);
				ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new SimpleDateFormat(format, myLocale).parse(value));
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:	// Double
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			
				format = findFormat(numericPatterns, value);
				if (format == null) throw new ParseException(value, 0);

				Number n = null;
				
				NumberFormat numberFormat = NumberFormat.getInstance(myLocale);
				
				if (numberFormat instanceof DecimalFormat)
				{
					DecimalFormat df = (DecimalFormat)numberFormat;
					// applyLocalizedPattern reads the pattern using this locale's symbols. The
					// pattern in numericPatterns must be written in that locale's notation.
					df.setDecimalSeparatorAlwaysShown(true);
					df.applyLocalizedPattern(format);
					n = df.parse(value);
				}

				// If the locale's NumberFormat is not a DecimalFormat, n stays null and the value
				// is returned as it is.
				ret = n!=null?n.toString():value;
				break;
			case Types.LONGVARBINARY:
			case Types.LONGVARCHAR:
				break;
			case Types.BIT:
			case Types.BOOLEAN:
				// boolean; digits other than 0 and 1 are rejected
				format = findFormat(boolPatterns, value);
				if (format == null) throw new ParseException(value, 0);
				// A leading digit must be 0 or 1. For any other leading character, the value
				// mapped in boolPatterns is returned.
				char c = value.charAt(0);
				if (c >= '0' && c <= '9'){
					if (c == '1' || c == '0'){
						ret = new String(new char[]{c});
					}else{
						throw new ParseException(value, 0);
					}
				}else{
					ret = format;
				}
				break;
			default:
		}
		
		// Types with no case, along with LONGVARBINARY and LONGVARCHAR, return the input as it is.
		if (ret == null) ret = value;	
	
		return ret.toString();
	}

	/**
	 * 
	 * @param line
	 * @param delimiter
	 * @param likeStart
	 * @param likeEnd
	 * @return
	 */
	public static int findFirstDelimiter(String line, char delimiter, char likeStart, char likeEnd)
	{
		int n = line.length();
		// When the start and end marks are the same character, such as quotes, each unescaped mark
		// toggles in or out of the quoted part. Otherwise start and end marks are counted as
		// nesting depth.
		boolean isLike = (likeStart==likeEnd);
		int like = 0;
		// This reads character 0 before the loop, so an empty line throws
		// StringIndexOutOfBoundsException.
		char current, last = line.charAt(0);
		for (int i=0; i<n; i++){
			current = line.charAt(i);
			if (isLike){
				if (current == likeStart) {
					// A mark just after a backslash does not toggle. Only the one preceding
					// character is checked, so a doubled backslash before a quote still counts as
					// escaping it.
					if (last != '\\') {
						like = (like==0)?1:0;
					}
				}
				last = current;
			}else{ // like per (likeStart++, likeEnd--)
				if (current == likeStart){
					like ++;
				}else if (current == likeEnd){
					like --;
				}
			}

			// The separator only counts at depth 0. If none is found, the result is n, the whole
			// line.
			if (current == delimiter && like==0){
				return i;
			}
		}
		return n;
	}

	/**
	 * 
	 * @param text
	 * @param sep
	 * @return
	 */
	public static List split(String text, char sep)
	{
		return split(text, sep, new String[0]);
	}

	/**
	 * 
	 * @param text
	 * @param sep
	 * @param delims
	 * @return
	 */
	public static List split(String text, char sep, String[] delims)
	{
		ArrayList list = new ArrayList();
		return splitRecursive(text, sep, delims, list);
	}
	
	/**
	 * 
	 * @param text
	 * @param sep
	 * @param delim
	 * @param list
	 * @return
	 */
	private static List splitRecursive(String text, char sep, String[] delim, List list){
		// Empty text adds nothing. This means split("") returns an empty list, not [""].
		if (text.length() == 0){
			return list;
		}
		int k = -1;
		char first = text.charAt(0);
		// delim holds pairs of start and end marks, so its length is halved. An odd last entry is
		// ignored. For example, {"'","'","[","]"} gives 2 pairs.
		int delimsLen = delim.length>>1;
		for (int i=0; i<delimsLen; i++){
			int x = i<<1;
			char c = delim[x].charAt(0);
			if(first == c){
				// A pair is used only when the text starts with its start mark. Marks that appear
				// mid-field are not counted.
				k = findFirstDelimiter(text, sep, c, delim[x+1].charAt(0));
				break;
			}
		}
		
		if (k == -1){
			// '\0' is used for both marks, so they are treated as one toggling mark that is
			// unlikely to appear in text. In effect, the first sep ends the field.
			k = findFirstDelimiter(text, sep, '\0', '\0');
		}

		list.add(text.substring(0, k));
		        
		// When k equals the length, the last field has been taken. Input with a trailing
		// separator, such as "a,", yields ["a"] with no empty final field.
		if (k<text.length()){
			list = splitRecursive(text.substring(k+1), sep, delim, list);
		}
		
		return list;
	}
	


	public static String replace(String text, char sourceChar, char tartgeChar){
		StringBuffer sb = new StringBuffer();
		int len = text.length();
		char c;
		for(int i=0; i<len; i++){
			c=text.charAt(i);
			if (c == sourceChar){
				c = tartgeChar;
			}
			sb.append(c);
		}
		
		return sb.toString();
	}
	
	/**
	 * escape a string: every character contained in symbols gets a
	 * preceding '\'
	 * @param inString
	 * @param symbols required to escape
	 * @return
	 */
	public static String escape(String inString, char[] symbols)
	{
		if ( inString == null || symbols == null || symbols.length == 0 ) return inString;
		
		StringBuffer sb = new StringBuffer();
		
		int len = inString.length();
		char c;
		for (int i=0; i<len; i++){
			c = inString.charAt(i);
			if (indexOfChar(c,symbols)!=-1) {
				sb.append('\\');
			}
			sb.append(c);
		}
		
		return sb.toString();
	}
	
	/**
	 * unescape a string: every '\' is removed and the character after it
	 * is kept as is
	 * @param inString
	 * @return
	 */
	public static String unescape(String inString)
	{
		if (inString == null) return inString;
		
		StringBuffer sb = new StringBuffer();
		
		int len = inString.length();
		char c;
		for (int i=0; i < len; i++){
			c = inString.charAt(i);
			if (c == '\\'){ // match escape character
				i ++; // escape next character
				if (i < len){ // avoid out of array bounds on next
					sb.append(inString.charAt(i));
				}
			}else{
				sb.append(c);
			}
		}
		
		return sb.toString();
	}

	private static int indexOfChar(char c, char[] symbols){
		for (int i=0, n=symbols.length; i<n; i++){
			if (c == symbols[i]){
				return i;
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param intString
	 * @param radix
	 * @return
	 */
	public static int parseInt(String intString, int radix){
		try{
			return Integer.parseInt(intString, radix);
		}catch(NumberFormatException e){
			// Unparsable text gives 0xffff (65535) instead of throwing. Callers cannot tell this
			// apart from a real 65535.
			return 0xffff;
		}
	}
	
	/**
	 * 
	 * @param text
	 * @return
	 */
	public static int[] parseInt(String text){
		int[] ret = null;
		if (text==null){
			return new int[0];
		}
		text = text.trim();

		if (text.length() == 0 ){
			return new int[0];
		}
		
		int dashIndex = -1;
		// Only the first '-' is treated as the range separator, so negative numbers cannot be used
		// as range ends.
		if ((dashIndex = text.indexOf("-")) == -1){
			return new int[]{parseInt(text, 10)};
		}

		int a = parseInt(text.substring(0, dashIndex), 10);
		int b = parseInt(text.substring(dashIndex+1), 10);

		if (a == b){
			ret = new int[]{a};
		}else if (a<b){
			// Ranges include both ends. For example, "3-8" gives 3 through 8, six values, and
			// "16-9" counts down 16 through 9, eight values.
			int n = b-a+1;
			ret = new int[n];
			for (int i=0; i<n; i++){
				ret[i] = a + i;
			}
		}else if (a>b){
			int n = a-b+1;
			ret = new int[n];
			for (int i=0; i<n; i++){
				ret[i] = a - i;
			}
		}
		
		return ret;
	}
	
	/**
	 * 
	 * @param texts
	 * @return
	 */
	public static int[] parseInt(String[] texts){
		if (texts == null) return new int[0];
		int len = texts.length;
		if (len == 0) return new int[0];
		
		List list = new ArrayList();
		int n = 0;
		for (int i=0; i<len; i++){
			int[] row = parseInt(texts[i]);
			list.add(row);
			n += row.length;
		}
		
		int[] ret = new int[n];
		int size = list.size();
		for (int i=0, index=0; i<size; i++){
			int[] row = (int[])list.get(i);
			int rowLen = row.length;
			System.arraycopy(row, 0, ret, index, rowLen);
			index += rowLen;
		}
		
		return ret;
	}

	/**
	 * replace <, >, &, quot; convert ', \, \n, \r to &#XX; entities
	 * @param inString
	 * @return
	 */
	public static String toHTMLString(String inString){
		if (inString == null){
			return inString;
		}
		StringBuffer sb = new StringBuffer();
		
		int len = inString.length();
		char c;
		for (int i=0; i<len; i++){
			c = inString.charAt(i);
			switch (c){
				case '<':
					sb.append("&lt;");break;
				case '>':
					sb.append("&gt;");break;
				case '&':
					sb.append("&amp;");break;
				case '"':
					sb.append("&quot;");break;
				case '\'':
				case '\r':
				case '\n':
				case '\\':
					// These characters become numeric references. For example, a newline becomes
					// "&#10;".
					sb.append("&#").append(Integer.toString((int)c)).append(';');
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
	
	static private String charFromCode(String code){
		// Values above 0xFFFF are truncated when cast to char. Digits beyond the int range throw
		// NumberFormatException.
		char a = (char)(Integer.parseInt(code));
		return a+"";
	}

	/**
	 * replace &lt;, &gt;, &amp;, &quot; and &#XXXX; to html special character
	 * @param inString
	 * @return
	 */
	public static String decodeHTMLString(String inString)
	{
		if (inString == null){
			return inString;
		}

		String ret = inString;
		
		// "&amp;" is decoded before "&#n;", so "&amp;#60;" ends up as "<" rather than "&#60;".
		ret = ret.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&quot;", "\"");
		// decode another character
		Pattern pattern = Pattern.compile("&#(\\d+);");
		Matcher matcher = pattern.matcher(ret);

		StringBuffer sb2 = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement stops a decoded '$' or '\' from being read as a group reference.
			matcher.appendReplacement(sb2, Matcher.quoteReplacement(charFromCode(matcher.group(1))));
		}
		matcher.appendTail(sb2);
		ret = sb2.toString();
		
		return ret;
	}

	/**
	 * base64Encode, encode string
	 * @param text
	 * @return
	 */
	public static String base64Encode(String text){
		// Null and empty input are returned unchanged, so base64Encode("") is "", not null.
		if (text==null || text.length()==0){
			return text;
		}

		byte[] bytes = null;
		
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
		
		return base64EncodeFoArray(bytes);
	}

	/**
	 * This alphabet differs from standard Base64 in its last three symbols, so only
	 * base64DecodeToArray here can read its output. Index 64 is the padding symbol.
	 */
	public final static String Base64Chars = // "+/=" --> "@*-"
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@*-";

	/**
	 * base64Encode, encode byte array
	 * @param bytes
	 * @return
	 */
	public static String base64EncodeFoArray(byte[] bytes){
		if (bytes==null){
			return null;
		}
		if (bytes.length==0){
			return "";
		}

		StringBuffer sb = new StringBuffer();
		
		int len = bytes.length;
		int byte1, byte2, byte3;
		int index = 0;
		while(index<len){
			byte1 = bytes[index++];
			// The top 6 bits of the first byte give the first symbol. Masking with 0xFC also drops
			// the sign extension that comes from reading a negative byte.
			int fourByte = (byte1 & 0xFC)>>2;
			// The value 64 selects the padding symbol. It is kept when fewer than 3 bytes are
			// left, so 1 byte becomes 2 symbols plus 2 padding and 2 bytes become 3 symbols plus
			// 1.
			byte2 = 64;
			byte3 = 64;
			
			byte1 &= 0x03;
			byte1 <<= 4;
			
			if (index<len){
				byte2 = bytes[index++];
				byte1 |= (byte2 & 0xF0) >> 4;
				byte2 &= 0x0F;
				byte2 <<= 2;
				if (index<len){
					byte3 = bytes[index++];
					byte2 |= (byte3 & 0xc0)>>6;
					byte3 &= 0x3F;
				}
			}
			sb.append(Base64Chars.charAt(fourByte));
			sb.append(Base64Chars.charAt(byte1));
			sb.append(Base64Chars.charAt(byte2));
			sb.append(Base64Chars.charAt(byte3));
		}
		
		return sb.toString();
	}
	
	/**
	 * base64Decode, return decoded str
	 * @param text
	 * @return
	 */
	public static String base64Decode(String text){
		byte[] bytes = base64DecodeToArray(text);
		if (bytes == null){
			return null;
		}
		if (bytes.length==0){
			return "";
		}
		
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * base64Decode, return decoded byte array
	 * @param text
	 * @return
	 */
	public static byte[] base64DecodeToArray(String text){
		
		if (text == null){
			return null;
		}
		
		if (text.length()==0){
			return new byte[0];
		}
		
		int len = text.length();
		// The length must be a multiple of 4. Any other length throws instead of decoding a
		// partial group.
		if ((len % 4) != 0) {
			throw new IllegalArgumentException(text);
		}
		
		// Each 4 symbols hold 3 bytes. For example, 8 symbols make 6 bytes, and padding is trimmed
		// afterwards.
		byte[] bytes = new byte[((len/4)*3)];
		int index = 0;
		int index2 = 0;
		int temp;
		int bob = 0;
		
		while(index < len){
			// Each group of four symbols packs into 24 bits, 6 bits per symbol. A symbol not found
			// in Base64Chars gives -1, and shifting -1 sets the high bits.
			temp = Base64Chars.indexOf(text.charAt(index++)) << 18;
			temp |= Base64Chars.indexOf(text.charAt(index++))<<12;
			int bobi = Base64Chars.indexOf(text.charAt(index++));
			// Index 64 is the padding symbol, the last one in Base64Chars. Padding in the third
			// slot means only one byte is real, so two are trimmed at the end; padding only in the
			// fourth slot means one is trimmed.
			if (bobi < 64){
				temp |= bobi<<6;
				bobi = Base64Chars.indexOf(text.charAt(index++));
				if (bobi < 64){
					temp |= bobi;
				}else{
					bob = 1;
				}
			}else{
				bob = 2;
				// This skips the fourth symbol. It is taken to be padding as well and is not
				// looked at.
				index++;
			}
			bytes[index2+2] = (byte)(temp & 0xFF);
			temp >>= 8;
			bytes[index2+1] = (byte)(temp & 0xFF);
			temp >>= 8;
			bytes[index2+0] = (byte)(temp & 0xFF);
			index2 += 3;
		}
		
		// Only the last group can be padded, because bob is overwritten on each group. So trimming
		// 1 or 2 bytes from the end of the whole buffer matches that group.
		if (bob != 0){
			byte[] retBytes = new byte[bytes.length-bob];
			System.arraycopy(bytes, 0, retBytes, 0, retBytes.length);
			return retBytes;
		}
		
		return bytes;
	}
	
	public static void main(String[] args) throws ParseException{
		String line = " '10,000.00' , '20,000.00', \"abc,\\\"dev\",[\"abc\",\"def\"],{\"abc\",\"def\"},\"abc\" ,123,abc,[vvv,v],,";
		String line2 = "\"tt\\\"t,t\", dddd, 'te,\\'st', '1234',\"a,bc\", [12,3]";
		System.err.println(line);
		List ret = StringUtil.split(
				line, 
				',', 
				new String[]{"'","'", "\"", "\"","[","]","{","}"});
		
		for (int i=0; i<ret.size(); i++){
			System.err.println(ret.get(i));
		}
		
		String es = StringUtil.escape(
			"a'd\\c\"d[a\\[b\\]c]", new char[]{'\'','\\', '"', '[', ']'});
		System.err.println(es);
		
		es = StringUtil.unescape(es);
		System.err.println(es);

System.err.println(StringUtil.unformat(Types.DECIMAL, "-$1000.77", Locale.CHINA));
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm:ss a", Locale.CHINA);
		String strdf = sdf.format(new java.util.Date());
		System.err.println(strdf);
		Date now = sdf.parse(strdf);
		System.err.println(now);
		
		System.err.println("unformat: " + StringUtil.unformat(Types.TIMESTAMP, strdf, Locale.CHINA));
System.err.println(StringUtil.unformat(Types.BIT, "true"));
		
		int[] ia = StringUtil.parseInt(new String[]{"1","2","3-8","16-9"});
		for (int i=0; i<ia.length; i++){
			System.err.println(ia[i]);
		}
		
		String charecters = "A:+-*/&^%$#@!~`=[{]}\\|;:'\",<.>/?";
		String str2 = StringUtil.base64Encode(charecters);
		
		System.err.println(charecters + " --> " + str2);
		
		String str3 = StringUtil.base64Decode(str2);
		
		System.err.println(str2 + " --> " + str3);

		String filePath = "c:\\a\\b";
System.err.println("paht: " + FileUtil.getFilePath(filePath));
System.err.println("name: " + FileUtil.getFileName(filePath));
	}
}
