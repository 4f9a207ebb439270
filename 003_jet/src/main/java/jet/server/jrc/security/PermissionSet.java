/*
 * Holds seven permissions as a char array of '0'/'1' flags, position i standing for
 * permissionTypes[i], and converts between that string form and a Vector of Permission objects.
 * For example "1100000" means visible and read.
 */
package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Vector;

import jet.server.api.Permissions;

public class PermissionSet
{
    /**
     * Starts with every permission cleared.
     */
    private char[] permissionBits = new char[]{'0','0','0','0','0','0','0'};
    /**
     * Array order fixes each bit's position, so index 2 is write and index 6 is grant.
     */
    private static Permission[] permissionTypes = new Permission[]{
        Permissions.P_VISIBLE,
        Permissions.P_READ,
        Permissions.P_WRITE,
        Permissions.P_EXECUTE,
        Permissions.P_SCHEDULE,
        Permissions.P_DELETE,
        Permissions.P_GRANT
    };

    public PermissionSet(){
    }

    /**
     * Any argument that is neither a String nor a Vector, null included, leaves every bit cleared.
     */
    public PermissionSet(Object permissions){
        if(permissions instanceof String){
            permissionBits = ((String)permissions).toCharArray();
        }
        else if(permissions instanceof Vector){
            setPermissionsFrom((Vector)permissions);
        }
    }

    /**
     * The string is taken as-is with no length or character check; only '1' counts as granted.
     */
    public PermissionSet(String permissions){
        permissionBits = permissions.toCharArray();
    }

    public PermissionSet(Vector permissions){
        setPermissionsFrom(permissions);
    }

    /**
     * Gets the permission string, in which
     * each character is either '0' or '1'.
     * @return String   permission string
     */
    public String getPermissionStr(){
        return String.valueOf(permissionBits);
    }

    public Vector getPermissionVec(){
        return toPermissionVector();
    }

    public boolean containsPermission(int i){
        return permissionBits[i] == '1' ? true : false;
    }

    /**
     * Finds the permission's index by linear search with equals, then reads that bit.
     */
    public boolean containsPermission(Permission permission){
        int i = 0;

        for(; i < permissionTypes.length; i++){
            if(permissionTypes[i].equals(permission)){
                return containsPermission(i);
            }
        }

        return containsPermission(i);
    }

    public void addPermission(int i){
        permissionBits[i] = '1';
    }

    public void removePermission(int i){
        permissionBits[i] = '0';
    }

    public void addPermission(Permission permission){
        int i = 0;

        for(; i < permissionTypes.length; i++){
            if(permissionTypes[i].equals(permission)){
                break;
            }
        }

        addPermission(i);
    }

    public void removePermission(Permission permission){
        int i = 0;

        for(; i < permissionTypes.length; i++){
            if(permissionTypes[i].equals(permission)){
                break;
            }
        }

        removePermission(i);
    }

    /**
     * Sets every position of the current array, whose length follows the string given to a String
     * constructor.
     */
    public void setAllPermissions(){
        for(int i = 0; i < permissionBits.length; i++){
            permissionBits[i] = '1';
        }
    }

    /**
     * Each '1' contributes the permission at the same index: "0010001" gives [write, grant].
     */
    private Vector toPermissionVector(){
        Vector permissionVec = new Vector();

        if(permissionBits != null){
            for(int i = 0; i < permissionBits.length; i++){
                if(permissionBits[i] == '1'){
                    if(!permissionVec.contains(permissionTypes[i])){
                        permissionVec.addElement(permissionTypes[i]);
                    }
                }
            }
        }

        return permissionVec;
    }

    /**
     * Overwrites every bit from membership in the vector, ignoring entries outside the seven
     * types; a null vector leaves the bits unchanged.
     */
    private void setPermissionsFrom(Vector permission){
        if(permission != null){
            for(int i = 0; i < permissionBits.length; i++){
                if(permission.contains(permissionTypes[i])){
                    permissionBits[i] = '1';
                }
                else{
                    permissionBits[i] = '0';
                }
            }
        }
    }
}
