/*
 * Turns a laid-out report page into absolutely placed RTF content. writePage sorts a DSPage's
 * exportable objects into shapes, lines, a table, sections and everything else, then emits them to
 * docPage in a fixed order, with drawObject dispatching each remaining object by type code to the
 * field, paragraph, table, crosstab, picture, chart, map, subreport or container drawer. Positions
 * are report units summed through the offsets stack, where each nested container, section or
 * subreport pushes its own Offset and pops it when done, and are turned into twips by unitToTwip.
 * Padding, cell borders and font settings are cached per template only when no formula changes
 * them, and rendered pictures are cached per template too. Section bottom lines are held in
 * pendingLines or sectionLines until the backgrounds of their level are written, and everything
 * relies on rtfObjfactory, which createObjFactory builds.
 */
package jet.export.rtf;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.rtf.api.Field;
import jet.export.rtf.api.FontEffectInfo;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.ImageField;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.ObjectFactory;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.Table;
import jet.export.rtf.api.TableCell;
import jet.export.rtf.api.TableRow;
import jet.export.rtf.api.TextField;
import jet.export.rtf.reLayout.ObjectRect;
import jet.export.rtf.reLayout.OldTableLayout;
import jet.export.rtf.reLayout.TableInfo;
import jet.export.rtf.reLayout.TableLayout;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ImageEncoder;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportMap;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.FontSets;
import jet.util.PictureFileFormatDetector;

/**
 * Places every report object at fixed twip coordinates on docPage as a field, shape, line, image
 * or table, using the factory and page that come from BaseRtfExport.
 */
class ExportToRtf extends BaseRtfExport {

	/**
	 * Created on first need by drawPicture and then kept, so only pictures read from a record's
	 * binary column use it.
	 */
	private Toolkit toolkit;
	/**
	 * Built once, on the first page that has objects, and then shared: buildParagraph returns it
	 * for a paragraph without children, buildFieldContent returns it for empty text, and
	 * drawTableObject adds it to an empty cell that starts a row merge.
	 */
	private Paragraph blankParagraph;
	/**
	 * Holds {x1, y1, x2, y2} twip lines for the bottoms of sections that belong to the page
	 * itself; it exists only while writePage runs and is set to null afterwards, so drawSection
	 * may get a null baseObj only from inside writePage.
	 */
	private List pendingLines;

	ExportToRtf(Communicator dsc, boolean supportsUnicode) {
		super(dsc, supportsUnicode);
	}

	protected void initalValible() {
		super.initalValible();
	}


	protected void clear() {
		super.clear();
	}

	/**
	 * Emits one page in layers: objects outside the four buckets are drawn at once while scanning,
	 * then come the table background, section backgrounds, column fills and borders, the held-back
	 * section bottom lines, non-line shapes, the contents of each section and finally the line
	 * shapes. This order puts section contents and lines after the backgrounds of the table and
	 * sections.
	 */
	protected void writePage(DSPage page) throws IOException {
		int num = page.size();

		// An empty page returns before anything is pushed or created, so the offsets stack is
		// untouched.
		if (num == 0) {
			return;
		}

		if (blankParagraph == null) {
			blankParagraph = rtfObjfactory.creatBlankParagrph();
		}
		
		// A fresh reusable paragraph and text run for every page; buildTextContent and
		// buildRenderedTextContent take them while canBeReuse() allows and otherwise ask the
		// factory for new ones.
		reusableParagraph = rtfObjfactory.createParagraph();
		reusableParagraph.clear();
	
		reusableText = rtfObjfactory.creatParagraphText();
		reusableText.clear();
		
		// Root offset (0, 0) on which all nested offsets build; every push below is matched by a
		// pop, and this one is popped at the end of the method.
		offsets.push(new Offset(0, 0));

		DSTable table = null;
		boolean tableFound = false;
		List otherObject = new Vector();
		List sectionObject = new Vector();
		List lineList = new Vector();
		pendingLines = new Vector();

		JRObjectResult obj;
		int objType;

		// The tests run in order, so any type with bit 0x10 set counts as a shape even if other
		// bits are set, and type 22 shapes go to lineList to be drawn last. Only one table is
		// kept: if the page holds several objects of type 16385, the last one replaces the earlier
		// ones.
		for (int idx = 0; idx < num; ++idx) {
			obj = getRealObject(page.getObject(idx));
			if (!isExport(obj)) {
				continue;
			}

			objType = obj.getObjectType();

			if ((objType & 0x10) == 16) {
				if (objType == 22) {
					lineList.add(obj);
				} else {
					otherObject.add(obj);
				}
			} else if (objType == 16385) {
				tableFound = true;
				table = (DSTable) obj;
			} else if ((objType & 0x200) == 512) {
				sectionObject.add(obj);
			} else {
				// Drawn with base index 0 and base y 0, so these objects are written before any
				// table or section background on the page.
				drawObject(obj, 0, 0);
			}
		}

		List columns = null;
		Rectangle tableBounds = null;

		// drawTable returns the table's twip bounds, which drawColumns needs because columns take
		// their top, height and x origin from the table; the table's children are the columns.
		if (tableFound) {
			tableBounds = drawTable(table);
			columns = table.getChildren();
			table = null;
		}

		// A null baseObj sends each section's bottom line to pendingLines instead of sectionLines.
		for (int i = 0; i < sectionObject.size(); ++i) {
			drawSection((DSSection) sectionObject.get(i), 0, 0, null);
		}

		if (tableFound) {
			drawColumns(columns, tableBounds);
		}
		
		// The collected bottom lines are drawn only now, after section backgrounds and column
		// fills, each with a new LineInfo whose only setting is a 20-twip width.
		int size = pendingLines.size();
		
		if (size > 0) {
			LineInfo li = new LineInfo();
			li.setLineWidth(20);
			
			int[] data;
			for (int i = 0; i < size; i++) {
				data = (int[]) pendingLines.get(i);
				docPage.drawLine(data[0], data[1], data[2], data[3], li);
			}
		}
		
		pendingLines = null;
		
		// Shapes other than type 22 come after the backgrounds and section lines but before any
		// section contents.
		for (int i = 0; i < otherObject.size(); ++i) {
			drawShape((DSShape) otherObject.get(i));
		}

		// Each section's children are drawn inside that section's own offset frame.
		for (int i = 0; i < sectionObject.size(); ++i) {
			drawSectionChildren((DSSection) sectionObject.get(i), 0, 0);
		}

		// Type 22 shapes are the last objects written for the page.
		for (int i = 0; i < lineList.size(); ++i) {
			drawShape((DSShape) lineList.get(i));
		}

		offsets.pop();
	}

	/**
	 * Draws the table's background rectangle, with a 20-twip outline only when ShowBorder is true,
	 * and returns the same rectangle in twips. With the current offset at (0, 0) the returned x
	 * and y are the converted table x and y, and drawColumns adds each column's converted x to
	 * that x.
	 */
	private Rectangle drawTable(DSTable obj) {
		Color bgColor = getColorProperty(obj, "Background");

		boolean showBorder = getBooleanProperty(obj, "ShowBorder");
		Offset offset = (Offset) offsets.peek();

		int absXpos = unitToTwip(obj.getX() + offset.dx);
		int absYpos = unitToTwip(obj.getY() + offset.dy);
		int width = unitToTwip(obj.getWidth());
		int height = unitToTwip(obj.getHeight());

		LineInfo lineInfo = null;
		if (showBorder) {
			lineInfo = new LineInfo();
			lineInfo.setLineWidth(20);
		}
		
		docPage.drawShape(absXpos, absYpos, width, height, bgColor,
				          lineInfo, 1);

		return new Rectangle(absXpos, absYpos, width, height);
	}

	/**
	 * Bottom lines of sections inside a subreport, keyed by the subreport's template; drawSection
	 * fills the list, and drawSubReport draws it and removes the key once that subreport's
	 * sections are done.
	 */
	private Hashtable sectionLines = new Hashtable();
	
	/**
	 * With a baseObj, the list for that key is looked up or created before the early return below,
	 * so the key exists even when no section of the subreport draws a line; drawSubReport removes
	 * it either way.
	 */
	private void drawSection(DSSection section, int baseXpos, int baseYpos, Object baseObj) {
		Vector lines = null;
		
		if (baseObj != null) {
			if (sectionLines.containsKey(baseObj)) {
				lines = (Vector) sectionLines.get(baseObj);
			} else {
				lines = new Vector();
				sectionLines.put(baseObj, lines);
			}
		}
		
		Color bgColor = getColorProperty(section, "Background");
		boolean showBottomLine = getBooleanProperty(section, "ShowBottomLine");

		// A section with neither a background color nor a bottom line produces nothing here; its
		// children are still drawn later by drawSectionChildren.
		if (bgColor == null && !showBottomLine) {
			return;
		}

		Offset offset = (Offset) offsets.peek();

		int absXpos = unitToTwip(section.getX() + offset.dx);
		// Only y goes through getY with the base y; x comes straight from the section plus the
		// current offset.
		int absYpos = unitToTwip(getY(section, baseYpos) + offset.dy);
		int width = unitToTwip(section.getWidth());
		int height = unitToTwip(section.getHeight());

		if (bgColor != null) {
			docPage.drawShape(absXpos, absYpos, width, height, bgColor, null, 
					          1);
		}

		if (showBottomLine) {
			// The line runs along the section's bottom edge across its full width: for absXpos
			// 1000, absYpos 2000, width 5000 and height 300 twips the stored line is {1000, 2300,
			// 6000, 2300}.
			int y = absYpos + height;
			
			// Lines are only stored here; writePage or drawSubReport draws them once every
			// background of that level exists.
			if (lines == null) {
				pendingLines.add(new int[] {absXpos, y, absXpos + width, y});
			} else {
				lines.add(new int[] {absXpos, y, absXpos + width, y});
			}
		}
	}

	/**
	 * Columns take their vertical extent from the table, not from themselves. Only x and width
	 * come from each column. Column x gets the table's twip x plus the column's x converted on
	 * its own.
	 */
	private void drawColumns(List columns, Rectangle tableBounds) {
		// All columns share the table's top and height, so each column fill spans the table
		// vertically.
		int absYpos = tableBounds.y;
		int height = tableBounds.height;
		int absXpos;
		int width;
		Color bgColor = null;

		DSColumn column;
		boolean showBorder;
		// One 20-twip LineInfo serves every column border.
		LineInfo lineInfo = new LineInfo();
		lineInfo.setLineWidth(20);

		for (int i = 0; i < columns.size(); ++i) {
			column = (DSColumn) columns.get(i);
			bgColor = getColorProperty(column, "Background");
			absXpos = tableBounds.x + unitToTwip(column.getX());
			width = unitToTwip(column.getWidth());

			if (bgColor != null) {
				docPage.drawShape(absXpos, absYpos, width, height, bgColor, 
						          null, 1);
			}

			showBorder = getBooleanProperty(column, "ShowBorder");
			// A column border is only its left edge, a vertical line from the table's top to its
			// bottom; for a table at x 1440 twips and a column whose x converts to 720, the line
			// is drawn at x 2160.
			if (showBorder) {
				docPage.drawLine(absXpos, absYpos, absXpos, absYpos + height, lineInfo);
			}
		}
	}

