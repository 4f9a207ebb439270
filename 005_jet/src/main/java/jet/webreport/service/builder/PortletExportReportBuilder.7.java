package jet.webreport.service.builder;
import com.mirevo.util.JDLog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Map;

import jet.JDException;
import jet.datastream.DSField;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderButton;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRadioButton;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.util.ImageLoader;

/**
 * Builds absolutely positioned HTML for report form fields. Each export returns a wrapper element
 * that holds a single inner element, with positions taken relative to fillRect.
 */
public class PortletExportReportBuilder {

	private Map buildDynamicSrc;
	/**
	 * Indentation depth passed to indent. Each export raises it for the inner element and lowers
	 * it again before the closing tag, so on normal return it is back to its entry value.
	 */
	private int canConvertToCrosstab = 0;
	/**
	 * close and contains form the ratio applied to image pixel sizes; at 96 and 96 the ratio is 1.
	 */
	private int close = 96;
	private int contains = 96;
	/**
	 * Percentage scale, applied as value * convertInchToPixel / 100. At 100 sizes pass through
	 * unchanged; at 150 a 20-pixel radio box becomes 30.
	 */
	private int convertInchToPixel = 100;
	private String convertInchToPt = "/dhtml?";
	private int convertInchToUnit = 0;
	private String convertPixelToUnit = "dynamic";
	private String convertUnitToInch = null;
	/**
	 * Selects the radio inset and box size before scaling: 0 gives 4 and 20, 4 gives 3 and 18, and
	 * any other value gives 0 and 13.
	 */
	private int customeTarget = 0;
	private boolean deleteCharAt = false;
	/**
	 * When true, no JetRptMode attributes are appended to any exported element.
	 */
	private boolean elementAt = false;
	/**
	 * Index 1 is subtracted from x and index 0 from y in every export. Button exports also add
	 * indexes 1 and 3 to width and 0 and 2 to height, so they need at least four entries.
	 */
	private int[] fillRect;
	private boolean formatP;
	private boolean formatS = false;
	/**
	 * Must be set before exporting an image or image button that has a usable image, since
	 * getImage is called on it.
	 */
	ImageEngine getBlockedInstName = null;

	/**
	 * Exports a radio button field as an absolutely positioned HTML input.
	 */
	String close(DSField field) throws JDException {
		if (JDLog.isAd()) {
			JDLog.print("export field as radio: " + field);
		}
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		RenderRadioButton render = (RenderRadioButton) (Object) field.getRender();
		String dhtmlRptSet = getDHTMLRptSet(field);
		// These Boolean casts unbox, so Check_Condition, Disabled and ReadOnly must hold non-null
		// values or a NullPointerException is thrown.
		boolean checked = (Boolean) field.getPropertyByName("Check_Condition").getObject();
		boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		boolean readOnly = (Boolean) field.getPropertyByName("ReadOnly").getObject();
		// inset and icon size depend on the target type
		int inset = customeTarget == 0 ? 4 * convertInchToPixel / 100
				: customeTarget == 4 ? 3 * convertInchToPixel / 100 : 0 * convertInchToPixel / 100;
		// The inset moves the box up and left of the icon origin. With customeTarget 0 and scale
		// 100, a getColumnName result of 50 and a fillRect[1] of 10 give left 36.
		int iconX = getColumnName(render.getIconX()) - fillRect[1] - inset;
		int iconY = getColumnName(render.getIconY()) - fillRect[0] - inset;
		int left = iconX;
		int top = iconY;
		// Width and height use the same per-target size, so the radio box is always square.
		int width = customeTarget == 0 ? 20 * convertInchToPixel / 100
				: customeTarget == 4 ? 18 * convertInchToPixel / 100 : 13 * convertInchToPixel / 100;
		int height = customeTarget == 0 ? 20 * convertInchToPixel / 100
				: customeTarget == 4 ? 18 * convertInchToPixel / 100 : 13 * convertInchToPixel / 100;
		// The post-increment indents the wrapper at the current depth and leaves the inner element
		// one level deeper.
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		// A null Name is written as an empty name attribute.
		buffer.append("<input" + formatP("id", instName) + formatP("name", name == null ? "" : name)
				+ formatP("type", "radio") + formatP("value", getDHTMLConfig(dhtmlRptSet)) + formatP("style",
				"position:absolute;margin:0px;" + formatS(0, 0, width, height) + (dhtmlRptSheet ? " cursor:pointer;" : "")));
		if (!title.equals("")) {
			buffer.append(formatP("title", title));
		}
		if (readOnly) {
			buffer.append(" readonly=\"true\" ");
		}
		if (disabled) {
			buffer.append(" disabled");
		}
		if (checked) {
			buffer.append(" checked");
		}
		JetRptMode mode = null;
		if (!elementAt) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			// Each row is a name/value pair. The rows are appended before the closing ">" so they
			// land inside the tag.
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		// The pre-decrement restores the depth before the closing tag so it lines up with the
		// wrapper.
		indent(buffer, --canConvertToCrosstab);
		// The closing tag follows the same flag returned for the wrapper: </a> when true, </div>
		// otherwise.
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}

