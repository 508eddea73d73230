import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

// This class displays face images in an array and processes selects,
// drags, resizing, and get/set methods on the array come here.
// It does not do file management (like adding or removing images).

class ImageArrangerCanvas extends Canvas implements MouseListener, MouseMotionListener
{ 
  // calculated parameters
  protected int m_maxFaceSize = 128;						// upper limit for the size of each face image
  protected int m_imageSize = 128;							// size of each square image
  protected int m_numPerRow = 1;							// number of images / row
  protected int m_maxImageCnt = 16; 						// number of faces we are set up to display (max).

  // user settable parameters
  protected int m_selectBorderWidth = 5;					// width of the selection border
  protected Insets m_imageInsets = new Insets(2, 2, 2, 2);	// insets around image (2, 2, 2, 2) allows room for border
  protected Vector m_images = new Vector();					// List of images to display

  // restricting parameters for the free-trial version
  protected boolean m_blockEveryFourth = false;

  // selected/dragging variables
  protected int m_selectedIndex = -1;						// index of selected image
  protected Frame m_dialogParent;
  protected Graphics m_dragGraphics;						// Graphics pointer for dragging actions.
  protected int m_dragStartIndex;							// Index into face array where dragging began
  protected Rectangle m_dragPrevRect;						// Previous location of rectangle during drags
  protected Dimension m_dragMouseOffset;					// XY where mouse went down on image relative to upper-left
  protected int m_dragHighlightedIndex = -1;				// -1 == nothing

  // double buffering image and window
  protected Image	m_backBuffer;							// back buffer
  protected Graphics m_backGC;								// back GC

  // action listener
  protected ActionListener m_actionListener = null;

  ImageArrangerCanvas(Frame dialogParent)
  {
    super();

	m_dialogParent = dialogParent;

    addMouseListener(this);
    addMouseMotionListener(this);
  }


  // ---------------- Event methods

  public void addActionListener(ActionListener listener)
  {
    m_actionListener = AWTEventMulticaster.add(m_actionListener, listener);
  }


  public void removeActionListener(ActionListener listener)
  {
    m_actionListener = AWTEventMulticaster.remove(m_actionListener, listener);
  }


  // ---------------- Utility methods

  public void calculateImageSize(int width, int height)
  {
	// A zero width or height would leave no slot at any size, so the shrink loop below would never
	// end. Callers pass getSize(), which is zero before layout.
	if(width == 0 || height == 0)
	{
	  return;
	}

	m_imageSize = m_maxFaceSize;
    m_numPerRow = width / (m_imageSize + m_imageInsets.left + m_imageInsets.right);
    int numRows = height / (m_imageSize + m_imageInsets.top + m_imageInsets.bottom);

    // Shrinks the square size one pixel at a time until the grid holds at least m_maxImageCnt
    // slots. Example: width 300, height 300, insets 2 on each side, m_maxImageCnt 16. At size 128
    // a cell is 132 wide, giving a 2x2 grid of 4 slots. The loop keeps shrinking until size 71,
    // where a cell is 75 wide and the grid is 4x4, or 16 slots.
    while(m_numPerRow * numRows < m_maxImageCnt)
    {
      m_imageSize--;
      m_numPerRow = width / (m_imageSize + m_imageInsets.left + m_imageInsets.right);
      numRows = height / (m_imageSize + m_imageInsets.top + m_imageInsets.bottom);
    }
  }


  /** Get rectangular area on screen where index'th images is (or could be).  */
  protected Rectangle getRectangleFor(int index)
  {
    // Slots run left to right and wrap every m_numPerRow. Each slot is offset by the left or top
    // inset inside a cell that is as big as the image plus both insets.
    return( new Rectangle(
		index % m_numPerRow * (m_imageSize + m_imageInsets.left + m_imageInsets.right) + m_imageInsets.left,
        index / m_numPerRow * (m_imageSize + m_imageInsets.top + m_imageInsets.bottom) + m_imageInsets.top,
        m_imageSize,
        m_imageSize));
  }


