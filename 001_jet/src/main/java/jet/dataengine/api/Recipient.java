/*
 * Immutable, serializable value holding a recipient type code, a value string and a private folder
 * name, with toString rendering all three.
 */
package jet.dataengine.api;

import java.io.Serializable;

public class Recipient implements Serializable {

    private static final long serialVersionUID = 7928642880935425069L;

    /**
     * typeName maps each of these codes to a label; any other code still constructs and prints as
     * the fallback text.
     */
    public static final int MAIL = 1;
    public static final int FTP = 2;
    public static final int DISK = 3;
    public static final int VERSION = 4;
    public static final int USER_MAIL = 5;
    public static final int USER_PRIVATE_FOLDER = 6;
    public static final int GROUP_MAIL = 7;
    public static final int GROUP_PRIVATE_FOLDER = 8;
    public static final int ROLE_MAIL = 9;
    public static final int ROLE_PRIVATE_FOLDER = 10;


    private final int type;
    private final String value;
    private final String privateFolder;

    public Recipient(int type, String value, String privateFolder) {
        this.type = type;
        this.value = value;
        this.privateFolder = privateFolder;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the private folder given to the constructor; RecipientCreator passes null for types
     * that are not private-folder types.
     */
    public String getServerResourceName() {
        return privateFolder;
    }


    /**
     * The format is [code|label,value,folder]; for example, type 1 with value x and folder null
     * gives "[1|mail,x,null]".
     */
    public String toString() {
        String typeName = typeName(type);
        return "[" + type + "|" + typeName + "," + value + "," + privateFolder + "]";
    }

    private static String typeName(int type) {
        switch (type) {
            case MAIL:
                return "mail";
            case FTP:
                return "ftp";
            case DISK:
                return "disk";
            case VERSION:
                return "version";
            case USER_MAIL:
                return "user mail";
            case USER_PRIVATE_FOLDER:
                return "user private folder";
            case GROUP_MAIL:
                return "group mail";
            case GROUP_PRIVATE_FOLDER:
                return "group private folder";
            case ROLE_MAIL:
                return "role mail";
            case ROLE_PRIVATE_FOLDER:
                return "role private folder";
            default:
                return "unknow type ";
        }
    }


}
