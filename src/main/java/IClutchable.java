public interface IClutchable
{
	// clutches to a vector point
	public void ClutchObject(Vector vLocalClutchPos);
	/**
	 * Releases the object held by ClutchObject.
	 */
	public void UnclutchObject();
	public void SynchroniseClutchedObject(Vector vLocalClutchPos);

	// returns ODE info about object
	public String GetODEInfo();
}