  /** Given an XY, return the index of the image slot in that area (row * m_numPerRow + column).
	  The index may be beyond the number of images; callers check it against the list size. */
  protected int getIndexForXY(int x, int y)
  {
	int xIndex, yIndex;

	// This uses the same cell size as getRectangleFor, so a point in an inset belongs to the slot
	// it surrounds. A point past the last column still adds to xIndex, so it maps into the next
	// row's numbering; the mouse handlers check isInColumns for that.
	xIndex	= x / (m_imageSize + m_imageInsets.left + m_imageInsets.right);
	yIndex = y / (m_imageSize + m_imageInsets.top + m_imageInsets.bottom);

	return(yIndex * m_numPerRow + xIndex);
  }

  /** Whether x lies within the columns; the strip right of the last column belongs to no slot. */
  protected boolean isInColumns(int x)
  {
	return x < m_numPerRow * (m_imageSize + m_imageInsets.left + m_imageInsets.right);
  }
  
  public void setBounds(int x, int y, int width, int height)
  {
	calculateImageSize(width, height);

	// The back buffer is rebuilt to the new size. paint() skips drawing while m_backGC is null,
	// for example when createImage fails or returns null.
	if(m_backBuffer != null)
	{
	  m_backBuffer.flush();
	  m_backBuffer = null;
	  m_backGC = null;
	}
	try
	{
	  m_backBuffer = createImage(width, height);
	  if(m_backBuffer != null)
	  {
		m_backGC = m_backBuffer.getGraphics(); 
	  }
	}
	catch (Exception e)
	{
	  // could be "java.lang.IllegalArgumentException: width and height must be > 0"
	}

	super.setBounds(x, y, width, height);
  }

  // ---------------- Drawing methods

  /* Override update so we don't paint background first. */
  public void update(Graphics g)
  {
	// Everything is painted into the back buffer and then copied over, so clearing the background
	// first would only add flicker.
	paint(g);
  }

  public void paint(Graphics g)
  {
	if(m_backGC == null)
	{
	  return;	// this might happen if unable to obtain a back buffer
	}
	Dimension canvasSizeObj = getSize();

	m_backGC.clearRect(0, 0, canvasSizeObj.width, canvasSizeObj.height);

	paintImages(m_backGC);

    // The select border is drawn in XOR mode, so it has to be drawn exactly once per full repaint
    // to show.
    if(m_selectedIndex > -1)
    {
      paintSelectBorder(m_backGC, getRectangleFor(m_selectedIndex));
    }

	g.drawImage(m_backBuffer, 0, 0, this);
  }


  protected void paintImages(Graphics g)
  {
    Dimension canvasSizeObj = getSize();
    int curX = m_imageInsets.left;
	int curY = m_imageInsets.top;

	for(int count = 0; count < m_images.size(); count++)
	{
	  g.drawImage((Image)m_images.elementAt(count),
		curX, curY, m_imageSize, m_imageSize, this);

	  curX += m_imageSize + m_imageInsets.right + m_imageInsets.left;
	  // A row wraps when the next image and its right inset would pass the canvas width. This
	  // normally matches m_numPerRow in getRectangleFor.
	  if(curX + m_imageSize + m_imageInsets.right > canvasSizeObj.width)
      {
        curX = m_imageInsets.left;
		curY += m_imageSize + m_imageInsets.bottom + m_imageInsets.top;
      }
	}
  }


  /** Draws diagonal hatch lines over the rectangle; the current clip limits where they appear. */
  protected void drawLines(Graphics g, Rectangle drawRect)
  {
    int delta = 3;
    int offset;

    // Each line runs from the left edge (x, y+offset) to the top edge (x+offset, y), which fills
    // the whole square with diagonals. The caller's clip keeps only the part inside the border
    // strip.
    for(offset = 0; offset < drawRect.height + drawRect.width; offset += delta)
    {
      g.drawLine(drawRect.x, drawRect.y + offset, drawRect.x + offset, drawRect.y);
    }
  }


