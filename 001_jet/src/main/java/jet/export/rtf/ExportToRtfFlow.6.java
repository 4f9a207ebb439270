package jet.export.rtf;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Offset;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;
import jet.connect.DbBinary;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEncoder;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.FontSets;
import jet.util.PictureFileFormatDetector;

class ExportToRtfFlow extends BaseTool {
	private static final Toolkit toolkit = Toolkit.getDefaultToolkit();
	public static final String[] NEWBORDERWIDTH = new String[] {"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"};
	public static final String[] NEWBORDERCOLOR = new String[] {"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"};
	public static final Font FT = FontSets.getFont("*ArialNarrow", Font.PLAIN, 20);
	// widths of the footer texts in twips
	public static final int TW = ExportToRtfFlow.FMT.stringWidth("JReport Evaluation Copy") * 20;
	public static final int BW2 = ExportToRtfFlow.FMB.stringWidth(ExportToRtfFlow.PHONE) * 20;
	public static final Color DEF_COLOR = Color.cyan;
	private PrintWriter writer;
	private int ascent = 0;
	private int layoutMode;
	private int topOffset;
	private Stack offsets;
	private int maxX;
	private int maxY;
	private int colorIndex;
	private int elementIndex;
	private int elementCount;
	private int fillCount;
	private int pageIndex;
	private int equalDepth;
	private int existsCount;
	private int errorDepth;
	private int containerDepth;

	private void writeBorderStyle(String style, int[] widths, int direction, String tranType, Color[] colors, Color borderColor, Color elementColor) {
		StringBuffer sb = new StringBuffer(256);
		appendBorderStyle(style, widths, direction, tranType, colors, borderColor, elementColor, sb);
		writer.write(sb.toString());
		sb = null;
	}

	private static final int[] shapeTypes = {20, 1, 2, 3, 19, 202, 75, 24};
	private int shapeId;
	private int zOrder;
	private int disposeCount;

	private static final String[] borderLineNames = {"TopLine", "LeftLine", "BottomLine", "RightLine"};

	/**
	 * Tables are collected and written before all other children, whatever their order in the
	 * child list, and shape children are held back until after the offset is popped. Every child
	 * gets the subreport's start Y, not its own.
	 */
	private void writeSubReport(DSSubReport subReport, int imageIndex) throws IOException {
		Vector tables = new Vector();
		Vector noTableList = new Vector();
		Vector shapeList = new Vector();
		Vector pictureList = new Vector();
		Vector list = subReport.getChildren();
		JRObjectResult result;
		int n, y = subReport.getStartYPos();
		int objectType;
		// Placement 1 draws the subreport as a box of background and borders and writes its
		// children inside it. Every other placement wraps the children in a table row, and the row
		// header and footer must stay paired.
		switch (getPlacement(subReport)) {
			case 1:
				errorDepth++;
				writeContainer(subReport, imageIndex);
				// Children are positioned relative to the subreport, so this offset has to stay on
				// top of the stack while they are written.
				offsets.push(new Offset((Offset) offsets.peek(), subReport.getX(), getY(subReport, imageIndex)));
				for (n = 0; n < list.size(); n++) {
					result = getRealObject((JRObjectResult) list.get(n));
					if (!isExport(result))
						continue;
					objectType = result.getObjectType();
					if (result instanceof DSTable) {
						tables.add(result);
					} else if (objectType == 16) {
						if (objectType == 22)
							pictureList.add(result);
						else
							shapeList.add(result);
					} else {
						noTableList.add(result);
					}
				}
				for (n = 0; n < tables.size(); n++) {
					result = (JRObjectResult) tables.get(n);
					writeResult(result, result.getObjectType(), y);
				}
				for (n = 0; n < noTableList.size(); n++) {
					result = (JRObjectResult) noTableList.get(n);
					writeResult(result, result.getObjectType(), y);
				}

				// The counter goes back down only after every child has been written.
				errorDepth--;
				break;
			default:
				containerDepth++;
				writeTableRowHeader(subReport);
				// Same relative offset as the placement 1 branch. The single pop after the switch
				// covers both branches.
				offsets.push(new Offset((Offset) offsets.peek(), subReport.getX(), getY(subReport, imageIndex)));
				for (n = 0; n < list.size(); n++) {
					result = getRealObject((JRObjectResult) list.get(n));
					if (!isExport(result))
						continue;
					objectType = result.getObjectType();
					if (result instanceof DSTable) {
						tables.add(result);
					} else if (objectType == 16) {
						if (objectType == 22)
							pictureList.add(result);
						else
							shapeList.add(result);
					} else {
						noTableList.add(result);
					}
				}
				for (n = 0; n < tables.size(); n++) {
					result = (JRObjectResult) tables.get(n);
					writeResult(result, result.getObjectType(), y);
				}
				for (n = 0; n < noTableList.size(); n++) {
					result = (JRObjectResult) noTableList.get(n);
					writeResult(result, result.getObjectType(), y);
				}
				writeTableRowFooter(subReport);
				// The depth goes back down only after the row footer has been written.
				containerDepth--;
				break;
		}
		// The pop comes before the held-back shapes are written, so they see the enclosing offset,
		// not the subreport's.
		offsets.pop();
		// shapes are written after the other children
		for (n = 0; n < shapeList.size(); n++) {
			DSShape shape = (DSShape) shapeList.get(n);
			writeDeferredShape(shape);
		}
		for (n = 0; n < pictureList.size(); n++) {
			DSShape shape = (DSShape) pictureList.get(n);
			writeDeferredShape(shape);
		}
	}

