/*
 * Queues outgoing UDP packets for the master client on top of UDPTalker, which is set up with the
 * client port range. Packets leave in FIFO order: SendData reports whether any are pending and
 * GetPacket returns the head without removing it. DataSent then removes that head, so a packet
 * stays queued until its sending is confirmed.
 */
import java.net.DatagramPacket;
import java.net.InetAddress;

public class MClientTalker extends UDPTalker {

    private java.util.Vector m_Vector;
    private MasterClient mc;
    private InetAddress m_Address;


    public MClientTalker(MasterClient mc, InetAddress IPAddress, UDPSocket Socket) {

        super(NetSettings.ClientPortFirst, NetSettings.ClientPortLast, IPAddress, 10, Socket);

        this.mc = mc;

        m_Vector = new java.util.Vector();

    }


    /**
     * Returns true whenever at least one packet is queued.
     */
    protected boolean SendData() {

        if (m_Vector.size() > 0) {

            return true;

        } else {

            return false;

        }

    }


    protected DatagramPacket GetPacket() {

        DatagramPacket packet;

        packet = (DatagramPacket) m_Vector.elementAt(0);

        return packet;

    }


    /**
     * Must follow GetPacket for the same packet; calling it on an empty queue throws
     * ArrayIndexOutOfBoundsException.
     */
    protected void DataSent() {

        m_Vector.removeElementAt(0);

    }


    public void AddMessageToSend(MessageComposer Message) {

        MCLog.MessageLn(5, "[MClientTalker.AddMessageToSend] IN Message: " +
                new StatementToText().GetText(Message.GetStatement()));

        // The packet is built from the composer at queue time, so later changes to the composer do
        // not reach the queued packet.
        m_Vector.addElement(Message.GetPacket());

        MCLog.MessageLn(5, "[MClientTalker.AddMessageToSend] OUT");

    }

}
