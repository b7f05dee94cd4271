/**
 * Exposes a game object's placement, motion, physics, parent-child attachment, sound, collision
 * and rigid-body controls to Java, with nearly every member a native method, so the work happens
 * outside the Java code. The Java-written parts add six reusable scratch vectors, which the
 * Volatile getters refill and return. They also add a walk up the parent chain for portal flags, a
 * trace-based trigger lookup, appear and disappear relocation that remembers grid independence,
 * terrain-type queries at the current X and Z, and save-game chunk handling. SGLoadChunk must read
 * fields in exactly the order SGSaveChunk writes them, and Appear relies on the flag that
 * Disappear records.
 */
public class ControlObject extends GameObject implements iact_Appear {

    /**
     * Scratch vector shared by UpdatePositionVector and GetPositionVectorVolatile. Both overwrite
     * it in place, so a reference obtained earlier silently changes on the next refresh.
     * SGSaveChunk writes its last value, and SGLoadChunk replaces the field with the loaded
     * Vector.
     */
    private Vector m_vVolPosition = new Vector();
    /**
     * Speed scratch vector, refreshed by UpdateSpeedVector and GetSpeedVectorVolatile. It follows
     * the same sharing rule as the position field and is second among the six vectors in the save
     * chunk.
     */
    private Vector m_vVolSpeed = new Vector();
    /**
     * Local-speed scratch vector, refreshed only by the two local-speed helpers; third of the six
     * vectors in the save order.
     */
    private Vector m_vVolLocalSpeed = new Vector();
    /**
     * Forward-direction scratch vector. Appear and Disappear read a destination object's copy of
     * this field through GetForwardVectorVolatile.
     */
    private Vector m_vVolForward = new Vector();
    /**
     * Left-direction scratch vector, fifth in the save order. Nothing in this class reads it apart
     * from its two helpers and the save and load methods.
     */
    private Vector m_vVolLeft = new Vector();
    /**
     * Up-direction scratch vector, last of the six saved. Appear and Disappear read it from the
     * destination object.
     */
    private Vector m_vVolUp = new Vector();

// Flags
    public native void        SetFlags        (int nFlags);
    /**
     * Single-flag setter. The flag word it changes is what GetFlags returns, what IsInPortalObject
     * masks along the parent chain, and what the save chunk stores as its final int.
     */
    public native void        SetFlag         (int nFlag);
    public native void        ClearFlag       (int nFlag);
    /**
     * Read three times per object by IsInPortalObject, and once by SGSaveChunk, which writes the
     * value after the path-finder data.
     */
    public native int         GetFlags        ();
    public native boolean     IsSetFlag        (int nFlag);
    public native boolean     IsClearFlag      (int nFlag);

    /**
     * Queried by Disappear before it deactivates the object. The answer is stored in
     * bDisappearGridIndependent so that Appear later picks ActivateOnModuleGridIndependent or
     * ActivateOnModule to match.
     */
    public native boolean     IsGridIndependent();

// Physics control
    public native void        SetPhysicsType  (int nType);
    /**
     * Overload that adds a sleeping type. SetPhysicsTypeSleeping has the same parameter list under
     * another name, so it is a separate native entry rather than an overload, and Java never
     * chooses between the two by argument type.
     */
    public native void        SetPhysicsType  (int nType, int nSleepingType);
    public native void        SetPhysicsTypeSleeping(int nType, int nSleepingType);
    public native int         GetPhysicsType  ();

    /**
     * Boolean activity setter with a matching getter. The float overload below shares the name, so
     * Java chooses by argument type, and a float argument reaches a different native entry than
     * true or false.
     */
    public native void        SetPhysicsActive(boolean bActive);
    public native boolean     GetPhysicsActive();
    
    public native void        SetPhysicsActive(float fActive);

    public native void        EnablePhysicsSimplifySimulate();

    /**
     * Maximum angular speed and maximum climb angle can only be set; this class declares no getter
     * for either maximum.
     */
    public native void        SetMaxAngSpeed(float fMaxAngSpeed);

    public native void        SetMaxClimbAngle(float fMaxClimbAngle);

    /**
     * The Vector and three-float position setters are both native, so unlike SetScale the float
     * form is not a wrapper around the Vector form.
     */
    public native void        SetPosition(Vector vPos);
    public native void        SetPosition(float fX, float fY, float fZ);

    /**
     * World-space setters. SGLoadChunk does not call them; it restores placement through
     * LoadLocalMatrix while the saved parent is attached.
     */
    public native void        SetPositionWorld(Vector vPos);
    public native void        SetPositionWorld(float fX, float fY, float fZ);

    public native void        SetScale(Vector vScale);
    /**
     * Wraps the three floats in a new Vector on every call and forwards to the native Vector
     * setter, so both forms share one native path at the cost of one allocation per call.
     */
    public void        SetScale(float fX, float fY, float fZ) { SetScale(new Vector(fX, fY, fZ)); }
    public native Vector      GetScale();

    public native void        FlipYLocal(boolean bFlip);
    public native void        RotateLocal(Vector vAxis, float fAngle);
    public native void        AlignToGround();

    /**
     * Takes a displacement rather than a target. MoveByEllipsoid and MoveByEllipsoidPure, further
     * down, are separate natives that also return a boolean.
     */
    public native void        Move(Vector vMove);

    /**
     * Native setter with an explicit bLimit; the one-argument overload below always passes false.
     */
    public native void        SetSpeed(Vector vSpeed, boolean bLimit);
    /**
     * Convenience form that passes bLimit false. SetSpeedValue and SetLocalSpeed use the same
     * pattern, so a caller that wants limiting must use the two-argument form.
     */
    public void        SetSpeed(Vector v) { SetSpeed(v, false); }

    public native void        SetSpeedDir(Vector vDir);

    public native void        SetSpeedValue(float fValue, boolean bLimit);
    public void        SetSpeedValue(float v) { SetSpeedValue(v, false); }

    /**
     * Walk acceleration and walk destination speed can both be written and read back. The Vector
     * getter comes in a returning form and a form that fills a Vector.
     */
    public native void        SetWalkAccel(float fAccel);
    public native void        SetWalkDestSpeed(Vector vSpeed);
    
    public native Vector      GetWalkDestSpeed();
    /**
     * The void form writes into the caller's Vector, which lets a caller reuse one object across
     * frames, as the Volatile helpers do for position and speed.
     */
    public native void        GetWalkDestSpeed(Vector vSpeed);
    
    public native float       GetWalkAccel();

    public native void        SetLocalSpeed(Vector vSpeed, boolean bLimit);
    public void        SetLocalSpeed(Vector v) {SetLocalSpeed(v, false); }

    /**
     * Destination speed can be set whole, by direction, or by magnitude through three separate
     * natives; none of them has a getter here.
     */
    public native void        SetDestSpeed(Vector vSpeed);
    public native void        SetDestSpeedDir(Vector vSpeed);
    public native void        SetDestSpeedValue(float fSpeed);

    public native void        SetMaxAcceleration(float fAccel);

    /**
     * SetAngSpeed pairs with GetAngSpeed. GetCurAngSpeed, further down, is a different native
     * query.
     */
    public native void        SetAngSpeed(float fAngSpeed);


    /**
     * Returning form of the position query. The void overload below fills a supplied Vector and
     * backs the scratch helpers. GetPositionString and CalcCurrentClientDistance take this
     * returned Vector instead.
     */
    public native Vector      GetPosition();
    public native void        GetPosition(Vector vPos);

    /**
     * Local-position queries have no scratch field or Volatile helper, unlike world position.
     */
    public native Vector      GetLocalPosition();
    public native void        GetLocalPosition(Vector vPos);
    
    /**
     * Refreshes m_vVolPosition without returning it, for callers that read the field directly. The
     * value SGSaveChunk saves is whatever the most recent refresh left there.
     */
    public void UpdatePositionVector() { GetPosition(this.m_vVolPosition); }
    
    /**
     * Returns the shared field itself, not a copy. If a holds the result of one call and the
     * method is called again, a and the second result are the same object, holding the second
     * position.
     */
    public Vector GetPositionVectorVolatile() {
        this.GetPosition(this.m_vVolPosition);
        return this.m_vVolPosition;
    }
    
    /**
     * Forward-direction query pair; the form that fills a Vector feeds m_vVolForward.
     */
    public native Vector      GetForwardVector();
    public native void        GetForwardVector(Vector vForward);
    
    /**
     * Refresh-only counterpart of GetForwardVectorVolatile.
     */
    public void UpdateForwardVector() {this.GetForwardVector(this.m_vVolForward); }
    
    /**
     * Returns m_vVolForward itself. Appear and Disappear pass this result straight into
     * FromUpForwardPos before anything can refresh it again.
     */
    public Vector GetForwardVectorVolatile() {
        this.GetForwardVector(this.m_vVolForward);
        return this.m_vVolForward;
    }

    public native Vector      GetLeftVector();
    public native void        GetLeftVector(Vector vLeft);

    /**
     * The left-direction helpers follow the same refresh-and-return pattern, writing m_vVolLeft.
     */
    public void UpdateLeftVector() { this.GetLeftVector(this.m_vVolLeft); }
    
    /**
     * Returns the shared left vector; copy it before the next call if the value must survive.
     */
    public Vector GetLeftVectorVolatile() {
        this.GetLeftVector(this.m_vVolLeft);
        return this.m_vVolLeft;
    }

    public native Vector      GetUpVector();
    public native void        GetUpVector(Vector vUp);

    /**
     * Refreshes m_vVolUp only; nothing is returned.
     */
    public void UpdateUpVector() { this.GetUpVector(this.m_vVolUp); }
    
    /**
     * Returns the shared up vector. Appear and Disappear call this on the destination object,
     * whose field is distinct from this object's.
     */
    public Vector GetUpVectorVolatile() {
        this.GetUpVector(this.m_vVolUp);
        return this.m_vVolUp;
    }    

    /**
     * Four direction-related setters plus a facing switch, each a separate native; no Java code in
     * this class calls them.
     */
    public native void        SetDir(Vector vDir);
    public native void        SetDirLocal(Vector vDir);
    public native void        SetDestDir(Vector vDir);
    public native void        SetFacingDestDir(Vector vDir);
    public native void        SetFacingFlag(boolean bFacing);
    /**
     * Rebuilds placement from three vectors at once. Disappear and Appear pass a destination's up,
     * forward and position scratch fields, which are three distinct objects, so the arguments
     * cannot alias one another.
     */
    public native void        FromUpForwardPos(Vector vUp, Vector vForward, Vector vPos);

