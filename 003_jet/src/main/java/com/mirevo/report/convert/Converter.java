/*
 * Detects report files in an older schema and rewrites them in the current one, loading each file
 * fresh through LoaderNoCache. isPreviousReportSchema only reads and classifies the file.
 * convertRptSchema loads it again, upgrades it against the catalog's universe and saves the
 * result. The two calls are independent, so the caller decides whether to convert after checking.
 */
package com.mirevo.report.convert;

import java.io.File;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.jetc.JetRptReportIOException;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.upgrade.UpgradeUtil;

/**
 * Finds report files saved in the previous report schema (a lone report panel, or a report set
 * stamped older than the running version) and writes them out in the current schema.
 */
public class Converter {

	/**
	 * Package-private, so instances come from ConverterFactory.
	 */
	Converter() {
	}

	/**
	 * @return true when the report file must be upgraded before the engine runs it
	 */
	public boolean isPreviousReportSchema(String rptPath) throws JetRptReportIOException {
		JetObject obj = new LoaderNoCache(rptPath).loadObject(false);
		// A report panel with no parent stands alone and is always treated as old.
		if (obj instanceof JetRptReportPanel)
			return ((JetRptReportPanel) obj).getParent() == null;
		if (obj instanceof JetRptReportSet) {
			JetRptReportSet set = (JetRptReportSet) obj;
			// Every version part must reach its threshold, and the service pack is compared with
			// ReportEnv.servicepack; failing any one marks the set as old.
			return !(set.major.intValue() >= 9 && set.minor.intValue() >= 0 && set.dot3.intValue() >= 0
					&& set.ServicePack.intValue() >= ReportEnv.servicepack);
		}
		// No other kind of loaded object needs an upgrade.
		return false;
	}

	/**
	 * Upgrades the report at srcPath against the catalog and saves it at dstPath.
	 */
	public void convertRptSchema(String catalog, String srcPath, String dstPath) throws ReadFailureException,
			UniverseFileException, JUpgradeNotSupportedException, WriteFailureException {
		JetObject obj = new LoaderNoCache(srcPath).loadObject(false);
		// With no catalog, the upgrade runs without a universe and the file is saved with an empty
		// catalog name.
		JetUUniverse universe = catalog == null ? null : JetUUniverse.LoadNoCache(catalog);
		// Objects that are not JetRptObject are saved unchanged.
		JetObject upgraded = obj instanceof JetRptObject ? UpgradeUtil.upgradeRpt((JetRptObject) obj, universe) : obj;
		File dst = new File(dstPath);
		// Creates any missing parent directories so the save can write to a new location.
		if (dst.getParentFile() != null)
			dst.getParentFile().mkdirs();
		LoaderNoCache.save(upgraded, catalog == null ? "" : new File(catalog).getName(), dstPath);
	}
}
