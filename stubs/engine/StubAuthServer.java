// Stand-in for the CD-key authorization server, as a small program on 127.0.0.1 UDP 28001. It
// refuses every key: S_INVALID_KEY to C_AUTHORIZE_ME and C_CDKEY, and "not active" (S_GC_ACTIVITY)
// to C_IS_CLIENT_ACTIVE; it never sends S_YOUR_ID or S_AUTHORIZED. Messages: two shorts
// (version, statement), then the statement's values, as the game's MasterClient reads them.
// Run: java -cp target/classes StubAuthServer   (tests: start() and close()).
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;

public class StubAuthServer extends StubUdpServer
{
	static final int	_PORT = 28001;
	static final int	C_AUTHORIZE_ME = 20, C_CDKEY = 25, C_IS_CLIENT_ACTIVE = 90, S_GC_ACTIVITY = 180, S_INVALID_KEY = 240;

	StubAuthServer() throws IOException
	{
		super(_PORT);
	}

	public static void main(String[] aArgs) throws IOException
	{
		System.out.println("[authorization server] 127.0.0.1:" + _PORT);
		new StubAuthServer().run();
	}

	/** Starts the server on its own thread. */
	static StubAuthServer start() throws IOException
	{
		return start(new StubAuthServer());
	}

	void answer(DatagramPacket cPacket) throws IOException
	{
		DataInputStream cIn = new DataInputStream(new ByteArrayInputStream(cPacket.getData(), 0, cPacket.getLength()));
		cIn.readShort();
		int nStatement = cIn.readShort();
		ByteArrayOutputStream cBytes = new ByteArrayOutputStream();
		DataOutputStream cOut = new DataOutputStream(cBytes);
		cOut.writeShort(1);
		switch (nStatement)
		{
			case C_AUTHORIZE_ME:
			case C_CDKEY:
				cOut.writeShort(S_INVALID_KEY);
				cOut.writeUTF("Invalid key.");
				break;
			case C_IS_CLIENT_ACTIVE:
				cOut.writeShort(S_GC_ACTIVITY);
				cOut.writeInt(cIn.readInt());
				cOut.writeBoolean(false);
				cOut.writeLong(0);
				break;
			default:
				return;
		}
		m_cSocket.send(new DatagramPacket(cBytes.toByteArray(), cBytes.size(), cPacket.getSocketAddress()));
		System.out.println("[authorization server] refused " + nStatement + " from " + cPacket.getSocketAddress());
	}
}
