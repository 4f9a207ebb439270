package jet.swingviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jet.bean.JREngine;
import jet.bean.JRSetEngine;
import jet.datastream.Communicator;
import jet.datastream.JRObjectResult;
import jet.export.util.ExportUtil;
import jet.jetc.ReportLoader;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptTextField;
import jet.reportLogic.action.FieldAction;
import jet.reportLogic.action.PagePanelAction;
import jet.reportLogic.action.ReportAction;
import jet.reportLogic.action.ReportSetAction;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The viewer's start opens a result file that the engine's RST exporter wrote for a run report. */
class ResultFileViewerTest {
    @Test
    void opensTheResultFileOfARunReport(@TempDir Path dir) throws Exception {
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "plain.cat").getPath());
        ReportSetAction setAction = new ReportSetAction();
        setAction.prepareToCreate("Plain", "", universe, null);
        setAction.create();
        JetRptReportSet set = (JetRptReportSet) setAction.getCreation();
        ReportAction rptAction = new ReportAction();
        rptAction.prepareToCreate("Plain", "");
        rptAction.create();
        JetRptReport report = ObjectLogicFactory.getReportSetLogic().addReport(set, (JetRptReport) rptAction.getCreation());
        PagePanelAction pageAction = new PagePanelAction();
        pageAction.prepareToCreate(true, true);
        pageAction.create();
        JetRptPagePanel page = (JetRptPagePanel) pageAction.getCreation();
        pageAction.prepareToAdd(report, page);
        pageAction.insert();
        FieldAction labelAction = new FieldAction();
        labelAction.prepareToCreate(FieldAction.OBJECT_TYPE_LABEL, null, "Hello", 0);
        labelAction.create();
        ObjectLogicFactory.getSimpleComponentLogic().insertField(page, (JetRptTextField) labelAction.getCreation(), 0);
        new InsertPageControllerActionBuilder(report, page, report.getRptBody(), new JetRptPageStart(),
                new JetRptPageEnd(), 0, 0).build().doAction();
        set.beforeSave();
        String file = new File(dir.toFile(), "plain.cls").getPath();
        ReportLoader.save(set, set.getInstName(), file);

        // run as JREngine does behind its licence check, then its RST export
        JREngine bean = new JREngine();
        try {
            bean.setCatName(universe.getFullFileName());
            bean.setReportName(file);
            bean.setCatalogBean(universe);
            JetRptReportSet loaded = ReportTools.loadReportSet(file, null, true, universe);
            loaded.setUniverse(universe);
            bean.setReportSet(loaded);
            JRSetEngine engine = (JRSetEngine) bean.getReportSetEngineAPI();
            engine.runReport();
            String name = loaded.getAllReportsName()[0];
            String rst = new File(dir.toFile(), "plain.rst").getPath();
            assertTrue(bean.exportToRst(null, rst));

            Communicator result = JReportSwingRunner.openRst(rst, name);
            assertEquals(1, result.getPageNum());
            // the page's objects read back with their own templates: the body first, then the page's sections
            List types = new ArrayList();
            for (Object o : ExportUtil.getContainerChildren(result.getPage(1)))
                types.add(((JRObjectResult) o).getObjectType());
            assertEquals(List.of(262177, 517, 514), types);
        } finally {
            bean.exit();
        }
    }
}
