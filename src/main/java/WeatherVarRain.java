/**
 * A rain percentage that is copied and linearly blended between states like the other variables.
 */
class WeatherVarRain extends WeatherVar
{
  WeatherVarRain( float fPercentage ) 
  { 
    m_fPercentage = fPercentage; 
  }
  public Object clone()
  {
    WeatherVarRain cNew = new WeatherVarRain( m_fPercentage );     
    return cNew;
  }    
  public void Set( WeatherVar cFrom )
  {
    if( !(cFrom instanceof WeatherVarRain) )
      return;
    m_fPercentage = ((WeatherVarRain)cFrom).m_fPercentage;
  }
  
  public void InterpolateLinearFromTo( WeatherVar cFrom, WeatherVar cTo, float fT )
  {
    if( !(cFrom instanceof WeatherVarRain) || !(cTo instanceof WeatherVarRain) )
      return;
    float fFrom = ((WeatherVarRain)cFrom).m_fPercentage;
    float fTo = ((WeatherVarRain)cTo).m_fPercentage;
    // Rain going from 0 to 80 at fT 0.25 gives 20. The result is not clamped to any range.
    m_fPercentage = fFrom + (fTo - fFrom) * fT;
  }
  
  public void Apply( TrackModule cModule, Weather cWeather )
  {
  }

  public boolean equals( WeatherVar cVar )
  {
    // Every rain variable matches every other one.
    return( cVar instanceof WeatherVarRain );
  }
    
  float m_fPercentage = 0.0f;
};
