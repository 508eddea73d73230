import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/**
 * Writes a VRML 2.0 photo album: a cover that swings open, pages that turn with Back and Next
 * buttons, and thumbnail cards laid out onPage to a page in two rows.
 */
class VRMLwriter {
    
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

        float bkgRed = d.sceneBackground.getRed()/255.0f;
        float bkgGreen = d.sceneBackground.getGreen()/255.0f;
        float bkgBlue = d.sceneBackground.getBlue()/255.0f;

        float bdrRed = d.borderColor.getRed()/255.0f;
        float bdrGreen = d.borderColor.getGreen()/255.0f;
        float bdrBlue = d.borderColor.getBlue()/255.0f;
        
        float flrRed = d.sceneFloorColor.getRed()/255.0f;
        float flrGreen = d.sceneFloorColor.getGreen()/255.0f;
        float flrBlue = d.sceneFloorColor.getBlue()/255.0f;
        
        float objRed = d.sceneWallColor.getRed()/255.0f;
        float objGreen = d.sceneWallColor.getGreen()/255.0f;
        float objBlue = d.sceneWallColor.getBlue()/255.0f;

        // white text, unless the wall color is light
        boolean doBW = true;
        // The sum of the three channels runs from 0 to 3, so above 1.5 means an average channel
        // above one half. Light walls then get black text, dark walls white.
        if ( (objRed + objGreen + objBlue) > 1.5 ) {
           doBW = false;
        }


        // While this stays false the LOD wrapper in Face_BE is never written, so imgRange is
        // declared but never read.
        boolean useLOD = false;

        PrintWriter pw;

