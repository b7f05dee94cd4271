/**
 * Models a car glass part whose health puts it in one of three ordered states: good, broken or
 * destroyed. Each state is applied by swapping materials for every loaded material entry on the
 * owner mesh and by toggling element collisions; destruction can also spawn particle FX and a
 * break sound. Script keys fill the entries, SetOwnerMesh resolves their material and element IDs,
 * and Install forces an initial state by resetting m_nState. TakeDamage, Break, Destroy and Repair
 * all funnel into SetState, which broadcasts health before changing visuals. A save-game load only
 * restores fields, and SGUpdate must follow it to reload materials and reapply the saved state.
 */
public class Glass extends CarPart
{
    // ===============================
    // CONSTS
    // ===============================
    // fixed body states
    public static final int _STATE_GOOD = 0;
    /**
     * States are ordered by severity: Break and Destroy use less-than tests on these values, so
     * they only ever move the glass toward a worse state.
     */
    public static final int _STATE_BROKEN = 1;
    public static final int _STATE_DESTROYED = 2;

    static final String _FRONT_GLASS_NAME = "Front";

    /**
     * Applied on top of the broken material when the glass reaches the destroyed state.
     */
    static final String _DESTROYED_MATERIAL = "Null_Glass.mat";

    // ===============================
    // PRIVATE
    // ===============================
    // definition vars
    String m_sFXDestruction = null;
    /**
     * Handle of the live destruction particle emitter, with 0 meaning none; SetState removes it on
     * every state change.
     */
    int m_nFXDestructionFX = 0;
    // private FX definitions
    int m_nFXEmiterDef = 0;
    /**
     * Both definitions are resolved in FillMatDataArray from m_sFXDestruction, and destruction FX
     * is created only when both are nonzero.
     */
    int m_nFXParticleDef = 0;

    /**
     * Fraction of max health at or below which the glass counts as broken; with 100 max health,
     * health of 40 or less is broken and 0 is destroyed.
     */
    float m_fBreakFactor = 0.4f;

    /**
     * Set by the GlassSetExternalControll key; while it and m_bExternalControllAllowed are both
     * true, TakeDamage ignores all damage.
     */
    boolean m_bExternalControll = false;
    
    // runtime vars
    int m_nState = _STATE_GOOD;

    boolean m_bExternalControllAllowed = true;

    /**
     * Scales collision speed into the emitter start speed; for example, a velocity of length 20
     * gives 20 * 0.3 = 6.
     */
    float _FX_VELOCITY_MUL = 0.3f;

    // glass sounds
    StringBuffer m_sGlassBreakSound = new StringBuffer("Data/Sounds/collision/CarParts/GlassBreak_XX.wav");

    /**
     * Number of filled entries in m_aMatChange; every loop over the array is bounded by it rather
     * than by the array length.
     */
    int m_nMatLODsLoaded = 0;

    /**
     * Capacity is four, so at most four GlassMaterialParams keys can be stored.
     */
    CarMatChangeData[] m_aMatChange = new CarMatChangeData[4];
            
    Glass()
    {
    }

    /**
     * Glass starts at full health of 100 out of 100.
     */
    Glass(String sID)
    {
        super(sID);

        m_fMaxHealth = 100.0f;
        m_fHealth = 100.0f;

        m_fDamageThreshold = 20.0f;
    }

    public boolean LoadParams(ParseKeyword cRoot)
    { 
        // The count is reset so that reparsed GlassMaterialParams keys refill the array from index
        // 0.
        m_nMatLODsLoaded = 0;
              
        return super.LoadParams(cRoot);
    }

