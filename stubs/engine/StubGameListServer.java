// Stand-in for the game-list server (the master server that lists Internet games), as a small
// program on 127.0.0.1 UDP 28002. It keeps the games registered with C_NEW_GAME, answers
// C_SEARCHING_GS with one S_GS_LIST of the games of that type (echoing the message number, end of
// list set) and drops a game on C_CLOSE_GAME or C_BYE from its host, or when its keep-alive
// (C_IM_ACTIVE, every 120 s from the game's MasterClient) stopped. Messages: two shorts
// (version, statement), then the statement's values, as the game's MasterClient writes them.
// Run: java -cp target/classes StubGameListServer   (tests: start() and close()).
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;

public class StubGameListServer extends StubUdpServer
{
	static final int	_PORT = 28002;
	static final int	C_SEARCHING_GS = 30, C_NEW_GAME = 40, C_CLOSE_GAME = 50, C_IM_ACTIVE = 100, C_BYE = 130, S_GS_LIST = 150;

	/** One listed game. */
	static class Game
	{
		InetAddress	cHost;
		int			nGameType, nPortGame, nPortCom;
		String		sInfo;
		long		nHeard;
	}

	final ArrayList<Game>	m_aGames = new ArrayList<>();
	/** Lists sent so far. */
	int						m_nLists;
	/** A game not heard from (C_NEW_GAME, C_IM_ACTIVE) for this long is dropped: two keep-alives missed. */
	long					m_nTimeoutMillis = 250000;

	StubGameListServer() throws IOException
	{
		super(_PORT);
	}

	public static void main(String[] aArgs) throws IOException
	{
		System.out.println("[game-list server] 127.0.0.1:" + _PORT);
		new StubGameListServer().run();
	}

	/** Starts the server on its own thread. */
	static StubGameListServer start() throws IOException
	{
		return start(new StubGameListServer());
	}

	synchronized void answer(DatagramPacket cPacket) throws IOException
	{
		DataInputStream cIn = new DataInputStream(new ByteArrayInputStream(cPacket.getData(), 0, cPacket.getLength()));
		cIn.readShort();
		int nStatement = cIn.readShort();
		InetAddress cFrom = cPacket.getAddress();
		switch (nStatement)
		{
			case C_NEW_GAME:
			{
				Game cGame = new Game();
				cGame.cHost = cFrom;
				cGame.nGameType = cIn.readInt();
				cGame.nPortGame = cIn.readInt();
				cGame.nPortCom = cIn.readInt();
				cGame.sInfo = cIn.readUTF();
				cGame.nHeard = System.currentTimeMillis();
				drop(cFrom, cGame.nPortGame);
				m_aGames.add(cGame);
				System.out.println("[game-list server] new game " + cFrom.getHostAddress() + ":" + cGame.nPortGame);
				break;
			}
			case C_CLOSE_GAME:
			case C_BYE:
			{
				int nPortGame = cIn.readInt();
				drop(cFrom, nPortGame);
				System.out.println("[game-list server] game closed " + cFrom.getHostAddress() + ":" + nPortGame);
				break;
			}
			case C_IM_ACTIVE:
			{
				int nPortGame = cIn.readInt();
				for (Game g : m_aGames)
					if (g.cHost.equals(cFrom) && g.nPortGame == nPortGame)
						g.nHeard = System.currentTimeMillis();
				break;
			}
			case C_SEARCHING_GS:
			{
				int nMessageNr = cIn.readInt();
				int nGameType = cIn.readInt();
				long nNow = System.currentTimeMillis();
				m_aGames.removeIf(g -> nNow - g.nHeard > m_nTimeoutMillis);
				ArrayList<Game> aFound = new ArrayList<>();
				for (Game g : m_aGames)
					if (g.nGameType == nGameType)
						aFound.add(g);
				ByteArrayOutputStream cBytes = new ByteArrayOutputStream();
				DataOutputStream cOut = new DataOutputStream(cBytes);
				cOut.writeShort(1);
				cOut.writeShort(S_GS_LIST);
				cOut.writeInt(nMessageNr);
				cOut.writeInt(aFound.size());
				for (Game g : aFound)
				{
					byte[] a = g.cHost.getAddress();
					cOut.writeInt(((a[0] & 0xff) << 24) | ((a[1] & 0xff) << 16) | ((a[2] & 0xff) << 8) | (a[3] & 0xff));
					cOut.writeInt(g.nPortGame);
					cOut.writeInt(g.nPortCom);
					cOut.writeUTF(g.sInfo);
				}
				cOut.writeBoolean(true);
				m_cSocket.send(new DatagramPacket(cBytes.toByteArray(), cBytes.size(), cPacket.getSocketAddress()));
				m_nLists++;
				System.out.println("[game-list server] list of " + aFound.size() + " to " + cPacket.getSocketAddress());
				break;
			}
			default:
				break;
		}
	}

	/** True while a game on this port is listed. */
	synchronized boolean lists(int nPortGame)
	{
		for (Game g : m_aGames)
			if (g.nPortGame == nPortGame)
				return true;
		return false;
	}

	void drop(InetAddress cHost, int nPortGame)
	{
		m_aGames.removeIf(g -> g.cHost.equals(cHost) && g.nPortGame == nPortGame);
	}
}
