/**
 * Records a car's inputs and periodic physics snapshots into two streams, and can later replay
 * them. A mode field decides what each input method does on every call: normal and playing modes
 * only forward to the base car, recording mode forwards and also writes an event, and silent mode
 * drops the input. Every physics step advances the frame counter. After the step, recording writes
 * synchro snapshots on timers, while playback feeds due events back through the same input methods
 * and places the car between the two snapshots around the current frame. The replay stream
 * receives every event, the ghost stream only those written at coarser intervals or through the
 * shared both-streams writer, and save-game chunks store the input state and reset the mode to
 * normal on restore.
 */
public class CarReplayable extends CarFX {

	/**
	 * Mode values stored in m_iInputMode. The field starts at 0, so a new car is in normal mode
	 * until a Prepare method changes it.
	 */
	static int _NORMAL = 0;
	static int _RECORDING = 1;
	static int _PLAYING = 2;
	static int _SILENT = 3; // all input is ignored and nothing is recorded
	
	/**
	 * Integer physics step count since the last Prepare call. Input methods refuse to record while
	 * it is 0, so recorded events carry frame 1 or later.
	 */
	int   m_iReplayFrame = 0;
	int   m_iFinishRecordFrame = -1; // once m_iReplayFrame passes this frame, EndOfReplayRecord is called; -1 = not set
	float m_fReplayFrame = 0; // frame counter that can advance by fractional steps (time-scaled for ghost races)
	int   m_iInputMode;
	
	/**
	 * One streamer holds the full replay, the other the sparser ghost data. Each gets its own
	 * stream-id array from InputSaveEvent.CreateStreamerStreams in OnCreate.
	 */
	Streamer m_cReplayStreamer = null;
	Streamer m_cGhostStreamer = null;
	/**
	 * Next record index in each streamer: it is incremented after each write while recording, and
	 * serves as the read position during playback.
	 */
	int m_iReplayStreamIndex = 0;
	int m_iGhostStreamIndex = 0;
	int[] m_aiReplayStreams = null;
	int[] m_aiGhostStreams  = null;
	
	ReplayManager m_cReplayManager = null;
	
	/**
	 * During playback these hold the last consumed event and the next pending one.
	 * PositionCarFromInterpolatedSynchro interpolates between them.
	 */
	InputSaveEvent m_cLastSaveEvent = null;
	InputSaveEvent m_cCurrentSaveEvent = null;
	/**
	 * Single scratch event shared by all instances. CreateFrame overwrites it, so its contents are
	 * valid only until the next CreateFrame call.
	 */
	static InputSaveEvent sm_cEvent = new InputSaveEvent();
	
	/**
	 * ODE times of the last writes. Starting at -1 lets the first check pass at time 0. The brake
	 * time is shared by Brake, BrakeRelease and HandBrake.
	 */
	float m_fLastReplayFrameSaveTime = -1.0f;
	float m_fLastGhostFrameSaveTime = -1.0f;
	float m_fLastTurnSaveTime = -1.0f;
	float m_fLastAccelSaveTime = -1.0f;
	float m_fLastBrakeSaveTime = -1.0f;
	
	
	/**
	 * Seconds of ODE time between forced writes: 0.01 s for replay synchros, and 0.2 s for ghost
	 * synchros and the input throttles.
	 */
	private static float _MAX_REPLAY_FRAME_INTERVAL = 0.01f;
	private static float _MAX_GHOST_RACE_INTERVAL = 0.2f;
	private static float _MAX_TURN_FRAME_INTERVAL = 0.2f;
	private static float _MAX_ACCEL_FRAME_INTERVAL = 0.2f;
	private static float _MAX_BRAKE_FRAME_INTERVAL = 0.2f;
	
	private float[] m_afTmpQuaternionDiff = new float[4];
	
	/**
	 * Playback bookkeeping: the start time is set by PrepareToReplayPlaying, and the position and
	 * rotation offsets accumulated by ApplyCarState start as a zero vector and an identity
	 * quaternion.
	 */
	float m_fPlaybackStartTime = 0;
	float m_fLastODEStateReceivedTime = -1;
	float m_fLastODEStateReceivedInterval = -1;
	Vector m_vInterpolatedPosDiff = new Vector(0, 0, 0);
	float[] m_afInterpolatedQuatDiff = new float[] {0, 0, 0, 1};
	
