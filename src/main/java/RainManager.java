/**
 * Drives a named rain effect from a Module's settings. Init stores the module, records the time,
 * schedules Update every 1.0 and calls it once; the first enabled Update configures and starts the
 * effect through StartFXRain. Each Update rolls for lightning from the per-minute rate and the
 * elapsed time; a hit may queue a thunder with random delay and volume, which PlayThundersQueque
 * plays once due. RegisterRainObserver sets the camera whose height against the terrain switches
 * density off and starts a looping ambient sound, which OnDestroy and the audio-reinitialize pair
 * delete or recreate.
 */
public class RainManager extends GameObject
{
	Module m_Module = null;
	Camera m_RainListener = null;
	int m_nEnvironmentSoundID = 0;
	Vector m_vRainTrans = new Vector(0.0f, 10.0f, 10.0f);

	public void RegisterRainObserver(Camera observer, float fMin, float fMax)
	{
		GetModule();
		if(!m_Module.m_bRainEnabled)
		{
			return;
		}

		// Any previous ambient sound is deleted before the null check, so passing a null observer
		// stops the sound and keeps the old listener.
		if(m_nEnvironmentSoundID != 0)
		{
			GameObject.DeleteSound(m_nEnvironmentSoundID);
			m_nEnvironmentSoundID = 0;
		}

		if(null == observer)
		{
			return;
		}

		m_RainListener = observer;

		if(m_Module.m_bRainPlayEnvSound)
		{
			if(0 != m_Module.m_sRainEnvironmentSound.length())
			{
				m_nEnvironmentSoundID = GameObject.PlaySound2D(m_Module.m_sRainEnvironmentSound, true);
				// Volume settings are percentages: 80 becomes 0.8.
				GameObject.SetSoundVolume(m_nEnvironmentSoundID, 0.01f*m_Module.m_fRainEnvironmentSoundVolume);
			}
		}
	}

	public void ListenerGoesInToBuilding()
	{
	}

	public void ListenerGoesToOpenSpace()
	{
	}	

	java.util.Vector m_vstThunderSounds = new java.util.Vector(0);
	int m_iNumThunderSounds = 0;
	boolean m_bTSoundsArrayReady = false;
	/**
	 * Only non-empty names are collected, in order 1 to 4; the ready flag makes this run once, so
	 * names are never added twice.
	 */
	void BuildThunderSounds()
	{
		GetModule();

		if(m_Module.m_sRainThunderSound1.length() > 0)
		{
			m_vstThunderSounds.add(m_Module.m_sRainThunderSound1);
		}

		if(m_Module.m_sRainThunderSound2.length() > 0)
		{
			m_vstThunderSounds.add(m_Module.m_sRainThunderSound2);
		}

		if(m_Module.m_sRainThunderSound3.length() > 0)
		{
			m_vstThunderSounds.add(m_Module.m_sRainThunderSound3);
		}

		if(m_Module.m_sRainThunderSound4.length() > 0)
		{
			m_vstThunderSounds.add(m_Module.m_sRainThunderSound4);
		}

		m_bTSoundsArrayReady = true;
	}

	String GetRandomThunderSound()
	{
		if(!m_bTSoundsArrayReady)
		{
			BuildThunderSounds();
		}

		int iRandSound = GameObject.RandomInt(m_vstThunderSounds.size());

		// An empty list returns null, which Update treats as no thunder to queue.
		if(m_vstThunderSounds.size() == 0)
		{
			return(null);
		}

		return((String)m_vstThunderSounds.get(iRandSound));
	}
	java.util.Vector m_vstThundersQueque = new java.util.Vector(0);

	void AddThunderToQueque(String sThunderSound, float fDelay, float fVolume)
	{
		ThunderInfo ti = new ThunderInfo(); 
		// The delay counts from the Update tick that queued the thunder, since m_fLastTime holds
		// that tick's time.
		ti.fCreationTime = m_fLastTime;
		ti.fDelay = fDelay;
		ti.fVolume = fVolume;
		ti.sSound = sThunderSound;
		m_vstThundersQueque.add(ti);
	}