	/**
	 * Exports an image button field as an HTML input of type image.
	 */
	String contains(DSField field) throws JDException {
		if (JDLog.isAd()) {
			JDLog.print("export field as image button: " + field);
		}
		RenderImageButton render = (RenderImageButton) field.getRender();
		int hasImage = 0;
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		String alt = (String) field.getPropertyByName("Alt").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
		Image image = render.getImage();
		Rectangle rectangle = null;
		int imageType = ImageLoader.getImageType(image);
		boolean useFieldSize = false;
		Dimension dimension = null;
		if (render != null) {
			rectangle = render.getBounds();
			// java.awt.Image reports -1 for a width or height not yet known. Only an image with
			// both sizes positive counts; any other image is dropped.
			if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
				hasImage = 1;
			} else {
				hasImage = 0;
				image = null;
			}
			boolean knownType = true;
			if (hasImage != 0) {
				// An image type of 0 is passed to the engine as not a known type.
				if (imageType == 0) {
					knownType = false;
				}
				ImageInfo imageInfo = getBlockedInstName.getImage(knownType, useFieldSize, render);
				image = imageInfo.getImage();
				imageType = imageInfo.getType();
				dimension = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}
		// Without an image the wrapper sits at 0,0 and takes the field size. With one, it takes
		// the render bounds, scaled and offset by fillRect.
		int left = hasImage != 0 ? rectangle.x * convertInchToPixel / 100 - fillRect[1] : 0;
		int top = hasImage != 0 ? rectangle.y * convertInchToPixel / 100 - fillRect[0] : 0;
		int width = hasImage != 0 ? rectangle.width * convertInchToPixel / 100 : getColumnName(field.getWidth());
		int height = hasImage != 0 ? rectangle.height * convertInchToPixel / 100 : getColumnName(field.getHeight());
		// Integer arithmetic runs left to right: a 33-pixel image at scale 150 gives 4950 / 100 =
		// 49, then 49 * 96 / 96 = 49. Since useFieldSize stays false, an image's size always comes
		// from the engine result.
		int imageWidth = hasImage != 0 && !useFieldSize
				? new Double(dimension.getWidth()).intValue() * convertInchToPixel / 100 * close / contains
				: getColumnName(field.getWidth());
		int imageHeight = hasImage != 0 && !useFieldSize
				? new Double(dimension.getHeight()).intValue() * convertInchToPixel / 100 * close / contains
				: getColumnName(field.getHeight());
		// With no image, both src and value are empty strings.
		String src = hasImage != 0 ? buildDynamicSrc(image, imageType) : "";
		String value = src;
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		buffer.append("<input" + formatP("id", instName) + formatP("name", name == null ? "" : name)
				+ formatP("type", "image") + formatP("value", getDHTMLConfig(value))
				+ formatP("style", "position:absolute; cursor:pointer;" + formatS(0, 0, imageWidth, imageHeight)))
				.append(!title.equals("") ? formatP("title", title) : "")
				.append(!alt.equals("") ? formatP("alt", alt) : "").append(disabled ? " disabled" : "");
		buffer.append(formatP("src", src));
		JetRptMode mode = null;
		if (!elementAt) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}

