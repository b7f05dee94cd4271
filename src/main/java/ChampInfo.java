/*
 * Holds the championship tree (championships, their stages, their tracks) that is built from a
 * keyword script or restored from a save chunk, and answers progress queries over it. LoadScript
 * turns a flat keyword list into the tree. SaveChunkGeneral and LoadChunkGeneral pass the same
 * FileChunk down through ChampObject, ChampStage and ChampTrack in a fixed order, so the two must
 * stay mirrored. Championships unlock in list order: each one becomes available when the previous
 * one is finished.
 */
import java.util.ArrayList;

public class ChampInfo 
{
    static String m_ScriptFileName = "Data/logic/Champ/champ.scr";

    /**
     * ChampObject entries in script order; the list index is the championship number used by every
     * lookup.
     */
    ArrayList m_ChampList = new ArrayList();

    /**
     * Clearing comes first because LoadScript only appends.
     */
    boolean ResetChampInfo()
    {
        m_ChampList.clear();

        return LoadScript();
    }

    /**
     * Keywords are read in sequence: AddChamp opens a championship, AddStage opens a stage in it,
     * and AddTrack adds a track to that stage; other keywords are ignored.
     */
    boolean LoadScript()
    {
        System.out.println("Parse champ script");
        ChampObject  Champ = null;
        ChampStage   Stage = null;
        ChampTrack   Track = null;

        ParseKeyword Root = GameObject.ParseFile(m_ScriptFileName);

        if (Root != null)
        {
            System.out.println("Parse root succesed");
            for (ParseKeyword Key = Root; Key != null; Key = Key.GetNext())
            {
                System.out.println("Key = " + Key.GetName());
                if (Key.Equals("AddChamp"))
                {
                    // A new championship drops the current stage, so an AddTrack before its first
                    // AddStage fails.
                    Stage = null;

                    Champ = new ChampObject();

                    m_ChampList.add(Champ);
                }
                else if (Key.Equals("AddStage"))
                {
                    Track = null;

                    // A stage before any championship aborts with false, leaving the championships
                    // added so far in the list.
                    if (Champ == null) return false;

                    Stage = new ChampStage();

                    Champ.AddStage(Stage);
                }
                else if (Key.Equals("AddTrack"))
                {
                    if (Champ == null) return false;
                    if (Stage == null) return false;

                    Track = new ChampTrack();

                    // Parameter 0 is read as a string and parameter 1 as an int.
                    Track.InitTrack(Key.GetSParam(0), Key.GetIParam(1));

                    Stage.AddTrack(Track);
                }
            }
        }
        else
        {
            System.out.println("Parse root failed");
            GameObject.CrashLogError("Unable to parse " + m_ScriptFileName + "\n");
        }

        // True only if the last championship ended with a stage that has at least one track; a
        // failed parse returns false because Champ is still null.
        return Champ != null && Stage != null && Track != null;
    }

    public void SaveChunk(FileChunk cParentFC)
    {
        SGObjectsRepository.Reset();
        FileChunk cChampChunk = GameObject.NewChunk(EXRSGChunks._CHK_CHAMP_INFO, cParentFC);

        SaveChunkGeneral(cChampChunk);

        // The chunk object is deleted once its data is written.
        cChampChunk.delete();
    }

    public void LoadChunk(FileChunk cParentFC)
    {
        // Cleared first, so a chunk with the wrong ID leaves the list empty.
        m_ChampList.clear();

        FileChunk cFC = GameObject.LoadChunk(cParentFC);

        if (cFC.GetID() == EXRSGChunks._CHK_CHAMP_INFO)
        {
            LoadChunkGeneral(cFC);
        }

        cFC.delete();
    }

    public void SaveChunkGeneral(FileChunk cParentFC)
    {
        // Layout: championship count, then each championship's own data in list order.
        cParentFC.SaveInt(m_ChampList.size());

        for (int i = 0; i < m_ChampList.size(); i++)
        {
            System.out.println("Save Champ " + i);
            ChampObject champ = (ChampObject )m_ChampList.get(i);

            champ.SaveChunkGeneral(cParentFC);
        }

    }

    public void LoadChunkGeneral(FileChunk cParentFC)
    {
        // Reads exactly what SaveChunkGeneral wrote, in the same order.
        int nSize = cParentFC.LoadInt();

        for (int i = 0; i < nSize; i++)
        {
            System.out.println("Load Champ " + i);
            ChampObject champ = new ChampObject();

            champ.LoadChunkGeneral(cParentFC);

            m_ChampList.add(champ);
        }
    }

