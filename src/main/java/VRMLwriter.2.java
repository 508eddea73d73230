import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.zip.GZIPOutputStream;

/**
 * Writes a walkable VRML 2.0 scene: header, background, navigation, viewpoints, an optional
 * Face_BE PROTO, floor and walls, then one Transform per image laid out in rows of iacross.
 */
class VRMLwriter {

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
    
        // Colour channels scaled from 0..255 to the 0..1 range VRML expects.
        r1 = (float)(imageSceneData.sceneBackground.getRed()/255.0f);
        g1 = (float)(imageSceneData.sceneBackground.getGreen()/255.0f);
        b1 = (float)(imageSceneData.sceneBackground.getBlue()/255.0f);

        r2 = (float)(imageSceneData.borderColor.getRed()/255.0f);
        g2 = (float)(imageSceneData.borderColor.getGreen()/255.0f);
        b2 = (float)(imageSceneData.borderColor.getBlue()/255.0f);

        r3 = (float)(imageSceneData.sceneFloorColor.getRed()/255.0f);
        g3 = (float)(imageSceneData.sceneFloorColor.getGreen()/255.0f);
        b3 = (float)(imageSceneData.sceneFloorColor.getBlue()/255.0f);

        r4 = (float)(imageSceneData.sceneWallColor.getRed()/255.0f);
        g4 = (float)(imageSceneData.sceneWallColor.getGreen()/255.0f);
        b4 = (float)(imageSceneData.sceneWallColor.getBlue()/255.0f);

        String imgTargParam = "";

	// Always false, so the LOD wrapper and its placeholder tile are never written.
	boolean USE_LOW_DETAIL = (0 != 0);

