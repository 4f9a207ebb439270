/*
 * Public fields and no methods; each field is null until it is set, and the password is kept as
 * plain text.
 */
package jet.universe;

/**
 * The settings of a catalog's JDBC connection: its name, URL, user, password and driver class.
 */
public class ConnectionDesc {

    public String strName;

    public String strURL;

    public String strUser;

    public String strPassword;

    public String strDriver;
}
