/**
 * Drives an animated actor through a graph of verbs (activities) joined by transitions, choosing
 * each animation and sound from the current context. SetSpecies must run first: it supplies the
 * adverb space, the context and the initial verb that Start begins with. A verb runs start, inner
 * and end animations in turn, each step scheduled with CallMethodIn to fire one morph time before
 * the current animation ends. ChangeActivity and ChangeActivityRand pick a successor transition
 * and play the end animation; VerbExit then runs the transition, and TransExit makes the
 * transition's target verb current and starts it again.
 */
public class Individual extends Actor 
{

  
  //////////////////////////////////////////////////////////////////////////////
  // application programmers interface
  //////////////////////////////////////////////////////////////////////////////

  public void OnCreate()
  {
	  super.OnCreate();
  }
  
  // group info
  //////////////////////////////////////////////////////////////////////////////
  public void SetIndividualName(String sName) { m_sIndividualName = sName; SetName(m_sIndividualName); }
  public String GetIndividualName() { return m_sIndividualName; }
  boolean Done() {return m_bDone;};
  void SetNoDone() {m_bDone = false ;} ;
  public void SetSpecies(final Species species)
  {
    // The context is sized from the species' adverb space, so SetContext, IsContext and FindBest
    // all work against this species.
    m_advSpace = species.m_advSpace;
    m_initVerb = species.GetVerb(0);
    m_currContext = new Context(m_advSpace.GetDimension());
    if(species.m_sMeshFileName != null )
    {
    	LoadMesh(species.m_sMeshFileName);
    	GameObject.CrashLogInfo("Individual.SetSpecies loaded mesh " + species.m_sMeshFileName);
    }
    InitMeshAnimations(species);
    // set physics off
    ClearFlag(4);
    ClearFlag(2);
  }

  // select a random successor transition and leave the current verb
  public void ChangeActivityRand()
  {
    // Cancels any pending animation step of the current verb so that an old timer cannot restart
    // an animation after the end animation begins.
    DisableCallMethod("PlayStartAnim");
    DisableCallMethod("PlayInnerAnim");
    DisableCallMethod("PlayEndAnim");
    // select and execute transition activity
    int nSize = m_currVerb.GetSuccCount();
    // With no successors m_selectTrans stays null and nothing else happens, so the verb keeps
    // running.
    if(nSize == 0)
    {
      m_selectTrans = null;
    }
    else
    {
    	if(nSize == 1)
    	{
    		m_selectTrans = m_currVerb.GetSuccessor(0);
    	}
    	else
    	{
    		int nIndex = GameObject.RandomInt(nSize-1);
      		m_selectTrans = m_currVerb.GetSuccessor(nIndex);
    	}
    
    GameObject.LogLine("RAND ");
    // Only reached when a successor exists; the chosen transition starts from VerbExit once the
    // end animation has played.
    PlayEndAnim();
    }
  }
  
  public void ChangeActivity(final String sActivity)
  {
	  // Asking for the activity already running is ignored, so its animations are not restarted.
	  if (sActivity.equals (m_currVerb.GetName()))
	      return;
		  
		DisableCallMethod("PlayStartAnim");
	    DisableCallMethod("PlayInnerAnim");
	    DisableCallMethod("PlayEndAnim");
	    // select and execute transition activity
	    m_selectTrans = m_currVerb.GetSuccessor(sActivity);
	    
	    // Runs even if m_selectTrans is null, in which case VerbExit ends the verb without
	    // starting a transition.
	    PlayEndAnim();

  }

  /**
   * FindBest reads m_currContext, so after a context change this picks the sound and inner
   * animation again without replaying the start animation; for an unstable verb PlayInnerAnim also
   * moves on to a random successor.
   */
  public void ChangeContext()
  {
    if(m_currVerb != null)
      SetAnimMorphTime(m_currVerb.m_fMorphTime);
    ClearSound();
    StartSound();
    PlayInnerAnim();
  }

  public void SetDestDir(final Vector vDir, float fSpeedAngle)
  {
    SetMaxAngSpeed(fSpeedAngle);
    SetDestDir(vDir);
  	GameObject.LogLine("SET DEST DIR" );
  }

  void UpdateSpeed()
  {
	  if(m_currAnim != null)
    {
    	SetLocalSpeed(new Vector(0,0,m_currAnim.m_fSpeed));
    }
    else
    	GameObject.LogLine("UpdateSpeedError: currAnim==null ind: "+this+" m_currVerb: "+m_currVerb.m_sName);
  }

  /**
   * m_currVerb and m_currGO both start at the initial verb, which is why a Verb can be assigned to
   * the GraphObject field.
   */
  public void Start()
  {
    SetPhysicsActive(true);
    m_currVerb = m_initVerb;
    m_currGO = m_initVerb;
    StartVerb();
  }

  public void StartGraphObject()
  {
    StartSound();
    // A graph object without physics is stopped with a zero speed.
    if(m_currGO.m_bPhysic)
      SetPhysicsType(m_currGO.m_nPhysicType);
    else
    {
      SetSpeed(new Vector(0,0,0));
    }
  }
  public void EndGraphObject()
  {
    ClearSound();
  }

