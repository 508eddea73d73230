/*
 * Turns one ImageSceneData description of a photo set into a group of files in one directory: HTML
 * frames, embed and target pages, optional per-image wrapper pages, an optional 2D image-map
 * version, and one VRML 2.0 world laid out for the chosen scene type. writeVRML is the only method
 * that derives anything. It copies link and caption text out of the thumbnail attributes, maps the
 * named border and spacing choices to numbers and sizes the embedded viewer. It then hands those
 * arrays and numbers to makeWrap, make2d and exactly one scene writer. Each file write catches its
 * own exceptions and reports them through a MessageDialog, so the later files are still attempted.
 */
import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/**
 * Keeps no fields. Every value a writer needs reaches it through its parameters, mostly the
 * parallel arrays and layout numbers that writeVRML derives once and then passes on. Each writer
 * gives its own names to the same positional arguments, so a float that means base width in one
 * writer can mean ring radius in another.
 */
class VRMLwriter {

	// No instances
	private VRMLwriter() {}

	// This is the main entry point.
	// The other methods are called from here.
	public static boolean writeVRML(Frame frame, ImageSceneData td, String applDir, RegInfo ri)
	{
		// Runs in fixed stages: it derives the per-image arrays and layout numbers, writes the
		// wrapper and 2D pages, then the target, embed and frames pages, and finally the one VRML
		// world for the scene type. It returns false only when the scene type matches none of the
		// six writers, and by then the HTML pages already exist; file errors never change the
		// result. The shared formatter keeps at most four fraction digits in every number it
		// writes, so 0.123456 is written as 0.1235.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(4);

		// The page title doubles as a switch. A title of exactly nogzip writes the world without
		// gzip and, further down, also changes the VRML separator from a space to a newline.
		boolean doingCompression = true;

		if (td.htmlTitle.equals("nogzip")) {
			doingCompression = false;
		}

		String templateType = td.sceneType;
		int pgrImageSize    = td.sceneSize;

		// Images per texture sheet. 128-pixel thumbnails fit four to a sheet and any other size
		// sixteen, which matches the 2 by 2 and 4 by 4 tile strings that doTxtCrd builds for sizes
		// 128 and 64. Every scene writer restarts its slot counter once it passes this bound and
		// then moves to the next sheet file.
		int pgrMaxNumPerLevel = 16;
 		if (pgrImageSize == 128) {
			pgrMaxNumPerLevel = 4;
		}

		// Sixteen slots cover the larger layout. For size 128 only the first four are filled, and
		// no writer reads past slot pgrMaxNumPerLevel, because each one moves to a new sheet at
		// that count.
		String[] pgrTxtCrd = new String[16];
		doTxtCrd(pgrTxtCrd, pgrImageSize, df);

		// The parallel arrays below share one index per thumbnail, in the order of the attributes
		// vector. Every writer walks them with that same index, so link i, description i and the
		// sheet slot order stay paired through every output file.
		int numImages = td.thumbnailAttributesVector.size();
		String[] imageFileName = new String[numImages];
		String[] imageLinkURL  = new String[numImages];
		String[] imageLinkDescription    = new String[numImages];
		String[] imageWrapperFile        = new String[numImages];
		boolean [] imageLinksToWrapper   = new boolean[numImages];
		int      [] imageWidth           = new int[numImages];
		int      [] imageHeight          = new int[numImages];

		// Collects every HTML file name this run will create, so that wrapper pages made below can
		// get names that clash with none of them. The fixed pages are entered first, because they
		// are written under those exact names later in this method.
		Vector htmlPageNames = new Vector();

		htmlPageNames.addElement(td.filePrefix + "_fr.htm");
		htmlPageNames.addElement(td.filePrefix + "_it.htm");
		// The 2D names are reserved only when the 2D version is written. Otherwise a wrapper may
		// take one of those names, which is harmless because the 2D pages are then not created.
		if (td.write2DVersion) {
			htmlPageNames.addElement(td.filePrefix + "_2d.htm");
			htmlPageNames.addElement(td.filePrefix + "_2dm.htm");
			htmlPageNames.addElement(td.filePrefix + "_2di.htm");
		}

		// Copies each thumbnail's data into the arrays and, for a wrapped link, swaps the link for
		// a generated wrapper page name. Wrapper names depend on the names taken by earlier
		// images, so the processing order matters.
		for (int i=0; i<numImages; i++){
			ThumbnailAttributes ta = (ThumbnailAttributes)td.thumbnailAttributesVector.elementAt(i);

			// The arrays get the text after QuoteFixer, while the wrapper tests below read the raw
			// ta.linkURL. A suffix check on the raw link therefore is not affected by whatever
			// QuoteFixer changes.
			imageFileName[i]         = ta.originalFilename;
			imageLinkURL[i]          = QuoteFixer.fix(ta.linkURL);
			imageLinkDescription[i]  = QuoteFixer.fix(ta.linkDescription);

			imageWidth[i]  = ta.originalFileDimension.width;
			imageHeight[i] = ta.originalFileDimension.height;

			// The image wrapper
			if (td.createHTMLwrappers) {
				// Don't wrap http:// or https:// URLs
				if (!ta.linkURL.startsWith("http://") && !ta.linkURL.startsWith("https://")) {
					// When wrapping applies, imageWrapperFile keeps the fixed original link so
					// that the wrapper page can show it as its image. imageLinksToWrapper starts
					// false and turns true only if a page name is actually made below. For http
					// and https links neither array is set, so they keep null and false and
					// makeWrap skips them.
					imageWrapperFile[i] = imageLinkURL[i];
					imageLinksToWrapper[i] = false;

					// The suffix includes the dot. For "pics/a.jpg" the suffix is ".jpg".
					int lastDot = ta.linkURL.lastIndexOf(".");
					// A link with no dot has no suffix and is never wrapped. Any suffix other than
					// .jpg, .jpeg or .gif, matched without regard to case, also leaves the link
					// pointing straight at the file.
					if (lastDot != -1) {
						String suffix = ta.linkURL.substring(lastDot);
						// If its a jpg, jpeg, or gif, go ahead and wrap it
						// In other words, don't wrap zips, mov's, wav's, avi's, etc.
						if (suffix.equalsIgnoreCase(".jpg") ||
							suffix.equalsIgnoreCase(".jpeg")||
							suffix.equalsIgnoreCase(".gif")) {
							// The name keeps any directory part of the link: pics/a.jpg becomes
							// prefix_pics/a.htm, a path into a subdirectory named prefix_pics.
							// makeWrap's error message about simple file names refers to this
							// case.
							String imgName = ta.linkURL.substring(0,lastDot);

							// Numbered retries start at 2, so a second a.jpg gets prefix_a2.htm
							// and a third gets prefix_a3.htm. A link named fr.jpg would clash with
							// the frames page prefix_fr.htm and so becomes prefix_fr2.htm. The
							// comparison is exact, so names differing only in case count as
							// different.
							String newFileName = td.filePrefix + "_" + imgName + ".htm";
							int count = 2;
							while (htmlPageNames.contains(newFileName)) {
								newFileName = td.filePrefix + "_" + imgName + count + ".htm";
								count++;
							}
							// Recording the name reserves it for the images that follow, which is
							// what makes the duplicate check above work across the whole list.
							htmlPageNames.addElement(newFileName);

							// From here on, the scene and the 2D map link to the wrapper page
							// instead of the image, and makeWrap writes the page under this name.
							imageLinkURL[i] = newFileName;
							imageLinksToWrapper[i] = true;
						}
					}
				}
			}
		}

		// Separator written after each VRML statement. Compressed output uses spaces, and the
		// uncompressed nogzip case uses newlines, so each statement lands on its own line there.
		String separator = " ";
		if (!doingCompression) {
			separator = "\n";
		}

		// Border names map to the fraction of a tile taken by the border: None 0.025, Thin 0.05,
		// Medium 0.10, Thick 0.20, Very Thick 0.35, and any other name keeps 0.05. The writers
		// scale the picture by one minus this value, so Thick leaves the picture at 0.8 of the
		// tile. Even None stays above zero, which matters because every writer emits its image
		// prototype and places images only when this value is positive.
		float gapBetweenImages = 0.05f;
		if (td.borderSize.equals("None")) {
			gapBetweenImages = 0.025f;
		}
		if (td.borderSize.equals("Thin")) {
			gapBetweenImages = 0.05f;
		}
		if (td.borderSize.equals("Medium")) {
			gapBetweenImages = 0.10f;
		}
		if (td.borderSize.equals("Thick")) {
			gapBetweenImages = 0.20f;
		}
		if (td.borderSize.equals("Very Thick")) {
			gapBetweenImages = 0.35f;
		}

		// The user's count of images per row, rack, ring or page, depending on the scene. The
		// three values that follow are changed only for Photo-Go-Round and keep these defaults for
		// every other scene type.
		int numImagesPerLevel = td.numPerLevel;
		float numberedSpacingFactor = 1.0f;
		int pgrNumberOfLevels = 1;
		float leveledElevationFactor = 1.2f;

		if (templateType.equals("Photo-Go-Round")) {
			// Width names set the ring radius factor from 1.0 to 3.0 in steps of 0.5, and an
			// unknown name keeps 1.0. The same factor also sets the final EMBED width further
			// down.
			if (td.widthSpacingFactor.equals("Very Narrow")) {
				numberedSpacingFactor = 1.0f;
			}
			if (td.widthSpacingFactor.equals("Narrow")) {
				numberedSpacingFactor = 1.5f;
			}
			if (td.widthSpacingFactor.equals("Medium")) {
				numberedSpacingFactor = 2.0f;
			}
			if (td.widthSpacingFactor.equals("Wide")) {
				numberedSpacingFactor = 2.5f;
			}
			if (td.widthSpacingFactor.equals("Very Wide")) {
				numberedSpacingFactor = 3.0f;
			}

			// Depth names here use the Short and Tall scale and set the vertical gap between
			// rings, from 1.0 to 1.4. An unknown name keeps 1.2.
			if (td.depthSpacingFactor.equals("Very Short")) {
				leveledElevationFactor = 1.0f;
			}
			if (td.depthSpacingFactor.equals("Short")) {
				leveledElevationFactor = 1.1f;
			}
			if (td.depthSpacingFactor.equals("Medium")) {
				leveledElevationFactor = 1.2f;
			}
			if (td.depthSpacingFactor.equals("Tall")) {
				leveledElevationFactor = 1.3f;
			}
			if (td.depthSpacingFactor.equals("Very Tall")) {
				leveledElevationFactor = 1.4f;
			}

			// Number of stacked rings, rounded up: 20 images at 8 per ring give ceil(2.5) = 3
			// levels. Only this scene computes it, every other scene keeps 1, and it selects the
			// table of EMBED sizes below.
			pgrNumberOfLevels = (int)Math.ceil((float)numImages / numImagesPerLevel);
		}

		// Base unit for the other layouts. Width and depth names each map to 1.0, 1.25, 1.5, 1.75
		// and 2.0, with 1.5 for unknown names. The depth test uses the Narrow and Wide names, so a
		// Photo-Go-Round depth such as Tall leaves backWallHeight at 1.5.
		float backWallWidth = 1.5f;
		float backWallHeight = 1.5f;

		if (td.widthSpacingFactor.equals("Very Narrow")) {
			backWallWidth = 1.0f;
		}
		if (td.widthSpacingFactor.equals("Narrow")) {
			backWallWidth = 1.25f;
		}
		if (td.widthSpacingFactor.equals("Medium")) {
			backWallWidth = 1.5f;
		}
		if (td.widthSpacingFactor.equals("Wide")) {
			backWallWidth = 1.75f;
		}
		if (td.widthSpacingFactor.equals("Very Wide")) {
			backWallWidth = 2.0f;
		}

		if (td.depthSpacingFactor.equals("Very Narrow")) {
			backWallHeight = 1.0f;
		}
		if (td.depthSpacingFactor.equals("Narrow")) {
			backWallHeight = 1.25f;
		}
		if (td.depthSpacingFactor.equals("Medium")) {
			backWallHeight = 1.5f;
		}
		if (td.depthSpacingFactor.equals("Wide")) {
			backWallHeight = 1.75f;
		}
		if (td.depthSpacingFactor.equals("Very Wide")) {
			backWallHeight = 2.0f;
		}

		// Simple Landscape stretches both values by half again, so Medium becomes 2.25. The EMBED
		// width and the world's floor and camera distance all use the stretched values.
		if (templateType.equals("Simple Landscape")) {
			backWallWidth = 1.5f*backWallWidth;
			backWallHeight = 1.5f*backWallHeight;
		}

		// Name of the right-hand frame on the frames page. Every VRML anchor and 2D map area sends
		// its link to this name, so clicked images open beside the world.
		String targetName = "target_" + td.filePrefix;
		// All output names derive from the prefix: prefix.wrl for the world, prefix.htm for the
		// embed page, prefix_fr.htm for the frames page, prefix_it.htm for the initial target
		// page, plus the three _2d pages. Each is opened at applDir plus the name, joined directly
		// with no separator added.
		String wrlFileName   = td.filePrefix + ".wrl";
		String embedFileName = td.filePrefix + ".htm";
		String frameFileName = td.filePrefix + "_fr.htm";
		String targetFileName = td.filePrefix + "_it.htm";
		String html2dFileName  = td.filePrefix + "_2d.htm";
		String html2dmFileName = td.filePrefix + "_2dm.htm";
		String html2diFileName = td.filePrefix + "_2di.htm";

		// Create the wrapper HTML pages
		if (td.createHTMLwrappers) {
			// Wrapper pages are written before the world. This call reads the arrays filled by the
			// loop above, including the replaced link names and the flags that mark which images
			// were wrapped.
			makeWrap(frame, ri, td, templateType, numImages, imageFileName, imageLinkURL, imageWrapperFile, imageLinksToWrapper, imageLinkDescription, imageWidth, imageHeight, separator, df, targetName, applDir);
		}

		// Create the 2D version HTML pages (_2d.htm, _2dm.htm, _2di.htm)
		if (td.write2DVersion) {
			// make2d's image map links use imageLinkURL too, so they point at the wrapper pages
			// wherever wrapping applied, just as the VRML anchors do.
			make2d(frame, ri, td, templateType, numImages, imageFileName, imageLinkURL, imageLinkDescription, gapBetweenImages, backWallWidth, backWallHeight, numberedSpacingFactor, leveledElevationFactor, numImagesPerLevel, pgrMaxNumPerLevel, pgrTxtCrd, separator, df, targetName, html2dFileName, html2dmFileName, html2diFileName, applDir);
		}

		// Initial Target Page file
		try{
			// The initial target page fills the right-hand frame until a thumbnail is clicked. Its
			// text explains the controls of the chosen scene type.
			FileOutputStream fis = new FileOutputStream(applDir + targetFileName);
			FilterOutputStream fos = new BufferedOutputStream(fis);
			PrintWriter out = new PrintWriter(fos);

			String htmlColor;
			String hexValue;

			out.print("<html>\r\n");
			out.print("<head><title>Initial Target Window</title></head>\r\n");
			// Builds the six-digit hex colour. Each channel is padded to two digits, so red 10
			// becomes 0a rather than a, which keeps #rrggbb at exactly six characters.
			hexValue = Integer.toHexString(td.htmlBackground.getRed());
			if (hexValue.length() == 1) {
				hexValue = "0" + hexValue;
			}
			htmlColor = hexValue;
			hexValue = Integer.toHexString(td.htmlBackground.getGreen());
			if (hexValue.length() == 1) {
				hexValue = "0" + hexValue;
			}
			htmlColor = htmlColor + hexValue;
			hexValue = Integer.toHexString(td.htmlBackground.getBlue());
			if (hexValue.length() == 1) {
				hexValue = "0" + hexValue;
			}
			htmlColor = htmlColor + hexValue;
			// Picks the text colour by summed brightness, each channel divided by 255. For example
			// (200, 200, 50) sums to about 1.76 and gets black text, while any sum under 1.5 gets
			// white text. Links use the same colour.
			float colorSum = (float)td.htmlBackground.getRed()/255.0f + (float)td.htmlBackground.getGreen()/255.0f + (float)td.htmlBackground.getBlue()/255.0f;
			String textColor = "";
			if (colorSum < 1.5f) {
				textColor="white";
			}
			else {
				textColor="black";
			}
			out.print("<body bgcolor=\"#" + htmlColor+"\" text=\""+textColor+"\" link=\""+textColor+"\" vlink=\""+textColor+"\" alink=\""+textColor+"\">\r\n");

			// Heading per scene type. An unknown type gets no heading here but still gets the
			// fallback text below.
			if (templateType.equals("Highway")) {
				out.print("<h3>3D ImageScene - Highway</h3>\r\n");
			}
			else  if (templateType.equals("Simple Landscape")) {
				out.print("<h3>3D ImageScene - Simple Landscape</h3>\r\n");
			}
			else  if (templateType.equals("Browsing Room")) {
				out.print("<h3>3D ImageScene - Browsing Room</h3>\r\n");
			}
			else if (templateType.equals("Photo-Go-Round")) {
				out.print("<h3>3D ImageScene - PhotoGoRound</h3>\r\n");
			}
			else if (templateType.equals("Gallery")) {
				out.print("<h3>3D ImageScene - Gallery</h3>\r\n");
			}
			else if (templateType.equals("Photo Album")) {
				out.print("<h3>3D ImageScene - Photo Album</h3>\r\n");
			}

			// Each block of help text matches the controls that the corresponding world writer
			// creates. For Photo-Go-Round these are the two translucent disks driven by a cylinder
			// sensor and the sphere that toggles the spin clock in makePhotoGoRound.
			if (templateType.equals("Photo-Go-Round")) {
				out.print("<font size=-1>\r\n");
				out.print("<p>Use the top/bottom disks to turn the carousel.\r\n");
				out.print("<p>Click the sphere to start/stop autospin.\r\n");
				out.print("<p>Click any thumbnail to load the larger image here.\r\n");
				out.print("</font>\r\n");
				out.print("<p><font size=-2><i>");
				out.print("Special Note: if the initial view is funky, hit a Page key.\r\n");
				out.print("</i></font>\r\n");
			}
			else if (templateType.equals("Simple Landscape")) {
				out.print("<font size=-1>\r\n");
				out.print("<p>Use the mouse to \"walk\" through the scene.\r\n");
				out.print("Click-hold-drag to move in/out (up/down) or left/right.\r\n");
				out.print("The arrow keys will also move in a \"walk\" mode.\r\n");
				out.print("<p>If you get lost, try hitting the Home key or a Page key.\r\n");
				out.print("<p>Click any thumbnail to load the larger image here.\r\n");
                // Tests the same addRaised title that makeSimpleLandscape checks before adding its
                // second viewpoint, so this note appears only when that viewpoint exists.
                if (td.htmlTitle.equals("addRaised")) {
                out.print("<p>This version contains a raised viewpoint.\r\n");
                out.print("In <b>some</b> viewers (for example, CosmoPlayer),\r\n");
                out.print("you can fly over the images like a bird, looking down.\r\n");
                out.print("Use a Page Key to switch viewpoints.\r\n");
                }
				out.print("</font>\r\n");
				out.print("<p><font size=-2><i>");
				out.print("Special Note: if the initial view is funky, hit a Page key.\r\n");
				out.print("</i></font>\r\n");
			}
			else if (templateType.equals("Browsing Room")) {
				out.print("<font size=-1>\r\n");
				// Rack clicks refer to the #ViewN anchors that makeBrowsingRoom wraps around each
				// rack, and the Page keys step through those same viewpoints.
				out.print("<p><i>(Click in the scene to get focus)</i><br>Hit PageDown/PageUp to move through predefined viewpoints.\r\n");
				out.print("<i>(Or click a Rack to teleport to its viewpoint)</i>\r\n");
				out.print("<p>You can also use the mouse to \"walk\" through the scene:\r\n");
				out.print("Click-hold-drag to move in/out (up/down) or left/right.\r\n");
				out.print("<i>Put the mouse on the floor or sky, not on a rack.</i>\r\n");
				out.print("The arrow keys will also move in a \"walk\" mode.\r\n");
				out.print("<p>Click any \"magazine\" to load the larger image here.\r\n");
				out.print("</font>\r\n");
				out.print("<p><font size=-2><i>");
				out.print("Special Note: if the initial view is funky, hit a Page key.\r\n");
				out.print("</i></font>\r\n");
			}
			else if (templateType.equals("Highway")) {
				out.print("<font size=-1>\r\n");
				out.print("<p>Use the mouse to \"drive\" down the road.\r\n");
				out.print("Click-hold-drag to move in/out (up/down) or left/right.\r\n");
				out.print("The arrow keys will also move in a \"drive\" mode.\r\n");
				out.print("<p>If you get lost, try hitting the Home key or a Page key.\r\n");
				// The turnaround sign is the UTurn anchor that makeHighWay places past the last
				// billboard; clicking it jumps to the viewpoint facing back down the road.
				out.print("<p>When you get to the end of the road, a turnaround sign will appear.</p>\r\n");
				out.print("<p>Click any billboard to load the larger image here.\r\n");
				out.print("</font>\r\n");
				out.print("<p><font size=-2><i>");
				out.print("Special Note: if the initial view is funky, hit a Page key.\r\n");
				out.print("</i></font>\r\n");
			}
			else if (templateType.equals("Gallery")) {
				out.print("<font size=-1>\r\n");
				out.print("<p>Use the mouse to \"walk\" around the room.\r\n");
				out.print("Click-hold-drag to move in/out (up/down) or left/right.\r\n");
				out.print("The arrow keys will also move in a \"walk\" mode.\r\n");
				out.print("<p>The Home or Page keys will return you to the initial view.\r\n");
				// The cordon is the ring of posts and translucent panels that makeGallery draws
				// inside the picture ring, at 0.6 of its radius.
				out.print("<br>The cordon should keep you from running into the walls.\r\n");
				out.print("<p><i>Tip of the day: hold down the left or right arrow key.</i>\r\n");
				out.print("<p>Click any picture to load the larger image here.\r\n");
				out.print("</font>\r\n");
				out.print("<p><font size=-2><i>");
				out.print("Special Note: if the initial view is funky, hit a Page key.\r\n");
				out.print("</i></font>\r\n");
			}
			else if (templateType.equals("Photo Album")) {
				out.print("<font size=-1>\r\n");
				// These steps follow the sensors and switches routed by makePhotoAlbum: the cover
				// touch sensor, the Back and Next icons, the back-cover close sensor and the
				// cylinder sensor on the spine.
				out.print("<p>Click the cover to open the album.\r\n");
				out.print("<p>Use the Back/Next buttons to flip the pages.\r\n");
				out.print("<p>(Take your time - for best results, go nice and slow).\r\n");
				out.print("<p>At the end, click the back cover to close the album.\r\n");
				out.print("<p>Grab and drag the cylindrical edge to tilt the album.\r\n");
				out.print("<p>Click any picture to load the larger image here.\r\n");
				out.print("</font>\r\n");
				out.print("<p><font size=-2><i>");
				out.print("Special Note: if the initial view is funky, hit a Page key.\r\n");
				out.print("</i></font>\r\n");
			}
			else {
				out.print("<font size=-1>\r\n");
				out.print("<p>The \"lobby interface\" is TBD for this template.</p>\r\n");
				out.print("</font>\r\n");
			}

			out.print("<br><br>\r\n");
			out.print("<font size=-1>\r\n");
			out.print("<a href=\"http://www.vendor.example/vrml\" target=\"vrmlWin\">VRML (3D) Info</a>\r\n");

			// The 2D link appears only when make2d has written its pages. It targets _top so that
			// the 2D frames replace the whole window.
			if (td.write2DVersion) {
				out.print(" | \r\n");
				out.print("<a href=\"" + html2dFileName + "\" target=\"_top\">" +
						  "2D Version</a>\r\n");
			}
			out.print("</font>\r\n");

			out.print("</body></html>\r\n");

			out.flush();
			out.close();
			// PrintWriter does not throw on a failed write; it only sets a flag. checkError
			// therefore is the only way such a failure shows up. It runs after close so that
			// buffered bytes have been pushed out first, and the throw routes the failure to the
			// same dialog as an open failure.
			if (out.checkError()) throw new IOException("write failed");
			// Closing the writer has already closed these streams, so the extra closes have no
			// further effect.
			fos.close();
			fis.close();

		} catch(Exception e){
			// Any failure lands here, including a missing directory. The method then carries on
			// with the remaining files.
			new MessageDialog(frame, "Error opening/writing: " + targetFileName + "\n(The Initial Target Page)", "3D ImageScene", true);
		}

		// framesImageWidth and framesImageHeight hold the EMBED size chosen below and later size
		// the frames page. framesScaleFactor is set only for Photo-Go-Round, where it becomes the
		// distance of the initial viewpoint.
		int framesImageWidth = 1;
		int framesImageHeight = 1;
		float framesScaleFactor = 1.0f;

		// EMBED file
		try{
			FileOutputStream fis = new FileOutputStream(applDir + embedFileName);
			FilterOutputStream fos = new BufferedOutputStream(fis);
			PrintWriter out = new PrintWriter(fos);

			String htmlColor;
			String hexValue;

			out.print("<html>\r\n");
			out.print("<head>\r\n");
			// The title goes into the HTML head as is, while the VRML title is passed through
			// QuoteFixer inside each world writer.
			out.print("<title>" + td.htmlTitle + "</title>\r\n");
			out.print("<META name=\"description\"\r\n");
			out.print("content=\"ExampleSoft's 3D ImageScene software easily creates cool Web-ready interactive 3D scenes from your favorite digital photos.\">\r\n");
			out.print("<META name=\"keywords\"\r\n");
			out.print("content=\"digital camera,digital cameras,photograph,photographs,photo,photos,picture,pictures,image,images,picture cube,picture cubes,image cube,image cubes,3D,3-D,ExampleSoft,VRML\">\r\n");
			out.print("</head>\r\n");
			hexValue = Integer.toHexString(td.htmlBackground.getRed());
			if (hexValue.length() == 1) {
				hexValue = "0" + hexValue;
			}
			htmlColor = hexValue;
			hexValue = Integer.toHexString(td.htmlBackground.getGreen());
			if (hexValue.length() == 1) {
				hexValue = "0" + hexValue;
			}
			htmlColor = htmlColor + hexValue;
			hexValue = Integer.toHexString(td.htmlBackground.getBlue());
			if (hexValue.length() == 1) {
				hexValue = "0" + hexValue;
			}
			htmlColor = htmlColor + hexValue;
			float colorSum = (float)td.htmlBackground.getRed()/255.0f + (float)td.htmlBackground.getGreen()/255.0f + (float)td.htmlBackground.getBlue()/255.0f;
			String textColor = "";
			if (colorSum < 1.5f) {
				textColor="white";
			}
			else
			{
				textColor="black";
			}
			out.print("<body bgcolor=\"#" + htmlColor+"\" text=\""+textColor+"\" link=\""+textColor+"\" vlink=\""+textColor+"\" alink=\""+textColor+"\">\r\n");
			// Records in an HTML comment whether the run was registered, with the user name when
			// it was.
			if (ri.registered) {
				out.print("<!-- Registered Version: " + ri.username + " -->\r\n");
			}
			else {
				out.print("<!-- Unregistered Version. -->\r\n");
			}
			out.print("<center>\r\n");
			// A caption adds one bold line above the embed, which is why the frames page adds 18
			// pixels of height when a caption is set.
			if (!td.htmlCaption.equals("")) {
				out.print("<b>" + td.htmlCaption + "</b><br>\r\n");
			}
			out.print("<!-- Feel free to edit the EMBED WIDTH and HEIGHT fields.  -->\r\n");
			out.print("<!-- If you do, keep in mind:                              -->\r\n");
			out.print("<!-- 1) the ratio of width/height should be conserved      -->\r\n");
			out.print("<!-- 2) large window issues - scrolling, speed, graininess -->\r\n");
			// The EMBED tag stays open across the branches below. Each branch appends WIDTH and
			// HEIGHT, and the shared attribute lines after the branches close it.
			out.print("<EMBED SRC=\"" + wrlFileName+"\" vspace=0" + " \r\n");

			// Browsing Room uses a fixed square: 420 for 128-pixel scenes and 300 otherwise. Only
			// the width is recorded, because this scene's frames page splits by columns.
			if (templateType.equals("Browsing Room")) {
				if (pgrImageSize == 128) {
					out.print("  WIDTH=\"420\" HEIGHT=\"420\"" + "\r\n");
					framesImageWidth = 420;
				}
				else {
					out.print("  WIDTH=\"300\" HEIGHT=\"300\"" + "\r\n");
					framesImageWidth = 300;
				}
			}
			else if (templateType.equals("Simple Landscape")) {
				// The width grows with the row length: 200 plus 25 pixels per image per unit of
				// base width. With Medium (2.25 after the landscape stretch) and 8 images this
				// gives 200 + 450 = 650 by 120.
				framesImageWidth = 200+(int)(25.0f*backWallWidth*numImagesPerLevel);
				framesImageHeight = 120;

				// 128-pixel scenes start 30 percent bigger, 845 by 156 in that example, before the
				// cap below.
				if (pgrImageSize == 128) {
					framesImageWidth = (int)(1.3f*framesImageWidth);
					framesImageHeight = (int)(1.3f*framesImageHeight);
				}

				// Shrinks both sides by the same factor to cap the width at 700 for 128-pixel
				// scenes and 550 for size 64, keeping the aspect ratio. At size 64, 650 by 120
				// becomes about 550 by 101. Other sizes are not capped.
				float scaleFactor = 1.0f;

				if (pgrImageSize == 128) {
					if (framesImageWidth > 700) {
						scaleFactor = (float)700/(float)framesImageWidth;
					}
				}
				else if (pgrImageSize == 64) {
					if (framesImageWidth > 550) {
						scaleFactor = (float)550/(float)framesImageWidth;
					}
				}
				framesImageWidth = (int)(scaleFactor*framesImageWidth);
				framesImageHeight = (int)(scaleFactor*framesImageHeight);
				out.print("  WIDTH=\""+framesImageWidth+"\" HEIGHT=\""+framesImageHeight+"\"\r\n");
			}
			else if (templateType.equals("Gallery")) {
				// Gallery starts at 800 by 150 and only the width is clamped, to 700 or 550. The
				// height stays 150, so here the shape changes instead of scaling.
				framesImageWidth = 800;
				framesImageHeight = 150;

				if (pgrImageSize == 128) {
					if (framesImageWidth > 700) {
						framesImageWidth = 700;
					}
				}
				else {
					if (framesImageWidth > 550) {
						framesImageWidth = 550;
					}
				}

				out.print("  WIDTH=\""+framesImageWidth+"\" HEIGHT=\""+framesImageHeight+"\"\r\n");
			}
			else if (templateType.equals("Photo Album")) {
				// Photo Album uses fixed sizes: 400 by 275 for 128-pixel scenes and 305 by 210
				// otherwise.
				if (pgrImageSize == 128) {
					framesImageWidth = 400;
					framesImageHeight = 275;
				}
				else {
					framesImageWidth = 305;
					framesImageHeight = 210;
				}
				out.print("  WIDTH=\""+framesImageWidth+"\" HEIGHT=\""+framesImageHeight+"\"\r\n");
			}
			else if (templateType.equals("Photo-Go-Round")) {
				// The tables below are keyed by level count, width name and depth name. Each entry
				// gives a base EMBED size and a viewpoint distance. For one level only the width
				// matters; from two levels on, the depth name also selects. The width figure is
				// replaced by the scaling after the tables, so mostly its ratio to the height
				// counts.
				if (pgrNumberOfLevels == 1) {
					if (td.widthSpacingFactor.equals("Very Narrow")) {
						framesImageWidth = 150;
						framesImageHeight = 110;
						framesScaleFactor = 7.5f;
					}
					if (td.widthSpacingFactor.equals("Narrow")) {
						framesImageWidth = 200;
						framesImageHeight = 113;
						framesScaleFactor = 7.65f;
					}
					if (td.widthSpacingFactor.equals("Medium")) {
						framesImageWidth = 250;
						framesImageHeight = 125;
						framesScaleFactor = 7.8f;
					}
					if (td.widthSpacingFactor.equals("Wide")) {
						framesImageWidth = 313;
						framesImageHeight = 143;
						framesScaleFactor = 8.275f;
					}
					if (td.widthSpacingFactor.equals("Very Wide")) {
						framesImageWidth = 375;
						framesImageHeight = 160;
						framesScaleFactor = 8.75f;
					}
				}

				// Two levels: within each width name the heights grow with the depth name, and the
				// viewpoint distances grow too, from 9.0 up to 11.75.
				if (pgrNumberOfLevels == 2) {
					if (td.widthSpacingFactor.equals("Very Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 150;
							framesImageHeight = 133;
							framesScaleFactor = 9.0f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 150;
							framesImageHeight = 138;
							framesScaleFactor = 9.3f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 150;
							framesImageHeight = 143;
							framesScaleFactor = 9.6f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 150;
							framesImageHeight = 148;
							framesScaleFactor = 9.9f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 150;
							framesImageHeight = 152;
							framesScaleFactor = 10.2f;
						}
					}
					if (td.widthSpacingFactor.equals("Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 200;
							framesImageHeight = 142;
							framesScaleFactor = 9.5f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 200;
							framesImageHeight = 148;
							framesScaleFactor = 9.8f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 200;
							framesImageHeight = 154;
							framesScaleFactor = 10.1f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 200;
							framesImageHeight = 156;
							framesScaleFactor = 10.31f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 200;
							framesImageHeight = 166;
							framesScaleFactor = 10.525f;
						}
					}
					if (td.widthSpacingFactor.equals("Medium")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 250;
							framesImageHeight = 150;
							framesScaleFactor = 10.0f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 250;
							framesImageHeight = 158;
							framesScaleFactor = 10.3f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 250;
							framesImageHeight = 165;
							framesScaleFactor = 10.6f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 250;
							framesImageHeight = 173;
							framesScaleFactor = 10.725f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 250;
							framesImageHeight = 180;
							framesScaleFactor = 10.85f;
						}
					}
					if (td.widthSpacingFactor.equals("Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 313;
							framesImageHeight = 173;
							framesScaleFactor = 10.4f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 313;
							framesImageHeight = 181;
							framesScaleFactor = 10.65f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 313;
							framesImageHeight = 188;
							framesScaleFactor = 10.9f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 313;
							framesImageHeight = 194;
							framesScaleFactor = 11.1f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 313;
							framesImageHeight = 200;
							framesScaleFactor = 11.3f;
						}
					}
					if (td.widthSpacingFactor.equals("Very Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 375;
							framesImageHeight = 195;
							framesScaleFactor = 10.8f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 375;
							framesImageHeight = 203;
							framesScaleFactor = 11.0f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 375;
							framesImageHeight = 210;
							framesScaleFactor = 11.2f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 375;
							framesImageHeight = 215;
							framesScaleFactor = 11.475f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 375;
							framesImageHeight = 220;
							framesScaleFactor = 11.75f;
						}
					}
				}

				// Three levels: the widths here are not ordered by width name as for one and two
				// levels, but after the scaling below only each entry's height-to-width ratio and
				// its distance carry through.
				if (pgrNumberOfLevels == 3) {
					if (td.widthSpacingFactor.equals("Very Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 250;
							framesImageHeight = 306;
							framesScaleFactor = 9.96f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 250;
							framesImageHeight = 323;
							framesScaleFactor = 10.1f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 250;
							framesImageHeight = 338;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 250;
							framesImageHeight = 355;
							framesScaleFactor = 10.25f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 250;
							framesImageHeight = 370;
							framesScaleFactor = 10.3f;
						}
					}
					if (td.widthSpacingFactor.equals("Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 288;
							framesImageHeight = 271;
							framesScaleFactor = 12.0f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 288;
							framesImageHeight = 286;
							framesScaleFactor = 12.3f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 288;
							framesImageHeight = 300;
							framesScaleFactor = 12.4f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 288;
							framesImageHeight = 314;
							framesScaleFactor = 12.5f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 288;
							framesImageHeight = 327;
							framesScaleFactor = 12.6f;
						}
					}
					if (td.widthSpacingFactor.equals("Medium")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 325;
							framesImageHeight = 261;
							framesScaleFactor = 12.6f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 325;
							framesImageHeight = 275;
							framesScaleFactor = 12.95f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 325;
							framesImageHeight = 288;
							framesScaleFactor = 13.3f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 325;
							framesImageHeight = 301;
							framesScaleFactor = 13.9f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 325;
							framesImageHeight = 314;
							framesScaleFactor = 14.5f;
						}
					}
					if (td.widthSpacingFactor.equals("Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 363;
							framesImageHeight = 271;
							framesScaleFactor = 13.35f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 363;
							framesImageHeight = 280;
							framesScaleFactor = 13.7f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 363;
							framesImageHeight = 289;
							framesScaleFactor = 14.05f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 363;
							framesImageHeight = 298;
							framesScaleFactor = 14.53f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 363;
							framesImageHeight = 307;
							framesScaleFactor = 15.0f;
						}
					}
					if (td.widthSpacingFactor.equals("Very Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 400;
							framesImageHeight = 280;
							framesScaleFactor = 14.1f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 400;
							framesImageHeight = 285;
							framesScaleFactor = 14.45f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 400;
							framesImageHeight = 290;
							framesScaleFactor = 14.8f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 400;
							framesImageHeight = 295;
							framesScaleFactor = 15.15f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 400;
							framesImageHeight = 300;
							framesScaleFactor = 15.5f;
						}
					}
				}

				// Four levels: the distance keeps rising with the width name, from about 10 for
				// Very Narrow to nearly 19 for Very Wide, while the heights fall as the width name
				// grows.
				if (pgrNumberOfLevels == 4) {
					if (td.widthSpacingFactor.equals("Very Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 250;
							framesImageHeight = 354;
							framesScaleFactor = 10.0f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 250;
							framesImageHeight = 380;
							framesScaleFactor = 10.1f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 250;
							framesImageHeight = 400;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 250;
							framesImageHeight = 420;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 250;
							framesImageHeight = 440;
							framesScaleFactor = 10.2f;
						}
					}
					if (td.widthSpacingFactor.equals("Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 270;
							framesImageHeight = 310;
							framesScaleFactor = 12.6f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 270;
							framesImageHeight = 325;
							framesScaleFactor = 12.8f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 270;
							framesImageHeight = 340;
							framesScaleFactor = 13.0f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 270;
							framesImageHeight = 362;
							framesScaleFactor = 12.9f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 270;
							framesImageHeight = 375;
							framesScaleFactor = 13.0f;
						}
					}
					if (td.widthSpacingFactor.equals("Medium")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 290;
							framesImageHeight = 280;
							framesScaleFactor = 14.8f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 290;
							framesImageHeight = 292;
							framesScaleFactor = 15.4f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 290;
							framesImageHeight = 303;
							framesScaleFactor = 16.0f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 290;
							framesImageHeight = 322;
							framesScaleFactor = 15.8f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 290;
							framesImageHeight = 335;
							framesScaleFactor = 15.8f;
						}
					}
					if (td.widthSpacingFactor.equals("Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 310;
							framesImageHeight = 270;
							framesScaleFactor = 15.5f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 310;
							framesImageHeight = 283;
							framesScaleFactor = 16.2f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 310;
							framesImageHeight = 295;
							framesScaleFactor = 16.9f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 310;
							framesImageHeight = 308;
							framesScaleFactor = 17.5f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 310;
							framesImageHeight = 318;
							framesScaleFactor = 17.8f;
						}
					}
					if (td.widthSpacingFactor.equals("Very Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 330;
							framesImageHeight = 260;
							framesScaleFactor = 16.25f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 330;
							framesImageHeight = 275;
							framesScaleFactor = 17.0f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 330;
							framesImageHeight = 290;
							framesScaleFactor = 17.75f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 330;
							framesImageHeight = 295;
							framesScaleFactor = 18.25f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 330;
							framesImageHeight = 300;
							framesScaleFactor = 18.75f;
						}
					}
				}

