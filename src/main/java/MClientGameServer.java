//class gathering the information about GameServer (according to 
//S_GS_LIST message).
class MClientGameServer
{
    //IP protocol address of game server
    private  int Address;
    //port for game data on game server
    private  int PortGame;
    //port for communication on game server
    private  int PortCom;
    //Information about game on game server
    private String Info;
    
    /**
     * Two servers are equal when Address and PortGame match. PortCom and Info are ignored, so
     * AddGameServers keeps only one entry per address and game port.
     */
    public boolean equals(Object client)
    {
        if(client!=null)
            if(client instanceof  MClientGameServer) 
              if(((MClientGameServer)client).Address==this.Address &&
                  ((MClientGameServer)client).PortGame==this.PortGame )
                   return true;
            else
                return false;
        else return false;
        // Reached only when client is null. The other mismatches return false inside the if chain.
        return false;
    }//equals
    
    //constructor - sets only the address
    public  MClientGameServer(int Address)
    {
        // PortGame and PortCom stay 0 and Info stays null.
        this.Address=Address;
    }//MClientGameServer
    
    //constructor
    public MClientGameServer(int Address,int PortGame,int PortCom,String Info)
    {
        this.Address=Address;
        this.PortGame=PortGame;
        this.PortCom=PortCom;
        this.Info=Info;
    }//MClientGameServer
    
    /**
     * Return Address of Game Server
     */
    public int GetAddress()
    {
        return Address;
    }
    
    public int GetPortGame()
    {
        return PortGame;
    }
    
    public int GetPortCom()
    {
        return PortCom;
    }
    
    public String GetInfo()
    {
        return Info;
    }
    
}
