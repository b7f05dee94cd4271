/**
 * Drives a car's two looping sounds, rolling ("ride") and sliding, from its physics state, after
 * SetCar has supplied the car (every sound method returns early while it is null). Update runs at
 * most once per _MIN_TIME_BTW_SOUND_UPDATE of the car's physics time. It picks a surface and a
 * speed-based volume for each sound, then hands them to Sound_Ride and Sound_FwdSlide. Each of
 * those keeps a sound handle, where 0 means nothing is attached, plus the surface it was attached
 * for, and re-attaches when that surface changes. TurnSoundsOff and DetachSounds release the
 * handles.
 */
class CarSounds
{
	CarSounds()
	{
		aSurfaceSoundPriority[ 1 ] = 1;
		aSurfaceSoundPriority[ 2 ] = 2;
		aSurfaceSoundPriority[ 3 ] = 3;
		aSurfaceSoundPriority[ 4 ] = 4;

        m_iSlideSurface = -1;
        m_iRideSurface = -1;
	}

	protected int m_iFwdSlide		= 0;
    protected int m_iRide			= 0;
	
	CarInRace	m_Car			;

	/**
	 * Global multiplier applied to both sounds' volumes at every volume update.
	 */
	protected float m_VGlobal				= 1.0f;
	protected float m_fLastUpdateTime		= 0.0f;
    int [] aSurfaceSoundPriority = new int[ 5 ];
	int [] aSlidingWheels = new int[ 4 ];

	/**
	 * Minimum gap, in the car's physics time, between two sound recalculations.
	 */
	static float _MIN_TIME_BTW_SOUND_UPDATE = 0.1f;


	void TurnSoundsOff()
	{
		Sound_Ride(0.0f, true, 0,false);
		Sound_FwdSlide(0.0f, true, -1);
	}
	void Update()
	{
		if (m_Car == null)
			return;

		float fTime = m_Car.ODE_GetCurrentTime();
		// Throttles recalculation; because m_fLastUpdateTime starts at 0, nothing happens until
		// physics time reaches 0.1.
		if (fTime - m_fLastUpdateTime < _MIN_TIME_BTW_SOUND_UPDATE)
			return;

		m_fLastUpdateTime = fTime;

		if (m_Car.IsCarSoundOff())
		{
			TurnSoundsOff();
			return;
		}
	
		int					iMaxPrio = 0, i, iSurfaceWheel = 0, iPrio, iSrf;

		boolean bIsSpikedTyreOnHardSurface = false;
		
		//	look for spiked tyre on hard surface first
		for(  int wheel = 0 ; wheel < 4 ; ++wheel )
			if( m_Car.IsSpikedTyreOnHardSurface( wheel ) )
			{
				// Only the first spiked wheel found is used, and its surface drives the ride
				// sound.
				bIsSpikedTyreOnHardSurface = true;
				iSurfaceWheel = wheel;
				break;
			}

		//	if no one tyre on hard surface with spikes ...
		if( !bIsSpikedTyreOnHardSurface )
        for (i = 0; i < 4; i++)
        {
            // Takes the wheel whose surface has the highest ride priority; ties keep the lower
            // wheel index, and if no priority is above 0, wheel 0 is used.
            iSrf = m_Car.m_aPhysicsWheels[i].m_iWheelSurface;
            iPrio = SurfaceDescription.GetSoundRideForSurfacePriority(iSrf);
            if (iPrio > iMaxPrio)
            {
                iMaxPrio = iPrio;
                iSurfaceWheel = i;
            }
        }

        int iSurface = m_Car.m_aPhysicsWheels[iSurfaceWheel].m_iWheelSurface;

        if (m_Car.IsCarSoundFull())
        {
			final float m_fRideVMin			= 0.0f;
			final float m_fRideVMax			= 4000.0f;
			final float m_fRideVMaxOutside	= 6000.0f;
    
			// Volume comes from the body's speed along the car, interpolated between the bounds 0
			// and 4000, or 0 and 6000 when the camera state is not an inside-sounds one.
			float fVolume = Tools.InterpLinear(m_fRideVMin, m_fRideVMax, m_Car.m_fCarBodyVelocityAlong);
			if( m_Car.m_Camera != null )
				if( false == CarCamera.IsCameraInsideSounds( m_Car.m_Camera.m_nCurrentState ) )
					fVolume = Tools.InterpLinear(m_fRideVMin, m_fRideVMaxOutside, m_Car.m_fCarBodyVelocityAlong);

            Sound_Ride(fVolume, false, iSurface, bIsSpikedTyreOnHardSurface);
        }
        else
            Sound_Ride(0, true, 0, false);

        float fAverageSlideSpeed = m_Car.GetAvgAllWheelSlideLatSpeed();

        // Slide volume uses the average lateral slide speed of all wheels, interpolated between
        // 100 and 800 and then floored at the car's minimum slide volume.
        float fSlideVolume = Tools.InterpLinear(100, 800, fAverageSlideSpeed);

		// This is for playing the slide sounds at a smaller volume
		// for the external camera cases.
        if (m_Car.m_Camera != null)
            if (!CarCamera.IsCameraInsideSounds(m_Car.m_Camera.m_nCurrentState))
                fSlideVolume *= CarInRace._SLIDE_SOUND_OUTSIDE_VOLUME_MUL;  
        if (fSlideVolume < m_Car.m_fMinSoundSlideVolume)
            fSlideVolume = m_Car.m_fMinSoundSlideVolume;

        boolean bSliding = false;
        for (i = 0; i < 4; i++)
        {
            boolean bSlidingOne = m_Car.IsWheelSliding(i, SurfaceDescription.GetMinWheelSlideForFXLong(m_Car.m_aPhysicsWheels[i].m_iWheelSurface),
                        SurfaceDescription.GetMinWheelSlideForFXLat(m_Car.m_aPhysicsWheels[i].m_iWheelSurface));

			// Stores the surface of each sliding wheel, or -1 for a wheel that is not sliding, so
			// the next block can pick a slide surface.
			aSlidingWheels[i] = bSlidingOne ? m_Car.m_aPhysicsWheels[i].m_iWheelSurface : -1; 
            bSliding |= bSlidingOne;
		}

        if ( bSliding && (m_Car != null) && !m_Car.GetModule().IsTimerFreezed())
        {
            // Each sliding wheel overwrites the choice, except that once a tarmac surface is
            // chosen, only another tarmac surface can replace it.
            iSurface = -1;
            for (int k = 0; k < 4; k++)
            {
                if (aSlidingWheels[k] != -1)
                    if (SurfaceDescription.IsOnTarmacSurface(iSurface))
                    {
                        if (SurfaceDescription.IsOnTarmacSurface(aSlidingWheels[k]))
                            iSurface = aSlidingWheels[k];
                    }
                    else
                        iSurface = aSlidingWheels[k];
            }
			
            Sound_FwdSlide(fSlideVolume, false, iSurface);
        }
        else
            Sound_FwdSlide(0, true, -1);
    }
    void SetCar(CarInRace car)
    {
        m_Car = car;
    }
	/**
	 * Zeroing each handle after detaching stops a later call from detaching the same sound twice.
	 */
	void DetachSounds()
	{
		if (m_iFwdSlide != 0)
		{
			m_Car.DetachSound( m_iFwdSlide );
			m_iFwdSlide = 0;
		}

        if (m_iRide != 0)
        {
            m_Car.DetachSound(m_iRide);
            m_iRide = 0;
        }
    }
    
