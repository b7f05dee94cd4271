//////////////////////////////////////////////////////////////////////////////////////////////////
// HUDRotometer
//////////////////////////////////////////////////////////////////////////////////////////////////

// Car dashboard data.
public abstract class HUDRotometer extends HUDSigns
{
        /**
         * Largest change of the normalised needle position that SetRotations allows per call.
         */
        static final float MAX_DELTA = 0.1f;

    static final float _RND_DELTA            = 0.05f;
    static final float _RND_DELTA_LIMIT  = 0.80f;

    UIWindow  m_cArrow = null;
    UIWindow  m_cRotometer     = null;
        UIWindow  m_cTurboSign = null;

    UITexture s_cTexLightOff = null;
    UITexture s_cTexLightGreen = null;
    UITexture s_cTexLightRed = null;

        float m_OldRotation = 0.0f;

        public void Init(TrackModule _Track, boolean bSpectator)
    {
        // The light textures are looked up only on this object's first Init, while s_cTexLightOff
        // is still null.
        if (s_cTexLightOff == null)
        {
            s_cTexLightOff = Module.ms_TextureManager.FindTexture("Light_Off");
            s_cTexLightRed = Module.ms_TextureManager.FindTexture("Light_Red");
            s_cTexLightGreen = Module.ms_TextureManager.FindTexture("Light_Green");
        }

                super.Init( _Track, bSpectator);

        m_cArrow = GetElem("ID_ROTOMETER_ARROW");
        m_cRotometer     = GetElem("ID_ROTOMETER_BACK");
                m_cTurboSign = GetElem("ID_LAMP");

        // A dial is chosen only when the HUD car has an engine; otherwise the field defaults of
        // 6500 RPM and 65 to 200 degrees stay.
        if (m_cCarInRace != null && m_cCarInRace.m_Engine != null)
                {
            int nRotometer = m_afMaxRotations.length - 1;
            float fMaxHigh = m_cCarInRace.m_Engine.GetMaxHUDRPM();
            // Picks the first dial whose limit exceeds the engine's HUD maximum; if none does,
            // the last index (11000) stays selected.
            for (int i = 0; i < m_afMaxRotations.length; i++)
            {
                if (fMaxHigh < m_afMaxRotations[i])
                {
                    nRotometer = i;
                    break;
                }
            }

            // A HUD maximum of 7800 passes 6500 and 7500 and selects index 2, the 8000 RPM dial.
            SetRotometerData(nRotometer);
        }
        SetRotations(1000, null);

                // Spectators see neither the dial nor its needle.
                if ( m_bSpectator )
                {
                    m_cRotometer.Hide();
            m_cArrow.Hide();
                }
        }

    /**
     * Defaults that stay in use until SetRotometerData replaces them with the chosen dial's
     * values.
     */
    float m_fMaxRPMAngle = 200.0f;
    float m_fMinRPMAngle = 65.0f;
    float m_fMaxRotations = 6500.0f;

    CarInfo m_cCurrentCar = null;

    /**
     * Index names for the per-dial arrays below, in the same order as m_afMaxRotations.
     */
    static final int RPM6500         = 0;
    static final int RPM7500         = 1;
    static final int RPM8000         = 2;
    static final int RPM9000         = 3;
    static final int RPM11000e = 4;

    /**
     * All five dials share the Display texture and the same -250 to 50 degree sweep, so only the
     * maximum RPM differs between them.
     */
    String[] m_tRotometers =
            {
                    "Display",
                    "Display",
                    "Display",
                    "Display",
                    "Display",
            };
    float [] m_afMaxRotations =
                    {
                            6500.0f,
                            7500.0f,
                            8000.0f,
                            9000.0f,
                            11000.0f,
                    };
    float[] m_afMinAngle =
            {
                    -250.0f,
                    -250.0f,
                    -250.0f,
                    -250.0f,
                    -250.0f
            };

    float[] m_afMaxAngle =
            {
                    50.0f,
                    50.0f,
                    50.0f,
                    50.0f,
                    50.0f,
            };

        void SetRotometerData(int nRotometer)
        {
            // nRotometer must be in 0..4 to index all four arrays.
            m_cRotometer.SetNormalTexture(Module.ms_TextureManager.FindTexture( m_tRotometers[nRotometer]));
            m_fMinRPMAngle = m_afMinAngle[nRotometer];
            m_fMaxRPMAngle = m_afMaxAngle[nRotometer];
            m_fMaxRotations = m_afMaxRotations[nRotometer];
        }

