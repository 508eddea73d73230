import java.io.File;
import java.io.FileWriter;

/**
 * WinFileDialogTools is a class to be used in conjunction with the Win32 Java
 * WinFileDialog class. It contains a group of static helper methods.
 */

class WinFileDialogTools {

    private WinFileDialogTools() {
    }

    /**
     * getFilesDirectory returns the files directory
     *
     * @param pathString The path string returned by the file dialog
     * @return The directory in which the files are located
     */

    public static String getFilesDirectory(String pathString) {
        String resultDirectory = "";

        if (pathString.indexOf("|") != -1) {
            try {
                resultDirectory = pathString.substring(0, pathString.indexOf("|"));
            }
            catch(Exception e) {
                resultDirectory = "";
            }
        }
        else {
            try {
                resultDirectory = pathString.substring(0, pathString.lastIndexOf(File.separator));
            }
            catch(Exception e) {
                resultDirectory = "";
            }
        }
        return resultDirectory;

    }


    /**
     * getFileArray parses the path string and extracts the files and passes them back.
     *
     * @param pathString The path string derived from the FileDialog
     * @return An array of the file names
     */

    public static String[] getFileArray(String pathString) {
        String[] returnArray;

        if (pathString.indexOf('|') != -1) {
            // The appended '|' lets the loop pick up a final name that has no closing bar.
            if (!pathString.endsWith("|")) {
                pathString += "|";
            }

            int startCount = pathString.indexOf("|");
            int endCount = pathString.indexOf("|", startCount + 1);
            returnArray = new String[0];

            // The array grows by one for each name. Two bars in a row produce an empty string.
            while (endCount != -1) {
                String tmpString;
                String tmpArray[] = returnArray;
                returnArray = new String[tmpArray.length + 1];

                for (int x = 0; x < tmpArray.length; x++) {
                    returnArray[x] = tmpArray[x];
                }

                tmpString = pathString.substring(startCount + 1, endCount);
                returnArray[returnArray.length - 1] = tmpString;
                startCount = endCount;
                endCount = pathString.indexOf("|", startCount + 1);
            }
        } else {
            returnArray = new String[1];
            returnArray[0] = pathString.substring(pathString.lastIndexOf(File.separator) + 1);

            if (returnArray[0] == null || returnArray[0].trim().length() < 1) {
                returnArray = new String[0];
            }
        }
        return returnArray;
    }


    /**
     * isWritable tests whether specified directory is writable.
     *
     * @param mediaPath The path to write into in the format of x:\\directory\\subdirectory
     * @return true if writable false otherwise
     */
    public static boolean isWritable(String mediaPath) {
        String writeString = "This file was written to test whether this media is writable.";
        boolean resultOkay = true;

        if (!mediaPath.endsWith(File.separator)) {
            mediaPath += File.separator;
        }

        try (FileWriter writeTest = new FileWriter(mediaPath + "writeCheck.txt")) {
            writeTest.write(writeString, 0, writeString.length());
            writeTest.close();
        }
        catch(Exception e)  {
            resultOkay = false;
        }

        // The delete is tried even when the write failed, and its result is ignored.
        try {
            new java.io.File(mediaPath + "writeCheck.txt").delete();
        }
        catch(Exception deleteEx) {
        }
        return resultOkay;
    }
}
