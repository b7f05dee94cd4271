/*
 * Models a car part whose physics mesh is created on install and which moves between attached,
 * hanging and separated states as its health drops. Script keys fill in the mesh name, mounting
 * dummy, mass, joints and mounted lights or glass. Install creates the physics object and then
 * hands the part to the car for later initialization. TakeDamage and UpdateStateFromHealth map
 * health to a state, and UpdateAttachMethod rebuilds the car attachment only when that state
 * changes. Joints, mounted parts and packed morph bytes are carried through clone, uninstall,
 * reinstall and the two pairs of chunk save and load methods.
 */
import java.util.ArrayList;

public class CarPartMesh extends CarPart
{

    String m_sODEMeshClassName;                       // class of odemesh to be used
    /**
     * Created lazily in Install and kept across a detach-only Uninstall, so a later Install reuses
     * it instead of building a new one.
     */
    CarODEPart  m_ODEPart;                            // ptr to car bone                  !!!C
    String m_sMeshName;                               // name of mesh to loaded
    String m_sMountingDummyName;                      // name of dummy to mount part


    float       m_fMass;
    Vector      m_vMassTranslation;

    /**
     * State codes: -1 marks "not set" for m_iLastUpdatedState and m_iFixedState, and the other
     * three are ordered by how loosely the part hangs on the car.
     */
    static int _PART_NOT_INITIALIZED = -1;
    static int _PART_GOOD = 0;
    static int _PART_PENDANT = 1;
    static int _PART_SEPARATE = 2;
    int m_iState;
    /**
     * State that UpdateAttachMethod last applied. Resetting it to -1 forces the next update to
     * re-attach even if m_iState is unchanged.
     */
    int m_iLastUpdatedState;
    /**
     * When not -1, this overrides the health-derived state in UpdateStateFromHealth.
     */
    int m_iFixedState;
    /**
     * Health fraction at or below which the part stops being GOOD. With the default 0.5, a part at
     * 50% health or less hangs.
     */
    float m_fPendantFactor;
    /**
     * CarPartJoint entries added by "Joint" script keys. At most one of them is turned into a
     * physics joint when the part hangs.
     */
    ArrayList  m_aJoints;

    private static StringBuffer m_ssDetachmentSoundFileName = new StringBuffer("Data/sounds/collision/CarParts/detachment_XX.wav");

    /**
     * Lights and glass attached to this mesh. Stays null until the first such script key arrives,
     * so every user checks it for null first.
     */
    ArrayList m_aMountedParts;

	public float m_fJointDamageThresholdCollision;
	public float m_fJointDamageMultCollision;

    /**
     * Packed morph (deformation) bytes that survive while the physics mesh does not exist. Install
     * reapplies them, and Repair and ReMount clear them.
     */
    public byte[] m_aMorphData;

    /**
     * Shared cache of the CarODEPart class, looked up by name once and reused by every later
     * constructor call.
     */
    static Class m_cODEPartClass;


    // -------------------------------------------------------------------------------------------

