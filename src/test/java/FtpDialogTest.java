/*
 * Runs FtpDialog's upload against a FakeFtpServer that holds an in-memory Unix file system and one
 * account whose home is /home. After a good login, every scene output file except the .tis file
 * must arrive byte for byte in /home/scene. After a refused login, nothing may be created. A
 * background thread stands in for the user and answers the dialogs that the upload opens. It has
 * to be started before each upload, and the @After method stops it together with the server.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/** Transfer Files against an FTP server on this machine, at the standard port the code uses. */
public class FtpDialogTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  FakeFtpServer server = new FakeFtpServer();
  UnixFakeFileSystem remote = new UnixFakeFileSystem();
  Thread answerer;

  @Before
  public void startServer() {
    // Only the home directory exists at first, so the scene folder asserted later must come from
    // the upload.
    remote.add(new DirectoryEntry("/home"));
    server.setFileSystem(remote);
    server.addUserAccount(new UserAccount("user", "secret", "/home"));
    // The dialog is given only a host name, so the server listens on 21, the standard FTP control
    // port.
    server.setServerControlPort(21);
    server.start();
  }

  @After
  public void stopServer() {
    answerer.interrupt();
    server.stop();
  }

  /** Answers yes to each question and closes each modal message, as the user would. */
  void answerDialogs() {
    // Every 50 ms the thread scans all windows. A showing QuestionDialog gets a yes-button event,
    // which sets its response true and disposes it. A showing modal MessageDialog is disposed so
    // that the call that showed it can return. Non-modal messages stay open.
    answerer = new Thread() {
      public void run() {
        while (!isInterrupted()) {
          for (Window w : Window.getWindows()) {
            if (w instanceof QuestionDialog && w.isShowing())
              ((QuestionDialog) w).actionPerformed(
                  new ActionEvent(((QuestionDialog) w).m_yesButton, ActionEvent.ACTION_PERFORMED, ""));
            else if (w instanceof MessageDialog && w.isShowing() && ((MessageDialog) w).isModal())
              w.dispose();
          }
          // An interrupt during the sleep ends the thread here, and one that arrives between
          // sleeps ends it at the loop test.
          try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
      }
    };
    answerer.start();
  }

  FtpDialog dialog(ImageSceneData data, String password) {
    FtpDialog dialog = new FtpDialog(new Frame(), data, new RegInfo());
    dialog.setHostname("localhost");
    dialog.setUsername("user");
    dialog.setPassword(password);
    dialog.setDirectory("scene");
    // Both transfer options are switched on, so target files and HTML wrapper files go up as well.
    dialog.setTransferTargetFiles(true);
    dialog.setTransferHTMLWrapperFiles(true);
    return dialog;
  }

  ImageSceneData writtenScene() throws Exception {
    // Builds a six-picture highway scene, then gives each picture, the montage sheet sc_m01.jpg
    // and sc.tis small byte contents. Each picture holds the bytes 10 and 13, the line-feed and
    // carriage-return codes. A transfer that rewrote line ends would therefore fail the byte
    // comparison.
    ImageSceneData data = VRMLwriterTest.scene(folder.getRoot(), ImageSceneData.HIGHWAY, 6);
    assertTrue(VRMLwriter.writeVRML(null, data, data.imageGalleryDirectory, new RegInfo()));
    for (int i = 1; i <= 6; i++) Files.write(new File(folder.getRoot(), "pic" + i + ".jpg").toPath(), new byte[] { (byte) i, 0, (byte) 255, 10, 13 });
    Files.write(new File(folder.getRoot(), "sc_m01.jpg").toPath(), new byte[] { 1, 2, 3 });
    Files.write(new File(folder.getRoot(), "sc.tis").toPath(), new byte[] { 4 });
    return data;
  }

  @Test
  public void theFilesArriveInTheNewFolder() throws Exception {
    ImageSceneData data = writtenScene();
    answerDialogs();
    assertTrue(dialog(data, "secret").ftpFilesToWebServer());

    // Six pictures must yield more than 15 output names. Names ending in .tis must be absent on
    // the server, and every other file must match its local bytes.
    Vector files = data.getOutputFilenameVector(true, true, false);
    assertTrue(files.size() > 15);
    for (Object name : files) {
      File local = new File((String) name);
      FileEntry entry = (FileEntry) remote.getEntry("/home/scene/" + local.getName());
      if (local.getName().endsWith(".tis")) {
        assertNull(entry);
        continue;
      }
      InputStream in = entry.createInputStream();
      assertArrayEquals(local.getName(), Files.readAllBytes(local.toPath()), in.readAllBytes());
      in.close();
    }
  }

  @Test
  public void aRefusedLoginEndsInTheErrorPath() throws Exception {
    ImageSceneData data = writtenScene();
    answerDialogs();
    // With the wrong password the upload reports false, and neither the scene folder nor any other
    // entry appears under /home.
    assertFalse(dialog(data, "wrong").ftpFilesToWebServer());
    assertFalse(remote.exists("/home/scene"));
    assertTrue(remote.listFiles("/home").isEmpty());
  }
}
