/**
 * Holds one named weather preset: a list of WeatherVar objects read from a script by LoadScript,
 * plus wet, snowy and night flags. Other states are copied into it with the copy constructor or
 * Set, or blended into it with InterpolateLinearFromTo. Both pair variables across states through
 * FindVar and each variable's own equals. Apply then walks the list in order and lets each
 * variable push its values to the track module, the renderer or the Weather object.
 */
class WeatherState
{
  WeatherState( String sName )
  {
    m_sName = new String( sName );    
  }

  WeatherState( WeatherState cWS )
  {
    m_sName = new String( cWS.m_sName );
    m_aVars.clear();
    m_aVars.ensureCapacity( cWS.m_aVars.size() );    
    m_bWet = cWS.m_bWet;
    m_bSnowy = cWS.m_bSnowy;
    m_bNight = cWS.m_bNight;    
    // Each variable is cloned, so interpolating the new state never changes the source state's
    // variables.
    for( int i = 0; i < cWS.m_aVars.size(); i++ )
      m_aVars.addElement( ((WeatherVar)cWS.m_aVars.elementAt( i )).clone() );
  }
  
  boolean IsWetWeather() { return m_bWet; }
  boolean IsSnowyWeather() { return m_bSnowy; }
  boolean IsNight() { return m_bNight; }
  WeatherVar GetWeatherVar( int i )
  {
    if( m_aVars == null )
      return null;
    // Vector.elementAt throws ArrayIndexOutOfBoundsException when i is outside 0..size-1, so
    // callers loop up to size() to stay in range.
    return (WeatherVar)m_aVars.elementAt( i );
  }
  WeatherVar FindVar( WeatherVar cVarToFind )
  {
    for( int i = 0; i < m_aVars.size(); i++ )
    {
      WeatherVar cVar = GetWeatherVar( i );    
      // The static type is WeatherVar, so this calls the equals(WeatherVar) overload. That matches
      // the same kind of variable, and for renderer and fog variables the same names, but never
      // compares values.
      if( cVarToFind.equals( cVar ) )
        return cVar;
    }
    return null;
  }  
  WeatherVar FindVar( Class classToFind )
  {
    for( int i = 0; i < m_aVars.size(); i++ )
    {
      WeatherVar cVar = GetWeatherVar( i );    
      // This is an exact class comparison, so a subclass of classToFind does not match.
      if( cVar.getClass() == classToFind )
        return cVar;
    }
    return null;
  }

  
  
  /**
   * Sets this state to a blend of two states at fT: 0 gives cWSFrom's values and 1 gives cWSTo's.
   * The loop is driven by cWSFrom's list, so a variable that exists only here keeps its value.
   */
  public void InterpolateLinearFromTo( WeatherState cWSFrom, WeatherState cWSTo, float fT )
  {
    int nVarsToInterpolate = cWSFrom.m_aVars.size();
    for( int i = 0; i < nVarsToInterpolate; i++ )
    {
      WeatherVar cFrom = cWSFrom.GetWeatherVar( i );    
      // cTo is null when the destination state lacks this variable. Every variable's interpolation
      // returns unchanged when a source is not of its own type, and that includes null.
      WeatherVar cTo = cWSTo.FindVar( cFrom );
      WeatherVar cTarget = FindVar( cFrom );
      if( cTarget == null )
      {
        GameObject.CrashLogError( "No WeatherVar <" + cFrom + ">\n" );
      }
      else      
      {
        cTarget.InterpolateLinearFromTo( cFrom, cTo, fT );
      }
    }
    // Flags are only raised from the destination state and never cleared here, so this state keeps
    // any flag it already had.
    if( cWSTo.m_bWet )
      m_bWet = true;    
    if( cWSTo.m_bSnowy )
      m_bSnowy = true;    
    if( cWSTo.m_bNight )
      m_bNight = true;    
  }

