// Engine stand-in: the engine's network layer as far as the menus reach it. The game server is a
// UDP socket bound on 127.0.0.1 at its game port (CreateServer), a client has a socket on a free
// port of 127.0.0.1 (CreateClient). Free messages (FreeMessage*) travel as datagrams between
// them: the message id, then the packed values; StubObjects.frame hands the arrived ones to the
// objects registered with RegisterMessager (OnFreeMessage). Nothing is sent off 127.0.0.1: a
// broadcast goes to 127.0.0.1 at the given port, a host elsewhere is refused. The engine's own
// join (InitClientHost, Join, GetConnectingStatus) is a request datagram that the server's
// stand-in answers with a connecting status. Also: server state, dedicated mode, the network
// interface, the registry read (no serial is set) and the multiplayer permission.
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StubNet
{
	static final String	_LOCAL = "127.0.0.1";
	/** Ids of the stand-in's join datagrams, apart from the game's free message ids. */
	static final int	_JOIN_REQUEST = -100, _JOIN_ANSWER = -101;
	/** Seconds of game time a join waits for the server's answer. */
	static final float	_JOIN_TIMEOUT = 10.0f;

	static DatagramSocket	m_cSocket;
	static final ConcurrentLinkedQueue<DatagramPacket> m_aArrived = new ConcurrentLinkedQueue<>();
	static final ArrayList<GameObject> m_aMessagers = new ArrayList<>();

	static boolean	m_bServer, m_bClient, m_bDedicated;
	static int		m_nServerState;
	static int		m_nPlaces, m_nJoined;
	static String	m_sServerName = "", m_sPassword = "", m_sServerMap = "";

	// the message being packed and the one being read
	static ByteArrayOutputStream	m_cOutBytes;
	static DataOutputStream			m_cOut;
	static DataInputStream			m_cIn;
	static int						m_nInId;
	static String					m_sInHost = "";
	static int						m_nInPort;

	// the engine's join from this side
	static InetSocketAddress	m_cJoinHost;
	static int					m_nConnecting;
	static float				m_fJoinStart;

	//---------------------------------------------------------------------------
	// sockets
	//---------------------------------------------------------------------------

	/** Binds the network socket on 127.0.0.1 (port 0: any free one); false when it can't be had. */
	static boolean bind(int nPort)
	{
		close();
		try
		{
			DatagramSocket cSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(_LOCAL), nPort));
			m_cSocket = cSocket;
			Thread cThread = new Thread(() -> receive(cSocket), "StubNet");
			cThread.setDaemon(true);
			cThread.start();
			System.out.println("[net] socket " + _LOCAL + ":" + cSocket.getLocalPort());
			return true;
		}
		catch (IOException | IllegalArgumentException e)
		{
			System.out.println("[net] can't bind " + _LOCAL + ":" + nPort + ": " + e.getMessage());
			return false;
		}
	}

	static void close()
	{
		if (m_cSocket != null)
			m_cSocket.close();
		m_cSocket = null;
		m_aArrived.clear();
	}

	static void receive(DatagramSocket cSocket)
	{
		while (!cSocket.isClosed())
		{
			try
			{
				DatagramPacket cPacket = new DatagramPacket(new byte[2048], 2048);
				cSocket.receive(cPacket);
				m_aArrived.add(cPacket);
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}

	/** Sends bData to sHost:nPort if the host is this machine. */
	static void send(byte[] aData, String sHost, int nPort)
	{
		if (m_cSocket == null && !bind(0))
			return;
		try
		{
			InetAddress cTo = InetAddress.getByName(sHost == null || sHost.length() == 0 ? _LOCAL : sHost);
			if (!cTo.isLoopbackAddress())
			{
				System.out.println("[net] not sent: " + sHost + " is not on this machine");
				return;
			}
			m_cSocket.send(new DatagramPacket(aData, aData.length, cTo, nPort));
		}
		catch (IOException | IllegalArgumentException e)
		{
			System.out.println("[net] not sent to " + sHost + ":" + nPort + ": " + e.getMessage());
		}
	}

	//---------------------------------------------------------------------------
	// frame: arrived datagrams go to the messagers
	//---------------------------------------------------------------------------

	static void poll()
	{
		if (m_nConnecting == EConnectingStatus.CONNECTING && StubObjects.now() > m_fJoinStart + _JOIN_TIMEOUT)
			m_nConnecting = EConnectingStatus.NONE;
		DatagramPacket cPacket;
		while ((cPacket = m_aArrived.poll()) != null)
		{
			String sHost = cPacket.getAddress().getHostAddress();
			int nPort = cPacket.getPort();
			try
			{
				int nId = new DataInputStream(new ByteArrayInputStream(cPacket.getData(), 0, cPacket.getLength())).readInt();
				if (nId == _JOIN_REQUEST || nId == _JOIN_ANSWER)
				{
					joinDatagram(nId, open(cPacket), sHost, nPort);
					continue;
				}
				for (GameObject o : new ArrayList<>(m_aMessagers))
				{
					if (StubObjects.entry(o).bDead)
						continue;
					// each messager reads the message from its start
					m_cIn = open(cPacket);
					m_nInId = nId;
					m_sInHost = sHost;
					m_nInPort = nPort;
					StubObjects.callNamed(o, "OnFreeMessage");
				}
			}
			catch (IOException e)
			{
				System.out.println("[net] bad datagram from " + sHost + ":" + nPort);
			}
			m_cIn = null;
		}
	}

	/** The datagram's values after its id. */
	static DataInputStream open(DatagramPacket cPacket) throws IOException
	{
		DataInputStream cIn = new DataInputStream(new ByteArrayInputStream(cPacket.getData(), 0, cPacket.getLength()));
		cIn.readInt();
		return cIn;
	}

	//---------------------------------------------------------------------------
	// the engine's join
	//---------------------------------------------------------------------------

	static void joinDatagram(int nId, DataInputStream cIn, String sHost, int nPort) throws IOException
	{
		if (nId == _JOIN_ANSWER)
		{
			if (m_cJoinHost != null && m_nConnecting == EConnectingStatus.CONNECTING)
				m_nConnecting = cIn.readInt();
			return;
		}
		if (!m_bServer)
			return;
		String sMap = cIn.readUTF();
		String sPassword = cIn.readUTF();
		int nStatus = EConnectingStatus.APPROVED;
		if (m_sPassword.length() > 0 && !m_sPassword.equals(sPassword))
			nStatus = EConnectingStatus.INVALID_PASSWORD;
		else if (m_nJoined >= m_nPlaces)
			nStatus = EConnectingStatus.TOO_MANY_PLAYERS;
		else if (!m_sServerMap.equalsIgnoreCase(sMap))
			nStatus = EConnectingStatus.INVALID_MAP;
		else
			m_nJoined++;
		System.out.println("[net] join from " + sHost + ":" + nPort + ": " + nStatus);
		ByteArrayOutputStream cBytes = new ByteArrayOutputStream();
		DataOutputStream cOut = new DataOutputStream(cBytes);
		cOut.writeInt(_JOIN_ANSWER);
		cOut.writeInt(nStatus);
		send(cBytes.toByteArray(), sHost, nPort);
	}

	static byte[] joinRequest(String sMap, String sPassword) throws IOException
	{
		ByteArrayOutputStream cBytes = new ByteArrayOutputStream();
		DataOutputStream cOut = new DataOutputStream(cBytes);
		cOut.writeInt(_JOIN_REQUEST);
		cOut.writeUTF(sMap == null ? "" : sMap);
		cOut.writeUTF(sPassword == null ? "" : sPassword);
		return cBytes.toByteArray();
	}

	//---------------------------------------------------------------------------
	// natives
	//---------------------------------------------------------------------------

	static void register()
	{
		StubEngine.on("GameObject.IsMultiplayerAllowed", (self, a) -> Boolean.TRUE);
		StubEngine.on("GameObject.GetSelectedNetworkInterface", (self, a) -> _LOCAL);
		// no serial number is set on this machine
		StubEngine.on("GameObject.RegKeyReadString", (self, a) -> "");
		StubEngine.on("Game.GoDedicatedServer", (self, a) -> { m_bDedicated = true; return null; });
		StubEngine.on("GameObject.IsDedicatedServer", (self, a) -> Boolean.valueOf(m_bDedicated));

		// server: CreateServer(name, port, places, password, lan flag) as the game calls it
		StubEngine.on("GameObject.CreateServer", (self, a) ->
		{
			if (!bind(((Integer) a[1]).intValue()))
				return Integer.valueOf(0);
			m_bServer = true;
			m_bClient = false;
			m_sServerName = a[0] == null ? "" : (String) a[0];
			m_nPlaces = ((Integer) a[2]).intValue();
			m_sPassword = a[3] == null ? "" : (String) a[3];
			m_nJoined = 0;
			System.out.println("[net] server \"" + m_sServerName + "\" on port " + a[1] + (((Integer) a[4]).intValue() != 0 ? " (LAN)" : " (Internet)"));
			return Integer.valueOf(1);
		});
		StubEngine.on("GameObject.SetServerState", (self, a) ->
		{
			m_nServerState = ((Integer) a[0]).intValue();
			// a null name changes the state only (the game passes null after the race)
			if (a[1] != null)
				m_sServerMap = (String) a[1];
			return null;
		});
		StubEngine.on("GameObject.GetServerState", (self, a) -> Integer.valueOf(m_nServerState));
		StubEngine.on("GameObject.ShutdownServer", (self, a) ->
		{
			if (m_bServer)
				close();
			m_bServer = false;
			m_nServerState = 0;
			return null;
		});
		StubEngine.on("GameObject.AmIServer", (self, a) -> Boolean.valueOf(m_bServer));

		// client
		StubEngine.on("GameObject.CreateClient", (self, a) ->
		{
			if (!m_bServer && m_cSocket == null && !bind(0))
				return Integer.valueOf(0);
			m_bClient = true;
			return Integer.valueOf(1);
		});
		StubEngine.on("GameObject.DeleteClient", (self, a) ->
		{
			if (m_bClient && !m_bServer)
				close();
			m_bClient = false;
			m_cJoinHost = null;
			return null;
		});
		StubEngine.on("GameObject.AmIClient", (self, a) -> Boolean.valueOf(m_bClient));
		StubEngine.on("GameObject.InitClientHost", (self, a) ->
		{
			try
			{
				InetAddress cHost = InetAddress.getByName((String) a[0]);
				if (!cHost.isLoopbackAddress())
				{
					System.out.println("[net] " + a[0] + " is not on this machine");
					return Integer.valueOf(0);
				}
				m_cJoinHost = new InetSocketAddress(cHost, ((Integer) a[1]).intValue());
				m_nConnecting = EConnectingStatus.NONE;
				return Integer.valueOf(1);
			}
			catch (IOException | IllegalArgumentException e)
			{
				System.out.println("[net] unknown host " + a[0]);
				return Integer.valueOf(0);
			}
		});
		// Join(map, password, wish list query, crc) as the game calls it
		StubEngine.on("GameObject.Join", (self, a) ->
		{
			if (m_cJoinHost == null)
				return Integer.valueOf(0);
			m_nConnecting = EConnectingStatus.CONNECTING;
			m_fJoinStart = StubObjects.now();
			send(joinRequest((String) a[0], (String) a[1]), m_cJoinHost.getAddress().getHostAddress(), m_cJoinHost.getPort());
			return Integer.valueOf(1);
		});
		StubEngine.on("GameObject.GetConnectingStatus", (self, a) -> Integer.valueOf(m_nConnecting));
		StubEngine.on("GameObject.DisconnectFromServer", (self, a) -> { m_cJoinHost = null; m_nConnecting = EConnectingStatus.NONE; return null; });

		// free messages
		StubEngine.on("GameObject.RegisterMessager", (self, a) ->
		{
			if (!m_aMessagers.contains(self))
				m_aMessagers.add((GameObject) self);
			return null;
		});
		StubEngine.on("GameObject.UnregisterMessager", (self, a) -> { m_aMessagers.remove(self); return null; });
		StubEngine.on("GameObject.FreeMessageNew", (self, a) ->
		{
			m_cOutBytes = new ByteArrayOutputStream();
			m_cOut = new DataOutputStream(m_cOutBytes);
			m_cOut.writeInt(((Integer) a[0]).intValue());
			return null;
		});
		StubEngine.on("GameObject.FreeMessagePackByte", (self, a) -> { if (m_cOut != null) m_cOut.writeByte(((Number) a[0]).intValue()); return null; });
		StubEngine.on("GameObject.FreeMessagePackInt", (self, a) -> { if (m_cOut != null) m_cOut.writeInt(((Integer) a[0]).intValue()); return null; });
		StubEngine.on("GameObject.FreeMessagePackFloat", (self, a) -> { if (m_cOut != null) m_cOut.writeFloat(((Float) a[0]).floatValue()); return null; });
		StubEngine.on("GameObject.FreeMessagePackString", (self, a) -> { if (m_cOut != null) m_cOut.writeUTF(a[0] == null ? "" : (String) a[0]); return null; });
		// FreeMessageSend(send type, host, port) as the game calls it
		StubEngine.on("GameObject.FreeMessageSend", (self, a) ->
		{
			if (m_cOut == null)
				return null;
			int nType = ((Integer) a[0]).intValue();
			send(m_cOutBytes.toByteArray(), nType == EFreeMsgType._HOST ? (String) a[1] : _LOCAL, ((Integer) a[2]).intValue());
			m_cOut = null;
			return null;
		});
		StubEngine.on("GameObject.FreeMessageGetId", (self, a) -> Integer.valueOf(m_nInId));
		StubEngine.on("GameObject.FreeMessageGetHost", (self, a) -> m_sInHost);
		StubEngine.on("GameObject.FreeMessageGetPort", (self, a) -> Integer.valueOf(m_nInPort));
		StubEngine.on("GameObject.FreeMessageUnPackByte", (self, a) -> Byte.valueOf(m_cIn == null || m_cIn.available() < 1 ? 0 : m_cIn.readByte()));
		StubEngine.on("GameObject.FreeMessageUnPackInt", (self, a) -> Integer.valueOf(m_cIn == null || m_cIn.available() < 4 ? 0 : m_cIn.readInt()));
		StubEngine.on("GameObject.FreeMessageUnPackFloat", (self, a) -> Float.valueOf(m_cIn == null || m_cIn.available() < 4 ? 0 : m_cIn.readFloat()));
		StubEngine.on("GameObject.FreeMessageUnPackString", (self, a) -> m_cIn == null || m_cIn.available() < 2 ? "" : m_cIn.readUTF());
	}
}
