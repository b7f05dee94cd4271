// class memorize one 'recorder' event
public class InputSaveEvent{
	// events
	static final byte _THROTTLE = 1;
	static final byte _HANDBRAKE = 2;
	static final byte _HANDBRAKE_RELEASE = 3;
	static final byte _LEFT = 4;
	static final byte _LEFT_RELEASE = 5;
	static final byte _RIGHT = 6;
	static final byte _RIGHT_RELEASE = 7;
	static final byte _CHANGE_GEAR = 8;
	static final byte _RESPAWN = 9;
	static final byte _PURE_POS_INFO = 10;
	static final byte _LIGHTS = 11;
	static final byte _CAN_CHANGE_GEAR = 12;
	static final byte _CHECKPOINT_PASSED = 13;
	static final byte _PART_DAMAGE = 14;
	static final byte _BLOW_CAR = 15;
	static final byte _HORN = 16;
	/**
	 * Event codes run from 1 to 17 and are kept in m_iEvent, so its default of 0 matches none of
	 * them.
	 */
	static final byte _ENGINE_TURN_ON = 17;

	InputSaveEvent(){		
	}            
		
	/**
	 * Sets only the event code, the two parameters and the frame; the physics fields keep their
	 * initial values (time scale 1, zero vectors and arrays) until Set or LoadFromStream writes
	 * them.
	 */
	InputSaveEvent(byte iEvent, float fParam1, float fParam2, int iFrame){
		m_iEvent = iEvent;
		m_fParam1 = fParam1;
		m_fParam2 = fParam2;
		m_iFrame = iFrame;		
	}			
		
	// Debug
	static String GetEventString(int iEvent){
		// Maps an event code to its constant name for debug output; 0, codes 14 to 17 and any
		// other value without a case return UNKNOWN.
		switch(iEvent){
			case _THROTTLE:
				return "THROTTLE";

			case _HANDBRAKE:
				return "HANDBRAKE";

			case _HANDBRAKE_RELEASE:
				return "HANDBRAKE_RELEASE";
				
			case _LEFT:
				return "LEFT";
				
			case _LEFT_RELEASE:
				return "LEFT_RELEASE";
				
			case _RIGHT:
				return "RIGHT";
				
			case _RIGHT_RELEASE:
				return "RIGHT_RELEASE";
				
			case _CHANGE_GEAR:
				return "CHANGE_GEAR";

			case _RESPAWN:
				return "RESPAWN";
				
				
			case _PURE_POS_INFO:
				return "PURE_POS_INFO";
				
			case _LIGHTS:
				return "LIGHTS";
				
			case _CAN_CHANGE_GEAR:
				return "CAN_CHANGE_GEAR";
				
			case _CHECKPOINT_PASSED:
				return "CHECKPOINT_PASSED";
				
			default:
				return "UNKNOWN";				
		}
	}
			
	public int m_iEvent = 0;
	public float m_fParam1 = 0;
	public float m_fParam2 = 0;
	public int m_iFrame = 0;

	// Car physics
	public float m_fTimeScale = 1;	
	public Vector m_vCarMainBodyPos = new Vector(0,0,0);
	/**
	 * Four quaternion components, written and read as one four-element float table stream.
	 */
	public float[] m_afCarMainBodyQuaternion = new float[4];
	/**
	 * Four position vectors, each saved to its own vector stream; the three float arrays below
	 * also hold four entries each and are saved as one four-element table apiece.
	 */
	public Vector[] m_avWheelBodyPos = {new Vector(0,0,0), new Vector(0,0,0), new Vector(0,0,0), new Vector(0,0,0)};
	float[] m_afWheelCurrentVelocity = new float[4];
	float[] m_afWheelTyreHealthPerc = new float[4];
	float[] m_afWheelHealth = new float[4];
	float m_fEngineAngSpeed;
	float m_fClutchValue;
	float m_fCurrentGearTransportRatio;
	int m_iCurrentGear;
	Vector m_vCarMainBodyLinearVel = new Vector(0,0,0);
	Vector m_vCarMainBodyAngularVel = new Vector(0,0,0);
	
