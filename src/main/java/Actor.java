/**
 * A game actor with health, death actions, blast damage to nearby actors, hot-spot enter and leave
 * tracking, and an optional on-screen name sprite. OnCreate builds the name sprite and the
 * hot-spot list, and on the authority role it then schedules CheckHotSpots every
 * fCheckHotSpotsInterval; each poll compares squared distances with the previous poll. Damage
 * lowers health and calls Die when it reaches zero, which runs aOnDie. Saving writes the dead
 * flag, with mesh elements only when dead, then the base data, health, max health and damage type,
 * and loading must read them in that order.
 */
public class Actor extends TriggerObject {
	static final int _NOISE_UNKNOWN = 0;
	
	/**
	 * Invoked by Die when health drops to zero.
	 */
	public Action[] aOnDie = null;
	public float fHealth = 100;
	
	void OnCreate() {
		bSG = true;
		super.OnCreate();
		
		InitializeMeshNameSprite();
		
		InitHotSpotSystem();
	  	
	}
	
	/**
	 * Set by Die; once true, Damage and MakeBlastDamage skip this actor.
	 */
	boolean bDead = false;
	
	public float fMaxHealth = 1000;
	
	Actor() {
		bActiveTrigger = false;
	}

	/**
	 * A negative health value or a dead actor makes the actor ignore damage.
	 */
	public void Damage(float fDamage) {
		if(fHealth < 0 || bDead) return;
		
		fHealth -= fDamage;
		// Example: health 30 and damage 50 give -20, which is clamped to 0 before Die runs; bDead
		// then blocks every later call.
		if(fHealth <= 0) {
			fHealth = 0;
			Die();
		}
	}
	
	public void Damage(float fDamage, int nDamageType) {
		if(!GetsDamageIfType(nDamageType)) return;
		Damage(fDamage);
	}
	
	boolean GetsDamageIfType(int nDamageType) {
		// Damage passes when this actor accepts all types or the type matches exactly; set to one
		// specific type, any other type is ignored.
		if(cDamagingType.GetValue() != EnumDamageType._ALL && nDamageType != cDamagingType.GetValue()) return false;
		return true;
	}
	
	public void Die() {
		bDead = true;
		GameObject.InvokeActionChain(aOnDie);
	}
	
	
	public native void MakeNoise(float fVolume, int nNoiseType);
	
	public native void MakeNoiseOnPosition(Vector vPos, float fVolume, int nNoiseType);
	
	/**
	 * Damages each living actor found within fBlastRange of vPos, skipping cExcludeObj and, when
	 * bExcludeActor is set, this actor too.
	 */
	public void MakeBlastDamage(float fBlastDamage, float fPhSimDamage, Vector vPos, float fBlastRange, boolean bExcludeActor, Actor cExcludeObj) 
	{
		Actor cActor = null;
		ControlObject[] aObjects = GetObjectsInRadiusFromClass(fBlastRange, "Actor");
		Vector vSpeed = null;
		for (int i = 0; i < aObjects.length; i++)
		{
			cActor = (Actor)aObjects[i];
			if(cExcludeObj == cActor || (bExcludeActor == true && cActor == this)) continue;
			if(cActor.bDead) continue;

			float fRange = vPos.Distance(cActor.GetPosition());
			if (fRange < fBlastRange) {
				// Linear falloff: at range 30 of a blast range of 100 the factor is 0.7, so a
				// blast damage of 200 gives 140.
				float fDamage = (fBlastRange - fRange)/fBlastRange;
				
				float fPhDamage = fDamage;
				
				fDamage = fDamage*fBlastDamage;
				fPhDamage *= fPhSimDamage;
				
				// The push points from the blast centre toward the actor and is scaled to a length
				// of 100000.
				vSpeed = cActor.GetPosition();
				vSpeed.Sub(vPos);
				vSpeed.Normalize();
				vSpeed.Mul(100000);
				
				// Only actors beyond 30 percent of the range are tested for cover; closer ones
				// take the full falloff damage.
				if (fRange > fBlastRange*0.3f) 
				{
				
					Vector vActorMin = new Vector();
					Vector vActorMax = new Vector();
			
					cActor.GetMeshExtents(vActorMin, vActorMax);
					
					// X and Z are zeroed so that only the height changes between the trace
					// samples.
					vActorMin.fX = 0;
					vActorMin.fZ = 0;
					
					int x = 4;
					
					// With 4 samples and a mesh 200 tall, the samples sit at offsets 0, 50, 100
					// and 150; each failed trace removes a quarter, so all four blocked leaves
					// zero damage.
					float deltaY = (vActorMax.fY - vActorMin.fY)/x;
					
					float fDamageDelta = fDamage/x;
					float fPhSimDamDelta = fPhDamage/x;
					
					// sample along the actor's height; each blocked trace lowers the damage
					for(int y=0; y<x; y++) 
					{    
						if (!CheckTrace(cActor, new Vector(), vActorMin))
						{
							fDamage -= fDamageDelta;
							fPhDamage -= fPhSimDamDelta;
						}
						
						vActorMin.fY += deltaY;
					}
				}
				
				cActor.TakeDamage(fDamage, fPhDamage, this, Vector.Up, vSpeed, 5 );
			}
		}
	}
	
