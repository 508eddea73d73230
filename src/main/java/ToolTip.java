import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Shows one shared tip window for any number of registered components; it listens to their mouse
 * events and an internal timer to decide when the tip appears and disappears.
 */
class ToolTip implements MouseListener, MouseMotionListener, ActionListener 
{
	// Vectors containing components that are registered to this tooltip and 
	// their associated text. Note that components can only be registered to 
	// one tiptext
	protected Vector m_components = new Vector();
	/**
	 * Kept parallel to m_components: entry i holds the text for component i, so every add or
	 * remove must touch both vectors at the same index.
	 */
	protected Vector m_tipText    = new Vector();

	// The component the tip text is currently set up for
	protected Component  m_currentComponent;

	// The window containing the tip text
	protected OutlinedWindow m_tipWindow;
	protected Label          m_textLabel;

	// Timer for determining when the tooltip should be displayed
	// after the cursor moves onto a component we're listening for
	protected Timer m_timer;
	/**
	 * Milliseconds the pointer must rest on a component before the tip appears.
	 */
	protected int   m_initialDelay = 500;

	// ToolTip on/off 
	protected boolean m_enabled = true;

	// Minimum time since the last ToolTip was hidden before a new one 
	// should be allowed to appear without the initialDelay. This is to 
	// "fix" the behavior of ToolTips when browsing along a toolbar ( a
	// standard feature of windows and motif ToolBars).
	protected static long m_hideTime;
	/**
	 * Milliseconds after a hide during which a new tip appears at once; with the defaults, moving
	 * to a neighbour within 200 ms skips the 500 ms wait.
	 */
	protected int m_reshowDelay = 200;

	public ToolTip(Frame owner, Component comp, String text)
	{
		// The owner frame is not used; the tip window gets its own frame.
		this(comp, text);
	}

	public ToolTip(Component comp, String text)
	{
		try
		{
			// Runs before the tip window exists, so the component is registered even though no
			// window has been built yet.
			registerComponent(comp, text);
		}
		catch (AWTException e)
		{ /* Can't happen - this ToolTip has no components yet. */ }

		// The outlined window gets a fresh hidden frame as its owner rather than one from the
		// caller.
		m_tipWindow = new OutlinedWindow(new Frame());
		m_textLabel = new Label(text, Label.CENTER);

		// Set tooltip colors
		m_textLabel.setBackground(new Color(0xFF, 0xFF, 0xE3));
		m_tipWindow.add(m_textLabel);
	}

	public void registerComponent(Component comp, String text) throws 
		AWTException
	{
		// See if we already have this component
		int compIndex = m_components.indexOf(comp);
		// A component may appear only once, otherwise indexOf would find only the first copy and
		// its text would shadow the second.
		if (compIndex != -1)
			throw new AWTException("Component already registered " +
				"to this ToolTip");

		// Must intercept mouse and mouse motion events
		comp.addMouseListener(this);
		comp.addMouseMotionListener(this);

		// Add component to our list
		m_components.addElement(comp);
		m_tipText.addElement(text);		
	}

	public void unregisterComponent(Component comp) throws 
		AWTException
	{
		int compIndex = m_components.indexOf(comp);
		if (compIndex != -1)
		{
			comp.removeMouseListener(this);
			comp.removeMouseMotionListener(this);
			// Both vectors are removed at the same index to keep texts aligned with their
			// components.
			m_components.removeElementAt(compIndex);
			m_tipText.removeElementAt(compIndex);
		}
		else
			throw new AWTException("Component not " +
				"registered to this ToolTip");
	}

	public void setTipText(Component comp, String text) throws
		AWTException
	{
		int compIndex = m_components.indexOf(comp);
		if (compIndex != -1)	
		{
			m_tipText.setElementAt(text, compIndex);
		}
		else
			throw new AWTException("Component not registered to this " +
				"ToolTip");
	}

	public String getTipText(Component comp) throws
		AWTException
	{
		int compIndex = m_components.indexOf(comp);
		if (compIndex != -1)	
		{
			return (String)m_tipText.elementAt(compIndex);
		}
		else
			throw new AWTException("Component not registered to " +
											"this ToolTip");
	}

	public void setInitialDelay(int delay)
	{
		m_initialDelay = delay;
	}

	public int getInitialDelay()
	{
		return m_initialDelay;
	}

	public void setReshowDelay(int delay)
	{
		m_reshowDelay = delay;
	}

	public int getReshowDelay()
	{
		return m_reshowDelay;
	}

	public void setEnabled(boolean bool)
	{
		m_enabled = bool;
		// Hiding here also stamps m_hideTime, so re-enabling within m_reshowDelay shows the next
		// tip without the initial delay.
		if (m_enabled == false && m_tipWindow.isVisible()) 
		{
			m_tipWindow.setVisible(false);
			m_hideTime = System.currentTimeMillis();
		}
	}

	public boolean getEnabled()
	{
		return m_enabled;
	}

