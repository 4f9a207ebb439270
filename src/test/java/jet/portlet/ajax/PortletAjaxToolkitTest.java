/*
 * Tests how PortletAjaxToolkit turns an action URL or a posted form string into a parameter map.
 * The part before '?' is stored under "action_url" and the query pairs become the other entries.
 * parseParamsFromURL keeps one string per key. parseParamsFromForm keeps every value as a String[]
 * in the order it appears. getNamespace then reads the portlet namespace back out of a map built
 * by parseParamsFromURL.
 */
package jet.portlet.ajax;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The portlet's Ajax bean reads the action URL or the posted form it is called with into parameters. */
class PortletAjaxToolkitTest {
    @Test
    void readsTheActionUrlIntoParametersAndFindsTheNamespace() {
        // "flag" has no '=' and "empty=" has an empty value, so the expected map leaves both out
        // and holds only the path and the two filled pairs.
        Map params = PortletAjaxToolkit.parseParamsFromURL("/portal/act?p1_portlet_namespace=ns1&page=2&flag&empty=");
        Map expected = new HashMap();
        expected.put("action_url", "/portal/act");
        expected.put("p1_portlet_namespace", "ns1");
        expected.put("page", "2");
        assertEquals(expected, params);
        assertEquals("ns1", PortletAjaxToolkit.getNamespace(params));
        // A URL without '?' still gives a map, holding only action_url.
        assertEquals("{action_url=/portal/act}", PortletAjaxToolkit.parseParamsFromURL("/portal/act").toString());
    }

    @Test
    void collectsRepeatedFormFieldsInOrder() {
        // Repeated "field" keys collect into one array in order, and a key seen once still comes
        // back as a one-element array.
        Map params = PortletAjaxToolkit.parseParamsFromForm("/portal/act?field=f1&op=IN&field=f2&field=f3");
        assertEquals("/portal/act", params.get("action_url"));
        assertArrayEquals(new String[] {"f1", "f2", "f3"}, (String[]) params.get("field"));
        assertArrayEquals(new String[] {"IN"}, (String[]) params.get("op"));
    }
}
