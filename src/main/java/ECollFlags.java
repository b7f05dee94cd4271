/**
 * Packs collision settings into one int by fields: the type uses the low bits (0 to 2), the action
 * takes values 0 to 3 shifted left by 4, the handler takes 0 to 4 shifted left by 8, and
 * single-bit flags start at bit 12. For example PERFACE, BOUNCE and NOTERRAIN combine to 1 + 32 +
 * 4096 = 4129. GetFlagName matches exactly one constant, so a combined mask like 4129 returns the
 * unknown text. Zero is shared by ELLIPSOID, STOP and NONE, which is why the zero case names all
 * three. Flags that have no case also get the unknown text.
 */
public class ECollFlags
{
	 static final int OBJCOL_TYPE_ELLIPSOID=0;
	 static final int OBJCOL_TYPE_PERFACE=1;
	 static final int OBJCOL_TYPE_PERFACEOBJECT=2;
	
	 static final int OBJCOL_ACTION_STOP=0;
	 static final int OBJCOL_ACTION_SLIDE=(1<<4);
	 static final int OBJCOL_ACTION_BOUNCE=(2<<4);
	 static final int OBJCOL_ACTION_GRAVITYSTEP=(3<<4);
	
	 static final int OBJCOL_HANDLER_NONE=0;
	 static final int OBJCOL_HANDLER_CALL=(1<<8);
	 static final int OBJCOL_HANDLER_OBJECT=(2<<8);
	 static final int OBJCOL_HANDLER_FULLINFO=(3<<8);
	 static final int OBJCOL_HANDLER_FULLINFOMOVE=(4<<8);
	
	 static final int OBJCOL_FLAG_NOTERRAIN=(1<<12);
	 static final int OBJCOL_FLAG_NOOBJECTS=(1<<13);
	 static final int OBJCOL_FLAG_NOTREES=(1<<14);
	 static final int OBJCOL_FLAG_ALIGNTOGROUND=(1<<15);
	
	 static final int OBJCOL_FLAG_SLOPEHANDLER=(1<<16);
	 static final int OBJCOL_FLAG_ONHITHANDLER=(1<<17);
	 static final int OBJCOL_FLAG_ELLNORMAL=(1<<18);
	 static final int OBJCOL_FLAG_AUTOATTACH=(1<<19);
	 static final int OBJCOL_FLAG_SLIPDOWN=(1<<20);
	 static final int OBJCOL_FLAG_INTERACTIONONLY=(1<<21);
	 static final int OBJCOL_FLAG_CHECKFROMLASTPOS=(1<<22);
	 static final int OBJCOL_FLAG_DONTDETACHINAIR=(1<<23);
	 static final int OBJCOL_FLAG_TESTTERRAINTYPE=(1<<24);
	 static final int OBJCOL_FLAG_PORTALATTACH=(1<<25);
	 static final int OBJCOL_FLAG_NONAUTOATTACHABLE=(1<<26);
	 static final int OBJCOL_FLAG_PARTICLENONAA=(1<<27);

	static String GetFlagName(int nFlag)
	{
		String sRet = "__UNKNOWN FLAG____";
		
		switch(nFlag)
		{
		case OBJCOL_TYPE_ELLIPSOID: sRet = "OBJCOL_TYPE_ELLIPSOID or OBJCOL_ACTION_STOP or OBJCOL_HANDLER_NONE"; break;
		case OBJCOL_TYPE_PERFACE: sRet = "OBJCOL_TYPE_PERFACE"; break;
		case OBJCOL_TYPE_PERFACEOBJECT: sRet = "OBJCOL_TYPE_PERFACEOBJECT"; break;
			
		case OBJCOL_ACTION_SLIDE: sRet = "OBJCOL_ACTION_SLIDE"; break;			
		case OBJCOL_ACTION_BOUNCE: sRet = "OBJCOL_ACTION_BOUNCE"; break;			
		case OBJCOL_ACTION_GRAVITYSTEP: sRet = "OBJCOL_ACTION_GRAVITYSTEP"; break;
				
		case OBJCOL_HANDLER_CALL: sRet = "OBJCOL_HANDLER_CALL"; break;
		case OBJCOL_HANDLER_OBJECT: sRet = "OBJCOL_HANDLER_OBJECT"; break;
		case OBJCOL_HANDLER_FULLINFO: sRet = "OBJCOL_HANDLER_FULLINFO"; break;
		case OBJCOL_HANDLER_FULLINFOMOVE: sRet = "OBJCOL_HANDLER_FULLINFOMOVE"; break;
			
		case OBJCOL_FLAG_NOTERRAIN: sRet = "OBJCOL_FLAG_NOTERRAIN"; break;			
		case OBJCOL_FLAG_NOOBJECTS: sRet = "OBJCOL_FLAG_NOOBJECTS"; break;		
		case OBJCOL_FLAG_NOTREES: sRet = "OBJCOL_FLAG_NOTREES"; break;			
		case OBJCOL_FLAG_ALIGNTOGROUND: sRet = "OBJCOL_FLAG_ALIGNTOGROUND"; break;
		
		case OBJCOL_FLAG_SLOPEHANDLER: sRet = "OBJCOL_FLAG_SLOPEHANDLER"; break;
		case OBJCOL_FLAG_ONHITHANDLER: sRet = "OBJCOL_FLAG_ONHITHANDLER"; break;
		case OBJCOL_FLAG_ELLNORMAL: sRet = "OBJCOL_FLAG_ELLNORMAL"; break;
		case OBJCOL_FLAG_AUTOATTACH: sRet = "OBJCOL_FLAG_AUTOATTACH"; break;
		case OBJCOL_FLAG_INTERACTIONONLY: sRet = "OBJCOL_FLAG_INTERACTIONONLY"; break;
		}

		return sRet;
	}
}
