import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Multiplayer from the program's start: the menus (join LAN and Internet, create a game, server
 * settings, start), the command line (-dedicated, -server, -LAN/-internet, -ForceDefaultPort,
 * -join, -password), a second game process listed by the game-list server, and what the code
 * checks on these paths (the CD key, the port, a join with no server). The game-list and the
 * refusing authorization servers are the stand-ins, run here on 127.0.0.1; the games use the
 * stand-in network (datagrams on 127.0.0.1 only). The player (profile Ann with a car) is made
 * once on the new-player screen and in the car dealer. Clicks go to the places of the elements in
 * the views data\menu\scr\*.scr.
 */
class NetworkTest
{
	static final String	MAIN_MULTIPLAYER = "click 508 349";
	static final String	NET_JOIN_LAN = "click 508 211";
	static final String	NET_JOIN_INTERNET = "click 508 257";
	static final String	NET_CREATE_LAN = "click 508 303";
	static final String	NET_CREATE_INTERNET = "click 508 349";
	static final String	JOIN_FIRST_SERVER = "click 300 210";
	static final String	JOIN_JOIN = "click 870 633";
	static final String	JOIN_UPDATE = "click 153 633";
	static final String	JOIN_BACK = "click 153 695";
	static final String	CREATE_FIRST_MAP = "click 194 193";
	static final String	CREATE_ADD_MAP = "click 194 557";
	static final String	CREATE_SERVER_SETTINGS = "click 194 610";
	static final String	CREATE_START = "click 829 610";
	static final String	SETTINGS_MAX_PLAYERS_MORE = "click 572 233";
	static final String	SETTINGS_PORT = "click 447 174";
	static final String	SETTINGS_OK = "click 153 633";
	static final String	SETTINGS_CANCEL = "click 870 633";
	static final String	DIALOG_OK = "click 511 441";

	static final int	_GAME_PORT = 28015;

	/**
	 * Shared by all tests: the player is made once, and its profiles are copied into each test's
	 * own data root.
	 */
	@TempDir
	static Path	s_cPlayerRoot;

	/** Profile Ann with the compact bought in the car dealer, back in the main menu. */
	@BeforeAll
	static void makePlayer() throws Exception
	{
		GameRun cRun = new GameRun(s_cPlayerRoot);
		// quit ends the game. Exit 0 and save_add.dat show the profile was written.
		int nExit = cRun.run(GameRun.join(GarageTest.newProfileWithCompact(), GarageTest.steps(GarageTest.GARAGE_BACK), new String[] { "quit" }));
		assertEquals(0, nExit, cRun.output());
		assertTrue(Files.exists(s_cPlayerRoot.resolve("data/profiles/Ann/save_add.dat")), cRun.output());
	}

