/*
 * Turns a CarInfo description into a drivable physics car. InitCar stores the description and
 * calls Init, which unpacks saved body deformation, folds the installed parts' modifiers into
 * engine, grip, brake and gear values, and applies the tuning presets. Parts are cloned on install
 * and tracked in the slot map, the installed list, the detached list and a damage grid, which
 * InstallPartNoClone and UninstallPart keep in step. During physics steps collisions are recorded,
 * and OnODEPostUpdate turns the strongest one into damage, sounds and mesh morphs, while lights,
 * dirt, temperature and wheel traces refresh on their own timers. SGSaveChunk and SGLoadChunk
 * write and read the same fields in one fixed order.
 */
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Most per-frame work runs from the physics callbacks overridden here, and each calls its super
 * version first, so the base vehicle physics is updated before the car-specific effects are
 * applied.
 */
public class Car extends WV_Vehicle
{
  /**
   * Keys into m_aPartsSlots. A part's GetInstallSlot value is used as the key when it is
   * installed, so these strings must match the slot names parts report. AddPartSlot and
   * SGLoadChunk store keys lower-cased.
   */
  public static final String _SLOT_BONNET			=	"bonnet";
  public static final String _SLOT_EXHAUST		=	"expirat";
  public static final String _SLOT_TURBO			=	"turbo";
  public static final String _SLOT_BODY			=	"bodykit";
  public static final String _SLOT_ELECTRICS=	"electrics";
  public static final String _SLOT_COOLER			=	"cooler";
  public static final String _SLOT_ENGINE			=	"engine";
  public static final String _SLOT_TYRES			=	"tyres";
  public static final String _SLOT_PAINTING		=	"painting";


  /**
   * Sound levels for SetCarSoundMode. OFF also disables physics collision sounds, and only FULL
   * lets HandleCollision play landing sounds.
   */
  public static int CAR_SOUND_MODE_OFF = 0;
  public static int CAR_SOUND_MODE_LOW = 1;
  public static int CAR_SOUND_MODE_FULL = 2;

  int m_nCarSoundsMode = CAR_SOUND_MODE_FULL;
  
  /**
   * Checked in OnODEPostUpdate. When false, the dirt level stops changing but keeps its last
   * value.
   */
  public boolean m_bChassisDirtEnabled = true;

  boolean m_bNewDamage = false;	
  
  
  /**
   * Stabilizer coefficient used when a stabilizers part is installed, scaled by the springs preset
   * multiplier in UpdateStabilizerCoeff.
   */
  public final static float _MAX_STABILIZER_COEFF = 200.0f;
  

public static final int _MAX_NUM_LODS = 4;


/**
 * Size of the shared scratch buffer sm_aTmpTable, used both to inflate and to deflate morph
 * tables: 8000*25 = 200000 bytes.
 */
public static final int _MAX_MORPH_TABLE_SIZE = 8000*25;



  
  /**
   * Seconds between UpdateCarLights calls from OnODEPostUpdate; the time of the last call is kept
   * in m_fLastLightsUpdateTime.
   */
  public float	_LIGHTS_UPDATE_TIME	= 0.3f;
  protected float m_fLastLightsUpdateTime	= 0.0f;
  LightsController m_LightsController = null;

  
  /**
   * Seconds between FXTerrainTraceMeshUpdate calls. The elapsed time, not this constant, is passed
   * on, so timed trace meshes age by real time.
   */
  public float	_DECAMESH_UPDATE_TIME	= 0.05f;
  protected float m_fDecaMeshUpdateTime	= 0.0f;

  /**
   * Glass parts registered through AddGlass. They reapply their state on a skin change and drop
   * their preloaded materials in CleanPreloadedMaterials.
   */
  ArrayList m_aGlass = new ArrayList();
  /**
   * Name of the texture last swapped in by ApplyVinyl. It is empty until a vinyl is applied and is
   * used by OnDestroy to swap the base texture back.
   */
  String m_VinylTexture = "";

  /**
   * UpdateChassisDirt gains dirt from speed only while the absolute m_fCarBodyVelocityAlong
   * exceeds this. A grounded wheel whose combined slide exceeds the slide threshold also adds the
   * faster slide rate.
   */
  public float	_MIN_CAR_SPEED_FOR_CHASSIS_DIRT	=	400.0f;
  public float	_MIN_WHEEL_SLIDE_FOR_FAST_CHASSIS_DIRT	=	100.0f;
  public float	_DIRT_UPDATE_TIME	=	0.1f;
  public float	m_fLastDirtUpdateTime	=	0.0f;
  public String	m_sCurveDirtAlphaName	=	"dirt_level_alpha";
  /**
   * Maps the raw dirt level (0..1) to the value passed to SetDirtLevel. It is filled in
   * CreateCurves and stays null when no CurveManager exists.
   */
  public Curve	m_curveDirtAlpha	=	null;
  /**
   * Raw accumulated dirt, clamped to 0..1 by UpdateChassisDirt. m_fDirtLevelChangeSpeed holds the
   * per-second rate computed on the last update.
   */
  float	m_fCurrentDirtLevel	=	0.0f;
  float	m_fDirtLevelChangeSpeed	=	0.0f;


  public float		_TEMPERATURE_UPDATE_TIME	=	0.1f;
  protected float m_fLastTemperatureUpdateTime	= 0.0f;


  
  /**
   * Per-wheel element names, indexed by wheel slot 0..3 in the order FL, FR, RL, RR. ChangeWheelTo
   * picks the entries matching the wheel's m_nWheelIdx.
   */
  String[] m_asElemWheelRotation	= {"_DiscBrakeFL", "_DiscBrakeFR", "_DiscBrakeRL", "_DiscBrakeRR"};
  String[] m_asElemWheelTurn			= {"_BrakeFL",			"_BrakeFR",			"_BrakeRL",			"_BrakeRR"};
  String[] m_asElemWheelAttach		= {"WheelFL",			"WheelFR",			"WheelRL",			"WheelRR"};  
  String[] m_asElemSuspensionAnim	= {"DSuspensionFL",	"DSuspensionFR",	"DSuspensionRL",	"DSuspensionRR"};
  
  /**
   * Set by InitCar to the object named Asphalt_P01 and passed to every trace point. It stays null
   * when no such mesh object exists.
   */
  MeshObject m_RoadMesh = null;
  TrackModule m_Module = null;
  /**
   * Spatial damage grid mirrored from m_aInstalledParts. InstallPartNoClone and UninstallPart keep
   * it in step, and SGUpdate rebuilds it after loading.
   */
  PartsGrid m_PartsGrid = null;
  /**
   * Maps slot names to installed parts. When a part is removed its slot keeps the key with a null
   * value, so containsKey tells whether a slot exists and get tells whether it is filled.
   */
  HashMap m_aPartsSlots = new HashMap();
  ArrayList m_aInstalledParts = new ArrayList();
  /**
   * Parts that came off the car but are kept with it; OnDestroy deletes them. Wheels are never
   * added here. Repairing or reinstalling a part takes it off this list.
   */
  ArrayList m_aDetachedParts = new ArrayList();
  /**
   * Extra chassis meshes that share the main mesh's light and dirt shader attribute, morph
   * deformation, skin and rendering state.
   */
  ArrayList m_aCarMeshes = new ArrayList();
  /**
   * Inserted before the extension of a mesh file name to form the name of the deformed target
   * mesh.
   */
  static final String _DESTROYED_MESH_POSTFIX = "_D";
  
  /**
   * Sets the suspension limits, creates the lights controller and an empty damage grid, and sizes
   * both wheel arrays for exactly four wheels. LoadCarMesh replaces MeshName with the mesh named
   * in CarInfo.
   */
  public Car()
  {
    m_fMinSuspensionHeight = 	-4.0f;
    m_fMaxSuspensionHeight = 	20.0f;
    
    m_LightsController = new LightsController(this);
    
    
    m_PartsGrid = new PartsGrid();
    
    MeshName = "Data\\Interface\\wykrzyknik.3DA";

    m_aWheels = new Wheel[4];
    m_aPhysicsWheels = new WV_PhWheel[4];
  }
  


  /**
   * m_Module stays null outside a TrackModule. Trace generation reads its trace texture manager,
   * so wheel traces need a track module.
   */
  public void OnCreate()
  {
    super.OnCreate();
    
    
    if (GetModule() instanceof TrackModule)
    	m_Module = (TrackModule)GetModule();
    
    
    SetShadowMapParams(50.0f, 1.5f, 200.0f);
  }
 
  
 
  /**
   * Teardown order: restore the vinyl texture, uninstall and delete every installed part, delete
   * the detached parts and the lights controller, then detach and delete the remaining children
   * before the base class cleanup.
   */
  void OnDestroy()
  {
    // Reverses the texture swap done by ApplyVinyl, so the shared material returns to the list's
    // base texture.
    if (m_VinylTexture != "" && 
          m_CarInfo != null && m_CarInfo.m_VinylList.IsInited())
    	GameObject.MaterialReplaceTextures(m_VinylTexture, m_CarInfo.m_VinylList.m_TextureName);    	    

    
    // Always takes index 0, because each successful UninstallPart shrinks the list. The part comes
    // from the list itself, so it is always found and the loop ends.
    while(!m_aInstalledParts.isEmpty())
    {
      UninstallPart((ICarPart)m_aInstalledParts.get(0), true, false);
    }
    
    for(int i = 0; i < m_aDetachedParts.size(); i++)
    {
      ICarPart cPart = (ICarPart)m_aDetachedParts.get(i);
      cPart.delete();
    }
    m_aDetachedParts.clear();
    
    if (m_LightsController != null)
    {
      m_LightsController.delete();
      m_LightsController = null;
    }
    
    // Each child is detached and deactivated before it is deleted, so it is out of this object's
    // hierarchy first.
    ControlObject aChildren[] = GetChildren();
    if (aChildren != null)
    {
      for(int i = 0; i < aChildren.length; i++)
      {
        aChildren[i].DetachFromParent();     
        aChildren[i].DeactivateOnModuleAlways();
        aChildren[i].delete();
      }
    }

    super.OnDestroy();
  }
  
  /**
   * After the base curves are created, the dirt alpha curve is looked up by name.
   * UpdateChassisDirt evaluates it.
   */
  void CreateCurves()
  {
	  super.CreateCurves();
	  
	  CurveManager cman = CurveManager.GetInstance();
	  if (cman != null)
	  {
		  m_curveDirtAlpha 	 = cman.GetCurve(m_sCurveDirtAlphaName);
	  }
  }
  
  boolean IsCarSoundOff()  {
		if (m_nCarSoundsMode == CAR_SOUND_MODE_OFF)
			return true;
		else
			return false;
	}
  boolean IsCarSoundFull()  {
		if (m_nCarSoundsMode == CAR_SOUND_MODE_FULL)
			return true;
		else
			return false;
	}
  
  /**
   * Stores the mode and turns physics collision sounds on for LOW and FULL and off for OFF.
   * IsCarSoundFull later gates landing sounds.
   */
  public void SetCarSoundMode(int nMode)
  {
    m_nCarSoundsMode = nMode;
	ODE_CollisionSoundsEnable(m_nCarSoundsMode != CAR_SOUND_MODE_OFF);
  }

  /**
   * Builds the deformed mesh name by inserting _D before the last dot: cars/body.3DA becomes
   * cars/body_D.3DA, and a name without a dot just gets _D appended. Returns null when the
   * player's damage setting is off, when the mesh is null, or when checkFileExists is set and the
   * file is absent; LoadCarMesh then uses no morph.
   */
  public static String getDestroyedMeshName(String mesh, boolean checkFileExists, boolean bMultiplayer)
  {
    
    String result = null;
    if (RallyGame.ms_CurrentPlayer.GetSettings(bMultiplayer).bShowCarDamage && mesh != null)
    {
      int dotPos = mesh.lastIndexOf('.');
      if (dotPos >= 0)
      {
        result = new StringBuffer()
            .append(mesh.substring(0, dotPos))
            .append(_DESTROYED_MESH_POSTFIX)
            .append(mesh.substring(dotPos, mesh.length())).toString();
      }
      else result = new StringBuffer().append(mesh).append(_DESTROYED_MESH_POSTFIX).toString();
      if (checkFileExists)
      {
        if (!DoesFileExist(result)) result = null;
      }
    }
    return result;
  }
  
  
  /**
   * Runs after InitCar has set m_CarInfo. Saved deformation from CarInfo is applied first, then
   * part modifiers and tuning presets. The dirt shader refresh is deferred with CallOnFrameEnd
   * until the end of the frame. SetVisible(0, true) clears no hide cause but pushes the current
   * visibility to every car mesh.
   */
  public void Init()
  {
    super.Init();
    
    ProfileBegin( nP16);    
    m_LightsController.m_sDynLightMountingPartSlot = m_CarInfo.m_sDynLightMountingPartSlot;
      
    m_PartsGrid.SetParamsFrom(this);
    
    if (m_CarInfo.m_aMorphData != null)
      ApplyPackedMorphTableToMesh(this, m_CarInfo.m_aMorphData, m_CarInfo.m_aMorphData.length);

    fP16 = ProfileEnd( nP16);

    ProfileBegin( nP17);
    ApplyPartsModifiers();
   
    ApplyCarSettings();

    SetBlobMaterial(m_CarInfo.m_sBlob);  
    
    SetVisible(0, true);
    
    CallOnFrameEnd( "ForceUpdateDirtLevel");
    
    fP17 = ProfileEnd( nP17);
	}

  
  /**
   * Folds each installed part's modifier bits into engine and chassis values. Bits 1 and 2
   * multiply power and weight, 4 adds power, 8 multiplies brakes and 0x10 multiplies grip. Bits
   * 0x20 and 0x40 overwrite their value, so the last such part in list order wins. Example: base
   * power 100, parts adding 20 and multiplying by 1.1, and a power mul of 1.0 give
   * (100+20)*1.1*1.0 = 132.
   */
  void ApplyPartsModifiers()
  {
    float fPower = m_CarInfo.m_fBasePower;
    float fPartsPowerMod = 1.0f;
    float fPartsPowerAddMod = 0.0f;
    int m_nWeight = m_CarInfo.m_nBaseWeight;
    float fPartsWeightMod = 1.0f;
    int iPartsPrice = 0;
    float fPartsBrakesMod = 1.0f;
    float fPartsGripMod = 1.0f;
    float fGearChangeTime = 0.5f;
    float fEnginePlateDamageThresholdMul = 1.0f;

    
    for(int i = 0; i < m_aInstalledParts.size(); i++)
    {
      ICarPart cPart = (ICarPart)m_aInstalledParts.get(i);
      if ((cPart.GetModifiers() & 1) != 0)
        fPartsPowerMod *= cPart.GetModifierValue(1);
      if ((cPart.GetModifiers() & 4) != 0)
        fPartsPowerAddMod += cPart.GetModifierValue(4);
      if ((cPart.GetModifiers() & 2) != 0)
        fPartsWeightMod *= cPart.GetModifierValue(2);
      if ((cPart.GetModifiers() & 8) != 0)
        fPartsBrakesMod *= cPart.GetModifierValue(8);
      if ((cPart.GetModifiers() & 0x10) != 0)
        fPartsGripMod *= cPart.GetModifierValue(16);
      if ((cPart.GetModifiers() & 0x20) != 0)
        fGearChangeTime = cPart.GetModifierValue(32);
      if ((cPart.GetModifiers() & 0x40) != 0)
        fEnginePlateDamageThresholdMul = cPart.GetModifierValue(64);            
      
      iPartsPrice += ((ICarPart)m_aInstalledParts.get(i)).GetSellPrice();
    }
    fPower = (m_CarInfo.m_fBasePower + fPartsPowerAddMod) * fPartsPowerMod * m_CarInfo.m_2h_power_mul;
    m_nWeight = (int)(m_CarInfo.m_nBaseWeight * fPartsWeightMod);


    m_Engine.SetPower(fPower);
    
    // The turbo is enabled only when a part sits in the turbo slot, whatever that part's modifiers
    // are.
    Turbo turbo = (Turbo)m_aPartsSlots.get(_SLOT_TURBO);
        
    if (turbo != null)
      m_Engine.SetTurbo(true);
    else
      m_Engine.SetTurbo(false);

    SetFrictionModifier(fPartsGripMod);
    SetBrakesEfficiency(fPartsBrakesMod);
      		
    SetGearChangeTime(fGearChangeTime);

    SetEngineThreshold(fEnginePlateDamageThresholdMul);

    // Rim and rubber masses are set only when CarInfo gives a positive value; otherwise the wheels
    // keep their current masses.
    if (m_CarInfo.m_fDefaultRimMass > 0.0f)
      SetWheelRimMass(m_CarInfo.m_fDefaultRimMass);
    if (m_CarInfo.m_fDefaultRubberMass > 0.0f)
      SetWheelRubberMass(m_CarInfo.m_fDefaultRubberMass);
  }

