/*
 * Groups an array of joins into join paths, where each path holds joins linked to one another
 * through shared relation names. The constructor does all the work at once. mergeJoins first folds
 * joins over the same pair of relations into one entry. sort then places each join in the first
 * path that shares a relation with it. Finally add moves joins from a later path into another path
 * they connect to, and drops paths left empty. The result is built only once and is read through
 * getSortedJoin.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.dataengine8.util.SFT;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.util.DSLog;

/**
 * JoinArithmetic sorts an array of joins into join paths,
 * each path holding joins that are connected through shared relations.
 */
public class JoinArithmetic {

	private static DSLog log = DSLog.getDSLog(JoinArithmetic.class.getClass().getName());

	/**
	 * Holds the constructor's result: one row per join path, with joins in insertion order. It is
	 * an empty 0x0 array when the input is empty.
	 */
	private JoinObject[][] sortedJoins = null;

	/**
	 * The joins array must be non-null. A DSException comes from a merge whose combined expression
	 * cannot be built.
	 */
	public JoinArithmetic(JoinObject[] joins) throws DSException {
		if (joins.length == 0)
			sortedJoins = new JoinObject[0][0];
		else {
			if (log.isDebugEnabled())
				print(joins);
			sortedJoins = sort(joins);
			if (log.isDebugEnabled())
				print(sortedJoins);
		}
	}
	
	/**
	 * Merges the joins between the same relations, then groups them into connected join paths.
	 */
	private JoinObject[][] sort(JoinObject[] joins) throws DSException   {
		// Merging first means two joins over the same relation pair become one entry before any
		// grouping happens.
		joins = mergeJoins(joins);
		
		List allPath = new ArrayList();
		JoinObject lastJoin = null;
		for (int i = 0, len = joins.length; i < len; i++) {
			// Places the join in the first path that shares a relation with it, with no path
			// skipped. For a-b, c-d, e-d, d-a, f-d this gives [a-b, d-a, f-d] and [c-d, e-d].
			List path = append(allPath, joins[i], -1);
			if (path == null) { // can not find a join relate to current join
				path = new ArrayList();
				allPath.add(path);
			}
			path.add(joins[i]);
		}
		// Continuing that example, c-d and e-d connect through d-a, so they move into the first
		// path. That leaves one path: [a-b, d-a, f-d, c-d, e-d].
		List sortedPath = add(allPath);
		JoinObject[][] result = new JoinObject[sortedPath.size()][];
		for (int i = 0, len = sortedPath.size(); i < len; i++) {
			List path = (List) sortedPath.get(i);
			JoinObject[] _path = new JoinObject[path.size()];
			for (int j = 0, len2 = path.size(); j < len2; j++)
				_path[j] = (JoinObject) path.get(j);
			result[i] = _path;
		}
		return result;
	}

	/**
	 * Merge join with the same joined relations.
	 */
	private JoinObject[] mergeJoins(JoinObject[] joins) throws DSException {
		List tmpList = new ArrayList();
		JoinObject join = null;
		for (int i = 0, len = joins.length; i < len; i++) {
			join = null;
			// The first earlier join covering both relation names absorbs this one, and the join
			// carrying the combined expression takes its place in tmpList.
			if ((join = findJoin(tmpList, joins[i])) != null) {
				// ArrayList.indexOf calls join.equals on each entry, so the slot that gets
				// replaced is the first entry that JoinObject.equals accepts.
				try {
					// merge returns whichever of the two joins holds the combined expression;
					// unsupported type pairs throw UnsupportedOperationException, which is not
					// wrapped.
					tmpList.set(tmpList.indexOf(join), join.merge(joins[i]));
				} catch (ConditionException e) {
					// The ConditionException from building the combined expression is wrapped with
					// error code 0.
					throw new DSException(0, e);
				}
			} else
				tmpList.add(joins[i]);
		}
		JoinObject[] result = new JoinObject[tmpList.size()];
		for (int i = 0, len = result.length; i < len; i++)
			result[i] = (JoinObject) tmpList.get(i);
		return result;
	}

