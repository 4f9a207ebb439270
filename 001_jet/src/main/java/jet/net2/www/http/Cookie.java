/*
 * Parses one Set-Cookie style header into a name, value and attributes, and decides which requests
 * a cookie may be sent with. The constructor splits the header at ';' outside quotes. It takes the
 * first name=value pair as the cookie itself and the rest as lower-cased attributes, then derives
 * domain, path, ports, expiry and version from them. The static parseCookieHeader splits a
 * multi-cookie header at ',' and keeps cookies passing matchesRequest, while accept decides
 * whether a stored cookie goes out with a request. Host comparisons go through isDomainMatch,
 * which treats dotted-quad IPv4 addresses and names differently.
 */
package jet.net2.www.http;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Cookie {
    String name;
    String value;
    String domain;
    int[] ports;
    String path;
    int version;
    /**
     * Every pair after the first, keyed by lower-cased name; a later duplicate replaces an earlier
     * one.
     */
    Hashtable attributes;
    /**
     * Expiry in epoch milliseconds, or -1 when no valid Max-Age was given, in which case
     * isExpiration is always false.
     */
    long expires;
    String header;

    /**
     * str is the raw header and str2 the domain used unless a Domain attribute is present; str3 is
     * stored but then replaced by the Path attribute, or '/' without one.
     */
    public Cookie(String str, String str2, String str3) {
        this.expires = -1L;
        this.version = -1;
        this.attributes = new Hashtable();
        this.header = str;
        this.domain = str2;
        this.path = str3;
        parseHeader();
        String attr = getAttr("Domain");
        if (attr != null) {
            this.domain = attr;
        }
        String attr2 = getAttr("Path");
        this.path = attr2 == null ? "/" : attr2;
        String attr3 = getAttr("Port");
        if (attr3 != null) {
            // Unparseable port tokens are skipped and the array trimmed, so "80,x,8080" yields
            // {80, 8080}.
            StringTokenizer stringTokenizer = new StringTokenizer(attr3, ",");
            int countTokens = stringTokenizer.countTokens();
            this.ports = new int[countTokens];
            int i = 0;
            for (int i2 = 0; i2 < countTokens; i2++) {
                try {
                    int port = Integer.parseInt(stringTokenizer.nextToken());
                    this.ports[i++] = port;
                } catch (Throwable th) {
                }
            }
            if (i < countTokens) {
                int[] iArr = new int[i];
                System.arraycopy(this.ports, 0, iArr, 0, i);
                this.ports = iArr;
            }
        }
        String attr4 = getAttr("Max-Age");
        if (attr4 != null) {
            try {
                // Seconds become milliseconds in long arithmetic: Max-Age=60 gives now + 60000,
                // while 0 sets expiry one second in the past so isExpiration is true at once; a
                // non-numeric value leaves expires at -1.
                long parseInt = Integer.parseInt(attr4) * 1000L;
                long currentTimeMillis = System.currentTimeMillis();
                if (parseInt == 0) {
                    this.expires = currentTimeMillis - 1000;
                } else {
                    this.expires = currentTimeMillis + parseInt;
                }
            } catch (Throwable th2) {
            }
        }
        String attr5 = getAttr("Version");
        // Without a Version attribute parseInt fails on null and version stays -1.
        try {
            this.version = Integer.parseInt(attr5);
        } catch (Throwable th3) {
        }
    }

    public boolean isExpiration() {
        if (this.expires == -1) {
            return false;
        }
        return this.expires < System.currentTimeMillis();
    }

    /**
     * Splits at the first '='; an empty name drops the pair, a missing '=' gives an empty value,
     * and one pair of surrounding double quotes is stripped.
     */
    private void parseNameValue(String str) {
        int length = str.length();
        int i = 0;
        while (i < length && str.charAt(i) != '=') {
            i++;
        }
        String trim = str.substring(0, i).trim();
        if (trim.length() == 0) {
            return;
        }
        String trim2 = (i < length ? str.substring(i + 1, length) : "").trim();
        int length2 = trim2.length();
        if (length2 > 0 && trim2.charAt(0) == '\"' && trim2.charAt(length2 - 1) == '\"') {
            trim2 = trim2.substring(1, length2 - 1);
        }
        // The first accepted pair is the cookie's own name and value; every later one is an
        // attribute.
        if (this.name == null) {
            this.name = trim;
            this.value = trim2;
        } else {
            this.attributes.put(trim.toLowerCase(), trim2);
        }
    }

    public String getAttr(String str) {
        return (String) this.attributes.get(str.toLowerCase());
    }

    private void parseHeader() {
        int length = this.header.length();
        Vector vector = new Vector();
        int i = 0;
        int i2 = 0;
        // A ';' inside double quotes does not split; an unterminated quote ends the scan, leaving
        // the rest as the final segment.
        loop:
        while (i2 < length) {
            switch (this.header.charAt(i2)) {
                case '\"':
                    i2++;
                    while (i2 < length && this.header.charAt(i2) != '\"') {
                        i2++;
                    }
                    if (i2 == length) {
                        break loop;
                    }
                    break;
                case ';':
                    parseNameValue(this.header.substring(i, i2));
                    i = i2 + 1;
                    break;
            }
            i2++;
        }
        // The final segment is parsed only if it has at least two characters.
        if (i2 - i > 1) {
            parseNameValue(this.header.substring(i, i2));
        }
    }

    public String getCookie() {
        StringBuffer stringBuffer = new StringBuffer();
        // Only Domain, Path and Port attributes actually sent are echoed with a '$' prefix, not
        // the defaulted domain and path fields; Port is written as its raw attribute text in
        // quotes.
        stringBuffer.append(this.name).append('=').append(this.value);
        String attr = getAttr("Domain");
        if (attr != null) {
            stringBuffer.append(";$Domain=").append(attr);
        }
        String attr2 = getAttr("Path");
        if (attr2 != null) {
            stringBuffer.append(";$Path=").append(attr2);
        }
        String attr3 = getAttr("Port");
        if (this.ports != null) {
            stringBuffer.append(";$Port=\"").append(attr3).append("\"");
        }
        return stringBuffer.toString();
    }

    /**
     * Compares the same fields as getKey: name and domain ignoring case, path exactly.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Cookie)) {
            return false;
        }
        Cookie cookie = (Cookie) obj;
        if (!this.name.equalsIgnoreCase(cookie.name)) {
            return false;
        }
        if (!this.domain.equalsIgnoreCase(cookie.domain)) {
            return false;
        }
        return this.path.equals(cookie.path);
    }

    public String getKey() {
        // Name SID, domain Example.com and path /a give "sid!!!example.com!!!/a".
        return this.name.toLowerCase() + "!!!" + this.domain.toLowerCase() + "!!!" + this.path;
    }

    /**
     * The cookie must be unexpired, its domain must match host str, port i must be listed when
     * ports exist, and request path str2 must start with the cookie path.
     */
    public boolean accept(String str, int i, String str2) {
        if (isExpiration()) {
            return false;
        }
        if (!isDomainMatch(str, this.domain)) {
            return false;
        }
        if (this.ports != null) {
            int length = this.ports.length;
            int i2 = 0;
            while (i2 < length && i != this.ports[i2]) {
                i2++;
            }
            if (i2 == length) {
                return false;
            }
        }
        return str2.startsWith(this.path);
    }

    private boolean matchesRequest(String str, int i, String str2) {
        if (!isPathMatch(str2, this.path)) {
            return false;
        }
        if (this.ports != null) {
            int i2 = 0;
            while (i2 < this.ports.length && i != this.ports[i2]) {
                i2++;
            }
            if (i2 == this.ports.length) {
                return false;
            }
        }
        String attr = getAttr("Domain");
        if (attr != null) {
            if (attr.indexOf(46, 1) < 0 && !attr.equals(".local")) {
                return false;
            }
            if (!isDomainMatch(str, attr)) {
                return false;
            }
            if (!isNumericIP(str)) {
                int prefixLength = str.length() - attr.length();
                if (prefixLength > 0 && str.substring(0, prefixLength).indexOf(46) >= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Splits a header that may hold several cookies at ',' outside quotes and keeps the ones that
     * match the request. Each ',' begins a new Cookie, whose own ';' separated attributes Cookie
     * parses.
     */
    public static Vector parseCookieHeader(String str, String str2, int i, String str3) {
        int length = str.length();
        Vector vector = new Vector();
        int i2 = 0;
        int i3 = 0;
        loop:
        while (i3 < length) {
            switch (str.charAt(i3)) {
                case '\"':
                    // A quote as the last character is ignored; otherwise a ',' inside quotes does
                    // not split.
                    if (i3 < length - 1) {
                        i3++;
                        while (i3 < length && str.charAt(i3) != '\"') {
                            i3++;
                        }
                        if (i3 == length) {
                            break loop;
                        }
                        break;
                    } else {
                        break;
                    }
                case ',':
                    Cookie cookie = new Cookie(str.substring(i2, i3), str2, str3);
                    if (cookie.matchesRequest(str2, i, str3)) {
                        vector.addElement(cookie);
                    }
                    i2 = i3 + 1;
                    break;
            }
            i3++;
        }
        // As in parseHeader, a trailing segment needs at least two characters to become a cookie.
        if (i3 - i2 > 1) {
            Cookie cookie2 = new Cookie(str.substring(i2, i3), str2, str3);
            if (cookie2.matchesRequest(str2, i, str3)) {
                vector.addElement(cookie2);
            }
        }
        return vector;
    }

    public static int[] parseNumericIP(String str) {
        try {
            int[] iArr = new int[4];
            for (int i = 0; i < 4; i++) {
                int length = str.length();
                int indexOf = str.indexOf(46);
                if (indexOf < 0) {
                    indexOf = length;
                }
                iArr[i] = Integer.parseInt(str.substring(0, indexOf));
                if (iArr[i] < 0) {
                    return null;
                }
                if (iArr[i] > 255) {
                    return null;
                }
                str = indexOf < length ? str.substring(indexOf + 1) : "";
            }
            if (str.length() > 0) {
                return null;
            }
            return iArr;
        } catch (Throwable th) {
            return null;
        }
    }

    public static boolean isNumericIP(String str) {
        return parseNumericIP(str) != null;
    }

    /**
     * Two names match if equal ignoring case, if str ends with str2 and str2 starts with '.', or
     * if str has no '.' and str2 is ".local". A name never matches an address, and two addresses
     * match only when all four parts are equal.
     */
    public static boolean isDomainMatch(String str, String str2) {
        int[] parseNumericIP = parseNumericIP(str);
        int[] parseNumericIP2 = parseNumericIP(str2);
        if (parseNumericIP == null && parseNumericIP2 == null) {
            String lowerCase = str.toLowerCase();
            String lowerCase2 = str2.toLowerCase();
            if (lowerCase.equals(lowerCase2)) {
                return true;
            }
            if (lowerCase.endsWith(lowerCase2) && lowerCase2.charAt(0) == '.') {
                return true;
            }
            return lowerCase.indexOf(46) < 0 && lowerCase2.equals(".local");
        } else if (parseNumericIP == null || parseNumericIP2 == null) {
            return false;
        } else {
            for (int i = 0; i < 4; i++) {
                if (parseNumericIP[i] != parseNumericIP2[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean isPathMatch(String str, String str2) {
        return str.startsWith(str2);
    }

    public static String getReach(String str) {
        if (isNumericIP(str)) {
            return str;
        }
        int indexOf = str.indexOf(46);
        if (indexOf < 0) {
            return str;
        }
        String substring = str.substring(indexOf);
        if (substring.indexOf(46, 1) > 0) {
            return substring;
        }
        return str.equalsIgnoreCase(".local") ? substring : str;
    }
}
