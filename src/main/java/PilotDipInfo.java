/**
 * Dip info; GetDistance reads this class's fDistance, which hides the inherited one.
 */
public class PilotDipInfo extends PilotInfo 
{
	//Dip info
	public float fDistance = 0.0f;
	
	public float GetDistance()
	{
		return fDistance;
	}
}