    public void ProcessScrKey(ParseKeyword cKey)
    {
        if(cKey.Equals("GlassMaterialParams"))
        {		
            CarMatChangeData mc = new CarMatChangeData();
        
            // Parameter order is element name, original, broken, original menu and broken menu;
            // later code treats a null name as absent.
            mc.sElementName = Tools.nullEmptyString(cKey.GetSParam(0));

            mc.sMaterialNameOriginal = Tools.nullEmptyString(cKey.GetSParam(1));
            mc.sMaterialNameBroken = Tools.nullEmptyString(cKey.GetSParam(2));
            mc.sMaterialNameOriginalMenu = Tools.nullEmptyString(cKey.GetSParam(3));
            mc.sMaterialNameBrokenMenu = Tools.nullEmptyString(cKey.GetSParam(4));

            // Inside names reuse the menu parameters 3 and 4 with "_MENU" replaced by "_Inside",
            // so "Glass_MENU.mat" becomes "Glass_Inside.mat".
            mc.sMaterialNameOriginalInside = Tools.nullEmptyString(cKey.GetSParam(3));
            mc.sMaterialNameBrokenInside = Tools.nullEmptyString(cKey.GetSParam(4));

            // special dirty hack (Changing MENU postfix into Inside postfix)
            if(mc.sMaterialNameOriginalInside != null)
                mc.sMaterialNameOriginalInside = mc.sMaterialNameOriginalInside.replaceAll("_MENU", "_Inside");
            if(mc.sMaterialNameBrokenInside != null)
                mc.sMaterialNameBrokenInside = mc.sMaterialNameBrokenInside.replaceAll("_MENU", "_Inside"); 

            // Stores the entry in the next free slot and advances the count.
            m_aMatChange[m_nMatLODsLoaded++] = mc;
            }
        else if(cKey.Equals("GlassDestructionFX"))
        {
            m_sFXDestruction = Tools.nullEmptyString(cKey.GetSParam(0));
            }
            else if(cKey.Equals("GlassSetExternalControll"))
        {
            // Any nonzero value enables external control.
            m_bExternalControll = cKey.GetIParam(0)!=0;
            }
            else
            {
                    // Keys not handled here are passed to CarPart.
                    super.ProcessScrKey(cKey);
            }

    }

    public void SetOwnerMesh(MeshObject cMesh)
    {
        // The mesh is assigned first because FillMatDataArray looks up element IDs on it.
        m_Mesh = cMesh;

        if(m_Mesh != null)
        {   
            // Previously preloaded materials are freed before resolving again, so remounting does
            // not leave the earlier materials loaded.
            DeletePreloadedMaterials();
            FillMatDataArray();
        }
        else
        {
            GameObject.CrashLogError("Installing glass on null mesh!!!\n");
        }
    }

    void FillMatDataArray()
    {      
        for (int nLodLevelNum=0; nLodLevelNum<m_nMatLODsLoaded; nLodLevelNum++)
        {
            CarMatChangeData mcd = m_aMatChange[nLodLevelNum];
            
            if(mcd.sMaterialNameOriginal != null)
            {
                // The original material ID is always looked up, while the four good and broken
                // variants are loaded only when global preloading is on.
                mcd.nOriginalMaterialGUID = GameObject.MaterialGetID(mcd.sMaterialNameOriginal);
                
                if((mcd.sMaterialNameOriginal != null) &&
                   CarMatChangeData.sm_bMaterialPreloading)
                {
                    mcd.nGoodMaterialGUID = GameObject.MaterialLoad(mcd.sMaterialNameOriginal);
                    mcd.nGoodMaterialInsideGUID = GameObject.MaterialLoad(mcd.sMaterialNameOriginalInside);
                    mcd.nBrokenMaterialGUID = GameObject.MaterialLoad(mcd.sMaterialNameBroken);
                    mcd.nBrokenMaterialInsideGUID = GameObject.MaterialLoad(mcd.sMaterialNameBrokenInside);
                }      
            }
		
            // A null element name leaves nElementID unchanged, and SetState then skips collision
            // toggling if it is -1.
            if(mcd.sElementName != null)
                mcd.nElementID = m_Mesh.GetElementID(mcd.sElementName);
            
            if(mcd.nGoodMaterialGUID == -1)
            {
                GameObject.CrashLogInfo("*** Unable to retrieve original material GUID\n");
            }
        }
                
        // Both FX definitions come from the same destruction name.
        if(m_sFXDestruction != null)
        {
            m_nFXEmiterDef = CarFX.GetEmiterDefID(m_sFXDestruction);
            m_nFXParticleDef = CarFX.GetParticleDefID(m_sFXDestruction);
        }
        
    }
    