				if (pgrNumberOfLevels == 5) {
					if (td.widthSpacingFactor.equals("Very Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 220;
							framesImageHeight = 360;
							framesScaleFactor = 10.5f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 220;
							framesImageHeight = 388;
							framesScaleFactor = 10.4f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 220;
							framesImageHeight = 415;
							framesScaleFactor = 10.3f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 220;
							framesImageHeight = 445;
							framesScaleFactor = 10.3f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 220;
							framesImageHeight = 470;
							framesScaleFactor = 10.3f;
						}
					}
					if (td.widthSpacingFactor.equals("Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 240;
							framesImageHeight = 335;
							framesScaleFactor = 12.8f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 240;
							framesImageHeight = 354;
							framesScaleFactor = 12.8f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 240;
							framesImageHeight = 373;
							framesScaleFactor = 12.9f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 240;
							framesImageHeight = 400;
							framesScaleFactor = 12.8f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 240;
							framesImageHeight = 420;
							framesScaleFactor = 12.9f;
						}
					}
					if (td.widthSpacingFactor.equals("Medium")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 260;
							framesImageHeight = 310;
							framesScaleFactor = 15.0f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 260;
							framesImageHeight = 320;
							framesScaleFactor = 15.5f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 260;
							framesImageHeight = 330;
							framesScaleFactor = 16.0f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 260;
							framesImageHeight = 355;
							framesScaleFactor = 15.7f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 260;
							framesImageHeight = 370;
							framesScaleFactor = 15.8f;
						}
					}
					if (td.widthSpacingFactor.equals("Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 280;
							framesImageHeight = 290;
							framesScaleFactor = 17.4f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 280;
							framesImageHeight = 305;
							framesScaleFactor = 17.6f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 280;
							framesImageHeight = 320;
							framesScaleFactor = 17.9f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 280;
							framesImageHeight = 333;
							framesScaleFactor = 18.0f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 280;
							framesImageHeight = 350;
							framesScaleFactor = 18.3f;
						}
					}
					if (td.widthSpacingFactor.equals("Very Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 300;
							framesImageHeight = 270;
							framesScaleFactor = 18.8f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 300;
							framesImageHeight = 290;
							framesScaleFactor = 19.75f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 300;
							framesImageHeight = 310;
							framesScaleFactor = 20.0f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 300;
							framesImageHeight = 320;
							framesScaleFactor = 20.4f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 300;
							framesImageHeight = 330;
							framesScaleFactor = 20.8f;
						}
					}
				}

				if (pgrNumberOfLevels == 6) {
					if (td.widthSpacingFactor.equals("Very Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 190;
							framesImageHeight = 380;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 190;
							framesImageHeight = 405;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 190;
							framesImageHeight = 430;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 190;
							framesImageHeight = 455;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 190;
							framesImageHeight = 480;
							framesScaleFactor = 10.2f;
						}
					}
					if (td.widthSpacingFactor.equals("Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 210;
							framesImageHeight = 350;
							framesScaleFactor = 12.5f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 210;
							framesImageHeight = 380;
							framesScaleFactor = 12.5f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 210;
							framesImageHeight = 400;
							framesScaleFactor = 12.5f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 210;
							framesImageHeight = 420;
							framesScaleFactor = 12.5f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 210;
							framesImageHeight = 440;
							framesScaleFactor = 12.5f;
						}
					}
					if (td.widthSpacingFactor.equals("Medium")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 230;
							framesImageHeight = 320;
							framesScaleFactor = 15.0f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 230;
							framesImageHeight = 340;
							framesScaleFactor = 15.25f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 230;
							framesImageHeight = 360;
							framesScaleFactor = 15.4f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 230;
							framesImageHeight = 385;
							framesScaleFactor = 15.1f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 230;
							framesImageHeight = 405;
							framesScaleFactor = 15.1f;
						}
					}
					if (td.widthSpacingFactor.equals("Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 250;
							framesImageHeight = 300;
							framesScaleFactor = 17.4f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 250;
							framesImageHeight = 320;
							framesScaleFactor = 17.5f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 250;
							framesImageHeight = 340;
							framesScaleFactor = 17.6f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 250;
							framesImageHeight = 360;
							framesScaleFactor = 17.7f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 250;
							framesImageHeight = 380;
							framesScaleFactor = 17.6f;
						}
					}
					if (td.widthSpacingFactor.equals("Very Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 270;
							framesImageHeight = 285;
							framesScaleFactor = 19.9f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 270;
							framesImageHeight = 310;
							framesScaleFactor = 19.8f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 270;
							framesImageHeight = 330;
							framesScaleFactor = 19.9f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 270;
							framesImageHeight = 350;
							framesScaleFactor = 19.75f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 270;
							framesImageHeight = 360;
							framesScaleFactor = 20.0f;
						}
					}
				}

				if (pgrNumberOfLevels == 7) {
					if (td.widthSpacingFactor.equals("Very Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 180;
							framesImageHeight = 405;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 180;
							framesImageHeight = 435;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 180;
							framesImageHeight = 465;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 180;
							framesImageHeight = 495;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 180;
							framesImageHeight = 525;
							framesScaleFactor = 10.2f;
						}
					}
					if (td.widthSpacingFactor.equals("Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 190;
							framesImageHeight = 360;
							framesScaleFactor = 12.5f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 190;
							framesImageHeight = 385;
							framesScaleFactor = 12.5f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 190;
							framesImageHeight = 410;
							framesScaleFactor = 12.5f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 190;
							framesImageHeight = 438;
							framesScaleFactor = 12.5f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 190;
							framesImageHeight = 465;
							framesScaleFactor = 12.5f;
						}
					}
					if (td.widthSpacingFactor.equals("Medium")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 200;
							framesImageHeight = 315;
							framesScaleFactor = 15.0f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 200;
							framesImageHeight = 340;
							framesScaleFactor = 15.2f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 200;
							framesImageHeight = 360;
							framesScaleFactor = 15.2f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 200;
							framesImageHeight = 385;
							framesScaleFactor = 15.1f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 200;
							framesImageHeight = 405;
							framesScaleFactor = 15.1f;
						}
					}
					if (td.widthSpacingFactor.equals("Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 220;
							framesImageHeight = 300;
							framesScaleFactor = 17.4f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 220;
							framesImageHeight = 320;
							framesScaleFactor = 17.5f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 220;
							framesImageHeight = 340;
							framesScaleFactor = 17.6f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 220;
							framesImageHeight = 360;
							framesScaleFactor = 17.7f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 220;
							framesImageHeight = 385;
							framesScaleFactor = 17.6f;
						}
					}
					if (td.widthSpacingFactor.equals("Very Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 240;
							framesImageHeight = 290;
							framesScaleFactor = 19.9f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 240;
							framesImageHeight = 310;
							framesScaleFactor = 19.9f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 240;
							framesImageHeight = 330;
							framesScaleFactor = 19.9f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 240;
							framesImageHeight = 355;
							framesScaleFactor = 19.9f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 240;
							framesImageHeight = 375;
							framesScaleFactor = 19.9f;
						}
					}
				}

				// Eight levels is the last table. With more levels, or with a width or depth name
				// the tables do not list, no branch matches. The starting values 1, 1 and 1.0 then
				// flow into the scaling below, which gives a square window numPixels wide and a
				// viewpoint distance of 1.0.
				if (pgrNumberOfLevels == 8) {
					if (td.widthSpacingFactor.equals("Very Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 170;
							framesImageHeight = 430;
							framesScaleFactor = 10.2f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 170;
							framesImageHeight = 460;
							framesScaleFactor = 10.3f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 170;
							framesImageHeight = 490;
							framesScaleFactor = 10.3f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 170;
							framesImageHeight = 520;
							framesScaleFactor = 10.3f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 170;
							framesImageHeight = 550;
							framesScaleFactor = 10.4f;
						}
					}
					if (td.widthSpacingFactor.equals("Narrow")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 180;
							framesImageHeight = 375;
							framesScaleFactor = 12.5f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 180;
							framesImageHeight = 405;
							framesScaleFactor = 12.6f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 180;
							framesImageHeight = 435;
							framesScaleFactor = 12.6f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 180;
							framesImageHeight = 465;
							framesScaleFactor = 12.6f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 180;
							framesImageHeight = 495;
							framesScaleFactor = 12.6f;
						}
					}
					if (td.widthSpacingFactor.equals("Medium")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 190;
							framesImageHeight = 335;
							framesScaleFactor = 15.0f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 190;
							framesImageHeight = 360;
							framesScaleFactor = 15.2f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 190;
							framesImageHeight = 380;
							framesScaleFactor = 15.3f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 190;
							framesImageHeight = 410;
							framesScaleFactor = 15.2f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 190;
							framesImageHeight = 435;
							framesScaleFactor = 15.2f;
						}
					}
					if (td.widthSpacingFactor.equals("Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 210;
							framesImageHeight = 325;
							framesScaleFactor = 17.4f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 210;
							framesImageHeight = 345;
							framesScaleFactor = 17.5f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 210;
							framesImageHeight = 370;
							framesScaleFactor = 17.6f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 210;
							framesImageHeight = 395;
							framesScaleFactor = 17.7f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 210;
							framesImageHeight = 420;
							framesScaleFactor = 17.6f;
						}
					}
					if (td.widthSpacingFactor.equals("Very Wide")) {
						if (td.depthSpacingFactor.equals("Very Short")) {
							framesImageWidth = 220;
							framesImageHeight = 305;
							framesScaleFactor = 19.9f;
						}
						if (td.depthSpacingFactor.equals("Short")) {
							framesImageWidth = 220;
							framesImageHeight = 330;
							framesScaleFactor = 19.9f;
						}
						if (td.depthSpacingFactor.equals("Medium")) {
							framesImageWidth = 220;
							framesImageHeight = 350;
							framesScaleFactor = 19.9f;
						}
						if (td.depthSpacingFactor.equals("Tall")) {
							framesImageWidth = 220;
							framesImageHeight = 370;
							framesScaleFactor = 19.9f;
						}
						if (td.depthSpacingFactor.equals("Very Tall")) {
							framesImageWidth = 220;
							framesImageHeight = 395;
							framesScaleFactor = 19.9f;
						}
					}
				}

				// Final Photo-Go-Round sizing. The width becomes 100 plus 100 per unit of the
				// radius factor, and the table height is scaled by the same ratio. For one level
				// at Medium (factor 2.0, table 250 by 125): numPixels is 300, the ratio is 1.2,
				// and the result is 300 by 150.
				int numPixels = 100 + (int)(100.0f*numberedSpacingFactor);
				float scaleFactor = (float)numPixels/(float)framesImageWidth;

				framesImageWidth = (int)(scaleFactor*framesImageWidth);
				framesImageHeight = (int)(scaleFactor*framesImageHeight);
				// Cap the height at 400 pixels, keeping the aspect ratio
				if (framesImageHeight > 400) {
					// Example: eight levels, Very Narrow and Very Tall (170 by 550) at factor 1.0.
					// The ratio 200/170 gives 200 by 647, and the cap then gives 400 * 200 / 647 =
					// 123 by 400.
					framesImageWidth = (int)(400.0f*(float)framesImageWidth/(float)framesImageHeight);
					framesImageHeight = 400;
				}

				// The 1.3 enlargement comes after the cap, so 128-pixel windows can reach 520
				// pixels tall. That is the only way the frames code below sees a height over 400.
				if (pgrImageSize == 128) {
					framesImageWidth = (int)(1.3f*framesImageWidth);
					framesImageHeight = (int)(1.3f*framesImageHeight);
				}

				out.print("  WIDTH=\""+framesImageWidth+"\" HEIGHT=\""+framesImageHeight+"\"\r\n");
			}
			else {
				// Highway and any other type: the width is 100 plus 100 per unit of base width,
				// and the tag gets a fixed height of 175. The height variable stays 1, and the
				// column frameset used for these types does not read it.
				framesImageWidth = 100 + (int)(100.0f*backWallWidth);

				if (pgrImageSize == 128) {
					framesImageWidth = (int)(1.3f*framesImageWidth);
					framesImageHeight = (int)(1.3f*framesImageHeight);
				}
				out.print("  WIDTH=\""+framesImageWidth+"\" HEIGHT=\"175\"\r\n");
			}
			// Viewer hints repeated under two attribute prefixes. The last line's closing bracket
			// ends the EMBED start tag that was opened above.
			out.print("  VRML_POPMENU=\"TRUE\" VRML_IMAGEQUALITY=\"BEST\"\r\n");
			out.print("  VRML_FULLCOLOR=\"TRUE\"\r\n");
			out.print("  VRML_SPLASHSCREEN=\"FALSE\" VRML_DASHBOARD=\"FALSE\"\r\n");
			out.print("  SGI_POPMENU=\"FALSE\" SGI_IMAGEQUALITY=\"BEST\"\r\n");
			out.print("  SGI_SPLASHSCREEN=\"FALSE\" SGI_DASHBOARD=\"FALSE\">\r\n");

			out.print("</EMBED>\r\n");
			// Text shown by browsers that do not support EMBED; it names the world file so that it
			// can be opened directly.
			out.print("<noembed>\r\n");
			out.print("Your browser does not appear to support the\r\n");
			out.print("EMBED element. If you have a VRML viewer, try\r\n");
			out.print("opening the file: " + wrlFileName + "\r\n");
			out.print("</noembed>\r\n");

			out.print("</center>\r\n");
			out.print("</body>\r\n");
			out.print("</html>\r\n");

			out.flush();
			out.close();
			if (out.checkError()) throw new IOException("write failed");
			fos.close();
			fis.close();

		} catch(Exception e){
			new MessageDialog(frame, "Error opening/writing: " + embedFileName + "\n(The EMBED file)", "3D ImageScene", true);
		}

		// Main Frames file
		try{
			FileOutputStream fis = new FileOutputStream(applDir + frameFileName);
			FilterOutputStream fos = new BufferedOutputStream(fis);
			PrintWriter out = new PrintWriter(fos);

			// Matches the caption line that the embed page prints above the world, so the top
			// frame of a row split stays tall enough for both.
			int heightOffsetForOptionalCaption = 0;

			if (!td.htmlCaption.equals("")) {
				heightOffsetForOptionalCaption = 18;
			}

			out.print("<html>\r\n");
			out.print("<head>\r\n");
			out.print("<title>" + td.htmlTitle + "</title>\r\n");
			out.print("<META name=\"description\"\r\n");
			out.print("content=\"ExampleSoft's 3D ImageScene software easily creates cool Web-ready interactive 3D scenes from your favorite digital photos.\">\r\n");
			out.print("<META name=\"keywords\"\r\n");
			out.print("content=\"digital camera,digital cameras,photograph,photographs,photo,photos,picture,pictures,image,images,picture cube,picture cubes,image cube,image cubes,3D,3-D,ExampleSoft,VRML\">\r\n");
			// A title of exactly noscript drops the script that reloads this page as the top
			// window whenever it is opened inside another frame. Every other title keeps the
			// script.
			if (!td.htmlTitle.equals("noscript")) {
				out.print(" <SCRIPT LANGUAGE=\"JavaScript\">\r\n");
				out.print("  <!--\r\n");
				out.print("  if (window != window.top)\r\n");
				out.print("    top.location.href = location.href;\r\n");
				out.print("  // -->\r\n");
				out.print(" </SCRIPT>\r\n");
			}
			out.print("</head>\r\n");
			// Simple Landscape and Gallery produce wide windows and stack the world above the
			// target (rows); all other types sit side by side (columns). The frame is 15 pixels
			// larger than the embed in each case, or 21 for tall Photo-Go-Round windows.
			if (!templateType.equals("Photo-Go-Round")) {
				if (templateType.equals("Simple Landscape") || templateType.equals("Gallery") ){
					// framesBorder false writes border=0. True leaves out that attribute and
					// writes a comment saying how to remove the border.
					if (!td.framesBorder) {
						out.print("<frameset rows=\"" + (framesImageHeight+15+heightOffsetForOptionalCaption) + ",*\" border=\"0\" >\r\n");
					} else {
						out.print("<!-- Borderless: add border=\"0\" to the frameset tag below -->\r\n");
						out.print("<frameset rows=\"" + (framesImageHeight+15+heightOffsetForOptionalCaption) + ",*\">\r\n");
					}
				} else {
					if (!td.framesBorder) {
						out.print("<frameset cols=\"" + (framesImageWidth+15) + ",*\" border=\"0\" >\r\n");
					} else {
						out.print("<!-- Borderless: add border=\"0\" to the frameset tag below -->\r\n");
						out.print("<frameset cols=\"" + (framesImageWidth+15) + ",*\">\r\n");
					}
				}
			}
			else {
				// The Photo-Go-Round window gets 6 more pixels when it is over 400 tall, which
				// happens only after the 1.3 enlargement for 128-pixel scenes.
				if (framesImageHeight <= 400) {
					if (!td.framesBorder) {
						out.print("<frameset cols=\"" + (framesImageWidth+15) + ",*\" border=\"0\" >\r\n");
					} else {
						out.print("<!-- Borderless: add border=\"0\" to the frameset tag below -->\r\n");
						out.print("<frameset cols=\"" + (framesImageWidth+15) + ",*\">\r\n");
					}
				}
				else {
					if (!td.framesBorder) {
						out.print("<frameset cols=\"" + (framesImageWidth+21) + ",*\" border=\"0\" >\r\n");
					} else {
						out.print("<!-- Borderless: add border=\"0\" to the frameset tag below -->\r\n");
						out.print("<frameset cols=\"" + (framesImageWidth+21) + ",*\">\r\n");
					}
				}
			}

			// The first frame shows the embed page. The second is named targetName, so every link
			// clicked in the world or its anchors loads there.
			out.print("  <frame src=\"" + embedFileName + "\" name=\"frm_wrl\"\r\n");
			out.print("         marginwidth=0 marginheight=0>\r\n");
			out.print("  <frame src=\"" + targetFileName + "\" name=\"" + targetName + "\">\r\n");

			out.print("</frameset>\r\n");
			out.print("</html>\r\n");

			out.flush();
			out.close();
			if (out.checkError()) throw new IOException("write failed");
			fos.close();
			fis.close();

		} catch(Exception e){
			new MessageDialog(frame, "Error opening/writing: " + frameFileName + "\n(The Two Frames HTML Page)", "3D ImageScene", true);
		}

		// Exactly one world writer runs. They all take the same arguments in the same order, but
		// each gives its own names to the float and int parameters. Only Photo-Go-Round also
		// receives framesScaleFactor, which it uses as its viewpoint distance.
		if (templateType.equals("Simple Landscape")) {
			makeSimpleLandscape(frame, ri, td, templateType, numImages, imageFileName, imageLinkURL, imageLinkDescription, gapBetweenImages, backWallWidth, backWallHeight, numberedSpacingFactor, leveledElevationFactor, numImagesPerLevel, pgrMaxNumPerLevel, pgrTxtCrd, separator, df, targetName, wrlFileName, doingCompression, applDir);
		}
		else if (templateType.equals("Browsing Room")) {
			makeBrowsingRoom(frame, ri, td, templateType, numImages, imageFileName, imageLinkURL, imageLinkDescription, gapBetweenImages, backWallWidth, backWallHeight, numberedSpacingFactor, leveledElevationFactor, numImagesPerLevel, pgrMaxNumPerLevel, pgrTxtCrd, separator, df, targetName, wrlFileName, doingCompression, applDir);
		}
		else if (templateType.equals("Photo Album")) {
			makePhotoAlbum(frame, ri, td, templateType, numImages, imageFileName, imageLinkURL, imageLinkDescription, gapBetweenImages, backWallWidth, backWallHeight, numberedSpacingFactor, leveledElevationFactor, numImagesPerLevel, pgrMaxNumPerLevel, pgrTxtCrd, separator, df, targetName, wrlFileName, doingCompression, applDir);
		}
		else if (templateType.equals("Photo-Go-Round")) {
			makePhotoGoRound(frame, ri, td, templateType, numImages, imageFileName, imageLinkURL, imageLinkDescription, gapBetweenImages, backWallWidth, backWallHeight, numberedSpacingFactor, leveledElevationFactor, numImagesPerLevel, framesScaleFactor, pgrMaxNumPerLevel, pgrTxtCrd, separator, df, targetName, wrlFileName, doingCompression, applDir);
		}
		else if (templateType.equals("Gallery")) {
			makeGallery(frame, ri, td, templateType, numImages, imageFileName, imageLinkURL, imageLinkDescription, gapBetweenImages, backWallWidth, backWallHeight, numberedSpacingFactor, leveledElevationFactor, numImagesPerLevel, pgrMaxNumPerLevel, pgrTxtCrd, separator, df, targetName, wrlFileName, doingCompression, applDir);
		}
		else if (templateType.equals("Highway")) {
			makeHighWay(frame, ri, td, templateType, numImages, imageFileName, imageLinkURL, imageLinkDescription, gapBetweenImages, backWallWidth, backWallHeight, numberedSpacingFactor, leveledElevationFactor, numImagesPerLevel, pgrMaxNumPerLevel, pgrTxtCrd, separator, df, targetName, wrlFileName, doingCompression, applDir);
		}
		else {
			// Unknown scene type
			return false;
		}

		// true means a writer was chosen, not that every file was written, since write failures
		// only raise dialogs.
		return true;

	} // writeVRML()


    /**
     * Writes the Simple Landscape world: a ground-level WALK viewpoint, an optional raised one,
     * the Face_BE image prototype, a floor and a low wall box sized to the rows, then one tile per
     * image on a staggered grid. Here iacross is the row length, idown the number of images per
     * texture sheet, len and sepLen the stretched base width and depth, and borderWidth the border
     * fraction. It writes one file and reports failure only through a dialog.
     */
    protected static void makeSimpleLandscape(Frame frame,
            RegInfo regInfo,
            ImageSceneData imageSceneData,
            String relpath,
            int totImgCount,
            String[] imgLabel,
            String[] imgLink,
            String[] imgDesc,
            float borderWidth,
            float len,
            float sepLen,
            float gx,
            float gz,
            int iacross,
            int idown,
            String[] texCoord4,
            String newLine,
            DecimalFormat df,
            String urlTarget,
            String savePrefix,
            boolean compress,
            String path) {

        float r1, g1, b1;
        float r2, g2, b2;
        float r3, g3, b3;
        float r4, g4, b4;
    
        // Colours go from the 0..255 range to the 0..1 range that VRML colour fields use. The four
        // triples are sky, border, floor and wall, in that order.
        r1 = imageSceneData.sceneBackground.getRed()/255.0f;
        g1 = imageSceneData.sceneBackground.getGreen()/255.0f;
        b1 = imageSceneData.sceneBackground.getBlue()/255.0f;

        r2 = imageSceneData.borderColor.getRed()/255.0f;
        g2 = imageSceneData.borderColor.getGreen()/255.0f;
        b2 = imageSceneData.borderColor.getBlue()/255.0f;

        r3 = imageSceneData.sceneFloorColor.getRed()/255.0f;
        g3 = imageSceneData.sceneFloorColor.getGreen()/255.0f;
        b3 = imageSceneData.sceneFloorColor.getBlue()/255.0f;

        r4 = imageSceneData.sceneWallColor.getRed()/255.0f;
        g4 = imageSceneData.sceneWallColor.getGreen()/255.0f;
        b4 = imageSceneData.sceneWallColor.getBlue()/255.0f;

        // Stays empty unless a target window is set. It then carries the Anchor parameter line
        // into the prototype body, and it is printed there unconditionally.
        String imgTargParam = "";

	// A constant false, so every LOD block guarded by it below is left out of the file, including
	// the imgRange field.
	boolean USE_LOW_DETAIL = (0 != 0);

        try {
            FileOutputStream fos = new FileOutputStream(path + savePrefix);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            PrintWriter pw;
            // With compression, the gzip stream sits between the writer and the buffer. Closing
            // the writer finishes the gzip trailer, which closing only the lower streams would not
            // write.
            if (compress){
                GZIPOutputStream gz2 = new GZIPOutputStream(bos);
                pw = new PrintWriter(gz2);
            }
            else{
                pw = new PrintWriter(bos);
            }

            // ix counts tiles across the current row and iz counts finished rows. newrow marks
            // that the next tile starts a row, so its depth and sideways shift must be recomputed.
            int ix = 0, iz = 0;
            boolean newrow = true;
            boolean eX = true;  // true on rows that are not shifted sideways
            float dx = 0.0f, dz = 0.0f;
            float dxEven=0.0f;

            float xs;  // imgScale of the Face_BE PROTO
            float ys; 
            // Inner picture scale inside the border: a 0.05 border leaves 0.95 of the tile for the
            // picture.
            xs = 1.0f - borderWidth;
            ys = 1.0f - borderWidth;
            // Written as the collide value of the Collision node inside Face_BE, so the viewer
            // walks through image tiles instead of stopping at them.
            String jWord = "FALSE";

	    String basic = "#VRML V2.0 utf8";

            // The header and WorldInfo always end their lines with a newline, because the VRML
            // header has to be on its own first line. The separator is used only after them.
            pw.print(basic + "\n");
        
            pw.print("WorldInfo {" + "\n");
            pw.print(" title \"" + QuoteFixer.fix(imageSceneData.htmlTitle) + "\"\n");
            pw.print(" info [\"Copyright, 1998, Acme Visuals Ltd. All rights reserved.\"," +
                     "\n");
            pw.print("   \"The content and structure of this document are\"," + "\n");
            pw.print("   \"protected by U.S. copyright and international\"," + "\n");
            pw.print("   \"treaties and may not be copied without the express\"," + "\n");
            pw.print("   \"permission of Acme Visuals Ltd.\"]" + "\n");           
            pw.print("}" + "\n");
        
            pw.print(
                    "Background {" +
                    newLine);
            pw.print(
                    " skyColor " +
                    df.format(r1) + " " +
                    df.format(g1) + " " +
                    df.format(b1) + "" +
                    newLine);
        
        
            pw.print(
                    "}" +
                    newLine);

            pw.print(
                    "NavigationInfo {" +
                    newLine);
            pw.print(
                    "  type [\"WALK\"]" +
                    newLine);
            pw.print(
                    "  speed 5.0" +
                    newLine);

            // The avatarSize fields are, in order, collision distance 0.25, eye height 0.5 and the
            // step height 0.02 the walker can climb.
            pw.print(
                    "  avatarSize [0.25,0.5,0.02]" +
                    newLine);

            pw.print(
                    "}" +
                    newLine);


            // the following writes out the viewpoint nodes

            float aspect_ratio = 0.75f;
            float zoom_factor = 3.0f;

	    // Camera distance grows with row length and tile width: 0.75 per image across plus 3 per
	    // unit of len. For 8 across at len 2.25 that is 6 + 6.75 = 12.75 in front of the first
	    // row. The floor depth below reuses the same sum.
	    float phasequadhack = aspect_ratio * iacross + zoom_factor * len;

            pw.print("Viewpoint {" + newLine);
            pw.print(" description \"GroundLevel\"" + newLine);
            pw.print(" position 0 0.0 " + df.format(phasequadhack) + newLine);
            pw.print(" orientation 0 " +
                     "1 0 0" + newLine);
            // A narrow field of view of 0.35 radians, so the distant row fills the window.
            pw.print(" fieldOfView 0.35" + newLine);

            pw.print("}" + newLine);


            // The raised viewpoint sits 3 units up and 20 percent farther back, tilted down by
            // 0.225 radians about x. Only the addRaised title creates it, which also adds the
            // matching note to the target page.
            if (imageSceneData.htmlTitle.equals("addRaised")) {
                pw.print("Viewpoint {" + newLine);
                pw.print(" description \"Raised\"" + newLine);
                pw.print(" position 0 3.0 " + df.format(phasequadhack*1.2f) + newLine);
                pw.print(" orientation 1 0 0 -0.225" + newLine);
                pw.print(" fieldOfView 0.35" + newLine);

                pw.print("}" + newLine);
            }

            // the following defines the Face_BE PROTO:

            if (borderWidth>0.0f) {

                // Image prototype that every tile instantiates: a textured unit square scaled by
                // imgScale, wrapped in an Anchor to the image's link, with an optional border
                // frame. cp4 selects the tile's part of its texture sheet.
                pw.print("PROTO Face_BE [" + newLine);
                pw.print("  field MFString textureURL [\"\"]" + newLine);
                pw.print("  field MFString imgLink \"\"" + newLine);
                pw.print("  field SFString imgDesc \"\"" + newLine);

                pw.print("  field MFVec2f cp4 [0 1,0 0,1 0,1 1]" + newLine);

		// Clamped to 1.5..2.0 and multiplied by 10 to give an LOD range, which is written only
		// when the low-detail switch is on. With len and sepLen 2.25 the product is 5.06, clamped
		// to 2.0, so the range would be 20.
		float hack_1 = len * sepLen;
		if (hack_1 < 1.5) {
		    hack_1 = 1.5f;
		}
		if (hack_1 > 2.0) {
		    hack_1 = 2.0f;
		}
		float realRange = hack_1;
		float importedRange = realRange * 10;
                
		if (USE_LOW_DETAIL) {
		    pw.print("  field MFFloat imgRange "+
			     df.format(importedRange)+
			     newLine);
		}
		                
                if (!urlTarget.equals("")) {
                    pw.print("  field MFString imgTarg [\"target="+urlTarget+"\"]" + newLine);
                    imgTargParam = "   parameter IS imgTarg" + newLine;
                }                    
          
                pw.print("  field SFColor bColor "+
                             df.format(r2) + " " +
                             df.format(g2) + " " +
                             df.format(b2) + "" +
                             newLine);

                // With border None the picture fills the tile and p8 is never declared; the border
                // shape below is skipped for None as well, so it never refers to a missing field.
                if (imageSceneData.borderSize.equals("None")) {
                    pw.print("  field SFVec3f imgScale 1.0 1.0 1.0" + newLine);
                }
                else {
                    // p8 lists the inner square's four corners, then the outer unit square's four.
                    // The border faces join inner and outer edges. With a 0.05 border the inner
                    // corners sit at plus or minus 0.475.
                    float xh = xs/2.0f;
                    float yh = ys/2.0f;
                    pw.print("  field SFVec3f imgScale " + xs + " " + ys + " 1.0" + newLine);
            
                    pw.print("  field MFVec3f p8 [" +
                             df.format(-xh) + " " + df.format(yh) + " 0," +
                             df.format(-xh) + " " + df.format(-yh) + " 0," +
                             df.format(xh) + " " + df.format(-yh) + " 0," +
                             df.format(xh) + " " + df.format(yh) + " 0," +
                             newLine + 
                             "-0.5 " + "0.5 " + "0," +
                             "-0.5 " + "-0.5 " + "0," +
                             "0.5 " + "-0.5 " + "0," +
                             "0.5 " + "0.5 " + "0]" + newLine);
                }
        
                pw.print("]" + newLine);
            
                pw.print("{" + newLine);

                // A Billboard with axis 0 0 0 turns the tile to face the viewer from any
                // direction, not only around the vertical.
                pw.print("Billboard { axisOfRotation 0 0 0 children [" + newLine);

                pw.print(
                         "Collision { " +
                         "collide " + 
                         jWord + " children [" +
                         newLine);
            
                pw.print(" Anchor {" + newLine);
            
                pw.print("   url IS imgLink" + newLine);
                pw.print("   description IS imgDesc" + newLine);
                pw.print(imgTargParam);
		pw.print("   children [" + newLine);
	      
                if (USE_LOW_DETAIL) {                  
		    pw.print("    LOD {" + newLine);
		    pw.print("    range IS imgRange" + newLine);
		    pw.print("    level [" + newLine);
		    pw.print("     Group {" + newLine);
		    pw.print("     children [" + newLine);
                }
    
                pw.print("      Transform {" + newLine);
                pw.print("        scale IS imgScale" + newLine);
                pw.print("        children Shape {" + newLine);

                pw.print("          appearance Appearance {" + newLine);
                pw.print("            texture ImageTexture { url IS textureURL }" + newLine);
                pw.print("          }" + newLine);
                pw.print(
                         "          geometry DEF IFS1 IndexedFaceSet {" +
                         newLine);
            
                pw.print("            coord Coordinate {" + newLine);
                pw.print("              point [-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]" +
                         newLine);
            
                pw.print("            }" + newLine);
                pw.print("            coordIndex [0, 1, 2, 3]" + newLine);
                pw.print("            texCoord TextureCoordinate { point IS cp4 }" + newLine);
                        
                pw.print("            normalPerVertex FALSE" + newLine);
                pw.print("            creaseAngle     0.5" + newLine);
                pw.print("          }" + newLine);    
                pw.print("        }" + newLine);
    
                pw.print("      }" + newLine);          


                if (!imageSceneData.borderSize.equals("None")){           
                    pw.print("      Shape {" + newLine);
                    pw.print("        appearance Appearance {" + newLine);
                    pw.print("          material Material { emissiveColor IS bColor diffuseColor 0 0 0}" + newLine);
                    pw.print("        }" + newLine);
                    pw.print(
                             "        geometry IndexedFaceSet {" +
                             newLine);
                    pw.print("          coord Coordinate {" + newLine);
                    pw.print("            point IS p8" + newLine);
                    pw.print("          }" + newLine);
                    // Four quads, each joining an inner edge (points 0..3) to the matching outer
                    // edge (points 4..7), form the frame; -1 ends each face.
                    pw.print("          coordIndex [0,4,5,1,-1,1,5,6,2,-1,2,6,7,3,-1,3,7,4,0]" + newLine);
                    pw.print("          normalPerVertex FALSE" + newLine);
                    pw.print("          creaseAngle     0.5" + newLine);
                    pw.print("        }" + newLine);
                    pw.print("      }" + newLine);
                }
                
                if (USE_LOW_DETAIL) {
		    pw.print("     ]" + newLine);
		    pw.print("     }" + newLine);
		    
		    pw.print("       Shape {" + newLine);
		    pw.print("         appearance Appearance {" + newLine);
		    pw.print("          material Material {" + newLine);
		    pw.print("           diffuseColor 0 0 0 emissiveColor 0.05 0.05 0.1" + newLine);
		    pw.print("          }" + newLine);
		    pw.print("         }" + newLine);
		    pw.print("         geometry IndexedFaceSet {" + newLine);
		    pw.print("          coord Coordinate {" + newLine);
		    pw.print("           point [-0.4 0.4 0,-0.4 -0.4 0,0.4 -0.4 0,0.4 0.4 0]" + newLine);
		    pw.print("          }" + newLine);
		    pw.print("          coordIndex [0,1,2,3]" + newLine);
		    pw.print("         }" + newLine);
		    pw.print("       }" + newLine);
		    
		    pw.print("    ]" + newLine);
		    pw.print("    }" + newLine);
                }	    
                                   
                pw.print("   ]" + newLine);
                pw.print(" }" + newLine);

                pw.print("]}" + newLine);
                pw.print(" ]}" + newLine);
                pw.print("}" + newLine);
            }

            // The following writes out the floor and the walls

            boolean byDefault = true;
            // A constant true, so the floor and the wall box are always written.
            boolean useNeon = byDefault;

            if (useNeon) {
                pw.print("Collision { collide FALSE children [" + newLine);

                // The floor width covers the row plus five extra tile steps: (iacross + 5) * 1.25
                // * len. With 8 across at len 2.25 that is 13 * 2.8125 = 36.56.
                dx = (iacross + 1 + 4) * 1.25f * len;
	    
                // The floor depth covers the rows (two sepLen each), 12 units of margin and twice
                // the camera distance. 20 images at 8 across make 3 rows: 2 * 2 * 2.25 + 12 + 2 *
                // 12.75 = 46.5.
                dz = (float)(Math.ceil((float)totImgCount / iacross) - 1.0) * 2.0f * sepLen + 12.0f + 2.0f * (aspect_ratio * iacross + zoom_factor * len);

                // Centres the floor on the rows. The last row sits at -2 * sepLen * (rows - 1), so
                // the midpoint is half of that: -4.5 in the example.
                float squarehack = -sepLen * (float)(Math.ceil((float)totImgCount / iacross) - 1.0);

                pw.print("Transform {" + newLine);
                // Placed just below the tiles' bottom edge at -0.5, so the floor does not cut
                // through the pictures.
                pw.print(" translation 0 -0.51 "+df.format(squarehack)+newLine);
                pw.print(" scale " + df.format(dx) + " 1 "+df.format(dz)+ newLine);
                pw.print(" children Shape {" + newLine);
                pw.print("  appearance Appearance {" + newLine);
                pw.print(
                         "   material Material { " +
                         "diffuseColor 0 0 0 emissiveColor " +
                         df.format(r3) + " "+
                         df.format(g3) + " "+
                         df.format(b3) + "" + 
                         newLine);
                pw.print("   }" + newLine);
                pw.print("  }" + newLine);
                pw.print("  geometry IndexedFaceSet{" + newLine);
                pw.print("   coord Coordinate{" + newLine);
                pw.print("    point[-0.5 0 -0.5, -0.5 0  0.5, " +
                         newLine);
                pw.print("           0.5 0  0.5,  0.5 0 -0.5]"+
                         newLine);
                pw.print("   }" + newLine);
                pw.print("   coordIndex[0, 1, 2, 3]"+newLine);
                pw.print("  }" + newLine);
                pw.print(" }" + newLine);
                pw.print("}" + newLine);        
                // Closes the non-colliding group around the floor only. The wall box that follows
                // is outside it, so its faces stop the walking viewer.
                pw.print("]}" + newLine);

                // Same placement and scale as the floor, with four side faces rising from 0 to
                // 0.5. This makes a low box rim around the floor area.
                pw.print("Transform {" + newLine);
                pw.print(" translation 0 -0.51 " + df.format(squarehack) + newLine);
                pw.print(" scale " + df.format(dx) + " 1 "+df.format(dz) + newLine);
                pw.print(" children Shape {" + newLine);
                pw.print("  appearance Appearance {" + newLine);
                pw.print(
                         "   material Material { " +
                         "diffuseColor 0 0 0 emissiveColor " +
                         df.format(r4) + " " +
                         df.format(g4) + " " +
                         df.format(b4) + newLine);
                pw.print("   }" + newLine);
                pw.print("  }" + newLine);
                pw.print("  geometry IndexedFaceSet{" + newLine);
                pw.print("   coord Coordinate{" + newLine);
                pw.print("    point[-0.5 0 -0.5, -0.5 0  0.5, " +
                         newLine);
                pw.print("           0.5 0  0.5,  0.5 0 -0.5," + newLine);
                pw.print("          -0.5 0.5 -0.5, -0.5 0.5  0.5, " +
                         newLine);
                pw.print("           0.5 0.5  0.5,  0.5 0.5 -0.5]"+
                         newLine);
                pw.print("   }" + newLine);
                // The index list names only the four sides, so the box has no top or bottom face.
                pw.print(
                         "   coordIndex[4,5,1,0,-1,5,6,2,1,-1,6,7,3,2,-1,7,4,0,3]" +
                         newLine);
                pw.print("  }" + newLine);
                pw.print(" }" + newLine);
                pw.print("}" + newLine);
            }                       

            
            // This section writes out the array of image tiles

            int tileNo=borderWidth > 0.0f?3:0; 

            // sheetNum is the texture sheet in use and slotNum the 1-based slot within it. slotNum
            // advances only when a tile is written, so both follow image order.
            int sheetNum = 1;
            int slotNum=1; 
            String mname=""; 

            for (int mi=0; mi<totImgCount; mi++) { 

                // move on to the next texture sheet once this one is used up
                if (slotNum > idown) {
                    sheetNum++;
                    slotNum = 1;
                }
                // Each texture sheet holds idown images; slotNum is the 1-based slot within the
                // current sheet and picks its texCoord4 entry, so texCoord4 needs at least idown
                // entries.
                mname = imageSceneData.filePrefix + "_m0" + sheetNum + ".jpg";

                // Odd rows shift left by half a tile step (0.625 * len), so tiles in neighbouring
                // rows interleave, and each row sits 2 * sepLen farther back. eX starts true, so
                // the first row is not shifted.
                if (newrow) {
                    if (eX) {
                        dxEven = 0.0f;
                    }
                    else {
                        dxEven = -0.625f * len;
                    }
                    dz = -2.0f * iz * sepLen;
                    newrow = false;
                }

                pw.print(
                         "          Transform {" + newLine);
                // x centres a full row on zero. With 8 across and a step of 1.25 * len, the first
                // tile sits at -3.5 steps and the last at +3.5. A partly filled last row starts at
                // the same left position.
                pw.print(
                         "            translation " + 
                         df.format(-0.5f*((float)iacross-1.0f)*1.25f*len + (float)ix*1.25f*len+dxEven) + " " +
                         df.format(0.000f) + " " +
                         df.format(0.000f + dz) + 
                         newLine);

                // The row wrap happens after the translation is written, so the new row's depth
                // and shift apply from the next tile.
                if ((ix+=1) == (iacross)) {
                    ix = 0;
                    iz += 1;
                    eX = !eX;
                    newrow = true;
                }

                // the following places one image (uses the Face_BE PROTO)
                if (tileNo==3) {
                    pw.print("              children Face_BE { textureURL \"" + mname + "\"" + newLine);
                    // imgLink and imgDesc are indexed by image, so both need at least totImgCount
                    // entries; writeVRML has already passed their text through QuoteFixer.
                    pw.print("                imgLink \"" + imgLink[mi] + "\"" + newLine);
                    pw.print("                imgDesc \"" + imgDesc[mi] + "\"" + newLine);
                    pw.print("                cp4 " + texCoord4[slotNum-1] + newLine);
                    slotNum++;
                    pw.print("              }" + newLine);
                }
                // Closes the Transform opened for this tile, whether or not an image was placed in
                // it.
                pw.print("               }" + newLine);
            }

	    pw.write('\n');
           
            pw.flush();
            pw.close();       
            // Checked after close, so a failure in the gzip trailer or the final flush is caught
            // and reported like an open failure.
            if (pw.checkError()) throw new IOException("write failed");
            bos.close();
            fos.close();
            return;
        }
        catch (Exception e) { 
            new MessageDialog(frame, "Error opening/writing: " + savePrefix +  "\n(The VRML file)","3D ImageScene",true);  
            return;  
        }
    }


