/**
 * Wraps an engine mesh object. Most members are native bindings for meshes, skins, animation,
 * element transforms, particle physics, materials, effects and particle or element state
 * messaging. The Java code adds thin overloads that fill in default arguments, or that store a
 * name in MeshName or SkinName and then call the no-argument native form. It also lazily builds a
 * name tooltip, projected from the mesh's world extents onto the screen, which is created in
 * ShowObjectName and torn down in OnDestroy. SGSaveChunk and SGLoadChunk write and read the same
 * fields in the same order. The bForceSG field decides, on both sides, whether element data is
 * included.
 */
public class MeshObject extends GroupObject {
	
	/**
	 * When true, OnCreate copies it into bSG, and SGSaveChunk and SGLoadChunk also write and read
	 * element data through SaveMeshElements and LoadMeshElements.
	 */
	public boolean 	bForceSG = false;
	public boolean  bPrecacheMesh = false;
	
	/**
	 * Default mesh path, kept in MeshName until a LoadMesh or LoadMeshWithSkin overload with a
	 * name replaces it.
	 */
	public String 	MeshName = "data/interface/Wykrzyknik.3da";
	public int 		MorphType = 0;
	public String 	MorphTargetName;
	
	/**
	 * Written by SetSkin(String) and SetSkinLeavePrevious(String) just before they call their
	 * argument-less native counterparts.
	 */
	public String 	SkinName = null;
	
	public float 	m_TimeToLive = 0;
	
	native 			void 	LoadMesh(); // No args
	         		 /**
	         		  * The assignment must come before the call, because the native LoadMesh takes
	         		  * no argument and this overload's only addition is setting MeshName.
	         		  */
	         		 void 	LoadMesh( String sMeshName )
	{ 
		MeshName = sMeshName; // Set mesh name & load mesh...
		LoadMesh();
	}
	
	native			void 	LoadMeshWithSkin(String sSkinName);
	         		 /**
	         		  * Sets MeshName and then loads through the native form, which receives only
	         		  * the skin name as an argument.
	         		  */
	         		 void 	LoadMeshWithSkin( String sMeshName, String sSkinName )
	{ 
		MeshName = sMeshName; // Set mesh name & load mesh...
		LoadMeshWithSkin(sSkinName);
	}
	
	
	native 		boolean LoadTargetMorphMesh(String sMorphTargetName, boolean bKeepOld);
						
	public native void 	PhysicsSetParticlePos(int nParticle, Vector vPos);
	public native void 	PhysicsParticlesResetForces();
	
	public native void 	UpdateAnimations();
	
	native void ApplyMorphInSphere(Vector vCenter, float fRadius, float fWeight, boolean bRelative);
	native void ApplyMorphToAllVertices(float fWeight, boolean bRelative);
	
	native int 	GetMorphWeightTableSize();
	native byte[] GetMorphWeightTable();
	native boolean SetMorphWeightTable(byte[] abWeights);
						
	public native void 	SetMeshVisibilityRange(float fBlendStart, float fRange);
	public native void 	SetMeshCullSizeEnable(boolean bEnable);
	public native void 	SetMeshMaterialAmbient(float fRed, float fGreen, float fBlue);
	public native void 	SetMeshAttribute4f(float x, float y, float z, float w);
	public native float GetMeshSize();
	native void 	GetMeshExtents(Vector vMin, Vector vMax);
	native void 	GetMeshExtentsInWorld(Vector vMin, Vector vMax);
	native void 	GetElementExtentsInWorld(Vector vMin, Vector vMax, int iElement);
	native void 	GetElementExtentsLocal(Vector vMin, Vector vMax, int iElement);
	native void	GetScreenExtents(Camera pCam, Vector vMin, Vector vMax);
	native void	GetScreenExtents(Camera pCam, Vector vMin, Vector vMax, int iElement);
	
	public final native void 	AttachChild(ControlObject pChild, String sElementName);
	public final native void 	AttachChildAndKeepWorldPos(ControlObject pChild, String sElementName);
	public final native void 	AttachChild(ControlObject pChild, int iElement);
	public final native void 	AttachChildAndKeepWorldPos(ControlObject pChild, int iElement);
	
	public final native void 	SetEllipsoid(float fX, float fY, float fZ);
	public final native Vector 	GetEllipsoid();
	public final native void 	SetEllipsoidNoExtents(float fX, float fY, float fZ);
	public final native void 	SetExtents(Vector bmin, Vector bmax);
	
	public native boolean InitAnimSeqStr( String sAnimSeq );
	public native boolean InitAnimSeqFile( String sFileName );
	public native boolean InitAnimSeq( String sName, int nStart, int nEnd );
	
