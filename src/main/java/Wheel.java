/**
 * Models a car wheel whose tyre wears from a health percentage into good, blown or destroyed
 * states, and drives the wheel's visuals, physics radius and mass, sounds and save data from that
 * state. Install measures tyre, rim and brake-disk radii from mesh extents, then CalcRadiusAndMass
 * picks the physics radius and mass for the current tyre state. WearOut lowers m_fTyreHealthPerc
 * from slide distances; UpdateStateFromHealth maps health to a tyre state, and UpdateTyreState
 * applies mesh morphs, hides the tyre and plays sounds when that state changes. Visualize, called
 * with rotation, turn and suspension height, animates the owner car's elements and re-runs the
 * health update each call. Two save paths exist: the SG pair writes the full field set, the plain
 * pair only index, health and state.
 */
public class Wheel extends WV_PhWheel {
    protected int m_nAttachToElement = -1;
    protected int m_nRotationElement = -1;
    protected int m_nTurnElement = -1;
    protected int m_nSuspensionAnimElement = -1;
    protected float m_fMinSuspensionPos = 0;
    protected float m_fMaxSuspensionPos = 0;
    protected int m_nMinSuspensionPosFrame = 0;
    protected int m_nMaxSuspensionPosFrame = 0;
    protected boolean m_bOwnerMeshParamsSetCorrectly = false;
    public int m_nWheelIdx = -1;

    Tyres m_Tyres = null;

    public static final String _ELEM_NAME_TYRE = "Tyre";
    public static final String _ELEM_NAME_RIM = "Rim";
    public float m_fMassRubber = 7.0f;
    public float m_fMassRim = 5.0f;


    //TYRE
    public static final int _TYRE_GOOD = 0;
    public static final int _TYRE_BLOWN = 1;
    public static final int _TYRE_DESTROYED = 2;
    //special values
    public static final int _TYRE_UNINITIALIZED = 3;
    static final float _TYRE_TEAR_FX_FREQ_HZ = 0.02f;
    static final float _MIN_TYRE_TEAR_FX_LIN_VEL = 277.77777f; //m.s-1
    static final float _MIN_TEAR_TYRE_FX_DURATION = 0.2f;
    /**
     * Time of the last tear effect from the physics clock; -1 means none has started, so the
     * hold-on window in TearTyreFXEnable is skipped.
     */
    float m_fLastTearTyreFXTime = -1;

    int m_nTyreElemID = -1;
    int m_nRimElemID = -1;
    float m_fRadiusTyre  = 30;
    float m_fRadiusRim = 20;
    float m_fRadiusBrakeDisk = 15;

    float m_fTyreHealthPerc = 100;
    static final float/*%*/ _TYRE_HEALTH_TO_BLOW_PERC = 10;
    int m_iTyreState = 0;
    /**
     * Starts at the special value 3, which matches no real state, so the first UpdateTyreState
     * always applies visuals and recomputes radius and mass.
     */
    int m_iLastUpdatedTyreState = _TYRE_UNINITIALIZED;

