import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.zip.GZIPOutputStream;

class VRMLwriter
{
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
     int gridRow = 1;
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

        // imgInRing must be non-zero; with integer zero this division does not throw in float
        // arithmetic but gives Infinity.
        float fillAng = 2*(float)(Math.PI)/imgInRing;
        int numRings = (int)Math.ceil((float)totalNumImages/imgInRing);

        float AO = 0;
        float maxVis = 1;
        float partialPart = 0;
        // A totalNumImages of zero gives an infinite angle here and NaN rotations later; nothing
        // in this method rejects it.
        float fAngle = 2*(float)(Math.PI)/totalNumImages;

        // Radius at which images one unit wide just touch around the full circle. For 8 images the
        // angle is 45 degrees and the radius is 0.5/tan(22.5 degrees), about 1.21.
        float fRadius =  0.5f/((float)Math.tan(fAngle/2));
        // The width-spacing labels must match exactly, including case. An unrecognised label
        // leaves the base radius unchanged, the same as "Very Narrow".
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


    // fScale is the fraction of the face left for the picture once the border extension is taken
    // out. For example, a bdExtension of 0.1 gives 0.9, so the picture fills 90% of the frame.
    float fScale = 1 - bdExtension;
    float transl = 0.5f;
    float triScale = .5f;
    int nTransformType=0;
    int bCollision=1;
       vrml.print("#VRML V2.0 utf8\n");
       vrml.print("WorldInfo {\n");
       // The title goes through QuoteFixer because an unescaped quote would end the VRML string
       // early.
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

       vrml.print("Viewpoint {" + eol);
       vrml.print( " description \"Initial\"" + eol);
       vrml.print( " position 0 0 0" + eol);
       vrml.print( " fieldOfView 0.35" + eol);
       vrml.print("}" + eol);


   if( bdExtension>0 )
   {
     vrml.print("PROTO Face_BE [" + eol);
     vrml.print("  field MFString textureURL [\"\"]" + eol);
     vrml.print("  field MFString imgLink \"\"" + eol);
     vrml.print("  field SFString imgDesc \"\"" + eol);
     vrml.print("  field MFVec2f cp4 [0 1,0 0,1 0,1 1]" + eol);
     // The imgTarg field is declared only when a target is given, and the Anchor's parameter IS
     // imgTarg below is guarded by the same test. The two conditions must stay in step or the
     // prototype will reference an undeclared field.
     if( ! target.equals(""))
     vrml.print("  field MFString imgTarg [\"target=" + target + "\"]" + eol);
     vrml.print("  field SFColor bColor " + dF.format(bdr) + " " + dF.format(bdg) + " "+ dF.format(bdb) +"" + eol);
     if(imgSceneData.borderSize.equals( "None" ) )
        vrml.print("  field SFVec3f imgScale 1.0 1.0 1.0"  + eol);
     else
     {
        // The first four p8 points are the inner picture corners at plus or minus fScale/2, and
        // the last four are the outer frame corners at plus or minus 0.5. With an fScale of 0.9,
        // the inner corners sit at plus or minus 0.45.
        float bs = (float)(fScale/2f);
        vrml.print("  field SFVec3f imgScale "+ fScale +" "+ fScale +" 1.0"  + eol);
        vrml.print("  field MFVec3f p8 ["+dF.format(-bs)+" "+dF.format(bs)+" 0,"+dF.format(-bs)+" "+dF.format(-bs)+" 0,"+ dF.format(bs) +" "+dF.format(-bs)+" 0,"+dF.format(bs)+" "+dF.format(bs)+" 0,"          + eol);
        vrml.print("-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]" + eol);
     }

     vrml.print("]" + eol);
     vrml.print("{" + eol);

     vrml.print(" Group {" + eol);
     vrml.print("  children [" + eol);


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
     // Each quad joins one inner edge to the matching outer edge, giving four strips that form the
     // frame ring. The final quad has no closing -1, which VRML permits.
     vrml.print("          coordIndex [0,4,5,1,-1,1,5,6,2,-1,2,6,7,3,-1,3,7,4,0]" + eol);
     vrml.print("          normalPerVertex FALSE" + eol);
     vrml.print("          creaseAngle     0.5" + eol);
     vrml.print("        }" + eol);
     vrml.print("   }" + eol);
    }
     vrml.print("   ]} " + eol);

