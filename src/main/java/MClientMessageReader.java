/*
 * Parses messages the server sends to the client. Each protected Method_ call builds the data
 * reader for one message type and stores it in the matching field; the other fields stay null
 * unless their own method has run. Every data reader takes its values from the shared Reader.is
 * stream in a fixed order. Most read everything in the constructor, but DataReader_S_GS_LIST
 * leaves the server records on the stream for later calls. Read failures are logged at level 20
 * and swallowed, so the affected fields keep their default values.
 */
import java.net.DatagramPacket;

/**
 * Class allowing reading varius types of messages
 * send by server.
 */
public class MClientMessageReader extends MessageReader
{
     /**
     * Constructor initialising a class
     */
    public MClientMessageReader(DatagramPacket Packet)
    {
        super(Packet);
    }//MClientMessageReader
    
    /**
     * requestor classes allowing to read specific
     * data to requested packet type.
     */
    DataReader_S_GS_LIST Data_S_GS_LIST;
    DataReader_S_YOUR_ID Data_S_YOUR_ID;
    DataReader_S_RU_ACTIVE Data_S_RU_ACTIVE;
    DataReader_S_KEY_IN_USE Data_S_KEY_IN_USE;
    DataReader_S_INVALID_KEY Data_S_INVALID_KEY;
    DataReader_S_FREE_ANSWER Data_S_FREE_ANSWER;
    DataReader_S_GC_ACTIVITY Data_S_GC_ACTIVITY;
    
    protected void Method_S_GS_LIST()
    {
        // Reading starts at once: the constructor takes the message number and the server count
        // off the stream before any GetServer call.
        Data_S_GS_LIST=new DataReader_S_GS_LIST(this);
    }//Method_S_GS_LIST
    
    /**
     * Each call reads the next values off the stream in order. So after construction a caller must
     * call GetServer GetServersNr times and then EndOfList. MClientGameServers.AddGameServers
     * keeps to this order.
     */
    class DataReader_S_GS_LIST
    {
        private MessageReader Reader;
        
        // port number 
        private int ClietnPortNr;
        
        // Number of reported servers 
        private int ServersNr;
        
        // message Number (index) 
        private int MessageNr;
        
        public DataReader_S_GS_LIST(MessageReader Reader)
        {
            this.Reader=Reader;
            try
            {   // read message number 
                // The message number comes first, then the server count. If either read fails, the
                // server count stays 0, so GetServersNr returns 0 and no records are read.
                MessageNr=Reader.is.readInt();
                // Read the number of servers from the package
                ServersNr=Reader.is.readInt(); 
            }
            catch(Exception e)
            {
                MCLog.MessageLn(20,
                   "DataReader_S_GS_LIST:DataReader_S_GS_LIST -> exception:"+
                            e.toString());    
            }
        }//DataReader_S_GS_LIST
        
        /**
         * Return class which serve information about server found
         * in current message.
         */
        public MClientGameServer GetServer()
        {
            // Null is returned when any value of the record fails to read, and AddGameServers
            // skips null entries.
            MClientGameServer gs = null;
            int Address=0,PortGame=0,PortCom=0;
            String Info=null;
            
            try
            {
                // Each record holds four values in this order: the address as an int, the game
                // port, the communication port, then a UTF info string.
                Address=Reader.is.readInt();
                PortGame=Reader.is.readInt();
                PortCom=Reader.is.readInt();
                Info=Reader.is.readUTF();
                
                MCLog.MessageLn(5, "[DataReader_S_GS_LIST.GetServer] "+
                        " Address:" + Address + " GamePort:" + PortGame +
                        " CommPort:" + PortCom + " Info: \""+Info+"\"");
                // The server object is built only after all four reads succeed, so a partial
                // record never yields an object.
                gs = new MClientGameServer(Address, PortGame, PortCom, Info);
            }
            catch(Exception e)
            {
                MCLog.MessageLn(20,
                        "DataReader_S_GS_LIST:GetServer -> exception:"+
                        e.toString());   
            }
            return gs;
        }//GetServer
        
        
        /**
         * Return TRUE if it is end of list of servers.
         */
        public boolean EndOfList()
        {
            try
            {
                // The end-of-list flag comes after the last record, so it is read correctly only
                // once all records have been taken off the stream.
                return Reader.is.readBoolean();
            }
            catch(Exception e)
            {
                MCLog.MessageLn(20,
                        "DataReader_S_GS_LIST:GetServer -> exception:"+
                        e.toString());       
            }
            // A failed read counts as not the end of the list.
            return false;
        }//EndOfList()
        
