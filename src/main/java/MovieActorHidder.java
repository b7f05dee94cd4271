/**
 * HideObjects calls Hide on each sensor, so aSensors must be assigned first.
 */
class MovieActorHidder extends GameObject
{
	public SensorEventFlashRunning[] aSensors = null;
	
	public void HideObjects()
	{
		for( int i = 0; i < aSensors.length; i++ )
		{
			aSensors[i].Hide();
		}
	}
}
