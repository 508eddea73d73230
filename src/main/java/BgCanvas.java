/*
 * Paints a bordered canvas holding a filled inner rectangle whose proportions depend on a size
 * setting, outlined by grey dotted pixels. Only exact matches of SMALLSIZE or MEDIUMSIZE choose
 * the smaller shapes; any other value draws the large one. Both setters repaint right away.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/*************************************************************************
*
* File name:  BgCanvas.java
*
* Description:  Class to draw the background with an inner rectangle
*   whose size depends on the selected image size.
* 
**************************************************************************/

class BgCanvas extends Canvas {
  
  public BgCanvas() {
  }
  Color m_innerColor = this.getForeground();
  /**
   * Static fields are initialised when the class loads, before any instance field, so LARGESIZE
   * already holds its value here.
   */
  int   m_innerSize = LARGESIZE;
  public static int LARGESIZE = ImageSceneData.LARGESIZE;
  public static int MEDIUMSIZE = 96;
  public static int SMALLSIZE = ImageSceneData.SMALLSIZE;

  public void setInner(Color m) {
    m_innerColor = m;
    this.repaint();
  }
  public Color getInner(){return m_innerColor;}
  
  public void setInnerSize(int size) {
    m_innerSize = size;
    this.repaint();
  }
  public int getInnerSize(){return m_innerSize;}
  
  /**
   * Plots single pixels at every other offset starting at 1, so a width of 5 gives x offsets 1, 3
   * and 5. Each drawLine with equal endpoints draws one point.
   */
  protected void drawDottedRect(Graphics g, int sx, int sy, int w, int h) {
    
    int i = 0;
    
    for (i=1; i<=w; i+=2) {
      g.drawLine((sx+i), sy, (sx+i), sy);
      g.drawLine((sx+i), (sy+h), (sx+i), (sy+h));
    }
    
    for (i=1; i<=h; i+=2) {
      g.drawLine(sx, (sy+i), sx, (sy+i));
      g.drawLine((sx+w), (sy+i), (sx+w), (sy+i));
    }
  }
  
  /**
   * The width and height minus 1 keep the right and bottom border lines inside the canvas.
   */
  public void paint(Graphics g) {
    // our hack for a border since this Canvas is frameless
    g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
    
    Dimension size = getSize();
    Rectangle rect;
    // For a 200x120 canvas, integer division gives small (75,20,50,30), medium (50,20,100,60) and
    // large (25,15,150,90).
    if (m_innerSize == BgCanvas.SMALLSIZE)
      rect =
        new Rectangle((size.width / 4 + size.width / 8),
                      (size.height / 6),
                      (size.width / 4),
                      (size.height / 6 + size.height / 12));

    else if (m_innerSize == BgCanvas.MEDIUMSIZE) 
      rect =
        new Rectangle((size.width / 4), (size.height / 6),
                      (size.width / 2),
                      (size.height / 3 + size.height / 6));

    else
      rect =
        new Rectangle((size.width / 8),
                      (size.height / 8),
                      (size.width - size.width / 4),
                      size.height - size.height / 4);

    g.setColor(m_innerColor);
    g.fillRect(rect.x, rect.y, rect.width, rect.height);
    // hack to draw a dotted rect
    g.setColor(new Color(0.5f, 0.5f, 0.5f));
    // The outline reaches x+w and y+h, one pixel past the filled area on the right and bottom
    // edges.
    drawDottedRect(g, rect.x, rect.y, rect.width, rect.height);
  }
}

// end of file BgCanvas.java
