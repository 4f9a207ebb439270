/*
 * Holds a list of JoinList entries through typed add, addAll and set overloads. toString prints
 * each entry on its own tab-indented line inside braces.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class JoinPathList extends ArrayList {
	public boolean add(JoinList o) {
		return super.add(o);
	}

	public void add(int index, JoinList o) {
		super.add(index, o);
	}

	public boolean addAll(JoinPathList o) {
		return super.addAll(o);
	}

	public boolean addAll(int index, JoinPathList o) {
		return super.addAll(index, o);
	}

	public JoinList set(int index, JoinList o) {
		return (JoinList) super.set(index, o);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{\n");
		int count = super.size();
		for(int i=0; i<count; i++)
			sb.append("\t" + ((JoinList)super.get(i)) + "\n");
		sb.append("}");
		return sb.toString();
	}
}