    CarPartMesh()
    {
        super();

        {Class c =
		m_cODEPartClass;
		// Loads the class only while the cache is empty. A missing class is rethrown as
		// NoClassDefFoundError, so construction fails instead of leaving the class name unset.
		if (c == null) {  try {  c = Class.forName("CarODEPart");  } catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage()); }  m_cODEPartClass = c;  }
		}
        m_sODEMeshClassName = m_cODEPartClass.getName();
        m_fMass = 0.0f;
        m_vMassTranslation = null;

        m_iState = _PART_GOOD;


        // Both start at -1: the first UpdateAttachMethod call always acts, and the state is driven
        // by health until a FixedState key sets it.
        m_iLastUpdatedState = _PART_NOT_INITIALIZED;
        m_iFixedState = _PART_NOT_INITIALIZED;

        m_fPendantFactor = 0.5f;

        m_aJoints = new ArrayList();

        m_aMountedParts = null;

		// A negative threshold is left for the physics part to interpret; Install copies both
		// values onto it unchanged.
		m_fJointDamageThresholdCollision = -1.0f; // will be used default from material
		m_fJointDamageMultCollision = 0.0001f;

        m_aMorphData = null;
    }

    // -------------------------------------------------------------------------------------------

    CarPartMesh(String sID)
    {
        // Same initialization as the no-argument constructor, with the ID passed on to the base
        // part.
        super(sID);

        {Class c =
		m_cODEPartClass;
		if (c == null) {  try {  c = Class.forName("CarODEPart");  } catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage()); }  m_cODEPartClass = c;  }
		}
        m_sODEMeshClassName = m_cODEPartClass.getName();
        m_fMass = 0.0f;
        m_vMassTranslation = null;

        m_iState = _PART_GOOD;


        m_iLastUpdatedState = _PART_NOT_INITIALIZED;
        m_iFixedState = _PART_NOT_INITIALIZED;

        m_fPendantFactor = 0.5f;

        m_aJoints = new ArrayList();

        m_aMountedParts = null;

		m_fJointDamageThresholdCollision = -1.0f; // will be used default from material
		m_fJointDamageMultCollision = 0.0001f;

        m_aMorphData = null;
    }

    // -------------------------------------------------------------------------------------------

    public void ProcessScrKey(ParseKeyword cKey)
    {
        // Keys are tested in a chain and unknown ones fall through to CarPart, so a key handled
        // here never reaches the base class.
        if (cKey.Equals("MeshName"))
        {
            m_sMeshName = cKey.GetSParam(0);
        }
        else
        if (cKey.Equals("MountingDummy"))             // name of dummy to mount part
        {
            m_sMountingDummyName = cKey.GetSParam(0);
        }
        else
        if (cKey.Equals("Mass"))                      // numeric            mass
        {
            m_fMass = cKey.GetFParam(0);
        }
        else
		if (cKey.Equals("MassTranslation"))			  // translation for mass center
		{
		    // Reads three float parameters as X, Y and Z. Install copies them onto the physics
		    // part only when this key was present.
		    m_vMassTranslation =  new Vector(cKey.GetFParam(0), cKey.GetFParam(1), cKey.GetFParam(2));
        }
        else
        if (cKey.Equals("PendantFactor"))
        {
            m_fPendantFactor = cKey.GetFParam(0);
        }
        else
        if (cKey.Equals("JointDamageThresholdCollision"))
        {
			m_fJointDamageThresholdCollision = cKey.GetFParam(0);
        }
        else
        if (cKey.Equals("JointDamageMultCollision"))
        {
			m_fJointDamageMultCollision = cKey.GetFParam(0);
        }
        else
        if (cKey.Equals("FixedState"))                // GOOD, PENDANT, SEPARATE
        {
            // An unrecognized name yields -1, which leaves the state under health control.
            m_iFixedState = GetStateFromString(cKey.GetSParam(0));
        }
        else
        if (cKey.Equals("Joint"))                     // name of joint dummy and import params
        {
            CarPartJoint cJoint = new CarPartJoint(cKey.GetSParam(0));
            // The joint is listed before its parameters are loaded from the second string
            // parameter.
            m_aJoints.add(cJoint);
            cJoint.LoadParams(cKey.GetSParam(1));
        }
        else
        if (cKey.Equals("Light"))
        {
            // Light and Glass keys each create one mounted part from the first parameter and pass
            // the whole key on for its remaining settings.
            Light cLight = new Light(cKey.GetSParam(0));
            cLight.LoadParams(cKey);

            if (m_aMountedParts==null)
                m_aMountedParts = new ArrayList();
            m_aMountedParts.add(cLight);
        }
        else
        if (cKey.Equals("Glass"))
        {
            Glass cGlass = new Glass(cKey.GetSParam(0));
            cGlass.LoadParams(cKey);

            if (m_aMountedParts==null)
                m_aMountedParts = new ArrayList();
            m_aMountedParts.add(cGlass);
        }
        else
            super.ProcessScrKey(cKey);

    }

    // -------------------------------------------------------------------------------------------

    public void ProcessVisKey(ParseKeyword cKey)
    {
        super.ProcessVisKey(cKey);
    }

    // -------------------------------------------------------------------------------------------

    public void Install(Car cCar)
    {
        // Without this reset, reinstalling a part whose state did not change would skip
        // UpdateAttachMethod and leave the mesh unattached.
        m_iLastUpdatedState = _PART_NOT_INITIALIZED;  // force reattach

        super.Install(cCar);

        if (m_ODEPart == null)
        {
            // The physics object is created without init so its mesh, morph target, owner, skin
            // and mass offset can be set before InitObject runs.
            m_ODEPart = (CarODEPart)cCar.CreateObjectNoInit(m_sODEMeshClassName);
            if (cCar instanceof CarInMenu)
                m_ODEPart.bPrecacheMesh = true;

            m_ODEPart.SetName(cCar.GetName()+"_"+m_sID);               // name is just for debug purpose
            m_ODEPart.MeshName = m_sMeshName;                   // set mesh name, used in init obj

            {boolean bMultiplayer = false;
			if (cCar.GetModule() instanceof TrackModule)
			    bMultiplayer = (((TrackModule)(cCar.GetModule())).IsNetModule());

            // When a destroyed-mesh name exists, it becomes the morph target and MorphType is set
            // to 2; with no name it is 0.
            String sDestroyedMesh = Car.getDestroyedMeshName(m_sMeshName,true,bMultiplayer);
            m_ODEPart.MorphTargetName = sDestroyedMesh;
            m_ODEPart.MorphType = (sDestroyedMesh != null)? 2 : 0;
            }

            m_ODEPart.SetOwner(this);
            m_ODEPart.SkinName = cCar.GetSkin();             // use same skin as car
            if (m_vMassTranslation != null)
            {
                 m_ODEPart.m_fXMassTranslation = m_vMassTranslation.fX;
                 m_ODEPart.m_fYMassTranslation = m_vMassTranslation.fY;
                 m_ODEPart.m_fZMassTranslation = m_vMassTranslation.fZ;
            }

            m_ODEPart.InitObject();
            m_ODEPart.ActivateOnModule();

            // Copies the car's flags and then clears the bits in the constant mask 4384.
            m_ODEPart.SetFlags(m_Car.GetFlags());        // inherit car (chassis) flags
            m_ODEPart.ClearFlag(4384);

            m_ODEPart.SetCubeMapLODSource(m_Car);

			m_ODEPart.m_fJointDamageThresholdCollision = m_fJointDamageThresholdCollision;
			m_ODEPart.m_fJointDamageMultCollision = m_fJointDamageMultCollision;
            // mount relative dummy
            {int nDummy = cCar.GetElementID(m_sMountingDummyName);
            // A missing dummy gives a negative ID, and the part then keeps whatever placement
            // InitObject gave it.
            if (nDummy >= 0)
                m_ODEPart.FromUpForwardPos(m_Car.GetElementUpVector(nDummy),m_Car.GetElementForwardVector(nDummy),m_Car.GetElementPos(nDummy));
            }
        }

        // Apply morph data if set
        if (m_aMorphData != null)
            Car.ApplyPackedMorphTableToMesh(m_ODEPart,m_aMorphData,m_aMorphData.length);

        // add the mesh to the car and the chassis to particular part list (as they need special treatment)
        cCar.AddChassisMesh(m_ODEPart);
        // Queues this part so the car later calls InitializeMeshPart, which needs the car physics
        // to exist.
        cCar.AddMeshPartToInitialize(this);

        // add attached objects
        if (m_aMountedParts != null) {
            for (int i = 0; i < m_aMountedParts.size(); i++)
            {
                ICarPart part = (ICarPart)m_aMountedParts.get(i);
                // Mounted parts are re-parented to the new physics mesh before the car installs
                // them, so they follow this part.
                if (part!=null)
                    part.SetOwnerMesh(m_ODEPart);
                cCar.InstallPartNoClone(part);
            }
        }
    }

    /**
     * Returns the physics mesh once created, otherwise whatever the base part provides.
     */
    public MeshObject GetPartMesh() {
        if (m_ODEPart!=null)
            return m_ODEPart;
        return super.GetPartMesh();
    }

    /**
     * Computes the state silently, so no sound or network message is sent. A part that is already
     * separate is detached and deactivated at once.
     */
    public void InitializeMeshPart() {
        if (m_Car.IsODECreated()) {
            UpdateStateFromHealth(true);

            if (m_ODEPart!=null)
                if (m_iState==_PART_SEPARATE) {
                   m_ODEPart.DetachFromParentAndKeepWorldPos();
                   m_ODEPart.DeactivateOnModuleAlways();
                }
        }
    }

    /**
     * With bDetachOnly the physics mesh stays alive, detached and without joints, for a later
     * Install. Otherwise it is destroyed and set to null.
     */
    public void Uninstall(boolean bDetachOnly)
    {
        if (m_Car != null)
        {
            // uninstall all attached parts
            if (m_aMountedParts != null)
                for (int i = 0; i < m_aMountedParts.size(); i++)
                   m_Car.UninstallPart((ICarPart)m_aMountedParts.get(i),false,bDetachOnly);

            // Morph bytes are captured before the mesh is removed, so the damage shape returns on
            // the next Install.
            if (m_ODEPart != null)
            {
                m_aMorphData = Car.GetPackedMorphTableFromMesh(m_ODEPart);

                m_Car.RemoveChassisMesh(m_ODEPart);
                m_ODEPart.DetachFromParentAndKeepWorldPos();
                DestroyJoints();
                if (!bDetachOnly)
                {
                    m_ODEPart.SetCubeMapLODSource(null);
                    m_ODEPart.DeactivateOnModule();     // deactivate and delete mesh, not used anymore
                    m_ODEPart.delete();
                    m_ODEPart = null;
                }
            }
            super.Uninstall(bDetachOnly);
        }
    }

    // -------------------------------------------------------------------------------------------

    public void delete()
    {
        // When the wiper in the left (0) or right (1) slot is deleted while a front-glass effect
        // is active, the car's wiper-mark call is made with that index.
        if (this.GetInstallSlot() != null && this.GetInstallSlot().equals(CarFX._LEFT_WIPER_SLOT) && m_Car != null && m_Car instanceof CarFX  && ((CarFX)m_Car).m_iCurrentOnFrontGlassFX != 0)
            ((CarFX)m_Car).FXGlassMarksWiper(((CarFX)m_Car).m_iCurrentOnFrontGlassFX,0,null);
        if (this.GetInstallSlot() != null && this.GetInstallSlot().equals(CarFX._RIGHT_WIPER_SLOT) && m_Car != null  && m_Car instanceof CarFX  && ((CarFX)m_Car).m_iCurrentOnFrontGlassFX != 0)
            ((CarFX)m_Car).FXGlassMarksWiper(((CarFX)m_Car).m_iCurrentOnFrontGlassFX,1,null);


        // delete all attached parts
        if (m_aMountedParts != null)
        {
            // Mounted parts are owned by this part: they are deleted with it and the list is
            // dropped.
            for (int i = 0; i < m_aMountedParts.size(); i++)
               ((ICarPart)m_aMountedParts.get(i)).delete();
            m_aMountedParts.clear();
            m_aMountedParts = null;
        }
        DestroyJoints();
        if (m_ODEPart != null)
        {
            m_Car.RemoveChassisMesh(m_ODEPart);
            m_ODEPart.DetachFromParentAndKeepWorldPos();
            m_ODEPart.SetCubeMapLODSource(null);
            m_ODEPart.DeactivateOnModule();     // deactivate and delete mesh, not used anymore
            m_ODEPart.delete();
            m_ODEPart = null;
        }
        super.delete();
    }

    // -------------------------------------------------------------------------------------------

    public Object clone() throws CloneNotSupportedException
    { 
        // Joints, mounted parts and morph bytes get their own copies, so the clone's joint handles
        // and mounted parts are separate from the source's.
        Object ret = super.clone();

        CarPartMesh cpMesh = (CarPartMesh)ret;

        if (m_aJoints != null)
        {
            cpMesh.m_aJoints = new ArrayList();
            for (int i=0; i<m_aJoints.size(); i++)
                cpMesh.m_aJoints.add(((CarPartJoint)m_aJoints.get(i)).clone());
        }

        if (m_aMountedParts!=null)
        {
            cpMesh.m_aMountedParts = new ArrayList();
            for (int i=0; i<m_aMountedParts.size(); i++)
            {
                ICarPart oldPart = (ICarPart)m_aMountedParts.get(i);
                ICarPart newPart = (ICarPart)oldPart.clone();
                // Each mounted-part copy keeps the source part's unique code rather than taking a
                // new one.
                newPart.SetUniquePartCode(oldPart.GetUniquePartCode()); // same code as original part
                cpMesh.m_aMountedParts.add(newPart);
            }
        }

        if (m_aMorphData != null) {
            cpMesh.m_aMorphData = new byte[m_aMorphData.length];
            for (int i=0; i<m_aMorphData.length; i++)
                cpMesh.m_aMorphData[i] = m_aMorphData[i];
        }

        return ret;
    }


    // -------------------------------------------------------------------------------------------

    public void OnODEPartPreStep(float fStepSize)
    {
    }

    // -------------------------------------------------------------------------------------------

    public void TakeDamage(float fDamage)
    {
        // A car that finished the race takes no damage at all. The next checks run after base
        // damage, so network non-owners and replay playback still lose health but do not spread it
        // or change state.
        if ( m_Car instanceof CarInRace && ((CarInRace)m_Car).m_bCarFinishedTheRace)
            return;
        super.TakeDamage(fDamage);

        if ((m_Car != null) &&
            (!m_Car.bNetIsOwner))
            return;

        if ( m_Car instanceof CarInRace && ((CarInRace)m_Car).m_iInputMode == CarReplayable._PLAYING)
            return;

        if (m_aMountedParts != null) {
        for ( int  i = 0 ; i < m_aMountedParts.size() ; ++i ){
            ICarPart cChildPart =  (ICarPart)m_aMountedParts.get(i);//take child
            // children without own cells take the parent's damage
            if (cChildPart.GetNumCells()==0)
            {
                cChildPart.TakeDamage(fDamage);
            }
        }
        }
        // Not silent, so a separation caused by damage can play the detachment sound.
        UpdateStateFromHealth(false);
    }

    // -------------------------------------------------------------------------------------------

    public void UpdateStateFromHealth(boolean bSilentMode)
    {
        super.UpdateStateFromHealth(bSilentMode);

        // A fixed state wins over health. With zero max health and no fixed state, m_iState is
        // left as it was.
        if (m_iFixedState != _PART_NOT_INITIALIZED)          // fixed state is not affected by health
            m_iState = m_iFixedState;
        else
        if (m_fMaxHealth > 0.0f)
        {
            // For example, max 100, pendant factor 0.5: health 60 gives 0.6 and GOOD, health 40
            // gives 0.4 and PENDANT, and health 0 or below gives SEPARATE.
            float fHealthFactor = m_fHealth/m_fMaxHealth;
            if (fHealthFactor > m_fPendantFactor)
                m_iState = _PART_GOOD;
            else {
                if (fHealthFactor <= 0.0f)
                    m_iState = _PART_SEPARATE;
                else
                    m_iState = _PART_PENDANT;
            }
        }
        UpdateAttachMethod(bSilentMode);
    }


    /**
     * Only the network owner of a race car sends part health. A listen server with authority sends
     * the server message, and any other owner sends the client message.
     */
    void SendHealthMessageToAll( boolean  bSilentMode) {
        if ((m_Car == null))
            return;

        if ((!m_Car.bNetIsOwner))
            return;

        if (!(m_Car instanceof CarInRace))
            return;
        CarInRace cCar = (CarInRace)m_Car;
        if (cCar.Role == ERole._AUTHORITY) // the listen server
            cCar.MsgSendFromServerPartHealth(this, bSilentMode);
        else
            cCar.MsgSendFromClientPartHealth(this, bSilentMode);


        // While recording a replay, each health broadcast also adds a replay frame of type 14
        // carrying this part's ID and health.
        if (cCar.m_iInputMode == CarReplayable._RECORDING)
            cCar.AddReplayFrame((byte) 14, GetFloatID(), m_fHealth, cCar.m_iReplayFrame);

    }
    void UpdateAttachMethod(boolean bSilentMode)
    {
        if (m_Car == null)
            return;
        // Runs only when the state differs from the last applied one and the physics mesh exists.
        // Health messages are therefore sent only on state changes.
        if (m_iLastUpdatedState == m_iState)
            return;

        if ( m_ODEPart== null)
            return;

        SendHealthMessageToAll(bSilentMode);
    // update relation between ODE and car
        if ((m_iState == _PART_GOOD) || ((m_iState == _PART_PENDANT) && !AtLeastOneJointExists()))   // sandbox part is attached normally
        {
            DestroyJoints();
            m_ODEPart.EnableRendering(m_Car.IsVisible());
            {int nDummy = m_Car.GetElementID(m_sMountingDummyName);
            if (nDummy >=0)
                m_ODEPart.FromUpForwardPos(m_Car.GetElementUpVector(nDummy),m_Car.GetElementForwardVector(nDummy),m_Car.GetElementPos(nDummy));
            }
            m_ODEPart.SetupForState(_PART_GOOD);
            if (m_sMountingDummyName != null) {
                m_Car.AttachChildAndKeepWorldPos(m_ODEPart,m_sMountingDummyName);
            }
            else
                m_Car.AttachChildAndKeepWorldPos(m_ODEPart);
            // In each branch the car is told of the new state last, after the mesh has been set
            // up.
            m_Car.OnPartStateChanged(this, m_iState);
        }
        else
        if ((m_iState == _PART_PENDANT) && AtLeastOneJointExists())   // sandbox part is attached with joint
        {
            // Old joints are removed first, so each rebuild leaves at most one joint created here.
            DestroyJoints();
            // first set origin of the part the same as the origin of mounting dummy
            // to match part origin with the rotational point of ODE junction
            {int nDummy = m_Car.GetElementID(m_sMountingDummyName);
            if (nDummy >=0)
                m_ODEPart.FromUpForwardPos(m_Car.GetElementUpVector(nDummy),
                                           m_Car.GetElementForwardVector(nDummy),
                                           m_Car.GetElementPos(nDummy));
            }
            m_ODEPart.DetachFromParentAndKeepWorldPos();
            m_ODEPart.EnableRendering(m_Car.IsVisible());
            m_ODEPart.SetupForState(m_iState);
            // pick a joint index derived from the mesh names and the car mesh count
            {int iJointsNum = m_aJoints.size();
            int iJointIndex = 0;
            if (m_ODEPart.MeshName.length() >=6)
                iJointIndex += m_ODEPart.MeshName.charAt(m_ODEPart.MeshName.length()-6);
            if (m_Car.m_aCarMeshes != null)
                iJointIndex += m_Car.m_aCarMeshes.size();
            if (m_Car.MeshName.length() >=6)
                iJointIndex += m_Car.MeshName.charAt(m_Car.MeshName.length()-6);
            iJointIndex = iJointIndex % iJointsNum;
            m_Car.CreatePartJoint(m_ODEPart,m_aJoints,iJointIndex);
            }
            m_Car.OnPartStateChanged(this, m_iState);
        }
        else
        if (m_iState == _PART_SEPARATE)
        {
            m_ODEPart.DetachFromParentAndKeepWorldPos();
            // Rendering is forced on here; the other branches follow the car's visibility.
            m_ODEPart.EnableRendering(true);
            m_ODEPart.SetupForState(m_iState);

            // The sound is played before DestroyJoints, while the joint from the pendant state is
            // still in place to position it.
            if (!bSilentMode)
                PlayDetachmentSound();
            DestroyJoints();

            // A detach-only uninstall removes the part from the car but keeps its mesh in the
            // world with its last position.
            m_Car.UninstallPart(this, false, true);
            m_Car.OnPartStateChanged(this, m_iState);
        }

        // Recorded even when no branch matched, so the same state is not processed twice.
        m_iLastUpdatedState = m_iState;
    }

    // -------------------------------------------------------------------------------------------

    void PlayDetachmentSound()
    {
        // Skipped in menus and when the car's full sound is off. The sound plays at the first
        // active joint whose dummy is found on the mesh.
        if( m_Car==null || (m_Car instanceof CarInMenu) )
            return;
        if (!m_Car.IsCarSoundFull())
            return;
        {String sSound = GameObject.GetRandomFileName_XXFormat(m_ssDetachmentSoundFileName);
        if ((sSound != null) &&
            (sSound.length() > 0))
        {

            for (int i=0; i<m_aJoints.size(); i++)
            {
                CarPartJoint cJoint = (CarPartJoint)m_aJoints.get(i);
                if ((cJoint != null) &&
                   (cJoint.m_iJoint != 0))
                {
                    {int iJointElement = m_ODEPart.GetElementID(cJoint.m_sDummyName);
                    if (iJointElement >= 0)
                    {
                        Vector vPos = m_ODEPart.GetElementPos(iJointElement);
                        {float fFreq = 0.7f+GameObject.RandomFloat(0.6f);
                        GameObject.PlaySound3DPosVolFreq(sSound,vPos,0.8f,fFreq,false);
                        }
                        break;
                    }
                    }
                }
            }
        }
        }
    }

    // -------------------------------------------------------------------------------------------

    void DestroyJoints()
    {
        // Only joints with a non-zero handle are destroyed, so calling this with no joints created
        // does nothing.
        for (int i=0; i<m_aJoints.size(); i++)
        {
            CarPartJoint cJoint = (CarPartJoint)m_aJoints.get(i);
            if ((cJoint != null) &&
                (cJoint.m_iJoint != 0))
            {
                cJoint.DestroyJoint(m_Car);
            }
        }
    }

    // -------------------------------------------------------------------------------------------

    int GetActiveJoint()
    {
        // Returns the first non-zero joint handle, or 0 when no joint is active.
        for (int i=0; i<m_aJoints.size(); i++)
        {
            CarPartJoint cJoint = (CarPartJoint)m_aJoints.get(i);
            if ((cJoint != null) &&
                (cJoint.m_iJoint != 0))
            {
                return cJoint.m_iJoint;
            }
        }
        return 0;
    }

    // -------------------------------------------------------------------------------------------

    static int GetStateFromString(String sState)
    {
        if (sState.equals("GOOD"))
            return _PART_GOOD;
        else
        if (sState.equals("PENDANT"))
            return _PART_PENDANT;
        else
        if (sState.equals("SEPARATE"))
            return _PART_SEPARATE;
        return _PART_NOT_INITIALIZED;
    }

    // -------------------------------------------------------------------------------------------

    public void Repair()
    {
        // be sure that mesh is mounted
        final boolean bShouldReinstall = (m_iState == _PART_SEPARATE);

        super.Repair();
        m_iState = _PART_GOOD;
        // Forces the next attach update to run, together with clearing the morph so the mesh
        // returns to its undamaged shape.
        m_iLastUpdatedState = _PART_NOT_INITIALIZED;

        if (m_ODEPart != null)
        {
            // restore mesh
			m_ODEPart.ApplyMorphToAllVertices(0.0f, false);
        }
        m_aMorphData = null;

        if (bShouldReinstall)
        {
            if (m_Car != null)
                m_Car.InstallPartNoClone(this);
        }
        else
            UpdateStateFromHealth(true);
    }

    // -------------------------------------------------------------------------------------------

    public void ReMount()
    {
        // be sure that mesh is mounted
        final boolean bShouldReinstall = (m_iState == _PART_SEPARATE);

        m_iState = _PART_GOOD;
        m_iLastUpdatedState = _PART_NOT_INITIALIZED;

        if (m_ODEPart != null)
        {
            // restore mesh
			m_ODEPart.ApplyMorphToAllVertices(0.0f, false);
        }
        m_aMorphData = null;

        if (bShouldReinstall)
        {
            if (m_Car != null)
                m_Car.InstallPartNoClone(this);
        }
        else
            UpdateStateFromHealth(true);
    }

    // -------------------------------------------------------------------------------------------

    boolean AtLeastOneJointExists()
    {
        // True when any listed joint dummy is found on the physics mesh. It does not check whether
        // a physics joint was actually created.
        for (int i=0; i<m_aJoints.size(); i++)
        {
            CarPartJoint cJoint = (CarPartJoint)m_aJoints.get(i);
            if ((cJoint != null) &&
                (m_ODEPart != null))
            {
                {int iJointElement = m_ODEPart.GetElementID(cJoint.m_sDummyName);
                if (iJointElement >= 0)
                    return true;
                }
            }
        }
        return false;
    }

    // -------------------------------------------------------------------------------------------

    float GetPendantGrade()
    {
        // 1 when separate, 0 when good. When pendant, 1 minus health over the pendant health,
        // clamped to 0..1. For example, max 100 and factor 0.5 give 50, so health 20 gives 0.6. A
        // non-positive pendant health gives 0.5.
        if (m_iState == _PART_SEPARATE)
            return 1.0f;
        else
        {
            if (m_iState == _PART_PENDANT)
            {
                {float fMaxPendantHealth = m_fMaxHealth * m_fPendantFactor;
                if (fMaxPendantHealth > 0.0f)
                {
                    {float fGrade = 1.0f - m_fHealth/fMaxPendantHealth;
                    if (fGrade < 0.0f)
                        fGrade = 0;
                    if (fGrade > 1.0f)
                        fGrade = 1.0f;
                    return fGrade;
                    }
                }
                else
                    return 0.5f;
                }
            }
        }
        return 0;
    }

    // -------------------------------------------------------------------------------------------

    public void SGLoadChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[CarPartMesh.SGLoadChunk]\n");
        final FileChunk cFC = GameObject.LoadChunk(cParentFC);

        // The read order must match SGSaveChunk field for field. A chunk with another ID is
        // skipped but still freed.
        if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
        {
            super.SGLoadChunk(cFC);
            m_sODEMeshClassName = cFC.LoadString();
            m_ODEPart = (CarODEPart)cFC.LoadObjectRef();
            m_sMeshName = cFC.LoadString();
            m_sMountingDummyName = cFC.LoadString();


            m_fMass = cFC.LoadFloat();
            m_vMassTranslation  = cFC.LoadVector();

            m_iState = cFC.LoadInt();
            m_iFixedState = cFC.LoadInt();

            m_fPendantFactor = cFC.LoadFloat();

            m_aJoints = cFC.LoadArrayListRef();

            m_aMountedParts = cFC.LoadArrayListRef();

			m_fJointDamageThresholdCollision = cFC.LoadFloat();
			m_fJointDamageMultCollision = cFC.LoadFloat();

            // A size of -1 means no morph data was saved. Otherwise the bytes are applied straight
            // to the loaded mesh reference instead of being stored in m_aMorphData.
            int size = cFC.LoadInt();
            if (size>=0) {
                byte[] morphArr = new byte[size];
                for (int i=0; i<morphArr.length; i++)
                    morphArr[i] = cFC.LoadByte();
                Car.ApplyPackedMorphTableToMesh(m_ODEPart,morphArr, morphArr.length);
            }
        }
        cFC.delete();
    }

    // -------------------------------------------------------------------------------------------

    public void SGSaveChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[CarPartMesh.SGSaveChunk]\n");
        final FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART ,cParentFC);
        super.SGSaveChunk(cFC);

        cFC.SaveString(this.m_sODEMeshClassName);
        cFC.SaveObjectRef(this.m_ODEPart);
        cFC.SaveString(this.m_sMeshName);
        cFC.SaveString(this.m_sMountingDummyName);



        cFC.SaveFloat(this.m_fMass);
        cFC.SaveVector(this.m_vMassTranslation);

        cFC.SaveInt(this.m_iState);
        cFC.SaveInt(this.m_iFixedState);

        cFC.SaveFloat(this.m_fPendantFactor);

        cFC.SaveArrayListRef(this.m_aJoints);

        cFC.SaveArrayListRef(this.m_aMountedParts);

		cFC.SaveFloat(this.m_fJointDamageThresholdCollision);
		cFC.SaveFloat(this.m_fJointDamageMultCollision);

        // Morph bytes are read from the live mesh, so a stored m_aMorphData without a mesh is
        // saved as -1.
        byte[] morphArr = null;
        if (m_ODEPart != null)
            morphArr = Car.GetPackedMorphTableFromMesh(m_ODEPart);
        if (morphArr != null) {
            cFC.SaveInt(morphArr.length);
            for (int i=0; i<morphArr.length; i++)
                cFC.SaveByte(morphArr[i]);
        }
        else
           cFC.SaveInt(-1);


        cFC.delete();
    }

    // -------------------------------------------------------------------------------------------

    public void SGUpdate()
    {
        // After a savegame load the attach state is rebuilt silently from the loaded health.
        super.SGUpdate();
        m_iLastUpdatedState = _PART_NOT_INITIALIZED;

        UpdateStateFromHealth(true);
    }

    // -------------------------------------------------------------------------------------------
    public ArrayList GetMountedParts() {
        return m_aMountedParts;
    }

    /**
     * Refreshes the stored bytes from the live mesh when one exists, so callers get the current
     * deformation.
     */
    byte[] GetMorphData() {
       if (m_ODEPart != null)
            m_aMorphData = Car.GetPackedMorphTableFromMesh(m_ODEPart);
        return m_aMorphData;
    }


    /**
     * Requires a CarPartMesh argument. It copies its current morph bytes and state, while
     * m_iLastUpdatedState is left as it is.
     */
    public void CopyStateFrom(ICarPart part) {
        GameObject.CrashLog(("PARTMESH = "+(part)));
        super.CopyStateFrom(part);

        CarPartMesh carPart = (CarPartMesh)part;

        byte[] morphArr = carPart.GetMorphData();
        if (morphArr != null)
        {
            m_aMorphData = new byte[morphArr.length];
            for (int i=0; i<morphArr.length; i++)
                m_aMorphData[i] = morphArr[i];
        }
        else
            m_aMorphData = null;


        m_iState = carPart.m_iState;


   }

    // -------------------------------------------------------------------------------------------

     public void SaveChunk(FileChunk cParentFC) {
         // Lighter format than SGSaveChunk: base data, state, then morph bytes with -1 for none.
         // LoadChunk reads them back in the same order.
         final FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART,cParentFC);
         super.SaveChunk(cFC);

         cFC.SaveInt(this.m_iState);

         byte[] morphArr = GetMorphData();
         if (morphArr != null) {
             // Save morph data
             cFC.SaveInt(morphArr.length);
             for (int i=0; i<morphArr.length; i++)
                 cFC.SaveByte(morphArr[i]);
         }
         else
            cFC.SaveInt(-1);

         cFC.delete();
     }

    // -------------------------------------------------------------------------------------------

     public void LoadChunk(FileChunk cParentFC) {
         final FileChunk cFC = GameObject.LoadChunk(cParentFC);

         if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART) {
             super.LoadChunk(cFC);

             // The loaded morph bytes are only stored here, and Install applies them when the mesh
             // is next created.
             m_iState =  cFC.LoadInt();


             int size = cFC.LoadInt();
             if (size>=0) {
                 m_aMorphData = new byte[size];
                 for (int i=0; i<size; i++)
                     m_aMorphData[i] = cFC.LoadByte();
             }
             else
                 m_aMorphData = null;
         }

         cFC.delete();
     }
}
