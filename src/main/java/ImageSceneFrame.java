import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

// -------------------------------------
class ImageSceneFrame extends Frame
	implements ActionListener, WindowListener
// -------------------------------------
{
	/**
	 * Opens a URL in the browser on its own thread, so the button handler returns at once. If the
	 * browser cannot be driven, errorString is shown in a modal dialog instead.
	 */
	static class WebBrowserThread extends Thread
	// -------------------------------
	{
		private ImageSceneFrame owner;
		Frame m_parentFrame;
		String m_urlString;
		String m_errorString;

		WebBrowserThread( ImageSceneFrame parent, Frame parentFrame, String urlString, String errorString )
		{
			owner = parent;
			setDaemon( true );   // quit when main program ends
			m_parentFrame = parentFrame;
			m_urlString = urlString;
			m_errorString = errorString;
		}

		public void run()
		{
			BrowserController browserController = new BrowserController();

			// open the given URL in the browser
			String netscape = "NETSCAPE";
			// If opening fails, the modal error dialog is raised from this background thread.
			if ( browserController.WWW_OpenURL( netscape, m_urlString ) )
			{
				// bring the browser to front
				browserController.WWW_Activate( netscape );
			} // end if
			else
			{
				MessageDialog errorDialog = new MessageDialog( m_parentFrame, m_errorString, "3D ImageScene", true );
			} // end else
		} // end run
	} // end class WebBrowserThread

	/**
	 * Runs the whole Create sequence in this order: save file, montage, properties, VRML/HTML,
	 * browser. The caller disables the frame before start(), and this thread re-enables it as its
	 * last step.
	 */
	static class FileWriterThread extends Thread
	// -----------------------------
	{
		private ImageSceneFrame owner;
		Frame m_parentFrame;

		FileWriterThread( ImageSceneFrame parent, Frame parentFrame )
		{
			owner = parent;
			setDaemon( true );   // quit when main program ends
			m_parentFrame = parentFrame;
		}

		public void run()
		{
			// right before writing the save (.tis) file and all other files
			// prepend http:// to any URLs that are missing them
			ThumbnailAttributes tnAttribs;
			for ( int i = 0; i < owner.sceneData.thumbnailAttributesVector.size(); i++ )
			{
				tnAttribs = (ThumbnailAttributes) owner.sceneData.thumbnailAttributesVector.elementAt( i );
				// Null or blank links are left alone. So is a link equal to the image's own
				// original filename, because that refers to a file rather than a web address.
				if ( tnAttribs.linkURL != null && tnAttribs.linkURL.trim().length() > 0 && !tnAttribs.linkURL.equals( tnAttribs.originalFilename ) )
				{
					tnAttribs.linkURL = HTTPprefixer.fixURL( tnAttribs.linkURL );
				}
			}

			// INITIALIZATION:

			String strMsg;

			// progress indicator display starts here
			// widen the message for long prefixes if the browser will be invoked
			strMsg = "\n         Writing the save (.tis) file...       ";
			if ( owner.sceneData.sendToBrowser )
			{
				// For prefixes longer than 15 characters, two spaces are added per extra
				// character, so the dialog is wide enough for the later "Sending <prefix>_fr.htm"
				// message. For example, a 20-character prefix adds 10 spaces.
				for ( int i = 15; i < owner.sceneData.filePrefix.length(); i++ )
				{
					strMsg += "  ";
				}
			}
			strMsg += "\n\n\n\n";
			MessageDialog messageDialog = new MessageDialog( m_parentFrame, strMsg, "3D ImageScene", false, false, false );

			// get output directory, and make sure it has a terminating separator
			String outDir = WinFileDialogTools.getFilesDirectory( owner.sceneData.imageGalleryDirectory );
			// Output file names are built as outDir + prefix + suffix, so the directory must end
			// with a separator. Otherwise the prefix would be glued onto the last directory name.
			if ( !outDir.endsWith( File.separator ) )
			{
				outDir += File.separator;
			}

			// WRITE THE SAVE (.TIS) FILE:

			owner.saveSceneData( outDir );


			// CREATE MONTAGE FILE(S):

			// progress indicator
			messageDialog.setMessage( "\n         Writing the save (.tis) file...       \n  Preparing the image files...  \n\n\n" );

			// create montage file for this scene
			ThumbnailAttributes addedThumbnailAttributes = null;

			// The branding swap happens after the .tis file is written, so the saved scene holds
			// only the user's images. It happens before createMontageFiles and writeVRML, so both
			// the montage and the VRML/HTML output include the branding entry.
			if ( !owner.reginfo.registered )
			{
				// This is null when no image was added, because SaveBestFit did not return 0 or an
				// exception was swallowed. In that case the list is untouched and the restore step
				// below is skipped.
				addedThumbnailAttributes = owner.addBrandingImage();
			} // end if

			owner.createMontageFiles( outDir );


			// CREATE VRML AND HTML FILES:

			// store the general settings
			owner.sceneData.saveNonFaceSpecificIntoProperties( owner.applicationProps );

			// save properties to file
			owner.applicationProps.saveToFile();

			// progress indicator
			messageDialog.setMessage( "\n         Writing the save (.tis) file...       \n  Preparing the image files...  \nPreparing the VRML and HTML files...\n\n" );

			// create the VRML and HTML files and fill them with data
			boolean successful = VRMLwriter.writeVRML( m_parentFrame, owner.sceneData, outDir, owner.reginfo );


			// SEND TO BROWSER:

			if ( owner.sceneData.sendToBrowser )
			{
				if ( successful )
				{
					// progress indicator
					messageDialog.setMessage( "\n         Writing the save (.tis) file...       \nPreparing the image files...\nPreparing the VRML and HTML files...\nSending " + owner.sceneData.filePrefix + "_fr.htm\n to the Web Browser...\n" );

					// convert : to | in the directory name
					String webDir = outDir.replace( ':', '|' );

					// open the ImageScene frame file in the browser
					String javascriptFilename = webDir + owner.sceneData.filePrefix + "_fr.htm";
					String urlString = "file://" + javascriptFilename;

					BrowserController browserController = new BrowserController();
					String netscape = "NETSCAPE";
					if ( browserController.WWW_OpenURL( netscape, urlString ) )
					{
						// bring the browser to front
						browserController.WWW_Activate( netscape );
					} // end if
					else
					{
						MessageDialog errorDialog = new MessageDialog( m_parentFrame, "To view your ImageScene, start up your Web Browser\nand open the file called " + javascriptFilename, "3D ImageScene", true );
					} // end else
				} // end if successful
			} // end if send to browser


			// get rid of temporary thumbnail file for branding image
			if ( addedThumbnailAttributes != null )
			{
				// The branding entry is expected at the last index because addBrandingImage
				// replaced the last element and nothing in between adds or removes entries.
				// Swapping the saved original back restores the user's list for later screens and
				// saves.
				ThumbnailAttributes tnOriginal = (ThumbnailAttributes) owner.sceneData.thumbnailAttributesVector.elementAt(
				                                                            owner.sceneData.thumbnailAttributesVector.size() - 1 );

				// put the attributes that the branding image replaced back in place
				owner.sceneData.thumbnailAttributesVector.setElementAt( addedThumbnailAttributes, owner.sceneData.thumbnailAttributesVector.size() - 1 );
				try
				{
					// This removes the temporary branding thumbnail; a failure to delete is
					// ignored.
					new File( tnOriginal.thumbnailFilename ).delete();
				}
				catch ( Exception e )
				{
				}
			}

			// all done
			messageDialog.dispose();


			// report failure to user
			if ( !successful )
			{
				MessageDialog messageSuccess = new MessageDialog( m_parentFrame, "An error occurred while creating the VRML and HTML files.", "3D ImageScene", true );
			}


			// give the ImageScene frame the focus back, if necessary
			if ( !owner.sceneData.sendToBrowser || !successful )
			{
				// When the browser was opened successfully, it keeps the front; the frame is
				// raised only if nothing was sent or writing failed.
				m_parentFrame.toFront();
			}


			// enable the ImageScene frame
			m_parentFrame.setEnabled( true );
			return;
		} // end run
	} // end class FileWriterThread

	String nextTipText = "Go forward to the next screen";
	String createTipText = "Create 3D image scene";

	Button cancelbutton, nextbutton, backbutton, helpbutton, restartbutton,
	       aboutbutton, registerbutton;

	ToolTip ttip;

	// 5 instances of 5 different classes
	IntroPanel ip;
	ImageSelectorPanel isp;
	ImageArrangerPanel iap;
	OutputOptionsPanel vop;
	SummaryPanel sp;
	/**
	 * CardLayout does not report which card is showing, so this field tracks it. Help, Next, Back
	 * and Exit all dispatch on it, and it must be updated with every cl.show call.
	 */
	Panel visiblepanel;
	CardLayout cl;
	Panel cardpanel;
	Panel buttonpanel;
	ImageSceneData sceneData = new ImageSceneData();
	RegInfo reginfo = new RegInfo();

	// temp image-editor object used for branding image
	TVImageEdit m_imageEditor;

	ImageSceneFrame( String title, String jarFilename )
	// ---------------------------
	{
		super( title );
		setBackground( Color.lightGray );

		addWindowListener( this );
		m_jarFilename = jarFilename;
		// Properties are loaded before sceneData reads from them and before the panels receive
		// them, so every screen starts from the stored settings.
		applicationProps.loadFromFile();
		sceneData.loadNonFaceSpecificFromProperties( applicationProps );

		// make the container and add it to the frame
		Container container = new Panel();
		container.setLayout( new BorderLayout( 20, 0 ) );
		// The card names given here must match the strings passed to cl.show.
		add( container, "South" );

		// make the card panel and add it to the frame
		cardpanel = new Panel();
		cl = new CardLayout();
		cardpanel.setLayout( cl );
		add( cardpanel, "Center" );

		// ip = new instance of IntroPanel class
		ip = new IntroPanel( this, jarFilename, applicationProps );
		// send the scene data to that screen
		ip.setImageSceneData( sceneData );
		// add the screen to the CardLayout
		cardpanel.add( ip, "ip" );

		// same for ImageScene Selector, etc
		isp = new ImageSelectorPanel( this, jarFilename, applicationProps );
		cardpanel.add( isp, "isp" );

		iap = new ImageArrangerPanel( this, jarFilename, applicationProps );
		cardpanel.add( iap, "iap" );

		vop = new OutputOptionsPanel( this, applicationProps );
		cardpanel.add( vop, "vop" );

		sp = new SummaryPanel( this, applicationProps );
		cardpanel.add( sp, "sp" );

		// put a thin horizontal rule above the bottom row of buttons.
		container.add( new Separator( 500, 5, 0 ), "North" );

		buttonpanel = new Panel();
		buttonpanel.setLayout( new BorderLayout() );
		container.add( buttonpanel, "South" );

		Panel buttonpanelleft = new Panel();
		buttonpanelleft.setLayout( new FlowLayout( FlowLayout.LEFT, 5, 5 ) );
		buttonpanelleft.setFont( new Font( "Helvetica", Font.BOLD, 12 ) );

		helpbutton = new Button( " Help " );
		helpbutton.addActionListener( this );
		buttonpanelleft.add( helpbutton );
		ttip = new ToolTip( helpbutton, "Display information about this screen in a web browser" );

		aboutbutton = new Button( "About" );
		aboutbutton.addActionListener( this );
		buttonpanelleft.add( aboutbutton );
		try
		{
			ttip.registerComponent( aboutbutton, "Product and registration information" );
		}
		catch ( Exception ve )
		{
		} // what can you do?  it's just a tip.

		registerbutton = new Button( "Register" );
		registerbutton.addActionListener( this );
		buttonpanelleft.add( registerbutton );
		// Registered users do not see the Register button; setRegistered applies the same rule
		// later.
		registerbutton.setVisible( ( reginfo.registered ) ? false : true );
		try
		{
			ttip.registerComponent( registerbutton, "Bring up registration information in a web browser" );
		}
		catch ( Exception ve )
		{
		}

		buttonpanel.add( buttonpanelleft, "West" );

		// make sub-panel for buttons
		Panel buttonpanelright = new Panel();
		buttonpanel.add( buttonpanelright, "East" );

		buttonpanelright.setLayout( new FlowLayout( FlowLayout.RIGHT, 5, 5 ) );
		buttonpanelright.setFont( new Font( "Helvetica", Font.BOLD, 12 ) );

		restartbutton = new Button( "Restart" );
		buttonpanelright.add( restartbutton );
		restartbutton.setVisible( false );
		restartbutton.addActionListener( this );
		try
		{
			ttip.registerComponent( restartbutton, "Go back to the first screen" );
		}
		catch ( Exception ve )
		{
		} // what can you do?  it's just a tip.

		backbutton = new Button( "< Back" );
		buttonpanelright.add( backbutton );
		backbutton.setEnabled( false );
		backbutton.addActionListener( this );
		try
		{
			ttip.registerComponent( backbutton, "Go back to the previous screen" );
		}
		catch ( Exception ve )
		{
		}

		nextbutton = new Button( " Next > " );
		buttonpanelright.add( nextbutton );
		nextbutton.addActionListener( this );
		try
		{
			ttip.registerComponent( nextbutton, nextTipText );
		}
		catch ( Exception ve )
		{
		}

		cancelbutton = new Button( "  Exit  " );
		buttonpanelright.add( cancelbutton );
		cancelbutton.addActionListener( this );
		try
		{
			ttip.registerComponent( cancelbutton, "Exit the program" );
		}
		catch ( Exception ve )
		{
		}

		// used when checking "current" panel
		visiblepanel = ip;

	} // end of ImageSceneFrame constructor



	/**
	 * On every screen change, scene data is taken from the panel being left and handed to the
	 * panel being shown. sceneData is the copy carried between screens, so skipping either step
	 * loses the edits made on a screen.
	 */
	public void actionPerformed( ActionEvent e )
	// -------------------------------------------
	{
		Object obj = e.getSource();
		if ( obj == cancelbutton )
		{
			checkAndExit();
			return;
		} // end if
		else if ( obj == aboutbutton )
		{
			AboutDialog about = new AboutDialog( this, bigIcon, reginfo );
			return;
		} // end else if
		else if ( obj == restartbutton )
		{
			backbutton.setEnabled( false );
			nextbutton.setLabel( " Next > " );
			try
			{
				ttip.setTipText( nextbutton, nextTipText );
			}
			catch ( Exception ex )
			{
			}
			restartbutton.setVisible( false );
			buttonpanel.validate();
			// don't forget to update image scene data
			sceneData = sp.getImageSceneData();
			ip.setImageSceneData( sceneData );
			cl.show( cardpanel, "ip" );
			visiblepanel = ip;
			return;
		} // end else if
		else if ( obj == registerbutton )
		{
			String homePath = System.getProperty( "java.home" );
			File homeFile = new File( homePath );
			try
			{
				homePath = homeFile.getCanonicalPath();
			}
			catch ( IOException ex )
			{
			} // ignore, go with default

			// Help and registration pages are looked up under java.home/ImageScene/help. The raw
			// java.home path is kept if canonicalizing it fails.
			String urlString = "file://" + ( homePath + File.separator + "ImageScene" + File.separator + "help" + File.separator + "register.htm" ).replace( ':', '|' );
			( new WebBrowserThread( this, this, urlString, "You can register online at www.vendor.example" ) ).start();
			return;
		} // end else if
		else if ( obj == helpbutton )
		{
			String helpFileString;
			if ( visiblepanel == ip )
			{
				helpFileString = "help1.htm";
			} // end if
			else if ( visiblepanel == isp )
			{
				helpFileString = "help2.htm";
			} // end else if
			else if ( visiblepanel == iap )
			{
				helpFileString = "help3.htm";
			} // end else if
			else if ( visiblepanel == vop )
			{
				helpFileString = "help4.htm";
			} // end else if
			else
			{
				helpFileString = "help5.htm";
			} // end else

			String homePath = System.getProperty( "java.home" );
			File homeFile = new File( homePath );
			try
			{
				homePath = homeFile.getCanonicalPath();
			}
			catch ( IOException ex )
			{
			} // ignore, go with default

			String urlString = "file://" + ( homePath + File.separator + "ImageScene" + File.separator + "help" + File.separator + helpFileString ).replace( ':', '|' );
			( new WebBrowserThread( this, this, urlString, "You can view the Help files online at www.vendor.example" ) ).start();
			return;
		} // end else if
		else if ( obj == nextbutton )
		{
			if ( visiblepanel == ip )
			{
				ImageSceneData tempSceneData = ip.getImageSceneData();

				// The recent-directories list is updated only when the gallery directory actually
				// changed, and it is given both the old and new directory.
				if ( !( tempSceneData.imageGalleryDirectory.equals( sceneData.imageGalleryDirectory ) ) )
				{
					isp.updateRecentList( sceneData.imageGalleryDirectory, tempSceneData.imageGalleryDirectory );
				}
				// After a batch reduction, the selector is told to clear before its next load.
				if ( ip.getBatchReduced() )
				{
					isp.clearBeforeNextLoad();
				}
				sceneData = tempSceneData;
				cl.show( cardpanel, "isp" );
				visiblepanel = isp;
				backbutton.setEnabled( true );
				// load scene data into this screen
				isp.setImageSceneData( sceneData );
				return;
			} // end if
			else if ( visiblepanel == isp )
			{
				// at this point, let's be sensible and make sure that we have at least 4 images
				sceneData = isp.getImageSceneData();
				if ( sceneData.thumbnailAttributesVector.size() >= 4 )
				{
					isp.leavingPanel();
					iap.setImageSceneData( sceneData );
					cl.show( cardpanel, "iap" );
					visiblepanel = iap;
					return;
				} // end if
				else
				{
					// too bad, they only selected 0, 1, 2, 3 images
					// warn they have to have at least 4 to continue
					MessageDialog messageDialog = new MessageDialog( this, "The minimum number of images required\nto create an image scene is 4.\n\nPlease select at least 4 images.", "3D ImageScene", true );
					return;
				} // end else
			} // end else if
			else if ( visiblepanel == iap )
			{
				iap.leavingPanel();
				sceneData = iap.getImageSceneData();
				vop.setImageSceneData( sceneData );
				cl.show( cardpanel, "vop" );
				visiblepanel = vop;
				return;
			} // end else if
			else if ( visiblepanel == vop )
			{
				sceneData = vop.getImageSceneData();
				// change button label to "Create"
				nextbutton.setLabel( "Create" );
				try
				{
					ttip.setTipText( nextbutton, createTipText );
				}
				catch ( Exception ex )
				{
				}
				// send updated scene settings to summary panel
				sp.setImageSceneData( sceneData );

				cl.show( cardpanel, "sp" );
				visiblepanel = sp;
				return;
			} // end else if
			else if ( visiblepanel == sp )
			{
				// the "Create" button was clicked on the summary panel
				setEnabled( false );

				// get the final scene settings from the summary panel
				sceneData = sp.getImageSceneData();

				// a photo album needs more images than fit on a single page
				if ( ( sceneData.sceneType.equals( ImageSceneData.PHOTOALBUM ) ) &&
				        sceneData.thumbnailAttributesVector.size() <= sceneData.numPerLevel )
				{
					// A photo album needs more images than one page holds. For example, 12 images
					// at 12 per level would give one page and is rejected, while 13 images pass.
					MessageDialog messageDialog = new MessageDialog( this, "Design Rule: Photo Albums must have at least two pages.\n\nThere are " + sceneData.thumbnailAttributesVector.size() + " images selected and the requested number of\n" + "images per level is " + sceneData.numPerLevel + ".  This would yield an album with only\n" + "one page.  The number of selected images must exceed\n" + "the requested number of images per page.\n\n" + "Please return to Screen 4 and specify fewer images per\n" + "page under Output Options, VRML, Images per page\n\n" + "and/or\n\n" + "Return to Screen 2 and select additional images\n\n" + "or\n\n" + "Return to Screen 1 and select a different scene type.", "3D ImageScene", true );
					// The frame was disabled when Create was clicked, so every early return must
					// re-enable it or the window stays locked.
					setEnabled( true );
					return;
				}
				// The 4-image minimum is checked again at Create, in addition to the check when
				// leaving the image selector.
				if ( sceneData.thumbnailAttributesVector.size() < 4 )
				{
					// too bad, they only selected 1, 2, or 3 images
					// warn they have to have at least 4 to continue
					MessageDialog messageDialog = new MessageDialog( this, "The minimum number of images required\nto create an image scene is 4.\n\nPlease go back and select at least 4 images.", "3D ImageScene", true );
					setEnabled( true );
					return;
				} // end if
				else
				{
					// images were selected, but a prefix was not entered
					sceneData.filePrefix = sceneData.filePrefix.trim();
					// The prefix was trimmed and stored back, so leading and trailing blanks are
					// dropped silently. Blanks inside the prefix are rejected below.
					if ( sceneData.filePrefix.length() < 1 )
					{
						MessageDialog messageDialog = new MessageDialog( this, "Please enter a filename prefix for your ImageScene.", "3D ImageScene", true );
						setEnabled( true );
						return;
					} // end if

					// is there a space in the file prefix?  if so, complain
					if ( sceneData.filePrefix.indexOf( " " ) != -1 )
					{
						MessageDialog messageDialog = new MessageDialog( this, "Warning: blank spaces are not allowed in the\n" + "Filename Prefix field. Please edit the Prefix field\n" + "to remove blank spaces, and click Create again.", "3D ImageScene", true );
						setEnabled( true );
						return;
					} // end if

					// if the file prefix is already used, have the user verify!
					Vector outfiles = sceneData.getOutputFilenameVector( false, true, reginfo.registered );
					boolean foundOne = false;
					for ( int i = 0; i < outfiles.size(); i++ )
					{
						File check = new File( (String) outfiles.elementAt( i ) );
						if ( check.exists() )
						{
							foundOne = true;
						}
					}
					if ( foundOne )
					{
						// warn user that prefix is already in use, allow option to back out and enter new prefix

						// do ok/cancel dialog
						QuestionDialog questionDialog = new QuestionDialog( this, "\nThe filename prefix: " + sceneData.filePrefix + "\nhas already been used in this directory.\n\n" + "Replace existing files?", "3D ImageScene", true );
						questionDialog.setYesButtonLabel( "  OK  " );
						questionDialog.setNoButtonLabel( "Cancel" );
						questionDialog.setVisible( true );
						if ( !questionDialog.getResponse() )
						{
							setEnabled( true );
							return;
						} // end if
					} // end if

					// Restart is offered only once a Create has actually been accepted.
					restartbutton.setVisible( true );
					buttonpanel.validate();

					sp.setFTPButtonEnabled( true );

					// disable the ImageScene display frame
					setEnabled( false );

					// write the files in a separate thread; it re-enables the frame when done
					FileWriterThread fileWriterThread = new FileWriterThread( this, this );

					// start the new thread
					fileWriterThread.start();
				} // end else
			} // end else if
		} // end else if
		else if ( obj == backbutton )
		{
			if ( visiblepanel == isp )
			{
				isp.leavingPanel();
				sceneData = isp.getImageSceneData();
				ip.setImageSceneData( sceneData );
				cl.show( cardpanel, "ip" );
				visiblepanel = ip;
				backbutton.setEnabled( false );
				return;
			} // end if
			else if ( visiblepanel == iap )
			{
				iap.leavingPanel();
				sceneData = iap.getImageSceneData();
				isp.setImageSceneData( sceneData );
				cl.show( cardpanel, "isp" );
				visiblepanel = isp;
				return;
			} // end else if
			else if ( visiblepanel == vop )
			{
				sceneData = vop.getImageSceneData();
				cl.show( cardpanel, "iap" );
				visiblepanel = iap;
				iap.setImageSceneData( sceneData );
				return;
			} // end else if
			else if ( visiblepanel == sp )
			{
				sceneData = sp.getImageSceneData();
				vop.setImageSceneData( sceneData );
				cl.show( cardpanel, "vop" );
				visiblepanel = vop;
				// reset the next button label
				nextbutton.setLabel( "Next >" );
				try
				{
					ttip.setTipText( nextbutton, nextTipText );
				}
				catch ( Exception ex )
				{
				}
				restartbutton.setVisible( false );
				buttonpanel.validate();
				return;
			} // end else if
		} // end else if

		return;
	} // end actionPerformed


	public void windowOpened( WindowEvent e )
	// ---------------------------------------
	{
	} // end windowOpened


	public void windowClosing( WindowEvent e )
	// ---------------------------------------
	{
		checkAndExit();
		return;
	} // end windowClosing


	public void windowClosed( WindowEvent e )
	// ---------------------------------------
	{
	} // end windowClosed


	public void windowIconified( WindowEvent e )
	// ---------------------------------------
	{
	} // end windowIconified


	public void windowDeiconified( WindowEvent e )
	// ---------------------------------------
	{
	} // end windowDeiconified


	public void windowActivated( WindowEvent e )
	// ---------------------------------------
	{
	} // end windowActivated


	public void windowDeactivated( WindowEvent e )
	// ---------------------------------------
	{
	} // end windowDeactivated


	/**
	 * The new registration state is shown here and also passed on to the summary panel.
	 */
	public void setRegistered( RegInfo reginfo )
	// -----------------------------------------
	{
		this.reginfo = reginfo;

		registerbutton.setVisible( ( this.reginfo.registered ) ? false : true );
		sp.setRegistered( reginfo );
	} // end setRegistered


	public void setBigIcon( Image bigIcon )
	// ---------------------------------------
	{
		this.bigIcon = bigIcon;
	} // end setBigIcon

	public void setSplashImage( Image splashImage )
	// ---------------------------------------
	{
		this.splashImage = splashImage;
	} // end setSplashImage

	/**
	 * Next and Back are always switched together.
	 */
	public void setNextAndBackButtonsEnabled( boolean value )
	// ---------------------------------------
	{
		nextbutton.setEnabled( value );
		backbutton.setEnabled( value );
	} // end setNextAndBackButtonsEnabled


	// --------------------------------------------------------------------------
	public void saveSceneData( String outputDirectory )
	// --------------------------------------------------------------------------
	{
		// The .tis file is the Java serialized form of ImageSceneData, read back by loadSceneData.
		// Changing the serialized shape of that class would stop older .tis files from loading. A
		// failure here is reported and swallowed, and the writer thread carries on.
		String filename = outputDirectory + sceneData.filePrefix + ".tis";
		try ( FileOutputStream ostream = new FileOutputStream( filename ) )
		{
			ObjectOutputStream objstream = new ObjectOutputStream( ostream );
			objstream.writeObject( sceneData );
			objstream.flush();
			return;
		}
		catch ( Exception ex )
		{
			MessageDialog messageDialog = new MessageDialog( this, "An error occurred while saving to file " + filename, "3D ImageScene", true );
			return;
		} // end try/catch
	} // end saveSceneData


	// --------------------------------------------------------------------------
	public void loadSceneData( String pathAndFilename ) throws Exception
	// --------------------------------------------------------------------------
	{
		try ( FileInputStream istream = new FileInputStream( pathAndFilename ) )
		{
			ObjectInputStream objstream = new ObjectInputStream( istream );
			// sceneData is replaced only when a whole object was read. On any failure a dialog is
			// shown and the exception is passed on to the caller.
			sceneData = (ImageSceneData) objstream.readObject(); // move the data
			return;
		}
		catch ( FileNotFoundException fne )
		{
			MessageDialog messageDialog = new MessageDialog( this, "File " + pathAndFilename + " not found", "3D ImageScene", true );
			throw fne;
		}
		catch ( Exception ex )
		{
			MessageDialog messageDialog = new MessageDialog( this, "An error occurred while loading from file " + pathAndFilename, "3D ImageScene", true );
			throw ex;
		}
	} // end loadSceneData


	/**
	 * Copies each thumbnail into the tmp directory as <prefix>_Img1.jpg, _Img2.jpg and so on, in
	 * list order. The montage is then built from the first name plus the count, and written as
	 * <prefix>_m01.jpg.
	 */
	public void createMontageFiles( String outputDirectory )
	// -------------------------------------------------------
	{
		// PREPROCESSING

		// create montage file for this scene
		String sourceDir = System.getProperty( "java.home" ) + File.separator + "ImageScene" + File.separator + "tmp" + File.separator;
		String thumbnailFile;
		String montageFile;

		try
		{
			// for each image in the scene, copy its thumbnail to the tmp directory as a temporary file
			for ( int i = 0; i < sceneData.thumbnailAttributesVector.size(); i++ )
			{
				thumbnailFile = sourceDir + sceneData.filePrefix + "_Img" + ( i + 1 ) + ".jpg";
				FileCopier.copyFile( ( (ThumbnailAttributes) sceneData.thumbnailAttributesVector.elementAt( i ) ).thumbnailFilename, thumbnailFile );
			} // end for

			thumbnailFile = sourceDir + sceneData.filePrefix + "_Img1.jpg";
			montageFile = outputDirectory + sceneData.filePrefix + "_m01.jpg";

			// montage file is created from the temporary thumbnail images in the tmp directory
			TVImageEdit.CreateMontage( sceneData.thumbnailAttributesVector.size(), sceneData.borderColor, sceneData.sceneSize,
			                           thumbnailFile, montageFile );
		} // end try
		catch ( IOException ioe )
		{
			// put up an error dialog, then clean up as usual
			MessageDialog messageDialog = new MessageDialog( this, "An error occurred while creating the montage file(s).", "3D ImageScene", true );
		} // end catch

		// CLEANUP

		// delete temporary thumbnails from the tmp directory
		for ( int i = 0; i < sceneData.thumbnailAttributesVector.size(); i++ )
		{
			// Cleanup runs even after an IOException, so temporary copies from a partly failed run
			// are removed too. Delete failures are ignored.
			try
			{
				thumbnailFile = sourceDir + sceneData.filePrefix + "_Img" + ( i + 1 ) + ".jpg";
				File fileObj = new File( thumbnailFile );
				fileObj.delete();
			} // end try
			catch ( Exception e )
			{
			} // end catch
		} // end for
		return;
	} // end createMontageFiles


	// method to add branding image
	// returns original ThumbnailAttributes object from vector, if an image is added, so it can be put back at the end
	protected ThumbnailAttributes addBrandingImage()
	// -----------------------------------------------
	{
		ThumbnailAttributes returnObj = null;
		ThumbnailAttributes newAttribs = new ThumbnailAttributes();
		String sceneThumbFilename;

		// set strings
		String inFilenamePrefix = "TriVista";
		int imageNumber = 1;
		String inFilenameSuffix = ".jpg";
		String inFilename = inFilenamePrefix + "0" + imageNumber + inFilenameSuffix;
		String inFilenameWithPath;
		String sourceDir = System.getProperty( "java.home" ) + File.separator + "ImageScene" + File.separator + "tmp" + File.separator;

		// set up attributes
		newAttribs.originalFilename = inFilename;
		newAttribs.linkURL = "http://www.vendor.example";
		newAttribs.linkDescription = "Example Vendor, Inc.";

		// Create starts the writer thread only with at least 4 entries, so in that path this index
		// is at least 3.
		int lastIndex = sceneData.thumbnailAttributesVector.size() - 1;


		// PROCESS

		try
		{
			// copy image file to tmp dir for processing by TVImageEdit
			inFilenameWithPath = sourceDir + newAttribs.originalFilename;
			JarExtractor.writeResourceToFile( m_jarFilename, newAttribs.originalFilename, inFilenameWithPath );

			int trivistaQualityUsed;
			try
			{
				// The jpegQuality property defaults to 75 when it is missing or not a whole
				// number.
				trivistaQualityUsed = Integer.parseInt( applicationProps.getProperty( "jpegQuality", "75" ) );
			}
			catch ( NumberFormatException e )
			{
				trivistaQualityUsed = 75;
			}

			// get thumbnail filename from tmp directory
			sceneThumbFilename = TempFilename.getFilename( sourceDir );

			// let TVImageEdit do the real work
			int thumbLongSide = 90;
			// The editor is created once and reused on later Create runs.
			if ( m_imageEditor == null )
			{
				m_imageEditor = new TVImageEdit( this );
			}
			// Only a return value of 0 counts as success. Only then is the last user entry handed
			// back to the caller and replaced in the list; otherwise returnObj stays null.
			if ( TVImageEdit.SaveBestFit( sourceDir + newAttribs.originalFilename, sceneThumbFilename, sceneData.sceneSize, thumbLongSide, trivistaQualityUsed, sceneData.borderColor ) == 0 )
			{
				// successful, so put it in place of the last image
				returnObj = (ThumbnailAttributes) sceneData.thumbnailAttributesVector.elementAt( lastIndex );
				newAttribs.thumbnailFilename = sceneThumbFilename;
				sceneData.thumbnailAttributesVector.setElementAt( newAttribs, lastIndex );
			} // end if

		} // end try
		catch ( Exception ex )
		{
		} // end catch


		// CLEANUP

		try
		{
			( new File( sourceDir + newAttribs.originalFilename ) ).delete();
		} // end try
		catch ( Exception e )
		{
		} // end catch

		return returnObj;
	} // end addBrandingImage


	/**
	 * Exits only after the user confirms. The visible screen's data is pulled first, so settings
	 * edited on that screen are saved to the properties before System.exit.
	 */
	protected void checkAndExit()
	// ------------------------------------------------
	{
		QuestionDialog questionDialog = new QuestionDialog( this, "\nAre you sure you want to exit?", "3D ImageScene", true );
		questionDialog.setYesButtonLabel( "  OK  " );
		questionDialog.setNoButtonLabel( "Cancel" );
		questionDialog.setVisible( true );
		if ( questionDialog.getResponse() )
		{
			// The unregistered dialog is shown before settings are saved and the program exits.
			if ( ! reginfo.registered )
			{
				UnRegDialog unRegDialog = new UnRegDialog( this, splashImage, reginfo );
				unRegDialog.setVisible( true );
			}

			// final push of scene data to store into the properties
			if ( visiblepanel == ip )
			{
				sceneData = ip.getImageSceneData();
			} // end if
			else if ( visiblepanel == isp )
			{
				sceneData = isp.getImageSceneData();
			} // end else if
			else if ( visiblepanel == iap )
			{
				sceneData = iap.getImageSceneData();
			} // end else if
			else if ( visiblepanel == vop )
			{
				sceneData = vop.getImageSceneData();
			} // end else if
			else if ( visiblepanel == sp )
			{
				sceneData = sp.getImageSceneData();
			} // end else if

			// push updated 'usual' values and directories to the Properties object
			sceneData.saveNonFaceSpecificIntoProperties( applicationProps );

			// store applications settings
			applicationProps.saveToFile();

			// Panel cleanup must run before System.exit, because nothing runs after it.
			iap.exitCleanup();
			System.exit( 0 );
		} // end if
		return;
	} // end checkAndExit


	String m_jarFilename;

	// Properties object
	ImageSceneProperties applicationProps = new ImageSceneProperties();

	Image bigIcon;
	Image splashImage;

} // end ImageSceneFrame
