/**
 * Mesh that, right after creation, stops rendering, deactivates on its module and calls
 * CallMethodIn with "delete".
 */
public class MeshObjectToTree extends MeshObject
{
	public boolean bCollision = true;
	public float fRotation = 0.0f;

	void OnCreate()
	{
		GetModule(); // NULL ptr when deleting
	
		// hack...
		EnableRendering(false);
		DeactivateOnModule();
		CallMethodIn("delete", 0);		
	}
	
}
