/*
 * Bag of text export options with defaults: a normal text file, no delimiter, header and footer
 * kept, CR LF line ends, and -1 for cell sizes and resolution until set. The delimiter doubles as
 * an on/off switch, and copy gives a separate instance with every field copied.
 */
package jet.bean;

import java.io.Serializable;

/**
 * Settings of a text export: a plain (normal) text file or a delimited one, the character cell
 * size that maps the page onto lines, and the options of the delimited form.
 */
public class TextParameter implements Serializable {

	private boolean normalTextFile = true;
	private boolean repeat = false;
	/**
	 * 0 means no delimiter: isUseDelimiter tests only for it, so setDelimiter(',') turns
	 * delimiting on and setDelimiter((char) 0) turns it off again.
	 */
	private char delimiter = 0;
	private boolean compress = false;
	private int udchWidth = -1;
	private int udchHeight = -1;
	private boolean useQuoteMark = false;
	private boolean hasHeadFoot = true;
	private boolean forWinExport = true;
	/**
	 * -1 until set, like the cell sizes.
	 */
	private int resolution = -1;
	private boolean forMail = false;

	public void setNormalTextFile(boolean b) { normalTextFile = b; }
	public boolean isNormalTextFile() { return normalTextFile; }
	/** Whether a repeated value is written on each line rather than once. */
	public void setRepeat(boolean b) { repeat = b; }
	public boolean isRepeat() { return repeat; }
	public void setDelimiter(char c) { delimiter = c; }
	public char getDelimiter() { return delimiter; }
	/** Whether the fields of a line are separated by the delimiter. */
	public boolean isUseDelimiter() { return delimiter != 0; }
	public void setCompress(boolean b) { compress = b; }
	public boolean isCompress() { return compress; }
	/** The width of one character cell; -1 for the default. */
	public void setUDCHWidth(int w) { udchWidth = w; }
	public int getUDCHWidth() { return udchWidth; }
	/** The height of one character cell; -1 for the default. */
	public void setUDCHHeight(int h) { udchHeight = h; }
	public int getUDCHHeight() { return udchHeight; }
	public void setUseQuoteMark(boolean b) { useQuoteMark = b; }
	public boolean isUseQuoteMark() { return useQuoteMark; }
	public void setHasHeadFoot(boolean b) { hasHeadFoot = b; }
	public boolean isHasHeadFoot() { return hasHeadFoot; }
	/** Whether lines end with CR LF. */
	public void setForWinExport(boolean b) { forWinExport = b; }
	public boolean isForWinExport() { return forWinExport; }
	public void setResolution(int r) { resolution = r; }
	public int getResolution() { return resolution; }
	public void setForMail(boolean b) { forMail = b; }
	/**
	 * Spelled with a capital I, so bean introspection, which looks for a lowercase is prefix, does
	 * not treat it as a getter.
	 */
	public boolean IsForMail() { return forMail; }

	/**
	 * All eleven fields are copied; a new field must be added here or copies lose it.
	 */
	public TextParameter copy() {
		TextParameter p = new TextParameter();
		p.normalTextFile = normalTextFile;
		p.repeat = repeat;
		p.delimiter = delimiter;
		p.compress = compress;
		p.udchWidth = udchWidth;
		p.udchHeight = udchHeight;
		p.useQuoteMark = useQuoteMark;
		p.hasHeadFoot = hasHeadFoot;
		p.forWinExport = forWinExport;
		p.resolution = resolution;
		p.forMail = forMail;
		return p;
	}
}
