// Implements math model of XFader object.
// Contains magic number fMin, fXFadeMin, fXFadeMax, fMax
// Contains information about range, where gain is nonzero
// Can tell what gain we should set for given RPM.
class XFaderEvaluator 
{
  boolean        bNoMin = false;
  float          fMin = 0.0f;
  float          fXFadeMin = 50.0f;

  boolean        bNoMax = false;
  float          fXFadeMax = 950.0f;
  float          fMax = 1000.0f;
    // "Magic" gain value, for max fader.
  float   	fGain = 1.0f;
  // Rpm when freqency is 1.00.
  float  fBaseRPM = 1000.0f;

  
  XFaderEvaluator( )
  {
  };
  void 	SetGain( float fGainP ) { fGain = fGainP; };

  float 	GetGain() { return fGain; };
  float    GetMax() { return fMax; };
  void        SetMax( float fMaxP ) { fMax = fMaxP; };
  float    GetFadeMax() { return fXFadeMax; };
  void        SetFadeMax( float fXFadeMaxP ) { fXFadeMax = fXFadeMaxP; };
  float    GetMin() { return fMin; };
  void        SetMin( float fMinP ) { fMin = fMinP; };
  float    GetFadeMin() { return fXFadeMin; };
  void        SetFadeMin( float fXFadeMinP ) { fXFadeMin = fXFadeMinP; };

  // Create XFader object, set all necessary values.
  XFaderEvaluator( 
    boolean bMinP, float fMinP, float fXFadeMinP, 
    boolean bMaxP, float fXFadeMaxP, float fMaxP, 
    float fGainP,
    float fBaseRPMP
    )
  {
    // Set basic XFader values.
    bNoMin = !bMinP;
    fMin = fMinP;
    fXFadeMin = fXFadeMinP;
    // With no lower limit, fMin and fXFadeMin are both 0, so the fade-in window (value < 0 and
    // value > 0) can never match.
    if( bNoMin ) 
    {
      fMin = 0.0f;
      fXFadeMin = 0.0f;
    }
    
    bNoMax = !bMaxP;
    fXFadeMax = fXFadeMaxP;
    fMax = fMaxP;
    // With no upper limit, fMax and fXFadeMax are both 0, so the fade-out window can never match
    // either.
    if( bNoMax )
    {
        fMax = 0.0f;
        fXFadeMax = 0.0f;
    }

    fBaseRPM = fBaseRPMP;
    // Set gain.
    fGain = fGainP;
  };
  // Return gainValue for concrete RPM.
  float  GetGainValue( float fValue )
  {
    {
      // Place in XFadeMin.
      if( fValue < (fXFadeMin + (fXFadeMin - fMin)) 
        && fValue > fMin ) 
      {
        // We are somewhere in fMin and fXFadeMin range.
        // Create sine for given max slope with normalized range.
        float fHalfMin = fXFadeMin - fMin;
        // The fade-in window runs from fMin to twice fXFadeMin minus fMin, with fXFadeMin as its
        // midpoint. With fMin 0 and fXFadeMin 50, the window is 0 to 100. The gain is 0 at 0,
        // fGain/2 at 50 and fGain at 100.
        float fRPMArg = fValue - fXFadeMin;
        float fSinArg = (float)(Math.PI * fRPMArg/(2.0f * fHalfMin));
        float fSin = (float)Math.sin( fSinArg );
        // Calculate gain value.
        return fGain/2 + ((fGain/2) * fSin);
      }//...if we have to fade in...
      // Place in XFadeMax.
      if( fValue  > (fXFadeMax - (fMax - fXFadeMax)) 
        && fValue < fMax) 
      {
        // We are somewhere in fXFadeMax and fMax range.
        // Create sine for given fade max.
        float fHalfMax = fMax - fXFadeMax;
        // The fade-out mirrors the fade-in around fXFadeMax. With fXFadeMax 950 and fMax 1000, the
        // window is 900 to 1000. The gain is fGain at 900, half at 950 and 0 at 1000.
        float fRPMArg = fValue - fXFadeMax;
        float fSinArg = (float)(Math.PI * fRPMArg/(2 * fHalfMax));
        float fSin = (float)Math.sin( fSinArg );
        // Calculate gain value.
        return fGain/2 - ((fGain/2) * fSin);
      }
      // Outside both fade ranges: silent beyond an active limit, full gain otherwise.
      if( ( !bNoMin && fValue <= fMin ) || ( !bNoMax && fValue >= fMax ) )
        return 0;
      // The fade-in check comes first, so if the two windows overlap, the fade-in curve wins.
      return fGain;
    }
  };

  /**
   * Pitch is 1.0 at fBaseRPM. With a base of 1000, an RPM of 2500 gives 2.5.
   */
  float 	GetPitchValue( float fRPM )
  {
    // Pitch relative to base RPM.
    float fPitch = fRPM / fBaseRPM; 
    // And return value.
    return fPitch;
  };
}//...class XFaderEvaluator.
