/**
 * Skeleton bone ids stored as bytes: -1 marks a non-bone, 0 to 5 run from the pelvis up to the
 * head, 6 to 9 form the left arm and 10 to 13 the right arm, and 14 to 21 alternate left and right
 * in pairs for thighs, fingers, calves and feet. GetNameFromID maps each id to a readable name
 * through a switch on the byte, and any value outside -1 to 21 falls through to the Unknown
 * default. Adding a bone needs both a new constant and a new case to get a real name.
 */
public class EBones {
	
	static final byte _NON_BONE = -1;
	
	static final byte _PELVIS = 0;
	static final byte _SPINE = 1;
	static final byte _SPINE1 = 2;
	static final byte _SPINE2 = 3;
	static final byte _NECK = 4;
	static final byte _HEAD = 5;
	
	static final byte _L_CLAVICLE = 6;
	static final byte _L_UPPERARM = 7;
	static final byte _L_FOREARM = 8;
	static final byte _L_HAND = 9;
	
	static final byte _R_CLAVICLE = 10;
	static final byte _R_UPPERARM = 11;
	static final byte _R_FOREARM = 12;
	static final byte _R_HAND = 13;
	
	static final byte _L_THIGH = 14;
	static final byte _R_THIGH = 15;
	
	static final byte _L_FINGER2 = 16;
	static final byte _R_FINGER2 = 17;
	
	static final byte _L_CALF = 18;
	static final byte _R_CALF = 19;
	
	static final byte _L_FOOT = 20;
	static final byte _R_FOOT = 21;
	
	
	static String GetNameFromID(byte iID)
	{
		String sResult = "Unknown";
		
		switch(iID)
		{
		case _NON_BONE: sResult = "NonBone"; break;
		case _PELVIS: sResult = "Pelvis"; break;
		case _SPINE: sResult = "Spine"; break;
		case _SPINE1: sResult = "Spine1"; break;
		case _SPINE2: sResult = "Spine2"; break;
		case _NECK: sResult = "Neck"; break;
		case _HEAD: sResult = "Head"; break;
		
		case _L_CLAVICLE: sResult = "L Clavicle"; break;
		case _L_UPPERARM: sResult = "L UpperArm"; break;
		case _L_FOREARM: sResult = "L Forearm"; break;
		case _L_HAND: sResult = "L Hand"; break;
		
		case _R_CLAVICLE: sResult = "R Clavicle"; break;
		case _R_UPPERARM: sResult = "R UpperArm"; break;
		case _R_FOREARM: sResult = "R Forearm"; break;
		case _R_HAND: sResult = "R Hand"; break;
		
		case _L_THIGH: sResult = "L Thigh"; break;
		case _R_THIGH: sResult = "R Thigh"; break;
		
		case _L_FINGER2: sResult = "L Finger2"; break;
		case _R_FINGER2: sResult = "R Finger2"; break;
		
		case _L_CALF: sResult = "L Calf"; break;
		case _R_CALF: sResult = "R Calf"; break;
		
		case _L_FOOT: sResult = "L Foot"; break;
		case _R_FOOT: sResult = "R Foot"; break;
		}
		
		return sResult;
	}
}
