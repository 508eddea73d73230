import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;

class VRMLwriter
{
  
  
  
  /**
   * Writes the three pages of the 2D version: an image-map page, an initial target page and a
   * two-frame page that shows both. Each page is written in its own try block, so a failure on one
   * page still lets the others be attempted. Each failure is reported in a dialog and is not
   * rethrown.
   */
  protected static void make2d( Frame parent, RegInfo r, ImageSceneData data,
				String versionNum, int numimages,
				String[] image, String[] filename, String[] altImage,
				float xSize,float ySize,
				float x,float y,float z,
				int cylRes,int coneRes,String[] shortcut,
				String imageSuffix, DecimalFormat DF6,
				String htmlTarget,String outputFile2d,
				String mapHTMLfilename,String outputFileSingleFrame,String pathFilePrefix)
  {
    // create html pages for 2d version: image map page, initial target page and two-frame page
    FileOutputStream fstream;
    FilterOutputStream bstream;
    PrintWriter pstream;
    
    String backstring;
    String borderstring;
    String bluestring;
    float red;
    float green;
    float blue;
    
    if ( !data.createHTMLwrappers )
    {
      // Integer.toHexString gives one or two digits for 0..255, so single digits are padded to
      // keep the colour six digits long (10 becomes "a", then "0a").
      backstring = Integer.toHexString(data.borderColor.getRed());
      if ( backstring.length() == 1 ) backstring = "0" + backstring;
      borderstring = Integer.toHexString(data.borderColor.getGreen());
      if ( borderstring.length() == 1 ) borderstring = "0" + borderstring;
      bluestring = Integer.toHexString(data.borderColor.getBlue());
      if ( bluestring.length() == 1 ) bluestring = "0" + bluestring;
      red = data.borderColor.getRed() / 255.0f;
      green = data.borderColor.getGreen() / 255.0f;
      blue = data.borderColor.getBlue() / 255.0f;
    }
    else  // html wrappers use the html background colour
    {
      backstring = Integer.toHexString(data.htmlBackground.getRed());
      if ( backstring.length() == 1 ) backstring = "0" + backstring;
      borderstring = Integer.toHexString(data.htmlBackground.getGreen());
      if ( borderstring.length() == 1 ) borderstring = "0" + borderstring;
      bluestring = Integer.toHexString(data.htmlBackground.getBlue());
      if ( bluestring.length() == 1 ) bluestring = "0" + bluestring;
      red = data.htmlBackground.getRed() / 255.0f;
      green = data.htmlBackground.getGreen() / 255.0f;
      blue = data.htmlBackground.getBlue() / 255.0f;
    }
    
    // text colour contrasting with the background
    String textstring;
    // Each channel is scaled to 0..1, so the sum runs from 0 to 3 and 1.5 is the midpoint. For
    // example, (200,200,200) sums to about 2.35, which gives black text.
    if ( (red+green+blue) < 1.5 )
       textstring = "white";
    else
       textstring = "black";
    
    
    int numJpegs;
    // The montage count is rounded up so a partly filled tile still gets its own image. For
    // example, 10 images at size 128 give ceil(10/4) = 3 tiles, and 20 images at size 64 give
    // ceil(20/16) = 2.
    if ( data.sceneSize == 128 )
    {
      // four images per montage tile
      numJpegs = (int) Math.ceil( ((float)numimages) / 4.0f );
    }
    else
    {
      // 16 images per montage tile
      numJpegs = (int) Math.ceil( ((float)numimages) / 16.0f );
    }
    
    // create/write map page for 2d version
    
    try
    {
      fstream = new FileOutputStream(pathFilePrefix + mapHTMLfilename);
      bstream = new BufferedOutputStream(fstream);
      pstream = new PrintWriter(fstream);
      
      pstream.print("<html>\r\n");
      pstream.print("<head>\r\n");
      // An empty htmlTitle gives a bare "2D Version" title; otherwise the title is prefixed to it.
      if ( data.htmlTitle.equals("") )
	  pstream.print("<title>2D Version</title>\r\n");
      else
	  pstream.print("<title>" + data.htmlTitle + " - 2D Version</title>\r\n");
      pstream.print("</head>\r\n");
      pstream.print("<body left margin=0 topmargin=0 bgcolor=\"#" +
		    backstring + borderstring + bluestring + "\"" +
		    " text=\"" + textstring + "\">\r\n");
      
      pstream.print("<!-- embed file with montage image maps -->\r\n");
      
      // make image tags (jpeg images)
      
      for ( int j=0; j<numJpegs; j++ )
      {
	 // Tile j is written as filePrefix + "_m0" + (j+1) + ".jpg", so the first tile is "_m01.jpg".
	 // Its usemap "#mapN" must match the map name written below for the same j.
	 String jpegName = data.filePrefix +
			   "_m0" +
			   (j+1) +
			   ".jpg";
         pstream.print("<img src=" + '"' + jpegName + '"' +
		       " width=256 height=256 border=0 " +
		       "usemap=" + '"' + "#map" +
		       (j+1) + '"' + ">");
      }
      pstream.print("\r\n");
      
      
      // count is the number of the area about to be written, starting at 1. Once it passes
      // numimages, every image has an area. The break then leaves the whole tile loop, not just
      // the current map.
      int count;
      count = 1;
      
      // make map tags (html image maps)
      
      for ( int j=0; j<numJpegs; j++ )
      {
	 // The map name must match the usemap "#map" + (j+1) set on the image of the same tile.
	 pstream.print("<map " + "name=" + '"' + "map" + (j+1) + '"' + ">\r\n");
	 
	 // At size 64, each 256x256 tile is a 4x4 grid of 64-pixel cells in row-major order. Cell k of
	 // tile j links to filename[j*16 + k]; for example, tile 1, cell 5 uses filename[21] at
	 // 64,64,128,128. filename must hold at least numimages entries.
	 if ( data.sceneSize == 64 )
	 {	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "  0,  0, 64, 64" + '"' + " " +
			  "href=" + '"' + filename[0 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + " 64,  0,128, 64" + '"' + " " +
			  "href=" + '"' + filename[1 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "128,  0,192, 64" + '"' + " " +
			  "href=" + '"' + filename[2 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "192,  0,256, 64" + '"' + " " +
			  "href=" + '"' + filename[3 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "  0, 64, 64,128" + '"' + " " +
			  "href=" + '"' + filename[4 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + " 64, 64,128,128" + '"' + " " +
			  "href=" + '"' + filename[5 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "128, 64,192,128" + '"' + " " +
			  "href=" + '"' + filename[6 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "192, 64,256,128" + '"' + " " +
			  "href=" + '"' + filename[7 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "  0,128, 64,192" + '"' + " " +
			  "href=" + '"' + filename[8 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + " 64,128,128,192" + '"' + " " +
			  "href=" + '"' + filename[9 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "128,128,192,192" + '"' + " " +
			  "href=" + '"' + filename[10 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "192,128,256,192" + '"' + " " +
			  "href=" + '"' + filename[11 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "  0,192, 64,256" + '"' + " " +
			  "href=" + '"' + filename[12 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + " 64,192,128,256" + '"' + " " +
			  "href=" + '"' + filename[13 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "128,192,192,256" + '"' + " " +
			  "href=" + '"' + filename[14 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "192,192,256,256" + '"' + " " +
			  "href=" + '"' + filename[15 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	 }
	 else
	 {
	    // At the other size, each tile is a 2x2 grid of 128-pixel cells. Cell k of tile j links to
	    // filename[j*4 + k]; for example, tile 2, cell 3 uses filename[11].
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "  0,  0,128,128" + '"' + " " +
			  "href=" + '"' + filename[0 + j*4] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "128,  0,256,128" + '"' + " " +
			  "href=" + '"' + filename[1 + j*4] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "  0,128,128,256" + '"' + " " +
			  "href=" + '"' + filename[2 + j*4] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "128,128,256,256" + '"' + " " +
			  "href=" + '"' + filename[3 + j*4] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    if ( ++count > numimages ) break;  // no more maps needed
	 }
	 
	 
	 // Only tiles that end without the break reach this line. The break always fires on the final
	 // image, so the last map is closed after the loop.
	 pstream.print("</map>\r\n");  // end of map tag
      }
      
      // The number of tiles is ceil(numimages / per-tile), so the break is always taken during the
      // last tile. This line therefore closes that last map.
      pstream.print("</map>\r\n");  // end of final map tag
      
      pstream.print("</body>\r\n");
      pstream.print("</html>\r\n");
      
      pstream.flush();
      pstream.close();
      bstream.close();
      fstream.close();
    }
    catch( Exception e )
    {
      new MessageDialog( parent,
	 "Error opening/writing: " + mapHTMLfilename + "\n" +
	 "(2D Image Map HTML File)",
	 "3D ImageScene",
	 true );
    }
    
    // create/write initial target page for 2d version
    
    try
    {
      fstream = new FileOutputStream(pathFilePrefix + outputFileSingleFrame);
      bstream = new BufferedOutputStream(fstream);
      pstream = new PrintWriter(fstream);
      
      pstream.print("<html>\r\n");
      pstream.print("<head>\r\n");
      if ( data.htmlTitle.equals("") )
	  pstream.print("<title>2D Version</title>\r\n");
      else
	  pstream.print("<title>" + data.htmlTitle + " - 2D Version</title>\r\n");
      pstream.print("</head>\r\n");
      pstream.print("<body bgcolor=\"#" +
		    backstring + borderstring + bluestring + "\"" +
		    " text=\"" + textstring + "\">\r\n");
      
      pstream.print("<!-- initial target window -->\r\n");
      
      
      pstream.print("\r\n");
      pstream.print("3D ImageScene\r\n");
      
      pstream.print("<p>\r\n");
      
      pstream.print("2D Alternate Version\r\n");
      
      pstream.print("\r\n");
      pstream.print("</html>\r\n");
      
      pstream.flush();
      pstream.close();
      bstream.close();
      fstream.close();
    }
    catch( Exception e )
    {
      new MessageDialog( parent,
	 "Error opening/writing: " + outputFileSingleFrame + "\n" +
	 "(2D Initial Target Page)",
	 "3D ImageScene",
         true );
    }
    
    // create/write two-frames page for 2d version
    
    try
    {
      fstream = new FileOutputStream(pathFilePrefix + outputFile2d);
      bstream = new BufferedOutputStream(fstream);
      pstream = new PrintWriter(fstream);
      
      pstream.print("<html>\r\n");
      pstream.print("<head>\r\n");
      if ( data.htmlTitle.equals("") )
	  pstream.print("<title>2D Version</title>\r\n");
      else
	  pstream.print("<title>" + data.htmlTitle + " - 2D Version</title>\r\n");
      pstream.print("</head>\r\n");
      // width of the left (image map) frame
      int jpegFrameWD;
      // This is the width in pixels of the left frame holding the 256-pixel-wide montages. With
      // more than one tile it grows to 278.
      if ( numJpegs == 1 )
	  jpegFrameWD = 272;
      else
	  jpegFrameWD = 256+22;  // slightly wider when there are several montage images
      
      // check setting for frames border
      if ( !data.framesBorder )
      {
	 pstream.print("<frameset cols=" + '"' + jpegFrameWD + ",*" + '"' +
		       " border=" + '"' + "0" + '"' + ">\r\n");
      }
      else
      {
	 pstream.print("<!-- Borderless: add border=" + '"' + "0" + '"' +
	               " to the frameset tag below -->\r\n");
	 pstream.print("<frameset cols=" + '"' + jpegFrameWD + ",*" + '"' +
		       " bordercolor=" + '"' + "#c0c0c0" + '"' +
		       " bordersize=" + '"' + "1" + '"' + ">\r\n");
      }
      
      // The left frame loads the map page. Its area links open in the frame named htmlTarget.
      pstream.print("  <frame src=" + '"' + mapHTMLfilename + '"' +
		    " marginwidth=0 marginheight=0>\r\n"); // left
      // The right frame must be named htmlTarget so the map links defined above load into it. It
      // starts on the initial target page.
      pstream.print("  <frame src=" + '"' + outputFileSingleFrame + '"' +
		    " name=" + '"' + htmlTarget + '"' + ">\r\n");  // right
      pstream.print("</frameset>\r\n");
      pstream.print("</html>\r\n");
      
      pstream.flush();
      pstream.close();
      bstream.close();
      fstream.close();
    }
    catch( Exception e )
    {
      new MessageDialog( parent,
	 "Error opening/writing: " + outputFile2d + "\n" +
	 "(2D Two Frame HTML Page)",
	 "3D ImageScene",
	 true );
    }
    
  } // end of method
  
  
  
  /**
   * Writes one HTML page for each image j below numimages whose makeWrapper[j] is set. The page is
   * named filename[j], the same name the 2D image-map areas link to. All array arguments must hold
   * at least numimages entries.
   */
  protected static void makeWrap( Frame parent, RegInfo r, ImageSceneData data,
				  String versionNum, int numimages,
				  String[] image, String[] filename, String[] altImage,
				  boolean[] makeWrapper, String[] caption,
				  int[] width, int[] height,
				  String imageSuffix, DecimalFormat DF6,
				  String htmlTarget, String pathFilePrefix)
  {
    // create an html page wrapping each image that needs one
    FileOutputStream fstream;
    FilterOutputStream bstream;
    PrintWriter pstream;
    
    // Wrapper pages always use the HTML background colour. Each channel is padded to two hex
    // digits, as in make2d.
    String backstring = Integer.toHexString(data.htmlBackground.getRed());
    if ( backstring.length() == 1 ) backstring = "0" + backstring;
    String borderstring = Integer.toHexString(data.htmlBackground.getGreen());
    if ( borderstring.length() == 1 ) borderstring = "0" + borderstring;
    String bluestring = Integer.toHexString(data.htmlBackground.getBlue());
    if ( bluestring.length() == 1 ) bluestring = "0" + bluestring;
    float red = data.htmlBackground.getRed() / 255.0f;
    float green = data.htmlBackground.getGreen() / 255.0f;
    float blue = data.htmlBackground.getBlue() / 255.0f;
    
    // text colour contrasting with the background
    String textstring;
    // The sum of the three 0..1 channels is compared with the midpoint 1.5 to pick white or black.
    // The same colour is used for text and all link states.
    if ( (red+green+blue) < 1.5 )
       textstring = "white";
    else
       textstring = "black";
    
    for ( int j=0; j<numimages; j++ )
    {
      if ( makeWrapper[j] )
      {
	 // filename[j] is also the output path under pathFilePrefix. A name containing a URL or
	 // directories can fail to open, which is what the dialog below explains.
	 String wrapName = filename[j];
	 // A failure on one image shows its own dialog, and the loop then continues with the next
	 // image.
	 try
	 {
	    fstream = new FileOutputStream(pathFilePrefix + wrapName);
	    bstream = new BufferedOutputStream(fstream);
	    pstream = new PrintWriter(fstream);
	    
	    pstream.print("<html>\r\n");
	    pstream.print("<head>\r\n");
	    if ( data.htmlTitle.equals("") )
		pstream.print("<title>" + altImage[j] + "</title>\r\n");
	    else
		pstream.print("<title>" + data.htmlTitle + " - " + altImage[j] + "</title>\r\n");
	    pstream.print("</head>\r\n");
	    pstream.print("<body bgcolor=\"#" +
			  backstring + borderstring + bluestring + "\"" +
			  " text=\"" + textstring + "\"" +
			  " link=\"" + textstring + "\"" +
			  " vlink=\"" + textstring + "\"" +
			  " alink=\"" + textstring + "\">\r\n");
	    pstream.print("<!-- * * * * * * * * * * * * * * * * * -->\r\n");
	    pstream.print("<!-- HTML file which wraps the image. -->\r\n");
	    pstream.print("<!-- Autogenerated by 3D ImageScene. -->\r\n");
	    pstream.print("<!-- Edit this however you like! -->\r\n");
	    pstream.print("<!-- * * * * * * * * * * * * * * * * * -->\r\n");
	    pstream.print("\r\n");
	    pstream.print("<center>\r\n");
	    pstream.print("\r\n");
	    // The page shows altImage[j] at the given width and height, with caption[j] beneath it in
	    // smaller type.
	    pstream.print("<img src=" + '"' + altImage[j] + '"' +
			  " width=" + '"' + width[j] + '"' +
			  " height=" + '"' + height[j] + '"' + ">\r\n");
	    pstream.print("\r\n");
	    pstream.print("<br>\r\n");
	    pstream.print("\r\n");
	    pstream.print("<font size=-1>\r\n");
	    pstream.print(caption[j] + "\r\n");
	    pstream.print("</font>\r\n");
	    pstream.print("\r\n");
	    pstream.print("</center>\r\n");
	    pstream.print("</body>\r\n");
	    pstream.print("</html>\r\n");
	    
	    pstream.flush();
	    pstream.close();
	    bstream.close();
	    fstream.close();
	 }
	 catch( Exception e )
	 {
	    new MessageDialog( parent,
	       "Error opening/writing: " + wrapName +
	       "\nHTML Wrappers are intended for simple image\nfilenames such as someName.jpg\n\nSuggested actions:\nUse only simple image names (filename.jpg)\nUse full URLs (http://www.abc.com/index.htm)\nTurn off HTML wrappers\n\nSee Help for more information.",
	       "3D ImageScene",
	       true );
	 }
      }
    }
  } // end of method
  
}
