import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

/**
 * Static helpers that each build one command line string and run an external image tool through
 * Runtime.exec. Most wait for the tool and return its result; CreatePaperCube and Rotate return
 * the running process instead.
 */
public class TVImageEdit {
	private int m_hwnd;
	private String m_title;
	private Frame m_parent;
	
	private String m_inputFilename = "";
	private String m_outputFilename = "";
	
	public TVImageEdit( Frame parent ) {
		m_parent = parent;
	}
	
	public TVImageEdit( Frame parent, String title ) {
		m_parent = parent;
		m_title = title;
	}
	
	public void setFile( String filename ) {
		m_inputFilename = filename;
	}
	
	public String getFile() {
		return m_outputFilename;
	}
	
	/**
	 * This can be called to resize the image to fit in the size indicated.
	 * Runs ASquareImage.exe from the JRE bin directory.
	 * 
	 * @param String infile Filename of image to convert.
	 * @param String outfile Filename to put results.
	 * @param int size Size in pixels to use for the resize.
	 * @param int border Border passed as -b.
	 * @param int quality Quality passed as -q.
	 * @param Color backgroundColor Color used to fill in empty areas.
	 * @return The exit value of the process, or -1 if it could not be run to its end.
	 */
	public static int SaveBestFit( String infile, String outfile, int size, int border, int quality, Color backgroundColor ) {		
		String exePath = "";
		String prefix = "";
		
		String jre_dir = System.getProperty( "java.home" );
		exePath = jre_dir + File.separator + "bin" + File.separator + "ASquareImage.exe";
		
		// The leading space separates the executable path from the first option, since path and
		// params are joined with no separator. Every command here keeps the input file as the last
		// argument.
		prefix = prefix + " -o \"" + outfile + "\" ";
		prefix = prefix + "-s " + size + " ";
		prefix = prefix + "-b " + border + " ";
		prefix = prefix + "-q " + quality + " ";
		
		// getRGB packs alpha, red, green and blue into one int, so opaque colors are negative:
		// Color.WHITE gives -1 and pure red gives -65536.
		prefix = prefix + "-c " + backgroundColor.getRGB() + " ";
		

		String params = prefix + "\"" + infile + "\"";
		
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		
		try {
			proc = rt.exec( exePath + params );
			
			try {
				// Blocks the calling thread until the tool exits.
				proc.waitFor();
			}
			catch( InterruptedException e2 ) {				
				// On interruption the tool is left running and its result is ignored.
				return -1;
			}
		}
		catch( IOException e ) {
			return -1;
		}
		
		// Both failure paths return early, so the process has finished here and exitValue does not
		// throw.
		return proc.exitValue();		
	}
	
	
	public static int Restore( String infile, String outfile, String editParams, Color backgroundColor ) {		
		String exePath = "";
		String prefix = "";
		
		String jre_dir = System.getProperty( "java.home" );
		exePath = jre_dir + File.separator + "bin" + File.separator + "ASquareImage.exe";
		
		prefix = prefix + " -o \"" + outfile + "\" ";
		// editParams is inserted as given; an empty string still yields a valid command because
		// the next option starts with its own space.
		prefix = prefix + editParams;
		
		prefix = prefix + " -c " + backgroundColor.getRGB() + " ";
		

		String params = prefix + "\"" + infile + "\"";
		
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		
		try {
			proc = rt.exec( exePath + params );
			
			try {
				proc.waitFor();
			}
			catch( InterruptedException e2 ) {				
				return -1;
			}
		}
		catch( IOException e ) {
			return -1;
		}
		
		return proc.exitValue();		
	}
	
