/**
 * Holds a displacement range together with two fader gains and an RPM coefficient. The constructor
 * copies the values unchanged.
 */
class XFaderModifier
{  
  // Movement of control object parameter by wheels, it is modyfied by this modifier object.
  float  m_fMinDisplacement = 0.0f;
  float  m_fMaxDisplacement = 0.0f;

  // XFaders reacting on this modifier.
  // Gain of centersphere fader and right fader connected with this XFader.
  float  m_fGainXCenterFader = 1.0f;
  float  m_fGainXRightFader = 1.0f;
  // Coefficient modifying RPM.
  float m_fRPMCoeff = 1.0f;
  // Contructor, make new object for modifier with given parameters.
  XFaderModifier( float fMinDisp, float fMaxDisp, float fLower, float fHigher, float fRPMCoeff )
  {
    m_fMinDisplacement = fMinDisp;
    m_fMaxDisplacement = fMaxDisp;
    // fLower is stored as the center fader gain and fHigher as the right fader gain.
    m_fGainXCenterFader = fLower;
    m_fGainXRightFader = fHigher;
    m_fRPMCoeff = fRPMCoeff;
   };
}//...XFaderModifier.
