/**
 * Class represents car spoiler.
 */
public class Spoiler extends CarPartMesh
{
  /**
   * Mesh car part; the ID constructor passes sID to the mesh base.
   */
  Spoiler() {}
  Spoiler(String sID) { super(sID); }
}
