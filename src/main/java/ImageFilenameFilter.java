/*
 * Accepts a file name when it ends in .gif, .jpg or .jpeg, all lowercase or all uppercase, so
 * ".Jpg" is rejected.
 */
import java.io.File;
import java.io.FilenameFilter;

class ImageFilenameFilter implements FilenameFilter
{
  ImageFilenameFilter()
  {
  }

  public boolean accept(File dir, String name)
  {
	if(name.endsWith(".gif") ||
	   name.endsWith(".GIF") ||
	   name.endsWith(".jpg") ||
	   name.endsWith(".JPG") ||
	   name.endsWith(".jpeg") ||
	   name.endsWith(".JPEG"))
	{
	  return true;
	}
	else
	{
	  return false;
	}
  }
}
