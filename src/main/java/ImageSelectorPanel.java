import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Second screen: the thumbnails of the picture folder, of which the user selects those of the
 * scene, in their order. The folder is loaded by an ImageLoaderThread into the canvas.
 */
public class ImageSelectorPanel extends Panel
        implements ActionListener, ItemListener
{
    /** The longer side of the thumbnails shown on this screen. */
    protected static final int THUMBNAIL_SIZE = 90;
    protected static final int MAX_RECENT = 8;

    protected Frame parentFrame;
    protected ImageSelectorCanvas imageCanvas = new ImageSelectorCanvas();
    protected Choice recentChoice = new Choice();
    protected Label statusLabel = new Label("");
    protected ImageSceneData m_sceneData = new ImageSceneData();
    protected ImageSceneProperties m_applicationProps;

    // What the loader thread fills in, one entry per loaded file, in the same order
    protected Vector m_imageVector = new Vector();
    protected Vector m_nameVector = new Vector();
    protected Vector m_dimensionVector = new Vector();
    protected Vector m_fileSizeVector = new Vector();
    protected ImageLoaderThread m_loaderThread;
    /** The folder the vectors hold, or null when the next setImageSceneData must load again. */
    protected String m_loadedDirectory;
    protected String m_lastGalleryDirectory;

    ImageSelectorPanel(final Frame parentFrame, final String jarFilename, final ImageSceneProperties applicationProps)
    {
        super();

        this.parentFrame = parentFrame;
        m_applicationProps = applicationProps;

        setLayout(new BorderLayout());

        final Panel topPanel = new Panel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(new Label("Click the images for your scene in the order you want them; click again to deselect."), "North");
        // The list takes the width left beside its label, however long the folder names are
        final Panel recentPanel = new Panel();
        recentPanel.setLayout(new BorderLayout(5, 0));
        recentPanel.add(new Label("Recent Directories:"), "West");
        recentChoice.addItemListener(this);
        recentPanel.add(recentChoice, "Center");
        topPanel.add(recentPanel, "Center");
        add(topPanel, "North");

        final ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        scrollPane.getVAdjustable().setUnitIncrement(ImageSelectorCanvas.CELL / 4);
        imageCanvas.setBackground(Color.white);
        scrollPane.add(imageCanvas);
        add(scrollPane, "Center");

        add(statusLabel, "South");
    }

    /**
     * Set the Image Scene data info that this panel is controlling. The folder is loaded unless it
     * is loaded already; the selection is the scene's images, then the images that the folder
     * string names when it has changed (Browse or Batch Reduce on the first screen).
     */
    public void setImageSceneData(final ImageSceneData sceneData)
    {
        m_sceneData = (ImageSceneData) sceneData.clone();

        final String directory = WinFileDialogTools.getFilesDirectory(m_sceneData.imageGalleryDirectory);
        final String[] files = WinFileDialogTools.getFileArray(m_sceneData.imageGalleryDirectory);
        final Vector selectedNames = new Vector();
        for (int i = 0; i < m_sceneData.thumbnailAttributesVector.size(); i++)
            selectedNames.addElement(((ThumbnailAttributes) m_sceneData.thumbnailAttributesVector.elementAt(i)).originalFilename);
        // When the folder string has changed, every file it names is appended after the scene's
        // images, so those files start selected.
        if (!m_sceneData.imageGalleryDirectory.equals(m_lastGalleryDirectory))
        {
            for (int i = 0; i < files.length; i++)
                if (!selectedNames.contains(files[i]))
                    selectedNames.addElement(files[i]);
        }
        m_lastGalleryDirectory = m_sceneData.imageGalleryDirectory;
        // Every call puts the folder first in the recent list, including a call for the folder
        // already loaded.
        addRecent(directory);

        // The folder is loaded already, so only the selection is rebuilt from names; names not
        // among the loaded files are dropped.
        if (directory.equals(m_loadedDirectory))
        {
            final Vector selected = new Vector();
            for (int i = 0; i < selectedNames.size(); i++)
            {
                final int index = m_nameVector.indexOf(selectedNames.elementAt(i));
                if (index != -1)
                    selected.addElement(m_imageVector.elementAt(index));
            }
            imageCanvas.setSelectedVector(selected);
            return;
        }

        // Stops a load still running, so that two threads are not given the same vectors.
        leavingPanel();
        String[] childList = new File(directory).list(new ImageFilenameFilter());
        // File.list gives null when the folder can't be read; an empty array then loads nothing.
        if (childList == null)
            childList = new String[0];
        // Sorted, so the thumbnails appear in name order.
        Arrays.sort(childList);
        // Set before the thread starts, so a call for the same folder during the load only
        // rebuilds the selection.
        m_loadedDirectory = directory;
        m_loaderThread = new ImageLoaderThread(directory, childList, selectedNames, m_imageVector, m_nameVector,
                m_fileSizeVector, m_dimensionVector, false, THUMBNAIL_SIZE, imageCanvas, parentFrame);
        // Progress and completion reach the panel through actionPerformed.
        m_loaderThread.addActionListener(this);
        m_loaderThread.start();
    }

    /**
     * Returns the scene data with the selected images in the order of selection. An image already
     * in the scene keeps its attributes (edits, link, description).
     */
    public ImageSceneData getImageSceneData()
    {
        final ImageSceneData sceneData = (ImageSceneData) m_sceneData.clone();
        final Vector selected = imageCanvas.getRawSelectedVector();
        sceneData.thumbnailAttributesVector = new Vector();
        for (int i = 0; i < selected.size(); i++)
        {
            // Null places of the selection and images not in the vectors give no scene entry.
            final int index = (selected.elementAt(i) == null) ? -1 : m_imageVector.indexOf(selected.elementAt(i));
            if (index == -1)
                continue;
            final String name = (String) m_nameVector.elementAt(index);
            ThumbnailAttributes attributes = null;
            // Has no break, so if a name appears twice, the attributes of the last match are kept.
            for (int j = 0; j < m_sceneData.thumbnailAttributesVector.size(); j++)
            {
                final ThumbnailAttributes old = (ThumbnailAttributes) m_sceneData.thumbnailAttributesVector.elementAt(j);
                if (name.equals(old.originalFilename))
                    attributes = (ThumbnailAttributes) old.clone();
            }
            if (attributes == null)
            {
                attributes = new ThumbnailAttributes();
                attributes.originalFilename = name;
                // A new image links to its own filename until it is edited.
                attributes.linkURL = name;
            }
            // The size on disk now, so that screen 3 sees when a picture has changed
            attributes.originalFileDimension = new Dimension((Dimension) m_dimensionVector.elementAt(index));
            sceneData.thumbnailAttributesVector.addElement(attributes);
        }
        return sceneData;
    }

    /** Ends a load still running; the folder is then loaded again next time. */
    public void leavingPanel()
    {
        if (m_loaderThread != null && m_loaderThread.isAlive())
        {
            // The listener is removed first, so no message from the stopped thread reaches this
            // panel.
            m_loaderThread.removeActionListener(this);
            m_loaderThread.stop();
            // The vectors may be half filled, so the next setImageSceneData loads again.
            m_loadedDirectory = null;
            statusLabel.setText("");
        }
    }

    /** The next setImageSceneData loads the folder again, even the same one. */
    public void clearBeforeNextLoad()
    {
        m_loadedDirectory = null;
    }

    public void updateRecentList(final String oldDirectory, final String newDirectory)
    {
        addRecent(WinFileDialogTools.getFilesDirectory(oldDirectory));
        addRecent(WinFileDialogTools.getFilesDirectory(newDirectory));
    }

    /** Puts directory first in the list of recent folders. */
    protected void addRecent(final String directory)
    {
        if (directory.trim().length() == 0)
            return;
        try
        {
            // Choice.remove throws IllegalArgumentException when the item is absent; that is
            // ignored, so an entry is never listed twice.
            recentChoice.remove(directory);
        }
        catch (IllegalArgumentException e)
        {
        }
        recentChoice.insert(directory, 0);
        // Drops the oldest entry, the ninth, at index MAX_RECENT.
        if (recentChoice.getItemCount() > MAX_RECENT)
            recentChoice.remove(MAX_RECENT);
        recentChoice.select(0);
        // Lays the panel out again, because the list's width may follow its new items.
        validate();
    }

    /** A folder picked from the recent list is loaded. */
    public void itemStateChanged(final ItemEvent event)
    {
        // Taken first, so that the current selection carries over into the reload.
        final ImageSceneData sceneData = getImageSceneData();
        sceneData.imageGalleryDirectory = recentChoice.getSelectedItem() + File.separator;
        setImageSceneData(sceneData);
    }

    /** Progress of the loader thread. */
    public void actionPerformed(final ActionEvent event)
    {
        final String message = event.getActionCommand();
        if (message.equals(ImageLoaderThread.DONE_STRING))
        {
            statusLabel.setText(m_nameVector.size() + " images in " + m_loadedDirectory);
        }
        else if (message.equals(ImageLoaderThread.MEGAFILE_STRING))
        {
            // The warning shows unless the property is set to something other than "true"; when it
            // is absent, it counts as "true".
            if (m_applicationProps.getProperty("showFileSizeWarning", "true").equals("true"))
            {
                // This form is modal with an OK button; isError false means no beep.
                new MessageDialog(parentFrame, "This directory holds large images, which take long to load\n"
                        + "and make large scenes for the Web.\n\n"
                        + "Batch Reduce on Screen 1 makes smaller copies of them\nin another directory.",
                        "3D ImageScene", false);
            }
        }
        else
        {
            // Any other command is a progress text from the loader.
            statusLabel.setText(message);
        }
    }
}
