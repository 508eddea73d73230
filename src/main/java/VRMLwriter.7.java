import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.zip.GZIPOutputStream;

//
//               -= VRMLwriter Class =- 
//
// This class writes out Virtual Reality Markup Language
// files for the 3D ImageScene applet. 
//
class VRMLwriter {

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
    boolean addCollision = true;
    int forExit;             // Index of the current sign
    float separation;
    float heading;
    float columnSep = ImageSceneFrameWidth ;
    float rowSep = ImageSceneFrameSeparation ;

    int thumbnailMethod = 0; 
    float turnishZ;
    float startZ;
   
    // Border shrink factor: a shrinkLevel of 0.1 scales the picture to 0.9 in x and y, which
    // leaves a strip of the border quad showing around it.
    float ImageSceneScaleAmount = 1.0f - shrinkLevel;  

    // Any nonzero value puts the next sign on the right (+x). The flag is toggled after every
    // sign, so signs alternate sides starting on the right.
    int flipSide = 1;        // Indicates where next frame is to be drawn

    String popupImageName; 
    String frameName = sceneData.filePrefix;

   // Try to open the given file:
   try {
     // origDir is joined to the file name as given, so it has to end with a path separator itself.
     FileOutputStream vfos = new FileOutputStream( origDir + vrmlFileName );
     BufferedOutputStream bvfos = new BufferedOutputStream(vfos);
     PrintWriter vfd;
     // With gzip the PrintWriter wraps a GZIPOutputStream. Closing the writer finishes the gzip
     // trailer, so it has to be closed before the underlying streams.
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
   // The title goes through QuoteFixer before being placed inside VRML double quotes, so it cannot
   // end the string literal early.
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

   vfd.print("PROTO Sign ["+newline);
   vfd.print(" field MFString textureURL \"\""+newline );
   vfd.print(" field MFVec2f cp4 [0 1,0 0,1 0,1 1]"+newline );
   vfd.print(" field MFString imgLink \"\""+newline );
   vfd.print(" field SFString imgDesc \"\""+newline );
   // An empty targetWindow leaves out both this field and the "parameter IS imgTarg" line further
   // down. The two checks have to agree, or the PROTO refers to a field that was never declared.
   if (!targetWindow.equals("")) {    
       vfd.print(" field MFString imgTarg [\"target=" +targetWindow+"\"]"+newline );
    }
   vfd.print("  field SFColor bColor "+ formatter.format(bgborderRed)+" "+formatter.format(bgborderGreen)+" "+formatter.format(bgborderBlue) +"" + newline);
   // With no border the picture keeps full size; otherwise it is shrunk so the border quad behind
   // it stays visible.
   if (sceneData.borderSize.equals("None")) {
     vfd.print("  field SFVec3f imgScale 1 1 1"+newline);
   } else {
     vfd.print("  field SFVec3f imgScale "+ImageSceneScaleAmount+" "+ImageSceneScaleAmount+" 1.0"+newline);
   }
   // signLod is fixed at 0, so the signFarColor field, the LOD wrapper and the far placeholder
   // shape are never written. All three blocks must be switched on together to keep the brackets
   // and the IS reference valid.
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
   if (!sceneData.borderSize.equals("None")) {
     vfd.print("        Shape {"+newline);
     vfd.print("         appearance Appearance {"+newline);
     vfd.print("          material Material { diffuseColor 0 0 0 emissiveColor IS bColor }"+ newline);
     vfd.print("         }"+newline);
     vfd.print("         geometry IndexedFaceSet{"+newline);
     vfd.print("          coord Coordinate{"+newline);
     // The border quad sits at z = -0.02, just behind the picture at z = 0, so it is not drawn at
     // the same depth as the picture.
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
   // The post is centered at y = -0.4125, so it runs from -0.55 to -0.275 and meets the bottom
   // edge of the 0.55-high picture. The ground is also at y = -0.55.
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

   // addCollision is always true here. The Collision group with collide FALSE lets the viewer walk
   // through the ground, wall and stripe geometry.
   if (addCollision) {
    vfd.print("Collision { collide FALSE children ["+newline);

    float gndw = 45.0f;
    // The ground grows with the number of signs. Example: 5 signs with rowSep 2 gives a depth of
    // 30 + 4*2 = 38, centered at z = -0.5*4*2 = -4, so it covers the signs placed between z = 0
    // and z = -8. With spares = 0 the depth drops below 30.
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

    vfd.print("Transform {"+newline);
    // This open box of four side walls is colored like the sky and sits just above the ground
    // plane. It hides the horizon at the edge of the ground.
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
    // The road surface lies at y = -0.505, between the ground (-0.55) and the stripes (-0.5), so
    // the layers stay in a fixed order.
    vfd.print(" translation 0 -0.505 "+formatter.format(gndd)+newline);
    // Road width follows column spacing: columnSep 1.5 gives 0.35 + 0.4 = 0.75.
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
    // Together with the stripe at z = rowSep, this puts a stripe in front of the first sign. In
    // the loop, further stripes are placed after every right-hand sign.
    vfd.print("       translation 0 -0.5 "+formatter.format(3.0f*rowSep) +newline);
    vfd.print("       children USE StripeShape"+newline);
    vfd.print("     }"+newline); 
    vfd.print("]}"+newline);
   }

   vfd.print("DEF Initial Viewpoint {"+newline);
   vfd.print(" description \"Initial\""+newline);
   vfd.print(" position 0 0 " +formatter.format(1.5f*rowSep)+newline);
   vfd.print("}"+newline);

   vfd.print("DEF UTurn Viewpoint {"+newline);
   vfd.print(" description \"UTurn\""+newline);

   turnishZ = 0;
   // UTurn looks back (rotated pi about y) from 1.5 rows beyond the last sign. Example: 5 signs
   // with rowSep 2 gives -8 - 3 = -11.
   startZ = - (float)(spares-1)*rowSep-1.5f*rowSep;
   vfd.print(" position 0 0 "+formatter.format(startZ)+newline);
   vfd.print(" orientation 0 1 0 3.1416"+newline);
   vfd.print("}"+newline);

   // Distance of the right curb from the road center; the left curb mirrors it
   float curbR = 0.5f*columnSep + 0.275f + 0.25f;

   vfd.print("Transform { translation 0 0 "+formatter.format(2.0f + 1.5f*rowSep) +newline);
   // Past this distance the LOD shows only the plain translucent panel in place of the clickable
   // "Turn Around" sign. The same range is used at the far end.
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

   // The translucent strip in front of the sign reaches 0.02 beyond each curb, so it covers the
   // whole road width.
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

    // The far U-turn sign is turned 180 degrees to face a viewer coming down the road. Its anchor
    // jumps to the UTurn viewpoint, which faces back toward the start.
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
   vfd.print(" translation "+formatter.format(curbR) +" -0.48 0 "+newline);
   vfd.print(" scale 1 1 1 "+newline);
   vfd.print(" children Shape {"+newline);
   vfd.print("  appearance Appearance { "+newline);
   vfd.print("   material Material { diffuseColor 0 0 0 emissiveColor "+ formatter.format(0.925f*gndRed)+" "+formatter.format(0.925f*gndGreen)+" "+formatter.format(0.925f*gndBlue)+"}}" +newline);
   // The curbs run from 0.7 in front of the Initial viewpoint to 0.7 beyond the UTurn viewpoint.
   float curbStripFront = 0.6f + 1.5f*rowSep + 0.1f;

   float curbStripBack = startZ - 0.6f - 0.1f;

   vfd.print("  geometry IndexedFaceSet{"+newline);
   vfd.print("   coord DEF CurbCoord Coordinate{"+newline);
   vfd.print("    point[0  0.06 "+formatter.format(curbStripFront)+" 0  0 "+formatter.format(curbStripFront) + " 0  0 "+formatter.format(curbStripBack)+" 0  0.06 "+formatter.format(curbStripBack)+"]" +newline);
   vfd.print("   }"+newline);
   // CurbR lists the shared points in reverse order and CurbL in forward order. The two curbs face
   // opposite sides of the road, so each curb's front face points toward the road.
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
   vfd.print("   coord USE CurbCoord"+newline);
   vfd.print("   coordIndex[0,1,2,3]"+newline);
   vfd.print("  }"+newline);
   vfd.print(" }"+newline);
   vfd.print("}"+newline);

   vfd.print("  Collision { collide FALSE children ["+newline);

   int imageCol = 1;
   int fileNum = 1;
   String imgdesc = "";

   // Place one sign per image, alternating sides of the road
   for (forExit=0; forExit< spares; forExit++) {
     // cp4s holds one texture-coordinate set per column of a combined image file. After spareCols
     // signs the next file number is used and the column restarts at 1. Example: with spareCols 4,
     // sign 5 uses file 2, column 1.
     if (imageCol > spareCols)  {
       fileNum = fileNum + 1;
       imageCol = 1;
     }

     // The file number is written after "_m0" with no padding, so file 10 becomes "_m010".
     popupImageName = frameName+"_m0"+ fileNum +".jpg";

     // Signs, and the column counter, are written only when shrinkLevel is above 0. Otherwise
     // every Transform is written with no children.
     if (shrinkLevel > 0f) {
       thumbnailMethod = 3;
     }

     // Now calc linear position
     vfd.print("        Transform {"+newline);

     if (flipSide!=0) {
       heading = ImageSceneFrameWidth;
       heading = 0.5f * heading;
       flipSide = 0;
     } else {
       heading = -ImageSceneFrameWidth;
       heading = 0.5f * heading;
       flipSide = 1;
     }

     // Sign i stands i rows down the road in -z. Example: rowSep 2 puts sign 3 at z = -6.
     separation = -1f* (float) forExit*ImageSceneFrameSeparation;  
     float separation2 = separation + 1.5f * ImageSceneFrameSeparation;

     vfd.print("            translation "+formatter.format(heading) +" 0 "+formatter.format(separation)+newline);     

     if (thumbnailMethod == 3) {

       vfd.print("  children Sign { textureURL \"" + popupImageName+"\"" +newline);
       // imgLinks, imgDescs and cp4s are indexed by sign and column without a bounds check. They
       // must hold at least spares and spareCols entries, or an exception ends the write and the
       // dialog appears.
       vfd.print("    imgLink \"" +imgLinks[forExit]+"\"" +newline);
       // Descriptions and links are written into quoted strings without QuoteFixer, unlike the
       // title, so an embedded double quote would break the file.
       vfd.print("    imgDesc \"" +imgDescs[forExit]+"\"" +newline);

       vfd.print("    cp4 "+cp4s[imageCol-1] +newline);
       imageCol = imageCol + 1;
       vfd.print("              }"+newline); // Sign
     }
     vfd.print("             }"+newline); // transform thumbnailTranslation

     // flipSide has already been toggled, so this is true just after a left-hand sign. One stripe
     // is placed for every pair of signs.
     if (flipSide!=0) {
         vfd.print("     Transform {"+newline);
         vfd.print("       translation 0 -0.5 "+formatter.format(separation)+newline);
         vfd.print("       children USE StripeShape"+newline);
         vfd.print("     }"+newline); 
      }

     // Extra stripes past the last sign
     if ((forExit == spares-1)) {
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

   vfd.print("  ]}"+newline);
   vfd.write('\n');
   vfd.flush();
   vfd.close();
   bvfos.close();
   vfos.close();

   } catch (Exception e) {
     new MessageDialog( parent, 
       "Error opening/writing: " + vrmlFileName + 
       "\n(The VRML file)", 
       "3D ImageScene", true);
   }
 }
}
