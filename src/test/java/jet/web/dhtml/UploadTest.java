package jet.web.dhtml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The DHTML upload page saves the file part of a posted multipart form under the name it is given. */
class UploadTest {
    @TempDir
    Path dir;

    private static HttpServletRequest post(byte[] body, int declaredLength) {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        ServletInputStream sin = new ServletInputStream() {
            public int read() {
                return in.read();
            }
        };
        return (HttpServletRequest) Proxy.newProxyInstance(UploadTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContentLength": return declaredLength;
                        case "getContentType": return "multipart/form-data; boundary=XyZ";
                        case "getInputStream": return sin;
                        default: throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    @Test
    void savesExactlyTheBytesOfTheFilePart() throws Exception {
        byte[] content = "line 1\r\nline 2\n\u0001\u00ff".getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhello\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.cls\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        body.write(content);
        body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
        byte[] b = body.toByteArray();

        assertTrue(new Upload().startUpload(post(b, b.length), null, dir.toString() + "/", "saved.cls"));
        assertArrayEquals(content, Files.readAllBytes(dir.resolve("saved.cls")));

        assertFalse(new Upload().startUpload(post(b, b.length + 10), null, dir.toString() + "/", "short.cls"));
        assertFalse(dir.resolve("short.cls").toFile().exists());
    }

    @Test
    void failsWhenTheFileCannotBeSaved() {
        byte[] b = ("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.cls\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nabc\r\n--XyZ--\r\n").getBytes(StandardCharsets.ISO_8859_1);
        assertFalse(new Upload().startUpload(post(b, b.length), null, dir.resolve("missing") + "/", "a.cls"));
    }
}
