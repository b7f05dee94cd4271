/*
 * Runs a background thread that, after an optional sleep of Sleep milliseconds, asks the subclass
 * through SendData whether to send, sends the packet from GetPacket on the socket, and then calls
 * DataSent. The socket comes from UDPSocket, either bound over a port range or shared with a
 * listener, and start refuses to run without one. stop clears the thread field, which ends the
 * loop after its current pass.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

public abstract class UDPTalker extends UDPSocket implements Runnable
{
    private Thread thread;
    private int Sleep;

    public UDPTalker(int TalkenPortFirst,int TalkenPortLast,InetAddress IPAddress,int Sleep,UDPSocket Socket)
    {
        super(TalkenPortFirst,TalkenPortLast,IPAddress,Socket);
		
        this.Sleep = Sleep;
    }
    public UDPTalker(int Sleep,UDPSocket Socket)
    {
        super(Socket);
        this.Sleep = Sleep;
    }
    public void run()
    {
		int    LoopCount = 0;;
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
                    Log.MessageLn(30," UDPTalker:run -> exception:" + e.toString());
				}

            Talk();
            LoopCount++;
        }
    }
    public boolean start() 
    {
        if (Socket != null)
        {
            thread = new Thread(this,"UDPTalker");
            thread.start();
            return true;
        }
        return false;
    }

    public void stop() 
    {
        thread = null;
    }
	/**
	 * DataSent runs only after a successful send; an IOException is logged and the next pass tries
	 * again. GetPacket must return a packet with a destination address and port, which both the
	 * log line and send use.
	 */
	void Talk()
	{
		if(SendData())
		{
			try 
			{
                DatagramPacket Packet  = GetPacket();
                
                Log.MessageLn(5,"[UDPTalker:Talk] Packet address = "+Packet.getAddress().toString()+":"+Packet.getPort());
                
                Socket.send(Packet);
    
                Log.MessageLn(5,"[UDPTalker:Talk] getLocalAddress = "+Socket.getLocalAddress().toString()+":"+Socket.getLocalPort());

				DataSent();
			} 
            catch (IOException e) 
            {
                Log.MessageLn(30,"[UDPTalker:Talk] exception:"+e.toString());
            }
		}
	}
	protected abstract boolean SendData();
	protected abstract void DataSent();
	protected abstract DatagramPacket GetPacket();
}
