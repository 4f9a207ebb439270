package jet.web.dhtml;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class DHTMLConfigImpl implements DHTMLConfig
{
	private DHTMLService C = null;
	
	/**
	 * Builds the File menu.
	 */
	private Menu checkCanFilter(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		String rptId=rpt.getRptId();
		// getReportSetById must return non-null here. Only a null file name is tolerated, and it
		// makes isClxFile false.
		String rptSetName = C.ds.getReportSetById(rptSetId).getFullFileName();
		boolean isClxFile = (rptSetName!=null)&&(rptSetName.endsWith(".clx"));
		boolean canNew=isFeatureEnabled(sessionId,rptSetId,"feature_New");
		boolean canOpen=isFeatureEnabled(sessionId,rptSetId,"feature_Open");
		boolean canSave=isFeatureEnabled(sessionId,rptSetId,"feature_Save");
		boolean canSaveAs=isFeatureEnabled(sessionId,rptSetId,"feature_SaveAs");
		boolean canSaveResult=isFeatureEnabled(sessionId,rptSetId,"feature_SaveResult");
		boolean canPageSetup=isFeatureEnabled(sessionId,rptSetId,"feature_PageSetup");
		boolean canPrint=isFeatureEnabled(sessionId,rptSetId,"feature_Print");
		boolean newReportEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,16);
		// Creating a new report set needs the same enable flag as creating a report and is also
		// refused for .clx files.
		boolean newReportSetEnable = newReportEnable && !isClxFile;
		boolean saveEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,18);
		boolean saveASEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,19);
		boolean openEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,17);
		boolean saveResultEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,20);
		boolean pageSetupEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,21);
		boolean printEnable = equalsIgnoreCase(sessionId,rptSetId,rptId,22);
		
		boolean isNew = C.isNewReportSet(sessionId,rptSetId);

		String[] rptNames = C.getOpenedRptNames(rptSetId);

		String onClosed=null;
		// Detail mode or a master sheet always takes the plain close. Otherwise the plain close is
		// used only when more than one report name is open. A null or one-element rptNames falls
		// through to closeLastRptSheet, which gets three flags as quoted strings, for example
		// closeLastRptSheet('true','false','false').
		if(rpt.isGoToDetailMode()||rpt.hasMaster())
			onClosed="closeCurrRptSheet()";
		else if(rptNames!=null&&rptNames.length>1)
			onClosed="closeCurrRptSheet()";
		else
			onClosed="closeLastRptSheet('"+isNew+"','"+C.isSaved(sessionId,rptSetId)+"','"+C.isDesignerViewMode(sessionId,rptSetId)+"')";

		Menu file=new Menu("menu_file", //id
			resMgr.getMessage("31012100"), //name
			"",
			"",
			"",
			0,true,false);
		
		// The feature flag decides whether an item exists at all. The enable flags computed above
		// only grey it out.
		if(canNew	){
			file.addMenuItem("menu_file_new",resMgr.getMessage("31012101"),"","createRptSet(this,false);",prefix+"new.gif",1,newReportEnable);
			file.addMenuItem("menu_file_newSet",resMgr.getMessage("31012110"),"","createRptSet(this,true);",prefix+"new.gif",1,newReportSetEnable);
		}
		if(canOpen)
			file.addMenuItem("menu_file_openReportSet",resMgr.getMessage("31012102"),"","openDlg('openrptdlg.jsp',1,window,580,350);",prefix+"open.gif",1,openEnable);
		file.addSplitLine();
		// Renaming is disabled while the sheet is in detail mode.
		file.addMenuItem("menu_file_renameReport",resMgr.getMessage("31012111"),"","OpenRenameCurrRptSheetDlg()",1,!rpt.isGoToDetailMode());
		// The close handler chosen above is attached here, and the item is always enabled.
		file.addMenuItem("menu_file_closeReport",resMgr.getMessage("31012103"),"",onClosed,1,true);
		// Delete needs more than one active sheet, and it stays off in on-demand mode while the
		// total page count is -1. For example, three sheets in on-demand mode with a total of -1
		// leaves delete disabled.
		boolean deleteEnable = rpt.S().getActiveRptSheetNumber() > 1 && !(rpt.isOnDemandMode() && rpt.getTotalPageNum() == -1);
		file.addMenuItem("menu_file_deleteReport",resMgr.getMessage("31012112"),"","deleteCurrRptSheet()",1,deleteEnable);
		file.addSplitLine();
		boolean enableLinkCatalogMode = rpt.A().enableLinkCatalogMode();
		if(canSave){
			boolean isFirstOpen = C.isReportSetFirstOpen(sessionId,rptSetId);
			String saveTo="save(this);";
			// A new report set opened for the first time has no file to save over, so Save opens
			// the save-as dialog instead. enableLinkCatalogMode is concatenated into the script as
			// true or false.
			if(isNew&&isFirstOpen){
				saveTo="saveAsDlg('isNew', 'notClose', "+enableLinkCatalogMode+");";
			}
			file.addMenuItem("menu_file_save",resMgr.getMessage("31012104"),"",saveTo,prefix+"save.gif",1,saveEnable);
		}
		if(canSaveAs){
			String saveAsTo="saveAsDlg(null, null, "+enableLinkCatalogMode+");";
			file.addMenuItem("menu_file_saveAs",resMgr.getMessage("31012105"),"",saveAsTo,prefix+"saveas.gif",1,saveASEnable);
		}
		if(canSaveResult){
			file.addMenuItem("menu_file_saveTo",resMgr.getMessage("31012106"),"","saveResultDlg();",prefix+"export.gif",1,saveResultEnable);
		}
		// A separator is added only when at least one save item was added, so the two separators
		// never end up next to each other.
		if(canSave || canSaveAs || canSaveResult)
			file.addSplitLine();
		if(canPageSetup)
			file.addMenuItem("menu_file_pageSetup",resMgr.getMessage("31012107"),"","openPageSetupDlg('dialogjsp/pageproperty.jsp',false,'','&dsid=REPORT_PAGE_PANEL&');",prefix+"pagesetup.gif",1,pageSetupEnable);
		if(canPrint)
			file.addMenuItem("menu_file_print",resMgr.getMessage("31012108"),"","printDlg();",prefix+"print.gif",1,printEnable);
		// The separator follows the page-setup and print group only if that group produced an
		// item.
		if(canPageSetup || canPrint)
			file.addSplitLine();
		// Exit is always present and enabled, whatever the feature settings.
		file.addMenuItem("menu_file_exit",resMgr.getMessage("31012109"),"","closeWindow(false, false, false);",prefix+"exit.gif",1,true);

		return file;
	}
	
	private Menu checkCanFilterClear(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		String rptId=rpt.getRptId();
		boolean canUndoRedo=isFeatureEnabled(sessionId,rptSetId,"feature_UndoRedo");
		boolean canSearch=isFeatureEnabled(sessionId,rptSetId,"feature_Search");
		boolean undoEnable=equalsIgnoreCase(sessionId,rptSetId,rptId,7);
		boolean redoEnable=equalsIgnoreCase(sessionId,rptSetId,rptId,8);
		boolean searchEnable=equalsIgnoreCase(sessionId,rptSetId,rptId,9);

		Menu edit=new Menu("menu_edit", //id
			resMgr.getMessage("31012121"), //name
			"",
			"",
			"",
			0,true,false);
	
		if(canUndoRedo){
			edit.addMenuItem("menu_edit_undo",resMgr.getMessage("31012122"),"","undoAction(this);",prefix+"undo.gif",1,undoEnable);
			edit.addMenuItem("menu_edit_redo",resMgr.getMessage("31012123"),"","redoAction(this);",prefix+"redo.gif",1,redoEnable);
		}
		// The separator goes in only when both the undo/redo group and search are present, so it
		// never sits at either end of the menu.
		if(canUndoRedo&&canSearch)
			edit.addSplitLine();
		if(canSearch)
			edit.addMenuItem("menu_edit_search",resMgr.getMessage("31012124"),"","openSearch(false,null);",prefix+"finddbfield.gif",1,searchEnable);
		return edit;
	}
	
	private Menu checkCanSort(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		String rptId=rpt.getRptId();
		boolean canPreview=isFeatureEnabled(sessionId,rptSetId,"feature_preview");
		boolean canToolBar=isFeatureEnabled(sessionId,rptSetId,"feature_ToolBar");
		boolean canUserInfoBar=isFeatureEnabled(sessionId,rptSetId,"feature_UserInfoBar");
		boolean canToolBox=isFeatureEnabled(sessionId,rptSetId,"feature_Toolbox");
		boolean canDSO=isFeatureEnabled(sessionId,rptSetId,"feature_DSOTree");
		boolean canTOC=isFeatureEnabled(sessionId,rptSetId,"feature_TOCTree");
		boolean canNavigation=isFeatureEnabled(sessionId,rptSetId,"feature_Navigation");
		boolean canRefresh=isFeatureEnabled(sessionId,rptSetId,"feature_Refresh");
		boolean canZoom=isFeatureEnabled(sessionId,rptSetId,"feature_Zoom");
		boolean canGrid=isFeatureEnabled(sessionId,rptSetId,"feature_grid");
		boolean editMarkEnable=equalsIgnoreCase(sessionId,rptSetId,rptId,32);
		boolean refreshEnable=equalsIgnoreCase(sessionId,rptSetId,rptId,10);

		Menu view=new Menu("menu_view", //id
			resMgr.getMessage("31012141"), //name
			"",
			"",
			"",
			0,true,false);
		
		// The toolbar entry is a submenu with one checkable item per toolbar.
		if(canToolBar)
			view.addMenuItem(checkIsSummary(resMgr,rpt));
		if(canUserInfoBar)
		{
			boolean visible=isComponentVisible(sessionId,rptSetId,"component_UserInfoBar ");
			view.addMenuItem("menu_view_userInfoBar",resMgr.getMessage("31012143"),"","showUserInfoBar();", 2,true,visible);
		}
		// The separator is added only when the toolbar or user info bar group is non-empty.
		if(canToolBar||canUserInfoBar)
			view.addSplitLine();
		if(canToolBox)
		{
			boolean b=equalsIgnoreCase(sessionId,rptSetId,rptId,11);
			boolean visible=isComponentVisible(sessionId,rptSetId,"component_Toolbox");
			view.addMenuItem("menu_view_toolBox",resMgr.getMessage("31012144"),"","controlLeftPanel('toolbox');", 2,b,visible&b);
		}
		if(canDSO)
		{
			boolean b=equalsIgnoreCase(sessionId,rptSetId,rptId,13);
			boolean visible=isComponentVisible(sessionId,rptSetId,"component_DSOTree");
			view.addMenuItem("menu_view_resourceView",resMgr.getMessage("31012145"),"","controlLeftPanel('dso');", 2,b,visible&b);
		}
		if(canTOC)
		{
			boolean b=equalsIgnoreCase(sessionId,rptSetId,rptId,12);
			boolean visible=isComponentVisible(sessionId,rptSetId,"component_TOCTree");
			view.addMenuItem("menu_view_tocBrowser",resMgr.getMessage("31012146"),"","controlLeftPanel('toc');", 2,b,visible);
		}
		// The separator is added only if at least one of the three panel toggles was added.
		if(canToolBox||canDSO||canTOC)
			view.addSplitLine();
		if(canPreview)
		{
			boolean visible = isComponentVisible(sessionId,rptSetId,"preview_mode");
			// The item is checked when preview_mode is not visible, which is the inverse of the
			// component check.
			view.addMenuItem("menu_view_editingMarks",resMgr.getMessage("31012156"),"","controlPriview();", 2,editMarkEnable, !visible);
		}
		if(canPreview)	
			view.addSplitLine();
		if(canNavigation)
			view.addMenuItem(closeMode(resMgr,rpt,prefix));
		if(canRefresh)
			view.addMenuItem("menu_view_refresh",resMgr.getMessage("31012148"),"","refreshAllDataSet();",prefix+"refresh.gif",1,refreshEnable);
		if(canZoom)
		{
			boolean b=equalsIgnoreCase(sessionId,rptSetId,rptId,1);
			view.addMenuItem("menu_view_zoom",resMgr.getMessage("31012155"),"","openDlg('zoom.jsp', false, null, 350, 130)",1,b);
		}
		if(canNavigation||canRefresh||canZoom)
			view.addSplitLine();
		view.addMenuItem("menu_view_options",resMgr.getMessage("31012149"),"","openDlg('option.jsp',false,window,560,370);",1,true);
		
		// The grid toggles come only after the always-present options item, so they need their own
		// leading separator. The grid toggles are checked from rpt.S()'s current grid state.
		if(canGrid && isNoFrame(sessionId,rptSetId)){
			view.addSplitLine();
			boolean g=rpt.S().isShowGrids();
			boolean s=rpt.S().isSnapGrids();
			view.addMenuItem("menu_view_showGrids",resMgr.getMessage("31012157"),"","controlShowGrids()", 2,true,g);
			view.addMenuItem("menu_view_snapToGrids",resMgr.getMessage("31012158"),"","controlSnapGrids()", 2,true,s);
		}
		
		return view;
	}
	
	private Menu checkIsSummary(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		String rptId=rpt.getRptId();

		String[][] buttons=getToolbarInfo(sessionId,rptSetId,rptId);
		//	buttons:[0]name; [1]isSelected
		Menu view=new Menu("menu_view_toolbar",
			resMgr.getMessage("31012142"), //name
			"",
			"",
			"",
			0,true,false);
		// A null array leaves the toolbar submenu with no items. Each row is {name, selected}.
		// Boolean.valueOf treats anything but "true" (any case) as false.
		if(buttons != null)
		{
			for(int i=0;i<buttons.length;i++){
				boolean b=Boolean.valueOf(buttons[i][1]).booleanValue();
				// Ids come from the row index, so menu_toolbar_0 is the first row. The click sends
				// the inverted state: row {"Standard","true"} yields
				// changeToolbar('Standard','false').
				view.addMenuItem("menu_toolbar_"+i,
					buttons[i][0],
					"",
					"changeToolbar('"+buttons[i][0]+"','"+!b+"');",
					2,
					true,
					b);
			}
		}
		return view;
	}

	/**
	 * All five navigation items are always added, and each is enabled on its own check.
	 */
	private Menu closeMode(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		String rptId=rpt.getRptId();
		boolean canFirst=equalsIgnoreCase(sessionId,rptSetId,rptId,2);
		boolean canPrev=equalsIgnoreCase(sessionId,rptSetId,rptId,3);
		boolean canNext=equalsIgnoreCase(sessionId,rptSetId,rptId,4);
		boolean canPage=equalsIgnoreCase(sessionId,rptSetId,rptId,6);
		boolean canLast=equalsIgnoreCase(sessionId,rptSetId,rptId,5);

		Menu view=new Menu("menu_view_goto", //id
			resMgr.getMessage("31012147"), //name
			"",
			"",
			"",
			0,true,false);

		view.addMenuItem("menu_view_firstPage",resMgr.getMessage("31012150"),"","firstPage(this);",prefix+"first.gif",1,canFirst);
		view.addMenuItem("menu_view_previousPage",resMgr.getMessage("31012151"),"","prevPage(this);",prefix+"prev.gif",1,canPrev);
		view.addMenuItem("menu_view_nextPage",resMgr.getMessage("31012152"),"","nextPage(this);", prefix+"next.gif",1,canNext);
		view.addMenuItem("menu_view_lastPage",resMgr.getMessage("31012153"),"","lastPage(this);", prefix+"last.gif",1,canLast);
		// The dialog height works out to 180-10 = 170.
		view.addMenuItem("menu_view_page",resMgr.getMessage("31012154"),"","openDlg('gotopage.jsp', false, null, 350, 180-10)",1,canPage);

		return view;
	}

	/**
	 * Every special field is always enabled and shares one handler. Only the item id tells the
	 * fields apart when dropped.
	 */
	private Menu columnName(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		rpt.getSessionId();
		rpt.getRptSetId();
		rpt.getRptId();
		Menu menu=new Menu("menu_insert_specialfield",
			resMgr.getMessage("31012189"), //name
			"",
			"",
			"",
			0,true,false);
		menu.addMenuItem("special_printdate",resMgr.getMessage("310121891"),"","dragMenuInsert(event,this);",prefix+"com_printdate.gif",1,true);
		menu.addMenuItem("special_printtime",resMgr.getMessage("310121892"),"","dragMenuInsert(event,this);",prefix+"com_printtime.gif",1,true);
		menu.addMenuItem("special_fetchdate",resMgr.getMessage("310121893"),"","dragMenuInsert(event,this);",prefix+"com_fetchdate.gif",1,true);
		menu.addMenuItem("special_fetchtime",resMgr.getMessage("310121894"),"","dragMenuInsert(event,this);",prefix+"com_fetchtime.gif",1,true);
		menu.addMenuItem("special_recordnumber",resMgr.getMessage("310121895"),"","dragMenuInsert(event,this);",prefix+"com_recordnumber.gif",1,true);
		menu.addMenuItem("special_totalrecords",resMgr.getMessage("3101218920"),"","dragMenuInsert(event,this);",prefix+"com_totalrecords.gif",1,true);
		menu.addMenuItem("special_totalfetchrecords",resMgr.getMessage("3101218921"),"","dragMenuInsert(event,this);",prefix+"com_totalfetchedrecords.gif",1,true);
		menu.addMenuItem("special_groupname",resMgr.getMessage("310121896"),"","dragMenuInsert(event,this);",prefix+"com_groupname.gif",1,true);
		menu.addMenuItem("special_groupnumber",resMgr.getMessage("310121897"),"","dragMenuInsert(event,this);",prefix+"com_groupnumber.gif",1,true);
		menu.addMenuItem("special_totalgroupnumber",resMgr.getMessage("310121898"),"","dragMenuInsert(event,this);",prefix+"com_totalgroupnumber.gif",1,true);
		menu.addMenuItem("special_pagenumber",resMgr.getMessage("310121899"),"","dragMenuInsert(event,this);",prefix+"com_pagenumber.gif",1,true);
		menu.addMenuItem("special_globalpagenumber",resMgr.getMessage("3101218910"),"","dragMenuInsert(event,this);",prefix+"com_globalpagenumber.gif",1,true);
		menu.addMenuItem("special_totalpagenumber",resMgr.getMessage("3101218911"),"","dragMenuInsert(event,this);",prefix+"com_totalpagenumber.gif",1,true);
		menu.addMenuItem("special_globaltotalpagenumber",resMgr.getMessage("3101218912"),"","dragMenuInsert(event,this);",prefix+"com_globaltotalpagenumber.gif",1,true);
		menu.addMenuItem("special_sqlstatement",resMgr.getMessage("3101218913"),"","dragMenuInsert(event,this);",prefix+"com_sqlstatement.gif",1,true);
		menu.addMenuItem("special_username",resMgr.getMessage("3101218914"),"","dragMenuInsert(event,this);",prefix+"com_username.gif",1,true);
		menu.addMenuItem("special_modifieddate",resMgr.getMessage("3101218915"),"","dragMenuInsert(event,this);",prefix+"com_modifieddate.gif",1,true);
		menu.addMenuItem("special_modifiedtime",resMgr.getMessage("3101218916"),"","dragMenuInsert(event,this);",prefix+"com_modifiedtime.gif",1,true);
		menu.addMenuItem("special_taskid",resMgr.getMessage("3101218917"),"","dragMenuInsert(event,this);",prefix+"com_taskid.gif",1,true);
		menu.addMenuItem("special_pagenofm",resMgr.getMessage("3101218918"),"","dragMenuInsert(event,this);",prefix+"com_pagenofm.gif",1,true);
		menu.addMenuItem("special_globalpagenofm",resMgr.getMessage("3101218919"),"","dragMenuInsert(event,this);",prefix+"com_globalpagenofm.gif",1,true);
		
		return menu;
	}
	
	private Menu contains(PropertyMessageResourcesFactory resMgr,DHTMLRptSheet rpt,String prefix)
	{
		String sessionId=rpt.getSessionId();
		String rptSetId=rpt.getRptSetId();
		// The non-short-circuit & means error(...) is called even in detail mode.
		boolean insert = !(rpt.isGoToDetailMode()) & error(sessionId,rptSetId);

		Menu insertMenu=new Menu("menu_insert", //id
			resMgr.getMessage("31012181"), //name
			"",
			"",
			"",
			0,true,false);

		insertMenu.addMenuItem("label",resMgr.getMessage("31012187"),"","dragMenuInsert(event,this)",prefix+"com_label.gif",1,insert );
		insertMenu.addMenuItem("image",resMgr.getMessage("31012188"),"","dragMenuInsert(event,this)",prefix+"com_image.gif",1,insert );
		insertMenu.addMenuItem("section",resMgr.getMessage("31012186"),"","dragMenuInsert(event,this)",prefix+"com_section.gif",1,insert );
		insertMenu.addMenuItem("table",resMgr.getMessage("31012182"),"","dragMenuInsert(event,this)",prefix+"com_table.gif",1,insert );
		insertMenu.addMenuItem("crosstab",resMgr.getMessage("31012183"),"","dragMenuInsert(event,this)",prefix+"com_crosstab.gif",1,insert );
		insertMenu.addMenuItem("chart",resMgr.getMessage("31012184"),"","dragMenuInsert(event,this)",prefix+"com_chart.gif",1,insert );
		// Without insert rights the six insert items above are still listed but disabled. The
		// special-field submenu and its separator are left out entirely.
		if(insert)
		{
			insertMenu.addSplitLine();
			insertMenu.addMenuItem(columnName(resMgr,rpt,prefix));
		}
		
		return insertMenu;
	} 
}