    /**
     * Returning speed query. The void overload below fills a supplied Vector and backs the speed
     * scratch helpers.
     */
    public native Vector      GetSpeed();



    public native void        GetSpeed(Vector vSpeed);
    
    /**
     * Refreshes m_vVolSpeed without returning it.
     */
    public void UpdateSpeedVector() { this.GetSpeed(this.m_vVolSpeed); }
    
    /**
     * Returns the shared speed field itself, so two calls in one frame yield one object holding
     * the newer speed.
     */
    public Vector GetSpeedVectorVolatile() {
        this.GetSpeed(this.m_vVolSpeed);
        return this.m_vVolSpeed;        
    }
    
    /**
     * The next-frame speed pair has no scratch helper; use the form that fills a Vector to avoid
     * taking a returned object on each call.
     */
    public native Vector      GetSpeedNextFrame();
    public native void        GetSpeedNextFrame(Vector vSpeed);

    public native Vector      GetLocalSpeed();
    public native void        GetLocalSpeed(Vector vDir);
    
    /**
     * Refreshes m_vVolLocalSpeed without returning it.
     */
    public void UpdateLocalSpeedVector() { this.GetLocalSpeed(this.m_vVolLocalSpeed); }
    
    /**
     * Returns m_vVolLocalSpeed itself, so the same aliasing rule as for the other Volatile getters
     * applies.
     */
    public Vector GetLocalSpeedVectorVolatile() {
        this.GetLocalSpeed(this.m_vVolLocalSpeed);
        return this.m_vVolLocalSpeed;        
    }

    /**
     * Absolute, angular and scalar speed queries. GetSpeedValue pairs with the SetSpeedValue
     * setters above.
     */
    public native Vector      GetAbsoluteSpeed();
    public native float       GetAngSpeed();
    public native float       GetCurAngSpeed();
    public native float       GetSpeedValue();

    public native void        SetMass(float fMass);
    public native float       GetMass();

// Physics simulation
    public native float       GetPhysicsLastUpdateTime();
    /**
     * Setter paired with the getter above for a stored time value; the Java code in this class
     * never reads or writes it.
     */
    public native void        SetPhysicsLastUpdateTime(float fTime);
   
    /**
     * Environment code, set and read as an int.
     */
    public native void        SetPhysicsEnv(int nEnv);
    public native int         GetPhysicsEnv();

    /**
     * Fall speed can be read and written, and a maximum can be set; the maximum has no getter
     * here.
     */
    public native Vector      GetFallSpeed();
    public native void        SetMaxFallSpeed(Vector vSpeed);
    public native void        SetFallSpeed(Vector vSpeed);

    /**
     * Three native update calls that take a time value. This class calls none of them, so the
     * caller decides which one runs each step.
     */
    public native void        UpdatePhysics(float fTime);
    public native void        UpdatePhysicsOnlyGW(float fTime);
    public native void        UpdatePhysicsOnlyODE(float fTime);

// destinations
    public native void        SetDestination(Vector vDest, float fRadius);
    /**
     * Destination position and radius can also be set separately. The two Clear calls reset
     * position and direction independently of each other.
     */
    public native void        SetDestinationPos(Vector vDest);
    public native void        SetDestinationRadius(float fRadius);
    public native void        ClearDestinationPos();
    public native void        ClearDestinationDir();

    /**
     * Takes four angles in one call, in the order fUp, fDown, fUpHill, fDownHill. All four are
     * floats, so swapped arguments still compile.
     */
    public native void        SetUpDownhillAngles (float fUp, float fDown, float fUpHill, float fDownHill);
    public native void        Jump(Vector vSpeed);

// Transformations

    public native Vector        VectorLocalToWorld(Vector r);
    /**
     * Each transform helper takes and returns a Vector. The Vector and Point variants are distinct
     * natives, so the method chosen fixes the conversion.
     */
    public native Vector        VectorWorldToLocal(Vector r);
    public native Vector        PointLocalToWorld(Vector r);
    public native Vector        PointWorldToLocal(Vector r);

// Distances
    public native float       GetDistanceTo(ControlObject cObj);
    /**
     * Distance queries overloaded on ControlObject and Vector targets. CalcCurrentClientDistance
     * measures in Java with Vector.Distance instead.
     */
    public native float       GetDistance2To(ControlObject cObj);
    public native float       GetDistanceTo(Vector vPos);
    public native float       GetDistance2To(Vector vPos);

// PathFinder
    final native void        UpdatePathMap(boolean bUpdate);
    /**
     * The path-finder group is final and package-private: only classes in this package can call
     * it, and no subclass can replace it.
     */
    final native void        PreservePathMap(boolean bPreserve);
    /**
     * These overloads add a grid-type int and then a recompute switch. SGLoadChunk uses only the
     * single-boolean form, to stop updating.
     */
    final native void        UpdatePathMap(boolean bUpdate, int PathFinder_GridType);
    final native void        UpdatePathMap(boolean bUpdate, int PathFinder_GridType, boolean recompute);
    final native void        UpdateAdditionalMap(boolean bUpdate, int nPathFinderLocID);
    final native void        SaveAdditionalMap(String sFileName);
    /**
     * Checked by SGLoadChunk, which switches updating off with UpdatePathMap(false) before it
     * touches the parent link or loads path-finder data.
     */
    final native boolean     IsUpdatingPathMap();

    final native int         GetStampSize();

    /**
     * CheckTrace is package-private while CheckTraceAbsolute is public; both are final and take
     * the same arguments.
     */
    final native boolean     CheckTrace(ControlObject cObj, Vector vStart, Vector vEnd);
    public final native boolean     CheckTraceAbsolute(ControlObject cObj, Vector vStart, Vector vEnd);
    
    /**
     * GetObjectsInRadiusOfClass stays package-private, while the FromClass and flag-filtered
     * variants are public; all three return arrays.
     */
    final native ControlObject []  GetObjectsInRadiusOfClass(float fRadius, String sClassName);
    public final native ControlObject [] GetObjectsInRadiusFromClass(float fRadius, String sClassName);
    public final native ControlObject [] GetObjectsInRadiusOfFlagsFromClass(float fRadius, int nFlags, String sClassName);

// Effects
    public native void DeleteAttachedFXes();

    /**
     * Attach and detach calls are final, so subclasses cannot intercept changes to the hierarchy.
     * The KeepWorldPos forms are separate natives from the plain ones.
     */
    public final native void AttachChild(ControlObject cChild);
    public final native void AttachChildAndKeepWorldPos(ControlObject cChild);
    public final native void DetachChild(ControlObject cChild);
    

    /**
     * SGLoadChunk uses AttachAsChildTo, DetachFromParent and the KeepWorldPos forms in a fixed
     * sequence to restore the saved parent.
     */
    public final native void AttachAsChildTo(ControlObject cParent);
    public final native void AttachAsChildToAndKeepWorldPos(ControlObject cParent);
    public final native void DetachFromParent();
    public final native void DetachFromParentAndKeepWorldPos();   
    public final native void DeleteAllChildren();

    /**
     * Used by GetParentName, IsInPortalObject and the save and load methods. A null result marks
     * an object with no parent, which ends the portal-flag walk.
     */
    public final native ControlObject GetParent();
    public final String GetParentName() {
        // Fetched once, so the name and the id come from the same parent object.
        ControlObject cObj = GetParent();
        // Empty string when there is no parent; otherwise the name and id in angle brackets, so a
        // parent named Door with id 42 gives <Door:42>.
        return cObj==null ? "" : "<"+cObj.GetName()+":"+cObj.GetUniqueID()+">";            
    }

    /**
     * May return null; SGSaveChunk checks for that before it loops.
     */
    public final native ControlObject [] GetChildren();   

    // true if this object or any of its ancestors carries one of the portal flags
    public boolean IsInPortalObject() {
        // Starts at this object, so its own flags are checked before any ancestor's.
        ControlObject cParent = this;
        while(cParent!=null) {
            // Each object's flags are fetched three times and masked separately, and one bit among
            // 0x80, 0x800 and 0x20000 is enough. For example, flags 0x801 match the 0x800 test and
            // return true at once, while flags 0x1 move on to the parent.
            if ((cParent.GetFlags()&0x80)!=0
            || (cParent.GetFlags()&0x800)!=0
            || (cParent.GetFlags()&0x20000)!=0) return true;
            // The walk ends when GetParent returns null.
            cParent = cParent.GetParent(); 
        }
        // Reached only when no object in the chain has any of the three bits, including a lone
        // object with no parent.
        return false;
    }   

    /**
     * The sound attach methods are package-private and not final: only code in this package can
     * call them, and a subclass in this package may override them. Each returns an int, the type
     * that DetachSound, StopSound, StartSound and GetSoundDuration take.
     */
    native int      AttachSound(String sound);
    native int      AttachSound (String sound, Vector vPos);
    native int      AttachSound (String sound, Vector vPos, float fMinRadius, float fMaxRadius);
    native int      AttachSound (String sound, float fMinRadius, float fMaxRadius);
    /**
     * The one-shot variants differ only in which radius, volume, fluctuation and translation
     * arguments they accept; each is its own native entry.
     */
    native int      AttachOneShotSound (String sound);
    native int      AttachOneShotSoundVol (String sound, float fMaxVolume);
    native int      AttachOneShotSoundVolFreq (String sound, float fMaxVolume, float fVolumeFlucIntensity);
    native int      AttachOneShotSoundMinMax (String sound, float fMinRadius, float fMaxRadius); 
    native int      AttachOneShotSoundMinMaxVol (String sound, float fMinRadius, float fMaxRadius, float fMaxVolume); 
    native int      AttachOneShotSoundTransMinMax (String sound, Vector vTranslation, float fMinRadius, float fMaxRadius); 
    native int      AttachOneShotSoundTransMinMaxVol (String sound, Vector vTranslation, float fMinRadius, float fMaxRadius, float fMaxVolume); 
    /**
     * A detach for a single id and a detach-all companion. StopSound and StartSound return
     * booleans that the caller can check.
     */
    native void     DetachSound(int nID);
    native void     DetachAllSounds();
    native boolean  StopSound(int nID);
    native boolean  StartSound(int nID);
    native float    GetSoundDuration(int nID);