    Vector l_vElementLocalPos;
Wheel(){
    super();
    // The class is resolved once and kept in the static field for all wheels; a missing class
    // becomes a NoClassDefFoundError instead of a checked exception.
    if (odeWheelClass == null) {
        try {
            odeWheelClass = Class.forName( "CarODEWheel" );
        }catch( ClassNotFoundException e ){
            throw new NoClassDefFoundError(e.getMessage());
        };};
        m_sODEMeshClassName = odeWheelClass.getName();
        m_sMeshName = "Data\\Cars\\Foc\\Wheels\\FOC_slick.3da";
        m_sID = "Wheel";
        m_fPendantFactor = 0.1f;
        l_vElementLocalPos = new Vector();
        m_fTornTyreDistance = 0;
}
void SetTyres(Tyres cTyres){
    m_Tyres = cTyres;
}
void SetTyreType(int nType){
    super.SetTyreType(nType);
    if (m_Tyres != null)
    {
        m_Tyres.m_nType = nType;
    };
}
int GetTyreType() {
    int nType = super.GetTyreType();
    if (m_Tyres != null){
        nType = m_Tyres.m_nType;
    };
    // A separated part reports type 21 and a destroyed tyre reports 20; the destroyed check comes
    // last, so it wins when both hold.
    if (m_iState == CarPartMesh._PART_SEPARATE) {
        nType = 21;
    };
    if ((m_iTyreState == _TYRE_DESTROYED)) {
        nType = 20;
    };
    return nType;
}

public void CopyStateFrom(ICarPart part) {
    GameObject.CrashLog("PARTWHEEL = "+part);
    super.CopyStateFrom(part);
    // Throws ClassCastException if part is not a Wheel; the tyre health, state and effect time are
    // copied so the copy shows the same damage.
    Wheel cWheel = (Wheel)part;
    m_fLastTearTyreFXTime = cWheel.m_fLastTearTyreFXTime;
    m_fTyreHealthPerc = cWheel.m_fTyreHealthPerc;
    m_iTyreState = cWheel.m_iTyreState;
}

public Object clone() throws CloneNotSupportedException{
    Wheel ret = (Wheel)super.clone();
    ret.m_fLastTearTyreFXTime = m_fLastTearTyreFXTime;
    ret.m_fTyreHealthPerc = m_fTyreHealthPerc;
    ret.m_iTyreState = m_iTyreState;
 return ret;
}

float GetPendantWheelTurbulenceAngle(float fMaxAngleDEG){
    if (m_iState == CarPartMesh._PART_PENDANT) {
        // Degrees are turned into radians by 0.017453294; e.g. rotation 0, grade 0.5, max 10 gives
        // cos(0)*0.5*10 = 5 degrees.
        return (float)Math.cos(m_fWheelRotation * 0.017453294f)*GetPendantGrade() * fMaxAngleDEG;
    };
    return 0;
}
public boolean SetOwnerMeshParams(String sAttachToElement, String sRotationElement, String sTurnElement){
    // Ids are cleared first so any lookup that fails or is skipped leaves -1, not a stale id from
    // an earlier call.
    m_nTurnElement = -1;
    m_nRotationElement = -1;
    m_nAttachToElement = -1;
    if (m_Car == null) {
        GameObject.CrashLogError("cOwner == null\n");
        m_bOwnerMeshParamsSetCorrectly = false;
        return false;
    };
    m_bOwnerMeshParamsSetCorrectly = true;
    // Every element is checked and logged even after one fails, so one call reports all bad names;
    // only the turn element may be null without failing.
    if (sAttachToElement != null ) { 
        m_nAttachToElement = m_Car.GetElementID(sAttachToElement);
        if (m_nAttachToElement < 0) {
            m_bOwnerMeshParamsSetCorrectly = false;
            GameObject.CrashLogError("sAttachToElement '"+sAttachToElement+"' does not exist!!!\n");
        };
    } else { 
        m_bOwnerMeshParamsSetCorrectly = false;
        GameObject.CrashLogError("sAttachToElement == null!!!\n");
    };
    
    if (sRotationElement != null ){ 
        m_nRotationElement = m_Car.GetElementID(sRotationElement);
        if (m_nRotationElement < 0 ) { 
            m_bOwnerMeshParamsSetCorrectly = false;
            GameObject.CrashLogError("sRotationElement '"+sRotationElement+"' does not exist!!!\n");
        };
    }else{ 
        m_bOwnerMeshParamsSetCorrectly = false;
        GameObject.CrashLogError("sRotationElement == null!!!\n");
    };
        
    if (sTurnElement != null ) { 
        m_nTurnElement = m_Car.GetElementID(sTurnElement);
        if (m_nTurnElement < 0 ) { 
            m_bOwnerMeshParamsSetCorrectly = false;
            GameObject.CrashLogError("sTurnElement '"+sTurnElement+"' does not exist!!!\n");
        };
    };
    return m_bOwnerMeshParamsSetCorrectly;
}

boolean TearTyreFXEnable(float fStepSize) {
    if (m_iTyreState != _TYRE_BLOWN) return false;
    if (GetCurrVelocity() < _MIN_TYRE_TEAR_FX_LIN_VEL) {return false;};
    if (m_fTyreHealthPerc < 3) {return true;};
    // After an effect starts it is held on for at least 0.2 s of physics time, so it doesn't
    // flicker off on the next step.
    if ((m_fLastTearTyreFXTime!=-1) && (m_ODEPart != null)) {
        if (m_fLastTearTyreFXTime + _MIN_TEAR_TYRE_FX_DURATION > m_ODEPart.ODE_GetCurrentTime()) return true;
    };
    int iRange = 1;
    // The range is steps per second divided by 0.02; e.g. step 0.01 gives 100 / 0.02 = 5000, and
    // the effect starts when RandomInt(5000) returns 0.
    if (fStepSize != 0) {iRange = (int)(1/fStepSize / _TYRE_TEAR_FX_FREQ_HZ);};
    boolean bEnable = (GameObject.RandomInt(iRange) == 0);
    if (bEnable != false) {
        if (m_ODEPart != null) {m_fLastTearTyreFXTime = m_ODEPart.ODE_GetCurrentTime();};
    };
    if (bEnable) {
        return true;
    };
    return false;
}

public boolean SetSuspensionAnimParams(String sAnimElem, float fMinPos, int nMinFrame, float fMaxPos, int nMaxFrame){
    if (sAnimElem != null) {
        m_nSuspensionAnimElement = m_Car.GetElementID(sAnimElem);
        if (m_nSuspensionAnimElement < 0) {
             // Falls back to the element name with the first "Suspension" replaced by "Suspense"
             // when the first name is not found.
             m_nSuspensionAnimElement = m_Car.GetElementID(sAnimElem.replaceFirst("Suspension", "Suspense"));
        };
        // Positions and frames are stored even when the lookup fails; Visualize only uses them
        // when the element id is at least 0.
        m_fMinSuspensionPos = fMinPos;
        m_nMinSuspensionPosFrame = nMinFrame;
        m_fMaxSuspensionPos = fMaxPos;
        m_nMaxSuspensionPosFrame = nMaxFrame;
        if (m_nSuspensionAnimElement < 0) {
            GameObject.CrashLogError("sAnimElem '"+sAnimElem+"' does not exist!!!\n");
            return false;
        };
        return true;
    };
    return false;
}
public void Visualize(float fRotation, float fTurn, float fHeight){
    float fFrame = 0;
    if (m_nSuspensionAnimElement >= 0) {
        // The factor from Tools.InterpLinear over the min and max positions scales the frame span;
        // if it yields 0.5 with frames 0 and 20, frame 10 is set.
        fFrame = m_nMinSuspensionPosFrame + (m_nMaxSuspensionPosFrame - m_nMinSuspensionPosFrame) *
                    Tools.InterpLinear(m_fMinSuspensionPos, m_fMaxSuspensionPos, fHeight);
        m_Car.SetFrame(fFrame, m_nSuspensionAnimElement);
    };
    // The element's orientation is rebuilt from the fixed Up and Forward axes at its own local
    // position before the rotations below are applied.
    m_Car.GetElementLocalPos(m_nRotationElement, l_vElementLocalPos);
    m_Car.FromUpForwardPosElement(m_nRotationElement, Vector.Up, Vector.Forward, l_vElementLocalPos);

    if (m_nTurnElement >= 0) { 
        m_Car.GetElementLocalPos(m_nTurnElement, l_vElementLocalPos);
        m_Car.FromUpForwardPosElement(m_nTurnElement, Vector.Up, Vector.Forward, l_vElementLocalPos);
        m_Car.RotateElement(m_nTurnElement, Vector.Up, fTurn);
    };
    float fPendantGrade = GetPendantGrade();
    if (fPendantGrade > 0) {
        // A pendant wheel wobbles, with the wheel index added as a phase offset in radians so
        // wheels don't wobble in step; e.g. grade 0.5 and rotation 90 with index 0 give 6 degrees
        // about Forward and 0 about Up.
        m_Car.RotateElement(m_nRotationElement, Vector.Forward, 12 * fPendantGrade * (float)Math.sin(fRotation * 0.017453294f + m_nWheelIdx));
        m_Car.RotateElement(m_nRotationElement, Vector.Up, 8 * fPendantGrade * (float)Math.cos(fRotation * 0.017453294f + m_nWheelIdx));
    };
    m_Car.RotateElement(m_nRotationElement, Vector.Left, fRotation);
    // The tyre state is re-derived on every visual update, so a blown tyre's morph and wobbling
    // radius follow the current rotation.
    UpdateStateFromHealth(false);
}

static Vector l_vPos = new Vector();
float m_fTornTyreDistance = 0;
public Vector GetPosition() {
    // The static scratch vector is shared by all wheels; a new Vector built from it is returned so
    // callers never hold the shared one.
    l_vPos.Zero();
    m_Car.GetElementPos(m_nAttachToElement, l_vPos);
    return new Vector(l_vPos);
}
static StringBuffer m_sTornTyreSound= new StringBuffer("Data/Sounds/collision/CarParts/TornTyre_XX.wav");
static String m_sTireExplodeSound= "Data/Sounds/collision/CarParts/tire_explode.wav";
static Class odeWheelClass;

void PlayTornTyreSound(float fInterval) {
    if (m_iTyreState != _TYRE_BLOWN) return;
    float fVolume = GetTyreBlowRatio();
    if (fVolume > 1) {fVolume = 1;};
    // Rolled distance (interval times angular speed times radius) builds up even when the volume
    // is too low to play.
    m_fTornTyreDistance += fInterval * Math.abs(GetAngSpeed()) * GetRadius();
    if (fVolume < 0.2f) {return;};
    if ((m_Car != null)&&(m_Car.IsCarSoundFull() != false)) {
        // play once per full wheel revolution
        if (m_fTornTyreDistance >= 6.2831855f * GetRadius()) {
            String sSound = GameObject.GetRandomFileName_XXFormat(m_sTornTyreSound);
            if ((sSound != null) && (sSound.length() > 0)){
                GameObject.PlaySound3DPosVolFreq(sSound, GetPosition(), fVolume, 1, false);
            };
            m_fTornTyreDistance = 0;
        };
    };
}

float GetTyreBlowRatio() {
    return Tools.InterpLinear(_TYRE_HEALTH_TO_BLOW_PERC, 0, m_fTyreHealthPerc);
}

/**
 * The mounting dummy and the tyre mesh name are set before super.Install so that call sees this
 * wheel's dummy and mesh.
 */
public void Install(Car cCar){
    if (m_nWheelIdx >= 0) {
        m_sMountingDummyName = cCar.m_asElemWheelAttach[m_nWheelIdx];
    };
    if (m_Tyres != null) {
        m_sMeshName = m_Tyres.m_sMeshName;
    };
    String sDiskBrakeElem = "";
    if (m_nWheelIdx >= 0 ) {
        sDiskBrakeElem = cCar.m_asElemWheelRotation[m_nWheelIdx];
    };
    super.Install(cCar);  
    // Element ids come from the part mesh, which only exists after super.Install.
    m_nTyreElemID = m_ODEPart.GetElementID(_ELEM_NAME_TYRE);
    m_nRimElemID = m_ODEPart.GetElementID(_ELEM_NAME_RIM);
    int nMountingBrakeDisk = cCar.GetElementID(sDiskBrakeElem);
    Vector vMinExt = new Vector(); Vector vMaxExt = new Vector();
    m_ODEPart.GetElementExtentsLocal(vMinExt, vMaxExt, m_nTyreElemID);
    // Width is the tyre's X extent and each radius is half a Y extent; e.g. Y from -0.3 to 0.3
    // gives radius 0.3.
    m_fWidth = vMaxExt.fX - vMinExt.fX;
    m_fRadiusTyre = 0.5f * (vMaxExt.fY - vMinExt.fY);
    if (m_nRimElemID >= 0) {
        m_ODEPart.GetElementExtentsLocal(vMinExt, vMaxExt, m_nRimElemID);
        m_fRadiusRim = 0.5f * (vMaxExt.fY - vMinExt.fY);
    }
    if (nMountingBrakeDisk >= 0)
    {
        cCar.GetElementExtentsLocal(vMinExt, vMaxExt, nMountingBrakeDisk);
        m_fRadiusBrakeDisk = 0.5f * (vMaxExt.fY - vMinExt.fY);
    };
    // Run after all radii are measured, so the physics radius uses this mesh's sizes, not the
    // defaults 30, 20 and 15.
    CalcRadiusAndMass();
    m_Car.ChangeWheelTo(this); 
    if (m_Tyres!= null) {
        m_fDamageThreshold = m_Tyres.GetDamageThreshold();
    };
}
public MeshObject GetMesh(){
    return m_ODEPart;
}
public void Repair(){
    m_fTyreHealthPerc = 100;
    // Full repair restores tyre health; ReMountForRepair below calls only the base repair and
    // keeps tyre wear.
    super.Repair();
}
public void ReMountForRepair() {
    super.Repair();
}

public void UpdateStateFromHealth(boolean bSilentMode){ //Wheel
    super.UpdateStateFromHealth(bSilentMode);
    super.UpdateStateFromHealth(bSilentMode);
    // Health above 10 is good, above 0 up to 10 is blown, and 0 or below is destroyed; exactly 10
    // counts as blown.
    if (m_fTyreHealthPerc > _TYRE_HEALTH_TO_BLOW_PERC) {
        m_iTyreState = _TYRE_GOOD;
    } else {        
        if (m_fTyreHealthPerc> 0){ 
            m_iTyreState = (_TYRE_BLOWN);
        }else{
            m_iTyreState = (_TYRE_DESTROYED);
        };
    };
    UpdateTyreState();
}

void SetBlown() {
    // Half the blow threshold, 5, lies inside the blown band, so the update that follows always
    // gives _TYRE_BLOWN.
    m_fTyreHealthPerc = 0.5f*_TYRE_HEALTH_TO_BLOW_PERC;
    UpdateStateFromHealth(false);
}

void CalcRadiusAndMass() {
    switch(m_iTyreState) {
        case _TYRE_GOOD:
            SetRadius(m_fRadiusTyre);
            SetMass(m_fMassRim + m_fMassRubber);
            break;

        case _TYRE_BLOWN:
            // The sine term runs 0..1 with wheel rotation and is scaled by the blow ratio, so a
            // blown wheel's radius swings between tyre and rim; e.g. at 270 degrees the morph is 0
            // and the radius stays at the tyre radius.
            float fMorph = (float)Math.sin(m_fWheelRotation * 0.017453294f)*0.5f+0.5f;
            fMorph *= GetTyreBlowRatio();
            float fRadius = m_fRadiusTyre + (m_fRadiusRim - m_fRadiusTyre) * fMorph;
            SetRadius(fRadius);
            // A blown tyre counts half the rubber mass; a destroyed one counts rim mass only.
            SetMass(m_fMassRim + 0.5f * m_fMassRubber);
            break;

        case _TYRE_DESTROYED:
            SetRadius(m_fRadiusRim);
            SetMass(m_fMassRim);
            break;
    };
    // A separated wheel overrides every tyre state with the brake-disk radius and rim mass.
    if ((m_ODEPart != null) && (m_iState == CarPartMesh._PART_SEPARATE)) {
        SetRadius(m_fRadiusBrakeDisk);
        SetMass(m_fMassRim);
    };
}

void UpdateTyreState() {
    // The blown state is reapplied each call because its morph follows health, while the blow
    // sound plays only on the change into it.
    if (((m_iTyreState != m_iLastUpdatedTyreState) || (m_iTyreState == _TYRE_BLOWN)) && (m_ODEPart != null)) {
        switch(m_iTyreState) {
            case _TYRE_GOOD :
                if (m_nTyreElemID >= 0) {
                    m_ODEPart.UnhideElement(m_nTyreElemID);
                };
                m_ODEPart.ApplyMorphToAllVertices(0, false);
                break;
            case _TYRE_BLOWN :
                float fMorph = GetTyreBlowRatio();
                m_ODEPart.ApplyMorphToAllVertices(fMorph, false);
                if (m_iTyreState != m_iLastUpdatedTyreState) {
                    PlayTyreBlowSound();
                };
                break;
            case _TYRE_DESTROYED :
                 m_ODEPart.ApplyMorphToAllVertices(0, false);
                if (m_nTyreElemID >= 0) {
                    m_ODEPart.HideElement(m_nTyreElemID);
                };
                break;
            default:
                break;
        };
        // The last state is stored before radius and mass are recomputed, so the next call can
        // tell whether the state changed.
        m_iLastUpdatedTyreState = m_iTyreState;
        CalcRadiusAndMass();
    }
}
void PlayTyreBlowSound() {
    if ((m_Car == null)||(m_Car.IsCarSoundFull()== false)) return;
    GameObject.PlaySound3DPos(m_sTireExplodeSound, GetPosition(), false);
}
public void WearOut(){
    if (m_Car == null) { return;};
    float fDamageToTake = 0;
    // Both maximum distances must be non-zero, since they are divisors below.
    if ( (m_fMaxNonTarmacDist != 0) && (m_fMaxTarmacDist != 0)) {
        float fDistOnTarmacDiff = m_Car.GetSlideDistOnTarmacDiff(m_nWheelIdx);
        float fDistOnNonTarmacDiff = m_Car.GetSlideDistOnNonTarmacDiff(m_nWheelIdx);
        float fTyreBlowRatio = GetTyreBlowRatio();
        if (fTyreBlowRatio > 0) {
            fDistOnTarmacDiff += fTyreBlowRatio * m_Car.GetDistOnTarmacDiff();
            fDistOnNonTarmacDiff += fTyreBlowRatio * m_Car.GetDistOnNonTarmacDiff();
        };
        // Tarmac distance is converted into non-tarmac terms; e.g. max tarmac 1000, max non-tarmac
        // 500, tarmac slide 10 and other 2 give 2 + 10*500/1000 = 7, so 7/500 = 0.014 damage and
        // health drops 1.4 points at wear multiplier 1.
        fDistOnNonTarmacDiff += fDistOnTarmacDiff * m_fMaxNonTarmacDist / m_fMaxTarmacDist;
        fDamageToTake = fDistOnNonTarmacDiff / m_fMaxNonTarmacDist;
        fDamageToTake *= m_Tyres.GetWearOutMul();
        m_fWearoutAmount += fDamageToTake;
        if ((fDamageToTake != 0) != false) {
            m_fTyreHealthPerc -= fDamageToTake * 100.0f;
        };
        // Health is clamped at 0 so the destroyed check and the blow ratio never see a negative
        // value.
        if (m_fTyreHealthPerc < 0) { m_fTyreHealthPerc = 0;};
    };
 }

void SetPendant() {
    if (m_ODEPart != null) {
        // With the constructor's pendant factor 0.1 this sets health to 5% of maximum before the
        // state is updated.
        m_fHealth = m_fMaxHealth * m_fPendantFactor * 0.5f;
        UpdateStateFromHealth(false);
    }
}
public float GetModifierValue(int nMod) {
    float fDamage = GetDamagePercent();
    float fVal = 0;
    switch(nMod) {
        case 16:
            // Grip blends from the maximum multiplier to the minimum as damage grows, treating
            // damage as a fraction; e.g. damage 0.25 with max 1.0 and min 0.6 gives 0.75 + 0.15 =
            // 0.9.
            fVal = (1 - fDamage)*m_fGripMulMax + fDamage*m_fGripMulMin;
            break;
        default:
        {
            return super.GetModifierValue(nMod);
        }
    };
    return fVal;
}

public void SGLoadChunk(FileChunk cParentFC){
    FileChunk.Log("[Wheel.SGLoadChunk]\n");
    FileChunk cFC = GameObject.LoadChunk(cParentFC);
    // A chunk with the wrong id is released and skipped, leaving every field unchanged.
    if (cFC.GetID() != EXRSGChunks._CHK_CAR_PART) { cFC.delete(); return ;};
    super.SGLoadChunk(cFC);
    // Fields are read in exactly the order SGSaveChunk writes them; adding or moving one requires
    // the same change in both methods.
    m_nAttachToElement = cFC.LoadInt();
    m_nRotationElement = cFC.LoadInt();
    m_nTurnElement = cFC.LoadInt();
    m_nSuspensionAnimElement = cFC.LoadInt();
    m_fMinSuspensionPos = cFC.LoadFloat();
    m_fMaxSuspensionPos = cFC.LoadFloat();
    m_nMinSuspensionPosFrame = cFC.LoadInt();
    m_nMaxSuspensionPosFrame = cFC.LoadInt();
    m_bOwnerMeshParamsSetCorrectly = cFC.LoadBool();
    m_nWheelIdx = cFC.LoadInt();
    m_fTyreHealthPerc = cFC.LoadFloat();
    m_iTyreState = cFC.LoadInt();
    m_nTyreElemID = cFC.LoadInt();
    m_nRimElemID = cFC.LoadInt();
    m_fRadiusTyre = cFC.LoadFloat();
    m_fRadiusRim = cFC.LoadFloat();
    m_fRadiusBrakeDisk = cFC.LoadFloat();
    m_Tyres = (Tyres)cFC.LoadObjectRef();
    m_fMassRubber =  cFC.LoadFloat();
    m_fMassRim =  cFC.LoadFloat();
    cFC.delete();
}
public void SGSaveChunk(FileChunk cParentFC){
    FileChunk.Log("[Wheel.SGSaveChunk]\n");
    FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);
    super.SGSaveChunk(cFC);
    cFC.SaveInt(m_nAttachToElement);
    cFC.SaveInt(m_nRotationElement);
    cFC.SaveInt(m_nTurnElement);
    cFC.SaveInt(m_nSuspensionAnimElement);
    cFC.SaveFloat(m_fMinSuspensionPos);
    cFC.SaveFloat(m_fMaxSuspensionPos);
    cFC.SaveInt(m_nMinSuspensionPosFrame);
    cFC.SaveInt(m_nMaxSuspensionPosFrame);
    cFC.SaveBool(m_bOwnerMeshParamsSetCorrectly);
    cFC.SaveInt(m_nWheelIdx);
    cFC.SaveFloat(m_fTyreHealthPerc);
    cFC.SaveInt(m_iTyreState);
    cFC.SaveInt(m_nTyreElemID);
    cFC.SaveInt(m_nRimElemID);
    cFC.SaveFloat(m_fRadiusTyre);
    cFC.SaveFloat(m_fRadiusRim);
    cFC.SaveFloat(m_fRadiusBrakeDisk);
    cFC.SaveObjectRef(m_Tyres);
    cFC.SaveFloat(m_fMassRubber);
    cFC.SaveFloat(m_fMassRim);
    cFC.delete();
}

