/**
 * Flies a camera freely from keyboard and mouse-axis input. OnInputKey and OnInputMouseAxis only
 * set state fields: step multipliers, drift speeds, rotation rates and modifier flags.
 * OnPostUpdate then applies them each frame, scaled by the time since the previous frame, to
 * position, orientation and field of view, and then updates the optional laser beam and the
 * object-name labels. GetCamera keeps one shared instance, and a static info-sprites module is
 * activated and deactivated along with the camera. SGSaveChunk and SGLoadChunk write and read the
 * same fields in the same order.
 */
class FreeCamera extends Camera 
{
	/**
	 * Created on the first call to GetInfoSpritesModule and shared by every FreeCamera from then
	 * on.
	 */
	private static Module _cInfoSpritesModule = null;

	public static Module GetInfoSpritesModule()
	{
		if ( _cInfoSpritesModule == null ) _cInfoSpritesModule = ( Module ) Game.cSingleton.CreateObject( "Module" );
		return _cInfoSpritesModule;
	}

	/**
	 * The single instance handed out by GetCamera.
	 */
	static FreeCamera cCam = null;

    /**
     * When set, forward is rebuilt each frame as camera position minus target position, and all
     * mouse, roll and spin rotations are skipped.
     */
    public MeshObject target = null;
    /**
     * Step multipliers set by the arrow keys: 8 without modifiers, 1 with right control, cleared
     * to 0 on release; each is multiplied by fSpeed and the frame time.
     */
    int iFwd;
    int iSide;
    /**
     * Roll rate; only a loaded save sets it, and each frame adds 20 times it per second to fRotZ.
     */
    int iRotZ;
    /**
     * Set to +1 or -1 by the equals and minus keys and cleared on release.
     */
    int iFOV;
    /**
     * fRotH and fRotV collect mouse deltas until the next frame consumes them; fRotZ is an
     * absolute roll angle that is reapplied every frame.
     */
    float   fRotH, fRotV, fRotZ;
    /**
     * Units per second for a multiplier of 1; the comma key doubles it and the colon key halves
     * it.
     */
    float   fSpeed = 500;
    float   fFOV = 60;
    float m_fMouseSensitivity = 2;

    /**
     * Constant drift velocities along the left and forward vectors, stepped by fAddSpeedDelta on
     * each shifted keypress and zeroed by the decimal key.
     */
    float   fAddSpeedX = 0.0f;
    float   fAddSpeedZ = 0.0f;
    float   fAddSpeedDelta = 100.0f;

    /**
     * Rotation added every frame while non-zero, stepped by fAddRotDelta on each arrow press with
     * left control held.
     */
    float   fAddRotV = 0.0f;
    float   fAddRotH = 0.0f;
    float   fAddRotDelta = 0.05f;

    /**
     * Tracked from press and release events; they choose which key mapping OnInputKey applies.
     */
    boolean bShiftL = false;
    boolean bShiftR = false;
    boolean bControlL = false;
    boolean bControlR = false;
    
    
    /**
     * Only the first call creates the camera through cObj; later calls ignore cObj and return the
     * same object.
     */
    public static FreeCamera GetCamera(GameObject cObj)
    {
        if(cCam == null) {
            cCam = (FreeCamera)cObj.CreateObject("FreeCamera");
        }
        return cCam;
    }
    
    void OnActivate()
    {
        RegisterKeyRequest();
        RegisterMouseButtonRequest();
        RegisterMouseAxisRequest();
        // Zero marks the next OnPostUpdate as a first frame, so time spent inactive is not applied
        // as one large movement step.
        fLastTime = 0;
        fFOV = 60;
        if (cLaserModule != null)
        {
            HideLaser();
            // Clearing the module means the beam stays off after reactivation until EnableLaser is
            // called again.
            cLaserModule = null;
        }
        SetClipFar(10000000f);
		GetInfoSpritesModule().Activate();
    }
    
