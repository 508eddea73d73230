/*
 * Draws an image button on a Canvas with a two-pixel bevelled border, raised or sunken according
 * to m_pressed, and a dotted focus rectangle while it has keyboard focus. Every constructor
 * registers the button for its own mouse, key and focus events, which drive m_pressed,
 * m_pressedBecauseOfKey and m_hasFocus and then repaint. In push mode the ActionEvent goes out on
 * mouse or key release. In radio mode it goes out on press, and the button stays down until
 * setState(false).
 */
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A pushbutton drawn with a 3D border and an image
 */

class TriVistaButton extends Canvas implements MouseListener, KeyListener, FocusListener
{
	//////////////////////////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////////////////////////

	protected Image m_image;
	/**
	 * Gap between the two-pixel border and the image, used by paint, the focus rectangle and
	 * getPreferredSize.
	 */
	protected int m_margin = 3;

	// The preferred size is given by this member. If this member is null
	// then the preferred size is calculated automatically from the image
	// size and border
	protected Dimension m_preferredSize;

	// If the button is a toggle (radio button for instance), then we allow
	// the state of the button to be queried or set.
	protected boolean m_pressed  = false;
	protected boolean m_mouseMovedOffWhilePressed = false;
	protected boolean m_pressedBecauseOfKey = false;
	protected boolean m_hasFocus = false;
	protected boolean m_radioBehavior = false;
	/**
	 * Built with AWTEventMulticaster and null while no listener is added, hence the null check at
	 * every fire site.
	 */
	protected ActionListener m_actionListener;

	//////////////////////////////////////////////////////////////////////
	// Construction/Initialization
	//////////////////////////////////////////////////////////////////////

	public TriVistaButton()
	{	
		addMouseListener(this);
		addKeyListener(this);
		addFocusListener(this);
	}
	public TriVistaButton(Image image)
	{
		m_image = image;

		addMouseListener(this);
		addKeyListener(this);
		addFocusListener(this);
	}
	public TriVistaButton(Image image, boolean radioBehavior)
	{
		m_image = image;
		m_radioBehavior = radioBehavior;

		addMouseListener(this);
		addKeyListener(this);
		addFocusListener(this);
	}

	//////////////////////////////////////////////////////////////////////
	// Attributes
	//////////////////////////////////////////////////////////////////////


	public void setImage(Image image)
	{
		m_image = image;

		//Cause a layout (if necessary)
		Container parent = getParent();
		// A new layout lets a different image size, reported by getPreferredSize, take effect;
		// without a parent only the repaint happens.
		if (parent != null)
			parent.doLayout();

		//Force a repaint
		repaint();
	}
	
	public Image getImage()
	{
		return m_image;
	}

	public void setRadioBehavior(boolean radioBehavior)
	{
		m_radioBehavior = radioBehavior;
	}
	public boolean getRadioBehavior()
	{
		return m_radioBehavior;
	}

	public void setState(boolean pressed)
	{
		// Changes the look only and fires no ActionEvent, so a radio group is not told; an
		// unchanged state skips the repaint.
		if (m_pressed != pressed)
		{
			m_pressed = pressed;
			repaint();
		}
	}

	public boolean getState()
	{
		return m_pressed;
	}

	//////////////////////////////////////////////////////////////////////
	// Operations
	//////////////////////////////////////////////////////////////////////