  /**
   * Returns 0 when no cooler is installed. OnODEPreStep passes this value to the engine
   * temperature update.
   */
  float GetCoolingCoeff()
  {
    Cooler cPart = (Cooler)m_aPartsSlots.get(_SLOT_COOLER);
    if (cPart != null)
    {
      return cPart.GetCoolingCoeff();
    }
    return 0.0f;
  }
  
  void SetEngineThreshold(float fMulMod)
  {
    Engine cPart = (Engine)m_aPartsSlots.get(_SLOT_ENGINE);
    if (cPart != null)
      cPart.SetDamageThreshold(fMulMod);
  }

  /**
   * Both preset tables are indexed by the springs preset first, so a height change also reapplies
   * the spring stiffness and damping of the current springs preset.
   */
  void SetHeightPreset(int iPresetNum)
  {
    m_CarInfo.m_nSuspension = iPresetNum;
    SetSuspensionHeightCoeff(CarInfo.m_aSETS_SuspensionHeightCoeff[m_CarInfo.m_nSprings][m_CarInfo.m_nSuspension]);
    SetSpringParams(CarInfo.m_aSETS_SpringsStiffness[m_CarInfo.m_nSprings], CarInfo.m_aSETS_DumperAttenuation[m_CarInfo.m_nSprings]);
  }
  
  /**
   * Unlike SetHeightPreset, this also refreshes the stabilizer coefficient, because its multiplier
   * is chosen by the springs preset.
   */
  void SetSpringsPreset(int iPresetNum)
  {
    m_CarInfo.m_nSprings = iPresetNum;
    SetSpringParams(CarInfo.m_aSETS_SpringsStiffness[m_CarInfo.m_nSprings], CarInfo.m_aSETS_DumperAttenuation[m_CarInfo.m_nSprings]);
    SetSuspensionHeightCoeff(CarInfo.m_aSETS_SuspensionHeightCoeff[m_CarInfo.m_nSprings][m_CarInfo.m_nSuspension]);
    UpdateStabilizerCoeff();
  }
  
  /**
   * Example: with a stabilizers part and a springs multiplier of 0.5, the coefficient is 200*0.5 =
   * 100. With no such part, or with springs preset -1 (which is logged), it is 0.
   */
  public void UpdateStabilizerCoeff()
  {
    Stabilizers stab = (Stabilizers)m_aPartsSlots.get("stabilizers");
    if(stab != null)
    {
      if(m_CarInfo != null && m_CarInfo.m_nSprings != -1)
        m_fStabilizerCoeff = _MAX_STABILIZER_COEFF * CarInfo.m_aSETS_StabilizerCoeffMul[m_CarInfo.m_nSprings];
      else
      {
    		m_fStabilizerCoeff = 0.0f;
        CrashLogWarning("Springs setting unknown while updating stabilizers!!!\n");
      }
    }
    else
    {
      m_fStabilizerCoeff = 0.0f;
    }
  }
  
  /**
   * A CarInfo index of -1 leaves that setting unchanged. The suspension height lookup also indexes
   * by m_nSprings, so a suspension index needs a springs index set too. Transmission is always
   * overwritten, from the current player or with 0 when there is none.
   */
  void ApplyCarSettings()
  {
    if (m_CarInfo.m_sTyresID != null)
      SetupTyres(m_CarInfo.m_sTyresID);
    if (m_CarInfo.m_nSuspension != -1)
      SetSuspensionHeightCoeff(CarInfo.m_aSETS_SuspensionHeightCoeff[m_CarInfo.m_nSprings][m_CarInfo.m_nSuspension]);
    if (m_CarInfo.m_nSprings != -1)
    {
      SetSpringParams(CarInfo.m_aSETS_SpringsStiffness[m_CarInfo.m_nSprings], CarInfo.m_aSETS_DumperAttenuation[m_CarInfo.m_nSprings]);
      UpdateStabilizerCoeff();
    }
    if (m_CarInfo.m_nBrakesForce != -1)
    {
    	SetBrakeStrength(CarInfo.m_aSETS_BrakesStrenght[m_CarInfo.m_nBrakesForce]);

    }
    if (m_CarInfo.m_nBrakesBalance != -1)
        SetBrakeBalance(CarInfo.m_aSETS_BrakesBalance[m_CarInfo.m_nBrakesBalance]);

    if (m_CarInfo.m_nGearbox != -1)
    {
      SetGearRatio(CarInfo.m_aSETS_Gearbox[m_CarInfo.m_nGearbox]);
    }
    if (m_CarInfo.m_nSteering != -1)
      SetSteering(CarInfo.m_aSETS_Steering[m_CarInfo.m_nSteering]);

    if (m_CarInfo.m_nPowerBalance != -1)
      SetPowerTransfer (CarInfo.m_aSETS_PowerBalance[m_CarInfo.m_nPowerBalance]);

    m_CarInfo.m_nTransmission = RallyGame.ms_CurrentPlayer != null ? RallyGame.ms_CurrentPlayer.GetGearBoxType() : 0;
    if (m_CarInfo.m_nTransmission != -1){
		m_Gearbox.SetGearboxType(m_CarInfo.m_nTransmission);
    }

    CrashLog("IN APPLY CAR SETTINGS\n");
    CrashLog("In Inited = "+m_CarInfo.m_VinylList.IsInited()+"\n");
    CrashLog("m_CarInfo.GetStatus() = "+m_CarInfo.GetStatus()+"\n");
    // Vinyl is applied only to non-ghost cars with an initialized vinyl list, and then only in net
    // mode or when the CarInfo status is 2.
    if (!m_bGhost
    && m_CarInfo.m_VinylList.IsInited()
    && (RallyGame.IsNetMode() || m_CarInfo.GetStatus() == 2))
    	ApplyVinyl(m_CarInfo.m_VinylList);

  }
  /**
   * Saves the list, then swaps textures. The source is the texture from the previous ApplyVinyl
   * call if there was one, otherwise the list's base texture, so repeated calls replace the last
   * vinyl rather than the base again. The new target name is stored for the next call and for
   * OnDestroy.
   */
  void ApplyVinyl(VinylList List)
  {
	  if (List != null && List.IsInited())
	  {
        
	    	CrashLog("SAVE VYNILLLLL!!!\n");
	    	  List.SaveVinyl();

	    	  String OldName = List.m_TextureName;
	    	  if(m_VinylTexture != "")
	    		  OldName = m_VinylTexture;

	      String NewName = List.GetTargetName();

	      System.out.println("MaterialReplaceTextures ================== " + OldName + " "
	              + NewName);
	      CrashLog("MaterialReplaceTextures ================== " + OldName + " "
    	          + NewName +"\n");
    	      
	      GameObject.MaterialReplaceTextures(OldName, NewName);

	      m_VinylTexture = NewName;
	  }

  }

  /**
   * The ratio goes to both the gearbox and the engine's per-gear resistances, so the two stay
   * consistent.
   */
  void SetGearRatio(float fRatio)
  {
      GetGearbox().SetGearRatio(fRatio);
      GetEngine().SetGearRatioResistances(fRatio);
  }

  /**
   * ID of the tyres in the tyres slot. It lets SetupTyres skip the work when asked for the tyres
   * already fitted.
   */
  protected String m_sCurrentTyresID = null;
  
  /**
   * Non-ghost cars take the tyres from the current player's garage, matched by the car's unique
   * code. Ghosts clone the catalogue part from game logic; a failed clone leaves tyres null. Found
   * tyres are recorded in CarInfo and installed, and InstallPart clones them again. The current ID
   * is then read back from the slot, so it changes only if a tyres part ends up installed.
   */
  void SetupTyres(String sTyresID)
  {
    if (sTyresID != null && !sTyresID.equals(m_sCurrentTyresID))
    {
      Tyres tyres = null;
      if (!m_bGhost)
      {
        Garage garage = RallyGame.ms_CurrentPlayer.m_Garage;
        tyres = (Tyres)garage.FindPart( sTyresID, false, m_CarInfo.m_nUniqueCarCode );
      }
      else
      {
        Tyres cFound = (Tyres)RallyGame.GetGameLogic().FindPart(sTyresID);
        if (cFound != null)
        {
          try
          {
            tyres = (Tyres)cFound.clone();
          }
          catch (CloneNotSupportedException e)
          {
            e.printStackTrace();
          }
        }
      }
      
      if (tyres != null)
      {
        if (m_CarInfo != null)	m_CarInfo.InstallPart(tyres);
        InstallPart(tyres);
      }

      tyres = (Tyres)m_aPartsSlots.get(_SLOT_TYRES);
      if (tyres != null) m_sCurrentTyresID = tyres.GetID();
    }
  }

  
  
  /**
   * Uninstalls and deletes every part, then drops all slot keys too. UninstallPart alone leaves a
   * null-valued key.
   */
  void ClearParts()
  {
  	while(!m_aInstalledParts.isEmpty())
    {
      UninstallPart((ICarPart)m_aInstalledParts.get(0), true, false);
    }
    m_aPartsSlots.clear();
  }
  
  void LogParts()
  {
  	m_CarInfo.LogParts();
  }

  /**
   * Logs installed parts, then detached ones. LogPartWithDamage prints only CarPart instances and
   * skips all other parts.
   */
  void LogPartsWithDamage()
  {
    GameObject.LogR(this+" PARTS \n");
    for(int i = 0; i < m_aInstalledParts.size(); i++)
    {
      LogPartWithDamage((ICarPart)m_aInstalledParts.get(i));
    }
    for(int i = 0; i < m_aDetachedParts.size(); i++)
    {
      LogPartWithDamage((ICarPart)m_aDetachedParts.get(i));
    }
  }
  
  void LogPartWithDamage(ICarPart cPart)
  {
    if (cPart instanceof CarPart)
    {
      CarPart part = (CarPart)cPart;
      GameObject.LogR("   "+part.m_sID+" "+part.getClass().getName()+
          " wearout:"+part.m_fWearoutAmount+" damage:"+part.m_fDamageAmount+
          " max tar:"+part.m_fMaxTarmacDist+" max non-tar:"+part.m_fMaxNonTarmacDist+
          " dam.thrs:"+part.m_fDamageThreshold+" health:"+
          part.m_fMaxHealth+"\n");
    }
  }

  /**
   * Removes all parts before the base mesh load. Ghost cars use the ghost skin. If the mesh is
   * already loaded, only the skin changes. Otherwise the mesh name is copied from CarInfo, the
   * deformed target is looked up (morph type 2 when found, 0 otherwise) and the mesh is loaded.
   */
  void LoadCarMesh()
  {
    ClearParts();
    ProfileBegin( WV_ODEVehicle.nP25);
    super.LoadCarMesh();
    fP25 = ProfileEnd( WV_ODEVehicle.nP25);
    
    
    String sSkinToApply = m_bMenuMode?m_CarInfo.m_sSkinMenu:m_CarInfo.m_sSkinNormal;
    
    
    if (m_bGhost || m_bGhostNet)
    {
      sSkinToApply = m_CarInfo.m_sSkinGhost;
      ClearFlag(256);
      ClearFlag(4096);
    }

    if ( MeshName != null && MeshName.equals(m_CarInfo.m_sMesh) )
    {
      if (sSkinToApply != null) SetSkin(sSkinToApply);
    }
    else
    {
      MeshName = new String(m_CarInfo.m_sMesh);

      // The damage setting is read from the multiplayer or single-player settings, depending on
      // whether the module is a net track module.
      boolean bMultiplayer = (GetModule() instanceof TrackModule) && ((TrackModule)GetModule()).IsNetModule();
      
      MorphTargetName = getDestroyedMeshName(MeshName, true, bMultiplayer);
      MorphType       = (MorphTargetName != null) ? 2 : 0;
      
      SkinName = sSkinToApply;


      ProfileBegin( nP26);    
      LoadMesh();
      fP25 = ProfileEnd( nP26);
	}

    
    ActivateOnModule();
    
  }
  
  /**
   * Stores the three skins in CarInfo, then picks one, with menu mode taking priority over ghost
   * mode. If it equals the current SkinName, nothing else happens. Otherwise the main mesh and
   * every chassis mesh get the skin, and glass and lights are forced to reapply their current
   * state.
   */
  void ChangeSkinsTo(String sSkinNormal, String sSkinMenu, String sSkinGhost)
  {
    if (m_CarInfo != null)
    {
      m_CarInfo.m_sSkinNormal = sSkinNormal;
      m_CarInfo.m_sSkinMenu = sSkinMenu;
      m_CarInfo.m_sSkinGhost = sSkinGhost;
    }
    
    String skinToApply;
      
    if (m_bMenuMode)
    {
      skinToApply = sSkinMenu;
    }
    else if(m_bGhost || m_bGhostNet)
    {
        skinToApply = sSkinGhost;
    }
    else
    {
        skinToApply = sSkinNormal;
    } 
    
    
    if (SkinName.equals(skinToApply)) return;
    
    
    
    SetSkin(skinToApply);
    
    if (m_aCarMeshes != null)
    {
      for(int i = 0; i < m_aCarMeshes.size(); i++)
      {
        ((MeshObject)m_aCarMeshes.get(i)).SetSkin(skinToApply);
      }
    }

    if (m_aGlass != null)  
    {
      for(int i = 0; i < m_aGlass.size(); i++)
      {    	  
        Glass glass = (Glass)m_aGlass.get(i);	  
        glass.SetState(glass.m_nState, true, true);
      } 
    }

    if (m_LightsController != null && m_LightsController.m_aLights != null)
    {
      for(int i = 0; i < m_LightsController.m_aLights.size(); i++)
      {
        Light light = (Light)m_LightsController.m_aLights.get(i);
        light.UpdateState(true);
      }
    }
  }