	/** A data root with the player's profiles. */
	static GameRun withPlayer(Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		Path cFrom = s_cPlayerRoot.resolve("data/profiles");
		// Files.walk visits each directory before its entries, so directories exist before files
		// are copied into them.
		try (Stream<Path> cFiles = Files.walk(cFrom))
		{
			for (Path p : (Iterable<Path>) cFiles::iterator)
			{
				Path cTo = cDir.resolve("data/profiles").resolve(cFrom.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(cTo);
				else
					Files.copy(p, cTo);
			}
		}
		return cRun;
	}

	/** The last screen printed so far. */
	static String lastScreen(GameRun cRun)
	{
		List<String> aScreens = GameRun.screens(cRun.output());
		// Returns an empty string when nothing was printed, so contains checks fail instead of
		// throwing.
		return aScreens.isEmpty() ? "" : aScreens.get(aScreens.size() - 1);
	}

	static void assertEnded(GameRun cRun) throws Exception
	{
		assertEquals(0, cRun.stop(), cRun.output());
		// Any exception text in the output fails the test, even with exit code 0.
		assertFalse(cRun.output().contains("Exception"), cRun.output());
	}

	static boolean waitFor(java.util.function.BooleanSupplier cWhat) throws Exception
	{
		// Polls up to 100 times, 50 ms apart (about 5 s), then returns one last check.
		for (int i = 0; i < 100 && !cWhat.getAsBoolean(); i++)
			Thread.sleep(50);
		return cWhat.getAsBoolean();
	}

	//--- the multiplayer menus

	@Test
	void multiplayerMenusJoinAndCreate(@TempDir Path cDir) throws Exception
	{
		StubGameListServer cGLS = StubGameListServer.start();
		StubAuthServer cAS = StubAuthServer.start();
		GameRun cRun = withPlayer(cDir);
		try
		{
			// LAN join: the scan goes out on the game port of 127.0.0.1; nothing answers it
			try (DatagramSocket cScan = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), _GAME_PORT)))
			{
				// Bound before the game starts, so its scan datagram to the game port lands here.
				// The 20 s timeout covers the time the game needs to reach the scan through the
				// menus.
				cScan.setSoTimeout(20000);
				cRun.start();
				cRun.send("frames 30", MAIN_MULTIPLAYER, "frames 10", NET_JOIN_LAN, "frames 30");
				DatagramPacket cPacket = new DatagramPacket(new byte[1400], 1400);
				cScan.receive(cPacket);
				DataInputStream cIn = new DataInputStream(new ByteArrayInputStream(cPacket.getData(), 0, cPacket.getLength()));
				assertEquals(0, cIn.readInt());		// _FIND_SERVER
				assertEquals(10100, cIn.readInt());	// the game's version
				assertEquals(1, cIn.readInt());		// LAN servers
			}
			assertTrue(cRun.runUntil("LAN games", 10000), cRun.output());
			// No server row, since nothing answered the scan.
			assertFalse(lastScreen(cRun).contains("UIMenuButtonFiveStatics"), lastScreen(cRun));

			// Internet join: the list from the game-list server (empty)
			cRun.send(JOIN_BACK, "frames 10", NET_JOIN_INTERNET, "frames 10");
			assertTrue(cRun.runUntil("\"Server list complete\"", 15000), cRun.output());
			// The game-list server was asked at least once.
			assertTrue(cGLS.m_nLists > 0);

			// create a LAN game: a map, the server settings (7 players) saved and read back, start
			cRun.send(JOIN_BACK, "frames 10", NET_CREATE_LAN, "frames 30", CREATE_FIRST_MAP, "frames 10", CREATE_ADD_MAP, "frames 10",
					CREATE_SERVER_SETTINGS, "frames 30", SETTINGS_MAX_PLAYERS_MORE, "frames 10", SETTINGS_OK, "frames 10",
					CREATE_SERVER_SETTINGS, "frames 30", "screen");
			assertTrue(cRun.runUntil("Server settings", 10000), cRun.output());
			String sSettings = lastScreen(cRun);
			assertTrue(sSettings.contains("UIOptionsControlSelect ID_MAX_PLAYERS"), sSettings);
			// Searched only from ID_MAX_PLAYERS on, so a "7" in another control doesn't count.
			assertTrue(sSettings.substring(sSettings.indexOf("ID_MAX_PLAYERS")).contains("ID_OPTION \"7\""), sSettings);
			// Cancel after the read-back keeps the 7 that the earlier OK saved.
			cRun.send(SETTINGS_CANCEL, "frames 10", CREATE_START, "frames 30");
			// The data has no map file, so a start that works stops at LoadModule.
			assertTrue(cRun.runUntil("LoadModule: no map <data/maps/Russia_Trial.map>", 10000), cRun.output());
			assertEnded(cRun);
			String sOut = cRun.output();
			assertTrue(sOut.contains("[net] server \"XR server\" on port 28015 (LAN)"), sOut);
			assertTrue(sOut.contains("drivers: Ann (type 0, car Compact1)"), sOut);
			// Saved in the profile, which is why the Internet game below starts with these maps
			// and settings.
			assertTrue(GameRun.text(cDir.resolve("data/profiles/Ann/Net/ServerSettings.scr")).contains("MaxPlayers(7)"));
			assertTrue(GameRun.text(cDir.resolve("data/profiles/Ann/Net/Maps.scr")).contains("Map(  \"Russia_Trial\""));

