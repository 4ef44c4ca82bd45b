/*
 * Tests ZipUtils on a three-level directory tree and a gzip round trip. zipFile writes into a
 * ZipOutputStream that the caller owns. The caller closes it, then reads the archive back entry by
 * entry and compares it as a sorted map of name to content.
 */
package app.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Files.write does not create missing parent folders, so writing sub/deep/c.txt relies on
   * createFile having made them.
   */
  private static void write(File f, String text) throws Exception {
    ZipUtils.createFile(f);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  public void zipsADirectoryTreeOnceEach() throws Exception {
    File root = tmp.newFolder("logs");
    write(new File(root, "a.txt"), "alpha");
    write(new File(root, "sub/b.txt"), "beta");
    write(new File(root, "sub/deep/c.txt"), "gamma");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ZipOutputStream zos = new ZipOutputStream(bytes);
    ZipUtils.zipFile(zos, root, "logs", null);
    // Closing finishes the last entry and the archive before the bytes are read back.
    ZipUtils.closeQuietly(zos);

    Map<String, String> read = new TreeMap<>();
    try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      // Collecting into a TreeMap makes the comparison independent of entry order.
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        read.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
    }
    // Names use the platform separator, so on Windows the expected names contain backslashes.
    String s = File.separator;
    Map<String, String> expected = new TreeMap<>();
    // Each folder appears as an entry ending in the separator with empty content, and each file
    // appears once under its relative path.
    expected.put("logs" + s, "");
    expected.put("logs" + s + "a.txt", "alpha");
    expected.put("logs" + s + "sub" + s, "");
    expected.put("logs" + s + "sub" + s + "b.txt", "beta");
    expected.put("logs" + s + "sub" + s + "deep" + s, "");
    expected.put("logs" + s + "sub" + s + "deep" + s + "c.txt", "gamma");
    assertEquals(expected, read);
  }

  @Test
  public void gzipRoundTrip() throws Exception {
    // The input is repetitive and is read back with the standard GZIPInputStream, so the output
    // must be a valid gzip stream.
    byte[] data = "repeat repeat repeat repeat repeat".getBytes(StandardCharsets.UTF_8);
    byte[] packed = ZipUtils.gzip(data);
    try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(packed))) {
      assertArrayEquals(data, in.readAllBytes());
    }
  }
}