	// Copy from another object
	void Set(InputSaveEvent cFrom){
		// Copies every field from cFrom; the loops run over this object's array lengths, which all
		// start at 4, so cFrom's arrays need at least that many entries.
		int i;

		m_iEvent = cFrom.m_iEvent;
		m_fParam1 = cFrom.m_fParam1;
		m_fParam2 = cFrom.m_fParam2;
		m_iFrame = cFrom.m_iFrame;
		
		// Car physics
		m_fTimeScale = cFrom.m_fTimeScale;
		// Vectors are filled through Set rather than reassigned, so this event keeps its own
		// Vector objects and shares no references with cFrom.
		m_vCarMainBodyPos.Set(cFrom.m_vCarMainBodyPos);
		
		for(i = 0; i < m_afCarMainBodyQuaternion.length; i++){
			m_afCarMainBodyQuaternion[i] = cFrom.m_afCarMainBodyQuaternion[i];
		}
		
		for(i = 0; i < m_avWheelBodyPos.length; i++){
			m_avWheelBodyPos[i].Set(cFrom.m_avWheelBodyPos[i]);	
		}
		
		for(i = 0; i < m_afWheelCurrentVelocity.length; i++){
			m_afWheelCurrentVelocity[i] = cFrom.m_afWheelCurrentVelocity[i];
		}
					
		for(i = 0; i < m_afWheelTyreHealthPerc.length; i++){
			m_afWheelTyreHealthPerc[i] = cFrom.m_afWheelTyreHealthPerc[i];
		}

		for(i = 0; i < m_afWheelHealth.length; i++){
			m_afWheelHealth[i] = cFrom.m_afWheelHealth[i];
		}			

		m_fEngineAngSpeed = cFrom.m_fEngineAngSpeed;
		m_fClutchValue = cFrom.m_fClutchValue;
		m_fCurrentGearTransportRatio = cFrom.m_fCurrentGearTransportRatio;
		m_iCurrentGear = cFrom.m_iCurrentGear;
		m_vCarMainBodyLinearVel.Set(cFrom.m_vCarMainBodyLinearVel);		
		m_vCarMainBodyAngularVel.Set(cFrom.m_vCarMainBodyAngularVel);		
	}	
	
	static int[] CreateStreamerStreams(Streamer cStreamer){
		// Scratch buffer far larger than needed; 20 streams are created, and only the first i
		// handles are copied into the returned array.
		int[] aiTmp = new int[1000];
		int i = 0;
		Vector vPosOmittedDiff = new Vector(1,1,1);
		Vector vLinVelOmittedDiff = new Vector(4,4,4);
		Vector vAngVelOmittedDiff = new Vector(0.5f,0.5f,0.5f);
		float[] afQuaternionOmittedDiff = {0.0f, 0.0f, 0.0f, 0.0f};
		int wheel;
	
		// The creation order is the layout: SaveToStream and LoadFromStream walk aiStreams with
		// the same index sequence, so event, two params and frame take handles 0 to 3, time scale
		// 4, body position 5, quaternion 6, positions 7 to 10, the three tables 11 to 13, three
		// floats 14 to 16, gear 17 and the two velocities 18 and 19. Adding or moving a field
		// needs the same change in all three methods, with matching stream types.
		aiTmp[i++] = cStreamer.CreateIntStream(0);
		aiTmp[i++] = cStreamer.CreateFloatStream(0);
		aiTmp[i++] = cStreamer.CreateFloatStream(0);
		aiTmp[i++] = cStreamer.CreateIntStream(0);
		aiTmp[i++] = cStreamer.CreateFloatStream(0);

		aiTmp[i++] = cStreamer.CreateVectorStream(vPosOmittedDiff);
		aiTmp[i++] = cStreamer.CreateFloatTabStream(4, afQuaternionOmittedDiff);
		
		for(wheel = 0; wheel < 4; wheel++){
			aiTmp[i++] = cStreamer.CreateVectorStream(vPosOmittedDiff);
		}

		aiTmp[i++] = cStreamer.CreateFloatTabStream(4, 1.0f);
		aiTmp[i++] = cStreamer.CreateFloatTabStream(4, 1.0f);
		aiTmp[i++] = cStreamer.CreateFloatTabStream(4, 1.0f);
						
		aiTmp[i++] = cStreamer.CreateFloatStream(1.0f);
		aiTmp[i++] = cStreamer.CreateFloatStream(0.0f);			
		aiTmp[i++] = cStreamer.CreateFloatStream(0.0f);			
		aiTmp[i++] = cStreamer.CreateIntStream(0);			
		aiTmp[i++] = cStreamer.CreateVectorStream(vLinVelOmittedDiff);
		aiTmp[i++] = cStreamer.CreateVectorStream(vAngVelOmittedDiff);
		
		// Cut and create final table
		int[] aiStreams = new int[i];
		for(int j = 0; j < i; j++){
			aiStreams[j] = aiTmp[j];		
		}	
		
		return aiStreams;
	}

