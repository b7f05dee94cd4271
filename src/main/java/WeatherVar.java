/**
 * Common contract for one weather variable: matching, copying, cloning, blending and applying it
 * to the track.
 */
abstract class WeatherVar implements Cloneable
{
  abstract public void Apply( TrackModule cModule,Weather cWeather );
  abstract public boolean equals( WeatherVar cVar );
  abstract public void Set( WeatherVar cFrom );
  abstract public void InterpolateLinearFromTo( WeatherVar cFrom , WeatherVar cTo, float fT );  
  abstract public Object clone();
}
