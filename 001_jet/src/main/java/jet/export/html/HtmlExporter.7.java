package jet.export.html;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.ImageTool;
import jet.util.ImageLoader;

public class HtmlExporter extends AbstractExporter {

	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	
	protected List _rstFileList = new ArrayList();
	protected Map _styleTable = new HashMap();
	protected HtmlParameter _params;
	private int CYAN = -1;

	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	protected int _pageNum = 0;
	
	private CommEnumeration NavigatorBarHeight;
	ImageEngine add;
	private Hashtable convertUnitToPixel = new Hashtable();

	private String drawDSContainerHeader = "t0";

	boolean rendering = false;
	private JRVisiableResult error;
	int exportRender = 0;
	
	class DrillDownPage{
		DSPage page;
		String fileName;
		int pageNum;
		String anchor;
		DrillDownPage(DSPage page, String fileName, int pageNum, String anchor){
			this.page = page;
			this.fileName = fileName;
			this.pageNum = pageNum;
			this.anchor = anchor;
		}
	}
	
	private boolean getBytes(JRVisiableResult jrres) {
		return CCUtil.getBooleanPropertyByName(jrres, "Shadow");
	}

	HashMap exists = new HashMap();

	/**
	 * Cached per template only while ExternalDir, ExternalID, Lang and ExternalTitle are not set
	 * by formula, since a formula can change them per record. Under a RenderRank render the value
	 * is never cached.
	 */
	String getCategoryNames(DSField field, Render render ) {
		Object existName = null;
		DSTemplatible template = field.getTemplate();
		existName = exists.get(template);
		if (existName != null)
			return (String) existName;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(getFloatPropertyByName(field, "ExternalDir"));
		if(!(render instanceof RenderRank))
			buffer.append(getFloatPropertyByName(field, "ExternalTitle"));
		buffer.append(getFloatPropertyByName(field, "ExternalID"));

		buffer.append(getFloatPropertyByName(field, "Lang"));

		if (!CCUtil.isChangeByFormularProperty(field, "ExternalDir") &&
				!CCUtil.isChangeByFormularProperty(field, "ExternalID")&&
				!CCUtil.isChangeByFormularProperty(field, "Lang")) {
			if(!(render instanceof RenderRank))
				if(!CCUtil.isChangeByFormularProperty(field, "ExternalTitle"))
			exists.put(template, buffer.toString());
		}
		return buffer.toString();
	}

	String getCell(JRObjectResult objRes) {
		StringBuffer buffer = new StringBuffer();
		if (!(objRes instanceof DSContainer)) {
			if (objRes instanceof DSPicture) {
				buffer.append(getFloatPropertyByName(objRes, "Title"));
			} else {
				buffer.append(getFloatPropertyByName(objRes, "ExternalDir"));
				if( objRes instanceof DSField && ((DSField)objRes).getRender() instanceof RenderRank)
					;
				else
					buffer.append(getFloatPropertyByName(objRes, "ExternalTitle"));
			}
		}
		if (objRes instanceof DSMultiValueContainer) {
			buffer.append(getFloatPropertyByName(objRes, "ExternalTitle"));
		}
		buffer.append(getFloatPropertyByName(objRes, "ExternalID"));

		buffer.append(getFloatPropertyByName(objRes, "Lang"));

		return buffer.toString();
	}

	protected void drawDSContainerHeader(DSContainer region) throws IOException {
		String headerHtmlTag = "";
		ExpRect expRec = new ExpRect();
		String cells = getCells(region, expRec, true, true);
		String cell = getCell(region);
		String style = cells + getFontName(CCUtil.getStringPropertyByName(region, "ExternalStyle")) ;
		// Paragraphs get overflow:visible so their text is not clipped to the box.
		if (region instanceof DSParagraph) {
			style += "overflow:visible;";
			_styleTable(_params(region), expRec, style, null, cell, false);
		} else if (region instanceof DSSection && !rendering)
			_styleTable(null, expRec, style, null, cell, false);
		else
			_rstFileList(_params(region), expRec, style, null, cell);
	}

