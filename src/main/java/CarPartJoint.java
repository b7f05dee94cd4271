/**
 * Describes one physics joint that ties a car part's body to the car's main body: its type, two
 * axes, angle stops, friction, stop CFM value and stop-hit sounds. Settings come from a script
 * through LoadParams, which hands each top-level keyword to ProcessScrKey, or from a save chunk
 * through SGLoadChunk, which reads the fields in the order SGSaveChunk writes them. CreateJoint
 * builds a hinge or universal joint through the vehicle's ODE calls and keeps its handle in
 * m_iJoint until DestroyJoint releases it. The two PlaySoundHit methods pick a random sound for a
 * stop hit and scale its volume by how far the angle rate passes a threshold. clone copies the
 * settings but not the live joint handle.
 */
public class CarPartJoint implements ISaveGame, Cloneable {

    /**
     * Name of the part element whose position anchors the joint; if the part has no element by
     * this name, CreateJoint does nothing.
     */
    String m_sDummyName = null;

    /**
     * Handle of the live joint, 0 when none exists; CreateJoint sets it, DestroyJoint and clone
     * reset it to 0.
     */
    int m_iJoint = 0;

    /**
     * Stops stay in degrees here and are turned into radians only in CreateJoint; the default
     * -360..360 spans two full turns.
     */
    float m_fLoStop1DEG = -360;

    float m_fHiStop1DEG = 360;

    float m_fLoStop2DEG = -360;

    float m_fHiStop2DEG = 360;

    /**
     * Set by the script keyword Spring and passed to the joint once for each axis.
     */
    float m_fStopCFM = 0.00001f;

    /**
     * Axes are in car coordinates: x along the car's left vector, y along up and z along forward;
     * script values are normalized when read.
     */
    Vector m_vAxis1 = new Vector(1, 0, 0);

    Vector m_vAxis2 = new Vector(0, 0, 1);

    /**
     * CreateJoint builds a joint only for 2 (hinge) or 5 (universal); any other value leaves no
     * joint.
     */
    int m_iType = 2; // hinge

    float m_fFrictionForce = 1.0f;

    /**
     * Name patterns for GetRandomFileName_XXFormat; null or empty means the stop hit plays no
     * sound.
     */
    StringBuffer m_sLoStopHitSoundFileNameXX = null;

    StringBuffer m_sHiStopHitSoundFileNameXX = null;

    /**
     * Magnitude an angle rate must reach before a hit sound plays; with the default, rates below
     * 10000 play nothing.
     */
    float m_fLoStopHitSoundThreshold = 10000.0f;

    float m_fHiStopHitSoundThreshold = 10000.0f;

    CarPartJoint() {
    }

    /**
     * new String on a null argument throws NullPointerException, so a name is required here.
     */
    CarPartJoint(String sDummyName) {
        m_sDummyName = new String(sDummyName);
    }

    /**
     * Walks the chain of top-level keywords and then deletes the parse tree; a file that cannot be
     * parsed leaves every setting unchanged.
     */
    public void LoadParams(String sScriptFileName) {
        ParseKeyword cRoot = GameObject.ParseFile(sScriptFileName);
        if (cRoot != null) {
            ParseKeyword cKey = cRoot;
            while (cKey != null) {
                ProcessScrKey(cKey);
                cKey = cKey.GetNext();
            }
            cRoot.delete();
        }
    }

    /**
     * Unknown keywords are ignored and each known one overwrites only its own fields, so a script
     * may set any subset in any order; a repeated keyword keeps its last value.
     */
    public void ProcessScrKey(ParseKeyword cKey) {
        if (cKey.Equals("Type")) // Type of the joint
         {
            m_iType = EODEJointTypes.GetType(cKey.GetSParam(0));
        } else if (cKey.Equals("Stops1")) // Stops values for 1st axis (degrees)
         {
            m_fLoStop1DEG = cKey.GetFParam(0);
            m_fHiStop1DEG = cKey.GetFParam(1);
        } else if (cKey.Equals("Stops2")) // Stops values for 2nd axis (degrees)
         {
            m_fLoStop2DEG = cKey.GetFParam(0);
            m_fHiStop2DEG = cKey.GetFParam(1);
        } else if (cKey.Equals("Axis1")) // 1st axis of joint
         {
            // Normalizing lets the script give any length, e.g. 0 0 2 is stored as 0 0 1.
            m_vAxis1.Set(cKey.GetFParam(0), cKey.GetFParam(1), cKey.GetFParam(2));
            m_vAxis1.Normalize();
        } else if (cKey.Equals("Axis2")) // 2nd axis of joint
         {
            m_vAxis2.Set(cKey.GetFParam(0), cKey.GetFParam(1), cKey.GetFParam(2));
            m_vAxis2.Normalize();
        } else if (cKey.Equals("Spring"))
         {
            m_fStopCFM = cKey.GetFParam(0);
        } else if (cKey.Equals("Friction"))
         {
            m_fFrictionForce = cKey.GetFParam(0);
        } else if (cKey.Equals("LoStopHitSound")) {
            // Param 0 is the threshold and param 1 the sound name pattern.
            m_fLoStopHitSoundThreshold = cKey.GetFParam(0);
            m_sLoStopHitSoundFileNameXX = new StringBuffer(cKey.GetSParam(1));
        } else if (cKey.Equals("HiStopHitSound")) {
            m_fHiStopHitSoundThreshold = cKey.GetFParam(0);
            m_sHiStopHitSoundFileNameXX = new StringBuffer(cKey.GetSParam(1));
        }
    }

