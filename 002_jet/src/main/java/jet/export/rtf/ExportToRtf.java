/*
 * Turns one laid-out report page into positioned RTF objects in twips. Each object is converted
 * through rtfObjfactory and placed on docPage. writePage and writeSubReport sort their objects
 * into several groups: objects written at once, a table frame and its columns, section backgrounds
 * with their bottom lines, shapes, section contents and straight lines. They then emit these
 * groups in a fixed order. writeObject picks a writer from the object-type bits, and containers
 * recurse into it, so nested coordinates are added up through the shared offsets stack, which each
 * writer pushes and pops in pairs. Hashtables keyed by template hold font, padding, border and
 * image results across objects that share a template, but only when no formula can change the
 * properties involved.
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
import jet.export.rtf.api.BorderInfo;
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
 * Exporter to MS RTF format.
 * Ratio is 1 twip = 1/20 point.
 * An inch is 1440 twips. Twip (twentieth of a point).
 *
 */
class ExportToRtf extends BaseRtfExport{
	/**
	 * Created from Toolkit.getDefaultToolkit the first time writePicture decodes a blob picture,
	 * then kept for every later blob.
	 */
	private Toolkit toolkit;
	/**
	 * Built once, on the first page that has objects, and then shared by empty paragraph frames,
	 * empty field text and empty first cells of merged rows, so no caller should add content to
	 * it.
	 */
	private Paragraph emptyParagraph;
	/**
	 * Bottom-line coordinates {x1, y1, x2, y2} in twips for page-level sections. writePage sets a
	 * fresh list before drawSectionBackground adds to it and sets it back to null once the lines
	 * are drawn.
	 */
	private List lines;  // vector

	ExportToRtf(Communicator comm, boolean isExportPage){
		super(comm, isExportPage);
	}
	protected void initalValible(){
		super.initalValible();
	}
	protected void clear(){
		super.clear();
	}
	/**
	 * A page with no objects returns at once and does not touch any state. Otherwise one pass
	 * sorts the objects, and a fixed sequence of passes then emits them in layers.
	 */
	protected void writePage(DSPage page) throws IOException {

		int objCount = page.size();
		if (objCount == 0) {
			return;
		}
		if(emptyParagraph == null){
			emptyParagraph = rtfObjfactory.creatBlankParagrph();
		}
		// Each page gets a new reusable paragraph and text run. buildStyledText and
		// buildRenderedText take them whenever canBeReuse allows, so they must exist before any
		// field text is built.
		reusableParagraph = rtfObjfactory.createParagraph();
		reusableParagraph.clear();
		reusableText = rtfObjfactory.creatParagraphText();
		reusableText.clear();

		// Base offset for the page. Every Offset pushed by a nested writer is built on top of this
		// one, and it is popped as the last step.
		offsets.push(new Offset(0, 0));
		DSTable drawTable = null;
		boolean hasTable = false;
		// Shapes, lines and sections are only collected here, in page order. Every other object is
		// written immediately through writeObject with zero extra offsets.
		List barShapes = new Vector(objCount);
		List secoundLinePriority = new Vector();
		List sectionChildren = new Vector();
		Rectangle tableBound = null;
		List tableChildren = null;
		lines = new Vector();
		for (int i = 0; i < objCount; i++) {
			JRObjectResult obj = page.getObject(i);
			obj = getRealObject(obj);
			// The real object is resolved first, so the export check and the type test apply to
			// the resolved object and not to the wrapper.
			if (!isExport(obj)) continue;

			int objectType = obj.getObjectType();
			// Types with the 0x10 bit are shapes. Type 22 is the one drawShape draws as a straight
			// line, and those are held back until the very end.
			if((objectType & 0x10) == 0x10){
				// graphic shapes, lines are drawn last
				if(objectType == 22){
					secoundLinePriority.add(obj);
				}else{
					barShapes.add(obj);
				}
			}else if(objectType == 16385){
				hasTable = true;
				drawTable = (DSTable)obj;
			}else if((objectType & 0x200) == 0x200){
				sectionChildren.add(obj);
			}else{
				writeObject(obj, 0, 0);
			}
		}
		// The table frame is drawn first because the twip bounds it returns are what drawColumns
		// later uses to position and size every column.
		if(hasTable){
			tableBound = drawTable(drawTable);
			tableChildren = drawTable.getChildren();
			drawTable = null;
		}
		// A null template sends each section's bottom line into the page-level lines list, not
		// into sectionLines.
		for(int i = 0; i<sectionChildren.size(); i++){
			drawSectionBackground((DSSection)sectionChildren.get(i), 0, 0, null);
		}
		if(hasTable){
			drawColumns(tableChildren, tableBound);
		}

		// Collected section bottom lines are drawn with width 20 twips, which is one point at 1/20
		// point per twip.
		int lineNum = lines.size();
		if(lineNum>0){
			LineInfo linfo = new LineInfo();
			linfo.setLineWidth(20);
			for(int i = 0; i<lineNum; i++){
				int[] coory = (int[])lines.get(i);
				docPage.drawLine(coory[0], coory[1], coory[2], coory[3], linfo);
			}
		}
		lines = null;

		// Order from here on: shapes, then section children, then straight lines, so lines are
		// emitted after all other page content.
		for(int i = 0; i<barShapes.size(); i++){
			drawShape( (DSShape)barShapes.get(i));
		}
		for(int i = 0; i<sectionChildren.size(); i++){
			writeSectionChildren((DSSection)sectionChildren.get(i), 0, 0);
		}
		for(int i = 0; i<secoundLinePriority.size(); i++){
			drawShape( (DSShape)secoundLinePriority.get(i));
		}
		offsets.pop();
	}
	//Now only handle one table
	private Rectangle drawTable(DSTable tb){
		// Reads Background and ShowBorder from the table and draws one filled rectangle at the
		// table's position, shifted by the current top offset. It returns that rectangle in twips
		// for drawColumns.
		Color backgroundColor = getColorProperty(tb, "Background");
		boolean showBorder = getBooleanProperty(tb, "ShowBorder");

		Offset offset = (Offset)offsets.peek();
		int tx = unitToTwip(tb.getX() + offset.dx);
		int ty = unitToTwip(tb.getY() + offset.dy);
		int tw = unitToTwip(tb.getWidth());
		int th = unitToTwip(tb.getHeight());

		LineInfo linfo = null;
		// Without ShowBorder the line info stays null and only the fill is passed to drawShape.
		if(showBorder){
			linfo = new LineInfo();
			linfo.setLineWidth(20);
		}
		docPage.drawShape(tx , ty , tw , th, backgroundColor, linfo, 1);

		return new Rectangle(tx, ty, tw, th);
	}

	/**
	 * Bottom-line lists keyed by subreport template. drawSectionBackground fills them, and
	 * writeSubReport draws and removes them after handling that subreport's sections.
	 */
	private Hashtable sectionLines = new Hashtable();

	/**
	 * Draws a section's background fill and records its bottom line for later, without drawing the
	 * line now. offx is not used in the position; y comes from getY with offy.
	 */
	private void drawSectionBackground(DSSection sc, int offx, int offy, Object template){
		Vector lineCoor = null;
		// The template's list is registered before the early return below, so a template can get
		// an empty entry even when its section draws nothing.
		if(template != null){
			if(sectionLines.containsKey(template)){
				lineCoor = (Vector)sectionLines.get(template);
			}else{
				lineCoor = new Vector();
				sectionLines.put(template, lineCoor);
			}
		}

		Color bg = getColorProperty(sc, "Background");
		boolean showline = getBooleanProperty(sc, "ShowBottomLine");
		// With no background and no bottom line there is nothing to place, so no coordinates are
		// computed.
		if(bg == null && !showline){
			return;
		}

		Offset offset = (Offset)offsets.peek();
		int x = unitToTwip(sc.getX() + offset.dx);
		int y = unitToTwip(getY(sc, offy) + offset.dy);
		int w = unitToTwip(sc.getWidth());
		int h = unitToTwip(sc.getHeight());

		if(bg != null)
			docPage.drawShape(x, y, w, h, bg, null, 1);
		if(showline){
			// The line runs along the section's bottom edge across its full width. For y 1440 and
			// h 720 it goes from (x, 2160) to (x + w, 2160).
			int bottomLine = y+h;
			if(lineCoor == null){
				lines.add(new int[]{x, bottomLine, x+w, bottomLine});
			}else{
				lineCoor.add(new int[]{x, bottomLine, x+w, bottomLine});
			}
		}
	}

	/**
	 * Every column takes the table's top and height, so backgrounds and dividers span the full
	 * table height whatever the column's own height.
	 */
	private void drawColumns(List columns, Rectangle bound){
		int y = bound.y;
		int h = bound.height;

		Color bg = null;
		// One shared one-point line info is used for every column divider.
		LineInfo linfo = new LineInfo();
		linfo.setLineWidth(20);
		for(int i = 0; i<columns.size(); i++){
			DSColumn column = (DSColumn)columns.get(i);
			bg = getColorProperty(column, "Background");

			// Column x is the table's left edge in twips plus the column's own x, so it
			// relies on bound coming from drawTable on the same offset stack.
			int x = bound.x+unitToTwip(column.getX());
			int w = unitToTwip(column.getWidth());
			if(bg != null){
				docPage.drawShape(x, y, w, h, bg, null, 1);
			}

			// ShowBorder on a column draws only a vertical line at its left edge. The right edge
			// comes from the next column or from the table frame.
			boolean hasLine = getBooleanProperty(column, "ShowBorder");
			if(hasLine){
				docPage.drawLine(x, y, x, y+h, linfo);
			}
		}
	}
	/**
	 * Writes a section's children in reverse list order after pushing an offset for the section.
	 * An empty section pushes nothing and returns.
	 */
	private void writeSectionChildren(DSSection sectionObj, int offx, int offy) throws IOException {
		List children = sectionObj.getChildren();
		int num = children.size();
		if(num == 0){
			return;
		}

		offsets.push(new Offset( (Offset)offsets.peek(),
								 sectionObj.getX(),
								 getY(sectionObj, offy))
					 );
		// Children are placed relative to the section's start y position, not to the y offset the
		// caller passed in.
		offy = sectionObj.getStartYPos();
		for (int i = num-1; i >=0; i--) {
			JRObjectResult obj = (JRObjectResult)children.get(i);
			writeObject(obj, offx, offy);
		}
		offsets.pop();
	}

