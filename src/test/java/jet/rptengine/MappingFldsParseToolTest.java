/*
 * Tests that MappingFldsParseTool maps a parameter whose binding names a parameter the catalog
 * does not hold. An in-memory HSQLDB table backs a catalog with an "Orders" query, and parameter
 * PB is added bound to "Gone". After initMappingFields, PB is mapped directly as a field and then
 * as the value of group parameter GP. In both cases paramsBuff must hold only PB.
 */
package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.ReportFixture;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MappingFldsParseToolTest {
    /** A parameter bound to one the catalog no longer holds is mapped alone, as a field and as a group parameter's value. */
    @Test
    void parameterWithMissingBinding(@TempDir Path dir) throws Exception {
        // The in-memory database lives only as long as this JVM, so the test needs no external
        // server.
        String url = "jdbc:hsqldb:mem:mappingflds";
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, AMOUNT DECIMAL(10,2))");
        JetUUniverse universe = ReportFixture.catalog(dir, "s.cat", "shop", url, "ORDERS");
        ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
        JetUDatabase db = universe.getDatabase();
        JetUParameter bound = new JetUParameter("PB", "", "String", "", new Vector(), new Vector(List.of("")), null, -1, 0);
        // No parameter named "Gone" is ever added, so this binding points at nothing in the
        // catalog.
        bound.setBinding("Gone");
        db.addParameter(bound);
        MappingFldsParseTool tool = new MappingFldsParseTool(universe, db.getResourceName(), "Orders",
                new Vector(List.of("AMOUNT")), new Vector(List.of("GP")), new Vector(), ContainerInfo.DATASET_QUERY, null);
        // initMappingFields must run before either put method.
        tool.initMappingFields();
        tool.putMapFldsToBuff(new Vector(List.of("PB")));
        assertEquals(Set.of("PB"), tool.paramsBuff.keySet());
        // The buffer is cleared so the second check sees only what the group-parameter path adds.
        tool.paramsBuff.clear();
        ParamDesc group = new ParamDesc("GP", "String", "", new Vector(), new Vector(), null, 0, 0);
        // GP takes its value from PB, so mapping GP must reach PB and its unresolved binding.
        group.inValue = "PB";
        group.setBeColumn(4);
        Hashtable<String, ParamDesc> values = new Hashtable<>();
        values.put("GP", group);
        tool.putMapFldsInParamToBuff(values);
        // Only PB ends up in the buffer, and the missing binding adds no entry of its own.
        assertEquals(Set.of("PB"), tool.paramsBuff.keySet());
    }
}