  protected void paintSelectBorder(Graphics g, Rectangle selectedFaceRect)
  {
    Shape oldClip = g.getClip();

    // XOR lets a second call with the same rectangle erase the border. mousePressed and
    // mouseReleased depend on this to toggle a selection without a full repaint.
    g.setXORMode(Color.white);

    // The four clips are the left strip, bottom strip, top strip and right strip. The strips do
    // not overlap, because overlapping XOR draws would cancel each other out.
    g.setClip(selectedFaceRect.x, selectedFaceRect.y, m_selectBorderWidth, selectedFaceRect.width);
    drawLines(g, selectedFaceRect);
    g.setClip(selectedFaceRect.x + m_selectBorderWidth, selectedFaceRect.y + selectedFaceRect.height - m_selectBorderWidth,
              selectedFaceRect.width - m_selectBorderWidth, m_selectBorderWidth);
    drawLines(g, selectedFaceRect);
    g.setClip(selectedFaceRect.x + m_selectBorderWidth, selectedFaceRect.y,
              selectedFaceRect.width - m_selectBorderWidth, m_selectBorderWidth);
    drawLines(g, selectedFaceRect);
    g.setClip(selectedFaceRect.x + selectedFaceRect.width - m_selectBorderWidth, selectedFaceRect.y + m_selectBorderWidth,
              m_selectBorderWidth, selectedFaceRect.height - 2 * m_selectBorderWidth);
    drawLines(g, selectedFaceRect);

    // The saved clip and paint mode are put back because callers keep using this Graphics, for
    // example m_dragGraphics and the back buffer.
    g.setClip(oldClip);
    g.setPaintMode();
  }


  // ---------------- MouseListener and MouseMotionListener methods

