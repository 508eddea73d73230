/*
 * Adds remote directory creation to FtpClient by sending the FTP MKD command with the path;
 * constructors forward to the superclass.
 */
import java.io.IOException;


// FtpClient with support for creating remote directories

class TriVistaFtpClient extends FtpClient  
{	

	TriVistaFtpClient()
	{
		super();
	}

	TriVistaFtpClient(String host)throws IOException
	{
		super(host);
	}

	TriVistaFtpClient(String host, int port)throws IOException
	{
		super(host, port);
	}

	public void mkdir(String path) throws IOException 
	{
		issueCommandCheck("MKD " + path);
	}

};
