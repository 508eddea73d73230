/*
 * Drives IntroPanel by setting its controls directly and reading the choices back from
 * ImageSceneData. It also drives BatchProcessingDialog, which reduces pictures in a worker thread.
 * The batch action runs on its own thread because the modal dialog blocks until it is hidden.
 * Meanwhile the test thread finds the dialog among the open windows, plants an output list and
 * hides it. The stop test starts a long batch, presses close once output appears and checks that
 * the worker ends early.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IntroPanelTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  static IntroPanel panel() {
    ImageSceneProperties props = new ImageSceneProperties();
    props.setDefaults();
    IntroPanel panel = new IntroPanel(new Frame(), "ImageScene.jar", props);
    ImageSceneData data = new ImageSceneData();
    // The trailing slash stays in the data, while the text field shows the folder without it.
    data.imageGalleryDirectory = "/pictures/";
    panel.setImageSceneData(data);
    return panel;
  }

  @Test
  public void theChoicesReachTheSceneData() {
    IntroPanel panel = panel();
    // The press selects the gallery button, and button 4 must be off afterwards.
    TriVistaButton gallery = panel.sceneButtons[2];
    gallery.dispatchEvent(new MouseEvent(gallery, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
    panel.largeSizeCheckbox.setState(true);
    panel.matteCheckbox.setState(true);

    ImageSceneData data = panel.getImageSceneData();
    assertEquals(ImageSceneData.GALLERY, data.sceneType);
    assertEquals(ImageSceneData.LARGESIZE, data.sceneSize);
    assertEquals(ImageSceneData.MATTE, data.autofit);
    assertEquals("/pictures/", data.imageGalleryDirectory);
    assertEquals("/pictures", panel.directoryTextField.getText());
    assertFalse(panel.sceneButtons[4].getState());
  }

  @Test
  public void aBatchReduceSetsTheImagesOfTheNextScreen() throws Exception {
    final IntroPanel panel = panel();
    Thread batch = new Thread() {
      public void run() {
        panel.actionPerformed(new ActionEvent(panel.batchReduceButton, ActionEvent.ACTION_PERFORMED, ""));
      }
    };
    batch.start();
    BatchProcessingDialog dialog = null;
    // Waits up to 100 × 50 ms, that is 5 s, for the dialog to show.
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof BatchProcessingDialog && w.isShowing()) dialog = (BatchProcessingDialog) w;
    }
    // The dialog is still open, so no reduction has been applied yet.
    assertFalse(panel.getBatchReduced());
    // The list is the output folder followed by file names, all separated by |. The whole string
    // becomes the gallery directory, and the text field shows only the folder.
    dialog.outputFiles = "/reduced/|a.jpg|b.jpg";
    // A hide that comes while the modal dialog is still being shown can be lost: hide it again.
    for (int i = 0; i < 50 && batch.isAlive(); i++) {
      dialog.setVisible(false);
      batch.join(100);
    }

    assertTrue(panel.getBatchReduced());
    assertEquals("/reduced/|a.jpg|b.jpg", panel.getImageSceneData().imageGalleryDirectory);
    assertEquals("/reduced/", panel.directoryTextField.getText());
    // Setting the data again clears the batch-reduced flag.
    panel.setImageSceneData(panel.getImageSceneData());
    assertFalse(panel.getBatchReduced());
  }

  @Test
  public void stopEndsTheBatchAndLeavesNoPartFile() throws Exception {
    File in = folder.newFolder("in");
    File out = folder.newFolder("out");
    // The input list is the folder, then each file name, each one ending in |.
    String files = in.getPath() + "|";
    for (int i = 0; i < 40; i++) {
      // Forty 1600 × 1200 pictures make the batch long enough to stop part-way.
      ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(in, i + ".jpg"));
      files += i + ".jpg|";
    }
    ImageSceneProperties props = new ImageSceneProperties();
    props.setDefaults();
    BatchProcessingDialog dialog = new BatchProcessingDialog(new Frame(), props);
    dialog.inputFiles = files;
    dialog.outputDirectoryTextField.setText(out.getPath());
    dialog.actionPerformed(new ActionEvent(dialog.goButton, ActionEvent.ACTION_PERFORMED, ""));
    BatchProcessingDialog.BatchReduceThread worker = dialog.brThread;
    while (out.list().length < 2) Thread.sleep(10);

    // The close button pressed while the worker runs must stop it within 10 s.
    dialog.actionPerformed(new ActionEvent(dialog.closeButton, ActionEvent.ACTION_PERFORMED, ""));
    worker.join(10000);
    assertFalse(worker.isAlive());
    assertEquals("Cancel", dialog.closeButton.getLabel());
    assertTrue(out.list().length < 40);
    // Every file left must read as a whole image, 320 pixels wide, the width that the default
    // properties give for a 1600-pixel source.
    for (File reduced : out.listFiles()) assertEquals(320, ImageIO.read(reduced).getWidth());
    dialog.dispose();
  }
}