	/**
	 * Position and size are converted from pixels to twips after adding the current offset. A
	 * background is drawn only when the Background color property is set, and borders are always
	 * attempted.
	 */
	private void writeContainer(DSContainer container, int imageYPos) {
		Offset offset = (Offset) offsets.peek();

		int X = pixelsToTwips(container.getX() + offset.dx);
		int Y = pixelsToTwips(getY(container, imageYPos) + offset.dy);
		int width = pixelsToTwips(container.getWidth());
		int height = pixelsToTwips(container.getHeight());
		Color color;
		if ((color = getColorProperty(container, "Background")) != null) {
			//' background
			writeBackground(X, Y, width, height, color);
		}
		writeBorders(X, Y, width, height, container);
	}

	private void writeBorders(int X, int Y, int width, int height, JRVisiableResult result) {
		int[] line = getBorderLines(result);
		Color[] colors;
		int[] widths;
		boolean ifNewParam = false;
		// If a per-side top width is present, all four sides are read from the per-side
		// properties. Otherwise the single BorderWidth and BorderColor apply to all four sides.
		if (result.getPropertyByName(NEWBORDERWIDTH[0]) != null)
			ifNewParam = true;
		widths = getBorderWidths(result, ifNewParam);
		colors = getBorderColors(result, ifNewParam);
		StringBuffer sb = new StringBuffer(256);
		//线的位置为中点位置
		int dx = 0;
		// A side is drawn only when both its line style and its width are nonzero. Index order is
		// top, left, bottom, right, matching the property name arrays.
		if (line[0] != 0 && widths[0] != 0) {
			dx = pixelsToTwips(widths[0]) / 2;
			sb.append(buildLineShape(X, Y + dx, X + width, Y + dx, colors[0], widths[0], line[0]));
		}
		if (line[1] != 0 && widths[1] != 0) {
			dx = pixelsToTwips(widths[1]) / 2;
			sb.append(buildLineShape(X + dx, Y, X + dx, Y + height, colors[1], widths[1], line[1]));
		}
		if (line[2] != 0 && widths[2] != 0) {
			dx = pixelsToTwips(widths[2]) / 2;
			sb.append(buildLineShape(X, Y + height - dx, X + width, Y + height - dx, colors[2], widths[2], line[2]));
		}
		if (line[3] != 0 && widths[3] != 0) {
			dx = pixelsToTwips(widths[3]) / 2;
			sb.append(buildLineShape(X + width - dx, Y, X + width - dx, Y + height, colors[3], widths[3], line[3]));
		}

		sb.append("\n");
		writer.write(sb.toString());
	}