    public void Install(Car cNewCar)
    {
        super.Install(cNewCar);

        if(cNewCar != null)
            cNewCar.AddGlass(this);

        // -1 matches no state, so the following UpdateStateFromHealth passes SetState's change
        // test and applies materials silently.
        m_nState = -1;  // simulate state change, when no glass is installed

        UpdateStateFromHealth(true);
    }

    /**
     * When bWaitingForDelete is true, the car and mesh references are kept so that delete can
     * still remove the emitter through m_Car.
     */
    public void Uninstall(boolean bWaitingForDelete)
    {
        if(m_Car != null)
        {
            m_Car.RemoveGlass(this);

            if(!bWaitingForDelete)
            {
                m_Car = null;
                m_Mesh = null;
            }
        }
    }

    /**
     * Damage is dropped, in this order, for cars that finished the race, for externally controlled
     * glass, for non-owners and during replay playback.
     */
    public void TakeDamage(float fHealthLost)
    {
        // supress damage on cars that finished the race
        if (    (m_Car != null) 
                && (m_Car instanceof CarInRace)
                && (((CarInRace)m_Car).m_bCarFinishedTheRace) )
        {
            return;
        }      

    // supress damage if car is externally controlled
    if(m_bExternalControll && m_bExternalControllAllowed)
        return;

        // Only the network owner applies damage; other instances receive health through the
        // messages sent by SendHealthMessageToAll.
        if(m_Car!=null && m_Car.bNetIsOwner)
        {
            // ignore damages when in PLAYBACK mode
            if ((m_Car instanceof CarInRace) && ((CarInRace)m_Car).m_iInputMode == CarReplayable._PLAYING)
                return;

            // Example with a multiplier of 1: 30 damage takes health from 100 to 70, which is
            // still good; another 35 brings it to 35, at or below 40, so it becomes broken.
            fHealthLost *= GetDamageMul();

            m_fHealth -= fHealthLost;
            m_fDamageAmount += fHealthLost;

            // Health is clamped at zero, but m_fDamageAmount keeps the full unclamped total.
            if(m_fHealth < 0.0f)
                m_fHealth = 0.0f;

            UpdateStateFromHealth(false);
        }
    }

    public void Repair()
    {
        m_fHealth = m_fMaxHealth;
        // Silent mode skips FX and sound, but health is still broadcast.
        SetState(_STATE_GOOD, true);
    }
    
    public void AllowExternalControll(boolean bAllow)
    {
    m_bExternalControllAllowed = bAllow;
    }

    public void Break()
    {
        if(m_nState < _STATE_BROKEN)
        {
            // Health lands exactly on the break boundary, 40 with defaults, which
            // UpdateStateFromHealth still classifies as broken because it tests with <=.
            m_fHealth = m_fMaxHealth * m_fBreakFactor;
            SetState(_STATE_BROKEN, false);
        }
    }

    public void Destroy()
    {
        if(m_nState < _STATE_DESTROYED)
        {
            m_fHealth = 0.0f;
            SetState(_STATE_DESTROYED, false);
        }
    }

    public void UpdateStateFromHealth(boolean bSilentMode)
    {
        super.UpdateStateFromHealth(bSilentMode);

        int nNewState = _STATE_GOOD;

        // Worked example: with max 100 and factor 0.4, health 41 gives good, 40 gives broken and 0
        // gives destroyed.
        if((m_fHealth <= (m_fMaxHealth * m_fBreakFactor)))
        {
            if(m_fHealth <= 0.0)
                nNewState = _STATE_DESTROYED;
            else
                nNewState = _STATE_BROKEN;
        }

        SetState(nNewState, bSilentMode);
    }

