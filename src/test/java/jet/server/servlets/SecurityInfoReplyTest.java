/*
 * Checks the path the security info takes in both directions. ViewerOperation3.writeSecurityInfo
 * writes users, roles and groups into a byte buffer, and SecInfoXMLReader parses those bytes back.
 * Every name and link between them must come back unchanged. The field values include an
 * apostrophe, an ampersand, angle brackets and a non-ASCII letter, so the writer must escape and
 * encode them in a way the reader undoes.
 */
package jet.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import jet.acl.JetGroup;
import jet.acl.JetRole;
import jet.cs.jacl.BaseUser;
import jet.cs.secinfo.SecInfoXMLReader;
import jet.server.jrc.security.GroupImpl;
import jet.server.jrc.security.RoleImpl;
import jet.server.jrc.security.UserImpl;

import org.junit.jupiter.api.Test;

/** The server's reply to "jrs.get.securityInfo" is what the client's SecInfoXMLReader reads. */
class SecurityInfoReplyTest {

    @Test
    void clientReadsTheUsersRolesAndGroupsTheServerWrites() throws Exception {
        // This user name comes back again as a member of the role and of the group, so escaping is
        // checked both where the name is defined and where it is referenced.
        UserImpl bob = new UserImpl("Bob O'Neil");
        bob.setEmail("bob&co@example.com");
        bob.setTitle("<Chef> Müller");
        bob.addParentRole("Sales");
        bob.addGroup("Europe");
        // The second user has no email, title, role or group, which checks that a user with only a
        // name still round-trips and that the users keep their order.
        UserImpl ann = new UserImpl("ann");
        RoleImpl sales = new RoleImpl("Sales");
        sales.addParentRole("Everyone");
        sales.addSubRole("Junior Sales");
        sales.addSubUser("Bob O'Neil");
        GroupImpl europe = new GroupImpl("Europe");
        europe.addUser("Bob O'Neil");
        europe.addRole("Sales");
        europe.addParentGroup("World");
        europe.addSubGroup("France");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The three Vectors are users, roles, groups, and getUsersAndRoles returns them in that
        // same order: index 0 users, 1 roles, 2 groups.
        ViewerOperation3.writeSecurityInfo(new Vector(Arrays.asList(bob, ann)), new Vector(Arrays.asList(sales)),
                new Vector(Arrays.asList(europe)), out);
        SecInfoXMLReader reader = new SecInfoXMLReader();
        reader.ReaderInputStream(new ByteArrayInputStream(out.toByteArray()));
        // The whole stream is parsed by ReaderInputStream before this call, which only hands back
        // the collected Vectors.
        Vector[] read = reader.getUsersAndRoles();

        assertEquals(2, read[0].size());
        BaseUser user = (BaseUser) read[0].elementAt(0);
        assertEquals("Bob O'Neil", user.getName());
        assertEquals("bob&co@example.com", user.getEmail());
        assertEquals("<Chef> Müller", user.getTitle());
        // Parent roles and groups come back as lists of names, not as linked objects; that is why
        // a single-element list compares equal.
        assertEquals(Arrays.asList("Sales"), user.getParentRoleNames());
        assertEquals(Arrays.asList("Europe"), user.getGroupNames());
        // The bare user is still second, so the reader keeps the order the users were written in.
        assertEquals("ann", ((BaseUser) read[0].elementAt(1)).getName());

        JetRole role = (JetRole) read[1].elementAt(0);
        assertEquals("Sales", role.getName());
        assertEquals(Arrays.asList("Everyone"), role.getParentRoleNames());
        assertEquals(Arrays.asList("Junior Sales"), role.getSubRoleNames());
        assertEquals(Arrays.asList("Bob O'Neil"), role.getSubUserNames());

        // Each group relation (users, roles, parent groups, sub-groups) is checked separately, so
        // a writer that mixes up two of them fails here.
        JetGroup group = (JetGroup) read[2].elementAt(0);
        assertEquals("Europe", group.getName());
        assertEquals(Arrays.asList("Bob O'Neil"), group.getUserNames());
        assertEquals(Arrays.asList("Sales"), group.getRoleNames());
        assertEquals(Arrays.asList("World"), group.getParentGroupNames());
        assertEquals(Arrays.asList("France"), group.getSubGroupNames());
    }
}
