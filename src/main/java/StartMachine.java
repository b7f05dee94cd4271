/**
 * Drives the race start countdown clock: a mesh whose counter digit and light materials are
 * swapped per state, with HUD starter images and beeps. ActivateMachine or ActivateMachineReplay
 * arms it. Each OnODEPostUpdate turns the time left until m_fRaceStartTime into a state through
 * SetState. Once that time is reached it starts the race unless replaying, restores auto-disable
 * thresholds and schedules TurnOffTheLights. Race type 2 hides the clock and removes its
 * collisions. Saves keep only the active and replay flags.
 */
public class StartMachine extends XRActorSimplePhysics
{
	boolean m_bMachineActive=false;
	Race m_Race=null;
	/**
	 * Starts at -1 so the first SetState(_S_PREP) is not skipped by the same-state check.
	 */
	int m_iState = -1;

	static final int _S_PREP		=	5;
	static final int _S_4			=	4;
	static final int _S_3			=	3;
	static final int _S_2			=	2;
	static final int _S_1			=	1;
	static final int _S_0			=	0;

    /**
     * Indexes 0 to 5 are the counter digits shown in the state of the same number; 6 is the light
     * used at zero and 7 the red light used in preparation.
     */
    String [] m_aMat = {"Counter0.mat","Counter1.mat","Counter2.mat"
        ,"Counter3.mat","Counter4.mat","Counter5.mat"
        ,"StartClockLight.mat","StartClockLightRed.mat"};

    static String m_sStartBeepLongSound = "Data\\sounds\\StartBeepLong.wav";
    static String m_sStartBeepShortSound = "Data\\sounds\\StartBeepShort.wav";

    HUDRaceStarter m_cHud = null;

    public void OnCreate()
    {
        super.OnCreate();

        LoadMesh("StartClock.3da");
        m_nOrigMat1 = GameObject.MaterialGetID("Counter1.mat");
        m_nOrigMat2 = GameObject.MaterialGetID("StartClockLight.mat");

        // SetState(5) gives 5+1=6, capped to _S_PREP, so the clock starts on digit 5 with the red
        // light.
        SetState(_S_PREP);
        
        m_fAutoSizeHalo = 0;
    }

	void SetRace(Race race)
	{
		m_Race = race;
		if ( m_Race.m_RaceType.GetValue() == 2 )
        {
			EnableRendering(false);
            TurnAllCollisionsOff();
        }
	}

    boolean m_bHudHidden = false;
    void ShowHUD()
    {
        m_bHudHidden = false;
        if ( m_cHud != null ) m_cHud.Show();
    }

    void HideHUD()
    {
        m_bHudHidden = true;
        if ( m_cHud != null ) m_cHud.Hide();
    }

	int m_nOrigMat1 = -1, m_nOrigMat2 = -1;

	void SetState( float fState )
	{
        // The argument is seconds left until the start; adding one and truncating toward zero maps
        // 3.9 to 4, 2.3 to 3, 0.4 to 1 and -0.5 to 0, and anything from 4 seconds up is capped to
        // _S_PREP.
        int iNewState = (int)(fState+1);
        if ( iNewState > _S_PREP ) iNewState = _S_PREP;

        // OnODEPostUpdate calls this on each update, so this return keeps materials, beeps and HUD
        // from repeating within one state.
        if ( m_iState == iNewState ) return;
        m_iState = iNewState;
       
        UITexture cHudTex = null;
      
		switch( m_iState )
		{
            case -1:
                cHudTex = null;
                break;


			// At zero the light switches to its normal material and the long beep plays; states 1
			// to 4 change only the digit and play the short beep, and preparation plays no sound.
			case _S_0:
				ReplaceOriginalMaterial(m_nOrigMat1,m_aMat[0]);
                ReplaceOriginalMaterial(m_nOrigMat2,m_aMat[6]);
                cHudTex = HUDRaceStarter._TEX_STARTER_0;
                GameObject.PlaySound2D(m_sStartBeepLongSound,false);
				break;

			case _S_1:
				ReplaceOriginalMaterial(m_nOrigMat1,m_aMat[1]);
                cHudTex = HUDRaceStarter._TEX_STARTER_1;
                GameObject.PlaySound2D(m_sStartBeepShortSound,false);
				break;

			case _S_2:
				ReplaceOriginalMaterial(m_nOrigMat1,m_aMat[2]);
                cHudTex = HUDRaceStarter._TEX_STARTER_2;
                GameObject.PlaySound2D(m_sStartBeepShortSound,false);
				break;

			case _S_3:
				ReplaceOriginalMaterial(m_nOrigMat1,m_aMat[3]);
                cHudTex = HUDRaceStarter._TEX_STARTER_3;
                GameObject.PlaySound2D(m_sStartBeepShortSound,false);
				break;

			case _S_4:
				ReplaceOriginalMaterial(m_nOrigMat1,m_aMat[4]);
                cHudTex = HUDRaceStarter._TEX_STARTER_4;
                GameObject.PlaySound2D(m_sStartBeepShortSound,false);
				break;

			case _S_PREP:
				ReplaceOriginalMaterial(m_nOrigMat1,m_aMat[5]);
                ReplaceOriginalMaterial(m_nOrigMat2,m_aMat[7]);
                cHudTex = HUDRaceStarter._TEX_STARTER_5;
				break;
		}

        if ( m_cHud != null && !m_bHudHidden )
        {
            m_cHud.SetStarter(cHudTex);
        }
	}

