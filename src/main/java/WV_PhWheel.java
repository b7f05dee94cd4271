/**
 * Models one wheel's spin and contact state: mass and radius set the wheel's inertia, and torque
 * is turned into angular speed and rim velocity. SetMass and SetRadius recompute inertia together
 * and tell the owning car to refresh. Update integrates the torque collected by SetTorque and
 * AddTorque. The ground contact, slip and direction fields hold per-wheel state that other code
 * fills in. Reset clears the motion state, clone gives each copy its own contact vectors, and
 * SGSaveChunk and SGLoadChunk write and read all of this state in one fixed order inside chunk
 * 1009.
 */
public class WV_PhWheel extends CarPartMesh implements IWV_Wheel, ISaveGame{
  
  protected Vector m_vPos = null;
  
  protected float m_fRadius;
  protected float m_fMass;

  
  float m_fWidth = 30.0f;
  
  
  Vector m_vWheelLinearVelocity = new Vector();
  float m_fWheelSlideAlong;
  float m_fWheelSlidePerp;
  private Vector m_vRelativeWheelVel = new Vector();
  Vector m_vWheelShift = new Vector();

  float m_fWheelLongSpeed = 0.0f;
  int m_iWheelBody;
  Vector m_vCarWheelNormal = new Vector();
  boolean m_bWheelOnGround = false;
  
  int m_iLastODEContactSurfaceID = 0;
  
  
  float m_fWheelFlyTime;
  
  protected float m_fWheelStatus;

  int m_iWheelSurface;
  Vector m_vWheelGroundContactPos = new Vector();
  float m_fWheelRotation;

  Vector m_vWheelVelocityAlong = new Vector();
  float m_fWheelVelocityAlong;
  Vector m_vWheelVelocityPerp = new Vector();
  float m_fWheelVelocityPerp;
  Vector m_vWheelDir = new Vector();
  
  public void Visualize( float fRotation, float fTurn, float fHeight) {
    
  }
  
  public Vector GetPosition() {
    return m_vPos;
  }
  public float GetMass()   {
    return m_fMass;
  }
  public float GetRadius() {
    return m_fRadius;
  }
  
  public float GetWidth()  {
    return m_fWidth;
  }

  
  private float m_fInertia = 0.0f;
  private float m_fAngSpeed = 0.0f; //[rad/s]
  float m_fTorque = 0.0f;
  float m_fCurrentVelocity = 0.0f;
  
  private int m_iTyreType = 0;
  
  void SetTyreType(int iTyreType) {
    m_iTyreType = iTyreType; 
  }
  
  int GetTyreType() {
    return m_iTyreType;
  }
  
  void SetMass(float fMass) {
    m_fMass = fMass;
    // Solid disc inertia, mass times radius squared over two, with the radius scaled by 0.01: mass
    // 20 and radius 30 give 20 * 0.3 * 0.3 / 2 = 0.9.
    m_fInertia = m_fMass * m_fRadius * 0.01f * m_fRadius * 0.01f / 2.0f;
    if(m_Car != null)
      m_Car.RefreshWheelsMassAndRadius();
  }
  
  void SetRadius(float fRadius) {
    m_fRadius = fRadius;
    // Same formula as SetMass, so inertia stays in step whichever of the two is set last.
    m_fInertia = m_fMass * m_fRadius * 0.01f * m_fRadius * 0.01f / 2.0f;
    if(m_Car != null)
      m_Car.RefreshWheelsMassAndRadius();
  }
  
  void SetTorque(float fTorque) {
    m_fTorque = fTorque;
  }
  
  /**
   * Torque builds up over calls until SetTorque or Reset replaces it; Update does not clear it.
   */
  void AddTorque(float fTorque) {
    m_fTorque += fTorque;
  }
  
  void Update(float fInterval) {
    // Needs a nonzero inertia, so mass and radius must both be set first. Example: torque 90 over
    // inertia 0.9 gives 100 rad/s2, and an interval of 0.01 adds 1 rad/s.
    float fAngAccel = m_fTorque / m_fInertia;// [rad/s2]
    m_fAngSpeed += fAngAccel * fInterval;
    // Uses the unscaled radius, unlike the inertia, so with radius 30 an angular speed of 1 rad/s
    // gives a velocity of 30.
    m_fCurrentVelocity = m_fAngSpeed * m_fRadius;
  }
  
