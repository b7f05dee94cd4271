/*
 * Holds one stage's tracks and derives its state from their fields. Points from the championship
 * enable disabled tracks whose threshold they reach. The stage counts as finished through its
 * final track. Lookups return tracks by index, race ID, region or enabled state.
 */
import java.util.ArrayList;

public class ChampStage 
{
	ArrayList m_TrackList = new ArrayList();

    void AddTrack(ChampTrack Track)
	{
		if (Track != null)
		{
			m_TrackList.add(Track);
		}
	}

    public void SaveChunkGeneral(FileChunk cParentFC)
    {
        cParentFC.SaveInt(m_TrackList.size());

        for (int i = 0; i < m_TrackList.size()	; i++)
        {
            System.out.println("Save Track " + i);
            ChampTrack track = (ChampTrack )m_TrackList.get(i);

            track.SaveChunkGeneral(cParentFC);
        }
    }

    public void LoadChunkGeneral(FileChunk cParentFC)
    {
        int nSize = cParentFC.LoadInt();

        for (int i = 0; i < nSize	; i++)
        {
            System.out.println("Load Track " + i);
            ChampTrack track = new ChampTrack();

            track.LoadChunkGeneral(cParentFC);

            m_TrackList.add(track);
        }
    }

    public void UpdateChampInfo(int nRatingPoints)
    {
        for (int i = 0; i < m_TrackList.size(); i++)
        {
            ChampTrack track = (ChampTrack )m_TrackList.get(i);

            // Only disabled tracks change; for example, threshold 50 and 60 points enables the
            // track and marks it newly reopened.
            if (!track.IsEnabled() && nRatingPoints >= track.m_RatingThreshold)
            {
                // re-enabling the level
                track.m_IsEnabled = true;

                track.m_IsNewlyReopened = true;
            }
        }
    }

    public boolean IsFinished()
    {
        for (int i = 0; i < m_TrackList.size(); i++)
        {
            ChampTrack track = (ChampTrack )m_TrackList.get(i);

            // The first track marked final decides the result: finished only when it is enabled
            // and its place taken is at least 2.
            if (track.m_IsFinal)
            {
                if (track.m_PlaceTaken >= 2 && track.IsEnabled())
                {
                    return true;
                }
                else
                    return false;
            }
        }

        // Reached only when no track is marked final, which gives false.
        System.out.println("No FINAL in this Stage");

        return false;
    }

    public ChampTrack GetTrackByRaceID(String sRaceID)
    {
        for (int i = 0; i < m_TrackList.size(); i++)
        {
            ChampTrack track = (ChampTrack )m_TrackList.get(i);

            // Race IDs are matched case-insensitively, and the first match wins.
            if (track.m_sRaceID.equalsIgnoreCase(sRaceID))
            {
                return track;
            }
        }
        return null;
    }

    public ChampTrack GetTrack(int nTrack)
    {
        if ((nTrack > m_TrackList.size() - 1) || (nTrack < 0))
            return null;

        return (ChampTrack )m_TrackList.get(nTrack);
    }

    public ArrayList GetTracks(boolean bAvailable)
    {
        ArrayList vAvailableTracks = new ArrayList();

        for (int i = 0; i < m_TrackList.size(); i++)
        {
            ChampTrack track = (ChampTrack )m_TrackList.get(i);

            // With all tracks opened globally, every track is returned whatever bAvailable is;
            // otherwise true returns enabled tracks and false returns disabled ones.
            if (RallyGame.m_bAllTraceOpened)
            {
                vAvailableTracks.add(track);
            }
            else if ((track.IsEnabled() && bAvailable) || (!track.IsEnabled() && !bAvailable))
            {
                vAvailableTracks.add(track);
            }
        }
        return vAvailableTracks;
    }

    public ArrayList GetTracksForRegion(int nRegion)
    {
        ArrayList vTracks = new ArrayList();

        for (int i = 0; i < m_TrackList.size(); i++)
        {
            ChampTrack track = (ChampTrack )m_TrackList.get(i);

            if (track.m_nRegionID == nRegion)
            {
                vTracks.add(track);
            }
        }

        return vTracks;
    }

    public int PointsToTakePartInStage()
    {
        // Returns 0 as soon as an enabled track is met; otherwise the lowest threshold seen, and
        // an empty stage gives 10000.
        int nMinPoints = 10000;
        for (int i = 0; i < m_TrackList.size(); i++)
        {
            ChampTrack track = (ChampTrack )m_TrackList.get(i);

            if (track.IsEnabled())
            {
                return 0;
            }

            if (nMinPoints > track.m_RatingThreshold)
            {
                nMinPoints = track.m_RatingThreshold;
            }
        }
        return nMinPoints;
    }
}