	int m_iSlideSurface;

	void Sound_FwdSlide(float fVolume, boolean bDisable, int iSurface)
    {
        if (m_Car == null)
            return;

        // Detaching on a surface change lets the next block attach the sound that matches the new
        // surface.
        if ((bDisable || (m_iSlideSurface != iSurface)) && (m_iFwdSlide != 0))
        {
            m_Car.DetachSound(m_iFwdSlide);
            m_iFwdSlide = 0;
        }
        if ((m_iFwdSlide == 0) && (fVolume > 0) && !bDisable)
        {
            String sSound = SurfaceDescription.GetSoundSlideForSurface(iSurface);
            if (sSound != null)
                m_iFwdSlide = m_Car.AttachSound(sSound);
            // Records the surface even when no sound name was found, so the next call can compare
            // surfaces.
            m_iSlideSurface = iSurface;
        }
        // Volume is reapplied on every call, scaled by m_VGlobal, whether the handle is new or
        // kept.
        if (m_iFwdSlide != 0)
            GameObject.SetSoundVolume(m_iFwdSlide, fVolume * m_VGlobal);
    }


	int m_iRideSurface;
    void Sound_Ride(float fVolume, boolean bDisable, int iSurface, boolean bIsSpikedTyreOnHardSurface)
	{
		if (m_Car == null)
			return;

        if ((bDisable || (m_iRideSurface != iSurface)) && (m_iRide != 0))
        {
            m_Car.DetachSound(m_iRide);
            m_iRide = 0;
        }
        if ((m_iRide == 0) && (fVolume > 0) && !bDisable)
        {
			String sSound = null;

			// Spiked tyres on a hard surface use one shared ride sound instead of the surface's
			// own, while the surface is still recorded.
			if( bIsSpikedTyreOnHardSurface )
				sSound = SurfaceDescription.GetSoundRideSpikedWheelForHardSurface();
			else
				sSound = SurfaceDescription.GetSoundRideForSurface(iSurface);

            if (sSound != null)
                m_iRide = m_Car.AttachSound(sSound);
            m_iRideSurface = iSurface;
        }
        if (m_iRide != 0)
            GameObject.SetSoundVolume(m_iRide, fVolume * m_VGlobal);
    }
}
