import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/**
 * VRMLwriter writes the VRML worlds of a scene.
 */
class VRMLwriter {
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

		// The panel image shrinks by the border size so the border frame shows around it; a border
		// of 0.1 gives an image scale of 0.9.
		float topPanelHeight = 1.0f - vgPanelBorder;
		int r = parms.sceneBackground.getRed();
		int g = parms.sceneBackground.getGreen();
		int b = parms.sceneBackground.getBlue();

		// AWT color parts run 0 to 255 and VRML colors run 0 to 1, so each part is divided by 255;
		// a red of 255 becomes 1.0 and 51 becomes 0.2.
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

		int useLOD = 0;

		try {
			PrintWriter vrmlout;
			// The directory and file name are joined as they are, so obDirName must already end
			// with a path separator.
			FileOutputStream out =
				new FileOutputStream(obDirName + vgVrmlFileName);
			BufferedOutputStream buff = new BufferedOutputStream(out);
			// With dowrl the gzip stream sits between the writer and the buffer; closing the
			// writer is what finishes the gzip trailer, so the writer must be closed before the
			// lower streams.
			if (dowrl) {
				GZIPOutputStream gzipout = new GZIPOutputStream(buff);
				vrmlout = new PrintWriter(gzipout);
			} else {
				vrmlout = new PrintWriter(buff);
			}

			int numOfRow = 0;
			int panelsOnRow = 0;
			float hackScale = 1.0f;
			float xGriddingSpace = 0.125f;
			float zGriddingSpace = 0.166f;

			// Only 4, 6 and 8 columns have their own panel scale and grid spacing. Any other
			// column count keeps the defaults of scale 1.0, x spacing 0.125 and z spacing 0.166.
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

			int zScale = 0;
			int xScale = 0;
			int newRow = 1;
			int buildRack = 0;
			Vector hackXAxis = new Vector();
			Vector hackZAxis = new Vector();
			float hackX1 = 1.0f;
			float hackZ = 1.0f;
			float cubeTar = 1.0f;
			float hackY = 0.0f;
			float finalRotation = 0.0f;
			int flipper = 1;
			float xPos = 0.0f;
			float xRot = 0.0f;
			float scaler = 0.0f;
			float finalHeight = 0.5f;
			float initHeight = 0.5f;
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

			// The start viewpoint stands in front of the first rack. A panel width of 1.0 puts it
			// at z = 1.5 + 2.5 = 4.0.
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
				// The LOD radius is the panel width times the row distance, held between 1.5 and
				// 2.0. It is then divided by the panel scale, so a radius of 2.0 with scale 0.3
				// gives an image range of about 66.67.
				float lodRadius = vgPanelWidth * vgPanelDistance;
				if (lodRadius < 1.5) lodRadius = 1.5f;
				if (lodRadius > 2.0) lodRadius = 2.0f;

				vrmlout.print("  field MFFloat imgRange " +
						formatter.format(lodRadius * 10.0f / hackScale) +
						breakString);
				// The imgTarg field is declared only when an anchor window is given, and the
				// prototype body refers to it under the same test. The two tests must stay in step
				// or the prototype names a field it lacks.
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
				// With no border the image fills the whole unit panel and no p8 field is declared.
				// The frame shape below uses p8 and is skipped under the same test, so the two
				// tests must match.
				if (parms.borderSize.equals("None")) {
					vrmlout.print("  field SFVec3f imgScale 1.0 1.0 1.0" +
							breakString);
				} else {
					float halfSize =
							topPanelHeight / 2.0f;
					float halfSizeY = halfSize;
					vrmlout.print("  field SFVec3f imgScale " +
							topPanelHeight + " " +
							topPanelHeight + " 1.0" + breakString);
					// The first four points of p8 are the corners of the shrunk image and the last
					// four are the unit panel corners. The frame indices join each inner edge to
					// its outer edge, which gives four border strips.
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

				// useLOD is always 0 here, so the LOD wrapper is never written. Its opening lines
				// and the closing lines further down must stay paired under the same test.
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

				// The frame shape is drawn only when there is a border, and it takes its color
				// from bColor.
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

			// The rack is a box with two ledges. With the 4 column spacing of 0.1667 the top ledge
			// sits at y = 0.5 - 0.3334 = 0.1666 and the bottom ledge at 0.5 - 0.6668 = -0.1668.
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

				// The room width follows the rack width. For example, 4 columns with a panel width
				// of 1.0 give boxX = 5.0 and a scale of 7.5 across x.
				float boxX = vgNumCollumns * 1.25f * vgPanelWidth;
				// The count is cast to float before dividing so that ceil counts a partly filled
				// rack as a full row. For example, 10 images on 4 columns gives 3 rows.
				float boxZ = ((float) Math.ceil((float) numImages / (float) vgNumCollumns)) *
						2.0f *
						vgPanelDistance;
				float transZ = -(boxZ / 2.0f);
				float transY = -0.51f;
				float boxY = 1.5f * boxX;
				boxZ = 1.9f * boxZ;

				// room must reach past the initial viewpoint
				if ((transZ + (boxZ * 0.5f)) < sceneBoxZPos + 12.0f) {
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
				// solid FALSE lets the walls be seen from inside the room.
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

			int hackSequence = 1;
			int hackSetSeq = 1;
			String currentImage;
			String hackImage = "";

			// hackSequence is the image's place on its current texture file and runs from 1 to
			// vgItemsPerPage. It picks the cp4 entry, so cp4 needs at least vgItemsPerPage
			// entries. It only advances when panels are written, which is when the border is
			// greater than zero.
			for (int kk = 0; kk < numImages; kk++) {

				if (hackSequence > vgItemsPerPage) {
					hackSetSeq++;
					hackSequence = 1;
				}
				// The texture file name comes from the page number. Page 2 gives prefix_m02.jpg,
				// and page 10 gives prefix_m010.jpg.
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

					// When all images fit on one rack, that rack is centred instead of being set
					// to one side.
					if (numImages <= vgNumCollumns) {
						hackX = 0.0f;
					}

					hackX1 = hackX;
					// Racks step back 2 * vgPanelDistance per row, and the view for a row stands
					// 1.4 units in front of its rack.
					float rackZ = -2.0f * numOfRow * vgPanelDistance;
					hackZ = rackZ + 1.4f;
					vrmlout.print("   Transform {" + breakString);
					vrmlout.print("     translation " +
							formatter.format(hackX) + " 0 " +
							formatter.format(rackZ) +
							breakString);
					vrmlout.print("      children Billboard {" + breakString);
					vrmlout.print("       axisOfRotation 0 1 0" + breakString);
					vrmlout.print("       children [" + breakString);
					// The rack links to "#ViewN", which must match a DEF ViewN name written after
					// the loop.
					vrmlout.print("          Anchor { url \"#View" +
							(numOfRow + 1) +
							"\" children BrRack {} }" +
							breakString);
					newRow = 0;
				}

				vrmlout.print("          Transform {" + breakString);
				// Panel centres lie on a grid across the unit rack. With 4 columns (x spacing
				// 0.25) the column offsets are -0.25 and 0.25; with z spacing 0.1667 the first
				// line sits at y = 0.3333 and the second at 0.0.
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

				panelsOnRow++;

				// A full rack resets the grid, swaps the side for the next rack and records its
				// view position.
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
					// A last rack that is only partly filled reaches its view position here,
					// because it never reaches the full rack branch above.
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

				// The rack's nodes are closed when the rack fills or when the last image has been
				// written, whichever comes first.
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
			
			// The writer is flushed and closed first so that buffered and gzip data reach the
			// file.
			vrmlout.write('\n');
			vrmlout.flush();
			vrmlout.close();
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

}