    /**
     * Public and not final, so a subclass can override damage handling in Java. The second
     * overload adds nDamageBodyIndices.
     */
    public native void        TakeDamage(float fDamage, float fImpulse, GameObject oDamager, Vector vPos, Vector vDir, int nDamageType);
    public native void        TakeDamage(float fDamage, float fImpulse, GameObject oDamager, Vector vPos, Vector vDir, int nDamageType, int nDamageBodyIndices);
    
    /**
     * Collision type, action and handler are set as ints. The collision flags below are separate
     * from the object flags and are not written by SGSaveChunk.
     */
    public native void        SetCollType(int nType);
    public native void        SetCollAction(int nAction);
    public native void        SetCollHandler(int nHandler);
    /**
     * Set, Clear and Replace are three separate natives that change the collision flags, and
     * GetCollFlags reads the result.
     */
    public native void        SetCollFlags(int nFlags);
    public native void        ClearCollFlags(int nFlags);
    public native void        ReplaceCollFlags(int nFlags);
    public native int         GetCollFlags();
    // wheels params
    public native void        SetWheelsAngle(float fAngle);
    /**
     * Wheel parameters can only be set; this class has no getters for them.
     */
    public native void        SetFrictionWheels(float fFriction);
    public native void        SetFrictionWheels2(float fFriction);
    public native void        SetFrictionCross(float fFriction);
    public native void        SetSpringer(float fSpringer);
    public native void        SetAbsorber(float fAbsorber);
    public native void        SetMaxSwing(float fMaxSwing);
    // floor shift
    public native void        ApplyFloorShift(Vector vDelta);
    // magic
    public native void        SetMagicOffset(float fOffset);
    /**
     * Jump mode is an int set alongside the magic offset; neither has a getter.
     */
    public native void        SetJumpMode(int nMode);

    // traces along vDir and returns the hit trigger if it can be activated by this object
    TriggerObject GetActiveTrigger(Vector vStart, Vector vDir, float fDistance) {
        // The end point is vStart plus vDir scaled by fDistance, built in a new Vector so that
        // vDir is not the object being changed. For vDir (0,0,1), fDistance 5 and vStart (1,0,0),
        // the trace runs to (1,0,5).
        Vector vEnd = new Vector(vDir);
        vEnd.Mul(fDistance);
        vEnd.Add(vStart);
        // This object is passed as the one to exclude from the trace.
        Collision stCollInfo = TraceObjectsExclude(vStart, vEnd, this);
        // A null result and an obstacle that is not a TriggerObject both end with null.
        if(stCollInfo!=null && stCollInfo.Obstacle instanceof TriggerObject) {
            TriggerObject cTrigger = (TriggerObject)stCollInfo.Obstacle;
            // All three tests must pass: IsActive for this object, IsActive for the
            // ObstacleElement that was hit, and CanActivate for that element. The && operator
            // stops at the first false.
            if(cTrigger.IsActive(this) && cTrigger.IsActive(this, stCollInfo.ObstacleElement)
            && cTrigger.CanActivate(stCollInfo.ObstacleElement))
                return cTrigger;
        }
        // Also reached when any of the three trigger checks fails.
        return null;
    }

    public native void        SetPortal(ControlObject cPortal);

    // distance to the current client, -1 when there is no client position
    float                     CalcCurrentClientDistance() {
        // A null client position becomes the -1 sentinel. A real distance is never negative, so
        // callers can test for a result below zero.
        Vector vPos = GetCurrentClientPosition();
        if(vPos!=null)
            return vPos.Distance(GetPosition());
        return -1.0f;
    }

    /**
     * The Move forms return a boolean, while the SetWorldPos forms return nothing. Each Pure
     * variant is a separate native from its plain twin.
     */
    public native boolean     MoveByEllipsoid(Vector vMove);
    public native boolean     MoveByEllipsoidPure(Vector vMove);
    public native void        SetWorldPosByEllipsoid(Vector vPos);
    public native void        SetWorldPosByEllipsoidPure(Vector vPos);

    public native void        OutOfGridObject();

/* SHADOW AREA */
    public native void        SetBlobMapFile(String pTexture);   
    /**
     * Blob shadow settings. Only fixed orientation and force have getters; the map file, material,
     * size, rotation, extents and distance coefficient can only be set.
     */
    public native void        SetBlobMaterial(String pTexture);   
    public native void        SetBlobMapSize(float fSize);   
    public native void        SetBlobMapRotation(float fRotation);   
    public native void        SetBlobMapYExtents(float fYUp, float fYDown);   
    public native void        SetBlobFixedOrientation(boolean bFix);   
    public native boolean        GetBlobFixedOrientation();   
    public native void        SetBlobDistanceCoeff(float fDistanceCoeff);   
    public native void        SetBlobForce(boolean bForce);   
    public native boolean        GetBlobForce();   

    /**
     * Importance, camera distance and frustum queries are read-only here. The factor, threshold
     * and object size below can be both set and read.
     */
    public native float        GetUnImportance();
    public native float        GetCameraDistance();
    public native boolean      IsInFrustum();

    public native void         SetUnImportanceFactor(float fFactor);
    public native float        GetUnImportanceFactor();
    public native void         SetUnImportanceThreshold(float fTreshold);
    public native float        GetUnImportanceThreshold();
    public native void         SetObjectSize(float fSize);
    public native float        GetObjectSize();
    /**
     * The interaction-map calls are final; SetInteraction takes the other object and a switch for
     * that pair.
     */
    public final native void          RegisterInInteractionMap();
    public final native void          UnregisterInInteractionMap();
    public final native void          SetInteraction(ControlObject cObj, boolean bInteraction);
 
    /**
     * Appear calls ActivateOnModuleGridIndependent when Disappear recorded grid independence. The
     * deactivate twin is not used here, because Disappear calls DeactivateOnModuleAlways instead.
     */
    public native void		ActivateOnModuleGridIndependent();
    public native void		DeactivateOnModuleGridIndependent(); 
    
    /**
     * The three string helpers use the returning getters, not the scratch fields, so formatting a
     * position does not overwrite m_vVolPosition or the direction fields.
     */
    String  GetPositionString() { return GetPosition().toString(); };
    String  GetForwardString() { return GetForwardVector().toString(); };
    String  GetUpString() { return GetUpVector().toString(); };

    /**
     * Set by Disappear, read by Appear, and saved and loaded with the chunk, so an object that
     * disappears before a save reappears with the same activation mode after loading. It is
     * protected, so subclasses can read or change it.
     */
    protected boolean bDisappearGridIndependent = false;

    // iact_Appear
    public void Disappear(ControlObject cDestinationObj) {
        // Relocation happens only when the destination exists and is active on its module.
        // Otherwise the object keeps its current placement but is still deactivated.
        if(cDestinationObj!=null && cDestinationObj.IsActiveOnModule()) {
            FromUpForwardPos(cDestinationObj.GetUpVectorVolatile(),
                             cDestinationObj.GetForwardVectorVolatile(),
                             cDestinationObj.GetPositionVectorVolatile()); 
        }             

        // deactivate
        bDisappearGridIndependent = IsGridIndependent();
         // Grid independence is read before deactivating, so the value reflects the object while
         // it was still active. Every Disappear overwrites the flag.
         DeactivateOnModuleAlways();
    }

    /**
     * Mirror of Disappear: the same relocation rule, then activation chosen by the flag Disappear
     * recorded. Calling Appear with no earlier Disappear uses the field's initial false, or the
     * value loaded from a save.
     */
    public void Appear(ControlObject cDestinationObj) {
        // A null or inactive destination skips the move, so the object reappears where it was.
        if(cDestinationObj!=null && cDestinationObj.IsActiveOnModule()) {
            FromUpForwardPos(cDestinationObj.GetUpVectorVolatile(),
                             cDestinationObj.GetForwardVectorVolatile(),
                             cDestinationObj.GetPositionVectorVolatile()); 
        }
        // activate
        if(bDisappearGridIndependent)
            ActivateOnModuleGridIndependent();
        else
            ActivateOnModule();
    }

    // >>> Terrain Types
    public void SetTerrainType(int eValue) {
        // Uses only X and Z of the current position. The shared position field is refreshed here
        // and read at once, so any earlier reference to it now holds this position.
        Vector pos = GetPositionVectorVolatile();
        SetTerrainType(pos.fX, pos.fZ, eValue);
    }

    public int GetTerrainType() {
        // Same X and Z lookup as the setter, returning the type at the object's current spot.
        Vector pos = GetPositionVectorVolatile();
        return GetTerrainType(pos.fX, pos.fZ);
    }

    public int GetTerrainTypeSmooth(int nChannel) {
        // Smoothed lookup at the same X and Z, with nChannel passed through unchanged.
        Vector pos = GetPositionVectorVolatile();
        return GetTerrainTypeSmooth(pos.fX, pos.fZ, nChannel);
    }
    // <<< Terrain Types

