import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A map chunk's data as the engine hands it in through OnLoadChunk. Numbers have the java.io data
 * stream layout (big-endian ints and floats); a string is its byte length as an int, then its bytes.
 */
public class MapInputStream extends DataInputStream
{
	public MapInputStream(InputStream cIn)
	{
		super(cIn);
	}

	public String readString() throws IOException
	{
		// A negative length throws; too few bytes make readFully throw EOFException.
		byte[] aBytes = new byte[readInt()];
		readFully(aBytes);
		// ISO-8859-1 turns each byte into exactly one char.
		return new String(aBytes, "ISO-8859-1");
	}
}
