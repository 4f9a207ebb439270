/*
 * Exercises the system-table classes against fresh in-memory HSQLDB databases. Each test makes its
 * database URL unique with System.nanoTime and opens it through open. It then builds the table
 * objects it needs on the UpdateDetailsTable that open creates, and closes the database in a
 * finally block. Some tests reopen the same URL to check that rows written before a close are read
 * back. Others first set the serverProps static field of ServerEnv or the history_dir system
 * property, and put them back afterwards. The version tests build VersionTableImpl and
 * VersionLimitTableImpl straight from a URL, without a DatabaseImpl.
 */
package jet.server.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;

import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.resource.AliasTableImpl;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.FolderTableImpl;
import jet.server.db.resource.NodeTableImpl;
import jet.server.db.security2.AclEntryTableImpl;
import jet.server.db.security2.AclRecord;
import jet.server.db.security2.AclTableImpl;
import jet.server.db.security2.UserRecord;
import jet.server.db.security2.UserTableImpl;
import jet.server.db.version.ResultVersionRecord;
import jet.server.db.version.ResultVersionTableImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data service opens the realm's "systables" database and builds its tables on it. */
class SystemTablesTest {

    /** Opens the database the way JRDataService.append/init does, on an in-memory HSQLDB. */
    private static DatabaseImpl open(String url) throws Exception {
        WorkspaceImpl ws = new WorkspaceImpl("testrealm");
        DatabaseImpl db = new DatabaseImpl(ws, "systables");
        // The driver, user, password and url properties are all set before open. "sa" is HSQLDB's
        // default administrator account.
        db.setProperty("driver", "org.hsqldb.jdbcDriver");
        db.setProperty("user", "sa");
        db.setProperty("password", "");
        db.setProperty("url", url);
        // The database is appended to its workspace before it is opened.
        ws.append(db);
        db.open();
        // UpdateDetailsTableImpl is created at every open because the other tables are built with
        // it. The tests fetch it back by name through db.tables(UpdateDetailsTableImpl.TABLENAME).
        assertNotNull(UpdateDetailsTableImpl.newInstance(db));
        return db;
    }

    @Test
    void keepsOneLastRunTimePerTaskAcrossReopen() throws Exception {
        // System.nanoTime keeps each test on its own in-memory database, so no test sees rows left
        // by another. The same url is used below to reopen this one.
        String url = "jdbc:hsqldb:mem:systables" + System.nanoTime();
        DatabaseImpl db = open(url);
        try {
            SchdLastExeTimeTable table = SchdLastExeTimeTableImpl.newInstance(db);
            // getLastExeTime returns the given default, here -1, when the task has no row.
            assertEquals(-1L, table.getLastExeTime("task1", -1L), "never run: the default");
            table.updateLastExeTime("task1", 1000L);
            // The second update for task1 replaces its time rather than adding a row, so the read
            // below gives 2000, not 1000.
            table.updateLastExeTime("task1", 2000L);
            table.updateLastExeTime("task2", 5L);
            assertEquals(2000L, table.getLastExeTime("task1", -1L));
        } finally {
            db.close();
        }
        // a second open finds the tables already there and reads what was stored
        db = open(url);
        try {
            SchdLastExeTimeTable table = SchdLastExeTimeTableImpl.newInstance(db);
            assertEquals(2000L, table.getLastExeTime("task1", -1L));
            // deleteRecord reports whether a row was removed. It gives true the first time and
            // false once task1 is gone. After that the default comes back while task2 keeps 5.
            assertTrue(table.deleteRecord("task1"));
            assertFalse(table.deleteRecord("task1"), "nothing left to delete");
            assertEquals(-1L, table.getLastExeTime("task1", -1L));
            assertEquals(5L, table.getLastExeTime("task2", -1L));
        } finally {
            db.close();
        }
    }

    /**
     * Adds a user with the same fixed settings each time. The 6 is read back below through
     * getMinPSLength. addRecord returns the new record, or null when the row cannot be stored.
     */
    private static UserRecord addUser(UserTableImpl users, String name, String password, boolean builtin) {
        Date now = new Date();
        return users.addRecord(name, "", "", "", now, password, builtin, false, 6, now, true, 30, false,
                false, false, false, false, false, 0, 0);
    }

