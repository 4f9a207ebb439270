/*
 * Extends the FTP connection settings with FTPS options read from the same parameter table:
 * connection type, data transfer mode, security protocol, whether an unsecured connection is
 * allowed, and key and trust store settings. initFromHt lets the base class read its values first
 * and then reconciles them, because the connection type depends on the base protocol number and
 * may change it and the port. Constants in different groups reuse 0 and 1, so a value's meaning
 * depends on which field holds it.
 */
package jet.server.schedule.ftp;

import java.util.Hashtable;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

/**
 * Extends FTPConnectionInfo, adds the FTPS specific parameters, such as connection type, transfer mode, security
 * protocol, etc.
 */
public class FTPSConnectionInfo extends FTPConnectionInfo {
    // Connection type
    public static final int EXPLICIT = 0;
    public static final int IMPLICIT = 1;

    // Data connection transfer mode
    public static final int PASSIVE = 0;
    public static final int ACTIVE = 1;

    public static final int IMPLICIT_FTPS_PORT = 990;

    // Security proto type
    public static final int TLS = 0;
    public static final int SSL = 1;

    /**
     * Holds EXPLICIT or IMPLICIT once initFromHt has run; the setter stores any value unchecked.
     */
    private int connectionType;
    private int transferMode;
    /**
     * Holds TLS, SSL or -1; getSecureProtString maps it to a name.
     */
    private int secureProt;
    /**
     * initFromHt forces this to false for implicit connections.
     */
    private boolean enableNoSecurity = true; // The default is supporting the no security connection.

    private String keyStoreFile;
    private String keyStorePsd;
    private String keyStoreType;
    private String keyManAlg;
    private String trustStoreFile;
    private String trustStorePsd;
    private String trustStoreType;
    private String trustManAlg;

    public FTPSConnectionInfo() {
    }

    /**
     * Initializes the connection information from the given parameter hashtable.
     */
    public FTPSConnectionInfo(Hashtable ht) {
        this.initFromHt(ht);
    }

    @Override
    public void initFromHt(Hashtable ht) {
        if (ht == null)
            return;

        // Must run first, because the code below reads the protocol the base class set and may
        // override its port and protocol.
        super.initFromHt(ht);

        this.connectionType = CSUtil.parseInt(
                (String) ht.get("jrs.ftpsConType"), -1);
        // An absent type gives -1, so protocol 3 yields EXPLICIT and any other protocol yields
        // IMPLICIT, with the protocol left as it is. A given value of 1 keeps IMPLICIT and sets
        // protocol 4.
        if (this.connectionType != EXPLICIT &&
                this.connectionType != IMPLICIT) {
            // No valid connection type given: derive it from the protocol.
            if (this.getProto() == 3)
                this.connectionType = EXPLICIT;
            else
                this.connectionType = IMPLICIT;
        } else if (this.connectionType == IMPLICIT) {
            // An Implicit connection forces protocol 4.
            this.setProto(4);
        }

        // Reads jrs.ftpPort again with 990 as the default, replacing the port the base class set.
        // An implicit connection without a port gets 990, while a given port such as 2990 is kept.
        if (this.connectionType == IMPLICIT) {
            // If the connection type is Implicit, then use the default implicit ftps port setting.
            this.setPort(CSUtil.parseInt((String) ht.get("jrs.ftpPort"),
                    IMPLICIT_FTPS_PORT));
        }

        this.transferMode = CSUtil.parseInt(
                (String) ht.get("jrs.ftpsTransMode"), PASSIVE);
        // A value other than 0 or 1, such as 5, is logged when the logger allows it and replaced
        // by PASSIVE; a missing value is PASSIVE already.
        if (this.transferMode < PASSIVE || this.transferMode > ACTIVE) {
            if (ServiceLogger.isLoggable(2, 3))
                ServiceLogger.logError(2600244, new Integer(this.transferMode),
                        3);
            this.transferMode = PASSIVE;
        }

        // -1 when missing or unparsable.
        this.secureProt = CSUtil.parseInt(
                (String) ht.get("jrs.ftpsSecProt"), -1);

        // Boolean.valueOf yields true only for the text true, in any case. Any other present
        // value, such as yes, disables it, and an absent key keeps the current value.
        String nsec = (String) ht.get("jrs.ftpsEnNoSec");
        if (nsec != null)
            this.enableNoSecurity = Boolean.valueOf(nsec).booleanValue();
        if (this.connectionType == IMPLICIT)
            // For implicit ftps connection, the no security is disabled.
            this.enableNoSecurity = false;

        // The store settings are copied as given; each is null when its key is absent.
        this.keyStoreType = (String) ht.get("jrs.ftpsKSType");
        this.keyStoreFile = (String) ht.get("jrs.ftpsKSFile");
        this.keyStorePsd = (String) ht.get("jrs.ftpsKSPsd");
        this.keyManAlg = (String) ht.get("jrs.ftpsKMAlg");
        this.trustStoreType = (String) ht.get("jrs.ftpsTSType");
        this.trustStoreFile = (String) ht.get("jrs.ftpsTSFile");
        this.trustStorePsd = (String) ht.get("jrs.ftpsTSPsd");
        this.trustManAlg = (String) ht.get("jrs.ftpsTMAlg");
    }

