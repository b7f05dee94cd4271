/**
 * Mesh that, when created, applies the cSkin skin file through LoadSkin if one is set.
 */
public class MeshObjectSkined extends MeshObject
{
	public FileName cSkin = null;
	
	public void OnCreate()
	{
		if (cSkin != null)
			LoadSkin(cSkin);
	}
	
}