	protected Rectangle getPixelBounds(JRVisiableResult jrres) {
		return jrres.getBounds();
	}

	/**
	 * x and y are taken inside the parent's left and top border widths, and the shadow width is
	 * removed from the size. With x=120 and a 2-pixel left border, x becomes 118. Returns null
	 * when both flags are false.
	 */
	private String getCells(JRVisiableResult jrres, ExpRect expRec, boolean flag, boolean flag1) {
		String result = null;
		int clas = 0;
		int topClass = 0;
		if (jrres.getParent() instanceof JRVisiableResult) {
			JRVisiableResult jrresTemp = (JRVisiableResult) jrres.getParent();
			clas = getClass(jrresTemp);
			topClass = getChildren(jrresTemp);
		}
		int shadowWidth = 0;
		if (getBytes(jrres)) {
			shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		}
		Rectangle jrResRect = getPixelBounds(jrres);
		int x = (int) jrResRect.getX() - clas;
		int y = getY(jrres) - topClass;
		// In HTML-table or Section 508 output a cross-tab cell is placed relative to its grid
		// background origin.
		if (jrres instanceof DSCTField
				&& (_params.isUseHtmlTable() || _params.isSect508Html())) {
			Rectangle r = ((DSCTField) jrres).getParentGridInfo().bgRect
					.getBounds();
			x -= convertUnitToPixel((int) r.getX());
			y -= convertUnitToPixel((int) r.getY());
		}
		int rectHeight = (int) jrResRect.getHeight() - shadowWidth;
		expRec.setRect(x, y, (int) jrResRect.getWidth() - shadowWidth, rectHeight);
		if (flag) {
			Color color = getLinkedPage(jrres, "Background");
			// A formula-driven background goes inline into the returned tags; a fixed one is kept
			// on expRec.
			if (CCUtil.isChangeByFormularProperty(jrres, "Background"))
				result = HtmlUtil.getHtmlBgColorTags(color);
			else
				expRec.setBgColor(color);
		}
		if (flag1) {
			if (result == null)
				result = getHtmlDrilldownMap(jrres, expRec).toString();
			else
				result += getHtmlDrilldownMap(jrres, expRec);
		}
		return result;
	}


	Map exportBodyToIR = new HashMap();

	/**
	 * Caches, per template, the parent's top border width, which counts only when its style
	 * differs from borderStyle[0].
	 */
	private int getChildren(JRVisiableResult jrres) {
		int i = 0;
		if (jrres != null) {
			DSTemplatible key = jrres.getTemplate();
			if (exportBodyToIR.get(key) == null) {
				ExpRect rect = new ExpRect();
				getHtmlDrilldownMap(jrres, rect);
				if (!rect.getTopBorder().getLineStyle().equals(
						ExpLineStyle.borderStyle[0]))
					i = rect.getTopBorder().getLineWidth();
				exportBodyToIR.put(key, new Integer(i));
			} else
				i = ((Integer) exportBodyToIR.get(key)).intValue();
		}
		return i;
	}


	Map exportDSTableCellWithHtmlTable = new HashMap();

	/**
	 * Same cache as getChildren, but for the left border width.
	 */
	private int getClass(JRVisiableResult jrres) {
		int i = 0;
		if (jrres != null) {
			DSTemplatible key = jrres.getTemplate();
			if (exportDSTableCellWithHtmlTable.get(key) == null) {
					ExpRect rect = new ExpRect();
					getHtmlDrilldownMap(jrres, rect);
					if (!rect.getLeftBorder().getLineStyle().equals(
							ExpLineStyle.borderStyle[0]))
						i = rect.getLeftBorder().getLineWidth();
					exportDSTableCellWithHtmlTable.put(key, new Integer(i));
			} else
				i = ((Integer) exportDSTableCellWithHtmlTable.get(key)).intValue();
		}
		return i;
	}


	Map exportDrillPage = new HashMap();
	private Render exportDrillPages;

