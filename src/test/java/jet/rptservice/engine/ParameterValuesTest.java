package jet.rptservice.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import java.util.Map;

import jet.formula.ParamDesc;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.manager.ParameterManager;

import org.junit.jupiter.api.Test;

/**
 * Typed parameter values as JRptSetEngine.setParamValues hands them to its ParameterManager (here beside the
 * engine, whose bare constructor is package private).
 */
class ParameterValuesTest {
    @Test
    void aMultiValuedParameterTakesEveryValueOfTheArray() throws Exception {
        ParameterManager manager = new ParameterManager(new ReportSetCenter(new JRptSetEngine()));
        ParamDesc customers = new ParamDesc("Customers", "String", "", null, null, null, 0, 0, null, true);
        manager.getParamBuff().put("CUSTOMERS", customers);
        ParamDesc given = new ParamDesc("Customers", "String", "", null, null, null, 0, 0, null, true);
        given.setValue(new String[] { "Alice", "Bob" }, Locale.US);
        assertArrayEquals(new String[] { "CUSTOMERS" }, manager.setParamValues(Map.of("Customers", given.getValue())));
        assertEquals("Alice,Bob", customers.getDisplayValue(customers.getValue(), Locale.US));
    }
}
