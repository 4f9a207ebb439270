package jet.rptservice.engine.accessor.cube;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.rptservice.engine.accessor.cube.subject.RptDimensionView;
import jet.rptservice.engine.accessor.cube.subject.RptMeasureView;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A crosstab's cube query sums a measure by one dimension over a catalog query. */
class CubeQuerySumTest {
    private static final int SUM = 1;

    @Test
    void sumsAmountByRegion(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:cubesum";
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE SALES (ID INTEGER PRIMARY KEY, REGION VARCHAR(10), AMOUNT DECIMAL(10,2))");
            s.execute("INSERT INTO SALES VALUES (1, 'East', 10.00), (2, 'West', 5.50), (3, 'East', 2.50), (4, 'West', 4.00), (5, 'North', 7.00)");
        }
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "sales.cat").getPath());
        JetUDatabase db = universe.getDatabase();
        db.addConnection("sales", "", url, "SA", "", 0, "org.hsqldb.jdbcDriver");
        JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
        conn.addTableViews(null, "PUBLIC", "SALES", 1);
        JetUTableView table = conn.GetTableOrViewByResourceName("SALES");
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setUniverse(universe, "");
        psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
        Vector fields = table.getFields();
        String[] names = new String[fields.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((JetUField) fields.elementAt(i)).getResourceName();
            psql.addUFieldByName(names[i]).setMappingName(names[i]);
        }
        db.addQuery("Sales", psql);

        JDataEngine engine = DataEngineFactory.createDataEngine();
        JDataSourceQuery query = engine.createDataSourceQuery(1);
        query.setCatalog(universe);
        query.setDataSourceName("");
        query.setQueryName("Sales");
        query.setOption(new RawDataQueryOption());
        query.setMappingNames(names);
        query.setJavaFormula(universe.loadJavaFormula(""));
        SpecialFields special = new SpecialFields();
        long now = System.currentTimeMillis();
        special.setUserName(new DbChar("admin"));
        special.setModifiedDate(new DbDate(new java.sql.Date(now)));
        special.setModifiedTime(new DbTime(new java.sql.Time(now)));
        special.setPrintDate(new DbDate(new java.sql.Date(now)));
        special.setPrintTime(new DbTime(new java.sql.Time(now)));
        query.setSpecialFields(special);

        // the crosstab's cube: REGION by SUM(AMOUNT), rows by region, no column dimension
        CubeModel model = new CubeModel();
        model.addDimension("Region", "REGION");
        model.addMeasure("SumAmount", "AMOUNT", SUM);
        JCubeQuery cube = CubeQueryBuilder.buildCubeQuery(engine, 1, 2, model);
        engine.prepareQuery(new JQuery[] { query, cube });
        CubeCursor cursor = CursorBuilder.builder(engine.createCubeView(2), new CubeViewModel(
                new RptDimensionView[] { new RptDimensionView("Region", "REGION", 0) },
                new RptDimensionView[0],
                new RptMeasureView[] { new RptMeasureView("SumAmount", "AMOUNT", SUM, 0) }));

        List edges = cursor.getOrdinateEdge();
        DimensionCursor measures = (DimensionCursor) ((EdgeCursor) edges.get(0)).getDimensionCursor().get(0);
        DimensionCursor regions = (DimensionCursor) ((EdgeCursor) edges.get(1)).getDimensionCursor().get(0);
        measures.first();
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        while (regions.next())
            sums.put(String.valueOf(regions.getObject(1)), new BigDecimal(String.valueOf(cursor.getObject(1))).setScale(2));
        regions.toTotal();
        String total = String.valueOf(cursor.getObject(1));
        cursor.close();
        cube.close();
        query.close();
        engine.close();
        // regions ascending, then the grand total of the row edge
        assertEquals("{East=12.50, North=7.00, West=9.50}", sums.toString());
        assertEquals(new BigDecimal("29.00"), new BigDecimal(total).setScale(2));
    }
}
