/**
 * Editor marker object drawn with a fixed editor mesh at render type 0; its sync methods return
 * false and its hooks do nothing.
 */
public class Marker extends EditorRenderableObject
{
    public void OnCreate()
    {
    }
    Marker()
    {
        
        iRenderType = 0;
        EditorMeshName = "data\\interface\\StrzalkaZ.3DA";

    }


    public boolean UpdateDataByMatrix()
    {
        return false;
    }
    public boolean UpdateMatrixByData()
    {
        return false;
    }

    public void OnEditorObjectAdd(ControlObject[] aSelectedObject)
    {
    }
    public void OnEditorObjectDel()
    {


    }

}
