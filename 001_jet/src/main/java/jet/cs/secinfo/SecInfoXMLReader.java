/*
 * Parses a security document with the JAXP DOM parser and turns each direct child element of the
 * root into a principal. User becomes BaseUserImpl, Role becomes JetRole and Group becomes
 * JetGroup, each filled from the name attributes of its own child elements. Elements with other
 * tags, text and comments among the root's children are skipped. The three vectors grow with every
 * call of ReaderInputStream, and getUsersAndRoles returns them together, live.
 */
package jet.cs.secinfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.acl.JetGroup;
import jet.acl.JetRole;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the users, roles and groups of the server's security as the server sends them for
 * "jrs.get.securityInfo":
 * <pre>
 * &lt;SecurityInfo&gt;
 *   &lt;User name="" email="" title=""&gt;&lt;Role name=""/&gt;&lt;Group name=""/&gt;&lt;/User&gt;
 *   &lt;Role name=""&gt;&lt;ParentRole name=""/&gt;&lt;SubRole name=""/&gt;&lt;SubUser name=""/&gt;&lt;/Role&gt;
 *   &lt;Group name=""&gt;&lt;User name=""/&gt;&lt;Role name=""/&gt;&lt;ParentGroup name=""/&gt;&lt;SubGroup name=""/&gt;&lt;/Group&gt;
 * &lt;/SecurityInfo&gt;
 * </pre>
 */
public class SecInfoXMLReader {

    /**
     * Hold BaseUserImpl, JetRole and JetGroup objects, in the order their elements appear in the
     * documents read.
     */
    private Vector users = new Vector();
    private Vector roles = new Vector();
    private Vector groups = new Vector();

    public SecInfoXMLReader() {
    }

    /** Parses the whole stream; the principals read before stay and the new ones are added. */
    public void ReaderInputStream(InputStream in) throws ParserConfigurationException, SAXException, IOException {
        // The whole stream is parsed before the loop starts, so a parse failure throws before any
        // principal from this stream is added.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only element children count; the whitespace text between tags would otherwise reach
            // the cast below and fail.
            if (!(nodes.item(i) instanceof Element))
                continue;
            Element e = (Element) nodes.item(i);
            // A missing name attribute still yields a non-null string from getAttribute, so every
            // principal gets a non-null name.
            String name = e.getAttribute("name");
            if ("User".equals(e.getTagName())) {
                BaseUserImpl user = new BaseUserImpl();
                user.setName(name);
                user.setEmail(e.getAttribute("email"));
                user.setTitle(e.getAttribute("title"));
                Vector names = childNames(e, "Role");
                for (int j = 0; j < names.size(); j++)
                    user.addParentRole((String) names.elementAt(j));
                // Group names skip BaseUserImpl's repeat check, but childNames has already removed
                // repeats within this element.
                user.getGroupNames().addAll(childNames(e, "Group"));
                users.addElement(user);
            } else if ("Role".equals(e.getTagName())) {
                // Each of the three child tags is read in its own pass over the element's
                // children, so their relative order in the document does not matter.
                JetRole role = new JetRole();
                role.setName(name);
                Vector names = childNames(e, "ParentRole");
                for (int j = 0; j < names.size(); j++)
                    role.addParentRole((String) names.elementAt(j));
                names = childNames(e, "SubRole");
                for (int j = 0; j < names.size(); j++)
                    role.addSubRole((String) names.elementAt(j));
                names = childNames(e, "SubUser");
                for (int j = 0; j < names.size(); j++)
                    role.addSubUser((String) names.elementAt(j));
                roles.addElement(role);
            } else if ("Group".equals(e.getTagName())) {
                // A Group element accepts four child tags: User, Role, ParentGroup and SubGroup.
                // Children with any other tag are ignored because childNames matches tags exactly.
                JetGroup group = new JetGroup();
                group.setName(name);
                Vector names = childNames(e, "User");
                for (int j = 0; j < names.size(); j++)
                    group.addUser((String) names.elementAt(j));
                names = childNames(e, "Role");
                for (int j = 0; j < names.size(); j++)
                    group.addRole((String) names.elementAt(j));
                names = childNames(e, "ParentGroup");
                for (int j = 0; j < names.size(); j++)
                    group.addParentGroup((String) names.elementAt(j));
                names = childNames(e, "SubGroup");
                for (int j = 0; j < names.size(); j++)
                    group.addSubGroup((String) names.elementAt(j));
                groups.addElement(group);
            }
        }
    }

    /**
     * Collects the name attributes of the direct children with the tag, in document order and
     * without repeats; grandchildren are not examined. Example: children Role a, Group g, Role a
     * and Role b, with tag Role, give [a, b].
     */
    private static Vector childNames(Element parent, String tag) {
        Vector names = new Vector();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && tag.equals(((Element) nodes.item(i)).getTagName())) {
                String name = ((Element) nodes.item(i)).getAttribute("name");
                if (!names.contains(name))
                    names.addElement(name);
            }
        }
        return names;
    }

    /** The users, the roles and the groups read, in this order. */
    public Vector[] getUsersAndRoles() {
        // The vectors are the reader's own, not copies. Changes made by the caller show in the
        // reader, and later reads add to what the caller already holds.
        return new Vector[] {users, roles, groups};
    }
}