        /**
         * A null car leaves the needle and m_OldRotation unchanged.
         */
        void SetRotations(float newrot, CarInfo cCar)
        {
                if ( cCar == null )
                    return;

                // calculate position
                newrot /= m_fMaxRotations;
                // newrot is now a fraction of the dial maximum, and a change from the last
                // position is capped at MAX_DELTA per call; with a 6500 dial, a previous 0.2 and
                // 3250 RPM, the target 0.5 is limited to 0.3.
                float delta = newrot - m_OldRotation;
                float rot = 0.0f;

                if ( delta >= -MAX_DELTA && delta <= MAX_DELTA )
                    rot = newrot;
                else
                {
                    if ( delta > 0 )
                        rot = m_OldRotation+MAX_DELTA;
                    else
                        rot = m_OldRotation-MAX_DELTA;
                }

                // Clamping to 0..1 comes after the rate limit, and m_OldRotation then carries the
                // smoothed value to the next call, so a large jump is spread over several updates.
                if ( rot < 0 ) rot = 0;
                if ( rot > 1 ) rot = 1;

                // save for future calculation
                m_OldRotation = rot;

                // set rotation
        float angle = m_fMinRPMAngle+rot*(m_fMaxRPMAngle-m_fMinRPMAngle) ;
                // The angle is a linear map of rot onto the dial sweep; with -250 and 50 degrees,
                // 0.3 gives -250 + 0.3 * 300 = -160.
                m_cArrow.SetRotation(angle);
        }

        static float _MIN_TEMPERATURE = 60.0f;
        static float _MAX_TEMPERATURE = 120.0f;
        static float _DEF_TEMPERATURE = 90.0f;

        float _MAX_TEMP_ANGLE = 90.0f;
        float _MIN_TEMP_ANGLE = 135.0f; 

        void SetTemperature(float fTemperature)
        {

                // Readings outside 60..120 are clamped to the nearest limit first.
                if (fTemperature < _MIN_TEMPERATURE)      fTemperature = _MIN_TEMPERATURE;
                if (fTemperature > _MAX_TEMPERATURE)  fTemperature = _MAX_TEMPERATURE;

                // Maps linearly from 135 degrees at 60 down to 90 degrees at 120, so 90 gives
                // 112.5.
                float   fRotation = _MIN_TEMP_ANGLE + (fTemperature - _MIN_TEMPERATURE) / (_MAX_TEMPERATURE - _MIN_TEMPERATURE) * (_MAX_TEMP_ANGLE - _MIN_TEMP_ANGLE);

        }

        void SetTurboLevel(float fTurbo)
        {
                // Without an ID_LAMP element the call does nothing.
                if ( m_cTurboSign != null )
                {
                    // -1 turns the lamp off, 0 shows it red at full alpha, and any other value
                    // shows it green with alpha 0.2 plus the level, so 0.5 gives 0.7.
                    if ( fTurbo == -1 )
                            {
                            // The texture is replaced only when its name differs, so repeated
                            // calls in the same state keep the current texture object.
                            if ( !m_cTurboSign.m_cNormalTexture.m_sName.equals(s_cTexLightOff.m_sName) )
                                                                m_cTurboSign.SetNormalTexture( new UITexture(s_cTexLightOff) );
                                }
                    else if ( fTurbo == 0 )
                            {
                            if ( !m_cTurboSign.m_cNormalTexture.m_sName.equals(s_cTexLightRed.m_sName) )
                                                                m_cTurboSign.SetNormalTexture( new UITexture(s_cTexLightRed) );

                            m_cTurboSign.SetTextureAlpha( 1.0f );
                            }
                                else
                            {
                            if ( !m_cTurboSign.m_cNormalTexture.m_sName.equals(s_cTexLightGreen.m_sName) )
                                                                m_cTurboSign.SetNormalTexture( new UITexture(s_cTexLightGreen) );

                                                    m_cTurboSign.SetTextureAlpha( 0.2f + fTurbo );
                                }
                }
            }

}

//////////////////////////////////////////////////////////////////////////////////////////////////
