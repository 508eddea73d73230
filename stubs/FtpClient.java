import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Replacement for the old JDK FTP client class (sun.net.ftp.FtpClient, gone from today's JDKs)
 * that TriVistaFtpClient extends: only the members the program calls, handing the work to
 * commons-net's FTPClient. Every failure, an error reply included, throws IOException.
 */
public class FtpClient {
  protected FTPClient m_ftp = new FTPClient();

  public FtpClient() {
  }

  public FtpClient(String host) throws IOException {
    this(host, FTP.DEFAULT_PORT);
  }

  public FtpClient(String host, int port) throws IOException {
    m_ftp.connect(host, port);
    if (!FTPReply.isPositiveCompletion(m_ftp.getReplyCode())) {
      m_ftp.disconnect();
      throw new IOException("Connection refused: " + m_ftp.getReplyString());
    }
    m_ftp.enterLocalPassiveMode();
  }

  public void login(String user, String password) throws IOException {
    check(m_ftp.login(user, password));
  }

  public void cd(String remoteDirectory) throws IOException {
    check(m_ftp.changeWorkingDirectory(remoteDirectory));
  }

  public void binary() throws IOException {
    check(m_ftp.setFileType(FTP.BINARY_FILE_TYPE));
  }

  /**
   * Starts storing the file name; what is written goes to the server, and close ends the transfer
   * (IOException when the server did not take it).
   */
  public OutputStream put(String name) throws IOException {
    OutputStream data = m_ftp.storeFileStream(name);
    check(data != null);
    return new FilterOutputStream(new BufferedOutputStream(data)) {
      public void close() throws IOException {
        super.close();
        check(m_ftp.completePendingCommand());
      }
    };
  }

  public void closeServer() throws IOException {
    if (m_ftp.isConnected()) {
      try {
        m_ftp.logout();
      } finally {
        m_ftp.disconnect();
      }
    }
  }

  protected void issueCommandCheck(String command) throws IOException {
    check(FTPReply.isPositiveCompletion(m_ftp.sendCommand(command)));
  }

  private void check(boolean succeeded) throws IOException {
    if (!succeeded) throw new IOException(m_ftp.getReplyString());
  }
}
