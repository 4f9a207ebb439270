/*
 * Sets up a range group breaker with one NOT IN condition and one equality condition, then checks
 * the order value and group name it gives for three one-cell records.
 */
package jet.dataengine.groupengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.query.JGroupQuery;

import org.junit.jupiter.api.Test;

class RangGroupBreakerTest {
    @Test
    void notInGroupTakesOnlyValuesOutsideItsList() throws Exception {
        GroupModel model = new GroupModel(new DbColDesc(), null, null, 0, -1, 0, 0, null);
        model.dataBuffer = new DataBuffer((JGroupQuery) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { JGroupQuery.class }, (p, m, a) -> null), null, null, null);
        RangGroupBreaker breaker = new RangGroupBreaker(model);
        // There are three names for two conditions: the first two name the conditions in order,
        // and the third, Other, goes to values matching neither, as Bergen shows.
        breaker.setProperties(new int[] { RangGroupBreaker.IN | RangGroupBreaker.NOT, RangGroupBreaker.EQUAL },
                new String[] { "Elsewhere", "Oslo", "Other" }, new String[][] { { "Oslo", "Bergen" }, { "Oslo" } });
        // Oslo is in the list, so the NOT IN group rejects it and the equality group, index 1,
        // takes it.
        assertEquals("1", breaker.execOrderValue(city("Oslo")).toString());
        assertEquals("Other", breaker.execGroupName(city("Bergen")).toString());
        assertEquals("Elsewhere", breaker.execGroupName(city("Trondheim")).toString());
    }

    /**
     * The record stub returns the same value for any getCell call and null for every other method.
     */
    private static jet.connect.Record city(String name) {
        DbChar value = new DbChar(DbValue.CHAR_DESC);
        value.set(name);
        return (jet.connect.Record) Proxy.newProxyInstance(RangGroupBreakerTest.class.getClassLoader(),
                new Class[] { jet.connect.Record.class }, (p, m, a) -> "getCell".equals(m.getName()) ? value : null);
    }
}
