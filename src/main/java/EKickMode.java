/**
 * Kick reason codes and their message text fetched through Text.Get: GetKickReasonText starts from
 * the no-reason text and replaces it per case, so _NO_REASON, _TYPED and unknown codes keep that
 * default, while _INCOMPATIBLE_CAR_PARAMS falls through to the cheating text.
 */
public class EKickMode {
	
	static final int _TYPED 					= -1;
	static final int _NO_REASON					= 0;
	static final int _INCOMPATIBLE_MAP_FILES	= 1;
	static final int _INCOMPATIBLE_CAR_PARAMS	= 2;
	static final int _CHEATING					= 3;
	static final int _IDLE						= 4;
	static final int _LAG						= 5;

	static String GetKickReasonText(int nReason) {
		String sReason = Text.Get("&NetMsg_KickNoReason&");
		switch (nReason) {
			case _NO_REASON:
					break;
			case _INCOMPATIBLE_MAP_FILES: 
					sReason = Text.Get("&NetMsg_KickReasonIncompatibleData&");
					break;
			case _INCOMPATIBLE_CAR_PARAMS:
			case _CHEATING:					
					sReason = Text.Get("&NetMsg_KickReasonCheating&");
					break;
			case _IDLE:
					sReason = Text.Get("&NetMsg_KickReasonIdle&");
					break;
			case _LAG:										
					sReason = Text.Get("&NetMsg_KickReasonLag&");
					break;
			}

		return sReason;
	}
	
}
