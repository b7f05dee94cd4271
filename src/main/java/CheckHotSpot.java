/**
 * The per-actor hot spot record: one entry of Actor.aCheckHotSpots, holding
 * the hot spot (null once it is removed), its unique ID and the squared distance at the last check.
 */
public class CheckHotSpot
{
	HotSpot cHotSpot = null;
	/**
	 * Still identifies the spot after cHotSpot is set to null.
	 */
	int nHotSpotID = 0;
	float fLastDistance2 = 0.0f;
}
