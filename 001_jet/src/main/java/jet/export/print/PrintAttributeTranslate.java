/*
 * translate stores its result and getAttribute returns it, so each translate replaces the previous
 * result and an instance holds one result at a time.
 */
package jet.export.print;

import java.lang.reflect.Field;

import javax.print.attribute.Attribute;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

/**
 * Translates a print setting written as "category_value" (for example "orientation_landscape",
 * "chromaticity_monochrome", "print_quality_high", "sides_two_sided_long_edge",
 * "sheet_collate_collated") into the standard print attribute; the value part names the
 * attribute's constant, case ignored. An unknown setting translates to null.
 */
public class PrintAttributeTranslate {
	/**
	 * Matched by index with CATEGORIES; both spellings of each two-word category map to the same
	 * class.
	 */
	private static final String[] PREFIXES = { "orientation_", "chromaticity_", "print_quality_", "printquality_",
		"sides_", "sheet_collate_", "sheetcollate_" };
	private static final Class[] CATEGORIES = { OrientationRequested.class, Chromaticity.class, PrintQuality.class,
		PrintQuality.class, Sides.class, SheetCollate.class, SheetCollate.class };

	private Attribute attribute;

	public void translate(String setting) {
		// Cleared first, so a failed translation never leaves the previous attribute in place.
		attribute = null;
		if (setting == null)
			return;
		// Trimmed and lower-cased, so "  Orientation_LANDSCAPE " still matches.
		String lower = setting.trim().toLowerCase();
		for (int i = 0; i < PREFIXES.length; i++) {
			// The first matching prefix wins; if no prefix matches, the result stays null.
			if (lower.startsWith(PREFIXES[i])) {
				// The rest of the setting, upper-cased, is the constant name: two_sided_long_edge
				// becomes TWO_SIDED_LONG_EDGE, a field of Sides.
				String constant = lower.substring(PREFIXES[i].length()).toUpperCase();
				try {
					// getField finds only public fields, inherited ones included.
					Field field = CATEGORIES[i].getField(constant);
					Object value = field.get(null);
					// A field that is not an Attribute is skipped and the result stays null.
					if (value instanceof Attribute)
						attribute = (Attribute) value;
				}
				catch (NoSuchFieldException e) {
					// not a constant of this category
				}
				catch (IllegalAccessException e) {
					// not a public constant
				}
				// Returns after the first matching prefix even when no constant fits, so later
				// prefixes are never tried.
				return;
			}
		}
	}

	/**
	 * Typed as Object, not Attribute; null when the last translate found nothing.
	 */
	public Object getAttribute() {
		return attribute;
	}
}