    void OnDeactivate()
    {
        UnregisterMouseButtonRequest();
        UnregisterKeyRequest();
        UnregisterMouseAxisRequest();
        if (cLaserModule != null)
        {
            HideLaser();
        }
		// Unlike OnActivate, this keeps cLaserModule, so IsLaserEnabled can still see the module
		// afterwards.
		GetInfoSpritesModule().Deactivate();
    }
    
    float fLastTime = 0;

    void SetPos(float fX, float fY, float fZ)
    {
        Vector v = new Vector(fX, fY, fZ);
        SetPosition(v);
    }
    
    
    /**
     * Zeroing the Y component removes pitch, and the world up vector removes roll. Looking
     * straight up or down leaves a zero-length forward vector.
     */
    void AlignY()
    {
        Vector vFwd = GetForwardVector();
        vFwd.fY = 0;
        FromForwardUpPos(vFwd, Vector.Up, GetPosition());
    }

    
    void OnPostUpdate()
    {
        float fTime = GameObject.GetAbsoluteTime();
        float fDeltaTime = fTime-fLastTime;
        boolean bFirstFrame = (fLastTime==0);
        fLastTime = fTime;
        // The first frame only records the time, because it has no earlier time to subtract.
        if (bFirstFrame) return;
        
        Vector vFwd = GetForwardVector();
        Vector vLeft= GetLeftVector();
        Vector vPos = GetPosition();
        

        // Example: the up arrow sets iFwd to -8; with fSpeed 500 and a 0.02 s frame the camera
        // moves 80 units along the negative forward vector, the same direction that LaserTrace
        // casts.
        if (iFwd!=0)
        {
            vPos.Add(vFwd.Mul2(iFwd*fSpeed*fDeltaTime));
        }
        if (iSide!=0)
        {
            vPos.Add(vLeft.Mul2(iSide*fSpeed*fDeltaTime));
        }
        
        // Drift is applied every frame whether or not any key is held.
        vPos.Add(vFwd.Mul2(fAddSpeedZ*fDeltaTime));
        vPos.Add(vLeft.Mul2(fAddSpeedX*fDeltaTime));
        
               
        if (target!=null)
        {
            vFwd=vPos.Sub2(target.GetPosition());
        }
        // Rebuilding from world up drops any roll, which is why fRotZ holds the accumulated angle
        // and is reapplied below.
        FromForwardUpPos(vFwd, Vector.Up, vPos);
        
        if (target==null)
        {
            fRotZ+=fDeltaTime*iRotZ*20;
            Rotate(fRotZ, 0,0,1);
            
            if (fRotH!=0)
            {
                // Mouse deltas are applied at one tenth and then cleared, so each movement turns
                // the camera once. Example: a delta of 5 at sensitivity 2 gives fRotH 10, which
                // becomes a rotation of 1.
                Rotate(fRotH/10, 0, 1,0);
                fRotH=0;
            }
            if (fRotV!=0)
            {
                Rotate(fRotV/10, 1,0,0);
                fRotV=0;
            }
            
            if (fAddRotH!=0)
            {
                // These spins are applied per frame and are not multiplied by fDeltaTime.
                Rotate(fAddRotH, 0,1,0);
            }
            if (fAddRotV!=0)
            {
                Rotate(fAddRotV, 1,0,0);
            }
        }        
        
        // The field of view changes by 20 per second while the key is held and is clamped to
        // 0.1..175; for example, 0.5 s of equals adds 10.
        fFOV+=iFOV*fDeltaTime * 20;
        if(fFOV < 0.1) fFOV = 0.1f;
        if(fFOV > 175.0f) fFOV = 175.0f;
        SetFOV(fFOV);

        UpdateLaser();
        UpdateObjectsNames();
    }
    
    /**
     * Values from the previous frame, compared so that labels are rebuilt only when something has
     * changed.
     */
    Vector vOldPosition = new Vector();
    Vector vOldForward = new Vector();
    boolean bOldShowingObjectsNames = false;
    