     float	sf;
     // The wall behind each picture narrows as the count grows. For 20 images, 40/20 = 2, halved
     // to 1.0. At 40 or more images, the ratio is held at 1.02 before halving, giving 0.51.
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
     // The wall sits 0.05 behind the picture plane so it does not overlap the face.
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
	   // lgd is lg times cos 45 degrees, so the second pair of cordon points lies on the same
	   // circle one eighth of a turn further round.
	   float lg = 0.6f*fRadius;     //radius of visible cylinder
	   float lgd = 0.7071f * lg;
	   // The floor square spans twice the ring radius on each side, enough to cover the cordon and
	   // the ring of images.
	   float flgw = 2f*fRadius;

      // collide FALSE lets the walking viewer pass over the floor without being blocked by it.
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
     // One DEF'd piece covers one eighth of a circle. The seven USE copies below rotate it in
     // steps of pi/4 to complete the ring. The base offset of pi/8 (0.3927) places the posts
     // between image directions.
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
     vrml.print("  Transform { rotation 0 1 0 0.7854 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 1.5708 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 2.3562 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 3.1416 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 3.9270 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 4.7124 children USE CordonPiece }" + eol);
     vrml.print("  Transform { rotation 0 1 0 5.4978 children USE CordonPiece }" + eol);
  }



     int fc = 1;
     int pgGridRow = 1;
     s="";
     for (int i = 0; i<totalNumImages; i++)
     {
        // After imgGridAcross images the row counter advances and fc resets to 1, so the texture
        // file switches to the next "_m0<row>.jpg" and txtCoords is indexed again from 0.
        if(fc > imgGridAcross)
        {
                pgGridRow++;
                fc = 1;
        }
	// The row number is concatenated without padding, so row 10 gives "_m010.jpg" rather than a
	// two-digit suffix.
	String imsp = imgSceneData.filePrefix+ "_m0"+ pgGridRow +".jpg";
        // Faces are emitted only through the Face_BE prototype, which exists only when bdExtension
        // is positive; otherwise each Transform is written with no face child.
        if( bdExtension>0 )
            nTransformType=3;

            vrml.print("        Transform {" + eol);
            vrml.print("             rotation 0 1 0 "+ dF.format(fAngle*i)+eol);
            vrml.print("             children Transform { translation 0 0 "+dF.format(-fRadius)+""+eol);
   	   if( nTransformType == 3)
    	   {
            vrml.print("              children Face_BE { textureURL \"" + imsp + "\"" + eol);
            // The URL and description are written without quote escaping, unlike the title, so a
            // double quote in either would break the VRML syntax.
            vrml.print("                imgLink \"" + imgURLs[i] + "\"" + eol);
            vrml.print("                imgDesc \"" + imgAltDescs[i] + "\"" + eol);
            // Each row of images shares one texture file, so the texture-coordinate entry chosen
            // by fc selects this image's cell within the row's strip image.
            vrml.print("                cp4 "+ txtCoords[fc-1] + eol);
            fc++;
            vrml.print("              }" + eol);
   	   }
            vrml.print("             }" + eol);
            vrml.print("        }" + eol);

     }
     // A final newline character (code 10) ends the file.
     vrml.write(10);
     vrml.flush();
     // Closing the PrintWriter also finishes the gzip trailer when compression is on. The explicit
     // stream closes after it are then redundant.
     vrml.close();
     out2Stream.close();
     outStream.close();
   } catch( Exception e )
   {
     new MessageDialog( pFrame, "Error opening/writing: "+ vrmlFileName + "\n(The VRML file)" , "3D ImageScene", true);
   }
 }
}