/**
 * VRMLwriter writes the VRML worlds of a scene.
 */
	/**
	 * Will create a VRML browsing room: rows of racks holding the image
	 * panels, a floor and walls, and one viewpoint per row.
	 * 
	 * @param parent
	 *            The top window of the application.
	 * @param parms
	 *            ImageSceneData object holding the title, colors, border size
	 *            and image file prefix.
	 * @param numImages
	 *            The number of images to place in the room.
	 * @param linkSeq
	 *            The anchor link of each image.
	 * @param descSeq
	 *            The anchor description of each image.
	 * @param vgPanelBorder
	 *            The border size of the panels; panels are only written when
	 *            it is greater than zero.
	 * @param vgPanelWidth
	 *            The width of each panel.
	 * @param vgPanelDistance
	 *            The distance between the rows of racks.
	 * @param vgNumCollumns
	 *            The number of panels on each rack.
	 * @param vgItemsPerPage
	 *            The number of images on each texture file.
	 * @param cp4
	 *            The texture coordinates of each image on its texture file.
	 * @param breakString
	 *            The line break used between VRML file entries.
	 * @param formatter
	 *            The decimal format used for VRML information.
	 * @param anchorWindow
	 *            The target window of the anchors, or empty for none.
	 * @param vgVrmlFileName
	 *            The file name to give the VRML file.
	 * @param dowrl
	 *            Whether to write a gzipped VRML file.
	 * @param obDirName
	 *            The directory the VRML file is written to.
	 */
	protected static void makeBrowsingRoom(Frame parent,
			RegInfo regInfo,
			ImageSceneData parms,
			String obName,
			int numImages,
			String[] imageSeq,
			String[] linkSeq,
			String[] descSeq,
			float vgPanelBorder,
			float vgPanelWidth,
			float vgPanelDistance,
			float vgPanelHeight,
			float vgSceneBoxSize,
			int vgNumCollumns,
			int vgItemsPerPage,
			String[] cp4,
			String breakString,
			DecimalFormat formatter,
			String anchorWindow,
			String vgVrmlFileName,
			boolean dowrl,
			String obDirName) {

		// Inner panel scale, one minus the border fraction. It feeds imgScale and the p8 inner
		// corners in the same way as the other writers.
		float topPanelHeight = 1.0f - vgPanelBorder;
		int r = parms.sceneBackground.getRed();
		int g = parms.sceneBackground.getGreen();
		int b = parms.sceneBackground.getBlue();

		float skyColorRed = r / 255.0f;
		float skyColorGreen = g / 255.0f;
		float skyColorBlue = b / 255.0f;

		r = parms.borderColor.getRed();
		g = parms.borderColor.getGreen();
		b = parms.borderColor.getBlue();

		float borderColorRed = r / 255.0f;
		float borderColorGreen = g / 255.0f;
		float borderColorBlue = b / 255.0f;

		r = parms.sceneFloorColor.getRed();
		g = parms.sceneFloorColor.getGreen();
		b = parms.sceneFloorColor.getBlue();

		float floorColorRed = r / 255.0f;
		float floorColorGreen = g / 255.0f;
		float floorColorBlue = b / 255.0f;

		r = parms.sceneWallColor.getRed();
		g = parms.sceneWallColor.getGreen();
		b = parms.sceneWallColor.getBlue();

		float wallColorRed = r / 255.0f;
		float wallColorGreen = g / 255.0f;
		float wallColorBlue = b / 255.0f;

		// Constant 0, so the LOD wrapper below is never written, although the imgRange field it
		// would read is still declared.
		int useLOD = 0;

		try {
			PrintWriter vrmlout;
			FileOutputStream out =
				new FileOutputStream(obDirName + vgVrmlFileName);
			BufferedOutputStream buff = new BufferedOutputStream(out);
			if (dowrl) {
				GZIPOutputStream gzipout = new GZIPOutputStream(buff);
				vrmlout = new PrintWriter(gzipout);
			} else {
				vrmlout = new PrintWriter(buff);
			}

			// numOfRow counts finished racks and panelsOnRow the panels on the current rack. A
			// rack is full at vgNumCollumns panels.
			int numOfRow = 0;
			int panelsOnRow = 0;
			// Panel layout on a 1 by 1 rack by panel count. hackScale shrinks each panel,
			// xGriddingSpace is half a column's width and zGriddingSpace half a line's height.
			// Panels fill two lines of vgNumCollumns / 2 columns, so four panels use two columns
			// of 0.5, six use three and eight use four. Other counts keep 1.0, 0.125 and 0.166.
			float hackScale = 1.0f;
			float xGriddingSpace = 0.125f;
			float zGriddingSpace = 0.166f;

			if (vgNumCollumns == 4) {
				hackScale = 0.3f;
				xGriddingSpace = 0.25f;
				zGriddingSpace = 0.16670f;
			}

			if (vgNumCollumns == 6) {
				hackScale = 0.3f;
				xGriddingSpace = 0.1667f;
				zGriddingSpace = 0.1667f;
			}
			if (vgNumCollumns == 8) {
				hackScale = 0.22f;
				xGriddingSpace = 0.1250f;
				zGriddingSpace = 0.1667f;
			}

			// zScale and xScale are the line and column of the next panel on the rack. newRow asks
			// for a rack to be opened, and buildRack for it to be closed after the current panel.
			int zScale = 0;
			int xScale = 0;
			int newRow = 1;
			int buildRack = 0;
			// One entry per rack: the rack's x position and a z 1.4 in front of it. They are
			// written after the loop as the View viewpoints that the rack anchors jump to.
			Vector hackXAxis = new Vector();
			Vector hackZAxis = new Vector();
			float hackX1 = 1.0f;
			float hackZ = 1.0f;
			// flipper alternates racks between the right (+width) and the left (-width) of the
			// aisle.
			int flipper = 1;
			float xPos = 0.0f;
			// Becomes 3 in the loop when the border fraction is positive, which selects placement
			// through Face_BE.
			int appMode = 0;
			int useCollision = 1;

			// START WORLD
			vrmlout.print("#VRML V2.0 utf8\n");
			vrmlout.print("WorldInfo {\n");
			vrmlout.print(" title \"" + 
					QuoteFixer.fix(parms.htmlTitle) +
					"\"\n");
			vrmlout.print(" info [\"Copyright, 1998, Sample Visuals Ltd. All rights reserved.\",\n");
			vrmlout.print("   \"The content and structure of this document are\",\n");
			vrmlout.print("   \"protected by U.S. copyright and international\",\n");
			vrmlout.print("   \"treaties and may not be copied without the express\",\n");
			vrmlout.print("   \"permission of Sample Visuals Ltd.\"]\n");
			vrmlout.print("}\n");
			vrmlout.print("Background {" + breakString);
			vrmlout.print(" skyColor " +
			               formatter.format(skyColorRed) + 
			               " " + formatter.format(skyColorGreen) + 
			               " " +
			               formatter.format(skyColorBlue) +
			               "" + 
			               breakString);
			vrmlout.print("}" + breakString);
			vrmlout.print("NavigationInfo {" + breakString);
			vrmlout.print("  type [\"WALK\"]" + breakString);
			vrmlout.print("  speed 5.0" + breakString);
			vrmlout.print("  avatarSize [0.25,0.5,0.02]" + breakString);
			vrmlout.print("}" + breakString);

			// The initial viewpoint stands 1.5 plus 2.5 base widths in front of the first rack, so
			// width 1.5 puts it at 5.25. The room sizing below reads the same value.
			float sceneBoxZPos = 1.5f + 2.5f * vgPanelWidth;
			vrmlout.print("Viewpoint {" + breakString);
			vrmlout.print(" description \"Initial\"" + breakString);
			vrmlout.print(" position 0 0 " + formatter.format(sceneBoxZPos) +
					breakString);
			vrmlout.print(" orientation 0 1 0 0" + breakString);
			vrmlout.print("}" + breakString);

			if (vgPanelBorder > 0) {
				vrmlout.print("PROTO Face_BE [" + breakString);
				vrmlout.print("  field MFString textureURL [\"\"]" +
						breakString);
				vrmlout.print("  field MFString imgLink \"\"" + breakString);
				vrmlout.print("  field SFString imgDesc \"\"" + breakString);
				vrmlout.print("  field MFVec2f cp4 [0 1,0 0,1 0,1 1]" +
						breakString);
				// LOD range: width times distance clamped to 1.5..2.0, times 10, divided by the
				// panel shrink. Width 1.5 and distance 1.5 give 2.25, clamped to 2.0, and with a
				// 0.3 shrink the range is 66.6667.
				float lodRadius = vgPanelWidth * vgPanelDistance;
				if (lodRadius < 1.5) lodRadius = 1.5f;
				if (lodRadius > 2.0) lodRadius = 2.0f;

				vrmlout.print("  field MFFloat imgRange " +
						formatter.format(lodRadius * 10.0f / hackScale) +
						breakString);
				if (!anchorWindow.equals("")) {
					vrmlout.print("  field MFString imgTarg [\"target=" +
							anchorWindow + "\"]" + breakString);
				}
				vrmlout.print("  field SFColor bColor " +
				               formatter.format(borderColorRed) + 
				               " " + formatter.format(borderColorGreen) + 
				               " " +
				               formatter.format(borderColorBlue) +
				               "" + breakString);
				if (parms.borderSize.equals("None")) {
					vrmlout.print("  field SFVec3f imgScale 1.0 1.0 1.0" +
							breakString);
				} else {
					// Half the inner scale gives the inner corners of the border frame. A 0.1
					// border puts them at plus or minus 0.45 before the panel shrink.
					float halfSize =
							topPanelHeight / 2.0f;
					float halfSizeY = halfSize;
					vrmlout.print("  field SFVec3f imgScale " +
							topPanelHeight + " " +
							topPanelHeight + " 1.0" + breakString);
					vrmlout.print("  field MFVec3f p8 [" +
					               formatter.format(-halfSize) + 
					               " " + formatter.format(halfSizeY) + 
					               " 0," +
					               formatter.format(-halfSize) + 
					               " " + formatter.format(-halfSizeY) + 
					               " 0," +
					               formatter.format(halfSize) + 
					               " " + formatter.format(-halfSizeY) + 
					               " 0," +
					               formatter.format(halfSize) + 
					               " " + formatter.format(halfSizeY) + 
					               " 0," +
					               breakString);
					vrmlout.print("-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]" +
							breakString);
				}
				vrmlout.print("]" + breakString);
				vrmlout.print("{" + breakString);
				vrmlout.print(" Anchor {" + breakString);
				vrmlout.print("   url IS imgLink" + breakString);
				vrmlout.print("   description IS imgDesc" + breakString);
				if (!anchorWindow.equals("")) {
					vrmlout.print("   parameter IS imgTarg" + breakString);
				}
				vrmlout.print("   children [" + breakString);

				if (useLOD != 0) {
					vrmlout.print("    LOD {" + breakString);
					vrmlout.print("    range IS imgRange" + breakString);
					vrmlout.print("    level [" + breakString);
					vrmlout.print("     Group {" + breakString);
					vrmlout.print("     children [" + breakString);
				}
				vrmlout.print("      Transform {" + breakString);
				vrmlout.print("        scale IS imgScale" + breakString);
				vrmlout.print("        children Shape {" + breakString);
				vrmlout.print("          appearance Appearance {" +
						breakString);
				vrmlout.print("            texture ImageTexture { url IS textureURL }" +
						breakString);
				vrmlout.print("          }" + breakString);
				vrmlout.print("          geometry DEF IFS1 IndexedFaceSet {" +
						breakString);
				vrmlout.print("            coord Coordinate {" + breakString);
				vrmlout.print("              point [-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]" +
						breakString);
				vrmlout.print("            }" + breakString);
				vrmlout.print("            coordIndex [0, 1, 2, 3]" +
						breakString);
				vrmlout.print("            texCoord TextureCoordinate { point IS cp4 }" +
						breakString);
				vrmlout.print("            normalPerVertex FALSE" +
						breakString);
				vrmlout.print("            creaseAngle     0.5" + breakString);
				vrmlout.print("          }" + breakString);
				vrmlout.print("        }" + breakString);
				vrmlout.print("      }" + breakString);

				// Empty branch for None: the border shape is written only for the other sizes,
				// which matches p8 being declared only for them.
				if (parms.borderSize.equals("None")) {}
				else {
					vrmlout.print("      Shape {" + breakString);
					vrmlout.print("        appearance Appearance {" +
							breakString);
					vrmlout.print("          material Material { emissiveColor IS bColor diffuseColor 0 0 0}" +
							breakString);
					vrmlout.print("        }" + breakString);
					vrmlout.print("        geometry IndexedFaceSet {" +
							breakString);
					vrmlout.print("          coord Coordinate {" + breakString);
					vrmlout.print("            point IS p8" + breakString);
					vrmlout.print("          }" + breakString);
					vrmlout.print("          coordIndex [0,4,5,1,-1,1,5,6,2,-1,2,6,7,3,-1,3,7,4,0]" +
							breakString);
					vrmlout.print("          normalPerVertex FALSE" +
							breakString);
					vrmlout.print("          creaseAngle     0.5" +
							breakString);
					vrmlout.print("        }" + breakString);
					vrmlout.print("      }" + breakString);
				}

				if (useLOD != 0) {
					vrmlout.print("     ]" + breakString);
					vrmlout.print("     }" + breakString);
					vrmlout.print("       Shape {" + breakString);
					vrmlout.print("         appearance Appearance {" +
							breakString);
					vrmlout.print("          material Material {" + breakString);
					vrmlout.print("           diffuseColor 0 0 0 emissiveColor 0.05 0.05 0.1" +
							breakString);
					vrmlout.print("          }" + breakString);
					vrmlout.print("         }" + breakString);
					vrmlout.print("         geometry IndexedFaceSet {" +
							breakString);
					vrmlout.print("          coord Coordinate {" + breakString);
					vrmlout.print("           point [-0.4 0.4 0,-0.4 -0.4 0,0.4 -0.4 0,0.4 0.4 0]" +
							breakString);
					vrmlout.print("          }" + breakString);
					vrmlout.print("          coordIndex [0,1,2,3]" +
							breakString);
					vrmlout.print("         }" + breakString);
					vrmlout.print("       }" + breakString);
					vrmlout.print("    ]" + breakString);
					vrmlout.print("    }" + breakString);
				}
				vrmlout.print("   ]" + breakString);
				vrmlout.print(" }" + breakString);
				vrmlout.print("}" + breakString);
			}

			// Rack prototype: a 1 by 1 by 0.2 box pushed 0.125 behind the panels and two thin
			// translucent ledges. The ledges sit at 0.5 minus two and four half-line heights,
			// which is plus or minus 0.1667 for four, six or eight panels, just under each line of
			// panels.
			vrmlout.print("PROTO BrRack [" + breakString);
			vrmlout.print(" field SFColor rackColor 0.4 0.4 0.2" +
					breakString);
			vrmlout.print(" field SFColor ledgeColor 0.5 0.5 0.5" +
					breakString);
			vrmlout.print(" field SFFloat ledgeTrans 0.5" + breakString);
			vrmlout.print(" field SFVec3f rackPosition 0 0 -0.125" +
					breakString);
			vrmlout.print(" field SFVec3f topLedgePos 0 " +
			               formatter.format((0.5f -
			                                 2.0f * zGriddingSpace)) + 
			               " 0.125" + breakString);
			vrmlout.print(" field SFVec3f botLedgePos 0 " +
			               formatter.format((0.5f -
			                                 4.0f * zGriddingSpace)) + 
			               " 0.125" + breakString);
			vrmlout.print("]" + breakString);
			vrmlout.print("{" + breakString);
			vrmlout.print("      Transform {" + breakString);
			vrmlout.print("        translation IS rackPosition" + breakString);
			vrmlout.print("          children [" + breakString);
			vrmlout.print("             Shape {" + breakString);
			vrmlout.print("              appearance Appearance { " +
					breakString);
			vrmlout.print("               material Material { diffuseColor IS rackColor }" +
					breakString);
			vrmlout.print("              }" + breakString);
			vrmlout.print("              geometry Box {" + breakString);
			vrmlout.print("               size 1.0 1.0 0.2" + breakString);
			vrmlout.print("              }" + breakString);
			vrmlout.print("             }" + breakString);
			vrmlout.print("             Transform {" + breakString);
			vrmlout.print("              translation IS topLedgePos" +
					breakString);
			vrmlout.print("              children DEF Ledge Shape {" +
					breakString);
			vrmlout.print("               appearance Appearance { " +
					breakString);
			vrmlout.print("                material Material {" + breakString);
			vrmlout.print("                 diffuseColor IS ledgeColor" +
					breakString);
			vrmlout.print("                 transparency IS ledgeTrans" +
					breakString);
			vrmlout.print("                }" + breakString);
			vrmlout.print("               }" + breakString);
			vrmlout.print("              geometry Box {" + breakString);
			vrmlout.print("               size 0.98 0.02 0.05" +
					breakString);
			vrmlout.print("               }" + breakString);
			vrmlout.print("              }" + breakString);
			vrmlout.print("             }" + breakString);
			vrmlout.print("             Transform {" + breakString);
			vrmlout.print("              translation IS botLedgePos" +
					breakString);
			vrmlout.print("              children USE Ledge" + breakString);
			vrmlout.print("             }" + breakString);
			vrmlout.print("          ]" + breakString);
			vrmlout.print("      }" + breakString);
			vrmlout.print("}" + breakString);

			// floor without collision, then the room walls
			if (useCollision != 0) {
				vrmlout.print("Collision { collide FALSE children ["
						+ breakString);

				// Room floor. boxX is a rack's span of columns and boxZ two distances per rack;
				// boxY is used as the floor's x scale at 1.5 times boxX, and z is stretched to 1.9
				// times. With 6 per rack, width 1.5, distance 1.5 and 20 images: boxX 11.25, boxZ
				// 12, transZ -6, x scale 16.875, z scale 22.8.
				float boxX = vgNumCollumns * 1.25f * vgPanelWidth;
				float boxZ = ((float) Math.ceil((float) numImages / (float) vgNumCollumns)) *
						2.0f *
						vgPanelDistance;
				float transZ = -(boxZ / 2.0f);
				float transY = -0.51f;
				float boxY = 1.5f * boxX;
				boxZ = 1.9f * boxZ;

				// room must reach past the initial viewpoint
				if ((transZ + (boxZ * 0.5f)) < sceneBoxZPos + 12.0f) {
					// Solves transZ + boxZ / 2 = viewpoint + 12 for boxZ. In the example the front
					// edge was -6 + 11.4 = 5.4, below 5.25 + 12 = 17.25, so boxZ becomes 34.5 + 12
					// = 46.5 and the front edge moves to exactly 17.25.
					boxZ = (2.0f * (sceneBoxZPos + 12.0f)) - 2.0f * transZ;
				}

				vrmlout.print("Transform {" + breakString);
				vrmlout.print(" translation 0 " + transY + " " +
						formatter.format(transZ) +
						"" + breakString);
				vrmlout.print(" scale " + 
				               formatter.format(boxY) + 
				               " 1 " + 
				               formatter.format(boxZ) + 
				               "" + 
				               breakString);
				vrmlout.print(" children Shape {" + breakString);
				vrmlout.print("  appearance Appearance {" + breakString);
				vrmlout.print("   material Material { diffuseColor 0 0 0 emissiveColor " +
						formatter.format(floorColorRed) + 
						" " + formatter.format(floorColorGreen) + 
						" " +
						formatter.format(floorColorBlue) +
						"" + breakString);
				vrmlout.print("   }" + breakString);
				vrmlout.print("  }" + breakString);
				vrmlout.print("  geometry IndexedFaceSet{" + breakString);
				vrmlout.print("   coord Coordinate{" + breakString);
				vrmlout.print("    point[-0.5 0 -0.5, -0.5 0  0.5, "
						+ breakString);
				vrmlout.print("           0.5 0  0.5,  0.5 0 -0.5]" +
						breakString);
				vrmlout.print("   }" + breakString);
				vrmlout.print("   coordIndex[0, 1, 2, 3]" + breakString);
				vrmlout.print("  }" + breakString);
				vrmlout.print(" }" + breakString);
				vrmlout.print("}" + breakString);
				vrmlout.print("]}" + breakString);

				// The walls use the floor's placement and scale. solid FALSE makes the four side
				// faces visible from inside the room as well as outside.
				vrmlout.print("Transform {" + breakString);
				vrmlout.print(" translation 0 " + transY + " " +
						formatter.format(transZ) +
						"" + breakString);
				vrmlout.print(" scale " + 
				               formatter.format(boxY) + 
				               " 1 " + 
				               formatter.format(boxZ) + 
				               "" + 
				               breakString);
				vrmlout.print(" children Shape {" + breakString);
				vrmlout.print("  appearance Appearance {" + breakString);
				vrmlout.print("   material Material { diffuseColor 0 0 0 emissiveColor " +
						formatter.format(wallColorRed) + 
						" " + formatter.format(wallColorGreen) + 
						" " +
						formatter.format(wallColorBlue) +
						"" + breakString);
				vrmlout.print("   }" + breakString);
				vrmlout.print("  }" + breakString);
				vrmlout.print("  geometry IndexedFaceSet{" + breakString);
				vrmlout.print("   solid FALSE" + breakString);
				vrmlout.print("   coord Coordinate{" + breakString);
				vrmlout.print("    point[-0.5 0 -0.5, -0.5 0  0.5, "
						+ breakString);
				vrmlout.print("           0.5 0  0.5,  0.5 0 -0.5," +
						breakString);
				vrmlout.print("          -0.5 0.5 -0.5, -0.5 0.5  0.5, "
						+ breakString);
				vrmlout.print("           0.5 0.5  0.5,  0.5 0.5 -0.5]" +
						breakString);
				vrmlout.print("   }" + breakString);
				vrmlout.print("   coordIndex[0,1,5,4,-1,1,2,6,5,-1,2,3,7,6,-1,3,0,4,7]" +
						breakString);
				vrmlout.print("  }" + breakString);
				vrmlout.print(" }" + breakString);
				vrmlout.print("}" + breakString);
			}

			// hackSequence is the 1-based slot on the current texture sheet and hackSetSeq the
			// sheet number, advanced the same way as in the other writers.
			int hackSequence = 1;
			int hackSetSeq = 1;
			String currentImage;

			for (int kk = 0; kk < numImages; kk++) {

				if (hackSequence > vgItemsPerPage) {
					hackSetSeq++;
					hackSequence = 1;
				}
				currentImage = parms.filePrefix + "_m0" + hackSetSeq + ".jpg";

				if (vgPanelBorder > 0) {
					appMode = 3;
				}

				// start a new rack, alternating left and right
				if (newRow != 0) {
					float hackX;
					if (flipper != 0) {
						hackX = vgPanelWidth;
					} else {
						hackX = -1.0f * vgPanelWidth;
					}

					// When every image fits on one rack, that rack stands centred in the aisle
					// instead of to one side.
					if (numImages <= vgNumCollumns) {
						hackX = 0.0f;
					}

					hackX1 = hackX;
					// Racks step back two distances each. The matching view stands 1.4 in front of
					// its rack at the same x.
					float rackZ = -2.0f * numOfRow * vgPanelDistance;
					hackZ = rackZ + 1.4f;
					vrmlout.print("   Transform {" + breakString);
					vrmlout.print("     translation " +
							formatter.format(hackX) + " 0 " +
							formatter.format(rackZ) +
							breakString);
					// The Billboard turns each rack about the vertical axis to face the viewer.
					// Clicking a rack follows #ViewN, which is the viewpoint written after the
					// loop for that rack.
					vrmlout.print("      children Billboard {" + breakString);
					vrmlout.print("       axisOfRotation 0 1 0" + breakString);
					vrmlout.print("       children [" + breakString);
					vrmlout.print("          Anchor { url \"#View" +
							(numOfRow + 1) +
							"\" children BrRack {} }" +
							breakString);
					newRow = 0;
				}

				vrmlout.print("          Transform {" + breakString);
				// Panel position on the rack. With six panels, x = 0.1667 * (2 * col + 1) - 0.5
				// gives -0.333, 0 and 0.333, and y = 1 - 0.1667 * (2 * line + 1) - 0.5 gives 0.333
				// and 0 for the two lines.
				vrmlout.print("            translation " +
				               formatter.format(0.0f +
				                                (xGriddingSpace *
				                                 (2 * xScale + 1) - 0.5f)) + 
				               " " + 
				               formatter.format(1.0f -
				                                zGriddingSpace *
				                                 (2 * zScale + 1) - 0.5f) + 
				               " " + 
				               formatter.format(0.0f) + 
				               "" + breakString);
				vrmlout.print("            scale " + 
				               formatter.format(hackScale) + 
				               " " + 
				               formatter.format(hackScale) + 
				               " " + 
				               formatter.format(hackScale) + 
				               "" + breakString);

				// Counted after this panel's Transform is opened but before its contents, so a
				// rack-closing flag set here closes the rack right after this panel.
				panelsOnRow++;

				if (panelsOnRow == vgNumCollumns) {
					panelsOnRow = 0;
					numOfRow++;
					flipper = (flipper != 0 ? 0 : 1);
					zScale = 0;
					xScale = 0;
					hackXAxis.addElement(new Float(hackX1));
					hackZAxis.addElement(new Float(hackZ));
					newRow = 1;
					buildRack = 1;
				} else {
					// panels wrap to the next line after half a rack
					if (xScale ==
							vgNumCollumns / 2 - 1) {
						zScale++;
						xScale = 0;
					} else {
						xScale++;
					}
					// A partly filled last rack never reaches the column count, so its view is
					// recorded here when the final image is counted. For example, 20 images at 6
					// per rack record the fourth view at the 20th panel, where 3 * 6 + 2 = 20.
					if (numOfRow *
							vgNumCollumns + panelsOnRow ==
							numImages) {
						hackXAxis.addElement(new Float(hackX1));
						hackZAxis.addElement(new Float(hackZ));
					}
				}

				// textured panel for this image
				if (appMode == 3) {
					vrmlout.print("              children Face_BE { textureURL \"" +
							currentImage + "\"" +
							breakString);
					vrmlout.print("                imgLink \"" +
							linkSeq[kk] + "\"" +
							breakString);
					vrmlout.print("                imgDesc \"" +
							descSeq[kk] + "\"" +
							breakString);
					vrmlout.print("                cp4 " +
							cp4[hackSequence - 1] +
							breakString);
					hackSequence++;
					vrmlout.print("              }" + breakString);
				}

				vrmlout.print("               }" + breakString);

				// Closes the Billboard and the rack Transform either when the rack is full or
				// after the very last image, so a partial rack is closed as well.
				if (buildRack != 0 ||
						kk == (numImages - 1)) {

					vrmlout.print("       ]" + breakString);
					vrmlout.print("      }" + breakString);
					vrmlout.print("   }" + breakString);
					buildRack = 0;
				}
			}

			// Define the views the rack anchors link to
			for (int i = 0; i < hackZAxis.size(); i++) {
				// The names here match the #ViewN anchors. The positions print the stored Float
				// values in Java's default form, not through the formatter.
				vrmlout.print("DEF View" + (i + 1) + " Viewpoint {" +
						breakString);
				vrmlout.print(" description \"View" +
						(i + 1) + "\"" + breakString);
				vrmlout.print(" position " +
						hackXAxis.elementAt(i) + " 0.0 " +
						hackZAxis.elementAt(i) +
						breakString);
				vrmlout.print("}" + breakString);
			}
			
			vrmlout.write('\n');
			vrmlout.flush();
			vrmlout.close();
			if (vrmlout.checkError()) throw new IOException("write failed");
			buff.close();
			out.close();
			return;
		} catch (Exception e) {
			new MessageDialog(parent,
					("Error opening/writing: " +
					vgVrmlFileName + "\n(The VRML file)"),
					"3D ImageScene", true);
			return;
		}
	}


    
    /**
     * Method for creating a photo album representation of the slide
     * show thumbnails.
     */
    static protected void makePhotoAlbum(Frame frame, 
					 RegInfo re,
					 ImageSceneData d,
                                         String vrmlEncode,
					 int isize,
					 String[] textureList,
					 String[] hrefList,
					 String[] detailList,
                                         float offFactor,
                                         float pbWidth,
                                         float pbHeight,
                                         float slideTime,
                                         float extraFactor,
                                         int onPage,
                                         int onRow,
					 String[] cp4List,
                                         String lineSeparator,
					 DecimalFormat df,
                                         String targString,
                                         String vrmlName,
                                         boolean doCompress,
                                         String artDir) {

        // Colours in the 0..1 range: sky, border, and the wall colour used for the covers, spine
        // and buttons.
        float bkgRed = d.sceneBackground.getRed()/255.0f;
        float bkgGreen = d.sceneBackground.getGreen()/255.0f;
        float bkgBlue = d.sceneBackground.getBlue()/255.0f;

        float bdrRed = d.borderColor.getRed()/255.0f;
        float bdrGreen = d.borderColor.getGreen()/255.0f;
        float bdrBlue = d.borderColor.getBlue()/255.0f;
        
        
        float objRed = d.sceneWallColor.getRed()/255.0f;
        float objGreen = d.sceneWallColor.getGreen()/255.0f;
        float objBlue = d.sceneWallColor.getBlue()/255.0f;

        // white text, unless the wall color is light
        boolean doBW = true;
        if ( (objRed + objGreen + objBlue) > 1.5 ) {
           // For example, a wall colour of (0.6, 0.6, 0.4) sums to 1.6, so the text on the covers
           // and buttons turns black.
           doBW = false;
        }


        // Constant false, so the LOD block guarded below is never written, while the imgRange
        // field still is.
        boolean useLOD = false;

        PrintWriter pw;

        // Open file and write stages out!
        try {
          FileOutputStream fos = new FileOutputStream(artDir+vrmlName); 
          BufferedOutputStream bos = new BufferedOutputStream(fos);
          if ( doCompress == true ) {
	     GZIPOutputStream zos= new GZIPOutputStream(bos);              
             pw = new   PrintWriter(zos);
	  }
          else {
	     pw = new   PrintWriter(bos);
          }

          // pageRow counts full pages and onCard the cards placed on the current page. The layout
          // values below follow the same column and line scheme as the Browsing Room racks, with
          // onPage cards per page.
          int pageRow = 0;
          int onCard = 0;
          float imgScale = 1.0f;
          float pX = 0.125f;
          float pY = 0.166f;
        // Four cards use two columns of 0.5; six and eight use three and four columns. Other
        // counts keep the defaults above.
        if ( onPage == 4 ) { 
           imgScale = 0.3f;
           pX = 0.250f;
           pY = 0.1667f;
        }
        if ( onPage == 6 ) { 
           imgScale = 0.3f;
           pX = 0.1667f;
           pY = 0.1667f;
        }
        if ( onPage == 8 ) { 
           imgScale = 0.22f;
           pX = 0.125f;
           pY = 0.1667f;
        }
        
        int row = 0;
        int col = 0;
        boolean newPage = true;
        boolean endPage = false;
        Vector pages = new Vector();
        Vector cards = new Vector();
        boolean pLeftR = true;
        // Inner picture scale inside the border: a 0.10 border gives 0.9.
        float hzOffFactor = 1.0f - offFactor;
        // 3 when the cards are drawn with the Face_BE prototype
        int cardType = 0;

	  // Write VRML 2.0 header
	  pw.print("#VRML V2.0 utf8\n");

	  // write metainformation
	  pw.print("WorldInfo {\n");
	  pw.print(" title \""+QuoteFixer.fix(d.htmlTitle)+"\"\n");
          pw.print(" info [\"Copyright, 1998, Example Media Company. All rights reserved.\",\n");
     	  pw.print("   \"The content and structure of this document are\",\n");
	  pw.print("   \"protected by U.S. copyright and international\",\n");
	  pw.print("   \"treaties and may not be copied without the express\",\n");
	  pw.print("   \"permission of Example Media Company.\"]\n}\n"); 
	  pw.print("Background {" + lineSeparator);

	  pw.print(" skyColor "+df.format(bkgRed)+
		     " "+df.format(bkgGreen)+" "+
		     df.format(bkgBlue)+lineSeparator);
          pw.print("}" + lineSeparator);
	 
	 
	  // NONE navigation keeps the viewer in place. The album moves only through its own touch and
	  // cylinder sensors.
	  pw.print("NavigationInfo {" + lineSeparator);
      pw.print("  type [\"NONE\"]" + lineSeparator);  
	  pw.print("}" + lineSeparator );

	  pw.print("Viewpoint {" + lineSeparator);
      pw.print(" description \"Initial\"" + lineSeparator);

      // The camera sits 1.75 in front of the book, slightly left of and below centre.
      pw.print(" position -0.1 -0.05 1.75 " +  lineSeparator);
      pw.print(" fieldOfView 0.6 " + lineSeparator);
      pw.print("}" + lineSeparator);

      if ( offFactor > 0 ) {
      pw.print("PROTO Face_BE [" + lineSeparator);
      pw.print("  field MFString textureURL [\"\"]" + lineSeparator);
      pw.print("  field MFString imgLink \"\"" + lineSeparator);
      pw.print("  field SFString imgDesc \"\"" + lineSeparator);
      pw.print("  field MFVec2f cp4 [0 1,0 0,1 0,1 1]" + lineSeparator);
      // LOD range: base width times depth, clamped to 1.5..2.0, times 10, divided by the card
      // shrink. It is declared even though the LOD block stays off.
      float lmult = pbWidth*pbHeight;
      if ( lmult < 1.50 ) { lmult = 1.50f; }
      if ( lmult > 2.0 ) { lmult = 2.0f; }
      pw.print("  field MFFloat imgRange "+df.format((lmult*10.0f)/imgScale)+lineSeparator);
      if ( !targString.equals("") )
        pw.print("  field MFString imgTarg [\"target="+targString+"\"]"+lineSeparator);
      pw.print("  field SFColor bColor "+df.format(bdrRed)+" "+
		     df.format(bdrGreen)+" "+df.format(bdrBlue)+lineSeparator);
      if ( d.borderSize.equals("None") ) { 
           pw.print("  field SFVec3f imgScale 1.0 1.0 1.0" + lineSeparator);
      } 
      else {
	   // write out polygonal variable
	   float bSize = hzOffFactor/2.0f;

           pw.print("  field SFVec3f imgScale "+ hzOffFactor + " " + hzOffFactor + 
                    " 1.0" + lineSeparator);

	   pw.print("  field MFVec3f p8 ["+ df.format(-bSize) + " " + df.format(bSize) + " 0,");
                                   pw.print( df.format(-bSize) + " " + df.format(-bSize) + " 0," );
                                   pw.print( df.format(bSize) + " " + df.format(-bSize) + " 0," );
                                   pw.print( df.format(bSize) + " " + df.format(bSize) + " 0," + lineSeparator);
 	   pw.print( "-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]" + lineSeparator);
      }
      pw.print("]" + lineSeparator);

      pw.print("{" + lineSeparator);
      pw.print(" Anchor {" + lineSeparator);
      pw.print("   url IS imgLink" + lineSeparator);
      pw.print("   description IS imgDesc" + lineSeparator);
      if ( !targString.equals("") )
       pw.print("   parameter IS imgTarg" + lineSeparator);
      pw.print("   children [" + lineSeparator); 
      
      if ( useLOD == true ) {
        pw.print("    LOD {" + lineSeparator); 
        pw.print("    range IS imgRange" + lineSeparator); 
        pw.print("    level [" + lineSeparator); 
        pw.print("     Group {" + lineSeparator); 
        pw.print("     children [" + lineSeparator); 
      }
      
      pw.print("      Transform {" + lineSeparator); 
      pw.print("        scale IS imgScale" + lineSeparator); 
      pw.print("        children Shape {" + lineSeparator); 
      pw.print("          appearance Appearance {" + lineSeparator); 
      pw.print("            texture ImageTexture { url IS textureURL }"+ lineSeparator); 
      pw.print("          }" + lineSeparator); 

          pw.print("          geometry DEF IFS1 IndexedFaceSet {" + lineSeparator); 
          pw.print("            coord Coordinate {" + lineSeparator); 
          pw.print("              point [-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]" + lineSeparator); 
          pw.print("            }" + lineSeparator); 
          pw.print("            coordIndex [0, 1, 2, 3]" + lineSeparator); 
          pw.print("            texCoord TextureCoordinate { point IS cp4 }"+ lineSeparator); 
          pw.print("            normalPerVertex FALSE" + lineSeparator);
          pw.print("            creaseAngle     0.5" + lineSeparator);
         
          pw.print("          }" + lineSeparator); 
      pw.print("        }" + lineSeparator); 
      pw.print("      }" + lineSeparator);


      // create border if called for
        
      if ( !d.borderSize.equals("None") ) {
            pw.print("      Shape {" + lineSeparator);
            pw.print("        appearance Appearance {" + lineSeparator);
            pw.print("          material Material { emissiveColor IS bColor diffuseColor 0 0 0}"+lineSeparator);
            pw.print("        }" + lineSeparator);
            pw.print("        geometry IndexedFaceSet {" + lineSeparator);
            pw.print("          coord Coordinate {" + lineSeparator);
            pw.print("            point IS p8" + lineSeparator);
            pw.print("          }" + lineSeparator);
            pw.print("          coordIndex [0,4,5,1,-1,1,5,6,2,-1,2,6,7,3,-1,3,7,4,0]"+lineSeparator);
            pw.print("          normalPerVertex FALSE" + lineSeparator);
            pw.print("          creaseAngle     0.5" + lineSeparator);
            pw.print("        }" + lineSeparator);
            pw.print("      }" + lineSeparator);
      }


      if ( useLOD == true ) {
           pw.print("     ]" + lineSeparator);
           pw.print("     }" + lineSeparator);

          pw.print("       Shape {" + lineSeparator); 
          pw.print("         appearance Appearance {" + lineSeparator); 
          pw.print("          material Material {" + lineSeparator); 
          pw.print("           diffuseColor 0 0 0 emissiveColor 0.05 0.05 0.1" + lineSeparator); 
          pw.print("          }" + lineSeparator); 
          pw.print("         }" + lineSeparator); 
          pw.print("         geometry IndexedFaceSet {" + lineSeparator); 
          pw.print("          coord Coordinate {" + lineSeparator); 
          pw.print("           point [-0.4 0.4 0,-0.4 -0.4 0,0.4 -0.4 0,0.4 0.4 0]" + lineSeparator); 
          pw.print("          }" + lineSeparator); 
          pw.print("          coordIndex [0,1,2,3]" + lineSeparator); 
          pw.print("         }" + lineSeparator); 
          pw.print("       }" + lineSeparator); 

          pw.print("    ]" + lineSeparator); 
          pw.print("    }" + lineSeparator); 

      }
      
      pw.print("   ]" + lineSeparator); 
      pw.print(" }" + lineSeparator); 
      pw.print("}" + lineSeparator); 
      }


      // Page prototype: a two-sided 1 by 0.75 sheet. Every album page and the inside of the back
      // cover use it.
      pw.print("PROTO PA_Page [" + lineSeparator);
      pw.print(" field SFColor pageColor 0.6 0.6 0.4" + lineSeparator);
      pw.print(" field SFVec3f pagePosition 0 0 0.01" + lineSeparator);
      pw.print("]" + lineSeparator);
      pw.print("{" + lineSeparator);
      pw.print("  Transform {" + lineSeparator);
      pw.print("    translation IS pagePosition" + lineSeparator);
      pw.print("    children [" + lineSeparator);
      pw.print("       Shape {" + lineSeparator);
      pw.print("        appearance Appearance { " + lineSeparator);
      pw.print("         material Material {" + lineSeparator);
      pw.print("          diffuseColor IS pageColor" + lineSeparator);
      pw.print("         }" + lineSeparator);
      pw.print("        }" + lineSeparator);
      pw.print("        geometry IndexedFaceSet {" + lineSeparator);
      pw.print("         solid FALSE" + lineSeparator);
      pw.print("         coord Coordinate {" + lineSeparator);
      pw.print("          point [-0.5 0.375 0, -0.5 -0.375 0, 0.5 -0.375 0, 0.5 0.375 0]"
                   + lineSeparator);
      pw.print("         }" + lineSeparator);
      pw.print("         coordIndex [0,1,2,3]" + lineSeparator);
      pw.print("        }" + lineSeparator);
      pw.print("       }" + lineSeparator);
      pw.print("    ]" + lineSeparator);
      pw.print("  }" + lineSeparator);
      pw.print("}" + lineSeparator);

      /************************************************
         Component supplied information for buttons on the book (mostly) ...
         draw it.
       *************************************************/

      pw.print("PROTO OverTestScript [" + lineSeparator);
      // Turns a boolean into one of two colours. The routes at the end feed it the spine sensor's
      // isOver, so the spine brightens while the pointer is over it.
      pw.print(" field SFColor normalCol 0 0 0" + lineSeparator);
      pw.print(" field SFColor briteCol 0.5 0.5 0.5" + lineSeparator);
      pw.print(" eventIn SFBool set_boolean" + lineSeparator);
      pw.print(" eventOut SFColor col_changed" + lineSeparator);
      pw.print("]" + lineSeparator);
      pw.print("{" + lineSeparator);
      pw.print(" Script {" + lineSeparator); 
      pw.print(" url \"javascript: " + lineSeparator); 
      pw.print(" function set_boolean( bool, eventTime) {" + lineSeparator); 
      pw.print(" if ( bool == true ) { col_changed = briteCol; }" + lineSeparator); 
      pw.print(" else { col_changed = normalCol; }" + lineSeparator); 
      pw.print(" }" + lineSeparator); 
      pw.print(" \"" + lineSeparator); 
      pw.print(" field SFColor normalCol IS normalCol" + lineSeparator); 
      pw.print(" field SFColor briteCol IS briteCol" + lineSeparator); 
      pw.print(" eventIn SFBool set_boolean IS set_boolean" + lineSeparator); 
      pw.print(" eventOut SFColor col_changed IS col_changed" + lineSeparator); 
      pw.print(" }" + lineSeparator); 
      pw.print("}" + lineSeparator); 

      // Button prototype: a wall-coloured plate with centred text in the contrasting label colour.
      // The Back and Next switches use it.
      pw.print("PROTO TouchIcon [" + lineSeparator); 
      pw.print(" field MFString iconText [\"\"]" + lineSeparator); 
      pw.print("]" + lineSeparator); 
      pw.print("{" + lineSeparator); 
      pw.print(" Group {" + lineSeparator); 
      pw.print("  children [" + lineSeparator); 
      pw.print("   Shape {" + lineSeparator); 
      pw.print("    appearance Appearance {" + lineSeparator); 
      pw.print("     material Material { diffuseColor "+df.format(objRed)+" "+
		     df.format(objGreen)+" "+df.format(objBlue)+
		     " }"+lineSeparator); 
      pw.print("    }" + lineSeparator); 
      pw.print("    geometry Box { size 0.25 0.08 0.01 }" + lineSeparator); 
      pw.print("   }" + lineSeparator); 
      pw.print("    Transform {" + lineSeparator); 
      pw.print("    translation 0 -0.025 0.02" + lineSeparator); 
      pw.print("    children Shape {" + lineSeparator); 
      pw.print("     appearance Appearance {" + lineSeparator); 
      pw.print("      material Material {" + lineSeparator); 
      if ( doBW == true ) {
         pw.print("        diffuseColor 1 1 1" + lineSeparator); 
      }
      else {
         pw.print("        diffuseColor 0 0 0" + lineSeparator); 
      }
      pw.print("      }" + lineSeparator); 
      pw.print("     }" + lineSeparator); 
      pw.print("     geometry Text {" + lineSeparator); 
      pw.print("      string IS iconText" + lineSeparator); 
      pw.print("      fontStyle FontStyle { family \"SANS\" justify \"MIDDLE\" size 0.09 }" + lineSeparator); 
      pw.print("     }" + lineSeparator); 
      pw.print("    }" + lineSeparator); 
      pw.print("   }" + lineSeparator); 
      pw.print("  ]" + lineSeparator); 
      pw.print(" }" + lineSeparator); 
      pw.print("}" + lineSeparator); 

      // Spine: a cylinder at x = -0.55 inside a stack of rotations. The outer 90-degree turn about
      // z and its inner undo make the y rotation from BookCylSensor tilt the book about its
      // horizontal spine, starting at 0.35 radians.
      pw.print("Transform { rotation 0 0 1 1.5708" + lineSeparator); 
      pw.print("children [" + lineSeparator); 
      pw.print("DEF BookCylTouch TouchSensor {}" + lineSeparator); 
      // The disk angle and the limits keep the tilt within plus or minus 0.8 radians. The sensor's
      // rotation drives both this spine and the book body through the two ROUTEs written after the
      // pages.
      pw.print("DEF BookCylSensor CylinderSensor { diskAngle 0.5 minAngle -0.8 maxAngle 0.8 }" + lineSeparator); 
      pw.print("DEF BookCylRotateXfm Transform { rotation 0 1 0 0.35 children [" + lineSeparator); 
      pw.print("Transform {" + lineSeparator); 
      pw.print("rotation 0 0 1 -1.5708" + lineSeparator); 
      pw.print("children [" + lineSeparator); 
      pw.print("Transform {" + lineSeparator); 
      pw.print(" translation -0.55 0 0" + lineSeparator); 
      pw.print(" children Shape {" + lineSeparator); 
      pw.print("  appearance Appearance {" + lineSeparator); 
      pw.print("   material DEF BookCylMat Material {" + lineSeparator); 
      pw.print("    diffuseColor "+df.format(objRed)+" "+
		     df.format(objGreen)+" "+df.format(objBlue)+lineSeparator);
      pw.print("   }" + lineSeparator); 
      pw.print("  }" + lineSeparator); 
      pw.print("  geometry Cylinder { radius 0.05 height 0.85 }" + lineSeparator); 
      pw.print(" }" + lineSeparator); 
      pw.print("}" + lineSeparator); 
      pw.print("]}]}]}" + lineSeparator); 

      pw.print("Transform { rotation 0 0 1 1.5708" + lineSeparator); 
      pw.print("children [" + lineSeparator); 
      // The book body repeats the same rotation stack, so it tilts with the spine. BookWrap holds
      // the back cover, the inside back page, the front cover and, after them, every page.
      pw.print("DEF BookRotateXfm Transform { rotation 0 1 0 0.35 children [" + lineSeparator); 
      pw.print("DEF BookWrap Transform {" + lineSeparator); 
      pw.print("rotation 0 0 1 -1.5708" + lineSeparator); 
      pw.print("children [" + lineSeparator); 
      pw.print("Transform {" + lineSeparator); 
      pw.print(" translation 0 0 -0.025" + lineSeparator); 
      pw.print(" children [" + lineSeparator); 
      pw.print("  Shape {" + lineSeparator); 
      pw.print("   appearance Appearance {" + lineSeparator); 
      pw.print("    material Material {" + lineSeparator); 
      pw.print("    diffuseColor "+df.format(objRed)+" "+
		     df.format(objGreen)+" "+df.format(objBlue)+lineSeparator);
      pw.print("    }" + lineSeparator); 
      pw.print("   }" + lineSeparator); 
      pw.print("   geometry Box { size 1.1 0.825 0.05 }" + lineSeparator); 
      pw.print("  }" + lineSeparator); 
      pw.print("  Group {" + lineSeparator); 
      pw.print("   children [" + lineSeparator); 
      pw.print("    DEF CloseSesame TouchSensor {}" + lineSeparator); 
      // Starts on the empty choice. Choice 1 shows The End and the close prompt once the last page
      // is turned, and the close sensor beside it closes the album.
      pw.print("    DEF CtCSwitch Switch {" + lineSeparator); 
      pw.print("     whichChoice 0" + lineSeparator); 
      pw.print("     choice [" + lineSeparator); 
      // WorldInfo serves as an empty choice that draws nothing. The Back and Next switches use the
      // same trick for their choice 0.
      pw.print("      WorldInfo {}" + lineSeparator); 
      pw.print("      Group {" + lineSeparator); 
      pw.print("       children [" + lineSeparator); 
 
    
      pw.print("    Transform {" + lineSeparator); 
      pw.print("     translation 0.05 0.05 0.032" + lineSeparator); 
      pw.print("     children Shape {" + lineSeparator); 
      pw.print("      appearance Appearance {" + lineSeparator); 
      pw.print("       material Material {" + lineSeparator); 
      if ( doBW == true ) {
         pw.print("        diffuseColor 1 1 1" + lineSeparator); 
      }
      else {
         pw.print("        diffuseColor 0 0 0" + lineSeparator); 
      }
      pw.print("       }" + lineSeparator); 
      pw.print("      }" + lineSeparator); 
      pw.print("      geometry Text {" + lineSeparator); 
      pw.print("       string [\"The\",\"End\"]" + lineSeparator);
      pw.print("       fontStyle FontStyle { size 0.2 justify \"MIDDLE\" family \"TYPEWRITER\" style \"BOLD\"}"+lineSeparator);
      pw.print("      }" + lineSeparator); 
      pw.print("     }" + lineSeparator); 
      pw.print("    }" + lineSeparator); 
    
      pw.print("    Transform {" + lineSeparator); 
      pw.print("     translation 0.05 -0.35 0.032" + lineSeparator); 
      pw.print("     children Shape {" + lineSeparator); 
      pw.print("      appearance Appearance {" + lineSeparator); 
      pw.print("       material Material {" + lineSeparator); 
      if ( doBW == true ) {
         pw.print("        diffuseColor 1 1 1" + lineSeparator); 
      }
      else {
         pw.print("        diffuseColor 0 0 0" + lineSeparator); 
      }
      pw.print("       }" + lineSeparator); 
      pw.print("      }" + lineSeparator); 
      pw.print("      geometry Text {" + lineSeparator); 
      pw.print("       string [\"(Click to Close)\"]" + lineSeparator);
      pw.print("       fontStyle FontStyle { size 0.1 justify \"MIDDLE\" family \"SANS\" style \"ITALIC\"}"+lineSeparator);
      pw.print("      }" + lineSeparator); 
      pw.print("     }" + lineSeparator); 
      pw.print("    }" + lineSeparator); 

      pw.print("    Transform {" + lineSeparator); 
      pw.print("     translation 0 0 0.02" + lineSeparator); 
      pw.print("     children PA_Page { }" + lineSeparator); 
      pw.print("    }" + lineSeparator);         
    

      pw.print("      ]}" + lineSeparator); 
      pw.print("    ]}" + lineSeparator); 
     
      pw.print("   ]" + lineSeparator); 
      pw.print("  }" + lineSeparator); 
      pw.print(" ]" + lineSeparator); 
      pw.print("}" + lineSeparator); 

      // Front cover: OpenSesame senses clicks on it, and AlbumCover rotates about its left edge
      // (centre -0.55) when the album opens.
      pw.print("Group {" + lineSeparator); 
      pw.print(" children [" + lineSeparator); 
      pw.print("  DEF OpenSesame TouchSensor { }" + lineSeparator); 
      pw.print("  DEF AlbumCover Transform {" + lineSeparator); 
      pw.print("   translation 0 0 0" + lineSeparator); 
      pw.print("   rotation 0 1 0 0 " + lineSeparator); 
      pw.print("   center -0.55 0 0" + lineSeparator); 
      pw.print("   children [ " + lineSeparator); 
      pw.print("    Shape {" + lineSeparator); 
      pw.print("     appearance Appearance {" + lineSeparator); 
      pw.print("      material Material {" + lineSeparator); 
      pw.print("       diffuseColor "+df.format(objRed)+" "+
		     df.format(objGreen)+" "+df.format(objBlue)+lineSeparator);
      pw.print("      }" + lineSeparator); 
      pw.print("     }" + lineSeparator); 
      pw.print("     geometry Box { size 1.1 0.825 0.05 }" + lineSeparator); 
      pw.print("    }" + lineSeparator); 
      pw.print("    Transform {" + lineSeparator); 
      pw.print("     translation 0.05 0.1 0.03" + lineSeparator); 
      pw.print("     children Shape {" + lineSeparator); 
      pw.print("      appearance Appearance {" + lineSeparator); 
      pw.print("       material Material {" + lineSeparator); 
      if ( doBW == true ) {
         pw.print("        diffuseColor 1 1 1" + lineSeparator); 
      }
      else {
         pw.print("        diffuseColor 0 0 0" + lineSeparator); 
      }
      pw.print("       }" + lineSeparator); 
      pw.print("      }" + lineSeparator); 
      pw.print("      geometry Text {" + lineSeparator); 
      // Three title lines from the scene data, each passed through QuoteFixer before it goes
      // inside the quoted VRML strings.
      pw.print("       string [\""+QuoteFixer.fix(d.photoAlbumTitle1)+"\",\""+QuoteFixer.fix(d.photoAlbumTitle2)+"\",\""+QuoteFixer.fix(d.photoAlbumTitle3)+"\"]"+lineSeparator);
      pw.print("       fontStyle FontStyle { size 0.125 justify \"MIDDLE\"" + lineSeparator);
      pw.print("       family \"TYPEWRITER\" style \"BOLD\"}" + lineSeparator);
      pw.print("      }" + lineSeparator); 
      pw.print("     }" + lineSeparator); 
      pw.print("    }" + lineSeparator); 

      pw.print("    Transform {" + lineSeparator); 
      pw.print("     translation 0.05 -0.325 0.03" + lineSeparator); 
      pw.print("     children Shape {" + lineSeparator); 
      pw.print("      appearance Appearance {" + lineSeparator); 
      pw.print("       material Material {" + lineSeparator); 
      if ( doBW == true ) {
         pw.print("        diffuseColor 1 1 1" + lineSeparator); 
      }
      else {
         pw.print("        diffuseColor 0 0 0" + lineSeparator); 
      }
      pw.print("       }" + lineSeparator); 
      pw.print("      }" + lineSeparator); 
      pw.print("      geometry Text {" + lineSeparator); 
      pw.print("       string [\"(Click to Open)\"]" + lineSeparator);
      pw.print("       fontStyle FontStyle { size 0.08 justify \"MIDDLE\"" + lineSeparator);
      pw.print("       family \"SANS\" style \"ITALIC\"}" + lineSeparator);
      pw.print("      }" + lineSeparator); 
      pw.print("     }" + lineSeparator); 
      pw.print("    }" + lineSeparator); 

    
      pw.print("   ]" + lineSeparator); 
      pw.print("  }" + lineSeparator); 
      pw.print(" ]" + lineSeparator); 
      pw.print("}" + lineSeparator); 

	  // write in all the cards, onPage of them on each album page
	  int pageCount = 0;
          // onO is the 1-based slot on the current texture sheet and cpage the sheet number.
          // pageCount numbers the album pages as they are opened and sizes every page clock,
          // script and route below.
          int onO = 1;
          int cpage = 1;

	for (int i=0;i<isize; i++) {

           if ( onO > onRow ) {
             onO = 1;
             cpage++;
           }

           String txRef=d.filePrefix+"_m0"+cpage+".jpg";
        
           if ( offFactor > 0 ) {
              cardType = 3;
           }

           // Each page is a DEF PageN transform pivoting on the spine edge at x = -0.55, so the
           // rotations from its interpolators swing it like a turned leaf. It starts 0.025 back,
           // behind the cover.
           if ( newPage == true ) {
	   float xVal = pbWidth;

	   if ( pLeftR == false ) {
	        xVal *= -1.0f;
	      }  

	      // place an unnamed page in place here 
	      pageCount++;
	      pw.print("   DEF Page"+pageCount+" Transform {"+lineSeparator);
              pw.print("     translation 0 0 -0.025"+lineSeparator);
              pw.print("     center -0.55 0 0"+lineSeparator);
              pw.print("       children ["+lineSeparator);
	      pw.print("          PA_Page {}"+lineSeparator);
              newPage = false;
           } 

         pw.print("          Transform {"+lineSeparator);
         // Cards fill a page line by line from the top. With six per page, x = 0.1667 * (2 * col +
         // 1) - 0.5 gives -0.333, 0 and 0.333, the lines sit at 0.175 and -0.175, and z 0.02 keeps
         // them just in front of the page.
         pw.print("            translation "+df.format(0.0f+(pX*(2*col+1))-0.5f)+" "+
 		               df.format((0.175f-(0.35f*row)))+" "+df.format(0.0f+0.02f)+lineSeparator);
         pw.print("            scale "+df.format(imgScale)+" "+
 		     df.format(imgScale)+" "+df.format(imgScale)+
 		     lineSeparator);

        // A full page resets the counters and asks for a new page. Otherwise the column wraps to
        // the next line after half a page.
        if ( ++onCard == onPage ) {
           onCard=0;
	   pageRow++;
	   pLeftR = ( pLeftR == true) ? false : true;
           row = 0;
           col = 0;
           newPage = true;
           endPage = true;
	}
        else if ( col == (onPage/2)-1 ) {
           row++;
           col = 0;
        }
        else {
           col++;
        }

        if ( cardType == 3 ) {
          pw.print("              children Face_BE { textureURL \""+txRef+"\""+lineSeparator);
          pw.print("                imgLink \""+hrefList[i]+"\""+lineSeparator);
          pw.print("                imgDesc \""+detailList[i]+"\""+lineSeparator);
          pw.print("                cp4 "+cp4List[onO-1]+lineSeparator);
          onO++;
          pw.print("              }"+lineSeparator);
        }
        pw.print("               }"+lineSeparator);

        // Closes the page group after its last card or after the final image, so a partly filled
        // last page is still closed.
        if (endPage || (i == isize-1))  {
               pw.print("       ]"+
			lineSeparator);
               pw.print("   }"+
			lineSeparator);
         
          endPage = false;
        }
      }

     
       // Closes BookWrap, then the two rotation transforms around it, matching the stack opened
       // for the book body.
       pw.print("]}"+lineSeparator);
       pw.print("]}]}"+lineSeparator);

    
     // One cylinder sensor tilts both the spine and the book body, so the two stay aligned while
     // being dragged.
     pw.print("ROUTE BookCylSensor.rotation_changed TO BookRotateXfm.set_rotation"+lineSeparator);
     pw.print("ROUTE BookCylSensor.rotation_changed TO BookCylRotateXfm.set_rotation"+lineSeparator);

     /*  Back button here! */
     pw.print("Transform {" + lineSeparator); 
     pw.print(" translation -0.3 -0.55 -0.1" + lineSeparator); 
     pw.print("   children [" + lineSeparator); 
     // PrevSwitch has pageCount + 2 choices: 0 is empty, 1 is the Back button that closes the
     // album from the first page (TouchPrevStart), and k + 1 is the Back button for page k
     // (TouchPrevk). The scripts below select the visible button by index.
     pw.print("    DEF PrevSwitch Switch {" + lineSeparator); 
     pw.print("     whichChoice 0" + lineSeparator); 
     pw.print("     choice [" + lineSeparator); 
     pw.print("      WorldInfo {}" + lineSeparator); 
     pw.print("      Group { children [ TouchIcon { iconText \"Back\" } DEF TouchPrevStart TouchSensor { } ]}" + lineSeparator); 
     for (int i=0;i<pageCount; i++) {
        pw.print("      Group { children [ TouchIcon { iconText \"Back\" } DEF TouchPrev"+(i+1)+" TouchSensor { } ]}" + lineSeparator);
     }
     pw.print("     ]" + lineSeparator); 
     pw.print("    }" + lineSeparator); 
     pw.print(" ]" + lineSeparator); 
     pw.print("}" + lineSeparator);  

     /*  Next Button */
     pw.print("Transform {" + lineSeparator); 
     pw.print(" translation 0.3 -0.55 -0.1" + lineSeparator); 
     pw.print("   children [" + lineSeparator); 
     // NextSwitch has pageCount + 1 choices: 0 is empty, choice k for k from 1 to pageCount - 1 is
     // the Next button TouchNext(k + 1), and the last choice is TouchNextEnd. With a single page,
     // choice 1 is already TouchNextEnd.
     pw.print("    DEF NextSwitch Switch {" + lineSeparator); 
     pw.print("     whichChoice 0" + lineSeparator); 
     pw.print("     choice [" + lineSeparator); 
     pw.print("      WorldInfo {}" + lineSeparator); 
 
     for (int i=1;i<pageCount; i++) {
         pw.print("      Group { children [ TouchIcon { iconText \"Next\" } DEF TouchNext"+(i+1)+" TouchSensor { } ]}" + lineSeparator);
     }
     pw.print("      Group { children [ TouchIcon { iconText \"Next\" } DEF TouchNextEnd TouchSensor { } ]}" + lineSeparator); 
     pw.print("     ]" + lineSeparator); 
     pw.print("    }" + lineSeparator); 
     pw.print(" ]" + lineSeparator); 
     pw.print("}" + lineSeparator);  

     // Opening swings the cover from 0 to -2.793 radians (about 160 degrees) about y over 2
     // seconds. startTime -1 keeps the clock idle until a touch sets its start time.
     pw.print("DEF OpenSesameClock TimeSensor { cycleInterval 2.0 startTime -1 }" + lineSeparator); 
     
     pw.print("DEF OpenSesameInterp OrientationInterpolator {" + lineSeparator); 
     pw.print(" key [ 0.0, 1.0 ]" + lineSeparator); 
     pw.print(" keyValue [ 0 1 0 0, 0 1 0 -2.793 ]" + lineSeparator); 
     pw.print("}" + lineSeparator); 


     /* Page routing and animation clock information */
     for (int i=0;i<pageCount; i++) {
     // Four clocks and interpolators per page. _2Prev turns the page over to the left (0 to
     // -2.793), _2CurrP brings it forward from z -0.025 to 0 early in the cycle, _2CurrO turns it
     // back from -2.793 to 0, and _2Stck pushes it back to -0.025 at the end. The routes below
     // decide which touch starts which clock.
     pw.print("DEF ClockP"+(i+1)+"_2Prev TimeSensor {" + lineSeparator); 
     pw.print(" cycleInterval 2.0" + lineSeparator); 
     pw.print(" loop FALSE" + lineSeparator); 
     pw.print(" startTime -1" + lineSeparator); 
     pw.print("}" + lineSeparator); 

     pw.print("DEF ClockP"+(i+1)+"_2CurrP TimeSensor {" + lineSeparator); 
     pw.print(" cycleInterval 2.0" + lineSeparator); 
     pw.print(" loop FALSE" + lineSeparator); 
     pw.print(" startTime -1" + lineSeparator); 
     pw.print("}" + lineSeparator); 

     pw.print("DEF ClockP"+(i+1)+"_2CurrO TimeSensor {" + lineSeparator); 
     pw.print(" cycleInterval 2.0" + lineSeparator); 
     pw.print(" loop FALSE" + lineSeparator); 
     pw.print(" startTime -1" + lineSeparator); 
     pw.print("}" + lineSeparator); 

     pw.print("DEF ClockP"+(i+1)+"_2Stck TimeSensor {" + lineSeparator); 
     pw.print(" cycleInterval 2.0" + lineSeparator); 
     pw.print(" loop FALSE" + lineSeparator); 
     pw.print(" startTime -1" + lineSeparator); 
     pw.print("}" + lineSeparator); 

     pw.print("DEF InterpP"+(i+1)+"_2Prev OrientationInterpolator {" + lineSeparator); 
     pw.print(" key [0, 1.0]" + lineSeparator);
     pw.print(" keyValue[0 1 0 0, 0 1 0 -2.793]" + lineSeparator);
     pw.print("}" + lineSeparator); 

     pw.print("DEF InterpP"+(i+1)+"_2CurrP PositionInterpolator {" + lineSeparator); 
     pw.print(" key [0, 0.05, 1.0]" + lineSeparator);
     pw.print(" keyValue[0 0 -0.025, 0 0 0, 0 0 0]" + lineSeparator);
     pw.print("}" + lineSeparator); 

     pw.print("DEF InterpP"+(i+1)+"_2CurrO OrientationInterpolator {" + lineSeparator); 
     pw.print(" key [0, 0.95, 1.0]" + lineSeparator);
     pw.print(" keyValue[0 1 0 -2.793, 0 1 0 0, 0 1 0 0]" + lineSeparator);
     pw.print("}" + lineSeparator); 

     pw.print("DEF InterpP"+(i+1)+"_2Stck PositionInterpolator {" + lineSeparator); 
     pw.print(" key [0, 0.95, 1.0]" + lineSeparator);
     pw.print(" keyValue[0 0 0, 0 0 0, 0 0 -0.025]" + lineSeparator);
     pw.print("}" + lineSeparator); 

     }

    


     // Closing runs the cover from -2.793 back to 0 over 2 seconds, the reverse of the opening
     // interpolator.
     pw.print("DEF CloseSesameClock TimeSensor { cycleInterval 2.0 startTime -1 }" + lineSeparator); 

     pw.print("DEF CloseSesameInterp OrientationInterpolator {" + lineSeparator); 
     pw.print(" key [ 0.0, 1.0 ]" + lineSeparator); 
     pw.print(" keyValue [ 0 1 0 -2.793, 0 1 0 0 ]" + lineSeparator); 
     pw.print("}" + lineSeparator); 

     // ClosePrevClock drives the close started from the first page's Back button. It reuses
     // CloseSesameInterp and the page interpolators.
     pw.print("DEF ClosePrevClock TimeSensor { cycleInterval 2.0 startTime -1 }" + lineSeparator); 

     pw.print(lineSeparator);

  // Reacts when the opening animation ends (isActive false): it shows the first Back and Next
  // buttons and disables the cover sensor, so the open cover is not opened again.
  pw.print("DEF OpenDoneScript Script {" + lineSeparator);
  pw.print(" url \"javascript: " + lineSeparator);
  pw.print(" function enableTouches( bool, eventTime) {" + lineSeparator);
  pw.print("  if ( bool == false ) { " + lineSeparator);
  pw.print("   pSwitch=1;" + lineSeparator);
  pw.print("   nSwitch=1;" + lineSeparator);
  pw.print("   turnOff=false;" + lineSeparator);
  pw.print("  }" + lineSeparator);
  pw.print(" }" + lineSeparator);
  pw.print(" \"" + lineSeparator);
  pw.print(" eventIn SFBool enableTouches" + lineSeparator);
  pw.print(" eventOut SFInt32 pSwitch" + lineSeparator);
  pw.print(" eventOut SFInt32 nSwitch" + lineSeparator);
  pw.print(" eventOut SFBool turnOff" + lineSeparator);
  pw.print("}" + lineSeparator);

  // One script per Back button. It fires when the clock that settles its page stops, and it sets
  // both switches to show the buttons for the page now on top. The last one also hides The End.
  for (int i=0; i<pageCount;i++) {
  pw.print("DEF TouchPrev"+(i+1)+"Script Script {" + lineSeparator);
  pw.print(" url \"javascript:" + lineSeparator);
  pw.print(" function setStuff( bool, eventTime) {" + lineSeparator);
  pw.print("  if ( bool == false ) { " + lineSeparator);
  pw.print("   nSwitch="+(i+1)+";" + lineSeparator);
  pw.print("   pSwitch="+(i+1)+";" + lineSeparator);
  if ( i==pageCount-1) {
     pw.print("   ctcSwitch=0;" + lineSeparator);
  }
  pw.print("  }" + lineSeparator);
  pw.print(" }" + lineSeparator);
  pw.print(" \"" + lineSeparator);
  pw.print(" eventIn SFBool setStuff" + lineSeparator);
  pw.print(" eventOut SFInt32 nSwitch" + lineSeparator);
  pw.print(" eventOut SFInt32 pSwitch" + lineSeparator);
   if ( i==pageCount-1) {
      pw.print(" eventOut SFInt32 ctcSwitch" + lineSeparator);
   }
  pw.print("}" + lineSeparator);
  }


  // One script per Next button from page 2 on. It fires when that page's forward clock stops and
  // shows the Back and Next buttons for the new page.
  for (int i=1; i<pageCount;i++) {
  pw.print("DEF TouchNext"+(i+1)+"Script Script {" + lineSeparator);
  pw.print(" url \"javascript: " + lineSeparator);
  pw.print(" function setStuff( bool, eventTime) {" + lineSeparator);
  pw.print("  if ( bool == false ) { " + lineSeparator);
  pw.print("   nSwitch="+(i+1)+";" + lineSeparator);
  pw.print("   pSwitch="+(i+1)+";" + lineSeparator);
  pw.print("  }" + lineSeparator);
  pw.print(" }" + lineSeparator);
  pw.print(" \"" + lineSeparator);
  pw.print(" eventIn SFBool setStuff" + lineSeparator);
  pw.print(" eventOut SFInt32 nSwitch" + lineSeparator);
  pw.print(" eventOut SFInt32 pSwitch" + lineSeparator);
  pw.print("}" + lineSeparator);
  }

  // After the last page turns, Next disappears (choice 0), the Back button for the last page
  // appears (choice pageCount + 1), and CtCSwitch shows The End.
  pw.print("DEF TouchNextEndScript Script {" + lineSeparator);
  pw.print(" url \"javascript: " + lineSeparator);
  pw.print(" function setStuff( bool, eventTime) {" + lineSeparator);
  pw.print("  if ( bool == false ) { " + lineSeparator);
  pw.print("   nSwitch=0;" + lineSeparator);
  pw.print("   pSwitch="+(pageCount+1)+";" + lineSeparator);
  pw.print("   ctcSwitch=1;" + lineSeparator);
  pw.print("  }" + lineSeparator);
  pw.print(" }" + lineSeparator);
  pw.print(" \"" + lineSeparator);
  pw.print(" eventIn SFBool setStuff" + lineSeparator);
  pw.print(" eventOut SFInt32 nSwitch" + lineSeparator);
  pw.print(" eventOut SFInt32 pSwitch" + lineSeparator);
  pw.print(" eventOut SFInt32 ctcSwitch" + lineSeparator);
  pw.print("}" + lineSeparator);

  // While the closing animation runs, both buttons are hidden (isActive true). When it ends, the
  // cover sensor is enabled again and The End is hidden.
  pw.print("DEF CloseDoneScript Script {" + lineSeparator);
  pw.print(" url \"javascript: " + lineSeparator);
  pw.print(" function enableTouches( bool, eventTime) {" + lineSeparator);
  pw.print("  if ( bool == false ) { " + lineSeparator);
  pw.print("   turnOn = true;" + lineSeparator);
  pw.print("   turnOff = false;" + lineSeparator);
  pw.print("   reset = true;" + lineSeparator);
  pw.print("   ctcSwitch=0;" + lineSeparator);
  pw.print("  } else if ( bool == true ) {" + lineSeparator);
  pw.print("   nSwitch=0;" + lineSeparator);
  pw.print("   pSwitch=0;" + lineSeparator);
  pw.print("  }" + lineSeparator);
  pw.print(" }" + lineSeparator);
  pw.print(" \"" + lineSeparator);
  pw.print(" eventIn SFBool enableTouches" + lineSeparator);
  pw.print(" eventOut SFBool turnOn" + lineSeparator);
  pw.print(" eventOut SFBool turnOff" + lineSeparator);
  pw.print(" eventOut SFInt32 nSwitch" + lineSeparator);
  pw.print(" eventOut SFInt32 pSwitch" + lineSeparator);
  pw.print(" eventOut SFInt32 ctcSwitch" + lineSeparator);
  pw.print(" eventOut SFBool reset" + lineSeparator);
  pw.print("}" + lineSeparator);

  // Receives isActive from every page-turn clock and sends false while a turn runs and true when
  // it stops. That value enables or disables every Back and Next sensor, so a new turn cannot
  // start during an animation.
  pw.print("DEF DisableControls Script {" + lineSeparator);
  pw.print(" url \"javascript: " + lineSeparator);
  for (int i=0;i<pageCount;i++) {
      pw.print(" function P"+(i+1)+"P( bool, eventTime) {" + lineSeparator);
      pw.print("  if ( bool == false ) { " + lineSeparator);
      pw.print("   setIt=true;" + lineSeparator);
      pw.print("  } else {" + lineSeparator);
      pw.print("   setIt=false;" + lineSeparator);
      pw.print("  }" + lineSeparator);
      pw.print(" }" + lineSeparator);
  
      pw.print(" function P"+(i+1)+"C( bool, eventTime) {" + lineSeparator);
      pw.print("  if ( bool == false ) { " + lineSeparator);
      pw.print("   setIt=true;" + lineSeparator);
      pw.print("  } else {" + lineSeparator);
      pw.print("   setIt=false;" + lineSeparator);
      pw.print("  }" + lineSeparator);
      pw.print(" }" + lineSeparator);
  }
  pw.print(" \"" + lineSeparator);
  for (int i=0;i<pageCount;i++) {
     pw.print(" eventIn SFBool P"+(i+1)+"P" + lineSeparator);
     pw.print(" eventIn SFBool P"+(i+1)+"C" + lineSeparator);
  }
  pw.print(" eventOut SFBool setIt" + lineSeparator);
  pw.print("}" + lineSeparator);


    // Instantiates the colour script for the spine; its output lights BookCylMat through
    // emissiveColor.
    pw.print("DEF BookCylOver OverTestScript { }" + lineSeparator);

     pw.print("ROUTE BookCylTouch.isOver TO BookCylOver.set_boolean" + lineSeparator);
     pw.print("ROUTE BookCylOver.col_changed TO BookCylMat.set_emissiveColor" + lineSeparator);

    // The first page's Back button closes the album. It drives the cover interpolator, the
    // turn-back interpolators of pages 2 onward and the stack interpolators of all pages.
    pw.print("ROUTE TouchPrevStart.touchTime TO ClosePrevClock.startTime" + lineSeparator);
    pw.print("ROUTE ClosePrevClock.fraction_changed TO CloseSesameInterp.set_fraction" + lineSeparator);

    for (int i=1; i<pageCount;i++) { 
     pw.print("ROUTE ClosePrevClock.fraction_changed TO InterpP"+(i+1)+"_2CurrO.set_fraction" + lineSeparator);
    }
    for (int i=0; i<pageCount;i++) { 
     pw.print("ROUTE ClosePrevClock.fraction_changed TO InterpP"+(i+1)+"_2Stck.set_fraction" + lineSeparator);
    }
    pw.print("ROUTE ClosePrevClock.isActive TO CloseDoneScript.enableTouches" + lineSeparator);

    // TouchPrevN turns page N back (its _2CurrO clock) and pushes page N + 1 back to the stack
    // (_2Stck). When that stack clock stops, the page's script updates both switches.
    for (int i=0; i<pageCount-1; i++) {
       pw.print("ROUTE TouchPrev"+(i+1)+".touchTime TO ClockP"+(i+1)+"_2CurrO.startTime" + lineSeparator);
       pw.print("ROUTE TouchPrev"+(i+1)+".touchTime TO ClockP"+(i+2)+"_2Stck.startTime" + lineSeparator);
       pw.print("ROUTE ClockP"+(i+2)+"_2Stck.isActive TO TouchPrev"+(i+1)+"Script.setStuff" + lineSeparator);
       pw.print("ROUTE TouchPrev"+(i+1)+"Script.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
       pw.print("ROUTE TouchPrev"+(i+1)+"Script.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
    }
    // The last page's Back button has no page after it, so its script waits on the page's own turn
    // clock instead and also hides The End.
    pw.print("ROUTE TouchPrev"+(pageCount)+".touchTime TO ClockP"+(pageCount)+"_2CurrO.startTime" + lineSeparator);
    pw.print("ROUTE ClockP"+(pageCount)+"_2CurrO.isActive TO TouchPrev"+(pageCount)+"Script.setStuff" + lineSeparator);
    pw.print("ROUTE TouchPrev"+(pageCount)+"Script.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
    pw.print("ROUTE TouchPrev"+(pageCount)+"Script.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
    pw.print("ROUTE TouchPrev"+(pageCount)+"Script.ctcSwitch TO CtCSwitch.set_whichChoice" + lineSeparator);


   // TouchNextN turns page N - 1 over (_2Prev) and brings page N forward (_2CurrP). The end of the
   // forward clock updates the switches.
   for (int i=1; i<pageCount; i++) {
       pw.print("ROUTE TouchNext"+(i+1)+".touchTime TO ClockP"+(i)+"_2Prev.startTime" + lineSeparator);
       pw.print("ROUTE TouchNext"+(i+1)+".touchTime TO ClockP"+(i+1)+"_2CurrP.startTime" + lineSeparator);
       pw.print("ROUTE ClockP"+(i+1)+"_2CurrP.isActive TO TouchNext"+(i+1)+"Script.setStuff" + lineSeparator);
       pw.print("ROUTE TouchNext"+(i+1)+"Script.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
       pw.print("ROUTE TouchNext"+(i+1)+"Script.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
   }	   

   // The final Next turns the last page over, and the end of that turn runs TouchNextEndScript.
   pw.print("ROUTE TouchNextEnd.touchTime TO ClockP"+(pageCount)+"_2Prev.startTime" + lineSeparator);
   pw.print("ROUTE ClockP"+(pageCount)+"_2Prev.isActive TO TouchNextEndScript.setStuff" + lineSeparator);

   pw.print("ROUTE TouchNextEndScript.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
   pw.print("ROUTE TouchNextEndScript.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
   pw.print("ROUTE TouchNextEndScript.ctcSwitch TO CtCSwitch.set_whichChoice" + lineSeparator);

   // Binds every clock to its interpolator and every interpolator to PageN's rotation or
   // translation. These names must match the DEF names written in the page loop, which is why both
   // count pages with the same pageCount.
   for (int i=0; i<pageCount; i++) {
       pw.print("ROUTE ClockP"+(i+1)+"_2Prev.fraction_changed TO InterpP"+(i+1)+"_2Prev.set_fraction" + lineSeparator);
       pw.print("ROUTE InterpP"+(i+1)+"_2Prev.value_changed TO Page"+(i+1)+".set_rotation" + lineSeparator);
       pw.print("ROUTE ClockP"+(i+1)+"_2CurrP.fraction_changed TO InterpP"+(i+1)+"_2CurrP.set_fraction" + lineSeparator);
       pw.print("ROUTE InterpP"+(i+1)+"_2CurrP.value_changed TO Page"+(i+1)+".set_translation" + lineSeparator);
      
       pw.print("ROUTE ClockP"+(i+1)+"_2CurrO.fraction_changed TO InterpP"+(i+1)+"_2CurrO.set_fraction" + lineSeparator);
       pw.print("ROUTE InterpP"+(i+1)+"_2CurrO.value_changed TO Page"+(i+1)+".set_rotation" + lineSeparator);
       pw.print("ROUTE ClockP"+(i+1)+"_2Stck.fraction_changed TO InterpP"+(i+1)+"_2Stck.set_fraction" + lineSeparator);
       pw.print("ROUTE InterpP"+(i+1)+"_2Stck.value_changed TO Page"+(i+1)+".set_translation" + lineSeparator);
   }

    pw.print("ROUTE OpenSesame.touchTime TO OpenSesameClock.startTime" + lineSeparator);
    pw.print("ROUTE OpenSesameClock.fraction_changed TO OpenSesameInterp.set_fraction" + lineSeparator);
    pw.print("ROUTE OpenSesameInterp.value_changed TO AlbumCover.set_rotation" + lineSeparator);
    // Opening also runs page 1's forward move off the cover clock, so the first page comes up
    // while the cover turns.
    pw.print("ROUTE OpenSesameClock.fraction_changed TO InterpP1_2CurrP.set_fraction" + lineSeparator);
    pw.print("ROUTE OpenSesameClock.isActive TO OpenDoneScript.enableTouches" + lineSeparator);
    pw.print("ROUTE OpenDoneScript.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
    pw.print("ROUTE OpenDoneScript.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
    pw.print("ROUTE OpenDoneScript.turnOff TO OpenSesame.set_enabled" + lineSeparator);


    // Closing from the back cover rewinds the cover, turns every page back and pushes every page
    // to the stack depth, all on the one close clock.
    pw.print("ROUTE CloseSesame.touchTime TO CloseSesameClock.startTime" + lineSeparator);
    pw.print("ROUTE CloseSesameClock.fraction_changed TO CloseSesameInterp.set_fraction" + lineSeparator);
    pw.print("ROUTE CloseSesameInterp.value_changed TO AlbumCover.set_rotation" + lineSeparator);

    for (int i=0; i<pageCount;i++) { 
      pw.print("ROUTE CloseSesameClock.fraction_changed TO InterpP"+(i+1)+"_2CurrO.set_fraction" + lineSeparator);
    }
    for (int i=0; i<pageCount;i++) { 
      pw.print("ROUTE CloseSesameClock.fraction_changed TO InterpP"+(i+1)+"_2Stck.set_fraction" + lineSeparator);
    }
    pw.print("ROUTE CloseSesameClock.isActive TO CloseDoneScript.enableTouches" + lineSeparator);
    pw.print("ROUTE CloseDoneScript.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
    pw.print("ROUTE CloseDoneScript.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
    pw.print("ROUTE CloseDoneScript.turnOn TO OpenSesame.set_enabled" + lineSeparator);
    pw.print("ROUTE CloseDoneScript.ctcSwitch TO CtCSwitch.set_whichChoice" + lineSeparator);

    // Every turn of a page, forward or back, reports to DisableControls, so the buttons are
    // disabled for its duration.
    for (int i=0; i<pageCount;i++) {
    pw.print("ROUTE ClockP"+(i+1)+"_2Prev.isActive  TO "+
                     "DisableControls.P"+(i+1)+"P"+lineSeparator);
    pw.print("ROUTE ClockP"+(i+1)+"_2CurrO.isActive TO "+ 
                     "DisableControls.P"+(i+1)+"C"+lineSeparator);
    }

    // The same enable value reaches every Next and Back sensor, including the first and last ones.
    for (int i=1; i<pageCount; i++) {
    pw.print("ROUTE DisableControls.setIt TO TouchNext"+(i+1)+".set_enabled" + lineSeparator);
    }
    pw.print("ROUTE DisableControls.setIt TO TouchNextEnd.set_enabled"+lineSeparator);
    pw.print("ROUTE DisableControls.setIt TO TouchPrevStart.set_enabled"+lineSeparator);
    for (int i=0;i<pageCount; i++) {
    pw.print("ROUTE DisableControls.setIt TO TouchPrev"+(i+1)+".set_enabled" + lineSeparator);
    }
 
 
    // close file
	  pw.write('\n');
	  pw.flush();
	  pw.close();
	  if (pw.checkError()) throw new IOException("write failed");
	  bos.close();
	  fos.close();
        } catch (Exception e) {
	  String eS = "Error opening/writing: "+vrmlName+"\n(The VRML file)";
	  new MessageDialog(frame,eS,
						   "3D ImageScene",true);
	}

    }


   /**
    * Writes the Gallery world: the viewer stands at the centre of a ring of pictures that all face
    * inward, each with a wall panel behind it, on a floor with a cordon of posts inside the ring.
    * Here imgGridAcross is the number of images per texture sheet, the width name sets the ring
    * radius and the panel width, and the depth name sets the picture size. It writes one file and
    * reports failure only through a dialog.
    */
   protected static  void makeGallery(Frame  	        pFrame,
                                      RegInfo           initialRegInfo,
                                      ImageSceneData 	imgSceneData,
                                            String      printTitle,
                                      int               totalNumImages,
                                            String[]    imgFileNames,
                                            String[]    imgURLs,
                                            String[]    imgAltDescs,
                                      float             bdExtension,
                                      float             fadeRefl,
                                      float             posFoggy,
                                      float             facingInDeg,
                                      float             facingWeight,
                                      int               imgInRing,
                                      int               imgGridAcross,
                                            String[]    txtCoords,
                                            String      eol,
                                            DecimalFormat dF,
                                            String      target,
                                            String      vrmlFileName,
                                      boolean           addCompression,
                                            String      fileDirectory )
   {
     String s;
     // Colours in the 0..1 range: sky, border, floor and the wall colour of the panels behind the
     // pictures.
     float bgr   = imgSceneData.sceneBackground.getRed()/255.0f;
     float bgg   = imgSceneData.sceneBackground.getGreen()/255.0f;
     float bgb   = imgSceneData.sceneBackground.getBlue()/255.0f;
     float bdr   = imgSceneData.borderColor.getRed()/255.0f;
     float bdg   = imgSceneData.borderColor.getGreen()/255.0f;
     float bdb   = imgSceneData.borderColor.getBlue()/255.0f;
     float bfr   = imgSceneData.sceneFloorColor.getRed()/255.0f;
     float bfg   = imgSceneData.sceneFloorColor.getGreen()/255.0f;
     float bfb   = imgSceneData.sceneFloorColor.getBlue()/255.0f;
     float wr   = imgSceneData.sceneWallColor.getRed()/255.0f;
     float wg   = imgSceneData.sceneWallColor.getGreen()/255.0f;
     float wb   = imgSceneData.sceneWallColor.getBlue()/255.0f;
     try {
        FileOutputStream   outStream = new FileOutputStream( fileDirectory + vrmlFileName ) ;
        BufferedOutputStream out2Stream = new BufferedOutputStream( outStream );
        PrintWriter vrml;
        if( addCompression ) {
            GZIPOutputStream out3 = new GZIPOutputStream(out2Stream);
            vrml = new PrintWriter(out3);
        }
        else {
            vrml = new PrintWriter(out2Stream);
        }

        // Even spacing around the full circle, so 12 images are 0.5236 radians apart. With no
        // images the float division gives an infinite angle rather than an exception.
        float fAngle = 2*(float)(Math.PI)/totalNumImages;

        // Radius at which unit-wide pictures just touch: 0.5 / tan(angle / 2). For 12 images that
        // is 0.5 / tan(0.2618) = 1.866. Narrow through Very Wide multiply it by 1.4 up to 2.6, and
        // the minimum below then makes it at least 4.5, so 12 images at Medium (3.36) end at 4.5.
        float fRadius =  0.5f/((float)Math.tan(fAngle/2));
        if( imgSceneData.widthSpacingFactor.equals( "Very Narrow" ) )
            ;
        if( imgSceneData.widthSpacingFactor.equals( "Narrow" ) )
            fRadius = 1.4f * fRadius;
        if( imgSceneData.widthSpacingFactor.equals( "Medium" ) )
            fRadius = 1.8f * fRadius;
        if( imgSceneData.widthSpacingFactor.equals( "Wide" ) )
            fRadius = 2.2f * fRadius;
        if( imgSceneData.widthSpacingFactor.equals( "Very Wide" ) )
            fRadius = 2.6f * fRadius;
        // keep the ring at least this wide
        if( fRadius < 4.5 )
            fRadius = 4.5f;


    // Inner picture scale inside the border, one minus the border fraction.
    float fScale = 1 - bdExtension;
    // nTransformType becomes 3 in the loop when pictures are placed through Face_BE. bCollision is
    // a constant 1, so the floor and the cordon are always written.
    int nTransformType=0;
    int bCollision=1;
       vrml.print("#VRML V2.0 utf8\n");
       vrml.print("WorldInfo {\n");
       vrml.print(" title \"" + QuoteFixer.fix(imgSceneData.htmlTitle) + "\"\n");
       vrml.print(" info [\"Copyright, 1998, Sample Graphics Corp. All rights reserved.\",\n");
       vrml.print("   \"The content and structure of this document are\",\n");
       vrml.print("   \"protected by U.S. copyright and international\",\n");
       vrml.print("   \"treaties and may not be copied without the express\",\n");
       vrml.print("   \"permission of Sample Graphics Corp.\"]\n");
       vrml.print("}\n");
       vrml.print("Background {" + eol);
       vrml.print(" skyColor " + dF.format(bgr) + " " + dF.format(bgg) + " "+ dF.format(bgb) +"" + eol);
       vrml.print("}" + eol);
       vrml.print("NavigationInfo {" + eol);
       vrml.print("  type [\"WALK\"]" + eol);
       vrml.print("  speed 5.0" + eol);
       vrml.print("  avatarSize [ 0.25, 0.5, 0.02 ]" + eol);
       vrml.print("}" + eol);

       // The viewer starts at the ring's centre at picture height, so every picture faces it.
       vrml.print("Viewpoint {" + eol);
       vrml.print( " description \"Initial\"" + eol);
       vrml.print( " position 0 0 0" + eol);
       vrml.print( " fieldOfView 0.35" + eol);
       vrml.print("}" + eol);


   if( bdExtension>0 )
   {
     // Gallery prototype: picture and border inside a group scaled by the depth name, plus an
     // unscaled wall panel behind. Unlike the other writers it has no billboard, so pictures keep
     // their ring orientation.
     vrml.print("PROTO Face_BE [" + eol);
     vrml.print("  field MFString textureURL [\"\"]" + eol);
     vrml.print("  field MFString imgLink \"\"" + eol);
     vrml.print("  field SFString imgDesc \"\"" + eol);
     vrml.print("  field MFVec2f cp4 [0 1,0 0,1 0,1 1]" + eol);
     if( ! target.equals(""))
     vrml.print("  field MFString imgTarg [\"target=" + target + "\"]" + eol);
     vrml.print("  field SFColor bColor " + dF.format(bdr) + " " + dF.format(bdg) + " "+ dF.format(bdb) +"" + eol);
     if(imgSceneData.borderSize.equals( "None" ) )
        vrml.print("  field SFVec3f imgScale 1.0 1.0 1.0"  + eol);
     else
     {
        float bs = (float)(fScale/2f);
        vrml.print("  field SFVec3f imgScale "+ fScale +" "+ fScale +" 1.0"  + eol);
        vrml.print("  field MFVec3f p8 ["+dF.format(-bs)+" "+dF.format(bs)+" 0,"+dF.format(-bs)+" "+dF.format(-bs)+" 0,"+ dF.format(bs) +" "+dF.format(-bs)+" 0,"+dF.format(bs)+" "+dF.format(bs)+" 0,"          + eol);
        vrml.print("-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]" + eol);
     }

     vrml.print("]" + eol);
     vrml.print("{" + eol);

     vrml.print(" Group {" + eol);
     vrml.print("  children [" + eol);


     // Depth names here use Small and Large and shrink each picture in x and y only: Very Small
     // 0.5, Small 0.625, Medium 0.75, Large 0.875, and anything else full size. The wall panel
     // after this group is not scaled.
     if( imgSceneData.depthSpacingFactor.equals( "Very Small" ) )
       vrml.print("   Transform { scale 0.5 0.5 1 children [ " + eol);
     else if( imgSceneData.depthSpacingFactor.equals( "Small" ) )
       vrml.print("   Transform { scale 0.625 0.625 1 children [ " + eol);
     else if( imgSceneData.depthSpacingFactor.equals( "Medium" ) )
       vrml.print("   Transform { scale 0.75 0.75 1 children [ " + eol);
     else if( imgSceneData.depthSpacingFactor.equals( "Large" ) )
       vrml.print("   Transform { scale 0.875 0.875 1 children [ " + eol);
     else
       vrml.print("   Transform { scale 1 1 1 children [ " + eol);

     vrml.print("   Anchor {" + eol);
     vrml.print("    url IS imgLink" + eol);
     vrml.print("    description IS imgDesc" + eol);
    if( ! target.equals(""))
     vrml.print("    parameter IS imgTarg" + eol);
     vrml.print("      children Transform {" + eol);
     vrml.print("        scale IS imgScale"+ eol);
     vrml.print("        children Shape {" + eol);
     vrml.print("          appearance Appearance {" + eol);
     vrml.print("            texture ImageTexture { url IS textureURL }" + eol);
     vrml.print("          }" + eol);
     vrml.print("          geometry IndexedFaceSet {" + eol);
     vrml.print("            coord Coordinate {" + eol);
     vrml.print("              point [-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]" + eol);
     vrml.print("            }" + eol);
     vrml.print("            coordIndex [0, 1, 2, 3]" + eol);
     vrml.print("            texCoord TextureCoordinate { point IS cp4 }" + eol);
     vrml.print("            normalPerVertex FALSE" + eol);
     vrml.print("            creaseAngle     0.5" + eol);
     vrml.print("          }" + eol);
     vrml.print("        }" + eol);
     vrml.print("      }" + eol);
     vrml.print("   }" + eol);

    if( ! imgSceneData.borderSize.equals( "None" ) )
    {
     vrml.print("   Shape {" + eol);
     vrml.print("        appearance Appearance {" + eol);
     vrml.print("          material Material { emissiveColor IS bColor diffuseColor 0 0 0}" + eol);
     vrml.print("        }" + eol);
     vrml.print("        geometry IndexedFaceSet {" + eol);
     vrml.print("          coord Coordinate {" + eol);
     vrml.print("            point IS p8" + eol);
     vrml.print("          }" + eol);
     vrml.print("          coordIndex [0,4,5,1,-1,1,5,6,2,-1,2,6,7,3,-1,3,7,4,0]" + eol);
     vrml.print("          normalPerVertex FALSE" + eol);
     vrml.print("          creaseAngle     0.5" + eol);
     vrml.print("        }" + eol);
     vrml.print("   }" + eol);
    }
     vrml.print("   ]} " + eol);

     // Half-width of the wall panel behind each picture. Above 10 images it is 0.5 * max(40 / n,
     // 1.02), so 20 images give 1.0 and 50 give 0.51. Up to 10 images it is 0.75 * 40 / n, so 8
     // images give 3.75. The width names then multiply it as they do the radius.
     float	sf;
     if( totalNumImages>10 )
        {
           sf = 40/(float)totalNumImages;
	   if( sf < 1.02 )
	   	sf = 1.02f;
	   sf = 0.5f * sf;
	}
	else
	   sf = 0.75f * (40/(float)totalNumImages);
        if( imgSceneData.widthSpacingFactor.equals( "Very Narrow" ) )
            ;
        if( imgSceneData.widthSpacingFactor.equals( "Narrow" ) )
            sf = 1.4f * sf;
        if( imgSceneData.widthSpacingFactor.equals( "Medium" ) )
            sf = 1.8f * sf;
        if( imgSceneData.widthSpacingFactor.equals( "Wide" ) )
            sf = 2.2f * sf;
        if( imgSceneData.widthSpacingFactor.equals( "Very Wide" ) )
            sf = 2.6f * sf;
     vrml.print("   Shape {" + eol);
     vrml.print("        appearance Appearance {" + eol);
     vrml.print("          material Material { emissiveColor "+dF.format(wr)+" "+dF.format(wg)+" "+dF.format(wb)+" diffuseColor 0 0 0}" + eol); 
     vrml.print("        }" + eol);
     vrml.print("        geometry IndexedFaceSet {" + eol);
     vrml.print("          coord Coordinate {" + eol);
     // The panel sits 0.05 behind the picture plane and spans the picture's full unit height, from
     // -0.5 to 0.5.
     vrml.print("            point ["+dF.format( -sf)+" 0.5 -0.05,"+dF.format( -sf)+" -0.5 -0.05,"+dF.format( sf)+" -0.5 -0.05,"+dF.format( sf)+" 0.5 -0.05]" + eol);
     vrml.print("          }" + eol);
     vrml.print("          coordIndex [0,1,2,3]" + eol);
     vrml.print("        }" + eol);
     vrml.print("   }" + eol);
     vrml.print("  ]" + eol);
     vrml.print(" }" + eol);
     vrml.print("}" + eol);
  }

  if( bCollision==1)
   {
	   // The cordon ring sits at 0.6 of the picture radius. lgd is that radius times cos 45
	   // degrees, so (lgd, lgd) is the far end of one eighth of the circle.
	   float lg = 0.6f*fRadius;     //radius of visible cylinder
	   float lgd = 0.7071f * lg;
	   // The floor square reaches twice the picture radius on each side, so it extends past the
	   // ring in every direction.
	   float flgw = 2f*fRadius;

      vrml.print("Collision { collide FALSE children [" + eol);
     vrml.print( " Transform { translation 0 -0.525 0 children [" + eol);
     vrml.print("  Shape { appearance Appearance { " + eol);
     vrml.print("   material Material { diffuseColor 0 0 0 emissiveColor "+ dF.format(bfr)+ " "+ dF.format(bfg)+ " "+ dF.format(bfb) + "}}" + eol);
     vrml.print("   geometry IndexedFaceSet{" + eol);
     vrml.print("    coord Coordinate {" + eol);
     vrml.print("     point["+dF.format(-flgw)+" 0 "+dF.format(-flgw)+" "+dF.format(-flgw)+" 0 "+dF.format(flgw)+" "+dF.format(flgw)+" 0 "+dF.format(flgw)+" "+dF.format(flgw)+" 0 "+dF.format(-flgw)+"]" + eol);
     vrml.print("    }" + eol);
     vrml.print("    coordIndex[0, 1, 2, 3]" + eol);
     vrml.print("   }" + eol);
     vrml.print("  }" + eol);
     vrml.print(" ]} " + eol);
     vrml.print("]}" + eol);
     // One cordon piece: a knob and post at 22.5 degrees plus a translucent panel across the next
     // eighth of the circle. Seven rotated copies complete the ring.
     vrml.print("  DEF CordonPiece Transform { rotation 0 1 0 0.3927 children [" + eol);
     vrml.print("   Transform { translation 0 -0.25 " +dF.format( lg)+ " scale 1 1.2 1" + eol);
     vrml.print("    children [" + eol);
     vrml.print("     Shape {" + eol);
     vrml.print("      appearance DEF Goldish Appearance {" + eol);
     vrml.print("       material Material {" + eol);
     vrml.print("        ambientIntensity 0.4 diffuseColor 0.22 0.15 0 specularColor 0.71 0.70 0.56 shininess 0.16" + eol);
     vrml.print("       }" + eol);
     vrml.print("      }" + eol);
     vrml.print("      geometry Sphere { radius 0.0375 }" + eol);
     vrml.print("     }" + eol);
     vrml.print("   ]}" + eol);
     vrml.print("   Transform { translation 0 -0.375 " + dF.format( lg)+ "" + eol);
     vrml.print("    children [" + eol);
     vrml.print("     Shape {" + eol);
     vrml.print("      appearance USE Goldish" + eol);
     vrml.print("      geometry Cylinder { radius 0.025 height 0.25 }" + eol);
     vrml.print("     }" + eol);
     vrml.print("   ]}" + eol);
     vrml.print("   Transform { translation 0 -0.25 0" + eol);
     vrml.print("    children [" + eol);
     vrml.print("     Shape {" + eol);
     vrml.print("      appearance Appearance {" + eol);
     vrml.print("       material Material { diffuseColor 0.5 0.5 0.5 transparency 0.5 }" + eol);
     vrml.print("      }" + eol);				
     vrml.print("      geometry IndexedFaceSet {" + eol);
     vrml.print("       coord Coordinate {" + eol);
     vrml.print("        point [0 0.01 "+dF.format(lg)+" 0 -0.01 "+dF.format(lg)+" " +dF.format(lgd)+ " -0.01 "+dF.format(lgd)+" " +dF.format(lgd)+ "  0.01 "+dF.format(lgd)+" ]" + eol);
     vrml.print("       }" + eol);
     vrml.print("       coordIndex [3, 2, 1, 0]" + eol);
     vrml.print("      }" + eol);
     vrml.print("     }" + eol);
     vrml.print("   ]}" + eol);
     vrml.print("  ]}" + eol);
     // The copies turn by 45-degree steps, each reusing CordonPiece, so the eight pieces meet
     // around the ring.
     vrml.print("  Transform { rotation 0 1 0 0.7854 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 1.5708 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 2.3562 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 3.1416 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 3.9270 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 4.7124 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 5.4978 children USE CordonPiece }" + eol);
  }



     // fc is the 1-based slot on the current texture sheet and pgGridRow the sheet number,
     // advanced as in the other writers.
     int fc = 1;
     int pgGridRow = 1;
     s="";
     for (int i = 0; i<totalNumImages; i++)
     {
        if(fc > imgGridAcross)
        {
                pgGridRow++;
                fc = 1;
        }
	String imsp = imgSceneData.filePrefix+ "_m0"+ pgGridRow +".jpg";
        if( bdExtension>0 )
            nTransformType=3;

            vrml.print("        Transform {" + eol);
            // Image i turns by i steps about the vertical axis and then moves fRadius along the
            // turned -z, so every picture stands on the ring facing the centre.
            vrml.print("             rotation 0 1 0 "+ dF.format(fAngle*i)+eol);
            vrml.print("             children Transform { translation 0 0 "+dF.format(-fRadius)+""+eol);
   	   if( nTransformType == 3)
    	   {
            vrml.print("              children Face_BE { textureURL \"" + imsp + "\"" + eol);
            // The URL and description come from writeVRML already passed through QuoteFixer.
            vrml.print("                imgLink \"" + imgURLs[i] + "\"" + eol);
            vrml.print("                imgDesc \"" + imgAltDescs[i] + "\"" + eol);
            vrml.print("                cp4 "+ txtCoords[fc-1] + eol);
            fc++;
            vrml.print("              }" + eol);
   	   }
            vrml.print("             }" + eol);
            vrml.print("        }" + eol);

     }
     // Writes a final newline (character 10) before the flush, the same ending as the other
     // worlds.
     vrml.write(10);
     vrml.flush();
     vrml.close();
     if (vrml.checkError()) throw new IOException("write failed");
     out2Stream.close();
     outStream.close();
   } catch( Exception e )
   {
     new MessageDialog( pFrame, "Error opening/writing: "+ vrmlFileName + "\n(The VRML file)" , "3D ImageScene", true);
   }
 }

/*
   The VRMLwriter class writes VRML 2.0 files to disk.
*/


	//
	// Write the VRML for the photo-go-round.
	//

         protected static void makePhotoGoRound(Frame frame, RegInfo regInfo,
			ImageSceneData sceneData, String imageDir, int numPhotos,
			String[] vrmlinline, String[] imageSales, String[] imageDesc,
			float myRadiusAR, float myHeightAR, float myScaleX, float radius, float heightAboveSection,
			int photosPerColumn, float viewDistance,
			int photosPerRow, String[] faceCoords, String l, DecimalFormat format, String imageSalesTarget,
			String vrmlFile, boolean writeZIP, String standardDir) {

		// In this writer radius is the ring radius factor, heightAboveSection the vertical gap
		// between rings, photosPerColumn the number of photos per ring, photosPerRow the number of
		// photos per texture sheet, and viewDistance the camera distance from the EMBED table in
		// writeVRML. scale, step, x, y and z keep their starting values throughout.
		float scale = 1.0f;
		int step = 1;
		float x = 0.0f;
		float y = 0.0f;
		float z = 0.0f;

		FileOutputStream fout = null;
		BufferedOutputStream bout = null;
		GZIPOutputStream gzip = null;
		PrintWriter out = null;

		float skyColorRed = sceneData.sceneBackground.getRed() / 255.0f;
		float skyColorGreen = sceneData.sceneBackground.getGreen() / 255.0f;
		float skyColorBlue = sceneData.sceneBackground.getBlue() / 255.0f;
		float borderRed = sceneData.borderColor.getRed() / 255.0f;
		float borderGreen = sceneData.borderColor.getGreen() / 255.0f;
		float borderBlue = sceneData.borderColor.getBlue() / 255.0f;

		try {
			fout = new FileOutputStream(standardDir+vrmlFile);
			bout = new BufferedOutputStream(fout);
			if(writeZIP) {
				gzip = new GZIPOutputStream(bout);
				out = new PrintWriter(gzip);
			}
			else out = new PrintWriter(bout);

			int rowCount = 0;			   //rows in the section setup for loop
			int colInRow = 0;			   //columns in row
			int colAdjust = 0;			//1 in staggered rows, 0 otherwise
			float turnAngle = 6.2831855f / photosPerColumn;	//full circle divided by number of photos per column
			// Centres the stack vertically: half a ring gap times the number of gaps. 20 photos at
			// 8 per ring make 3 rings, and with a gap of 1.2 halfHeight is 1.2, so the rings sit
			// at 1.2, 0 and -1.2.
			float halfHeight = heightAboveSection * 0.5f * ((int)Math.ceil((float)numPhotos / photosPerColumn) - 1);
			float imgScale = 1.0f - myRadiusAR;	//image scale inside the border
			int txMapCount = 0;	//to distribute textures

			out.print("#VRML V2.0 utf8\n");

			out.print("WorldInfo {\n");
			out.print(" title \""+QuoteFixer.fix(sceneData.htmlTitle)+"\"\n");
			out.print(" info [\"Copyright, 1998, Sample Vision Software, Inc. All rights reserved.\",\n");
			out.print("   \"The content and structure of this document are\",\n");
			out.print("   \"protected by U.S. copyright and international\",\n");
			out.print("   \"treaties and may not be copied without the express\",\n");
			out.print("   \"permission of Sample Vision Software, Inc.\"]\n");
			out.print("}\n");


			out.print("Background {"+l);
			out.print(" skyColor "+format.format(skyColorRed)+" "+format.format(skyColorGreen)+" "+format.format(skyColorBlue)+""+l);
			out.print("}"+l);

			out.print("NavigationInfo {"+l);
			out.print("  type [\"NONE\"]"+l);
			out.print("}"+l);

			out.print("Viewpoint {"+l);
			out.print(" description \"Initial\""+l);
			// The camera distance comes from the EMBED table, so larger or taller carousels are
			// viewed from farther away. For one ring at Medium it is 7.8.
			out.print(" position 0 0 "+format.format(viewDistance)+l);
			out.print(" fieldOfView 0.4"+l);
			out.print("}"+l);

			// Billboarded face prototype with an optional border frame
			if (myRadiusAR > 0) {

				out.print("PROTO Face_BE ["+l);
				out.print("  field MFString textureURL [\"\"]"+l);
				out.print("  field MFString imgLink \"\""+l);
				out.print("  field SFString imgDesc \"\""+l);
				out.print("  field MFVec2f cp4 [0 1,0 0,1 0,1 1]"+l);
				if (!imageSalesTarget.equals("")) {
					out.print("  field MFString imgTarg [\"target="+imageSalesTarget+"\"]"+l);
				}

				out.print("  field SFColor bColor "+format.format(borderRed)+" "+format.format(borderGreen)+" "
										   +format.format(borderBlue)+""+l);

				if (sceneData.borderSize.equals("None")) {
					out.print("  field SFVec3f imgScale 1.0 1.0 1.0"+l);
				} else {
					float borderHalf = imgScale/2.0f;
					float borderHalfY = borderHalf;
					out.print("  field SFVec3f imgScale "+imgScale+" "+imgScale+" 1.0"+l);
					out.print("  field MFVec3f p8 ["+format.format(-borderHalf)+" "+format.format(borderHalfY)+" 0,"
												+format.format(-borderHalf)+" "+format.format(-borderHalfY)+" 0,"
												+format.format(borderHalf)+" "+format.format(-borderHalfY)+" 0,"
												+format.format(borderHalf)+" "+format.format(borderHalfY)+" 0,"+l
							 + "-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]"+l);
				}


				out.print("]"+l);
				out.print("{"+l);
				// A Billboard about the vertical axis keeps each photo facing the viewer while the
				// carousel spins.
				out.print("Billboard { axisOfRotation 0 1 0 children ["+l);
				out.print(" Anchor {"+l);
				out.print("   url IS imgLink"+l);
				out.print("   description IS imgDesc"+l);

				if (!imageSalesTarget.equals("")) {
					out.print("   parameter IS imgTarg"+l);
				}  

				out.print("   children ["+l);	
				out.print("      Transform {"+l);
				out.print("        scale IS imgScale"+l);			

				out.print("        children Shape {"+l);
				out.print("          appearance Appearance {"+l);
				out.print("            texture ImageTexture { url IS textureURL }"+l);
				out.print("          }"+l);
				out.print("          geometry DEF IFS1 IndexedFaceSet {"+l);
				out.print("            coord Coordinate {"+l);
				out.print("              point [-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]"+l);
				out.print("            }"+l);
				out.print("            coordIndex [0, 1, 2, 3]"+l);
				out.print("            texCoord TextureCoordinate { point IS cp4 }"+l);
				out.print("            normalPerVertex FALSE"+l);
				out.print("            creaseAngle     0.5"+l);
				out.print("          }"+l);
				out.print("        }"+l);
				out.print("      }"+l);

				if (!sceneData.borderSize.equals("None")) {

					out.print("      Shape {"+l);
					out.print("        appearance Appearance {"+l);
					out.print("          material Material { emissiveColor IS bColor diffuseColor 0 0 0}"+l);
					out.print("        }"+l);
					out.print("        geometry IndexedFaceSet {"+l);
					out.print("          coord Coordinate {"+l);
					out.print("            point IS p8"+l);
					out.print("          }"+l);
					out.print("          coordIndex [0,4,5,1,-1,1,5,6,2,-1,2,6,7,3,-1,3,7,4,0]"+l);
					out.print("          normalPerVertex FALSE"+l);
					out.print("          creaseAngle     0.5"+l);
					out.print("        }"+l);
					out.print("      }"+l);

				}

				out.print("   ]"+l);
				out.print(" }"+l);
				out.print(" ]}"+l);
				out.print("}"+l);


			}

			// Three nested transforms hold the carousel. Only CubeXXfm is the target of the spin
			// routes below; the inner two group the photos.
			out.print("  DEF CubeXXfm Transform {"+l);
			out.print("    children DEF CubeYXfm Transform {"+l);
			out.print("      children DEF CubeZXfm Transform {"+l);
	
			out.print("        children ["+l);
	
			int face_count = 1;			//used for faceCoords array plus faces in textures
			int vrml_count = 1;			//number of the texture file in use
			String imgName = "";
			// Photos are placed around a cylinder, row by row; every other row is shifted by half a step
			for (int i=0; i<numPhotos;i++) {	
				if(face_count > photosPerRow ) {
					vrml_count++;
					face_count = 1;	//start over
				}
				imgName = sceneData.filePrefix+"_m0"+vrml_count+".jpg";
				if(myRadiusAR > 0) {
					txMapCount = 3;
				}
	

				out.print("          Transform {"+l);

				float xPos;
				float zPos;
				// Staggered rings turn by half a step. With 8 photos per ring the step is 0.7854
				// radians, so the second ring starts at 0.3927 and its photos sit between those of
				// the first ring.
				if(colAdjust == 0) {
					xPos = radius*(float)Math.cos(colInRow*turnAngle);
					zPos = radius*(float)Math.sin(colInRow*turnAngle);
				}
				else {
					xPos = radius*(float)Math.cos((colInRow+0.5f)*turnAngle);
					zPos = radius*(float)Math.sin((colInRow+0.5f)*turnAngle);
				}

				// Every photo of a ring shares one height: the top ring at halfHeight, each
				// following ring one gap lower.
				out.print("            translation "+format.format(xPos)+" "+format.format(halfHeight - rowCount * heightAboveSection)+" "+format.format(zPos)+l);

				colInRow++;
				// After a full ring the next one drops a gap and flips its stagger.
				if(colInRow == photosPerColumn) {
					colInRow = 0;
					rowCount++;
					colAdjust = colAdjust != 0 ? 0 : 1;
				}
	
	
				if(txMapCount == 3) {
					out.print("              children Face_BE { textureURL \""+imgName+"\""+l);					
					out.print("                imgLink \""+imageSales[i]+"\""+l);
					out.print("                imgDesc \""+imageDesc[i]+"\""+l);
					out.print("                cp4 "+faceCoords[face_count-1]+l);
					face_count++;
					out.print("              }"+l);
				}

			   out.print("               }"+l);



			}
	
			out.print("        ]"+l);
			out.print("      }"+l);
			out.print("    }"+l);
			out.print("  }"+l);

			// Spin handles above and below the photos, driven by a cylinder sensor

			out.print(" DEF pgrSpinGroup Group { children [ "+l);
			// The CylinderSensor reacts to drags on its sibling disks, and through the routes
			// below its rotation turns the disks and the carousel together.
			out.print("  DEF pgrSpinSensor CylinderSensor {}"+l);


			// Translucent disks sit 0.8 above the top ring and 0.8 below the bottom ring, with a
			// radius 0.5 larger than the ring.
			out.print("  DEF pgrSpinTop Transform { translation 0 "+format.format(halfHeight+0.8f)+" 0 "+l);
			out.print("   children ["+l);
			out.print("    Shape {"+l);
			out.print("     appearance Appearance {"+l);
			out.print("      material Material {"+l);
			out.print("       diffuseColor 0.8 0.8 0.8 transparency 0.5"+l);
			out.print("      }"+l);
			out.print("     }"+l);
			out.print("     geometry Cylinder { height 0.25"+l);
			out.print("                radius "+format.format(radius+0.5f)+l);
			out.print("     }"+l);
			out.print("    }"+l);
			out.print("   ]"+l);
			out.print("  }"+l);


			out.print("  DEF pgrSpinBot Transform { translation 0 "+format.format(-halfHeight-0.8f)+" 0 "+l);
			out.print("   children ["+l);
			out.print("    Shape {"+l);
			out.print("     appearance Appearance {"+l);
			out.print("      material Material {"+l);
			out.print("       diffuseColor 0.8 0.8 0.8 transparency 0.5"+l);
			out.print("      }"+l);
			out.print("     }"+l);
			out.print("     geometry Cylinder { height 0.25"+l);
			out.print("                radius "+format.format(radius+0.5f)+l);
			out.print("     }"+l);
			out.print("    }"+l);
			out.print("   ]"+l);
			out.print("  }"+l);


			out.print(" ]}"+l);

			// These routes name the exposedField rotation instead of set_rotation, which VRML
			// accepts as the same input.
			out.print(" ROUTE pgrSpinSensor.rotation_changed TO pgrSpinTop.rotation"+l);
			out.print(" ROUTE pgrSpinSensor.rotation_changed TO pgrSpinBot.rotation"+l);
			out.print(" ROUTE pgrSpinSensor.rotation_changed TO CubeXXfm.rotation"+l);

			// Sphere that toggles the automatic rotation
			out.print("Group { children [ "+l);
			// Touch sensor for the sphere placed beside the top disk; pressing it toggles the
			// automatic spin.
			out.print(" DEF AutoSpin TouchSensor {}"+l);

			out.print(" Transform { translation "+format.format(radius+0.8f)+" "+format.format(halfHeight+0.8f)+" 0 "+l);
			out.print("  children ["+l);
			out.print("   Shape {"+l);
			out.print("    appearance Appearance {"+l);
			out.print("     material Material {"+l);
			out.print("      diffuseColor 0.8 0.8 0.8 transparency 0.5"+l);
			out.print("      specularColor 0.7 0.7 0.7 shininess 0.2"+l);
			out.print("     }"+l);
			out.print("    }"+l);
			out.print("    geometry Sphere { radius 0.2 "+l);
			out.print("    }"+l);
			out.print("   }"+l);
			out.print("  ]"+l);
			out.print(" }"+l);

			out.print("]}"+l);

			// Seconds for one full turn: Very Slow 50, Slow 35, Medium 20, Fast 15 and Very Fast
			// 10. Unknown names keep 1 second.
			float rotateSpeed = 1.0f;			
			if(sceneData.pgrRotateSpeed.equals("Very Slow")) {
				rotateSpeed = 50.0f;
			}
			else if(sceneData.pgrRotateSpeed.equals("Slow")) {
				rotateSpeed = 35.0f;
			}
			else if(sceneData.pgrRotateSpeed.equals("Medium")) {
				rotateSpeed = 20.0f;
			}
			else if(sceneData.pgrRotateSpeed.equals("Fast")) {
				rotateSpeed = 15.0f;
			}
			else if(sceneData.pgrRotateSpeed.equals("Very Fast")) {
				rotateSpeed = 10.0f;
			}


			// A start time of 1 with loop TRUE makes the clock run from the moment the world
			// loads; enabled decides whether the carousel spins at first.
			if(sceneData.pgrInitiallyRotate) {
				out.print("DEF AutoSpinClock TimeSensor {cycleInterval "+format.format(rotateSpeed)+" loop TRUE startTime 1 enabled TRUE}"+l);
			}
			else {
				out.print("DEF AutoSpinClock TimeSensor {cycleInterval "+format.format(rotateSpeed)+" loop TRUE startTime 1 enabled FALSE}"+l);
			}
			// Three keys split the turn into two half turns. A single pair from 0 to -6.2832 would
			// describe the same orientation at both ends and show no motion.
			out.print("DEF AutoSpinInterp OrientationInterpolator {"+l);
			out.print("  key [ 0, 0.5, 1.0 ]"+l);
			out.print("  keyValue [ 0 1 0 0, 0 1 0 -3.1416, 0 1 0 -6.2832]"+l);
			out.print("}"+l);


			// The script toggles its stored value on each press (isActive true) and ignores the
			// release. The new value enables or disables the clock.
			out.print("DEF AutoSpinOnOff Script {"+l);
			out.print(" url \"javascript:"+l);
			out.print("  function set_bool(bool) {"+l);
			out.print("   if (bool==false){return;}"+l);
			out.print("   if (value==true) {value=false;}"+l);
			out.print("   else {value=true;}"+l);
			out.print("   value_changed=value;"+l);
			out.print("  }\""+l);
			if(sceneData.pgrInitiallyRotate) {
				out.print(" field SFBool value TRUE"+l);
			}
			else {
				out.print(" field SFBool value FALSE"+l);
			}
			out.print(" eventIn SFBool set_bool"+l);
			out.print(" eventOut SFBool value_changed"+l);
			out.print("}"+l);


			// The sphere's press drives the toggle script, the script drives the clock's enabled
			// field, and the clock's fraction drives the interpolator.
			out.print("ROUTE AutoSpin.isActive TO AutoSpinOnOff.set_bool"+l);
			out.print("ROUTE AutoSpinOnOff.value_changed TO AutoSpinClock.enabled"+l);
			out.print("ROUTE AutoSpinClock.fraction_changed TO AutoSpinInterp.set_fraction"+l);
			// The spin clock and the drag sensor both write CubeXXfm and the disks, so whichever
			// fires last sets the rotation.
			out.print("ROUTE AutoSpinInterp.value_changed TO CubeXXfm.set_rotation"+l);
			out.print("ROUTE AutoSpinInterp.value_changed TO pgrSpinTop.set_rotation"+l);
			out.print("ROUTE AutoSpinInterp.value_changed TO pgrSpinBot.set_rotation"+l);

			out.write('\n');

			out.flush();
			
			out.close();
			if (out.checkError()) throw new IOException("write failed");
			bout.close();
			fout.close();
		}
		catch(Exception e) {
			 new MessageDialog(frame, "Error opening/writing: "+vrmlFile+
					"\n(The VRML file)",
					 "3D ImageScene", true);
		}
	}



//
//               -= VRMLwriter Class =- 
//
// This class writes out Virtual Reality Markup Language
// files for the 3D ImageScene applet. 
//

 /**
  * This creates a VRML 2, Virtual Reality Markup Language
  * 3D Graphics world file for each ImageScene.  
  */
  protected static void makeHighWay( Frame parent,
                                     RegInfo registrationInfo,
                                     ImageSceneData sceneData,
                                     String borderColorName, 
                                     int spares,
                                     String[] spareFiles,
                                     String[] imgLinks, String[] imgDescs, 
                                     float shrinkLevel, 
                                     float ImageSceneFrameWidth, 
                                     float ImageSceneFrameSeparation,
                                     float ImageSceneStripReflectivity,
                                     float ImageSceneStripSeparation,
                                     int currentSeries, int spareCols, 
                                     String[] cp4s,
                                     String newline,
                                     DecimalFormat formatter,
                                     String targetWindow,
                                     String vrmlFileName,
                                     boolean useGzip,
                                     String origDir ) {
   
   // Get the colors from the current imageScene data:
    float bgRed    = (float)sceneData.sceneBackground.getRed()   /255.0f;
    // Colours in the 0..1 range: sky, border and ground. The sky colour is also used for the box
    // that surrounds the ground.
    float bgGreen  = (float)sceneData.sceneBackground.getGreen() /255.0f;
    float bgBlue   = (float)sceneData.sceneBackground.getBlue()  /255.0f;
    float bgborderRed = (float)sceneData.borderColor.getRed()   /255.0f;
    float bgborderGreen = (float)sceneData.borderColor.getGreen() /255.0f;
    float bgborderBlue = (float)sceneData.borderColor.getBlue()  /255.0f;
    float gndRed    = (float)sceneData.sceneFloorColor.getRed()   /255.0f;
    float gndGreen  = (float)sceneData.sceneFloorColor.getGreen() /255.0f;
    float gndBlue   = (float)sceneData.sceneFloorColor.getBlue() /255.0f;

   // Internal variables: 
    int signLod = 0;         // Distant sign level of detail; off
    // A constant true, so the ground, the surrounding box, the road and the first stripes are
    // always written.
    boolean addCollision = true;
    int signIndex;             // Index of the current sign
    float separation;
    float heading;
    // In this writer ImageSceneFrameWidth is the road width between the two sides of signs and
    // ImageSceneFrameSeparation the distance between successive signs. Signs alternate sides, each
    // half the width from the centre line.
    float columnSep = ImageSceneFrameWidth ;
    float rowSep = ImageSceneFrameSeparation ;

    // Becomes 3 when the border fraction is positive, which selects placement through the Sign
    // prototype.
    int thumbnailMethod = 0; 
    float turnishZ;
    float startZ;
   
    // Inner picture scale inside the border, one minus the border fraction.
    float ImageSceneScaleAmount = 1.0f - shrinkLevel;  

    int flipSide = 1;        // Indicates where next frame is to be drawn

    String popupImageName; 
    String frameName = sceneData.filePrefix;

   // Try to open the given file:
   try {
     FileOutputStream vfos = new FileOutputStream( origDir + vrmlFileName );
     BufferedOutputStream bvfos = new BufferedOutputStream(vfos);
     PrintWriter vfd;
     if (useGzip) {
       GZIPOutputStream zvfos = new GZIPOutputStream(bvfos);
       vfd = new PrintWriter(zvfos);
     } else {
       vfd = new PrintWriter(bvfos);
     }

   // Make the main high way, header, and global VRML data:
   // -----------------------------------------------------
   vfd.print("#VRML V2.0 utf8"+"\n");

   vfd.print("WorldInfo {\n");
   vfd.print(" title \"" +QuoteFixer.fix(sceneData.htmlTitle)+ "\"\n");
   vfd.print(" info [\"Copyright, 1998, Acme Imaging Corp. All rights reserved.\",\n");
   vfd.print("   \"The content and structure of this document are\",\n");
   vfd.print("   \"protected by U.S. copyright and international\",\n");
   vfd.print("   \"treaties and may not be copied without the express\",\n");
   vfd.print("   \"permission of Acme Imaging Corp.\"]\n");
   vfd.print("}\n");
   vfd.print("Background {"+newline);
   vfd.print(" skyColor "+ formatter.format(bgRed)+" "+formatter.format(bgGreen)+" "+formatter.format(bgBlue) +"" + newline);
   vfd.print("}"+newline );
   vfd.print("NavigationInfo {"+newline);
   vfd.print("  type [\"WALK\"]"+newline);
   vfd.print("  speed 5.0"+newline );
   vfd.print("  avatarSize [ 0.25, 0.5, 0.02 ]"+newline );
   vfd.print("}"+newline );

   // Sign prototype: a board on two posts, turned about the vertical to face the viewer and
   // linking to the image. The board is 0.55 square. The border, when present, is a plain coloured
   // square 0.02 behind the scaled picture, not a frame.
   vfd.print("PROTO Sign ["+newline);
   vfd.print(" field MFString textureURL \"\""+newline );
   vfd.print(" field MFVec2f cp4 [0 1,0 0,1 0,1 1]"+newline );
   vfd.print(" field MFString imgLink \"\""+newline );
   vfd.print(" field SFString imgDesc \"\""+newline );
   if (!targetWindow.equals("")) {    
       vfd.print(" field MFString imgTarg [\"target=" +targetWindow+"\"]"+newline );
    }
   vfd.print("  field SFColor bColor "+ formatter.format(bgborderRed)+" "+formatter.format(bgborderGreen)+" "+formatter.format(bgborderBlue) +"" + newline);
   // None keeps the picture at full board size; the coloured square is then also left out below.
   if (sceneData.borderSize.equals("None")) {
     vfd.print("  field SFVec3f imgScale 1 1 1"+newline);
   } else {
     vfd.print("  field SFVec3f imgScale "+ImageSceneScaleAmount+" "+ImageSceneScaleAmount+" 1.0"+newline);
   }
   if (signLod != 0) {
     vfd.print(" field SFColor signFarColor 0.5 0.5 0.5"+newline);
   }
   vfd.print("]"+newline);

   vfd.print("{"+newline);
   vfd.print("  Billboard {"+newline); 
   vfd.print("   axisOfRotation 0 1 0"+newline);
   vfd.print("   children ["+newline); 
   vfd.print("    Transform {"+newline);
   vfd.print("     translation 0 0 0" +newline);
   vfd.print("     children ["+newline); 
   vfd.print("      Anchor {"+newline); 
   vfd.print("       url IS imgLink"+newline); 
   vfd.print("   description IS imgDesc"+newline); 
   if (!targetWindow.equals("")) {    
       vfd.print("       parameter IS imgTarg"+newline); 
    }
   vfd.print("       children ["+newline);
   // The border square is skipped for None, so only the picture and its posts remain.
   if (!sceneData.borderSize.equals("None")) {
     vfd.print("        Shape {"+newline);
     vfd.print("         appearance Appearance {"+newline);
     vfd.print("          material Material { diffuseColor 0 0 0 emissiveColor IS bColor }"+ newline);
     vfd.print("         }"+newline);
     vfd.print("         geometry IndexedFaceSet{"+newline);
     vfd.print("          coord Coordinate{"+newline);
     vfd.print("           point[-0.275  0.275 -0.02,-0.275 -0.275 -0.02, "+newline);
     vfd.print("                  0.275 -0.275 -0.02, 0.275  0.275 -0.02]"+newline);
     vfd.print("          }"+newline);
     vfd.print("          coordIndex[0, 1, 2, 3, -1]"+newline);
     vfd.print("         }"+newline); 
     vfd.print("        }"+newline);
   }
   if (signLod != 0) {
     vfd.print("        LOD {"+newline);
     vfd.print("         range 12"+newline);
     vfd.print("         level ["+newline);
   }
   vfd.print("          Group {"+newline);
   vfd.print("           children ["+newline); 
   vfd.print("            Transform {"+newline); 
   vfd.print("             scale IS imgScale"+newline); 
   vfd.print("             children Shape {"+newline); 
   vfd.print("              appearance Appearance {"+newline); 
   vfd.print("               texture ImageTexture { url IS textureURL }"+newline); 
   vfd.print("              }"+newline); 
   vfd.print("              geometry IndexedFaceSet{"+newline); 
   vfd.print("               coord Coordinate{"+newline); 
   vfd.print("                point[-0.275 0.275 0, -0.275 -0.275 0, 0.275 -0.275 0, 0.275 0.275 0]" + newline); 
   vfd.print("               }"+newline); 
   vfd.print("               coordIndex[0, 1, 2, 3, -1]"+newline);
   vfd.print("               texCoord TextureCoordinate { point IS cp4 }"+newline); 
   vfd.print("              }"+newline);
   vfd.print("             }"+newline);
   vfd.print("            }"+newline);
   vfd.print("            Transform {"+newline);
   // Posts stand at plus or minus 0.2. With centre -0.4125 and height 0.275 they reach from -0.55,
   // the ground level, up to -0.275, the board's bottom edge.
   vfd.print("             translation -0.2 -0.4125 0"+newline);
   vfd.print("             children DEF Post Shape {"+newline);
   vfd.print("              appearance Appearance {"+newline);
   vfd.print("                material Material { diffuseColor 0 0 0 emissiveColor IS bColor }"+ newline);
   vfd.print("              }"+newline);
   vfd.print("              geometry Cylinder { height 0.275 radius 0.02}"+newline);
   vfd.print("             }"+newline);
   vfd.print("            }"+newline);
   vfd.print("            Transform {"+newline);
   vfd.print("             translation 0.2 -0.4125 0"+newline);
   vfd.print("             children USE Post"+newline);
   vfd.print("            }"+newline);
   vfd.print("           ]"+newline); 
   vfd.print("          }" +newline);
   if (signLod != 0) {
     vfd.print("          Shape {"+newline);
     vfd.print("           appearance Appearance {"+newline);
     vfd.print("            material Material { diffuseColor 0 0 0 emissiveColor IS signFarColor }"+ newline);
     vfd.print("           }"+newline);
     vfd.print("           geometry IndexedFaceSet{"+newline);
     vfd.print("            coord Coordinate{"+newline);
     vfd.print("             point[-0.25 0.25 0, -0.25 -0.25 0, 0.25 -0.25 0, 0.25 0.25 0]"+newline); 
     vfd.print("            }"+newline);
     vfd.print("            coordIndex[0, 1, 2, 3, -1]"+newline);
     vfd.print("           }"+newline); 
     vfd.print("          }" +newline);
     vfd.print("         ]"+newline);
     vfd.print("        }" +newline);
   }
   vfd.print("       ]"+newline); 
   vfd.print("      }"+newline); 
   vfd.print("     ]"+newline); 
   vfd.print("    }"+newline); 
   vfd.print("   ]"+newline); 
   vfd.print("  }" +newline);
   vfd.print("}"+newline);

   if (addCollision) {
    vfd.print("Collision { collide FALSE children ["+newline);

    // The ground is 45 wide and 30 plus the length of the sign run deep, centred halfway along the
    // run. For 10 signs 1.5 apart the run is 13.5, the depth 43.5 and the centre -6.75.
    float gndw = 45.0f;
    float gndh = 30.0f + (float) (spares - 1)*rowSep;
    float gndd = -0.5f* (float) (spares - 1)*rowSep;

    vfd.print("Transform {"+newline);
    vfd.print(" translation 0 -0.55 "+formatter.format(gndd)+newline);
    vfd.print(" scale "+formatter.format(gndw)+" 1 "+formatter.format(gndh) +newline);
    vfd.print(" children Shape {"+newline);
    vfd.print("  appearance Appearance {"+newline);
    vfd.print("   material Material { diffuseColor 0 0 0 emissiveColor "+ formatter.format(gndRed)+" "+formatter.format(gndGreen)+" "+formatter.format(gndBlue) + newline); 
    vfd.print("   }"+newline);
    vfd.print("  }"+newline);
    vfd.print("  geometry IndexedFaceSet{"+newline);
    vfd.print("   coord Coordinate{"+newline);
    vfd.print("    point[-0.5 0 -0.5, -0.5 0  0.5, "+newline);
    vfd.print("           0.5 0  0.5,  0.5 0 -0.5]"+newline);
    vfd.print("   }"+newline); 
    vfd.print("   coordIndex[0, 1, 2, 3]"+newline);
    vfd.print("  }"+newline); 
    vfd.print(" }"+newline);
    vfd.print("}"+newline);

    // A box of four sides, one unit tall, in the sky colour around the ground's footprint. It
    // rises from just above the ground to the horizon.
    vfd.print("Transform {"+newline);
    vfd.print(" translation 0 -0.51 "+formatter.format(gndd)+newline);
    vfd.print(" scale "+formatter.format(gndw)+" 1 "+formatter.format(gndh) +newline);
    vfd.print(" children Shape {"+newline);
    vfd.print("  appearance Appearance {"+newline);
    vfd.print("   material Material { diffuseColor 0 0 0 emissiveColor "+ formatter.format(bgRed)+" "+formatter.format(bgGreen)+" "+formatter.format(bgBlue) +"" + newline);
    vfd.print("   }"+newline);
    vfd.print("  }"+newline);
    vfd.print("  geometry IndexedFaceSet{"+newline);
    vfd.print("   coord Coordinate{"+newline);
    vfd.print("    point[-0.5 0 -0.5, -0.5 0  0.5, "+newline);
    vfd.print("           0.5 0  0.5,  0.5 0 -0.5,"+newline);
    vfd.print("          -0.5 1.0 -0.5, -0.5 1.0  0.5, "+newline); 
    vfd.print("           0.5 1.0  0.5,  0.5 1.0 -0.5]"+newline);
    vfd.print("   }"+newline); 
    vfd.print("   coordIndex[0,1,5,4,-1,1,2,6,5,-1,2,3,7,6,-1,3,0,4,7]"+newline);
    vfd.print("  }"+newline); 
    vfd.print(" }"+newline);
    vfd.print("}"+newline);

    vfd.print("Transform {"+newline);
    vfd.print(" translation 0 -0.505 "+formatter.format(gndd)+newline);
    // The road is 0.35 plus 0.4 per 1.5 of road width wide, so width 1.5 gives 0.75. It sits at
    // -0.505, between the ground and the box floor.
    vfd.print(" scale "+formatter.format(0.35f + 0.4f*(columnSep/1.5f))+" 1 "+formatter.format(gndh) +newline);
    vfd.print("  children Shape {"+newline);
    vfd.print("   appearance Appearance {"+newline);
    vfd.print("    material Material { emissiveColor 0.25 0.25 0.3 diffuseColor 0 0 0 }"+ newline);
    vfd.print("   }"+newline);
    vfd.print("   geometry IndexedFaceSet{"+newline);
    vfd.print("    coord Coordinate{"+newline);
    vfd.print("     point[-0.5 0 -0.5, -0.5 0  0.5,"+newline); 
    vfd.print("            0.5 0  0.5,  0.5 0 -0.5]"+newline);
    vfd.print("    }"+newline); 
    vfd.print("    coordIndex[0, 1, 2, 3]"+newline);
    vfd.print("   }"+newline); 
    vfd.print("  }"+newline); 
    vfd.print(" }"+newline);

    // StripeShape is a 0.05 by 1 centre-line dash. It is first placed one sign gap ahead of the
    // start and again at three gaps, and the sign loop adds the rest.
    vfd.print("     Transform {"+newline);
    vfd.print("       translation 0 -0.5 "+formatter.format(rowSep) +newline);
    vfd.print("       children DEF StripeShape Shape {"+newline);
    vfd.print("        appearance Appearance {"+newline);
    vfd.print("         material Material { emissiveColor 0.8 0.8 0.8 }"+newline);
    vfd.print("        }"+newline);
    vfd.print("        geometry IndexedFaceSet{"+newline);
    vfd.print("         coord Coordinate{"+newline);
    vfd.print("          point[-0.025 0 -0.5, -0.025 0  0.5,"+newline); 
    vfd.print("                0.025 0  0.5,  0.025 0 -0.5]"+newline);
    vfd.print("         }"+newline); 
    vfd.print("         coordIndex[0, 1, 2, 3]"+newline);
    vfd.print("        }"+newline); 
    vfd.print("       }"+newline); 
    vfd.print("     }"+newline); 

    vfd.print("     Transform {"+newline);
    vfd.print("       translation 0 -0.5 "+formatter.format(3.0f*rowSep) +newline);
    vfd.print("       children USE StripeShape"+newline);
    vfd.print("     }"+newline); 
    vfd.print("]}"+newline);
   }

   // The starting viewpoint stands 1.5 sign gaps in front of the first sign, looking down the
   // road.
   vfd.print("DEF Initial Viewpoint {"+newline);
   vfd.print(" description \"Initial\""+newline);
   vfd.print(" position 0 0 " +formatter.format(1.5f*rowSep)+newline);
   vfd.print("}"+newline);

   vfd.print("DEF UTurn Viewpoint {"+newline);
   vfd.print(" description \"UTurn\""+newline);

   turnishZ = 0;
   // UTurn stands 1.5 gaps past the last sign, turned 180 degrees to face back. For 10 signs 1.5
   // apart: -13.5 - 2.25 = -15.75.
   startZ = - (float)(spares-1)*rowSep-1.5f*rowSep;
   vfd.print(" position 0 0 "+formatter.format(startZ)+newline);
   vfd.print(" orientation 0 1 0 3.1416"+newline);
   vfd.print("}"+newline);

   // Distance of the right curb from the road center; the left curb mirrors it
   float curbR = 0.5f*columnSep + 0.275f + 0.25f;

   // Turnaround sign behind the start, at 2 + 1.5 gaps, shown in full within 2 + 3 gaps; beyond
   // that the LOD shows only a plain translucent board. Clicking it jumps to the Initial
   // viewpoint, and its text faces back along the road.
   vfd.print("Transform { translation 0 0 "+formatter.format(2.0f + 1.5f*rowSep) +newline);
   vfd.print("children LOD { center 0 0 0 range [ "+formatter.format(2.0f + 3.0f*rowSep) +" ] level ["+newline);

   vfd.print(" Anchor {"+newline);
   vfd.print("   url \"#Initial\""+newline); 
   vfd.print("   children ["+newline); 
   vfd.print("    DEF UTurnShape Group {"+newline); 
   vfd.print("     children ["+newline); 
   vfd.print("      Transform { translation 0 0 0"+newline);
   vfd.print("       children Shape {"+newline);    
   vfd.print("        appearance Appearance {"+newline);
   vfd.print("          material Material { diffuseColor 0.5 0.5 0.5 }}"+newline);
   vfd.print("        geometry Box { size 1.5 0.62 0.02 }"+newline);
   vfd.print("       }"+newline);    
   vfd.print("      }"+newline);    
   vfd.print("      Transform { translation 0.5 -0.41 0 scale 1 1 0.5"+newline);
   vfd.print("       children DEF UPost Shape {"+newline);
   vfd.print("        appearance Appearance { material Material { diffuseColor 0.5 0.5 0.5 }}"+newline);
   vfd.print("        geometry Cylinder { radius 0.02 height 0.2  }"+newline);
   vfd.print("       }"+newline);
   vfd.print("      }"+newline);
   vfd.print("      Transform { translation -0.5 -0.41 0 scale 1 1 0.5"+newline);
   vfd.print("       children USE UPost"+newline);
   vfd.print("      }"+newline);
   vfd.print("      Transform { translation 0 0.1 -0.02 rotation 0 1 0 3.1416 scale 1.25 1 1"+newline);
   vfd.print("       children Shape {"+newline);
   vfd.print("        appearance Appearance { material Material { emissiveColor 1 1 1 }}"+newline);
   vfd.print("        geometry Text {"+newline);  
   vfd.print("         string [\"Turn Around\",\"Go Back!\",\"(click here)\"]" +newline);
   vfd.print("         fontStyle FontStyle { "+newline);
   vfd.print("           family \"SANS\" style \"BOLD\" size 0.175 justify \"MIDDLE\""+newline);
   vfd.print("         }"+newline);
   vfd.print("        }"+newline);
   vfd.print("       }"+newline);
   vfd.print("      }"+newline);     
   vfd.print("      Transform { translation 0 -0.48 -1.4"+newline);
   vfd.print("       children Shape {"+newline);    
   vfd.print("        appearance Appearance {"+newline);
   vfd.print("   material Material { diffuseColor 0 0 0 emissiveColor "+ formatter.format(0.925f*gndRed)+" "+formatter.format(0.925f*gndGreen)+" "+formatter.format(0.925f*gndBlue)+" transparency 0.5 }" +newline);
   vfd.print("        }"+newline);
   vfd.print("        geometry IndexedFaceSet {"+newline);
   vfd.print("         coord Coordinate{"+newline);

   // A translucent kerb-high strip across the road just before the sign, spanning both curbs plus
   // 0.02 on each side.
   vfd.print("          point[ "+formatter.format(-curbR-0.02) +" 0.06 0 "+formatter.format(-curbR-0.02)+" 0 0 "+formatter.format(curbR + 0.02)+" 0 0 "+formatter.format(curbR + 0.02) +" 0.06 0 ]"+newline);

   vfd.print("         }"+newline);
   vfd.print("         coordIndex[3, 2, 1, 0]"+newline);
   vfd.print("        }"+newline);
   vfd.print("       }"+newline);
   vfd.print("      }"+newline);    

    vfd.print("     ]"+newline); 
    vfd.print("    }"+newline); 
    vfd.print(" ]}"+newline);
    vfd.print(" Shape {"+newline);    
    vfd.print("  appearance Appearance {"+newline);
    vfd.print("   material Material { diffuseColor 0.5 0.5 0.5 transparency 0.5 }}"+newline);
    vfd.print("  geometry IndexedFaceSet {"+newline);
    vfd.print("   coord Coordinate {"+newline);
    vfd.print("    point[-0.4 0.15 0,-0.4 -0.15 0,0.4 -0.15 0,0.4 0.15 0]"+newline);
    vfd.print("   }"+newline);
    vfd.print("   coordIndex[3, 2, 1, 0]"+newline);
    vfd.print("  }"+newline);
    vfd.print(" }"+newline);
    vfd.print("]}}"+newline);

    // Second copy at the far end, 2 past the UTurn point and turned 180 degrees. It links to
    // #UTurn and reuses the same shape.
    vfd.print("Transform { translation 0 0 "+formatter.format(startZ-2.0f)+" rotation 0 1 0 3.1416"+newline);

    vfd.print("children LOD { center 0 0 0 range [ "+formatter.format(2.0f + 3.0f*rowSep) +" ] level ["+newline);
    
    vfd.print(" Anchor {"+newline);
    vfd.print("   url \"#UTurn\""+newline); 
    vfd.print("   children USE UTurnShape"+newline); 
    vfd.print(" }"+newline);
    vfd.print(" Shape {"+newline);    
    vfd.print("  appearance Appearance {"+newline);
    vfd.print("   material Material { diffuseColor 0.5 0.5 0.5 transparency 0.5 }}"+newline);
    vfd.print("  geometry IndexedFaceSet {"+newline);
    vfd.print("   coord Coordinate {"+newline);
    vfd.print("    point[-0.4 0.15 0,-0.4 -0.15 0,0.4 -0.15 0,0.4 0.15 0]"+newline);
    vfd.print("   }"+newline);
    vfd.print("   coordIndex[3, 2, 1, 0]"+newline);
    vfd.print("  }"+newline);
    vfd.print(" }"+newline);
    vfd.print("]}}"+newline);

   vfd.print("DEF CurbR Transform {"+newline);
   // Right curb: a strip 0.06 high along the road, from just before the start sign to just past
   // the end sign.
   vfd.print(" translation "+formatter.format(curbR) +" -0.48 0 "+newline);
   vfd.print(" scale 1 1 1 "+newline);
   vfd.print(" children Shape {"+newline);
   vfd.print("  appearance Appearance { "+newline);
   vfd.print("   material Material { diffuseColor 0 0 0 emissiveColor "+ formatter.format(0.925f*gndRed)+" "+formatter.format(0.925f*gndGreen)+" "+formatter.format(0.925f*gndBlue)+"}}" +newline);
   // The front end is 0.7 beyond the starting viewpoint and the back end 0.7 beyond UTurn, so the
   // curbs run past both turnaround signs.
   float curbStripFront = 0.6f + 1.5f*rowSep + 0.1f;

   float curbStripBack = startZ - 0.6f - 0.1f;

   vfd.print("  geometry IndexedFaceSet{"+newline);
   vfd.print("   coord DEF CurbCoord Coordinate{"+newline);
   vfd.print("    point[0  0.06 "+formatter.format(curbStripFront)+" 0  0 "+formatter.format(curbStripFront) + " 0  0 "+formatter.format(curbStripBack)+" 0  0.06 "+formatter.format(curbStripBack)+"]" +newline);
   vfd.print("   }"+newline);
   vfd.print("   coordIndex[3, 2, 1, 0]"+newline);
   vfd.print("  }"+newline); 
   vfd.print(" }"+newline);
   vfd.print("}"+newline);

   vfd.print("DEF CurbL Transform {"+newline);
   vfd.print(" translation "+formatter.format(-curbR) +" -0.48 0 "+newline);

   vfd.print(" scale 1 1 1 "+newline);
   vfd.print(" children Shape {"+newline);
   vfd.print("  appearance Appearance { "+newline);
   vfd.print("   material Material { diffuseColor 0 0 0 emissiveColor "+ formatter.format(0.925f*gndRed)+" "+formatter.format(0.925f*gndGreen)+" "+formatter.format(0.925f*gndBlue)+"}}" + newline);
   vfd.print("  geometry IndexedFaceSet{"+newline);
   // The left curb reuses the right curb's coordinates at -curbR with the face order reversed, so
   // it faces the road from the other side.
   vfd.print("   coord USE CurbCoord"+newline);
   vfd.print("   coordIndex[0,1,2,3]"+newline);
   vfd.print("  }"+newline);
   vfd.print(" }"+newline);
   vfd.print("}"+newline);

   // Signs and their stripes go into a non-colliding group, so the driving viewer passes through
   // them.
   vfd.print("  Collision { collide FALSE children ["+newline);

   // imageCol is the 1-based slot on the current texture sheet and fileNum the sheet number,
   // advanced as in the other writers.
   int imageCol = 1;
   int fileNum = 1;

   // Place one sign per image, alternating sides of the road
   for (signIndex=0; signIndex< spares; signIndex++) {
     if (imageCol > spareCols)  {
       fileNum = fileNum + 1;
       imageCol = 1;
     }

     popupImageName = frameName+"_m0"+ fileNum +".jpg";

     if (shrinkLevel > 0f) {
       thumbnailMethod = 3;
     }

     // Now calc linear position
     vfd.print("        Transform {"+newline);

     // Even-indexed signs go right (+ half the width) and odd ones left, so width 1.5 places them
     // at plus or minus 0.75.
     if (flipSide!=0) {
       heading = ImageSceneFrameWidth;
       heading = 0.5f * heading;
       flipSide = 0;
     } else {
       heading = -ImageSceneFrameWidth;
       heading = 0.5f * heading;
       flipSide = 1;
     }

     // Sign i sits i gaps down the road, so with 1.5 between signs sign 4 is at -6.
     separation = -1f* (float) signIndex*ImageSceneFrameSeparation;  

     vfd.print("            translation "+formatter.format(heading) +" 0 "+formatter.format(separation)+newline);     

     if (thumbnailMethod == 3) {

       vfd.print("  children Sign { textureURL \"" + popupImageName+"\"" +newline);
       vfd.print("    imgLink \"" +imgLinks[signIndex]+"\"" +newline);
       // Descriptions and links come from writeVRML already passed through QuoteFixer.
       vfd.print("    imgDesc \"" +imgDescs[signIndex]+"\"" +newline);

       vfd.print("    cp4 "+cp4s[imageCol-1] +newline);
       imageCol = imageCol + 1;
       vfd.print("              }"+newline); // Sign
     }
     vfd.print("             }"+newline); // transform thumbnailTranslation

     // flipSide has already been flipped, so a stripe follows every odd-indexed (left-side) sign,
     // one per pair of signs.
     if (flipSide!=0) {
         vfd.print("     Transform {"+newline);
         vfd.print("       translation 0 -0.5 "+formatter.format(separation)+newline);
         vfd.print("       children USE StripeShape"+newline);
         vfd.print("     }"+newline); 
      }

     // Extra stripes past the last sign
     if ((signIndex == spares-1)) {
       // Two more stripes past the last sign, two gaps apart. They are offset by one gap when the
       // last sign was on the right, so the dash pattern continues evenly.
       if (flipSide!=0) {
         vfd.print("     Transform {"+newline);
         vfd.print("       translation 0 -0.5 "+formatter.format(separation-2.0f*ImageSceneFrameSeparation)+newline);
         vfd.print("       children USE StripeShape"+newline);
         vfd.print("     }"+newline); 
         vfd.print("     Transform {"+newline);
         vfd.print("       translation 0 -0.5 "+formatter.format(separation-4.0f*ImageSceneFrameSeparation)+newline);
         vfd.print("       children USE StripeShape"+newline);
         vfd.print("     }"+newline); 
       } else {
         vfd.print("     Transform {"+newline);
         vfd.print("       translation 0 -0.5 "+formatter.format(separation-1f* ImageSceneFrameSeparation)+newline);
         vfd.print("       children USE StripeShape"+newline);
         vfd.print("     }"+newline); 
         vfd.print("     Transform {"+newline);
         vfd.print("       translation 0 -0.5 "+formatter.format(separation-3.0f*ImageSceneFrameSeparation)+newline);
         vfd.print("       children USE StripeShape"+newline);
         vfd.print("     }"+newline); 
       }
     }     

   }

   // Closes the non-colliding group that holds all the signs and stripes.
   vfd.print("  ]}"+newline);
   vfd.write('\n');
   vfd.flush();
   vfd.close();
   if (vfd.checkError()) throw new IOException("write failed");
   bvfos.close();
   vfos.close();

   } catch (Exception e) {
     new MessageDialog( parent, 
       "Error opening/writing: " + vrmlFileName + 
       "\n(The VRML file)", 
       "3D ImageScene", true);
   }
 }


    //
    // Builds the texture coordinate strings of the tiles of one texture into txtCrd.
    // Each string holds four "u v" pairs, one per tile corner, pulled inward by a small
    // margin so that neighbouring tiles do not bleed into each other.
    // The block can be:
    //
    // 1. 64   the texture is split into 4 by 4 tiles, filling txtCrd[0..15].
    // 2. 128  the texture is split into 2 by 2 tiles, filling txtCrd[0..3].
    // Any other value leaves txtCrd unchanged.
    //
    protected static void doTxtCrd(String[] txtCrd, int block, DecimalFormat df)
    {
		float epsilon = 0.005f;
        float lastStart = 1 - 0.25f + epsilon;
        float firstEnd = 0.25f - epsilon;
		float thirdEnd = 1 - 0.25f - epsilon;
        float secondStart = 0.25f + epsilon;
		
		    // --- SHOW TILECODE 64, SHOWING 4 BY 4 TILES ---

    if (block == 64) {

        // Tiles are numbered row by row from the top, where v is near 1, and left to right within
        // a row, so index = row * 4 + column. Every string lists its corners in the same order:
        // top-left, bottom-left, bottom-right, top-right. For this tile that gives [0.005 0.995,
        // 0.005 0.755, 0.245 0.755, 0.245 0.995]. txtCrd must hold at least 16 entries here, or
        // the writes throw ArrayIndexOutOfBoundsException.
        txtCrd[0] = "[" +
                df.format(0 + epsilon) +  " " + df.format(1 - epsilon) +
                "," +
                df.format(0 + epsilon) + " " + df.format(lastStart) +
                "," +
                df.format(firstEnd) + " " + df.format(lastStart) +
                "," +
                df.format(firstEnd) + " " + df.format(1 - epsilon) + "]";

        // Second tile of the top row: [0.255 0.995, 0.255 0.755, 0.495 0.755, 0.495 0.995].
        txtCrd[1] = "[" +
               df.format(secondStart) +  " " + df.format(1 - epsilon) +
               "," +
			   df.format(secondStart) + " " + df.format(lastStart) +
               "," +
               df.format(0.50F - epsilon) + " " + df.format(lastStart) +
               "," +
               df.format(0.50F - epsilon) + " " + df.format(1 - epsilon) + "]";

        txtCrd[2] = "[" +
               df.format(0.50F + epsilon) +  " " + df.format(1 - epsilon) +
               "," +
			   df.format(0.50F + epsilon) + " " + df.format(lastStart) +
               "," +
			   df.format(thirdEnd) + " " + df.format(lastStart) +
               "," +
			   df.format(thirdEnd) + " " + df.format(1 - epsilon) + "]";

        txtCrd[3] = "[" +
             df.format(lastStart) +  " " +  df.format(1 - epsilon) +
             "," +
			 df.format(lastStart) +  " " +  df.format(lastStart) +
             "," +
			 df.format(1 - epsilon) +  " " +  df.format(lastStart) +
             "," +
			 df.format(1 - epsilon) +  " " +  df.format(1 - epsilon) + "]";

        // Second row from the top, tiles 4 to 7: v runs from 0.745 down to 0.505.
        txtCrd[4] = "[" +
             df.format(0 + epsilon) +  " " +  df.format(thirdEnd) +
             "," +
			 df.format(0 + epsilon) +  " " +  df.format(0.50F + epsilon) +
             "," +
			 df.format(firstEnd) +  " " + df.format(0.50F + epsilon) +
             "," +
			 df.format(firstEnd) +  " " + df.format(thirdEnd) + "]";

        txtCrd[5] = "[" +
            df.format(secondStart) +  " " + df.format(thirdEnd) +
             "," +
			 df.format(secondStart) +  " " + df.format(0.50F + epsilon) +
             "," +
			 df.format(0.50F - epsilon) +  " " + df.format(0.50F + epsilon) +
             "," +
			 df.format(0.50F - epsilon) +  " " + df.format(thirdEnd) + "]";

        txtCrd[6] = "[" +
            df.format(0.50F + epsilon) + " " + df.format(thirdEnd) +
             "," +
			 df.format(0.50F + epsilon) +  " " +   df.format(0.50F + epsilon) +
             "," +
			 df.format(thirdEnd) +  " " +  df.format(0.50F + epsilon) +
             "," +
			 df.format(thirdEnd) +  " " +  df.format(thirdEnd) + "]";

        txtCrd[7] = "[" +
            df.format(lastStart) +  " " +  df.format(thirdEnd) +
             "," +
			 df.format(lastStart) +  " " + df.format(0.50F + epsilon) +
             "," +
			 df.format(1 - epsilon) +  " " +   df.format(0.50F + epsilon) +
             "," +
			 df.format(1 - epsilon) +  " " +   df.format(thirdEnd) + "]";

        // Third row, tiles 8 to 11: v runs from 0.495 down to 0.255.
        txtCrd[8] = "[" +
            df.format(0 + epsilon) +  " " +   df.format(0.50F - epsilon) +
             "," +
			 df.format(0 + epsilon) +  " " +   df.format(secondStart) +
             "," +
			 df.format(firstEnd) +  " " +  df.format(secondStart) +
             "," +
			 df.format(firstEnd) +  " " +  df.format(0.50F - epsilon) + "]";

        txtCrd[9] = "[" +
             df.format(secondStart) +  " " +  df.format(0.50F - epsilon) +
             "," +
			 df.format(secondStart) +  " " +  df.format(secondStart) +
             "," +
			 df.format(0.50F - epsilon) +  " " +  df.format(secondStart) +
             "," +
			 df.format(0.50F - epsilon) +  " " +    df.format(0.50F - epsilon) + "]";

        txtCrd[10] = "[" +
            df.format(0.50F + epsilon) +  " " +   df.format(0.50F - epsilon) +
             "," +
			 df.format(0.50F + epsilon) + " " +  df.format(secondStart) +
             "," +
			 df.format(thirdEnd) +  " " +  df.format(secondStart) +
             "," +
			 df.format(thirdEnd) +  " " +   df.format(0.50F - epsilon) + "]";

        txtCrd[11] = "[" +
            df.format(lastStart) +  " " +  df.format(0.50F - epsilon) +
             "," +
			 df.format(lastStart) +  " " + df.format(secondStart) +
             "," +
			 df.format(1 - epsilon) +  " " +  df.format(secondStart) +
             "," +
			 df.format(1 - epsilon) +  " " +   df.format(0.50F - epsilon) + "]";

        // Bottom row, tiles 12 to 15: v runs from 0.245 down to 0.005.
        txtCrd[12] = "[" +
             df.format(0 + epsilon) + " " +    df.format(firstEnd) +
             "," +
			 df.format(0 + epsilon) + " " +   df.format(0 + epsilon) +
             "," +
			 df.format(firstEnd) + " " +   df.format(0 + epsilon) +
             "," +
			 df.format(firstEnd) + " " +    df.format(firstEnd) + "]";

        txtCrd[13] = "[" +
             df.format(secondStart) +  " " + df.format(firstEnd) +
             "," +
			 df.format(secondStart) +  " " +  df.format(0 + epsilon) +
             "," +
			 df.format(0.50F - epsilon) +  " " +  df.format(0 + epsilon) +
             "," +
			 df.format(0.50F - epsilon) +  " " + df.format(firstEnd) + "]";

        txtCrd[14] = "[" +
              df.format(0.50F + epsilon) +  " " + df.format(firstEnd) +
             "," +
			 df.format(0.50F + epsilon) +  " " +  df.format(0 + epsilon) +
             "," +
			 df.format(thirdEnd) +  " " +  df.format(0 + epsilon) +
             "," +
			 df.format(thirdEnd) +  " " +  df.format(firstEnd) + "]";

        txtCrd[15] = "[" +
            df.format(lastStart) + " " +  df.format(firstEnd) +
             "," +
			 df.format(lastStart) + " " +   df.format(0 + epsilon) +
             "," +
			 df.format(1 - epsilon) +  " " +   df.format(0 + epsilon) +
             "," +
			 df.format(1 - epsilon) +  " " +   df.format(firstEnd) + "]";
    }


// --- SHOW TILECODE 128, SHOWING 2 BY 2 TILES ---

    else if (block == 128) {
        // Same corner order with half-size tiles. Tile 0 is the top-left quarter [0.005 0.995,
        // 0.005 0.505, 0.495 0.505, 0.495 0.995], and this layout fills only indices 0 to 3.
        txtCrd[0] = "[" +
                df.format(0 + epsilon) +  " " + df.format(1 - epsilon) +
                "," +
                df.format(0 + epsilon) +  " " + df.format(0.50F + epsilon) +
                "," +
                df.format(0.50F - epsilon) +  " " + df.format(0.50F + epsilon) +
                "," +
                df.format(0.50F - epsilon) +  " " + df.format(1 - epsilon) + "]";


        txtCrd[1] = "[" +
                df.format(0.50F + epsilon) +  " " +  df.format(1 - epsilon)  +
             "," +
			 df.format(0.50F + epsilon)  +  " " +   df.format(0.50F + epsilon) +
             "," +
			 df.format(1 - epsilon)  +  " " +  df.format(0.50F + epsilon)  +
             "," +
			 df.format(1 - epsilon)  + " " +   df.format(1 - epsilon) + "]";


        // Bottom row of the 2 by 2 layout: v runs from 0.495 down to 0.005.
        txtCrd[2] = "[" +
               df.format(0.0F + epsilon)  +  " " + df.format(0.50F - epsilon)  +
             "," + df.format(0.0F + epsilon)  +  " " +   df.format(0.0F + epsilon)  +
             "," +  df.format(0.50F - epsilon)  +  " " +   df.format(0.0F + epsilon) +
             "," +    df.format(0.50F - epsilon) +  " " +   df.format(0.50F - epsilon) + "]";


        txtCrd[3] = "[" +
                df.format(0.50F + epsilon)  +  " " +   df.format(0.50F - epsilon)  +
             "," +  df.format(0.50F + epsilon) +  " " +   df.format(0.0F + epsilon)  +
             "," +  df.format(1 - epsilon)  +  " " +   df.format(0.0F + epsilon)  +
             "," +  df.format(1 - epsilon)   +  " " +    df.format(0.50F - epsilon) + "]";

}
}

  
  
  
  /**
   * Writes the three 2D pages: a map page of montage sheet images with one clickable rectangle per
   * image, a simple initial target page, and a two-frame page joining them. Here filename holds
   * each image's link, which is a wrapper page where one was made, and htmlTarget is the name of
   * the right frame. Each page has its own try, so one failure does not stop the others.
   */
  protected static void make2d( Frame parent, RegInfo r, ImageSceneData data,
				String versionNum, int numimages,
				String[] image, String[] filename, String[] altImage,
				float xSize,float ySize,
				float x,float y,float z,
				int cylRes,int coneRes,String[] shortcut,
				String imageSuffix, DecimalFormat df,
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
    
    // Without HTML wrappers the pages take the scene's border colour; with wrappers they take the
    // HTML background, the same colour the wrapper pages use.
    if ( !data.createHTMLwrappers )
    {
      // backstring, borderstring and bluestring hold the red, green and blue hex pairs, each
      // zero-padded to two digits, and are joined in that order into #rrggbb.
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
    if ( (red+green+blue) < 1.5 )
       textstring = "white";
    else
       textstring = "black";
    
    
    // Number of montage sheets, rounded up: 20 images at 16 per sheet give 2 sheets, and at 4 per
    // sheet give 5.
    int numJpegs;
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
      // The map page opens first. Its name is the _2dm page, which the two-frame page later loads
      // into its left frame.
      fstream = new FileOutputStream(pathFilePrefix + mapHTMLfilename);
      bstream = new BufferedOutputStream(fstream);
      pstream = new PrintWriter(fstream);
      
      pstream.print("<html>\r\n");
      pstream.print("<head>\r\n");
      // An empty title gives just 2D Version; otherwise the title is followed by - 2D Version. The
      // same rule applies on all three pages.
      if ( data.htmlTitle.equals("") )
	  pstream.print("<title>2D Version</title>\r\n");
      else
	  pstream.print("<title>" + data.htmlTitle + " - 2D Version</title>\r\n");
      pstream.print("</head>\r\n");
      pstream.print("<body leftmargin=0 topmargin=0 bgcolor=\"#" +
		    backstring + borderstring + bluestring + "\"" +
		    " text=\"" + textstring + "\">\r\n");
      
      pstream.print("<!-- embed file with montage image maps -->\r\n");
      
      // make image tags (jpeg images)
      
      for ( int j=0; j<numJpegs; j++ )
      {
	 // One 256 by 256 image per sheet, each bound by number to its own map, so sheet 1 uses #map1.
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
      
      
      // count is the 1-based number of the next image. It runs across all maps, so it reaches
      // numimages + 1 right after the area for the last image.
      int count;
      count = 1;
      
      // make map tags (html image maps)
      
      for ( int j=0; j<numJpegs; j++ )
      {
	 // Each map opens here, and for every sheet except the last one it closes at the bottom of the
	 // loop.
	 pstream.print("<map " + "name=" + '"' + "map" + (j+1) + '"' + ">\r\n");
	 
	 // 64-pixel scenes cut each sheet into 16 cells of 64 pixels, row by row from the top left,
	 // the same order as the tiles from doTxtCrd. Sheet j's cells link to images 16j to 16j + 15.
	 if ( data.sceneSize == 64 )
	 {	    
	    pstream.print("  <area " +
			  "shape=" + '"' + "rect" + '"' + " " +
			  "coords=" + '"' + "  0,  0, 64, 64" + '"' + " " +
			  "href=" + '"' + filename[0 + j*16] + '"' + " " +
			  "target=" + '"' + htmlTarget + '"' + ">\r\n" );
	    
	    // The break leaves the outer loop over sheets, not just this map. It happens only after
	    // the last image's area, and that map is then closed by the tag written after the loop.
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
	    // 128-pixel scenes cut each sheet into four 128-pixel quarters, linking to images 4j to 4j
	    // + 3 in the same top-left-first order.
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
	 
	 
	 // Closes the map of a fully used sheet; the last sheet's map is closed after the loop
	 // instead.
	 pstream.print("</map>\r\n");  // end of map tag
      }
      
      // Closes the map left open by the break. Because count passes numimages only at the very
      // last area, the break ends the loop whenever there is at least one image.
      pstream.print("</map>\r\n");  // end of final map tag
      
      pstream.print("</body>\r\n");
      pstream.print("</html>\r\n");
      
      pstream.flush();
      pstream.close();
      if (pstream.checkError()) throw new IOException("write failed");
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
      // The initial target page fills the right frame of the 2D view until an area is clicked.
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
      if (pstream.checkError()) throw new IOException("write failed");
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
      // The two-frame page is the _2d page that the 3D target page links to.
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
      // Width of the left frame: 272 for one sheet and 278 for several, which is 16 or 22 pixels
      // beyond the 256-pixel sheet width.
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
	 // When a border is wanted, the page writes a grey border of size 1, preceded by a comment
	 // saying how to remove it.
	 pstream.print("<!-- Borderless: add border=" + '"' + "0" + '"' +
	               " to the frameset tag below -->\r\n");
	 pstream.print("<frameset cols=" + '"' + jpegFrameWD + ",*" + '"' +
		       " bordercolor=" + '"' + "#c0c0c0" + '"' +
		       " bordersize=" + '"' + "1" + '"' + ">\r\n");
      }
      
      // The left frame shows the map page. The right frame, named htmlTarget, starts on the
      // initial target page and receives every clicked link.
      pstream.print("  <frame src=" + '"' + mapHTMLfilename + '"' +
		    " marginwidth=0 marginheight=0>\r\n"); // left
      pstream.print("  <frame src=" + '"' + outputFileSingleFrame + '"' +
		    " name=" + '"' + htmlTarget + '"' + ">\r\n");  // right
      pstream.print("</frameset>\r\n");
      pstream.print("</html>\r\n");
      
      pstream.flush();
      pstream.close();
      if (pstream.checkError()) throw new IOException("write failed");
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
   * Writes one HTML page per image whose link was redirected to a wrapper. Each file is named
   * after the new link in filename and shows the original link, held in altImage, as a centred
   * image at the width and height recorded for the original file, with the description as its
   * caption. Images whose makeWrapper flag is false are skipped, and each page's failure gets its
   * own dialog, so the remaining pages are still written.
   */
  protected static void makeWrap( Frame parent, RegInfo r, ImageSceneData data,
				  String versionNum, int numimages,
				  String[] image, String[] filename, String[] altImage,
				  boolean[] makeWrapper, String[] caption,
				  int[] width, int[] height,
				  String imageSuffix, DecimalFormat df,
				  String htmlTarget, String pathFilePrefix)
  {
    // create an html page wrapping each image that needs one
    FileOutputStream fstream;
    FilterOutputStream bstream;
    PrintWriter pstream;
    
    // The hex pairs and the text colour follow the same zero-padding and brightness rule as the
    // other HTML pages, based on the HTML background.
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
    if ( (red+green+blue) < 1.5 )
       textstring = "white";
    else
       textstring = "black";
    
    for ( int j=0; j<numimages; j++ )
    {
      // Only images flagged in writeVRML are wrapped; http and https links and non-image suffixes
      // keep false here.
      if ( makeWrapper[j] )
      {
	 String wrapName = filename[j];
	 try
	 {
	    fstream = new FileOutputStream(pathFilePrefix + wrapName);
	    bstream = new BufferedOutputStream(fstream);
	    pstream = new PrintWriter(fstream);
	    
	    pstream.print("<html>\r\n");
	    pstream.print("<head>\r\n");
	    // The title uses the original link as the image's name, preceded by the page title when
	    // one is set.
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
	    // The image source is the original link as passed through QuoteFixer in writeVRML, at the
	    // dimensions recorded for that file.
	    pstream.print("<img src=" + '"' + altImage[j] + '"' +
			  " width=" + '"' + width[j] + '"' +
			  " height=" + '"' + height[j] + '"' + ">\r\n");
	    pstream.print("\r\n");
	    pstream.print("<br>\r\n");
	    pstream.print("\r\n");
	    pstream.print("<font size=-1>\r\n");
	    // The caption is the image's link description, printed as is under the picture.
	    pstream.print(caption[j] + "\r\n");
	    pstream.print("</font>\r\n");
	    pstream.print("\r\n");
	    pstream.print("</center>\r\n");
	    pstream.print("</body>\r\n");
	    pstream.print("</html>\r\n");
	    
	    pstream.flush();
	    pstream.close();
	    if (pstream.checkError()) throw new IOException("write failed");
	    bstream.close();
	    fstream.close();
	 }
	 catch( Exception e )
	 {
	    // The message points at the case described in writeVRML: a link with a directory part
	    // gives a wrapper name inside a directory, and opening that file fails if the directory
	    // does not exist.
	    new MessageDialog( parent,
	       "Error opening/writing: " + wrapName +
	       "\nHTML Wrappers are intended for simple image\nfilenames such as someName.jpg\n\nSuggested actions:\nUse only simple image names (filename.jpg)\nUse full URLs (http://www.abc.com/index.htm)\nTurn off HTML wrappers\n\nSee Help for more information.",
	       "3D ImageScene",
	       true );
	 }
      }
    }
  } // end of method
  
} // class
