/**
 * Represents one point of a track path that the editor links forward through cNext, and carries a
 * road sign, optional pilot info and co-driver actions. CheckMoveThroughGate tests a movement step
 * against a gate across the point. The gate edges are built from GetPos and the left and right
 * vectors, in static scratch vectors. The bonus state in m_BonusAmount and m_BonusActive decides
 * HasBonus, which drives the bonus mesh in InitBonusMesh, GetBonusAmount and ResetBonus.
 * ShowHelper and HideHelper add and remove marker meshes, and only the sign is written to and read
 * from save chunks.
 */
public class TrackPoint extends EditorRenderableObject
{

    static final float DEFAULT_BONUS_DISTANCE = 270f;
    
    public String   m_BonusMeshName = "DefaultBonusMesh.3da";
    /**
     * Stays null until InitBonusMesh builds it, and ShowBonusMesh does nothing while it is null.
     */
    public MobMan   m_BonusMesh = null;
    public int      m_BonusAmount = 0;                  // wartosc premii
    public float    m_BonusDistanceSm = DEFAULT_BONUS_DISTANCE;
    public boolean  m_BonusActive = true;               // determinuje czy mozna aktywowac bonus
    public String   m_BonusText = "&bonusreceived&";    // tekst informacyjny wyswietlany przy aktywacji bonusu, za nim pojawi sie wartosc bonusu
    public String   m_BonusSound = "BonusDefault.wav";  // nazwa pliku z dzwiekiem dla bonusu
    
    public String   m_BonusTexture = "bonusdefault"; // nazwa obrazka bonusu przekazywana do HUD
    
    /**
     * Prepended to m_BonusSound in PlayBonusSound, as m_BonusMeshDir is to m_BonusMeshName in
     * InitBonusMesh.
     */
    static String   m_BonusSoundDir = "Data/Sounds/Bonus/";
    static String   m_BonusMeshDir  = "Data/Objects/BonusMesh/";


    /**
     * Set on other points by OnEditorObjectAdd and drawn as a debug arrow by DefineVisualisation.
     */
    public TrackPoint cNext = null;
    public boolean bFirstPoint = false;
    /**
     * Grown one entry at a time by AddPilotInfo; while non-null, ShowHelper adds a second marker
     * mesh.
     */
    public PilotInfo[] aPilotInfo = null;
    public int iPointID = -1;
    public ESignType m_Sign = new ESignType(0);      // jaki znak ma byc
    public CoDriverAction[]  aCoDrvActions = null;
    public int  nCoDrvFlags = 0;
    boolean m_bCheckPoint = false;
    public float fMaxRoadWidth = -1f;
	public float fDistanceFromStart = 0f;

    /**
     * CheckMoveThroughGate uses half of this times 100, so each gate edge lies at the left or
     * right vector scaled by 0.5 * 2000 * 100 = 100000.
     */
    float GetCheckPointGate()
    {
        return 2000f;
    }

    public float GetPosY()
    {
    	return(GetPositionVectorVolatile().fY);
    }
    
    /**
     * One buffer per point: GetPos returns this same instance, so a later call overwrites a vector
     * a caller still holds.
     */
    private Vector m_vPos = new Vector();

    public Vector GetPos()
    {
        GetPosition(m_vPos);
        // Height is zeroed so the gate test works only in the X/Z plane.
        m_vPos.fY = 0f;
    	return(m_vPos);
    }

    ReplayCameraTag m_cNearestReplayCameraTag = null;

    String sName;

    TrackPoint()
    {
        bSG = true;
        iRenderType = 0;
        EditorMeshName = "data\\interface\\choragiewka.3da";
    }

    MeshObject cHelper = null;
    MeshObject cHelper2 = null;
    MeshObject cHelper3 = null;
    String sHelperMesh = "Choragiewka.3da";
    String sHelperMesh2 = "Arrow.3da";
    String sHelperMesh3 = "Wykrzyknik.3da";
    boolean bSpecial = false;

