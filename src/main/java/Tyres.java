/*
 * Wraps a set of Wheel objects as one car part: health resets, distance limits, repair group,
 * owner car, repair and uninstall run the base-class handling and the same call on every wheel in
 * m_aWheels. Both constructors build four wheels, link each back with SetTyres and place it on a
 * grid cell. Damage is read from the wheels rather than from the part's own health. Script keys
 * set mesh, tyre type and size, the latter two as indexes into name tables. State is stored either
 * as a full save-game chunk or as a compact chunk of car code, health and four wheel chunks.
 */
import java.util.ArrayList;

public class Tyres extends CarPart
{
    /**
     * Factor applied by GetWearOutMul only during network races.
     */
    public static final float _MULTIPLAYER_TYRES_WEAROUT_MULTIPLIER = 0.25f;
	
    String m_sMeshName = null;
    /**
     * Index into sm_aTyreTypeName; Install logs the name at this index, so it must stay within
     * that table.
     */
    int m_nType = 0;            // mo¿e wczytany z CFG file
    int m_nTyreSize = 0;
    /**
     * Wheels owned by this part; filled by the constructors, replaced by clone and SGLoadChunk,
     * and handed out directly by GetMountedParts.
     */
    ArrayList m_aWheels = new ArrayList();
    
    /**
     * Resets the base part, then every wheel, to the same health value; the constructors call it
     * with m_fMaxHealth once the wheels exist.
     */
    void ResetHealth(float fHealth)
    {
        super.ResetHealth(fHealth);
        if(m_aWheels == null)
            return;
        for(int wheel = 0; wheel < m_aWheels.size(); wheel++)
        {
            Wheel cWheel = (Wheel)m_aWheels.get(wheel);
            cWheel.ResetHealth(fHealth);
        }
    }
    
    /**
     * Pushes the limit to every wheel so the wheels and the part hold the same value;
     * SetMaxTarmacDist below follows the same pattern.
     */
    void SetMaxNonTarmacDist(float fDist)
    {
        super.SetMaxNonTarmacDist(fDist);
        if(m_aWheels == null)
            return;
        for(int wheel = 0; wheel < m_aWheels.size(); wheel++)
        {
            Wheel cWheel = (Wheel)m_aWheels.get(wheel);
            cWheel.SetMaxNonTarmacDist(fDist);
        }
    }
    
    void SetMaxTarmacDist(float fDist)
    {
        super.SetMaxTarmacDist(fDist);
        if(m_aWheels == null)
            return;
        for(int wheel = 0; wheel < m_aWheels.size(); wheel++)
        {
            Wheel cWheel = (Wheel)m_aWheels.get(wheel);
            cWheel.SetMaxTarmacDist(fDist);
        }
    }
    
    /**
     * Returns the worst damage of any single wheel as a fraction. For each wheel, tyre damage is 1
     * minus m_fTyreHealthPerc/100 and wheel damage is 1 minus health over max health, and the
     * larger counts. Example: tyre at 80 gives 0.2, wheel at 30 of 50 gives 0.4, so that wheel
     * scores 0.4. An empty list returns 0.
     */
    public float GetDamagePercent()
    {
        // ustaw maksymalne uszkodzenie który ma dowolny z kó³
        float fDamageAllWheelsMax = 0.0f;
        for(int wheel = 0; wheel < m_aWheels.size(); wheel++)
        {
            Wheel cWheel = (Wheel)m_aWheels.get(wheel);
            float fTyreHealthPerc = 0.01f * cWheel.m_fTyreHealthPerc;
            float fWheelHealthPerc = 1.0f;
            // A wheel with zero max health counts as undamaged, which avoids dividing by zero.
            if(cWheel.m_fMaxHealth != 0.0f)
                fWheelHealthPerc = cWheel.m_fHealth / cWheel.m_fMaxHealth;
            float fDamageMax = 1.0f - fTyreHealthPerc;
            if(1.0f - fWheelHealthPerc > fDamageMax)
                fDamageMax = 1.0f - fWheelHealthPerc;
            if(fDamageMax > fDamageAllWheelsMax)
                fDamageAllWheelsMax = fDamageMax;
        }
        return fDamageAllWheelsMax;
    }
    
