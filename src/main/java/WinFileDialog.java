import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

/**
 *  Use to call the native file dialog in Windows.
 *
 *  Can be called with a reference to a Java AWT Frame or Dialog. This class
 *  also takes care of setting the default path and retaining the history of
 *  the path selected using getPath().
 */

public class WinFileDialog {
    /**
     *  LOAD for file browsing dialog
     */
    public static int LOAD = 1;
    /**
     *  SAVE for a file saving dialog
     */
    public static int SAVE = 2;
    /**
     *  BROWSE for a multiple select file browsing dialog
     */
    public static int BROWSE = 3;
    /**
     *  directories only dialog
     */
    public static int DIRECTORY = 4;

    private int m_mode = LOAD;
    /**
     * Set on each showDialog call from the parent window's title.
     */
    private int m_hwnd;
    private String m_path = "";
    private String m_prevPath = "";
    private String m_title;
    private String m_filter = "";
    private String m_ext = "";
    private Frame m_parentFrame;
    private Dialog m_parentDialog;

    static {
        // Runs once when the class is initialised. If the native library cannot be loaded, the
        // class cannot be used.
        System.loadLibrary("winFileDialog");
    }


    /**
     *  Initialise using reference to AWT Frame.
     *
     *@param  parentFrame  AWT Frame
     */
    public WinFileDialog(Frame parentFrame) {
        m_parentFrame = parentFrame;
        setDefaultPath();

    }


    /**
     *  Initialise using reference to AWT Frame and configure our internal title.
     *
     *@param  parentFrame  AWT Frame
     *@param  title        our dialog title
     */
    public WinFileDialog(Frame parentFrame, String title) {
        m_parentFrame = parentFrame;
        m_title = title;

        setDefaultPath();

    }


    /**
     *  Initialise using reference to AWT Dialog.
     *
     *@param  parentDialog  AWT Dialog
     */
    public WinFileDialog(Dialog parentDialog) {
        m_parentDialog = parentDialog;

        setDefaultPath();

    }


    /**
     *  Initialise using reference to AWT Dialog and configure our internal title.
     *
     *@param  parentDialog  AWT Dialog
     *@param  title         our dialog title
     */
    public WinFileDialog(Dialog parentDialog, String title) {
        m_parentDialog = parentDialog;
        m_title = title;

        setDefaultPath();

    }


    /**
     *  Configure the working directory as default path
     */
    protected void setDefaultPath() {
        // Starts in the working directory, ending with a separator so it reads as a directory.
        m_path = System.getProperty("user.dir");

        if (!m_path.endsWith(File.separator)) {
            m_path += File.separator;
        }

        // m_prevPath is the fallback used when a dialog returns no selection.
        m_prevPath = new String(m_path);
    }


    /**
     *  Set the default path including path to file and the filename itself.
     *
     *@param  path  path to file including the filename
     */
    public void setPath(String path) {
        // Also resets the fallback, so a later cancelled dialog returns to this path.
        m_path = path;
        m_prevPath = new String(m_path);
    }


    /**
     *  Get the default path including the filename
     *
     *@return    the path
     */
    public String getPath() {
        return m_path;
    }


    /**
     *  Set the title of the dialog
     *
     *@param  title  Title of the dialog
     */
    public void setTitle(String title) {
        m_title = title;
    }


    /**
     *  Get the title of the dialog
     *
     *@return    title of the dialog
     */
    public String getTitle() {
        // setMode accepts only the four modes, so the null result is reached only if those
        // constants have been changed.
        if (m_title != null) {
            return m_title;
        }
        if (m_mode == LOAD) {
            return "Open";
        } else if (m_mode == SAVE) {
            return "Save";
        } else if (m_mode == BROWSE) {
            return "Browse";
        } else if (m_mode == DIRECTORY) {
            return "Directory";
        }
        return null;
    }


    /**
     *  Set the mode of the dialog. Default is LOAD
     *
     *@param  mode                       the mode
     *@exception  IllegalArgumentException  if mode isn't one of the WinFileDialog
     *      public static modes
     */
    public void setMode(int mode) throws IllegalArgumentException {
        if (mode == SAVE || mode == LOAD || mode == BROWSE || mode == DIRECTORY) {
            m_mode = mode;
        } else {
            throw new IllegalArgumentException("Illegal WinFileDialog mode value");
        }
    }


    /**
     *  Get the mode of the dialog
     *
     *@return    the mode
     */
    public int getMode() {
        return m_mode;
    }

