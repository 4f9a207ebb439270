package com.mirevo.security.control;

import static org.junit.jupiter.api.Assertions.*;

import com.mirevo.security.control.xml.PermissionInfoXMLReader;

import java.io.File;
import java.nio.file.Files;
import java.security.acl.NotOwnerException;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class JRAclTest {

	private static JRAclEntry visibleTo(JRPrincipal p) {
		JRAclEntry e = new JRAclEntry();
		e.setPrincipal(p);
		e.addPermission(JRPermission.VISIBLE);
		return e;
	}

	@Test
	void grantsPerPrincipalTypeAndOnlyOwnersChangeIt() throws Exception {
		JRUser admin = new JRUser("admin", null);
		JRAcl acl = new JRAcl(admin, "/SampleReports");
		JRUser bob = new JRUser("bob", null);
		JRRole bobRole = new JRRole("bob", null);

		assertFalse(acl.checkPermission(bob, JRPermission.VISIBLE));
		assertTrue(acl.addEntry(admin, visibleTo(bob)));
		assertTrue(acl.checkPermission(bob, JRPermission.VISIBLE));
		// a role of the same name has no entry of its own
		assertFalse(acl.checkPermission(bobRole, JRPermission.VISIBLE));
		assertFalse(acl.addEntry(admin, visibleTo(bob)), "a second entry for one principal is refused");

		assertThrows(NotOwnerException.class, () -> acl.addEntry(bob, visibleTo(bobRole)));
		acl.addOwner(admin, bob);
		assertTrue(acl.addEntry(bob, visibleTo(bobRole)));
		assertTrue(acl.checkPermission(bobRole, JRPermission.VISIBLE));

		assertTrue(acl.removeEntry(admin, visibleTo(bob)));
		assertFalse(acl.checkPermission(bob, JRPermission.VISIBLE));
	}

	@Test
	void anOwnerAddedTwiceIsNoOwnerOnceDeleted() throws Exception {
		JRUser admin = new JRUser("admin", null);
		JRUser bob = new JRUser("bob", null);
		JRAcl acl = new JRAcl(admin, "/SampleReports");
		acl.addOwner(admin, bob);
		acl.addOwner(admin, bob);
		acl.deleteOwner(admin, bob);
		assertFalse(acl.isOwner(bob));
		assertThrows(NotOwnerException.class, () -> acl.addEntry(bob, visibleTo(bob)));
	}

	@Test
	void parentPathAclGrantsWhatTheCubeAclDenies() throws Exception {
		JRUser admin = new JRUser("admin", null);
		JRUser bob = new JRUser("bob", null);
		JRAcl cubeAcl = new JRAcl(admin, "sales.cube");
		JRAclEntry none = new JRAclEntry();
		none.setPrincipal(bob);
		assertTrue(cubeAcl.addEntry(admin, none));
		JRAcl folderAcl = new JRAcl(admin, "sales");
		assertTrue(folderAcl.addEntry(admin, visibleTo(bob)));
		Hashtable acls = new Hashtable();
		acls.put("sales.cube", cubeAcl);
		acls.put("sales", folderAcl);

		CubeAclManager manager = new CubeAclManager(null, acls);
		assertTrue(manager.checkPermission(bob, "sales.cube", JRPermission.VISIBLE));
		acls.remove("sales");
		assertFalse(manager.checkPermission(bob, "sales.cube", JRPermission.VISIBLE));
	}

	@Test
	void permissionFileWithCommentsAndEmptyElementsIsRead() throws Exception {
		File f = File.createTempFile("permission", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), ("<permission><load-type>1</load-type>"
				+ "<loader-properties><!-- none yet --><path>lib</path><empty/></loader-properties>"
				+ "<resource><name>sales</name><user><name>bob</name><!-- granted below -->"
				+ "<visible>true</visible></user><user><name>ann</name><visible/></user></resource>"
				+ "</permission>").getBytes("UTF-8"));

		AuthContentImpl content = (AuthContentImpl) new PermissionInfoXMLReader().read("x", f.getPath());
		Hashtable[] entry = (Hashtable[]) content.getPermissions().get("sales");
		assertEquals(1, ((Vector) entry[0].get("bob")).size());
		assertEquals(0, ((Vector) entry[0].get("ann")).size());
		assertEquals("lib", content.getLoaderProperties().getProperty("path"));
	}
}
