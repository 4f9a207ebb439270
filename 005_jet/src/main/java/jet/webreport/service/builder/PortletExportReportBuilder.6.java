package jet.webreport.service.builder;
import com.mirevo.util.JDLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.datastream.render.RenderTextArea;
import jet.datastream.render.RenderTextField;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.util.ImageLoader;
import jet.util.Propertiable;

public class PortletExportReportBuilder { 
	private Map buildDynamicSrc;
	private int canConvertToCrosstab = 0; // current indent level
	private boolean canConvertToRC = false;

	private Rectangle cellId;
	private Rectangle charAt;

	private int clear = 96;
	private int close = 96; // image scale numerator
	private int contains = 96; // image scale denominator

	private int convertInchToPixel = 100;
	private int customeTarget = 0;
	private boolean deleteCharAt = false;
	private boolean elementAt = false; // 标记是否disbale行样式

	private JRObjectResult equals; // highlighted field
	private Vector equalsIgnoreCase = null; // selected fields
	private int[] fillRect; // dhtml偏移量
	private boolean formatP; // highlight mode
	private boolean formatS = false; // select mode
	ImageEngine getBlockedInstName = null;

	private String getCells = null;

	String canConvertToCrosstab(DSField res, int left, int top) throws JDException {
		StringBuffer sb = new StringBuffer(256);
		String id = res.getTemplate().getInstName();
		String styleCurrent = null;
		RenderText renderText = null;

		// DHTML style bundle
		String style = null;
		int absleft = 0;
		int abstop = 0;
		int width = 0;
		int height = 0;
		String titleDropErr = null;
		
		// 处理高亮
		boolean bSelc = false;
		renderText = (RenderText) (Object) res.getRender();
		if (formatP && res == equals) {
			bSelc = true;
		}
		boolean bSearch = formatS && equalsIgnoreCase.contains(res);

		List vChild = renderText.getVLines();

		String item = res.getText();
		Propertiable prop = res.getPropertyByName("rTitle");
		if(prop!=null){
			titleDropErr=(String)prop.getObject();
		}
		boolean bt = ((Boolean)res.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();
		int[][] poses = null;
		poses = renderText.getEveryLinePos();
		absleft = poses != null && poses.length > 0 ? getColumnName(poses[0][0]) - fillRect[1]:0;
		abstop = poses != null && poses.length > 0 ? getColumnName(poses[0][1]) - fillRect[0]:0;
		width = getColumnName(res.getWidth());
		height = getColumnName(res.getHeight());
		style = style(res);
		indent(sb, canConvertToCrosstab++);
		boolean hasRptset = this.getDHTMLRptSheet(sb, res);
		sb.append(formatP("id", id) + formatP("class", getColSpan(res)));
		sb.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
			+ (hasRptset ? " cursor:pointer;" : "")
			+ formatS(0, 0, width, height)
			+ style
			);
		String strBSelc = "" ;
		if(bSelc) {
			strBSelc = " background-color :Highlight ";
			sb.append(" color :HighlightText ");
		}
		else if(bSearch){
			strBSelc = " background-color : #" +  getCells(Color.YELLOW);
			sb.append(" color : #" +  getCells(Color.BLACK));
		}
		sb.append("\" value=\"") .append(getDHTMLConfig(item)).append("\" ");
		if(titleDropErr!=null && !titleDropErr.equals(""))
			sb.append(" title=\"").append(getDHTMLConfig(titleDropErr)).append("\" ");
		
		JetRptMode modeText = null;
		if(!elementAt){
			modeText = ((JRObjectTemplate)res.getTemplate()).getJetRptMode();
		}
		if(modeText!=null){
			String[][] renders = deleteCharAt(modeText.getCurrentRender(),getColumnIndex(res));
			for(int i = 0;i<renders.length;i++){
				sb.append(formatP(renders[i][0],renders[i][1]));
			}
		}
		
		sb.append(">");

		if (vChild == null || vChild.size() <= 0) {
			indent(sb, canConvertToCrosstab++);
			sb.append("<span style=\"overflow:visible; position:absolute; border-width:0px;"
					+ formatS(absleft, abstop, -1, -1)
					+ strBSelc
					+ "\">");
			indent(sb, --canConvertToCrosstab);
			sb.append("</span>");
		} else {
			if(bt){
				for (int i = 0; i < vChild.size(); i++) {
					styleCurrent = (String) vChild.get(i);
					absleft =  poses!=null&& poses.length>0?getColumnName(poses[i][0])-fillRect[1]:0;
					abstop = poses!=null&& poses.length>0? getColumnName(poses[i][1]) -fillRect[0]:0;
					indent(sb, canConvertToCrosstab++);
					sb.append("<span " +
							formatP("class",getColSpan(res))
							+ " style=\"overflow:visible; position:absolute; border-width:0px;"
							+ formatS(absleft, abstop, -1, -1)
							+ strBSelc
							+ "\">");
					if(bSelc || bSearch) {
						sb.append("<div style=\""+strBSelc+"\">");
					}
					sb.append(getCurrentRender(styleCurrent));
					if(bSelc || bSearch) 
						sb.append("</div>");
					indent(sb, --canConvertToCrosstab);
					sb.append("</span>");
				}
			}
			else{
				indent(sb, canConvertToCrosstab);
				sb.append(item);
			}
		}
		indent(sb, --canConvertToCrosstab);
		if(hasRptset){
			if(item == null || item.equals(""))
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");			
			sb.append("</a>");
		}
		else
			sb.append("</div>");
		return sb.toString();
	}

