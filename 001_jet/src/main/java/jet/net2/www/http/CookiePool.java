/*
 * Keeps a process-wide cookie store and builds the Cookie request value for a host, port and path.
 * addCookie stores or removes parsed cookies by key and empties pathCookies, a cache of header
 * strings that addToCacheCookie fills. getCookie tries that cache first, then joins the text of
 * every accepted cookie.
 */
package jet.net2.www.http;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CookiePool {
    /**
     * Keyed by Cookie.getKey, so a cookie with the same name, domain and path replaces the stored
     * one.
     */
    static Hashtable cookies = new Hashtable();
    static Hashtable pathCookies = new Hashtable();

    public static void addCookie(String str, String str2, int i, String str3) {
        Vector parseCookieHeader = Cookie.parseCookieHeader(str, str2, i, str3);
        for (int i2 = 0; i2 < parseCookieHeader.size(); i2++) {
            Cookie cookie = (Cookie) parseCookieHeader.elementAt(i2);
            String key = cookie.getKey();
            // An expired cookie, such as one with Max-Age=0, deletes any stored cookie with the
            // same key.
            if (cookie.isExpiration()) {
                cookies.remove(key);
            } else {
                cookies.put(key, cookie);
            }
        }
        pathCookies.clear();
    }

    public static String getCookie(String str, int i, String str2) {
        String cacheCookie = getCacheCookie(str, i, str2);
        if (cacheCookie != null) {
            return cacheCookie;
        }
        Vector vector = new Vector();
        Enumeration keys = cookies.keys();
        while (keys.hasMoreElements()) {
            Object nextElement = keys.nextElement();
            Cookie cookie = (Cookie) cookies.get(nextElement);
            if (cookie.accept(str, i, str2)) {
                vector.addElement(cookie);
            }
        }
        if (vector.size() == 0) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // The version prefix comes from the first accepted cookie only.
        int i2 = ((Cookie) vector.elementAt(0)).version;
        if (i2 != -1) {
            stringBuffer.append("$Version=").append(i2).append(';');
        }
        for (int i3 = 0; i3 < vector.size(); i3++) {
            if (i3 > 0) {
                stringBuffer.append(';');
            }
            stringBuffer.append(((Cookie) vector.elementAt(i3)).getCookie());
        }
        return stringBuffer.toString();
    }

    /**
     * Picks the cached value whose path is the longest prefix of str2: with entries for /a and
     * /a/b, a request for /a/b/c gets the /a/b one. Entries with an empty path never match, and
     * port i is not part of the key.
     */
    public static String getCacheCookie(String str, int i, String str2) {
        String str3 = null;
        Object obj = null;
        int best = -1;
        String str4 = "cookie!!!" + str + "reqPath";
        Enumeration keys = pathCookies.keys();
        while (keys.hasMoreElements()) {
            String str5 = (String) keys.nextElement();
            int indexOf = str5.indexOf("reqPath");
            if (indexOf != -1 && str5.length() > indexOf + 7) {
                String substring = str5.substring(indexOf + 7);
                if (str5.startsWith(str4) && str2.startsWith(substring) && substring.length() > best) {
                    best = substring.length();
                    str3 = (String) pathCookies.get(str5);
                }
            }
        }
        return str3;
    }

    public static void addToCacheCookie(String str, int i, String str2, String str3) {
        pathCookies.put("cookie!!!" + str + "reqPath" + str2, str3);
    }
}
