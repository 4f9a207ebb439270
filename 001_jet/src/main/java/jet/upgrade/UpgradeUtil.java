/*
 * Chooses an upgrader for a report object and runs it, returning the object unchanged when no
 * upgrade applies. For a report panel, it first sets the data source universe the upgrade should
 * use and puts the old one back afterwards.
 */
package jet.upgrade;

import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class UpgradeUtil {

	protected final static UpgradeRpt getUpgradeRpt(JetRptObject rptObject) throws JUpgradeNotSupportedException {
		// Only a panel with no parent is upgraded as a report panel. Other objects that are not
		// report sets get null.
		if (rptObject instanceof JetRptReportPanel && rptObject.getParent() == null) {
			return new UpgradeReportPanelImpl() ;
		}
		if (rptObject instanceof JetRptReportSet) {
			// A report set of a higher version is rejected with an exception that carries its
			// major version. The same version needs no upgrade, so null is returned.
			int diff = UpgradeReportSetImpl.getVersionInfo((JetRptReportSet)rptObject) ;
			if (diff == UpgradeReportSetImpl.HIGHER_VERSION) {
				throw new JUpgradeNotSupportedException(219001, new String[]{
						((JetRptReportSet)rptObject).major.get() + "", "9"}, null) ;
			} else if (diff == UpgradeReportSetImpl.SAME_VERSION) {
				return null ;
			}
			return new UpgradeReportSetImpl() ;
		} else {
			return null ;
		}
	}

	/**
	 * 对 JetRptObject 进行转换。如果是相同版本不进行转换，返回原 rptObject 实例。
	 * 
	 * @param rptObject			待转换的对象
	 * @throws JUpgradeNotSupportedException
	 * @see jet.reportset.JetRptReportSet
	 * @see jet.report.JetRptReportPanel
	 */
	public static final JetRptObject upgradeRpt(JetRptObject rptObject) throws JUpgradeNotSupportedException {
		return upgradeRpt(rptObject, null) ;
	}


	/**
	 * 对 JetRptObject 进行转换。如果是相同版本不进行转换，返回原 rptObject 实例。
	 * 
	 * @param rptObject			待转换的对象
	 * @param universe			可为空，指示模型类对象
	 * @throws JUpgradeNotSupportedException
	 * @see jet.reportset.JetRptReportSet
	 * @see jet.report.JetRptReportPanel
	 */
	public static final JetRptObject upgradeRpt(JetRptObject rptObject, JetUUniverse universe) throws JUpgradeNotSupportedException {
		UpgradeRpt upgradeRpt = getUpgradeRpt(rptObject) ;
		// A null upgrader means there is nothing to convert, so the caller gets the original
		// instance back.
		if (upgradeRpt == null) {
			return rptObject ;
		}

		JetRptObject newRptObject = null ;
		if (rptObject instanceof JetRptReportPanel) {
			JetRptReportPanel rptPanel = (JetRptReportPanel)rptObject ;
			
			boolean isBundled = rptPanel.isBundled() ;

			// The current universe is saved so it can be restored after the upgrade. A bundled
			// panel uses its bound universe. Otherwise the given universe is preferred over the
			// global current one, and if neither exists the method throws before changing
			// anything.
			JetUUniverse oldUniverse = rptPanel.getDataSource().getUniverse() ;
			// 如果是packing格式的，则优先使用绑定的
			if (isBundled) {
				rptPanel.getDataSource().setUniverse(rptPanel.getDataSource().getBindUniverse());
			} 
			else {// 否则采用传进来的，或者全局当前的
				if (universe != null) {
					rptPanel.getDataSource().setUniverse(universe) ;
				} 
				else {
					// 当前为空的话，就进行提示指定。
					JetUUniverse curUni = JetUUniverse.GetCurrentUniverse() ;
					if (curUni == null) {
						throw new JUpgradeNotSupportedException(219002);
					}
					rptPanel.getDataSource().setUniverse(curUni) ;
				}
			} 
			
			newRptObject = upgradeRpt.upgrade(rptPanel);
			
			// 最后重置
			rptPanel.getDataSource().setUniverse(oldUniverse);
		} 
		else {
			newRptObject = upgradeRpt.upgrade(rptObject);
		}

		return newRptObject ;
	}
	
}
