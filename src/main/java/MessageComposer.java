/*
 * Builds a UDP datagram payload in memory. Each constructor writes the version and statement as
 * two big-endian 16-bit values, then calls InterpretStatement so statement-specific fields can be
 * appended through the shared stream. GetPacket wraps the accumulated bytes with the destination
 * address and port.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MessageComposer extends StatementInterpreter
{
	protected DataOutputStream os;
	ByteArrayOutputStream Data;
	InetAddress Address;
	int Port;
	protected int Version;
	protected int Statement;
	
	public MessageComposer(int Version, int Statement, InetAddress Address, int Port)
	{
		this.Version=Version;
		this.Statement=Statement;
		this.Address=Address;
		this.Port=Port;
		Data=new ByteArrayOutputStream();
		os=new DataOutputStream(Data);
		// I/O exceptions from the header or InterpretStatement are only logged, so the buffer
		// keeps whatever bytes were written before the failure.
		try
		{
			// writeShort keeps only the low 16 bits, so a version of 65537 is sent as 1.
			os.writeShort(Version);
			os.writeShort(Statement);
			// This runs after the 4 header bytes, so anything it writes follows them.
			InterpretStatement(Statement);

		}
		catch (EOFException e)
		{Log.MessageLn(20, "MessageComposer:MessageComposer excepton:"+e.toString());}
		catch (IOException e)
		{Log.MessageLn(20, "MessageComposer:MessageComposer excepton:"+e.toString());}
	}
	public MessageComposer(int Version, int Statement, String Address, int Port) throws UnknownHostException
	{
	this.Version=Version;
	this.Statement=Statement;
	this.Port=Port;
	// The host name is resolved first; an UnknownHostException reaches the caller before any bytes
	// are buffered.
	try {this.Address=InetAddress.getByName(Address);
		Data=new ByteArrayOutputStream();
		os=new DataOutputStream(Data);
		try
		{
			os.writeShort(Version);
			os.writeShort(Statement);
			InterpretStatement(Statement);

		}
		catch (EOFException e)
		{Log.MessageLn(20, "MessageComposer:MessageComposer -> exception:"+e.toString());}
		catch (IOException e)
		{Log.MessageLn(20, "MessageComposer:MessageComposer -> exception:"+e.toString());}
		}
		catch (UnknownHostException e)
		{throw e;}
	}
	
	/**
	 * toByteArray copies the buffer at call time, so fields written through GetOS later appear
	 * only in later packets.
	 */
	public DatagramPacket GetPacket() {return new DatagramPacket(Data.toByteArray(), Data.size(), Address, Port);}

	public DataOutputStream GetOS() {return os;}
	public int GetStatement() {return Statement;}
}
