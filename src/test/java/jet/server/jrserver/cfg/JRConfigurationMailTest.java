package jet.server.jrserver.cfg;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;

import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.export.mail.mailconfig;
import jet.server.ServerEnv;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The admin mail page reads and saves the server's mail settings through JRConfigurationMail. */
class JRConfigurationMailTest {

    @TempDir
    Path bin;

    @Test
    void authenticationIsOffUntilSavedWhateverTheCompressSetting() throws Exception {
        Field props = ServerEnv.class.getDeclaredField("serverProps");
        props.setAccessible(true);
        Object oldProps = props.get(null);
        String oldBin = ReportEnv.binPath;
        boolean oldCompress = mailconfig.CompressMail;
        try {
            props.set(null, new ExProperties());
            ReportEnv.binPath = bin.toString() + File.separator;
            mailconfig.CompressMail = true;
            JRConfigurationMail mail = new JRConfigurationMail();
            assertTrue(mail.getEnableCompress());
            assertFalse(mail.getAuthentication());
        } finally {
            mailconfig.CompressMail = oldCompress;
            ReportEnv.binPath = oldBin;
            props.set(null, oldProps);
        }
    }
}
