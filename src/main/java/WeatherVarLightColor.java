/**
 * A red, green and blue colour that Apply forwards to the Weather object for the cars' lights. It
 * is copied and blended per channel like the other variables.
 */
class WeatherVarLightColor extends WeatherVar
{
  WeatherVarLightColor( float fR, float fG, float fB )
  {
    m_fR = fR;
    m_fG = fG;
    m_fB = fB;
  }
  
  /**
   * Each channel moves linearly from cFrom to cTo. For example, G going from 1.0 to 0.4 at fT 0.5
   * becomes 1.0 - 0.6 * 0.5 = 0.7.
   */
  public void InterpolateLinearFromTo( WeatherVar cFrom, WeatherVar cTo, float fT )
  {
    if( !(cFrom instanceof WeatherVarLightColor) || !(cTo instanceof WeatherVarLightColor) )
      return;
    
    float fFrom = 0.0f;
    float fTo = 0.0f;
    fFrom = ((WeatherVarLightColor)cFrom).m_fR;
    fTo = ((WeatherVarLightColor)cTo).m_fR;
    m_fR = fFrom + (fTo - fFrom) * fT;
    fFrom = ((WeatherVarLightColor)cFrom).m_fG;
    fTo = ((WeatherVarLightColor)cTo).m_fG;
    m_fG = fFrom + (fTo - fFrom) * fT;    
    fFrom = ((WeatherVarLightColor)cFrom).m_fB;
    fTo = ((WeatherVarLightColor)cTo).m_fB;
    m_fB = fFrom + (fTo - fFrom) * fT;
  }
  
  public void Set( WeatherVar cFrom )
  {
    if( !(cFrom instanceof WeatherVarLightColor) )
      return;
    m_fR = ((WeatherVarLightColor)cFrom).m_fR;
    m_fG = ((WeatherVarLightColor)cFrom).m_fG;
    m_fB = ((WeatherVarLightColor)cFrom).m_fB;  
  }
   
  public Object clone()
  {
    WeatherVarLightColor cNew = new WeatherVarLightColor( m_fR, m_fG, m_fB );     
    return cNew;
  }
  
  static Vector l_vDir = new Vector();
  static Vector l_vAxis = new Vector();

  public void Apply( TrackModule cModule, Weather cWeather )
  {
    cWeather.SetupCarsLightsColors( m_fR, m_fG, m_fB );
  }
  
  public boolean equals( WeatherVar cVar )
  {
    // Matches any other light colour, whatever its channel values.
    return( cVar instanceof WeatherVarLightColor );
  }
    
  /**
   * All three channels default to 1.0.
   */
  float m_fR = 1.0f;
  float m_fG = 1.0f;
  float m_fB = 1.0f;
}
