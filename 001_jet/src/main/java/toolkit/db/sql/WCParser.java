/*
 * Runs SQLSearchConditionParser over a where-clause string and returns the root CritNode. A new
 * parser is built for each call, so one WCParser can parse many strings.
 */
package toolkit.db.sql;

import java.io.StringReader;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * Parses a where clause into a CritNode tree, resolving the names it holds through a NameFinder.
 */
public class WCParser {
	/** who asks for the parse (0, or 10000 when the engine runs in several threads) */
	protected int caller;

	public WCParser(int caller) {
		this.caller = caller;
	}

	/**
	 * Parses the search condition st with finder set as the parser's name finder. Returns null
	 * when st is not a valid search condition.
	 */
	public CritNode parse(NameFinder finder, String st) {
		SQLSearchConditionParser parser = new SQLSearchConditionParser(new StringReader(st));
		// Set before search_condition runs, so that names met during the parse can be resolved.
		parser.nameFinder = finder;
		try {
			return parser.search_condition();
		} catch (ParseException e) {
			// Any grammar error gives null, and the message and the failing position are dropped.
			return null;
		}
	}
}
