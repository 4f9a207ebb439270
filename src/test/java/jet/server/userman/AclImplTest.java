package jet.server.userman;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.acl.Permission;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * An access list of one realm decides for a user by the entries of the user's own groups: a
 * permission that one parent group grants and another denies is not granted.
 */
class AclImplTest {

    @Test
    void aParentMissingFromTheRealmDoesNotUndoTheCancellation() throws Exception {
        SharedPasswordRealm people = new SharedPasswordRealm("aclTestPeople");
        SharedPasswordRealm rules = new SharedPasswordRealm("aclTestRules");
        Realm.add(people);
        Realm.add(rules);
        try {
            UserImpl bob = (UserImpl) people.createUser("bob", "secret1");
            String[] groups = {"writers", "nowriters", "readers", "retired"};
            for (int i = 0; i < groups.length; i++) {
                ((GroupImpl) people.makeGroup(groups[i])).addMember(bob);
                if (i < 3) // "retired" is no group of the realm that holds the list
                    rules.makeGroup(groups[i]);
            }
            Vector parents = bob.getParentGroups();
            assertNotEquals("retired", parents.firstElement(), "the missing group comes after one that the list names");

            Permission write = new PermissionImpl("write");
            Permission read = new PermissionImpl("read");
            AclImpl acl = (AclImpl) rules.makeAcl("root", null);
            AclEntryImpl grant = new AclEntryImpl("writers");
            grant.addPermission(write);
            acl.addEntry(null, grant);
            AclEntryImpl deny = new AclEntryImpl("nowriters");
            deny.setNegativePermissions();
            deny.addPermission(write);
            acl.addEntry(null, deny);
            AclEntryImpl reading = new AclEntryImpl("readers");
            reading.addPermission(read);
            acl.addEntry(null, reading);

            assertFalse(acl.checkPermission(bob, write), "granted by one parent and denied by another");
            assertTrue(acl.checkPermission(bob, read));
        } finally {
            Realm.remove("aclTestPeople");
            Realm.remove("aclTestRules");
        }
    }
}