    /**
     * The mesh for cHelper is picked from bSpecial only when it is first created, so a later
     * change of bSpecial shows only after HideHelper. Its position is refreshed on every call.
     */
    void ShowHelper()
    {
        if (cHelper==null)
        {
            cHelper = (MeshObject)CreateObject("MeshObject");
            cHelper.LoadMesh(bSpecial?(sHelperMesh2):(sHelperMesh));
            cHelper.ActivateOnModuleGridIndependent();
            cHelper.EnableRendering(true);
            cHelper.ClearFlag(1);
            cHelper.SetName("HELPER for " + GetName());
        }
        Vector vPos = GetPosition();
        // The marker sits on the terrain, not at the point's own height.
        vPos.fY = TerrainHeight(vPos.fX, vPos.fZ);
        Vector vFd = GetForwardVector();
        if (!bSpecial)
        {
            cHelper.FromUpForwardPos(Vector.Up, vFd, vPos);
            cHelper.SetScale(GetScale());
        } else
        {
            vPos.fY += 50f;
            // The special arrow is lifted 50 units and turned to face backward; vFd stays negated
            // for cHelper2 below.
            vFd.Negate();
            cHelper.FromUpForwardPos(Vector.Up, vFd, vPos);
        }
        // cHelper2 and cHelper3 are placed only when created, so later calls do not move them.
        if (aPilotInfo!=null && cHelper2==null)
        {
            cHelper2 = (MeshObject)CreateObject("MeshObject");
            cHelper2.LoadMesh(sHelperMesh3);
            cHelper2.ActivateOnModuleGridIndependent();
            cHelper2.EnableRendering(true);
            cHelper2.ClearFlag(1);

            cHelper2.FromUpForwardPos(Vector.Up, vFd, GetPosition());
        }
        if (cHelper3==null && aCoDrvActions!=null)
        {
            cHelper3 = (MeshObject)CreateObject("MeshObject");
            cHelper3.LoadMesh(sHelperMesh2);
            cHelper3.ActivateOnModuleGridIndependent();
            cHelper3.EnableRendering(true);
            cHelper3.ClearFlag(1);
            vPos = GetPosition();
            vPos.fY += 500f;

            // Up and forward are swapped here, so the arrow, 500 units above the point, lies along
            // the point's forward direction and is doubled in size.
            cHelper3.FromUpForwardPos(vFd, Vector.Up, vPos);
            cHelper3.SetScale(2f, 2f, 2f);
        }
    }

    /**
     * Each helper is nulled after deletion so that the next ShowHelper builds it again.
     */
    void HideHelper()
    {
        if (cHelper!=null)
        {
            cHelper.DeactivateOnModule();
            cHelper.delete();
            cHelper = null;
        }
        if (cHelper2!=null)
        {
            cHelper2.DeactivateOnModule();
            cHelper2.delete();
            cHelper2 = null;
        }
        if (cHelper3!=null)
        {
            cHelper3.DeactivateOnModule();
            cHelper3.delete();
            cHelper3 = null;
        }
    }

    void AddPilotInfo(PilotInfo info)
    {
        // Copies into a new array one longer: a null array gives length 1, and two entries give
        // three; null entries are appended like any other.
        int nLen = (aPilotInfo==null)?(0):(aPilotInfo.length);
        PilotInfo[] aArr = new PilotInfo[nLen+1];
        int i;
        for (i=0; i<nLen; i++)
        {
            aArr[i] = aPilotInfo[i];
        }
        aArr[nLen] = info;

        aPilotInfo = aArr;
    }

    public void OnCreate()
    {
        super.OnCreate();

        ActivateOnModule();

        ClearFlag(1048576);
        ClearFlag(268435456);

        sName = GetName();

        // Runs last, after the point is activated on its module, because the mesh is only built
        // when GetModule yields a module.
        InitBonusMesh();
    }

    // wektor w prawo: odwrocony wektor w lewo
    public Vector GetRightVector()
    {
        Vector vRight = super.GetLeftVector();

        vRight.Mul(-1f);
        return(vRight);
    }

    void SetSignNormal(int iSign)
    {
        m_Sign = new ESignType(iSign);
    }

    int GetSignNormal()
    {
        return(m_Sign.GetValue());
    }

    void SetCheckPoint(boolean bCheck)
    {
        m_bCheckPoint = bCheck;
    }

