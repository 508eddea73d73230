/**
* This class takes a Web page title and displays it in the user's browser
* or causes the browser window to get focus. 
* This class requires the browserC native library.
**/

public class BrowserController {
   static {
      // Loads the native library when the class is first used. If it is missing, loading fails
      // with UnsatisfiedLinkError before any method can be called.
      System.loadLibrary("browserC");
   }

   /*
    Activate the browser window with the given title.
    - Returns true on success and false otherwise.
    */
   public native boolean WWW_Activate(String windowTitle);
   

   /**
    * Get a handle to known window. If there is not window that matches,
    * then open the URL.
    * Returns true on success and false otherwise.
    **/
   public native boolean WWW_OpenURL(String windowTitle, String url);

   /**
    * Returns information about the window with the given title.
    **/
   public native String WWW_GetWindowInfo(String windowTitle);
}
