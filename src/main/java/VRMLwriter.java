import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Static writer for one generated scene. It writes the HTML pages, then the VRML world for the
 * chosen template, all into applDir.
 */
class VRMLwriter {

	// No instances
	private VRMLwriter() {}

	// This is the main entry point.
	// The other methods are called from here.
	public static boolean writeVRML(Frame frame, ImageSceneData td, String applDir, RegInfo ri)
	{
		// Numbers are printed with at most four fraction digits. For example, 0.123456 prints as
		// 0.1235.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(4);

		// Compression is on unless htmlTitle is exactly "nogzip". The flag also picks the
		// separator below and is passed on to each template writer.
		boolean doingCompression = true;

		if (td.htmlTitle.equals("nogzip")) {
			doingCompression = false;
		}

		String templateType = td.sceneType;
		int pgrImageSize    = td.sceneSize;

		// A Photo-Go-Round level holds up to 16 images, but only 4 when sceneSize is 128.
		int pgrMaxNumPerLevel = 16;
 		if (pgrImageSize == 128) {
			pgrMaxNumPerLevel = 4;
		}

		// doTxtCrd fills all 16 slots, which is the largest per-level count above.
		String[] pgrTxtCrd = new String[16];
		doTxtCrd(pgrTxtCrd, pgrImageSize, df);

		int numImages = td.thumbnailAttributesVector.size();
		String[] imageFileName = new String[numImages];
		String[] imageLinkURL  = new String[numImages];
		String[] imageLinkDescription    = new String[numImages];
		String[] imageWrapperFile        = new String[numImages];
		boolean [] imageLinksToWrapper   = new boolean[numImages];
		int      [] imageWidth           = new int[numImages];
		int      [] imageHeight          = new int[numImages];

		// Holds every generated page name, so a wrapper page never takes the name of a frame,
		// target or 2D page, or of an earlier wrapper.
		Vector htmlPageNames = new Vector();

		htmlPageNames.addElement(td.filePrefix + "_fr.htm");
		htmlPageNames.addElement(td.filePrefix + "_it.htm");
		if (td.write2DVersion) {
			htmlPageNames.addElement(td.filePrefix + "_2d.htm");
			htmlPageNames.addElement(td.filePrefix + "_2dm.htm");
			htmlPageNames.addElement(td.filePrefix + "_2di.htm");
		}

		// The parallel arrays share one index, so element i of each array describes the same
		// thumbnail.
		for (int i=0; i<numImages; i++){
			ThumbnailAttributes ta = (ThumbnailAttributes)td.thumbnailAttributesVector.elementAt(i);

			imageFileName[i]         = ta.originalFilename;
			// Link URL and description are escaped here. The wrapper tests below read the raw
			// ta.linkURL instead.
			imageLinkURL[i]          = QuoteFixer.fix(ta.linkURL);
			imageLinkDescription[i]  = QuoteFixer.fix(ta.linkDescription);

			imageWidth[i]  = ta.originalFileDimension.width;
			imageHeight[i] = ta.originalFileDimension.height;

			// The image wrapper
			if (td.createHTMLwrappers) {
				// Don't wrap http:// URLs
				if (!ta.linkURL.startsWith("http://")) {
					// The wrapper file keeps the escaped original link. imageLinkURL may be
					// replaced by the wrapper page name below, and imageLinksToWrapper records
					// whether that happened.
					imageWrapperFile[i] = imageLinkURL[i];
					imageLinksToWrapper[i] = false;

					// Despite its name, this variable holds the position of the last dot. The
					// suffix therefore includes the dot. For "pics/a.jpg" the suffix is ".jpg".
					int slash = ta.linkURL.lastIndexOf(".");
					if (slash != -1) {
						String suffix = ta.linkURL.substring(slash);
						// If its a jpg, jpeg, or gif, go ahead and wrap it
						// In other words, don't wrap zips, mov's, wav's, avi's, etc.
						if (suffix.equalsIgnoreCase(".jpg") ||
							suffix.equalsIgnoreCase(".jpeg")||
							suffix.equalsIgnoreCase(".gif")) {
							// The page name is built from the link with its extension removed,
							// including any directory part.
							String imgName = ta.linkURL.substring(0,slash);

							// Name collisions get a counter starting at 2. With prefix "s", links
							// "a.jpg" and "a.gif" both map to "a". The first becomes "s_a.htm",
							// the second "s_a2.htm", and a third would become "s_a3.htm".
							String newFileName = td.filePrefix + "_" + imgName + ".htm";
							int count = 2;
							while (htmlPageNames.contains(newFileName)) {
								newFileName = td.filePrefix + "_" + imgName + count + ".htm";
								count++;
							}
							// The new name is registered right away, so later images in this loop
							// see it and pick a different one.
							htmlPageNames.addElement(newFileName);

							imageLinkURL[i] = newFileName;
							imageLinksToWrapper[i] = true;
						}
					}
				}
			}
		}

		// Compressed output keeps the VRML on fewer lines by using spaces. Uncompressed output
		// puts each element on its own line.
		String separator = " ";
		if (!doingCompression) {
			separator = "\n";
		}

		// If borderSize matches none of the labels below, the gap stays 0.05, the same as "Thin".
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

		int numImagesPerLevel = td.numPerLevel;
		float numberedSpacingFactor = 1.0f;
		float randomizedSpacingFactor = 1.0f;
		int pgrNumberOfLevels = 1;
		float leveledElevationFactor = 1.2f;

		// Spacing and elevation factors change only for Photo-Go-Round. Other templates keep 1.0
		// and 1.2, and the level count stays 1.
		if (templateType.equals("Photo-Go-Round")) {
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

			// This rounds up. For example, 10 images at 4 per level gives 3 levels. The level
			// count later selects the embed-size table entry.
			pgrNumberOfLevels = (int)Math.ceil((float)numImages / numImagesPerLevel);
			float pgrElevationFactor = leveledElevationFactor*0.5f*(pgrNumberOfLevels - 1);
		}

		float backWallWidth = 1.5f;
		float backWallHeight = 1.5f;

		// Back-wall size is set for every template. Unmatched labels leave 1.5.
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

		// Height changes only when depthSpacingFactor equals one of these width-style labels.
		// Otherwise it stays 1.5.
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

		// Landscape enlarges both walls by half. For example, "Wide" gives 1.75 × 1.5 = 2.625.
		if (templateType.equals("Simple Landscape")) {
			backWallWidth = 1.5f*backWallWidth;
			backWallHeight = 1.5f*backWallHeight;
		}

		// The target frame name is shared by the frameset below and passed to every page writer,
		// so links can aim at the same frame.
		String targetName = "target_" + td.filePrefix;
		String wrlFileName   = td.filePrefix + ".wrl";
		String wrlFileName2d = "";
		String embedFileName = td.filePrefix + ".htm";
		String frameFileName = td.filePrefix + "_fr.htm";
		String targetFileName = td.filePrefix + "_it.htm";
		String html2dFileName  = td.filePrefix + "_2d.htm";
		String html2dmFileName = td.filePrefix + "_2dm.htm";
		String html2diFileName = td.filePrefix + "_2di.htm";

		// Create the wrapper HTML pages
		if (td.createHTMLwrappers) {
			// Wrapper and 2D pages are written before the scene pages. imageLinkURL must already
			// hold the final wrapper names at that point.
			makeWrap(frame, ri, td, templateType, numImages, imageFileName, imageLinkURL, imageWrapperFile, imageLinksToWrapper, imageLinkDescription, imageWidth, imageHeight, separator, df, targetName, applDir);
		}

		// Create the 2D version HTML pages (_2d.htm, _2dm.htm, _2di.htm)
		if (td.write2DVersion) {
			make2d(frame, ri, td, templateType, numImages, imageFileName, imageLinkURL, imageLinkDescription, gapBetweenImages, backWallWidth, backWallHeight, numberedSpacingFactor, leveledElevationFactor, numImagesPerLevel, pgrMaxNumPerLevel, pgrTxtCrd, separator, df, targetName, html2dFileName, html2dmFileName, html2diFileName, applDir);
		}

		// Initial Target Page file
		try{
			FileOutputStream fis = new FileOutputStream(applDir + targetFileName);
			FilterOutputStream fos = new BufferedOutputStream(fis);
			PrintWriter out = new PrintWriter(fos);

			String htmlColor;
			String hexValue;

			out.print("<html>\r\n");
			out.print("<head><title>Initial Target Window</title></head>\r\n");
			// Each channel is padded to two hex digits. For example, RGB (10, 200, 255) gives
			// "0a", "c8", "ff", so the color is "#0ac8ff".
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
			// The sum of the normalized channels runs from 0 to 3. Below 1.5, the background
			// counts as dark and gets white text. For example, (10, 200, 255) sums to about 1.82,
			// so the text is black.
			float colorSum = (float)td.htmlBackground.getRed()/255.0f + (float)td.htmlBackground.getGreen()/255.0f + (float)td.htmlBackground.getBlue()/255.0f;
			String textColor = "";
			if (colorSum < 1.5f) {
				textColor="white";
			}
			else {
				textColor="black";
			}
			out.print("<body bgcolor=\"#" + htmlColor+"\" text=\""+textColor+"\" link=\""+textColor+"\" vlink=\""+textColor+"\" alink=\""+textColor+"\">\r\n");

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
                // A title of exactly "addRaised" adds the raised-viewpoint note.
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

			// The 2D link is added only when the 2D pages were written above.
			if (td.write2DVersion) {
				out.print(" | \r\n");
				out.print("<a href=\"" + html2dFileName + "\" target=\"_top\">" +
						  "2D Version</a>\r\n");
			}
			out.print("</font>\r\n");

			out.print("</body></html>\r\n");

			// The writer is flushed and closed before the underlying streams.
			out.flush();
			out.close();
			fos.close();
			fis.close();

		} catch(Exception e){
			new MessageDialog(frame, "Error opening/writing: " + targetFileName + "\n(The Initial Target Page)", "3D ImageScene", true);
		}

		// These start at 1. The EMBED section sets them, and the frames page below reads them, so
		// the EMBED step must run first. If the EMBED write fails early, the frameset falls back
		// to these defaults.
		int framesImageWidth = 1;
		int framesImageHeight = 1;
		// Changed only by the Photo-Go-Round table. It is passed only to makePhotoGoRound.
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
			// Written as an HTML comment, so it is not shown in the page.
			if (ri.registered) {
				out.print("<!-- Registered Version: " + ri.username + " -->\r\n");
			}
			else {
				out.print("<!-- Unregistered Version. -->\r\n");
			}
			out.print("<center>\r\n");
			// The caption line appears only when htmlCaption is non-empty. The frames page adds 18
			// px for it.
			if (!td.htmlCaption.equals("")) {
				out.print("<b>" + td.htmlCaption + "</b><br>\r\n");
			}
			out.print("<!-- Feel free to edit the EMBED WIDTH and HEIGHT fields.  -->\r\n");
			out.print("<!-- If you do, keep in mind:                              -->\r\n");
			out.print("<!-- 1) the ratio of width/height should be conserved      -->\r\n");
			out.print("<!-- 2) large window issues - scrolling, speed, graininess -->\r\n");
			out.print("<EMBED SRC=\"" + wrlFileName+"\" vspace=0" + " \r\n");

			if (templateType.equals("Browsing Room")) {
				// The Browsing Room EMBED is square, 420 px at size 128 and 300 px otherwise. Its
				// height variable stays 1, because the frameset for this template uses only the
				// width.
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
				// For example, a Medium wall (1.5 × 1.5 = 2.25) with 8 per level gives 200 + 25 ×
				// 2.25 × 8 = 650 px wide, 120 high.
				framesImageWidth = 200+(int)(25.0f*backWallWidth*numImagesPerLevel);
				framesImageHeight = 120;

				// Size 128 enlarges the EMBED by 30%. Continuing the example: 845 × 156.
				if (pgrImageSize == 128) {
					framesImageWidth = (int)(1.3f*framesImageWidth);
					framesImageHeight = (int)(1.3f*framesImageHeight);
				}

				int maxImageWidth = 200;
				float scaleFactor = 1.0f;

				// The width is capped at 700 px for size 128 and at 550 px for size 64, keeping
				// the aspect ratio. Continuing the example: a factor of 700/845 gives about 700 ×
				// 129. Other sizes are not capped.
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
				// The Gallery strip starts at 800 × 150. Only the width is clamped, so the aspect
				// ratio is not kept.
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
				// Hand-tuned table keyed by level count (1 to 8), width label and depth label. A
				// combination with no entry keeps width 1, height 1 and scale 1.0. Only the
				// width-to-height ratio of an entry matters, because the width is rescaled below.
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

				// The final width follows the spacing factor, and the table width only sets the
				// proportion. For example, "Medium" at 1 level: 100 + 200 = 300 px, factor 300/250
				// = 1.2, height 125 → 150.
				int numPixels = 100 + (int)(100.0f*numberedSpacingFactor);
				float scaleFactor = (float)numPixels/(float)framesImageWidth;

				// With the default 1 × 1, the scale factor is numPixels itself, so the result is
				// square. For example, 300 × 300.
				framesImageWidth = (int)(scaleFactor*framesImageWidth);
				framesImageHeight = (int)(scaleFactor*framesImageHeight);
				// Cap the height at 400 pixels, keeping the aspect ratio
				if (framesImageHeight > 400) {
					framesImageWidth = (int)(400.0f*(float)framesImageWidth/(float)framesImageHeight);
					framesImageHeight = 400;
				}

				// The 30% enlargement comes after the 400 px cap, so at size 128 the height can
				// reach 520. The frameset below widens the column in that case.
				if (pgrImageSize == 128) {
					framesImageWidth = (int)(1.3f*framesImageWidth);
					framesImageHeight = (int)(1.3f*framesImageHeight);
				}

				out.print("  WIDTH=\""+framesImageWidth+"\" HEIGHT=\""+framesImageHeight+"\"\r\n");
			}
			else {
				// Any other template, including Highway, gets 100 px plus 100 per unit of wall
				// width. For example, a 1.5 wall gives 250, or 325 at size 128. The printed height
				// is always 175, and framesImageHeight is not set here.
				framesImageWidth = 100 + (int)(100.0f*backWallWidth);

				if (pgrImageSize == 128) {
					framesImageWidth = (int)(1.3f*framesImageWidth);
					framesImageHeight = (int)(1.3f*framesImageHeight);
				}
				out.print("  WIDTH=\""+framesImageWidth+"\" HEIGHT=\"175\"\r\n");
			}
			out.print("  VRML_POPMENU=\"TRUE\" VRML_IMAGEQUALITY=\"BEST\"\r\n");
			out.print("  VRML_FULLCOLOR=\"TRUE\"\r\n");
			out.print("  VRML_SPLASHSCREEN=\"FALSE\" VRML_DASHBOARD=\"FALSE\"\r\n");
			out.print("  SGI_POPMENU=\"FALSE\" SGI_IMAGEQUALITY=\"BEST\"\r\n");
			out.print("  SGI_SPLASHSCREEN=\"FALSE\" SGI_DASHBOARD=\"FALSE\">\r\n");

			out.print("</EMBED>\r\n");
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

			// Height added to the frameset row when a caption line is shown above the EMBED.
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
			// A title of exactly "noscript" leaves out the script that reloads this page as the
			// top window when it is opened inside another frame.
			if (!td.htmlTitle.equals("noscript")) {
				out.print(" <SCRIPT LANGUAGE=\"JavaScript\">\r\n");
				out.print("  <!--\r\n");
				out.print("  if (window != window.top)\r\n");
				out.print("    top.location.href = location.href;\r\n");
				out.print("  // -->\r\n");
				out.print(" </SCRIPT>\r\n");
			}
			out.print("</head>\r\n");
			// Landscape and Gallery stack the frames in rows sized by EMBED height. The others
			// split into columns sized by EMBED width. 15 px is added around the EMBED.
			if (!templateType.equals("Photo-Go-Round")) {
				if (templateType.equals("Simple Landscape") || templateType.equals("Gallery") ){
					// With framesBorder off, border="0" is written. With it on, the border is kept
					// and a hint comment shows how to remove it.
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
				// Photo-Go-Round heights over 400 happen only after the size-128 enlargement.
				// Those get 21 px of extra column width instead of 15.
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

			// The frame names must match: links in the scene and wrapper pages aim at targetName,
			// so the right frame holds the target page.
			out.print("  <frame src=\"" + embedFileName + "\" name=\"frm_wrl\"\r\n");
			out.print("         marginwidth=0 marginheight=0>\r\n");
			out.print("  <frame src=\"" + targetFileName + "\" name=\"" + targetName + "\">\r\n");

			out.print("</frameset>\r\n");
			out.print("</html>\r\n");

			out.flush();
			out.close();
			fos.close();
			fis.close();

		} catch(Exception e){
			new MessageDialog(frame, "Error opening/writing: " + frameFileName + "\n(The Two Frames HTML Page)", "3D ImageScene", true);
		}

		// Each template writer produces the .wrl file. Only Photo-Go-Round receives
		// framesScaleFactor.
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

		return true;

	} // writeVRML()
} // class
