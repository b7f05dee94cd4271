/*
 * Collects saved race records for one race ID and lap count and keeps them ordered by race time,
 * shortest first. LoadBestTimes fills the list from the scan directories, or only from the ghost
 * file when one is set. UpdateBestTimes adds a driver's result and reports its place, and
 * ClearBestTimes deletes the files and reloads.
 */
import java.io.File;
import java.util.ArrayList;

class RaceBestTimes
{
	ArrayList m_Records = new ArrayList();
	String m_RaceID = null;
	String m_sGhostToRaceWith = null;
	int m_nLaps = 0;

	RaceBestTimes( RaceInfo cRaceInfo )
	{
		m_RaceID = cRaceInfo.m_sID;
		m_nLaps = cRaceInfo.m_nLapsCount;
		m_sGhostToRaceWith = cRaceInfo.m_sGhostToRaceWith;
	}

	public void LoadBestTimes()
	{
		m_Records.clear();

		// With no ghost set, every directory listed by the game logic is scanned.
		if( m_sGhostToRaceWith == null )
		{
			java.util.Vector aDirs = RallyGame.GetGameLogic().GetBestTimesScanDirs();
			for( int i = 0; i < aDirs.size(); i++ )
			{
				LoadDirBestTimes( (String)aDirs.get( i ) );
			}
		}
		else
		{
			RaceRecord record = new RaceRecord();
			record.Load( "", m_sGhostToRaceWith );

			m_Records.add(record);
		}
    //sort records
    for( int i = 0; i < m_Records.size()-1; i++ )
    {
      // Exchange sort: each earlier slot swaps with any later record that has a shorter time, so
      // slot i ends up holding the i-th shortest time.
      for( int j = i+1; j < m_Records.size(); j++ )
      {
        RaceRecord rec1 = (RaceRecord)m_Records.get(i);
        RaceRecord rec2 = (RaceRecord)m_Records.get(j);

        if( rec1.GetRaceTime() > rec2.GetRaceTime() )
        {
          m_Records.set( i, rec2 );
          m_Records.set( j, rec1 );
        }
      }
    }
	}

	public void LoadDirBestTimes( String sDir )
	{
	 	GameObject.CrashLog( "LoadDirBestTimes and DIR = " + sDir + "\n" );
		
		File cDir = new File( sDir );
		// A missing directory is created; if that fails, the call logs an error and returns
		// without loading anything.
		if( !cDir.exists() )
     if( !cDir.mkdirs() )
     {
			GameObject.CrashLogError( "RaceBestTimes: Can't create directory" );
     	return;
     }
     
 		File[] aFiles = cDir.listFiles();
    if( aFiles != null )
	    for( int i = 0; i < aFiles.length; i++ )
	    {
	      String sFile = aFiles[i].getName();
	      // Skips files that start with the superchamp prefix and any that do not end in .ri.
	      if( sFile.startsWith("superchamp" ) ) continue;
		  	if( !sFile.endsWith( ".ri" ) ) continue;
		 		RaceRecord record = new RaceRecord();
  		 	record.Load( sDir, sFile );
 	  	 	// Keeps only records of this race with the same lap count, and leaves out those whose
 	  	 	// info is FAKEAI.
 	  	 	if( record.m_RaceID != null && record.m_RaceID.equals( m_RaceID ) &&
               record.m_nLaps == m_nLaps )
  	  	{
      GameObject.CrashLog( "ADD RECORD = " + sFile + "\n" );
 		 			if ( record.m_sInfo.equals ("FAKEAI") == false )
      			m_Records.add( record );

    }
 		}        
	}

	public RaceRecord GetBest()
	{
		if ( m_Records == null ) return null;
		if ( m_Records.size() == 0 ) return null;
		
		// Index 0 holds the shortest time after sorting.
		return (RaceRecord) m_Records.get( 0 );
	}


	public int UpdateBestTimes( RaceDriver driver )
	{
		RaceRecord record = new RaceRecord();
		record.Load( driver );
    
		m_Records.add( record );

    //sort records
    for( int i = 0; i < m_Records.size()-1; i++ )
    {
      for( int j = i+1; j < m_Records.size(); j++ )
      {
        RaceRecord rec1 = (RaceRecord)m_Records.get(i);
        RaceRecord rec2 = (RaceRecord)m_Records.get(j);

        if( rec1.GetRaceTime() > rec2.GetRaceTime() )
        {
          m_Records.set( i, rec2 );
          m_Records.set( j, rec1 );
        }
      }
    }
        
		int iPlace = 0;
		// Searches every index, so the new record's place is found wherever it sorts.
		for( int i = 0; i < m_Records.size(); i++ )
			if ( m_Records.get(i) == record )
			{
				// Place is 1-based: with stored times 50 and 60, a new time of 55 sorts to index 1
				// and returns 2.
				iPlace = i + 1;
				break;
			}

		return iPlace;
	}

	int GetRecordsCount()
	{
		if (m_Records == null) return 0;

		return m_Records.size();
	}

	RaceRecord GetRecord( int i )
	{
		if ( m_Records == null ) return null;

		return (RaceRecord) m_Records.get( i );
	}

    void ClearBestTimes()
	{
      for( int i = 0; i < m_Records.size(); i++ )
      {
        RaceRecord cRec = (RaceRecord)m_Records.get(i);

        // The path joins the record's directory and file name directly, with no separator added
        // between them.
        File cFile = new File( cRec.m_DirName + cRec.m_FileName );
        cFile.delete();
      }

      // Reloading after the deletions leaves the list holding whatever matching records remain on
      // disk.
      LoadBestTimes();
	}
}