	protected void drawDottedRect(Graphics g, int x, int y, int w, int h)
	{
		// Lights every second pixel starting one in, up to w and h inclusive; for w = 6 the top
		// and bottom edges get x+1, x+3 and x+5.
		for (int i=1; i<=w; i+=2)
		{
			g.drawLine(x+i, y, x+i, y);
			g.drawLine(x+i, y+h, x+i, y+h);
		}
		for (int i=1; i<=h; i+=2)
		{
			g.drawLine(x, y+i, x, y+i);
			g.drawLine(x+w, y+i, x+w, y+i);
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// Overrides
	//////////////////////////////////////////////////////////////////////
	public void paint(Graphics g)
	{
		Rectangle b = getBounds();
		Color bg = getBackground();
		Color fg = getForeground();

		//Set the outline color & Draw TOP LEFT border
		g.setColor(m_pressed?bg.darker().darker():bg.brighter().brighter());
		// Pressed swaps the light and dark tones on both border lines so the button looks sunken.
		g.drawLine(0,0, b.width,0);
		g.drawLine(0,0, 0,b.height);

		//Draw 2nd border
		g.setColor(m_pressed?bg.darker():bg.brighter());
		g.drawLine(1,1, b.width-1,1);
		g.drawLine(1,1, 1,b.height-1);

		//Draw BOTTOM RIGHT border
		g.setColor(m_pressed?bg.brighter().brighter():bg.darker().darker());
		g.drawLine(0,b.height-1, b.width,b.height-1);
		g.drawLine(b.width-1,0, b.width-1,b.height-1);

		//Draw 2nd border
		g.setColor(m_pressed?bg.brighter():bg.darker());
		g.drawLine(1,b.height-2, b.width-2,b.height-2);
		g.drawLine(b.width-2,1, b.width-2,b.height-2);

		//Draw picture
		if (m_image != null)
		{
			// The image is scaled into the area inside border and margin, with transparent pixels
			// filled by bg; a 30-pixel-wide button with margin 3 gives x 5 to 25, or 6 to 26 when
			// pressed.
			int ox1 = m_margin+2;
			int oy1 = m_margin+2;
			int ox2 = b.width-ox1;
			int oy2 = b.height-oy1;

			if (m_pressed)
			{
				ox1++;
				oy1++;
				ox2++;
				oy2++;
			}
			// Support transparent gif's
			g.drawImage(m_image, ox1,oy1,ox2,oy2, 0,0, 
				m_image.getWidth(null),m_image.getHeight(null), bg, this);
		}

		//Draw dotted rect if we have focus
		if (m_hasFocus)			
		{
			g.setColor(fg);
			// With margin 3 the rectangle starts at 3,3 (integer 3/2 is 1) and spans width minus 7
			// by height minus 7.
			drawDottedRect(g, 2+m_margin/2, 2+m_margin/2, b.width-(2*2)-(m_margin), 
				b.height-(2*2)-(m_margin));
		}
	}

	public void setPreferredSize(Dimension size)
	{	
		m_preferredSize = size;
	}

	public Dimension getPreferredSize()
	{
		if (m_preferredSize != null)
			return m_preferredSize;

		if (m_image == null)
			return new Dimension(2+2+(m_margin*2),2+2+(m_margin*2));

		// Two border pixels and the margin on each side: a 16 by 16 image gives 26 by 26, and no
		// image gives 10 by 10.
		int w = m_image.getWidth(null) + 2+2+(m_margin*2);
		int h = m_image.getHeight(null) + 2+2+(m_margin*2);

		return new Dimension(w, h);
	}

	public Dimension getMinimumSize()
	{
		// Keeps layouts from shrinking the button below its image.
		return getPreferredSize();
	}

	public void addActionListener(ActionListener l)
	{	
		m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
	}

	public void removeActionListener(ActionListener l)
	{
		m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
	}

	//////////////////////////////////////////////////////////////////////
	// Mouse & Key Handlers
	//////////////////////////////////////////////////////////////////////

	public void mousePressed(MouseEvent e)
	{
		// A button already down ignores presses, so clicking a selected radio button fires
		// nothing.
		if (m_pressed)
			return;

		// Focus makes the dotted rectangle appear and sends Space or Enter to this button.
		requestFocus();
		m_pressed = true;	
		m_pressedBecauseOfKey = false;
		repaint();

		// Radio buttons fire on press, push buttons on release.
		if (m_radioBehavior && m_actionListener != null)
			m_actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)); 
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
		m_mouseMovedOffWhilePressed = false;	

		if (m_radioBehavior)
			return;

		// m_pressed is false if the pointer left while held, so releasing off the button fires
		// nothing.
		if (m_pressed)
		{
			m_pressed = false;	
			repaint();

			if (m_actionListener != null)
				m_actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)); 
		}

	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
		if (m_radioBehavior)
			return;

		// A press made by key survives the pointer leaving; only a mouse press is cancelled.
		if (m_pressed && !m_pressedBecauseOfKey)
		{
			m_mouseMovedOffWhilePressed = true;
			m_pressed = false;
			repaint();
		}
	}

	public void keyPressed(KeyEvent e)
	{
		// Repeated keyPressed events do nothing once m_pressed is set.
		if (m_hasFocus && !m_pressed &&
			(e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER)) 
		{
			m_pressed = true;
			m_pressedBecauseOfKey = true;
			repaint();

			if (m_radioBehavior && m_actionListener != null)
				m_actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)); 
		}
	}

	public void keyReleased(KeyEvent e)
	{
		if (m_radioBehavior)
			return;

		// A press begun with the mouse can end on a key release here without firing, as
		// m_pressedBecauseOfKey is still false.
		if (m_hasFocus && m_pressed &&
			(e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER)) 
		{
			m_pressed = false;
			repaint();

			if (m_pressedBecauseOfKey && m_actionListener != null)
				m_actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)); 

			m_pressedBecauseOfKey = false;
		}
	}

	public void keyTyped(KeyEvent e)
	{
	}


	//////////////////////////////////////////////////////////////////////
	// Focus Traversal Handlers
	//////////////////////////////////////////////////////////////////////
	public boolean isFocusTraversable()
	{
		// Lets focus traversal stop at this Canvas, which the key handlers need.
		return true;
	}

	public void focusGained(FocusEvent e)
	{
		m_hasFocus = true;
		repaint();
	}

	public void focusLost(FocusEvent e)
	{
		m_hasFocus = false;
		repaint();
	}

};