    void UpdateObjectsNames()
    {
        // Labels are refreshed when the toggle flips, the position moves or the view turns. When
        // shown, they are first hidden along with their windows and then shown again at the new
        // view.
        if (bOldShowingObjectsNames!=bShowingObjectsNames || !vOldPosition.IsEqual(GetPosition())
                || !vOldForward.IsEqual(GetForwardVector()))  
        {
            if (bShowingObjectsNames)
            {
                ShowObjectsNames(false, bShowingObjectsPosition);

                GameObject[] aWnd = GameObject.GetObjectsFromClass("Window");
                if (aWnd != null)
                {
                    for (int i=0; i<aWnd.length; i++)
                    {
                        if(aWnd[i].GetName().equalsIgnoreCase("ObjectNameWindow"))
                        {
                            ((Window)aWnd[i]).Hide();
                        }
                    }
                }
            }

            ShowObjectsNames(bShowingObjectsNames, bShowingObjectsPosition);
        }
        
        
        // The cache is updated every frame, including frames where nothing changed.
        bOldShowingObjectsNames=bShowingObjectsNames;
        vOldPosition.Set(GetPosition());
        vOldForward.Set(GetForwardVector());
    }
    
    
    /**
     * Follows the N or B key state, so labels show only while the key is held.
     */
    boolean bShowingObjectsNames = false;
    boolean bShowingObjectsPosition = false;
    
    // nKeyCode is a DirectInput scan code
    void OnInputKey(int nKeyCode, boolean bKeyState, char nKeyAscii)
    {

        // left/right shift, left/right control
        if (nKeyCode==EKey._LSHIFT ) bShiftL = bKeyState;
        if (nKeyCode==EKey._RSHIFT ) bShiftR = bKeyState;
        if (nKeyCode==EKey._LCONTROL ) bControlL = bKeyState;
        if (nKeyCode==EKey._RCONTROL ) bControlR = bKeyState;
        // N shows names only and B shows names with positions; releasing either key clears
        // bShowingObjectsNames.
        if (nKeyCode==EKey._N )
        {
            Game.bCanShowObjectNames = true;
            bShowingObjectsNames = bKeyState;
            bShowingObjectsPosition = false;
        }
        if (nKeyCode==EKey._B )
        {
            Game.bCanShowObjectNames = true;
            bShowingObjectsNames = bKeyState;
            bShowingObjectsPosition = true;
        }
       
        if (bKeyState)
        {
            if ( (!bShiftL&&!bShiftR)  )
            {
                 // Left control takes precedence over right control when both are held.
                 if (bControlL)
                 {
				  switch (nKeyCode)
				  {
				   case EKey._DECIMAL:
					fAddRotH=0.0f;
					fAddRotV=0.0f;
					break;
                     case EKey._UP:    
                            fAddRotV+=fAddRotDelta;
                            break; 
                     case EKey._DOWN:
                            fAddRotV-=fAddRotDelta;
                            break; 
                     case EKey._LEFT:
                            fAddRotH+=fAddRotDelta;
                            break; 
                     case EKey._RIGHT:
                            fAddRotH-=fAddRotDelta;
                            break; 
				  }
                 } else
                 if (bControlR)
                 {
                  switch (nKeyCode) 
				  {
                     case EKey._UP:    
                            iFwd=-1;
                            break; 
                     case EKey._DOWN:
                            iFwd=1;
                            break; 
                     case EKey._LEFT:
                            iSide=-1;
                            break; 
                     case EKey._RIGHT:
                            iSide=1;
                            break; 
				  }
                 } else
                 {
                  switch (nKeyCode) 
				  {
				   case EKey._UP :
					iFwd=-8;
					break;
                   case EKey._DOWN :
					iFwd=8;
					break;
                   case EKey._LEFT :
					iSide=-8;
					break;
				   case EKey._RIGHT:
					iSide=8;
					break;
				  }
                 }
            } else
            { 
             // With a shift key held, each press steps the drift speed. Example: three presses of
             // W give fAddSpeedZ -300, a drift of 300 units per second along the negative forward
             // vector.
             switch (nKeyCode) 
             {
              case EKey._W:
              case EKey._UP :
               fAddSpeedZ-=fAddSpeedDelta;
               break;
              case EKey._S:
              case EKey._DOWN :
               fAddSpeedZ+=fAddSpeedDelta;
               break;
              case EKey._A:
              case EKey._LEFT :
               fAddSpeedX-=fAddSpeedDelta;
               break;
              case EKey._D:
              case EKey._RIGHT :
               fAddSpeedX+=fAddSpeedDelta;
               break;
              case EKey._DECIMAL:
                  fAddSpeedX=0.0f;
                  fAddSpeedZ=0.0f;
                  break;
             }
            }
                        
             // These keys act whether or not a modifier is held.
             switch (nKeyCode) 
             {
              case EKey._COMMA :
			   fSpeed*=2.0f;
			   break;
			  case EKey._COLON:
			   fSpeed*=0.5;
			   break;
              case EKey._EQUALS :
			   iFOV=1;
			   break;
              case EKey._MINUS :
               iFOV=-1;
               break;
             }
        } else
        {
            // Releases while a shift key is down are ignored, so iFwd, iSide and iFOV keep their
            // values until a key is released without shift.
            if ( (!bShiftL&&!bShiftR) )
            {
                   switch (nKeyCode) 
                   {
                    case EKey._UP :
                    case EKey._DOWN : 
                    iFwd=0; 
                                break; 
                    case EKey._LEFT : 
                    case EKey._RIGHT : 
                    iSide=0; 
                                break;

                    case EKey._EQUALS : 
                    case EKey._MINUS : iFOV=0; 
                                break;
                   }
            }
        }
    }   
    
