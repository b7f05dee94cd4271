/**
 * Holds contact parameter mode flags as bit masks that can be OR-ed together. Approx0 is the empty
 * mask, and Approx1 is the union of Approx1_1 and Approx1_2 (0x1000 | 0x2000 = 0x3000), so a test
 * for it needs both bits set.
 */
public class EODEContactParamsMode {
	static final int dContactApprox0      = 0x0000;
	static final int dContactMu2          = 0x0001;
	static final int dContactFDir1        = 0x0002;
	static final int dContactBounce       = 0x0004;
	static final int dContactSoftERP      = 0x0008;
	static final int dContactSoftCFM      = 0x0010;
	static final int dContactMotion1      = 0x0020;
	static final int dContactMotion2      = 0x0040;
	static final int dContactSlip1        = 0x0080;
	static final int dContactSlip2        = 0x0100;
	static final int dContactApprox1_1    = 0x1000;
	static final int dContactApprox1_2    = 0x2000;
	static final int dContactApprox1      = 0x3000;

	
	public EODEContactParamsMode(){};
}