        // Open file and write stages out!
        try {
          // artDir is joined to vrmlName with no separator, so it must already end in one.
          FileOutputStream fos = new FileOutputStream(artDir+vrmlName); 
          BufferedOutputStream bos = new BufferedOutputStream(fos);
          // With compression on, the PrintWriter wraps the GZIP stream. Closing pw is what writes
          // the GZIP trailer, so pw must be closed before bos and fos.
          if ( doCompress == true ) {
	     GZIPOutputStream zos= new GZIPOutputStream(bos);              
             pw = new   PrintWriter(zos);
	  }
          else {
	     pw = new   PrintWriter(bos);
          }

          int pageRow = 0;
          int onCard = 0;
          float imgScale = 1.0f;
          float pX = 0.125f;
          float pY = 0.166f;
        // Only 4, 6 and 8 cards per page have a layout. Any other onPage keeps scale 1.0 and the
        // 0.125 by 0.166 spacing. pX is half the width of one column, as a fraction of a page one
        // unit wide.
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
        float tx = 1.0f;
        float ty = 1.0f;
        float tz = 1.0f;
        float pRow = 0.0f;
        boolean pLeftR = true;
        float hzFactor = 0.0f;
        float vtFactor = 0.0f;
        float hzStart = 0.0f;
        // The share of the card left to the picture once the border is taken off. With offFactor
        // 0.1 the picture is scaled to 0.9.
        float hzOffFactor = 1.0f - offFactor;
        float hzEnd = 0.5f;
        float vtEnd = 0.5f;
        // 3 when the cards are drawn with the Face_BE prototype
        int cardType = 0;

	  // Write VRML 2.0 header
	  pw.print("#VRML V2.0 utf8\n");

	  // write metainformation
	  pw.print("WorldInfo {\n");
	  // The title goes through QuoteFixer because it sits inside a quoted VRML string.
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
	 
	 
	  pw.print("NavigationInfo {" + lineSeparator);
      // NONE stops the viewer from walking about, so the scene is only seen from the fixed
      // Viewpoint below.
      pw.print("  type [\"NONE\"]" + lineSeparator);  
	  pw.print("}" + lineSeparator );

	  pw.print("Viewpoint {" + lineSeparator);
      pw.print(" description \"Initial\"" + lineSeparator);

      pw.print(" position -0.1 -0.05 1.75 " +  lineSeparator);
      pw.print(" fieldOfView 0.6 " + lineSeparator);
      pw.print("}" + lineSeparator);

      // The Face_BE card prototype is written only when offFactor is positive. The card loop tests
      // the same condition before using it.
      if ( offFactor > 0 ) {
      pw.print("PROTO Face_BE [" + lineSeparator);
      pw.print("  field MFString textureURL [\"\"]" + lineSeparator);
      pw.print("  field MFString imgLink \"\"" + lineSeparator);
      pw.print("  field SFString imgDesc \"\"" + lineSeparator);
      pw.print("  field MFVec2f cp4 [0 1,0 0,1 0,1 1]" + lineSeparator);
      // The range is clamped to 1.5 through 2.0 before scaling. For example pbWidth 1 and pbHeight
      // 1.6 give 1.6, and 1.6 * 10 / 0.3 = 53.33 for a 4-card page.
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

	   // p8 holds the four inner corners (indices 0 to 3) and then the four outer corners (4 to
	   // 7), in the same corner order. The border's coordIndex relies on this layout.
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
          // Same unit quad and corner order as the default cp4 texture coordinates, so cp4 can
          // crop part of a shared texture onto the card.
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
            // Four quads, each joining one inner edge to the matching outer edge, make up a frame
            // around the picture.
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


      // A page is 1 by 0.75, inside the 1.1 by 0.825 cover box. It is two-sided (solid FALSE) so a
      // turned page still shows.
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

      // Turning 90 degrees about Z and back again lays the CylinderSensor's axis along the spine.
      // The drag then tilts the book, within plus or minus 0.8 radians.
      pw.print("Transform { rotation 0 0 1 1.5708" + lineSeparator); 
      pw.print("children [" + lineSeparator); 
      pw.print("DEF BookCylTouch TouchSensor {}" + lineSeparator); 
      pw.print("DEF BookCylSensor CylinderSensor { diskAngle 0.5 minAngle -0.8 maxAngle 0.8 }" + lineSeparator); 
      // Starts at 0.35, the same as BookRotateXfm. Both are driven by the same sensor through the
      // routes, so spine and book stay aligned.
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
      // Choice 0 (an empty WorldInfo) hides "The End". CloseDoneScript sets it back to 0, and the
      // last Prev or the End Next sets it to 1 or 0.
      pw.print("    DEF CtCSwitch Switch {" + lineSeparator); 
      pw.print("     whichChoice 0" + lineSeparator); 
      pw.print("     choice [" + lineSeparator); 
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

      // The cover, and later the pages, are still inside BookWrap. The brackets closed after the
      // card loop end BookWrap, BookRotateXfm and the outer Transform.
      pw.print("Group {" + lineSeparator); 
      pw.print(" children [" + lineSeparator); 
      pw.print("  DEF OpenSesame TouchSensor { }" + lineSeparator); 
      pw.print("  DEF AlbumCover Transform {" + lineSeparator); 
      pw.print("   translation 0 0 0" + lineSeparator); 
      pw.print("   rotation 0 1 0 0 " + lineSeparator); 
      // -0.55 is the left edge of the 1.1-wide cover, so the cover and the pages hinge on the
      // spine.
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
      // Three title lines, each escaped for a quoted VRML string.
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
          // onO counts cards within the current texture sheet, from 1 to onRow. Every onRow cards,
          // cpage moves to the next sheet image. cp4List must hold at least onRow entries.
          int onO = 1;
          int cpage = 1;
          String cSkin ="";

	for (int i=0;i<isize; i++) {

           if ( onO > onRow ) {
             onO = 1;
             cpage++;
           }

           // For example, cpage 2 gives prefix_m02.jpg. Past sheet 9 the fixed "_m0" gives
           // prefix_m010.jpg.
           String txRef=d.filePrefix+"_m0"+cpage+".jpg";
        
           if ( offFactor > 0 ) {
              cardType = 3;
           }

           if ( newPage == true ) {
	   float xVal = pbWidth;

	   if ( pLeftR == false ) {
	        xVal *= -1.0f;
	      }  

	      // place an unnamed page in place here 
	      float yVal = 1.4f -(2.0f*pageRow*pbHeight);
	      pageCount++;
	      // Pages are named Page1, Page2 and so on. The routes and interpolators below refer to
	      // them by these names.
	      pw.print("   DEF Page"+pageCount+" Transform {"+lineSeparator);
              // Every page starts 0.025 back. The CurrP and Stck interpolators move it between
              // here and z 0.
              pw.print("     translation 0 0 -0.025"+lineSeparator);
              pw.print("     center -0.55 0 0"+lineSeparator);
              pw.print("       children ["+lineSeparator);
	      pw.print("          PA_Page {}"+lineSeparator);
              newPage = false;
           } 

         pw.print("          Transform {"+lineSeparator);
         // Column centres are pX*(2*col+1)-0.5. On an 8-card page (pX 0.125) they are -0.375,
         // -0.125, 0.125 and 0.375. Rows sit at y 0.175 and -0.175.
         pw.print("            translation "+df.format(0.0f+(pX*(2*col+1))-0.5f)+" "+
 		               df.format((0.175f-(0.35f*row)))+" "+df.format(0.0f+0.02f)+lineSeparator);
         pw.print("            scale "+df.format(imgScale)+" "+
 		     df.format(imgScale)+" "+df.format(imgScale)+
 		     lineSeparator);

        // The position is written before the counters move, so this card keeps its own row and
        // column. A full page resets them and flags that the page must be closed.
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
          // cp4List is indexed by the card's place on its sheet, not by i.
          pw.print("                cp4 "+cp4List[onO-1]+lineSeparator);
          onO++;
          pw.print("              }"+lineSeparator);
        }
        pw.print("               }"+lineSeparator);

        // The last card also closes its page, so a part-filled final page still gets its brackets.
        if (endPage || (i == isize-1))  {
               pw.print("       ]"+
			lineSeparator);
               pw.print("   }"+
			lineSeparator);
         
          endPage = false;
        }
      }

     
       pw.print("]}"+lineSeparator);
       pw.print("]}]}"+lineSeparator);

    
     pw.print("ROUTE BookCylSensor.rotation_changed TO BookRotateXfm.set_rotation"+lineSeparator);
     pw.print("ROUTE BookCylSensor.rotation_changed TO BookCylRotateXfm.set_rotation"+lineSeparator);

     /*  Back button here! */
     pw.print("Transform {" + lineSeparator); 
     pw.print(" translation -0.3 -0.55 -0.1" + lineSeparator); 
     pw.print("   children [" + lineSeparator); 
     // PrevSwitch choices: 0 hides the button, 1 is TouchPrevStart (close the album), and k+1 is
     // TouchPrev k. The scripts choose by these indices.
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
     // NextSwitch choices: 0 hides the button, 1 to pageCount-1 are TouchNext2 to TouchNextN, and
     // pageCount is TouchNextEnd.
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

     // startTime -1 keeps each clock idle until a touch route sets its startTime.
     pw.print("DEF OpenSesameClock TimeSensor { cycleInterval 2.0 startTime -1 }" + lineSeparator); 
     
     pw.print("DEF OpenSesameInterp OrientationInterpolator {" + lineSeparator); 
     pw.print(" key [ 0.0, 1.0 ]" + lineSeparator); 
     // Turns through -2.793 radians, about 160 degrees, about the hinge. The page clocks use the
     // same angle.
     pw.print(" keyValue [ 0 1 0 0, 0 1 0 -2.793 ]" + lineSeparator); 
     pw.print("}" + lineSeparator); 


     /* Page routing and animation clock information */
     for (int i=0;i<pageCount; i++) {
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
     // The page jumps forward to z 0 in the first 5% of the turn, so it clears the pages behind it
     // before rotating.
     pw.print(" key [0, 0.05, 1.0]" + lineSeparator);
     pw.print(" keyValue[0 0 -0.025, 0 0 0, 0 0 0]" + lineSeparator);
     pw.print("}" + lineSeparator); 

     pw.print("DEF InterpP"+(i+1)+"_2CurrO OrientationInterpolator {" + lineSeparator); 
     pw.print(" key [0, 0.95, 1.0]" + lineSeparator);
     pw.print(" keyValue[0 1 0 -2.793, 0 1 0 0, 0 1 0 0]" + lineSeparator);
     pw.print("}" + lineSeparator); 

     pw.print("DEF InterpP"+(i+1)+"_2Stck PositionInterpolator {" + lineSeparator); 
     // Holds still until 95% of the turn, then drops back to -0.025 as the returning page settles
     // on top.
     pw.print(" key [0, 0.95, 1.0]" + lineSeparator);
     pw.print(" keyValue[0 0 0, 0 0 0, 0 0 -0.025]" + lineSeparator);
     pw.print("}" + lineSeparator); 

     }

    


     pw.print("DEF CloseSesameClock TimeSensor { cycleInterval 2.0 startTime -1 }" + lineSeparator); 

     pw.print("DEF CloseSesameInterp OrientationInterpolator {" + lineSeparator); 
     pw.print(" key [ 0.0, 1.0 ]" + lineSeparator); 
     pw.print(" keyValue [ 0 1 0 -2.793, 0 1 0 0 ]" + lineSeparator); 
     pw.print("}" + lineSeparator); 

     pw.print("DEF ClosePrevClock TimeSensor { cycleInterval 2.0 startTime -1 }" + lineSeparator); 

     pw.print(lineSeparator);

  pw.print("DEF OpenDoneScript Script {" + lineSeparator);
  pw.print(" url \"javascript: " + lineSeparator);
  pw.print(" function enableTouches( bool, eventTime) {" + lineSeparator);
  pw.print("  if ( bool == false ) { " + lineSeparator);
  // Once the cover is open, Next shows choice 1 and Back shows choice 1 (close). turnOff disables
  // the cover's own touch sensor.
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

  for (int i=0; i<pageCount;i++) {
  pw.print("DEF TouchPrev"+(i+1)+"Script Script {" + lineSeparator);
  pw.print(" url \"javascript:" + lineSeparator);
  pw.print(" function setStuff( bool, eventTime) {" + lineSeparator);
  pw.print("  if ( bool == false ) { " + lineSeparator);
  // Setting both switches to i+1 moves Next and Back on to the buttons for the page now showing.
  pw.print("   nSwitch="+(i+1)+";" + lineSeparator);
  pw.print("   pSwitch="+(i+1)+";" + lineSeparator);
  // Only the first page's Back button, TouchPrev of the last index, reveals "The End" side. Other
  // pages leave CtCSwitch alone.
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

  pw.print("DEF TouchNextEndScript Script {" + lineSeparator);
  pw.print(" url \"javascript: " + lineSeparator);
  pw.print(" function setStuff( bool, eventTime) {" + lineSeparator);
  pw.print("  if ( bool == false ) { " + lineSeparator);
  pw.print("   nSwitch=0;" + lineSeparator);
  // After the last page turns, Next is hidden and Back points to choice pageCount+1, the last
  // TouchPrev. "The End" is also shown.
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

  pw.print("DEF CloseDoneScript Script {" + lineSeparator);
  pw.print(" url \"javascript: " + lineSeparator);
  pw.print(" function enableTouches( bool, eventTime) {" + lineSeparator);
  pw.print("  if ( bool == false ) { " + lineSeparator);
  // When the close ends, the cover touch is enabled again. While the close runs, both buttons are
  // hidden.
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

  pw.print("DEF DisableControls Script {" + lineSeparator);
  pw.print(" url \"javascript: " + lineSeparator);
  // Each page gets two handlers, one for its turn-forward clock and one for its turn-back clock.
  // setIt is false while either is running.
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


    pw.print("DEF BookCylOver OverTestScript { }" + lineSeparator);

     pw.print("ROUTE BookCylTouch.isOver TO BookCylOver.set_boolean" + lineSeparator);
     pw.print("ROUTE BookCylOver.col_changed TO BookCylMat.set_emissiveColor" + lineSeparator);

    // Closing from the first page replays the close: the cover and all pages turn back together
    // and the stacks drop, on one 2-second clock.
    pw.print("ROUTE TouchPrevStart.touchTime TO ClosePrevClock.startTime" + lineSeparator);
    pw.print("ROUTE ClosePrevClock.fraction_changed TO CloseSesameInterp.set_fraction" + lineSeparator);

    // Starts from page 2, since page 1 lies under the cover and is never turned away.
    for (int i=1; i<pageCount;i++) { 
     pw.print("ROUTE ClosePrevClock.fraction_changed TO InterpP"+(i+1)+"_2CurrO.set_fraction" + lineSeparator);
    }
    for (int i=0; i<pageCount;i++) { 
     pw.print("ROUTE ClosePrevClock.fraction_changed TO InterpP"+(i+1)+"_2Stck.set_fraction" + lineSeparator);
    }
    pw.print("ROUTE ClosePrevClock.isActive TO CloseDoneScript.enableTouches" + lineSeparator);

    // Back on page k turns page k back and drops page k+1 onto the stack. The buttons update only
    // when the stack clock stops, with isActive false.
    for (int i=0; i<pageCount-1; i++) {
       pw.print("ROUTE TouchPrev"+(i+1)+".touchTime TO ClockP"+(i+1)+"_2CurrO.startTime" + lineSeparator);
       pw.print("ROUTE TouchPrev"+(i+1)+".touchTime TO ClockP"+(i+2)+"_2Stck.startTime" + lineSeparator);
       pw.print("ROUTE ClockP"+(i+2)+"_2Stck.isActive TO TouchPrev"+(i+1)+"Script.setStuff" + lineSeparator);
       pw.print("ROUTE TouchPrev"+(i+1)+"Script.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
       pw.print("ROUTE TouchPrev"+(i+1)+"Script.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
    }
    pw.print("ROUTE TouchPrev"+(pageCount)+".touchTime TO ClockP"+(pageCount)+"_2CurrO.startTime" + lineSeparator);
    pw.print("ROUTE ClockP"+(pageCount)+"_2CurrO.isActive TO TouchPrev"+(pageCount)+"Script.setStuff" + lineSeparator);
    pw.print("ROUTE TouchPrev"+(pageCount)+"Script.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
    pw.print("ROUTE TouchPrev"+(pageCount)+"Script.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
    pw.print("ROUTE TouchPrev"+(pageCount)+"Script.ctcSwitch TO CtCSwitch.set_whichChoice" + lineSeparator);


   for (int i=1; i<pageCount; i++) {
       // Next from page i turns page i over and brings page i+1 forward. The buttons change when
       // the CurrP clock finishes.
       pw.print("ROUTE TouchNext"+(i+1)+".touchTime TO ClockP"+(i)+"_2Prev.startTime" + lineSeparator);
       pw.print("ROUTE TouchNext"+(i+1)+".touchTime TO ClockP"+(i+1)+"_2CurrP.startTime" + lineSeparator);
       pw.print("ROUTE ClockP"+(i+1)+"_2CurrP.isActive TO TouchNext"+(i+1)+"Script.setStuff" + lineSeparator);
       pw.print("ROUTE TouchNext"+(i+1)+"Script.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
       pw.print("ROUTE TouchNext"+(i+1)+"Script.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
   }	   

   pw.print("ROUTE TouchNextEnd.touchTime TO ClockP"+(pageCount)+"_2Prev.startTime" + lineSeparator);
   pw.print("ROUTE ClockP"+(pageCount)+"_2Prev.isActive TO TouchNextEndScript.setStuff" + lineSeparator);

   pw.print("ROUTE TouchNextEndScript.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
   pw.print("ROUTE TouchNextEndScript.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
   pw.print("ROUTE TouchNextEndScript.ctcSwitch TO CtCSwitch.set_whichChoice" + lineSeparator);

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
    // Opening the cover also brings page 1 forward, using the cover's clock.
    pw.print("ROUTE OpenSesameClock.fraction_changed TO InterpP1_2CurrP.set_fraction" + lineSeparator);
    pw.print("ROUTE OpenSesameClock.isActive TO OpenDoneScript.enableTouches" + lineSeparator);
    pw.print("ROUTE OpenDoneScript.nSwitch TO NextSwitch.set_whichChoice" + lineSeparator);
    pw.print("ROUTE OpenDoneScript.pSwitch TO PrevSwitch.set_whichChoice" + lineSeparator);
    pw.print("ROUTE OpenDoneScript.turnOff TO OpenSesame.set_enabled" + lineSeparator);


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

    // Every page animation reports to DisableControls, so no button can start a second animation
    // while one is running.
    for (int i=0; i<pageCount;i++) {
    pw.print("ROUTE ClockP"+(i+1)+"_2Prev.isActive  TO "+
                     "DisableControls.P"+(i+1)+"P"+lineSeparator);
    pw.print("ROUTE ClockP"+(i+1)+"_2CurrO.isActive TO "+ 
                     "DisableControls.P"+(i+1)+"C"+lineSeparator);
    }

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
	  // Flushing and closing pw first pushes all buffered and compressed bytes out before the
	  // inner streams close.
	  pw.flush();
	  pw.close();
	  bos.close();
	  fos.close();
        } catch (Exception e) {
	  String eS = "Error opening/writing: "+vrmlName+"\n(The VRML file)";
	  new MessageDialog(frame,eS,
						   "3D ImageScene",true);
	}

    }

   }