	/**
	 * This converts an image to a cube map by starting cropjpeg.exe.
	 * 
	 * @param String infile The filename of the image file to convert
	 * @param String paperCubeExe The name of the paper cube exe to use for generating the pictures...
	 * @param String outfile The name of the file to put the results in.
	 * @return The started process, or null if the paper cube exe doesn't exist.
	 */
	public static Process CreatePaperCube( String infile, String paperCubeExe, String outfile ) {
		
		String exePath = "";
		String cubeParam = "";
		String prefix = "";
		

		String jre_dir = System.getProperty( "java.home" );
		
		// Only the paper cube exe is checked for existence; cropjpeg.exe is what actually runs,
		// receiving the quoted path of that exe as the -printcube value.
		exePath = jre_dir + File.separator + "bin" + File.separator + paperCubeExe;
		File cubeExec = new File( exePath );
		if( cubeExec.exists() == false )
			return null;
		
		cubeParam = "\"" + jre_dir + File.separator + "bin" + File.separator + paperCubeExe + "\"";
		
		exePath = jre_dir + File.separator + "bin" + File.separator + "cropjpeg.exe";
		
		prefix = prefix + " -outfile \"" + outfile + "\" ";
		prefix = prefix + "-printcube " + cubeParam + " ";
		
		String params = prefix + "\"" + infile + "\"";
		
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		
		try {
			// The process is not waited for, so the caller must wait for it. A launch failure also
			// returns null, the same as a missing exe.
			proc = rt.exec( exePath + params );
		}
		catch( IOException e ) {
		}
		
		return proc;
		
	}
	
	/**
	 * This builds a montage image using cropjpeg, which is looked up in the
	 * parent directory of the JRE.
	 * 
	 * @param int imageSize The size of the expected image.
	 * @param Color backgroundColor This is the color used for the background.
	 * @param int resolution Below 200 the tile count becomes 256/resolution, otherwise 4.
	 * @param String infile The filename of the cube image file to convert.
	 * @param String outfile The name of the file to put the results in.
	 */
	public static int CreateMontage( int imageSize, Color backgroundColor, int resolution, String infile, String outfile ) {
		String exePath = "";
		int ret = 0;
		int size = 4;
		String prefix = "";
		
		// Integer division: 100 gives 2, 64 gives 4, 150 gives 1. A resolution of 0 throws
		// ArithmeticException.
		if( resolution < 200 )
			size = 256/resolution;
		
		String jre_dir = System.getProperty( "java.home" );
		// cropjpeg.exe here is taken from the parent of java.home, not its bin directory. If
		// java.home holds no separator, substring throws.
		String topdir = jre_dir.substring( 0, jre_dir.lastIndexOf( File.separator ) );
		exePath = topdir + File.separator + "cropjpeg.exe";
		
		prefix = prefix + " -outfile \"" + outfile + "\" ";
		prefix = prefix + "-color " + backgroundColor.getRGB() + " ";
		
		// The same count is passed for both directions, giving a size by size grid.
		prefix = prefix + "-montage " + imageSize + " " + size + " " + size + " ";
		
		String params = prefix + "\"" + infile + "\"";
		
		System.out.println( "command:" + exePath + "\n" );
		System.out.println( "Param:" + params );
		
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		
		try {
			proc = rt.exec( exePath + params );
			
			try {
				proc.waitFor();
			}
			catch( InterruptedException e2 ) {
				System.err.println( "Cropjpeg interrupted" );
				return -1;
			}
		}
		catch( IOException e ) {
			System.out.println( "Can't execute:\n" + exePath + "\nParams: \n" + params );
			return -1;
		}
		
		ret = proc.exitValue();
		
		if( ret != 0 ) {
			System.out.println( "CreateMontage failed for:\n" + outfile );
		}
		
		return ret;
	}
	
	/**
	 * This can rotate an image.  A 90 degree rotation with useFasterRotate set
	 * goes through Rotate(), everything else through jpegtran.
	 * 
	 * @param String infile The filename of the image file to convert.
	 * @param String outfile The name of the file to put the results in.
	 * @param int degrees The number of degrees to rotate the image.
	 * @param boolean useFasterRotate Should we use the faster rotate for 90 degrees.
	 */
	public static int RotateImage( String infile, String outfile, int degrees, boolean useFasterRotate ) {
		String exePath = "";
		int ret = 0;
		String prefix = "";
		Process proc = null;
		
		// Only exactly 90 degrees with the flag takes this path, since Rotate passes no angle to
		// its tool.
		if( degrees == 90 && useFasterRotate == true ) {
			proc = Rotate( infile, outfile );
		
			// Rotate returns null when the tool could not be started.
			if( proc == null ) {
				ret = -1;
			}
			else {
				try {
					proc.waitFor();
					ret = proc.exitValue();
				} catch (InterruptedException e ) {
					ret = -1;
				}
			}
		}
		else {
		
			// build exePath
			String jre_dir = System.getProperty( "java.home" );
			exePath = jre_dir + File.separator + "bin" + File.separator + "jpegtran.exe";
		
		prefix = prefix + " -outfile \"" + outfile + "\" ";
		// -trim is jpegtran's option to drop edge blocks that cannot be rotated losslessly, so the
		// output can be slightly smaller than the input.
		prefix = prefix + "-rotate " + degrees + " -trim ";
		
		String params = prefix + "\"" + infile + "\"";
		
		Runtime rt = Runtime.getRuntime();
		try {
			// In this branch failures return -1 directly instead of going through ret.
			proc = rt.exec( exePath + params );
			try {
					proc.waitFor();
			}
			catch( InterruptedException e2 ) {
				return -1;
			}
		}
		catch( IOException e ) {
			return -1;
		}
			
			ret = proc.exitValue();
		}
		
		return ret;
		
	}
	