	/**
	 * Writes the fields between BeginSave and EndSave, taking aiStreams in the order
	 * CreateStreamerStreams built them, so the array must hold at least those 20 handles or
	 * indexing throws.
	 */
	void SaveToStream(Streamer cStreamer, int[] aiStreams, int iStreamIndex){
		int i = 0;
		int wheel;

		cStreamer.BeginSave(iStreamIndex);
		
		cStreamer.SetInt(aiStreams[i++], m_iEvent);
		cStreamer.SetFloat(aiStreams[i++], m_fParam1);
		cStreamer.SetFloat(aiStreams[i++], m_fParam2);
		cStreamer.SetInt(aiStreams[i++], m_iFrame);
		
		// Car physics
		cStreamer.SetFloat(aiStreams[i++], m_fTimeScale);
		cStreamer.SetVector(aiStreams[i++], m_vCarMainBodyPos);
		cStreamer.SetFloatTab(aiStreams[i++], m_afCarMainBodyQuaternion);
		for(wheel = 0; wheel < 4; wheel++){
			cStreamer.SetVector(aiStreams[i++], m_avWheelBodyPos[wheel]);
		}
		
		cStreamer.SetFloatTab(aiStreams[i++], m_afWheelCurrentVelocity);
		cStreamer.SetFloatTab(aiStreams[i++], m_afWheelTyreHealthPerc);
		cStreamer.SetFloatTab(aiStreams[i++], m_afWheelHealth);
		cStreamer.SetFloat(aiStreams[i++], m_fEngineAngSpeed);
		cStreamer.SetFloat(aiStreams[i++], m_fClutchValue);
		cStreamer.SetFloat(aiStreams[i++], m_fCurrentGearTransportRatio);
		cStreamer.SetInt(aiStreams[i++], m_iCurrentGear);
		cStreamer.SetVector(aiStreams[i++], m_vCarMainBodyLinearVel);		
		cStreamer.SetVector(aiStreams[i++], m_vCarMainBodyAngularVel);		
		
		cStreamer.EndSave();	
	}			
	
	/**
	 * Mirror of SaveToStream: reads the same 20 handles in the same order between BeginLoad and
	 * EndLoad; vectors and arrays are passed in with no return value used, so this event keeps its
	 * own field objects.
	 */
	void LoadFromStream(Streamer cStreamer, int[] aiStreams, int iStreamIndex){
		int i = 0;
		int wheel;

		cStreamer.BeginLoad(iStreamIndex);
		
		// Transfer back		
		m_iEvent = cStreamer.GetInt(aiStreams[i++]);
		m_fParam1 = cStreamer.GetFloat(aiStreams[i++]);
		m_fParam2 = cStreamer.GetFloat(aiStreams[i++]);
		m_iFrame = cStreamer.GetInt(aiStreams[i++]);
		
		// Car physics
		m_fTimeScale = cStreamer.GetFloat(aiStreams[i++]);
		cStreamer.GetVector(aiStreams[i++], m_vCarMainBodyPos);
		cStreamer.GetFloatTab(aiStreams[i++], m_afCarMainBodyQuaternion);
		for(wheel = 0; wheel < 4; wheel++){
			cStreamer.GetVector(aiStreams[i++], m_avWheelBodyPos[wheel]);
		}

		cStreamer.GetFloatTab(aiStreams[i++], m_afWheelCurrentVelocity);
		cStreamer.GetFloatTab(aiStreams[i++], m_afWheelTyreHealthPerc);
		cStreamer.GetFloatTab(aiStreams[i++], m_afWheelHealth);
		m_fEngineAngSpeed = cStreamer.GetFloat(aiStreams[i++]);
		m_fClutchValue = cStreamer.GetFloat(aiStreams[i++]);
		m_fCurrentGearTransportRatio = cStreamer.GetFloat(aiStreams[i++]);
		m_iCurrentGear = cStreamer.GetInt(aiStreams[i++]);
		cStreamer.GetVector(aiStreams[i++], m_vCarMainBodyLinearVel);		
		cStreamer.GetVector(aiStreams[i++], m_vCarMainBodyAngularVel);		

		cStreamer.EndLoad();	
	}					
}