    public void SetState(int nNewState, boolean bSilentMode)
    {
        // Not forced, so a request for the current state does nothing.
        SetState(nNewState, false, bSilentMode);
    }

    void SendHealthMessageToAll(boolean bSilentMode)
    {
        // Only the owning instance of a CarInRace broadcasts; the server and client message is
        // chosen by the car's role.
        if(m_Car == null)
            return;
        if(m_Car.bNetIsOwner == false)
            return;
        if((m_Car instanceof CarInRace) == false)
            return;

        CarInRace cCar = (CarInRace)m_Car;

        if(cCar.Role == ERole._AUTHORITY)
            cCar.MsgSendFromServerPartHealth(this, bSilentMode);
        else
            cCar.MsgSendFromClientPartHealth(this, bSilentMode);

        if(cCar.m_iInputMode == CarReplayable._RECORDING)
        {
            // While recording, a replay frame with this part's float ID and current health is
            // appended.
            cCar.AddReplayFrame((byte)14, GetFloatID(), m_fHealth, cCar.m_iReplayFrame);
        }
    }
    public void SetState(int nNewState, boolean bForce, boolean bSilentMode)
    {
        // Nothing happens without a mesh, and m_nState then stays unchanged.
        if(m_Mesh == null)
            return;

        if((nNewState != m_nState) || bForce)	
        {       
            // Health is broadcast before visuals change, in the same silent mode.
            SendHealthMessageToAll(bSilentMode);

            // Any earlier destruction emitter is removed on every state change, so repairing a
            // destroyed glass clears its particles.
            if(m_nFXDestructionFX != 0)
            {
                m_Mesh.FXDelete(m_nFXDestructionFX);
                m_nFXDestructionFX = 0;
            }

            // Menu and inside-camera flags are passed to ChangeMaterial for every entry.
            boolean bMenu = ((m_Car != null) && m_Car.m_bMenuMode);
            boolean bCameraInsideCar = ((m_Car != null) && (m_Car instanceof CarInRace) && ((CarInRace)m_Car).m_bCameraInsideFX);
          
            for (int nLodLevelNum=0; nLodLevelNum<m_nMatLODsLoaded; nLodLevelNum++)
            {
                CarMatChangeData mcd = m_aMatChange[nLodLevelNum];
            
                switch(nNewState)
                {
                    case _STATE_GOOD:
                        mcd.ChangeMaterial(m_Mesh, false, bMenu, bCameraInsideCar);
				
                        // Good and broken glass keep collisions enabled on the element; -1 means
                        // the entry has no element.
                        if(mcd.nElementID != -1)
                            m_Mesh.EnableCollisionsElement(mcd.nElementID, true);
                        break;

                    case _STATE_BROKEN:
                        mcd.ChangeMaterial(m_Mesh, true, bMenu, bCameraInsideCar);

                        if(mcd.nElementID != -1)
                            m_Mesh.EnableCollisionsElement(mcd.nElementID, true);
                        break;

                    case _STATE_DESTROYED :
                        // create particle system as a destruction FX
                        if((m_nFXEmiterDef != 0) && (m_nFXParticleDef != 0))
                        {
					
                            Vector vDir = null;
							
                            // The emitter direction is the last collision velocity converted to
                            // mesh-local space, falling back to the up vector when none is
                            // available.
                            if((m_Car != null) && m_Car.m_bCollisionToHandle)
                            {
                                vDir = m_Car.m_vLastCollisionVelocity;
					
                                if(vDir != null)
                                    vDir = m_Mesh.VectorWorldToLocal(vDir);
                            }
							
                            if(vDir == null)
                                vDir = new Vector(Vector.Up);

                            // In silent mode, such as during Install or SGUpdate, destroyed glass
                            // gets its materials but no particles.
                            if(!bSilentMode)
                            {
                                m_nFXDestructionFX = m_Mesh.FXCreateParticleEmiter(m_nFXEmiterDef, m_nFXParticleDef,
                                                                                   null, vDir, m_Mesh, mcd.nElementID);
                                if(m_nFXDestructionFX != 0)
                                {
                                    if(vDir != null)
                                        m_Mesh.FXSetStartVelocity(m_nFXDestructionFX, vDir.Len()*_FX_VELOCITY_MUL);
                                }
                            }
                        }

                        // The broken material is applied first, and then the destroyed material is
                        // applied over it.
                        mcd.ChangeMaterial(m_Mesh, true, bMenu, bCameraInsideCar);

                        mcd.ChangeMaterialTo(m_Mesh, _DESTROYED_MATERIAL);
    
                        // disable physics on destroyed glasses
                        if(mcd.nElementID != -1)
                        {
                            m_Mesh.EnableCollisionsElement(mcd.nElementID, false);
                        }

                        // Sound plays only when not silent and not in a CarInMenu, and each CarFX
                        // is capped at _MAX_GLASS_SOUND_NUM glass sounds.
                        if((bSilentMode == false) &&
                           ((m_Car == null) || ((m_Car instanceof CarInMenu) == false)))
                        {
                            // glass sound
                            if(    (m_Car instanceof CarFX) 
                                    && (((CarFX)m_Car).m_nGlassSoundsCount < CarFX._MAX_GLASS_SOUND_NUM)
                                    && (m_Car.IsCarSoundFull()) )
                            {
                                // A random file is chosen from the XX-numbered template path.
                                String sBrakeSound = GameObject.GetRandomFileName_XXFormat(m_sGlassBreakSound);
                                m_Mesh.PlaySound3D(sBrakeSound, false);	

                                ((CarFX)m_Car).m_nGlassSoundsCount++;
                            }
                        }
                        break;
                }
            }

            // The state is stored after the loop, so OnPartStateChanged sees the new value.
            m_nState = nNewState;
        
            if(m_Car != null)
                m_Car.OnPartStateChanged(this, nNewState);
        }
    }

