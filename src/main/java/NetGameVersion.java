/**
 * Gives the version numbers used in network play and decides whether a server's version may be
 * joined.
 */
public class NetGameVersion {
	static int GetCurrent() {
		if(!RallyGame.s_bMultiPlayerDemo && !RallyGame.s_bSinglePlayerDemo) {
			return 10100;
		}
		else {
			return 900;
		}
	}

	static String GetShortName() {
		return ENetGameVersion.GetShortName(GetCurrent());
	}

	static int GetGameTypeForMS() {
		if(RallyGame.s_bMultiPlayerDemo) {
			return 131073;
		}
		else {
			return 131072;
		}
	}

	static boolean IsVersionCompatible(
		int nServerVersion
		) {

		int nMyVersion = GetCurrent();

		// Exact equality is accepted in every mode, including the multiplayer demo.
		if(nMyVersion == nServerVersion) {
			return true;
		}

		// The multiplayer demo accepts only an exact match.
		if(RallyGame.s_bMultiPlayerDemo) {
			return false;
		}

		// a 1.0.x game also accepts a server of version 900
		if(AreNumVersionCompatible(nMyVersion, 10000) &&
			nServerVersion == 900) {

			return true;
		}

		// For example, 10100 and 10150 both give 101 and match, while 10200 gives 102 and does
		// not.
		return AreNumVersionCompatible(nMyVersion, nServerVersion);
	}

	private static boolean AreNumVersionCompatible(
		int nNum1,
		int nNum2
		) {

		// the same apart from the last 2 digits
		if(nNum1 / 100 == nNum2 / 100) {
			return true;
		}

		return false;
	}

	static String GetWrongGameVersionInfo(
		int nServerVersion
		) {

		String sServerVersion = NetTools.MixString(Text.Get("&DlgText_ServersVersion&"), ENetGameVersion.GetShortName(nServerVersion));
		String sYourVersion = NetTools.MixString(Text.Get("&DlgText_YourGameVersion&"), ENetGameVersion.GetShortName(GetCurrent()));
		String sInfo = sServerVersion + "\n" + sYourVersion;

		// The update hint is added only when the server is newer than this game.
		if(nServerVersion > GetCurrent()) {
			String sVisitWWW = NetTools.MixString(Text.Get("&DlgText_VisitWWW&"), "www.game.example/updates");
			sInfo += "\n\n" + sVisitWWW;
		}

		return sInfo;
	}
}