	/**
	 * Type 18 is skipped and nothing is drawn for it. The other shapes are sized from
	 * DSShapeRegion, and a null region also draws nothing.
	 */
	private void drawShape(DSShape shape){

		int type = shape.getObjectType();
		if(type == 18){
			return;
		}
		Rectangle bounding = (new DSShapeRegion(shape, false)).getShapeRegion();
		if(bounding == null){
			return;
		}
		int x = unitToTwip(bounding.x);
		int y = unitToTwip(bounding.y);
		int w = unitToTwip(bounding.width);
		int h = unitToTwip(bounding.height);
		// A type 22 shape becomes a line from the region's top-left to its bottom-right corner.
		// For a region at (0, 0) sized 100 by 0 twips this is a horizontal line.
		if(type == 22){
			LineInfo linfo = new LineInfo();
			linfo.setColor(getColorProperty(shape, "LineColor"));
			setLineStyle(linfo, getIntProperty(shape, "LineStyle"));
			// LineWidth is in report units and is converted to twips like the coordinates.
			linfo.setLineWidth(unitToTwip(getIntProperty(shape, "LineWidth")));
			docPage.drawLine(x, y, x+w, y+h, linfo);
		}else{
			LineInfo linfo = null;
			int borderWidth = 0;
			borderWidth = unitToTwip(getIntProperty(shape, "BorderWidth"));
			Color backgroundColor = getColorProperty(shape, "Background");
			// The box is moved in by half the border width and shrunk by the full width. With a
			// 40-twip border, x and y grow by 20 and w and h shrink by 40, which keeps the
			// outline's centre line inside the original bounds.
			if(borderWidth > 0){
				linfo = new LineInfo();
				linfo.setColor(getColorProperty(shape, "BorderColor"));
				setLineStyle(linfo, getIntProperty(shape, "BorderStyle"));
				x += borderWidth>>1;
				y += borderWidth>>1;
				w -= borderWidth;
				h -= borderWidth;
				linfo.setLineWidth(borderWidth);
			}
			int shadeType;
			// Type 19 maps to shade type 3, type 20 to 2 and every other shape to 1, and the
			// result is passed on to docPage.drawShape.
			switch(type){
				case 19 :
					shadeType = 3;
					break;
				case 20 :
					shadeType = 2;
					break;
				default :
					shadeType = 1;
			}
			docPage.drawShape(x, y, w, h, backgroundColor, linfo, shadeType);
		}

	}
	/**
	 * Lays out a subreport the same way writePage lays out a page: background first, then the
	 * grouped children in layers, then the border last of all. The children are placed under a
	 * pushed offset.
	 */
	private void writeSubReport(DSSubReport sub, int offx, int offy) throws IOException {
		int[] offCoor = drawBackGround(sub, offx, offy);

		List children = sub.getChildren();
		// Children are sorted by zOrder and then visited from last to first. If several tables are
		// present, the lowest-index one after sorting is the one drawn.
		children = zOrder(children);
		int num = children.size();
		// A subreport without children still gets its border, drawn at the coordinates
		// drawBackGround returned.
		if(num == 0){
			drawBorder(sub, offCoor[0], offCoor[1], offCoor[2], offCoor[3]);
			return;
		}

		offsets.push(new Offset( (Offset)offsets.peek(),
								 sub.getX(),
								 getY(sub, offy))
					 );
		// From here on, offy is the subreport's start y position, which its direct children and
		// sections use.
		offy = sub.getStartYPos();

		List sectionChildren = new Vector();
		List barShapes = new Vector();
		List secoundLinePriority = new Vector();
		boolean hasTable = false;
		Rectangle tableBound = null;
		List tableChildren = null;
		DSTable drawTable = null;
		for (int i = num - 1; i >= 0; i--) {
			JRObjectResult obj = (JRObjectResult) children.get(i);
			obj = getRealObject(obj);
			if (!isExport(obj)) continue;

			int objType = obj.getObjectType();
			if((objType & 0x10) == 0x10){
				if(objType == 22)
				{
					secoundLinePriority.add(obj);
				}else{
					barShapes.add(obj);
				}
			}else if(objType == 16385){
				hasTable = true;
				drawTable = (DSTable)obj;
			}else if((objType & 0x200) == 0x200){
				sectionChildren.add(obj);
			}else{
				// Direct children are written with an x offset of 0 and the subreport's start y.
				writeObject(obj, 0, offy);
			}
		}
		if(hasTable){
			tableBound = drawTable(drawTable);
			tableChildren = drawTable.getChildren();
			drawTable = null;
		}

		// The template keys this subreport's bottom lines in sectionLines, so sections of the same
		// template add to one list.
		DSTemplatible template = (DSTemplatible)sub.getTemplate();
		for(int i = 0; i<sectionChildren.size(); i++){
			drawSectionBackground((DSSection)sectionChildren.get(i), offx, offy, template);
		}
		if(hasTable){
			drawColumns(tableChildren, tableBound);
		}

		// Lines collected for this template are drawn once at 20 twips and then removed, so the
		// next subreport with this template starts with an empty list.
		if(sectionLines.containsKey(template)){
			Vector lines = (Vector)sectionLines.get(template);
			int lineNum = lines.size();
			if(lineNum>0){
				LineInfo linfo = new LineInfo();
				linfo.setLineWidth(20);
				for(int i = 0; i<lineNum; i++){
					int[] coory = (int[])lines.get(i);
					docPage.drawLine(coory[0], coory[1], coory[2], coory[3], linfo);
				}
			}
			sectionLines.remove(template);

		}
		for (int i = 0; i < barShapes.size(); i++) {
			drawShape((DSShape)barShapes.get(i));
		}
		for(int i = 0; i<sectionChildren.size(); i++){
			writeSectionChildren((DSSection)sectionChildren.get(i), offx, offy);
		}
		for(int i = 0; i<secoundLinePriority.size(); i++){
			drawShape( (DSShape)secoundLinePriority.get(i));
		}
		// The offset is popped before the border is drawn, because drawBorder uses coordinates
		// computed before the push.
		offsets.pop();
		drawBorder(sub, offCoor[0], offCoor[1], offCoor[2], offCoor[3]);
	}

	/**
	 * Sends one object to its writer based on the type bits. The order of the tests matters: the
	 * container bit 0x20 is checked before section, field, picture and shape. For example type 264
	 * (0x108) has the 0x100 bit, goes to writeField and is painted there as an image.
	 */
	private void writeObject(JRObjectResult obj, int offx, int offy) throws IOException {
		if (!isExport(obj)) return;
		int type = obj.getObjectType();
		// These container types are handled here: 33, 37 and 45 as subreports, 34 as a cross-tab,
		// and the three large 0x40000-range types as paragraph frame, table object and
		// multi-value. Every other container goes to writeContainer.
		if ((type & 0x20) == 0x20) {//container
			switch (type) {
				case 33:
				case 37:
				case 45:
					writeSubReport((DSSubReport)obj, offx, offy);
					break;
				case 34:
					writeCrossTab((DSCrossTab)obj, offx, offy);
					break;
				case 262178:
					writeParagraphFrame((DSParagraph)obj, offx, offy);
					break;
				case 262179:
					writeTableObject((DSTableObject)obj, offx, offy);
					break;
				case 262183:
					writeMultiValue((DSMultiValueContainer)obj, offx, offy);
					break;
				case 40:
					writeMap((DSMap)obj, offx, offy);
					break;
				default:
					writeContainer((DSContainer)obj, offx, offy);
			}
		} else if ((type & 0x200) == 0x200) {//section
			writeContainer((DSContainer)obj, offx, offy);
		} else if ((type & 0x100) == 0x100) {
			writeField((DSField)obj, offx, offy);
		} else if (type == 71) {
			writeChartPlatform((DSChartPlatform)obj, offy);
		} else if ((type & 0x80) == 0x80) {
			writePicture((DSPicture)obj, type, offy);
		} else if(type == 4096){
			writeUdo((JRVisiableResult)obj, offy);
		} else if((type & 0x10) == 0x10){
			drawShape((DSShape)obj);
		} else {
			// An unmatched type writes nothing; it is only logged when that log level is on.
			if (JRLog.isAd()) {
				JRLog.print("Export to absolute rtf, can not handle this object, "
						+ "its type is:(" + type + ")");
			}
		}
	}
	/**
	 * Unlike most writers, this adds offx into x. The image field gets the container's box, while
	 * writeImageRender then places the image at the render's own position and size.
	 */
	private void writeMultiValue(DSMultiValueContainer multi, int offx, int offy) throws IOException {

		Offset offset = (Offset)offsets.peek();
		int x = unitToTwip(multi.getX() + offset.dx + offx);
		int y = unitToTwip(getY(multi, offy) + offset.dy);
		int w = unitToTwip(multi.getWidth());
		int h =	unitToTwip(multi.getHeight());

		ImageField imageField = rtfObjfactory.creatImageField(x, y, w, h);
		writeImageRender(multi, multi.getRender(), imageField, offy);
	}

