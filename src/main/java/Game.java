//////////////////////////////////////////////////
public class Game extends GameObject
//////////////////////////////////////////////////
{
	/**
	 * Each constructed Game replaces the static singleton. CheatsEnabled reads the flag through
	 * this instance.
	 */
	Game()
		{	cSingleton = this;
		}										
		
	/* Global stuff */
	static Game			cSingleton = null;	
	/**
	 * Created in OnPreInitialize after the command line is parsed.
	 */
	static Renderer 	cRenderer = null;
										
	/**
	* Enables additional messages at initialization.
	* Default value false.
	*/
	static boolean _bDbg = false;
	//-----------------------------------------
	void SetDebug(boolean bSet) 
	//-----------------------------------------
		{	_bDbg = bSet;
		}
		
	
	/**
	* Assertion switch.
	* Default value false.
	*/
	static boolean m_bAssertOn = false;
	//--------------------------------------------
	static void SetAssertion( boolean bSet)
	//--------------------------------------------
	{
	    m_bAssertOn = bSet;
	}
	public native static boolean IsGameInEditor();
	native void SetGameName(String sName);

	native void GoDedicatedServer();

	/**
	 * These are static native recording hooks. The "ssrec" command line option starts AVI
	 * recording with the auto-start flag set to true, while AVIRecordingStateEnable passes false.
	 */
	static native void EnableAVIRecording(String sFileName, float fFPS, boolean bAutoStart);
	static native void DisableAVIRecording();
	static native void ChooseAVICodecAndExit();
	static native void EnableInputRecording(String sFileName, float fSpeed);
	static native void EnableInputPlaying(String sFileName, float fSpeed);
	static native void EnableConstantGrain(float fGrain);

	//----------------------------------------------
	public final native void DisableGF3Warning();
	//----------------------------------------------

	//----------------------------------------------
	public final native void SetScreenshotSlices(int nSlices);
	//----------------------------------------------

	public final native void TakeScreenshot();
	public final native void TakeScreenshot( String file_name);


	//----------------------------------------------
	public static native void SetLoadingOnCreatePercentage(float fPercent);
	//----------------------------------------------
	
	public boolean bGC = false;
	
	/**
	 * Vector allocation profiling switches. OnFrame does nothing unless bVectorSpeed is set, and
	 * it logs only when bVectorSpeedLogR is also set.
	 */
	public boolean bVectorSpeed = false, bVectorSpeedLogR = false;
	/**
	 * Absolute time of the previous profiled frame. It starts at 0, so the first profiled delta
	 * equals the full absolute time.
	 */
	float fLastTime = 0;
	/**
	 * Counter snapshots from the previous profiled frame, one per Vector counter.
	 */
	int nLastVectAll = 0, nLastVectAllC = 0;
	int nLastVect1 = 0, nLastVect2 = 0,  nLastVect3 = 0, nLastVect4 = 0;
	/**
	 * Rates of vector creation per unit of absolute time, recomputed every profiled frame.
	 */
	float fVectSpeedAll = 0, fVectSpeedAllC = 0;
	float fVectSpeed1 = 0, fVectSpeed2 = 0, fVectSpeed3 = 0, fVectSpeed4 = 0;
	/**
	 * One-shot request that OnFrame turns into a single frame with Vector.dump set.
	 */
	boolean bDumpVectors = false;
	int nVectorsCount = 0;
	/**
	 * Same text as the literal that ReadExecuteParams compares for safe mode.
	 */
	static final String SAFE_MODE = "safemode";
	
	//---------------------------------------------
	public void OnFrame()
	//---------------------------------------------
	{			
		////////////////////////////////////////////////
		if(bVectorSpeed)
		{
			nVectorsCount = Vector.num_vectors_all;

			// Dumping is cleared every frame and switched on for exactly one frame after
			// bDumpVectors is raised, which is then cleared.
			Vector.dump = false;
			if(bDumpVectors)
			{
				Vector.dump = true;
				bDumpVectors = false;
			}
			
			// Turns on counting of all vectors from the first profiled frame onward.
			Vector.count_all = true;
			
			float fCurrTime = GameObject.GetAbsoluteTime();
			// This is float division, so a zero delta yields an infinite or NaN rate rather than
			// an exception.
			float fDeltaTime = fCurrTime - fLastTime;
			fLastTime = fCurrTime;
			
			// Each rate is the counter growth divided by the delta. For example, 500 new vectors
			// over 0.5 gives 1000. The snapshot is then updated for the next frame.
			fVectSpeedAll = (Vector.num_vectors_all - nLastVectAll) / fDeltaTime;
			nLastVectAll = Vector.num_vectors_all;

			fVectSpeedAllC = (Vector.num_vectors_c - nLastVectAllC) / fDeltaTime;
			nLastVectAllC = Vector.num_vectors_c;
			
			fVectSpeed1 = (Vector.num_vectors - nLastVect1) / fDeltaTime;
			nLastVect1 = Vector.num_vectors;
			
			fVectSpeed2 = (Vector.num_vectors2 - nLastVect2) / fDeltaTime;
			nLastVect2 = Vector.num_vectors2;

			fVectSpeed3 = (Vector.num_vectors3 - nLastVect3) / fDeltaTime;
			nLastVect3 = Vector.num_vectors3;

			fVectSpeed4 = (Vector.num_vectors4 - nLastVect4) / fDeltaTime;
			nLastVect4 = Vector.num_vectors4;
			
			// Only the overall, C and first counter rates are logged.
			if(bVectorSpeedLogR)
				GameObject.LogR("Vector all="+fVectSpeedAll+" allC="+fVectSpeedAllC+
						" v1="+fVectSpeed1+"\n");
		}
		////////////////////////////////////////////////
	}
	
	////////////////////////////////////////////////
	public void gc()
	////////////////////////////////////////////////
	{
		System.gc();
	}
	
	////////////////////////////////////////////////
	public void DumpVectors()
	////////////////////////////////////////////////
	{
		// Each counter is printed only when its counting switch is on. The C count is always
		// printed.
		if(Vector.count)
			CrashLogInfo("Vectors count=" + Vector.num_vectors + "\n");
		if(Vector.count2)
			CrashLogInfo("Vectors count2=" + Vector.num_vectors2 + "\n");
		if(Vector.count3)
			CrashLogInfo("Vectors count3=" + Vector.num_vectors3 + "\n");
		if(Vector.count4)
			CrashLogInfo("Vectors count4=" + Vector.num_vectors4 + "\n");
		if(Vector.count_all)
			CrashLogInfo("Vectors count_all=" + Vector.num_vectors_all + "\n");
		CrashLogInfo("Vectors c=" + Vector.num_vectors_c + "\n");
	}
	
	//////////////////////////////////////////////////
	public void OnPreInitialize( String[] aParams )
	//////////////////////////////////////////////////
	{
		SetGameName("Generic Example game");
		
		// The command line is parsed before the renderer is created.
		if( aParams != null )
			ReadExecuteParams( aParams );
				
		cRenderer = (Renderer)CreateObject("Renderer");
	}
	
	/* Command line parsing */
	static boolean _bSafeMode = false;
	public void ReadExecuteParams( String[] aParams )
	{
		// Defaults for "ssrec": the file SSHOT.avi at 25 frames per second.
		String sAVIFile = "SSHOT.avi";
		float fFPS = 25.f;

		if( aParams.length <= 0 )
			return;
		// Every token is checked against all four keywords. The argument that follows "ssrec" or
		// "sssize" is also checked as a keyword on the next pass.
		for( int i = 0; i < aParams.length; i++ )
			{	if( aParams[i].compareTo("avicodec") == 0 )
					{
						ChooseAVICodecAndExit();
						CrashLogInfo("choose codec and exit!\n");
					}
				if( aParams[i].compareTo("ssrec") == 0 )
					{	
						// The file name argument is optional. Without one, the default name is
						// kept.
						if( i + 1 < aParams.length )						
							sAVIFile = aParams[i + 1];						
						EnableAVIRecording(sAVIFile, fFPS, true);
						_bAVIRecEnabled = true;
						CrashLogInfo("avi recording enabled!\n");
					}
				if( aParams[i].compareTo("sssize") == 0 )
					{
						String sSlices = null;
						if( i + 1 < aParams.length )						
							sSlices = aParams[i + 1];										
						// When "sssize" is the last token, sSlices stays null and Integer.parseInt
						// throws a NumberFormatException. A non-numeric argument throws the same
						// way.
						int nSlices = Integer.parseInt( sSlices );
						CrashLogInfo( "Slices <" + sSlices + "> <" + nSlices + ">\n" );
						SetScreenshotSlices( nSlices );	
					}
				if( aParams[i].compareTo("safemode") == 0 )
					{	_bSafeMode = true;
						SetSafeMode( true );
					}
			}
	}
	
	void AVIRecordingStateEnable(String sFileName, float fFPS)
	{
		// Enables recording without auto-start, unlike the command line path. F11 in OnInputKey
		// then requires _bAVIRecEnabled to be true.
		EnableAVIRecording(sFileName, fFPS, false);
		_bAVIRecEnabled = true;
	}

	void AVIRecordingStateDisable()
	{
		DisableAVIRecording();
		_bAVIRecEnabled = false;
	}	
		
	boolean AVIRecordingGetState()
	{
		return _bAVIRecEnabled;
	}
	//----------------------------------------------
		public void OnValidateSettings()
	//----------------------------------------------
		{
			CrashLogInfo( "Validating settings... OK\n" );
			// Safe mode replaces the video and audio settings with fixed low values. Otherwise the
			// settings are left untouched.
			if( _bSafeMode )
				{
					CrashLogInfo( "Setting safe mode settings\n" );
					GameObject.SetResolution( 800, 600 );
					GameObject.SetBPP( 32 );
					GameObject.SetFSAA( 0 );
					GameObject.SetTextureBPP( 32 );					
					GameObject.SetFXQuality( 0 );
					GameObject.SetMaterialQuality( 1 );
					GameObject.SetWaterQuality( 1 );
					GameObject.SetEnvMapQuality( 2 );
					GameObject.SetTextureQuality( 3 );
					GameObject.SetTextureFiltering( 128 );					
					GameObject.SetLowestDisplayFreq( true );					
					GameObject.SetShadows( 0 );
					
					GameObject.SetAudioAPI( 1 );
					GameObject.SetAudioMixFrequency( 22050 );
					GameObject.SetAudioChannels( 32 );
					GameObject.SetAudio3DQuality( 0 );
					GameObject.AudioUseEAX( false );
					GameObject.AudioUseSoftware( true );
					GameObject.AudioDisableFXes( true );
					GameObject.SetAudioFXVolume(10);
					GameObject.SetAudioWaveVolume(10);
					GameObject.SetAudioCDVolume(10);
					GameObject.SetAudioSpeechVolume(10);
				}
		}

	// Screenshot support
	private static boolean _bScreenshotMode = false;
	/**
	 * The screenshot state is static, so it is shared by every Game instance. The camera is
	 * created in OnInitialize, and the module and view come from SetScreenshotView.
	 */
	private static FreeCamera _cScreenshotCamera = null;
	private static Camera _cOriginalCamera = null;
	private static Module _cSShotModule = null;
	private static MeshObject _cSShotCamTarget = null;
	private static int _iScreenshotView = -1;
	private static boolean _bStopTimeMode = false;
	private static boolean _bAVIRecEnabled = false;
	private static boolean _bAVIRecording = false;
	private static boolean _bShowSprites = false;
	/**
	 * Both default to true and control only what entering screenshot mode does. Leaving the mode
	 * always restarts the timers and shows the sprites.
	 */
	private static boolean _bStopTimerOnPause=true, _bHideSpritesOnPause=true;

	//--------------------------------------------
		boolean IsScreenShotMode()
	//--------------------------------------------
			{	return _bScreenshotMode;
			}

	//--------------------------------------------
		FreeCamera GetScreenShotCamera()
	//--------------------------------------------
			{	return _cScreenshotCamera;
			}

	//--------------------------------------------
		boolean IsAviRecording()
	//--------------------------------------------
			{	return _bAVIRecording;
			}
	
	//--------------------------------------------
		static void SetStopTimerOnPause(boolean bStop)
	//--------------------------------------------
			{	_bStopTimerOnPause = bStop;
			}
	//--------------------------------------------
		static void SetHideSpritesOnPause(boolean bHide)
	//--------------------------------------------
		{	_bHideSpritesOnPause = bHide;
		}
	
	//--------------------------------------------
		static boolean IsTimeStopMode()
	//--------------------------------------------
			{	return _bStopTimeMode;
			}

	//--------------------------------------------
		public void SetScreenshotView( Module cModule, int iView )
	//--------------------------------------------
			{
				_cSShotModule = cModule;
				_iScreenshotView = iView;	
				// Clears the mode flag without swapping the view camera back.
				_bScreenshotMode = false;
			}

	//--------------------------------------------
		public void SetScreenshotCamTarget( MeshObject cMesh )
	//--------------------------------------------
			{
				_cSShotCamTarget = cMesh;
			}

	//--------------------------------------------
		public FreeCamera GetScreenshotCamera()
	//--------------------------------------------
			{	return _cScreenshotCamera;
			}
	//--------------------------------------------
			static Module GetSShotModule()
	//--------------------------------------------
			{	return _cSShotModule;
			}
				
	//--------------------------------------------		
		boolean bCheats = false;
		static boolean CheatsEnabled()
	//--------------------------------------------	
			{
				// Returns false when no Game has been constructed yet.
				if(cSingleton != null && cSingleton.bCheats)
					return true;
				
				return false;
			}
		//--------------------------------------------
		void OnInputKey( int nKeyCode, boolean bKeyState, char nKeyAscii )
		//--------------------------------------------
				{
					// Every key is ignored unless cheats are on. Keys also need a screenshot
					// module set by SetScreenshotView and the camera created in OnInitialize.
					if(!bCheats)
						return;
					if( _cSShotModule == null || _cScreenshotCamera == null )
						return;
					// Keys act only when bKeyState is false.
					if( !bKeyState )
						switch( nKeyCode )
							{
								case EKey._PAUSE: // toggle screenshot mode
									{
										if( !_bScreenshotMode )
											{
												// On entering the mode, the timers may be frozen and
												// the sprites hidden. The current view camera is
												// saved so it can be restored on exit, and the free
												// camera starts at that camera's position.
												if( _bStopTimerOnPause)	
												{
													GameObject.TimersStop();
													_bStopTimeMode = true;
												}
												if(_bHideSpritesOnPause)
												{
													_bShowSprites = false;
													_cSShotModule.ShowSprites( false );	// hide all sprites
												}
												_cOriginalCamera = _cSShotModule.GetViewCamera( _iScreenshotView );
												_cSShotModule.SetViewCamera( _iScreenshotView, _cScreenshotCamera );
												_cScreenshotCamera.SetPosition( _cOriginalCamera.GetPosition() );
											}
										else
											{
												// On leaving the mode, the saved camera is restored
												// and the sprites and timers always come back. A
												// running recording is stopped.
												_cSShotModule.SetViewCamera( _iScreenshotView, _cOriginalCamera );
												_bStopTimeMode = false;
												
													_bShowSprites = true;		
													_cSShotModule.ShowSprites( true );
													
														
												GameObject.TimersStart();
												// stop AVI recording
												if( _bAVIRecording )
													StopAVIRecording();
											}
										_bScreenshotMode = !_bScreenshotMode;
										CrashLogInfo( "Game: screenshot support " + _bScreenshotMode + "\n" );
										break;
									}

								case EKey._F9: // start/stop time
									{
										// Time cannot be toggled while recording, which keeps the
										// frozen state consistent with F11.
										if( !_bAVIRecording )
										{	if( _bStopTimeMode )
												GameObject.TimersStart();
											else
												GameObject.TimersStop();													
											_bStopTimeMode = !_bStopTimeMode;
										}
										break;
									}

								case EKey._F8: // toggle camera target
									{
										// The target is toggled only inside screenshot mode. If no
										// target was set by SetScreenshotCamTarget, it stays null.
										if( !_bScreenshotMode ) // not in screenshot mode
											break;
										if( _cScreenshotCamera.target == null )
											_cScreenshotCamera.target = _cSShotCamTarget;
										else
											_cScreenshotCamera.target = null;									
										break;
									}

								case EKey._F11: // start/stop recording
									{
										// F11 works only after "ssrec" or AVIRecordingStateEnable.
										// Starting the recording resumes frozen time, and stopping
										// it freezes time again.
										if( _bAVIRecEnabled )
											{
												if( !_bAVIRecording )
													{
														StartAVIRecording();
														if( _bStopTimeMode )
															GameObject.TimersStart();
													}
												else																									
													{	if( _bStopTimeMode )
															GameObject.TimersStop();
														StopAVIRecording();
													}
												_bAVIRecording = !_bAVIRecording;
											}
										break;
									}
								case EKey._F10: // show/hide sprites in all modules
									{
										// This toggle applies to every Module object, not only to
										// the screenshot module.
										if( _cSShotModule != null )
											{	_bShowSprites = !_bShowSprites;
												GameObject aModules[] = GetObjectsFromClass( "Module" );
												for( int i = 0; i < aModules.length; i++ )
													((Module)aModules[i]).ShowSprites( _bShowSprites );
											}
										break;
									}
							}
				}

	//--------------------------------------------
		public void OnInitialize()
	//--------------------------------------------
			{
				if( _bDbg )
					{
						CrashLogInfo( "----------------------------------------------------\n" );
						CrashLogInfo( "This game supports screenshots. Usage:\n" );
						CrashLogInfo( "\tPAUSE - toggle screenshot mode (stops frame, changes camera)\n" +
									"\tF12 - start/stop time (during screenshot mode!)\n" );
						if( _bAVIRecEnabled )
							CrashLogInfo( "AVI recording for screenshots is enabled. Usage:\n" +
										"\tF11 during stop frame to record.\n" );
						CrashLogInfo( "----------------------------------------------------\n" );
					}
				// Until this camera exists, OnInputKey returns early.
				_cScreenshotCamera = (FreeCamera)CreateObject( "FreeCamera" );
				RegisterKeyRequest();

				// The random generator is reset with a fixed 0L seed.
				ResetRandom( 0L );
			}
			
	//--------------------------------------------
		public void OnTakeScreenShot( String sFile )
	//--------------------------------------------
			{
				LogR( "ScreenShot " + sFile + " Taken\n" );
			}
			
	//--------------------------------------------
		static boolean bCanShowObjectNames = false;
		void SetCanShowObjectNames(boolean bShow)
	//--------------------------------------------
			{
				bCanShowObjectNames = bShow;
			}

	//----------------------------------------------------------------------
	void OnWindowActivate(boolean bActive)
	//----------------------------------------------------------------------
	{	if(bActive)	Log("Game window activated\n");
		else		Log("Game window deactivated\n");
	}
	//--------------------------------------------
		public void DumpPlayingSounds()
	//--------------------------------------------
			{
				// Logs only the name of each sound channel.
				SoundChannelInfo aSounds[] = GetSoundChannelState();
				for( int i = 0; i < aSounds.length; i++ )
					{
						SoundChannelInfo cInfo = aSounds[i];
						CrashLogInfo( "'" + cInfo.m_sSoundName + "'\n" );
					}
			}

	//--------------------------------------------
	public static void ShowPlayingSounds(Module cMod)
	//--------------------------------------------
	{	String sSounds = "\n\n";
		SoundChannelInfo aSounds[] = GetSoundChannelState();
		for(int i = 0; i < aSounds.length; i++)
		{	SoundChannelInfo cInfo = aSounds[i];
			// Entries are numbered from 1. Each line shows name, listener position, volume,
			// audibility, state, priority and position.
			sSounds += (i+1)+". "+cInfo.m_sSoundName + "   " + cInfo.m_vListenerPos + "   " + cInfo.m_fVolume +
					"   " + cInfo.m_fAudibility + "   " + cInfo.m_iState + "   " + cInfo.m_iPriority + "   " +
					cInfo.m_vPos+"\n";
		}
		Tools.ShowInfo(sSounds, cMod, ESpriteText.TOP_LEFT | ESpriteText.MULTILINE);
	}

	//--------------------------------------------
		public void DumpPrecachedMeshes()
	//--------------------------------------------
			{
				Precache.DumpMeshes();
			}

	//////////////////////////////////////////////////////////////////
		public void ToggleFullscreen()
	//////////////////////////////////////////////////////////////////
			{	
				// The flipped fullscreen flag takes effect only when the video settings are
				// applied.
				GameObject.SetFullscreen( !GameObject.GetFullscreen() );
				GameObject.ApplyVideoSettings();
			}
					
}
