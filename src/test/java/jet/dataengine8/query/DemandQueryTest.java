package jet.dataengine8.query;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import jet.ReportFixture;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.query.JDemandQuery;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DemandQueryTest {

	@Test
	void aQueryWhoseSqlTheStatementCreatorMakesIsPushedDown(@TempDir Path dir) throws Exception {
		String url = "jdbc:hsqldb:mem:demandpushdown";
		ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY)");
		JetUUniverse universe = ReportFixture.catalog(dir, "shop.cat", "shop", url, "ORDERS");
		ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
		String source = universe.getDatabase().name.get();
		((JetUQuery) universe.getQueriableByResourceName(source, "Orders")).enableSQLStmtCreator.set(true);
		JDemandQuery query = DataEngineFactory.createDataEngine().createDemandQuery(1);
		query.setCatalog(universe);
		query.setDataSourceName(source);
		query.setQueryName("Orders");
		assertTrue(query.supportPushdown());
	}
}