  public void Set( WeatherState cFrom )
  {
    m_bWet = cFrom.m_bWet;
    m_bSnowy = cFrom.m_bSnowy;
    m_bNight = cFrom.m_bNight;    
    int nVarsToCopy = cFrom.m_aVars.size();
    for( int i = 0; i < nVarsToCopy; i++ )
    {
      WeatherVar cFromVar = cFrom.GetWeatherVar( i );    
      // Expects every variable of cFrom to have a match here. Each match copies values only and
      // keeps its own names.
      WeatherVar cTargetVar = FindVar( cFromVar );
      cTargetVar.Set( cFromVar );
    }
  }
  public void LoadScript( ParseKeyword cRoot )
  {
    ParseKeyword cKey = null;
    // Each child keyword is tested against every name below, and unrecognised keywords are
    // skipped. Repeated Var keywords each append another variable, in script order.
    for( cKey = cRoot.GetChild(); cKey != null; cKey = cKey.GetNext() )
    {
      if( cKey.Equals( "VarFloat" ) )
      {
        // Parameter 0 is the renderer variable name and parameter 1 its starting value. The boxed
        // type fixes how the variable is later set, interpolated and applied.
        m_aVars.addElement( new WeatherVarRenderer( cKey.GetSParam( 0 ), new Float( cKey.GetFParam( 1 ) ) ) );
      }
      if( cKey.Equals( "VarInt" ) )
      {
        m_aVars.addElement( new WeatherVarRenderer( cKey.GetSParam( 0 ), new Integer( cKey.GetIParam( 1 ) ) ) );
      }
      if( cKey.Equals( "VarString" ) )
      {
        m_aVars.addElement( new WeatherVarRenderer( cKey.GetSParam( 0 ), new String( cKey.GetSParam( 1 ) ) ) );
      }
      if( cKey.Equals( "VarFog" ) )
      {
        // Fog takes three name and value pairs, one per colour channel.
        m_aVars.addElement( new WeatherVarFog( cKey.GetSParam( 0 ), cKey.GetFParam( 1 ), cKey.GetSParam( 2 ), cKey.GetFParam( 3 ), cKey.GetSParam( 4 ), cKey.GetFParam( 5 ) ) );
      }
      if( cKey.Equals( "VarFogFar" ) )
      {
        m_aVars.addElement( new WeatherVarFogFar( cKey.GetFParam( 0 ) ) );
      }
      if( cKey.Equals( "VarRain" ) )
      {
        m_aVars.addElement( new WeatherVarRain( cKey.GetFParam( 0 ) ) );
      }
      if( cKey.Equals( "VarSun" ) )
      {
        m_aVars.addElement( new WeatherVarSun( cKey.GetFParam( 0 ) ) );
      }
      if( cKey.Equals( "Wet" ) )
      {
        m_bWet = true;
      }
      if( cKey.Equals( "Snowy" ) )
      {
        m_bSnowy = true;
      }
      if( cKey.Equals( "Night" ) )
      {
        m_bNight = true;
      }
      if( cKey.Equals( "VarLightColor" ) )
      {
        m_aVars.addElement( new WeatherVarLightColor( cKey.GetFParam( 0 ), cKey.GetFParam( 1 ), cKey.GetFParam( 2 ) ));
      }
    }
  }
  
  void Apply( TrackModule cModule,Weather cWeather )
  {
    // Variables are applied in the order the script listed them.
    for( int i = 0; i < m_aVars.size(); i++ )
    {
      WeatherVar cVar = (WeatherVar)m_aVars.elementAt( i );    
      cVar.Apply( cModule, cWeather );
    }
  }

  String m_sName = "";
  /**
   * Raw Vector of WeatherVar elements with an initial capacity of 20. Every element is cast back
   * to WeatherVar on read.
   */
  java.util.Vector m_aVars = new java.util.Vector( 20 );
  boolean m_bWet = false;
  boolean m_bSnowy = false;
  boolean m_bNight = false;
}
