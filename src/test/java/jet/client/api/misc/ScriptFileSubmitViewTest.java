package jet.client.api.misc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Submits the tasks of a script file to a loopback HTTP server that answers as the report server's servlet. */
class ScriptFileSubmitViewTest {

    @Test
    void aTaskIsSubmittedToTheCatalogUnderTheServerUrlGivenWithoutASlash(@TempDir Path dir) throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getRawPath());
            byte[] b = "true\r\n".getBytes(StandardCharsets.ISO_8859_1);
            ex.getResponseHeaders().add("JRServlet", "1");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            File script = dir.resolve("tasks.txt").toFile();
            Files.write(script.toPath(), ("<task>\njrs.task_class=jet.server.schedule.jrtasks.PublishRptTask\n"
                    + "jrs.catalog=shop/shop.cat\njrs.report=sales.cls\njrs.launch_type=0\n</task>\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            String url = "http://localhost:" + server.getAddress().getPort() + "/jrserver";
            String out = new ScriptFileSubmitView(script, "admin", url).getOutMessage();
            assertTrue(paths.contains("/jrserver/shop/shop.cat/sales.cls"), paths + " " + out);
        } finally {
            server.stop(0);
        }
    }
}