	// Find subanimation by name. If subanim name is not specified, looks for base animation
	public native int 	GetAnimID( String anim_name, String sub_anim_name );
	
	// Find subanimation by name. If subanim name is not specified, looks for base animation
	public native int 	GetAnimID( int iUserAnimID, String sub_anim_name );		
	
	// use GetAnimID() function in player code to get the id of the sub anim
	public native int GetAnimID( int nBaseAnimID, int nSubAnimID );
	
	public native String GetAnimName( int nBaseAnimID );
	
	// Sets a given sub-anim as the id specified in nUserID
	public native void SetUserSeqID(String anim_name, int nUserID);
	public native String GetAnimNameForUserSeqID(int nUserAnimID );
	
	public native void SetAnimBlock(String anim_name, boolean block);
	
	// Get the number of frames of the currently playing anim
	public native float GetNumFrames();
	
	public native int PlayAnim( int nAnimID, int nLoops );
	public native int PlayAnimAtTime( int iAnim, float fTimeToAnim );
	public native int PlayAnimAtTime(String anim_name, String subanim_name, float fTimeToAnim );
	/**
	 * Passes "" as anim_name, so sSeqName goes into the subanim_name slot of the three-argument
	 * native overload.
	 */
	public int PlayAnimAtTime( String sSeqName, float fAnimTime )
	{
		return PlayAnimAtTime("", sSeqName, fAnimTime);
	}
	
	public native int PlayAnim(String anim_name, String subanim_name, int nLoops);
	
	/**
	 * Like the PlayAnimAtTime wrapper, this sends an empty base name and puts sSeqName in the
	 * sub-animation slot.
	 */
	public int PlayAnim( String sSeqName, int nLoops )
	{
		return PlayAnim("", sSeqName, nLoops);
	}
	
	/**
	 * Each call redefines a sequence under the fixed name "seq0" over frames nStart to nEnd, then
	 * plays it with a loop count of 1. The results of InitAnimSeq and PlayAnim are not passed on.
	 */
	public void PlayAnimSeq( int nStart, int nEnd )
	{
		InitAnimSeq("seq0", nStart, nEnd);
		PlayAnim("", "seq0", 1);
	}
	
	public native void SetFrame( float fFrame, int index );
	public native void SetFrame( String sSequenceName, float fFrame, int index );
	public native void SetFrame( int sSequenceID, float fFrame, int index );
	public native int GetFirstFrame( int sSequenceID );
	public native int GetLastFrame( int sSequenceID );
	
	public native boolean IsPlaying( String name )	;		       
	public native boolean IsPlaying( int UserSeqID )	;		       
	
	public native void StopAnim( String sSequenceName );
	public native void StopAnim( int sSequenceID );
	public native void StartAnim( String sSequenceName );
	public native void StartAnim( int sSequenceID );
	public native void SetAnimLength( String sSequenceName, float fSeconds );
	public native float GetAnimLength( String sSequenceName );
	public native float GetAnimLength( int nBaseSequenceID );
	public native void SetAnimFreq( String sSequenceName, float fFreq );
	public native void SetAnimFreq( int sSequenceID, float fFreq );
	public native float GetAnimFreq( String sSequenceName );
	public native float GetAnimFreq( int sSequenceID );
	public native void SetAnimMorphTime( String sElemname, float fTime, boolean bPlayByItself );
	public native void SetAnimMorphTime( int iElem, float fTime, boolean bPlayByItself );
	public native float GetAnimMorphTime( String sElemName );
	public native float GetAnimMorphTime( int iElemName );
	/**
	 * Defaults bPlayByItself to false for a named element.
	 */
	public void SetAnimMorphTime(String sElemname, float fTime)
	{
		SetAnimMorphTime(sElemname, fTime, false);
	}
	/**
	 * Uses an empty element name and sets bPlayByItself to true, unlike the two-argument form.
	 */
	public void SetAnimMorphTime(float fTime)
	{
		SetAnimMorphTime("", fTime, true);
	}

	public native void SetElementAnimType( int iElem, byte eAnimType, boolean bInverse);
	//ANIM_NONE	(0)	/* static part	*/
	//ANIM_X		(1)	/* rotate around X */
	//ANIM_Y		(2)	/* rotate around Y axis */
	//ANIM_Z		(3)	/* rotate around Z axis */
	//ANIM_INV_X	(4)	/* rotate around -X */
	//ANIM_INV_Y	(5)	/* rotate around -Y */
	//ANIM_INV_Z	(6)	/* rotate around -Z */
	
	public native boolean IsBiped();
	
