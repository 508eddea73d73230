/*
 * Keeps at most one of its TriVistaButtons down. addButton switches each button to radio mode and
 * listens to it, and when a button fires on press the group clears every other member.
 * setSelectedTriVistaButton does the same from code, without any ActionEvent.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A group of TriVistaButton's that can behave like a set of radio buttons
 */

class TriVistaRadioButtonGroup implements ActionListener
{
	//////////////////////////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////////////////////////

	protected Vector m_buttons = new Vector();

	//////////////////////////////////////////////////////////////////////
	// Construction/Initialization
	//////////////////////////////////////////////////////////////////////

	public TriVistaRadioButtonGroup()
	{
	}

	//////////////////////////////////////////////////////////////////////
	// Attributes
	//////////////////////////////////////////////////////////////////////
	public TriVistaButton getSelectedTriVistaButton()
	{
		// Returns the first pressed member in add order, or null when none is down.
		for (int i=0; i<m_buttons.size(); i++)
		{
			TriVistaButton button = (TriVistaButton)m_buttons.elementAt(i);
			if (button.getState())
				return button;
		}

		return null;
	}

	public void setSelectedTriVistaButton(TriVistaButton button)
		throws NoSuchElementException	
	{
		// A button not in the group is rejected before any state changes.
		if (!m_buttons.contains(button))
			throw new NoSuchElementException();

		//Set state of this one and unset state of all others
		button.setState(true);
		unsetOthers(button);
	}

	//////////////////////////////////////////////////////////////////////
	// Operations
	//////////////////////////////////////////////////////////////////////

	public void addButton(TriVistaButton button)
	{
		// Radio mode makes the button fire on press and stay down, which actionPerformed relies
		// on.
		button.setRadioBehavior(true);
		button.addActionListener(this);
		m_buttons.addElement(button);
	}

	public boolean removeButton(TriVistaButton button)
	{
		// Removal stops the group listening but leaves the button in radio mode with its current
		// state.
		boolean removed = m_buttons.removeElement(button);
		if (removed)
			button.removeActionListener(this);

		return removed;
	}

	//////////////////////////////////////////////////////////////////////
	// Event Handlers
	//////////////////////////////////////////////////////////////////////

	public void actionPerformed(ActionEvent e)
	{
		// Unset the other buttons
		unsetOthers((TriVistaButton)e.getSource());
	}

	//////////////////////////////////////////////////////////////////////
	// Helpers
	//////////////////////////////////////////////////////////////////////

	protected void unsetOthers(TriVistaButton set)
	{
		for (int i=0; i<m_buttons.size(); i++)
		{
			TriVistaButton button = (TriVistaButton)m_buttons.elementAt(i);
			// Compared by reference, so only the exact source stays down.
			if (set != button)
				button.setState(false);
		}
	}

};
