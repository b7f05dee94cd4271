/**
 * Hiss fader with no behavior of its own: pitch rises linearly with RPM and gain follows the
 * inherited cross-fade curve.
 */
class XFaderHiss extends XFaderAdvancedPitch
 // Secondary sound object.
{
     /**
      * Forwards every argument unchanged; the parent attaches the sound and leaves it stopped.
      */
     XFaderHiss( ControlObject cCarP, String WaveNameP,
    boolean bMinP, float fMinP, float fXFadeMinP, 
    boolean bMaxP, float fXFadeMaxP, float fMaxP, 
    float fGainP,
    float fBaseRPMP, float fBaseRPMPMax,
    float fSoundMin,float   fSoundMax,
    float fVolumeOutside,float fVolumeInside 
    )
  {
    // Call parent constructor.
    super( cCarP, WaveNameP, 
    bMinP, fMinP, fXFadeMinP, 
    bMaxP, fXFadeMaxP, fMaxP, 
    fGainP,
    fBaseRPMP, fBaseRPMPMax,fSoundMin, fSoundMax,fVolumeOutside,fVolumeInside );
  };
}//...XFaderHiss.
