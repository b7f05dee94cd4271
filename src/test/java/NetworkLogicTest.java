import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What a game server decides without a map: the `/` console commands a client sends (the real
 * ConsoleCommandsManager on both sides, the server's AdminsManager reading Data/ServerAdmins.scr),
 * and its answer to a join request when the authorization server says the client is not active
 * (NetTrackModule with the real MasterClient against the refusing stand-in).
 */
class NetworkLogicTest extends GameRun.InProcess
{
	/**
	 * Port of the server this test creates in-process.
	 */
	static final int	_SERVER_PORT = 28116;

	//--------------------------------------------------------------------------------------------
	// admin login and commands (in a child JVM: the admins file is read from the data root)
	//--------------------------------------------------------------------------------------------

	/** The server side of the console commands: the part of RaceNetBase they call, over a real AdminsManager. */
	static class Server implements IConsoleCommandCallback
	{
		AdminsManager		m_cAdmins = new AdminsManager();
		NetPlayerInfoList	m_cPlayers = new NetPlayerInfoList(null);
		/**
		 * Holds this command's answer. Shutdown and kick append to it, so one command can leave
		 * several words.
		 */
		String				m_sAnswer = "";

		public NetPlayerInfoList GetPlayers() { return m_cPlayers; }
		public int GetAdminRights(int nHostId) { return m_cAdmins.GetAdminRights(nHostId); }
		public boolean IsGameOver() { return false; }
		public void MsgSendClientCommandResults(ConsoleCommand cCommand) { m_sAnswer = "ok"; }
		public void MsgSendClientCommandErrors(ConsoleCommand cCommand) { m_sAnswer = "error " + cCommand.GetErrorId(); }
		public void WriteCommandResults(String sResults) {}
		public void WriteSpecialCommandResults(String sResults) {}
		public void EventServerIsGoingShutdown() { m_sAnswer += " shutdown"; }
		public void EventPlayerToKick(int nHostId, String sReason) { m_sAnswer += " kick " + nHostId; }
		public boolean EventRequestMapNext() { return false; }
		public int AdminLogin(String sLogin, String sPassword, int nHostId) { return m_cAdmins.AdminLogin(sLogin, sPassword, nHostId); }
		public int AdminLogout(int nHostId) { return m_cAdmins.AdminLogout(nHostId); }
	}

	/**
	 * Run in the child: client host 3 types each line; the command goes to the server as the
	 * engine's message carries it (MsgSendServerTypedCommand / MsgRecvServerTypedCommand: id, then
	 * the command's own packing), and the server's answer is printed.
	 */
	public static void main(String[] aArgs)
	{
		// One queue serves both packing and unpacking, so the server reads the values back in the
		// order the client packed them.
		ArrayDeque<Object> aMessage = new ArrayDeque<>();
		StubEngine.on("GameObject.MessagePackByte", (self, a) -> { aMessage.add(a[0]); return null; });
		StubEngine.on("GameObject.MessagePackInt", (self, a) -> { aMessage.add(a[0]); return null; });
		StubEngine.on("GameObject.MessagePackString", (self, a) -> { aMessage.add(a[0]); return null; });
		StubEngine.on("GameObject.MessageUnPackByte", (self, a) -> aMessage.poll());
		StubEngine.on("GameObject.MessageUnPackInt", (self, a) -> aMessage.poll());
		StubEngine.on("GameObject.MessageUnPackString", (self, a) -> aMessage.poll());
		// Every message comes from host 3, so rights granted at a login apply to all later
		// commands.
		StubEngine.on("GameObject.MessageGetSenderId", (self, a) -> Integer.valueOf(3));

		Server cServer = new Server();
		// Reads the admins file, which the test writes before the child starts.
		cServer.m_cAdmins.OnCreate();
		ConsoleCommandsManager cServerCommands = new ConsoleCommandsManager();
		cServerCommands.OnCreate();
		cServerCommands.SetOwner(cServer);
		ConsoleCommandsManager cClientCommands = new ConsoleCommandsManager();
		cClientCommands.OnCreate();
		// The client's owner is a separate Server, so nothing on the client side touches the
		// server's admins or answer.
		cClientCommands.SetOwner(new Server());
		GameObject cMessager = new GameObject();

		for (String sTyped : aArgs)
		{
			ConsoleCommand cTyped;
			// "old:" a client without this command sends it as the unknown one
			if (sTyped.startsWith("old:"))
			{
				cTyped = cClientCommands.FindCommand(ConsoleCommandsManager._COMMAND_UNKNOWN);
				cTyped.InitStreamParams(sTyped.substring(4));
			}
			else
				cTyped = cClientCommands.CheckCommand(sTyped);
			cTyped.Pack(cMessager);
			// Looked up by id, so the client and server managers must number their commands alike.
			ConsoleCommand cReceived = cServerCommands.FindCommand(cTyped.GetId());
			cReceived.UnPack(cMessager);
			// Cleared for each command, so each printed answer holds only that command's result.
			cServer.m_sAnswer = "";
			cServerCommands.ServerReceivedCommand(cReceived);
			System.out.println("[answer] " + sTyped + " -> " + cServer.m_sAnswer);
		}
	}

	@Test
	void adminLoginAndRights(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// Written before the child starts, since its AdminsManager reads the file at OnCreate.
		Files.write(cDir.resolve("data/ServerAdmins.scr"), ("!Admin(s,s,i)\nAdmin(\"root\", \"secret\", 0)\n").getBytes(StandardCharsets.UTF_8));
		// The child runs this class's main with the typed lines as its arguments.
		cRun.m_sMainClass = "NetworkLogicTest";
		String[] aTyped = { "/kick Bob", "/adminlogin root wrong", "/adminlogin nobody secret", "/adminlogin root secret", "/adminlogin root secret",
			"/kick", "/kick Bob", "old:/kick Bob", "/servershutdown", "/nosuch", "/adminlogout", "/adminlogout" };
		assertEquals(0, cRun.runWithParams(aTyped), cRun.output());
		// Paired by index with aTyped. The answers depend on the order, since a login or logout
		// changes what later commands get.
		String[] aAnswers = { "error 10", "error 51", "error 51", "ok", "error 50",
			"error 17", "error 20", "error 20", "error 11", "error 1", "ok", "error 12" };
		// The trailing \n in the match keeps "error 1" from matching "error 10".
		for (int i = 0; i < aTyped.length; i++)
			assertTrue(cRun.output().contains("[answer] " + aTyped[i] + " -> " + aAnswers[i] + "\n"), aTyped[i] + "\n" + cRun.output());
	}

	//--------------------------------------------------------------------------------------------
	// the server's answer to a join request of a client the authorization server calls inactive
	//--------------------------------------------------------------------------------------------

	@Test
	void joinRequestOfInactiveClientIsRefused() throws Exception
	{
		StubAuthServer cAS = StubAuthServer.start();
		NetTrackModule cModule = new NetTrackModule();
		try (DatagramSocket cClient = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0)))
		{
			MasterClient.SetMasterClientNetworkInterface("127.0.0.1");
			MasterClient.ApplyMSSettings(new String[] { "127.0.0.1" }, new String[] { "127.0.0.1" }, 15);
			MasterClient cMasterClient = MasterClient.GetMasterClient();
			// Set before CreateServer and cleared in finally, because it is static and shared by
			// later tests in this JVM.
			ServerCreator.cServerInfo = new NetServerRunningInfo(true, false, null);
			// A zero result means the server was not created.
			assertTrue(GameObject.CreateServer("Test server", _SERVER_PORT, 4, "", 0) != 0);
			GameObject.SetServerState(EServerState.LOADING_MAP, "r1");
			// as NetTrackModule.OnCreate does; its timer runs the once-a-second check of the answers
			cModule.RegisterMessager();
			cModule.Activate();
			cModule.TimerStart();

			// _REQUEST_JOIN_DATA with the client's id and its authorization server's number
			ByteArrayOutputStream cBytes = new ByteArrayOutputStream();
			DataOutputStream cOut = new DataOutputStream(cBytes);
			// DataOutputStream writes these as big-endian 4-byte ints.
			cOut.writeInt(EFreeMsg._REQUEST_JOIN_DATA);
			cOut.writeInt(7);
			cOut.writeInt(cMasterClient.GetAServerNumber());
			cClient.send(new DatagramPacket(cBytes.toByteArray(), cBytes.size(), InetAddress.getByName("127.0.0.1"), _SERVER_PORT));

			// The 50 ms timeout lets each pass advance one 0.1 s frame. 100 passes give the
			// once-a-second check about 10 game seconds to answer.
			cClient.setSoTimeout(50);
			int nAnswer = -1;
			for (int i = 0; i < 100 && nAnswer < 0; i++)
			{
				StubObjects.frame(0.1f);
				try
				{
					DatagramPacket cPacket = new DatagramPacket(new byte[1400], 1400);
					cClient.receive(cPacket);
					// Only the leading int, the message type, is read.
					nAnswer = new DataInputStream(new ByteArrayInputStream(cPacket.getData(), 0, cPacket.getLength())).readInt();
				}
				catch (SocketTimeoutException e)
				{
					// not yet
				}
			}
			assertEquals(EFreeMsg._JOIN_DATA_DANIED_NOT_AUTHORIZED, nAnswer);
			// The refused request leaves the MasterClient's list empty.
			assertTrue(cMasterClient.IsListEmpty());
		}
		finally
		{
			// Undone in finally, so a failed assertion doesn't leave the messager registered, the
			// server up or the port taken for later tests.
			cModule.UnregisterMessager();
			cModule.Deactivate();
			GameObject.ShutdownServer();
			ServerCreator.cServerInfo = null;
			cAS.close();
		}
	}
}
