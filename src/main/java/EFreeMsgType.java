/**
 * Delivery codes 0 to 2 for host, broadcast and multicast; the constructor forwards to Enum.
 */
public class EFreeMsgType extends Enum {

	EFreeMsgType(int nEMsgSendMode) {		
		super(nEMsgSendMode);
	}

	static int _HOST		=0;
	static int _BROADCAST	=1;
	static int _MULTICAST	=2;
	
}