	public static final int SCALINGMODE_ACTUALSIZE = 0;
	public static final int SCALINGMODE_FITIMAGE = 1;
	public static final int SCALINGMODE_FITWIDTH = 2;
	public static final int SCALINGMODE_FITHEIGHT = 3;
	public static final int SCALINGMODE_CUSTOMSIZE = 4;
	public static final int SCALINGMODE_ORIGINALSIZE = 5;

	/**
	 * At most one anchor is opened: the plain hyperlink is tried first, then the drill-down link.
	 * True means the caller must write the closing "</a>".
	 */
	private boolean getColDesc(DSField cvFld) throws JRStopEngineException, IOException{
		if(getColor(cvFld))
			return true;
		if(getColSpan(cvFld))
			return true;
		return false;
	}
	
	private boolean getColSpan(DSField jrres) throws JRStopEngineException, IOException{
		DSSection section = jrres.getSection();
		if (_params.isIncludeDrillDownFile()
				&& CCUtil.getBooleanPropertyByName(jrres, "GotoDetail")) {
			if (section != null) {
				DSPage page = null;
				// Drill-down links need a known page: nothing is written when _pageNum is -1.
				if ((section.getObjectType() == 515 || section.getObjectType() == 518)
						&& getInstance(jrres)
						&& _pageNum != -1
) {
					// One group value is cached per data-stream sub index, page, record and
					// template, so getFullGroupValue runs once per key.
					String key = section.getDataStream().getSubIndex() + "_"
							+ _pageNum + "_" + section.getRecordIndex() + "_"
							+ section.getTemplateIndex();
					String matchValue ;
					if(exportDrillPage.get(key)==null)
					{
						matchValue = getFullGroupValue(section,getLinkCondition(0));

						exportDrillPage.put(key,matchValue);
					}else{
						matchValue = exportDrillPage.get(key).toString();
					}
						matchValue = HtmlUtil.escapeFileName(matchValue);
						page = _commu.getDrillDownPage(section.getDataStream().getSubIndex(),
										_pageNum, section.getRecordIndex(),
										section.getTemplateIndex(),
										((Integer)section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),section);
					DrillDownPage ddp = new DrillDownPage(page,
							getLeftBorder(matchValue), _pageNum, matchValue);
					// The named anchor lets the detail page link back to this spot. The opening
					// tag is left unclosed for the caller.
					writeText("<a name=\"" + ddp.anchor + "\"> </a>");
					writeText("<a href=\"" + getDrillDetailUrl(ddp) + "\" ");
  					getColorPropertyByName(jrres);
  					if (_params.isOnlyExportHtmlBody())
  						writeText(" target=\"_blank\"");
					writeText(">");


					_drillDownPagesOfCurrentPage.add(ddp);
					return true;
				}
			}
		}
		return false;

	}
	
	/**
	 * URI and file name are joined with no separator. A URI of "reports/" and a file of "a.html"
	 * give "reports/a.html", so a non-empty URI must end with its own separator.
	 */
	protected String getDrillDetailUrl(DrillDownPage page) {
		String u = _params.getURI();
		if (u == null || u.length() == 0 )
			return page.fileName;
		return u + page.fileName;
	}
	

	private boolean getColor(JRVisiableResult cvFld) throws JRStopEngineException, IOException{
		boolean flag = true;
		// Hyperlinks are on by default when the property is absent.
		if (cvFld.getPropertyByName("EnableHyperlinkOnHTML") != null)
			flag = ((Boolean) cvFld.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
		if(flag){
			int index = -1;
			if (NavigatorBarHeight != null){
					index = getIntPropertyByName(NavigatorBarHeight.getCurrentCommunicator(),cvFld);
			}

			// Single-file output links to an anchor inside the same file; multi-file output links
			// to another file.
			if (index != -1) {
				if (!_params.IsExportToMultiFiles())
					writeText("<a href=\"#"
							+ getImagePos(index) + "\"");
				else
					writeText("<a href=\""
							+ getImage(index) + "\"");
			}else if(cvFld.getLinkComm() == -1) {
				String urlStr = NavigatorBarHeight==null?null:NavigatorBarHeight.getCurrentCommunicator().getLinkedInfo(cvFld.getLinkCondition());
				if(urlStr != null){
					try {
						urlStr = HtmlUtil.urlEncode(urlStr);
					} catch (UnsupportedEncodingException e) {
						// On an encoding failure the error goes to the listeners and the unencoded
						// URL is still written.
						if( this.listeners != null )
						{
							for(int i = 0; i < listeners.length; i++ )
							{
								listeners[i].noteError(Thread.currentThread(), e, 1, "");
							}
						}
					}
					// LinkURLTargetFrame is used directly as an index into LINKTAGET, so it must
					// lie within that array.
					writeText("<a href=\"" +urlStr + "\" target=\""+HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(cvFld, "LinkURLTargetFrame")]+"\"");
				}else return false;


			}else return false;

			getColorPropertyByName(cvFld);

			writeText(">");
			return true;
		}
		return false;
	}