  void StartSound()
  {
    if(m_currGO.m_sounds != null)
    {
      // A cyclic sound with no pause is attached and left playing, with no EndSound or PlayCyclic
      // scheduled.
      m_currSound = (Sound)m_currGO.m_sounds.FindBest(m_currContext);
      
      if(m_currSound != null)
      {
        m_currSoundId = AttachSound(m_currSound.GetName(), m_currSound.m_fRangeMin, m_currSound.m_fRangeMax);
        m_bIsPlaying = true;
        if(!m_currSound.m_bIsCyclic)
        {
          
          CallMethodIn("EndSound", m_currSound.m_fLength);
        }
        else
        if(m_currSound.m_bIsCyclic && m_currSound.m_fPause > 0)
        {
          DisableCallMethod("EndSound");
          CallMethodIn("EndSound", m_currSound.m_fLength);
          DisableCallMethod("PlayCyclic");
          CallMethodEvery("PlayCyclic", m_currSound.m_fPause+m_currSound.m_fLength);
        }
      }
    }
  }

  void EndSound()
  {
    // A one-shot sound is detached; a cyclic one is only stopped, so PlayCyclic can start the same
    // sound id again.
    if(!m_currSound.m_bIsCyclic)
    {
      DetachSound(m_currSoundId);
    }
    else
    if(m_bIsPlaying)
    {
      StopSound(m_currSoundId);
      m_bIsPlaying = false;
    }
  }

  void PlayCyclic()
  {
    if(!m_bIsPlaying)
    {
      StartSound(m_currSoundId);
      m_bIsPlaying = true;
    }
    DisableCallMethod("EndSound");
    CallMethodIn("EndSound", m_currSound.m_fLength);
  }

  void ClearSound()
  {
    // Cancels the sound timers before detaching, so no scheduled EndSound or PlayCyclic acts on
    // the sounds removed here.
    DisableCallMethod("EndSound");
    DisableCallMethod("PlayCyclic");
    if(m_currSound != null)
      DetachAllSounds();
  }

  public void StartTransition()
  {
    float fNextTime;

    StartGraphObject();
    if(m_currTrans.m_animations != null)
    {
      m_currAnim = (Animation)m_currTrans.m_animations.FindBest(m_currContext);
      if(m_currAnim != null)
      {
        // Example: a 2.0 s transition animation with a 0.5 s morph time schedules TransExit at 1.5
        // s, so the verb's animation blends in while this one finishes.
        fNextTime = GetAnimLength(m_currAnim.GetName());
        fNextTime -= m_currTrans.m_fMorphTime;
        if(m_currTrans.m_bPhysic)
          SetSpeed(new Vector(0,0,m_currAnim.m_fSpeed));
        PlayAnim(m_currAnim.GetName(),1);
        DisableCallMethod("TransExit");
        CallMethodIn("TransExit",fNextTime);
      }
      else
      {
        // With no matching animation the transition completes at once.
        TransExit();
      }
    }
    else
    {
      TransExit();
    }
  }

  public void TransExit()
  {
    EndGraphObject();
    m_currGO = m_currTrans.m_verb;
    m_currVerb = m_currTrans.m_verb;
    // StartVerb plays the start animation first, then the inner animation of the new verb.
    StartVerb();
  }

  public void StartVerb()
  {
    StartGraphObject();
    PlayStartAnim();
  }

  void PlayStartAnim()
  {
    float fNextTime;

    if(m_currVerb.m_startAnims != null)
    {
      m_currAnim = (Animation)m_currVerb.m_startAnims.FindBest(m_currContext);
      if(m_currAnim != null)
      {
        if(m_currAnim.m_fFrequency > 0)
          SetAnimFreq(m_currAnim.GetName(), m_currAnim.m_fFrequency);
        fNextTime = GetAnimLength(m_currAnim.GetName());
        // The same length-minus-morph timing as in StartTransition, using the verb's morph time.
        fNextTime -= m_currVerb.m_fMorphTime;
        if(m_currVerb.m_bPhysic)
        	SetLocalSpeed(new Vector(0,0,m_currAnim.m_fSpeed));
        PlayAnim(m_currAnim.GetName(),1);
  		m_bAnimationFinished = false;
        // Replaces any pending PlayInnerAnim so only one inner animation starts.
        DisableCallMethod("PlayInnerAnim");
        CallMethodIn("PlayInnerAnim",fNextTime);
      }
      else
      {
        PlayInnerAnim();
      }
    }
    else
    {
      PlayInnerAnim();
    }
  }
  
  /**
   * True while no start, inner or end animation is running, and true again once
   * SetAnimationFinished fires one morph time before the inner animation's end.
   */
  boolean m_bAnimationFinished = true;
  