	/**
	 * Does nothing unless sHotSpotClass is set; otherwise it wraps every object of that class in a
	 * CheckHotSpot entry and hides and deactivates the hot spot itself.
	 */
	public void InitHotSpotSystem()
	{
		if(sHotSpotClass == null) return;
		GameObject[] objects = GetObjectsFromClass(sHotSpotClass);
		aCheckHotSpots = new CheckHotSpot[objects.length];
		for(int x = 0; x < aCheckHotSpots.length; x++)
		{
			HotSpot cHot = (HotSpot)objects[x];
			aCheckHotSpots[x] = new CheckHotSpot();
			aCheckHotSpots[x].cHotSpot = cHot;
			// A huge starting distance counts as outside, so a hot spot the actor already stands
			// in fires enter on the first poll.
			aCheckHotSpots[x].fLastDistance2 = 1e30f;
			aCheckHotSpots[x].nHotSpotID = cHot.GetUniqueID(); 	
			// The squared radius is cached so that polls compare squared distances without a
			// square root.
			cHot.fRadius2 = cHot.fRadius * cHot.fRadius;
			
			cHot.DeactivateOnModule();
            			
			cHot.EnableRendering( false );
			
			cHot.SetFlags(4);
		}
		
		// Only the authority role polls; on other roles the list is built but CheckHotSpots is
		// never scheduled.
		if(Role == ERole._AUTHORITY) CallMethodEvery("CheckHotSpots", fCheckHotSpotsInterval);
	}
	
	/**
	 * Expects InitHotSpotSystem to have built the list. It deletes the matching hot spot and nulls
	 * its slot; slots are not removed, so the indices stay stable.
	 */
	public void DeleteHotSpot(HotSpot cHotSpotToDel)
	{
		for(int x = 0; x < aCheckHotSpots.length; x++)
		{
			if(aCheckHotSpots[x].cHotSpot == cHotSpotToDel)
			{
				cHotSpotToDel.delete();
				aCheckHotSpots[x].cHotSpot = null;
			} 
		}
	}
	
	/**
	 * Matching by name only clears the slot, and the hot spot object is not deleted.
	 */
	public void DeleteHotSpot(String sHotSpotToDel)
	{
		for(int x = 0; x < aCheckHotSpots.length; x++)
		{
			HotSpot cHot = aCheckHotSpots[x].cHotSpot;
			if(cHot != null && cHot.GetName().compareTo(sHotSpotToDel) == 0) 
			{
				aCheckHotSpots[x].cHotSpot = null;
			} 
		}
	}
	
