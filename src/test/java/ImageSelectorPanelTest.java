import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.File;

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
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.orange);
    g.fillRect(0, 0, width, height);
    ImageIO.write(image, format, new File(folder.getRoot(), name));
  }

  static void waitForLoad(ImageSelectorPanel panel) throws Exception {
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
    ThumbnailAttributes chosen = new ThumbnailAttributes();
    chosen.originalFilename = "c.jpg";
    chosen.linkURL = "http://example.org/c";
    chosen.linkDescription = "kept";
    chosen.editParams = "-z 70 -s 64";
    data.thumbnailAttributesVector.addElement(chosen);
    panel.setImageSceneData(data);
    waitForLoad(panel);
    assertEquals(3, panel.m_nameVector.size());
    assertEquals("a.jpg", panel.m_nameVector.elementAt(0));

    // the user clicks a.jpg (first cell), then b.gif, then b.gif again
    int cell = ImageSelectorCanvas.CELL;
    ImageSelectorCanvas canvas = panel.imageCanvas;
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, cell / 2, cell / 2, 1, false));
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, cell + cell / 2, cell / 2, 1, false));
    canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, cell + cell / 2, cell / 2, 1, false));

    ImageSceneData selected = panel.getImageSceneData();
    assertEquals(2, selected.thumbnailAttributesVector.size());
    assertEquals("c.jpg", attributes(selected, 0).originalFilename);
    assertEquals("kept", attributes(selected, 0).linkDescription);
    assertEquals(new Dimension(120, 120), attributes(selected, 0).originalFileDimension);
    assertEquals("a.jpg", attributes(selected, 1).originalFilename);
    assertEquals("a.jpg", attributes(selected, 1).linkURL);
    assertEquals(new Dimension(200, 100), attributes(selected, 1).originalFileDimension);

    // loaded again: the same order, the attributes kept
    attributes(selected, 1).linkDescription = "edited on screen 3";
    panel.clearBeforeNextLoad();
    panel.setImageSceneData(selected);
    waitForLoad(panel);
    ImageSceneData reloaded = panel.getImageSceneData();
    assertEquals(2, reloaded.thumbnailAttributesVector.size());
    assertEquals("-z 70 -s 64", attributes(reloaded, 0).editParams);
    assertEquals("edited on screen 3", attributes(reloaded, 1).linkDescription);
    assertTrue(panel.statusLabel.getText().startsWith("3 images"));
  }
}
