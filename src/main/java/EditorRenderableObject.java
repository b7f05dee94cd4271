/**
 * An editor control object carrying a mesh name and render type; both of its matrix and data
 * update methods return false.
 */
public class EditorRenderableObject extends ControlObject
{

    public String EditorMeshName="";
    public int iRenderType=0;

    public boolean UpdateMatrixByData()
    {
        return false;
    }

    public boolean UpdateDataByMatrix()
    {
        return false;
    }
}
