import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.zip.GZIPOutputStream;

/*
   The VRMLwriter class writes VRML 2.0 files to disk.
*/

class VRMLwriter {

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
			// Angle between neighbouring photos in one ring, in radians. 6.2831855 is 2*pi as a
			// float. A photosPerColumn of zero divides by zero here and in the ceil below.
			float turnAngle = 6.2831855f / photosPerColumn;	//full circle divided by number of photos per column
			// Vertical offset of the top row so the stack of rows is centred on y = 0. Example: 10
			// photos, 4 per column, heightAboveSection 1.2 gives ceil(10/4)-1 = 2 row gaps, so
			// halfHeight = 1.2*0.5*2 = 1.2.
			float halfHeight = heightAboveSection * 0.5f * ((int)Math.ceil((float)numPhotos / photosPerColumn) - 1);
			// The picture is shrunk by myRadiusAR so the border strip shows around it. Example:
			// 0.1 leaves the image at 0.9 of the face width.
			float imgScale = 1.0f - myRadiusAR;	//image scale inside the border
			float halfBC = 0.5f;
			float halfYBC = 0.5f;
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
				// imgTarg is declared only when a target is given, and it is referenced with IS
				// only under the same condition. A reference to an undeclared field would be
				// invalid VRML.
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
					// imgScale is printed raw, not through format. The inner four points of p8
					// match the scaled picture corners and the outer four are the full unit face,
					// so the border fills the gap between them.
					out.print("  field SFVec3f imgScale "+imgScale+" "+imgScale+" 1.0"+l);
					out.print("  field MFVec3f p8 ["+format.format(-borderHalf)+" "+format.format(borderHalfY)+" 0,"
												+format.format(-borderHalf)+" "+format.format(-borderHalfY)+" 0,"
												+format.format(borderHalf)+" "+format.format(-borderHalfY)+" 0,"
												+format.format(borderHalf)+" "+format.format(borderHalfY)+" 0,"+l
							 + "-0.5 0.5 0,-0.5 -0.5 0,0.5 -0.5 0,0.5 0.5 0]"+l);
				}


				out.print("]"+l);
				out.print("{"+l);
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
					// Each group of four indices joins an inner edge (points 0 to 3) to the outer
					// edge (points 4 to 7), giving four quads that make the frame. -1 ends each
					// face.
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

			out.print("  DEF CubeXXfm Transform {"+l);
			out.print("    children DEF CubeYXfm Transform {"+l);
			out.print("      children DEF CubeZXfm Transform {"+l);
	
			out.print("        children ["+l);
	
			int face_count = 1;			//used for faceCoords array plus faces in textures
			int vrml_count = 1;			//number of the texture file in use
			String imgName = "";
			// Photos are placed around a cylinder, row by row; every other row is shifted by half a step
			for (int i=0; i<numPhotos;i++) {	
				// Each texture file holds photosPerRow faces. After that many faces the next file
				// is used and the faceCoords index starts again at the first entry.
				if(face_count > photosPerRow ) {
					vrml_count++;
					face_count = 1;	//start over
				}
				// Texture names follow the filePrefix + "_m0" + n + ".jpg" pattern. For n of 10 or
				// more the name keeps the "0", as in "_m010".
				imgName = sceneData.filePrefix+"_m0"+vrml_count+".jpg";
				if(myRadiusAR > 0) {
					txMapCount = 3;
				}
	

				out.print("          Transform {"+l);

				float xPos;
				float zPos;
				// In every other ring the photos are moved by half a turnAngle, so they sit
				// between the photos of the ring above.
				if(colAdjust == 0) {
					xPos = radius*(float)Math.cos(colInRow*turnAngle);
					zPos = radius*(float)Math.sin(colInRow*turnAngle);
				}
				else {
					xPos = radius*(float)Math.cos((colInRow+0.5f)*turnAngle);
					zPos = radius*(float)Math.sin((colInRow+0.5f)*turnAngle);
				}

				// Rows go down from halfHeight in steps of heightAboveSection. rowCount increases
				// only after a ring is full.
				out.print("            translation "+format.format(xPos)+" "+format.format(halfHeight - rowCount * heightAboveSection)+" "+format.format(zPos)+l);

				colInRow++;
				if(colInRow == photosPerColumn) {
					colInRow = 0;
					rowCount++;
					// This flips the stagger for the next ring.
					colAdjust = colAdjust != 0 ? 0 : 1;
				}
	
	
				if(txMapCount == 3) {
					out.print("              children Face_BE { textureURL \""+imgName+"\""+l);					
					out.print("                imgLink \""+imageSales[i]+"\""+l);
					out.print("                imgDesc \""+imageDesc[i]+"\""+l);
					// face_count is 1-based here and grows only when a Face_BE is written. The
					// index must stay below faceCoords.length, so that array needs at least
					// photosPerRow entries.
					out.print("                cp4 "+faceCoords[face_count-1]+l);
					face_count++;
					out.print("              }"+l);
				}

			   // This closes the Transform opened for this photo. It is written even when no
			   // Face_BE is written, so the braces stay balanced.
			   out.print("               }"+l);



			}
	
			out.print("        ]"+l);
			out.print("      }"+l);
			out.print("    }"+l);
			out.print("  }"+l);

			// Spin handles above and below the photos, driven by a cylinder sensor

			out.print(" DEF pgrSpinGroup Group { children [ "+l);
			out.print("  DEF pgrSpinSensor CylinderSensor {}"+l);


			// The handles sit 0.8 beyond the outer rows and are 0.5 wider than the photo ring, so
			// they can be grabbed clear of the photos.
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

			out.print(" ROUTE pgrSpinSensor.rotation_changed TO pgrSpinTop.rotation"+l);
			out.print(" ROUTE pgrSpinSensor.rotation_changed TO pgrSpinBot.rotation"+l);
			// Dragging either handle turns the outer transform, and with it every photo, together
			// with both handles.
			out.print(" ROUTE pgrSpinSensor.rotation_changed TO CubeXXfm.rotation"+l);

			// Sphere that toggles the automatic rotation
			out.print("Group { children [ "+l);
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

			// cycleInterval is in seconds per full turn, so a larger number gives a slower spin.
			// Any unmatched label keeps the 1 second default.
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


			if(sceneData.pgrInitiallyRotate) {
				out.print("DEF AutoSpinClock TimeSensor {cycleInterval "+format.format(rotateSpeed)+" loop TRUE startTime 1 enabled TRUE}"+l);
			}
			else {
				out.print("DEF AutoSpinClock TimeSensor {cycleInterval "+format.format(rotateSpeed)+" loop TRUE startTime 1 enabled FALSE}"+l);
			}
			out.print("DEF AutoSpinInterp OrientationInterpolator {"+l);
			out.print("  key [ 0, 0.5, 1.0 ]"+l);
			// The full turn is split at the half way key. A single key pair from 0 to -2*pi would
			// give the same start and end orientation, and nothing would appear to rotate.
			out.print("  keyValue [ 0 1 0 0, 0 1 0 -3.1416, 0 1 0 -6.2832]"+l);
			out.print("}"+l);


			out.print("DEF AutoSpinOnOff Script {"+l);
			out.print(" url \"javascript:"+l);
			out.print("  function set_bool(bool) {"+l);
			// isActive sends TRUE on press and FALSE on release. Only the press toggles the spin,
			// so each click changes it once.
			out.print("   if (bool==false){return;}"+l);
			out.print("   if (value==true) {value=false;}"+l);
			out.print("   else {value=true;}"+l);
			out.print("   value_changed=value;"+l);
			out.print("  }\""+l);
			// The script's starting value must agree with the TimeSensor's enabled flag above. If
			// they differ, the first click would set the same state again.
			if(sceneData.pgrInitiallyRotate) {
				out.print(" field SFBool value TRUE"+l);
			}
			else {
				out.print(" field SFBool value FALSE"+l);
			}
			out.print(" eventIn SFBool set_bool"+l);
			out.print(" eventOut SFBool value_changed"+l);
			out.print("}"+l);


			out.print("ROUTE AutoSpin.isActive TO AutoSpinOnOff.set_bool"+l);
			out.print("ROUTE AutoSpinOnOff.value_changed TO AutoSpinClock.enabled"+l);
			out.print("ROUTE AutoSpinClock.fraction_changed TO AutoSpinInterp.set_fraction"+l);
			out.print("ROUTE AutoSpinInterp.value_changed TO CubeXXfm.set_rotation"+l);
			out.print("ROUTE AutoSpinInterp.value_changed TO pgrSpinTop.set_rotation"+l);
			out.print("ROUTE AutoSpinInterp.value_changed TO pgrSpinBot.set_rotation"+l);

			// The flush writes any buffered text down to the file. Closing the PrintWriter also
			// closes the GZIP stream, which writes the gzip trailer. Without that close a
			// compressed file would be truncated.
			out.write('\n');

			out.flush();
			
			out.close();
			bout.close();
			fout.close();
		}
		catch(Exception e) {
			 new MessageDialog(frame, "Error opening/writing: "+vrmlFile+
					"\n(The VRML file)",
					 "3D ImageScene", true);
		}
	}


}
