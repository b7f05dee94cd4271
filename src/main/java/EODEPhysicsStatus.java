/**
 * Lists four physics status codes, 0 through 3, on an Enum subclass built from an int.
 */
public class EODEPhysicsStatus extends Enum{

	
	static final int _NOT_ODE					= 0;
	static final int _SLEEPING					= 1;
	static final int _WATCHING					= 2;	
	static final int _WORKING					= 3;	
	
	EODEPhysicsStatus(int nVal)
	{
		super(nVal);
	}
}
