public class PilotTurnInfo extends PilotInfo
{
	public PilotTurnInfo()
	{
		nInfoType = PilotInfo._TYPE_TURN;
	};

	public float GetDistance()
	{
		return fDistance;
	}

	//Turn info
	public float fAngle = 0.0f;

	//TrackPoints, identifying position of the beginning & ending of the turn on the track
	public TrackPoint cFirstTurnPoint = null;
	public TrackPoint cLastTurnPoint = null;

	public int nTurnCourse = 0;	
	
	public String toString()
	{
		return "dist = " + GetDistance() + ", ang = " + fAngle + ", len = " + fLength + ", course = " + nTurnCourse;
	}
	
	public boolean GeneratePaceNotesData( TrackPoint point, float fAdditionalDistance )
	{
		m_aActions.clear();

		//Zaczynamy od ostrzezenia typu tur
		m_aActions.add( new CoDriverInfo(nInfoType) );
		
		//Wartosc bezwzgledna kata
		float absAngle = Math.abs( fAngle );
		
		//Dist & course to local vars
		float dist = fDistance + fAdditionalDistance;
		String courseInfo = CoDriver.GetTurnCourseInfo( nTurnCourse );

		//Distance info
		String distInfo = CoDriver.GetDistanceInfo( dist );
		if( distInfo != null )
		{
			m_aActions.add( new CoDriverSpeech(distInfo) );
			m_nDistanceNotePos = m_aActions.size()-1;
		}
		else
		{
			m_nDistanceNotePos = -1;
		}

		//Course 1 is announced before the turn type
		if( nTurnCourse == 1 && courseInfo != null )
			m_aActions.add( new CoDriverSpeech(courseInfo) );
		
		//Turn length
		if( fLength >= CoDriver.sm_fVeryLongTurnLen )
		{
			m_aActions.add( new CoDriverSpeech(CoDriver.sm_sVeryLongTurnInfo) );
		}
		else if( fLength >= CoDriver.sm_fLongTurnLen )
		{
			m_aActions.add( new CoDriverSpeech(CoDriver.sm_sLongTurnInfo) );
		}
		
		//Dodajemy typ zakretu
		
		//Hairpin
		if( absAngle > CoDriver.sm_fMinHairpinAngle && fLength < CoDriver.sm_fMaxHairpinLen )
		{
			m_aActions.add( new CoDriverSpeech(CoDriver.sm_sHairpinInfo) );
		}
		else	//Normal turn
		{
			//Compute length/angle ratio
			float turnRatio = fLength / absAngle;
			
			//Get turnRatio info, if available...
			String turnRatioInfo = CoDriver.GetTurnRatioInfo( turnRatio ); 
			if( turnRatioInfo != null )
			{
				m_aActions.add( new CoDriverSpeech(turnRatioInfo) );
			}
			else
			{
				GameObject.CrashLogError( "TurnRatioInfo not found!!!\n" );
			}
		}
		
		//Left or right...
		if( fAngle < 0 )
		{
			m_aActions.add( new CoDriverSpeech(CoDriver.sm_sLeftTurnInfo) );
		}
		else
		{
			m_aActions.add( new CoDriverSpeech(CoDriver.sm_sRightTurnInfo) );
		}
		
		//Other courses are announced after the turn type
		if( nTurnCourse != 1 && courseInfo != null )
		{
			m_aActions.add( new CoDriverSpeech(courseInfo) );
		}
		
		return true;
	}
	
	TrackPoint GetNextValidTrackPoint()
	{
		return cLastPoint;
	}
}
