/*
 * Builds a new page panel, optionally holding a page header and a page footer, and adds it to or
 * removes it from a report. A prepare method sets the action type (1 create, 2 add, 3 remove) and
 * its inputs before doAtomicAction runs. The class keeps no undo or redo state.
 */
package jet.reportLogic.action;

import guitools.toolkit.Unit;

import java.awt.Dimension;

import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class PagePanelAction extends AtomicAction implements Creatable,
		Insertable, Removable {
	
	/**
	 * Read only by create to decide which sub-panels to add.
	 */
	private boolean withHeader;
	private boolean withFooter;
	
	private JetRptPagePanel pagePanel;
	private JetRptReport report;
	private BasicComponentLogic logic;

	public PagePanelAction() {
		super(-1);
	}
	
	public void prepareToCreate(boolean header, boolean footer){
		setup(1);
		this.withHeader = header;
		this.withFooter = footer;
	}
	
	public void prepareToAdd(Object report, Object pgpl){
		setup(2);
		this.report = (JetRptReport)report;
		this.pagePanel = (JetRptPagePanel)pgpl;
	}
	
	public void prepareToRemove(Object report, Object page){
		setup(3);
		this.pagePanel = (JetRptPagePanel)page;
		this.report = (JetRptReport)report;
	}
	
	/**
	 * Component logic is fetched only for add and remove.
	 */
	private void setup(int actionType) {
		this.actionType = actionType;
		switch (actionType) {
		case 2:
		case 3:
			this.logic = ObjectLogicFactory.getBasicComponentLogic();
			break;
		}
	}
	

	@Override
	protected Object doAtomicAction() {
		switch (actionType) {
		case 1: {
			// create jet object
			create();

		}
			break;
		case 2: {
			insert();
		}
			break;
		case 3: {
			remove();
		}
			break;
		}
		return pagePanel;
	}

	protected void export() {
	}

	@Override
	public void create() {
		pagePanel = new JetRptPagePanel();
		pagePanel.setEditable();
		// The page type is the first paper name from Unit, and width and height come from the
		// pixel size Unit returns for arguments 0 and 0.
		pagePanel.pageType.set(Unit.getPaperNames()[0]);
		Dimension dim=Unit.getPixelPaperSize(0, 0);
		pagePanel.width.set(dim.width);
		pagePanel.height.set(dim.height);
		// The header is added before the footer when both are requested.
		if(withHeader){
			JetRptPageHeaderPanel header=new JetRptPageHeaderPanel();
			header.setEditable();
			pagePanel.add(header);
		}
		if(withFooter){
			JetRptPageFooterPanel footer=new JetRptPageFooterPanel();
			footer.setEditable();
			pagePanel.add(footer);
		}
	}

	@Override
	public Object getCreation() {
		return pagePanel;
	}

	@Override
	public void insert() {
		logic.add(report, pagePanel);
	}

	@Override
	public void remove() {
		logic.remove(pagePanel);
	}

}