	/**
	 * 转换ranks
	 */
	String canConvertToRC(DSField res) throws JDException {
		if(JDLog.isAd())
			JDLog.print("export field as rank: " + res);
		
		StringBuffer sb = new StringBuffer(256);
		String id = res.getTemplate().getInstName();
		
		RenderRank rt = (RenderRank) res.getRender();
		boolean haveRT = false;
		Rectangle rect = null;
		Image image = rt.getImage();
		boolean hasImgLink = false;
		int nType = ImageLoader.getImageType(image);
		Dimension dim = null;

		if (rt != null) {
			rect = rt.getBounds();
			if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
				haveRT = true;
			} else {
				image = null;
				haveRT = false;
			}
			boolean keepAlpha = true;
			
			if (haveRT) {
				if (nType == 0)
					keepAlpha = false;
				ImageInfo info = getBlockedInstName.getImage(keepAlpha, hasImgLink, rt);
				image = info.getImage();
				nType = info.getType();
				dim = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}

		int absleft = haveRT?rect.x * convertInchToPixel / 100 - fillRect[1] : 0;
		int abstop = haveRT?rect.y * convertInchToPixel / 100 - fillRect[0] : 0;
		int width = haveRT?rect.width * convertInchToPixel / 100 : getColumnName(res.getWidth());
		int height = haveRT?rect.height * convertInchToPixel / 100 : getColumnName(res.getHeight());

		int iWidth = haveRT&& !hasImgLink? (new Double(dim.getWidth())).intValue()
				* convertInchToPixel / 100 * close / contains : width;
		int iHeight = haveRT&& !hasImgLink? (new Double(dim.getHeight()))
				.intValue()
				* convertInchToPixel / 100 * close / contains : height;

		String src = haveRT ?buildDynamicSrc(image, nType) : "";
		
		String values =  String.valueOf(rt.getValue());
		String title =  rt.getImageRankTitle();
		String alt = rt.getAlt();

		indent(sb, canConvertToCrosstab++);
		boolean hasRptset = this.getDHTMLRptSheet(sb, res);
		sb.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (hasRptset ? " cursor:pointer;" : "")
				+ formatS(absleft, abstop, width, height)
				+"\">");
		indent(sb, canConvertToCrosstab);
		sb.append("<img"
				+ formatP("id", id) +
				formatP("objtype", "render_rank") +
				formatP("title", title)
		);
		
		sb.append(formatP("src", src) + formatP("style",
				"position:absolute; border-width:0px;"
						+ (hasRptset ? " cursor:pointer;" : "")
						+ formatS(0, 0, iWidth, iHeight))
					+ formatP("value", getDHTMLConfig(values)));
		if(alt!=null && !alt.equals("")){
			sb.append(formatP("alt", alt));
			sb.append(formatP("title", alt));
		}
		
		JetRptMode modeText = null;
		if(!elementAt){
			modeText = ((JRObjectTemplate)res.getTemplate()).getJetRptMode();
		}
		if(modeText!=null){
			String[][] renders = deleteCharAt(modeText.getCurrentRender(),getColumnIndex(res));
			for(int i = 0;i<renders.length;i++){
				sb.append(formatP(renders[i][0],renders[i][1]));
			}
		}
		sb.append(">");
		