    /**
     * Averages per-wheel damage instead of taking the maximum, and for a wheel in the
     * _PART_SEPARATE state only its tyre damage counts. Example: two wheels scoring 0.4 and 0.2
     * give 0.3.
     */
    public float GetDamagePercentAfterWheelsRemount()
    {
        float fDamage = 0.0f;
        for(int wheel = 0; wheel < m_aWheels.size(); wheel++)
        {
            Wheel cWheel = (Wheel)m_aWheels.get(wheel);
            float fTyreHealthPerc = 0.01f * cWheel.m_fTyreHealthPerc;
            float fWheelHealthPerc = 1.0f;
            if(cWheel.m_fMaxHealth != 0.0f)
                fWheelHealthPerc = cWheel.m_fHealth / cWheel.m_fMaxHealth;
            float fDamageMax = 1.0f - fTyreHealthPerc;
            if(cWheel.m_iState != CarPartMesh._PART_SEPARATE) // jeli ko³o jest pooberane, to nie brane pod uwagê
                if(1.0f - fWheelHealthPerc > fDamageMax)
                    fDamageMax = 1.0f - fWheelHealthPerc;
            fDamage += fDamageMax;
        }
        if(m_aWheels.size() > 0)
            fDamage /= (float)m_aWheels.size(); // averaging
        else
            fDamage = super.GetDamagePercent(); // aby nie by³o Inf jeli( m_aWheels.size() == 0)
        return fDamage;
    }
    
    void SetRepairGroup(String sRepairGroup)
    {
        super.SetRepairGroup(sRepairGroup);
        if(m_aWheels == null)
            return;
        for(int wheel = 0; wheel < m_aWheels.size(); wheel++)
        {
            Wheel cWheel = (Wheel)m_aWheels.get(wheel);
            if(cWheel != null)
                cWheel.SetRepairGroup(sRepairGroup);
        }
    }
    
    /**
     * The wheels are built before the distance and health setters run, because those setters
     * forward to m_aWheels; calling them earlier would reach no wheels.
     */
    Tyres()
    {
        m_sInstallSlot = "tyres";
        // stwórz cztery ko³a
        for(int wheel = 0; wheel < 4; wheel++)
        {
            Wheel cWheel = new Wheel();
            {
                cWheel.m_nWheelIdx = wheel;
                cWheel.SetTyres(this);
                cWheel.m_fPendantFactor = 0.1f;
                // Wheels 0 to 3 take the X/Z grid cells (0,0), (2,0), (0,2) and (2,2).
                int iXGrid = 0, iZGrid = 0;
                if(wheel == 0)
                {
                    iXGrid = 0; iZGrid = 0;
                }
                else if(wheel == 1)
                {
                    iXGrid = 2; iZGrid = 0;
                }
                else if(wheel == 2)
                {
                    iXGrid = 0; iZGrid = 2;
                }
                else if(wheel == 3)
                {
                    iXGrid = 2; iZGrid = 2;
                }
                GridCellCoords cCellCoords = new GridCellCoords(iXGrid, 0, iZGrid, 1.0f);
                cWheel.m_aGridCellCoords.add(cCellCoords);
            }
            // The limits are copied straight in and then set again through the setters below,
            // which also run the base-class handling.
            cWheel.m_fMaxNonTarmacDist = m_fMaxNonTarmacDist;
            cWheel.m_fMaxTarmacDist = m_fMaxTarmacDist;
            m_aWheels.add(cWheel);
        }
        SetMaxNonTarmacDist(m_fMaxNonTarmacDist);
        SetMaxTarmacDist(m_fMaxTarmacDist);
        ResetHealth(m_fMaxHealth);
    }

    /**
     * Same wheel setup as the no-argument constructor, after the base part is built from sID; a
     * change to the wheel layout must be made in both.
     */
    Tyres(String sID)
    {
        super(sID);
        m_sInstallSlot = "tyres";
        
        // stwórz cztery ko³a
        for(int wheel = 0; wheel < 4; wheel++)
        {
            Wheel cWheel = new Wheel();
            {
                cWheel.m_nWheelIdx = wheel;
                cWheel.SetTyres(this);
                cWheel.m_fPendantFactor = 0.1f;
                int iXGrid = 0, iZGrid = 0;
                if(wheel == 0)
                {
                    iXGrid = 0; iZGrid = 0;
                }
                else if(wheel == 1)
                {
                    iXGrid = 2; iZGrid = 0;
                }
                else if(wheel == 2)
                {
                    iXGrid = 0; iZGrid = 2;
                }
                else if(wheel == 3)
                {
                    iXGrid = 2; iZGrid = 2;
                }
                GridCellCoords cCellCoords = new GridCellCoords(iXGrid, 0, iZGrid, 1.0f);
                cWheel.m_aGridCellCoords.add(cCellCoords);
            }
            cWheel.m_fMaxNonTarmacDist = m_fMaxNonTarmacDist;
            cWheel.m_fMaxTarmacDist = m_fMaxTarmacDist;
            m_aWheels.add(cWheel);
        }
        SetMaxNonTarmacDist(m_fMaxNonTarmacDist);
        SetMaxTarmacDist(m_fMaxTarmacDist);
        ResetHealth(m_fMaxHealth);
    }
    