        public native void LoadLocalMatrix(FileChunk cFC);
        /**
         * Matrix and path-finder load and save natives. This class pairs SaveLocalMatrix with
         * LoadLocalMatrix and SavePathFinder with LoadPathFinder, and never calls the world-matrix
         * pair.
         */
        public native void SaveLocalMatrix(FileChunk cFC);
        public native void LoadWorldMatrix(FileChunk cFC);
        public native void SaveWorldMatrix(FileChunk cFC);
        public native void LoadPathFinder(FileChunk cFC);
        public native void SavePathFinder(FileChunk cFC);

    
    /**
     * Restores this object from a child chunk of cParentFC. Data is read only when the chunk's ID
     * is _CHK_CONTROL_OBJECT; otherwise nothing is restored, but the chunk is still deleted.
     */
    public void SGLoadChunk(FileChunk cParentFC) {
        FileChunk.Log("[ControlObject.SGLoadChunk]\n");
        FileChunk cFC = LoadChunk(cParentFC);
        if(cFC.GetID()==ESGChunks._CHK_CONTROL_OBJECT) {
            // Superclass data comes first, matching SGSaveChunk, which calls super.SGSaveChunk
            // before it writes anything of its own.
            super.SGLoadChunk(cFC);
            // The saved parent and the current parent are both captured before any vector is read
            // and before the hierarchy changes.
            ControlObject cParent = (ControlObject)cFC.LoadObjectRef();
            ControlObject cCurrentParent = GetParent();
            // Six vectors in save order: position, speed, local speed, forward, left, up. The
            // loaded objects replace the fields, so a reference a caller held to an old scratch
            // vector no longer follows the helpers.
            m_vVolPosition = cFC.LoadVector();
            m_vVolSpeed = cFC.LoadVector();
            m_vVolLocalSpeed = cFC.LoadVector();
            m_vVolForward = cFC.LoadVector();
            m_vVolLeft = cFC.LoadVector();
            m_vVolUp = cFC.LoadVector();

            // Path-map updating is switched off before the parent changes or path-finder data is
            // loaded.
            if(IsUpdatingPathMap()) {
                UpdatePathMap(false);
            }

            // Any current parent is dropped first. With no saved parent, the object ends up
            // unattached.
            if(cCurrentParent!=null)
                DetachFromParent();
            if(cParent!=null)
                AttachAsChildTo(cParent);
                
            // The local matrix is read while the saved parent is attached, so it is applied
            // relative to that parent.
            LoadLocalMatrix(cFC);
            
            // With a parent, the object is then detached and reattached with the KeepWorldPos
            // forms, so the link is rebuilt while the world placement just produced is kept.
            if(cParent!=null)
                DetachFromParentAndKeepWorldPos();
            if(cParent!=null)
                AttachAsChildToAndKeepWorldPos(cParent);
            
            // Logs the parent's name and class only when a parent is now set.
            if(GetParent()!=null)
                FileChunk.Log("[ControlObject.SGLoadChunk] Parent Name = <"+GetParent().GetName()+"> ClassName = <"+GetParent().getClass().getName()+">\n");

            // Path-finder data follows the local matrix, matching the save order.
            LoadPathFinder(cFC);
            
            // The grid-independence flag from the last Disappear, so a later Appear activates the
            // same way as before the save.
            bDisappearGridIndependent = cFC.LoadBool();
            
            // Flags are the last value read. They are applied whole through SetFlags, replacing
            // the current flag word.
            SetFlags(cFC.LoadInt());
        }
        // Deleted whether or not the ID matched.
        cFC.delete();
        FileChunk.Log("[ControlObject.SGLoadChunk] - END\n");
    }

    /**
     * Writes a _CHK_CONTROL_OBJECT chunk under cFCParent in the order SGLoadChunk reads it; any
     * field added here must be read at the same point there.
     */
    public void SGSaveChunk(FileChunk cFCParent) {
        FileChunk.Log("[ControlObject.SGSaveChunk]\n");
        FileChunk cFC = NewChunk(ESGChunks._CHK_CONTROL_OBJECT, cFCParent);
        // Superclass data goes into the new chunk before anything from this class.
        super.SGSaveChunk(cFC);

        // The parent is written as an object reference, which may be null; SGLoadChunk treats a
        // null reference as no parent.
        cFC.SaveObjectRef(GetParent());
        if(GetParent()!=null)
            FileChunk.Log("[ControlObject.SGSaveChunk] Parent Name = <"+GetParent().GetName()+"> ClassName = <"+GetParent().getClass().getName()+">\n");
        
        // Saves the scratch fields as they stand, that is, the value from each field's most recent
        // refresh rather than a freshly queried one.
        cFC.SaveVector(m_vVolPosition);
        cFC.SaveVector(m_vVolSpeed);
        cFC.SaveVector(m_vVolLocalSpeed);
        cFC.SaveVector(m_vVolForward);
        cFC.SaveVector(m_vVolLeft);
        cFC.SaveVector(m_vVolUp);
        
        // Local matrix, then path-finder data, the same order in which SGLoadChunk reads them.
        SaveLocalMatrix(cFC);
        SavePathFinder(cFC);
        // The grid-independence flag and the flag word close the chunk.
        cFC.SaveBool(bDisappearGridIndependent);
        cFC.SaveInt(GetFlags());

        // Sets bSG on every direct child; grandchildren are not visited. If GetChildren returns
        // null, nothing is marked.
        ControlObject[] aObjs = GetChildren();
        if(aObjs!=null)
            for(int i=0; i<aObjs.length; i++)
                aObjs[i].bSG = true;

        cFC.delete();
    }
   
    //GrassPusher
    public native void GrassPusher_PushInCones(Vector vPos, float fRadius, Vector vForce, float fMaxAngle, float fPushRadiusFront, float fPushRadiusBack, float fHeight);
    
// ODE
    public native void           ODE_UseGrid                   (int nWorld);
    /**
     * ODE_UseGrid takes the grid as an int, and ODE_GetGridIndex reads it back. Both are public
     * and overridable, unlike most ODE_ calls, which are final.
     */
    public native int            ODE_GetGridIndex();
    /**
     * The world gravity getter fills the supplied Vector rather than returning one.
     */
    public final native void            ODE_SetWorldGravity           (Vector vForce);
    public final native void            ODE_GetWorldGravity           (Vector vForce);
    /**
     * ERP and CFM each have a setter and a getter; ODE_ReloadWorldParams is a separate call with
     * no arguments.
     */
    public final native void            ODE_WorldSetERP               (float fERP);
    public final native float           ODE_WorldGetERP();
    public final native void            ODE_WorldSetCFM               (float fCFM);
    public final native float           ODE_WorldGetCFM();
    public final native void            ODE_ReloadWorldParams         ();
    /**
     * Auto-update mode is an int with a matching getter.
     */
    public final native void            ODE_SetAutoUpdate             (int CODE_AUTOUPDATE_);
    public final native int             ODE_GetAutoUpdate             ();

    /**
     * Step size has a getter; the wind settings below can only be set.
     */
    public final native void            ODE_SetStepSize               (float fStepSize);
    public final native float           ODE_GetStepSize               ();
    public final native void            ODE_SetWindDir                (Vector vDir);
    public final native void            ODE_SetWindPhaseOppositionDistance            (float fWindPhaseOppositionDistance);
    /**
     * The direction and perpendicular wind calls share one signature of four floats: f, fChange,
     * fSpeed, fSpeedChange. The wave call replaces the last of these with height.
     */
    public final native void            ODE_SetDirWindParams          (float f, float fChange, float fSpeed, float fSpeedChange);
    public final native void            ODE_SetPerpDirWindParams      (float f, float fChange, float fSpeed, float fSpeedChange);
    public final native void            ODE_SetWindWaveParams          (float f, float fChange, float fSpeed, float height);
  

    /**
     * Control mode takes two ints, a control type and a mode.
     */
    public final native void            ODE_SetControlMode            (int nControlType, int nMode);
    /**
     * Collision flags and collision notify flags are separate sets, each with get, set and clear.
     */
    public final native int             ODE_GetCollisionFlags         ();
    public final native void            ODE_SetCollisionFlags         (int nFlags);
    public final native void            ODE_ClearCollisionFlags       (int nFlags);
    public final native int             ODE_GetCollisionNotifyFlags   ();
    public final native void            ODE_SetCollisionNotifyFlags   (int nFlags);
    public final native void            ODE_ClearCollisionNotifyFlags (int nFlags);
    /**
     * Collision handler type, interval, linear-velocity threshold and depth threshold each have a
     * setter and a getter.
     */
    public final native void            ODE_SetCollisionHandlerType        (int nType);
    public final native int             ODE_GetCollisionHandlerType        ();
    public final native void            ODE_SetCollisionHandlerInterval    (float fValue);
    public final native float           ODE_GetCollisionHandlerInterval    ();
    public final native void            ODE_SetCollisionHandlerLinVelThreshold    (float fValue);
    public final native float           ODE_GetCollisionHandlerLinVelThreshold    ();
    public final native void            ODE_SetCollisionHandlerDepthThreshold    (float fValue);
    public final native float           ODE_GetCollisionHandlerDepthThreshold    ();

    /**
     * Contact parameters are addressed by a geom int and a MeshUD int. Each setter has a getter of
     * the same name with Get in place of Set.
     */
    public final native void            ODE_SetContactParamsMode            (int COGW_GEOM_, int MeshUD, int Mode);
    public final native void            ODE_SetContactParamsFrictionDir1    (int COGW_GEOM_, int MeshUD, Vector vFrictionDir1);
    public final native void            ODE_SetContactParamsIgnore          (int COGW_GEOM_, int MeshUD, boolean bIgnore);
    public final native void            ODE_SetContactParamsMu              (int COGW_GEOM_, int MeshUD, float fMu);
    public final native void            ODE_SetContactParamsMu2             (int COGW_GEOM_, int MeshUD, float fMu2);
    public final native void            ODE_SetContactParamsBounce          (int COGW_GEOM_, int MeshUD, float fBounce);
    public final native void            ODE_SetContactParamsBounceVel       (int COGW_GEOM_, int MeshUD, float fBounceVel);
    public final native void            ODE_SetContactParamsSoftERP         (int COGW_GEOM_, int MeshUD, float fSoftERP);
    public final native void            ODE_SetContactParamsSoftCFM         (int COGW_GEOM_, int MeshUD, float fSoftCFM);
    public final native void            ODE_SetContactParamsMotion1         (int COGW_GEOM_, int MeshUD, float fMotion1);
    public final native void            ODE_SetContactParamsMotion2         (int COGW_GEOM_, int MeshUD, float fMotion2);
    public final native void            ODE_SetContactParamsSlip1           (int COGW_GEOM_, int MeshUD, float fSlip1);
    public final native void            ODE_SetContactParamsSlip2           (int COGW_GEOM_, int MeshUD, float fSlip2);

    /**
     * The getters take the same two ints as the setters; the friction-direction getter fills a
     * Vector instead of returning a value.
     */
    public final native int             ODE_GetContactParamsMode            (int COGW_GEOM_, int MeshUD);
    public final native void            ODE_GetContactParamsFrictionDir1    (int COGW_GEOM_, int MeshUD, Vector vFrictionDir1);
    public final native boolean         ODE_GetContactParamsIgnore          (int COGW_GEOM_, int MeshUD);
    public final native float           ODE_GetContactParamsMu              (int COGW_GEOM_, int MeshUD);
    public final native float           ODE_GetContactParamsMu2             (int COGW_GEOM_, int MeshUD);
    public final native float           ODE_GetContactParamsBounce          (int COGW_GEOM_, int MeshUD);
    public final native float           ODE_GetContactParamsBounceVel       (int COGW_GEOM_, int MeshUD);
    public final native float           ODE_GetContactParamsSoftERP         (int COGW_GEOM_, int MeshUD);
    public final native float           ODE_GetContactParamsSoftCFM         (int COGW_GEOM_, int MeshUD);
    public final native float           ODE_GetContactParamsMotion1         (int COGW_GEOM_, int MeshUD);
    public final native float           ODE_GetContactParamsMotion2         (int COGW_GEOM_, int MeshUD);
    public final native float           ODE_GetContactParamsSlip1           (int COGW_GEOM_, int MeshUD);
    public final native float           ODE_GetContactParamsSlip2           (int COGW_GEOM_, int MeshUD);

