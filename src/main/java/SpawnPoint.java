/**
 * Editor-rendered object with a fixed mesh file; it clears two flag bits on creation, and both of
 * its sync methods return false.
 */
public class SpawnPoint extends EditorRenderableObject
{
  SpawnPoint()
  {
    bSG = false;
    iRenderType = 0;
    EditorMeshName = "data\\interface\\choragiewka.3da";
  }
  public void OnCreate() {
    super.OnCreate();
    ClearFlag(1 << 20);
    ClearFlag(1 << 28);
  }
  public boolean UpdateDataByMatrix() { return  false; }
  public boolean UpdateMatrixByData(){return  false; }
}
