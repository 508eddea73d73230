/*
 * Builds a modal dialog beside an image that reports how many trial runs were used and how many
 * remain, with Register and Maybe Later buttons. populate lays everything out with one
 * GridBagLayout and reused constraints, then packs. Both setVisible(true) and show place the
 * dialog centred on its owner within the screen. Register tries to open a local registration page
 * in a browser through BrowserController and shows a MessageDialog if that fails. Either button,
 * or closing the window, hides and disposes the dialog and raises the owner, which must be a
 * Frame.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

class UnRegDialog extends Dialog implements ActionListener, WindowListener
{
	//////////////////////////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////////////////////////
	
	protected Button laterButton;
	protected Button registerButton;
	
	//////////////////////////////////////////////////////////////////////
	// Construction/Initialization
	//////////////////////////////////////////////////////////////////////
	public UnRegDialog(Frame owner, Image image, RegInfo info)
	{
		// Modal, so the owner gets no input until a button or the close box disposes the dialog.
		super(owner, "3D ImageScene", true);
		populate(image, info);
	}
	protected void populate(Image image, RegInfo info)
	{
		addWindowListener(this);
		
		GridBagLayout       gb  = new GridBagLayout();
		setLayout(gb);
		
		GridBagConstraints  c = new GridBagConstraints();
		
		ImageViewCanvas canvas = new ImageViewCanvas(image, true); 
		canvas.setDrawBorder(false);

		c.gridx  		= 0;
		c.gridy  		= 0;
		c.gridwidth  	=	1;
		// The image spans rows 0 to 5, alongside the six text rows in column 1.
		c.gridheight 	=	6;
		c.fill		 	= GridBagConstraints.NONE;
		c.anchor	 	= GridBagConstraints.NORTHEAST;
		c.insets		= new Insets(0,0,0,15);
		gb.setConstraints(canvas, c);
		add(canvas);
		
		Label w3dLabel = new Label("http://www.vendor.example", Label.CENTER);
		w3dLabel.setForeground(Color.red);
		w3dLabel.setFont(new Font("Helvetica", Font.BOLD, 18));
		c.gridx  		= 0;
		// Rows 6 to 9 hold nothing, so GridBagLayout gives them no height and row 10, shared with
		// the button panel, sits right under the text.
		c.gridy  		= 10;
		c.gridwidth 	= 1;
		c.gridheight 	= 1;
		c.fill		 	= GridBagConstraints.BOTH;
		c.anchor	 	= GridBagConstraints.CENTER;
		c.insets		= new Insets(10,0,0,15);
		gb.setConstraints(w3dLabel, c);	
		add(w3dLabel);
		
		Label label = new Label("You are using an evaluation copy " +
			                     "of this software");
		c.gridx  		= 1;
		c.gridy  		= 0;
		// The same constraints object is reused, so later labels keep column 1, REMAINDER width
		// and the -5 ipady that packs rows tighter, until the button panel resets ipady to 0.
		c.ipady			= -5;
		c.anchor	 	= GridBagConstraints.WEST;
		c.gridwidth 	= GridBagConstraints.REMAINDER;
		c.gridheight 	= 1;
		c.fill		 	= GridBagConstraints.NONE;
		c.insets		= new Insets(0,0,0,0);
		gb.setConstraints(label, c);
		add(label);
		
		label = new Label("You have used it " + info.useCount + " time(s) and have");
		c.gridy  	 	= 1;
		gb.setConstraints(label, c);
		add(label);

		// Remaining runs are 5 minus the use count; a count of 2 shows 3.
		label = new Label((5-info.useCount) + " more trial run(s).");
		c.gridy  	 	= 2;
		gb.setConstraints(label, c);
		add(label);

		// A blank label acts as a spacer row.
		label = new Label("  ");
		c.gridy  		= 3;
		gb.setConstraints(label, c);
		add(label);

		label = new Label("If you decide to keep it, you are required to register.");
		c.gridy  		= 4;
		gb.setConstraints(label, c);
		add(label);

		label = new Label("Click on the Register button for information " +
			              "on how to register.");
		c.gridy  		= 5;
		gb.setConstraints(label, c);
		add(label);
		
		Container buttonPanel = new Panel();
		// Buttons are centred with 25 pixels between them.
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 0));
		
		c.gridx  		= 1;
		c.gridy  		= 10;
		c.gridwidth 	= GridBagConstraints.REMAINDER;
		c.ipady			= 0;
		c.fill		 	= GridBagConstraints.HORIZONTAL;
		c.anchor	 	= GridBagConstraints.CENTER;
		c.insets		= new Insets(15,0,0,0);
		gb.setConstraints(buttonPanel, c);
		add(buttonPanel);

		registerButton = new Button("Register");
		registerButton.addActionListener(this);
		buttonPanel.add(registerButton);
		
		laterButton = new Button("Maybe Later");
		laterButton.addActionListener(this);
		buttonPanel.add(laterButton);

		pack();
	}

	//////////////////////////////////////////////////////////////////////
	// Overrides
	//////////////////////////////////////////////////////////////////////

	public void actionPerformed(ActionEvent e)
	{
		
		// Only Register opens anything; Maybe Later falls straight through to closing.
		if (e.getSource() == registerButton)
		{
			BrowserController bc = new BrowserController();
			
			String home = System.getProperty("java.home");
			try
			{
				File base = new File(home);
				// The canonical form resolves relative parts of java.home; on failure the raw
				// property is kept.
				home = base.getCanonicalPath();
			}
			catch (IOException ec)
			{
				// Keep using system generated path
			}
			String mainArea = "ImageScene";
			String registerFile = "help";
			String filename = home + File.separator + mainArea + File.separator +
					registerFile + File.separator + "register.htm";
			// Every colon becomes '|', the form older file URLs used for a drive letter, so a path
			// C:\jre becomes C|\jre.
			filename = filename.replace(':', '|');		
	
			// Attempt to open the registration page in the browser
			if (bc.WWW_OpenURL("NETSCAPE", "file://" + filename))	
				bc.WWW_Activate("NETSCAPE");
			else
			{
				new MessageDialog((Frame)getParent(), 
					"You can register online at www.vendor.example",
					"3D ImageScene", true);
			}

		}
				
		// Reached from either button: hide and release the native window, then raise the owner; if
		// getParent is not a Frame the cast throws ClassCastException.
		setVisible(false);
		dispose();
		
		// Bring owner to the front
		Frame owner = (Frame)getParent();
		owner.toFront();
	}
	
	public void setVisible(boolean vis)
	{
		if (vis == true)
		{
			Dimension screenSize = getToolkit().getScreenSize();
			Rectangle ownerBounds = getParent().getBounds();
			Dimension mySize = getSize();
			// Centres on the owner: an owner at (100,100) sized 800 by 600 and a dialog of 400 by
			// 200 give (300,300).
			int iXPos = ownerBounds.x + ((ownerBounds.width/2) - (mySize.width/2));
			int iYPos = ownerBounds.y + ((ownerBounds.height/2) - (mySize.height/2));
			
			// Contain on screen
			iXPos = Math.min(iXPos, screenSize.width  - mySize.width);
			iYPos = Math.min(iYPos, screenSize.height - mySize.height);
			
			// Applying the 0 floor after the screen-size cap means a dialog larger than the screen
			// keeps its top-left corner at 0,0.
			iXPos = Math.max(iXPos, 0);
			iYPos = Math.max(iYPos, 0);
	
			setBounds(iXPos, iYPos, mySize.width, mySize.height);
		}
		super.setVisible(vis);
	}

	public void show()
	{
		// Same centring as setVisible(true), for callers that use show.
		Dimension screenSize = getToolkit().getScreenSize();
		Rectangle ownerBounds = getParent().getBounds();
		Dimension mySize = getSize();
		int iXPos = ownerBounds.x + ((ownerBounds.width/2) - (mySize.width/2));
		int iYPos = ownerBounds.y + ((ownerBounds.height/2) - (mySize.height/2));
		
		// Contain on screen
		iXPos = Math.min(iXPos, screenSize.width  - mySize.width);
		iYPos = Math.min(iYPos, screenSize.height - mySize.height);
		
		iXPos = Math.max(iXPos, 0);
		iYPos = Math.max(iYPos, 0);

		setBounds(iXPos, iYPos, mySize.width, mySize.height);
		super.show();
	}

	public Insets getInsets()
	{	
		// Adds 10 pixels of padding on every side inside the frame's own insets.
		Insets insets = super.getInsets();
		return new Insets(insets.top+10, insets.left+10, 
			insets.bottom+10, insets.right+10);
	}

	//////////////////////////////////////////////////////////////////////
	// WindowListener implementation
	//////////////////////////////////////////////////////////////////////
	public void windowOpened(WindowEvent e)
	{
	}

	public void windowClosing(WindowEvent e)
	{
		// The close box behaves like Maybe Later.
		setVisible(false);
		dispose();
		
		// Bring owner to the front
		Frame owner = (Frame)getParent();
		owner.toFront();
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}
};
