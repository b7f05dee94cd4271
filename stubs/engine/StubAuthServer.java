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
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StubAuthServer implements Runnable
{
	static final int	_PORT = 28001;
	static final int	C_AUTHORIZE_ME = 20, C_CDKEY = 25, C_IS_CLIENT_ACTIVE = 90, S_GC_ACTIVITY = 180, S_INVALID_KEY = 240;

	final DatagramSocket	m_cSocket;

	StubAuthServer() throws IOException
	{
		m_cSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), _PORT));
	}

	public static void main(String[] aArgs) throws IOException
	{
		System.out.println("[authorization server] 127.0.0.1:" + _PORT);
		new StubAuthServer().run();
	}

	/** Starts the server on its own thread. */
	static StubAuthServer start() throws IOException
	{
		StubAuthServer cServer = new StubAuthServer();
		Thread cThread = new Thread(cServer, "StubAuthServer");
		cThread.setDaemon(true);
		cThread.start();
		return cServer;
	}

	void close()
	{
		m_cSocket.close();
	}

	public void run()
	{
		while (!m_cSocket.isClosed())
		{
			try
			{
				DatagramPacket cPacket = new DatagramPacket(new byte[1400], 1400);
				m_cSocket.receive(cPacket);
				answer(cPacket);
			}
			catch (IOException e)
			{
				// closed, or a short message
			}
		}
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
