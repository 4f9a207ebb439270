package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;
import jet.JResource;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.FontSets;

class ExportToRtfFlow extends BaseTool {

    public static final String[] NEWBORDERWIDTH = { "border-top-width", "border-left-width", "border-bottom-width",
            "border-right-width" };

    public static final String[] NEWBORDERCOLOR = { "border-top-color", "border-left-color", "border-bottom-color",
            "border-right-color" };

    private static final String[] BORDER_LINE_NAMES = { "TopLine", "LeftLine", "BottomLine", "RightLine" };

    private static final String[] ALIGNMENT_CONTROLS = { "\\ql", "\\qc", "\\qr", "\\qj" };

    public static final String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL"); 

    public static final Font FT = FontSets.getFont("*ArialNarrow", Font.PLAIN, 20);

    public static final int TH = ExportToRtfFlow.FMT.getHeight() * 20;

    public static final int TW = ExportToRtfFlow.FMT.stringWidth("JReport Evaluation Copy") * 20;

    public static final int BW2 = ExportToRtfFlow.FMB.stringWidth(ExportToRtfFlow.PHONE) * 20;

    public static final Color DEF_COLOR = Color.cyan;

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };

    private static final String[] FONT_STYLE_CONTROLS = { "\\b", "\\i", "\\strike", "\\ul" };

    // one pixel expressed in twips
    private static final int ONE_PIXEL_TWIPS = Unit.convertPixelToUnit(1, 1440);

	private String currentText;
	
    private boolean inCell;

    // when set, the paragraph's own Y position is added to its space before
    private boolean includeParagraphY;

    private PrintWriter writer;

    // lowest Y up to which pictures are written, 0 for no limit
    private int maxY;

    private int pictureWidth;

    private int cellWidth;

    private int cellHeight;

    // RTF table nesting level (\itap)
    private int nestLevel;

    private int defaultTabStop;

    private int pictureHeight;

    private int tabularDepth;

    private int pageNumber;

	private ImageEngine imageEngine;

	private Stack offsets;

    private void writeContainerRow(DSContainer result) {
    	StringBuffer control = new StringBuffer(256);

		// This local cellWidth shadows the field, and the field is left unchanged.
		int cellWidth = Unit.convertUnitToPixel(result.getWidth(), 1440);
		int rowHeight = Unit.convertUnitToPixel(result.getHeight(), 1440);

		final Color background = CCUtil.getColorPropertyByName(result,"Background");

    	// At nesting level 0 or 1 a full single-cell row definition is written. It has an exact
    	// height, because a negative \trrh means exact, and it spans the container width. Deeper
    	// levels only open a paragraph at the matching \itap level.
    	if (nestLevel<=1)
    	{ 
    		control.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-" + rowHeight + "\\trleft-5");
    		control.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
    		control.append("\\clvertalt").append("\\clbrdrt\\brdrtbl").append("\\clbrdrl\\brdrtbl")
    				.append("\\clbrdrb\\brdrtbl").append("\\clbrdrr\\brdrtbl");
			control.append("\\clcbpat" + getColorIndex(background));
    		control.append("\\cltxlrtb\\clftsWidth3\\clwWidth" + cellWidth);
    		control.append("\\cellx" + cellWidth + "\n");
    	}
    	else
    	{
			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto\\rin0\\lin0");
			control.append("\\itap" + nestLevel + "\n");
    	}
		writer.write(control.toString());
	}

    private void writeContainerTable(DSContainer result)
    {
    	StringBuffer control = new StringBuffer(256);

    	int cellWidth = Unit.convertUnitToPixel(result.getWidth(), 1440);
		int rowHeight = Unit.convertUnitToPixel(result.getHeight(), 1440);

		final Color background = CCUtil.getColorPropertyByName(result,"Background");
		
		if (nestLevel <= 1) {

			control.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-" + rowHeight + "\\trleft-5");
			control.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
			control.append("\\clvertalt").append("\\clbrdrt\\brdrtbl").append("\\clbrdrl\\brdrtbl")
					.append("\\clbrdrb\\brdrtbl").append("\\clbrdrr\\brdrtbl");
			control.append("\\clcbpat" + getColorIndex(background));
			control.append("\\cltxlrtb\\clftsWidth3\\clwWidth" + cellWidth);
			control.append("\\cellx" + cellWidth);
			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto");
			control.append("\\rin0\\lin0\\cgrid\\langnp1033\\langfenp2052 {\\cell}");
			control.append("\n");

			// The inner group holds a second single-cell row definition closed by \row, which
			// places one table inside the first row's cell.
			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\nowrap\\aspalpha\\aspnum\\faauto\\rin0\\lin0 {");

			control.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-" + rowHeight + "\\trleft-5");
			control.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
			control.append("\\clvertalt").append("\\clbrdrt\\brdrtbl").append("\\clbrdrl\\brdrtbl")
					.append("\\clbrdrb\\brdrtbl").append("\\clbrdrr\\brdrtbl");
			control.append("\\clcbpat").append(getColorIndex(background));
			control.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(cellWidth);
			control.append("\\cellx").append(cellWidth).append("\\row }");
			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto");
			control.append("\n");
		} else {
			// Nested levels use \nestcell and \nestrow inside \*\nesttableprops. The \nonesttables
			// groups hold the paragraphs used by readers that do not handle nested tables.
			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto");
			control.append("\\rin0\\lin0");
			control.append("\\itap").append(nestLevel);
			control.append("{\\nestcell{\\nonesttables\\par}}");
			control.append("\n");

			control.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl\\aspalpha\\aspnum\\faauto");
			control.append("\\rin0\\lin0").append("\\itap").append(nestLevel);
			control.append("{{\\*\\nesttableprops");
			control.append("\\trowd\\irow0\\irowband0\\lastrow\\trrh-" + rowHeight + "\\trleft-5");
			control.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
			control.append("\\clvertalt").append("\\clbrdrt\\brdrtbl").append("\\clbrdrl\\brdrtbl")
					.append("\\clbrdrb\\brdrtbl").append("\\clbrdrr\\brdrtbl");
			control.append("\\clcbpat").append(getColorIndex(background));
			control.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(cellWidth);
			control.append("\\cellx").append(cellWidth).append("\\nestrow}{\\nonesttables\\par}}");
			control.append("\n");
		}
		writer.write(control.toString());
    }

    /**
     * 输出表格
     * @param tabular
     * @param offsety
     * @throws IOException
     */
	private void writeTabular(DSTabular tabular, int offsety) throws IOException {
		Vector cells = tabular.getChildren();
		int startYPage = tabular.getStartYPos();
		Offset offset;
		switch (getPositionType(tabular)) {
		case 1:
			tabularDepth++;
			beginContainer(tabular, offsety);

			offset = new Offset((Offset) offsets.peek(), tabular.getX(), getY(tabular,offsety));
			offsets.push(offset);
			for (int i = 0; i < cells.size(); i++) {
				JRObjectResult cell = (JRObjectResult) cells.get(i);
				if (!isExport(cell)) continue;
				writeResult(cell, cell.getObjectType(), startYPage);
			}
			--tabularDepth;
			break;
		default:
			break;
		}

		tabularDepth++;
		// The placeholder picture has no image data, only a goal size in twips, so it reserves the
		// table's area.
		writePicturePlaceholder(pixelsToTwips(tabular.getWidth()), pixelsToTwips(tabular.getHeight()));
		beginContainer(tabular, offsety);

		offset = new Offset((Offset) offsets.peek(), tabular.getX(), getY(tabular,offsety));
		offsets.push(offset);
		for (int i = 0; i < cells.size(); i++) {
			JRObjectResult cell = (JRObjectResult) cells.get(i);
			if (!isExport(cell)) continue;
			writeResult(cell, cell.getObjectType(), startYPage);
		}
		--tabularDepth;

	}

	private void writePicturePlaceholder(int width, int height)
	{
		StringBuffer control = new StringBuffer(256);

		control.append("{{\\pict{\\*\\picprop\\defshp");
		control.append("{\\sp{\\sn shapeType}{\\sv 75}}");
		control.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
		control.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
		control.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
		control.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
		control.append("\\picwgoal" + width);
		control.append("\\pichgoal" + height);
		control.append("\\wmetafile8");
		control.append("}}");
		control.append("\n");
		writer.write(control.toString());
	}

    /**
     * 
     * @param cell
     * @param offsetY
     * @throws IOException
     */
	private void writeTabularCell(DSTabularCell cell, int offsetY) throws IOException
	{
		Vector cells = cell.getChildren();
		int startYPage = cell.getStartYPos();
		beginContainer(cell, offsetY);

		int w = pixelsToTwips(cell.getWidth());
		int h = pixelsToTwips(cell.getHeight());
		Offset offset = new Offset((Offset) offsets.peek(), cell.getX(),getY(cell,offsetY));
		offsets.push(offset);

		// Children see inCell as true along with this cell's size in twips. Afterwards inCell is
		// set to false rather than back to its earlier value.
		inCell = true;
		cellHeight = h;
		cellWidth = w;

		for (int i = 0; i < cells.size(); i++) {
			JRObjectResult child = (JRObjectResult) cells.get(i);
			if (!isExport(child)) continue;
			writeResult(child, child.getObjectType(), startYPage);
		}
		inCell = false;

		// Popping the offset pushed above lets siblings measure from the parent's origin again.
		offsets.pop();
	}

	private void writeParagraphToBuffer(DSParagraph texts, int offsetY, StringBuffer buffer)
			throws IOException {
		Vector pictures = new Vector();
		Vector children = texts.getChildren();
		int startYPage = texts.getStartYPos();

		appendParagraphFormat(texts, buffer);

		Offset offset = new Offset((Offset) offsets.peek(), texts.getX(),getY(texts,offsetY));
		offsets.push(offset);

		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.get(i);
			int childType = child.getObjectType();

			// Fields are recognised by bit 0x100 of the type before any class check, and type 128
			// is taken to be a picture.
			if ((childType & 0x100) == 256)
				writeField((DSField) child, startYPage, buffer);
			else if (child instanceof DSParagraphText)
				writeText((DSParagraphText) child, startYPage, buffer);
			else if (childType == 128) {
				// Pictures of position type 2 are held back and written after every other child of
				// the paragraph.
				if (!(getPositionType((JRVisiableResult) child) == 2))
					writePicture((DSPicture) child, startYPage, buffer);
				else
					pictures.add(child);
			} else {
				if(JRLog.isAd())
					JRLog.print("Export to flow rtf, can not handle this object, its type is:("+childType+")");
			}

		}
		for (int i = 0; i < pictures.size(); i++) {
			DSPicture picture = (DSPicture) pictures.get(i);
			writePicture(picture, startYPage, buffer);
		}

        int innerFontSize = CCUtil.getIntPropertyByName(texts, "FontSize");
        int fontsize = toRtfFontSize(innerFontSize);
        // The closing paragraph mark carries the paragraph's font size, so the last line's height
        // follows that size and not the reader's default.
        buffer.append("{\\fs" + fontsize + "\\par}\n");


		offsets.pop();
	}

	private void writePicture(DSPicture results, final int tmpHeight, StringBuffer buffer)
			throws IOException {
		// A picture with no image writes nothing, not even the paragraph marks of the default
		// layout.
		Image image = imageEngine.getImage(true, false, results).getImage();
		if (image == null)
			return;

		Offset offset = (Offset) offsets.peek();
		int fromTop = getY(results,tmpHeight) + offset.dy;
		int verticalLeft = pixelsToTwips(results.getX()+ offset.dx);
		int top = pixelsToTwips(fromTop);
		int width = results.getWidth();
		int height = results.getHeight();

        // clip the picture at maxY, skip it when it starts below
        if (maxY > 0 && maxY < fromTop + height) {
            if (maxY >= fromTop) {
                height = maxY - fromTop;
            } else
                return;
        }

        // width and height stay in the picture's own units for the shape and inline calls, while
        // right and bottom are twips measured from the shifted left and top.
        int right = verticalLeft + pixelsToTwips(width);
        int bottom = top + pixelsToTwips(height);
		
		switch (getPositionType(results)) {
		case 1:
			appendImageShape(image, false, verticalLeft, top, width, height, right, bottom, 0, null, buffer);
			break;
		case 2: // 在后面
			appendImageShape(image, true, verticalLeft, top, width, height, right, bottom, 0, null, buffer);
			break;
		case 3:
			appendInlineImage(image, width, height, buffer);
			break;
		default:
			// A picture that is not the first child of its paragraph gets an empty paragraph
			// before it, so it starts on a new line. A paragraph mark always follows it.
			if (results.getParent() instanceof DSParagraph &&
					!results.equals(results.getParent().getChildren().get(0))) {
				buffer.append("{\\par}");
			}
			this.appendInlineImage(image, width, height, buffer);
			buffer.append("{\\par}");
		}

	}

	private void writeField(DSField field, int tmpHeight, StringBuffer buffer)
			throws IOException {
		appendField(field, 0, 0, buffer, tmpHeight);
	}

	private void appendParagraphFormat(DSParagraph paragraphs, StringBuffer buffer) {
		final int firstLine = CCUtil.getIntPropertyByName(paragraphs, "Indentation_line");
		final int indentLeft = CCUtil.getIntPropertyByName(paragraphs, "Indentation_Left");
		final int indentRight = CCUtil.getIntPropertyByName(paragraphs, "Indentation_Right");
		final float space = Unit.convertUnitToPixel(CCUtil.getFloatPropertyByName(paragraphs, "Spacing_line"), 1440);
        final boolean spaceType = CCUtil.getBooleanPropertyByName(paragraphs, "Spacing_type");
        final int alignType = CCUtil.getIntPropertyByName(paragraphs, "HorizontalAlignment");
        final int spaceBefore = CCUtil.getIntPropertyByName(paragraphs, "Spacing_Before");
        final int spaceAfter = CCUtil.getIntPropertyByName(paragraphs, "Spacing_After");
        final int hangingIndent = CCUtil.getIntPropertyByName(paragraphs, "Indentation_hang");
        if (defaultTabStop != 0){
        	 defaultTabStop = CCUtil.getIntPropertyByName(paragraphs, "TAB_defaultStop");
        }

        int firstLineTwips = Unit.convertUnitToPixel(firstLine, 1440);
        int hangingIndentTwips = Unit.convertUnitToPixel(hangingIndent, 1440);
        int indentLeftTwips = Unit.convertUnitToPixel(indentLeft, 1440);
       	int indentRightTwips = Unit.convertUnitToPixel(indentRight, 1440);

		int beforeSpaceTwips = Unit.convertUnitToPixel(spaceBefore, 1440);
        int afterSpaceTwips = Unit.convertUnitToPixel(spaceAfter, 1440);

        final int[] stops = paragraphs.getStops();
        final int[] aligns = paragraphs.getAlignment();
        final int[] leaders = paragraphs.getLeaders();

        buffer.append("\\pard\\plain");

        //对齐
        switch (alignType) {
            case 0:
            	buffer.append("\\ql");
                break;
            case 1:
                buffer.append("\\qr");
                break;
            case 2:
                buffer.append("\\qc");
                break;
            case 3:
                buffer.append("\\qj");
                break;
        }

		// A nonzero hanging indent wins over the first-line indent and is written as a negative
		// \fi, so a hanging indent of 360 after conversion gives \fi-360. A negative first-line
		// indent with no hanging indent ends up as \fi0.
		if (firstLineTwips >= 0 && hangingIndentTwips == 0) {
			buffer.append("\\fi").append(firstLineTwips);
		} else {
			buffer.append("\\fi").append(-hangingIndentTwips);
		}
		buffer.append("\\li").append(indentLeftTwips).append("\\ri").append(indentRightTwips);

		// The paragraph's own Y is folded into the space before. After conversion, a space before
		// of 120 plus a Y of 240 gives \sb360.
		if (includeParagraphY) {
			beforeSpaceTwips = beforeSpaceTwips + Unit.convertUnitToPixel(paragraphs.getY(),1440);
		}

        // \sb is left out when the value is zero or negative, so the reader's default applies.
        if ( beforeSpaceTwips > 0)
			buffer.append("\\sb").append(beforeSpaceTwips);

		buffer.append("\\sa").append(afterSpaceTwips).append("\\widctlpar");

        // aligns and leaders are read in step with stops and must be at least as long. Stop
        // positions are written as they come, without conversion.
        if (stops != null) {
        	for(int i=0; i<stops.length; i++){
        		 final int stop = stops[i];
                 final int align = aligns[i];
                 final int leader = leaders[i];

                 switch(align){
                 case 2:{
                	 buffer.append("\\tqr");
                	 break;
                 }

                 case 3:{
                	 buffer.append("\\tqc");
                	 break;
                 }

                 case 4:{
                	 buffer.append("\\tqdec");
                	 break;
                 }

                 default:{
                	 buffer.append("\\tql");
                	 break;
                 }
                 }

                 buffer.append("\\tx").append(stop);

	             // Leader 1 and any unlisted value write no leader control, the same as having no
	             // leader.
	             switch(leader){
	                  case 1:{
	                	  buffer.append("");
	                 	 break;
	                  }

	                  case 2:{
	                	  buffer.append("\\tldot");
	                 	 break;
	                  }

	                  case 3:{
	                	  buffer.append("\\tlhyph");
	                 	 break;
	                  }

	                  case 4:{
	                	  buffer.append("\\tlul");
	                 	 break;
	                  }

	                  case 5:{
	                	  buffer.append("\\tlmdot");
	                 	 break;
	                  }
	                 }
	             }
         	}

        // \slmult1 makes \sl a multiple of single line spacing, while \slmult0 treats it as a
        // fixed spacing value.
        buffer.append("\\sl").append((int)space).append("\\slmult").append(spaceType?1:0);
        buffer.append("\\nowidctlpar\\aspalpha\\aspnum\\faauto\\adjustright").append("\\itap").append(nestLevel).append("\\cgrig\\langnp1033\\langfeng2052 ");
	}

    private void writeParagraph(DSParagraph texts, int offsetY) throws IOException {
		Vector pictures = new Vector();
		Vector children = texts.getChildren();
		int startYPage = texts.getStartYPos();

		switch (getPositionType(texts)) {
		case 1:
			beginContainer(texts, offsetY);
			Offset offset = new Offset((Offset) offsets.peek(), texts.getX(),getY(texts,offsetY));
			offsets.push(offset);
			for (int i = 0; i < children.size(); i++) {
				JRObjectResult child = (JRObjectResult) children.get(i);
				if (!isExport(child))
					continue;
				writeResult(child, child.getObjectType(), startYPage);
			}
			break;

		default:
			writeParagraphFormat(texts);
			offset = new Offset((Offset) offsets.peek(), texts.getX(),getY(texts,offsetY));
			offsets.push(offset);
			// Unlike the type 1 branch, this loop writes children without the isExport check.
			for (int i = 0; i < children.size(); i++) {
				JRObjectResult child = (JRObjectResult) children.elementAt(i);
				if (child instanceof DSPicture
						&& getPositionType((JRVisiableResult) child) == 2)
					pictures.add(child);
				else
					writeResult(child, child.getObjectType(),
							startYPage);
			}

			for (int i = 0; i < pictures.size(); i++) {
				DSPicture picture = (DSPicture) pictures.get(i);
				writeDeferredPicture(picture, startYPage);
			}

            {
                int innerFontSize = CCUtil.getIntPropertyByName(texts, "FontSize");
                int fontsize = toRtfFontSize(innerFontSize);
                writer.write("{\\fs" + fontsize + "\\par}" + "\n");
            }

		}

		// Each branch pushes exactly one offset, so this single pop balances either path.
		offsets.pop(); 

	}

	private void writeParagraphFormat(DSParagraph paragraphs) {
		StringBuffer buffer = new StringBuffer(128);
		appendParagraphFormat(paragraphs, buffer);
		writer.write(buffer.toString());
	}

}
