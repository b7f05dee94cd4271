/**
 * Declares per-car race tracking: start position and race start, on-track position, lap and
 * distance, checkpoint passes and times, including times set over the network, best and last lap
 * times, the HUD it reports to, a per-frame update and delete.
 */
interface ICarTracer
{
	void SetCarStartPosition(int nPosition);
	void Start();
	void StartRace();

	void UpdateOnTrackPos();

	void CarRespawned();

	void CheckpointPassed(int nCheckpoint, int nLap);
	Vector GetCurrCheckpointPos();
	void HideCheckpointPassed();

	ReplayCameraTag GetNearestCameraTag();

	int		GetCheckpointsAddedCount();
	float	GetCheckpointTime(int nCheckpoint);
	float	GetResultTime();

	void SetCheckpointTimeNet(float fTime, int nCheckpoint, int nLap);

	void	SetHUD(HUD cHUD);
	HUD		GetHUD();

	void	UpdateOnFrame();

	float	GetBestLapTime();
	void	SetBestLapTime(float fTime);

	void	SetLapStartTime(float fLapStartTime);
	float	GetLapStartTime();
	float	GetOnTrackPos();
	float	GetOnTrackGatePos();
	int		GetCurrentLap();
	float	GetDistanceFromStart();

	void	DisableSaveGame();
	int		GetMinCheckpointToCalcTime();

	void	delete();

	void	LogPositionParams();

	float	GetLastLapTime();
}