	/**
	 * Enter fires when the last distance was outside the radius and the current one is inside, and
	 * leave fires for the reverse. For radius 10 (squared 100), a last value of 144 and a current
	 * value of 81 give enter.
	 */
	public void CheckHotSpots()
	{
		Vector vPos = GetPosition();
		for(int x = 0; x < aCheckHotSpots.length; x++)
		{
			if(aCheckHotSpots[x].cHotSpot == null) continue;
			float fDistance2 = vPos.Distance2(aCheckHotSpots[x].cHotSpot.GetPosition());
			if( aCheckHotSpots[x].fLastDistance2 > aCheckHotSpots[x].cHotSpot.fRadius2 && fDistance2 <=  aCheckHotSpots[x].cHotSpot.fRadius2) 
			{
				EnteredHotSpot(x);
				CallEnterHotSpot(this, aCheckHotSpots[x].cHotSpot);
			}
			
			// The slot is tested again after the enter calls, before it is used.
			if(aCheckHotSpots[x].cHotSpot == null) continue;
				if( aCheckHotSpots[x].fLastDistance2 <=  aCheckHotSpots[x].cHotSpot.fRadius2 && fDistance2 > aCheckHotSpots[x].cHotSpot.fRadius2) 
				{
					LeftHotSpot(x);
					CallLeaveHotSpot(this, aCheckHotSpots[x].cHotSpot);
				}
			
			// Stored on every poll so that the next poll can detect a crossing.
			aCheckHotSpots[x].fLastDistance2 = fDistance2;
		}
	}
	
	/**
	 * Empty hooks that receive the slot index; subclasses can override them.
	 */
	void EnteredHotSpot(int nHotSpot)
	{
	}
	
	void LeftHotSpot(int nHotSpot)
	{
	}

	
	public void SGLoadChunk(FileChunk cParentFC) {
		FileChunk.Log("[Actor.SGLoadChunk]\n");
		
		FileChunk cFC = GameObject.LoadChunk(cParentFC);

		if(cFC.GetID() == ESGChunks._CHK_ACTOR) {
			// The flag comes first because mesh elements are only stored for dead actors.
			bDead = cFC.LoadBool();
			if(bDead) {
				LoadMeshElements(cFC);
			}
		
			super.SGLoadChunk(cFC);
			fHealth = cFC.LoadFloat();
			fMaxHealth = cFC.LoadFloat();
			// The damage type is rebuilt from its saved integer value.
			cDamagingType = new EnumDamageType(cFC.LoadInt());
		}
		
		cFC.delete();
	}
	
	public void SGSaveChunk(FileChunk cFCParent) {
		FileChunk.Log("[Actor.SGSaveChunk]\n");
		
		FileChunk cFC = GameObject.NewChunk(ESGChunks._CHK_ACTOR, cFCParent);
		
		cFC.SaveBool(bDead);
		if(bDead) SaveMeshElements(cFC);
		super.SGSaveChunk(cFC);
		cFC.SaveFloat(fHealth);
		cFC.SaveFloat(fMaxHealth);
		cFC.SaveInt(cDamagingType.GetValue());
		cFC.delete();
	}
	
	
	int METHOD_UpdateNameSpritePos = 0;
	
	/**
	 * The period passed to CallMethodEvery for hot-spot polling.
	 */
	float fCheckHotSpotsInterval = 0.1f;
	
	String sHotSpotClass = null;
	CheckHotSpot[] aCheckHotSpots = null;
	
	Sprite cNameSpr = null;
	
	/**
	 * Set before OnCreate to ask for the name sprite; InitializeMeshNameSprite clears it after
	 * building the sprite.
	 */
	boolean bIsNameSprVisible = false;

	float fNameSprUpdateTime = 0.3f;
	
	float fNameSprMinDistance = 5000;
	
	float fNameSprMaxAngle = 40;
	/**
	 * Derived in InitializeMeshNameSprite from the two settings above, and zero until then.
	 */
	float fNameSprMinDistance2; 
	float fNameSprMaxAngleCos;
	
	int nSprSizeX = 100;
	int nSprSizeY = 50;
	
