package jet.datastream;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.HashVector;
import jet.util.VersionControlable;

/**
 *  DSTextObj is subclass of DSContainer. Mainly, it
 * holds paragraph && document format information.
 */

public class DSTextObj extends DSContainer {

	/**
	 *  used by read/write.
	 */
	boolean finish = true;

	/**
	 *  used by read/write.
	 */
	int startLine = 0;

	/**
	 *  fields of this text object grouped by line.
	 */
	Vector lines = new Vector();

	/**
	 *  field type: short.
	 *  start line index of this text object.
	 */
	public void setStartLine(int start) {
		// startLine is the line number of the first line this object holds; add() stores each
		// field at its lineNum minus this value.
		startLine = start;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setFinish(boolean tf) {
		finish = tf;
	}

	public boolean isFinish() {
		return finish;
	}

	public Vector getLines() {
		return lines;
	}

	/**
	 * Fields are also grouped per line in lines, at index lineNum - startLine. An index past the
	 * end grows the vector so that index becomes the last slot. For example, with startLine 10,
	 * two lines held and a field on line 14, the index is 4, the size becomes 5 and slots 2 and 3
	 * stay null.
	 */
	public void add(JRObjectResult o) {
		super.add(o);
		if (o instanceof DSField) {
			Vector line = null;
			int index = ((DSField) o).lineNum - startLine;
			if (index >= lines.size()) {
				line = new Vector();
				lines.setSize(index + 1);
				lines.setElementAt(line, index);
			} else
				line = (Vector) lines.elementAt(index);
			line.addElement(o);
		}
	}

	protected void readProperties(DataInput input, DSDataStreamable stream)
		throws IOException, JRStopEngineException {
		// The read order must match writeProperties exactly: startLine, finish, document format,
		// paragraph count, paragraph formats, then the container properties.
		startLine = input.readShort();
		finish = input.readBoolean();
		if (input instanceof VersionControlable) {
			int versionNumber = ((VersionControlable) input).getVersion();
			// Formats are stored only from version 131098 on; a version of 0 is treated the same
			// as a current stream.
			if (versionNumber >= 131098
				|| versionNumber == 0) {
				readDocFormat(input);
				paraCount = input.readInt();
				// The local count is passed in as well as stored, because readParaFormats takes it
				// as a parameter that hides the field.
				readParaFormats(input, paraCount);
			}
		}
		super.readProperties(input, stream);
	}

	protected void writeProperties(DataOutput output) throws IOException {
		output.writeShort(startLine);
		output.writeBoolean(finish);
		writeDocFormat(output);
		// paraCount is refreshed here because writeParaFormats loops over it and propLength sizes
		// the record with it.
		paraCount = paraFormats.size();
		output.writeInt(paraCount);
		writeParaFormats(output);
		super.writeProperties(output);
	}

	protected int propLength() {
		int len = super.propLength();
		// A short takes 2 bytes and a boolean takes 1.
		len += 3; // startLine (short) and finish (boolean)
		// Each format value is one int. With 9 document names this adds 36 bytes, and with 9
		// paragraph names and 2 paragraphs the next term adds 72.
		len += 4 * FMTMAPPINGNAMES_DOC.length;
		len += 4; // paraCount
		len += 4 * FMTMAPPINGNAMES_PARA.length * paraCount;
		return len;
	}

	public Object clone() {
		return dup(new DSTextObj());
	}

	public DSTextObj dup(DSTextObj dup) {
		super.dup(dup);
		dup.finish = finish;
		dup.startLine = startLine;
		// These are shallow copies: the copy gets new vectors, but the line vectors and format
		// tables inside them are shared with this object.
		dup.lines = (Vector) lines.clone();
		dup.paraFormats =
			paraFormats == null ? null : (Vector) paraFormats.clone();
		dup.docFormat =
			docFormat == null ? null : (HashVector) docFormat.clone();
		dup.paraCount = paraCount;
		return dup;
	}

	public void paint(Graphics g) {
		boolean isStartPage = getStartYPos() == 0;
		Color bkColor = getTemplate().getBackground(this);
		Color boderColor = getTemplate().getBorderColor(this);
		int borderWidth = getTemplate().getBorderWidth(this);
		int left = getTemplate().getLeftLine(this);
		// The top border is drawn only on the page where the object starts (start Y position 0),
		// and the bottom border only on its finishing piece, so a text object split across pages
		// looks open at the cut.
		int top = isStartPage ? getTemplate().getTopLine(this) : 0;
		int bottom = finish ? getTemplate().getBottomLine(this) : 0;
		int right = getTemplate().getRightLine(this);
		boolean needShadow = getTemplate().getShadow(this);
		Color shadowColor = getTemplate().getShadowColor(this);
		int iBorderWidth =
			Unit.convertUnitToPixel(borderWidth, getResolution());
		int sw =
			Unit.convertUnitToPixel(
				PainterConstants.DEFAULT_SHADOW_WIDTH,
				getResolution());
		Rectangle region = getBounds();
		Painter.drawBorder(
			g,
			new Dimension(region.width, region.height),
			bkColor,
			boderColor,
			iBorderWidth,
			top,
			bottom,
			left,
			right,
			finish && needShadow,
			needShadow,
			finish && needShadow,
			isStartPage,
			shadowColor,
			sw);
		super.paint(g);
	}

	/**
	 *  the property names of document format.
	 */
	public final static String[] FMTMAPPINGNAMES_DOC = {
		"Default Tab",
		"Paper Width",
		"Paper Height",
		"Left Margin",
		"Right Margin",
		"Top Margin",
		"Bottom Margin",
		"Text Vertical Alignment",
		"Background" };

	/**
	 * save the paragraph counted in a text object.
	 */
	private int paraCount = 1;

	/**
	 *  the property names of paragraph format.
	 */
	public final static String[] FMTMAPPINGNAMES_PARA = {
		"para alignment",
		"First-line indent",
		"Left indent",
		"Right indent",
		"Space before",
		"Space after",
		"Line spacing",
		"DefaultParaFontFace",
		"DefaultParaFontSize" };

	/**
	 *  default para font face, index 7 of FMTMAPPINGNAMES_PARA
	 */
	public final static String DEFAULT_PARA_FONT_FACE = "DefaultParaFontFace";

	/**
	 *  default para font size, index 8 of FMTMAPPINGNAMES_PARA
	 */
	public final static String DEFAULT_PARA_FONT_SIZE = "DefaultParaFontSize";

	/**
	 *  read document format from file, one int for each name of
	 *  {@link #FMTMAPPINGNAMES_DOC}.
	 */
	private void readDocFormat(DataInput out) throws IOException {
		// Reads one int for every document name, indices 0 to 8 inclusive.
		docFormat = new HashVector(FMTMAPPINGNAMES_DOC.length);
		readFormatEntries(
			docFormat,
			FMTMAPPINGNAMES_DOC,
			out,
			0,
			FMTMAPPINGNAMES_DOC.length);
	}

	/**
	 *  write paragraph property while write data.
	 */
	private void writeParaFormats(DataOutput out) throws IOException {
		// Relies on paraCount having just been set from paraFormats.size() in writeProperties.
		for (int i = 0; i < paraCount; i++)
			writeParaFormat(out, (HashVector) paraFormats.get(i));
	}

	/**
	 *  write a paragraph format.
	 */
	private void writeParaFormat(DataOutput out, HashVector values)
		throws IOException {
		writeFormat(out, FMTMAPPINGNAMES_PARA, values);
	}

	/**
	 *  write document property.
	 */
	private void writeDocFormat(DataOutput out) throws IOException {
		writeFormat(out, FMTMAPPINGNAMES_DOC, docFormat);
	}

	/**
	 *  write a property.
	 */
	private void writeFormat(
		DataOutput out,
		String[] names,
		HashVector values)
		throws IOException {
		for (int i = 0; i < names.length; i++) {
			// Every name must map to an Integer in values, otherwise the cast or unboxing throws.
			out.writeInt(((Integer) values.get(names[i])).intValue());
		}
	}

	/**
	 *  read paragraph property while read data.
	 */
	private void readParaFormats(DataInput in, int paraCount)
		throws IOException {
		// Any formats already held are dropped, so a read replaces them instead of appending.
		paraFormats.clear();
		for (int i = 0; i < paraCount; i++) {
			HashVector paraFormat = new HashVector(FMTMAPPINGNAMES_PARA.length);
			// toIndex is inclusive: indices 0 to 6 give 7 ints per paragraph.
			readFormatEntries(paraFormat, FMTMAPPINGNAMES_PARA, in, 0, 6);
			// the last 2 properties are not stored in older versions.
			int versionNumber = ((VersionControlable) in).getVersion();
			// Indices 7 and 8, the default paragraph font face and size, exist only from version
			// 131099 on. This cast assumes the input is VersionControlable, which readProperties
			// already checked before calling.
			if (versionNumber >= 131099
				|| versionNumber == 0) {
				readFormatEntries(paraFormat, FMTMAPPINGNAMES_PARA, in, 7, 8);
			}
			paraFormats.add(paraFormat);
		}
	}

	/**
	 *  read some properties.
	 */
	private void readFormatEntries(
		HashVector format,
		String[] names,
		DataInput in,
		int fromIndex,
		int toIndex)
		throws IOException {
		// Reads names[fromIndex] through names[toIndex] inclusive, one int each. The loop stops
		// early if toIndex runs past the array.
		for (int i = fromIndex; i < names.length; i++) {
			if (i > toIndex)
				break;
			String key = names[i];
			int val = in.readInt();
			format.put(key, new Integer(val));
		}
	}

	/**
	 *  copies the document format and paragraph formats of the given
	 *  text object to this one, keeping only the paragraphs used here.
	 */
	public void CopyDocParaFormatInfo(DSTextObj other) {
		// This order matters: setDocFormat clears the vector held here first, and only then is the
		// other object's vector adopted. Done the other way round, the clear would empty the other
		// object's formats. After this the two objects share one paragraph vector.
		setDocFormat(other.docFormat);
		paraFormats = other.paraFormats;
		trimParaFormats();
	}

	/**
	 *  trim the paragraph format information because of only part paragraphs are used
	 *  by the paged data of this text object after text padding.
	 */
	private void trimParaFormats() {
		// Does nothing when there are no children.
		if (getChildren().size() <= 0)
			return;
		JRObjectResult fField = (JRObjectResult) getChildren().get(0);
		// The first child's paragraph number is taken as the first paragraph in use. Children that
		// are neither DSField nor DSPicture report 0, so no trimming happens for them.
		int startIndex = getParaFormatNO(fField);
		if (startIndex == 0) // no need resort.
			return;
		// Formats before startIndex are dropped. For example, if the first child is in paragraph
		// 3, formats 0 to 2 go, and a child in paragraph 5 is renumbered to 2 below.
		Vector pFormats = new Vector();
		pFormats.addAll(
			paraFormats.subList(startIndex, paraFormats.size()));
		paraFormats = pFormats;

		for (int i = 0; i < getChildren().size(); i++) {
			shiftParaFormatNO((JRObjectResult) getChildren().get(i), startIndex);
		}
	}

	private void shiftParaFormatNO(JRObjectResult field, int startIndex) {
		if (field instanceof DSField) {
			DSField fd = (DSField)field;
			fd.setTextObjParaFmtNO(fd.getTextObjParaFmtNO() - startIndex);
		}else if (field instanceof DSPicture) {
			DSPicture fd = (DSPicture) field;
			fd.setTextObjParaFmtNO(fd.getTextObjParaFmtNO() - startIndex);
		}
	}

	private int getParaFormatNO(JRObjectResult field) {
		if (field instanceof DSField) {
			DSField fd = (DSField)field;
			return fd.getTextObjParaFmtNO();
		}else if (field instanceof DSPicture) {
			DSPicture fd = (DSPicture) field;
			return fd.getTextObjParaFmtNO();
		}
		return 0;
	}

	/**
	 * datastruture for the format infomation of the chunk objects under
	 * this TextObj , include datachunk, pictures.
	 */
	private HashVector docFormat = null;
	private Vector paraFormats = new Vector();

	public Vector getAllParasFormat() {
		return paraFormats;
	}

	/**
	 *  get paras format infomation indexed with the given
	 * num, starts from 0.
	 */
	public HashVector getParaFormat(int paraNo) {
		return (HashVector) paraFormats.get(paraNo);
	}

	public void addParaFormat(HashVector paraFormat) {
		paraFormats.add(paraFormat);
	}

	public HashVector getDocFormat() {
		return docFormat;
	}

	public void setDocFormat(HashVector docFormat) {
		// Setting the document format always discards all paragraph formats; callers add paragraph
		// formats afterwards.
		this.paraFormats.clear();
		this.docFormat = docFormat;
	}

	/**
	 *  for debug, help the programmer to see format infomation.
	 */
	public String getFormatString() {
		String nl = System.getProperty("line.separator");
		StringBuffer out = new StringBuffer();
		// doc format
		out.append("Document Properies: " + nl);
		out.append(this.formatMap(docFormat)).append(nl);
		// para format
		for (int i = 0; i < paraFormats.size(); i++) {
			out.append(i + 1).append(" ").append("paragraph properties").append(
				nl);
			out.append(this.formatMap((HashVector) paraFormats.get(i))).append(
				nl);
		}
		return out.toString();
	}

	private String formatMap(HashVector map) {
		String nl = System.getProperty("line.separator");
		StringBuffer out = new StringBuffer();
		out.append("{" + nl);
		out.append(nl);
		for (int j = 0; j < map.size(); ++j) {
			// HashVector is read here both by position, which gives the key, and by key, which
			// gives the value.
			Object key = map.get(j);
			Object nameValue = map.get(key);
			out.append(key + "= " + nameValue);
			out.append(nl);
		}
		out.append("}" + nl);
		return out.toString();
	}
}