    /**
     * Extra gravity is set, and read back through a supplied Vector.
     */
    public final native void            ODE_SetExtraGravity                 (Vector g);
    public final native void            ODE_GetExtraGravity                 (Vector g);
    /**
     * Velocity gates and auto-disable values are set here. The auto-disable setter takes three
     * floats, while ODE_GetAutoDisableVels fills one Vector.
     */
    public final native void            ODE_SetLinearVelocityGate           (float fGate);
    public final native void            ODE_SetAngularVelocityGate          (float fGate);
    public final native void            ODE_SetAutoDisableVels              (float fLinearVelocity, float fAngularVelocity, float fNumberOfSteps);
    public final native void            ODE_GetAutoDisableVels              (Vector v);
    public final native void            ODE_SetAutoEnableUForce             (float fForce, float fTime, float fDistance);
    public final native void            ODE_SetAutoDisableUnimportanceOffOn  (float fOff, float fOn);
    public final native boolean         ODE_IsPhysicsEnabled                ();
    /**
     * Maximum linear and angular velocities can only be set.
     */
    public final native void            ODE_SetMaxLinearVelocity            (float fMaxValue);
    public final native void            ODE_SetMaxAngularVelocity           (float fMaxValue);

    public final native void            ODE_SetCollisionDepthCompressorParams  (float fDepth, float fCompressor);
    /**
     * Physics status is an int with a getter, and the maximum watching time also has one.
     */
    public final native void            ODE_SetPhysicsStatus                (int nStatus);
    public final native int             ODE_GetPhysicsStatus                ();
    public final native void            ODE_SetMaxWatchingTime              (float fTime);
    public final native float           ODE_GetMaxWatchingTime              ();
    /**
     * Linear and angular absorbers can only be set.
     */
    public final native void            ODE_SetLinearAbsorber               (float fLinearAbsorber);
    public final native void            ODE_SetAngularAbsorber              (float fAngularAbsorber);
    /**
     * Takes a geom int, a position and a float array for the rotation, and returns an int.
     */
    public final native int             ODE_TransformGeom                   (int COGW_GEOM_, Vector vPos, float [] fQuat);
    public final native void            ODE_SetWaterFloat                   (float fWaterFloat);

    /**
     * The collision sound calls are public and not final, so a subclass can override them.
     */
    public native void          ODE_CollisionSoundsEnable                       (boolean bEnable);
    public native boolean       ODE_AreCollisionSoundsEnabled                   ();
    /**
     * Frequency range, interval, and hit and friction volume ranges can only be set;
     * ODE_AreCollisionSoundsEnabled is the only read-back in this group.
     */
    public native void          ODE_CollisionSoundSetFreqMinMax                 (float fFreqMin, float fFreqMax);
    public native void          ODE_CollisionSoundSetInterval                   (float fInterval);
    public native void          ODE_CollisionSoundSetHitMinVolumeLinVel         (float fHitMinVolumeLinVel);
    public native void          ODE_CollisionSoundSetHitMaxVolumeLinVel         (float fHitMaxVolumeLinVel);
    public native void          ODE_CollisionSoundSetFrictionMinVolumeLinVel    (float fFrictionMinVolumeLinVel);
    public native void          ODE_CollisionSoundSetFrictionMaxVolumeLinVel    (float fFrictionMaxVolumeLinVel);
    public native void          ODE_CollisionSoundSetFrictionDotThreshold       (float fFrictionDotThreshold);
    
    /**
     * Hit and friction sounds are set per index, as strings.
     */
    public native void          ODE_CollisionSoundSetHitSound               (int nIndex, String sSound);
    public native void          ODE_CollisionSoundSetFrictionSound          (int nIndex, String sSound);

    public native void          ODE_CollisionSoundSetHitInessential         (boolean bEssential);
    public native void          ODE_CollisionSoundSetFrictionInessential    (boolean bEssential);

    /**
     * ODE_EnablePhysics and ODE_Freeze take booleans, and freezing can be read back with
     * ODE_IsFreezed.
     */
    public final native void            ODE_EnablePhysics        (boolean bEnable);
    public final native void            ODE_Freeze              (boolean bFreeze);
    public final native boolean         ODE_IsFreezed           ();
    /**
     * Static collisions are set and read as ints.
     */
    public final native void            ODE_EnableStaticCollisions (int CODE_STATICCOLLISIONS_);
    public final native int            ODE_GetStaticCollisionsType();
    public final native void            ODE_MarkPhysicsToDelete                     ();
    /**
     * Nearest-body lookup returns an int for a position.
     */
    public final native int             ODE_GetNearestBody                      (Vector vPos);
    /**
     * Clutch, unclutch and synchronise form one group; ODE_GetClutchInfo returns a String.
     */
    public final native void            ODE_Clutch                              (Vector v);
    public final native void            ODE_Unclutch                            ();
    public final native void            ODE_SynchroniseClutch                   (Vector v);
    public final native String          ODE_GetClutchInfo                       ();
    public final native void            ODE_Hit                                 (Vector v1, Vector v2, float f);

    /**
     * Physics parameters are loaded by name, and the data directory is returned as a String; both
     * methods are overridable.
     */
    public native void            ODE_LoadPhysicsParams                   (String sHorde);
    public native String          ODE_GetPhysicsDataDir                   (); 
    
    // managing physics surface(s)
    public native void            ODE_SetPhysicsSurfaceID                   (int nSurfaceID);
    
    /**
     * Body state and hinge2 joint state are stored into, and restored from, a caller-owned byte
     * array; the restore calls also take an int offset.
     */
    public final native int             ODE_StoreBodyState                      (int COGW_DYNAMICOBJECT_BODY_, byte [] buffer);
    public final native void            ODE_RestoreBodyState                    (int COGW_DYNAMICOBJECT_BODY_, byte [] buffer, int nOffset);
    public final native int             ODE_StoreHinge2JointState               (int nID, byte [] aBuffer);
    public final native void            ODE_RestoreHinge2JointState             (int nID, byte [] aBuffer, int nOffset);
    public final native int             ODE_GeomGetSurfaceID                    (int COGW_GEOM_COLLISION_);

    /**
     * No-collide physics can be cleared entirely or per geom, and a geom can be added to it.
     */
    public final native void            ODE_ClearNoCollidePhysics               ();
    public final native void            ODE_AddNoCollidePhysicsByGeom           (int COGW_GEOM_COLLISION_);
    public final native void            ODE_ClearNoCollidePhysicsByGeom         (int COGW_GEOM_COLLISION_);
    /**
     * Five boolean switches, each of which can only be set.
     */
    public final native void            ODE_EnableMassPoint         (boolean bEnable);
    public final native void            ODE_EnableWakeUp            (boolean bEnable);
    public final native void            ODE_EnableWind              (boolean bEnable);
    public final native void            ODE_SetAwakener             (boolean bAwakener);
    public final native void            ODE_EnableStepFast          (boolean bStepFast);
    
    /**
     * Bodies are created and looked up by name, both returning an int, and the body calls below
     * take an int as their first argument. Geoms, spaces, joints and bodies are all plain ints, so
     * passing one kind where another is expected compiles without error.
     */
    public final native int         ODE_BodyCreate                   (String sName);
    public final native void        ODE_BodyDestroy                  (int COGW_DYNAMICOBJECT_BODY_);
    public final native int         ODE_BodyGetID                    (String sName);
    /**
     * Mass can be set directly, taken from the mesh, or set by the shape calls below.
     */
    public final native void        ODE_BodySetMass                  (int COGW_DYNAMICOBJECT_BODY_, float fWeight);
    public final native void        ODE_BodyApplyInertiaTensorFromMesh        (int COGW_DYNAMICOBJECT_BODY_);
    public final native void        ODE_BodySetMassCenterOfGravity   (int COGW_DYNAMICOBJECT_BODY_, Vector vPos);

    /**
     * Inertia tensor and rotation travel as float arrays.
     */
    public final native void        ODE_BodySetMassInertiaTensor     (int COGW_DYNAMICOBJECT_BODY_, float [] aM);
    
