/**
 * A marker placed in the editor. A camera tag refers to it as its start range, and its position
 * chooses the track point where that camera takes over.
 */
public class ReplayRangeTag extends EditorRenderableObject
{
	// konstruktor
	ReplayRangeTag()
	{
		
		iRenderType = 0;
		EditorMeshName = "data\\interface\\wykrzyknik.3da";
	}

	
	//==============================
	// Modyfikacja macierzy obiektu
	//==============================
	public boolean UpdateDataByMatrix()
	{
		return false;
	}

	public boolean UpdateMatrixByData()
	{
		return false;

	}
}
