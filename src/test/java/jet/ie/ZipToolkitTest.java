package jet.ie;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipToolkitTest {
    @Test
    void unzipKeepsTheBytesOfEveryEntry(@TempDir Path dir) throws Exception {
        File zip = dir.resolve("in.zip").toFile(), out = dir.resolve("out").toFile();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("d/"));
            z.putNextEntry(new ZipEntry("d/a"));
            z.write("ab".getBytes());
            z.putNextEntry(new ZipEntry("d/b"));
            z.write("cd".getBytes());
        }
        ZipToolkit.unzip(zip.getPath(), out);
        assertEquals("abcd", Files.readString(out.toPath()));
        try (InputStream in = new FileInputStream(zip)) {
            ZipToolkit.unzip(in, out);
        }
        assertEquals("abcd", Files.readString(out.toPath()));
    }
}
