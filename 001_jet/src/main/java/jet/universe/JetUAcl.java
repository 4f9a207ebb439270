/*
 * Resource container that holds one JetAcl, kept in the acl field and named after the container's
 * resource name. setAcl makes the given ACL the only child. getAcl and afterInit recover it from
 * the children, or attach a new empty one. Importing from XML or text replaces the ACL. Export
 * writes it out, through a renamed copy when its root is not JetRootable. getMappingFields
 * collects mapping names from the SQL of every policy, without duplicates.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetAclEntry;
import jet.acl.JetPermission;
import jet.acl.JetPolicy;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.log.JRLogger;

import toolkit.db.DbTools;

public class JetUAcl extends JetUResourceContainer
{
    private static JRLogger logger = JRLogger
            .getLogger(JetUResourceContainer.class.getName());

    private JetAcl acl = null;

    public JetUAcl()
    {
    }
    
    /**
     * Two containers are similar when they are both JetUAcl with equal names and either hold the
     * same ACL reference (both null included) or hold ACLs that equalsTo reports as equal.
     */
    public boolean isSimilar(JetUResourceContainer obj)
	{
		if(!(obj instanceof JetUAcl))
		{
			return false;
		}
		if(!name.equal(obj.name))
		{
		   return false;
		}
		JetUAcl otherAcl = (JetUAcl)obj;
		if(acl==otherAcl.acl)
		    return true;    
		if(acl==null||otherAcl.acl==null)
		    return false;
		
		return acl.equalsTo(otherAcl.acl);
	}
    
    public JetUAcl(String rName)
    {
        super(rName, "");
        setAcl(new JetAcl());
    }

    public JetUAcl(String rName, JetAcl acl)
    {
        super(rName, "");
        setAcl(acl);
    }

    public void setAcl(JetAcl acl)
    {
        // The ACL must not be null, because it is renamed here to match the container.
        this.acl = acl;
        this.acl.setName(getResourceName());
        // Removing all children before adding keeps the ACL as this container's only child.
        removeall();
        add(acl);
    }

    public JetAcl getAcl()
    {
        // The cached field comes first. Otherwise the first JetAcl child is taken, renamed and
        // cached. If there is none, a new empty ACL is attached, so every path returns an ACL.
        if (acl != null)
            return acl;
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            JetObject o = (JetObject) v.elementAt(i);
            if (o instanceof JetAcl)
            {
                acl = (JetAcl) o;
                acl.setName(getResourceName());
                return acl;
            }
        }
        JetAcl acl = new JetAcl();
        setAcl(acl);
        return acl;
    }

    /**
     * This runs the same child scan as getAcl, without the cached shortcut, so that after loading
     * the field points at the ACL child that was read in.
     */
    public void afterInit()
    {
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            JetObject o = (JetObject) v.elementAt(i);
            if (o instanceof JetAcl)
            {
                acl = (JetAcl) o;
                acl.setName(getResourceName());
                return;
            }
        }
        JetAcl acl = new JetAcl();
        setAcl(acl);
    }

    public String generateFileName()
    {
        return getResourceName();
    }

    public JetUDatabase getDatabase()
    {
        return (JetUDatabase) getParent();
    }

    public JetUAcl cloneEntity()
    {
        // The copy wraps a clone of the ACL under the same resource name; the clone becomes the
        // copy's only child.
        JetUAcl uAcl = new JetUAcl(getResourceName(), (JetAcl) getAcl().clone());

        return uAcl;
    }

    public String getInstancePrefix()
    {
        return ("UACL");
    }

    public void importXMLAsACL(String filePath) throws ACLException
    {
        // The imported ACL is copied, renamed to this resource and made the only child.
        JetAcl newAcl = JetAcl.importXML(filePath).copy();
        if (newAcl != null)
        {
            newAcl.setName(getResourceName());
            setAcl(newAcl);
        }
    }

    public void exportACLToXML(String filePath) throws ACLException
    {
        JetAcl tempAcl = getAcl();
        if (tempAcl == null)
            return;
        // An ACL whose root is JetRootable is exported as it is. Otherwise a copy is exported,
        // with its instance name set to the ACL's name.
        if (getRoot(tempAcl) instanceof JetRootable)
        {
            JetAcl.exportToXML(tempAcl, filePath);
        }
        else
        {
            JetAcl temp = tempAcl.copy();
            temp.setInstName(tempAcl.getName());
            JetAcl.exportToXML(temp, filePath);
        }
    }

    public void importTXTAsACL(String filePath) throws ACLException
    {

        JetAcl newAcl = JetAcl.importTxt(filePath);
        if (newAcl != null)
        {
            newAcl.setName(getResourceName());
            setAcl(newAcl);
        }
    }

    //
    //提取各权限策略sql中的映射字段，按名字去重（不区分大小写）
    //
    public Vector getMappingFields()
    {
        // Names are returned in order of first appearance, across entries, permissions and
        // policies. Repeats that differ only in case are skipped; for example "Dept" then "DEPT"
        // keeps just "Dept".
        JetAcl acl = getAcl();

        Vector result = new Vector();
        Hashtable hashResult = new Hashtable();
        {
            Vector acl_entities = acl.getEntries();
            // A null entry or permission vector is treated as empty.
            int acl_count = acl_entities == null ? 0 : acl_entities.size();
            for (int i = 0; i < acl_count; i++)
            {
                JetAclEntry jetAclEntry = (JetAclEntry) (acl_entities
                        .elementAt(i));
                Vector permmissions = jetAclEntry.getPermissions();
                int permmission_count = permmissions == null ? 0 : permmissions
                        .size();
                for (int j = 0; j < permmission_count; j++)
                {
                    JetPermission jetPermission = (JetPermission) (permmissions
                            .elementAt(j));
                    if (jetPermission.getPolicy() instanceof JetPolicy)
                    {
                        JetPolicy jetPolicy = (JetPolicy) (jetPermission
                                .getPolicy());
                        if (jetPolicy != null)
                        {
                            // The text scanned for mapping names is the policy's toString output.
                            String sql = jetPolicy.toString();
                            //
                            //取得sql中的所有映射字段
                            //
                            Vector nameFields = DbTools
                                    .getMappingNamesInRawSql(sql);
                            int count = nameFields == null ? 0 : nameFields
                                    .size();
                            for (int k = 0; k < count; k++)
                            {
                                String name = (String) (nameFields.elementAt(k));
                                if (hashResult.containsKey(name.toUpperCase()))
                                    continue;
                                hashResult.put(name.toUpperCase(), name);
                                result.addElement(name);

                            }

                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps the property names "Description" and "Name" to indexes 0 and 1. getIndecialMap returns
     * this static map itself, so a change made through it affects every instance.
     */
    private static final HashMap indecialMap = new HashMap(2);

    static
    {
        indecialMap.put("Description", new Integer(0));
        indecialMap.put("Name", new Integer(1));
    }

    public HashMap getIndecialMap()
    {
        return indecialMap;
    }
}