	/**
	 * Pushes an offset made of the enclosing offset plus the section's x and its y from getY, then
	 * draws the children with baseXpos as the base index and the section's start y as the base y.
	 */
	private void drawSectionChildren(DSSection section, int baseXpos, int baseYpos) 
		throws IOException {
		List children = section.getChildren();
		int num = children.size();
		if (num == 0) {
			return;
		}

		offsets.push(new Offset((Offset) offsets.peek(), section.getX(),
							    getY(section, baseYpos)));
		int startY = section.getStartYPos();

		// Children are visited from the end of the list backwards.
		for (int i = num - 1; i >= 0; --i) {
			drawObject((JRObjectResult) children.get(i), baseXpos, startY);
		}

		offsets.pop();
	}

	/**
	 * Draws a shape inside the region DSShapeRegion computes; type 18 and shapes without a region
	 * produce nothing. Type 22 becomes a single line, and any other type becomes an area whose
	 * outline, background and area code come from the shape's properties.
	 */
	private void drawShape(DSShape shape) {
		int shapeType = shape.getObjectType();
		if (shapeType == 18) {
			return;
		}

		DSShapeRegion shapeRegion = new DSShapeRegion(shape, false);

		Rectangle region = shapeRegion.getShapeRegion();
		if (region == null) {
			return;
		}

		int xpos = unitToTwip(region.x);
		int ypos = unitToTwip(region.y);
		int width = unitToTwip(region.width);
		int height = unitToTwip(region.height);

		if (shapeType == 22) {
			LineInfo li = new LineInfo();
			li.setColor(getColorProperty(shape, "LineColor"));
			setLineStyle(li, getIntProperty(shape, "LineStyle"));
			li.setLineWidth(unitToTwip(getIntProperty(shape, "LineWidth")));
			// The line runs from the region's top-left corner to its bottom-right corner, so its
			// direction comes from the region size; a region of zero height gives a horizontal
			// line.
			docPage.drawLine(xpos, ypos, xpos + width, ypos + height, li);
			return;
		}

		LineInfo lineInfo = new LineInfo();
		int adj = 0;
	    // BorderWidth is converted to twips before it is tested, so a zero or negative result
	    // means no outline at all and lineInfo becomes null.
	    int borderWidth = getIntProperty(shape, "BorderWidth");
	    borderWidth = unitToTwip(borderWidth);
		Color bgColor = getColorProperty(shape, "Background");

		if (borderWidth > 0) {
			lineInfo.setColor(getColorProperty(shape, "BorderColor"));
			setLineStyle(lineInfo, getIntProperty(shape, "BorderStyle"));
			// With an outline the rectangle is pulled in by half the border width on each side:
			// for x 1000, width 2000 and a 40-twip border it becomes x 1020, width 1960, so the
			// right edge moves from 3000 to 2980.
			xpos += borderWidth >> 1;
			ypos += borderWidth >> 1;
			width -= borderWidth;
			height -= borderWidth;
			
			lineInfo.setLineWidth(borderWidth);
		} else {
			lineInfo = null;
		}

		int areaType;

		// Type 19 maps to area code 3, type 20 to code 2 and any other type to code 1, the same
		// code used for table, section and column backgrounds.
		switch (shapeType) {
		default:
			areaType = 1;
			break;
		case 19:
			areaType = 3;
			break;
		case 20:
			areaType = 2;
			break;
		}

		docPage.drawShape(xpos, ypos, width, height, bgColor, lineInfo, areaType);
	}

	/**
	 * Draws a subreport the way writePage draws a page, but inside its own offset frame and with
	 * its template as the key for section bottom lines. The background comes first and the border
	 * last, and an empty subreport still gets both.
	 */
	private void drawSubReport(DSSubReport sub, int baseXpos, int baseYpos) 
		throws IOException {
		int[] borderInfo = drawBackGround(sub, baseXpos, baseYpos);

		List dsList = zOrder(sub.getChildren());
		int num = dsList.size();
		if (num == 0) {
			drawBorder(sub, borderInfo[0], borderInfo[1], borderInfo[2], borderInfo[3]);
			return;
		}

		offsets.push(new Offset((Offset) offsets.peek(), sub.getX(),
							    getY(sub, baseYpos)));
		int startY = sub.getStartYPos();
		DSTemplatible baseObj = sub.getTemplate();

		JRObjectResult obj;
		int objType;
		DSTable table = null;
		boolean tableFound = false;
		List otherObject = new Vector();
		List sectionObject = new Vector();
		List lineList = new Vector();
		
		// The z-ordered children are walked from the last to the first; objects outside the
		// buckets are drawn at once with base index 0 and the subreport's start y.
		for (int idx = num - 1; idx >= 0; --idx) {
			obj = getRealObject((JRObjectResult) dsList.get(idx));
			if (!isExport(obj)) {
				continue;
			}

			objType = obj.getObjectType();

			if ((objType & 0x10) == 16) {
				if (objType == 22) {
					lineList.add(obj);
				} else {
					otherObject.add(obj);
				}
			} else if (objType == 16385) {
				tableFound = true;
				table = (DSTable) obj;
			} else if ((objType & 0x200) == 512) {
				sectionObject.add(obj);
			} else {
				drawObject(obj, 0, startY);
			}
		}

		List columns = null;
		Rectangle tableBounds = null;
		
		if (tableFound) {
			tableBounds = drawTable(table);
			columns = table.getChildren();
			table = null;
		}
		
		for (int i = 0; i < sectionObject.size(); ++i) {
			// Passing the template sends bottom lines to sectionLines, keeping them apart from the
			// page's pendingLines and from other subreports.
			drawSection((DSSection) sectionObject.get(i), baseXpos, startY, baseObj);
		}
		
		if (tableFound) {
			drawColumns(columns, tableBounds);
		}
		
		// The subreport's lines are drawn after the columns and before the shapes at a fixed
		// 20-twip width, and the key is removed so the next subreport with the same template
		// starts with no lines.
		if (sectionLines.containsKey(baseObj)) {
			Vector lines = (Vector) sectionLines.get(baseObj);
			int size = lines.size();
			
			if (size > 0) {
				LineInfo li = new LineInfo();
				li.setLineWidth(20);
				
				int[] data;
				for (int i = 0; i < size; i++) {
					data = (int[]) lines.get(i);
					docPage.drawLine(data[0], data[1], data[2], data[3], li);
				}
			}

			sectionLines.remove(baseObj);
		}
		
		for (int i = 0; i < otherObject.size(); ++i) {
			drawShape((DSShape) otherObject.get(i));
		}
		
		for (int i = 0; i < sectionObject.size(); ++i) {
			drawSectionChildren((DSSection) sectionObject.get(i), baseXpos, startY);
		}
		
		for (int i = 0; i < lineList.size(); ++i) {
			drawShape((DSShape) lineList.get(i));
		}

		// The offset is popped before the border so drawBorder works in the enclosing frame, as
		// drawBackGround did at the start.
		offsets.pop();
		drawBorder(sub, borderInfo[0], borderInfo[1], borderInfo[2], borderInfo[3]);
	}

	/**
	 * Tests run in the order written: bit 0x20, bit 0x200, bit 0x100, exact code 71, bit 0x80,
	 * exact code 4096, bit 0x10. Inside the 0x20 group the listed codes pick a drawer and any
	 * other code is drawn as a container; an unmatched type is only logged. baseIndex is added to
	 * x by drawField and drawMultiValueContainer and grows by one per container level, so a field
	 * two containers deep is shifted right by 2 units before twip conversion; subreports restart
	 * it at 0.
	 */
	private void drawObject(JRObjectResult obj, int baseIndex, int baseYpos) 
		throws IOException {
		if (!isExport(obj)) {
			return;
		}

		int objectType = obj.getObjectType();

		if ((objectType & 0x20) == 32) {
			switch (objectType) {
			default:
				drawContainer((DSContainer) obj, baseIndex, baseYpos);
				break;
			case 262178:
				drawParagraph((DSParagraph) obj, baseIndex, baseYpos);
				break;
			case 262179:
				drawTableObject((DSTableObject) obj, baseIndex, baseYpos);
				break;
			case 262183:
				drawMultiValueContainer((DSMultiValueContainer) obj, baseIndex, baseYpos);
				break;
			case 33:
			case 37:
			case 45:
				drawSubReport((DSSubReport) obj, baseIndex, baseYpos);
				break;
			case 40:
				drawMap((DSMap)obj, baseIndex, baseYpos);
				break;
			case 34:
				drawCrossTab((DSCrossTab) obj, baseIndex, baseYpos);
				break;
			}
		} else if ((objectType & 0x200) == 512) {
			drawContainer((DSContainer) obj, baseIndex, baseYpos);
		} else if ((objectType & 0x100) == 256) {
			drawField((DSField) obj, baseIndex, baseYpos);
		} else if (objectType == 71) {
			drawChartPlatform((DSChartPlatform) obj, baseYpos);
		} else if ((objectType & 0x80) == 128) {
			drawPicture((DSPicture) obj, objectType, baseYpos);
		} else if (objectType == 4096) {
			drawUdoObject((JRVisiableResult) obj, baseYpos);
		} else if ((objectType & 0x10) == 16) {
			drawShape((DSShape) obj);
		} else if (JRLog.isAd()) {
			JRLog.print("Export to absolute rtf, can not handle this object, its type is:(" + objectType + ")");
		}
	}

	/**
	 * The field box is built from the container's bounds plus startIndex, but drawImageRender then
	 * places the image from the container's x and y plus the render's own x and y, without
	 * startIndex.
	 */
	private void drawMultiValueContainer(DSMultiValueContainer obj, int startIndex,
									int baseYpos) throws IOException {
		Offset offset = (Offset) offsets.peek();

		int absXpos = unitToTwip(obj.getX() + offset.dx + startIndex);
		int absYpos = unitToTwip(getY(obj, baseYpos) + offset.dy);
		int width = unitToTwip(obj.getWidth());
		int height = unitToTwip(obj.getHeight());
		ImageField field = rtfObjfactory.creatImageField(absXpos, absYpos, width, height);

		drawImageRender(obj, obj.getRender(), field, baseYpos);
	}