	void DeleteThundersQueque()
	{
		m_vstThundersQueque.clear();
	}

	// Plays and drops queued thunders whose delay has elapsed.
	void PlayThundersQueque()
	{
		for(int i=0; i<m_vstThundersQueque.size(); i++)
		{
			ThunderInfo ti = (ThunderInfo)m_vstThundersQueque.get(i);

			// With Update scheduled every 1.0, a thunder plays on the first tick at or after
			// creation time plus delay, so it can sound up to one interval late.
			if(m_fLastTime >= (ti.fCreationTime + ti.fDelay))
			{
				int nThunderSoundID = GameObject.PlaySound2D(ti.sSound, false);
				GameObject.SetSoundVolume(nThunderSoundID, 0.01f*ti.fVolume);
				m_vstThundersQueque.remove(i);
				// Removal shifts the next entry into slot i; stepping back keeps it from being
				// skipped.
				i--;
			}
		}		
	}

	boolean m_bFXRainStarted = false;
	float m_fLastTime;
	String m_sRainName = "RainManagerRain";
	
	public void Init(Module module)
	{
		m_Module = module;
		
		// Seeds the last time so the first Update measures its delta from Init.
		m_fLastTime = m_Module.GetTime();
		
		CallMethodEvery("Update", 1.0f);

		// Runs once now so the rain starts without waiting a full interval.
		Update();
	}
	
	public void Deinit()
	{
		m_Module = null;
	}
	
	private void Update()
	{
		// A disabled tick also skips the time bookkeeping, so the first delta after re-enabling
		// spans the whole disabled gap.
		if(!m_Module.m_bRainEnabled)
		{
			return;
		}

		float fTime = GetTime();
		float fDeltaTime = fTime - m_fLastTime;
		m_fLastTime = fTime;

		if(!m_bFXRainStarted)
		{
			StartFXRain();
		}

		// Stands as the final density only when no listener is registered; otherwise the height
		// check below overrides it.
		FXRainSetDensity(m_sRainName, m_Module.m_fRainDensity);

		if(m_Module.m_iRainLightningsPerMinute > 0)
		{
			// Chance per tick is rate times delta in minutes: 6 per minute with a 1.0 delta gives
			// 0.1.
			float fProbability = (float)m_Module.m_iRainLightningsPerMinute*fDeltaTime/60.0f;
			if(GameObject.RandomFloat(1.0f) <= fProbability)
			{
				if(m_Module.m_bRainLightningShowFlash)
				{
					ShowLightningFlash();
				}
				// Thunder probability is a percentage rolled against 0 to 100.
				if(GameObject.RandomFloat(100.0f) <= m_Module.m_fRainThunderProbability)
				{
					// Delay and volume are uniform between their minimum and maximum: min 2, max 5
					// gives 2 plus a roll up to 3.
					float fDelay = m_Module.m_fRainMinThunderDelay + GameObject.RandomFloat(m_Module.m_fRainMaxThunderDelay - m_Module.m_fRainMinThunderDelay);
					float fVolume = m_Module.m_fRainMinThunderVolume + GameObject.RandomFloat(m_Module.m_fRainMaxThunderVolume - m_Module.m_fRainMinThunderVolume);
					String sThunderSound = GetRandomThunderSound();
					if(sThunderSound != null)
					{
						AddThunderToQueque(sThunderSound, fDelay, fVolume);
					}
				}
			}
			// The queue drains only inside this branch, so with a rate of zero, queued thunders
			// stay unplayed.
			PlayThundersQueque();
		}

		if(null == m_RainListener)
		{
			return;
		}

		Vector vCameraPos = m_RainListener.GetPosition();

		float fHalfCube = m_Module.m_fRainCubeSize*0.5f;

		// Lowest height-map value over the square of side cube size centred on the listener's X
		// and Z.
		float fMinHeight = FXRainHMapGetMinimalHeight(vCameraPos.fX - fHalfCube, vCameraPos.fZ - fHalfCube, vCameraPos.fX + fHalfCube, vCameraPos.fZ + fHalfCube);

		// No rain when the listener is well below the terrain around it.
		if(fMinHeight - fHalfCube > vCameraPos.fY)
		{
			FXRainSetDensity(m_sRainName, 0.0);
		}
		else
		{
			FXRainSetDensity(m_sRainName, m_Module.m_fRainDensity);
		}
	} 