	/**
	 * Loads and creates the renderer class named by the UDORenderName property on every call,
	 * paints it into an image and adds that image at the object's twip box.
	 */
	private void writeUdo(JRVisiableResult visiable, int offy) throws IOException {

		Offset offset = (Offset)offsets.peek();
		int x = unitToTwip(visiable.getX() + offset.dx);
		int y = unitToTwip(getY(visiable, offy) + offset.dy);
		int w = unitToTwip(visiable.getWidth());
		int h =	unitToTwip(visiable.getHeight());
		int ex = x+w;
		int ey = y+h;

		try{
			JRObjectRender jRenderer = (JRObjectRender)DynamicClassManager.getInstance().getClass((String)visiable.getPropertyByName("UDORenderName").getObject()).newInstance();

			if (jRenderer == null)
			   return;
			// The renderer must also be an AWT Component, because bounds and painting go through
			// the Component casts.
			jRenderer.setProperty(visiable);
			Rectangle bounds = visiable.getBounds();
			((Component)jRenderer).setBounds(bounds);
			// A zero or negative width or height returns before the image is created, because a
			// BufferedImage cannot be made with such a size.
			if(bounds.width <= 0 || bounds.height <= 0)
				return;
			// ARGB keeps the areas the renderer does not paint transparent.
			Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = img.getGraphics();
			try{
				g.setClip(0, 0, bounds.width, bounds.height);
				((Component)jRenderer).paint(g);
			}finally{
				// The Graphics is disposed even if paint throws. The exception still propagates
				// after that.
				g.dispose();
			}
			ImageField imageField = rtfObjfactory.creatImageField(x, y, w, h);
			imageField.setImage(x, y, w, h, img);
			docPage.addField(imageField);

		}catch(ClassNotFoundException ne){
			if (JRLog.isError(2))
				JRLog.error(2, 2403003, ne);
		}catch(InstantiationException ie){
			if (JRLog.isError(2))
				JRLog.error(2, 2403004, ie);
		}catch(IllegalAccessException ae){
			if (JRLog.isError(2))
				JRLog.error(2, 2403005, ae);
		}
	}
	/**
	 * Type 128 pictures come from the image engine and are cached per template as a PNG written to
	 * a temporary file. Type 129 pictures are decoded from a binary column of the current record.
	 * Any other type, or no image, writes nothing.
	 */
	private void writePicture(DSPicture pic, int type, int offy) throws IOException {
		ImageInfo imageInfo = null;
		if (type == 128) {
			DSTemplatible template = (DSTemplatible)pic.getTemplate();
			// A template whose image was already encoded reuses that ImageInfo, so the PNG is
			// produced and written once per template.
			imageInfo = (ImageInfo)templateCache.get(template);
			if (imageInfo == null) {
				Image image = imageEngine.getImage(true, false, pic).getImage();
				if(image != null){
					File cacheImage = cache.getNextTemporaryFile();
					byte[] ds = new ImageEncoder().renderImageToPNG(image);
					writeHex(cacheImage, ds);
					imageInfo = new ImageInfo(cacheImage, image.getWidth(null), image.getHeight(null));
					templateCache.put(template, imageInfo);
				}
			}

		} else if (type == 129) {//blob picture
			// ColumnName picks the cell. A null cell value skips the picture, and so do null
			// bytes.
			DbBinary binary = (DbBinary) pic.getRecord().getCell(getStringProperty(pic, "ColumnName"));
			if(!binary.isNull()){
				byte[] rawdata = binary.get();
				int fileType = ((Integer)pic.getPropertyByName("MediaType").getObject()).intValue();
				if (rawdata != null) {
    				Image image = null;
    				// MediaType 2 makes the format be detected from the bytes before the branch
    				// below.
    				if (fileType == 2)
    					fileType = PictureFileFormatDetector.getPictureFileType(rawdata);
					if(toolkit == null)
						toolkit = Toolkit.getDefaultToolkit();

					// Formats 4 and 0 go straight to Toolkit.createImage, format 1 goes through
					// the bitmap reader, and any other format leaves the image null.
					if (fileType == 4 || fileType == 0)
							image = toolkit.createImage(rawdata);
					else if (fileType == 1) {
						BitmapReader jbp = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(rawdata)));
						if(jbp != null){
							image = toolkit.createImage( jbp.getMemImgSrc());
						}
					}
					if(image != null){
						prepareImage(image);
						imageInfo = new ImageInfo(image);
					}
				}
			}
		}
		if (imageInfo == null) {
			return;
		}
		// Offsets and sizes in report units are converted to twips, and writeImage receives left,
		// top, right and bottom edges, not a width and height.
		Offset offset = (Offset)offsets.peek();
		int sleft = unitToTwip(pic.getX() + offset.dx);
		int sright = sleft + unitToTwip(pic.getWidth());
		int stop = unitToTwip(getY(pic, offy) + offset.dy);
		int sbottom = stop + unitToTwip(pic.getHeight());

		docPage.writeImage(sleft, stop, sright, sbottom, imageInfo);
	}

	/**
	 * The chart is painted again on each call through platformImage and placed at its twip box
	 * under the current offset.
	 */
	private void writeChartPlatform(DSChartPlatform obj, int startYPos) throws IOException {
		Offset offset = (Offset)offsets.peek();
		int sleft = unitToTwip(obj.getX() + offset.dx);
		int stop = unitToTwip(getY(obj, startYPos) + offset.dy);
		int sright = sleft + unitToTwip(obj.getWidth());
		int sbottom = stop + unitToTwip(obj.getHeight());

		ImageInfo imageInfo = platformImage(obj);
		docPage.writeImage(sleft, stop, sright, sbottom, imageInfo);
	}

	/**
	 * The image for the map object is built each call and written over its twip box, given as
	 * left, top, right and bottom edges.
	 */
	private void writeMap(DSMap map, int offx, int offy) throws IOException {

		Offset offset = (Offset)offsets.peek();
		int left = unitToTwip(map.getX() + offset.dx);
		int top = unitToTwip(getY(map, offy) + offset.dy);
		int w = unitToTwip(map.getWidth());
		int h =	unitToTwip(map.getHeight());
		int ex = left+w;
		int ey = top+h;

		Image img = new JReportMap().getMapImage(map);
		ImageInfo imageInfo = new ImageInfo(img);
		docPage.writeImage(left, top, ex, ey, imageInfo);
	}
	/**
	 * Builds one RTF paragraph from the paragraph's children, each turned into a text run or an
	 * inline image. A paragraph with no children returns the shared emptyParagraph.
	 */
	private Paragraph buildParagraph(DSParagraph paragraph) throws IOException {
		List children = paragraph.getChildren();
		byte halign = 0;
		int countNum = children.size();
		Paragraph paragraphobj = null;

		if(countNum > 0){
			paragraphobj = rtfObjfactory.createParagraph();
			int horizontalAlign = getNewIntProperty(paragraph, "HorizontalAlignment");
			// alignmentOf passes 0 to 3 through unchanged and maps any other value to 4.
			halign = alignmentOf(horizontalAlign);
			paragraphobj.setAlignment(halign);
			JRObjectResult child = null;
			for(int i = 0; i<countNum; i++){
				child = getRealObject((JRObjectResult)children.get(i));
				int type = child.getObjectType();
				if (!isExport(child)) continue;
				// Order of checks: text runs, chart type 71, pictures with the 0x80 bit, then
				// fields either by the 0x100 bit or by class, and multi-value containers. Any
				// other child adds nothing.
				if(child instanceof DSParagraphText){
					addTextRun(paragraphobj, (DSParagraphText)child);
				}else if(type == 71){
					 addPlatformImage(paragraphobj, (DSChartPlatform)child);
				 }else if((type & 0x80) == 0x80){
						 addPictureImage(paragraphobj, (DSPicture)child);
				 }else if((type & 0x100) == 0x100){
						addFieldContent(paragraphobj, (DSField)child);
				 }else if(child instanceof DSField){
					 addFieldContent(paragraphobj, (DSField)child);
				 }else if(child instanceof DSMultiValueContainer){
					 addRenderImage(paragraphobj, (DSMultiValueContainer)child);
				 }
			}
		}
		else{
			paragraphobj = emptyParagraph;
		}

		return paragraphobj;
	}

	/**
	 * Writes a paragraph object as a positioned text field. The box is computed from the offset
	 * read before the push, and the pushed offset for the frame stays in place while the paragraph
	 * is built.
	 */
	private void writeParagraphFrame(DSParagraph paragraph, int offx, int offy) throws IOException{
		Offset offset = (Offset)offsets.peek();
		int y = getY(paragraph, offy);
		int x = paragraph.getX();

		offsets.push(new Offset((Offset)offsets.peek(), x, y));
		int top = unitToTwip(y + offset.dy);
		int left = unitToTwip(x + offset.dx);
		int w = unitToTwip(paragraph.getWidth());
		int h = unitToTwip(paragraph.getHeight());

		TextField paraField = rtfObjfactory.creatTextField(left, top, w, h);
		// The four border entries are left null when handed to the field.
		LineInfo[] lineinfos = new LineInfo[4];
		paraField.setBorderInfo(lineinfos[0], lineinfos[1], lineinfos[2], lineinfos[3]);
		paraField.setBackGround(getNewColorProperty(paragraph, "Background"));

		Paragraph paragrphobj;
		paragrphobj = buildParagraph(paragraph);
		paraField.setValue(paragrphobj);
		docPage.addField(paraField);

		offsets.pop();
	}

	/**
	 * Adds the multi-value render's image inline, with its display area set to the render's size
	 * in twips. A render without an image adds nothing.
	 */
	private void addRenderImage(Paragraph child, DSMultiValueContainer multi) throws IOException {

		Render render = multi.getRender();
		Image image = render.getImage();
		if(image == null) return;
		ImageInfo imageInfo = new ImageInfo(image);
		int width = unitToTwip(render.getWidth());
		int height = unitToTwip(render.getHeight());
		imageInfo.setShowArea(width, height);
		child.addImage(imageInfo);
	}
	/**
	 * Paints the chart into an opaque RGB image the size of its bounds. BufferedImage throws
	 * IllegalArgumentException for a zero width or height, so the bounds must be positive.
	 */
	private ImageInfo platformImage(DSChartPlatform obj){
		Rectangle rec = obj.getBounds();
		Image img = new BufferedImage(rec.width, rec.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		obj.paint(g);
		g.dispose();
		ImageInfo imageInfo = new ImageInfo(img);

		return imageInfo;
	}

	/**
	 * Image results keyed by picture template, filled by writePicture for type 128 pictures.
	 */
	private Hashtable templateCache = new Hashtable();

	/**
	 * Returns null when the engine gives no image. Otherwise the image is written as hex-encoded
	 * PNG into a temporary file and paired with its pixel width and height.
	 */
	private ImageInfo pictureInfo(DSPicture picture) throws IOException {

		Image image = imageEngine.getImage(true, false, picture).getImage();
		if(image == null){
			return null;
		}

		ImageInfo imageInfo = null;
		DSTemplatible template = (DSTemplatible) picture.getTemplate();
		File cacheImage = (File)templateCache.get(template);
		if(cacheImage == null){
			cacheImage = cache.getNextTemporaryFile();
			byte[] ds = new ImageEncoder().renderImageToPNG(image);
			writeHex(cacheImage, ds);
		}
		imageInfo = new ImageInfo(cacheImage, image.getWidth(null), image.getHeight(null));

		return imageInfo;
	}

	/**
	 * Lower-case hex digits indexed by nibble value 0 to 15.
	 */
	private static byte[] HEX_DIGITS = new byte[] { (byte) '0', (byte) '1', (byte) '2',
			(byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8',
			(byte) '9', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e',
			(byte) 'f'
	};

	/**
	 * Writes each byte as two lower-case hex characters, high nibble first, so the file is twice
	 * the length of the data. For byte 0x3F the output is '3' then 'f'. For byte -1 the
	 * sign-extended shift still masks to 15, giving "ff".
	 */
	private void writeHex(File hexFile, byte[] ds) throws IOException {
		int len = ds.length*2;
		FileOutputStream out = new FileOutputStream(hexFile);
		byte[] hs = new byte[len];

		// j moves twice per byte, once in the loop header and once in the body, so the digit pairs
		// never overlap.
		for (int i = 0, j = 0; i < ds.length; i++, j++) {
			hs[j] = HEX_DIGITS[( (ds[i] >> 4) & 0x0f)];
			j++;
			hs[j] = HEX_DIGITS[( (ds[i]) & 0x0f)];
		}
		out.write(hs);
		// The stream is closed only after a successful write.
		out.close();
	}

	/**
	 * Adds a freshly painted chart image inline in the paragraph, sized by the chart bounds.
	 */
	private void addPlatformImage(Paragraph p, DSChartPlatform obj) throws IOException {
		ImageInfo imageInfo = platformImage(obj);
		p.addImage(imageInfo);
	}

	/**
	 * A picture whose image is missing is left out of the paragraph and no placeholder is added.
	 */
	private void addPictureImage(Paragraph p, DSPicture picture) throws IOException {
		ImageInfo imageInfo = pictureInfo(picture);
		if(imageInfo != null){
			p.addImage(imageInfo);
		}
	}

	/**
	 * A text render adds one run styled from the field's font, colour, underline and strike-out
	 * properties. Any other render adds its image inline, with its display area set to the
	 * render's size in twips.
	 */
	private void addFieldContent(Paragraph p, DSField field) throws IOException {
		Render rl = field.getRender();
		if (rl instanceof RenderText) {
			Color bgColor = getColorProperty(field, "Background");
			Color forColor = getColorProperty(field, "Foreground");

			ParagraphText textInPara = rtfObjfactory.creatParagraphText();
			textInPara.setBackColor(bgColor);
			textInPara.setForeColor(forColor);
			boolean undel = getBooleanProperty(field, "Underline");

			PropertyInfo pInfo = (new PropertyInfo(getStringProperty(field, "FontFace"),
					fieldFontPixels(field),
					getBooleanProperty(field, "Bold"),
					getBooleanProperty(field, "Italic"),
					getBooleanProperty(field, "StrikeOut")));

			// Underline always uses style 1 and the foreground colour when passed to I.
			if(undel){
				pInfo.I((byte)1, forColor);
			}
			// The run's text is the field's toString value.
			String str = field.toString();
			textInPara.setValue(str);
			textInPara.setFont(pInfo.getFontInfo());
			p.addText(textInPara);
		}else {
			Image image = rl.getImage();
			if(image == null) return;
			ImageInfo imageInfo = new ImageInfo(image);
			int width = unitToTwip(rl.getWidth());
			int height = unitToTwip(rl.getHeight());
			imageInfo.setShowArea(width, height);
			p.addImage(imageInfo);
		}
	}

	/**
	 * Adds one styled text run from a paragraph text child, read through the new-style property
	 * getters. Strike-out, superscript and subscript are applied as a font effect rather than
	 * through PropertyInfo.
	 */
	private void addTextRun(Paragraph p, DSParagraphText text) {
		ParagraphText textInPara = rtfObjfactory.creatParagraphText();
		Color bgColor = getNewColorProperty(text, "Background");
		Color forColor = getNewColorProperty(text, "Foreground");
		textInPara.setBackColor(bgColor);
		textInPara.setForeColor(forColor);

		boolean undel = getNewBoolean(text, "Underline");
		boolean isStrikeOut = getNewBoolean(text, "StrikeOut");

		// Strike-out is passed as false here and set through FontEffectInfo below instead.
		PropertyInfo pInfo = (new PropertyInfo(getNewStringProperty(text, "FontFace"),
			resultFontPixels(text), getNewBoolean(text, "Bold"),
			getNewBoolean(text, "Italic"), false));

		// Underline style and colour come from their own properties. The style is cast to a byte,
		// so only small values carry through unchanged.
		if (undel){
			int style = getNewIntProperty(text, "UnderlineStyle");
			Color undelColor = getNewColorProperty(text, "UnderlineColor");
			pInfo.I((byte) style, undelColor);
		}

		FontInfo font = pInfo.getFontInfo();
		FontEffectInfo effectinfo = null;
		if(isStrikeOut){
			effectinfo = new FontEffectInfo();
			effectinfo.setStrike(true);
		}
		// SupersubScript 1 sets superscript and 2 sets subscript. Any other value leaves the
		// effect unchanged, and an effect object is created only when one is needed.
		int script = getNewIntProperty(text, "SupersubScript");
		if(script == 1){
			if(effectinfo == null) effectinfo = new FontEffectInfo();
			effectinfo.setSupScript(true);
		}
		if(script == 2){
			if(effectinfo == null) effectinfo = new FontEffectInfo();
			effectinfo.setSubScript(true);
		}
		if(effectinfo != null){
			font.setEffect(effectinfo);
		}
		String texts = text.getText();
		textInPara.setValue(texts);
		textInPara.setFont(font);
		p.addText(textInPara);
	}
	/**
	 * One ShadeInfo is refilled with a colour before each setShading call in the table and
	 * cross-tab writers.
	 */
	private ShadeInfo shadeInfo = new ShadeInfo();
	/**
	 * Writes a table object as an RTF table. The layout engine splits it into rows of ObjectRect
	 * cells, each cell is filled from its object or given its plain cell colour, and row merges
	 * are marked. The table's offset is pushed while the cells are built.
	 */
	private void writeTableObject(DSTableObject tb, int offx, int offy) throws IOException {

		Offset offset = (Offset)offsets.peek();
		int oy = getY(tb, offy);
		offsets.push(new Offset((Offset)offsets.peek(), tb.getX(), oy));

		int oty = unitToTwip(oy + offset.dy);
		int otx = unitToTwip(tb.getX() + offset.dx);
		int otw = unitToTwip(tb.getWidth());
		int oth = unitToTwip(tb.getHeight());
		Color backgroundColor = getNewColorProperty(tb, "Background");
		Table table = rtfObjfactory.createTable(otx, oty, otw, oth);
		table.setBackGround(backgroundColor);
		LineInfo[] infos = getBorderInfo(tb);
		// Border and padding arrays are indexed top 0, left 1, bottom 2, right 3. The setters take
		// left, top, right, bottom, hence the order 1, 0, 3, 2.
		table.setBorderInfo(infos[1], infos[0], infos[3], infos[2]);
		TableInfo ti = null;
		// Tables with an inline panel use TableLayout. Others use OldTableLayout, which also
		// receives the offset read before the push.
		if(tb.hasInlinePanel()){
			TableLayout layout = new TableLayout();
			ti = layout.getTableInfo(tb);
		}else{
			OldTableLayout layout = new OldTableLayout();
			ti = layout.getTableInfo(tb, offset);
		}
		int rownum = ti.getRowNumber();
		for (int i = 0; i < rownum; i++) {
			TableRow trow = rtfObjfactory.createTableRow(i, 0);
			int cellNumber = ti.getColNum(i);
			for (int j = 0; j < cellNumber; j++) {
				ObjectRect or = ti.getCell(i, j);

				// A row takes its height from its first cell only.
				if (j == 0) {
					trow.setHeight(unitToTwip(or.getHeight()));
				}
				// Cells marked dep add no TableCell to the row.
				if(!or.isDep()){
					TableCell tcell = rtfObjfactory.createTableCell();
					if (or.getObject() != null) {
						fillCell(or, tcell);
					}else {
						Color cdc = or.getCellColor();
						if(cdc != null){
							shadeInfo.setFilledColor(cdc);
							tcell.setShading(shadeInfo);}
						else{
							tcell.setShading(null);
						}
					}
					if (or.isMergeRow()) {
						if (or.isFirstMergeRow()) {
							// The first row of a merge gets the empty paragraph when it has no
							// object, so the merged cell carries a paragraph.
							if (or.getObject() == null)
								tcell.addPargraph(emptyParagraph);
							tcell.mergeToNextRow();
						} else {
							tcell.mergeToPreceRow();
						}
					}
					// Cell position and width come from the layout rect, converted to twips.
					tcell.setCellWidth(unitToTwip(or.getX()), unitToTwip(or.getWidth()));
					trow.addCell(tcell);}
			}
			table.addRow(trow);
		}

		docPage.addTable(table);
		offsets.pop();
	}
	/**
	 * Per-template alignment and borders for cross-tab text cells, stored only when canCacheText
	 * and canUseTable both allow it.
	 */
	private Hashtable cellBorderInfos = new Hashtable();
	/**
	 * Records per template whether that cache decision was already made, so the formula checks run
	 * once per template.
	 */
	private Hashtable tableChecked = new Hashtable();
	/**
	 * Fills one table-object cell from its layout object. Fields are written as text or as an
	 * image, paragraphs as built paragraphs, and charts and pictures as images sized to the cell.
	 * Other object kinds leave the cell as it is.
	 */
	private void fillCell(ObjectRect or, TableCell tcell) throws IOException {

		JRVisiableResult obj = or.getObject();
		if (obj instanceof DSField) {
			DSField field = (DSField) obj;
			int type = getRenderType(field);
			// Render types 0 and 4 are written as text with margins, borders, alignment and
			// shading. Any other render type is fetched as an image.
			if(type == 0 || type == 4){
				int[] padding = getPadding(field, field.getTemplate());
				tcell.setMargin(padding[1], padding[0], padding[3], padding[2]);
				byte verticalAlign = verticalAlign(field);
				byte horizontalAlign = horizontalAlign(field);
				boolean wordWrap = getBooleanProperty(field, "WordWrap");
				// toBorderInfos returns null only for null input, and the array is indexed right
				// away, so getBorderInfo must return an array here.
				BorderInfo[] biinfos = toBorderInfos(getBorderInfo(field));
				Object[] tt = buildFieldText(field, horizontalAlign, wordWrap, true);
				tcell.setBorder(biinfos[1], biinfos[0], biinfos[3], biinfos[2]);

				// Shading priority: the field's Background, then the layout cell's colour, else no
				// shading.
				Color dc = getColorProperty(field, "Background");
				if (dc != null) {
					shadeInfo.setFilledColor(dc);
					tcell.setShading(shadeInfo);
				}else{
					dc = or.getCellColor();
					if(dc != null){
						shadeInfo.setFilledColor(dc);
						tcell.setShading(shadeInfo);
					}else{
						tcell.setShading(null);
					}
				}

				tcell.setHorAlignment(horizontalAlign);
				tcell.setVerAlignment(verticalAlign);
				if (tt != null) {
					tcell.addPargraph( (Paragraph) tt[0]);
				}

			}else{
				Image img = imageEngine.getImage(true, false, field.getRender()).getImage();
				setCellImage(or, tcell, img);
			}
		}else if(obj instanceof DSParagraph){
			Paragraph paragraph = buildParagraph((DSParagraph)obj);
			tcell.addPargraph(paragraph);
		}
		else if (obj instanceof DSChartPlatform) {
			DSChartPlatform platfrom = (DSChartPlatform) obj;
			Rectangle rec = platfrom.getBounds();
			Image img = new BufferedImage(rec.width, rec.height,
										   BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			platfrom.paint(g);
			g.dispose();
			setCellImage(or, tcell, img);
		} else if (obj instanceof DSPicture) {
			DSPicture pic = (DSPicture) obj;
			Image img = imageEngine.getImage(true, false, pic).getImage();

			setCellImage(or, tcell, img);
		}
	}

	/**
	 * Puts the image in the cell, with its display area set to the layout rect's size in twips. A
	 * null image leaves the cell without one.
	 */
	private void setCellImage(ObjectRect or, TableCell tcell, Image img) throws IOException{
		if (img == null) return;
		ImageInfo imageInfo = new ImageInfo(img);
		imageInfo.setShowArea(unitToTwip(or.getWidth()), unitToTwip(or.getHeight()));
		tcell.setImage(imageInfo);
	}
	/**
	 * Shared Integer instances for the values 0 to 20.
	 */
	private static Integer[] smallIntegers = new Integer[]{new Integer(0), new Integer(1),
			new Integer(2), new Integer(3), new Integer(4), new Integer(5),
			new Integer(6), new Integer(7), new Integer(8), new Integer(9),
			new Integer(10), new Integer(11), new Integer(12), new Integer(13),
			new Integer(14), new Integer(15), new Integer(16), new Integer(17),
			new Integer(18), new Integer(19), new Integer(20)};


	/**
	 * reduce Integer instances
	 * @param number int
	 * @return Integer
	 */
	private Integer smallInteger(int number){
		// For 5 the shared instance is returned, and for 21 a new one is made.
		if(number < smallIntegers.length){
			return smallIntegers[number];
		}else{
			return new Integer(number);
		}
	}

	/**
	 * Writes a cross-tab as one RTF table. CTLayoutManager arranges it into rows of CTCell, and
	 * the cells' left edges are accumulated across each row. The cross-tab's offset is pushed
	 * while the cells are filled.
	 */
	private void writeCrossTab(DSCrossTab ctObj, int offx, int offy) throws IOException {

		Offset offset = (Offset)offsets.peek();
		int ctox = unitToTwip(ctObj.getX() + offset.dx);

		int oy = getY(ctObj, offy);
		offsets.push(new Offset((Offset)offsets.peek(), ctObj.getX(), oy));
		int ctoy = unitToTwip(oy + offset.dy);

		int ctow = unitToTwip(ctObj.getWidth());
		int ctoh = unitToTwip(ctObj.getHeight());

		Color ctoBac = getColorProperty(ctObj, "Background");
		boolean hasBorder = getBooleanProperty(ctObj, "Hasborder");
		Color bordercolor = getColorProperty(ctObj, "BorderColor");

		// With Hasborder set, both gaps are 0. Otherwise they are converted to twips and half of
		// each is given to the table.
		int hgap = hasBorder?0:unitToTwip(ctObj.getHGap());
		int vgap = hasBorder?0:unitToTwip(ctObj.getVGap());
		CTLayoutManager ctlm = new CTLayoutManager(ctObj);
		ctlm.manageLayout();
		// Rows and cells are keyed by Integer indices from 0, so smallInteger yields equal keys
		// for the Hashtable lookups.
		Hashtable crtable = ctlm.getRows();

		Table frameTable = rtfObjfactory.createTable(ctox, ctoy, ctow, ctoh);
		frameTable.setBackGround(ctoBac);
		frameTable.setHgap(hgap/2);
		frameTable.setVgap(vgap/2);

		LineInfo linfo = null;
		BorderInfo binfo = null;

		if(hasBorder){
			linfo = new LineInfo();
			linfo.setColor(bordercolor);
			binfo = new BorderInfo();
			binfo.setColor(bordercolor);
		}
		// Without a border, the line info and border info both stay null and cells keep their own
		// borders.
		frameTable.setBorderInfo(linfo);
		for (int i = 0; i < crtable.size(); i++) {
			CrossTableRow tr = (CrossTableRow) crtable.get(smallInteger(i));
			Hashtable cellsOnerow = tr.getCells();

			int width = 0;
			TableRow trow = rtfObjfactory.createTableRow(i, 0);
			for (int j = 0; j < cellsOnerow.size(); j++) {
				CTCell od = (CTCell) cellsOnerow.get(smallInteger(j));
				TableCell tcell = obtainCell();
				if (j == 0) {
					// Row height is the first cell's height in twips minus the vertical gap. For
					// 600 twips with a 40-twip gap, the row is 560 twips high.
					trow.setHeight(unitToTwip(od._height) - vgap);
				}
				// width carries the running left edge. Each call returns it moved past the cell
				// just filled.
				width = fillCrossCell(od, tcell, width, hgap, cellsOnerow.size(), binfo);
				trow.addCell(tcell);
			}
			frameTable.addRow(trow);
		}

		docPage.addTable(frameTable);
		offsets.pop();
	}

	private TableCell reusableCell;
	/**
	 * The first call creates the shared cell and returns it. Later calls return it again while
	 * canBeReuse is true, and otherwise create a new cell.
	 */
	private TableCell obtainCell(){
		if(reusableCell == null){
			reusableCell = rtfObjfactory.createTableCell();
			return reusableCell;
		}else if(reusableCell.canBeReuse()){
			return reusableCell;
		}
		return rtfObjfactory.createTableCell();
	}

	/**
	 * Converts each side's LineInfo into a BorderInfo with the same colour, style and width. Null
	 * entries and sides marked as having no line stay null. The index order top, left, bottom,
	 * right is kept.
	 */
	private BorderInfo[] toBorderInfos(LineInfo[] linfos){
		if(linfos == null) return null;
		BorderInfo[] binfos = new BorderInfo[4];
		if(linfos[0] != null){
			LineInfo linfo = linfos[0];
			if(linfo.isNoLine() == false){
				BorderInfo binfo = new BorderInfo();
				binfo.setColor(linfo.getLineColor());
				binfo.setLineStyle(linfo.getLineStyle());
				binfo.setLineWidth(linfo.getLineWidth());
				binfos[0] = binfo;
			}
		}
		if(linfos[1] != null){
			LineInfo linfo = linfos[1];
			if(linfo.isNoLine() == false){
				BorderInfo binfo = new BorderInfo();
				binfo.setColor(linfo.getLineColor());
				binfo.setLineStyle(linfo.getLineStyle());
				binfo.setLineWidth(linfo.getLineWidth());
				binfos[1] = binfo;
			}
		}
		if(linfos[2] != null){
			LineInfo linfo = linfos[2];
			if(linfo.isNoLine() == false){
				BorderInfo binfo = new BorderInfo();
				binfo.setColor(linfo.getLineColor());
				binfo.setLineStyle(linfo.getLineStyle());
				binfo.setLineWidth(linfo.getLineWidth());
				binfos[2] = binfo;
			}
		}
		if(linfos[3] != null){
			LineInfo linfo = linfos[3];
			if(linfo.isNoLine() == false){
				BorderInfo binfo = new BorderInfo();
				binfo.setColor(linfo.getLineColor());
				binfo.setLineStyle(linfo.getLineStyle());
				binfo.setLineWidth(linfo.getLineWidth());
				binfos[3] = binfo;
			}
		}
		return binfos;
	}

	/**
	 * Fills one cross-tab cell and returns the left edge for the next cell. The cell width is
	 * reduced by a share of the gaps, merges are applied, and text cells are styled partly from
	 * the per-template cache.
	 */
	private int fillCrossCell(CTCell od, TableCell tcell, int width, int hgap, int columnNum, BorderInfo binfo)throws
		IOException {

		// Each cell gives up (columnNum + 1) * hgap / columnNum twips, in integer steps. For 2000
		// twips with 4 columns and a 40-twip gap this is 2000 - 200 / 4 = 1950.
		int currentCellWidth = unitToTwip(od._width)-(columnNum+1)*hgap/columnNum;
		tcell.setCellWidth(width, currentCellWidth);
		// Row and column merges are applied only when the cell's parent has at most one child.
		if (od._parent.getChildren().size() <= 1) {
			if (od._rowSpan > 0) {
				if (od._isMergeHead) {
					tcell.mergeToNextRow();
				}
				else {
					tcell.mergeToPreceRow();
				}
			}
			if (od._colSpan > 0) {
				if (od._isMergeRowHead) {
					tcell.mergeToNextColumn();
				} else {
					tcell.mergeToPreceColumn();
				}
			}
		}
		// A cell without an object still gets the cross-tab border and advances the running width.
		if (od._object == null) {
			tcell.setBorder(binfo, binfo, binfo, binfo);
			return width + currentCellWidth;
		}
		DSField field = (DSField) od._object;
		// A field that is not exported still advances the width, so the following cells keep their
		// positions.
		if (!isExport(field)) return width + currentCellWidth;
		int type = getRenderType(field);
		if(type == 0 || type == 4){
			Object parent = field.getTemplate();
			int[] padding = getPadding(field, parent);
			tcell.setMargin(padding[1], padding[0], padding[3], padding[2]);
			Object[] infos = null;
			TableCellBorderInfo tcellinfo = null;
			if(cellBorderInfos.containsKey(parent)){
				tcellinfo = (TableCellBorderInfo)cellBorderInfos.get(parent);
			}else{
				byte verticalAlign = verticalAlign(field);
				byte horizontalAlign = horizontalAlign(field);
				BorderInfo[] biinfos = toBorderInfos(getBorderInfo(field));
				tcellinfo = new TableCellBorderInfo(horizontalAlign, verticalAlign, biinfos[1], biinfos[0], biinfos[3], biinfos[2]);
				// The cache decision is recorded once per template. When it is refused, alignment
				// and borders are read again for every later cell of that template.
				if(!tableChecked.containsKey(parent)){
					if(canCacheText(field) && canUseTable(field)){
						tableChecked.put(parent, Boolean.TRUE);
						cellBorderInfos.put(parent, tcellinfo);
					}else{
						tableChecked.put(parent, Boolean.FALSE);
					}
				}
			}
			byte verticalAlign = tcellinfo.verAlign;
			byte horizontalAlign = tcellinfo.horAlign;
			boolean wordWrap = getBooleanProperty(field, "WordWrap");
			infos = buildFieldText(field, horizontalAlign, wordWrap, true);
			// A cross-tab border, when present, replaces the field's own borders on all four
			// sides.
			if(binfo != null){
				tcell.setBorder(binfo, binfo, binfo, binfo);
			}else{
				tcell.setBorder(tcellinfo.left, tcellinfo.top, tcellinfo.right, tcellinfo.bottom);
			}
			Color dc = getColorProperty(field, "Background");
			// Without a field background, the colour comes from the grid region containing the
			// field.
			if(dc == null){
				dc = findGridColor(field);
			}
			if (dc != null) {
				shadeInfo.setFilledColor(dc);
				tcell.setShading(shadeInfo);
			}
			tcell.setHorAlignment(horizontalAlign);
			tcell.setVerAlignment(verticalAlign);

			if (infos != null) {
				tcell.addPargraph( (Paragraph) infos[0]);
			}
		}else{
			// Non-text renders add their image without a display area and without borders or
			// shading.
			Render render = field.getRender();

			Image img = render.getImage();
			if (img != null) {
				ImageInfo imageInfo = new ImageInfo(img);
				tcell.setImage(imageInfo);
			}
		}
		return width + currentCellWidth;
	}

	/**
	 * Returns the fill colour of the first grid rectangle, scanning in list order, that contains
	 * the field's top-left point, or null. The field's parent must be a DSCrossTab.
	 */
	private Color findGridColor(DSField field){
		DSCrossTab crossTab = (DSCrossTab)field.getParent();
		List gridInfos = crossTab.getGridInfos();
		for(int i = 0; i<gridInfos.size(); i++){
			List gridColumn = (List)gridInfos.get(i);
			for(int j = 0; j<gridColumn.size(); j++){
				CTGridInfo info = (CTGridInfo)gridColumn.get(j);
				if(info.bgRect.contains(field.getX(), field.getY())){
					return info.fillColor;
				}
			}
		}
		return null;
	}
	/**
	 * Cached value for cellBorderInfos: one template's alignments and its borders in left, top,
	 * right, bottom order.
	 */
	class TableCellBorderInfo{
		byte horAlign;
		byte verAlign;
		BorderInfo left;
		BorderInfo top;
		BorderInfo right;
		BorderInfo bottom;
		TableCellBorderInfo( byte horAlign, byte verAlign,
			BorderInfo left, BorderInfo top, BorderInfo right, BorderInfo bottom){
			this.horAlign = horAlign;
			this.verAlign = verAlign;
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}
	/**
	 * True when formulas cannot change the alignment. Fields with the HorizontalAlignment property
	 * check it and VerticalAlignment; others check the legacy Alignment property.
	 */
	private boolean canUseTable(DSField field){
		boolean need = field.getPropertyByName("HorizontalAlignment")!=null;
		if(!need){
			need = !isChangeByFormularProperty(field, "Alignment");
		}else{
			need = !isChangeByFormularNewProperty(field, "HorizontalAlignment");
			if(need){
				need = !isChangeByFormularNewProperty(field, "VerticalAlignment");
			}
		}
		return need;
	}
	/**
	 * Checks border style, then colour, then width, and stops at the first check that fails. The
	 * presence of the first NEWBORDERWIDTH property picks the new-style colour and width checks.
	 */
	private boolean canCacheText(DSField field){
		   boolean cacheAble = borderStyleCanBeStrore(field);
		   boolean newProperty = false;

		   if(cacheAble){
			 if(field.getPropertyByName(NEWBORDERWIDTH[0])!=null){
			   newProperty = true;
			 }
			 cacheAble = borderColorCanBeStore(field, newProperty);
			 if(cacheAble){
			   cacheAble = borderWidthCanBeStore(field, newProperty);
			 }
		}
		return cacheAble;
	}
	/**
	 * Padding arrays per template and the templates already found to have formula-driven padding.
	 */
	private Hashtable paddingCache = new Hashtable();
	private Hashtable paddingChecked = new Hashtable();
	/**
	 * Returns padding in twips indexed top 0, left 1, bottom 2, right 3. A result is cached per
	 * template when it comes from fixed defaults or when no padding property is formula-driven.
	 */
	private int[] getPadding(DSField field, Object parent){
		if(paddingCache.containsKey(parent)){
			return (int[])paddingCache.get(parent);
		}else{
			int[] padding = new int[4];
			boolean use = false;
			// If padding-left exists, the other three padding properties are read as well.
			if(field.getPropertyByName("padding-left") !=null){
				padding[1] = unitToTwip((Integer)field.getPropertyByName("padding-left").getObject());
				padding[0] = unitToTwip((Integer)field.getPropertyByName("padding-top").getObject());
				padding[3] = unitToTwip((Integer)field.getPropertyByName("padding-right").getObject());
				padding[2] = unitToTwip((Integer)field.getPropertyByName("padding-bottom").getObject());
			}else{
				// Fields without padding properties get fixed values already in twips, 15 left and
				// right and 43 top and bottom.
				padding[1] = 15;
				padding[0] = 43;
				padding[3] = 15;
				padding[2] = 43;
				use = true;
			}
			if(!paddingChecked.containsKey(parent)){
				if(use){
					paddingCache.put(parent, padding);
				}else{
					boolean needStore = !isChangeByFormularNewProperty(field, "padding-left");
					if(needStore){
						needStore = !isChangeByFormularNewProperty(field, "padding-top");
						if(needStore){
							needStore = !isChangeByFormularNewProperty(field, "padding-right");
							if(needStore){
								needStore = !isChangeByFormularNewProperty(field, "padding-bottom");
							}
						}
					}
					if(needStore){
						paddingCache.put(parent, padding);
					}else{
						// Formula-driven padding is marked here and never cached, so later fields
						// of the same template recompute their own values.
						paddingChecked.put(parent, Boolean.FALSE);
					}
				}
			}
			return padding;
		}
	}
	/**
	 * Returns the TrueType style bits for the font name, or -1 when FontSets does not treat it as
	 * TrueType.
	 */
	private int trueTypeStyle(String fontName){
		if(FontSets.isTrueType(fontName)){
			return FontSets.getTrueTypeFontStyle(fontName);
		}
		return -1;
	}
	/**
	 *
	 * @param field DSField
	 * @param horizontalAlign byte
	 * @param wordWrap boolean
	 * @param hasPagination boolean
	 * @return Object[]:the first is Paragraph, the sceond is paragraph height
	 */
	private Object[] buildFieldText(DSField field, byte horizontalAlign, boolean wordWrap, boolean hasPagination){
		// Returns {Paragraph, Float height}. Empty or null text gives the shared empty paragraph
		// with height 0. Both table writers pass true for hasPagination, which takes the styled
		// path without any cutting.
		String text = field.toString();
		if(text == null || text.length() == 0){
			//		invalid field
			return new Object[]{emptyParagraph, new Float(0.0f)};
		}
		if(hasPagination){
			return buildStyledText(field, horizontalAlign, wordWrap, text);
		}
		RenderText render = (RenderText) field.getRender();
		return buildRenderedText(field, render, horizontalAlign, wordWrap);
	}

	/**
	 * Builds the field's text into a single-run paragraph and estimates its height from the font
	 * and the line count. The font info is taken from or stored in fontInfoCache per template.
	 */
	private Object[] buildStyledText(DSField field, byte horizontalAlign, boolean wordWrap, String text){
		PropertyInfo pInfo = null;
		DSTemplatible template = field.getTemplate();
		if(fontInfoCache.containsKey(template)){
			pInfo = (PropertyInfo)fontInfoCache.get(template);
		}else{
			String fontFamily = getStringProperty(field, "FontFace");
			int style = trueTypeStyle(fontFamily);
			boolean bold = false;
			boolean italic = false;
			// A TrueType font's own bold and italic style overrides the field's Bold and Italic
			// properties.
			if(style != -1){
				if((style & Font.BOLD) == Font.BOLD){
					bold = true;
				}
				if((style & Font.ITALIC) == Font.ITALIC){
					italic = true;
				}
			}else{
				bold = getBooleanProperty(field, "Bold");
				italic = getBooleanProperty(field, "Italic");
			}
			boolean undel = getBooleanProperty(field, "Underline");

			pInfo = new PropertyInfo(getStringProperty(field, "FontFace"),
									  fieldFontPixels(field),
									  bold,
									  italic,
									  getBooleanProperty(field, "StrikeOut"));
			if(undel)
				pInfo.I((byte)1, getColorProperty(field, "Foreground"));
			// A template's font info is cached only when no font property can be set by formula,
			// including Foreground when underlined, and the decision is recorded so it is made
			// once.
			if(!fontCacheChecked.containsKey(template)){
				boolean cacheAble =
					!isChangeByFormularProperty(field, "Bold")
					&& !isChangeByFormularProperty(field, "Italic")
					&& !isChangeByFormularProperty(field, "FontFace")
					&& !isChangeByFormularProperty(field, "FontSize")
					&& !isChangeByFormularProperty(field, "StrikeOut")
					&& !isChangeByFormularProperty(field, "Underline");
				if(cacheAble && undel){
					cacheAble = !isChangeByFormularProperty(field, "Foreground");
				}
				if(cacheAble){
					fontInfoCache.put(template, pInfo);
					fontCacheChecked.put(template, Boolean.TRUE);
				}else{
					fontCacheChecked.put(template, Boolean.FALSE);
				}
			}
		}
		ParagraphText textInPara;
		// The page's reusable run and paragraph are used when they allow reuse, so the result may
		// be the same objects returned by earlier calls.
		if(reusableText.canBeReuse()){
			textInPara = reusableText;
		}else{
			textInPara = rtfObjfactory.creatParagraphText();
		}

		Paragraph paragrphobj;
		if(reusableParagraph.canBeReuse()){
			paragrphobj = reusableParagraph;
		}else{
			paragrphobj = rtfObjfactory.createParagraph();
		}
		textInPara.setForeColor(getColorProperty(field, "Foreground"));
		textInPara.setFont(pInfo.getFontInfo());
		textInPara.setValue(text);
		paragrphobj.setAlignment(horizontalAlign);
		paragrphobj.addText(textInPara);
		int[][] lines = field.getLineBreakPos();
		// Without line-break positions the text counts as one line.
		int lineNum = 1;
		if(lines != null){
			lineNum = lines.length;
		}
		// Height is the font's ascent-descent value plus fontSize * lines * 10. For size 12 over 3
		// lines that adds 360.
		float cellHeight = (pInfo.getAsCentDsCent() + (pInfo.getFontInfo().getFontSize()*lineNum*10L));
		return new Object[]{paragrphobj, new Float(cellHeight)};

	}
	/**
	 * Same as buildStyledText except that the text comes from the render, and it is cut to the
	 * render width when word wrap is off and the render reports cut-off.
	 */
	private Object[] buildRenderedText(DSField field, RenderText render, byte horizontalAlign, boolean wordWrap) {

		String text = render.getFieldRealString(field);

		if(text == null || text.length() == 0){
			return new Object[]{emptyParagraph, new Float(0.0f)};
		}
		PropertyInfo pInfo = null;
		DSTemplatible template = field.getTemplate();
		if(fontInfoCache.containsKey(template)){
			pInfo = (PropertyInfo)fontInfoCache.get(template);
		}else{
			String fontFamily = getStringProperty(field, "FontFace");
			int style = trueTypeStyle(fontFamily);
			boolean bold = false;
			boolean italic = false;
			if(style != -1){
				if((style & Font.BOLD) == Font.BOLD){
					bold = true;
				}
				if((style & Font.ITALIC) == Font.ITALIC){
					italic = true;
				}
			}else{
				bold = getBooleanProperty(field, "Bold");
				italic = getBooleanProperty(field, "Italic");
			}
			boolean undel = getBooleanProperty(field, "Underline");

			pInfo = new PropertyInfo(getStringProperty(field, "FontFace"),
									  fieldFontPixels(field),
									  bold,
									  italic,
									  getBooleanProperty(field, "StrikeOut"));
			if(undel)
				pInfo.I((byte)1, getColorProperty(field, "Foreground"));
			if(!fontCacheChecked.containsKey(template)){
				boolean cacheAble =
					!isChangeByFormularProperty(field, "Bold")
					&& !isChangeByFormularProperty(field, "Italic")
					&& !isChangeByFormularProperty(field, "FontFace")
					&& !isChangeByFormularProperty(field, "FontSize")
					&& !isChangeByFormularProperty(field, "StrikeOut")
					&& !isChangeByFormularProperty(field, "Underline");
				if(cacheAble && undel){
					cacheAble = !isChangeByFormularProperty(field, "Foreground");
				}
				if(cacheAble){
					fontCacheChecked.put(template, Boolean.TRUE);
					fontInfoCache.put(template, pInfo);
				}else{
					fontCacheChecked.put(template, Boolean.FALSE);
				}
			}
		}
		ParagraphText textInPara;
		if(reusableText.canBeReuse()){
			textInPara = reusableText;
		}else{
			textInPara = rtfObjfactory.creatParagraphText();
		}

		Paragraph paragrphobj;
		if(reusableParagraph.canBeReuse()){
			paragrphobj = reusableParagraph;
		}else{
			paragrphobj = rtfObjfactory.createParagraph();
		}
		textInPara.setForeColor(getColorProperty(field, "Foreground"));
		Font font = pInfo.getFont();
		FontRenderContext frc = pInfo.getFontRender();
		// Cutting happens only without word wrap, and only when the render is marked cut-off.
		if(!wordWrap && render.isCutOff()){
			text = cutText(text, font, frc, horizontalAlign, textWidthLimit(render));
		}

		textInPara.setFont(pInfo.getFontInfo());
		textInPara.setValue(text);
		paragrphobj.setAlignment(horizontalAlign);
		paragrphobj.addText(textInPara);
		int[][] lines = field.getLineBreakPos();
		int lineNum = 1;
		if(lines != null){
			lineNum = lines.length;
		}
		float cellHeight = (pInfo.getAsCentDsCent() + (pInfo.getFontInfo().getFontSize()*lineNum*10L));
		return new Object[]{paragrphobj, new Float(cellHeight)};
	}
	/**
	 * Writes a field at its twip box. Type 0x108 is painted into an image and added without
	 * borders, background or shadow. Any other field becomes a text or image field depending on
	 * its cached render.
	 */
	private void writeField(DSField ds, int offx, int offy) throws IOException {

		Offset offset = (Offset) offsets.peek();
		// offx is added to x here, as in writeMultiValue.
		int left = unitToTwip(ds.getX() + offset.dx + offx);
		int top = unitToTwip(getY(ds, offy) + offset.dy);
		int w = unitToTwip(ds.getWidth());
		int h = unitToTwip(ds.getHeight());
		boolean hasShadow = CCUtil.getBooleanPropertyByName(ds, "Shadow");

		Color shadowColor = CCUtil.getColorPropertyByName(ds, "ShadowColor");
		if(ds.getObjectType() == 0x108){
			ImageField imageField = rtfObjfactory.creatImageField(left, top, w, h);

			Rectangle bounds = ds.getBounds();
			JReportBarcode barcode = new JReportBarcode();
			barcode.setBounds(bounds);
			barcode.setProperty(ds);
			// The image is opaque RGB and sized to the field's bounds in report units.
			Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			barcode.paint(g);
			g.dispose();
			( (ImageField) imageField).setImage(left, top, w, h, image);
			docPage.addField(imageField);
			return;
		}

		Render rl = cache.getRender(ds);
		Field rtfField;
		if (rl instanceof RenderText) {
			rtfField = rtfObjfactory.creatTextField(left, top, w, h);
		} else {
			rtfField = rtfObjfactory.creatImageField(left, top, w, h);
		}

		LineInfo[] linfos = getBorderInfo(ds);
		rtfField.setBorderInfo(linfos[1], linfos[0], linfos[3], linfos[2]);
		rtfField.setBackGround(getColorProperty(ds, "Background"));
		if(hasShadow){
			// The shadow is set only when Shadow is true, so the shadow colour is ignored
			// otherwise.
			rtfField.setHasShadow(hasShadow, shadowColor);
		}
		writeRenderedField(ds, rl, rtfField, offy);

	}
	/**
	 * A field type of 0 is handled as text and casts the render to RenderText. writeField builds a
	 * TextField only for a RenderText, so the two stay in step.
	 */
	private void writeRenderedField(DSField ds, Render rl, Field rtfField, int offy) throws IOException {
		if (rtfField.getFieldType() == 0) {
			writeTextField(ds, (RenderText) rl, (TextField) rtfField);
		} else {
			writeImageRender(ds, rl, (ImageField) rtfField, offy);
		}
	}
	/**
	 * Places the render's image at the object's position plus the render's own x and y, sized by
	 * the render. When the engine yields no image, no field is added.
	 */
	private void writeImageRender(JRVisiableResult ds, Render rl, ImageField imageField, int offy) throws IOException {
		Image img = imageEngine.getImage(true, false, rl).getImage();
		if (img == null) {
			return;
		}

		Offset offset = (Offset) offsets.peek();
		int left = unitToTwip(ds.getX() + offset.dx + rl.getX());
		int top = unitToTwip(getY(ds, offy) + offset.dy + rl.getY());
		int w = unitToTwip(rl.getWidth());
		int h = unitToTwip(rl.getHeight());
		prepareImage(img);
		imageField.setImage(left, top, w, h, img);

		docPage.addField(imageField);
	}

	private void prepareImage(Image img){

	}

	/**
	 * Font info per template and the per-template decision on whether it may be cached, shared by
	 * both text builders.
	 */
	private Hashtable fontInfoCache = new Hashtable();
	private Hashtable fontCacheChecked = new Hashtable();
	/**
	 * Recreated at the start of each page in writePage and reused by the text builders when
	 * allowed.
	 */
	private Paragraph reusableParagraph;
	private ParagraphText reusableText;
	/**
	 * Writes a text field: borders, alignment, text from the render (cut when needed) and the
	 * estimated height, then adds the field to the page.
	 */
	private void writeTextField(DSField ds, RenderText text, TextField textField) throws IOException {
		boolean wordWrap = getBooleanProperty(ds, "WordWrap");

		LineInfo[] linfos = getBorderInfo(ds);
		textField.setBorderInfo(linfos[1], linfos[0], linfos[3], linfos[2]);
		byte verticalAlign = verticalAlign(ds);
		byte horizontalAlign = horizontalAlign(ds);
		textField.setHorAlignment(horizontalAlign);
		textField.setVerAlignment(verticalAlign);

		Object[] results = buildRenderedText(ds, text, horizontalAlign, wordWrap);
		if(results != null){
			textField.setValue( (Paragraph) results[0]);
			float dsDouble = ((Float)results[1]).floatValue();
			textField.setAsAndDescent(dsDouble);
		}

		docPage.addField(textField);
	}
	/**
	 * Width of the render in pixels at 72 dpi.
	 * @param render Render
	 * @return int
	 */
	private int textWidthLimit(Render render){
		// The 72 passed to Unit.convertUnitToPixel gives the width in the same pixel units that
		// stringWidth measures.
		int pageWidth = render.getWidth();
		return Unit.convertUnitToPixel(pageWidth, 72);
	}

	/**
	 * Removes characters until the measured width fits widthLimit. Alignments 0 and 3 trim from
	 * the end, 2 alternates end then start, and any other alignment trims from the start but keeps
	 * at least one character.
	 */
	private String cutText(String text, Font font, FontRenderContext frc, byte horizontalAlign, int widthLimit){
		if(text.length() == 0){
			return text;
		}
		// Width is updated by subtracting each removed character's own width instead of measuring
		// the whole text again, so kerning between characters is not taken into account.
		int width = stringWidth(font, frc, text);
		boolean equalsChar = false;
		boolean charEnd = false;
		// for charEnd, cutting alternates between the end and the start
		boolean endTurn = true;

		if(width>widthLimit){
			switch(horizontalAlign){
				case 0:
				case 3:
					equalsChar = true;
					break;
				case 2:
					charEnd = true;
					break;
				default:
			}
		}else{
			// Text that already fits is returned unchanged.
			return text;
		}
		while(width > widthLimit){
			if(equalsChar || (charEnd && endTurn)){
				int len = text.length()-1;
				if(text.length() == 0){
					return text;
				}
				char ffn = text.charAt(len);
				int fw = stringWidth(font, frc, String.valueOf(ffn));
				width -= fw;
				text = text.substring(0, len);
			}else{
				if(text.length() == 1){
					return text;
				}
				char fc = text.charAt(0);
				int fw = stringWidth(font, frc, String.valueOf(fc));
				width -= fw;
				text = text.substring(1);
			}
			// endTurn flips on every pass, so with alignment 2 the text "abcdef" loses 'f', then
			// 'a', then 'e', and so on.
			endTurn = !endTurn;
		}
		return text;
	}
	/**
	 * Width of the string's bounds in the font, rounded to the nearest whole number.
	 */
	private int stringWidth(Font font, FontRenderContext frc, String text){
		double width = font.getStringBounds(text, frc).getWidth();
		return (int)Math.round(width);
	}

	/**
	 * The FontSize property converted with Unit.convertUnitToPixel at 72.
	 */
	private int fieldFontPixels(DSField field){
		int fsize = getIntProperty(field, "FontSize");
		return Unit.convertUnitToPixel(fsize, 72);
	}
	/**
	 * The new-style FontSize property, converted the same way as for fields.
	 */
	private int resultFontPixels(JRVisiableResult text){
		return Unit.convertUnitToPixel(getNewIntProperty(text, "FontSize"), 72);
	}

	/**
	 * Values 0 to 3 keep their value and anything else becomes 4. For example 7 gives 4.
	 */
	private byte alignmentOf(int alignment){
		byte halign = 4;
		switch(alignment){
			case 0 :
				halign = 0;
				break;
			case 1 :
				halign = 1;
				break;
			case 2 :
				halign = 2;
				break;
			case 3 :
				halign = 3;
				break;
			default :
				halign = 4;
		}
		return halign;
	}

	/**
	 * Uses HorizontalAlignment through alignmentOf when present. Otherwise legacy Alignment 1, 4
	 * and 7 give 0; 2, 5 and 8 give 2; 3, 6 and 9 give 1; 10 to 12 give 3; anything else gives 4.
	 */
	private byte horizontalAlign(DSField tc){

		byte hori = 4;
		if(tc.getPropertyByName("HorizontalAlignment") != null){
			int nha = getNewIntProperty(tc, "HorizontalAlignment");
			hori = alignmentOf(nha);
		}else{
			int oldhori = getIntProperty(tc, "Alignment");
			switch(oldhori){
				case 1:
				case 4:
				case 7:
					hori = 0;
					break;
				case 2:
				case 5:
				case 8:
					hori = 2;
					break;
				case 3:
				case 6:
				case 9:
					hori = 1;
					break;
				case 10:
				case 11:
				case 12:
					hori = 3;
					break;
				default:
					hori = 4;
			}
		}

		return hori;
	}

	/**
	 * New VerticalAlignment 0 gives 1 and 2 gives 2, and anything else gives 0. Legacy Alignment
	 * 4, 5, 6 and 11 give 1; 7, 8, 9 and 12 give 2; anything else gives 0. For example, legacy 8
	 * gives vertical 2 and horizontal 2.
	 */
	private  byte verticalAlign(DSField tc){
		byte vert = 0;
		if(tc.getPropertyByName("VerticalAlignment") != null){
			int nva = getNewIntProperty(tc, "VerticalAlignment");
			switch(nva){
				case 0 :
					vert = 1;
					break;
				case 2 :
					vert = 2;
					break;
				default :
					vert = 0;
			}
		}else{
			int oldvert = getIntProperty(tc, "Alignment");
			switch(oldvert){
				case 4:
				case 5:
				case 6:
				case 11:
					vert = 1;
					break;
				case 7:
				case 8:
				case 9:
				case 12:
					vert = 2;
					break;
				default:
					vert = 0;
			}
		}

		return vert;
	}

	/**
	 * Writes a container's background, its z-ordered children from first to last under a pushed
	 * offset, and then its border. An empty container gets only the background and border.
	 */
	private void writeContainer(DSContainer container, int offx, int offy) throws IOException {

		int[] offCoor = drawBackGround(container, offx, offy);

		List children = container.getChildren();
		children = zOrder(children);
		int num = children.size();
		if (num == 0) {
			drawBorder(container, offCoor[0], offCoor[1], offCoor[2], offCoor[3]);
			return;
		}

		offsets.push(new Offset((Offset)offsets.peek(), container.getX(),
								getY(container, offy)));
		offy = container.getStartYPos();
		// offx grows by one for each nested container and is passed down to the writers that add
		// it into x.
		offx ++;
		JRObjectResult obj = null;
		for (int i = 0; i < num; i++) {
			obj = (JRObjectResult) children.get(i);
			obj = getRealObject(obj);
			writeObject( obj, offx, offy);
		}
		offsets.pop();
		drawBorder(container, offCoor[0], offCoor[1], offCoor[2], offCoor[3]);
	}

	/**
	 * Tiles the evaluation notice over the page as three borderless text fields per step: the
	 * title centred at x, with two smaller lines below it. Each step moves y down 2 inches and x
	 * right 3 inches; x returns to 2 inches once it passes the page width.
	 */
	protected void writeEvaluation() throws IOException {
		 // At 1440 twips per inch, the first step is at x 2880 and y 1440. The next are at (7200,
		 // 4320) and (11520, 7200), provided those x values are still within the page width.
		 int x = inchToTwip(2);
		 int fx = x;
		 int y = inchToTwip(1);

		 int hdis = inchToTwip(3);
		 int ydis = inchToTwip(2);
		 int pw = docPage.getPageWidth();
		 int ph = docPage.getPageHeight();
		 Paragraph paragraph = rtfObjfactory.createParagraph();
		 ParagraphText text = rtfObjfactory.creatParagraphText();
		 Paragraph p1 = rtfObjfactory.createParagraph();
		 ParagraphText t1 = rtfObjfactory.creatParagraphText();
		 Paragraph p2 = rtfObjfactory.createParagraph();
		 ParagraphText t2 = rtfObjfactory.creatParagraphText();


		 // Before each step, any run or paragraph that no longer allows reuse is replaced with a
		 // new one.
		 for(; y < ph; y += ydis){
		   if(!paragraph.canBeReuse())
			  paragraph = rtfObjfactory.createParagraph();
		   if(!text.canBeReuse())
			 text = rtfObjfactory.creatParagraphText();
		   if(!p1.canBeReuse())
			 p1 = rtfObjfactory.createParagraph();
		   if(!t1.canBeReuse())
			 t1 = rtfObjfactory.creatParagraphText();
		   if(!p2.canBeReuse())
			  p2 = rtfObjfactory.createParagraph();
		   if(!t2.canBeReuse())
			 t2 = rtfObjfactory.creatParagraphText();

		   if(x> pw){
			 x = fx;
		   }
		   // TW/2 and the BW halves centre each box on x. The extra 280 twips on either side of
		   // the title separate the three rows.
		   int tx = x - TW/2;

		   int w1 = x-BW1/2;
		   int w2 = x-BW2/2;
		   int dy = y - BH/2-280;
		   int y1 = y;
		   int y2 = y+BH/2+280;

		   FontInfo font = new FontInfo();
		   font.setFontName(FT.getFontName());
		   font.setFontSize(FT.getSize());
		   text.setForeColor(DEF_COLOR);
		   text.setValue("JReport Evaluation Copy");
		   text.setFont(font);
		   paragraph.addText(text);

		   FontInfo f1 = new FontInfo();
		   f1.setFontName(FB.getFontName());
		   f1.setFontSize(FB.getSize());
		   t1.setForeColor(DEF_COLOR);
		   t1.setFont(f1);
		   t1.setValue(CONTACT);
		   p1.addText(t1);
		   t2.setFont(f1);
		   t2.setForeColor(DEF_COLOR);
		   t2.setValue(PHONE);
		   p2.addText(t2);

		   TextField tf = rtfObjfactory.creatTextField(tx, dy, TW, TH);
		   Color bgColor = null;
		   tf.setBackGround(bgColor);
		   tf.setBorderInfo(null, null, null, null);
		   tf.setValue(paragraph);
		   docPage.addField(tf);

		   TextField f_1 = rtfObjfactory.creatTextField(w1, y1, BW1, BH);
		   f_1.setBackGround(bgColor);
		   f_1.setBorderInfo(null, null, null, null);
		   f_1.setValue(p1);
		   docPage.addField(f_1);


		   TextField f_2 = rtfObjfactory.creatTextField(w2, y2, BW2, BH);
		   f_2.setBackGround(bgColor);
		   f_2.setBorderInfo(null, null, null, null);
		   f_2.setValue(p2);
		   docPage.addField(f_2);
		   x += hdis;
		 }
   }

	/**
	 * Every writer creates its RTF objects through rtfObjfactory, so this has to run before any
	 * page is written.
	 */
	protected void createObjFactory(String path){
		rtfObjfactory = new ObjectFactory(cache, path);
	}
}