    public Object clone() throws CloneNotSupportedException 
    {
        Object ret = super.clone();
        Glass cRetGlass = (Glass)ret;

        // The clone gets its own entries, copied up to the loaded count, so the two parts never
        // share material IDs.
        cRetGlass.m_aMatChange = new CarMatChangeData[4];
        for(int i=0; i<cRetGlass.m_nMatLODsLoaded; i++)
        {
            cRetGlass.m_aMatChange[i] = new CarMatChangeData();
            cRetGlass.m_aMatChange[i].InitFrom(m_aMatChange[i]);
        }

        return ret;
    }
  
    public void SGLoadChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[Glass.SGLoadChunk]\n");
        FileChunk cFC = GameObject.LoadChunk(cParentFC);

    // Only the car part chunk is read, and its field order must match SGSaveChunk.
    switch(cFC.GetID())
    {
    case EXRSGChunks._CHK_CAR_PART:
        super.SGLoadChunk(cFC);

        // Materials are freed before the count is overwritten, because the freeing loop uses the
        // old count.
        DeletePreloadedMaterials();

        m_nMatLODsLoaded = cFC.LoadInt();
        for (int nLodLevelNum=0; nLodLevelNum<m_nMatLODsLoaded; nLodLevelNum++)
        {
            CarMatChangeData mcd = new CarMatChangeData();
            mcd.FCLoad(cFC);
        
            m_aMatChange[nLodLevelNum] = mcd;
        }
					
        m_sFXDestruction = cFC.LoadString();
		
        m_fBreakFactor = cFC.LoadFloat();

        m_bExternalControll = cFC.LoadBool();

        // The state is restored without being applied; SGUpdate reapplies it.
        m_Mesh = (MeshObject)cFC.LoadObjectRef();

        m_nState = cFC.LoadInt();
        m_bExternalControllAllowed = cFC.LoadBool();
        break;
    }

