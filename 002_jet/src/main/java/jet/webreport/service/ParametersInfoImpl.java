/*
 * Holds a report's parameters keyed by name, plus a name order in which the levels of a cascading
 * chain are kept together from earlier to later level. addParameter fills the map, and sortNames
 * must run afterwards: getParameterNames returns only the array that sortNames builds, and that
 * array is null before the first call. sortNames also marks the chain head it reaches as first and
 * gives it a prompt when none is set.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import jet.webreport.ParametersInfo;
import jet.webreport.beans.Parameter;

/**
 * 报表设定的参数信息
 */
public final class ParametersInfoImpl implements ParametersInfo, Serializable {

	private static final long serialVersionUID = -5855785168636768687L;

	/**
	 * 参数信息
	 */
	private HashMap params = new HashMap();

	/**
	 * 排序后的参数名称
	 */
	private String[] pnames;

	/**
	 * @return Iterator 对象值： {@link jet.webreport.beans.Parameter}
	 * @see jet.webreport.ParametersInfo#getAllParameters()
	 * @see #sortNames()
	 */
	public Iterator getAllParameters() {
		// Iterates in HashMap order, not in the order returned by getParameterNames.
		Collection c = params.values();
		return c.iterator();
	}

	/**
	 * @return String[] 排序过的名称
	 */
	public String[] getParameterNames() {
		return pnames;
	}

	/**
	 * @param name
	 *            参数的名称
	 * @return Parameter 参数
	 */
	public Parameter getParameter(String name) {
		return (Parameter) params.get(name);
	}

	/**
	 * @param param
	 *            参数
	 */
	public void addParameter(Parameter param) {
		params.put(param.getName(), param);
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		params.clear();
		params = null;
		super.finalize();
	}

	/**
	 * 根据参数关系排序
	 */
	public void sortNames() {
		Vector name = new Vector(params.keySet());
		Vector sortedName = new Vector();
		String currentKey;
		int currentIndex;
		// Takes the first remaining name; for a cascading one, linkCascade places its earlier
		// levels before it and its later levels after it, removing each from name so that it is
		// not taken again.
		while (name.size() > 0) {
			currentKey = (String) name.firstElement();
			currentIndex = sortedName.size();
			sortedName.add(currentKey);
			name.remove(currentKey);
			if (((Parameter) params.get(currentKey)).isCascading())
				linkCascade(sortedName, name, currentIndex, currentKey);
		}
		pnames = new String[params.size()];
		sortedName.copyInto(pnames);
	}

	private void linkCascade(Vector sort, Vector name, int currentIndex,
			String currentKey) {
		Parameter first, param = (Parameter) params.get(currentKey), last = param;
		String level = last.getPreviousLevel();
		while (param != null && level != null && level.length() > 0) {
			param = (Parameter) params.get(level);
			if (param != null) {
				level = param.getName();
				// Each earlier level is inserted at the same index, so walking back from C through
				// B to A turns [C] into [B, C] and then into [A, B, C].
				sort.insertElementAt(level, currentIndex);
				name.remove(level);
				level = param.getPreviousLevel();
			}
		}
		// Holds the head when the backward walk stopped on an empty level name, or null when a
		// named earlier level is not in the map.
		first = param;
		param = last;
		level = param.getNextLevel();
		while (param != null && level != null && level.length() > 0) {
			param = (Parameter) params.get(level);
			if (param != null) {
				level = param.getName();
				sort.add(level);
				name.remove(level);
				level = param.getNextLevel();
			}
		}
		// An empty prompt falls back to the tail's name when the forward walk ended on an empty
		// level, otherwise to the chain ID; e.g. for a chain A, B, C with no prompt on A, A gets
		// the prompt "C".
		if (first != null) {
			first.setFirst(true);
			String prompt = first.getPrompt();
			if (prompt == null || prompt.length() == 0) {
				if (param != null) {
					first.setPrompt(param.getName());
				} else {
					first.setPrompt(first.getChainID());
				}
			}
		}
	}

}
