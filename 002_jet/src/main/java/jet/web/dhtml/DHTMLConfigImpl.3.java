package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class DHTMLConfigImpl implements DHTMLConfig {

	private DHTMLService dhtmlService = null;
    // bit mask of enabled features
    private int CHART_TYPE_COMBO_ENUMERATIONS = -1;

	private int canConvertToRC(
			String sessionID,
			String rptSetId,
			String rptName,
			JetRptObject rptObj,
			JRObjectResult objResult,
			ShortCutMenu shortcutMenu,
			Hashtable components) {
		String dsID = (String) components.get("dsid");
		String topNCompName = dhtmlService.getDHTMLDataInfo().getTopNCompName(dsID, sessionID, rptSetId, rptName);
		boolean filterWasDone = false;
		String actualColumnName = null;

        Vector valueCountPairs = new Vector();
        String colName = null; //this column is to be filtered.
        String val = null;

        boolean disableFilter = true;
        boolean disableFilterClear = true;
        boolean canFilterClear = false;
        int columnNumber = -1;

        String displayPattern = null;
        String inputPattern = null;

        DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionID);
        DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionID, rptSetId, rptName);
        Locale locale = null;
        if (dhtmlSession != null) {
            locale = dhtmlSession.getBrowserLocale();
        }
        String rptKey = null;
        if (dsID != null) {
            rptKey = DToolkit.getSubReportKey(rptSheet,dsID);
        }
		// The mask starts at -1, which sets every bit, so every feature test on it passes unless
		// the field is reassigned.
		if ((CHART_TYPE_COMBO_ENUMERATIONS & 1) != 0){
            //filter functionality enabled in the report.
            PropertyMessageResourcesFactory msgRes = shortcutMenu.getMessageFactory();

            int filterOption = getFilterOption(components, "Filter");

            // walk up to the containing section, table or report; stop at a crosstab
            JetRptObject targetRptObj = rptObj;
            // This stops at a section, table or report. If it reaches a crosstab it stops there
            // too, so the test below fails and actualColumnName stays null, which disables
            // filtering.
            while (! (targetRptObj instanceof JetRptSectionObject)
            	&& ! (targetRptObj instanceof JetRptNewTable)
				&& ! (targetRptObj instanceof JetRptReport)) {
            	Object tempRptObj = targetRptObj.getParent();
            	targetRptObj = (JetRptObject)tempRptObj;

            	if (tempRptObj instanceof JetRptCTCrossTab) {
            		break;
            	}
            }

            if (targetRptObj instanceof JetRptSectionObject
            	|| targetRptObj instanceof JetRptNewTable) {
            	actualColumnName = targetRptObj.getInstName();
                if (rptObj instanceof JetRptDBField) {
                    // A DB field maps to its display column and a text field uses its bind column.
                    // Any other object leaves colName null, which disables filtering below.
                    colName = DisplayNames.getMappingName(sessionID, rptSetId, rptName, (DSDBField) objResult, null);
                }

                if (rptObj instanceof JetRptTextField) {
                    colName = ((JetRptTextField)rptObj).bindColumn.get();
                }

                canFilterClear = RptToolkit.checkCanFilterClear(dhtmlService.ds, sessionID, rptSetId, rptName, rptKey, topNCompName, colName);
            }

            // Only this step can enable filtering. Every later check can only disable it again. A
            // negative option leaves it disabled.
            if (filterOption > 0) {
            	disableFilter = false;
            }

            // If the check throws, disableFilter keeps the value from above and the colName check
            // is skipped. The guard below still requires both names before values are fetched.
            try {
                if (actualColumnName==null) {
                	disableFilter = true;
                } else if (!(RptToolkit.checkCanFilter(dhtmlService.ds, sessionID, rptSetId, rptName, rptKey, actualColumnName, colName))) {
                	disableFilter = true;
                }
                if(colName==null) {
					disableFilter = true;
                }
            } catch (Exception e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }

            if (filterOption == 0) {
                disableFilter = true;
            }

            //find display-value and real-value combinations of the column
            if ( !disableFilter && actualColumnName != null && colName != null && colName.length() > 0) {
                //first, get the display patterns for the column
                //Then, query the column value
            	try {
            	    displayPattern = dhtmlService.getDHTMLDataInfo().getDisplayPattern( sessionID, rptSetId, rptName, rptKey, actualColumnName, colName, false, locale);
            	    inputPattern = dhtmlService.getDHTMLDataInfo().getInputPattern( sessionID, rptSetId, rptName, rptKey, actualColumnName, colName, false, locale);
            	} catch (JRScheduleException e) {
            	    if (JDLog.isError(2)) {
            	        JDLog.error(2, e);
            	    }
            	    // Empty patterns let the value fetch below still run after a pattern lookup
            	    // fails.
            	    displayPattern = "";
            	    inputPattern = "";
            	}

            	columnNumber = ((DHTMLDataInfoImpl)dhtmlService.getDHTMLDataInfo()).getComponentDisplayAndRealValues( sessionID, rptSetId, rptName, rptKey, actualColumnName, colName, 0, 11, valueCountPairs, displayPattern, locale, true);
			}

            // When filtering is disabled, no values are fetched, so this also returns 0. The
            // Filter submenu never appears without at least one value, even when clear, top N or
            // bottom N would apply.
            if (valueCountPairs.size() == 0){
				if (JDLog.isError(5)){
					JDLog.error(5, 30940012);
				}
				return 0;
			}

            if (valueCountPairs.size() > 0){
				String[] firstPair = (String[]) valueCountPairs.get(0);
			}

            ShortCutMenu filterMenu = null;
            if( !disableFilter && isFeatureEnabled(sessionID, rptSetId, "feature_Filter")) {
                filterMenu =
                    shortcutMenu.addMenuItem(
                        "filter",
                        msgRes.getMessage("31012310"), //Filter
                        "",
                        "",
                        0,
                        disableFilter,
                        "",
                        getDHTMLSkinImagePath(sessionID,rptSetId)+"filter.gif");
                // Reset so the value loop below runs once the submenu exists, whatever the value
                // fetch returned.
                columnNumber = 0;
            }
            if (filterMenu == null) {
                return 0;
            }

            if (canFilterClear) {
            	disableFilterClear = false;
            }

            String escapedCompName = DHTMLUtil.escape(actualColumnName);
            String escapedColName = DHTMLUtil.escape(colName);
            String escapedDsID = dsID == null ? null : DHTMLUtil.escape(dsID);

            // filterOption bits are 1 = clear, 2 = top N, 4 = bottom N, 8 = Is in List. For
            // example, 6 adds top N and bottom N but no clear item.
            if ((filterOption & 1) != 0) {
        	    filterMenu.addMenuItem(
        	        "filterclear",
        		    msgRes.getMessage("31012300"), //Clear filter
        		    "filter_clear(\"" + escapedDsID + "\",\"" + escapedColName + "\", \"" + escapedCompName + "\")",
        		    msgRes.getMessage("31012300"), //Clear filter
        		    1,
        		    disableFilterClear);
        		filterWasDone = true;
            }

            if ((filterOption & 2) != 0) {
    	        filterMenu.addMenuItem("filtertopn", msgRes.getMessage("31012303"),
        	        "filter_topN(\"" + escapedDsID + "\", \"topN\", \"" + escapedCompName + "\", \"" + escapedColName + "\" )",
        	        msgRes.getMessage("31012307"), //Specify top N
                    1,
                    false);
	            filterWasDone = true;
            }
            if ((filterOption & 4) != 0) {
		        filterMenu.addMenuItem("filterbottomn", msgRes.getMessage("31012304"),
			        "filter_topN(\"" + escapedDsID + "\", \"bottomN\", \"" +  escapedCompName + "\", \"" + escapedColName + "\" )",
			        msgRes.getMessage("31012308"), //Specify bottom N
			        1,
			        false);
		        filterWasDone = true;
            }

    		// Adds a separator (type 3) only if at least one of the clear, top N or bottom N items
    		// was added.
    		if ( filterWasDone ){
	        	filterMenu.addMenuItem("", "", "", "", 3);
    		}

            //display-value and real-value combinations
            boolean disableListMenuItems;
	        int maxValuesOnContextMenu;

            // At most 10 values are listed directly. With 11 pairs, 10 are shown and the Is in
            // List item is enabled. With 7 pairs, all 7 are shown and Is in List is added but
            // disabled.
            if ( valueCountPairs.size() <= 10 ) {
       	        disableListMenuItems = true;
        	    maxValuesOnContextMenu = valueCountPairs.size();
            } else {
                disableListMenuItems = false;
			    maxValuesOnContextMenu = 10;
			}

            if ( columnNumber >= 0 ) {
        	    for ( int i=0; i < maxValuesOnContextMenu; i++) {
            	    String[] vCPair = (String[]) valueCountPairs.get(i);

	        		String contMenuValueTxt = vCPair[0];
            		val = vCPair[1];

        	        // Pairs whose display or real value is null or the text "NULL" are skipped.
        	        // The item ids keep the loop index, so they can have gaps, e.g. value0,
        	        // value2.
        	        if ( contMenuValueTxt != null && !contMenuValueTxt.equals("NULL")
        			  && val != null && !val.equals("NULL")
        			) {
            		    // Line breaks become spaces before HTML conversion so each value label
            		    // stays on one menu line.
            		    contMenuValueTxt = DHTMLUtil.toHtmlString(contMenuValueTxt.replaceAll("\\r\\n"," ").replaceAll("\\n"," "));
            		    val = DHTMLUtil.escape(val);
	                	filterMenu.addMenuItem(
                    		"value"+String.valueOf(i),
                    		contMenuValueTxt,
        				    "filter_by_value(\"" + escapedDsID + "\",\"" + escapedCompName + "\",\"" + escapedColName + "\",\"" + val+"\")",
        				    val,
                        	1
                		);
        	        }
                }

		        // val still holds the real value of the last pair visited, even if that pair was
		        // skipped above, so Is in List appears only when that last pair's value is
		        // non-null and not "NULL".
		        if ((filterOption & 8) != 0
				        && val != null && !val.equals("NULL")) {
			        //Is in List menu-item
                    filterMenu.addMenuItem("", "", "", "", 3);

                    String[][] filterColumns = null;
                    String compLabelRCName = "UNKNOWN";
                    try {
				        filterColumns = dhtmlService.getDHTMLDataInfo().getFilterColumns(sessionID, rptSetId, rptName, rptKey, actualColumnName, false);
                    } catch (Exception e) {
                        // A failed lookup also disables the Is in List item. The label name then
                        // stays "UNKNOWN".
                        disableListMenuItems = true;
                    }

                    // The loop condition tests disableListMenuItems before it reads filterColumns,
                    // so a failed fetch above, which leaves filterColumns null, is never
                    // dereferenced.
                    for (int i=0; !disableListMenuItems && i<filterColumns.length; i++) {
                        // The filter column whose trimmed name (index 1) equals colName supplies
                        // the label RC name (index 2).
                        if (colName != null && filterColumns[i][1]!=null &&
                                colName.trim().equals(filterColumns[i][1].trim())) {
                            compLabelRCName = filterColumns[i][2];
                            break;
                        }
                    }

                    filterMenu.addMenuItem(
                            "filtermore",
                            msgRes.getMessage("31012305"), //Is in List
					        "filter_more(\""
					        + escapedDsID + "\",\""
					        + escapedColName + "\",\""
					        + escapedCompName + "\",\""
					        + compLabelRCName
					        + "\",\""+URLEncoder.encode(displayPattern==null?"":displayPattern)+"\""
					        + ",\""+URLEncoder.encode(inputPattern==null?"":inputPattern)+"\""
					  	    + ")",
                            msgRes.getMessage("31012309"), //More...
                            1,
                            disableListMenuItems);
                    return 1;
		        }
            }
            return 1;
		}  // end of filter menu-item

		return 0;
	}

	private int canDoSortComponentTypes_fromContextMenu(
			String sessionID,
			String rptSetId,
			String rptName,
			JetRptObject rptObj,
			JRObjectResult objResult,
			ShortCutMenu shortcutMenu,
			Hashtable components)
			throws JRScheduleException {

		int menuCount = 0;
		isFeatureEnabled(sessionID, rptSetId, "feature_BusinessFilter");
		if(    rptObj != null
			&& (rptObj instanceof JetRptCTCrossTab
	             ||rptObj instanceof JetRptNewTable
		         ||rptObj instanceof JetRptSectionObject
		         ||rptObj instanceof JetRptChartPlatform
		    )
		    ) {
			    String compName = rptObj.getInstName();
			    DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionID, rptSetId, rptName);
			    String rptKey = DToolkit.getSubReportKey(rptSheet, objResult);
			    // The business-filter item is enabled only when the component is based on business
			    // logic. When it is disabled, its click handler is empty.
			    boolean disableByCompLevel = ! canGoDown(rptSheet, compName, rptKey);

			    StringBuffer onClickSB = new StringBuffer();
			    if (!disableByCompLevel) {
				    String compNameRCName = dhtmlService.ds.getRCNameForComp(rptSetId, rptName, compName, rptKey);
				    onClickSB.append("showBcFilter(\"").append(compNameRCName).append("\",");
				    String compDsID = (String) components.get("dsid");
				    onClickSB.append("\"").append(compDsID == null ? null : DHTMLUtil.escape(compDsID)).append("\",");
				    onClickSB.append("\"").append(rptKey).append("\",");
				    onClickSB.append("\"").append(compName).append("\",");
				    onClickSB.append("true,");
				    onClickSB.append("\"\"").append(",");
				    onClickSB.append("\"false\"").append(");");
			    }
			    shortcutMenu.addMenuItem(
				    "menu_bcFilter",
				    shortcutMenu.getMessageFactory().getMessage("31012212"),
				    onClickSB.toString(),
				    "",
				    1,
				    disableByCompLevel,
				    "",
                    getDHTMLSkinImagePath(sessionID,rptSetId)+"bcfilter.gif");
			    menuCount++;
		    }

		return menuCount;
	}

    /**
     * Returns false when the lookup throws, so the menu item is disabled rather than failing.
     */
    private boolean canGoDown(DHTMLRptSheet rptSheet, String compName, String rptKey) {
        boolean basedOnBizLogic = false;
        try {
            basedOnBizLogic = dhtmlService.ds.isBaseOnBusinessLogic(rptSheet.getRptSetId(), rptSheet.getRptId(), rptKey, compName);
        } catch (JRScheduleException e) {
            if(JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }
        return basedOnBizLogic;
    }

	private int canGoUp(String sessionID,String rptSetId,JetRptObject rptObj,JetRptGroupPanel grpPanel,ShortCutMenu shortcutMenu,int menuCount){
        boolean disableUpLevel = false;
        // A text field with no bound column (null or empty) gets the item disabled.
        if( rptObj instanceof JetRptTextField ){
            Object prop = ((JetRptTextField)rptObj).getPropertyByName("BindColumn").getObject();
            if( prop == null || prop.equals("")){
                disableUpLevel = true;
            }
        }
        return encode(sessionID,rptSetId,disableUpLevel,shortcutMenu,menuCount);
    }

	private int canNewReport(
			String sessionID,
			String rptSetId,
			String rptName,
			JRObjectResult objResult,
			ShortCutMenu shortcutMenu) {

		int menuCount = 0;
		//link report
		if (    (0 != (this.CHART_TYPE_COMBO_ENUMERATIONS & 0x4000))
             && get(sessionID, rptSetId, "contextment_linkreport")
			 && RptToolkit.hasLink(objResult)) {
			boolean templateHasLink = false;
            JetLink jetLink = null;

			if (objResult instanceof DSPicture) {
			    jetLink = ((JetRptPicture) objResult.getTemplate()).link;
            } else if (objResult instanceof DSField) {
                jetLink = ((JetRptField) objResult.getTemplate()).link;
            }

			// For fields, a link that points back to the current report is not offered. Picture
			// links are offered whenever the template links a report.
			if (objResult instanceof DSPicture) {
				templateHasLink = jetLink.linkReport();
			} else if (objResult instanceof DSField) {
				templateHasLink = jetLink.linkReport();
				if (templateHasLink){
					templateHasLink = !(RptToolkit.isLinkSelf(dhtmlService.getDHTMLRptSet(sessionID, rptSetId), jetLink, rptName));
				}
            }

			if (templateHasLink) {
				shortcutMenu.addMenuItem(
					"linkto",
					shortcutMenu.getMessageFactory().getMessage("31012320"), //Link to
					"linkTo(this);",
					"",
					1);
				menuCount++;
			}
		}
        //detail report
        if (   (0 != (this.CHART_TYPE_COMBO_ENUMERATIONS & 0x8000))
		    && get(sessionID, rptSetId, "contextment_detailreport")
			&& RptToolkit.hasDetail(objResult)) {
			boolean sameEnc = false;

			if (objResult instanceof DSPicture) {
				// The template's sameEnc flag is passed through to detailTo.
				sameEnc = ((JetRptPicture) objResult.getTemplate()).sameEnc.get();
			} else if (objResult instanceof DSField) {
				sameEnc = ((JetRptField) objResult.getTemplate()).sameEnc.get();
			}

			shortcutMenu.addMenuItem(
					"detail",
					shortcutMenu.getMessageFactory().getMessage("31012321"), //Detail to
					"detailTo(this," + sameEnc + ");",
					"",
					1);
			menuCount++;
		}
        return menuCount;
    }

	private int canReset(String sessionID, String rptSetId, String rptName, ShortCutMenu shortcutMenu) {
		// menu for adhoc
		if (!(this.isAdhoc(sessionID,rptSetId))){
			return 0;
		}
        int menuCount = 0;
		// Report properties need ad hoc mode and bit 0x2000. A missing report panel disables the
		// item rather than omitting it.
		boolean disableReportProp = ((this.CHART_TYPE_COMBO_ENUMERATIONS & 0x2000) == 0);
        if (disableReportProp) {
            return menuCount;
        }
		DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionID, rptSetId, rptName);
		JetRptReport reportPanel = rptSheet.getReportPanel();
		disableReportProp = (reportPanel == null);

		// report property
		//advanced user can change the report properties
		if (isAdvanceUser(sessionID,rptSetId))
		{
		    	shortcutMenu.addMenuItem(
		    		"reportproperty",
		      		shortcutMenu.getMessageFactory().getMessage("31012324"), //Report Property
					"openDlg(\"dialogjsp/reportproperty.jsp\"," + "false" + ", \"" + "" + "\", " + "590" + ", " + "390" + "," + "\"" + "&dsid=REPORT_PANEL&" + "\");","",
					1,
					disableReportProp);
		}
        return ++menuCount;
	}

	private int changeType(
			String sessionID,
			String rptSetId,
			String rptName,
			JetRptObject rptObj,
			String dsID,
			ShortCutMenu shortcutMenu) {
		// menu for adhoc
		if (!this.isAdhoc(sessionID,rptSetId)){
			return 0;
		}
        int menuCount = 0;
		// Field properties share bit 0x2000 with report properties.
		boolean disableFieldProp = !((this.CHART_TYPE_COMBO_ENUMERATIONS & 0x2000) != 0);
        if (disableFieldProp) {
            return menuCount;
        }

		String propertyURL = "";
		int type = -1;
		String title = "";

		if (rptObj instanceof JetRptTextField) {
			propertyURL = propertyURL + "dialogjsp/fieldproperty.jsp";
			type = 12;
			title = "Label Properties";
		} else if (rptObj instanceof JetRptDBField) {
			propertyURL = propertyURL + "dialogjsp/fieldproperty.jsp";
			type = 11;
			title = "Data Field Properties";
		} else if (rptObj instanceof JetRptSystemField) {
			propertyURL = propertyURL + "dialogjsp/fieldproperty.jsp";
			type = 13;
			title = "Special Field Properties";
		} else if (rptObj instanceof JetRptPicture) {
			propertyURL = propertyURL + "dialogjsp/imageproperty.jsp";
		} else if (rptObj instanceof JetRptParameterField) {
			propertyURL = propertyURL + "dialogjsp/fieldproperty.jsp";
			type = 14;
			title = "Parameter Field Properties";
		}

		boolean advanceUser = isAdvanceUser(sessionID,rptSetId);

		int row = 0;
		String additionalParameters = "";
		boolean disable;

		// Label, data, special and parameter fields (types 11-14) are editable by any user. Other
		// objects need an advanced user.
		if (type != 12 && type != 11 && type != 13 && type != 14) {
			//only advanced users can change the properties of other objects
			disable = !advanceUser;
		} else {
			disable = false;

			// Only reached for types 11-14, all of which are JetRptField. Render types 0-14 are
			// passed as rendertype=N, and any other type adds nothing.
			switch (((JetRptField) rptObj).getJetRptMode().getCurrentRender().getRenderType()) {
				case 0 :
					additionalParameters += "rendertype=" + String.valueOf(0);
					break;
				case 1 :
					additionalParameters += "rendertype=" + String.valueOf(1);
					break;
				case 2 :
					additionalParameters += "rendertype=" + String.valueOf(2);
					break;
				case 3 :
					additionalParameters += "rendertype=" + String.valueOf(3);
					break;
				case 4 :
					additionalParameters += "rendertype=" + String.valueOf(4);
					break;
				case 5 :
					additionalParameters += "rendertype=" + String.valueOf(5);
					break;
				case 6 :
					additionalParameters += "rendertype=" + String.valueOf(6);
					break;
				case 7 :
					additionalParameters += "rendertype=" + String.valueOf(7);
					break;
				case 8 :
					additionalParameters += "rendertype=" + String.valueOf(8);
					break;
				case 9 :
					additionalParameters += "rendertype=" + String.valueOf(9);
					break;
				case 10 :
					additionalParameters += "rendertype=" + String.valueOf(10);
					break;
				case 11 :
					additionalParameters += "rendertype=" + String.valueOf(11);
					break;
				case 12 :
					additionalParameters += "rendertype=" + String.valueOf(12);
					break;
				case 13 :
					additionalParameters += "rendertype=" + String.valueOf(13);
					break;
				case 14 :
					additionalParameters += "rendertype=" + String.valueOf(14);
					break;
				default :
					break;
			}
		}
		// Objects with no property dialog (type -1, not a picture) are always disabled. Disabled
		// items are not added at all.
		if (type == -1 && !(rptObj instanceof JetRptPicture))
			disable = true;
		if (!disable){
			// The dialog is 620 wide and 405 high, or 385 high for pictures.
			row = 405;
			if (rptObj instanceof JetRptPicture)
				row = 385;
			shortcutMenu.addMenuItem(
			"property",
			shortcutMenu.getMessageFactory().getMessage("31012322"), //Properties
			"openDlg(\"" + propertyURL + "\"," + "false" + ", \"" + "" + "\", " + "620" + ", " + row + "," + "\""+"&type=" + type + "&title=" + title + "&dsid=" + (dsID == null ? null : DHTMLUtil.escape(dsID)) + "&" + additionalParameters + "\");","",1,disable);
            ++menuCount;
        }

        return menuCount;
	}

    public int getSearchShortcutMenu(String sessionID,
            String rptSetId, String rptName, JetRptObject rptObject,
            ShortCutMenu shortcutMenu, String dsID) {
        // Bit 0x40000 enables the search item.
        if ((CHART_TYPE_COMBO_ENUMERATIONS & 0x40000) == 0) {
            return 0;
        }
        DHTMLSession session = dhtmlService.getDHTMLSession(sessionID);
        DHTMLRptSet rptset = session.getDHTMLRptSet(rptSetId);
        DHTMLRptSheet rptSheet = rptset.getDHTMLRptSheet(rptName);
        JRObjectResult objResult = rptSheet.getRstObj(dsID);

        // search by the selected object only for fields and paragraphs, but not for BLOB values
        boolean disableSearch = true;
        // Search starts from the selected object only for fields and paragraphs, and not for a
        // non-null BLOB database value.
        if (objResult instanceof DSField || objResult instanceof DSParagraphText) {
            disableSearch = false;
            if (objResult instanceof DSDBField) {
                DSDBField dbField = (DSDBField)objResult;
                DbValue value = dbField.getValue();
                if (value != null && (!value.isNull()) && value.getColDesc().getSqlType() == java.sql.Types.BLOB) {
                    disableSearch = true;
                }
            }
        }

        // The item is always added and enabled. When search by object is disabled, an empty dsID
        // is passed instead.
        shortcutMenu.addMenuItem("search",
                shortcutMenu.getMessageFactory().getMessage("31012326"), //Find...
                "openSearch(true," + "\"" + (disableSearch ? "" : dsID) + "\"" + ")",
                "",
                1,
                false,
                "",
                getDHTMLSkinImagePath(sessionID, rptSetId) + "finddbfield.gif");
        return 1;
    }

	/**
	 * Returns null when the session, report set or report name is missing. If building an item
	 * throws, the root menu is still returned with the items added so far.
	 */
	@Override
	public Menu getMainMenu(Hashtable components) {

		long timePoint_start = System.currentTimeMillis();

		Menu rootMenu = null;
		Menu mainMenu = null;

	    String sessionID = (String) components.get("sessionid");
	    String rptSetId = (String) components.get("rptsetid");
        String rptName = (String) components.get("rptname");
        if (sessionID != null && rptSetId != null && rptName != null ) {

            String skinImagePath = getDHTMLSkinImagePath(sessionID, rptSetId);
            DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionID, rptSetId, rptName);

            rootMenu = new Menu(getUILanguage(sessionID,rptSetId));
            PropertyMessageResourcesFactory resources = rootMenu.I();

            // The label uses \" around the image path because it is embedded inside a
            // double-quoted script string.
            mainMenu = new Menu( "menu_top",
    				   "<strong>"+resources.getMessage("31012915")+"</strong> <img src=\\\""+ skinImagePath+"menu_more.gif \\\" />",
    				   "",
    				   "",
    				   "",
    				   0,
    				   true,false);

            rootMenu.addMenuItem(mainMenu);
            try {
            	mainMenu.addMenuItem(
            			checkCanFilter(
                            resources,
            				rptSheet,
     				        skinImagePath));

            	boolean isUndo=isFeatureEnabled(sessionID, rptSetId, "feature_UndoRedo")? true : false;
            	boolean isSearch=isFeatureEnabled(sessionID, rptSetId, "feature_Search")? true : false;

            	// The filter-clear entry is added only when undo/redo or search is enabled.
            	if( isUndo ||isSearch )
    	        	mainMenu.addMenuItem(
    	        			checkCanFilterClear(
                                resources,
    	        				rptSheet,
    	   	 				    skinImagePath));

            	mainMenu.addMenuItem(
            	        checkCanSort(
            				resources,
            				rptSheet,
     				        skinImagePath));

            	// Insert or remove entries exist only in web ad hoc mode with that feature on.
            	if(ReportEnv.isWebAdHoc()){
                    boolean isTabular = isFeatureEnabled(sessionID, rptSetId, "feature_insertorremove") ? true : false;
            		if(isTabular) {
    		        	mainMenu.addMenuItem(
    		        			contains(
    		        			    resources,
    		        				rptSheet,
    		 				        skinImagePath));
            		}
            	}
            	Menu mainMenuTemp = currentTimeMillis(
                        resources,
    					rptSheet,
    					skinImagePath);
                if(null != mainMenuTemp)
                    mainMenu.addMenuItem(mainMenuTemp);
    	        mainMenu.addMenuItem(
    	                customizeToolbar(
                            resources,
    				        skinImagePath,
    				        sessionID,
    				        rptSetId,
    				        rptName));
            } catch (Exception e) {
            	if (JDLog.isError(2)){
            		JDLog.error(2, e);
    			}
    		}
        }

		// Timing is logged at trace level 4, including when no menu was built.
		if(JDLog.isTrace(4)) {
			long timePoint_end = System.currentTimeMillis();
			StringBuffer msg = new StringBuffer();
			msg.append("[DHTML--TIMEELAPSE--getMainMenu()]")
				.append(" RptSetID=").append(rptSetId)
				.append(",cost=").append(timePoint_end-timePoint_start).append("ms")
				.append(",RptName=").append(rptName);
			JDLog.trace(4, msg.toString());
		}
		return rootMenu;
	}
}