	/**
	 * Creates both streamers and their stream arrays only when absent, so repeated OnCreate calls
	 * reuse existing buffers. The write indices are reset every time.
	 */
	public void OnCreate()
	{
		super.OnCreate();
		
		bSG = true;
		
		if(m_cReplayStreamer == null)
		{
			m_cReplayStreamer = (Streamer)CreateObject("Streamer");
			m_cReplayStreamer.Initialize(false, 0);
		}
		if(m_cGhostStreamer == null)
		{
			m_cGhostStreamer = (Streamer)CreateObject("Streamer");
			m_cGhostStreamer.Initialize(false, 0);
		}
		
		m_iReplayStreamIndex = 0;
		m_iGhostStreamIndex  = 0;
		
		if(m_aiReplayStreams == null)
		{
			m_aiReplayStreams = InputSaveEvent.CreateStreamerStreams(m_cReplayStreamer);
		}
		if(m_aiGhostStreams == null)
		{
			m_aiGhostStreams = InputSaveEvent.CreateStreamerStreams(m_cGhostStreamer);
		}
	}
	
	
	public void SetReplayManager(ReplayManager cReplayManager)
	{
		m_cReplayManager = cReplayManager;
	}
	
	
	/**
	 * Runs before each physics step: advances the integer frame and derives the fractional frame
	 * used for playback timing.
	 */
	void OnODEPreStep(float fInterval)
	{
		super.OnODEPreStep(fInterval);
		
		m_iReplayFrame++;
		
		// increase m_fReplayFrame with time-step scaling for ghost car race
		if(GetDriver() instanceof GhostRaceDriver)
		{
			GhostRaceDriver cGhostDriver = (GhostRaceDriver)GetDriver();
			if(cGhostDriver != null)
				m_fReplayFrame += cGhostDriver.GetTimeScaleForReplayFrame(m_iReplayFrame);
			else
				m_fReplayFrame = m_iReplayFrame;
		}
		else
		{
			m_fReplayFrame = m_iReplayFrame;
		}
		
		// Check for end of replay recording
		if(m_iInputMode != _PLAYING && m_iFinishRecordFrame != -1 && m_iReplayFrame > m_iFinishRecordFrame)
		{
			EndOfReplayRecord();
		}
	}
	
	/**
	 * Runs after each physics update. During playback it applies due events, repositions the car
	 * and renders it once; otherwise it writes synchro snapshots when their timers expire.
	 */
	void OnODEPostUpdate()
	{
		if(m_iInputMode != _PLAYING)
		{
			// rendering is only restricted while playing back
			m_bRenderODEAllow = true;
		}
		
		// Determinism test: during the first playback frames set the car up as a race ghost
		if(m_iInputMode == _PLAYING && RallyGame.sb_DeterminismTest && m_iReplayFrame < 10 && this instanceof CarInRace)
		{
			((CarInRace)this).SetupForRaceAsGhost();
		}
		
		super.OnODEPostUpdate();
		
		if(m_iInputMode == _PLAYING)
		{
			PlaybackInput();
			
			// Don't interpolate ODE physics to position car graphics if running a Determinism test - just follow ODE physics instead
			if(RallyGame.sb_DeterminismTest == false)
			{
				PositionCarFromInterpolatedSynchro();
			}
			
			// allow just this one render of the car
			m_bRenderODEAllow = true;
			
			RenderODE();
			
			// Closing the gate again makes every other RenderODE call during playback do nothing,
			// so only the repositioned pose gets drawn.
			m_bRenderODEAllow = false;
		}
		else
		{
			// Input events also refresh the save times, so synchros only fill gaps: with the last
			// replay write at 5.000 s, a synchro is written once ODE time passes 5.010 s. Both
			// checks require recording mode, so normal and silent modes write nothing.
			if(m_iInputMode == _RECORDING && ODE_GetCurrentTime() > m_fLastReplayFrameSaveTime + _MAX_REPLAY_FRAME_INTERVAL)
			{
				// Synchro event
				AddReplayFrame((byte)10, 0.0f, 0.0f, m_iReplayFrame);
			}
			if(m_iInputMode == _RECORDING && ODE_GetCurrentTime() > m_fLastGhostFrameSaveTime + _MAX_GHOST_RACE_INTERVAL)
			{
				// Synchro event
				AddGhostFrame((byte)10, 0.0f, 0.0f, m_iReplayFrame);
			}
		}
	}
	
	/**
	 * Gate read by the RenderODE override. Every update outside playing mode reopens it.
	 */
	boolean m_bRenderODEAllow = false;
	
	void RenderODE()
	{
		if(m_bRenderODEAllow)
		{
			super.RenderODE();
		}
	}
	
