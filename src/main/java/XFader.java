class XFader extends XFaderEvaluator
{
  /**
   * Set to false here and not changed anywhere in this class.
   */
  boolean   bPitch = false;
  // Selected given wave for treat.
  public String sWaveName = null;
  // Handle to sound object.
  int       iSound = 0;
  // Car moved management object
  ControlObject cCar = null;

  // Recalculated transform of parent sound.
  Vector    l_vTrans = new Vector();
  // temporary string.
  String    s = null;
  // Name of this XFader.
  String    sXFaderName = null;


   float        m_fSoundMin,m_fSoundMax;

  float        m_fVolumeOutside = 0.0f;
  float        m_fVolumeInside = 1.0f;
  // Is camera inside engine or outside ?
  boolean            m_bCameraInside = false;

  XFader( ControlObject cCarP, String WaveNameP, String sXFaderNameP,
    boolean bMinP, float fMinP, float fXFadeMinP, 
    boolean bMaxP, float fXFadeMaxP, float fMaxP, 
    float fGainP, float fBaseRPMP,float fSoundMin,float   fSoundMax, float fVolumeOutside,float fVolumeInside ) 
  {
    // Set basic three values.
    super( bMinP, fMinP, fXFadeMinP, bMaxP, fXFadeMaxP, fMaxP, fGainP, fBaseRPMP );
    // Find link to object.
    cCar = cCarP;
    // Allocate string for WaveName.
    sWaveName = WaveNameP;
	// This is a separate String built from sWaveName. Nothing else in this class reads it.
	s = new String( sWaveName );

    // These must be set before Reinitialize(), which passes them to AttachSound.
    m_fSoundMin = fSoundMin;
    m_fSoundMax = fSoundMax;

    // Recalculate parent to child position for sound, create sound for position.
    Reinitialize();
    // The name and the two volumes are set after Reinitialize(), which does not read them.
    // GetGainValue does read the volumes, so Update must not run before construction finishes.
    sXFaderName = sXFaderNameP;
    m_fVolumeOutside = fVolumeOutside;
    m_fVolumeInside = fVolumeInside;
  };//...XFader constructor.


  XFader( ControlObject cCarP, String WaveNameP,String sXFaderNameP,
    boolean bMinP, float fMinP, float fXFadeMinP, 
    boolean bMaxP, float fXFadeMaxP, float fMaxP, 
    float fGainP, float fBaseRPMP,float fSoundMin,float   fSoundMax) 
{
    // Inside and outside volumes default to 1.0, so the gain is the same for every camera.
    this( cCarP, WaveNameP, sXFaderNameP, bMinP, fMinP, fXFadeMinP, 
    bMaxP, fXFadeMaxP, fMaxP, 
    fGainP, fBaseRPMP, fSoundMin, fSoundMax, 1.0f, 1.0f );
  }


  /**
   * Any sound already attached is detached first, so repeated calls keep at most one sound
   * attached. cCar must be a CarInRace, or the cast below throws. The new sound is stopped
   * straight after attaching, so it stays silent until Update starts it.
   */
  void Reinitialize()
  {
    // Register Sound.
    // If object isn't NULL.
    if( iSound != 0 )
    {
      cCar.DetachSound( iSound );
      iSound = 0;
    }//if object isn't NULL.
    l_vTrans.Set(0,
			((CarInRace)cCar).fEngineTransY,
			((CarInRace)cCar).fEngineTransZ );
    



    iSound = cCar.AttachSound( sWaveName, l_vTrans,m_fSoundMin,	    m_fSoundMax );
    cCar.StopSound( iSound );
  }

  // Recalculate SoundFXs for the given camera.
  void 	CameraChanged( int iCamera )
  {
    // Rewrite sound effect.
    if( iSound != 0 && cCar != null )
    {
      // Remove all old sound effects.
      GameObject.RemoveAllSoundFXs( iSound );
      // Convert up pointer.
      if( cCar instanceof CarInRace )
      {
        // Get CarInRace object.
        CarInRace cCR = (CarInRace)cCar;
    
          // Adds parametric equalizer by camera.
          if (!cCR.m_bNoSoundEffect &&
          EngineSounds.GetSEFreq( iCamera ) != -1.0f )
        {
          GameObject.AddSoundFXParamEQ( iSound, EngineSounds.GetSEFreq( iCamera ),
            EngineSounds.GetSEBand( iCamera ), EngineSounds.GetSEGain(iCamera) );                                      
        }//if equalizer frequency is set.
      }//if( cCar instanceof CarInRace )
    }//if it isnt NULL.
    // Set even when there is no sound or car, so GetGainValue always follows the latest camera.
    m_bCameraInside = CarCamera.IsCameraInsideSounds( iCamera );
  };


  float  GetGainValue( float fRPM )
  {
   // Camera-dependent scaling. With a base gain of 0.8 and an inside volume of 0.5, the result is
   // 0.4.
   if (m_bCameraInside)
    return super.GetGainValue( fRPM )*m_fVolumeInside;
   else return super.GetGainValue( fRPM )*m_fVolumeOutside;
  };


  void        Stop() 
  {
    // The sound is only stopped when it is actually playing.
    if( iSound != 0 && cCar != null) 
    { 
      if( GameObject.IsSoundPlaying( iSound ) == true )
      {
        cCar.StopSound( iSound );
      }//if sound is playing.
    }//if sound is turned on.
  };


  /**
   * fVolume is the row gain that XFaderRow.Update passes in. The final volume is this fader's gain
   * times that row gain.
   */
  void 	Update( float fRPM, float fVolume )
  {
      // Calculate engine and volume gain.
  	float fGain = GetGainValue( fRPM );
         // And current frequency.
    float fPitch = GetPitchValue( fRPM );
     //Play back only if gain isn't zero!
    if( fGain == 0.0f )
    { 
      // If sound is turned on...
      if( iSound != 0 )
      {
        // Stop XFader sounds.
        cCar.StopSound( iSound );
      }//...if sound wasn't turned off.
    }//if gain is zero.
    else 
    //if gain isn't zero, engine sound must be running!
    {
      // Set sound volume by last volume of engine sound.
      if( iSound != 0 )
      {
        // If sound isn't playing.
        if( !GameObject.IsSoundPlaying( iSound ) 
          // and Engine is not freezed.
         && !cCar.GetModule().IsTimerFreezed()
         )
        {
          // Start playing sound.
          cCar.StartSound( iSound );
        }//if isn't sound playing.
        // If Engine has freezed timer, we must stop playing sound!
        if( cCar.GetModule().IsTimerFreezed() )
        {
          // While the timer is frozen, the sound is stopped every update, even straight after the
          // start check above. Volume and frequency are still written afterwards.
          Stop();
        }
        // Calculate full volume.
        float fV = fGain*fVolume;
        // Set calculated values.
        GameObject.SetSoundVolume( iSound, fV  );
        GameObject.SetSoundFrequency( iSound, fPitch );
      }//...if created correctly.
    }//...else.
  };//...Update()...
  /**
   * Detaches the sound and clears iSound, so a second call does nothing.
   */
  void delete() {
    if( iSound != 0 )
    {
      // Detach sound and free buffer.
      cCar.DetachSound( iSound );
      iSound = 0;
    }//if sound created correctly.
  }//...delete.
  
}//...class XFader.
