/*
 * Stores the virtual appliance welcome-page flag in virtualAppliance.properties under the server
 * bin directory. Each read reloads the file over the properties kept in memory and falls back to
 * true. Each write sets the flag and rewrites the whole file. Construction loads once, and with a
 * virtual licence and no file it creates the file with the flag on. Read and write failures are
 * logged, not thrown.
 */
package jet.server.jrserver.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ui.WebUIConfig;
import jet.server.log.ServiceLogger;

public class JRWebUIConfig implements WebUIConfig {
    private Properties properties = new Properties();

    public JRWebUIConfig() {
        loadProperties();
    }

    private void loadProperties() {
        // The flag is reset before each load, so a file without the key, or a missing file, gives
        // true. Other keys from earlier loads stay, because load only adds entries.
        properties.setProperty("show_welcome_page", "true");
        try {
            File file = new File(ServerEnv.binPath, "virtualAppliance.properties");
            // Load Bin/virtualAppliance.properties
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } else if (ServerEnv.isVirtualLicence()) {
                // Without the file, a virtual licence writes it with the welcome page on
                setShowVirtualApplianceWelcomePage(true);
            }
        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
    }
    
    @Override
    public boolean getShowVirtualApplianceWelcomePage() {
        // Rereads on every call so edits made to the file outside this object are seen.
        loadProperties();
        return APIUtil.getBoolean(properties.getProperty("show_welcome_page"), true);
    }

    public boolean isFreeVirtualAppliance() {
        return ServerEnv.isVirtualLicence();
    }

    @Override
    public void setShowVirtualApplianceWelcomePage(boolean show) {
        try {
            properties.setProperty("show_welcome_page", String.valueOf(show));
            // Stores every property held, not only the flag, and replaces the file's previous
            // contents and comments.
            OutputStream out = new FileOutputStream(new File(ServerEnv.binPath, "virtualAppliance.properties"));
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getExpiredDate() {
        return ServerEnv.expire();
    }
}
