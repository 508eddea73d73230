import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This provides a timer thread that notifies its listeners with an
 * ActionEvent once the given time has passed.
 */
class Timer extends Thread {
	protected long m_millis;
	
    protected ActionListener m_actionListener;

    public Timer( long millis ) {
    	m_millis = millis;
    }
    
    /**
     * Notifies once after sleeping; an interrupt during the sleep cancels silently. The listener
     * is read after the sleep, so listeners added meanwhile are included.
     */
    public void run() {   	
    	try {
			sleep( m_millis );
			if( m_actionListener == null ) {
				return;
			}
			// Listeners are called on this timer thread, not the AWT event thread.
			m_actionListener.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_LAST, "Timer Done" ) );
		} catch (InterruptedException e) {
		}
    }


    public void addActionListener(ActionListener l) {
        // AWTEventMulticaster chains listeners so one event reaches them all.
        m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
    }

    public void removeActionListener(ActionListener l) {
        m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
    }

}