  public void mousePressed(MouseEvent event)
  {
	int mouseX = event.getX();
	int mouseY = event.getY();
	int index;

    index = getIndexForXY(mouseX, mouseY);

	// The slot check comes before the size check, so blocked slots give a warning even when they
	// are empty.
	if(m_blockEveryFourth && (index+1) % 4 == 0)	// free trial version
	{
	  getToolkit().beep();
	  new MessageDialog(m_dialogParent, "Sorry, you cannot move or edit this image during the free trial.", "Warning", true);
	  return;
	}

	// A press right of the last column, where getIndexForXY gives a slot of the next row, is on no face.
	if(index < m_images.size() && isInColumns(mouseX))	// user clicked on a face
	{
	  m_dragGraphics = getGraphics();

	  // Clicking the selected face deselects it, and the XOR redraw erases its border. Drag state
	  // is still set up below.
	  if(m_selectedIndex == index)
	  {
        m_selectedIndex = -1;
        paintSelectBorder(m_dragGraphics, getRectangleFor(index));
	  }
	  else
	  {
        // This erases the old border. When nothing is selected, m_selectedIndex is -1 and the
        // rectangle lands outside the canvas.
        paintSelectBorder(m_dragGraphics, getRectangleFor(m_selectedIndex));
        m_selectedIndex = index;
        paintSelectBorder(m_dragGraphics, getRectangleFor(m_selectedIndex));

		if(m_actionListener != null)
		{
		  m_actionListener.actionPerformed(
			new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Select " + m_selectedIndex));
		}
	  }

	  // save the location of the face and the XY offset from the mouse.
	  m_dragGraphics.setColor(Color.black);
	  // The outline of the dragged face is drawn in XOR so the next draw at m_dragPrevRect erases
	  // it.
	  m_dragGraphics.setXORMode(Color.white);
	  m_dragPrevRect = getRectangleFor(index);

	  m_dragGraphics.drawRect(m_dragPrevRect.x, m_dragPrevRect.y, m_dragPrevRect.width - 1, m_dragPrevRect.height - 1);

	  m_dragMouseOffset = new Dimension(mouseX - m_dragPrevRect.x, mouseY - m_dragPrevRect.y);
	  m_dragStartIndex = index;
	  // Resetting to -1 means the first drag event always draws a target highlight.
	  m_dragHighlightedIndex = -1;
	}
  }


  /**	Mouse was released, check to see if we have to do anything about it.	*/
  public void mouseReleased(MouseEvent event)
  {
	int mouseX = event.getX();
	int mouseY = event.getY();
    Rectangle newFacePos;
	int index;
	Graphics g;

	if(m_dragGraphics != null && m_dragPrevRect != null)
	{
	  // This erases the last drag outline drawn at press or drag time.
	  m_dragGraphics.drawRect(m_dragPrevRect.x, m_dragPrevRect.y, m_dragPrevRect.width - 1, m_dragPrevRect.height - 1);
	}

	// check for double-click
	if(event.getClickCount() == 2)
	{
	  index = getIndexForXY(mouseX, mouseY);
	  if(index < m_images.size() && isInColumns(mouseX))
	  {
		if(m_blockEveryFourth && (index+1) % 4 == 0)	// free trial version
		{
		  getToolkit().beep();
		  new MessageDialog(m_dialogParent, "Sorry, you cannot replace or edit this image during the free trial.", 
			"Warning", true);
		  return;
		}

	    g = getGraphics();
        paintSelectBorder(g, getRectangleFor(m_selectedIndex));
        m_selectedIndex = index;
        paintSelectBorder(g, getRectangleFor(m_selectedIndex));
        g.dispose();

		if(m_actionListener != null)
		{
		  m_actionListener.actionPerformed(
			new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Select " + m_selectedIndex));
		}

		if(m_actionListener != null)
		{
		  m_actionListener.actionPerformed(
			new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Double Click " + m_selectedIndex));
		}
	  }
	}
	else if(m_dragGraphics != null)	// dragging: did face move from previous location?
	{
      newFacePos = new Rectangle(mouseX - m_dragMouseOffset.width, mouseY - m_dragMouseOffset.height,
							 m_dragPrevRect.width, m_dragPrevRect.height);

	  index = getIndexForXY(mouseX, mouseY);

	  // When m_dragGraphics is set, the press landed on a valid face, which makes m_dragStartIndex
	  // a valid index. Dropping back on the start slot, or right of the last column, does nothing.
	  if(index < m_images.size() && index != m_dragStartIndex && m_dragStartIndex != -1
		&& isInColumns(mouseX))
	  {
		if(m_blockEveryFourth && (index+1) % 4 == 0)	// free trial version
		{
		  getToolkit().beep();
		  new MessageDialog(m_dialogParent, "Sorry, you cannot replace or edit this image during the free trial.", 
			"Warning", true);
		  return;
		}

		// swap elements

		Image temp = (Image)m_images.elementAt(index);
		// The two images trade places, and the selection follows the moved image to its new slot.
		m_images.setElementAt(m_images.elementAt(m_dragStartIndex), index);
		m_images.setElementAt(temp, m_dragStartIndex);
		m_selectedIndex = index;

		if(m_actionListener != null)
		{
		  m_actionListener.actionPerformed(
			new ActionEvent(this, ActionEvent.ACTION_PERFORMED, 
			  "Swap " + m_dragStartIndex + "," + m_selectedIndex));
		}
	  }

	  // Clearing this ends the drag, so stray drag events are ignored until the next press. The
	  // repaint redraws everything, which clears any XOR artifacts left over.
	  m_dragGraphics.dispose();
	  m_dragGraphics = null;
	  repaint();
    }
  }

  public void mouseClicked(MouseEvent event) {}
  public void mouseEntered(MouseEvent event) {}
  public void mouseExited(MouseEvent event) {}


  public void mouseDragged(MouseEvent event)
  {
	if(m_dragGraphics != null)
	{
      // The outline at the old position is erased before the new one is drawn.
      m_dragGraphics.drawRect(m_dragPrevRect.x, m_dragPrevRect.y, m_dragPrevRect.width - 1, m_dragPrevRect.height - 1);

      Rectangle newFacePos = new Rectangle(event.getX() - m_dragMouseOffset.width,
							 event.getY() - m_dragMouseOffset.height,
							 m_dragPrevRect.width, m_dragPrevRect.height);

	  int curIndex = getIndexForXY(event.getX(), event.getY());
	  // The last condition drops the pointer when it is right of the final column. There,
	  // getIndexForXY would give a slot from the next row.
	  if(curIndex != m_dragHighlightedIndex
		&& curIndex < m_images.size()
		&& isInColumns(event.getX()))
	  {
		// clear previous rectangle
		if(m_dragHighlightedIndex != -1)
		{
		  Rectangle framePos = getRectangleFor(m_dragHighlightedIndex);

		  // This redraws the same three nested rectangles to XOR-erase the old three-pixel
		  // highlight.
		  m_dragGraphics.drawRect(framePos.x, framePos.y, framePos.width - 1, framePos.height - 1);
		  m_dragGraphics.drawRect(framePos.x + 1, framePos.y + 1, framePos.width - 3, framePos.height - 3);
		  m_dragGraphics.drawRect(framePos.x + 2, framePos.y + 2, framePos.width - 5, framePos.height - 5);
		}

		// draw rectangle around this face position
		Rectangle framePos = getRectangleFor(curIndex);

		m_dragGraphics.drawRect(framePos.x, framePos.y, framePos.width - 1, framePos.height - 1);
		m_dragGraphics.drawRect(framePos.x + 1, framePos.y + 1, framePos.width - 3, framePos.height - 3);
		m_dragGraphics.drawRect(framePos.x + 2, framePos.y + 2, framePos.width - 5, framePos.height - 5);
		m_dragHighlightedIndex = curIndex;

	  }

	  // draw rectangle around image
	  m_dragGraphics.drawRect(newFacePos.x, newFacePos.y, newFacePos.width - 1, newFacePos.height - 1);

	  m_dragPrevRect = newFacePos;
	}
  }


  public void mouseMoved(MouseEvent event) {}


  // ---------------- Get/set methods

  public int getMaxFaceSize()
  {
	return m_maxFaceSize;
  }


  public void setMaxFaceSize(int maxFaceSize)
  {
	Dimension curDim = getSize();
	m_maxFaceSize = maxFaceSize;
	calculateImageSize(curDim.width, curDim.height);
	repaint();
  }


  public int getMaxImageCnt()
  {
	return m_maxImageCnt;
  }


  public void setMaxImageCnt(int maxImageCnt)
  {
	Dimension curDim = getSize();
	m_maxImageCnt = maxImageCnt;
	calculateImageSize(curDim.width, curDim.height);
	repaint();
  }


  public Insets getImageInsets()
  {
	return m_imageInsets;
  }


  public void setImageInsets(Insets imageInsets)
  {
	Dimension curDim = getSize();
	m_imageInsets = imageInsets;
	calculateImageSize(curDim.width, curDim.height);
	repaint();
  }


  // returns the list itself, no clone or copy
  public Vector getImageVector()
  {
	return m_images;
  }


  // keeps the given list itself, no clone or copy
  public void setImageVector(Vector images)
  {
	m_images = images;
	m_selectedIndex = -1;
	repaint();
  }


  public int getSelectedIndex()
  {
	return m_selectedIndex;
  }


  /**
   * Only the upper bound is checked. The selection border is not repainted here.
   */
  public void setSelectedIndex(int selectedIndex) throws ArrayIndexOutOfBoundsException
  {
	if(selectedIndex >= m_images.size())
	{
	  throw new ArrayIndexOutOfBoundsException(selectedIndex);
	}

	m_selectedIndex = selectedIndex;
  }


  public int getSelectBorderWidth()
  {
	return m_selectBorderWidth;
  }


  public void setSelectBorderWidth(int selectBorderWidth)
  {
	m_selectBorderWidth = selectBorderWidth;
	repaint();
  }


  public boolean getBlockEveryFourth()
  {
	return m_blockEveryFourth;
  }


  public void setBlockEveryFourth(boolean blockEveryFourth)
  {
	m_blockEveryFourth = blockEveryFourth;
  }
}