    public final native float       ODE_BodyGetMass                  (int COGW_DYNAMICOBJECT_BODY_);
    public final native void        ODE_BodyGetMassCenterOfGravity   (int COGW_DYNAMICOBJECT_BODY_, Vector vPos);
    public final native void        ODE_BodyGetMassInertiaTensor     (int COGW_DYNAMICOBJECT_BODY_, float [] aM);
    /**
     * Each shape has a density form and a Total form with the same remaining parameters; the
     * cylinder forms also take an int direction.
     */
    public final native void        ODE_BodyMassSetSphere            (int COGW_DYNAMICOBJECT_BODY_, float fDensity, float fRadius);
    public final native void        ODE_BodyMassSetSphereTotal       (int COGW_DYNAMICOBJECT_BODY_, float fTotalMass, float fRadius);
    public final native void        ODE_BodyMassSetCylinder          (int COGW_DYNAMICOBJECT_BODY_, float fDensity, int nDirection, float fRadius, float fLength);
    public final native void        ODE_BodyMassSetCylinderTotal     (int COGW_DYNAMICOBJECT_BODY_, float fTotalMass, int nDirection, float fRadius, float fLength);
    public final native void        ODE_BodyMassSetCappedCylinder    (int COGW_DYNAMICOBJECT_BODY_, float fDensity, int nDirection, float fRadius, float fLength);
    public final native void        ODE_BodyMassSetCappedCylinderTotal (int COGW_DYNAMICOBJECT_BODY_, float fTotalMass, int nDirection, float fRadius, float fLength);
    public final native void        ODE_BodyMassSetBox               (int COGW_DYNAMICOBJECT_BODY_, float fDensity, Vector vSides);
    public final native void        ODE_BodyMassSetBoxTotal          (int COGW_DYNAMICOBJECT_BODY_, float fTotalMass, Vector vSides);
    /**
     * Adjust, translate and rotate act on an existing mass; rotate takes a float array.
     */
    public final native void        ODE_BodyMassAdjust               (int COGW_DYNAMICOBJECT_BODY_, float fMass);
    public final native void        ODE_BodyMassTranslate            (int COGW_DYNAMICOBJECT_BODY_, Vector vOffset);
    public final native void        ODE_BodyMassRotate               (int COGW_DYNAMICOBJECT_BODY_, float [] aMul);
    /**
     * Enable and disable are separate calls, and ODE_BodyIsEnabled returns an int, not a boolean.
     */
    public final native void        ODE_BodyEnable                   (int COGW_DYNAMICOBJECT_BODY_);
    public final native void        ODE_BodyDisable                  (int COGW_DYNAMICOBJECT_BODY_);
    public final native int         ODE_BodyIsEnabled                (int COGW_DYNAMICOBJECT_BODY_);
    /**
     * Position, rotation, quaternion and linear velocity each have an AllConnected setter
     * alongside the plain one.
     */
    public final native void        ODE_BodySetPosition              (int COGW_DYNAMICOBJECT_BODY_, Vector vPos);
    public final native void        ODE_BodySetPositionAllConnected  (int COGW_DYNAMICOBJECT_BODY_, Vector vPos);
    public final native void        ODE_BodyGetPosition              (int COGW_DYNAMICOBJECT_BODY_, Vector vPos);
    public final native void        ODE_BodySetRotation              (int COGW_DYNAMICOBJECT_BODY_, float [] aMul);
    public final native void        ODE_BodySetRotationAllConnected  (int COGW_DYNAMICOBJECT_BODY_, float [] aMul);
    public final native void        ODE_BodyGetRotation              (int COGW_DYNAMICOBJECT_BODY_, float [] aMul);
    /**
     * The direction getters fill the supplied Vector.
     */
    public final native void        ODE_BodyGetLeftVector            (int COGW_DYNAMICOBJECT_BODY_, Vector v);
    public final native void        ODE_BodyGetUpVector              (int COGW_DYNAMICOBJECT_BODY_, Vector v);
    public final native void        ODE_BodyGetForwardVector         (int COGW_DYNAMICOBJECT_BODY_, Vector v);
    public final native void        ODE_BodySetQuaternion            (int COGW_DYNAMICOBJECT_BODY_, float [] q);
    public final native void        ODE_BodySetQuaternionAllConnected(int COGW_DYNAMICOBJECT_BODY_, float [] q);
    public final native void        ODE_BodyGetQuaternion            (int COGW_DYNAMICOBJECT_BODY_, float [] q);
    /**
     * The quaternion helpers take no body int and work only on float arrays.
     */
    public final native void        ODE_QuaternionSlerp              (float [] q0, float [] q1, float fT, float [] q);
    
    public final native void        ODE_QuaternionInv                (float [] q, float [] inv);
    public final native void        ODE_QuaternionMul                (float [] q1, float [] q, float [] r);
    public final native void        ODE_BodySetLinearVel                     (int COGW_DYNAMICOBJECT_BODY_, Vector vSpeed);
    public final native void        ODE_BodySetLinearVelAllConnected         (int COGW_DYNAMICOBJECT_BODY_, Vector vSpeed);
    public final native void        ODE_BodyGetLinearVel                     (int COGW_DYNAMICOBJECT_BODY_, Vector vSpeed);
    /**
     * Angular velocity has no AllConnected setter.
     */
    public final native void        ODE_BodySetAngularVel                    (int COGW_DYNAMICOBJECT_BODY_, Vector vAng);
    public final native void        ODE_BodyGetAngularVel                    (int COGW_DYNAMICOBJECT_BODY_, Vector vAng);
    
    /**
     * Two natives synchronise between a body and a mesh element, each in the opposite direction;
     * both take the body int first and the element int second.
     */
    public final native void        ODE_BodySynchronizeWithMeshElement (int COGW_DYNAMICOBJECT_BODY_, int UD_MESH_ELEMENT_);
    public final native void        ODE_MeshElementSynchronizeWithBody(int COGW_DYNAMICOBJECT_BODY_, int UD_MESH_ELEMENT_);

    /**
     * The force and torque calls are public but not final, unlike most body calls, so a subclass
     * can override them.
     */
    public native void        ODE_BodyAddForce                 (int COGW_DYNAMICOBJECT_BODY_, Vector vF);
    public native void        ODE_BodyAddTorque                (int COGW_DYNAMICOBJECT_BODY_, Vector vT);
    public native void        ODE_BodyAddRelForce              (int COGW_DYNAMICOBJECT_BODY_, Vector vRF);
    public native void        ODE_BodyAddRelTorque             (int COGW_DYNAMICOBJECT_BODY_, Vector vRT);
    /**
     * The AtPos and AtRelPos forms take the force first and the point second.
     */
    public native void        ODE_BodyAddForceAtPos            (int COGW_DYNAMICOBJECT_BODY_, Vector vF, Vector vPos);
    public native void        ODE_BodyAddForceAtRelPos         (int COGW_DYNAMICOBJECT_BODY_, Vector vF, Vector vPos);
    public native void        ODE_BodyAddRelForceAtPos         (int COGW_DYNAMICOBJECT_BODY_, Vector vRF, Vector vPos);
    public native void        ODE_BodyAddRelForceAtRelPos      (int COGW_DYNAMICOBJECT_BODY_, Vector vRF, Vector vPos);
    /**
     * Force and torque can also be set outright, and read back into a supplied Vector.
     */
    public native void        ODE_BodySetForce                 (int COGW_DYNAMICOBJECT_BODY_, Vector vF);
    public native void        ODE_BodySetTorque                (int COGW_DYNAMICOBJECT_BODY_, Vector vT);
    public native void        ODE_BodyGetForce                 (int COGW_DYNAMICOBJECT_BODY_, Vector vForce);
    public native void        ODE_BodyGetTorque                (int COGW_DYNAMICOBJECT_BODY_, Vector vTorque);
    /**
     * The point and vector conversions write their answer into the vRet argument.
     */
    public final  native void ODE_BodyGetRelPointPos           (int COGW_DYNAMICOBJECT_BODY_, Vector vRelPos, Vector vRet);
    public final  native void ODE_BodyGetPosRelPoint           (int COGW_DYNAMICOBJECT_BODY_, Vector vPos, Vector vRet);
    public final  native void ODE_BodyGetRelPointVel           (int COGW_DYNAMICOBJECT_BODY_, Vector vRelPos, Vector vRet);
    public final  native void ODE_BodyGetPointVel              (int COGW_DYNAMICOBJECT_BODY_, Vector vPos, Vector vRet);
    public final  native void ODE_BodyVectorToWorld            (int COGW_DYNAMICOBJECT_BODY_, Vector vRel, Vector vRet);
    public final  native void ODE_BodyVectorFromWorld          (int COGW_DYNAMICOBJECT_BODY_, Vector vWorld, Vector vRet);

    /**
     * Finite rotation mode is an int, and its axis is set and read through a Vector.
     */
    public final native void        ODE_BodySetFiniteRotationMode    (int COGW_DYNAMICOBJECT_BODY_, int nNewMode);
    public final native int         ODE_BodyGetFiniteRotationMode    (int COGW_DYNAMICOBJECT_BODY_);
    public final native void        ODE_BodySetFiniteRotationAxis    (int COGW_DYNAMICOBJECT_BODY_, Vector vApply);
    public final native void        ODE_BodyGetFiniteRotationAxis    (int COGW_DYNAMICOBJECT_BODY_, Vector vGet);

    /**
     * Gravity mode is set through an int named nNotGravitate and read back as an int.
     */
    public final native void        ODE_BodySetGravityMode           (int COGW_DYNAMICOBJECT_BODY_, int nNotGravitate);
    public final native int         ODE_BodyGetGravityMode           (int COGW_DYNAMICOBJECT_BODY_);

    public final native void        ODE_SynchroAllConnected          (int COGW_DYNAMICOBJECT_BODY_);

    // Collision part
    public final native void         ODE_GeomEnable                    (int COGW_GEOM_COLLISION_);
    /**
     * Geom enable and disable are separate calls; ODE_GeomIsEnabled returns an int.
     */
    public final native void         ODE_GeomDisable                   (int COGW_GEOM_COLLISION_);
    public final native int          ODE_GeomIsEnabled                 (int COGW_GEOM_COLLISION_);

    // Sphere
    public final native int           ODE_GeomCreateSphere              (String sName, int COGW_SPACE_SIM_, float fRadius);
    public final native void          ODE_GeomSphereSetRadius           (int COGW_GEOM_COLLISION_SPHERE_, float fRadius);
    public final native float         ODE_GeomSphereGetRadius           (int COGW_GEOM_COLLISION_SPHERE_);
    public final native float         ODE_GeomSpherePointDepth          (int COGW_GEOM_COLLISION_SPHERE_, Vector vPos);

    // Box
    public final native int             ODE_GeomCreateBox                 (String sName, int COGW_SPACE_SIM_, Vector vSize);
    /**
     * Box lengths are set and read through a Vector.
     */
    public final native void            ODE_GeomBoxSetLengths             (int COGW_GEOM_COLLISION_BOX_, Vector vSize);
    public final native void            ODE_GeomBoxGetLengths             (int COGW_GEOM_COLLISION_BOX_, Vector vSize);
    public final native float           ODE_GeomBoxPointDepth             (int COGW_GEOM_COLLISION_BOX_, Vector vPos);

    // Plane
    public final native int             ODE_GeomCreatePlane               (String sName, int COGW_SPACE_SIM_, float a, float b, float c, float d);
    /**
     * Plane creation and parameter setting take four floats: a, b, c, d.
     */
    public final native void            ODE_GeomPlaneSetParams     (int COGW_GEOM_COLLISION_PLANE_, float a, float b, float c, float d);
    public final native void            ODE_GeomPlaneGetParams            (int COGW_GEOM_COLLISION_PLANE_, float a, float b, float c, float d);
    public final native float           ODE_GeomPlanePointDepth           (int COGW_GEOM_COLLISION_PLANE_, Vector vPos);

    // Cylinder
    public native int             ODE_GeomCreateCylinder            (String sName, int COGW_SPACE_SIM_, float fRadius, float fLength);
    /**
     * Cylinder and capped cylinder creation and setters are overridable, while their point-depth
     * calls are final.
     */
    public native void            ODE_GeomCylinderSetParams         (int COGW_GEOM_COLLISION_CYLINDER_, float fRadius, float fLength);
    public native float           ODE_GeomCylinderGetRadius         (int COGW_GEOM_COLLISION_CYLINDER_);
    public native float           ODE_GeomCylinderGetLength         (int COGW_GEOM_COLLISION_CYLINDER_);
    public final native float           ODE_GeomCylinderPointDepth        (int COGW_GEOM_COLLISION_CYLINDER_, Vector vPos);

