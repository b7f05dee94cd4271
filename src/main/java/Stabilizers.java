/**
 * A car part carrying a stabilizer coefficient, 10 by default. On install, and in SGUpdate when
 * attached to a car, it calls the car's UpdateStabilizerCoeff. Saving writes one car-part chunk
 * holding the base part data followed by the coefficient, and loading reads them back in that same
 * order.
 */
public class Stabilizers extends CarPart {

    public float    m_fStabilizerCoeff = 10;

    Stabilizers()
    {
    }

    Stabilizers(String sID)
    {
        super(sID);
    }

    public void Install( Car cCar)
    {
        super.Install(cCar);
        cCar.UpdateStabilizerCoeff();
    }

    public void Uninstall(boolean bDetachOnly)
    {
        super.Uninstall(bDetachOnly);
    }

    public void     SGLoadChunk                 ( FileChunk	cParentFC)
    {
		FileChunk.Log("[Stabilizers.SGLoadChunk]\n");
        
        FileChunk cFC = GameObject.LoadChunk		( cParentFC);

        if ( cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
        {
            super.SGLoadChunk(cFC);
            // Skipped when the chunk ID differs, so the coefficient keeps its current value.
            m_fStabilizerCoeff = cFC.LoadFloat();
        }

        cFC.delete();
       
    }
	public void     SGSaveChunk                 ( FileChunk	cParentFC)
    {	
		FileChunk.Log("[Stabilizers.SGSaveChunk]\n");
        
        FileChunk cFC = GameObject.NewChunk		( EXRSGChunks._CHK_CAR_PART, cParentFC);
        super.SGSaveChunk(cFC);
        cFC.SaveFloat(m_fStabilizerCoeff);

        cFC.delete();
    }

    public void SGUpdate()
    {
        super.SGUpdate();

        if ( m_Car!= null )
        {
            m_Car.UpdateStabilizerCoeff();
        }

    }
}