    void CreateJoint(
			WV_ODEVehicle cCar,
			XRActorSimplePhysics cPart) {
        // Check joint ("dummy")
        int iJointElement = cPart.GetElementID(m_sDummyName);
        // A part without the named element gets no joint, and a joint made earlier is left as it
        // is.
        if (iJointElement < 0) {
            return;
        }

        // The old joint is destroyed first; otherwise it would stay in the world while its handle
        // is overwritten.
        if (m_iJoint != 0) {
            DestroyJoint(cCar);
        }

        // Create the joint
        Vector vPos = cPart.GetElementPos(iJointElement);
        if (m_iType == 2 // Hinge joint
            ) {
            m_iJoint = cCar.ODE_JointCreateHinge(cPart.GetName(), 0);
            cCar.ODE_JointAttach(
								 m_iJoint,
								 cCar.m_iCarMainBody,
								 cPart.m_iBody);
            cCar.ODE_JointSetHingeAnchor(m_iJoint, vPos);
            // Axis are car coordinates based, create vector in world coordinates
            Vector vAxis = cCar.GetLeftVector().Mul2(m_vAxis1.fX);
            vAxis.Add(cCar.GetUpVector().Mul2(m_vAxis1.fY));
            vAxis.Add(cCar.GetForwardVector().Mul2(m_vAxis1.fZ));
            cCar.ODE_JointSetHingeAxis(m_iJoint, vAxis);
            // Parameters (stops converted from degrees to radians)
            cCar.ODE_JointSetHingeParam(
										m_iJoint,
										6,
										0.000001f);
            // Example: a Stops1 low value of -90 degrees becomes -90 × 0.017453294 ≈ -1.5708
            // radians.
            cCar.ODE_JointSetHingeParam(
										m_iJoint,
										0,
										m_fLoStop1DEG * 0.017453294f);
            cCar.ODE_JointSetHingeParam(
										m_iJoint,
										1,
										m_fHiStop1DEG * 0.017453294f);
            cCar.ODE_JointSetHingeParam(m_iJoint, 5, 0
																								 );
            cCar.ODE_JointSetHingeParam(
										m_iJoint,
										2,
										0.0f);
            cCar.ODE_JointSetHingeParam(
										m_iJoint,
										3,
										m_fFrictionForce);
            cCar.ODE_JointSetHingeParam(
										m_iJoint,
										8,
										m_fStopCFM);
            cCar.ODE_JointSetHingeParam(
										m_iJoint,
										7,
										0.25f);
        } else if (m_iType == 5 // Universal joint (crossing hinges) joint
            ) {
            // Same steps as the hinge, but both axes are mapped from car to world coordinates and
            // the parameters are set once per axis.
            m_iJoint = cCar.ODE_JointCreateUniversal(cPart.GetName(), 0);
            cCar.ODE_JointAttach(
								 m_iJoint,
								 cCar.m_iCarMainBody,
								 cPart.m_iBody);
            cCar.ODE_JointSetUniversalAnchor(m_iJoint, vPos);
            // Set axis
            Vector vAxis1 = cCar.GetLeftVector().Mul2(m_vAxis1.fX);
            vAxis1.Add(cCar.GetUpVector().Mul2(m_vAxis1.fY));
            vAxis1.Add(cCar.GetForwardVector().Mul2(m_vAxis1.fZ));
            Vector vAxis2 = cCar.GetLeftVector().Mul2(m_vAxis2.fX);
            vAxis2.Add(cCar.GetUpVector().Mul2(m_vAxis2.fY));
            vAxis2.Add(cCar.GetForwardVector().Mul2(m_vAxis2.fZ));
            cCar.ODE_JointSetUniversalAxis1(m_iJoint, vAxis1);
            cCar.ODE_JointSetUniversalAxis2(m_iJoint, vAxis2);
            // Parameters (stops converted from degrees to radians)
            cCar.ODE_JointSetUniversalParam(
											m_iJoint,
											6,
											0.0000001f);
            cCar
                .ODE_JointSetUniversalParam(
											m_iJoint,
											0,
											m_fLoStop1DEG * 0.017453294f);
            cCar
                .ODE_JointSetUniversalParam(
											m_iJoint,
											1,
											m_fHiStop1DEG * 0.017453294f);
            cCar.ODE_JointSetUniversalParam(m_iJoint, 5, 1.0f
																								 );
            cCar
                .ODE_JointSetUniversalParam(m_iJoint,
                                            2,
                                            0.0f
			);
            cCar.ODE_JointSetUniversalParam(m_iJoint, 3,
											m_fFrictionForce);
            cCar.ODE_JointSetUniversalParam(
											m_iJoint,
											8,
											m_fStopCFM);
            cCar
                .ODE_JointSetUniversalParam(m_iJoint,
                                            7,
											0.25f
			);
            // Second axis parameters
            cCar.ODE_JointSetUniversalParam(
											m_iJoint,
											262,
											0.0000001f
				);
            // Each second-axis parameter id is 256 plus the id used for the same value on the
            // first axis, e.g. 256 pairs with 0 and 264 with 8.
            cCar
                .ODE_JointSetUniversalParam(
											m_iJoint,
											256,
											m_fLoStop2DEG * 0.017453294f);
            cCar
                .ODE_JointSetUniversalParam(
											m_iJoint,
											257,
											m_fHiStop2DEG * 0.017453294f);
            cCar.ODE_JointSetUniversalParam(m_iJoint, 261,
											1.0f
				);
            cCar
                .ODE_JointSetUniversalParam(m_iJoint,
                                            258,
                                            0.0f
			);
            cCar.ODE_JointSetUniversalParam(m_iJoint, 259,
											m_fFrictionForce);
            cCar.ODE_JointSetUniversalParam(
											m_iJoint,
											264,
											m_fStopCFM);
            cCar
                .ODE_JointSetUniversalParam(m_iJoint,
                                            263,
											0.25f
			);
        }

        // Feedback is attached only when one of the two branches made a joint; DestroyJoint
        // releases it before destroying the joint.
        if (m_iJoint != 0) {
            cCar.ODE_JointCreateForceFeedback(m_iJoint);
        }
    }

