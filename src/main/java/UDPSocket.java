/*
 * Holds the DatagramSocket and port used by the listener and talker classes. Given no existing
 * socket, it binds to the first free port from PortFirst to PortLast, on the wildcard address or
 * on IPAddress if one is given; given another UDPSocket, it reuses that object's socket and port,
 * so several instances can send and receive on one port. Port is -1 when binding fails or the
 * copying constructor gets null.
 */
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public abstract class UDPSocket 
{
    public static boolean TestApp = false;
    protected DatagramSocket Socket = null;
    private int Port = 0;
    public int GetPort()
    {
        return Port;
    }
    public UDPSocket(int PortFirst,int PortLast,InetAddress IPAddress,UDPSocket Socket)
    {
        if(Socket == null)
        {
            int TempPort = PortFirst;
            // Each failed bind moves to the next port. Example: with ports 5000 to 5002, if 5000
            // and 5001 fail, 5002 is bound and Port becomes 5002; if all fail, TempPort reaches
            // 5003 and the loop exits. The do-while tries PortFirst even when it is above
            // PortLast.
            do
            {   
                try 
                {
                    if(IPAddress == null)
                    {
                        // In test mode the socket is bound by port alone, skipping the address
                        // logging; both paths bind the wildcard address.
                        if (!TestApp) 
						{
							InetSocketAddress SocketAnyAddress = new InetSocketAddress(TempPort);

							Log.MessageLn(5,"[UDPSocket:UDPSocket] InetAddress:"+SocketAnyAddress.getAddress().toString());
							Log.MessageLn(5,"[UDPSocket:UDPSocket] isAnyLocalAddress "+SocketAnyAddress.getAddress().isAnyLocalAddress());
							Log.MessageLn(5,"[UDPSocket:UDPSocket] isLinkLocalAddress "+SocketAnyAddress.getAddress().isLinkLocalAddress());
							Log.MessageLn(5,"[UDPSocket:UDPSocket] isLoopbackAddress "+SocketAnyAddress.getAddress().isLoopbackAddress());
							Log.MessageLn(5,"[UDPSocket:UDPSocket] isMulticastAddress "+SocketAnyAddress.getAddress().isMulticastAddress());
					 
							this.Socket = new DatagramSocket(SocketAnyAddress);
                        }
                        else
                        {
                            this.Socket = new DatagramSocket(TempPort);
                        }
                    }
                    else
                    {
                        Log.MessageLn(5,"[UDPSocket:UDPSocket] InetAddress:"+IPAddress.toString());
                        this.Socket = new DatagramSocket(TempPort,IPAddress);
                    }
                }
                catch (Exception e) 
                    {  
                        Log.MessageLn(30," UDPSocket:UDPSocket -> exception:"+e.toString());
                        TempPort++;
                    }
 
            } while(this.Socket == null && TempPort<=PortLast);
        
        
            if(this.Socket!=null)
            {
                Port = TempPort;
            }
            else
                Port = -1;
        }
        else
        {
            this.Socket = Socket.Socket;
            this.Port = Socket.GetPort();
        }
    }
    public UDPSocket(UDPSocket Socket)
    {
        if(Socket!=null)
        { 
            this.Socket = Socket.Socket;
            this.Port = Socket.GetPort();
        }
        else
            Port = -1;
    }
}