	// private method to stop and clear the timer
    protected synchronized void timerStop() 
    {
		if (m_timer == null) 
			return;

		// Clearing the listener and dropping the reference means a tick that fires late cannot
		// reach actionPerformed through this timer. The interrupt ends a timer still sleeping;
		// this also runs on the timer's own thread, from actionPerformed.
		m_timer.interrupt();
		m_timer.removeActionListener(this);
		m_timer = null;
    }


	///////////////////////////////////////////////////
	// MouseListener implementation
	///////////////////////////////////////////////////

    //Must respond to mouse exit and press by 
    //hiding the ToolTip window and cancelling the timer
    public void mouseEntered(MouseEvent e) { }

    public void mouseExited(MouseEvent e) 
    {
		if (m_tipWindow.isVisible()) 
		{
			//keep track of hide time for delay check
			m_tipWindow.setVisible(false);
			m_hideTime = System.currentTimeMillis();
		}
		// Clearing the current component makes the next move re-set and re-pack the label even
		// when it returns to the same component.
		m_currentComponent = null;
		timerStop();
    }

    public void mousePressed(MouseEvent e) 
    {
		if (m_tipWindow.isVisible()) 
		{
			//keep track of hide time for delay check
			m_tipWindow.setVisible(false);
			m_hideTime = System.currentTimeMillis();
		}
		m_currentComponent = null;
		timerStop();
    }

    public void mouseReleased(MouseEvent e) { }

    public void mouseClicked(MouseEvent e) { }


	///////////////////////////////////////////////////
	// MouseMotionListener implementation
	///////////////////////////////////////////////////

    //If we look like we don't have a ToolTip window showing
    //then start the mouse hover timer
    public void mouseMoved(MouseEvent e) 
    {
   		// If tooltips are off or the tooltip window is already showing, 
   		// no work to do
		if (!m_enabled || m_tipWindow.isVisible()) 
	    	return;

		// If the timer is already running, 
		// cancel it
		if (m_timer != null) 
	    	timerStop(); 	

		Object source = e.getSource();
		int compIndex = m_components.indexOf(source);
		if (compIndex != -1)	// Should always happen, but just in case..
		{
			// The label is refilled and the window re-packed only when the component changes, so
			// repeated moves over one component keep the existing size.
			if (!source.equals(m_currentComponent))
			{
				m_currentComponent = (Component)source;	
				m_textLabel.setText((String)m_tipText.elementAt(compIndex));
				// Zeroing the label size before pack lets the window shrink to fit shorter text
				// rather than keep the old width.
				m_textLabel.setSize(0,0);	
				m_tipWindow.pack();
			}

			try
			{
				// Locate the component on screen
				Point compLocation   = ((Component)source).getLocationOnScreen();

				// Translate the mouse pointer to screen coords so
				// we can position the tooltip at the mouse location, 16 pixels below the
				// pointer; e.g. component at (100,50) and mouse at (10,5) gives (110,71).
				// The event itself stays as it is for the component's other listeners.
				Point tipLocation = new Point(e.getX() + compLocation.x, e.getY() + compLocation.y + 16);

				Dimension tipSize  = m_tipWindow.getSize();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

				// Make sure the tip doesn't hang off the screen
				if (tipLocation.x < 0) tipLocation.x = 0;
				// If the tip runs past the right edge it is moved left so its right side touches
				// the edge.
				if (tipLocation.x + tipSize.width > screenSize.width ) 
					tipLocation.x = screenSize.width - tipSize.width;
				// If it runs past the bottom, it is placed just above the component instead of
				// below the pointer.
				if (tipLocation.y + tipSize.height > screenSize.height) 
					tipLocation.y = compLocation.y - tipSize.height;

				m_tipWindow.setLocation(tipLocation);

				// If the last tip was hidden no more than m_reshowDelay ago, show
				// this one at once to allow continuous "browsing" of tooltips
				// (toolbars) without waiting on the initialDelay period
				if((System.currentTimeMillis() - m_hideTime) <= m_reshowDelay)
				{
					m_tipWindow.setVisible(true);
					return;
				}

				// Start the timer and show the tip if it's not up
				m_timer = new Timer(m_initialDelay);
				m_timer.addActionListener(this);
				m_timer.start();
			}
			catch (IllegalComponentStateException ex)
			{
				// getLocationOnScreen throws when the component is not on screen; forgetting the
				// component makes the next move try again from scratch.
				m_currentComponent = null;
			}
		}
    }

    public void mouseDragged(MouseEvent e) { }


	///////////////////////////////////////////////////
	// ActionListener implementation
	///////////////////////////////////////////////////
    public void actionPerformed(ActionEvent e) 
    {
		// Make sure the component is still showing. The field is read once, because the event
		// thread clears it when the pointer leaves.
		Component component = m_currentComponent;
		if (component != null && component.isShowing())
		{
			// The component may have been hidden while the timer ran, in which case no tip is
			// shown.
			m_tipWindow.setVisible(true);
		}

		timerStop();
    }


}