    /**
     * Handles the three tyre-specific keys and passes every other key to the base part, so base
     * keys still work in a tyre script.
     */
    public void ProcessScrKey(ParseKeyword cKey)
    {
        if(cKey.Equals("MeshName"))
            m_sMeshName = cKey.GetSParam(0);
        else if(cKey.Equals("Type"))
            m_nType = GetTypeFromTypeName(cKey.GetSParam(0));
        else if(cKey.Equals("TyreSize"))
            m_nTyreSize = GetSizeFromSizeName(cKey.GetSParam(0));
        else
            super.ProcessScrKey(cKey);
    }
    
    /**
     * Position in this table is the size code saved as an int, so reordering it changes the
     * meaning of saved data; the same holds for sm_aTyreTypeName.
     */
    static final String[] sm_aSizeName = {"Small", "Medium", "Big", "SuperBig"};
    /**
     * Matches case-sensitively; an unknown name returns 0 without any warning.
     */
    public static int GetSizeFromSizeName(String sID)
    {
        for(int i = 0; i < sm_aSizeName.length; i++)
        {
            if(sm_aSizeName[i].equals(sID))
                return i;
        }
        return 0; // domyœlnie small
    }
    static final String[] sm_aTyreTypeName = {"HyperGrip200", "FullGrip356", "WinterEvo3", "ProSport400s", 
                                        "ContactSport", "ProSportWinter", 
                                        "Racing_Slick", "Racing_Intermediate", "Racing_Wet", "Racing_Gravel", "Racing_Mud", "Racing_Snow", "Racing_Ice", 
                                        "Sport_Slick", "Sport_Intermediate", "Sport_Wet", "Sport_Gravel", "Sport_Mud", "Sport_Snow", "Sport_Ice",
                                        };
    /**
     * Matches ignoring case, unlike GetSizeFromSizeName; an unknown name writes a crash-log
     * warning and falls back to index 0.
     */
    public static int GetTypeFromTypeName(String sID)
    {
        for(int i = 0; i < sm_aTyreTypeName.length; i++)
        {
            if(sm_aTyreTypeName[i].equalsIgnoreCase(sID))
                return i;
        }
        GameObject.CrashLogWarning("GetTypeFromTypeName(\""+sID+"\") returned _UNKNOWN\n");
        return 0; // domyœlnie = 0
    }

    /**
     * Installs the part, then hands the first four wheels to the car with InstallPartNoClone,
     * which needs at least four entries in m_aWheels. The log line runs even when cCar is null.
     */
    public void Install(Car cCar)
    {
        super.Install(cCar);
        if(cCar != null)
        {
            for(int i = 0; i < 4; i++)
            {
                Wheel cWheel = (Wheel)m_aWheels.get(i);
                cCar.InstallPartNoClone(cWheel);
            }
        }
        GameObject.LogR("TYRES: "+sm_aTyreTypeName[m_nType]+" INSTALLED\n"); 
    }
    
    /**
     * Does nothing unless installed on a car; the wheels are removed through m_Car before the base
     * uninstall runs.
     */
    public void Uninstall(boolean bDetachOnly)
    {
        if(m_Car == null)
            return;
        if(m_aWheels != null)
        {
            for(int i = 0; i < m_aWheels.size(); i++)
            {
                Wheel cWheel = (Wheel)m_aWheels.get(i);
                m_Car.UninstallPart(cWheel, false, bDetachOnly);
            }
        }
        super.Uninstall(bDetachOnly);
    }

    public void WearOut()
    {
    }

    public void SetOwnerCar(Car cCar)
    {
        super.SetOwnerCar(cCar);
        if(m_aWheels != null)
        {
            for(int wheel = 0; wheel < m_aWheels.size(); wheel++)
            {
                Wheel cWheel = (Wheel)m_aWheels.get(wheel);
                cWheel.SetOwnerCar(cCar);
            }
        }
    }

    public void ProcessVisKey(ParseKeyword cKey)
    {
        super.ProcessVisKey(cKey);
    }
    
    public String GetMeshName()
    {
        return m_sMeshName;
    }

    public void Repair()
    {
        super.Repair();
        if(m_aWheels != null)
        {
            for(int wheel = 0; wheel < m_aWheels.size(); wheel++)
            {
                Wheel cWheel = (Wheel)m_aWheels.get(wheel);
                if(cWheel != null)
                    cWheel.Repair();
            }
        }
    }