        /**
         * Return number of servers writen to message.
         */
        public int GetServersNr()
        {
            return ServersNr;
        }//GetServersNr
        
        /**
         * Return message id number
         */
        public int GetMessageNr()
        {
            return MessageNr;
        }//GetMessageNr
        
    }//DataReader_S_GS_LIST
    
    protected void Method_S_YOUR_ID()
    {
        Data_S_YOUR_ID=new DataReader_S_YOUR_ID(this);
    }//Method_S_YOUR_ID
    
    class DataReader_S_YOUR_ID
    {
        private MessageReader Reader;
        private int ID;
        private byte[] n;// the modulus of RSA 
        private byte[] e;// the public exponent of RSA 
        
        public DataReader_S_YOUR_ID(MessageReader Reader)
        {
            this.Reader=Reader;
            try
            {
                // The ID comes first, then n and then e, each as an int length followed by that
                // many bytes; for example, a length of 3 reads exactly three bytes.
                ID=Reader.is.readInt();
                // Read 'n'
                int len = Reader.is.readInt();
                // A negative length throws, which the catch below handles, leaving both n and e
                // null.
                n = new byte[len];
                for(int i = 0; i < len; i++)
                    n[i] = (byte)Reader.is.readByte();
                
                // Read 'e'
                len = Reader.is.readInt();
                e = new byte[len];
                for(int i = 0; i < len; i++)
                    e[i] = (byte)Reader.is.readByte();
            }
            catch(Exception exp)
            {
              // Any failure leaves ID at 0 or the arrays null, depending on how far reading got,
              // and the getters return those values.
              MCLog.MessageLn(20,
                      "DataReader_S_MS_FOUND:DataReader_S_MS_FOUND -> exception:"+
                            exp.toString());              
            }
        }//DataReader_S_YOUR_ID
      
        public int GetID()
        {
            return ID;
        }//GetID
     
        
        public byte[] GetN()
        {
            // The internal array is returned directly, so a caller's changes are seen by later
            // GetN calls.
            return n;
        }//GetN
    
        public byte[] GetE()
        {
            return e;
        }//GetE   
        
    }//DataReader_S_YOUR_ID
    
    protected void Method_S_RU_ACTIVE()
    {
        Data_S_RU_ACTIVE=new DataReader_S_RU_ACTIVE(this);
    }//Method_S_RU_ACTIVE

    class DataReader_S_RU_ACTIVE
    {
        private MessageReader Reader;
        private int ID;
        
        public DataReader_S_RU_ACTIVE(MessageReader Reader)
        {
            this.Reader=Reader;
            try
            {
                // The message carries only the ID; if the read fails, it stays 0.
                ID=Reader.is.readInt();
            }
            catch(Exception exp)
            {
              MCLog.MessageLn(20,
                      "DataReader_S_MS_FOUND:DataReader_S_MS_FOUND -> exception:"+
                            exp.toString());              
            }
        }//DataReader_S_RU_ACTIVE
      
        public int GetID()
        {
            return ID;
        }//GetID      
    }//DataReader_S_RU_ACTIVE
    
    protected void Method_S_KEY_IN_USE()
    {
        Data_S_KEY_IN_USE=new DataReader_S_KEY_IN_USE(this);
    }//Method_S_KEY_IN_USE
    
    class DataReader_S_KEY_IN_USE
    {
        private MessageReader Reader;
        private String host;
        