    boolean IsCheckPoint()
    {
        return(m_bCheckPoint);
    }

    /**
     * Static scratch vectors shared by all TrackPoints and overwritten on every
     * CheckMoveThroughGate call.
     */
    static Vector ls_vChkpLeftPos = new Vector();
    static Vector ls_vChkpRightPos = new Vector();
    static Vector ls_vMoveDir = new Vector();

    /*
    bierzemy wektor w lewo
    skalujemy go do polowy szerokosci
    przesuwamy do aktualnej pozycji
    zerujemy wysokosci

    bierzemy wektor w prawo
    skalujemy go do polowy szerokosci
    przesuwamy do aktualnej pozycji
    zerujemy wysokosci

    bierzemy wektor ruchu
    odejmujemy pozycje poprzednia
    zerujemy wysokosc

    wektory w lewo i w prawo pomniejszamy o wektor pozycji poprzedniej

    liczymy iloczyn iloczynow kierunku ruchu i iloczynow odpowiednich przesuwow
    */

    boolean CheckMoveThroughGate(Vector vPrevPos, Vector vCurrPos)
    {
        // liczymy iloczyn wektorow kierunku i iloczyn wektora prosopadlego do kierunku z wektorem z punktu do lewej krawedzi

    ls_vChkpLeftPos.Set(GetLeftVector());
    ls_vChkpLeftPos.Mul(0.5f * GetCheckPointGate() * 100f);
    ls_vChkpLeftPos.Add(GetPos());
    ls_vChkpLeftPos.fY = 0f;

    ls_vChkpRightPos.Set(GetRightVector());
    ls_vChkpRightPos.Mul(0.5f * GetCheckPointGate() * 100f);
    ls_vChkpRightPos.Add(GetPos());
    ls_vChkpRightPos.fY = 0f;

    ls_vMoveDir.Set(vCurrPos);
    ls_vMoveDir.Sub(vPrevPos);
    ls_vMoveDir.fY = 0f;

    // Both edges become offsets from the previous position, the same origin as the movement
    // vector.
    ls_vChkpLeftPos.Sub(vPrevPos);
    ls_vChkpRightPos.Sub(vPrevPos);

        // mnozymy iloczyn ruchu przez iloczyn z krawedzia w lewo
    // mnozymy iloczyn ruchu przez iloczyn z krawedzia w prawo
    // mnozymy otrzymane iloczyny
    Vector vCrossL = ls_vMoveDir.Cross(ls_vChkpLeftPos);
    Vector vCrossR = ls_vMoveDir.Cross(ls_vChkpRightPos);

    // The Y of a×b is a.z*b.x − a.x*b.z. Example: prev (0,0,−10), curr (0,0,10), edges at x =
    // ±100000 give move (0,0,20) and Y values −2000000 and +2000000. Their product is negative, so
    // the result is true. Zero movement, or an edge on the movement line, gives 0 and false. Only
    // which side of the movement direction each edge lies on decides the result.
    float fEffect = vCrossL.fY * vCrossR.fY;

    if (fEffect>=0f)
    {
        // to wiadomo ze nie ma przeciecia
        return(false);
    } else
    {
        // jest przeciecie :)
        return(true);
    }
    }

    public boolean UpdateDataByMatrix()
    {
        return(false);
    }

    public boolean UpdateMatrixByData()
    {
        return(false);
    }

    // Each selected TrackPoint gets this point set as its cNext.
    public void OnEditorObjectAdd(ControlObject[] aSelectedObject)
    {
        if (aSelectedObject==null)
        {
            return;
        }
        int i;
        for (i=0; i<aSelectedObject.length; i++)
        {
            ControlObject cObj = aSelectedObject[i];
            if (cObj!=null)
            {
                // Objects that are not TrackPoints are skipped silently.
                if (cObj.IsAssignable("TrackPoint"))
                {
                    cObj.SetEditorAttribute("cNext", this);
                }
            }
        }
    }

	public void OnEditorObjectDel()
	{
	}

    public static void DefineVisualisation()
    {
        DefineDebugArrow("cNext", new Vector(1f, 0f, 0f), true);
    }

