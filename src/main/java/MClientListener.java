/*
 * Receives UDP datagrams through the UDPListener base, which gets the client port range from
 * NetSettings and the given socket, and passes each one to the master client's statement
 * interpreter.
 */
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MClientListener extends UDPListener
{   
     private InetAddress Address;
     private  MasterClient mc;
    
     
     public MClientListener(MasterClient mc,InetAddress IPAddress,
                             UDPSocket Socket)
     {
                super(NetSettings.ClientPortFirst,NetSettings.ClientPortLast,IPAddress,
                      1400,0,Socket);
                this.mc = mc;
                
                try
                {
                     // If the local host cannot be resolved, the exception is only logged and
                     // Address stays null.
                     Address=InetAddress.getLocalHost();
                }
                catch(UnknownHostException e)
                {      
                     MCLog.MessageLn(20,
                         "MClientListener:MClientListener -> exception:"+
                                  e.toString());
                }
     }//MClientListener
     
     protected void PacketReceived(DatagramPacket Packet)
     {
            MCLog.MessageLn(5,"[MClientListener.PacketReceived] IN");
            // A new reader is built for each packet, so parsed message data is never shared
            // between packets.
            mc.StatementInterpreter.InterpretStatement(new MClientMessageReader(Packet));
            MCLog.MessageLn(5,"[MClientListener.PacketReceived] OUT");
     }//PacketReceived 
     
}//class MClientListener
