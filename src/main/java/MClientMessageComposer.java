import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Class allowing composing varius types of messages
 * send by client player.
 */
public class MClientMessageComposer extends MessageComposer
{
    /**
     * This field has no initializer. A field initializer runs after super(), so one here would
     * reset a value a Method_ hook stored during the superclass constructor. Each Get_*_Data casts
     * this field, so a getter that does not match the message type throws ClassCastException.
     */
    private Object DataObject;
    /**
     * Constructor setting destination address of message
     */
    public MClientMessageComposer(int VersionNr,int StatementNr,InetAddress Address,int PortNr)
    {
        super(VersionNr,StatementNr,Address,PortNr);
    }//MClientMessageComposer
    
    /**
     * Constructor setting destination address of message.
     * You can use this method to create message containing ID number.
     */
    public MClientMessageComposer(int VersionNr,int StatementNr,InetAddress Address,int PortNr, int ID)
    {
        // Valid only for statements whose hook creates DataComposer_ID: C_AUTHORIZE_ME,
        // C_CLOSE_GAME, C_JOIN_GAME, C_QUIT_GAME, C_IM_ACTIVE, C_MI_ACTIVE and C_BYE. Any other
        // type fails the cast. If no hook ran, DataObject is null and SetData throws
        // NullPointerException.
        super(VersionNr,StatementNr,Address,PortNr);
        ((DataComposer_ID)DataObject).SetData(ID);
    }//MClientMessageComposer    
    
    
    /**
     * Constructor setting destination address of message
     */
    public MClientMessageComposer(int VersionNr,int StatementNr,String Address,int PortNr)
                                               throws UnknownHostException
    {
        // Resolving the host name can throw UnknownHostException before any data object exists.
        super(VersionNr,StatementNr,Address,PortNr);
    }//MClientMessageComposer    
    
     /**
     * Constructor setting destination address of message.
     * You can use this method to create message containing ID number.
     */
    public MClientMessageComposer(int VersionNr,int StatementNr,String Address,int PortNr, int ID)
                                               throws UnknownHostException
    {
        // Same rule as the InetAddress form with ID: only statements backed by DataComposer_ID are
        // valid.
        super(VersionNr,StatementNr,Address,PortNr);
        ((DataComposer_ID)DataObject).SetData(ID);
    }//MClientMessageComposer    
     
    /**
     * Get class containing ID
     */
    public DataComposer_ID Get_ID_Data()
    {
        return ((DataComposer_ID)DataObject);
    }//Get_ID_Data
    
    /**
     * Several statements share DataComposer_ID, so Get_ID_Data fits all of them.
     */
    protected void Method_C_AUTHORIZE_ME()
    {
        DataObject=new DataComposer_ID(this);
    }//Method_C_AUTHORIZE_ME
    
    protected void Method_C_FREE_ASK()
    {
        DataObject=new DataComposer_C_FREE_ASK(this);
    }//Method_C_FREE_ASK
    
    
    /**
     * Valid only after C_FREE_ASK.
     */
    public DataComposer_C_FREE_ASK Get_ASK_Data()
    {
        return ((DataComposer_C_FREE_ASK)DataObject);
    }//Get_ASK_Data
    
    protected void Method_C_CDKEY()
    {
        DataObject=new DataComposer_C_CDKEY(this);
    }//Method_C_CDKEY
    
    public DataComposer_C_CDKEY Get_CDKEY_Data()
    {
        return ((DataComposer_C_CDKEY)DataObject);
    }//Get_CDKEY_Data    
    
    protected void Method_C_SEARCHING_GS()
    {
        DataObject=new DataComposer_C_SEARCHING_GS(this);
    }//Method_C_SEARCHING_GS
    
    
    public DataComposer_C_SEARCHING_GS Get_SEARCHING_GS_Data()
    {
        return ((DataComposer_C_SEARCHING_GS)DataObject);
    }//Get_SEARCHING_GS_Data    
    
    protected void Method_C_NEW_GAME()
    {
        DataObject=new DataComposer_C_NEW_GAME(this);
    }//Method_C_NEW_GAME
    
    public DataComposer_C_NEW_GAME Get_NEW_GAME_Data()
    {
        return((DataComposer_C_NEW_GAME)DataObject);
    }//Get_NEW_GAME_Data
    
    protected void Method_C_CLOSE_GAME()
    {
        DataObject=new DataComposer_ID(this);
    }//Method_C_CLOSE_GAME
    
     protected void Method_C_JOIN_GAME()
    {
         DataObject=new DataComposer_ID(this);
    }//Method_C_JOIN_GAME
     
    protected void Method_C_QUIT_GAME()
    {
        DataObject=new DataComposer_ID(this);
    }//Method_C_QUIT_GAME
    
    protected void Method_C_IS_CLIENT_ACTIVE()
    {
        DataObject=new DataComposer_C_IS_CLIENT_ACTIVE(this);
    }//Method_C_IS_CLIENT_ACTIVE
    
    public DataComposer_C_IS_CLIENT_ACTIVE Get_IS_CLIENT_ACTIVE_Data()
    {
        return ((DataComposer_C_IS_CLIENT_ACTIVE)DataObject);
    }//Get_IS_CLIENT_ACTIVE_Data
    
    protected void Method_C_IM_ACTIVE()
    {
        DataObject=new DataComposer_ID(this);
    }//Method_C_IM_ACTIVE
    
    protected void Method_C_MI_ACTIVE()
    {
        DataObject=new DataComposer_ID(this);
    }//Method_C_MI_ACTIVE
    
    protected void Method_C_BYE()
    {
        DataObject=new DataComposer_ID(this);
    }//Method_C_BYE
    
}//MClientMessageComposer