	/* rotate elements AROUND given pivot point by given angle. Rotation happens around vector vAxis */	
	public native void RotateElementWithAnim(int iElem, Vector vAxis, float fAngle, boolean bLocal);
	/**
	 * Defaults bLocal to false.
	 */
	public void RotateElementWithAnim(int iElem, Vector vAxis, float fAngle)
	{
		RotateElementWithAnim(iElem, vAxis, fAngle, false);
	}	
	
	public native void SetAnimType( byte AnimType, byte Axis, boolean bInverse );
	public native void SetBoneOrientation( byte AnimType, Vector A, Vector B );
	public native void BoneRotate( byte AnimType, Vector vAxis, float fAngle, boolean bAtParent );
	/**
	 * Defaults bAtParent to false.
	 */
	public void BoneRotate( byte AnimType, Vector vAxis, float fAngle)
	{
		BoneRotate(AnimType, vAxis, fAngle, false);
	}

	public native Vector GetBoneDirVector( byte AnimType );
	public native Vector GetBonePerpVector( byte AnimType );
	public native Vector GetBoneJointPos( byte AnimType );
	public native byte GetBoneIDFromMeshElem( int nMeshElement );
	public native int GetMeshElemFromBoneID( byte BoneID );

	public native void PhysicsCreate(float fTensionFactor);	
	public native void PhysicsCreate(int particles, float fTensionFactor);	
	public native void PhysicsCreate(int particles, String targets0gpl, float TensionFactor);
	public native void PhysicsOn();	
	public native void PhysicsOff();	
	public native void PhysicsHit(byte numPart, Vector hitWorldPos, Vector hitWorldDir, float force, float range);	
	public native void PhysicsDirExplosion(Vector hitWorldPos, Vector hitDir, float force, float range, float dirForce);	
	public native void PhysicsExplosion(Vector hitWorldPos, float force, float range, float timeRange);
	public native void ParticlePhysicsHit(Vector hitWorldPos, Vector hitWorldDir, float force, float range);
	public native void PhysicsSetParticleForce(int nParticle, Vector vForce, float fTime);
	public native void PhysicsSetParticleInstantVelocity(int nParticle, Vector vVelocity);
	public native void PhysicsShiftParticles(Vector vShift);
	public native Vector PhysicsGetParticleSpeed(int nParticle);
	public native Vector PhysicsGetAvgParticleSpeed(int nParticle);
	public native Vector PhysicsGetAvgParticleAccel(int nParticle);
	public native boolean PhysicsParticlePosInited();
	public native Vector PhysicsGetParticlePos(int nParticle);
	public native void PhysicsSetParticleOrientation(int nParticle, Vector vFrom, float nRadSpeed, float fSpringPower);
	public native void PhysicsClearParticleOrientation(int nParticle);
	public native void PhysicsSetParameterFloat(int nParam, float fValue);
	public native void PhysicsSetParticleParameterFloat(int nParticle, int nParam, float fValue);
	public native void PhysicsSimulate(); // Wywoluje PhysicsMoved()
	public native void PhysicsRecord();
	public native void PhysicsRecord(int nRecord);
	public native int PhysicsGetRecordData(); // Ptr to record data
	public native void PhysicsPlay(float fSpeed, boolean bLoop);
	/**
	 * Collision callback for particle or rigid-body contacts. This base version ignores its
	 * arguments and only calls GameObject.CrashLogTest with an empty string, so any real response
	 * has to come from an override.
	 */
	public void OnCollisionParticleRigidBody(MeshObject pObstacle, int nBone, Vector vForce, Vector vPos)
	{
		GameObject.CrashLogTest("");
	}
	
	public native void SetRigidBodyCollisionResponse(int nResponse);
	public native void SetRigidBodyCollisionNotifyFlags(int nFlags); // Jaka kolizja ma wywolywac callback - hit, block, touch
	public native void ClearRigidBodyCollisionNotifyFlags(int nFlags);
	public native int  GetRigidBodyCollisionNotifyFlags();

	// Debug functions
	public native void ShowCoarseBox(boolean bShow);
	public native void ShowElementBoxes(boolean bShow);
	public native void MoveElementBoxSide(int nElement, int nSide, float fMoveVal);

	public native void SetLighting(boolean b);
	public native void SetFacingTowardsObserver( boolean bNewFaceToCamera );
	public native void SetAlwaysOnTop( boolean bNewAlwaysOnTop );

	// Check file extension!
	public native void 	SetSkinElement(String TexName, int nElem);
	public native String 	GetSkinElement(int iElem);
	public native boolean 		SetSkin();
	public boolean 				SetSkin(String sSkinName) { SkinName = sSkinName; return SetSkin(); }
	public native boolean 		SetSkinLeavePrevious();
	public boolean 				SetSkinLeavePrevious(String sSkinName) { SkinName = sSkinName; return SetSkinLeavePrevious(); }
	public native String 		GetSkin(); // Get path + skin name where are textures

