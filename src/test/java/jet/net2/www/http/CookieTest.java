package jet.net2.www.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class CookieTest {
    /** Each cookie of a header keeps its own Path and Domain; the attributes make no cookies of their own. */
    @Test
    void attributesBelongToTheirCookie() {
        Vector v = Cookie.parseCookieHeader("a=1; Path=/x; Domain=.example.com, b=2; Max-Age=60", "www.example.com", 80, "/x/y");
        assertEquals(2, v.size());
        Cookie a = (Cookie) v.elementAt(0);
        assertEquals("a=1;$Domain=.example.com;$Path=/x", a.getCookie());
        assertEquals("a!!!.example.com!!!/x", a.getKey());
        assertEquals("b!!!www.example.com!!!/", ((Cookie) v.elementAt(1)).getKey());
    }
}
