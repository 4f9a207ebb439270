/*
 * Writes an XML schema to a temporary file, builds a model creator for it and checks the element
 * tree produced for a type derived by restriction.
 */
package jet.dataengine.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelCreatorConcreteFactoryTest {
    @Test
    void complexContentRestrictionKeepsRestatedElementsAndInheritedAttributes(@TempDir Path dir) throws Exception {
        Path xsd = dir.resolve("order.xsd");
        // Base has element a, optional element b and attribute id; R restricts Base and restates
        // only a; the root element r is of type R.
        Files.writeString(xsd, "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:complexType name=\"Base\"><xs:sequence><xs:element name=\"a\" type=\"xs:string\"/>"
                + "<xs:element name=\"b\" type=\"xs:string\" minOccurs=\"0\"/></xs:sequence>"
                + "<xs:attribute name=\"id\" type=\"xs:string\"/></xs:complexType>"
                + "<xs:complexType name=\"R\"><xs:complexContent><xs:restriction base=\"Base\">"
                + "<xs:sequence><xs:element name=\"a\" type=\"xs:string\"/></xs:sequence>"
                + "</xs:restriction></xs:complexContent></xs:complexType>"
                + "<xs:element name=\"r\" type=\"R\"/></xs:schema>");
        ModelCreator creator = new ModelCreatorConcreteFactory()
                .build(new XMLModelSource(new SchemaURIInfo(xsd.toString(), XMLModelSource.XSD)));
        // The root name is set before process, which builds the tree from that element.
        creator.setRootName("r");
        creator.process();
        ElementNode r = creator.getMetadataContainer().getNodeList()[0];
        // b is gone because a restriction keeps only the elements it restates, while id stays
        // because XML Schema restrictions inherit attributes that are not redeclared.
        assertEquals(1, r.getSubElements().length);
        assertEquals("a", r.getSubElements()[0].getName());
        assertEquals(1, r.getAttributes().length);
        assertEquals("id", r.getAttributes()[0].getName());
    }
}