	private void getColorPropertyByName(JRVisiableResult cvFld) throws IOException{
		writeText(getColorString(cvFld));
	}

	/**
	 * Fields, areas and pictures use the External* property names; other objects use Title,
	 * Accesskey and TabIndex.
	 */
	private String getColorString(JRVisiableResult cvFld){
		StringBuffer retStr = new StringBuffer(100);
		retStr.append(getFloatPropertyByName(cvFld, "HrefLang"));
		if (cvFld instanceof DSField || cvFld instanceof DSArea || cvFld instanceof DSPicture) {
			retStr.append(getFloatPropertyByName(cvFld, "ExternalTitle"));
			retStr.append(getFloatPropertyByName(cvFld, "ExternalAccessKey"));
			retStr.append(getFloatPropertyByName(cvFld, "ExternalTabIndex"));
		} else {
			retStr.append(getFloatPropertyByName(cvFld, "Title"));
			retStr.append(getFloatPropertyByName(cvFld, "Accesskey"));
			retStr.append(getFloatPropertyByName(cvFld, "TabIndex"));
		}
		return retStr.toString();
	}

	protected void exportRender(Render render, JRVisiableResult jrRes) throws IOException,
			JRStopEngineException {
		if (render instanceof RenderText) {
			getDSTOC((RenderText) render, jrRes);
		} else {
			getCurrentCommunicator(render, jrRes);
		}
	}

	/**
	 * Width or height of zero returns the box unchanged, which also keeps the view ratio below
	 * from dividing by zero. Original and custom size skip the ratio step entirely.
	 */
	public Dimension getScalingSize(int width, int height, int srcWidth,
			int srcHeight, int scalingMode, float maxRatio) {
		if (width == 0 || height == 0) {
			return new Dimension(width, height);
		}
		if (scalingMode == SCALINGMODE_ORIGINALSIZE) {
			return new Dimension(srcWidth, srcHeight);
		}
		if (scalingMode == SCALINGMODE_CUSTOMSIZE) {
			return new Dimension(width, height);
		}

		float ratio = (float) srcWidth / ((float) srcHeight);
		// Fit-image picks the side that binds first. With a 200x100 source in a 100x100 box, ratio
		// 2 is at least view ratio 1, so the width governs.
		if (scalingMode == SCALINGMODE_FITIMAGE) {
			float viewRatio = (float) width / ((float) height);
			if (ratio >= viewRatio) {
				scalingMode = SCALINGMODE_FITWIDTH;
			} else {
				scalingMode = SCALINGMODE_FITHEIGHT;
			}
		}

		float curRatio = 0F;
		switch (scalingMode) {
		case SCALINGMODE_ACTUALSIZE:
			width = srcWidth;
			height = srcHeight;
			break;

		// Continuing that example: curRatio = 100/200 = 0.5 and height = (200/2)*0.5 = 50, giving
		// 100x50. A positive maxRatio caps enlargement. A 50-wide source in a 200 box gives 4, and
		// a cap of 2 makes the width 100.
		case SCALINGMODE_FITWIDTH:
			curRatio = (float) width / ((float) srcWidth);
			if (maxRatio > 0 && curRatio > maxRatio) {
				curRatio = maxRatio;
				width = (int) (srcWidth * curRatio);
			}
			height = (int) (((float) srcWidth / ratio) * curRatio);
			break;

		case SCALINGMODE_FITHEIGHT:
			curRatio = (float) height / ((float) srcHeight);
			if (maxRatio > 0 && curRatio > maxRatio) {
				curRatio = maxRatio;
				height = (int) (srcHeight * curRatio);
			}
			width = (int) ((float) srcHeight * ratio * curRatio);
			break;

		// Actual size and any unknown mode return the source size.
		default:
			width = srcWidth;
			height = srcHeight;
			break;
		}
		return new Dimension(width, height);
	}

