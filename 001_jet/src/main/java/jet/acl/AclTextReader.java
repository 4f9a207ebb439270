/*
 * Builds a JetAcl from a delimited text file whose first line is a header naming the columns. Each
 * later non-blank line may list several users, roles, emails and titles in one cell, plus one
 * column/operator/value condition. loadAcl creates or reuses a JetUser or JetRole for each name.
 * It collects each line's condition per name in userConditions and roleConditions. Once every line
 * is read, attachPermissions links users to their parent roles and turns each principal's
 * collected conditions into one JetPermission. The condition tables belong to one reader instance,
 * so the static readAcl methods use a fresh instance per file.
 */
package jet.acl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;
import jet.universe.psql.JetSCGroup;

import toolkit.db.DbTools;

public class AclTextReader {
    private static String pipeDelim = "|";

    private static String tabDelim = "\t";

    private static String defaultQuote = DbTools.sQuoteChar;

    private String fileName = null;

    /**
     * Separates several names inside one cell, for example several users in one User cell;
     * defaults to the pipe.
     */
    private String subUserDelim = pipeDelim;

    /**
     * Separates the cells of a line, header included; defaults to tab.
     */
    private String columnDelim = tabDelim;

    /**
     * A cell starting with this string is read as quoted (see parse).
     */
    private String quote = defaultQuote;

    /**
     * These constants are slots in the array returned by readColumnIndexes; each slot holds the
     * header position of that column, or -1 when the header lacks it.
     */
    private static int userCol = 0;

    private static int roleCol = 1;

    private static int columnCol = 2;

    private static int operatorCol = 3;

    private static int valueCol = 4;

    private static int whereCol = 5;

    private static int emailCol = 6;

    private static int titleCol = 7;

    /**
     * Length of the index array, so every slot constant above must stay below it.
     */
    private static int columnCount = 8;

    /**
     * Maps a user name to a Vector of condition arrays gathered from every line naming that user;
     * filled by loadAcl and read by attachPermissions.
     */
    private Hashtable userConditions = new Hashtable(5);

    /**
     * Same as userConditions, keyed by role name.
     */
    private Hashtable roleConditions = new Hashtable(5);

    public AclTextReader(String fName) {
        fileName = fName;
    }

    public AclTextReader(String fName, String sUserDelim, String cDelim, String qChar) {
        fileName = fName;
        subUserDelim = sUserDelim;
        columnDelim = cDelim;
        quote = qChar;
    }

    /**
     * Each call builds a new reader, so conditions from an earlier file never leak into this ACL.
     */
    public static JetAcl readAcl(String fileName) throws IOException {
        return new AclTextReader(fileName).loadAcl();
    }

    public static JetAcl readAcl(String fileName, String sUserDelim, String cDelim, String qChar)
            throws IOException {
        return new AclTextReader(fileName, sUserDelim, cDelim, qChar).loadAcl();
    }

