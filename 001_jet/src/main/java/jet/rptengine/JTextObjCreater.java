/*
 * Lays out a rich-text report object and turns its runs of characters, tabs and pictures into
 * positioned child result fields. getDynTemplates must run first: it parses the object's RTF,
 * keeps the tree in rtfDest and maps each field owner, character, keyword and picture to a report
 * template. createJRObjectResult then calls layoutHeight. That method swaps each dynamic field
 * destination for its formatted record value and lays the page out at PDF resolution. fitHeight
 * then walks paragraphs, lines, tab stops and text holders, creating and placing one field per
 * run. The original field destinations are put back afterwards, and the measured height can grow
 * the object when auto-fit is on.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.exception.UserException;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.textobj.CharsHolder;
import jet.textobj.ChrObj;
import jet.textobj.ChrSpaceHolder;
import jet.textobj.ChrTabHolder;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.LineHolder;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.PictDest;
import jet.textobj.PictHolder;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TabHolder;
import jet.textobj.TextHolder;
import jet.util.CharBuf;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

/**
 * Layout and template building each lock the text object template, because both write into
 * templates (merged texts, tab leader and print text) and into the shared RTF tree.
 */
class JTextObjCreater
{
	final int defaultShadowWidth = 72;
	/**
	 * Turns a point size into twips before Holder.twipToScreen converts it for the tab and wrap
	 * width corrections.
	 */
	final int twipsPerPoint = 20;

	/**
	 * Parsed RTF tree set by getDynTemplates; layoutHeight and every helper that reads field
	 * destinations need it non-null.
	 */
	RtfDest		 rtfDest;
	/**
	 * Field destinations taken when getDynTemplates ran; doLayout pairs them by index with
	 * rtfDest's current destinations.
	 */
	Vector dynDests;
	/**
	 * Maps a FieldDest, a character object, a keyword object or a picture character to the report
	 * template built for it.
	 */
	HashVector templates = new HashVector();

	JReportEngine engine;
	JetRptTextObject textObject;
	JRecord record;
	JDSTextObj resultObj = null;
	private static JRLogger log = JRLogger.getLogger(JTextObjCreater.class.getName());

	/**
	 * Read once at class load; every pixel/unit conversion in this class uses it, even though the
	 * RTF tree itself is laid out at PDFUnit resolution.
	 */
	private static int resolution = Unit.getResolution();

	/**
	 * Shadow inset in pixels, taken off the text area's width and height when the object draws a
	 * shadow.
	 */
	public final static int iShadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

	/**
	 * Extra pixels a justified run must spread over its spaces; fitHeight sets it per run and
	 * absorbChars adds to it for each merged holder; a nonzero value makes the field split per
	 * word.
	 */
	int pendingExpand;
	/**
	 * Tab holder containing the last holder absorbChars merged; fitHeight resumes its walk there.
	 */
	TabHolder absorbedTab;
	/**
	 * Template to its text before any merge, so absorbChars can restore it before appending again
	 * on a later layout.
	 */
	private Hashtable mergedTexts = new Hashtable();

	/**
	 * Reuses a recycled result object of the template's type, so every value set here overwrites
	 * state left from earlier use. Height only grows: with auto-fit, a layout height of 600 units
	 * and a design height of 400 give 600, while a failed layout returns -1 and keeps the design
	 * height.
	 */
	public final JRObjectResult createJRObjectResult(JReportEngine engine, JetRptTextObject textObject, JRecord record, DSContainable parent)
	{
		this.textObject = textObject;
		this.engine = engine;
		this.record = record;

		resultObj = (JDSTextObj)engine.getRecycler().recycleADSObject(textObject.getObjectType());
		resultObj.setTemplate(textObject);
		resultObj.setParent(parent);

		if (!textObject.getSuppressed(resultObj, record))
		{
			int rowHeight = layoutHeight(resultObj);

			if (textObject.getAutoFit(resultObj, record))
			{
				int maxHeight = Math.max(resultObj.getHeight(), rowHeight);
				resultObj.setHeight(maxHeight);
			}
		}
		return resultObj;
	}

	/**
	 * Returns the content height in units, or -1 when layout throws or the page reports layoutOk
	 * false; child fields are added to parent as a side effect of fitHeight.
	 */
	private int layoutHeight(DSContainer parent)
	{
		int result = -1;

		synchronized(textObject)
		{
			Hashtable fields = new Hashtable();
			try
			{
				// Must run before layout: it swaps each dynamic field destination for a
				// NormalField carrying the record's formatted value and records new-to-original
				// pairs in fields.
				doLayout(fields);
				PageHolder pageHolder = new PageHolder();
				rtfDest.setResolution(PDFUnit.getResolution());
				pageHolder.setRtf(rtfDest);
				final int borderWidth = PDFUnit.convertUnitToPixel(textObject.iNBorderWidth);
				Rectangle bounds = containerBoundsPx(parent);

				Rectangle textBounds = convertTextForTextObject(borderWidth, bounds);

				initMainPage(pageHolder, bounds, textBounds);

				// Paragraph formats are appended in document order; fitHeight numbers paragraph
				// holders from 0 into paraFmtNO on each field.
				applyDocProps((DSTextObj) parent, rtfDest);

				if (pageHolder.layoutOk)
				{
					result = fitHeight(parent, pageHolder , borderWidth);
				}

				// Puts the original field destinations back so the shared RTF tree is unchanged
				// for the next record.
				applyFields(fields);

				pageHolder.removeAll();
			}
			catch (Exception ex)
			{
				if(JRLog.isError(2))
					JRLog.error(2, ex);
			}

			//restore the original fields
			try
			{
				// Runs again outside the first try so the originals are restored even when layout
				// throws before reaching the call above.
				applyFields(fields);
			}
			catch (Exception ex)
			{
				if(JRLog.isError(2))
					JRLog.error(2, ex);
			}
		}
		return result;
	}