	/**
	 * Returns the first join, in list order, whose names include both of this join's names in
	 * either order, matched case-sensitively. It returns null if there is none.
	 */
	private JoinObject findJoin(List joinList, JoinObject join) {
		JoinObject _join = null;
		for (int i = 0, len = joinList.size(); i < len; i++) {
			_join = (JoinObject) joinList.get(i);
			if (_join.contains(join.getRelationModelName1()) && _join.contains(join.getRelationModelName2()))
				return _join;
		}
		return null;
	}

	/**
	 * Runs a single pass over the paths. For each path after the first, it moves every join that
	 * connects to some other path into that path. A single path is returned unchanged.
	 */
	private List add(List allPath) {
		if (allPath.size() == 1)
			return allPath;
		List path = null;
		for (int i = 0; i < allPath.size(); i++) {
			path = null;
			// The last path has no following path to drain.
			if (i < allPath.size() - 1) {
				List _path = (List) allPath.get(i + 1);
				for (int j = 0; j < _path.size(); j++) {
					if ((path = this.append(allPath, (JoinObject) _path.get(j), i + 1)) != null) {
						path.add(_path.get(j));
						_path.remove(j);
						// Removing an entry shifts the later ones down, so setting j to -1 makes
						// the next loop step restart the scan at 0.
						j = -1;
					}
				}
			}
		}
		for (int i = 0; i < allPath.size(); i++) {
			if (((List) allPath.get(i)).size() == 0) {
				allPath.remove(i);
				// Stepping i back keeps the entry that shifted into slot i from being skipped.
				i--;
			}
		}
		return allPath;
	}

	/**
	 * Returns the first path, other than the one at ignoreIndex, that holds a join sharing at
	 * least one relation name with join. It returns null if none does. Passing -1 checks every
	 * path.
	 */
	private List append(List allPath, JoinObject join, int ignoreIndex) {
		List path = null;
		JoinObject joinTmp = null;
		for (int i = 0, len = allPath.size(); i < len; i++) {
			if (ignoreIndex == i)
				continue;
			path = (List) allPath.get(i);
			for (int j = 0, len2 = path.size(); j < len2; j++) {
				joinTmp = (JoinObject) path.get(j);
				if (joinTmp.contains(join.getRelationModelName1()) || joinTmp.contains(join.getRelationModelName2()))
					return path;
			}
			// Clearing path here makes a fully scanned path with no match come back as null once
			// the loop ends.
			path = null;
		}
		return path;
	}

	private static void print(JoinObject[] joins) {
		for (int i = 0, len = joins.length; i < len; i++)
			log.debug("join" + i + "  " + joins[i].getRelationModelName1() + " join " + joins[i].getRelationModelName2());
	}

	private static void print(JoinObject[][] pathList) {
		for (int i = 0, len = pathList.length; i < len; i++) {
			log.debug("join Path " + i + " ++++++++++++++++++++++++++++++++++++++");
			for (int j = 0, len2 = pathList[i].length; j < len2; j++) {
				log.debug("join" + i + "-" + j + "  " + pathList[i][j].getRelationModelName1() + " join " + pathList[i][j].getRelationModelName2());
			}
			log.debug("end join Path " + i + " ++++++++++++++++++++++++++++++++++++++");
		}
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public JoinObject[][] getSortedJoin() {
		return sortedJoins;
	}

	/**
	 * Builds the five-join sample traced in sort, which ends as one path. The paths are printed
	 * only when debug logging is enabled.
	 */
	public static void main(String[] args) throws DSException {
		List tmpList = new ArrayList();
		JoinObject j1 = new JoinObject("a", "b", null, JoinObject.INNER_JOIN);
		JoinObject j2 = new JoinObject("c", "d", null, JoinObject.INNER_JOIN);
		JoinObject j3 = new JoinObject("e", "d", null, JoinObject.INNER_JOIN);
		JoinObject j4 = new JoinObject("d", "a", null, JoinObject.INNER_JOIN);
		JoinObject j5 = new JoinObject("f", "d", null, JoinObject.INNER_JOIN);
		tmpList.add(j1);
		tmpList.add(j2);
		tmpList.add(j3);
		tmpList.add(j4);
		tmpList.add(j5);
		JoinObject[] testJoins = (JoinObject[]) tmpList.toArray(SFT.ZERO_JOINOBJECT_ARRAY);
		JoinArithmetic ja = new JoinArithmetic(testJoins);
		
		System.out.println("OVER!");
	
	}
}