        cFC.delete();
    }

    public void SGSaveChunk(FileChunk cParentFC)
    {    
        FileChunk.Log("[Glass.SGSaveChunk]\n");
        FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);

    super.SGSaveChunk(cFC);

    // Fields are written in exactly the order SGLoadChunk reads them.
    cFC.SaveInt(m_nMatLODsLoaded);
    for (int nLodLevelNum=0; nLodLevelNum<m_nMatLODsLoaded; nLodLevelNum++)
    {
        CarMatChangeData mcd = m_aMatChange[nLodLevelNum];
            
        mcd.FCSave(cFC);
    }
            
    cFC.SaveString(m_sFXDestruction);
	
    cFC.SaveFloat(m_fBreakFactor);

    cFC.SaveBool(m_bExternalControll);

    cFC.SaveObjectRef(m_Mesh);

    cFC.SaveInt(m_nState);
    cFC.SaveBool(m_bExternalControllAllowed);

    cFC.delete();
    }

    public void SGUpdate()
    {
        super.SGUpdate();
    
        DeletePreloadedMaterials();
        FillMatDataArray();
        // A forced, silent reapply rebuilds materials and collisions for the loaded state even
        // though m_nState already holds it.
        SetState(m_nState, true, true);
    }

    float GetDamageMul()
    {
        // On a car, the car body's damage multiplier replaces the part's own.
        if(m_Car != null)
            return m_Car.GetCarBody().GetDamageMul();
        else
            return super.GetDamageMul();
    
    }

    public void delete()
    {
        // Materials and FX are released before CarPart cleanup runs.
        DeletePreloadedMaterials();

        DeleteFXs();
    
        super.delete();
    }

    void DeleteFXs()
    {
        // The live emitter is removed through the car, and the FX definitions are then released.
        if((m_Car != null) && (m_nFXDestructionFX != 0))
        {
            m_Car.FXDelete(m_nFXDestructionFX);
            m_nFXDestructionFX = 0;
        }
        if(m_nFXEmiterDef != 0)
        {
            GameObject.FXReleaseEmiterDef(m_nFXEmiterDef);
            m_nFXEmiterDef = 0;
        }
        if(m_nFXParticleDef != 0)
        {
            GameObject.FXReleaseParticleDef(m_nFXParticleDef);
            m_nFXParticleDef = 0;
        }
    }
    
    void DeletePreloadedMaterials()
    {                
        for (int nLodLevelNum=0; nLodLevelNum<m_nMatLODsLoaded; nLodLevelNum++)
        {
            CarMatChangeData mcd = m_aMatChange[nLodLevelNum];
        
            if(mcd != null)
            {
                // Zero marks an unloaded ID, so calling this twice frees nothing the second time.
                if(mcd.nGoodMaterialGUID != 0)
                {
                    GameObject.MaterialFree(mcd.nGoodMaterialGUID);
                    mcd.nGoodMaterialGUID = 0;
                }
                
                if(mcd.nGoodMaterialInsideGUID != 0)
                {
                    GameObject.MaterialFree(mcd.nGoodMaterialInsideGUID);
                    mcd.nGoodMaterialInsideGUID = 0;
                }
                
                if(mcd.nBrokenMaterialGUID != 0)
                {
                    GameObject.MaterialFree(mcd.nBrokenMaterialGUID);
                    mcd.nBrokenMaterialGUID = 0;
                }

                if(mcd.nBrokenMaterialInsideGUID != 0)
                {
                    GameObject.MaterialFree(mcd.nBrokenMaterialInsideGUID);
                    mcd.nBrokenMaterialInsideGUID = 0;
                }
                
                // The original ID is reset to -1 so that FillMatDataArray can resolve it again.
                mcd.nOriginalMaterialGUID = -1;
            }   
        }    
    }
}
