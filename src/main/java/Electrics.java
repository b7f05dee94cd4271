/**
 * Car part whose repair and damage come from CarPartMultiple. The CarInfo overloads ignore their
 * argument, except Repair, which calls GetAllPartsList first. Prices scale with the damage
 * fraction: at 0.25 damage, a base repair price of 1000 costs 250 and a sell price of 800 drops to
 * 600. IsSeperatePart is true only for Chip instances.
 */
public class Electrics extends CarPartMultiple
{
    Electrics()
    {
    }

    Electrics(final String sID)
    {
        m_sID=sID;
    }

    public void Repair(final CarInfo cCarInfo)
    {
        cCarInfo.GetAllPartsList();

        super.Repair();
    }

    public void Repair()
    {
        super.Repair();
    }

    public float GetDamagePercent(final CarInfo cCarInfo)
    {
        float fDamage=0.f;
        int nParts=0;
        fDamage=super.GetDamagePercent();
        return fDamage;
    }

    public float GetDamagePercent()
    {
        float fDamage=0.f;
        int nParts=0;
        fDamage=super.GetDamagePercent();
        return fDamage;
    }

    public int GetRepairPrice(final CarInfo cCarInfo)
    {
        return(int)(m_iBaseRepairPrice*GetDamagePercent(cCarInfo));
    }

    public int GetSellPrice(final CarInfo cCarInfo)
    {
        return(int)(m_iSellPrice*(1.f-GetDamagePercent(cCarInfo)));
    }

    boolean IsSeperatePart(final ICarPart part)
    {
        return part instanceof Chip;
    }

    public int GetIntDamagePercent(final CarInfo cCarInfo)
    {
        // Example: 0.004 damage gives 0.4, which truncates to 0 and is reported as 1; 0.257 gives
        // 25.
        float fDam=GetDamagePercent(cCarInfo)*100;
        int iDam=(int) fDam;

        // Any damage at all shows as at least 1 percent
        if(iDam == 0 && fDam > 0)
            return 1;
        else
            return iDam;
    }
}