    // update champ checks stages & updates tracks with rating points
    public void UpdateChampInfo()
    {
        System.out.println("UpdateChampInfo");

        for (int i = 0; i < m_ChampList.size(); i++)
        {
            ChampObject champ = (ChampObject )m_ChampList.get(i);

            champ.UpdateChampInfo();

            // Stops after the first unfinished championship, so later ones are not updated.
            if (!champ.IsChampionshipFinished())	// if current champ.stage was not finished
            {										// we don't need to go on updating next champs
                break;
            }
        }
    }

    // returns track by race id from the given championship
    public ChampTrack GetTrackByRaceID(String sRaceID, int nChampNum)
    {
        ChampObject champ = GetChampionship(nChampNum);

        if (champ == null) return null;

        return champ.GetTrackByRaceID(sRaceID);
    }

    public ChampObject GetChampionship(int nChampNum)
    {
        // With an empty list, size minus 1 is -1, so every index returns null.
        if (nChampNum > m_ChampList.size() - 1 || nChampNum < 0)
        {
            return null;
        }

        ChampObject champ = (ChampObject )m_ChampList.get(nChampNum);

        return champ;
    }

    public ChampStage GetStageByNum(int nChampNum, int nStageNum)
    {
        System.out.println("GetStageByNum, size = " + m_ChampList.size());
        ChampObject champ = GetChampionship(nChampNum);

        if (champ == null) return null;

        return champ.GetStageByNum(nStageNum);
    }

    // when level finished, takes a place and calculates the rating points.
    public int OnFinishChampRace(int nChampNum, String sRaceID, int nPlaceTaken)
    {
        ChampTrack track = GetTrackByRaceID(sRaceID, nChampNum);

        if (track != null)
        {
            System.out.println("PLACE TAKEN!!! = " + nPlaceTaken);
            // Returns whatever TakePlace yields; an unknown race ID or championship number yields
            // 0.
            return track.TakePlace(nPlaceTaken);
        }
        else
            return 0;
    }

    public java.util.Vector GetAvailableTracksList()
    {
        java.util.Vector vReturn = new java.util.Vector();
        int i, j, q;
        ChampObject champ;
        ChampStage  stage;
        ArrayList   vTracks;
        ChampTrack  track;

        // Walks championships in order, collecting enabled tracks from each stage up to the first
        // unavailable stage, the same walk as ChampObject.GetAvailableTracksList.
        for( i = 0 ; i < m_ChampList.size() ; ++i )
        {
                champ = (ChampObject)m_ChampList.get( i );

                for( j = 0 ; j <  champ.m_StageList.size() ; ++j )
                {
                        stage = (ChampStage)champ.m_StageList.get( j );

                        if( false == champ.IsStageAvailable( j ) )
                                    break;

                        vTracks = stage.GetTracks( true );

                        for (q = 0; q < vTracks.size(); q++)
                        {
                                track = (ChampTrack)vTracks.get( q );
                                // The enabled check also filters the list that GetTracks returns
                                // unfiltered when all tracks are opened.
                                if( ( null != track ) && track.IsEnabled() )
                                {
                                        vReturn.add( vTracks.get( q ) );
                                }
                        }
                }

                // The first unfinished championship is still included, but no later ones are.
                if( false == champ.IsChampionshipFinished() )
                            break;
        }

        return vReturn;
    }

    public boolean InChampionshipAvailable(int nChampNum)
    {
        System.out.println("ChampList size = " + m_ChampList.size());

        if (nChampNum > m_ChampList.size() - 1)
        {
            return false;
        }

        if (nChampNum < 0)
        {
            return false;
        }

        // Championship 0 is available whenever the list is non-empty; any later one needs its
        // predecessor's finished flag.
        if (nChampNum == 0)
        {
            return true;
        }

        System.out.println("IsChampionshipAvailable");

        ChampObject prevChamp = GetChampionship(nChampNum - 1);

        if (prevChamp == null) return false;

        return prevChamp.m_bChampionshipFinished;
    }

    public boolean InChampionshipFinished(int nChampNum)
    {
        System.out.println("ChampList size = " + m_ChampList.size());

        if (nChampNum > m_ChampList.size() - 1)
        {
            return false;
        }

        if (nChampNum < 0)
        {
            return false;
        }

        ChampObject cChamp = GetChampionship(nChampNum);

        if (cChamp == null) return false;

        return cChamp.m_bChampionshipFinished;
    }


}