	/**
	 * This can rotate an image using cropjpeg.  The process is started but not
	 * waited for.
	 * 
	 * @param String infile The filename of the image file to convert.
	 * @param String outfile The name of the file to put the results in.
	 */
	public static Process Rotate( String infile, String outfile ) {
		String exePath = "";
		String prefix = "";
		
		String jre_dir = System.getProperty( "java.home" );
		exePath = jre_dir + File.separator + "bin" + File.separator + "cropjpeg.exe";
		
		prefix = prefix + " -outfile \"" + outfile + "\" ";
		prefix = prefix + "-rotate ";
		
		String params = prefix + "\"" + infile + "\"";
		
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		
		try {
			// Returns null if the tool could not be started; otherwise the caller owns the running
			// process and must wait for it.
			proc = rt.exec( exePath + params );
		}
		catch( IOException e ) {
		}
		
		return proc;
		
	}
	
	/**
	 * This is used to resize/crop an image.  The keywords passed are...
	 * -s size
	 * -i 4
	 * -h number_of_horizontal_tiles
	 * -z zoom
	 * -c background_color
	 * -q quality
	 * -e editFile
	 * 
	 * @param int tiles This is the number of tiles in the x direction.
	 * @param int size The size passed as -s.
	 * @param int zoom This is the zoom factor.
	 * @param Color backgroundColor This is the color used as the background when the image doesn't fit.
	 * @param int quality The jpeg quality to use when saving the image.
	 * @param String infile The image to resize.
	 * @param String outfile The name of the resized image.
	 * @param String editFile The name of the file to hold parameters used so we can restore the image later.
	 */
	public static boolean editJPG( int tiles, int size, int zoom, Color backgroundColor, int quality, String infile, String outfile, String editFile ) {
		String exePath = "";
		String prefix = "";
		
		String jre_dir = System.getProperty( "java.home" );
		exePath = jre_dir + File.separator + "bin" + File.separator + "ASquareImage.exe";
		
		prefix = prefix + " -o \"" + outfile + "\" ";
		prefix = prefix + "-s " + size + " ";
		// -i is always 4, here and in editJPGRestore.
		prefix = prefix + "-i " + 4 + " ";
		prefix = prefix + "-h " + tiles + " ";
		prefix = prefix + "-z " + zoom + " ";
		prefix = prefix + "-c " + backgroundColor.getRGB() + " ";
		prefix = prefix + "-q " + quality + " ";
		
		// The edit file records the parameters used so editJPGRestore can rebuild the image later.
		prefix = prefix + "-e \"" + editFile + "\" ";
		

		String params = prefix + "\"" + infile + "\"";
		
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		
		try {
			proc = rt.exec( exePath + params );
			
			try {
				proc.waitFor();
			}
			catch( InterruptedException e2 ) {
				return false;
			}
			
		}
		catch( IOException e ) {
			return false;
		}
		
		// Only exit value 0 counts as success; a launch failure or an interruption also gives
		// false.
		if( proc.exitValue() == 0 ) {
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * This is used to recreate an image from earlier edit parameters.
	 * 
	 * @param int tiles The number of tiles in the x direction.
	 * @param int angle The angle passed as -a.
	 * @param Color backgroundColor This is the color used as the background when the image doesn't fit.
	 * @param String editParams Extra parameters appended to the command line as they are.
	 * @param String infile The image to resize.
	 * @param String outfile The name of the resized image.
	 * @param String editFile The edit file passed as -e.
	 */
	public static boolean editJPGRestore( int tiles, int angle, Color backgroundColor, String editParams, String infile, String outfile, String editFile ) {
		String exePath = "";
		String prefix = "";
		
		String jre_dir = System.getProperty( "java.home" );
		exePath = jre_dir + File.separator + "bin" + File.separator + "ASquareImage.exe";
		
		prefix = prefix + " -o \"" + outfile + "\" ";
		
		prefix = prefix + "-e \"" + editFile + "\" ";
		
		prefix = prefix + "-i " + 4 + " ";
		prefix = prefix + "-h " + tiles + " ";
		
		// editParams goes after the fixed options and before -c and -a; infile stays last.
		prefix = prefix + editParams;
		
		// Runtime.exec(String) splits on runs of whitespace, so the doubled spaces here do not
		// create empty arguments.
		prefix = prefix + " -c " + backgroundColor.getRGB() + " ";
		prefix = prefix + " -a " + angle + " ";

		String params = prefix + "\"" + infile + "\"";
		
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		
		try {
			proc = rt.exec( exePath + params );
			
			try {
				proc.waitFor();
			}
			catch( InterruptedException e2 ) {				
				return false;
			}
		}
		catch( IOException e ) {
			return false;
		}
		
		if( proc.exitValue() == 0 ) {
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Pads the image to a best fit of the target size using cropjpeg.
	 * 
	 * @param int xTarget The target size passed as -bestfit.
	 */
	public static int PadBestFit( String infile, String outfile, int xTarget, Color backgroundColor ) {
		String exePath = "";
		String prefix = "";
		
		String jre_dir = System.getProperty( "java.home" );
		exePath = jre_dir + File.separator + "bin" + File.separator + "cropjpeg.exe";
		
		
		prefix = prefix + " -outfile \"" + outfile + "\" ";
		prefix = prefix + "-bestfit " + xTarget + " ";
		
		prefix = prefix + "-color " + backgroundColor.getRGB() + " ";
		

		String params = prefix + "\"" + infile + "\"";
		
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		
		try {
			proc = rt.exec( exePath + params );
			
			try {
				proc.waitFor();
			}
			catch( InterruptedException e2 ) {				
				return -1;
			}
		}
		catch( IOException e ) {
			return -1;
		}
		
		return proc.exitValue();		
	}
	
	/**
	 * This is used to save a smaller copy of an image with ASmallerImage.exe.
	 * 
	 * @param int a This is the scale factor, passed as -a.
	 * @param int quality The quality passed as -q.
	 * @param boolean jCrop If true -x is passed to allow jpeg cropping.
	 * @param String infile The file to shrink down.
	 * @param String outfile The filename to output the shrunk image.
	 */
	public static boolean SaveSmallerImage( int a, int quality, boolean jCrop, String infile, String outfile ) {
		String exePath = "";
		String prefix = "";
		
		String jre_dir = System.getProperty( "java.home" );
		exePath = jre_dir + File.separator + "bin" + File.separator + "ASmallerImage.exe";
		
		
		prefix = prefix + " -o \"" + outfile + "\" ";
		prefix = prefix + "-a " + a + " ";
		// -b is always 100.
		prefix = prefix + "-b " + 100 + " ";
		prefix = prefix + "-q " + quality + " ";
		if( jCrop )
		prefix = prefix + "-x ";
		
		String params = prefix + "\"" + infile + "\"";
		
		System.out.println( "command:" + exePath + "\n" );
		System.out.println( "Param:" + params );
		
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		
		try {
			proc = rt.exec( exePath + params );
			
			try {
				proc.waitFor();
			}
			catch( InterruptedException e2 ) {
				System.err.println( "ASmallerImage interrupted" );
				return false;
			}
		}
		catch( IOException e ) {
			System.out.println( "Can't execute:\n" + exePath + "\nParams: \n" + params );
			return false;
		}
		
		// Any nonzero exit is reported as canceled.
		if( proc.exitValue() == 0 ) {
			return true;
		}
		else {
			System.out.println( "ASmallerImage canceled for:\n" + infile); 
			return false;
		}
		
	}

}
