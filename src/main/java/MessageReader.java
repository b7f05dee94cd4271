/*
 * Parses a received datagram by reading a signed 16-bit version and statement from the packet's
 * backing array. It then passes the statement to InterpretStatement, which can read further fields
 * from the shared stream.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

public class MessageReader extends StatementInterpreter
{
	protected DatagramPacket Packet;
	protected DataInputStream is;
	protected int Version;
	protected int Statement;
	
	public MessageReader(DatagramPacket Packet)
	{
	this.Packet=Packet;
	// The stream covers the whole backing array from index 0, not just the packet's offset and
	// length.
	is=new DataInputStream(new ByteArrayInputStream(Packet.getData()));
	try
		{
				Version=is.readShort();
				Statement=is.readShort();
		}
		catch (EOFException e)
		{Log.MessageLn(20, "MessageReader:MessageReader -> exception:"+e.toString());}
		catch (IOException e)
		{Log.MessageLn(20, "MessageReader:MessageReader -> exception:"+e.toString());}
			// This still runs if the header read failed, with the unread fields left at 0.
			InterpretStatement(Statement);
	}

	public MessageReader()
	{
		Version=0;
		Statement=1;
	}

	public InetAddress GetAddress() {return Packet.getAddress();}
	public int GetPort() {return Packet.getPort();}

	public int GetVersion() {return Version;}
	public int GetStatement() {return Statement;}
}