        try {
            // The file is path + savePrefix joined directly, so path must end with a separator.
            FileOutputStream fos = new FileOutputStream(path + savePrefix);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            PrintWriter pw;
            // When compress is set the output is gzipped; the GZIP stream is finished when the
            // PrintWriter closes.
            if (compress){
                GZIPOutputStream gz2 = new GZIPOutputStream(bos);
                pw = new PrintWriter(gz2);
            }
            else{
                pw = new PrintWriter(bos);
            }

            int ix = 0, iz = 0;
            boolean newrow = true;
            boolean eX = true;  // true on rows that are not shifted sideways
            float dx = 0.0f, dz = 0.0f;
            float dxEven=0.0f;

            float xs;  // imgScale of the Face_BE PROTO
            float ys; 
            xs = 1.0f - borderWidth;
            ys = 1.0f - borderWidth;
            String jWord = "FALSE";

	    String basic = "#VRML V2.0 utf8";

            pw.print(basic + "\n");
        
            pw.print("WorldInfo {" + "\n");
            // The title is passed through QuoteFixer before going inside quotes.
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

            pw.print(
                    "  avatarSize [0.25,0.5,0.02]" +
                    newLine);

            pw.print(
                    "}" +
                    newLine);


            // the following writes out the viewpoint nodes

            float aspect_ratio = 0.75f;
            float zoom_factor = 3.0f;

	    // Distance of the ground viewpoint on z, grown with row width and tile size so the first
	    // row stays in view; with iacross 4 and len 1 it is 6.
	    float phasequadhack = aspect_ratio * iacross + zoom_factor * len;

            pw.print("Viewpoint {" + newLine);
            pw.print(" description \"GroundLevel\"" + newLine);
            pw.print(" position 0 0.0 " + df.format(phasequadhack) + newLine);
            pw.print(" orientation 0 " +
                     "1 0 0" + newLine);
            pw.print(" fieldOfView 0.35" + newLine);

            pw.print("}" + newLine);


            // The raised viewpoint is added only when the title is exactly this text.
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

                pw.print("PROTO Face_BE [" + newLine);
                pw.print("  field MFString textureURL [\"\"]" + newLine);
                pw.print("  field MFString imgLink \"\"" + newLine);
                pw.print("  field SFString imgDesc \"\"" + newLine);

                pw.print("  field MFVec2f cp4 [0 1,0 0,1 0,1 1]" + newLine);

		// Clamped to 1.5..2.0 and scaled by 10; only used as the LOD range when USE_LOW_DETAIL is
		// on, which is always false here.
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
		                
                // The imgTarg field and its Anchor parameter line go together; when urlTarget is
                // empty imgTargParam stays empty and the Anchor gets no parameter.
                if (!urlTarget.equals("")) {
                    pw.print("  field MFString imgTarg [\"target="+urlTarget+"\"]" + newLine);
                    imgTargParam = "   parameter IS imgTarg" + newLine;
                }                    
          
                pw.print("  field SFColor bColor "+
                             df.format(r2) + " " +
                             df.format(g2) + " " +
                             df.format(b2) + "" +
                             newLine);

                // The border frame p8 exists only when a border is drawn; the border Shape below
                // is gated by the same test, so both must change together or the PROTO refers to a
                // missing field.
                if (imageSceneData.borderSize.equals("None")) {
                    pw.print("  field SFVec3f imgScale 1.0 1.0 1.0" + newLine);
                }
                else {
                    // With borderWidth 0.1 the image scales to 0.9 and its half-size is 0.45.
                    float xh = xs/2.0f;
                    float yh = ys/2.0f;
                    pw.print("  field SFVec3f imgScale " + xs + " " + ys + " 1.0" + newLine);
            
                    // First four points are the inner image corners at half of 1 - borderWidth,
                    // the last four the outer unit square; the border faces join each inner edge
                    // to its outer edge.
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

                // An axisOfRotation of 0 0 0 turns the image to face the viewer on every axis.
                pw.print("Billboard { axisOfRotation 0 0 0 children [" + newLine);

                // Collision is off so the user can walk through the images.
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
            boolean useNeon = byDefault;

            if (useNeon) {
                pw.print("Collision { collide FALSE children [" + newLine);

                // Floor width is the row width in 1.25*len column steps plus 4 extra columns and
                // one more for the shifted rows.
                dx = (iacross + 1 + 4) * 1.25f * len;
	    
                // Floor depth covers every row (2*sepLen apart), 12 units of margin and twice the
                // viewpoint distance; rows = ceil(totImgCount/iacross), e.g. 7 images across 3
                // gives 3 rows.
                dz = (float)(Math.ceil((float)totImgCount / iacross) - 1.0) * 2.0f * sepLen + 12.0f + 2.0f * (aspect_ratio * iacross + zoom_factor * len);

                // Centres floor and walls on the middle of the rows: with 3 rows and sepLen 1 the
                // rows sit at z 0, -2, -4 and the centre is -2.
                float squarehack = -sepLen * (float)(Math.ceil((float)totImgCount / iacross) - 1.0);

                pw.print("Transform {" + newLine);
                // Placed just below y = -0.5, the bottom edge of a unit tile, so the floor sits
                // under the images.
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
                pw.print("]}" + newLine);

                // Walls reuse the floor transform; the box is 0.5 units tall before scaling by 1
                // in y, and the coordIndex lists only the four side faces, leaving top and bottom
                // open.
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
                pw.print(
                         "   coordIndex[4,5,1,0,-1,5,6,2,1,-1,6,7,3,2,-1,7,4,0,3]" +
                         newLine);
                pw.print("  }" + newLine);
                pw.print(" }" + newLine);
                pw.print("}" + newLine);
            }                       

            
            // This section writes out the array of image tiles

            int tileNo=borderWidth > 0.0f?3:0; 

            int seedXa = 1;
            int musenum=1; 
            String mname=""; 

            for (int mi=0; mi<totImgCount; mi++) { 

                // move on to the next texture sheet once this one is used up
                if (musenum > idown) {
                    seedXa++;
                    musenum = 1;
                }
                // Each texture sheet holds idown images; musenum is the 1-based slot within the
                // current sheet and picks its texCoord4 entry, so texCoord4 needs at least idown
                // entries.
                mname = new StringBuffer().append(imageSceneData.filePrefix).append("_m0").append(seedXa).append(".jpg").toString();

                if (newrow) {
                    if (eX) {
                        dxEven = 0.0f;
                    }
                    else {
                        dxEven = -0.625f * len;
                    }
                    // Rows run toward negative z, each 2*sepLen behind the last.
                    dz = -2.0f * iz * sepLen;
                    newrow = false;
                }

                pw.print(
                         "          Transform {" + newLine);
                // Centres the row on x = 0: with iacross 3 and len 1, columns land at -1.25, 0 and
                // 1.25 before the row shift.
                pw.print(
                         "            translation " + 
                         df.format(-0.5f*((float)iacross-1.0f)*1.25f*len + (float)ix*1.25f*len+dxEven) + " " +
                         df.format(0.000f) + " " +
                         df.format(0.000f + dz) + 
                         newLine);

                // Advances the column; after the last column the grid wraps to a new row and flips
                // eX, so alternate rows start shifted by -0.625*len, half the 1.25*len column
                // spacing.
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
                    // entries; their text is written inside quotes unescaped, unlike the title.
                    pw.print("                imgLink \"" + imgLink[mi] + "\"" + newLine);
                    pw.print("                imgDesc \"" + imgDesc[mi] + "\"" + newLine);
                    pw.print("                cp4 " + texCoord4[musenum-1] + newLine);
                    musenum++;
                    pw.print("              }" + newLine);
                }
                pw.print("               }" + newLine);
            }

	    // Closing pw also closes the underlying streams; the later closes are repeats.
	    pw.write('\n');
           
            pw.flush();
            pw.close();       
            bos.close();
            fos.close();
            return;
        }
        catch (Exception e) { 
            new MessageDialog(frame, "Error opening/writing: " + savePrefix +  "\n(The VRML file)","3D ImageScene",true);  
            return;  
        }
    }

}