    @Test
    void storesUsersAndChangesTheirPasswords() throws Exception {
        DatabaseImpl db = open("jdbc:hsqldb:mem:users" + System.nanoTime());
        try {
            UserTableImpl users = UserTableImpl.newInstance(db,
                    (UpdateDetailsTable) db.tables(UpdateDetailsTableImpl.TABLENAME));
            assertNotNull(addUser(users, "admin", "admin1", true));
            // The name and password both hold a single quote and read back unchanged.
            assertNotNull(addUser(users, "O'Brien", "pw'1", false), "quotes are stored as data");
            // A 300-character name does not fit its column, so addRecord gives null instead of
            // throwing. The name is not counted among the users afterwards.
            assertNull(addUser(users, "x".repeat(300), "pw", false), "a name longer than its column");

            UserRecord read = users.getUserRecordbyUN("O'Brien");
            assertEquals("pw'1", read.getPassword());
            assertEquals(6, read.getMinPSLength());
            assertTrue(users.updatePassword("O'Brien", "secret2"));
            assertEquals("secret2", users.getUserRecordbyUN("O'Brien").getPassword());
            // updatePassword returns false for an unknown name rather than adding a user.
            assertFalse(users.updatePassword("nobody", "x"));
            // admin is the user added with builtin set to true. With the long name refused,
            // exactly two names remain.
            assertEquals("admin", users.getAdminUser().getName());
            assertEquals(2, users.getAllUsersName().size());
        } finally {
            db.close();
        }
    }

    @Test
    void keepsTheFolderTreeInNodeAndFolderRows() throws Exception {
        DatabaseImpl db = open("jdbc:hsqldb:mem:folders" + System.nanoTime());
        try {
            UpdateDetailsTable details = (UpdateDetailsTable) db.tables(UpdateDetailsTableImpl.TABLENAME);
            NodeTableImpl nodes = NodeTableImpl.newInstance(db, details);
            // FolderTableImpl is built on the NodeTableImpl instance, and both share the same
            // UpdateDetailsTable.
            FolderTableImpl folders = FolderTableImpl.newInstance(db, nodes, details);
            Date now = new Date();
            // The root is given -1 in the parent position. The child below passes root.getID()
            // there, which getParentID then returns.
            FolderRecord root = folders.addRecord("/", "admin", now, -1, 0, "root", "/srv/root", "admin", 5,
                    false, false, true, false, false, null, true);
            FolderRecord child = folders.addRecord("Sales", "admin", now, root.getID(), 0, "", "/srv/root/Sales",
                    "bob", 3, true, true, false, false, false, null, true);
            assertTrue(child.getID() != root.getID(), "each node gets its own id");

            FolderRecord read = folders.getFolderByID(child.getID());
            assertEquals("Sales", read.getName());
            assertEquals(root.getID(), read.getParentID());
            assertEquals("/srv/root/Sales", read.getRealPath());
            assertEquals(3, read.getMaxVersionAmount());
            assertTrue(read.isArchiveNewVersion());
            // Creation times compare equal to the millisecond, so the stored value keeps
            // millisecond precision.
            assertEquals(now.getTime(), read.getCreateTime().getTime());
            assertEquals(2, folders.getAllFolders().size());
            // An id 100 past the child's matches no folder and yields null, not an exception.
            assertNull(folders.getFolderByID(child.getID() + 100));
        } finally {
            db.close();
        }
    }

    @Test
    void renamingAResourceLeavesAliasesOfALikeNamedOneAlone() throws Exception {
        DatabaseImpl db = open("jdbc:hsqldb:mem:aliases" + System.nanoTime());
        try {
            AliasTableImpl aliases = AliasTableImpl.newInstance(db,
                    (UpdateDetailsTable) db.tables(UpdateDetailsTableImpl.TABLENAME));
            // Three aliases point to /r/a, to a file under /r/a, and to a file under /r/ab.
            assertTrue(aliases.addRecord("admin", (byte) 1, "/a1", "/", "/r/a", false));
            assertTrue(aliases.addRecord("admin", (byte) 1, "/a2", "/", "/r/a/x.cls", false));
            assertTrue(aliases.addRecord("admin", (byte) 1, "/a3", "/", "/r/ab/x.cls", false));
            // Renaming /r/a to /r/b moves the first two: /r/a becomes /r/b and /r/a/x.cls becomes
            // /r/b/x.cls. The third, /r/ab/x.cls, stays, because /r/ab only shares the text /r/a
            // and is not under it.
            assertTrue(aliases.updateResource("/r/a", "/r/b"));
            assertEquals("/r/b", aliases.getRecord("admin", (byte) 1, "/a1").resourcePath());
            assertEquals("/r/b/x.cls", aliases.getRecord("admin", (byte) 1, "/a2").resourcePath());
            assertEquals("/r/ab/x.cls", aliases.getRecord("admin", (byte) 1, "/a3").resourcePath());
        } finally {
            db.close();
        }
    }

