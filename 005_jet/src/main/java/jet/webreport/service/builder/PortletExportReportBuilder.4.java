package jet.webreport.service.builder;
import com.mirevo.util.JDLog;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetObject;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.util.Propertiable;
import jet.web.dhtml.SectionInfo;

public class PortletExportReportBuilder {		

	final static String[] DEFAULT_SHADOW_WIDTH = {"left", "right", "center", "justify"};
	final static String[] getAllAvailableBLColNamesForRsd;
	
	private String after_search_action = null;
	boolean beSummary = false;
	String bgRect = "";
	private Hashtable booleanValue = null;
	private int canConvertToCrosstab = 0;	
	private boolean ds = false;
	private boolean elementAt = false;
	private Hashtable fid = null;
	private int getBackground = 0;
	private boolean formatP = false;
	private boolean elements = false;
	private boolean getBottomAttachPosX = true;
    private boolean getBottomAttachIndex = false;
    private boolean getBottomAttachPosY = false;
    //key: subreport, value: {SectionInfo by child index, SectionInfo by section DSID}
    private Hashtable err = null;
    //key: section DSID, value: expand state ("true"/"false")
    private Hashtable error = null;
    private boolean formatS = false;	

    
	/**
	 * Write out html to represent a subreport and its children.
	 *
	 * @param subreport_first_son subreport to write
	 * @param writer print stream
	 * @param level passed on to the position and size lookups
	 */
	void beSummary(DSSubReport subreport_first_son, PrintWriter writer, int level)throws JDException{

    	// The log entry depends on the error level, but the exception is thrown regardless.
    	if(subreport_first_son == null){
    		if (JDLog.isError(2)) {
                JDLog.error(2, 2910256);
            }
    		throw new JDException(910022);
    	}    			
    	if(writer == null){
    		if (JDLog.isError(2)) {
                JDLog.error(2, 2910257);
            }
    		throw new JDException(910012);
    	}
    	
    	Vector elements = new Vector();
    	Vector shapes = new Vector();
    	Vector shapeinfos = new Vector();
    	boolean invisible = subreport_first_son.getTemplate().getInvisible(subreport_first_son);
    	boolean firstTime = false;
    	DSGroup group = null;
    	SectionInfo sectionInfo = null;
    	Hashtable groups = null, expands = null;
    	// An invisible subreport writes nothing. It returns before the indent counter is raised,
    	// so nesting stays balanced.
    	if(invisible)
    		return;
    	int parag = subreport_first_son.getStartYPos();
    	StringBuffer html = new StringBuffer(512);

    	// canConvertToCrosstab is the indent depth. Each increment here is matched by the
    	// decrement before the closing tag.
    	indent(html, canConvertToCrosstab++);
        // getBackground is the z-index assigned by the enclosing container's loop.
        String style = style(subreport_first_son) + " z-index:" + getBackground + "; ";
        DSTemplatible template = subreport_first_son.getTemplate();
        html.append("<div " + getColumnSpan(subreport_first_son) +
                    formatP("objtype", "subreport") +
                    formatP("componentType", String.valueOf(subreport_first_son.getObjectType())) +
                    formatP("class", getColSpan(subreport_first_son)) +
                    formatP("inst_name", subreport_first_son.getTemplate().getInstName()) +

                    "style=\"position:absolute")
                    .append("; left:")
                    .append(getColumnName(getX(subreport_first_son, level)))
                    .append("px; top:")
                    .append(getColumnName(getY(subreport_first_son, level)))
                    .append("px; width: " + getColumnName(getBottomAttachPosX(subreport_first_son, level)))
                    .append("px; height: " + getColumnName(getBottomAttachPosY(subreport_first_son, level)) + "px;");
        html.append(style);
        html.append("\"");

        if (ds && !elementAt) {
            html.append(formatP("level", fid("componentDiv")));
            // CANMOVE is written only when the template position is 2.
            if (((JRObjectTemplate)subreport_first_son.getTemplate()).position.intValue() == 2) {
                html.append(" CANMOVE=\"TRUE\"");
            }
            html.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
            String servletURL = null;
			if (subreport_first_son.getTemplate() instanceof JetRptSectionObject) {
				servletURL = getDHTMLServletUrl(subreport_first_son, subreport_first_son.getTemplate().getInstName());
				html.append(" isHorizontal=\"").append(((JetRptSectionObject)subreport_first_son.getTemplate()).horizontal.getValue()).append("\" ");
			}
            if (servletURL != null) {
                html.append(servletURL);
            }
        }

		// add StyleName attribute
		if (template instanceof JetRptSectionObject) {
			String styleName = "";
			// A StyleFile property takes precedence over StyleName. A missing StyleName gives an
			// empty string.
			Propertiable styleFile = template.getPropertyByName("StyleFile");
			template.getPropertyByName("StyleList");
			if(styleFile != null) {
				String xxx = (String) styleFile.getObject();
				styleName = xxx;
			} else {
				Propertiable info2 = template.getPropertyByName("StyleName");
				styleName = info2 == null ? "" : (String) info2.getObject();
			}
			html.append(" styleName=" + after_search_action(styleName) + " ");
		}

    	html.append(">");

        boolean horizontal = false;
        int blockHeight;
        if (template instanceof JetRptSectionObject) {
			blockHeight = subreport_first_son.getTotalBlockNum();
            JetRptSectionObject dhtt = (JetRptSectionObject)template;
            horizontal = dhtt.horizontal.get();
            // Block information is written only when the total block number is not negative. The
            // current index comes from a detail or group panel, and is 0 otherwise.
            if (blockHeight > -1) {
                String blockName = subreport_first_son.getBlockedInstName();
                JetObject instance = dhtt.nameToObject(blockName);
                int properIndex = 0;
                if (instance instanceof JetRptDetailPanel) {
                    properIndex = ((JetRptDetailPanel)instance).currentBlockIndex.get();
                } else if (instance instanceof JetRptGroupPanel) {
                    properIndex = ((JetRptGroupPanel)instance).currentBlockIndex.get();
                }
                html.append(getCurY(blockName, blockHeight, properIndex));
            }
        }
    	writer.print(html.toString());

    	Vector sons = subreport_first_son.getChildren();
    	//collect the sections
    	for(int loop = 0; loop < sons.size(); loop++){
    		final JRObjectResult obj_tmp = getRealObject((JRObjectResult)(sons.elementAt(loop)));
    		// Section types carry bit 0x200. For example, 515 is 0x203.
    		if((obj_tmp.getObjectType() & 0x200) == 512){
    			elements.addElement(obj_tmp);
    		}
    	}
    		
    	// Section-aware layout runs only when there are sections and getBottomAttachPosY is set.
    	// Otherwise every child is written plainly.
    	if(elements.size() > 0 && getBottomAttachPosY){
    		int _curGs = -1;     //parent index of the section
    		groups = new Hashtable();     //key: group index, value: DSGroup
    		expands = new Hashtable();    //key: group index, value: expand state
    		boolean _exGS = true;
    		boolean gS = true;
            boolean drawTheSection = true;     //draw this section, true: ok, false: invisible
            boolean grpDetl = true;            //all enclosing groups are expanded
			int absoluteWidth = 0;   //size of sections hidden by a collapsed enclosing group
            int offset = 0;     //size of hidden sections before this section (width|height)
            // err caches, per subreport, the SectionInfo maps built on the first pass. Later
            // passes reuse them and only update show, expand and showParent.
            Hashtable sis = (err.get(subreport_first_son) == null ? null : (Hashtable)((Object[])(err.get(subreport_first_son)))[0]);  //key: index, value: SectionInfo
            Hashtable sisById = (err.get(subreport_first_son) == null ? null : (Hashtable)((Object[])(err.get(subreport_first_son)))[1]); //key: dsid, value: SectionInfo
            if (sis == null) {
                firstTime = true;
                sis = new Hashtable();
                sisById = new Hashtable();
            }
    		for(int loop = 0; loop < sons.size(); loop++){     //write out section
    			final JRObjectResult obj_tmp = getRealObject((JRObjectResult)(sons.elementAt(loop)));
    			int _type = obj_tmp.getObjectType();
				int son_idx = loop;

                boolean invisi = (obj_tmp.getTemplate()).getInvisible(obj_tmp);
				boolean tileVisible = false; 
    			// group is not reset per child. The last DSGroup seen applies to all following
    			// sections.
    			if((Object)obj_tmp instanceof DSGroup){
					group = (DSGroup)(Object)obj_tmp;
				}
                if((_type & 0x200) == 512){  //section
    				String dsid = getColumnIndex(obj_tmp);
					int gIdx = ((DSSection)obj_tmp).groupLevel;
					int grp_tmp = gIdx;
					// A detail section's groupLevel is one deeper than its group, so it is keyed
					// under gIdx - 1. For example, a detail with groupLevel 3 reads the expand
					// state stored under "2" by its header.
					if(_type == 519){
						grp_tmp = gIdx - 1;
					}
					// Footers never register a group, so a footer cannot replace the DSGroup
					// stored by its header.
					if(group != null && _type != 518){
						groups.put(String.valueOf(grp_tmp), group);
					}
    				// Order of precedence for a header's expand state: an entry in error for its
    				// DSID, then the cached SectionInfo, then the group's isExpandData property. A
    				// null DSID counts as expanded.
    				if(_type == 515){  //gh
                        if(!firstTime && sis != null){ //reuse the stored expand state
    						if(dsid == null) {
                                gS = true;
                            }
    						else if(error.get(dsid) != null){
    							gS = ((String)(error.get(dsid))).equalsIgnoreCase(Boolean.TRUE.toString());
    						}
    						else {
                                gS = ((SectionInfo)sis.get(Integer.toString(son_idx))).isExpand();
                            }
                        }else{
	    					// On the first pass, and whenever elementAt is true, the header starts
	    					// expanded.
	    					gS = true; //first time: take the expand state from the group
	                        if (!elementAt) {
	                        	JetRptGroupPanel ghp = (JetRptGroupPanel)((JetRptGroupHeaderPanel)(obj_tmp.getTemplate())).getParent();
	                        	if(group != null)
	                        		gS = (Boolean)group.getPropertyByName("isExpandData").getObject();
	                        	else
	                        		gS = (Boolean)ghp.getPropertyByName("isExpandData").getObject();
	                        }
				    	}
                        // The state is stored as the string "true" or "false", keyed by group
                        // index. Later detail and footer sections of the same group read it from
                        // here.
                        expands.put(String.valueOf(grp_tmp), String.valueOf(gS));
                    } else if(_type == 519) { //detail
						// A tiled detail is always drawn, whatever its group's state.
						Propertiable propertyByName = obj_tmp.getPropertyByName("TileDetailSection");
						if(propertyByName != null)
						tileVisible = (Boolean) propertyByName.getObject();
						if(!tileVisible){
							if(expands.get(String.valueOf(grp_tmp)) != null)
							drawTheSection = (Boolean.valueOf((String) expands.get(String.valueOf(grp_tmp)))).booleanValue();
							else
							drawTheSection = true;
						}
						else
							drawTheSection = true;
                    } else if(_type == 518){ //gf
                        _exGS = true;
                        if (!elementAt) {
                            JetRptGroupPanel parent = (JetRptGroupPanel)((JetRptGroupFooterPanel)(obj_tmp.getTemplate())).getParent();
                            if(groups.get(String.valueOf(grp_tmp)) != null)
                                _exGS = !(Boolean)(((DSGroup)(groups.get(String.valueOf(grp_tmp)))).getPropertyByName("ShrinkFooter").getObject());
                            else
                                _exGS = (Boolean)parent.getPropertyByName("ShrinkFooter").getObject();
                        }
                        boolean groupExpanded;
                        if(expands.get(String.valueOf(grp_tmp)) != null)
                            groupExpanded = (Boolean.valueOf((String)(expands.get(String.valueOf(grp_tmp))))).booleanValue();
                        else
                            groupExpanded = true;
                        // A footer is drawn when its group is expanded or when _exGS allows it.
                        drawTheSection = groupExpanded || _exGS;
                    } else {
                        drawTheSection = true;
                        // Any other section ends group nesting, so it has no parent index.
                        _curGs = -1;
                    }

    				if(_type == 518 ||
                        _type == 519 ||
                        _type == 515){
    					// A section is hidden by its ancestors when any recorded group with a
    					// numerically lower key is collapsed. For example, expands
    					// {"0":"false","1":"true"} with grp_tmp 1 gives grpDetl false. With one
    					// group or none recorded, nothing encloses it, so grpDetl is true.
    					if(expands.size() > 1){
    						grpDetl = true;
    						Enumeration es = expands.keys();
    						String tmp = null;
    						while(es.hasMoreElements()){
    							tmp = (String)(es.nextElement());
    							if(!tmp.equals(String.valueOf(grp_tmp)) && (Integer.parseInt(tmp) < grp_tmp) && !(Boolean.valueOf((String)(expands.get(tmp)))).booleanValue()){
    								grpDetl = false;
    								break;
    							}
    						}
    					}
                        else{
    						_curGs = -1;
                            grpDetl = true;
                        }
						// A header's own collapse state never hides the header. Only enclosing
						// groups do. A tiled detail is treated as having all enclosing groups
						// expanded.
						if(_type == 515){
							drawTheSection = grpDetl;
						}
						else if(_type == 519 && tileVisible){
							grpDetl = true;
						}
    				}
    				// On the first pass, each section's layout and state are recorded. The same
    				// maps are put back into err for every section.
    				if(firstTime){
    					sectionInfo = new SectionInfo();
    					sectionInfo.setDsid(dsid);
    					sectionInfo.setIndex(son_idx);
						sectionInfo.setGroupIndex(grp_tmp);
						sectionInfo.setParentIndex(_curGs);
						sectionInfo.setGroupLevel(gIdx);
						sectionInfo.setType(_type);
						sectionInfo.setVisible(invisi);
						sectionInfo.setExpand(gS);
						sectionInfo.setExpandWithHeader(_exGS);
						sectionInfo.setTileDetailSection(tileVisible);
						sectionInfo.setCurY(getY((JRVisiableResult)obj_tmp, 0));
						sectionInfo.setCurX(getX((JRVisiableResult)obj_tmp, 0));
						sectionInfo.setY(getY((JRVisiableResult)obj_tmp, 0));
						sectionInfo.setX(getX((JRVisiableResult)obj_tmp, 0));
						sectionInfo.setGroup((groups.get(String.valueOf(grp_tmp)) == null) ? null : ((DSGroup)(groups.get(String.valueOf(grp_tmp)))));
						sectionInfo.setSubrpt(subreport_first_son);
						sectionInfo.setHorizontal(horizontal);
						sectionInfo.setShow(drawTheSection && grpDetl);
						sectionInfo.setShowParent(grpDetl);

						sis.put(String.valueOf(son_idx), sectionInfo);
                        Object[] os = new Object[2];
                        os[0] = sis;
                        os[1] = sisById;
						err.put(subreport_first_son, os);
					}
					else{
						sectionInfo = (SectionInfo)sis.get(Integer.toString(son_idx));
						sectionInfo.setShow(drawTheSection && grpDetl);
						sectionInfo.setExpand(gS);
						sectionInfo.setShowParent(grpDetl);
					}
                    // offset and absoluteWidth are never reset inside the loop. Every hidden
                    // section therefore shifts all later sections back by its height, or by its
                    // width when horizontal.
                    if(sis != null){
                        drawTheSection = (sectionInfo.isShow());
						int h = 0;
                        if (horizontal) {
                            h = ((DSSection)obj_tmp).getWidth();
                        } else {
                            h = ((DSSection)obj_tmp).getHeight();
                        }
                        if(!drawTheSection && !invisi){
	    					if(_type == 519){
                                offset += h;
	    					}
	    					if(_type == 518){
                                offset += h;
	    					}
    					}
						if(!grpDetl && !invisi){
							if(_type == 515){
								absoluteWidth += h;
							}
							if(_type == 519 && drawTheSection){
								absoluteWidth += h;
							}
							if(_type == 518 && drawTheSection){
								absoluteWidth += h;
							}
						}
                        // Worked example, vertical layout: a section at y 300, after 80 of hidden
                        // details and footers and 40 of headers hidden by a collapsed ancestor,
                        // gets curY 220.
                        if(_type == 515
                            || _type == 518
                            || _type == 519){
                            if (horizontal) {
                                sectionInfo.setCurX(getX((JRVisiableResult)obj_tmp, 0) - offset - absoluteWidth);    //left
                                sectionInfo.setCurY(getY((JRVisiableResult)obj_tmp, 0));
                            } else {
                                sectionInfo.setCurX(getX((JRVisiableResult)obj_tmp, 0));//left
                                sectionInfo.setCurY(getY((JRVisiableResult)obj_tmp, 0) - offset - absoluteWidth);    //curY
                            }
                        }
                    }
                }
				if(invisi){
					DEFAULT_SHADOW_WIDTH(obj_tmp, writer, parag);
				}
				else if(515 == _type || 518 == _type || 519 == _type){
					sectionInfo = (SectionInfo)sis.get(String.valueOf(son_idx));
					sisById.put(sectionInfo.getDsid(), sectionInfo);
					elements((DSSection)obj_tmp, writer, 0, sectionInfo);
				}else if(22 == _type || 23 == _type){
					drawTheSection = true;
					final String[] extraInfo = new String[4];
					// topAttachIndex is a child index into sis. Only sections that come earlier in
					// the child order are in sisById, so a shape can only attach to those.
					if(((DSShape)obj_tmp).getTopAttachIndex() >= 0)
							extraInfo[0] = ((SectionInfo)sis.get(String.valueOf(((DSShape)obj_tmp).getTopAttachIndex()))).getDsid();
						else
							extraInfo[0] = null;
					extraInfo[2] = "0";//left
					shapes.addElement(obj_tmp);

					if(extraInfo[0] != null && sisById.get(extraInfo[0]) != null){
						grpDetl = ((SectionInfo)sisById.get(extraInfo[0])).isShowParent();
						// A shape attached to a header follows only the enclosing groups, as the
						// header itself does.
						if(((SectionInfo)sisById.get(extraInfo[0])).getType() != 515){
						drawTheSection = (((SectionInfo)sisById.get(extraInfo[0])).isShow() && grpDetl);
						}else
						drawTheSection = grpDetl;
						extraInfo[1] = ((drawTheSection) ? "" : "hidden");
						// The shape is moved by the same amount its attached section was shifted.
						// For example, Y 300 and curY 220 give extraInfo[3] "80".
						extraInfo[2] = String.valueOf(((SectionInfo)sisById.get(extraInfo[0])).getX() - ((SectionInfo)sisById.get(extraInfo[0])).getCurX());//left
						extraInfo[3] = String.valueOf((((SectionInfo)sisById.get(extraInfo[0])).getY() - ((SectionInfo)sisById.get(extraInfo[0])).getCurY()));//curY
						shapeinfos.add(extraInfo);
					}
					else{
						// An unattached shape gets an empty id, is not hidden, and has a zero
						// shift.
						extraInfo[0] = "";
						extraInfo[1] = "";
						extraInfo[2] = "0";
						extraInfo[3] = "0";
						shapeinfos.add(extraInfo);
					}
				}else{
					DEFAULT_SHADOW_WIDTH(obj_tmp, writer, parag);
				}
    		}
    	}else{
			for(int loop = 0; loop < sons.size(); loop++){
				final JRObjectResult obj_tmp = getRealObject((JRObjectResult)(sons.elementAt(loop)));
				(obj_tmp.getTemplate()).getInvisible(obj_tmp);
				// z-index counts down, so earlier children stack above later ones. With 5
				// children, the first gets 5 and the last gets 1.
				getBackground = sons.size() - loop;
				DEFAULT_SHADOW_WIDTH(obj_tmp, writer, parag);				
			}
    	}
		//draw shapes, on the top
		for (int index = shapes.size()-1; index >= 0; index--) {
			final DSShape dSShape = (DSShape) shapes.elementAt(index);
			getBackground = 1;
			getAllAvailableBLColNamesForRsd(dSShape,writer, (String[])shapeinfos.elementAt(index));
		}
		StringBuffer htmlEnd = new StringBuffer(128);
		indent(htmlEnd, --canConvertToCrosstab);
		htmlEnd.append("</div>");
        // The border div is indented one level and then dedented, so the net depth is unchanged.
        if (getBottomAttachIndex && subreport_first_son.getTemplate() instanceof JetRptSectionObject) {
            indent(htmlEnd, canConvertToCrosstab++);
            htmlEnd.append("<div class=\"containerBorder\"" +
			formatP("style", "position:absolute; z-index:-100" +
			"; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;" +
			formatS(getColumnName(getX(subreport_first_son, level)) - 1,                         //x
			getColumnName(getY(subreport_first_son, level)) - 1,								 //y
			(getBottomAttachPosX ? getColumnName(getBottomAttachPosX(subreport_first_son, level)) + 2 : getColumnName(getBottomAttachPosX(subreport_first_son, level))), //width
			(getBottomAttachPosX ? getColumnName(getBottomAttachPosY(subreport_first_son, level)) + 2 : getColumnName(getBottomAttachPosY(subreport_first_son, level)))) //height
			+
			"overflow: hidden;")
			+ ">");
            indent(htmlEnd, --canConvertToCrosstab);
            htmlEnd.append("</div>");

        }
		writer.print(htmlEnd.toString());
    	sons = null;
    	html = null;
	}
    void bgRect(DSParagraph subreport_first_son, PrintWriter writer, int level)throws JDException{
    	
   	if(subreport_first_son == null){
    		if (JDLog.isError(2)) {
                JDLog.error(2, 2910248);
                }
    		throw new JDException(910030);
    	}
    	
        if(writer == null){
    		if (JDLog.isError(2)) {
                JDLog.error(2, 2910258);
                }
    		throw new JDException(910020);
    	}

    	String bgColor = "";
    	final int parag = 0;
    	StringBuffer html = new StringBuffer(512);
    	String idx = getColumnIndex(subreport_first_son);
    	String gid = "paragraph";
    	int x = getColumnName(getX(subreport_first_son, level));
    	int y = getColumnName(getY(subreport_first_son, level));
    	int w = getColumnName(getBottomAttachPosX(subreport_first_son, level));
    	int h = getColumnName(getBottomAttachPosY(subreport_first_son, level));
        String style = style(subreport_first_son);
    	if (!notEmpty(bgColor)) {
            bgColor = getColSpan(subreport_first_son);
        }
        indent(html, canConvertToCrosstab++);
	String paraStyle;
        // A paragraph with no children is pushed behind its siblings with z-index -1.
        if (((DSParagraph)subreport_first_son).getChildren().size() == 0) {
            paraStyle = style + " z-index:-1; ";
        } else {
             paraStyle = style + " z-index:" + getBackground + "; ";
        }
        html.append("<div class=\"" + bgColor + "\" id=\"" + fid(subreport_first_son.getTemplate().getInstName()) +
                "\" objtype=\"" + gid + "\"" +
                formatP("componentType", String.valueOf(subreport_first_son.getObjectType())) +
                formatP("style", paraStyle + " overflow:visible;" + formatS(x, y, w, h)));
        html.append(">");

    	writer.print(html.toString());
    	Vector sons = subreport_first_son.getChildren();
    	for(int loop = 0; loop < sons.size(); loop++){
    		final JRObjectResult obj_tmp = getRealObject((JRObjectResult)(sons.elementAt(loop)));
    		// Children get descending z-index, so the first child stacks on top.
    		getBackground = sons.size() - loop;
    		DEFAULT_SHADOW_WIDTH(obj_tmp, writer, parag);
    	}
    	html = null;
	StringBuffer htmlEnd = new StringBuffer(128);
    	indent(htmlEnd, --canConvertToCrosstab);
    	htmlEnd.append("</div>");
    	writer.print(htmlEnd.toString());
    }	
}
