/*
 * A modal dialog collects the settings for a batch image reduction: maximum dimension, JPEG
 * quality, progressive output, space replacement and the output naming scheme. It also collects
 * the source images and an output directory, and runs a worker thread that writes one JPEG per
 * source into that directory. Settings are read from the application property store when the
 * dialog is built and written back when the run ends or the dialog is dismissed. Start validates
 * the inputs, disables every control, relabels Cancel as Stop and starts BatchReduceThread. The
 * worker reports progress in statusLabel, appends each written name to outputFiles, then restores
 * the controls, saves the settings and closes the dialog. Stop sets the worker's flag, deletes the
 * partly written file and restores the controls itself.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

/**
 * The dialog is its own listener for the buttons, the quality scrollbar and window events, so all
 * user input arrives through actionPerformed, adjustmentValueChanged and windowClosing.
 */
public class BatchProcessingDialog extends Dialog implements ActionListener, 
	AdjustmentListener,WindowListener 
{
	protected Button			inputBrowseButton;
	protected Button			outputBrowseButton;
	protected Button			goButton;
	protected Button			closeButton;
	protected TextField			maxDimensionTextField;
	protected TextField			inputDirectoryTextField;
	protected TextField			outputDirectoryTextField;
	protected Checkbox			progressiveCheckbox;
	protected Checkbox			replaceSpacesCheckbox;
	protected Checkbox			retainFilenamesCheckbox;
	protected Checkbox			prefixFilenamesCheckbox;
	protected Checkbox			postfixFilenamesCheckbox;
	protected Label				jpegValueLabel;
	protected Label				maxDimensionLabel;
	protected Label				qualityLabel;
	protected Label				statusLabel;
	protected Label				bestCompressionLabel1;
	protected Label				bestCompressionLabel2;
	protected Label				bestQualityLabel1;
	protected Label				bestQualityLabel2;
	protected Label				outputFilenamesLabel;
	protected Scrollbar			jpegValueScrollbar;
	/**
	 * One ToolTip is created on the max dimension field, and the other components are registered
	 * with it. Every registration and tip change is wrapped in a try block whose failure is
	 * ignored.
	 */
	protected ToolTip			ttip;
	protected WinFileDialog		inputBrowseFileDialog;
	protected WinFileDialog		outputBrowseFileDialog;

	/**
	 * Centering on the parent happens only on the first show, so a position the user chose is kept
	 * when the dialog is shown again.
	 */
	protected boolean hasBeenVisible = false;
	protected ActionListener	m_actionListener;
	/**
	 * Holds the selection string returned by the input file dialog, in the form that
	 * WinFileDialogTools.getFileArray and getFilesDirectory parse. It is restored from and stored
	 * under batchReduceInputFiles.
	 */
	protected String			inputFiles;
	/**
	 * Reset to null on every show. The worker sets it to the output directory and appends "|" plus
	 * each written name, so output "C:\out" with two results gives "C:\out|a.jpg|b.jpg".
	 */
	protected String			outputFiles;
	/**
	 * Set when Start is pressed and cleared by Stop. It is not cleared when the worker finishes on
	 * its own.
	 */
	protected BatchReduceThread brThread;
	protected ImageSceneProperties	m_applicationProps;


	//	lets the user pick the source images without blocking the dialog
	static class InputBrowseThread extends Thread
	{
		/**
		 * actionPerformed passes the dialog as both owner and parent, so the two fields refer to
		 * the same object. The owner supplies the shared file dialog field, and the parent is
		 * re-enabled at the end.
		 */
		private BatchProcessingDialog	m_owner;
		String					m_defaultDirectory;
		BatchProcessingDialog	m_parentDialog;

		public InputBrowseThread(BatchProcessingDialog owner, String defaultDirectory,
			BatchProcessingDialog parentDialog)
		{
			m_owner = owner;
			setDaemon(true);
			m_defaultDirectory = defaultDirectory;
			m_parentDialog = parentDialog;
		}

		/**
		 * The file dialog is created on the first browse and kept in the owner, so later browses
		 * reuse it. The path is read after showDialog returns, and a null path leaves the current
		 * selection unchanged.
		 */
		public void run()
		{
			if (m_owner.inputBrowseFileDialog == null)
			{
				m_owner.inputBrowseFileDialog = new WinFileDialog(m_parentDialog, 
					"Select One or More Images (Use Ctrl-A to Select All)");
			}
			// The filter is a series of description and pattern pairs separated by vertical bars.
			// The last entry combines all listed extensions.
			m_owner.inputBrowseFileDialog.setFilter("JPG Files (*.jpg;*.jpeg)|*.jpg;*.jpeg|" +
				"GIF Files (*.gif)|*.gif|BMP Files (*.bmp)|*.bmp|PNG Files (*.png)|*.png|" +
				"Tiff Files (*.tif)|*.tif|WMF Files (*.wmf)|*.wmf|PCX Files (*.pcx)|*.pcx|" +
				"Image Files (jpg, gif, bmp, png, tif, wmf, pcx)|" +
				"*.jpg;*.jpeg;*.gif;*.bmp;*.png;*.tif;*.wmf;*.pcx||");
			m_owner.inputBrowseFileDialog.setMode(WinFileDialog.BROWSE);
			m_owner.inputBrowseFileDialog.setPath(m_defaultDirectory);
			m_owner.inputBrowseFileDialog.showDialog();
			String path = m_owner.inputBrowseFileDialog.getPath();
			if (path != null)
			{
				// setInputFiles may still reject the list if its directory equals the output
				// directory. In that case it shows a message and keeps the old selection.
				m_owner.setInputFiles(path);
			}
			// Runs on every path because actionPerformed disabled the dialog before starting this
			// thread. Without this call the dialog would stay disabled after browsing.
			m_parentDialog.setEnabled(true);
		}
	}	//	end of InputBrowseThread class


	//	lets the user pick the output directory without blocking the dialog
	static class OutputBrowseThread extends Thread
	{
		/**
		 * Same owner and parent arrangement as InputBrowseThread, with the output file dialog
		 * field shared across browses.
		 */
		private BatchProcessingDialog	m_owner;
		String					m_defaultDirectory;
		BatchProcessingDialog	m_parentDialog;

		public OutputBrowseThread(BatchProcessingDialog owner, String defaultDirectory,
			BatchProcessingDialog parentDialog)
		{
			m_owner = owner;
			setDaemon(true);
			m_defaultDirectory = defaultDirectory;
			m_parentDialog = parentDialog;
		}

		public void run()
		{
			if (m_owner.outputBrowseFileDialog == null)
			{
				m_owner.outputBrowseFileDialog = new WinFileDialog(m_parentDialog, "Output Directory");
			}
			// Directory mode with an empty extension, so the returned path names a folder rather
			// than a file.
			m_owner.outputBrowseFileDialog.setMode(WinFileDialog.DIRECTORY);
			m_owner.outputBrowseFileDialog.setFilter("No Files:|*.trivista|");
			m_owner.outputBrowseFileDialog.setExt("");
			m_owner.outputBrowseFileDialog.setPath(m_defaultDirectory);
			m_owner.outputBrowseFileDialog.showDialog();
			String path = m_owner.outputBrowseFileDialog.getPath();
			if (path != null)
			{
				// The separator is appended so the comparison below matches the input field, which
				// also ends in one. For example, "C:\pics" becomes "C:\pics\" and equals an input
				// field holding "C:\pics\".
				if (path.endsWith(File.separator) == false)
				{
					path = path + File.separator;
				}
				// A match is rejected with a message and the output field keeps its previous
				// value.
				if (path.equals(m_owner.inputDirectoryTextField.getText()))
				{
					String errMsg = "Output directory cannot be the same as where the " +
									"input images reside.\n\nPlease select a different " +
									"output directory";
					new MessageDialog((Frame)m_owner.getParent(), errMsg, 
									  "3D Image Scene", true, m_parentDialog);
				}
				else if (!path.startsWith("A:") && !path.startsWith("B:") && 
						 !path.startsWith("a:") && !path.startsWith("b:"))
				{
					// Reached only for paths that do not start with A: or B: in either case. Paths
					// on those drives go to the final else branch and are refused without a
					// writability check.
					if (!WinFileDialogTools.isWritable(path))
					{
						String errMsg = WinFileDialogTools.getFilesDirectory(path) + 
										" is not writable.\n\nPlease select a different " +
										"output directory";
						new MessageDialog((Frame)m_owner.getParent(), errMsg, 
										  "3D Image Scene", true, m_parentDialog);
					}
					else
					{
						// The field is updated only after both checks pass, so Start always sees
						// the last accepted directory.
						m_owner.outputDirectoryTextField.setText(path);
					}
				}
				else
				{
					String errMsg = "Output directory cannot be on A: or B:.\n\n" +
									"Please select a different output directory";
					new MessageDialog((Frame)m_owner.getParent(), errMsg, 
									  "3D Image Scene", true, m_parentDialog);
				}
			}
			// Re-enables the dialog that actionPerformed disabled, on accept, reject or cancel
			// alike.
			m_parentDialog.setEnabled(true);
		}
	}	//	end of OutputBrowseThread class


	//	reduces the selected images one after the other
	static class BatchReduceThread extends Thread
	{
		private BatchProcessingDialog	m_owner;
		protected String				m_fileList;
		protected String				m_outputDirectory;
		/**
		 * The maximum dimension in pixels, already checked by Start to lie between 128 and 640.
		 */
		protected int					m_outputSize;
		/**
		 * The scrollbar value, which ranges from 5 to 95.
		 */
		protected int					m_quality;
		protected boolean				m_progressive;
		protected boolean				m_replaceSpaces;
		/**
		 * Holds the full path of the file being copied or encoded, and is null between files.
		 * cleanup deletes whatever it names, so Stop can remove a partial result.
		 */
		protected String				m_currentOutputFilename;
		protected BatchProcessingDialog	m_batchReduceDialog;
		/**
		 * Set by Stop; the thread then deletes the file it is writing and ends without touching the
		 * dialog, whose controls Stop has already restored.
		 */
		protected volatile boolean		m_stopped;

		/**
		 * All options except the naming scheme are captured here. The naming scheme is read live
		 * from the radio checkboxes, which stay disabled for the whole run.
		 */
		public BatchReduceThread(BatchProcessingDialog owner, String fileList, 
			String outputDirectory, int outputSize, int quality, boolean progressive, 
			boolean replaceSpaces, BatchProcessingDialog batchReduceDialog)
		{
			m_owner = owner;
			setDaemon(true);
			m_fileList = fileList;
			m_outputDirectory = outputDirectory;
			m_outputSize = outputSize;
			m_quality = quality;
			m_progressive = progressive;
			m_replaceSpaces = replaceSpaces;
			m_batchReduceDialog = batchReduceDialog;
		}

		public void run()
		{
			// Records the output directory as passed, before a separator is appended below.
			// getOutputFiles therefore returns it without a trailing separator unless the user's
			// path had one.
			m_owner.outputFiles = m_outputDirectory;
			String[] fileArray = WinFileDialogTools.getFileArray(m_fileList);
			String directory = WinFileDialogTools.getFilesDirectory(m_fileList);
			// A separator is added only to a non-empty directory, so an empty directory does not
			// become a lone separator in front of each file name.
			if ((directory.trim().length() > 0) && 
				(directory.endsWith(File.separator) == false))
			{
				directory = directory + File.separator;
			}
			if (m_outputDirectory.endsWith(File.separator) == false)
			{
				m_outputDirectory = m_outputDirectory + File.separator;
			}

			// Created on the first JPEG and reused for the rest. Each image is removed again after
			// loading, so the tracker does not keep earlier images.
			MediaTracker tracker = null;
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			// Collisions are checked only against names produced earlier in this run.
			Vector<String> usedNames = new Vector<String>();
			for (int i = 0; i < fileArray.length; i++)
			{
				// Checked before each file, so Stop takes effect at the next file boundary even if
				// the worker is between steps.
				if (m_stopped)
				{
					return;
				}
				m_owner.statusLabel.setText("reducing " + fileArray[i] + "  -  " + 
					(i + 1) + " of " + fileArray.length);
				String inputFile = directory + fileArray[i];

				// The base name is cut at the last dot. "my photo.v2.png" gives "my photo.v2", and
				// with space replacement on it becomes "my_photo.v2".
				int dotIndex = fileArray[i].lastIndexOf(".");
				String baseName;
				if (dotIndex != -1)
				{
					baseName = fileArray[i].substring(0, dotIndex);
				}
				else
				{
					baseName = fileArray[i];
				}
				if (m_replaceSpaces)
				{
					baseName = baseName.replace(' ', '_');
				}

				// build a target name not yet used in this run
				String outputName;
				// Every output ends in .jpg whatever the input type, so "a.png" and "a.jpg" share
				// base "a". Postfix gives "a_r.jpg" then "a_r1.jpg", prefix gives "r_a.jpg" then
				// "r1_a.jpg", and retain gives "a.jpg" then "a1.jpg".
				if (m_owner.postfixFilenamesCheckbox.getState())
				{
					outputName = baseName + "_r.jpg";
					int count = 1;
					while (usedNames.contains(outputName))
					{
						outputName = baseName + "_r" + count + ".jpg";
						count++;
					}
				}
				else if (m_owner.prefixFilenamesCheckbox.getState())
				{
					outputName = "r_" + baseName + ".jpg";
					int count = 1;
					while (usedNames.contains(outputName))
					{
						outputName = "r" + count + "_" + baseName + ".jpg";
						count++;
					}
				}
				else
				{
					outputName = baseName + ".jpg";
					int count = 1;
					while (usedNames.contains(outputName))
					{
						outputName = baseName + count + ".jpg";
						count++;
					}
				}
				// The name is reserved before the file is written, so a failed file still blocks
				// its name for later entries.
				usedNames.addElement(outputName);

				// JPEG images that are already small enough are copied unchanged
				if (inputFile.endsWith(".jpg") || inputFile.endsWith(".jpeg"))
				{
					// The extension test is case-sensitive, so names ending in ".JPG" skip this
					// block and are always re-encoded.
					try
					{
						if (tracker == null)
						{
							tracker = new MediaTracker((Frame)m_owner.getParent());
						}
						Image image = toolkit.getImage(inputFile);
						tracker.addImage(image, 0);
						// Blocks this worker until the image loads or fails. An interrupt or any
						// other exception lands in the outer catch and falls through to
						// re-encoding.
						tracker.waitForAll();
						tracker.removeImage(image, 0);
						// A width of -1 means the size is unknown, so the image is re-encoded. The
						// comparison is strict: with a maximum of 320, a 300x200 image is copied
						// but a 320x200 image is re-encoded.
						if ((image.getWidth(null) != -1) &&
							(image.getWidth(null) < m_outputSize) && 
							(image.getHeight(null) < m_outputSize))
						{
							// Set before copying so that a Stop during the copy can delete the
							// partial file.
							m_currentOutputFilename = m_outputDirectory + outputName;
							try
							{
								FileCopier.copyFile(inputFile, m_outputDirectory + outputName);
								// If Stop arrived during the copy, the copied file is deleted and
								// the worker ends without touching the controls.
								if (m_stopped)
								{
									cleanup();
									return;
								}
								m_currentOutputFilename = null;
								m_owner.outputFiles = m_owner.outputFiles + "|" + outputName;
								continue;
							}
							catch (Exception copyEx)
							{
								m_currentOutputFilename = null;
								new MessageDialog((Frame)m_owner.getParent(), 
												  "An error occurred while reducing " + fileArray[i], 
												  "3D Image Scene", true, m_batchReduceDialog);
								break;
							}
						}
					}
					catch (Exception ex)
					{
						// fall back to reducing the image
					}
				}

				// Every file that was not copied goes through here, including JPEGs whose size
				// could not be read.
				m_currentOutputFilename = m_outputDirectory + outputName;
				// SaveSmallerImage reports failure through its return value, which is checked
				// after the stop flag.
				boolean success = TVImageEdit.SaveSmallerImage(m_outputSize, m_quality, 
					m_progressive, inputFile, m_currentOutputFilename);
				if (m_stopped)
				{
					cleanup();
					return;
				}
				m_currentOutputFilename = null;
				// A failed file stops the batch, so the remaining files are skipped and only
				// earlier names stay in outputFiles.
				if (!success)
				{
					new MessageDialog((Frame)m_owner.getParent(), 
									  "An error occurred while reducing " + fileArray[i], 
									  "3D Image Scene", true, m_batchReduceDialog);
					break;
				}
				m_owner.outputFiles = m_owner.outputFiles + "|" + outputName;
			}

			// Reached after the last file or a break, but not after a Stop, whose return skips
			// this block because Stop has already restored these controls.
			m_owner.statusLabel.setText("");
			m_owner.goButton.setEnabled(true);
			m_owner.inputBrowseButton.setEnabled(true);
			m_owner.outputBrowseButton.setEnabled(true);
			m_owner.progressiveCheckbox.setEnabled(true);
			m_owner.replaceSpacesCheckbox.setEnabled(true);
			m_owner.maxDimensionTextField.setEnabled(true);
			m_owner.jpegValueScrollbar.setEnabled(true);
			m_owner.jpegValueLabel.setEnabled(true);
			m_owner.maxDimensionLabel.setEnabled(true);
			m_owner.qualityLabel.setEnabled(true);
			m_owner.bestCompressionLabel1.setEnabled(true);
			m_owner.bestCompressionLabel2.setEnabled(true);
			m_owner.bestQualityLabel1.setEnabled(true);
			m_owner.bestQualityLabel2.setEnabled(true);
			m_owner.inputDirectoryTextField.setEnabled(true);
			m_owner.outputDirectoryTextField.setEnabled(true);
			m_owner.outputFilenamesLabel.setEnabled(true);
			m_owner.retainFilenamesCheckbox.setEnabled(true);
			m_owner.prefixFilenamesCheckbox.setEnabled(true);
			m_owner.postfixFilenamesCheckbox.setEnabled(true);
			// Resets the close button to Cancel mode, which actionPerformed tests by its label.
			m_owner.closeButton.setLabel("Cancel");
			try 
			{
				m_owner.ttip.setTipText(m_owner.closeButton, "Dismiss this window");
			}
			catch(Exception ex){
				// tooltip failures are ignored
			}
			// Settings are saved before the dialog is hidden and disposed, so a finished run also
			// persists them.
			m_owner.saveApplicationProps();

			// parent should regain focus
			m_owner.setVisible(false);
			((Frame)m_owner.getParent()).toFront();
			m_owner.dispose();
		}

		//	delete the partially written output file
		public void cleanup()
		{
			// Called both by Stop on the event thread and by the worker after its step ends. A
			// second call deletes the same path again, which is harmless once the file is gone.
			if (m_currentOutputFilename != null)
			{
				try
				{
					new File(m_currentOutputFilename).delete();
				}
				catch (Exception ex)
				{
					// nothing more can be done
				}
			}
		}
	}	//	end of BatchReduceThread class

	
	/**
	 * Builds a modal dialog and fills it from properties with defaults: dimension 320, quality 85,
	 * not progressive, spaces replaced, original names kept.
	 */
	BatchProcessingDialog(Frame p, ImageSceneProperties applicationProps)
	{
		super(p,"Batch Reduce",true);
		String tip;
		String property = "";
		
		m_applicationProps = applicationProps;
		addWindowListener(this);
		setLayout(new BorderLayout());

		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		// One constraints object is reused for every component. setConstraints copies it, so each
		// field changed for one component carries over to the next unless it is reset.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weighty = 1;

		int xPos = 0;
		maxDimensionLabel = new Label("Max Dimension:");		
		constraints.insets = new Insets(5, 0, 5, 0);
		constraints.gridx = xPos++;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor= GridBagConstraints.WEST;
		layout.setConstraints(maxDimensionLabel, constraints);
		add(maxDimensionLabel);

		// The text is not checked here. An out-of-range stored value is accepted until Start
		// validates it.
		property = m_applicationProps.getProperty("batchReduceMaxDimension", "320");
		maxDimensionTextField = new TextField(property, 4);
		constraints.gridx = xPos++;
		constraints.gridy = 0;
		layout.setConstraints(maxDimensionTextField, constraints);
		add(maxDimensionTextField);
		ttip = new ToolTip(maxDimensionTextField, "Maximum pixel size of the output image.");
		
		xPos = 1;
		int yPos = 1;
		qualityLabel = new Label("JPEG Quality:");		
		constraints.insets = new Insets(5, 0, 0, 0);
		constraints.gridx = 0;
		constraints.gridy = yPos;
		layout.setConstraints(qualityLabel, constraints);
		add(qualityLabel);

		// The label shows the stored text as is, while the scrollbar below gets a parsed value.
		property = m_applicationProps.getProperty("batchReduceJpegQuality", "85");
		jpegValueLabel = new Label(property);
		constraints.gridx = xPos++;
		constraints.gridy = yPos;
		constraints.weightx = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		layout.setConstraints(jpegValueLabel, constraints);
		add(jpegValueLabel);

		int propertyValue;
		try
		{
			// A missing or non-numeric value falls back to 85.
			propertyValue = Integer.parseInt(m_applicationProps.getProperty("batchReduceJpegQuality", "85"));
		}
		catch (Exception ex)
		{
			 propertyValue = 85;
		}
		
		// Visible amount 1 with maximum 96 makes the highest reachable value 95, so the range is 5
		// to 95. AWT clamps a stored value outside that range.
		jpegValueScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, propertyValue, 
			1, 5, 96);
		jpegValueScrollbar.setBlockIncrement(5);
		jpegValueScrollbar.addAdjustmentListener(this);
		constraints.gridx = xPos;
		constraints.gridy = yPos;
		constraints.weightx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(jpegValueScrollbar, constraints);
		add(jpegValueScrollbar);
		tip = "Trade off file size for image quality";
		try
		{
			ttip.registerComponent(jpegValueScrollbar, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		// A two-row label panel under the left end of the scrollbar.
		Container vPanel = new Panel();
		vPanel.setLayout(layout);
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridx = xPos;
		constraints.gridy = yPos+1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(vPanel, constraints);
		add(vPanel);

		bestCompressionLabel1 = new Label("Smaller");
		// A negative internal padding pulls the two label rows closer together.
		constraints.ipady = -7;			// reduce space
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(bestCompressionLabel1, constraints);
		vPanel.add(bestCompressionLabel1);
		tip = "Smaller file size at the expense of image quality " + 
			"(more compression)";
		try
		{
			ttip.registerComponent(bestCompressionLabel1, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}
		bestCompressionLabel2 = new Label("File Size");
		constraints.gridx = 0;
		constraints.gridy = 1;
		layout.setConstraints(bestCompressionLabel2, constraints);
		vPanel.add(bestCompressionLabel2);
		tip = "Smaller file size at the expense of image quality " + 
			"(more compression)";
		try
		{
			ttip.registerComponent(bestCompressionLabel2, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		// The matching panel at the right end under the scrollbar, anchored east.
		Container vPanel2 = new Panel();
		vPanel2.setLayout(layout);
		constraints.ipady = 0;			// reset to default
		constraints.gridx = 3;
		constraints.gridy = yPos+1;
		constraints.weightx = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(vPanel2, constraints);
		add(vPanel2);
		bestQualityLabel1 = new Label("Higher Quality");
		constraints.ipady = -7;			// reduce space
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(bestQualityLabel1, constraints);
		vPanel2.add(bestQualityLabel1);
		tip = "Higher image quality at the expense of file size " + 
			"(less compression)";
		try
		{
			ttip.registerComponent(bestQualityLabel1, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}
		bestQualityLabel2 = new Label("Images");
		constraints.gridx = 0;
		constraints.gridy = 1;
		layout.setConstraints(bestQualityLabel2, constraints);
		vPanel2.add(bestQualityLabel2);
		tip = "Higher image quality at the expense of file size " + 
			"(less compression)";
		try
		{
			ttip.registerComponent(bestQualityLabel2, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		// Row 3 is left empty, and rows continue from 4.
		yPos = 4;
		property = m_applicationProps.getProperty("batchReduceProgressive", "false");
		// Boolean.valueOf yields true only for "true" ignoring case, so any other stored text
		// gives false.
		boolean propertyState = Boolean.valueOf(property).booleanValue();
		progressiveCheckbox = new Checkbox("Progressive");
		progressiveCheckbox.setState(propertyState);
		constraints.insets = new Insets(10, 0, 5, 0);
		constraints.ipady = 0;
		constraints.gridx = 1;
		constraints.gridy = yPos;
		constraints.weighty = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		layout.setConstraints(progressiveCheckbox, constraints);
		add(progressiveCheckbox);
		tip = "If checked, images will be written in progressive JPEG format";
		try 
		{
			ttip.registerComponent(progressiveCheckbox, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		property = m_applicationProps.getProperty("batchReduceReplaceSpaces", "true");
		propertyState = Boolean.valueOf(property).booleanValue();
		replaceSpacesCheckbox = new Checkbox("Replace blank spaces with " +
			"underscores in the (reduced) target images");
		replaceSpacesCheckbox.setState(propertyState);
		constraints.insets = new Insets(10, 0, 5, 0);
		constraints.ipady = 0;
		constraints.gridx = 1;
		constraints.gridy = ++yPos;
		constraints.weighty = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		layout.setConstraints(replaceSpacesCheckbox, constraints);
		add(replaceSpacesCheckbox);
		tip = "Blank spaces can cause problems for some Web browsers";
		try 
		{
			ttip.registerComponent(replaceSpacesCheckbox, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		outputFilenamesLabel = new Label("Output Filenames:");		
		constraints.gridx = 0;
		constraints.gridy = ++yPos;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		layout.setConstraints(outputFilenamesLabel, constraints);
		add(outputFilenamesLabel);

		Container radioCheckboxPanel = new Panel();
		radioCheckboxPanel.setLayout(layout);
		constraints.gridx = 1;
		constraints.gridy = yPos;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(radioCheckboxPanel, constraints);
		add(radioCheckboxPanel);

		// The three boxes form a radio group. If the stored value is none of the three names, no
		// box is selected, and both the worker and saveApplicationProps then fall through to
		// keeping the original names.
		property = m_applicationProps.getProperty("batchReducePrefixOrPostfix", "RetainOriginal");
		propertyState = false;
		if (property.equals("RetainOriginal"))
		{
			propertyState = true;
		}
		CheckboxGroup cbGroup = new CheckboxGroup();
		retainFilenamesCheckbox = new Checkbox("Retain Original Filenames", 
				propertyState, cbGroup);	
		constraints.insets = new Insets(0, 0, 0, 10);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		layout.setConstraints(retainFilenamesCheckbox, constraints);
		radioCheckboxPanel.add(retainFilenamesCheckbox);
		tip = "Reduced images will have same filenames as the original images";
		try 
		{
			ttip.registerComponent(retainFilenamesCheckbox, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		propertyState = false;
		if (property.equals("Prefix"))
		{
			propertyState = true;
		}
		prefixFilenamesCheckbox = new Checkbox("Prefix with \"r_\"", 
						propertyState, cbGroup);	
		constraints.gridx = 1;
		layout.setConstraints(prefixFilenamesCheckbox, constraints);
		radioCheckboxPanel.add(prefixFilenamesCheckbox);
		tip = "Reduced images will have \"r_\" prefixed to the original" + 
				  " image filenames";
		try 
		{
			ttip.registerComponent(prefixFilenamesCheckbox, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		propertyState = false;
		if (property.equals("Postfix"))
		{
			propertyState = true;
		}
		postfixFilenamesCheckbox = new Checkbox("Postfix with \"_r\"", 
						propertyState, cbGroup);	
		constraints.gridx = 2;
		layout.setConstraints(postfixFilenamesCheckbox, constraints);
		radioCheckboxPanel.add(postfixFilenamesCheckbox);
		tip = "Reduced images will have \"_r\" appended to the original" +
			   " image filenames";
		try 
		{
			ttip.registerComponent(postfixFilenamesCheckbox, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		Container paragraphPanel = new Panel();
		paragraphPanel.setLayout(layout);
		constraints.insets = new Insets(10, 0, 5, 0);
		constraints.gridx = 0;
		constraints.gridy = ++yPos;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(paragraphPanel, constraints);
		add(paragraphPanel);

		inputBrowseButton = new Button("Select Source Images");
		inputBrowseButton.addActionListener(this);
		constraints.insets = new Insets(5, 0, 5, 0);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(inputBrowseButton, constraints);
		paragraphPanel.add(inputBrowseButton);
		tip = "Select images to batch reduce (creating target images)";
		try 
		{
			ttip.registerComponent(inputBrowseButton, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		// initialize input files to default value
		property = "";
		// The previous selection is restored, and its directory is shown with a trailing separator
		// added when it is non-empty.
		inputFiles = m_applicationProps.getProperty("batchReduceInputFiles", property);
		String directory = WinFileDialogTools.getFilesDirectory(inputFiles);
		if ((directory.trim().length() > 0) && 
			(directory.endsWith(File.separator) == false))
		{
			directory = directory + File.separator;
		}
		inputDirectoryTextField = new TextField(64);
		inputDirectoryTextField.setEditable(false);
		inputDirectoryTextField.setText(directory);
		constraints.insets = new Insets(5, 5, 5, 0);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(inputDirectoryTextField, constraints);
		paragraphPanel.add(inputDirectoryTextField);

		outputBrowseButton = new Button("Select Output Directory");
		outputBrowseButton.addActionListener(this);
		constraints.insets = new Insets(5, 0, 5, 0);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		layout.setConstraints(outputBrowseButton, constraints);
		paragraphPanel.add(outputBrowseButton);
		tip = "Select folder where target images are to be created";
		try 
		{
			ttip.registerComponent(outputBrowseButton, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		// The default output folder is built under the Java installation directory given by
		// java.home.
		String defaultOutputDirectory = System.getProperty("java.home") + 
			File.separator + "ImageScene" + File.separator + 
			"MyImageScenes" + File.separator + "ReducedImages" + File.separator; 
		outputDirectoryTextField = new TextField(64);
		outputDirectoryTextField.setEditable(false);
		property = m_applicationProps.getProperty("batchReduceOutputDirectory", 
											defaultOutputDirectory);
		outputDirectoryTextField.setText(property);
		constraints.insets = new Insets(5, 5, 5, 0);
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(outputDirectoryTextField, constraints);
		paragraphPanel.add(outputDirectoryTextField);

		// Jumps to row 8 for the buttons, leaving the rows in between unused.
		yPos = 8;
		Container buttonContainer = new Panel();
		// The buttons are centered with 40 pixels between them.
		buttonContainer.setLayout(new FlowLayout(FlowLayout.CENTER, 40, 10));
		constraints.insets = new Insets(15, 0, 0, 0);
		constraints.gridx = 0;
		constraints.gridy = yPos;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(buttonContainer, constraints);
		// The position comes from the constraints set just above.
		add(buttonContainer);

		goButton = new Button(" Start ");
		goButton.addActionListener(this);
		buttonContainer.add(goButton);
		tip = "Start image processing";
		try 
		{
			ttip.registerComponent(goButton, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		closeButton = new Button("Cancel");
		closeButton.addActionListener(this);
		buttonContainer.add(closeButton);
		tip = "Dismiss this window";
		try 
		{
			ttip.registerComponent(closeButton, tip);
		}
		catch(Exception ex){
			// tooltip failures are ignored
		}

		// add status label
		statusLabel = new Label("");		
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.gridx = 0;
		constraints.gridy = ++yPos;
		constraints.weightx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(statusLabel, constraints);
		add(statusLabel);
	}	//	end of BatchProcessingDialog
	

	/**
	 * Clears outputFiles on every show, so a caller reading getOutputFiles after the dialog closes
	 * sees only the latest run.
	 */
	public void setVisible(boolean show) 
	{
		if (show) 
		{
			outputFiles = null;
			pack();
			if (!hasBeenVisible) 
			{
				Dimension screensize = getToolkit().getScreenSize();
				Rectangle parentBounds = getParent().getBounds();
				Dimension mySize = getSize();

				// Centers on the parent and then clamps to the screen. A parent at (100,100) sized
				// 800x600 and a 500x400 dialog gives (250,200). On a 1024-wide screen x cannot
				// exceed 524, and negative values become 0.
				int x = parentBounds.x + (parentBounds.width / 2) - (mySize.width / 2);
				int y = parentBounds.y + (parentBounds.height / 2) - (mySize.height / 2);
				x = Math.min(x, screensize.width - mySize.width);
				y = Math.min(y, screensize.height - mySize.height);
				setBounds(Math.max(x, 0), Math.max(y, 0), mySize.width, mySize.height);
			}
			hasBeenVisible = true;
		}
		super.setVisible(show);
	}	//	end of setVisible method

	
	public void adjustmentValueChanged(AdjustmentEvent ae) 
	{
		// The label mirrors the scrollbar, and saveApplicationProps stores the label text as the
		// quality.
		jpegValueLabel.setText(Integer.toString(ae.getValue()));
	}	//	end of adjustmentValueChanged method

	
	public void actionPerformed(ActionEvent ae) 
	{
		Object source = ae.getSource();

		if (source == closeButton)
		{
			// The button label is the only record of whether a run is active: "Cancel" when idle
			// and "Stop" while the worker runs.
			if (closeButton.getLabel().equals("Cancel"))
			{
				saveApplicationProps();

				// parent should regain focus
				setVisible(false);
				((Frame)getParent()).toFront();
				dispose();
				return;
			}
			else	// stop the reducing thread
			{
				// brThread is null if no run was started from this dialog, in which case only the
				// controls are reset.
				if (brThread != null)
				{
					// The partial file is removed now; the worker deletes the file it was
					// writing again when its step ends, so the file is not recreated after deletion.
					brThread.m_stopped = true;
					brThread.cleanup();
					brThread = null;
				}

				// Restores the same controls that Start disabled, because the stopped worker
				// returns without doing so.
				statusLabel.setText("");
		
				goButton.setEnabled(true);
				inputBrowseButton.setEnabled(true);
				outputBrowseButton.setEnabled(true);
				progressiveCheckbox.setEnabled(true);
				replaceSpacesCheckbox.setEnabled(true);
				maxDimensionTextField.setEnabled(true);
				jpegValueScrollbar.setEnabled(true);
				jpegValueLabel.setEnabled(true);
				maxDimensionLabel.setEnabled(true);
				qualityLabel.setEnabled(true);
				bestCompressionLabel1.setEnabled(true);
				bestCompressionLabel2.setEnabled(true);
				bestQualityLabel1.setEnabled(true);
				bestQualityLabel2.setEnabled(true);
				inputDirectoryTextField.setEnabled(true);
				outputDirectoryTextField.setEnabled(true);
				outputFilenamesLabel.setEnabled(true);
				retainFilenamesCheckbox.setEnabled(true);
				prefixFilenamesCheckbox.setEnabled(true);
				postfixFilenamesCheckbox.setEnabled(true);
				closeButton.setLabel("Cancel");
				try 
				{
					String tip = "Dismiss this window";
					ttip.setTipText(closeButton, tip);
				}
				catch(Exception ex){
					// tooltip failures are ignored
				}
				return;
			}
		}
		else if (source == goButton)
		{
			// validate inputs

			// check max dimension
			int maxDimension = 0;
			try 
			{
				// Values outside 128 to 640 are rejected. For example, 100 or 700 shows the range
				// message, and text such as "abc" raises NumberFormatException.
				maxDimension = Integer.parseInt(maxDimensionTextField.getText());
				if ((maxDimension < 128) || (maxDimension > 640))
				{
					String errMsg = "Please enter a value between 128 and 640 in " +
									"the Max Dimension field";
					new MessageDialog((Frame)this.getParent(), errMsg, 
									"3D Image Scene", true, this);
					return;
				}
			}
			catch (NumberFormatException nfe)
			{
				String errMsg = "Please enter a valid number in the Max Dimension field";
				new MessageDialog((Frame)this.getParent(), errMsg, 
								  "3D Image Scene", true, this);
				return;
			}

			// check inputFiles
			if ((inputFiles == null) || (inputFiles.length() < 1))
			{
				String errMsg = "Please select some input files.";
				new MessageDialog((Frame)this.getParent(), errMsg, 
								  "3D Image Scene", true, this);
				return;
			}

			// check outputDirectory
			String outputDirectory = outputDirectoryTextField.getText();
			// The field is read-only and only the output browse sets it, apart from the stored or
			// default value.
			if ((outputDirectory == null) || (outputDirectory.length() < 1))
			{
				String errMsg = "Please select a valid output directory.";
				new MessageDialog((Frame)this.getParent(), errMsg, 
								  "3D Image Scene", true, this);
				return;
			}

			// Every setting is locked for the run. The worker reads the naming checkboxes live, so
			// they must not change mid-run.
			goButton.setEnabled(false);
			inputBrowseButton.setEnabled(false);
			outputBrowseButton.setEnabled(false);
			progressiveCheckbox.setEnabled(false);
			replaceSpacesCheckbox.setEnabled(false);
			maxDimensionTextField.setEnabled(false);
			jpegValueScrollbar.setEnabled(false);
			jpegValueLabel.setEnabled(false);
			maxDimensionLabel.setEnabled(false);
			qualityLabel.setEnabled(false);
			bestCompressionLabel1.setEnabled(false);
			bestCompressionLabel2.setEnabled(false);
			bestQualityLabel1.setEnabled(false);
			bestQualityLabel2.setEnabled(false);
			inputDirectoryTextField.setEnabled(false);
			outputDirectoryTextField.setEnabled(false);
			outputFilenamesLabel.setEnabled(false);
			retainFilenamesCheckbox.setEnabled(false);
			prefixFilenamesCheckbox.setEnabled(false);
			postfixFilenamesCheckbox.setEnabled(false);
			// Switches the close button into Stop mode, which the closeButton branch above checks
			// by label.
			closeButton.setLabel("Stop");
			try 
			{
				String tip = "Stop the image processing";
				ttip.setTipText(closeButton, tip);
			}
			catch(Exception ex){
				// tooltip failures are ignored
			}
			// The quality is read from the scrollbar, not the label, so it is always within 5 to
			// 95.
			int quality = jpegValueScrollbar.getValue();
			boolean progressive = progressiveCheckbox.getState();
			boolean replaceSpaces = replaceSpacesCheckbox.getState();
			brThread = new BatchReduceThread(this, inputFiles,
				outputDirectory, maxDimension, quality,
				progressive, replaceSpaces, this); 	
			brThread.start();
		}
		else if (source == inputBrowseButton)
		{
			// The dialog is disabled while the browse thread runs, and that thread re-enables it
			// when it finishes.
			setEnabled(false);
			String directory = inputDirectoryTextField.getText();
			InputBrowseThread ibThread = new InputBrowseThread(this, directory, this); 	
			ibThread.start();		
		}
		else if (source == outputBrowseButton)
		{
			setEnabled(false);
			String directory = outputDirectoryTextField.getText();
			OutputBrowseThread obThread = new OutputBrowseThread(this, directory, this); 	
			obThread.start();		
		}
	}	//	end of actionPerformed method

	
	public void windowOpened(WindowEvent we){}
	
	public void windowClosing(WindowEvent we)
	{
		// Closing the window is ignored while a run is active, which is shown by Start being
		// disabled. The user must press Stop first.
		if (goButton.isEnabled())
		{
			saveApplicationProps();

			// parent should regain focus
			setVisible(false);
			((Frame)getParent()).toFront();
			dispose();
		}
	}
	
	public void windowClosed(WindowEvent we){}
	
	public void windowIconified(WindowEvent we){}
	
	public void windowDeiconified(WindowEvent we){}
	
	public void windowActivated(WindowEvent we){}
	
	public void windowDeactivated(WindowEvent we){}
	

	public Insets getInsets()
	{
		Insets insets = super.getInsets();
		// Adds 10 pixels at the top and 5 on each side to the frame insets.
		return new Insets(insets.top + 10, insets.left + 5, insets.bottom, insets.right + 5);
	}	//	end of getInsets method


	//	save all properties in m_applicationProps & save this property list to the 
	//	application properties file
	protected void saveApplicationProps()
	{
		// The quality is taken from the label text, which adjustmentValueChanged keeps equal to
		// the scrollbar value.
		m_applicationProps.put("batchReduceMaxDimension", maxDimensionTextField.getText());
		m_applicationProps.put("batchReduceJpegQuality", jpegValueLabel.getText());
		m_applicationProps.put("batchReduceProgressive", 
					String.valueOf(progressiveCheckbox.getState()));
		m_applicationProps.put("batchReduceReplaceSpaces", 
					String.valueOf(replaceSpacesCheckbox.getState()));
		
		String propValue = ""; 
		// The radio group allows at most one selection. When neither prefix nor postfix is set,
		// RetainOriginal is stored.
		if (prefixFilenamesCheckbox.getState())
		{
			propValue = "Prefix";
		}
		else if (postfixFilenamesCheckbox.getState())
		{
			propValue = "Postfix";
		}
		else
		{
			propValue = "RetainOriginal";
		}
		
		m_applicationProps.put("batchReducePrefixOrPostfix", propValue);
		m_applicationProps.put("batchReduceOutputDirectory", 
						outputDirectoryTextField.getText());

		// Writes the whole store, including batchReduceInputFiles, which setInputFiles put there
		// earlier.
		m_applicationProps.saveToFile();
	}	//	end of saveApplicationProps method
	
	
	// helper methods
	public void setInputFiles(String fileList)
	{
		// check directory
		String directory = WinFileDialogTools.getFilesDirectory(fileList);
		// The directory is normalised the same way as in the constructor, so it can be compared
		// with the output field, which ends in a separator.
		if ((directory.trim().length() > 0) && 
			(directory.endsWith(File.separator) == false))
		{
			directory = directory + File.separator;
		}
		// On a match the selection is refused with a message, and inputFiles and the field keep
		// their old values.
		if (directory.equals(outputDirectoryTextField.getText()))
		{
			String errMsg = "Input files cannot be from the same directory" +
							" as the Output Directory\n\nPlease select input files " +
							"from a different directory";
			new MessageDialog((Frame)this.getParent(), errMsg, 
							  "3D Image Scene", true, this);
			return;
		}
		
		inputFiles = fileList;
		inputDirectoryTextField.setText(directory);
		// Stored at once but written to disk only at the next saveApplicationProps.
		m_applicationProps.put("batchReduceInputFiles", inputFiles);
	}	
	
	public String getOutputFiles()
	{
		// Returns null until a run starts after the latest show. Otherwise it returns the output
		// directory followed by "|" and each written name.
		return outputFiles;
	}	
}	//	end of BatchProcessingDialog class
