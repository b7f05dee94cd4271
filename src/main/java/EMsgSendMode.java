/**
 * Recipient codes from NOBODY at -1 through ALL, OWNER and NOTOWNER at 0 to 2.
 */
public class EMsgSendMode {

	static int NOBODY = -1;
	static int ALL =  0;
	static int OWNER = 1;
	static int NOTOWNER = 2;
	
}
