/*
 * Builds a catalog whose connection reads an XML file described by an XSD, saves a query over the
 * repeated order element, reloads the catalog and reads the query's rows, then deletes the XML
 * file and checks the failure. The schema is turned into a model, the file is attached as its
 * instance source, and an automatic transform yields the tables that addTableViews lists. The
 * query is built from one of those tables and saved with the catalog. The rows helper runs the
 * saved query on the reopened catalog and closes its ResultSetMaker in every case.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.api.datasource.xml.XmlTransformationService;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.universe.resultfile.ResultSetMaker;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A catalog on an XML file with its schema: the records of its repeated element are read as a query's rows. */
class CatalogXmlTest {
    /**
     * Each order has three typed children: an int, a string and a decimal. maxOccurs unbounded
     * makes order the repeated record, and the transform gives it a table of its own beside the
     * root's.
     */
    private static final String XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
            + "<xs:element name=\"orders\"><xs:complexType><xs:sequence>"
            + "<xs:element name=\"order\" maxOccurs=\"unbounded\"><xs:complexType><xs:sequence>"
            + "<xs:element name=\"id\" type=\"xs:int\"/><xs:element name=\"customer\" type=\"xs:string\"/>"
            + "<xs:element name=\"amount\" type=\"xs:decimal\"/></xs:sequence></xs:complexType></xs:element>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

    @Test
    void readsTheRecordsOfAnXmlFileAndRefusesAMissingFile(@TempDir Path dir) throws Exception {
        // Both files go into the JUnit temporary directory, so each run starts with fresh files
        // and none are left behind.
        Path xsd = Files.writeString(dir.resolve("orders.xsd"), XSD);
        // Two orders that match the schema's order element; the rows check below expects exactly
        // these values in this order.
        Path xml = Files.writeString(dir.resolve("orders.xml"), "<orders>"
                + "<order><id>1</id><customer>Bo</customer><amount>12.50</amount></order>"
                + "<order><id>2</id><customer>Al</customer><amount>7.25</amount></order></orders>");
        // The engine's temporary path is a static field shared by every test, so it is pointed at
        // this test's directory, ending in a separator, before the catalog is built.
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "xml.cat").getPath());

        // the schema's model with the file as its instance, the tables of its automatic transform
        ModelCreator creator = ModelCreatorFactory.create(
                new XMLModelSource(new SchemaURIInfo(xsd.toString(), XMLModelSource.XSD)));
        // The root name picks the schema element the model starts from, so it is set before
        // process builds the model that getMetadataContainer then returns.
        creator.setRootName("orders");
        creator.process();
        MetadataContainerImpl metadata = (MetadataContainerImpl) creator.getMetadataContainer();
        // The cast exposes setInstanceSource. The instance source ties the model to the XML file,
        // and this file is read whenever the query runs, which is why deleting it later makes the
        // query fail.
        metadata.setInstanceSource(new XMLInstanceSource(new InstanceURIInfo(xml.toString())));
        JetUXMLConnection conn = new JetUXMLConnection();
        conn.setResourceName("OrdersXml");
        // The connection is added to the catalog's database before its metadata is set and before
        // the transform service is created on it.
        universe.getDatabase().addConnection(conn);
        conn.setXMLMetadata(metadata);
        XmlTransformationService transform = new XmlTransformationService(conn);
        // The first tree of the metadata is transformed under the schema name OrdersSchema. The
        // result is then stored on the connection, whose schema name addTableViews is given.
        transform.automaticTransfrom(metadata.getTreeList()[0], "OrdersSchema");
        transform.saveTransformSchemaToConnection();
        // The pattern % takes every table of that schema. The Vector is compared with a List
        // through List equality, so only the names and their order matter.
        Vector tables = conn.addTableViews("", conn.getSchemaName(), "%", 1);
        assertEquals(List.of("_orders", "_orders_order"), tables);

        // The table of the repeated element, with one row per order.
        JetUTableView table = conn.GetTableOrViewByResourceName("_orders_order");
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setUniverse(universe, "");
        // an XML query runs only with its fields named by their mapping names
        psql.setShowMappingName(true);
        // The table becomes the query's table, and each of its fields is then added by resource
        // name, so the query selects every column.
        psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
        for (Object f : table.getFields())
            psql.addUFieldByName(((JetUField) f).getResourceName());
        universe.getDatabase().addQuery("Orders", psql);
        // Saving writes the catalog file. The catalog is reopened from disk, so the query and the
        // XML connection must survive saving.
        universe.Save();

        JetUUniverse reopened = JetUUniverse.LoadNoCache(dir.toString(), "xml.cat");
        // The rows are compared without sorting, so they must come in the document's order.
        assertEquals(List.of("1 Bo 12.50", "2 Al 7.25"), rows(reopened));

        // With the instance file gone, the same saved query must fail. The DSException's cause
        // carries the message checked here and wraps a FileNotFoundException.
        Files.delete(xml);
        DSException e = assertThrows(DSException.class, () -> rows(reopened));
        assertEquals("The XML data cannot be read.", e.getCause().getMessage());
        assertEquals(FileNotFoundException.class, e.getCause().getCause().getClass());
    }

    /** The rows as "id customer amount", found by name. */
    private static List<String> rows(JetUUniverse universe) throws Exception {
        ResultSetMaker maker = new ResultSetMaker();
        try {
            // Arguments: the catalog, the query name Orders and the current date. The two nulls
            // pass no parameter descriptions and no values, since the query takes none.
            ResultSet rs = maker.makeResultSet(universe, "", "Orders", "", new Date(), null, null);
            List<String> rows = new ArrayList<>();
            // Each value is read as a string, so the amount keeps the two decimals written in the
            // file.
            while (rs.next())
                rows.add(rs.getString("id") + " " + rs.getString("customer") + " " + rs.getString("amount"));
            return rows;
        } finally {
            // Closing in finally releases what the maker opened, even when makeResultSet or a read
            // throws, as it does after the file is deleted.
            maker.close();
        }
    }
}
