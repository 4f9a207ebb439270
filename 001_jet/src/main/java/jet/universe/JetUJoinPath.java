/*
 * A named join path owned by a JetUDemandQuery parent. It stores only join names and resolves them
 * to PsqlJoin objects through that parent when asked. setName and addJoin consult the parent to
 * reject duplicate path names and unknown joins, so these checks work only once the path is
 * attached. getCopy produces a detached copy with the same name, description and join names.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

import toolkit.db.PsqlJoin;

public class JetUJoinPath extends JetUTreeNode {
	private JetString			name			= new JetString(this, "name");
	private JetVector			joinNames		= new JetVector(this, "joinNames");	// store
																					// join
																					// names
	private JetString			description		= new JetString(this, "description");
	// store
	// the
	// join
	// path
	// description

	public String getDesc()
	{
		return description.get();
	}

	public void setDesc(String desc)
	{
		if (desc == null)
			return;
		description.set(desc);
	}

	public String getName() {
		return name.get();
	}

	/**
	 * set the name of the join path.
	 * 
	 * @param name
	 * @return if the setting success.join path name cannot duplicate.
	 */
	public boolean setName(String name) {
		// Rejects null or empty names. When a parent exists, it also rejects any name for which
		// the parent's getJoinPath returns a path.
		if (name == null || name.equals(""))
			return false;
		if (getParent() != null)
			if (((JetUDemandQuery) getParent()).getJoinPath(name) != null)
				return false;
		this.name.set(name);
		return true;
	}

	public boolean addJoin(String joinName) {
		// Returns false with no parent or when the parent has no join of that name. A name already
		// listed returns true without being added a second time, so joinNames holds no duplicates
		// through this method.
		JetUDemandQuery dq = (JetUDemandQuery) getParent();
		if (dq == null)
			return false;
		if (dq.getJoin(joinName) == null)
			return false;// join not exist.
		Vector<String> nodes = (Vector<String>) joinNames.get();
		for (String s : nodes) {
			if (s.equals(joinName))
				return true;
		}
		joinNames.add(joinName);
		return true;
	}

	public PsqlJoin getJoin(String name) {
		if (getParent() == null)
			return null;
		return ((JetUDemandQuery) getParent()).getJoin(name);
	}

	/**
	 * Names that no longer resolve through the parent are skipped, so the array can be shorter
	 * than joinNames. For example, names [a, b] with only a resolvable give a one-element array.
	 */
	public PsqlJoin[] getJoins() {
		Vector<String> nodes = (Vector<String>) joinNames.get();
		Vector<PsqlJoin> v = new Vector<PsqlJoin>(5);
		for (String s : nodes) {
			if (getJoin(s) != null)
				v.add(getJoin(s));
		}
		PsqlJoin[] ret = new PsqlJoin[v.size()];
		for (int i = 0; i < v.size(); i++) {
			ret[i] = v.get(i);
		}
		return ret;
	}

	public void removeJoin(String name) {
		joinNames.remove(name);
	}

	public boolean hasJoin(String name) {
		Vector<String> nodes = (Vector<String>) joinNames.get();
		boolean has = false;
		for (String s : nodes) {
			if (s.equals(name)) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * The copy has no parent, so setName only rejects null or empty names, and join names are
	 * copied without checking that the joins exist. An empty name leaves the copy's name at its
	 * default.
	 */
	public JetUJoinPath getCopy() {
		JetUJoinPath path = new JetUJoinPath();
		path.setName(name.get());
		path.setDesc(description.get());

		Vector<String> nodes = (Vector<String>) joinNames.get();
		for (String s : nodes) {
			path.joinNames.add(s);
		}
		return path;
	}

	/**
	 * The keys match the names given to the three property constructors above.
	 */
	private static final HashMap	fieldIndex	= new HashMap(3);
	static {
		fieldIndex.put("name", new Integer(0));
		fieldIndex.put("description", new Integer(1));
		fieldIndex.put("joinNames", new Integer(2));
	}

	public HashMap getIndecialMap()
	{
		return fieldIndex;
	}

}