    // CappedCylinder
    public native int             ODE_GeomCreateCappedCylinder      (String sName, int COGW_SPACE_SIM_, float fRadius, float fLength);
    public native void            ODE_GeomCappedCylinderSetParams   (int COGW_GEOM_COLLISION_CAPPEDCYLINDER_, float fRadius, float fLength);
    public native float           ODE_GeomCappedCylinderGetRadius   (int COGW_GEOM_COLLISION_CAPPEDCYLINDER_);
    public native float           ODE_GeomCappedCylinderGetLength   (int COGW_GEOM_COLLISION_CAPPEDCYLINDER_);
    public final native float           ODE_GeomCappedCylinderPointDepth  (int COGW_GEOM_COLLISION_CAPPEDCYLINDER_, Vector vPos);

    // Ray
    public native int             ODE_GeomCreateRay                 (String sName, int COGW_SPACE_SIM_, float fLength);
    /**
     * Ray length can be set and read. Start and direction are set together and read back into two
     * supplied Vectors.
     */
    public native void            ODE_GeomRaySetLength              (int COGW_GEOM_COLLISION_RAY_, float fLength);
    public native float           ODE_GeomRayGetLength              (int COGW_GEOM_COLLISION_RAY_);
    public native void            ODE_GeomRaySetParams              (int COGW_GEOM_COLLISION_RAY_, Vector vStart, Vector vDirection);
    public native void            ODE_GeomRayGetParams              (int COGW_GEOM_COLLISION_RAY_, Vector vStart, Vector vDirection);

    // Geom
    public native int             ODE_GeomCreateTransform           (String sName, int COGW_SPACE_SIM_);
    /**
     * Transform geoms hold another geom, and their cleanup and info modes are ints with getters.
     */
    public native void            ODE_GeomTransformSetGeom          (int COGW_GEOM_TRANSFORM_, int COGW_GEOM_COLLISION_);
    public native int             ODE_GeomTransformGetGeom          (int COGW_GEOM_TRANSFORM_);
    public native void            ODE_GeomTransformSetCleanup       (int COGW_GEOM_TRANSFORM_, int Mode);
    public native int             ODE_GeomTransformGetCleanup       (int COGW_GEOM_TRANSFORM_);
    public native void            ODE_GeomTransformSetInfo          (int COGW_GEOM_TRANSFORM_, int UseMode);
    public native int             ODE_GeomTransformGetInfo          (int COGW_GEOM_TRANSFORM_);

    /**
     * Destroy, ID lookup by name, the bounding box into two Vectors, and the body link are final.
     */
    public final native void            ODE_GeomDestroy                   (int COGW_GEOM_COLLISION_);
    public final native int             ODE_GeomGetID                     (String sName);
    public final native void            ODE_GeomGetAABB                   (int COGW_GEOM_COLLISION_, Vector vMin, Vector vMax);
    public final native void            ODE_GeomSetBody                   (int COGW_GEOM_COLLISION_, int COGW_DYNAMICOBJECT_BODY_);
    public final native int             ODE_GeomGetBody                   (int COGW_GEOM_COLLISION_);
    /**
     * The geom position, rotation and direction calls are overridable, unlike the quaternion and
     * space calls that follow.
     */
    public native void            ODE_GeomSetPosition               (int COGW_GEOM_COLLISION_, Vector vPos);
    public native void            ODE_GeomGetPosition               (int COGW_GEOM_COLLISION_, Vector vPos);
    public native void            ODE_GeomSetRotation               (int COGW_GEOM_COLLISION_, float [] aM);
    public native void            ODE_GeomGetRotation               (int COGW_GEOM_COLLISION_, float [] aM);
    public native void            ODE_GeomGetLeftVector             (int COGW_GEOM_COLLISION_, Vector vPos);
    public native void            ODE_GeomGetUpVector               (int COGW_GEOM_COLLISION_, Vector vPos);
    public native void            ODE_GeomGetForwardVector          (int COGW_GEOM_COLLISION_, Vector vPos);
    
    public final native void            ODE_GeomSetQuaternion             (int COGW_GEOM_COLLISION_, float [] aQuat);
    public final native void            ODE_GeomGetQuaternion             (int COGW_GEOM_COLLISION_, float [] aQuat);
    public final native int             ODE_GeomGetSpace                  (int COGW_GEOM_COLLISION_);
    public final native int             ODE_GeomIsSpace                   (int COGW_GEOM_COLLISION_);
    public final native int             ODE_GeomGetClass                  (int COGW_GEOM_COLLISION_);
    /**
     * Category and collide bits are set and read as ints.
     */
    public native void            ODE_GeomSetCategoryBits           (int COGW_GEOM_COLLISION_, int Bits);
    public native int             ODE_GeomGetCategoryBits           (int COGW_GEOM_COLLISION_);
    public native void            ODE_GeomSetCollideBits            (int COGW_GEOM_COLLISION_, int Bits);
    public native int             ODE_GeomGetCollideBits            (int COGW_GEOM_COLLISION_);
    /**
     * Returns an int; takes an interval and a switch named bCalculateAlways.
     */
    public native int              ODE_SetGeomAutoSize              (int COGW_GEOM_COLLISION_, float fInterval, boolean bCalculateAlways);

    // Space
    public final native int          ODE_SpaceGetGlobal                ();
    
    /**
     * Simple, hash and quad-tree spaces are each created by name inside a parent space int; the
     * quad-tree form also takes a centre, extents and a depth.
     */
    public final native int          ODE_SimpleSpaceCreate             (String sName, int COGW_SPACE_SIM_);
    public final native void         ODE_SpaceSetCleanup               (int COGW_SPACE_SIM_, int Mode);
    public final native int          ODE_SpaceGetCleanup               (int COGW_SPACE_SIM_);
    public final native int          ODE_HashSpaceCreate               (String sName, int COGW_SPACE_SIM_);
    public final native int          ODE_QuadTreeSpaceCreate           (String sName, int COGW_SPACE_SIM_, Vector vCenter, Vector vExtens, int Depth);
    
    public final native void         ODE_HashSpaceSetLevels          (int COGW_SPACE_HASH_, int MinLevel, int MaxLevel);
    
    /**
     * Destroy, add, remove and query take the space int first and the geom int second.
     */
    public final native void         ODE_SpaceDestroy                (int COGW_SPACE_SIM_);
    public final native void         ODE_SpaceAdd                    (int COGW_SPACE_SIM_, int COGW_GEOM_COLLISION_);
    public final native void         ODE_SpaceRemove                 (int COGW_SPACE_SIM_, int COGW_GEOM_COLLISION_);
    public final native int          ODE_SpaceQuery                  (int COGW_SPACE_SIM_, int COGW_GEOM_COLLISION_);
    public final native int          ODE_SpaceGetID                  (String sName);

    /**
     * Geoms in a space can be counted and fetched by index i.
     */
    public final native int          ODE_SpaceGetNumGeoms                    (int COGW_SPACE_SIM_);
    public final native int          ODE_SpaceGetGeom                        (int COGW_SPACE_SIM_, int i);

    // Body (Joint)
    public native int           ODE_BodyGetNumJoints                    (int COGW_DYNAMICOBJECT_BODY_);
    /**
     * Joints on a body can be counted and fetched by index; joint lookup by name and joint
     * destruction are final.
     */
    public native int           ODE_BodyGetJoint                        (int COGW_DYNAMICOBJECT_BODY_, int i);
    public final native int     ODE_JointGetID                          (String sName);
    public final native void    ODE_JointDestroy                        (int JODE_JOINT_);
    /**
     * Attach takes a joint, a body and a third int named JE_OBJECT_.
     */
    public final native void    ODE_JointAttach                         (int JODE_JOINT_, int COGW_DYNAMICOBJECT_BODY_, int JE_OBJECT_);
    public final native int     ODE_JointGetType                        (int JODE_JOINT_);
    public final native int     ODE_JointGetBody                        (int JODE_JOINT_, int JE_OBJECT_b);
    /**
     * ODE_AreConnected and its Excluding variant return ints; the variant adds a joint-type int.
     */
    public final native int     ODE_AreConnected                        (int COGW_DYNAMICOBJECT_BODY_1_, int COGW_DYNAMICOBJECT_BODY_2_);
    public final native int     ODE_AreConnectedExcluding               (int COGW_DYNAMICOBJECT_BODY_1_, int COGW_DYNAMICOBJECT_BODY_2_, int JODE_JOINT_TYPE_);

    /**
     * Breakability, break mode, and break force and torque per mode each have a setter and a
     * getter; ODE_JointIsBroken is read-only.
     */
    public final native void    ODE_JointSetBreakable       (int JODE_JOINT_, boolean bIsBreakable);
    public final native boolean ODE_JointIsBreakable        (int JODE_JOINT_);
    public final native void    ODE_JointSetBreakMode       (int JODE_JOINT_, int BreakMode);
    public final native int     ODE_JointGetBreakMode       (int JODE_JOINT_);
    public final native boolean ODE_JointIsBroken           (int JODE_JOINT_);
    public final native void    ODE_JointSetBreakForce      (int JODE_JOINT_, int BreakMode, float fValue);
    public final native float   ODE_JointGetBreakForce      (int JODE_JOINT_, int BreakMode);
    public final native void    ODE_JointSetBreakTorque     (int JODE_JOINT_, int BreakMode, float fValue);
    public final native float   ODE_JointGetBreakTorque     (int JODE_JOINT_, int BreakMode);

    /**
     * Each joint kind has a create call that takes a name and a world int. The ball, hinge, hinge2
     * and universal joints also have a getter for a second anchor.
     */
    public final native int     ODE_JointCreateBall         (String sName, int JODE_WORLD_);
    public final native void    ODE_JointSetBallAnchor      (int JODE_JOINT_BALL_, Vector vAnchor);
    public final native void        ODE_JointGetBallAnchor      (int JODE_JOINT_BALL_, Vector vAnchor);
    public final native void        ODE_JointGetBallAnchor2     (int JODE_JOINT_BALL_, Vector vAnchor);

