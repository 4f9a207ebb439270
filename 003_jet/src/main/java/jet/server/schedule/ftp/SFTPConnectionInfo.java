/*
 * Holds SSH connection settings for scheduled transfers on top of the shared FTP connection info:
 * the connection type (SFTP or SCP), known-hosts path, strict host-key checking flag, and
 * algorithm and language preferences for each direction. initFromHt lets the superclass read the
 * common keys first, then fills these fields from "jrs."-prefixed keys of the same Hashtable.
 * toString appends each field as a localized "label=value" line after the superclass text. The
 * values are kept as the raw strings given, and a key missing from the table leaves its field
 * null.
 */
package jet.server.schedule.ftp;

import java.util.Hashtable;

import jet.JSvrResource;
import jet.cs.CSUtil;

public class SFTPConnectionInfo extends FTPConnectionInfo{
	/**
	 * Fallback port passed to CSUtil.parseInt when "jrs.ftpPort" does not give one.
	 */
	public static final int SSH_PORT = 22;
	/**
	 * Values of connectionType; they are not the same numbering as getProto().
	 */
	public static final int SFTP = 0;
	public static final int SCP = 1;
	private int connectionType;
	private String knownHosts;
	private String strictHKChecking;
	private String hkAlgs;
	private String kexAlgs;
	private String s2cCipherAlgs;
	private String c2sCipherAlgs;
	private String s2cMacAlgs;
	private String c2sMacAlgs;
	private String s2cCmpAlgs;
	private String c2sCmpAlgs;
	private String s2cLang;
	private String c2sLang;
	
	/**
	 * Leaves every string null and connectionType 0, which is SFTP.
	 */
	public SFTPConnectionInfo(){
		
	}
	
	public SFTPConnectionInfo(Hashtable args){
		initFromHt(args);
	}
	
	public void initFromHt(Hashtable args){
		// A null table leaves the object untouched, and the superclass fields are not initialized
		// either.
		if(args == null){
			return;
		}
		super.initFromHt(args);
		// Only a protocol value of 2 selects SCP; every other value, including unset ones, gives
		// SFTP.
		this.connectionType = (getProto() == 2) ? SCP : SFTP;
		// Runs after super.initFromHt, so this SSH port rule replaces whatever port the superclass
		// set.
		setPort(CSUtil.parseInt((String)args.get("jrs.ftpPort"), SSH_PORT));
		// Table values must be Strings because of the casts; absent keys leave the field null.
		this.knownHosts = (String)args.get("jrs.sftpKH");
		this.strictHKChecking = (String)args.get("jrs.sftpSHKC");
		this.hkAlgs = (String)args.get("jrs.sftpHKAlgs");
		this.kexAlgs = (String)args.get("jrs.sftpKexAlgs");
		this.s2cCipherAlgs = (String)args.get("jrs.sftpS2CCphA");
		this.c2sCipherAlgs = (String)args.get("jrs.sftpC2SCphA");
		this.s2cMacAlgs = (String)args.get("jrs.sftpS2CMA");
		this.c2sMacAlgs = (String)args.get("jrs.sftpC2SMA");
		this.s2cCmpAlgs = (String)args.get("jrs.sftpS2CCmpA");
		this.c2sCmpAlgs = (String)args.get("jrs.sftpC2SCmpA");
		this.s2cLang = (String)args.get("jrs.sftpS2CLang");
		this.c2sLang = (String)args.get("jrs.sftpC2SLang");
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer(super.toString());
		// connectionType prints as its number (0 or 1), and null fields print as "null".
		buf.append("\r\n\t").append(JSvrResource.getMessage("FTPS_CONNECTION_TYPE")).append("=").append(connectionType);
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_KNOWNHOSTS")).append("=").append(knownHosts);
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_STRICTHKCHK")).append("=").append(strictHKChecking);
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_HK_ALGS")).append("=").append(hkAlgs);
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_KEX_ALGS")).append("=").append(kexAlgs);
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_S2C_CIPHER_ALGS")).append("=").append(s2cCipherAlgs);
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_C2S_CIPHER_ALGS")).append("=").append(c2sCipherAlgs);		
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_S2C_MAC_ALGS")).append("=").append(s2cMacAlgs);
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_C2S_MAC_ALGS")).append("=").append(c2sMacAlgs);
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_S2C_CMP_ALGS")).append("=").append(s2cCmpAlgs);
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_C2S_CMP_ALGS")).append("=").append(c2sCmpAlgs);		
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_S2C_LANG")).append("=").append(s2cLang);
		buf.append("\r\n\t").append(JSvrResource.getMessage("SSH_C2S_LANG")).append("=").append(c2sLang);
		return buf.toString();
	}
	
	public int getConnectionType() {
		return connectionType;
	}
	public void setConnectionType(int connectionType) {
		// No range check; any int is stored.
		this.connectionType = connectionType;
	}
	public String getKnownHosts() {
		return knownHosts;
	}
	public void setKnownHosts(String knownHosts) {
		this.knownHosts = knownHosts;
	}
	public String getStrictHKChecking() {
		return strictHKChecking;
	}
	public void setStrictHKChecking(String strictHKChecking) {
		this.strictHKChecking = strictHKChecking;
	}
	public String getHkAlgs() {
		return hkAlgs;
	}
	public void setHkAlgs(String hkAlgs) {
		this.hkAlgs = hkAlgs;
	}
	public String getKexAlgs() {
		return kexAlgs;
	}
	public void setKexAlgs(String kexAlgs) {
		this.kexAlgs = kexAlgs;
	}
	public String getS2cCipherAlgs() {
		return s2cCipherAlgs;
	}
	public void setS2cCipherAlgs(String s2cCipherAlgs) {
		this.s2cCipherAlgs = s2cCipherAlgs;
	}
	public String getC2sCipherAlgs() {
		return c2sCipherAlgs;
	}
	public void setC2sCipherAlgs(String c2sCipherAlgs) {
		this.c2sCipherAlgs = c2sCipherAlgs;
	}
	public String getS2cMacAlgs() {
		return s2cMacAlgs;
	}
	public void setS2cMacAlgs(String s2cMacAlgs) {
		this.s2cMacAlgs = s2cMacAlgs;
	}
	public String getC2sMacAlgs() {
		return c2sMacAlgs;
	}
	public void setC2sMacAlgs(String c2sMacAlgs) {
		this.c2sMacAlgs = c2sMacAlgs;
	}
	public String getS2cCmpAlgs() {
		return s2cCmpAlgs;
	}
	public void setS2cCmpAlgs(String s2cCmpAlgs) {
		this.s2cCmpAlgs = s2cCmpAlgs;
	}

	public String getC2sCmpAlgs() {
		return c2sCmpAlgs;
	}
	public void setC2sCmpAlgs(String c2sCmpAlgs) {
		this.c2sCmpAlgs = c2sCmpAlgs;
	}
	public String getS2cLang() {
		return s2cLang;
	}
	public void setS2cLang(String s2cLang) {
		this.s2cLang = s2cLang;
	}
	public String getC2sLang() {
		return c2sLang;
	}
	public void setC2sLang(String c2sLang) {
		this.c2sLang = c2sLang;
	}
	
	
}
