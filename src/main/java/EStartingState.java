public class EStartingState {
	
	/**
	 * States go from _NOTREADY to _WAITING to _READY in increasing value.
	 */
	static final int _NOTREADY				= 0;			// initial state
	static final int _WAITING				= 1;			// waiting for visual resources to be loaded
	static final int _READY					= 2;			// OK state
}
