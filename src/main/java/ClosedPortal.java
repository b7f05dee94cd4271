///////////////////////////////////////////////////////////////////////////////////////
    //class for Closed Portal object
public class ClosedPortal extends MeshObject
{
    /**
     * Names get two-digit padding only below 10, so element 10 looks up "Portal10" and 100 looks
     * up "Portal100".
     */
    public void OnCreate()
    {
        // close portals named Portal00, Portal01, ... one per element
        for (int i = 0; i < GetElementsNumber(); i++)
        {
            String sNum;
            if (i< 10)
            {
                sNum = "0" + i;
            } else
            {
                sNum = "" + i;
            }
            int nPortal = GetPortalID("Portal" + sNum);
            ClosePortal(nPortal);
            }
        }
}
