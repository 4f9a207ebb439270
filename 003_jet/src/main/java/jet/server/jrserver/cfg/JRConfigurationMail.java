/*
 * Holds the mail settings in one Properties object that SchdTools loads at construction. Each
 * setter stores its value as a string under a fixed key and then calls saveProperty at once, so
 * every change is written before the setter returns. Each getter reads its key and, when the key
 * is absent or unusable, falls back to a static value in mailconfig or to a fixed default.
 */
package jet.server.jrserver.cfg;

import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.export.mail.mailconfig;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class JRConfigurationMail implements ConfigurationMail {

    /**
     * properties
     */
    Properties properties = null;


    public JRConfigurationMail() {
        try {
            // If loading fails, an empty Properties is used, so the field is never null and every
            // getter then returns its fallback.
            properties = SchdTools.loadMailConfig();
        } catch (Exception e) {
            properties = new Properties();
            ServiceLogger.logError(e); //$NON-NLS-1$
        }
    }


    public void setMailServer(String serverName) {
        // The new server name is stored only while mailconfig.SMTPServerIP is non-null; otherwise
        // the call does nothing and nothing is saved.
        if (mailconfig.SMTPServerIP != null) {
            properties.put("smtp.server", serverName); //$NON-NLS-1$
            saveProperty();
        }
    }

    public String getMailServer() {
        String str = properties.getProperty("smtp.server"); //$NON-NLS-1$
        // Lookup order is the stored value, then mailconfig.SMTPServerIP, then an empty string, so
        // the result is never null.
        if (str == null) {
            if (mailconfig.SMTPServerIP == null)
                str = ""; //$NON-NLS-1$
            else
                str = mailconfig.SMTPServerIP;
        }

        return str;
    }

    public void setMailPort(int port) {
        properties.put("smtp.server.port", String.valueOf(port)); //$NON-NLS-1$
        saveProperty();
    }

    public int getMailPort() {
        // Defaults to 25; a stored value such as "abc" logs the NumberFormatException and still
        // returns 25.
        int port = 25;
        String str = properties.getProperty("smtp.server.port");//$NON-NLS-1$
        if (str != null) {
            try {
                port = Integer.parseInt(str);
            } catch (NumberFormatException nfe) {
                ServiceLogger.logError(nfe, 3); //$NON-NLS-1$
            }
        }
        return port;
    }


    public void setMailBox(String mailAddress) {
        // Same guard as setMailServer: the address is kept only while mailconfig.MyMailAddress is
        // non-null.
        if (mailconfig.MyMailAddress != null) {
            properties.put("mailbox", mailAddress); //$NON-NLS-1$
            saveProperty();
        }
    }

    public String getMailBox() {
        String str = properties.getProperty("mailbox"); //$NON-NLS-1$
        if (str == null) {
            if (mailconfig.MyMailAddress == null)
                str = ""; //$NON-NLS-1$
            else
                str = mailconfig.MyMailAddress;
        }

        return str;
    }

    public void setMailFormat(int j) {
        properties.put("default.format", String.valueOf(j)); //$NON-NLS-1$
        saveProperty();
    }

    public int getDefaultMailFormat() {
        String str = properties.getProperty("default.format"); //$NON-NLS-1$
        // mailconfig.defaultIndex is passed as the fallback when the key is unset.
        return CSUtil.parseInt(str, mailconfig.defaultIndex);
    }

    /**
     * Get Mail Formats
     *
     * @return mailFormats
     */
    public Vector getMailFormats() {
        // Builds a new Vector on each call from mailconfig.mailformat in array order, so adding to
        // or removing from it does not change the array.
        Vector mailFormats = new Vector();
        for (int i = 0; i < mailconfig.mailformat.length; i++) {
            mailFormats.addElement(mailconfig.mailformat[i]);
        }
        return mailFormats;
    }

    public void setEnableCompress(boolean enable) {
        properties.put("compress.mail", String.valueOf(enable)); //$NON-NLS-1$
        saveProperty();
    }

    public boolean getEnableCompress() {
        String str = properties.getProperty("compress.mail"); //$NON-NLS-1$
        return CSUtil.getBoolean(str, mailconfig.CompressMail);
    }

    /**
     * Save property
     */
    public void saveProperty() {
        try {
            // The Properties returned by saveMailConfig replaces the field before it is handed to
            // setMailConfig; if saveMailConfig throws, the field keeps its old object, but if
            // setMailConfig throws, the field has already been replaced.
            properties = SchdTools.saveMailConfig(properties);
            SchdTools.setMailConfig(properties);
        } catch (Exception e) {
            ServiceLogger.logError(e); //$NON-NLS-1$
        }
    }


    public void setMaxMailSize(int size) {
        properties.put("Tag_MaxMailSize", String.valueOf(size)); //$NON-NLS-1$
        saveProperty();
    }

    public int getMaxMailSize() {
        String str = properties.getProperty("Tag_MaxMailSize"); //$NON-NLS-1$
        return CSUtil.parseInt(str, mailconfig.maxMailSize);
    }

    public void setMaxMailPage(int pageNum) {
        properties.put("Tag_MaxMailPage", String.valueOf(pageNum)); //$NON-NLS-1$
        saveProperty();
    }

    public int getMaxMailPage() {
        String str = properties.getProperty("Tag_MaxMailPage"); //$NON-NLS-1$
        // With no stored value, the page limit is -1, while getSplitBy below falls back to 0.
        return CSUtil.parseInt(str, -1);
    }

    public void setSplitBy(int splitBy) {
        properties.put("Tag_SplitBy", String.valueOf(splitBy)); //$NON-NLS-1$
        saveProperty();
    }

    public int getSplitBy() {
        String str = properties.getProperty("Tag_SplitBy"); //$NON-NLS-1$
        return CSUtil.parseInt(str, 0);
    }

    public boolean getAuthentication() {
        String str = properties.getProperty("smtp.authentication"); //$NON-NLS-1$
        // Authentication stays off until it has been saved.
        return CSUtil.getBoolean(str, false);
    }

    public void setAuthentication(boolean valid) {
        properties.put("smtp.authentication", String.valueOf(valid)); //$NON-NLS-1$
        saveProperty();
    }
}
