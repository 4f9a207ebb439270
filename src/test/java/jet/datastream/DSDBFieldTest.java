/*
 * Writes a DSDBField twice, first with display text and then after clearing it, and reads the
 * second write back into a new field. A sentinel int written after the field must be the next
 * value read. That holds only if read consumes exactly the bytes that write produced and does not
 * look for the cleared text.
 */
package jet.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import jet.ie.io.PJFDataInput;

/** A field is written to a result stream and read back in the same stream. */
class DSDBFieldTest {
    /**
     * The proxy answers getTemplate with the given template and getObjectType with a fixed code.
     * Any other boolean or int method gives false or 0, and everything else gives null.
     */
    private static Object proxy(Class<?> type, Object template) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            return m.getName().equals("getTemplate") ? template
                    : m.getName().equals("getObjectType") ? (Object) 0x100
                    : r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : null;
        });
    }

    @Test
    void clearedDisplayTextIsNotExpectedOnReload() throws Exception {
        DSTemplatible template = (DSTemplatible) proxy(DSTemplatible.class, null);
        DSDBField field = new DSDBField();
        field.setTemplate(template);
        field.setStringValue("shown");
        // The first write, made while the text is set, goes to a discarded stream; only the second
        // write is read back.
        field.write(new DataOutputStream(new ByteArrayOutputStream()));
        field.setStringValue(null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        field.write(out);
        out.writeInt(4242);

        PJFDataInput in = new PJFDataInput(new ByteArrayInputStream(bytes.toByteArray()));
        in.setVersion(0);
        // One int from the start of the stream is consumed before DSDBField.read is called.
        in.readInt();
        new DSDBField().read(in, (DSDataStreamable) proxy(DSDataStreamable.class, template));
        // Reading 4242 next shows that the field's read stopped exactly at the end of what was
        // written.
        assertEquals(4242, in.readInt());
    }
}
