/**
 * Holds a replay's description: cup, track, player, car, weather, race start hour and realism. It
 * is filled either from the running race or by LoadChunk, and it is written out by SaveChunk. Any
 * value the race cannot supply keeps its default: an empty string, 12.0 or -1.
 */
public class ReplayInfo
{
	String m_sCupName			=	"";
	String m_sTrackName			=	"";
	String m_sPlayerName		=	"";
	String m_sCarName			=	"";
	String m_sWeather			=	"";
	float m_fRaceStartHour		=	12.0f;
	int m_iRealism				=	-1;

	ReplayInfo()
	{
		// konstruktor pusty - do loadowanko przygotowany
	}
								
	/**
	 * With a null module, or a race without drivers, the affected fields keep their defaults
	 * instead of failing. The player and car are both taken from driver 0.
	 */
	ReplayInfo(TrackModule cTrackModule)
	{
		// aby nie crashowal podczas operacji
		if( cTrackModule == null )
			return;

		//CUP
		if (cTrackModule.GetRace() != null)
			m_sCupName = cTrackModule.GetRace().GetRaceInfo().m_sCupID;

		//TRACK
		if (cTrackModule.GetRace() != null)
			m_sTrackName = cTrackModule.GetRace().GetRaceInfo().m_sRaceName;

		//PLAYER
		if (cTrackModule.GetRace() != null && cTrackModule.GetRace().GetDriversCount() > 0)
			m_sPlayerName = cTrackModule.GetRace().GetDriver(0).GetDriverInfo().m_sName;
		
		//CAR
		//na chwile obecna to kierowca 0/player powinien miec swoj samochod na slocie 0
		if (cTrackModule.GetRace() != null && cTrackModule.GetRace().GetDriversCount() > 0)
			m_sCarName = cTrackModule.GetRace().GetDriver(0).GetDriverInfo().m_CarInfo.m_sID;
	
		//WEATHER
		if (cTrackModule.GetRace() != null)
			m_sWeather = cTrackModule.GetRace().GetRaceInfo().m_sWeather;

		//RACE START HOUR
		if (cTrackModule.GetRace() != null)
			m_fRaceStartHour = cTrackModule.GetRace().GetRaceInfo().m_fHour;

		//REAL / ARCADE
		if( RallyGame.ms_CurrentPlayer != null )
			m_iRealism = RallyGame.ms_CurrentPlayer.GetRealism();
	}

	void SaveChunk(FileChunk cFC)
	{
		// The write order is five strings, then the float, then the int. LoadChunk reads in
		// exactly this order, so the two methods must change together.
		cFC.SaveString(m_sCupName);
		cFC.SaveString(m_sTrackName);
		cFC.SaveString(m_sPlayerName);
		cFC.SaveString(m_sCarName);
		cFC.SaveString(m_sWeather);
		cFC.SaveFloat(m_fRaceStartHour);
		cFC.SaveInt(m_iRealism);
	}
	
	void LoadChunk(FileChunk cFC)
	{
		// The values are read back in the same order SaveChunk writes them; any mismatch would
		// shift every later field.
		m_sCupName		=	cFC.LoadString();
		m_sTrackName	=	cFC.LoadString();
		m_sPlayerName	=	cFC.LoadString();
		m_sCarName		=	cFC.LoadString();
		m_sWeather		=	cFC.LoadString();
		m_fRaceStartHour=	cFC.LoadFloat();
		m_iRealism		=	cFC.LoadInt();

	}
}
