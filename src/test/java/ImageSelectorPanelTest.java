/*
 * Checks that ImageSelectorPanel lists a folder's pictures but skips a file named like a montage
 * sheet. The images picked must come back to ImageSceneData in order, with their attributes kept.
 * It also checks that Win3BMPFile decodes several BMP layouts. The panel loads in a background
 * thread, so each load is followed by waitForLoad before its state is read. bmpPixels builds a BMP
 * in memory, byte by byte.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageSelectorPanelTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  Frame frame = new Frame();

  @After
  public void close() {
    frame.dispose();
  }

  void picture(String name, String format, int width, int height) throws Exception {
    // A solid fill is enough, because only the file names and sizes matter to the asserts.
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.orange);
    g.fillRect(0, 0, width, height);
    ImageIO.write(image, format, new File(folder.getRoot(), name));
  }

  static void waitForLoad(ImageSelectorPanel panel) throws Exception {
    // The join is capped at 10 s. The extra 200 ms sleep gives the panel time after the loader
    // ends before the test reads its state.
    panel.m_loaderThread.join(10000);
    Thread.sleep(200);
  }

  static ThumbnailAttributes attributes(ImageSceneData data, int i) {
    return (ThumbnailAttributes) data.thumbnailAttributesVector.elementAt(i);
  }

  @Test
  public void selectionOrderAndKnownAttributesReachTheSceneData() throws Exception {
    picture("a.jpg", "jpg", 200, 100);
    picture("b.gif", "gif", 50, 80);
    picture("c.jpg", "jpg", 120, 120);
    picture("x_m01.jpg", "jpg", 256, 256);

    ImageSelectorPanel panel = new ImageSelectorPanel(frame, "ImageScene.jar", new ImageSceneProperties());
    frame.add(panel);
    frame.setSize(640, 480);
    frame.setVisible(true);

    ImageSceneData data = new ImageSceneData();
    data.imageGalleryDirectory = folder.getRoot().getPath() + File.separator;
    // c.jpg is already chosen, with its own link and edit parameters. It must stay first and keep
    // them.
    ThumbnailAttributes chosen = new ThumbnailAttributes();
    chosen.originalFilename = "c.jpg";
    chosen.linkURL = "http://example.org/c";
    chosen.linkDescription = "kept";
    chosen.editParams = "-z 70 -s 64";
    data.thumbnailAttributesVector.addElement(chosen);
    panel.setImageSceneData(data);
    waitForLoad(panel);
    // Four files give three names, because x_m01.jpg is not listed. a.jpg comes first.
    assertEquals(3, panel.m_nameVector.size());
    assertEquals("a.jpg", panel.m_nameVector.elementAt(0));

    // the user clicks a.jpg (first cell), then b.gif, then b.gif again
    int cell = ImageSelectorCanvas.CELL;
    ImageSelectorCanvas canvas = panel.imageCanvas;
    // (CELL/2, CELL/2) is the centre of the first cell, a.jpg, and one cell to the right is b.gif.
    // The second press on b.gif drops it again, which leaves two images.
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, cell / 2, cell / 2, 1, false));
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, cell + cell / 2, cell / 2, 1, false));
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, cell + cell / 2, cell / 2, 1, false));

    ImageSceneData selected = panel.getImageSceneData();
    // The order is the pre-chosen c.jpg, then a.jpg. A newly picked image takes its file name as
    // its link and its real pixel size.
    assertEquals(2, selected.thumbnailAttributesVector.size());
    assertEquals("c.jpg", attributes(selected, 0).originalFilename);
    assertEquals("kept", attributes(selected, 0).linkDescription);
    assertEquals(new Dimension(120, 120), attributes(selected, 0).originalFileDimension);
    assertEquals("a.jpg", attributes(selected, 1).originalFilename);
    assertEquals("a.jpg", attributes(selected, 1).linkURL);
    assertEquals(new Dimension(200, 100), attributes(selected, 1).originalFileDimension);

    // loaded again: the same order, the attributes kept
    attributes(selected, 1).linkDescription = "edited on screen 3";
    // The panel is cleared before the result is fed back in as the next load.
    panel.clearBeforeNextLoad();
    panel.setImageSceneData(selected);
    waitForLoad(panel);
    ImageSceneData reloaded = panel.getImageSceneData();
    assertEquals(2, reloaded.thumbnailAttributesVector.size());
    assertEquals("-z 70 -s 64", attributes(reloaded, 0).editParams);
    assertEquals("edited on screen 3", attributes(reloaded, 1).linkDescription);
    // The status line counts all three listed files, not just the two selected.
    assertTrue(panel.statusLabel.getText().startsWith("3 images"));
  }

  /** Reads a BMP of one row, two pixels wide, as the loader does, and answers its pixels as RGB. */
  static int[] bmpPixels(int headerSize, int bits, int compression, int[] palette, int... row) throws Exception {
    // BMP fields are little-endian. 400 bytes covers the largest case here, 14 + 124 + 8 palette
    // bytes + one row.
    ByteBuffer b = ByteBuffer.allocate(400).order(ByteOrder.LITTLE_ENDIAN);
    // Pixel data follows the 14-byte file header, the info header and 4 bytes per palette entry.
    // For a 40-byte header with two colours that is 14 + 40 + 8 = 62.
    int offset = 14 + headerSize + 4 * palette.length;
    // File header: signature, then file size and reserved word left 0, then the pixel offset.
    b.put((byte) 'B').put((byte) 'M').putInt(0).putInt(0).putInt(offset);
    // Info header: size, width 2, height 1, one plane, bit depth, compression, then image size and
    // both resolutions 0, colours used, and important colours 0.
    b.putInt(headerSize).putInt(2).putInt(1).putShort((short) 1).putShort((short) bits)
        .putInt(compression).putInt(0).putInt(0).putInt(0).putInt(palette.length).putInt(0);
    // Jumps to the palette even when the declared header is longer than the 40 bytes written,
    // leaving the gap zero.
    b.position(14 + headerSize);
    for (int color : palette) b.putInt(color);
    for (int value : row) b.put((byte) value);
    // Rows are padded to 4 bytes, so a 6-byte row ends at offset + 8 and a 2-byte row at offset +
    // 4.
    b.position(offset + (row.length + 3) / 4 * 4);
    Win3BMPFile file = new Win3BMPFile();
    file.read(new SwappedDataInputStream(new ByteArrayInputStream(b.array(), 0, b.position())));
    int[] pixels = new int[2];
    new PixelGrabber(file.makeImageSource(), 0, 0, 2, 1, pixels, 0, 2).grabPixels();
    // The alpha byte is dropped, so only RGB is compared.
    for (int i = 0; i < pixels.length; i++) pixels[i] &= 0xffffff;
    return pixels;
  }

  @Test
  public void bmpFilesKeepTheirColoursInEachLayout() throws Exception {
    // Palette ints are written little-endian. 0xff0000 becomes the bytes 00 00 ff 00 in
    // blue-green-red-reserved order and reads back as red. Index 1 is blue, so the row 1, 0 gives
    // blue then red.
    int[] redBlue = { 0xff0000, 0x0000ff };
    // a V5 header (124 bytes) before the palette
    assertArrayEquals(new int[] { 0x0000ff, 0xff0000 }, bmpPixels(124, 8, 0, redBlue, 1, 0));
    // 32 bits: blue, green, red and a fourth byte each
    assertArrayEquals(new int[] { 0xff0000, 0x0000ff }, bmpPixels(40, 32, 0, new int[0], 0, 0, 255, 0, 255, 0, 0, 0));
    // 24 bits with an optional palette
    assertArrayEquals(new int[] { 0x0000ff, 0x00ff00 }, bmpPixels(40, 24, 0, redBlue, 255, 0, 0, 0, 255, 0));
    // run-length encoded data is refused, not shown as garbage
    try {
      // These RLE bytes would also be valid palette indices, so the test passes only when an
      // exception that mentions compression is thrown.
      bmpPixels(40, 8, 1, redBlue, 2, 1, 0, 1);
      fail("RLE8 read as raw scan lines");
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("compression"));
    }
  }
}
