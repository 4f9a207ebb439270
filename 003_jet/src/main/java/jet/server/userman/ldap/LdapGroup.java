/*
 * Wraps the attributes of one directory group entry and turns its member values into user and
 * group names. The constructor reads the group scheme properties into static fields, so an
 * instance must be built before those names are used, and setAttributes must be called before any
 * member or name query. getMembers sorts each member value by whether it contains the user DN or
 * the group DN, then looks it up through the shared LDAP context to get its id or common name.
 * isMember and getMemberNames both build on that two-way split.
 */
package jet.server.userman.ldap;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

import jet.server.intf.security.Role;
import jet.server.log.ServiceLogger;

/**
 * Group-scheme settings are static, so every instance shares the last scheme values read.
 */
public class LdapGroup
{

  /**
   * Stays null until setAttributes is called, and every query below reads it.
   */
  private Attributes groupAttributes = null;

  /**
   * Each constructor call overwrites these shared values. groupDN holds the configured group DN
   * with the realm root suffix removed.
   */
  public static String groupCN = "";

  public static String groupMemberType = "";

  public static String groupDN = "";

  public static String groupFilter = "";

  public LdapGroup()
  {
    groupCN = LdapEnvironments.getProperty("ldaprealm.scheme.group.common_name");
    groupMemberType = LdapEnvironments.getProperty("ldaprealm.scheme.group.member_type");
    groupDN = getDN();
    groupFilter = LdapEnvironments.getProperty("ldaprealm.scheme.group.search_filter");
  }

  /**
   * Cuts the root off the configured group DN at the first lowercase "dc", along with the
   * separator before it. For example, "ou=groups,dc=example,dc=com" with root "dc=example,dc=com"
   * finds index 10, and the tail matches, so it returns "ou=groups". A null or blank value, or a
   * tail that does not match, is returned unchanged.
   */
  public String getDN()
  {
    String originalDN = LdapEnvironments.getProperty("ldaprealm.root");

    String distinguishDN = LdapEnvironments.getProperty("ldaprealm.scheme.group.distinguish_name");

    if (distinguishDN != null && distinguishDN.trim().length() > 0)
    {
      // strip the root suffix from the configured group DN
      int index = distinguishDN.indexOf("dc");

      if (index != -1 && distinguishDN.substring(index).equalsIgnoreCase(originalDN))
      {
        distinguishDN = distinguishDN.substring(0, Math.max(index - 1, 0));
      }
    }

    return distinguishDN;
  }

  /**
   * Sets the attributes of this group instance only.
   */
  public void setAttributes(Attributes groupAttributes)
  {
    this.groupAttributes = groupAttributes;
  }

  /**
   * Returns false only when reading the member attribute throws. An absent member attribute still
   * gives true.
   */
  public boolean hasMembers()
  {
    Attribute attribute = null;

    try
    {
      attribute = groupAttributes.get(groupMemberType);

      if (attribute != null)
      {
        attribute.getAll();
      }
    }
    catch (NamingException e)
    {
      return false;
    }

    return true;
  }

  /**
   * 
   * @return Vector[ 0 ] - Vector of user names (String)
   *         Vector[ 1 ] - Vector of group names (String)
   */
  @SuppressWarnings("unchecked")
  public Vector[] getMembers()
  {
    Vector userNames = new Vector();
    Vector groupNames = new Vector();
    Object value = null;

    // Building an LdapUser runs its constructor, which refreshes the static LdapUser.userDN and
    // LdapUser.userID read below and in lookupName.
    LdapUser ldapUser = new LdapUser();
    String user = "";
    String group = "";

    try
    {
      Attribute attribute = groupAttributes.get(groupMemberType);

      if (attribute != null)
      {
        NamingEnumeration all = attribute.getAll();

        while (all.hasMoreElements())
        {
          value = all.nextElement();

          String memberString = (String) value;

          // user member
          if (memberString.toUpperCase().indexOf(LdapUser.userDN.toUpperCase()) != -1)
          {
            String realName = lookupName(memberString, false); // lookup name in
            // directory

            if (realName == null)
            {
              continue;
            }

            userNames.addElement(realName.trim());
          }
          else if (memberString.toUpperCase().indexOf(groupDN.toUpperCase()) != -1)
          {
            // group member

            String realName = lookupName(memberString, true); // lookup name in directory

            if (realName == null)
            {
              continue;
            }

            groupNames.addElement(realName.trim());
          }
        }
      }
    }
    catch (NamingException e)
    {
      // On a naming failure the names gathered so far are still returned.
      ServiceLogger.logError(e);
    }

    Vector[] members = new Vector[2];

    members[0] = userNames;

    members[1] = groupNames;

    return members;
  }

  /**
   * Test whether the given principal is a member of this group.
   */
  @SuppressWarnings("unchecked")
  public boolean isMember(Principal group)
  {
    Vector[] members = getMembers();

    // Any principal that is not a Role is matched against user names, and a Role against group
    // names. Both matches are exact and case-sensitive.
    if (!(group instanceof jet.server.intf.security.Role))
    {
      Enumeration nms = members[0].elements();

      while (nms.hasMoreElements())
      {
        String memberName = (String) nms.nextElement();

        if (memberName.equals(group.getName()))
        {
          return true;
        }
      }

      return false;
    }
    else
    {
      Enumeration nms = members[1].elements();
      while (nms.hasMoreElements())
      {
        String memberName = (String) nms.nextElement();

        if (memberName.equals(group.getName()))
        {
          return true;
        }
      }

      return false;
    }
  }

  /**
   * Reads the member entry at "url:port/" plus its DN and takes the first value of the user-id or
   * group common-name attribute. Any failure, including a missing attribute, returns null so
   * getMembers skips that member.
   */
  private String lookupName(String memberString, boolean isGroup)
  {
    String realName = null;

    LdapConnection conn = LdapToolkit.getConnection();

    LdapContext ctx = LdapConnection.getLdapContext();

    LdapEnvironments env = LdapToolkit.getEnvironments();

    String userString = LdapEnvironments.getProperty("ldaprealm.url") + ":"
        + LdapEnvironments.getProperty("ldaprealm.port") + "/";

    try
    {
      Attributes attributes = ctx.getAttributes(userString + memberString);

      if (!isGroup)
      {
        realName = (String) attributes.get(LdapUser.userID).get(0);
      }
      else
      {
        realName = (String) attributes.get(groupCN).get(0);
      }

      return realName.trim();

    }
    catch (Exception e)
    {
      return realName;
    }
  }

  /**
   * Get an enumeration of member names. The element is String.
   */
  @SuppressWarnings("unchecked")
  public Enumeration getMemberNames()
  {
    // User names come first, then group names, and duplicates are kept.
    Vector[] members = getMembers();
    Vector ret = new Vector(members[0]);
    ret.addAll(members[1]);
    return ret.elements();
  }

  public int getMemberCount()
  {
    // Counts the raw member values, including any that getMembers would skip.
    return groupAttributes.get(groupMemberType).size();
  }

  public String getName()
  {
    String name = "";

    try
    {
      // Takes the first common-name value. A naming failure is logged and leaves the name empty.
      name = (String) groupAttributes.get(groupCN).get();
    }
    catch (NamingException e)
    {
      ServiceLogger.logError(e);
    }

    return name.trim();

  }

  public String getDescription()
  {
    String description = "";

    try
    {
      if (groupAttributes.get("Description") != null)
      {
        description = (String) groupAttributes.get("Description").get();
      }
    }
    catch (NamingException e)
    {
      ServiceLogger.logError(e);
    }

    return description;
  }

}
