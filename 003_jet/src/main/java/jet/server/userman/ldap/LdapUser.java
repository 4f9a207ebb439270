/*
 * Wraps one directory user entry's attributes and reads its id, e-mail, full name and password
 * from them. The constructor loads the user scheme attribute names into static fields shared by
 * all instances and read by LdapGroup, which uses userDN and userID. The e-mail attribute id is
 * fixed to "mail". setAttributes must be called before any getter, since each getter finds its
 * attribute by exact, case-sensitive id.
 */
package jet.server.userman.ldap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import jet.server.log.ServiceLogger;

/**
 * <pre>
 * 包含用户的相关属性信息
 * 姓名
 * 邮箱
 * 全名
 * 密码
 * </pre>
 */
public class LdapUser {

	private Attributes userAttributes = null;

	public static String userID = "";
	public static String userCN = "";
	public static String userPassword = "";
	public static String userDN = "";
	public static String userFilter = "";
	public static String userEmail = "";

	public LdapUser() {
		userID = LdapEnvironments.getProperty("ldaprealm.scheme.user.user_id");
		userCN = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.common_name");
		userPassword = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.password");

		userDN = getDN();
		userFilter = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.search_filter");

		userEmail = "mail";

	}

	/**
	 * Sets the static userDN to the root as a side effect, then returns the configured user DN
	 * with a trailing root and its separator removed. For example, "ou=people,dc=example,dc=com"
	 * with root "dc=example,dc=com" gives "ou=people". A null or blank value is returned as is.
	 */
	public String getDN() {
		//原LDAP配置
		String originalDN = LdapEnvironments.getProperty("ldaprealm.root");
		//拼接后的DN
		userDN = originalDN;
		//配置文件中获取LDAP DN
		String distinguishDN = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.distinguish_name");

		if (distinguishDN == null || distinguishDN.trim().length() <= 0) {
			return distinguishDN;
		}

		final int index = distinguishDN.indexOf(originalDN);
		if (index != -1
				&& distinguishDN.substring(index).equalsIgnoreCase(originalDN))
			distinguishDN = distinguishDN.substring(0, Math.max(index - 1, 0));

		return distinguishDN;
	}

	public void setAttributes(Attributes userAttributes) {
		this.userAttributes = userAttributes;
	}

	/**
	 * 去掉'prefix'长度的前缀后的属性字符串
	 * 
	 * @param attr
	 * @param prefix
	 * @return
	 */
	private String getValue(Attribute attr, String prefix) {
		return attr.toString().substring(prefix.length());
	}

	/**
	 * 获取指定ID的属性
	 * 
	 * @param id
	 * @return
	 */
	private Attribute findAttribute(String id) {
		// Scans linearly and returns null when the id is absent or enumeration fails; failures are
		// logged.
		try {
			NamingEnumeration all = userAttributes.getAll();
			while (all.hasMore()) {
				Attribute attr = (Attribute) all.next();
				if (attr.getID().equals(id))
					return attr;
			}

			return null;
		} catch (NamingException e) {
			ServiceLogger.logError(e);
		}

		return null;
	}

	public String getName() throws NamingException {
		String allNames = "";

		// Only the first value is used, trimmed. No values gives "".
		NamingEnumeration all = findAttribute(userID).getAll();

		if (all.hasMore()) {
			allNames = allNames + all.next();

			return allNames.trim();
		}

		return "";
	}

	public String getEmail() throws NamingException {
		String allEmails = "";

		Attribute attribute = findAttribute(userEmail);
		if (attribute == null)
			return "";

		NamingEnumeration all = attribute.getAll();

		if (all.hasMore()) {
			allEmails = allEmails + all.next() + ";";

			return allEmails;
		}

		return "";
	}

	public String getFullname() throws NamingException {
		String fullname = "";

		// An empty common-name setting means no full name is read.
		if (userCN.equals("")) {
			return "";
		}

		Attribute attribute = findAttribute(userCN);
		if (attribute == null)
			return "";

		NamingEnumeration all = attribute.getAll();

		if (all.hasMore()) {
			fullname = fullname + all.next();
			return fullname;
		}

		return "";
	}

	public String getPassword() throws NamingException {
		String temp = "";

		Attribute attr = findAttribute(userPassword);

		if (attr == null) {
			return null;
		}

		byte[] passwordValue = (byte[]) attr.get();
		for (int i = 0; i < passwordValue.length; i++) {
			temp += (char) passwordValue[i];
		}
		return temp;
	}
}
