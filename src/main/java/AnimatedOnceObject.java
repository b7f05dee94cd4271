/**
 * A mesh that waits fTimeDelay, plays its sequence once at frequency 15 with a sound, and after
 * the animation length stops the sound, hides itself and deactivates. It is activated
 * independently of the module grid with wide fixed extents.
 */
public class AnimatedOnceObject extends MeshObject 
{
	public String sSound = "Data/Sounds/Transporter.wav";	

	float fTimeDelay = 4.0f;
	String sSequenceName = null;
	int nAnim = -1;
	int nSound = 0;


	AnimatedOnceObject()
	{
  		sSequenceName	= "Start";
  	}

  	public void OnCreate() 
	{
    	super.OnCreate();
		bSG = true;
        ClearFlag( 0x04 );  
		ClearFlag( 0x02 );

   		if( sSequenceName == null )
    	{
		 	InitAnimSeq("all", 0, (int)this.GetNumFrames()-1);
		 	sSequenceName = "all";
    	}
		
		SetLighting( true );

		ActivateOnModuleGridIndependent();
		Vector vP1 = new Vector( -10000.0f, 0.0f, -10000.0f);
		Vector vP2 = new Vector( 10000.0f, 0.0f, 10000.0f);
	  	SetExtents( vP1, vP2 );

		CallMethodIn( "StartAnimOnce", fTimeDelay );
	}
  
  	void End()
  	{
  		if( nSound != 0 )
  			StopWave(nSound);
  		
    	EnableRendering( false );
    	DeactivateOnModuleAlways();
	}
	
  	void StartAnimOnce()
  	{
  		SetAnimFreq( sSequenceName, 15.0f );
  		PlayAnim( sSequenceName, 1 );
  		CallMethodIn( "End", GetAnimLength( sSequenceName ) );

  		nSound =  PlayWave( sSound, false);
  	}
	
	long l_nWavePos = -1;
	
	/**
	 * Records the playback position before an audio reset so that OnAudioReinitialize can resume
	 * the wave there; -1 means there is nothing to resume.
	 */
	public void OnAudioPreReinitialize()
	{
		if( nSound != 0 && IsWavePlaying( nSound ) )
		{
			l_nWavePos = GetPlayingWavePos( nSound );
		}
	}
	
	public void OnAudioReinitialize()
	{
		if( l_nWavePos != -1 )
		{
			nSound = PlayWaveFromPos( sSound, (int)l_nWavePos, false );
		}
		
		l_nWavePos = -1;
	}
}