    @Test
    void grantingMoreToAUserKeepsWhatTheAclDeniesHim() throws Exception {
        DatabaseImpl db = open("jdbc:hsqldb:mem:acls" + System.nanoTime());
        try {
            UpdateDetailsTable details = (UpdateDetailsTable) db.tables(UpdateDetailsTableImpl.TABLENAME);
            AclTableImpl acls = AclTableImpl.newInstance(db, details);
            AclEntryTableImpl entries = AclEntryTableImpl.newInstance(db, details);
            Date now = new Date();
            AclRecord acl = acls.addRecord("report", "admin", now, true);
            AclRecord read = acls.getRecordByID(acl.getID());
            assertNotNull(read, "an ACL made now reads back");
            assertEquals(now.getTime(), read.getCreateTime().getTime());

            // The principal type 1 is passed as this byte to every entry call below.
            byte user = 1;
            // bob gets two entries on the same ACL: one with true and permissions 1, one with
            // false and permissions 4. The boolean passed to getAclEntryRecord selects between
            // them.
            assertNotNull(entries.addRecord(acl.getID(), user, "bob", true, 1));
            assertNotNull(entries.addRecord(acl.getID(), user, "bob", false, 4));
            // updatePosPermissions changes only the true entry, from 1 to 3, while the false entry
            // keeps 4.
            assertTrue(entries.updatePosPermissions(acl.getID(), "bob", user, 3));
            assertEquals(3, entries.getAclEntryRecord(acl.getID(), "bob", user, true).getPermissions());
            assertEquals(4, entries.getAclEntryRecord(acl.getID(), "bob", user, false).getPermissions(),
                    "the denied permissions stay");
        } finally {
            db.close();
        }
    }

    /**
     * Adds a result version for the given report and returns the version number addRecord assigns.
     * The report number is passed twice and also names the task, so report 7 gives task7.
     */
    private static int addResult(ResultVersionTableImpl results, int report, String resultFiles) {
        long now = System.currentTimeMillis();
        return results.addRecord("v", report, "admin", now, "admin", now, 1, 3, 1, report, "", resultFiles, 1L, 8,
                "task" + report, 0L, false, 0, null, 1);
    }

    @Test
    void numbersResultVersionsPerReportAndDropsTheEarliest(@TempDir Path history) throws Exception {
        String url = "jdbc:hsqldb:mem:results" + System.nanoTime();
        String hist = history.toString();
        // The history folder is given through this system property, which the outer finally clears
        // again.
        System.setProperty("history_dir", hist);
        try {
            DatabaseImpl db = open(url);
            try {
                ResultVersionTableImpl results = ResultVersionTableImpl.newInstance(db,
                        (UpdateDetailsTable) db.tables(UpdateDetailsTableImpl.TABLENAME));
                // The stored file comes back relative to history_dir and without the ";explorer="
                // part. So hist/7/a.zip;explorer=a.rtf reads back as 7/a.zip.
                assertEquals(1, addResult(results, 7, hist + File.separator + "7" + File.separator + "a.zip;explorer=a.rtf"));
                assertEquals(2, addResult(results, 7, "b.zip"));
                // Report 7 has taken versions 1 and 2, yet report 8 starts again at 1.
                assertEquals(1, addResult(results, 8, "c.zip"), "each report counts its own versions");
                ResultVersionRecord first = (ResultVersionRecord) results.getRecord(1, 7);
                assertEquals("7" + File.separator + "a.zip", first.getResultFile(), "stored under the history folder");
                // Dropping the earliest version of report 7 removes version 1. That leaves version
                // 2 as the latest and one version in all.
                assertTrue(results.delEarliestVersion(7));
                assertEquals(2, ((ResultVersionRecord) results.getLatestVerRec(7)).getVersionID());
                assertEquals(1, results.getVersionAmount(7));
            } finally {
                db.close();
            }
            db = open(url);
            try {
                ResultVersionTableImpl results = ResultVersionTableImpl.newInstance(db,
                        (UpdateDetailsTable) db.tables(UpdateDetailsTableImpl.TABLENAME));
                // After the reopen, report 7 holds only version 2, yet the next number is 3.
                // Counting the remaining versions plus one would give 2.
                assertEquals(3, addResult(results, 7, "d.zip"), "numbering goes on after a restart");
            } finally {
                db.close();
            }
        } finally {
            System.clearProperty("history_dir");
        }
    }

    @Test
    void keepsACompletedTaskWhoseMessageIsLongerThanItsColumn() throws Exception {
        // the server's settings, as its start loads them (none set: the defaults)
        java.lang.reflect.Field props = jet.server.ServerEnv.class.getDeclaredField("serverProps");
        props.setAccessible(true);
        props.set(null, new jet.cs.ExProperties());
        DatabaseImpl db = open("jdbc:hsqldb:mem:completed" + System.nanoTime());
        try {
            CompletedTableImplReal completed = CompletedTableImplReal.newInstance(db,
                    (UpdateDetailsTable) db.tables(UpdateDetailsTableImpl.TABLENAME));
            // The new database starts with no completed tasks, so the record added below is the
            // only one.
            assertEquals(0, completed.getAllCompletedTaskRecordsVector().size());
            completed.addRecord("task1", "/a.cat", "/a.cls", "", "", new Date(), "admin", false, null,
                    "The task was cancelled." + "\tat x.y(Z.java:1)".repeat(300), "", -1, "rec1", 0, "local");
            assertEquals(1, completed.getAllCompletedTaskRecordsVector().size());
            assertTrue(completed.getCompletedTaskRecord("rec1").getErrorMessage().startsWith("The task was cancelled."));
        } finally {
            db.close();
            props.set(null, null);
        }
    }

