/*
 * Groups a championship's stages in order with its rating points and finished flag. Stage N is
 * available when stage N-1 is finished or the global all-opened flag is set, and most queries stop
 * at the first unavailable stage. UpdateChampInfo pushes the rating points into available stages
 * and sets the finished flag once the last stage finishes.
 */
import java.util.ArrayList;

public class ChampObject 
{
	ChampObject()
	{			
		m_bChampionshipFinished = false;
		m_iRatingPoints = 0;
	}

	ArrayList m_StageList = new ArrayList();
	/**
	 * Only set to true by UpdateChampInfo; LoadChunkGeneral restores it from the save.
	 */
	boolean m_bChampionshipFinished;
    int m_iRatingPoints;

    void AddStage(ChampStage Stage)
	{
		if (Stage != null)
		{
			m_StageList.add(Stage);
		}
	}

    public void SaveChunkGeneral(FileChunk cParentFC)
    {
        // Layout: stage count, each stage's data, then the finished flag, then rating points;
        // LoadChunkGeneral reads them back in this order.
        cParentFC.SaveInt(m_StageList.size());

        for (int i = 0; i < m_StageList.size(); i++)
        {
            System.out.println("Save Stage " + i);
            ChampStage stage = (ChampStage )m_StageList.get(i);

            stage.SaveChunkGeneral(cParentFC);
        }

        cParentFC.SaveBool(m_bChampionshipFinished);
        cParentFC.SaveInt(m_iRatingPoints);
    }

    public void LoadChunkGeneral(FileChunk cParentFC)
    {
        int nSize = cParentFC.LoadInt();

        for (int i = 0; i < nSize; i++)
        {
            System.out.println("Load Stage " + i);
            ChampStage stage = new ChampStage();

            stage.LoadChunkGeneral(cParentFC);

            m_StageList.add(stage);
        }

        m_bChampionshipFinished = cParentFC.LoadBool();
        m_iRatingPoints = cParentFC.LoadInt();
    }

    public void AddRatingPoints(int nAdd)
    {
        m_iRatingPoints += nAdd;
    }

    // updates stages & tracks with rating points.
    public void UpdateChampInfo()
    {
        for (int i = 0; i < m_StageList.size(); i++)
        {
            ChampStage stage = (ChampStage )m_StageList.get(i);

            if (!IsStageAvailable(i))	// if current stage and the previous are not finished
            {							// we don't need (can't) update next stages
                break;
            }

            // Every available stage gets the same point total, which can enable tracks whose
            // threshold it reaches.
            stage.UpdateChampInfo(m_iRatingPoints);
        }

        if (!m_bChampionshipFinished)
        {
            // Only the last stage decides completion.
            ChampStage lastStage = (ChampStage )m_StageList.get(m_StageList.size() - 1);

            if (lastStage != null)
            {
                if (lastStage.IsFinished())
                {
                    m_bChampionshipFinished = true;
                }
            }
        }
    }

    public int GetMaximumAvailableStage()
    {
        // Gives the 1-based count of leading available stages, never below 1; for example, stages
        // 0 and 1 available and stage 2 locked gives 2.
        int nStageNum = 1;
        for (int i = 0; i < m_StageList.size(); i++)
        {
            if (!IsStageAvailable(i))
            {
                break;
            }

            nStageNum = i + 1;
        }

        return nStageNum;
    }

    boolean IsChampionshipFinished()
    {
        return m_bChampionshipFinished;
    }

    public boolean IsStageAvailable(int nStageNum)
    {
        if (nStageNum > m_StageList.size() - 1)
        {
            return false;
        }

        if (nStageNum < 0)
        {
            return false;
        }

        if (nStageNum == 0)
        {
            return true;
        }

        ChampStage prevStage = GetStageByNum(nStageNum - 1);

        if (prevStage == null) return false;

        // For example, stage 2 opens once stage 1 reports IsFinished, or at once when all tracks
        // are opened globally.
        if (prevStage.IsFinished() || RallyGame.m_bAllTraceOpened)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public ChampTrack GetTrackByRaceID(String sRaceID)
    {
        // Returns the first match across stages in stage order.
        for (int i = 0; i < m_StageList.size(); i++)
        {
            ChampStage stage = (ChampStage )m_StageList.get(i);
            ChampTrack track = stage.GetTrackByRaceID(sRaceID);
            if (track != null)
            {
                return track;
            }
        }

        return null;
    }

    public ChampStage GetStageByNum(int nStageNum)
    {
        if (nStageNum > m_StageList.size() - 1 || nStageNum < 0)
        {
            return null;
        }

        ChampStage stage = (ChampStage )m_StageList.get(nStageNum);

        return stage;
    }

    /**
     * Collects every stage's tracks in the region, regardless of availability.
     */
    public ArrayList GetTracksForRegion(int nRegion)
    {
        ArrayList vFinal = new ArrayList();

        for (int i = 0; i < m_StageList.size(); i++)
        {
            ChampStage stage = (ChampStage )m_StageList.get(i);

            if (stage != null)
            {
                ArrayList vTracks = stage.GetTracksForRegion(nRegion);

                vFinal.addAll(vTracks);
            }
        }

        return vFinal;
    }

    public java.util.Vector GetAvailableTracksList()
    {
        java.util.Vector vReturn = new java.util.Vector();
        int j, q;
        ChampStage  stage;
        ArrayList   vTracks;
        ChampTrack  track;

        for( j = 0 ; j <  m_StageList.size() ; ++j )
        {
                stage = (ChampStage)m_StageList.get( j );

                if( false == IsStageAvailable( j ) )
                            break;

                vTracks = stage.GetTracks( true);

                for (q = 0; q < vTracks.size(); q++)
                {
                        track = (ChampTrack)vTracks.get( q );
                        if( ( null != track ) && track.IsEnabled() )
                        {
                                vReturn.add( vTracks.get( q ) );
                        }
                }
        }

        return vReturn;
    }
}
