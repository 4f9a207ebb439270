/*
 * Holds SecuRowInfo rows as a JetObject container and turns them into a JetRecordSecurity. Rows
 * enter through add, which drops a row equal to one already held, or through addRow, which does
 * not check. convert walks the rows in order and splits multi-valued user, role, email and title
 * cells on the separator. It then registers users, roles and filters in one of three ways: for a
 * list of users, for a single user, or with no user. deepDupWithoutCopyProperties copies the store
 * along with duplicates of every row.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.UserInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datasource.oracle.MyStringTokenizer;
import jet.log.JRLogger;

import toolkit.db.DbTools;

public class RcdSecuStore extends JetObject implements JetContainable {

	Vector rows = new Vector(1);
	static String multiValueSeparator = RSTextReader.multiValueSeparator;
	static String quoteChar = DbTools.sQuoteChar;
	
	private static JRLogger logger = JRLogger.getLogger(RcdSecuStore.class.getName());

	public JetObject add(JetObject obj) {
		if (obj instanceof SecuRowInfo) {
			// contains relies on SecuRowInfo.equals, which compares user, role, email, title and
			// filter ignoring case, so a repeated row is neither stored nor reparented.
			if (!rows.contains(obj)) {
				rows.addElement(obj);
				obj.setParent(this);
			}
		}
		return obj;
	}

	/**
	 * Unlike add, this appends even an equal row; the deep copy uses it so that every copied row
	 * is kept.
	 */
	public JetObject addRow(JetObject obj) {
		if (obj instanceof SecuRowInfo) {
			rows.addElement(obj);
			obj.setParent(this);
		}
		return obj;
	}

	public JetObject remove(JetObject p0) {
		JetObject result = (rows.removeElement(p0) ? p0 : null);
		if (null != result)
			p0.setParent(null);
		return result;
	}
	
	public void removeAll() {
		// Walks from the end so that removing an element does not shift the ones still to visit.
		for (int i = rows.size()-1; i > -1; i--)
		    remove((JetObject)rows.elementAt(i));
	}

	public void broadcast(JetObject obj, int i) {

	}

	public Vector getChildren() {
		return rows;
	}

	public boolean canBeBrowse() {
		return false;
	}

	public JetRecordSecurity convert() {
		JetRecordSecurity rs = new JetRecordSecurity();
		SecuRowInfo row;
		UserInfo uinfo;
		for (int i = 0; i < rows.size(); i++) {
			row = (SecuRowInfo)rows.elementAt(i);
			String sUser = row.getUser();
			String sRole = row.getRole();
			String email = row.getEmail();
			String title = row.getTitle();
			JetSecuFilterInfo filter = row.getFilter();

			// Only a cell with a separator after its first character is split; otherwise the
			// vector stays null and the plain string is used.
			Vector vUser = containsSeparator(sUser) ? splitValues(sUser) : null;
			Vector vRole = containsSeparator(sRole) ? splitValues(sRole) : null;
			Vector vEmails = containsSeparator(email) ? splitValues(email) : null;
			Vector vTitles = containsSeparator(title) ? splitValues(title) : null;

			//the last value is taken as default
			String defaultEmail = vEmails == null ? email : (String)vEmails.lastElement();
			String defaultRole = vRole == null ? sRole : (String)vRole.lastElement();
			// A single title without a separator is used as the default, like email and role.
			String defaultTitle = vTitles == null ? title : (String)vTitles.lastElement();
			
			// Several users: each user gets the row's roles, paired with the filter when there is
			// one. With no role, a user without a filter becomes admin, and a user with a filter
			// is added through addUserSecu.
			if (vUser != null) {
				for (int iUser = 0; iUser < vUser.size(); iUser++) {
					String userName = (String)vUser.elementAt(iUser);
					if (hasText(userName)) {
						if (!hasText(defaultRole)) {
							if (filter == null) {
								uinfo = rs.addUser(userName);
								((JetUserInfo)uinfo).setAdmin();
							}
							else uinfo = rs.addUserSecu(userName, filter);
						}
						else {
							uinfo = rs.addUser(userName);
							if (vRole != null) {
								for (int iRole = 0; iRole < vRole.size(); iRole++) { 
									defaultRole = (String)vRole.elementAt(iRole);
									if (filter == null) rs.addUserRole(userName, defaultRole);
									else rs.addRole(defaultRole, userName, filter);
								}
							}
							else if (defaultRole != null) {
								if (filter == null) rs.addUserRole(userName, defaultRole);
								else rs.addRole(defaultRole, userName, filter);
							}
						}
						// Emails and titles pair with users by position, and extra users fall back
						// to the default. For users a|b|c and emails x|y, a gets x, b gets y and c
						// gets y, the last value.
						uinfo.setEmail(vEmails != null && iUser < vEmails.size() ? (String)vEmails.elementAt(iUser) : defaultEmail);
						uinfo.setTitle(vTitles != null && iUser < vTitles.size() ? (String)vTitles.elementAt(iUser) : defaultTitle);
					}
				}			
			}
			else if (hasText(sUser)) {
				// Single user: the email and title are the defaults. With no role, the filter goes
				// straight onto the user, or the user becomes admin if there is no filter. Each
				// role is added with the user and the filter, which may be null.
				uinfo = rs.addUser(sUser);
				uinfo.setEmail(defaultEmail);
				uinfo.setTitle(defaultTitle);
				if (!hasText(defaultRole)) {
					if (filter != null) uinfo.addSecuFilterInfo(filter);
					else ((JetUserInfo)uinfo).setAdmin();
				}

				if (vRole != null) {
					for (int j = 0; j < vRole.size(); j++) 
						rs.addRole((String)vRole.elementAt(j), sUser, filter);
				} 
				else if (hasText(defaultRole)) {
					rs.addRole(defaultRole, sUser, filter);
				}
			}
			else {
				// No user: roles are registered alone, carrying the filter when the row has one.
				if (vRole != null) {
					for (int iRole = 0; iRole < vRole.size(); iRole++) {
						String roleName = (String)vRole.elementAt(iRole);
						if (filter == null) rs.addRole(roleName);
						else rs.addRoleSecu(roleName, filter);
					}
				}
				else if (hasText(defaultRole)) {
					rs.addRole(defaultRole, filter);
				}
			}
		}
		return rs;
	}

	private boolean containsSeparator(String text) {
		return hasText(text) ? text.indexOf(multiValueSeparator) > 0 : false;
	}

	/**
	 * A quoted item is joined with the following tokens until one ends with the quote, and then
	 * the quotes are stripped; unquoted items are trimmed. Returns null rather than an empty
	 * vector.
	 */
	private Vector splitValues(String value) {
		MyStringTokenizer tkr = new MyStringTokenizer(value, multiValueSeparator);
		Vector values = new Vector();
		String t;
		while (tkr.hasMoreTokens()) {
			t = tkr.nextToken();
			if (t != null) {
				if (t.startsWith(quoteChar)) {
					while (!t.endsWith(quoteChar)) {
						t += tkr.nextToken();
					}
					t = t.substring(quoteChar.length(), t.length()-quoteChar.length());
				}
				else t = t.trim();
			}
			values.addElement(t);
		}
		return values.size() > 0 ? values : null;
	}

	private boolean hasText(String text) {
		return RSTextReader.hasText(text);
	}

	public boolean isEmpty() {
		return rows == null || rows.size() == 0;
	}

    public String toString() {
        String result = "";
        for (int i = 0; i < rows.size(); i++) {
            result += i + ": " + rows.elementAt(i).toString() + "\n";
        }
        return result;
    }

    public String getInstancePrefix() {
        return "SecurityStore";
    }
    /**
     * Builds the new instance by reflection and records source and copy in both maps before
     * copying rows. Each duplicated row is added with addRow. On an exception the error is logged,
     * and the result may be null or only partly filled.
     */
    public JetObject deepDupWithoutCopyProperties(Hashtable srcToNew, Hashtable newToSrc, boolean bCopyTemplate, boolean bCopyInstName) {
        JetObject oNew = null;
        try {
            oNew = (JetObject)getClass().newInstance();
            if(bCopyInstName)
                oNew.setInstName(getInstName());
            oNew.setEditable();
            if(bCopyTemplate)
                oNew.setTemplate(getTemplate());
            srcToNew.put(this, oNew);
            newToSrc.put(oNew, this);
            if(this instanceof JetContainable) {
                Vector children = getChildren();
                for(int i = 0; i < children.size(); i++) {
                    JetObject child = (JetObject)children.elementAt(i);
                    ((RcdSecuStore)oNew).addRow(child.deepDupWithoutCopyProperties(srcToNew, newToSrc, bCopyTemplate, bCopyInstName));
                }
            }
        }
        catch (Exception errC) {
            if (logger.isErrorEnabled())
			logger.error("", errC);
        }
		return oNew;
    }
}