    /**
     * Only MeshObjects within this distance of the camera are labelled or unlabelled.
     */
    float   fRadiusObjectNames = 1500;
    
    void ShowObjectsNames(boolean bShow, boolean bPosition)
    {
        Module mod = GetModule();
        // Falls back to the screenshot module; if both are null, only the window hiding below
        // takes place.
        if (mod==null) mod = Game.GetSShotModule();

        if (!bShow)
        {
                // Hides every Window named ObjectNameWindow, compared case-insensitively.
                GameObject[] aWnd = GameObject.GetObjectsFromClass("Window");
                if (aWnd != null)
                {
                    for (int i=0; i<aWnd.length; i++)
                    {
                        if(aWnd[i].GetName().equalsIgnoreCase("ObjectNameWindow"))
                        {
                            ((Window)aWnd[i]).Hide();
                        }
                    }
                }
        }

            if (mod!=null)
            {
                GameObject[] obj = mod.GetObjectsInRadiusFromClass(
                    GetPosition(), fRadiusObjectNames,"MeshObject");
                if (obj!=null)
                {
                    for (int i=0; i<obj.length; i++)
                    {
                        ((MeshObject)obj[i]).ShowObjectName(bShow, bPosition, this);
                    }

                }
            }
    }

    /**
     * No mouse buttons are handled; the request is registered but every event is ignored.
     */
    public void OnInputMouseButton (int nButton, int nState)
    {
    }	

    
    // axis 0: horizontal, 1: vertical, 2: wheel
    void OnInputMouseAxis(int nAxis, int nDelta)
    {
	switch (nAxis)
 	{
            case 0:
                fRotH+=nDelta*m_fMouseSensitivity;
                break;
            case 1:
                fRotV+=nDelta*m_fMouseSensitivity;
                break;
	    case 2:
	 	Vector CameraPos = GetPosition();
		Vector Forward = GetForwardVector();
		GetLeftVector();
		// The wheel moves the camera nDelta units along the forward vector at once, instead of
		// waiting for OnPostUpdate.
		Forward.Mul(nDelta);
		CameraPos.Add(Forward);
		FromForwardUpPos(GetForwardVector(), Vector.Up, CameraPos);
	 	break;
	 		
	}
    }

// LASER STUFF
    LaserPointer cTestLaser = null;
    /**
     * The beam length and the trace length are both this range.
     */
    float fLaserRange = 15000.0f;
    /**
     * These offsets shift the beam start 5 units against the up vector and 10 units against the
     * forward vector from the camera position.
     */
    float fYCorrection=-5.0f;
    float fZCorrection=-10.0f;
    Module cLaserModule = null;
    boolean bLaserSingle = true;

