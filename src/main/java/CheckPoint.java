/**
 * Track point marked as a checkpoint with the dummy mesh; its gate is X scale times fScale, so
 * scale 3 gives 6.
 */
public class CheckPoint extends TrackPoint
{
    CheckPoint()
    {
        EditorMeshName = "data\\interface\\CheckpointDummy.3da";
        sHelperMesh = "data\\interface\\CheckpointDummy.3da";
        m_bCheckPoint = true;
    }

    public float fScale = 2.0f;

    float GetCheckPointGate()
    {
        return GetScale().fX * fScale;
    }

}