	public native void 	PreloadSkin(String sSkinName);
	public native void 	UnloadSkin(String sSkinName);
	public native int 	GetNumMaterials();
	public native String[] GetMaterials(int iMaterial);
	public native void 	SetMaterialCulling(int iMaterial, int iCW);
	public native int 	GetMaterialCulling(int iMaterial);
	public native int 	GetElementID( String sElementName );
	public native String 	GetElementName( int iElement );
	public native String 	GetMeshElementNameAttachedTo();
	public native Vector 	GetElementPos( int iElement );
	public native boolean GetElementPos( int iElement, Vector vPos );
	public native Vector 	GetElementLocalPos( int iElement );
	public native boolean GetElementLocalPos( int iElement, Vector vPos );
	public native void 	SetElementLocalPos( int iIndex, Vector vPos );
	public native Vector 	GetElementForwardVector( int iElement );
	public native Vector 	GetElementLeftVector( int iElement );
	public native Vector 	GetElementUpVector( int iElement );
	public native Vector 	GetElementLocalForwardVector( int iElement );
	public native Vector 	GetElementLocalLeftVector( int iElement );
	public native Vector 	GetElementLocalUpVector( int iElement );
	public native void 	SetElementLocalForwardVector( int iElement, Vector vForward );
	public native void 	SetElementLocalLeftVector( int iElement, Vector vLeft );
	public native void 	SetElementLocalUpVector( int iElement, Vector vUp );
	public native int 	GetElementsNumber();
	public native void 	RotateElement(int iElement, Vector vAxis, float fAngle);
	public native void 	RotateElementWithChildren(int iElement, Vector vAxis, float fAngle);
	public native void 	FromUpForwardPosElement(int iElement, Vector vUp, Vector vForward, Vector vPos);
	public native void 	FromUpForwardPosElementWorld(int iElement, Vector vUp, Vector vForward, Vector vPos);
	public native void 	ElementSetWorldMatrixFromQuatPos(int iElement, Vector vAxis, float fAngle, Vector vPos);
				     
	/**
	 * Works on two objects in a fixed order: first the child's pivot is moved to its own element
	 * iChildLocalElem, then the child is attached to this mesh's element iParentElem through the
	 * int overload of AttachChild.
	 */
	public void 		 		AttachChildElemToElem(int iParentElem, MeshObject pChild, int iChildLocalElem)
	{
		// set pivot point at the element
		pChild.SetPivotPointFromElement(iChildLocalElem);
		AttachChild(pChild, iParentElem);
	}

	public native void SetPivotPointFromElement(int iElement);
	
	public native void EnableRendering(boolean bEnable);
	public native void EnableRendering(int nRenderFlag, boolean bEnable);
	public native boolean IsRenderable();
	public native void DisableRenderingAllViews();
	public native Vector PointLocalToWorld(int iElement, Vector vPoint);
	public native Vector PointWorldToLocal(int iElement, Vector vPoint);
	public native Vector VectorLocalToWorld(int iElement, Vector vPoint);
	public native Vector VectorWorldToLocal(int iElement, Vector vPoint);
	
	public native void SetTraceCollType(int iType);
	
	/*
	world dynamic collision flags
	IMPORTANT: Trace collision types also need these defines!
	#define OBST_TYPE_NONE			0
	#define OBST_TYPE_STATIC		1		// static mesh obstacle
	#define OBST_TYPE_DYNAMIC		0x0002	// game object obstacle, like monster, weapon etc.
	#define OBST_TYPE_BSP			0x0004	// bsp, tree, terrain ... obstacles (all world geometry)
	#define OBST_TYPE_TRANSP		0x0008	// disable transparent objects from visibility traces by default
	#define OBST_TYPE_CLASS1		0x0010	// special object class 1 - player
	#define OBST_TYPE_CLASS2		0x0020	// special object class 2
	#define OBST_TYPE_CABIN_CLASS	0x0040	// trees, bushes, etc, - a lot of 3d clip boxes is negative for obstacles 
	*/
	
/**
	Przeszukuje kolejne ID elemenow o podanym mask'u
	zwraca znalezione ID w wektorze
	
	Mask powinien zwykle byc w postaci 'maska??'
/**/
	public java.util.Vector GetElementsWithMask(String sMask)
	{
		// Starts with capacity 0 and grows as matches are added.
		java.util.Vector		vID = new java.util.Vector(0);
		int						nID = 0;
		String					sElemName = null;
	
		// checking elements named 'sMask' ...
		nID = GetElementID( sMask );
		// -1 from GetElementID means no element has that name, so only real IDs are collected.
		if( nID != -1 ) {
			vID.addElement( new Integer( nID ) );
		}
	
		// ... and elements named 'sMask' followed by an index (zero-padded below 10)
		for(int i = 0; i < 200; i++) {
			// Builds the probe name from the mask and the index, zero-padded below 10. For
			// example, mask "door" gives "door03" for i=3, "door12" for i=12 and "door150" for
			// i=150. Only indices 0 to 199 are tried, so this is 200 lookups plus the exact-name
			// one. A name such as "door200" is never found, and "door3" without padding is not
			// matched.
			sElemName = new StringBuffer(String.valueOf(sMask)).append( i < 10 ? "0" : "" ).append(i).toString();
		
			nID = GetElementID(sElemName);
			if( nID != -1 ) {
				vID.addElement( new Integer( nID ) );
			}
		}
		
		// Returns null instead of an empty vector when nothing matched, so callers must check for
		// null. Otherwise the IDs come in probe order: the exact name first, then ascending
		// indices.
		return vID.size() == 0 ? null : vID;
	}

