import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the game in a child JVM under the engine stand-in (StubHost), in a scratch copy of the
 * data root, feeding it commands on stdin.
 */
class GameRun
{
	/**
	 * On timeout the child is killed and m_nExit keeps its previous value, -1 on a fresh GameRun.
	 */
	static final long _TIMEOUT_SECONDS = 120;

	final Path	m_cDir;
	int			m_nExit = -1;
	String		m_sOutput = "";
	/** The child's main class: the host, or a test class that starts the game as the host does. */
	String		m_sMainClass = "StubHost";

	/**
	 * Copies the project's dataroot into cDir (a @TempDir), leaving out what earlier runs wrote
	 * there (the paths that dataroot/.gitignore lists).
	 */
	GameRun(Path cDir) throws IOException
	{
		m_cDir = cDir;
		// basedir when the build sets it, else the working directory.
		Path cRoot = Paths.get(System.getProperty("basedir", System.getProperty("user.dir"))).resolve("dataroot");
		List<String> aWritten = new ArrayList<>();
		Path cIgnore = cRoot.resolve(".gitignore");
		// Only lines starting with "/" are taken; "/Replays/" becomes "Replays".
		if (Files.exists(cIgnore))
			for (String s : Files.readAllLines(cIgnore, StandardCharsets.UTF_8))
				if (s.startsWith("/"))
					aWritten.add(s.replaceAll("/+$", "").substring(1));
		// The walk lists a folder before its contents, so each folder exists before its files are
		// copied; try closes the walk.
		try (Stream<Path> cFiles = Files.walk(cRoot))
		{
			for (Path p : (Iterable<Path>) cFiles::iterator)
			{
				String sRel = cRoot.relativize(p).toString().replace('\\', '/');
				if (written(aWritten, sRel) || p.getFileName().toString().indexOf('\\') >= 0)
					continue;
				Path cTo = cDir.resolve(sRel);
				// NOFOLLOW_LINKS copies a link itself rather than its target.
				if (Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS))
					Files.createDirectories(cTo);
				else
					Files.copy(p, cTo, LinkOption.NOFOLLOW_LINKS, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static boolean written(List<String> aWritten, String sRel)
	{
		for (String s : aWritten)
			if (sRel.equals(s) || sRel.startsWith(s + "/"))
				return true;
		return false;
	}

	Path dir()
	{
		return m_cDir;
	}

	String output()
	{
		return m_sOutput;
	}

	/**
	 * Host commands that, in a data root with no profile, create profile sName on the new-player
	 * screen (edit field, OK), choose it on the choose-player screen (OK) and reach the main menu.
	 */
	static String[] newProfile(String sName)
	{
		return new String[] { "frames 30", "click 307 173", "type " + sName, "click 194 403", "frames 5", "click 179 518", "frames 5" };
	}

	//--- helpers the tests share

	/** The commands of the parts, one after the other. */
	static String[] join(String[]... aParts)
	{
		List<String> a = new ArrayList<>();
		for (String[] aPart : aParts)
			a.addAll(Arrays.asList(aPart));
		return a.toArray(new String[0]);
	}

	static String[] cmds(String... a)
	{
		return a;
	}

	/** The screens printed by the run's `screen` commands, in order (of a running game: those printed so far). */
	static List<String> screens(String sOut)
	{
		List<String> a = new ArrayList<>();
		// Each piece after "[host] screen" that starts with "[screen]" is one screen, cut at the
		// next "[host]" line.
		for (String s : sOut.split("\\[host\\] screen\n"))
			if (s.startsWith("[screen]"))
				a.add(s.substring(0, s.indexOf("[host]") < 0 ? s.length() : s.indexOf("[host]")));
		return a;
	}

	/** How many times sPart stands in s. */
	static int count(String s, String sPart)
	{
		int n = 0;
		// Searching again from i + 1 counts overlaps: count("aaa", "aa") is 2; an empty sPart
		// counts s.length() + 1.
		for (int i = s.indexOf(sPart); i >= 0; i = s.indexOf(sPart, i + 1))
			n++;
		return n;
	}

	static String text(Path p) throws IOException
	{
		return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
	}

	/** Writes debugconf.scr in the data root with these lines. */
	void writeDebugConf(String... aLines) throws IOException
	{
		Files.write(m_cDir.resolve("debugconf.scr"), Arrays.asList(aLines), StandardCharsets.UTF_8);
	}

	/** Runs the game with these commands; returns its exit code. */
	int run(String... aCommands) throws Exception
	{
		return runWithParams(new String[0], aCommands);
	}

	/** Runs the commands and then quit; checks the game ended cleanly (exit 0, no exception); returns the output. */
	String runClean(String... aCommands) throws Exception
	{
		// join appends quit, so the game ends by itself.
		int nExit = run(join(aCommands, cmds("quit")));
		assertEquals(0, nExit, m_sOutput);
		assertFalse(m_sOutput.contains("Exception"), m_sOutput);
		return m_sOutput;
	}

	/**
	 * The child JVM's command line: this JVM's java with its agent and hosts file, its class path,
	 * the main class and these command-line parameters.
	 */
	List<String> command(String[] aParams)
	{
		List<String> aCmd = new ArrayList<>();
		aCmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		// The child gets this JVM's agent and hosts file, so it runs under the same setup.
		for (String s : ManagementFactory.getRuntimeMXBean().getInputArguments())
			if (s.startsWith("-javaagent") || s.startsWith("-Djdk.net.hosts.file"))
				aCmd.add(s);
		aCmd.add("-cp");
		aCmd.add(System.getProperty("java.class.path"));
		aCmd.add(m_sMainClass);
		for (String s : aParams)
			aCmd.add(s);
		return aCmd;
	}

	/** Runs the game with these command-line parameters (e.g. "-profile", "Ann") and commands. */
	int runWithParams(String[] aParams, String... aCommands) throws Exception
	{
		Path cOut = Files.createTempFile("gamerun", ".out");
		// Output goes to a file, not a pipe, so the child never blocks on an unread pipe; stderr
		// is merged in.
		ProcessBuilder cBuilder = new ProcessBuilder(command(aParams)).directory(m_cDir.toFile()).redirectErrorStream(true).redirectOutput(cOut.toFile());
		Process cProc = cBuilder.start();
		try (OutputStream cIn = cProc.getOutputStream())
		{
			// All commands are sent at once; closing the stream gives the game end of input.
			cIn.write((String.join("\n", aCommands) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			// the game ended before reading all its input
		}
		// The output is read only after the child has ended or been killed, so it is complete.
		if (!cProc.waitFor(_TIMEOUT_SECONDS, TimeUnit.SECONDS))
			cProc.destroyForcibly().waitFor();
		else
			m_nExit = cProc.exitValue();
		m_sOutput = text(cOut);
		Files.delete(cOut);
		return m_nExit;
	}

	/**
	 * For a test class's main in the child: the game as StubHost runs it, where each line "# ..."
	 * (a comment to the host) goes to cComment first, between the host's commands.
	 */
	static void host(String[] aArgs, Consumer<String> cComment) throws Exception
	{
		BufferedReader cIn = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// hands the host one line at a time, so a line's action runs between the host's commands
		System.setIn(new InputStream()
		{
			public int read()
			{
				// Only bulk reads are served, one line each; a single-byte read throws.
				throw new UnsupportedOperationException();
			}

			public int read(byte[] aBuf, int nOff, int nLen) throws IOException
			{
				// A line is read only when the host asks for input, so its comment action runs
				// between the host's commands.
				String sLine = cIn.readLine();
				if (sLine == null)
					return -1;
				// The comment line still reaches the host after the action.
				if (sLine.startsWith("# "))
					cComment.accept(sLine.substring(2));
				byte[] aLine = (sLine + "\n").getBytes(StandardCharsets.UTF_8);
				System.arraycopy(aLine, 0, aBuf, nOff, aLine.length);
				return aLine.length;
			}
		});
		StubHost.main(aArgs);
	}

	//--- a game left running, fed commands while the test does other things (a second process)

	Process			m_cProc;
	OutputStream	m_cProcIn;
	Path			m_cProcOut;

	/** Starts the game with these command-line parameters and leaves it running; see send. */
	void start(String... aParams) throws IOException
	{
		m_cProcOut = Files.createTempFile("gamerun", ".out");
		// Reset, so runUntil searches the whole output until the first send.
		m_nSent = 0;
		m_cProc = new ProcessBuilder(command(aParams)).directory(m_cDir.toFile()).redirectErrorStream(true).redirectOutput(m_cProcOut.toFile()).start();
		m_cProcIn = m_cProc.getOutputStream();
	}

	int				m_nSent;

	/** Sends commands to the running game; runUntil looks at the output from here on. */
	void send(String... aCommands) throws IOException
	{
		// Output before this point is left out of runUntil's search.
		m_nSent = text(m_cProcOut).length();
		write(aCommands);
	}

	void write(String... aCommands) throws IOException
	{
		m_cProcIn.write((String.join("\n", aCommands) + "\n").getBytes(StandardCharsets.UTF_8));
		// Flushed so the game sees the commands now, not when the buffer fills.
		m_cProcIn.flush();
	}

	/**
	 * Lets the running game run frames and print its screen, a few at a time, until its output
	 * since the last send holds sText or nMillis have passed; true if it does.
	 */
	boolean runUntil(String sText, long nMillis) throws Exception
	{
		long nEnd = System.currentTimeMillis() + nMillis;
		// A do-while: at least one round runs even with nMillis 0; it stops early when the game
		// ends.
		do
		{
			// Each round runs 5 frames and prints a screen, so the output keeps growing while the
			// test waits.
			write("frames 5", "screen");
			Thread.sleep(100);
			// up to the host's last command line: what stands before it is printed whole
			String sOut = new String(Files.readAllBytes(m_cProcOut), StandardCharsets.UTF_8);
			// Cut at the last "[host]", since output after it may still be partly written; with
			// none, nothing counts yet.
			m_sOutput = sOut.substring(0, Math.max(sOut.lastIndexOf("[host]"), 0));
			if (m_sOutput.length() > m_nSent && m_sOutput.substring(m_nSent).contains(sText))
				return true;
		}
		while (System.currentTimeMillis() < nEnd && m_cProc.isAlive());
		return false;
	}

	/** Ends the running game (quit) and returns its exit code; the output stays in output(). */
	int stop() throws Exception
	{
		try
		{
			write("quit");
			// Closing gives the game end of input if quit was not enough.
			m_cProcIn.close();
		}
		catch (IOException e)
		{
			// the game has ended already
		}
		if (!m_cProc.waitFor(_TIMEOUT_SECONDS, TimeUnit.SECONDS))
			m_cProc.destroyForcibly().waitFor();
		// After waitFor returns, the exit value exists even for a killed child.
		m_nExit = m_cProc.exitValue();
		m_sOutput = text(m_cProcOut);
		Files.delete(m_cProcOut);
		return m_nExit;
	}

	//--- tests that run the game's classes in this JVM, under the engine stand-in

	/**
	 * Keeps the statics such a test sets (the game object, the texture manager, the game mode, the
	 * player) and puts them back after each test. Before each test it makes the game object the
	 * engine would have made (its natives answer defaults here) and the texture manager
	 * RallyGame.OnInitialize makes, which a game mode's parse reads.
	 */
	abstract static class InProcess
	{
		Game			m_cPrevGame;
		TextureManager	m_cPrevTextures;
		GameLogic		m_cPrevLogic;
		Player			m_cPrevPlayer;

		@BeforeEach
		void keepStatics()
		{
			m_cPrevGame = Game.cSingleton;
			m_cPrevTextures = Module.ms_TextureManager;
			m_cPrevLogic = RallyGame.s_cGameLogic;
			m_cPrevPlayer = RallyGame.ms_CurrentPlayer;
			// Made after the old statics are kept, since creating the game object replaces
			// Game.cSingleton.
			new RallyGame();
			// An earlier texture manager is kept; one is made only when none exists.
			if (Module.ms_TextureManager == null)
				Module.ms_TextureManager = new TextureManager();
		}

		@AfterEach
		void restoreStatics()
		{
			Game.cSingleton = m_cPrevGame;
			Module.ms_TextureManager = m_cPrevTextures;
			RallyGame.s_cGameLogic = m_cPrevLogic;
			RallyGame.ms_CurrentPlayer = m_cPrevPlayer;
		}

		/** A game mode with no scripts of its own (an empty folder under cDir) and this best-times folder (or none). */
		static GameLogic logic(Path cDir, String sID, String sBestTimesDir) throws Exception
		{
			Path cScripts = Files.createDirectories(cDir.resolve("logic/" + sID));
			// The trailing "/" matches mode folders like "data/logic/singlerace/" in the mode
			// list.
			GameLogic cLogic = new GameLogic(sID, cScripts + "/", sID);
			if (sBestTimesDir != null)
				cLogic.m_aBestTimesScanDirs.add(sBestTimesDir);
			return cLogic;
		}
	}
}
