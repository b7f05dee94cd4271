/**
 * Manages _MAX_ENEMIES (4) pointer meshes and one set of placement offsets per camera state. Init
 * builds both lazily and Destroy releases them. Show only sets a flag. SetObjectPosition checks
 * that flag, then turns the chosen pointer on, fades it by distance and places it relative to the
 * camera. HidePointer turns a single pointer off. Placement uses two static scratch vectors, so
 * this state is shared by all instances.
 */
class NearestEnemyPointerContainer
{
    static int _MAX_ENEMIES = 4;
    /**
     * Below this distance the pointer becomes fully transparent: the alpha is forced to 1 and then
     * inverted to 0.
     */
    static float _MIN_DISTANCE_TO_SHOW = 50.0f;
    /**
     * The pointer stays opaque up to this distance and fades linearly until _MAX_DISTANCE.
     */
    static float _MIN_DISTANCE = 1000.0f;
    static float _MAX_DISTANCE = 4000.0f;
    /**
     * Indexed by the camera state passed to SetObjectPosition.
     */
    PointerCamParam[] m_aPointersCamParams = null;
    NearestEnemyPointer[] m_NearestEnemyPointers = null;
    static Vector vTemp = new Vector();
    static Vector vPos = new Vector();
    boolean m_bVisible = false;

    void Init(Module module)
    {
        // Each array is built only while it is null, so repeated Init calls keep the existing
        // meshes and offsets.
        if (m_NearestEnemyPointers == null)
        {
            m_NearestEnemyPointers = new NearestEnemyPointer[_MAX_ENEMIES];
            for (int i = 0 ; i < m_NearestEnemyPointers.length; ++i)
            {
                // The meshes are named PointerMesh0 to PointerMesh3 with the default count.
                m_NearestEnemyPointers[i] = new NearestEnemyPointer ("data\\interface\\ArrowOpponent.3da", module, "PointerMesh" + i);
            }
        }
        // initializing the camera params
        if (m_aPointersCamParams == null)
        {
            // Sized to the number of camera states; the overrides below write indices 1, 4, 5 and
            // 6, so at least seven states are required.
            m_aPointersCamParams = new PointerCamParam[CarCamera.sm_aCameraStates.length];
            for (int i = 0 ; i < m_aPointersCamParams.length ; ++i)
            {
                m_aPointersCamParams[i] = new PointerCamParam(23.0f, -8.1f, -14.0f);
            }
            // per camera state overrides
            m_aPointersCamParams[1].Set(23.0f, -8.6f, -16.0f);
            m_aPointersCamParams[4].Set(23.0f, -8.3f, -14.0f);
            m_aPointersCamParams[5].Set(23.0f, -8.2f, -17.5f);
            m_aPointersCamParams[6].Set(23.0f, -7.2f, -12.0f);
        }
    }

    void Show(boolean bShow)
    {
        // With no meshes, before Init or after Destroy, the flag is forced false, which keeps
        // SetObjectPosition a no-op.
        if (m_NearestEnemyPointers == null)
        {
            m_bVisible = false;
            return;
        }
        m_bVisible = bShow;
    }

    boolean AreVisible()
    {
        return m_bVisible;
    }

    void Destroy()
    {
        if (m_NearestEnemyPointers != null)
        {
            for (int i = 0; i < m_NearestEnemyPointers.length; i++)
            {
                // The engine object is deleted before the reference to it is dropped.
                m_NearestEnemyPointers[i].m_Object.delete();
                m_NearestEnemyPointers[i].m_Object = null;
                m_NearestEnemyPointers[i] = null;
            }
            m_NearestEnemyPointers = null;
        }
        if (m_aPointersCamParams != null)
        {
            for (int i = 0 ; i < m_aPointersCamParams.length ; ++i)
            {
                m_aPointersCamParams[i] = null;
            }
            m_aPointersCamParams = null;
        }
    }

    void HidePointer(int iPointerNum)
    {
        if (m_NearestEnemyPointers == null)
        {
            return;
        }
        // An out-of-range index is ignored silently.
        if (iPointerNum >= m_NearestEnemyPointers.length || iPointerNum < 0)
        {
            return;
        }
        NearestEnemyPointer ptr = m_NearestEnemyPointers[iPointerNum];
        ptr.Show(false); 
    }

    void SetObjectPosition(
        int iPointerNum, 
        int nCurrentCamState, 
        Vector vCameraPos, 
        Vector vCameraLeft, 
        Vector vCameraFwd,
        float fOnScreenPos,
        float fDist,
        Vector vDir
        )
    {

        if (!AreVisible())
        {
            return;
        }

        if (m_NearestEnemyPointers == null)
        {
            return;
        }

        if (iPointerNum >= m_NearestEnemyPointers.length || iPointerNum < 0)
        {
            return;
        }

        // Clamped to [-1, 1] so the sideways offset never exceeds m_fMostXDev in either direction.
        if (fOnScreenPos > 1)
        {
            fOnScreenPos = 1;
        }
        if (fOnScreenPos < -1)
        {
            fOnScreenPos = -1;
        }
        NearestEnemyPointer ptr = m_NearestEnemyPointers[iPointerNum];
        ptr.Show(true);
        // Example: fDist 2500 gives (2500-1000)/3000 = 0.5, which inverts to alpha 0.5; 500 clamps
        // to 0 and becomes opaque 1; 5000 clamps to 1 and becomes 0.
        float fAlpha = (fDist - _MIN_DISTANCE) / (_MAX_DISTANCE - _MIN_DISTANCE);
        if (fAlpha > 1.0f)
        {
            fAlpha = 1.0f;
        }
        if (fAlpha < 0.0f)
        {
            fAlpha = 0.0f;
        }
        if (fDist < _MIN_DISTANCE_TO_SHOW)
        {
            fAlpha = 1.0f;
        }
        // The fraction measures fade-out, so it is inverted to give an opacity.
        fAlpha = 1.0f - fAlpha;
        ptr.SetAlpha(fAlpha);

        vTemp.Set(vCameraLeft);
        // The offset is built in camera axes: first sideways along the camera's left axis, scaled
        // by the on-screen position.
        vTemp.Mul(fOnScreenPos * m_aPointersCamParams[nCurrentCamState].m_fMostXDev);
        vPos.Set(vTemp);

        //add Z
        vTemp.Set(vCameraFwd);
        vTemp.Mul(m_aPointersCamParams[nCurrentCamState].m_fZDev);
        vPos.Add(vTemp);

        //add Y
        vTemp = vCameraFwd.Cross(vCameraLeft);
        vTemp.Normalize();
        vTemp.Mul(m_aPointersCamParams[nCurrentCamState].m_fYDev);
        vPos.Add(vTemp);

        //add to camerapos
        vPos.Add(vCameraPos);
        //add offset to this pointer
        vPos.fY += iPointerNum * 0.3f;

        // The pointer is oriented with world up and faces along vDir.
        ptr.FromUpForwardPos(Vector.Up, vDir, vPos);

    }


}