    private JetAcl loadAcl() throws IOException {
        BufferedReader din = new BufferedReader(new FileReader(fileName));

        JetAcl acl = new JetAcl();

        // The first line is always taken as the header; data rows start on the second line.
        int[] columnIndexes = readColumnIndexes(din.readLine());

        for (String line = null; (line = din.readLine()) != null;) {
            // Blank or whitespace-only lines are skipped, so they neither create principals nor
            // shift any cell.
            if (line.trim().length() == 0)
                continue;

            String[] lineData = splitLine(line);

            // parseUsers gives null for a missing or blank cell, which the checks below treat as
            // "nothing on this line".
            String[] users = parseUsers(getValue(lineData, columnIndexes, userCol));
            String[] roles = parseUsers(getValue(lineData, columnIndexes, roleCol));
            String[] emails = parseUsers(getValue(lineData, columnIndexes, emailCol));
            String[] titles = parseUsers(getValue(lineData, columnIndexes, titleCol));

            // One condition per line, or null; the same array object is added for every user and
            // every role named on the line.
            String[] condition = buildRoleCondition(lineData, columnIndexes);

            if (users != null) {
                // The last listed email, role and title act as defaults for users beyond the
                // list's end: users "a|b|c" with emails "x|y" give a=x, b=y, c=y.
                String defEmail = (emails == null) ? null : emails[emails.length - 1];
                String defRole = (roles == null) ? null : roles[roles.length - 1];
                String defTitle = (titles == null) ? null : titles[titles.length - 1];

                for (int i = 0; i < users.length; i++) {
                    String userName = users[i];

                    if (userName != null) {
                        // A name already seen on an earlier line reuses its principal, so several
                        // lines for one user add up rather than replace each other.
                        JetUser user = (JetUser) acl.getUser(userName);

                        if (user == null) {
                            user = new JetUser();
                            user.setName(userName);
                            user.setSourceType(2);
                            acl.addUser(user);
                        }

                        if (defEmail != null) {
                            user.setEmail((i < emails.length) ? emails[i] : defEmail);
                        }

                        if (defTitle != null) {
                            user.setTitle((i < titles.length) ? titles[i] : defTitle);
                        }

                        if (roles != null) {
                            // A user with more roles on other lines gains each of them as a parent
                            // role, one per line.
                            user.addParentRole((i < roles.length) ? roles[i] : defRole);
                        }
                    }

                    // Every user on a line gets a condition list, even an empty one, so later
                    // lines can simply append.
                    if (userConditions.get(userName) == null) {
                        userConditions.put(userName, new Vector());
                    }

                    if (condition != null) {
                        ((Vector) userConditions.get(userName)).addElement(condition);
                    }
                }
            }

            // Roles named on the line become principals too and receive the same line condition as
            // the users.
            if (roles != null) {
                for (int i = 0; i < roles.length; i++) {
                    String roleName = roles[i];

                    if (roleName != null) {
                        JetRole role = (JetRole) acl.getRole(roleName);

                        if (role == null) {
                            role = new JetRole();
                            role.setName(roleName);
                            role.setSourceType(2);
                            acl.addRole(role);
                        }

                        if (roleConditions.get(roleName) == null) {
                            roleConditions.put(roleName, new Vector());
                        }

                        if (condition != null) {
                            ((Vector) roleConditions.get(roleName)).addElement(condition);
                        }
                    }
                }
            }
        }

        // Runs only after all lines are read, so each principal's condition list is complete when
        // its permission is built.
        attachPermissions(acl);

        din.close();

        return acl;
    }

    /**
     * Walks the ACL entries: for a user it registers the user as a sub-user of each parent role
     * found in the ACL, then builds at most one permission per entry from that principal's
     * conditions.
     */
    private void attachPermissions(JetAcl acl) {
        Vector entries = acl.getEntries();

        JetPermission perm = null;
        int ect = (entries == null) ? 0 : entries.size();

        for (int i = 0; i < ect; i++) {
            JetAclEntry entry = (JetAclEntry) entries.elementAt(i);
            JetPrincipal princ = entry.getPrincipal();
            Vector cond = null;

            if (princ instanceof JetUser) {
                Vector roles = ((JetUser) princ).getRoles();

                int rct = (roles == null) ? 0 : roles.size();

                for (int j = 0; j < rct; j++) {
                    String roleName = (String) roles.elementAt(j);

                    if (roleName != null) {
                        JetRole role = (JetRole) acl.getRole(roleName);

                        // A parent role name with no JetRole in the ACL is skipped without error.
                        if (role != null) {
                            role.addSubUser(((JetUser) princ).getName());
                        }
                    }
                }

                cond = (Vector) userConditions.get(((JetUser) princ).getName());
            } else if (princ instanceof JetRole) {
                cond = (Vector) roleConditions.get(((JetRole) princ).getName());
            }

            // Principals with no collected conditions get no permission at all.
            if (cond == null || cond.size() == 0)
                continue;

            perm = new JetPermission(0, 1);
            JetPolicy policy = new JetPolicy();
            JetSCGroup group = new JetSCGroup();
            // All of the principal's conditions go into a single group of one policy.
            group.addGroup(cond);
            policy.addSCGroup(group);
            policy.setLogic("END");
            perm.setPolicy(policy);

            entry.addPermission(perm);
        }
    }

