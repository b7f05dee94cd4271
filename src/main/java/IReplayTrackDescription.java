/**
 * Declares indexed track points with positions and nearest replay camera tags, plus whether the
 * track loops.
 */
public interface IReplayTrackDescription
{
	int			GetPointsCount();
	void		SetPointNearestCamera(int nPointNo, ReplayCameraTag cTag);
	ReplayCameraTag	GetPointNearestCamera(int nPointNo);
	Vector		GetPointPos(int nPointNo);
	boolean		IsLooped();

};
