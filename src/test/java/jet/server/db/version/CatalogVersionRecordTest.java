package jet.server.db.version;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/** A catalog version record as it is saved or sent as a serialized object. */
class CatalogVersionRecordTest {

    @Test
    void aSerializedRecordKeepsItsVersionData() throws Exception {
        CatalogVersionRecord record = new CatalogVersionRecord(3, "v3", 12, "admin", 1000L,
                "guest", 2000L, "sales.cat");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(record);
        out.close();
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(record.toString(), back.toString());
    }
}
