/*
 * Fills a DSChartPlatform with two categories, no series and a small nested data cube, and marks
 * it ready. It then writes the data and checks that getDataLength equals the number of bytes that
 * writeData put out.
 */
package jet.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** A chart's ready data is written into the result stream with its length counted ahead. */
class DSChartPlatformTest {
    @Test
    void dataWithoutSeriesIsCountedAsWritten() throws Exception {
        DSChartPlatform chart = new DSChartPlatform();
        chart.setDataReady(true);
        chart.setCategories(Arrays.asList("East", "West"));
        // An empty series list is the case under test: the counted length must still match what is
        // written.
        chart.setSerieses(new ArrayList());
        // The cube nests three lists deep, with the values 3 and 4 in the innermost list.
        chart.setDataCube(Arrays.asList(Arrays.asList(Arrays.asList(3, 4))));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        chart.writeData(new DataOutputStream(bytes));
        assertEquals(bytes.size(), chart.getDataLength());
    }
}