    public void SGLoadChunk(FileChunk cParentFC)
    {
        // Only a _CHK_TRACK_POINT chunk is read; base data comes first and then the sign int, the
        // same order SGSaveChunk writes. The chunk is deleted in every case.
        FileChunk cFC = LoadChunk(cParentFC);
        switch (cFC.GetID())
        {
        case EXRSGChunks._CHK_TRACK_POINT:
            super.SGLoadChunk(cFC);
            m_Sign = new ESignType(cFC.LoadInt());
            break;
        }
        cFC.delete();
    }

    public void SGSaveChunk(FileChunk cParentFC)
    {
        FileChunk cFC = NewChunk(EXRSGChunks._CHK_TRACK_POINT, cParentFC);
        super.SGSaveChunk(cFC);

        cFC.SaveInt(m_Sign.GetValue());
        cFC.delete();
    }

    public void SGUpdate()
    {
    }

    public String GetBonusText ()
    {
        // With amount 150 this gives "&bonusreceived&150", even when HasBonus is false.
        String Text = m_BonusText+m_BonusAmount;
        
        return Text;
    }
    
    public boolean HasBonus()
    {
        // A positive amount alone is not enough; a bonus already taken has m_BonusActive false.
        if ((m_BonusAmount > 0) && (m_BonusActive == true))
            return true;
        else
            return false;
    }
    
    // funkcja zwraca aktualna wartosc bonusu, mozna ja wywolywac dowolna liczbe razy, ale z wyjatkiem
    // ostatniego wywolania ClearBonusAmount musi byc false
    public int GetBonusAmount(boolean ClearBonusAmount)
    {
        int BonusToReturn = 0;
        
        if (HasBonus())
        {
            BonusToReturn = m_BonusAmount;
        }
           
        // Clearing only deactivates the bonus; m_BonusAmount is kept, so ResetBonus(true) brings
        // back the same amount.
        if (ClearBonusAmount)
            m_BonusActive = false;
        
        // Hides the mesh once the bonus is cleared.
        ShowBonusMesh(HasBonus());
        
        return BonusToReturn; 
    }
    
    /**
     * Re-enables or disables the bonus and syncs mesh visibility; an amount of zero keeps the mesh
     * hidden either way.
     */
    void ResetBonus(boolean EnableBonus)
    {
        m_BonusActive = EnableBonus;
        
        ShowBonusMesh(HasBonus());
    }
    
    void ShowBonusMesh(boolean ShowMesh)
    {
        if (m_BonusMesh!=null)
            m_BonusMesh.EnableRendering(ShowMesh);
    }

    void InitBonusMesh()
    { 
        // The mesh is built at most once, and only for a point with a bonus, a non-empty mesh name
        // and no mesh yet.
        if ((HasBonus()) && (!"".equals(m_BonusMeshName)) && (m_BonusMesh==null))
            {
            TrackModule aTrackModule = (TrackModule)this.GetModule();

            if (aTrackModule!=null)
            {
                // Created without init so MeshName and sAnimElement are set before InitObject
                // loads it.
                m_BonusMesh = (MobMan)CreateObjectNoInit("MobMan");
                m_BonusMesh.MeshName = m_BonusMeshDir+m_BonusMeshName;
                m_BonusMesh.sAnimElement = "";
                m_BonusMesh.InitObject();
                m_BonusMesh.ActivateOnModule();               
                SetUnImportanceThreshold(2000.f);			
            }
        }
        
        // Runs on every call, so an existing mesh is moved back to the point and its visibility
        // matched to HasBonus.
        if (m_BonusMesh != null)
        {
            m_BonusMesh.ClearFlag(41);
            m_BonusMesh.SetPositionWorld(GetPosition());
            ShowBonusMesh(HasBonus());
        }
    }
    
    void PlayBonusSound()
    {
        if (m_BonusSound!=null)
        {
            // When PlaySound2D returns 0 the sound name is cleared, so later calls play nothing.
            if (PlaySound2D(m_BonusSoundDir + m_BonusSound, false)==0)
            m_BonusSound = null;	
        }
    }
    
    void ShowBonusPicture(HUD Hud)
    {        
        if (Hud==null)
            return;
       
        Hud.ShowBonusPicture(m_BonusTexture);
    }
}