	/**
	 * Same top, left, bottom, right order as NEWBORDERWIDTH and NEWBORDERCOLOR, so the indexes
	 * line up in writeBorders.
	 */
	private int[] getBorderLines(JRVisiableResult result) {
		int[] line = new int[4];
		for (int k = 0; k < 4; k++) {
			line[k] = getIntProperty(result, borderLineNames[k]);
		}
		return line;
	}

	private int[] getBorderWidths(JRVisiableResult result, boolean ifNew) {
		int[] width = new int[4];
		if (ifNew) {
			for (int i = 0; i < 4; i++) {
				width[i] = getNewIntProperty(result, NEWBORDERWIDTH[i]);
			}
		} else {
			int w = getIntProperty(result, "BorderWidth");
			for (int k = 0; k < 4; k++) {
				width[k] = w;
			}
		}
		return width;
	}

	private Color[] getBorderColors(JRVisiableResult result, boolean ifNew) {
		Color[] color = new Color[4];
		if (ifNew) {
			for (int i = 0; i < 4; i++) {
				color[i] = getNewColorProperty(result, NEWBORDERCOLOR[i]);
			}
		} else {
			Color c = getColorProperty(result, "BorderColor");
			for (int i = 0; i < 4; i++) {
				color[i] = c;
			}
		}
		return color;
	}