	/**
	 * Creates the renderer class named by the UDORenderName property, gives it the object, sets it
	 * to the object's bounds and paints it into an ARGB image that becomes an image field at the
	 * object's twip bounds. A class that cannot be found, instantiated or accessed is logged and
	 * the object is skipped; a class that is not a JRObjectRender and a Component fails with a
	 * ClassCastException.
	 */
	private void drawUdoObject(JRVisiableResult obj, int baseYpos) 
		throws IOException {
		Offset offset = (Offset) offsets.peek();

		int absXpos = unitToTwip(obj.getX() + offset.dx);
		int absYpos = unitToTwip(getY(obj, baseYpos) + offset.dy);
		int width = unitToTwip(obj.getWidth());
		int height = unitToTwip(obj.getHeight());

		int bottom = absYpos + height;
		int right = absXpos + width;

		try {
			String extReport = (String) obj.getPropertyByName("UDORenderName")
					                       .getObject();

			JRObjectRender ob = (JRObjectRender) DynamicClassManager.getInstance()
					                                                .getClass(extReport)
					                                                .newInstance();
			if (ob == null) {
				return;
			}

			ob.setProperty(obj);

			Rectangle region = obj.getBounds();
			((Component) ob).setBounds(region);
			
			// BufferedImage rejects a zero or negative width or height, so such objects stop here,
			// after the renderer has already received its bounds.
			if (region.width <= 0 || region.height <= 0) {
				return;
			}

			Image image = new BufferedImage(region.width, region.height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.getGraphics();
			
			// The graphics context is released even when paint throws.
			try {
				g.setClip(0, 0, region.width, region.height);
				((Component) ob).paint(g);
			} finally {
				g.dispose();
			}

			ImageField field = rtfObjfactory.creatImageField(absXpos, absYpos, width, height);
			field.setImage(absXpos, absYpos, width, height, image);
			docPage.addField(field);
		} catch (ClassNotFoundException cnfe) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2403003, cnfe);
			}
		} catch (InstantiationException ie) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2403004, ie);
			}
		} catch (IllegalAccessException iae) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2403005, iae);
			}				
		}
	}

	/**
	 * Builds image info from one of two sources, then places it at the object's twip bounds. Type
	 * 129 reads a DbBinary from the record column named by ColumnName; type 128 renders the
	 * picture, stores it as hex-encoded PNG in a temporary file and caches the result per
	 * template. Any other type, a null value, an undecodable media type or a failed render draws
	 * nothing.
	 */
	private void drawPicture(DSPicture obj, int objectType, int baseYpos)
			throws IOException {
		ImageInfo imageInfo = null;
		
		if (objectType == 129) {
			// from the record's binary column
			DbBinary binary = (DbBinary) obj.getRecord().getCell(getStringProperty(obj, "ColumnName"));
			
			// A null database value or a null byte array leaves imageInfo null, so nothing is
			// drawn.
			if (!binary.isNull()) {
				byte[] data = binary.get();
				int mediaType = ((Integer) obj.getPropertyByName("MediaType").getObject())
						                 .intValue();

				if (data != null) {
				    Image image = null;
				    
				    // Media type 2 is replaced by the type PictureFileFormatDetector finds in the
				    // bytes, which then goes through the same tests below.
				    if (mediaType == 2) {
				    	mediaType = PictureFileFormatDetector.getPictureFileType(data);
				    }

					if (toolkit == null) {
						toolkit = Toolkit.getDefaultToolkit();
					}
					// Types 4 and 0 go straight to Toolkit.createImage, type 1 is parsed by
					// BitmapReader first, and any other type leaves image null so the picture is
					// skipped.
					if (mediaType == 4 ||
						mediaType == 0) {
						image = toolkit.createImage(data);
					} else if (mediaType == 1) {
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
						BitmapReader bmpReader = BitmapReader.loadFromBMP(dis);
						
						if (bmpReader != null) {
							image = toolkit.createImage(bmpReader.getMemImgSrc());
						}
					}
					
					if (image != null) {
						prepareImage(image);
						imageInfo = new ImageInfo(image);
					}					
				}				
			}
		} else if (objectType == 128) {
			// property picture
			DSTemplatible template = obj.getTemplate();
			// A template seen before reuses its ImageInfo and skips rendering, encoding and the
			// file write; each new template costs one temporary file.
			imageInfo = (ImageInfo) pictureCache.get(template);
			
			if (imageInfo == null) {
			    Image image = imageEngine.getImage(true, false, obj).getImage();
			    
			    if (image != null) {
			    	File imgFile = cache.getNextTemporaryFile();
			    	byte[] data = new ImageEncoder().renderImageToPNG(image);

			    	writeHexBytes(imgFile, data);
					imageInfo = new ImageInfo(imgFile, image.getWidth(null), 
											  image.getHeight(null));
					pictureCache.put(template, imageInfo);
				}							
			}
		}
		
		if (imageInfo == null) {
		    return;
		}

		// The right and bottom edges are the converted x and y plus the converted width and
		// height, since writeImage is given corners rather than a size.
		Offset offset = (Offset) offsets.peek();
		int absXpos = unitToTwip(obj.getX() + offset.dx);
		int absYpos = unitToTwip(getY(obj, baseYpos) + offset.dy);
		int right = absXpos + unitToTwip(obj.getWidth());
		int bottom = absYpos + unitToTwip(obj.getHeight());
		
		docPage.writeImage(absXpos, absYpos, right, bottom, imageInfo);
	}

	/**
	 * Renders the chart afresh on every call and places it in the twip box given by its corners.
	 */
	private void drawChartPlatform(DSChartPlatform obj, int baseYpos) 
		throws IOException {
		Offset offset = (Offset) offsets.peek();

		int absXpos = unitToTwip(obj.getX() + offset.dx);
		int absYpos = unitToTwip(getY(obj, baseYpos) + offset.dy);
		int right = absXpos + unitToTwip(obj.getWidth());
		int bottom = absYpos + unitToTwip(obj.getHeight());

		ImageInfo info = renderChartPlatform(obj);

		docPage.writeImage(absXpos, absYpos, right, bottom, info);
	}

	/**
	 * A new map renderer paints the DSMap into an image, which is placed at the map's twip box;
	 * the base x is not used for the position.
	 */
	private void drawMap(DSMap dsMap, int baseXpos, int baseYpos) 
		throws IOException {
		Offset offset = (Offset) offsets.peek();

		int absXpos = unitToTwip(dsMap.getX() + offset.dx);
		int absYpos = unitToTwip(getY(dsMap, baseYpos) + offset.dy);
		int width = unitToTwip(dsMap.getWidth());
		int height = unitToTwip(dsMap.getHeight());

		JReportMap map = new JReportMap();
		Image image = map.getMapImage(dsMap);
		ImageInfo info = new ImageInfo(image);

		docPage.writeImage(absXpos, absYpos, absXpos + width, absYpos + height, info);
	}

	/**
	 * DSParagraphText becomes a styled run, type 71 a chart image, bit 0x80 a picture, bit 0x100
	 * or any other DSField the field's text or image, and a DSMultiValueContainer its rendered
	 * image; other children and children that are not exported are left out. A paragraph with no
	 * children returns the shared blankParagraph.
	 */
	private Paragraph buildParagraph(DSParagraph obj)
			throws IOException {
		List children = obj.getChildren();
		
		int num = children.size();
		JRObjectResult child;
		Paragraph paragraph;
		int objectType;

		if (num > 0) {
			paragraph = rtfObjfactory.createParagraph();
			// HorizontalAlignment values 0 to 3 pass through unchanged and any other value becomes
			// 4.
			paragraph.setAlignment(toAlignment(getNewIntProperty(obj, "HorizontalAlignment")));
			DSField field;
			
			for (int i = 0; i < num; ++i) {
				child = getRealObject((JRObjectResult) children.get(i));
				objectType = child.getObjectType();

				if (!isExport(child)) {
					continue;
				}
				
				if (child instanceof DSParagraphText) {
					addParagraphText(paragraph, (DSParagraphText) child);
				} else if (objectType == 71) {
					addChartPlatform(paragraph, (DSChartPlatform) child);
				} else if ((objectType & 0x80) == 128) {
					addPicture(paragraph, (DSPicture) child);
				} else if ((objectType & 0x100) == 256) {
					addFieldContent(paragraph, (DSField) child);
				} else if (child instanceof DSField) {
					addFieldContent(paragraph, (DSField) child);
				} else if (child instanceof DSMultiValueContainer) {
					addMultiValueImage(paragraph, (DSMultiValueContainer) child);
				}
			}
		} else {
			paragraph = blankParagraph;
		}
		
		return paragraph;
	}

	/**
	 * Writes the paragraph as one borderless text field at its twip bounds, with its background
	 * from the new-style Background property. The position uses the offset read before the push
	 * plus the paragraph's own x and y; the pushed offset is popped once the field is added.
	 */
	private void drawParagraph(DSParagraph obj, int startIndex, int baseYpos) 
		throws IOException {
		Offset offset = (Offset) offsets.peek();

		int ytemp = getY(obj, baseYpos);
		int xtemp = obj.getX();
		offsets.push(new Offset((Offset) offsets.peek(), xtemp, ytemp));

		ytemp += offset.dy;
		xtemp += offset.dx;

		int absYPos = unitToTwip(ytemp);
		int absXPos = unitToTwip(xtemp);

		int width = unitToTwip(obj.getWidth());
		int height = unitToTwip(obj.getHeight());

		TextField field = rtfObjfactory.creatTextField(absXPos, absYPos, width, height);
		field.setBorderInfo(null, null, null, null);
		field.setBackGround(getNewColorProperty(obj, "Background"));
		field.setValue(buildParagraph(obj));
		docPage.addField(field);

		offsets.pop();
	}

	/**
	 * The image is sized to the render's width and height in twips; a render without an image adds
	 * nothing.
	 */
	private void addMultiValueImage(Paragraph paragraph, DSMultiValueContainer obj)
			throws IOException {
		Render container = obj.getRender();
		Image image = container.getImage();
		
		if (image == null) {
		    return;
		}
		
		ImageInfo imageInfo = new ImageInfo(image);
		int width = unitToTwip(container.getWidth());
		int height = unitToTwip(container.getHeight());
		imageInfo.setShowArea(width, height);
		paragraph.addImage(imageInfo);
	}

	/**
	 * Paints the chart into an RGB image as large as its bounds and wraps it; nothing is cached,
	 * so each call paints again.
	 */
	private ImageInfo renderChartPlatform(DSChartPlatform obj) {
		Rectangle region = obj.getBounds();
		Image image = new BufferedImage(region.width, region.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		obj.paint(g);
		g.dispose();

		return new ImageInfo(image);
	}

	/**
	 * Per-template picture cache read by drawPicture and createPictureInfo; nothing in this class
	 * removes entries.
	 */
	private Hashtable pictureCache = new Hashtable();
	
	/**
	 * Renders the picture first and returns null when there is no image. The template is then
	 * looked up in pictureCache, and when nothing is found a new temporary file receives the image
	 * as hex-encoded PNG; the returned info carries the rendered image's pixel width and height.
	 */
	private ImageInfo createPictureInfo(DSPicture obj) throws IOException {
	    Image image = imageEngine.getImage(true, false, obj).getImage();
	    
	    if (image == null) {
	        return null;
	    }
	    
	    File imgFile = null;
		DSTemplatible temp = obj.getTemplate();
		imgFile = (File) pictureCache.get(temp);
		
		if (imgFile == null) {
		    imgFile = cache.getNextTemporaryFile();
	    	byte[] data = new ImageEncoder().renderImageToPNG(image);

	    	writeHexBytes(imgFile, data);
		}
		
		ImageInfo info = new ImageInfo(imgFile, image.getWidth(null), 
									   image.getHeight(null));

		return info;
	}

	private static byte[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', 
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	
	// writes the bytes to the file as lowercase hex text
	private void writeHexBytes(File toFile, byte[] data) throws IOException {
		int length = data.length * 2;
		FileOutputStream fos = new FileOutputStream(toFile);
		byte[] target = new byte[length];

		int k = 0;
		for (int i = 0; i < data.length; i++) {
			// Each byte becomes two characters, high nibble first, so the output is twice the
			// input's length. The mask after the shift drops the sign bits of negative bytes: for
			// byte -1, -1 >> 4 is still -1, and & 0xf gives 15, so the pair is 'f', 'f'.
			target[k++] = hexDigits[(data[i] >> 4) & 0xf];
			target[k++] = hexDigits[data[i] & 0xf];
		}
		
		fos.write(target);
		fos.close();
	}

	private void addChartPlatform(Paragraph paragraph, DSChartPlatform obj)
			throws IOException {
		ImageInfo info = renderChartPlatform(obj);
		paragraph.addImage(info);
	}

	/**
	 * A picture without an image adds nothing to the paragraph.
	 */
	private void addPicture(Paragraph paragraph, DSPicture obj)
			throws IOException {
		ImageInfo info = createPictureInfo(obj);
		if (info != null) {
		    paragraph.addImage(info);
		}
	}

	/**
	 * A text render becomes one run with the field's old-style font properties, its background and
	 * foreground colors and, when Underline is set, an underline of style 1 in the foreground
	 * color; its text is the field's toString(). Any other render adds its image sized to the
	 * render in twips, or nothing when it has none.
	 */
	private void addFieldContent(Paragraph paragraph, DSField obj)
			throws IOException {
		Render render = obj.getRender();
		
		if (render instanceof RenderText) {
			Color bg = getColorProperty(obj, "Background");
			Color fg = getColorProperty(obj, "Foreground");

			ParagraphText value = rtfObjfactory.creatParagraphText();
			value.setBackColor(bg);
			value.setForeColor(fg);

			boolean underline = getBooleanProperty(obj, "Underline");

			PropertyInfo pe = new PropertyInfo(getStringProperty(obj, "FontFace"), fieldFontSize(obj), 
					getBooleanProperty(obj, "Bold"), getBooleanProperty(obj, "Italic"), 
					getBooleanProperty(obj, "StrikeOut"));

			if (underline) {
				pe.setUnderLine((byte) 1, fg);
			}

			value.setValue(obj.toString());
			value.setFont(pe.getFontInfo());
			paragraph.addText(value);
		} else {
			Image image = render.getImage(); 
			
			if (image == null) {
			    return;
			}
			
			ImageInfo imageInfo = new ImageInfo(image);
			int width = unitToTwip(render.getWidth());
			int height = unitToTwip(render.getHeight());
			imageInfo.setShowArea(width, height);
			paragraph.addImage(imageInfo);
		}
	}

	/**
	 * Uses a paragraph text's new-style properties. Strike-out is not passed to PropertyInfo but
	 * applied through a FontEffectInfo, together with SupersubScript, where 1 sets superscript and
	 * 2 subscript; the effect object is made only when one of these applies.
	 */
	private void addParagraphText(Paragraph paragraph, DSParagraphText obj) {
		ParagraphText value = rtfObjfactory.creatParagraphText();
		Color bg = getNewColorProperty(obj, "Background");
		Color fg = getNewColorProperty(obj, "Foreground");
		value.setBackColor(bg);
		value.setForeColor(fg);

		boolean underline = getNewBoolean(obj, "Underline");
		boolean strike = getNewBoolean(obj, "StrikeOut");

		PropertyInfo pe = new PropertyInfo(getNewStringProperty(obj, "FontFace"),
				resultFontSize(obj), getNewBoolean(obj, "Bold"), getNewBoolean(
				obj, "Italic"), false);

		if (underline) {
			pe.setUnderLine((byte) getNewIntProperty(obj, "UnderlineStyle"),
				  getNewColorProperty(obj, "UnderlineColor"));
		}
		
		FontInfo fontInfo = pe.getFontInfo();
		FontEffectInfo effect = null;

		if (strike) {
			effect = new FontEffectInfo();
			effect.setStrike(true);
		}

		int superSub = getNewIntProperty(obj, "SupersubScript");

		if (superSub == 1) {
			if (effect == null)
				effect = new FontEffectInfo();
			effect.setSupScript(true);
		}

		if (superSub == 2) {
			if (effect == null)
				effect = new FontEffectInfo();
			effect.setSubScript(true);
		}

		if (effect != null) {
			fontInfo.setEffect(effect);
		}

		value.setValue(obj.getText());
		value.setFont(fontInfo);
		
		paragraph.addText(value);
	}

	/**
	 * One ShadeInfo serves every table and crosstab cell; its fill color is set right before each
	 * setShading call.
	 */
	private ShadeInfo shadeInfo = new ShadeInfo();
	
	/**
	 * Builds an RTF table, using TableLayout when the object has an inline panel and otherwise
	 * OldTableLayout, which also takes the enclosing offset. Each layout row becomes a table row
	 * whose height comes from its first cell; cells whose isDep() is true get no TableCell, and
	 * the rest are filled from their object or shaded with the layout's cell color.
	 */
	private void drawTableObject(DSTableObject obj, int startIndex, int baseYpos) 
		throws IOException {
		Offset offset = (Offset) offsets.peek();

		int yPos = getY(obj, baseYpos);
		offsets.push(new Offset((Offset) offsets.peek(), obj.getX(), yPos));

		yPos += offset.dy;
		int xPos = obj.getX() + offset.dx;

		int absYPos = unitToTwip(yPos);
		int absXPos = unitToTwip(xPos);
		int width = unitToTwip(obj.getWidth());
		int height = unitToTwip(obj.getHeight());
		Color bgColor = getNewColorProperty(obj, "Background");
		Table table = rtfObjfactory.createTable(absXPos, absYPos, width, height);
		table.setBackGround(bgColor);
		LineInfo[] borderInfo = getBorderInfo(obj);
		// getBorderInfo's indexes 0 to 3 are the ones toBorderInfos names top, left, bottom and
		// right, so setBorderInfo receives left, top, right, bottom.
		table.setBorderInfo(borderInfo[1], borderInfo[0], borderInfo[3], borderInfo[2]);

		TableInfo tableInfo;
		if (obj.hasInlinePanel()) {
			tableInfo = new TableLayout().getTableInfo(obj);
		} else {
			tableInfo = new OldTableLayout().getTableInfo(obj, offset);
		}

		int tableRowNums = tableInfo.getRowNumber();
		TableRow tableRow;
		TableCell cell;

		ObjectRect objectRect;
		int rowColNums;

		for (int i = 0; i < tableRowNums; i++) {
			tableRow = rtfObjfactory.createTableRow(i, 0);
			rowColNums = tableInfo.getColNum(i);

			for (int j = 0; j < rowColNums; j++) {
				objectRect = tableInfo.getCell(i, j);
				if (j == 0) {
					tableRow.setHeight(unitToTwip(objectRect.getHeight()));
				}

				if (!objectRect.isDep()) {
					cell = rtfObjfactory.createTableCell();

					if (objectRect.getObject() != null) {
						fillCell(objectRect, cell);
					} else {
						bgColor = objectRect.getCellColor();
						if (bgColor != null) {
							shadeInfo.setFilledColor(bgColor);
							cell.setShading(shadeInfo);
						} else
							cell.setShading(null);
					}
					
					// In a row merge the first row carries the content, getting blankParagraph
					// when it has no object, and continues into the next row; later rows of the
					// merge join the row above.
					if (objectRect.isMergeRow()) {
						if (objectRect.isFirstMergeRow()) {
							if (objectRect.getObject() == null) {
								cell.addPargraph(blankParagraph);
							}
							cell.mergeToNextRow();
						} else {
							cell.mergeToPreceRow();
						}
					}

					// The cell's x and width inside the row come from the layout rectangle,
					// converted to twips.
					cell.setCellWidth(unitToTwip(objectRect.getX()), unitToTwip(objectRect.getWidth()));
					tableRow.addCell(cell);
				}
			}

			table.addRow(tableRow);
		}

		docPage.addTable(table);
		offsets.pop();
	}

	/**
	 * For crosstab cells, cellBorderInfos keeps a template's alignment and borders when none of
	 * them can change by formula, and cellBorderChecked records that the decision was made, so the
	 * checks run once per template.
	 */
	private Hashtable cellBorderInfos = new Hashtable();
	private Hashtable cellBorderChecked = new Hashtable();
	
	/**
	 * Fills a table cell from the object the layout placed in it. Fields with render type 0 or 4
	 * become text with padding, borders, alignment and shading; other fields, charts and pictures
	 * become an image sized to the cell; a DSParagraph is built by buildParagraph.
	 */
	private void fillCell(ObjectRect rect, TableCell targetCell)
			throws IOException {
		Object[] objs;
		
		JRVisiableResult visiable = rect.getObject();
		
		if (visiable instanceof DSField) {
			DSField field = (DSField) visiable;
			int renderType = getRenderType(field);

			if (renderType == 0 || renderType == 4) {
				int[] inset = paddingOf(field, field.getTemplate());
				// paddingOf stores top, left, bottom and right at indexes 0 to 3, so the margins
				// are passed as left, top, right, bottom.
				targetCell.setMargin(inset[1], inset[0], inset[3], inset[2]);

				byte verticalAlignment = verticalAlignment(field);
				byte horizontalAlignment = horizontalAlignment(field);
				boolean wordWrap = getBooleanProperty(field, "WordWrap");
				
				jet.export.rtf.api.BorderInfo[] borderInfo = toBorderInfos(getBorderInfo(field));
				objs = buildFieldContent(field, horizontalAlignment, wordWrap, true);

				targetCell.setBorder(borderInfo[1], borderInfo[0], borderInfo[3], borderInfo[2]);
				// Shading prefers the field's own background, then the layout's cell color, and is
				// cleared when neither is set.
				Color bgColor = getColorProperty(field, "Background");

				if (bgColor != null) {
					shadeInfo.setFilledColor(bgColor);
					targetCell.setShading(shadeInfo);
				} else {
					bgColor = rect.getCellColor();
					if (bgColor != null) {
						shadeInfo.setFilledColor(bgColor);
						targetCell.setShading(shadeInfo);
					} else {
						targetCell.setShading(null);
					}
				}

				targetCell.setHorAlignment(horizontalAlignment);
				targetCell.setVerAlignment(verticalAlignment);

				// buildFieldContent returns the paragraph at index 0 and the text height at index
				// 1; only the paragraph is used here.
				if (objs != null) {
					targetCell.addPargraph((Paragraph) objs[0]);
				}
			} else {
				fillCellImage(rect, targetCell, imageEngine.getImage(true, false, field.getRender()).getImage());
			}
		} else if (visiable instanceof DSParagraph) {
			targetCell.addPargraph(buildParagraph((DSParagraph) visiable));
		} else if (visiable instanceof DSChartPlatform) {
			DSChartPlatform chart = (DSChartPlatform) visiable;

			Rectangle region = chart.getBounds();
			Image image = new BufferedImage(region.width, region.height, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			chart.paint(g);
			g.dispose();
			
			fillCellImage(rect, targetCell, image);
		} else if (visiable instanceof DSPicture) {
			DSPicture picture = (DSPicture) visiable;
			fillCellImage(rect, targetCell, imageEngine.getImage(true, false, picture).getImage());
		}
	}
	
	private void fillCellImage(ObjectRect rect, TableCell targetCell, Image image)
	    throws IOException {
	    // A null image leaves the cell without content.
	    if (image == null) {
	        return;
	    }

		ImageInfo imageInfo = new ImageInfo(image);
		imageInfo.setShowArea(unitToTwip(rect.getWidth()), unitToTwip(rect.getHeight()));
		targetCell.setImage(imageInfo);
	}
	
	/**
	 * Boxed Integers 0 to 20, built once, used as Hashtable keys for crosstab rows and cells.
	 */
	private static Integer[] SMALLERINTS = {new Integer(0), new Integer(1), new Integer(2), new Integer(3),
					 new Integer(4), new Integer(5), new Integer(6), new Integer(7), new Integer(8),
					 new Integer(9), new Integer(10), new Integer(11), new Integer(12), new Integer(13),
					 new Integer(14), new Integer(15), new Integer(16), new Integer(17), new Integer(18),
					 new Integer(19), new Integer(20)};

	/**
	 * Indexes below 21 return a shared instance and larger ones a new Integer; both find the same
	 * Hashtable entry because Integer keys compare by value.
	 */
	private Integer boxedInt(int i) {
		if (i < 21) {
			return SMALLERINTS[i];
		} else {
			return new Integer(i);
		}
	}

	/**
	 * Writes a crosstab as one RTF table laid out by CTLayoutManager, whose rows, and each row's
	 * cells, are keyed by Integer indexes from 0. With a border, gaps are dropped and every cell
	 * takes the border color; without one, the crosstab's gaps in twips shape the table gaps, row
	 * heights and cell widths.
	 */
	private void drawCrossTab(DSCrossTab crossTab, int baseXpos, int baseYpos) 
		throws IOException {
		Offset offset = (Offset) offsets.peek();

		// x is converted before the push, from the enclosing offset plus the crosstab's x.
		int xPos = unitToTwip(crossTab.getX() + offset.dx);

		int yPos = getY(crossTab, baseYpos);
		offsets.push(new Offset((Offset) offsets.peek(), crossTab.getX(), yPos));

		yPos += offset.dy;
		int absYPos = unitToTwip(yPos);
		int absXPos = xPos;
		int width = unitToTwip(crossTab.getWidth());
		int height = unitToTwip(crossTab.getHeight());

		Color bgColor = getColorProperty(crossTab, "Background");

		boolean showBorder = getBooleanProperty(crossTab, "Hasborder");
		Color lineColor = getColorProperty(crossTab, "BorderColor");

		int hgap;
		int vgap;
		
		if (showBorder) {
			hgap = 0;
			vgap = 0;
		} else {
			hgap = unitToTwip(crossTab.getHGap());
			vgap = unitToTwip(crossTab.getVGap());
		}

		CTLayoutManager layoutManager = new CTLayoutManager(crossTab);
		layoutManager.manageLayout();
		Hashtable rowList = layoutManager.getRows();
		Table table = rtfObjfactory.createTable(absXPos, absYPos, width, height);
		table.setBackGround(bgColor);
		// the table gaps are half of the crosstab gaps
		table.setHgap(hgap / 2);
		table.setVgap(vgap / 2);
		
		// Both stay null without a border, which lets fillCrossCell use each field's own borders.
		LineInfo lineInfo = null;
		jet.export.rtf.api.BorderInfo borderInfo = null;

		if (showBorder) {
			lineInfo = new LineInfo();
			lineInfo.setColor(lineColor);
			
			borderInfo = new jet.export.rtf.api.BorderInfo();
			borderInfo.setColor(lineColor);
		}

		table.setBorderInfo(lineInfo);
		TableRow tableRow;

		Hashtable cellList;
		CTCell cell;

		for (int i = 0; i < rowList.size(); i++) {
			cellList = ((CrossTableRow) rowList.get(boxedInt(i))).getCells();
			int xtem = 0;

			tableRow = rtfObjfactory.createTableRow(i, 0);

			for (int j = 0; j < cellList.size(); j++) {
				cell = (CTCell) cellList.get(boxedInt(j));
				TableCell tableCell = reusableTableCell();

				if (j == 0) {
					// Row height is the first cell's height minus the vertical gap: a 400-twip
					// cell with vgap 60 gives a 340-twip row, while the table vgap is set to 30.
					tableRow.setHeight(unitToTwip(cell._height) - vgap);
				}

				// fillCrossCell returns the x where the next cell starts, so xtem runs across the
				// row from 0.
				xtem = fillCrossCell(cell, tableCell, xtem, hgap, 
								     cellList.size(), borderInfo);
				tableRow.addCell(tableCell);
			}

			table.addRow(tableRow);
		}

		docPage.addTable(table);
		offsets.pop();
	}

	private TableCell reusableCell;
	
	/**
	 * Returns the one stored cell while canBeReuse() allows; otherwise a new cell is created but
	 * not stored, so the stored cell is offered again on the next call.
	 */
	private TableCell reusableTableCell() {
		if (reusableCell == null) {
			reusableCell = rtfObjfactory.createTableCell();
			return reusableCell;
		} else if (reusableCell.canBeReuse()) {
			return reusableCell;
		} else {
			return rtfObjfactory.createTableCell();
		}
	}
	
	/**
	 * Converts four LineInfo sides to BorderInfo in the same index order; a null array gives null,
	 * and a null side or one whose isNoLine() is true stays null in the result.
	 */
	private jet.export.rtf.api.BorderInfo[] toBorderInfos(LineInfo[] origin) {
		if (origin == null) {
			return null;
		}
		
		jet.export.rtf.api.BorderInfo[] result = new jet.export.rtf.api.BorderInfo[4];
		
		if (origin[0] != null) {
			LineInfo top = origin[0];
			
			if (!top.isNoLine()) {
				jet.export.rtf.api.BorderInfo info = new jet.export.rtf.api.BorderInfo();
				info.setColor(top.getLineColor());
				info.setLineStyle(top.getLineStyle());
				info.setLineWidth(top.getLineWidth());
				result[0] = info;
			}
		} 
		
		if (origin[1] != null) {
			LineInfo left = origin[1];
			
			if (!left.isNoLine()) {
				jet.export.rtf.api.BorderInfo info = new jet.export.rtf.api.BorderInfo();
				info.setColor(left.getLineColor());
				info.setLineStyle(left.getLineStyle());
				info.setLineWidth(left.getLineWidth());
				result[1] = info;
			}
		} 
		
		if (origin[2] != null) {
			LineInfo bottom = origin[2];
			
			if (!bottom.isNoLine()) {
				jet.export.rtf.api.BorderInfo info = new jet.export.rtf.api.BorderInfo();
				info.setColor(bottom.getLineColor());
				info.setLineStyle(bottom.getLineStyle());
				info.setLineWidth(bottom.getLineWidth());
				result[2] = info;
			}
		} 
		
		if (origin[3] != null) {
			LineInfo right = origin[3];
			
			if (!right.isNoLine()) {
				jet.export.rtf.api.BorderInfo info = new jet.export.rtf.api.BorderInfo();
				info.setColor(right.getLineColor());
				info.setLineStyle(right.getLineStyle());
				info.setLineWidth(right.getLineWidth());
				result[3] = info;
			}
		} 

		return result;
	}
	
	/**
	 * Sets the cell's position and width, applies merges, then fills it with the field's text or
	 * image; returns xtem plus the width so the caller can place the next cell.
	 */
	private int fillCrossCell(CTCell cell, TableCell tableCell,
			int xtem, int hgap, int cellListSize, jet.export.rtf.api.BorderInfo tableLine)
			throws IOException {

		int width = unitToTwip(cell._width);
		
		// the gaps lie outside the cell width, so they are spread over the columns
		width -= (cellListSize + 1) * hgap / cellListSize;
		// For three cells and hgap 90, (3 + 1) * 90 / 3 = 120 twips come off each cell, 360 in
		// all, the four gaps at both ends and between the cells; the product is formed before the
		// division.
		tableCell.setCellWidth(xtem, width);

		List down = cell._parent.getChildren();
		
		// Merges apply only when the cell's parent has at most one child; _rowSpan or _colSpan
		// above zero marks a merge, the head cell continues into the next row or column, and the
		// others join the preceding one.
		if (down.size() <= 1) {
			if (cell._rowSpan > 0) {// merge row
				if (cell._isMergeHead)
					tableCell.mergeToNextRow();
				else
					tableCell.mergeToPreceRow();
			}
			
			if (cell._colSpan > 0) {// merge column
				if (cell._isMergeRowHead)
					tableCell.mergeToNextColumn();
				else
					tableCell.mergeToPreceColumn();
			}
		}

		// A cell with no field gets the table line on every side, or no border when the crosstab
		// has none.
		if (cell._object == null) {
			tableCell.setBorder(tableLine, tableLine, tableLine, tableLine);
			return xtem + width;
		}

		Color bgColor;
		DSField field = cell._object;
		
		// A field that is not exported still keeps the width set above, so the following cells
		// stay in place.
		if (!isExport(field)) {
			return xtem + width;
		}

		int renderType = getRenderType(field);

		if (renderType == 0 || renderType == 4) {
			DSTemplatible template = field.getTemplate();
			int[] inset = paddingOf(field, template);
			tableCell.setMargin(inset[1], inset[0], inset[3], inset[2]);
		
			jet.export.rtf.api.BorderInfo[] borderInfo;
			byte verticalAlignment;
			byte horizontalAlignment;
			TableCellBorderInfo ci;
			
			// A cached entry supplies the stored alignment and borders; otherwise they are
			// computed, and the first time a template is seen they are stored only if the borders
			// and the alignment are free of formulas.
			if (cellBorderInfos.containsKey(template)) {
				ci = (TableCellBorderInfo) cellBorderInfos.get(template);
				borderInfo = null;
			} else {
				verticalAlignment = verticalAlignment(field);
				horizontalAlignment = horizontalAlignment(field);
				borderInfo = toBorderInfos(getBorderInfo(field));
				
				ci = new TableCellBorderInfo(horizontalAlignment, 
					                         verticalAlignment, 
					    					 borderInfo[1],
					    					 borderInfo[0],
					    					 borderInfo[3],
					    					 borderInfo[2]);

				if (!cellBorderChecked.containsKey(template)) {
					boolean canStore = canStoreBorders(field);
					
					if (canStore) {
						canStore = alignmentIsStatic(field);
					}
					
					if (canStore) {
						cellBorderChecked.put(template, Boolean.TRUE);
						cellBorderInfos.put(template, ci);
					} else {
						cellBorderChecked.put(template, Boolean.FALSE);
					}				
				}
			}
			
			verticalAlignment = ci.verticalAlignment;
			horizontalAlignment = ci.horizontalAlignment;
			
			boolean wordWrap = getBooleanProperty(field, "WordWrap");
			Object[] objs = buildFieldContent(field, horizontalAlignment, 
								                  wordWrap, true);

			// The crosstab's border, when present, overrides the field's own on every side.
			if (tableLine != null) {
				tableCell.setBorder(tableLine, tableLine, tableLine, tableLine);
			} else { // using field border
				tableCell.setBorder(ci.leftBorder, ci.topBorder, ci.rightBorder, ci.bottomBorder); 
			}

			// The background falls back to the crosstab grid color under the field; with neither,
			// the shading is left as it was.
			bgColor = getColorProperty(field, "Background");
			if (bgColor == null) {
				bgColor = findGridFillColor(field);
			}
			
			if (bgColor != null) {
				shadeInfo.setFilledColor(bgColor);
				tableCell.setShading(shadeInfo);
			}

			tableCell.setHorAlignment(horizontalAlignment);
			tableCell.setVerAlignment(verticalAlignment);

			if (objs != null) {
				tableCell.addPargraph((Paragraph) objs[0]);
			}
		} else {
			// Other render types add the render's image without a show area, or nothing when there
			// is none.
			Image image = field.getRender().getImage();
			
			if (image != null) {
				tableCell.setImage(new ImageInfo(image));
			}
		}

		return xtem + width;
	}

	/**
	 * Snapshot of one template's alignment and four borders, kept in cellBorderInfos.
	 */
	class TableCellBorderInfo {
		byte horizontalAlignment;
		byte verticalAlignment;
		jet.export.rtf.api.BorderInfo topBorder;
		jet.export.rtf.api.BorderInfo leftBorder;
		jet.export.rtf.api.BorderInfo rightBorder;
		jet.export.rtf.api.BorderInfo bottomBorder;

		TableCellBorderInfo(byte horalign, byte veralign, jet.export.rtf.api.BorderInfo left,
			    			jet.export.rtf.api.BorderInfo top, jet.export.rtf.api.BorderInfo right,
			    			jet.export.rtf.api.BorderInfo bottom) {
			horizontalAlignment = horalign;
			verticalAlignment = veralign;
			leftBorder = left;
			topBorder = top;
			rightBorder = right;
			bottomBorder = bottom;
		}
	}
	
	/**
	 * Searches the parent crosstab's grid rows in order and returns the fill color of the first
	 * grid rectangle that contains the field's x and y, or null when none does; the field's parent
	 * must be a DSCrossTab.
	 */
	private Color findGridFillColor(DSField label) {
		List bgList = ((DSCrossTab) label.getParent()).getGridInfos();

		for (int i = 0; i < bgList.size(); i++) {
			List row = (List) bgList.get(i);

			for (int j = 0; j < row.size(); j++) {
				CTGridInfo gi = (CTGridInfo) row.get(j);

				if (gi.bgRect.contains(label.getX(), label.getY())) {
					return gi.fillColor;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Fields with the HorizontalAlignment property count as static only when neither
	 * HorizontalAlignment nor VerticalAlignment is changed by a formula; other fields check the
	 * single Alignment property.
	 */
	private boolean alignmentIsStatic(DSField field) {
		boolean result;
		
		if (field.getPropertyByName("HorizontalAlignment") != null) {
			result = !isChangeByFormularNewProperty(field, "HorizontalAlignment");
			
			if (result) {
				result = !isChangeByFormularNewProperty(field, "VerticalAlignment");
			}
		} else {
			result = !isChangeByFormularProperty(field, "Alignment");
		}
		
		return result;
	}
	
	/**
	 * Border settings may be cached only when style, then color, then width pass their checks; the
	 * color and width checks are told whether the field uses the new border properties, found by
	 * the presence of NEWBORDERWIDTH[0].
	 */
	private boolean canStoreBorders(DSField field) {
		boolean result = borderStyleCanBeStrore(field);
		
		if (result) {
		    boolean isNew = false;
		    
			if (field.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
				isNew = true;
			}
			result = borderColorCanBeStore(field, isNew);

			if (result) {
				result = borderWidthCanBeStore(field, isNew);
			}
		}
		
		return result;
	}
    
	/**
	 * paddingCache holds twip insets for templates whose padding is fixed; paddingChecked marks
	 * templates whose padding a formula changes.
	 */
	private Hashtable paddingCache = new Hashtable();
	private Hashtable paddingChecked = new Hashtable();
	
	/**
	 * Returns insets as top, left, bottom and right at indexes 0 to 3. A cache hit returns the
	 * stored array itself, so callers must not change it.
	 */
	private int[] paddingOf(DSField field, Object template) {
		if (paddingCache.containsKey(template)) {
			return (int[]) paddingCache.get(template);
		}
		
		int[] inset = new int[4];
		boolean isStatic = false;

		// The new-style padding properties are read in report units and converted to twips.
		if (field.getPropertyByName("padding-left") != null) {
			inset[1] = unitToTwip(((Integer) field.getPropertyByName("padding-left").getObject())
					                             .intValue());
			inset[0] = unitToTwip(((Integer) field.getPropertyByName("padding-top").getObject())
					                             .intValue());
			inset[3] = unitToTwip(((Integer) field.getPropertyByName("padding-right").getObject())
					                             .intValue());
			inset[2] = unitToTwip(((Integer) field.getPropertyByName("padding-bottom").getObject())
					                             .intValue());
		} else {
			// Without padding properties the insets are fixed at 15 twips left and right and 43
			// twips top and bottom, and can always be cached.
			inset[1] = 15;
			inset[0] = 43;
			inset[3] = 15;
			inset[2] = 43;
			isStatic = true;
		}
		
		if (!paddingChecked.containsKey(template)) {
			if (isStatic) {
				paddingCache.put(template, inset);
			} else {
				// The empty branches stop at the first side whose padding a formula changes,
				// leaving isStatic false; only when no side is changed is the array cached.
				if (isChangeByFormularNewProperty(field, "padding-left")) {
				} else if (isChangeByFormularNewProperty(field, "padding-top")) {
				} else if (isChangeByFormularNewProperty(field, "padding-right")) {
				} else if (isChangeByFormularNewProperty(field, "padding-bottom")) {
				} else {
					isStatic = true;
				}
				
				if (isStatic) {
					paddingCache.put(template, inset);
				} else {
					paddingChecked.put(template, Boolean.FALSE);
				}
			}
		}
		
		return inset;
	}

	/**
	 * Returns the style FontSets gives for a TrueType face name, or -1 when the name is not one.
	 */
	private int fontStyleOf(String elementKey) {
		if (FontSets.isTrueType(elementKey)) {
			return FontSets.getTrueTypeFontStyle(elementKey);
		}
		
		return -1;
	}
	
	
	/**
	 * Returns {paragraph, Float height}. Null or empty text gives blankParagraph with height 0;
	 * otherwise supportBrush decides whether the text comes from toString() or from the render's
	 * real string.
	 */
	private Object[] buildFieldContent(DSField field, byte horizontalAlignment, 
										   boolean wordWrap, boolean supportBrush) {
		String content = field.toString();
		
		if (content == null || content.length() == 0) {
			return new Object[]{blankParagraph, new Float(0)};	
		}

		Object result;
		
		if (supportBrush) {
			result = buildTextContent(field, horizontalAlignment, wordWrap, content);
		} else {
		    RenderText render = (RenderText) field.getRender(); 
			result = buildRenderedTextContent(field, render, horizontalAlignment, wordWrap);
		}
		
		return (Object[]) result;
	}

	/**
	 * propertyInfos keeps a template's PropertyInfo when none of its font properties can change by
	 * formula; formatChecked records the outcome so the checks run once per template.
	 */
	private Hashtable propertyInfos = new Hashtable();
	private Hashtable formatChecked = new Hashtable();
	
	/**
	 * Builds a text run from content with a PropertyInfo taken from the cache or built fresh. A
	 * TrueType style found for the face name decides bold and italic in place of the Bold and
	 * Italic properties, and an underline uses style 1 in the foreground color.
	 */
	private Object[] buildTextContent(DSField field, byte horizontalAlignment,
											boolean wordWrap, String content) {
		Paragraph paragraph;
		
		DSTemplatible template = field.getTemplate();
		PropertyInfo pe;
		
		if (propertyInfos.containsKey(template)) {
			pe = (PropertyInfo) propertyInfos.get(template);
		} else {
			String fontFace = getStringProperty(field, "FontFace");
			int elementFontStyle = fontStyleOf(fontFace);

			boolean bold = false;
			boolean italic = false;
	
			if (elementFontStyle != -1) {
				if ((elementFontStyle & Font.BOLD) == Font.BOLD) {
					bold = true;
				} 
				
				if ((elementFontStyle & Font.ITALIC) == Font.ITALIC) {
					italic = true;
				} 
			} else {
				bold = getBooleanProperty(field, "Bold");
				italic = getBooleanProperty(field, "Italic");
			} 
			
			boolean underline = getBooleanProperty(field, "Underline");
			
			pe = new PropertyInfo(fontFace, fieldFontSize(field), 
					              bold, italic, getBooleanProperty(field, "StrikeOut"));
			
			if (underline) {
				pe.setUnderLine((byte) 1, getColorProperty(field, "Foreground"));
			}
			
			// The checks stop at the first property a formula changes; storing needs Bold, Italic,
			// FontFace, FontSize, StrikeOut and Underline all free of formulas.
			if (!formatChecked.containsKey(template)) {
				boolean canStore = true;
				
				if (isChangeByFormularProperty(field, "Bold")) {
				    canStore = false;
				} else if (isChangeByFormularProperty(field, "Italic")) {
				    canStore = false;
				} else if (isChangeByFormularProperty(field, "FontFace")) {
				    canStore = false;
				} else if (isChangeByFormularProperty(field, "FontSize")) {
				    canStore = false;
				} else if (isChangeByFormularProperty(field, "StrikeOut")) {
				    canStore = false;
				} else if (isChangeByFormularProperty(field, "Underline")) {
				    canStore = false;
				}
				
				if (canStore && underline) {
					// the underline takes the foreground color,
					// so a changing foreground must be considered too
					if (isChangeByFormularProperty(field, "Foreground")) {
						canStore = false;
					}
				}
				
				if (canStore) {
					propertyInfos.put(template, pe);
					formatChecked.put(template, Boolean.TRUE);
				} else {
					formatChecked.put(template, Boolean.FALSE);
				}			
			}
		}
		
		ParagraphText valueBuf;
		
		// The page's reusable text and paragraph are used while they report canBeReuse();
		// otherwise fresh ones are made.
		if (reusableText.canBeReuse()) {
			valueBuf = reusableText;
		} else {
			valueBuf = rtfObjfactory.creatParagraphText();
		}

		if (reusableParagraph.canBeReuse()) {
			paragraph = reusableParagraph;
		} else {
			paragraph = rtfObjfactory.createParagraph();
		}
		
		valueBuf.setForeColor(getColorProperty(field, "Foreground"));
		valueBuf.setFont(pe.getFontInfo());
		valueBuf.setValue(content);
		paragraph.setAlignment(horizontalAlignment);
		paragraph.addText(valueBuf);
		
		int[][] lineBreakPos = field.getLineBreakPos();
		float height;
		
		int lineNumber = 1;
		
		if (lineBreakPos != null) {
			lineNumber = lineBreakPos.length;
		}

		// Height is the font's ascent plus descent plus font size times lines times 10: for font
		// size 12 and three break positions the second part is 360, and with no break positions
		// the text counts as one line.
		height = pe.getAsCentDsCent() + pe.getFontInfo().getFontSize() * lineNumber * 10L;
		
		return new Object[]{paragraph, new Float(height)};
	}
	
	/**
	 * Works like buildTextContent, but the text comes from the render's real string and, when the
	 * field does not wrap and the render reports cut-off text, is trimmed by fitText to the
	 * render's width.
	 */
	private Object[] buildRenderedTextContent(DSField field, RenderText render,
										   byte horizontalAlignment, boolean wordWrap) {
		String content = render.getFieldRealString(field);
		
		if (content == null || content.length() == 0) {
			return new Object[]{blankParagraph, new Float(0)};
		}
		
		Paragraph paragraph;
		DSTemplatible template = field.getTemplate();
		PropertyInfo pe;
		
		if (propertyInfos.containsKey(template)) {
			pe = (PropertyInfo) propertyInfos.get(template);
		} else {
			String fontFace = getStringProperty(field, "FontFace");
			int elementFontStyle = fontStyleOf(fontFace);

			boolean bold = false;
			boolean italic = false;
	
			if (elementFontStyle != -1) {
				if ((elementFontStyle & Font.BOLD) == Font.BOLD) {
					bold = true;
				} 
				
				if ((elementFontStyle & Font.ITALIC) == Font.ITALIC) {
					italic = true;
				}
			} else {
				bold = getBooleanProperty(field, "Bold");
				italic = getBooleanProperty(field, "Italic");
			} 
			
			boolean underline = getBooleanProperty(field, "Underline");
			
			pe = new PropertyInfo(fontFace, fieldFontSize(field), bold, italic, 
								  getBooleanProperty(field, "StrikeOut"));
			
			if (underline) {
				pe.setUnderLine((byte) 1, getColorProperty(field, "Foreground"));
			}
			
			if (!formatChecked.containsKey(template)) {
			    boolean canStore = true;
			    
				if (isChangeByFormularProperty(field, "Bold")) {
				    canStore = false;
				} else if (isChangeByFormularProperty(field, "Italic")) {
				    canStore = false;
				} else if (isChangeByFormularProperty(field, "FontFace")) {
				    canStore = false;
				} else if (isChangeByFormularProperty(field, "FontSize")) {
				    canStore = false;
				} else if (isChangeByFormularProperty(field, "StrikeOut")) {
				    canStore = false;
				} else if (isChangeByFormularProperty(field, "Underline")) {
				    canStore = false;
				}
				
				if (canStore && underline) {
					// the underline takes the foreground color,
					// so a changing foreground must be considered too
					if (isChangeByFormularProperty(field, "Foreground")) {
						canStore = false;
					}
				}

				if (canStore) {
					formatChecked.put(template, Boolean.TRUE);
					propertyInfos.put(template, pe);
				} else {
					formatChecked.put(template, Boolean.FALSE);
				}
			}
		}
		
		ParagraphText valueBuf;
		
		if (reusableText.canBeReuse()) {
			valueBuf = reusableText;
		} else {
			valueBuf = rtfObjfactory.creatParagraphText();
		}

		if (reusableParagraph.canBeReuse()) {
			paragraph = reusableParagraph;
		} else {
			paragraph = rtfObjfactory.createParagraph();
		}
		
		valueBuf.setForeColor(getColorProperty(field, "Foreground"));
		// The font and render context are used only to measure text widths in fitText.
		Font rangeFont = pe.getFont();
		FontRenderContext frc = pe.getFontRender();

		if (!wordWrap && render.isCutOff()) {
			content = fitText(content, rangeFont, frc, horizontalAlignment, clipWidth(render));
		}
		
		valueBuf.setFont(pe.getFontInfo());
		valueBuf.setValue(content);
		paragraph.setAlignment(horizontalAlignment);
		paragraph.addText(valueBuf);

		int[][] lineBreakPos = field.getLineBreakPos();
		float height;
		
		int lineNumber = 1;
		
		if (lineBreakPos != null) {
			lineNumber = lineBreakPos.length;
		}

		height = pe.getAsCentDsCent() + pe.getFontInfo().getFontSize() * lineNumber * 10L;
		
		return new Object[]{paragraph, new Float(height)};
	}

	/**
	 * Draws a field at its twip bounds with startIndex added to x. Type 264 is painted by a
	 * barcode renderer into an image field; any other field becomes a text field for a RenderText
	 * and an image field otherwise, with borders, background and optional shadow set before
	 * drawFieldByType fills it.
	 */
	private void drawField(DSField field, int startIndex, int baseYpos) throws IOException {
		Offset offset = (Offset) offsets.peek();

		int absXPos = unitToTwip(field.getX() + offset.dx + startIndex);
		int absYPos = unitToTwip(getY(field, baseYpos) + offset.dy);

		int width = unitToTwip(field.getWidth());
		int height = unitToTwip(field.getHeight());

	    boolean hasshadow = CCUtil.getBooleanPropertyByName(field, "Shadow");
		Color shadowColor = CCUtil.getColorPropertyByName(field, "ShadowColor");

		if(field.getObjectType() == 264){
			ImageField ifield;
			
			ifield = rtfObjfactory.creatImageField(absXPos, absYPos, width, height);
			Rectangle rect = field.getBounds();
			JReportBarcode barcode = new JReportBarcode();
			barcode.setBounds(rect);
			barcode.setProperty(field);
			// The barcode is painted into an RGB image as large as the field's bounds, which is
			// then scaled into the twip box.
			Image image = new BufferedImage(rect.width,rect.height,BufferedImage.TYPE_INT_RGB);
			
			Graphics g = image.getGraphics();
			barcode.paint(g);
			g.dispose();

			ifield.setImage(absXPos, absYPos, width, height,image);
			docPage.addField(ifield);	
			return;		
		}
		
		Field tfield;
		// The cached render decides which kind of field the factory builds.
		Render render = cache.getRender(field);

		if (render instanceof RenderText) {
			tfield = rtfObjfactory.creatTextField(absXPos, absYPos, width, height);
		} else {
			tfield = rtfObjfactory.creatImageField(absXPos, absYPos, width, height);
		}

		LineInfo[] borderInfo = getBorderInfo(field);
		tfield.setBorderInfo(borderInfo[1], borderInfo[0], borderInfo[3], borderInfo[2]);
		tfield.setBackGround(getColorProperty(field, "Background"));

		if (hasshadow) {
			tfield.setHasShadow(hasshadow, shadowColor);
		}

		drawFieldByType(field, render, tfield, baseYpos);
	}

	/**
	 * A field type of 0 goes to drawTextField with the render cast to RenderText; any other type
	 * is drawn as an image.
	 */
	private void drawFieldByType(DSField field, Render render, Field tfield, int baseYpos) 
		throws IOException {
		if (tfield.getFieldType() == 0) {
			drawTextField(field, (RenderText) render, (TextField) tfield);
		} else {	
			drawImageRender(field, render, (ImageField) tfield, baseYpos);
		}
	}
	
	/**
	 * Places the image at the result's position plus the render's own x and y inside it, sized to
	 * the render; a render without an image adds no field, so the prepared field is dropped.
	 */
	private void drawImageRender(JRVisiableResult result, Render render, 
			                     ImageField field, int baseYpos) throws IOException {
	    Image image = imageEngine.getImage(true, false, render).getImage();
	    
	    if (image == null) {
	        return;
	    }
	    
		Offset offset = (Offset) offsets.peek();

		int absXPos = unitToTwip(result.getX() + offset.dx + render.getX());
		int absYPos = unitToTwip(getY(result, baseYpos) + offset.dy + render.getY());

		int width = unitToTwip(render.getWidth());
		int height = unitToTwip(render.getHeight());
		
		prepareImage(image);
		field.setImage(absXPos, absYPos, width, height, image);
		docPage.addField(field);	
	}

	private void prepareImage(Image image) {
	}

	private Paragraph reusableParagraph;
	private ParagraphText reusableText;
	
	/**
	 * Sets borders and alignment, builds the paragraph from the render's text and passes the
	 * computed height to setAsAndDescent before adding the field.
	 */
	private void drawTextField(DSField field, RenderText render, 
				               TextField textField) throws IOException {
		boolean wordWrap = getBooleanProperty(field, "WordWrap");
		
		LineInfo[] borderInfo = getBorderInfo(field);
		textField.setBorderInfo(borderInfo[1], borderInfo[0], borderInfo[3], borderInfo[2]);

		byte verticalAlignment = verticalAlignment(field);
		byte horizontalAlignment = horizontalAlignment(field);
		textField.setHorAlignment(horizontalAlignment);
		textField.setVerAlignment(verticalAlignment);

		Object[] objs = buildRenderedTextContent(field, render, horizontalAlignment, wordWrap);

		if (objs != null) {
			textField.setValue((Paragraph) objs[0]);
			textField.setAsAndDescent(((Float) objs[1]).floatValue());
		}
		
		docPage.addField(textField);	
	}

	/**
	 * Converts the render width with 72 as the second argument, the same conversion fieldFontSize
	 * applies to font sizes.
	 */
	private int clipWidth(Render render) {
		return Unit.convertUnitToPixel(render.getWidth(), 72);
	}
	
	// cuts characters off the text until it fits the bound, from the side given by the alignment
	private String fitText(String value, Font font, FontRenderContext frc, 
						   byte alignment, int bound) {
		// Empty text is returned as is. Each pass subtracts the width of the dropped character
		// from the running total instead of measuring the whole string again.
		if (value.length() == 0) {
			return value;
		}
		
		int textLen;
		
		textLen = stringWidth(font, frc, value);
		
		if (textLen > bound) {
			boolean left = false;
			boolean right = false;
			boolean postpend = true;
			
			// Alignment 0 or 3 trims only the end; alignment 2 alternates, starting at the end;
			// any other value trims only the front. With alignment 2, "abcdef" needing three
			// characters removed loses f, then a, then e, leaving "bcd". Trimming from the front
			// stops at one character, trimming from the end at none.
			if (alignment == 0 ||
				alignment == 3) {
				left = true;
			} else if (alignment == 2) {
				right = true;
			}
			
			int length;
			
			while (textLen > bound) {
				if (left || (right && postpend)) {
					length = value.length() - 1;
					
					if (value.length() == 0) {
						return value;
					}
					
					textLen -= stringWidth(font, frc, String.valueOf(value.charAt(length)));
					value = value.substring(0, length);
				} else {
					if (value.length() == 1) {
						return value;
					}
					
					textLen -= stringWidth(font, frc, String.valueOf(value.charAt(0)));
					value = value.substring(1);
				}
				
				postpend = !postpend;
			}
		}

		return value;
	}
	
	private int stringWidth(Font font, FontRenderContext frc, String value) {
		// Bounds are measured with the given render context and rounded to the nearest whole unit.
		return (int)Math.round(font.getStringBounds(value, frc).getWidth());
	}
	
	/**
	 * Both font size helpers convert with 72 as the second argument; this one reads the old-style
	 * property, resultFontSize the new-style one.
	 */
	private int fieldFontSize(DSField field) {
		return Unit.convertUnitToPixel(getIntProperty(field, "FontSize"), 72);
	}

	private int resultFontSize(JRVisiableResult result) {
		return Unit.convertUnitToPixel(getNewIntProperty(result, "FontSize"), 72);
	}

	private byte toAlignment(int alignment) {
		int targetAlignment;
		
		switch (alignment) {
		case 0:
			targetAlignment = 0;
			break;
		case 1:
			targetAlignment = 1;
			break;
		case 2:
			targetAlignment = 2;
			break;
		case 3:
			targetAlignment = 3;
			break;
		default:
			targetAlignment = 4;
			break;
		}

		return (byte) targetAlignment;
	}
	
	/**
	 * With HorizontalAlignment present, values 0 to 3 pass through and others become 4. The older
	 * Alignment property folds groups of three: 1, 4, 7 give 0; 2, 5, 8 give 2; 3, 6, 9 give 1; 10
	 * to 12 give 3; others give 4. Alignment 5 thus gives 2 here and 1 in verticalAlignment.
	 */
	private byte horizontalAlignment(DSField field) {
		int targetAlignment;
		
		if (field.getPropertyByName("HorizontalAlignment") != null) {
			switch (getNewIntProperty(field, "HorizontalAlignment")) {
			case 0:
				targetAlignment = 0;
				break;
			case 1:
				targetAlignment = 1;
				break;
			case 2:
				targetAlignment = 2;
				break;
			case 3:
				targetAlignment = 3;
				break;
			default:
				targetAlignment = 4;
				break;
			}
		} else {
			int alignment = getIntProperty(field, "Alignment");

			switch (alignment) {
			case 1:
			case 4:
			case 7:
				targetAlignment = 0;
				break;
			case 2:
			case 5:
			case 8:
				targetAlignment = 2;
				break;
			case 3:
			case 6:
			case 9:
				targetAlignment = 1;
				break;
			case 10:
			case 11:
			case 12:
				targetAlignment = 3;
				break;
			default:
				targetAlignment = 4;
				break;
			}
		}

		return (byte) targetAlignment;
	}

	/**
	 * VerticalAlignment 0 maps to 1, 2 stays 2 and anything else becomes 0. For the older
	 * Alignment, 4, 5, 6 and 11 give 1; 7, 8, 9 and 12 give 2; all others, including 1 to 3 and
	 * 10, give 0.
	 */
	private byte verticalAlignment(DSField field) {
		int targetAlignment = 0;

		if (field.getPropertyByName("VerticalAlignment") != null) {
			switch (getNewIntProperty(field, "VerticalAlignment")) {
			case 0:
				targetAlignment = 1;
				break;
			case 2:
				targetAlignment = 2;
				break;
			default:
				targetAlignment = 0;
				break;
			}
		} else {
			int alignment = getIntProperty(field, "Alignment");

			switch (alignment) {
			case 4:
			case 5:
			case 6:
			case 11:
				targetAlignment = 1;
				break;
			case 7:
			case 8:
			case 9:
			case 12:
				targetAlignment = 2;
				break;
			default:
			}
		}

		return (byte) targetAlignment;
	}

	/**
	 * Draws the background, then the z-ordered children from first to last inside the container's
	 * offset frame with baseIndex raised by one, then the border after popping; an empty container
	 * still gets its background and border.
	 */
	private void drawContainer(DSContainer container, int baseIndex, int baseYpos) 
		throws IOException {
		int[] borderInfo = drawBackGround(container, baseIndex, baseYpos);

		List dsList = zOrder(container.getChildren());
		int num = dsList.size();
		if (num == 0) {
			drawBorder(container, borderInfo[0], borderInfo[1], borderInfo[2], borderInfo[3]);
			return;
		}

		offsets.push(new Offset((Offset) offsets.peek(), container.getX(),
				 			    getY(container, baseYpos)));
		int startY = container.getStartYPos();
		
		baseIndex += 1;
		
		for (int idx = 0; idx < num; ++idx) {
			drawObject(getRealObject((JRObjectResult) dsList.get(idx)), baseIndex, startY);
		}

		offsets.pop();
		drawBorder(container, borderInfo[0], borderInfo[1], borderInfo[2], borderInfo[3]);
	}

	// draws the evaluation notice repeatedly over the page
	protected void writeEvaluation() throws IOException {
		// Each step moves 3 inches right and 2 inches down from a start at 2 inches, 1 inch; x
		// goes back to 2 inches once it passes the page width, and the loop ends when y reaches
		// the page height. For an 8.5 by 11 inch page the centres fall at x 2, 5, 8, 2, 5 inches
		// and y 1, 3, 5, 7, 9 inches.
		int xPos = inchToTwip(2);
		int xTem = xPos;
		int yPos = inchToTwip(1);
		int xStep = inchToTwip(3);
		int yStep = inchToTwip(2);

		int PW = docPage.getPageWidth();
		int PH = docPage.getPageHeight();
		
		Paragraph titleParagraph = rtfObjfactory.createParagraph();
		ParagraphText titleTextBuf = rtfObjfactory.creatParagraphText();

		Paragraph contactParagraph = rtfObjfactory.createParagraph();
		ParagraphText contactTextBuf = rtfObjfactory.creatParagraphText();

		Paragraph phoneParagraph = rtfObjfactory.createParagraph();
		ParagraphText phoneTextBuf = rtfObjfactory.creatParagraphText();
		
		while (yPos < PH) {
			// Paragraphs and runs are reused while canBeReuse() allows and replaced with new ones
			// otherwise.
			if (!titleParagraph.canBeReuse()) {
				titleParagraph = rtfObjfactory.createParagraph();
			}
			
			if (!titleTextBuf.canBeReuse()) {
				titleTextBuf = rtfObjfactory.creatParagraphText();
			}
			
			if (!contactParagraph.canBeReuse()) {
				contactParagraph = rtfObjfactory.createParagraph();
			}
			
			if (!contactTextBuf.canBeReuse()) {
				contactTextBuf = rtfObjfactory.creatParagraphText();
			}
			
			if (!phoneParagraph.canBeReuse()) {
				phoneParagraph = rtfObjfactory.createParagraph();
			}
			
			if (!phoneTextBuf.canBeReuse()) {
				phoneTextBuf = rtfObjfactory.creatParagraphText();
			}
			
			if (xTem > PW) {
				xTem = xPos;
			}

			// Each box is shifted left by half the width it is created with, centring it on xTem;
			// the first box sits 280 twips plus half the middle box's height above y, and the last
			// the same distance below.
			int titleAbsXPos = xTem - TW / 2;
			int contactAbsXPos = xTem - BW1 / 2;
			int phoneAbsXPos = xTem - BW2 / 2;

			int titleAbsYPos = yPos - BH / 2 - 280;
			int contactAbsYPos = yPos;
			int phoneAbsYPos = yPos + BH / 2 + 280;

			FontInfo titleFontInfo = new FontInfo();
			titleFontInfo.setFontName(FT.getFontName());
			titleFontInfo.setFontSize(FT.getSize());

			titleTextBuf.setForeColor(DEF_COLOR);
			titleTextBuf.setValue("JReport Evaluation Copy");
			titleTextBuf.setFont(titleFontInfo);
			titleParagraph.addText(titleTextBuf);

			FontInfo contactFontInfo = new FontInfo();
			contactFontInfo.setFontName(FB.getFontName());
			contactFontInfo.setFontSize(FB.getSize());

			contactTextBuf.setForeColor(DEF_COLOR);
			contactTextBuf.setFont(contactFontInfo);
			contactTextBuf.setValue(CONTACT);
			contactParagraph.addText(contactTextBuf);

			phoneTextBuf.setFont(contactFontInfo);
			phoneTextBuf.setForeColor(DEF_COLOR);
			phoneTextBuf.setValue(PHONE);
			phoneParagraph.addText(phoneTextBuf);

			// Each of the three boxes is a text field without background or border.
			TextField tbuf = rtfObjfactory.creatTextField(titleAbsXPos, titleAbsYPos, TW, TH);
			Color noneColor = null;
			tbuf.setBackGround(noneColor);
			tbuf.setBorderInfo(null, null, null, null);
			tbuf.setValue(titleParagraph);
			docPage.addField(tbuf);

			tbuf = rtfObjfactory.creatTextField(contactAbsXPos, contactAbsYPos, BW1, BH);
			tbuf.setBackGround(noneColor);
			tbuf.setBorderInfo(null, null, null, null);
			tbuf.setValue(contactParagraph);
			docPage.addField(tbuf);

			tbuf = rtfObjfactory.creatTextField(phoneAbsXPos, phoneAbsYPos, BW2, BH);
			tbuf.setBackGround(noneColor);
			tbuf.setBorderInfo(null, null, null, null);
			tbuf.setValue(phoneParagraph);
			docPage.addField(tbuf);

			xTem += xStep;
			yPos += yStep;
		}
	}


	/**
	 * All paragraphs, runs, fields, tables, rows and cells made in this class come from this
	 * factory, built from the shared cache and the temporary path.
	 */
	protected void createObjFactory(String tempPath) {
		rtfObjfactory = new ObjectFactory(cache, tempPath);
	}
}