	public native void 	SetLODCoeff(float fCoeef);
	public native float 	GetLODCoeff(); 
	public native void 	SetLODMeshSize(float fSize); 
	public native float 	GetLODMeshSize(); 
	public native int 	GetBestLOD(); 
	public native void	SetBestLOD(int iCurrentLOD); 

	// debug
	public native int LoadStamp();

	// teleport related
	public native int FindPortalForDoor(int nDoor);

	native int AttachSound(int iLinkElemNum, String sSampleRId);
	native int AttachSound(int iLinkElemNum, String sSampleRId, float fMinDistance, float fMaxDistance);

	final native boolean CutBodyPart(byte eBodyPart, boolean bPhysicsJoint);
	final native boolean UnCutBodyPart(byte eBodyPart, boolean bPhysicsJoint);
	final native void HideElementsByMask(boolean bHide, String sMask);
	final native boolean HideElement(int iElement);
	final native boolean UnhideElement(int iElement);
	final native boolean IsElementHidden(int iElement);
	final native boolean EnableCollisionsElement(int iElement, boolean bEnable);
	final native boolean IsBodyPartCutted(byte eBodyPart);
	final native boolean HasBodyCuttedParts(); // true if mesh has some parts cutted

	public native void CopyElementsPosition(MeshObject pTarget); // Kopiuju wszystkie iElementy jednego meshu do drugiego

	public native void CopyParticleState(MeshObject pTarget); // Kopiuje lokalny stan particli komunikuje meshowi predkosci i pozycje (uzywane przez clienty)
	public native void MessagePackParticleState(); //  Wpycha stan particli do kanalu wysylki
	public native boolean MessageUnPackParticleState(); // Pobiera stan tablic wierzcholkow z chanella wysylki do particli
	public native boolean ApplyReceivedParticleState();

	public native void ReplicateParticleState(); // Wsadza pos+vel predkc do particli (uzywane przez clienty)
	public native void ForceParticleSimulate(); // Wymuszenie przeliczenia particli

	public native void MessagePackElementsPosition(); //  Wpycha pozycje wierzcholkow do kanalu wysylki
	public native boolean MessageUnPackElementsPosition(); // Pobiera stan tablic wierzcholkow z chanella wysylki do particli
	public native boolean ApplyReceivedElementsPosition();

	void OnCreate()
	{
		// Only a true value is copied, so when bForceSG is false, bSG keeps whatever it already
		// holds.
		if (bForceSG) {
			bSG = bForceSG; // saving it - forcing
		}

		// Every creation sets physics type 0 and turns physics off. Subclasses that call
		// super.OnCreate inherit this.
		SetPhysicsType(0);
		SetPhysicsActive(false);
	}

	/**
	 * Created on the first ShowObjectName call that passes the Game.bCanShowObjectNames check, and
	 * released in OnDestroy. While it is null, no tooltip exists.
	 */
	Window	wndToolTip = null;
	/**
	 * Handle returned by AddTexture for the tooltip background, passed to SetTexture with the full
	 * 0 to 1 rectangle.
	 */
	int		nWndToolTipTex = 0;
	
