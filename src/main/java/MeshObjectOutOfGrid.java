/**
 * Mesh marked out-of-grid when created, which also applies a visibility range when fVisRange is
 * non-zero.
 */
public class MeshObjectOutOfGrid extends MeshObject
{
	public float fVisBlendStart = 0.0f;
	public float fVisRange = 0.0f;
	
	public void OnCreate()
	{
		super.OnCreate();		
		
		OutOfGridObject();
		
		if (fVisRange != 0)
			SetMeshVisibilityRange(fVisBlendStart, fVisRange);
	}
}