    @Test
    void limitingTheVersionsOfOneSubmitterKeepsTheOthers() throws Exception {
        String url = "jdbc:hsqldb:mem:versions" + System.nanoTime();
        // The version tables take a JDBC url, user, password and a fourth string directly. The
        // limit table gets its own database by appending "limits" to the url.
        VersionTableImpl versions = VersionTableImpl.newInstance(url, "sa", "", "t");
        VersionLimitTableImpl limits = VersionLimitTableImpl.newInstance(url + "limits", "sa", "", "t");
        // Linking the limit table is what lets setMaxAmount below remove versions from this table.
        versions.setVersionLimitTable(limits);
        try {
            // Five versions of the same report and catalog: three by alice and two by bob.
            for (String who : new String[] {"alice", "bob", "alice", "bob", "alice"})
                versions.addRecord("v", "/a.cat", "/a.cls", null, null, null, who, 1L, new Date(), null, 0, false);
            // A limit of 1 for alice leaves one of her three versions and both of bob's, so the
            // limit is counted per submitter.
            limits.setMaxAmount("/a.cat", "/a.cls", "alice", 1);
            int alice = 0, bob = 0;
            for (Object o : versions.getAllRecords()) {
                if (((ResultVersionRecordImpl) o).getSubmitter().equals("alice")) alice++;
                else bob++;
            }
            assertEquals(1, alice);
            assertEquals(2, bob, "another submitter's versions stay");
        } finally {
            versions.close();
            limits.close();
        }
    }

    @Test
    void aResultPublishedToAVersionKeepsAllTheTextOfItsPage(@TempDir Path dir) throws Exception {
        // The same empty server settings as in the completed-task test, put back to null in
        // finally.
        java.lang.reflect.Field props = jet.server.ServerEnv.class.getDeclaredField("serverProps");
        props.setAccessible(true);
        props.set(null, new jet.cs.ExProperties());
        // a page over 4 KB whose links name its files by the result's prefix "sales", and a word that
        // begins like the prefix ("salary") across the 4 KB mark
        StringBuilder page = new StringBuilder("<html><body><img src=\"sales_1.png\"><table>\n");
        // The page is filled to exactly 4094 characters, so "salary" takes positions 4094 to 4099.
        // "sa" then lies before the 4096 mark and "lary" after it.
        while (page.length() < 4094)
            page.append('x');
        page.append("salary</td></tr>\n<tr><td>sales_2.png</td></tr>\n</table></body></html>\n");
        Path src = java.nio.file.Files.createDirectories(dir.resolve("temp"));
        // ISO-8859-1 writes each character as one byte, so character positions equal byte
        // positions and the 4 KB mark falls where counted.
        java.nio.file.Files.write(src.resolve("sales.html"), page.toString().getBytes("ISO-8859-1"));
        Path versionDir = java.nio.file.Files.createDirectories(dir.resolve("history"));
        String url = "jdbc:hsqldb:mem:publish" + System.nanoTime();
        VersionTableImpl versions = VersionTableImpl.newInstance(url, "sa", "", "t");
        VersionLimitTableImpl limits = VersionLimitTableImpl.newInstance(url + "limits", "sa", "", "t");
        versions.setVersionLimitTable(limits);
        try {
            versions.setVersionDir(versionDir.toString());
            // publishResultToVersion copies sales.html from the temp folder into the version
            // folder under a new name. It rewrites the names that begin with the prefix "sales".
            versions.publishResultToVersion("/a.cat", "/sales.cls", "sales.html", src + File.separator,
                    versionDir + File.separator, null, "admin");
            Path copy;
            try (java.util.stream.Stream<Path> all = java.nio.file.Files.walk(versionDir)) {
                // Files.walk also searches subfolders of versionDir, and the first .html file
                // found is taken as the copy.
                copy = all.filter(f -> f.toString().endsWith(".html")).findFirst().get();
            }
            String name = copy.getFileName().toString();
            // the links now name the version's own files; nothing else of the page changes
            assertEquals(page.toString().replace("sales", name.substring(0, name.length() - ".html".length())),
                    new String(java.nio.file.Files.readAllBytes(copy), "ISO-8859-1"));
        } finally {
            versions.close();
            limits.close();
            props.set(null, null);
        }
    }
}
