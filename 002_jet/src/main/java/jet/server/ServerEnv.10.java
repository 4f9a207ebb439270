package jet.server;
import java.util.Properties;
import jet.ReportEnv;
import jet.cs.ExProperties;

public class ServerEnv extends ReportEnv
{
    /**
     * Source of every ssh.* value read by getSFTPSettings, so it must be assigned before that
     * method is called.
     */
    private static ExProperties getActiveRMIPort;

	// Builds the SSH/SFTP connection settings from the configured properties;
	// only settings with a non-empty value are copied.
	public static Properties getSFTPSettings() {
		// A new object is built on every call, and each key keeps the same ssh.* name as its
		// source.
		Properties sftpP = new Properties();
		// Each lookup defaults to "", so a key that is absent and a key set to an empty value are
		// both skipped.
		String v = null;
        //known hosts file
        if( (v = getActiveRMIPort.getProperty("ssh.knownhosts.file","")).length() > 0 )
        	sftpP.setProperty("ssh.knownhosts.file",v);
        //ignore known hosts
        if( (v = getActiveRMIPort.getProperty("ssh.nostricthkchecking","")).length() > 0 )
        	sftpP.setProperty("ssh.nostricthkchecking",v);
        //hk algoritms
        if( (v = getActiveRMIPort.getProperty("ssh.hk.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.hk.algorithms",v);
        //kex algorithms
        if( (v = getActiveRMIPort.getProperty("ssh.kex.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.kex.algorithms",v);
        //s2c crypto algorithms
        if( (v = getActiveRMIPort.getProperty("ssh.s2c.cipher.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.s2c.cipher.algorithms",v);
        //c2s crypto algorithms
        if( (v = getActiveRMIPort.getProperty("ssh.c2s.cipher.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.c2s.cipher.algorithms",v);
        //s2c mac algorithms
        if( (v = getActiveRMIPort.getProperty("ssh.s2c.mac.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.s2c.mac.algorithms",v);
        //c2s mac algorithms
        if( (v = getActiveRMIPort.getProperty("ssh.c2s.mac.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.c2s.mac.algorithms",v);
        //s2c compression algorithms
        if( (v = getActiveRMIPort.getProperty("ssh.s2c.compression.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.s2c.compression.algorithms",v);
        //c2s compression algorithms
        if( (v = getActiveRMIPort.getProperty("ssh.c2s.compression.algorithms","")).length() > 0 )
        	sftpP.setProperty("ssh.c2s.compression.algorithms",v);
        //s2c languages
        if( (v = getActiveRMIPort.getProperty("ssh.s2c.language","")).length() > 0 )
        	sftpP.setProperty("ssh.s2c.language",v);
        //c2s languages
        if( (v = getActiveRMIPort.getProperty("ssh.c2s.language","")).length() > 0 )
        	sftpP.setProperty("ssh.c2s.language",v);
		// Holds only non-empty settings, and is empty when none are configured.
		return sftpP;
	}
}
