/*
 * Holds the settings for one FTP destination, either read from a Hashtable of string values under
 * jrs.ftp keys or set through setters. proto is an index into FTPHandler.SCHEMES: values from 0 to
 * length minus 2 pick that entry, and anything else picks the last entry. toString builds a
 * multi-line description with localized labels and passes the combined user, password and account
 * string through ServerUtil.encode before appending it.
 */
package jet.server.schedule.ftp;

import java.util.Hashtable;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.api.custom.ftp.FTPHandler;
import jet.server.util.ServerUtil;

public class FTPConnectionInfo {
  public static final int FTP_PORT = 21;
  private String host;
  private int port;
  private String username;
  private String password;
  private String account;
  private String label;
  private int proto;
  
  
  public FTPConnectionInfo() {
    super();
  }
  
  public FTPConnectionInfo(Hashtable ht){
    this();
    initFromHt(ht);
  }
  public void initFromHt(Hashtable ht) {
    // A null table leaves every field unchanged; otherwise every field is overwritten, including
    // with null for absent keys.
    if (ht == null) return;
    host = (String) ht.get("jrs.ftpHost");
    // FTP_PORT, 21, is the fallback passed to parseInt for the port value.
    port = CSUtil.parseInt((String) ht.get("jrs.ftpPort"), FTP_PORT);
    username = (String) ht.get("jrs.ftpUn");
    password = (String) ht.get("jrs.ftpPsd");
    account = (String) ht.get("jrs.ftpAcct");
    label = (String) ht.get("jrs.ftpLbl");
    // The fallback is 0, which selects the first SCHEMES entry.
    proto = CSUtil.parseInt((String) ht.get("jrs.ftpProt"), 0);
  }
  
  public String toString(){
    StringBuffer buf = new StringBuffer(super.toString());
    buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_CONNECTION_HOST")).append("=").append(host);
    buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_CONNECTION_PORT")).append("=").append(port);
    buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_CONNECTION_ACCT")).append("=").append(ServerUtil.encode(userInfo()));
    buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_CONNECTION_LBL")).append("=").append(label);
    buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_CONNECTION_PROTO")).append("=").append(proto).append(",");
    // For example, if SCHEMES had 5 entries, proto 0 to 3 would print that entry, while proto -1,
    // 4 or 9 would print SCHEMES[4].
    if (proto >=0 && proto < FTPHandler.SCHEMES.length - 1)
      buf.append(FTPHandler.SCHEMES[proto]);
    else
      buf.append(FTPHandler.SCHEMES[FTPHandler.SCHEMES.length - 1]);
    return buf.toString();
  }
  public String getHost() {
    return host;
  }
  public void setHost(String host) {
    this.host = host;
  }
  public int getPort() {
    return port;
  }
  public void setPort(int port) {
    this.port = port;
  }
  public String getUsername() {
    return username;
  }
  public void setUsername(String username) {
    this.username = username;
  }
  public String getPassword() {
    return password;
  }
  public void setPassword(String password) {
    this.password = password;
  }
  public String getAccount() {
    return account;
  }
  public void setAccount(String account) {
    this.account = account;
  }
  public String getLabel() {
    return label;
  }
  public void setLabel(String label) {
    this.label = label;
  }
  public int getProto() {
    return proto;
  }
  public void setProto(int proto) {
    this.proto = proto;
  }
  
  /**
   * Uses the same range rule as toString, so negative or too large values yield the last scheme
   * name.
   */
  public String getProtoString() {
    if (proto >=0 && proto < FTPHandler.SCHEMES.length - 1)
      return FTPHandler.SCHEMES[proto];
    else
      return FTPHandler.SCHEMES[FTPHandler.SCHEMES.length - 1];
  }
  /**
   * Returns an empty string when username is null or empty, even if a password or account is set.
   * Otherwise it appends each non-null part after a colon, so username "user" with a null password
   * and account "acc" gives "user:acc".
   */
  private String userInfo() {
    StringBuffer buf = new StringBuffer();
    if (username != null && username.length() > 0) {
      buf.append(username);
      if (password != null) {
        buf.append(":").append(password);
      }
      if (account != null) {
        buf.append(":").append(account);
      }
    }
    return buf.toString();
  }
}