        public DataReader_S_KEY_IN_USE(MessageReader Reader)
        {
            this.Reader=Reader;
            try
            {
                // The host is read as one UTF string; if the read fails, GetHost returns null.
                host=Reader.is.readUTF();
            }
            catch(Exception e)
            {
                MCLog.MessageLn(20,
                        "DataReader_S_KEY_IN_USE:DataReader_S_KEY_IN_USE -> exception:"+
                        e.toString());   
            }
        }//DataReader_S_KEY_IN_USE
        
        public String GetHost()
        {
            return host;
        }//GetHost
    }//DataReader_S_KEY_IN_USE
    
   protected void Method_S_INVALID_KEY()
    {
        Data_S_INVALID_KEY=new DataReader_S_INVALID_KEY(this);
    }//Method_S_INVALID_KEY
    
    class DataReader_S_INVALID_KEY
    {
        private MessageReader Reader;
        private String reason;
        
        public DataReader_S_INVALID_KEY(MessageReader Reader)
        {
            this.Reader=Reader;
            try
            {
                // The reason is read as a single UTF string and stays null if that read fails.
                reason=Reader.is.readUTF();
            }
            catch(Exception e)
            {
                MCLog.MessageLn(20,
                        "DataReader_S_INVALID_KEY:DataReader_S_INVALID_KEY -> exception:"+
                        e.toString());   
            }
        }//DataReader_S_INVALID_KEY
        
        public String GetReason()
        {
            return reason;
        }//GetReason
    }//DataReader_S_INVALID_KEY
    
    protected void Method_S_FREE_ANSWER()
    {
        Data_S_FREE_ANSWER=new DataReader_S_FREE_ANSWER(this);
    }//Method_S_FREE_ANSWER
    
    class DataReader_S_FREE_ANSWER
    {
        private MessageReader Reader;
        private String answer;
        
        public DataReader_S_FREE_ANSWER(MessageReader Reader)
        {
            this.Reader=Reader;
            try
            {
                // The answer text is read as a UTF string and is null if the read fails.
                answer=Reader.is.readUTF();
            }
            catch(Exception e)
            {
                MCLog.MessageLn(20,
                        "DataReader_S_INVALID_KEY:DataReader_S_INVALID_KEY -> exception:"+
                        e.toString());   
            }
        }//DataReader_S_FREE_ANSWER
        
        public String GetAnswer()
        {
            return answer;
        }//GetAnswer
    }//DataReader_S_FREE_ANSWER
    
    protected void Method_S_GC_ACTIVITY()
    {
        Data_S_GC_ACTIVITY=new DataReader_S_GC_ACTIVITY(this);
    }//Method_S_GC_ACTIVITY

    
    class DataReader_S_GC_ACTIVITY
    {
        private MessageReader Reader;
        private int ClientID;
        private boolean IsClientActive;
        private long ClientPID;
        
        public DataReader_S_GC_ACTIVITY(MessageReader Reader)
        {
            this.Reader=Reader;
            try
            {
                // Values are read in the order int ID, boolean activity flag, long PID. A failure
                // partway leaves the remaining fields at false or 0.
                ClientID=Reader.is.readInt();
                IsClientActive=Reader.is.readBoolean();
                ClientPID=Reader.is.readLong();
            }
            catch(Exception e)
            {
                MCLog.MessageLn(20,
                        "DataReader_S_MS_FOUND:DataReader_S_MS_FOUND -> exception:"+
                        e.toString());   
            }
        }//DataReader_S_GC_ACTIVITY
        
        public int GetClientID()
        {
            return ClientID;
        }//GetClientID 
        
        /**
         * Reports the flag read second in the message, between the client ID and the PID.
         */
        public boolean IsClientActive()
        {
            return IsClientActive;
        }//IsClientActive 
        
        public long GetClientPID()
        {
            return ClientPID;
        }//GetClientPID 
    }//DataReader_S_GC_ACTIVITY 
}//MClientMessageReader