	public Dimension getScaledSize(Dimension dimension, int scalingMode, float maxScalingRatio, int width, int height,
			float resolutionRatio) {
		// The caller's dimension is scaled in place. Ratios of 1, zero or below leave it as it is.
		if (resolutionRatio != 1F && resolutionRatio > 0) {
			dimension.width *= resolutionRatio;
			dimension.height *= resolutionRatio;
		}
		// A ratio of 1 gives 96 dpi, so the pixel-to-unit conversion uses the plain 96 dpi base.
		int dpi = (int) (resolutionRatio * 96.0F);
		return getScalingSize(width, height,
				Unit.convertPixelToUnit(dimension.width, dpi), Unit
						.convertPixelToUnit(dimension.height, dpi),
				scalingMode, maxScalingRatio);
	}

	
	/**
	 * Reads the error and exportDrillPages fields, so getImageType must set them first. Returns
	 * true when no image is found, or when the drawn size fits the limit with no rotation.
	 */
	private boolean getComm() {
		Dimension dimension = new Dimension();
		Dimension limitSize = new Dimension();
		double degree = 0;
		if (error instanceof DSPicture) {
			DSPicture picture = (DSPicture) error;
			Image image = CCUtil.getImagePropertyByName(picture, "PictureName");
			if (image == null)
				return true;
			degree = CCUtil.getIntPropertyByName(picture, "Rotation");

			int scalingMode = CCUtil.getIntPropertyByName(error, "ScalingMode");
			float maxScalingRatio = CCUtil.getFloatPropertyByName(error,
							"MaxScalingRatio");
			int width = this.error.getWidth();
			int height = this.error.getHeight();
			float resolutionRatio = ImageTool
					.getResolutionRatio(CYAN);

			dimension = getScaledSize(new Dimension(image.getWidth(null), image
					.getHeight(null)), scalingMode, maxScalingRatio, width,
					height, resolutionRatio);
			// For an unrotated picture the limit is clamped to the scaled size. The test below
			// then holds exactly when the scaled size fits the object's box.
			if (degree == 0) {
				width = dimension.width > width ? width : dimension.width;
				height = dimension.height > height ? height : dimension.height;
			}
			limitSize = new Dimension(width, height);
		}
		else if (error instanceof DSField) {
			Image image = exportDrillPages.getImage();
			if (image == null)
				return true;
			limitSize = new Dimension(exportDrillPages.getWidth(),
					exportDrillPages.getHeight());
			if (exportDrillPages instanceof RenderImage) {
				dimension = ((RenderImage) exportDrillPages).getdrawSize();
				degree = ((RenderImage) exportDrillPages).getRotation();
			} else if (exportDrillPages instanceof RenderImageButton) {
				dimension = ((RenderImageButton) exportDrillPages).getdrawSize();
			} else if (exportDrillPages instanceof RenderRank) {
				dimension = new Dimension(Unit.convertPixelToUnit(image
						.getWidth(null)), Unit.convertPixelToUnit(image
						.getHeight(null)));
				degree = ((RenderRank) exportDrillPages).getRotation();
			}
		}
		if (!(dimension.width <= limitSize.width
				&& dimension.height <= limitSize.height && degree == 0))
			return false;
		return true;
	}


