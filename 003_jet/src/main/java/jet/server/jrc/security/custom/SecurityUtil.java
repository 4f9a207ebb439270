/*
 * Static helpers that turn ACL names and permission or privilege codes into strings and back.
 */
package jet.server.jrc.security.custom;

import jet.JSvrResource;
import jet.cs.jacl.JPrivilege;
import jet.server.jrc.security.PermissionUtil;

public class SecurityUtil {

    public static String createAclName(String resourcePath, int versionNumber) {
        // A negative version is clamped to -1, so resource "/a" with version -7 gives
        // "JAcl[/a@-1]", and with 3 gives "JAcl[/a@3]".
        if (versionNumber < 0) {
            versionNumber = -1;
        }
        return "JAcl[" + resourcePath + "@" + versionNumber + "]";
    }

    /**
     * Always produces 7 characters, one '1' or '0' per privilege in the order VISIBLE, READ,
     * WRITE, EXECUTE, SCHEDULE, DELETE, GRANT, each tested through PermissionUtil.
     */
    public static String getStringFromPermissionCode(int permissionCode) {
        StringBuffer binary = new StringBuffer();
        //VISIBLE
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.VISIBLE)) {
            binary.append("1");
        } else {
            binary.append("0");
        }
        //READ
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.READ)) {
            binary.append("1");
        } else {
            binary.append("0");
        }
        //WRITE
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.WRITE)) {
            binary.append("1");
        } else {
            binary.append("0");
        }
        //EXECUTE
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.EXECUTE)) {
            binary.append("1");
        } else {
            binary.append("0");
        }
        //SCHEDULE
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.SCHEDULE)) {
            binary.append("1");
        } else {
            binary.append("0");
        }
        //DELETE
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.DELETE)) {
            binary.append("1");
        } else {
            binary.append("0");
        }
        //GRANT
        if (PermissionUtil.checkPermissionCode(permissionCode, JPrivilege.GRANT)) {
            binary.append("1");
        } else {
            binary.append("0");
        }

        return binary.toString();
    }

    /**
     * Requires exactly 7 characters and sets bit i for each '1' at position i, so "1010000" gives
     * 1 | 4 = 5; any other character leaves its bit clear, and a null string fails on the length
     * call.
     */
    public static int getPermissionCodeFromString(String bitString) throws NumberFormatException {
        if (bitString.length() != 7) {
            throw new NumberFormatException(JSvrResource.getMessage("SECURITY_M_03015"));
        }
        int code = 0;
        char[] charArray = bitString.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char string = charArray[i];
            switch (string) {
            case '0':
                break;
            case '1':
                code |= bit(i);
                break;
            default:
                break;
            }
        }

        return code;
    }

    /**
     * Plain binary with no leading zeros: 5 gives "101" and 0 gives "0".
     */
    public static String getStringFromPrivilegeCode(int permissionCode) {
        return Integer.toBinaryString(permissionCode);
    }

    public static int getPrivilegeCodeFromString(String bitString) throws NumberFormatException {
        // At most three characters are accepted; "110" parses to 6, while an empty string or a
        // non-binary digit makes parseInt throw NumberFormatException.
        if (bitString.length() > 3) {
            throw new NumberFormatException(JSvrResource.getMessage("SECURITY_M_03009"));
        }
        return Integer.parseInt(bitString, 2);
    }

    /**
     * Masking with 31 keeps the shift within an int's 32 bits; the only caller here passes
     * positions 0 to 6.
     */
    private static int bit(int index) {
        return 1 << (index & 31);
    }
}