  void PlayInnerAnim()
  {
    float fNextTime;

	m_bAnimationFinished = true;

    if(m_currVerb.m_innerAnims != null)
    {
      m_currAnim = (Animation)m_currVerb.m_innerAnims.FindBest(m_currContext);
      if(m_currAnim != null)
      {
        if(m_currAnim.m_fFrequency > 0)
          SetAnimFreq(m_currAnim.GetName(), m_currAnim.m_fFrequency);
        fNextTime = GetAnimLength(m_currAnim.GetName());
        fNextTime -= m_currVerb.m_fMorphTime;
  		CallMethodIn("SetAnimationFinished",fNextTime);
        if(m_currVerb.m_bPhysic)
        	SetLocalSpeed(new Vector(0,0,m_currAnim.m_fSpeed));
        // Nothing reschedules the inner animation, so it plays until ChangeActivity,
        // ChangeActivityRand or ChangeContext replaces it.
        PlayAnim(m_currAnim.GetName(),-1);
  		m_bAnimationFinished = false;
      }
    }
    // unstable verbs move on to a random successor
    m_bDone = true;
    if(!m_currVerb.m_bStable)
      ChangeActivityRand();
  }
  
  public void SetAnimationFinished()
  {
	  // The timer is cancelled so SetAnimationFinished runs once per inner animation.
	  DisableCallMethod("SetAnimationFinished");
	  m_bAnimationFinished = true;
  }


  public void OnAnimEnd(int iAnimID)
  {
	  m_bAnimationFinished = false;
  }

  void PlayEndAnim()
  {
	m_bAnimationFinished = true;

    if(m_currVerb.m_endAnims != null)
    {
      m_currAnim = (Animation)m_currVerb.m_endAnims.FindBest(m_currContext);
      if(m_currAnim != null)
      {
        if(m_currAnim.m_fFrequency > 0)
          SetAnimFreq(m_currAnim.GetName(), m_currAnim.m_fFrequency);
        float fNextTime = GetAnimLength(m_currAnim.GetName());
        float fTransTime = m_selectTrans!=null?m_selectTrans.m_fMorphTime:0;
        // Uses the verb's morph time, not the selected transition's, to time VerbExit.
        fNextTime -= m_currVerb.m_fMorphTime;
        if(m_currVerb.m_bPhysic)
					SetLocalSpeed(new Vector(0,0,m_currAnim.m_fSpeed));
        PlayAnim(m_currAnim.GetName(),1);
  		m_bAnimationFinished = false;
        DisableCallMethod("VerbExit");
        CallMethodIn("VerbExit",fNextTime);
      }
      else
      {
        VerbExit();
      }
    }
    else
    {
      VerbExit();
    }
  }
  public void VerbExit()
  {
  	m_bAnimationFinished = true;
    EndGraphObject();
    // Without a selected transition the actor stays on the current verb after its graph object has
    // ended.
    if(m_selectTrans != null)
    {
      m_currGO = m_selectTrans;
      m_currTrans = m_selectTrans;
      StartTransition();
    }
  }

  // member
  String m_sIndividualName = "No_name";
  AdverbSpace m_advSpace;
  /**
   * Created in SetSpecies; the context queries below need SetSpecies to have run first.
   */
  Context m_currContext = null; // saved context value
  boolean m_bDone = true;

  //////////////////////////////////////////////////////////////////////////////
  // implementation methods
  //////////////////////////////////////////////////////////////////////////////

  void InitMeshAnimations(final Species sp)
  {
  }

  String GetActivity() { return m_currVerb.m_sName; }
  boolean IsActivity(final String sActivity) { return m_currVerb.m_sName.equals(sActivity); }
  /**
   * Each context query hands m_advSpace to the context, which resolves status names with it.
   */
  boolean IsContext(final String sStatus, final String sValue) { return m_currContext.IsValue(sStatus, sValue, m_advSpace); }
  String GetCurrContext(final String sStatus) { return m_currContext.GetValue(sStatus, m_advSpace); }
  void SetContext(final String sStatus, final String sValue) { m_currContext.SetValue(sStatus, sValue, m_advSpace); }

  

  // member
  Verb m_initVerb = null;
  // current graph object
  GraphObject m_currGO = null;
  /**
   * Always the verb being played or the target of the running transition.
   */
  Verb m_currVerb = null;
  /**
   * The transition being played; m_selectTrans becomes this only when VerbExit starts it.
   */
  Transition m_currTrans = null;
  Transition m_selectTrans = null;

  Animation m_currAnim = null;
  Sound m_currSound = null;
  /**
   * Id from AttachSound, used by EndSound and PlayCyclic to stop and restart the same sound.
   */
  int m_currSoundId;
  /**
   * Tracks whether a cyclic sound is audible, so PlayCyclic does not start it twice and EndSound
   * does not stop it twice.
   */
  boolean m_bIsPlaying = false;

  public void SetAnimFreq(final String sSeqName, float fFreq)
  {
	  // Non-positive frequencies are ignored here, so the base setting is left as it was.
	  if(fFreq > 0 )
		  super.SetAnimFreq(sSeqName, fFreq);
  }
}
