/*
 * Wraps an input stream, counts the bytes it consumes, and reads 16- and 32-bit values stored low
 * byte first. Every read and skip goes through the wrapped stream and adds the count it returns to
 * the position. mark and reset pass through, and reset also sets the position to zero.
 */
import java.io.IOException;
import java.io.InputStream;

public class SwappedDataInputStream extends InputStream
{

    InputStream is;
    /**
     * Bytes consumed so far. An end-of-stream result of -1 adds nothing.
     */
    long pos;

    public SwappedDataInputStream(final InputStream is)
    {
        this.is = is;
    }

    public long curPos()
    {
        return pos;
    }

    public int read() throws IOException
    {
        final int i = is.read();
        if (i < 0)
        {
            return -1;
        }
        else
        {
            pos++;
            return i;
        }
    }

    public int read(final byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    public int read(final byte[] b, final int s, final int l) throws IOException
    {
        final int i = is.read(b, s, l);
        if (i < 0)
        {
            return -1;
        }
        else
        {
            pos += i;
            return i;
        }
    }

    public short readShort() throws IOException
    {
        short result = 0;
        final byte[] buf = new byte[2];

        // A single read that returns fewer than 2 bytes raises IOException, even if more bytes
        // could arrive later.
        if (read(buf, 0, 2) < 2)
            throw new IOException();

        // Little-endian: low byte first
        result |= (buf[1] << 8);
        result |= (buf[0] & 0xFF);

        return result;
    }

    public int readInt() throws IOException
    {
        int result = 0;
        final byte[] buf = new byte[4];

        if (read(buf, 0, 4) < 4)
            throw new IOException();

        // Little-endian: low byte first
        result |= ((buf[3] & 0xFF) << 24);
        result |= ((buf[2] & 0xFF) << 16);
        result |= ((buf[1] & 0xFF) << 8);
        result |= (buf[0] & 0xFF);

        return result;
    }

    public int available() throws IOException
    {
        return is.available();
    }

    public void close() throws IOException
    {
        is.close();
    }

    public void mark(final int s)
    {
        is.mark(s);
    }

    public boolean markSupported()
    {
        return is.markSupported();
    }

    public void reset() throws IOException
    {
        is.reset();
        pos = 0;
    }

    public long skip(final long n) throws IOException
    {
        final long k = is.skip(n);
        pos += k;
        return k;
    }

}
