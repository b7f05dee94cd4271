/**
 * The base of the editor helper objects (CameraControlPointEditorObject,
 * EditTreeEditorObject): a mesh object whose subclasses pick their own MeshName in OnCreate.
 */
public class HelperEditorObject extends MeshObject
{
}
