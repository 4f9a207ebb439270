/*
 * Extends PageACL with a Hashtable from security name to a table of the groups that name may see.
 * addGroups sets or clears the entry for a name, and getGroups reads it back.
 */
package jet.security;

import java.util.Hashtable;

/**
 * The page level security of a report run for DHTML: besides the pages of each security name,
 * the groups that the name may see (a table of group information by group).
 */
public class DHTMLPageACL extends PageACL {

  private Hashtable groupsByName = new Hashtable();

  public DHTMLPageACL() {
    super();
  }

  /** The groups the name may see, or null when none were given for it. */
  public Hashtable getGroups(String name) {
    return (Hashtable) groupsByName.get(name);
  }

  /** Sets the groups the name may see; null removes them. */
  public void addGroups(String name, Hashtable groups) {
    // Hashtable rejects null values, so a null table becomes a removal instead of a put.
    if (groups == null)
      groupsByName.remove(name);
    else
      groupsByName.put(name, groups);
  }
}
