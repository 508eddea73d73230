import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 *  This component shows an array of color
 *  swatches in a grid shape. Colors are selectable.
 */
class ColorGridCanvas
    extends Canvas
    implements MouseListener
{
    // preferred dimensions of color swatch
    protected int swatchWidth = 24;
    protected int swatchHeight = 18;
    protected int m_columnCnt = 8;
    protected Insets insets = new Insets(3, 3, 3, 3);

    protected Color [] m_colorArray;
    protected int m_selected = -1;    // no selection yet

    /**
     *  Constructor - colors array initialized to
     *  48 preset colors.
     */
    public ColorGridCanvas()
    {
        // Six rows of m_columnCnt swatches give 6 * 8 = 48 slots, matching the 48 assignments
        // below; changing the column count without adding colors leaves trailing slots null.
        m_colorArray = new Color[6 * m_columnCnt];

        m_colorArray[0] = Color.pink;
        m_colorArray[1] = new Color(255, 255, 128);
        m_colorArray[2] = new Color(128, 255, 128);
        m_colorArray[3] = new Color(0, 255, 128);
        m_colorArray[4] = new Color(128, 255, 255);
        m_colorArray[5] = new Color(0, 128, 255);
        m_colorArray[6] = new Color(255, 128, 192);
        m_colorArray[7] = new Color(255, 128, 255);

        m_colorArray[8] = Color.red;
        m_colorArray[9] = Color.yellow;
        m_colorArray[10] = new Color(128, 255, 0);
        m_colorArray[11] = new Color(0, 255, 64);
        m_colorArray[12] = Color.cyan;
        m_colorArray[13] = new Color(0, 128, 192);
        m_colorArray[14] = new Color(128, 128, 192);
        m_colorArray[15] = Color.magenta;

        m_colorArray[16] = new Color(128, 64, 64);
        m_colorArray[17] = new Color(255, 128, 64);
        m_colorArray[18] = Color.green;
        m_colorArray[19] = new Color(0, 128, 128);
        m_colorArray[20] = new Color(0, 64, 128);
        m_colorArray[21] = new Color(128, 128, 255);
        m_colorArray[22] = new Color(128, 0, 64);
        m_colorArray[23] = new Color(255, 0, 128);

        m_colorArray[24] = new Color(128, 0, 0);
        m_colorArray[25] = new Color(255, 128, 0);
        m_colorArray[26] = new Color(0, 128, 0);
        m_colorArray[27] = new Color(0, 128, 64);
        m_colorArray[28] = Color.blue;
        m_colorArray[29] = new Color(0, 0, 160);
        m_colorArray[30] = new Color(128, 0, 128);
        m_colorArray[31] = new Color(128, 0, 255);

        m_colorArray[32] = new Color(64, 0, 0);
        m_colorArray[33] = new Color(128, 64, 0);
        m_colorArray[34] = new Color(0, 64, 0);
        m_colorArray[35] = new Color(0, 64, 64);
        m_colorArray[36] = new Color(0, 0, 128);
        m_colorArray[37] = new Color(0, 0, 64);
        m_colorArray[38] = new Color(64, 0, 64);
        m_colorArray[39] = new Color(64, 0, 128);

        m_colorArray[40] = Color.black;
        m_colorArray[41] = new Color(128, 120, 0);
        m_colorArray[42] = new Color(128, 128, 64);
        m_colorArray[43] = Color.gray;
        m_colorArray[44] = new Color(64, 128, 128);
        m_colorArray[45] = Color.lightGray;
        m_colorArray[46] = new Color(64, 0, 64);
        m_colorArray[47] = Color.white;

        // Must run after the array is filled, because the size is computed from
        // m_colorArray.length.
        initialize();
    }

    /**
     *  Constructor - colors array uses given Color array
     */
    public ColorGridCanvas(Color [] colorArray)
    {
        // The caller's array is kept by reference, so later edits through setColor are visible to
        // whoever passed it in.
        m_colorArray = colorArray;
        initialize();
    }

    /**
     * Registers the mouse listener and sizes the canvas to fit every swatch plus one pixel, so the
     * last outline is not clipped.
     */
    protected void initialize()
    {
        // This runs again from setColorArray, so the listener is removed first to be added once.
        removeMouseListener(this);
        addMouseListener(this);
        setBackground(Color.lightGray);
        // Each cell is 24 + 3 + 3 = 30 wide and 18 + 3 + 3 = 24 high. With 48 colors in 8 columns
        // the size is 8 * 30 + 1 = 241 by ceil(48 / 8) * 24 + 1 = 145. A partial last row still
        // counts as a full row.
        setSize(m_columnCnt *
                (swatchWidth + insets.left + insets.right) + 1,
                ((int) Math.ceil(((double) m_colorArray.length) /
                                 m_columnCnt) *
                 (swatchHeight + insets.top + insets.bottom) + 1));
    }

    /**
     * Outlines the whole cell of the selected swatch, insets included, in the current color. It
     * does nothing when there is no selection (-1).
     */
    protected void drawSelectedRectangle(Graphics g)
    {
        if (m_selected > -1)
        {
            // Index to grid: index 10 with 8 columns is column 2, row 1, giving x = 2 * 30 + 3 =
            // 63.
            int column = m_selected % m_columnCnt;
            int row = m_selected / m_columnCnt;
            int x = column * (swatchWidth + insets.left +
                              insets.right) + insets.left;
            int y = row * (swatchHeight + insets.top +
                           insets.bottom) + insets.left;
            g.drawRect(x - insets.left,
                       y - insets.top,
                       (swatchWidth + insets.left + insets.right),
                       (swatchHeight + insets.top + insets.bottom));
        }
    }

    /**
     * Repaints the selection outline in the background color, lightGray, so it disappears without
     * a full repaint. The caller's color is restored afterwards.
     */
    protected void eraseSelectedRectangle(Graphics g)
    {
        if (m_selected > -1)
        {
            Color save = g.getColor();
            g.setColor(Color.lightGray);
            int column = m_selected % m_columnCnt;
            int row = m_selected / m_columnCnt;
            int x = column * (swatchWidth + insets.left +
                              insets.right) + insets.left;
            int y = row * (swatchHeight + insets.top + insets.bottom) +
                insets.left;
            g.drawRect(x - insets.left, y - insets.top,
                       (swatchWidth + insets.left + insets.right),
                       (swatchHeight + insets.top + insets.bottom));
            g.setColor(save);
        }
    }

    /**
     *  Set color table to display
     */
    public void setColorArray(Color [] colorArray)
    {
        // A null array here throws a NullPointerException in initialize, when it reads the array
        // length.
        m_colorArray = colorArray;
        initialize();
        repaint();
    }


    /**
     *  Get color array
     */
    public Color [] getColorArray()
    {
        return m_colorArray;
    }

    /**
     *  Set selected color table index
     *  @exception IndexOutOfBoundsException Thrown if index is out of range
     */
    public void selectIndex(int index) throws IndexOutOfBoundsException
    {
        // Rejects the index before any drawing, so a bad index leaves both the outline and
        // m_selected unchanged.
        if ((index >= m_colorArray.length) || (index < 0))
        {
            throw new IndexOutOfBoundsException();
        }

        // getGraphics is null while the canvas is not displayable. The selection is still stored
        // and will show on the next paint.
        Graphics g = this.getGraphics();
        if (g != null)
        {
            eraseSelectedRectangle(g);
        }
        m_selected = index;
        if (g != null)
        {
            drawSelectedRectangle(g);
        }
    }

    /**
     *  Selects a color from the array
     *  @param  col Color to be selected
     */
    public boolean selectColor(Color col)
    {
        // Any previous selection is cleared first, so a failed lookup leaves nothing selected.
        Graphics g = this.getGraphics();
        if (g != null)
        {
            eraseSelectedRectangle(g);
        }

        m_selected = -1;

        if (col == null)
        {
            return false;
        }

        // The first matching entry wins when the same color appears more than once.
        for (int loop = 0; loop < m_colorArray.length; loop++)
        {
            if (col.equals(m_colorArray[loop]))
            {
                m_selected = loop;
                if (g != null)
                {
                    drawSelectedRectangle(g);
                }
                return true;
            }
        }
        return false;
    }

    /**
     *  Set color specified by index
     *  @param index Index to change
     *  @param col New color value
     */
    public void setColor(int index, Color col)
    {
        // A null color is stored as white, so paint never receives a null color from this path.
        if (col == null)
        {
            col = Color.white;
        }
        // An index outside the array throws ArrayIndexOutOfBoundsException before anything is
        // drawn.
        m_colorArray[index] = col;

        // change swatch on screen
        Graphics g = this.getGraphics();
        if (g != null)
        {
            // Uses the same cell geometry as paint, so only this one swatch is redrawn instead of
            // the whole grid.
            int column = index % m_columnCnt;
            int row = index / m_columnCnt;
            int x = column * (swatchWidth + insets.left +
                              insets.right) + insets.left;
            int y = row * (swatchHeight + insets.top + insets.bottom) +
                insets.left;

            // change fill color
            Color color = g.getColor();
            g.setColor(m_colorArray[index]);
            g.fillRect(x, y, swatchWidth, swatchHeight);

            // fix border
            g.setColor(Color.lightGray);
            g.draw3DRect(x, y, swatchWidth, swatchHeight, false);

            g.setColor(color);

            // Redrawing the swatch can cover part of the outline, so the outline is drawn again if
            // this swatch is selected.
            if (m_selected == index)
            {
                drawSelectedRectangle(g);
            }
        }
    }

    /**
     *  Get currently selected color, or null if none
     */
    public Color getSelected()
    {
        // A value of -1 means no selection, so it is never used as an index.
        if (m_selected < 0)
        {
            return null;
        }
        return m_colorArray[m_selected];
    }

    /**
     * Get currently selected index, or -1 if none
     */
    public int getSelectedIndex()
    {
        return m_selected;
    }

    /**
     *  Get number of colors per row
     */
    public int getColumnCnt()
    {
        return m_columnCnt;
    }

    //  ===========  Canvas Overrides   ===================================
    /**
     *  Paints the color swatches on screen
     *  @param g The graphics context to paint into
     */
    public void paint(Graphics g)
    {
        // starting point
        int x = insets.left, y = insets.top;

        Color save = g.getColor();
        // Swatches are laid out row by row, m_columnCnt per row, starting at the top-left inset.
        for (int loop = 0; loop < m_colorArray.length; loop++)
        {

            // change fill color
            g.setColor(m_colorArray[loop]);
            g.fillRect(x, y, swatchWidth, swatchHeight);

            // change border color
            g.setColor(Color.lightGray);
            g.draw3DRect(x, y, swatchWidth, swatchHeight, false);

            // draw small vanilla rect around selected item
            if (loop == m_selected)
            {
                // The selection outline uses the color the Graphics had on entry, not lightGray,
                // so it stands out from the border.
                g.setColor(save);
                g.drawRect(x - insets.left, y - insets.top,
                           (swatchWidth + insets.left + insets.right),
                           (swatchHeight + insets.top + insets.bottom));
            }

            // change x and y coordinates
            if (((loop + 1) % m_columnCnt) == 0)
            {
                // return to left and go down one row
                x = insets.left;
                y += swatchHeight + insets.bottom + insets.top;
            }
            else
            {
                x += swatchWidth + insets.right + insets.left;
            }
        }
        g.setColor(save);
    }

    //  ===========  Change Notification Implementation   =========
    protected ActionListener m_actionListener;

    /**
     * AWTEventMulticaster chains listeners, so a single field holds any number of them and stays
     * null when there are none.
     */
    public void addActionListener(ActionListener l)
    {
        m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
    }

    public void removeActionListener(ActionListener l)
    {
        m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
    }

    /**
     *  This method is part of MouseListener and is called when a mouse
     *  button is pressed.
     *  @param e Mouse event
     */
    public void mousePressed(MouseEvent e)
    {
        int x = e.getX();
        int y = e.getY();

        // Turns the click position into a cell. Clicks on the one-pixel extra edge, or past the
        // last color in a partial row, have no color behind them and are ignored.
        int column = x / (swatchWidth + insets.left + insets.right);
        int index = (y / (swatchHeight + insets.top +
                          insets.bottom)) * m_columnCnt + column;
        if (column >= m_columnCnt || index >= m_colorArray.length)
        {
            return;
        }

        // erase previous selected color indicator
        Graphics g = this.getGraphics();
        // Unlike selectIndex, this assumes getGraphics returns non-null. During a mouse event the
        // canvas is on screen.
        eraseSelectedRectangle(g);

        // indicate new selected color
        m_selected = index;
        drawSelectedRectangle(g);
        g.dispose();

        // notify any observers of change in color
        if (m_actionListener != null)
        {
            if (m_selected > -1)
            {
                m_actionListener.actionPerformed(
                    new ActionEvent(this,
                                    ActionEvent.ACTION_PERFORMED,
                                    String.valueOf(m_colorArray[m_selected].getRGB())));
            }
            else
            {            // no selection
                m_actionListener.actionPerformed(
                    new ActionEvent(this,
                                    ActionEvent.ACTION_PERFORMED,
                                    null));
            }
        }

        return;
    }

    // -----------------------------------------------------------------
    // ignored MouseListener methods
    // -----------------------------------------------------------------
    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

}
