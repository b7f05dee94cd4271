/**
 * Crest info; GetDistance reads this class's fDistance, which hides the inherited one.
 */
public class PilotCrestInfo extends PilotInfo
{
	public float GetDistance()
	{
		return fDistance;
	}

	//Crest info
	public float fDistance = 0.0f;
}
