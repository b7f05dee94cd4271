/**
 * Stores a displacement range and a single fader gain, copied unchanged.
 */
class XFaderWhineModifier
{  
  // Movement of control object parameter by wheels, it is modyfied by this modifier object.
  float  m_fMinDisplacement = 0.0f;
  float  m_fMaxDisplacement = 0.0f;

  // Gain of fader connected with this modifier.
  float  m_fGainFader = 1.0f;
  // Contructor, make new object for modifier with given parameters.
  XFaderWhineModifier( float fMinDisp, float fMaxDisp, float fGain )
  {
    m_fMinDisplacement = fMinDisp;
    m_fMaxDisplacement = fMaxDisp;
    m_fGainFader = fGain;
   };
}//...XFaderWhineModifier.
