/**
 * The hot spot map object. Actor.InitHotSpotSystem collects the objects of
 * its sHotSpotClass, hides them and polls its distance to each; the engine is told of entries and
 * exits through GameObject.CallEnterHotSpot / CallLeaveHotSpot.
 */
public class HotSpot extends MeshObject
{
	// Radius of the spot, set per object on the map.
	public float fRadius = 100.0f;
	// fRadius squared, worked out by Actor.InitHotSpotSystem.
	float fRadius2 = 0.0f;
}
