package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.datastream.DSBarcode;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.render.Render;
import jet.export.util.CCUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.thinviewer.JReportBarcode;

class ExportToRtfFlow extends BaseTool
{
	private static final int[] shapeTypes = new int[]{20,1,2,3,19,202,75,24};

	private static final String[] alignments=
	{
		"\\ql",
		"\\qc",
		"\\qr",
		"\\qj"
	};

	/**
	 * Evaluated during class initialization, so fontMetrics and SAMPLE_TEXT must already be set.
	 * The *20 treats each pixel of width as one point (20 twips), so a width of 50 gives 1000.
	 */
	public static final int phoneWidthTwips = ExportToRtfFlow.fontMetrics.stringWidth(ExportToRtfFlow.SAMPLE_TEXT)*20;

	// hex digits for the \' fallback bytes of a character
	private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
			'f'};

	// bold, italic, strike-out, underline
	private static final String[] fontStyles = {"\\b", "\\i", "\\strike", "\\ul"};

	private PrintWriter out;
	private StringBuffer tempBuffer;
	private Hashtable colorIndex;
	private Hashtable fontIndex;
	private Vector pending;
	private int pictureCount;
	private int timeStamp;

	private int cyanLevel;
	private int shapeId;
	private int zOrder;
	private int pageRelative;

	private int barcodeCount;

	private int yOffset;
	private int rectCount;

	private int ascentOffset = 0;

	private ImageEngine imageEngine;

	private Stack offsetStack;


	private void writeShapeField(int[] box, String str, int[] isStyle, Color[] lineColor, int lineStyle,
		int lineWidth, int align, String fontName, Font font2, int indent,
		int lWidth, Color fgColor, Color bgColor, Color textBgColor, boolean flag)
	{
		StringBuffer buffer = new StringBuffer(256);
		// align must not be negative, because Java gives -1 % 3 == -1 and that would index outside
		// alignments. Values 0..8 pick a column (align 4 gives 1, \qc), and 10 or more picks \qj.
		int para = (align < 10)? align % 3 : 3;
		int filled = (null == bgColor)? 0: 1;
		// 1 cm = 360000 English Metric Units (EMU)
		int widthEMU = (int)(Unit.convertUnitToCentimeter( lineWidth )*360000);

		buffer.append("{\\field\\fldedit\\fldlock{\\*\\fldinst")
		.append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}").append("{\\fldrslt");
		// The shape is anchored at 0,0; only the width box[2] and height box[3] are used here.
		buffer.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst")
		.append("\\shpleft0\\shptop0\\shpright").append(box[2])
		.append("\\shpbottom").append(box[3]);
		buffer.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");

		buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(shapeTypes[5]).append("}}")
		.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")
		.append("{\\sp{\\sn fillColor}{\\sv ").append(toShapeColor(bgColor)).append("}}")
		.append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
		appendLineStyle(buffer, lineStyle, widthEMU, textBgColor);
		buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}")
		.append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
		buffer.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
		if (!flag)
		{
			buffer.append("{\\sp{\\sn WrapText}{\\sv 2}}");
		}
		buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}")
		.append("{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
		buffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
		.append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
		.append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
		.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
		buffer.append("{\\shptxt\\pard\\plain").append(alignments[para]);
		// space before the paragraph so the text sits in the middle or at the bottom of the shape
		FontMetrics fm = getFontMetrics( font2 );
		// Converting at 1440 per inch and back keeps m on the same twip scale as box[3] while the
		// border inset indent*lWidth is removed.
		int m = Unit.convertUnitToPixel( Unit.convertPixelToUnit( box[3], 1440) - indent*lWidth, 1440);
		int k = -1;
		// Rows 3..5 (or 10) are centred and rows 6..8 (or 11) sit at the bottom; the top row
		// leaves k at -1. For example, m=600, ascent 12 and descent 3 give k=285, written as
		// \sb285.
		if( (align > 2 && align <= 5) || align == 10 )
		{
			k = m / 2 - fm.getAscent() - fm.getDescent();
		}
		else if( (align> 5 && align <= 8) || align == 11 )
		{
			k = m - fm.getAscent() - fm.getDescent();
		}
		// Zero or negative space is omitted, so text that is too tall starts at the top of the
		// shape.
		if( k > 0 )
		{
			buffer.append("\\sb").append( k ).append("\\sl240\\slmult1");
		}
		buffer.append("\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
		buffer.append("{\\fs").append(isStyle[4]);
		if (fgColor!=null)
		{
			buffer.append("\\cf").append(getColorIndex(fgColor));
		}
		if (fontName != null)
		{
			Integer x = (Integer)fontIndex.get(fontName);
			int findex = (x == null)? 0: x.intValue();
			buffer.append("\\f").append(findex);
		}
		// isStyle layout: 0 bold, 1 italic, 2 strike-out, 3 underline, each set to 1 when on; 4 is
		// the size for \fs; 6 is the underline type.
		buffer.append((isStyle[0] == 1)? fontStyles[0]: "").
		append((isStyle[1] == 1)? fontStyles[1]: "").
		append((isStyle[2] == 1)? fontStyles[2]: "").
		append((isStyle[3] == 1)? fontStyles[3]: "");
		StringBuffer bf = new StringBuffer(256);
		for( int i=0; i < str.length(); i++ )
		{
			char ch = str.charAt(i);
			bf.append("\\uc2\\u").append((int)ch).
			append("\\'").append(hexDigits[(ch >> 12)&0x0F]).append(hexDigits[(ch >> 8)&0x0F]).
			append("\\'").append(hexDigits[(ch >> 4)&0x0F]).append(hexDigits[(ch)&0x0F]);
		}
		buffer.append(' ').append(bf.toString());
		buffer.append("\\par");
		buffer.append("}}}}}");
		// After the shape text, a \pict of the same box[2] by box[3] size follows in the field
		// result.
		buffer.append("{{\\pict{\\*\\picprop\\defshp")
		.append("{\\sp{\\sn shapeType}{\\sv 75}}")
		.append("{\\sp{\\sn fFlipH}{\\sv 0}}")
		.append("{\\sp{\\sn fFlipV}{\\sv 0}}")
		.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
		buffer.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
		.append("\\picwgoal").append(box[2])
		.append("\\pichgoal").append(box[3])
		.append("\\wmetafile8");
		buffer.append("}}}}").append("\n");
		// A section definition follows each shape field.
		buffer.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");	// Section
		out.write( buffer.toString() );
	}

	private void appendShape(
		boolean autoPositioned,
		int[] box, String str, int[] isStyle,
		Color[] lineColor, Font font2,
		int lineStyle, int lineWidth,
		int align, int indent, int lWidth, int verticalRelative,
		String fontName,
		Color fgColor, Color bgColor, Color textBgColor, boolean flag,
		StringBuffer buffer)
	{
		// 1 cm = 360000 English Metric Units (EMU)
		int para = (align < 10)? align % 3 : 3;
		int filled = (null == bgColor)? 0: 1;
		int widthEMU = (int)(Unit.convertUnitToCentimeter( lineWidth )*360000);

		buffer.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
		if (autoPositioned)
		{
			buffer.append("\\shpleft").append(0)
			.append("\\shptop").append(0)
			.append("\\shpright").append(box[2])
			.append("\\shpbottom").append(box[3]);
			buffer.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
			buffer.append("\\shpwr2\\shpwrk0");
		}
		else
		{
			// The shape is page-relative: its top moves down by yOffset. Otherwise it is
			// margin-relative and raised by ascentOffset. posrelv below must match this choice.
			if( 1 == pageRelative )
			{
				buffer.append("\\shpleft").append(box[0])
				.append("\\shptop").append( box[1] + yOffset )
				.append("\\shpright").append(box[0] + box[2])
				.append("\\shpbottom").append( box[1] + box[3] + yOffset );
				buffer.append("\\shpbxmargin\\shpbypage");
			}
			else
			{
				buffer.append("\\shpleft").append(box[0])
				.append("\\shptop").append(box[1] - ascentOffset)
				.append("\\shpright").append(box[0] + box[2])
				.append("\\shpbottom").append( box[1] + box[3] - ascentOffset);
				buffer.append("\\shpbxmargin\\shpbymargin");
			}

			buffer.append("\\shpwr3\\shpwrk2");
		}
		// zOrder and shapeId are shared counters that are bumped per shape (appendPicture also
		// takes shapeId), so each shape gets its own id and stacking position.
		buffer.append("\\shpfblwtxt0")
		.append("\\shpz").append(zOrder++)
		.append("\\shplid").append(shapeId++);
		buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(shapeTypes[5]).append("}}")
		.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}")
		.append("{\\sp{\\sn dyTextTop}{\\sv 0}}")
		.append("{\\sp{\\sn dxTextRight}{\\sv 0}}")
		.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}")
		.append("{\\sp{\\sn fFlipH}{\\sv 0}}")
		.append("{\\sp{\\sn fFlipV}{\\sv 0}}")
		.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}")
		.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
		// fillColor is written only when there is a background; fFilled is 1 then and 0 otherwise.
		if (null != bgColor )
		{
			buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(toShapeColor(bgColor)).append("}}")
			.append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
		}
		else
		{
			buffer.append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
		}
		appendLineStyle(buffer, lineStyle, widthEMU, textBgColor);
		if (autoPositioned)
		{
			buffer.append("{\\sp{\\sn posh}{\\sv ").append(verticalRelative).append("}}");
			buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
			buffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
		}
		// posrelv here must match the page- or margin-relative coordinates chosen above.
		if(pageRelative==1)
		{
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
		}
		else
		{
			buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
		}
		if (!flag)
		{
			buffer.append("{\\sp{\\sn WrapText}{\\sv 2}}");
		}
		if (autoPositioned)
		{
			buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
		}
		buffer.append("{\\shptxt\\pard\\plain").append(alignments[para]);
		// space before the paragraph so the text sits in the middle or at the bottom of the shape
		FontMetrics fm = getFontMetrics( font2 );
		int m = Unit.convertUnitToPixel( Unit.convertPixelToUnit( box[3], 1440) - indent*lWidth, 1440);
		int k = -1;
		if( (align > 2 && align <= 5) || align == 10 )
		{
			k = m / 2 - fm.getAscent() - fm.getDescent();
		}
		else if( (align> 5 && align <= 8) || align == 11 )
		{
			k = m - fm.getAscent() - fm.getDescent();
		}
		if( k > 0 )
		{
			buffer.append("\\sb").append( k ).append("\\sl240\\slmult1");
		}
		buffer.append("\\li0\\ri0\\widctlpar");
		buffer.append("\\aspalpha\\aspnum\\faauto\\adjustright\\langnp1033\\langfenp2052");
		buffer.append("\\dntblnsbdb\\fs").append(isStyle[4]);
		if( 1 == isStyle[3] )
		{
			appendUnderlineType( buffer, isStyle[6] );
		}
		if (lineColor[1]!=null)
		{
			buffer.append("\\ulc").append(getColorIndex(lineColor[1]));
		}
		if (fgColor!=null)
		{
			buffer.append("\\cf").append(getColorIndex(fgColor));
		}
		if (fontName != null)
		{
			Integer x = (Integer)fontIndex.get(fontName);
			int findex = (x == null)? 0: x.intValue();
			buffer.append("\\f").append(findex);
		}
		buffer.append((isStyle[0] == 1)? fontStyles[0]: "").
		append((isStyle[1] == 1)? fontStyles[1]: "").
		append((isStyle[2] == 1)? fontStyles[2]: "");
		StringBuffer bf = new StringBuffer(256);
		for( int i=0; i < str.length(); i++ )
		{
			char ch = str.charAt(i);
			bf.append("\\uc2\\u").append((int)ch).
			append("\\'").append(hexDigits[(ch >> 12)&0x0F]).append(hexDigits[(ch >> 8)&0x0F]).
			append("\\'").append(hexDigits[(ch >> 4)&0x0F]).append(hexDigits[(ch)&0x0F]);
		}
		buffer.append(' ').append(bf.toString());
		buffer.append("\\par");
		buffer.append("}}}}").append("\n");
	}

	private void writeShape(boolean auto, int[] box, String str, int[] isStyle,
		Color[] lineColor, Font font2, int lineStyle,
		int lineWidth, int align, int indent, int lWidth, int verticalRelative,
		String fontName,
		Color fgColor, Color bgColor, Color textBgColor, boolean flag)
	{
		StringBuffer buffer = new StringBuffer(256);
		appendShape(auto, box, str, isStyle,
			lineColor, font2, lineStyle,
			lineWidth, align, indent, lWidth, verticalRelative,
			fontName,
			fgColor, bgColor, textBgColor, flag,
			buffer);
		// The whole shape is built in one buffer and written in a single call.
		out.write( buffer.toString() );
		buffer = null;
	}

	private void writeBarcode(DSBarcode barcode, int currentPage) throws IOException
	{
		// offsetStack must not be empty, because Stack.peek throws EmptyStackException.
		Offset top = (Offset)offsetStack.peek();
		int x = pixelsToTwips( barcode.getX()+top.dx );
		int y = pixelsToTwips( getY(barcode,currentPage) +top.dy );
		int w = barcode.getWidth();
		int h = barcode.getHeight();
		int offsetX = x + pixelsToTwips( w );
		int offsetY = y + pixelsToTwips( h );
		int type = getPlacementType( barcode );
		if( type == 2 )
			type = 3;
		Rectangle bounds = barcode.getBounds();
		JReportBarcode barcodeRender = new JReportBarcode();
		barcodeRender.setBounds(bounds);
		barcodeRender.setProperty( barcode );
		// TYPE_INT_RGB has no alpha and its pixels start at 0 (black), so the area is painted
		// white before the barcode is drawn.
		Image image = new BufferedImage(bounds.width,bounds.height,BufferedImage.TYPE_INT_RGB);

		Graphics gc = image.getGraphics();
		gc.setColor(Color.WHITE);
		gc.fillRect(0,0,bounds.width,bounds.height);
		barcodeRender.paint(gc);

		switch( getLayoutMode( barcode ) )
		{
			case 1:
				fillRegion(image, false, x, y, w, h, offsetX, offsetY, 0, null);
				break;
			case 2:
				fillRegion(image, true, x, y, w, h, offsetX, offsetY, 0, null);
				break;
			case 3:
				drawImage(image, w, h);
				break;
			default:
				// Inside a paragraph, a barcode that is not the first child gets a break before
				// it; every barcode gets one after it.
				if( barcode.getParent() instanceof DSParagraph)
					if( !barcode.equals( barcode.getParent().getChildren().get(0)))
						out.write( "{\\par}" );
				drawImage(image, w, h);
				out.write( "{\\par}" );
				break;
		}
	}

	private void appendPicture(DSField field, Render render, StringBuffer out, int currentPage) throws IOException
	{
		Offset top = (Offset)offsetStack.peek();
		int offsetX = pixelsToTwips( field.getX() + top.dx );
		int offsetY = pixelsToTwips( getY(field, currentPage) + top.dy );
		int rsX = render.getWidth();
		int rsY = render.getHeight();
		offsetX = pixelsToTwips( offsetX + rsX -1 );
		offsetY = pixelsToTwips( offsetY + rsY -1 );
		// Returns before shapeId++ below, so a render without an image writes nothing and uses no
		// shape id.
		Image image = imageEngine.getImage(true, false,render).getImage();
		if(image == null)
		{
			return;
		}

		out.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++)
		.append("{\\sp{\\sn shapeType}{\\sv ").append(shapeTypes[6]).append("}}")
		.append("{\\sp{\\sn pibFlags}{\\sv 2}}")
		.append("{\\sp{\\sn fLine}{\\sv 0}}")
		.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
		.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
		.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
		.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
		.append("\\picw").append(offsetX+216).append("\\pich").append(offsetY+48)
		.append("\\pngblip ");
		// The image is encoded as PNG and written as hex after \pngblip.
		out.append(toHexData(new ImageEncoder().renderImageToPNG(image)));
		out.append("}}}").append("\n");
	}

	private void appendFieldText(DSField field, int indent, int barcodeCount, StringBuffer buffer)
	{
		int align = -1;
		int[] isStyle = new int[7];
		String str = field.toString();
		String fontName = CCUtil.getStringPropertyByName(field,"FontFace");
	  	Color fgColor = CCUtil.getColorPropertyByName(field, "Foreground");
		// \fs takes half-points, so a 12 pt font is written as \fs24.
		isStyle[4] = toFontSizeHalfPoints( CCUtil.getIntPropertyByName( field, "FontSize") );	// font size
		// -1 means the font name carries no style, so bold and italic come from the Bold and
		// Italic properties instead. Otherwise bit 0x01 is bold and 0x02 is italic.
		int x = getFontStyleFlags(fontName);
		String fontName2 = getFontFamilyName(fontName);
		if(x != -1)
		{
			if((x & 0x01) == 1) isStyle[0] = 1;    // bold
			if((x & 0x02) == 2) isStyle[1] = 1;    // italic
		}
		else
		{
			if( CCUtil.getBooleanPropertyByName( field,"Bold") )
			{
				isStyle[0] = 1;
			}
			if( CCUtil.getBooleanPropertyByName( field,"Italic") )
			{
				isStyle[1] = 1;
			}
		}
		if( CCUtil.getBooleanPropertyByName( field,"StrikeOut") )
		{
			isStyle[2] = 1;
		}
		if( CCUtil.getBooleanPropertyByName( field,"Underline") )
		{
			isStyle[3] = 1;
		}
		buffer.append("{\\li").append(indent).append("\\ri").append(indent).
		append("\\sb").append(barcodeCount);
		buffer.append("\\fs").append(isStyle[4]);
		if (fgColor!=null)
		{
			// The call registers fgColor so colorIndex.get on the next line finds an index; if the
			// two are swapped, the lookup can miss and append "null".
			getColorIndex(fgColor);
			buffer.append("\\cf").append(colorIndex.get(fgColor));
		}
		if (fontName2 != null)
		{
			// An unknown family name falls back to font index 0.
			Integer x1 = (Integer) fontIndex.get(fontName2);
			int findex = (x1 == null)?0:x1.intValue();
			buffer.append("\\f").append(findex);
		}
		buffer.append((isStyle[0] == 1)? fontStyles[0]: "").
		append((isStyle[1] == 1)? fontStyles[1]: "").
		append((isStyle[2] == 1)? fontStyles[2]: "").
		append((isStyle[3] == 1)? fontStyles[3]: "");
	  	Color bgColor = CCUtil.getColorPropertyByName(field, "Background");
		if (null != bgColor)
		{
			// Registers bgColor before colorIndex is read below, for the same reason as the
			// foreground color.
			getColorIndex( bgColor );
			buffer.append("\\chshdng0").append("\\chcbpat").append(colorIndex.get(bgColor));
		}
		StringBuffer bf = new StringBuffer();
		for( int i=0; i < str.length(); i++ )
		{
			char ch = str.charAt(i);
			bf.append("\\uc2\\u").append((int)ch).
			append("\\'").append(hexDigits[(ch >> 12)&0x0F]).append(hexDigits[(ch >> 8)&0x0F]).
			append("\\'").append(hexDigits[(ch >> 4)&0x0F]).append(hexDigits[(ch)&0x0F]);
		}
		buffer.append(' ').append(bf.toString());
		buffer.append("}");
	}

	/**
	 * out is the caller's buffer here, not the writer field.
	 */
	private void appendRunText(String str, int[] isStyle, int subScriptFlag, String fontName, Color[] lineColor, Color fgColor, Color bgColor, StringBuffer out )
	{
		out.append("{\\fs").append(isStyle[4]);
		// 2 gives superscript and 3 gives subscript; any other value keeps the baseline.
		switch( subScriptFlag )
		{
			case 2:
				out.append( "\\super" );
				break;
			case 3:
				out.append( "\\sub" );
				break;
			default:
				break;
		}
		if( 1 == isStyle[3] )
		{
			appendUnderlineType( out, isStyle[6] );
		}
        if (lineColor[1]!=null)
        {
            out.append("\\ulc").append(getColorIndex(lineColor[1]));
        }
        if (fgColor!=null)
        {
            out.append("\\cf").append(getColorIndex(fgColor));
        }
        if (fontName != null)
        {
            Integer x1 = (Integer) fontIndex.get(fontName);
            int findex = (x1 == null)?0:x1.intValue();
            out.append("\\f").append(findex);
        }
        out.append((isStyle[0] == 1)? fontStyles[0]: "").
				append((isStyle[1] == 1)? fontStyles[1]: "").
				append((isStyle[2] == 1)? fontStyles[2]: "");

		if( bgColor != null )
		{
			out.append("\\chshdng0").append("\\chcbpat").append(getColorIndex(bgColor));
		}
		StringBuffer bf = new StringBuffer(256);
		for( int i=0; i < str.length(); i++ )
		{
			char ch = str.charAt(i);
			bf.append("\\uc2\\u").append((int)ch).
			append("\\'").append(hexDigits[(ch >> 12)&0x0F]).append(hexDigits[(ch >> 8)&0x0F]).
			append("\\'").append(hexDigits[(ch >> 4)&0x0F]).append(hexDigits[(ch)&0x0F]);
		}
		out.append(' ').append(bf.toString());
		out.append("}").append("\n");
	}

}
