/*
 * Names a paper for a print request in one of two ways. It is either one of the shared constants,
 * each wrapping a javax.print MediaSizeName, or a subclass known only by name. The well flag tells
 * the two apart: the private constructor used by the constants sets it, and the protected one used
 * by subclasses clears it. Every paper reports the Media category, whatever its size.
 */
package jet.bean;

import javax.print.attribute.standard.MediaSizeName;

/**
 * A paper to print on. The constants are the well-known paper sizes of the print services; a
 * paper known only by its name (CustomerPaper) is looked up among the sizes of the service.
 */
public class CustomMediaPaper extends CustomMedia {

	/** the default paper of the print service */
	public static final CustomMediaPaper DEFAULT = new CustomMediaPaper(null);
	/**
	 * Each constant wraps the javax.print size of the same name. The set is fixed, so a size not
	 * listed here needs a by-name paper.
	 */
	public static final CustomMediaPaper EXECUTIVE = new CustomMediaPaper(MediaSizeName.EXECUTIVE);
	public static final CustomMediaPaper ISO_A0 = new CustomMediaPaper(MediaSizeName.ISO_A0);
	public static final CustomMediaPaper ISO_A1 = new CustomMediaPaper(MediaSizeName.ISO_A1);
	public static final CustomMediaPaper ISO_A10 = new CustomMediaPaper(MediaSizeName.ISO_A10);
	public static final CustomMediaPaper ISO_A2 = new CustomMediaPaper(MediaSizeName.ISO_A2);
	public static final CustomMediaPaper ISO_A3 = new CustomMediaPaper(MediaSizeName.ISO_A3);
	public static final CustomMediaPaper ISO_A4 = new CustomMediaPaper(MediaSizeName.ISO_A4);
	public static final CustomMediaPaper ISO_A5 = new CustomMediaPaper(MediaSizeName.ISO_A5);
	public static final CustomMediaPaper ISO_A6 = new CustomMediaPaper(MediaSizeName.ISO_A6);
	public static final CustomMediaPaper ISO_A7 = new CustomMediaPaper(MediaSizeName.ISO_A7);
	public static final CustomMediaPaper ISO_A8 = new CustomMediaPaper(MediaSizeName.ISO_A8);
	public static final CustomMediaPaper ISO_A9 = new CustomMediaPaper(MediaSizeName.ISO_A9);
	public static final CustomMediaPaper ISO_B0 = new CustomMediaPaper(MediaSizeName.ISO_B0);
	public static final CustomMediaPaper ISO_B1 = new CustomMediaPaper(MediaSizeName.ISO_B1);
	public static final CustomMediaPaper ISO_B10 = new CustomMediaPaper(MediaSizeName.ISO_B10);
	public static final CustomMediaPaper ISO_B2 = new CustomMediaPaper(MediaSizeName.ISO_B2);
	public static final CustomMediaPaper ISO_B3 = new CustomMediaPaper(MediaSizeName.ISO_B3);
	public static final CustomMediaPaper ISO_B4 = new CustomMediaPaper(MediaSizeName.ISO_B4);
	public static final CustomMediaPaper ISO_B5 = new CustomMediaPaper(MediaSizeName.ISO_B5);
	public static final CustomMediaPaper ISO_B6 = new CustomMediaPaper(MediaSizeName.ISO_B6);
	public static final CustomMediaPaper ISO_B7 = new CustomMediaPaper(MediaSizeName.ISO_B7);
	public static final CustomMediaPaper ISO_B8 = new CustomMediaPaper(MediaSizeName.ISO_B8);
	public static final CustomMediaPaper ISO_B9 = new CustomMediaPaper(MediaSizeName.ISO_B9);
	public static final CustomMediaPaper ISO_C0 = new CustomMediaPaper(MediaSizeName.ISO_C0);
	public static final CustomMediaPaper ISO_C1 = new CustomMediaPaper(MediaSizeName.ISO_C1);
	public static final CustomMediaPaper ISO_C2 = new CustomMediaPaper(MediaSizeName.ISO_C2);
	public static final CustomMediaPaper ISO_C3 = new CustomMediaPaper(MediaSizeName.ISO_C3);
	public static final CustomMediaPaper ISO_C4 = new CustomMediaPaper(MediaSizeName.ISO_C4);
	public static final CustomMediaPaper ISO_C5 = new CustomMediaPaper(MediaSizeName.ISO_C5);
	public static final CustomMediaPaper ISO_C6 = new CustomMediaPaper(MediaSizeName.ISO_C6);
	public static final CustomMediaPaper LEDGER = new CustomMediaPaper(MediaSizeName.LEDGER);
	public static final CustomMediaPaper NA_LEGAL = new CustomMediaPaper(MediaSizeName.NA_LEGAL);
	public static final CustomMediaPaper NA_LETTER = new CustomMediaPaper(MediaSizeName.NA_LETTER);

	/**
	 * Null both for by-name papers and for DEFAULT. Because the class is serializable and has no
	 * resolve step, a deserialized constant is a new object, so compare papers by isWell and
	 * getMediaSizeName, not by ==.
	 */
	private MediaSizeName mediaSizeName;
	/**
	 * True for every constant, DEFAULT included, even though DEFAULT carries no size.
	 */
	private boolean well;

	/**
	 * A paper known only by name.
	 */
	protected CustomMediaPaper() {
		// The size stays null, and the subclass identifies its paper by name instead.
		well = false;
	}

	/**
	 * Private, so the constants declared here are the only well-known papers.
	 */
	private CustomMediaPaper(MediaSizeName mediaSizeName) {
		this.mediaSizeName = mediaSizeName;
		well = true;
	}

	/**
	 * Whether the paper is one of the constants.
	 */
	public boolean isWell() {
		// A true result does not mean a size is present, since DEFAULT is well but has none.
		return well;
	}

	/**
	 * The size of a well-known paper; null for the default paper.
	 */
	public MediaSizeName getMediaSizeName() {
		// A by-name paper also gives null here, so check isWell first to tell it apart from
		// DEFAULT.
		return mediaSizeName;
	}

	public String getAttributeCategory() {
		// The simple name of the javax.print Media category, of which MediaSizeName is a kind.
		return "Media";
	}
}