    /**
     * With no joint, or a null cCar, nothing happens and the handle is kept; otherwise feedback is
     * released, the joint destroyed and the handle reset to 0.
     */
    void DestroyJoint(WV_ODEVehicle cCar) {
        if (m_iJoint != 0) {
            if (cCar != null) {
                cCar.ODE_JointReleaseForceFeedback(m_iJoint);
                cCar.ODE_JointDestroy(m_iJoint);
                m_iJoint = 0;
            }
        }
    }

    void PlaySoundHitLoStop(
			Car cCar,
			float fAngleRate) {
        // A CarInMenu never plays stop sounds.
        if (cCar != null && !(cCar instanceof CarInMenu)) {
            fAngleRate *= -1.0f; // Lo stop is hit with a negative rate
            // Example: with threshold 4, a rate of -10 becomes 10, passes, and plays at volume (10
            // - 4) × 0.5 = 3; a positive rate fails any positive threshold.
            if (fAngleRate >= m_fLoStopHitSoundThreshold) {
                // Sound also needs IsCarSoundFull to report true.
                if (cCar.IsCarSoundFull()) {
                    if (m_sLoStopHitSoundFileNameXX != null
                        && m_sLoStopHitSoundFileNameXX.length() > 0) {
                        String sSound = GameObject
                            .GetRandomFileName_XXFormat(m_sLoStopHitSoundFileNameXX);
                        // A random pick that comes back null or empty is skipped without sound.
                        if (sSound != null && sSound.length() > 0) {
                            cCar.PlaySound3DVol(sSound,
												(fAngleRate - m_fLoStopHitSoundThreshold) * 0.5f,
												false);
                        }
                    }
                }
            }
        }
    }

