public class XRActorSimplePhysics extends ActorSimplePhysics
{
	float _AUTO_DISABLE_DISTANCE_M = 200.0f;
	/**
	 * 200 times 100 gives 20000 units, and its square, 400,000,000, is compared with squared
	 * distances so no square root is needed.
	 */
	float m_fAutoDisableDistance2 = _AUTO_DISABLE_DISTANCE_M*100*_AUTO_DISABLE_DISTANCE_M*100;
	private Vector m_vTmpCarPosition = new Vector(0, 0, 0);

	void CreateODEStuff() {
		super.CreateODEStuff();
		// Category bit 8 marks this body as a candidate for auto-disable in OnODEPostUpdate.
		ODE_GeomSetCategoryBits(0, 8);
	}

	protected Vector  m_vASPPos = new Vector(0, 0, 0);

	void OnODEPostUpdate()
	{
		super.OnODEPostUpdate();
		// Auto-disable is skipped for the screenshot camera, for actors enabled on start, and once
		// bit 8 is cleared.
		if (m_iBody != 0  && 
			GetModule().GetActiveCamera() != Game.cSingleton.GetScreenshotCamera() &&
			 
			((!m_bEnableOnStart)) && (ODE_GeomGetCategoryBits(0) & 8) != 0)
		{			
			ODE_BodyGetPosition(m_iBody, m_vASPPos);
			GetMainCarPosition();
			ODE_BodyGetLinearVel(m_iBody, m_vrLinVel);
			
			// Far from the main car, near the ground and almost still: drop the physics body.
			float fDistance2 = m_vASPPos.Distance2(m_vTmpCarPosition);
			// The body is destroyed only when all three hold: beyond the distance limit, no more
			// than 700 above the terrain, and a speed under 10.
			if (fDistance2 > m_fAutoDisableDistance2 && m_vASPPos.fY <= TerrainHeight(m_vASPPos.fX, m_vASPPos.fZ)+700
				&& m_vrLinVel.Len() < 10)
			{				
				OnODEOnFlyDestroy();
				// The value -1 marks the actor for destruction, and the check below repeats the
				// destroy on every later update while a body exists.
				m_fPhysicsActiveTime = -1;
			}				
		}

		if (m_iBody != 0 &&
			m_fPhysicsActiveTime == -1
			)
		{
			OnODEOnFlyDestroy();
		}
	}

	/**
	 * The position is taken from the human car that has bNetIsOwner set. If there is none, the
	 * first human driver with a car is used. Otherwise the position is zeroed.
	 */
	void GetMainCarPosition()
	{
		TrackModule m_cTrackModule = RallyGame.GetCurrentTrackModule();
		if (m_cTrackModule == null)
		{
			m_vTmpCarPosition.Zero();
			return;
		}

		int nFirstCar = -1;
		for (int i = 0; i < m_cTrackModule.m_Race.m_aRaceDrivers.size();i++)
		{
			RaceDriver driver = (RaceDriver)m_cTrackModule.m_Race.m_aRaceDrivers.get(i);
			if (driver instanceof HumanRaceDriver)
			{
				CarInRace car = driver.m_Car;
				if (car != null)
				{
					if (nFirstCar == -1)
					{
						nFirstCar = i;
					}

					if (car.bNetIsOwner)
					{
						car.GetPosition(m_vTmpCarPosition);
						return;
					}
				}			
			}
		}
		//if not found any owner - first car in list
		if (nFirstCar != -1)
		{ 
			RaceDriver  driver = (RaceDriver)m_cTrackModule.m_Race.m_aRaceDrivers.get(nFirstCar);
			CarInRace car = driver.m_Car;
			if (car != null)
			{
				car.GetPosition(m_vTmpCarPosition);
				return;
			}
		}
		m_vTmpCarPosition.Zero();
	}

	public int OnVerifySurfaceID(int iSurfaceID, Vector vPos)
	{
		// Surface ID 6 is resolved again from the terrain type at this position. Every other ID
		// passes through unchanged.
		if(iSurfaceID == 6)
		{
			int iTT_Type = GetTerrainType(vPos.fX, vPos.fZ);
			return TranslateTTSurfaceToSurfaceID(iTT_Type);
		}
		else 
		{
			return iSurfaceID;
		}
	}

// Pairs of terrain type and surface ID.
static int ms_aiSurfaceTranslate[] =
{
   10, 17,
   15, 17,
   13,  4,
//REALNA
    1,  4,
//SWIEZY BETON.
    4,  6,
//GEOMETRIA
    14, 6, 
//ZWYKLY ASFALT
    6,  5, 
//PIASEK
    12, 8,  
//OLEJ
    5,  8, 
//DENIWELACJA.
    11,  15,
//LOD
    7, 7,
//ZIEMIA
    3,  5,
//ZIEMIA2
    2,  3,
//WODA
    14, 9,
//WODA GLAEBOKO
    6,  1,
//HMM
    11, 14,
//SNEG
    10, 16,
//PIASEK2
    10, 12,
//PIASEK W MIASTE
    10, 13,    
//TYLKO TRAWA
    15, 10,    
//TYLKO GLEBA
    10, 11,    
};
  static int TranslateTTSurfaceToSurfaceID( int iTTSurface )
  {
    // The table holds terrain type and surface ID pairs. Some terrain types repeat, and only the
    // first pair for a type is ever used. An unknown type returns 0.
    for( int i = 0; i < ms_aiSurfaceTranslate.length; i+=2)
    {
      if( iTTSurface == ms_aiSurfaceTranslate[i] )
      {
        return ms_aiSurfaceTranslate[i+1];
      }//if.
    }//foreach translations.
    // No translation found.
    return 0;
  }//...TranslateTTSurfaceToSurfaceID();
  
  static int TranslateSurfaceIDToTTSurface( int iSurfaceID )
  {
    // The reverse lookup returns the terrain type of the first pair with that surface ID, or 0 if
    // none has it.
    for( int i = 0; i < ms_aiSurfaceTranslate.length; i+=2)
    {
      if( iSurfaceID == ms_aiSurfaceTranslate[i+1] )
      {
        return ms_aiSurfaceTranslate[i];
      }//if.
    }//foreach translations.
    // no surface.
    return 0;
  };//...TranslateSurfaceIDToTTSurface();

public static boolean IsReplicated() {return false;}	
}
