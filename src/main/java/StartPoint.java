/**
 * A checkpoint whose editor mesh and helper mesh are both the start/finish model.
 */
public class StartPoint extends CheckPoint
{
	StartPoint()
	{
		EditorMeshName = "data\\interface\\StartFinish.3da";
		sHelperMesh	= "data\\interface\\StartFinish.3da";
	}
}
