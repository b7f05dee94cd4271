/**
 * Pitch rises linearly from fBaseRPM instead of being RPM divided by base RPM.
 */
class XFaderAdvancedPitch extends XFader
{
  // Upper RPM of the pitch range.
  float  fBaseRPMMax = 1.00f;

  XFaderAdvancedPitch( ControlObject cCarP, String WaveNameP,
    boolean bMinP, float fMinP, float fXFadeMinP, 
    boolean bMaxP, float fXFadeMaxP, float fMaxP, 
    float fGainP,
    float fBaseRPMP, float fBaseRPMPMax,
    float fSoundMin,float   fSoundMax,
    float fVolumeOutside,float fVolumeInside 

    )
  {
    // The name is empty, so XFaderRow.GetXFader finds this fader only for an empty name.
    super( cCarP, WaveNameP, "", bMinP, fMinP, fXFadeMinP, 
      bMaxP, fXFadeMaxP, fMaxP,
      fGainP, fBaseRPMP,fSoundMin,	    fSoundMax, fVolumeOutside,fVolumeInside );
    // Set other sound basics..
    fBaseRPMMax = fBaseRPMPMax;
  };
  float GetPitchValue( float fRPM )
  {
     // Calculate current frequency.
    float fPitch = fBaseRPM; 
    // Guards against dividing by zero. With a base of 1000, a max of 2000 and an RPM of 500, the
    // pitch is 1000 + 500/1000 = 1000.5.
    if( fBaseRPMMax - fBaseRPM != 0.0f )
      fPitch += (fRPM)/(fBaseRPMMax - fBaseRPM);
    // And return value.
    return fPitch;
  };
}//...XFaderAdvancedPitch.
