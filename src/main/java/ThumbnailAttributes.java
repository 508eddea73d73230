import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This is used to associate some attributes with a thumbnail.
 */
class ThumbnailAttributes implements Serializable {
	/**
	 * The filename of the original.
	 */
	public String originalFilename;

	/**
	 * The filename of the thumbnail.  This is not serialized.
	 */
	public String thumbnailFilename;
	
	/**
	 * Parameters used for editting the image.
	 */
	public String editParams;

	/**
	 * This is the URL used when clicking on the image.
	 */
	public String linkURL;
	/**
	 * This is the link description describing an image.
	 */
	public String linkDescription;

	/**
	 * This is the image to use.  This is not serialized.
	 */
	public Image thumbnailImage;

	/**
	 * The dimensions of the original file.
	 */
	public Dimension originalFileDimension;

	/**
	 * editParams and thumbnailImage start as null; the other strings start empty.
	 */
	public ThumbnailAttributes() {
		originalFilename    = "";
		thumbnailFilename   = "";
		linkURL             = "";
		linkDescription     = "";
		originalFileDimension = new Dimension( 0, 0 );
	}
	
	/**
	 * Copies all attributes; the image is copied by reference only.
	 * This does support nulls.
	 */
	public void copy( ThumbnailAttributes input ) {
		
		if( input.originalFilename == null ) {
			originalFilename = null;
		}
		else {
			originalFilename = new String( input.originalFilename );
		}
		if( input.thumbnailFilename == null ) {
			thumbnailFilename = null;
		}
		else {
			thumbnailFilename = new String( input.thumbnailFilename );
		}
		
		if( input.editParams == null ) {
			editParams = null;
		}
		else {
			editParams = new String( input.editParams );
		}
		
		if( input.linkURL == null ) {
			linkURL = null;
		}
		else {
			linkURL = new String( input.linkURL );
		}
		
		if( input.linkDescription == null ) {
			linkDescription = null;
		}
		else {
			linkDescription = new String( input.linkDescription );
		}
		
		this.thumbnailImage = input.thumbnailImage;
		
		if( input.originalFileDimension == null ) {
			originalFileDimension = null;
		}
		else {
			originalFileDimension = new Dimension( input.originalFileDimension );
		}
	}
	
	/**
	 * Works through copy() rather than super.clone, so every field except the image is a fresh
	 * copy.
	 */
	public Object clone() {
		ThumbnailAttributes clone = new ThumbnailAttributes();
		clone.copy( this );
		return clone;
	}
	
	/**
	 * Each field is compared null-safely; the image only by identity, so a clone equals its
	 * source.
	 */
	public boolean equals( Object obj ) {
		boolean ret = true;
		
		if( obj instanceof ThumbnailAttributes == false )
			return false;
		
		if( originalFilename == null ) {
			ret = ret && (((ThumbnailAttributes)obj).originalFilename == null);
		}
		else {
			ret = ret && originalFilename.equals( ((ThumbnailAttributes)obj).originalFilename );
		}
		
		if( thumbnailFilename== null ) {
			ret = ret && (((ThumbnailAttributes)obj).thumbnailFilename == null);
		}
		else {
			ret = ret && thumbnailFilename.equals( ((ThumbnailAttributes)obj).thumbnailFilename );
		}
		
		if( editParams == null ) {
			ret = ret && (((ThumbnailAttributes)obj).editParams == null);
		}
		else {
			ret = ret && editParams.equals( ((ThumbnailAttributes)obj).editParams );
		}
		
		if( linkURL == null ) {
			ret = ret && (((ThumbnailAttributes)obj).linkURL == null);
		}
		else {
			ret = ret && linkURL.equals( ((ThumbnailAttributes)obj).linkURL );
		}
		
		if( linkDescription == null ) {
			ret = ret && (((ThumbnailAttributes)obj).linkDescription == null);
		}
		else {
			ret = ret && linkDescription.equals( ((ThumbnailAttributes)obj).linkDescription );
		}
		
		ret = ret && (thumbnailImage == ((ThumbnailAttributes)obj).thumbnailImage);
		
		if( originalFileDimension == null ) {
			ret = ret && (((ThumbnailAttributes)obj).originalFileDimension == null);
		}
		else {
			ret = ret && originalFileDimension.equals( ((ThumbnailAttributes)obj).originalFileDimension );
		}
		
		return ret;
	}
	
	
    /*
     * Custom seralization write / read objects.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
    	// Values are written in a fixed order that readObject must read back in the same order.
    	// thumbnailFilename and thumbnailImage are not written and no default fields are written,
    	// so a new field needs both methods changed.
    	s.writeObject(originalFilename);
    	s.writeObject(editParams);
    	s.writeObject(linkURL);
    	s.writeObject(linkDescription);
    	s.writeObject(originalFileDimension);

        s.flush();
    }

    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
    	originalFilename = (String) s.readObject();
    	// After reading, thumbnailFilename is always empty and thumbnailImage null, so the object
    	// equals its source only if the source had those same values.
    	thumbnailFilename = "";
    	editParams = (String) s.readObject();
    	linkURL = (String) s.readObject();
    	linkDescription = (String) s.readObject();
    	thumbnailImage = null;
    	originalFileDimension = (Dimension) s.readObject();
    }
}