  float GetInertia() {
    return m_fInertia;
  }
  
  float GetRPM() {
    return m_fAngSpeed * WV_Engine._ANG_SPEED_TO_RPM;
  }
  
  float GetAngSpeed() {
    return m_fAngSpeed;
  }
  
  void SetAngSpeed(float fAngSpeed) {
    m_fAngSpeed = fAngSpeed;
    // Keeps the rim velocity matched to the new angular speed.
    m_fCurrentVelocity = m_fAngSpeed * m_fRadius;
  }
  
  float GetCurrVelocity() {
    return m_fCurrentVelocity;
  }
  
  void SetCurrVelocity(float fVelocity) {
    m_fCurrentVelocity = fVelocity;
    // The inverse of SetAngSpeed, so the radius must be nonzero.
    m_fAngSpeed = fVelocity / m_fRadius;
  }
  
  public MeshObject GetMesh() {
    return null;
  }
  
  float GetTorque() {
    return m_fTorque;
  }
  
  /**
   * Clears the motion, slip and torque state only; mass, radius, inertia, position, tyre type,
   * contact point, normal and direction keep their values.
   */
  void Reset() {
    m_vWheelLinearVelocity.Set(0.0f, 0.0f, 0.0f);
    m_fWheelSlideAlong = 0.0f;
    m_fWheelSlidePerp = 0.0f;
    m_vRelativeWheelVel.Set(0.0f, 0.0f, 0.0f);
    m_fWheelLongSpeed = 0.0f;
    m_bWheelOnGround = false;
    m_fWheelFlyTime = 0.0f;
    m_iWheelSurface = 0;
    m_vWheelVelocityAlong.Set(0.0f, 0.0f, 0.0f);
    m_fWheelVelocityAlong = 0.0f;
    m_vWheelVelocityPerp.Set(0.0f, 0.0f, 0.0f);
    m_fWheelVelocityPerp = 0.0f;
    
    m_fAngSpeed = 0.0f;
    m_fTorque = 0.0f;
    m_fCurrentVelocity = 0.0f;
  }
  
  void SetTyreParams(Tyres cTyres) {
    if(cTyres != null) {
      m_iTyreType = cTyres.m_nType;
    }
    else {
      GameObject.CrashLogWarning("Setting params from null tyres!!\n");
    }
  }
  
  void SetRelativeWheelVel(Vector vVel) {
    // Copies into the wheel's own vector, so the caller's vector is not kept.
    m_vRelativeWheelVel.Set(vVel);
  }
  
  void SetRelativeWheelVel(float fX, float fY, float fZ) {
    m_vRelativeWheelVel.Set(fX, fY, fZ);
  }
  
  Vector GetRelativeWheelVel() {
    // Returns the wheel's own vector, so changes made by the caller change this wheel.
    return m_vRelativeWheelVel;
  }
  
  public Object clone() throws CloneNotSupportedException
  {
    // super.clone copies field references, so the vector fields below are replaced to keep the
    // clone from sharing them with this wheel.
    Object ret = super.clone();
    WV_PhWheel cWheel = (WV_PhWheel)ret;
    cWheel.m_vWheelLinearVelocity = new Vector(m_vWheelLinearVelocity);
    cWheel.m_vRelativeWheelVel = new Vector(m_vRelativeWheelVel);
    cWheel.m_vWheelShift = new Vector(m_vWheelShift);
    cWheel.m_vCarWheelNormal = new Vector(m_vCarWheelNormal);
    cWheel.m_vWheelGroundContactPos = new Vector(m_vWheelGroundContactPos);
    cWheel.m_vWheelVelocityAlong = new Vector(m_vWheelVelocityAlong);
    cWheel.m_vWheelVelocityPerp = new Vector(m_vWheelVelocityPerp);
    cWheel.m_vWheelDir = new Vector(m_vWheelDir);
    return ret;
  }
  
