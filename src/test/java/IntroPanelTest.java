import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class IntroPanelTest {

  static IntroPanel panel() {
    ImageSceneProperties props = new ImageSceneProperties();
    props.setDefaults();
    IntroPanel panel = new IntroPanel(new Frame(), "ImageScene.jar", props);
    ImageSceneData data = new ImageSceneData();
    data.imageGalleryDirectory = "/pictures/";
    panel.setImageSceneData(data);
    return panel;
  }

  @Test
  public void theChoicesReachTheSceneData() {
    IntroPanel panel = panel();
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
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof BatchProcessingDialog && w.isShowing()) dialog = (BatchProcessingDialog) w;
    }
    assertFalse(panel.getBatchReduced());
    dialog.outputFiles = "/reduced/|a.jpg|b.jpg";
    dialog.setVisible(false);
    batch.join(5000);

    assertTrue(panel.getBatchReduced());
    assertEquals("/reduced/|a.jpg|b.jpg", panel.getImageSceneData().imageGalleryDirectory);
    assertEquals("/reduced/", panel.directoryTextField.getText());
    panel.setImageSceneData(panel.getImageSceneData());
    assertFalse(panel.getBatchReduced());
  }
}
