/**
 * A sun height factor. Apply turns the sun on only when the factor is positive. It then tilts the
 * Weather's original sun direction by an angle proportional to the factor and passes the result to
 * the module's sky.
 */
class WeatherVarSun extends WeatherVar
{
  WeatherVarSun( float fSunHeight )
  {
    m_fSunHeight = fSunHeight;
  }

  public void InterpolateLinearFromTo( WeatherVar cFrom, WeatherVar cTo, float fT )
  {
    if( !(cFrom instanceof WeatherVarSun) || !(cTo instanceof WeatherVarSun) )
      return;
    float fFrom = ((WeatherVarSun)cFrom).m_fSunHeight;
    float fTo = ((WeatherVarSun)cTo).m_fSunHeight;
    m_fSunHeight = fFrom + (fTo - fFrom) * fT;
  }

  public void Set( WeatherVar cFrom )
  {
    if( !(cFrom instanceof WeatherVarSun) )
      return;
    m_fSunHeight = ((WeatherVarSun)cFrom).m_fSunHeight;
  }

  public Object clone()
  {
    WeatherVarSun cNew = new WeatherVarSun( m_fSunHeight );     
    return cNew;
  }

  /**
   * Scratch vectors shared by all instances and reused on every Apply, so Apply creates no vectors
   * of its own.
   */
  static Vector l_vDir = new Vector();
  static Vector l_vAxis = new Vector();

  public void Apply( TrackModule cModule, Weather cWeather )
  {
    cModule.SkySunEnable( m_fSunHeight > 0.0f ? true : false );
    // get sun dir
    l_vDir.Set( cWeather.GetOriginalSun() );
    
    // get some axe on horizont
    float fDir = cWeather.GetOriginalSunDir() * m_fSunHeight;
    // The axis (z, 0, -x) is horizontal and perpendicular to the sun direction, since x*z + 0 -
    // z*x = 0. Rotating about it raises or lowers the sun.
    l_vAxis.Set( l_vDir.fZ, 0.0f, -l_vDir.fX );
    
    // Converts radians to degrees, so an angle of 0.5 radians becomes about 28.65 degrees.
    fDir *= 180.0 / 3.1415926535897932384626433832795;
    
    // and rotate sun direction
    GameObject.RotateVector( l_vDir, fDir, l_vAxis, l_vDir );
    
    // set new sun direction
    cModule.SkySetSunDir( l_vDir.fX, l_vDir.fY, l_vDir.fZ );
  }

  public boolean equals( WeatherVar cVar )
  {
    return( cVar instanceof WeatherVarSun );
  }

  float m_fSunHeight = 1.0f;
};
