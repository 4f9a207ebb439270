package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.PrintWriter;

import jet.JDException;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderButton;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.util.ImageLoader;

/**
 * Builds absolutely positioned markup strings for report fields: images, image buttons, barcodes,
 * buttons and hidden inputs. The indent level in booleanValue is shared by all calls, so calls on
 * one instance must not interleave.
 */
public class DHTMLExporter{

	// current indent level of the generated markup
	private int booleanValue =0;

	private Rectangle buildDynamicSrc;

	/**
	 * canConvertToRC and canGoToDetail scale image sizes as a numerator and denominator; with both
	 * at 96 the ratio is 1.
	 */
	private int canConvertToRC = 96;
	private int canGoToDetail = 96;
	// zoom in percent
	private int cellId = 100;

	private String charAt = "/dhtml?";

	private int checkCanFilterClear = 0;

	private String clear = "dynamic";
	private String clearRect = null;

	private boolean close = false;

	private StringBuffer contains;

	private int convertInchToPixel = 1;
	private int convertInchToPt = 1;

	private int convertInchToUnit = 0;

	private boolean convertPixelToUnit = false;
	private boolean convertUnitToPixel = false;

	private boolean createChildren = false;

	// offsets: [0] top, [1] left, [2] bottom, [3] right
	private int[] elements;

	//for image caching
	ImageEngine fillColor = null;

	private boolean formatP = true;

	private boolean formatS = false;

