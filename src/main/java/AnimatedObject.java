/**
 * A mesh that loops an animation sequence with an optional looping sound. When no sequence name is
 * set, OnCreate builds an "all" sequence over every frame, applies the frequency, and starts
 * playback unless autostart is disabled. Stop detaches the sound and halts the animation, and the
 * toggle chooses by whether anything is playing.
 */
public class AnimatedObject extends MeshObject implements iact_StartStop 
{
	public String sLoopSound 	= null;

	public String sSequenceName		= null;
	
	public float  fAnimFreq 		= 30.0f;
	public String sAnimElement 		= "";
	
	public boolean bDisableAutostart 	= false;
	
	int nAnim = -1;
	int nSound = 0;
	
  	void OnCreate() 
	{
		bSG = true;
		ClearFlag( 0x04 );
		ClearFlag( 0x02 );
		
		if( sSequenceName == null )
		{
			InitAnimSeq("all", 0, (int)this.GetNumFrames()-1);
			sSequenceName = "all";
		}
		
		SetAnimFreq( sSequenceName, fAnimFreq );
		SetLighting( true );
		
		
		if( !bDisableAutostart )
			Start();
	}
  
  	public void OnDestroy() 
  	{
  		Stop();
	}
	
  	public void Start() 
  	{
  		PlayAnim( sAnimElement, sSequenceName, -1 );
  		if( sLoopSound != null )
			nSound = AttachSound( sLoopSound );	
  	}
  
  	public void Stop() 
  	{
		if( nSound != 0 )
		{
  			DetachSound( nSound );
			nSound = 0;
		}
		
  		StopAnim("");
	}
  
  	public void ToggleStartStop() 
  	{
  		if(IsPlaying(""))
		{
  			Stop();
  		}
  		else
		{
  			Start();
		}
  	}
	
	public void OnAudioReinitialize()
	{
		if( nSound != 0 )
		{
			// The sound is reattached only if one was attached before the audio reset.
			nSound = AttachSound( sLoopSound );	
		}
	}
}