	String sName = null;
	
	
	void InitializeMeshNameSprite()
	{
		// Registered once and cached so the same handle can start and later disable the periodic
		// update.
		if(METHOD_UpdateNameSpritePos == 0) METHOD_UpdateNameSpritePos = RegisterCallMethod("UpdateNameSpritePos");
		if(bIsNameSprVisible)
		{
			fNameSprMinDistance2 = fNameSprMinDistance * fNameSprMinDistance;
			// Example: 40 degrees gives a cosine of about 0.766, and 5000 squared gives
			// 25,000,000.
			fNameSprMaxAngleCos = (float)java.lang.Math.cos(fNameSprMaxAngle * java.lang.Math.PI / 180.0f);
		
			bIsNameSprVisible = false;
			cNameSpr = (Sprite)CreateObject("Sprite");
			cNameSpr.SetNoTexture();
				
			cNameSpr.ProcessMouse(false);
			
			cNameSpr.SetSize(new Vector(nSprSizeX, nSprSizeY, 0));
			cNameSpr.SetPos(new Vector(200, 200, 0));
			
			cNameSpr.SetTextColor(1, 1, 1, 1);
			cNameSpr.SetFont("MSSansSerif8");
			cNameSpr.SetTextPosFlags(ESpriteText.MULTILINE);
			
			AddSprite(cNameSpr);
			
			GameObject.CrashLogInfo( "METHOD_UpdateNameSpritePos activated\n" );
			
			CallMethodEvery(METHOD_UpdateNameSpritePos, fNameSprUpdateTime);
		}
	}
	
	void DeleteMeshNameSprite()
	{
		if(bIsNameSprVisible)
		{
			RemoveSprite(cNameSpr);
	        cNameSpr.delete();
	        cNameSpr = null;
	        
	        DisableCallMethod(METHOD_UpdateNameSpritePos);
		}
	}
	
	boolean bNameSprIsShown = false;
	String sNameSprDisplayedTxt = new String();


	/**
	 * Changes the sprite text only when it differs from the text shown, and shows or hides the
	 * sprite only when bNameSprIsShown says its state has changed.
	 */
	void UpdateNameSpritePos()
	{
		if(IsInCameraNameSprRange())
		{
			Vector vMin = new Vector();
			Vector vMax = new Vector();
			GetScreenExtents(GetModule().GetActiveCamera(), vMin, vMax);
			
			// Shifted by the sprite height in Y from the minimum corner of the actor's screen
			// extents.
			cNameSpr.SetPos(new Vector(vMin.fX, vMin.fY - nSprSizeY, 0));

			
			String sTxt = GetInfoText();

			if(sTxt.compareTo(sNameSprDisplayedTxt) != 0)
			{
	            cNameSpr.DisplayText(sTxt);
				sNameSprDisplayedTxt = sTxt;
			}
			if(!bNameSprIsShown) 
			{
				cNameSpr.Show();
				bNameSprIsShown = true;
			}
		} else if(bNameSprIsShown) 
		{
			cNameSpr.Hide();
			bNameSprIsShown = false;
		}
	}
	
	/**
	 * True when the camera is nearer than fNameSprMinDistance and the actor-to-camera direction
	 * lies within fNameSprMaxAngle of the camera's forward vector.
	 */
	boolean IsInCameraNameSprRange()
	{
		Camera cCamera = GetModule().GetActiveCamera();
		Vector vCameraPos = cCamera.GetPosition();
		Vector vMeshPos = GetPosition();

		if(vCameraPos.Distance2(vMeshPos) < fNameSprMinDistance2)
		{
			Vector vMeshCamVect = vCameraPos;  
			vMeshCamVect.Sub(vMeshPos);
			vMeshCamVect.Normalize();
			
			if(vMeshCamVect.Dot(cCamera.GetForwardVector()) > fNameSprMaxAngleCos)  
			{
				return true;
			}
		}
		return false;
	}
	
	String GetInfoText()
	{
		// A fixed label line followed by the object's name, which the multiline sprite shows on
		// two lines.
		return new String(new StringBuffer("nazwa_AI : \n").append(GetName()) );
	}

	public void TriggerObjectNotification(TriggerObject trigger, ExecutionInfo currentExecutionInfo)
	{
		// Reports this step as done to the trigger at once.
		trigger.ExecutionStepDone(this, currentExecutionInfo);
	}
	
	/**
	 * Always allows the action.
	 */
	boolean ServerVerifyActionExecute(TriggerObject cTrigger)
	{
		return true;
	}
	
	
	/**
	 * Defaults to all types, so every damage type applies until this is changed.
	 */
	public EnumDamageType cDamagingType = new EnumDamageType(EnumDamageType._ALL);
}