	/**
	 * AddRain registers the name, every setting is applied, and StartRain comes last; the flag set
	 * at the end keeps Update from starting it again.
	 */
	void StartFXRain()
	{
		AddRain(m_sRainName);

		FXRainSetCapacity(m_sRainName, m_Module.m_iRainDropsNumber);
		FXRainSetDensity(m_sRainName, m_Module.m_fRainDensity);
		FXRainSetDrawMode(m_sRainName, m_Module.m_iRainDrawMode);
		FXRainSetSortDrops(m_sRainName, m_Module.m_bRainSortDrops);
		FXRainSetMinVelocity(m_sRainName, m_Module.m_fRainMinVelocity);
		FXRainSetMaxVelocity(m_sRainName, m_Module.m_fRainMaxVelocity);

		FXRainSetDropsRotation(m_sRainName, m_Module.m_fRainDropsRotationMin, m_Module.m_fRainDropsRotationMax);
		FXRainSetDirection(m_sRainName, m_Module.m_vRainDirection);
		FXRainSetDirVariationAngle(m_sRainName, m_Module.m_fRainDirVariationAngle);
		FXRainSetMaterial(m_sRainName, m_Module.m_sRainMaterialName);
		FXRainSetTextureFrames(m_sRainName, m_Module.m_iRainTextureFramesX, m_Module.m_iRainTextureFramesY);
		FXRainSetDropSize(m_sRainName, m_Module.m_fRainDropWidth, m_Module.m_fRainDropHeight);
		FXRainSetAlpha(m_sRainName, m_Module.m_fRainAlpha);
		FXRainSetFadeDistanceStart(m_sRainName, m_Module.m_fRainFadeDistanceStart);
		FXRainSetTurbulencyAmplitude(m_sRainName, m_Module.m_fRainTurbulencyAmplitude);
		FXRainSetTurbulencySpeed(m_sRainName, m_Module.m_fRainTurbulencySpeed);
		FXRainSetCubeSize(m_sRainName, m_Module.m_fRainCubeSize);
		FXRainSetSplashProbability(m_sRainName, m_Module.m_fRainSplashProbability);
		FXRainSetWaterSplash(m_sRainName, m_Module.m_sRainWaterSplashFX);
		FXRainSetConcreteSplash(m_sRainName, m_Module.m_sRainConcreteSplashFX);
		StartRain(m_sRainName);

		m_bFXRainStarted = true;
	}

	public void OnDestroy()
	{
		super.OnDestroy();

		// StopRain is called only for a rain that StartFXRain actually started.
		if(m_bFXRainStarted)
		{
			StopRain(m_sRainName);
		}

		if(m_nEnvironmentSoundID != 0)
		{
			GameObject.DeleteSound(m_nEnvironmentSoundID);
			m_nEnvironmentSoundID = 0;
		}
	}

	void ShowLightningFlash()
	{
	}

	public void OnAudioReinitialize()
	{
		// Recreates the ambient sound that OnAudioPreReinitialize deleted, using the same settings
		// as RegisterRainObserver.
		if(m_Module.m_bRainPlayEnvSound)
		{
			if(0 != m_Module.m_sRainEnvironmentSound.length())
			{
				m_nEnvironmentSoundID = GameObject.PlaySound2D(m_Module.m_sRainEnvironmentSound, true);
				GameObject.SetSoundVolume(m_nEnvironmentSoundID, 0.01f*m_Module.m_fRainEnvironmentSoundVolume);
			}
		}
	}

	public void OnAudioPreReinitialize()
	{
		if(m_nEnvironmentSoundID != 0)
		{
			GameObject.DeleteSound(m_nEnvironmentSoundID);
			m_nEnvironmentSoundID = 0;
		}
	}
}
