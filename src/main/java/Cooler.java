/**
 * A car part whose cooling coefficient blends from a max value toward a min value as damage rises.
 * It saves and loads both bounds in a car-part chunk after the base part data.
 */
public class Cooler extends CarPart
{
	public float m_fCoolingCoeffMax = 0;
	public float m_fCoolingCoeffMin = 0;

	Cooler()
	{
		super();
	}

	Cooler( String sID )
	{
		super( sID );
	}

    public void Install( Car cCar )
    {
        super.Install( cCar );
    }
	public void Uninstall( boolean bDetachOnly )
	{
		super.Uninstall( bDetachOnly );
	}

	float GetCoolingCoeff()
	{
		float fDamage = GetDamagePercent();

		// A damage value of 0 gives the max, 1 gives the min; for example 0.25 damage with min 0.2
		// and max 1.0 gives 0.05 + 0.75 = 0.8.
		return fDamage*m_fCoolingCoeffMin + (1.0f-fDamage)*m_fCoolingCoeffMax;
	}

    ///////////////////////////////
    // save/load stream
    public void SGLoadChunk( FileChunk cParentFC )
	{
		FileChunk.Log( "[Cooler.SGLoadChunk]\n");
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		// A chunk with another id loads nothing and leaves both fields unchanged, but the chunk is
		// still deleted below.
		if ( cFC.GetID() == EXRSGChunks._CHK_CAR_PART )
		{
			// super
			super.SGLoadChunk( cFC );
			// load my data
			m_fCoolingCoeffMax = cFC.LoadFloat();
			// The read order (base data, max, then min) must match SGSaveChunk exactly.
			m_fCoolingCoeffMin = cFC.LoadFloat();
		}
		cFC.delete();
	}
    public void SGSaveChunk( FileChunk cParentFC )
	{
		FileChunk.Log("[Cooler.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk( EXRSGChunks._CHK_CAR_PART, cParentFC );
		// super
		super.SGSaveChunk( cFC );
		// save my data
		cFC.SaveFloat( m_fCoolingCoeffMax );
		cFC.SaveFloat( m_fCoolingCoeffMin );
		cFC.delete();
	}
	public void SGUpdate()
	{
		super.SGUpdate();
	}
}