	/**
	 * Writes an image-button field as an input of type image inside a positioned wrapper. When the
	 * image is missing or has no width or height, the source is empty and the size falls back to
	 * the field's own width and height.
	 */
	String charAt(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as image button: " + field);

		RenderImageButton imgbtn = (RenderImageButton) field.getRender();
		int type = 0;
		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		String alt = (String) field.getPropertyByName("Alt").getObject();
		// Alt and rTitle must be non-null Strings, because equals is called on them below; a null
		// Name only gives an empty name attribute.
		String ttl = (String) field.getPropertyByName("rTitle").getObject();
		// Disabled must hold a Boolean, or the cast fails.
		boolean disabled = ( (Boolean) field.getPropertyByName("Disabled").getObject()).
			booleanValue();

		Image image = imgbtn.getImage();

		Rectangle bounds = null;
		int strType = ImageLoader.getImageType(image);
		boolean fit = false;
		Dimension dim = null;

		if (imgbtn != null) {
			bounds = imgbtn.getBounds();

			if ( (image != null && image.getWidth(null) > 0) &&
				(image.getHeight(null) > 0)) {
				type = 1; // imagesrc
			}
			else {
				type = 0;
				// reset image to be safe
				image = null;
			}

			boolean compress;
			ImageInfo info;

			if (type != 0) {
				// Generate cached image
				compress = true;
				// An image type of 0 turns compression off for the cached copy; the type returned
				// with the cached image replaces strType for the source built below.
				if (strType == 0) {
					compress = false;
				}

				info = fillColor.getImage(compress, fit, imgbtn);
				image = info.getImage();
				strType = info.getType();

				dim = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}

		// Zoom is applied before the left offset is subtracted, and the multiplication comes
		// before the integer division so no precision is lost early; bounds.x 200 at cellId 150
		// with elements[1] 10 gives 200*150/100-10 = 290.
		int x = type != 0 ? bounds.x * cellId / 100 - elements[1] : 0;
		int y = type != 0 ? bounds.y * cellId / 100 - elements[0] : 0;
		int width = type != 0 ? bounds.width * cellId / 100 : getBrowserType(field.getWidth());
		int height = type != 0 ? bounds.height * cellId / 100 : getBrowserType(field.
			getHeight());
		// When type is 0, dim stays null; the type check short-circuits before dim is read, so
		// this order must be kept. The image size is scaled by zoom, then by
		// canConvertToRC/canGoToDetail; an 80-pixel image at zoom 150 with both at 96 gives
		// 80*150/100*96/96 = 120.
		int imgWidth = type != 0 &&
			!fit ? new Double(dim.getWidth()).intValue() * cellId / 100 * canConvertToRC / canGoToDetail
			: getBrowserType(field.getWidth());
		int imgHeight = type != 0 &&
			!fit ? new Double(dim.getHeight()).intValue() * cellId / 100 * canConvertToRC / canGoToDetail
			: getBrowserType(field.getHeight());

		String dynamicSrcInvoker = type != 0 ? buildDynamicSrc(image, strType) : "";
		String value = dynamicSrcInvoker;

		// The wrapper opens at the current level and its child one level deeper; the decrement
		// before the closing tag must pair with this increment so the level ends where it started.
		indent(retval, booleanValue++);
		// getCurY writes the opening wrapper tag and must leave it unclosed, because the style
		// attribute and ">" are appended right after it; its result picks the matching closing tag
		// below.
		boolean isAnchor = getCurY(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, width, height) + "\">");
		indent(retval, booleanValue);
		// The inner element sits at 0,0 because it is positioned inside the wrapper, which already
		// carries x and y.
		retval.append(
			"<input"
			+ formatP("id", instName)
			+ formatP("name", name == null ? "" : name)
			+ formatP("type", "image")
			+ formatP("value", getCrosstabLogic(value))
			+ formatP("style", "position:absolute; cursor:pointer;" +
					  formatS(0, 0, imgWidth, imgHeight)))
			.append(!ttl.equals("") ? formatP("title", ttl) : "")
			.append(!alt.equals("") ? formatP("alt", alt) : "")
			.append(disabled ? " disabled" : "");

		retval.append(formatP("src", dynamicSrcInvoker));

		JetRptMode mode = null;
		// Attributes from the render mode are added only when createChildren is false; each row of
		// gP is a name and value pair.
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --booleanValue);
		// The closing tag must match what getCurY opened: an anchor when it returned true,
		// otherwise a div.
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}

	/**
	 * Writes an image field as an img inside a positioned wrapper, laid out like the image button
	 * but with no disabled state.
	 */
	String checkCanFilterClear(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as image: " + field);

		RenderImage imgbtn = (RenderImage) field.getRender();
		int type = 0;
		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		String alt = (String) field.getPropertyByName("Alt").getObject();
		String ttl = (String) field.getPropertyByName("rTitle").getObject();

		Image image = imgbtn.getImage();
		Rectangle bounds = null;
		int strType = ImageLoader.getImageType(image);
		boolean fit = false;
		Dimension dim = null;

		if (imgbtn != null) {
			bounds = imgbtn.getBounds();

			if ( (image != null && image.getWidth(null) > 0) &&
				(image.getHeight(null) > 0)) {
				type = 1; // imagesrc
			}
			else {
				type = 0;
				// reset image to be safe
				image = null;
			}

			boolean compress;
			ImageInfo info;

			if (type != 0) {
				// Generate cached image
				compress = true;
				if (strType == 0) {
					compress = false;
				}

				info = fillColor.getImage(compress, fit, imgbtn);
				image = info.getImage();
				strType = info.getType();

				dim = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}

		if (image == null) {
			type = 0;
		}

		int x = type != 0 ? bounds.x * cellId / 100 - elements[1] : 0;
		int y = type != 0 ? bounds.y * cellId / 100 - elements[0] : 0;
		int width = type != 0 ? bounds.width * cellId / 100 : getBrowserType(field.getWidth());
		int height = type != 0 ? bounds.height * cellId / 100 : getBrowserType(field.
			getHeight());
		int imgWidth = type != 0 &&
			!fit ? new Double(dim.getWidth()).intValue() * cellId / 100 * canConvertToRC / canGoToDetail
			: getBrowserType(field.getWidth());
		int imgHeight = type != 0 &&
			!fit ? new Double(dim.getHeight()).intValue() * cellId / 100 * canConvertToRC / canGoToDetail
			: getBrowserType(field.getHeight());

		String dynamicSrcInvoker = type != 0 ? buildDynamicSrc(image, strType) : "";
		String value = dynamicSrcInvoker;

		indent(retval, booleanValue++);
		boolean isAnchor = getCurY(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, width, height) + "\">");
		indent(retval, booleanValue);
		retval.append(
			"<img"
			+ formatP("id", instName)
			+ formatP("name", name == null ? "" : name)
			+ formatP("src", dynamicSrcInvoker)
			+ formatP("value", getCrosstabLogic(value))
			+ formatP("title", ttl)
			+ formatP("style",
					  "position:absolute; border-width:0px;" +
					  formatS(0, 0, imgWidth, imgHeight)
					  + (isAnchor ? " cursor:pointer;" : "")))
			.append(!alt.equals("") ? formatP("alt", alt) : "");

		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --booleanValue);
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}

	/**
	 * Writes a barcode as an img whose value attribute carries the barcode message.
	 */
	String clear(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as barcode: " + field);

		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();

		RenderBarCode rBarCode = (RenderBarCode) field.getRender();
		Image image = rBarCode.getImage();
		// With no barcode image nothing is written, and the indent level is left as it was.
		if (image == null) {
			return "";
		}
		String msg = (String) field.getPropertyByName("Message").getObject();
		String ttl = (String) field.getPropertyByName("rTitle").getObject();
		String dynamicSrcInvoker = buildDynamicSrc(image);
		String value = msg;

		int x = getBrowserType(rBarCode.getX()) - elements[1];
		int y = getBrowserType(rBarCode.getY()) - elements[0];
		int gWidth = getBrowserType(rBarCode.getWidth());
		int gHeight = getBrowserType(rBarCode.getHeight());

		indent(retval, booleanValue++);
		boolean isAnchor = getCurY(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, gWidth, gHeight) + "\">");
		indent(retval, booleanValue);
		retval.append(
			"<img"
			+ formatP("id", instName)
			+ formatP("src", dynamicSrcInvoker)
			+ formatP("title", ttl)
			+ formatP("value", getCrosstabLogic(value))
			+ formatP("style",
					  "position:absolute; border-width:0px;" +
					  formatS(0, 0, gWidth, gHeight)
					  + (isAnchor ? " cursor:pointer;" : "")))
			;
		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --booleanValue);
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}

	/**
	 * Writes a plain button; the submit and reset writers below differ only in the input type and
	 * attribute order.
	 */
	String clearRect(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as button: " + field);

		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();

		RenderButton rButton = (RenderButton) field.getRender();
		int x = getBrowserType(rButton.getX()) - elements[1];
		int y = getBrowserType(rButton.getY()) - elements[0];
		// The position moves left and up by the left and top offsets, while the size grows by both
		// offsets on each axis; a width of 100 with left 2 and right 3 becomes 105.
		int width = getBrowserType(rButton.getWidth()) + elements[1] + elements[3];
		int height = getBrowserType(rButton.getHeight()) + elements[0] + elements[2];

		String value = getCurX(field);

		boolean disabled = ( (Boolean) field.getPropertyByName("Disabled").getObject()).
			booleanValue();
		String ttl = (String) field.getPropertyByName("rTitle").getObject();

		String inlineStyle = style(field);

		indent(retval, booleanValue++);
		boolean isAnchor = getCurY(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, width, height) + "\">");
		indent(retval, booleanValue);
		retval.append(
			"<input"
			+ formatP("type", "button")
			+ formatP("id", instName)
			+ formatP("name", name == null ? "" : name)
			+ formatP("class", getBottomAttachPosY(field))
			+ formatP("style", "position:absolute;" + (isAnchor ? " cursor:pointer;" : "") +
					  inlineStyle + formatS(0, 0, width, height))
			+ formatP("value", getCrosstabLogic(value)))
			.append(!ttl.equals("") ? formatP("title", ttl) : "")
			.append(disabled ? " disabled" : "");

		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --booleanValue);
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}

	String close(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as submit: " + field);

		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();

		RenderButton rButton = (RenderButton) field.getRender();
		int x = getBrowserType(rButton.getX()) - elements[1];
		int y = getBrowserType(rButton.getY()) - elements[0];
		int width = getBrowserType(rButton.getWidth()) + elements[1] + elements[3];
		int height = getBrowserType(rButton.getHeight()) + elements[0] + elements[2];

		String value = getCurX(field);

		boolean disabled = ( (Boolean) field.getPropertyByName("Disabled").getObject()).
			booleanValue();
		String ttl = (String) field.getPropertyByName("rTitle").getObject();

		String inlineStyle = style(field);

		indent(retval, booleanValue++);
		boolean isAnchor = getCurY(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, width, height) + "\">");
		indent(retval, booleanValue);
		retval.append(
			"<input"
			+ formatP("type", "submit")
			+ formatP("id", instName)
			+ formatP("name", name == null ? "" : name)
			+ formatP("style", "position:absolute;" + (isAnchor ? " cursor:pointer;" : "") +
					  inlineStyle + formatS(0, 0, width, height))
			+ formatP("class", getBottomAttachPosY(field))
			+ formatP("value", getCrosstabLogic(value)))
			.append(!ttl.equals("") ? formatP("title", ttl) : "")
			.append(disabled ? " disabled" : "");

		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --booleanValue);
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}

	String contains(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as reset: " + field);

		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();

		RenderButton rButton = (RenderButton) field.getRender();
		int x = getBrowserType(rButton.getX()) - elements[1];
		int y = getBrowserType(rButton.getY()) - elements[0];
		int width = getBrowserType(rButton.getWidth()) + elements[1] + elements[3];
		int height = getBrowserType(rButton.getHeight()) + elements[0] + elements[2];

		String value = getCurX(field);

		boolean disabled = ( (Boolean) field.getPropertyByName("Disabled").getObject()).
			booleanValue();
		String ttl = (String) field.getPropertyByName("rTitle").getObject();

		String inlineStyle = style(field);

		indent(retval, booleanValue++);
		boolean isAnchor = getCurY(retval, field);
		retval.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
					  + (isAnchor ? " cursor:pointer;" : "") + formatS(x, y, width, height) + "\">");
		indent(retval, booleanValue);
		retval.append(
			"<input"
			+ formatP("type", "reset")
			+ formatP("id", instName)
			+ formatP("name", name == null ? "" : name)
			+ formatP("style", "position:absolute;" + (isAnchor ? " cursor:pointer;" : "") +
					  inlineStyle + formatS(0, 0, width, height))
			+ formatP("class", getBottomAttachPosY(field))
			+ formatP("value", getCrosstabLogic(value)))
			.append(!ttl.equals("") ? formatP("title", ttl) : "")
			.append(disabled ? " disabled" : "");

		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		indent(retval, --booleanValue);
		if (isAnchor)
			retval.append("</a>");
		else
			retval.append("</div>");
		return retval.toString();
	}

	String convertInchToPixel(DSField field) throws JDException{
		if (JDLog.isAd()) JDLog.print("export field as hidden field: " + field);

		StringBuffer retval = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();

		// A hidden field gets no wrapper and leaves the indent level unchanged.
		indent(retval, booleanValue);
		retval.append("<input"
					  + formatP("id", instName)
					  + formatP("name", name == null ? "" : name)
					  + formatP("type", "hidden")
					  + formatP("value", getCrosstabLogic(getCurX(field)))
			);

		JetRptMode mode = null;
		if (!createChildren)
			mode = ( (JRObjectTemplate) field.getTemplate()).getJetRptMode();
		if (mode != null) {
			String[][] gP = convertUnitToPixel(mode.getCurrentRender(), getBounds(field));
			for (int i = 0; i < gP.length; i++) {
				retval.append(formatP(gP[i][0], gP[i][1]));
			}
		}

		retval.append(">");

		return retval.toString();
	}
	/**
	 * Only logs the container and hands it on to convertInchToUnit.
	 */
	void convertInchToPt(DSMultiValueContainer dsmvc, PrintWriter m_out, int mvcType) throws JDException{
		if (JDLog.isAd()) JDLog.print("write MV Container: " + dsmvc);

		convertInchToUnit(dsmvc, m_out, mvcType);

	}

	void convertInchToUnit(DSMultiValueContainer dsmvc, PrintWriter m_out, int mvcType) throws
		JDException{

		// The container position comes from getX and getY for the given mvcType and goes through
		// getBrowserType before it is written.
		convertPixelToUnit(dsmvc, m_out, getBrowserType(getX(dsmvc, mvcType)),
						   getBrowserType(getY(dsmvc, mvcType)));
	}

}