	/**
	 * Walks the laid-out holders in reading order and adds one field per character run, tab or
	 * picture to parent. offsets maps a line's top pixel y to the width added so far by wrap and
	 * tab corrections on that line, so later holders on the line shift right by it. lineNum
	 * advances whenever top plus baseline changes, so the first visual line is 0.
	 */
	private int fitHeight(DSContainer parent, PageHolder pageHolder, int borderWidth) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// The returned height does not depend on the walk: content height plus the top and bottom
		// border, converted to units.
		int realHeight = PDFUnit.convertPixelToUnit(pageHolder.getContentSize().height + 2 * borderWidth, resolution);
		int prevRight = -1;
		int lineNum = -1;
		int lastY = -1;
		DSField prevField = null;
		Hashtable offsets = new Hashtable();

		//walk paragraphs, lines, tabs and text holders
		ParaHolder pHolder = (ParaHolder)pageHolder.getHead();
		LineHolder lHolder = (LineHolder)pHolder.getHead();
		TabHolder tHolder = (TabHolder)lHolder.getHead();
		TextHolder tObjHolder = (TextHolder)tHolder.getHead();
		int paraFmtNO = 0;
		while (tObjHolder != null)
		{
			if (tObjHolder instanceof CharsHolder || tObjHolder instanceof ChrSpaceHolder || tObjHolder instanceof ChrTabHolder)
			{
				Obj chr = tObjHolder.chr;
				if (chr instanceof ChrObj)
				{
					// Characters inside a field use the field owner's template, other characters
					// their own.
					final JRObjectTemplate template = templateOf(chr);

					DSField field = (DSField)JRObjectResultCreater.createJRObjectResult(engine, template, record, parent);
					if (field != null)
					{
						// x includes the offset already accumulated for this line.
						applyHolder(tObjHolder, template, field, lineOffset(offsets, tObjHolder));

						TextHolder holder = null;
						// The three branches differ only in pendingExpand: the CharsHolder's
						// expand width, or 0 for space and tab holders; absorbChars may then merge
						// following holders with matching text style and add their expand widths.
						if (tObjHolder instanceof CharsHolder)
						{
							if (((CharsHolder)tObjHolder).getExpandWidth() == 0)
							{
								pendingExpand = 0;
								if (template instanceof JetRptTextField)
								{
									holder = absorbChars(template, field, holder, tObjHolder, tHolder);
								}
							}
							else
							{
								int expandWith = ((CharsHolder)tObjHolder).getExpandWidth();
								pendingExpand = expandWith;
								if (template instanceof JetRptTextField)
								{
									holder = absorbChars(template, field, holder, tObjHolder, tHolder);
								}
							}
						}
						else
						{
							pendingExpand = 0;
							if (template instanceof JetRptTextField)
							{
								holder = absorbChars(template, field, holder, tObjHolder, tHolder);
							}
						}

						// A nonzero wrap correction widens this line's offset, e.g. an existing
						// offset of 3 plus a correction of 2 stores 5 for this y.
						if(wrapAdjust(chr, tObjHolder) != 0)
						{
							putOffset(offsets, new Integer(tObjHolder.getBounds().y), (Integer)offsets.get(new Integer(tObjHolder.getBounds().y)),
									lineOffset(offsets, tObjHolder), wrapAdjust(chr, tObjHolder));
						}

						setFieldMetrics(field, tObjHolder.getBounds(), wrapAdjust(chr, tObjHolder), tObjHolder);

						if (lastY != tObjHolder.getBounds().y + tObjHolder.getBaseline())
						{
							lastY = tObjHolder.getBounds().y + tObjHolder.getBaseline();
							lineNum++;
						}

						field.setLineNum(lineNum);

						prevField = field;

						if (pendingExpand == 0)
						{
							parent.add(field);
							field.setTextObjParaFmtNO(paraFmtNO);
						}
						else
						{
							field.setTextObjParaFmtNO(paraFmtNO);
							// Justified runs are cut at spaces so each word carries its own share
							// of the extra width.
							DSField[] fields = splitField(field, pendingExpand);
							for (int i = 0; i < fields.length; i++)
							{
								parent.add(fields[i]);
								fields[i].setTextObjParaFmtNO(paraFmtNO);
							}
						}

						// Jumps to the last holder merged into this field; the advance at the end
						// of the loop then moves past it.
						if (holder != null)
						{
							tObjHolder = holder;
							tHolder = absorbedTab;
						}
					}
				}
				else if (Obj.isTab(chr))
				{
					// Tabs are keyed by their own character object in templates.
					final JRObjectTemplate template = (JRObjectTemplate)templates.get(chr);

					DSField field = (DSField)JRObjectResultCreater.createJRObjectResult(engine, template, record, parent);
					if (field != null)
					{
						field.setTemplate(template);

						//copy properties from holder to field
						String leaderText = ((ChrTabHolder)tObjHolder).getLeaderString();
						((JetRptTextField)templates.get(chr)).sNText = leaderText;

						//tab text
						String text = ((ChrTabHolder)tObjHolder).getPrintText();
						// The leader string above is written into the shared template itself; the
						// field then spans the whole printed text of the tab from character 0.
						field.setStartChar((short)0);
						field.setCharLength((short)text.length());

						Rectangle rect = tObjHolder.getBounds();
						Integer lineY = new Integer(rect.y);
						Integer lineOffset = (Integer) offsets.get(lineY);
						int offset = 0;
						if (lineOffset != null)
						{
							offset = lineOffset.intValue();
						}

						//correct coords
						int extraWidth = 0;
						field.setX(PDFUnit.convertPixelToUnit(rect.x + offset, resolution));
						field.setY(PDFUnit.convertPixelToUnit(rect.y, resolution));

						if (template instanceof JetRptField)
						{
							int iNFontSize = ((JetRptField)template).iNFontSize;
							int iNFontSizePt = Unit.convertUnitToPixel(iNFontSize, Unit.getResolution());
							// Example with made-up inputs: rect.width 100, actualWidth 12.5 and
							// rtfWidth 12 give (int)(100 * 0.5 / 12.5) = 4 extra pixels; a
							// negative result is clamped to 0.
							double actualWidth = (double) iNFontSize * resolution / 5760.0;
							int rtfWidth =  Holder.twipToScreen(iNFontSizePt * twipsPerPoint);
							extraWidth = (int)(rect.width * (actualWidth - rtfWidth) / actualWidth);
							if (extraWidth < 0)
							{
								extraWidth = 0;
							}
						}

						field.setWidth(PDFUnit.convertPixelToUnit(rect.width + extraWidth, resolution));
						field.setHeight(PDFUnit.convertPixelToUnit(rect.height, resolution));
						// The widening is added to this line's offset so later holders on the same
						// line move right by it.
						if (extraWidth != 0)
						{
							if (lineOffset != null)
							{
								offsets.put(lineY, new Integer(offset + extraWidth));
							}
							else
							{
								offsets.put(lineY, new Integer(extraWidth));
							}
						}

						field.setBaseline(PDFUnit.convertPixelToUnit(tObjHolder.getBaseline(), resolution));
						field.setUnderlineWidth(PDFUnit.convertPixelToUnit(tObjHolder.getUnderlineWidth(), resolution));
						field.setStrikeline(PDFUnit.convertPixelToUnit(tObjHolder.getStrikeline(), resolution));
						field.setStrikelineWidth(PDFUnit.convertPixelToUnit(tObjHolder.getStrikelineWidth(), resolution));

						if (lastY != rect.y + tObjHolder.getBaseline())
						{
							lastY = rect.y + tObjHolder.getBaseline();
							lineNum++;
						}

						field.setLineNum(lineNum);

						parent.add(field);
						field.setTextObjParaFmtNO(paraFmtNO);
					}
					// Clearing prevField keeps a line that ends in a tab or picture out of the
					// right-edge alignment below.
					prevField = null;
				}
			}
			else if (tObjHolder instanceof PictHolder)
			{
				final JRObjectTemplate template = (JRObjectTemplate)templates.get(tObjHolder.chr);

				final JDSPicture field = (JDSPicture)JRObjectResultCreater.createJRObjectResult(engine, template, record, parent);
				field.setTemplate(template);

				Rectangle rect = tObjHolder.getBounds();
				int xOffsetInUnit = PDFUnit.convertPixelToUnit(rect.x, resolution);
				int yOffsetInUnit = PDFUnit.convertPixelToUnit(rect.y, resolution);

				//update coords and sizes
				field.setX(xOffsetInUnit);
				field.setY(yOffsetInUnit);
				field.setWidth(PDFUnit.convertPixelToUnit(rect.width, resolution));
				field.setHeight(PDFUnit.convertPixelToUnit(rect.height, resolution));
				// Unlike the setters above, this one receives the height in pixels, unconverted.
				field.setStretchHeight(rect.height);

				parent.add(field);
				field.setTextObjParaFmtNO(paraFmtNO);

				prevField = null;
			}

			// Advance order: next text holder, else next tab holder, else next line, else next
			// paragraph, else stop.
			TextHolder prevHolder = tObjHolder;
			tObjHolder = (TextHolder)tObjHolder.getNext();
			if (tObjHolder == null)
			{
				tHolder = (TabHolder)tHolder.getNext();
				if (tHolder == null)
				{
					//align the right edge of the last field in the line with the previous lines
					if (prevField != null)
					{
						Rectangle rect = prevHolder.getBounds();
						Integer lineY = new Integer(rect.y);
						Integer temp = (Integer)offsets.get(lineY);
						int offset = temp == null ? 0 : temp.intValue();
						// prevRight is the right edge of the last line that set it. Example:
						// prevRight 400 and this line ending at 402 give delta 2, so the last
						// field moves 2 pixels left and prevRight stays 400; ending at 410 (delta
						// 10) instead makes 410 the new reference.
						if (prevRight > 0)
						{
							int delta = rect.x + rect.width + offset - prevRight;
							if (Math.abs(delta) <= 3)
							{
								if (delta != 0)
								{
									prevField.setX(prevField.getX() - PDFUnit.convertPixelToUnit(delta, resolution));
								}
							}
							else
							{
								prevRight = rect.x + rect.width + offset;
							}
						}
						else
						{
							prevRight = rect.x + rect.width + offset;
						}

						prevField = null;
					}
					lHolder = (LineHolder)lHolder.getNext();
					if (lHolder != null)
					{
						tHolder = (TabHolder)lHolder.getHead();
						tObjHolder = (TextHolder)tHolder.getHead();
					}
					else
					{
						pHolder = (ParaHolder)pHolder.getNext();
						if (pHolder != null)
						{
							// paraFmtNO counts paragraphs from 0 and tags every field created in
							// them.
							++paraFmtNO;
							lHolder = (LineHolder)pHolder.getHead();
							tHolder = (TabHolder)lHolder.getHead();
							tObjHolder = (TextHolder)tHolder.getHead();
						}
						else
						{
							break;
						}
					}
				}
				else
				{
					tObjHolder = (TextHolder)tHolder.getHead();
				}
			}
		}
		return realHeight;
	}

	/**
	 * Splits a justified field at each space that follows a word, so each later piece starts with
	 * the space or spaces before its word; spaces get the extra width round robin through
	 * distribute. Example: "ab cd" gives "ab" (start 0, length 2) and " cd" (start 2, length 3);
	 * starts are added to the field's own start char.
	 */
	private DSField[] splitField(DSField field, int extraWidth)
	{
		final int spacesCount = countSpaces(field.toString());
		int[] extension = new int[spacesCount];
		distribute(extension, extraWidth);

		final int expectedItems = extension.length + 1;
		ArrayList res = new ArrayList(expectedItems);

		String text = field.toString();
		// A trailing space is dropped, matching countSpaces, so extension holds exactly one entry
		// per space left in text.
		if (text.charAt(text.length() - 1) == ' ')
		{
			text = text.substring(0, text.length() - 1);
		}

		short startChar = 0;
		short charLength = 0;
		int x = field.getX();
		boolean started = false;
		for (short i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == ' ')
			{
				// Only a space after a non-space closes a piece; any further spaces just lengthen
				// the next piece.
				if (started)
				{
					DSField f = (DSField)field.clone();
					f.setStartChar(new Integer(f.getStartChar() + startChar).shortValue());
					f.setCharLength(charLength);
					int unitPlus = PDFUnit.convertPixelToUnit(expansionInRange(field, text, startChar, charLength, extension), resolution);
					// Each piece starts at the running x plus the expansion of its own spaces, and
					// x then advances by the piece's expanded width.
					f.setX(x + unitPlus);
					int width = measureWidth(field, text, startChar, charLength, extension);
					int unitWidth = PDFUnit.convertPixelToUnit(width, resolution);
					f.setWidth(unitWidth);
					x += unitWidth;
					startChar += charLength;
					charLength = 0;
					res.add(f);
					started = false;
				}
			}
			else
			{
				started = true;
			}
			charLength++;
		}

		// The last piece is always emitted, even when the text has no spaces.
		DSField f = (DSField)field.clone();
		f.setStartChar(new Integer(f.getStartChar() + startChar).shortValue());
		f.setCharLength(charLength);
		f.setX(x + PDFUnit.convertPixelToUnit(expansionInRange(field, text, startChar, charLength, extension), resolution));
		f.setWidth(PDFUnit.convertPixelToUnit(measureWidth(field, text, startChar, charLength, extension), resolution));
		res.add(f);

		final DSField[] result = new DSField[res.size()];
		for (int i = 0; i < res.size(); i++)
		{
			result[i] = (DSField)res.get(i);
		}
		return result;
	}

	/**
	 * Pixel width of the substring in the template's font, style and size, plus the extra pixels
	 * assigned to spaces inside it.
	 */
	private int measureWidth(DSField field, String text, short startChar, short charLength, int[] extensions)
	{
		Font font = FontSets.getFont(field.getTemplate().getFontFace(field), (field.getTemplate().getBold(field) ? Font.BOLD : Font.PLAIN) | (field.getTemplate().getItalic(field) ? Font.ITALIC : Font.PLAIN), toPixels(field.getTemplate().getFontSize(field)));
		return TextBreaker.charsWidth(text.substring(startChar, startChar + charLength), font, Unit.getResolution()) + expansionInRange(field, text, startChar, charLength, extensions);
	}

	/**
	 * Pixel width of the field's whole text in its template font, without any justification width.
	 */
	private int fieldWidth(DSField field)
	{
		Font font = FontSets.getFont(field.getTemplate().getFontFace(field), (field.getTemplate().getBold(field) ? Font.BOLD : Font.PLAIN)|(field.getTemplate().getItalic(field) ?  Font.ITALIC : Font.PLAIN), toPixels(field.getTemplate().getFontSize(field)));
		return TextBreaker.charsWidth(field.toString(), font, Unit.getResolution());
	}

	/**
	 * Sums extensions for the spaces in the range from startChar for charLength chars; the spaces
	 * before startChar give the index of the first one. Example: extensions [3, 2] and the piece "
	 * cd" of "ab cd" find no earlier space, so index 0 yields 3.
	 */
	private int expansionInRange(DSField field, String text, short startChar, short charLength, int[] extensions)
	{
		int res = 0;

		int spaceFrom = 0;
		for (short i = 0; i < startChar; i++)
		{
			char c = text.charAt(i);
			if (c == ' ')
			{
				spaceFrom++;
			}
		}

		for (short i = startChar; i < startChar + charLength; i++)
		{
			char c = text.charAt(i);
			if (c == ' ')
			{
				res += extensions[spaceFrom];
				spaceFrom++;
			}
		}

		return res;
	}

	private int toPixels(int i)
	{
		return PDFUnit.convertUnitToPixel(i, resolution);
	}

	/**
	 * Hands out extraWidth one pixel at a time, cycling over the slots: 5 pixels over 2 spaces
	 * give [3, 2]. With no slots the width is dropped; zero or negative width leaves every slot 0.
	 */
	private void distribute(int[] extensions, int extraWidth)
	{
		if (extensions.length == 0)
		{
			return;
		}

		int index = 0;
		int len = extraWidth;
		while (len > 0)
		{
			extensions[index]++;
			index++;
			if (index == extensions.length)
			{
				index = 0;
			}
			len--;
		}
	}

	/**
	 * Counts spaces but ignores a single trailing one, so "ab cd " gives 1.
	 */
	private int countSpaces(String text)
	{
		int result = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == ' ')
			{
				result++;
			}
		}

		if (text.charAt(text.length() - 1) == ' ')
		{
			result--;
		}

		return result;
	}

	/**
	 * Wrap correction in pixels for JetRptField templates, 0 for any other template.
	 */
	private int wrapAdjust(Obj chr, TextHolder tObjHolder) {
		int wrapWidth = 0;
		if(templateOf(chr) instanceof JetRptField) {
			wrapWidth = wrapWidth(templateOf(chr), tObjHolder.getBounds());
		}
		return wrapWidth;
	}

	/**
	 * Offset stored for the holder's top y, or 0 when the line has none yet.
	 */
	private int lineOffset(Hashtable fields, TextHolder tObjHolder) {
		int yOffset = 0;
		if((Integer)fields.get(new Integer(tObjHolder.getBounds().y)) != null) {
			yOffset = (Integer)fields.get(new Integer(tObjHolder.getBounds().y)) ;
		}
		return yOffset;
	}

	/**
	 * Width comes from measuring the field text rather than the holder, and the strikeline is the
	 * holder's own strikeline rather than getStrikeline as in the tab branch.
	 */
	private void setFieldMetrics(DSField field, Rectangle bounds, int wrapWidth, TextHolder tObjHolder) {
		field.setWidth(PDFUnit.convertPixelToUnit(fieldWidth(field), resolution));
		field.setHeight(PDFUnit.convertPixelToUnit(bounds.height, resolution));
		field.setBaseline(PDFUnit.convertPixelToUnit(tObjHolder.getBaseline(), resolution));
		field.setUnderlineWidth(PDFUnit.convertPixelToUnit(tObjHolder.getUnderlineWidth(), resolution));
		field.setStrikeline(PDFUnit.convertPixelToUnit(tObjHolder.getSelfStrikeline(), resolution));
		field.setStrikelineWidth(PDFUnit.convertPixelToUnit(tObjHolder.getStrikelineWidth(), resolution));
	}

	/**
	 * Stores deltaX alone for a new line, otherwise deltaX plus newStartOffset; callers pass the
	 * line's current offset as newStartOffset, so offsets accumulate.
	 */
	private void putOffset(Hashtable fields, Integer lineY, Integer offset, int newStartOffset, int deltaX)  {
		if (offset != null)
		{
			fields.put(lineY, new Integer(deltaX + newStartOffset));
		}
		else
		{
			fields.put(lineY, new Integer(deltaX));
		}
	}

	/**
	 * Same formula as the tab correction but rounded instead of truncated: width 100, actualWidth
	 * 12.5 and rtfWidth 12 return 4.
	 */
	private int wrapWidth(JRObjectTemplate template, Rectangle bounds) {
		int wrapWidth = 0;
		int iNFontSize = ((JetRptField)template).iNFontSize;
					int iNFontSizePt = Unit.convertUnitToPixel(iNFontSize, Unit.getResolution());
					double actualWidth = (double) iNFontSize * resolution / 5760.0;
					int rtfWidth =  Holder.twipToScreen(iNFontSizePt * twipsPerPoint);
					wrapWidth = (int)Math.round(bounds.width * (actualWidth - rtfWidth) / actualWidth);
					if (wrapWidth < 0)
					{
						wrapWidth = 0;
					}
		return wrapWidth;
	}

	/**
	 * Merges following CharsHolders whose templates are text fields with the same font, colours
	 * and styles into the current field: texts are appended to the current template, the first
	 * holder widens, expand widths add to pendingExpand and the char length grows. It crosses into
	 * later tab holders and stops at the first non-matching textual holder or any non-CharsHolder.
	 * Returns the last merged holder and sets absorbedTab, or returns textResult unchanged (null
	 * from fitHeight) when nothing merged.
	 */
	private TextHolder absorbChars(JRObjectTemplate template, DSField field, TextHolder textResult, TextHolder tObjHolder, TabHolder tHolder) {
		if (!(template instanceof JetRptTextField)) {
			return null;
		}
		// Restores the unmerged text first so a second layout does not append onto text already
		// merged.
		Object origText = mergedTexts.get(template);
		if (origText != null) {
			((JetRptTextField)template).sNText = (String)origText;
		}
		TextHolder nextHolder = (TextHolder)tObjHolder.getNext();
		while (nextHolder != null &&
				(nextHolder instanceof CharsHolder))
		{
			Obj nextChr = nextHolder.chr;
			// Holders carrying other kinds of objects are passed over without ending the merge.
			if (isTextual(nextChr)) {
				int nextChrSize = charCount(nextHolder, nextChr);
				JRObjectTemplate templateNext = templateFor(nextHolder, nextChr);
				if (templateNext instanceof JetRptTextField && copyTxtPropsToJet((JetRptField)template, (JetRptField)templateNext)) {
					appendText((JetRptTextField)template, templateNext);
					addBounds(tObjHolder, nextHolder);
					if (nextHolder instanceof CharsHolder) {
						pendingExpand += ((CharsHolder)nextHolder).getExpandWidth();
					}
					else
					if (nextHolder instanceof ChrSpaceHolder) {
						pendingExpand += ((ChrSpaceHolder)nextHolder).getExpandWidth();
					}
					updateCharLength(tObjHolder, field, textResult, nextChrSize);
				}
				else
				{
					break;
				}
				textResult = nextHolder;
				absorbedTab = tHolder;
			}
			nextHolder = (TextHolder)nextHolder.getNext();
			// When this tab holder runs out, the walk continues with the head of the next tab
			// holder on the line.
			if (nextHolder == null && tHolder.getNext() != null) {
				tHolder = (TabHolder)tHolder.getNext();
				if (tHolder != null) {
					nextHolder = (TextHolder)tHolder.getHead();
				}
			}
		}
		return textResult;
	}

	/**
	 * Widens the first holder by the absorbed holder's width; x, y and height stay.
	 */
	private void addBounds(TextHolder textResult, TextHolder tObjHolder) {
		Rectangle bounds = textResult.getBounds();
		bounds.width += tObjHolder.getBounds().width;
		textResult.setBounds(bounds);
	}

	/**
	 * The original text is saved only the first time, so mergedTexts keeps the pre-merge value
	 * across several appends; holders of one field share a template and are never appended to
	 * themselves.
	 */
	private void appendText(JetRptTextField jetRptTextField, JRObjectTemplate templateNext) {
		if (jetRptTextField != templateNext) {
			if (!mergedTexts.containsKey(jetRptTextField)) {
				mergedTexts.put(jetRptTextField, jetRptTextField.sNText);
			}
			jetRptTextField.sNText += ((JetRptTextField)templateNext).sNText;
		}
	}

	/**
	 * The first merge replaces the length with both holders' sizes; later merges add to the
	 * running field length.
	 */
	private void updateCharLength(TextHolder tObjHolder, DSField field, TextHolder textResult, int nextChrSize) {
		if (textResult == null) {
			field.setCharLength((short)(tObjHolder.chrSize + nextChrSize)); //absorb 1..n chars holders
		}
		else {
			field.setCharLength((short)(field.getCharLength() + nextChrSize)); //absorb 1..n chars holders
		}
	}

	/**
	 * Characters count their holder size, tabs the length of their printed text, anything else 0.
	 */
	private int charCount(TextHolder nextHolder, Obj nextChr) {
		int charSize = 0;
		if(nextChr instanceof ChrObj) {
			charSize = nextHolder.chrSize;
		}
		else if (Obj.isTab(nextChr)) {
			String printText = ((ChrTabHolder)nextHolder).getPrintText();
			charSize = printText.length();
		}
		return charSize;
	}

	private boolean isTextual(Obj nextChr) {
    	return (nextChr instanceof ChrObj || Obj.isTab(nextChr));
	}

	/**
	 * For a tab, the template's text is overwritten with the tab's printed text before it can be
	 * appended.
	 */
	private JRObjectTemplate templateFor(TextHolder nextHolder, Obj nextChr) {
		JRObjectTemplate templateNext = null;
		if(nextChr instanceof ChrObj) {
			if (nextChr.getFldOwner() != null)
				templateNext = (JRObjectTemplate)templates.get(nextChr.getFldOwner());
			else
				templateNext = ((JRObjectTemplate)templates.get(nextChr));
		}
		else if (Obj.isTab(nextChr)) {
			String printText = ((ChrTabHolder)nextHolder).getPrintText();
			templateNext = ((JRObjectTemplate)templates.get(nextChr));
			((JetRptTextField)templateNext).sNText  = printText;
		}
		return templateNext;
	}

	/**
	 * The offset is in pixels and is added to x before conversion to units.
	 */
	private void applyHolder(TextHolder tObjHolder, JRObjectTemplate template, DSField field, int yOffsetInUnit) {
		//copy properties from holder to field
		field.setTemplate(template);
		field.setStartChar((short)tObjHolder.startPos);
		field.setCharLength((short)tObjHolder.chrSize);

		//correct coords
		field.setX(PDFUnit.convertPixelToUnit(tObjHolder.getBounds().x + yOffsetInUnit, resolution));
		field.setY(PDFUnit.convertPixelToUnit(tObjHolder.getBounds().y, resolution));
	}

	/**
	 * Characters owned by a field map through their FieldDest, so every character of one field
	 * shares a template.
	 */
	private JRObjectTemplate templateOf(Obj chr) {
		FieldDest fldDest = chr.getFldOwner();
		JRObjectTemplate template = null;
		if (fldDest != null)
		{
			template = (JRObjectTemplate)templates.get(fldDest); //field
		}
		else
		{
			template = (JRObjectTemplate)templates.get(chr);
		}
		return template;
	}

	/**
	 * Height is unbounded so layout never stops at the object's design height; the real height is
	 * read back from getContentSize.
	 */
	private void initMainPage(PageHolder pageHolder, Rectangle unitBounds, Rectangle toClient)
	{
		pageHolder.setBounds(toClient.x, toClient.y, toClient.width, Integer.MAX_VALUE);
		pageHolder.outerBounds = unitBounds;
		pageHolder.offx = 0;
		pageHolder.offy = 0;
		pageHolder.mtrcTmpl = rtfDest.chrMtrcTmpl;
		pageHolder.doLayout();
	}

	/**
	 * Converts the rectangle from getUnitBounds to pixels field by field and returns that same
	 * rectangle.
	 */
	private Rectangle containerBoundsPx(DSContainer obj)
	{
		Rectangle rj = obj.getUnitBounds();
		rj.x = PDFUnit.convertUnitToPixel(rj.x, resolution);
		rj.y = PDFUnit.convertUnitToPixel(rj.y, resolution);
		rj.width = PDFUnit.convertUnitToPixel(rj.width, resolution);
		rj.height = PDFUnit.convertUnitToPixel(rj.height, resolution);
		return rj;
	}

	/**
	 * Text area relative to the object's own origin: each drawn border takes one border width, or
	 * three for line style 5, and a shadow removes iShadowWidth from width and height. Example:
	 * width 200, border 2, left style 5, right style 1, no shadow give x 6 and width 200 - 6 - 2 =
	 * 192.
	 */
	private Rectangle convertTextForTextObject(int borderWidth, Rectangle toClient)
	{
		Rectangle toText = new Rectangle();
		toText.width =  toClient.width;
		toText.height =  toClient.height;

		final int iNLeftLine = textObject.iNLeftLine;
		final int iNTopLine = textObject.iNTopLine;
		final int iNRightLine = textObject.iNRightLine;
		final int iNBottomLine = textObject.iNBottomLine;
		final boolean bNShadow = textObject.bNShadow;

		if (iNLeftLine != 0)
			toText.x = (iNLeftLine == 5 ? 3 : 1) * borderWidth;
		if (iNTopLine != 0)
			toText.y = (iNTopLine == 5 ? 3 : 1) * borderWidth;
		toText.width -= toText.x + (bNShadow ? iShadowWidth : 0);

		if (iNRightLine != 0)
			toText.width -= (iNRightLine == 5 ? 3 : 1) * borderWidth;
		toText.height -=  toText.y + (bNShadow ? iShadowWidth : 0);

		if (iNBottomLine != 0)
			toText.height -= (iNBottomLine == 5 ? 3 : 1) * borderWidth;

		return toText;
	}

	/**
	 * Two nulls match; one null against a colour does not.
	 */
	private boolean sameColor(Color c1, Color c2) {
		boolean v = false;
		if(c1 == null) {
			if(c2 == null)
				v = true;
		}
		else {
			if(c2 != null) {
				v = c1.equals(c2);
			}
		}
		return v;
	}

	/**
	 * Returns true only when font size, face, both colours, underline, strike-out, italic and bold
	 * all match; it copies nothing.
	 */
	private boolean copyTxtPropsToJet(JetRptField parent, JetRptField member) {
		if (parent.iNFontSize != member.iNFontSize) {
			return false;
		}
		if (!parent.sNFontFace.equals(member.sNFontFace)) {
			return false;
		}
		if (!sameColor(parent.cNForeground,member.cNForeground)) {
			return false;
		}
		if (!sameColor(parent.cNBackground,member.cNBackground)) {
			return false;
		}
		if (parent.bNUnderline != member.bNUnderline) {
			return false;
		}
		if (parent.bNStrikeOut != member.bNStrikeOut) {
			return false;
		}
		if (parent.bNItalic != member.bNItalic) {
			return false;
		}
		if (parent.bNBold != member.bNBold) {
			return false;
		}
		return true;
	}

	/**
	 * For each field destination whose current field is a key in fields, puts back the value
	 * mapped to it; an empty map skips the walk.
	 */
	private void applyFields(Hashtable fields)
	{
		Vector fldDests = rtfDest.getFldDests();
		if (fldDests != null && fields.size() > 0)
		{
			for (int i = 0; i < fldDests.size(); i++)
			{
				FieldDest fldDest = (FieldDest)fldDests.elementAt(i);
				Field origField = (Field)fields.get(fldDest.getField());
				if (origField != null)
				{
					fldDest.setField(origField, false);
				}
			}
		}
	}

	/**
	 * Evaluates every template child of the text object for the current record and keeps the
	 * unsuppressed results; a failing child is logged and skipped.
	 */
	private void doLayout(Hashtable fields)
	{
		Vector results = new Vector();

		Vector fldDests = rtfDest.getFldDests();
		Vector children = textObject.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++)
		{
			Object child = children.elementAt(i);
			if (child instanceof JRObjectTemplate)
			{
				try
				{
					JRObjectResult result = JRObjectResultCreater.createJRObjectResult(engine, (JRObjectTemplate)child, record, resultObj);
					if (result != null && !((JRObjectTemplate)child).getSuppressed(result, record))
					{
						results.addElement(result);
					}
				}
				catch (Exception ex)
				{
					if(JRLog.isError(2))
						JRLog.error(2, ex);
				}
			}
		}

		//replace fields
		if (dynDests != null)
		{
			// Destinations are paired by position: the i-th dynamic destination supplies the
			// template and its formats, and the i-th current destination is overwritten.
			for (int i = 0; i < dynDests.size(); i++)
			{
				FieldDest fldDest = (FieldDest)fldDests.elementAt(i);
				FieldDest fDest = (FieldDest)dynDests.elementAt(i);

				//Field
				JetRptField jetField = (JetRptField)fDest.getField();

				//Value
				String s = " ";

				// The value stays a single space when no result belongs to this field, so the run
				// is never empty.
				for (int nres = 0; nres < results.size(); nres++)
				{
					DSField field = (DSField)results.elementAt(nres);
					if (field.getTemplate() == jetField)
					{
						s = formatValue(field);
						break;
					}
				}

				//ChrObj
				ChrObj cold = ChrObj.newChrObj(fDest.getInst().getObjValue("chrfmt"), new CharBuf("/*inst"));
				ChrObj cnew = ChrObj.newChrObj(fDest.getRslt().getObjValue("chrfmt"), new CharBuf(s));

				// Recorded as new field to template so applyFields can later put the template
				// back.
				NormalField fNew = new NormalField(cold, cnew, rtfDest);
				fields.put(fNew, jetField);

				fldDest.setField(fNew, false);
			}
		}
	}

	/**
	 * Turns a result into display text by object type: 257 reads the template text, 258 reads a
	 * record column, other DB fields their own value; then null handling or the template's format
	 * applies. Empty text becomes one space, and any other text passes through
	 * DSField.convertTextForTextObject.
	 */
	private final String formatValue(DSField field)
	{
		String s = "";
		int kind = field.getObjectType();
		if (kind == 257)
		{
			s = field.getTemplate().getText(field);
		}
		else
		{
			DbValue dv = null;
			if (kind == 258)
			{
				String colName = (String) field.getPropertyByName("RuntimeColumnName").getObject();
				dv = record.getCell(colName);
				// For groupable columns it waits for the current group to be complete and
				// refreshes the record before reading the cell again.
				if (dv.getColDesc().isGroupable())
				{
	                //wait for whole to come, to avoid group holder
	                engine.getCurrentGroup().waitWholeReady();
	                record.refresh(false);
					dv = record.getCell(colName);
				}
			}
			else
			{
				if (field instanceof DSDBField)
				{
					dv = ((DSDBField)field).getValue();
					if(field instanceof DSSystemField) {
						DSSystemField dsSystemField = (DSSystemField)field;
						int sysFieldType = dsSystemField.getTemplate().getFieldType(dsSystemField);

						// System field type 13 with a value below 1000 is padded with 6, 4 or 2
						// leading spaces for 1, 2 or 3 digits and returned without the final
						// conversion; larger values, or a value that is not a DbInteger, fall
						// through to normal formatting.
						if (sysFieldType == 13) {
							try {
								int lineCounter = ((DbInteger)dv).intValue();
								if(lineCounter < 10) {
									return "      " + lineCounter;
								}
								else {
									if(lineCounter < 100) {
										return "    " + lineCounter;
									}
									else {
										if(lineCounter < 1000) {
											return "  " + lineCounter;
										}
									}
								}
							}
							catch (Exception ex)
							{
								if(JRLog.isError(2))
									JRLog.error(2, ex);
							}
						}
					}
				}
			}

			if (dv == null || dv.isNull())
			{
				s = "NULL";
	            try
	            {
	                // The template's display-null text replaces "NULL" when it has one.
	                if (field.getTemplate().getDisplayNull(field) == null)
	                {
	                    s = "NULL";
	                }
	                else
	                {
	                    s = field.getTemplate().getDisplayNull(field);
	                }
	            }
	            catch(Exception ex)
	            {
					if(JRLog.isError(2))
						JRLog.error(2, ex);
	            }

				// Type 260 shows a row of M characters as long as the longer of the null text and
				// the format: "NULL" with format "0.00" gives "MMMM".
				if (kind == 260)
				{
					String fmt = field.getTemplate().getFormat(field);
					int maxlen = Math.max(s.length(), fmt == null ? 0 : fmt.length());
					s = "";
					for (int i = 0; i < maxlen; i++)
					{
						s += "M";
					}
				}
			}
			else
			{
				String format = field.getTemplate().getFormat(field);
				// An empty format or the word "null" in any case means plain toString; a format
				// ReportFormat cannot supply also falls back to toString.
				if (format == null || format.equals("") || format.equalsIgnoreCase("null"))
				{
					s = dv.toString();
				}
				else
				{
					DbValueFormat fmt = ReportFormat.getOneFormat(dv.getSqlType(), format);
					if (fmt != null)
						s = fmt.format(dv);
					else
						s = dv.toString();
				}
			}
		}

		if (s == null || s.length() == 0)
			s = " ";
		else
		{
			s = DSField.convertTextForTextObject(s);
		}
		return s;
	}

	/**
	 * Must run before createJRObjectResult: it stores rtfDest and dynDests and fills templates by
	 * walking every leaf of the RTF tree from the first character of the first paragraph of the
	 * first section. Each template is parented to the text object, and JetRptField templates get
	 * alignment 7 and no word wrap.
	 */
	public HashVector getDynTemplates()
	{
		synchronized(textObject)
		{
			RtfDest temp = textObject.rtfProp.get();
			Holder.versionConvert(temp);
			dynDests = temp.getFldDests();
			rtfDest = temp;

			DocObj docObj = (DocObj)rtfDest.getHead();
			SecObj secObj = (SecObj) docObj.getHead();
			ParObj parObj = (ParObj) secObj.getHead();

			Obj firstChr = (Obj) parObj.getHead();

			for (Obj chr = firstChr; chr != null; chr = chr.getNextLeaf())
			{
				JetObject result = null;
				if (chr instanceof ChrObj)
				{
					FieldDest fldDest = chr.getFldOwner();
					if (fldDest != null)
					{
						result = (JetObject)fldDest.getField();
						// Every character of the field reaches this line; each put stores the same
						// field under the same key.
						templates.put(fldDest, result);
					}
					else
					{
						if (((ChrObj)chr).getHead() instanceof PictDest)
						{
							result = new JetRptPicture();

							final Image img = ((PictDest)((ChrObj)chr).getHead()).getImg();
							Rectangle rect = ((PictDest)((ChrObj)chr).getHead()).getBounds();
							((JetRptPicture)result).iNX = rect.x;
							((JetRptPicture)result).iNY = rect.y;
							((JetRptPicture)result).iNWidth = rect.width;
							((JetRptPicture)result).iNHeight = rect.height;
							((JetRptPicture)result).setImg("img" + img.hashCode(), img);
							// The picture template copies the image's bounds and registers the
							// image under a name built from its hash code.
							templates.put(chr, result);
						}
						else
						{
							result = new JetRptTextField();
							String s = chr.getText().toString();
							// Caps formatting is applied by upper-casing the text once here.
							if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps"))
							{
									s = s.toUpperCase();
							}
							((JetRptTextField)result).sNText = s;
							JetRptField.copyTxtPropsToJet(chr, result, rtfDest);
							templates.put(chr, result);
						}
					}
				} else if (((KwdObj)chr).isKwd(895))
				{
					result = new JetRptTextField();
					JetRptField.copyTxtPropsToJet(chr, result, rtfDest);
					templates.put(chr, result);
				}
				if(result != null) {
					result.setParent(textObject);
					if (result instanceof JetRptField) {
						((JetRptField)result).iNAlignment = 7;
						((JetRptField)result).bNWordWrap = false;
					}
					if (result instanceof TextobjFieldable) {
						((TextobjFieldable)result).setTextobjFieldable(true);
					}
				}
			}
		}
		return templates;
	}

	/**
	 * Drops every reference; templates becomes null, so this creator cannot be used again
	 * afterwards.
	 */
	public void clearMem()
	{
		rtfDest = null;
		dynDests = null;
		templates.clear();
		templates = null;
		engine = null;
		textObject = null;
		record = null;
		resultObj = null;
	}

	/**
	 * Copies the document format properties, then appends each paragraph's format properties in
	 * document order with its default font added.
	 */
	private void applyDocProps(DSTextObj textObj, RtfDest rtfDest) {
		JDSTextObj jdsTextObj = (JDSTextObj)textObj;
		DocObj docObj = (DocObj)rtfDest.getHead();
		jdsTextObj.setDocFormat(docObj.getObjValue("docfmt").getTextObjProps());
		SecObj secObj = (SecObj) docObj.getHead();
		ParObj parObj = (ParObj) secObj.getHead();

		while (parObj != null) {
			HashVector parProps = parObj.getObjValue("parfmt").getTextObjProps();
			putDefaultFont(parProps, parObj);
			jdsTextObj.addParaFormat(parProps);
			parObj = (ParObj)parObj.getNext();
		}
	}

	/**
	 * Reads font index "f" and size "fs" from the character format of the paragraph's first text
	 * object; a missing face becomes 0, while the size gets no default.
	 */
	private void putDefaultFont(HashVector parProps, ParObj parObj)
	{
		Obj firstChr = (Obj) parObj.getTexts().objAt(0);
		Obj chrObj  = firstChr.getObjValue(firstChr.getProp("chrfmt"));

		Integer defaultParaFontFace = (Integer)chrObj.getPropValue("f");
		Integer defaultParaFontSize = (Integer)chrObj.getPropValue("fs");
		if(defaultParaFontFace == null)
		{
			defaultParaFontFace = new Integer(0);
		}

		parProps.put("DefaultParaFontFace",defaultParaFontFace);
		parProps.put("DefaultParaFontSize",defaultParaFontSize);
	}
}