			// create an Internet game (the maps and settings saved above), port 99 typed and OK
			// clicked at once: the edit's range check runs first; the server is listed
			cRun.start();
			cRun.send("frames 30", MAIN_MULTIPLAYER, "frames 10", NET_CREATE_INTERNET, "frames 30", CREATE_SERVER_SETTINGS, "frames 30",
					SETTINGS_PORT, "key 14", "key 14", "key 14", "key 14", "key 14", "type 99", SETTINGS_OK, "frames 10", CREATE_START, "frames 30");
			assertTrue(cRun.runUntil("LoadModule: no map <data/maps/Russia_Trial.map>", 10000), cRun.output());
			// Port 2000, not the 99 typed, is what the game-list server sees.
			assertTrue(waitFor(() -> cGLS.lists(2000)));
			assertEnded(cRun);
			assertTrue(cRun.output().contains("[net] server \"XR server\" on port 2000 (Internet)"), cRun.output());
		}
		finally
		{
			cGLS.close();
			cAS.close();
		}
	}

	/**
	 * The add/remove button of create game: the default map removed with it, the button then adds;
	 * the first map added with it, Start is enabled and starts the game.
	 */
	@Test
	void createGameAddRemoveButton(@TempDir Path cDir) throws Exception
	{
		final String	CREATE_FIRST_SERVER_MAP = "click 522 193";
		GameRun cRun = withPlayer(cDir);
		int nExit = cRun.run("frames 30", MAIN_MULTIPLAYER, "frames 10", NET_CREATE_LAN, "frames 30", CREATE_FIRST_SERVER_MAP, "frames 10", CREATE_ADD_MAP, "frames 10", "screen",
				CREATE_FIRST_MAP, "frames 10", CREATE_ADD_MAP, "frames 10", "screen", CREATE_START, "frames 30", "quit");
		String sOut = cRun.output();
		assertEquals(0, nExit, sOut);
		assertFalse(sOut.contains("Exception"), sOut);
		List<String> aScreens = GameRun.screens(sOut);
		String sRemoved = aScreens.get(0);
		// Only text after ID_SELECTED_MAPS_LIST counts, so the map's entry in the list of all maps
		// is not taken for a selected one.
		assertFalse(sRemoved.substring(sRemoved.indexOf("ID_SELECTED_MAPS_LIST")).contains("\"Village trial\""), sRemoved);
		assertTrue(sRemoved.contains("ID_ADD_REMOVE_MAP \"Add map\""), sRemoved);
		String sAdded = aScreens.get(1);
		assertTrue(sAdded.substring(sAdded.indexOf("ID_SELECTED_MAPS_LIST")).contains("\"Village trial\""), sAdded);
		assertTrue(sOut.contains("LoadModule: no map <data/maps/Russia_Trial.map>"), sOut);
	}

	//--- the command line

	@Test
	void commandLineServersAndJoin(@TempDir Path cDir, @TempDir Path cDir2) throws Exception
	{
		StubGameListServer cGLS = StubGameListServer.start();
		StubAuthServer cAS = StubAuthServer.start();
		try
		{
			// -dedicated with no profile: the default player; -internet given last wins
			GameRun cRun = new GameRun(cDir);
			// -LAN then -internet: the later flag wins, as the Internet line below shows.
			cRun.start("-dedicated", "-LAN", "-internet");
			assertTrue(cRun.runUntil("LoadModule: no map <data/maps/Russia_Trial.map>", 10000), cRun.output());
			// Listed on the default game port, 28015.
			assertTrue(waitFor(() -> cGLS.lists(_GAME_PORT)));
			assertEnded(cRun);
			assertTrue(cRun.output().contains("[net] server \"XR server\" on port 28015 (Internet)"), cRun.output());
			assertTrue(cRun.output().contains("drivers: Player"), cRun.output());
			// Saved for the default player, since no profile existed.
			String sSettings = GameRun.text(cDir.resolve("data/profiles/Player/Net/ServerSettings.scr"));
			assertTrue(sSettings.contains("\nDedicated()") && sSettings.contains("\nInternet()"), sSettings);

			// -server with the player: -LAN given last wins, on the forced default port
			cRun = withPlayer(cDir2);
			cRun.start("-server", "-internet", "-LAN", "-ForceDefaultPort", "28115");
			assertTrue(cRun.runUntil("LoadModule: no map <data/maps/Russia_Trial.map>", 10000), cRun.output());
			assertEnded(cRun);
			assertTrue(cRun.output().contains("[net] server \"XR server\" on port 28115 (LAN)"), cRun.output());
			assertTrue(cRun.output().contains("drivers: Ann (type 0, car Compact1)"), cRun.output());
			// Without -dedicated, no Dedicated() line is saved.
			assertFalse(GameRun.text(cDir2.resolve("data/profiles/Ann/Net/ServerSettings.scr")).contains("\nDedicated()"));
		}
		finally
		{
			cGLS.close();
			cAS.close();
		}
	}

	//--- a server of another game process in the Internet list

	@Test
	void internetListShowsAnotherProcessServer(@TempDir Path cDir, @TempDir Path cDir2) throws Exception
	{
		StubGameListServer cGLS = StubGameListServer.start();
		StubAuthServer cAS = StubAuthServer.start();
		GameRun cServer = new GameRun(cDir);
		GameRun cRun = withPlayer(cDir2);
		try
		{
			cServer.start("-dedicated", "-internet");
			assertTrue(cServer.runUntil("LoadModule: no map", 10000), cServer.output());
			// Listed before the client asks, so its first list already has it.
			assertTrue(waitFor(() -> cGLS.lists(_GAME_PORT)));

			cRun.start();
			cRun.send("frames 30", MAIN_MULTIPLAYER, "frames 10", NET_JOIN_INTERNET, "frames 10");
			assertTrue(cRun.runUntil("ID_LABEL_2 \"127.0.0.1\"", 15000), cRun.output());

			// the host ended (no close sent): its keep-alive stops and the list drops it (the
			// wait shortened; the game asks the game-list server at most every 5 s)
			assertEnded(cServer);
			// Shortened so the ended host drops out of the list within the sleep below.
			cGLS.m_nTimeoutMillis = 1000;
			// 5.5 s covers both the 1 s timeout and the game's 5 s minimum between list requests.
			Thread.sleep(5500);
			cRun.send(JOIN_UPDATE, "frames 10");
			assertTrue(cRun.runUntil("\"Server list complete\"", 15000), cRun.output());
			assertFalse(lastScreen(cRun).contains("\"127.0.0.1\""), lastScreen(cRun));
			assertEnded(cRun);
		}
		finally
		{
			cGLS.close();
			cAS.close();
		}
	}

	//--- what the code checks on these paths

	/** The real MasterClient asks the refusing authorization server: the key is refused. */
	@Test
	void invalidKeyIsRefused(@TempDir Path cDir) throws Exception
	{
		StubGameListServer cGLS = StubGameListServer.start();
		StubAuthServer cAS = StubAuthServer.start();
		GameRun cRun = withPlayer(cDir);
		// Takes the place of a game server's port. The thread below answers on it, and closing it
		// at the end ends that thread's receive loop.
		try (DatagramSocket cGame = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 28117)))
		{
			MasterClient.SetMasterClientNetworkInterface("127.0.0.1");
			MasterClient.ApplyMSSettings(new String[] { "127.0.0.1" }, new String[] { "127.0.0.1" }, 15);
			MasterClient cMasterClient = MasterClient.GetMasterClient();
			cMasterClient.AuthorizeMe("", NetGameVersion.GetGameTypeForMS());
			assertTrue(waitFor(() -> cMasterClient.AServerAnswered()));
			assertEquals(2, cMasterClient.GetASAnswer());
			assertFalse(cMasterClient.IsAuthorized());
			assertEquals("Invalid key.", cMasterClient.GetASAnswerInfo());

			// in the game: a server listed here (this MasterClient) and answering on its port;
			// joining it asks the authorization server with the game's key (none set) and shows
			// the refusal
			cMasterClient.NewGameServer(28117, 0, NetGameVersion.GetGameTypeForMS(), "ver1.0.0");
			assertTrue(waitFor(() -> cGLS.lists(28117)));
			Thread cAnswer = new Thread(() -> answerServerParams(cGame));
			// Daemon, so a thread blocked in receive can't keep the JVM alive.
			cAnswer.setDaemon(true);
			cAnswer.start();
			cRun.start();
			cRun.send("frames 30", MAIN_MULTIPLAYER, "frames 10", NET_JOIN_INTERNET, "frames 10");
			assertTrue(cRun.runUntil("ID_LABEL_1 \"Test server", 15000), cRun.output());
			cRun.send(JOIN_FIRST_SERVER, "frames 10", JOIN_JOIN, "frames 10");
			assertTrue(cRun.runUntil("ID_QUESTION \"Invalid CD key.\"", 15000), cRun.output());
			assertTrue(lastScreen(cRun).contains("ID_FRAME \"Authorization failed\""), lastScreen(cRun));

			// the server closed: no longer listed
			cMasterClient.CloseGameSever();
			// Waits until the game-list server has dropped the server before the game asks again.
			assertTrue(waitFor(() -> !cGLS.lists(28117)));
			// (the game asks the game-list server at most every 5 s)
			Thread.sleep(5500);
			// DIALOG_OK closes the refusal before Update is clicked.
			cRun.send(DIALOG_OK, "frames 10", JOIN_UPDATE, "frames 10");
			assertTrue(cRun.runUntil("\"Server list complete\"", 15000), cRun.output());
			assertFalse(lastScreen(cRun).contains("Test server"), lastScreen(cRun));
			assertEnded(cRun);
		}
		finally
		{
			cGLS.close();
			cAS.close();
		}
	}

	/** Answers the game's _REQUEST_SERVER_PARAMS as a game server's track module does. */
	static void answerServerParams(DatagramSocket cSocket)
	{
		try
		{
			while (!cSocket.isClosed())
			{
				DatagramPacket cPacket = new DatagramPacket(new byte[1400], 1400);
				cSocket.receive(cPacket);
				DataInputStream cIn = new DataInputStream(new ByteArrayInputStream(cPacket.getData(), 0, cPacket.getLength()));
				// Any other message type is skipped.
				if (cIn.readInt() != 10)
					continue;
				int nVersion = cIn.readInt();
				int nType = cIn.readInt();
				float fTime = cIn.readFloat();
				ByteArrayOutputStream cBytes = new ByteArrayOutputStream();
				DataOutputStream cOut = new DataOutputStream(cBytes);
				// Version, type and time are echoed unchanged. The remaining fields follow in the
				// order the game reads them, and writeUTF puts a 2-byte length before each string.
				cOut.writeInt(11);
				cOut.writeInt(nVersion);
				cOut.writeInt(nType);
				cOut.writeFloat(fTime);
				cOut.writeUTF("Test server");
				cOut.writeByte(0);		// password
				cOut.writeByte(1);		// Internet
				cOut.writeByte(1);		// dedicated
				cOut.writeInt(4);		// max players
				cOut.writeInt(0);		// players
				cOut.writeInt(0);		// map CRC
				cOut.writeInt(0);		// game mode
				cOut.writeInt(0);
				cOut.writeUTF("Russia_Trial");
				cSocket.send(new DatagramPacket(cBytes.toByteArray(), cBytes.size(), cPacket.getSocketAddress()));
			}
		}
		catch (Exception e)
		{
			// closed
		}
	}

	/** A busy and a bad game port: the server can't be created, and the game says so. */
	@Test
	void serverOnBusyOrBadPortIsRefused(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = withPlayer(cDir);
		try (DatagramSocket cBusy = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 28118)))
		{
			// 28118 is held by cBusy, and 70000 lies outside the 0..65535 UDP port range.
			for (String sPort : new String[] { "28118", "70000" })
			{
				int nExit = cRun.runWithParams(new String[] { "-server", "-LAN", "-ForceDefaultPort", sPort }, "frames 120", "screen", "quit");
				String sOut = cRun.output();
				assertEquals(0, nExit, sOut);
				assertTrue(sOut.contains("[net] can't bind 127.0.0.1:" + sPort), sOut);
				assertTrue(lastScreen(cRun).contains("ID_QUESTION \"The server could not be created.\""), sOut);
				// No LoadModule: a failed bind stops before any race loads.
				assertFalse(sOut.contains("LoadModule"), sOut);
			}
		}
	}

	/** -join to an address where no server answers: the join times out and the game says so. */
	@Test
	void joinWithNoServerTimesOut(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = withPlayer(cDir);
		// The first screen, 60 frames in, shows the wait. The timeout must fire within the 1800
		// frames before the second screen.
		int nExit = cRun.runWithParams(new String[] { "-join", "127.0.0.1:28116", "-password", "secret" }, "frames 60", "screen", "frames 1800", "screen", "quit");
		String sOut = cRun.output();
		assertEquals(0, nExit, sOut);
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("ID_FRAME \"Contacting the server...\""), aScreens.get(0));
		assertTrue(aScreens.get(1).contains("ID_QUESTION \"The server does not answer.\""), aScreens.get(1));
		assertTrue(aScreens.get(1).contains("MenuNetJoinLAN"), aScreens.get(1));
	}

	/** -join with no profile: the no-profile screen (51, view NetQuitGame.scr) says so, and its OK leads to a new profile. */
	@Test
	void joinWithNoProfileAsksForOne(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		int nExit = cRun.runWithParams(new String[] { "-join", "127.0.0.1:28116" }, "frames 60", "screen", DIALOG_OK, "frames 30", "screen", "quit");
		String sOut = cRun.output();
		assertEquals(0, nExit, sOut);
		// The view file must be found, because a missing one shows as "No file ..." in the output.
		assertFalse(sOut.contains("No file data\\menu\\scr\\NetQuitGame.scr") || sOut.contains("Exception"), sOut);
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("MenuNetNoProfileFound") && aScreens.get(0).contains("ID_QUESTION \"Choose or create a profile before joining a game.\""), aScreens.get(0));
		assertTrue(aScreens.get(1).contains("MenuNewPlayer"), aScreens.get(1));
	}

	/**
	 * The server's car choice (37) from create game: group B chosen and added, back, start; the
	 * chosen cars are saved to Net/Cars.scr and allowed in the race that reaches LoadModule.
	 */
	@Test
	void serverCarChoice(@TempDir Path cDir) throws Exception
	{
		final String	CREATE_SELECT_CARS = "click 512 610";
		final String	CARS_GROUP_B = "click 250 96";
		final String	CARS_ADD_GROUP = "click 204 192";
		final String	CARS_BACK = "click 204 361";
		GameRun cRun = withPlayer(cDir);
		int nExit = cRun.run("frames 30", MAIN_MULTIPLAYER, "frames 10", NET_CREATE_LAN, "frames 30", CREATE_FIRST_MAP, "frames 10", CREATE_ADD_MAP, "frames 10",
				CREATE_SELECT_CARS, "frames 30", CARS_GROUP_B, "frames 30", CARS_ADD_GROUP, "frames 30", "screen", CARS_BACK, "frames 30",
				CREATE_START, "frames 30", "quit");
		String sOut = cRun.output();
		assertEquals(0, nExit, sOut);
		assertFalse(sOut.contains("Exception"), sOut);
		String sCars = lastScreen(cRun);
		assertTrue(sCars.contains("MenuNetServerSelectCars") && sCars.contains("ID_CATEGORY_BTN_1 \"B\""), sCars);
		// the group's display script names the chosen group
		assertTrue(sCars.contains("ID_CAR_GROUP \"Group B\""), sCars);
		String sChosen = sCars.substring(sCars.indexOf("ID_LISTBOX_PLAYER_CARS"));
		// split with -1 keeps trailing empty parts, so length - 1 counts the "b" buttons: exactly
		// one.
		assertEquals(1, sChosen.split("ID_BUTTON \"b\"", -1).length - 1, sCars);
		assertFalse(sChosen.contains("ID_BUTTON \"a\""), sCars);
		String sSaved = GameRun.text(cDir.resolve("data/profiles/Ann/Net/Cars.scr"));
		// Only the chosen group's car is saved, and the player's own Compact1 is not.
		assertTrue(sSaved.contains("Car(\"Rally1\")") && !sSaved.contains("Compact1"), sSaved);
		assertTrue(sOut.contains("ADD CARS to 1"), sOut);
		assertTrue(sOut.contains("LoadModule: no map <data/maps/Russia_Trial.map>"), sOut);
	}
}
