/**
 * Helper editor object that sets its mesh path when created.
 */
public class CameraControlPointEditorObject extends HelperEditorObject
{
	void OnCreate()
	{
		MeshName = "data\\Interface\\KameraTarget.3da";
	}

}
