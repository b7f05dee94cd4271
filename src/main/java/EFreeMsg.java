/**
 * Message codes grouped by tens, each request followed by its answers: 20 requests join data, 21
 * returns it, 22 and 23 deny it. The constructor hands its int to Enum.
 */
public class EFreeMsg extends Enum {

public static final int _FIND_SERVER	=	0;
public static final int _I_AM_SERVER	=	1;

public static final int _REQUEST_SERVER_PARAMS	=	10;
public static final int _SERVER_PARAMS	=	11;

public static final int _REQUEST_JOIN_DATA	=	20;
public static final int _JOIN_DATA	=	21;
public static final int _JOIN_DATA_DANIED_NOT_AUTHORIZED =	22;
public static final int _JOIN_DATA_DANIED_CANNOT_JOIN =	23;

public static final int _REQUEST_SERVER_FULL_INFO  =	30;
public static final int _SERVER_FULL_INFO  =	31;
public static final int _SERVER_FULL_INFO_DANIED  =	32;

	EFreeMsg(int v) {
		super(v);
	}

}
