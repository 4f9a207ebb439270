package jet.dataengine.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class DataEngineOptionTest {
    @Test
    void sharedDefaultOptionHasTheDefaultLocale() {
        assertEquals(Locale.getDefault(), DataEngineOption.DefaultOption.getLocal());
    }
}