    public int GetRepairPrice()
    {
        return super.GetRepairPrice();
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this part's wheels.
     */
    public ArrayList GetMountedParts()
    {
        return m_aWheels;
    }
    
    /**
     * Example: a base multiplier of 1.0 becomes 0.25 in a network race and stays 1.0 otherwise.
     */
    float GetWearOutMul()
    {
		float mul = super.GetWearOutMul();
        if(RallyGame.IsNetRace())
            mul *= _MULTIPLAYER_TYRES_WEAROUT_MULTIPLIER;
        
		return mul;
    }
    
    /**
     * The part must be a Tyres, or the cast throws. Wheel state is copied index by index only when
     * both lists exist and have the same size; otherwise only base state is copied.
     */
    public void CopyStateFrom(ICarPart part)
    {
        GameObject.CrashLog("PARTTyres = "+part);
        super.CopyStateFrom(part);
        Tyres cTyres = (Tyres)part;
        if(m_aWheels == null)
            return;
        if(cTyres.m_aWheels == null)
            return;
        if(!(m_aWheels.size() == cTyres.m_aWheels.size()))
            return;
        for(int i = 0; i < m_aWheels.size(); i++)
        {
            Wheel cWheel = (Wheel)m_aWheels.get(i);
            cWheel.CopyStateFrom((ICarPart)cTyres.m_aWheels.get(i));
        }
    }
    
    /**
     * Rebuilds the wheel list so the copy owns its own Wheel clones, each re-linked to the copy
     * with SetTyres.
     */
    public Object clone() throws CloneNotSupportedException
    {
        Object ret = super.clone();
        Tyres tyres = (Tyres)ret;
        
        if(m_aWheels == null)
            return ret;
        tyres.m_aWheels = new ArrayList();
        for(int i = 0; i < m_aWheels.size(); i++)
        {
            Wheel wheel = (Wheel)(((Wheel)m_aWheels.get(i)).clone());
            wheel.SetTyres(tyres);
            tyres.m_aWheels.add(wheel);
        }
        return ret;
    }
    
    /**
     * Reads fields in exactly the order SGSaveChunk writes them, and m_aWheels is replaced by the
     * loaded list reference. A chunk with any other ID loads nothing but is still released.
     */
    public void SGLoadChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[Tyres.SGLoadChunk]\n");
        FileChunk cFC = GameObject.LoadChunk(cParentFC);
        if(cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
        {
            super.SGLoadChunk(cFC);
            m_sMeshName = cFC.LoadString();
            m_nType = cFC.LoadInt();
            m_aWheels = cFC.LoadArrayListRef();
            m_nTyreSize = cFC.LoadInt();
        }
        cFC.delete();
    }
    
    public void SGSaveChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[Tyres.SGSaveChunk]\n");
        FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);
        super.SGSaveChunk(cFC);
        cFC.SaveString(m_sMeshName);
        cFC.SaveInt(m_nType);
        cFC.SaveArrayListRef(m_aWheels);
        cFC.SaveInt(m_nTyreSize);
        cFC.delete();
    }
    
    public void SGUpdate()
    {
        super.SGUpdate();
    }

    /**
     * Writes the compact format read back by LoadChunk: car code, health, then four wheel
     * sub-chunks in index order; needs at least four wheels in the list.
     */
    public void SaveChunk(FileChunk cParentFC)
    {
        FileChunk cPartChunk = GameObject.NewChunk(EXRSGChunks._CHK_TYRES, cParentFC);
        cPartChunk.SaveInt(m_nUniqueCarCode);
        cPartChunk.SaveFloat(m_fHealth);
        for(int wheel = 0; wheel < 4; wheel++)
        {
            Wheel cWheel = (Wheel)m_aWheels.get(wheel);
            cWheel.SaveChunk(cPartChunk);
        }
        cPartChunk.delete();
    }

    /**
     * Accepts the compact _CHK_TYRES chunk, or a _CHK_CAR_PART chunk holding only health,
     * optionally preceded by a _CHK_CAR_PART_2 chunk holding the car code; in the second form
     * wheel state is left untouched.
     */
    public void LoadChunk(FileChunk cParentFC)
    {
        FileChunk cFC = GameObject.LoadChunk(cParentFC);
        if(cFC.GetID() == EXRSGChunks._CHK_TYRES)
        {
            m_nUniqueCarCode = cFC.LoadInt();
            m_fHealth = cFC.LoadFloat();
            for(int wheel = 0; wheel < 4; wheel++)
            {
                Wheel cWheel = (Wheel)m_aWheels.get(wheel);
                cWheel.LoadChunk(cFC);
            } 
        }
        else
        {
            if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART_2)
            {
                m_nUniqueCarCode = cFC.LoadInt();
                // The car-code chunk is released before the next chunk is read; cFC then refers to
                // the new chunk, which the final delete releases.
                cFC.delete();
                cFC = GameObject.LoadChunk(cParentFC);
            }
            if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
            {
                m_fHealth = cFC.LoadFloat();
            }
        }
        cFC.delete();
    }
}
