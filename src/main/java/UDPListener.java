/*
 * Runs a background thread that, after an optional sleep of Sleep milliseconds, blocks on receive
 * into one reused packet and hands each datagram to the subclass's PacketReceived. The socket
 * comes from UDPSocket, either bound here over a port range or shared with another instance, and
 * start refuses to run without one. The loop runs while the thread field still names the running
 * thread, so stop ends it by clearing that field; receive errors are logged and the loop carries
 * on.
 */
import java.net.DatagramPacket;
import java.net.InetAddress;

public abstract class UDPListener extends  UDPSocket implements Runnable
{
    private Thread thread;
    private int Sleep;
    private DatagramPacket Packet;
	private int BufforSize;
    
    public UDPListener(int ListenPortFirst,int ListenPortLast,InetAddress IPAddress,int BufforSize,int Sleep,UDPSocket Socket)
    {
        super(ListenPortFirst,ListenPortLast,IPAddress,Socket);
		
		this.BufforSize = BufforSize;
        this.Sleep = Sleep;
        Packet = new DatagramPacket(new byte[BufforSize],BufforSize);
    }
    public UDPListener(int BufforSize,int Sleep,UDPSocket Socket)
    {
        super(Socket);
		this.BufforSize = BufforSize;
        this.Sleep = Sleep;
        Packet = new DatagramPacket(new byte[BufforSize], BufforSize);
    }
    public void run()
    {
        int    LoopCount = 0;
        Thread me = Thread.currentThread();

        while (thread == me) 
		{           
            if (Sleep != 0)
                try 
                {
                    Thread.sleep(Sleep);
                } 
                catch (InterruptedException e) 
				{
                    Log.MessageLn(20,"UDPListener:run excepton:" + e.toString());
				}
            Listen();
            if(LoopCount % (100) == 0)
                Log.MessageLn(15,"UDPListener:run Thread Runs");
            LoopCount++;
        }
    }
    public boolean start() 
    {
        if (Socket != null)
        {
            thread = new Thread(this,"UDPListener");
            thread.start();
            return true;
        }
        return false;
    }

    /**
     * The loop ends only after its current pass, which may stay blocked in receive until a
     * datagram arrives.
     */
    public void stop() 
    {
        thread = null;
    }
	private void Listen()
	{
		try
		{
            Log.DebugMessageLn(5,"Listener_","[UDPListener:Listen] 01",true);
            // receive shrinks the packet length to the datagram it got, so the length is restored
            // each time; otherwise later packets would be cut to the size of an earlier short one.
            // PacketReceived gets this same buffer, which the next receive overwrites.
            Packet.setLength(BufforSize);
            Log.DebugMessageLn(5,"Listener_","[UDPListener:Listen] 02",true);
            Socket.receive(Packet);
            Log.DebugMessageLn(5,"Listener_","[UDPListener:Listen] 03",true);
            PacketReceived(Packet);
            Log.DebugMessageLn(5,"Listener_","[UDPListener:Listen] 04",true);
		}
		catch(Exception e)
		{
			Log.MessageLn(30," UDPListener:Listen -> exception:" + e.toString());
		}
		
	}
	
	protected abstract void PacketReceived(DatagramPacket Packet);
}
