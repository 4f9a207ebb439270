/*
 * Holds one twips value and formats it.
 */
package jet.export.rtf.api;

/**
 * Character spacing of a text run, given in twips; written as \expnd (quarter points) and
 * \expndtw (twips).
 */
public final class CharSpaceInfo {
	private int twips;

	public CharSpaceInfo(int twips) {
		this.twips = twips;
	}

	public String getCharacterSpace() {
		// One quarter point is 5 twips, so 40 twips gives \expnd8\expndtw40; integer division
		// drops the remainder, so 7 twips gives \expnd1.
		return "\\expnd" + (twips / 5) + "\\expndtw" + twips;
	}
}
