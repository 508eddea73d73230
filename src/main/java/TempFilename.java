import java.io.File;

// +-----------------------------------------------------------------------+
// |	TempFilename
// |
// |	Create a unique filename based off of the current time...
// |
// +-----------------------------------------------------------------------+
class TempFilename {

	public static String getFilename() {
		return getFilename( "." );
	}
	
	public static String getFilename( String path ) {
		String name;
		
		// A null path is kept as is, so the name becomes "null_" plus the time, relative to the
		// working directory.
		if( path != null ) {
			if( path.endsWith( File.separator ) == false ) {
				path = path + File.separator;
			}
		}
		
		name = path + "_" + String.valueOf( System.currentTimeMillis() );
		
		// Retries until the clock gives a millisecond not yet used as a file; the file is not
		// created, so the name is not reserved.
		while( (new File( name )).exists() ) {
			// Dont use same name...
			name = path + "_" + String.valueOf( System.currentTimeMillis() );
		}
		
		return (new File( name ).getAbsolutePath());
	}
}