	/**
	 * Exports an image field as an HTML img element.
	 */
	String convertInchToPixel(DSField field) throws JDException {
		if (JDLog.isAd()) {
			JDLog.print("export field as image: " + field);
		}
		RenderImage render = (RenderImage) field.getRender();
		int hasImage = 0;
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		String alt = (String) field.getPropertyByName("Alt").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		Image image = render.getImage();
		Rectangle rectangle = null;
		int imageType = ImageLoader.getImageType(image);
		boolean useFieldSize = false;
		Dimension dimension = null;
		if (render != null) {
			rectangle = render.getBounds();
			if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
				hasImage = 1;
			} else {
				hasImage = 0;
				image = null;
			}
			boolean knownType = true;
			if (hasImage != 0) {
				if (imageType == 0) {
					knownType = false;
				}
				ImageInfo imageInfo = getBlockedInstName.getImage(knownType, useFieldSize, render);
				image = imageInfo.getImage();
				imageType = imageInfo.getType();
				dimension = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}
		if (image == null) {
			hasImage = 0;
		}
		int left = hasImage != 0 ? rectangle.x * convertInchToPixel / 100 - fillRect[1] : 0;
		int top = hasImage != 0 ? rectangle.y * convertInchToPixel / 100 - fillRect[0] : 0;
		int width = hasImage != 0 ? rectangle.width * convertInchToPixel / 100 : getColumnName(field.getWidth());
		int height = hasImage != 0 ? rectangle.height * convertInchToPixel / 100 : getColumnName(field.getHeight());
		int imageWidth = hasImage != 0 && !useFieldSize
				? new Double(dimension.getWidth()).intValue() * convertInchToPixel / 100 * close / contains
				: getColumnName(field.getWidth());
		int imageHeight = hasImage != 0 && !useFieldSize
				? new Double(dimension.getHeight()).intValue() * convertInchToPixel / 100 * close / contains
				: getColumnName(field.getHeight());
		String src = hasImage != 0 ? buildDynamicSrc(image, imageType) : "";
		String value = src;
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		// The title attribute is written even when empty, unlike in the input exports.
		buffer.append("<img" + formatP("id", instName) + formatP("name", name == null ? "" : name)
				+ formatP("src", src) + formatP("value", getDHTMLConfig(value)) + formatP("title", title)
				+ formatP("style",
				"position:absolute; border-width:0px;" + formatS(0, 0, imageWidth, imageHeight)
				+ (dhtmlRptSheet ? " cursor:pointer;" : ""))).append(!alt.equals("") ? formatP("alt", alt) : "");
		JetRptMode mode = null;
		if (!elementAt) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}

	/**
	 * Exports a barcode field as an HTML img element; returns an empty string when there is no image.
	 */
	String convertInchToPt(DSField field) throws JDException {
		if (JDLog.isAd()) {
			JDLog.print("export field as barcode: " + field);
		}
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		RenderBarCode render = (RenderBarCode) (Object) field.getRender();
		Image image = render.getImage();
		// When the barcode has no image, nothing is written and the depth counter is left
		// untouched.
		if (image == null) {
			return "";
		}
		String message = (String) field.getPropertyByName("Message").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		String src = buildDynamicSrc(image);
		// Barcode bounds go through getColumnName only, without the convertInchToPixel scale
		// applied to image bounds.
		int left = getColumnName(render.getX()) - fillRect[1];
		int top = getColumnName(render.getY()) - fillRect[0];
		int width = getColumnName(render.getWidth());
		int height = getColumnName(render.getHeight());
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		buffer.append("<img" + formatP("id", instName) + formatP("src", src) + formatP("title", title)
				+ formatP("value", getDHTMLConfig(message)) + formatP("style",
				"position:absolute; border-width:0px;" + formatS(0, 0, width, height)
				+ (dhtmlRptSheet ? " cursor:pointer;" : "")));
		JetRptMode mode = null;
		if (!elementAt) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}

	/**
	 * Exports a button field as an HTML input of type button.
	 */
	String convertInchToUnit(DSField field) throws JDException {
		if (JDLog.isAd()) {
			JDLog.print("export field as button: " + field);
		}
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		RenderButton render = (RenderButton) (Object) field.getRender();
		int left = getColumnName(render.getX()) - fillRect[1];
		int top = getColumnName(render.getY()) - fillRect[0];
		// The wrapper is moved left by fillRect[1] and widened by fillRect[1] plus fillRect[3],
		// and the inner input fills that same width. A getColumnName width of 100 with fillRect[1]
		// of 3 and fillRect[3] of 5 gives 108.
		int width = getColumnName(render.getWidth()) + fillRect[1] + fillRect[3];
		int height = getColumnName(render.getHeight()) + fillRect[0] + fillRect[2];
		String dhtmlRptSet = getDHTMLRptSet(field);
		boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		// The field style comes before the zero-origin size in the style attribute.
		String fieldStyle = style(field);
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		// The input's value is the DHTML config built from getDHTMLRptSet, the same source the
		// radio export uses.
		buffer.append("<input" + formatP("type", "button") + formatP("id", instName)
				+ formatP("name", name == null ? "" : name) + formatP("class", getColSpan(field)) + formatP("style",
				"position:absolute;" + (dhtmlRptSheet ? " cursor:pointer;" : "") + fieldStyle + formatS(0, 0, width, height))
				+ formatP("value", getDHTMLConfig(dhtmlRptSet)))
				.append(!title.equals("") ? formatP("title", title) : "").append(disabled ? " disabled" : "");
		JetRptMode mode = null;
		if (!elementAt) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}