	/**
	 * Has side effects: stores jrres in error and, for fields, its render in exportDrillPages,
	 * which getComm reads. Returns -1 for anything other than a picture, map or field.
	 */
	public int getImageType(JRVisiableResult jrres, boolean flag) {

		error = jrres;
		error.getTemplate();
			if (!(jrres instanceof DSPicture)
					&& !(jrres instanceof DSMap)
					&& !(jrres instanceof DSField)) {
				return -1;
			}
		Image image = null;
		if (error instanceof DSPicture) {
			image = CCUtil.getImagePropertyByName((DSPicture) error, "PictureName");

		} else if (error instanceof DSField) {
			exportDrillPages = ((DSField)error).getRender(null);
			image = exportDrillPages.getImage();
		}
		
		
		int type = -1;
		
		// With flag set, an image that does not fit or is rotated gets type 3 instead of its own
		// type.
		if( flag && !getComm()) {
			type = 3;
		}else{
			if (error instanceof DSPicture)
				type = ImageLoader.getImageType(image);
			else if (jrres instanceof DSMap) {
				type = getOriginalImageType(error);
			}else if( error instanceof DSField){
				type = getOriginalImageType(exportDrillPages);
			}
		}
		return type;
	}

	public int getOriginalImageType(Object renderObject) {
		int type = -1;
		if (renderObject instanceof RenderImage) {
			type = ((RenderImage) renderObject).getImageType();
		} else if (renderObject instanceof RenderImageButton) {
			type =((RenderImageButton) renderObject).getImageType();
		} else if (renderObject instanceof RenderRank) {
			type =((RenderRank) renderObject).getImageType();
		} else if (renderObject instanceof DSPicture) {
			type = ImageLoader.getImageType(CCUtil.getImagePropertyByName((DSPicture)renderObject, "PictureName"));
		} else if (renderObject instanceof DSMap) {
			type = ((DSMap) renderObject).getImageType();
		}
		return type;
	}

	/**
	 * The size check comes before getColDesc, so an empty or zero-sized image never opens a link
	 * that would be left unclosed.
	 */
	private void getCurrentCommunicator(Render render, JRVisiableResult jrres)
			throws IOException, JRStopEngineException {
		ImageInfo img = add.getImage(true, true,render);
		Image image = img.getImage();
		if(image == null || image.getWidth(null)<=0 || image.getHeight(null)<=0)
			return ;
		boolean flag = false;
		if(jrres instanceof DSField){
			flag = getColDesc((DSField)jrres);
		}
		
		// Called for its effect on error and exportDrillPages; the returned type is not used here.
		getImageType(jrres, true);
		Rectangle bounds = render.getBounds();
		if (image == null)
			return;

		String onClick = "";
		String cell = getCell(jrres);
		if(render instanceof RenderRank){
			String tip = render.getAlt();
			if(tip != null && !tip.equalsIgnoreCase(""))
				cell += " alt=\""+tip+"\"";
			String toolTip = ((RenderRank)render).getImageRankTitle();
			if(toolTip != null && !toolTip.equalsIgnoreCase(""))
				cell += " title=\""+ toolTip + "\"";
		}else
			cell += getFloatPropertyByName(jrres,"Alt");
		if (_params.isSect508Html()) {
			cell +=	getFloatPropertyByName(jrres, "LongDesc");
		}
		String style = onClick+getFontName(CCUtil.getStringPropertyByName(jrres, "ExternalStyle"));
		// Positions are made relative to the inside of the parent's left and top borders. Image,
		// image-button and rank renders are instead handed the render itself for placement.
		int x = (int) bounds.getX() - getClass(render.getParent());
		int y = (int) bounds.getY() - getChildren(render.getParent());
		 	if(render instanceof RenderImage || render instanceof RenderImageButton || render instanceof RenderRank)
				getDefaultToolkit(render, img, null, style, null, cell);
			else
		 		getDataStream(image,x, y, img.getWidth(), img.getHeight(), img.getType(), null, style, null, cell);
		 // Closes the anchor that getColDesc opened.
		 if(flag)
			 writeText("</a>");
	}

}
