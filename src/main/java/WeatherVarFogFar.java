/**
 * Scales the module's fog far distance by a factor of the Weather's original fog far distance. The
 * factor is copied and blended like a single float.
 */
class WeatherVarFogFar extends WeatherVar
{
  WeatherVarFogFar( float fFar ) 
  { 
    m_fFar = fFar; 
  }
  public Object clone()
  {
    WeatherVarFogFar cNew = new WeatherVarFogFar( m_fFar );
    return cNew;
  }  
  public void Set( WeatherVar cFrom )
  {
    if( !(cFrom instanceof WeatherVarFogFar) )
      return;
    m_fFar = ((WeatherVarFogFar)cFrom).m_fFar;
  }
  
  public void InterpolateLinearFromTo( WeatherVar cFrom, WeatherVar cTo, float fT )
  {
    if( !(cFrom instanceof WeatherVarFogFar) || !(cTo instanceof WeatherVarFogFar) )
      return;
    float fFrom = ((WeatherVarFogFar)cFrom).m_fFar;
    float fTo = ((WeatherVarFogFar)cTo).m_fFar;
    m_fFar = fFrom + (fTo - fFrom) * fT;
  }
  
  public void Apply( TrackModule cModule, Weather cWeather )
  {
    // A factor of 0.5 with an original far distance of 1000 sets the fog far to 500. The default
    // factor of 1.0 keeps the original distance.
    cModule.FogSetFar( cWeather.GetOriginalFogFar() * m_fFar );
  }

  public boolean equals( WeatherVar cVar )
  {
    // Any FogFar matches any other, so FindVar pairs the first FogFar found in each state.
    return( cVar instanceof WeatherVarFogFar );
  }
  float m_fFar = 1.0f;
  
}
