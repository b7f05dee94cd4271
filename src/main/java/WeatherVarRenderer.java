/**
 * One named renderer variable whose value is a boxed Float, Integer or String. That type is fixed
 * when the script is loaded and chooses the branch taken in Set, InterpolateLinearFromTo and
 * Apply. Apply then calls the matching Renderer setter by name.
 */
class WeatherVarRenderer extends WeatherVar
{
  WeatherVarRenderer()
  {
  }
  WeatherVarRenderer( String sName, Object cValue )
  {
    m_sName = new String( sName );
    m_cValue = cValue;
  }
  public Object clone()
  {
    WeatherVarRenderer cNew = new WeatherVarRenderer( m_sName, m_cValue );     
    return cNew;
  }
  public void Set( WeatherVar cFrom )
  {
    if( !(cFrom instanceof WeatherVarRenderer) )
      return;
    // The branch follows this variable's own type and casts cFrom's value to that type, so both
    // are expected to hold the same type. Only the String case checks both sides.
    if( m_cValue instanceof Float )
      m_cValue = new Float(((Float)((WeatherVarRenderer)cFrom).m_cValue).floatValue() );
    if( m_cValue instanceof Integer )
      m_cValue = new Integer(((Integer)((WeatherVarRenderer)cFrom).m_cValue).intValue() );    
    if( m_cValue instanceof String && ((WeatherVarRenderer)cFrom).m_cValue instanceof String )
      m_cValue = new String( (String)((WeatherVarRenderer)cFrom).m_cValue );    
  }
  
  public void InterpolateLinearFromTo( WeatherVar cFrom, WeatherVar cTo, float fT )
  {
    if( !(cFrom instanceof WeatherVarRenderer) || !(cTo instanceof WeatherVarRenderer) )
      return;
    if( m_cValue instanceof Float )
    {
      float fFrom = ((Float)((WeatherVarRenderer)cFrom).m_cValue).floatValue();
      float fTo = ((Float)((WeatherVarRenderer)cTo).m_cValue).floatValue();
      float fNew = fFrom + (fTo - fFrom) * fT;
      m_cValue = new Float( fNew );
    }
    if( m_cValue instanceof Integer )
    {
      int nFrom = ((Integer)((WeatherVarRenderer)cFrom).m_cValue).intValue();
      int nTo = ((Integer)((WeatherVarRenderer)cTo).m_cValue).intValue();
      // The blend is computed as a float and truncated toward zero, so going from 10 to 15 at fT
      // 0.5 gives 12.5 and stores 12.
      int nNew = (int)(nFrom + (nTo - nFrom) * fT);
      m_cValue = new Integer( nNew );
    }
    // Strings are not blended; the value becomes cFrom's string whatever fT is.
    if( m_cValue instanceof String )
    {
      String sFrom = ((String)((WeatherVarRenderer)cFrom).m_cValue);
      String sTo = ((String)((WeatherVarRenderer)cTo).m_cValue);
      m_cValue = new String( sFrom );
    }
  }
  
  public void Apply( TrackModule cModule, Weather cWeather )
  {
    // apply renderers vars
    if( m_cValue instanceof Float ) 
  	  Renderer.SetVarFloat( m_sName, ((Float)m_cValue).floatValue() );

    if( m_cValue instanceof Integer ) 
      Renderer.SetVarInt( m_sName, ((Integer)m_cValue).intValue() );    
    
    if( m_cValue instanceof String ) 
      Renderer.SetVarString( m_sName, (String)m_cValue );
  }
  
  public boolean equals( WeatherVar cVar )
  {
    // Renderer variables match by name only.
    if( cVar instanceof WeatherVarRenderer )
      return m_sName.equals( ((WeatherVarRenderer)cVar).m_sName );
    return false;  
  }
  public String toString()
  {
    // The name appears in the error that WeatherState logs when no matching variable is found.
    return super.toString() + " <"+ m_sName +">";
  }

  String m_sName = null;
  Object m_cValue = null;
}
