/*
 * Loads the main class from ImageScene.jar in the working directory through a fresh class loader
 * and runs main. It then reads the frame's private fields by reflection to check the title, the
 * icon, the five cards and next/back navigation. A second test checks ToolTip's show delay and its
 * enabled switch on a real button. Clicks go through EventQueue.invokeAndWait, so the frame
 * handles them on the event thread and the result is visible when the call returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/** The start, from the real jar in the install folder, as the README's start command runs it. */
public class ImageSceneTest {

  static Object field(Object owner, String name) throws Exception {
    // getDeclaredField searches only the runtime class itself, so each named field must be
    // declared in the frame's own class and not in a superclass.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  static void click(final Frame frame, final String buttonName) throws Exception {
    final Button button = (Button) field(frame, buttonName);
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        ((ActionListener) frame).actionPerformed(
            new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
  }

  @Test
  public void theMainWindowOpensOnScreenOneWithItsFiveScreens() throws Exception {
    File jar = new File("ImageScene.jar");
    assertTrue(jar.getAbsolutePath(), jar.isFile());
    // With the platform loader as parent, the application class path is left out, so the classes
    // come from the jar. The assertSame on the frame's loader below confirms this.
    ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader());
    Method main = loader.loadClass("ImageScene").getMethod("main", String[].class);
    main.setAccessible(true);
    // the jar is found among several class path entries
    String classPath = System.getProperty("java.class.path");
    // The property is restored in finally, so later tests see the real class path even when main
    // throws.
    System.setProperty("java.class.path", "other.jar" + File.pathSeparator + jar.getAbsolutePath());
    try {
      // The cast to Object passes the empty array as the single argument instead of spreading it
      // as the varargs array.
      main.invoke(null, (Object) new String[0]);
    } finally {
      System.setProperty("java.class.path", classPath);
    }

    Frame frame = null;
    // The frame is matched by class name because its class belongs to the jar's loader and cannot
    // be referenced directly here.
    for (Frame f : Frame.getFrames())
      if (f.getClass().getName().equals("ImageSceneFrame") && f.isShowing()) frame = f;
    assertNotNull(frame);
    assertSame(loader, frame.getClass().getClassLoader());
    assertEquals("3D ImageScene", frame.getTitle());
    assertNotNull(frame.getIconImage());
    assertTrue(((Component) field(frame, "registerbutton")).isVisible());

    Container cards = (Container) field(frame, "cardpanel");
    assertEquals(5, cards.getComponentCount());
    Object intro = field(frame, "ip");
    // visiblepanel holds the card currently shown, and the intro card comes first.
    assertSame(intro, field(frame, "visiblepanel"));
    assertTrue(((Component) intro).isVisible());

    click(frame, "nextbutton");
    assertSame(field(frame, "isp"), field(frame, "visiblepanel"));
    assertTrue(((Component) field(frame, "isp")).isVisible());
    click(frame, "backbutton");
    assertSame(intro, field(frame, "visiblepanel"));
    frame.dispose();
  }

  @Test
  public void aTipShowsAfterTheDelayUnlessTooltipsAreOff() throws Exception {
    Frame frame = new Frame();
    Button button = new Button("Help");
    frame.add(button);
    frame.setSize(200, 100);
    frame.setVisible(true);
    ToolTip tip = new ToolTip(button, "Show the help page");
    tip.setInitialDelay(100);
    // The field is static, so the change stays in place for any later test in the same JVM.
    ToolTip.m_hideTime = 0;
    MouseEvent moved = new MouseEvent(button, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false);

    // With tips off, a move must not show the window, even after three times the delay.
    tip.setEnabled(false);
    tip.mouseMoved(moved);
    Thread.sleep(300);
    assertFalse(tip.m_tipWindow.isVisible());

    tip.setEnabled(true);
    tip.mouseMoved(moved);
    // The timer is taken right after the move, because the tip clears m_timer once it fires. join
    // then waits at most 2 s for it to finish.
    Timer timer = tip.m_timer;
    timer.join(2000);
    assertFalse(timer.isAlive());
    assertTrue(tip.m_tipWindow.isVisible());
    assertNull(tip.m_timer);
    frame.dispose();
  }
}