	boolean		m_bPlayingReplay = false;
	/**
	 * Replays set a fresh start time relative to now and never call StartRace. The start time is
	 * written to the race passed in, which ActivateMachine then assigns.
	 */
	void		ActivateMachineReplay(Race race, HUDRaceStarter cHud)
	{
		m_bPlayingReplay = true;
		// Set before ActivateMachine so the first OnODEPostUpdate already sees this start time.
		race.m_fRaceStartTime = ODE_GetCurrentTime() + Race._TIME_TO_START_THE_RACE;
		ActivateMachine(race, cHud);
	}

	void ActivateMachine(Race race, HUDRaceStarter cHud)
	{       
        m_cHud = cHud;
        m_bMachineActive = true;                

		m_Race = race;
        EnablePhysicsImmediately();

		// keep the body from auto-disabling during the countdown
        ODE_SetAutoDisableVels(0,0,0);

		if ( m_Race.m_RaceType.GetValue() == 2)
        {
			EnableRendering(false);
            TurnAllCollisionsOff();
        }
	}

    void OnODEPostUpdate()
    {
        super.OnODEPostUpdate();
        if ( !m_bMachineActive ) return;

        float fTime;
        if ( m_Race.m_Module.IsNetModule())
            fTime = GetTime();
        else
            fTime = ODE_GetCurrentTime();

        SetState(m_Race.m_fRaceStartTime-fTime);
        // A start time of zero or less never fires, so the countdown holds until a positive start
        // time is set.
        if ( m_Race.m_fRaceStartTime > 0.f && fTime >= m_Race.m_fRaceStartTime )
        {
            if( !m_bPlayingReplay )
            {
                m_Race.StartRace();
            }
            m_bMachineActive = false;                                   

            // Restores the thresholds that ActivateMachine set to zero, letting the body
            // auto-disable again.
            ODE_SetAutoDisableVels( m_fAutoDisableLinVel,
                m_fAutoDisableAngVel,
                m_fAutoDisableTime );

            SetState(-1);
            if ( m_Race.m_RaceType.GetValue() == 2 )
            {
                m_bWakeUpDisabled = true;
            }
            
            // Called by name half a second later, so renaming TurnOffTheLights breaks this call.
            CallMethodIn("TurnOffTheLights", 0.5f );
            
        }
    }

    void TurnOffTheLights()
    {
        LoadMesh("StartClockOff.3da");
        if ( m_cHud != null ) m_cHud.SetStarter(null);
    }


	public void SGLoadChunk( FileChunk cParentFC )
	{
		FileChunk.Log("[StartMachine.SGLoadChunk]\n");

        FileChunk cFC = GameObject.LoadChunk( cParentFC );
        // Reads back what SGSaveChunk writes, in order: base data, active flag, replay flag; a
        // chunk with another ID leaves the fields unchanged.
        if ( cFC.GetID() == EXRSGChunks._CHK_START_MACHINE ) 
        {
    	    super.SGLoadChunk(cFC);
            m_bMachineActive = cFC.LoadBool();
			m_bPlayingReplay = cFC.LoadBool();
        }
        cFC.delete();
   	}

	public void SGSaveChunk( FileChunk	cFCParent )
	{
		FileChunk.Log("[StartMachine.SGSaveChunk]\n");

        FileChunk cFC = GameObject.NewChunk( EXRSGChunks._CHK_START_MACHINE, cFCParent );
        super.SGSaveChunk(cFC);
        cFC.SaveBool(m_bMachineActive);
		cFC.SaveBool(m_bPlayingReplay);
        cFC.delete();
	}

    public void SGUpdate()
    {
        super.SGUpdate();
        // Forces the SetState(_S_PREP) below past the same-state check.
        m_iState = -1;
        // Overrides the active flag loaded by SGLoadChunk, so the countdown does not run again
        // until ActivateMachine is called.
        m_bMachineActive=false;
        EnablePhysicsImmediately();

        // keep the body from auto-disabling
        ODE_SetAutoDisableVels(0,0,0);

        LoadMesh("StartClock.3da");
        m_nOrigMat1 = GameObject.MaterialGetID("Counter1.mat");
        m_nOrigMat2 = GameObject.MaterialGetID("StartClockLight.mat");

        SetState(_S_PREP);
        if ( m_Race!=null && m_Race.m_RaceType.GetValue() == 2 )
        {
            EnableRendering(false);
            TurnAllCollisionsOff();
        }
            
        m_bWakeUpDisabled = false;
    }

    void TurnAllCollisionsOff()
    {
        ClearFlag(1);
        ODE_SetContactParamsIgnore(3,0,true);
        ODE_SetContactParamsIgnore(4,0,true);
    }

}
