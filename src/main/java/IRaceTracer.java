/**
 * Declares a race-wide tracer that is set up from a track module, keyword and race info. It
 * creates a car tracer for each car, sets up HUDs, ranks drivers and shows results, and keeps best
 * checkpoint times, and it also answers questions about tyre suitability and winter.
 */
public interface IRaceTracer
{
	void ResetBonusPoints(boolean bMultiPlayer);

	void Init(TrackModule cModule, ParseKeyword cKeyword, RaceInfo cRaceInfo);

	ICarTracer CreateCarTracer(CarInRace cCar);

	void InitHUD(HUD cHUD, boolean bSpectator);
	boolean CalculateCurrentRank();
	void CalculateResults();
	void ShowResults(MenuPostRace cMenuPostRace);
	void ClearAIFakeTimes();

	void delete();

	String GetHUDMap();

	void StartTimers();

	void SetModule(TrackModule cModule);

	float GetBestTimeInCheckpoint(int nCheckpoint);

	void SetBestTimeInCheckpoint(int nCheckpoint, float fTime);
	void UpdateCheckpointTimesForPlayersOnStart();

	CheckpointTime NewCheckpointBestTime(float fTimeInCheckpoint, int nCheckpoint, boolean bInvalid);

	void GetFirstTrackPointInformation(Vector vPos, Vector vDir);

	boolean AreTyresSuitableForTheRace(int nTyreType);

	boolean IsWinter();
}