	/**
	 * Builds the tooltip window inside the info-sprites module, places it at the origin, and sizes
	 * it to the text plus a margin of 2 on each side. For example, text measuring 40 by 12 gives a
	 * window of 44 by 16. ShowObjectName later resizes and positions it.
	 */
	void CreateObjectNameWnd()
	{
		float fToolTipMargin = 2.0f;
		String sText = GetTextToShow();
		
		wndToolTip = (Window)FreeCamera.GetInfoSpritesModule().CreateObject("Window");		
		wndToolTip.SetModule(FreeCamera.GetInfoSpritesModule());
		wndToolTip.SetName("ObjectNameInfoWindow");		
		nWndToolTipTex = wndToolTip.AddTexture("data\\interface\\TooltipBackground.png", true, true);
		wndToolTip.SetTexture(nWndToolTipTex, new Rect(0.0f, 0.0f, 1.0f, 1.0f));
		wndToolTip.SetPos(Vector.Zero);

		wndToolTip.ProcessMouse(false);
		FreeCamera.GetInfoSpritesModule().AddSprite(wndToolTip);

		wndToolTip.MoveTop();
		wndToolTip.SetTextPosFlags(ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_MIDDLE);
		wndToolTip.SetFont("MSSansSerif12");
		wndToolTip.SetTextColor(1.0f, 1.0f, 1.0f, 1.0f);

		// The text is measured only after the font is set, so the extent matches MSSansSerif12.
		Vector vTextSize = wndToolTip.GetTextExtent(sText);

		wndToolTip.DisplayText(sText);

		vTextSize.fX += 2.0f * fToolTipMargin;
		vTextSize.fY += 2.0f * fToolTipMargin;

		wndToolTip.SetSize(vTextSize);
	}

	/**
	 * Returns "NONAME " (with a trailing space) for an empty name, and the name itself otherwise.
	 * GetName() must not return null, or length() throws.
	 */
	String GetTextToShow()
	{
		String sText = null;
		
		if (GetName().length() == 0)
		{
			sText = ("NONAME ");
		}
		else
		{
			sText = GetName();
		}
		return sText;
	}

	/**
	 * Runs in stages. If names are globally disabled, it hides any existing window and returns. If
	 * no window exists yet, the call only creates it and returns without positioning or showing
	 * it, so the tooltip first appears on a later call. After that, each call hides it, or
	 * projects, resizes and places it.
	 */
	void ShowObjectName(boolean bShow, boolean bShowPosition, Camera cCamera)
	{
		if (!Game.bCanShowObjectNames)
		{
			if(wndToolTip != null)
				wndToolTip.Hide();

			return;
		}
		
		if (wndToolTip == null)
		{
			CreateObjectNameWnd();
			return;
		}
		
		if (!bShow)
		{
			wndToolTip.Hide();
		}
		else
		{
			// With no module, the window is left in whatever state it already had.
			if (GetModule() == null)
				return;

			Vector vMinExtent = new Vector();
			Vector vMaxExtent = new Vector();
			
			GetMeshExtentsInWorld(vMinExtent, vMaxExtent);

			// Min plus max, halved on the next line, gives the centre of the world bounding box.
			// For example, min (0,0,0) and max (2,4,6) give the sum (2,4,6) and the centre
			// (1,2,3).
			Vector vObjectExtent = vMinExtent.Add2(vMaxExtent);

			Vector vPosOnScreen = cCamera.PointToScreenClampToFrustum(vObjectExtent.Mul2(0.5f));

			// A projected coordinate exactly equal to 0 or to the screen width or height is
			// treated as off-screen, and the tooltip is hidden. Because the test is exact float
			// equality, only points landing precisely on an edge value are caught.
			if ((vPosOnScreen.fX == 0) || (vPosOnScreen.fY == 0) || (vPosOnScreen.fX == GameObject.GetScreenWidth()) ||(vPosOnScreen.fY == GameObject.GetScreenHeight()))
			{
				wndToolTip.Hide();
				return;
			}

			String sText = null;

			if (bShowPosition)
			{
				// With bShowPosition, the name is followed by a space and the position's
				// toString() text.
				sText = new StringBuffer(String.valueOf(GetTextToShow())).append(" ").append(GetPosition().toString()).toString();
			}
			else 
			{
				sText = GetTextToShow();
			}

			// The window is measured and resized on every call, because the text can change from
			// frame to frame, for example when the position is appended.
			Vector vTipSize = wndToolTip.GetTextExtent(sText);

			Vector vDisplayPos = new Vector(vPosOnScreen);

			wndToolTip.SetSize(vTipSize);
			wndToolTip.DisplayText(sText);

			// Centres the tooltip on the projected point. For example, the point (400,300) with a
			// tip of 80 by 20 gives a top-left corner of (360,290).
			vDisplayPos.fX -= vTipSize.fX / 2;
			vDisplayPos.fY -= vTipSize.fY / 2;

			// Only the centred top-left Y is checked against the bottom edge. X is not tested
			// here, so a tooltip can extend past the left or right edge.
			if (vDisplayPos.fY < GameObject.GetScreenHeight())
			{
				wndToolTip.SetPos(vDisplayPos);
				wndToolTip.Show();
			}
			else
			{
				wndToolTip.Hide();
			}
		}
	}

