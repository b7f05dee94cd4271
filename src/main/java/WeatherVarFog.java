/**
 * A fog colour with three channels, each stored as a renderer variable name and a float value.
 * Values are copied or blended channel by channel. Apply pushes each value to its named renderer
 * variable and all three together to the module's fog colour.
 */
class WeatherVarFog extends WeatherVar
{
  WeatherVarFog(){}
  WeatherVarFog( String sR, float fR, String sG, float fG, String sB, float fB )
  {
    m_sNameR = new String( sR );
    m_fR = fR;
    m_sNameG = new String( sG );
    m_fG = fG;
    m_sNameB = new String( sB );
    m_fB = fB;
  }
  public Object clone()
  {
    WeatherVarFog cNew = new WeatherVarFog( m_sNameR, m_fR, m_sNameG, m_fG,m_sNameB, m_fB );
    return cNew;
  }  
  public void Set( WeatherVar cFrom )
  {
    if( !(cFrom instanceof WeatherVarFog) )
      return;
    m_fR = ((WeatherVarFog)cFrom).m_fR;
    m_fG = ((WeatherVarFog)cFrom).m_fG;
    m_fB = ((WeatherVarFog)cFrom).m_fB;
  }
  
  /**
   * Each channel is blended linearly without clamping: R from 0.2 to 0.6 at fT 0.25 gives 0.2 +
   * 0.4 * 0.25 = 0.3, and an fT above 1 extrapolates.
   */
  public void InterpolateLinearFromTo( WeatherVar cFrom, WeatherVar cTo, float fT )
  {
    if( !(cFrom instanceof WeatherVarFog) || !(cTo instanceof WeatherVarFog) )
      return;
    float fFrom = ((WeatherVarFog)cFrom).m_fR;
    float fTo = ((WeatherVarFog)cTo).m_fR;
    m_fR = fFrom + (fTo - fFrom) * fT;

    fFrom = ((WeatherVarFog)cFrom).m_fG;
    fTo = ((WeatherVarFog)cTo).m_fG;
    m_fG = fFrom + (fTo - fFrom) * fT;

    fFrom = ((WeatherVarFog)cFrom).m_fB;
    fTo = ((WeatherVarFog)cTo).m_fB;
    m_fB = fFrom + (fTo - fFrom) * fT;
  }
  
  public void Apply( TrackModule cModule, Weather cWeather )
  {
    Renderer.SetVarFloat( m_sNameR, m_fR );
    Renderer.SetVarFloat( m_sNameG, m_fG );
    Renderer.SetVarFloat( m_sNameB, m_fB );
    cModule.FogSetColor( m_fR, m_fG, m_fB );  
  }  
  /**
   * Two fogs match only when all three channel names are equal; their values are ignored.
   */
  public boolean equals( WeatherVar cVar )
  {
    if( cVar instanceof WeatherVarFog )
    {
      if( m_sNameR.equals( ((WeatherVarFog)cVar).m_sNameR ) && m_sNameG.equals( ((WeatherVarFog)cVar).m_sNameG ) && m_sNameB.equals( ((WeatherVarFog)cVar).m_sNameB ) )
        return true;    
      return false;
    }
    return false;  
  }
  
  String m_sNameR = null;
  float m_fR = 0.0f;
  
  String m_sNameG = null;
  float m_fG = 0.0f;

  String m_sNameB = null;
  float m_fB = 0.0f;
  
}