public void SGUpdate(){
super.SGUpdate();
// After a load the effect timer is cleared and the last tyre state reset, so the next
// UpdateTyreState reapplies morphs and radius for the loaded state.
m_fLastTearTyreFXTime = -1;
m_iLastUpdatedTyreState = _TYRE_UNINITIALIZED;
}

public void SaveChunk(FileChunk cParentFC){
    // Only wheel index, tyre health and tyre state are written, in the order LoadChunk reads them
    // back.
    FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);
    super.SaveChunk(cFC);
    cFC.SaveInt(m_nWheelIdx);
    cFC.SaveFloat(m_fTyreHealthPerc);
    cFC.SaveInt(m_iTyreState);
    cFC.delete();
}
public void LoadChunk(FileChunk cParentFC){
    FileChunk cFC = GameObject.LoadChunk(cParentFC);
    if (cFC.GetID() != EXRSGChunks._CHK_CAR_PART) {cFC.delete(); return;};
    super.LoadChunk(cFC);
    m_nWheelIdx = cFC.LoadInt();
    m_fTyreHealthPerc = cFC.LoadFloat();
    m_iTyreState = cFC.LoadInt();
    cFC.delete();
}

public void Uninstall(boolean bDetachOnly){
    super.Uninstall(bDetachOnly);
}
float GetDamageMul() {
    return m_Tyres.GetDamageMul();
}


public int GetRepairPrice() {return 0;};

}