    /**
     * Finds each known header by case-insensitive name: header "Role\tUser\tValue" gives role 0,
     * user 1, value 2 and -1 for every other slot.
     */
    private int[] readColumnIndexes(String line) {
        String[] headerData = splitLine(line);

        int uc = -1;
        int rc = -1;
        int cc = -1;
        int oc = -1;
        int vc = -1;
        int ec = -1;
        int wc = -1;
        int tc = -1;

        // Unknown headers are ignored; if a name appears twice, the later position wins.
        for (int i = 0; i < headerData.length; i++) {
            String s = headerData[i];

            if (s != null) {
                if (s.equalsIgnoreCase("User")) {
                    uc = i;
                } else if (s.equalsIgnoreCase("Role")) {
                    rc = i;
                } else if (s.equalsIgnoreCase("Column")) {
                    cc = i;
                } else if (s.equalsIgnoreCase("Operator")) {
                    oc = i;
                } else if (s.equalsIgnoreCase("Value")) {
                    vc = i;
                } else if (s.equalsIgnoreCase("Email")) {
                    ec = i;
                } else if (s.equalsIgnoreCase("WhereClause")) {
                    wc = i;
                } else if (s.equalsIgnoreCase("Title")) {
                    tc = i;
                }
            }
        }

        int[] ret = new int[columnCount];

        ret[userCol] = uc;
        ret[roleCol] = rc;
        ret[columnCol] = cc;
        ret[operatorCol] = oc;
        ret[valueCol] = vc;
        ret[whereCol] = wc;
        ret[emailCol] = ec;
        ret[titleCol] = tc;

        return ret;
    }

    private String[] splitLine(String line) {
        return splitBy(line, columnDelim);
    }

    private String[] splitBy(String line, String delim) {
        return parse(line, delim, quote);
    }

    /**
     * Splits a line on delim, rejoins a quoted cell whose text ran over several tokens, strips its
     * surrounding quotes, and trims unquoted cells.
     */
    public static String[] parse(String line, String delim, String quote) {
        MyStringTokenizer tokens = new MyStringTokenizer(line, delim);
        Vector v = new Vector();

        while (tokens.hasMoreTokens()) {

            String s = tokens.nextToken();

            if (s != null) {
                if (s.startsWith(quote)) {
                    // An opening quote that is never closed takes the rest of the line.
                    while ((s.length() < 2 * quote.length() || !s.endsWith(quote))
                            && tokens.hasMoreTokens()) {
                        s = s + tokens.nextToken();
                    }

                    // The two-quote minimum stops a lone quote token from counting as both opening
                    // and closing: with quote `"`, the token `"` alone keeps reading, while `"a
                    // b"` becomes `a b`.
                    if (s.length() >= 2 * quote.length() && s.endsWith(quote)) {
                        s = s.substring(quote.length(), s.length() - quote.length());
                    } else {
                        s = s.substring(quote.length());
                    }
                } else {
                    // Only unquoted cells are trimmed; quoted text keeps its inner spaces.
                    s = s.trim();
                }
            }

            v.addElement(s);
        }

        String[] ret = new String[v.size()];

        for (int i = 0; i < v.size(); i++) {
            ret[i] = (String) v.elementAt(i);
        }

        return ret;
    }

    /**
     * Returns {column, operator, value, "OR"} only when all three cells have text; otherwise null,
     * and the line adds no condition.
     */
    private String[] buildRoleCondition(String[] lineData, int[] columnIndexes) {
        String[] condition = new String[4];

        condition[0] = getValue(lineData, columnIndexes, columnCol);
        condition[1] = getValue(lineData, columnIndexes, operatorCol);
        condition[2] = getValue(lineData, columnIndexes, valueCol);
        condition[3] = "OR";

        if (!hasText(condition[0]) || !hasText(condition[1]) || !hasText(condition[2])) {
            condition = null;
        }

        return condition;
    }

    /**
     * Gives null when the header lacks the column or this row has fewer cells than that position.
     */
    private String getValue(String[] lineData, int[] indexes, int col) {
        int idx = indexes[col];
        String ret = null;

        if ((idx != -1) && (lineData.length > idx)) {
            ret = lineData[idx];
        }

        return ret;
    }

    private boolean hasText(String s) {
        return (s != null && s.trim().length() > 0) ? true : false;
    }

    /**
     * Used for the user, role, email and title cells alike; each yields an array of names or null
     * when blank.
     */
    private String[] parseUsers(String line) {
        return hasText(line) ? splitBy(line, subUserDelim) : null;
    }
}
