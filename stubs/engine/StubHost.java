// Engine stand-in: the engine's executable. It creates the game object (RallyGame) as the engine
// did, runs OnPreInitialize, OnValidateSettings and OnInitialize, then runs frames at a fixed
// game-time step. Input comes as commands on stdin, one a line:
//   frames N | key CODE [CHAR] | type TEXT | click X Y | click ID | screen | quit
// It ends on quit, on ExitGame or at the end of the input, with exit code 0.
import java.io.BufferedReader;
import java.io.InputStreamReader;

public class StubHost
{
	static final String	_GAME_CLASS = "RallyGame";
	static final float	_FRAME_STEP = 1.0f / 30.0f;

	public static void main(String[] aArgs) throws Exception
	{
		// the dispatcher registers the natives of every part
		Class.forName("StubEngine");

		Game cGame = (Game) StubObjects.createGame(_GAME_CLASS);
		if (cGame == null)
		{
			System.out.println("[host] can't create " + _GAME_CLASS);
			System.exit(1);
		}
		String[] aParams = aArgs == null ? new String[0] : aArgs;
		try
		{
			cGame.OnPreInitialize(aParams);
			cGame.OnValidateSettings();
			cGame.OnInitialize();
		}
		catch (Throwable t)
		{
			StubObjects.report(_GAME_CLASS + " initialization", t);
		}
		System.out.flush();

		BufferedReader cIn = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String sLine;
		while (!StubObjects.bExit && (sLine = cIn.readLine()) != null)
		{
			sLine = sLine.trim();
			if (sLine.length() == 0 || sLine.startsWith("#"))
				continue;
			System.out.println("[host] " + sLine);
			if (!command(sLine))
				break;
			System.out.flush();
		}
		System.out.println("[host] exit");
		System.out.flush();
		System.exit(0);
	}

	/** Runs one command; false ends the run. */
	static boolean command(String sLine)
	{
		String[] aWords = sLine.split("\\s+");
		String sCmd = aWords[0];
		try
		{
			if (sCmd.equals("quit"))
				return false;
			else if (sCmd.equals("frames"))
			{
				int nFrames = aWords.length > 1 ? Integer.parseInt(aWords[1]) : 1;
				for (int i = 0; i < nFrames && !StubObjects.bExit; i++)
					StubObjects.frame(_FRAME_STEP);
			}
			else if (sCmd.equals("key"))
			{
				char c = aWords.length > 2 ? aWords[2].charAt(0) : (char) 0;
				StubUI.key(Integer.parseInt(aWords[1]), c);
			}
			else if (sCmd.equals("type"))
				StubUI.type(sLine.length() > 5 ? sLine.substring(5) : "");
			else if (sCmd.equals("click") && aWords.length > 2)
				StubUI.click(Integer.parseInt(aWords[1]), Integer.parseInt(aWords[2]));
			else if (sCmd.equals("click"))
			{
				if (!StubUI.clickId(Integer.parseInt(aWords[1])))
					System.out.println("[host] no visible element " + aWords[1]);
			}
			else if (sCmd.equals("screen"))
				StubUI.screen(System.out);
			else
				System.out.println("[host] unknown command: " + sLine);
		}
		catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
		{
			System.out.println("[host] bad command: " + sLine);
		}
		catch (Throwable t)
		{
			StubObjects.report("command " + sLine, t);
		}
		return !StubObjects.bExit;
	}
}