	private void writeUdoResult(JRVisiableResult result, int shapeType) throws IOException {
		Offset offset = (Offset) offsets.peek();
		int X = pixelsToTwips(result.getX() + offset.dx);
		int Y = pixelsToTwips(getY(result, shapeType) + offset.dy);
		int width = pixelsToTwips(result.getWidth());
		int height = pixelsToTwips(result.getHeight());
		int right = X + width;
		int bottom = Y + height;
		int tab = getPositionProperty(result);
		if (tab == 2)
			tab = 3;
		JRObjectRender render = null;
		try {
			// The renderer class is named by the UDORenderName property and loaded dynamically. It
			// is cast to Component for sizing and painting, so it must be one.
			render = (JRObjectRender) DynamicClassManager.getInstance().getClass(((String) result.getPropertyByName("UDORenderName").getObject())).newInstance();
			if (render != null) {
				render.setProperty(result);
				Rectangle bounds = result.getBounds();
				((Component) render).setBounds(bounds);
				Image udoImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
				Graphics g = udoImage.getGraphics();
				try {
					// The clip keeps the renderer's painting inside the image bounds. The graphics
					// are released even if paint throws.
					g.setClip(0, 0, bounds.width, bounds.height);
					((Component) render).paint(g);
				} finally {
					g.dispose();
				}
				switch (getPlacement(result)) {
					case 1:
						writeShape(udoImage, false, X, Y, width, height, right, bottom, 0, (Color) null);
						break;
					case 2:
						writeShape(udoImage, true, X, Y, width, height, right, bottom, 0, (Color) null);
						break;
					case 3:
						writeImage(udoImage, width, height);
						break;
					default:
						// In a paragraph, a break goes before the image only when it is not the
						// first child, which separates it from the previous sibling. A break
						// always follows the image.
						if (!((JRVisiableResult) result.getParent() instanceof DSParagraph) || result.equals(result.getParent().getChildren().get(0))) {
						} else {
							writer.write("{\\par}");
						}
						writeImage(udoImage, width, height);
						writer.write("{\\par}");
						break;
				}
			}
		} catch (ClassNotFoundException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2403003, e);
		} catch (InstantiationException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2403004, e);
		} catch (IllegalAccessException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2403005, e);
		}
	}

	/**
	 * Nothing is written when the bound column value is null, empty, or in a format that can't be
	 * decoded.
	 */
	private void writePictureResult(DSPicture picture, int shapeType) throws IOException {
		Offset offset = (Offset) offsets.peek();
		int X = pixelsToTwips(picture.getX() + offset.dx);
		int Y = pixelsToTwips(getY(picture, shapeType) + offset.dy);
		int width = picture.getWidth();
		int height = picture.getHeight();
		int right = X + pixelsToTwips(width);
		int bottom = Y + pixelsToTwips(height);
		int tab = getPositionProperty(picture);
		if (tab == 2)
			tab = 3;
		String PicName = CCUtil.getStringPropertyByName(picture, "ColumnName");
		DbBinary dbBinary = (DbBinary) picture.getRecord().getCell(PicName);
		Image image = null;
		if (!dbBinary.isNull()) {
			byte[] data = dbBinary.get();
			int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();

			if (data != null && data.length > 0) {
				// Media type 2 means the real format is detected from the bytes.
				if (mediaType == 2) {
					mediaType = PictureFileFormatDetector.getPictureFileType(data);
				}
				// Types 0 and 4 are decoded by the AWT toolkit, and type 1 is read as BMP. Any
				// other type leaves the image null, so nothing is written.
				if (mediaType == 4 || mediaType == 0) {
					image = toolkit.createImage(data);
				} else if (mediaType == 1) {
					BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
					image = toolkit.createImage(reader.getMemImgSrc());
				}
			}
			if (image != null) {
				switch (getPlacement(picture)) {
					case 1:
						writeShape(image, false, X, Y, width, height, right, bottom, 0, (Color) null);
						break;
					case 2:
						writeShape(image, true, X, Y, width, height, right, bottom, 0, (Color) null);
						break;
					case 3:
						writeImage(image, width, height);
						break;
					default:
						if (!((JRVisiableResult) picture.getParent() instanceof DSParagraph) || picture.equals(picture.getParent().getChildren().get(0))) {
						} else {
							writer.write("{\\par}");
						}
						writeImage(image, width, height);
						writer.write("{\\par}");
						break;
				}
			}
		}
	}

	private void writePicture(DSPicture dsPicture, int imageIndex) throws IOException {
		StringBuffer sb = new StringBuffer();
		exportPicture(dsPicture, imageIndex, sb);
		writer.write(sb.toString());
		sb = null;
	}

	/**
	 * The picture is embedded as hex-encoded PNG. Its picw and pich come from the image's own
	 * pixel size, not from width and height.
	 */
	private void appendPictureShape(Image image, int width, int height, StringBuffer sb) throws IOException {
		int shapeType = shapeTypes[6];
		int right = pixelsToTwips(width);
		int bottom = pixelsToTwips(height);
		sb.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(shapeType).append("}}").append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(image.getWidth(null) + 216).append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
		sb.append(toHexData(new ImageEncoder().renderImageToPNG(image)));
		sb.append("}}}").append("\n");
	}

	/**
	 * A null image writes nothing at all, not even an empty picture group.
	 */
	private void writeImage(Image image, int width, int height) throws IOException {
		if (image == null)
			return;
		StringBuffer sb = new StringBuffer();
		appendPictureShape(image, width, height, sb);
		writer.write(sb.toString());
		sb = null;
	}

	/**
	 * When in a table, the shape is anchored at 0,0 of its column and paragraph and only right and
	 * bottom give its extent. Otherwise it is placed absolutely, either page-relative shifted by
	 * topOffset or margin-relative shifted up by ascent.
	 */
	private void appendShape(Image image, boolean ifInTable, int X, int Y, int width, int height, int right, int bottom, int align, Color color, StringBuffer sb) throws IOException {
		int shapeType = shapeTypes[5];
		sb.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
		if (ifInTable) {
			sb.append("\\shpleft").append(0).append("\\shptop").append(0).append("\\shpright").append(right).append("\\shpbottom").append(bottom);
			sb.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
			sb.append("\\shpwr2\\shpwrk0");
		} else {
			// The vertical anchor chosen here must agree with posrelv written below: page goes
			// with 1 and margin with 0.
			if (layoutMode == 1) {
				sb.append("\\shpleft").append(X).append("\\shptop").append(Y + topOffset).append("\\shpright").append(right).append("\\shpbottom").append(bottom + topOffset);
				sb.append("\\shpbxmargin\\shpbypage");
			} else {
				sb.append("\\shpleft").append(X).append("\\shptop").append(Y - ascent).append("\\shpright").append(right).append("\\shpbottom").append(bottom - ascent);
				sb.append("\\shpbxmargin\\shpbymargin");
			}
			sb.append("\\shpwr3\\shpwrk2");
		}
		// Each call uses one z-order value and two shape ids, one for the shape and one for its
		// inner picture, so the ids stay unique across the document.
		sb.append("\\shpfblwtxt0").append("\\shpz").append(zOrder++).append("\\shplid").append(shapeId++);
		sb.append("{\\sp{\\sn shapeType}{\\sv ").append(shapeType).append("}}").append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}").append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
		// With no fill color the shape is marked unfilled rather than given a default color.
		if (color == null) {
			sb.append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
		} else {
			sb.append("{\\sp{\\sn fillColor}{\\sv " + getColorValue(color) + "}}");
			sb.append("{\\sp{\\sn fFilled}{\\sv ").append(1).append("}}");
		}
		appendLineProperties(sb, 0, 0, null);

		if (ifInTable) {
			sb.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
			sb.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
		}
		if (layoutMode == 1) {
			sb.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 1}}");
		} else {
			sb.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 0}}");
		}

		if (ifInTable)
			sb.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
		sb.append("{\\shptxt\\pard\\plain");
		// Only 0, 1 and 2 map to left, right and center. Any other value writes no alignment
		// control, so the paragraph default applies.
		switch (align) {
			case 0:
				sb.append("\\ql");
				break;
			case 1:
				sb.append("\\qr");
				break;
			case 2:
				sb.append("\\qc");
				break;
		}

		sb.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(shapeTypes[6]).append("}}").append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(image.getWidth(null) + 216).append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
		sb.append(toHexData(new ImageEncoder().renderImageToPNG(image)));
		sb.append("}}}");
		sb.append("}}}}").append("\n");
	}

	/**
	 * A null image writes nothing. The whole shape group is built first and then written in a
	 * single call.
	 */
	private void writeShape(Image image, boolean ifInTable, int X, int Y, int width, int height, int right, int bottom, int align, Color color) throws IOException {
		if (image == null)
			return;
		StringBuffer sb = new StringBuffer();
		appendShape(image, ifInTable, X, Y, width, height, right, bottom, align, color, sb);
		writer.write(sb.toString());
		sb = null;
	}

	private void writeChartPlatform(DSChartPlatform chart, int imageIndex) throws IOException {
		Offset offset = (Offset) offsets.peek();
		int X = pixelsToTwips(chart.getX() + offset.dx);
		int Y = pixelsToTwips(getY(chart, imageIndex) + offset.dy);
		int width = chart.getWidth();
		int height = chart.getHeight();
		int right = X + pixelsToTwips(width);
		int bottom = Y + pixelsToTwips(height);
		int tab = getPositionProperty(chart);
		if (tab == 2)
			tab = 3;
		Rectangle bounds = chart.getBounds();
		// An RGB image starts out all black, so it is filled white first. Otherwise areas the
		// chart doesn't paint would come out black.
		Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, bounds.width, bounds.height);
		chart.paint(g);
		switch (getPlacement(chart)) {
			case 1:
				writeShape(image, false, X, Y, width, height, right, bottom, 0, null);
				break;
			case 2:
				writeShape(image, true, X, Y, width, height, right, bottom, 0, null);
				break;
			case 3:
				writeImage(image, width, height);
				break;
			default:
				// Same break rule as for pictures: a leading break only when it is not the first
				// paragraph child, and a break always after.
				if (!((JRVisiableResult) chart.getParent() instanceof DSParagraph) || chart.equals(chart.getParent().getChildren().get(0))) {
				} else {
					writer.write("{\\par}");
				}
				writeImage(image, width, height);
				writer.write("{\\par}");
				break;
		}
	}

}