  public void SGLoadChunk(FileChunk cParentFC)
  {
    FileChunk.Log("[WV_PhWheel.SGLoadChunk]\n");
    FileChunk cFC = GameObject.LoadChunk(cParentFC);
    // Fields are read only from a chunk with the ID that SGSaveChunk writes; for any other ID
    // every field keeps its value.
    if(cFC.GetID() == 1009)
    {
      //load parent
      super.SGLoadChunk(cFC);
      
      
      // The read order must match the write order in SGSaveChunk exactly, or every later value
      // comes out shifted.
      m_vPos = cFC.LoadVector();
      m_fRadius = cFC.LoadFloat();
      m_fMass = cFC.LoadFloat();
      m_vWheelLinearVelocity = cFC.LoadVector();
      m_fWheelSlideAlong = cFC.LoadFloat();
      m_fWheelSlidePerp = cFC.LoadFloat();
      m_vRelativeWheelVel = cFC.LoadVector();
      m_vWheelShift = cFC.LoadVector();
      m_fWheelLongSpeed = cFC.LoadFloat();
      m_iWheelBody = cFC.LoadInt();
      m_vCarWheelNormal = cFC.LoadVector();
      m_bWheelOnGround = cFC.LoadBool();
      
      m_fWheelFlyTime = cFC.LoadFloat();
      m_fWheelStatus = cFC.LoadFloat();
      m_iWheelSurface = cFC.LoadInt();
      m_vWheelGroundContactPos = cFC.LoadVector();
      m_fWheelRotation = cFC.LoadFloat();
      m_vWheelVelocityAlong = cFC.LoadVector();
      m_fWheelVelocityAlong = cFC.LoadFloat();
      m_vWheelVelocityPerp = cFC.LoadVector();
      m_fWheelVelocityPerp = cFC.LoadFloat();
      m_vWheelDir = cFC.LoadVector();

      // Inertia is restored as saved instead of recomputed, and the car is not told to refresh.
      m_fInertia = cFC.LoadFloat();
      m_fAngSpeed = cFC.LoadFloat();
      m_fTorque = cFC.LoadFloat();
      m_fCurrentVelocity = cFC.LoadFloat();
      m_iTyreType = cFC.LoadInt();
    }
    // The chunk is released whether or not its ID matched.
    cFC.delete();
  }
  
  public void SGSaveChunk(FileChunk cFCParent)
  {
    FileChunk.Log("[WV_PhWheel.SGSaveChunk]\n");
    // Chunk 1009 is the ID that SGLoadChunk checks for; the base class state is written inside it
    // first.
    FileChunk cFC = GameObject.NewChunk(1009,cFCParent);
    
    //parent
    super.SGSaveChunk(cFC);
    
    
    cFC.SaveVector(m_vPos);
    cFC.SaveFloat(m_fRadius);
    cFC.SaveFloat(m_fMass);
    cFC.SaveVector(m_vWheelLinearVelocity);
    cFC.SaveFloat(m_fWheelSlideAlong);
    cFC.SaveFloat(m_fWheelSlidePerp);
    cFC.SaveVector(m_vRelativeWheelVel);
    cFC.SaveVector(m_vWheelShift);
    cFC.SaveFloat(m_fWheelLongSpeed);
    cFC.SaveInt(m_iWheelBody);
    cFC.SaveVector(m_vCarWheelNormal);
    cFC.SaveBool(m_bWheelOnGround);
    cFC.SaveFloat(m_fWheelFlyTime);
    cFC.SaveFloat(m_fWheelStatus);
    cFC.SaveInt(m_iWheelSurface);
    cFC.SaveVector(m_vWheelGroundContactPos);
    cFC.SaveFloat(m_fWheelRotation);  
    cFC.SaveVector(m_vWheelVelocityAlong);
    cFC.SaveFloat(m_fWheelVelocityAlong);
    cFC.SaveVector(m_vWheelVelocityPerp);
    cFC.SaveFloat(m_fWheelVelocityPerp);
    cFC.SaveVector(m_vWheelDir);  
    
    cFC.SaveFloat(m_fInertia);
    cFC.SaveFloat(m_fAngSpeed);
    cFC.SaveFloat(m_fTorque);
    cFC.SaveFloat(m_fCurrentVelocity);
    cFC.SaveInt(m_iTyreType);
    
    cFC.delete();
  }
  
  public void SGUpdate(){
    super.SGUpdate();
    return;
  } 

}
