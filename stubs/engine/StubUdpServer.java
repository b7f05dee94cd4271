// Part of the server stand-ins (StubAuthServer, StubGameListServer): the UDP socket on 127.0.0.1
// at the server's port, the receive loop (each datagram to the server's answer), the start on a
// thread of its own and the close.
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

abstract class StubUdpServer implements Runnable
{
	final DatagramSocket	m_cSocket;

	StubUdpServer(int nPort) throws IOException
	{
		m_cSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), nPort));
	}

	/** Runs cServer on its own thread (named after its class); returns it. */
	static <T extends StubUdpServer> T start(T cServer)
	{
		Thread cThread = new Thread(cServer, cServer.getClass().getName());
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

	/** Answers one received datagram. */
	abstract void answer(DatagramPacket cPacket) throws IOException;
}
