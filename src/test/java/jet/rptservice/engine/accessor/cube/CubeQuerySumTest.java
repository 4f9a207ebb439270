package jet.rptservice.engine.accessor.cube;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

import jet.ReportFixture;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.rptservice.engine.accessor.cube.subject.RptDimensionView;
import jet.rptservice.engine.accessor.cube.subject.RptMeasureView;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.DimensionDesc;
import jet.rptservice.engine.infocenter.MDimensionDesc;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A crosstab's cube query sums a measure by one dimension over a catalog query, also drilled to one member. */
class CubeQuerySumTest {
    private static final int SUM = 1;

    @Test
    void sumsAmountByRegion(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:cubesum";
        ReportFixture.sql(url, "CREATE TABLE SALES (ID INTEGER PRIMARY KEY, REGION VARCHAR(10), AMOUNT DECIMAL(10,2))",
                "INSERT INTO SALES VALUES (1, 'East', 10.00), (2, 'West', 5.50), (3, 'East', 2.50), (4, 'West', 4.00), (5, 'North', 7.00)");
        JetUUniverse universe = ReportFixture.catalog(dir, "sales.cat", "sales", url, "SALES");
        String[] names = ReportFixture.addQuery(universe, "SALES", "Sales", null);

        JDataEngine engine = DataEngineFactory.createDataEngine();
        JDataSourceQuery query = ReportFixture.dataSourceQuery(engine, universe, "Sales", names);

        // the crosstab's cube: REGION by SUM(AMOUNT), rows by region, no column dimension
        CubeModel model = new CubeModel();
        model.addDimension("Region", "REGION");
        model.addMeasure("SumAmount", "AMOUNT", SUM);
        JCubeQuery cube = CubeQueryBuilder.buildCubeQuery(engine, 1, 2, model);
        JCubeQuery drillCube = CubeQueryBuilder.buildCubeQuery(engine, 1, 3, model);
        engine.prepareQuery(new JQuery[] { query, cube, drillCube });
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
        // regions ascending, then the grand total of the row edge
        assertEquals("{East=12.50, North=7.00, West=9.50}", sums.toString());
        assertEquals(new BigDecimal("29.00"), new BigDecimal(total).setScale(2));
        // the cursor of the same cube drilled to West
        assertEquals("2 {West=9.50}", drilled(engine, 3, "West"));
        drillCube.close();
        cube.close();
        query.close();
        engine.close();
    }

    /** The sums by region of the cursor registered with the drill filter REGION = region. */
    private static String drilled(JDataEngine engine, int cubeId, String region) throws Exception {
        IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
        CursorManager manager = new CursorManager();
        manager.registerCursor("ct", cubeId, new CubeViewInfo(List.of(new DimensionDesc("Region", "REGION", 0, 0)), List.of(),
                List.of(new MDimensionDesc("SumAmount", "AMOUNT", SUM, 0)), List.of()), engine,
                f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(0x21300010),
                        f.createReference("REGION"), f.createConstant(region)));
        CubeCursor cursor = manager.getCursor("ct");
        List edges = cursor.getOrdinateEdge();
        ((DimensionCursor) ((EdgeCursor) edges.get(0)).getDimensionCursor().get(0)).first();
        DimensionCursor regions = (DimensionCursor) ((EdgeCursor) edges.get(1)).getDimensionCursor().get(0);
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        while (regions.next())
            sums.put(String.valueOf(regions.getObject(1)), new BigDecimal(String.valueOf(cursor.getObject(1))).setScale(2));
        manager.closeAll();
        return edges.size() + " " + sums;
    }
}