    void PlaySoundHitHiStop(Car cCar, float fAngleRate) {
        if (cCar != null && !(cCar instanceof CarInMenu)) {
            // Unlike the low stop, the rate is used as given, so only positive rates reach a
            // positive threshold; e.g. rate 14 with threshold 10 plays at volume 2.
            if (fAngleRate >= m_fHiStopHitSoundThreshold) {
                if (cCar.IsCarSoundFull()) {
                    if (m_sHiStopHitSoundFileNameXX != null
						&& m_sHiStopHitSoundFileNameXX.length() > 0) {
                        String sSound = GameObject.GetRandomFileName_XXFormat(m_sHiStopHitSoundFileNameXX);
                        if (sSound != null && sSound.length() > 0) {
                            cCar.PlaySound3DVol(
								sSound,
								(fAngleRate - m_fHiStopHitSoundThreshold) * 0.5f,
								false
							);
                        }
                    }
                }
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // We can simply clone everything here, since joint is created fresh with
        // CreateJoint()
        Object ret = super.clone();
        CarPartJoint newJoint = (CarPartJoint)ret;
        // The clone gets its own axis vectors and a zero handle, so it holds no joint until
        // CreateJoint is called on it.
        if (m_vAxis1 == null) newJoint.m_vAxis1 = null;
        else newJoint.m_vAxis1 = new Vector(m_vAxis1);
        if (m_vAxis2 == null) newJoint.m_vAxis2 = null;
        else newJoint.m_vAxis2 = new Vector(m_vAxis2);
        newJoint.m_iJoint = 0;
        return ret;
    }

    /**
     * A chunk whose id is not 2005 leaves every field unchanged, and the chunk is deleted either
     * way; m_iJoint is not read.
     */
    public void SGLoadChunk(FileChunk cParentFC) {
        FileChunk.Log("[CarPartJoint.SGLoadChunk]\n");
        FileChunk cFC = GameObject.LoadChunk(cParentFC);
        if (cFC.GetID() == 2005) {
            m_sDummyName = cFC.LoadString();
            m_fLoStop1DEG = cFC.LoadFloat();
            m_fHiStop1DEG = cFC.LoadFloat();
            m_fLoStop2DEG = cFC.LoadFloat();
            m_fHiStop2DEG = cFC.LoadFloat();
            m_fStopCFM = cFC.LoadFloat();
            m_vAxis1 = cFC.LoadVector();
            m_vAxis2 = cFC.LoadVector();
            m_iType = cFC.LoadInt();
            m_fFrictionForce = cFC.LoadFloat();
            // A null string restores a null buffer, so a stop saved without a sound stays silent
            // after loading.
            String str = cFC.LoadString();
            if (str != null) {
                m_sLoStopHitSoundFileNameXX = new StringBuffer(str);
            } else {
                m_sLoStopHitSoundFileNameXX = null;
            }
            str = cFC.LoadString();
            if (str != null) {
                m_sHiStopHitSoundFileNameXX = new StringBuffer(str);
            } else {
                m_sHiStopHitSoundFileNameXX = null;
            }
            m_fLoStopHitSoundThreshold = cFC.LoadFloat();
            m_fHiStopHitSoundThreshold = cFC.LoadFloat();
        }
        cFC.delete();
    }

    public void SGSaveChunk(FileChunk cParentFC) {
        FileChunk.Log("[CarPartJoint.SGSaveChunk]\n");
        // Only settings are written under id 2005; m_iJoint is not saved.
        FileChunk cFC = GameObject.NewChunk(2005,
											cParentFC);
        cFC.SaveString(m_sDummyName);
        cFC.SaveFloat(m_fLoStop1DEG);
        cFC.SaveFloat(m_fHiStop1DEG);
        cFC.SaveFloat(m_fLoStop2DEG);
        cFC.SaveFloat(m_fHiStop2DEG);
        cFC.SaveFloat(m_fStopCFM);
        cFC.SaveVector(m_vAxis1);
        cFC.SaveVector(m_vAxis2);
        cFC.SaveInt(m_iType);
        cFC.SaveFloat(m_fFrictionForce);
        // A null buffer is saved as a null string, which SGLoadChunk turns back into null.
        cFC.SaveString(m_sLoStopHitSoundFileNameXX != null ? m_sLoStopHitSoundFileNameXX
            .toString() : null);
        cFC.SaveString(m_sHiStopHitSoundFileNameXX != null ? m_sHiStopHitSoundFileNameXX
            .toString() : null);
        cFC.SaveFloat(m_fLoStopHitSoundThreshold);
        cFC.SaveFloat(m_fHiStopHitSoundThreshold);
        cFC.delete();
    }

    public void SGUpdate() {
    }

}
