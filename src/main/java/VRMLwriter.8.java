import java.text.DecimalFormat;

class VRMLwriter {

    //
    // Builds the texture coordinate strings of the tiles of one texture into Str10Data.
    // Each string holds four "u v" pairs, one per tile corner, pulled inward by a small
    // margin so that neighbouring tiles do not bleed into each other.
    // The block can be:
    //
    // 1. 64   the texture is split into 4 by 4 tiles, filling Str10Data[0..15].
    // 2. 128  the texture is split into 2 by 2 tiles, filling Str10Data[0..3].
    // Any other value leaves Str10Data unchanged.
    //
    protected static void doTxtCrd(String[] Str10Data, int block, DecimalFormat df)
    {
		// Each tile edge is pulled in by this margin. 0.005 is half a percent of the texture, so a
		// 4 by 4 tile keeps 0.24 of its 0.25 width.
		float epsilon = (float)0.005;
        // Start of the last column or top row, moved inward: 0.75 + 0.005 = 0.755.
        float A5 = 1 - (float)0.25 + epsilon;
        // End of the first column or bottom row, moved inward: 0.25 - 0.005 = 0.245.
        float A6 = (float)0.25 - epsilon;
		// End of the third column or row, moved inward: 0.75 - 0.005 = 0.745.
		float B5 = 1 - (float)0.25 - epsilon;
        // Start of the second column or row, moved inward: 0.25 + 0.005 = 0.255.
        float B6 = (float)0.25 + epsilon;
		
		    // --- SHOW TILECODE 64, SHOWING 4 BY 4 TILES ---

    if (block == 64) {

        // Tiles are numbered row by row from the top, where v is near 1, and left to right within
        // a row, so index = row * 4 + column. Every string lists its corners in the same order:
        // top-left, bottom-left, bottom-right, top-right. For this tile that gives [0.005 0.995,
        // 0.005 0.755, 0.245 0.755, 0.245 0.995]. Str10Data must hold at least 16 entries here, or
        // the writes throw ArrayIndexOutOfBoundsException.
        Str10Data[0] = "[" +
                df.format(0 + epsilon) +  " " + df.format(1 - epsilon) +
                "," +
                df.format(0 + epsilon) + " " + df.format(A5) +
                "," +
                df.format(A6) + " " + df.format(A5) +
                "," +
                df.format(A6) + " " + df.format(1 - epsilon) + "]";

        // Second column, u from 0.255 to 0.495. The 0.5 boundary is pulled in from both sides,
        // like the other inner boundaries.
        Str10Data[1] = "[" +
               df.format(B6) +  " " + df.format(1 - epsilon) +
               "," +
			   df.format(B6) + " " + df.format(A5) +
               "," +
               df.format(0.50F - epsilon) + " " + df.format(A5) +
               "," +
               df.format(0.50F - epsilon) + " " + df.format(1 - epsilon) + "]";

        // Third column, u from 0.505 to 0.745.
        Str10Data[2] = "[" +
               df.format(0.50F + epsilon) +  " " + df.format(1 - epsilon) +
               "," +
			   df.format(0.50F + epsilon) + " " + df.format(A5) +
               "," +
			   df.format(B5) + " " + df.format(A5) +
               "," +
			   df.format(B5) + " " + df.format(1 - epsilon) + "]";

        // Last column, u from 0.755 to 0.995. The outer texture edge also keeps the margin.
        Str10Data[3] = "[" +
             df.format(A5) +  " " +  df.format(1 - epsilon) +
             "," +
			 df.format(A5) +  " " +  df.format(A5) +
             "," +
			 df.format(1 - epsilon) +  " " +  df.format(A5) +
             "," +
			 df.format(1 - epsilon) +  " " +  df.format(1 - epsilon) + "]";

        // Second row from the top, v from 0.505 to 0.745.
        Str10Data[4] = "[" +
             df.format(0 + epsilon) +  " " +  df.format(B5) +
             "," +
			 df.format(0 + epsilon) +  " " +  df.format(0.50F + epsilon) +
             "," +
			 df.format(A6) +  " " + df.format(0.50F + epsilon) +
             "," +
			 df.format(A6) +  " " + df.format(B5) + "]";

        Str10Data[5] = "[" +
            df.format(B6) +  " " + df.format(B5) +
             "," +
			 df.format(B6) +  " " + df.format(0.50F + epsilon) +
             "," +
			 df.format(0.50F - epsilon) +  " " + df.format(0.50F + epsilon) +
             "," +
			 df.format(0.50F - epsilon) +  " " + df.format(B5) + "]";

        Str10Data[6] = "[" +
            df.format(0.50F + epsilon) + " " + df.format(B5) +
             "," +
			 df.format(0.50F + epsilon) +  " " +   df.format(0.50F + epsilon) +
             "," +
			 df.format(B5) +  " " +  df.format(0.50F + epsilon) +
             "," +
			 df.format(B5) +  " " +  df.format(B5) + "]";

        Str10Data[7] = "[" +
            df.format(A5) +  " " +  df.format(B5) +
             "," +
			 df.format(A5) +  " " + df.format(0.50F + epsilon) +
             "," +
			 df.format(1 - epsilon) +  " " +   df.format(0.50F + epsilon) +
             "," +
			 df.format(1 - epsilon) +  " " +   df.format(B5) + "]";

        // Third row from the top, v from 0.255 to 0.495.
        Str10Data[8] = "[" +
            df.format(0 + epsilon) +  " " +   df.format(0.50F - epsilon) +
             "," +
			 df.format(0 + epsilon) +  " " +   df.format(B6) +
             "," +
			 df.format(A6) +  " " +  df.format(B6) +
             "," +
			 df.format(A6) +  " " +  df.format(0.50F - epsilon) + "]";

        Str10Data[9] = "[" +
             df.format(B6) +  " " +  df.format(0.50F - epsilon) +
             "," +
			 df.format(B6) +  " " +  df.format(B6) +
             "," +
			 df.format(0.50F - epsilon) +  " " +  df.format(B6) +
             "," +
			 df.format(0.50F - epsilon) +  " " +    df.format(0.50F - epsilon) + "]";

        Str10Data[10] = "[" +
            df.format(0.50F + epsilon) +  " " +   df.format(0.50F - epsilon) +
             "," +
			 df.format(0.50F + epsilon) + " " +  df.format(B6) +
             "," +
			 df.format(B5) +  " " +  df.format(B6) +
             "," +
			 df.format(B5) +  " " +   df.format(0.50F - epsilon) + "]";

        Str10Data[11] = "[" +
            df.format(A5) +  " " +  df.format(0.50F - epsilon) +
             "," +
			 df.format(A5) +  " " + df.format(B6) +
             "," +
			 df.format(1 - epsilon) +  " " +  df.format(B6) +
             "," +
			 df.format(1 - epsilon) +  " " +   df.format(0.50F - epsilon) + "]";

        // Bottom row, v from 0.005 to 0.245.
        Str10Data[12] = "[" +
             df.format(0 + epsilon) + " " +    df.format(A6) +
             "," +
			 df.format(0 + epsilon) + " " +   df.format(0 + epsilon) +
             "," +
			 df.format(A6) + " " +   df.format(0 + epsilon) +
             "," +
			 df.format(A6) + " " +    df.format(A6) + "]";

        Str10Data[13] = "[" +
             df.format(B6) +  " " + df.format(A6) +
             "," +
			 df.format(B6) +  " " +  df.format(0 + epsilon) +
             "," +
			 df.format(0.50F - epsilon) +  " " +  df.format(0 + epsilon) +
             "," +
			 df.format(0.50F - epsilon) +  " " + df.format(A6) + "]";

        Str10Data[14] = "[" +
              df.format(0.50F + epsilon) +  " " + df.format(A6) +
             "," +
			 df.format(0.50F + epsilon) +  " " +  df.format(0 + epsilon) +
             "," +
			 df.format(B5) +  " " +  df.format(0 + epsilon) +
             "," +
			 df.format(B5) +  " " +  df.format(A6) + "]";

        Str10Data[15] = "[" +
            df.format(A5) + " " +  df.format(A6) +
             "," +
			 df.format(A5) + " " +   df.format(0 + epsilon) +
             "," +
			 df.format(1 - epsilon) +  " " +   df.format(0 + epsilon) +
             "," +
			 df.format(1 - epsilon) +  " " +   df.format(A6) + "]";
    }


// --- SHOW TILECODE 128, SHOWING 2 BY 2 TILES ---

    else if (block == 128) {
        // For 2 by 2 tiles, the boundary at 0.5 is pulled in to 0.495 and 0.505. The same corner
        // order and the same top-to-bottom numbering apply. Only indices 0 to 3 are written, so
        // any later entries keep their earlier contents.
        Str10Data[0] = "[" +
                df.format(0 + epsilon) +  " " + df.format(1 - epsilon) +
                "," +
                df.format(0 + epsilon) +  " " + df.format(0.50F + epsilon) +
                "," +
                df.format(0.50F - epsilon) +  " " + df.format(0.50F + epsilon) +
                "," +
                df.format(0.50F - epsilon) +  " " + df.format(1 - epsilon) + "]";


        // Top-right tile: u and v both span 0.505 to 0.995.
        Str10Data[1] = "[" +
                df.format(0.50F + epsilon) +  " " +  df.format(1 - epsilon)  +
             "," +
			 df.format(0.50F + epsilon)  +  " " +   df.format(0.50F + epsilon) +
             "," +
			 df.format(1 - epsilon)  +  " " +  df.format(0.50F + epsilon)  +
             "," +
			 df.format(1 - epsilon)  + " " +   df.format(1 - epsilon) + "]";


        // Bottom-left tile: u and v both span 0.005 to 0.495.
        Str10Data[2] = "[" +
               df.format(0.0F + epsilon)  +  " " + df.format(0.50F - epsilon)  +
             "," + df.format(0.0F + epsilon)  +  " " +   df.format(0.0F + epsilon)  +
             "," +  df.format(0.50F - epsilon)  +  " " +   df.format(0.0F + epsilon) +
             "," +    df.format(0.50F - epsilon) +  " " +   df.format(0.50F - epsilon) + "]";


        // Bottom-right tile: u spans 0.505 to 0.995 and v spans 0.005 to 0.495.
        Str10Data[3] = "[" +
                df.format(0.50F + epsilon)  +  " " +   df.format(0.50F - epsilon)  +
             "," +  df.format(0.50F + epsilon) +  " " +   df.format(0.0F + epsilon)  +
             "," +  df.format(1 - epsilon)  +  " " +   df.format(0.0F + epsilon)  +
             "," +  df.format(1 - epsilon)   +  " " +    df.format(0.50F - epsilon) + "]";

}
}
}
