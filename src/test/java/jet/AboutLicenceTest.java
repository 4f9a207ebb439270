package jet;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The About dialog lists the licence; with no licence read, the expiry line says what the expiry check says. */
class AboutLicenceTest {
    @Test
    void licenceTextWithoutALicenceCarriesTheExpiryRefusal() {
        String text = ReportEnv.getProductLicense("\n");
        String refusal = ReportEnv.checkExpired();
        assertNotNull(refusal);
        assertTrue(text.contains("Expiration : " + refusal), text);
        assertTrue(text.contains("License Type : Evaluation"), text);
    }
}