		indent(sb, --canConvertToCrosstab);
		if(hasRptset)
			sb.append("</a>");
		else
			sb.append("</div>");
		return sb.toString();
	}

	/**
	 * 文本框
	 */
	String cellId(DSField res) throws JDException {
		if(JDLog.isAd())
			JDLog.print("export field as text field: " + res);
		
		StringBuffer sb = new StringBuffer(256);
		String id = res.getTemplate().getInstName();
	
		String name = (String) res.getPropertyByName("Name").getObject();
		RenderTextField render = (RenderTextField) (Object) res.getRender();
		int x = getColumnName( render.getX());
		int y = getColumnName( render.getY());
		int wid = getColumnName( render.getWidth());
		int hei = getColumnName( render.getHeight());
		int x1 = x - fillRect[1];
		int y1 = y - fillRect[0];
		int dx = wid + fillRect[1]+fillRect[3];
		int dy = hei + fillRect[0]+fillRect[2];
		int type = ((Number)res.getPropertyByName("TextFieldType").getObject()).intValue();
		boolean isPassword = (type==1);
		
		boolean disabled = ((Boolean)res.getPropertyByName("Disabled").getObject()).booleanValue();
		String title = (String)res.getPropertyByName("rTitle").getObject();
		boolean readonly = ((Boolean)res.getPropertyByName("ReadOnly").getObject()).booleanValue();
		int maxlen = ((Number)res.getPropertyByName("Maxlength").getObject()).intValue();
		int charcterWidth = ((Number)res.getPropertyByName("CharactorWidth").getObject()).intValue();
		String value = "text";
		String style = style(res);
		indent(sb, canConvertToCrosstab++);
		boolean hasRptset = this.getDHTMLRptSheet(sb, res);
		sb.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (hasRptset ? " cursor:pointer;" : "")
				+ formatS(x1, y1, dx, dy)
				+"\">");
		indent(sb, canConvertToCrosstab);
		sb.append("<input" + formatP("id", id) +
			formatP("name", name==null?"":name) +
			formatP("type", (isPassword ? "password" : value)) +
			formatP("class", getColSpan(res)) +
			formatP("style",
					"position:absolute;"
							+ (hasRptset ? " cursor:pointer;" : "")
							+ style 
							+ formatS(0, 0, dx, dy)) + 
			formatP("value", this.getDHTMLConfig(getDHTMLRptSet(res)))
		);
		sb.append(formatP("maxlength",String.valueOf(maxlen)));	
		sb.append(formatP("size",String.valueOf(charcterWidth)));
		
		if(!title.equals("")){
			sb.append(formatP("title",title));
		}
		if(readonly)
			sb.append(" readonly=\"true\" ");
		
		if(disabled)
			sb.append( " disabled");
		
		JetRptMode modeText = null;
		if(!elementAt){
			modeText = ((JRObjectTemplate)res.getTemplate()).getJetRptMode();
		}
		if(modeText!=null){
			String[][] renders = deleteCharAt(modeText.getCurrentRender(),getColumnIndex(res));
			for(int i = 0;i<renders.length;i++){
				sb.append(formatP(renders[i][0],renders[i][1]));
			}
		}
		sb.append(">");
		indent(sb, --canConvertToCrosstab);
		if(hasRptset)
			sb.append("</a>");
		else
			sb.append("</div>");
		return sb.toString();
	}

	/**
	 * text area
	 */
	String charAt(DSField res) throws JDException {
		if(JDLog.isAd())
			JDLog.print("export field as text area: " + res);
		
		StringBuffer sb = new StringBuffer(256);
		String id = res.getTemplate().getInstName();
		
		String name = (String) res.getPropertyByName("Name").getObject();

		RenderTextArea render = (RenderTextArea) (Object) res.getRender();
		int x = getColumnName( render.getX());
		int y = getColumnName( render.getY());
		int wid = getColumnName( render.getWidth());
		int hei = getColumnName( render.getHeight());
		
		
		int x1 = x - fillRect[1];
		int y1 = y - fillRect[0];
		int dx = wid + fillRect[1]+fillRect[3];
		int dy = hei + fillRect[0]+fillRect[2];
		
		int numberlines =  ((Number)res.getPropertyByName("NumberLines").getObject()).intValue();
		int charcterWidth =((Number)res.getPropertyByName("CharactorWidth").getObject()).intValue();
		boolean disabled = ((Boolean)res.getPropertyByName("Disabled").getObject()).booleanValue();
		String title = (String)res.getPropertyByName("rTitle").getObject();
		boolean readonly =((Boolean) res.getPropertyByName("ReadOnly").getObject()).booleanValue();
		boolean autowarp = ((Boolean) res.getPropertyByName("Autowarp").getObject()).booleanValue();
		String style = style(res);
		indent(sb, canConvertToCrosstab++);
		boolean hasRptset = this.getDHTMLRptSheet(sb, res);
		sb.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (hasRptset ? " cursor:pointer;" : "")
				+ formatS(x1, y1, dx, dy) 
				+ "\">");
		indent(sb, canConvertToCrosstab);
		sb.append("<TEXTAREA" + formatP("id", id) +
				formatP("name", name==null?"":name) +
				formatP("class", getColSpan(res)) +
				formatP("style",
						"position:absolute; overflow:auto;"
						+ (hasRptset ? " cursor:pointer;" : "")
								+ style
								+ formatS(0, 0, dx, dy)));
		
		sb.append(formatP("rows",String.valueOf(numberlines)));
		sb.append(formatP("cols",String.valueOf(charcterWidth)));
		if(!title.equals("")){
			sb.append(formatP("title", title));
		}
		
		if(readonly)
			sb.append(" readonly=\"true\" ");
		
		if(disabled)
			sb.append( " disabled");	
		
		JetRptMode modeText = null;
		if(!elementAt){
			modeText = ((JRObjectTemplate)res.getTemplate()).getJetRptMode();
		}
		if(modeText!=null){
			String[][] renders = deleteCharAt(modeText.getCurrentRender(),getColumnIndex(res));
			for(int i = 0;i<renders.length;i++){
				sb.append(formatP(renders[i][0],renders[i][1]));
			}
		}
		sb.append(">");
		sb.append(getDHTMLRptSet(res));
		sb.append("</TEXTAREA>");
		indent(sb, --canConvertToCrosstab);
		if(hasRptset)
			sb.append("</a>");
		else
			sb.append("</div>");
		return sb.toString();
	}

	/**
	 * check box
	 */
	String clear(DSField field) throws JDException {
		if(JDLog.isAd())
			JDLog.print("export field as checkbox: " + field);

		StringBuffer sb = new StringBuffer(256);
		String id = field.getTemplate().getInstName();
		
		String name = (String) field.getPropertyByName("Name").getObject();
		
		RenderCheckBox rcb = (RenderCheckBox) (Object) field.getRender();
		
		String ret = this.getDHTMLRptSet(field);
		boolean checked = (Boolean) field.getPropertyByName("Check_Condition").getObject();
		boolean disableFlag = (Boolean) field.getPropertyByName("Disabled").getObject();			
		String title = (String)field.getPropertyByName("rTitle").getObject();
		boolean readonly = (Boolean)field.getPropertyByName("ReadOnly").getObject();
		String value = this.getDHTMLConfig(ret);
		int x = this.getColumnName(rcb.getIconX());
		int y = this.getColumnName(rcb.getIconY());
		
		int x1 = 0,y1 = 0;
		int size = this.customeTarget == 0?4*convertInchToPixel / 100: this.customeTarget == 4 ? 3*convertInchToPixel / 100:0* convertInchToPixel / 100;
		x1 = x - fillRect[1]-size;
		y1 = y - fillRect[0]-size;
		int x2 = 0,y2 = 0;
		x2 = this.customeTarget == 0?20*convertInchToPixel / 100: this.customeTarget == 4 ? 18*convertInchToPixel / 100:13* convertInchToPixel / 100;
		y2 = this.customeTarget == 0?20*convertInchToPixel / 100: this.customeTarget == 4 ? 18*convertInchToPixel / 100:13* convertInchToPixel / 100;

		indent(sb, canConvertToCrosstab++);
		boolean hasRptset = this.getDHTMLRptSheet(sb, field);
		sb.append(" style=\"overflow:visible; position:absolute; border-width:0px;"
				+ (hasRptset ? " cursor:pointer;" : "")
				+ formatS(x1, y1, x2, y2)
				+"\">");
		indent(sb, canConvertToCrosstab);
		sb.append("<input" +
				formatP("id", id) +
				formatP("name", name==null?"":name) +
				formatP("type", "checkbox") +
				formatP("value", value) +
				formatP("style", 
						"position:absolute;margin:0px;"
						+ formatS(0, 0, x2, y2)
						+ (hasRptset ? " cursor:pointer;" : "")
						));
		if(!title.equals("")){
			sb.append(formatP("title", title));
		}
		if(readonly)
			sb.append(" readonly=\"true\" ");
		
		if(disableFlag)
			sb.append( " disabled");
		
		if(checked)
			sb.append( " checked");
		
		JetRptMode modeText = null;
		if(!elementAt){
			modeText = ((JRObjectTemplate)field.getTemplate()).getJetRptMode();
		}
		if(modeText!=null){
			String[][] renders = deleteCharAt(modeText.getCurrentRender(),getColumnIndex(field));
			for(int i = 0;i<renders.length;i++){
				sb.append(formatP(renders[i][0],renders[i][1]));
			}
		}
		sb.append(">");
		indent(sb, --canConvertToCrosstab);
		if(hasRptset)
			sb.append("</a>");
		else
			sb.append("</div>");
		return sb.toString();
	}

}
