/**
 * Wraps one unlit, always-on-top mesh that is created through the module and registered hidden;
 * callers then toggle its rendering, set its alpha and place it, and every placement also resets
 * its scale.
 */
class NearestEnemyPointer
{
    MeshObject m_Object = null;

    static float _ENEMY_POINTER_SCALE = 0.02f;

    NearestEnemyPointer(String sMeshName, Module module, String name)
    {
        // The object is created without init so that MeshName is assigned before InitObject runs.
        m_Object = (MeshObject) module.CreateObjectNoInit("MeshObject");
        m_Object.MeshName = sMeshName; 
        m_Object.SetName(name);
        m_Object.InitObject();
        m_Object.ClearFlag(32);
        m_Object.ClearFlag(256);
        m_Object.ClearFlag(4096);
        m_Object.ClearFlag(67108864);
        m_Object.SetLighting(false);
        m_Object.EnableRendering(false);
        m_Object.SetAlwaysOnTop(true);
        m_Object.ActivateOnModule();
    }

    void Show(boolean bShow)
    {
        m_Object.EnableRendering(bShow);
    }

    void SetAlpha(float fAlpha)
    {
        m_Object.SetMeshAttribute4f(0.0f, 0.0f, 0.0f, fAlpha);
    }

    void FromUpForwardPos(Vector vUp, Vector vDir, Vector vPos)
    {
        m_Object.FromUpForwardPos(vUp, vDir, vPos);
        // Scale is applied after FromUpForwardPos on each call, so every placement ends at 0.02 on
        // all three axes.
        m_Object.SetScale(_ENEMY_POINTER_SCALE, _ENEMY_POINTER_SCALE, _ENEMY_POINTER_SCALE);
    }

}