  /**
   * Glass and lights from CarInfo are always installed, with clone logging on only for status-2
   * cars; the flag is set back to true afterwards. A status-2 car then installs the parts in
   * CarInfo's slots. Any other car installs its factory parts by name and the CarInfo tyres,
   * falling back to the default tyres ID, which is also written back to CarInfo. RPM limits come
   * last because they depend on the turbo and chip slots.
   */
  void InstallParts()
  {
  	super.InstallParts();

    boolean bOwned = m_CarInfo.GetStatus() == 2;
    sm_bLogCloningUninitialized = bOwned;
    for(int i = 0; i < m_CarInfo.m_aGlass.size(); i++)
    {
      InstallPart((Glass)m_CarInfo.m_aGlass.get(i));
    }
    for(int i = 0; i < m_CarInfo.m_aLights.size(); i++)
    {
      InstallPart((Light)m_CarInfo.m_aLights.get(i));
    }
    sm_bLogCloningUninitialized = true;
    
    if (bOwned)
    {
      GameObject.CrashLogInfo("[Car.InstallParts] Install parts in owned car.\n");
      Collection aPartsToInstall = m_CarInfo.m_aPartsSlots.values();
      Iterator iter = aPartsToInstall.iterator();
      while (iter.hasNext())
      {
        InstallPart((ICarPart)iter.next());
      }
    }
    else
    {
      GameObject.CrashLogInfo("[Car.InstallParts] Install parts in not owned car - install factory parts.\n");
      for (int i = 0; i < m_CarInfo.m_aDefaultParts.size(); i++)
      {
        InstallPartByName((String)m_CarInfo.m_aDefaultParts.get(i));
      }
      if (m_CarInfo.m_sTyresID != null)
      {
        GameObject.LogR("NOT DEFAULT TYRES: "+m_CarInfo.m_sTyresID+"\n");
        m_sCurrentTyresID = m_CarInfo.m_sTyresID;
      }
      else
      {
        GameObject.LogR("DEFAULT TYRES: "+m_CarInfo.m_sDefaultTyresID+"\n");
        m_CarInfo.m_sTyresID = m_CarInfo.m_sDefaultTyresID;
        m_sCurrentTyresID = m_CarInfo.m_sTyresID;
      }
      InstallPartByName(m_sCurrentTyresID);
    }

    
    SetCarRPMAndRotometerParams();
    
  }
  
  /**
   * Example without a turbo: displacement 1600 gives 6700 rpm, a chip ID ending in Chip2 adds 600
   * for 7300, and a group containing O2 raises the HUD limit to 9000. With a turbo, displacement
   * 2000 gives 6000 rpm and a 0.7 turbo charge, and Chip1 raises the charge to 1.0. Groups are
   * tested in the order P3, O1, O2, O3, W1, B1, and the first substring match wins.
   */
  void SetCarRPMAndRotometerParams()
  {
    float fBaseRPM = 0.0f;
    float fTurboCharge = 0.0f;
    float fBaseHUDRPM = 0.0f;
    Turbo turbo = (Turbo)m_aPartsSlots.get(Car._SLOT_TURBO);
    Chip chip = (Chip)m_aPartsSlots.get("chip");
    
    // m_nDisplacement is a string and must parse as an integer, or parseInt throws
    // NumberFormatException.
    float fDisplacement = Integer.parseInt(m_CarInfo.m_nDisplacement);
    
    if (turbo == null)
    {
      if (fDisplacement <= 1400.0f) fBaseRPM = 6500.0f;
      else if (fDisplacement <= 1600.0f) fBaseRPM = 6700.0f;
      else if (fDisplacement <= 2000.0f) fBaseRPM = 6900.0f;
      else fBaseRPM = 7200.0f;
      
      if (chip != null)
      {
        if (chip.m_sID.endsWith("Chip1")) fBaseRPM += 300.0f;
        else if (chip.m_sID.endsWith("Chip2")) fBaseRPM += 600.0f;
        else if (chip.m_sID.endsWith("Chip3")) fBaseRPM += 900.0f;
        else if (chip.m_sID.endsWith("Chip4")) fBaseRPM += 1200.0f;
      }
      
      fBaseHUDRPM = fBaseRPM;
      if (m_CarInfo.m_sCarGroup.indexOf("P3") != -1) fBaseHUDRPM += 1000.0f;
      else if (m_CarInfo.m_sCarGroup.indexOf("O1") != -1) fBaseHUDRPM += 1200.0f;
      else if (m_CarInfo.m_sCarGroup.indexOf("O2") != -1) fBaseHUDRPM += 1700.0f;
      else if (m_CarInfo.m_sCarGroup.indexOf("O3") != -1) fBaseHUDRPM += 2000.0f;
      else if (m_CarInfo.m_sCarGroup.indexOf("W1") != -1) fBaseHUDRPM += 2000.0f;
      else if (m_CarInfo.m_sCarGroup.indexOf("B1") != -1) fBaseHUDRPM += 2500.0f;      
    }
    else
    {
      
      if (fDisplacement <= 1400.0f) {fBaseRPM = 5600.0f; fTurboCharge = 0.5f;}
      else if (fDisplacement <= 1600.0f) {fBaseRPM = 5800.0f; fTurboCharge = 0.6f;}
      else if (fDisplacement <= 2000.0f) {fBaseRPM = 6000.0f; fTurboCharge = 0.7f;}
      else {fBaseRPM = 6300.0f; fTurboCharge = 0.7f;}
      
      if (chip != null)
      {
        if (chip.m_sID.endsWith("Chip1")) fTurboCharge += 0.3f;
        else if (chip.m_sID.endsWith("Chip2")) fTurboCharge += 0.6f;
        else if (chip.m_sID.endsWith("Chip3")) fTurboCharge += 0.9f;
        else if (chip.m_sID.endsWith("Chip4")) fTurboCharge += 1.2f;
      }
      
      fBaseHUDRPM = fBaseRPM;
      if (m_CarInfo.m_sCarGroup.indexOf("P3") != -1) fBaseHUDRPM += 500.0f;
      else if (m_CarInfo.m_sCarGroup.indexOf("O1") != -1) fBaseHUDRPM += 700.0f;
      else if (m_CarInfo.m_sCarGroup.indexOf("O2") != -1) fBaseHUDRPM += 900.0f;
      else if (m_CarInfo.m_sCarGroup.indexOf("O3") != -1) fBaseHUDRPM += 1100.0f;
      else if (m_CarInfo.m_sCarGroup.indexOf("W1") != -1) fBaseHUDRPM += 1300.0f;
      else if (m_CarInfo.m_sCarGroup.indexOf("B1") != -1) fBaseHUDRPM += 1500.0f;      
    }
    if (m_Engine != null)
    {
      SetMaxRPM(fBaseRPM);
      SetMaxRPMHud(fBaseHUDRPM);
      m_Engine.SetBarCoeff(fTurboCharge);
    }
  }
  
  /**
   * Part meshes queued before the physics body existed are initialized here, once the base class
   * has created it.
   */
  void CreateODEStuff()
  {
    super.CreateODEStuff();
    
    InitializeCarPartMeshes();
    ODE_EnableStaticCollisions( 2);
  }
  