    /**
     * A null module hides and deletes the beam; a non-null one creates the beam if none exists.
     */
    public void EnableLaser(Module cModLaser)
    {
        cLaserModule = cModLaser;
        if (cLaserModule != null)
        {
            ShowLaser();
        }
        else
        {
            HideLaser();
        }
    }

    void ShowLaser()
    {
        if(cLaserModule==null) return;
        
        // Created only once, so a later EnableLaser with a different module keeps the existing
        // beam.
        if(cTestLaser==null)
        {
            cTestLaser = Tools.CreateLaserPointer(cLaserModule,"LaserBeamRed", 1, fLaserRange, bLaserSingle);
            cTestLaser.PointForwardAttach(fLaserRange);
        }
    }
    /**
     * Scratch vectors reused on every frame so that UpdateLaser and LaserTrace allocate nothing.
     */
    Vector  l_vStart = new Vector();
    Vector  l_vEnd = new Vector();
    Vector  l_vUp = new Vector();
    Vector  l_vLeft = new Vector();
    Vector  l_vFd = new Vector();
    Vector  l_vDir = new Vector();
    String sObstacleName = null;
    /**
     * Amplitudes of the sideways and vertical beam wobble; with fSinMul2 at 0 there is no vertical
     * wobble.
     */
    float fSinMul1 = 0.2f;
    float fSinMul2 = 0.0f;

    void UpdateLaser()
    {
        if(cLaserModule==null)return;

        if(cTestLaser==null)
            return;

        // With amplitude 0.2, the start sways up to 0.2 units left or right, five radians per unit
        // of module time.
        float fSin1 = fSinMul1 * (float)Math.sin(cLaserModule.GetTime()*5);
        float fSin2 = fSinMul2 * (float)Math.sin(cLaserModule.GetTime()+0.2f);

        GetPosition(l_vStart);
        GetUpVector(l_vUp);
        l_vUp.Mul(fYCorrection);
        l_vStart.Add(l_vUp);

        // Copied with Set, because LaserTrace returns its own reused field.
        l_vEnd.Set(LaserTrace());

        GetLeftVector(l_vLeft);
        l_vLeft.Mul(fSin1);
        l_vStart.Add(l_vLeft);

        GetUpVector(l_vUp);
        l_vUp.Mul(fSin2);
        l_vStart.Add(l_vUp);

        GetForwardVector(l_vFd);
        l_vFd.Mul(fZCorrection);
        l_vStart.Add(l_vFd);

        l_vDir.Set(l_vEnd);
        l_vDir.Sub(l_vStart);
        // The beam range is set to the distance from start to end, so the beam ends exactly at the
        // traced point.
        cTestLaser.UpdateRange(l_vDir.Len());

        GetUpVector(l_vUp);
        l_vDir.Normalize();
        l_vUp.Normalize();
        cTestLaser.FromUpForwardPos(l_vUp, l_vDir, l_vStart);
    }
        
    /**
     * Deletes the beam but keeps cLaserModule, so ShowLaser can recreate the beam later.
     */
    void HideLaser()
    {
        if(cTestLaser==null) return;
        cTestLaser.delete();
        cTestLaser = null;
        sObstacleName = null;
    }

    boolean IsLaserEnabled()
    {
        if(cLaserModule==null) return false;
        if(cTestLaser==null) return false;
        return true;
    }

    Vector l_vLTStart = new Vector();
    Vector l_vLTEnd = new Vector();