	/**
	 * Half-open bounds: 0 is inside and the width or height is outside. With a width of 800, x=799
	 * is on screen and x=800 is not.
	 */
	boolean IsPointOnScreen(Vector vScreenPoint)
	{
		if ((vScreenPoint.fX >= 0) && (vScreenPoint.fX < GameObject.GetScreenWidth())
			&& (vScreenPoint.fY >= 0) && (vScreenPoint.fY < GameObject.GetScreenHeight()))
		{
			return true;
		}
		return false;
	}


	/**
	 * Casts a ray from the camera through screen pixel (iXPos, iYPos) and returns the first
	 * obstacle hit, but only if it is a MeshObject.
	 */
	MeshObject CheckForObjectsOnScreen(int iXPos, int iYPos, Camera cCamera )
	{
		Module mod = GetModule();
		if (mod == null)
			return null;

		Vector vStart = GetOnScreenPoint(cCamera, iXPos, iYPos);

		Vector vScreenVector = GetOnScreenVector(cCamera, iXPos, iYPos);
		Vector vEnd = new Vector(vScreenVector);
		// The ray end is start + direction × 100000, so the reach is 100000 times the length of
		// the direction vector returned by GetOnScreenVector.
		vEnd.Mul(100000);

		vEnd.Add(vStart);
		
		Collision col = TraceObjects(vStart, vEnd);
		
		// Returns null for no collision, for a collision without an obstacle, and for an obstacle
		// that is not a MeshObject.
		if (col != null && col.Obstacle != null)
		{
			if (col.Obstacle instanceof MeshObject)
				return (MeshObject)col.Obstacle;
			else
				return null;
		}
		else
		{
			return null;
		}
	}

	void OnDestroy()
	{
		// The base class is torn down first. If a tooltip exists, its textures are released, its
		// sprite is removed from the info-sprites module, and then the window itself is deleted.
		super.OnDestroy();

		if (wndToolTip != null)
		{
			wndToolTip.ReleaseTextures();
			FreeCamera.GetInfoSpritesModule().RemoveSprite(wndToolTip);
			wndToolTip.delete();
		}
	}

	// replace element's material
	public native boolean ReplaceMaterial(String sOldMaterial, String sNewMaterial);
	public native boolean ReplaceMaterialOnElement(String pcMeshElement, String sOldMaterial, String sNewMaterial);
		
	// zmiana oryginalnych materialow - dobre do efektow itp
	// bo te nie sa resetowane
	// 0 - scale
	// negatywne liczby - specjalne oznaczenia
	// -1 - material mapy
	// -2 - vol fogu
	public native boolean ReplaceOriginalMaterial(int iMaterial, String sNewMaterial);
	public native boolean ReplaceOriginalMaterial(int iMaterial, int iNewMaterial);
	
	public native boolean ReplaceOriginalMaterialOnElement(int iElement, String sOldMaterial, String sNewMaterial);
	public native boolean ReplaceOriginalMaterialOnElement(int iElement, int iOldMaterial, String sNewMaterial);
	
	// Cube mapping - use for a box mesh
	public native void SetCubeMapRanges(float fInnerRadius, float fOuterRadius); // 0 outrad -> autoradius
	public native void SetCubeMapLODSource(MeshObject pSourceMesh);
	public native void SetCubeMapOneFace(boolean bOneFace);
	
	public native void SetReflectionObject(MeshObject pReflectionMesh);// floor mesh for now
	
	public void LoadSkin(FileName cSkinFile)
	{
		// Parses the skin file into a linked list of keywords and walks it with GetNext. If
		// parsing returns null, nothing is applied.
		ParseKeyword Root = GameObject.ParseFile(cSkinFile.toString());
		
		if (Root != null)
		{
			ParseKeyword cK = Root;
			
			while (cK != null)
			{
				// A "Material" entry swaps the material named in parameter 0 for the one in
				// parameter 1. A "HideElement" entry looks up the element by the name in parameter
				// 0. Any other keyword is skipped.
				if (cK.Equals("Material"))
				{
					ReplaceMaterial(cK.GetSParam(0), cK.GetSParam(1));
				}
				else
				if (cK.Equals("HideElement"))
				{
					int nElem = GetElementID(cK.GetSParam(0));
					
					HideElement(nElem);					
				}
			
				cK = cK.GetNext();
			}
			// The parsed list is deleted only after the whole walk, and only on the path where
			// parsing succeeded.
			Root.delete();
		}
	}
	
	
	public void Disappear(ControlObject cDestinationObj)
	{
		// The base class handles the move first, and then this mesh stops rendering. Appear below
		// mirrors this and turns rendering back on.
		super.Disappear(cDestinationObj);
		EnableRendering(false);
	}
	