    /**
    *  Set the filter passed to the Windows filter
    *
    *@param  filter  the filter string
    */
    public void setFilter(String filter) {
        m_filter = filter;
    }

    /**
    *  Set the default extension of the dialog
    *
    *@param  ext  the default extension
    */
    public void setExt(String ext) {
        m_ext = ext;
    }

    /**
     *  Get the extension of the dialog
     *
     *@return    the extension
     */
    public String getExt() {
        return m_ext;
    }

    /**
    *  Get the file filter string passed to the Windows filter
    *
    *@return    the filter string
    */
    public String getFilter() {
        return m_filter;
    }

    /**
     *  Method to actually show the dialog.  Set up parameters for native method
     *  call.
     */
    public void showDialog() {

        String tmpTitle;
        if( m_parentFrame != null ) {

            String title = m_parentFrame.getTitle();
            // The padding makes the title unlikely to match another window while getHWND looks the
            // window up by name.
            String newTitle = title + "                       ";

            m_parentFrame.setTitle(newTitle);
            m_hwnd = getHWND(m_parentFrame.getTitle());
            m_parentFrame.setTitle(title);
        }
        else {
            String title = m_parentDialog.getTitle();
            String newTitle = title + "                       ";

            m_parentDialog.setTitle(newTitle);
            m_hwnd = getHWND(m_parentDialog.getTitle());
            m_parentDialog.setTitle(title);
        }

        if (m_title == null) {
            if (m_mode == LOAD) {
                tmpTitle = "Open";
            } else if (m_mode == SAVE) {
                tmpTitle = "Save";
            } else if (m_mode == BROWSE) {
                tmpTitle = "Browse";
            } else if (m_mode == DIRECTORY) {
                tmpTitle = "Directory";
            } else tmpTitle = null;
        } else {
            tmpTitle = m_title;
        }

        // m_path is null after a dialog returns no selection, so the last remembered path is used
        // instead.
        if( m_path == null ) {
            m_path = new String(m_prevPath);
        }

        // A multi-selection result of the form dir|name|name| keeps only the directory, with a
        // trailing separator, as the next starting path.
        if( m_path.indexOf('|') != -1 ) {
            try {
                m_path = m_path.substring(
                    0,
                    m_path.indexOf('|')
                    );

                if (!m_path.endsWith(File.separator)) {
                    m_path += File.separator;
                }
            }
            catch( Exception e ) {
                m_path = "";
            }
        }

        m_path = showDialog(
            m_hwnd,
            m_mode,
            m_path,
            m_filter,
            tmpTitle,
            m_ext
            );

        // m_prevPath keeps only the directory part of a multi-selection result. After a null
        // result, both paths are left as they were.
        if( m_path != null ) {
            m_prevPath = new String(m_path);

            if( m_prevPath.indexOf('|') != -1 ) {
                try {
                    m_prevPath = m_prevPath.substring(
                        0,
                        m_prevPath.indexOf('|')
                        );

                    if (!m_prevPath.endsWith(File.separator)) {
                        m_prevPath += File.separator;
                    }
                }
                catch( Exception e ) {
                    m_prevPath = "";
                }
            }
        }
    }


    /**
     *  Get the window handle of the specified Java AWT Frame
     *
     *@param  parentFrame  AWT Frame
     *@return              the window handle
     */
    public int getHWND(Frame parentFrame) {
        // Same title-padding lookup as showDialog, for callers that need the handle directly.
        String title = parentFrame.getTitle();
        String newTitle = title + "                       ";

        parentFrame.setTitle(newTitle);
        int hwnd = getHWND(parentFrame.getTitle());
        parentFrame.setTitle(title);

        return hwnd;
    }


    /**
     *  Native call that shows the dialog.  The path string is of the form
     *  PATH_NAME followed by zero or more file names separated by a | and
     *  terminated by a | -- this is so we can return an array of path plus file
     *  name for multiple selections in mode BROWSE
     *
     *@param  hWnd    window handle
     *@param  mode    mode
     *@param  f       path and optionally file
     *@param  filter  the filter string
     *@param  title   title
     *@param  ext     the default extension
     *@return         the selected path
     */
    protected native String showDialog(int hWnd, int mode, String f, String filter, String title, String ext);


    /**
     *  Native call to determine window handle from window title
     *
     *@param  windowName  the name of the window
     *@return             the hwnd
     */
    protected native int getHWND(String windowName);
}