  /**
   * Returns true for a car-to-car contact when neither car is owned locally, or when both main
   * bodies move slower than 20 units (squared speed below 400). Example: speeds 15 and 19 give 225
   * and 361, so true; a speed of 21 in either car gives false.
   */
  boolean OnODECheckIfStaticCollisions(ControlObject cCollObject, int iType)
  {
    if (!bNetIsOwner && cCollObject != null && cCollObject instanceof Car && !cCollObject.bNetIsOwner)
    {
      return true;
    }
    else if (cCollObject != null && cCollObject instanceof Car )
    {    
      Car cCar = (Car)cCollObject;
      ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel1);
      cCar.ODE_BodyGetLinearVel(cCar.m_iCarMainBody, m_vrLinVel2);
      
      float fLinVel12 = m_vrLinVel1.Len2();
      float fLinVel22 = m_vrLinVel2.Len2();
      
      if (fLinVel12 < 400.0f && fLinVel22 < 400.0f)
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Part meshes waiting for the physics body. InstallPartNoClone drains this list at once when
   * physics exists; otherwise CreateODEStuff does.
   */
  protected ArrayList	m_aCarPartMeshesToInitialize	=	new ArrayList();
  
  void InitializeCarPartMeshes()
  {
    for(int i = 0; i < m_aCarPartMeshesToInitialize.size(); i++)
    {
      ((CarPartMesh)m_aCarPartMeshesToInitialize.get(i)).InitializeMeshPart();
    }
    m_aCarPartMeshesToInitialize.clear();
  }
  
  void AddMeshPartToInitialize(CarPartMesh meshPart)
  {
    if(meshPart != null)
      m_aCarPartMeshesToInitialize.add(meshPart);
  }
  
  /**
   * The index must be 0..3, or the wheel is rejected with a logged error. The offset from wheel to
   * car is converted to car-local space and only its vertical component is kept. The new wheel
   * takes over the old wheel's physics body id and is stored in both wheel arrays before
   * PositionWheel runs.
   */
  void ChangeWheelTo(Wheel wheel)
  {
    if (wheel != null)
    {
      int nWheel = wheel.m_nWheelIdx;
      if ((nWheel >= 0) && (nWheel < 4))
      {
      	Wheel oldWheel = (Wheel)m_aWheels[nWheel];
        wheel.SetOwnerMeshParams(m_asElemWheelAttach[nWheel], m_asElemWheelRotation[nWheel], m_asElemWheelTurn[nWheel]);
        wheel.SetSuspensionAnimParams(m_asElemSuspensionAnim[nWheel], m_fMinSuspensionHeight, 4, m_fMaxSuspensionHeight, 28);
        wheel.Visualize(0.0f, 0.0f, 0.0f);
        
        wheel.m_vWheelShift.Set(GetPosition().Sub2(wheel.GetPosition()));
        wheel.m_vWheelShift.Set(VectorWorldToLocal(wheel.m_vWheelShift));
      	wheel.m_vWheelShift.fX = 0.0f;
      	wheel.m_vWheelShift.fZ = 0.0f;
      	
  			wheel.m_fWheelVelocityAlong = 0.0f;
  			wheel.m_fWheelVelocityPerp = 0.0f;
        
  			wheel.m_fWheelStatus = 1.0f;
        
        m_aWheels[nWheel] = m_aPhysicsWheels[nWheel] = wheel;
        
    		if (oldWheel != null)
    		{
    			wheel.m_iWheelBody = oldWheel.m_iWheelBody;
    		}

    		PositionWheel(nWheel);
      }
      else
      {
        CrashLogError("Installing wheel with incorrect index ("+nWheel+")!!!\n");
      }
    }
    else
    {
      CrashLogError("Installing null wheel!!!\n");
    }
  }
  
  
  /**
   * Cleared by InstallPartByName and for non-status-2 cars in InstallParts. InstallPartByName
   * restores the previous value, and InstallParts sets it back to true.
   */
  static boolean sm_bLogCloningUninitialized = true;
  /**
   * Returns null for a null part or when cloning fails; both cases are logged. The unique part
   * code is copied onto the clone so it still matches its source in unique-code lookups such as
   * CopyPartsStateToCarInfo and UninstallPart.
   */
  public static ICarPart MakePartClone(ICarPart part)
  {
    ICarPart retPart = null;
    if (part != null)
    {
      try
      {
        retPart = (ICarPart)part.clone();
      }
      catch (CloneNotSupportedException e)
      {
        CrashLogError("Clone not supported for part "+part+"!!!\n");
      }
      if (retPart != null)
      {
        int uniqueCode = part.GetUniquePartCode();
        retPart.SetUniquePartCode(uniqueCode);
      }
    }
    else
    {
      CrashLogError("Trying to clone null part!!!\n");
    }
    return retPart;
  }
  
  
  /**
   * Needs a part in the tyres slot. Only the wheels of those tyres that are in the separate state
   * are remounted.
   */
  void MountDetachedWheels()
  {
    Tyres cTyres = (Tyres)m_aPartsSlots.get(_SLOT_TYRES);
    cTyres.GetDamagePercent();
    for(int i = 0; i < cTyres.m_aWheels.size(); i++)
    {
      Wheel part = (Wheel)cTyres.m_aWheels.get(i);
      if (part.m_iState == CarPartMesh._PART_SEPARATE)
      {
        part.ReMountForRepair();
      }
    }
  }
  
  /**
   * Copies race damage back to the menu description. Parts are matched by unique code, the current
   * morph table is packed into CarInfo, wheels are remounted there and the sell price is
   * recomputed.
   */
  void UpdateMenuCarInfo(CarInfo cMenuCarInfo)
  {
  	CopyPartsStateToCarInfo(m_aInstalledParts, cMenuCarInfo);
  	CopyPartsStateToCarInfo(m_aDetachedParts, cMenuCarInfo);
    
        		
  	cMenuCarInfo.m_aMorphData = GetPackedMorphTableFromMesh(this);
  	cMenuCarInfo.MountDetachedWheels();
		cMenuCarInfo.CalculateSellPrice();
  }
  
  /**
   * A unique code of -1 is logged as an error, except for wheels. Parts with no match in CarInfo
   * are logged and skipped.
   */
  void CopyPartsStateToCarInfo(ArrayList aPartsList, CarInfo carInfo)
  {
    GameObject.CrashLog("carInfo = " + carInfo.GetName() + "\n");
    if (aPartsList != null)
    {
    	ICarPart menuPart;
    	ICarPart racePart;
    	for(int i = 0; i < aPartsList.size(); i++)
    	{
    		racePart = (ICarPart)aPartsList.get(i);
    		if (racePart != null)
    		{
    			int nUniqueCode = racePart.GetUniquePartCode();
    			
    			if (nUniqueCode == -1 && !(racePart instanceof Wheel))
    			  CrashLogError("racePart("+racePart+") has uniqe part code -1!");
    			
    			menuPart = carInfo.FindPartForUniqueCode(nUniqueCode);
    			if (menuPart != null)
    			{
    			  menuPart.CopyStateFrom(racePart);
    			}
    			else
    			  CrashLogError("Can't find part with unique code: "+
    				    nUniqueCode+" ("+racePart+")");
    		}
    	}
    }
  }
  
  
  public void SetMenuMode(boolean bInMenu)
  {
    m_bMenuMode = bInMenu;
    
  }
  
  boolean m_bMenuMode = false;
  
  boolean m_bGhost = false;
  boolean m_bGhostNet = false;
  
  CarInfo m_CarInfo = null;  
  CarInfo m_CarInfoOnStartRace = null;
  
  /**
   * Ghost mode comes from a GhostRaceDriver. Net ghost mode is set for a human driver not owned
   * locally in a net race with ghost mode on, and always on a dedicated server. A clone of CarInfo
   * is taken before Init runs; if cloning fails, m_CarInfoOnStartRace stays null.
   */
  public void InitCar(Race cRace, RaceDriver cDriver, CarInfo cCarInfo)
  {
    m_bGhost = cDriver instanceof GhostRaceDriver;
    m_bGhostNet = ( (cRace instanceof RaceNet) && (cDriver instanceof HumanRaceDriver) && 
        (cRace.m_cRaceInfo.m_cServerSettings.IsGhostMode()) && 
        (!bNetIsOwner) ) || IsDedicatedServer();
    m_CarInfo = cCarInfo;
    
    try
    {
    	m_CarInfoOnStartRace = (CarInfo)m_CarInfo.clone();
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    
    Init();
    GameObject tmp = GetObjectByName("Asphalt_P01");
    if (tmp instanceof MeshObject)
    {
      m_RoadMesh = (MeshObject)tmp;
      m_RoadMesh.SetFlag(4096);
    }
  }
  
  /**
   * Setting the cached level to -1 gets past SetDirtLevel's unchanged check, so the shader
   * attribute is rewritten even when the level is the same.
   */
  public void ForceUpdateDirtLevel()
  {
	  m_fLastDirtLevel = -1;
	  SetDirtLevel(m_fCurrentDirtLevel);
  }
  
  
  /**
   * Cached values packed into one four-float mesh attribute in the order stop, reverse, road,
   * dirt. SetLightsIntensity and SetDirtLevel each change their own part and resend all four.
   */
  protected float m_fLastRoadLightsIntensity = 0.0f;
  protected float m_fLastStopLightsIntensity = 0.0f;
  protected float m_fLastReverseLightsIntensity = 0.0f;
  protected float m_fLastDirtLevel = 0.0f;
  /**
   * False until the attribute has been written once, so the first call writes even when the values
   * equal the zero defaults.
   */
  protected boolean	m_bTFactorInitialized = false;
  
  /**
   * Ghost cars never update. The attribute is written to the main mesh and every chassis mesh only
   * when a value changed or nothing has been written yet.
   */
  public void SetLightsIntensity(float fRoad, float fStop, float fReverse)
  {
	  if(m_bGhost || m_bGhostNet)
		  return;

        		
    if( fRoad != m_fLastRoadLightsIntensity ||
  	    fStop != m_fLastStopLightsIntensity ||
  	    fReverse != m_fLastReverseLightsIntensity ||
  	    !m_bTFactorInitialized )
    {
      m_fLastRoadLightsIntensity = fRoad;
      m_fLastStopLightsIntensity = fStop;
      m_fLastReverseLightsIntensity = fReverse;
      SetMeshAttribute4f(fStop, fReverse, fRoad, m_fLastDirtLevel);
      
      for(int i = 0; i < m_aCarMeshes.size(); i++)
      {
        MeshObject cMesh = (MeshObject)m_aCarMeshes.get(i);
        cMesh.SetMeshAttribute4f(fStop, fReverse, fRoad, m_fLastDirtLevel);
      }
      m_bTFactorInitialized = true;
    }
  }
  
  public void SetDirtLevel(float fDirt)
  {
	  if(m_bGhost || m_bGhostNet)
		  return;

	  if( fDirt != m_fLastDirtLevel || !m_bTFactorInitialized )
    {
      m_fLastDirtLevel = (fDirt);
      SetMeshAttribute4f(m_fLastStopLightsIntensity,
                          m_fLastReverseLightsIntensity,
                          m_fLastRoadLightsIntensity,
                          fDirt);
      
      for (int i = 0; i < m_aCarMeshes.size(); i++)
      {
        MeshObject cMesh = (MeshObject)m_aCarMeshes.get(i);
        cMesh.SetMeshAttribute4f( m_fLastStopLightsIntensity,
                                  m_fLastReverseLightsIntensity,
                                  m_fLastRoadLightsIntensity,
                                  fDirt);
      }
      m_bTFactorInitialized = true;    
    }
  }
  
  public void UpdateInstalledParts()
  {
  	for(int i = 0; i < m_aInstalledParts.size(); i++)
    {
      ((ICarPart)m_aInstalledParts.get(i)).Update();
    }
  }

  /**
   * Parts whose mesh is the car itself are skipped, since the base call already covered it.
   */
  public void SetAlwaysOnTop(boolean bOnTop)
  {
    super.SetAlwaysOnTop(bOnTop);
    for(int i = 0; i < m_aInstalledParts.size(); i++)
    {
      ICarPart part = (ICarPart)m_aInstalledParts.get(i);
      if (part != null && part.GetPartMesh() != null && part.GetPartMesh() != this)
        part.GetPartMesh().SetAlwaysOnTop(bOnTop);                    
    } 
  }
  

  /**
   * Installed parts are repaired in place. Detached parts are taken from the front; repairing may
   * take a part off the list, and if it is still first it is removed here, so the loop always
   * ends. Deformation is then reset to weight 0 and the lights are refreshed.
   */
  public void Repair()
  {
    for(int i = 0; i < m_aInstalledParts.size(); i++)
    {
      ICarPart part = (ICarPart)m_aInstalledParts.get(i);
      part.Repair();
    }
    while(!m_aDetachedParts.isEmpty())
    {
    	ICarPart part = (ICarPart)m_aDetachedParts.get(0);
    	part.Repair();

    	if(!m_aDetachedParts.isEmpty() && part == m_aDetachedParts.get(0))
    	{
        m_aDetachedParts.remove(0);
        LogR("Repair: manualy removing part:" + part + "\n");
    	}
    }
    SetMeshesDeform(0.0f);
    if (m_LightsController != null)
    {
      m_LightsController.UpdateState();
      m_LightsController.UpdateDynLightPos();
    }
  }

  /**
   * Installed parts are searched before detached ones, and only the first match is repaired. If
   * nothing matches, the ID is logged.
   */
  public void RepairPartByUniqueID(int nID)
  {
  	for(int i = 0; i < m_aInstalledParts.size(); i++)
    {
      ICarPart part = (ICarPart)m_aInstalledParts.get(i);
      if(part.GetUniquePartCode() == nID)
      {
      	part.Repair();
      	return;
      }
    }
  	for(int i = 0; i < m_aDetachedParts.size(); i++)
    {
      ICarPart part = (ICarPart)m_aDetachedParts.get(i);
      if(part.GetUniquePartCode() == nID)
      {
      	part.Repair();
      	return;
      }
    }
    CrashLogError("Unable to repair part ID " + nID);
  }

  /**
   * Creates an empty slot under the lower-cased name. Returns false for null or for an existing
   * key, even one whose value is null.
   */
  public boolean AddPartSlot(String sSlotName)
  {
  	if(sSlotName == null)
  		return false;
  	String lowerName = sSlotName.toLowerCase();
  	if(m_aPartsSlots.containsKey(lowerName))
  		return false;
  	m_aPartsSlots.put(lowerName, null);
  	return true;
  }

  /**
   * Finds the catalogue part and installs a clone with clone logging off, then restores the
   * previous flag. Returns false when the part is missing or cannot be installed.
   */
  public boolean InstallPartByName(String sPartID)
  {
    GameLogic cGameLogic = RallyGame.GetGameLogic();
    ICarPart part = cGameLogic.FindPart(sPartID);
    boolean bOldLog = sm_bLogCloningUninitialized;
    sm_bLogCloningUninitialized = false;
    boolean bRet = (InstallPart(part) != null);
    sm_bLogCloningUninitialized = bOldLog;
    return bRet;
  }

  public boolean UninstallPartByName(String sPartID, boolean bDelete)
  {
    ICarPart carPart = FindPartByName(sPartID);
    if (carPart != null)
      return UninstallPart(carPart, bDelete, false);

    return false;
  }

  /**
   * Searches installed parts only, by exact ID, so detached parts are not found.
   */
  public ICarPart FindPartByName(String sPartID)
  {
    for (int i=0; i<m_aInstalledParts.size(); i++)
    {
      ICarPart carPart = (ICarPart)m_aInstalledParts.get(i);
      if (carPart.GetID().equals(sPartID))
      {
        return carPart;
      }
    }
  
    return null;
  }

  /**
   * The slot name is lower-cased before the lookup.
   */
  public boolean UninstallPartFromSlot(String sSlot, boolean bDelete)
  {
    if(sSlot != null)
    {
      String lowerSlot = sSlot.toLowerCase();
      ICarPart installedPart = (ICarPart)m_aPartsSlots.get(lowerSlot);
      if(installedPart != null)
      {
        return UninstallPart(installedPart, bDelete, false);
      }
    }
    return false;
  }
  
  /**
   * Uses List.contains, so a fresh clone passes unless an equal part is already installed.
   */
  public boolean CanInstallPart(ICarPart cPart)
  {
    if (m_aInstalledParts.contains(cPart))
    {
      return false;
    }
    return true;
}

  /**
   * Always installs a clone, so the caller's own part object is never the one added.
   */
  public ICarPart InstallPart(ICarPart cPart)
  {
    ICarPart cloned = MakePartClone(cPart);
    return InstallPartNoClone(cloned);
  }
  
  public ICarPart InstallPartNoClone(ICarPart cPart)
  {
    return InstallPartNoClone(cPart, true);
  }

  /**
   * If the part's slot is filled, the old part is uninstalled without being deleted or detached,
   * and the slot then points at the new part. The part, and for tyres each of their wheels, leaves
   * the detached list. It is added to the installed list and the damage grid, notified unless
   * bNotifyPart is false, and its meshes are initialized at once when physics exists. Returns null
   * for null or an already installed part.
   */
  public ICarPart InstallPartNoClone(ICarPart cPart, boolean bNotifyPart)
  {
    if ((cPart != null) && CanInstallPart(cPart))
    {
      int nDetachedIdx;
      String sSlot = cPart.GetInstallSlot();
      if (sSlot != null && m_aPartsSlots.get(sSlot) != null)
        UninstallPart((ICarPart)m_aPartsSlots.get(sSlot), false, false);

      if (sSlot != null)
        m_aPartsSlots.put(sSlot, cPart);

      nDetachedIdx = m_aDetachedParts.indexOf(cPart);
      if (nDetachedIdx >= 0)
      {
        m_aDetachedParts.remove(nDetachedIdx);
      }

      if (cPart instanceof Tyres)
      {
        Tyres cTyres = (Tyres)cPart;
        for(int i = 0; i < cTyres.m_aWheels.size(); i++)
        {
          nDetachedIdx = m_aDetachedParts.indexOf(cTyres.m_aWheels.get(i));
          if (nDetachedIdx >= 0)
          {
            m_aDetachedParts.remove(nDetachedIdx);
          }
        }
      }

      m_aInstalledParts.add(cPart);

      m_PartsGrid.InstallPart(cPart);

      if (bNotifyPart)
        cPart.Install(this);

      CrashLogInfo("Part "+cPart.GetID()+" (uniqueID="+cPart.GetUniquePartCode()+") installed\n");

      if (IsODECreated())
      {
        InitializeCarPartMeshes();
      }

      return cPart;
    }

    return null;
  }

  /**
   * Delete overrides detach: when bDelete is set, bDetachOnly is cleared. The part is found by
   * identity or, failing that, by unique code, which matches a clone of an installed part. Its
   * slot is set to null, it leaves the damage grid and is told to uninstall, and then it is
   * deleted, moved to the detached list, or neither. Returns false for null or when the part is
   * not installed.
   */
  public boolean UninstallPart(ICarPart cPart, boolean bDelete, boolean bDetachOnly)
  {
    int nIdx;
    
    if(cPart == null)
      return false;
    bDetachOnly &= !bDelete;
    nIdx = m_aInstalledParts.indexOf(cPart);
    
    if(nIdx < 0 && cPart.GetUniquePartCode() != -1)
    {
      for(int i = 0; i < m_aInstalledParts.size(); i++)
      {
      	ICarPart iterPart= (ICarPart)m_aInstalledParts.get(i);
        if(iterPart != null && iterPart.GetUniquePartCode() == 
        	  cPart.GetUniquePartCode())
        {
        	nIdx = i;
        	break;
        }
      }
    }
    
    if (nIdx < 0) return false;
    
   	ICarPart removedPart = (ICarPart)m_aInstalledParts.remove(nIdx);
    String sSlot = removedPart.GetInstallSlot();
    if (sSlot != null)
      m_aPartsSlots.put(sSlot, null);

    m_PartsGrid.UninstallPart(removedPart);
    
    removedPart.Uninstall(bDetachOnly);
    if (bDelete) {
      removedPart.delete();
    }
    else if(bDetachOnly)
    {
      DetachPart(removedPart);
    }
    
    if (m_LightsController != null)
     m_LightsController.UpdateState();
    return true;
  }
  
  /**
   * Wheels are never kept here. A part already on the list is not added again, and false is
   * returned.
   */
  public boolean DetachPart(ICarPart cPart)
  {
    if (cPart instanceof Wheel) return false;
    
    int nIdx = m_aDetachedParts.indexOf(cPart);
    if (nIdx < 0)
    {
      m_aDetachedParts.add(cPart);
      return true;
    }
    return false;
  }
  
  /**
   * A newly added mesh at once receives the cached light and dirt values, so it matches the main
   * mesh.
   */
  public boolean AddChassisMesh(MeshObject cMesh)
  {
    if (!m_aCarMeshes.contains(cMesh) && cMesh != null)
    {
      m_aCarMeshes.add(cMesh);
      cMesh.SetMeshAttribute4f(m_fLastStopLightsIntensity,
                                m_fLastReverseLightsIntensity,
                                m_fLastRoadLightsIntensity,
                                m_fLastDirtLevel);
      return true;
    }
    return false;
  }
  
  /**
   * A removed mesh keeps the dirt level but has all three light intensities set to zero.
   */
  public boolean RemoveChassisMesh(MeshObject cMesh)
  {
    int nIdx = m_aCarMeshes.indexOf(cMesh);
    if (nIdx < 0) return false;

    m_aCarMeshes.remove(nIdx);
    cMesh.SetMeshAttribute4f(0, 0, 0, m_fLastDirtLevel);
    return true;
  }
  
  public boolean AddLight(Light light)
  {
    return m_LightsController.AddLight(light);
  }

  public boolean RemoveLight(Light light)
  {
    return m_LightsController.RemoveLight(light);
  }

  public boolean AddGlass(Glass glass)
  {
    if (glass != null && !m_aGlass.contains(glass))
    {
      m_aGlass.add(glass);
      return true;
    }
    return false;
  }

  public boolean RemoveGlass(Glass glass)
  {
    int nIdx = m_aGlass.indexOf(glass);
    if (nIdx >= 0)
    {
      return m_aGlass.remove(glass);
    }
    return false;
  }

  public Glass FindGlassByID(String sID)
  {
    return FindGlassByID(sID, 0);
  }

  /**
   * Linear search from nStartIdx, so a caller can find later glass parts with the same ID by
   * passing the previous index plus one. Returns null for a null ID or a start index past the end.
   */
  public Glass FindGlassByID(String sID, int nStartIdx)
  {
    if (sID != null && nStartIdx < m_aGlass.size())
    {
      for(int i = nStartIdx; i < m_aGlass.size(); i++)
      {
        Glass glass = (Glass)m_aGlass.get(i);
        if (sID.equals(glass.GetID()))
        {
          return glass;
        }
      }
      return null;
    }
    else
      return null;
  }
  
  void BreakLight(boolean bBreak, int nLightNum)
  {
    m_LightsController.BreakLight(bBreak, nLightNum);
  }
  
  void UpdateDynLightPos()
  {
    m_LightsController.UpdateDynLightPos();
  }
  
  /**
   * Indices outside the glass list are ignored.
   */
  void SetGlassState(int nState, int nGlass)
  {
    if(nGlass >= 0 && nGlass < m_aGlass.size())
      ((Glass)m_aGlass.get(nGlass)).SetState(nState, false);
  }

  void EnableRoadLights(boolean bEnable)
  {
    m_LightsController.EnableRoadLights(bEnable);
  }
  
  public void SwitchRoadLights()
  {
    EnableRoadLights(!RoadLightsEnabled());
  }

  /**
   * Road lights count as on only when the road bit is set in the controller's mode. Returns false
   * without a controller.
   */
  boolean RoadLightsEnabled()
  {
    if (m_LightsController != null && (m_LightsController.GetLightsMode() & Light._LIGHT_ROAD) == Light._LIGHT_ROAD)
      return true;
    return false;
  }
  
  void SetRoadLightsColor(float fR, float fG, float fB)
  {
    m_LightsController.SetLightColor(fR, fG, fB);
  }


  /**
   * Minimum impact speed recorded by OnODECollisionAll. 277.77777 cm/s is 10 km/h, since 1 cm/s is
   * 0.036 km/h.
   */
  public float	_COLLISION_SPEED_THRESHOLD_CMS = 277.77777f;
  boolean m_bCollisionToHandle = false;
  Vector m_vLastCollisionPoint = new Vector();
  Vector m_vLastCollisionVelocity = new Vector();
  Vector m_vLastCollisionNormal = new Vector();
  /**
   * Raised to the strongest speed seen since the last HandleCollision and reset to the threshold
   * there, so only the hardest impact between two handlings is kept.
   */
  float m_fLastCollisionHandlerSpeed = _COLLISION_SPEED_THRESHOLD_CMS;
  /**
   * Scales velocity changes below 20 km/h from wheel contacts: 2.5/100 = 0.025.
   */
  float m_fWheelCollisionSpeedMod = 2.5f / 100.0f;
  boolean m_bWheelCollisionDetected = false;
  
  float m_fLastCarLandingSoundPlayTime = -1;
  static float _MIN_CAR_LANDING_SOUND_TIME_BETWEEN = 0.2f;
  
  float _HARD_WHEEL_SOUND_THRESHOLD_KM_H = 10.0f;
  float _SOFT_WHEEL_SOUND_THRESHOLD_KM_H = 2.0f;
  
  /**
   * Templates passed to GetRandomFileName_XXFormat to pick the hard and soft landing sound files.
   * Being static, they are shared by all cars.
   */
  static StringBuffer m_sCarLandingHardSound = new  StringBuffer("Data/Sounds/collision/Car/CarLandingHard_XX.wav");
  static StringBuffer m_sCarLandingSoftSound = new  StringBuffer("Data/Sounds/collision/Car/CarLandingSoft_XX.wav");
  
  /**
   * Records a collision only when its absolute speed beats the largest pending one and the surface
   * id is not 1. It stores the contact point in car-local space, the body velocity at that point,
   * the normal, and whether the geom was a non-chassis part. OnODEPostUpdate hands it to
   * HandleCollision.
   */
  void OnODECollisionAll(Vector vPos, Vector vNormal, float fSpeed,
                          ControlObject aCollObject, int iMyGeom, int iSurfaceId, int iSurfaceFlags)
  {
    super.OnODECollisionAll(vPos, vNormal, fSpeed, aCollObject, iMyGeom, iSurfaceId, iSurfaceFlags);

    boolean bChassis = IsGeomChassisPart(iMyGeom);
    float fAbsSpeed = Math.abs(fSpeed);
    
    if (vPos == null) return;

    boolean bCollisionFromTemporarySurface = (iSurfaceId == 1);

    if ( fAbsSpeed > m_fLastCollisionHandlerSpeed && 
           !bCollisionFromTemporarySurface )
    {
          ODE_BodyGetPointVel(m_iCarMainBody, vPos, m_vrLinVel);
          m_vLastCollisionPoint = PointWorldToLocal(vPos);
          m_vLastCollisionVelocity.Set(m_vrLinVel);
          m_vLastCollisionNormal.Set(vNormal);
          m_fLastCollisionHandlerSpeed = fAbsSpeed;
          m_bCollisionToHandle = true;
          m_bWheelCollisionDetected = !bChassis;
    }
}

  float	m_fHandleCollisionSmoothFactor = 0.4f;
  float m_fLastVelocityDelta	=	0.0f;
  
  /**
   * Compares the body velocity at the stored contact point now with the velocity recorded at
   * impact; the 0.036 factor turns the cm/s difference into km/h. The result is smoothed by adding
   * 0.4 of the previous delta: a 500 cm/s change gives 18 km/h, and a previous delta of 10 adds 4,
   * for 22.
   */
  void HandleCollision()
  {
    Vector vPos = PointLocalToWorld(m_vLastCollisionPoint);
    ODE_BodyGetPointVel(m_iCarMainBody, vPos, m_vrLinVel);


    m_vrLinVel.Sub(m_vLastCollisionVelocity);

    float fVelocityDelta = m_vrLinVel.Len() * 0.036f;
    
    m_fLastVelocityDelta *= m_fHandleCollisionSmoothFactor;
    fVelocityDelta += m_fLastVelocityDelta;
    m_fLastVelocityDelta = fVelocityDelta;

    m_fLastCollisionHandlerSpeed = _COLLISION_SPEED_THRESHOLD_CMS;
    
    if (m_bWheelCollisionDetected)
    {
      boolean bNetRace = (GetModule() instanceof TrackModule) && ((TrackModule)GetModule()).IsNetModule();
      
      boolean bNetRaceIsRunning = true;

      if ((GetModule() instanceof TrackModule) && 
          (((TrackModule)GetModule()).GetRaceNet() != null))
        bNetRaceIsRunning = ((TrackModule)GetModule()).GetRaceNet().m_bRaceIsRunning;
      
      // Landing sounds need at least 0.2 s since the last one, full sound mode, no fresh respawn,
      // and a running race when in a net race. Above 10 km/h a hard sound plays at full volume,
      // above 2 km/h a soft one at 0.8. The play time is updated even when no sound is picked.
      if ((m_fLastCarLandingSoundPlayTime + _MIN_CAR_LANDING_SOUND_TIME_BETWEEN < ODE_GetCurrentTime()) &&
          IsCarSoundFull() && !JustRespawned() && (!bNetRace || bNetRaceIsRunning))
      {
  	     String sSound = null;
           float fVolume = 1.0f;
           
           if (fVelocityDelta > (_HARD_WHEEL_SOUND_THRESHOLD_KM_H))
           {
             sSound = GameObject.GetRandomFileName_XXFormat(m_sCarLandingHardSound);
             fVolume = 1.0f;
           }
           else if (fVelocityDelta > (_SOFT_WHEEL_SOUND_THRESHOLD_KM_H))
           {
             sSound = GameObject.GetRandomFileName_XXFormat(m_sCarLandingSoftSound);
             fVolume = 0.8f;
           }
  		    
  		    if (sSound != null && sSound.length() > 0)
  		      AttachOneShotSoundVol(sSound, fVolume);
  		    
  			m_fLastCarLandingSoundPlayTime = ODE_GetCurrentTime();
      }
        
      // Wheel-only impacts below 20 km/h are scaled to 2.5%, so 15 km/h becomes 0.375 damage.
      // Harder impacts pass at full value.
      if (fVelocityDelta < 20.f)
      {  
         fVelocityDelta *= m_fWheelCollisionSpeedMod;
      }
    }
    
	TakeDamageAtPos(vPos, fVelocityDelta);
    
    m_bCollisionToHandle = false;
  }

	/**
	 * Drops any pending collision and resets the speed threshold, so an impact recorded before the
	 * reset is not applied after it.
	 */
	void ResetCarParameters()
  {
    super.ResetCarParameters();
    m_bCollisionToHandle = false;
    m_fLastCollisionHandlerSpeed = _COLLISION_SPEED_THRESHOLD_CMS;    
  }

	/**
	 * The damage grid is hit only on the owning side of a net game. Mesh deformation is skipped
	 * for ghosts; otherwise it is scaled by the body part's damage multiplier, which needs a part
	 * in the bodykit slot.
	 */
	public void TakeDamageAtPos(Vector vPos, float fDamage)
	{

		if (bNetIsOwner)
			m_PartsGrid.Damage(vPos, fDamage);

    if(m_bGhost || m_bGhostNet) return;
    
    Body cBody = GetCarBody();
    DeformMeshes(vPos, fDamage * cBody.GetDamageMul());
  }

  Body GetCarBody()
	{
		return (Body)m_aPartsSlots.get(_SLOT_BODY);
	}
  
  Electrics GetCarElectrics()
	{
		return (Electrics)m_aPartsSlots.get(_SLOT_ELECTRICS);
	}
  float _MIN_ACCEL_TO_CHASSIS_DEFORM_HORIZ_KMH = 20.0f;
  float m_fDeformMeshRadiusMult = 4.0f;
  float m_fDeformMeshStrengthMult = 0.25f / _MIN_ACCEL_TO_CHASSIS_DEFORM_HORIZ_KMH;
  
  /**
   * Applies the same morph weight to the main mesh and every chassis mesh; Repair uses weight 0.
   */
  void SetMeshesDeform(float fWeight)
  {
  	ApplyMorphToAllVertices(fWeight, false);
  	for(int i = 0; i < m_aCarMeshes.size(); i++)
  	{
  		((MeshObject)m_aCarMeshes.get(i)).ApplyMorphToAllVertices(fWeight, false);
  	}
  
  }

  /**
   * The normal from the last recorded collision sets the threshold. Verticality is its dot product
   * with the car's up vector, clamped to 0..1, and the force must reach 20 times the
   * horizontality. A force of 40 gives radius 160 (capped at 1000) and strength 40*0.0125 = 0.5
   * (capped at 1). Each chassis part mesh at full health loses one health point, floored at 0.
   */
  void DeformMeshes(Vector vPosition, float fForce)
  {
    float fVerticality = GetUpVectorVolatile().Dot(m_vLastCollisionNormal);
    if(fVerticality < 0.0f) fVerticality = 0.0f;
    if(fVerticality > 1.0f) fVerticality = 1.0f;
    float fHorizontality = 1.0f - fVerticality;
    float fForceThreshold = _MIN_ACCEL_TO_CHASSIS_DEFORM_HORIZ_KMH * fHorizontality;
    if(fForce < fForceThreshold)
      return;
    float fRadius = fForce * m_fDeformMeshRadiusMult;
    if(fRadius > 1000.0f) fRadius = 1000.0f;
    float fStrength = fForce * m_fDeformMeshStrengthMult;
    if(fStrength > 1.0f) fStrength = 1.0f;

    GameObject.LogR("Mesh deform: r = " + fRadius + ", f = " +fStrength+"\n");

    
    ApplyMorphInSphere(vPosition, fRadius, fStrength, true);
    for(int i = 0; i < m_aCarMeshes.size(); i++)
    {
      MeshObject mesh = (MeshObject)m_aCarMeshes.get(i);
      mesh.ApplyMorphInSphere(vPosition, fRadius, fStrength, true);
      
      if (mesh instanceof CarODEPart)
      {
        CarPartMesh part = ((CarODEPart)mesh).m_Part;
        if (part != null)
        {
          if (part.m_fHealth >= part.m_fMaxHealth)
          { 
            part.m_fHealth -= 1.0f;
            if (part.m_fHealth < 0.0f)
              part.m_fHealth = 0.0f;
          }
        }
      }
    }

  }

  /**
   * Lights, dirt and trace-mesh ageing each run on their own timer and receive the real elapsed
   * time. The pending collision and the part updates run on every call.
   */
  void OnODEPostUpdate()
  {
    super.OnODEPostUpdate();

    float fTime = ODE_GetCurrentTime();

    if (fTime - m_fLastLightsUpdateTime > _LIGHTS_UPDATE_TIME)
    {
      m_fLastLightsUpdateTime = fTime;
      UpdateCarLights();
    }
    
    if (m_bChassisDirtEnabled && fTime - m_fLastDirtUpdateTime > _DIRT_UPDATE_TIME)
    {
      UpdateChassisDirt(fTime - m_fLastDirtUpdateTime);
      m_fLastDirtUpdateTime = fTime;
    }
    

    if (m_bCollisionToHandle)
    {
      HandleCollision();
    }
    
    UpdateInstalledParts();

    if (fTime - m_fDecaMeshUpdateTime > _DECAMESH_UPDATE_TIME)
    {
      FXTerrainTraceMeshUpdate(fTime - m_fDecaMeshUpdateTime);
      m_fDecaMeshUpdateTime = fTime;        
    }
  }
  
  /**
   * Engine temperature is updated every 0.1 s from the elapsed time, the cooler coefficient and
   * the main body's speed.
   */
  void OnODEPreStep(float fInterval)
  {
    super.OnODEPreStep(fInterval);
    
    float fTime = ODE_GetCurrentTime();
    if (fTime - m_fLastTemperatureUpdateTime > _TEMPERATURE_UPDATE_TIME)
    {
      ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
      m_Engine.UpdateTemperature(fTime - m_fLastTemperatureUpdateTime,
          GetCoolingCoeff(), m_vrLinVel.Len());
      m_fLastTemperatureUpdateTime = fTime;
    }
  }

  /**
   * True only for a grounded wheel whose longitudinal or lateral slide magnitude exceeds its
   * threshold.
   */
  boolean IsWheelSliding(int wheel, float fSlideThresholdLong, float fSlideThresholdLat)
  {
    if (m_aPhysicsWheels[wheel].m_bWheelOnGround &&
        (Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlideAlong) > fSlideThresholdLong ||
         Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlidePerp) > fSlideThresholdLat))       
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public float	_CHASSIS_DIRT_SPEED_NORMAL	=	0.005f;
  public float	_CHASSIS_DIRT_SPEED_SLIDE	=	0.025f;
  /**
   * When the car is faster than the speed threshold, each grounded wheel adds its surface dirt
   * factor times 0.005. It adds 0.025 times that factor when its slide vector is longer than the
   * slide threshold; squares are compared to avoid a root. The sum is averaged over grounded
   * wheels and multiplied by the elapsed time. Example: four wheels on factor 1 at speed, none
   * sliding, give 0.005 per second, or 0.0005 per 0.1 s. With no wheel grounded the level is
   * unchanged.
   */
  void UpdateChassisDirt(float fDeltaTime)
  {
	  float fLastDirtLevel = m_fCurrentDirtLevel;
	  
	  m_fDirtLevelChangeSpeed	=	0.0f;	  
	  
	  int nWheelsOnGround = 0;
	  
	  float fSpeedCoef;
	  
	  if(Math.abs(m_fCarBodyVelocityAlong) > _MIN_CAR_SPEED_FOR_CHASSIS_DIRT)
		  fSpeedCoef = _CHASSIS_DIRT_SPEED_NORMAL;
	  else 
		  fSpeedCoef = 0.0f;
	  

	  
	  for (int i=0; i<=3; i++)
	  {
		  if(m_aPhysicsWheels[i].m_bWheelOnGround)
          {
        	  float fSurfaceCoef = SurfaceDescription.GetDirtLevelForSurface(m_aPhysicsWheels[i].m_iWheelSurface);
        	  	  
        	  m_fDirtLevelChangeSpeed += fSurfaceCoef * fSpeedCoef;

        	  if (m_aPhysicsWheels[i].m_fWheelSlidePerp * m_aPhysicsWheels[i].m_fWheelSlidePerp +
            	  m_aPhysicsWheels[i].m_fWheelSlideAlong * m_aPhysicsWheels[i].m_fWheelSlideAlong > 
            	  _MIN_WHEEL_SLIDE_FOR_FAST_CHASSIS_DIRT*_MIN_WHEEL_SLIDE_FOR_FAST_CHASSIS_DIRT)
        	  	  m_fDirtLevelChangeSpeed += _CHASSIS_DIRT_SPEED_SLIDE * fSurfaceCoef;

        	  nWheelsOnGround += 1;
          }
	  }
	  
	  if(nWheelsOnGround > 0)
	  {
		  m_fDirtLevelChangeSpeed /= (float)nWheelsOnGround;
		  
		  m_fCurrentDirtLevel += m_fDirtLevelChangeSpeed * fDeltaTime ;
		  
		  if (m_fCurrentDirtLevel > 1)
		  {
			  m_fCurrentDirtLevel = 1;
		  }
		  else if (m_fCurrentDirtLevel < 0)
		  {
			  m_fCurrentDirtLevel = 0;
		  }
		  
		  // The shader gets the curve-mapped value, and only when the clamped level changed. This
		  // needs m_curveDirtAlpha from CreateCurves.
		  if(m_fCurrentDirtLevel != fLastDirtLevel )
		  {
			  SetDirtLevel(m_curveDirtAlpha.Eval(m_fCurrentDirtLevel));		  
		  }
	  }
  }
  
  /**
   * Reverse and stop bits are cleared and recomputed on each call; other mode bits are kept. With
   * an automatic gearbox, stop lights show when braking in gear 0 or above, or when pressing
   * forward in a negative gear. With a manual gearbox only brake input sets them. A negative gear
   * always sets reverse.
   */
  void UpdateCarLights()
  {
    if (m_LightsController == null) return;

    int mode = m_LightsController.GetLightsMode() & ~(Light._LIGHT_REVERSE | Light._LIGHT_STOP);

    if (!m_Gearbox.IsManual())
    {
      if ((m_fInputBwd > 0.0f && GetCurrentGear() >= 0) ||
          (m_fInputFwd > 0.0f && GetCurrentGear() < 0))
      {
        mode |= Light._LIGHT_STOP;
      }
      if (GetCurrentGear() < 0)
        mode |= Light._LIGHT_REVERSE;
    }
    else
    {
      if (GetCurrentGear() < 0)
        mode |= Light._LIGHT_REVERSE;
      if (m_fInputBwd > 0.0f)
      {
        mode |= Light._LIGHT_STOP;
      }
    }

    m_LightsController.SetLightsMode(mode);
  }

  public void OnPostUpdate()
  {
    GenerateWheelsTracesOnTerrain();   
  }
  
  
  void StopAfterRaceFinish()
  {
  	super.StopAfterRaceFinish();
    StopCar(true); 
    if(IsGhost())
        ODE_Freeze(true);
  }

  /**
   * Ends every wheel trace, so no trace joins the old position to the respawn point.
   */
  protected void Respawn()
  {
    super.Respawn();
    FinishWheelsTraces();
  }
  
  /**
   * Ends any open terrain or snow trace for each wheel and marks its slot -1.
   */
  void FinishWheelsTraces()
  {
    for (int wheel=0; wheel<4; wheel++)
    {
    	if (m_aWheelsTraces[wheel] != -1)
    	{
    	  FXTerrainTraceEnd(m_aWheelsTraces[wheel]);
    	  m_aWheelsTraces[wheel] = -1;
    	}    	
      if (m_aWheelsTracesOnSnow[wheel] != -1)
      {
        FXTerrainTraceEnd(m_aWheelsTracesOnSnow[wheel]);
        m_aWheelsTracesOnSnow[wheel] = -1;
      }    	
    }
  }
  
  /**
   * Per-wheel trace ids, -1 when no trace is open. The surface type array remembers which surface
   * each open trace began on.
   */
  int[] m_aWheelsTraces =   {-1, -1, -1, -1};
  int[] m_aWheelsTracesSurfaceType =new int[4];  
  
  boolean bDisableGenerateTracesOnTerrain = false;

  float		_PUDDLE_TRACEMESH_TIMETOLIVE	=	1.0f;
  
  /**
   * For each wheel, a texture trace is wanted when the wheel slides beyond its surface thresholds.
   * A mesh trace is wanted when the wheel is grounded, attached and not in tyre state 2. Surface
   * 15 disables both. Surface 7 always uses a mesh trace with the _PUDDLE_TRACEMESH_TIMETOLIVE
   * lifetime; other surfaces use lifetime 0. A change of surface ends the open trace, so a new one
   * starts with that surface's texture or mesh.
   */
  void GenerateWheelsTracesOnTerrain()
  {
    if(bDisableGenerateTracesOnTerrain)
      return;
    if(m_bGhost || m_bGhostNet)
    	return;
    
    if (m_aPhysicsWheels == null) return;
    
    for (int wheel=0; wheel<4; wheel++)
    {
      
      if (m_aPhysicsWheels[wheel] != null)
      {
        
        boolean bSlidingLong    = Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlideAlong) > 
                            SurfaceDescription.GetMinWheelSlideForFXLong(m_aPhysicsWheels[wheel].m_iWheelSurface);

        boolean bSlidingLat     = Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlidePerp) > 
                                  SurfaceDescription.GetMinWheelSlideForFXLat(m_aPhysicsWheels[wheel].m_iWheelSurface); 
        
        Wheel theWheel = (Wheel)m_aWheels[wheel];           
        boolean bWheelOK = theWheel.m_bWheelOnGround && (theWheel.m_iState !=  CarPartMesh._PART_SEPARATE) && (theWheel.m_iTyreState != 2);
       
        boolean bEnableTraceForTrace = (bSlidingLat || bSlidingLong) && bWheelOK && theWheel.m_iWheelSurface != 15;
                        
        boolean bEnableTraceForMesh = bWheelOK && theWheel.m_iWheelSurface != 15;
        

        m_TraceMeshTimeToLive = 0.0f;
        if( theWheel.m_iWheelSurface == 7 )
        {
      	  m_TraceMeshTimeToLive = _PUDDLE_TRACEMESH_TIMETOLIVE;
        	
  				int iSurfaceUnderTheWheel = m_aPhysicsWheels[wheel].m_iWheelSurface;
  				if(m_aWheelsTraces[wheel] != -1 && (m_aWheelsTracesSurfaceType[wheel] != iSurfaceUnderTheWheel))
  				{
  				  FXTerrainTraceEnd(m_aWheelsTraces[wheel]);
  				  m_aWheelsTraces[wheel] = -1;
  				}
  				m_aWheelsTracesSurfaceType[wheel] = iSurfaceUnderTheWheel;
  				
  				String sTraceMeshName = m_Module.m_cTracesTexturesManager.GetTraceMeshForSurface(m_aWheelsTracesSurfaceType[wheel]); 
  				
        	GenerateTraceForWheel(wheel, null, sTraceMeshName, m_aWheelsTraces, true, 0.0f);
        }
        else
        {    
  	      float fSlideAmount = 0.0f;
  	      
  	      if (bEnableTraceForMesh || bEnableTraceForTrace)
  	      {
  	        if (bSlidingLong)
  	        {
  	          float fMin = SurfaceDescription.GetMinWheelSlideForFXLong(m_aPhysicsWheels[wheel].m_iWheelSurface);
  	          // Slide strength is (|slide| - min) / (min*coeff - min); the larger of the two axes
  	          // is taken and clamped to 0..1. Example: min 50 and coeff 3 give a max of 150, so a
  	          // slide of 100 yields 0.5.
  	          float fMax = fMin*SurfaceDescription.GetMaxSlideCoeff();
  	          float fCurr = (Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlideAlong)-
  	                         fMin )/(fMax - fMin);
  	          if (fCurr > fSlideAmount) fSlideAmount = fCurr;
  	        }
  	        if (bSlidingLat)
  	        {
  	          float fMin = SurfaceDescription.GetMinWheelSlideForFXLat(m_aPhysicsWheels[wheel].m_iWheelSurface);
  	          float fMax = fMin*SurfaceDescription.GetMaxSlideCoeff();
  	          float fCurr = (Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlidePerp)-
  	                         fMin )/(fMax - fMin);
  	          if (fCurr > fSlideAmount) fSlideAmount = fCurr;
  	        }
  	        if (fSlideAmount > 1.0f) fSlideAmount = 1.0f;
  	        if (fSlideAmount < 0.0f) fSlideAmount = 0.0f;
  	      }
  	      
  	      int iSurfaceUnderTheWheel = m_aPhysicsWheels[wheel].m_iWheelSurface;
  	      if(m_aWheelsTraces[wheel] != -1 && (m_aWheelsTracesSurfaceType[wheel] != iSurfaceUnderTheWheel))
  	      {
  	        FXTerrainTraceEnd(m_aWheelsTraces[wheel]);
  	        m_aWheelsTraces[wheel] = -1;
  	      }
  	      
  	      m_aWheelsTracesSurfaceType[wheel] = iSurfaceUnderTheWheel;
  	      
  	      String sTraceMeshName = null;
  	      if(bEnableTraceForMesh)
  	      {
   	        sTraceMeshName = m_Module.m_cTracesTexturesManager.GetTraceMeshForSurface(m_aWheelsTracesSurfaceType[wheel]); 	      
  	      }
  	      
  	      String sTextureName = null;
  	      if(bEnableTraceForTrace)
  	      {
  	        sTextureName = m_Module.m_cTracesTexturesManager.GetTextureForSurface(m_aWheelsTracesSurfaceType[wheel]);
  	      }
  	      
  	      // With a mesh name the mesh condition decides whether tracing is on; otherwise the slide
  	      // condition does.
  	      boolean bEnableTrace = sTraceMeshName == null ? bEnableTraceForTrace : bEnableTraceForMesh;
  	      
  	      GenerateTraceForWheel(wheel, sTextureName, sTraceMeshName, m_aWheelsTraces, bEnableTrace, fSlideAmount);
        }
      }
    }
  }

  int[] m_aWheelsTracesOnSnow =   {-1, -1, -1, -1};
  boolean bDisableGenerateTracesOnSnow = false;
  /**
   * Snow traces use their own id array and a fixed texture and mesh. They are on only for grounded
   * wheels on surface ids 12, 13, 27 or 28, always at full visibility.
   */
  void GenerateWheelTracesOnSnow()
  {
    if(bDisableGenerateTracesOnSnow)
      return;
        if(m_bGhost || m_bGhostNet)
        	return;
    
    if (m_aPhysicsWheels == null) return;
    
    m_TraceMeshTimeToLive = 0.0f;
    for (int wheel=0; wheel<4; wheel++)
    {
      
      if (m_aPhysicsWheels[wheel] != null)
      {
    		  int iSurfaceUnderTheWheel = m_aPhysicsWheels[wheel].m_iWheelSurface;		
    		  boolean bSurfSnow = 
    			  iSurfaceUnderTheWheel == 12 ||
    			  iSurfaceUnderTheWheel == 13 ||
    			  iSurfaceUnderTheWheel == 27 ||
    			  iSurfaceUnderTheWheel == 28;
    			  
    			  
    		  GenerateTraceForWheel(wheel, "t_trace_DeepSnow.dds", TracesTexturesManager.m_sDefaultSnowTraceMesh,
    		    m_aWheelsTracesOnSnow, bSurfSnow && m_aPhysicsWheels[wheel].m_bWheelOnGround , 1.0f);
      }
    }
  }
  
  float		_WHEEL_TRACE_X_SHIFT	= 5.0f;
  protected static Vector sm_vTmpWheelPos = new Vector();
  
  boolean m_OldStyleTerrainTrace = false;
  
  /**
   * Trace points sit at the wheel position shifted 5 units along the left vector, positive for
   * even wheel indices and negative for odd ones. A trace begins when the wheel's id is -1. Its
   * style is chosen then, by whether a mesh name was given, and stored in one field shared by all
   * wheels that later color, point and end calls read. When disabled, an open trace is ended and
   * its id reset.
   */
  void GenerateTraceForWheel(int nWheel, String sTraceName, String sTraceMeshName, int[] aFXID, boolean bEnable, float fVisibility)
  {
    if(m_aPhysicsWheels[nWheel] != null)
    {
      float fWheelWidth = m_aPhysicsWheels[nWheel].GetWidth();    
    
    	
      if(bEnable)
      {
        GetLeftVector(sm_vTmpWheelPos);
        sm_vTmpWheelPos.Mul((nWheel % 2 == 0 ? 1 : -1)*_WHEEL_TRACE_X_SHIFT);
        sm_vTmpWheelPos.Add(m_aWheels[nWheel].GetPosition());

        if (aFXID[nWheel] == -1)
        {
      	  
      	  if(sTraceMeshName != null)
      		  m_OldStyleTerrainTrace = false;
      	  else
      		  m_OldStyleTerrainTrace = true;
      	  
      	  if(m_OldStyleTerrainTrace)
          {
      	  aFXID[nWheel] = FXTerrainTraceBegin(sTraceName, 8.0f, 2.0f);
      	  FXTerrainTraceSetWidth(aFXID[nWheel], fWheelWidth);
        	FXTerrainTraceSetURemap(aFXID[nWheel], fWheelWidth);
        	FXTerrainTraceSetVRemap(aFXID[nWheel], fWheelWidth);
       	  FXTerrainTraceSetColor(aFXID[nWheel], 1.0f, 1.0f, 1.0f, 0.0f);     	  
          }
      	  else
        	aFXID[nWheel] = FXTerrainTraceMeshBegin(sTraceMeshName, m_TraceMeshTimeToLive, 2.0f);

        }
        else
        {
      	  if(m_OldStyleTerrainTrace)
              FXTerrainTraceSetColor(aFXID[nWheel], 1.0f, 1.0f, 1.0f, fVisibility);
      	  else
      			FXTerrainTraceMeshSetColor(aFXID[nWheel], 1.0f, 1.0f, 1.0f, fVisibility);
        }
        if(m_OldStyleTerrainTrace)
        FXTerrainTraceAddPoint(aFXID[nWheel], sm_vTmpWheelPos, m_RoadMesh);
      	else
        FXTerrainTraceMeshAddPoint(aFXID[nWheel], sm_vTmpWheelPos, m_RoadMesh, nWheel);
      }
      else
      {
        if (aFXID[nWheel] != -1)
        {
          if(m_OldStyleTerrainTrace)
          FXTerrainTraceEnd(aFXID[nWheel]);
          else
          FXTerrainTraceMeshEnd(aFXID[nWheel]);
          aFXID[nWheel] = -1;
        }
      }
    }
  }


  float GetAllPartsDamagePercent()
  {
    return m_CarInfo.GetAllPartsDamagePercent();
  }

  float GetAllPartsDamagePercentWithWheelsRemounted()
  {
    return m_CarInfo.GetAllPartsDamagePercentWithWheelsRemounted();
  }

  float GetRepairGroupDamagePercent(String sGroup)
  {
    return m_CarInfo.GetRepairGroupDamagePercent(sGroup);
  }

  boolean CanRace()
  {
    return m_CarInfo.CanRace();
  }

  /**
   * An empty group returns every installed and detached part. Otherwise it returns the installed
   * parts of that group plus the detached ones except wheels. Glass flagged m_bExternalControll is
   * then removed, and i steps back so the element shifted into its place is still checked.
   */
  java.util.Vector GetPartsForRepair(String sRepairGroup)
  {
    java.util.Vector vParts = new java.util.Vector();
    ICarPart cPart = null;
    String sPartRepairGroup = null;

    if(!sRepairGroup.equals(""))
    {
      for(int i = 0; i < m_aInstalledParts.size(); i++)
      {
        cPart = (ICarPart)m_aInstalledParts.get(i);
    	  sPartRepairGroup = cPart.GetRepairGroup();

    	  if ((sPartRepairGroup != null) && sPartRepairGroup.equals(sRepairGroup))
    	  {
    		  vParts.add(cPart);
    	  }
      }
      for(int i = 0; i < m_aDetachedParts.size(); i++)
      {
        cPart = (ICarPart)m_aDetachedParts.get(i);
        sPartRepairGroup = cPart.GetRepairGroup();

        if ((sPartRepairGroup != null) && sPartRepairGroup.equals(sRepairGroup) &&
            !(cPart instanceof Wheel))
        {
          vParts.add(cPart);
        }
      }
    } else
      {
        for(int i = 0; i < m_aInstalledParts.size(); i++)
        {
          cPart = (ICarPart)m_aInstalledParts.get(i);
          vParts.add(cPart);
        }

        for(int i = 0; i < m_aDetachedParts.size(); i++)
        {
          cPart = (ICarPart)m_aDetachedParts.get(i);
          vParts.add(cPart);
        }
    }

    for(int i = 0; i < vParts.size(); i++)
    {
      cPart = (ICarPart)vParts.elementAt(i);
      if (cPart instanceof Glass && ((Glass)cPart).m_bExternalControll)
      {
        vParts.removeElement(cPart);
        i--;
      }
    }
    return vParts;
  }



  boolean IsGPSInstalled()
  {
    for(int i = 0; i < m_aInstalledParts.size(); i++)
    {
      ICarPart cPart = (ICarPart)m_aInstalledParts.get(i);
      if (cPart instanceof GPS)
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Traces down from 200 above to 400 below vPos, widening the span when the terrain height lies
   * outside it. Hits on ghost cars, on objects whose parent or grandparent is a CarInRace, and on
   * car part physics meshes are skipped by tracing again from one unit below vTraceEnd down to the
   * saved end, stopping once that start is not above the end.
   */
  void SetUpForwardPosFromTrace(Vector vPos, Vector vDir)
  {
    
    Vector vTraceStart = new Vector(vPos.fX, vPos.fY+200.0f, vPos.fZ);
    Vector vTraceEnd = new Vector(vPos.fX, vPos.fY-400.0f, vPos.fZ);
    
    float fTerrainH = TerrainHeight(vPos.fX, vPos.fZ);
    if (fTerrainH > vTraceStart.fY-10.0f)
    {
      vTraceStart.fY = fTerrainH+200.0f;
      vTraceEnd.fY = fTerrainH-200.0f;
    }
    else if (fTerrainH < vTraceEnd.fY)
    {
      vTraceEnd.fY = fTerrainH-100.0f;
    }
    
    
    Vector vOldTraceEnd = new Vector(vTraceEnd);
    

    Collision cColl = TraceForCollision(vTraceStart, vTraceEnd, this);
    ControlObject cParent = null;
    if(cColl != null && cColl.Obstacle != null)
    	cParent = cColl.Obstacle.GetParent();
    // skip hits on ghost cars and on parts belonging to cars
    while (cColl != null && cColl.Obstacle != null && 
           (cColl.Obstacle instanceof CarInRace && (((CarInRace)cColl.Obstacle).m_bGhost || ((CarInRace)cColl.Obstacle).m_bGhostNet)
               || (cParent != null && cParent instanceof CarInRace) || (cParent != null && cParent.GetParent() instanceof CarInRace)
           		|| cColl.Obstacle instanceof CarODEPart)
    				)
    {
            vTraceStart.Set(vTraceEnd);
            vTraceStart.fY = vTraceStart.fY - 1.0f;
            vTraceEnd.Set(vOldTraceEnd);
    	      if (vTraceEnd.fY >= vTraceStart.fY)
    	        break;
    	      cColl = TraceForCollision(vTraceStart, vTraceEnd, this);
    	      if (cColl != null && cColl.Obstacle != null)
    	      {
    	    	  cParent = cColl.Obstacle.GetParent(); 
    	      }
    	      else
    	    	  cParent = null;
    }
       
    // On a hit, the car is placed at vTraceEnd raised along the normal by 1 plus the
    // base-to-wheel-bottom distance, and aligned to the normal. Without a hit, the error is logged
    // and the car keeps its position and forward direction with its up set straight.
    if (cColl != null)
    {
      vTraceEnd.Add(cColl.vNormal.Mul2(1.0f));
      vTraceEnd.Add(cColl.vNormal.Mul2( GetMeshBaseToWheelsBottomDistance())); 

      FromUpForwardPos(cColl.vNormal, vDir, vTraceEnd);
      
    }
    else
    {
      GameObject.CrashLogError( "[Car.SetUpForwardPosFromTrace] Trace down to find respawn Y pos failed! CurrentCarPos: " +
          GetPosition() + " RespawnPos: " + vPos);
      FromUpForwardPos(Vector.Up, GetForwardVectorVolatile(), GetPositionVectorVolatile());
    }
  }
  private Vector l_vTempMBTWBD = new Vector( );


  /**
   * Largest distance along the up vector from the car position to any wheel body, plus the radius
   * of wheel 0. Example: offsets 12, 14, 13 and 12 with radius 30 give 44.
   */
  float GetMeshBaseToWheelsBottomDistance()
  {
    float fAddHeight = 0.0f;
    
    
    for(int wheel=0; wheel<4; wheel++) 
    {
      GetPosition(l_vTempMBTWBD);
      ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrPos);
      l_vTempMBTWBD.Sub(m_vrPos);
      float fDist = Math.abs(l_vTempMBTWBD.Dot(GetUpVectorVolatile()));
            
      if (fDist > fAddHeight)
        fAddHeight = fDist;
        
    }
    
    fAddHeight += m_aPhysicsWheels[0].GetRadius();
    
    
    return fAddHeight;
  }



  
  /**
   * Bits of m_nCarHideCauseMask; the car renders only while no bit is set. Example: hiding for
   * menu and camera gives mask 3, and showing for camera alone leaves 1, so the car stays hidden.
   */
  final public static int _HIDE_CAUSE_MENU						= 	1;
  final public static int _HIDE_CAUSE_CAMERA   			=   2;
  final public static int _HIDE_CAUSE_BLINKING 			= 	4;
  final public static int _HIDE_CAUSE_FADE					=		8;
  final public static int _HIDE_IN_NET_RACE_BEFORE_START	=		16;
  protected int	m_nCarHideCauseMask	=	0;
  
  
  public boolean IsVisible()
  {
    if (m_nCarHideCauseMask == 0)
    	return true;
    else
    	return false;
  }

  public boolean IsVisible(int nHideCause)
  {
    if ((m_nCarHideCauseMask & nHideCause) == 0)
    	return true;
    else
    	return false;
  }
  
  /**
   * Every call reapplies rendering to the main mesh and the chassis meshes, so SetVisible(0, true)
   * just refreshes it.
   */
  public void SetVisible(int nHideCause, boolean bVisible)
  {
    if(bVisible)
      m_nCarHideCauseMask &= ~nHideCause;
    else
      m_nCarHideCauseMask |= nHideCause; 
    
    EnableCarMeshesRendering(IsVisible());
  }

  public void CleanPreloadedMaterials()
  {
    if (m_aGlass != null)
      for(int i = 0; i < m_aGlass.size(); i++)
      {
        Glass cGlass = (Glass)m_aGlass.get(i);
        if (cGlass != null) cGlass.DeletePreloadedMaterials();
      }

    if (m_LightsController != null && m_LightsController.m_aLights != null)
      for(int i = 0; i < m_LightsController.m_aLights.size(); i++)
      {
        Light cLight = (Light)m_LightsController.m_aLights.get(i);
        if (cLight != null) cLight.DeletePreloadedMaterials();
      }
  }

  public void EnableCarMeshesRendering(boolean bEnable)
  { 
    EnableRendering(bEnable);     

    if (m_aCarMeshes != null)
    for(int i = 0; i < m_aCarMeshes.size(); i++)      
    {
      MeshObject mesh = (MeshObject)m_aCarMeshes.get(i);
      if (mesh != null) mesh.EnableRendering(bEnable);
    }
  }


  MeshObject GetRoadMesh()
  {
    return m_RoadMesh;
  }

  /**
   * Reads fields in exactly the order SGSaveChunk writes them, so both must change together. A
   * slot count of -1 means no slot map, and a morph size of -1 leaves the mesh morph as it is.
   * Slot keys are lower-cased. A lights controller replaced by the loaded reference is deleted
   * after the chunk is released.
   */
  public void SGLoadChunk(FileChunk cParentFC)
  {
    FileChunk.Log("[Car.SGLoadChunk]\n");
    LightsController oldLightsController = m_LightsController;
    FileChunk cFC = LoadChunk(cParentFC);
    
    // A chunk with another id loads nothing and is only deleted.
    if (cFC.GetID() == EXRSGChunks._CHK_CAR)
    {
      int size;
    
      super.SGLoadChunk(cFC);
      
      
      m_bChassisDirtEnabled = cFC.LoadBool();
      m_fLastLightsUpdateTime = cFC.LoadFloat();
      m_LightsController = (LightsController)cFC.LoadObjectRef();
      m_aGlass = cFC.LoadArrayListRef();
      m_fLastDirtUpdateTime = cFC.LoadFloat();
      m_fCurrentDirtLevel = cFC.LoadFloat();
      m_fDirtLevelChangeSpeed = cFC.LoadFloat();

      m_RoadMesh = (MeshObject)cFC.LoadObjectRef();
      size = cFC.LoadInt();
      if (size >= 0)
      {
        m_aPartsSlots = new HashMap();
        for(int i = 0; i < size; i++)
        {
          String slot = cFC.LoadString();
          if(slot != null)
      	    slot = slot.toLowerCase();
          m_aPartsSlots.put(slot, cFC.LoadObjectRef());
        }
      }
      else
      {
        m_aPartsSlots = null;
      }
      m_aInstalledParts = cFC.LoadArrayListRef();
      m_aDetachedParts = cFC.LoadArrayListRef();
      m_aCarMeshes = cFC.LoadArrayListRef();
      m_fLastRoadLightsIntensity = cFC.LoadFloat();
      m_fLastStopLightsIntensity = cFC.LoadFloat();
      m_fLastReverseLightsIntensity = cFC.LoadFloat();
      m_fLastDirtLevel = cFC.LoadFloat();
      m_bTFactorInitialized = cFC.LoadBool();
      m_bCollisionToHandle = cFC.LoadBool();
      m_vLastCollisionPoint = cFC.LoadVector();
      m_vLastCollisionVelocity = cFC.LoadVector();
      m_vLastCollisionNormal = cFC.LoadVector();
      m_fLastCollisionHandlerSpeed = cFC.LoadFloat();
      m_fDeformMeshRadiusMult = cFC.LoadFloat();
      m_fDeformMeshStrengthMult = cFC.LoadFloat();

      size = cFC.LoadInt();
      if (size >= 0)
      {
        byte[] morphArr = new byte[size];
        for(int i = 0; i < morphArr.length; i++)
        {
      	  morphArr[i] = cFC.LoadByte();
        }
        ApplyPackedMorphTableToMesh(this, morphArr, morphArr.length);
      }

      m_fLastTemperatureUpdateTime = cFC.LoadFloat();
    }
    cFC.delete();
    if(m_LightsController != oldLightsController && oldLightsController != null)
    	oldLightsController.delete();
  }

  /**
   * Writes each field in the order SGLoadChunk reads it. A null slot map is written as -1, and a
   * mesh without a morph table as a morph size of -1; otherwise the size is followed by the packed
   * bytes.
   */
  public void SGSaveChunk(FileChunk cFCParent)
  {
    FileChunk.Log("[Car.SGSaveChunk]\n");
    
    FileChunk cFC = NewChunk(EXRSGChunks._CHK_CAR, cFCParent);
    
    super.SGSaveChunk(cFC);
    

    cFC.SaveBool(m_bChassisDirtEnabled);
    cFC.SaveFloat(m_fLastLightsUpdateTime);
    cFC.SaveObjectRef(m_LightsController);
    cFC.SaveArrayListRef(m_aGlass);
    cFC.SaveFloat(m_fLastDirtUpdateTime);
    cFC.SaveFloat(m_fCurrentDirtLevel);
    cFC.SaveFloat(m_fDirtLevelChangeSpeed);
    cFC.SaveObjectRef(m_RoadMesh);

    
    if (m_aPartsSlots != null)
    {
      cFC.SaveInt(m_aPartsSlots.size());
      Iterator iter = m_aPartsSlots.entrySet().iterator();
      while (iter.hasNext())
      {
        Map.Entry entry = (Map.Entry)iter.next();
        cFC.SaveString((String)entry.getKey());
        cFC.SaveObjectRef((ISaveGame)entry.getValue());
      }
    }
    else
    {
      cFC.SaveInt(-1);
    }
    
    cFC.SaveArrayListRef(m_aInstalledParts);
    cFC.SaveArrayListRef(m_aDetachedParts);
    cFC.SaveArrayListRef(m_aCarMeshes);
    cFC.SaveFloat(m_fLastRoadLightsIntensity);
    cFC.SaveFloat(m_fLastStopLightsIntensity);
    cFC.SaveFloat(m_fLastReverseLightsIntensity);
    cFC.SaveFloat(m_fLastDirtLevel);
    cFC.SaveBool(m_bTFactorInitialized);
    cFC.SaveBool(m_bCollisionToHandle);
    cFC.SaveVector(m_vLastCollisionPoint);
    cFC.SaveVector(m_vLastCollisionVelocity);
    cFC.SaveVector(m_vLastCollisionNormal);
    cFC.SaveFloat(m_fLastCollisionHandlerSpeed);
    cFC.SaveFloat(m_fDeformMeshRadiusMult);
    cFC.SaveFloat(m_fDeformMeshStrengthMult);

    byte[] morphArr = GetPackedMorphTableFromMesh(this);
    if (morphArr != null)
    {
      cFC.SaveInt(morphArr.length);
      for(int i = 0; i < morphArr.length; i++)
      {
    	  cFC.SaveByte(morphArr[i]);
      }
    }
    else
    {
      cFC.SaveInt(-1);
    }

    cFC.SaveFloat(m_fLastTemperatureUpdateTime);

    cFC.delete();
  }
  
  /**
   * Scratch buffer shared by the two static morph helpers. Each copies exactly the bytes it
   * produced out of the buffer before returning.
   */
  static byte[] sm_aTmpTable = new byte[_MAX_MORPH_TABLE_SIZE];  

  /**
   * Inflates size bytes of morphTable into the scratch buffer and gives the mesh a copy of exactly
   * the inflated length. On corrupt data the error is logged and the mesh's table stays as it was.
   */
  static void ApplyPackedMorphTableToMesh(MeshObject mesh, byte[] morphTable, int size)
  {
    Inflater inflater = new Inflater();
    inflater.setInput(morphTable, 0, size);
    try
    {
      int sizeDecomp = inflater.inflate(sm_aTmpTable);
      inflater.end();
      byte[] arr = new byte[sizeDecomp];
      for(int i = 0; i < arr.length; i++)
      {
      	arr[i] = sm_aTmpTable[i];
      }
      mesh.SetMorphWeightTable(arr);
    }
    catch (DataFormatException e) 
    {
      CrashLogError("Can't inflate morph data\n");
    }
  }
  
  /**
   * Returns null when the mesh has no morph table. Otherwise the table is deflated in a single
   * finish call into the scratch buffer and copied to an array of the compressed length.
   */
  static byte[] GetPackedMorphTableFromMesh(MeshObject mesh)
  {
  	byte[] outArr = (byte[])null;
  	byte[] morphArr = mesh.GetMorphWeightTable();
    if (morphArr != null)
    {
      Deflater deflater = new Deflater();
      deflater.setInput(morphArr);
      deflater.finish();
      int sizeComp = deflater.deflate(sm_aTmpTable);
      outArr = new byte[sizeComp];
      for(int i = 0; i < outArr.length; i++)
      {
        outArr[i] = sm_aTmpTable[i];
      }
    }
  	return outArr;
  }
  
  /**
   * Runs after loading. Rebuilds the damage grid from the installed parts, resets the collision
   * smoothing, copies the physics wheels into m_aWheels, refreshes lights, visibility and dirt,
   * and clears every terrain trace and trace mesh.
   */
  public void SGUpdate()
  {
    super.SGUpdate();
    
    m_PartsGrid = new PartsGrid();
    m_PartsGrid.SetParamsFrom(this);


    m_fLastVelocityDelta	=	0.0f;

    for(int i = 0; i < m_aInstalledParts.size(); i ++)
    {
      m_PartsGrid.InstallPart((ICarPart)m_aInstalledParts.get(i));
    }

    UpdateCarLights();

    SetVisible(0, true);
    
    for(int i = 0; i < 4; i++)
    {
        m_aWheels[i] = m_aPhysicsWheels[i];
    }

    ForceUpdateDirtLevel();

    FinishWheelsTraces();
    
    FXTerrainTraceClearAll();
    FXTerrainTraceMeshClearAll();    
    
    m_fLastCarLandingSoundPlayTime = -1.0f;
  }

  RaceDriver GetDriver() {
  		return null;
  }
    
  String GetTyresTypeString() {
  		return m_CarInfo.m_sTyresID;
  }


  /**
   * Also turns collision off on the physics parts of installed mesh parts.
   */
  void TurnCollisionOff()
  {
    super.TurnCollisionOff();

    for (int i = 0; i < m_aInstalledParts.size(); i++)
    {
      ICarPart part = (ICarPart)m_aInstalledParts.get(i);
      if (part instanceof CarPartMesh)
      {
        CarPartMesh cPart = (CarPartMesh)part;
        if (cPart.m_ODEPart != null)
          cPart.m_ODEPart.TurnCollisionOff();
      }
    }

  }

  void OnPartStateChanged(ICarPart cPart, int iState)
  {
  }

  /**
   * Each of these setters writes the controller's field and repositions the dynamic light at once.
   */
  void SetDynLightAngle(float fAngle)
  {
    m_LightsController.m_fRoadLightAngleV = fAngle;
    m_LightsController.UpdateDynLightPos();
  }

  void SetDynLightPos(float fY, float fZ)
  {
    m_LightsController.m_fRoadLightPosY = fY;
    m_LightsController.m_fRoadLightPosZ = fZ;
    m_LightsController.UpdateDynLightPos();
  }

  void SetDynLightSize(float fX, float fY, float fZ)
  {
    m_LightsController.m_fRoadLightSizeX = fX;
    m_LightsController.m_fRoadLightSizeY = fY;
    m_LightsController.m_fRoadLightSizeZ = fZ;
    m_LightsController.UpdateDynLightPos();
  }

  String GetDynLightStateDescription()
  {
    String desc = "angle: "+m_LightsController.m_fRoadLightAngleV+"\n"+ 
     "pos: ("+m_LightsController.m_fRoadLightPosY+","+
     m_LightsController.m_fRoadLightPosZ+")"+
    "\nsize: ("+m_LightsController.m_fRoadLightSizeX+","+
    m_LightsController.m_fRoadLightSizeY+","
    +m_LightsController.m_fRoadLightSizeZ+")\n";
    CrashLogInfo(desc);
    return desc;
  }

  /**
   * State for the height tuning search started by TuneSuspensionForStroke; the height of the
   * element named by sElementName is measured.
   */
  float		fCurrentHeight	= 0.0f;
  float		fHeightStep		= 0.0f;
  float		fCurrentHeightCoeff = 0.0f;
  float		fMinHeightCoeff = 0.4f;
  float		fSearchStep		= 0.01f;
  float		fMinPosition	= 0.0f;
  float		fMaxPosition	= 0.0f;
  String	sElementName	= "DAntennaF";
  int		nCurrentHeightPreset	= 0;
  int		nCurrentSpringsPreset	= 0;
  float		fLongUpdateTime		=	3.0f;
  float		fShortUpdateTime	=	0.5f;
  
  /**
   * Spreads target heights evenly from the element's current height up to fDiffer above it: with a
   * table of 5 rows and fDiffer 8, each step is 2. The search starts at both presets 0 and
   * coefficient 0.4, with the first check after 3 s.
   */
  void TuneSuspensionForStroke(float fDiffer)
  {
  	fMinPosition = GetElementPos(GetElementID(sElementName)).fY;
  	fMaxPosition = fMinPosition + fDiffer;
  	fHeightStep = (fMaxPosition - fMinPosition) / (float)(CarInfo.m_aSETS_SuspensionHeightCoeff.length-1);

  	nCurrentHeightPreset = 0;
		nCurrentSpringsPreset = 0;

  	SetSpringsPreset(nCurrentSpringsPreset);
  	
  	fCurrentHeight = fMinPosition;
  	fCurrentHeightCoeff = fMinHeightCoeff;
  	SetSuspensionHeightCoeff(fCurrentHeightCoeff);

  	CallMethodIn("HeightTuningUpdate", fLongUpdateTime);
  }
  
  /**
   * Each call measures the element. When it reaches the target height or the coefficient reaches
   * 1, that coefficient goes into the table, and the next springs preset is tried from 0.4 after 3
   * s; after the last springs preset, the height preset and target height advance. Otherwise the
   * coefficient grows by 0.01 and is checked again after 0.5 s. When all presets are done, the
   * table is logged and ApplyCarSettings reapplies the car's own settings.
   */
  void HeightTuningUpdate()
  {
  	float fHeight = GetElementPos(GetElementID(sElementName)).fY;

  	float fCurrentUpdateTime = fShortUpdateTime;
  	
  	if(fHeight >= fCurrentHeight || fCurrentHeightCoeff >= 1.0f)
		{
			CarInfo.m_aSETS_SuspensionHeightCoeff[nCurrentSpringsPreset][nCurrentHeightPreset] = fCurrentHeightCoeff;
		
			nCurrentSpringsPreset++;
			if (nCurrentSpringsPreset ==
					CarInfo.m_aSETS_SuspensionHeightCoeff[0].length)
			{
				nCurrentSpringsPreset = 0;
				nCurrentHeightPreset++;
				LogR("HeightPreset = " + nCurrentHeightPreset + "\n");
				if (nCurrentHeightPreset ==
						CarInfo.m_aSETS_SuspensionHeightCoeff.length)
				{
					LogR("HeightTuning finished\n");
					for(int i = 0; i < CarInfo.m_aSETS_SuspensionHeightCoeff.length; i++)
					{
						for(int j = 0; j < CarInfo.m_aSETS_SuspensionHeightCoeff[0].length; j++)
						{
							LogR( (j>0 ? ", " : "") + CarInfo.m_aSETS_SuspensionHeightCoeff[i][j]);
						}
						LogR("\n");
					}
					ApplyCarSettings();
					return;
				}
				fCurrentHeight += fHeightStep;
			}
			fCurrentHeightCoeff = fMinHeightCoeff;
  		SetSpringsPreset(nCurrentSpringsPreset);
  		fCurrentUpdateTime = fLongUpdateTime;
		}
		else
		fCurrentHeightCoeff += fSearchStep;
  	SetSuspensionHeightCoeff(fCurrentHeightCoeff);
  	
  	CallMethodIn("HeightTuningUpdate", fCurrentUpdateTime);
  }


  
  /**
   * m_TraceMeshList is a ring of up to 2048 meshes with no lifetime, reused in order.
   * m_TemporalTraceMeshList holds meshes with a lifetime, which FXTerrainTraceMeshUpdate deletes.
   */
  ObjectList m_TraceMeshList = new ObjectList();
  ObjectList m_TemporalTraceMeshList = new ObjectList();
  String m_TraceMeshName = "";

  float m_TraceMeshTimeToLive = 0.0f;
  
  int   m_TraceMeshListCapacity = 2048;
  int   m_TraceMeshListIndex = 0;
  MeshObject mTraceMesh;
  float TERRAIN_TRACE_MESH_Y_SHIFT = 1.f;
  /**
   * Only stores the mesh name and lifetime for later points and always returns 0, so the returned
   * id refers to no object.
   */
  int FXTerrainTraceMeshBegin(String sTraceMeshName, float fTimeToLive, float fFadeoutTime)
  {
	  m_TraceMeshName = sTraceMeshName;
	  m_TraceMeshTimeToLive = fTimeToLive;

    return 0;
  }
  
  void FXTerrainTraceMeshSetColor(int FXID, float Red, float Green, float Blue, float fVisibility)
  {
  }

  Vector[] m_LastDecameshPos = {new Vector(), new Vector(), new Vector(), new Vector()};


  /**
   * Spacing between successive trace meshes of one wheel. A point closer than 19 is dropped, and
   * at a distance between 63 and 107 a midpoint mesh is added first to fill the gap.
   */
  static final float MIN_DECAMESH_DISTANCE_SM = 19.f;
  static final float MAX_DECAMESH_DISTANCE_SM = 63.f;
  static final float MAX_MAX_DECAMESH_DISTANCE_SM = 107.f;

  void SetLastDecameshPos(int WheelNum, Vector DecameshPos) {
      switch (WheelNum) {
        case 0:
        case 1:
        case 2:
        case 3:
          m_LastDecameshPos[WheelNum].Set(DecameshPos);
          break;
      }
  }

  /**
   * Wheel numbers outside 0..3 are always allowed.
   */
  boolean IsDecameshAllowedAtPos(int WheelNum, Vector DecameshPos) {
    switch (WheelNum) {
      case 0:
      case 1:
      case 2:
      case 3:
        Vector v = new Vector();
        v.Set(DecameshPos);
        v.Sub(m_LastDecameshPos[WheelNum]);

        float Len = v.Len();

        if (Len < MIN_DECAMESH_DISTANCE_SM)
          return false;
    }

    return true;
  }

  /**
   * Example: with the last mesh at 0 and a new point 80 away, the midpoint is 40 away. A point 120
   * or 50 away gets no midpoint, and null is returned.
   */
  Vector GetInsertDecameshPoint(int WheelNum, Vector DecameshPos) {
    switch (WheelNum) {
      case 0:
      case 1:
      case 2:
      case 3:
        Vector v = new Vector();
        v.Set(DecameshPos);
        v.Sub(m_LastDecameshPos[WheelNum]);

        float Len = v.Len();

        if ((Len > MAX_DECAMESH_DISTANCE_SM) && (Len < MAX_MAX_DECAMESH_DISTANCE_SM)) {
          v.Mul(0.5f);
          v.Add(m_LastDecameshPos[WheelNum]);

          return v;
        }
    }

    return null;
  }

  /**
   * The point is moved to terrain height plus 1 before the spacing checks. A midpoint, when added,
   * also updates the last position before the real point is placed.
   */
  void FXTerrainTraceMeshAddPoint(int FXID, Vector sm_vTmpWheelPos, MeshObject m_RoadMesh, int WheelNum)
  {
    sm_vTmpWheelPos.fY = TerrainHeight(sm_vTmpWheelPos.fX, sm_vTmpWheelPos.fZ) +
                          TERRAIN_TRACE_MESH_Y_SHIFT;

    if (IsDecameshAllowedAtPos(WheelNum, sm_vTmpWheelPos))
    {
      // fill a gap to the previous mesh with a midpoint when the wheel moved too far
      Vector InsertPoint = GetInsertDecameshPoint(WheelNum, sm_vTmpWheelPos);
      if (InsertPoint != null)
        FXTerrainTraceMeshAddSinglePoint(FXID, InsertPoint, m_RoadMesh, WheelNum);

      FXTerrainTraceMeshAddSinglePoint(FXID, sm_vTmpWheelPos, m_RoadMesh, WheelNum);
    }
  }
  
  /**
   * With a positive lifetime, a new mesh is created every time and kept on the timed list.
   * Otherwise meshes are created until the ring holds 2048; then the index wraps to 0 and the
   * oldest mesh is reloaded and moved, so these traces never exceed the capacity. Both paths face
   * the mesh along the wheel's horizontal velocity and align it to the ground.
   */
  void FXTerrainTraceMeshAddSinglePoint(int FXID, Vector sm_vTmpWheelPos, MeshObject m_RoadMesh, int WheelNum)
  {
    if (m_TraceMeshTimeToLive > 0.0f)
    {
        mTraceMesh = (MeshObject)CreateObject("MeshObject");
        mTraceMesh.ClearFlag(1);
        mTraceMesh.ActivateOnModule();
        mTraceMesh.EnableRendering(true);
        mTraceMesh.m_TimeToLive = m_TraceMeshTimeToLive;
        mTraceMesh.LoadMesh(m_TraceMeshName);
        m_TemporalTraceMeshList.Add(mTraceMesh);
        mTraceMesh.SetPositionWorld(sm_vTmpWheelPos);
        SetLastDecameshPos(WheelNum, sm_vTmpWheelPos);
        Vector Dir = GetLinearHorizontalWheelVelocity(WheelNum);
        mTraceMesh.SetDir(Dir);
        mTraceMesh.AlignToGround();
    }
    else
    {
      MeshObject mTraceMesh = null;
        
        if (m_TraceMeshList.GetSize() < m_TraceMeshListCapacity)
        {
          mTraceMesh = (MeshObject)CreateObject("MeshObject");
          m_TraceMeshList.Add(mTraceMesh);
          mTraceMesh.ClearFlag(1);
          mTraceMesh.ActivateOnModule();
          mTraceMesh.EnableRendering(true);
        }
        
        if (m_TraceMeshListIndex >= m_TraceMeshListCapacity)
        m_TraceMeshListIndex = 0;
        
        mTraceMesh = (MeshObject)m_TraceMeshList.GetObjectAt(m_TraceMeshListIndex);
        m_TraceMeshListIndex++;
        mTraceMesh.LoadMesh(m_TraceMeshName);
        mTraceMesh.SetPositionWorld(sm_vTmpWheelPos);
        SetLastDecameshPos(WheelNum, sm_vTmpWheelPos);
        Vector Dir = GetLinearHorizontalWheelVelocity(WheelNum);
        mTraceMesh.SetDir(Dir);
        mTraceMesh.AlignToGround();
        
    }
  }
  
  void FXTerrainTraceMeshEnd(int FXID)
  {
  }

  /**
   * Destroys the ring and starts filling it again from index 0.
   */
  void FXTerrainTraceMeshClearAll()
  {
      m_TraceMeshList.Destroy();
      m_TraceMeshListIndex = 0;
  }
  
  /**
   * Ages each timed mesh by the elapsed time and deletes it once its lifetime drops below zero.
   * The index advances only when nothing was removed, because a removal shifts the next mesh into
   * the same slot.
   */
  void FXTerrainTraceMeshUpdate(float TimePassed)
  {
    MeshObject moTraceMesh=null;
    
    for (int i = 0; i < m_TemporalTraceMeshList.GetSize(); )
    {
      moTraceMesh = (MeshObject)m_TemporalTraceMeshList.GetObjectAt(i);
      moTraceMesh.m_TimeToLive -= TimePassed;
      if (moTraceMesh.m_TimeToLive < 0.0f)
      {
        m_TemporalTraceMeshList.RemoveObjectAt(i);
        moTraceMesh.delete();
      }
      else
      {
        i++;
      }
    }
  }

}