    /**
     * Returns the full-range end point, position minus forward times fLaserRange, in the shared
     * l_vLTEnd field. On the way it traces terrain, trees and objects and records the name of any
     * object that the trace hits.
     */
    Vector LaserTrace()
    {
        GetPosition(l_vLTStart);
        GetForwardVector(l_vLTEnd);
        l_vLTEnd.Mul(-fLaserRange);
        l_vLTEnd.Add(l_vLTStart);

        float fDist = 1e10f;
        Collision stCollTerrain = cLaserModule.TraceTerrain(l_vLTStart, l_vLTEnd);
        if(stCollTerrain != null)
            fDist = stCollTerrain.fDistance;

        Collision stCollTrees = cLaserModule.TraceTrees(l_vLTStart, l_vLTEnd);
        if(stCollTrees != null && stCollTrees.fDistance < fDist)
        {
            fDist = stCollTrees.fDistance;
        }

        // Reset on each trace so that it names only an object hit by this trace; it is set even
        // when terrain or trees are closer.
        sObstacleName = null;
        Collision stCollObjects = cLaserModule.TraceObjects(l_vLTStart, l_vLTEnd);
        if(stCollObjects != null)
        {
            if(stCollObjects.fDistance < fDist)
                fDist = stCollObjects.fDistance;
            if(stCollObjects.Obstacle != null)
                sObstacleName = new String(stCollObjects.Obstacle.GetName());
        }

        return l_vLTEnd;
    }


    public void SGLoadChunk (FileChunk cParentFC)
    {
	FileChunk.Log("[FreeCamera.SGLoadChunk]\n");

	FileChunk cFC = GameObject.LoadChunk (cParentFC);
	// Fields are read only when the chunk ID matches, in exactly the order SGSaveChunk writes
	// them; the chunk is deleted either way.
	if (cFC.GetID() == ESGChunks._CHK_FREE_CAMERA) {
	    super.SGLoadChunk (cFC);

	    target= (MeshObject)cFC.LoadObjectRef ();   
	    iFwd= cFC.LoadInt ();  
	    iSide= cFC.LoadInt ();  
	    iRotZ= cFC.LoadInt ();  
	    iFOV= cFC.LoadInt ();  	
	    fRotH= cFC.LoadFloat ();   
	    fRotV= cFC.LoadFloat ();   
	    fRotZ= cFC.LoadFloat ();   
	    fSpeed= cFC.LoadFloat ();   
	    fFOV= cFC.LoadFloat ();   
	    m_fMouseSensitivity= cFC.LoadFloat ();   

	    fAddSpeedX= cFC.LoadFloat ();   
	    fAddSpeedZ= cFC.LoadFloat ();   
	    fAddSpeedDelta= cFC.LoadFloat ();   

	    fAddRotV= cFC.LoadFloat ();   
	    fAddRotH= cFC.LoadFloat ();   
	    fAddRotDelta= cFC.LoadFloat ();   
	    
	    bShiftL= cFC.LoadBool ();  
	    bShiftR= cFC.LoadBool ();  
	    bControlL= cFC.LoadBool ();  
	    bControlR= cFC.LoadBool ();  
	}
	cFC.delete ();
    }


    public void SGSaveChunk (FileChunk cFCParent)
    {
	FileChunk.Log("[FreeCamera.SGSaveChunk]\n");

	// The base camera data is written first, then these fields in the order that SGLoadChunk reads
	// them.
	FileChunk cFC = GameObject.NewChunk (ESGChunks._CHK_FREE_CAMERA ,cFCParent);
	super.SGSaveChunk (cFC);

	cFC.SaveObjectRef (target);
	cFC.SaveInt (iFwd);
	cFC.SaveInt (iSide);
	cFC.SaveInt (iRotZ);
	cFC.SaveInt (iFOV);
	cFC.SaveFloat (fRotH);
	cFC.SaveFloat (fRotV);
	cFC.SaveFloat (fRotZ);
	cFC.SaveFloat (fSpeed);
	cFC.SaveFloat (fFOV);
	cFC.SaveFloat (m_fMouseSensitivity);

	cFC.SaveFloat (fAddSpeedX); 
        cFC.SaveFloat (fAddSpeedZ); 
        cFC.SaveFloat (fAddSpeedDelta);
	
	cFC.SaveFloat (fAddRotV); 
        cFC.SaveFloat (fAddRotH); 
        cFC.SaveFloat (fAddRotDelta);

	cFC.SaveBool (bShiftL);
	cFC.SaveBool (bShiftR);
	cFC.SaveBool (bControlL);
	cFC.SaveBool (bControlR);
	cFC.delete ();
    }
}
