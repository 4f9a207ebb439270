package jet.web.dhtml;

import java.io.UnsupportedEncodingException;

import jet.cs.CSUtil;

/**
 * Encodes URL parts with the URL encoding charset configured for the program.
 */
public class URLEncoder{

	private static String charset = CSUtil.getUrlEncoding();

	/**
	 * Encode a string. If a charset is configured, the string is encoded with it.
	 * Otherwise, or if the charset is not supported, the default
	 * <tt>java.net.URLEncoder.encode(java.lang.String)</tt> is used.
	 */
	public static String encode(String str){
		// Null and empty strings come back unchanged.
		if (str == null || str.length()==0)
			return str;
		String encoded = null;
		if (charset != null){
			try{
				encoded  = java.net.URLEncoder.encode(str, charset);
			}
			catch (UnsupportedEncodingException e){
				
			}
		}
		// Falls back to the platform-default encode when no charset is set or the charset is
		// unsupported.
		if (encoded == null)
			encoded = java.net.URLEncoder.encode(str);
		return encoded;
	}
}