	/**
	 * Accumulates the gap between a saved state and the current body pose into the interpolation
	 * offsets, composing rotations as current-inverse times saved. The saved velocities are copied
	 * directly. A null event is ignored.
	 */
	void ApplyCarState(InputSaveEvent data)
	{
		if(data == null) return;
		
		// calculate position offset (from current ODE position to saved position)
		ODE_BodyGetPosition(m_iCarMainBody, m_vrPos);
		m_vInterpolatedPosDiff.Add(data.m_vCarMainBodyPos.Sub2(m_vrPos));
		
		// calculate quaternion offset
		float[] afRotation = new float[4];
		float[] afQuat = new float[4];
		ODE_BodyGetQuaternion(m_iCarMainBody, afQuat);
		ODE_QuaternionInv(afQuat, afRotation); // invert current state rotation
		
		// rotation from current rotation to state rotation
		ODE_QuaternionMul(afRotation, data.m_afCarMainBodyQuaternion, afRotation);
		
		ODE_QuaternionMul(m_afInterpolatedQuatDiff, afRotation, m_afInterpolatedQuatDiff);
		
		ODE_BodySetLinearVel(m_iCarMainBody, data.m_vCarMainBodyLinearVel);
		ODE_BodySetAngularVel(m_iCarMainBody, data.m_vCarMainBodyAngularVel);
	}
	
	
	/**
	 * Poses the car between the last and next saved events at the fractional frame. It returns
	 * without change unless at least one event has been read, the index is within the stream and
	 * both events exist.
	 */
	void PositionCarFromInterpolatedSynchro()
	{
		if(m_iReplayStreamIndex > m_cReplayStreamer.GetLengthInt())
			return;
		if(m_iReplayStreamIndex <= 0)
			return;
		if(m_cCurrentSaveEvent == null)
			return;
		if(m_cLastSaveEvent == null)
			return;
		
		InputSaveEvent cLastData = m_cLastSaveEvent;
		InputSaveEvent cNextData = m_cCurrentSaveEvent;
		
		// fT is the position between the two saved frames, clamped to 0..1. With last frame 100,
		// next 104 and current 102, fT is 0.5. When both frames are equal, fT stays 1, which
		// selects the next event.
		float fT = 1.0f;
		if(cNextData.m_iFrame - cLastData.m_iFrame > 0)
			fT = (m_fReplayFrame - cLastData.m_iFrame)/(cNextData.m_iFrame - cLastData.m_iFrame);
		if(fT > 1.0f) fT = 1.0f;
		if(fT < 0.0f) fT = 0.0f;
		
		for(int i=0; i<4; i++)
		{
			m_aPhysicsWheels[i].SetCurrVelocity(LinInterp(cLastData.m_afWheelCurrentVelocity[i], cNextData.m_afWheelCurrentVelocity[i], fT));
			((Wheel)m_aWheels[i]).m_fTyreHealthPerc = LinInterp(cLastData.m_afWheelTyreHealthPerc[i], cNextData.m_afWheelTyreHealthPerc[i], fT);
			m_aPhysicsWheels[i].m_fHealth = LinInterp(cLastData.m_afWheelHealth[i], cNextData.m_afWheelHealth[i], fT);
		}
		m_Engine.m_fAngSpeed = LinInterp(cLastData.m_fEngineAngSpeed, cNextData.m_fEngineAngSpeed, fT);
		
		// restore gearbox state
		m_Gearbox.SetClutch(cLastData.m_fClutchValue);
		m_Gearbox.SetGearTransportRatio(cLastData.m_fCurrentGearTransportRatio);
		m_Gearbox.SetGear(cLastData.m_iCurrentGear);
		
		// interpolate
		Vector vInterpolated = cLastData.m_vCarMainBodyPos.Mul2(1.0f - fT);
		vInterpolated.Add(cNextData.m_vCarMainBodyPos.Mul2(fT));
		
		float[] afInterpolatedQ = new float[4];
		ODE_QuaternionSlerp(cLastData.m_afCarMainBodyQuaternion, cNextData.m_afCarMainBodyQuaternion, fT, afInterpolatedQ);
		
		ODE_BodySetQuaternionAllConnected(m_iCarMainBody, afInterpolatedQ);
		ODE_BodySetPositionAllConnected(m_iCarMainBody, vInterpolated);
		
		// interpolate ODE wheel body positions (wheel rotations are left as they are)
		for(int wheel = 0; wheel < m_aPhysicsWheels.length; wheel++)
		{
			vInterpolated = cLastData.m_avWheelBodyPos[wheel].Mul2(1.0f - fT);
			vInterpolated.Add(cNextData.m_avWheelBodyPos[wheel].Mul2(fT));
			
			ODE_BodySetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, vInterpolated);
		}
		
		// update the meshes from the new ODE positions
		SynchroniseMeshWithODE();
		
		
		// interpolate velocity
		vInterpolated = cLastData.m_vCarMainBodyLinearVel.Mul2(1.0f - fT);
		vInterpolated.Add(cNextData.m_vCarMainBodyLinearVel.Mul2(fT));
		ODE_BodySetLinearVel(m_iCarMainBody, vInterpolated);
		