    public final native int     ODE_JointCreateHinge        (String sName, int JODE_WORLD_);
    public final native void    ODE_JointSetHingeAnchor     (int JODE_JOINT_HINGE_, Vector vAnchor);
    public final native void    ODE_JointGetHingeAnchor     (int JODE_JOINT_HINGE_, Vector vAnchor);
    public final native void    ODE_JointGetHingeAnchor2    (int JODE_JOINT_HINGE_, Vector vAnchor);
    public final native void    ODE_JointSetHingeAxis       (int JODE_JOINT_HINGE_, Vector vAxis);
    public final native void    ODE_JointGetHingeAxis       (int JODE_JOINT_HINGE_, Vector vAxis);
    public final native float   ODE_JointGetHingeAngle       (int JODE_JOINT_HINGE_);
    public final native float   ODE_JointGetHingeAngleRate  (int JODE_JOINT_HINGE_);
    /**
     * Hinge, slider, universal, hinge2 and AMotor parameters are set and read by an int Param
     * code.
     */
    public final native void    ODE_JointSetHingeParam      (int JODE_JOINT_HINGE_, int Param, float fValue);
    public final native float   ODE_JointGetHingeParam      (int JODE_JOINT_HINGE_, int Param);

    /**
     * The slider, universal, hinge2, fixed and AMotor create calls are overridable, while the ball
     * and hinge create calls are final.
     */
    public native int     ODE_JointCreateSlider       (String sName, int JODE_WORLD_);
    public final native void    ODE_JointSetSliderAxis      (int JODE_JOINT_SLIDER_, Vector vAxis);
    public final native void        ODE_JointGetSliderAxis          (int JODE_JOINT_SLIDER_, Vector vAxis);
    public final native float   ODE_JointGetSliderPosition      (int JODE_JOINT_SLIDER_);
    public final native float   ODE_JointGetSliderPositionRate  (int JODE_JOINT_SLIDER_);
    public final native void    ODE_JointSetSliderParam         (int JODE_JOINT_SLIDER_, int Param, float fValue);     
    public final native float   ODE_JointGetSliderParam         (int JODE_JOINT_SLIDER_, int Param);

    public native int     ODE_JointCreateUniversal        (String sName, int JODE_WORLD_);
    public final native void    ODE_JointSetUniversalAnchor     (int JODE_JOINT_UNIVERSAL_, Vector vAnchor);
    public final native void    ODE_JointGetUniversalAnchor     (int JODE_JOINT_UNIVERSAL_, Vector vAnchor);
    public final native void    ODE_JointGetUniversalAnchor2    (int JODE_JOINT_UNIVERSAL_, Vector vAnchor);
    public final native void    ODE_JointSetUniversalAxis1      (int JODE_JOINT_UNIVERSAL_, Vector vAxis);
    public final native void    ODE_JointGetUniversalAxis1      (int JODE_JOINT_UNIVERSAL_, Vector vAxis);
    public final native void    ODE_JointSetUniversalAxis2      (int JODE_JOINT_UNIVERSAL_, Vector vAxis);     
    public final native void    ODE_JointGetUniversalAxis2      (int JODE_JOINT_UNIVERSAL_, Vector vAxis);
    public final native void    ODE_JointSetUniversalParam      (int JODE_JOINT_UNIVERSAL_, int Param, float Value);
    public final native float   ODE_JointGetUniversalParam      (int JODE_JOINT_UNIVERSAL_, int Param);
    public final native float   ODE_JointGetUniversalAngle1     (int JODE_JOINT_UNIVERSAL_);
    public final native float   ODE_JointGetUniversalAngle2     (int JODE_JOINT_UNIVERSAL_);
    public final native float   ODE_JointGetUniversalAngle1Rate (int JODE_JOINT_UNIVERSAL_);
    public final native float   ODE_JointGetUniversalAngle2Rate (int JODE_JOINT_UNIVERSAL_);

    public native int         ODE_JointCreateHinge2           (String sName, int JODE_WORLD_);
    public final native void        ODE_JointSetHinge2Anchor        (int JODE_JOINT_HINGE2_, Vector vAnchor);
    public final native void        ODE_JointGetHinge2Anchor        (int JODE_JOINT_HINGE2_, Vector vAnchor);
    public final native void        ODE_JointGetHinge2Anchor2       (int JODE_JOINT_HINGE2_, Vector vAnchor);
    public final native void        ODE_JointSetHinge2Axis1         (int JODE_JOINT_HINGE2_, Vector vAxis);
    public final native void        ODE_JointGetHinge2Axis1         (int JODE_JOINT_HINGE2_, Vector vAxis);
    public final native void        ODE_JointSetHinge2Axis2         (int JODE_JOINT_HINGE2_, Vector vAxis);
    public final native void        ODE_JointGetHinge2Axis2         (int JODE_JOINT_HINGE2_, Vector vAxis);
    /**
     * Hinge2 has an angle getter for axis 1 only, but rate getters for both axes.
     */
    public final native float       ODE_JointGetHinge2Angle1        (int JODE_JOINT_HINGE2_);
    public final native float       ODE_JointGetHinge2Angle1Rate    (int JODE_JOINT_HINGE2_);
    public final native float       ODE_JointGetHinge2Angle2Rate    (int JODE_JOINT_HINGE2_);
    public final native void        ODE_JointSetHinge2Param         (int JODE_JOINT_HINGE2_, int Param, float fValue);     
    public final native float       ODE_JointGetHinge2Param         (int JODE_JOINT_HINGE2_, int Param);

    public native int         ODE_JointCreateFixed            (String sName, int JODE_WORLD_);
    /**
     * ODE_JointSetFixed takes only the joint int.
     */
    public final native void        ODE_JointSetFixed               (int JODE_JOINT_FIXED);

    public native int         ODE_JointCreateAMotor           (String sName, int JODE_WORLD_);
    /**
     * AMotor axes are addressed by the index Axes, and the axis setter also takes a Type int.
     */
    public final native void        ODE_JointSetAMotorParam         (int JODE_JOINT_AMOTOR_, int Param, float fValue);
    public final native float       ODE_JointGetAMotorParam         (int JODE_JOINT_AMOTOR_, int Param);
    public final native void        ODE_JointSetAMotorMode          (int JODE_JOINT_AMOTOR_, int Mode);
    public final native int         ODE_JointGetAMotorMode          (int JODE_JOINT_AMOTOR_);
    public final native void        ODE_JointSetAMotorNumAxes       (int JODE_JOINT_AMOTOR_, int Axes);
    public final native int         ODE_JointGetAMotorNumAxes       (int JODE_JOINT_AMOTOR_);
    public final native void        ODE_JointSetAMotorAxis          (int JODE_JOINT_AMOTOR_, int Axes, int Type, Vector vAxis);
    public final native void        ODE_JointGetAMotorAxis          (int JODE_JOINT_AMOTOR_, int Axes, Vector vAxis);
    public final native int         ODE_JointGetAMotorAxisRel       (int JODE_JOINT_AMOTOR_, int Axes);
    public final native void        ODE_JointSetAMotorAngle         (int JODE_JOINT_AMOTOR_, int Axes, float fAngle);
    public final native float       ODE_JointGetAMotorAngle         (int JODE_JOINT_AMOTOR_, int Axes);
    public final native float       ODE_JointGetAMotorAngleRate     (int JODE_JOINT_AMOTOR_, int Axes);

    /**
     * Feedback forces and torques are each read into two Vectors; the create and release calls
     * manage the feedback for a joint int.
     */
    public final native void        ODE_JointGetFeedbackForces      (int JODE_JOINT_FEEDBACK_, Vector vForce1, Vector vForce2);
    public final native void        ODE_JointGetFeedbackTorques     (int JODE_JOINT_FEEDBACK_, Vector vTorque1, Vector vTorque2);
    public final native void        ODE_JointCreateForceFeedback    (int JODE_JOINT_FEEDBACK_);
    public final native void        ODE_JointReleaseForceFeedback   (int JODE_JOINT_FEEDBACK_);

    public final native void        ODE_JointGetContactPos   (int JODE_JOINT_CONTACT_, Vector vPos);

    /**
     * ODE_JointGroupGetID is final, while ODE_JointGroupGetId, which differs only in letter case,
     * is overridable; Java treats them as two distinct methods.
     */
    public final native int         ODE_JointGroupGetID             (String sName);

    /**
     * Joint groups are created by name and destroyed or emptied by int; ODE_JointGroupGetCollision
     * takes no argument.
     */
    public native int        ODE_JointGroupCreate            (String sName);
    public native int        ODE_JointGroupGetId             (String sName);
    public native void        ODE_JointGroupDestroy           (int JODE_JOINT_GROUP_);
    public native void        ODE_JointGroupEmpty             (int JODE_JOINT_GROUP_);
    public native int        ODE_JointGroupGetCollision      ();

    /**
     * Debug drawing of geoms, joints, axes, points and lines; the point and line forms take a
     * Vector colour and a size.
     */
    public final native void       ODE_RenderGeom                    (int COGW_GEOM_COLLISION_);
    public final native void       ODE_RenderJoint                   (int JODE_JOINT_);
    public final native void       ODE_RenderGeomAxes                (int COGW_GEOM_COLLISION_, float fSize);
    public final native void       ODE_RenderPoint                   (Vector v, Vector vColor, float fSize);
    public final native void       ODE_RenderLine                    (Vector vS, Vector vE, Vector vColor, float fSize);

    // CODEGravityWorker
    public final native void            ODEGWIgnorePositionChange                       (boolean bCurrentFlag);
    /**
     * Disable and enable calls tied to an input impulse, alongside ODEGWIgnorePositionChange,
     * which takes a boolean; all three are final.
     */
    public final native void            ODE_DisableODEGWUntilInputImpulse         ();
    public final native void            ODE_EnableODEGWAfterInputImpulse          ();

    // Quick car setting
    public final native void        ODECar_WheelBodyGetContactPos   (int COGW_DYNAMICOBJECT_BODY_, Vector vPos);
    /**
     * Wheel contact position and normal are written into supplied Vectors for a body int.
     */
    public final native void        ODECar_WheelBodyGetContactNormal(int COGW_DYNAMICOBJECT_BODY_, Vector vNorm); 
  
    // Ragdoll
    public final native void        ODERagdoll_SetMass(float fMass);

    // Tapes
    public final native int        ODETape_GetJointPosAndBody(boolean bStart, Vector vPos);

}