	public void Appear(ControlObject cDestinationObj)
	{
		super.Appear(cDestinationObj);
		EnableRendering(true);
	}
	
	////////////////////////////////////////
	// brittle glass effect
	public final native void FXBrokenGlass_SetDefaultGravity(Vector vGravity);
	public final native void FXBrokenGlass_SetGlassGravity(int iGlass, Vector vGravity);
	
	public final native int FXBrokenGlass_CreateGlass(int nElementID, float fMaxGravityDist, float fBoxRadius);
	public final native int FXBrokenGlass_GetGlassFromElement(int nElem);
	public final native void FXBrokenGlass_ShotABullet(int nGlassID, Vector vHit, Vector vDir, float fRange, float fForce);
	public final native boolean FXBrokenGlass_ShotABulletToElement(int nElementID, Vector vHit, Vector vDir, float fRange, float fForce);
	public final native int FXBrokenGlass_CauseAnExplosion(Vector vPos, float fRange, float fForce);
	public final native boolean FXBrokenGlass_CauseAnExplosionToElement(int nElementID, Vector vPos, float fRange, float fForce);
	public final native void FXBrokenGlass_RespawnAll();
	public final native void FXBrokenGlass_RespawnGlassAtElement(int nElementID);
	public final native void FXBrokenGlass_BreakAllQuietly();
	public final native void FXBrokenGlass_BreakGlassAtElementQuietly(int nElementID);
	
	native void LoadMeshElements(FileChunk cFC);
	native void SaveMeshElements(FileChunk cFC);

	public void SGLoadChunk(FileChunk cParentFC)
	{		
		FileChunk.Log("[MeshObject.SGLoadChunk]\n");
		
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		
		// 131 is the ID that SGSaveChunk passes to NewChunk. A chunk with any other ID is not read
		// and is only deleted.
		if (cFC.GetID() == 131)
		{
			super.SGLoadChunk(cFC);

			// Reads in the order SGSaveChunk writes: base-class data, then the attached element
			// name, then element data when bForceSG is set. A null name means the mesh was not
			// attached to an element when saved.
			String sMeshElement = cFC.LoadString();

			if (sMeshElement != null)
			{
				// Precondition: whenever a name was saved, GetParent() must be a MeshObject at
				// load time, or the cast throws ClassCastException. The mesh is then reattached to
				// the same named element.
				MeshObject pParent = (MeshObject)GetParent();
				pParent.AttachChild(this, sMeshElement);		
				
				FileChunk.Log(new StringBuffer("[MeshObject.SGLoadChunk] MeshElement = <").append(sMeshElement).append(">\n").toString());
			}
			else
				FileChunk.Log("[MeshObject.SGLoadChunk] MeshElement = <null>\n");

			// bForceSG must have the same value at load time as at save time. Otherwise, element
			// data that was written is left unread, or LoadMeshElements reads data that was never
			// written.
			if (bForceSG)
			{
				FileChunk.Log("[MeshObject.SGSaveChunk] ForceSG !\n");
				
				LoadMeshElements(cFC);
			}
		}

		// The chunk is deleted on both paths, whether its ID matched or not.
		cFC.delete();
	}

	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk.Log("[MeshObject.SGSaveChunk]\n");

		FileChunk cFC = GameObject.NewChunk(131, cFCParent);

		super.SGSaveChunk(cFC);

		// Null when the mesh is not attached to a named element. The value is saved as is, and
		// SGLoadChunk reads the same null back.
		String sMeshElement = GetMeshElementNameAttachedTo();
		cFC.SaveString(sMeshElement);
		
		if (sMeshElement != null)
		{
			FileChunk.Log(new StringBuffer("[MeshObject.SGSaveChunk] MeshElement = <").append(sMeshElement).append(">\n").toString());		
		}
		else
		{
			FileChunk.Log("[MeshObject.SGSaveChunk] MeshElement = <null>\n");
		}

		if (bForceSG)
		{
			FileChunk.Log("[MeshObject.SGSaveChunk] ForceSG !\n");

			SaveMeshElements(cFC);
		}
		cFC.delete();
	}

	public String GetMEAttachedTo()
	{
		// Same result as GetMeshElementNameAttachedTo, under a shorter name.
		return GetMeshElementNameAttachedTo();	
	}

	//Grass Pushers
	public native void GrassPusher_DropSphere(Vector vPos, float fRadius);
	public native void GrassPusher_RegisterPusher(int nID, float fRadius);
	public native void GrassPusher_UnRegisterPusher(int nID);
	public native void GrassPusher_UnRegisterPushersForMesh();
	public native void SetShadowMapParams(float fConstBias, float fTangBias, float fMaxRange);
}
