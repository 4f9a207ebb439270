package jet.ie;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Time;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ChartProTextConverterTest {
    @Test
    void timesAndDatesReadBackAsTheirOwnTypes() throws Exception {
        Map map = new HashMap();
        map.put("time", new Time(3600000L));
        map.put("date", new Date(86400000L));
        Map back = new ChartTextProConverter(new ChartProTextConverter(map).convert()).convert();
        assertEquals(map, back);
        assertEquals(Time.class, back.get("time").getClass());
        assertEquals(Date.class, back.get("date").getClass());
    }
}
