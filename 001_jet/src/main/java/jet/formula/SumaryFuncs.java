/*
 * Declares the summary function signatures by argument type, in plain, mode and entry-error
 * variants. It also answers which summary operations accept a column of a given SQL type. Both
 * helpers map the SQL type to a formula type and then ask formula.findOverload to match a single
 * argument of that type against the overload table formula.functions2.
 */
package jet.formula;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SumaryFuncs {

	// Aggregate functions for decimals
	public static DbNumber Sum(DbNumber expr) {
		return null;
	}
	public static DbNumber Sum(DbNumber expr, DbChar mode) {
		return null;
	}
	public static DbNumber Sum(DbNumber expr, DbChar mode, DbChar entryError) {
		return null;
	}

	// Aggregate functions for values or textual strings
	public static DbBigInt Count(DbValue expr) {
		return null;
	}
	public static DbBigInt Count(DbValue expr, DbChar mode) {
		return null;
	}
	public static DbBigInt Count(DbValue expr, DbChar mode, DbChar entryError) {
		return null;
	}

	public static DbBigInt DistinctCount(DbValue expr) {
		return null;
	}
	public static DbBigInt DistinctCount(DbValue expr, DbChar mode) {
		return null;
	}
	public static DbBigInt DistinctCount(DbValue expr, DbChar mode, DbChar entryError) {
		return null;
	}

	// Aggregate functions for decimals, int32's, single's
	public static DbDouble Average(DbDouble expr) {
		return null;
	}
	public static fCurrency Average(fCurrency expr) {
		return null;
	}

	public static DbDouble Average(DbDouble expr, DbChar mode) {
		return null;
	}
	public static fCurrency Average(fCurrency expr, DbChar mode) {
		return null;
	}
	public static fCurrency Average(fCurrency expr, DbChar mode, DbChar entryError) {
		return null;
	}

	public static DbValue Maximum(DbValue expr) {
		return null;
	}
	public static DbValue Maximum(DbValue expr, DbChar mode) {
		return null;
	}
	public static DbValue Maximum(DbValue expr, DbChar mode, DbChar entryError) {
		return null;
	}

	public static DbValue Minimum(DbValue expr) {
		return null;
	}
	public static DbValue Minimum(DbValue expr, DbChar mode) {
		return null;
	}
	public static DbValue Minimum(DbValue expr, DbChar mode, DbChar entryError) {
		return null;
	}

	public static DbDouble PopulationStdDev(DbNumber expr) {
		return null;
	}
	public static DbDouble PopulationStdDev(DbNumber expr, DbChar mode) {
		return null;
	}
	public static DbDouble PopulationStdDev(DbNumber expr, DbChar mode, DbChar entryError) {
		return null;
	}
	public static DbDouble PopulationVariance(DbNumber expr) {
		return null;
	}
	public static DbDouble PopulationVariance(DbNumber expr, DbChar mode) {
		return null;
	}
	public static DbDouble PopulationVariance(DbNumber expr, DbChar mode, DbChar entryError) {
		return null;
	}

	public static DbDouble StdDev(DbNumber expr) {
		return null;
	}
	public static DbDouble StdDev(DbNumber expr, DbChar mode) {
		return null;
	}
	public static DbDouble StdDev(DbNumber expr, DbChar mode, DbChar entryError) {
		return null;
	}
	public static DbDouble Variance(DbNumber expr) {
		return null;
	}
	public static DbDouble Variance(DbNumber expr, DbChar mode) {
		return null;
	}
	public static DbDouble Variance(DbNumber expr, DbChar mode, DbChar entryError) {
		return null;
	}

	/**
	 * Builds a sorted list of operation names, with no duplicates, for which a one-argument
	 * overload exists for this column type.
	 */
	public static Vector justifiedOperations(int sqlType) {

		Vector vector = new Vector();
		int count = 0;

		int[] params = new int[1];
		params[0] = DataTypeDef.SqlToFml(sqlType, false);
		Enumeration enums = formula.functions2.keys();
		while (enums.hasMoreElements()) {
			String operation = null;
			try {
				String funcName = (String) enums.nextElement();
				// Each key loses its last character before the lookup. The name collected is
				// result[1], and a failed lookup of any kind skips the key.
				Object[] result = formula.findOverload(funcName.substring(0, funcName.length() - 1), params, formula.functions2);
				operation = (String) result[1];
			} catch (Exception e) {
				operation = null;
			}

			if (operation == null) {
				continue;
			}

			// Different keys can resolve to the same operation, so repeats are dropped here.
			if (vector.contains(operation)) {
				continue;
			}

			// binary search for the sorted insertion point
			int i = 0;
			int bot = 0;
			int top = count;
			for (; bot != top; ) {
				i = (bot + top) / 2;
				if (operation.compareTo((String) vector.elementAt(i)) < 0) {
					top = i;
				} else {
					bot = i + 1;
					i = bot;
				}
			}

			vector.insertElementAt(operation, i);
			operation = null;
			// count stays equal to the vector's size and bounds the search range.
			count++;
		}

		return vector;
	}

	/**
	 * Returns true only when oper has a one-argument overload for the column's formula type. Any
	 * exception from the lookup means false.
	 */
	public static boolean justify(String oper, int sqlType) {

		try {

			// Binary and BLOB columns are rejected before any lookup.
			if (sqlType == Types.LONGVARBINARY || sqlType == Types.BINARY || sqlType == Types.BLOB) {
				return false;
			}

			int[] params = new int[1];
			params[0] = DataTypeDef.SqlToFml(sqlType, false);
			formula.findOverload(oper, params, formula.functions2);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