	/**
	 * Exports a button field as an HTML input of type submit.
	 */
	String convertPixelToUnit(DSField field) throws JDException {
		if (JDLog.isAd()) {
			JDLog.print("export field as submit: " + field);
		}
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		RenderButton render = (RenderButton) (Object) field.getRender();
		int left = getColumnName(render.getX()) - fillRect[1];
		int top = getColumnName(render.getY()) - fillRect[0];
		int width = getColumnName(render.getWidth()) + fillRect[1] + fillRect[3];
		int height = getColumnName(render.getHeight()) + fillRect[0] + fillRect[2];
		String dhtmlRptSet = getDHTMLRptSet(field);
		boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		String fieldStyle = style(field);
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		// This differs from the button export only in the type value and the order of the class
		// and style attributes.
		buffer.append("<input" + formatP("type", "submit") + formatP("id", instName)
				+ formatP("name", name == null ? "" : name) + formatP("style",
				"position:absolute;" + (dhtmlRptSheet ? " cursor:pointer;" : "") + fieldStyle + formatS(0, 0, width, height))
				+ formatP("class", getColSpan(field)) + formatP("value", getDHTMLConfig(dhtmlRptSet)))
				.append(!title.equals("") ? formatP("title", title) : "").append(disabled ? " disabled" : "");
		JetRptMode mode = null;
		if (!elementAt) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}

	/**
	 * Exports a button field as an HTML input of type reset.
	 */
	String convertUnitToInch(DSField field) throws JDException {
		if (JDLog.isAd()) {
			JDLog.print("export field as reset: " + field);
		}
		StringBuffer buffer = new StringBuffer(256);
		String instName = field.getTemplate().getInstName();
		String name = (String) field.getPropertyByName("Name").getObject();
		RenderButton render = (RenderButton) (Object) field.getRender();
		int left = getColumnName(render.getX()) - fillRect[1];
		int top = getColumnName(render.getY()) - fillRect[0];
		int width = getColumnName(render.getWidth()) + fillRect[1] + fillRect[3];
		int height = getColumnName(render.getHeight()) + fillRect[0] + fillRect[2];
		String dhtmlRptSet = getDHTMLRptSet(field);
		boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
		String title = (String) field.getPropertyByName("rTitle").getObject();
		String fieldStyle = style(field);
		indent(buffer, canConvertToCrosstab++);
		boolean dhtmlRptSheet = getDHTMLRptSheet(buffer, field);
		buffer.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (dhtmlRptSheet ? " cursor:pointer;" : "") + formatS(left, top, width, height) + "\">");
		indent(buffer, canConvertToCrosstab);
		// This differs from the submit export only in the type value.
		buffer.append("<input" + formatP("type", "reset") + formatP("id", instName)
				+ formatP("name", name == null ? "" : name) + formatP("style",
				"position:absolute;" + (dhtmlRptSheet ? " cursor:pointer;" : "") + fieldStyle + formatS(0, 0, width, height))
				+ formatP("class", getColSpan(field)) + formatP("value", getDHTMLConfig(dhtmlRptSet)))
				.append(!title.equals("") ? formatP("title", title) : "").append(disabled ? " disabled" : "");
		JetRptMode mode = null;
		if (!elementAt) {
			mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		}
		if (mode != null) {
			String[][] attributes = deleteCharAt(mode.getCurrentRender(), getColumnIndex(field));
			for (int k = 0; k < attributes.length; k++) {
				buffer.append(formatP(attributes[k][0], attributes[k][1]));
			}
		}
		buffer.append(">");
		indent(buffer, --canConvertToCrosstab);
		if (dhtmlRptSheet) {
			buffer.append("</a>");
		} else {
			buffer.append("</div>");
		}
		return buffer.toString();
	}
}
