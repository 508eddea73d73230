import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Shows the thumbnails of a folder in rows; it sits in a ScrollPane, which scrolls it when the
 * rows don't fit. A click selects or deselects a thumbnail. The selected ones are framed and
 * numbered in the order of selection, which is the order of the scene's images.
 */
class ImageSelectorCanvas extends Canvas {
  /** The width and height of one thumbnail's cell. */
  public static int CELL = 100;

  /** Shared with the ImageLoaderThread, which fills it through addImage. */
  protected Vector m_imageVector = new Vector();
  /** The selected images in the order of selection; a place not filled yet holds null. */
  protected Vector m_selectedVector = new Vector();

  ImageSelectorCanvas() {
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Clicks right of the last column give -1 and clicks below the last image give an index
        // past the end; toggle ignores both.
        toggle(indexAt(e.getX(), e.getY()));
      }
    });
  }

  /** Shows the images of imageVector, which addImage appends to; selections of others go. */
  public synchronized void setImageVector(Vector imageVector) {
    m_imageVector = imageVector;
    for (int i = m_selectedVector.size() - 1; i >= 0; i--) {
      // Runs backward so that a removal doesn't shift a place that is still to be checked.
      if (!imageVector.contains(m_selectedVector.elementAt(i))) m_selectedVector.removeElementAt(i);
    }
    relayout();
  }

  /** Appends image and, for selectedIndex >= 0, puts it at that place of the selection. */
  public synchronized void addImage(Image image, int selectedIndex) {
    m_imageVector.addElement(image);
    if (selectedIndex >= 0) {
      // Pads with null so that a later place can be filled before earlier ones: place 2 arriving
      // first gives [null, null, image].
      if (m_selectedVector.size() <= selectedIndex) m_selectedVector.setSize(selectedIndex + 1);
      m_selectedVector.setElementAt(image, selectedIndex);
    }
    relayout();
  }

  public Vector getRawSelectedVector() {
    return m_selectedVector;
  }

  public synchronized void setSelectedVector(Vector selectedVector) {
    m_selectedVector = selectedVector;
    repaint();
  }

  protected synchronized void toggle(int index) {
    if (index < 0 || index >= m_imageVector.size()) return;
    Object image = m_imageVector.elementAt(index);
    // A click on an unselected image puts it at the end of the selection; a click on a selected
    // one takes it out.
    if (!m_selectedVector.removeElement(image)) m_selectedVector.addElement(image);
    repaint();
  }

  protected int columns() {
    // There is at least one column, even when the viewport is narrower than a cell. The parent
    // must be a ScrollPane.
    return Math.max(1, ((ScrollPane) getParent()).getViewportSize().width / CELL);
  }

  protected int indexAt(int x, int y) {
    int column = x / CELL;
    if (column >= columns()) return -1;
    return (y / CELL) * columns() + column;
  }

  public Dimension getPreferredSize() {
    // Rounds up: 7 images in 3 columns give 3 rows.
    int rows = (m_imageVector.size() + columns() - 1) / columns();
    return new Dimension(((ScrollPane) getParent()).getViewportSize().width, Math.max(1, rows) * CELL);
  }

  /** The number of rows may have changed: let the ScrollPane size the canvas again. */
  protected void relayout() {
    // addImage is called from the loader thread, so the layout is handed to the event thread.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        invalidate();
        if (getParent() != null) getParent().validate();
        repaint();
      }
    });
  }

  public void update(Graphics g) {
    // Skips the default clearing before paint, because paint fills the whole area itself.
    paint(g);
  }

  public void paint(Graphics g) {
    Dimension size = getSize();
    g.setColor(getBackground());
    g.fillRect(0, 0, size.width, size.height);
    int columns = columns();
    // paint holds no lock while the loader thread appends, so it works on a snapshot of the
    // vector.
    Vector images = (Vector) m_imageVector.clone();
    for (int i = 0; i < images.size(); i++) {
      Image image = (Image) images.elementAt(i);
      int x = (i % columns) * CELL;
      int y = (i / columns) * CELL;
      int width = image.getWidth(this);
      int height = image.getHeight(this);
      // The size is -1 until it is known; the canvas is the observer and is repainted when the
      // image arrives.
      if (width > 0 && height > 0) g.drawImage(image, x + (CELL - width) / 2, y + (CELL - height) / 2, this);
      int place = m_selectedVector.indexOf(image);
      if (place != -1) {
        g.setColor(Color.blue);
        for (int j = 0; j < 3; j++) g.drawRect(x + 2 + j, y + 2 + j, CELL - 5 - 2 * j, CELL - 5 - 2 * j);
        g.fillRect(x + 2, y + 2, 22, 16);
        g.setColor(Color.white);
        // Only filled places are counted, so gaps left by null places don't skip numbers.
        g.drawString(String.valueOf(countBefore(place) + 1), x + 5, y + 15);
      }
    }
  }

  /** The number of filled places of the selection before place. */
  protected int countBefore(int place) {
    int count = 0;
    for (int i = 0; i < place; i++) {
      if (m_selectedVector.elementAt(i) != null) count++;
    }
    return count;
  }
}