		vInterpolated = cLastData.m_vCarMainBodyAngularVel.Mul2(1.0f - fT);
		vInterpolated.Add(cNextData.m_vCarMainBodyAngularVel.Mul2(fT));
		ODE_BodySetAngularVel(m_iCarMainBody, vInterpolated);
	}
	
	/**
	 * Clamps fT to 0..1 itself, so callers may pass an unclamped factor: LinInterp(10, 20, 0.25)
	 * gives 12.5, and an fT of 1.5 gives 20.
	 */
	float LinInterp(float fA, float fB, float fT)
	{
		if(fT > 1.0f) fT = 1.0f;
		if(fT < 0.0f) fT = 0.0f;
		return fA * (1.0f - fT) + fB * fT;
	}
	
	/**
	 * Pattern shared by the input wrappers: silent mode drops the call, recording mode applies and
	 * records it once the first frame has run, and normal or playing mode only applies it. A call
	 * at frame 0 in recording mode is neither applied nor recorded.
	 */
	void SetCanChangeGear(boolean bCanChange)
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			super.SetCanChangeGear(bCanChange);
			AddReplayAndGhostFrame((byte)12, bCanChange ? 1.0f : 0.0f, 0.0f, m_iReplayFrame);
		}
		else
		{
			super.SetCanChangeGear(bCanChange);
		}
	}
	
	/**
	 * Records the resulting forward and backward inputs as event 1. A write goes to both streams
	 * when more than 0.2 s has passed since the last both-stream throttle write, otherwise only to
	 * the replay stream; with calls every 0.05 s, roughly one in four reaches the ghost stream.
	 */
	public void Accelerate(float fValue, boolean bWithBraking)
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			super.Accelerate(fValue, bWithBraking);
		
			if(ODE_GetCurrentTime() > m_fLastAccelSaveTime + _MAX_TURN_FRAME_INTERVAL)
			{
				AddReplayAndGhostFrame((byte)1, m_fInputFwd, m_fInputBwd, m_iReplayFrame);
				m_fLastAccelSaveTime = ODE_GetCurrentTime();
			}
			else
			{
				AddReplayFrame((byte)1, m_fInputFwd, m_fInputBwd, m_iReplayFrame);
			}
		}
		else
		{
			super.Accelerate(fValue, bWithBraking);
		}
	}
	
	/**
	 * Records the same way as Accelerate and shares its timer. The values written are m_fInputFwd
	 * and m_fInputBwd as they stand after the base call.
	 */
	public void AccelerateRelease(boolean bWithBraking)
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			super.AccelerateRelease(bWithBraking);
		
			if(ODE_GetCurrentTime() > m_fLastAccelSaveTime + _MAX_TURN_FRAME_INTERVAL)
			{
				AddReplayAndGhostFrame((byte)1, m_fInputFwd, m_fInputBwd, m_iReplayFrame);
				m_fLastAccelSaveTime = ODE_GetCurrentTime();
			}
			else
			{
				AddReplayFrame((byte)1, m_fInputFwd, m_fInputBwd, m_iReplayFrame);
			}
		}
		else
		{
			super.AccelerateRelease(bWithBraking);
		}
	}
	
	/**
	 * Brake and BrakeRelease record the same event 1 as the throttle methods, but use the brake
	 * timer, which HandBrake also updates.
	 */
	public void Brake(float fValue, boolean bWithAccel)
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			super.Brake(fValue, bWithAccel);
		
			if(ODE_GetCurrentTime() > m_fLastBrakeSaveTime + _MAX_TURN_FRAME_INTERVAL)
			{
				AddReplayAndGhostFrame((byte)1, m_fInputFwd, m_fInputBwd, m_iReplayFrame);
				m_fLastBrakeSaveTime = ODE_GetCurrentTime();
			}
			else
			{
				AddReplayFrame((byte)1, m_fInputFwd, m_fInputBwd, m_iReplayFrame);
			}
		}
		else
		{
			super.Brake(fValue, bWithAccel);
		}
	}
	
	public void BrakeRelease(boolean bWithAccel)
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			super.BrakeRelease(bWithAccel);
			
			if(ODE_GetCurrentTime() > m_fLastBrakeSaveTime + _MAX_TURN_FRAME_INTERVAL)
			{
				AddReplayAndGhostFrame((byte)1, m_fInputFwd, m_fInputBwd, m_iReplayFrame);
				m_fLastBrakeSaveTime = ODE_GetCurrentTime();
			}
			else
			{
				AddReplayFrame((byte)1, m_fInputFwd, m_fInputBwd, m_iReplayFrame);
			}
		}
		else
		{
			super.BrakeRelease(bWithAccel);
		}
	}
	
	/**
	 * Records event 2 before applying the hand brake. A value of magnitude 1 goes to both streams
	 * regardless of the timer. Playback calls this method itself, which in playing mode only
	 * applies the value.
	 */
	public void HandBrake(float fValue)
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return; 
			
			if(ODE_GetCurrentTime() > m_fLastBrakeSaveTime + _MAX_TURN_FRAME_INTERVAL || Math.abs(fValue) == 1.0f)
			{
				AddReplayAndGhostFrame((byte)2, fValue, 0.0f, m_iReplayFrame);
				m_fLastBrakeSaveTime = ODE_GetCurrentTime();
			}
			else
			{
				AddReplayFrame((byte)2, fValue, 0.0f, m_iReplayFrame);
			}
		}
		
		super.HandBrake(fValue);
	}
	
	/**
	 * Records event 3 to both streams on every call, then applies the release.
	 */
	public void HandBrakeRelease()
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			AddReplayAndGhostFrame((byte)3, 1.0f, 0.0f, m_iReplayFrame);
		}
		
		super.HandBrakeRelease();
	}
	

	public void Horn()
	{
		EnableHorn(true);
	}

	public void HornRelease()
	{
		EnableHorn(false);
	}

	int m_nHornSoundID = 0;
	boolean m_bHornEnabled = false;
	static final Vector sm_vHornTranslation = new Vector(0, 100, 100);

	public void EnableHorn(boolean b)
	{
		EnableHorn(b, false);
	}

	/**
	 * The sound is rebuilt only when the requested state differs from whether a horn sound is
	 * attached, or when forced. It is attached only for a non-ghost car with sound on and a horn
	 * sound configured, but m_bHornEnabled follows the request either way.
	 */
	public void EnableHorn(boolean b, boolean bForce)
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}

		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;

			AddReplayAndGhostFrame((byte)16, b ? 1.0f : 0.0f, 0.0f, m_iReplayFrame);
		}

		if(b != (m_nHornSoundID != 0) || bForce)
		{
			if(m_nHornSoundID != 0)
			{
				DetachSound(m_nHornSoundID);
				m_nHornSoundID = 0;
			}
			if(b && !IsCarSoundOff() && !m_bGhost && !m_bGhostNet && m_CarInfo != null && m_CarInfo.m_sCarHornSound != null)
			{
				m_nHornSoundID = AttachSound(m_CarInfo.m_sCarHornSound, sm_vHornTranslation);
			}
		}
		m_bHornEnabled = b;
	}
	
	/**
	 * Returns the steering value the base car produced. That value, not the request, is recorded
	 * as event 4, and reaching full lock (magnitude 1) forces a write to both streams. Silent mode
	 * and frame 0 return the request unchanged.
	 */
	public float TurnLeft(float fValue)
	{
		if(m_iInputMode == _SILENT)
		{
			return fValue;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return fValue;
			
			fValue = super.TurnLeft(fValue); // need "fValue" return
		
			if(ODE_GetCurrentTime() > m_fLastTurnSaveTime + _MAX_TURN_FRAME_INTERVAL || Math.abs(fValue) == 1.0f)
			{
				AddReplayAndGhostFrame((byte)4, fValue, 0.0f, m_iReplayFrame);
				m_fLastTurnSaveTime = ODE_GetCurrentTime();
			}
			else
			{
				AddReplayFrame((byte)4, fValue, 0.0f, m_iReplayFrame);
			}
		}
		else
		{
			fValue = super.TurnLeft(fValue);
		}
		
		return fValue;
	}

	/**
	 * Playback path for steering: PlaybackInput calls these for events 4 and 6 instead of TurnLeft
	 * and TurnRight, so nothing is recorded.
	 */
	public void TurnLeftReplay(float fValue)
	{
		super.TurnLeftReplay(fValue);
	}
	
	public void TurnRightReplay(float fValue)
	{
		super.TurnRightReplay(fValue);
	}

	/**
	 * Mirror of TurnLeft: records event 6 and shares the same turn timer.
	 */
	public float TurnRight(float fValue)
	{
		if(m_iInputMode == _SILENT)
		{
			return fValue;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return fValue;
			
			fValue = super.TurnRight(fValue);
		
			if(ODE_GetCurrentTime() > m_fLastTurnSaveTime + _MAX_TURN_FRAME_INTERVAL || Math.abs(fValue) == 1.0f)
			{
				AddReplayAndGhostFrame((byte)6, fValue, 0.0f, m_iReplayFrame);
				m_fLastTurnSaveTime = ODE_GetCurrentTime();
			}
			else
			{
				AddReplayFrame((byte)6, fValue, 0.0f, m_iReplayFrame);
			}
		}
		else
		{
			fValue = super.TurnRight(fValue);
		}
		
		return fValue;
	}
	
	/**
	 * Releases always go to both streams, as event 5 for left and event 7 for right.
	 */
	public void TurnLeftRelease()
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			super.TurnLeftRelease();
			AddReplayAndGhostFrame((byte)5, 1.0f, 0.0f, m_iReplayFrame);
		}
		else
		{
			super.TurnLeftRelease();
		}
	}
	
	public void TurnRightRelease()
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			super.TurnRightRelease();
			AddReplayAndGhostFrame((byte)7, 1.0f, 0.0f, m_iReplayFrame);
		}
		else
		{
			super.TurnRightRelease();
		}
	}
	
	/**
	 * Event 9 is written before the base respawn. On playback it widens the window of
	 * PlaybackInput by one frame.
	 */
	protected void Respawn()
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			AddReplayAndGhostFrame((byte)9, 1.0f, 0.0f, m_iReplayFrame);
		}
		
		super.Respawn();
	}
	
	/**
	 * Records event 11 with 1 for on and 0 for off. SGUpdate calls the base method directly to
	 * skip this recording.
	 */
	public void EnableRoadLights(boolean bEnable)
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			AddReplayAndGhostFrame((byte)11, bEnable ? 1.0f : 0.0f, 0.0f, m_iReplayFrame);
		}

		super.EnableRoadLights(bEnable);
	}
	
	/**
	 * Records event 13 with the checkpoint index, and only in recording mode. There is no base
	 * call, and PlaybackInput has no case for 13, so playback skips it.
	 */
	public void CheckpointPassed(int iCheckpointIndex, int iTrackCheckpointIndex)
	{
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;

			AddReplayAndGhostFrame((byte)13, iCheckpointIndex, 0.0f, m_iReplayFrame);
		}
	}
	
	
	/**
	 * The gear number is stored as a float in event 8 and cast back to int on playback.
	 */
	public void ChangeGear(int iGear)
	{
		if(m_iInputMode == _SILENT)
		{
			return;
		}
		
		if(m_iInputMode == _RECORDING)
		{
			if(m_iReplayFrame <= 0) // wait until we hit the first replay frame synchro
				return;
			
			AddReplayAndGhostFrame((byte)8, iGear, 0.0f, m_iReplayFrame);
		}
		
		super.ChangeGear(iGear);
	}
	
	
	/**
	 * Called from SGUpdate after a restore. A positive static friction selects the static
	 * parameter set; zero or negative selects the dynamic one.
	 */
	void ForceRestoreStaticDynamicFriction()
	{
		if(m_fStaticFriction > 0)
		{
			m_fStaticFriction = 0.999f; // changed value forces the friction params to be recalculated
			SetODEStaticFrictionParams(); // restore
		}
		else
		{
			m_fStaticFriction = 1.0f; // changed value forces the friction params to be recalculated
			SetODEDynamicFrictionParams(); // restore
		}
	}

    /**
     * When set, CreateFrame returns null instead of a snapshot.
     */
    boolean bNoInputSave=false;
	
	// fills the shared static event with the current car state
	InputSaveEvent CreateFrame(byte iEvent, float fParam1, float fParam2, int iFrame)
	{
		if(bNoInputSave)
			return null;

		// Captures the main body pose and velocities, every physics wheel body position, per-wheel
		// velocity and health for four wheels, engine speed and gearbox state, so playback can
		// rebuild the car from one event.
		InputSaveEvent aSaveEvent = sm_cEvent;
		aSaveEvent.m_iEvent = iEvent;
		aSaveEvent.m_fParam1 = fParam1;
		aSaveEvent.m_fParam2 = fParam2;
		aSaveEvent.m_iFrame = iFrame;

		ODE_BodyGetPosition(m_iCarMainBody, aSaveEvent.m_vCarMainBodyPos);

		ODE_BodyGetQuaternion(m_iCarMainBody, aSaveEvent.m_afCarMainBodyQuaternion);

		for (int wheel = 0; wheel < m_aPhysicsWheels.length; wheel++)
		{
			ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, aSaveEvent.m_avWheelBodyPos[wheel]);
		}
	
		ODE_BodyGetLinearVel(m_iCarMainBody, aSaveEvent.m_vCarMainBodyLinearVel);
		ODE_BodyGetAngularVel(m_iCarMainBody, aSaveEvent.m_vCarMainBodyAngularVel);

		for(int wheel=0; wheel<4; wheel++)
		{
			aSaveEvent.m_afWheelCurrentVelocity[wheel] = m_aPhysicsWheels[wheel].m_fCurrentVelocity;
			aSaveEvent.m_afWheelTyreHealthPerc[wheel] = ((Wheel)m_aWheels[wheel]).m_fTyreHealthPerc;
			aSaveEvent.m_afWheelHealth[wheel] = m_aPhysicsWheels[wheel].m_fHealth;
		}
		
		aSaveEvent.m_fEngineAngSpeed = m_Engine.GetAngSpeed();
		
		// save gearbox state
		aSaveEvent.m_fClutchValue = m_Gearbox.GetClutch();
		aSaveEvent.m_fCurrentGearTransportRatio = m_Gearbox.GetGearTransportRatio();
		aSaveEvent.m_iCurrentGear = m_Gearbox.GetGear();

		return aSaveEvent;
	}

	/**
	 * Writes to the replay stream only and resets the replay timer, which postpones the next
	 * replay synchro by 0.01 s.
	 */
	void AddReplayFrame(byte iEvent, float fParam1, float fParam2, int iFrame)
	{
		InputSaveEvent cEvent = CreateFrame(iEvent, fParam1, fParam2, iFrame);

		m_fLastReplayFrameSaveTime = ODE_GetCurrentTime();
		cEvent.SaveToStream(m_cReplayStreamer, m_aiReplayStreams, m_iReplayStreamIndex++);
	}

	/**
	 * Ghost counterpart of AddReplayFrame, used for the 0.2 s synchros.
	 */
	void AddGhostFrame(byte iEvent, float fParam1, float fParam2, int iFrame)
	{
		InputSaveEvent cEvent = CreateFrame(iEvent, fParam1, fParam2, iFrame);

		m_fLastGhostFrameSaveTime = ODE_GetCurrentTime();
		cEvent.SaveToStream(m_cGhostStreamer, m_aiGhostStreams, m_iGhostStreamIndex++);
	}


	/**
	 * Writes one snapshot to both streams at their own indices and resets both synchro timers.
	 */
	void AddReplayAndGhostFrame(byte iEvent, float fParam1, float fParam2, int iFrame)
	{
		InputSaveEvent cEvent = CreateFrame(iEvent, fParam1, fParam2, iFrame);

		m_fLastReplayFrameSaveTime = ODE_GetCurrentTime();
		m_fLastGhostFrameSaveTime = ODE_GetCurrentTime();
		cEvent.SaveToStream(m_cReplayStreamer, m_aiReplayStreams, m_iReplayStreamIndex++);
		cEvent.SaveToStream(m_cGhostStreamer, m_aiGhostStreams, m_iGhostStreamIndex++);
	}
	

	/**
	 * Switches to playback: rewinds the frame counters and the replay reader, loads event 0 into
	 * both held events, then poses the car there. The ghost stream is not touched.
	 */
	void PrepareToReplayPlaying()
	{
		m_iInputMode = _PLAYING;
		
		m_iReplayFrame = 0;
		m_fReplayFrame = 0;
		m_iReplayStreamIndex = 0;
		m_cReplayStreamer.RestartLoad();
		m_fPlaybackStartTime = ODE_GetCurrentTime();
		
		m_cLastSaveEvent = new InputSaveEvent();
		m_cCurrentSaveEvent = new InputSaveEvent();
		GetInputSaveEvent(m_iReplayStreamIndex++, m_cCurrentSaveEvent);
		
		// With both events equal the frame span is 0, so fT is 1 and the car lands exactly on the
		// first recorded state. The index is already 1, which passes the positioning guard.
		m_cLastSaveEvent.Set(m_cCurrentSaveEvent);
		
		// preset to where the first data lands
		PositionCarFromInterpolatedSynchro();
	}
	
	CarCamera GetCamera()
	{
		return null;
	}

	/**
	 * Starts a fresh recording in both streamers and clears any scheduled end. Inputs are recorded
	 * only after the next physics step makes the frame 1.
	 */
	void PrepareToReplayRecording()
	{
		m_iInputMode = _RECORDING;
		m_iReplayStreamIndex = 0;
		m_iGhostStreamIndex  = 0;
		m_cReplayStreamer.RestartSave();
		m_cGhostStreamer.RestartSave();
		
		m_iReplayFrame = 0;
		m_iFinishRecordFrame = -1;
	}
	
	/**
	 * Schedules the end fTime seconds ahead in whole steps, truncated: with a 0.01 s step, 2.0 s
	 * gives the current frame plus 200.
	 */
	void EndOfReplayRecordLater(float fTime)
	{
		m_iFinishRecordFrame = m_iReplayFrame + (int)(fTime / ODE_GetStepSize());
	}
	
	/**
	 * Stops the car and goes silent, so further input is neither applied nor recorded. It then
	 * clears the schedule and tells the race that this driver's recording is done.
	 */
	void EndOfReplayRecord()
	{
		StopAfterRaceFinish();
		
		m_iInputMode = _SILENT;
		m_iFinishRecordFrame = -1;

		m_Module.GetRace().DriverFinishedReplayRecord(GetDriver());
		GameObject.CrashLogInfo(new StringBuffer("Car: ").append(GetName()).append(" - end of replay recording\n").toString());
	}
	
	/**
	 * Reached from PlaybackInput when the replay stream runs out. Goes silent and notifies the
	 * replay manager if one was set.
	 */
	void EndOfReplayRecordPlay()
	{
		StopAfterRaceFinish();
		
		m_iInputMode = _SILENT;
		if(m_cReplayManager != null)
			m_cReplayManager.OnOneDriverReplayEnd(this);
		GameObject.CrashLogInfo("End of recording/playing.\n");
	}

    RaceDriver GetDriver()
    {
        return null;
    }
	
	
	/**
	 * Applies every pending event whose frame is not after the current frame, advancing the read
	 * index and shifting current to last after each one. Events go through the ordinary input
	 * methods, which in playing mode only apply them.
	 */
	void PlaybackInput()
	{
		if(m_iReplayStreamIndex > m_cReplayStreamer.GetLengthInt())
		{
			EndOfReplayRecordPlay();
			return;
		}
		
		if(m_cCurrentSaveEvent == null)
		{
			m_cCurrentSaveEvent = new InputSaveEvent();
			GetInputSaveEvent(m_iReplayStreamIndex, m_cCurrentSaveEvent);
		}
		
		// For ghost races the integer frame follows the time-scaled frame, so events are consumed
		// at the scaled rate.
		if(GetDriver() instanceof GhostRaceDriver)
		{
			m_iReplayFrame = (int)m_fReplayFrame;
		}
		
		// After a respawn event the window grows by one, so at frame 50 the events of frame 51 are
		// applied in the same update.
		boolean bSkipPositioning = false;
		while(m_cCurrentSaveEvent.m_iFrame <= m_iReplayFrame + (bSkipPositioning ? 1 : 0)) // after a respawn, events of the next frame are played as well
		{
			switch(m_cCurrentSaveEvent.m_iEvent)
			{
			case 1: // throttle / brake
				ThrottleReplay(m_cCurrentSaveEvent.m_fParam1, m_cCurrentSaveEvent.m_fParam2);
				break;
			case 2:
				HandBrake(m_cCurrentSaveEvent.m_fParam1);
				break;
			case 3:
				HandBrakeRelease();
				break;
			case 4:
				TurnLeftReplay(m_cCurrentSaveEvent.m_fParam1);
				break;
			case 5:
				TurnLeftRelease();
				break;
			case 6:
				TurnRightReplay(m_cCurrentSaveEvent.m_fParam1);
				break;
			case 7:
				TurnRightRelease();
				break;
			case 8:
				ChangeGear((int)m_cCurrentSaveEvent.m_fParam1);
				break;
			case 9:
				Respawn();
				bSkipPositioning = true;
				break;
			case 11:
				EnableRoadLights(m_cCurrentSaveEvent.m_fParam1 != 0.0f);
				break;
			case 12:
				SetCanChangeGear(m_cCurrentSaveEvent.m_fParam1 != 0.0f);
				break;
			case 14:
				PartDamage(m_cCurrentSaveEvent.m_fParam1, m_cCurrentSaveEvent.m_fParam2);
				break;
			case 15:
				BlowCar();
				break;
			case 16:
				EnableHorn(m_cCurrentSaveEvent.m_fParam1 != 0.0f);
				break;
			case 17: // engine on / off
				if(m_cCurrentSaveEvent.m_fParam1 != 0.0f)
					TurnOnEngine();
				else
					TurnOffEngine();
				break;
			default:
				break;
			}
			
			m_iReplayStreamIndex++;
			// Playback ends once the index passes the streamer's length, leaving the held events
			// as they were.
			if(m_iReplayStreamIndex > m_cReplayStreamer.GetLengthInt())
			{
				EndOfReplayRecordPlay();
				break;
			}
			
			if(m_cLastSaveEvent == null)
			{
				m_cLastSaveEvent = new InputSaveEvent();
			}
			// The consumed event becomes the lower bound before the next one is read into the
			// reused current object.
			m_cLastSaveEvent.Set(m_cCurrentSaveEvent);
			
			GetInputSaveEvent(m_iReplayStreamIndex, m_cCurrentSaveEvent);
		}
	}
	
	/**
	 * Finds the part whose float ID exactly equals the given one, searching wheels, then installed
	 * parts, then detached parts, and takes the first match. With no match nothing changes.
	 */
	public void PartDamage(float fPartFloatID, float fHealth)
	{
		ICarPart cFound = null;
		
		for(int i=0; i<m_aWheels.length && cFound == null; i++)
		{
			Wheel cWheel = (Wheel)m_aWheels[i];
			if(cWheel.GetFloatID() == fPartFloatID)
			{
				cFound = cWheel;
			}
		}
		
		for(int i=0; i<m_aInstalledParts.size() && cFound == null; i++)
		{
			ICarPart part = (ICarPart)m_aInstalledParts.get(i);
			if(part.GetFloatID() == fPartFloatID)
			{
				cFound = part;
			}
		}
		
		for(int i=0; i<m_aDetachedParts.size() && cFound == null; i++)
		{
			ICarPart part = (ICarPart)m_aDetachedParts.get(i);
			if(part.GetFloatID() == fPartFloatID)
			{
				cFound = part;
			}
		}
		
		if(cFound != null)
		{
			cFound.SetHealthAndUpdateState(fHealth, false);
		}
	}

	public void BlowCar()
	{
	}
	
	void TurnOnEngine()
	{
	}
	
	void TurnOffEngine()
	{
	}


	float[] m_afTmpRotation = new float[9];
	/**
	 * Snaps the car onto a saved event without interpolation: the pose of all connected bodies,
	 * meshes, wheel and engine values, and gearbox state. Velocities and individual wheel body
	 * positions are left unchanged.
	 */
	void SynchroCarWithReplayData(InputSaveEvent data)
	{
		GameObject.CrashLogInfo("Synchro car with replay data...\n");
		
		ODE_BodySetQuaternionAllConnected(m_iCarMainBody, data.m_afCarMainBodyQuaternion);
		ODE_BodySetPositionAllConnected(m_iCarMainBody, data.m_vCarMainBodyPos);
		SynchroniseMeshWithODE();
		
		for(int i=0; i<4; i++)
		{
			m_aPhysicsWheels[i].SetCurrVelocity(data.m_afWheelCurrentVelocity[i]);
			((Wheel)m_aWheels[i]).m_fTyreHealthPerc = data.m_afWheelTyreHealthPerc[i];
			m_aPhysicsWheels[i].m_fHealth = data.m_afWheelHealth[i];
		}
		m_Engine.m_fAngSpeed = data.m_fEngineAngSpeed;

		
		// restore gearbox state
		m_Gearbox.SetClutch(data.m_fClutchValue);
		m_Gearbox.SetGearTransportRatio(data.m_fCurrentGearTransportRatio);
		m_Gearbox.SetGear(data.m_iCurrentGear);
	}

    /**
     * True only in normal and recording modes. Playing and silent modes report that input should
     * not be executed.
     */
    public boolean CanExecuteInput()
    {
		if(m_iInputMode != _RECORDING && m_iInputMode != _NORMAL)
		{
			return false;
		}

		return true;
    }

    /**
     * Reads an event into the caller's object. An index beyond the length leaves the object
     * unchanged.
     */
    public void GetInputSaveEvent(int iIndex, InputSaveEvent cEvent)
    {
		if(iIndex > m_cReplayStreamer.GetLengthInt())
		{
			return;
		}

		cEvent.LoadFromStream(m_cReplayStreamer, m_aiReplayStreams, iIndex);
	}
	
	
	boolean bSGTmpRoadLightEnabled = false; // loaded in SGLoadChunk, applied in SGUpdate
	/**
	 * Reads fields only when the chunk carries this class's ID, in exactly the order SGSaveChunk
	 * writes them. The road light state is held until SGUpdate applies it.
	 */
	public void SGLoadChunk(FileChunk c)
	{
		FileChunk.Log("[CarReplayable.SGLoadChunk]\n");
		
		FileChunk cFC = GameObject.LoadChunk(c);
		
		if(cFC.GetID() == EXRSGChunks._CHK_CARREPLAYABLE)
		{
			super.SGLoadChunk(cFC);
			
			// Load input data
			// make sure that you load in same order as save
			m_fInputFwd = cFC.LoadFloat();
			m_fInputBwd = cFC.LoadFloat();
			m_fInputTurn = cFC.LoadFloat();
			m_bInputHandBrake = cFC.LoadBool();
			m_bInputTurnLeft = cFC.LoadBool();
			m_bInputTurnRight = cFC.LoadBool();
			
			
			bSGTmpRoadLightEnabled = cFC.LoadBool();
			
			m_fLastReplayFrameSaveTime = cFC.LoadFloat();
			m_fLastGhostFrameSaveTime = cFC.LoadFloat();
		}

		cFC.delete();
	}

	/**
	 * Writes the base car data first, then the input state, road lights and the two synchro times.
	 * Any change here needs the matching change in SGLoadChunk.
	 */
	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk.Log("[CarReplayable.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CARREPLAYABLE, cFCParent);
		
		super.SGSaveChunk(cFC);
		
		// Save input data
		cFC.SaveFloat(m_fInputFwd);
		cFC.SaveFloat(m_fInputBwd);
		cFC.SaveFloat(m_fInputTurn);
		cFC.SaveBool(m_bInputHandBrake);
		cFC.SaveBool(m_bInputTurnLeft);
		cFC.SaveBool(m_bInputTurnRight);

		
		cFC.SaveBool(RoadLightsEnabled());
		
		cFC.SaveFloat(m_fLastReplayFrameSaveTime);
		cFC.SaveFloat(m_fLastGhostFrameSaveTime);
		
		

		cFC.delete();
	}

	/**
	 * Applies restored state after loading. Road lights go through the base method so nothing is
	 * recorded, and the friction parameters are then forced to rebuild.
	 */
	public void SGUpdate()
	{
		super.SGUpdate();
		
		super.EnableRoadLights(bSGTmpRoadLightEnabled);
		
		ForceRestoreStaticDynamicFriction();
		
		// back to normal input after restoring a save point
		m_iInputMode = _NORMAL;
	}

}
