/**
 * Models a gearbox part with gear change timings and a gear count. Script keys fill the fields and
 * set modifier bit 0x20, which GetModifierValue answers as case 32 by blending the two timings by
 * damage. The save-game chunk stores these fields after the base part data. Install and SGUpdate
 * both send m_nGearsNum to the owning car's gearbox, so the car picks up the part's gear count
 * after fitting and after a save game is restored.
 */
public class Gearbox extends CarPart
{
    // part attributes
    float		m_fGearChangeTimeMax   = 0.5f;	// max & min time needed to change gear, depending on part damage
    float		m_fGearChangeTimeMin     = 0.5f;
    public int			m_nGearsNum        = 5;	// gears number


    Gearbox()
    {
    }


    Gearbox(String sID)
    {
        m_sID = sID;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  PART LOADING, PARSING ETC
    //
/////////////////////////////////////////////////////////////////////////////////////////////

    public void ProcessScrKey(ParseKeyword cKey)
    {
        // SetParam hands a member name and a value to GameObject.SetMemberValueFor; any key not
        // matched here falls through to the CarPart handler.
        if(cKey.Equals("SetParam"))
            GameObject.SetMemberValueFor(this, cKey.GetSParam(0), cKey.GetSParam(1));
        else
            if(cKey.Equals("GearChangeTimeMax"))
            {
                m_fGearChangeTimeMax = cKey.GetFParam(0);
                m_nModifiers |= 0x20;	// gear change time modifier
            }
            else
                if(cKey.Equals("GearChangeTimeMin"))
                {
                    m_fGearChangeTimeMin = cKey.GetFParam(0);
                    m_nModifiers |= 0x20;	// gear change time modifier
                }
                else
                    super.ProcessScrKey(cKey);
    }


    public void ProcessVisKey(ParseKeyword cKey)
    {
        super.ProcessVisKey(cKey);
    }


    public float GetModifierValue(int nMod)
    {
        float fDamage = GetDamagePercent();
        float fVal = 0.0f;

        switch(nMod)
        {
            case 32:	// gear change time modifier
                // A linear blend by damage: with max 1.0, min 0.4 and damage 0.25 the result is
                // 0.75*1.0 + 0.25*0.4 = 0.85. Damage 0 gives the max field and damage 1 gives the
                // min field.
                fVal = (1.0f - fDamage) * m_fGearChangeTimeMax + fDamage * m_fGearChangeTimeMin;
                break;

            default:
                fVal = super.GetModifierValue(nMod);
                break;
        }

        return fVal;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  SaveGame level management
    //
/////////////////////////////////////////////////////////////////////////////////////////////

    public void SGLoadChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[Gearbox.SGLoadChunk]\n");

        FileChunk cFC = GameObject.LoadChunk(cParentFC);

        // Only a car part chunk is read; any other ID leaves every field as it was.
        switch(cFC.GetID())
        {
            case EXRSGChunks._CHK_CAR_PART:
                super.SGLoadChunk(cFC);
                m_fGearChangeTimeMax = cFC.LoadFloat();
                m_fGearChangeTimeMin = cFC.LoadFloat();
                m_nGearsNum	     = cFC.LoadInt();
                break;
        }

        cFC.delete();
    }


    public void SGSaveChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[Gearbox.SGSaveChunk]\n");

        FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);

        // Base part data goes first, then max time, min time and gear count, which is the order
        // SGLoadChunk reads them back.
        super.SGSaveChunk(cFC);
        cFC.SaveFloat(m_fGearChangeTimeMax);
        cFC.SaveFloat(m_fGearChangeTimeMin);
        cFC.SaveInt(m_nGearsNum);

        cFC.delete();
    }


    public void SGUpdate()
    {
        // Base state is restored first, then the gear count goes to the car's gearbox when both
        // the car and its gearbox exist.
        super.SGUpdate();

        // send new gearbox params to car
        if((m_Car != null) && (m_Car.m_Gearbox != null))
            m_Car.m_Gearbox.SetGearsNum(m_nGearsNum);
    }


    public void Install(Car cCar)
    {
        // The base install runs before the gear count is passed on; a null car or gearbox skips
        // that step.
        super.Install(cCar);

        // send new gearbox params to car
        if((cCar != null) && (cCar.m_Gearbox != null))
            cCar.m_Gearbox.SetGearsNum(m_nGearsNum);
    }
}