    @Override
    public String toString() {
        // Appends one tab-indented, CRLF-separated label=value line per FTPS field after the base
        // class text.
        StringBuffer buffer = new StringBuffer(super.toString());
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_CONNECTION_TYPE")).append("=").append(this.connectionType);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_TRANSFER_MODE")).append("=").append(this.transferMode);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_SECURITY_PROTO")).append("=").append(this.secureProt);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_NO_SECURITY_ENABLE")).append("=").append(this.enableNoSecurity);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_KS_TYPE")).append("=").append(this.keyStoreType);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_KS_FILE")).append("=").append(this.keyStoreFile);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_KS_PSD")).append("=").append(this.keyStorePsd);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_KM_ALG")).append("=").append(this.keyManAlg);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_TS_TYPE")).append("=").append(this.trustStoreType);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_TS_FILE")).append("=").append(this.trustStoreFile);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_TS_PSD")).append("=").append(this.trustStorePsd);
        buffer.append("\r\n").append("\t").append(
                JSvrResource.getMessage("FTPS_TM_ALG")).append("=").append(this.trustManAlg);

        return buffer.toString();
    }

    /*
     * Getters and setters.
     */
    public int getConnectionType() {
        return connectionType;
    }

    /**
     * These setters store values without the range checks and protocol or port adjustments that
     * initFromHt applies.
     */
    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(int transferMode) {
        this.transferMode = transferMode;
    }

    public int getSecureProt() {
        return secureProt;
    }

    /**
     * Returns null when secureProt is neither TLS nor SSL, including the -1 left by a missing
     * jrs.ftpsSecProt.
     */
    public String getSecureProtString() {
        String str = null;
        if (this.secureProt == TLS)
            str = "TLS";
        else if (this.secureProt == SSL)
            str = "SSL";
        return str;
    }

    public void setSecureProt(int secureProt) {
        this.secureProt = secureProt;
    }

    public boolean isEnableNoSecurity() {
        return enableNoSecurity;
    }

    public void setEnableNoSecurity(boolean enableNoSecurity) {
        this.enableNoSecurity = enableNoSecurity;
    }

    public String getKeyStoreFile() {
        return keyStoreFile;
    }

    public void setKeyStoreFile(String keyStoreFile) {
        this.keyStoreFile = keyStoreFile;
    }

    public String getKeyStorePsd() {
        return keyStorePsd;
    }

    public void setKeyStorePsd(String keyStorePsd) {
        this.keyStorePsd = keyStorePsd;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public String getKeyManAlg() {
        return keyManAlg;
    }

    public void setKeyManAlg(String keyManAlg) {
        this.keyManAlg = keyManAlg;
    }

    public String getTrustStoreFile() {
        return trustStoreFile;
    }

    public void setTrustStoreFile(String trustStoreFile) {
        this.trustStoreFile = trustStoreFile;
    }

    public String getTrustStorePsd() {
        return trustStorePsd;
    }

    public void setTrustStorePsd(String trustStorePsd) {
        this.trustStorePsd = trustStorePsd;
    }

    public String getTrustStoreType() {
        return trustStoreType;
    }

    public void setTrustStoreType(String trustStoreType) {
        this.trustStoreType = trustStoreType;
    }

    public String getTrustManAlg() {
        return trustManAlg;
    }

    public void setTrustManAlg(String trustManAlg) {
        this.trustManAlg = trustManAlg;
    }
}
